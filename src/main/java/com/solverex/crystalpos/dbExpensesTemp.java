/*
 * Keeps a local SQLite table of expense items and runs sales queries and report-table upserts over
 * the pos_head, pos_item, pos_item_report and pos_cus_sort tables. On upgrade, expense rows are
 * copied into tb_backup2, the expense table is dropped, and onCreate rebuilds it and copies the
 * backup back. Most query methods share the inherited boolDbBusy flag: they poll it once a second
 * until it is false, raise it, run one query, open the returned cursor on its first row, close the
 * database handle and lower the flag. The upsert writers raise the flag without polling it first.
 * Several other readers and writers never touch it.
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
 * Works through the inherited helpers getReadableDatabase and getWritableDatabase and the
 * inherited fields boolDbBusy, strCommonTableName and strTableName. Nearly every query is scoped
 * to the current org through _Global.getOrgCode().
 */
public class dbExpensesTemp extends dbKlass{

	/**
	 * Database file name passed to the parent constructor; changing it opens a different database
	 * file rather than upgrading this one.
	 */
	private static final String DATABASE_NAME = "crytalpos_expenses_temp";
	/**
	 * Schema version passed to the parent constructor; onUpgrade below is the path that rebuilds
	 * expenses_item.
	 */
	private static final int DATABASE_VERSION = 57;

	/**
	 * Holds a copy of expenses_item across an upgrade. After onCreate restores from it, the table
	 * is left in place, and the next onUpgrade drops it first.
	 */
	private final String TB_BACKUP2 = "tb_backup2";

	/**
	 * The context given to the constructor, kept here as well as passed to the parent.
	 */
	Context ctx;

	public dbExpensesTemp(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		this.ctx = ctx;
	}


	/**
	 * Builds expenses_item from the common prefix plus getAllColumnItem(), then restores any rows
	 * left in tb_backup2. On a first install the backup table is absent and only the empty table
	 * is made.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// The column list ends with the closing parenthesis, so the common prefix must leave the
		// column list open for s_barcode to follow directly.
		db.execSQL(_Global.GenCreateDbCommonString("expenses_item", "xsact", strCommonTableName) 
				+ getAllColumnItem());

		// เพิ่มข้อมมูล
		if (_gb.isTableExists(db, TB_BACKUP2)) {
			// 1. Read all rows from tb_backup2
			String orderBy = null;
			// Reads every backup column. The rows pass through removeColNotUse so that columns the
			// new schema no longer has are dropped before the insert.
			Cursor cursor = db.query(TB_BACKUP2, null, null, null, null, null, orderBy);

			// 2. Check if cursor is not empty
			if (cursor.moveToFirst()) {

				// One insert per backup row, inserted into the table named by strTableName. An
				// insert that fails is not checked, and the loop goes on.
				do {

					// 3. create ContentValues to be inserted
					ContentValues values = new ContentValues();

					// 4. put key and value
					DatabaseUtils.cursorRowToContentValues(cursor, values);

					// 5. remove column table backup ที่ table ใหม่ไม่ใช้แล้ว
					ContentValues finalValues = removeColNotUse(values);

					// 6. Insert data
					db.insert(strTableName, null, finalValues);

				} while (cursor.moveToNext());
			}
			// Closed only after the whole copy loop, so the cursor stays valid through every
			// insert.
			cursor.close();
		}

	}

	/**
	 * สร้งตารางเก็บ column ทั้งหมด*/
	private String getAllColumnItem(){
		// Begins with no leading comma, so s_barcode must be the first column appended after the
		// common prefix.
		String str = "";
		str += " s_barcode TEXT ";

		str += " , s_expenses_name TEXT ";

		str += " , s_expenses_supplier_name TEXT ";
		str += " , s_expenses_supplier_tax_id TEXT ";
		str += " , s_expenses_supplier_branch TEXT ";
		str += " , s_expenses_supplier_branch_name TEXT ";
		str += " , s_expenses_supplier_code TEXT ";

		str += " , s_expenses_tax_detail TEXT ";

		str += " , s_expenses_date_start TEXT ";
		str += " , s_expenses_date_end TEXT ";

		// Amount columns are REAL with a default of 0.0, so rows inserted without them read back
		// as 0.0 rather than NULL.
		str += " , s_expenses_vat_rate REAL DEFAULT 0.0";
		str += " , s_expenses_vat_included TEXT ";

		str += " , s_expenses_vat_amt REAL DEFAULT 0.0";
		str += " , s_expenses_total_amt REAL DEFAULT 0.0";
		str += " , s_expenses_before_vat_amt REAL DEFAULT 0.0";
		str += " , s_expenses_wht_amt REAL DEFAULT 0.0";
		
		// The code and reference numbers are declared REAL here, while InsertExpenseItem writes
		// them as strings; SQLite's type affinity converts numeric-looking text on insert.
		str += " , s_expenses_code_inumber REAL DEFAULT 0.0";
		str += " , s_expenses_ref_number REAL DEFAULT 0.0";

		//Wht details
		str += " , s_wht_rate TEXT ";
		str += " , s_wht_amt TEXT ";
		str += " , s_wht_tax_id TEXT ";
		str += " , s_wht_doc TEXT ";

		// The text from _Global.GenCreateDbTailColumn() is placed directly before the _id
		// autoincrement primary key, and the trailing ")" closes the CREATE TABLE statement.
		str += " , " + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";   

		return str;

	}



