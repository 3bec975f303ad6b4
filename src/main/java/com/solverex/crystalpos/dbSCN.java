/*
 * Stores sale credit notes in a local SQLite database as three tables: scn_head for document
 * heads, scn_item for their lines and scn_item_payment for their payments, with lines and payments
 * tied to a head through s_scn_item_head_internal_number. Writers upsert heads keyed by a document
 * number, stamp them and pass the values through PleaseUploadToCloud. Many readers return cursors
 * or one-row aggregates for reports, most of them scoped by the org code and user email that
 * _Global supplies. Many of the cursor readers wait on the shared boolDbBusy flag, set it, and
 * clear it before returning. On a schema upgrade the rows are copied into three backup tables and
 * the real tables are dropped; onCreate then rebuilds the tables, pulls the rows back in and drops
 * the backups.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("ALL")
public class dbSCN extends dbKlass {
	/**
	 * Stored from the constructor argument; nothing in this file reads it afterwards.
	 */
	Context ctx;
	private static final String DATABASE_NAME = "crytalscn";
	/**
	 * Handed to the superclass together with DATABASE_NAME.
	 */
	private static final int DATABASE_VERSION = 32;
	/**
	 * Staging tables that hold head, line and payment rows between onUpgrade and the onCreate call
	 * it ends with; onCreate drops all three once it has copied them back.
	 */
	private final String TB_BACKUP1 = "tb_backup1";
	private final String TB_BACKUP2 = "tb_backup2";
	private final String TB_BACKUP5 = "tb_backup5";
	public dbSCN(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		//Enter correct table name in first param and getAllColumnPosHead function innext sentence to create its relative column table
		setRelation(new String[]{"scn_item"}, new String[]{"s_scn_item_seq"});
		ctx = context;
		// Inherited fields: the head table and the column that links lines to it. The queries
		// below also spell these names out literally, so a rename has to change both places.
		strTableName = "scn_head";
		strFK = "s_scn_item_head_internal_number";
		// Child tables of a head, lines and payments, both of which carry
		// s_scn_item_head_internal_number.
		strItemList = new String[]{"scn_item", "scn_item_payment"};

		// strCommonTableName and strTableType go to _Global.GenCreateDbCommonString with the table
		// name whenever the head table or its backup is created.
		strCommonTableName = "sale_credit_note";
		strTableType = "xsact";

	}
    @Override
    public void onCreate(SQLiteDatabase db) {
        // getAllColumnPosHead ends with the closing parenthesis but never opens one, so the
        // generated common string has to supply the CREATE TABLE text up to the opening
        // parenthesis. All three tables are created before their restores so the saved rows have
        // somewhere to go.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead());

        //Backup data.
        //move backup table to real table
        if(_gb.isTableExists(db,TB_BACKUP1)) {
            // Restores the head rows saved by onUpgrade, but only when the check on TB_BACKUP1
            // passes, so a first install goes straight on to creating the line table.
            Cursor cursor = db.query(TB_BACKUP1,null,null,null,null,null,null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    // Head rows drop their old _id so AUTOINCREMENT assigns fresh ones; the line
                    // and payment rows below keep their _id values.
                    values.remove("_id");
                    // The insert takes what removeColNotUse returns. SQLiteDatabase.insert returns
                    // -1 instead of throwing when a row cannot be stored, so such a row is left
                    // out and the loop goes on.
                    ContentValues cInsert = removeColNotUse(values);
                    db.insert(strTableName, null, cInsert);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        //POS Item
        db.execSQL("CREATE TABLE scn_item(" + getAllColumnPosItem());
        //move backup table to real table
        if(_gb.isTableExists(db,TB_BACKUP2)) {
            // Line rows come back with their original _id. Because s_gid is UNIQUE in the new
            // table, a repeated gid makes only that one insert return -1.
            Cursor cursor = db.query(TB_BACKUP2,null,null,null,null,null,null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    ContentValues cInsert = removeColNotUse(values);
                    db.insert("scn_item", null, cInsert);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        //POS Payment
        db.execSQL("CREATE TABLE scn_item_payment(" + getAllColumnPosPayment());
        //move backup table to real table
        if(_gb.isTableExists(db,TB_BACKUP5)) {
            // Payments are restored the same way as lines, _id included.
            Cursor cursor = db.query(TB_BACKUP5,null,null,null,null,null,null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    ContentValues cInsert = removeColNotUse(values);
                    db.insert("scn_item_payment", null, cInsert);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        //Delete reundant backup table
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);

    }
    /**
     * Runs the full backup-and-rebuild whatever the version numbers are. oldVersion and newVersion
     * are never read, so every version change takes this same path.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        //Backup record
        //POS Head
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The backup head table is built from the current column list, so it has the new schema
        // while scn_head still has the old one. Each row is inserted as cutColumn returns it.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());
        // scn_head is queried without an existence check, so it must exist when an upgrade starts.
        Cursor cursor = db.query(strTableName,null,null,null,null,null,null);
        if (cursor.moveToFirst()){
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                ContentValues cInsert = cutColumn(values);
                db.insert(TB_BACKUP1, null, cInsert);
            } while (cursor.moveToNext());
        }
        cursor.close();

        //POS Item
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        // The backup line table reuses getAllColumnPosItem, with s_gid UNIQUE and _id
        // AUTOINCREMENT. Rows are copied whole, _id included, so every column of the old scn_item
        // must exist in the new list, or insert returns -1 for that row.
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());

        Cursor cursor2 = db.query("scn_item",null,null,null,null,null,null);
        if (cursor2.moveToFirst()){
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor2, values);
                db.insert(TB_BACKUP2, null, values);
            } while (cursor2.moveToNext());
        }
        cursor2.close();

        //POS Payments
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
        db.execSQL("CREATE TABLE " + TB_BACKUP5 + "(" + getAllColumnPosPayment());
        //move from real table to backup table
        if(_gb.isTableExists(db,"scn_item_payment")) {
            Cursor cursor3 = db.query("scn_item_payment", null, null, null, null, null, null);
            if (cursor3.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor3, values);
                    db.insert(TB_BACKUP5, null, values);
                } while (cursor3.moveToNext());
            }
            cursor3.close();
        }

        //Destroy real table
        db.execSQL("DROP TABLE IF EXISTS scn_item");
        db.execSQL("DROP TABLE IF EXISTS scn_head");
        db.execSQL("DROP TABLE IF EXISTS scn_item_payment");

        //Create real table again:
        onCreate(db);
    }

    /**
     * Column list for scn_item_payment; it closes the parenthesis that the CREATE TABLE text
     * opens. Amounts are TEXT. s_gid is UNIQUE, so two payment rows cannot share a gid. The
     * GenCreateDbTailColumn fragment sits between "s_head_gid TEXT , " and "_id", so it has to end
     * with its own separator or be empty for the statement to parse.
     */
    private String getAllColumnPosPayment() {
        return
            "s_scn_item_head_internal_number TEXT , my_scn_new_or_view TEXT , " +
                "s_scn_payment_amt TEXT , " + //the amount
                "s_scn_payment_card_number TEXT , " +//Credit Card number
                "s_scn_payment_type TEXT , " +//payment type
                "s_scn_payment_acc_no TEXT , " +//Account number
                "s_scn_payment_acc_ref TEXT , " +//Confirm/unique number, if any
                "s_addchgdelcancel TEXT , s_orgcode TEXT , s_cuacc TEXT , s_company TEXT , s_msg_from TEXT , s_send_msg_to TEXT , " +
                "s_gid TEXT UNIQUE,s_head_gid TEXT , " + _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
    /**
     * Column list for scn_head and its backup, ending in _id and the closing parenthesis. Money
     * fields are TEXT, several with a default of ''; the reports rely on SQLite turning numeric
     * text into numbers inside SUM and arithmetic, where '' counts as 0. The head queries also
     * filter on s_book, s_docdate, s_code_inumber and s_gid, which are not declared here, so they
     * have to come from the common or tail fragments.
     */
    private String getAllColumnPosHead() {
        return
            "s_scn_head_inumber TEXT , " +
                "s_scn_head_member_barcode TEXT , " +
                "s_scn_head_gperson_code TEXT , " +
                "s_scn_head_gperson_name TEXT , " +
                "s_scn_head_gperson_branch TEXT , " +
                "s_scn_head_gperson_branch_name TEXT , " +
                "s_scn_head_gperson_taxid TEXT , s_contact_id TEXT , scn_head_tid TEXT , " +
                "s_scn_head_running INTEGER DEFAULT 0," +
                "s_scn_head_vat_rate TEXT DEFAULT ''," +
                "s_scn_head_vat_type TEXT , " +
                "s_scn_head_currency TEXT , " +
                "s_scn_head_vat_included TEXT , " +
                "s_scn_head_vat_amt TEXT DEFAULT ''," +
                "s_scn_head_total_earned_amt TEXT , " +
                "s_scn_head_total_paid_amt TEXT DEFAULT ''," +
                "s_scn_head_disc_amt TEXT DEFAULT ''," +
                "scn_head_month TEXT , scn_head_year TEXT , scn_head_date_report TEXT , " +
                "s_scn_head_payment_type TEXT , " +
                "s_scn_head_payment_cash TEXT DEFAULT ''," +
                "s_scn_head_payment_credit TEXT DEFAULT ''," +
                "s_scn_head_payment_promptpay TEXT DEFAULT ''," +
                "s_scn_head_change_amt TEXT DEFAULT ''," +
                "my_scn_new_or_view TEXT , " +
                "scn_head_get_running INTEGER DEFAULT 0," +
                "s_hasret TEXT , " +
                "s_scn_head_credit_card TEXT , " +
                "s_scn_head_id_card TEXT , " +
                "s_scn_head_otp_promptpay TEXT , "+
                "s_scn_head_customer_image TEXT , " +
                "s_scn_head_transfer_image TEXT , " +
                "s_scn_head_gperson_qrcode TEXT , " +
                "s_receive_by TEXT , " +
                "s_scn_head_delivery TEXT , " +
                "s_scn_head_inv_ref TEXT , " +
                "s_scn_head_is_return_prod TEXT , " +
                "s_scn_head_cash_or_credit TEXT , " +
                "s_scn_head_return_remark TEXT , " +
                "s_scn_head_credit_note TEXT , " +
                "s_scn_head_inv_gid TEXT , " +
                "s_scn_head_is_bill TEXT , " +
                "s_scn_head_is_convert_to_deposit TEXT DEFAULT '0', " +
                "s_member_contact_id TEXT , " +
                "s_member_name TEXT , " +
                "s_member_card TEXT , " +
                "xsact_suffix TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "s_msg_from TEXT , s_send_msg_to TEXT , " +
                "import_doc_name TEXT , " +
                "import_doc_time TEXT , " +
                "import_doc_number TEXT , " +
                "import_order_number TEXT , " +
                "s_wht_rate TEXT , " +
                "s_wht_amt TEXT , " +
                "s_wht_tax_id TEXT , " +
                "s_wht_doc TEXT , " + //ไฟล์แนบจาก ภาษีหัก ณ ที่จ่าย
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
    /**
     * Column list for scn_item and its backup. s_scn_item_seq sets the order in getPosItems.
     * s_scn_item_qty and s_scn_item_price are TEXT and are multiplied and summed by the reports.
     * s_gid is UNIQUE, so AddItemsInDb cannot store two lines with the same gid.
     */
    private String getAllColumnPosItem() {

        return
            "s_scn_item_barcode TEXT , " +
                "s_scn_item_head_internal_number TEXT , " +
                "s_scn_item_code TEXT , " +
                "s_scn_item_name TEXT , " +
                "s_scn_item_currency TEXT , s_scn_item_xsact_type TEXT , " +
                "s_scn_item_seq INTEGER DEFAULT 0," +
                "s_scn_item_qty TEXT DEFAULT ''," +
                "s_scn_item_amt TEXT DEFAULT ''," +
                "s_scn_item_price TEXT DEFAULT ''," +
                "scn_item_date_report TEXT , " +
                "s_scn_item_inv_ref TEXT , " +
                "s_scn_item_inv_gid TEXT , " +
                "s_gprod_type TEXT DEFAULT '1', s_unitm_code TEXT DEFAULT '',s_unitm_name TEXT DEFAULT ''," +
                "my_scn_new_or_view TEXT , " +
                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_docdate TEXT , s_gid TEXT UNIQUE,import_doc_name TEXT , " +
                "import_doc_time TEXT , " +
                "import_doc_number TEXT , " +
                "import_order_number TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "s_head_gid TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

	/**
	 * Clears lines and heads for every org and user, not only the current ones; scn_item_payment
	 * rows are left untouched.
	 */
	public void resetTables() {
		//Delete all data matching
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("scn_item", null, null);
		db.delete("scn_head", null, null);
		db.close();
	}

    int getXsactRunning() {
        int ct = 1;
        SQLiteDatabase db = this.getReadableDatabase();

        // COLLATE NOCASE binds only to the s_orgcode comparison it follows, so company, book and
        // user are compared with case here.
        String[] args = {_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()};
        Cursor cursor = db.query("scn_head", null,
            "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ", args,
            null, null, "s_scn_head_inumber DESC");
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            ct += cursor.getInt(cursor.getColumnIndex("scn_head_get_running"));
        }

        cursor.close();
        db.close();
        return ct;

    }

    public int getXsactRunning(String gm_yy, String gperson_code) {
        int ct = 1;
        String co_code = "@" + gperson_code;
        SQLiteDatabase db = this.getReadableDatabase();

        String[] args = {_Global.getCompanyCode(), _Global.getOrgCode(), co_code, _Global.getUserEmail(), gm_yy + "%"};
        Cursor cursor = db.query("scn_head", null,
            "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_scn_head_inumber like ?", args,
            null, null, "s_scn_head_inumber DESC");
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            ct += cursor.getInt(cursor.getColumnIndex("scn_head_get_running"));
        }

        cursor.close();
        db.close();
        return ct;

    }

    /**
     * Adds an exact xsact_suffix match and LIMIT 1 to the prefix form, so each suffix keeps its
     * own running sequence. FilterData derives both xsact_suffix and scn_head_get_running from an
     * inumber, so heads that pass through it take part in these counts. Example: a last matching
     * head with running 7 gives 8.
     */
    public int getXsactRunning(String gm_yy, String gperson_code, String suffix) {
        int ct = 1;
        String co_code = "@" + gperson_code;
        SQLiteDatabase db = this.getReadableDatabase();
        
        String[] args = {suffix, _Global.getCompanyCode(), _Global.getOrgCode(), co_code, _Global.getUserEmail(), gm_yy + "%"};
        Cursor cursor =  db.query("scn_head", null,
                                            "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_scn_head_inumber like ?",
                                            args,
                                            null, null, "s_scn_head_inumber DESC", "1");
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            ct += cursor.getInt(cursor.getColumnIndex("scn_head_get_running"));
        }
        
        cursor.close();
        db.close();
        return ct;
        
    }
    String getLastPrefix() {
        String strReturn = "";
        SQLiteDatabase db = this.getReadableDatabase();
        // LIMIT 1 leaves a single row, so moveToLast lands on the same row that moveToFirst would.
        Cursor cursor = db.query("scn_head", null, "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? COLLATE NOCASE",
            new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()},
            null, null, "s_save_timestamp_upd_edit DESC ", "1");
        if(cursor.getCount() > 0) {
            cursor.moveToLast();
            String in = cursor.getString(cursor.getColumnIndex("s_scn_head_inumber"));
            // With no "-" the prefix runs to the end; a "-" before "/" makes substring throw. With
            // no "/", indexOf gives -1 and the prefix starts at index 0.
            if (in == null) in = "";
            int intDash = in.indexOf("-");
            // Example: "CN/0042-ABCD" has "/" at index 2 and "-" at index 7, giving substring(3,
            // 7) = "0042".
            strReturn = in.substring(in.indexOf("/") + 1, intDash == -1 ? in.length() : intDash);
        }
        cursor.close();
        db.close();
        return strReturn;
    }

	/**
	 * Pages through the current org and user's heads, newest s_docdate first, with ties broken by
	 * s_scn_head_running. The returned cursor is on its first row and the caller must close it.
	 */
	public Cursor getPosHead(int intLimit, int intOffSet, String query) {
		// Waits in one-second sleeps while boolDbBusy is set, then takes the flag; an interrupt is
		// printed and the wait goes on. The flag is cleared just before the cursor is returned.
		while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
		boolDbBusy = true;
		Cursor cursor;
		String strLimit = (intLimit > 0) ? Integer.valueOf(intLimit).toString().trim() : "";
		String strOffSet = (intOffSet > 0) ? Integer.valueOf(intOffSet).toString().trim() : "";
		String sqlQuery = "";

		SQLiteDatabase db = this.getReadableDatabase();

		String[] args = {_Global.getOrgCode(), _Global.getUserEmail()};

		// The limit text is "offset , limit", which SQLite reads as rows to skip, then rows to
		// return. Example: offset 20 with limit 10 gives rows 21 to 30; a limit of 0 gives no
		// rows.
		cursor = db.query("scn_head", null, "s_orgcode =? COLLATE NOCASE " + sqlQuery + " AND s_cuacc =? COLLATE NOCASE ", args, null, null, "s_docdate DESC , s_scn_head_running DESC ",
				Integer.valueOf(intOffSet).toString().trim() + " , " + Integer.valueOf(intLimit).toString().trim());

		cursor.moveToFirst();
		db.close();
        boolDbBusy = false;
        return cursor;
	}
        
    // Gets the org's credit notes that are not cancelled, one page at a time
    public Cursor getPosHeadForSO(int intLimit, int intOffSet, String query) {
		while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
		boolDbBusy = true;
		Cursor cursor;
		String strLimit = (intLimit > 0) ? Integer.valueOf(intLimit).toString().trim() : "";
		String strOffSet = (intOffSet > 0) ? Integer.valueOf(intOffSet).toString().trim() : "";

		SQLiteDatabase db = this.getReadableDatabase();

		// There is no s_cuacc filter, so heads from every user in the org come back. A NULL
		// s_addchgdelcancel makes != evaluate to NULL in SQL, so those rows are left out along
		// with the cancelled ones.
		String[] args = {_Global.getOrgCode(), "cancel"};
                //Select from SCN
		cursor = db.query("scn_head", null, "s_orgcode =? COLLATE NOCASE AND s_addchgdelcancel !=?", args, null, null, "s_docdate DESC , s_scn_head_running DESC ",
				Integer.valueOf(intOffSet).toString().trim() + " , " + Integer.valueOf(intLimit).toString().trim());
		cursor.moveToFirst();
		db.close();
        boolDbBusy = false;
        return cursor;
	}

    /**
     * Fetches the heads whose s_scn_head_inumber equals query for the current org and user. The
     * cursor is on the first match, or is empty.
     */
    public Cursor getPosHead(String query) {
		while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
		boolDbBusy = true;
		Cursor cursor;
		SQLiteDatabase db = this.getReadableDatabase();
		cursor = db.query("scn_head", null, "s_orgcode =? COLLATE NOCASE AND s_scn_head_inumber =?  AND s_cuacc =? COLLATE NOCASE ",
                                    new String[]{_Global.getOrgCode(), query, _Global.getUserEmail()},
                                    null, null, null);
		cursor.moveToFirst();
		db.close();
        boolDbBusy = false;
        return cursor;
	}

	/**
	 * All of the current org and user's heads, newest s_docdate first, with heads of the same day
	 * ordered by s_doctime.
	 */
	public Cursor getPosHead() {
		while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
		boolDbBusy = true;
		Cursor cursor;
		SQLiteDatabase db = this.getReadableDatabase();

		String[] args = {_Global.getOrgCode(), _Global.getUserEmail()};

		cursor = db.query("scn_head", null, "s_orgcode =? COLLATE NOCASE "
            + " AND s_cuacc =? COLLATE NOCASE ", args, null, null, "s_docdate DESC , s_doctime DESC");

		cursor.moveToFirst();
		db.close();
        boolDbBusy = false;
        return cursor;
	}

    /**
     * The org's heads with s_docdate between strFrom and strTo, both ends included, oldest first.
     * The bounds are bound as strings, so they have to sort in the same format as s_docdate. There
     * is no status or user filter, so cancelled and closed heads are included.
     */
    Cursor getPosReport(String strFrom, String strTo) {
		while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
		boolDbBusy = true;
        String[] args = {_Global.getOrgCode(), strFrom, strTo};
        String strOrderBy = "s_docdate ASC , s_scn_head_inumber ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("scn_head", null, "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ",args, null, null, strOrderBy);
        cursor.moveToFirst();
		db.close();
        boolDbBusy = false;
        return cursor;
    }
    /**
     * One-row totals for one s_docdate over heads whose status is exactly the empty string, so
     * NULL, "cancel" and "close" are excluded. TotalPayOther adds credit and promptpay per row
     * first: with credit "50" and promptpay "", the row adds 50. If either value is NULL, that
     * row's sum is NULL and SUM skips it. With no matching rows, CountTotal is 0 and the sums are
     * NULL.
     */
    Cursor getPosReportTotal(String strDate) {
		while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
		boolDbBusy = true;
        String strTotal = "COUNT(s_scn_head_inumber) AS CountTotal, SUM(s_scn_head_total_earned_amt) AS Total," +
            " SUM(s_scn_head_payment_cash) AS TotalPayCash, SUM(s_scn_head_payment_credit+s_scn_head_payment_promptpay) AS TotalPayOther";
        // The org code is spliced into the SQL text inside double quotes, while the date is passed
        // as a bound argument.
        String strSQL = "SELECT " + strTotal + " FROM scn_head" +
            " WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE " +
            " AND s_docdate = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(strDate)});
        cursor.moveToFirst();
		db.close();
        boolDbBusy = false;
        return cursor;
    }
    /**
     * The same totals as getPosReportTotal, but only for heads marked "cancel".
     */
    Cursor getPosReportTotalVoid(String strDate) {
		while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
		boolDbBusy = true;
        // Callers read these columns by alias. The count and total aliases differ from
        // getPosReportTotal's, while TotalPayCash and TotalPayOther keep the same names.
        String strTotal = "COUNT(s_scn_head_inumber) AS CountTotalVoid, SUM(s_scn_head_total_earned_amt) AS TotalVoid, " +
            " SUM(s_scn_head_payment_cash) AS TotalPayCash, SUM(s_scn_head_payment_credit+s_scn_head_payment_promptpay) AS TotalPayOther";
        String strSQL = "SELECT " + strTotal + " FROM scn_head WHERE s_addchgdelcancel = \"cancel\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE " +
            " AND s_docdate = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(strDate)});
        cursor.moveToFirst();
		db.close();
        boolDbBusy = false;
        return cursor;
    }
    /**
     * All-time totals of the org's cancelled heads. Unlike the daily void query, it has no cash
     * sum.
     */
    Cursor getPosReportGrandTotalVoid() {
		while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
		boolDbBusy = true;
        String strTotal = "COUNT(s_scn_head_inumber) AS CountTotalVoid, SUM(s_scn_head_total_earned_amt) AS TotalVoid,  SUM(s_scn_head_payment_credit+s_scn_head_payment_promptpay) AS TotalPayOther";
        String strSQL = "SELECT " + strTotal + " FROM scn_head WHERE s_addchgdelcancel = \"cancel\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, null);
        cursor.moveToFirst();
		db.close();
        boolDbBusy = false;
        return cursor;
    }
    /**
     * All-time totals of the org's active heads, meaning status exactly "". The cash alias here is
     * TotalPay, not TotalPayCash as in the daily query.
     */
    Cursor getPosReportGrandTotal() {
		while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
		boolDbBusy = true;
         String strTotal = "COUNT(s_scn_head_inumber) AS CountTotal, SUM(s_scn_head_total_earned_amt) AS Total, "+
             " SUM(s_scn_head_payment_cash) AS TotalPay, SUM(s_scn_head_payment_credit+s_scn_head_payment_promptpay) AS TotalPayOther";
        String strSQL = "SELECT " + strTotal + " FROM scn_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, null);
        cursor.moveToFirst();
		db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Per-barcode line totals between two dates for the org's active lines. SELECT * with GROUP BY
     * takes the other columns from one row of each group. Example: two lines for one barcode, qty
     * "2" at price "10" and qty "1" at price "10", give TotalPriceItem 30 and TotalQtyItem 3.
     * Lines with a NULL barcode form one group.
     */
    Cursor getPosReportItems(String strFrom, String strTo) {
		while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
		boolDbBusy = true;

        String strSQL = "SELECT *,SUM(s_scn_item_qty*s_scn_item_price) AS TotalPriceItem, SUM(s_scn_item_qty) AS TotalQtyItem FROM scn_item"
                      + " WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE "
                      + " AND s_docdate BETWEEN ? AND ?"
                      + " GROUP BY s_scn_item_barcode ORDER BY s_scn_item_barcode ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(strFrom), String.valueOf(strTo)});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Value per item name, qty times price under alias Total, from the date
     * _Global.getFirstDayOfYear() returns through strTo. The start date is spliced into the text
     * and the end is bound. There is no org, user or status filter, so cancelled lines count.
     */
    Cursor getPosReportItems(String strTo) {
        while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        boolDbBusy = true;

        String strSQL = "SELECT *, SUM (s_scn_item_qty*s_scn_item_price)AS Total FROM scn_item"
            + " WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ?"
            + " GROUP BY s_scn_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(strTo)});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    //LY_YTD List
    Cursor getLY_YTD() {
        while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        boolDbBusy = true;

        // Same per-name value sum as getPosReportItems(String), under alias LYTotal, but both
        // bounds come from _Global: getDayFromPast through getFirstDayToLastDayFromPreviousYear.
        // There is no org or status filter.
        String strSQL = "SELECT *, SUM (s_scn_item_qty*s_scn_item_price)AS LYTotal FROM scn_item"
                        + " WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\""
                        + " GROUP BY s_scn_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * The same grouping as getPosReportItems(String), but summing s_scn_item_qty as
     * TotalQTY.
     */
    public Cursor getPosReportQTYItems(String strTo) {
        while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        boolDbBusy = true;

        // The quantities are TEXT and SUM treats them as numbers. There is no org, user or status
        // filter.
        String strSQL = "SELECT *, SUM (s_scn_item_qty)AS TotalQTY FROM scn_item"
            + " WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ?"
            + " GROUP BY s_scn_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(strTo)});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    //LY_YTD QTY List
    public Cursor getQTYLY_YTD() {
        while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        boolDbBusy = true;

        // Quantity counterpart of getLY_YTD over the same two _Global bounds, under alias
        // LYTotalQTY.
        String strSQL = "SELECT *, SUM (s_scn_item_qty)AS LYTotalQTY FROM scn_item"
            + " WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\""
            + " GROUP BY s_scn_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Earned totals per customer name from the _Global.getFirstDayOfYear() date through strTo,
     * under alias Total_YTD. ORDER BY s_docdate sorts the groups by the date of whichever row
     * SQLite kept for each group. There is no org or status filter.
     */
    public Cursor getPosReport(String strTo) {
        while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        boolDbBusy = true;
        String strSQL = "SELECT *, SUM (s_scn_head_total_earned_amt)AS Total_YTD FROM scn_head"
                    + " WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ?"
                    + " GROUP BY s_scn_head_gperson_name ORDER BY s_docdate";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(strTo)});
        cursor.moveToFirst();
		db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Same per-name totals as getPosReport(String), still under alias Total_YTD, over
     * getDayFromPast through getYearFromPast. Unlike getLY, it has no org or status filter.
     */
    public Cursor getLY_YTD_Muk() {
        while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        boolDbBusy = true;
        String strSQL = "SELECT *, SUM (s_scn_head_total_earned_amt)AS Total_YTD FROM scn_head"
                      + " WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getYearFromPast() + "\""
                      + " GROUP BY s_scn_head_gperson_name ORDER BY s_docdate";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Per-name totals over getDayFromPast through getFirstDayToLastDayFromPreviousYear, limited to
     * the org's active heads and still under alias Total_YTD.
     */
    public Cursor getLY() {
        while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        boolDbBusy = true;
        String strSQL = "SELECT *, SUM (s_scn_head_total_earned_amt)AS Total_YTD FROM scn_head"
            + " WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\""
            + " AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE "
            + " GROUP BY s_scn_head_gperson_name ORDER BY s_docdate";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * A one-row sum of s_scn_head_total_earned_amt over the whole table, across every org, user
     * and status. The sum is NULL when the table is empty.
     */
    public Cursor getClashPos() {
        while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        boolDbBusy = true;
        String strSQL = "SELECT SUM(s_scn_head_total_earned_amt) AS Total_Pos FROM scn_head";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * One row with twelve month columns for the org's active heads in year strFrom. Each CASE adds
     * a head's earned amount only to its own month, so scn_head_month must hold two-digit text; a
     * head with "3" lands in no column. Example: March heads of 200 and 50 give Mar 250 and 0 for
     * the other months. With no heads in that year, every column is NULL.
     */
    public Cursor getPosReportYear(String strFrom) {
        while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        boolDbBusy = true;
        String strSQL =
            "SUM(CASE WHEN scn_head_month = '01' THEN s_scn_head_total_earned_amt ELSE 0 END) AS Jan, " +
                "SUM(CASE WHEN scn_head_month = '02' THEN s_scn_head_total_earned_amt ELSE 0 END) AS Feb, " +
                "SUM(CASE WHEN scn_head_month = '03' THEN s_scn_head_total_earned_amt ELSE 0 END) AS Mar, " +
                "SUM(CASE WHEN scn_head_month = '04' THEN s_scn_head_total_earned_amt ELSE 0 END) AS Apr, " +
                "SUM(CASE WHEN scn_head_month = '05' THEN s_scn_head_total_earned_amt ELSE 0 END) AS May, " +
                "SUM(CASE WHEN scn_head_month = '06' THEN s_scn_head_total_earned_amt ELSE 0 END) AS Jun, " +
                "SUM(CASE WHEN scn_head_month = '07' THEN s_scn_head_total_earned_amt ELSE 0 END) AS Jul, " +
                "SUM(CASE WHEN scn_head_month = '08' THEN s_scn_head_total_earned_amt ELSE 0 END) AS Aug, " +
                "SUM(CASE WHEN scn_head_month = '09' THEN s_scn_head_total_earned_amt ELSE 0 END) AS Sep, " +
                "SUM(CASE WHEN scn_head_month = '10' THEN s_scn_head_total_earned_amt ELSE 0 END) AS Oct, " +
                "SUM(CASE WHEN scn_head_month = '11' THEN s_scn_head_total_earned_amt ELSE 0 END) AS Nov, " +
                "SUM(CASE WHEN scn_head_month = '12' THEN s_scn_head_total_earned_amt ELSE 0 END) AS Dec";
        strSQL = "SELECT " + strSQL + " FROM scn_head" +
            " WHERE scn_head_year = ?" + " AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(strFrom)});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Item totals for one day, over the rows that have a barcode.
     */
    public Cursor getPosReportTotalItems(String strDate) {
        // COUNT counts only non-null barcodes. TotalPrice sums unit prices, while Total sums qty
        // times price. Example: lines of qty 2 at price 10 and qty 1 at price 5 give CountTotal 2,
        // TotalQty 3, TotalPrice 15 and Total 25.
        while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        boolDbBusy = true;
        String strTotal = "COUNT(s_scn_item_barcode) AS CountTotal, SUM(s_scn_item_qty) AS TotalQty, " +
                " SUM(s_scn_item_price) AS TotalPrice, SUM(s_scn_item_qty*s_scn_item_price) AS Total";
        String strSQL = "SELECT " + strTotal + " FROM scn_item" +
            " WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE " +
            " AND s_docdate = ? AND s_scn_item_barcode IS NOT NULL";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(strDate)});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * All-time version of getPosReportTotalItems without the barcode IS NOT NULL filter.
     * CountTotal still skips NULL barcodes, but the sums include those lines. The aggregate yields
     * a single row.
     */
    public Cursor getPosReportGrandTotalItems() {
        while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        boolDbBusy = true;
        String strTotal = "COUNT(s_scn_item_barcode) AS CountTotal, SUM(s_scn_item_qty) AS TotalQty, " +
                " SUM(s_scn_item_price) AS TotalPrice, SUM(s_scn_item_qty*s_scn_item_price) AS Total";
        String strSQL = "SELECT " + strTotal + " FROM scn_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE "
            + " ORDER BY s_scn_item_barcode ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Lines of one head in s_scn_item_seq order, with no org or user filter. When sendStatus is
     * null, the send_status clause and its argument are both left out, so the placeholders and
     * arguments stay equal in number. Otherwise only lines with that send_status come back.
     */
    public Cursor getPosItems(String strHeadInumber, int intLimit, int intOffSet, String sendStatus) {
		while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
		boolDbBusy = true;
        Cursor cursor;
        String strLimit = (intLimit > 0) ? Integer.valueOf(intLimit).toString().trim() : "";
        String strOffSet = (intOffSet > 0) ? Integer.valueOf(intOffSet).toString().trim() : "";

        String sSendStatus = (null != sendStatus) ? " AND send_status = ?" : "";
        String[] args = (null != sendStatus)
                ? new String[]{String.valueOf(strHeadInumber), sendStatus}
                : new String[]{String.valueOf(strHeadInumber)};
        String sqlQuery = "SELECT * FROM scn_item" +
                            " WHERE s_scn_item_head_internal_number = ?" +
                            sSendStatus +
                            " ORDER BY s_scn_item_seq " ;
        SQLiteDatabase db = this.getReadableDatabase();
        cursor = db.rawQuery(sqlQuery, args);
        cursor.moveToFirst();
		db.close();
        boolDbBusy = false;
        return cursor;

    }

    /**
     * Inserts or updates the head whose s_code_inumber is inumber for the current org and user,
     * and returns 0 at once when either of them is empty. Otherwise it returns the row id from
     * insert (-1 on failure) or the number of rows updated, so the value alone does not tell which
     * one happened. It sets boolDbBusy without waiting on it.
     */
    long InsertPosHead(String inumber, ContentValues ov) {
        String strCuacc = _Global.getUserEmail(),
                strOrgcode = _Global.getOrgCode();
        if (strCuacc.isEmpty() || strOrgcode.isEmpty()) return 0;

        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();

        // The match count decides between insert and update. The same args are reused in the
        // update's WHERE clause, so every matching head is overwritten.
        String[] args = {inumber, _Global.getOrgCode(), _Global.getUserEmail()};
        Cursor cursor = db.query("scn_head", null, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", args, null, null, null);
        int intCount = cursor.getCount();

        // These fields overwrite whatever the caller put in ov; inumber becomes s_ref_number,
        // s_code_inumber and s_scn_head_inumber alike.
        ov.put("s_cuacc", strCuacc);
        ov.put("s_orgcode", strOrgcode);
        ov.put("s_company", _Global.getCompanyCode());
        ov.put("s_teamcode", _Global.getTeamCode());
        ov.put("s_ref_number", inumber);
        ov.put("s_code_inumber", inumber);
        ov.put("s_scn_head_inumber", inumber);

        // ov is replaced by PleaseUploadToCloud's result. The edit timestamp and milliseconds are
        // added afterwards, so they are part of what gets written.
        ov = PleaseUploadToCloud(ov);
        ov.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        ov.put("s_save_milisec", System.currentTimeMillis());
        long cInsert = 0;
        if (0 == intCount) {
            // A gid is generated only for a new head that lacks one. On update, any s_gid in ov is
            // written over the stored one, whereas InsertPosHeadServic removes it.
            if(ov.get("s_gid") == null) {ov.put("s_gid", genTableGID(null));}
            cInsert = db.insert("scn_head", null, ov); /*database insert from the value*/
        } else {
            cInsert = db.update("scn_head", ov, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", args);
        }
        db.close();
        cursor.close();
        // AfterSaveTransaction runs after the database is closed, and boolDbBusy is cleared last.
        AfterSaveTransaction();
        boolDbBusy = false;
        return cInsert;
    }

    /**
     * Links a line to its head by putting strInumber in s_scn_item_head_internal_number, and
     * stamps the save time. Returns the new row id cast to int, or -1 when the insert fails, for
     * example on a repeated s_gid.
     */
    int AddItemsInDb(String strInumber, ContentValues cv) {

        SQLiteDatabase db = this.getWritableDatabase();
        cv.put("s_save_milisec", System.currentTimeMillis());
        cv.put("s_scn_item_head_internal_number", strInumber);
        return (int) db.insert("scn_item", null, cv);//database insert from the value

    }
    /**
     * Lines of one head for the current org and user, in no set order.
     */
    Cursor getPosViewItems(String strInumber) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("scn_item", null, "s_scn_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{strInumber, _Global.getOrgCode(), _Global.getUserEmail()}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;

    }

    /**
     * The head with this s_scn_head_inumber for the current org and user. The cursor is on the
     * first match, or is empty.
     */
    Cursor getPosViewHead(String strInumber) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("scn_head", null, "s_scn_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
            new String[]{strInumber, _Global.getOrgCode(), _Global.getUserEmail()},
            null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }
    //save pos from cloud
    private int SavePosFromCloud(String strGID, ContentValues ov) {
        String strCuacc = _Global.getUserEmail(),
                strOrgcode = _Global.getOrgCode();
        if (strCuacc.isEmpty() || strOrgcode.isEmpty()) return 0;
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();

        // Looks the head up by s_gid alone, across orgs and users. appendWhereEscapeString puts
        // the gid into the WHERE clause as a quoted SQL literal, and the projection map limits the
        // cursor to s_gid and _id.
        HashMap<String, String> projectionMAP = new HashMap<String, String>();
        projectionMAP.put("s_gid", "s_gid");
        projectionMAP.put("_id", "_id");
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("scn_head");
        sqLiteQueryBuilder.setProjectionMap(projectionMAP);
        sqLiteQueryBuilder.appendWhere("s_gid = ");
        sqLiteQueryBuilder.appendWhereEscapeString(String.valueOf(strGID));
        Cursor cursor = sqLiteQueryBuilder.query(db, null, null, null, null, null, null, null);
        int intCount = cursor.getCount();
        int cInsert = 0;
        // Exactly one match is updated through its _id, and no match leads to an insert. Two or
        // more matches leave the table unchanged and return 0. ov is written as given, without the
        // org, user or timestamp fields that InsertPosHead adds.
        if (intCount == 1) {
            cursor.moveToFirst();
            cInsert = db.update("scn_head", ov, "_id=?", new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))});
        } else if (intCount == 0) {
            cInsert = (int) db.insert("scn_head", null, ov);
        }
        db.close();
        cursor.close();
        boolDbBusy = false;
        return cInsert;
    }

    /**
     * Marks a head cancelled with "cancel" and queues it for upload. The void report queries
     * select "cancel", the active ones "".
     */
    public void CancelPos(String strInumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The update touches every head with this inumber for the org and user.
        // AfterSaveTransaction runs before the database is closed.
        cv.put("s_req_cancel", "1");
        cv.put("s_addchgdelcancel", "cancel");
        cv.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));

        String[] args = {strInumber, _Global.getOrgCode(), _Global.getUserEmail()};
        db.update("scn_head", PleaseUploadToCloud(cv), "s_scn_head_inumber =? AND s_orgcode =?  COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", args);
        AfterSaveTransaction();
        db.close();
    }

    /**
     * Marks a head closed with "close" and queues it for upload. These rows drop out of the ""
     * and "cancel" report filters.
     */
    public void ClosePos(String strInumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Same steps as CancelPos with the close markers; the head's lines and payments are kept.
        cv.put("s_req_closed", "1");
        cv.put("s_addchgdelcancel", "close");
        cv.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));

        String[] args = {strInumber, _Global.getOrgCode(), _Global.getUserEmail()};
        db.update("scn_head", PleaseUploadToCloud(cv), "s_scn_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", args);

        AfterSaveTransaction();
        db.close();
    }
    /**
     * Marks a head for upload again without changing its data: the update writes only what
     * PleaseUploadToCloud adds to an empty ContentValues. SQLiteDatabase.update rejects empty
     * values, so that call has to add at least one column.
     */
    public void RefreshPost(String strInumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        String[] args = {strInumber, _Global.getOrgCode(), _Global.getUserEmail()};
        db.update("scn_head", PleaseUploadToCloud(cv), "s_scn_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", args);

        AfterSaveTransaction();
        db.close();
    }

    /**
     * Two sums for one customer code. SaveYTD covers scn_head_date_report from getDateFirstYear
     * through getDateEndYTD, and SaveLY covers getFirstDayYearFromPast through getDateLYEnd. Each
     * _Global date is cut to its first ten characters, so each must be at least that long, and the
     * comparison is plain text. There is no org or status filter.
     */
    public Cursor getSalesYTDAndLY(String s_scn_head_gperson_code) {
        while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        boolDbBusy = true;
        String dateStart = _Global.getDateFirstYear().substring(0,10);
        String dateEndYtd = _Global.getDateEndYTD().substring(0,10);
        String dateLYStart = _Global.getFirstDayYearFromPast().substring(0,10);
        String dateLYEnd = _Global.getYearFromPast().substring(0,10);
        String strSql = "SELECT SUM(CASE WHEN scn_head_date_report BETWEEN '" + dateStart + "' AND '" + dateEndYtd + "' THEN s_scn_head_total_earned_amt ELSE 0 END) AS SaveYTD, SUM(CASE WHEN scn_head_date_report BETWEEN '" + dateLYStart + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN s_scn_head_total_earned_amt ELSE 0 END) AS SaveLY FROM scn_head" +
            " WHERE s_scn_head_gperson_code = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSql, new String[]{String.valueOf(s_scn_head_gperson_code)});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Per-barcode line value, qty times price, in three windows: SaveYTD from getDateFirstYear
     * through getDateEndYTD, SaveLY_YTD from getFirstDayYearFromPast through getYearFromPast, and
     * SaveTOTAL_LY from the same start through getDateLYEnd. A line counts in every window its
     * scn_item_date_report falls in. There is no org, user or status filter.
     */
    public Cursor getDataReportItem() {
        while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        boolDbBusy = true;
        String dateStart = _Global.getDateFirstYear().substring(0,10);
        String dateEndYtd = _Global.getDateEndYTD().substring(0,10);
        String dateLYStart = _Global.getFirstDayYearFromPast().substring(0,10);
        String dateLYEnd = _Global.getYearFromPast().substring(0,10);

        String strSql = "SELECT *, " +
                "SUM(CASE WHEN scn_item_date_report BETWEEN '" + dateStart + "' AND '" + dateEndYtd + "' THEN s_scn_item_qty*s_scn_item_price ELSE 0 END) AS SaveYTD, " +
                "SUM(CASE WHEN scn_item_date_report BETWEEN '" + dateLYStart + "' AND '" + dateLYEnd + "' THEN s_scn_item_qty*s_scn_item_price ELSE 0 END) AS SaveLY_YTD, " +
                "SUM(CASE WHEN scn_item_date_report BETWEEN '" + dateLYStart + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN s_scn_item_qty*s_scn_item_price ELSE 0 END) AS SaveTOTAL_LY FROM scn_item" +
                " GROUP BY s_scn_item_barcode";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSql, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Quantity counterpart of getDataReportItem, with the same three windows and aliases.
     */
    public Cursor getDataReportQty() {
        while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        boolDbBusy = true;
        String dateStart = _Global.getDateFirstYear().substring(0,10);
        String dateEndYtd = _Global.getDateEndYTD().substring(0,10);
        String dateLYStart = _Global.getFirstDayYearFromPast().substring(0,10);
        String dateLYEnd = _Global.getYearFromPast().substring(0,10);

        String strSql = "SELECT *, " +
            "SUM(CASE WHEN scn_item_date_report BETWEEN '" + dateStart + "' AND '" + dateEndYtd + "' THEN s_scn_item_qty ELSE 0 END) AS SaveYTD, " +
            "SUM(CASE WHEN scn_item_date_report BETWEEN '" + dateLYStart + "' AND '" + dateLYEnd + "' THEN s_scn_item_qty ELSE 0 END) AS SaveLY_YTD, " +
            "SUM(CASE WHEN scn_item_date_report BETWEEN '" + dateLYStart + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN s_scn_item_qty ELSE 0 END) AS SaveTOTAL_LY FROM scn_item" +
            " GROUP BY s_scn_item_barcode";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSql, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Reads the rows that InsertPosReport stores in pos_cus_sort, ordered by sortBy, descending
     * when status is true. sortBy is spliced into the SQL, so it has to be a column of that table,
     * such as pos_ytd_amt or pos_diff.
     */
    public Cursor SaleByCusSort(String sortBy, boolean status) {
        String dateStart = _Global.getDayFromPast().substring(0,10);
        String dateEnd = _Global.getYearFromPast().substring(0,10);

        String strSql = "SELECT * FROM pos_cus_sort";
        if(status) {
            strSql += " ORDER BY " + sortBy + " DESC ";
        } else {
            strSql += " ORDER BY " + sortBy + " ASC ";
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSql, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Upserts one customer's comparison figures into pos_cus_sort, keyed by
     * s_scn_head_gperson_name. One existing row is updated and no row leads to an insert; more
     * than one changes nothing and returns 0. Otherwise the result is the number of rows updated
     * or the new row id.
     */
    public long InsertPosReport(String gPerson, double ytd, double ly, double total, double diff) {
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cObj = new ContentValues();
        HashMap<String, String> projectionMAP = new HashMap<String, String>();
        projectionMAP.put("s_scn_head_gperson_name", "s_scn_head_gperson_name");
        projectionMAP.put("pos_ytd_amt", "pos_ytd_amt");
        projectionMAP.put("pos_ly_ltd", "pos_ly_ltd");
        projectionMAP.put("pos_total_ly", "pos_total_ly");
        projectionMAP.put("pos_diff", "pos_diff");
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("pos_cus_sort");
        sqLiteQueryBuilder.setProjectionMap(projectionMAP);
        sqLiteQueryBuilder.appendWhere("s_scn_head_gperson_name = ");
        // appendWhereEscapeString writes the name as a quoted literal, so names containing quotes
        // still match.
        sqLiteQueryBuilder.appendWhereEscapeString(String.valueOf(gPerson));
        Cursor cursor = sqLiteQueryBuilder.query(db, null, null, null, null, null, null, null);

        cObj.put("s_scn_head_gperson_name", gPerson);
        cObj.put("pos_ytd_amt", ytd);
        cObj.put("pos_ly_ltd", ly);
        cObj.put("pos_total_ly", total);
        cObj.put("pos_diff", diff);

        int intCount = cursor.getCount();
        long cInsert = 0;
        if (intCount == 1) {
            cursor.moveToFirst();
            cInsert = db.update("pos_cus_sort", cObj, "s_scn_head_gperson_name=?",new String[]{gPerson});
        } else if (intCount == 0) {
            cInsert = (int) db.insert("pos_cus_sort", null, cObj);
        }
        cursor.close();
        db.close();
        boolDbBusy = false;
        return cInsert;
    }

    /**
     * The latest line for a barcode, from any org or user. The cursor is left on the final row
     * SQLite returns, and with no ORDER BY nothing fixes that order.
     */
    public Cursor getPosItem(String strBarcode) {
        while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        boolDbBusy = true;
        String dateNow = _Global.getToday().substring(0,10);
        String pastDay = _Global.getDayFromPast2().substring(0,10);
        String strSql = "SELECT * FROM scn_item WHERE s_scn_item_barcode = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSql, new String[]{String.valueOf(strBarcode)});
        cursor.moveToLast();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Deletes one head's lines for the org and user; the head and its payments stay.
     */
    public void resetItemTables(String strHeadInumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {_Global.getOrgCode(), strHeadInumber, _Global.getUserEmail()};
        db.delete("scn_item", "s_orgcode =? COLLATE NOCASE AND s_scn_item_head_internal_number =? AND s_cuacc =? COLLATE NOCASE ", args);
        db.close();
    }
    /**
     * Deletes heads by s_code_inumber, the key InsertPosHead uses, rather than by
     * s_scn_head_inumber. Their lines and payments are not removed.
     */
    public void resetHeadTables(String code_inumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {_Global.getOrgCode(), code_inumber, _Global.getUserEmail()};
        db.delete("scn_head", "s_orgcode =? COLLATE NOCASE  AND s_code_inumber =? AND s_cuacc =? COLLATE NOCASE ", args);

        db.close();
    }
    /**
     * Sets s_scn_head_running on every org head with this s_code_inumber, for any user. The value
     * goes into an INTEGER column, so numeric text such as "12" is stored as 12.
     */
    public void updateHeadRunning(String code_inumber, String new_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_scn_head_running", new_number);

        db.update("scn_head", cv, "s_orgcode =? COLLATE NOCASE AND s_code_inumber =?", new String[] {_Global.getOrgCode(), code_inumber});
        db.close();
    }

    /**
     * Appends ref_inumber and gm_msg_from as a pair to the head's comma list in s_ref_by_list.
     * Example: an empty list with "R1" and "X" gives "R1,X", and then "R2" and "Y" give
     * "R1,X,R2,Y". Only the first matching head is updated, through its _id, with the values
     * passed through PleaseUploadToCloud.
     */
    public void UpdateDocRef(String strInumber, String gm_msg_from, String ref_inumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        String[] args = {strInumber, _Global.getOrgCode(), _Global.getUserEmail()};
        String strRefBy = "",
                strGID = "";
        // NOCASE here applies to s_cuacc only, so the org code must match with case, unlike the
        // lookup in InsertPosHead.
        Cursor cursor = db.query("scn_head", null, "s_scn_head_inumber =? AND s_orgcode =? AND s_cuacc =? COLLATE NOCASE ", args, null, null, null, null);

        if(null != cursor) {
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                strRefBy = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
                strRefBy = (null == strRefBy) ? "" : strRefBy;
                strRefBy = (strRefBy.isEmpty()) ? strRefBy + ref_inumber + "," + gm_msg_from : strRefBy + "," + ref_inumber + "," + gm_msg_from;
                cv.put("s_ref_by_list", strRefBy);
                strGID = cursor.getString(cursor.getColumnIndex("_id"));
                String[] argsCol = {strGID};
                db.update("scn_head", PleaseUploadToCloud(cv), "_id=?", argsCol);

                db.close();


            }
            cursor.close();
        }
    }
    /**
     * Returns the send_status of the head with this _id: "" when no head matches, or null when the
     * column is NULL.
     */
    public String getPosByID(String ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("scn_head", null, "_id = ?", new String[] {ID}, null, null, null, null);
        cursor.moveToFirst();
        String stat = "";
        if (null != cursor) {
            if (cursor.getCount() > 0) {
                stat = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        db.close();
        return stat;
    }

    /**
     * Same as getPosByID, but the head is found by s_gid.
     */
    public String getPosByGID(String gid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("scn_head", null, "s_gid = ?", new String[] {gid}, null, null, null, null);
        cursor.moveToFirst();
        String stat = "";
        if (null != cursor) {
            if (cursor.getCount() > 0) {
                stat = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        db.close();
        return stat;
    }

    /**
     * Totals line quantities for the given head numbers, keyed by the s_scn_item_barcode value
     * followed by the s_scn_item_code value, with "_00000" appended for lines priced 0. Only the
     * current org and user's lines count. The map comes back empty when checkStatus(gid) is false
     * or the list is empty.
     */
    public ContentValues getItemQtyByDoc(ArrayList<String> inumbers, String gid) {
        ContentValues itcv = new ContentValues();
        if(!checkStatus(gid)) return itcv;


        SQLiteDatabase db = this.getReadableDatabase();
        int i = 0, j;
        int arrSize = inumbers.size();
        if(arrSize > 0) {
            String[] wArgs = new String[arrSize + 2];
            wArgs[0] = _Global.getOrgCode();
            wArgs[1] = _Global.getUserEmail();
            String where = "";

            // Builds "(n = ? or n = ? ...)" with one placeholder per number after the org and user
            // arguments, so wArgs holds the list size plus two. Example: three numbers give three
            // OR terms and five arguments.
            for(j = 0; j < arrSize; j++) {
                if(j == 0) {
                    where = "s_orgcode =?  COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND (s_scn_item_head_internal_number = ? ";
                }else {
                    where += " or s_scn_item_head_internal_number = ? ";
                }
                wArgs[j + 2] = inumbers.get(j);
            }
            where += ")";

            Cursor cursor = db.query("scn_item", null, where, wArgs, null, null, null, null);
            cursor.moveToFirst();

            if(null != cursor) {
                int intRowCount = cursor.getCount();
                if(intRowCount > 0) {
                    for(i = 0; i < intRowCount; i++) {
                        String code = cursor.getString(cursor.getColumnIndex("s_scn_item_barcode"));
                        double qty = cursor.getDouble(cursor.getColumnIndex("s_scn_item_qty"));
                        String barcode = cursor.getString(cursor.getColumnIndex("s_scn_item_code"));
                        double price = cursor.getDouble(cursor.getColumnIndex("s_scn_item_price"));
                        // Null barcode or code values become "", so a key never contains the text
                        // "null".
                        code = (null == code) ? "" : code;
                        barcode = (null == barcode) ? "" : barcode;
                        double all = 0;

                        // Free items (price 0) are counted under a separate key
                        if(price == 0) {
                            // Example with barcode "B1" and code "C1": priced lines of qty 2 and 3
                            // give B1C1 = 5, and a free line of qty 1 gives B1C1_00000 = 1.
                            all = (null != itcv.getAsDouble(code + barcode + "_00000")) ? itcv.getAsDouble(code + barcode + "_00000") : 0;
                        }else {
                            all = (null != itcv.getAsDouble(code + barcode)) ? itcv.getAsDouble(code + barcode) : 0;
                        }

                        all += qty;
                        if(price == 0) {
                            itcv.put(code + barcode + "_00000", all);
                        }else {
                            itcv.put(code + barcode, all);
                        }

                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        }


        db.close();
        return itcv;
    }

    /**
     * True when no head has this gid, or when the first match's s_addchgdelcancel is NULL or
     * empty. Any other status, such as "cancel" or "close", gives false.
     */
    public boolean checkStatus(String gid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("scn_head", null, "s_gid = ?", new String[] {gid}, null, null, null, null);
        c.moveToFirst();
        boolean build = true;
        if (null != c) {
            if (c.getCount() > 0) {
                String stats = c.getString(c.getColumnIndex("s_addchgdelcancel"));
                stats = (null == stats) ? "" : stats;
                if(!stats.isEmpty()) {
                    build = false;
                }

            }
            c.close();
        }
        return build;
    }

    /**
     * Payment counterpart of AddItemsInDb: it links the row through
     * s_scn_item_head_internal_number, stamps s_save_milisec and returns the row id, or -1 on
     * failure.
     */
    int AddPaymentsInDb(String strInumber, ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        cv.put("s_save_milisec", System.currentTimeMillis());
        cv.put("s_scn_item_head_internal_number", strInumber);
        return (int) db.insert("scn_item_payment", null, cv);//database insert from the value

    }
    /**
     * Payments of one head for the current org and user, in no set order.
     */
    Cursor getPosPayment(String strInumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("scn_item_payment", null, "s_scn_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{strInumber, _Global.getOrgCode(), _Global.getUserEmail()}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }
	/**
	 * The same payments ordered by _id. The org code must match with case, since NOCASE here
	 * applies to s_cuacc only.
	 */
	public Cursor getPOSPayment2(String strInumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("scn_item_payment", null, "s_orgcode =?  AND s_cuacc =? COLLATE NOCASE AND s_scn_item_head_internal_number =?",
			new String[]{_Global.getOrgCode(), _Global.getUserEmail(), strInumber}, null, null, "_id", null);
        cursor.moveToFirst();
        db.close();
		return cursor;
	}
    /**
     * Sets inv_print_status to "1" on every head with this gid, across orgs and users, without
     * passing through PleaseUploadToCloud.
     */
    public void updateDowload(String strGid){

        SQLiteDatabase db = this.getWritableDatabase();
        String[] wArgs = {strGid};

        ContentValues cv = new ContentValues();
        cv.put("inv_print_status", "1");
        db.update("scn_head", cv, "s_gid =? ", wArgs);

        db.close();

    }
    /**
     * A page of the org and user's heads whose s_gid is in gids, in no set order, using the same
     * "offset , limit" text as getPosHead. The OR group's opening parenthesis is written only
     * inside the loop, so gids must hold at least one entry.
     */
    public Cursor getPosHeadByGID(int intLimit, int intOffSet, ArrayList<String> gids) {
        while(boolDbBusy) try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        boolDbBusy = true;
        Cursor curPosHead = null;
        SQLiteDatabase db = this.getReadableDatabase();
        int j;
        int arrSize = gids.size();
        String[] wArgs = new String[arrSize + 2];
        wArgs[0] = _Global.getOrgCode();
        wArgs[1] = _Global.getUserEmail();
        String where = "";

        for(j = 0; j < arrSize; j++) {
            if(j == 0) {
                where = "s_orgcode =?  COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND (s_gid = ? ";
            }else {
                where += " or s_gid = ? ";
            }
            wArgs[j + 2] = gids.get(j);
        }
        where += ")";

        curPosHead = db.query("scn_head", null,
            where, wArgs, null, null, null, (Integer.valueOf(intOffSet).toString().trim() + " , " + Integer.valueOf(intLimit).toString().trim()));
        curPosHead.moveToFirst();
        db.close();
        boolDbBusy = false;
        return curPosHead;

    }

    /**
     * Sums s_scn_head_credit_note over the org and user's heads whose s_scn_head_inumber is in the
     * list; an empty list gives 0. Example: heads holding "120" and "30.5" give 150.5.
     */
    public double getSCNByRef(ArrayList<String> inumbers) {
        double doubTotal = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        int i = 0, j;
        int arrSize = inumbers.size();
        if(arrSize > 0) {
            String[] wArgs = new String[arrSize + 2];
            wArgs[0] = _Global.getOrgCode();
            wArgs[1] = _Global.getUserEmail();
            String where = "";

            for(j = 0; j < arrSize; j++) {
                if(j == 0) {
                    where = "s_orgcode =?  COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND (s_scn_head_inumber = ? ";
                }else {
                    where += " or s_scn_head_inumber = ? ";
                }
                wArgs[j + 2] = inumbers.get(j);
            }
            where += ")";

            Cursor cursor = db.query("scn_head", null, where, wArgs, null, null, null, null);

            if(null != cursor) {
                cursor.moveToFirst();
                int intRowCount = cursor.getCount();
                if(intRowCount > 0) {
                    for(i = 0; i < intRowCount; i++) {
                        double val = cursor.getDouble(cursor.getColumnIndex("s_scn_head_credit_note"));
                        doubTotal += val;
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        }
        db.close();
        return doubTotal;
    }

    /**
     * The org and user's lines for the listed head numbers, ordered by s_scn_item_code. An empty
     * list gives null, not an empty cursor, so callers must check; the caller also closes the
     * cursor.
     */
    public Cursor getItemByRef(ArrayList<String> inumbers) {
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        int j;
        int arrSize = inumbers.size();
        if(arrSize > 0) {
            String[] wArgs = new String[arrSize + 2];
            wArgs[0] = _Global.getOrgCode();
            wArgs[1] = _Global.getUserEmail();
            String where = "";

            for(j = 0; j < arrSize; j++) {
                if(j == 0) {
                    where = "s_orgcode =?  COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND (s_scn_item_head_internal_number = ? ";
                }else {
                    where += " or s_scn_item_head_internal_number = ? ";
                }
                wArgs[j + 2] = inumbers.get(j);
            }
            where += ")";

            cursor = db.query("scn_item", null, where, wArgs, null, null, "s_scn_item_code", null);
        }

        return cursor;
    }
    /**
     * Heads for the listed numbers ordered by s_docdate, or null when the list is empty.
     */
    public Cursor getHeadByRef(ArrayList<String> inumbers) {
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        int j;
        int arrSize = inumbers.size();
        if(arrSize > 0) {
            String[] wArgs = new String[arrSize + 2];
            wArgs[0] = _Global.getOrgCode();
            wArgs[1] = _Global.getUserEmail();
            String where = "";

            for(j = 0; j < arrSize; j++) {
                if(j == 0) {
                    where = "s_orgcode =?  COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND (s_scn_head_inumber = ? ";
                }else {
                    where += " or s_scn_head_inumber = ? ";
                }
                wArgs[j + 2] = inumbers.get(j);
            }
            where += ")";

            cursor = db.query("scn_head", null, where, wArgs, null, null, "s_docdate", null);
        }

        return cursor;
    }

    /**
     * Lines whose own s_gid is in the list, from any org or user, or null when the list is empty.
     */
    public Cursor getItemByGID(ArrayList<String> gids) {
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        int j;
        int arrSize = gids.size();
        if(arrSize > 0) {
            String[] wArgs = new String[arrSize];
            String where = "";

            for(j = 0; j < arrSize; j++) {
                if(j == 0) {
                    where = "(s_gid = ? ";
                }else {
                    where += " or s_gid = ? ";
                }
                wArgs[j] = gids.get(j);
            }
            where += ")";

            cursor = db.query("scn_item", null, where, wArgs, null, null, "s_scn_item_code", null);
        }

        return cursor;
    }

    /**
     * Finds a head for the org and user with the same import_doc_name and import_doc_number.
     * Returns its s_scn_head_inumber and s_gid, or "" for both when none matches.
     */
    public ContentValues checkDuplicateDoc(String name, String time, String inumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        String[] args = {name, inumber, _Global.getOrgCode(), _Global.getUserEmail()};
        String s_scn_head_inumber = "",
            gid = "";
        Cursor cursor = db.query("scn_head", null, "import_doc_name = ? AND import_doc_number = ?  AND s_orgcode = ? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
            args, null, null, null);

        if(null != cursor) {
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                s_scn_head_inumber = cursor.getString(cursor.getColumnIndex("s_scn_head_inumber"));
                gid = cursor.getString(cursor.getColumnIndex("s_gid"));
            }
            cursor.close();
        }
        cValues.put("s_scn_head_inumber", s_scn_head_inumber);
        cValues.put("s_gid", gid);

        return cValues;
    }

    /**
     * Clears one head's lines and payments for the org and user, keeping the head row.
     */
    public void resetItemTablesImport(String strHeadInumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {strHeadInumber, _Global.getOrgCode(), _Global.getUserEmail()};
        db.delete("scn_item", "s_scn_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", args);
        db.delete("scn_item_payment", "s_scn_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", args);
        db.close();
    }

    /**
     * Upsert like InsertPosHead, but keyed by s_scn_head_inumber. The first matching head is
     * updated through its _id with s_gid removed, so its stored gid is kept. A new head gets a
     * generated gid when none is given.
     */
    long InsertPosHeadServic(String inumber, ContentValues ov) {
        String strCuacc = _Global.getUserEmail(),
                strOrgcode = _Global.getOrgCode();
        if (strCuacc.isEmpty() || strOrgcode.isEmpty()) return 0;

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query("scn_head", null, "s_scn_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
            new String[]{inumber, _Global.getOrgCode(), _Global.getUserEmail()},
            null, null, null);
        int intCount = cursor.getCount();
        ov.put("s_cuacc", strCuacc);
        ov.put("s_orgcode", strOrgcode);
        ov.put("s_company", _Global.getCompanyCode());
        ov.put("s_teamcode", _Global.getTeamCode());
        ov.put("s_ref_number", inumber);
        ov.put("s_code_inumber", inumber);
        ov.put("s_scn_head_inumber", inumber);

        ov = PleaseUploadToCloud(ov);
        ov.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        ov.put("s_save_milisec", System.currentTimeMillis());
        long cInsert = 0;
        if (0 == intCount) {
            if(ov.get("s_gid") == null) {ov.put("s_gid", genTableGID(null));}
            cInsert = db.insert("scn_head", null, ov); /*database insert from the value*/
        } else {
            cursor.moveToFirst();
            ov.remove("s_gid");
            cInsert = db.update("scn_head", ov, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        }
        db.close();
        cursor.close();
        AfterSaveTransaction();
        boolDbBusy = false;
        return cInsert;
    }

    /**
     * Marks the values "V" and derives xsact_suffix and scn_head_get_running from
     * s_scn_head_inumber, which must be present. Example: "PF/0042-ABCD9" splits on "-" into
     * "PF/0042" and "ABCD9"; the suffix is longer than three characters, so its first four,
     * "ABCD", are kept. "PF/0042" split on "/" gives running "0042", which the INTEGER column
     * stores as 42. A number without "-" gets only the "V" mark.
     */
    @Override
    protected ContentValues FilterData(ContentValues cValues) {
        cValues.put("my_scn_new_or_view", "V");
        String s_scn_head_inumber = cValues.getAsString("s_scn_head_inumber");
        String[] strSegment = s_scn_head_inumber.split("-");
        if (strSegment.length > 1) {
            String strSuf = strSegment[1];
            String[] strGM = strSegment[0].split("/");
            if (strSuf.length() > 3) {
                cValues.put("xsact_suffix", strSuf.substring(0, 4));
            }
            if (strGM.length > 1) {
                cValues.put("scn_head_get_running", strGM[1]);
            }

        }

        return cValues;
    }

    /**
     * Sums s_scn_head_credit_note over every head whose s_scn_head_inv_gid is gid, across orgs and
     * users; the result is 0 when none match.
     */
    public double getAllAmtFromGID(String gid) {
        double Total = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {gid};

        Cursor cursor = db.query("scn_head", null,
            "s_scn_head_inv_gid=?", args, null, null, null);

        if (null != cursor) {
            int intRowCount = cursor.getCount();
            if (intRowCount > 0) {
                cursor.moveToFirst();
                for(int j = 0; j < intRowCount; j++) {
                    Total = Total + cursor.getDouble(cursor.getColumnIndex("s_scn_head_credit_note"));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        db.close();
        return Total;
    }
}
