/*
 * Stores summary report data for the common table report_org_sale_summary in report_head and
 * s_report_data. onUpgrade and onCreate work as a pair: onUpgrade moves every row into tb_backup1
 * and tb_backup2 and drops the live tables, then onCreate rebuilds them from the column lists,
 * reinserts the saved rows and drops the backups. The two queries return cursors for one report
 * code, restricted to the org code from _Global and a source.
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

public class dbDailySummary extends dbKlass {
    // For versioning
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "crytalreport_summary";
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    Context ctx;

    /**
     * Only strTableName, strTableType and strCommonTableName are read in this class, by the CREATE
     * statements; the queries and resetTables use the literal names report_head and s_report_data,
     * so these must stay in step.
     */
    public dbDailySummary(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;

        strTableName = "report_head";
        strFK = "s_report_code";
        strItemList = new String[]{"s_report_data"};
        strCommonTableName = "report_org_sale_summary";// table Common<<<<<<<<<<
        strTableType = "report";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The head table is created first; its copy-back below needs it to exist.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) + getAllColumnHead());
        //Head
        if(_gb.isTableExists(db,TB_BACKUP1)){
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c.moveToFirst()){
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    // The insert uses the map that removeColNotUse returns in place of the raw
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
                    // The backup row is reinserted as-is, _id included. If an insert fails, for
                    // example on a repeated s_gid, it returns -1 and that row is skipped without
                    // an exception.
                    db.insert("s_report_data",null,cv);
                } while (c.moveToNext());
            }
            c.close();
        }
        // On a fresh database these drops find nothing and do nothing; after an upgrade they
        // remove the backups once the rows are back.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
    }

    /**
     * The versions are ignored: any upgrade performs the same backup, drop and rebuild. Rows
     * survive the rebuild only through the backup tables, so the copy must finish before the
     * drops.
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
                    // cutColumn shapes each head row before it enters tb_backup1, and
                    // removeColNotUse shapes it again on the way back in onCreate.
                    db.insert(TB_BACKUP1,null,cutColumn(cv));
                } while (c.moveToNext());
            }
            c.close();
        }
        //Data
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
        // tb_backup2 takes the new item column list, so a column present in the old s_report_data
        // but missing from getAllColumnItem makes that row's insert return -1, and the row is
        // lost.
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
        // The live tables are dropped last, just before onCreate recreates them.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS s_report_data");
        onCreate(db);
    }

    /**
     * Unlike the other report head lists, this one adds s_sum_cash_amount and s_sum_credit_amount.
     * The tail column text must end with a separator before _id whenever it is not empty.
     */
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
                ", s_sum_cash_amount TEXT " +
                ", s_sum_credit_amount TEXT " +
                ", s_report_source TEXT " +
                ", " + _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * The closing parenthesis sits at the end of this list, so callers prefix "CREATE TABLE
     * name(". s_gid is UNIQUE, and all values are TEXT strings.
     */
    private String getAllColumnItem(){
        return "s_report_code TEXT " +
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

    /**
     * Empties both tables without dropping them and closes the database handle it opened.
     */
    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("report_head",null,null);
        db.delete("s_report_data",null,null);
        db.close();
    }

    /**
     * Unlike the prefix match in the sale group report, s_report_code must equal code exactly. The
     * org code is compared ignoring case, and with the limit of 1 only the row whose
     * s_report_at_time text sorts highest comes back.
     */
    public Cursor getReportHeadByCode(String code,String source){
        SQLiteDatabase db = this.getWritableDatabase();
        return  db.query("report_head", null
                ,"s_report_code = ?"
                +" AND s_orgcode =? COLLATE NOCASE"
                +" AND s_report_source =? "
                ,new String[]{code,_Global.getOrgCode()
                        ,source}
                ,null, null, "s_report_at_time DESC", "1");
    }

    /**
     * Returns every item row for the code, org and source, in no set order. The bound arguments
     * follow the placeholder order: code, org code, source.
     */
    public Cursor getReportItemByCode(String code,String source){
        SQLiteDatabase db = this.getWritableDatabase();
        return  db.query("s_report_data", null
                ,"s_report_code = ?"
                +" AND s_orgcode =? COLLATE NOCASE"
                +" AND s_report_source =? "
                ,new String[]{code,_Global.getOrgCode()
                        ,source}
                ,null, null, null);
    }

}
