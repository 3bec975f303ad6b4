/*
 * Stores stock-transfer documents in SQLite: a transfer_head table with item, payment and sale
 * child tables, and a _temp twin of each that holds the draft or viewed document for the current
 * org. Draft methods such as AddPosItem, updatePosHead and addSaleReserv write the temp tables.
 * The live tables are written by InsertPosHead, AddItemsInDb, AddPaymentsInDb and
 * AddItemsSaleInDb, and linked by the head's internal number or by s_head_gid. Nearly every query
 * filters by the org code that _Global reports, and every method that returns a cursor moves it to
 * its first row before returning. On a version change, onUpgrade copies the live tables into
 * tb_backup tables, drops all tables and calls onCreate, which rebuilds them and reloads the
 * backups.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Uses members it does not declare, such as boolDbBusy, PleaseUploadToCloud, AfterSaveTransaction,
 * removeColNotUse and cutColumn, which come from dbKlass or above it.
 */
public class dbApproveTransfer extends dbKlass{
	Context ctx;
	private static final String DATABASE_NAME = "crytalpos_app_tf";
	/**
	 * Passed to the superclass as the schema version; a value above the stored one leads to the
	 * onUpgrade below, which rebuilds every table.
	 */
	private static final int DATABASE_VERSION = 14;
	
	private final  String TB_BACKUP1 = "tb_backup1"; //backup transfer_head
	private final  String TB_BACKUP2 = "tb_backup2"; //backup transfer_item
	private final  String TB_BACKUP5 = "tb_backup5"; //backup transfer_item_payment
	private final  String TB_BACKUP6 = "tb_backup6"; //backup transfer_item_sale
	
