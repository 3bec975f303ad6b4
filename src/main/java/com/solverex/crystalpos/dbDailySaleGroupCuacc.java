/*
 * Stores report data for the common table report_org_sale_grp_by_cuacc in two SQLite tables:
 * report_head holds head rows and s_report_data holds item rows, and both carry s_report_code.
 * onUpgrade copies both tables into tb_backup1 and tb_backup2, drops them and calls onCreate.
 * onCreate builds fresh tables, copies any backup rows back, then drops the backups. The read
 * methods return cursors filtered by the org code from _Global and by a source value, and
 * resetTables empties both tables.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/******
 * เป็นส่วนการเก็บข้อมูลของ Table
 */

public class dbDailySaleGroupCuacc extends dbKlass {
    // For versioning
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "crytalreport_owner_bycuacc";
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    Context ctx;

    /**
     * strTableName, strTableType and strCommonTableName feed the CREATE statements in onCreate and
     * onUpgrade; strTableName has to stay report_head, because resetTables and the queries name
     * that table literally.
     */
    public dbDailySaleGroupCuacc(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;

        strTableName = "report_head";
        strFK = "s_report_code";
        strItemList = new String[]{"s_report_data"};
        strCommonTableName = "report_org_sale_grp_by_cuacc";// table Common<<<<<<<<<<
        strTableType = "report";
    }

