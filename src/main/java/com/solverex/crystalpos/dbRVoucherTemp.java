/*
 * Keeps a local SQLite working copy of one voucher head and its item lines for a point-of-sale
 * flow. Every query is scoped to the current org code and, mostly, to the buy_new_or_view marker:
 * an empty string marks the entry being built, and "V" marks rows loaded for viewing. Head writers
 * count the org's head rows and then update the single row, insert when there is none, or delete
 * them all and insert one. Item writers find an item by barcode and either accumulate or replace
 * its quantity. Cursor-returning methods position at the first row, and the caller owns the
 * returned cursor.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class dbRVoucherTemp extends SQLiteOpenHelper {
	
	// Database Version
	private static final int DATABASE_VERSION = 2;
	// Database Name
	private static final String DATABASE_NAME = "crytal_RVOUCHER_temp";

	
	/**
	 * Context passed to the constructor and kept for the helper's lifetime.
	 */
	Context ctx;

	public dbRVoucherTemp(Context ctx) {
		// Any change to the version passed here makes SQLiteOpenHelper call onUpgrade, which drops
		// both tables, so every row stored here is lost on such a change.
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		this.ctx = ctx;
	}

	/**
	 * Builds both tables. The text from _Global.GenCreateDbCommonString is followed directly by
	 * column definitions, and each table ends with the shared tail columns and an autoincrement
	 * _id. The rest of this class relies on _id being a stable, increasing key for ORDER BY and
	 * for single-row updates. Quantity, price and amount columns are TEXT with an empty default,
	 * so numeric values written later are stored as text under SQLite type affinity.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// //////////////// TABLE Header  ///////////////////////
		db.execSQL(_Global.GenCreateDbCommonString("rvoucher_head", "xsact", "rvoucher") +
				"s_rvoucher_head_inumber TEXT , " +
				"s_rvoucher_head_member_barcode TEXT , " +
				"s_rvoucher_head_gperson_code TEXT , " +
				"s_rvoucher_head_gperson_name TEXT , " +
				"s_rvoucher_head_gperson_branch TEXT , " +
				"s_rvoucher_head_gperson_branch_name TEXT , " +
				"s_rvoucher_head_gperson_taxid TEXT , " +
				"rvoucher_head_tid TEXT , " +
				"s_rvoucher_head_running INTEGER DEFAULT 0," +
				"s_rvoucher_head_vat_rate TEXT DEFAULT ''," +
				"s_rvoucher_head_vat_type TEXT , " +
				"s_rvoucher_head_currency TEXT , " +
				"s_rvoucher_head_vat_included TEXT , " +
				"s_rvoucher_head_vat_amt TEXT DEFAULT ''," +				
				"s_rvoucher_head_total_earned_amt TEXT DEFAULT ''," +
				"s_rvoucher_head_total_paid_amt TEXT DEFAULT ''," +
				"s_rvoucher_head_disc_amt TEXT DEFAULT ''," +
				"rvoucher_head_month TEXT , " +
				"rvoucher_head_year TEXT , " +
				"s_rvoucher_head_date_report TEXT , " +
				"s_rvoucher_head_payment_type TEXT , " +
				"s_rvoucher_head_payment TEXT DEFAULT ''," +
				"s_rvoucher_head_payment_credit TEXT DEFAULT ''," +
				"s_rvoucher_head_payment_promptpay TEXT DEFAULT ''," +
				"buy_new_or_view TEXT , " +
				"rvoucher_head_get_running INTEGER DEFAULT 0," +
				"s_rvoucher_head_change TEXT DEFAULT '',"+				
				"rvoucher_head_credit_card TEXT , " +
				"s_rvoucher_head_id_card TEXT , " +
				"s_rvoucher_head_otp_promptpay TEXT , " +
				"s_rvoucher_head_gperson_qrcode TEXT , " +
				"rvoucher_head_main_image_data TEXT , " +
				"s_for_whom TEXT , " +
				"s_rvoucher_head_person_name TEXT , " +

				//////////////// Required tail column //////////////////
				_Global.GenCreateDbTailColumn() +
				///////////////////////////////////////////////////////
				"_id INTEGER PRIMARY KEY AUTOINCREMENT )"
		);
		
		// //////////////// TABLE Items  ///////////////////////
		db.execSQL("CREATE TABLE rvoucher_item(" +
				
				"s_rvoucher_item_barcode TEXT , " +
				"s_rvoucher_item_head_internal_number TEXT , " +
				"s_rvoucher_item_code TEXT , " +
				"s_rvoucher_item_name TEXT , " +
				"s_rvoucher_item_currency TEXT , " +
				"s_rvoucher_item_xsact_type TEXT , " +
				"s_rvoucher_item_seq INTEGER DEFAULT 0,"+
				"s_rvoucher_item_qty TEXT DEFAULT ''," +				
				"s_rvoucher_item_amt TEXT DEFAULT ''," +
				"s_rvoucher_item_price TEXT DEFAULT ''," +
				"rvoucher_item_date_report TEXT , "+
				"s_unitm_code TEXT DEFAULT ''," +				
				"s_unitm_name TEXT DEFAULT ''," +
				"buy_new_or_view TEXT , " +
				
				"s_cuacc TEXT , " +
				"s_orgcode TEXT , " +
				"s_company TEXT , " +
				"s_docdate TEXT , " +
				//////////////// Required tail column //////////////////
				_Global.GenCreateDbTailColumn() +
				///////////////////////////////////////////////////////
				"_id INTEGER PRIMARY KEY AUTOINCREMENT )"
		);

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Items are dropped before heads and both tables are then rebuilt empty, so an upgrade
		// keeps none of the data.
		db.execSQL("DROP TABLE IF EXISTS rvoucher_item");
		db.execSQL("DROP TABLE IF EXISTS rvoucher_head");
		onCreate(db);
	}
	
	/**
	 * Reads the live column list of the head table and, for old versions up to 112, adds two TEXT
	 * columns only when they are absent. This makes the step repeatable without a duplicate-column
	 * error.
	 */
	private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Holds every current head column name joined with commas, and alterColumn searches this
		// text for the new column's name.
		String columns = "";
		List<String> columnList;
		
		columnList = GetColumns(db, "rvoucher_head");
		columns=join(columnList,","); //header

		if (oldVersion<=112) {
			alterColumn(db,"rvoucher_head","s_main_image"," TEXT ",columns);
		    alterColumn(db,"rvoucher_head","s_file_attachments"," TEXT ",columns);
		}
	}
	
	/**
	 * Presence is a substring test on the joined name list, so any existing column whose name
	 * contains the given name also counts as present. For example, a column named "s_main_image_x"
	 * would stop "s_main_image" from being added. The type text is appended directly after the
	 * column name, so it must start with a space, as the callers' " TEXT " does.
	 */
	private void alterColumn(SQLiteDatabase db, String table, String column, String type, String columns) {
		if (columns.indexOf(column) == -1) {
            db.execSQL( "ALTER TABLE " +table +" ADD COLUMN " +column +type );
		}
	}
	
	/**
	 * Column names come from the statement, not from any row, so the list is complete even for an
	 * empty table; "limit 1" only keeps the query small. If the query throws, for example because
	 * the table does not exist, the result is null.
	 */
	public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
	    List<String> ar = null;
	    Cursor c = null;
	    try {
	        c = db.rawQuery("select * from " + tableName + " limit 1", null);
	        if (c != null) {
	            ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	    	// The cursor is closed on every path, including after an exception, so only the copied
	    	// name list escapes this method.
	    	if (c != null)
	    		c.close();
	    }
	    return ar;
	}	
	
	/**
	 * Joins the list in order with the delimiter placed only between entries. For example,
	 * ["a","b","c"] with "," gives "a,b,c", and an empty list gives "". The list must not be null.
	 */
	public static String join(List<String> list, String delim) {

	    StringBuilder buf = new StringBuilder();
	    int num = list.size();
	    for (int i = 0; i < num; i++) {
	        if (i != 0)
	            buf.append(delim);
	        buf.append(list.get(i));
	    }
	    return buf.toString();
	}
	
	

	//////////////////////////////////////POS-PAYMENT///////////////////////////
	public Cursor getPosPayment() {
		 // Returns the head rows of the entry being built (empty marker) for the current org. The
		 // caller gets a cursor already on its first row, or on no row when the result is empty.
		 String selectQuery = "SELECT * FROM rvoucher_head WHERE buy_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
		 SQLiteDatabase db = this.getWritableDatabase();	    	    
	     Cursor cursor = db.rawQuery(selectQuery, null);
	     cursor.moveToFirst();		
		db.close();
		return cursor;
	}
	public Cursor getPosPaymentView() {
		// Same as getPosPayment but for heads loaded for viewing, marked "V".
		String selectQuery = "SELECT * FROM rvoucher_head WHERE buy_new_or_view = \"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
		SQLiteDatabase db = this.getWritableDatabase();	    	    
		Cursor cursor = db.rawQuery(selectQuery, null);
	    cursor.moveToFirst();		
		db.close();
		return cursor;
	}


	////////////////////////////////////////POS HEAD////////////////////////////
	public Cursor getPosHead() {
		 // The filter is org only, with no marker, so a viewed "V" head also counts as existing
		 // and prevents the default head below from being created.
		 String selectQuery = "SELECT * FROM rvoucher_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
		 SQLiteDatabase db = this.getWritableDatabase();	    	    
	     Cursor cursor = db.rawQuery(selectQuery, null);
	     cursor.moveToFirst();		
	     // no head yet: create a default one
	     if (cursor.getCount()==0) {
	    	 // When the org has no head yet, a head is created with the fixed default customer
	    	 // code, barcode and name, the empty marker, the org code and the user email.
	    	 ContentValues cv = new ContentValues();    	    		    	    		    	    		    	    	
	    		 cv.put("s_rvoucher_head_gperson_code", "0000000000000");
	    		 cv.put("s_rvoucher_head_member_barcode", "0000000000000");
	    		 cv.put("buy_new_or_view", "");
	    		 cv.put("s_rvoucher_head_gperson_name", "ลูกค้าตัวอย่าง");
	    		 cv.put("s_orgcode", _Global.getOrgCode());
	    		 cv.put("s_cuacc", _Global.getUserEmail());

	    		db.insert("rvoucher_head", null, cv);
	    		
	    		// The query runs again after the insert so the returned cursor contains the new
	    		// default row rather than the empty result of the first query.
	    		cursor.close();
	    		cursor = db.rawQuery(selectQuery, null);
	    	    cursor.moveToFirst();		
	     }
		db.close();
		return cursor;
	}
	
	public Cursor getPOSItems() {
		ContentValues values = new ContentValues();
        // Current-entry items for the org, ordered by _id, which gives insertion order.
        String selectQuery = "SELECT * FROM rvoucher_item WHERE buy_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" ORDER BY _id";
        SQLiteDatabase db = this.getReadableDatabase();	    	    
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        db.close();
		return cursor;

	}
	public Cursor getPOSItemsView() {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = this.getReadableDatabase();
		// Viewed items for the org, ordered by _id. The org code and marker are bound as arguments
		// here instead of being built into the SQL text.
		Cursor cursor = db.query("rvoucher_item", null, "s_orgcode =? AND buy_new_or_view =?", new String[] {_Global.getOrgCode(), "V"}, null, null, "_id", null);
		cursor.moveToFirst();
		db.close();
		return cursor;

	}
	