	/**
	 * Order matters: the backup must be filled before expenses_item is dropped, and onCreate must
	 * run after the drop or its CREATE would collide with the old table. The version numbers are
	 * not consulted, so every upgrade takes this same path.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

		// 1. drop old backup table
		String sql = "DROP TABLE IF EXISTS " + TB_BACKUP2;
		// Drops any backup left from an earlier upgrade so the fresh copy below starts empty and
		// has the current column set.
		sqLiteDatabase.execSQL(sql);

		// 1. create table backup
		sql = _Global.GenCreateDbCommonString(TB_BACKUP2, "xsact", strCommonTableName) 
				+ getAllColumnItem();

		// The backup gets the same column list as the new table, so cursorRowToContentValues rows
		// from the old table insert by matching column names.
		sqLiteDatabase.execSQL(sql);


		// 2. copy data to table backup

		Cursor cursor = sqLiteDatabase.query("expenses_item", null, null, null, null, null, null);

		// An empty expenses_item leaves the backup empty, and onCreate then restores nothing.
		if (cursor.moveToFirst()) {
			do {
				// 3. create ContentValue to keep row data
				ContentValues values = new ContentValues();

				// 4. get column name and field value
				DatabaseUtils.cursorRowToContentValues(cursor, values);

				// 5. populate it into table "tb_backup2"
				sqLiteDatabase.insert(TB_BACKUP2, null, values);

			} while (cursor.moveToNext());
		}
		// Must close before expenses_item is dropped below.
		cursor.close();

		// 3. drop the item table
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS expenses_item");
		
		// 4. create new table
		onCreate(sqLiteDatabase);
	}



	/**
	 * Deletes only the current org's expense rows. Other orgs' rows and the table itself stay.
	 */
	public void resetTables(){

		SQLiteDatabase db = getWritableDatabase(); // Database
		// The org code sits in double quotes; SQLite reads a double-quoted token as a string
		// literal when it names no column.
		db.delete("expenses_item", "s_orgcode = \""+_Global.getOrgCode()+"\"", null);
		db.close();
		db.close();

	}

	/**
	 * Pages through the current org's sale heads, newest date and time first, optionally filtered
	 * by send_status when query is non-null.
	 */
	public Cursor getPosHead(int limit, int offset, String query){
		// Polls the shared flag every 1000 ms. An interrupt is printed and the wait continues.
		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		// Raised before opening the database so that other polling methods wait until this query
		// is done.
		boolDbBusy = true;
		String qlimit = "";
		// Limit and offset are each added only when positive, for example limit 20 and offset 40
		// give " LIMIT 20 OFFSET 40", and zero adds nothing.
		if (limit > 0) qlimit = " LIMIT " + Integer.valueOf(limit).toString().trim();

		String qOffset = "";
		if (offset > 0) qOffset = " OFFSET " + Integer.valueOf(offset).toString().trim();

		String qQuery = "";
		// sqlEscapeString wraps the value in single quotes and doubles any quote inside it.
		if (query != null) qQuery = " AND send_status = " + DatabaseUtils.sqlEscapeString(query);

		// Date then time, both descending, gives the most recent documents first.
		String sql = "SELECT *  FROM  pos_head WHERE  s_orgcode = \""   
				+ _Global.getOrgCode() + "\" "
				+ qQuery
				+ " ORDER BY s_docdate DESC , s_doctime DESC " 
				+ qlimit + qOffset;

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		// On an empty result moveToFirst returns false and the cursor has no current row, so
		// callers must check before reading.
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return  cursor;

	}
	
	/**
	 * Report Sales   */
	Cursor getPosReport(String dateStart, String dateEnd) {

		// Lists the current org's sale heads with s_docdate between the two given strings
		// inclusive, ordered by date then head number, ascending.
		while(boolDbBusy)
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}


		boolDbBusy = true;
		String sql = "";

