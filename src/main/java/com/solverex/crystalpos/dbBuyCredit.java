/*
 * Stores buy-credit documents in a local SQLite database as header rows in buy_credit_head and
 * item rows in buy_credit_item, linked by the item column s_buy_credit_item_head_internal_number,
 * which holds the header's document number. onUpgrade copies both tables into backup tables, drops
 * them and calls onCreate, which recreates the tables, copies the backups back and drops them.
 * Many methods scope rows to the org code and user email from _Global. Many also wait on the
 * shared boolDbBusy flag, hold it while querying and return a cursor already moved to its first
 * row. Most header writes pass their values through PleaseUploadToCloud. FilterData and the
 * getXsactRunning methods together keep running numbers derived from document numbers.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

/**
 * Table and column names in the queries below are written as literals. The constructor also stores
 * the header table name, type and common name in inherited fields, which onCreate and onUpgrade
 * pass to _Global.GenCreateDbCommonString.
 */
public class dbBuyCredit extends dbKlass {
	/**
	 * Passed to the superclass constructor. Under the SQLiteOpenHelper contract that onCreate and
	 * onUpgrade override, opening a database stored at a lower version runs onUpgrade, which
	 * rebuilds both tables whatever the old and new numbers are.
	 */
	private static final int DATABASE_VERSION = 14;
	private static final String DATABASE_NAME = "crytalpos_buy_credit";

	/**
	 * The two backup tables exist only during a rebuild: onUpgrade creates and fills them from the
	 * header and item tables, and onCreate copies them back and drops them.
	 */
	private final String TB_BACKUP1 = "tb_backup1";
	private final String TB_BACKUP2 = "tb_backup2";

	/**
	 * Context handed to the constructor, kept alongside the one given to the superclass.
	 */
	Context ctx;

	public dbBuyCredit(Context c) {
		super(c, DATABASE_NAME, null, DATABASE_VERSION);

		// The item table and its sequence column are passed as parallel one-element arrays, so
		// index 0 of each belongs together.
		this.setRelation(
				new String[] { "buy_credit_item" },
				new String[] { "s_buy_credit_item_seq" }
		);
		ctx = c;
		strTableName = "buy_credit_head";
		// Item rows point at their header through this column, which holds the header's document
		// number. AddItemsInDb fills it, and getPosItems, getPosViewItems, resetItemTables and
		// checkServiceByCode filter on it.
		strFK = "s_buy_credit_item_head_internal_number";
		strItemList = new String[]{"buy_credit_item"};
		strCommonTableName = "buy_credit";
		// The same "xsact" text is handed to GenCreateDbCommonString in onCreate and onUpgrade,
		// and as a literal to getGID when InsertPosHead creates a new s_gid.
		strTableType = "xsact";
	}
	
	/**
	 * Builds both tables and, when onUpgrade has left backups behind, refills them from those
	 * backups. Both tables are created first, and the backups are dropped only after both copies
	 * have run.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The header CREATE statement is the common prefix from _Global followed by
		// getAllColumnPosHead, whose text ends with the _id column and the closing parenthesis.
		String sqlCreate = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName)
				+ getAllColumnPosHead();
		db.execSQL(sqlCreate);
		// This branch matters only after onUpgrade has filled TB_BACKUP1; each stored header row
		// is then re-inserted into the new table.
		if (_gb.isTableExists(db, TB_BACKUP1)) {
			Cursor cBackup = db.query(TB_BACKUP1, null, null, null, null,
					null, null);
			// moveToFirst returns false on an empty backup, so the do-while body never reads a
			// missing first row.
			if (cBackup.moveToFirst()) {
				do {
					ContentValues value = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cBackup, value);
					value.remove("_id"); // a new _id is assigned in the newly created table
					db.insert(strTableName, null, value);
				} while (cBackup.moveToNext());
			}
			cBackup.close();
		}
		// The item statement supplies its own opening parenthesis, while getAllColumnPosItem
		// supplies the columns and the closing one.
		sqlCreate = "CREATE TABLE " + "buy_credit_item"
				+ "(" + getAllColumnPosItem();
		db.execSQL(sqlCreate);
		if (_gb.isTableExists(db, TB_BACKUP2)) {
			Cursor cBackup = db.query(TB_BACKUP2, null, null, null, null,
					null, null);
			if (cBackup.moveToFirst()) {
				do {
					ContentValues value = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cBackup, value);
					// Item rows keep their old _id, unlike header rows, so item ids survive the
					// rebuild. A row whose s_gid repeats one already copied breaks the UNIQUE
					// rule; db.insert then returns -1 for that row without stopping the loop.
					db.insert("buy_credit_item", null,
							value);
				} while (cBackup.moveToNext());
			}
			cBackup.close();
		}
		// Dropping both backups after the copies means a later onCreate finds only tables that
		// onUpgrade has just filled, never stale rows.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
	}

	/**
	 * oldVersion and newVersion are not consulted, so every version step runs the same sequence.
	 * It backs up the header table through cutColumn, backs up the item table unchanged, drops
	 * both originals and calls onCreate to recreate and refill them. The backups are created with
	 * the current column lists. An item row read from the old table is therefore kept only if each
	 * of its columns still exists in getAllColumnPosItem.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1); // reset if exist

			// The header backup gets the same common prefix and columns as the live header table,
			// so rows copied back in onCreate line up column for column.
			String sqlTemp = _Global.GenCreateDbCommonString(TB_BACKUP1,
					strTableType, strCommonTableName)
					+ getAllColumnPosHead();
			db.execSQL(sqlTemp);
			Cursor c = db.query("buy_credit_head", null, null,
					null, null, null, null);
			if (c.moveToFirst()) {
				do {
					ContentValues value = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(c, value);
					
					// Each header row passes through the inherited cutColumn before it is stored;
					// item rows below are stored exactly as read.
					db.insert(TB_BACKUP1, null, cutColumn(value));
				} while (c.moveToNext());
			}
			c.close();
			db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2); // reset if exist
			sqlTemp = "CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem();
			db.execSQL(sqlTemp);
			c = db.query("buy_credit_item", null, null,
					null, null, null, null);
			if (c.moveToFirst()) {
				do {
					ContentValues value = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(c, value);
					db.insert(TB_BACKUP2, null, value);
				} while (c.moveToNext());
			}
			c.close();
			// The item table is dropped before the header table. Both must be gone before
			// onCreate, because it uses plain CREATE TABLE, which fails on a table that already
			// exists.
			db.execSQL("DROP TABLE IF EXISTS "
					+ "buy_credit_item");
			db.execSQL("DROP TABLE IF EXISTS "
					+ "buy_credit_head");
			
			onCreate(db);
	}
	
	/**
	 * Returns the header column definitions that follow the common prefix. The string ends with
	 * the _id primary key and the closing parenthesis, so it must be the last piece of a CREATE
	 * statement. Amounts are stored as TEXT, many with DEFAULT '', and the report sums rely on
	 * SQLite turning such text into numbers, where '' counts as 0. Columns from
	 * _Global.GenCreateDbTailColumn sit between xsact_suffix and the s_wht_ columns.
	 */
	private String getAllColumnPosHead() {

		return "s_buy_credit_head_inumber" + " TEXT , "
				+ "s_buy_credit_head_member_barcode" + " TEXT , "
				+ "s_buy_credit_head_gperson_code" + " TEXT , "
				+ "s_buy_credit_head_gperson_name" + " TEXT , "
				+ "s_buy_credit_head_gperson_branch" + " TEXT , "
				+ "s_buy_credit_head_gperson_branch_name" + " TEXT , "
				+ "s_buy_credit_head_gperson_taxid" + " TEXT , "
				+ "s_contact_id" + " TEXT , "
				+ "buy_credit_head_tid" + " TEXT , "
                + "s_buy_credit_head_running" + " INTEGER DEFAULT 0,"

                + "s_buy_credit_head_vat_rate" + " TEXT DEFAULT '',"
                + "s_buy_credit_head_vat_type" + " TEXT , "
                + "s_buy_credit_head_currency" + " TEXT , "
                + "s_buy_credit_head_vat_included" + " TEXT , "
                + "s_buy_credit_head_vat_amt" + " TEXT DEFAULT '',"

                + "s_buy_credit_head_total_earned_amt" + " TEXT , "
                + "s_buy_credit_head_total_paid_amt" + " TEXT DEFAULT '',"
                + "s_buy_credit_head_disc_amt" + " TEXT DEFAULT '',"

                + "buy_credit_head_month" + " TEXT , "
                + "buy_credit_head_year" + " TEXT , "
                + "buy_credit_head_date_report" + " TEXT , "

                + "s_buy_credit_head_payment_type" + " TEXT , "
                + "s_buy_credit_head_payment_cash" + " TEXT DEFAULT '',"
                + "s_buy_credit_head_payment_credit" + " TEXT DEFAULT '',"
                + "s_buy_credit_head_payment_promptpay" + " TEXT DEFAULT '',"
                + "s_buy_credit_head_change_amt" + " TEXT DEFAULT '',"

                + "my_buy_credit_new_or_view" + " TEXT , "
                + "buy_credit_head_get_running" + " INTEGER DEFAULT 0,"

                + "s_hasret" + " TEXT , "
                + "s_buy_credit_head_credit_card" + " TEXT , "
                + "s_buy_credit_head_id_card" + " TEXT , "
                + "s_buy_credit_head_otp_promptpay" + " TEXT , "
                + "s_pos_head_deposit_doc" + " TEXT , "
                + "s_buy_credit_head_deposit_total_paid_amt" + " TEXT , "
                + "s_buy_credit_head_deposit_vat_rate" + " TEXT , "
                + "s_buy_credit_head_deposit_balance" + " TEXT , "
                + "s_buy_credit_head_customer_image" + " TEXT , "
                + "s_buy_credit_head_transfer_image" + " TEXT , "
                + "s_buy_credit_head_gperson_qrcode" + " TEXT , "
                + "s_receive_by" + " TEXT , "
                + "s_buy_credit_discount_percent" + " TEXT , "
                + "s_buy_credit_discount_number" + " TEXT , "
                + "s_buy_credit_head_po_ref_number" + " TEXT , "
                + "s_buy_credit_head_po_ref_gid" + " TEXT , "

				+ "xsact_suffix" + " TEXT , "

				+ _Global.GenCreateDbTailColumn()
				+ "s_msg_from TEXT , "
				+ "s_send_msg_to TEXT , "
				+ "s_wht_rate TEXT , "
				+ "s_wht_amt TEXT , "
				+ "s_wht_tax_id TEXT , "
				+ "s_wht_doc TEXT , "
				+ "s_wht_total_earned_amt TEXT , "
				+ "s_wht_before_discount TEXT , "
				+ "s_wht_dc_percent TEXT , "
				+ "s_wht_dc_number TEXT , "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

    }

