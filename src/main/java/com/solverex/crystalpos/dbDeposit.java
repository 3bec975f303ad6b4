/*
 * Keeps a point-of-sale deposit database in SQLite: document heads in pos_deposit_head, their
 * lines in pos_deposit_item and their payments in deposit_item_payment, linked by
 * s_deposit_item_head_internal_number holding the head's s_deposit_head_inumber. Most reads and
 * writes are scoped to the org code and user email from _Global, and many readers first wait for
 * the shared boolDbBusy flag to be cleared before they set it themselves. A schema upgrade copies
 * every table into a backup table, drops the live tables and calls onCreate, which rebuilds them,
 * copies the rows back and drops the backups. Deposit balances are summed by
 * getDepositFromContact, drawn down across a contact's open deposits by updateBalanceByContact,
 * and given back with clearINVRef. FilterData splits a document number into the suffix and running
 * number that the getXsactRunning overloads later read to find the next number.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The constructor fills inherited fields (head table, foreign key column, child tables and table
 * type) that the superclass and the schema builders read, so they must stay consistent with the
 * table names used in the SQL below.
 */
public class dbDeposit extends dbKlass {

	private static final String DATABASE_NAME = "crytalpos_deposit";
	/**
	 * Version handed to the superclass constructor; onUpgrade, which rebuilds every table through
	 * the backup tables, is the path a higher number drives on an existing database.
	 */
	private static final int DATABASE_VERSION = 29;
	/**
	 * Three staging tables hold copies of the head, item and payment rows between onUpgrade and
	 * onCreate, and onCreate drops them once their rows are restored.
	 */
	private final String TB_BACKUP1 = "tb_backup1";
	private final String TB_BACKUP2 = "tb_backup2";
	private final String TB_BACKUP5 = "tb_backup5";
	Context ctx;

