/*
 * Keeps document headers in qs_head and their line items in qs_item in a local SQLite database,
 * linking each item to its header through s_qs_item_head_internal_number, which holds the header's
 * document number. On a schema upgrade, onUpgrade copies both tables into two backup tables, drops
 * the originals and calls onCreate, which rebuilds the tables from the column lists, refills them
 * and drops the backups. Many read methods wait on the shared boolDbBusy flag, set it, run one
 * query, close the handle, clear the flag and return a positioned cursor. Many writers scope rows
 * by the org code and user email from _Global, and they pass changed values through
 * PleaseUploadToCloud before saving.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

public class dbQS extends dbKlass {

	/**
	 * The name and version are passed to the superclass constructor, and onUpgrade below rebuilds
	 * both tables whatever the old and new versions are.
	 */
	private static final String DATABASE_NAME = "crytalqs";
	private static final int DATABASE_VERSION = 19;
	Context ctx;

	/**
	 * These two tables hold the rows of qs_head and qs_item only between onUpgrade and the end of
	 * onCreate, which drops them; on a first install they do not exist.
	 */
	private final String TB_BACKUP1 = "tb_backup1";
	private final String TB_BACKUP2 = "tb_backup2";

	/**
	 * Sets the fields the superclass works from: the header table name, the item table list and
	 * the item column that holds the header number. setRelation pairs qs_item with its sequence
	 * column s_qs_item_seq.
	 */
	public dbQS(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.setRelation(new String[]{"qs_item"}, new String[]{"s_qs_item_seq"});
		this.ctx = context;
		this.strTableName = "qs_head";
		this.strFK = "s_qs_item_head_internal_number";
		this.strItemList = new String[]{"qs_item"};
		this.strCommonTableName = "quotation";
		this.strTableType = "xsact";
	}
	
	/**
	 * Runs on a fresh database and again at the end of onUpgrade. The backup tables exist only in
	 * the second case, so the restore steps are skipped on a first install.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// Main table	
		db.execSQL(_Global.GenCreateDbCommonString(this.strTableName, this.strTableType, this.strCommonTableName) + this.getAllColumnPosHead());
		if(_gb.isTableExists(db, TB_BACKUP1)) {
			Cursor oldRows = db.query(TB_BACKUP1, null, null, null, null, null, null);
			if (oldRows.moveToFirst()) {
				do {
					ContentValues C = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(oldRows, C);
					// _id is dropped so that AUTOINCREMENT in the new table hands out keys. The
					// row then goes through removeColNotUse, and the ContentValues it returns are
					// what get inserted.
					C.remove("_id");
					C = this.removeColNotUse(C);
					db.insert(this.strTableName, null, C);
				} while (oldRows.moveToNext());
			}
			oldRows.close();
		}
		// Item task table
		db.execSQL("CREATE TABLE qs_item(" + this.getAllColumnPosItem());
		if(_gb.isTableExists(db, TB_BACKUP2)) {
			Cursor cursor = db.query(TB_BACKUP2, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					ContentValues values = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, values);
					// Item rows keep their old _id and every copied column, unlike header rows. An
					// insert that breaks the s_gid UNIQUE rule returns -1, and that row is left
					// out without an error.
					db.insert("qs_item", null, values);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		// The backups are dropped only after both tables are refilled, so the data lives in one
		// place or the other at every step of an upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
	}

	/**
	 * oldVersion and newVersion are not read. Every upgrade runs the same copy, drop and rebuild,
	 * so a new column added to the column lists appears with its default value on the restored
	 * rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		//Main table
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		// The backup is built with the current header columns and the same _Global prefix as the
		// real table. Old rows are copied column by column, _id included.
		db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, this.strTableType, this.strCommonTableName) +this.getAllColumnPosHead());
		Cursor oldRows1 = db.query(this.strTableName, null, null, null, null, null, null);
		if (oldRows1.moveToFirst()) {
			do {
				ContentValues C = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(oldRows1, C);
				db.insert(TB_BACKUP1, null, C);
			} while (oldRows1.moveToNext());
		}
		oldRows1.close();
		//Item task table
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
		db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + this.getAllColumnPosItem());
		Cursor oldRows2 = db.query("qs_item", null, null, null, null, null, null);
		if (oldRows2.moveToFirst()) {
			do {
				ContentValues C = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(oldRows2, C);
				db.insert(TB_BACKUP2, null, C);
			} while (oldRows2.moveToNext());
		}
		oldRows2.close();

		// Both real tables are dropped only after both backups are filled. onCreate then recreates
		// them and copies the backups back.
		db.execSQL("DROP TABLE IF EXISTS qs_item");
		db.execSQL("DROP TABLE IF EXISTS qs_head");
		this.onCreate(db);

	}

	/**
	 * Returns the column definitions that follow the text from _Global.GenCreateDbCommonString,
	 * ending with the _id key and the closing parenthesis. Amounts are TEXT with '' defaults. The
	 * report sums below rely on SQLite reading numeric text as numbers and other text, ''
	 * included, as 0. The output of GenCreateDbTailColumn is joined directly before s_msg_from, so
	 * it has to end with a comma separator.
	 */
	private String getAllColumnPosHead()
	{
		return 	"s_qs_head_inumber TEXT , " +
				"s_qs_head_member_barcode TEXT , " +
				"s_qs_head_gperson_code TEXT , " +
				"s_qs_head_gperson_name TEXT , " +
				"s_qs_head_gperson_branch TEXT , " +
				"s_qs_head_gperson_branch_name TEXT , " +
				"s_qs_head_gperson_taxid TEXT , " +
				"s_contact_id TEXT , " +
				"qs_head_tid TEXT , " +
				"s_qs_head_running INTEGER DEFAULT 0," +
				"s_qs_head_vat_rate TEXT DEFAULT ''," +
				"s_qs_head_vat_type TEXT , " +
				"s_qs_head_currency TEXT , " +
				"s_qs_head_vat_included TEXT , " +
				"s_qs_head_vat_amt TEXT DEFAULT ''," +
				"s_qs_head_total_earned_amt TEXT , " +
				"s_qs_head_total_paid_amt TEXT DEFAULT ''," +
				"s_qs_head_disc_amt TEXT DEFAULT ''," +
				"qs_head_month TEXT , " +
				"qs_head_year TEXT , " +
				"qs_head_date_report TEXT , " +
				"s_qs_head_payment_type TEXT , " +
				"s_qs_head_payment_cash TEXT DEFAULT ''," +
				"s_qs_head_payment_credit TEXT DEFAULT ''," +
				"s_qs_head_payment_promptpay TEXT DEFAULT ''," +
				"s_qs_head_change_amt TEXT DEFAULT ''," +
				"my_qs_new_or_view TEXT , " +
				"qs_head_get_running INTEGER DEFAULT 0," +
				"s_hasret TEXT , " +
				"s_qs_head_credit_card TEXT , " +
				"s_qs_head_id_card TEXT , " +
				"s_qs_head_otp_promptpay TEXT , " +
				"s_qs_head_customer_image TEXT , " +
				"s_qs_head_transfer_image TEXT , " +
				"s_qs_head_gperson_qrcode TEXT , " +
				"s_receive_by TEXT , " +
				"s_qs_head_delivery TEXT , " +
				"xsact_suffix TEXT , " +
				"s_qs_head_gperson_orgcode TEXT , " +
				"s_qs_head_discount_number TEXT DEFAULT ''," +
				"s_qs_head_discount_percent TEXT DEFAULT ''," +
				"s_qs_head_supplier_name TEXT , " +
				"s_qs_head_supplier_name2 TEXT , " +
				"s_qs_head_tax_id TEXT , " +
				"s_qs_head_revise_src_gid TEXT , " +
				"s_qs_head_revise_src_inv TEXT , " +
				"s_qs_head_revise_dest_gid TEXT , " +
				"s_qs_head_revise_dest_inv TEXT , " +
				_Global.GenCreateDbTailColumn() +
				"s_msg_from TEXT , " +
				"s_send_msg_to TEXT , " +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT " +
				")";


	}

	/**
	 * Item columns. s_qs_item_head_internal_number receives the header's document number in
	 * AddItemsInDb. s_gid is UNIQUE, so two items can't share one gid, and s_gprod_type defaults
	 * to '1'.
	 */
	private String getAllColumnPosItem()
	{
		return "s_qs_item_barcode TEXT , " +
				"s_qs_item_head_internal_number TEXT , " +
				"s_qs_item_code TEXT , " +
				"s_qs_item_name TEXT , " +
				"s_qs_item_currency TEXT , " +
				"s_qs_item_xsact_type TEXT , " +
				"s_qs_item_seq INTEGER DEFAULT 0," +
				"s_qs_item_qty TEXT DEFAULT ''," +
				"s_qs_item_amt TEXT DEFAULT ''," +
				"s_qs_item_price TEXT DEFAULT ''," +
				"qs_item_date_report TEXT , " +
				"s_unitm_code TEXT DEFAULT ''," +
				"s_unitm_name TEXT DEFAULT ''," +
				"my_qs_new_or_view TEXT , " +
				"s_gprod_type TEXT DEFAULT '1'," +
				" s_addchgdelcancel TEXT , " +
				"s_orgcode TEXT , " +
				"s_cuacc TEXT , " +
				"s_company TEXT , " +
				"s_msg_from TEXT , " +
				"s_send_msg_to TEXT , " +
				"s_docdate TEXT , " +
				"s_gid TEXT UNIQUE," + _Global.GenCreateDbTailColumn() +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT " +
				")";
	}	

	/**
	 * Empties both tables for every org and user. Items are deleted before headers.
	 */
	public void resetTables()	{
		SQLiteDatabase dw = this.getWritableDatabase();	
		dw.delete("qs_item", null, null);
		dw.delete("qs_head", null, null);
		dw.close();
	}

	int getXsactRunning() {

		int runnumber = 1;
		SQLiteDatabase dr = this.getReadableDatabase();
		// COLLATE NOCASE attaches only to the s_orgcode test here and in the similar filters
		// below. Company, book and user are compared exactly.
		String strWhere = "s_company =? AND s_orgcode =?  COLLATE NOCASE AND s_book =? AND s_cuacc =? ";

		Cursor cursor = dr.query("qs_head", null, strWhere, new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02",_Global.getUserEmail()}, null, null, "s_qs_head_inumber DESC");

		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			// FilterData fills qs_head_get_running from the number after "/". For "QS/0042-ABCD"
			// it stores "0042", getInt reads it as 42, and the result is 43. A NULL running value
			// reads as 0, which gives 1.
			int run = cursor.getInt(cursor.getColumnIndex("qs_head_get_running")) + 1;
			runnumber = run;
		}

		cursor.close();
		dr.close();

		return runnumber;
	}

	public int getXsactRunning(String strVatType, String strVatRate, String str_xsact_suff) {

		int runnumber = 1;

		String _GEN = "@" + strVatRate;

		SQLiteDatabase dr = this.getReadableDatabase();
		
		// LIKE matches ASCII letters without regard to case, and a % or _ inside strVatType acts
		// as a wildcard.
		String strWhere = "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_qs_head_inumber like ?";

		Cursor cursor = dr.query("qs_head", null, strWhere, new String[]{str_xsact_suff, _Global.getCompanyCode(), _Global.getOrgCode(), _GEN,_Global.getUserEmail(), strVatType + "%"}, null, null, "s_qs_head_inumber DESC" , "1");

		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			int run = cursor.getInt(cursor.getColumnIndex("qs_head_get_running")) + 1;
			runnumber = run;
		}

		cursor.close();
		dr.close();

		return runnumber;
	}

	/**
	 * Same as the three-argument overload without the suffix test and without a row limit. Only
	 * the first row of the sorted cursor is used.
	 */
	public int getXsactRunning(String strVatType, String strVatRate) {

		int runnumber = 1;

		String _GEN = "@" + strVatRate;

		SQLiteDatabase dr = this.getReadableDatabase();
		
		String strWhere = "s_company =? AND s_orgcode =?  COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_qs_head_inumber like ?";

		Cursor cursor = dr.query("qs_head", null, strWhere, new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), _GEN,_Global.getUserEmail(), strVatType + "%"}, null, null, "s_qs_head_inumber DESC");

		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			int run = cursor.getInt(cursor.getColumnIndex("qs_head_get_running")) + 1;
			runnumber = run;
		}

		cursor.close();
		dr.close();

		return runnumber;
	}
	
	/**
	 * Returns the text between the first "/" and the first "-" of the most recently edited
	 * document number. For example, "QS/0042-ABCD" gives "0042"; with no "-" it runs to the end.
	 * With no matching head it returns "".
	 */
	String getLastPrefix() {

		String prefix = "";
		SQLiteDatabase dr = this.getReadableDatabase();
		String strWhere = "s_company =? AND s_orgcode =?  COLLATE NOCASE AND s_book =? AND s_cuacc =? ";

		// The LIMIT of 1 leaves one row at most, so the moveToLast below lands on the most
		// recently edited header.
		Cursor cursor = dr.query("qs_head", null, strWhere, new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()}, null, null, "s_save_timestamp_upd_edit DESC ", "1");

		if (cursor.getCount() > 0)
		{
			cursor.moveToLast();
			String doc = cursor.getString(cursor.getColumnIndex("s_qs_head_inumber"));
			if (doc == null) doc = "";
			int intDash = doc.indexOf("-");
			// When there is no "/", indexOf returns -1 and the text starts at index 0, so "0042-X"
			// gives "0042".
			prefix = doc.substring(doc.indexOf("/")+1, intDash == -1 ? doc.length() : intDash);
		}

		cursor.close();
		dr.close();

		return prefix;
	}

	/**
	 * Returns one page of the current user's headers in the current org, newest s_docdate first,
	 * then by s_qs_head_running.
	 */
	public Cursor getPosHead(int limit, int offset, String dbOrderBy) {

		// Polls once a second until boolDbBusy is cleared, then claims it. An interrupt is only
		// printed, and the loop keeps waiting. The same pattern opens every method that waits on
		// the flag.
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
		}
		boolDbBusy = true;	
		String str_limit  = limit > 0 ? Integer.valueOf(limit).toString().trim() : null;
		String str_offset = offset > 0 ? Integer.valueOf(offset).toString().trim() : null;

		SQLiteDatabase dr = this.getReadableDatabase();		
		String strWhere = "s_orgcode =?  COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE " ; 
		// The limit text is "offset , limit", which SQLite reads as "skip offset rows, return
		// limit rows". With offset 20 and limit 10 the cursor holds rows 21 to 30. A limit of 0
		// returns no rows.
		Cursor cursor = dr.query("qs_head", null, strWhere, new String[]{_Global.getOrgCode(), _Global.getUserEmail()}, null, null, "s_docdate DESC , s_qs_head_running DESC ",Integer.valueOf(offset).toString().trim()  + " , " + Integer.valueOf(limit).toString().trim() );
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * Same paging as getPosHead, but only headers that no other document references yet
	 * (s_ref_by_list empty or NULL) and whose status is empty or NULL. clearINVRef puts a header
	 * back into this list by emptying both fields.
	 */
	public Cursor getPosHeadForRef(int limit, int offset, String dbOrderBy) {

		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
		}
		boolDbBusy = true;
		String str_limit  = limit > 0 ? Integer.valueOf(limit).toString().trim() : null;
		String str_offset = offset > 0 ? Integer.valueOf(offset).toString().trim() : null;

		SQLiteDatabase dr = this.getReadableDatabase();		
		String strWhere = "s_orgcode =?  COLLATE NOCASE AND (s_ref_by_list =?  OR s_ref_by_list IS NULL) AND (s_addchgdelcancel =?  OR s_addchgdelcancel IS NULL) AND s_cuacc =? COLLATE NOCASE " ; 
		Cursor cursor = dr.query("qs_head", null, strWhere, new String[]{_Global.getOrgCode(), "", "", _Global.getUserEmail()}, null, null, "s_docdate DESC , s_qs_head_running DESC ",Integer.valueOf(offset).toString().trim()  + " , " + Integer.valueOf(limit).toString().trim() );
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * Same paging, keeping headers whose status is set and is anything other than "cancel", such
	 * as "close" or "".
	 */
	public Cursor getPosHeadForSO(int limit, int offset, String dbOrderBy) {

		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
		}
		boolDbBusy = true;	
		String str_limit  = limit > 0 ? Integer.valueOf(limit).toString().trim() : null;
		String str_offset = offset > 0 ? Integer.valueOf(offset).toString().trim() : null;

		SQLiteDatabase dr = this.getReadableDatabase();		
		// Rows whose status is NULL fail the "!=" test and are left out along with "cancel".
		String strWhere = "s_orgcode =?  COLLATE NOCASE AND s_addchgdelcancel !=? AND s_cuacc =? COLLATE NOCASE " ; 
		Cursor cursor = dr.query("qs_head", null, strWhere, new String[]{_Global.getOrgCode(), "cancel", _Global.getUserEmail()}, null, null, "s_docdate DESC , s_qs_head_running DESC ",Integer.valueOf(offset).toString().trim()  + " , " + Integer.valueOf(limit).toString().trim() );
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}



	/**
	 * Finds a header by document number in the current org for any user. The cursor is empty when
	 * there is no match.
	 */
	public Cursor getPosHead(String strInumber) {

		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
		}
		boolDbBusy = true;	
		SQLiteDatabase dr = this.getReadableDatabase();		
		String strWhere = "s_orgcode =?  COLLATE NOCASE AND s_qs_head_inumber =?";
		Cursor cursor = dr.query("qs_head", null, strWhere, new String[]{_Global.getOrgCode(), strInumber}, null, null, null);
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * All headers of the current org, for every user and status, with the newest date and time
	 * first.
	 */
	public Cursor getPosHead() {

		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
		}
		boolDbBusy = true;	
		SQLiteDatabase dr = this.getReadableDatabase();		
		String strWhere = "s_orgcode =?  COLLATE NOCASE ";
		Cursor cursor = dr.query("qs_head", null, strWhere, new String[]{_Global.getOrgCode()}, null, null, "s_docdate DESC , s_doctime DESC");
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * BETWEEN includes both end dates. s_docdate is compared as text, so both arguments must use
	 * the stored date format.
	 */
	Cursor getPosReport(String strBeforeDate, String strAfterDate) {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
		}
		boolDbBusy = true;	
		SQLiteDatabase dr = this.getReadableDatabase();		
		String strWhere = "s_orgcode =?  COLLATE NOCASE  AND s_docdate BETWEEN ? AND ? ";
		Cursor cursor = dr.query("qs_head", null, strWhere, new String[]{_Global.getOrgCode(), strBeforeDate, strAfterDate}, null, null, "s_docdate ASC , s_qs_head_inumber ASC");
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * Returns one row of totals for the given day over headers with an empty status. The
	 * double-quoted "" is read by SQLite as the empty string, since no column has that name.
	 * TotalPayOther adds the two payment columns row by row, and a row where either is NULL adds
	 * nothing. With no matching rows, CountTotal is 0 and the sums are NULL.
	 */
	Cursor getPosReportTotal(String strDate) {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String strSQL = 
				"SELECT COUNT(s_qs_head_inumber) AS CountTotal, SUM(s_qs_head_total_earned_amt) AS Total, " +
						"SUM(s_qs_head_payment_cash) AS TotalPayCash, SUM(s_qs_head_payment_credit+s_qs_head_payment_promptpay) AS TotalPayOther " +
						"FROM qs_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? AND s_docdate = ?";

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, new String[]{_Global.getOrgCode(), strDate});
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * Same totals for the given day, restricted to headers marked "cancel" by CancelPos or
	 * CancelByGID.
	 */
	Cursor getPosReportTotalVoid(String strDate) {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String strSQL = 
				"SELECT COUNT(s_qs_head_inumber) AS CountTotalVoid, SUM(s_qs_head_total_earned_amt) AS TotalVoid, " +
						" SUM(s_qs_head_payment_cash) AS TotalPayCash, SUM(s_qs_head_payment_credit+s_qs_head_payment_promptpay) AS TotalPayOther " +
						"FROM qs_head WHERE s_addchgdelcancel = \"cancel\" AND s_orgcode = ? AND s_docdate = ?";

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, new String[]{_Global.getOrgCode(), strDate});
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * Totals of cancelled headers across all dates. The org code is written into the SQL text
	 * inside double quotes instead of being bound, and this query has no cash sum.
	 */
	Cursor getPosReportGrandTotalVoid() {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String strSQL = 	
				"SELECT COUNT(s_qs_head_inumber) AS CountTotalVoid, SUM(s_qs_head_total_earned_amt) AS TotalVoid, " +
						" SUM(s_qs_head_payment_credit+s_qs_head_payment_promptpay) AS TotalPayOther " +
						"FROM qs_head WHERE s_addchgdelcancel = \"cancel\" AND s_orgcode = \"" + _Global.getOrgCode() +"\"";

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, null);
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * Totals of headers with an empty status across all dates. The cash sum is named TotalPay
	 * here, not TotalPayCash as in the daily query, so callers must read it by this name.
	 */
	Cursor getPosReportGrandTotal() {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String strSQL = 	
				"SELECT COUNT(s_qs_head_inumber) AS CountTotal, SUM(s_qs_head_total_earned_amt) AS Total, " +
						" SUM(s_qs_head_payment_cash) AS TotalPay, SUM(s_qs_head_payment_credit+s_qs_head_payment_promptpay) AS TotalPayOther " +
						"FROM qs_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() +"\"";

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, null);
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * One row per barcode for items with an empty status in the date range. For example, qty 2 at
	 * 10 plus qty 1 at 10 gives TotalPriceItem 30 and TotalQtyItem 3. The other columns from
	 * SELECT * come from one row of each group that SQLite picks.
	 */
	Cursor getPosReportItems(String strBeforeDate, String strAfterDate) {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String strSQL = 
				"SELECT *,SUM(s_qs_item_qty*s_qs_item_price) AS TotalPriceItem, SUM(s_qs_item_qty) AS TotalQtyItem FROM qs_item " +
						"WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? AND s_docdate BETWEEN ? AND ? " +
						"GROUP BY s_qs_item_barcode ORDER BY s_qs_item_barcode ASC";

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, new String[]{_Global.getOrgCode(), strBeforeDate, strAfterDate});
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * Item value per item name from _Global.getFirstDayOfYear() to strDate, for every org and
	 * status.
	 */
	Cursor getPosReportItems(String strDate) {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String strSQL = "SELECT *, SUM (s_qs_item_qty*s_qs_item_price)AS Total FROM qs_item WHERE s_docdate BETWEEN ? AND ? GROUP BY s_qs_item_name"; 

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, new String[]{_Global.getFirstDayOfYear(), strDate});
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * Same sum per item name as above, over the range between the two _Global dates written into
	 * the SQL text.
	 */
	Cursor getLY_YTD() {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String strSQL = "SELECT *, SUM (s_qs_item_qty*s_qs_item_price)AS LYTotal FROM qs_item WHERE s_docdate BETWEEN \""+ _Global.getDayFromPast() +"\" AND \""+ _Global.getFirstDayToLastDayFromPreviousYear() +"\" GROUP BY s_qs_item_name"; 

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, null);
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * Quantity per item name from _Global.getFirstDayOfYear() to strDate, for every org and
	 * status.
	 */
	public Cursor getPosReportQTYItems(String strDate) {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String strSQL = "SELECT *, SUM (s_qs_item_qty)AS TotalQTY FROM qs_item WHERE s_docdate BETWEEN ? AND ? GROUP BY s_qs_item_name"; 

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, new String[]{_Global.getFirstDayOfYear(), strDate});
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * Quantity per item name over the two _Global dates written into the SQL text.
	 */
	public Cursor getQTYLY_YTD() {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String strSQL = "SELECT *, SUM (s_qs_item_qty)AS LYTotalQTY FROM qs_item WHERE s_docdate BETWEEN \""+ _Global.getDayFromPast() +"\" AND \""+ _Global.getFirstDayToLastDayFromPreviousYear() +"\" GROUP BY s_qs_item_name"; 

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, null);
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * Header total per s_qs_head_gperson_name from the first day of the year to strDate. ORDER BY
	 * sorts the grouped rows by the s_docdate that SQLite keeps for each group.
	 */
	public Cursor getPosReport(String strDate) {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String strSQL = "SELECT *, SUM (s_qs_head_total_earned_amt)AS Total_YTD FROM qs_head WHERE s_docdate BETWEEN ? AND ? GROUP BY s_qs_head_gperson_name ORDER BY s_docdate"; 

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, new String[]{_Global.getFirstDayOfYear(), strDate});
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * Header total per person name between _Global.getDayFromPast() and _Global.getYearFromPast(),
	 * for every org and status.
	 */
	public Cursor getLY_YTD_Muk() {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String strSQL = "SELECT *, SUM (s_qs_head_total_earned_amt)AS Total_YTD FROM qs_head WHERE s_docdate BETWEEN \""+ _Global.getDayFromPast() +"\" AND \""+ _Global.getYearFromPast() +"\" GROUP BY s_qs_head_gperson_name ORDER BY s_docdate"; 

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, null);
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * Like getLY_YTD_Muk but ending at getFirstDayToLastDayFromPreviousYear. It keeps only headers
	 * with an empty status in the current org, whose code is written into the SQL text.
	 */
	public Cursor getLY() {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String strSQL = 
				"SELECT *, SUM (s_qs_head_total_earned_amt)AS Total_YTD FROM qs_head WHERE s_docdate BETWEEN \""+ _Global.getDayFromPast() +"\" AND \""+ _Global.getFirstDayToLastDayFromPreviousYear() +"\" " +
						"AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() +"\" " +
						"GROUP BY s_qs_head_gperson_name ORDER BY s_docdate";

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, null);
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * A single sum over every header in the table, for all orgs, users and statuses. It is NULL
	 * when the table is empty.
	 */
	public Cursor getClashPos() {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String strSQL = "SELECT SUM(s_qs_head_total_earned_amt) AS Total_Pos FROM qs_head";		
		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, null);
		cursor.moveToFirst();
		dr.close();

		boolDbBusy = false;

		return cursor;

	}

	/**
	 * Twelve monthly totals for one year and org over headers with an empty status. qs_head_month
	 * has to hold two-digit text, from '01' to '12'. For example, rows of 100 and 50 in '03' give
	 * Mar 150. A month without rows gives 0, but if no row matches at all, every column is NULL.
	 */
	public Cursor getPosReportYear(String strYear) {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String strSQL = 
				"SELECT SUM(CASE WHEN qs_head_month = '01' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Jan, " +
						"SUM(CASE WHEN qs_head_month = '02' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Feb, " +
						"SUM(CASE WHEN qs_head_month = '03' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Mar, " +
						"SUM(CASE WHEN qs_head_month = '04' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Apr, " +
						"SUM(CASE WHEN qs_head_month = '05' THEN s_qs_head_total_earned_amt ELSE 0 END) AS May, " +
						"SUM(CASE WHEN qs_head_month = '06' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Jun, " +
						"SUM(CASE WHEN qs_head_month = '07' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Jul, " +
						"SUM(CASE WHEN qs_head_month = '08' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Aug, " +
						"SUM(CASE WHEN qs_head_month = '09' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Sep, " +
						"SUM(CASE WHEN qs_head_month = '10' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Oct, " +
						"SUM(CASE WHEN qs_head_month = '11' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Nov, " +
						"SUM(CASE WHEN qs_head_month = '12' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Dec " +
						"FROM qs_head WHERE qs_head_year = ? AND s_addchgdelcancel = \"\" AND s_orgcode = ?";

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, new String[]{strYear, _Global.getOrgCode()});
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}


	/**
	 * Item totals for one day, counting only rows that have a barcode. TotalPrice adds unit
	 * prices, while Total adds qty times price. Qty 2 at 10 plus qty 3 at 5 gives TotalPrice 15
	 * and Total 35.
	 */
	public Cursor getPosReportTotalItems(String strDate) {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String strSQL = 
				"SELECT COUNT(s_qs_item_barcode) AS CountTotal, SUM(s_qs_item_qty) AS TotalQty, " +
						" SUM(s_qs_item_price) AS TotalPrice, SUM(s_qs_item_qty*s_qs_item_price) AS Total " +
						"FROM qs_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? AND s_docdate = ? AND s_qs_item_barcode IS NOT NULL";

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, new String[]{_Global.getOrgCode(), strDate});
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}


	/**
	 * Same item totals as getPosReportTotalItems across every date in the current org, whose code
	 * is written into the SQL text. The result is a single aggregate row.
	 */
	public Cursor getPosReportGrandTotalItems() {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String SQL = 	
				"SELECT COUNT(s_qs_item_barcode) AS CountTotal, SUM(s_qs_item_qty) AS TotalQty, " +
						" SUM(s_qs_item_price) AS TotalPrice, SUM(s_qs_item_qty*s_qs_item_price) AS Total " +
						"FROM qs_item WHERE s_addchgdelcancel = \"\" AND " +
						"s_orgcode = \"" + _Global.getOrgCode() +"\" ORDER BY s_qs_item_barcode ASC";

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(SQL, null);
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * Items of one header in s_qs_item_seq order. The send_status test and its argument are added
	 * together only when sendStatus is not null, so the placeholders always match the array. A
	 * null header number is bound as the text "null".
	 */
	public Cursor getPosItems(String strHeadNumberInternal, int limit, int offset, String sendStatus) {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String str_limit  = limit > 0 ? Integer.valueOf(limit).toString().trim() : null;
		String str_offset = offset > 0 ? Integer.valueOf(offset).toString().trim() : null;

		String strSQL = 
				"SELECT * FROM qs_item " +
						"WHERE s_qs_item_head_internal_number = ?" + (sendStatus != null ? " AND send_status = ?" : "") + " ORDER BY s_qs_item_seq ";
		String[] strArgs = sendStatus != null
				? new String[]{String.valueOf(strHeadNumberInternal), sendStatus}
				: new String[]{String.valueOf(strHeadNumberInternal)};

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, strArgs);
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}	

	/**
	 * Saves a header under str_inumber. It returns 0 without touching the database when the user
	 * email or org code is empty. Otherwise it inserts when no row of this number, org and user
	 * exists, returning the new row id or -1, and updates otherwise, returning the number of rows
	 * changed.
	 */
	long InsertPosHead(String str_inumber, ContentValues oValues) {
		long insertId = 0;
		String UserEmail = _Global.getUserEmail();
		String orgCode	 = _Global.getOrgCode();

		if(UserEmail.isEmpty() || orgCode.isEmpty()) return insertId;

		boolDbBusy = true;
		SQLiteDatabase dw = this.getWritableDatabase();						
		String strWhere = "s_code_inumber = ? AND s_orgcode = ?  COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE " ;
		String[] strWhereArgs = new String[]{str_inumber, _Global.getOrgCode(), _Global.getUserEmail()};
		Cursor cursor = dw.query("qs_head", null, strWhere, strWhereArgs, null, null, null);
		// A count above zero selects the update path. Every matching row is then overwritten with
		// the same values.
		int isUpdate = cursor.getCount();
		oValues.put("s_cuacc", UserEmail);
		oValues.put("s_orgcode", orgCode); 
		oValues.put("s_company", _Global.getCompanyCode());
		oValues.put("s_teamcode", _Global.getTeamCode());
		oValues.put("s_ref_number", str_inumber);
		oValues.put("s_code_inumber", str_inumber);
		// The same number goes into three columns: the reference, the code number used for
		// matching above, and the document number that the readers query.
		oValues.put("s_qs_head_inumber", str_inumber);
		oValues = this.PleaseUploadToCloud(oValues);
		// The two save stamps are put after PleaseUploadToCloud, so these values are the ones that
		// are stored.
		oValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
		oValues.put("s_save_milisec", System.currentTimeMillis());

		if(isUpdate == 0)
		{
			// A gid is generated only when the caller gave none. A gid passed in from elsewhere is
			// kept.
			if(oValues.get("s_gid") == null ) oValues.put("s_gid", this.genTableGID(null));
			insertId = dw.insert("qs_head", null, oValues);
		}
		else
		{
			insertId = dw.update("qs_head", oValues, strWhere, strWhereArgs);
		}
		dw.close();
		cursor.close();
		// AfterSaveTransaction runs after the handle and cursor are closed, for both inserts and
		// updates.
		this.AfterSaveTransaction();
		boolDbBusy = false;

		return insertId;

	}	

	/**
	 * Like InsertPosHead, but rows are matched by number and org for any user. s_cuacc and
	 * s_orgcode are not set here, so the caller's values, if any, are stored. A new s_gid always
	 * replaces any given one on insert, and AfterSaveTransaction is not called.
	 */
	long InsertPosHeadFw(String str_inumber, ContentValues oValues) {
		long insertId = 0;
		String UserEmail = _Global.getUserEmail();
		String orgCode	 = _Global.getOrgCode();
		if(UserEmail.isEmpty() || orgCode.isEmpty()) return insertId;

		boolDbBusy = true;
		SQLiteDatabase dw = this.getWritableDatabase();						
		String strWhere = "s_code_inumber = ? AND s_orgcode = ?  COLLATE NOCASE ";
		String[] strWhereArgs = new String[]{str_inumber, _Global.getOrgCode()}; 
		Cursor cursor = dw.query("qs_head", null, strWhere, strWhereArgs, null, null, null);
		int isUpdate = cursor.getCount();

		oValues.put("s_company", _Global.getCompanyCode());
		oValues.put("s_teamcode", _Global.getTeamCode());
		oValues.put("s_ref_number", str_inumber);
		oValues.put("s_code_inumber", str_inumber);			
		oValues.put("s_qs_head_inumber", str_inumber);
		oValues = this.PleaseUploadToCloud(oValues);
		oValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));			
		oValues.put("s_save_milisec", System.currentTimeMillis());

		if(isUpdate == 0)
		{
			oValues.put("s_gid", this.genTableGID(null));
			insertId = dw.insert("qs_head", null, oValues);
		}
		else
		{
			insertId = dw.update("qs_head", oValues, strWhere, strWhereArgs);
		}

		dw.close();
		cursor.close();

		boolDbBusy = false;

		return insertId;

	}	

	/**
	 * Stamps the item with the save time and its header number, then inserts it. The row id is
	 * cast to int, and -1 means the insert failed, for example on a duplicate s_gid. The handle is
	 * left open.
	 */
	int AddItemsInDb(String str_inumber, ContentValues value) {		
		SQLiteDatabase dw = this.getWritableDatabase();		
		value.put("s_save_milisec", System.currentTimeMillis());
		value.put("s_qs_item_head_internal_number", str_inumber);
		return (int) dw.insert("qs_item", null, value);
	}

	/**
	 * Items of one header for the current org and user, in the order SQLite scans them.
	 */
	Cursor getPosViewItems(String str_inumber) {
		SQLiteDatabase dw = this.getReadableDatabase();

		String strWhere = "s_qs_item_head_internal_number =? AND s_orgcode =?  COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE " ;
		Cursor cursor = dw.query("qs_item", null, strWhere, new String[]{str_inumber, _Global.getOrgCode(), _Global.getUserEmail()}, null, null, null, null);			
		cursor.moveToFirst();
		dw.close();
		return cursor;
	}
	/**
	 * The header with this document number for the current org and user.
	 */
	Cursor getPosViewHead(String str_inumber) {
		SQLiteDatabase dw = this.getReadableDatabase();
		String strWhere = "s_qs_head_inumber =? AND s_orgcode =?  COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE " ;
		Cursor cursor = dw.query("qs_head", null, strWhere, new String[]{str_inumber, _Global.getOrgCode(), _Global.getUserEmail()}, null, null, null , null);			
		cursor.moveToFirst();
		dw.close();
		return cursor;
	}

	/**
	 * Saves a header received by gid, matched through SQLiteQueryBuilder with the gid escaped into
	 * the WHERE text. The projection map limits the lookup to s_gid and _id. It updates by _id
	 * when exactly one row matches and inserts when none does. With more than one match it writes
	 * nothing and returns 0. The values are saved as given, without PleaseUploadToCloud.
	 */
	private int SavePosFromCloud(String str_gid, ContentValues oValues) {
		int id = 0;
		String UserEmail = _Global.getUserEmail();
		String orgCode	 = _Global.getOrgCode();
		if(UserEmail.isEmpty() || orgCode.isEmpty()) return id;   	

		boolDbBusy = true;
		SQLiteDatabase dw = this.getWritableDatabase();
		HashMap<String, String> ProjectionMap = new HashMap<String, String>();					
		ProjectionMap.put("s_gid", "s_gid");
		ProjectionMap.put("_id", "_id");

		SQLiteQueryBuilder SQ = new SQLiteQueryBuilder();
		SQ.setTables("qs_head");
		SQ.setProjectionMap(ProjectionMap);
		SQ.appendWhere("s_gid = ");
		SQ.appendWhereEscapeString(String.valueOf(str_gid));
		Cursor cursor = SQ.query(dw, null, null, null, null, null, null, null);			
		int IsUpdate = cursor.getCount();
		if(IsUpdate == 1)
		{
			cursor.moveToFirst();
			id = dw.update("qs_head", oValues, "_id=?", new String[] { Integer.toString(cursor.getInt(cursor.getColumnIndex("_id"))) });
		}
		else if (IsUpdate == 0)
		{
			id = (int) dw.insert("qs_head", null, oValues);
		}

		dw.close(); 
		cursor.close();
		boolDbBusy = false;

		return id;
	}

	/**
	 * Marks the user's header with this number as cancelled and stamps the time.
	 * getPosReportTotalVoid and the other "cancel" queries then count it, and the empty-status
	 * reports leave it out.
	 */
	public void CancelPos(String str_inumber)
	{
		SQLiteDatabase dw = this.getWritableDatabase();	
		ContentValues v = new ContentValues();
		v.put("s_req_cancel", "1");

		v.put("s_addchgdelcancel", "cancel");
		v.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
		v = this.PleaseUploadToCloud(v);
		dw.update("qs_head",v,"s_qs_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",new String[] {str_inumber, _Global.getOrgCode(), _Global.getUserEmail()});
		this.AfterSaveTransaction();
		dw.close(); 
	}

	/**
	 * Marks the header closed and stamps the time. A "close" status drops it from the reports that
	 * need an empty status, while getPosHeadForSO still lists it.
	 */
	public void ClosePos(String str_inumber)
	{
		SQLiteDatabase dw = this.getWritableDatabase();	
		ContentValues v = new ContentValues();
		v.put("s_req_closed", "1");

		v.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));
		v.put("s_addchgdelcancel", "close");
		v = this.PleaseUploadToCloud(v);
		dw.update("qs_head",v,"s_qs_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",new String[] {str_inumber, _Global.getOrgCode(), _Global.getUserEmail()});
		this.AfterSaveTransaction();
		dw.close(); 
	}

	/**
	 * Returns one row with two sums for headers whose s_qs_head_gperson_code equals the argument.
	 * SaveYTD covers getDateFirstYear to getDateEndYTD, and SaveLY covers getFirstDayYearFromPast
	 * to getDateLYEnd. Each _Global value is cut to its first ten characters, so it has to be at
	 * least that long, and it is written into the SQL text.
	 */
	public Cursor getSalesYTDAndLY(String strCustomerName) {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		String dateYTDstart = _Global.getDateFirstYear().substring(0, 10);
		String dateYTDend = _Global.getDateEndYTD().substring(0, 10);
		String dateLYstart = _Global.getFirstDayYearFromPast().substring(0, 10);
		String dateLYend = _Global.getYearFromPast().substring(0, 10);
		String dateLYDend = _Global.getDateLYEnd().substring(0, 10);

		String strSQL = "SELECT SUM(CASE WHEN qs_head_date_report BETWEEN '"+dateYTDstart+"' AND '"+dateYTDend+"' THEN s_qs_head_total_earned_amt ELSE 0 END) AS SaveYTD, SUM(CASE WHEN qs_head_date_report BETWEEN '"+dateLYstart+"' AND '"+dateLYDend+"' THEN s_qs_head_total_earned_amt ELSE 0 END) AS SaveLY FROM qs_head WHERE s_qs_head_gperson_code = ?";

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, new String[]{String.valueOf(strCustomerName)});
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * One row per barcode with three value sums over qs_item_date_report. SaveLY_YTD and
	 * SaveTOTAL_LY share the start getFirstDayYearFromPast and end at getYearFromPast and
	 * getDateLYEnd respectively. All orgs and statuses are included.
	 */
	public Cursor getDataReportItem() {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		String dateYTDstart = _Global.getDateFirstYear().substring(0, 10);
		String dateYTDend = _Global.getDateEndYTD().substring(0, 10);

		String dateLYstart = _Global.getFirstDayYearFromPast().substring(0, 10);
		String dateLYend = _Global.getYearFromPast().substring(0, 10);
		String dateLYDend = _Global.getDateLYEnd().substring(0, 10);


		String strSQL = "SELECT *, SUM(CASE WHEN qs_item_date_report BETWEEN '"+dateYTDstart+"' AND '"+dateYTDend+"' THEN s_qs_item_qty*s_qs_item_price ELSE 0 END) AS SaveYTD, " +
				"SUM(CASE WHEN qs_item_date_report BETWEEN '"+dateLYstart+"' AND '"+dateLYend+"' THEN s_qs_item_qty*s_qs_item_price ELSE 0 END) AS SaveLY_YTD, " +
				"SUM(CASE WHEN qs_item_date_report BETWEEN '"+dateLYstart+"' AND '"+dateLYDend+"' THEN s_qs_item_qty*s_qs_item_price ELSE 0 END) AS SaveTOTAL_LY " +
				"FROM qs_item GROUP BY s_qs_item_barcode";

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, null);
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * Same three ranges and grouping as getDataReportItem, summing quantity instead of qty times
	 * price.
	 */
	public Cursor getDataReportQty() {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		String dateYTDstart = _Global.getDateFirstYear().substring(0, 10);
		String dateYTDend = _Global.getDateEndYTD().substring(0, 10);

		String dateLYstart = _Global.getFirstDayYearFromPast().substring(0, 10);
		String dateLYend = _Global.getYearFromPast().substring(0, 10);
		String dateLYDend = _Global.getDateLYEnd().substring(0, 10);


		String strSQL = 
				"SELECT *, SUM(CASE WHEN qs_item_date_report BETWEEN '"+dateYTDstart+"' AND '"+dateYTDend+"' THEN s_qs_item_qty ELSE 0 END) AS SaveYTD, " +
						"SUM(CASE WHEN qs_item_date_report BETWEEN '"+dateLYstart+"' AND '"+dateLYend+"' THEN s_qs_item_qty ELSE 0 END) AS SaveLY_YTD, " +
						"SUM(CASE WHEN qs_item_date_report BETWEEN '"+dateLYstart+"' AND '"+dateLYDend+"' THEN s_qs_item_qty ELSE 0 END) AS SaveTOTAL_LY " +
						"FROM qs_item GROUP BY s_qs_item_barcode";

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, null);
		cursor.moveToFirst();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * Reads every row of pos_cus_sort, which InsertPosReport fills, sorted on the column named by
	 * type. true sorts descending and false ascending. The name goes through quoteIdentifier, so
	 * it can only act as a column name.
	 */
	public Cursor SaleByCusSort(String type, boolean two_way) {
		_Global.getDayFromPast().substring(0, 10);
		_Global.getYearFromPast().substring(0, 10);

		String strSQL = "SELECT * FROM pos_cus_sort";

		if(two_way == true){

			strSQL = strSQL + " ORDER BY "+quoteIdentifier(type)+" DESC ";
		}else{

			strSQL = strSQL + " ORDER BY "+quoteIdentifier(type)+" ASC "; 
		}	

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, null);
		cursor.moveToFirst();
		dr.close();
		return cursor;

	}

	/**
	 * Wraps the name in double quotes and doubles any quote inside it, so a"b becomes "a""b". A
	 * null name becomes "null".
	 */
	private static String quoteIdentifier(String name)
	{
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Upserts one row of pos_cus_sort keyed by customer name. One existing match is updated and
	 * the number of rows changed is returned. With no match a row is inserted and its id returned.
	 * With several matches nothing is written and 0 is returned. The busy flag is set without
	 * waiting for it.
	 */
	public long InsertPosReport (String strCustomerName, double sumtotal_pos,double sumtotal_pos_ly, double sumtotal_ly_ltd, double pos_diff)
	{
		boolDbBusy = true;
		long insertId = 0;

		SQLiteDatabase dw = this.getWritableDatabase();
		ContentValues C = new ContentValues();

		HashMap<String, String> ProjectionMap = new HashMap<String, String>();					
		ProjectionMap.put("s_qs_head_gperson_name", "s_qs_head_gperson_name");
		ProjectionMap.put("pos_ytd_amt", "pos_ytd_amt");
		ProjectionMap.put("pos_ly_ltd", "pos_ly_ltd");
		ProjectionMap.put("pos_total_ly", "pos_total_ly");
		ProjectionMap.put("pos_diff", "pos_diff");		

		SQLiteQueryBuilder SQ = new SQLiteQueryBuilder();
		SQ.setTables("pos_cus_sort");
		SQ.setProjectionMap(ProjectionMap);
		SQ.appendWhere("s_qs_head_gperson_name = ");
		SQ.appendWhereEscapeString(String.valueOf(strCustomerName));
		Cursor cursor = SQ.query(dw, null, null, null, null, null, null, null);
		C.put("s_qs_head_gperson_name", strCustomerName);
		C.put("pos_ytd_amt", sumtotal_pos);
		C.put("pos_ly_ltd", sumtotal_pos_ly);
		C.put("pos_total_ly", sumtotal_ly_ltd);
		C.put("pos_diff", pos_diff);	

		int IsUpdate = cursor.getCount();

		if(IsUpdate == 1)
		{
			cursor.moveToFirst();
			insertId = dw.update("pos_cus_sort", C, "s_qs_head_gperson_name=?", new String[] { strCustomerName });
		}
		else if (IsUpdate == 0)
		{
			insertId = (int) dw.insert("pos_cus_sort", null, C);
		}

		cursor.close();
		dw.close();
		boolDbBusy = false;

		return insertId;

	}	

	/**
	 * All items with this barcode. There is no ORDER BY, so moveToLast lands on the last row in
	 * SQLite's scan order.
	 */
	public Cursor getPosItem(String key_insert) {
		while(boolDbBusy == true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		String or_ytd = _Global.getToday().substring(0, 10);
		String or_last_year = _Global.getDayFromPast2().substring(0, 10);

		String strSQL =	"SELECT * FROM qs_item WHERE s_qs_item_barcode = ?";

		SQLiteDatabase dr = this.getReadableDatabase();
		Cursor cursor = dr.rawQuery(strSQL, new String[]{String.valueOf(key_insert)});
		cursor.moveToLast();
		dr.close();
		boolDbBusy = false;
		return cursor;	
	}

	/**
	 * Deletes the items of one header for the current org and user. The header row is kept.
	 */
	public void resetItemTables(String strHeadNumberInternal)	{
		SQLiteDatabase dw = this.getWritableDatabase();	
		dw.delete("qs_item", "s_orgcode =?  COLLATE NOCASE AND s_qs_item_head_internal_number =? AND s_cuacc =? COLLATE NOCASE " , new String[] {_Global.getOrgCode(), strHeadNumberInternal, _Global.getUserEmail()});
		dw.close();
	}


	/**
	 * Deletes headers with this code number in the current org for any user. Their items stay in
	 * qs_item.
	 */
	public void resetHeadTables(String code)	{
		SQLiteDatabase dw = this.getWritableDatabase();	
		dw.delete("qs_head", "s_orgcode =?   COLLATE NOCASE AND s_code_inumber =?", new String[]{_Global.getOrgCode(), code});
		dw.close();
	}

	/**
	 * Stores the running value as text in the headers with this code number in the current org.
	 */
	public void updateHeadRunning(String code, String running) {
		SQLiteDatabase dw = this.getWritableDatabase();	
		ContentValues C = new ContentValues();
		C.put("s_qs_head_running", running);
		dw.update("qs_head", C, "s_orgcode =?  COLLATE NOCASE AND s_code_inumber =?", new String[]{_Global.getOrgCode(), code});
		dw.close();
	}
	/**
	 * Appends the pair docSuffix,refcodeInumber to the header's s_ref_by_list. An empty list plus
	 * "IV","0002" gives "IV,0002", and a second call with "IV","0003" gives "IV,0002,IV,0003".
	 * clearINVRef depends on this flat pair layout. The handle is closed only when the header is
	 * found.
	 */
	public void UpdateDocRef(String refInumber, String refcodeInumber, String docSuffix)
	{

		SQLiteDatabase dw = this.getWritableDatabase();

		ContentValues C = new ContentValues();

		String strWhere = "s_qs_head_inumber =? AND s_orgcode =?  COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
		String[] strWhereArgs = new String[] {refInumber,  _Global.getOrgCode(), _Global.getUserEmail()};

		Cursor cursor = dw.query("qs_head", null, strWhere, strWhereArgs, null, null, null, null);			
		if(cursor != null)
		{
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				String str_id = cursor.getString(cursor.getColumnIndex("_id"));
				String strRefList = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
				if(strRefList == null) strRefList = "";

				if(strRefList.isEmpty()) strRefList = strRefList + docSuffix + "," + refcodeInumber;
				else
				{
					strRefList = strRefList +"," + docSuffix + "," + refcodeInumber; 
				}

				C.put("s_ref_by_list", strRefList);

				String[] Iwhereargs = new String[] {str_id };	

				C = this.PleaseUploadToCloud(C);

				dw.update("qs_head", C, "_id=?", Iwhereargs);
				dw.close(); 
			}
			cursor.close();
		}
	}

	/**
	 * Same append as UpdateDocRef, and the header is also marked closed in the same update.
	 */
	public void UpdateDocRefAndClose(String pre, String itemPre, String docSuffix)
	{

		SQLiteDatabase dw = this.getWritableDatabase();

		ContentValues C = new ContentValues();

		String strWhere = "s_qs_head_inumber =? AND s_orgcode =?  COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
		String[] strWhereArgs = new String[] { pre, _Global.getOrgCode(), _Global.getUserEmail()};

		Cursor cursor = dw.query("qs_head", null, strWhere, strWhereArgs, null, null, null, null);			
		if(cursor != null)
		{
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				String str_id = cursor.getString(cursor.getColumnIndex("_id"));
				String strRefList = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
				if(strRefList == null) strRefList = "";

				if(strRefList.isEmpty()) strRefList = strRefList + docSuffix + "," + itemPre;
				else
				{
					strRefList = strRefList +"," + docSuffix + "," + itemPre; 
				}

				C.put("s_req_closed", "1");
				C.put("s_addchgdelcancel", "close");
				C.put("s_ref_by_list", strRefList);

				String[] Iwhereargs = new String[] {str_id };	

				C = this.PleaseUploadToCloud(C);

				dw.update("qs_head", C, "_id=?", Iwhereargs);
				dw.close(); 
			}
			cursor.close();
		}
	}

	/**
	 * Returns send_status of the first header with this gid, or "" when there is none. A NULL
	 * status comes back as null.
	 */
	public String getPosByGID(String gid) {
		SQLiteDatabase dw = this.getReadableDatabase();

		String status = "";

		Cursor cursor = dw.query("qs_head", null, "s_gid = ?", new String[]{gid}, null, null, null, null);			
		cursor.moveToFirst();
		if(cursor != null)
		{
			if (cursor.getCount() > 0) {
				status = cursor.getString(cursor.getColumnIndex("send_status"));
			}	
			cursor.close();
		}

		dw.close(); 

		return status;
	}	

	/**
	 * Removes entries from the s_ref_by_list of the header with gid str_gen. With list
	 * "SO,0001,IV,0002" and str_for_remove "SO", "SO" and "0001" are cleared, leaving "IV,0002".
	 * Passing suffixes removes whole pairs. It always returns "".
	 */
	public String clearINVRef(String str_gen, String str_for_remove){
		SQLiteDatabase dw = this.getWritableDatabase();

		String strRefList = "";
		String[] new_str = {};
		String[] new_remove = {};

		String[] strWhereArg = new String[] { str_gen};
		Cursor cursor = dw.query("qs_head", null, "s_gid = ?", strWhereArg, null, null, null, null);	
		if(cursor != null)
		{
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				strRefList = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
				if(strRefList == null) strRefList = "";   

				new_str = strRefList.split(",");

				strRefList = "" ;

				if(new_str.length > 0){					
					new_remove = str_for_remove.split(",");

					// clear each matched entry together with the entry that follows it
					for(int j = 0; j < new_str.length; j++){
						if(!new_str[j].isEmpty()){
							for(int k = 0; k < new_remove.length; k++){

								if(new_str[j].equalsIgnoreCase(new_remove[k])){
									new_str[j] = "";
									if(j + 1 < new_str.length)
										new_str[j + 1] = "";
								}
							}
						}
					}
					
					for(int a = 0; a < new_str.length; a++){
						if(!new_str[a].isEmpty()){
							// Blank entries are skipped while rejoining, so the cleared pairs
							// leave no empty slots behind. The first kept entry starts the list.
							if(strRefList.isEmpty()){
								strRefList = new_str[a];
							}else{
								strRefList = strRefList + "," + new_str[a];
							}
						}
					}
					
				}

				ContentValues C = new ContentValues();

				// Once no references remain, the status is reset to "", which makes the header
				// match getPosHeadForRef again.
				if(strRefList.isEmpty() || strRefList.equalsIgnoreCase("")){
					C.put("s_addchgdelcancel", "");
				}

				C.put("s_ref_by_list", strRefList);

				C = this.PleaseUploadToCloud(C);

				dw.update("qs_head", C, "s_gid = ?", strWhereArg);
				this.AfterSaveTransaction();

			}
			cursor.close();
		}

		dw.close();

		return "";	
	}

	/**
	 * Sets inv_print_status to "1" on the header whose s_gid equals the argument.
	 */
	public void updateDowload(String document_no) {
		SQLiteDatabase dw = this.getWritableDatabase();
		String whereStatement = "s_gid =? ";
		String[] StringArgs = new String[]{document_no};

		ContentValues oValues = new ContentValues();
		oValues.put("inv_print_status", "1");

		dw.update("qs_head", oValues, whereStatement, StringArgs);
		dw.close();
	}	

	/**
	 * The overridden filters below stamp rows with "V" in my_qs_new_or_view. The forwarded
	 * variants also attach the given internal number, on the header and on the item link column.
	 */
	@Override
	protected ContentValues FilterItem(ContentValues ItemValue) {
		ItemValue.put("my_qs_new_or_view", "V");
		return ItemValue;
	}
	@Override
	protected ContentValues FilterFwHead(ContentValues HeadValue, String internalN) {
		HeadValue.put("my_qs_new_or_view", "V");
		HeadValue.put("s_qs_head_inumber", internalN);
		return HeadValue;
	}
	@Override
	protected ContentValues FilterFwItem(ContentValues ItemValue, String internalN){
		ItemValue.put("my_qs_new_or_view", "V");
		ItemValue.put("s_qs_item_head_internal_number", internalN);
		return ItemValue;
	}

	/**
	 * Looks for a header whose revise source gid is the given gid, for the current org and user.
	 * It returns its number and gid, or "" for both when none is found. The handle is left open.
	 */
	public ContentValues hasReviseFromGID(String gid)
	{
		SQLiteDatabase dr = this.getReadableDatabase();

		String strWhere = "s_qs_head_revise_src_gid =? AND s_orgcode =?  COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
		String[] strWhereArg = new String[] { gid, _Global.getOrgCode(), _Global.getUserEmail()};
		Cursor cursor = dr.query("qs_head", null, strWhere, strWhereArg, null, null, null, null);

		ContentValues cv = new ContentValues();
		cv.put("s_qs_head_inumber", "");
		cv.put("s_gid", "");

		if(cursor != null)
		{
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String _ref = cursor.getString(cursor.getColumnIndex("s_qs_head_inumber"));
				String _gid = cursor.getString(cursor.getColumnIndex("s_gid"));

				cv.put("s_qs_head_inumber", _ref);
				cv.put("s_gid", _gid);
			}
			cursor.close();
		}


		return cv;
	}

	/**
	 * Same lookup by revise destination gid, which CancelByGID writes. It finds the cancelled
	 * header that points to the given gid.
	 */
	public ContentValues hasReviseLogGID(String gid)
	{
		SQLiteDatabase dr = this.getReadableDatabase();

		String strWhere = "s_qs_head_revise_dest_gid =? AND s_orgcode =?  COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
		String[] strWhereArg = new String[] { gid, _Global.getOrgCode(), _Global.getUserEmail()};
		Cursor cursor = dr.query("qs_head", null, strWhere, strWhereArg, null, null, null, null);

		ContentValues cv = new ContentValues();
		cv.put("s_qs_head_inumber", "");
		cv.put("s_gid", "");

		if(cursor != null)
		{
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String _ref = cursor.getString(cursor.getColumnIndex("s_qs_head_inumber"));
				String _gid = cursor.getString(cursor.getColumnIndex("s_gid"));

				cv.put("s_qs_head_inumber", _ref);
				cv.put("s_gid", _gid);
			}
			cursor.close();
		}


		return cv;
	}

	/**
	 * Cancels the header with this gid for any org and user. It records the destination number and
	 * gid that hasReviseLogGID later searches for.
	 */
	public void CancelByGID(String gid, String dest_refInv, String dest_gid)
	{
		SQLiteDatabase dw = this.getWritableDatabase();	
		ContentValues v = new ContentValues();
		v.put("s_req_cancel", "1");
		v.put("s_addchgdelcancel", "cancel");
		v.put("s_qs_head_revise_dest_inv", dest_refInv);
		v.put("s_qs_head_revise_dest_gid", dest_gid);

		v = this.PleaseUploadToCloud(v);

		dw.update("qs_head",v,"s_gid =? ",new String[] {gid});	
		this.AfterSaveTransaction();
		dw.close(); 	

	}


	/**
	 * Marks the header "V" and splits its document number. For "QS/0042-ABCD", the part after the
	 * first "-" is "ABCD", and its first four characters go to xsact_suffix. The part after "/" in
	 * "QS/0042" is "0042", which goes to qs_head_get_running. A number without "-" gets only the
	 * mark, and a suffix of three or fewer characters is not stored.
	 */
	@Override
	protected ContentValues FilterData(ContentValues head) {
		head.put("my_qs_new_or_view", "V");
		
		String inv = head.getAsString("s_qs_head_inumber");
		String[] splitInvByDash = inv.split("-");
		String[] splitByDash;
		
		if(splitInvByDash.length > 1){
			String str_suff =  splitInvByDash[1];
			splitByDash = splitInvByDash[0].split("/");
			
			if(str_suff.length() > 3){
				head.put("xsact_suffix", str_suff.substring(0,4));
			}
			if(splitByDash.length > 1){
				head.put("qs_head_get_running", splitByDash[1]);
			}
		}
		
		return head;
	}


}