    /**
     * Returns the item column definitions plus the closing parenthesis. s_gid is UNIQUE, so
     * inserting a second item with the same non-null gid fails, while SQLite allows any number of
     * NULL gids. s_gprod_type defaults to '1', and checkServiceByCode searches for '3'.
     */
    private String getAllColumnPosItem() {

        return "s_buy_credit_item_barcode" + " TEXT , "
                + "s_buy_credit_item_head_internal_number" + " TEXT , "
                + "s_buy_credit_item_code" + " TEXT , "
				+ "s_buy_credit_item_name" + " TEXT , "
                + "s_buy_credit_item_currency" + " TEXT , "
                + "s_buy_credit_item_xsact_type" + " TEXT , "
				+ "s_buy_credit_item_seq" + " INTEGER DEFAULT 0,"
                + "s_buy_credit_item_qty" + " TEXT DEFAULT '',"
                + "s_buy_credit_item_amt" + " TEXT DEFAULT '',"
                + "s_buy_credit_item_price" + " TEXT DEFAULT '',"
				+ "buy_credit_item_date_report" + " TEXT , "
				+ "s_gprod_type TEXT DEFAULT '1', " // product 1, or service 3
				+ "s_unitm_code TEXT DEFAULT '',"
				+ "s_unitm_name TEXT DEFAULT '',"

				+ "my_buy_credit_new_or_view" + " TEXT , "
				+ "s_addchgdelcancel" + " TEXT , "
				+ "s_orgcode" + " TEXT , "
				+ "s_cuacc" + " TEXT , "
				+ "s_company" + " TEXT , "
				+ "s_msg_from TEXT , "
				+ "s_send_msg_to TEXT , "
				+ "s_docdate TEXT , "

                + "s_gid" + " TEXT UNIQUE,"
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
	}

	
	/**
	 * Deletes every row of both tables regardless of org code or user, keeping the schema; items
	 * go first, then headers.
	 */
	public void resetTables() {
		SQLiteDatabase db = this.getWritableDatabase();
		// reset table
		db.delete("buy_credit_item", null, null);
		db.delete("buy_credit_head", null, null);
		db.close();
	}
	
	int getXsactRunning() {
		SQLiteDatabase db = this.getReadableDatabase();
		int intRunning = 1;
		Cursor c = db.query("buy_credit_head",
						null,
						"s_company" + " =? AND " + 
						"s_orgcode" + " =? COLLATE NOCASE AND " + 
						"s_book" + " =? AND " + 
						"s_cuacc" + " =? ",
						new String[] { _Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail() },
						null, null, "s_buy_credit_head_inumber" + " DESC");
		int intMax = 0;
		if(c.getCount() > 0){
			c.moveToFirst();
			intMax = c.getInt(c.getColumnIndex("buy_credit_head_get_running"));
			intRunning += intMax;
			
		}
		c.close();
		db.close();
		
		return intRunning;
	}
	
	public int getXsactRunning(String strYearMonth, String strBook) {
		strBook = "@" + strBook;

		SQLiteDatabase db = this.getReadableDatabase();
		int intRunning = 1;
		Cursor c = db.query("buy_credit_head",
						null,
						"s_company" + " =? AND " + 
						"s_orgcode" + " =? COLLATE NOCASE AND " + 
						"s_book" + " =? AND " +
						"s_cuacc" + " =? AND " + 
						"s_buy_credit_head_inumber" + " like ?",
						new String[] { _Global.getCompanyCode(), _Global.getOrgCode(), strBook, _Global.getUserEmail(), strYearMonth + "%" },
						null, null, "s_buy_credit_head_inumber" + " DESC" );
		int intMax = 0;
		if(c.getCount() > 0){
			c.moveToFirst();
			intMax = c.getInt(c.getColumnIndex("buy_credit_head_get_running"));
			intRunning += intMax;
			
		}
		c.close();
		db.close();
		
		return intRunning;
	}
	/**
	 * Narrows the search further to rows whose xsact_suffix equals strDeviceID. FilterData sets
	 * that column from the first four characters after the "-" of the document number, so each
	 * suffix keeps its own running sequence. LIMIT 1 fetches only the top row.
	 */
	public int getXsactRunning(String strYearMonth, String strBook, String strDeviceID) {
		strBook = "@" + strBook;
		SQLiteDatabase db = this.getReadableDatabase();
		int intRunning = 1;
		Cursor c = db.query("buy_credit_head",
						null,
						"xsact_suffix" + " =? AND " + 
						"s_company" + " =? AND " + 
						"s_orgcode" + " =? COLLATE NOCASE AND " + 
						"s_book" + " =? AND " + 
						"s_cuacc" + " =? AND " + 
						"s_buy_credit_head_inumber" + " like ?",
						new String[] { strDeviceID, _Global.getCompanyCode(), _Global.getOrgCode(), strBook, _Global.getUserEmail(), strYearMonth + "%" },
						null, null, "s_buy_credit_head_inumber" + " DESC", "1");
		int intMax = 0;
		if(c.getCount() > 0){
			c.moveToFirst();
			intMax = c.getInt(c.getColumnIndex("buy_credit_head_get_running"));
			intRunning += intMax;

		}
		c.close();
		db.close();
		
		return intRunning;
	}

