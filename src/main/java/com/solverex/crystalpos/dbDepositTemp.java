/*
 * Keeps a local SQLite store of the deposit being worked on at the till, in three tables: one head
 * row per org, its item lines and its payment lines. Every row carries my_desposit_new_or_view,
 * where an empty string marks the deposit being entered and "V" marks rows loaded for viewing.
 * Most reads and deletes filter on that flag plus the org code from _Global. The head writers
 * updatePosPayment, updatePosHead and updatePosImage keep the org's head row single: they update
 * it when exactly one exists, and otherwise delete all of the org's head rows and insert afresh.
 * Cursor getters position the cursor on its first row and close the database handle before
 * returning, leaving the cursor for the caller to close.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;

import java.util.HashMap;

public class dbDepositTemp extends SQLiteOpenHelper {

	/**
	 * Context passed to the constructor and kept for as long as this helper lives.
	 */
	Context ctx;
	private static final String DATABASE_NAME = "crytalpos_deposit_temp";

	public dbDepositTemp(Context ctx) {
		// DATABASE_VERSION is a static constant, so it is already set when the constructor passes
		// it to the helper, even though it is declared further down.
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		this.ctx = ctx;
	}

	/**
	 * Raising this number makes the framework call onUpgrade the next time an older file is
	 * opened, and that drops all three tables, so any deposit in progress is lost.
	 */
	private static final int DATABASE_VERSION = 29;

	@Override
	public void onCreate(SQLiteDatabase database) {
		// The head table's opening text comes from _Global.GenCreateDbCommonString, and the column
		// list is appended straight after it, so that string must leave the statement open for
		// columns; the closing parenthesis follows _id. Amount columns are TEXT, several
		// defaulting to an empty string, so numbers written into them are kept as text under
		// SQLite's TEXT affinity.
		database.execSQL("" + _Global.GenCreateDbCommonString("pos_deposit_head", "xsact", "pos_deposit_head") + "" +
				"s_deposit_head_inumber TEXT , " +
				"s_deposit_head_member_barcode TEXT , " +
				"s_deposit_head_gperson_code TEXT , " +
				"s_deposit_head_gperson_name TEXT , " +
				"s_deposit_head_gperson_taxid TEXT , " +
				"s_deposit_head_gperson_branch TEXT , " +
				"s_deposit_head_gperson_branch_name TEXT , " +
				"s_contact_id TEXT , " +
				"pos_credit_head_tid TEXT , " +
				"s_deposit_head_running INTEGER DEFAULT 0," +
				"s_deposit_head_vat_rate TEXT DEFAULT '',"+
				"s_deposit_head_vat_type TEXT , " +
				"s_deposit_head_currency TEXT , " +
				"s_deposit_head_vat_included TEXT , " +
				"s_deposit_head_vat_amt TEXT DEFAULT '',"+
				"s_deposit_head_total_earned_amt TEXT DEFAULT '',"+
				"s_deposit_head_total_paid_amt TEXT DEFAULT '',"+
				"s_deposit_head_disc_amt TEXT DEFAULT '',"+
				"s_deposit_head_payment_type TEXT , " +
				"s_deposit_head_id_card TEXT , " +
				"s_deposit_head_otp_promptpay TEXT , " +
				"s_deposit_head_payment_cash TEXT DEFAULT '',"+
				"s_deposit_head_payment_credit TEXT DEFAULT '',"+
				"s_deposit_head_payment_promptpay TEXT DEFAULT '',"+
				"s_deposit_head_credit_card TEXT , " +
				"s_deposit_head_change_amt TEXT DEFAULT '',"+
				"s_deposit_head_balance TEXT , " +
				"s_deposit_head_deposit_vat_rate TEXT , " +
				"s_deposit_head_deposit_vat_amt TEXT , " +
				"s_deposit_head_deposit_total_earned_amt TEXT , " +
				"s_deposit_head_deposit_total_paid_amt TEXT , " +
				"s_deposit_head_gperson_qrcode TEXT , " +
				"s_deposit_head_deposit_from_doc_num TEXT , " +
				"s_deposit_head_deposit_from_doc_gid TEXT , " +
				"pos_credit_head_get_running INTEGER DEFAULT 0,"+
				"my_desposit_new_or_view TEXT , " +
				"pos_head_main_image_data TEXT , " +
				"pos_head_customer_image_data TEXT , " +
				"pos_head_transfer_image_data TEXT , " +
				"s_pos_head_customer_image TEXT , " +
				"s_pos_head_transfer_image TEXT , " +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT )");

		// The methods here select item lines by org code, state flag and barcode, name or code,
		// not by s_deposit_item_head_internal_number. Inserts that leave them out get
		// s_deposit_item_seq 0 and s_gprod_type '1'.
		database.execSQL("CREATE TABLE pos_deposit_item(" +
				"s_deposit_item_barcode TEXT , " +
				"s_deposit_item_head_internal_number TEXT , " +
				"s_deposit_item_code TEXT , " +
				"s_deposit_item_name TEXT , " +
				"s_deposit_item_currency TEXT , " +
				"s_deposit_item_xsact_type TEXT , " +
				"s_deposit_item_seq INTEGER DEFAULT 0,"+
				"s_deposit_item_qty TEXT DEFAULT '',"+
				"s_deposit_item_amt TEXT DEFAULT '',"+
				"s_deposit_item_price TEXT DEFAULT '',"+
				"s_gprod_type TEXT DEFAULT '1', "+
				"s_unitm_code TEXT DEFAULT '',"+
				"s_unitm_name TEXT DEFAULT '',"+
				"my_desposit_new_or_view TEXT , " +
				"s_cuacc TEXT , " +
				"s_orgcode TEXT , " +
				"s_company TEXT , " +
				"s_docdate TEXT , " +
				"s_head_gid TEXT , " +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT )");
		// Payment lines. AddPaymentsInDb is the only writer here that sets
		// s_deposit_item_head_internal_number, while reads and most deletes go by org code and
		// state flag.
		database.execSQL("CREATE TABLE deposit_item_payment(" +
				"s_deposit_item_head_internal_number TEXT , " +
				"my_desposit_new_or_view TEXT , " +
				"s_deposit_payment_amt TEXT , " +
				"s_deposit_payment_card_number TEXT , " +
				"s_deposit_payment_type TEXT , " +
				"s_deposit_payment_acc_no TEXT , " +
				"s_deposit_payment_acc_ref TEXT , " +
				"s_cuacc TEXT , " +
				"s_orgcode TEXT , " +
				"s_company TEXT , " +
				"s_docdate TEXT , " +
				"s_head_gid TEXT , " +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT )");

	}

	/**
	 * Ignores both version numbers: any upgrade drops all three tables and rebuilds them through
	 * onCreate, discarding every stored row, so no migration step is needed but temporary data
	 * does not survive.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS pos_deposit_item");
		database.execSQL("DROP TABLE IF EXISTS pos_deposit_head");
		database.execSQL("DROP TABLE IF EXISTS deposit_item_payment");
		onCreate(database);
	}

	/**
	 * Returns the org's head rows that have the empty entry flag; getPosPaymentView runs the same
	 * query for "V". On no match the cursor is empty and moveToFirst leaves it unpositioned, so
	 * callers should check getCount before reading columns.
	 */
	public Cursor getPosPayment() {
		SQLiteDatabase database = getReadableDatabase();
		String[] tableColumns = null;
		String whereClause = "s_orgcode =?" + " AND my_desposit_new_or_view =?";
		String[] whereArgs = {_Global.getOrgCode(),""};
		String groupBy = null;
		String having = null;
		String order = null;
		String limit = null;
		Cursor c = database.query("pos_deposit_head", tableColumns,
				whereClause, whereArgs, groupBy, having, order, limit);
		c.moveToFirst();
		database.close();
		return c;
	}

	public Cursor getPosPaymentView() {
		SQLiteDatabase database = getReadableDatabase();
		String[] tableColumns = null;
		String whereClause = "s_orgcode =?" + " AND my_desposit_new_or_view =?";
		String[] whereArgs = {_Global.getOrgCode(),"V"};
		String groupBy = null;
		String having = null;
		String order = null;
		String limit = null;
		Cursor c = database.query("pos_deposit_head", tableColumns,
				whereClause, whereArgs, groupBy, having, order, limit);
		c.moveToFirst();
		database.close();
		return c;
	}

	/**
	 * Unlike getPosPayment, this matches the org's head rows in both states. It guarantees at
	 * least one row by inserting a default when none exists, then querying again so the returned
	 * cursor includes it.
	 */
	public Cursor getPosHead() {
		SQLiteDatabase database = getReadableDatabase();
		String[] tableColumns = null;
		String whereClause = "s_orgcode =?";
		String[] whereArgs = {_Global.getOrgCode()};
		String groupBy = null;
		String having = null;
		String order = null;
		String limit = null;
		Cursor c = database.query("pos_deposit_head", tableColumns,
				whereClause, whereArgs, groupBy, having, order, limit);
		c.moveToFirst();
		//Gen record
		if(c.getCount()==0) {
			ContentValues contentValues = new ContentValues();

			// The default row gets fixed customer code and name values plus the current user and
			// org, and it carries the empty flag, so getPosPayment finds it as well.
			contentValues.put("s_contact_id", "0000000000000");
			contentValues.put("s_deposit_head_gperson_code", "0000000000000");
			contentValues.put("s_deposit_head_member_barcode", "0000000000000");
			contentValues.put("my_desposit_new_or_view","");
			contentValues.put("s_deposit_head_gperson_name", "ไม่ระบุ");
			contentValues.put("s_orgcode", _Global.getOrgCode());
			contentValues.put("s_cuacc", _Global.getUserEmail());
			Long iSave = database.insert("pos_deposit_head", null, contentValues);
			// The first cursor already reported zero rows, so it is closed and replaced by a new
			// query that sees the inserted row.
			c.close();
			c = database.query("pos_deposit_head", tableColumns,
					whereClause, whereArgs, groupBy, having, order, limit);
			c.moveToFirst();
		}
		database.close();
		return c;
	}

	/**
	 * Item lines of the entry deposit for the org, in insertion order by _id; getPOSItemsView is
	 * the same query for "V".
	 */
	public Cursor getPOSItems() {
		SQLiteDatabase database = getReadableDatabase();
		String[] tableColumns = null;
		String whereClause = "s_orgcode =? AND my_desposit_new_or_view =?";
        String[] whereArgs = {_Global.getOrgCode(),""};

		String groupBy = null;
		String having = null;
		String order = "_id";
		String limit = null;
		Cursor c = database.query("pos_deposit_item", tableColumns,
				whereClause, whereArgs, groupBy, having, order, limit);
		c.moveToFirst();
		database.close();
		return c;
	}
	public Cursor getPOSItemsView() {
		SQLiteDatabase database = getReadableDatabase();
		String[] tableColumns = null;
		String whereClause = "s_orgcode =? AND my_desposit_new_or_view =?";
		String[] whereArgs = {_Global.getOrgCode(),"V"};

		String groupBy = null;
		String having = null;
		String order = "_id";
		String limit = null;
		Cursor c = database.query("pos_deposit_item", tableColumns,
				whereClause, whereArgs, groupBy, having, order, limit);
		c.moveToFirst();
		database.close();
		return c;
	}

	/**
	 * Looks up item lines by barcode in the org with no state filter, so an entry line and a
	 * viewed line with the same barcode both appear.
	 */
	public Cursor getPOSItemsQty(String barcode) {
		SQLiteDatabase database = getReadableDatabase();
		String[] tableColumns = null;
		String whereClause = "s_orgcode =?"
				+ " AND s_deposit_item_barcode =?";
		String[] whereArgs = {_Global.getOrgCode() ,barcode};

		String groupBy = null;
		String having = null;
		String order = null;
		String limit = null;
		Cursor c = database.query("pos_deposit_item", tableColumns,
				whereClause, whereArgs, groupBy, having, order, limit);
		c.moveToFirst();
		database.close();
		return c;
	}

	/**
	 * Mode picks the column to match: 1 barcode, 2 name, 3 code, and any other value falls back to
	 * barcode. For example, mode 2 builds "s_orgcode =? AND s_deposit_item_name =?". Since
	 * searchField only ever holds one of those three fixed names, the value itself always stays a
	 * bound argument.
	 */
	public Cursor getPOSItemsQty(String value, int mode) {
		SQLiteDatabase database = getReadableDatabase();

		String searchField="s_deposit_item_barcode";
		if (mode==1) {
			searchField="s_deposit_item_barcode";
		}else if (mode==2) {
			searchField="s_deposit_item_name";
		}else if (mode==3) {
			searchField="s_deposit_item_code";
		}

		String[] tableColumns = null;
		String whereClause = "s_orgcode =?"
				+ " AND "+searchField+" =?";
		String[] whereArgs = {_Global.getOrgCode() ,value};

		String groupBy = null;
		String having = null;
		String order = null;
		String limit = null;
		Cursor c = database.query("pos_deposit_item", tableColumns,
				whereClause, whereArgs, groupBy, having, order, limit);
		c.moveToFirst();
		database.close();
		return c;
	}

	/**
	 * Reads the quantity from the first matching row (lowest _id) and writes that value minus one
	 * to every line with this barcode in the org, whatever its state. For example, a stored 3
	 * becomes 2.0, which the TEXT column keeps as text.
	 */
	public void updateQty(String barcode) {

		SQLiteDatabase database = this.getWritableDatabase();
		double qty = 0;

		HashMap<String, String> SelectAllPaperList = new HashMap<String, String>();
		SelectAllPaperList.put("_id", "_id");
		SelectAllPaperList.put("s_deposit_item_qty", "s_deposit_item_qty");
		SelectAllPaperList.put("s_deposit_item_barcode", "s_deposit_item_barcode");
		SelectAllPaperList.put("s_orgcode", "s_orgcode");
		SelectAllPaperList.put("s_cuacc", "s_cuacc");

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("pos_deposit_item");
		queryBuilder.setProjectionMap(SelectAllPaperList);
		// sqlEscapeString quotes the barcode and doubles any embedded single quotes. The org code
		// is wrapped in double quotes, which SQLite reads as a string literal when no column has
		// that name.
		queryBuilder.appendWhere("s_deposit_item_barcode" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode))
				+ " AND "+"s_orgcode" + " = " + "\"" + _Global.getOrgCode() + "\"");
		Cursor cursor = queryBuilder.query(database, null, null, null, null,
				null, "_id", null);
		// Decrease the quantity of an existing item by one
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			qty = cursor.getDouble(cursor.getColumnIndex("s_deposit_item_qty"));
			ContentValues contentValues = new ContentValues();
			contentValues.put("s_deposit_item_qty", qty - 1);
			String whereClause = "s_deposit_item_barcode =?"
					+ " AND s_orgcode =? ";
			String[] whereArgs = new String[] { barcode,
					_Global.getOrgCode() };
			long iUpdate = database.update("pos_deposit_item", contentValues,
					whereClause, whereArgs);

		}
		cursor.close();
		database.close();
	}

	/**
	 * Same decrement as updateQty(String), but it matches on the column chosen by mode, with the
	 * same 1/2/3 mapping and barcode fallback. With mode 2, every line in the org with that exact
	 * name is decremented.
	 */
	public void updateQty(String value, int mode) {

		SQLiteDatabase database = this.getWritableDatabase();
		double qty = 0;

		HashMap<String, String> SelectAllPaperList = new HashMap<String, String>();
		SelectAllPaperList.put("_id", "_id");
		SelectAllPaperList.put("s_deposit_item_qty", "s_deposit_item_qty");
		SelectAllPaperList.put("s_deposit_item_barcode", "s_deposit_item_barcode");
		SelectAllPaperList.put("s_orgcode", "s_orgcode");
		SelectAllPaperList.put("s_cuacc", "s_cuacc");

		String searchField="s_deposit_item_barcode";
		if (mode==1) {
			searchField="s_deposit_item_barcode";
		}else if (mode==2) {
			searchField="s_deposit_item_name";
		}else if (mode==3) {
			searchField="s_deposit_item_code";
		}


		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("pos_deposit_item");
		queryBuilder.setProjectionMap(SelectAllPaperList);
		queryBuilder.appendWhere(searchField + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(value))
				+ " AND "+"s_orgcode" + " = " + "\"" + _Global.getOrgCode() + "\"");
		Cursor cursor = queryBuilder.query(database, null, null, null, null,
				null, "_id", null);
		// Decrease the quantity of an existing item by one
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			qty = cursor.getDouble(cursor.getColumnIndex("s_deposit_item_qty"));
			ContentValues contentValues = new ContentValues();
			contentValues.put("s_deposit_item_qty", qty - 1);
			String whereClause = searchField+"=?"
					+ " AND s_orgcode =? ";
			String[] whereArgs = new String[] { value,
					_Global.getOrgCode() };
			long iUpdate = database.update("pos_deposit_item", contentValues,
					whereClause, whereArgs);

		}
		cursor.close();
		database.close();
	}

	/**
	 * Writes the new price and the unit code and name to every line in the org with this barcode,
	 * in both states. update reports how many rows changed, and zero matches is not treated as an
	 * error.
	 */
	public void updatePrice(String barcode, double priceIncome, String bu_code, String bu_name) {

		SQLiteDatabase database = this.getWritableDatabase();

		HashMap<String, String> SelectAllPaperList = new HashMap<String, String>();
		SelectAllPaperList.put("_id", "_id");
		SelectAllPaperList.put("s_deposit_item_price", "s_deposit_item_price");
		SelectAllPaperList.put("s_deposit_item_barcode", "s_deposit_item_barcode");
		SelectAllPaperList.put("s_unitm_code", "s_unitm_code");
		SelectAllPaperList.put("s_unitm_name", "s_unitm_name");
		SelectAllPaperList.put("s_orgcode", "s_orgcode");
		SelectAllPaperList.put("s_cuacc", "s_cuacc");

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("pos_deposit_item");
		queryBuilder.setProjectionMap(SelectAllPaperList);
		queryBuilder.appendWhere("s_deposit_item_barcode" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode))
				+ " AND "+"s_orgcode" + " = " + "\"" + _Global.getOrgCode() + "\"");
		Cursor cursor = queryBuilder.query(database, null, null, null, null,
				null, "_id", null);
			cursor.moveToFirst();
			ContentValues contentValues = new ContentValues();
			contentValues.put("s_deposit_item_price", priceIncome);
		    contentValues.put("s_unitm_code", bu_code);
			contentValues.put("s_unitm_name", bu_name);
			String whereClause = "s_deposit_item_barcode =?"
					+ " AND s_orgcode =? ";
			String[] whereArgs = new String[] { barcode,
					_Global.getOrgCode() };
			long iUpdate = database.update("pos_deposit_item", contentValues,
					whereClause, whereArgs);
		cursor.close();
		database.close();
	}

	/**
	 * Price-only variant: sets s_deposit_item_price on each line with this barcode in the org and
	 * leaves the unit fields untouched.
	 */
	public void updatePrice(String barcode, double priceIncome) {

		SQLiteDatabase database = this.getWritableDatabase();

			ContentValues contentValues = new ContentValues();
			contentValues.put("s_deposit_item_price", priceIncome);
			String whereClause = "s_deposit_item_barcode =?"
					+ " AND s_orgcode =?";
			String[] whereArgs = new String[] { barcode,
					_Global.getOrgCode() };
			long iUpdate = database.update("pos_deposit_item", contentValues,
					whereClause, whereArgs);
		database.close();
	}
	/**
	 * Price update matched on the column chosen by mode (1 barcode, 2 name, 3 code, otherwise
	 * barcode), across both states.
	 */
	public void updatePrice(String value, double price, int mode) {

		SQLiteDatabase database = this.getWritableDatabase();

		String searchField="s_deposit_item_barcode";
		if (mode==1) {
			searchField="s_deposit_item_barcode";
		}else if (mode==2) {
			searchField="s_deposit_item_name";
		}else if (mode==3) {
			searchField="s_deposit_item_code";
		}

			ContentValues contentValues = new ContentValues();
			contentValues.put("s_deposit_item_price", price);
			String whereClause = searchField+" =?"
					+ " AND s_orgcode =?";
			String[] whereArgs = new String[] { value,
					_Global.getOrgCode() };
			long iUpdate = database.update("pos_deposit_item", contentValues,
					whereClause, whereArgs);
		database.close();
	}

	/**
	 * Same rows as getPosPaymentView (org plus flag "V"), but ordered by _id, so when there are
	 * several viewed head rows the earliest inserted comes first.
	 */
	public Cursor getPOSHead() {
		SQLiteDatabase database = getReadableDatabase();
		String[] tableColumns = null;
		String whereClause = "s_orgcode =?" + " AND my_desposit_new_or_view =?";
		String[] whereArgs = {_Global.getOrgCode(),"V"};

		String groupBy = null;
		String having = null;
		String order = "_id";
		String limit = null;
		Cursor c = database.query("pos_deposit_head", tableColumns,
				whereClause, whereArgs, groupBy, having, order, limit);
		c.moveToFirst();
		database.close();
		return c;
	}

	/**
	 * Stores the payment choice on the org's single head row. The lookup ignores the state flag,
	 * so a viewed "V" head row counts too. With one entry row and one viewed row the count is 2,
	 * so both are deleted and a new entry row is inserted. Writing an empty flag turns a lone "V"
	 * row into the entry row.
	 */
	public void updatePosPayment(	String sPaymentType,
										String sCardMerchant,
										String sIdCard,
										String sOtpPromptpay) {

		SQLiteDatabase database = this.getWritableDatabase();

		HashMap<String, String> head = new HashMap<String, String>();
		head.put("_id", "_id");
        head.put("s_deposit_head_payment_type", "s_deposit_head_payment_type");
        head.put("s_deposit_head_credit_card", "s_deposit_head_credit_card");
        head.put("s_deposit_head_id_card", "s_deposit_head_id_card");
		head.put("my_desposit_new_or_view", "my_desposit_new_or_view");
		head.put("s_deposit_head_otp_promptpay", "s_deposit_head_otp_promptpay");
		head.put("s_cuacc", "s_cuacc");
		head.put("s_orgcode", "s_orgcode");

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("pos_deposit_head");
		queryBuilder.setProjectionMap(head);
		queryBuilder.appendWhere("s_orgcode" + " = " + "\"" + _Global.getOrgCode() + "\"");
		Cursor cursor = queryBuilder.query(database, null, null, null, null,
				null, "_id", null);
		// Check if we need to add or update
		ContentValues contentValues = new ContentValues();
        contentValues.put("s_deposit_head_payment_type", sPaymentType);
        contentValues.put("s_deposit_head_credit_card", sCardMerchant);
        contentValues.put("s_deposit_head_id_card", sIdCard);
		contentValues.put("s_deposit_head_otp_promptpay", sOtpPromptpay);
        contentValues.put("my_desposit_new_or_view","");
        contentValues.put("s_orgcode", _Global.getOrgCode());
		// A fresh insert holds only the payment fields, the state flag and the org, so the customer
		// and user columns stay null until another head update fills them.
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			database.update("pos_deposit_head", contentValues, "_id=?",
					new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
		} else {
			if (cursor.getCount() > 1) {
				// Clearing every head row of the org before the insert restores the one-row rule
				// once duplicates exist.
				database.delete("pos_deposit_head",
						"s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
			}
			database.insert("pos_deposit_head", null, contentValues);
		}
		database.close();
		cursor.close();
	}

	/**
	 * Sets the customer fields on the org's head row and refreshes s_docdate from
	 * _Global.CurrentDbDate on each call. It uses the same update-one or delete-all-then-insert
	 * rule as updatePosPayment. s_cuacc takes the current user's email, and the flag is forced
	 * back to empty.
	 */
	public void updatePosHead(String head_internal_number,
		String gperson_member_barcode,
		String gperson_code,
		String gperson_name,
		String gperson_taxid,
		String gperson_branch,
		String gperson_branch_name,
		Bundle bundle) {

		SQLiteDatabase database = this.getWritableDatabase();
		String pos_head_docdate = _Global.CurrentDbDate(0,0,0) ;
		ContentValues pos_head = new ContentValues();
		if(head_internal_number!=null) {
			pos_head.put("s_deposit_item_head_internal_number", head_internal_number);
		}
		pos_head.put("s_deposit_head_member_barcode", gperson_code);
		pos_head.put("s_deposit_head_gperson_code", gperson_code);
		pos_head.put("s_deposit_head_gperson_name", gperson_name);
        pos_head.put("s_deposit_head_gperson_taxid", gperson_taxid);
        pos_head.put("s_deposit_head_gperson_branch", gperson_branch);
        pos_head.put("s_deposit_head_gperson_branch_name", gperson_branch_name);
		pos_head.put("s_cuacc", _Global.getUserEmail());
		pos_head.put("s_orgcode", _Global.getOrgCode());
		pos_head.put("s_deposit_head_gperson_branch_name", gperson_branch_name);
		pos_head.put("my_desposit_new_or_view", "");
		pos_head.put("s_docdate", pos_head_docdate);


		// The org code is concatenated inside double quotes rather than bound, and there is no
		// state filter, so viewed head rows of the org are counted as well.
		String sql = "SELECT * FROM pos_deposit_head WHERE "+
				"s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

		Cursor cursor =
				database.rawQuery(sql, null);

		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			database.update("pos_deposit_head", pos_head, "_id=?",
					new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
		} else {
			if (cursor.getCount() > 1) {
				database.delete("pos_deposit_head",
						"s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
			}
			database.insert("pos_deposit_head", null, pos_head);
		}
		database.close();
		cursor.close();

	}

	/**
	 * Same as the previous overload, plus s_contact_id from contactId. The member barcode and
	 * customer code columns both take gperson_id.
	 */
	public void updatePosHead(String head_internal_number,
							  String gperson_member_barcode,
							  String gperson_id,
							  String gperson_name,
							  String gperson_taxid,
							  String gperson_branch,
							  String gperson_branch_name,
							  Bundle bundle,
							  String contactId) {

		SQLiteDatabase database = this.getWritableDatabase();
		String pos_head_docdate = _Global.CurrentDbDate(0,0,0) ;
		ContentValues pos_head = new ContentValues();
		if(head_internal_number!=null) {
			pos_head.put("s_deposit_item_head_internal_number", head_internal_number);
		}
		pos_head.put("s_contact_id", contactId);
		pos_head.put("s_deposit_head_member_barcode", gperson_id);
		pos_head.put("s_deposit_head_gperson_code", gperson_id);
		pos_head.put("s_deposit_head_gperson_name", gperson_name);
		pos_head.put("s_deposit_head_gperson_taxid", gperson_taxid);
		pos_head.put("s_deposit_head_gperson_branch", gperson_branch);
		pos_head.put("s_deposit_head_gperson_branch_name", gperson_branch_name);
		pos_head.put("s_cuacc", _Global.getUserEmail());
		pos_head.put("s_orgcode", _Global.getOrgCode());
		pos_head.put("s_deposit_head_gperson_branch_name", gperson_branch_name);
		pos_head.put("my_desposit_new_or_view", "");
		pos_head.put("s_docdate", pos_head_docdate);


		String sql = "SELECT * FROM pos_deposit_head WHERE "+
				"s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

		Cursor cursor =
				database.rawQuery(sql, null);

		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			database.update("pos_deposit_head", pos_head, "_id=?",
					new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
		} else {
			if (cursor.getCount() > 1) {
				database.delete("pos_deposit_head",
						"s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
			}
			database.insert("pos_deposit_head", null, pos_head);
		}
		database.close();
		cursor.close();

	}

	/**
	 * Same as the contactId overload, plus s_deposit_head_gperson_qrcode from qrcode.
	 */
	public void updatePosHead(String head_internal_number,
							  String gperson_member_barcode,
							  String gperson_id,
							  String gperson_name,
							  String gperson_taxid,
							  String gperson_branch,
							  String gperson_branch_name,
							  Bundle bundle,
							  String contactId,
							  String qrcode) {

		SQLiteDatabase database = this.getWritableDatabase();
		String pos_head_docdate = _Global.CurrentDbDate(0,0,0) ;
		ContentValues pos_head = new ContentValues();
		if(head_internal_number!=null) {
			pos_head.put("s_deposit_item_head_internal_number", head_internal_number);
		}
		pos_head.put("s_contact_id", contactId);
		pos_head.put("s_deposit_head_member_barcode", gperson_id);
		pos_head.put("s_deposit_head_gperson_code", gperson_id);
		pos_head.put("s_deposit_head_gperson_name", gperson_name);
		pos_head.put("s_deposit_head_gperson_taxid", gperson_taxid);
		pos_head.put("s_deposit_head_gperson_branch", gperson_branch);
		pos_head.put("s_deposit_head_gperson_branch_name", gperson_branch_name);
		pos_head.put("s_cuacc", _Global.getUserEmail());
		pos_head.put("s_orgcode", _Global.getOrgCode());
		pos_head.put("s_deposit_head_gperson_qrcode", qrcode);
		pos_head.put("my_desposit_new_or_view", "");
		pos_head.put("s_docdate", pos_head_docdate);


		String sql = "SELECT * FROM pos_deposit_head WHERE "+
				"s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

		Cursor cursor =
				database.rawQuery(sql, null);

		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			database.update("pos_deposit_head", pos_head, "_id=?",
					new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
		} else {
			if (cursor.getCount() > 1) {
				database.delete("pos_deposit_head",
						"s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
			}
			database.insert("pos_deposit_head", null, pos_head);
		}
		database.close();
		cursor.close();

	}

	/**
	 * Adds a scanned line to the entry deposit, or changes the existing line with the same
	 * barcode. Only lines with an empty flag in the current org match, so viewed lines are not
	 * altered here. When exactly one matches, it is updated; with none, a new line is inserted;
	 * with two or more, neither branch runs and nothing is written.
	 */
	public void AddPosItem(String open_barcode,
			String open_prod_desc,
			int open_display_mode,
			Double open_display_qty,
			Double open_display_unit_price,
			String barcode_bu_code,
			String barcode_bu_name,
			Bundle bundle ) {
		// for manual add or update use 1 for replace use 2
		SQLiteDatabase database = this.getWritableDatabase();

		HashMap<String, String> pos_items = new HashMap<String, String>();
		pos_items.put("_id", "_id");
		pos_items.put("s_deposit_item_barcode", "s_deposit_item_barcode");
		pos_items.put("s_deposit_item_name", "s_deposit_item_name");
		pos_items.put("s_deposit_item_qty", "s_deposit_item_qty");
		pos_items.put("s_deposit_item_price", "s_deposit_item_price");
		pos_items.put("s_unitm_code", "s_unitm_code");
		pos_items.put("s_unitm_name", "s_unitm_name");
		pos_items.put("s_orgcode", "s_orgcode");
		pos_items.put("s_cuacc", "s_cuacc");
		pos_items.put("s_company", "s_company");
        pos_items.put("my_desposit_new_or_view","my_desposit_new_or_view");

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("pos_deposit_item");
		queryBuilder.setProjectionMap(pos_items);
		queryBuilder.appendWhere("s_deposit_item_barcode" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(open_barcode))
				+ " AND "+"s_orgcode" + " = " + "\"" + _Global.getOrgCode() + "\"" + " AND my_desposit_new_or_view = \"\"");
		Cursor cursor = queryBuilder.query(database, null, null, null, null,
				null, "_id", null);

		// Check if we need to add or update
		ContentValues contentValues = new ContentValues();
		contentValues.put("s_orgcode", _Global.getOrgCode());
		contentValues.put("s_cuacc", _Global.getUserEmail());
		contentValues.put("s_company", _Global.getCompanyCode());
		contentValues.put("s_unitm_code", barcode_bu_code);
		contentValues.put("s_unitm_name", barcode_bu_name);
		contentValues.put("my_desposit_new_or_view","");
		Double item_qty = 0.0;
		Double item_price = 0.0;
		// A null quantity counts as 0.0. With mode 1 the stored quantity then stays as it is,
		// while any other mode sets it to 0.0.
		if (open_display_qty != null) {
			item_qty = open_display_qty;
		}
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			int rowIndex = cursor.getInt(cursor.getColumnIndex("_id"));
			String whereClause = "_id=?";
			String[] whereArgs = new String[] { Integer.toString(rowIndex) };
			Double tmp_qy = cursor.getDouble(cursor
					.getColumnIndex("s_deposit_item_qty"));
			// With mode =1 write qty over present
			if (open_display_mode == 1) {
				// Example: a stored 2.0 and a requested 3.0 give 5.0 with mode 1; with mode 2 the
				// line becomes 3.0.
				tmp_qy += item_qty;
				item_qty = tmp_qy;
			}
			contentValues.put("s_deposit_item_qty", item_qty);
			// A null unit price keeps the stored price on update, while an insert falls back to
			// 0.0 below.
			if (open_display_unit_price != null) {
				contentValues.put("s_deposit_item_price", open_display_unit_price);
			}
			contentValues.put("s_deposit_item_name", open_prod_desc);
			long iManUpdated = database.update("pos_deposit_item",
					contentValues, whereClause, whereArgs);

			// update returns the number of changed rows; when it is 0, the failure is passed to
			// _Global.setStrToastMsg2 rather than thrown.
			if (iManUpdated < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		} else if(cursor.getCount() == 0) {
			contentValues.put("s_deposit_item_barcode", open_barcode);
			contentValues.put("s_deposit_item_name", open_prod_desc);
			contentValues.put("s_deposit_item_qty", item_qty);
			if (open_display_unit_price != null) {
				contentValues.put("s_deposit_item_price", open_display_unit_price);
			}
			else
			{
				contentValues.put("s_deposit_item_price", item_price);
			}
			// insert returns the new row id, or -1 on failure. AUTOINCREMENT ids start at 1, so
			// any value below 1 means the line was not saved.
			int iAutoCount = (int) database.insert("pos_deposit_item",
					null, contentValues);
			if (iAutoCount < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		}
		database.close();
		cursor.close();
	}

	/**
	 * Variant that can match by item code: an empty open_barcode switches the lookup to
	 * s_deposit_item_code with barcode_item_code. isEmpty is called on both open_barcode and
	 * prod_type, so neither may be null. The mode rule and the one, none or several match cases
	 * are the same as in the other overload.
	 */
	public void AddPosItem(String open_barcode, String open_prod_desc,
			int open_display_mode, Double open_display_qty,
			Double open_display_unit_price, String barcode_bu_code,
			String barcode_bu_name, Bundle bundle, String barcode_item_code, String prod_type ) {
		// for manual add or update use 1 for replace use 2
		SQLiteDatabase database = this.getWritableDatabase();
		 
		HashMap<String, String> pos_items = new HashMap<String, String>();
		pos_items.put("_id", "_id");
		pos_items.put("s_deposit_item_barcode", "s_deposit_item_barcode");
		pos_items.put("s_deposit_item_name", "s_deposit_item_name");
		pos_items.put("s_deposit_item_qty", "s_deposit_item_qty");
		pos_items.put("s_deposit_item_price", "s_deposit_item_price");
		pos_items.put("s_unitm_code", "s_unitm_code");
		pos_items.put("s_unitm_name", "s_unitm_name");
		pos_items.put("s_orgcode", "s_orgcode");
		pos_items.put("s_cuacc", "s_cuacc");
		pos_items.put("s_company", "s_company");
        pos_items.put("my_desposit_new_or_view","my_desposit_new_or_view");

		String searchField="s_deposit_item_barcode";
		String searchValue=open_barcode;
		if (open_barcode.isEmpty()) {
			searchField="s_deposit_item_code";
			searchValue=barcode_item_code;
		}

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("pos_deposit_item");
		queryBuilder.setProjectionMap(pos_items);
		queryBuilder.appendWhere(searchField + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(searchValue))
				+ " AND "+"s_orgcode" + " = " + "\"" + _Global.getOrgCode() + "\"" + " AND my_desposit_new_or_view = \"\"");
		Cursor cursor = queryBuilder.query(database, null, null, null, null,
				null, "_id", null);

		// Check if we need to add or update
		ContentValues contentValues = new ContentValues();
		contentValues.put("s_orgcode", _Global.getOrgCode());
		contentValues.put("s_cuacc", _Global.getUserEmail());
		contentValues.put("s_company", _Global.getCompanyCode());
		contentValues.put("s_unitm_code", barcode_bu_code);
		contentValues.put("s_unitm_name", barcode_bu_name);
		contentValues.put("my_desposit_new_or_view","");
		Double item_qty = 0.0;
		Double item_price = 0.0;
		if (open_display_qty != null) {
			item_qty = open_display_qty;
		}
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			int rowIndex = cursor.getInt(cursor.getColumnIndex("_id"));
			String whereClause = "_id=?";
			String[] whereArgs = new String[] { Integer.toString(rowIndex) };
			Double tmp_qy = cursor.getDouble(cursor
					.getColumnIndex("s_deposit_item_qty"));
			// With mode =1 write qty over present
			if (open_display_mode == 1) {
				tmp_qy += item_qty;
				item_qty = tmp_qy;
			}
			contentValues.put("s_deposit_item_qty", item_qty);
			if (open_display_unit_price != null) {
				contentValues.put("s_deposit_item_price", open_display_unit_price);
			}
			contentValues.put("s_deposit_item_name", open_prod_desc);
			long iManUpdated = database.update("pos_deposit_item",
					contentValues, whereClause, whereArgs);

			if (iManUpdated < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		} else if(cursor.getCount() == 0) {
			contentValues.put("s_deposit_item_barcode", open_barcode);
			contentValues.put("s_deposit_item_name", open_prod_desc);
			contentValues.put("s_deposit_item_qty", item_qty);
			// Only a new line records the item code and product type; an update leaves them as
			// first stored.
			contentValues.put("s_deposit_item_code", barcode_item_code);
			// An empty prod_type leaves the column default '1' in place.
			if (!prod_type.isEmpty()) {
				contentValues.put("s_gprod_type", prod_type);
			}
			
			if (open_display_unit_price != null) {
				contentValues.put("s_deposit_item_price", open_display_unit_price);
			}
			else
			{
				contentValues.put("s_deposit_item_price", item_price);
			}
			int iAutoCount = (int) database.insert("pos_deposit_item",
					null, contentValues);
			if (iAutoCount < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		}
		database.close();
		cursor.close();
	}

	/**
	 * Counts the org's entry-deposit item lines by the size of a SELECT * result, returning 0 when
	 * there are none.
	 */
	public int getPosItemRowCount() {
		int rc = 0;
		String sql = "SELECT * FROM pos_deposit_item WHERE my_desposit_new_or_view = \"\""+" AND "+"s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
		SQLiteDatabase database = getReadableDatabase();
		Cursor c = database.rawQuery(sql, null);
		c.moveToFirst();
		rc = c.getCount();
		database.close();
		c.close();
		return rc;
	}
	/**
	 * Deletes lines in the org whose column chosen by mode (1 barcode, 2 name, 3 code, otherwise
	 * barcode) equals value, in both states.
	 */
	public void deleteItem(String value, int mode) {

		SQLiteDatabase database = this.getWritableDatabase();

		String searchField="s_deposit_item_barcode";
		if (mode==1) {
			searchField="s_deposit_item_barcode";
		}else if (mode==2) {
			searchField="s_deposit_item_name";
		}else if (mode==3) {
			searchField="s_deposit_item_code";
		}

		String whereClause = "s_orgcode =?"	+ " AND "+searchField+" =?" ;
		String[] whereArgs = new String[] { _Global.getOrgCode(), value };

		database.delete("pos_deposit_item",whereClause,whereArgs);
		database.close();

	}

	/**
	 * Deletes by barcode within the current org, in both states, since there is no state filter.
	 */
	public void deleteItem(String barcode) {
		SQLiteDatabase database = getWritableDatabase();
		database.delete("pos_deposit_item", "s_deposit_item_barcode="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(barcode)) + " AND s_orgcode =?", new String[] { _Global.getOrgCode() });
		database.close();

	}


	/**
	 * Clears the entry deposit: item lines and head rows with an empty flag in the current org.
	 * The payment table is emptied outright, with no org or flag filter, so viewed payment lines
	 * and those of other orgs go too.
	 */
	public void resetTables() {
		SQLiteDatabase database = getWritableDatabase();
		database.delete("pos_deposit_item","my_desposit_new_or_view=\"\"" +" AND " +"s_orgcode = " + "\"" + _Global.getOrgCode() +
				"\"", null);
		database.delete("pos_deposit_head", "my_desposit_new_or_view=\"\"" +" AND " +"s_orgcode = " + "\"" + _Global.getOrgCode() +
				"\"", null);
		database.delete("deposit_item_payment",null,null);
		database.close();

	}
	/**
	 * Clears everything loaded for viewing in the current org, in all three tables, and leaves the
	 * entry deposit untouched.
	 */
	public void resetView() {
		SQLiteDatabase database = getWritableDatabase();
		database.delete("pos_deposit_item","my_desposit_new_or_view=\"V\"" +" AND " +"s_orgcode = " + "\"" + _Global.getOrgCode() + "\""
				, null);
		database.delete("pos_deposit_head", "my_desposit_new_or_view=\"V\"" +" AND " +"s_orgcode = " + "\"" + _Global.getOrgCode() + "\""
				, null);
		database.delete("deposit_item_payment","my_desposit_new_or_view=\"V\"" +" AND " +"s_orgcode = " + "\"" + _Global.getOrgCode() + "\""
				,null);

		database.close();

	}

	/**
	 * Clears the entry deposit's item and payment lines in the current org but keeps its head row,
	 * so customer and payment fields survive.
	 */
	public void resetTablesItem() {
		SQLiteDatabase database = getWritableDatabase();
		database.delete("deposit_item_payment","my_desposit_new_or_view=\"\"" +" AND " +"s_orgcode = " + "\"" + _Global.getOrgCode() + "\""
				, null);
		database.delete("pos_deposit_item","my_desposit_new_or_view=\"\"" +" AND " +"s_orgcode = " + "\"" + _Global.getOrgCode() + "\""
				, null);
		database.delete("deposit_item_payment","my_desposit_new_or_view=\"\"" +" AND " +"s_orgcode = " + "\"" + _Global.getOrgCode() + "\""
				,null);
		database.close();

	}

	/**
	 * Inserts a caller-built item row exactly as given. No org code or flag is added here, so the
	 * caller must set s_orgcode and my_desposit_new_or_view, for instance "V" for the view
	 * getters, or the getters here will not return it.
	 */
	public void getViewItemsPos(ContentValues item) {
		SQLiteDatabase database = getWritableDatabase();
		long mm = database.insert("pos_deposit_item", null, item);
		database.close();

	}

	/**
	 * Inserts a caller-built head row as given, bypassing the one-row rule. If it carries the
	 * current org code, a later updatePosHead for that org will see two rows and replace both with
	 * one entry row.
	 */
	public void getViewHeadPos(ContentValues head) {
		SQLiteDatabase database = getWritableDatabase();
		long mm = database.insert("pos_deposit_head", null, head);
		database.close();
	}

	/**
	 * Writes the image columns from sub_value onto the org's head row. The user, org and an empty
	 * flag are put into the caller's own ContentValues object, so the caller sees those keys
	 * afterwards. The row is then updated or recreated by the same one-row rule as updatePosHead.
	 */
	public void updatePosImage(ContentValues sub_value) {
		SQLiteDatabase database = this.getWritableDatabase();

		sub_value.put("s_cuacc", _Global.getUserEmail());
		sub_value.put("s_orgcode", _Global.getOrgCode());
		sub_value.put("my_desposit_new_or_view", "");

		String sql = "SELECT * FROM pos_deposit_head WHERE "+
				"s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

		Cursor cursor =
				database.rawQuery(sql, null);

		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			database.update("pos_deposit_head", sub_value, "_id=?",
					new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
		} else {
			if (cursor.getCount() > 1) {
				database.delete("pos_deposit_head",
						"s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
			}
			database.insert("pos_deposit_head", null, sub_value);
		}
		database.close();
		cursor.close();

	}

	/**
	 * Payment lines of the entry deposit for the org, in insertion order; getPOSPaymentView2 is
	 * the same query for "V".
	 */
	public Cursor getPOSPayment2() {
		SQLiteDatabase database = getReadableDatabase();
		String[] tableColumns = null;
		String whereClause = "s_orgcode =?" + " AND my_desposit_new_or_view =?";
		String[] whereArgs = { _Global.getOrgCode(), "" };

		String groupBy = null;
		String having = null;
		String order = "_id";
		String limit = null;
		Cursor c = database.query("deposit_item_payment", tableColumns,
				whereClause, whereArgs, groupBy, having, order, limit);
		c.moveToFirst();
		database.close();
		return c;
	}

	public Cursor getPOSPaymentView2() {
		SQLiteDatabase database = getReadableDatabase();
		String[] tableColumns = null;
		String whereClause = "s_orgcode =?" + " AND my_desposit_new_or_view =?";
		String[] whereArgs = { _Global.getOrgCode(), "V" };

		String groupBy = null;
		String having = null;
		String order = "_id";
		String limit = null;
		Cursor c = database.query("deposit_item_payment", tableColumns,
				whereClause, whereArgs, groupBy, having, order, limit);
		c.moveToFirst();
		database.close();
		return c;
	}

	/**
	 * Puts iNumber into the caller's ContentValues as s_deposit_item_head_internal_number and
	 * inserts it as a payment line. It returns the new row id cast to int, or -1 if the insert
	 * failed. The org code and flag are not added, so the caller must supply them for
	 * getPOSPayment2 to find the line.
	 */
	int AddPaymentsInDb(String iNumber,
						ContentValues s_deposit_item_payment) {
		SQLiteDatabase database = this.getWritableDatabase();
		int iAutoCount = 0;
		
		s_deposit_item_payment.put("s_deposit_item_head_internal_number", iNumber);
		iAutoCount = (int) database
					.insert("deposit_item_payment", null,
							s_deposit_item_payment);
		return iAutoCount; // inserted row
	}

	/**
	 * Deletes the org's entry-state rows from the table named by findTo. All three tables here
	 * have the s_orgcode and flag columns this clause needs; any other table name must have them
	 * too, or the delete fails.
	 */
	public void deleteItemByHeaderKey(String value, String findTo) {
		SQLiteDatabase database = this.getWritableDatabase();

		String whereClause = "s_orgcode =?" + " AND my_desposit_new_or_view =?";
		String[] whereArgs = new String[] { _Global.getOrgCode(),"" };

		database.delete(findTo,whereClause,whereArgs);
		database.close();

	}
}
