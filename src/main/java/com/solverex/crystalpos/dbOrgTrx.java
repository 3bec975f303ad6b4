/*
 * Keeps report data in a SQLite database with a header table, report_head, and a detail table,
 * s_report_data. Both tables are read through the current organisation code from _Global. onCreate
 * builds the two tables, pulls in any rows left in tb_backup1 and tb_backup2, then drops those
 * backups. onUpgrade drops both tables and reruns onCreate. Lookups return open cursors that the
 * caller must close, and several overloads match a list of codes of the form base_suffix, filtered
 * by a report source.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbOrgTrx extends dbKlass{
	private static final String DATABASE_NAME = "crytal_org_trx";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
	 * rebuilds both report tables.
	 */
	private static final int DATABASE_VERSION = 14;

	private final String TB_BACKUP1 = "tb_backup1";
	private final String TB_BACKUP2 = "tb_backup2";

	Context ctx;

	/**
	 * The inherited fields set here feed onCreate: strTableName, strTableType and
	 * strCommonTableName go into the shared create statement for the header table, which is also
	 * where tb_backup1 rows are merged.
	 */
	public dbOrgTrx(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		ctx = context;

		strTableName = "report_head";
		strFK = "s_report_code";

		strItemList  = new String[]{"s_report_data"};

		strCommonTableName = "org_tx_data";

		strTableType = "report";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String strSQL;

		// create table header
		strSQL = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHead();
		// The statement is the shared prefix from _Global.GenCreateDbCommonString followed by the
		// header column list, whose trailing ')' ends the column definitions.
		db.execSQL(strSQL);

		//check table for merge
		boolean bTableExist = _gb.isTableExists(db, TB_BACKUP1);
		// When tb_backup1 exists, its rows are copied into the new header table one at a time, and
		// each row's values pass through removeColNotUse from dbKlass before the insert.
		if(bTableExist) {

			Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);

			if (c.moveToFirst()) {
				do {
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(c, cv);

					ContentValues cvNew = removeColNotUse(cv);
					db.insert(strTableName, null, cvNew);

				} while (c.moveToNext());
			}
			c.close();

		}

		// create table item
		strSQL = "CREATE TABLE " + "s_report_data" + "(" + getAllColumnItem();
		db.execSQL(strSQL);

		//check table for merge
		bTableExist = _gb.isTableExists(db, TB_BACKUP2);
		// Detail backup rows are inserted exactly as read, without removeColNotUse, so every
		// column in tb_backup2 has to exist in s_report_data.
		if(bTableExist){
			Cursor c = db.query(TB_BACKUP2, null, null, null, null, null, null);

			if (c.moveToFirst()) {
				do {
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(c, cv);

					db.insert("s_report_data", null, cv);

				} while (c.moveToNext());
			}
			c.close();
		}

		//clear table
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sSQL;

		// No copy of the report rows is taken here before the drops; onCreate only restores what
		// tb_backup1 and tb_backup2 already hold at that moment.
		sSQL = "DROP TABLE IF EXISTS " + strTableName;
		db.execSQL(sSQL);

		sSQL = "DROP TABLE IF EXISTS " + "s_report_data";
		db.execSQL(sSQL);

		onCreate(db);
	}

	/**
	 * Builds the header column list, all TEXT, followed by the shared tail columns from _Global
	 * and an autoincrement _id whose ')' ends the column definitions.
	 */
	private String getAllColumnHead(){

		String sql = "";
		sql += " s_report_code TEXT ";
		sql += ", s_report_name TEXT ";
		sql += ", s_report_at_time TEXT ";
		sql += ", s_report_layout TEXT ";
		sql += ", s_report_time_request TEXT ";
		sql += ", s_report_docdate TEXT ";
		sql += ", s_report_doctime TEXT ";
		sql += ", s_report_doccode_beg TEXT ";
		sql += ", s_report_doccode_end TEXT ";
		sql += ", s_report_netamt TEXT ";

		sql += " , s_pos_head_payment_cash TEXT ";
		sql += " , s_pos_head_payment_credit TEXT ";
		sql += " , s_pos_head_deposit_total_paid_amt TEXT ";
		sql += " , s_refund_amt TEXT ";
		sql += " , s_pos_head_discount_number TEXT ";
		sql += " , s_cash_in_drawer TEXT ";
		sql += " , s_sum_amount TEXT ";
		sql += " , s_sum_disc_amount TEXT ";
		sql += " , s_sum_vat_amount TEXT ";
		sql += " , s_sum_net_amount TEXT ";
		sql += " , s_report_begdate TEXT ";
		sql += " , s_report_enddate TEXT ";
		sql += " , s_sum_cash_amount TEXT ";
		sql += " , s_sum_credit_amount TEXT ";

		sql += " , s_report_months TEXT ";
		sql += " , s_head_company_name TEXT ";
		sql += " , s_head_company_tax_id TEXT ";
		sql += " , s_report_source TEXT ";

		sql += " , " + _Global.GenCreateDbTailColumn();

		sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

		return sql;
	}

	/**
	 * Builds the detail column list that onCreate places after an explicit '('. s_report_code
	 * links a detail row to its header, and s_orgcode, s_addchgdelcancel and s_report_source are
	 * the columns the lookups below filter on. Columns declared with DEFAULT take that value when
	 * an insert omits them; for example, s_gprod_type becomes '1'.
	 */
	private String getAllColumnItem(){
		String sql = "";
		sql += " s_head_inumber TEXT ";
		sql += " , s_report_code TEXT ";

		sql += " , s_head_member_barcode TEXT ";
		sql += " , s_head_gperson_code TEXT ";
		sql += " , s_head_gperson_name TEXT ";
		sql += " , s_head_gperson_branch TEXT ";
		sql += " , s_head_gperson_branch_name TEXT ";
		sql += " , s_head_gperson_taxid TEXT ";
		sql += " , head_tid TEXT ";

		sql += " , s_head_running INTEGER DEFAULT 0";

		sql += " , s_head_vat_rate TEXT DEFAULT ''";
		sql += " , s_head_vat_type TEXT ";
		sql += " , s_head_currency TEXT ";
		sql += " , s_head_vat_included TEXT ";
		sql += " , s_head_vat_amt TEXT DEFAULT ''";
		sql += " , s_head_total_earned_amt TEXT ";

		sql += " , s_head_total_paid_amt TEXT DEFAULT ''";
		sql += " , s_head_disc_amt TEXT DEFAULT ''";


		sql += " , head_month TEXT ";
		sql += " , head_year TEXT ";
		sql += " , head_date_report TEXT ";
		sql += " , s_head_payment_type TEXT ";
		sql += " , s_head_payment_cash TEXT DEFAULT ''";
		sql += " , s_head_payment_credit TEXT DEFAULT ''";

		sql += " , s_head_payment_promptpay TEXT DEFAULT ''";

		sql += " , s_head_change_amt TEXT DEFAULT ''";

		sql += " , head_get_running INTEGER DEFAULT 0";

		sql += " , s_hasret TEXT ";
		sql += " , s_head_credit_card TEXT ";
		sql += " , s_head_id_card TEXT ";

		sql += " , s_head_otp_promptpay TEXT ";

		sql += " , s_head_deposit_doc TEXT ";
		sql += " , s_head_deposit_total_paid_amt TEXT ";
		sql += " , s_head_deposit_balance TEXT ";

		sql += " , s_head_deposit_vat_rate TEXT ";

		sql += " , s_head_customer_image TEXT ";
		sql += " , s_head_transfer_image TEXT ";

		sql += " , s_head_deposit_gid TEXT ";
		sql += " , s_head_so_ref_num TEXT ";
		sql += " , s_head_so_ref_gid TEXT ";

		sql += " , s_wht_rate TEXT ";
		sql += " , s_wht_amt TEXT ";
		sql += " , s_wht_tax_id TEXT ";
		sql += " , s_wht_doc TEXT ";

		sql += " , s_member_contact_id TEXT ";
		sql += " , s_member_name TEXT ";

		sql += " , s_head_qs_ref_num TEXT ";
		sql += " , s_head_qs_ref_gid TEXT ";

		sql += " , s_contact_branch TEXT ";
		sql += " , s_contact_remark TEXT ";
		sql += " , s_member_card TEXT ";

		sql += " , s_member_discount_code TEXT ";

		sql += " , s_discount_number TEXT DEFAULT ''";
		sql += " , s_discount_percent TEXT DEFAULT ''";

		sql += " , s_item_barcode TEXT ";
		sql += " , s_item_head_internal_number TEXT ";
		sql += " , s_item_code TEXT ";
		sql += " , s_item_name TEXT ";
		sql += " , s_item_currency TEXT ";
		sql += " , s_item_xsact_type TEXT ";

		sql += " , s_item_seq INTEGER DEFAULT 0";
		sql += " , s_item_qty TEXT DEFAULT ''";
		sql += " , s_item_amt TEXT DEFAULT ''";
		sql += " , s_item_price TEXT DEFAULT ''";

		sql += " , item_date_report TEXT ";
		sql += " , s_gprod_type TEXT DEFAULT '1'";
		sql += " , s_unitm_code TEXT DEFAULT ''";
		sql += " , s_unitm_name TEXT DEFAULT ''";

		sql += " , s_item_vat_included TEXT ";
		sql += " , s_item_vat_amt TEXT ";
		sql += " , s_item_vat_rate TEXT ";

		sql += " , s_more_desc1 TEXT ";

		sql += " , s_gprod_group_hashtag TEXT ";

		sql += " , s_scn_head_is_return_prod TEXT ";
		sql += " , s_scn_head_is_bill TEXT ";
		sql += " , s_scn_head_cash_or_credit TEXT ";

		sql += " , s_head_inv_ref TEXT ";
		sql += " , s_head_inv_ref_gid TEXT ";
		sql += " , s_head_inv_ref_number TEXT ";

		sql += " , s_save_timestamp_upd_edit TEXT ";
		sql += " , s_addchgdelcancel TEXT ";

		sql += " , s_orgcode TEXT ";
		sql += " , s_cuacc TEXT ";

		sql += " , s_company TEXT ";
		sql += " , s_msg_from TEXT ";
		sql += " , s_send_msg_to TEXT ";

		sql += " , s_docdate TEXT ";
		sql += " , s_ref_type TEXT ";

		sql += " , s_report_source TEXT ";

		sql += " , " + _Global.GenCreateDbTailColumn();

		sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

		return sql;
	}

	//remove all data
	public void resetTables(){
		// Deletes every row of both tables, regardless of organisation, and then closes the
		// database handle.
		SQLiteDatabase db = this.getWritableDatabase();

		db.delete("report_head", null, null);
		db.delete("s_report_data", null, null);

		db.close();
	}

	public Cursor getReportHeadByCode(String code){
		SQLiteDatabase db = this.getWritableDatabase();

		// COLLATE NOCASE binds to the s_orgcode comparison only, so the organisation match ignores
		// case while the report code must match exactly. The cursor is returned open and not yet
		// positioned.
		return db.query("report_head", null,"s_report_code = ? AND s_orgcode =? COLLATE NOCASE", new String[] {code,  _Global.getOrgCode() } , null, null, null);
	}

	public Cursor getReportItemByCode(String code){
		SQLiteDatabase db = this.getWritableDatabase();

		return db.query("s_report_data", null,"s_report_code = ? AND s_orgcode =? COLLATE NOCASE", new String[] {code,  _Global.getOrgCode() } , null, null, null);
	}

	/**
	 * Adds a report source filter and an ORDER BY clause. sOrderBy is passed straight to the
	 * query, and null leaves the row order unspecified.
	 */
	public Cursor getReportItemByCode(String code, String sOrderBy, String sSource){

		SQLiteDatabase db = this.getWritableDatabase();
		String sSql = "s_report_code = ?";
			   sSql += " AND s_orgcode =? COLLATE NOCASE ";
			   sSql += " AND s_report_source =? ";

		return db.query(
				"s_report_data",
				null,
				sSql,
				new String[] {code, _Global.getOrgCode(), sSource } ,
				null,
				null,
				sOrderBy
		);
	}

	public boolean checkReportHeadByCode(String sCode){
		SQLiteDatabase db = this.getWritableDatabase();

		String sSql = "s_report_code = ? AND s_orgcode =? COLLATE NOCASE ";
		String[] arWhere = new String[] {sCode,  _Global.getOrgCode() };

		// LIMIT 1 keeps the count at 0 or 1, which is enough to answer whether a header with this
		// code exists in the current organisation.
		Cursor c = db.query(
				"report_head",
				null,
				sSql,
				arWhere,
				null,
				null,
				null,
				String.valueOf(1)
		);

		boolean bFound = c.getCount() > 0;
		c.close();
		if(bFound){
			return  true ;
		}else{
			return  false;
		}
	}

	/**
	 * Matches headers whose code is sGetReportCode joined by an underscore to any of the given
	 * suffixes. Arguments 0 and 1 are the organisation code and the source, and the loop fills the
	 * rest. For example, base "R" with suffixes {"A","B"} gives the clause "... AND (s_report_code
	 * = ? OR s_report_code = ? )" with arguments [org, source, "R_A", "R_B"].
	 */
	public Cursor getReportHeadByCode(String sGetReportCode , String[] arAssignmentWhere, String sSource){

		SQLiteDatabase db = this.getWritableDatabase();

		String sSql = "s_orgcode =? COLLATE NOCASE  AND s_report_source =? ";
		String[] arWhere = new String[arAssignmentWhere.length + 2];
		arWhere[0] = _Global.getOrgCode();
		arWhere[1] = sSource;

		for(int inx = 0; inx < arAssignmentWhere.length; inx++){
			if(inx == 0){
				sSql += " AND (s_report_code = ? ";
			}else{
				sSql += " OR s_report_code = ? ";
			}
			arWhere[inx + 2] = sGetReportCode + "_" + arAssignmentWhere[inx];
		}
		// Closes the group that the first loop pass opened with "AND (".
		sSql += ")";

		return db.query(
				"report_head",
				null,
				sSql,
				arWhere,
				null,
				null,
				null
		);
	}


	/**
	 * Builds its code list in the same way as the header overload; the offset of 2 keeps the
	 * organisation and source arguments ahead of the codes.
	 */
	public Cursor getReportItemByCode(String sGetReportCode , String[] arAssignmentWhere, String sOrderBy, String sSource){

		SQLiteDatabase db = this.getWritableDatabase();

		String sSql = "s_orgcode =? COLLATE NOCASE";
			   // Cancelled rows are left out. Because a != comparison with NULL is never true in
			   // SQL, rows whose s_addchgdelcancel is NULL are left out as well.
			   sSql += " AND s_addchgdelcancel != 'cancel' AND s_report_source =? ";
		String[] arWhere = new String[arAssignmentWhere.length + 2];

		arWhere[0] = _Global.getOrgCode();
		arWhere[1] = sSource;

		for(int inx = 0; inx < arAssignmentWhere.length; inx++){
			if(inx == 0){
				sSql += " AND (s_report_code = ? ";
			}else{
				sSql += " OR s_report_code = ? ";
			}
			arWhere[inx + 2] = sGetReportCode + "_" + arAssignmentWhere[inx];
		}
		sSql += ")";

		return db.query(
				"s_report_data",
				null,
				sSql,
				arWhere,
				null,
				null,
				sOrderBy
		);
	}


}