	public dbDeposit(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		// The two arrays are passed to setRelation as parallel lists, so entry i of the first (a
		// child table) pairs with entry i of the second (pos_deposit_item with s_deposit_item_seq,
		// deposit_item_payment with _id); adding a child table means adding to both at the same
		// index.
		String[] initialarray1 = {"pos_deposit_item", "deposit_item_payment"};
		String[] initialarray2 = {"s_deposit_item_seq", "_id"};
		setRelation(initialarray1, initialarray2);
		this.ctx = ctx;
		strTableName = "pos_deposit_head";
		strFK = "s_deposit_item_head_internal_number";
		// strItemList names the same two child tables as the relation arrays above.
		strItemList = new String[]{"pos_deposit_item", "deposit_item_payment"};
		strCommonTableName = "pos_deposit_head";
		strTableType = "xsact";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String strSql;
		// The head table's CREATE prefix comes from _Global.GenCreateDbCommonString, while the
		// child tables below build "CREATE TABLE name(" by hand; in both cases the column builder
		// supplies the closing parenthesis.
		strSql = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName);
		db.execSQL(strSql + getAllColumnPosHead());
		// Restore rows saved by onUpgrade, if any
		if (_gb.isTableExists(db, TB_BACKUP1)) {
			Cursor cursor = db.query(TB_BACKUP1, null, null, null,
					null, null, null);
			if (cursor.moveToFirst()) {
				do {
					ContentValues mContentValuesPosHead = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, mContentValuesPosHead);
					// _id is dropped from restored head rows so AUTOINCREMENT hands out fresh ids;
					// item and payment rows below keep their saved _id.
					mContentValuesPosHead.remove("_id");
					// Restored head rows pass through removeColNotUse before insert; item rows get
					// the same call, payment rows are inserted exactly as backed up.
					mContentValuesPosHead = removeColNotUse(mContentValuesPosHead);
					db.insert(strTableName, null, mContentValuesPosHead);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		strSql = "CREATE TABLE " + "pos_deposit_item" + "(";
		db.execSQL(strSql + getAllColumnPosItem());
		// On a first install no backup table is present, so only the empty tables are created;
		// after an upgrade the same code refills them from the copies.
		if (_gb.isTableExists(db, TB_BACKUP2)) {
			Cursor cursor = db.query(TB_BACKUP2, null, null, null,
					null, null, null);
			if (cursor.moveToFirst()) {
				do {
					ContentValues mContentValuesPosItem = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, mContentValuesPosItem);
					mContentValuesPosItem = removeColNotUse(mContentValuesPosItem);
					db.insert("pos_deposit_item", null, mContentValuesPosItem);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		strSql = "CREATE TABLE " + "deposit_item_payment" + "(";
		db.execSQL(strSql + getAllColumnPosPayment());
		if (_gb.isTableExists(db, TB_BACKUP5)) {
			Cursor cursor = db.query(TB_BACKUP5, null, null, null,
					null, null, null);
			if (cursor.moveToFirst()) {
				do {
					ContentValues mContentValuesPosItem = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, mContentValuesPosItem);
					// Each payment row is inserted unchanged, keeping its _id, s_gid and every
					// other column from the backup.
					db.insert("deposit_item_payment", null, mContentValuesPosItem);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// The backups are dropped only after all three restores, and IF EXISTS keeps this harmless
		// when onCreate runs on a fresh database with no backups.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
	}

	/**
	 * Runs the whole rebuild whatever oldVersion and newVersion are; the backup tables are created
	 * with the current column lists, so a column found in the old tables but not in the new list
	 * would make that row's insert fail.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Copy the current tables into backup tables, drop them and let onCreate rebuild and restore
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		String strSql;
		// The head backup is created with the same common prefix and columns as the live head
		// table, so the copied rows fit it column for column.
		strSql = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName);
		db.execSQL(strSql + getAllColumnPosHead());
		ContentValues mContentValuesPosHead;
		Cursor cursor = db.query(strTableName, null, null, null,
				null, null, null);
		if (cursor.moveToFirst()) {
			do {
				mContentValuesPosHead = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, mContentValuesPosHead);
				ContentValues mContentValues = mContentValuesPosHead;
				// Head rows go through cutColumn before being written to the backup; item and
				// payment rows are copied as read.
				mContentValuesPosHead = cutColumn(mContentValues);
				db.insert(TB_BACKUP1, null, mContentValuesPosHead);

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
		// The item backup uses the current item column list, so the restore in onCreate maps
		// straight back into pos_deposit_item.
		db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());
		ContentValues mContentValuesPosItem;
		cursor = db.query("pos_deposit_item", null, null, null,
				null, null, null);
		if (cursor.moveToFirst()) {
			do {
				mContentValuesPosItem = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, mContentValuesPosItem);
				db.insert(TB_BACKUP2, null, mContentValuesPosItem);

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
		db.execSQL("CREATE TABLE " + TB_BACKUP5 + "(" + getAllColumnPosPayment());
		ContentValues mContentValuesPosPayment;
		// The payment table is copied only when the isTableExists check finds it; otherwise the
		// backup stays empty and onCreate restores no payments but still builds the table.
		if (_gb.isTableExists(db, "deposit_item_payment")) {
			cursor = db.query("deposit_item_payment", null, null, null,
					null, null, null);
			if (cursor.moveToFirst()) {
				do {
					mContentValuesPosPayment = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, mContentValuesPosPayment);
					db.insert(TB_BACKUP5, null, mContentValuesPosPayment);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// The live tables are dropped only after all three copies are written; onCreate then
		// recreates them and reads the backups back.
		db.execSQL("DROP TABLE IF EXISTS " + "pos_deposit_item");
		db.execSQL("DROP TABLE IF EXISTS " + "pos_deposit_head");
		db.execSQL("DROP TABLE IF EXISTS " + "deposit_item_payment");
		// onCreate is called directly on the same database object, so the rebuild and restore run
		// within this upgrade call.
		onCreate(db);
	}

	/**
	 * Column list for deposit_item_payment: every entry ends with a comma and the trailing "_id
	 * INTEGER PRIMARY KEY AUTOINCREMENT )" closes the statement opened by the caller.
	 */
	private String getAllColumnPosPayment() {
		String strRetrun;
		strRetrun = "s_deposit_item_head_internal_number TEXT , "
				+ "my_desposit_new_or_view TEXT , "
				+ "s_deposit_payment_amt TEXT , "
				+ "s_deposit_payment_card_number TEXT , "
				+ "s_deposit_payment_type TEXT , "
				+ "s_deposit_payment_acc_no TEXT , "
				+ "s_deposit_payment_acc_ref TEXT , ";
		strRetrun = strRetrun + "s_addchgdelcancel TEXT , "
				+ "s_orgcode TEXT , "
				+ "s_cuacc TEXT , "
				+ "s_company TEXT , "
				+ "s_msg_from TEXT , "
				+ "s_send_msg_to TEXT , "
				+ "s_gid TEXT UNIQUE,"
				+ "s_head_gid TEXT , "
				+ _Global.GenCreateDbTailColumn();
		// s_gid is UNIQUE in this table, so inserting a second row with the same gid fails and
		// db.insert returns -1.
		strRetrun = strRetrun + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT )";
		return strRetrun;
	}

	/**
	 * Head columns: amounts and balances are TEXT, many defaulting to an empty string, so the
	 * readers below parse them with NumberFormat and the SQL sums rely on SQLite's text-to-number
	 * conversion.
	 */
	private String getAllColumnPosHead() {
		String strRetrun;
		strRetrun = "s_deposit_head_inumber TEXT , "
				+ "s_deposit_head_member_barcode TEXT , "
				+ "s_deposit_head_gperson_code TEXT , "
				+ "s_deposit_head_gperson_name TEXT , "
				+ "s_deposit_head_gperson_branch TEXT , "
				+ "s_deposit_head_gperson_branch_name TEXT , "
				+ "s_deposit_head_gperson_taxid TEXT , "
				+ "s_contact_id TEXT , "
				+ "pos_credit_head_tid TEXT , "
		        + "s_deposit_head_running INTEGER DEFAULT 0,"
				+ "s_deposit_head_vat_rate TEXT DEFAULT '',"
				+ "s_deposit_head_vat_type TEXT , "
				+ "s_deposit_head_currency TEXT , "
				+ "s_deposit_head_vat_included TEXT , "
				+ "s_deposit_head_vat_amt TEXT DEFAULT '',"
				+ "s_deposit_head_total_earned_amt TEXT , "
				+ "s_deposit_head_total_paid_amt TEXT DEFAULT '',"
		        + "s_deposit_head_disc_amt TEXT DEFAULT '',"
				+ "pos_credit_head_month TEXT , "
				+ "pos_credit_head_year TEXT , "
				+ "pos_credit_head_date_report TEXT , "
				+ "s_deposit_head_payment_type TEXT , "
				+ "s_deposit_head_payment_cash TEXT DEFAULT '',"
				+ "s_deposit_head_payment_credit TEXT DEFAULT '',"
				+ "s_deposit_head_payment_promptpay TEXT DEFAULT '',"
				+ "s_deposit_head_change_amt TEXT DEFAULT '',"
				+ "my_desposit_new_or_view TEXT , "
				+ "pos_credit_head_get_running INTEGER DEFAULT 0,"
				+ "s_hasret TEXT , "
				+ "s_deposit_head_credit_card TEXT , "
				+ "s_deposit_head_id_card TEXT , " +
				"s_deposit_head_otp_promptpay TEXT , " +
				"s_deposit_head_balance TEXT , " +
				"s_deposit_head_deposit_vat_rate TEXT , " +
				"s_deposit_head_deposit_vat_amt TEXT , " +
				"s_deposit_head_deposit_total_earned_amt TEXT , " +
				"s_deposit_head_deposit_total_paid_amt TEXT , " +
				"s_deposit_head_before_balance TEXT , " +
				"xsact_suffix TEXT , " +
				"s_deposit_head_gperson_qrcode TEXT , " +
				"s_receive_by TEXT , " +
				"s_deposit_head_deposit_from_doc_num TEXT , " +
				"s_deposit_head_deposit_from_doc_gid TEXT , "+
				"s_pos_head_customer_image TEXT , "+
				"s_pos_head_transfer_image TEXT , ";
		// The shared tail columns from _Global.GenCreateDbTailColumn sit between the deposit
		// columns and the message columns, and _id is appended last to close the statement.
		strRetrun = strRetrun + _Global.GenCreateDbTailColumn();
		strRetrun = strRetrun + "s_msg_from TEXT , "
				+ "s_send_msg_to TEXT , ";

		strRetrun = strRetrun + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT )";
		return strRetrun;
	}

	/**
	 * Item columns; s_deposit_item_seq is the ordering column for getPosItems and the column
	 * paired with this table in setRelation.
	 */
	private String getAllColumnPosItem() {
		String strRetrun;
		strRetrun = "s_deposit_item_barcode TEXT , "
				+ "s_deposit_item_head_internal_number TEXT , "
				+ "s_deposit_item_code TEXT , "
				+ "s_deposit_item_name TEXT , "
				+ "s_deposit_item_currency TEXT , "
				+ "s_deposit_item_xsact_type TEXT , "
				+ "s_deposit_item_seq INTEGER DEFAULT 0,"
				+ "s_deposit_item_qty TEXT DEFAULT '',"
				+ "s_deposit_item_amt TEXT DEFAULT '',"
				+ "s_deposit_item_price TEXT DEFAULT '',"
				+ "desposit_item_date_report TEXT , "
				+ "s_gprod_type TEXT DEFAULT '1', "
				+ "s_unitm_code TEXT DEFAULT '',"
				+ "s_unitm_name TEXT DEFAULT '',"
				+ "my_desposit_new_or_view TEXT , "
				+ "s_more_desc1 TEXT , ";
		strRetrun = strRetrun + "s_addchgdelcancel TEXT , "
				+ "s_orgcode TEXT , "
				+ "s_cuacc TEXT , "
				+ "s_company TEXT , "
				+ "s_msg_from TEXT , "
				+ "s_send_msg_to TEXT , "
				+ "s_docdate TEXT , "
				+ "s_gid TEXT UNIQUE,"
				+ "s_head_gid TEXT , "
				+ _Global.GenCreateDbTailColumn();
		strRetrun = strRetrun + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT )";
		return strRetrun;
	}

	/**
	 * Deletes every head and item row regardless of org or user; payment rows are left in place.
	 */
	public void resetTables() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("pos_deposit_item", null, null);
		db.delete("pos_deposit_head", null, null);
		db.close();
	}

	/**
	 * Removes only the current org's and user's lines of one document; org and user compare
	 * case-insensitively, the document number exactly.
	 */
	public void resetItemTables(String inumber) {
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		String strWhere = "s_orgcode =? COLLATE NOCASE AND s_deposit_item_head_internal_number =? AND s_cuacc =? COLLATE NOCASE ";
		String[] strWhereArgs = new String[]{_Global.getOrgCode(), inumber, _Global.getUserEmail()};
		db.delete("pos_deposit_item", strWhere, strWhereArgs);
		db.close();
	}

	public void resetHeaderTables(String inumber) {
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		String strWhere = "s_orgcode =? COLLATE NOCASE AND s_deposit_head_inumber =? AND s_cuacc =? COLLATE NOCASE ";
		// The same argument array serves both deletes because both WHERE clauses take org code,
		// document number and user email in that order.
		String[] strWhereArgs = new String[]{_Global.getOrgCode(), inumber, _Global.getUserEmail()};
		db.delete("pos_deposit_head", strWhere, strWhereArgs);
		strWhere = "s_orgcode =? COLLATE NOCASE AND s_deposit_item_head_internal_number =? AND s_cuacc =? COLLATE NOCASE ";
		db.delete("pos_deposit_item", strWhere, strWhereArgs);
		db.close();
	}

	int getXsactRunning() {
		SQLiteDatabase db;
		Cursor cursor;
		db = this.getReadableDatabase();
		int result = 0;
		String strWhere = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ";
		cursor = db.query("pos_deposit_head", null, strWhere, new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()},
				null, null, "s_deposit_head_inumber DESC");

		result = result + 1;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = result + cursor.getInt(cursor.getColumnIndex("pos_credit_head_get_running"));
		}

