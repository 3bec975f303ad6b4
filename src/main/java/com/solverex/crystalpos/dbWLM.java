/*
 * Keeps a local SQLite table of withholding-tax heads (wht_head) and lets callers number, look up
 * and save them. A schema change is handled as a rebuild. onUpgrade copies every row into
 * tb_backup1, drops wht_head and calls onCreate. onCreate recreates the table, restores the rows
 * through removeColNotUse and drops the backup. InsertData writes a head keyed by id and org code,
 * stamping user, org, company and sync columns taken from _Global.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbWLM extends dbKlass{

    /**
     * Sets the dbKlass fields used by the create, upgrade and save code; strTableName must stay
     * "wht_head" because the query methods name that table directly.
     */
    public dbWLM(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
        strTableName = "wht_head";
        strFK = "s_wht_head_inumber";
        strItemList = new String[0];
        strCommonTableName = "withholding_tax4";
        strTableType = "xsact";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The schema is the prefix from GenCreateDbCommonString plus getAllColumnPosHead;
        // onUpgrade builds the backup from the same pair, so both tables share columns.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName)+getAllColumnPosHead());

        // On a first install tb_backup1 does not exist and only the empty table is made; after
        // onUpgrade it holds the copied rows.
        if(_gb.isTableExists(db, TB_BACKUP1)) {
            //restoring records from the backup table into the new one
            Cursor mCursor = db.query(TB_BACKUP1, null, null,null, null,null, null);

            //checking mCursor
            if (mCursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(mCursor, values);

                    ContentValues cvNew = removeColNotUse(values);
                    db.insert(strTableName, null, cvNew);

                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }

        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Clears any leftover backup, then builds it with the current column list so the copied
        // rows fit the new schema.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName)+getAllColumnPosHead());

        if(_gb.isTableExists(db, strTableName)){
        //copying records from the old table into the backup table
        Cursor mCursor = db.query(strTableName, null, null, null, null,null, null);

        //checking mCursor
        if (mCursor.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(mCursor, values);

                    // cutColumn reshapes each old row; rows from a database older than version 10
                    // also get s_ref_type "POM".
                    ContentValues cvNew = cutColumn(values);
                    if(oldVersion<10) {
                        cvNew.put("s_ref_type","POM");
                    }

                db.insert(TB_BACKUP1, null, cvNew);

            } while (mCursor.moveToNext());
        }
        mCursor.close();
        }

        // The old table is dropped only after every row is in the backup, and onCreate then
        // restores them.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        onCreate(db);
    }

    private String getAllColumnPosHead(){
        // The closing ")" comes with _id, so any new column must go before that last entry.
        String strColumn="s_wht_head_inumber TEXT , " + //ใบกำกับหัก ณ ที่จ่าย
                "wht_head_get_running TEXT , " + //ใช้สำหรับดึงรันนิ่งมาคำนวน
                "s_wht_head_running TEXT , " +// ใช้สำหรับแสดงข้อมูลบนหน้าจอ เพราะอาจจะเรียง running เป็นอัลฟ่า อย่างเช่น A-001
                "s_wht_head_inv_number TEXT , " + // เลขที่ใบสั่งซื้อ
                "s_wht_head_inv_gid TEXT , " +
                "s_wht_head_amt TEXT , " + // ยอดก่อนหัก หัก ณ ที่จ่าย
                "s_wht_head_percent TEXT , " + // เปอร์เซ็น
                "s_wht_head_total_earned_amt TEXT , " + // ยอดหลังหัก หัก ณ ที่จ่าย
                "xsact_suffix TEXT , "+
                _Global.GenCreateDbTailColumn()+
                "s_msg_from TEXT , "+
                "s_send_msg_to TEXT , "+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return strColumn;
    }

    public int getXsactRunning(String running,String book,String suffix){

        book = "@"+book;
        String str_where = "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_wht_head_inumber like ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wht_head", null,
                str_where, new String[]{suffix,_Global.getCompanyCode(),_Global.getOrgCode(),book,_Global.getUserEmail(),running+"%"}, null, null,"s_wht_head_inumber DESC", "1");
        int intrunning =1;
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            intrunning += cursor.getInt(cursor.getColumnIndex("wht_head_get_running"));
        }
        cursor.close();
        db.close();
        return intrunning;
    }

    /**
     * Returns s_wht_head_inumber of a head in this org whose invoice number is inv_no, or "" when
     * none exists.
     */
    public String getRunningByInvNo(String inv_no){
        String strColumn = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wht_head", null,
                "s_orgcode =? COLLATE NOCASE AND s_wht_head_inv_number =?", new String[]{_Global.getOrgCode(),inv_no}, null, null, null, "1");
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            strColumn = cursor.getString(cursor.getColumnIndex("s_wht_head_inumber"));
        }
        cursor.close();
        db.close();
        return strColumn;
    }

    /**
     * Same lookup keyed only by invoice GID, with no org filter; "" when nothing matches.
     */
    public String getRunningByInvGID(String inv_tax){
        String strColumn = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wht_head", null,
                "s_wht_head_inv_gid =? ", new String[]{inv_tax}, null, null, null, "1");
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            strColumn = cursor.getString(cursor.getColumnIndex("s_wht_head_inumber"));
        }
        cursor.close();
        return strColumn;
    }


    /**
     * Updates the row whose s_code_inumber and org match id, otherwise inserts one. It returns the
     * new row id (-1 on a failed insert) or the count of updated rows. It returns 0 without
     * touching the database when the email or org code is empty.
     */
    long InsertData(String id, ContentValues contentValues){
        String str_s_cuacc = _Global.getUserEmail();
        String str_s_orgcode = _Global.getOrgCode();
        if(!str_s_cuacc.isEmpty() && !str_s_orgcode.isEmpty()) {

            boolDbBusy = true;
            SQLiteDatabase db = this.getWritableDatabase();
            //check primary key ก่อน
            Cursor cursor = db.query(strTableName, null,
                    "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ", new String[]{id,_Global.getOrgCode()}, null, null, null);
            int intCountRecord = cursor.getCount();


            //insert common column to Db
            contentValues.put("s_cuacc", str_s_cuacc);
            contentValues.put("s_orgcode", str_s_orgcode);
            contentValues.put("s_company", _Global.getCompanyCode());
            contentValues.put("s_teamcode", _Global.getTeamCode());
            // id fills both s_code_inumber, which the check and update match on, and
            // s_wht_head_inumber, which the lookups return.
            contentValues.put("s_code_inumber", id);
            contentValues.put("s_wht_head_inumber", id);
            contentValues.put("send_status", "20");//action type 20 คือ ให้ server เพิ่มใหม่
            contentValues.put("mark", "C");
            // Every save, updates included, gets a fresh s_gid and edit timestamp.
            contentValues.put("s_gid", _Global.getGID("xsact"));
            contentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

            contentValues = PleaseUploadToCloud(contentValues);
            contentValues.put("s_save_milisec", System.currentTimeMillis());


            long isSaveSuccess = 0;
            if(intCountRecord==0){ // primary key not found: insert a new record
                isSaveSuccess = db.insert(strTableName, null, contentValues);
            }else{
                isSaveSuccess = db.update(strTableName,contentValues,"s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ",new String[]{id,_Global.getOrgCode()});
            }
            db.close();
            cursor.close();

            AfterSaveTransaction();

            boolDbBusy = false;
            return isSaveSuccess;
        }else {
            return 0;
        }
    }

    Context ctx;

    private final String TB_BACKUP1 = "tb_backup1";


    private static final String DATABASE_NAME = "crytalpos_wlm";
    /**
     * Raising this makes the open helper call onUpgrade on the next open, rebuilding wht_head
     * through the backup.
     */
    private static final int DATABASE_VERSION = 7;
}
