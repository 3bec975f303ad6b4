/*
 * Stores stock movement report data in report_head (head rows) and s_report_data (item rows), both
 * keyed by s_report_code and tagged with org code, s_cuacc and source. A version bump goes through
 * onUpgrade, which copies rows into tb_backup1 and tb_backup2, drops the live tables and calls
 * onCreate. onCreate recreates the tables, restores the backup rows and drops the backups. Reads
 * filter on _Global.getOrgCode() and _Global.getUserEmail(), so results depend on that global
 * state at call time.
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

public class dbDailyStockMovement extends dbKlass {
    // For versioning
    private static final int DATABASE_VERSION = 5;
    /**
     * The other report classes here reuse the names tb_backup1 and tb_backup2, but each opens a
     * different database file name, so their backups never share a table.
     */
    private static final String DATABASE_NAME = "crytalreport_stock_mevement";
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    Context ctx;

    public dbDailyStockMovement(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;

        strTableName = "report_head";
        strFK = "s_report_code";
        strItemList = new String[]{"s_report_data"};
        strCommonTableName = "report_org_stock_movement";// table Common<<<<<<<<<<
        strTableType = "report";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // getAllColumnHead ends with the closing parenthesis, so the string from
        // GenCreateDbCommonString has to supply the start of the CREATE statement.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) + getAllColumnHead());
        //Head
        if(_gb.isTableExists(db,TB_BACKUP1)){
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c.moveToFirst()){
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    // Head rows pass through removeColNotUse on the way back, while onUpgrade
                    // sends them out through cutColumn.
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
                    // Item rows go back unchanged, _id included, so restored items keep their
                    // original ids.
                    db.insert("s_report_data",null,cv);
                } while (c.moveToNext());
            }
            c.close();
        }
        // The backups are dropped only after both copies finish; the next onUpgrade creates them
        // again from scratch.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
    }

    /**
     * The same full copy runs whatever the old and new versions are. Backing up comes first, then
     * the drops, then onCreate restores; reordering these steps would lose rows.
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
                    // Row by row: each head row is read into a map, trimmed by cutColumn and
                    // inserted into tb_backup1. An insert that fails returns -1 and skips that row
                    // without throwing.
                    db.insert(TB_BACKUP1,null,cutColumn(cv));
                } while (c.moveToNext());
            }
            c.close();
        }
        //Data
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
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
        // Both live tables must be gone before onCreate, whose plain CREATE TABLE for
        // s_report_data would fail if the table already existed.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS s_report_data");
        onCreate(db);
    }

    /**
     * The GenCreateDbTailColumn text sits between s_report_source and _id, so when it is not empty
     * it has to end with its own separator.
     */
    private String getAllColumnHead(){
        return   "s_report_code TEXT " +//0
                ", s_report_name TEXT " +//1
                ", s_report_at_time TEXT " +//2
                ", s_report_layout TEXT " +//3
                ", s_report_time_request TEXT " +//4
                ", s_report_docdate TEXT " +//5
                ", s_report_doctime TEXT " +//6
                ", s_report_doccode_beg TEXT " +//7
                ", s_report_doccode_end TEXT " +//8
                ", s_report_netamt TEXT " +//9
                ", s_pos_head_payment_cash TEXT " +//10
                ", s_pos_head_payment_credit TEXT " +//11
                ", s_pos_head_deposit_total_paid_amt TEXT " +//12
                ", s_refund_amt TEXT " +//13
                ", s_pos_head_discount_number TEXT " +//14
                ", s_cash_in_drawer TEXT " +//15
                ", s_sum_amount TEXT " +//16
                ", s_sum_disc_amount TEXT " +//17
                ", s_sum_vat_amount TEXT " +//18
                ", s_sum_net_amount TEXT " +//19
                ", s_report_begdate TEXT " +//20
                ", s_report_enddate TEXT " +//21
                ", s_head_company_name TEXT " +//22
                ", s_head_company_tax_id TEXT " +//23
                ", s_report_source TEXT " +//24
                ", " + _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * s_gid is UNIQUE: a row repeating an existing s_gid is rejected, and db.insert returns -1 for
     * it. s_balance_qty and the other quantities are TEXT.
     */
    private String getAllColumnItem(){
        return "s_report_code TEXT " +//0
                ", s_gprod_barcode TEXT " + //1
                ", s_gprod_code TEXT " + //2
                ", s_gprod_name TEXT " + //3
                ", s_gprod_umpurch TEXT " + //4
                ", s_doc_date TEXT " + //5
                ", s_code TEXT " + //6
                ", s_in_qty TEXT " + //7
                ", s_out_qty TEXT " + //8
                ", s_balance_qty TEXT " + //9
                ", s_real_price_org_cur TEXT " + //10
                ", s_out_amt_fifo_org_cur TEXT " + //11
                ", s_gprod_unitm TEXT " + //12
                ", s_orgcode TEXT " +//13
                ", s_cuacc TEXT " +//14
                ", s_company TEXT " +//15
                ", s_docdate TEXT " + //16
                ", s_gid TEXT UNIQUE" +//17
                ",s_ref_type TEXT " +//18
                ", s_report_source TEXT " +//19
                ", " + _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Deletes all rows from both tables but keeps their schema, then closes the handle it opened.
     */
    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("report_head",null,null);
        db.delete("s_report_data",null,null);
        db.close();
    }

    /**
     * Takes no report code: it returns the single head row for the current org (ignoring case),
     * the value of _Global.getUserEmail() in s_cuacc and the given source, picking the row whose
     * s_report_at_time text sorts highest.
     */
    public Cursor getReportHeadByCode(String source){
        SQLiteDatabase db = this.getWritableDatabase();
        return  db.query("report_head", null,
                "s_orgcode =? COLLATE NOCASE"
                + " AND s_cuacc=? "
                + " AND s_report_source =? "
                ,new String[]{_Global.getOrgCode(), _Global.getUserEmail(),source}
                , null, null, "s_report_at_time DESC", "1");
    }

    /**
     * Selection arguments are bound in the order code, org code, getUserEmail value, source,
     * matching the placeholders. The result has no ORDER BY, and the caller closes the cursor.
     */
    public Cursor getReportItemByCode(String code,String source){
        SQLiteDatabase db = this.getWritableDatabase();
        return  db.query("s_report_data", null
                ,"s_report_code = ?"
                +" AND s_orgcode =? COLLATE NOCASE"
                + " AND s_cuacc=? "
                +" AND s_report_source =? "
                ,new String[]{code,_Global.getOrgCode(),_Global.getUserEmail()
                        ,source}
                ,null, null, null);
    }

    /**
     * Same filter as the overload above, but orderByWhat is passed raw as the ORDER BY clause;
     * null gives the unordered result. Amounts are TEXT, so ordering by them is string order: "9"
     * sorts after "10".
     */
    public Cursor getReportItemByCode(String code,String orderByWhat,String source){
        SQLiteDatabase db = this.getWritableDatabase();
        return  db.query("s_report_data", null
                ,"s_report_code = ?"
                +" AND s_orgcode =? COLLATE NOCASE"
                + " AND s_cuacc=? "
                +" AND s_report_source =? "
                ,new String[]{code,_Global.getOrgCode(),_Global.getUserEmail()
                        ,source}
                ,null, null, orderByWhat);
    }

}
