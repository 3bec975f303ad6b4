/*
 * Local SQLite store for stock-on-hand reports: one head table per report and one item table
 * holding its rows, joined by s_report_code and split by s_report_source and org code. Callers
 * read the newest head for a code and source, then its item rows. Rows are written through dbKlass
 * using the names set in the constructor. Schema upgrades copy both tables into backup tables,
 * recreate them with the current columns and copy the rows back.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbStockOnHand extends dbKlass {
	private static final String DATABASE_NAME = "Report_Stock";
	private static final int DATABASE_VERSION = 4;
	
	private final String TB_BACKUP1 = "tb_backup1";
	private final String TB_BACKUP2 = "tb_backup2";
   
	Context ctx;

    /**
     * strItemList[0] names the item table that onCreate, onUpgrade and the item query all use, so
     * renaming it changes the table on disk.
     */
    public dbStockOnHand(Context context) {
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context; 
        strTableName = "report_head";
        strFK = "s_report_code";
        strItemList = new String[] { "s_report_data" };
        strCommonTableName = "report_org_stock_on_hand";
        strTableType = "report";
    }

    @Override
    public void onCreate(SQLiteDatabase db) { 
    	// Column helpers supply the closing parenthesis; rows saved by onUpgrade in tb_backup1 are
    	// restored into the new head table here.
    	db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHead());
    	// restore head rows from backup
 		if (_gb.isTableExists(db, TB_BACKUP1)) {
 			Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
 			if (c.moveToFirst()) {
 				do {
 					ContentValues values = new ContentValues();
 					DatabaseUtils.cursorRowToContentValues(c, values);
 					db.insert(strTableName, null, values);
 				} while (c.moveToNext());
 			}
 			c.close();
 		}
    	// Recreates the item table and refills it from tb_backup2 when an upgrade left one.
    	db.execSQL("CREATE TABLE " + strItemList[0] + "(" + getAllColumnItem());
    	// restore item rows from backup
		if(_gb.isTableExists(db, TB_BACKUP2)) {
			Cursor c = db.query(TB_BACKUP2, null, null, null, null, null, null);
			if (c.moveToFirst()) {
				do {
					ContentValues values = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(c, values);
					db.insert(strItemList[0], null, values);
				} while (c.moveToNext());
			}
			c.close();
		} 
    	// Backups are dropped only after both restores, so a fresh install skips straight here
    	// with nothing to remove.
    	db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Each backup table is rebuilt with the current columns before copying, then the live
    	// tables are dropped and onCreate restores from the backups.
    	db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // create table
    	db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHead());
        // backup table
 		if (_gb.isTableExists(db, strTableName)) {
 			Cursor c = db.query(strTableName, null, null, null, null, null, null);
 			if (c.moveToFirst()) {
 				do {
 					ContentValues values = new ContentValues();
 					DatabaseUtils.cursorRowToContentValues(c, values);			
 					// Head rows pass through cutColumn before insert; item rows below are copied
 					// unchanged and must match the current item columns.
 					db.insert(TB_BACKUP1, null, cutColumn(values));
 				} while (c.moveToNext());
 			}
 			c.close();
 		}
    	// drop table
    	db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
    	// create table
    	db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnItem());
    	// backup table
 		if (_gb.isTableExists(db, strItemList[0]))	{
 			Cursor c = db.query(strItemList[0], null, null, null, null, null, null);
 			if (c.moveToFirst()) {
 				do {
 					ContentValues values = new ContentValues();
 					DatabaseUtils.cursorRowToContentValues(c, values);			
 					db.insert(TB_BACKUP2, null, values);
 				} while (c.moveToNext());
 			}
 			c.close();
 		}
    	// Dropping the live tables is required because onCreate creates them without IF NOT
    	// EXISTS.
    	db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS " + strItemList[0]);
        // recreate tables and restore data
        onCreate(db);
    }
   
    /**
     * Head columns are all TEXT, so sorting by s_report_at_time compares strings, not times.
     */
    private String getAllColumnHead(){
    	String columns = "";       
        columns += "s_report_code TEXT , ";
        columns += "s_report_name TEXT , ";
        columns += "s_report_at_time TEXT , ";
        columns += "s_report_layout TEXT , ";
        columns += "s_report_time_request TEXT , ";
        columns += "s_report_docdate TEXT , ";
        columns += "s_report_doctime TEXT , ";
        columns += "s_report_doccode_beg TEXT , ";
        columns += "s_report_doccode_end TEXT , ";
        columns += "s_report_netamt TEXT , ";
        
        columns += "s_pos_head_payment_cash TEXT , ";
        columns += "s_pos_head_payment_credit TEXT , ";
        columns += "s_pos_head_deposit_total_paid_amt TEXT , ";
		columns += "s_refund_amt TEXT , ";

        columns += "s_pos_head_discount_number TEXT , ";
        columns += "s_cash_in_drawer TEXT , ";
        columns += "s_sum_amount TEXT , ";
        columns += "s_sum_disc_amount TEXT , ";
        columns += "s_sum_vat_amount TEXT , ";
        columns += "s_sum_net_amount TEXT , ";

        columns += "s_report_begdate TEXT , ";
        columns += "s_report_enddate TEXT , ";
        
        columns += "s_head_company_name TEXT , ";
        columns += "s_head_company_tax_id TEXT , ";
        columns += "s_sum_cash_amount TEXT , ";
        columns += "s_sum_credit_amount TEXT , ";

		columns += "s_report_source TEXT , ";

        columns += _Global.GenCreateDbTailColumn();
        columns += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return columns;
    }

    /**
     * One wide item schema serves several report layouts, so a given row fills only the columns
     * its report uses.
     */
    private String getAllColumnItem() {
    	String columns = "";
        columns += "s_report_code TEXT , ";
        
        columns += "s_gprod_barcode TEXT , ";
        columns += "s_gprod_code TEXT , ";
        columns += "s_gprod_name TEXT , ";
        columns += "s_gprod_umpurch TEXT , ";
        columns += "s_qty_daily TEXT , ";
        columns += "s_qty_period TEXT , ";
        columns += "s_qty_annual TEXT , ";
        columns += "s_amt_daily TEXT , ";
        columns += "s_amt_period TEXT , ";
        columns += "s_amt_annual TEXT , ";
        columns += "s_in_flow_inum_from TEXT , ";
        columns += "s_real_price_org_cur TEXT , ";
        columns += "s_out_flow_inum_list TEXT , ";
        columns += "s_out_amt_fifo_org_cur TEXT , ";
        columns += "s_sum_cut_out_qty TEXT , ";
        columns += "s_gprod_unitm TEXT , ";
        columns += "s_qty TEXT , ";
        columns += "s_doc_date TEXT , ";
        columns += "s_item_sum_net_amt TEXT , ";
        
		columns += "s_code TEXT , ";
        columns += "s_begdate TEXT , ";
        columns += "s_enddate TEXT , ";
        columns += "s_cash_amt TEXT , ";
        columns += "s_credit_amt TEXT , ";
        columns += "s_dep_amt TEXT , ";
        columns += "s_total_sale_normal TEXT , ";
        columns += "s_total_sale_cancel TEXT , ";
        columns += "s_total_sale_deposit TEXT , ";
        columns += "s_total_disc_amt TEXT , ";
        columns += "s_total_sale_disc TEXT , ";
        columns += "s_total_doc_sale_credit TEXT , ";
        columns += "s_sale_credit_amt TEXT , ";
        columns += "s_sale_credit_disc_amt TEXT , ";
        columns += "s_amt TEXT , ";
        columns += "s_discamt TEXT , ";
        columns += "s_vatamt TEXT , ";
        columns += "s_netamt TEXT , ";
        
        columns += "s_buy_head_gperson_name TEXT , ";
        columns += "s_price TEXT , ";
        columns += "s_more_desc1 TEXT , ";
        columns += "s_pay_type TEXT , ";
        columns += "s_remark TEXT , ";
        columns += "s_sum_cash_amount TEXT , ";
        columns += "s_sum_credit_amount TEXT , ";

        columns += "s_gprod_type TEXT , ";//item
        columns += "s_cost_amt TEXT , ";//item
		columns += "s_sale_price TEXT , ";//item

        columns += "s_orgcode TEXT , ";
	    columns += "s_cuacc TEXT , ";
	    columns += "s_company TEXT , ";
		columns += "s_docdate TEXT , ";
			// A repeated s_gid makes SQLiteDatabase.insert reject the row and return -1.
			columns += "s_gid TEXT UNIQUE,";

		columns += "s_report_source TEXT , ";

		columns += _Global.GenCreateDbTailColumn();
		columns += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";


        return columns;
    }

	/**
	 * Unlike the reserve store, this clears both the head and item tables.
	 */
	public void resetTables() {
		final SQLiteDatabase db = this.getWritableDatabase();
		db.delete("report_head", null, null);
		db.delete("s_report_data", null, null);
		db.close();
	}
	
	/**
	 * All heads of the current org, newest s_report_at_time first; the caller closes the cursor.
	 */
	public Cursor getReportHeadByCode() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query("report_head", null,
				"s_orgcode =? COLLATE NOCASE", new String[] { _Global.getOrgCode() }, null, null, "s_report_at_time DESC");
		return c;
	}

	/**
	 * At most one head, the newest for this code and source; the source must match exactly while
	 * the org ignores case.
	 */
	public Cursor getReportHeadByCode(String strCode, String strReportSource) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query("report_head", null,
				"s_report_code = ? AND s_orgcode =? COLLATE NOCASE AND s_report_source =? ", new String[] { strCode, _Global.getOrgCode(), strReportSource }, null, null, "s_report_at_time DESC", "1");
		return c;
	}

	/**
	 * All item rows for the report code and source in the current org, unordered; the caller
	 * closes the cursor.
	 */
	public Cursor getReportItemByCode(String strCode, String strReportSource) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query("s_report_data", null,
				"s_report_code = ? AND s_orgcode =? COLLATE NOCASE AND s_report_source =? ", new String[] { strCode, _Global.getOrgCode(), strReportSource }, null, null, null);
		return c;
	}
 
}