	/**
	 * Returns the text between the first "/" and the first "-" of the most recently edited
	 * document number, for example "12" from "A/12-X", or "" when there are no rows. With no "-"
	 * it runs to the end; a "-" before the "/" makes substring throw.
	 */
	String getLastPrefix() {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] arr = new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()};
		Cursor c = db.query("buy_credit_head",
				null,
				"s_company" + " =? AND " +
						"s_orgcode" + " =? COLLATE NOCASE AND " +
						"s_book" + " =? AND " +
						"s_cuacc" + " =? ",
				arr,
				null, null, "s_save_timestamp_upd_edit" + " DESC ", "1");
		String lastDevice = "";
		if(c.getCount() > 0){
			// With LIMIT 1 the cursor holds at most one row, so moving to the last row reads the
			// same row moveToFirst would.
			c.moveToLast();
			String lastText = c.getString(c.getColumnIndex("s_buy_credit_head_inumber"));
			// text between "/" and "-" of the document number
			if(lastText == null) lastText = "";
			int intDash = lastText.indexOf("-");
			// The extracted text is the same part of the document number that FilterData stores as
			// buy_credit_head_get_running.
			lastDevice = lastText.substring(lastText.indexOf("/") + 1, intDash == -1 ? lastText.length() : intDash);
			if(lastDevice == null) lastDevice = "";
		}
		c.close();
		db.close();

		return lastDevice;
	}
	
	public Cursor getPosHead(int intLimit, int intOffset, String libBook) {
		// Waits in one-second steps until boolDbBusy is false, then sets it; an interrupt is
		// printed and the loop keeps waiting. The same wait-and-claim pattern opens many read
		// methods below.
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String limit = "";
		if (intLimit <= 0)
			limit = "";
		else
			limit = ((Integer) intLimit).toString().trim();

		if (intOffset <= 0)
			limit = "";
		else
			limit = ((Integer) intOffset).toString().trim();
		SQLiteDatabase db = this.getReadableDatabase();
		// The LIMIT text is "offset , limit", which SQLite reads as "skip offset rows, then return
		// up to limit rows". For example, intOffset 20 and intLimit 10 return rows 21 to 30 of the
		// newest-first order. A limit of 0 returns no rows, and a negative limit removes the cap.
		Cursor c = db.query("buy_credit_head",
				null,
				"s_orgcode" + " =? COLLATE NOCASE  AND " + "s_cuacc" + " =? COLLATE NOCASE ",
				new String[] { _Global.getOrgCode(), _Global.getUserEmail() },
				null, null,
				"s_docdate" + " DESC , " + "s_buy_credit_head_running" + " DESC ",
				((Integer) intOffset).toString().trim() + " , "
						+ ((Integer) intLimit).toString().trim()
		);
		// The cursor is returned already moved to its first row. On an empty result moveToFirst
		// returns false, so callers must check getCount or the position before reading.
		c.moveToFirst();
		db.close();

		// Clearing the flag after the query lets a caller waiting in another method's loop
		// proceed.
		boolDbBusy = false;
		return c;
	}

	public Cursor getPosHead(
			String inumber
	) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		SQLiteDatabase db = this.getReadableDatabase();
		// Looks up a header by exact document number within the current org and user; the org and
		// user match ignores case, the number does not.
		Cursor c = db.query("buy_credit_head",
				null,
				"s_orgcode" + " =? COLLATE NOCASE AND " +
						"s_buy_credit_head_inumber" + " =? " +
						" AND " + "s_cuacc" + " =? COLLATE NOCASE ",
				new String[] { _Global.getOrgCode(), inumber, _Global.getUserEmail() },
				null, null,
				null);
		c.moveToFirst();
		db.close();

		boolDbBusy = false;
		return c;
	}
	
	public Cursor getPosHead() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		SQLiteDatabase db = this.getReadableDatabase();
		// Every header of the current org and user, newest s_docdate first, with ties broken by
		// s_doctime.
		Cursor c = db.query("buy_credit_head",
				null,
				"s_orgcode" + " =? COLLATE NOCASE  AND " + "s_cuacc" + " =? COLLATE NOCASE ",
				new String[] { _Global.getOrgCode(), _Global.getUserEmail() },
				null, null,
				"s_docdate" + " DESC , " +
						"s_doctime" + " DESC");
		c.moveToFirst();
		db.close();

		boolDbBusy = false;
		return c;
	}
	
	Cursor getPosReport(String startDate, String endDate) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		SQLiteDatabase db = this.getReadableDatabase();
		// Unlike the header listings, this report filters by org only, so headers of all users in
		// the org are included. BETWEEN is inclusive at both ends and compares text, so startDate
		// and endDate must use the same format as s_docdate.
		Cursor c = db.query("buy_credit_head",
				null,
				"s_orgcode" + " =? COLLATE NOCASE AND "+ 
						"s_docdate" + " BETWEEN ? AND ? ",
				new String[] { _Global.getOrgCode(), startDate, endDate }, 
				null, 
				null,
				"s_docdate" + " ASC , " +
						"s_buy_credit_head_inumber" + " ASC");
				c.moveToFirst();
		
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
	Cursor getPosReportTotal(String date) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		// Returns one row of totals for the given s_docdate. CountTotal counts non-null document
		// numbers, and Total, TotalPayCash and TotalPayOther sum the TEXT amount columns as
		// numbers. TotalPayOther adds credit and promptpay per row before summing; credit "100"
		// and promptpay "" add to 100. A NULL in either column makes that row's pair NULL, which
		// SUM skips. Only rows whose s_addchgdelcancel equals the empty double-quoted value match,
		// so headers marked "cancel" or "close" are left out. The org code is written into the SQL
		// text, while the date is bound.
		String strSqlCommand = "SELECT COUNT(s_buy_credit_head_inumber) AS CountTotal, SUM(" + 
				"s_buy_credit_head_total_earned_amt) AS Total, SUM(" +
				"s_buy_credit_head_payment_cash) AS TotalPayCash, SUM(" + 
				"s_buy_credit_head_payment_credit+" + 
				"s_buy_credit_head_payment_promptpay" + 
				") AS TotalPayOther FROM buy_credit_head" 
				+ " WHERE s_addchgdelcancel = " + '"' + '"'
				+ " AND s_orgcode = " + '"' + _Global.getOrgCode() + '"' + " COLLATE NOCASE "
				+ " AND s_docdate = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, new String[] { String.valueOf(date) });
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
	Cursor getPosReportTotalVoid(String date) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		// Mirrors getPosReportTotal for rows whose status is "C". It returns the count and total
		// under the aliases CountTotalVoid and TotalVoid, with TotalPayCash and TotalPayOther as
		// before.
		String strSqlCommand = "SELECT COUNT(s_buy_credit_head_inumber) AS CountTotalVoid, SUM(" + 
				"s_buy_credit_head_total_earned_amt) AS TotalVoid, "
				+ " SUM(s_buy_credit_head_payment_cash) AS TotalPayCash, SUM(" + 
				"s_buy_credit_head_payment_credit+" + 
				"s_buy_credit_head_payment_promptpay" + 
				") AS TotalPayOther FROM buy_credit_head" 
				+ " WHERE s_addchgdelcancel = " + '"' + "C" + '"'
				+ " AND s_orgcode = " + '"' + _Global.getOrgCode() + '"' + " COLLATE NOCASE "
				+ " AND s_docdate = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, new String[] { String.valueOf(date) });
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
	Cursor getPosReportGrandTotalVoid() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		// Void totals across every date of the current org. This version has no cash sum, only
		// CountTotalVoid, TotalVoid and TotalPayOther.
		String strSqlCommand = "SELECT COUNT(s_buy_credit_head_inumber) AS CountTotalVoid, SUM(" + 
				"s_buy_credit_head_total_earned_amt) AS TotalVoid, " 
				+ " SUM(s_buy_credit_head_payment_credit+" + 
				"s_buy_credit_head_payment_promptpay" + 
				") AS TotalPayOther FROM buy_credit_head" 
				+ " WHERE s_addchgdelcancel = " + '"' + "C" + '"'
				+ " AND s_orgcode = " + '"' + _Global.getOrgCode() + '"' + " COLLATE NOCASE ";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, null);
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
	Cursor getPosReportGrandTotal() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		// Totals of active headers across every date. The cash sum is named TotalPay here, not
		// TotalPayCash as in the per-day query, so callers read different aliases.
		String strSqlCommand = "SELECT COUNT(s_buy_credit_head_inumber) AS CountTotal, SUM(" + 
				"s_buy_credit_head_total_earned_amt) AS Total, "
				+ " SUM(s_buy_credit_head_payment_cash) AS TotalPay, SUM(" + 
				"s_buy_credit_head_payment_credit+" + 
				"s_buy_credit_head_payment_promptpay" + 
				") AS TotalPayOther FROM buy_credit_head" 
				+ " WHERE s_addchgdelcancel = " + '"' + '"'
				+ " AND s_orgcode = " + '"' + _Global.getOrgCode() + '"' + " COLLATE NOCASE ";
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor c = db.rawQuery(strSqlCommand, null);
				c.moveToFirst();
		
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
	Cursor getPosReportItems(String startDate, String endDate) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		// Groups the org's active item rows within the inclusive date range by barcode, one row
		// per barcode. TotalPriceItem is the sum of qty times price, and TotalQtyItem is the sum
		// of qty. For example, rows of one barcode with qty 2 at price 10 and qty 1 at price 10
		// give 30 and 3. The columns taken by SELECT * come from one row of each group chosen by
		// SQLite.
		String strSqlCommand = "SELECT *," +
				"SUM(s_buy_credit_item_qty" +
				"*s_buy_credit_item_price) AS TotalPriceItem, SUM("+
				"s_buy_credit_item_qty) AS TotalQtyItem FROM buy_credit_item"
				+ " WHERE s_addchgdelcancel = " + '"' + '"' 
				+ " AND s_orgcode = " + '"' + _Global.getOrgCode() + '"' + " COLLATE NOCASE "
				+ " AND s_docdate"
				+ " BETWEEN ? AND ?" + 
				" GROUP BY s_buy_credit_item_barcode ORDER BY "
				+ "s_buy_credit_item_barcode ASC";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, new String[] { String.valueOf(startDate), String.valueOf(endDate) });
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
	Cursor getPosReportItems(String endDate) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		// Sums qty times price per item name from the first day of the year, taken from _Global
		// and written into the SQL as text, up to the bound endDate. No org, user or status filter
		// applies, so every stored item row in the range counts.
		String strSqlCommand = "SELECT *, SUM ("
				+ "s_buy_credit_item_qty*"
				+ "s_buy_credit_item_price)AS Total FROM "
				+ "buy_credit_item" 
				+ " WHERE s_docdate"
				+ " BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ? "
				+ "GROUP BY "
				+ "s_buy_credit_item_name";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, new String[] { String.valueOf(endDate) });
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
	Cursor getLY_YTD() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		// Same per-name sum as getPosReportItems(String), but both range bounds come from _Global
		// and are written into the SQL text, so nothing is bound. The total is named LYTotal.
		String strSqlCommand = "SELECT *, SUM ("
				+ "s_buy_credit_item_qty*"
				+ "s_buy_credit_item_price)AS LYTotal FROM "
				+ "buy_credit_item" 
				+ " WHERE s_docdate"
				+ " BETWEEN \"" + _Global.getDayFromPast() + "\" AND \""
				+ _Global.getFirstDayToLastDayFromPreviousYear() + "\" "
				+ "GROUP BY s_buy_credit_item_name";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, null);
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}

	public Cursor getPosReportQTYItems(String endDate) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		// Per item name, sums only quantity (TotalQTY) over the same range as
		// getPosReportItems(String), with no org or status filter.
		String strSqlCommand = "SELECT *, SUM ("
				+ "s_buy_credit_item_qty"
				+ ")AS TotalQTY FROM "
				+ "buy_credit_item" 
				+ " WHERE s_docdate"
				+ " BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ? "
				+ "GROUP BY "
				+ "s_buy_credit_item_name";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, new String[] { String.valueOf(endDate) });
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
	public Cursor getQTYLY_YTD() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		// Quantity counterpart of getLY_YTD, aliased LYTotalQTY, with the same two _Global bounds.
		String strSqlCommand = "SELECT *, SUM ("
				+ "s_buy_credit_item_qty"
				+ ")AS LYTotalQTY FROM "
				+ "buy_credit_item" 
				+ " WHERE s_docdate"
				+ " BETWEEN \"" + _Global.getDayFromPast() + "\" AND \""
				+ _Global.getFirstDayToLastDayFromPreviousYear() + "\" "
				+ "GROUP BY s_buy_credit_item_name";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, null);
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
	public Cursor getPosReport(String endDate) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		// Sums header totals per customer name (s_buy_credit_head_gperson_name) from the first day
		// of the year to endDate. Groups are ordered by the s_docdate of the row SQLite keeps for
		// each group, and no org or status filter applies.
		String strSqlCommand = "SELECT *, SUM ("
				+ "s_buy_credit_head_total_earned_amt"
				+ ")AS Total_YTD FROM buy_credit_head"
				+ " WHERE s_docdate"
				+ " BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ? "
				+ "GROUP BY "
				+ "s_buy_credit_head_gperson_name"
				+ " ORDER BY s_docdate";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, new String[] { String.valueOf(endDate) });
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
	public Cursor getLY_YTD_Muk() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		// Like getPosReport(String), but with both bounds from _Global; the upper one comes from
		// getYearFromPast.
		String strSqlCommand = "SELECT *, SUM ("
				+ "s_buy_credit_head_total_earned_amt"
				+ ")AS Total_YTD FROM buy_credit_head"
				+ " WHERE s_docdate"
				+ " BETWEEN \"" + _Global.getDayFromPast() + "\" AND \""
				+ _Global.getYearFromPast() + "\" "
				+ "GROUP BY s_buy_credit_head_gperson_name"
				+ " ORDER BY s_docdate";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, null);
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
	public Cursor getLY() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		// Adds the active-status and org filters to the same per-customer sum, with the upper
		// bound from getFirstDayToLastDayFromPreviousYear.
		String strSqlCommand = "SELECT *, SUM ("
				+ "s_buy_credit_head_total_earned_amt"
				+ ")AS Total_YTD FROM buy_credit_head"
				+ " WHERE s_docdate"
				+ " BETWEEN \"" + _Global.getDayFromPast() + "\" AND \""
				+ _Global.getFirstDayToLastDayFromPreviousYear() + "\" "
				+ "AND s_addchgdelcancel = " + '"' + '"'
				+ " AND s_orgcode = " + '"' + _Global.getOrgCode() + '"' + " COLLATE NOCASE "
				+ " GROUP BY s_buy_credit_head_gperson_name"
				+ " ORDER BY s_docdate";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, null);
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
	public Cursor getClashPos() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		// One row holding the sum of every header total in the table, across all orgs, users and
		// statuses; on an empty table the sum is NULL.
		String strSqlCommand = "SELECT SUM("
				+ "s_buy_credit_head_total_earned_amt"
				+ ") AS Total_Pos FROM buy_credit_head";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, null);
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
	public Cursor getPosReportYear(String date) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		// Pivots one year of the org's active headers into twelve columns, Jan to Dec. Each CASE
		// adds the row's total only when buy_credit_head_month equals the two-digit text, so the
		// month must be stored zero-padded. A row with month '03' and total 50 adds 50 to Mar and
		// 0 to the rest, while a month of '3' lands in no column. The year is bound and compared
		// with buy_credit_head_year as stored.
		String strSqlCommand = "SELECT SUM(CASE WHEN buy_credit_head_month"
				+ " = '01' THEN s_buy_credit_head_total_earned_amt ELSE 0 END) AS Jan, SUM(CASE WHEN "
				+ "buy_credit_head_month = '02' THEN "
				+ "s_buy_credit_head_total_earned_amt ELSE 0 END) AS Feb, SUM(CASE WHEN "
				+ "buy_credit_head_month = '03' THEN "
				+ "s_buy_credit_head_total_earned_amt ELSE 0 END) AS Mar, SUM(CASE WHEN "
				+ "buy_credit_head_month = '04' THEN "
				+ "s_buy_credit_head_total_earned_amt ELSE 0 END) AS Apr, SUM(CASE WHEN "
				+ "buy_credit_head_month = '05' THEN "
				+ "s_buy_credit_head_total_earned_amt ELSE 0 END) AS May, SUM(CASE WHEN "
				+ "buy_credit_head_month = '06' THEN "
				+ "s_buy_credit_head_total_earned_amt ELSE 0 END) AS Jun, SUM(CASE WHEN "
				+ "buy_credit_head_month = '07' THEN "
				+ "s_buy_credit_head_total_earned_amt ELSE 0 END) AS Jul, SUM(CASE WHEN "
				+ "buy_credit_head_month = '08' THEN "
				+ "s_buy_credit_head_total_earned_amt ELSE 0 END) AS Aug, SUM(CASE WHEN "
				+ "buy_credit_head_month = '09' THEN "
				+ "s_buy_credit_head_total_earned_amt ELSE 0 END) AS Sep, SUM(CASE WHEN "
				+ "buy_credit_head_month = '10' THEN "
				+ "s_buy_credit_head_total_earned_amt ELSE 0 END) AS Oct, SUM(CASE WHEN "
				+ "buy_credit_head_month = '11' THEN "
				+ "s_buy_credit_head_total_earned_amt ELSE 0 END) AS Nov, SUM(CASE WHEN "
				+ "buy_credit_head_month = '12' THEN "
				+ "s_buy_credit_head_total_earned_amt ELSE 0 END) AS Dec FROM "
				+ "buy_credit_head WHERE "
				+ "buy_credit_head_year = ?"
				+ " AND s_addchgdelcancel = " + '"' + '"'
				+ " AND s_orgcode = " + '"' + _Global.getOrgCode() + '"' + " COLLATE NOCASE ";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, new String[] { String.valueOf(date) });
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
	public Cursor getPosReportTotalItems(String date) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		// Per-day item totals for the org's active rows. CountTotal counts item rows that have a
		// barcode, TotalQty and TotalPrice sum the columns as they are, and Total sums qty times
		// price per row. For example, rows with qty 2 at price 5 and qty 1 at price 8 give
		// TotalPrice 13 and Total 18.
		String strSqlCommand = "SELECT COUNT(s_buy_credit_item_barcode) AS CountTotal, SUM(" + 
				"s_buy_credit_item_qty) AS TotalQty, "
				+ " SUM(s_buy_credit_item_price) AS TotalPrice, SUM(" + 
				"s_buy_credit_item_qty*" + 
				"s_buy_credit_item_price" + 
				") AS Total FROM buy_credit_item" 
				+ " WHERE s_addchgdelcancel = " + '"' + '"'
				+ " AND s_orgcode = " + '"' + _Global.getOrgCode() + '"' + " COLLATE NOCASE "
				+ " AND s_docdate = ?"
				+ " AND s_buy_credit_item_barcode IS NOT NULL";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, new String[] { String.valueOf(date) });
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
public Cursor getPosReportGrandTotalItems() {
		
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		// Same sums as getPosReportTotalItems over every date and without the barcode test. COUNT
		// still skips NULL barcodes, but Total includes those rows.
		String strSqlCommand = "SELECT COUNT(s_buy_credit_item_barcode) AS CountTotal, SUM(" + 
				"s_buy_credit_item_qty) AS TotalQty, "					
				+ " SUM(s_buy_credit_item_price) AS TotalPrice, SUM(" + 
				"s_buy_credit_item_qty*" + 
				"s_buy_credit_item_price" + 
				") AS Total FROM buy_credit_item" 
				+ " WHERE s_addchgdelcancel = " + '"' + '"'
				+ " AND s_orgcode = " + '"' + _Global.getOrgCode() + '"' + " COLLATE NOCASE "
				+ " ORDER BY s_buy_credit_item_barcode ASC";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, null);
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
	public Cursor getPosItems(String inv_internal_number, int intLimit, int intOffset, String sText) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String limit  = "";
		if(intLimit <= 0) limit=""; else limit = ((Integer) intLimit).toString().trim();
				
		if(intOffset <= 0) limit=""; else limit = ((Integer)intOffset).toString().trim();	
		
		// Lists the items of one header in s_buy_credit_item_seq order. When sText is not null, a
		// send_status filter is appended and sText becomes the second bound argument. The args
		// array below must stay in step with the number of placeholders.
		String strSqlCommand = "SELECT * FROM " + 
				"buy_credit_item" + " WHERE " + 
				"s_buy_credit_item_head_internal_number" +" = ?" 
				+ ((sText != null) ? " AND send_status = ?" : "")
				+ " ORDER BY " + "s_buy_credit_item_seq ";
		String[] args = (sText != null)
				? new String[] { String.valueOf(inv_internal_number), sText }
				: new String[] { String.valueOf(inv_internal_number) };
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, args);
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}

	/**
	 * Inserts or updates the header whose s_code_inumber matches code_inumber for the current org
	 * and user. It returns 0 without touching the database when the user email or org code is
	 * empty. The put calls write ownership, both number columns and save stamps into the caller's
	 * ContentValues. When no row matches, a new s_gid is made unless one is given, and the insert
	 * returns the new row id or -1. Otherwise every matching row is updated, and the count of
	 * changed rows is returned.
	 */
	long InsertPosHead(String code_inumber, ContentValues value) {
		String strEmail = _Global.getUserEmail();
		String strOrgCode = _Global.getOrgCode();
		if (strEmail.isEmpty() || strOrgCode.isEmpty()) return 0;

		// The flag is set here without the wait loop the read methods use.
		boolDbBusy = true;
		SQLiteDatabase db = this.getWritableDatabase();
		long lng = 0;
		int intType = 0;
		String[] whereArgs = new String[] {
				code_inumber,
				_Global.getOrgCode(),
				_Global.getUserEmail() };
		Cursor c1 = db.query("buy_credit_head", null, "s_code_inumber" + " = ? AND " +
						"s_orgcode" + " = ? COLLATE NOCASE AND " + 
						"s_cuacc" + " =? COLLATE NOCASE ",
				whereArgs, null, // having
				null, // order by
				null);
		// Counting matches decides between insert and update; any count above zero, not only one,
		// takes the update path.
		intType = c1.getCount();

		value.put("s_cuacc", strEmail);
		value.put("s_orgcode", strOrgCode);
		value.put("s_company", _Global.getCompanyCode());
		value.put("s_teamcode",  _Global.getTeamCode());

		value.put("s_code_inumber", code_inumber);
		value.put("s_buy_credit_head_inumber", code_inumber);

		// PleaseUploadToCloud runs after the ownership columns are set and before the save stamps,
		// and its return value replaces value.
		value = PleaseUploadToCloud(value);

		value.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
		value.put("s_save_milisec", System.currentTimeMillis());

		if (intType == 0) {// Insert

			if(value.getAsString("s_gid") == null)
				value.put("s_gid", _Global.getGID("xsact"));

			lng = db.insert("buy_credit_head", null, value);

		} else {// Update
			lng = db.update("buy_credit_head", value,
					"s_code_inumber" + " = ? AND " +
							"s_orgcode" + " = ? COLLATE NOCASE AND " +
							"s_cuacc" + " =? COLLATE NOCASE ",
					whereArgs);
		}
		db.close();
		c1.close();

		// AfterSaveTransaction runs only after both the database and the cursor are closed.
		AfterSaveTransaction();

		boolDbBusy = false;
		return lng;
	}


	// ==============================================
	// InsertPosItem
	// ==============================================
	int AddItemsInDb(String code_inumber, ContentValues value) {

		// Inserts one item under the given header number and returns the new row id cast to int,
		// or -1 when the insert fails, for example on a repeated s_gid. It neither stamps org or
		// user nor touches boolDbBusy. getPosViewItems therefore finds the row only when the
		// caller has already put s_orgcode and s_cuacc into value.
		SQLiteDatabase db = this.getWritableDatabase();
		int result = 0;

		value.put("s_save_milisec", System.currentTimeMillis());
		value.put("s_buy_credit_item_head_internal_number", code_inumber);

		result = (int) db.insert("buy_credit_item", null, value);

		return result;
	}
	
	Cursor getPosViewItems(String code_inumber){
		SQLiteDatabase db = this.getReadableDatabase();
		// Items of one header for the current org and user, in no specified order. Unlike
		// getPosItems, there is no busy wait and no send_status filter.
		Cursor c = db.query("buy_credit_item", null,
				"s_buy_credit_item_head_internal_number" + " =? AND " + 
				"s_orgcode" + " =? COLLATE NOCASE AND " + 
				"s_cuacc" + " =? COLLATE NOCASE ",
				new String[] {code_inumber, _Global.getOrgCode(), _Global.getUserEmail()},
				null, // group by
				null, // having
				null, // order by
				null); // limit
		c.moveToFirst();
		db.close();
		
		return c;
	}
	
	Cursor getPosViewHead(String code_inumber){
		SQLiteDatabase db = this.getReadableDatabase();
		// Header lookup by document number, with the same filter as getPosHead(String) but without
		// the busy wait.
		Cursor c = db.query("buy_credit_head", null,
				"s_buy_credit_head_inumber" + " =? AND " + 
				"s_orgcode" + " =? COLLATE NOCASE AND " +
				"s_cuacc" + " =? COLLATE NOCASE ",
				new String[] { code_inumber, _Global.getOrgCode(), _Global.getUserEmail()},
				null, // group by
				null, // having
				null, // order by
				null); // limit
		c.moveToFirst();
		db.close();
		
		return c;
	}

	/**
	 * Stores a header received with the given gid. Exactly one existing row with that s_gid is
	 * updated through its _id, no row means an insert, and two or more rows leave the table
	 * unchanged and return 0. The return value is the update count or the inserted row id cast to
	 * int. No ownership columns are added, so value must already hold them. Returns 0 at once when
	 * email or org code is empty.
	 */
	private int SavePosFromCloud(String github_gid, ContentValues value) {
		String strEmail = _Global.getUserEmail();
		String strOrgCode = _Global.getOrgCode();
		if (strEmail.isEmpty() || strOrgCode.isEmpty()) return 0;

		boolDbBusy = true;

		SQLiteDatabase db = this.getWritableDatabase();

		int intType = 0;
		int intRow = 0;

		HashMap<String, String> tbl1 = new HashMap<String, String>();
		tbl1.put("s_gid", "s_gid");
		tbl1.put("_id", "_id");

		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables("buy_credit_head");
		sqb.setProjectionMap(tbl1);
		// appendWhereEscapeString writes the gid as a quoted SQL string literal, and the
		// projection map limits the selected columns to s_gid and _id.
		sqb.appendWhere("s_gid = ");
		sqb.appendWhereEscapeString(String.valueOf(github_gid));

		Cursor c = sqb.query(db,
				null,
				null,
				null,
				null,
				null,
				null,
				null);

		intType = c.getCount();


		// Condition for update
		if (intType == 1) {
			c.moveToFirst();
			// Updating by _id rather than by gid touches only the row just found.
			intRow = db.update("buy_credit_head",
					value, "_id=?",
					new String[] { Integer.toString(c.getInt(c
							.getColumnIndex("_id"))) });
		} else {
			if (c.getCount() == 0) {
				// Condition for insert
				intRow = (int) db.insert("buy_credit_head", null, value);
			}
		}

		db.close();
		c.close();

		boolDbBusy = false;
		return intRow;
	}

	/**
	 * Marks a header of the current org and user cancelled. It sets s_req_cancel to "1", the
	 * status to "cancel" and a cancel timestamp, then passes the values through
	 * PleaseUploadToCloud. When no header matches, nothing changes, but AfterSaveTransaction still
	 * runs before the database is closed.
	 */
	public void CancelPos(String code_inumber) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();

		cv.put("s_req_cancel", "1");
		cv.put("s_addchgdelcancel", "cancel");
		cv.put("s_cancel_time_stamp", _Global.CurrentDbDate(0,0,0));
		cv = PleaseUploadToCloud(cv);
		db.update("buy_credit_head", cv,
				"s_buy_credit_head_inumber" + " =? AND " +
						"s_orgcode" + " =? COLLATE NOCASE AND " +
						"s_cuacc" + " =? COLLATE NOCASE ",
				new String[] { code_inumber, _Global.getOrgCode(), _Global.getUserEmail() });

		AfterSaveTransaction();

		db.close();
	}
	
	/**
	 * Close counterpart of CancelPos, setting s_req_closed, status "close" and a close timestamp,
	 * with the same update filter and the same AfterSaveTransaction call.
	 */
	public void ClosePos(String code_inumber) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();

		cv.put("s_req_closed", "1");
		cv.put("s_addchgdelcancel", "close");
		cv.put("s_close_time_stamp",
				_Global.CurrentDbDate(0,0,0));
		cv = PleaseUploadToCloud(cv);
		db.update("buy_credit_head", cv,
				"s_buy_credit_head_inumber" + " =? AND " +
						"s_orgcode" + " =? COLLATE NOCASE AND " +
						"s_cuacc" + " =? COLLATE NOCASE ",
				new String[] { code_inumber, _Global.getOrgCode(), _Global.getUserEmail() });

		AfterSaveTransaction();

		db.close();
	}

	