		// BETWEEN compares text here, so it matches date order only when the stored and supplied
		// dates share one fixed-width, year-first form.
		sql = "SELECT * FROM pos_head WHERE  s_orgcode = \"" + _Global.getOrgCode() + "\"" 
				+ " AND s_docdate BETWEEN " + DatabaseUtils.sqlEscapeString(String.valueOf(dateStart))
				+ " AND " + DatabaseUtils.sqlEscapeString(String.valueOf(dateEnd)) 
				+ " ORDER BY s_docdate ASC , s_pos_head_inumber ASC";


		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);
		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;

	}


	/**
	 * Returns one row of counts and sums for non-cancelled heads (flag "") of the current org on
	 * the single date header.
	 */
	Cursor getPosReportTotal (String header) {
		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		String sql = "";
		// The leading spaces keep "AND" and s_docdate apart once today is appended directly after
		// "AND".
		String today = "  s_docdate = " + DatabaseUtils.sqlEscapeString(String.valueOf(header));

		// In SQL, credit plus promptpay is NULL when either is NULL, so such a row adds nothing to
		// TotalPayOther. With no matching rows, COUNT is 0 and each SUM is NULL.
		sql = "SELECT COUNT(s_pos_head_inumber) AS CountTotal, SUM(s_pos_head_total_earned_amt) AS Total, SUM(s_pos_head_payment_cash) AS TotalPayCash, SUM(s_pos_head_payment_credit+s_pos_head_payment_promptpay) AS TotalPayOther FROM pos_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" AND" + today;

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;

	}

	/**
	 * Same totals as getPosReportTotal but only for heads flagged "C", the flag CancelPos writes.
	 */
	Cursor getPosReportTotalVoid (String header) {
		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		String sql = "";
		String today = "  s_docdate = " + DatabaseUtils.sqlEscapeString(String.valueOf(header));

		// TotalPayCash keeps the same alias as in the non-void query, so callers reading by column
		// name can share code.
		sql = "SELECT COUNT(s_pos_head_inumber) AS CountTotalVoid, SUM(s_pos_head_total_earned_amt) AS TotalVoid,  SUM(s_pos_head_payment_cash) AS TotalPayCash, SUM(s_pos_head_payment_credit+s_pos_head_payment_promptpay) AS TotalPayOther FROM pos_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" AND" + today;

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;

	}


	/**
	 * Void totals over every date for the current org; this query has no cash column.
	 */
	Cursor getPosReportGrandTotalVoid ( ) {
		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;
		String sql = "";

		// Only three aggregates plus the count, so reading a TotalPayCash column from this cursor
		// would fail.
		sql = "SELECT COUNT(s_pos_head_inumber) AS CountTotalVoid, SUM(s_pos_head_total_earned_amt) AS TotalVoid,  SUM(s_pos_head_payment_credit+s_pos_head_payment_promptpay) AS TotalPayOther FROM pos_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;

	}

	/**
	 * All-dates totals for non-cancelled heads of the current org; the cash sum is aliased
	 * TotalPay here, not TotalPayCash.
	 */
	Cursor getPosReportGrandTotal ( ) {

		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;
		String sql = "";

		// A single aggregate row is always returned, with NULL sums when the org has no live
		// heads.
		sql = "SELECT COUNT(s_pos_head_inumber) AS CountTotal, SUM(s_pos_head_total_earned_amt) AS Total,  SUM(s_pos_head_payment_cash) AS TotalPay, SUM(s_pos_head_payment_credit+s_pos_head_payment_promptpay) AS TotalPayOther FROM pos_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;

	}


	/**
	 * One row per barcode of live items in the date range, with line value qty times price summed
	 * as TotalPriceItem and quantity as TotalQtyItem.
	 */
	Cursor getPosReportItems (String dateStart, String dateEnd){

		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		String sql = "";

		// With GROUP BY, SQLite fills the extra columns from * with values from one row of each
		// group, so name and price there come from a single item line.
		sql = "SELECT *,SUM(s_pos_item_qty*s_pos_item_price) AS TotalPriceItem, SUM(s_pos_item_qty) AS TotalQtyItem FROM pos_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" 
								+ _Global.getOrgCode() + "\" AND s_docdate BETWEEN " + DatabaseUtils.sqlEscapeString(String.valueOf(dateStart))
								+ " AND " + DatabaseUtils.sqlEscapeString(String.valueOf(dateEnd))
								+ " GROUP BY s_pos_item_barcode ORDER BY s_pos_item_barcode ASC";

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;

	}


	/**
	 * Overload taking one date: totals qty times price per item name from
	 * _Global.getFirstDayOfYear() up to header inclusive.
	 */
	Cursor getPosReportItems ( String header){
		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		String sql = "";

		// The start bound is quoted directly, and only header goes through sqlEscapeString.
		sql = "SELECT *, SUM (s_pos_item_qty*s_pos_item_price)AS Total FROM pos_item WHERE s_docdate BETWEEN \"" 
				+ _Global.getFirstDayOfYear() + "\""
				+ " AND " + DatabaseUtils.sqlEscapeString(String.valueOf(header)) + " GROUP BY s_pos_item_name";

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;

	}


	/**
	 * Sums qty times price per item name between _Global.getDayFromPast() and
	 * _Global.getFirstDayToLastDayFromPreviousYear(), aliased LYTotal.
	 */
	Cursor getLY_YTD( ){

		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		String sql = "";

		// Both bounds come from _Global and are wrapped in double quotes, which SQLite reads as
		// string literals.
		sql = "SELECT *, SUM (s_pos_item_qty*s_pos_item_price)AS LYTotal FROM pos_item WHERE s_docdate BETWEEN \"" 
				+ _Global.getDayFromPast() + "\""
				+ " AND " + "\"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\"" + " GROUP BY s_pos_item_name";

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;

	}



	/**
	 * Quantity counterpart of getPosReportItems(String): same window and grouping, summing only
	 * qty.
	 */
	public Cursor getPosReportQTYItems(String header) 	{
		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		String sql = "";

		// The alias TotalQTY is the sum of qty, taken per item name.
		sql = "SELECT *, SUM (s_pos_item_qty)AS TotalQTY FROM pos_item WHERE s_docdate BETWEEN \"" 
				+ _Global.getFirstDayOfYear() + "\""
				+ " AND " + DatabaseUtils.sqlEscapeString(String.valueOf(header)) + " GROUP BY s_pos_item_name";

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;

	}


	/**
	 * Quantity counterpart of getLY_YTD, over the same two _Global bounds, aliased LYTotalQTY.
	 */
	public Cursor  getQTYLY_YTD ( ) {

		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		String sql = "";

		// The grouping is by item name, so two barcodes sharing a name are summed together.
		sql = "SELECT *, SUM (s_pos_item_qty)AS LYTotalQTY FROM pos_item WHERE s_docdate BETWEEN \"" 
				+ _Global.getDayFromPast() + "\""
				+ " AND " + "\"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\"" + " GROUP BY s_pos_item_name";

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;

	}


	/**
	 * Per customer name, sums earned amount from the first day of the year to header, and rows
	 * come out ordered by s_docdate.
	 */
	public Cursor getPosReport(String header){

		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		String sql = "";

		// ORDER BY runs after grouping, so it sorts on the s_docdate value SQLite picked for each
		// group.
		sql = "SELECT *, SUM (s_pos_head_total_earned_amt)AS Total_YTD FROM pos_head WHERE s_docdate BETWEEN " 
				+ "\""+_Global.getFirstDayOfYear() + "\""
				+ " AND " + DatabaseUtils.sqlEscapeString(String.valueOf(header)) + " GROUP BY s_pos_head_gperson_name ORDER BY s_docdate";

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;

	}


	/**
	 * Per customer name, sums earned amount between _Global.getDayFromPast() and
	 * _Global.getYearFromPast(), aliased Total_YTD like getPosReport(String).
	 */
	public Cursor getLY_YTD_Muk ( ) {


		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		String sql = "";

		// The same alias as getPosReport(String) lets a caller read either cursor with the same
		// column name.
		sql = "SELECT *, SUM (s_pos_head_total_earned_amt)AS Total_YTD FROM pos_head WHERE s_docdate BETWEEN " 
				+ "\""+_Global.getDayFromPast() + "\""
				+ " AND " + "\"" + _Global.getYearFromPast() + "\"" + " GROUP BY s_pos_head_gperson_name ORDER BY s_docdate";

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;

	}

	/**
	 * Like getLY_YTD_Muk but ends at getFirstDayToLastDayFromPreviousYear() and keeps only live
	 * heads of the current org.
	 */
	public Cursor getLY( ) {


		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		String sql = "";

		// The cancel and org conditions are ANDed after the BETWEEN, so they narrow the same date
		// window.
		sql = "SELECT *, SUM (s_pos_head_total_earned_amt)AS Total_YTD FROM pos_head WHERE s_docdate BETWEEN " 
				+ "\""+_Global.getDayFromPast() + "\""
				+ " AND " + "\"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\"" + 
				" AND s_addchgdelcancel = \"\" AND s_orgcode = \"" 
				+ _Global.getOrgCode() + "\" GROUP BY s_pos_head_gperson_name ORDER BY s_docdate";

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;

	}

	/**
	 * Sums earned amount over every row in pos_head with no date, org or cancel filter; the
	 * one-row result is NULL when the table is empty.
	 */
	public Cursor getClashPos() {

		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;



		SQLiteDatabase db = getReadableDatabase(); // Database

		// The query is a fixed string, so no input reaches the SQL.
		Cursor cursor = db.rawQuery(
				"SELECT SUM(s_pos_head_total_earned_amt) AS Total_Pos FROM pos_head" ,
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;


	}


	/**
	 * Returns one row with twelve monthly sums for the given year, live heads of the current org
	 * only.
	 */
	public Cursor getPosReportYear(String header) {
		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		// header is compared with pos_head_year, so it must match how that column stores the year.
		String qHeader = "pos_head_year = " + DatabaseUtils.sqlEscapeString(String.valueOf(header));

		// Each CASE routes a row's amount into one month column, for example a row with
		// pos_head_month '03' and amount 200 adds 200 to Mar and 0 to the others. Months must be
		// stored as two-digit text such as '01' to match.
		String sql = 

				"SELECT "
						+ "SUM(CASE WHEN pos_head_month = '01' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Jan, "
						+ "SUM(CASE WHEN pos_head_month = '02' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Feb, "
						+ "SUM(CASE WHEN pos_head_month = '03' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Mar, "
						+ "SUM(CASE WHEN pos_head_month = '04' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Apr, "
						+ "SUM(CASE WHEN pos_head_month = '05' THEN s_pos_head_total_earned_amt ELSE 0 END) AS May, "
						+ "SUM(CASE WHEN pos_head_month = '06' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Jun, "
						+ "SUM(CASE WHEN pos_head_month = '07' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Jul, "
						+ "SUM(CASE WHEN pos_head_month = '08' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Aug, "
						+ "SUM(CASE WHEN pos_head_month = '09' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Sep, "
						+ "SUM(CASE WHEN pos_head_month = '10' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Oct, "
						+ "SUM(CASE WHEN pos_head_month = '11' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Nov, "
						+ "SUM(CASE WHEN pos_head_month = '12' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Dec "
						+ "FROM pos_head WHERE " 
						+ qHeader + " AND s_addchgdelcancel = \"\" AND s_orgcode = \"" 
						+ _Global.getOrgCode() 
						+ "\""
						;        

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;

	}




	/**
	 * Per-date item totals for live lines of the current org: count of barcodes, summed qty,
	 * summed unit price and summed qty times price.
	 */
	public Cursor getPosReportTotalItems(String header) {
		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		String sql = "";
		// Leading spaces keep the appended condition apart from the preceding "AND".
		String today = "  s_docdate = " + DatabaseUtils.sqlEscapeString(String.valueOf(header));

		// Rows whose barcode is NULL are left out.
		sql = "SELECT COUNT(s_pos_item_barcode) AS CountTotal, SUM(s_pos_item_qty) AS TotalQty,  SUM(s_pos_item_price) AS TotalPrice, SUM(s_pos_item_qty*s_pos_item_price) AS Total FROM pos_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" AND" + today + " AND s_pos_item_barcode IS NOT NULL";

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;


	}


	/**
	 * All-dates version of getPosReportTotalItems. COUNT(s_pos_item_barcode) skips NULL barcodes,
	 * so CountTotal can be lower than the row count.
	 */
	public Cursor getPosReportGrandTotalItems ( ) {

		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;
		String sql = "";

		// The query aggregates to a single row, so its ORDER BY has only one row to sort.
		sql = "SELECT COUNT(s_pos_item_barcode) AS CountTotal, SUM(s_pos_item_qty) AS TotalQty,  SUM(s_pos_item_price) AS TotalPrice, SUM(s_pos_item_qty*s_pos_item_price) AS Total FROM pos_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" ORDER BY s_pos_item_barcode ASC";

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;


	}



	/**
	 * Pages the lines of one sale head in s_pos_item_seq order, with the same limit, offset and
	 * send_status rules as getPosHead.
	 */
	public Cursor getPosItems(String number, int limit, int offset, String query){

		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		String qlimit = "";
		if (limit > 0) qlimit = " LIMIT " + Integer.valueOf(limit).toString().trim();

		String qOffset = "";
		if (offset > 0) qOffset = " OFFSET " + Integer.valueOf(offset).toString().trim();

		String qQuery = "";
		// A null query skips the send_status filter entirely rather than matching NULL.
		if (query != null) qQuery = " AND send_status = " + DatabaseUtils.sqlEscapeString(query);

		// String.valueOf on a null number yields the text "null", which is then matched literally.
		String sql = "SELECT *  FROM  pos_item WHERE  s_pos_item_head_internal_number = " + DatabaseUtils.sqlEscapeString(String.valueOf(number)) + " "
				+ qQuery
				+ " ORDER BY s_pos_item_seq "
				+ qlimit + qOffset
				;

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;

		return  cursor;

	}


	/**
	 * Upserts one expense item for the current org keyed by code, returning the new row id from an
	 * insert or the affected-row count from an update. It returns 0 before touching the database
	 * when the user email or org code is empty.
	 */
	long InsertExpenseItem(String code, ContentValues valuesArr){

		String us_cuacc = _Global.getUserEmail();
		String sOrgCode = _Global.getOrgCode();    		

		// Both values come from _Global; a null here would throw at isEmpty().
		if (us_cuacc.isEmpty() || sOrgCode.isEmpty() ) return 0;

		// Raised without polling first, unlike the query methods.
		boolDbBusy = true;

		SQLiteDatabase db = getWritableDatabase(); // Database
		
		String[] organdcode = new String[] {code, sOrgCode};
		// This checks whether an item with this code already exists in the org. The count decides
		// between insert and update.
		Cursor cursor = db.query("expenses_item", new String[] { "s_code_inumber" }, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ", organdcode, null, null, null);
		// The count picks the branch: 0 inserts, and any other count updates every matching row.
		int limit = cursor.getCount();
		
        // Holds either a row id (or -1 from a failed insert) or an update count, depending on the
        // branch taken.
        long _id = 0;

        // prepare values of the expense item record
        ContentValues values = valuesArr;
        // values is the caller's ContentValues object itself, so these keys are added to the
        // caller's copy too.
        values.put("s_cuacc", us_cuacc);
        values.put("s_orgcode", sOrgCode);
        
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_teamcode", _Global.getTeamCode());  
        // code is written to both s_ref_number and s_code_inumber, and the code column is the one
        // the lookup matches.
        values.put("s_ref_number", code);
        values.put("s_code_inumber", code);
        values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0)); 	

		// found record then use updates otherwise use insert new
		if (limit == 0) {

			// With COLLATE NOCASE on the org comparison, org codes differing only in letter case
			// match; s_code_inumber is compared exactly.
			_id = db.insert("expenses_item", null, values);

		} else {

			// update records
			_id = db.update("expenses_item", values, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ", organdcode);

		}
		
		db.close();
		cursor.close();

		boolDbBusy = false;
		return _id;

	}

	/**
	 * Returns all current-org expense rows in _id order, bound through a ? argument.
	 */
	Cursor getExpensesItems(){

		SQLiteDatabase db = this.getReadableDatabase(); 

		// Pass null for the having clause and "_id" as orderBy; the last null is the limit.
		Cursor cursor = db.query(
				"expenses_item", 
				null, 
				" s_orgcode =? ", 
				new String[] {  _Global.getOrgCode() }, 
				null, 
				null,    
				"_id", 
				null
				);

		cursor.moveToFirst();
		db.close();
		return  cursor;

	}

	/**
	 * Inserts one pos_item line under head number and returns its row id cast to int, which is -1
	 * if the insert fails.
	 */
	public int AddItemsInDb(String number, ContentValues values)
				{
			SQLiteDatabase db = getWritableDatabase(); // Database

			// Adds the head number into the caller's ContentValues before the insert.
			values.put("s_pos_item_head_internal_number", number);
			int newId = (int) db.insert("pos_item", null, values);

			return newId;
				}


	/**
	 * All item lines for one head number, matched through a bound argument so no escaping is
	 * needed.
	 */
	public Cursor getPosViewItems(String number){
		SQLiteDatabase db = this.getReadableDatabase(); 

		Cursor cursor = db.query(
				"pos_item", 
				null, 
				" s_pos_item_head_internal_number =? ", 
				new String[] {  number }, 
				null, 
				null,    
				null, 
				null
				);

		cursor.moveToFirst();
		db.close();
		return  cursor;

	}

	/**
	 * The head row or rows whose s_pos_head_inumber equals number, matched through a bound
	 * argument.
	 */
	public Cursor getPosViewHead(String number){
		SQLiteDatabase db = this.getReadableDatabase(); 

		Cursor cursor = db.query(
				"pos_head", 
				null, 
				" s_pos_head_inumber =? ", 
				new String[] {  number }, 
				null, 
				null,    
				null, 
				null
				);

		cursor.moveToFirst();
		db.close();
		return  cursor;

	}

	/**
	 * Upserts a pos_head row keyed by s_gid. One match updates it by _id, none inserts, and two or
	 * more change nothing and return 0. It returns 0 early when the user email or org code is
	 * empty.
	 */
	private int SavePosFromCloud(String s_gid, ContentValues valuesArr) {

		String us_cuacc = _Global.getUserEmail();
		String sOrgCode = _Global.getOrgCode();

		// Checked before the flag is raised, so an early return leaves boolDbBusy untouched.
		if (us_cuacc.isEmpty() || sOrgCode.isEmpty()) return 0;

		boolDbBusy = true;
		SQLiteDatabase db = getWritableDatabase(); // Database
		int id = 0;

		// check before insert to prevent add duplicated head bill
		Cursor cursor = null;
		// The projection map limits the lookup to s_gid and _id, which is all the update branch
		// needs.
		HashMap<String, String> mProjectionMaps = new HashMap<String, String>();
		mProjectionMaps.put("s_gid", "s_gid");
		mProjectionMaps.put("_id", "_id");
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("pos_head");
		qb.setProjectionMap(mProjectionMaps);
		qb.appendWhere("s_gid = ");
		qb.appendWhereEscapeString(String.valueOf(s_gid));
		// With a null projection the builder selects the mapped columns; appendWhereEscapeString
		// above quotes the gid.
		cursor = qb.query(db, null, null, null, null, null, null, null);

		// found one record then use updates otherwise use insert new
		if (cursor.getCount() == 1) {

			// get exist table row for building unique update condition 
			cursor.moveToFirst();

			// update the existing pos head row
			id = db.update("pos_head", valuesArr, "_id=?",    
					new String[] { Integer.toString(cursor.getInt(cursor.getColumnIndex("_id"))) });

		} else {

			// Reached with two or more matches too, in which case id stays 0.
			if (cursor.getCount() == 0) {
				Long newId = db.insert("pos_head", null, valuesArr);
				id = newId.intValue();
			}

		}

		db.close();

		cursor.close();
		boolDbBusy = false;
		return id;

	}



	/**
	 * Cancels a sale by setting s_addchgdelcancel to "C" on the head and on every line of it. The
	 * report queries filtering on "" then leave it out, and the void queries count it.
	 */
	public void CancelPos(String number){
		SQLiteDatabase db = this.getWritableDatabase(); // Database 

		ContentValues values = new ContentValues();
		// "C" is the value the void totals select on.
		values.put("s_addchgdelcancel", "C");
		
		String selection = "s_pos_head_inumber =? ";
		String[] selectionArgs = { number };
		
		// 2. update
		db.update("pos_head", values, selection, selectionArgs);
		// Runs as a separate update, not in a transaction, so a failure between the two leaves the
		// head cancelled and its lines not.
		db.update("pos_item", values, "s_pos_item_head_internal_number =? ", new String[] {number});


		db.close();
	}



	/**
	 * For one customer code returns a single row with SaveYTD and SaveLY, sums of earned amount
	 * inside two pos_head_date_report windows.
	 */
	public Cursor getSalesYTDAndLY(String v) {

		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		String sWhere = "";

		// substring(0, 10) keeps the first ten characters, and throws if _Global returns a shorter
		// string.
		String dateYTDStart = _Global.getDateFirstYear().substring(0, 10);
		String dateYTDEnd = _Global.getDateEndYTD().substring(0, 10);


		String dateLYStart = _Global.getFirstDayYearFromPast().substring(0, 10);
		String dateLYEnd = _Global.getYearFromPast().substring(0, 10);

		// The customer code is the only condition; no org or cancel filter applies here.
		sWhere +=  "s_pos_head_gperson_code = " 
				+ DatabaseUtils.sqlEscapeString(String.valueOf(v));

		// A row dated inside both windows would add its amount to both sums, since each CASE is
		// evaluated separately.
		String sql = 
				"SELECT "
						+ "SUM(CASE WHEN pos_head_date_report BETWEEN '" + dateYTDStart + "' AND '" + dateYTDEnd + "' THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveYTD, "
						+ "SUM(CASE WHEN pos_head_date_report BETWEEN '" + dateLYStart + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveLY "
						+ "FROM pos_head WHERE " 
						+ sWhere
						;

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;

	}


	/**
	 * ประมวลผลรายการสินค้า
	 */
	public Cursor getDataReportItem() {

		// Per barcode, sums line value qty times price over three windows: this year to date, last
		// year to dateLYEnd, and last year to dateLYEndTotal.
		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		// คาบเกี่ยวกันทุกแทนี ต้องระวัง
		String dateYTDStart = _Global.getDateFirstYear().substring(0, 10);
		String dateYTDEnd = _Global.getDateEndYTD().substring(0, 10);

		String dateLYStart = _Global.getFirstDayYearFromPast().substring(0, 10);
		String dateLYEnd = _Global.getYearFromPast().substring(0, 10); // ตัดมาสิ้นปี
		// The third window shares its start with the second and ends at getDateLYEnd(), giving
		// SaveTOTAL_LY.
		String dateLYEndTotal = _Global.getDateLYEnd().substring(0, 10);

		String uniqueKeyName = "s_pos_item_barcode";

		// A line adds to every window its date falls in, so SaveLY_YTD and SaveTOTAL_LY overlap
		// over their shared span.
		String sql = 
				"SELECT *, "
						+ "SUM(CASE WHEN pos_item_date_report BETWEEN '" + dateYTDStart + "' AND '" + dateYTDEnd + "' THEN s_pos_item_qty * s_pos_item_price ELSE 0 END) AS SaveYTD, "
						+ "SUM(CASE WHEN pos_item_date_report BETWEEN '" + dateLYStart + "' AND '" + dateLYEnd + "' THEN s_pos_item_qty * s_pos_item_price ELSE 0 END) AS SaveLY_YTD, "
						+ "SUM(CASE WHEN pos_item_date_report BETWEEN '" + dateLYStart + "' AND '" + dateLYEndTotal + "' THEN s_pos_item_qty * s_pos_item_price ELSE 0 END) AS SaveTOTAL_LY "
						+ "FROM pos_item "
						+ "GROUP BY " + uniqueKeyName
						;

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;


	}

	/**
	 * ประมวลผลจำนวนสินค้า
	 */
	public Cursor getDataReportQty() {

		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		// คาบเกี่ยวกันทุกแทนี ต้องระวัง
		String dateYTDStart = _Global.getDateFirstYear().substring(0, 10);
		String dateYTDEnd = _Global.getDateEndYTD().substring(0, 10);

		String dateLYStart = _Global.getFirstDayYearFromPast().substring(0, 10);
		String dateLYEnd = _Global.getYearFromPast().substring(0, 10); // ตัดมาสิ้นปี
		String dateLYEndTotal = _Global.getDateLYEnd().substring(0, 10);

		String uniqueKeyName = "s_pos_item_barcode";

		// Same three windows as getDataReportItem but summing quantity only.
		String sql = 
				"SELECT *, "
						+ "SUM(CASE WHEN pos_item_date_report BETWEEN '" + dateYTDStart + "' AND '" + dateYTDEnd + "' THEN s_pos_item_qty ELSE 0 END) AS SaveYTD, "
						+ "SUM(CASE WHEN pos_item_date_report BETWEEN '" + dateLYStart + "' AND '" + dateLYEnd + "' THEN s_pos_item_qty ELSE 0 END) AS SaveLY_YTD, "
						+ "SUM(CASE WHEN pos_item_date_report BETWEEN '" + dateLYStart + "' AND '" + dateLYEndTotal + "' THEN s_pos_item_qty ELSE 0 END) AS SaveTOTAL_LY "
						+ "FROM pos_item "
						+ "GROUP BY " + uniqueKeyName
						;

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;


	}



	/**
	 * Upserts one pos_item_report row for a barcode holding the three window totals and a relative
	 * change, returning the row id on insert or the update count.
	 */
	public long InsertReportItem(String pos_item_barcode, String s_pos_item_name, 
			double POSYTDC, double POS_LYYTDC, double POS_LYTOTALC) {

		boolDbBusy = true;
		SQLiteDatabase db = getWritableDatabase(); // Database

		ContentValues values;
		int newId = 0;

		HashMap<String, String> mProjectionMaps = new HashMap<String, String>();
		mProjectionMaps.put("s_pos_item_barcode", "s_pos_item_barcode");
		mProjectionMaps.put("s_pos_item_name", "s_pos_item_name");

		mProjectionMaps.put("pos_item_ytd_amt", "pos_item_ytd_amt");
		mProjectionMaps.put("pos_item_ly_ytd", "pos_item_ly_ytd");
		mProjectionMaps.put("pos_item_total_ly", "pos_item_total_ly");
		mProjectionMaps.put("pos_item_diff", "pos_item_diff");

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("pos_item_report");
		qb.setProjectionMap(mProjectionMaps);
		qb.appendWhere("s_pos_item_barcode = ");
		qb.appendWhereEscapeString(String.valueOf(pos_item_barcode));

		// Only the count of rows with this barcode is used: 1 updates, 0 inserts, and more than
		// one writes nothing and returns 0.
		Cursor c = qb.query(db, null, null, null, null, null, null, null);

		double calculation = 0;

		// relative change of this year's amount against last year's YTD
		if (POS_LYYTDC != 0) {
			// Relative change as a fraction, for example YTD 150 and LY-YTD 100 give (150 - 100) /
			// 100 * 100 / 100 = 0.5. A zero LY-YTD yields 0 instead of dividing by zero.
			calculation = (POSYTDC - POS_LYYTDC) / POS_LYYTDC * 100 / 100 ;
		} else {
			calculation = 0 ;
		}

		values = new ContentValues();
		values.put("s_pos_item_barcode", pos_item_barcode);
		values.put("s_pos_item_name", s_pos_item_name);

		values.put("pos_item_ytd_amt", POSYTDC);
		values.put("pos_item_ly_ytd", POS_LYYTDC);
		values.put("pos_item_total_ly", POS_LYTOTALC);
		values.put("pos_item_diff", calculation);

		// found record then use updates otherwise use insert new
		if (c.getCount() == 1) {

			// get exist table row for building unique update condition 
			c.moveToFirst();

			// The update is keyed by barcode through a bound argument, so the cursor position is
			// not used.
			newId = db.update("pos_item_report", values, "s_pos_item_barcode=?",    
					new String[] { pos_item_barcode });

		} else {

			// Insert returns -1 on failure, and intValue keeps it as -1.
			if (c.getCount() == 0) {
				Long newId2 = db.insert("pos_item_report", null, values);
				newId = newId2.intValue();
			}

		}

		c.close();
		db.close();
		boolDbBusy = false;
		return newId;


	}

	/**
	 * Reads pos_item_report back one row per barcode, largest YTD amount first, with ties broken
	 * by the later columns.
	 */
	public Cursor getItemVol() {

		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		String uniqueKeyName = "s_pos_item_barcode";


		// When InsertReportItem has kept one row per barcode, each SUM equals that row's stored
		// value.
		String sql = 
				"SELECT *, "
						+ "SUM(pos_item_ytd_amt) AS VolYTD, "
						+ "SUM(pos_item_ly_ytd) AS YTD_LY, "
						+ "SUM(pos_item_total_ly) AS TOTAL_LY, "
						+ "SUM(pos_item_diff) AS DIFF "
						+ "FROM pos_item_report "
						+ "GROUP BY " + uniqueKeyName
						;

			// ORDER BY must follow GROUP BY, so it is appended after the grouped query.
			sql += " ORDER BY pos_item_ytd_amt DESC, pos_item_ly_ytd DESC, pos_item_total_ly DESC, pos_item_diff DESC";

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;



	}


	/**
	 * Report Sales   */
	public Cursor getPosReport() {

		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		// คาบเกี่ยวกันทุกแทนี ต้องระวัง
		String dateYTDStart2 = _Global.getToday().substring(0, 10);

		// Despite its name, dateLYStart holds getFirstDayOfYear() and opens the SaveYTD window
		// that ends today.
		String dateLYStart = _Global.getFirstDayOfYear().substring(0, 10);
		String dateLYEnd = _Global.getDayFromPast().substring(0, 10);

		String uniqueKeyName = "s_pos_head_gperson_name";

		// Per customer name over live current-org heads: SaveYTD from the first day of the year to
		// today, and two windows starting at getDayFromPast() ending at getYearFromPast() and
		// getFirstDayToLastDayFromPreviousYear().
		String sql = 
				"SELECT *, "
						+ "SUM(CASE WHEN pos_head_date_report BETWEEN '" + dateLYStart + "' AND '" + dateYTDStart2 + "' THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveYTD, "
						+ "SUM(CASE WHEN pos_head_date_report BETWEEN '" + dateLYEnd + "' AND '" + _Global.getYearFromPast().substring(0, 10) + "' THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveLY_YTD, "
						+ "SUM(CASE WHEN pos_head_date_report BETWEEN '" + dateLYEnd + "' AND '" + _Global.getFirstDayToLastDayFromPreviousYear().substring(0, 10) + "' THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveTOTAL_LY "
						+ "FROM pos_head "
						+ "WHERE s_addchgdelcancel = " + "\"\"" + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\""
						+ " GROUP BY " + uniqueKeyName
						;


		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;


	}



	/**
	 * ประมวลผลรายการสินค้า
	 */
	public Cursor getLastSPriceByProd() {

		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		// All live heads of the current org, oldest date first and then by head number.
		String sql = "SELECT * FROM pos_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" ORDER BY s_docdate ASC , s_pos_head_inumber ASC";

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;


	}

	/**
	 * Per customer name, sums live current-org earned amount between getDayFromPast2() and
	 * getYearFromPast2().
	 */
	public Cursor getLY2() {

		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		String sql = "";

		// The second BETWEEN bound is followed directly by AND conditions; SQLite binds BETWEEN's
		// own AND first, so the date range stays intact.
		sql = "SELECT *, SUM (s_pos_head_total_earned_amt)AS Total_YTD FROM pos_head WHERE s_docdate BETWEEN " 
				+ "\""+_Global.getDayFromPast2() + "\""
				+ " AND " + "\"" + _Global.getYearFromPast2() + "\"" + 
				" AND s_addchgdelcancel = \"\" AND s_orgcode = \"" 
				+ _Global.getOrgCode() 
				+ "\" GROUP BY s_pos_head_gperson_name ORDER BY s_docdate";

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return  cursor;

	}



	/**
	 * d is placed into ORDER BY as it is, so it must be a column name of pos_cus_sort. dateLYStart
	 * and dateYTDEnd are not used in the query.
	 */
	public Cursor SaleByCusSort(String d, boolean desc) {

		String sort = "";
		String sql = "";

		String dateLYStart = _Global.getDayFromPast().substring(0, 10);
		String dateYTDEnd = _Global.getYearFromPast().substring(0, 10); 

		// desc true sorts descending, otherwise ascending.
		if(desc == true)
		{
			sort = " DESC ";
		} else {
			sort = " ASC ";
		}

		// d is the column to sort by
		sql = "SELECT * FROM pos_cus_sort" + " ORDER BY " + d + sort;

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		// This method never touches boolDbBusy, so it can run while a flagged query is in
		// progress.
		cursor.moveToFirst();
		db.close();

		return  cursor;

	}



	/**
	 * Upserts one pos_cus_sort row per customer name with the given totals and difference, which
	 * SaleByCusSort later reads back sorted. Returns the new row id or update count, or 0 when
	 * several rows share the name.
	 */
	public long InsertPosReport(String s_pos_head_gperson_name, 
			double POSYTDC, double POS_LYYTDC, double POS_LYTOTALC, double POSDiffC) {

		boolDbBusy = true;
		SQLiteDatabase db = getWritableDatabase(); // Database

		ContentValues values;
		int newId = 0;

		HashMap<String, String> mProjectionMaps = new HashMap<String, String>();
		mProjectionMaps.put("s_pos_head_gperson_name", "s_pos_head_gperson_name");
		mProjectionMaps.put("pos_ytd_amt", "pos_ytd_amt");
		mProjectionMaps.put("pos_ly_ltd", "pos_ly_ltd");
		mProjectionMaps.put("pos_total_ly", "pos_total_ly");
		mProjectionMaps.put("pos_diff", "pos_diff");

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("pos_cus_sort");
		qb.setProjectionMap(mProjectionMaps);
		qb.appendWhere("s_pos_head_gperson_name = ");
		qb.appendWhereEscapeString(String.valueOf(s_pos_head_gperson_name));

		// The result is used only for its row count.
		Cursor c = qb.query(db, null, null, null, null, null, null, null);

		values = new ContentValues();
		values.put("s_pos_head_gperson_name", s_pos_head_gperson_name);
		values.put("pos_ytd_amt", POSYTDC);
		values.put("pos_ly_ltd", POS_LYYTDC);
		values.put("pos_total_ly", POS_LYTOTALC);
		values.put("pos_diff", POSDiffC);

		// found record then use updates otherwise use insert new
		if (c.getCount() == 1) {

			// get exist table row for building unique update condition 
			c.moveToFirst();

			newId = db.update("pos_cus_sort", values, "s_pos_head_gperson_name=?",    
					new String[] { s_pos_head_gperson_name });

		} else {

			// No row with this name yet, so a new one is inserted and its id returned.
			if (c.getCount() == 0) {
				Long newId2 = db.insert("pos_cus_sort", null, values);
				newId = newId2.intValue();
			}

		}

		c.close();
		db.close();
		boolDbBusy = false;
		return newId;


	}

    /**
     * Returns the pos_item rows for one barcode, positioned on the last row returned.
     */
    public Cursor getPosItem(String v) {

		while(boolDbBusy)

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		boolDbBusy = true;

		// คาบเกี่ยวกันทุกแทนี ต้องระวัง
		String dateYTDStart = _Global.getToday().substring(0, 10);

		String dateLYStart = _Global.getDayFromPast2().substring(0, 10);

		String sql = "";

		// No ORDER BY is given, so "last" means last in the order SQLite returns the rows.
		sql = " SELECT * FROM pos_item WHERE s_pos_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(v));

		SQLiteDatabase db = getReadableDatabase(); // Database

		Cursor cursor = db.rawQuery(
				sql, 
				null
				);

		// moveToLast returns false on an empty result, leaving no current row.
		cursor.moveToLast();
		db.close();

		boolDbBusy = false;
		return  cursor;

	}

}