//get quantity of the items
	public Cursor getPOSItemsQty(String strBarcode) {
		// Matches the barcode within the org whatever the marker, so the cursor can hold both
		// current and viewed rows for that barcode.
		String selectQuery = "SELECT * FROM rvoucher_item WHERE s_rvoucher_item_barcode = ? AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(strBarcode)});
		cursor.moveToFirst();
		db.close();
		return cursor;
	}

	/**
	 * Lowers the stored quantity by exactly one. For example, a stored "3" becomes 2.0, which the
	 * TEXT column keeps as "2.0". Nothing stops the value from going to zero or below. At least
	 * one row with this barcode must exist in the org, because the quantity is read from the first
	 * row without checking the count.
	 */
	public void updateQty(String strBarcode) {
		SQLiteDatabase db = this.getWritableDatabase();

		// The projection map lists each allowed column mapped to itself. Because query is called
		// with a null projection, the cursor returns exactly these columns.
		Map<String,String> projectionMap = new HashMap<String,String>();
		projectionMap.put("_id","_id");
		projectionMap.put("s_rvoucher_item_qty","s_rvoucher_item_qty");
		projectionMap.put("s_rvoucher_item_barcode","s_rvoucher_item_barcode");
		projectionMap.put("s_orgcode","s_orgcode");
		projectionMap.put("s_cuacc","s_cuacc");

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("rvoucher_item");
		queryBuilder.setProjectionMap(projectionMap);
		queryBuilder.appendWhere("s_rvoucher_item_barcode = ");
		// appendWhereEscapeString quotes the barcode as an SQL string literal, so it can be joined
		// into the WHERE text directly.
		queryBuilder.appendWhereEscapeString(String.valueOf(strBarcode));
		queryBuilder.appendWhere(" AND s_orgcode = \"" + _Global.getOrgCode() + "\"");

		Cursor cursor = queryBuilder.query(db, null, null, null, null, null, "_id", null);
		cursor.moveToFirst();

		// Only the first matching row by _id is read, but its decremented value is written to
		// every row the update's WHERE clause matches.
		Double qty = cursor.getDouble(cursor.getColumnIndex("s_rvoucher_item_qty"));
		Double newQty = qty - 1;

		ContentValues values = new ContentValues();
		values.put("s_rvoucher_item_qty",newQty);
		db.update("rvoucher_item",values, "s_rvoucher_item_barcode =? AND s_orgcode =?", new String[] {strBarcode, _Global.getOrgCode()});
		cursor.close();
		db.close();

	}


	/**
	 * Sets the unit price on every row with this barcode in the current org, with no marker filter
	 * and no change to quantity.
	 */
	public void updatePrice(String strBarcode, double unit_price) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("s_rvoucher_item_price", unit_price);
		db.update("rvoucher_item", values, "s_rvoucher_item_barcode =? AND s_orgcode =?", new String[]{strBarcode, _Global.getOrgCode()});
		db.close();
	}

	

	/**
	 * Sets price and unit code and name together for the barcode within the org. The query and
	 * cursor below are not used to build the update; the update's WHERE clause alone selects the
	 * rows.
	 */
	public void updatePrice(String strBarcode, double unit_price, String s_unitm_code, String s_unitm_name) {
		SQLiteDatabase db = this.getWritableDatabase();

		Map<String, String> projectionMap = new HashMap<String, String>();
		projectionMap.put("_id", "_id");
		projectionMap.put("s_rvoucher_item_price", "s_rvoucher_item_price");
		projectionMap.put("s_rvoucher_item_barcode", "s_rvoucher_item_barcode");
		projectionMap.put("s_unitm_code", "s_unitm_code");
		projectionMap.put("s_unitm_name", "s_unitm_name");
		projectionMap.put("s_orgcode", "s_orgcode");
		projectionMap.put("s_cuacc", "s_cuacc");
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("rvoucher_item");
		queryBuilder.setProjectionMap(projectionMap);
		queryBuilder.appendWhere("s_rvoucher_item_barcode = ");
		queryBuilder.appendWhereEscapeString(String.valueOf(strBarcode));
		queryBuilder.appendWhere(" AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
		Cursor cursor = queryBuilder.query(db, null, null, null, null, null, "_id", null);
		cursor.moveToFirst();
		ContentValues values = new ContentValues();
		values.put("s_rvoucher_item_price", unit_price);
		values.put("s_unitm_code", s_unitm_code);
		values.put("s_unitm_name", s_unitm_name);
		db.update("rvoucher_item", values, "s_rvoucher_item_barcode =?  AND s_orgcode =?", new String[]{strBarcode, _Global.getOrgCode()});
		cursor.close();
		db.close();
	}
	
	public Cursor getPOSHead() {
		// Viewed heads for the org, in _id order; unlike getPosHead this never creates a row.
		String selectQuery = "SELECT * FROM rvoucher_head WHERE buy_new_or_view = \"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" ORDER BY _id";
		SQLiteDatabase db = this.getReadableDatabase();	    	    
		Cursor cursor = db.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		db.close();
		return cursor;
		
	}
	
	/**
	 * Writes the payment type, card, ID-card and OTP fields into the org's head and resets its
	 * marker to empty, which also turns a viewed head back into the current one.
	 */
	public void updatePosPayment(String strPaymentType, String strCreditCard, String strIdCard, String strOtp) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		Map<String,String> projectionMap = new HashMap<String,String>();
		projectionMap.put("_id","_id");		
		projectionMap.put("s_rvoucher_head_payment_type","s_rvoucher_head_payment_type");		
		projectionMap.put("rvoucher_head_credit_card","rvoucher_head_credit_card");
		projectionMap.put("s_rvoucher_head_id_card","s_rvoucher_head_id_card");
		projectionMap.put("buy_new_or_view","buy_new_or_view");  		
		projectionMap.put("s_rvoucher_head_otp_promptpay","s_rvoucher_head_otp_promptpay");
		projectionMap.put("s_cuacc","s_cuacc");
		projectionMap.put("s_orgcode","s_orgcode");
		
				  
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("rvoucher_head");	
		queryBuilder.setProjectionMap(projectionMap);		
		queryBuilder.appendWhere("s_orgcode = \""+_Global.getOrgCode()+"\"");
		
		Cursor cursor = queryBuilder.query(db, null, null, null, null, null, "_id", null);

		String strWhere  = "_id=?";
		ContentValues values = new ContentValues();
		values.put("s_rvoucher_head_payment_type", strPaymentType);
		values.put("rvoucher_head_credit_card", strCreditCard);
		values.put("s_rvoucher_head_id_card", strIdCard);
		values.put("s_rvoucher_head_otp_promptpay", strOtp);
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_orgcode", _Global.getOrgCode());
		values.put("buy_new_or_view", "");

		// The number of the org's head rows decides the write. With one row, it is updated by its
		// _id. With none, a row is inserted. With two or more, all of the org's heads are deleted
		// and one row is inserted, so duplicates do not survive this call.
		switch (cursor.getCount()) {
		case 1:   // just update
			cursor.moveToFirst();			
			String[] args1 = { cursor.getString(cursor.getColumnIndex("_id")) };
    		db.update("rvoucher_head", values, strWhere, args1);
			break;
		case 0:	  // insert
			db.insert("rvoucher_head", null, values);
			break;
		default:  // maybe multiple -- delete all and insert
			db.delete("rvoucher_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
			db.insert("rvoucher_head", null, values);
			break;
		}		

		// The cursor is only used for its count and the first row's _id, so it is closed once the
		// write is done.
		db.close();   	    	  
		cursor.close();	  
	}
	
	/**
	 * Fills the customer fields of the org's head, stamps s_docdate with _Global.CurrentDbDate and
	 * resets the marker to empty. It then writes with the same one-row update, insert, or
	 * delete-and-insert rule as updatePosPayment.
	 */
	public void updatePosHead(String strInternal, String strGpersonCode, String strBarcode, 
			String strMember, String strTax, String strBranch, String strBranchName, Bundle bundle) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		//update the record
		// get current date
		String strCurrentDate = _Global.CurrentDbDate(0, 0, 0);
		
		ContentValues values = new ContentValues();
		// The internal number is written only when it is given, so passing null leaves whatever
		// value is already stored.
		if ( strInternal != null ) // how? replace?
			values.put("s_rvoucher_item_head_internal_number", strInternal);
		// Both the member barcode and the customer code columns take strBarcode.
		values.put("s_rvoucher_head_member_barcode", strBarcode);
		values.put("s_rvoucher_head_gperson_code", strBarcode);
		values.put("s_rvoucher_head_gperson_name", strMember);
		values.put("s_rvoucher_head_gperson_taxid", strTax);
		values.put("s_rvoucher_head_gperson_branch", strBranch);
		values.put("s_rvoucher_head_gperson_branch_name", strBranchName);
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_rvoucher_head_gperson_branch_name", strBranchName);
		values.put("buy_new_or_view", "");
		values.put("s_docdate", strCurrentDate);
		
		Cursor cursor1 = db.rawQuery("SELECT * FROM rvoucher_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		String strWhere  = "_id=?";	
		// The head count is taken over the whole org, not just empty-marker rows, so a viewed head
		// is overwritten in place or cleared together with the others.
		switch (cursor1.getCount()) {
		case 1:   // just update
			cursor1.moveToFirst();			
			String[] args1 = { cursor1.getString(cursor1.getColumnIndex("_id")) };
    		db.update("rvoucher_head", values, strWhere, args1);
			break;
		case 0:	  // insert
			db.insert("rvoucher_head", null, values);
			break;
		default:  // maybe multiple -- delete all and insert
			db.delete("rvoucher_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
			db.insert("rvoucher_head", null, values);
			break;
		}		

		db.close();
		cursor1.close();
	}
	
	/**
	 * Same as the variant without strManBase, and it also stores strManBase in s_contact_id.
	 */
	public void updatePosHead(String strInternal, String strGpersonCode, String strBarcode, 
			String strMember, String strTax, String strBranch, String strBranchName, Bundle bundle, String strManBase) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		//update the record
		// get current date
		String strCurrentDate = _Global.CurrentDbDate(0, 0, 0);
		
		ContentValues values = new ContentValues();
		if ( strInternal != null ) // how? replace?
			values.put("s_rvoucher_item_head_internal_number", strInternal);
		values.put("s_contact_id", strManBase);
		values.put("s_rvoucher_head_member_barcode", strBarcode);
		values.put("s_rvoucher_head_gperson_code", strBarcode);
		values.put("s_rvoucher_head_gperson_name", strMember);
		values.put("s_rvoucher_head_gperson_taxid", strTax);
		values.put("s_rvoucher_head_gperson_branch", strBranch);
		values.put("s_rvoucher_head_gperson_branch_name", strBranchName);
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_rvoucher_head_gperson_branch_name", strBranchName);
		values.put("buy_new_or_view", "");
		values.put("s_docdate", strCurrentDate);
		
		Cursor cursor1 = db.rawQuery("SELECT * FROM rvoucher_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		String strWhere  = "_id=?";	
		switch (cursor1.getCount()) {
		case 1:   // just update
			cursor1.moveToFirst();			
			String[] args1 = { cursor1.getString(cursor1.getColumnIndex("_id")) };
    		db.update("rvoucher_head", values, strWhere, args1);
			break;
		case 0:	  // insert
			db.insert("rvoucher_head", null, values);
			break;
		default:  // maybe multiple -- delete all and insert
			db.delete("rvoucher_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
			db.insert("rvoucher_head", null, values);
			break;
		}		

		db.close();
		cursor1.close();
	}

	/**
	 * Same as the strManBase variant, and it also stores strQrCode in
	 * s_rvoucher_head_gperson_qrcode.
	 */
	public void updatePosHead(String strInternal, String strGpersonCode, String strBarcode, 
			String strMember, String strTax, String strBranch, String strBranchName, Bundle bundle, String strManBase, String strQrCode) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		//update the record
		// get current date
		String strCurrentDate = _Global.CurrentDbDate(0, 0, 0);
		
		ContentValues values = new ContentValues();
		if ( strInternal != null ) // how? replace?
			values.put("s_rvoucher_item_head_internal_number", strInternal);
		values.put("s_contact_id", strManBase);
		values.put("s_rvoucher_head_member_barcode", strBarcode);
		values.put("s_rvoucher_head_gperson_code", strBarcode);
		values.put("s_rvoucher_head_gperson_name", strMember);
		values.put("s_rvoucher_head_gperson_taxid", strTax);
		values.put("s_rvoucher_head_gperson_branch", strBranch);
		values.put("s_rvoucher_head_gperson_branch_name", strBranchName);
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_rvoucher_head_gperson_qrcode", strQrCode);
		values.put("buy_new_or_view", "");
		values.put("s_docdate", strCurrentDate);
		
		// The same one-row, zero-row and many-row rule as the other head writers keeps at most one
		// head per org after this call.
		Cursor cursor1 = db.rawQuery("SELECT * FROM rvoucher_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		String strWhere  = "_id=?";	
		switch (cursor1.getCount()) {
		case 1:   // just update
			cursor1.moveToFirst();			
			String[] args1 = { cursor1.getString(cursor1.getColumnIndex("_id")) };
    		db.update("rvoucher_head", values, strWhere, args1);
			break;
		case 0:	  // insert
			db.insert("rvoucher_head", null, values);
			break;
		default:  // maybe multiple -- delete all and insert
			db.delete("rvoucher_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
			db.insert("rvoucher_head", null, values);
			break;
		}		

		db.close();
		cursor1.close();
	}

	/**
	 * Adds or updates the item line for a barcode within the current org, among draft lines only.
	 * With ADD_QUANTITY equal to 1, iQty is added to the stored quantity; with any other value it
	 * replaces the stored quantity. The org, user, company, unit fields and the empty marker are
	 * written on both paths.
	 */
	public void AddPosItem( final String strBarcode, final String strName, 
			int ADD_QUANTITY, Double iQty,	Double iPrice, String s_unitm_code, String s_unitm_name, Bundle b) {
		SQLiteDatabase db = this.getWritableDatabase();

		Map<String,String> projectionMap = new HashMap<String,String>();
		projectionMap.put("_id","_id");
		projectionMap.put("s_rvoucher_item_barcode","s_rvoucher_item_barcode");
		projectionMap.put("s_rvoucher_item_name","s_rvoucher_item_name");
		projectionMap.put("s_rvoucher_item_qty","s_rvoucher_item_qty");
		projectionMap.put("s_rvoucher_item_price","s_rvoucher_item_price");
		projectionMap.put("s_unitm_code","s_unitm_code");
		projectionMap.put("s_unitm_name","s_unitm_name");
		projectionMap.put("s_orgcode","s_orgcode");
		projectionMap.put("s_cuacc","s_cuacc");
		projectionMap.put("s_company","s_company");
		projectionMap.put("buy_new_or_view","buy_new_or_view");		  
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("rvoucher_item");
		queryBuilder.setProjectionMap(projectionMap);
		queryBuilder.appendWhere("s_rvoucher_item_barcode = ");
		// The barcode is escaped as a literal here, and the org code is appended unescaped in the
		// next clause.
		queryBuilder.appendWhereEscapeString(String.valueOf(strBarcode));
		queryBuilder.appendWhere(" AND s_orgcode = \""+_Global.getOrgCode() + "\" AND buy_new_or_view = \"\"");
		
		Cursor cursor = queryBuilder.query(db, null, null, null, null, null, "_id", null);

		ContentValues cv = new ContentValues();
		cv.put("s_orgcode",_Global.getOrgCode() );
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_company", _Global.getCompanyCode());
		cv.put("s_unitm_code", s_unitm_code);
		cv.put("s_unitm_name", s_unitm_name);
	    cv.put("buy_new_or_view","");
		Double iCurQty = 0.0;
		Double dQty = 0.0;
		// A null iQty counts as zero, so an update that adds nothing leaves the quantity as it
		// was, while an update that replaces sets it to zero.
		if (iQty != null) {
			dQty = iQty;
		}

	    

		String strWhere  = "_id=?";
        int rowCount	 = cursor.getCount();
	
		// Only zero or one matching row leads to a write; with two or more rows for the barcode
		// neither case runs and nothing is stored.
		switch (rowCount) {
		case 1:   // just update		
	    	cursor.moveToFirst();			
			String[] args1 = { Integer.toString( cursor.getInt(cursor.getColumnIndex("_id")) ) };
			// Worked example: with a stored 2.0 and iQty 3.0, ADD_QUANTITY 1 stores 5.0 and any
			// other ADD_QUANTITY stores 3.0.
			iCurQty = cursor.getDouble( cursor.getColumnIndex("s_rvoucher_item_qty") );
			
			if (ADD_QUANTITY == 1)  // add to the current quantity
				dQty = iCurQty + dQty;
			
        	cv.put("s_rvoucher_item_qty", dQty);      
        	// A null price leaves the existing price unchanged on update.
        	if (iPrice != null) {
        		cv.put("s_rvoucher_item_price", iPrice);	
        	}        	
        	cv.put("s_rvoucher_item_name", strName);        
			int iRet = db.update("rvoucher_item", cv, strWhere, args1);		
			// update returns the number of changed rows, so zero rows means the line was not
			// saved, and a message is set through _Global.
			if (iRet<1) _Global.setStrToastMsg2("Error on save pos item in temp");
			break;
        
		case 0:			
		    cv.put("s_rvoucher_item_barcode", strBarcode);        
		    cv.put("s_rvoucher_item_name", strName);        
			cv.put("s_rvoucher_item_qty" ,dQty);
			if (iPrice != null) {
				cv.put("s_rvoucher_item_price", iPrice);	
			} else {
				// A new line with no price is stored with price 0.0 so the column is never left at
				// its empty default.
				cv.put("s_rvoucher_item_price", 0.0);	
			}			        
			int iRet2 =(int) db.insert("rvoucher_item", null, cv);
			// insert returns -1 on failure, which is below 1 and sets the same message as a failed
			// update.
			if (iRet2<1) _Global.setStrToastMsg2("Error on save pos item in temp");
			break;
		}
			db.close();
			cursor.close();

	}
		
	

    // Get Table rowCount - Quick Version
    public int getPosItemRowCount() {
        // Counts current item rows for the org, not summed quantities. Because AddPosItem keeps
        // one row per barcode, this is the number of distinct barcodes in the entry being built.
        String selectQuery = "SELECT * FROM rvoucher_item WHERE buy_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getReadableDatabase();	    	    
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        int rowcount = cursor.getCount();
        db.close();
        cursor.close();
        
        return rowcount;
    }
	  
    // Deleting items with the given barcode
    public void deleteItem(final String strBarcode) {
        // Removes every row with this barcode in the current org, under both markers.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("rvoucher_item", "s_rvoucher_item_barcode=? AND s_orgcode =?", new String[] {String.valueOf(strBarcode), _Global.getOrgCode()});        
        db.close();

    }

    public void deleteAllItem() {
        // Clears the whole item table for every org and marker, and leaves heads untouched.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("rvoucher_item", null, null);        
        db.close();

    }
	  
	// Deleting the current (non-view) records
	public void resetTables() {
        // Removes only the current-entry rows (empty marker) of this org from both tables, keeping
        // its viewed "V" rows.
        SQLiteDatabase db = this.getWritableDatabase();	      
        // Delete items
        db.delete("rvoucher_item", "buy_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        // Delete customer        
        db.delete("rvoucher_head", "buy_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        
        db.close();
    }
	
	public void resetView() {
        // The reverse of resetTables: removes only this org's viewed "V" rows and keeps the entry
        // being built.
        SQLiteDatabase db = this.getWritableDatabase();	      
        // Delete items
        db.delete("rvoucher_item", "buy_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        // Delete customer        
        db.delete("rvoucher_head", "buy_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        
        db.close();
    }

	
	/**
	 * Inserts the caller's values as given. The view readers only find the row if the caller has
	 * set s_orgcode to the current org and buy_new_or_view to "V".
	 */
	public void getViewItemsPos(ContentValues cv) {
		 SQLiteDatabase db = this.getWritableDatabase();
		 db.insert("rvoucher_item", null, cv);
		 db.close();
	}
    
    /**
     * Inserts a head row exactly as the caller built it, under the same org and marker rule as
     * getViewItemsPos.
     */
    public void getViewHeadPos(ContentValues cv) {
   	 SQLiteDatabase db = this.getWritableDatabase();  
	 db.insert("rvoucher_head", null, cv);   
	 db.close();
   }
    
    /**
     * Adds the user email, the org code and the empty marker to the caller's ContentValues, so the
     * caller's object is changed. It then applies the same one-row update, insert, or
     * delete-and-insert rule as the other head writers.
     */
    public void updatePosImage(ContentValues cv) {
    	SQLiteDatabase db = this.getWritableDatabase();
 		//update the record
   		cv.put("s_cuacc", _Global.getUserEmail());
 		cv.put("s_orgcode", _Global.getOrgCode());
 		cv.put("buy_new_or_view", "");
 		
 		Cursor cursor1 = db.rawQuery("SELECT * FROM rvoucher_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
 		String strWhere  = "_id=?";	
 		// A second head for the org is removed here along with the first, so any columns set only
 		// on the old rows are lost.
 		switch (cursor1.getCount()) {
 		case 1:   // just update
 			cursor1.moveToFirst();			
 			String[] args1 = { cursor1.getString(cursor1.getColumnIndex("_id")) };
     		db.update("rvoucher_head", cv, strWhere, args1);
 			break;
 		case 0:	  // insert
 			db.insert("rvoucher_head", null, cv);
 			break;
 		default:  // maybe multiple -- delete all and insert
 			db.delete("rvoucher_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
 			db.insert("rvoucher_head", null, cv);
 			break;
 		}		

 		db.close();   
 		cursor1.close();
    }


}