/**
 * Returns one row with two conditional sums of header totals for one customer code. SaveYTD covers
 * the current-year window and SaveLY last year's window, both taken from _Global. Each date is cut
 * to its first 10 characters, so each _Global string must be at least that long or substring
 * throws. The comparison with buy_credit_head_date_report is textual, and no org or status filter
 * applies.
 */
public Cursor getSalesYTDAndLY(String gpersonCode) {
		
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		
		String strStartTrans = _Global.getDateFirstYear().substring(0, 10);
        String strEndTrans =_Global.getDateEndYTD().substring(0, 10);
        
        //*****For LY********
        String strLastStart = _Global.getFirstDayYearFromPast().substring(0, 10);
        String strLastEnd = _Global.getYearFromPast().substring(0, 10);
		String strSqlCommand =
                "SELECT SUM(CASE WHEN buy_credit_head_date_report BETWEEN '" +
                        strStartTrans + "' AND '" +
                        strEndTrans + "' THEN " +
                        "s_buy_credit_head_total_earned_amt ELSE 0 END) AS SaveYTD, SUM" +
                        "(CASE WHEN " +
                        "buy_credit_head_date_report BETWEEN '" +
                        strLastStart + "' AND '" +
                        _Global.getDateLYEnd().substring(0, 10) + "' THEN " +
                        "s_buy_credit_head_total_earned_amt ELSE 0 END) AS SaveLY FROM " +
                        "buy_credit_head WHERE s_buy_credit_head_gperson_code" +
                        " = ?";
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, new String[] { String.valueOf(gpersonCode) });
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
public Cursor getDataReportItem() {
		
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		
		String strStartTrans = _Global.getDateFirstYear().substring(0, 10);
		String strEndTrans = _Global.getDateEndYTD().substring(0, 10);
		
		//*****For LY********
		String strLastStart = _Global.getFirstDayYearFromPast().substring(0, 10);
		// Per barcode, computes three windows of qty times price. SaveYTD covers this year,
		// SaveLY_YTD covers last year up to getYearFromPast, and SaveTOTAL_LY covers last year up
		// to getDateLYEnd. A row outside a window adds 0 to that column. The other columns come
		// from one row per group chosen by SQLite.
		String strSqlCommand =
                "SELECT *, SUM(CASE WHEN buy_credit_item_date_report BETWEEN '" +
                        strStartTrans + "' AND '" +
                        strEndTrans + "' THEN " +
                        "s_buy_credit_item_qty*" +
                        "s_buy_credit_item_price ELSE 0 END) AS SaveYTD, SUM" +
                        "(CASE WHEN " +
                        "buy_credit_item_date_report BETWEEN '" +
                        strLastStart + "' AND '" +
                        _Global.getYearFromPast().substring(0, 10) + "' THEN " +
						"s_buy_credit_item_qty*" +
                        "s_buy_credit_item_price ELSE 0 END) AS SaveLY_YTD, SUM(CASE WHEN " +
                        "buy_credit_item_date_report BETWEEN '" +
                        strLastStart + "' AND '" +
                        _Global.getDateLYEnd().substring(0, 10) + "' THEN " +
						"s_buy_credit_item_qty*" +
                        "s_buy_credit_item_price ELSE 0 END) AS SaveTOTAL_LY FROM " +
                        "buy_credit_item GROUP BY s_buy_credit_item_barcode";

		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, null);
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}

