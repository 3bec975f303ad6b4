/*
 * Keeps a local SQLite store of documents as a header table, broken_head, and a line table,
 * broken_item, linked by the header number that each line holds in
 * s_broken_item_head_internal_number. A version change rebuilds both tables: onUpgrade copies
 * every row into two backup tables, drops the live tables and calls onCreate, which recreates
 * them, copies the backups back and drops the backups. Headers are written by InsertPosHead,
 * updateHeader, CancelPos and ClosePos, and the status column s_addchgdelcancel decides which
 * report a header counts in: "" for live totals, "cancel" for void totals. Most read methods share
 * the inherited boolDbBusy flag, polling it once a second until it is clear, holding it for the
 * query, and returning an open cursor that the caller must close. Many queries are scoped by the
 * org, company and user that _Global currently holds.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

public class dbBroken extends dbKlass {
	/**
	 * Raising this number makes every existing install run onUpgrade, which rebuilds both tables
	 * from backups whatever the old version was.
	 */
	private static final int DATABASE_VERSION = 8;
	private static final String DATABASE_NAME = "shopfloor_broken";
	Context ctx;
	/**
	 * Sets the inherited table settings: the head table name, the line table list, the key column
	 * lines use to point at their head, and the name parts that onCreate and onUpgrade pass to
	 * _Global.GenCreateDbCommonString.
	 */
	public dbBroken(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		String[] strT = new String[] {"broken_item"};
		String[] strA = new String[] {"s_broken_item_seq"};
		setRelation(strT,strA);
		
		this.ctx = context;
		this.strTableName = "broken_head";
		this.strFK = "s_broken_item_head_internal_number";
		this.strItemList = new String[] {"broken_item"};
		this.strCommonTableName = "broken";
		this.strTableType = "xsact";
		
	}
	/**
	 * Scratch copies of broken_head and broken_item: onUpgrade fills them, and onCreate drains
	 * them into the new tables and then drops them.
	 */
	private final String TB_BACKUP1 = "tb_backup1";
	private final String TB_BACKUP2 = "tb_backup2";
	@Override
	public void onCreate(SQLiteDatabase db) {
		ContentValues cv;
		// The column list ends with "_id ... )", so the common prefix only has to supply the
		// statement's opening part.
		String strSQL = _Global.GenCreateDbCommonString(this.strTableName,this.strTableType,this.strCommonTableName) + this.getAllColumnPosHead();
		db.execSQL(strSQL);
		// On a fresh install neither backup table exists, so both copy steps are skipped and only
		// the empty tables are made.
		if(_gb.isTableExists(db, TB_BACKUP1)){
    		Cursor c =  db.query (TB_BACKUP1, null, null, null, null, null, null);
    		// The cursor is closed after the copy, whether or not the backup has rows.
    		if (c.moveToFirst()) { 
    			do {
    				cv = new ContentValues();
    				DatabaseUtils.cursorRowToContentValues(c, cv);
    				// removeColNotUse filters each backed-up row before it is inserted into the
    				// new schema.
    				cv = removeColNotUse(cv);
    				// Head rows drop their old _id so AUTOINCREMENT numbers them afresh, for
    				// example three restored rows with ids 5, 9 and 12 come back as new
    				// consecutive ids.
    				cv.remove("_id");
    				db.insert(this.strTableName, null , cv);
    			} while(c.moveToNext());
    		}
    		c.close();
    	}
		
		// Unlike the head table, the line table is made with a plain CREATE TABLE and no common
		// prefix.
		strSQL = "CREATE TABLE broken_item(" + this.getAllColumnPosItem();
		db.execSQL(strSQL);
		if(_gb.isTableExists(db, TB_BACKUP2)){
    		Cursor c =  db.query (TB_BACKUP2, null, null, null, null, null, null);
    		if (c.moveToFirst()) { 
    			do {
    				cv = new ContentValues();
    				DatabaseUtils.cursorRowToContentValues(c, cv);
    				cv = removeColNotUse(cv);
    				// Line rows keep their old _id; a row whose s_gid duplicates one already
    				// restored breaks the UNIQUE rule, and SQLiteDatabase.insert then returns -1
    				// and that row is not restored.
    				db.insert("broken_item", null , cv);
    			} while(c.moveToNext());
    		}
    		c.close();
    	}
		
		// The backups are dropped only after both restores have run, so the scratch tables never
		// outlive a rebuild.
		db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
		db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
	}
	
	
	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String strSQL = "";
		Cursor c ;
		ContentValues cv;
		// Any backup left over from an earlier run is dropped first, so the copy below starts from
		// an empty table.
		db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
		//backup table 1
		strSQL = _Global.GenCreateDbCommonString(TB_BACKUP1,this.strTableType,this.strCommonTableName) + this.getAllColumnPosHead();
		db.execSQL(strSQL);
		c =  db.query (this.strTableName, null, null, null, null, null, null);
		if (c.moveToFirst()) { 
			do {
				cv = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(c, cv);
				db.insert(TB_BACKUP1, null , cv);
			} while(c.moveToNext());
		}
		c.close();
		
		//backup table 2
		db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
		// Backup line table built from the same column list as broken_item.
		strSQL = "CREATE TABLE "+TB_BACKUP2+"(" + this.getAllColumnPosItem();
		db.execSQL(strSQL);
		c =  db.query ("broken_item", null, null, null, null, null, null);
		if (c.moveToFirst()) { 
			do {
				cv = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(c, cv);
				db.insert(TB_BACKUP2, null , cv);
			} while(c.moveToNext());
		}
		c.close();
		// The live tables are dropped only after both backups are filled; onCreate then recreates
		// and refills them.
		db.execSQL("DROP TABLE IF EXISTS broken_item");
		db.execSQL("DROP TABLE IF EXISTS broken_head");
		this.onCreate(db);
	}
	
	/**
	 * Money and rate fields are TEXT, often defaulting to ''; the report SUMs rely on SQLite
	 * turning text into numbers, where '12.50' counts as 12.5 and '' as 0.
	 */
	private String getAllColumnPosHead() {
		String strSQl = "";
		strSQl += "s_broken_head_inumber TEXT , " +
				"broken_head_tid TEXT , " +
				"s_broken_head_running INTEGER DEFAULT 0," +
				"s_broken_head_vat_rate TEXT DEFAULT '',"+
				"s_broken_head_vat_type TEXT , " +
				"s_broken_head_currency TEXT , " +
				"s_broken_head_vat_included TEXT , " +
				"s_broken_head_vat_amt TEXT DEFAULT '',"+
				"s_broken_head_total_earned_amt TEXT , " +
				"s_broken_head_total_paid_amt TEXT DEFAULT '',"+
				"s_broken_head_disc_amt TEXT DEFAULT '',"+
				"broken_head_month TEXT , " +
				"broken_head_year TEXT , " +
				"broken_head_date_report TEXT , " +
				"s_broken_head_payment_type TEXT , " +
				"s_broken_head_payment_cash TEXT DEFAULT '',"+
				"s_broken_head_payment_credit TEXT DEFAULT '',"+
				"s_broken_head_payment_promptpay TEXT DEFAULT '',"+
				"s_broken_head_change_amt TEXT DEFAULT '',"+
				"my_broken_new_or_view TEXT , " +
				"broken_head_get_running INTEGER DEFAULT 0," +
				"s_hasret TEXT , " +
				"s_broken_head_credit_card TEXT , " +
				"s_broken_head_id_card TEXT , " +
				"s_broken_head_otp_promptpay TEXT , " +
				"s_broken_head_customer_image TEXT , " +
				"s_broken_head_transfer_image TEXT , " +
				"s_receive_by TEXT , " +
				"s_broken_head_mo_ref_number TEXT , " +
				"s_broken_head_mo_ref_gid TEXT , " +
				"broken_head_remark TEXT , " +
				"xsact_suffix TEXT , " +
				 _Global.GenCreateDbTailColumn()+
				"s_msg_from TEXT , "+
		        "s_send_msg_to TEXT , "+
		        "s_wht_rate TEXT , "+
		        "s_wht_amt TEXT , "+
		        "s_wht_tax_id TEXT , "+
		        "s_wht_doc TEXT , ";
		// The fragment from _Global.GenCreateDbTailColumn is spliced between definitions ending in
		// ", ", so it must end with a separator too for the statement to parse; _id closes the
		// column list and the parenthesis.
		strSQl +="_id INTEGER PRIMARY KEY AUTOINCREMENT )";
		return strSQl;
	}
	
	private String getAllColumnPosItem() {

		// s_gid is UNIQUE here, so two lines with the same non-null gid cannot both be stored.
		String strSQl = "s_broken_item_barcode TEXT , " +
				"s_broken_item_head_internal_number TEXT , " +
				"s_broken_item_code TEXT , " +
				"s_broken_item_name TEXT , " +
				"s_broken_item_currency TEXT , " +
				"s_broken_item_xsact_type TEXT , " +
				"s_broken_item_seq INTEGER DEFAULT 0," +
				"s_broken_item_qty TEXT DEFAULT ''," +
				"s_broken_item_amt TEXT DEFAULT ''," +
				"s_broken_item_price TEXT DEFAULT ''," +
				"broken_item_date_report TEXT , " +
				"s_gprod_type TEXT DEFAULT '1', " + 
				"s_unitm_code TEXT DEFAULT ''," +
				"s_unitm_name TEXT DEFAULT ''," +
				"my_broken_new_or_view TEXT , " +
				"s_addchgdelcancel TEXT , " +
				"s_orgcode TEXT , " +
				"s_cuacc TEXT , " +
				"s_company TEXT , " +
				"s_msg_from TEXT , "+ 
		        "s_send_msg_to TEXT , "+ 
		        "s_docdate TEXT , " +
				"s_gid TEXT UNIQUE,"  +
				_Global.GenCreateDbTailColumn() +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT )";

		return strSQl;
	}
	
	
	
	/**
	 * Empties both tables for every org and user, lines first; the busy flag is neither checked
	 * nor set.
	 */
	public void resetTables(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("broken_item", null , null);
		db.delete("broken_head", null , null);
		db.close();
	}
	
	int getXsactRunning() {
		int intReturn = 1;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query (
				"broken_head", 
				null, 
				/* selection = */ "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ", 
				/* selectionArgs = */ new String[]{ _Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail() },
				null, 
				null, 
				/* orderBy = */ "s_broken_head_inumber DESC"
		);
		
		int intCounter = c.getCount(); 
		if (intCounter > 0) {
			c.moveToFirst();
			int intRunning = c.getInt(c.getColumnIndex("broken_head_get_running"));
			intReturn = intRunning + 1;
		}
		c.close();
		db.close();
		return intReturn;
	}
	
	public int getXsactRunning(String pre, String book) {
		int intReturn = 1;
		String strBook = "@" + book;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query (
				"broken_head", 
				null, 
				/* selection = */ "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_broken_head_inumber like ?", 
				/* selectionArgs = */ new String[]{ _Global.getCompanyCode(), _Global.getOrgCode(), strBook, _Global.getUserEmail(), pre+"%" },
				null, 
				null, 
				/* orderBy = */ "s_broken_head_inumber DESC"
		);
		
		int intCounter = c.getCount(); 
		if (intCounter > 0) {
			c.moveToFirst();
			int intRunning = c.getInt(c.getColumnIndex("broken_head_get_running"));
			intReturn = intRunning + 1;
		}
		c.close();
		db.close();
		return intReturn;
	}
	
	/**
	 * Takes the header saved most recently by s_save_timestamp_upd_edit and returns the text after
	 * its first "/" up to its first "-", so "A/BR-0001" gives "BR"; with no "/" the start index is
	 * 0, so "BR-7" gives "BR", and with no matching row the result is "".
	 */
	String getLastPrefix() {
		String pre = "";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query (
				"broken_head", 
				null, 
				/* selection = */ "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ", 
				/* selectionArgs = */ new String[]{ _Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail() },
				null, 
				null, 
				/* orderBy = */ "s_save_timestamp_upd_edit DESC ",
				/* limit = */ "1"
		);
		
		int intCounter = c.getCount(); 
		if (intCounter > 0) {
			// The query has a limit of 1, so the last row is also the first.
			c.moveToLast();
			String inv_no = c.getString(c.getColumnIndex("s_broken_head_inumber"));
			// With no "-" the prefix runs to the end; a "-" before the "/" makes substring throw.
			if(inv_no == null)
				inv_no = "";
			int intDash = inv_no.indexOf("-");
			pre = inv_no.substring(inv_no.indexOf("/")+1, intDash == -1 ? inv_no.length() : intDash);
		}
		c.close();
		db.close();
		return pre;
	}
	
	public Cursor getPosHead (int limit, int paging, String today) {
		// While another call holds boolDbBusy this sleeps in one-second steps; an interrupt is
		// printed and the wait goes on.
		while (boolDbBusy) {
			try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		String strLimit = null;
		if (limit > 0) {
			strLimit = Integer.valueOf(limit).toString().trim();
		}
		String strPaging = null;
		if (paging > 0) {
			strPaging = Integer.valueOf(paging).toString().trim();
		}
		String strWhere = "s_orgcode =? COLLATE NOCASE ";
		String[] strWhereArgs = new String[] { _Global.getOrgCode() };
		String strOrderBy = "s_docdate DESC , s_broken_head_running DESC ";
		SQLiteDatabase db = this.getReadableDatabase();
		
		// SQLite reads "LIMIT a , b" as offset a and count b, so paging is a row offset, not a
		// page number: paging 20 and limit 10 give rows 21 to 30, and limit 0 gives no rows. Rows
		// come newest s_docdate first, then highest running number.
		Cursor c = db.query (
				"broken_head", 
				null, 
				/* selection = */ strWhere,
				/* selectionArgs = */ strWhereArgs,
				/* groupBy = */ null, 
				/* having = */ null, 
				/* orderBy = */ strOrderBy,
				/* limit = */ Integer.valueOf(paging).toString().trim() + " , " + Integer.valueOf(limit).toString().trim()
		);
		
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	/**
	 * The argument is bound as the s_broken_head_inumber value to match exactly; it is not run as
	 * SQL.
	 */
	public Cursor getPosHead (String sql) {
		while (boolDbBusy) {
			try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		String strWhere = "s_orgcode =? COLLATE NOCASE AND s_broken_head_inumber =?";
		String[] strWhereArgs = new String[] { _Global.getOrgCode(), sql };
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor c = db.query (
				"broken_head", 
				null, 
				/* selection = */ strWhere,
				/* selectionArgs = */ strWhereArgs,
				/* groupBy = */ null, 
				/* having = */ null, 
				/* orderBy = */ null,
				/* limit = */ null
		);
		
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	/**
	 * Every header of the current org, newest s_docdate first and, within a day, newest s_doctime
	 * first.
	 */
	public Cursor getPosHead () {
		while (boolDbBusy) {
			try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		String strWhere = "s_orgcode =? COLLATE NOCASE ";
		String[] strWhereArgs = new String[] { _Global.getOrgCode() };
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor c = db.query (
				"broken_head", 
				null, 
				/* selection = */ strWhere,
				/* selectionArgs = */ strWhereArgs,
				/* groupBy = */ null, 
				/* having = */ null, 
				/* orderBy = */ "s_docdate DESC , s_doctime DESC"
		);
		
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	/**
	 * BETWEEN includes both ends and compares text, so start and end must be in the same sortable
	 * form as s_docdate; rows of every status are returned.
	 */
	Cursor getPosReport (String start, String end) {
		while (boolDbBusy) {
			try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		String strWhere = "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ";
		String[] strWhereArgs = new String[] { _Global.getOrgCode(), start, end };
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor c = db.query (
				"broken_head", 
				null, 
				/* selection = */ strWhere,
				/* selectionArgs = */ strWhereArgs,
				/* groupBy = */ null, 
				/* having = */ null, 
				/* orderBy = */ "s_docdate ASC , s_broken_head_inumber ASC"
		);
		
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	/**
	 * An aggregate query always yields one row: with no match CountTotal is 0 and the sums are
	 * NULL. Only headers whose status is exactly '' count, so "cancel", "close" and NULL are left
	 * out. TotalPayOther adds credit and promptpay per row, so credit '100' and promptpay '' add
	 * 100.
	 */
	Cursor getPosReportTotal (String start) {
		while (boolDbBusy) {
			try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		String sql = "SELECT COUNT(s_broken_head_inumber) AS CountTotal, SUM(s_broken_head_total_earned_amt) AS Total, SUM(s_broken_head_payment_cash) AS TotalPayCash, SUM(s_broken_head_payment_credit+s_broken_head_payment_promptpay) AS TotalPayOther FROM broken_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_docdate = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(start) });
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	Cursor getPosReportTotalVoid (String start) {
		while (boolDbBusy) {
			try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		// Voids here are the rows with s_addchgdelcancel "cancel", as CancelPos writes it.
		String sql = "SELECT COUNT(s_broken_head_inumber) AS CountTotalVoid, SUM(s_broken_head_total_earned_amt) AS TotalVoid,  SUM(s_broken_head_payment_cash) AS TotalPayCash, SUM(s_broken_head_payment_credit+s_broken_head_payment_promptpay) AS TotalPayOther FROM broken_head WHERE s_addchgdelcancel = \"cancel\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_docdate = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(start) });
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	/**
	 * Void totals for the current org over all dates; unlike the daily void query it has no cash
	 * column.
	 */
	Cursor getPosReportGrandTotalVoid () {
		while (boolDbBusy) {
			try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		String sql = "SELECT COUNT(s_broken_head_inumber) AS CountTotalVoid, SUM(s_broken_head_total_earned_amt) AS TotalVoid,  SUM(s_broken_head_payment_credit+s_broken_head_payment_promptpay) AS TotalPayOther FROM broken_head WHERE s_addchgdelcancel = \"cancel\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	/**
	 * All-date totals of live headers for the org; here the cash sum is named TotalPay, not
	 * TotalPayCash as in the daily query.
	 */
	Cursor getPosReportGrandTotal () {
		while (boolDbBusy) {
			try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		String sql = "SELECT COUNT(s_broken_head_inumber) AS CountTotal, SUM(s_broken_head_total_earned_amt) AS Total,  SUM(s_broken_head_payment_cash) AS TotalPay, SUM(s_broken_head_payment_credit+s_broken_head_payment_promptpay) AS TotalPayOther FROM broken_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	/**
	 * One row per barcode; with SELECT * and GROUP BY, SQLite fills the plain columns from one row
	 * of each group. Lines of qty 2 and qty 1 at price 10 under the same barcode give
	 * TotalPriceItem 30 and TotalQtyItem 3.
	 */
	Cursor getPosReportItems (String start, String end) {
		while (boolDbBusy) {
			try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		String sql = "SELECT *,SUM(s_broken_item_qty*s_broken_item_price) AS TotalPriceItem, SUM(s_broken_item_qty) AS TotalQtyItem FROM broken_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_docdate BETWEEN ? AND ? GROUP BY s_broken_item_barcode ORDER BY s_broken_item_barcode ASC";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(start), String.valueOf(end) });
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	/**
	 * Year to date per item name, from _Global.getFirstDayOfYear() through start, with no status
	 * or org filter; the value column is named Total.
	 */
	Cursor getPosReportItems (String start) {
		while (boolDbBusy) {
			try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		String sql = "SELECT *, SUM (s_broken_item_qty*s_broken_item_price)AS Total FROM broken_item WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ? GROUP BY s_broken_item_name";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(start) });
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	/**
	 * Same per-name sum as getPosReportItems(String), over the range from _Global.getDayFromPast()
	 * to _Global.getFirstDayToLastDayFromPreviousYear(), in a column named LYTotal; status and org
	 * are not filtered.
	 */
	Cursor getLY_YTD() {
		while (boolDbBusy) {
		try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		String sql = "SELECT *, SUM (s_broken_item_qty*s_broken_item_price)AS LYTotal FROM broken_item WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\" GROUP BY s_broken_item_name";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	public Cursor getPosReportQTYItems (String start) {
		while (boolDbBusy) {
		try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		// This sums qty, not qty times price.
		String sql = "SELECT *, SUM (s_broken_item_qty)AS TotalQTY FROM broken_item WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ? GROUP BY s_broken_item_name";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(start) });
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	/**
	 * Quantity counterpart of getLY_YTD over the same date range, in a column named LYTotalQTY.
	 */
	public Cursor getQTYLY_YTD() {
		while (boolDbBusy) {
		try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		String sql = "SELECT *, SUM (s_broken_item_qty)AS LYTotalQTY FROM broken_item WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\" GROUP BY s_broken_item_name";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	/**
	 * SUM without GROUP BY folds every matching header into one row, so Total_YTD is the sum from
	 * the first day of the year through start, and the other columns come from one of those rows;
	 * status and org are not filtered.
	 */
	public Cursor getPosReport (String start) {
		while (boolDbBusy) {
		try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		String sql = "SELECT *, SUM (s_broken_head_total_earned_amt)AS Total_YTD FROM broken_head WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ? ORDER BY s_docdate";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(start) });
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	/**
	 * Same single-row Total_YTD shape, ending at _Global.getYearFromPast() instead of start.
	 */
	public Cursor getLY_YTD_Muk() {
		while (boolDbBusy) {
		try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		String sql = "SELECT *, SUM (s_broken_head_total_earned_amt)AS Total_YTD FROM broken_head WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getYearFromPast() + "\" ORDER BY s_docdate";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	/**
	 * Like getLY_YTD_Muk, but ending at _Global.getFirstDayToLastDayFromPreviousYear() and
	 * counting only live headers ('' status) of the current org.
	 */
	public Cursor getLY() {
		while (boolDbBusy) {
		try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		String sql = "SELECT *, SUM (s_broken_head_total_earned_amt)AS Total_YTD FROM broken_head WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\" AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  ORDER BY s_docdate";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	/**
	 * One row holding Total_Pos, the sum over every header of every org and status.
	 */
	public Cursor getClashPos () {
		while (boolDbBusy) {
		try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
			}
		boolDbBusy = true;
		String sql = "SELECT SUM(s_broken_head_total_earned_amt) AS Total_Pos FROM broken_head";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	/**
	 * One row with twelve month columns; each header adds its total only to the column whose
	 * two-digit text month it matches, so headers with month '03' and totals '100' and '50' give
	 * Mar 150. A month stored as '3' lands in no column, and with no matching headers all twelve
	 * are NULL.
	 */
	public Cursor getPosReportYear (String year) {
		while (boolDbBusy) {
			try { Thread.sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		
		String sql = "SELECT "
				+ "SUM(CASE WHEN broken_head_month = '01' THEN s_broken_head_total_earned_amt ELSE 0 END) AS Jan, "
				+ "SUM(CASE WHEN broken_head_month = '02' THEN s_broken_head_total_earned_amt ELSE 0 END) AS Feb, "
				+ "SUM(CASE WHEN broken_head_month = '03' THEN s_broken_head_total_earned_amt ELSE 0 END) AS Mar, "
				+ "SUM(CASE WHEN broken_head_month = '04' THEN s_broken_head_total_earned_amt ELSE 0 END) AS Apr, "
				+ "SUM(CASE WHEN broken_head_month = '05' THEN s_broken_head_total_earned_amt ELSE 0 END) AS May, "
				+ "SUM(CASE WHEN broken_head_month = '06' THEN s_broken_head_total_earned_amt ELSE 0 END) AS Jun, "
				+ "SUM(CASE WHEN broken_head_month = '07' THEN s_broken_head_total_earned_amt ELSE 0 END) AS Jul, "
				+ "SUM(CASE WHEN broken_head_month = '08' THEN s_broken_head_total_earned_amt ELSE 0 END) AS Aug, "
				+ "SUM(CASE WHEN broken_head_month = '09' THEN s_broken_head_total_earned_amt ELSE 0 END) AS Sep, "
				+ "SUM(CASE WHEN broken_head_month = '10' THEN s_broken_head_total_earned_amt ELSE 0 END) AS Oct, "
				+ "SUM(CASE WHEN broken_head_month = '11' THEN s_broken_head_total_earned_amt ELSE 0 END) AS Nov, "
				+ "SUM(CASE WHEN broken_head_month = '12' THEN s_broken_head_total_earned_amt ELSE 0 END) AS Dec "
				+ "FROM broken_head WHERE broken_head_year = ? AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(year) });
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	/**
	 * Day totals over lines with a barcode: TotalPrice adds unit prices while Total adds qty times
	 * price, so lines of qty 2 at 10 and qty 1 at 5 give CountTotal 2, TotalQty 3, TotalPrice 15,
	 * Total 25.
	 */
	public Cursor getPosReportTotalItems (String start) {
		while (boolDbBusy) {
			try { Thread.sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		String sql = "SELECT COUNT(s_broken_item_barcode) AS CountTotal, SUM(s_broken_item_qty) AS TotalQty,  SUM(s_broken_item_price) AS TotalPrice, SUM(s_broken_item_qty*s_broken_item_price) AS Total FROM broken_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_docdate = ? AND s_broken_item_barcode IS NOT NULL";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(start) });
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	/**
	 * Same four totals as the daily form, over every date for the org; being an aggregate it
	 * returns one row.
	 */
	public Cursor getPosReportGrandTotalItems () {
		while (boolDbBusy) {
			try { Thread.sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		String sql = "SELECT COUNT(s_broken_item_barcode) AS CountTotal, SUM(s_broken_item_qty) AS TotalQty,  SUM(s_broken_item_price) AS TotalPrice, SUM(s_broken_item_qty*s_broken_item_price) AS Total FROM broken_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";
		sql += " ORDER BY s_broken_item_barcode ASC";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		if (c != null) c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	public Cursor getPosItems (String inv, int limit, int paging, String strOpt) {
		while (boolDbBusy) {
			try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		
		String strLimit = null;
		if (limit > 0) {
			strLimit = Integer.valueOf(limit).toString().trim();
		}
		String strPaging = null;
		if (paging > 0) {
			strPaging = Integer.valueOf(paging).toString().trim();
		}
		
		
		// The send_status filter and its argument are added together, so the placeholders and the
		// argument array always match in count.
		String strSQL = "SELECT * FROM broken_item WHERE " +
				"s_broken_item_head_internal_number = ?" +
				(strOpt!=null?" AND send_status = ?":"") +
				" ORDER BY s_broken_item_seq ";
		String[] strArgs = strOpt != null
				? new String[] { String.valueOf(inv), strOpt }
				: new String[] { String.valueOf(inv) };
		
		
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSQL, strArgs);
		// Lines come ordered by s_broken_item_seq and filtered only by head number and optional
		// send status, not by org.
		c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	//insert or update pos head
	long InsertPosHead(String code,ContentValues vl) {
		// Upserts the header keyed by s_code_inumber and org, returning the new row id on insert
		// (-1 on failure) or the count of updated rows; with no user or no org it writes nothing
		// and returns 0 before touching the busy flag. It sets the flag without waiting for it.
		long intReturn = 0;
		String strUser = "";
		strUser = _Global.getUserEmail();
		String strOrgCode = "";
		strOrgCode = _Global.getOrgCode();
		//not allow guest
		if(strUser.isEmpty())return intReturn;
		//not allow no org
		if(strOrgCode.isEmpty())return intReturn;
		boolDbBusy = true;
		SQLiteDatabase db = this.getWritableDatabase();
		String[] strWhereArgs = new String[]{ code, _Global.getOrgCode() };
		Cursor c = db.query (
				"broken_head", 
				null, 
				/* selection = */ "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ", 
				/* selectionArgs = */ strWhereArgs,
				null, 
				null, 
				null
		);
		// With two or more existing matches, the update path rewrites all of them.
		int jj = c.getCount();
		vl.put("s_cuacc", strUser); 
		vl.put("s_orgcode", strOrgCode); 
		vl.put("s_company", _Global.getCompanyCode());
		vl.put("s_teamcode", _Global.getTeamCode());
		vl.put("s_ref_number", code);
		vl.put("s_code_inumber", code);
		// The one code fills three number columns, so lookups by s_code_inumber, s_ref_number or
		// s_broken_head_inumber find the same header.
		vl.put("s_broken_head_inumber", code);
		// The returned values replace vl, so the puts below go into what PleaseUploadToCloud
		// returns.
		vl = PleaseUploadToCloud(vl);
		// A new s_gid is put on every call, the update path included, so an existing header's gid
		// is replaced.
		vl.put("s_gid", genTableGID(null));
		vl.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
		vl.put("s_save_milisec", System.currentTimeMillis());
		if(jj==0)
			intReturn = db.insert("broken_head", null , vl);
		else 
			intReturn = db.update("broken_head", vl, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ", strWhereArgs);
		db.close();
		c.close();
		this.AfterSaveTransaction();
		boolDbBusy = false;
		return intReturn;
	}
	
	/**
	 * Inserts one line under header code and returns its row id cast to int, or -1 when the insert
	 * fails, as with a repeated s_gid. It adds no org, so the caller's values must carry s_orgcode
	 * for getPosViewItems, getPOSItemsQty and resetItemTables to find the line.
	 */
	int AddItemsInDb(String code,ContentValues vl) {
		int intReturn = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		vl.put("s_save_milisec", System.currentTimeMillis());
		vl.put("s_broken_item_head_internal_number", code);
		intReturn = (int)db.insert("broken_item", null , vl);
		return intReturn;
	}
	
	/**
	 * Lines of one header in the current org, in no set order and without the busy flag.
	 */
	Cursor getPosViewItems(String strITemInternalNumber) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query (
				"broken_item", 
				null, 
				/* selection = */ "s_broken_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ", 
				/* selectionArgs = */ new String[]{ strITemInternalNumber, _Global.getOrgCode() },
				null, 
				null, 
				null
		);
		c.moveToFirst();
		db.close();
		return c;
	}
	
	/**
	 * The header with this number in the current org, without the busy flag; an unknown number
	 * gives an empty cursor.
	 */
	Cursor getPosViewHead(String strHeadInternalNumber) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query (
				"broken_head", 
				null, 
				/* selection = */ "s_broken_head_inumber =? AND s_orgcode =? COLLATE NOCASE ", 
				/* selectionArgs = */ new String[]{ strHeadInternalNumber, _Global.getOrgCode() },
				null, 
				null, 
				null
		);
		c.moveToFirst();
		db.close();
		return c;
	}
	
	/**
	 * Upserts a header keyed by s_gid: exactly one match updates it by _id and returns the count,
	 * no match inserts and returns the row id, and two or more matches write nothing and return 0.
	 * The projection map limits the lookup to s_gid and _id, and appendWhereEscapeString quotes
	 * the gid.
	 */
	private int SavePosFromCloud(String strGid,ContentValues vl) {
		int intReturn = 0;
		String strUser = "";
		strUser = _Global.getUserEmail();
		String strOrgCode = "";
		strOrgCode = _Global.getOrgCode();
		//not allow guest
		if(strUser.isEmpty())return intReturn;
		//not allow no org
		if(strOrgCode.isEmpty())return intReturn;
		boolDbBusy = true;
		SQLiteDatabase db = this.getWritableDatabase();
		HashMap<String, String> mAliasMap = new HashMap<String, String>();
		mAliasMap.put("s_gid", "s_gid");
		mAliasMap.put("_id", "_id");
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("broken_head");
		qb.setProjectionMap(mAliasMap);
		qb.appendWhere("s_gid = ");
		qb.appendWhereEscapeString(String.valueOf(strGid));
		Cursor c = qb.query(db, null, null, null, null,null,null,null);
		int intCounter = c.getCount();
		if (intCounter == 1) {
			c.moveToFirst();
			intReturn = db.update("broken_head", vl, "_id=?",new String[] {Integer.toString(c.getInt(c.getColumnIndex("_id")))});
		} else {
			if (intCounter == 0) {
				intReturn = (int) db.insert("broken_head", null , vl);
			}
		}
		db.close();
		c.close();
		boolDbBusy = false;
		return intReturn;
	}
	
	
	/**
	 * Setting status "cancel" moves the header out of the live totals and into the void totals;
	 * its lines are untouched. The org match here has no COLLATE NOCASE, so it is case-sensitive.
	 */
	public void CancelPos (String inv) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues vl = new ContentValues();
		vl.put("s_req_cancel", "1"); 
		vl.put("s_addchgdelcancel", "cancel"); 
		vl.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
		vl = PleaseUploadToCloud(vl);
		db.update("broken_head", vl, "s_broken_head_inumber =? AND s_orgcode =? ", new String[] { inv, _Global.getOrgCode() });
		this.AfterSaveTransaction();
		db.close();
	}
	
	/**
	 * Status "close" leaves the header out of both the live ('') and the void ("cancel") totals.
	 */
	public void ClosePos(String inv) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues vl = new ContentValues();
		vl.put("s_req_closed", "1"); 
		vl.put("s_addchgdelcancel", "close"); 
		vl.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));
		vl = PleaseUploadToCloud(vl);
		db.update("broken_head", vl, "s_broken_head_inumber =? AND s_orgcode =? ", new String[] { inv, _Global.getOrgCode() });
		this.AfterSaveTransaction();
		db.close();
	}
	
	
	
	
	
	/**
	 * Every line with this barcode across all orgs, with the cursor left on the last row returned.
	 */
	public Cursor getPosItem(String barcode) {
		while (boolDbBusy) {
			try { Thread.sleep(1000); } catch(InterruptedException e) { e.printStackTrace(); }
		}
		boolDbBusy = true;
		String today = _Global.getToday().substring(0, 10);
		String day_from_past = _Global.getDayFromPast2().substring (0, 10);
		
		String strSQL = "SELECT * FROM broken_item WHERE s_broken_item_barcode = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSQL, new String[] { String.valueOf(barcode) });
		c.moveToLast();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	
	/**
	 * The argument is bound as the barcode, and only lines of the current org match.
	 */
	public Cursor getPOSItemsQty (String strRoom) {
		String strSQL = "SELECT * FROM broken_item WHERE " +
				"s_broken_item_barcode = ?" +
				" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSQL, new String[] { String.valueOf(strRoom) });
		c.moveToFirst();
		db.close();
		return c;
	}
	
	
	//delete pos items
	public void resetItemTables(String inv){
		// Removes the lines of one header in the current org; the header row stays.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("broken_item", "s_orgcode =? COLLATE NOCASE AND s_broken_item_head_internal_number =?", new String[] { _Global.getOrgCode(), 	inv });
		db.close();
	}
	
	
	/**
	 * Marks the header with this gid as printed and returns the count of changed rows; there is no
	 * org filter and no upload step.
	 */
	public int updateHeaderByGid(String sgid) {
		int result;
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "s_gid =?";
		String[] whereA = {sgid};	
		ContentValues cv = new ContentValues();
		cv.put("inv_print_status", "1");
		result = db.update("broken_head", cv, where, whereA);
		return result;
	}
	/**
	 * Updates the header with this number in the current org after PleaseUploadToCloud, like other
	 * header saves, and returns the count of changed rows.
	 */
	public int updateHeader(String sid,ContentValues cv) {
		int result;
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "s_orgcode =? COLLATE NOCASE AND s_broken_head_inumber =?";
        String[] whereA = {_Global.getOrgCode(),sid};	
		cv = PleaseUploadToCloud(cv);
		result = db.update("broken_head", cv, where, whereA);
		return result;
	}

	/**
	 * Narrows the two-argument form to rows whose xsact_suffix equals src and takes only the top
	 * row; src "A", book "05" and pre "BR" with a top running of 7 return 8.
	 */
	public int getXsactRunning(String pre, String book, String src) {
		int intReturn = 1;
		String strBook = "@" + book;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query (
				"broken_head", 
				null, 
				/* selection = */ "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_broken_head_inumber like ?", 
				/* selectionArgs = */ new String[]{ src, _Global.getCompanyCode(), _Global.getOrgCode(), strBook, _Global.getUserEmail(), pre+"%" },
				null, 
				null, 
				"s_broken_head_inumber DESC",
				/* limit = */ "1"
		);
		
		int intCounter = c.getCount(); 
		if (intCounter > 0) {
			c.moveToFirst();
			int intRunning = c.getInt(c.getColumnIndex("broken_head_get_running"));
			intReturn = intRunning + 1;
		}
		c.close();
		db.close();
		return intReturn;
	}
	
	
	
}
