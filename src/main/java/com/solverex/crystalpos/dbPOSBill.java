/*
 * Keeps the point-of-sale bill data in SQLite. There is a permanent header table, plus item and
 * payment tables keyed by the bill number, and a temp copy of each that holds a bill while it is
 * built or opened. onUpgrade copies the three permanent tables into backup tables, drops all six
 * and calls onCreate, which rebuilds the schema and reloads the backups, so the column builders
 * feed both paths. Temp rows carry my_pos_lay_new_or_view, blank for the bill in progress and "V"
 * for one opened to view, and most temp lookups also filter by _Global's org code. Several report
 * and header reads wait on the shared boolDbBusy flag before querying.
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

public class dbPOSBill extends dbKlass {
	/**
	 * Backup table names. onUpgrade fills them with copies of the head, item and payment rows, and
	 * onCreate reads them back into the rebuilt tables.
	 */
	private final String TB_BACKUP1 = "tb_backup1";
	private final String TB_BACKUP2 = "tb_backup2";
	private final String TB_BACKUP5 = "tb_backup5";
	private static final String DATABASE_NAME = "crytalpos_pos_bill";
	/**
	 * Schema version passed to the superclass. The rebuild itself is done by onUpgrade below.
	 */
	private static final int DATABASE_VERSION = 18;
	Context ctx;

	/**
	 * Sets the inherited table settings. pos_lay_head is the main table, pos_lay_item and
	 * pos_lay_item_payment are the child tables, and the item-to-head key column is named.
	 * strTableType and strCommonTableName are later passed to _Global's common-column builder in
	 * onCreate and onUpgrade.
	 */
	public dbPOSBill(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		this.ctx = context;
		strTableName = "pos_lay_head";
		strFK = "s_pos_lay_item_head_internal_number";
		strItemList = new String[] { "pos_lay_item", "pos_lay_item_payment" };
		strCommonTableName = "pos_lay_head";
		strTableType = "xsact";
	}

	/**
	 * Creates all six tables. Each permanent table is refilled from its backup right after it is
	 * created, when the backup exists; each backup row goes through removeColNotUse before insert.
	 * The temp tables start empty. Only tb_backup1 and tb_backup2 are dropped at the end, so
	 * tb_backup5 stays in the file until the next onUpgrade drops and recreates it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The head table is _Global's common column prefix followed by this head-specific list.
		// The list itself ends the statement with the _id key and ')'.
		String allColumnCompanyPos = getAllColumnPosHead();

		String strCreatePOS = _Global.GenCreateDbCommonString(strTableName,
				strTableType, strCommonTableName) + allColumnCompanyPos;
		db.execSQL(strCreatePOS);

		// Backup tables exist only after onUpgrade has run. On a fresh install this block is
		// skipped and the head table starts empty.
		if (_gb.isTableExists(db, TB_BACKUP1)) {
			Cursor curTb_Backup = db.query(TB_BACKUP1, null, null, null, null,
					null, null);
			// An empty backup table inserts nothing.
			if (curTb_Backup.moveToFirst()) {
				do {
					ContentValues cvData = new ContentValues();
					// Copies every column of the current backup row into cvData, keyed by column
					// name.
					DatabaseUtils.cursorRowToContentValues(curTb_Backup,
							cvData);
					ContentValues cvData2 = removeColNotUse(cvData);

					// insert returns -1 instead of throwing when a row is rejected. Such a row is
					// dropped and the loop goes on to the next one.
					db.insert(strTableName,// table name
							null,// null column hack
							cvData2);
				} while (curTb_Backup.moveToNext());
			}
			curTb_Backup.close();
		}// end ถ้ามีการทำtb_backup1

		// The temp head uses its own column list, built by getAllColumnPosHeadTemp, so it differs
		// from pos_lay_head in several columns.
		String allColumnCompanyPosTemp = getAllColumnPosHeadTemp();
		db.execSQL(_Global.GenCreateDbCommonString("pos_lay_head_temp",
				strTableType, strCommonTableName) + allColumnCompanyPosTemp);

		// The item table has no common prefix: only "CREATE TABLE name(" plus the item list, which
		// closes itself. s_gid is UNIQUE, so of two restored rows with the same gid only the first
		// is kept.
		String qryCreateTb_pos_lay_item = "CREATE TABLE " + "pos_lay_item" + "("
				+ getAllColumnPosItem();
		db.execSQL(qryCreateTb_pos_lay_item);

		if (_gb.isTableExists(db, TB_BACKUP2)) {
			Cursor curTb_Backup = db.query(TB_BACKUP2, null, null, null, null,
					null, null);
			if (curTb_Backup.moveToFirst()) {
				do {
					ContentValues cvData = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(curTb_Backup,
							cvData);
					ContentValues cvData2 = removeColNotUse(cvData);

					db.insert("pos_lay_item", // table name
							null,// null column hack
							cvData2);
				} while (curTb_Backup.moveToNext());
			}
			curTb_Backup.close();
		}// end ถ้ามีการทำtb_backup2

		// Temp items share the permanent item layout, including the UNIQUE s_gid. The AddPosItem
		// overloads never put s_gid, and SQLite lets many rows hold NULL under UNIQUE.
		String qryCreateTb_xsact_items_temp = "CREATE TABLE "
				+ "pos_lay_item_temp" + "(" + getAllColumnPosItem();
		db.execSQL(qryCreateTb_xsact_items_temp);

		// Payment rows link to their bill through s_pos_lay_item_head_internal_number, the same
		// key the item table uses.
		String qryCreatePos_lay_item_payment = "CREATE TABLE "
				+ "pos_lay_item_payment(" + getAllColumnPosPayment();
		db.execSQL(qryCreatePos_lay_item_payment);

		if (_gb.isTableExists(db, TB_BACKUP5)) {
			Cursor curTb_Backup = db.query(TB_BACKUP5, null, null, null, null,
					null, null);
			if (curTb_Backup.moveToFirst()) {
				do {
					ContentValues cvData = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(curTb_Backup,
							cvData);
					ContentValues cvData2 = removeColNotUse(cvData);

					db.insert("pos_lay_item_payment", // table name
							null,// null column hack
							cvData2);
				} while (curTb_Backup.moveToNext());
			}
			curTb_Backup.close();
		}// end ถ้ามีการทำtb_backup5

		// The payment temp table uses the same payment layout and starts empty.
		String qryCreatePos_lay_item_payment_temp = "CREATE TABLE "
				+ "pos_lay_item_payment_temp(" + getAllColumnPosPayment();
		db.execSQL(qryCreatePos_lay_item_payment_temp);

		// The backups are dropped only after every restore above has finished, so a row is never
		// left without a copy during the rebuild.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);

	}

	/**
	 * oldVersion and newVersion are not compared: every upgrade takes the same path. It copies the
	 * live head, item and payment rows into fresh backup tables, drops all live and temp tables,
	 * then calls onCreate to rebuild and refill them. Head rows go through cutColumn on the way
	 * in; item and payment rows are copied as read.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping first clears any backup left by an earlier run, such as tb_backup5, which
		// onCreate never drops.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		// create tb_backup1 and copy from table pos_lay_head
		String qryCreateTb_Backup1 = _Global.GenCreateDbCommonString(
				TB_BACKUP1, strTableType, strCommonTableName)
				+ getAllColumnPosHead();
		// The backup is built with the new head layout, not the old one. Each old row is therefore
		// shaped by cutColumn before it is inserted here.
		db.execSQL(qryCreateTb_Backup1);

		// If the live head table is missing, the backup stays empty and onCreate restores no
		// headers.
		if (_gb.isTableExists(db, strTableName)) {
			Cursor curTb_Backup = db.query(strTableName, null, null, null,
					null, null, null);
			if (curTb_Backup.moveToFirst()) {
				do {
					ContentValues cvOldData = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(curTb_Backup,
							cvOldData);
					ContentValues cvNewData = cutColumn(cvOldData);
					db.insert(TB_BACKUP1, // table name
							null,// null column hack
							cvNewData);
				} while (curTb_Backup.moveToNext());
			}
			curTb_Backup.close();
		}

		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
		// create tb_backup2 and copy from table pos_lay_item
		String qryCreateTb_Backup2 = "CREATE TABLE " + TB_BACKUP2 + "("
				+ getAllColumnPosItem();
		// tb_backup2 uses the new item layout, and old item rows are inserted with no column
		// filter. Each old column must therefore exist in the new layout, or insert returns -1 for
		// that row.
		db.execSQL(qryCreateTb_Backup2);

		if (_gb.isTableExists(db, "pos_lay_item")) {
			Cursor curTb_Backup = db.query("pos_lay_item", null, null, null,
					null, null, null);
			if (curTb_Backup.moveToFirst()) {
				do {
					ContentValues cvData = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(curTb_Backup,
							cvData);
					db.insert(TB_BACKUP2, // table name
							null,// null column hack
							cvData);
				} while (curTb_Backup.moveToNext());
			}
			curTb_Backup.close();
		}

		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
		// create tb_backup5 and copy from table pos_lay_item_payment
		String qryCreateTb_Backup5 = "CREATE TABLE " + TB_BACKUP5 + "("
				+ getAllColumnPosPayment();
		// Same copy for payments into tb_backup5. onCreate restores it but does not drop it.
		db.execSQL(qryCreateTb_Backup5);

		if (_gb.isTableExists(db, "pos_lay_item_payment")) {
			Cursor curTb_Backup = db.query("pos_lay_item_payment", null, null,
					null, null, null, null);
			if (curTb_Backup.moveToFirst()) {
				do {
					ContentValues cvData = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(curTb_Backup,
							cvData);
					db.insert(TB_BACKUP5, // table name
							null,// null column hack
							cvData);
				} while (curTb_Backup.moveToNext());
			}
			curTb_Backup.close();
		}

		// Every live and temp table goes, including any unfinished temp bill, before onCreate
		// rebuilds the schema.
		db.execSQL("DROP TABLE IF EXISTS " + strTableName);
		db.execSQL("DROP TABLE IF EXISTS " + "pos_lay_item");
		db.execSQL("DROP TABLE IF EXISTS " + "pos_lay_head_temp");
		db.execSQL("DROP TABLE IF EXISTS " + "pos_lay_item_temp");
		db.execSQL("DROP TABLE IF EXISTS " + "pos_lay_item_payment");
		db.execSQL("DROP TABLE IF EXISTS " + "pos_lay_item_payment_temp");
		onCreate(db);

	}

	/**
	 * Head-specific part of a CREATE TABLE statement. It is appended after
	 * _Global.GenCreateDbCommonString and closes the statement with the _id key and ')'.
	 * GenCreateDbTailColumn is spliced straight in before s_msg_from, so its text must end with
	 * its own separator. Most amounts are TEXT defaulting to '', which the report SUMs turn into
	 * numbers through SQLite's text-to-number conversion, where '' counts as 0.
	 */
	private String getAllColumnPosHead() {
		return "s_pos_lay_head_inumber TEXT " + "" + ", "
				+ "s_pos_lay_head_member_barcode TEXT " + "" + ", "
				+ "s_pos_lay_head_gperson_code TEXT " + "" + ", "
				+ "s_pos_lay_head_gperson_name TEXT " + "" + ", "
				+ "s_pos_lay_head_gperson_branch TEXT " + "" + ", "
				+ "s_pos_lay_head_gperson_branch_name TEXT " + "" + ", "
				+ "s_pos_lay_head_gperson_taxid TEXT " + "" + ", "
				+ "pos_lay_head_tid TEXT " + "" + ", " + "s_contact_id TEXT "
				+ "" + ", "
				+ "s_pos_lay_head_running INTEGER DEFAULT 0," // runno แยกตามเดือน
				+ "s_pos_lay_head_vat_rate TEXT DEFAULT ''" + ","
				+ "s_pos_lay_head_vat_type TEXT " + "" + ", "
				+ "s_pos_lay_head_currency TEXT " + "" + ", "
				+ "s_pos_lay_head_vat_included TEXT " + "" + ", "// 1=รวมvat แล้ว
				+ "s_pos_lay_head_vat_amt TEXT DEFAULT ''" + ","
				// แสดงยอดหลัง vat
				+ "s_pos_lay_head_total_earned_amt TEXT " + "" + ", "
				+ "s_pos_lay_head_total_paid_amt TEXT DEFAULT ''" + ","
				// ยอดที่ส่วนลด
				+ "s_pos_lay_head_disc_amt TEXT DEFAULT ''" + ","
				+ "pos_lay_head_month TEXT " + "" + ", "
				+ "pos_lay_head_year TEXT " + "" + ", "
				+ "pos_lay_head_date_report TEXT " + "" + ", "
				+ "s_pos_lay_head_payment_type TEXT " + "" + ", " // ชำระด้วยอะไร
																	// 1.cash
																	// สด 2.cc
																	// เครดิต
																	// 3 บัตรของสมาชิก
																	// 4 ค้างชำระ
																	// 5
																	// ขอช้อง
				+ "s_pos_lay_head_payment_cash TEXT DEFAULT ''" + "," + // ชำระด้วยเงินสดเท่าไร
				"s_pos_lay_head_payment_credit TEXT DEFAULT ''"
				+ ","// ชำระด้วยบัตรเครดิตเท่าไร
				+ "s_pos_lay_head_payment_promptpay TEXT DEFAULT ''" + ","// ชำระด้วยโอนเงินเท่าไร
				+ "my_pos_lay_new_or_view TEXT " + "" + ", "// "" = new , V =
																// view
				+ "s_pos_lay_head_change_amt TEXT DEFAULT ''" + ","
				+ "pos_lay_head_get_running INTEGER DEFAULT 0," // runno
																// แยกหลังเดือน
				+ "s_hasret TEXT " + "" + ", "
				+ "s_pos_lay_head_credit_card TEXT " + "" + ", "
				+ "s_pos_lay_head_id_card TEXT " + "" + ", "
				+ "s_pos_lay_head_otp_promptpay TEXT " + "" + ", "
				+ "s_pos_lay_head_gperson_qrcode TEXT " + "" + ", "
				+ "s_pos_lay_head_discount_percent TEXT DEFAULT ''" + ","
				+ "s_pos_lay_head_discount_number TEXT DEFAULT ''" + ","
				+ "s_pos_lay_head_customer_image TEXT " + "" + ", "// ภาพของลูกค้า
																	// filename
				+ "s_pos_lay_head_transfer_image TEXT " + "" + ", "// ภาพสลิป
																	// filename
				+ "s_pos_lay_head_inv_ref_number TEXT " + "" + ", "// เลขที่ใบส่งหนี้อ้างอิง
																	// สำหรับ ใบลดหนี้
				+ "s_pos_lay_head_inv_ref_gid TEXT " + "" + ", "// gid ของใบส่งหนี้
																	// อ้างอิง
																	// สำหรับ
																	// ใบลดหนี้
				+ "s_pos_lay_invoice_discount_percent TEXT " + "" + ", "// ลดหนี้
																			// ลดทั้งใบ
																			// %
				+ "s_pos_lay_invoice_discount_number TEXT " + "" + ", "// ลดหนี้
																			// ลดทั้งใบ
																			// ยอด
				+ "s_pos_lay_head_deposit_balance TEXT " + "" + ", "// ยอดเงินมัดจำ
																	// ส่วนที่ชำระ
				+ "s_pos_lay_head_deposit_total_paid_amt TEXT " + "" + ", "// ยอดเงินมัดจำ
																				// หลังหักส่วนลดท้ายบิล
				+ "s_pos_lay_head_deposit_doc TEXT " + "" + ", "// เอกสารมัดจำ
																	// สำหรับ
																	// ใบลดหนี้
				+ "s_pos_lay_head_deposit_gid TEXT " + "" + ", "// gid เอกสารมัดจำ
																	// สำหรับ ใบลดหนี้
				+ "s_pos_lay_head_deposit_vat_rate TEXT " + "" + ", " + // rate
																			// vat
																			// เอกสารมัดจำ
																			// สำหรับ
																			// ใบลดหนี้
				"s_wht_rate TEXT " + "" + ", " + "s_wht_amt TEXT " + "" + ", "
				+ "s_wht_total_earned_amt TEXT " + "" + ", "
				+ "s_wht_before_discount TEXT " + "" + ", "
				+ "s_wht_dc_percent TEXT " + "" + ", "
				+ "s_wht_dc_number TEXT " + "" + ", "
				+ "s_pos_lay_head_scn_ref TEXT " + "" + ", " // invoice number
																// bill online
				+ "xsact_suffix TEXT " + "" + ", " + _Global.GenCreateDbTailColumn() + "s_msg_from TEXT "
				+ "" + ", " + "s_send_msg_to TEXT " + "" + ", " + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
	}

	/**
	 * Item columns used by pos_lay_item, pos_lay_item_temp and tb_backup2, so one change here
	 * reaches all three tables. The caller supplies "CREATE TABLE name(" and this string ends with
	 * ')'. The tail columns from _Global sit directly before "_id", so they must end with a
	 * separator. s_gprod_type defaults to '1'; the code-aware AddPosItem overloads override it
	 * only with a non-empty gprod.
	 */
	private String getAllColumnPosItem() {
		return "s_pos_lay_item_barcode TEXT " + "" + ", "
				+ "s_pos_lay_item_head_internal_number TEXT " + "" + ", "
				+ "s_pos_lay_item_code TEXT " + "" + ", "
				+ "s_pos_lay_item_name TEXT " + "" + ", " +
				"s_pos_lay_item_currency TEXT " + "" + ", "
				+ "s_pos_lay_item_xsact_type TEXT " + "" + ", " // 01 POS ,
																// 02 ทำบิลสินค้าทันที
				+ "s_pos_lay_item_seq INTEGER DEFAULT 0" // ลำดับสินค้า
																// กรณีเป็น 0 คือ
																// insert เอง
																// ได้มาจาก
																// barcode
				+ "," + "s_pos_lay_item_qty TEXT DEFAULT ''" + ","
				+ "s_pos_lay_item_amt TEXT DEFAULT ''" + "," + // แสดงยอดหลัง
																// disc
				"s_pos_lay_item_price TEXT DEFAULT ''" + "," + // price/qty
				"pos_lay_item_date_report TEXT " + "" + ", "
				+ "s_gprod_type TEXT DEFAULT '1'" + ", " + // 1 = สินค้า 2 =
															// บริการ
				"s_unitm_code TEXT DEFAULT ''" + "," + "s_unitm_name TEXT DEFAULT ''" + ","
				+ "my_pos_lay_new_or_view TEXT " + "" + ", " // "" = new , V =
																// view
				+ "s_addchgdelcancel TEXT " + "" + ", " // new add change
														// delete
				+ "s_orgcode TEXT " + "" + ", " + "s_cuacc TEXT " + "" + ", " + "s_company TEXT " + "" + ", "
				+ "s_msg_from TEXT " + "" + ", "
				+ "s_send_msg_to TEXT " + "" + ", "
				+ "s_docdate TEXT " + "" + ", "
				+ "s_gid TEXT " + "UNIQUE" + ","
				+ "xsact_suffix TEXT " + "" + ", " + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
	}

	/**
	 * Payment columns used by pos_lay_item_payment, its temp table and tb_backup5. As in the item
	 * list, the _Global tail text is followed directly by "_id".
	 */
	private String getAllColumnPosPayment() {
		return "s_pos_lay_item_head_internal_number TEXT " + "" + ", "
				+ "my_pos_lay_new_or_view TEXT " + "" + ", " // "" = new , V =
																// view
				+ "s_pos_lay_payment_amt TEXT " + "" + ", "
				+ "s_pos_lay_payment_card_number TEXT " + "" + ", "
				+ "s_pos_lay_payment_type TEXT " + "" + ", "// 1.cash สด 2.cc
															// เครดิต 3 บัตรของสมาชิก
															// 4 ค้างชำระ 5 ขอช้อง
				+ "s_pos_bill_payment_acc_no TEXT " + "" + ", "
				+ "s_pos_bill_payment_acc_ref TEXT " + "" + ", "
				+ "s_addchgdelcancel TEXT " + "" + ", " // new add change delete
				+ "s_orgcode TEXT " + "" + ", " + "s_cuacc TEXT " + "" + ", "
				+ "s_company TEXT " + "" + ", "
				+ "s_msg_from TEXT " + "" + ", "
				+ "s_send_msg_to TEXT " + "" + ", " + "s_gid TEXT "+"UNIQUE"+","
				+ _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
	}

	/**
	 * Returns the next running number for a bill. It takes the one head row with the highest
	 * s_pos_lay_head_inumber among the current company, org (case-insensitive) and user, book
	 * "@"+BookCode, the given xsact_suffix, and numbers starting with prefix. The result is that
	 * row's pos_lay_head_get_running plus 1, or 1 when nothing matches. Example: prefix "P" and a
	 * top row with running 57 gives 58.
	 */
	public int getXsactRunning(String prefix, String BookCode, String SuffixTable) {
		String bookcode = "@" + BookCode;

		int running = 1;

		SQLiteDatabase db = getReadableDatabase();

		// The order is on the invoice number as text, so the top row is the numerically highest
		// only when numbers share a width: "P9" sorts above "P10". A % or _ inside prefix acts as
		// a LIKE wildcard.
		Cursor cursor = db.query(strTableName, null,
				"xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND " + "s_book =? AND s_cuacc =? AND s_pos_lay_head_inumber like ?",
				new String[] { SuffixTable, _Global.getCompanyCode(), _Global.getOrgCode(), bookcode, _Global.getUserEmail(),
						prefix + "%" }, null, null, "s_pos_lay_head_inumber DESC", "1");
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			running = cursor.getInt(cursor.getColumnIndex("pos_lay_head_get_running")) + 1;
		}

		cursor.close();
		db.close();

		return running;
	}

	int getXsactRunning() {

		int Res = 1;

		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.query(strTableName, // table name
				null, "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ", // where
				new String[] { _Global.getCompanyCode(), _Global.getOrgCode(), "@02",
						_Global.getUserEmail() }, // whereArgs
				null, null, "s_pos_lay_head_inumber DESC");

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			Res = cursor.getInt(cursor.getColumnIndex("pos_lay_head_get_running")) + 1;
		}

		cursor.close();
		return Res;
	}

	/**
	 * Orders by pos_lay_head_get_running itself, an INTEGER column. The result is therefore the
	 * largest running among matching rows plus 1, however the invoice numbers sort. There is no
	 * suffix filter, unlike the three-argument overload.
	 */
	public int getXsactRunning(String prefix, String BookCode) {
		String bookcode = "@" + BookCode;
		int running = 1;

		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.query(strTableName, null,
				"s_company =? AND s_orgcode =? COLLATE NOCASE AND " + "s_book =? AND s_cuacc =? AND s_pos_lay_head_inumber like ?",
				new String[] { _Global.getCompanyCode(), _Global.getOrgCode(), bookcode, _Global.getUserEmail(),
						prefix + "%" }, null, null, "pos_lay_head_get_running DESC");
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			running = cursor.getInt(cursor.getColumnIndex("pos_lay_head_get_running")) + 1;
		}

		cursor.close();
		return running;
	}

	/**
	 * Pages through saved heads of the current org and user, newest s_docdate first, then highest
	 * s_pos_lay_head_running. The limit string is "position , row", which SQLite reads as offset
	 * then count. Example: position 20 and row 10 return the 21st to 30th rows.
	 */
	public Cursor getPosHead(int row, int position, String PosCode) {
		// Polls once a second until no other caller holds boolDbBusy, then claims it. The flag is
		// cleared before returning, so it covers only the query, not the caller's use of the
		// cursor.
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);// 1second
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		if (row > 0) {
			Integer rowss = Integer.valueOf(row);
			String RowCount = rowss.toString().trim();
		}
		if (position > 0) {
			Integer positions = Integer.valueOf(position);
			String position2 = positions.toString().trim();
		}
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(strTableName, // table name
				null, "s_orgcode =? COLLATE NOCASE " + " AND s_cuacc =? COLLATE NOCASE ", // where
				new String[] { _Global.getOrgCode(), _Global.getUserEmail() }, // where
				null, // handle having
				null, // handle groupby
				"s_docdate " + "DESC , " + "s_pos_lay_head_running " + "DESC ", (Integer.valueOf(position)).toString().trim()
						+ " , " + ((Integer.valueOf(row)).toString()).trim());

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return cursor;
	}

	/**
	 * Lists every head in the org whose s_docdate lies between sql1 and sql2, both ends included,
	 * ordered by date then invoice number. Dates compare as stored text, so both bounds must use
	 * s_docdate's own format. There is no user or cancel filter here.
	 */
	public Cursor getPosReport(String sql1, String sql2) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);// 1second
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.query(strTableName,
				null,
				"s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ",
				new String[] { _Global.getOrgCode(),sql1 ,sql2 },
				null, null,
				"s_docdate ASC , s_pos_lay_head_inumber ASC");

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return cursor;
	}

	/**
	 * One-row summary for a single s_docdate. It returns the count of invoice numbers, total
	 * earned, cash paid, and credit plus PromptPay as TotalPayOther. Only rows with a blank
	 * s_addchgdelcancel count, so bills set to "cancel" by CancelPos or "close" by ClosePos drop
	 * out, and so does a row whose status is NULL. With no matching rows the count is 0 and the
	 * sums are NULL.
	 */
	public Cursor getPosReportTotal(String sql1) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);// 1second
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		String query = 
				"SELECT COUNT(s_pos_lay_head_inumber) AS CountTotal, SUM(s_pos_lay_head_total_earned_amt) AS Total, "
				+"SUM(s_pos_lay_head_payment_cash) AS TotalPayCash, SUM(s_pos_lay_head_payment_credit+s_pos_lay_head_payment_promptpay) AS TotalPayOther "
		+"FROM pos_lay_head "
		+"WHERE s_addchgdelcancel = \""+""+"\" "
		+"AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE "
		+" AND s_docdate = "+DatabaseUtils.sqlEscapeString(String.valueOf(sql1));
		
		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.rawQuery(query,null);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return cursor;
	}
	
	/**
	 * Same totals for bills marked "cancel" on one date, with the columns aliased for void counts.
	 */
	public Cursor getPosReportTotalVoid(String sql1) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);// 1second
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		// Status must equal "cancel" exactly. Closed bills therefore appear in neither this total
		// nor the daily total.
		String query = 
				"SELECT COUNT(s_pos_lay_head_inumber) AS CountTotalVoid, SUM(s_pos_lay_head_total_earned_amt) AS TotalVoid, "
				+ " SUM(s_pos_lay_head_payment_cash) AS TotalPayCash, SUM(s_pos_lay_head_payment_credit+s_pos_lay_head_payment_promptpay) AS TotalPayOther "
		+"FROM pos_lay_head "
		+"WHERE s_addchgdelcancel = \""+"cancel"+"\" "
		+"AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE "
		+" AND s_docdate "+"= "+DatabaseUtils.sqlEscapeString(String.valueOf(sql1));
		
		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.rawQuery(query,null);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return cursor;
	}
	
	/**
	 * All-time totals of bills marked "cancel" for the org. Unlike the daily version, there is no cash
	 * sum.
	 */
	public Cursor getPosReportGrandTotalVoid() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);// 1second
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		// No date filter, so every cancelled bill ever saved in the org is counted.
		String query = 
				"SELECT COUNT(s_pos_lay_head_inumber) AS CountTotalVoid, SUM(s_pos_lay_head_total_earned_amt) AS TotalVoid, "
				+ " SUM(s_pos_lay_head_payment_credit+s_pos_lay_head_payment_promptpay) AS TotalPayOther "
		+"FROM pos_lay_head "
		+"WHERE s_addchgdelcancel = \""+"cancel"+"\" "
		+"AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE ";
		
		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.rawQuery(query,null);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return cursor;
	}
	
	/**
	 * All-time version of getPosReportTotal, over rows with blank status. The cash sum is aliased
	 * TotalPay here rather than TotalPayCash, so callers reading by column name need the matching
	 * alias.
	 */
	public Cursor getPosReportGrandTotal() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);// 1second
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		String query =
				"SELECT COUNT(s_pos_lay_head_inumber) AS CountTotal, SUM(s_pos_lay_head_total_earned_amt) AS Total, "
				+" SUM(s_pos_lay_head_payment_cash) AS TotalPay, SUM(s_pos_lay_head_payment_credit+s_pos_lay_head_payment_promptpay) AS TotalPayOther "
		+"FROM pos_lay_head "
		+"WHERE s_addchgdelcancel = \""+""+"\" "
		+"AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE ";
		
		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.rawQuery(query,null);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return cursor;
	}

	/**
	 * Saves a finished bill header. When the user email or the org code is empty it does nothing
	 * and returns 0. Otherwise it stamps owner, bill number, send status, mark and a new gid onto
	 * the caller's cv, passes it through PleaseUploadToCloud, and inserts or updates depending on
	 * whether the bill number already exists in the org. The result is the new rowid (-1 on a
	 * failed insert) or the number of rows updated.
	 */
	long InsertPosHead(String sno, ContentValues cv) {
		long returnValue = 0;
		String cuacc = _Global.getUserEmail();
		String orgcode = _Global.getOrgCode();
		if (!cuacc.isEmpty() && !orgcode.isEmpty()) {
			boolDbBusy = true;

			SQLiteDatabase db = getWritableDatabase();

			// Matches on s_code_inumber. Every save sets it and s_pos_lay_head_inumber to sno, so
			// both columns hold the bill number.
			String candoString = "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ";
			String[] where = { sno, _Global.getOrgCode() };

			Cursor cursor = db.query(strTableName, null, candoString, where,
					null, null, null);
			int NumRecord = cursor.getCount();

			// These puts change the cv passed in, so the caller sees the stamped values
			// afterwards.
			cv.put("s_cuacc", cuacc);
			cv.put("s_orgcode", orgcode);
			cv.put("s_company", _Global.getCompanyCode());
			cv.put("s_teamcode", _Global.getTeamCode());
			cv.put("s_code_inumber", sno);
			cv.put("s_pos_lay_head_inumber", sno);
			// send_status "20" and mark "C" are written on every save; getPosByID and getPosByGID
			// read send_status back. An update also gets a newly generated s_gid.
			cv.put("send_status", "20");
			cv.put("mark", "C");
			cv.put("s_gid", _Global.getGID("xsact"));
			cv.put("s_save_timestamp_upd_edit",
					_Global.CurrentDbDate(0, 0, 0));
			
			// The row written is whatever PleaseUploadToCloud returns. s_save_milisec is added
			// after that call, so this timestamp is always part of the saved row.
			ContentValues cv2 = PleaseUploadToCloud(cv);
			cv2.put("s_save_milisec", System.currentTimeMillis());

			// An update rewrites every row that matched the lookup, not just one.
			if (NumRecord == 0) {
				// insert
				returnValue = db.insert(strTableName, // table

						null, // nullColumnHack
						cv2);// c
			} else {
				// update
				returnValue = db.update(strTableName, // table
						cv2, // column/value
						candoString, where); // selections
			}

			db.close();
			cursor.close();

			// Runs on both the insert and the update path, once the row is written.
			AfterSaveTransaction();

			boolDbBusy = false;
		}
		return returnValue;
	}

	/**
	 * Inserts one permanent item row, linked to its head by s_pos_lay_item_head_internal_number =
	 * sno and stamped with s_save_milisec. It returns the rowid cast to int, or -1 when insert
	 * fails, for example on a repeated s_gid. It never updates, so saving a bill's items again
	 * adds new rows unless the old ones are first removed through resetItemTables or
	 * deleteItemByHeaderKey.
	 */
	public int AddItemsInDb(String sno, ContentValues cv) {

		SQLiteDatabase db = this.getWritableDatabase();// อ่าน,เขียน ได้

		cv.put("s_save_milisec", System.currentTimeMillis());
		cv.put("s_pos_lay_item_head_internal_number", sno);
		int addNumber = (int) db.insert("pos_lay_item", null, cv);// item หลัก
		return addNumber;
	}

	/**
	 * Items of one saved bill in the org, case-insensitive on the org. There is no ORDER BY, so
	 * rows come in whatever order SQLite returns them.
	 */
	public Cursor getPosViewItems(String sno) {

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("pos_lay_item", null,
				"s_pos_lay_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ",
				new String[] { sno, _Global.getOrgCode() }, null,
				null, null,// handle
															// groupBy
				null);

		cursor.moveToFirst();
		db.close();
		return cursor;

	}
	
	/**
	 * Header rows of one saved bill, matched by invoice number in the org, without waiting on
	 * boolDbBusy.
	 */
	Cursor getPosViewHead(String sno) {

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(strTableName, null,
				"s_pos_lay_head_inumber =? AND s_orgcode =? COLLATE NOCASE ",
				new String[] { sno, _Global.getOrgCode() }, null,
				null, null,// handle
															// groupBy
				null);

		cursor.moveToFirst();
		db.close();
		return cursor;

	}

	/**
	 * Upserts a header received from the cloud, where sno is the s_gid to match. Exactly one
	 * match: that row is updated by _id. No match: cv is inserted. Several matches: nothing is
	 * written. cv is stored exactly as given, with none of InsertPosHead's stamping. Returns rows
	 * updated, the new rowid, or 0 when skipped or when user or org is empty.
	 */
	private int SavePosFromCloud(String sno, ContentValues cv) {
		int returnValue = 0;
		String cuacc = _Global.getUserEmail();
		String orgcode = _Global.getOrgCode();
		if (!cuacc.isEmpty() && !orgcode.isEmpty()) {
			boolDbBusy = true;

			SQLiteDatabase db = getWritableDatabase();

			Cursor cursor;

			// With this projection map and a null projection, the builder returns only s_gid and
			// _id, the two columns read below.
			HashMap<String, String> mapColumns = new HashMap<String, String>();
			mapColumns.put("s_gid", "s_gid");
			mapColumns.put("_id", "_id");

			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables("pos_lay_head");
			builder.setProjectionMap(mapColumns); // PRE-REQ
			builder.appendWhere("s_gid = " + DatabaseUtils.sqlEscapeString(String.valueOf(sno)));
			cursor = builder.query(db, null, null, null, null, null, null, null);

			int NumRecord = cursor.getCount();

			if (NumRecord == 1) {
				// update
				cursor.moveToFirst();
				int iRowId = cursor
						.getInt(cursor.getColumnIndex("_id"));
				returnValue = db.update("pos_lay_head", // table
						cv, // column/value
						"_id=?", // selections
						new String[] { Integer.toString(iRowId) });
			} else if (NumRecord == 0) {
				// insert
				returnValue = (int) db.insert("pos_lay_head", // table
						null, // nullColumnHack
						cv);
			}

			db.close();
			cursor.close();

			boolDbBusy = false;
		}
		return returnValue;
	}

	/**
	 * Removes every permanent item of one bill in the org before the items are saved again.
	 * Payments are left untouched.
	 */
	public void resetItemTables(String sno) {

		SQLiteDatabase db = getWritableDatabase();
		// ลบรายการสินค้า
		db.delete("pos_lay_item",
				"s_orgcode =? COLLATE NOCASE AND s_pos_lay_item_head_internal_number =?",
				new String[] { _Global.getOrgCode(), sno });

		db.close();

	}

	/**
	 * Marks one saved bill as cancelled. It sets the cancel request flag, the "cancel" status that
	 * the void reports select on, and a cancel time stamp, then updates every head row with that
	 * number in the org. The org match here has no COLLATE NOCASE, so it is case-sensitive, unlike
	 * most head lookups. Items and payments are not touched.
	 */
	public void CancelPos(String sno) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("s_req_cancel", "1");
		cv.put("s_addchgdelcancel", "cancel");
		cv.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));

		// The values go through PleaseUploadToCloud like InsertPosHead's, and AfterSaveTransaction
		// runs after the update.
		ContentValues cv2 = PleaseUploadToCloud(cv);

		db.update("pos_lay_head", // table
				cv2, // column/value
				"s_pos_lay_head_inumber =? AND s_orgcode =? ", // selections
				new String[] { sno, _Global.getOrgCode() });

		AfterSaveTransaction();
		db.close();
	}
	
	/**
	 * Same flow as CancelPos with the "close" status, a closed flag and a close time stamp. A
	 * closed bill drops out of both the normal totals and the void totals.
	 */
	public void ClosePos(String sno) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("s_req_closed", "1");
		cv.put("s_addchgdelcancel", "close");
		cv.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));

		ContentValues cv2 = PleaseUploadToCloud(cv);

		db.update("pos_lay_head", // table
				cv2, // column/value
				"s_pos_lay_head_inumber =? AND s_orgcode =? ", // selections
				new String[] { sno, _Global.getOrgCode() });

		AfterSaveTransaction();
		db.close();
	}

	/**
	 * Returns send_status of the head whose _id is id. It is "" when no row matches, and null when
	 * the column itself is NULL. There is no org filter.
	 */
	public String getPosByID(String id) {
		SQLiteDatabase db = getReadableDatabase();

		String send_status = "";

		Cursor cursor = db.query(strTableName, null, "_id = ?",
				new String[] { id }, null, null, null, null);
		cursor.moveToFirst();
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				send_status = cursor.getString(cursor
						.getColumnIndex("send_status"));
			}
			cursor.close();
		}

		db.close();
		return send_status;
	}

	/**
	 * Same as getPosByID but matched on s_gid; when several rows share the gid, the first one
	 * returned is used.
	 */
	public String getPosByGID(String gid) {
		SQLiteDatabase db = getReadableDatabase();

		String send_status = "";

		Cursor cursor = db.query(strTableName, null, "s_gid = ?",
				new String[] { gid }, null, null, null, null);
		cursor.moveToFirst();
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				send_status = cursor.getString(cursor
						.getColumnIndex("send_status"));
			}
			cursor.close();
		}

		db.close();

		return send_status;
	}

	/**
	 * Reads pos_lay_head_temp, not a payment table: the in-progress header rows of the org (blank
	 * mark), where updatePosPayment stores the payment choices.
	 */
	public Cursor getPosPayment() {
		String query = "SELECT * FROM pos_lay_head_temp "
				+ "WHERE my_pos_lay_new_or_view = \"" + "" + "\""
				+ " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);

		cursor.moveToFirst();

		db.close();

		return cursor;
	}

	/**
	 * Same read for the header opened to view (mark "V").
	 */
	public Cursor getPosPaymentView() {
		String query = "SELECT * FROM pos_lay_head_temp "
				+ "WHERE my_pos_lay_new_or_view = \"" + "V" + "\""
				+ " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);

		cursor.moveToFirst();

		db.close();

		return cursor;
	}

	/**
	 * Returns every temp header row of the org, blank or "V". When there are none, it first
	 * inserts a default in-progress row with fixed contact, customer and barcode values and a
	 * fixed customer name for the current user. The caller therefore gets a cursor on at least one
	 * row unless that insert fails.
	 */
	public Cursor getPosHead() {
		String query = "SELECT * FROM pos_lay_head_temp "
				+ "WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);

		cursor.moveToFirst();
		if (cursor.getCount() == 0) {
			ContentValues cv = new ContentValues();
			cv.put("s_contact_id", "0000000000000");
			cv.put("s_pos_lay_head_gperson_code", "0000000000000");
			cv.put("s_pos_lay_head_member_barcode", "0000000000000");
			cv.put("my_pos_lay_new_or_view", "");
			cv.put("s_pos_lay_head_gperson_name", "ไม่ระบุ");
			cv.put("s_orgcode", _Global.getOrgCode());
			cv.put("s_cuacc", _Global.getUserEmail());
			Long InsertPosHead = db.insert("pos_lay_head_temp", // table
					null, // nullColumnHack
					cv);

			cursor.close();
			// Queries again after the insert so the returned cursor includes the new default row.
			cursor = db.rawQuery(query, null);

			cursor.moveToFirst();
		}

		db.close();

		return cursor;
	}

	/**
	 * In-progress temp items of the org in the order they were added (_id). Rows whose mark is
	 * NULL are not returned.
	 */
	public Cursor getPOSItems() {
		ContentValues values = new ContentValues();

		String selectQuery = "SELECT * FROM pos_lay_item_temp"
				+ " WHERE my_pos_lay_new_or_view = \"" + "" + "\""
				+ " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\""
				+ " ORDER BY _id";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);

		cursor.moveToFirst();
		db.close();

		return cursor;
	}

	/**
	 * Temp items of the bill opened to view, in _id order, with the org and mark bound as
	 * arguments.
	 */
	public Cursor getPOSItemsView() {
		ContentValues values = new ContentValues();

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("pos_lay_item_temp", null,
				"s_orgcode =? AND my_pos_lay_new_or_view =?", new String[] {
						_Global.getOrgCode(), "V" }, null, null, "_id",
				null);

		cursor.moveToFirst();

		db.close();

		return cursor;
	}

	/**
	 * Every temp item in the org with this barcode, whether in progress or viewed; the barcode is
	 * escaped into the SQL.
	 */
	public Cursor getPOSItemsQty(String barcode) {

		String selectQuery = "SELECT * FROM pos_lay_item_temp"
				+ " WHERE s_pos_lay_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode))
				+ " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);

		cursor.moveToFirst();
		db.close();

		return cursor;
	}

	/**
	 * i selects the match column: 3 item code, 2 item name, anything else barcode. The updateQty,
	 * updatePrice and deleteItem overloads use the same mapping. Example: ("A12", 3) reads temp
	 * rows whose s_pos_lay_item_code is "A12". Only the column name comes from the switch; code is
	 * bound as an argument.
	 */
	public Cursor getPOSItemsQty(String code, int i) {

		SQLiteDatabase db = this.getReadableDatabase();

		String by = null;
		switch (i) {
		case 3:
			by = "s_pos_lay_item_code";
			break;

		case 2:
			by = "s_pos_lay_item_name";
			break;

		case 1:

		default:
			by = "s_pos_lay_item_barcode";
			break;
		}

		String where = by + " =?";
		Cursor cursor = db.query("pos_lay_item_temp", null,
				"s_orgcode =? AND " + where, new String[] {
						_Global.getOrgCode(), code }, null, null, null,
				null);

		cursor.moveToFirst();
		db.close();

		return cursor;
	}

	/**
	 * Lowers the quantity by 1 for temp items with this barcode in the org. The first matching row
	 * by _id is read, and the result is written to every matching row. Quantity is TEXT read with
	 * getDouble, so "3" becomes 2.0 and is stored back as text under the column's TEXT affinity. A
	 * blank quantity reads as 0 and becomes -1, with no clamp at zero.
	 */
	public void updateQty(String barcode) {

		SQLiteDatabase db = this.getWritableDatabase();

		HashMap<String, String> mapColumns = new HashMap<String, String>();
		mapColumns.put("_id", "_id");
		mapColumns.put("s_pos_lay_item_qty", "s_pos_lay_item_qty");
		mapColumns.put("s_pos_lay_item_barcode", "s_pos_lay_item_barcode");
		mapColumns.put("s_orgcode", "s_orgcode");
		mapColumns.put("s_cuacc", "s_cuacc");

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("pos_lay_item_temp");
		queryBuilder.setProjectionMap(mapColumns); // PRE-REQ
		queryBuilder.appendWhere("s_pos_lay_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode))
				+ " AND s_orgcode = " + "\""
				+ _Global.getOrgCode() + "\"");
		Cursor cursor = queryBuilder.query(db, null, null, null, null, null,
				"_id", null);
		if (cursor.moveToFirst()) {
			double value = cursor.getDouble(cursor
					.getColumnIndex("s_pos_lay_item_qty")) - 1.00;
			ContentValues cv = new ContentValues();

			cv.put("s_pos_lay_item_qty", value);

			// I have what I need, now update
			db.update("pos_lay_item_temp", // table
					cv, // column/value
					"s_pos_lay_item_barcode" + " =? AND s_orgcode =? ", // selections
					new String[] { barcode, _Global.getOrgCode() });
		}

		cursor.close();
		db.close();

	}

	/**
	 * Same decrement, matching on the column chosen by i as in getPOSItemsQty. When nothing
	 * matches, nothing is written.
	 */
	public void updateQty(String code, int i) {

		SQLiteDatabase db = this.getWritableDatabase();

		HashMap<String, String> mapColumns = new HashMap<String, String>();
		mapColumns.put("_id", "_id");
		mapColumns.put("s_pos_lay_item_qty", "s_pos_lay_item_qty");

		// Only the match column changes with i. The projection map lists barcode but not code or
		// name, and that does not limit the WHERE clause.
		String by = "s_pos_lay_item_barcode";
		mapColumns.put("s_pos_lay_item_barcode", "s_pos_lay_item_barcode");
		mapColumns.put("s_orgcode", "s_orgcode");
		mapColumns.put("s_cuacc", "s_cuacc");
		switch (i) {
		case 3:
			by = "s_pos_lay_item_code";
			break;

		case 2:
			by = "s_pos_lay_item_name";
			break;

		case 1:

		default:
			by = "s_pos_lay_item_barcode";
			break;
		}

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("pos_lay_item_temp");
		queryBuilder.setProjectionMap(mapColumns); // PRE-REQ
		queryBuilder.appendWhere(by + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(code))
				+ " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"");
		Cursor cursor = queryBuilder.query(db, null, null, null, null, null,
				"_id", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			double value = cursor.getDouble(cursor
					.getColumnIndex("s_pos_lay_item_qty")) - 1.00;

			ContentValues cv = new ContentValues();

			cv.put("s_pos_lay_item_qty", value);

			// I have what I need, now update
			db.update("pos_lay_item_temp", // table
					cv, // column/value
					by + "=? " + "AND s_orgcode =? ", // selections
					new String[] { code, _Global.getOrgCode() });
		}

		cursor.close();
		db.close();
	}

	/**
	 * Sets the price on every temp item with this barcode in the org, in progress or viewed. The
	 * double is stored as text under TEXT affinity, so 25.5 is kept as "25.5".
	 */
	public void updatePrice(String barcode, double price) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();

		cv.put("s_pos_lay_item_price", price);

		// I have what I need, now update
		db.update("pos_lay_item_temp", // table
				cv, // column/value
				"s_pos_lay_item_barcode =? AND s_orgcode =?", // selections
				new String[] { barcode, _Global.getOrgCode() });
		db.close();

	}

	/**
	 * Price update matching on the column chosen by i: 3 code, 2 name, otherwise barcode.
	 */
	public void updatePrice(String code, double price, int i) {

		SQLiteDatabase db = this.getWritableDatabase();

		String by = "s_pos_lay_item_barcode";
		switch (i) {
		case 3:
			by = "s_pos_lay_item_code";
			break;

		case 2:
			by = "s_pos_lay_item_name";
			break;

		case 1:
		default:
			by = "s_pos_lay_item_barcode";
			break;
		}

		ContentValues cv = new ContentValues();
		cv.put("s_pos_lay_item_price", price);

		db.update("pos_lay_item_temp", // table
				cv, // column/value
				by + " =? AND s_orgcode =?", // selections
				new String[] { code, _Global.getOrgCode() });

		db.close();
	}

	/**
	 * Sets price, unit code and unit name on every temp item with this barcode in the org.
	 */
	public void updatePrice(String barcode, double price, String unitcode, String unitname) {

		SQLiteDatabase db = this.getWritableDatabase();

		HashMap<String, String> mapColumns = new HashMap<String, String>();
		mapColumns.put("_id", "_id");
		mapColumns.put("s_pos_lay_item_price", "s_pos_lay_item_price");
		mapColumns.put("s_pos_lay_item_barcode", "s_pos_lay_item_barcode");
		mapColumns.put("s_unitm_code", "s_unitm_code");
		mapColumns.put("s_unitm_name", "s_unitm_name");
		mapColumns.put("s_orgcode", "s_orgcode");
		mapColumns.put("s_cuacc", "s_cuacc");

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("pos_lay_item_temp");
		queryBuilder.setProjectionMap(mapColumns); // PRE-REQ
		queryBuilder.appendWhere("s_pos_lay_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode))
				+ " AND s_orgcode = " + "\""
				+ _Global.getOrgCode() + "\"");
		Cursor cursor = queryBuilder.query(db, null, null, null, null, null,
				"_id", null);
		cursor.moveToFirst();
		cursor.close();

		// The update alone decides which rows change; all rows matching barcode and org get the
		// same three values.
		ContentValues cv = new ContentValues();

		cv.put("s_pos_lay_item_price", price);
		cv.put("s_unitm_code", unitcode);
		cv.put("s_unitm_name", unitname);

		// I have what I need, now update
		db.update("pos_lay_item_temp", // table
				cv, // column/value
				"s_pos_lay_item_barcode" + " =?  AND s_orgcode =?", // selections
				new String[] { barcode, _Global.getOrgCode() });

		db.close();

	}

	/**
	 * Header rows opened to view (mark "V") in the org, ordered by _id. These are the same rows
	 * getPosPaymentView returns.
	 */
	public Cursor getPOSHead() {
		String selectQuery = "SELECT * FROM pos_lay_head_temp"
				+ " WHERE my_pos_lay_new_or_view = \"" + "V" + "\""
				+ " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\""
				+ " ORDER BY _id";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);

		cursor.moveToFirst();
		db.close();

		return cursor;
	}

	/**
	 * Stores the chosen payment type, card number, ID card and PromptPay OTP on the org's temp
	 * header and marks it as in progress. The temp head is kept at one row per org. Exactly one
	 * row is updated in place, whatever its mark. With none, a row is inserted. With several, all
	 * are deleted and one row holding only these values is inserted, so customer fields set
	 * earlier by updatePosHead are gone in that case.
	 */
	public void updatePosPayment(String pay, String card, String cardid,
			String otp) {

		SQLiteDatabase db = this.getWritableDatabase();

		HashMap<String, String> mapColumns = new HashMap<String, String>();
		mapColumns.put("_id", "_id");
		mapColumns.put("s_pos_lay_head_payment_type", "s_pos_lay_head_payment_type");
		mapColumns.put("s_pos_lay_head_credit_card", "s_pos_lay_head_credit_card");
		mapColumns.put("s_pos_lay_head_id_card", "s_pos_lay_head_id_card");
		mapColumns.put("my_pos_lay_new_or_view", "my_pos_lay_new_or_view");
		mapColumns.put("s_pos_lay_head_otp_promptpay", "s_pos_lay_head_otp_promptpay");
		mapColumns.put("s_cuacc", "s_cuacc");
		mapColumns.put("s_orgcode", "s_orgcode");

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("pos_lay_head_temp");
		queryBuilder.setProjectionMap(mapColumns); // PRE-REQ
		queryBuilder.appendWhere("s_orgcode = " + "\""
				+ _Global.getOrgCode() + "\"");
		Cursor cursor = queryBuilder.query(db, null, null, null, null, null,
				"_id", null);

		ContentValues cv = new ContentValues();

		cv.put("s_pos_lay_head_payment_type", pay);
		cv.put("s_pos_lay_head_credit_card", card);
		cv.put("s_pos_lay_head_id_card", cardid);
		cv.put("s_pos_lay_head_otp_promptpay", otp);
		cv.put("my_pos_lay_new_or_view", "");
		cv.put("s_orgcode", _Global.getOrgCode());
		int NumRecord = cursor.getCount();

		if (NumRecord == 1) {
			// update
			cursor.moveToFirst();
			String Id = cursor.getString(cursor.getColumnIndex("_id"));
			db.update("pos_lay_head_temp", // table
					cv, // column/value
					"_id=?", // selections
					new String[] { Id });
		} else {
			if (NumRecord > 1) {
				db.delete("pos_lay_head_temp", " s_orgcode = " + "\""
						+ _Global.getOrgCode() + "\"", null);
			}
			db.insert("pos_lay_head_temp", // table
					null, // nullColumnHack
					cv);
		}

		db.close();
		cursor.close();
	}

	/**
	 * Writes the chosen customer and today's s_docdate into the org's temp header, using the same
	 * one-row rule as updatePosPayment. code goes into both the member barcode and the customer
	 * code. sno is put only when it is non-null, so a null sno leaves any stored value as it was
	 * on update.
	 */
	public void updatePosHead(String sno, String bno, String code, String name,
			String tax, String branch, String bname, Bundle b) {
		SQLiteDatabase db = getWritableDatabase();
		String dateString = _Global.CurrentDbDate(0, 0, 0);
		ContentValues cv = new ContentValues();

		if (null != sno) {
			cv.put("s_pos_lay_item_head_internal_number", sno);
		}

		cv.put("s_pos_lay_head_member_barcode",code);
		
		cv.put("s_pos_lay_head_gperson_code", code);
		cv.put("s_pos_lay_head_gperson_name", name);
		cv.put("s_pos_lay_head_gperson_taxid", tax);
		cv.put("s_pos_lay_head_gperson_branch", branch);
		cv.put("s_pos_lay_head_gperson_branch_name", bname);
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());

		// A second put of the same key replaces the first; the value is the same here.
		cv.put("s_pos_lay_head_gperson_branch_name", bname);
		cv.put("my_pos_lay_new_or_view", "");
		cv.put("s_docdate", dateString);
		String selectQuery = "SELECT * FROM pos_lay_head_temp "
				+ "WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";

		Cursor cursor = db.rawQuery(selectQuery, null);
		int NumRecord = cursor.getCount();

		if (NumRecord == 1) {
			// update
			cursor.moveToFirst();
			String Id = cursor.getString(cursor.getColumnIndex("_id"));
			db.update("pos_lay_head_temp", // table
					cv, // column/value
					"_id=?", // selections
					new String[] { Id });
		} else {
			if (NumRecord > 1) {
				db.delete("pos_lay_head_temp", " s_orgcode = " + "\""
						+ _Global.getOrgCode() + "\"", null);
			}
			db.insert("pos_lay_head_temp", // table
					null, // nullColumnHack
					cv);
		}

		db.close();
		cursor.close();
	}

	/**
	 * Same as the eight-argument overload, and also stores posxcode as s_contact_id.
	 */
	public void updatePosHead(String sno, String bno, String code, String name,
			String tax, String branch, String bname, Bundle b, String posxcode) {
		SQLiteDatabase db = getWritableDatabase();
		String dateString = _Global.CurrentDbDate(0, 0, 0);
		ContentValues cv = new ContentValues();

		if (null != sno) {
			cv.put("s_pos_lay_item_head_internal_number", sno);
		}

		cv.put("s_contact_id", posxcode);
		cv.put("s_pos_lay_head_member_barcode",code);
		cv.put("s_pos_lay_head_gperson_code", code);
		cv.put("s_pos_lay_head_gperson_name", name);
		cv.put("s_pos_lay_head_gperson_taxid", tax);
		cv.put("s_pos_lay_head_gperson_branch", branch);
		cv.put("s_pos_lay_head_gperson_branch_name", bname);
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_pos_lay_head_gperson_branch_name", bname);
		cv.put("my_pos_lay_new_or_view", "");
		cv.put("s_docdate", dateString);
		String selectQuery = "SELECT * FROM pos_lay_head_temp "
				+ "WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";

		Cursor cursor = db.rawQuery(selectQuery, null);
		int NumRecord = cursor.getCount();

		if (NumRecord == 1) {
			// update
			cursor.moveToFirst();
			String Id = cursor.getString(cursor.getColumnIndex("_id"));
			db.update("pos_lay_head_temp", // table
					cv, // column/value
					"_id=?", // selections
					new String[] { Id });
		} else {
			if (NumRecord > 1) {
				db.delete("pos_lay_head_temp", " s_orgcode = " + "\""
						+ _Global.getOrgCode() + "\"", null);
			}
			db.insert("pos_lay_head_temp", // table
					null, // nullColumnHack
					cv);
		}

		db.close();
		cursor.close();
	}

	/**
	 * Same as the second overload, also storing the customer QR code. The branch name is put only
	 * once here.
	 */
	public void updatePosHead(String sno, String bno, String code, String name,
			String tax, String branch, String bname, Bundle b, String posxcode, String qrcode) {
		SQLiteDatabase db = getWritableDatabase();
		String dateString = _Global.CurrentDbDate(0, 0, 0);
		ContentValues cv = new ContentValues();

		if (null != sno) {
			cv.put("s_pos_lay_item_head_internal_number", sno);
		}

		cv.put("s_contact_id", posxcode);
		cv.put("s_pos_lay_head_member_barcode",code);
		
		cv.put("s_pos_lay_head_gperson_code", code);
		cv.put("s_pos_lay_head_gperson_name", name);
		cv.put("s_pos_lay_head_gperson_taxid", tax);
		cv.put("s_pos_lay_head_gperson_branch", branch);
		cv.put("s_pos_lay_head_gperson_branch_name", bname);
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());
		// The QR code is stored only on the header, under the same one-row rule.
		cv.put("s_pos_lay_head_gperson_qrcode", qrcode);
		cv.put("my_pos_lay_new_or_view", "");
		cv.put("s_docdate", dateString);
		String selectQuery = "SELECT * FROM pos_lay_head_temp "
				+ "WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";

		Cursor cursor = db.rawQuery(selectQuery, null);
		int NumRecord = cursor.getCount();

		if (NumRecord == 1) {
			// update
			cursor.moveToFirst();
			String Id = cursor.getString(cursor.getColumnIndex("_id"));
			db.update("pos_lay_head_temp", // table
					cv, // column/value
					"_id=?", // selections
					new String[] { Id });
		} else {
			if (NumRecord > 1) {
				db.delete("pos_lay_head_temp", " s_orgcode = " + "\""
						+ _Global.getOrgCode() + "\"", null);
			}
			db.insert("pos_lay_head_temp", // table
					null, // nullColumnHack
					cv);
		}

		db.close();
		cursor.close();
	}

	/**
	 * Adds or merges an item in the org's temp list, matched by barcode with any mark. One match:
	 * the quantity is replaced by qty, or added to the stored quantity when i is 1, and the price
	 * (when non-null) and name are refreshed. No match: a row is inserted with a null price saved
	 * as 0.00. Several matches: nothing changes. Example: stored 2 and qty 3 give 5.0 with i 1, or
	 * 3.0 otherwise.
	 */
	public void AddPosItem(String barcode, String name, int i, Double qty,
			Double price, String us, String unm, Bundle b) {

		SQLiteDatabase db = this.getWritableDatabase();

		HashMap<String, String> mapColumns = new HashMap<String, String>();
		mapColumns.put("_id", "_id");
		mapColumns.put("s_pos_lay_item_barcode", "s_pos_lay_item_barcode");
		mapColumns.put("s_pos_lay_item_name", "s_pos_lay_item_name");
		mapColumns.put("s_pos_lay_item_qty", "s_pos_lay_item_qty");
		mapColumns.put("s_pos_lay_item_price", "s_pos_lay_item_price");
		mapColumns.put("s_unitm_code", "s_unitm_code");
		mapColumns.put("s_unitm_name", "s_unitm_name");
		mapColumns.put("s_orgcode", "s_orgcode");
		mapColumns.put("s_cuacc", "s_cuacc");
		mapColumns.put("s_company", "s_company");
		mapColumns.put("my_pos_lay_new_or_view", "my_pos_lay_new_or_view");
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("pos_lay_item_temp");
		queryBuilder.setProjectionMap(mapColumns); // PRE-REQ

		queryBuilder.appendWhere("s_pos_lay_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode))
				+ " AND s_orgcode = " + "\""
				+ _Global.getOrgCode() + "\"");

		Cursor cursor = queryBuilder.query(db, null, null, null, null, null,
				"_id", null);
		// Unit, owner fields and the in-progress mark go on both paths, so a matched "V" row
		// becomes an in-progress row.
		ContentValues cv = new ContentValues();
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_company", _Global.getCompanyCode());
		cv.put("s_unitm_code", us);
		cv.put("s_unitm_name", unm);
		cv.put("my_pos_lay_new_or_view", "");

		// A null qty counts as 0, so merging with i 1 keeps the stored quantity.
		Double double1 = 0.0;
		Double priceUse = 0.00;
		if (qty != null) {
			double1 = qty;
		}

		Double q = 0.0;
		int NumRecord = cursor.getCount();
		if (NumRecord == 1) {
			// update
			cursor.moveToFirst();
			String Id = Integer.toString(cursor.getInt(cursor
					.getColumnIndex("_id")));
			Double qty2 = cursor.getDouble(cursor
					.getColumnIndex("s_pos_lay_item_qty"));

			q = double1;
			if (i == 1) {
				q = qty2 + double1;
			}
			cv.put("s_pos_lay_item_qty", q);

			if (price != null) {
				priceUse = price;
				cv.put("s_pos_lay_item_price", priceUse);
			}
			cv.put("s_pos_lay_item_name", name);
			int update = db.update("pos_lay_item_temp", // table
					cv, // column/value
					"_id=?", // selections
					new String[] { Id });

			// update returns the number of changed rows; 0 means the _id row was not updated.
			// Failures set a toast message rather than throw.
			if (update < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		} else if (NumRecord == 0) {
			// insert

			cv.put("s_pos_lay_item_barcode", barcode);
			cv.put("s_pos_lay_item_name", name);
			q = double1;
			cv.put("s_pos_lay_item_qty", q);

			if (price != null) {
				priceUse = price;
				cv.put("s_pos_lay_item_price", priceUse);
			} else {
				priceUse = 0.00;
				cv.put("s_pos_lay_item_price", priceUse);
			}
			int id = (int) db.insert("pos_lay_item_temp", // table
					null, // nullColumnHack
					cv);
			if (id < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		}

		db.close();
		cursor.close();
	}

	/**
	 * Same merge as the barcode overload, but the lookup uses the item code when barcode is empty.
	 * On insert it also stores code and, when gprod is non-empty, the product type; otherwise the
	 * column default '1' stays.
	 */
	public void AddPosItem(String barcode, String name, int i, Double qty,
			Double price, String us, String unm, Bundle b, String code, String gprod) {

		SQLiteDatabase db = this.getWritableDatabase();

		HashMap<String, String> mapColumns = new HashMap<String, String>();
		mapColumns.put("_id", "_id");
		mapColumns.put("s_pos_lay_item_barcode", "s_pos_lay_item_barcode");
		mapColumns.put("s_pos_lay_item_name", "s_pos_lay_item_name");
		mapColumns.put("s_pos_lay_item_qty", "s_pos_lay_item_qty");
		mapColumns.put("s_pos_lay_item_price", "s_pos_lay_item_price");
		mapColumns.put("s_unitm_code", "s_unitm_code");
		mapColumns.put("s_unitm_name", "s_unitm_name");
		mapColumns.put("s_orgcode", "s_orgcode");
		mapColumns.put("s_cuacc", "s_cuacc");
		mapColumns.put("s_company", "s_company");
		mapColumns.put("my_pos_lay_new_or_view", "my_pos_lay_new_or_view");

		// search by item code when there is no barcode
		String by = "s_pos_lay_item_code";
		String search = code;
		// barcode and, on insert, gprod are read with isEmpty, so neither may be null.
		if (barcode.isEmpty()) {
			by = "s_pos_lay_item_code";
			search = code;
		} else {
			by = "s_pos_lay_item_barcode";
			search = barcode;
		}

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("pos_lay_item_temp");
		queryBuilder.setProjectionMap(mapColumns); // PRE-REQ

		queryBuilder.appendWhere(by + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(search))
				+ " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"");

		Cursor cursor = queryBuilder.query(db, null, null, null, null, null,
				"_id", null);
		ContentValues cv = new ContentValues();
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_company", _Global.getCompanyCode());
		cv.put("s_unitm_code", us);
		cv.put("s_unitm_name", unm);
		cv.put("my_pos_lay_new_or_view", "");

		Double double1 = 0.0;
		Double priceUse = 0.00;
		if (qty != null) {
			double1 = qty;
		}

		Double q = 0.0;
		int NumRecord = cursor.getCount();
		if (NumRecord == 1) {
			// update
			cursor.moveToFirst();
			String Id = Integer.toString(cursor.getInt(cursor
					.getColumnIndex("_id")));
			Double qty2 = cursor.getDouble(cursor
					.getColumnIndex("s_pos_lay_item_qty"));

			q = double1;
			if (i == 1) {
				q = qty2 + double1;
			}
			cv.put("s_pos_lay_item_qty", q);

			if (price != null) {
				priceUse = price;
				cv.put("s_pos_lay_item_price", priceUse);
			}
			cv.put("s_pos_lay_item_name", name);
			int update = db.update("pos_lay_item_temp", // table
					cv, // column/value
					"_id=?", // selections
					new String[] { Id });

			if (update < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		} else if (NumRecord == 0) {
			// insert

			cv.put("s_pos_lay_item_barcode", barcode);
			cv.put("s_pos_lay_item_name", name);
			q = double1;
			cv.put("s_pos_lay_item_qty", q);
			cv.put("s_pos_lay_item_code", code);
			if (!gprod.isEmpty()) {
				cv.put("s_gprod_type", gprod);
			}

			if (price != null) {
				priceUse = price;
				cv.put("s_pos_lay_item_price", priceUse);
			} else {
				priceUse = 0.00;
				cv.put("s_pos_lay_item_price", priceUse);
			}
			int id = (int) db.insert("pos_lay_item_temp", // table
					null, // nullColumnHack
					cv);
			if (id < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		}

		db.close();
		cursor.close();
	}

	/**
	 * Counts in-progress temp item rows of the org; rows with a NULL mark are not counted.
	 */
	public int getPosItemRowCount() {
		String query = "SELECT * FROM pos_lay_item_temp "
				+ "WHERE my_pos_lay_new_or_view = \"" + "" + "\""
				+ " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);

		cursor.moveToFirst();

		int count = cursor.getCount();

		db.close();
		cursor.close();
		return count;

	}

	/**
	 * Deletes temp items of the org matching the column chosen by i: 3 code, 2 name, otherwise
	 * barcode. Both marks are affected.
	 */
	public void deleteItem(String barcode, int i) {

		SQLiteDatabase db = this.getWritableDatabase();

		String by = "s_pos_lay_item_barcode";
		switch (i) {
		case 3:
			by = "s_pos_lay_item_code";
			break;

		case 2:
			by = "s_pos_lay_item_name";
			break;

		case 1:

		default:
			by = "s_pos_lay_item_barcode";
			break;
		}

		db.delete("pos_lay_item_temp", // table name
				"s_orgcode =? AND " + by + " =?", // selections
				new String[] { _Global.getOrgCode(), barcode });
		db.close();
	}

	/**
	 * Deletes by barcode within the current org in the temp table, for every user.
	 */
	public void deleteItem(String barcode) {

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete("pos_lay_item_temp", // table name
				"s_pos_lay_item_barcode" + "="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(barcode)) + " AND s_orgcode =?", // selections
				new String[] { _Global.getOrgCode() });
		db.close();
	}

	/**
	 * Clears the bill in progress. Blank-mark temp items and temp headers of the org go, along
	 * with every row of the payment temp table, for all orgs and marks.
	 */
	public void resetTablesT() {

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete("pos_lay_item_temp", // table name
				"my_pos_lay_new_or_view" + "=\"" + "\""
						+ " AND s_orgcode = " + "\""
						+ _Global.getOrgCode() + "\"", null);

		db.delete("pos_lay_head_temp",
				"my_pos_lay_new_or_view" + "=\"" + "\""
						+ " AND s_orgcode = " + "\""
						+ _Global.getOrgCode() + "\"", null);
		db.delete("pos_lay_item_payment_temp", null, null);
		db.close();
	}

	/**
	 * Clears the bill opened to view: "V" rows of the org in all three temp tables. In-progress
	 * rows are kept.
	 */
	public void resetView() {

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete("pos_lay_item_temp", // table name
				"my_pos_lay_new_or_view" + "=\"" + "V" + "\""
						+ " AND s_orgcode = " + "\""
						+ _Global.getOrgCode() + "\"", null);

		db.delete("pos_lay_head_temp",
				"my_pos_lay_new_or_view" + "=\"" + "V" + "\""
						+ " AND s_orgcode = " + "\""
						+ _Global.getOrgCode() + "\"", null);

		db.delete("pos_lay_item_payment_temp",
				"my_pos_lay_new_or_view" + "=\"" + "V" + "\""
						+ " AND s_orgcode = " + "\""
						+ _Global.getOrgCode() + "\"", null);
		db.close();
	}

	/**
	 * Inserts cv into the temp item table as given. Nothing is stamped here, so the caller must
	 * supply the mark, org and the rest.
	 */
	public void getViewItemsPos(ContentValues cv) {

		SQLiteDatabase db = this.getWritableDatabase();

		db.insert("pos_lay_item_temp", // table
				null,// nullColumnHack
				cv);

		db.close();

	}

	/**
	 * Inserts cv into the temp header table as given, with no one-row check. A second call adds a
	 * second header row, which the updatePos… methods then replace by deleting all rows.
	 */
	public void getViewHeadPos(ContentValues cv) {
		SQLiteDatabase db = this.getWritableDatabase();

		db.insert("pos_lay_head_temp", // table
				null,// nullColumnHack
				cv);

		db.close();
	}

	/**
	 * Merges the caller's image columns into the org's temp header under the one-row rule. User,
	 * org and the in-progress mark are put into the caller's cv first.
	 */
	public void updatePosImage(ContentValues cv) {
		SQLiteDatabase db = this.getWritableDatabase();

		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());

		cv.put("my_pos_lay_new_or_view", "");

		String selectQuery = "SELECT * FROM pos_lay_head_temp "
				+ "WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";

		Cursor cursor = db.rawQuery(selectQuery, null);
		int NumRecord = cursor.getCount();

		if (NumRecord == 1) {
			// update
			cursor.moveToFirst();
			String Id = cursor.getString(cursor.getColumnIndex("_id"));
			db.update("pos_lay_head_temp", // table
					cv, // column/value
					"_id=?", // selections
					new String[] { Id });
		} else {
			if (NumRecord > 1) {
				db.delete("pos_lay_head_temp", " s_orgcode = " + "\""
						+ _Global.getOrgCode() + "\"", null);
			}
			db.insert("pos_lay_head_temp", // table
					null, // nullColumnHack
					cv);
		}

		db.close();
		cursor.close();

	}

	/**
	 * Inserts one permanent payment row for bill sno, stamped with s_save_milisec. Returns the
	 * rowid as int, or -1 when insert fails, for example on a repeated s_gid.
	 */
	int AddPaymentsInDb(String sno, ContentValues cv) {

		SQLiteDatabase db = this.getWritableDatabase();// อ่าน,เขียน ได้

		cv.put("s_save_milisec", System.currentTimeMillis());
		cv.put("s_pos_lay_item_head_internal_number", sno);
		int addNumber = (int) db.insert("pos_lay_item_payment", null, cv);// item
																			// หลัก
		return addNumber;

	}

	/**
	 * Payments of one saved bill in the org, in SQLite's own row order.
	 */
	Cursor getPosPayment(String sno) {

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("pos_lay_item_payment", null,
				"s_pos_lay_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ",
				new String[] { sno, _Global.getOrgCode() }, null,
				null, null,// handle
															// groupBy
				null);

		cursor.moveToFirst();
		db.close();
		return cursor;

	}
	
	/**
	 * Temp payments of bill sno for the current org and user, in _id order. COLLATE NOCASE applies
	 * only to the s_cuacc comparison.
	 */
	public Cursor getPOSPayment2(String sno) {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("pos_lay_item_payment_temp", null,
				"s_orgcode =?  AND s_cuacc =? COLLATE NOCASE AND s_pos_lay_item_head_internal_number =?", new String[] {
						_Global.getOrgCode(),_Global.getUserEmail(), sno },
				null, null, "_id", null);

		cursor.moveToFirst();

		db.close();

		return cursor;
	}

	/**
	 * In-progress temp payments of the org (blank mark), in _id order.
	 */
	public Cursor getPOSPayment2() {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("pos_lay_item_payment_temp", null,
				"s_orgcode =? AND my_pos_lay_new_or_view =?", new String[] {
						_Global.getOrgCode(),"" },
				null, null, "_id", null);

		cursor.moveToFirst();

		db.close();

		return cursor;
	}
	
	/**
	 * Temp payments of the bill opened to view (mark "V") in the org.
	 */
	public Cursor getPOSPaymentView2() {
		

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("pos_lay_item_payment_temp", null,
				"s_orgcode =? AND my_pos_lay_new_or_view =?", new String[] {
						_Global.getOrgCode(),"V" },
				null, null, "_id", null);

		cursor.moveToFirst();

		db.close();

		return cursor;
	}

	/**
	 * Links the temp payment to bill sno and inserts it. Unlike AddPaymentsInDb, it adds no
	 * s_save_milisec.
	 */
	int AddPaymentsInDbTemp(String sno, ContentValues cv) {

		SQLiteDatabase db = this.getWritableDatabase();// อ่าน,เขียน ได้

		cv.put("s_pos_lay_item_head_internal_number", sno);
		int addNumber = (int) db.insert("pos_lay_item_payment_temp", null, cv);
		return addNumber;

	}
	
	/**
	 * Deletes every row of the named table that belongs to bill sno in the org. The table must
	 * have s_pos_lay_item_head_internal_number and s_orgcode, as both child tables here do.
	 */
	@Override
	public void deleteItemByHeaderKey(String sno, String table) {

		SQLiteDatabase db = this.getWritableDatabase();
		// ลบรายการสินค้า
		db.delete(table,
				"s_orgcode =? COLLATE NOCASE AND s_pos_lay_item_head_internal_number =?",
				new String[] { _Global.getOrgCode(), sno });

		db.close();

	}

	/**
	 * Saved header rows with this invoice number in the org. It waits on and holds boolDbBusy like
	 * the paging read.
	 */
	public Cursor getPosHead(String sno) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);// 1second
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(strTableName, // table name
				null,
				"s_orgcode =? COLLATE NOCASE AND s_pos_lay_head_inumber =?",
				new String[] { _Global.getOrgCode(), sno }, // where
				null, // handle having
				null, // handle groupby
				null);

		cursor.moveToFirst();
		db.close();

		boolDbBusy = false;
		return cursor;

	}

	/**
	 * Deletes one temp item by _id, with no org or mark check.
	 */
	public void deleteItemByID(String id) {

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete("pos_lay_item_temp", // table name
				"_id =? ", // selections
				new String[] { id });
		db.close();
	}

	/**
	 * Edit-or-add with no lookup. On the update path qty replaces the stored quantity outright and
	 * never adds to it. Otherwise a new row is inserted as in the code-aware overload. where and
	 * gprod must not be null, since both are read with isEmpty.
	 */
	public void AddPosItem(String barcode, String name, int i, Double qty,
			Double price, String us, String unm, Bundle b, String code, String gprod, String where) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_company", _Global.getCompanyCode());
		cv.put("s_unitm_code", us);
		cv.put("s_unitm_name", unm);
		cv.put("my_pos_lay_new_or_view", "");

		Double double1 = 0.0;
		Double priceUse = 0.00;
		if (qty != null) {
			double1 = qty;
		}

		Double q = 0.0;

		// a non-empty "where" is the _id of the row to update
		if (!where.isEmpty()) {
			String Id = where;

			q = double1;
			cv.put("s_pos_lay_item_qty", q);

			if (price != null) {
				priceUse = price;
				cv.put("s_pos_lay_item_price", priceUse);
			}
			cv.put("s_pos_lay_item_name", name);
			int update = db.update("pos_lay_item_temp", // table
					cv, // column/value
					"_id=?", // selections
					new String[] { Id });

			if (update < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		} else {
			// insert

			cv.put("s_pos_lay_item_barcode", barcode);
			cv.put("s_pos_lay_item_name", name);
			q = double1;
			cv.put("s_pos_lay_item_qty", q);
			cv.put("s_pos_lay_item_code", code);
			if (!gprod.isEmpty()) {
				cv.put("s_gprod_type", gprod);
			}

			if (price != null) {
				priceUse = price;
				cv.put("s_pos_lay_item_price", priceUse);
			} else {
				priceUse = 0.00;
				cv.put("s_pos_lay_item_price", priceUse);
			}
			int id = (int) db.insert("pos_lay_item_temp", // table
					null, // nullColumnHack
					cv);
			if (id < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		}

		db.close();
	}

	/**
	 * Column list for pos_lay_head_temp only. It follows the head list but adds the three image
	 * data columns and s_objective, and omits s_hasret, the message columns and _Global's tail
	 * columns. It closes the statement with the _id key and ')'. Any column that updatePosHead,
	 * updatePosPayment, updatePosImage or getViewHeadPos writes must exist here, or that insert or
	 * update fails.
	 */
	private String getAllColumnPosHeadTemp() {
		return "s_pos_lay_head_inumber TEXT " + "" + ", "
				+ "s_pos_lay_head_member_barcode TEXT " + "" + ", "
				+ "s_pos_lay_head_gperson_code TEXT " + "" + ", "
				+ "s_pos_lay_head_gperson_name TEXT " + "" + ", "
				+ "s_pos_lay_head_gperson_branch TEXT " + "" + ", "
				+ "s_pos_lay_head_gperson_branch_name TEXT " + "" + ", "
				+ "s_pos_lay_head_gperson_taxid TEXT " + "" + ", "
				+ "s_contact_id TEXT " + "" + ", "
				+ "pos_lay_head_tid TEXT " + "" + ", "
				+ "s_pos_lay_head_running INTEGER DEFAULT 0," // runno
																// แยกตามเดือน
				+ "s_pos_lay_head_vat_rate TEXT DEFAULT ''" + ","
				+ "s_pos_lay_head_vat_type TEXT " + "" + ", "
				+ "s_pos_lay_head_currency TEXT " + "" + ", "
				+ "s_pos_lay_head_vat_included TEXT " + "" + ", "
				+ "s_pos_lay_head_vat_amt TEXT DEFAULT ''" + "," +

				"s_pos_lay_head_total_earned_amt TEXT DEFAULT ''" + "," +
				"s_pos_lay_head_total_paid_amt TEXT DEFAULT ''" + "," +
				// ยอดที่ส่วนลด
				"s_pos_lay_head_disc_amt TEXT DEFAULT ''" + ","
				+ "pos_lay_head_month TEXT " + "" + ", "
				+ "pos_lay_head_year TEXT " + "" + ", "
				+ "pos_lay_head_date_report TEXT " + "" + ", "
				+ "s_pos_lay_head_payment_type TEXT " + "" + ", " // ชำระด้วยอะไร
																	// 1.cash สด
																	// 2.cc
																	// เครดิต 3
																	// บัตรของสมาชิก
																	// 4 ค้างชำระ 5
																	// ขอช้อง
				+ "s_pos_lay_head_payment_cash TEXT DEFAULT ''" + "," + // ชำระด้วยเงินสดเท่าไร
				"s_pos_lay_head_payment_credit TEXT DEFAULT ''" + ","// ชำระด้วยบัตรเครดิตเท่าไร
				+ "s_pos_lay_head_payment_promptpay TEXT DEFAULT ''" + ","// ชำระด้วยโอนเงินเท่าไร
				+ "my_pos_lay_new_or_view TEXT " + "" + ", "// "" = new , V =
															// view
				+ "pos_lay_head_get_running INTEGER DEFAULT 0," // runno แยกหลังเดือน
				+ "s_pos_lay_head_change_amt TEXT DEFAULT ''" + ","

				+ "s_pos_lay_head_credit_card TEXT " + "" + ", "
				+ "s_pos_lay_head_id_card TEXT " + "" + ", "
				+ "s_pos_lay_head_otp_promptpay TEXT " + "" + ", "
				+ "s_pos_lay_head_gperson_qrcode TEXT " + "" + ", "
				+ "s_pos_lay_head_customer_image TEXT " + "" + ", " // ภาพของลูกค้า
																	// filename
				+ "s_pos_lay_head_transfer_image TEXT " + "" + ", " // ภาพสลิป
																	// filename
				+ "pos_lay_head_main_image_data TEXT " + "" + ", " + "pos_lay_head_customer_image_data TEXT "
				+ "" + ", " + "pos_lay_head_transfer_image_data TEXT " + "" + ", "
				+ "s_pos_lay_head_discount_percent TEXT DEFAULT ''" + ","
				+ "s_pos_lay_head_discount_number TEXT DEFAULT ''" + ","
				+ "s_pos_lay_head_inv_ref_number TEXT " + "" + ", "// เลขที่ใบส่งหนี้อ้างอิง
																	// สำหรับ
																	// ใบลดหนี้
				+ "s_pos_lay_head_inv_ref_gid TEXT " + "" + ", "// gid ของใบส่งหนี้
																	// อ้างอิง
																	// สำหรับ ใบลดหนี้
				+ "s_pos_lay_invoice_discount_percent TEXT " + "" + ", "// ลดหนี้
																			// ลดทั้งใบ
																			// %
				+ "s_pos_lay_invoice_discount_number TEXT " + "" + ", "// ลดหนี้
																			// ลดทั้งใบ
																			// ยอด
				+ "s_wht_rate TEXT " + "" + ", " + "s_wht_amt TEXT " + "" + ", "
				+ "s_wht_total_earned_amt TEXT " + "" + ", " + "s_wht_before_discount TEXT " + "" + ", "
				+ "s_wht_dc_percent TEXT " + "" + ", " + "s_wht_dc_number TEXT " + "" + ", "
				+ "s_pos_lay_head_deposit_balance TEXT " + "" + ", "// ยอดเงินมัดจำ
																		// ส่วนที่ชำระ
				+ "s_pos_lay_head_deposit_total_paid_amt TEXT " + "" + ", "// ยอดเงินมัดจำ
																			// หลังหักส่วนลดท้ายบิล
				+ "s_pos_lay_head_deposit_doc TEXT " + "" + ", "// เอกสารมัดจำ
																	// สำหรับ ใบลดหนี้
				+ "s_pos_lay_head_deposit_gid TEXT " + "" + ", "// gid เอกสารมัดจำ
																	// สำหรับ ใบลดหนี้
				+ "s_pos_lay_head_deposit_vat_rate TEXT " + "" + ", " + // rate
																			// vat
																			// เอกสารมัดจำ
																			// สำหรับ
																			// ใบลดหนี้
				"s_pos_lay_head_scn_ref TEXT " + "" + ", "
				+ "xsact_suffix TEXT " + "" + ", " + "s_objective TEXT " 
				+ "" + ", " + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
	}

}