public Cursor getDataReportQty() {
		
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String strStartTrans = _Global.getDateFirstYear().substring(0, 10);
		String strEndTrans = _Global.getDateEndYTD().substring(0, 10);
        
		//*****For LY********
		String strLastStart = _Global.getFirstDayYearFromPast().substring(0, 10);
		// Quantity version of getDataReportItem, with the same three windows and column names.
		String strSqlCommand =
                "SELECT *, SUM(CASE WHEN buy_credit_item_date_report BETWEEN '" +
                        strStartTrans + "' AND '" +
                        strEndTrans + "' THEN " +
                        "s_buy_credit_item_qty ELSE 0 END) AS SaveYTD, SUM" +
                        "(CASE WHEN " +
                        "buy_credit_item_date_report BETWEEN '" +
                        strLastStart + "' AND '" +
                        _Global.getYearFromPast().substring(0, 10) + "' THEN " +
						"s_buy_credit_item_qty ELSE 0 END) AS SaveLY_YTD, SUM(CASE WHEN " +
                        "buy_credit_item_date_report BETWEEN '" +
                        strLastStart + "' AND '" +
                        _Global.getDateLYEnd().substring(0, 10) + "' THEN " +
						"s_buy_credit_item_qty ELSE 0 END) AS SaveTOTAL_LY FROM " +
                        "buy_credit_item"
                        + " GROUP BY s_buy_credit_item_barcode";

		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, null);
		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
	public Cursor getPosReport() {
		
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		String today = _Global.getToday().substring(0, 10);
		String firstDayOfYear = _Global.getFirstDayOfYear().substring(0, 10);
		String startYTD = _Global.getDayFromPast().substring(0, 10);

		String yearFromPast = _Global.getYearFromPast().substring(0, 10);
		String strLastEnd = _Global.getFirstDayToLastDayFromPreviousYear()
				.substring(0, 10);

		// Per customer name, the same three windows over header totals for the org's active rows.
		// This org match has no COLLATE NOCASE, so the stored org code must match its case
		// exactly, unlike most other org filters here.
		String strSqlCommand =
                "SELECT *, SUM(CASE WHEN buy_credit_head_date_report BETWEEN '" + firstDayOfYear + "' AND '" + today + "' THEN s_buy_credit_head_total_earned_amt ELSE 0 END) AS SaveYTD, " +
                        "SUM(CASE WHEN buy_credit_head_date_report BETWEEN '" + startYTD + "' AND '" + yearFromPast + "' THEN s_buy_credit_head_total_earned_amt ELSE 0 END) AS SaveLY_YTD, " +
                        "SUM(CASE WHEN buy_credit_head_date_report BETWEEN '" + startYTD + "' AND '" + strLastEnd + "' THEN s_buy_credit_head_total_earned_amt ELSE 0 END) AS SaveTOTAL_LY FROM buy_credit_head"
                        + " WHERE s_addchgdelcancel = " + '"' + '"' + " AND s_orgcode = " + '"' + _Global.getOrgCode() + '"' + " GROUP BY s_buy_credit_head_gperson_name";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(strSqlCommand, null);

		c.moveToFirst();
		db.close();
		
		boolDbBusy = false;
		return c;
	}
	
		public Cursor getLastSPriceByProd() {

			while (boolDbBusy) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			boolDbBusy = true;

			// Every active header of the org as full rows with no aggregation, oldest s_docdate
			// first and then by document number.
			String strSqlCommand = "SELECT * FROM "
					+ "buy_credit_head WHERE "
					+ "s_addchgdelcancel = " + '"' + '"'
					+ " AND s_orgcode = " + '"'
					+ _Global.getOrgCode() + '"'
					+ " COLLATE NOCASE " + " ORDER BY "
					+ "s_docdate ASC , "
					+ "s_buy_credit_head_inumber ASC";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(strSqlCommand, null);

			c.moveToFirst();
			db.close();

			boolDbBusy = false;
			return c;

		}

		public Cursor getLY2() {

			while (boolDbBusy) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			boolDbBusy = true;

			// Per-customer sum of the org's active headers between getDayFromPast2 and
			// getYearFromPast2, both taken from _Global.
			String strSqlCommand = "SELECT *, SUM ("
					+ "s_buy_credit_head_total_earned_amt"
					+ ")AS Total_YTD FROM buy_credit_head"
					+ " WHERE s_docdate"
					+ " BETWEEN \"" + _Global.getDayFromPast2() + "\" AND \""
					+ _Global.getYearFromPast2() + "\" " + "AND s_addchgdelcancel = " + '"' + '"'
					+ " AND s_orgcode = " + '"' + _Global.getOrgCode() + '"' + " COLLATE NOCASE "
					+ " GROUP BY s_buy_credit_head_gperson_name"
					+ " ORDER BY s_docdate";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(strSqlCommand, null);
			c.moveToFirst();
			db.close();

			boolDbBusy = false;
			return c;
		}
		
		/**
		 * Reads pos_cus_sort, which InsertPosReport fills, ordered by the column named in sText.
		 * sText is written into the SQL as is, so it must be a column name or expression such as
		 * pos_diff. No busy wait applies.
		 */
		public Cursor SaleByCusSort(String sText, boolean boolDESC) {
			
			// Both strings are cut to 10 characters, which throws when _Global returns a shorter
			// one.
			String strStartTrans = _Global.getDayFromPast().substring(0, 10);
	        String strEndTrans = 	_Global.getYearFromPast().substring(0, 10);
	        
			String strSqlCommand = "SELECT * FROM pos_cus_sort"
                    + ((boolDESC) ? " ORDER BY " + sText + " DESC " : " ORDER BY " + sText + " ASC ");

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(strSqlCommand, null);

			c.moveToFirst();
			db.close();
			
			return c;

		}

		/**
		 * Upserts one customer's comparison row in pos_cus_sort, keyed by gperson name. One match
		 * is updated, no match is inserted, and several matches are left as they are with 0
		 * returned. Returns the update count or the new row id. The flag is set without waiting.
		 */
		public long InsertPosReport(String gpersonName, double ytdTotal,
                                    double lyYtdTotal, double total_LY, double Diff) {
			boolDbBusy = true;

			SQLiteDatabase db = this.getWritableDatabase();
			long lng = 0;
			int intType = 0;
			ContentValues value = new ContentValues();

			HashMap<String, String> tbl1 = new HashMap<String, String>();
			tbl1.put("s_buy_credit_head_gperson_name", "s_buy_credit_head_gperson_name");
			tbl1.put("pos_ytd_amt", "pos_ytd_amt");
			tbl1.put("pos_ly_ltd", "pos_ly_ltd");
			tbl1.put("pos_total_ly", "pos_total_ly");
			tbl1.put("pos_diff", "pos_diff");

			SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
			sqb.setTables("pos_cus_sort");
			sqb.setProjectionMap(tbl1);
			// The name is escaped into the WHERE text here, while the update below binds it as an
			// argument.
			sqb.appendWhere("s_buy_credit_head_gperson_name = ");
			sqb.appendWhereEscapeString(String.valueOf(gpersonName));
			Cursor c = sqb.query(db,
					null,
					null,
					null,
					null,
					null,
					null,
					null);

			value.put("s_buy_credit_head_gperson_name", gpersonName);
			value.put("pos_ytd_amt", ytdTotal);
			value.put("pos_ly_ltd", lyYtdTotal);
			value.put("pos_total_ly", total_LY);
			value.put("pos_diff", Diff);

			intType = c.getCount();

			// Condition for update
			if (intType == 1) {
				c.moveToFirst();
				lng = db.update("pos_cus_sort", value,
						"s_buy_credit_head_gperson_name" + "=?", new String[] { gpersonName });
			} else {
				if (c.getCount() == 0) {
					// Condition for insert
					lng = (int) db.insert("pos_cus_sort", null, value);
				}
			}

			c.close();
			db.close();

			boolDbBusy = false;
			return lng;
		}

		/**
		 * All item rows with the barcode across every org, with the cursor placed on the last row
		 * the query returns rather than the first.
		 */
		public Cursor getPosItem(String barcode) {

			while (boolDbBusy) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			boolDbBusy = true;

			String strToday = _Global.getToday().substring(0, 10);
			String strYearFromPast = _Global.getDayFromPast2().substring(0, 10);

			String strSqlCommand = "SELECT * FROM "
					+ "buy_credit_item WHERE "
					+ "s_buy_credit_item_barcode = ?";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(strSqlCommand, new String[] { String.valueOf(barcode) });

			c.moveToLast();
			db.close();

			boolDbBusy = false;
			return c;

		}

		public Cursor getPOSItemsQty(String barcode) {

			// Item rows with the barcode within the current org; the barcode is bound, while the
			// org code is written into the SQL text.
			String strSqlCommand = "SELECT * FROM buy_credit_item" 
					+ " WHERE s_buy_credit_item_barcode = ?"
					+ " AND s_orgcode = " + '"' + _Global.getOrgCode() + '"'
					+ " COLLATE NOCASE ";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(strSqlCommand, new String[] { String.valueOf(barcode) });
			c.moveToFirst();
			db.close();

			return c;

		}

		/**
		 * Deletes the items of one header for the current org and user, leaving the header itself
		 * in place.
		 */
		public void resetItemTables(String inumber) {
			SQLiteDatabase db = this.getWritableDatabase();
			// reset table
			db.delete("buy_credit_item", "s_orgcode"
					+ " =? COLLATE NOCASE AND "
					+ "s_buy_credit_item_head_internal_number" + " =? AND "
					+ "s_cuacc" + " =? COLLATE NOCASE ",
							new String[] { _Global.getOrgCode(), inumber , _Global.getUserEmail() });
			db.close();
		}

		/**
		 * Sets inv_print_status to "1" on every header with this gid and returns how many rows
		 * changed. Unlike updateHeader, the values do not pass through PleaseUploadToCloud.
		 */
		public int updateHeaderByGid(String gid) {
			SQLiteDatabase db = this.getWritableDatabase();

			String strWhere = "s_gid" + " =?";
			String[] strArrWhere = new String[] { gid };

			ContentValues value = new ContentValues();
			value.put("inv_print_status", "1");

			int count = db.update("buy_credit_head", value, strWhere, strArrWhere);
			return count;

		}
		
		/**
		 * Updates the header with this document number for the current org and user after passing
		 * the values through PleaseUploadToCloud. Returns the number of rows changed, which is 0
		 * when none match.
		 */
		public int updateHeader(String code_inumber, ContentValues value) {
			SQLiteDatabase db = this.getWritableDatabase();

			String strWhere = "s_orgcode" + " =? COLLATE NOCASE AND "
					+ "s_buy_credit_head_inumber" + " =? AND "
					+ "s_cuacc" + " =? COLLATE NOCASE ";

			String[] strArrWhere = new String[] { _Global.getOrgCode(),
					code_inumber, _Global.getUserEmail() };

			value = PleaseUploadToCloud(value);
			int count = db.update("buy_credit_head", value, strWhere,
					strArrWhere);

			return count;

		}
		
		/**
		 * Appends a "type,number" pair to s_ref_by_list of the header whose document number is
		 * code. For example, an empty list with doc_type "T" and inumber "N1" becomes "T,N1", and
		 * then adding "U" and "N2" gives "T,N1,U,N2". Only the first matching row is updated,
		 * through its _id. The org match is case-sensitive here, because COLLATE NOCASE follows
		 * only the user column.
		 */
		public void UpdateDocRef(String code, String inumber, String doc_type) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues value = new ContentValues();

			Cursor cursor = db.query("buy_credit_head", null,
					"s_buy_credit_head_inumber" + " =? AND "
							+ "s_orgcode" + " =? AND "
							+ "s_cuacc" + " =? COLLATE NOCASE ",
							new String[] { code, _Global.getOrgCode(), _Global.getUserEmail() }, null,
							null, null, null);
			
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					String refs = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
					if(refs == null) refs = "";
					
					if(refs.isEmpty())
						refs = refs + doc_type + "," + inumber;
					else
						refs = refs + "," + doc_type + "," + inumber;
					
					value.put("s_ref_by_list", refs);
					
					String[] strParamWhere = new String[] { cursor
							.getString(cursor.getColumnIndex("_id")) };

					value = PleaseUploadToCloud(value);
					db.update("buy_credit_head", value, "_id=?", strParamWhere);
					db.close();
				}
				cursor.close();
			}
		}

	/**
	 * Returns send_status of the first header with this gid, or "" when none matches.
	 */
	public String getPosByGID(String gid) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("buy_credit_head", null,
				"s_gid = ?",
				new String[] { gid }, null,
				null, null, null);
		cursor.moveToFirst();

		String sendStatus = "";
		if (cursor != null) {
			if (cursor.getCount() > 0)
				sendStatus = cursor.getString(cursor.getColumnIndex("send_status"));

			cursor.close();
		}
		db.close();

		return sendStatus;
	}

	/**
	 * Removes references from s_ref_by_list, treating it as "type,number" pairs. Each entry that
	 * matches an item of paramString (ignoring case) is blanked along with the entry after it. For
	 * example, "A,1,B,2" with "B" becomes "A,1". Always returns "".
	 */
	public String clearINVRef(String posGID, String paramString) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues value = new ContentValues();


		String currentReference = "";
		String afterRemoved = "";
		String[] parameter = new String[] {posGID};
		Cursor cursor = db.query("buy_credit_head", null,
				"s_gid" + " = ?",
				parameter, null,
				null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				currentReference = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
				if(currentReference == null) currentReference = "";
				// split drops trailing empty strings, and an empty list splits into one empty
				// entry, so len is never 0 and an empty list joins back to "".
				String[] mainRefs = currentReference.split(",");
				int len = mainRefs.length;
				if(len > 0){

					// clear each matching reference together with the entry after it
					String[] findRefs = paramString.split(",");
					int findLen = findRefs.length;
					for(int i=0; i<len; i++){
						// Entries already blanked are skipped, so the entry after a matched type
						// is never itself matched. For example, "B,B,C,1" with "B" blanks the
						// first two entries and leaves "C,1".
						if(!mainRefs[i].isEmpty()){
							for(int j=0; j<findLen; j++){
								if(mainRefs[i].equalsIgnoreCase(findRefs[j])){
									mainRefs[i] = "";
									if(i+1 < len)
										mainRefs[i+1] = "";
								}
							}
						}
					}

					// join again
					for(int i=0; i<len; i++){
						if(!mainRefs[i].isEmpty()){
							if(afterRemoved.isEmpty())
								afterRemoved = mainRefs[i];
							else
								afterRemoved = afterRemoved + "," + mainRefs[i];
						}
					}

				}

				// The list is written back, and s_inv_process_status is set to "processing", even
				// when nothing was removed.
				value.put("s_ref_by_list", afterRemoved);
				value.put("s_inv_process_status", "processing");

				value = PleaseUploadToCloud(value);
				db.update("buy_credit_head", value, "s_gid" + " = ?", parameter);

				AfterSaveTransaction();

			}
			cursor.close();
		}
		db.close();

		return "";
	}

	/**
	 * Appends a reference pair like UpdateDocRef and, in the same update, marks the header closed
	 * with s_req_closed "1", status "close" and a close timestamp, all through
	 * PleaseUploadToCloud. Unlike ClosePos, it does not call AfterSaveTransaction.
	 */
	public void UpdateDocRefAndClose(String code, String inumber, String doc_type) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues value = new ContentValues();

			Cursor cursor = db.query("buy_credit_head", null,
					"s_buy_credit_head_inumber" + " =? AND "
							+ "s_orgcode" + " =? AND "
							+ "s_cuacc" + " =? COLLATE NOCASE ",
							new String[] { code, _Global.getOrgCode(), _Global.getUserEmail() }, null,
							null, null, null);
			
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					String refs = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
					if(refs == null) refs = "";
					
					if(refs.isEmpty())
						refs = refs + doc_type + "," + inumber;
					else
						refs = refs + "," + doc_type + "," + inumber;

                    value.put("s_req_closed",	"1");
					value.put("s_addchgdelcancel", "close");
					value.put("s_ref_by_list", refs);
					value.put("s_close_time_stamp",
							_Global.CurrentDbDate(0,0,0));
					String[] strParamWhere = new String[] { cursor
							.getString(cursor.getColumnIndex("_id")) };

					value = PleaseUploadToCloud(value);
					db.update("buy_credit_head", value, "_id=?", strParamWhere);
					db.close();
				}
				cursor.close();
			}
		
	}
	
