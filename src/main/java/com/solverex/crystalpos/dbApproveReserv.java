/*
 * Stores reservation documents in a local SQLite database. Each document has a head table, three
 * child tables (items, payments, sale lines) and a matching set of _temp tables that hold the
 * document currently being entered or viewed. Entry methods fill the temp tables row by row, while
 * the save methods write finished rows into the permanent tables, keyed by the document number or
 * by s_gid. Temp rows carry my_reserv_new_or_view: "" marks the entry being built and "V" marks
 * rows loaded for viewing, which resetView clears. On a version change every permanent table is
 * copied to tb_backup tables and all tables are dropped; onCreate then rebuilds them and copies
 * the backups back.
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

public class dbApproveReserv extends dbKlass {
	/**
	 * Raising this number makes the helper call onUpgrade on an existing database, which backs up,
	 * drops and rebuilds every table; a database already at this version never reaches onUpgrade.
	 */
	private static final int DATABASE_VERSION = 2;
	/**
	 * File name the helper opens; a different name starts a separate empty database rather than
	 * migrating the current one.
	 */
	private static final String DATABASE_NAME = "crytalpos_app_reserv";
	/**
	 * Backup table names used by onUpgrade; onCreate refers to the same tables by literal strings,
	 * so both places must change together.
	 */
	private final String TB_BACKUP1 = "tb_backup1";
	private final String TB_BACKUP2 = "tb_backup2";
	private final String TB_BACKUP5 = "tb_backup5";
	private final String TB_BACKUP6 = "tb_backup6";
	Context ctx;

	
	/**
	 * Sets inherited table settings before any database access; in this file only strTableName,
	 * strTableType and strCommonTableName are read, by onCreate and onUpgrade when building the
	 * head tables.
	 */
	public dbApproveReserv(Context _ctx) {
		super(_ctx, DATABASE_NAME, null, DATABASE_VERSION);
		ctx = _ctx;
		strTableName = "reserv_head";
		strFK = "s_head_gid";
		strItemList = new String[] { "reserv_item" , "reserv_item_payment" , "reserv_item_sale" };
		strCommonTableName = "apprv_reserv";
		strTableType = "xsact";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The head table must exist before the restore below inserts into it; the column string
		// ends with the closing parenthesis, so GenCreateDbCommonString supplies the statement's
		// opening part.
		db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName)
				+ getAllColumnPosHead());
		
		// Restores head rows saved by onUpgrade; on a first install tb_backup1 does not exist and
		// this block is skipped. Each row passes through removeColNotUse, so only what that method
		// leaves is inserted.
		if (_gb.isTableExists(db, "tb_backup1")) {
			Cursor cursor = db.query("tb_backup1", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, cv);
					ContentValues cv2 = removeColNotUse(cv);
					// insert returns -1 instead of throwing on a constraint failure, so a row that
					// cannot be restored is skipped and the loop continues.
					db.insert(strTableName, null, cv2);
				} while (cursor.moveToNext());
			}	
			cursor.close();
		
		}
		
		
		// The temp head table always starts empty; onUpgrade drops it without a backup, so an
		// entry in progress does not survive an upgrade.
		db.execSQL(_Global.GenCreateDbCommonString("reserv_head_temp", strTableType, strCommonTableName)
				+ getAllColumnPosHeadTemp());
		
		// The caller opens the parenthesis after the table name and getAllColumnPosItem closes it.
		db.execSQL("CREATE TABLE reserv_item(" + getAllColumnPosItem());
		
		
		// Same restore as the head table, into reserv_item.
		if (_gb.isTableExists(db, "tb_backup2")) {
			Cursor cursor = db.query("tb_backup2", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, cv);
					ContentValues cv2 = removeColNotUse(cv);
					db.insert("reserv_item", null, cv2);
				} while (cursor.moveToNext());
			}	
			cursor.close();
		
		}
		
		// Temp tables reuse the permanent column lists, so a temp table and its permanent table
		// hold the same columns.
		db.execSQL("CREATE TABLE reserv_item_temp(" + getAllColumnPosItem());
		
		db.execSQL("CREATE TABLE reserv_item_payment(" + getAllColumnPosPayment());
		
		
		// Same restore for payment rows.
		if (_gb.isTableExists(db, "tb_backup5")) {
			Cursor cursor = db.query("tb_backup5", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, cv);
					ContentValues cv2 = removeColNotUse(cv);
					db.insert("reserv_item_payment", null, cv2);
				} while (cursor.moveToNext());
			}	
			cursor.close();
		
		}
		
		db.execSQL("CREATE TABLE reserv_item_payment_temp(" + getAllColumnPosPayment());
		
		db.execSQL("CREATE TABLE reserv_item_sale(" + getAllColumnSale());
		
		
		// Same restore for sale rows.
		if (_gb.isTableExists(db, "tb_backup6")) {
			Cursor cursor = db.query("tb_backup6", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, cv);
					ContentValues cv2 = removeColNotUse(cv);
					db.insert("reserv_item_sale", null, cv2);
				} while (cursor.moveToNext());
			}	
			cursor.close();
		
		}
		
		db.execSQL("CREATE TABLE reserv_item_sale_temp(" + getAllColumnSale());

		// The backups are dropped only after every restore above has read them; dropping one
		// earlier would lose that table's rows.
		db.execSQL("DROP TABLE IF EXISTS tb_backup1");
		db.execSQL("DROP TABLE IF EXISTS tb_backup2");
		
		db.execSQL("DROP TABLE IF EXISTS tb_backup5");
		db.execSQL("DROP TABLE IF EXISTS tb_backup6");
 
	}
	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
		// Dropping before creating means each upgrade starts from an empty backup, so rows are
		// never doubled in it.
		db.execSQL("DROP TABLE IF EXISTS tb_backup1");
		// The head backup has the same layout as reserv_head; each row passes through cutColumn
		// before it is inserted.
		db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName)
				+ getAllColumnPosHead());
		// reserv_head is read without an existence check, so it must already exist when an upgrade
		// runs.
		Cursor cursor = db.query(strTableName, null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				ContentValues cv = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, cv);
				ContentValues cv2 = cutColumn(cv);
				db.insert(TB_BACKUP1, null, cv2);
			} while (cursor.moveToNext());
		}	
		cursor.close();

		db.execSQL("DROP TABLE IF EXISTS tb_backup2");
		db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());
		Cursor cursor2 = db.query("reserv_item", null, null, null, null, null, null);
		if (cursor2.moveToFirst()) {
			do {
				ContentValues cv = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor2, cv);
				// Item rows are copied unchanged, unlike head rows.
				db.insert("tb_backup2", null, cv);
			} while (cursor2.moveToNext());
		}
		cursor2.close();
		

		db.execSQL("DROP TABLE IF EXISTS tb_backup5");
		db.execSQL("CREATE TABLE " + TB_BACKUP5 + "(" + getAllColumnPosPayment());
		
		// Payment and sale tables are copied only if present, so an upgrade from a database
		// without them still runs and leaves their backups empty.
		if (_gb.isTableExists(db, "reserv_item_payment")) {
		Cursor cursor5 = db.query("reserv_item_payment", null, null, null, null, null, null);
			if (cursor5.moveToFirst()) {
				do {
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor5, cv);
					db.insert(TB_BACKUP5, null, cv);
				} while (cursor5.moveToNext());
			}	
			cursor5.close();
		
			
		}
		
		
		db.execSQL("DROP TABLE IF EXISTS tb_backup6");
		db.execSQL("CREATE TABLE " + TB_BACKUP6 + "(" + getAllColumnSale());
		
		if (_gb.isTableExists(db, "reserv_item_sale")) {
		Cursor cursor6 = db.query("reserv_item_sale", null, null, null, null, null, null);
			if (cursor6.moveToFirst()) {
				do {
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor6, cv);
					db.insert(TB_BACKUP6, null, cv);
				} while (cursor6.moveToNext());
			}	
			cursor6.close();
		
			
		}
		
		// All permanent and temp tables are dropped so that onCreate recreates them from the
		// current column lists; temp rows are not kept.
		db.execSQL("DROP TABLE IF EXISTS " + strTableName);
		db.execSQL("DROP TABLE IF EXISTS reserv_item");
		db.execSQL("DROP TABLE IF EXISTS reserv_head_temp");
		db.execSQL("DROP TABLE IF EXISTS reserv_item_temp");
		
		db.execSQL("DROP TABLE IF EXISTS reserv_item_payment");
		db.execSQL("DROP TABLE IF EXISTS reserv_item_payment_temp");
		db.execSQL("DROP TABLE IF EXISTS reserv_item_sale");
		db.execSQL("DROP TABLE IF EXISTS reserv_item_sale_temp");


		// onCreate recreates the tables, pulls every row back from the backups, and then drops the
		// backups.
		onCreate(db);
		
	}

	/**
	 * Column list for reserv_head without the opening parenthesis. Money and quantity columns are
	 * TEXT, mostly with default '', so the report sums rely on SQLite converting text to numbers.
	 * reserv_head_get_running is the counter read by getXsactRunning and defaults to 0. The string
	 * ends with "_id ... )", which closes the CREATE statement.
	 */
	private String getAllColumnPosHead() {
		return(
			"s_reserv_head_inumber TEXT , s_reserv_head_member_barcode TEXT , s_reserv_head_gperson_code TEXT , s_reserv_head_gperson_name TEXT , s_reserv_head_gperson_branch TEXT , s_reserv_head_gperson_branch_name TEXT , s_reserv_head_gperson_taxid TEXT , reserv_head_tid TEXT , s_contact_id TEXT , "
			+ "s_reserv_head_running INTEGER DEFAULT 0," +
			"s_reserv_head_vat_rate TEXT DEFAULT ''," +
			"s_reserv_head_vat_type TEXT , s_reserv_head_currency TEXT , s_reserv_head_vat_included TEXT , " +
			"s_reserv_head_vat_amt TEXT DEFAULT ''," +
			"s_reserv_head_total_earned_amt TEXT , s_reserv_head_total_paid_amt TEXT DEFAULT ''," +
			"s_reserv_head_disc_amt TEXT DEFAULT ''," +
			"reserv_head_month TEXT , reserv_head_year TEXT , reserv_head_date_report TEXT , s_reserv_head_payment_type TEXT , " +
			"s_reserv_head_payment_cash TEXT DEFAULT ''," +
			"s_reserv_head_payment_credit TEXT DEFAULT ''," +
			"s_reserv_head_payment_promptpay TEXT DEFAULT ''," +
			"my_reserv_new_or_view TEXT , s_reserv_head_change_amt TEXT DEFAULT ''," +
			"reserv_head_get_running INTEGER DEFAULT 0," +

			"s_hasret TEXT , s_reserv_head_credit_card TEXT , s_reserv_head_id_card TEXT , s_reserv_head_otp_promptpay TEXT , s_reserv_head_gperson_qrcode TEXT , s_reserv_head_discount_percent TEXT DEFAULT ''," +
			"s_reserv_head_discount_number TEXT DEFAULT ''," +
			"s_reserv_head_customer_image TEXT , s_reserv_head_reserv_image TEXT , s_reserv_head_qty TEXT , s_reserv_head_cuacc TEXT , s_reserv_head_so_ref_gid TEXT , s_reserv_head_so_ref_number TEXT , s_reserv_head_is_wh TEXT , s_reserv_head_is_po TEXT , s_reserv_head_is_pr TEXT , s_reserv_head_return_sale TEXT , s_reserv_head_return_warehouse TEXT , s_reserv_head_is_approve TEXT , xsact_suffix TEXT , " +
			"s_reserv_head_receive_all TEXT DEFAULT '0', "+
			_Global.GenCreateDbTailColumn() +
			"s_msg_from TEXT , s_send_msg_to TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )" );
	}

	
	/**
	 * Item columns. s_gid is UNIQUE, so a second insert with the same non-null s_gid fails and
	 * insert returns -1. s_gprod_type defaults to '1' and s_reserv_item_received to '0' when not
	 * given; s_head_gid holds the head's s_gid for lookups by gid.
	 */
	private String getAllColumnPosItem() {
		return("s_reserv_item_barcode TEXT , s_reserv_item_head_internal_number TEXT , s_reserv_item_code TEXT , s_reserv_item_name TEXT , s_reserv_item_currency TEXT , s_reserv_item_xsact_type TEXT , " +
				"s_reserv_item_seq INTEGER DEFAULT 0," +
				"s_reserv_item_qty TEXT DEFAULT ''," +
				"s_reserv_item_amt TEXT DEFAULT ''," +
				"s_reserv_item_price TEXT DEFAULT ''," +
				"reserv_item_date_report TEXT , s_gprod_type TEXT DEFAULT '1', " +
				"s_reserv_item_sale_cuacc TEXT , s_reserv_item_sale_name TEXT , s_reserv_item_sale_qty TEXT , " +
				"s_reserv_item_end_reserv_date1 TEXT , s_reserv_item_end_reserv_date2 TEXT , s_reserv_item_end_reserv_date3 TEXT , s_reserv_item_lot TEXT , s_reserv_item_wh_code TEXT , s_reserv_item_wh_name TEXT , s_reserv_item_approve_qty TEXT , " +
				"s_unitm_code TEXT DEFAULT " +
				"'',s_unitm_name TEXT" +
				" DEFAULT ''," +
				"" +
				"my_reserv_new_or_view TEXT , s_addchgdelcancel TEXT , s_orgcode TEXT , s_cuacc TEXT , s_company TEXT , s_msg_from TEXT , s_send_msg_to TEXT , s_docdate TEXT , s_gid TEXT UNIQUE," +
				"s_head_gid TEXT , s_reserv_item_received TEXT DEFAULT '0', reserv_item_base_id TEXT , " +
				_Global.GenCreateDbTailColumn() +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT )"
		);
	}
	
	
	
	/**
	 * Payment columns, with the same UNIQUE s_gid and s_head_gid layout as items.
	 */
	private String getAllColumnPosPayment() {
		return("s_reserv_item_head_internal_number TEXT , my_reserv_new_or_view TEXT , s_reserv_payment_amt TEXT , s_reserv_payment_card_number TEXT , s_reserv_payment_type TEXT , s_addchgdelcancel TEXT , s_orgcode TEXT , s_cuacc TEXT , s_company TEXT , s_msg_from TEXT , s_send_msg_to TEXT , s_gid TEXT UNIQUE,s_head_gid TEXT , "+
				_Global.GenCreateDbTailColumn() +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT )"
				);
	}
	
	/**
	 * Sale line columns, with the same key layout as payments.
	 */
	private String getAllColumnSale() {
		return("s_reserv_item_head_internal_number TEXT , my_reserv_new_or_view TEXT , s_reserv_sale_cuacc TEXT , s_reserv_sale_name TEXT , s_reserv_sale_qty TEXT , s_addchgdelcancel TEXT , s_orgcode TEXT , s_cuacc TEXT , s_company TEXT , s_msg_from TEXT , s_send_msg_to TEXT , s_gid TEXT UNIQUE,s_head_gid TEXT , "+
				_Global.GenCreateDbTailColumn() +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT )"
				);
	}

	int getXsactRunning() {
		SQLiteDatabase db = this.getReadableDatabase();
		int iAutoIncre = 1;
		// COLLATE NOCASE applies only to the org comparison; the ordering is by the document
		// number as text, not by the running value.
		Cursor c = db.query("reserv_head", null, "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ", new String[] { _Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail() }, null, null, "s_reserv_head_inumber DESC");
		if(c.getCount() > 0)
		{
			c.moveToFirst();
			iAutoIncre += c.getInt(c.getColumnIndex("reserv_head_get_running"));
		}
		c.close();
		return iAutoIncre;
	}

	/**
	 * Same count restricted to book "@" + bk and to document numbers starting with prefix, ordered
	 * by reserv_head_get_running itself, so the highest stored counter wins. Example: bk "02" with
	 * rows holding 7 and 9 gives 10.
	 */
	public int getXsactRunning(String prefix , String bk) {
		String book = "@" + bk;
		SQLiteDatabase db = this.getReadableDatabase();
		int iAutoIncre = 1;
		// prefix is placed in a LIKE pattern, so a % or _ inside it acts as a wildcard.
		Cursor c = db.query("reserv_head", null, "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_reserv_head_inumber like ?", new String[] { _Global.getCompanyCode(), _Global.getOrgCode(), book, _Global.getUserEmail(), prefix + "%" }, null, null, "reserv_head_get_running DESC");
		if(c.getCount() > 0)
		{
			c.moveToFirst();
			iAutoIncre += c.getInt(c.getColumnIndex("reserv_head_get_running"));
		}
		c.close();
		return iAutoIncre;
	}
	
	/**
	 * Adds a match on xsact_suffix and reads at most one row, chosen by the highest document
	 * number text. Unlike the other two overloads, this one closes the database before returning.
	 */
	public int getXsactRunning(String prefix , String bk , String suffix) {
		String book = "@" + bk;
		SQLiteDatabase db = this.getReadableDatabase();
		int iAutoIncre = 1;
		Cursor c = db.query("reserv_head", null, "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_reserv_head_inumber like ?", new String[] { suffix , _Global.getCompanyCode(), _Global.getOrgCode(), book, _Global.getUserEmail(), prefix + "%" }, null, null, "s_reserv_head_inumber DESC" , "1");
		if(c.getCount() > 0)
		{
			c.moveToFirst();
			iAutoIncre += c.getInt(c.getColumnIndex("reserv_head_get_running"));
		}
		c.close();
		db.close();
		return iAutoIncre;
	}

	public Cursor getPosHead(int startWhere, int rowCount, String strFilter) {
		// Polls the shared boolDbBusy flag in one-second sleeps until another caller clears it,
		// then claims it. An interrupt is printed and the wait continues; the flag is cleared
		// again before returning.
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		String s = "";
		if(startWhere > 0)
		{
			s = ((Integer) startWhere).toString().trim();
		}
		String s2 = "";
		if(rowCount > 0)
		{
			s2 = ((Integer) rowCount).toString().trim();
		}
		SQLiteDatabase db = this.getReadableDatabase();
		// Newest document date first; within a date, the higher head running number comes first.
		// The reservations here were handed on to the user for approval; they carry their requester's s_cuacc.
		Cursor c = db.query("reserv_head", null, "s_orgcode =? COLLATE NOCASE ", new String[] { _Global.getOrgCode() }, null, null, "s_docdate DESC , s_reserv_head_running DESC ", ((Integer) rowCount).toString().trim() + " , " + ((Integer) startWhere).toString().trim());
		// The cursor is returned already on its first row, so callers can read columns at once; on
		// an empty result it stays before the first row.
		c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	/**
	 * Heads of this org whose s_docdate lies between the two bounds, both included. The comparison
	 * is on text, so the bounds must use the same format as the stored dates. Rows are sorted by
	 * date, then by document number.
	 */
	public Cursor getPosReport(String d_nBDate ,String d_nEDate) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("reserv_head", null, "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ", new String[] { _Global.getOrgCode() , d_nBDate , d_nEDate}, null, null, "s_docdate ASC , s_reserv_head_inumber ASC");
		c.moveToFirst();

		db.close();
		boolDbBusy = false;
		return c;
	}

	public Cursor getPosReportTotal(String d_nCurrentDate) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		// Daily totals over rows whose s_addchgdelcancel is empty. SQLite treats a double-quoted
		// token that names no column as a string literal, so "" compares with the empty string.
		// SUM and + convert text to numbers, and non-numeric text counts as 0: credit '100' with
		// promptpay '' adds 100 to TotalPayOther. With no matching rows, COUNT is 0 and every SUM
		// is NULL.
		String query = "SELECT COUNT(s_reserv_head_inumber) AS CountTotal, SUM(s_reserv_head_total_earned_amt) AS Total, SUM(s_reserv_head_payment_cash) AS TotalPayCash, SUM(s_reserv_head_payment_credit+s_reserv_head_payment_promptpay) AS TotalPayOther FROM reserv_head" +
				" WHERE" +
				" s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE"+
				" AND s_docdate = " + DatabaseUtils.sqlEscapeString(String.valueOf(d_nCurrentDate));
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(query,null);
		c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	public Cursor getPosReportTotalVoid(String d_nCurrentDate) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		// Same daily totals, over rows whose s_addchgdelcancel is exactly "C".
		String query = "SELECT COUNT(s_reserv_head_inumber) AS CountTotalVoid, SUM(s_reserv_head_total_earned_amt) AS TotalVoid,  SUM(s_reserv_head_payment_cash) AS TotalPayCash, SUM(s_reserv_head_payment_credit+s_reserv_head_payment_promptpay) AS TotalPayOther FROM reserv_head" +
				" WHERE" +
				" s_addchgdelcancel = \"C\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE"+
				" AND s_docdate = " + DatabaseUtils.sqlEscapeString(String.valueOf(d_nCurrentDate));
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(query,null);
		c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	public Cursor getPosReportGrandTotalVoid() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		// Totals of "C" rows over all dates; unlike the daily void query, no cash sum is returned.
		String query = "SELECT COUNT(s_reserv_head_inumber) AS CountTotalVoid, SUM(s_reserv_head_total_earned_amt) AS TotalVoid,  SUM(s_reserv_head_payment_credit+s_reserv_head_payment_promptpay) AS TotalPayOther FROM reserv_head" +
				" WHERE" +
				" s_addchgdelcancel = \"C\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(query,null);
		c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}
	
	public Cursor getPosReportGrandTotal() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		// Totals of rows with an empty marker over all dates; the cash column is named TotalPay
		// here, not TotalPayCash as in the daily query.
		String query = "SELECT COUNT(s_reserv_head_inumber) AS CountTotal, SUM(s_reserv_head_total_earned_amt) AS Total,  SUM(s_reserv_head_payment_cash) AS TotalPay, SUM(s_reserv_head_payment_credit+s_reserv_head_payment_promptpay) AS TotalPayOther FROM reserv_head" +
				" WHERE" +
				" s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(query,null);
		c.moveToFirst();
		db.close();
		boolDbBusy = false;
		return c;
	}

	/**
	 * Upserts a head by document number within the org. If the user email or org code is empty, it
	 * returns 0 without opening the database. Otherwise it stamps owner, org, company, team, the
	 * number in both number columns, send_status "20" and mark "C". It inserts when no row matches
	 * and otherwise updates every matching row, returning the new rowid (or -1) for an insert and
	 * the count of updated rows for an update.
	 */
	long InsertPosHead(String inumber, ContentValues value) {
		String userEmail = _Global.getUserEmail();
		String orgCode = _Global.getOrgCode();
		long retCheck = 0;
		if(userEmail.isEmpty() || orgCode.isEmpty())
		{
			return retCheck;
		}
		SQLiteDatabase db = this.getWritableDatabase();
		String[] args = {inumber , _Global.getOrgCode() };
		// The lookup is on s_code_inumber, which is set to the same number below, so a later save
		// of this number finds and updates the row written now.
		Cursor c = db.query("reserv_head", null, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ", args, null, null, null);
		int rowCount = c.getCount();
		value.put("s_cuacc", userEmail);
		value.put("s_orgcode", orgCode);
		value.put("s_company", _Global.getCompanyCode());
		value.put("s_teamcode", _Global.getTeamCode());
		value.put("s_code_inumber", inumber);
		value.put("s_reserv_head_inumber", inumber);
		value.put("send_status", "20");
		value.put("mark", "C");
		value.put("s_save_timestamp_upd_edit" , _Global.CurrentDbDate(0,0,0));
		// PleaseUploadToCloud runs after the stamps are set, so it receives them; s_save_milisec
		// is added after it returns.
		value  = PleaseUploadToCloud(value);
		value.put("s_save_milisec", System.currentTimeMillis());
		long index = 0;
		if(rowCount==0){
			// A caller-given s_gid is kept; a new one is generated only when none is present.
			if(value.get("s_gid") == null){
				value.put("s_gid", genTableGID(null));
			}
			index  = db.insert("reserv_head", null, value);
		}else{
			index =  db.update("reserv_head", value, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ", args);
		}
		db.close();
		c.close();

		// AfterSaveTransaction runs after the database is closed, and boolDbBusy is cleared here
		// although this method does not set it.
		AfterSaveTransaction();
		boolDbBusy = false;
		return index;
	}
	
	/**
	 * Inserts a permanent item row for the document and stamps its save time. It returns the new
	 * rowid cast to int, or -1 on failure such as a duplicate s_gid. The caller's ContentValues is
	 * changed in place.
	 */
	public int AddItemsInDb(String inumber , ContentValues value) {
		SQLiteDatabase db = this.getWritableDatabase();
		value.put("s_save_milisec", System.currentTimeMillis());
		value.put("s_reserv_item_head_internal_number", inumber);
		
		int index  = (int) db.insert("reserv_item", null, value);
		return index;
	}
	
	/**
	 * Items of one document in this org, with the cursor on its first row.
	 */
	public Cursor getPosViewItems(String inumber) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("reserv_item", null, "s_reserv_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ", new String[] { inumber , _Global.getOrgCode() }, null, null, null, null);
		c.moveToFirst();
		db.close();
		return c;
	}
	
	/**
	 * Heads with this document number in this org; the org comparison ignores case.
	 */
	Cursor getPosViewHead(String inumber) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("reserv_head", null, "s_reserv_head_inumber =? AND s_orgcode =? COLLATE NOCASE ", new String[] { inumber , _Global.getOrgCode() }, null, null, null, null);
		c.moveToFirst();
		db.close();
		return c;
	}
	
	/**
	 * Writes a head received with a given s_gid: exactly one existing row is updated by its _id,
	 * and no row means an insert. If two or more rows share the gid, nothing is written and 0 is
	 * returned. It also returns 0 when user or org is empty. Values are stored as given, without
	 * the stamps InsertPosHead adds.
	 */
	private int SavePosFromCloud(String sgid , ContentValues value) {
        String userEmail = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();
        int retCheck = 0;
        if (userEmail.isEmpty() || orgCode.isEmpty()) {
            return retCheck;
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> myMap = new HashMap<String, String>();
        // The projection map limits the lookup to s_gid and _id, the only columns it reads.
        myMap.put("s_gid", "s_gid");
        myMap.put("_id", "_id");

        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("reserv_head");
        queryBuilder.setProjectionMap(myMap);
        queryBuilder.appendWhere("s_gid = " + DatabaseUtils.sqlEscapeString(String.valueOf(sgid)));
        Cursor c = queryBuilder.query(db, null, null, null, null, null, null, null);
        int rowCount = c.getCount();
		if(rowCount == 1){
			c.moveToFirst();
			int index = c.getInt(c.getColumnIndex("_id"));
			String[] args1 = { Integer.toString(index) };
			retCheck = db.update("reserv_head", value, "_id=?", args1);
		}else if(rowCount==0){
			retCheck = (int) db.insert("reserv_head", null, value);
		}
        db.close();
        c.close();
        boolDbBusy = false;
        return retCheck;
    }

	/**
	 * Deletes one document's item and sale rows in this org; payment rows of the document are left
	 * in place.
	 */
	public void resetItemTables(String inumber)
	{
		SQLiteDatabase d = this.getWritableDatabase();
		String[] args = {_Global.getOrgCode() , inumber };
		d.delete("reserv_item", "s_orgcode =? COLLATE NOCASE AND s_reserv_item_head_internal_number =?", args);
		d.delete("reserv_item_sale", "s_orgcode =? COLLATE NOCASE AND s_reserv_item_head_internal_number =?", args);
		d.close();

	}
	
	/**
	 * Marks heads with this number as cancel requested and stamps the time. The org match here has
	 * no COLLATE NOCASE, so its case must match exactly. AfterSaveTransaction runs while the
	 * database is still open.
	 */
	public void CancelPos(String inumber)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("s_req_cancel", "1");
		cv.put("s_addchgdelcancel", "cancel");
		cv.put("s_cancel_time_stamp" , _Global.CurrentDbDate(0,0,0));
		cv = PleaseUploadToCloud(cv);
		db.update("reserv_head", cv, "s_reserv_head_inumber =? AND s_orgcode =? ", new String[] { inumber , _Global.getOrgCode() });
		AfterSaveTransaction();
		db.close();
	}
	
	/**
	 * Same flow as CancelPos, with the close flag, the marker "close" and the close time stamp.
	 */
	public void ClosePos(String inumber)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("s_req_closed", "1");
		cv.put("s_addchgdelcancel", "close");
		cv.put("s_close_time_stamp" , _Global.CurrentDbDate(0,0,0));
		cv = PleaseUploadToCloud(cv);
		db.update("reserv_head", cv, "s_reserv_head_inumber =? AND s_orgcode =? ", new String[] { inumber , _Global.getOrgCode() });
		AfterSaveTransaction();
		db.close();
		
	}
	
	/**
	 * Returns send_status of the head with this _id, or "" when none matches; a NULL column yields
	 * null.
	 */
	public String getPosByID(String id) {
		String res = "";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("reserv_head", null, "_id = ?", new String[] { id }, null, null, null, null);
		c.moveToFirst();
		if (c != null) {
	        if (c.getCount() > 0) {
				res = c.getString(c.getColumnIndex("send_status"));
	        }
	        c.close();
		}
        db.close();
		return res;
	}
	
	/**
	 * Same as getPosByID, keyed by s_gid.
	 */
	public String getPosByGID(String gid) {
		String res = "";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("reserv_head", null, "s_gid = ?", new String[] { gid }, null, null, null, null);
		c.moveToFirst();
		if (c != null) {
	        if (c.getCount() > 0) {
				res = c.getString(c.getColumnIndex("send_status"));
	        }
	        c.close();
		}
        db.close();
		return res;
	}
	
	/**
	 * Entry-mode ("") temp heads of this org.
	 */
	public Cursor getPosPayment() {
		String query = "" +
				"SELECT * FROM reserv_head_temp" +
				" WHERE" +
				" my_reserv_new_or_view = \"\"" +
				" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(query, null);
		c.moveToFirst();
		db.close();
		return c;
		
	}
	
	/**
	 * View-mode ("V") temp heads of this org.
	 */
	public Cursor getPosPaymentView() {
		String query = "" +
				"SELECT * FROM reserv_head_temp" +
				" WHERE" +
				" my_reserv_new_or_view = \"V\"" +
				" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(query, null);
		c.moveToFirst();
		db.close();
		return c;
		
	}
	
	/**
	 * Returns this org's temp head, first inserting one with placeholder customer fields when the
	 * org has none, so callers get a row unless that insert fails. The query runs again after the
	 * insert because the first cursor has already counted zero rows.
	 */
	public Cursor getPosHead() {
		String query = "" +
				"SELECT * FROM reserv_head_temp" +
				" WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(query, null);
		c.moveToFirst();
		if(c.getCount() == 0)
		{
			ContentValues cv = new ContentValues();
			// One fixed placeholder code fills contact id, person code and member barcode,
			// together with a fixed placeholder name.
			cv.put("s_contact_id", "0000000000000");
			cv.put("s_reserv_head_gperson_code", "0000000000000");
			cv.put("s_reserv_head_member_barcode", "0000000000000");
			cv.put("my_reserv_new_or_view", "");
			cv.put("s_reserv_head_gperson_name", "ไม่ระบุ");
			cv.put("s_orgcode", _Global.getOrgCode());
			cv.put("s_cuacc", _Global.getUserEmail());
			db.insert("reserv_head_temp", null, cv);
			c.close();
			c = db.rawQuery(query, null);
			c.moveToFirst();
		}
		db.close();
		return c;
	}
	
	/**
	 * Entry-mode temp items of this org in _id order, so lines appear in the order they were
	 * added.
	 */
	public Cursor getPOSItems() {
		ContentValues c = new ContentValues();
		String query = "" +
				"SELECT * FROM reserv_item_temp" +
				" WHERE" +
				" my_reserv_new_or_view = \"\"" +
				" AND s_orgcode = \"" + _Global.getOrgCode() + "\"" +
				" ORDER BY _id";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}
	
	/**
	 * View-mode temp items of this org in _id order.
	 */
	public Cursor getPOSItemsView() {
		ContentValues c = new ContentValues();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("reserv_item_temp", null, "s_orgcode =? AND my_reserv_new_or_view =?", new String[] { _Global.getOrgCode() , "V" }, null, null, "_id", null);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}
	
	/**
	 * Temp items of this org with this barcode, in either mode; the barcode is escaped with
	 * sqlEscapeString.
	 */
	public Cursor getPOSItemsQty(String barcode) {
		String query = "" +
				"SELECT * FROM reserv_item_temp" +
				" WHERE" +
				" s_reserv_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode)) +
				" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(query, null);
		c.moveToFirst();
		db.close();
		return c;
	}
	/**
	 * iOptWhere picks the match column: 1 barcode, 2 name, 3 item code; any other value falls back
	 * to barcode.
	 */
	public Cursor getPOSItemsQty(String string, int iOptWhere) {
		SQLiteDatabase db = this.getReadableDatabase();
		String colName = "s_reserv_item_barcode";
		switch (iOptWhere) {
		case 1:
			colName = "s_reserv_item_barcode";
			break;
		case 2:
			colName = "s_reserv_item_name";
			break;
		case 3:
			colName = "s_reserv_item_code";
			break;
		default:
			break;
		}
		Cursor c = db.query("reserv_item_temp", null, "s_orgcode =? AND "+colName+" =?", new String[] { _Global.getOrgCode() , string }, null, null, null, null);
		c.moveToFirst();
		db.close();
		return c;

	}

	/**
	 * Lowers the quantity by one, based on the first matching temp row. Example: 3 becomes 2. The
	 * update applies to every temp row of this org with this barcode.
	 */
	public void updateQty(String barcode) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("s_reserv_item_qty", "s_reserv_item_qty");
		map.put("s_reserv_item_barcode", "s_reserv_item_barcode");
		map.put("s_orgcode", "s_orgcode");
		map.put("s_cuacc", "s_cuacc");
		
		final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("reserv_item_temp");
		queryBuilder.setProjectionMap(map);
		queryBuilder.appendWhere("s_reserv_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode))
				+ " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
		Cursor c = queryBuilder.query(db, null, null, null, null, null, "_id" , null);
		// With no matching row the table is left unchanged; no lower bound is checked, so a
		// quantity of 0 becomes -1.
		if (c.moveToFirst()) {
			Double qty = c.getDouble(c.getColumnIndex("s_reserv_item_qty"));
			ContentValues cv = new ContentValues();
			cv.put("s_reserv_item_qty", qty-1);
			db.update("reserv_item_temp", cv, "s_reserv_item_barcode =? AND s_orgcode =? ", new String[] { barcode , _Global.getOrgCode() });
		}
		c.close();
		db.close();
	}

	/**
	 * Same decrement as the barcode overload, matching on the column picked by iOptWhere (1
	 * barcode, 2 name, 3 code, else barcode). The first row by _id supplies the old quantity and
	 * every match gets it minus one: rows holding 4 and 6 both become 3.
	 */
	public void updateQty(String string, int iOptWhere) {
		SQLiteDatabase db = this.getWritableDatabase();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("s_reserv_item_qty", "s_reserv_item_qty");
		String colName = "s_reserv_item_barcode";
		map.put("s_reserv_item_barcode", "s_reserv_item_barcode");
		map.put("s_orgcode", "s_orgcode");
		map.put("s_cuacc", "s_cuacc");
		switch (iOptWhere) {
		case 1:
			colName = "s_reserv_item_barcode";
			break;
		case 2:
			colName = "s_reserv_item_name";
			break;
		case 3:
			colName = "s_reserv_item_code";
			break;
		default:
			break;
		}

		final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("reserv_item_temp");
		queryBuilder.setProjectionMap(map);
		queryBuilder.appendWhere(colName + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(string))
				+ " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
		Cursor c = queryBuilder.query(db, null, null, null, null, null, "_id" , null);
		if(c.getCount() > 0 )
		{
			c.moveToFirst();
			Double qty = c.getDouble(c.getColumnIndex("s_reserv_item_qty"));
			ContentValues cv = new ContentValues();
			cv.put("s_reserv_item_qty", qty-1);
			db.update("reserv_item_temp", cv, colName+"=? AND s_orgcode =? ", new String[] { string , _Global.getOrgCode()  });
		}
		c.close();
		db.close();
	}
	
	
	
	/**
	 * Sets the price on every temp item of this org with this barcode; no match changes nothing.
	 */
	public void updatePrice(String barcode , double price) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("s_reserv_item_price", price);
		
		db.update("reserv_item_temp", cv, "s_reserv_item_barcode =? AND s_orgcode =?", new String[] { barcode , _Global.getOrgCode() });
		db.close();
	}
	
	/**
	 * Same price update, matching the column picked by iOptWhere as in updateQty.
	 */
	public void updatePrice(String string , double price, int iOptWhere) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		String colName = "s_reserv_item_barcode";
		
		switch (iOptWhere) {
		case 1:
			colName = "s_reserv_item_barcode";
			break;
		case 2:
			colName = "s_reserv_item_name";
			break;
		case 3:
			colName = "s_reserv_item_code";
			break;
		default:
			break;
		}
		
		ContentValues cv = new ContentValues();
		cv.put("s_reserv_item_price", price);
		db.update("reserv_item_temp", cv, colName+"=? AND s_orgcode =?", new String[] { string , _Global.getOrgCode() });
		db.close();
	}
	
	/**
	 * Sets price, unit code and unit name on every temp item of this org with this barcode, in
	 * either mode.
	 */
	public void updatePrice(String barcode , double price , String sunitm_code , String sunitm_name) {
		SQLiteDatabase db = this.getWritableDatabase();
	
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("s_reserv_item_price", "s_reserv_item_price");
		map.put("s_reserv_item_barcode", "s_reserv_item_barcode");
		map.put("s_unitm_code", "s_unitm_code");
		map.put("s_unitm_name", "s_unitm_name");
		map.put("s_orgcode", "s_orgcode");
		map.put("s_cuacc", "s_cuacc");
		
		final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("reserv_item_temp");
		queryBuilder.setProjectionMap(map);
		queryBuilder.appendWhere("s_reserv_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode))
				+ " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
		Cursor c = queryBuilder.query(db, null, null, null, null, null, "_id" , null);
		c.moveToFirst();
		
		ContentValues cv = new ContentValues();
		cv.put("s_reserv_item_price", price);
		cv.put("s_unitm_code", sunitm_code);
		cv.put("s_unitm_name", sunitm_name);
		db.update("reserv_item_temp", cv, "s_reserv_item_barcode =?  AND s_orgcode =?", new String[] { barcode , _Global.getOrgCode() });
		c.close();
		db.close();
	}
	
	/**
	 * View-mode temp heads of this org, ordered by _id.
	 */
	public Cursor getPOSHead() {
		String query = "" +
				"SELECT * FROM reserv_head_temp" +
				" WHERE" +
				" my_reserv_new_or_view = \"V\"" +
				" AND s_orgcode = \"" + _Global.getOrgCode() + "\"" +
				" ORDER BY _id";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}
	
	/**
	 * Keeps one temp head per org. One existing row is updated by _id; several are deleted and
	 * replaced by a single new row; none leads to an insert. In the replace case the new row holds
	 * only the fields set here, so customer data in the deleted rows is gone. Writing "" to the
	 * flag puts a viewed head back in entry mode.
	 */
	public void updatePosPayment(String s_reserv_head_payment_type 
			, String s_reserv_head_credit_card 
			, String s_reserv_head_id_card 
			, String s_reserv_head_otp_promptpay) {
		SQLiteDatabase db = this.getWritableDatabase();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("s_reserv_head_payment_type", "s_reserv_head_payment_type");
		map.put("s_reserv_head_credit_card", "s_reserv_head_credit_card");
		map.put("s_reserv_head_id_card", "s_reserv_head_id_card");
		map.put("my_reserv_new_or_view", "my_reserv_new_or_view");
		map.put("s_reserv_head_otp_promptpay", "s_reserv_head_otp_promptpay");
		map.put("s_cuacc", "s_cuacc");
		map.put("s_orgcode", "s_orgcode");

		final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("reserv_head_temp");
		queryBuilder.setProjectionMap(map);
		queryBuilder.appendWhere("s_orgcode = \"" + _Global.getOrgCode() + "\"");
		Cursor c = queryBuilder.query(db, null, null, null, null, null,
				"_id" , null);
		
		ContentValues cv = new ContentValues();
		cv.put("s_reserv_head_payment_type", s_reserv_head_payment_type);
		cv.put("s_reserv_head_credit_card", s_reserv_head_credit_card);
		cv.put("s_reserv_head_id_card", s_reserv_head_id_card);
		cv.put("s_reserv_head_otp_promptpay", s_reserv_head_otp_promptpay);
		cv.put("my_reserv_new_or_view", "");
		cv.put("s_orgcode", _Global.getOrgCode());

		int row = c.getCount();
		if(row == 1){
			c.moveToFirst();
			int index = c.getInt(c.getColumnIndex("_id"));
			String[] args1 = { Integer.toString(index) };
			db.update("reserv_head_temp", cv, "_id=?", args1);
		}else if(row > 1){
			// The delete clears every temp head of this org, including rows in view mode.
			db.delete("reserv_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
			db.insert("reserv_head_temp", null, cv);
		}else{
			db.insert("reserv_head_temp", null, cv);
		}
		db.close();
		c.close();
	}
	

	/**
	 * Writes customer fields into this org's temp head using the same one/several/none rule as
	 * updatePosPayment, and stamps s_docdate with _Global.CurrentDbDate(0,0,0).
	 */
	public void updatePosHead(String s_head_inumber
			, String s_reserv_head_member_barcode
			, String s_reserv_head_gperson_code
			, String s_reserv_head_gperson_name
			, String s_reserv_head_gperson_taxid
			, String s_reserv_head_gperson_branch
			, String s_reserv_head_gperson_branch_name
			, Bundle update) {
		SQLiteDatabase db = this.getWritableDatabase();
		String s_reserv_head_docdate = _Global.CurrentDbDate(0,0,0);
		ContentValues cv = new ContentValues();
		// When the number is null the column is not written, so an update keeps the stored value,
		// while the replace and insert paths leave it empty.
		if(s_head_inumber != null){
			cv.put("s_reserv_item_head_internal_number", s_head_inumber);
		}
		cv.put("s_reserv_head_member_barcode", s_reserv_head_gperson_code);
		cv.put("s_reserv_head_gperson_code", s_reserv_head_gperson_code);
		cv.put("s_reserv_head_gperson_name", s_reserv_head_gperson_name);
		cv.put("s_reserv_head_gperson_taxid", s_reserv_head_gperson_taxid);
		cv.put("s_reserv_head_gperson_branch", s_reserv_head_gperson_branch);
		cv.put("s_reserv_head_gperson_branch_name", s_reserv_head_gperson_branch_name);
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());
		
		cv.put("s_reserv_head_gperson_branch_name", s_reserv_head_gperson_branch_name);
		cv.put("my_reserv_new_or_view", "");
		cv.put("s_docdate", s_reserv_head_docdate);
		
		String query = "SELECT * FROM reserv_head_temp WHERE s_orgcode = \""
				+ _Global.getOrgCode() + "\"";
		Cursor c = db.rawQuery(query , null);
		
		int row = c.getCount();
		
		if(row == 1){
			c.moveToFirst();
			int index = c.getInt(c.getColumnIndex("_id"));
			String[] args1 = { Integer.toString(index) };
			db.update("reserv_head_temp", cv, "_id=?", args1);
		}else if(row > 1){
			db.delete("reserv_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
			db.insert("reserv_head_temp", null, cv);
		}else{
			db.insert("reserv_head_temp", null, cv);
		}
		db.close();
		c.close();
	}
	
	/**
	 * Same as the previous overload, and also stores s_contact_id.
	 */
	public void updatePosHead(String s_head_inumber
			, String s_reserv_head_member_barcode
			, String s_reserv_head_gperson_code
			, String s_reserv_head_gperson_name
			, String s_reserv_head_gperson_taxid
			, String s_reserv_head_gperson_branch
			, String s_reserv_head_gperson_branch_name
			, Bundle update , String s_contact_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String s_reserv_head_docdate = _Global.CurrentDbDate(0, 0, 0);
		ContentValues cv = new ContentValues();
		if (s_head_inumber != null) {
			cv.put("s_reserv_item_head_internal_number", s_head_inumber);
		}
		cv.put("s_contact_id", s_contact_id);
		cv.put("s_reserv_head_member_barcode", s_reserv_head_gperson_code);
		cv.put("s_reserv_head_gperson_code", s_reserv_head_gperson_code);
		cv.put("s_reserv_head_gperson_name", s_reserv_head_gperson_name);
		cv.put("s_reserv_head_gperson_taxid", s_reserv_head_gperson_taxid);
		cv.put("s_reserv_head_gperson_branch", s_reserv_head_gperson_branch);
		cv.put("s_reserv_head_gperson_branch_name",
				s_reserv_head_gperson_branch_name);
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());

		cv.put("s_reserv_head_gperson_branch_name",
				s_reserv_head_gperson_branch_name);
		cv.put("my_reserv_new_or_view", "");
		cv.put("s_docdate", s_reserv_head_docdate);

		String query = "SELECT * FROM reserv_head_temp WHERE s_orgcode = \""
				+ _Global.getOrgCode() + "\"";
		Cursor c = db.rawQuery(query, null);

		int row = c.getCount();

		if (row == 1) {
			c.moveToFirst();
			int index = c.getInt(c.getColumnIndex("_id"));
			String[] args1 = { Integer.toString(index) };
			db.update("reserv_head_temp", cv, "_id=?", args1);
		} else if (row > 1) {
			db.delete("reserv_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
			db.insert("reserv_head_temp", null, cv);
		} else {
			db.insert("reserv_head_temp", null, cv);
		}
		db.close();
		c.close();
	}
	
	/**
	 * Same as the previous overload, and also stores the QR value in s_reserv_head_gperson_qrcode.
	 */
	public void updatePosHead(String s_head_inumber
			, String s_reserv_head_member_barcode
			, String s_reserv_head_gperson_code
			, String s_reserv_head_gperson_name
			, String s_reserv_head_gperson_taxid
			, String s_reserv_head_gperson_branch
			, String s_reserv_head_gperson_branch_name
			, Bundle update , String s_contact_id , String sQR) {
		SQLiteDatabase db = this.getWritableDatabase();
		String s_reserv_head_docdate = _Global.CurrentDbDate(0, 0, 0);
		ContentValues cv = new ContentValues();
		if (s_head_inumber != null) {
			cv.put("s_reserv_item_head_internal_number", s_head_inumber);
		}
		cv.put("s_reserv_head_member_barcode", s_reserv_head_gperson_code);
		cv.put("s_reserv_head_gperson_code", s_reserv_head_gperson_code);
		cv.put("s_reserv_head_gperson_name", s_reserv_head_gperson_name);
		cv.put("s_reserv_head_gperson_taxid", s_reserv_head_gperson_taxid);
		cv.put("s_reserv_head_gperson_branch", s_reserv_head_gperson_branch);
		cv.put("s_reserv_head_gperson_branch_name",
				s_reserv_head_gperson_branch_name);
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_contact_id", s_contact_id);

		cv.put("s_reserv_head_gperson_qrcode", sQR);
		cv.put("my_reserv_new_or_view", "");
		cv.put("s_docdate", s_reserv_head_docdate);

		String query = "SELECT * FROM reserv_head_temp WHERE s_orgcode = \""
				+ _Global.getOrgCode() + "\"";
		Cursor c = db.rawQuery(query, null);

		int row = c.getCount();

		if (row == 1) {
			c.moveToFirst();
			int index = c.getInt(c.getColumnIndex("_id"));
			String[] args1 = { Integer.toString(index) };
			db.update("reserv_head_temp", cv, "_id=?", args1);
		} else if (row > 1) {
			db.delete("reserv_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
			db.insert("reserv_head_temp", null, cv);
		} else {
			db.insert("reserv_head_temp", null, cv);
		}
		db.close();
		c.close();
	}
	/**
	 * Adds or updates one temp line by barcode in this org. With one match, optSetQty 1 adds qty
	 * to the stored amount and any other value replaces it: stored 2 and qty 3 gives 5 or 3. No
	 * match inserts a new line; two or more matches write nothing. A null qty counts as 0, and a
	 * null price keeps the stored price on update or writes 0.0 on insert.
	 */
	public void AddPosItem(String barcode , String name , int optSetQty, Double qty , Double price, String s_unitm_code, String s_unitm_name , Bundle addItem) {
		SQLiteDatabase db = this.getWritableDatabase();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("s_reserv_item_barcode", "s_reserv_item_barcode");
		map.put("s_reserv_item_name", "s_reserv_item_name");
		map.put("s_reserv_item_qty", "s_reserv_item_qty");
		map.put("s_reserv_item_price", "s_reserv_item_price");
		map.put("s_unitm_code", "s_unitm_code");
		map.put("s_unitm_name", "s_unitm_name");
		map.put("s_orgcode", "s_orgcode");
		map.put("s_cuacc", "s_cuacc");
		map.put("s_company", "s_company");
		map.put("my_reserv_new_or_view", "my_reserv_new_or_view");
		
		final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("reserv_item_temp");
		queryBuilder.setProjectionMap(map);
		queryBuilder.appendWhere("s_reserv_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode))
				+ " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
		Cursor c = queryBuilder.query(db, null, null, null, null, null, "_id" , null);
		
		ContentValues cv = new ContentValues();
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_company", _Global.getCompanyCode());
		cv.put("s_unitm_code", s_unitm_code);
		cv.put("s_unitm_name", s_unitm_name);
		cv.put("my_reserv_new_or_view", "");
		
		int index;
		//return value is a new rowid if successful and -1 if failed
		Double qtySum = 0.0;
		Double aQty = 0.0;

		if(qty != null) {
			aQty = qty;
		}
		
		int row = c.getCount();

		if(row == 1){
			c.moveToFirst();
			index = c.getInt(c.getColumnIndex("_id"));
			String[] _id = { Integer.toString(index) };
			
			Double doubleQty = c.getDouble(c.getColumnIndex("s_reserv_item_qty"));
			
			// With optSetQty 1 and a null qty, the sum equals the stored amount, so only name,
			// price and units change.
			qtySum = (optSetQty == 1) ? doubleQty+aQty : aQty;
			cv.put("s_reserv_item_qty", qtySum);
			if (price != null) {
				cv.put("s_reserv_item_price", price);
			}
			cv.put("s_reserv_item_name", name);
			// update returns the number of rows changed, so a value below 1 means the line was not
			// written and a toast message is set through _Global.
			index = db.update("reserv_item_temp", cv, "_id=?", _id);
			if(index < 1)
			{
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		}else if(row == 0)
		{
			cv.put("s_reserv_item_barcode", barcode);
			cv.put("s_reserv_item_name", name);
			cv.put("s_reserv_item_qty", aQty);
			if (price != null) {
				cv.put("s_reserv_item_price", price);
			} else {
				cv.put("s_reserv_item_price", 0.0);
			}
						
			// insert returns -1 on failure, and AUTOINCREMENT ids start at 1, so any value below 1
			// is an error.
			index = (int) db.insert("reserv_item_temp", null, cv);
			
			if(index < 1){
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		}
		db.close();
		c.close();
	}
	
	
	/**
	 * Same flow as the other AddPosItem, but an empty barcode switches the lookup to the item
	 * code. Example: barcode "" and code "A1" updates the temp line whose item code is A1. A new
	 * line also stores the item code, plus s_gprod_type when that is non-empty; otherwise the
	 * column default '1' applies. barcode and sgprod_type must not be null, since isEmpty is
	 * called on them.
	 */
	public void AddPosItem(String barcode , String name , int optSetQty, Double qty , Double price, String s_unitm_code, String s_unitm_name , Bundle addItem , String s_reserv_item_code , String sgprod_type) {
		SQLiteDatabase db = this.getWritableDatabase();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("s_reserv_item_barcode", "s_reserv_item_barcode");
		map.put("s_reserv_item_name", "s_reserv_item_name");
		map.put("s_reserv_item_qty", "s_reserv_item_qty");
		map.put("s_reserv_item_price", "s_reserv_item_price");
		map.put("s_unitm_code", "s_unitm_code");
		map.put("s_unitm_name", "s_unitm_name");
		map.put("s_orgcode", "s_orgcode");
		map.put("s_cuacc", "s_cuacc");

		map.put("s_company", "s_company");
		map.put("my_reserv_new_or_view", "my_reserv_new_or_view");
		
		String whereCon = "s_reserv_item_barcode";
		String whereVal = barcode;
		if(barcode.isEmpty()) {
			whereCon = "s_reserv_item_code";
			whereVal = s_reserv_item_code;
		}

		final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("reserv_item_temp");
		queryBuilder.setProjectionMap(map);
		queryBuilder.appendWhere(whereCon + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(whereVal))
				+ " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
		Cursor c = queryBuilder.query(db, null, null, null, null, null, "_id" , null);
		
		ContentValues cv = new ContentValues();
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_company", _Global.getCompanyCode());
		cv.put("s_unitm_code", s_unitm_code);
		cv.put("s_unitm_name", s_unitm_name);
		cv.put("my_reserv_new_or_view", "");
		
		int index;
		//return value is a new rowid if successful and -1 if failed
		Double qtySum = 0.0;
		Double aQty = 0.0;

		if(qty != null) {
			aQty = qty;
		}
		
		int row = c.getCount();

		if(row == 1){
			c.moveToFirst();
			index = c.getInt(c.getColumnIndex("_id"));
			String[] _id = { Integer.toString(index) };
			
			Double doubleQty = c.getDouble(c.getColumnIndex("s_reserv_item_qty"));
			
			qtySum = (optSetQty == 1) ? doubleQty+aQty : aQty;
			cv.put("s_reserv_item_qty", qtySum);
			if (price != null) {
				cv.put("s_reserv_item_price", price);
			}
			cv.put("s_reserv_item_name", name);
			index = db.update("reserv_item_temp", cv, "_id=?", _id);
			if(index < 1)
			{
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		}else if(row == 0)
		{
			cv.put("s_reserv_item_barcode", barcode);
			cv.put("s_reserv_item_name", name);
			cv.put("s_reserv_item_qty", aQty);

			cv.put("s_reserv_item_code", s_reserv_item_code);
			if(!sgprod_type.isEmpty()){
				cv.put("s_gprod_type", sgprod_type);
			}
			
			if (price != null) {
				cv.put("s_reserv_item_price", price);
			} else {
				cv.put("s_reserv_item_price", 0.0);
			}
						
			index = (int) db.insert("reserv_item_temp", null, cv);
			
			if(index < 1){
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		}
		db.close();
		c.close();
	}
	
	/**
	 * Counts entry-mode temp lines of this org, one per row regardless of quantity.
	 */
	public int getPosItemRowCount() {
		String query = "SELECT * FROM reserv_item_temp" + 
				" WHERE" +
				" my_reserv_new_or_view = \"\"" +
				" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(query, null);
		c.moveToFirst();
		int rows = c.getCount();
		db.close();
		c.close();
		return rows;
		
	}
	
	/**
	 * Deletes every temp line of this org whose chosen column (1 barcode, 2 name, 3 code, else
	 * barcode) equals the value, in either mode.
	 */
	public void deleteItem(String string, int iOptWhere) {
		SQLiteDatabase db = this.getWritableDatabase();
		String colName = "s_reserv_item_barcode";
		switch (iOptWhere) {
		case 1:
			colName = "s_reserv_item_barcode";
			break;
		case 2:
			colName = "s_reserv_item_name";
			break;
		case 3:
			colName = "s_reserv_item_code";
			break;
		default:
			break;
		}
		db.delete("reserv_item_temp", "s_orgcode =? AND "+colName+" =?", new String[] { _Global.getOrgCode() , string });
		db.close();
	}
	
	/**
	 * Deletes every temp line of this org with this barcode, in either mode.
	 */
	public void deleteItem(String s_reserv_item_barcode) {
		SQLiteDatabase level = this.getWritableDatabase();
		level.delete("reserv_item_temp", "s_reserv_item_barcode"+"="+DatabaseUtils.sqlEscapeString(String.valueOf(s_reserv_item_barcode)) + " AND s_orgcode =?", new String[] { _Global.getOrgCode() });
		level.close();
	}
	
	/**
	 * Empties all four temp tables for every org, in both modes, unlike resetView.
	 */
	public void resetTablesT() {
		SQLiteDatabase d = this.getWritableDatabase();
		d.delete("reserv_item_temp" ,  null , null);
		d.delete("reserv_head_temp" ,  null , null);
		d.delete("reserv_item_payment_temp" ,  null , null);
		d.delete("reserv_item_sale_temp" ,  null , null);
		d.close();
	}
	
	/**
	 * Removes only this org's view-mode rows from the four temp tables, leaving an entry in
	 * progress untouched.
	 */
	public void resetView() {
		SQLiteDatabase d = this.getWritableDatabase();
		d.delete("reserv_item_temp" ,  "my_reserv_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		d.delete("reserv_head_temp" ,  "my_reserv_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		d.delete("reserv_item_payment_temp" ,  "my_reserv_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		d.delete("reserv_item_sale_temp" ,  "my_reserv_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		d.close();
	}
	
	/**
	 * Inserts cv unchanged into reserv_item_temp; no org or flag is added here, and the new rowid
	 * is not returned.
	 */
	public void getViewItemsPos(ContentValues cv) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("reserv_item_temp", null, cv);
		db.close();
	}
	
	/**
	 * Inserts cv unchanged into reserv_head_temp, the same way.
	 */
	public void getViewHeadPos(ContentValues cv) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("reserv_head_temp", null, cv);
		db.close();
	}
	
	
	/**
	 * Adds user, org and entry flag to the caller's ContentValues, which is the same object the
	 * caller holds. It then applies updatePosPayment's one/several/none rule to this org's temp
	 * head.
	 */
	public void updatePosImage(ContentValues update) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = update;
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("my_reserv_new_or_view", "");
		
		String query = "SELECT * FROM reserv_head_temp WHERE s_orgcode = \""
				+ _Global.getOrgCode() + "\"";
		Cursor c = db.rawQuery(query , null);
		
		int row = c.getCount();
		
		if(row == 1){
			c.moveToFirst();
			int index = c.getInt(c.getColumnIndex("_id"));
			String[] args1 = { Integer.toString(index) };
			db.update("reserv_head_temp", cv, "_id=?", args1);
		}else if(row > 1){
			db.delete("reserv_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
			db.insert("reserv_head_temp", null, cv);
		}else{
			db.insert("reserv_head_temp", null, cv);
		}
		db.close();
		c.close();
	}

	/**
	 * Inserts a permanent payment row for the document and stamps its save time; returns the rowid
	 * as int, or -1.
	 */
	int AddPaymentsInDb(String inumber, ContentValues values) {
		SQLiteDatabase db = this.getWritableDatabase();
		values.put("s_save_milisec", System.currentTimeMillis());
		values.put("s_reserv_item_head_internal_number", inumber);


		int index  = (int) db.insert("reserv_item_payment", null, values);
		return index;
	}
	
	/**
	 * Payments of one document in this org.
	 */
	Cursor getPosPayment(String inumber) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("reserv_item_payment", null, "s_reserv_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ", new String[] { inumber , _Global.getOrgCode() }, null, null, null, null);
		c.moveToFirst();
		db.close();
		return c;
	}
	
	/**
	 * Temp payments of this org, the current user and this document, in _id order; COLLATE NOCASE
	 * applies only to the user comparison.
	 */
	public Cursor getPOSPayment2(String inumber) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("reserv_item_payment_temp", null, "s_orgcode =?  AND s_cuacc =? COLLATE NOCASE AND s_reserv_item_head_internal_number =?", new String[] { _Global.getOrgCode(), _Global.getUserEmail(), inumber }, null, null, "_id", null);
		c.moveToFirst();
		db.close();
		return c;
	}

	/**
	 * Entry-mode temp payments of this org in _id order.
	 */
	public Cursor getPOSPayment2() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("reserv_item_payment_temp", null, "s_orgcode =? AND my_reserv_new_or_view =?", new String[] { _Global.getOrgCode(), "" }, null, null, "_id", null);
		c.moveToFirst();
		db.close();
		return c;
	}
	
	/**
	 * View-mode temp payments of this org in _id order.
	 */
	public Cursor getPOSPaymentView2() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("reserv_item_payment_temp", null, "s_orgcode =? AND my_reserv_new_or_view =?", new String[] { _Global.getOrgCode(), "V" }, null, null, "_id", null);
		c.moveToFirst();
		db.close();
		return c;
	}
	
	/**
	 * Inserts a temp payment for the document; unlike AddPaymentsInDb it stamps no save time.
	 */
	int AddPaymentsInDbTemp(String inumber, ContentValues values) {
		SQLiteDatabase db = this.getWritableDatabase();
		values.put("s_reserv_item_head_internal_number", inumber);


		int index  = (int) db.insert("reserv_item_payment_temp", null, values);
		return index;
	}

	/**
	 * Deletes rows of the named table in this org whose s_reserv_item_head_internal_number equals
	 * the key, so tbName must have that column.
	 */
	@Override
	public void deleteItemByHeaderKey(String s_head_gid, String tbName) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(tbName, "s_orgcode =? COLLATE NOCASE AND s_reserv_item_head_internal_number =?", new String[] { _Global.getOrgCode() , s_head_gid });
		db.close();
	}


	/**
	 * Appends a code and reference pair to s_ref_by_list of the first matching head and updates
	 * that row by _id. Only s_ref_by_list and whatever PleaseUploadToCloud adds are written; no
	 * matching row means no change.
	 */
	public void UpdateDocRefAndClose(String inumber, String docRef, String docRefCode) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		Cursor c = db.query("reserv_head", null, "s_reserv_head_inumber =? AND s_orgcode =? ", new String[] { inumber , _Global.getOrgCode() }, null, null, null, null);
		if (c != null) {
	        if (c.getCount() > 0) {
	        	c.moveToFirst();
	        	String refDocs = c.getString(c.getColumnIndex("s_ref_by_list"));
	        	if(refDocs == null) {
	        		refDocs = "";
				}
	        	// An empty or null list with code "B" and ref "2" gives "B,2"; an existing "A,1"
	        	// gives "A,1,B,2".
	        	refDocs = refDocs.isEmpty() ? refDocs + docRefCode+","+docRef : refDocs + "," + docRefCode+","+docRef;
	        	cv.put("s_ref_by_list", refDocs);
	        	cv = PleaseUploadToCloud(cv);
				db.update("reserv_head", cv, "_id=?", new String[] { c.getString(c.getColumnIndex("_id")) });
				db.close();			
	        }
	        c.close();
		}
	}
	
	/**
	 * True when this org has an entry-mode temp sale row for that s_reserv_sale_cuacc; the cuacc
	 * comparison ignores case.
	 */
	public boolean checkHasSale(String s_reserv_sale_cuacc) {
		SQLiteDatabase db = this.getReadableDatabase();
		boolean hasSale = false;
		Cursor c = db.query("reserv_item_sale_temp", null, "s_orgcode =? AND s_reserv_sale_cuacc=? COLLATE NOCASE AND my_reserv_new_or_view=?", new String[] { _Global.getOrgCode() , s_reserv_sale_cuacc, "" }, null, null, null, null);
		if (c != null) {
	        if (c.getCount() > 0) {
	        	hasSale = true;
	        }
	        c.close();
		}
		return hasSale;
	}

	/**
	 * Inserts an entry-mode temp sale row for that cuacc with quantity "0" and returns its rowid,
	 * or -1. Nothing is checked first, so calling twice adds two rows.
	 */
	public int addSaleReserv(String s_reserv_sale_cuacc) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("s_reserv_sale_qty", "0");
		cv.put("s_reserv_sale_cuacc", s_reserv_sale_cuacc);
		cv.put("my_reserv_new_or_view", "");
		cv.put("s_orgcode", _Global.getOrgCode());
		int index  = (int) db.insert("reserv_item_sale_temp", null, cv);
		db.close();
		return index;
	}
	
	/**
	 * Deletes this org's entry-mode temp sale rows for that cuacc and returns how many went, 0 if
	 * none; here the cuacc comparison is case-sensitive.
	 */
	public int delSaleReservByID(String s_reserv_sale_cuacc) {
		SQLiteDatabase db = this.getWritableDatabase();
		int retCheck = 0;
		retCheck = db.delete("reserv_item_sale_temp", "s_orgcode =? AND s_reserv_sale_cuacc=? AND my_reserv_new_or_view=?", new String[] { _Global.getOrgCode() , s_reserv_sale_cuacc, "" });
		db.close();
		return retCheck;
	}
	
	/**
	 * View-mode temp sale rows of this org.
	 */
	public Cursor getSaleTransferView() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("reserv_item_sale_temp", null, "s_orgcode =? AND my_reserv_new_or_view=?", new String[] { _Global.getOrgCode() , "V" }, null, null, null, null);
		c.moveToFirst();
		db.close();
		
		return c;
	}
	
	/**
	 * Entry-mode temp sale rows of this org.
	 */
	public Cursor getSaleTransfer() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("reserv_item_sale_temp", null, "s_orgcode =? AND my_reserv_new_or_view=?", new String[] { _Global.getOrgCode() , "" }, null, null, null, null);
		c.moveToFirst();
		db.close();
		
		return c;
	}
	
	/**
	 * Empties reserv_item_temp for every org and mode.
	 */
	public void deleteAllItem() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("reserv_item_temp", null, null);
		db.close();
	}
	
	/**
	 * Like getPosHead(), but a newly created temp head holds only org, user and entry flag, with
	 * no placeholder customer.
	 */
	public Cursor getCuaccHead() {
		String query = "" +
				"SELECT * FROM reserv_head_temp" +
				" WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(query, null);
		c.moveToFirst();
		if(c.getCount() == 0)
		{
			ContentValues cv = new ContentValues();
			cv.put("s_orgcode", _Global.getOrgCode());
			cv.put("s_cuacc", _Global.getUserEmail());
			cv.put("my_reserv_new_or_view", "");
			long index = db.insert("reserv_head_temp", null, cv);
			c.close();
			c = db.rawQuery(query, null);
			c.moveToFirst();
		}
		db.close();
		return c;
	}

	/**
	 * Inserts a permanent sale row for the document and stamps its save time; returns the rowid as
	 * int, or -1.
	 */
	public int AddItemsSaleInDb(String inumber, ContentValues values) {
		SQLiteDatabase db = this.getWritableDatabase();
		values.put("s_save_milisec", System.currentTimeMillis());
		values.put("s_reserv_item_head_internal_number", inumber);
		int index  = (int) db.insert("reserv_item_sale", null, values);
		return index;
	}

	/**
	 * Sale rows of one document in this org.
	 */
	public Cursor getSaleTransfer(String inumber) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("reserv_item_sale", null, "s_reserv_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ", new String[] { inumber , _Global.getOrgCode() }, null, null, null, null);
		c.moveToFirst();
		db.close();
		return c;
	}

	/**
	 * Inserts the given values as they are into the temp sale table; returns the rowid, or -1.
	 */
	public int addSaleReservByDB(ContentValues db_saveItem) {
		SQLiteDatabase db = this.getWritableDatabase();
		int retCheck = 0;
		retCheck = (int) db.insert("reserv_item_sale_temp", null, db_saveItem);
		db.close();
		return retCheck;
	}

	/**
	 * Cancels by s_gid in any org and records the two return values alongside the cancel flag,
	 * marker and time.
	 */
	public void CancelPos(String s_gid, String s_reserv_head_return_warehouse, String s_reserv_head_return_sale)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("s_req_cancel", "1");
		cv.put("s_addchgdelcancel", "cancel");
		cv.put("s_reserv_head_return_warehouse", s_reserv_head_return_warehouse);
		cv.put("s_reserv_head_return_sale", s_reserv_head_return_sale);
		cv.put("s_cancel_time_stamp" , _Global.CurrentDbDate(0,0,0));
		cv = PleaseUploadToCloud(cv);
		db.update("reserv_head", cv, "s_gid =? ", new String[] { s_gid });
		AfterSaveTransaction();
		db.close();
	}

	/**
	 * True when reserv_item_sale holds a row whose own s_gid equals the argument; LIMIT 1 stops at
	 * the first hit.
	 */
	public boolean hasBorrow(String s_gid) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("reserv_item_sale", null, "s_gid =?", new String[]{s_gid}, null, null, null, "1");
		boolean hasBorrow = (c != null && c.getCount() > 0);
		c.close();
		return hasBorrow;
	}

	/**
	 * Updates a permanent item by _id and stamps a fresh save time; returns the rows changed, 0
	 * for an unknown id.
	 */
	int updateItemByID(String id, ContentValues values) {
		SQLiteDatabase db = this.getWritableDatabase();
		String[] args = { id };
		values.put("s_save_milisec", System.currentTimeMillis());
		int index = db.update("reserv_item", values, "_id =?", args);
		return index;
	}

	/**
	 * Updates heads with this s_gid after passing the values through PleaseUploadToCloud, then
	 * runs AfterSaveTransaction; returns the rows changed.
	 */
	long UpdatePosHeadByGid(String s_gid, ContentValues cv) {
		SQLiteDatabase db = this.getWritableDatabase();
		String[] _id = { s_gid };
		long index = db.update("reserv_head", PleaseUploadToCloud(cv), "s_gid = ? ", _id);
		db.close();
		AfterSaveTransaction();
		return index;
	}

	/**
	 * Items whose s_head_gid equals the argument, across all orgs.
	 */
	public Cursor getPosViewByGID(String inumber) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("reserv_item", null, "s_head_gid =? ", new String[] { inumber }, null, null, null, null);
		c.moveToFirst();
		db.close();
		return c;
	}

	/**
	 * Payments whose s_head_gid equals the argument, across all orgs.
	 */
	Cursor getPosPaymentByGID(String inumber) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("reserv_item_payment", null, "s_head_gid =? ", new String[] { inumber }, null, null, null, null);
		c.moveToFirst();
		db.close();
		return c;
	}

	/**
	 * Heads whose s_gid equals the argument, across all orgs.
	 */
	Cursor getPosViewHeadGID(String inumber) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("reserv_head", null, "s_gid =? ", new String[] { inumber }, null, null, null, null);
		c.moveToFirst();
		db.close();
		return c;
	}

	/**
	 * Sale rows whose s_head_gid equals the argument, across all orgs.
	 */
	Cursor getSaleGID(String inumber) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("reserv_item_sale", null, "s_head_gid =? ", new String[] { inumber }, null, null, null, null);
		c.moveToFirst();
		db.close();
		return c;
	}
	/**
	 * At most one item by _id, with the cursor on its first row.
	 */
	public Cursor getItemByID(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("reserv_item", null, "_id = ? ", new String[] { id }, null, null, null, "1");
		c.moveToFirst();
		return c;
	}

	/**
	 * Temp head columns. Compared with getAllColumnPosHead, this list adds three image data
	 * columns and s_objective and gives s_reserv_head_is_approve the default '0'. It has no
	 * GenCreateDbTailColumn or message columns.
	 */
	private String getAllColumnPosHeadTemp() {
		return(
				"s_reserv_head_inumber TEXT , s_reserv_head_member_barcode TEXT , s_reserv_head_gperson_code TEXT , s_reserv_head_gperson_name TEXT , s_reserv_head_gperson_branch TEXT , s_reserv_head_gperson_branch_name TEXT , s_reserv_head_gperson_taxid TEXT , s_contact_id TEXT , reserv_head_tid TEXT , " +
						"s_reserv_head_running INTEGER DEFAULT 0," +
						"s_reserv_head_vat_rate TEXT DEFAULT ''," +
						"s_reserv_head_vat_type TEXT , s_reserv_head_currency TEXT , s_reserv_head_vat_included TEXT , " +
						"s_reserv_head_vat_amt TEXT DEFAULT ''," +
						"s_reserv_head_total_earned_amt TEXT DEFAULT ''," +
						"s_reserv_head_total_paid_amt TEXT DEFAULT ''," +
						"s_reserv_head_disc_amt TEXT DEFAULT ''," +
						"reserv_head_month TEXT , reserv_head_year TEXT , reserv_head_date_report TEXT , s_reserv_head_payment_type TEXT , " +
						"s_reserv_head_payment_cash TEXT DEFAULT ''," +
						"s_reserv_head_payment_credit TEXT DEFAULT ''," +
						"s_reserv_head_payment_promptpay TEXT DEFAULT ''," +
						"my_reserv_new_or_view TEXT , reserv_head_get_running INTEGER DEFAULT 0,s_reserv_head_change_amt TEXT DEFAULT ''," +
						"s_reserv_head_credit_card TEXT , s_reserv_head_id_card TEXT , s_reserv_head_otp_promptpay TEXT , s_reserv_head_gperson_qrcode TEXT , s_reserv_head_customer_image TEXT , s_reserv_head_reserv_image TEXT , reserv_head_main_image_data TEXT , reserv_head_customer_image_data TEXT , reserv_head_reserv_image_data TEXT , s_reserv_head_discount_percent TEXT DEFAULT ''," +
						"s_reserv_head_discount_number TEXT DEFAULT ''," +
						"s_reserv_head_cuacc TEXT , s_reserv_head_qty TEXT , s_reserv_head_so_ref_gid TEXT , s_reserv_head_so_ref_number TEXT , s_reserv_head_is_wh TEXT , s_reserv_head_is_po TEXT , s_reserv_head_is_pr TEXT , s_reserv_head_return_sale TEXT , s_reserv_head_return_warehouse TEXT , "+
						"s_reserv_head_receive_all TEXT DEFAULT '0', "+
						"s_reserv_head_is_approve TEXT DEFAULT '0', "+
						"s_objective TEXT , " +
						"_id INTEGER PRIMARY KEY AUTOINCREMENT )"
		);
	}
}
