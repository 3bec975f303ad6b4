/*
 * Keeps off-shift report data in its own SQLite database, in a header table (report_head) and an
 * item table (s_report_data) whose columns are all TEXT apart from _id. The constructor sets the
 * inherited table settings that onCreate and onUpgrade read. On upgrade, onUpgrade copies both
 * tables into the staging tables tb_backup1 and tb_backup2, drops the originals and calls
 * onCreate. onCreate rebuilds the tables from the current column lists, copies the staged rows
 * back and drops the staging tables. The lookups filter by report code, the organisation code from
 * _Global and report source, and the caller closes the returned cursor.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbDailyOffShift extends dbKlass {
	//database params
    private static final String DATABASE_NAME = "crytalreport_off_shift";
    /**
     * Passed to the superclass with the name; the column lists below are the only schema
     * definition, so existing databases pick up changes to them only through the onUpgrade
     * rebuild.
     */
    private static final int DATABASE_VERSION = 9;
    
    /**
     * Staging tables that exist only during an upgrade: onUpgrade fills them, and onCreate copies
     * them back and drops them.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";

    Context ctx;
	public dbDailyOffShift(Context context) {
		 super( context, DATABASE_NAME, null, DATABASE_VERSION);
		 ctx = context;
		 // strTableName, strTableType and strCommonTableName are read by onCreate and onUpgrade;
		 // s_report_code appears in both tables and is the column both lookup methods match on.
		 strTableName = "report_head";
		 strFK = "s_report_code";
		 strItemList = new String[] { "s_report_data",};
		 strCommonTableName = "report_org_sale_off_shift";
		 strTableType = "report";
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
 	   // getAllColumnHead supplies the columns through the closing parenthesis, so the text from
 	   // GenCreateDbCommonString has to open the statement.
 	   String sSql = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHead();
	    db.execSQL(sSql);
	    
	    //backup data tb_backup1 to source table
	    if (_gb.isTableExists(db, TB_BACKUP1)) {
		    // On a fresh install there is no staging table and this copy is skipped; after
		    // onUpgrade it holds the old header rows, each passed through removeColNotUse before
		    // insert.
		    Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
		    if (c.moveToFirst()) {
		        do {
		        	ContentValues cv = new ContentValues();
		        	DatabaseUtils.cursorRowToContentValues(c, cv);
		        	cv = removeColNotUse(cv);
		        	// insert returns -1 rather than throwing when a row is rejected, so that row
		        	// is left out and the loop carries on.
		        	db.insert(strTableName, null, cv);
		        } while (c.moveToNext());
		    }
		    c.close();
	    }
	    
	    //s_report_data
        sSql = "CREATE TABLE " + "s_report_data" + "(" + getAllColumnItem();
	    // getAllColumnItem ends with its own closing parenthesis, which completes this statement.
	    db.execSQL(sSql);

	    //backup data tb_backup2 to source table
	    if (_gb.isTableExists(db, TB_BACKUP2)) {
		    Cursor c = db.query(TB_BACKUP2, null, null, null, null, null, null);
		    if (c.moveToFirst()) {
		        do {
		        	ContentValues cv = new ContentValues();
		        	DatabaseUtils.cursorRowToContentValues(c, cv);
		        	// Item rows are copied unchanged, so the two tables need matching columns;
		        	// both are built from getAllColumnItem, which keeps them in step.
		        	db.insert("s_report_data", null, cv);
		        } while (c.moveToNext());
		    }
		    c.close();
	    }

	    //Drop tb_backup-x
	    db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		// Dropped last, so the staged data stays in place until both copies back have run.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
	}
	

	/**
	 * oldVersion and newVersion are not read: every upgrade does the same full copy-out, drop and
	 * rebuild.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//Drop tb_backup-x
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
	    // The staging header table uses the current column list, and each old row goes through
	    // cutColumn before insert.
	    String sSql = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHead();
		db.execSQL(sSql);
	    
	    //backup data source table to tb_backup1
	    if (_gb.isTableExists(db, strTableName)) {
		    Cursor c = db.query(strTableName, null, null, null, null, null, null);
		    if (c.moveToFirst()) {
		        do {
		        	ContentValues cv = new ContentValues();
		        	DatabaseUtils.cursorRowToContentValues(c, cv);
		        	cv = cutColumn(cv);
		        	db.insert(TB_BACKUP1, null, cv); 
		        } while (c.moveToNext());
		    }
		    c.close();
	    }
	    
	    // Dropping first keeps a leftover staging table from clashing with the CREATE TABLE below.
	    db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
	    sSql = "CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnItem();
	    db.execSQL(sSql);

	    //backup data s_report_data to tb_backup2
	    if (_gb.isTableExists(db, "s_report_data")) {
		    Cursor c = db.query("s_report_data", null, null, null, null, null, null);
		    if (c.moveToFirst()) {
		        do {
		        	ContentValues cv = new ContentValues();
		        	DatabaseUtils.cursorRowToContentValues(c, cv);
		        	db.insert(TB_BACKUP2, null, cv);
		        } while (c.moveToNext());
		    }
		    c.close();
	    }
	    
	    //Drop source tables, then recreate them from the backups
	    db.execSQL("DROP TABLE IF EXISTS " + strTableName);
		// Both source tables must be gone before onCreate runs, because its CREATE TABLE
		// statements have no IF NOT EXISTS.
		db.execSQL("DROP TABLE IF EXISTS " + "s_report_data");
	    
	    // The rebuild and the copy back follow the same path as a fresh install.
	    onCreate(db);
	}
	
    /**
     * Whatever GenCreateDbTailColumn returns is spliced between definitions that each end in a
     * comma.
     */
    private String getAllColumnHead() {
        String sSql = "s_report_code TEXT , " +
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
        		
        		"s_cash_in_drawer TEXT , " +
        		
        		"s_sum_amount TEXT , " +
        		"s_sum_disc_amount TEXT , " +
        		"s_sum_vat_amount TEXT , " +
        		"s_sum_net_amount TEXT , " +
        		
        		"s_report_begdate TEXT , " +
        		"s_report_enddate TEXT , " +
        		
        		_Global.GenCreateDbTailColumn() +
                
        		"s_report_source TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ")";
        
        return sSql;
    }
    
    /**
     * s_gid is UNIQUE, so an insert that repeats a non-null s_gid is rejected, although SQLite
     * accepts several NULLs; item rows are copied with their _id, so restored rows keep their ids.
     */
    private String getAllColumnItem() {
        String sSql = "s_report_code TEXT , " +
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
        		
        		_Global.GenCreateDbTailColumn() +
                
        		"s_report_source TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ")";
        
        return sSql;
    }

	/**
	 * Empties both tables but keeps their schema, then closes the connection it opened.
	 */
	public void resetTables() {
	  		SQLiteDatabase db = this.getWritableDatabase();
	  		db.delete("report_head", null, null);
	  		db.delete("s_report_data", null, null);
	  		db.close();	  		
	}

	/**
	 * Returns at most one row, the header for this code, organisation and source with the greatest
	 * s_report_at_time by string order. COLLATE NOCASE applies only to the s_orgcode test, so code
	 * and source must match case exactly.
	 */
	public Cursor getReportHeadByCode(String report_code, String report_source) {
		SQLiteDatabase db = this.getWritableDatabase();
			
		Cursor c = db.query("report_head", null, "s_report_code = ? AND s_orgcode =? COLLATE NOCASE AND s_report_source =? ", new String[] {report_code, _Global.getOrgCode(), report_source}, null, null, "s_report_at_time DESC" , "1");
		return c;
	}

	/**
	 * Returns every matching item row in no set order; an empty cursor means there are no matches.
	 */
	public Cursor getReportItemByCode(String code, String report_source) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query("s_report_data", null, "s_report_code = ? AND s_orgcode =? COLLATE NOCASE AND s_report_source =? ", new String[] {code, _Global.getOrgCode(), report_source}, null, null, null);
		return c;
	}
	
}