    /**
     * Runs on first creation and again at the end of onUpgrade. The copy-back blocks run only when
     * a backup table exists, so a fresh database ends up with two empty tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) + getAllColumnHead());
        //Head
        if(_gb.isTableExists(db,TB_BACKUP1)){
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c.moveToFirst()){
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    // The map returned by removeColNotUse is what gets inserted, not the raw
                    // backup row.
                    cv = removeColNotUse(cv);
                    db.insert(strTableName,null,cv);
                } while (c.moveToNext());
            }
            c.close();
        }
        //Data
        db.execSQL("CREATE TABLE s_report_data(" + getAllColumnItem());
        if(_gb.isTableExists(db,TB_BACKUP2)){
            Cursor c = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (c.moveToFirst()){
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    // cursorRowToContentValues copies every column of the backup row, _id
                    // included, so restored items keep their ids; this works only because
                    // tb_backup2 was built from the same getAllColumnItem list.
                    db.insert("s_report_data",null,cv);
                } while (c.moveToNext());
            }
            c.close();
        }
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
    }

    /**
     * oldVersion and newVersion are never read: every upgrade runs the same full backup, drop and
     * rebuild. The order matters, because the data lives only in the backups between the drops and
     * onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion) {
        //Head
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName) + getAllColumnHead());
        if(_gb.isTableExists(db,strTableName)){
            Cursor c = db.query(strTableName, null, null, null, null, null, null);
            if (c.moveToFirst()){
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    db.insert(TB_BACKUP1,null,cutColumn(cv));
                } while (c.moveToNext());
            }
            c.close();
        }
        //Data
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
        // tb_backup2 uses the current item column list, so each column of the old s_report_data
        // must still appear in getAllColumnItem. Otherwise insert returns -1 and that row is left
        // out of the backup.
        db.execSQL("CREATE TABLE "+TB_BACKUP2+"(" + getAllColumnItem());
        if(_gb.isTableExists(db,"s_report_data")){
            Cursor c = db.query("s_report_data", null, null, null, null, null, null);
            if (c.moveToFirst()){
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    db.insert(TB_BACKUP2,null,cv);
                } while (c.moveToNext());
            }
            c.close();
        }
        // The originals are dropped so that the CREATE statements in onCreate do not hit existing
        // tables.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS s_report_data");
        onCreate(db);
    }

    private String getAllColumnHead(){
        return   "s_report_code TEXT " +
                ", s_report_name TEXT " +
                ", s_report_at_time TEXT " +
                ", s_report_layout TEXT " +
                ", s_report_time_request TEXT " +
                ", s_report_docdate TEXT " +
                ", s_report_doctime TEXT " +
                ", s_report_doccode_beg TEXT " +
                ", s_report_doccode_end TEXT " +
                ", s_report_netamt TEXT " +
                ", s_pos_head_payment_cash TEXT " +
                ", s_pos_head_payment_credit TEXT " +
                ", s_pos_head_deposit_total_paid_amt TEXT " +
                ", s_refund_amt TEXT " +
                ", s_pos_head_discount_number TEXT " +
                ", s_cash_in_drawer TEXT " +
                ", s_sum_amount TEXT " +
                ", s_sum_disc_amount TEXT " +
                ", s_sum_vat_amount TEXT " +
                ", s_sum_net_amount TEXT " +
                ", s_report_begdate TEXT " +
                ", s_report_enddate TEXT " +
                ", s_report_source TEXT " +
                ", " + _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * s_gid is UNIQUE, so inserting a second row with an existing s_gid makes db.insert return -1
     * and adds nothing. All amounts are TEXT and compare as strings in any ORDER BY.
     */
    private String getAllColumnItem(){
        return "s_report_code TEXT " +//0
                ", s_gprod_barcode TEXT " +
                ", s_gprod_code TEXT " +
                ", s_gprod_name TEXT " +
                ", s_gprod_umpurch TEXT " +//4
                ", s_qty_daily TEXT " +
                ", s_qty_period TEXT " +
                ", s_qty_annual TEXT " +
                ", s_amt_daily TEXT " +
                ", s_amt_period TEXT " +//9
                ", s_amt_annual TEXT " +
                ", s_in_flow_inum_from TEXT " +
                ", s_real_price_org_cur TEXT " +
                ", s_out_flow_inum_list TEXT " +
                ", s_out_amt_fifo_org_cur TEXT " +//14
                ", s_sum_cut_out_qty TEXT " +
                ", s_gprod_unitm TEXT " +
                ", s_qty TEXT " +//17
                ", s_doc_date TEXT " +
                ", s_item_sum_net_amt TEXT " +
                ", s_code TEXT " + //20
                ", s_begdate TEXT " +//21
                ", s_enddate TEXT " +
                ", s_cash_amt TEXT " +//23
                ", s_credit_amt TEXT " +
                ", s_dep_amt TEXT " +
                ", s_total_sale_normal TEXT " +
                ", s_total_sale_cancel TEXT " +//27
                ", s_total_sale_deposit TEXT " +
                ", s_total_disc_amt TEXT " +
                ", s_total_sale_disc TEXT " +
                ", s_total_doc_sale_credit TEXT " +
                ", s_sale_credit_amt TEXT " +//32
                ", s_sale_credit_disc_amt TEXT " +
                ", s_amt TEXT " +
                ", s_discamt TEXT " +
                ", s_vatamt TEXT " +
                ", s_netamt TEXT " +//37
                ", s_buy_head_gperson_name TEXT " +
                ", s_price TEXT " +
                ", s_more_desc1 TEXT " +
                ", s_pay_type TEXT " +
                ", s_remark TEXT " +//42
                ", s_sum_cash_amount TEXT " +
                ", s_sum_credit_amount TEXT " +
                ", s_orgcode TEXT " +//45
                ", s_cuacc TEXT " +//46
                ", s_company TEXT " +
                ", s_docdate TEXT " +
                ", s_gid TEXT UNIQUE" + //49
                "," + "s_report_source TEXT " +//50
                ", " + _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("report_head",null,null);
        db.delete("s_report_data",null,null);
        db.close();
    }

    /**
     * Returns at most one head row. The org code must match ignoring case, source must match
     * exactly, and code + "%" is a LIKE prefix: code "R1" matches "R1", "R1-07" and also "R10".
     * Among matches, the row whose s_report_at_time text sorts highest wins. Any % or _ inside
     * code acts as a wildcard.
     */
    public Cursor getReportHeadByCode(String code,String source){
        SQLiteDatabase db = this.getWritableDatabase();
        return  db.query("report_head", null,
                "s_orgcode =? COLLATE NOCASE AND s_report_source =?"+ " AND s_report_code LIKE ? "
                ,new String[]{_Global.getOrgCode(),source,(code + "%")}
                , null, null, "s_report_at_time DESC", "1");
    }

    /**
     * Exact match on s_report_code and source, with the org code compared ignoring case. There is
     * no ORDER BY, so the caller gets rows in whatever order SQLite returns them; the caller also
     * closes the cursor.
     */
    public Cursor getReportItemByCode(String code,String source){
        SQLiteDatabase db = this.getWritableDatabase();
        return  db.query("s_report_data", null
                ,"s_report_code = ? "
                +" AND s_report_source =?"
                +" AND s_orgcode =? COLLATE NOCASE"
                ,new String[]{code,source,_Global.getOrgCode()},null, null, null);
    }

}
