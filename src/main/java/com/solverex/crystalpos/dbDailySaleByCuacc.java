/*
 * Stores report results as head rows (report_head) and item rows (s_report_data) in the file
 * crytalreport_bycuacc, and reads them back by report code, organisation and source. A version
 * change runs onUpgrade, which copies both tables into tb_backup1 and tb_backup2, drops the
 * originals and calls onCreate. onCreate recreates the tables, moves the backed-up rows in and
 * drops the backups, so rows survive a schema change as long as their columns are still listed.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbDailySaleByCuacc extends dbKlass {

	Context ctx;

	private static final String DATABASE_NAME = "crytalreport_bycuacc";
	/**
	 * Any raise of this value runs onUpgrade, whose steps do not depend on the old or new version
	 * number.
	 */
	private static final int DATABASE_VERSION = 4;

    /**
     * Sharing these names with the other helpers is harmless, because DATABASE_NAME gives this
     * class its own file. onCreate leaves neither table behind.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";

	/**
	 * onCreate and onUpgrade read the inherited names set here. The queries and resetTables use
	 * the same table names as literals, so both must change together.
	 */
	public dbDailySaleByCuacc(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		this.ctx = ctx;
        strTableName = "report_head";
        strFK = "s_report_code";
        strItemList = new String[]{"s_report_data"};
        strCommonTableName = "report_org_sale_by_cuacc";
		strTableType = "report";
	}

	/**
	 * Serves both first creation and the end of an upgrade. Each table is created before its
	 * backup is read, and the copy is skipped when no backup is present, as on a fresh file.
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

					// removeColNotUse is applied to each row. If insert still rejects it, -1 comes
					// back without an exception, and that row is skipped.
					db.insert(strTableName, null,removeColNotUse(cv));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}


        // Create Report Item
		db.execSQL("CREATE TABLE "
					+ "s_report_data" + "(" + getAllColumnItem());

		// The item backup has the same columns as the new item table, since both are built from
		// getAllColumnItem, so rows copy across unchanged.
		if(_gb.isTableExists(db,TB_BACKUP2)){
			// transfer to new format item
			Cursor cursor2 = db.query(TB_BACKUP2, null, null, null, null, null, null);
			if (cursor2.moveToFirst()) {
				do {
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor2, cv);

					db.insert("s_report_data", null, cv);
				} while (cursor2.moveToNext());
			}
			cursor2.close();

		}

		// Dropped only after both copies, so a later onCreate on this file finds nothing to copy.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1 );
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2 );

	}

	/**
	 * The steps must keep this order: both backups are filled before the live tables are dropped,
	 * and the drops come before onCreate, whose CREATE TABLE statements have no IF NOT EXISTS.
	 * SQLiteOpenHelper runs this in a transaction, so a failure leaves the old tables untouched.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {

		// Create backup table for head
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1 );
        // Built from the current getAllColumnHead, so head rows enter the new layout here, after
        // cutColumn.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType,
                strCommonTableName)
                + getAllColumnHead());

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
			Cursor cursor2 = db.query("s_report_data", null, null, null, null, null, null);
			if (cursor2.moveToFirst()) {
				do {
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor2, cv);

					// Item rows are copied without filtering. A column absent from
					// getAllColumnItem makes insert return -1 for that row. For rows sharing an
					// s_gid, only the first is kept, because s_gid is UNIQUE.
					db.insert(TB_BACKUP2, null, cv);
				} while (cursor2.moveToNext());
			}
			cursor2.close();
		}

		// Drop current tables
		db.execSQL("DROP TABLE IF EXISTS " + strTableName);
		db.execSQL("DROP TABLE IF EXISTS " + "s_report_data");

		// Create Table after update version code
		onCreate(db);
		
	}

    /**
     * Ends with the _id key and the closing parenthesis, so whatever is placed before it must open
     * the column list.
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

                        + " , " + "s_report_source" + " TEXT"
                        + " , " + _Global.GenCreateDbTailColumn()
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
	
	/**
	 * Each column is TEXT, so values such as s_qty or s_netamt compare as strings in SQL, where
	 * "9" compares greater than "10".
	 */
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
	 * Deletes every row of both tables and closes the database. The tables stay, and the next
	 * getWritableDatabase call reopens the file.
	 */
	public void resetTables(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("report_head", null, null);
		db.delete("s_report_data", null, null);
		db.close();
	}

	/**
	 * Returns at most one head row: among rows matching the code, organisation (case-insensitive)
	 * and source, the one whose s_report_at_time is greatest as text. There is no s_cuacc
	 * condition, so rows of any account match. A null in any of the three bound values throws
	 * IllegalArgumentException.
	 */
	public Cursor getReportHeadByCode(String reportcode, String reportSource) {
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor result = db.query(
				"report_head", null,
				"s_report_code = ? AND "
						+ "s_orgcode =? COLLATE NOCASE AND "
						+ "s_report_source =? ",
                new String[] {
						reportcode,
						_Global.getOrgCode(),
						reportSource
                },
                null, null, "s_report_at_time DESC","1");
		return result;
	}

	/**
	 * All matching item rows across accounts, unsorted. The caller must close the cursor.
	 */
	public Cursor getReportItemByCode(String reportcode, String reportSource) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor result = db.query(
				"s_report_data", null,
				"s_report_code = ? AND "
						+ "s_orgcode =? COLLATE NOCASE AND "
						+ "s_report_source =? ",
                new String[] {
						reportcode,
						_Global.getOrgCode(),
						reportSource
                },
                null, null, null );
		return result;
	}
}
