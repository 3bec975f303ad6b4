/*
 * Keeps organisation-level off-shift reports in a separate database with the same report_head and
 * s_report_data tables and the same staged rebuild. onUpgrade copies both tables into tb_backup1
 * and tb_backup2, drops them and calls onCreate, which recreates the tables, restores the rows and
 * drops the staging tables. An item links to its header through s_report_head_gid, which holds
 * that header's s_gid. The lookups fetch one header by gid or the newest one for a source, fetch
 * items by header gid, and read pages of headers while holding the inherited boolDbBusy flag.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbDailyOffShiftOrg extends dbKlass {
	//database params
    private static final String DATABASE_NAME = "crytalreport_off_shift_org";
    /**
     * Passed to the superclass with the name; the column lists below reach existing databases only
     * through the onUpgrade rebuild.
     */
    private static final int DATABASE_VERSION = 9;
    
    /**
     * Staging tables that exist only between onUpgrade filling them and onCreate dropping them.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";

    Context ctx;
	public dbDailyOffShiftOrg(Context context) {
		 super( context, DATABASE_NAME, null, DATABASE_VERSION);
		 ctx = context;
		 strTableName = "report_head";
		 // s_report_head_gid is the item column that getReportItemByCode matches against a
		 // header's s_gid.
		 strFK = "s_report_head_gid";
		 strItemList = new String[] { "s_report_data",};
		 strCommonTableName = "report_sale_off_shift_org_tx_data";
		 strTableType = "report";
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
 	   // getAllColumnHead closes the statement with its own parenthesis, so the prefix from
 	   // GenCreateDbCommonString has to open it.
 	   String sSql = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHead();
	    db.execSQL(sSql);
	    
	    //backup data tb_backup1 to source table
	    if (_gb.isTableExists(db, TB_BACKUP1)) {
		    // Skipped on a fresh install; after an upgrade each staged header row goes through
		    // removeColNotUse before insert.
		    Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
		    if (c.moveToFirst()) {
		        do {
		        	ContentValues cv = new ContentValues();
		        	DatabaseUtils.cursorRowToContentValues(c, cv);
					
		        	cv = removeColNotUse(cv);
					
		        	// A rejected row makes insert return -1 without throwing, so the loop
		        	// continues without it.
		        	db.insert(strTableName, null, cv); 
		        } while (c.moveToNext());
		    }
		    c.close();
	    }
	    
	    //s_report_data
        sSql = "CREATE TABLE " + "s_report_data" + "(" + getAllColumnItem();
	    // The item list also repeats many header summary columns and carries its own
	    // s_report_source.
	    db.execSQL(sSql);

	    //backup data tb_backup2 to source table
	    if (_gb.isTableExists(db, TB_BACKUP2)) {
		    Cursor c = db.query(TB_BACKUP2, null, null, null, null, null, null);
		    if (c.moveToFirst()) {
		        do {
		        	ContentValues cv = new ContentValues();
		        	DatabaseUtils.cursorRowToContentValues(c, cv);
		        	// Copied unchanged, which works because tb_backup2 was created from the same
		        	// getAllColumnItem list.
		        	db.insert("s_report_data", null, cv);
		        } while (c.moveToNext());
		    }
		    c.close();
	    }

	    //Drop tb_backup-x
	    db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		// Dropped only after both copies back have finished.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
	}
	

	/**
	 * oldVersion and newVersion are not read: each upgrade does the same full copy-out and
	 * rebuild.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//Drop tb_backup-x
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
	    // Built from the current header columns, and each old row passes through cutColumn before
	    // insert.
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
		// Removed before onCreate because its CREATE TABLE statements have no IF NOT EXISTS.
		db.execSQL("DROP TABLE IF EXISTS " + "s_report_data");
	    
	    // The rebuild and the copy back run through the same code as a fresh install.
	    onCreate(db);
	}
	
    /**
     * Here s_report_source sits before the spliced tail columns, and the tail is placed between
     * comma-terminated definitions and the closing _id primary key.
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
                
        		"s_report_source TEXT , " +

        		_Global.GenCreateDbTailColumn() +
                
                "_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ")";
        
        return sSql;
    }
    
    /**
     * s_gid is UNIQUE, so repeating a non-null s_gid rejects the insert; s_report_head_gid ties
     * each item to its header's s_gid.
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
                
                "s_item_sum_net_amt TEXT , " +
                "s_doccode_beg TEXT , " +
                "s_doccode_end TEXT , " +
                
                "s_doctime TEXT , " +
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
                
                "s_report_head_gid TEXT , " +
        		"s_orgcode TEXT , " +
        		"s_cuacc TEXT , " +
        		"s_company TEXT , " +
        		"s_docdate TEXT , " +
        		"s_gid TEXT UNIQUE," +
        		"s_report_source TEXT , " +
        		
        		_Global.GenCreateDbTailColumn() +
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
	 * A non-empty head_gid selects the header with that s_gid and ignores report_source, while an
	 * empty one selects the newest header for the source. head_gid must not be null, because
	 * isEmpty is called on it. With the limit of 1 either branch returns at most one row, ordered
	 * by the TEXT value of s_report_at_time.
	 */
	public Cursor getReportHeadByCode(String head_gid, String report_source) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor c = null;
		String qStr = "";
		String[] qStrArray = {};
		
		if (!head_gid.isEmpty()) {
			qStr = "s_orgcode =? COLLATE NOCASE AND s_gid=?";
			qStrArray = new String[] {_Global.getOrgCode(), head_gid};
		} else {
			qStr = "s_orgcode =? COLLATE NOCASE AND s_report_source =? ";
			qStrArray = new String[] {_Global.getOrgCode(), report_source};
		}
		c = db.query("report_head", null, qStr, qStrArray, null, null, "s_report_at_time DESC" , "1");
		return c;
	}

	/**
	 * Returns the current organisation's items whose s_report_head_gid equals the header's s_gid,
	 * in no set order.
	 */
	public Cursor getReportItemByCode(String head_gid) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query("s_report_data", null, "s_report_head_gid = ? AND s_orgcode =? COLLATE NOCASE", new String[] {head_gid, _Global.getOrgCode()}, null, null, null);
		return c;
	}
	
	/**
	 * Returns every item row, with no organisation or source filter.
	 */
	public Cursor getReportItemByCode() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query("s_report_data", null, null, null, null, null, null);
		return c;
	}
	
	/**
	 * Returns one slice of the current organisation's headers, ordered by s_report_at_time as
	 * text, greatest first.
	 */
	public Cursor getAllHead(int records_per_page, int page, String sOther) {
		//wait until the database is free
		while (boolDbBusy == true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		SQLiteDatabase sqldb = getReadableDatabase();

		String sWhere = "s_orgcode =?  COLLATE NOCASE " ;
		String[] sWhereArray = new String[] {_Global.getOrgCode()};
		
		String sOrderBy1 = "s_report_at_time DESC ";
		
		//limit as "offset , count"
        String sLimit =  Integer.valueOf(page).toString().trim() + " , " +  Integer.valueOf(records_per_page).toString().trim(); 
        
		// page is used as the row offset, not as a page index: page 20 with records_per_page 10
		// gives "20 , 10" and returns rows 21 to 30.
		Cursor c = sqldb.query("report_head", 
								null, 
								sWhere, 
								sWhereArray, 
				 				null, 
				 				null,
				 				sOrderBy1, 
				 				sLimit);
		
		// Makes the cursor run its query before the database is closed below. The cursor is
		// returned already on its first row, so a caller that loops with moveToNext alone starts
		// at the second row.
		c.moveToFirst();
		
		sqldb.close();
		// Cleared only after the query and close, which releases any caller waiting in the loop
		// above.
		boolDbBusy = false;
		return c;
	}
	
}