	/**
	 * Sets the superclass fields: transfer_head is the main table, s_head_gid links child rows to
	 * their head, transfer_item and transfer_item_sale are listed as child tables, and "xsact" is
	 * the table type that GenCreateDbCommonString receives.
	 */
	public dbApproveTransfer(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.ctx = context;
		strTableName = "transfer_head";
		strFK = "s_head_gid";
		strItemList = new String[]{"transfer_item","transfer_item_sale"};
		strCommonTableName = "transfer_head";
		strTableType = "xsact";	
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The head table statement is the common prefix from _Global followed by the column list,
		// which ends with the _id key and the closing parenthesis.
		db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType,strCommonTableName) + 
				this.getAllColumnPosHead());
		// if tb_backup1 is exist
		if ( _gb.isTableExists(db, "tb_backup1") ){
			// Each restore loop below follows the same pattern: read every backup row, copy it
			// into a fresh ContentValues, filter it through removeColNotUse, and insert it into
			// the matching new table.
			ContentValues cv;
			 /**
        	 * get all data from the backup table
        	 */
			Cursor cursorOld = db.query(TB_BACKUP1, null, null, null, null, null, null);

        	// Loop to insert data
            if (cursorOld.moveToFirst()) {
                // A new ContentValues per row keeps columns from one row from leaking into the
                // next.
                do {
                	// insert old data to new table
                	 cv = new ContentValues(); 
                	// Copies every column of the current backup row into cv by name, so only the
                	// columns that removeColNotUse leaves can reach the insert.
                	DatabaseUtils.cursorRowToContentValues(cursorOld, cv);
					 ContentValues myCv = removeColNotUse(cv);
            		// Insert reports a failed row by returning -1 rather than throwing, so one bad
            		// row is skipped and the loop keeps going.
            		db.insert(strTableName, null, myCv);
                } while (cursorOld.moveToNext());
            }
            // Close Cur. Not close DB.
            cursorOld.close();
		}
		// transfer_head_temp
		String strJaTempTable = strTableName + "_temp";
		// The temp head uses its own column list, which adds the image data columns and
		// s_objective. The head table must already exist before tb_backup1 is read, and the temp
		// table needs no restore.
		db.execSQL(_Global.GenCreateDbCommonString(strJaTempTable, strTableType,strCommonTableName) + 
				this.getAllColumnPosHeadTemp());
		 // transfer_item has to exist before the tb_backup2 rows are inserted into it. Its s_gid
		 // column is UNIQUE, so a restored row with a repeated s_gid is rejected.
		 db.execSQL("CREATE TABLE transfer_item(" + this.getAllColumnPosItem());
		// if tb_backup2 is exist
			if ( _gb.isTableExists(db, TB_BACKUP2) ){
				ContentValues itemCV;
				Cursor cursorOldItem = db.query(TB_BACKUP2, null, null, null, null, null, null);
				 if (cursorOldItem.moveToFirst()) {
		                do { 
		                	itemCV = new ContentValues(); 
		                	DatabaseUtils.cursorRowToContentValues(cursorOldItem, itemCV);
							ContentValues myCv = removeColNotUse(itemCV);
		            		db.insert("transfer_item", null, myCv);
		                
		                } while (cursorOldItem.moveToNext());
				 }
				 cursorOldItem.close();
			}
		// transfer_item_temp
		String strJaTempTableItem = "transfer_item_temp";
		// The draft item table has the same columns as transfer_item, including the UNIQUE s_gid
		// and the s_gprod_type default of '1'.
		db.execSQL("CREATE TABLE " + strJaTempTableItem + "("  + this.getAllColumnPosItem());
		// PAYMENT
		db.execSQL("CREATE TABLE transfer_item_payment(" + this.getAllColumnPosPayment());
		// if tb_backup5 is exist
		if ( _gb.isTableExists(db, TB_BACKUP5) ){
			ContentValues itemCV;
			Cursor cursorOldItem = db.query(TB_BACKUP5, null, null, null, null, null, null);
			 if (cursorOldItem.moveToFirst()) {
	                do { 
	                	itemCV = new ContentValues(); 
	                	DatabaseUtils.cursorRowToContentValues(cursorOldItem, itemCV);
						ContentValues myCv = removeColNotUse(itemCV);
	            		db.insert("transfer_item_payment", null, myCv);
	                
	                } while (cursorOldItem.moveToNext());
			 }
			 cursorOldItem.close();
		}
		// -TEMP- PAYMENT
		String strJaTempTablePayment = "transfer_item_payment_temp";
		// Draft payment lines use the live payment column list; AddPaymentsInDbTemp and
		// getPOSPayment2 work on this table.
		db.execSQL("CREATE TABLE " + strJaTempTablePayment + "("  + this.getAllColumnPosPayment());
		
		/**
		 * SALE
		 */
		
		db.execSQL("CREATE TABLE transfer_item_sale(" + this.getAllColumnSale());
		// if tb_backup6 is exist
		if ( _gb.isTableExists(db, TB_BACKUP6) ){
			ContentValues itemCV;
			Cursor cursorOldItem = db.query(TB_BACKUP6, null, null, null, null, null, null);
			 if (cursorOldItem.moveToFirst()) {
	                do { 
	                	itemCV = new ContentValues(); 
	                	DatabaseUtils.cursorRowToContentValues(cursorOldItem, itemCV);
						ContentValues myCv = removeColNotUse(itemCV);
	            		db.insert("transfer_item_sale", null, myCv);
	                
	                } while (cursorOldItem.moveToNext());
			 }
			 cursorOldItem.close();
		}
		// transfer_item_sale_temp holds the draft seller reservations that checkHasSale,
		// addSaleReserv and delSaleReservByID work on.
		db.execSQL("CREATE TABLE transfer_item_sale_temp(" + this.getAllColumnSale());
		
		 // The backups are dropped only after all four restores have run. Otherwise a restore
		 // would find its source gone, and a later plain onCreate would not reload stale data.
		 db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		 db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
		 db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
		 db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP6);
	}


	/**
	 * The order matters: each live table is copied into its backup before any table is dropped,
	 * and onCreate both recreates the tables and reloads the backups. Temp tables are dropped
	 * without a backup, so any draft in progress is lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// back up the current tables, drop them and let onCreate restore the data
		ContentValues cv;
		// Dropping first clears a backup left by an earlier run, so only the current rows are
		// restored.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		// The backup takes the current head schema, which is the schema onCreate rebuilds
		// transfer_head with.
		db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType,strCommonTableName) + 
				this.getAllColumnPosHead());

		 // Reads the existing transfer_head unconditionally, which assumes the head table exists
		 // in the old database.
		 Cursor cursor = db.query(strTableName, null, null, null, null, null, null);
			if (cursor.moveToFirst()) { // if has data
				 do { 
	                	cv = new ContentValues(); 
	                	DatabaseUtils.cursorRowToContentValues(cursor, cv);
						// Head rows pass through cutColumn before insert, while the item, payment
						// and sale rows below are copied as they are.
						ContentValues cvCutColumn = cutColumn(cv);
	            		db.insert(TB_BACKUP1, null, cvCutColumn);
					 
				 } while (cursor.moveToNext());
			}
			cursor.close();
			
			 db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
			 // The item backup uses the current item column list, so it has the same UNIQUE s_gid
			 // rule as the live table.
			 db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + this.getAllColumnPosItem());
			 final String TB_TEMP_ITEM = "transfer_item";
			 Cursor cursItem = db.query(TB_TEMP_ITEM, null, null, null, null, null, null);
			if (cursItem.moveToFirst()) { // if has data
				 do { 
	                	cv = new ContentValues(); 
	                	DatabaseUtils.cursorRowToContentValues(cursItem, cv);
						ContentValues cvCutColumn = cv;
	            		db.insert(TB_BACKUP2, null, cvCutColumn);
					 
				 } while (cursItem.moveToNext());
			}
			cursItem.close();
			//// PAYMENT
			 db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
			 db.execSQL("CREATE TABLE " + TB_BACKUP5 + "(" + this.getAllColumnPosPayment());
			 
			 // The payment table is copied only when it exists; otherwise tb_backup5 stays empty
			 // and onCreate restores no payments.
			 if ( _gb.isTableExists(db, "transfer_item_payment") ){
				 Cursor cursPayment = db.query("transfer_item_payment", null, null, null, null, null, null);
					if (cursPayment.moveToFirst()) { // if has data
						 do { 
			                	cv = new ContentValues(); 
			                	DatabaseUtils.cursorRowToContentValues(cursPayment, cv);
								ContentValues cvCutColumn = cv;
			            		db.insert(TB_BACKUP5, null, cvCutColumn);
							 
						 } while (cursPayment.moveToNext());
					}
					cursPayment.close();
			 }
			 ///// SALE
			 db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP6);
			 // Like payments, sale rows are backed up only when transfer_item_sale exists.
			 db.execSQL("CREATE TABLE " + TB_BACKUP6 + "(" + this.getAllColumnSale());
			 if ( _gb.isTableExists(db, "transfer_item_sale") ){
				 Cursor cursTfSale = db.query("transfer_item_sale", null, null, null, null, null, null);
					if (cursTfSale.moveToFirst()) { // if has data
						 do { 
			                	cv = new ContentValues(); 
			                	DatabaseUtils.cursorRowToContentValues(cursTfSale, cv);
								ContentValues cvCutColumn = cv;
			            		db.insert(TB_BACKUP6, null, cvCutColumn);
							 
						 } while (cursTfSale.moveToNext());
					}
					cursTfSale.close();
			 }
 			 
			 // Drop old one
			db.execSQL("DROP TABLE IF EXISTS " + strTableName);
			 // Every live and temp table is dropped so that onCreate can run its CREATE TABLE
			 // statements without hitting an existing table.
			 db.execSQL("DROP TABLE IF EXISTS transfer_item");
			 db.execSQL("DROP TABLE IF EXISTS " + strTableName + "_temp");
			 db.execSQL("DROP TABLE IF EXISTS transfer_item_temp");
			 // payment
			 db.execSQL("DROP TABLE IF EXISTS transfer_item_payment");
			 db.execSQL("DROP TABLE IF EXISTS transfer_item_payment_temp");
			 // sale
			 db.execSQL("DROP TABLE IF EXISTS transfer_item_sale");
			 db.execSQL("DROP TABLE IF EXISTS transfer_item_sale_temp");
			 
            // Runs the same creation path as a fresh install, and that path also reloads the four
            // backups and then drops them.
            onCreate(db);
			 
			
	}

	////////////////////////////// TABLE ///////////////////////////////
	private String getAllColumnPosHead() {
		// Column list for transfer_head and tb_backup1. The caller supplies the opening part of
		// the statement. Amounts and quantities are TEXT, and the report queries convert them to
		// numbers inside SUM. The list ends with the _Global tail columns, the message columns and
		// the AUTOINCREMENT _id.
		return 
	   	 		"s_transfer_head_inumber TEXT , " +
	   		 	"s_transfer_head_member_barcode TEXT , " +
	   		 	"s_transfer_head_gperson_code TEXT , " +
	   		 	"s_transfer_head_gperson_name TEXT , " +
	   		 	"s_transfer_head_gperson_branch TEXT , " +
	   		 	"s_transfer_head_gperson_branch_name TEXT , " +
	   		 	"s_transfer_head_gperson_taxid TEXT , " +
	   		 	"transfer_head_tid TEXT , " +
	   		 	"s_contact_id TEXT , " + 
	   		 	"s_transfer_head_running INTEGER DEFAULT 0," +
	   		 	"s_transfer_head_vat_rate TEXT DEFAULT \'\'," +
	   		 	"s_transfer_head_vat_type TEXT , " +
	   		 	
	   		 	"s_transfer_head_currency TEXT , " +
	   		 	"s_transfer_head_vat_included TEXT , " +
	   		 	"s_transfer_head_vat_amt TEXT DEFAULT \'\'," +
	   		 	"s_transfer_head_total_earned_amt TEXT , " +
	   		 	"s_transfer_head_total_paid_amt TEXT DEFAULT \'\'," +
	   		 	"s_transfer_head_disc_amt TEXT DEFAULT \'\'," +
	   		 	"transfer_head_month TEXT , " +
	   		 	"transfer_head_year TEXT , " +
	   		 	"transfer_head_date_report TEXT , " +
	   		 	"s_transfer_head_payment_type TEXT , " +
	   		 	"s_transfer_head_payment_cash TEXT DEFAULT \'\'," +
	   		 	"s_transfer_head_payment_credit TEXT DEFAULT \'\',"+
	   		 	"s_transfer_head_payment_promptpay TEXT DEFAULT \'\'," +
	   		 	"my_transfer_new_or_view TEXT DEFAULT \'\'," +
	   		 	"s_transfer_head_change_amt TEXT DEFAULT \'\'," +
	   		 	"transfer_head_get_running INTEGER DEFAULT 0,"+
	   		 	
	   		 	"s_hasret TEXT , " +
	   		 	"s_transfer_head_credit_card TEXT , " +
	   		 	"s_transfer_head_id_card TEXT , " +
	   		 	"s_transfer_head_otp_promptpay TEXT , " +
	   		 	"s_transfer_head_gperson_qrcode TEXT , " +
	   		 	"s_transfer_head_discount_percent TEXT DEFAULT \'\'," +
	   		 	"s_transfer_head_discount_number TEXT DEFAULT \'\'," +
	   		 	"s_transfer_head_customer_image TEXT , " +
	   		 	"s_transfer_head_transfer_image TEXT , " +
	   		 	
	   		
	   		 	"s_transfer_head_req_qty TEXT , " +
	   		 	"s_transfer_head_approve_qty TEXT DEFAULT \'\',"+
	   		 	"s_transfer_head_is_approve TEXT DEFAULT \'0\', " +
	   		 	
	   		 	"s_transfer_head_cuacc TEXT , " +
	   		 	"s_transfer_head_so_ref_number TEXT , " +
	   		 	"s_transfer_head_so_ref_gid TEXT , " +
	   		 	
	   		 	"s_transfer_head_reserv_ref_gid TEXT , " +
	   		 	"s_transfer_head_reserv_ref_number TEXT , " +
	   		 	"s_transfer_head_reserv_row_prod TEXT , " +
	   		 	"s_transfer_head_reserv_max_qty TEXT , " +
	   		 	"s_transfer_head_reserv_qty TEXT , " +
	   		 	
	   		 	
	   		 	"s_transfer_head_sale_ja_lot TEXT , " +
		  	 	"s_transfer_head_sale_po_qty TEXT , "+
	   		 	"s_transfer_head_sale_po_list TEXT , "+
	   		 	"s_transfer_head_sale_approve_po_list TEXT , "+
	   		 	"s_transfer_head_sale_approve_po_qty TEXT , "+
	   		 	
	   		 	"xsact_suffix TEXT , " +
	   		 	_Global.GenCreateDbTailColumn() +
		 	 	"s_msg_from TEXT , " +
		 	 	"s_send_msg_to TEXT , " +
		 	 	"_id INTEGER PRIMARY KEY AUTOINCREMENT )";
		 	 	
	}

	private String getAllColumnPosItem() {
		// Column list shared by transfer_item, transfer_item_temp and tb_backup2. The caller
		// writes "CREATE TABLE name(" before it. s_gid is UNIQUE, so inserting a second row with
		// the same s_gid fails and insert returns -1.
		return 
	   		 	"s_transfer_item_barcode TEXT , " +
	   		 	"s_transfer_item_head_internal_number TEXT , " +
	   		 	"s_transfer_item_code TEXT , " +
	   		 	"s_transfer_item_name TEXT , " +
	   		 	"s_transfer_item_currency TEXT , " +
	   		 	"s_transfer_item_xsact_type TEXT , " +
	   		 	"s_transfer_item_seq INTEGER DEFAULT 0," +
	   		 	"s_transfer_item_qty TEXT DEFAULT \'\'," +
	   		 	"s_transfer_item_amt TEXT DEFAULT \'\'," +
	   		 	"s_transfer_item_price TEXT DEFAULT \'\'," +
	   		
	   		 	"transfer_item_date_report TEXT , " +
	   		 	"s_transfer_item_approve_qty TEXT , " +
	   		 	
	   		 	"s_gprod_type TEXT DEFAULT \'1\', " +
	   		 	
	     		"s_unitm_code TEXT DEFAULT \'\'," +
		 		"s_unitm_name TEXT DEFAULT \'\'," +
		 		
		   		"my_transfer_new_or_view TEXT DEFAULT \'\'," +
		   		
		   		"s_head_gid TEXT , " +
		   		"s_addchgdelcancel TEXT , " +
		   		"s_orgcode TEXT , " +
		   		"s_cuacc TEXT , " +
		   		"s_company TEXT , " +
		   		"s_msg_from TEXT , " +
		 		"s_send_msg_to TEXT , " +
		 		"s_docdate TEXT , " +
		 		"s_gid TEXT UNIQUE," +
	   		 	_Global.GenCreateDbTailColumn() +
	   		 	"_id INTEGER PRIMARY KEY AUTOINCREMENT )";
	}
	
	private String getAllColumnPosPayment() {
		// Payment columns for transfer_item_payment, its temp twin and tb_backup5; a payment links
		// to its head both by internal number and by s_head_gid.
		return 
	   	 		"s_transfer_item_head_internal_number TEXT , " +
	   	 		"my_transfer_new_or_view TEXT DEFAULT \'\'," +
	   	 		"s_transfer_payment_amt TEXT , " +
	   	 		"s_transfer_payment_card_number TEXT , " +
	   	 		"s_transfer_payment_type TEXT , " +
	   	 		
	   	 		"s_head_gid TEXT , " +
	   		 	"s_addchgdelcancel TEXT , " +
	   		 	"s_orgcode TEXT , " +
	   		 	"s_cuacc TEXT , " +
	   		 	"s_company TEXT , " +
	   		 	"s_msg_from TEXT , " +
	   		 	"s_send_msg_to TEXT , " +
	   		 	"s_gid TEXT UNIQUE," +
	   	 		_Global.GenCreateDbTailColumn() +
	   	 		"_id INTEGER PRIMARY KEY AUTOINCREMENT )";
	}
	private String getAllColumnSale() {
		// Sale columns for transfer_item_sale, its temp twin and tb_backup6; each row holds a
		// seller account, a quantity, and a warehouse and lot.
		return 
	   	 		"s_transfer_item_head_internal_number TEXT , " +
	   	 		"my_transfer_new_or_view TEXT DEFAULT \'\'," +
	   	 		"s_transfer_sale_cuacc TEXT , " +
	   	 		"s_transfer_sale_name TEXT , " +
	   	 		"s_transfer_sale_qty TEXT , " +
	   	 		"s_qty TEXT , " +
	   	 		
	   	 		"s_whouse_code TEXT , " +
	   	 		"s_lot TEXT , " +
	   	 		"s_whouse_name TEXT , " +
	   	 		
	   	 		"s_addchgdelcancel TEXT , " +
		   		"s_orgcode TEXT , " +
		   		"s_cuacc TEXT , " +
		   		"s_company TEXT , " +
		   		"s_msg_from TEXT , " +
		 		"s_send_msg_to TEXT , " +
		 		"s_gid TEXT UNIQUE," +
		 		"s_head_gid TEXT , " +
		 		
	   	 		_Global.GenCreateDbTailColumn() +
	   	 		"_id INTEGER PRIMARY KEY AUTOINCREMENT )";
	}
	
	
	////////////////////////// Help Function
	

	int getXsactRunning(){
		// Returns one more than the stored running number of the top row for this company, org,
		// user and fixed book value, or 1 when no row matches; for example, a top row holding 41
		// gives 42.
		SQLiteDatabase db = this.getReadableDatabase();
		int iRunning = 1;
		String selectedTable = "transfer_head";
		Cursor cursor = db.query(selectedTable, null, "s_company =? AND s_orgcode =? " +
				"COLLATE NOCASE AND s_book =? AND s_cuacc =? " ,
				new String[] {_Global.getCompanyCode(), _Global.getOrgCode(),"@"+"02",_Global.getUserEmail() }, 
				null, null, "s_transfer_head_inumber DESC");
		// The rows are ordered by document number DESC, so the running number is taken from the
		// highest-numbered document rather than the highest running value.
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			iRunning = iRunning + cursor.getInt(cursor.getColumnIndex("transfer_head_get_running"));
		}
		cursor.close();
						
		return iRunning;		
	};
	//
	public int getXsactRunning(String postfixOfMonth,String suffix){
		// The book column holds the suffix with "@" in front, so a suffix of "X" is matched as
		// "@X".
		suffix = "@" + suffix;
		SQLiteDatabase db = this.getReadableDatabase();
		int iRunning = 1;
		String selectedTable = "transfer_head";
		// Keeps only documents whose number starts with postfixOfMonth, for example "AB" becomes
		// the LIKE pattern "AB%". Ordering by transfer_head_get_running DESC puts the highest
		// running value first.
		Cursor cursor = db.query(selectedTable, null, "s_company =? AND s_orgcode =? " +
				"COLLATE NOCASE AND s_book =? AND " +
				"s_cuacc =? AND s_transfer_head_inumber like ?" ,
				new String[] {_Global.getCompanyCode(), _Global.getOrgCode(),suffix,_Global.getUserEmail(),postfixOfMonth+"%" }, 
				null, null, "transfer_head_get_running DESC");
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			iRunning = iRunning + cursor.getInt(cursor.getColumnIndex("transfer_head_get_running"));
		}
		cursor.close();
						
		return iRunning;		
	};
	//
	
	public int getXsactRunning(String postfixOfMonth,String suffix,String xsactSuffix){
		suffix = "@" + suffix;
		SQLiteDatabase db = this.getReadableDatabase();
		int iRunning = 1;
		String selectedTable = "transfer_head";
		// Adds an xsact_suffix match and asks for one row, the highest document number; the result
		// is that row's running value plus 1, or 1 when nothing matches.
		Cursor cursor = db.query(selectedTable, null, 
				"xsact_suffix =? AND s_company =? AND s_orgcode =? " +
				"COLLATE NOCASE AND s_book =? AND " +
				"s_cuacc =? AND s_transfer_head_inumber like ?" ,
				new String[] {xsactSuffix,_Global.getCompanyCode(), _Global.getOrgCode(),suffix,_Global.getUserEmail(),postfixOfMonth+"%" }, 
				null, null, "s_transfer_head_inumber DESC","1");
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			iRunning = iRunning + cursor.getInt(cursor.getColumnIndex("transfer_head_get_running"));
		}
		cursor.close();
		db.close();					
		return iRunning;		
	};
	
	
	/////////////////////////////////// Pos Root ////////////////////////////////////////////////
	public Cursor getPosHead(int limit,int offset,String searchPattern){
		// Waits in steps of one second while another call holds the shared boolDbBusy flag, then
		// takes the flag itself and clears it before returning.
		while (boolDbBusy) {
			try {
				Thread.sleep(1000); // wait while the database is busy
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy = true;
		//set limit string
		String strLimit = "";
		if(limit>0){
			strLimit =  Integer.valueOf(limit).toString().trim();
		}
		
		String strOffset = "";
		if(offset > 0){
			strOffset =  Integer.valueOf(offset).toString().trim();
		}
		// The limit string passes offset before count, which SQLite reads as "skip offset, return
		// count"; offset 20 and limit 10 give "20 , 10", which returns rows 21 to 30 in
		// newest-first docdate order.
		SQLiteDatabase db = this.getReadableDatabase();
		// The requests here were handed on to the user for approval; they carry their requester's s_cuacc.
		Cursor cursor = db.query("transfer_head", null,
				"s_orgcode =? COLLATE NOCASE ",
				new String[] {_Global.getOrgCode()}, 
				null, null, "s_docdate DESC , s_transfer_head_running DESC ",Integer.valueOf(offset).toString().trim()+" , "+Integer.valueOf(limit).toString().trim());
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;
	};
	////
	public Cursor getPosReport(String startDate,String endDate){
		while (boolDbBusy) {
			try {
				Thread.sleep(1000); // wait while the database is busy
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy = true;
		SQLiteDatabase db = this.getReadableDatabase();
		// BETWEEN includes both ends and compares s_docdate as text, so startDate and endDate must
		// be in the stored date format for the range to be right.
		Cursor cursor = db.query("transfer_head", null,
				"s_orgcode =? COLLATE NOCASE "
				+ "AND s_docdate BETWEEN ? AND ? ",
				new String[] {_Global.getOrgCode(),startDate,endDate}, 
				null, null, "s_docdate ASC , s_transfer_head_inumber ASC");
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;
	};
	public Cursor getPosReportTotal(String docDate){
		while (boolDbBusy) {
			try {
				Thread.sleep(1000); // wait while the database is busy
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy = true;
		// Sums one day's non-cancelled heads in the current org. SQL converts the TEXT amounts to
		// numbers in SUM, and credit plus promptpay is added per row, so a row with 100 and 50
		// adds 150 to TotalPayOther. SUM gives NULL when no row matches, while COUNT gives 0.
		String sqlCmd = "SELECT COUNT(s_transfer_head_inumber) AS CountTotal, "
			+ "SUM(s_transfer_head_total_earned_amt) AS Total,"
			+ " SUM(s_transfer_head_payment_cash) AS TotalPayCash,"
			+ " SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther"
			+ " FROM transfer_head"
			+ " WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE "
			+ " AND s_docdate = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sqlCmd, new String[] { _Global.getOrgCode(), docDate });
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;
	};
	public Cursor getPosReportTotalVoid(String docDate){
		while (boolDbBusy) {
			try {
				Thread.sleep(1000); // wait while the database is busy
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy = true;
		// The same totals for one day, limited to heads whose s_addchgdelcancel is "C".
		String sqlCmd = "SELECT COUNT(s_transfer_head_inumber) AS CountTotalVoid, "
			+ "SUM(s_transfer_head_total_earned_amt) AS TotalVoid, "
			+ " SUM(s_transfer_head_payment_cash) AS TotalPayCash,"
			+ " SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther"
			+ " FROM transfer_head"
			+ " WHERE s_addchgdelcancel = \"C\" AND s_orgcode = ? COLLATE NOCASE "
			+ " AND s_docdate = ?";
		SQLiteDatabase db = this.getReadableDatabase();
	
		Cursor cursor = db.rawQuery(sqlCmd, new String[] { _Global.getOrgCode(), docDate });
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;
	};
	
	public Cursor getPosReportGrandTotalVoid(){
		while (boolDbBusy) {
			try {
				Thread.sleep(1000); // wait while the database is busy
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy = true;
		// All-time totals of "C" heads for the org; unlike the daily form, it has no cash sum. The
		// org code is written into the SQL text rather than bound as an argument.
		String sqlCmd = "SELECT COUNT(s_transfer_head_inumber) AS CountTotalVoid, "
			+ "SUM(s_transfer_head_total_earned_amt) AS TotalVoid, "
			+ " SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther"
			+ " FROM transfer_head"
			+ " WHERE s_addchgdelcancel = \"C\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";
			
		SQLiteDatabase db = this.getReadableDatabase();
	
		Cursor cursor = db.rawQuery(sqlCmd, null);
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;
	};
	
	public Cursor getPosReportGrandTotal(){
		while (boolDbBusy) {
			try {
				Thread.sleep(1000); // wait while the database is busy
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy = true;
		// All-time totals of non-cancelled heads for the org; here the cash sum is named TotalPay
		// rather than TotalPayCash.
		String sqlCmd = "SELECT COUNT(s_transfer_head_inumber) AS CountTotal, "
				+ "SUM(s_transfer_head_total_earned_amt) AS Total, "
				+ " SUM(s_transfer_head_payment_cash) AS TotalPay,"
				+ " SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther"
				+ " FROM transfer_head"
				+ " WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sqlCmd, null);
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;
	};
	
	/**
	 * Inserts or updates a transfer_head by internal number in the current org, after stamping it
	 * with the user, org, company, team, upload fields and save time. The return value means two
	 * different things: the new row id on insert, or the number of updated rows on update.
	 */
	long InsertPosHead(String internalNumber, ContentValues cv) {
		String strUcuacc = _Global.getUserEmail();
		String strOrgcode = _Global.getOrgCode();
		// Without a user email or org code nothing is written and 0 is returned, and the busy flag
		// is left untouched because this check runs before the flag is set.
		if(strUcuacc.isEmpty() || strOrgcode.isEmpty()){
			return 0;
		}
		long rowIndex = 0;
		boolDbBusy = true;
		SQLiteDatabase db = this.getWritableDatabase();
		// The lookup key is s_code_inumber, which is also written below, so calling again with the
		// same number updates the row instead of adding one.
		String selection = "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ";
		String[] selectionArgs = { internalNumber,_Global.getOrgCode() };
		Cursor cursor = db.query("transfer_head", null, selection, selectionArgs,null, null, null);
		int countTran = cursor.getCount();
		cv.put("s_cuacc", strUcuacc);
		cv.put("s_orgcode", strOrgcode);
		cv.put("s_company", _Global.getCompanyCode());
		cv.put("s_teamcode", _Global.getTeamCode());
		cv.put("s_code_inumber", internalNumber);
		cv.put("s_transfer_head_inumber", internalNumber);
		//////////////////////// Monitor setup ////////
		// Upload cloud
			cv.put("send_status", "20");
			// These fixed upload-state values go into every saved head, before PleaseUploadToCloud
			// receives the values and returns the set that is written.
			cv.put("mark","C");
		
		// last edit time stamp
		cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
		
		cv = PleaseUploadToCloud(cv);
		cv.put("s_save_milisec", System.currentTimeMillis());

		// With no matching row the head is inserted; otherwise every matching row in the org is
		// updated with the same values.
		if (countTran == 0) {
			rowIndex = db.insert("transfer_head", null, cv);
		} else { //already have record
			rowIndex = db.update("transfer_head", cv, selection,selectionArgs);
		}
		db.close();
		cursor.close();

		
		
		// Runs after the database is closed and before the busy flag is cleared.
		AfterSaveTransaction();
		boolDbBusy = false;
		
		return rowIndex;
	}
	
	////////////// AddItemsInDb table //////////////////////
	public int AddItemsInDb(String m_intternal_number ,ContentValues cv) {
		// Adds one live item line under a head number and stamps it with the save time in
		// milliseconds. The return is the new row id cast to int, or -1 when the insert fails, for
		// example because of a repeated s_gid.
		SQLiteDatabase db = this.getWritableDatabase();
		long rowIndex = 0;
		cv.put("s_save_milisec", System.currentTimeMillis());
		cv.put("s_transfer_item_head_internal_number", m_intternal_number);
		rowIndex = db.insert("transfer_item", null, cv);
		int intResult = (int) rowIndex;
		return intResult;
	}
	/**
	 * Returns the live item lines of one head number in the current org, with the org compared
	 * case-insensitively.
	 */
	public Cursor getPosViewItems(String m_intternal_number)
	{

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("transfer_item", null, "s_transfer_item_head_internal_number =? AND s_orgcode =? " +
				"COLLATE NOCASE ", new String[] { m_intternal_number,
				_Global.getOrgCode() }, null, null, null, null);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}
	
	/**
	 * Reads a live head by document number in the current org; more than one match is possible,
	 * and the cursor starts at the first.
	 */
	Cursor getPosViewHead(String m_intternal_number) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("transfer_head", null,
				"s_transfer_head_inumber =? AND s_orgcode =? " +
				"COLLATE NOCASE ",
				new String[] { m_intternal_number,_Global.getOrgCode() }, 
				null, null, null, null);
		cursor.moveToFirst();
		db.close();

		return cursor;
	}
	
	/**
	 * Upserts a head received from the cloud by s_gid: one match is updated through its _id, no
	 * match is inserted, and two or more matches write nothing and return 0.
	 */
	private int SavePosFromCloud(String strGid, ContentValues cv) {
		

		String strUcuacc = _Global.getUserEmail();
		String strOrgcode = _Global.getOrgCode();
		if(strUcuacc.isEmpty() || strOrgcode.isEmpty()){
			return 0;
		}

		int intResult = 0;
		boolDbBusy = true;
		SQLiteDatabase db = this.getWritableDatabase();

		/* UPDATE OR INSERT */
		HashMap<String, String> projectionMap = new HashMap<String, String>();
		// The projection map restricts the builder's result to s_gid and _id.
		projectionMap.put("s_gid", "s_gid");
		projectionMap.put("_id", "_id");
		SQLiteQueryBuilder mBuilder  = new SQLiteQueryBuilder();
		mBuilder.setTables("transfer_head");
		mBuilder.setProjectionMap(projectionMap);
		mBuilder.appendWhere("s_gid = ?");
		// The query passes a null projection, so the columns of the projection map are returned,
		// including the _id read below.
		Cursor cursorData = mBuilder.query(db, null, null, new String[] { strGid }, null,null, null, null);

		int recCount = cursorData.getCount();
		long rowIndex = 0;

		// On a match the return is the number of updated rows, and on an insert it is the new row
		// id, so the two cases are not comparable.
		if (recCount == 1) {
			cursorData.moveToFirst();
			String row = Integer.toString(cursorData.getInt(
					cursorData.getColumnIndex("_id")));

			intResult = db.update("transfer_head", cv, "_id=?", new String[] { row });

		} else if (recCount == 0) {
			rowIndex = db.insert("transfer_head", null, cv);
			intResult = (int) rowIndex;
		}

		db.close();
		cursorData.close();
		boolDbBusy = false;
		return intResult;
	}

	/**
	 * Clears the live item and sale lines of one head number in the org before they are rewritten;
	 * payment lines are left alone.
	 */
	public void resetItemTables(String m_intternal_number){

		SQLiteDatabase db = this.getWritableDatabase();
		String[] args = new String[]{_Global.getOrgCode(),m_intternal_number};
		db.delete("transfer_item", "s_orgcode =? COLLATE NOCASE AND s_transfer_item_head_internal_number =?", args);
		db.delete("transfer_item_sale","s_orgcode =? COLLATE NOCASE AND s_transfer_item_head_internal_number =?", args);
		
		db.close();
	};
	
	/**
	 * Marks a head as a cancel request by gid and sends the change through the upload helpers. The
	 * report totals filter on "C", not on the "cancel" value written here.
	 */
	public void CancelPos(String gid) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("s_req_cancel","1"); // req to cancel
		cv.put("s_addchgdelcancel", "cancel");
		cv.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
		cv = PleaseUploadToCloud(cv);
		db.update("transfer_head", cv, "s_gid =? ", new String[] { gid });
		AfterSaveTransaction();
		db.close();
	};
	
	/**
	 * The same cancel request, plus the return warehouse and return sale values stored on the
	 * head.
	 */
	public void CancelPos(String gid ,String returnWarehouse,String returnSale) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("s_req_cancel","1"); // req to cancel
		cv.put("s_addchgdelcancel", "cancel");
		cv.put("s_transfer_head_return_warehouse", returnWarehouse);
		cv.put("s_transfer_head_return_sale", returnSale);
		cv.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
		cv = PleaseUploadToCloud(cv);
		db.update("transfer_head", cv, "s_gid =? ", new String[] { gid });
		AfterSaveTransaction();
		db.close();
	};
	
	/**
	 * Returns send_status of the row with this _id, or "" when no row exists.
	 */
	public String getPosByID(String rowid) {
		SQLiteDatabase db = this.getReadableDatabase();
		String status = "";
		Cursor cursor = db.query("transfer_head", null, "_id = ?", new String[] { rowid },
				null, null, null,null);
		cursor.moveToFirst();

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				status = cursor.getString(cursor.getColumnIndex("send_status"));
			}
			cursor.close();
		}
		
		db.close();

		return status;
	};
	
	/**
	 * Returns send_status of the head with this gid, or "" when no row exists; with several
	 * matches it reads the first.
	 */
	public String getPosByGID(String gid) {
		SQLiteDatabase db = this.getReadableDatabase();
		String status = "";
		Cursor cursor = db.query("transfer_head", null, "s_gid = ?", new String[] { gid },
				null, null, null,null);
		cursor.moveToFirst();

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				status = cursor.getString(cursor.getColumnIndex("send_status"));
			}
			cursor.close();
		}
		
		db.close();

		return status;
	};
	
	
	
	/////////////////TEMP//////////
	public Cursor getPosPayment() {
		// Draft head rows, those with an empty view flag, for this org; getPosPaymentView reads
		// the "V" rows instead.
		String query = "SELECT * FROM transfer_head_temp WHERE my_transfer_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cur = db.rawQuery(query, null);
		cur.moveToFirst();
		db.close();
		return cur;
	}
	public Cursor getPosPaymentView() {
		String query = "SELECT * FROM transfer_head_temp WHERE my_transfer_new_or_view = \"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cur = db.rawQuery(query, null);
		cur.moveToFirst();
		db.close();
		return cur;
	}
	
	
	/**
	 * Returns this org's temp head rows. When there are none, it first inserts a row of fixed
	 * default buyer values, so the caller always gets at least one row unless that insert fails.
	 */
	public Cursor getPosHead() {
		String query = "SELECT * FROM transfer_head_temp" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cur = db.rawQuery(query, null);
		cur.moveToFirst();
		// insert new record
		if(cur.getCount() == 0){
			ContentValues cv = new ContentValues();
			cv.put("s_contact_id", "0000000000000");
			cv.put("s_transfer_head_gperson_code", "0000000000000");
			cv.put("s_transfer_head_member_barcode", "0000000000000");
			cv.put("my_transfer_new_or_view", "");
			cv.put("s_transfer_head_gperson_name", "ไม่ระบุ");
			cv.put("s_orgcode", _Global.getOrgCode());
			cv.put("s_cuacc", _Global.getUserEmail());
			db.insert("transfer_head_temp", null, cv);
			cur.close();
			// The first cursor was empty and is closed; querying again picks up the row just
			// inserted.
			cur = db.rawQuery(query, null);
			cur.moveToFirst();
			
		}
		//end insert
		db.close();
		return cur;
	}
	
	
	/**
	 * Draft item lines in insertion order; the unused ContentValues has no effect.
	 */
	public Cursor getPOSItems() {
		ContentValues cv = new ContentValues();
		String query = "SELECT * FROM transfer_item_temp WHERE my_transfer_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" ORDER BY _id";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery(query, null);
		cur.moveToFirst();
		db.close();
		return cur;
	}
	
	/**
	 * Item lines loaded for viewing, marked "V", in insertion order.
	 */
	public Cursor getPOSItemsView() {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.query("transfer_item_temp", null, 
				"s_orgcode =? AND my_transfer_new_or_view =?", 
				new String[] { _Global.getOrgCode(),"V" }, 
				null, null, "_id", null);
		cur.moveToFirst();
		db.close();
		return cur;
	}
	
	/**
	 * All temp lines, draft or view, in this org whose barcode matches.
	 */
	public Cursor getPOSItemsQty(String s_transfer_item_barcode) {
		String query = "SELECT * FROM transfer_item_temp WHERE s_transfer_item_barcode" + " = ? AND s_orgcode = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery(query, new String[] { s_transfer_item_barcode, _Global.getOrgCode() });
		cur.moveToFirst();
		db.close();
		return cur;
	}
	
	/**
	 * The int picks the column to match: 1 barcode, 2 name, 3 code. Any other value keeps the
	 * barcode default, so 7 behaves like 1.
	 */
	public Cursor getPOSItemsQty(String strIdentity,int i_intCloumn) {
		SQLiteDatabase db = this.getReadableDatabase();
		String strColumn = "s_transfer_item_barcode";
		switch(i_intCloumn){
			case 1:
				strColumn = "s_transfer_item_barcode";
				break;
			case 2:
				strColumn = "s_transfer_item_name";
				break;
			case 3:
				strColumn = "s_transfer_item_code";
				break;
		};
		Cursor cur = db.query("transfer_item_temp", null, 
				"s_orgcode =? AND "+strColumn+" =?", 
				new String[] { _Global.getOrgCode(),strIdentity }, 
				null, null, null, null);
		cur.moveToFirst();
		db.close();
		return cur;
	}
	
	/**
	 * Decrements the first matching row's quantity by 1 (3 becomes 2) and writes that value to
	 * every row of this org with this barcode. If no row matches, nothing is written.
	 */
	public void updateQty(String s_transfer_item_barcode) {
		SQLiteDatabase db = this.getWritableDatabase();
		HashMap<String, String> projectionMap = new HashMap<String, String>();
		projectionMap.put("_id", "_id");
		projectionMap.put("s_transfer_item_qty", "s_transfer_item_qty");
		projectionMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
		projectionMap.put("s_orgcode", "s_orgcode");
		projectionMap.put("s_cuacc", "s_cuacc");
		SQLiteQueryBuilder mBuilder  = new SQLiteQueryBuilder();
		mBuilder.setTables("transfer_item_temp");
		mBuilder.setProjectionMap(projectionMap);
		mBuilder.appendWhere("s_transfer_item_barcode = ? AND s_orgcode = ?");
		Cursor cursorData = mBuilder.query(db, null, null, new String[] { s_transfer_item_barcode, _Global.getOrgCode() }, null,null, "_id", null);
		if (cursorData.moveToFirst()) {
			// getDouble turns the TEXT quantity "3" into 3.0, and the value 2.0 written back is
			// stored as the text "2.0".
			double qty = cursorData.getDouble(cursorData.getColumnIndex("s_transfer_item_qty"));
			ContentValues cv = new ContentValues();
			cv.put("s_transfer_item_qty", qty - 1);
			db.update("transfer_item_temp", cv, "s_transfer_item_barcode =? AND s_orgcode =? ", new String[] { s_transfer_item_barcode, _Global.getOrgCode() });
		}
		cursorData.close();
		db.close();
	}
	
	/**
	 * The same decrement, keyed by the selected column and org.
	 */
	public void updateQty(String strIdentity,int i_intCloumn) {
		SQLiteDatabase db = this.getWritableDatabase();
		HashMap<String, String> projectionMap = new HashMap<String, String>();
		projectionMap.put("_id", "_id");
		projectionMap.put("s_transfer_item_qty", "s_transfer_item_qty");
		String strColumn = "s_transfer_item_barcode";
		projectionMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
		projectionMap.put("s_orgcode", "s_orgcode");
		projectionMap.put("s_cuacc", "s_cuacc");
		switch(i_intCloumn){
			case 1:
				strColumn = "s_transfer_item_barcode";
				break;
			case 2:
				strColumn = "s_transfer_item_name";
				break;
			case 3:
				strColumn = "s_transfer_item_code";
				break;
		};
		SQLiteQueryBuilder mBuilder  = new SQLiteQueryBuilder();
		mBuilder.setTables("transfer_item_temp");
		mBuilder.setProjectionMap(projectionMap);
		// As with getPOSItemsQty, a column number outside 1 to 3 falls back to matching by
		// barcode.
		mBuilder.appendWhere(strColumn + " = ? AND s_orgcode = ?");
		Cursor cursorData = mBuilder.query(db, null, null, new String[] { strIdentity, _Global.getOrgCode() }, null,null, "_id", null);
		if(cursorData.getCount() > 0){
			cursorData.moveToFirst();
			double qty = cursorData.getDouble(cursorData.getColumnIndex("s_transfer_item_qty"));
			ContentValues cv = new ContentValues();
			cv.put("s_transfer_item_qty", qty - 1);
			db.update("transfer_item_temp", cv, strColumn+"=? AND s_orgcode =? ", new String[] { strIdentity, _Global.getOrgCode() });
		}
		cursorData.close();
		db.close();
	}
	
	/**
	 * Sets the price on every temp line in the org with this barcode, whatever its view flag.
	 */
	public void updatePrice(String s_transfer_item_barcode, double price) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("s_transfer_item_price", price);
		db.update("transfer_item_temp", cv, "s_transfer_item_barcode =? AND s_orgcode =?", new String[] { s_transfer_item_barcode, _Global.getOrgCode() });
		db.close();
	}
	/**
	 * Price update keyed by the chosen column, which is barcode, name or code, with barcode used
	 * for any other number.
	 */
	public void updatePrice(String strIdentity, double price,int i_intCloumn) {
		SQLiteDatabase db = this.getWritableDatabase();
		String strColumn = "s_transfer_item_barcode";
		switch(i_intCloumn){
			case 1:
				strColumn = "s_transfer_item_barcode";
				break;
			case 2:
				strColumn = "s_transfer_item_name";
				break;
			case 3:
				strColumn = "s_transfer_item_code";
				break;
		};

		ContentValues cv = new ContentValues();
		cv.put("s_transfer_item_price", price);
		db.update("transfer_item_temp", cv, strColumn+" =? AND s_orgcode =?" , new String[] { strIdentity, _Global.getOrgCode() });
		db.close();
	}
	

	/**
	 * Sets price and unit on every temp line in the org with this barcode; the write does not
	 * depend on the cursor read first.
	 */
	public void updatePrice(String s_transfer_item_barcode, double price, String s_unitm_code, String s_unitm_name) {
		SQLiteDatabase db = this.getWritableDatabase();
		HashMap<String, String> projectionMap = new HashMap<String, String>();
		projectionMap.put("_id", "_id");
		projectionMap.put("s_transfer_item_price", "s_transfer_item_price");
		projectionMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
		projectionMap.put("s_unitm_code", "s_unitm_code");
		projectionMap.put("s_unitm_name", "s_unitm_name");
		projectionMap.put("s_orgcode", "s_orgcode");
		projectionMap.put("s_cuacc", "s_cuacc");
		SQLiteQueryBuilder mBuilder  = new SQLiteQueryBuilder();
		mBuilder.setTables("transfer_item_temp");
		mBuilder.setProjectionMap(projectionMap);
		mBuilder.appendWhere("s_transfer_item_barcode = ? AND s_orgcode = ?");
		Cursor cursorData = mBuilder.query(db, null, null, new String[] { s_transfer_item_barcode, _Global.getOrgCode() }, null,null, "_id", null);
		cursorData.moveToFirst();
		//
		ContentValues cv = new ContentValues();
		cv.put("s_transfer_item_price", price);
		cv.put("s_unitm_code", s_unitm_code);
		cv.put("s_unitm_name", s_unitm_name);
		db.update("transfer_item_temp", cv, "s_transfer_item_barcode =?  AND s_orgcode =?", new String[] { s_transfer_item_barcode, _Global.getOrgCode() });
		cursorData.close();
		db.close();
	}
	
	
	/**
	 * Same rows as getPosPaymentView, the "V" temp heads, ordered by _id.
	 */
	public Cursor getPOSHead() {
		String query = "SELECT * FROM transfer_head_temp WHERE my_transfer_new_or_view = \"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" ORDER BY _id";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery(query, null);
		cur.moveToFirst();
		db.close();
		return cur;
	};
	
	/**
	 * Keeps exactly one transfer_head_temp row per org. One row is updated; several are deleted
	 * and replaced by a single new row; none gets a new row. In the replace and insert cases the
	 * new row holds only the payment fields set here and the org code.
	 */
	public void updatePosPayment(String s_transfer_head_payment_type,
			String s_transfer_head_credit_card, 
			String s_transfer_head_id_card, 
			String s_transfer_head_otp_promptpay) {
		SQLiteDatabase db = this.getWritableDatabase();
		HashMap<String, String> projectionMap;
		projectionMap = new HashMap<String, String>();
		projectionMap.put("_id", "_id");
		projectionMap.put("s_transfer_head_payment_type", "s_transfer_head_payment_type");
		projectionMap.put("s_transfer_head_credit_card", "s_transfer_head_credit_card");
		projectionMap.put("s_transfer_head_id_card", "s_transfer_head_id_card");
		projectionMap.put("my_transfer_new_or_view", "my_transfer_new_or_view");
		projectionMap.put("s_transfer_head_otp_promptpay", "s_transfer_head_otp_promptpay");
		projectionMap.put("s_cuacc", "s_cuacc");
		projectionMap.put("s_orgcode", "s_orgcode");
		SQLiteQueryBuilder mBuilder  = new SQLiteQueryBuilder();
		mBuilder.setTables("transfer_head_temp");
		mBuilder.setProjectionMap(projectionMap);
		// The org code is written into the WHERE text rather than bound, so it must not contain a
		// double quote.
		mBuilder.appendWhere("s_orgcode = \"" + _Global.getOrgCode() + "\"");
		Cursor cursorData = mBuilder.query(db, null, null, null, null,null, "_id", null);
		ContentValues cv = new ContentValues();
		cv.put("s_transfer_head_payment_type", s_transfer_head_payment_type);
		cv.put("s_transfer_head_credit_card", s_transfer_head_credit_card);
		cv.put("s_transfer_head_id_card", s_transfer_head_id_card);
		cv.put("s_transfer_head_otp_promptpay", s_transfer_head_otp_promptpay);
		cv.put("my_transfer_new_or_view", "");
		cv.put("s_orgcode", _Global.getOrgCode());
		int recCount = cursorData.getCount();
		if (recCount == 1) {
			cursorData.moveToFirst();
			String row = cursorData.getString(cursorData.getColumnIndex("_id"));
			db.update("transfer_head_temp", cv, "_id=?", new String[] { row });
		} else if (recCount > 1) {
			// The delete removes every temp head of the org, draft and view alike, before the
			// single new row is inserted.
			db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
			db.insert("transfer_head_temp", null, cv);
		} else {
			db.insert("transfer_head_temp", null, cv);
		}
				
		db.close();
		cursorData.close();
	}
	
	/**
	 * Writes buyer details into this org's single temp head row by the same rule as
	 * updatePosPayment: one row is updated, several are replaced by one, none gets a new row.
	 * billingAmount and bundle are not stored.
	 */
	public void updatePosHead(String strInternalNumber,String billingAmount,String memberBarcode,String personName,String branch,String tax_id,String branchName,Bundle bundle) {
		SQLiteDatabase db = this.getWritableDatabase();
		String strDate = _Global.CurrentDbDate(0, 0, 0);
		ContentValues cv = new ContentValues();
		// The internal number is written only when one is given, so passing null keeps the number
		// the row already has.
		if (strInternalNumber != null) cv.put("s_transfer_item_head_internal_number", strInternalNumber);
		cv.put("s_transfer_head_member_barcode", memberBarcode);
		cv.put("s_transfer_head_gperson_code", memberBarcode);
		cv.put("s_transfer_head_gperson_name", personName);
		cv.put("s_transfer_head_gperson_taxid", tax_id);
		cv.put("s_transfer_head_gperson_branch", branch);
		cv.put("s_transfer_head_gperson_branch_name", branchName);
		
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_transfer_head_gperson_branch_name", branchName);
		cv.put("my_transfer_new_or_view", "");
		// Every call moves the draft's document date to the current date from _Global.
		cv.put("s_docdate", strDate);
		
		Cursor cursorData;
		String query = "SELECT * FROM transfer_head_temp" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
		cursorData = db.rawQuery(query, null);
		int recCount = cursorData.getCount();
		if (recCount == 1) {
			cursorData.moveToFirst();
			String row = cursorData.getString(cursorData.getColumnIndex("_id"));
			db.update("transfer_head_temp", cv, "_id=?", new String[] { row });
		} else if (recCount > 1) {
			db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
			db.insert("transfer_head_temp", null, cv);
		} else {
			db.insert("transfer_head_temp", null, cv);
		}
		
		db.close();
		cursorData.close();
	}
	
	/**
	 * Same as the previous form, and also stores the contact id.
	 */
	public void updatePosHead(String strInternalNumber,String billingAmount,String memberBarcode,String personName,String branch,String tax_id,String branchName,Bundle bundle,String strContactId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String strDate = _Global.CurrentDbDate(0, 0, 0);
		ContentValues cv = new ContentValues();
		if (strInternalNumber != null) cv.put("s_transfer_item_head_internal_number", strInternalNumber);
		cv.put("s_contact_id", strContactId);
		
		cv.put("s_transfer_head_member_barcode", memberBarcode);
		cv.put("s_transfer_head_gperson_code", memberBarcode);
		cv.put("s_transfer_head_gperson_name", personName);
		cv.put("s_transfer_head_gperson_taxid", tax_id);
		cv.put("s_transfer_head_gperson_branch", branch);
		cv.put("s_transfer_head_gperson_branch_name", branchName);
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_transfer_head_gperson_branch_name", branchName);
		cv.put("my_transfer_new_or_view", "");
		cv.put("s_docdate", strDate);
		
		Cursor cursorData;
		String query = "SELECT * FROM transfer_head_temp" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
		cursorData = db.rawQuery(query, null);
		int recCount = cursorData.getCount();
		if (recCount == 1) {
			cursorData.moveToFirst();
			String row = cursorData.getString(cursorData.getColumnIndex("_id"));
			db.update("transfer_head_temp", cv, "_id=?", new String[] { row });
		} else if (recCount > 1) {
			db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
			db.insert("transfer_head_temp", null, cv);
		} else {
			db.insert("transfer_head_temp", null, cv);
		}
		
		db.close();
		cursorData.close();
	}
	
	//
	public void updatePosHead(String strInternalNumber,String billingAmount,String memberBarcode,String personName,String branch,String tax_id,String branchName,Bundle bundle,String strContactId,String strQrcode) {
		// Same upsert, and also stores the contact id and the QR code value.
		SQLiteDatabase db = this.getWritableDatabase();
		String strDate = _Global.CurrentDbDate(0, 0, 0);
		ContentValues cv = new ContentValues();
		if (strInternalNumber != null) cv.put("s_transfer_item_head_internal_number", strInternalNumber);
		cv.put("s_transfer_head_member_barcode", memberBarcode);
		cv.put("s_transfer_head_gperson_code", memberBarcode);
		cv.put("s_transfer_head_gperson_name", personName);
		cv.put("s_transfer_head_gperson_taxid", tax_id);
		cv.put("s_transfer_head_gperson_branch", branch);
		cv.put("s_transfer_head_gperson_branch_name", branchName);
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_contact_id", strContactId);
		
		cv.put("s_transfer_head_gperson_qrcode", strQrcode);
		
		cv.put("my_transfer_new_or_view", "");
		cv.put("s_docdate", strDate);
		
		Cursor cursorData;
		String query = "SELECT * FROM transfer_head_temp" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
		cursorData = db.rawQuery(query, null);
		int recCount = cursorData.getCount();
		if (recCount == 1) {
			cursorData.moveToFirst();
			String row = cursorData.getString(cursorData.getColumnIndex("_id"));
			db.update("transfer_head_temp", cv, "_id=?", new String[] { row });
		} else if (recCount > 1) {
			db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
			db.insert("transfer_head_temp", null, cv);
		} else {
			db.insert("transfer_head_temp", null, cv);
		}
		
		db.close();
		cursorData.close();
	}
	
	
	/**
	 * Adds or merges a draft line by barcode in the org. On a match, intAddQty 1 adds the
	 * quantity, so 2 plus 3 gives 5, while any other value replaces it with 3. A null qty counts
	 * as 0. If two or more lines match, nothing is written.
	 */
	public void AddPosItem(String s_transfer_item_barcode, String s_transfer_item_name, int intAddQty, Double qty, Double price, String s_unitm_code, String s_unitm_name, Bundle bundle) {
		SQLiteDatabase db = this.getWritableDatabase();
		HashMap<String, String> projectionMap = new HashMap<String, String>();
		projectionMap.put("_id", "_id");
		projectionMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
		projectionMap.put("s_transfer_item_name", "s_transfer_item_name");
		projectionMap.put("s_transfer_item_qty", "s_transfer_item_qty");
		projectionMap.put("s_transfer_item_price", "s_transfer_item_price");
		projectionMap.put("s_unitm_code", "s_unitm_code");
		projectionMap.put("s_unitm_name", "s_unitm_name");
		projectionMap.put("s_orgcode", "s_orgcode");
		projectionMap.put("s_cuacc", "s_cuacc");
		projectionMap.put("s_company", "s_company");
		projectionMap.put("my_transfer_new_or_view", "my_transfer_new_or_view");
		SQLiteQueryBuilder mBuilder  = new SQLiteQueryBuilder();
		mBuilder.setTables("transfer_item_temp");
		mBuilder.setProjectionMap(projectionMap);
		mBuilder.appendWhere("s_transfer_item_barcode = ? AND s_orgcode = ?");
		Cursor cursorData = mBuilder.query(db, null, null, new String[] { s_transfer_item_barcode, _Global.getOrgCode() }, null,null, "_id", null);
		//////////////////////
		// set data for db
		ContentValues cv = new ContentValues();
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_company", _Global.getCompanyCode());
		
		cv.put("s_unitm_code", s_unitm_code);
		cv.put("s_unitm_name", s_unitm_name);
		cv.put("my_transfer_new_or_view", "");

		// A null price keeps the stored price when updating and becomes 0.0 when inserting.
		Double localPrice = 0.0;
		Double localQty = 0.0;
		if(qty != null){
			localQty = qty;
		}
		
		int recCount = cursorData.getCount();
		// if exists
		if (recCount == 1) {
			cursorData.moveToFirst();
			String row = Integer.toString(cursorData.getInt(cursorData.getColumnIndex("_id")));
			Double dbQty = cursorData.getDouble(cursorData.getColumnIndex("s_transfer_item_qty"));
			if(intAddQty == 1){
				cv.put("s_transfer_item_qty", dbQty + localQty);
			} else {
				cv.put("s_transfer_item_qty", localQty);
			}
			if(price != null){
				cv.put("s_transfer_item_price", price);
			}
			cv.put("s_transfer_item_name", s_transfer_item_name);
			int intResult = db.update("transfer_item_temp", cv, "_id=?", new String[] { row });
			// Update returns the number of changed rows, so a result below 1 means the line was
			// not saved and the message is set in _Global.
			if (intResult < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		// if not exists
		} else if (recCount == 0) {
			cv.put("s_transfer_item_barcode", s_transfer_item_barcode);
			cv.put("s_transfer_item_name", s_transfer_item_name);
			cv.put("s_transfer_item_qty", localQty);
			if(price != null){
				cv.put("s_transfer_item_price", price);
			} else {
				cv.put("s_transfer_item_price", localPrice);
			}
			int intResult = (int) db.insert("transfer_item_temp", null, cv);
			// A real row id is at least 1, so the insert result of -1 on failure is caught by this
			// check.
			if (intResult < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		}
		db.close();
		cursorData.close();
	}
	
	/**
	 * Same merge rules as the previous form, but with two extras: the line can be keyed by item
	 * code, and a product type can be set on insert.
	 */
	public void AddPosItem(String s_transfer_item_barcode, String s_transfer_item_name, int intAddQty, Double qty, Double price, String s_unitm_code, String s_unitm_name, Bundle bundle,String strSetItem,String strSqlProdtype) {
		SQLiteDatabase db = this.getWritableDatabase();
		HashMap<String, String> projectionMap = new HashMap<String, String>();
		projectionMap.put("_id", "_id");
		projectionMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
		projectionMap.put("s_transfer_item_name", "s_transfer_item_name");
		projectionMap.put("s_transfer_item_qty", "s_transfer_item_qty");
		projectionMap.put("s_transfer_item_price", "s_transfer_item_price");
		projectionMap.put("s_unitm_code", "s_unitm_code");
		projectionMap.put("s_unitm_name", "s_unitm_name");
		projectionMap.put("s_orgcode", "s_orgcode");
		projectionMap.put("s_cuacc", "s_cuacc");
		projectionMap.put("s_company", "s_company");
		projectionMap.put("my_transfer_new_or_view", "my_transfer_new_or_view");
		String strKeyName =  "s_transfer_item_barcode";
		String strKeyValue = s_transfer_item_barcode;
		
		// without a barcode the item is looked up by its code
		if(s_transfer_item_barcode.isEmpty()){
		    // With an empty barcode, the lookup and merge use s_transfer_item_code equal to
		    // strSetItem.
		    strKeyName =  "s_transfer_item_code";
		    strKeyValue =  strSetItem;
	     } 
		SQLiteQueryBuilder mBuilder  = new SQLiteQueryBuilder();
		mBuilder.setTables("transfer_item_temp");
		mBuilder.setProjectionMap(projectionMap);
		mBuilder.appendWhere(strKeyName + " = ? AND s_orgcode = ?");
		Cursor cursorData = mBuilder.query(db, null, null, new String[] { strKeyValue, _Global.getOrgCode() }, null,null, "_id", null);
		//////////////////////
		// set data for db
		ContentValues cv = new ContentValues();
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_company", _Global.getCompanyCode());
		
		cv.put("s_unitm_code", s_unitm_code);
		cv.put("s_unitm_name", s_unitm_name);
		cv.put("my_transfer_new_or_view", "");
		
		
		Double localPrice = 0.0;
		Double localQty = 0.0;
		if(qty != null){
			localQty = qty;
		}
		
		int recCount = cursorData.getCount();
		// if exists
		if (recCount == 1) {
			cursorData.moveToFirst();
			String row = Integer.toString(cursorData.getInt(cursorData.getColumnIndex("_id")));
			Double dbQty = cursorData.getDouble(cursorData.getColumnIndex("s_transfer_item_qty"));
			if(intAddQty == 1){
				cv.put("s_transfer_item_qty", dbQty + localQty);
			} else {
				cv.put("s_transfer_item_qty", localQty);
			}
			if(price != null){
				cv.put("s_transfer_item_price", price);
			}
			cv.put("s_transfer_item_name", s_transfer_item_name);
			int intResult = db.update("transfer_item_temp", cv, "_id=?", new String[] { row });
			if (intResult < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		// if not exists
		} else if (recCount == 0) {
			cv.put("s_transfer_item_barcode", s_transfer_item_barcode);
			cv.put("s_transfer_item_name", s_transfer_item_name);
			cv.put("s_transfer_item_qty", localQty);
			
			cv.put("s_transfer_item_code", strSetItem);
			// An empty product type leaves s_gprod_type at its column default of '1'.
			if(!strSqlProdtype.isEmpty()){
				cv.put("s_gprod_type", strSqlProdtype);
				
			}
			
			if(price != null){
				cv.put("s_transfer_item_price", price);
			} else {
				cv.put("s_transfer_item_price", localPrice);
			}
			int intResult = (int) db.insert("transfer_item_temp", null, cv);
			if (intResult < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		}
		db.close();
		cursorData.close();
	}
	
	/**
	 * Counts this org's draft item lines, those with an empty view flag; view lines are not
	 * counted.
	 */
	public int getPosItemRowCount() {
		String query = "SELECT * FROM transfer_item_temp WHERE my_transfer_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
		int count = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery(query, null);
		cur.moveToFirst();
		count = cur.getCount();
		db.close();
		cur.close();
		return count;
	}
	
	/**
	 * Deletes this org's temp lines, draft and view, where the chosen column equals the value: 1
	 * barcode, 2 name, 3 code, and any other number matches by barcode.
	 */
	public void deleteItem(String s_transfer_item_barcode, int i_intCloumn) {
		SQLiteDatabase db = this.getWritableDatabase();
		String strColumn = "s_transfer_item_barcode";
		switch(i_intCloumn){
			case 1:
				strColumn = "s_transfer_item_barcode";
				break;
			case 2:
				strColumn = "s_transfer_item_name";
				break;
			case 3:
				strColumn = "s_transfer_item_code";
				break;
			default :
				strColumn = "s_transfer_item_barcode";
				break;
		};
		db.delete("transfer_item_temp", "s_orgcode =? AND "+strColumn+" =?", new String[] { _Global.getOrgCode(),s_transfer_item_barcode});
		db.close();
	}

	/**
	 * Deletes by barcode within the current org, so both its draft and view lines are deleted.
	 */
	public void deleteItem(String s_transfer_item_barcode) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("transfer_item_temp", "s_transfer_item_barcode=? AND s_orgcode =?", new String[] { s_transfer_item_barcode, _Global.getOrgCode() });
		db.close();
	}
	
	/**
	 * Empties all four temp tables for every org, not only the current one.
	 */
	public void resetTablesT() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("transfer_item_temp", null, null);
		db.delete("transfer_head_temp", null, null);
		db.delete("transfer_item_payment_temp", null, null);
		db.delete("transfer_item_sale_temp", null, null);
		db.close();
	}

	/**
	 * Removes only this org's view rows, those marked "V", from the four temp tables, so the draft
	 * survives.
	 */
	public void resetView() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("transfer_item_temp", "my_transfer_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		db.delete("transfer_head_temp", "my_transfer_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		db.delete("transfer_item_payment_temp", "my_transfer_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		db.delete("transfer_item_sale_temp", "my_transfer_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		db.close();
	}
	
	
	/**
	 * Inserts the given values into the temp item table as they are; the caller must set the org
	 * and the "V" flag itself for the view queries to find the row.
	 */
	public void getViewItemsPos(ContentValues cv) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.insert("transfer_item_temp", null, cv);
		
		db.close();
		
	}
	
	/**
	 * Inserts the given head values into the temp head table as they are; the flag and org come
	 * from the caller.
	 */
	public void getViewHeadPos(ContentValues cv) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("transfer_head_temp", null, cv);
		db.close();
	}
	
	/**
	 * Image values follow the same one-row-per-org upsert as updatePosHead, after the user, org
	 * and draft flag are written into the caller's values.
	 */
	public void updatePosImage(ContentValues cv) {
		SQLiteDatabase db = this.getWritableDatabase();
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("my_transfer_new_or_view", "");
		Cursor cursorData;
		String query = "SELECT * FROM transfer_head_temp" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
		cursorData = db.rawQuery(query, null);
		int recCount = cursorData.getCount();
		if (recCount == 1) {
			cursorData.moveToFirst();
			String row = cursorData.getString(cursorData.getColumnIndex("_id"));
			db.update("transfer_head_temp", cv, "_id=?", new String[] { row });
		} else if (recCount > 1) {
			db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
			db.insert("transfer_head_temp", null, cv);
		} else {
			db.insert("transfer_head_temp", null, cv);
		}
		
		db.close();
		cursorData.close();
	}
	
	
////////////// //// PAYMENT
int AddPaymentsInDb(String m_intternal_number ,ContentValues cv) {
	// Adds a live payment line under a head number with the save time; the return is the new row
	// id, or -1 on failure.
	SQLiteDatabase db = this.getWritableDatabase();
	long rowIndex = 0;
	cv.put("s_save_milisec", System.currentTimeMillis());
	cv.put("s_transfer_item_head_internal_number", m_intternal_number);
	rowIndex = db.insert("transfer_item_payment", null, cv);
	int intResult = (int) rowIndex;
	return intResult;
}
//
Cursor getPosPayment(String m_intternal_number)
{
	// Live payment lines of one head number in the org.
	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cursor = db.query("transfer_item_payment", null, "s_transfer_item_head_internal_number =? AND s_orgcode =? " +
			"COLLATE NOCASE ", new String[] { m_intternal_number,
			_Global.getOrgCode() }, null, null, null, null);
	cursor.moveToFirst();
	db.close();
	return cursor;
}
	
/**
 * Draft payment lines of one head number, limited to the current user as well as the org.
 */
public Cursor getPOSPayment2(String m_internalNumber) {
	SQLiteDatabase db = this.getReadableDatabase();
	String strOrgcode = _Global.getOrgCode();
	String strCuacc = _Global.getUserEmail();
	Cursor cur = db.query("transfer_item_payment_temp", null, 
			"s_orgcode =?  AND s_cuacc =? COLLATE NOCASE AND " +
			"s_transfer_item_head_internal_number =?", 
			new String[] { strOrgcode,strCuacc,m_internalNumber	}, 
			null, null, "_id", null);
	cur.moveToFirst();
	db.close();
	return cur;
}	

/**
 * This org's draft payment lines, those with an empty flag, in insertion order.
 */
public Cursor getPOSPayment2() {
	SQLiteDatabase db = this.getReadableDatabase();
	String strOrgcode = _Global.getOrgCode();
	Cursor cur = db.query("transfer_item_payment_temp", null, 
			"s_orgcode =? AND my_transfer_new_or_view =?", 
			new String[] { strOrgcode,"" }, 
			null, null, "_id", null);
	cur.moveToFirst();
	db.close();
	return cur;
}	
/**
 * This org's view payment lines, those marked "V", in insertion order.
 */
public Cursor getPOSPaymentView2() {
	SQLiteDatabase db = this.getReadableDatabase();
	String strOrgcode = _Global.getOrgCode();
	Cursor cur = db.query("transfer_item_payment_temp", null, 
			"s_orgcode =? AND my_transfer_new_or_view =?", 
			new String[] { strOrgcode,"V" }, 
			null, null, "_id", null);
	cur.moveToFirst();
	db.close();
	return cur;
}	

//
int AddPaymentsInDbTemp(String m_intternal_number ,ContentValues cv) {
	// Inserts a draft payment line for the head number; unlike the live form it adds no save time.
	SQLiteDatabase db = this.getWritableDatabase();
	long rowIndex = 0;
	cv.put("s_transfer_item_head_internal_number", m_intternal_number);
	rowIndex = db.insert("transfer_item_payment_temp", null, cv);
	int intResult = (int) rowIndex;
	return intResult;
}
//

@Override
public void deleteItemByHeaderKey(String strHeaderKey,String strTableName){
	// The parameter strTableName hides the field of the same name, so the delete runs on the table
	// the caller passes, not on transfer_head. It removes that table's rows for the head number in
	// the current org.
	SQLiteDatabase db = this.getWritableDatabase();
	String[] args = new String[]{_Global.getOrgCode(),strHeaderKey};
	db.delete(strTableName, "s_orgcode =? COLLATE NOCASE AND s_transfer_item_head_internal_number =?", args);
	db.close();
}



/////////////////////			
	public void UpdateDocRefAndClose(String strInumber,String strAutoRefNum ,String strAutoRef){
		// Appends a reference pair to s_ref_by_list of the first head with this number in the org,
		// then sends the change through the upload helpers.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		Cursor cursor = null;
		String s_PrimaryKey ;
		cursor = db.query("transfer_head", null,
				"s_transfer_head_inumber =? AND s_orgcode =? ",new String[] { strInumber,_Global.getOrgCode() }, null, null, null, null);
		if (cursor != null) {
					if (cursor.getCount() > 0) { 
						cursor.moveToFirst();
						String strRefBy =  cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
						if(strRefBy == null){ strRefBy = ""; }
						// With an empty list, ref "A" and number "7" give "A,7"; a later call with
						// "B" and "8" gives "A,7,B,8".
						if(strRefBy.isEmpty()){
							strRefBy = strRefBy + strAutoRef + "," + strAutoRefNum;
						}else {
							strRefBy = strRefBy + "," + strAutoRef + "," + strAutoRefNum;
						}
						cv.put("s_ref_by_list", strRefBy);
						s_PrimaryKey = cursor.getString(cursor.getColumnIndex("_id"));
						cv = PleaseUploadToCloud(cv);
						db.update("transfer_head", cv, "_id=?",new String[] { s_PrimaryKey });
						db.close();
		    }
			cursor.close();
		}
	};
	
	//
	
	public boolean checkHasSale(String strSellerCuacc) {
		// True when the draft sale table has at least one draft row, that is one with an empty
		// flag, for this seller in the current org.
		SQLiteDatabase db = this.getReadableDatabase();
		boolean bResult = false;
		Cursor cursor = db.query("transfer_item_sale_temp", null, 
				"s_orgcode =? AND s_transfer_sale_cuacc=? COLLATE NOCASE AND my_transfer_new_or_view=?",
				new String[] { _Global.getOrgCode(),strSellerCuacc,"" }, 
				null, null, null, null);
		if(cursor != null){
			if(cursor.getCount() > 0){
				bResult = true;
			}
			cursor.close();
		}
		return bResult;
	}
	
	//
	
	public int addSaleReserv(String strSellerCuacc) {
		// Adds a draft reservation row for the seller with quantity "0"; the return is the new row
		// id, or -1.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("s_transfer_sale_qty" , "0");
		cv.put("s_transfer_sale_cuacc",strSellerCuacc);
		cv.put("my_transfer_new_or_view","");
		cv.put("s_orgcode",_Global.getOrgCode());
		int intResult = (int) db.insert("transfer_item_sale_temp", null, cv);
		db.close();
		return intResult;
	}
	
	/**
	 * Deletes the seller's draft reservation rows in the org and returns how many were removed;
	 * view rows stay.
	 */
	public int delSaleReservByID(String strSellerCuacc) {
		SQLiteDatabase db = this.getWritableDatabase();
		int intResult = db.delete("transfer_item_sale_temp", "s_orgcode =? AND s_transfer_sale_cuacc=? AND my_transfer_new_or_view=?", 
				new String[] { _Global.getOrgCode(),strSellerCuacc,"" });
		db.close();
		return intResult;
	}
	

	/**
	 * This org's view sale lines, marked "V".
	 */
	public Cursor getSaleTransferView() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("transfer_item_sale_temp", null, 
				"s_orgcode =? AND my_transfer_new_or_view=?",
				new String[] { _Global.getOrgCode(),"V" }, 
				null, null, null, null);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}
	
	/**
	 * This org's draft sale lines, those with an empty flag.
	 */
	public Cursor getSaleTransfer() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("transfer_item_sale_temp", null, 
				"s_orgcode =? AND my_transfer_new_or_view=?",
				new String[] { _Global.getOrgCode(),"" }, 
				null, null, null, null);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}
	
	/**
	 * Clears the temp item table for every org and both flags.
	 */
	public void deleteAllItem() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("transfer_item_temp", null, null);
		db.close();
	}
	
	/**
	 * Like getPosHead, but when the org has no temp head the row it inserts carries only the org,
	 * the user and an empty flag.
	 */
	public Cursor getCuaccHead() {
		String query = "SELECT * FROM transfer_head_temp" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cur = db.rawQuery(query, null);
		cur.moveToFirst();
		// insert new record
		if(cur.getCount() == 0){
			ContentValues cv = new ContentValues();
			cv.put("s_orgcode", _Global.getOrgCode());
			cv.put("s_cuacc", _Global.getUserEmail());
			cv.put("my_transfer_new_or_view", "");
			db.insert("transfer_head_temp", null, cv);
			cur.close();
			cur = db.rawQuery(query, null);
			cur.moveToFirst();
			
		}
		//end insert
		db.close();
		return cur;
	}
	
	
	//// SALE 
	public int AddItemsSaleInDb(String m_intternal_number ,ContentValues cv) {
		// Adds a live sale line under a head number with the save time; the return is the row id,
		// or -1.
		SQLiteDatabase db = this.getWritableDatabase();
		long rowIndex = 0;
		cv.put("s_save_milisec", System.currentTimeMillis());
		cv.put("s_transfer_item_head_internal_number", m_intternal_number);
		rowIndex = db.insert("transfer_item_sale", null, cv);
		int intResult = (int) rowIndex;
		return intResult;
	}
	
	/**
	 * Live sale lines of one head number in the org.
	 */
	public Cursor getSaleTransfer(String m_intternal_number)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("transfer_item_sale", null, "s_transfer_item_head_internal_number =? AND s_orgcode =? " +
				"COLLATE NOCASE ", new String[] { m_intternal_number,
				_Global.getOrgCode() }, null, null, null, null);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}
	
	/**
	 * Inserts the caller's values into the draft sale table as they are.
	 */
	public int addSaleReservByDB(ContentValues cv) {
		SQLiteDatabase db = this.getWritableDatabase();
		int intResult = (int) db.insert("transfer_item_sale_temp", null, cv);
		db.close();
		return intResult;
	}
	
	/**
	 * Updates one live item line by _id and stamps the save time; the return is the number of
	 * updated rows, 0 when the id is absent.
	 */
	public int AddItemsInDbByID(String rowID,ContentValues cv) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		String[] args = new String[]{rowID};
		cv.put("s_save_milisec", System.currentTimeMillis());
		return db.update("transfer_item", cv,"_id =? ",args);
	
	};
	
	/**
	 * Live item lines of a head selected by s_head_gid; unlike the number-based reads, there is no
	 * org filter.
	 */
	public Cursor getPosViewByGID(String m_head_gid) {

		SQLiteDatabase db = this.getReadableDatabase();
		String strTable = "transfer_item";
		Cursor cursor = db.query(strTable, null,"s_head_gid =? "
				,new String[] { m_head_gid }, 
				null, null, null, null);
		cursor.moveToFirst();
		db.close();

		return cursor;
	}
	
	/**
	 * Live payment lines by s_head_gid, with no org filter.
	 */
	Cursor getPosPaymentByGID(String m_head_gid) {

		SQLiteDatabase db = this.getReadableDatabase();
		String strTable = "transfer_item_payment";
		Cursor cursor = db.query(strTable, null,"s_head_gid =? "
				,new String[] { m_head_gid }, 
				null, null, null, null);
		cursor.moveToFirst();
		db.close();

		return cursor;
	}
	/**
	 * Live head by s_gid, with no org filter.
	 */
	Cursor getPosViewHeadGID(String m_head_gid) {

		SQLiteDatabase db = this.getReadableDatabase();
		String strTable = "transfer_head";
		Cursor cursor = db.query(strTable, null,"s_gid =? "
				,new String[] { m_head_gid }, 
				null, null, null, null);
		cursor.moveToFirst();
		db.close();

		return cursor;
	}
	/**
	 * Live sale lines by s_head_gid, with no org filter.
	 */
	Cursor getSaleGID(String m_head_gid) {

		SQLiteDatabase db = this.getReadableDatabase();
		String strTable = "transfer_item_sale";
		Cursor cursor = db.query(strTable, null,"s_head_gid =? "
				,new String[] { m_head_gid }, 
				null, null, null, null);
		cursor.moveToFirst();
		db.close();

		return cursor;
	}
	
	/**
	 * At most one live item line, selected by _id.
	 */
	public Cursor getItemByID(String rowID) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("transfer_item", 
				null,
				"_id = ? ",new String[]{rowID},
				null,
				null,
				null,
				"1");
		cursor.moveToFirst();
		return cursor;
	}
	
	/////////////////// WAREHOUSE
	int AddItemsWhInDb(ContentValues cv) {
		// Adds a warehouse line to transfer_item_sale without a head number; the caller's values
		// must carry s_head_gid for resetItemWH and getSaleGID to find it.
		SQLiteDatabase db = this.getWritableDatabase();
		long rowIndex = 0;
		cv.put("s_save_milisec", System.currentTimeMillis());
	
		rowIndex = db.insert("transfer_item_sale", null, cv);
		int intResult = (int) rowIndex;
		return intResult;
	}
	
	/**
	 * Deletes every live sale line of the head gid, whatever its org.
	 */
	public void resetItemWH(String m_head_gid){

		SQLiteDatabase db = this.getWritableDatabase();
		String[] args = new String[]{m_head_gid};
		db.delete("transfer_item_sale", "s_head_gid =? ", args);
		db.close();
	};
	
	/**
	 * Update-only save by s_gid: it stamps the user, org, company, team, upload fields and save
	 * time. It returns the number of updated rows, and 0 when no head has the gid or the user or
	 * org is empty.
	 */
	long InsertPosHeadByGID(String strGid , ContentValues cv) {
		
		String strUcuacc = _Global.getUserEmail();
		String strOrgcode = _Global.getOrgCode();
		if(strUcuacc.isEmpty() || strOrgcode.isEmpty()){
			return 0;
		}
		long rowIndex = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		String selection = "s_gid = ? ";
		String[] selectionArgs = { strGid };
		Cursor cursor = db.query("transfer_head", null, selection, selectionArgs,null, null, null);
		int countTran = cursor.getCount();
		cv.put("s_cuacc", strUcuacc);
		cv.put("s_orgcode", strOrgcode);
		cv.put("s_company", _Global.getCompanyCode());
		cv.put("s_teamcode", _Global.getTeamCode());
		
		cv = PleaseUploadToCloud(cv);
		cv.put("s_save_milisec", System.currentTimeMillis());
		// only an existing head is updated
		if (countTran > 0) {
			rowIndex = db.update("transfer_head", cv, selection,selectionArgs);
		} 
		
		db.close();
		cursor.close();

		AfterSaveTransaction();
		return rowIndex;
	}
	
	//
	public void resendData(String gid) {
		// Updates the head with only the columns that PleaseUploadToCloud puts into an empty set,
		// then runs the after-save step.
		SQLiteDatabase db = this.getWritableDatabase();
		
		String[] selectionArgs = { gid };
		ContentValues cv = new ContentValues();
		cv = PleaseUploadToCloud(cv);
		db.update("transfer_head", cv, "s_gid =? ", selectionArgs);
		AfterSaveTransaction();
		
		db.close();
	};
	private String getAllColumnPosHeadTemp() {
		// Column list for transfer_head_temp. Unlike the head list, it adds the three image data
		// columns and s_objective, and has no xsact_suffix, s_hasret, message columns or _Global
		// tail columns.
		return 
	   	 		"s_transfer_head_inumber TEXT , " +
	   		 	"s_transfer_head_member_barcode TEXT , " +
	   		 	"s_transfer_head_gperson_code TEXT , " +
	   		 	"s_transfer_head_gperson_name TEXT , " +
	   		 	"s_transfer_head_gperson_branch TEXT , " +
	   		 	"s_transfer_head_gperson_branch_name TEXT , " +
	   		 	"s_transfer_head_gperson_taxid TEXT , " +
	   		 	
	   		 	"s_contact_id TEXT , " +
	   		 	"transfer_head_tid TEXT , " +
	   		 	"s_transfer_head_running INTEGER DEFAULT 0," +
	   		 	"s_transfer_head_vat_rate TEXT DEFAULT \'\'," +
	   		 	"s_transfer_head_vat_type TEXT , " +
	   		 	
	   		 	"s_transfer_head_currency TEXT , " +
	   		 	"s_transfer_head_vat_included TEXT , " +
	   		 	"s_transfer_head_vat_amt TEXT DEFAULT \'\'," +
	   		 	"s_transfer_head_total_earned_amt TEXT DEFAULT \'\'," +
	   		 	"s_transfer_head_total_paid_amt TEXT DEFAULT \'\'," +
	   		 	"s_transfer_head_disc_amt TEXT DEFAULT \'\'," +
	   		 	"transfer_head_month TEXT , " +
	   		 	"transfer_head_year TEXT , " +
	   		 	"transfer_head_date_report TEXT , " +
	   		 	// PAYMENT
	   		 	"s_transfer_head_payment_type TEXT , " +
	   		 	"s_transfer_head_payment_cash TEXT DEFAULT \'\'," +
	   		 	"s_transfer_head_payment_credit TEXT DEFAULT \'\',"+
	   		 	"s_transfer_head_payment_promptpay TEXT DEFAULT \'\'," +
	   		 	"my_transfer_new_or_view TEXT DEFAULT \'\'," +
	   		 	"transfer_head_get_running INTEGER DEFAULT 0,"+
	   		 	"s_transfer_head_change_amt TEXT DEFAULT \'\'," +
	   		 	
	   		 	"s_transfer_head_credit_card TEXT , " +
	   		 	"s_transfer_head_id_card TEXT , " +
	   		 	"s_transfer_head_otp_promptpay TEXT , " +
	   		 	"s_transfer_head_gperson_qrcode TEXT , " +
	   		 	"s_transfer_head_customer_image TEXT , " +
	   		 	"s_transfer_head_transfer_image TEXT , " +
	   		 	"transfer_head_main_image_data TEXT , " +
	   		 	"transfer_head_customer_image_data TEXT , " +
	   		 	"transfer_head_transfer_image_data TEXT , " +
	   		 	"s_transfer_head_discount_percent TEXT DEFAULT \'\'," +
	   		 	"s_transfer_head_discount_number TEXT DEFAULT \'\'," +
	   		 	
	   		 	"s_transfer_head_req_qty TEXT , " +
	   		 	"s_transfer_head_approve_qty TEXT DEFAULT \'\',"+
	   		 	"s_transfer_head_is_approve TEXT DEFAULT \'0\', " +
	   		 	"s_transfer_head_cuacc TEXT , " +

	   		 	"s_transfer_head_so_ref_number TEXT , " +
	   		 	"s_transfer_head_so_ref_gid TEXT , " +
	   		 	
	   		 	"s_transfer_head_reserv_ref_gid TEXT , " +
	   		 	"s_transfer_head_reserv_ref_number TEXT , " +
	   		 	"s_transfer_head_reserv_row_prod TEXT , " +
	   		 	"s_transfer_head_reserv_max_qty TEXT , " +
	   		 	"s_transfer_head_reserv_qty TEXT , " +
	   		 	
	   		 	
	   		 	"s_transfer_head_sale_ja_lot TEXT , " +
		  	 	"s_transfer_head_sale_po_qty TEXT , "+
	   		 	"s_transfer_head_sale_po_list TEXT , "+
	   		 	"s_transfer_head_sale_approve_po_list TEXT , "+
	   		 	"s_transfer_head_sale_approve_po_qty TEXT , "+
	   		 	"s_objective TEXT , "+
	   		 	"_id INTEGER PRIMARY KEY AUTOINCREMENT )";
		
	}
}