		cursor.close();
		db.close();
		return result;
	}

	public int getXsactRunning(String code_patten, String book) {
		// The caller passes the book without its prefix, e.g. "02" becomes "@02" to match s_book.
		book = "@" + book;
		SQLiteDatabase db;
		Cursor cursor;
		db = this.getReadableDatabase();
		// LIKE with code_patten plus '%' matches every number starting with the pattern, e.g. "AB"
		// matches "AB/0042-XYZ9"; the char '%' is concatenated as a one-character string.
		String strWhere = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_deposit_head_inumber like ?";
		cursor = db.query("pos_deposit_head", null, strWhere, new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), book, _Global.getUserEmail(),
						code_patten + '%'}, null, null,
				"s_deposit_head_inumber DESC");
		int int_result = 0;
		int_result = int_result + 1;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// pos_credit_head_get_running is the value FilterData extracted from the document
			// number, so the result is that running number plus one.
			int_result = int_result + cursor.getInt(cursor.getColumnIndex("pos_credit_head_get_running"));
		}

		cursor.close();
		db.close();
		return int_result;
	}

	/**
	 * Same as the pattern overload but also requires xsact_suffix to equal bussiness_suffix and
	 * fetches at most one row.
	 */
	public int getXsactRunning(String code_patten, String book, String bussiness_suffix) {
		book = "@" + book;
		SQLiteDatabase db;
		Cursor cursor;
		db = this.getReadableDatabase();
		String strWhere = "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_deposit_head_inumber like ?";
		cursor = db.query("pos_deposit_head", null, strWhere, new String[]{bussiness_suffix, _Global.getCompanyCode(), _Global.getOrgCode(), book, _Global.getUserEmail(),
						code_patten + '%'}, null, null,
				"s_deposit_head_inumber DESC", "1");
		int int_result = 0;
		int_result = int_result + 1;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int_result = int_result + cursor.getInt(cursor.getColumnIndex("pos_credit_head_get_running"));
		}

		cursor.close();
		db.close();
		return int_result;
	}

	String getLastPrefix() {
		SQLiteDatabase db;
		Cursor cursor;
		db = this.getReadableDatabase();
		String strWhere = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ";
		cursor = db.query("pos_deposit_head", null, strWhere, new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()},
				null, null, "s_save_timestamp_upd_edit DESC ", "1");
		String int_result = "";
		if (cursor.getCount() > 0) {
			cursor.moveToLast();
			String ci = cursor.getString(cursor.getColumnIndex("s_deposit_head_inumber"));
			// Example: "AB/12-CD" gives "12"; with no "/" indexOf returns -1, so "AB-CD" gives
			// "AB".
			int_result = ci.indexOf("-") < 0 ? "" : ci.substring(ci.indexOf("/") + 1, ci.indexOf("-"));
			if (int_result == null)
				int_result = "";
		}
		cursor.close();
		db.close();
		return int_result;
	}

	/**
	 * Pages through the current org's and user's heads newest first; callers must close the
	 * returned cursor.
	 */
	public Cursor getPosHead(int limitValue, int skipValue, String stringFind) {
		// Polls boolDbBusy once a second until another reader clears it, then sets it for the
		// duration of this query.
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		Cursor cursor;
		String queryLimitIncome = "";
		if (limitValue > 0) {
			queryLimitIncome = Integer.valueOf(limitValue).toString().trim();
		}
		String querySkipIncome = "";
		if (skipValue > 0) {
			querySkipIncome = Integer.valueOf(skipValue).toString().trim();
		}

		SQLiteDatabase db = this.getReadableDatabase();
		String strWhere = "s_orgcode =? COLLATE NOCASE " +
				" AND s_cuacc =? COLLATE NOCASE ";
		// SQLite reads "skip , limit" as offset then count, e.g. skip 20 and limit 10 return rows
		// 21 to 30; a limit of 0 yields a count of zero rows.
		cursor = db.query("pos_deposit_head", null, strWhere, new String[]{_Global.getOrgCode(), _Global.getUserEmail()}, null, null, "s_docdate DESC , s_deposit_head_running DESC ",
				Integer.valueOf(skipValue).toString().trim() + " , " + Integer.valueOf(limitValue).toString().trim());
		// The cursor is returned already positioned on its first row, or past the end when the
		// query matched nothing.
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;

	}

	/**
	 * Same paging as the overload above, narrowed to one contact by an exact match on
	 * s_deposit_head_gperson_code.
	 */
	public Cursor getPosHead(int limitValue, int skipValue, String stringFind,String stringCode) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		Cursor cursor;
		String queryLimitIncome = "";
		if (limitValue > 0) {
			queryLimitIncome = Integer.valueOf(limitValue).toString().trim();
		}
		String querySkipIncome = "";
		if (skipValue > 0) {
			querySkipIncome = Integer.valueOf(skipValue).toString().trim();
		}

		SQLiteDatabase db = this.getReadableDatabase();
		String strWhere = "s_orgcode =? COLLATE NOCASE " +
				"AND s_deposit_head_gperson_code =? " +
				"AND s_cuacc =? COLLATE NOCASE ";
		cursor = db.query("pos_deposit_head", null, strWhere,
				new String[]{_Global.getOrgCode(),stringCode, _Global.getUserEmail()},
				null, null, "s_docdate DESC , s_deposit_head_running DESC ",
				Integer.valueOf(skipValue).toString().trim() + " , " + Integer.valueOf(limitValue).toString().trim());
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;

	}

	/**
	 * Fetches one document by exact number within the current org and user.
	 */
	public Cursor getPosHead(String code) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		Cursor cursor;
		SQLiteDatabase db = this.getReadableDatabase();
		String strWhere = "s_orgcode =? COLLATE NOCASE " +
				"AND s_deposit_head_inumber =? " +
				"AND s_cuacc =? COLLATE NOCASE ";
		cursor = db.query("pos_deposit_head", null, strWhere, new String[]{_Global.getOrgCode(), code, _Global.getUserEmail()},
				null, null, null);
		cursor.moveToFirst();
        db.close();
		boolDbBusy = false;
		return cursor;
	}

	/**
	 * Lists every head of the current org for all users, newest s_docdate then s_doctime first.
	 */
	public Cursor getPosHead() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		Cursor cursor;
		SQLiteDatabase db = this.getReadableDatabase();
		String strWhere = "s_orgcode =? COLLATE NOCASE ";
		cursor = db.query("pos_deposit_head", null, strWhere, new String[]{_Global.getOrgCode()},
				null, null, "s_docdate DESC , s_doctime DESC");
		cursor.moveToFirst();
        db.close();
		boolDbBusy = false;
		return cursor;

	}

	/**
	 * s_docdate is TEXT, so BETWEEN compares strings and includes both bounds; the bounds must be
	 * in the same format as the stored dates.
	 */
	Cursor getPosReport(String date_from, String date_to) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		Cursor cursor;
		SQLiteDatabase db = this.getReadableDatabase();
		String strWhere = "s_orgcode =? COLLATE NOCASE " +
				"AND s_docdate BETWEEN ? " +
				"AND ? ";
		cursor = db.query("pos_deposit_head", null, strWhere, new String[]{_Global.getOrgCode(), date_from, date_to},
				null, null, "s_docdate ASC , s_deposit_head_inumber ASC");
		cursor.moveToFirst();
        db.close();
		boolDbBusy = false;
		return cursor;
	}

	/**
	 * Returns one row of count and sums for a single s_docdate, covering documents whose
	 * s_addchgdelcancel equals the literal in the filter; rows where that column is NULL fail the
	 * equality and are not counted.
	 */
	Cursor getPosReportTotal(String date_from) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		Cursor cursor;
		String query;
		// The amounts are TEXT, so SUM converts them to numbers; TotalPayOther adds credit and
		// promptpay per row before summing.
		query = "SELECT COUNT(s_deposit_head_inumber) AS CountTotal, SUM(s_deposit_head_total_earned_amt) AS Total, SUM(s_deposit_head_payment_cash) AS TotalPayCash, SUM(s_deposit_head_payment_credit+s_deposit_head_payment_promptpay) AS TotalPayOther FROM pos_deposit_head WHERE " +
				"s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE " +
				"" +
				" AND s_docdate = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		// Only the date is bound as a parameter; the org code is written into the SQL text.
		cursor = db.rawQuery(query, new String[]{String.valueOf(date_from)});
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;
	}

	/**
	 * Same totals as getPosReportTotal but for heads whose s_addchgdelcancel equals "C".
	 */
	Cursor getPosReportTotalVoid(String date_from) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		Cursor cursor;
		String query;
		query = "SELECT COUNT(s_deposit_head_inumber) AS CountTotalVoid, SUM(s_deposit_head_total_earned_amt) AS TotalVoid,  SUM(s_deposit_head_payment_cash) AS TotalPayCash, SUM(s_deposit_head_payment_credit+s_deposit_head_payment_promptpay) AS TotalPayOther FROM pos_deposit_head WHERE " +
				"s_addchgdelcancel = \"C\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE " +
				"" +
				" AND s_docdate = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		cursor = db.rawQuery(query, new String[]{String.valueOf(date_from)});
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;
	}

	/**
	 * Void totals over all dates of the current org; unlike the dated void query it returns no
	 * cash sum.
	 */
	Cursor getPosReportGrandTotalVoid() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		Cursor cursor;
		String query;
		query = "SELECT COUNT(s_deposit_head_inumber) AS CountTotalVoid, SUM(s_deposit_head_total_earned_amt) AS TotalVoid,  SUM(s_deposit_head_payment_credit+s_deposit_head_payment_promptpay) AS TotalPayOther FROM pos_deposit_head WHERE " +
				"s_addchgdelcancel = \"C\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE " +
				"" +
				" ";
		SQLiteDatabase db = this.getReadableDatabase();
		cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;
	}

	/**
	 * Non-void totals over all dates of the current org, with the cash sum named TotalPay rather
	 * than TotalPayCash.
	 */
	Cursor getPosReportGrandTotal() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		Cursor cursor;
		String query;
		query = "SELECT COUNT(s_deposit_head_inumber) AS CountTotal, SUM(s_deposit_head_total_earned_amt) AS Total,  SUM(s_deposit_head_payment_cash) AS TotalPay, SUM(s_deposit_head_payment_credit+s_deposit_head_payment_promptpay) AS TotalPayOther FROM pos_deposit_head WHERE " +
				"s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE " +
				"" +
				" ";
		SQLiteDatabase db = this.getReadableDatabase();
		cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;
	}

	Cursor getPosReportItems(String date_from, String date_to) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		Cursor cursor;
		// Groups lines by barcode; e.g. lines of qty 2 at price 10 and qty 1 at price 10 give
		// TotalPriceItem 30 and TotalQtyItem 3, while the other selected columns come from one row
		// of each group as SQLite picks it.
		String query = "SELECT *,SUM(s_deposit_item_qty*s_deposit_item_price) AS TotalPriceItem, SUM(s_deposit_item_qty) AS TotalQtyItem FROM pos_deposit_item WHERE " +
				"s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE " +
				"" +
				" AND s_docdate BETWEEN ? AND ?" +
				" GROUP BY s_deposit_item_barcode ORDER BY s_deposit_item_barcode ASC";
		SQLiteDatabase db = this.getReadableDatabase();
		cursor = db.rawQuery(query, new String[]{String.valueOf(date_from), String.valueOf(date_to)});
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;
	}

	/**
	 * Sums line value per item name from the start given by _Global.getFirstDayOfYear up to
	 * date_to, across every org and status.
	 */
	Cursor getPosReportItems(String date_to) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		Cursor cursor;

		// The start date is written into the SQL text in double quotes; only date_to is a bound
		// parameter.
		String yearFirstDay = _Global.getFirstDayOfYear();
		String query = "SELECT *, " +
				"SUM (s_deposit_item_qty*s_deposit_item_price)AS Total " +
				"FROM pos_deposit_item WHERE " +
				"s_docdate BETWEEN " +
				"\"" + yearFirstDay
				+ "\" AND " +
				"? " +
				"GROUP BY s_deposit_item_name";
		SQLiteDatabase db = this.getReadableDatabase();
		cursor = db.rawQuery(query, new String[]{String.valueOf(date_to)});
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;
	}

	/**
	 * Same per-name value sum as the overload above, but both bounds come from _Global, so nothing
	 * is bound.
	 */
	Cursor getLY_YTD() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		Cursor cursor;

		String yearFirstDay = _Global.getDayFromPast();
		String firstDayLastYear = _Global.getFirstDayToLastDayFromPreviousYear();
		String query = "SELECT *, " +
				"SUM (s_deposit_item_qty*s_deposit_item_price)AS LYTotal " +
				"FROM pos_deposit_item WHERE " +
				"s_docdate BETWEEN \"" + yearFirstDay + "\"" +
				" AND \"" + firstDayLastYear + "\" " +
				"GROUP BY s_deposit_item_name";
		SQLiteDatabase db = this.getReadableDatabase();
		cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;
	}

	/**
	 * Sums quantities per item name from the start given by _Global.getFirstDayOfYear up to
	 * date_to.
	 */
	public Cursor getPosReportQTYItems(String date_to) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		Cursor cursor;

		String yearFirstDay = _Global.getFirstDayOfYear();
		// TotalQTY sums the quantity.
		String query = "SELECT *, SUM (s_deposit_item_qty)AS TotalQTY FROM pos_deposit_item WHERE " +
				"s_docdate BETWEEN \"" + yearFirstDay + "\"" +
				" AND ? " +
				"GROUP BY s_deposit_item_name";
		SQLiteDatabase db = this.getReadableDatabase();
		cursor = db.rawQuery(query, new String[]{String.valueOf(date_to)});
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;
	}

	/**
	 * Quantity counterpart of getLY_YTD, with both bounds taken from _Global.
	 */
	public Cursor getQTYLY_YTD() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		Cursor cursor;

		String yearFirstDay = _Global.getDayFromPast();
		String firstDayLastYear = _Global.getFirstDayToLastDayFromPreviousYear();
		String query = "SELECT *, SUM (s_deposit_item_qty)AS LYTotalQTY FROM pos_deposit_item WHERE " +
				"s_docdate BETWEEN \"" + yearFirstDay + "\"" +
				" AND \"" + firstDayLastYear + "\" " +
				"GROUP BY s_deposit_item_name";
		SQLiteDatabase db = this.getReadableDatabase();
		cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;
	}

	//sum ytd
	public Cursor getPosReport(String date_to) {
		// Groups heads by contact name from the start given by _Global.getFirstDayOfYear to
		// date_to, each group's total in Total_YTD.
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		Cursor cursor;

		String yearFirstDay = _Global.getFirstDayOfYear();
		String query = "SELECT *, SUM (s_deposit_head_total_earned_amt)AS Total_YTD FROM pos_deposit_head WHERE " +
				"s_docdate BETWEEN \"" + yearFirstDay + "\"" +
				" AND ? " +
				"GROUP BY s_deposit_head_gperson_name ORDER BY s_docdate";
		SQLiteDatabase db = this.getReadableDatabase();
		cursor = db.rawQuery(query, new String[]{String.valueOf(date_to)});
		cursor.moveToFirst();
        db.close();
		boolDbBusy = false;
		return cursor;
	}

	/**
	 * Returns one document's lines in s_deposit_item_seq order, adding a send_status filter only
	 * when stringFind is not null.
	 */
	public Cursor getPosItems(String sale_id, int limitValue, int skipValue, String stringFind) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String queryLimitIncome = "";
		if (limitValue > 0) {
			queryLimitIncome = Integer.valueOf(limitValue).toString().trim();
		}
		String querySkipIncome = "";
		if (skipValue > 0) {
			querySkipIncome = Integer.valueOf(skipValue).toString().trim();
		}
		String query = "SELECT * FROM pos_deposit_item WHERE s_deposit_item_head_internal_number = ?" + (stringFind != null ? " AND send_status = ?" : "") + " ORDER BY s_deposit_item_seq ";
		// The argument array is built with the same null test as the query, so the count of values
		// always matches the count of placeholders.
		String[] queryArgs = stringFind != null ? new String[]{String.valueOf(sale_id), stringFind} : new String[]{String.valueOf(sale_id)};
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, queryArgs);
		cursor.moveToFirst();
        db.close();
		boolDbBusy = false;
		return cursor;
	}

	/**
	 * Inserts or updates the head whose s_code_inumber equals code for the current org and user;
	 * the result is the new row id on insert or the count of changed rows on update.
	 */
	long InsertPosHead(String code, ContentValues mContentValues) {
		String user = _Global.getUserEmail();
		String org = _Global.getOrgCode();
		// With no user or org the method returns 0 before it opens the database or touches
		// boolDbBusy.
		if (user.isEmpty() || org.isEmpty()) {
			return 0;
		}
		boolDbBusy = true;
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		Cursor cursor;
		String strWhere = "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
		String[] strWhereArgs = new String[]{code, _Global.getOrgCode(), _Global.getUserEmail()};
		cursor = db.query("pos_deposit_head", null, strWhere, strWhereArgs,
				null, null, null);
		// The row count chosen here decides insert versus update; the same WHERE and arguments are
		// reused for the update.
		int cnt = cursor.getCount();
		mContentValues.put("s_cuacc", user);
		mContentValues.put("s_orgcode", org);
		mContentValues.put("s_company", _Global.getCompanyCode());
		mContentValues.put("s_teamcode", _Global.getTeamCode());
		// The same code is written to the reference, code and document number columns, so the
		// lookup above and the head readers see one value.
		mContentValues.put("s_ref_number", code);
		mContentValues.put("s_code_inumber", code);
		mContentValues.put("s_deposit_head_inumber", code);
		mContentValues = PleaseUploadToCloud(mContentValues);
		// Both save stamps are added after PleaseUploadToCloud has returned the values, so they
		// are part of what gets written.
		mContentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
		mContentValues.put("s_save_milisec", System.currentTimeMillis());
		long result;
		// A new gid is generated only for a new row, so an update keeps the row's existing gid.
		if (cnt == 0) {
			mContentValues.put("s_gid", genTableGID(null));
			long intResult = db.insert("pos_deposit_head", null, mContentValues);
			result = intResult;
		} else {
			mContentValues.remove("s_gid");
			int intResult = db.update("pos_deposit_head", mContentValues, strWhere, strWhereArgs);
			result = intResult;
		}
		db.close();
		cursor.close();
		AfterSaveTransaction();
		boolDbBusy = false;
		return result;
	}

	/**
	 * Stamps the line with the current time in milliseconds and its head number, then returns the
	 * insert row id cast to int, or -1 when the insert fails, for example on a duplicate s_gid.
	 */
	int AddItemsInDb(String code, ContentValues mContentValuesPosItem) {
		SQLiteDatabase db = this.getWritableDatabase();
		mContentValuesPosItem.put("s_save_milisec", System.currentTimeMillis());
		mContentValuesPosItem.put("s_deposit_item_head_internal_number", code);
		return (int) db.insert("pos_deposit_item", null, mContentValuesPosItem);
	}

	/**
	 * Returns one document's lines for the current org and user, positioned on the first row.
	 */
	Cursor getPosViewItems(String code) {
		Cursor cursor;
		SQLiteDatabase db;
		db = this.getReadableDatabase();
		String strWhere = "s_deposit_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
		cursor = db.query("pos_deposit_item", null, strWhere, new String[]{code, _Global.getOrgCode(), _Global.getUserEmail()},
				null, null, null, null);
		cursor.moveToFirst();
        db.close();
		return cursor;
	}

	/**
	 * Returns one document's head for the current org and user, positioned on the first row.
	 */
	Cursor getPosViewHead(String code) {
		Cursor cursor;
		SQLiteDatabase db;
		db = this.getReadableDatabase();
		String strWhere = "s_deposit_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
		cursor = db.query("pos_deposit_head", null, strWhere, new String[]{code, _Global.getOrgCode(), _Global.getUserEmail()},
				null, null, null, null);
		cursor.moveToFirst();
        db.close();
		return cursor;
	}

	/**
	 * Upserts a head keyed by s_gid, where the code argument is the gid: exactly one match is
	 * updated by its _id, no match is inserted and more than one match returns 0 with nothing
	 * written.
	 */
	@SuppressWarnings("unused")
	private int SavePosFromCloud(String code, ContentValues mContentValues) {
		String user = _Global.getUserEmail();
		String org = _Global.getOrgCode();
		if (user.isEmpty() || org.isEmpty()) {
			return 0;
		}
		boolDbBusy = true;
		SQLiteDatabase db;
		String col_key = "s_gid";
		db = this.getWritableDatabase();
		Cursor cursor;
		HashMap<String, String> projectionMap = new HashMap<>();
		projectionMap.put(col_key, col_key);
		projectionMap.put("_id", "_id");
		SQLiteQueryBuilder sqliteBuilder;
		sqliteBuilder = new SQLiteQueryBuilder();
		sqliteBuilder.setTables("pos_deposit_head");
		sqliteBuilder.setProjectionMap(projectionMap);
		sqliteBuilder.appendWhere(col_key + " = ");
		// appendWhereEscapeString quotes and escapes the value, so the gid is placed in the WHERE
		// clause as a string literal.
		sqliteBuilder.appendWhereEscapeString(String.valueOf(code));
		cursor = sqliteBuilder.query(db, null, null,
				null, null, null, null, null);
		int cnt = cursor.getCount();
		int result;
		if (cnt == 1) {
			cursor.moveToFirst();
			// The matching _id is read and then passed as a string argument so the update targets
			// that single row.
			long sale_id_search = cursor.getInt(cursor.getColumnIndex("_id"));
			String strFilter = "_id" + "=?";
			result = db.update("pos_deposit_head", mContentValues, strFilter, new String[]{Long.toString(sale_id_search)});
		} else if (cnt == 0) {
			long code_result = db.insert("pos_deposit_head", null, mContentValues);
			result = (int) code_result;
		} else {
			result = 0;
		}
		db.close();
		cursor.close();
		boolDbBusy = false;
		return result;
	}

	/**
	 * Marks one document of the current org and user as cancelled with a request flag, status
	 * "cancel" and a timestamp, without deleting any rows.
	 */
	public void CancelPos(String inumber) {
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("s_req_cancel", "1");
		mContentValues.put("s_addchgdelcancel", "cancel");
		mContentValues.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
		mContentValues = PleaseUploadToCloud(mContentValues);
		String strWhere = "s_deposit_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
		String[] strWhereArgs = new String[]{inumber, _Global.getOrgCode(), _Global.getUserEmail()};
		db.update("pos_deposit_head", mContentValues, strWhere,
				strWhereArgs);
		AfterSaveTransaction();
		db.close();
	}

	/**
	 * Marks one document as closed in the same way, with status "close".
	 */
	public void ClosePos(String inumber) {
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("s_req_closed", "1");
		mContentValues.put("s_addchgdelcancel", "close");
		mContentValues.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));
		mContentValues = PleaseUploadToCloud(mContentValues);
		String strWhere = "s_deposit_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
		String[] strWhereArgs = new String[]{inumber, _Global.getOrgCode(), _Global.getUserEmail()};
		db.update("pos_deposit_head", mContentValues, strWhere,
				strWhereArgs);
		AfterSaveTransaction();
		db.close();
	}

	/**
	 * Returns one row with two sums for a contact in a single pass: SaveYTD for rows whose date
	 * falls in the current window and SaveLY for the previous-year window; a row outside a window
	 * adds 0 to that sum.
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
		Cursor cursor;
		String saleTable = "pos_deposit_head";
		String saleGpersonCode = "s_deposit_head_gperson_code";
		String saleTotalPrice = "s_deposit_head_total_earned_amt";
		String saleDate = "pos_credit_head_date_report";

		// Each bound from _Global is cut to its first ten characters before it is compared with
		// pos_credit_head_date_report.
		String dateFirstYear = _Global.getDateFirstYear().substring(0, 10);
		String dateEndYTD = _Global.getDateEndYTD().substring(0, 10);
		String dateLYOfStart = _Global.getFirstDayYearFromPast().substring(0, 10);
		String dateLYOfEnd = _Global.getYearFromPast().substring(0, 10);

		String query = "SELECT SUM(CASE WHEN "
				+ saleDate + " BETWEEN '" + dateFirstYear + "' AND '" + dateEndYTD + "' THEN "
				+ saleTotalPrice + " ELSE 0 END) AS SaveYTD, SUM(CASE WHEN "
				+ saleDate + " BETWEEN '" + dateLYOfStart + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN "
				+ saleTotalPrice + " ELSE 0 END) AS SaveLY FROM "
				+ saleTable + " WHERE " + saleGpersonCode + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		cursor = db.rawQuery(query, new String[]{String.valueOf(gpersonCode)});
		cursor.moveToFirst();
        db.close();
		boolDbBusy = false;
		return cursor;

	}

	/**
	 * Returns every line with this barcode, positioned on the last row; with no ORDER BY, "last"
	 * follows SQLite's scan order.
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
		Cursor cursor;
		String querySaleHeadTable = "pos_deposit_item";
		String saleItemBarcode = "s_deposit_item_barcode";

		String thisYear = _Global.getToday().substring(0, 10);
		String lastYear = _Global.getDayFromPast2().substring(0, 10);

		String query = "SELECT * FROM " + querySaleHeadTable
				+ " WHERE " + saleItemBarcode
				+ " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		cursor = db.rawQuery(query, new String[]{String.valueOf(barcode)});
		cursor.moveToLast();
		db.close();
		boolDbBusy = false;
		return cursor;
	}

	/**
	 * Writes a new balance to one head of the current org and user and returns the count of rows
	 * changed.
	 */
	public int updateBalance(String inumber, double balance) {
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		String strWhere = "s_deposit_head_inumber =?  AND s_orgcode = ? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
		String[] strWhereArgs = new String[]{inumber, _Global.getOrgCode(), _Global.getUserEmail()};
		ContentValues mContentValues = new ContentValues();
		// The double goes into a TEXT column, so SQLite stores its text form, e.g. 150.0 becomes
		// "150.0".
		mContentValues.put("s_deposit_head_balance", balance);
		return db.update("pos_deposit_head", mContentValues, strWhere,
				strWhereArgs);
	}

	/**
	 * Sums the positive balances of a contact's open deposits in the current org for every user;
	 * open means the status column equals the bound literal or is NULL.
	 */
	public double getDepositFromContact(String gpersonCode) {
		SQLiteDatabase db;
		Cursor cursor;
		db = this.getReadableDatabase();
		String strWhere = "(s_addchgdelcancel =? OR s_addchgdelcancel IS NULL ) AND s_deposit_head_gperson_code =? " +
				" AND CAST(s_deposit_head_balance as REAL) > 0 AND s_orgcode =? COLLATE NOCASE ";
		cursor = db.query("pos_deposit_head", null, strWhere, new String[]{"",
						gpersonCode, _Global.getOrgCode()},
				null, null, null, null);

		double int_result = 0.00;
		if (cursor != null) {
			int cont = cursor.getCount();
			if (cont > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cont; i++) {
					double deposit_balance = 0.00;
					String str = cursor.getString(cursor.getColumnIndex("s_deposit_head_balance"));
					try {
						// The balance is parsed with the default locale's NumberFormat; on a
						// ParseException it stays 0 and adds nothing, e.g. "150.0" and "50" sum to
						// 200.
						Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(str);
						String ttl = number.toString();
						deposit_balance = Double.parseDouble(ttl);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (deposit_balance > 0){
						int_result += deposit_balance;
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		db.close();
		return int_result;
	}

	/**
	 * Draws amount from the contact's open deposits in cursor order and returns the numbers and
	 * gids of the deposits it touched as two comma lists in the same order.
	 */
	public ContentValues updateBalanceByContact(String gpersonCode, double amount,String ref_id,String ref_gid) {
		SQLiteDatabase db;
		Cursor cursor;
		ContentValues mContentValuesRet = new ContentValues();
		String ret_list = "";
		String gid_list = "";
		db = this.getWritableDatabase();
		String strWhere = "(s_addchgdelcancel =? OR s_addchgdelcancel IS NULL ) AND s_deposit_head_gperson_code =? " +
				" AND CAST(s_deposit_head_balance as REAL) > 0 AND s_orgcode =? COLLATE NOCASE  AND s_cuacc =? COLLATE NOCASE ";

		cursor = db.query("pos_deposit_head", null, strWhere, new String[]{"",
						gpersonCode, _Global.getOrgCode(), _Global.getUserEmail()},
				null, null, null, null);

		if (cursor != null){
			int cont = cursor.getCount();
			if (cont > 0){
				cursor.moveToFirst();
				// Draw the amount from the contact's deposits one by one until it is used up
				for (int i = 0; i < cont; i++) {
					// Once amount reaches 0 the remaining iterations do nothing.
					if (amount > 0){
						double deposit_balance = 0.00;
						double new_balance = 0.00;
						double y = 0.00;
						String doc = cursor.getString(cursor.getColumnIndex("s_deposit_head_inumber"));
						String gid = cursor.getString(cursor.getColumnIndex("s_gid"));
						String str = cursor.getString(cursor.getColumnIndex("s_deposit_head_balance"));
						try {
							Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(str);
							String ttl = number.toString();
							deposit_balance = Double.parseDouble(ttl);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if (deposit_balance > 0){
							// Example: deposits of 100 and 80 with amount 150: the first goes to 0
							// and 50 carries over, the second goes to 30 and 0 carries over.
							if (deposit_balance > amount ){
								new_balance = deposit_balance - amount ;
							} else {
								y = amount - deposit_balance;
							}
							ContentValues mContentValues = new ContentValues();
							// s_ref_by_list holds flat pairs of reference id and gid, e.g. ""
							// becomes "R1,G1" and then "R1,G1,R2,G2"; clearINVRef removes a pair
							// in the same format.
							String ref = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
							ref = ((ref == null) ? "" : ref);
							if (ref.isEmpty()) {
								ref = ref + ref_id + "," + ref_gid;
							} else {
								ref = ref + "," + ref_id + "," + ref_gid;
							}
							mContentValues.put("s_ref_by_list", ref);
							mContentValues.put("s_deposit_head_balance",new_balance);
							// s_deposit_head_before_balance records the amount still due when this
							// deposit was reached, e.g. 150 then 50 in the example above.
							mContentValues.put("s_deposit_head_before_balance", amount);
							mContentValues = PleaseUploadToCloud(mContentValues);
							db.update("pos_deposit_head", mContentValues,  "_id=?", new String[]{Integer.toString( cursor.getInt(cursor.getColumnIndex("_id")))});
							if (ret_list.isEmpty()){
								ret_list = doc;
								gid_list = gid;
							} else {
								ret_list = ret_list + "," + doc;
								gid_list = gid_list + "," + gid;
							}
							// y is 0 when this deposit covered the rest, otherwise the shortfall
							// carried to the next deposit.
							amount = y;
							cursor.moveToNext();
						}
					}
				}
			}
			AfterSaveTransaction();
			cursor.close();
		}
		// The keys name head columns, so the caller can merge these values into the document that
		// used the deposits.
		mContentValuesRet.put("s_pos_head_deposit_doc", ret_list);
		mContentValuesRet.put("s_pos_head_deposit_gid", gid_list);
		return mContentValuesRet;
	}

	/**
	 * Returns the same open, positive-balance deposits that updateBalanceByContact draws from,
	 * without moving the cursor, which the caller must position and close.
	 */
	public Cursor getHeadDepositByContact(String gpersonCode) {
		SQLiteDatabase db;
		Cursor cursor;
		db = this.getReadableDatabase();
		String strWhere = "(s_addchgdelcancel =? OR s_addchgdelcancel IS NULL ) AND s_deposit_head_gperson_code =? " +
				" AND CAST(s_deposit_head_balance as REAL) > 0 AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
		cursor = db.query("pos_deposit_head", null, strWhere, new String[]{"",
						gpersonCode, _Global.getOrgCode(), _Global.getUserEmail()},
				null, null, null, null);
		return cursor;
	}

	/**
	 * Returns one deposit's lines for the current org and user, without moving the cursor.
	 */
	public Cursor getItemDepositByHeadID(String inumber) {
		SQLiteDatabase db;
		Cursor cursor;
		db = this.getReadableDatabase();
		String strWhere = "s_deposit_item_head_internal_number =? " +
				"AND s_orgcode =? COLLATE NOCASE " +
				"AND s_cuacc =? COLLATE NOCASE ";
		cursor = db.query("pos_deposit_item", null, strWhere,
				new String[]{inumber, _Global.getOrgCode(), _Global.getUserEmail()},
				null, null, null, null);
		return cursor;
	}

	/**
	 * Reports whether any line of the current org and user belongs to one of the given document
	 * numbers.
	 */
	public boolean checkItemFromListSDP(ArrayList<String> ItemList) {
		boolean itemIsUsed = false;
		Cursor cursor;
		SQLiteDatabase db;
		db = this.getReadableDatabase();
		int itemListAray = ItemList.size();
		// An empty list returns false at once, before any query is built.
		if (itemListAray == 0)
			return false;
		String org = _Global.getOrgCode();
		String cua = _Global.getUserEmail();

		String strWhereArgs[] = new String[itemListAray + 2];
		strWhereArgs[0] = org;
		strWhereArgs[1] = cua;
		String strWhereMore = "";
		String strWhere = "";
		// Builds one placeholder per number, e.g. ["A","B"] gives
		// "(s_deposit_item_head_internal_number =? OR s_deposit_item_head_internal_number =? )"
		// with arguments org, user, "A", "B".
		for (int i = 0; i < itemListAray; i++) {
			if (i == 0) {
				strWhereMore = strWhereMore + "(s_deposit_item_head_internal_number =? ";
			} else {
				strWhereMore = strWhereMore + " OR s_deposit_item_head_internal_number =? ";
			}
			strWhereArgs[i + 2] = ItemList.get(i);
		}
		strWhereMore = strWhereMore + ")";
		strWhere = strWhere + strWhereMore;
		cursor = db.query("pos_deposit_item", null, "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND " + strWhere, strWhereArgs,
				null, null, null, null);
		if (cursor != null) {

			if (cursor.getCount() > 0) {
				itemIsUsed = true;
			}

			cursor.close();
		}

		return itemIsUsed;
	}

	/**
	 * Returns send_status of the first head with this gid, or "" when none matches.
	 */
	public String getPosByGID(String GID) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("pos_deposit_head", null, "s_gid = ?", new String[]{GID}, null, null, null, null);
		cursor.moveToFirst();
		String status = "";
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				status = cursor.getString(cursor.getColumnIndex("send_status"));
			}
			cursor.close();
		}
		db.close();
		return status;
	}

	/**
	 * Gives back paid_amount to the deposit with this gid, removes the listed references from
	 * s_ref_by_list and returns any part of paid_amount not restored.
	 */
	public double clearINVRef(String gid , String refList ,double paid_amount){
		SQLiteDatabase db;
		Cursor cursor;
		db = this.getWritableDatabase();
		String strWhere = "s_gid = ?";
		String[] strWhereArgs = new String[]{gid};
		cursor = db.query("pos_deposit_head", null, strWhere,
				strWhereArgs,
				null, null, null, null);
		double balance = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String ref = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
				String bStr = cursor.getString(cursor.getColumnIndex("s_deposit_head_balance"));
				String tStr = cursor.getString(cursor.getColumnIndex("s_deposit_head_deposit_total_paid_amt"));
				double bBal = 0;
				// Balance and total paid are parsed with the default locale; a value that cannot
				// be parsed is treated as 0.
				try {
					Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(bStr);
					String ttl = number.toString();
					bBal = Double.parseDouble(ttl);
				} catch (ParseException e) {
				}
				double tBal = 0;
				try {
					Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(tStr);
					String ttl = number.toString();
					tBal = Double.parseDouble(ttl);
				} catch (ParseException e) {
				}
				// The restored balance is capped at the deposit's total paid amount; the excess is returned
				if (paid_amount > tBal){
					// Example: total paid 100 and paid_amount 130 store 100 and return 30; total
					// paid 100, current balance 20 and paid_amount 30 store 50 and return 0.
					balance = paid_amount - tBal;
				} else {
					tBal = bBal + paid_amount;
				}
				ref = ((ref == null) ? "" : ref);
				// The stored list is split into its flat id and gid entries so matching entries
				// can be blanked in place.
				String[] item_ref = ref.split(",");
				String new_ref = "";
				if (item_ref.length > 0){
					String[] remove_item = refList.split(",");
					for (int i = 0 ; i < item_ref.length;i++) {
						if (item_ref[i].isEmpty() == false) {
							for (int int_ref = 0; int_ref < remove_item.length; int_ref++) {
								if (item_ref[i].equalsIgnoreCase(remove_item[int_ref])) {
									item_ref[i] = "";
									// A match blanks that entry and the one after it, removing an
									// id together with its gid, e.g. "R1,G1,R2,G2" with refList
									// "R1" leaves "R2,G2".
									if (i + 1 < item_ref.length)
										item_ref[i + 1] = "";
								}
							}
						}
					}
					// Blank entries are skipped while rejoining, so the rebuilt list has no empty
					// items or stray commas.
					for (int i = 0 ; i < item_ref.length;i++) {
						if (item_ref[i].isEmpty() == false){
							if (new_ref.isEmpty()) {
								new_ref = item_ref[i];
							} else {
								new_ref = new_ref + "," + item_ref[i];
							}
						}
					}
				} else {
					new_ref = "";
				}

				ContentValues mContentValuesPosHeadREF = new ContentValues();
				mContentValuesPosHeadREF.put("s_ref_by_list", new_ref);
				mContentValuesPosHeadREF = PleaseUploadToCloud(mContentValuesPosHeadREF);
				// The balance is written as a two-decimal string, e.g. 50 becomes "50.00", and is
				// added after PleaseUploadToCloud returns.
				mContentValuesPosHeadREF.put("s_deposit_head_balance", String.format("%.2f", tBal));
				db.update("pos_deposit_head", mContentValuesPosHeadREF, strWhere,strWhereArgs);
				AfterSaveTransaction();
			}
			cursor.close();
		}
		db.close();
		return balance;
	}


	/**
	 * Stamps the payment with the current time in milliseconds and its head number, then returns
	 * the insert row id cast to int, or -1 when the insert fails, such as on a duplicate s_gid.
	 */
	int AddPaymentsInDb(String code, ContentValues mContentValuesPosPayment) {
		SQLiteDatabase db = this.getWritableDatabase();
		mContentValuesPosPayment.put("s_save_milisec", System.currentTimeMillis());
		mContentValuesPosPayment.put("s_deposit_item_head_internal_number", code);
		return (int) db.insert("deposit_item_payment", null, mContentValuesPosPayment);
	}

	/**
	 * Returns one document's payments for the current org and user, positioned on the first row.
	 */
	Cursor getPosPayment(String code) {
		Cursor cursor;
		SQLiteDatabase db;
		db = this.getReadableDatabase();
		String strWhere = "s_deposit_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
		cursor = db.query("deposit_item_payment", null, strWhere, new String[]{code, _Global.getOrgCode(), _Global.getUserEmail()},
				null, null, null, null);
		cursor.moveToFirst();
        db.close();
		return cursor;
	}


	/**
	 * Returns one document's payments in _id order, the order they were inserted; here s_orgcode
	 * has no NOCASE, so the org code must match exactly.
	 */
	public Cursor getPOSPayment2(String inumber)
	{
		SQLiteDatabase db;
		Cursor cursor;
		db = this.getReadableDatabase();
		String org = _Global.getOrgCode();
		String cua = _Global.getUserEmail();
		String strWhere = "s_orgcode =?  AND s_cuacc =? COLLATE NOCASE AND s_deposit_item_head_internal_number =?";
		cursor = db.query("deposit_item_payment", null, strWhere,
				new String[]{org, cua, inumber},
				null, null, "_id", null);
		cursor.moveToFirst();
        db.close();
		return cursor;
	}

	/**
	 * Marks incoming head values as "V" and derives xsact_suffix and pos_credit_head_get_running
	 * from s_deposit_head_inumber, for the getXsactRunning overloads to read back.
	 */
	@Override
	protected ContentValues FilterData(ContentValues mContentValues) {
		mContentValues.put("my_desposit_new_or_view", "V");
		String strKey = mContentValues.getAsString("s_deposit_head_inumber");
		// Example: "AB/0042-XYZ9" splits into "AB/0042" and "XYZ9"; with no "-" nothing more is
		// derived.
		String[] arrRet = strKey.split("-");
		if (arrRet.length > 1) {
			String strSuffix = arrRet[1];
			arrRet = arrRet[0].split("/");
			// Only a suffix of four or more characters is stored, and only its first four, e.g.
			// "XYZ9" is kept as "XYZ9".
			if (strSuffix.length() > 3){
				mContentValues.put("xsact_suffix", strSuffix.substring(0,4));
			}
			// The piece after "/" becomes the running number, e.g. "0042", which the INTEGER
			// column stores as 42, so the next getXsactRunning returns 43.
			if (arrRet.length > 1) {
				mContentValues.put("pos_credit_head_get_running", arrRet[1]);
			}
		}
		return mContentValues;
	}

}
