/*
 * Stores sale orders in a local SQLite database: one head row per document in so_head, with item,
 * payment, reservation and reservation-lot rows linked to it through
 * s_so_item_head_internal_number. Schema changes go through onUpgrade, which copies every table
 * into tb_backup tables, drops the originals and calls onCreate, which recreates them and copies
 * the rows back. Write methods stamp user, org and company values or status flags, pass the values
 * through PleaseUploadToCloud and in several cases call AfterSaveTransaction. Most readers first
 * wait on the shared boolDbBusy flag, polling once a second, hold it while they query, and hand
 * back a cursor already moved to its first row. Document numbers of the form prefix/running-suffix
 * are split by FilterData into so_head_get_running and xsact_suffix, which getXsactRunning reads
 * to give the next running number.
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
 * Extends dbKlass; the constructor fills its inherited description fields, and the write methods
 * call its helpers PleaseUploadToCloud, AfterSaveTransaction and genTableGID.
 */
public class dbSO extends dbKlass
{
	/**
	 * Names of the copy tables that onUpgrade fills and onCreate reads back and drops: 1 pairs
	 * with so_head, 2 with so_item, 5 with so_item_payment, 6 with so_item_reserv and 7 with
	 * so_item_reserv_lot.
	 */
	private final String TB_BACKUP1 = "tb_backup1";
	private final String TB_BACKUP2 = "tb_backup2";
	private final String TB_BACKUP5 = "tb_backup5";
	private final String TB_BACKUP6 = "tb_backup6";
	private final String TB_BACKUP7 = "tb_backup7";

	private static final String DATABASE_NAME = "crytalso";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the database file; a higher value
	 * makes it call onUpgrade, which rebuilds every table from the column lists below, so a change
	 * to those lists reaches existing installs only when this number rises.
	 */
	private static final int DATABASE_VERSION = 58;

	Context ctx;

	public dbSO(Context ctx)
	{
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);

		// Hands the superclass the so_item table together with s_so_item_seq, the column
		// getPosItems orders item rows by.
		setRelation(new String[]{"so_item"}, new String[]{"s_so_item_seq"});

