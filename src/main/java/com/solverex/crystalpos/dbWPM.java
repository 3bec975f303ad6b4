/*
 * Stores withholding-tax heads in a wht_head table inside its own database file, separate from
 * other helpers that use a table of the same name. On a schema change, onUpgrade saves every row
 * into tb_backup1, drops the table and hands over to onCreate. onCreate rebuilds the table,
 * reloads the saved rows and removes the backup. Reads find the next running number and map
 * invoice numbers or GIDs to head numbers. InsertData inserts or updates one head under a given
 * id.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbWPM extends dbKlass {

    /**
     * strTableName must match the literal "wht_head" in the query methods; the table and common
     * name feed GenCreateDbCommonString.
     */
    public dbWPM(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
        strTableName = "wht_head";
        strFK = "s_wht_head_inumber";
        strItemList = new String[0];
        strCommonTableName = "withholding_tax6";
        strTableType = "xsact";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Uses the same column list as the backup built in onUpgrade, so restored rows line up
        // with this table.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead());

        // The backup exists only when onUpgrade has just run; a fresh install skips the restore.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            //restoring records from the backup table into the new one
            Cursor mCursor = db.query(TB_BACKUP1, null, null, null, null, null, null);

            //checking mCursor
            if (mCursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(mCursor, values);

                    // Each saved row is reshaped by removeColNotUse before it is inserted.
                    ContentValues cvNew = removeColNotUse(values);
                    db.insert(strTableName, null, cvNew);

                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }

        // Removing the backup here ends its life, so a later upgrade starts from an empty backup.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The backup takes the new schema so rows reshaped by cutColumn can be inserted into it.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());

        if (_gb.isTableExists(db, strTableName)) {
            //copying records from the old table into the backup table
            Cursor mCursor = db.query(strTableName, null, null, null, null, null, null);

            //checking mCursor
            if (mCursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(mCursor, values);

                    ContentValues cvNew = cutColumn(values);
                    // Rows carried over from a version below 10 are given s_ref_type "POM".
                    if (oldVersion < 10) {
                        cvNew.put("s_ref_type", "POM");
                    }

                    db.insert(TB_BACKUP1, null, cvNew);

                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }

        // Drop and recreate only after the copy loop has finished; reversing these steps would
        // lose the rows.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        onCreate(db);
    }

    private String getAllColumnPosHead() {
        String strColumn = "s_wht_head_inumber TEXT , " + //ใบกำกับหัก ณ ที่จ่าย
                "wht_head_get_running TEXT , " + //ใช้สำหรับดึงรันนิ่งมาคำนวน
                "s_wht_head_running TEXT , " +// ใช้สำหรับแสดงข้อมูลบนหน้าจอ เพราะอาจจะเรียง running เป็นอัลฟ่า อย่างเช่น A-001
                "s_wht_head_inv_number TEXT , " + // เลขที่ใบสั่งซื้อ
                "s_wht_head_inv_gid TEXT , " +
                "s_wht_head_amt TEXT , " + // ยอดก่อนหัก หัก ณ ที่จ่าย
                "s_wht_head_percent TEXT , " + // เปอร์เซ็น
                "s_wht_head_total_earned_amt TEXT , " + // ยอดหลังหัก หัก ณ ที่จ่าย
                "xsact_suffix TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return strColumn;
    }

    /**
     * Result is the matching head's wht_head_get_running plus 1, taken from the single row with
     * the highest s_wht_head_inumber. Rows must share user, company, org, suffix, the book with
     * "@" prepended, and an inumber starting with running. With no match the result is 1. Example:
     * a latest running of 7 gives 8.
     */
    public int getXsactRunning(String running, String book, String suffix) {

        book = "@" + book;
        String str_where = "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_wht_head_inumber like ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wht_head", null,
                str_where, new String[]{suffix, _Global.getCompanyCode(), _Global.getOrgCode(), book, _Global.getUserEmail(), running + "%"}, null, null, "s_wht_head_inumber DESC", "1");
        int intrunning = 1;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // wht_head_get_running is stored as TEXT; getInt turns it into a number.
            intrunning += cursor.getInt(cursor.getColumnIndex("wht_head_get_running"));
        }
        cursor.close();
        db.close();
        return intrunning;
    }

    /**
     * Finds the head number for an invoice number within the current org; returns "" if no head
     * refers to it.
     */
    public String getRunningByInvNo(String inv_no) {
        String strColumn = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wht_head", null,
                "s_orgcode =? COLLATE NOCASE AND s_wht_head_inv_number =?", new String[]{_Global.getOrgCode(), inv_no}, null, null, null, "1");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            strColumn = cursor.getString(cursor.getColumnIndex("s_wht_head_inumber"));
        }
        cursor.close();
        db.close();
        return strColumn;
    }

    /**
     * Looks up by invoice GID across all orgs; "" when absent.
     */
    public String getRunningByInvGID(String inv_tax) {
        String strColumn = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wht_head", null,
                "s_wht_head_inv_gid =? ", new String[]{inv_tax}, null, null, null, "1");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            strColumn = cursor.getString(cursor.getColumnIndex("s_wht_head_inumber"));
        }
        cursor.close();
        return strColumn;
    }


    /**
     * Upsert under id: the query on s_code_inumber and org decides between insert and update. It
     * returns the insert row id (-1 on failure) or the rows-updated count. It returns 0 when the
     * user email or org code is empty.
     */
    long InsertData(String id, ContentValues contentValues) {
        String str_s_cuacc = _Global.getUserEmail();
        String str_s_orgcode = _Global.getOrgCode();
        if (!str_s_cuacc.isEmpty() && !str_s_orgcode.isEmpty()) {

            // boolDbBusy stays true until the write and AfterSaveTransaction have finished.
            boolDbBusy = true;
            SQLiteDatabase db = this.getWritableDatabase();
            //check primary key ก่อน
            Cursor cursor = db.query(strTableName, null,
                    "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ", new String[]{id, _Global.getOrgCode()}, null, null, null);
            int intCountRecord = cursor.getCount();


            //insert common column to Db
            contentValues.put("s_cuacc", str_s_cuacc);
            contentValues.put("s_orgcode", str_s_orgcode);
            contentValues.put("s_company", _Global.getCompanyCode());
            contentValues.put("s_teamcode", _Global.getTeamCode());
            contentValues.put("s_code_inumber", id);
            // The same id goes into s_code_inumber, used to find the row, and s_wht_head_inumber,
            // returned by the lookups.
            contentValues.put("s_wht_head_inumber", id);
            contentValues.put("send_status", "20");//action type 20 คือ ให้ server เพิ่มใหม่
            contentValues.put("mark", "C");
            contentValues.put("s_gid", _Global.getGID("xsact"));
            contentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

            contentValues = PleaseUploadToCloud(contentValues);
            // Set after PleaseUploadToCloud, so this value replaces anything that call put under
            // this key.
            contentValues.put("s_save_milisec", System.currentTimeMillis());


            long isSaveSuccess = 0;
            if (intCountRecord == 0) { // primary key not found: insert a new record
                isSaveSuccess = db.insert(strTableName, null, contentValues);
            } else {
                isSaveSuccess = db.update(strTableName, contentValues, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ", new String[]{id, _Global.getOrgCode()});
            }
            db.close();
            cursor.close();

            AfterSaveTransaction();

            boolDbBusy = false;
            return isSaveSuccess;
        } else {
            return 0;
        }
    }

    Context ctx;

    private final String TB_BACKUP1 = "tb_backup1";


    private static final String DATABASE_NAME = "crytalpos_wpm";
    /**
     * A higher value makes the open helper run onUpgrade, which rebuilds wht_head through
     * tb_backup1.
     */
    private static final int DATABASE_VERSION = 7;
}