/**
 * Pages the headers of the current org and user, newest first, like the three-argument version,
 * with the LIMIT text again written as offset then limit. paramGID narrows the list to one
 * s_buy_credit_head_gperson_code unless it equals the no-filter value checked below. A null
 * paramGID throws on equalsIgnoreCase.
 */
public Cursor getPosHead(int intLimit, int intOffset, String chars, String paramGID) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String limit = "";
		
		if(intLimit <= 0) limit=""; else limit = ((Integer) intLimit).toString().trim();
		
		if(intOffset <= 0) limit=""; else limit = ((Integer)intOffset).toString().trim();	
		String sortBy = "s_docdate DESC , s_buy_credit_head_running DESC ";
		SQLiteDatabase db = this.getReadableDatabase();

		String queryString = "s_orgcode" + " =? COLLATE NOCASE AND " + "s_cuacc" + " =? COLLATE NOCASE ";
		String[] queryArgs = new String[] { _Global.getOrgCode(), _Global.getUserEmail()};
		// "0000000000000" means no filter by person code
		if(!paramGID.equalsIgnoreCase("0000000000000")){
			queryString = "s_orgcode" + " =? COLLATE NOCASE AND " + "s_cuacc" + " =? COLLATE NOCASE " +
					"AND " + "s_buy_credit_head_gperson_code" + " =? ";
			queryArgs = new String[] { _Global.getOrgCode(), _Global.getUserEmail(), paramGID};
		}

		Cursor c = db.query("buy_credit_head", null, queryString, queryArgs, null, null,
				sortBy,
				((Integer) intOffset).toString().trim() + " , " + ((Integer) intLimit).toString().trim());

		c.moveToFirst();
		db.close();

		boolDbBusy = false;
		return c;
	}

	/**
	 * Returns true when the header numbered code has at least one item of the current org and user
	 * whose s_gprod_type is "3". It returns false otherwise, including when the header has no
	 * items.
	 */
	public boolean checkServiceByCode(String code) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues value = new ContentValues();
		boolean isResult = false;

		Cursor c = db.query("buy_credit_item",  null,
				"s_buy_credit_item_head_internal_number" + " =? AND " +
						"s_orgcode" + " =?  COLLATE NOCASE AND " +
						"s_gprod_type" +"=? AND " +
						"s_cuacc" + " =? COLLATE NOCASE ",
				new String[] { code, _Global.getOrgCode(), "3", _Global.getUserEmail()}, null, // group by
				null, // having
				null, // order by
				null); // limit

		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				isResult = true;
			}
			c.close();
		}

		return isResult;
	}

	/**
	 * Marks value "V" and, when s_buy_credit_head_inumber contains "-", derives two columns from
	 * it. For "A/12-DEV1X", the parts are "A/12" and "DEV1X", so xsact_suffix becomes "DEV1" and
	 * buy_credit_head_get_running becomes "12". A suffix of three or fewer characters, or a first
	 * part without "/", leaves that column unset. Text after a second "-" is ignored, and a null
	 * document number throws on split.
	 */
	@Override
	protected ContentValues FilterData(ContentValues value) {
		value.put("my_buy_credit_new_or_view", "V");
		
		String xSact = value.getAsString("s_buy_credit_head_inumber");
		String[] parts = xSact.split("-");
		
		if(parts.length > 1){
			// text after "-"
			String suffix = parts[1];

			// text before "-", split at "/"
			String[] deviceID = parts[0].split("/");

			if(suffix.length() > 3)
				value.put("xsact_suffix", suffix.substring(0, 4));
			
			// The getXsactRunning methods read this column back from the top matching row and add
			// one to it.
			if(deviceID.length > 1)
				value.put("buy_credit_head_get_running", deviceID[1]);

			
		}
		
		return value;
	}
}