		this.ctx = ctx;
		// so_head is the head table that onCreate builds with the generated common prefix; every
		// child table in strItemList holds the strFK column pointing back to its head document.
		strTableName = "so_head";
		strFK = "s_so_item_head_internal_number";
		strItemList = new String[]{"so_item", "so_item_payment", "so_item_reserv", "so_item_reserv_lot"};
		strCommonTableName = "sale_order";
		strTableType = "xsact";

	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// create the tables and restore rows from the backup tables left by onUpgrade
		db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) + getAllColumnPosHead());

		// On a fresh install none of the backup tables exist, so each restore block is skipped and
		// only the CREATE statements run.
		if(_gb.isTableExists(db, TB_BACKUP1)) {
			Cursor backupcur = db.query(TB_BACKUP1, null, null, null, null, null, null);
			if (backupcur.moveToFirst()) {
				do {
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(backupcur, cv);
					// Head rows drop their old _id and get new autoincrement ids, while the child
					// restores below keep _id from the backup, so child rows keep their old ids.
					cv.remove("_id");
					// The result of removeColNotUse replaces cv, so head rows are inserted with
					// whatever column set that call leaves.
					cv = removeColNotUse(cv);
					db.insert(strTableName, null, cv);
				} while (backupcur.moveToNext());
			}
			backupcur.close();
		}


		// Child column lists begin straight with their first column, so the CREATE TABLE prefix
		// and opening parenthesis are written here rather than generated as for the head table.
		db.execSQL("CREATE TABLE so_item(" + getAllColumnPosItem());

		if(_gb.isTableExists(db, TB_BACKUP2)) {
			Cursor backupcur = db.query(TB_BACKUP2, null, null, null, null, null, null);
			if (backupcur.moveToFirst()) {
				do {
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(backupcur, cv);
					db.insert("so_item", null, cv);
				} while (backupcur.moveToNext());
			}
			backupcur.close();
		}

		db.execSQL("CREATE TABLE so_item_payment(" + getAllColumnPosPayment());

		if(_gb.isTableExists(db, TB_BACKUP5)) {
			Cursor backupcur = db.query(TB_BACKUP5, null, null, null, null, null, null);
			if (backupcur.moveToFirst()) {
				do {
					ContentValues cv2 = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(backupcur, cv2);
					db.insert("so_item_payment", null, cv2);
				} while (backupcur.moveToNext());
			}
			backupcur.close();
		}

		db.execSQL("CREATE TABLE so_item_reserv(" + getAllColumnReserv());

		if(_gb.isTableExists(db, TB_BACKUP6)) {
			Cursor backupcur = db.query(TB_BACKUP6, null, null, null, null, null, null);
			if (backupcur.moveToFirst()) {
				do {
					ContentValues cv3 = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(backupcur, cv3);
					db.insert("so_item_reserv", null, cv3);
				} while (backupcur.moveToNext());
			}
			backupcur.close();
		}

		db.execSQL("CREATE TABLE so_item_reserv_lot(" + getAllColumnReservLot());

		if(_gb.isTableExists(db, TB_BACKUP7)) {
			Cursor backupcur = db.query(TB_BACKUP7, null, null, null, null, null, null);
			if (backupcur.moveToFirst()) {
				do {
					ContentValues cv3 = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(backupcur, cv3);
					db.insert("so_item_reserv_lot", null, cv3);
				} while (backupcur.moveToNext());
			}
			backupcur.close();
		}

		// The backups are dropped only after all five tables have been refilled from them; a later
		// onCreate call then finds no backups and skips every restore.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP6);
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP7);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// copy the current rows into backup tables, then drop and recreate the tables
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		// The head backup is built from the same generated prefix and head column list as so_head,
		// so it already has the current head definition before rows are copied in.
		db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName) + getAllColumnPosHead());
		Cursor backupcur = db.query(strTableName, null, null, null, null, null, null);

		if (backupcur.moveToFirst()) {
			do {
				ContentValues cv = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(backupcur, cv);
				// Only head rows go through cutColumn before being copied; child rows are copied
				// column for column.
				cv = cutColumn(cv);
				db.insert(TB_BACKUP1, null, cv);
			} while (backupcur.moveToNext());
		}
		backupcur.close();

		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
		db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());
		// so_head and so_item are read without an existence check, while the payment, reserv and
		// lot tables are checked with _gb.isTableExists first and their backups stay empty when
		// the table is missing.
		Cursor backupcur2 = db.query("so_item", null, null, null, null, null, null);

		if (backupcur2.moveToFirst()) {
			do {
				ContentValues cv2 = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(backupcur2, cv2);
				db.insert(TB_BACKUP2, null, cv2);
			} while (backupcur2.moveToNext());
		}
		backupcur2.close();



		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
		db.execSQL("CREATE TABLE " + TB_BACKUP5 + "(" + getAllColumnPosPayment());

		if(_gb.isTableExists(db, "so_item_payment")) {
			Cursor backupcur3 = db.query("so_item_payment", null, null, null, null, null, null);
			if (backupcur3.moveToFirst()) {
				do {
					ContentValues cv3 = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(backupcur3, cv3);
					db.insert(TB_BACKUP5, null, cv3);
				} while (backupcur3.moveToNext());
			}
			backupcur3.close();
		}

		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP6);
		db.execSQL("CREATE TABLE " + TB_BACKUP6 + "(" + getAllColumnReserv());

		if(_gb.isTableExists(db, "so_item_reserv")) {
			Cursor backupcur4 = db.query("so_item_reserv", null, null, null, null, null, null);
			if (backupcur4.moveToFirst()) {
				do {
					ContentValues cv4 = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(backupcur4, cv4);
					db.insert(TB_BACKUP6, null, cv4);
				} while (backupcur4.moveToNext());
			}
			backupcur4.close();
		}

		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP7);
		db.execSQL("CREATE TABLE " + TB_BACKUP7 + "(" + getAllColumnReservLot());

		if(_gb.isTableExists(db, "so_item_reserv_lot")) {
			Cursor backupcur5 = db.query("so_item_reserv_lot", null, null, null, null, null, null);
			if (backupcur5.moveToFirst()) {
				do {
					ContentValues cv5 = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(backupcur5, cv5);
					db.insert(TB_BACKUP7, null, cv5);
				} while (backupcur5.moveToNext());
			}
			backupcur5.close();
		}

		// The originals are dropped only after all five backups are filled, so no table is removed
		// before its copy exists.
		db.execSQL("DROP TABLE IF EXISTS so_item");
		db.execSQL("DROP TABLE IF EXISTS so_head");
		db.execSQL("DROP TABLE IF EXISTS so_item_payment");
		db.execSQL("DROP TABLE IF EXISTS so_item_reserv");
		db.execSQL("DROP TABLE IF EXISTS so_item_reserv_lot");
		// onCreate now recreates the tables from the current column lists and restores the rows
		// from the backups just made.
		onCreate(db);
	}

	private String getAllColumnPosPayment()
	{
		// Column list for so_item_payment, ending with the closing parenthesis; callers prepend
		// CREATE TABLE with a name, so one list builds both the live and the backup table. The
		// GenCreateDbTailColumn text sits between a trailing comma and the next column name, so it
		// has to keep that shape. s_gid is UNIQUE: a second row with the same non-null s_gid makes
		// insert fail and return -1, while several rows with NULL s_gid are allowed.
		return "s_so_item_head_internal_number TEXT" +
				" , my_so_new_or_view TEXT" +
				" , s_so_payment_amt TEXT" +
				" , s_so_payment_card_number TEXT" +
				" , s_so_payment_type TEXT" +
				" , s_so_payment_acc_no TEXT" +
				" , s_so_payment_acc_ref TEXT" +

				" , s_addchgdelcancel TEXT" +
				" , s_orgcode TEXT" +
				" , s_cuacc TEXT" +
				" , s_company TEXT" +

				" , s_msg_from TEXT" +
				" , s_send_msg_to TEXT" +
				" , s_gid TEXT UNIQUE," +

				_Global.GenCreateDbTailColumn() +

				"s_head_gid TEXT" +
				" , _id INTEGER PRIMARY KEY AUTOINCREMENT" +
				" )";
	}

	private String getAllColumnReservLot()
	{
		// Column list for so_item_reserv_lot, shared by the live table and tb_backup7; the
		// generated tail is again placed after a comma and before the next column, here just
		// before _id.
		return "s_so_item_head_internal_number TEXT" +
				" , my_so_new_or_view TEXT" +

				" , s_item_reserv_cuacc TEXT" +
				" , s_item_reserv_item_barcode TEXT" +
				" , s_item_reserv_item_code TEXT" +
				" , s_item_reserv_item_name TEXT" +
				" , s_item_reserv_row TEXT" +
				" , s_item_reserv_all_qty TEXT" +
				" , s_item_reserv_lot TEXT" +
				" , s_item_reserv_wh_code TEXT" +
				" , s_item_reserv_wh_name TEXT" +
				" , s_item_reserv_is_active TEXT" +
				" , s_item_reserv_warehouse_qty TEXT" +

				" , s_unitm_code TEXT DEFAULT ''," +
				"s_unitm_name TEXT DEFAULT ''," +

				"s_addchgdelcancel TEXT" +
				" , s_orgcode TEXT" +
				" , s_cuacc TEXT" +
				" , s_company TEXT" +

				" , s_msg_from TEXT" +
				" , s_send_msg_to TEXT" +
				" , s_gid TEXT UNIQUE," +
				"s_head_gid TEXT" +
				" , "+

				_Global.GenCreateDbTailColumn() +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT" +
				" )";
	}

    private String getAllColumnReserv()
	{
		// Column list for so_item_reserv, shared by the live table and tb_backup6; like the lot
		// table it carries the s_unitm columns with an empty-string default and a UNIQUE s_gid.
		return "s_so_item_head_internal_number TEXT" +
				" , my_so_new_or_view TEXT" +
				" , s_item_reserv_cuacc TEXT" +
				" , s_item_reserv_in_warehouse TEXT" +
				" , s_item_reserv_in_po TEXT" +
				" , s_item_reserv_gen_pr TEXT" +
				" , s_item_reserv_warehouse_qty TEXT" +
				" , s_item_reserv_po_qty TEXT" +
				" , s_item_reserv_pr_qty TEXT" +
				" , s_item_reserv_item_barcode TEXT" +
				" , s_item_reserv_item_code TEXT" +
				" , s_item_reserv_item_name TEXT" +
				" , s_item_reserv_row TEXT" +
				" , s_item_reserv_all_qty TEXT" +
				" , s_item_reserv_lot TEXT" +
				" , s_item_reserv_wh_code TEXT" +
				" , s_item_reserv_wh_name TEXT" +
				" , s_item_reserv_po_list TEXT" +

				" , s_unitm_code TEXT DEFAULT ''," +
				"s_unitm_name TEXT DEFAULT ''," +

				"s_addchgdelcancel TEXT" +
				" , s_orgcode TEXT" +
				" , s_cuacc TEXT" +
				" , s_company TEXT" +

				" , s_msg_from TEXT" +
				" , s_send_msg_to TEXT" +
				" , s_gid TEXT UNIQUE," +
				"s_head_gid TEXT" +
				" , "+

				_Global.GenCreateDbTailColumn() +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT" +
				" )";
	}

	private String getAllColumnPosHead()
	{
		// Column list for so_head, appended to the text from GenCreateDbCommonString both for
		// so_head and for tb_backup1. so_head_get_running is the integer filled by FilterData from
		// the document number and read by getXsactRunning; s_so_head_running is set by
		// updateHeadRunning and used for ordering in getPosHead.
		return "s_so_head_inumber TEXT , " +
				"s_so_head_member_barcode TEXT , " +
				"s_so_head_gperson_code TEXT , " +
				"s_so_head_gperson_name TEXT , " +
				"s_so_head_gperson_branch TEXT , " +
				"s_so_head_gperson_branch_name TEXT , " +
				"s_so_head_gperson_taxid TEXT , " +
				"s_contact_id TEXT , " +
				"so_head_tid TEXT , " +
				"s_so_head_running INTEGER DEFAULT 0," +
				"s_so_head_vat_rate TEXT DEFAULT ''," +
				"s_so_head_vat_type TEXT , " +
				"s_so_head_currency TEXT , " +
				"s_so_head_vat_included TEXT , " +
				"s_so_head_vat_amt TEXT DEFAULT ''," +
				"s_so_head_total_earned_amt TEXT , " +
				"s_so_head_total_paid_amt TEXT DEFAULT ''," +
				"s_so_head_disc_amt TEXT DEFAULT ''," +
				"so_head_month TEXT , " +
				"so_head_year TEXT , " +
				"so_head_date_report TEXT , " +
				"s_so_head_payment_type TEXT , " +
				"s_so_head_payment_cash TEXT DEFAULT ''," +
				"s_so_head_payment_credit TEXT DEFAULT ''," +
				"s_so_head_payment_promptpay TEXT DEFAULT ''," +
				"s_so_head_change_amt TEXT DEFAULT ''," +
				"s_so_head_new_or_view TEXT , " +
				"so_head_get_running INTEGER DEFAULT 0," +
				"s_hasret TEXT , " +
				"s_so_head_credit_card TEXT , " +
				"s_so_head_id_card TEXT , " +
				"s_so_head_otp_promptpay TEXT , " +
				"s_so_head_customer_image TEXT , " +
				"s_so_head_transfer_image TEXT , " +
				"s_so_head_gperson_qrcode TEXT , " +
				"s_receive_by TEXT , " +
				"s_so_head_delivery TEXT , " +
				"s_so_head_inv_gid TEXT , " +
				"s_so_head_inv_ref TEXT , " +
				"s_so_new_or_view TEXT , " +
				"s_so_head_discount_number TEXT DEFAULT ''," +
				"s_so_head_discount_percent TEXT DEFAULT ''," +
				"xsact_suffix TEXT , " +
				"s_member_contact_id TEXT , " +
				"s_member_name TEXT , " +
				"s_member_card TEXT , " +
				"s_so_head_end_reserv_date TEXT , " +
				"s_so_head_old_reserv_date1 TEXT , " +
				"s_so_head_old_reserv_date2 TEXT , " +

				_Global.GenCreateDbTailColumn() +

				"s_msg_from TEXT , " +
				"s_send_msg_to TEXT , " +

				"s_so_head_delivery_date TEXT , " +
				"s_so_head_delivery_name TEXT , " +
				"s_so_head_delivery_price TEXT , " +
				"s_so_head_delivery_is_vat TEXT , " +
				"s_so_head_delivery_tracking_no TEXT , " +
				"s_so_head_received_name TEXT , " +
				"s_so_head_received_phone TEXT , " +
				"s_so_head_received_email TEXT , " +
				"s_so_head_received_adddress TEXT , " +

				"s_so_head_warehouse_branch_status TEXT , " +
				"s_so_head_warehouse_branch_code TEXT , " +
				"s_so_head_warehouse_branch_name TEXT , " +

				"_id INTEGER PRIMARY KEY AUTOINCREMENT" +
				" )";
	}

	private String getAllColumnPosItem()
	{
		// Column list for so_item, shared by the live table and tb_backup2; s_so_item_seq defaults
		// to 0 and gives the order of items within a document, and s_gprod_type defaults to '1'
		// for rows inserted without it.
		return "s_so_item_barcode TEXT , " +
				"s_so_item_head_internal_number TEXT , " +
				"s_so_item_code TEXT , " +
				"s_so_item_name TEXT , " +
				"s_so_item_currency TEXT , " +
				"s_so_item_xsact_type TEXT , " +
				"s_so_item_seq INTEGER DEFAULT 0," +
				"s_so_item_qty TEXT DEFAULT ''," +
				"s_so_item_amt TEXT DEFAULT ''," +
				"s_so_item_price TEXT DEFAULT ''," +
				"so_item_date_report TEXT , " +
				"s_unitm_code TEXT DEFAULT ''," +
				"s_unitm_name TEXT DEFAULT ''," +
				"s_so_new_or_view TEXT , " +
				"s_so_item_inv_ref TEXT , " +
				"s_so_item_inv_gid TEXT , " +
				"s_item_reserv_row TEXT , " +
				"s_gprod_type TEXT DEFAULT '1', " +
                "s_promotion_item_sum_discount TEXT , " +
                "s_promotion_item_sum_discount_number TEXT , " +
                "s_promotion_item_sum_discount_percent TEXT , " +
                "s_promotion_item_head_code TEXT , " +
                "s_promotion_item_m_prod_sale_code TEXT , " +
                "s_promotion_item_m_prod_free_code TEXT , " +
                "s_promotion_item_sum_step TEXT , " +
                "so_item_data_qty TEXT , " +

				"s_addchgdelcancel TEXT , " +
				"s_orgcode TEXT , " +
				"s_cuacc TEXT , " +
				"s_company TEXT , " +
				"s_msg_from TEXT , " +
				"s_send_msg_to TEXT , " +
				"s_docdate TEXT , " +
				"s_gid TEXT UNIQUE," +
				"s_head_gid TEXT , " +

				_Global.GenCreateDbTailColumn() +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT" +
				" )";
	}

	/**
	 * Clears every row of so_item and so_head for all orgs and users; the payment, reserv and lot
	 * tables keep their rows.
	 */
	public void resetTables()
	{
		SQLiteDatabase db = this.getWritableDatabase();

		db.delete("so_item", null, null);
		db.delete("so_head", null, null);
		db.close();
	}

	int getXsactRunning()
	{
		SQLiteDatabase db = this.getReadableDatabase();

		int running = 1;

		Cursor cursor = db.query("so_head", null,"s_company =? AND s_orgcode =? AND s_book =? AND s_cuacc =? ", new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()}, null, null, "s_so_head_inumber DESC");
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			// The top row is read even though all matching rows were fetched; only the first one
			// matters.
			int get_running = cursor.getInt(cursor.getColumnIndex("so_head_get_running"));
			running = get_running + 1;
		}
		cursor.close();
		db.close();

		return running;
	}

    /**
     * Same lookup as the no-argument form, with the book code taken from strBook and the number
     * narrowed to those starting with strPrefix.
     */
    public int getXsactRunning(String strPrefix, String strBook)
    {
        // Stored book codes carry a leading @, so "02" becomes "@02".
        strBook = "@"+strBook;

        SQLiteDatabase db = this.getReadableDatabase();

        int running = 1;

        // LIKE with prefix% keeps numbers beginning with strPrefix; SQLite LIKE ignores ASCII
        // case, and any % or _ inside strPrefix also acts as a wildcard.
        Cursor cursor = db.query("so_head", null,"s_company =? AND s_orgcode =? AND s_book =? AND s_cuacc =? AND s_so_head_inumber like ?", new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), strBook, _Global.getUserEmail(), strPrefix+"%"}, null, null, "s_so_head_inumber DESC");
        if(cursor.getCount()>0)
        {
            cursor.moveToFirst();
            int get_running = cursor.getInt(cursor.getColumnIndex("so_head_get_running"));
            running = get_running + 1;
        }
        cursor.close();
        db.close();

        return running;
    }

    /**
     * Narrows the search further to rows whose xsact_suffix equals strZone and fetches only the
     * top row.
     */
    public int getXsactRunning(String strPrefix, String strBook, String strZone)
    {
        strBook = "@"+strBook;

        SQLiteDatabase db = this.getReadableDatabase();

        int running = 1;

        // COLLATE NOCASE binds to the s_orgcode comparison alone; the other equality tests stay
        // case sensitive.
        Cursor cursor = db.query("so_head", null,"xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_so_head_inumber like ?", new String[]{strZone, _Global.getCompanyCode(), _Global.getOrgCode(), strBook, _Global.getUserEmail(), strPrefix+"%"}, null, null, "s_so_head_inumber DESC","1");
        if(cursor.getCount()>0)
        {
            cursor.moveToFirst();
            int get_running = cursor.getInt(cursor.getColumnIndex("so_head_get_running"));
            running = get_running + 1;
        }
        cursor.close();
        db.close();

        return running;
    }

    String getLastPrefix()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String str="";
        Cursor cursor = db.query("so_head", null,"s_company =? AND s_orgcode =? AND s_book =? AND s_cuacc =? ", new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()}, null, null, "s_save_timestamp_upd_edit DESC ","1");
        if(cursor.getCount()>0)
        {
            // The query is limited to one row, so moving to the last row lands on that single row.
            cursor.moveToLast();
            String strRun = cursor.getString(cursor.getColumnIndex("s_so_head_inumber"));
            if(strRun==null)strRun="";
            int intDash = strRun.indexOf("-");
            str = strRun.substring(strRun.indexOf("/")+1, intDash == -1 ? strRun.length() : intDash);
        }
        cursor.close();
        db.close();

        return str;
    }

    /**
     * Returns one page of so_head rows for the current org and user, newest document date first,
     * then highest s_so_head_running.
     */
    public Cursor getPosHead(int i, int j, String strMember)
    {
        // Waits in one-second sleeps while another reader holds boolDbBusy, then takes the flag
        // itself and clears it before returning; an interrupt only prints its stack trace and the
        // wait goes on.
        while(boolDbBusy)
        {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        boolDbBusy=true;

        if(i>0)
        {
            Integer.valueOf(i).toString().trim();
        }

        if(j>0)
        {
            Integer.valueOf(j).toString().trim();
        }

        // offset j, row count i
        String strLimit = Integer.valueOf(j).toString().trim() + " , " + Integer.valueOf(i).toString().trim();

        SQLiteDatabase db = this.getReadableDatabase();
        // Org and user are both compared case-insensitively here.
        Cursor cursor = db.query("so_head", null,"s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{_Global.getOrgCode(), _Global.getUserEmail()}, null, null, "s_docdate DESC , s_so_head_running DESC ",strLimit);

        cursor.moveToFirst();

        db.close();
        boolDbBusy=false;

        return cursor;
    }

    /**
     * Returns the head rows whose number equals inumber exactly, for the current org
     * (case-sensitive) and user (case-insensitive).
     */
    public Cursor getPosHead(String inumber)
    {
        while(boolDbBusy)
        {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        boolDbBusy=true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("so_head", null,"s_orgcode =? AND s_so_head_inumber =? AND s_cuacc =? COLLATE NOCASE ", new String[]{_Global.getOrgCode(), inumber, _Global.getUserEmail()}, null, null, null);

        cursor.moveToFirst();

        db.close();
        boolDbBusy=false;

        return cursor;
    }

	/**
	 * Returns every head row of the current org, across all users, newest date and time first.
	 */
	public Cursor getPosHead()
	{
		while(boolDbBusy)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy=true;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("so_head", null, "s_orgcode =?", new String[]{_Global.getOrgCode()}, null, null, "s_docdate DESC , s_doctime DESC");

		cursor.moveToFirst();

		db.close();
		boolDbBusy=false;

		return cursor;
	}

    /**
     * Returns head rows of the current org dated from dateFrom to dateTo, both ends included,
     * ordered by date then number. BETWEEN compares the texts, so both bounds need the same format
     * as s_docdate.
     */
    Cursor getPosReport(String dateFrom, String dateTo)
    {
        while(boolDbBusy)
        {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        boolDbBusy=true;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("so_head", null, "s_orgcode =? AND s_docdate BETWEEN ? AND ? ", new String[]{_Global.getOrgCode(), dateFrom, dateTo}, null, null, "s_docdate ASC , s_so_head_inumber ASC");

        cursor.moveToFirst();

        db.close();
        boolDbBusy=false;

        return cursor;
    }

    Cursor getPosReportTotal(String dateKey)
    {
        while(boolDbBusy)
        {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        boolDbBusy=true;

        // The amount columns are TEXT, and SUM converts them to numbers, so "100" and "50.5" add
        // up to 150.5. Credit and PromptPay are added per row before summing. Over no rows COUNT
        // gives 0 while every SUM gives NULL. Rows whose s_addchgdelcancel is NULL fail the
        // equality test and are left out.
        String dbPOSTotal="SELECT COUNT(s_so_head_inumber) AS CountTotal, SUM(s_so_head_total_earned_amt) AS Total, " +
                "SUM(s_so_head_payment_cash) AS TotalPayCash, SUM(s_so_head_payment_credit+s_so_head_payment_promptpay) AS TotalPayOther " +
                "FROM so_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? AND s_docdate = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(dbPOSTotal, new String[]{_Global.getOrgCode(), dateKey});

        cursor.moveToFirst();

        db.close();
        boolDbBusy=false;

        return cursor;
    }

    Cursor getPosReportTotalVoid(String dateKey)
    {
        while(boolDbBusy)
        {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        boolDbBusy=true;

        // Void totals count only rows marked "cancel", as CancelPos marks them.
        String dbPOSTotalVoid="SELECT COUNT(s_so_head_inumber) AS CountTotalVoid, SUM(s_so_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_so_head_payment_cash) AS TotalPayCash, SUM(s_so_head_payment_credit+s_so_head_payment_promptpay) AS TotalPayOther " +
                "FROM so_head WHERE s_addchgdelcancel = \"cancel\" AND s_orgcode = ? AND s_docdate = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(dbPOSTotalVoid, new String[]{_Global.getOrgCode(), dateKey});

        cursor.moveToFirst();

        db.close();
        boolDbBusy=false;

        return cursor;
    }

    /**
     * Void totals for the current org over all dates; unlike the daily void query it has no cash
     * sum column.
     */
    Cursor getPosReportGrandTotalVoid()
    {
        while(boolDbBusy)
        {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        boolDbBusy=true;

        // The org code is placed into the SQL text inside double quotes instead of being bound as
        // an argument.
        String dbPOSGrandTotalVoid="SELECT COUNT(s_so_head_inumber) AS CountTotalVoid, SUM(s_so_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_so_head_payment_credit+s_so_head_payment_promptpay) AS TotalPayOther " +
                "FROM so_head WHERE s_addchgdelcancel = \"cancel\" AND s_orgcode = \""+_Global.getOrgCode()+"\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(dbPOSGrandTotalVoid, null);

        cursor.moveToFirst();

        db.close();
        boolDbBusy=false;

        return cursor;
    }

	/**
	 * Totals of non-void documents for the current org over all dates. The cash sum is named
	 * TotalPay here, not TotalPayCash as in getPosReportTotal, so callers read different column
	 * names.
	 */
	Cursor getPosReportGrandTotal()
	{
		while(boolDbBusy)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy=true;

		String dbPOSGrandTotal="SELECT COUNT(s_so_head_inumber) AS CountTotal, SUM(s_so_head_total_earned_amt) AS Total, " +
				" SUM(s_so_head_payment_cash) AS TotalPay, SUM(s_so_head_payment_credit+s_so_head_payment_promptpay) AS TotalPayOther " +
				"FROM so_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\"";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(dbPOSGrandTotal, null);

		cursor.moveToFirst();

		db.close();
		boolDbBusy=false;

		return cursor;
	}

	/**
	 * Groups the current org's non-void item rows in the date range by barcode; the extra columns
	 * from SELECT * come from one row of each group. For rows of one barcode with qty 2 at price
	 * 10 and qty 1 at price 15, TotalPriceItem is 35 and TotalQtyItem is 3.
	 */
	Cursor getPosReportItems(String dateFrom,String dateTo)
	{
		while(boolDbBusy)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy=true;

		String dbPOSTotal="SELECT *,SUM(s_so_item_qty*s_so_item_price) AS TotalPriceItem, SUM(s_so_item_qty) AS TotalQtyItem FROM so_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? AND s_docdate BETWEEN ? AND ? GROUP BY s_so_item_barcode ORDER BY s_so_item_barcode ASC";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(dbPOSTotal,new String[]{_Global.getOrgCode(), dateFrom, dateTo});

		cursor.moveToFirst();

		db.close();
		boolDbBusy=false;

		return cursor;
	}

	/**
	 * Sums qty times price per item name from the value of _Global.getFirstDayOfYear() up to
	 * dateTo, over all orgs and including cancelled rows; the start value is turned into text with
	 * String.valueOf before binding.
	 */
	Cursor getPosReportItems(String dateTo)
	{
		while(boolDbBusy)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy=true;

		String dbPOSTotal="SELECT *, SUM (s_so_item_qty*s_so_item_price)AS Total FROM so_item WHERE s_docdate BETWEEN ? AND ? GROUP BY s_so_item_name";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(dbPOSTotal,new String[]{String.valueOf(_Global.getFirstDayOfYear()), dateTo});

		cursor.moveToFirst();

		db.close();
		boolDbBusy=false;

		return cursor;
	}

	/**
	 * Same per-name sum as getPosReportItems(String) but over the window from
	 * _Global.getDayFromPast() to _Global.getFirstDayToLastDayFromPreviousYear(), with the dates
	 * written into the SQL text; the result column is LYTotal.
	 */
	Cursor getLY_YTD()
	{
		while(boolDbBusy)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy=true;

		String strLY_YTD = "SELECT *, SUM (s_so_item_qty*s_so_item_price)AS LYTotal FROM so_item WHERE s_docdate BETWEEN \""+ _Global.getDayFromPast() +"\" AND \""+_Global.getFirstDayToLastDayFromPreviousYear()+"\" GROUP BY s_so_item_name";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(strLY_YTD,null);

		cursor.moveToFirst();

		db.close();
		boolDbBusy=false;

		return cursor;
	}

	/**
	 * Per-name quantity totals from the start of the year to dateTo, with no org or cancel filter;
	 * the result column is TotalQTY.
	 */
	public Cursor getPosReportQTYItems(String dateTo)
	{
		while(boolDbBusy)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy=true;

		String dbPOSTotal="SELECT *, SUM (s_so_item_qty)AS TotalQTY FROM so_item WHERE s_docdate BETWEEN ? AND ? GROUP BY s_so_item_name";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(dbPOSTotal,new String[]{String.valueOf(_Global.getFirstDayOfYear()), dateTo});

		cursor.moveToFirst();

		db.close();
		boolDbBusy=false;

		return cursor;
	}

	/**
	 * Per-name quantity totals for the past window used by getLY_YTD; the result column is
	 * LYTotalQTY.
	 */
	public Cursor getQTYLY_YTD()
	{
		while(boolDbBusy)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy=true;

		String strQTYLY_YTD = "SELECT *, SUM (s_so_item_qty)AS LYTotalQTY FROM so_item WHERE s_docdate BETWEEN \""+ _Global.getDayFromPast() +"\" AND \""+_Global.getFirstDayToLastDayFromPreviousYear()+"\" GROUP BY s_so_item_name";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(strQTYLY_YTD,null);

		cursor.moveToFirst();

		db.close();
		boolDbBusy=false;

		return cursor;
	}

	/**
	 * Sums s_so_head_total_earned_amt per s_so_head_gperson_name from the start of the year to
	 * dateTo, over all orgs and including cancelled documents.
	 */
	public Cursor getPosReport(String dateTo)
	{
		while(boolDbBusy)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy=true;

		String dbPOSReport="SELECT *, SUM (s_so_head_total_earned_amt)AS Total_YTD FROM so_head WHERE s_docdate BETWEEN ? AND ? GROUP BY s_so_head_gperson_name ORDER BY s_docdate";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(dbPOSReport,new String[]{String.valueOf(_Global.getFirstDayOfYear()), dateTo});

		cursor.moveToFirst();

		db.close();
		boolDbBusy=false;

		return cursor;
	}

	/**
	 * Per-customer totals between _Global.getDayFromPast() and _Global.getYearFromPast(), again
	 * with no org or cancel filter; the sum keeps the Total_YTD name.
	 */
	public Cursor getLY_YTD_Muk()
	{
		while(boolDbBusy)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy=true;

		String LY_YTD_Muk = "SELECT *, SUM (s_so_head_total_earned_amt)AS Total_YTD FROM so_head WHERE s_docdate BETWEEN \""+ _Global.getDayFromPast() +"\" AND \""+_Global.getYearFromPast()+"\" GROUP BY s_so_head_gperson_name ORDER BY s_docdate";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(LY_YTD_Muk,null);

		cursor.moveToFirst();

		db.close();
		boolDbBusy=false;

		return cursor;
	}

	/**
	 * Per-customer totals for the window ending at _Global.getFirstDayToLastDayFromPreviousYear(),
	 * limited to non-void documents of the current org.
	 */
	public Cursor getLY()
	{
		while(boolDbBusy)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy=true;

		String strLY = "SELECT *, SUM (s_so_head_total_earned_amt)AS Total_YTD FROM so_head WHERE s_docdate BETWEEN \""+ _Global.getDayFromPast() +"\" AND \""+_Global.getFirstDayToLastDayFromPreviousYear()+"\" AND s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" GROUP BY s_so_head_gperson_name ORDER BY s_docdate";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(strLY,null);

		cursor.moveToFirst();

		db.close();
		boolDbBusy=false;

		return cursor;
	}

	/**
	 * One-row cursor with the total earned amount of every head row in the table, whatever org,
	 * user or status.
	 */
	public Cursor getClashPos()
	{
		while(boolDbBusy)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy=true;

		String getClashPos = "SELECT SUM(s_so_head_total_earned_amt) AS Total_Pos FROM so_head";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(getClashPos,null);

		cursor.moveToFirst();

		db.close();
		boolDbBusy=false;

		return cursor;
	}

	/**
	 * Splits one year of non-void totals for the current org into twelve month columns. The
	 * customer argument is matched against so_head_year. Months must be stored as two-digit text:
	 * a row with month '03' adds to Mar, while a row holding '3' falls into no column.
	 */
	public Cursor getPosReportYear(String customer)
	{
		while(boolDbBusy)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy=true;

		String dbPOSGrandTotal="SELECT " +
				"SUM(CASE WHEN so_head_month = '01' THEN s_so_head_total_earned_amt ELSE 0 END) AS Jan, " +
				"SUM(CASE WHEN so_head_month = '02' THEN s_so_head_total_earned_amt ELSE 0 END) AS Feb, " +
				"SUM(CASE WHEN so_head_month = '03' THEN s_so_head_total_earned_amt ELSE 0 END) AS Mar, " +
				"SUM(CASE WHEN so_head_month = '04' THEN s_so_head_total_earned_amt ELSE 0 END) AS Apr, " +
				"SUM(CASE WHEN so_head_month = '05' THEN s_so_head_total_earned_amt ELSE 0 END) AS May, " +
				"SUM(CASE WHEN so_head_month = '06' THEN s_so_head_total_earned_amt ELSE 0 END) AS Jun, " +
				"SUM(CASE WHEN so_head_month = '07' THEN s_so_head_total_earned_amt ELSE 0 END) AS Jul, " +
				"SUM(CASE WHEN so_head_month = '08' THEN s_so_head_total_earned_amt ELSE 0 END) AS Aug, " +
				"SUM(CASE WHEN so_head_month = '09' THEN s_so_head_total_earned_amt ELSE 0 END) AS Sep, " +
				"SUM(CASE WHEN so_head_month = '10' THEN s_so_head_total_earned_amt ELSE 0 END) AS Oct, " +
				"SUM(CASE WHEN so_head_month = '11' THEN s_so_head_total_earned_amt ELSE 0 END) AS Nov, " +
				"SUM(CASE WHEN so_head_month = '12' THEN s_so_head_total_earned_amt ELSE 0 END) AS Dec " +
				"FROM so_head " +
				"WHERE so_head_year = ? AND s_addchgdelcancel = \"\" AND s_orgcode = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(dbPOSGrandTotal, new String[]{customer, _Global.getOrgCode()});

		cursor.moveToFirst();
		db.close();
		boolDbBusy=false;

		return cursor;
	}

    /**
     * Daily item totals for the current org. COUNT counts rows with a barcode, TotalPrice sums
     * unit prices without quantities, and Total sums qty times price: rows 2 × 10 and 1 × 15 give
     * CountTotal 2, TotalQty 3, TotalPrice 25 and Total 35.
     */
    public Cursor getPosReportTotalItems(String dateKey)
    {
        while(boolDbBusy)
        {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        boolDbBusy=true;

        String dbPOSTotalItems="SELECT COUNT(s_so_item_barcode) AS CountTotal, SUM(s_so_item_qty) AS TotalQty, " +
                " SUM(s_so_item_price) AS TotalPrice, SUM(s_so_item_qty*s_so_item_price) AS Total " +
                "FROM so_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? AND s_docdate = ? AND s_so_item_barcode IS NOT NULL";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(dbPOSTotalItems, new String[]{_Global.getOrgCode(), dateKey});

        cursor.moveToFirst();

        db.close();
        boolDbBusy=false;

        return cursor;
    }

    /**
     * Same item totals as getPosReportTotalItems for the current org over all dates.
     */
    public Cursor getPosReportGrandTotalItems()
    {
        while(boolDbBusy)
        {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        boolDbBusy=true;

        String dbPOSGrandTotalItems="SELECT COUNT(s_so_item_barcode) AS CountTotal, SUM(s_so_item_qty) AS TotalQty, " +
                " SUM(s_so_item_price) AS TotalPrice, SUM(s_so_item_qty*s_so_item_price) AS Total " +
                "FROM so_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" ORDER BY s_so_item_barcode ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(dbPOSGrandTotalItems, null);

        cursor.moveToFirst();

        db.close();
        boolDbBusy=false;

        return cursor;
    }

	/**
	 * Returns the item rows of one document in s_so_item_seq order, optionally only those with the
	 * given send_status; a null sendStatus leaves that filter out.
	 */
	public Cursor getPosItems(String inumber,int i, int j, String sendStatus)
	{
		while(boolDbBusy)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy=true;
		String strLimit = "";

		if(i>0)
		{
			Integer obj = i;
			strLimit = obj.toString().trim();
		}

		if(j>0)
		{
			Integer obj = j;
			strLimit = strLimit + " , ";
			strLimit = strLimit + obj.toString().trim();
		}

		String selectQuery = "SELECT * FROM so_item WHERE s_so_item_head_internal_number = ?";
		// String.valueOf turns a null inumber into the text "null", which then matches only rows
		// holding that text.
		String[] selectionArgs = new String[]{String.valueOf(inumber)};

		if (sendStatus != null) {
            selectQuery += " AND send_status = ?";
            selectionArgs = new String[]{String.valueOf(inumber), sendStatus};
		}

        selectQuery += " ORDER BY s_so_item_seq ";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

		cursor.moveToFirst();

		db.close();
		boolDbBusy=false;

		return cursor;
	}

	/**
	 * Inserts or updates the head row for inumber for the current user and org. It returns 0
	 * without writing when the user email or org code is empty.
	 */
	long InsertPosHead(String inumber, ContentValues cv)
	{
		String user_email = _Global.getUserEmail();
		String org_code = _Global.getOrgCode();
		if(user_email.isEmpty() || org_code.isEmpty())
			return 0;

		boolDbBusy=true;
		SQLiteDatabase db = this.getWritableDatabase();
		// The lookup uses s_code_inumber, with org and user compared case-insensitively; the
		// update below uses the same condition, so every matching row is overwritten.
		Cursor c = db.query("so_head", null, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{inumber, _Global.getOrgCode(), _Global.getUserEmail()}, null, null, null);
		int recIndex = c.getCount();
		long rowId=0;

		cv.put("s_cuacc", user_email);
		cv.put("s_orgcode", org_code);
		cv.put("s_company", _Global.getCompanyCode());
		cv.put("s_teamcode", _Global.getTeamCode());
		// The same number goes into s_ref_number, s_code_inumber and s_so_head_inumber, so lookups
		// on any of the three find the row.
		cv.put("s_ref_number", inumber);
		cv.put("s_code_inumber", inumber);
		cv.put("s_so_head_inumber", inumber);

        // cv is replaced by what PleaseUploadToCloud returns; the two stamps below are put
        // afterwards, so they overwrite any value it left under those keys.
        cv = PleaseUploadToCloud(cv);

		cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));

		cv.put("s_save_milisec", System.currentTimeMillis());

		// insert a new row or update the existing one
		if (recIndex == 0) {

            // A caller-supplied s_gid is kept; only a new row without one gets an id from
            // genTableGID. An update changes s_gid only when cv carries one.
            if(cv.get("s_gid") == null)
                cv.put("s_gid", genTableGID(null));

			// insert returns the new row id, or -1 when it fails, while update returns the number
			// of rows changed, so the result means different things in the two branches.
			rowId = db.insert("so_head", null, cv);
		} else {
			rowId = db.update("so_head", cv, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{inumber, _Global.getOrgCode(), _Global.getUserEmail()});
		}

		db.close();

		c.close();

		// AfterSaveTransaction runs after the database handle is closed, both for inserts and for
		// updates.
		AfterSaveTransaction();

		boolDbBusy=false;

		return rowId;
	}

	/**
	 * Adds one item row for document inumber, stamping the save time in milliseconds and the head
	 * link; the result is the row id cast to int, or -1 if insert fails, for example on a
	 * duplicate s_gid.
	 */
	int AddItemsInDb(String inumber, ContentValues values)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		values.put("s_save_milisec", System.currentTimeMillis());

		values.put("s_so_item_head_internal_number", inumber);

		int rowID = (int)db.insert("so_item", null, values);
		return rowID;
	}

	/**
	 * Returns a document's item rows for the current org and user, both compared
	 * case-insensitively, in the order SQLite returns them.
	 */
	Cursor getPosViewItems(String headInumber)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("so_item", null,"s_so_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{headInumber,_Global.getOrgCode(), _Global.getUserEmail()}, null, null, null,null);

		cursor.moveToFirst();
		db.close();

		return cursor;
	}

	/**
	 * Returns the head row for inumber for the current org and user, with org and user compared
	 * case-insensitively.
	 */
	Cursor getPosViewHead(String inumber)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("so_head", null,"s_so_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{inumber,_Global.getOrgCode(), _Global.getUserEmail()}, null, null, null,null);

		cursor.moveToFirst();
		db.close();

		return cursor;
	}

    /**
     * Writes a head row received under gid: exactly one match is updated by its _id and no match
     * leads to an insert. With two or more matches nothing is written and the result is 0; it is
     * also 0 when user or org is empty.
     */
    private int SavePosFromCloud(String gid, ContentValues cv)
    {
        String user_email = _Global.getUserEmail();
        String org_code = _Global.getOrgCode();
        if(user_email.isEmpty() || org_code.isEmpty())
            return 0;

        boolDbBusy=true;
        int update_id = 0;

        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("s_gid", "s_gid");
        projectionMap.put("_id", "_id");

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("so_head");
        sqLiteQueryBuilder.setProjectionMap(projectionMap);
        sqLiteQueryBuilder.appendWhere("s_gid = ");
        // appendWhereEscapeString wraps the gid in quotes and escapes any quote inside it.
        sqLiteQueryBuilder.appendWhereEscapeString(String.valueOf(gid));

        // With a null projection the query builder returns the columns of the projection map,
        // s_gid and _id, which is all the _id lookup below needs.
        Cursor c= sqLiteQueryBuilder.query(db, null, null, null, null, null, null, null);
        int recIndex = c.getCount();

        // update the single matching row or insert a new one
        if (recIndex == 1) {
            c.moveToFirst();
            update_id = db.update("so_head", cv, "_id=?", new String[]{Integer.toString(c.getInt(c.getColumnIndex("_id")))});

        } else if (recIndex == 0) {
            update_id = (int) db.insert("so_head", null, cv);
        }
        db.close();
        c.close();

        boolDbBusy=false;

        return update_id;
    }

    /**
     * Marks the current user's document inumber as cancelled: s_req_cancel becomes 1 and
     * s_addchgdelcancel becomes cancel, which the void totals select on and the non-void totals
     * leave out.
     */
    public void CancelPos(String inumber)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("s_req_cancel","1");
		cv.put("s_addchgdelcancel","cancel");
		cv.put("s_cancel_time_stamp",_Global.CurrentDbDate(0,0,0));
        cv = PleaseUploadToCloud(cv);
		db.update("so_head", cv, "s_so_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
				new String[]{inumber, _Global.getOrgCode(), _Global.getUserEmail()});

        AfterSaveTransaction();
        db.close();
	}

    /**
     * Marks the document as closed with s_req_closed 1, status close and a close time stamp;
     * closed rows drop out of every report that filters on an empty s_addchgdelcancel.
     */
    public void ClosePos(String inumber)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_req_closed","1");
        cv.put("s_addchgdelcancel","close");
        cv.put("s_close_time_stamp",_Global.CurrentDbDate(0,0,0));
        cv = PleaseUploadToCloud(cv);
        db.update("so_head", cv, "s_so_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                new String[]{inumber, _Global.getOrgCode(), _Global.getUserEmail()});

        AfterSaveTransaction();
        db.close();
    }

    /**
     * Returns two sums for one customer code: SaveYTD over so_head_date_report from the first day
     * of this year to the YTD end date, and SaveLY over last year's window. Each date string is
     * cut to its first ten characters, so every one must be at least ten characters long.
     */
    public Cursor getSalesYTDAndLY(String shipCode) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        boolDbBusy = true;

        String firstDayOfYear = _Global.getDateFirstYear().substring(0, 10);
        String dateEndYTD = _Global.getDateEndYTD().substring(0, 10);
        String dayFromPast = _Global.getFirstDayYearFromPast().substring(0, 10);
        String dateYearFromPast = _Global.getYearFromPast().substring(0, 10);

        // The dates are written into the SQL text in single quotes, while the customer code is
        // bound as an argument.
        String getSalesYTDAndLY = "SELECT SUM(CASE WHEN so_head_date_report BETWEEN '" + firstDayOfYear + "' AND '" + dateEndYTD + "' THEN s_so_head_total_earned_amt ELSE 0 END) AS SaveYTD, " +
                "SUM(CASE WHEN so_head_date_report BETWEEN '" + dayFromPast + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN s_so_head_total_earned_amt ELSE 0 END) AS SaveLY " +
                "FROM so_head WHERE s_so_head_gperson_code = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(getSalesYTDAndLY, new String[]{String.valueOf(shipCode)});

        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;


        return cursor;
    }

	/**
	 * Per-barcode item value in three windows: this year to date, last year up to
	 * _Global.getYearFromPast(), and all of last year up to _Global.getDateLYEnd(). A row outside
	 * a window adds 0 to that column, so all three sums come from one pass.
	 */
	public Cursor getDataReportItem() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy = true;



        String firstDayOfYear = _Global.getDateFirstYear().substring(0, 10);
        String dateEndYTD = _Global.getDateEndYTD().substring(0, 10);
        String dayFromPast = _Global.getFirstDayYearFromPast().substring(0, 10);

		String getPosReportForItem = "SELECT *, SUM(CASE WHEN so_item_date_report BETWEEN '" + firstDayOfYear + "' AND '" + dateEndYTD + "' THEN s_so_item_qty*s_so_item_price ELSE 0 END) AS SaveYTD, " +
            "SUM(CASE WHEN so_item_date_report BETWEEN '"+ dayFromPast +"' AND '"+_Global.getYearFromPast().substring(0, 10)+"' THEN s_so_item_qty*s_so_item_price ELSE 0 END) AS SaveLY_YTD, " +
                "SUM(CASE WHEN so_item_date_report BETWEEN '"+ dayFromPast +"' AND '"+_Global.getDateLYEnd().substring(0, 10)+"' THEN s_so_item_qty*s_so_item_price ELSE 0 END) AS SaveTOTAL_LY " +
            "FROM so_item GROUP BY s_so_item_barcode";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(getPosReportForItem, null);
		cursor.moveToFirst();

		db.close();
		boolDbBusy = false;

		return cursor;
	}

	/**
	 * Same three windows as getDataReportItem, summing quantities instead of qty times price.
	 */
	public Cursor getDataReportQty() {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		boolDbBusy = true;

        String firstDayOfYear = _Global.getDateFirstYear().substring(0, 10);
        String dateEndYTD = _Global.getDateEndYTD().substring(0, 10);
        String dayFromPast = _Global.getFirstDayYearFromPast().substring(0, 10);

		String strQTYLY_YTD = "SELECT *, SUM(CASE WHEN so_item_date_report BETWEEN '" + firstDayOfYear + "' AND '" + dateEndYTD + "' THEN s_so_item_qty ELSE 0 END) AS SaveYTD, " +
                "SUM(CASE WHEN so_item_date_report BETWEEN '"+ dayFromPast +"' AND '"+_Global.getYearFromPast().substring(0, 10)+"' THEN s_so_item_qty ELSE 0 END) AS SaveLY_YTD, " +
                "SUM(CASE WHEN so_item_date_report BETWEEN '"+ dayFromPast +"' AND '"+_Global.getDateLYEnd().substring(0, 10)+"' THEN s_so_item_qty ELSE 0 END) AS SaveTOTAL_LY " +
                "FROM so_item GROUP BY s_so_item_barcode";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(strQTYLY_YTD, null);

		cursor.moveToFirst();

		db.close();
		boolDbBusy = false;

		return cursor;
	}

	/**
	 * Reads the pos_cus_sort rows that InsertPosReport fills, sorted by the column named in
	 * strFiled.
	 */
	public Cursor SaleByCusSort(String strFiled, boolean isDesc) {
        String dayFromPast = _Global.getDayFromPast().substring(0, 10);
        String dateYearFromPast = _Global.getYearFromPast().substring(0, 10);

        String sql = "SELECT * FROM pos_cus_sort";

        // The name is put in double quotes with inner quotes doubled, so it is read as one
        // identifier: pos_diff becomes "pos_diff".
        String orderColumn = "\"" + String.valueOf(strFiled).replace("\"", "\"\"") + "\"";

        if(isDesc)
            sql += " ORDER BY " + orderColumn + " DESC ";
        else
            sql += " ORDER BY " + orderColumn + " ASC ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        db.close();

        return cursor;
    }

    /**
     * Stores one customer's report figures in pos_cus_sort keyed by s_so_head_gperson_name. One
     * existing row is updated and none leads to an insert; with two or more rows nothing is
     * written and the result is 0.
     */
    public long InsertPosReport(String shipCode, double TotalPosYTD, double TotalPosLYToDate, double TotalPosLY, double diff) {
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("s_so_head_gperson_name", "s_so_head_gperson_name");
        projectionMap.put("pos_ytd_amt", "pos_ytd_amt");
        projectionMap.put("pos_ly_ltd", "pos_ly_ltd");
        projectionMap.put("pos_total_ly", "pos_total_ly");
        projectionMap.put("pos_diff", "pos_diff");

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("pos_cus_sort");
        sqLiteQueryBuilder.setProjectionMap(projectionMap);
        sqLiteQueryBuilder.appendWhere("s_so_head_gperson_name = ");
        sqLiteQueryBuilder.appendWhereEscapeString(String.valueOf(shipCode));

        Cursor cursor = sqLiteQueryBuilder.query(db, null, null, null, null, null, null, null);

        cv.put("s_so_head_gperson_name", shipCode);
        cv.put("pos_ytd_amt", TotalPosYTD);
        cv.put("pos_ly_ltd", TotalPosLYToDate);
        cv.put("pos_total_ly", TotalPosLY);
        cv.put("pos_diff", diff);

        int recIndex = cursor.getCount();
        long rowId = 0;

        // update the single matching row or insert a new one
        if (recIndex == 1) {
            cursor.moveToFirst();
            // The update result is the count of rows changed, while the insert branch gives the
            // new row id cast through int.
            rowId = db.update("pos_cus_sort", cv, "s_so_head_gperson_name=?", new String[]{shipCode});

        } else if (recIndex == 0) {
            rowId = (int) db.insert("pos_cus_sort", null, cv);
        }

        cursor.close();
        db.close();

        boolDbBusy = false;

        return rowId;
	}

	/**
	 * Returns all item rows with the given barcode, moved to the last row in the order SQLite
	 * returns them, so a caller reading without moving sees that row.
	 */
	public Cursor getPosItem(String strBarcode) {
		while (boolDbBusy) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolDbBusy = true;

		String dateEndYTD = _Global.getToday().substring(0, 10);
		String dayFromPast = _Global.getDayFromPast2().substring(0, 10);
		String getDataReportLast30 = "SELECT * FROM so_item WHERE s_so_item_barcode = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(getDataReportLast30, new String[]{String.valueOf(strBarcode)});

		cursor.moveToLast();

		db.close();
		boolDbBusy = false;

		return cursor;
	}

    /**
     * Deletes the item rows of one document for the current org and user; its payment and
     * reservation rows stay.
     */
    public void resetItemTables(String SOInumber)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("so_item", "s_orgcode =? AND s_so_item_head_internal_number =? AND s_cuacc =? COLLATE NOCASE ", new String[]{_Global.getOrgCode(), SOInumber, _Global.getUserEmail()});

        db.close();
    }

    /**
     * Deletes head rows by s_code_inumber within the current org, for every user.
     */
    public void resetHeadTables(String codeInumber)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        String[] params2 = {_Global.getOrgCode(),codeInumber};
        db.delete("so_head", "s_orgcode =?  AND s_code_inumber =?", params2);
        db.close();
    }

	/**
	 * Sets s_so_head_running for the head rows with that code number in the current org; the
	 * INTEGER column stores numeric text such as "7" as the number 7.
	 */
	public void updateHeadRunning(String codeInumber,String runningString)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("s_so_head_running", runningString);

		int updateID = 0;
		updateID = db.update("so_head", cv, "s_orgcode =? AND s_code_inumber =?",
											new String[]{_Global.getOrgCode(),codeInumber});
		db.close();
	}

	/**
	 * Appends a number,ref pair to s_ref_by_list of the first matching head row: an empty list
	 * becomes N1,R1 and a further call gives N1,R1,N2,R2, the pair layout that clearINVRef reads
	 * back.
	 */
	public void UpdateDocRef(String inumber, String strRef, String strRefNo)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();

		Cursor mCursor = db.query("so_head", null, "s_so_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{inumber,_Global.getOrgCode(), _Global.getUserEmail()}, null, null, null,null);

		if (mCursor != null) {
			if(mCursor.getCount()>0) {
				mCursor.moveToFirst();

				String ref_by_list = mCursor.getString(mCursor.getColumnIndex("s_ref_by_list"));
				if(ref_by_list == null)ref_by_list="";

				if(ref_by_list.isEmpty())
					ref_by_list += strRefNo + "," + strRef;
				else
					ref_by_list += "," +strRefNo + "," + strRef;

				cv.put("s_ref_by_list", ref_by_list);
				String[] args = {mCursor.getString(mCursor.getColumnIndex("_id"))};
				// The row is updated by its _id, so only the first matching row gets the new list.
				db.update("so_head", PleaseUploadToCloud(cv), "_id=?", args);

				db.close();
			}
			mCursor.close();
		}

	}

	/**
	 * Does the same append as UpdateDocRef and in the same update also closes the document with
	 * the fields that ClosePos sets.
	 */
	public void UpdateDocRefAndClose(String inumber, String strRef, String strRefNo)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();

		Cursor mCursor = db.query("so_head", null, "s_so_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{inumber,_Global.getOrgCode(), _Global.getUserEmail()}, null, null, null,null);

		if (mCursor != null) {
			if(mCursor.getCount()>0) {
				mCursor.moveToFirst();

				String ref_by_list = mCursor.getString(mCursor.getColumnIndex("s_ref_by_list"));
				if(ref_by_list == null)ref_by_list="";

				if(ref_by_list.isEmpty())
					ref_by_list += strRefNo + "," + strRef;
				else
					ref_by_list += "," +strRefNo + "," + strRef;

				cv.put("s_ref_by_list", ref_by_list);
				cv.put("s_req_closed","1");
				cv.put("s_addchgdelcancel", "close");
				cv.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));
				String[] args = {mCursor.getString(mCursor.getColumnIndex("_id"))};
				db.update("so_head", PleaseUploadToCloud(cv), "_id=?", args);

				db.close();
			}
			mCursor.close();
		}

	}

    /**
     * Returns send_status of the first head row with this gid, or an empty string when none
     * matches; a NULL column comes back as null.
     */
    public String getPosByGID(String gid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("so_head", null, "s_gid = ?", new String[]{gid}, null, null, null, null);
        String send_status = "";
        cursor.moveToFirst();

        if (cursor != null) {
            if (cursor.getCount() > 0)
                send_status = cursor.getString(cursor.getColumnIndex("send_status"));
            cursor.close();
        }
        db.close();

        return send_status;
    }

	/**
	 * Removes references from s_ref_by_list by gid. Each entry in strSORef that matches a list
	 * entry, ignoring case, blanks that entry and the one after it. For example, the list
	 * "N1,R1,N2,R2" with strSORef "N1" gives "N2,R2", and "N1,R1" with "N9" stays. An empty
	 * result also resets s_addchgdelcancel to "". The return value is always "".
	 */
	public String clearINVRef(String gid, String strSORef)
	{
		String open_inv_ref_list = "";
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();

		Cursor mCursor = db.query("so_head", null, "s_gid = ?", new String[]{gid}, null, null, null,null);

		if (mCursor != null) {
			if(mCursor.getCount()>0) {
				mCursor.moveToFirst();

                String ref_by_list;

				ref_by_list = mCursor.getString(mCursor.getColumnIndex("s_ref_by_list"));
				if(ref_by_list == null)ref_by_list="";

                String inv_refRemove = ref_by_list;
                String refRemove = strSORef;
                // An empty list splits into one empty entry, so nothing is kept and the result is
                // empty; trailing empty entries are dropped by split.
                String[] invRefRemove = inv_refRemove.split(",");

                // entries come in pairs: clear each matching entry together with the one after it
                if(invRefRemove.length>0)
                {
                    String[] refList = refRemove.split(",");

                    for(int i=0;i<invRefRemove.length;i++)
                    {
                        if(!invRefRemove[i].isEmpty())
                        {
                            for (int j = 0; j < refList.length; j++)
                            {
                                // Any matching entry clears itself and the one after it, whatever
                                // its position: N1,R1,N2,R2 with strSORef R1 blanks R1 and N2 and
                                // leaves N1,R2.
                                if(invRefRemove[i].equalsIgnoreCase(refList[j]))
                                {
                                    invRefRemove[i]="";
                                    if(i+1<invRefRemove.length)
                                        invRefRemove[i+1]="";
								}
                            }
                        }
                    }
                    // Rebuilds the list from the entries still non-empty, joined with commas and
                    // without leading or doubled commas.
                    for(int i_remove=0;i_remove<invRefRemove.length;i_remove++)
                    {
                        if(open_inv_ref_list.isEmpty())
                        {
                            if(!invRefRemove[i_remove].isEmpty())
							{
                                open_inv_ref_list = invRefRemove[i_remove];
							}
						}else{
							if(!invRefRemove[i_remove].isEmpty())
							{
                                open_inv_ref_list += ("," + invRefRemove[i_remove]);
							}
						}
					}
				}


				if(open_inv_ref_list.isEmpty())
				{
					cv.put("s_addchgdelcancel", "");
				}

				cv.put("s_ref_by_list", open_inv_ref_list);
				String[] args = {gid};
				// The update matches on s_gid, so every row with that gid gets the same list; with
				// no matching row nothing is written and AfterSaveTransaction is not called.
				db.update("so_head", PleaseUploadToCloud(cv), "s_gid = ?", args);

				AfterSaveTransaction();
			}
			mCursor.close();
		}

		db.close();
		return "";
	}

	/**
	 * Adds one payment row for document inumber with the save time and head link; the result is
	 * the row id as int, or -1 on failure.
	 */
	int AddPaymentsInDb(String inumber, ContentValues values)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		values.put("s_save_milisec", System.currentTimeMillis());

		values.put("s_so_item_head_internal_number", inumber);

		int rowID = (int)db.insert("so_item_payment", null, values);
		return rowID;
	}

	/**
	 * Returns a document's payment rows for the current org and user, both compared
	 * case-insensitively.
	 */
	Cursor getPosPayment(String headInumber)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("so_item_payment", null,"s_so_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{headInumber,_Global.getOrgCode(), _Global.getUserEmail()}, null, null, null,null);

		cursor.moveToFirst();
		db.close();

		return cursor;
	}
	/**
	 * Same payments as getPosPayment but ordered by _id, that is insertion order, with the org
	 * compared exactly and the user case-insensitively.
	 */
	public Cursor getPOSPayment2(String inum) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("so_item_payment", null, "s_orgcode =?  AND s_cuacc =? COLLATE NOCASE AND s_so_item_head_internal_number =?", new String[]{_Global.getOrgCode(),_Global.getUserEmail(), inum}, null, null, "_id", null);

		cursor.moveToFirst();
		db.close();

		return cursor;
	}
	/**
	 * Sets inv_print_status to 1 on the head rows with this gid; unlike UpdateTransfer it skips
	 * PleaseUploadToCloud and AfterSaveTransaction.
	 */
	public void updateDowload(String gid) {
		SQLiteDatabase db = this.getWritableDatabase();

		String[] args = {gid};
		ContentValues cv = new ContentValues();
		cv.put("inv_print_status", "1");
		int edit = db.update("so_head", cv, "s_gid =? ", args);
		       db.close();
	}

	/**
	 * Adds one reservation row for document inumber to so_item_reserv, stamping the save time and
	 * head link.
	 */
	int AddReservInDb(String inumber, ContentValues values)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		values.put("s_save_milisec", System.currentTimeMillis());

		values.put("s_so_item_head_internal_number", inumber);

		int rowID = (int)db.insert("so_item_reserv", null, values);
		return rowID;
	}

	/**
	 * Returns a document's reservation rows in insertion order for the current org and user.
	 */
	public Cursor getAllSaleReserv(String inum) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("so_item_reserv", null, "s_orgcode =?  AND s_cuacc =? COLLATE NOCASE AND s_so_item_head_internal_number =?", new String[]{_Global.getOrgCode(),_Global.getUserEmail(), inum}, null, null, "_id", null);

		cursor.moveToFirst();
		db.close();

		return cursor;
	}

	/**
	 * Adds one warehouse and lot row for document inumber to so_item_reserv_lot, stamping the save
	 * time and head link.
	 */
	int AddItemsWhInDb(String inumber, ContentValues values)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		values.put("s_save_milisec", System.currentTimeMillis());

		values.put("s_so_item_head_internal_number", inumber);

		int rowID = (int)db.insert("so_item_reserv_lot", null, values);
		return rowID;
	}

	/**
	 * Sets the warehouse branch status of the head rows with this gid to Transfer, passes the
	 * value through PleaseUploadToCloud and then calls AfterSaveTransaction.
	 */
	public void UpdateTransfer(String gid)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();

		cv.put("s_so_head_warehouse_branch_status","Transfer");

		db.update("so_head", PleaseUploadToCloud(cv), "s_gid =? ", new String[]{gid});
		AfterSaveTransaction();
		db.close();
	}

	@Override
	protected ContentValues FilterData(ContentValues cv) {

		cv.put("my_so_new_or_view", "V");

		String ptnXsact = "-";
		String ptnSeparator = "/";
		String xsactRef = cv.getAsString("s_so_head_inumber");

		String[] xsactSplit = xsactRef.split(ptnXsact);


		// A number without a dash sets neither field, so its so_head_get_running keeps the column
		// default of 0.
		if (xsactSplit.length > 1) {
			String suffix = xsactSplit[1];

			String inumberSplit = xsactSplit[0];
			String[] runningSplit = inumberSplit.split((ptnSeparator));

            // A suffix of four or more characters gives its first four; a shorter one leaves
            // xsact_suffix unset.
            if(suffix.length()>3)
                cv.put("xsact_suffix", suffix.substring(0,4));

            if(runningSplit.length>1)
                cv.put("so_head_get_running", runningSplit[1]);

		}

		return cv;
	}

	/**
	 * Sums s_so_payment_amt over the payments linked to a head, looking them up first by head gid
	 * and, when none is found, by internal number for the current org and user. Two rows of 100
	 * and 50.25 give 150.25; with no rows in either lookup the result is 0.
	 */
	public double getPaymentByGID(String inumber, String strHeadGID)
	{
		double totalAmount = 0.00;

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor mCursor = db.query("so_item_payment", null, "s_head_gid =? ", new String[]{strHeadGID}, null, null, null,null);

		if (mCursor != null) {
			int intCount = mCursor.getCount();

			// fall back to the internal number when no payment is linked by gid
			String[] param = {inumber, _Global.getOrgCode(), _Global.getUserEmail()};
			if (intCount == 0) {
				mCursor.close();
				mCursor = db.query("so_item_payment", null, "s_so_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", param, null, null, null, null);
			}

			intCount = mCursor.getCount();

			if (intCount >0) {
				mCursor.moveToFirst();
				for (int i = 0; i < intCount; i++) {
					totalAmount = totalAmount + mCursor.getDouble(mCursor.getColumnIndex("s_so_payment_amt"));
					mCursor.moveToNext();
				}
			}

			mCursor.close();
		}
		db.close();

		return totalAmount;
	}
}
