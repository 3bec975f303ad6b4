/*
 * Holds purchase report data in report_head and s_report_data in its own SQLite database, filtered
 * by the current org code and a report source value. onUpgrade copies the header table into
 * tb_backup1 (through cutColumn) and the item table into tb_backup2 unchanged, each only when the
 * table exists. It then drops both live tables and calls onCreate. onCreate recreates the tables,
 * reloads any backup rows (headers through removeColNotUse) and drops the backups, so stored data
 * carries across a version change. The readers return open cursors that the caller must close.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbDailyBuy extends dbKlass {

    private static final String DATABASE_NAME = "crytalreport_buy";
    /**
     * Raising this number runs the backup, drop, recreate and restore cycle in onUpgrade.
     */
    private static final int DATABASE_VERSION = 5;
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    Context ctx ;

    public dbDailyBuy(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;

        //== main
        strTableName = "report_head";

        strFK = "s_report_code";

        //== ส่วน child
        strItemList   = new String[] {  "s_report_data"   } ;

        //== main ที่ common ใช้
        strCommonTableName = "report_org_purchase_prod_between_date";
        // Passed with strCommonTableName to GenCreateDbCommonString for both the live header table
        // and its tb_backup1 copy.
        strTableType = "report";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // == create main
        String CREATE_TABLE = _Global.GenCreateDbCommonString( strTableName , strTableType , strCommonTableName ) + getAllColumnHead();
        db.execSQL(CREATE_TABLE);
        // The backup tables exist only while onUpgrade is running its cycle, so on a fresh install
        // both restore branches are skipped.
        if (_gb.isTableExists(db, TB_BACKUP1)){
            //===== Restore Data from backup if any
            Cursor cursor4Load1 =  db.query( TB_BACKUP1, null, null, null, null, null, null);
            if (cursor4Load1.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor4Load1 , contentValues);
                    contentValues = removeColNotUse(contentValues); //เอาเฉพาะ column ที่ใช้

                    db.insert(strTableName, null, contentValues);

                } while (cursor4Load1.moveToNext());
            }
            cursor4Load1.close();
        }
        // == create item
        String CREATE_ITEM_TABLE = "CREATE TABLE " + "s_report_data" + "(" + getAllColumnItem();
        db.execSQL(CREATE_ITEM_TABLE);
        if (_gb.isTableExists(db, TB_BACKUP2)) {
            //restoreBackup
            Cursor cursor4Loaditem =  db.query( TB_BACKUP2, null, null, null, null, null, null);
            if (cursor4Loaditem.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor4Loaditem , contentValues);
                    // s_gid is UNIQUE in this table, so a backup row that repeats an earlier s_gid
                    // fails to insert and is skipped; rows with NULL s_gid are all kept, since
                    // SQLite UNIQUE allows repeated NULLs.
                    db.insert( "s_report_data", null, contentValues);

                } while (cursor4Loaditem.moveToNext());
            }
            cursor4Loaditem.close();
        }
        // Dropped only after both restores have finished reading them, which keeps the next
        // onCreate from loading them again.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // == backup ===================================================================================
        //1) Table main
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // Built with the same column text as the live header table, so the values left by
        // cutColumn fit it.
        String CREATE_TABLE1 = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHead();
        db.execSQL(CREATE_TABLE1);
        // The existence check lets the upgrade go on when the header table is missing, leaving the
        // backup empty.
        if (_gb.isTableExists(db, strTableName)) {
            Cursor cursor1 = db.query(strTableName, null, null, null, null, null, null);
            if (cursor1.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor1, contentValues);
                    contentValues = cutColumn(contentValues); //ตัดให้เหลือ column เหมือน table ใหม่ ที่ใช้ generate column
                    db.insert(TB_BACKUP1, null, contentValues);
                } while (cursor1.moveToNext());
            }
            cursor1.close();
        }
        //2) table item
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        // Same column text as the live item table, so rows copy across without trimming.
        String CREATE_ITEM_TABLE2 = "CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnItem();
        db.execSQL(CREATE_ITEM_TABLE2);

        if (_gb.isTableExists(db, "s_report_data")) {
            Cursor cursor2 =  db.query( "s_report_data", null, null, null, null, null, null);
            if (cursor2.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor2, values);
                    db.insert(TB_BACKUP2, null, values);
                } while (cursor2.moveToNext());
            }
            cursor2.close();
        }
        //drop table ===================================================================================
        db.execSQL("DROP TABLE IF EXISTS " + this.strTableName);
        db.execSQL("DROP TABLE IF EXISTS s_report_data");
        onCreate(db);

    }

    private String  getAllColumnHead(){
        String result =  "s_report_code TEXT , " +
                "s_report_name TEXT , " +
                "s_report_at_time TEXT , " +
                "s_report_layout TEXT , " +
                "s_report_time_request TEXT , " +
                "s_report_docdate TEXT , " +
                "s_report_doctime TEXT , " +
                "s_report_doccode_beg TEXT , " +
                "s_report_doccode_end TEXT , " +
                "s_report_netamt TEXT , " +
                "s_pos_head_payment_cash TEXT , " +
                "s_pos_head_payment_credit TEXT , " +
                "s_pos_head_deposit_total_paid_amt TEXT , " +
                "s_refund_amt TEXT , " +
                "s_pos_head_discount_number TEXT , " +
                "s_cash_in_drawer TEXT , " + //เงินทอนในลิ้นชัก
                "s_sum_amount TEXT , " +
                "s_sum_disc_amount TEXT , " +
                "s_sum_vat_amount TEXT , " +
                "s_sum_net_amount TEXT , " +
                "s_report_begdate TEXT , " +
                "s_report_enddate TEXT , " +

                "s_report_source TEXT , " +

                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )" ;
        return result;
    }

    private String  getAllColumnItem(){
        // The closing parenthesis at the end pairs with the one opened in onCreate and onUpgrade;
        // GenCreateDbTailColumn's output must end with a separator because _id follows it.
        String result =  "s_report_code TEXT , " +

                "s_gprod_barcode TEXT , " +
                "s_gprod_code TEXT , " +
                "s_gprod_name TEXT , " +
                "s_gprod_umpurch TEXT , " +

                "s_qty_daily TEXT , " +
                "s_qty_period TEXT , " +
                "s_qty_annual TEXT , " +

                "s_amt_daily TEXT , " +
                "s_amt_period TEXT , " +
                "s_amt_annual TEXT , " +

                "s_in_flow_inum_from TEXT , " +
                "s_real_price_org_cur TEXT , " +

                "s_out_flow_inum_list TEXT , " +
                "s_out_amt_fifo_org_cur TEXT , " +

                "s_sum_cut_out_qty TEXT , " +
                "s_gprod_unitm TEXT , " +
                "s_qty TEXT , " +

                "s_doc_date TEXT , " +
                "s_item_sum_net_amt TEXT , " +

                "s_code TEXT , " +
                "s_begdate TEXT , " +
                "s_enddate TEXT , " +
                "s_cash_amt TEXT , " +
                "s_credit_amt TEXT , " +
                "s_dep_amt TEXT , " +
                "s_total_sale_normal TEXT , " +
                "s_total_sale_cancel TEXT , " +
                "s_total_sale_deposit TEXT , " +
                "s_total_disc_amt TEXT , " +
                "s_total_sale_disc TEXT , " +
                "s_total_doc_sale_credit TEXT , " +
                "s_sale_credit_amt TEXT , " +
                "s_sale_credit_disc_amt TEXT , " +
                "s_amt TEXT , " +
                "s_discamt TEXT , " +
                "s_vatamt TEXT , " +
                "s_netamt TEXT , " +

                "s_buy_head_gperson_name TEXT , " +
                "s_price TEXT , " +
                "s_more_desc1 TEXT , " +
                "s_pay_type TEXT , " +
                "s_remark TEXT , " +
                "s_sum_cash_amount TEXT , " +
                "s_sum_credit_amount TEXT , " +

                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_docdate TEXT , " +
                "s_gid TEXT UNIQUE," +

                "s_report_source TEXT , " +

                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )" ;
        return result;
    }

    /**
     * Removes every row from both tables but keeps their schema, then closes the connection.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("report_head", null, null);
        db.delete("s_report_data", null, null);
        db.close(); // Closing database connection
    }

    /**
     * Matches on report code, org code ignoring case, and exact source, but not on user email.
     * With the sort on s_report_at_time descending and a limit of 1, it returns at most the one
     * row whose timestamp text sorts highest.
     */
    public Cursor getReportHeadByCode(String sReportCode , String reportSource){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor1 = db.query("report_head", null, "s_report_code = ? AND s_orgcode =? COLLATE NOCASE AND s_report_source =? ",
                new String[]{sReportCode, _Global.getOrgCode(), reportSource }, null, null, "s_report_at_time DESC" , "1");
        return cursor1;
    }

    /**
     * Returns every item row for the code, org and source, in no set order.
     */
    public Cursor getReportItemByCode(String sReportCode , String reportSource){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor2 = db.query("s_report_data", null, "s_report_code = ? AND s_orgcode =? COLLATE NOCASE AND s_report_source =? "   ,
                new String[]{sReportCode,  _Global.getOrgCode(), reportSource }, null, null, null);
        return cursor2;
    }

    /**
     * Same filter as above, with sOrderByColumn used as the raw ORDER BY text (null leaves the
     * order unset).
     */
    public Cursor getReportItemByCode(String sReportCode , String sOrderByColumn , String reportSource){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor2 = db.query("s_report_data", null, "s_report_code = ? AND s_orgcode =? COLLATE NOCASE AND s_report_source =? "   ,
                new String[]{sReportCode,  _Global.getOrgCode(), reportSource }, null, null, sOrderByColumn );
        return cursor2;
    }

}
