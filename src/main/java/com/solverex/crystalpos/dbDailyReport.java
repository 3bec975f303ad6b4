/*
 * Keeps report results in a local SQLite file as head rows (report_head) and item rows
 * (s_report_data), and reads them back by report code, organisation, account and source. A version
 * change runs onUpgrade, which copies both tables into tb_backup1 and tb_backup2, drops them and
 * calls onCreate. onCreate then rebuilds the tables from getAllColumnHead and getAllColumnItem,
 * copies the backed-up rows in and drops the backups. The read methods return open cursors that
 * the caller closes.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbDailyReport extends dbKlass {

	Context ctx;

	private static final String DATABASE_NAME = "crytalreport";
	/**
	 * Any increase runs the same full copy-and-rebuild in onUpgrade, which does not read
	 * oldVersion or newVersion.
	 */
	private static final int DATABASE_VERSION = 17;

    /**
     * These tables exist only from the start of onUpgrade to the end of onCreate. The other report
     * helpers reuse the names but open their own DATABASE_NAME files, so they do not clash.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";

	public dbDailyReport(Context ctx) {
		super(ctx,DATABASE_NAME, null, DATABASE_VERSION);
		this.ctx = ctx;
        strTableName = "report_head";
        strFK = "s_report_code";
        strItemList = new String[]{"s_report_data"};
        strCommonTableName = "report_db";      
		strTableType = "report";
	}

	/**
	 * Runs on a fresh file, where no backup exists, so both copies are skipped and the drops do
	 * nothing. It also runs at the end of onUpgrade, where the backups hold the old rows.
	 * getAllColumnHead and getAllColumnItem end with the closing parenthesis, so the text placed
	 * before each must open the column list.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
        // Create Report Head
		db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType,
                strCommonTableName)
                + getAllColumnHead());

		// transfer to new format head
		if(_gb.isTableExists(db,TB_BACKUP1)){
			Cursor cursor = db.query(TB_BACKUP1, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, cv);

					// insert returns -1 instead of throwing when a row is rejected, so a rejected
					// head row is skipped and the loop goes on with the next one.
					db.insert(strTableName, null,removeColNotUse(cv));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}


        // Create Report Item
		db.execSQL("CREATE TABLE "
					+ "s_report_data" + "(" + getAllColumnItem());

		if(_gb.isTableExists(db,TB_BACKUP2)){
			// transfer to new format item
			Cursor cursor = db.query(TB_BACKUP2, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, cv);

					// Both item tables are built from getAllColumnItem, so rows go in unchanged,
					// _id and s_gid included.
					db.insert("s_report_data", null, cv);
				} while (cursor.moveToNext());
			}
			cursor.close();

		}

		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1 );
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2 );

	}

	/**
	 * Each live table is copied before it is dropped, and both are dropped before onCreate, whose
	 * plain CREATE TABLE would fail on an existing table. SQLiteOpenHelper runs this in a
	 * transaction, so a failing statement rolls back the whole upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {

		// Create backup table for head
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1 );
        // Built with the new getAllColumnHead, so old head rows take the new layout here, after
        // cutColumn.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType,
                strCommonTableName)
                + getAllColumnHead()
		);

        // copy data to backup table before update version code
		if(_gb.isTableExists(db,strTableName)){
			Cursor cursor = db.query(strTableName, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, cv);

					db.insert(TB_BACKUP1, null,cutColumn(cv));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		// Create backup table for items
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2 );
		db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnItem());

		// copy data to backup table before update version code
		if(_gb.isTableExists(db,"s_report_data")){
			Cursor cursor = db.query("s_report_data", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, cv);

					// Old item rows go in unfiltered. A column that getAllColumnItem no longer
					// lists makes insert return -1, and that row is lost. A newly added column
					// stays null. Of rows sharing an s_gid, only the first is kept.
					db.insert(TB_BACKUP2, null, cv);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		// Drop current tables
		db.execSQL("DROP TABLE IF EXISTS " + strTableName);
		db.execSQL("DROP TABLE IF EXISTS " + "s_report_data");

		// Create Table after update version code
		onCreate(db);
		
	}

    /**
     * All columns are TEXT, so amounts and times are stored and compared as strings.
     */
    private String getAllColumnHead(){
        return
                "s_report_code" + " TEXT"
                        + " , " + "s_report_name" + " TEXT"
                        + " , " + "s_report_at_time" + " TEXT"
                        + " , " + "s_report_layout" + " TEXT"
                        + " , " + "s_report_time_request" + " TEXT"

                        + " , " + "s_report_docdate" + " TEXT"
                        + " , " + "s_report_doctime" + " TEXT"
                        + " , " + "s_report_doccode_beg" + " TEXT"
                        + " , " + "s_report_doccode_end" + " TEXT"
                        + " , " + "s_report_netamt" + " TEXT"

                        + " , " + "s_pos_head_payment_cash" + " TEXT"
                        + " , " + "s_pos_head_payment_credit" + " TEXT"
                        + " , " + "s_pos_head_deposit_total_paid_amt" + " TEXT"
                        + " , " + "s_refund_amt" + " TEXT"
                        + " , " + "s_pos_head_discount_number" + " TEXT"

                        + " , " + "s_cash_in_drawer" + " TEXT"
                        + " , " + "s_sum_amount" + " TEXT"
                        + " , " + "s_sum_disc_amount" + " TEXT"
                        + " , " + "s_sum_vat_amount" + " TEXT"
                        + " , " + "s_sum_net_amount" + " TEXT"

                        + " , " + "s_report_begdate" + " TEXT"
                        + " , " + "s_report_enddate" + " TEXT"
                        + " , " + "s_sum_cash_amount" + " TEXT"
                        + " , " + "s_sum_credit_amount" + " TEXT"

                        + " , " + "s_head_company_name" + " TEXT"
                        + " , " + "s_head_company_tax_id" + " TEXT"
                        + " , " + "s_report_source" + " TEXT"
                        + " , " + _Global.GenCreateDbTailColumn()
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

	private String getAllColumnItem(){
		return
				"s_report_code" + " TEXT"
						+ " , " + "s_gprod_barcode" + " TEXT"
						+ " , " + "s_gprod_code" + " TEXT"
						+ " , " + "s_gprod_name" + " TEXT"
						+ " , " + "s_gprod_umpurch" + " TEXT"

						// Sold
						+ " , " + "s_qty_daily" + " TEXT"
						+ " , " + "s_qty_period" + " TEXT"
						+ " , " + "s_qty_annual" + " TEXT"

						+ " , " + "s_amt_daily" + " TEXT"
						+ " , " + "s_amt_period" + " TEXT"
						+ " , " + "s_amt_annual" + " TEXT"

						// FIFO
						+ " , " + "s_in_flow_inum_from" + " TEXT"
						+ " , " + "s_real_price_org_cur" + " TEXT"

						+ " , " + "s_out_flow_inum_list" + " TEXT"
						+ " , " + "s_out_amt_fifo_org_cur" + " TEXT"
						+ " , " + "s_sum_cut_out_qty" + " TEXT"

						// Stock Amt
						+ " , " + "s_gprod_unitm" + " TEXT"
						+ " , " + "s_qty" + " TEXT"
						+ " , " + "s_doc_date" + " TEXT"
						+ " , " + "s_item_sum_net_amt" + " TEXT"

						// Head
						+ " , " + "s_code" + " TEXT"
						+ " , " + "s_begdate" + " TEXT"
						+ " , " + "s_enddate" + " TEXT"

						+ " , " + "s_cash_amt" + " TEXT" // Total_Cash_Amount
						+ " , " + "s_credit_amt" + " TEXT" // Total_Credit_Amount
						+ " , " + "s_dep_amt" + " TEXT"

						+ " , " + "s_total_sale_normal" + " TEXT"
						+ " , " + "s_total_sale_cancel" + " TEXT"
						+ " , " + "s_total_sale_deposit" + " TEXT"

						+ " , " + "s_total_disc_amt" + " TEXT"
						+ " , " + "s_total_sale_disc" + " TEXT"

						+ " , " + "s_total_doc_sale_credit" + " TEXT"
						+ " , " + "s_sale_credit_amt" + " TEXT"
						+ " , " + "s_sale_credit_disc_amt" + " TEXT"

						// Item
						+ " , " + "s_amt" + " TEXT"
						+ " , " + "s_discamt" + " TEXT"
						+ " , " + "s_vatamt" + " TEXT"
						+ " , " + "s_netamt" + " TEXT"
						+ " , " + "s_buy_head_gperson_name" + " TEXT"

						+ " , " + "s_price" + " TEXT"
						+ " , " + "s_more_desc1" + " TEXT"
						+ " , " + "s_pay_type" + " TEXT"
						+ " , " + "s_remark" + " TEXT"

						// Item[]
						+ " , " + "s_sum_cash_amount" + " TEXT"
						+ " , " + "s_sum_credit_amount" + " TEXT"
						+ " , " + "s_gprod_type" + " TEXT"
						+ " , " + "s_cost_amt" + " TEXT"

						+ " , " + "s_sale_price" + " TEXT"

						+ " , " + "s_orgcode" + " TEXT"
						+ " , " + "s_cuacc" + " TEXT"
						+ " , " + "s_company" + " TEXT"
						+ " , " + "s_docdate" + " TEXT"
						+ " , " + "s_gid" + " TEXT UNIQUE"

						+ "," + "s_report_source" + " TEXT"
						+ " , " + _Global.GenCreateDbTailColumn()
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
	}

	/**
	 * Empties both tables but keeps their schema. After the close, the next getWritableDatabase
	 * call opens the file again.
	 */
	public void resetTables(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("report_head", null, null);
		db.delete("s_report_data", null, null);
		db.close();
	}

	/**
	 * Returns at most one row: the greatest s_report_at_time among rows matching the code, the
	 * organisation code (case-insensitive), the user's email in s_cuacc (exact) and the source.
	 * That order is string order: "10:05" sorts above "09:30", but "9:30" would sort above
	 * "10:05". A null in selectionArgs throws IllegalArgumentException, so none of the four values
	 * may be null.
	 */
	public Cursor getReportHeadByCode(String reportcode, String reportSource) {
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor result = db.query(
				"report_head", null,
				"s_report_code = ? AND "
						+ "s_orgcode =? COLLATE NOCASE AND "
						+ "s_cuacc=? "
						+ " AND s_report_source =? ",
                new String[] {
						reportcode,
						_Global.getOrgCode(),
						_Global.getUserEmail(),
						reportSource
                },
                null, null, "s_report_at_time DESC","1");
		return result;
	}

	/**
	 * Same lookup without code or source: the newest head row of any report for this organisation
	 * and account.
	 */
	public Cursor getReportHeadByCode() {
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor result = db.query(
				"report_head", null,
				"s_orgcode =? COLLATE NOCASE AND "
						+ "s_cuacc=?",
                new String[] {
						_Global.getOrgCode(),
						_Global.getUserEmail()
                },
                null, null, "s_report_at_time DESC","1");
		return result;
	}

	/**
	 * All item rows of the report for this organisation, account and source, in no set order and
	 * with no limit.
	 */
	public Cursor getReportItemByCode(String reportcode, String reportSource) {

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor result = db.query(
				"s_report_data", null,
				"s_report_code = ? AND "
						+ "s_orgcode =? COLLATE NOCASE AND "
						+ "s_cuacc=? "
                        + "AND s_report_source =? ",
                new String[] {
						reportcode,
						_Global.getOrgCode(),
						_Global.getUserEmail(),
						reportSource
                },
                null, null, null);
		return result;
	}

    /**
     * filter is passed as orderBy, for example "s_gprod_name ASC". It therefore orders the rows
     * rather than narrowing them, and it goes into the SQL as text, not as a bound argument.
     */
    public Cursor getReportItemByCode(String reportcode, String filter, String reportSource) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor result = db.query(
                "s_report_data", null,
                "s_report_code = ? AND "
                        + "s_orgcode =? COLLATE NOCASE AND "
                        + "s_cuacc=? "
                        + "AND s_report_source =? ",
                new String[] {
                        reportcode,
                        _Global.getOrgCode(),
                        _Global.getUserEmail(),
                        reportSource
                },
                null, null, filter);
        return result;
    }
}
