/*
 * Stores delivery-order transactions in a local SQLite database: a do_head table of order headers
 * and a do_item table of line items, linked by putting the head's document number in
 * s_do_item_head_internal_number. Report methods also read and write the summary tables
 * do_item_report and do_cus_sort. onUpgrade copies each table into tb_backup tables, drops the
 * live tables and calls onCreate, which rebuilds the schema, copies rows back through
 * removeColNotUse and drops the backups. Most query methods wait while the shared static
 * boolDbBusy flag is set, then set it, run one query, close the handle, clear the flag and return
 * a cursor already moved to its first row. Saves stamp the user, organisation, company and
 * timestamps from _Global before inserting or updating.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The constructor fills the inherited fields strTableName, strFK, strItemList, strCommonTableName
 * and strTableType, which the create, upgrade and delete code below reads instead of repeating
 * literal names.
 */
public class dbDO extends dbKlass 
{
	Context ctx;  

	private static final String DATABASE_NAME = "crytaldo";
	/**
	 * Version handed to the open helper; raising it makes an existing database go through
	 * onUpgrade, which rebuilds every table here rather than altering columns in place.
	 */
	private static final int DATABASE_VERSION = 12;

	public dbDO(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// The table do_item and the column s_do_item_seq are passed as parallel one-element
		// arrays, so entry 0 of one array goes with entry 0 of the other.
		setRelation(new String[]{"do_item"}, new String[]{"s_do_item_seq"});
		
		ctx = context; 		
		
		// do_head is the table that onCreate, onUpgrade and InsertPosHead work on through
		// strTableName.
		strTableName = "do_head";
		// strFK names the item column that holds the head's document number; deleteItemByHeaderKey
		// builds its WHERE clause from it.
		strFK = "s_do_item_head_internal_number";		
		
		//List of tables that has foreign key to this table
		strItemList = new String[] {"do_item"};		
		
		// These two values go into _Global.GenCreateDbCommonString along with the table name when
		// the head table and its backup are created.
		strCommonTableName = "point_of_sale0001";
		strTableType = "xsact";
	}

	// Called when the database is created for the FIRST time.
	// If a database already exists on disk with the same DATABASE_NAME, this method will NOT be called.
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// The CREATE statement is the common prefix from GenCreateDbCommonString followed by the
		// head column list; the list ends with the closing parenthesis, so getAllColumnPosHead
		// must come last in the concatenation.
		db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead());

		// Copy Data from backup
		if(_gb.isTableExists(db, TB_BACKUP1)){
			// Restores head rows that onUpgrade saved; on a first install tb_backup1 does not
			// exist, so the table starts empty.
			Cursor mCursor = db.query(TB_BACKUP1, null, null, null, null, null, null);
			if (mCursor.moveToFirst()) {
				do {
					ContentValues values = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(mCursor,values);
					// _id is removed so the rebuilt table assigns its own AUTOINCREMENT ids
					// instead of taking the backed-up ones.
					values.remove("_id");
					// Values pass through removeColNotUse before insert; SQLiteDatabase.insert
					// returns -1 and skips the row when it names a column the table does not have.
					ContentValues newValues = removeColNotUse(values);
					db.insert(strTableName, null, newValues) ;
				} while (mCursor.moveToNext());
			}
			mCursor.close();
		}

		// The item table uses a plain CREATE TABLE with an opening parenthesis;
		// getAllColumnPosItem supplies the columns and the closing parenthesis.
		db.execSQL("CREATE TABLE do_item(" + getAllColumnPosItem());

		// Copy Data from backup
		if(_gb.isTableExists(db, TB_BACKUP2)){
			Cursor mCursor = db.query(TB_BACKUP2, null, null, null, null, null, null);
			if (mCursor.moveToFirst()) {
				do {
					ContentValues values = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(mCursor,values);
					// Unlike the head copy, _id stays in the values here, so restored item rows
					// keep their original ids.
					ContentValues newValues = removeColNotUse(values);
					db.insert("do_item", null, newValues) ;
				} while (mCursor.moveToNext());
			}
			mCursor.close();
		}

		// Drop unused 'backup' table.
		db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
		db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
		db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP5);

	}

	/**
	 * Scratch tables that carry rows across onUpgrade's drop-and-recreate: 1 for heads, 2 for
	 * items, 5 for payments.
	 */
	private final String TB_BACKUP1="tb_backup1";
	private final String TB_BACKUP2="tb_backup2";
	private final String TB_BACKUP5="tb_backup5";

	// Called when the database needs to be upgraded,
	// oldVersion will hold the version number of the database just before upgrading 
	@Override
	public void onUpgrade(SQLiteDatabase db,
			int oldVersion,
			int newVersion) 
	{
		// Backup 
		db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
		// tb_backup1 gets the same definition as do_head, so every column, _id included, copies
		// across unchanged.
		db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());

		// Every head row is copied as-is into tb_backup1; onCreate later reads it back and drops
		// the _id.
		Cursor mCursor = db.query(strTableName, null, null, null, null, null, null);
		if (mCursor.moveToFirst()) {
			do {
				ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(mCursor,values);
				db.insert(TB_BACKUP1, null, values) ;
			} while (mCursor.moveToNext());
		}
		mCursor.close();

		// Backup Another table 
		db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
		// tb_backup2 mirrors the do_item definition so item rows copy across unchanged.
		db.execSQL("CREATE TABLE "+TB_BACKUP2+"(" + getAllColumnPosItem());

		Cursor mCursor2 = db.query("do_item", null, null, null, null, null, null);
		if (mCursor2.moveToFirst()) {
			do {
				ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(mCursor2,values);
				db.insert(TB_BACKUP2, null, values) ;
			} while (mCursor2.moveToNext());
		}
		mCursor2.close();

		// Payment rows go through delivery_order_item_payment: rows left in tb_backup5 by an
		// earlier upgrade are restored into it first, then tb_backup5 is rebuilt from it below.
		db.execSQL("CREATE TABLE delivery_order_item_payment("+ getAllColumnPosPayment()) ;

		// Copy Data from backup
		if(_gb.isTableExists(db, TB_BACKUP5)){
			Cursor mCursor5 = db.query(TB_BACKUP5, null, null, null, null, null, null);
			if (mCursor5.moveToFirst()) {
				do {
					ContentValues values = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(mCursor5,values);
					ContentValues newValues = removeColNotUse(values);
					db.insert("delivery_order_item_payment", null, newValues) ;
				} while (mCursor5.moveToNext());
			}
			mCursor5.close();
		}

		// Drop Old table and create new table
		db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP5);
		// tb_backup5 is recreated with the payment columns and then filled from
		// delivery_order_item_payment.
		db.execSQL("CREATE TABLE "+TB_BACKUP5+"(" + getAllColumnPosPayment());

		// Copy Data to backup
		if(_gb.isTableExists(db, "delivery_order_item_payment")){
			Cursor mCursor5 = db.query("delivery_order_item_payment", null, null, null, null, null, null);
			if (mCursor5.moveToFirst()) {
				do {
					ContentValues values = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(mCursor5,values);
					db.insert(TB_BACKUP5, null, values) ;
				} while (mCursor5.moveToNext());
			}
			mCursor5.close();
		}

		// The live tables are dropped only after their rows are in the backups; onCreate then
		// recreates do_head and do_item and reads the backups back.
		db.execSQL("DROP TABLE IF EXISTS do_item");
		db.execSQL("DROP TABLE IF EXISTS do_head");
		db.execSQL("DROP TABLE IF EXISTS delivery_order_item_payment");

		// Re-Create
		onCreate(db);
	}	

	/**
	 * Column list for the payment table, written to follow an opening parenthesis in the caller
	 * and ending with _id and the closing parenthesis. The shared tail columns from
	 * _Global.GenCreateDbTailColumn are spliced in before _id. s_gid is UNIQUE, so a second row
	 * with the same s_gid is rejected.
	 */
	private String getAllColumnPosPayment()
	{
		return ""
				+ "s_do_item_head_internal_number TEXT , "
				+ "my_do_new_or_view TEXT , "

				+ "s_doa_payment_amt TEXT , "
				+ "s_doa_payment_card_number TEXT , "

				+ "s_doa_payment_type TEXT , "
				+ "s_doa_payment_card TEXT , "

				+ "s_addchgdelcancel TEXT , "
				+ "s_orgcode TEXT , "
				+ "s_cuacc TEXT , "
				+ "s_company TEXT , "
				+ "s_msg_from TEXT , "
				+ "s_send_msg_to TEXT , "
				+ "s_gid TEXT UNIQUE,"
				+ _Global.GenCreateDbTailColumn()

				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
	}

	/**
	 * Column list for do_head. Money fields are TEXT, several defaulting to '', and the report
	 * queries add them with SUM, relying on SQLite turning numeric text into numbers and '' into
	 * 0; for example '' and '12.50' sum to 12.5. s_do_head_running and do_head_get_running are
	 * INTEGER with default 0 and hold running numbers.
	 */
	private String getAllColumnPosHead()
	{
		return ""
				+ "s_do_head_inumber TEXT , "
				+ "s_do_head_member_barcode TEXT , "
				+ "s_do_head_gperson_code TEXT , "
				+ "s_do_head_gperson_name TEXT , "
				+ "s_do_head_gperson_branch TEXT , "
				+ "s_do_head_gperson_branch_name TEXT , "
				
				+ "s_do_head_gperson_taxid TEXT , "
				
				+ "s_do_contact_id TEXT , "
				+ "do_head_tid TEXT , "

				+ "s_do_head_running INTEGER DEFAULT 0,"

				+ "s_do_head_vat_rate TEXT DEFAULT '',"

				+ "s_do_head_vat_type TEXT , "

				+ "s_do_head_currency TEXT , "

				+ "s_do_head_vat_included TEXT , "

				+ "s_do_head_vat_amt TEXT DEFAULT '',"

				+ "s_do_head_total_earned_amt TEXT , "

				+ "s_do_head_total_paid_amt TEXT DEFAULT '',"

				+ "s_do_head_disc_amt TEXT DEFAULT '',"
				
				+ "do_head_month TEXT , "
				+ "do_head_year TEXT , "
				
				+ "do_head_month_ship TEXT , "
				+ "do_head_year_ship TEXT , "
				
				+ "do_head_date_report TEXT , "
				+ "do_head_date_report_shipdate TEXT , " 
				
				+ "s_do_head_payment_type TEXT , "
				+ "s_do_head_payment_cash TEXT DEFAULT '',"
				+ "s_do_head_payment_credit TEXT DEFAULT '',"
				+ "s_do_head_payment_promptpay TEXT DEFAULT '',"

				+ "s_do_head_change_amt TEXT DEFAULT '',"
				+ "my_do_new_or_view TEXT , "
				+ "do_head_get_running INTEGER DEFAULT 0,"
				+ "do_hasret TEXT , "

				+ "s_do_head_credit_card TEXT , "
				
				+ "s_do_head_id_card TEXT , "
				
				+ "s_do_head_otp_promptpay TEXT , "
				
				+ "s_do_head_deposit_doc TEXT , "
				+ "s_do_head_deposit_total_paid_amt TEXT , "
				
				+ "s_do_head_deposit_balance TEXT , "
				+ "s_do_head_deposit_vat_rate TEXT , "

				+ "s_do_head_customer_image TEXT , "
				+ "s_do_head_transfer_image TEXT , "
				
				+ "s_do_head_gperson_qrcode TEXT , "
				
				+ "do_receive_by TEXT , "

				+ _Global.GenCreateDbTailColumn()

				+ "s_msg_from TEXT , "
				+ "s_send_msg_to TEXT , "
				+ "s_ship_docdate TEXT , "

				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
	}

	/**
	 * Column list for do_item. s_do_item_seq is the INTEGER that getPosItems orders lines by; qty
	 * and price are TEXT that the reports multiply, so '3' times '15' gives 45. s_gid is UNIQUE,
	 * so inserting a duplicate gid fails.
	 */
	private String getAllColumnPosItem()
	{
		return ""
				+ "s_do_item_barcode TEXT , "
				+ "s_do_item_head_internal_number TEXT , "
				+ "s_do_item_code TEXT , "
				+ "s_do_item_name TEXT , "
				+ "s_do_item_currency TEXT , "
				+ "s_do_item_xsact_type TEXT , "

				+ "s_do_item_seq INTEGER DEFAULT 0,"
				+ "s_do_item_qty TEXT DEFAULT '',"
				+ "s_do_item_amt TEXT DEFAULT '',"
				+ "s_do_item_price TEXT DEFAULT '',"
				+ "so_item_date_report TEXT , "
				+ "so_item_date_report_ship TEXT , "
				
				+ "s_unitm_code TEXT DEFAULT '',"
				+ "s_unitm_name TEXT DEFAULT '',"
				
				+ "my_do_new_or_view TEXT , "
				
				+ "s_addchgdelcancel TEXT , "
				+ "s_orgcode TEXT , "
				+ "s_cuacc TEXT , "
				+ "s_company TEXT , "
				+ "s_msg_from TEXT , "
				+ "s_send_msg_to TEXT , "
				
				+ "s_docdate TEXT , "
				+ "s_ship_docdate TEXT , "
				+ "s_gid TEXT UNIQUE,"
				+ _Global.GenCreateDbTailColumn()
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
	}

	/**
	 * Adds s_main_image and s_file_attachments to do_head when oldVersion is 117 or lower and the
	 * column is not already present.
	 */
	private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Column names come from GetColumns and are joined with commas into one string for
		// alterColumn's membership test.
		List<String> fields = GetColumns(db,strTableName);
		String strColumnFields = join(fields,",");

		if (oldVersion<=117) {
			String tblName = strTableName;

			alterColumn(db,tblName,"s_main_image"," TEXT ",strColumnFields);
			alterColumn(db,tblName,"s_file_attachments"," TEXT ",strColumnFields);
		}
	}

	// Adds the column only when it is not yet in the table's column list
	private void alterColumn(SQLiteDatabase db,String tblName,String column,String type,String strColumnFields) {
		// A plain substring test, so a name contained inside a longer existing name, such as 'abc'
		// within 'abc_x', counts as present and is not added.
		if(strColumnFields.indexOf(column)==-1){
			db.execSQL("ALTER TABLE " + tblName + " ADD COLUMN " + column + type);
		}
	}

	/**
	 * Names come from the cursor's column metadata, so they are returned even when the table has
	 * no rows; if the query throws, for example because the table does not exist, the stack trace
	 * is printed and null is returned.
	 */
	public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
		List<String> ar = null;
		Cursor c = null;
		try {
			c = db.rawQuery("select * from " + tableName + " limit 1", null);
			if (c != null) {
				ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return ar;
	}

	/**
	 * Joins with the delimiter only between elements: [a, b, c] with ',' gives 'a,b,c', and an
	 * empty list gives ''.
	 */
	public static String join(List<String> list, String delim) {
		StringBuilder buf = new StringBuilder();
		int num = list.size();
		for (int i = 0; i < num; i++) {
			if (i != 0)
				buf.append(delim);
			buf.append(list.get(i));
		}
		return buf.toString();
	}

	/**
	 * Deletes every row from both tables regardless of organisation, items first and then heads,
	 * without waiting on or setting boolDbBusy.
	 */
	public void resetTables(){
		SQLiteDatabase DB_CRYSTALPOS = this.getWritableDatabase();

		DB_CRYSTALPOS.delete("do_item",null,null);
		DB_CRYSTALPOS.delete("do_head",null,null);

		DB_CRYSTALPOS.close();
	}

	int getXsactRunning(){
		int RunningNumber = 1;

		SQLiteDatabase db = this.getReadableDatabase();			
		Cursor c =  db.query("do_head"   , null , "s_company =? AND s_orgcode =? AND s_book =? AND s_cuacc =? " , new String[] {_Global.getCompanyCode(),_Global.getOrgCode(),"@02",_Global.getUserEmail()} , null ,null ,"s_do_head_inumber DESC");

		if(c.getCount()>0)
		{
			c.moveToFirst();				
			// The sort is on the document number as text, so the row read is whichever number
			// compares highest as a string.
			RunningNumber = RunningNumber + c.getInt(c.getColumnIndex("do_head_get_running"));
		}
		else
		{
			RunningNumber = 1;
		}
		c.close();

		db.close();

		return RunningNumber;
	}

	public int getXsactRunning(String Prefix,String xsact_type)
	{
		// The book code is "@" followed by the transaction type
		xsact_type = "@" + xsact_type;

		int RunningNumber = 1;
		SQLiteDatabase db = this.getReadableDatabase();			
		Cursor c =  db.query("do_head"   , null , "s_company =? AND s_orgcode =? AND s_book =? AND s_cuacc =? AND s_do_head_inumber like ?" , new String[] {_Global.getCompanyCode(),_Global.getOrgCode(),xsact_type,_Global.getUserEmail(),Prefix+"%"} , null ,null ,"s_do_head_inumber DESC");

		if(c.getCount()>0)
		{
			c.moveToFirst();				
			RunningNumber = RunningNumber + c.getInt(c.getColumnIndex("do_head_get_running"));
		}
		else
		{
			RunningNumber = 1;
		}
		c.close();
		db.close();

		return RunningNumber;
	}

	String getLastPrefix(){

		String Running = "";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c =  db.query("do_head"   , null , "s_company =? AND s_orgcode =? AND s_book =? AND s_cuacc =? ", 
				new String[] {_Global.getCompanyCode(),_Global.getOrgCode(),"@02",_Global.getUserEmail()} ,
				null ,
				null ,
				"s_save_timestamp_upd_edit DESC ",
				"1");
		if(c.getCount()>0)
		{			
			// The query is limited to one row, so moveToLast lands on that newest row.
			c.moveToLast();
			String Prefix = c.getString(c.getColumnIndex("s_do_head_inumber"));				  
			if(Prefix==null)
			{
				Prefix = "";
			}
			int intDash = Prefix.indexOf("-");
			Running = Prefix.substring(Prefix.indexOf("/")+1, intDash == -1 ? Prefix.length() : intDash);
		}
		c.close();
		db.close();

		return Running;
	}

	/**
	 * Pages through the organisation's heads, newest s_docdate first and then highest
	 * s_do_head_running. Like the other query methods it sleeps in one-second steps while
	 * boolDbBusy is set, then holds the flag for its own query.
	 */
	public Cursor getPosHead(int Limit,int offset,String strKeyWord)
	{		
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}

		dbDO.boolDbBusy = true;

		String strLimit = "";
		if(Limit>0)
		{
			strLimit = Integer.valueOf(Limit).toString().trim();
		}

		String strOffSet = "";
		if(offset>0)
		{
			strOffSet = Integer.valueOf(offset).toString().trim();
		}

		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		// SQLite limit clause "offset , count"
		Cursor dbCursor = DB_CRYSTALPOS.query("do_head", null, "s_orgcode =?",							
				new String[] {_Global.getOrgCode()}			
				,
				null,
				null, 
				"s_docdate DESC , s_do_head_running DESC ",
				Integer.valueOf(offset).toString().trim()+" , "+Integer.valueOf(Limit).toString().trim()
				); 

		// The cursor is positioned before the handle is closed, so callers receive it already on
		// row one; on an empty result moveToFirst returns false and there is nothing to read.
		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		// Clearing the flag lets the next method waiting in its sleep loop go ahead.
		dbDO.boolDbBusy = false;

		return dbCursor;		
	}
	
	/**
	 * Returns the organisation's head rows whose s_do_head_inumber equals xInumber, unsorted.
	 */
	public Cursor getPosHead(String xInumber)
	{
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}
		Cursor dbCursor;
		dbDO.boolDbBusy = true;
		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();
		dbCursor = DB_CRYSTALPOS.query("do_head", null, "s_orgcode =? AND s_do_head_inumber =?",							
				new String[] {_Global.getOrgCode(),xInumber},			
				null,
				null, 
				null);
		dbCursor.moveToFirst();
		DB_CRYSTALPOS.close();
		dbDO.boolDbBusy = false;
		return dbCursor;
	}

	/**
	 * Returns every head of the current organisation, latest s_docdate first, then by s_doctime
	 * within a day.
	 */
	public Cursor getPosHead()
	{
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}
		Cursor dbCursor;
		dbDO.boolDbBusy = true;
		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();
		dbCursor = DB_CRYSTALPOS.query("do_head", null, "s_orgcode =?",							
				new String[] {_Global.getOrgCode()},			
				null,
				null, 
				"s_docdate DESC , s_doctime DESC");
		dbCursor.moveToFirst();
		DB_CRYSTALPOS.close();
		dbDO.boolDbBusy = false;
		return dbCursor;
	}

	/**
	 * Heads of the organisation whose s_docdate lies between the two arguments inclusive, ordered
	 * by date and then document number. BETWEEN compares the stored text, so the bounds must use
	 * the same sortable format as s_docdate.
	 */
	Cursor getPosReport(String myDate,String myDate2)
	{	  
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}

		dbDO.boolDbBusy = true;

		Cursor dbCursor;

		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		dbCursor = DB_CRYSTALPOS.query("do_head", 
				null,							
				"s_orgcode =? AND s_docdate BETWEEN ? AND ? ",						
				new String[] {_Global.getOrgCode(),myDate,myDate2},	

				null,
				null, 
				"s_docdate ASC , s_do_head_inumber ASC");

		dbCursor.moveToFirst();
		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	/**
	 * One summary row for a single day of the organisation's heads with an empty
	 * s_addchgdelcancel, which excludes those CancelPos marked 'C'. TotalPayOther adds credit and
	 * PromptPay per row before summing, so '100' plus '' counts as 100. With no matching rows
	 * CountTotal is 0 and the SUM columns are NULL.
	 */
	Cursor getPosReportTotal(String myDate)
	{	  

		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}

		dbDO.boolDbBusy = true;

		String strSQL = "SELECT COUNT(s_do_head_inumber) AS CountTotal, SUM(s_do_head_total_earned_amt) AS Total, SUM(s_do_head_payment_cash) AS TotalPayCash, SUM(s_do_head_payment_credit+s_do_head_payment_promptpay) AS TotalPayOther FROM do_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" AND s_docdate = ?";

		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL,new String[] {myDate});

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	/**
	 * The same one-day summary for heads marked 'C' by CancelPos, with the count and total aliased
	 * CountTotalVoid and TotalVoid.
	 */
	Cursor getPosReportTotalVoid(String myDate)
	{	  
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}

		dbDO.boolDbBusy = true;

		String strSQL = "SELECT COUNT(s_do_head_inumber) AS CountTotalVoid, SUM(s_do_head_total_earned_amt) AS TotalVoid,  SUM(s_do_head_payment_cash) AS TotalPayCash, SUM(s_do_head_payment_credit+s_do_head_payment_promptpay) AS TotalPayOther FROM do_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = \""+_Global.getOrgCode()+"\" AND s_docdate = ?";

		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL,new String[] {myDate});

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	/**
	 * Summary of all cancelled ('C') heads in the organisation over every date; this form returns
	 * CountTotalVoid, TotalVoid and TotalPayOther but no cash column.
	 */
	Cursor getPosReportGrandTotalVoid()
	{

		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}

		dbDO.boolDbBusy = true;

		String strSQL = "SELECT COUNT(s_do_head_inumber) AS CountTotalVoid, SUM(s_do_head_total_earned_amt) AS TotalVoid,  SUM(s_do_head_payment_credit+s_do_head_payment_promptpay) AS TotalPayOther FROM do_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = \""+_Global.getOrgCode()+"\"";

		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL,null);

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	/**
	 * All-dates summary of non-cancelled heads; the cash sum is aliased TotalPay here, where the
	 * one-day form uses TotalPayCash, so readers must use the matching name.
	 */
	Cursor getPosReportGrandTotal()
	{	  
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}

		dbDO.boolDbBusy = true;

		String strSQL = "SELECT COUNT(s_do_head_inumber) AS CountTotal, SUM(s_do_head_total_earned_amt) AS Total,  SUM(s_do_head_payment_cash) AS TotalPay, SUM(s_do_head_payment_credit+s_do_head_payment_promptpay) AS TotalPayOther FROM do_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\"";

		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL,null);

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	Cursor getPosReportItems(String myDate,String myDate2)
	{	  
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}

		dbDO.boolDbBusy = true;

		String strSQL = "SELECT *,SUM(s_do_item_qty*s_do_item_price) AS TotalPriceItem, SUM(s_do_item_qty) AS TotalQtyItem FROM do_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" AND s_docdate BETWEEN ? AND ? GROUP BY s_do_item_barcode ORDER BY s_do_item_barcode ASC";
		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL,new String[] {myDate,myDate2});

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	/**
	 * Item lines from _Global.getFirstDayOfYear up to myDate, one row per item name, with Total as
	 * the sum of qty times price; this form has no organisation or cancel-status filter.
	 */
	Cursor getPosReportItems(String myDate)
	{	  
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}

		dbDO.boolDbBusy = true;

		String strSQL = "SELECT *, SUM (s_do_item_qty*s_do_item_price)AS Total FROM do_item WHERE s_docdate BETWEEN \""+_Global.getFirstDayOfYear()+"\" AND ? GROUP BY s_do_item_name";
		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL,new String[] {myDate});		

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	/**
	 * Per-item-name sum of qty times price between the bounds from _Global.getDayFromPast and
	 * _Global.getFirstDayToLastDayFromPreviousYear, inserted into the SQL as double-quoted text;
	 * no organisation or cancel filter.
	 */
	Cursor getLY_YTD() 
	{		
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}

		}

		dbDO.boolDbBusy = true;

		String strSQL = "SELECT *, SUM (s_do_item_qty*s_do_item_price)AS LYTotal FROM do_item WHERE s_docdate BETWEEN \""+_Global.getDayFromPast()+"\" AND \""+_Global.getFirstDayToLastDayFromPreviousYear()+"\" GROUP BY s_do_item_name";	
		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL,null);

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	/**
	 * Per-item-name rows from the start of the year to myDate, where TotalQTY adds the lines'
	 * quantities, so quantities 2 and 3 give 5.
	 */
	public Cursor getPosReportQTYItems(String myDate)
	{	  
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}

		dbDO.boolDbBusy = true;

		String strSQL = "SELECT *, SUM (s_do_item_qty)AS TotalQTY FROM do_item WHERE s_docdate BETWEEN \""+_Global.getFirstDayOfYear()+"\" AND ? GROUP BY s_do_item_name";
		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL,new String[] {myDate});		

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	/**
	 * The same quantity sum as getPosReportQTYItems, over the getDayFromPast to
	 * getFirstDayToLastDayFromPreviousYear window, aliased LYTotalQTY.
	 */
	public Cursor getQTYLY_YTD() 
	{		  
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}

		}

		dbDO.boolDbBusy = true;

		String strSQL = "SELECT *, SUM (s_do_item_qty)AS LYTotalQTY FROM do_item WHERE s_docdate BETWEEN \""+_Global.getDayFromPast()+"\" AND \""+_Global.getFirstDayToLastDayFromPreviousYear()+"\" GROUP BY s_do_item_name";	
		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL,null);

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	/**
	 * Heads from the start of the year to myDate, one row per customer name, with Total_YTD as the
	 * sum of total earned and rows ordered by s_docdate; no organisation or cancel filter.
	 */
	public Cursor getPosReport(String myDate)
	{	  
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}

		dbDO.boolDbBusy = true;

		String strSQL = "SELECT *, SUM (s_do_head_total_earned_amt)AS Total_YTD FROM do_head WHERE s_docdate BETWEEN \""+_Global.getFirstDayOfYear()+"\" AND ? GROUP BY s_do_head_gperson_name ORDER BY s_docdate";
		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL, new String[] {myDate});

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();
		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	/**
	 * Per-customer Total_YTD between _Global.getDayFromPast and _Global.getYearFromPast, over all
	 * organisations and cancel states.
	 */
	public Cursor getLY_YTD_Muk() 
	{
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}

		}
		dbDO.boolDbBusy = true;

		String strSQL = "SELECT *, SUM (s_do_head_total_earned_amt)AS Total_YTD FROM do_head WHERE s_docdate BETWEEN \""+_Global.getDayFromPast()+"\" AND \""+_Global.getYearFromPast()+"\" GROUP BY s_do_head_gperson_name ORDER BY s_docdate";
		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL, null);

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();
		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	/**
	 * Per-customer Total_YTD for the getDayFromPast to getFirstDayToLastDayFromPreviousYear
	 * window, limited to non-cancelled heads of the current organisation.
	 */
	public Cursor getLY() 
	{
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}

		}
		dbDO.boolDbBusy = true;

		String strSQL = "SELECT *, SUM (s_do_head_total_earned_amt)AS Total_YTD FROM do_head WHERE s_docdate BETWEEN \""+_Global.getDayFromPast()+"\" AND \""+_Global.getFirstDayToLastDayFromPreviousYear()+"\" AND s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" GROUP BY s_do_head_gperson_name ORDER BY s_docdate";
		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL, null);

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();
		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	/**
	 * One row with Total_Pos, the sum of total earned over every head in the table; it is NULL
	 * when the table is empty.
	 */
	public Cursor getClashPos() 
	{
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}

		}
		dbDO.boolDbBusy = true;

		String strSQL = "SELECT SUM(s_do_head_total_earned_amt) AS Total_Pos FROM do_head";
		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL,null);

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();
		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	/**
	 * do_head_month must be stored as two-digit text such as '03'; a value of '3' matches no CASE
	 * branch and adds to no month. A month with no sales gives 0, but when no heads match the year
	 * at all every column is NULL.
	 */
	public Cursor getPosReportYear(String myYear)
	{	  
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}

		dbDO.boolDbBusy = true;

		// Monthly totals of one year
		String strSQL = "SELECT SUM(CASE WHEN do_head_month = '01' THEN s_do_head_total_earned_amt ELSE 0 END) AS Jan, SUM(CASE WHEN do_head_month = '02' THEN s_do_head_total_earned_amt ELSE 0 END) AS Feb, SUM(CASE WHEN do_head_month = '03' THEN s_do_head_total_earned_amt ELSE 0 END) AS Mar, SUM(CASE WHEN do_head_month = '04' THEN s_do_head_total_earned_amt ELSE 0 END) AS Apr, SUM(CASE WHEN do_head_month = '05' THEN s_do_head_total_earned_amt ELSE 0 END) AS May, SUM(CASE WHEN do_head_month = '06' THEN s_do_head_total_earned_amt ELSE 0 END) AS Jun, SUM(CASE WHEN do_head_month = '07' THEN s_do_head_total_earned_amt ELSE 0 END) AS Jul, SUM(CASE WHEN do_head_month = '08' THEN s_do_head_total_earned_amt ELSE 0 END) AS Aug, SUM(CASE WHEN do_head_month = '09' THEN s_do_head_total_earned_amt ELSE 0 END) AS Sep, SUM(CASE WHEN do_head_month = '10' THEN s_do_head_total_earned_amt ELSE 0 END) AS Oct, SUM(CASE WHEN do_head_month = '11' THEN s_do_head_total_earned_amt ELSE 0 END) AS Nov, SUM(CASE WHEN do_head_month = '12' THEN s_do_head_total_earned_amt ELSE 0 END) AS Dec FROM do_head WHERE do_head_year = ? AND s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\"";

		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL,new String[] {myYear});

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	/**
	 * One row of item totals for a single day: the line count, summed quantities, summed unit
	 * prices and summed qty times price, over non-cancelled lines of the organisation.
	 */
	public Cursor getPosReportTotalItems(String myDate)
	{	  
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}

		dbDO.boolDbBusy = true;

		String strSQL = "SELECT COUNT(s_do_item_barcode) AS CountTotal, SUM(s_do_item_qty) AS TotalQty,  SUM(s_do_item_price) AS TotalPrice, SUM(s_do_item_qty*s_do_item_price) AS Total FROM do_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" AND s_docdate = ? AND s_do_item_barcode IS NOT NULL";

		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL,new String[] {myDate});

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	/**
	 * All-dates version of the item totals; the result is a single aggregate row for non-cancelled
	 * lines of the organisation.
	 */
	public Cursor getPosReportGrandTotalItems()
	{	  
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}

		dbDO.boolDbBusy = true;

		String strSQL = "SELECT COUNT(s_do_item_barcode) AS CountTotal, SUM(s_do_item_qty) AS TotalQty,  SUM(s_do_item_price) AS TotalPrice, SUM(s_do_item_qty*s_do_item_price) AS Total FROM do_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" ORDER BY s_do_item_barcode ASC";

		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL,null);

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	/**
	 * Lines of one head, ordered by s_do_item_seq, optionally limited to one send_status.
	 */
	public Cursor getPosItems(String varHeadKey,int Limit,int offset,String strSendStatus)
	{	  
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}

		dbDO.boolDbBusy = true;

		String strLimit = "";
		if(Limit>0)
		{
			strLimit = Integer.valueOf(Limit).toString().trim();
		}

		String strOffSet = "";
		if(offset>0)
		{
			strOffSet = Integer.valueOf(offset).toString().trim();
		}

		// The placeholder count and the args array must change together: the second '?' and the
		// second argument appear only when strSendStatus is non-null.
		String strSQL = "SELECT * FROM do_item " + 
				"WHERE s_do_item_head_internal_number = ?" + (strSendStatus!=null?" AND send_status = ?":"") + " " + 
				"ORDER BY s_do_item_seq ";
		String[] args = (strSendStatus!=null ? new String[] {varHeadKey,strSendStatus} : new String[] {varHeadKey});
		
		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL,args);

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	/**
	 * Saves a head keyed by document number and organisation: it inserts when no row has that
	 * s_code_inumber and updates every matching row otherwise. It returns 0 without touching the
	 * database when the user email or organisation code is empty. Insert returns the new row id
	 * and update returns the number of changed rows, so an update of one row returns 1. It sets
	 * boolDbBusy without waiting for it first.
	 */
	long InsertPosHead(String xStrCode_InNumber,ContentValues v)
	{
		long lngRecordID = 0;
		String strUser = _Global.getUserEmail();
		String strCompOrg = _Global.getOrgCode();

		if(strUser.isEmpty() || strCompOrg.isEmpty())
		{
			return lngRecordID;
		}

		dbDO.boolDbBusy = true;

		SQLiteDatabase DB_CRYSTALPOS = this.getWritableDatabase();

		//Check this code-inumber in database yet or not
		Cursor c = DB_CRYSTALPOS.query(strTableName	, null,"s_code_inumber = ? AND s_orgcode = ?"	, new String[] {xStrCode_InNumber,_Global.getOrgCode()} , null ,null , null);
		// Only the count is read from this cursor; any existing row switches the save to an
		// update.
		int RecordCount = c.getCount();		 

		v.put("s_cuacc",		strUser);
		v.put("s_orgcode",		strCompOrg);
		v.put("s_company",		_Global.getCompanyCode());
		v.put("s_teamcode",		_Global.getTeamCode());

		// The same number goes into three columns: s_code_inumber is the key for this upsert,
		// resetHeadTables and updateHeadRunning, while s_do_head_inumber is what the lookups,
		// CancelPos and the running-number sort use.
		v.put("s_ref_number",		xStrCode_InNumber);
		v.put("s_code_inumber",		xStrCode_InNumber);
		v.put("s_do_head_inumber",	xStrCode_InNumber);

		// v is replaced by whatever PleaseUploadToCloud returns, so the timestamps below are added
		// to that returned object.
		v = PleaseUploadToCloud(v);

		// The edit timestamp is what getLastPrefix sorts by to find the most recently saved head.
		v.put("s_save_timestamp_upd_edit",	 _Global.CurrentDbDate(0,0,0));
		v.put("s_save_milisec",	 System.currentTimeMillis());		

		if (RecordCount==0)
		{
			// A new gid is generated only on insert, so an update keeps the row's existing s_gid.
			v.put("s_gid", genTableGID(null));
			lngRecordID = DB_CRYSTALPOS.insert(strTableName, null, v);
		}
		else
		{
			lngRecordID = DB_CRYSTALPOS.update(strTableName, v, "s_code_inumber = ? AND s_orgcode = ?", new String[] {xStrCode_InNumber,_Global.getOrgCode()});			
		}

		DB_CRYSTALPOS.close();
		c.close();

		// AfterSaveTransaction runs after the handle is closed and before boolDbBusy is cleared.
		AfterSaveTransaction();

		dbDO.boolDbBusy = false;

		return lngRecordID;

	}
	
	/**
	 * Adds a line to the head given by xStrPosHeadKey and returns the new row id cast to int, or
	 * -1 when the insert fails, for example on a duplicate s_gid. It neither waits on nor sets
	 * boolDbBusy.
	 */
	int AddItemsInDb(String xStrPosHeadKey, ContentValues v)
	{
		SQLiteDatabase DB_CRYSTALPOS = this.getWritableDatabase();
		//add additional column-> time stamp
		v.put("s_save_milisec", System.currentTimeMillis());		
		v.put("s_do_item_head_internal_number",	xStrPosHeadKey);
		return (int)DB_CRYSTALPOS.insert("do_item", null, v);
	}

	/**
	 * Lines of one head in the current organisation, in table order, read without the busy-flag
	 * wait.
	 */
	Cursor getPosViewItems(String code)
	{	  
		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor = DB_CRYSTALPOS.query("do_item",
				null,
				"s_do_item_head_internal_number =? AND s_orgcode =? ",
				new String[] {code,_Global.getOrgCode()},
				null,
				null, 					
				null,
				null);

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		return dbCursor;
	}
	
	/**
	 * Head rows for one document number in the current organisation, read without the busy-flag
	 * wait.
	 */
	Cursor getPosViewHead(String code)
	{	  
		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();
		Cursor dbCursor = DB_CRYSTALPOS.query("do_head",
				null,
				"s_do_head_inumber =? AND s_orgcode =? ",
				new String[] {code,_Global.getOrgCode()},
				null,
				null, 					
				null,
				null);
		dbCursor.moveToFirst();
		DB_CRYSTALPOS.close();
		return dbCursor;
	}

	/**
	 * Writes a head received by gid: with exactly one row carrying that s_gid it updates that row
	 * and returns the count changed, with none it inserts and returns the new id, and with two or
	 * more it writes nothing and returns 0. Like InsertPosHead it returns 0 at once when the user
	 * or organisation is empty.
	 */
	private int SavePosFromCloud(String Uuid, ContentValues v)
	{
		int iRetVal = 0;
		String strUser = _Global.getUserEmail();
		String strCompOrg = _Global.getOrgCode();

		if(strUser.isEmpty() || strCompOrg.isEmpty())
		{
			return iRetVal;
		}

		dbDO.boolDbBusy = true;

		SQLiteDatabase DB_CRYSTALPOS = this.getWritableDatabase();

		HashMap map = new HashMap();  
		map.put("s_gid",  "s_gid");  
		map.put("_id",  "_id");

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		queryBuilder.setTables("do_head");                    
		queryBuilder.setProjectionMap(map);
		queryBuilder.appendWhere("s_gid = ");
		// appendWhereEscapeString wraps Uuid in quotes and doubles any quote inside it, so the gid
		// is compared as a literal string.
		queryBuilder.appendWhereEscapeString(Uuid);

		Cursor dbCursor = queryBuilder.query(	DB_CRYSTALPOS, 	                            
				null, 
				null, 
				null,
				null, 
				null,
				null,
				null	
				);  

		int xTotalRecord = dbCursor.getCount();

		if (xTotalRecord == 1)		//If more than one just skip it
		{
			dbCursor.moveToFirst();

			int Phone_RecordID = dbCursor.getInt(dbCursor.getColumnIndex("_id"));

			iRetVal = DB_CRYSTALPOS.update("do_head", v, "_id=?", new String[] {Integer.toString(Phone_RecordID)});
		}
		else
		{
			if (xTotalRecord == 0)		//not found goto insert row on phone
			{
				iRetVal = (int)DB_CRYSTALPOS.insert("do_head", null, v);
			}
		}

		DB_CRYSTALPOS.close();
		dbCursor.close();

		dbDO.boolDbBusy = false;

		return iRetVal;
	}

	/**
	 * Marks the head and all its lines with 'C'; the report totals that filter on an empty
	 * s_addchgdelcancel then leave them out and the Void totals count them. The updates match by
	 * document number only, in every organisation.
	 */
	public void CancelPos(String xStrKey)
	{
		SQLiteDatabase DB_CRYSTALPOS = this.getWritableDatabase();
		ContentValues vals = new ContentValues();
		vals.put("s_addchgdelcancel", "C");
		DB_CRYSTALPOS.update("do_head",     vals, "s_do_head_inumber =? ", new String[] {xStrKey});
		DB_CRYSTALPOS.update("do_item", vals,     "s_do_item_head_internal_number =? ", new String[] {xStrKey});

		DB_CRYSTALPOS.close();
	}

	/**
	 * For one customer, matched by the argument against s_do_head_gperson_code, sums head amounts
	 * in two do_head_date_report windows built from _Global dates: SaveYTD between the year start
	 * and getDateEndYTD, and SaveLY between getFirstDayYearFromPast and getDateLYEnd.
	 */
	public Cursor getSalesYTDAndLY(String varBarecode)
	{
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}

		dbDO.boolDbBusy = true;

		// Each bound keeps only its first ten characters; a string shorter than ten characters
		// makes substring throw before any query runs.
		String StrYtd   = _Global.getDateFirstYear().substring(0, 10);
		String StrTo   = _Global.getDateEndYTD().substring(0, 10);
		String StrYtdLY = _Global.getFirstDayYearFromPast().substring(0, 10);
		String StrToLY  = _Global.getYearFromPast().substring(0, 10);
		String StrLyLY  = _Global.getDateLYEnd().substring(0, 10);

		String sql = "SELECT "+
				"SUM(CASE WHEN do_head_date_report BETWEEN '"+ StrYtd       + "' AND '" + StrTo   + "' THEN s_do_head_total_earned_amt ELSE 0 END) AS SaveYTD, " +
				"SUM(CASE WHEN do_head_date_report BETWEEN '"+ StrYtdLY     + "' AND '" + StrLyLY + "' THEN s_do_head_total_earned_amt ELSE 0 END) AS SaveLY" +
				" FROM do_head WHERE "+"s_do_head_gperson_code"+" = ?";

		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(sql, new String[] {varBarecode});

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor;
	}
	
	/**
	 * One row per barcode over all item lines, with qty times price summed in three
	 * so_item_date_report windows: SaveYTD for this year to getDateEndYTD, SaveLY_YTD from
	 * getFirstDayYearFromPast to getYearFromPast, and SaveTOTAL_LY from getFirstDayYearFromPast to
	 * getDateLYEnd.
	 */
	public Cursor getDataReportItem()
	{	            
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}

		dbDO.boolDbBusy = true;

		String StrYtd   = _Global.getDateFirstYear().substring(0, 10);
		String StrTo   = _Global.getDateEndYTD().substring(0, 10);
		String StrYtdLY = _Global.getFirstDayYearFromPast().substring(0, 10);

		String sql = "SELECT *, " +
				"SUM(CASE WHEN so_item_date_report BETWEEN '"+ StrYtd       + "' AND '" + StrTo   	   + "' THEN s_do_item_qty*s_do_item_price ELSE 0 END) AS SaveYTD, " +
				"SUM(CASE WHEN so_item_date_report BETWEEN '"+ StrYtdLY     + "' AND '" + _Global.getYearFromPast().substring(0, 10)   	   + "' THEN s_do_item_qty*s_do_item_price ELSE 0 END) AS SaveLY_YTD, " +
				"SUM(CASE WHEN so_item_date_report BETWEEN '"+ StrYtdLY     + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN s_do_item_qty*s_do_item_price ELSE 0 END) AS SaveTOTAL_LY" +				 
				" FROM do_item GROUP BY s_do_item_barcode";

		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(sql, null);

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor ;
	}
	
	/**
	 * The same three windows as getDataReportItem, but summing plain quantities instead of qty
	 * times price.
	 */
	public Cursor getDataReportQty()
	{	            
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}

		dbDO.boolDbBusy = true;

		String StrYtd   = _Global.getDateFirstYear().substring(0, 10);
		String StrTo   = _Global.getDateEndYTD().substring(0, 10);
		String StrYtdLY = _Global.getFirstDayYearFromPast().substring(0, 10);

		String sql = "SELECT *, " +
				"SUM(CASE WHEN so_item_date_report BETWEEN '"+ StrYtd       + "' AND '" + StrTo   + "' THEN s_do_item_qty ELSE 0 END) AS SaveYTD, " +
				"SUM(CASE WHEN so_item_date_report BETWEEN '"+ StrYtdLY     + "' AND '" + _Global.getYearFromPast().substring(0, 10) + "' THEN s_do_item_qty ELSE 0 END) AS SaveLY_YTD, " +
				"SUM(CASE WHEN so_item_date_report BETWEEN '"+ StrYtdLY     + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN s_do_item_qty ELSE 0 END) AS SaveTOTAL_LY" +				 
				" FROM do_item GROUP BY s_do_item_barcode";

		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(sql, null);

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor ;
	}

	/**
	 * Upserts one barcode's summary into do_item_report: it updates when exactly one row has that
	 * barcode, inserts when none does, and writes nothing and returns 0 when there are several. It
	 * sets boolDbBusy without waiting for it first.
	 */
	public long InsertReportItem(String varBarecode,String varName,double varYtd, double varLy, double varTotalLy)
	{			            
		dbDO.boolDbBusy = true;

		SQLiteDatabase DB_CRYSTALPOS = this.getWritableDatabase();
		ContentValues vals = new ContentValues();

		HashMap map = new HashMap();  
		map.put("s_do_item_barcode",  "s_do_item_barcode");  
		map.put("s_do_item_name", "s_do_item_name");  
		map.put("so_item_ytd_amt",     "so_item_ytd_amt");
		map.put("do_item_ly_ytd",        "do_item_ly_ytd");
		map.put("do_item_total_ly",	"do_item_total_ly");  
		map.put("do_item_diff",		"do_item_diff");

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		queryBuilder.setTables("do_item_report");                    
		queryBuilder.setProjectionMap(map);
		queryBuilder.appendWhere("s_do_item_barcode = ");
		queryBuilder.appendWhereEscapeString(varBarecode);

		Cursor dbCursor = queryBuilder.query(	DB_CRYSTALPOS, 	                            
						null, 
						null, 
						null,
						null, 
						null,
						null,
						null	
						);  

		
			vals.put("s_do_item_barcode", varBarecode);
			vals.put("s_do_item_name",      varName);
			vals.put("so_item_ytd_amt",      varYtd);
			vals.put("do_item_ly_ytd",      varLy);
			vals.put("do_item_total_ly",      varTotalLy);			
			// Change against last year's YTD, 0 when there is no last year value
			vals.put("do_item_diff",      (varLy != 0.0 ? (varYtd - varLy) / varLy * 100.0 / 100.0 : 0.0));

			long lngRecordID = 0;
			int xTotalRecord = dbCursor.getCount();
			if (xTotalRecord==1)		//If more than one just skip it
			{
				dbCursor.moveToFirst();

				lngRecordID = DB_CRYSTALPOS.update("do_item_report",vals, "s_do_item_barcode=?", new String[] {varBarecode});
			}
			else
			{
				if (xTotalRecord==0)		//not found goto insert row on phone
				{
					lngRecordID = (int)DB_CRYSTALPOS.insert("do_item_report", null, vals);
				}
			}

			dbCursor.close();
			DB_CRYSTALPOS.close();

			dbDO.boolDbBusy = false;

			return lngRecordID ;
	}

	/**
	 * Reads do_item_report back, one row per barcode with the four summary columns summed, sorted
	 * by the stored YTD amount and then the other values, each descending.
	 */
	public Cursor getItemVol() 
	{			
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}

		}
		dbDO.boolDbBusy = true;

		String strSQL = "SELECT *, "+
				"SUM(so_item_ytd_amt)     AS VolYTD "+ 
				", SUM(do_item_ly_ytd)      AS YTD_LY "+
				", SUM(do_item_total_ly)    AS TOTAL_LY "+
				", SUM(do_item_diff)        AS DIFF "+

				"FROM do_item_report "+							   		            
                  "GROUP BY s_do_item_barcode"+
                  " ORDER BY "+
                  "so_item_ytd_amt DESC"+
                  ", do_item_ly_ytd DESC"+
                  ", do_item_total_ly DESC"+
                  ", do_item_diff DESC";
		
		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL,null);

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor;
	}
	
	/**
	 * One row per customer name for the organisation's non-cancelled heads, with three
	 * do_head_date_report windows: SaveYTD from the start of the year to today, SaveLY_YTD from
	 * getDayFromPast to getYearFromPast, and SaveTOTAL_LY from getDayFromPast to
	 * getFirstDayToLastDayFromPreviousYear.
	 */
	public Cursor getPosReport()
	{	  
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}
		dbDO.boolDbBusy = true;

		String StrToday   = _Global.getToday().substring(0, 10);            
		String StrYtd   = _Global.getFirstDayOfYear().substring(0, 10);		
		String StrYtdLY = _Global.getDayFromPast().substring(0, 10);

		String sql = "SELECT *, " +
				"SUM(CASE WHEN do_head_date_report BETWEEN '"+StrYtd+"' AND '"+StrToday+"' THEN s_do_head_total_earned_amt ELSE 0 END) AS SaveYTD, " +
				"SUM(CASE WHEN do_head_date_report BETWEEN '"+StrYtdLY+"' AND '"+_Global.getYearFromPast().substring(0, 10)+"' THEN s_do_head_total_earned_amt ELSE 0 END) AS SaveLY_YTD, " +
				"SUM(CASE WHEN do_head_date_report BETWEEN '"+StrYtdLY+"' AND '"+_Global.getFirstDayToLastDayFromPreviousYear().substring(0, 10)+"' THEN s_do_head_total_earned_amt ELSE 0 END) AS SaveTOTAL_LY " +						
				"FROM do_head " +
				"WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" GROUP BY s_do_head_gperson_name";

		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(sql, null);

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor ;
	}

	/**
	 * Returns every non-cancelled head of the organisation, oldest s_docdate first and then by
	 * document number.
	 */
	public Cursor getLastSPriceByProd() 
	{
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}

		}

		dbDO.boolDbBusy = true;

		String strSQL = "SELECT * FROM do_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" ORDER BY s_docdate ASC , s_do_head_inumber ASC";	
		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL,null);

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor;
	}
	
	/**
	 * Per-customer Total_YTD between _Global.getDayFromPast2 and _Global.getYearFromPast2 for
	 * non-cancelled heads of the organisation.
	 */
	public Cursor getLY2() 
	{
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}

		}
		dbDO.boolDbBusy = true;

		String strSQL = "SELECT *, SUM (s_do_head_total_earned_amt)AS Total_YTD FROM do_head WHERE s_docdate BETWEEN \""+_Global.getDayFromPast2()+"\" AND \""+_Global.getYearFromPast2()+"\" AND s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" GROUP BY s_do_head_gperson_name ORDER BY s_docdate";
		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL, null);

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();
		dbDO.boolDbBusy = false;

		return dbCursor;
	}
	
	/**
	 * Reads do_cus_sort sorted on the column named by number, descending when order is true.
	 * number is pasted into ORDER BY as-is, so it must be a column name of that table such as
	 * do_ytd_amt.
	 */
	public Cursor SaleByCusSort (String number, boolean order) 
	{
		String Today   = _Global.getDayFromPast().substring(0, 10);

		String DayFromPass = _Global.getYearFromPast().substring(0, 10);	
		String strSQL;

		if (order) {
			strSQL = "SELECT * FROM do_cus_sort ORDER BY " + number + " DESC ";
		} else {
			strSQL = "SELECT * FROM do_cus_sort ORDER BY " + number + " ASC ";
		}

		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL, null);

		dbCursor.moveToFirst();

		DB_CRYSTALPOS.close();

		return dbCursor;
	}

	/**
	 * Upserts one customer's figures into do_cus_sort, keyed by name: one match is updated, none
	 * is inserted, and several leave the table unchanged with 0 returned. diff is stored as given,
	 * not computed here.
	 */
	public long InsertPosReport(String CusName,double Ytd,double LYLtd,double TotalLY,double diff)
	{
		dbDO.boolDbBusy = true;
		SQLiteDatabase DB_CRYSTALPOS = this.getWritableDatabase();
		ContentValues vals = new ContentValues();
		HashMap map = new HashMap();
		map.put("s_do_head_gperson_name",  "s_do_head_gperson_name");
		map.put("do_ytd_amt", "do_ytd_amt");
		map.put("do_ly_ltd",        "do_ly_ltd");
		map.put("do_total_ly",        "do_total_ly");
		map.put("do_diff",	"do_diff");

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		queryBuilder.setTables("do_cus_sort");
		queryBuilder.setProjectionMap(map);
		queryBuilder.appendWhere("s_do_head_gperson_name = ");
		queryBuilder.appendWhereEscapeString(CusName);

		Cursor dbCursor = queryBuilder.query(	DB_CRYSTALPOS,
				null,
				null,
				null,
				null,
				null,
				null,
				null
		);

		vals.put("s_do_head_gperson_name", CusName);
		vals.put("do_ytd_amt", Ytd);
		vals.put("do_ly_ltd", LYLtd);
		vals.put("do_total_ly", TotalLY);
		vals.put("do_diff", diff);

		long lngRecordID = 0;
		int xTotalRecord = dbCursor.getCount();
		if (xTotalRecord==1)		//If more than one just skip it
		{
			dbCursor.moveToFirst();

			lngRecordID = DB_CRYSTALPOS.update("do_cus_sort",vals, "s_do_head_gperson_name=?", new String[] {CusName});
		}

		else
		{
			if (xTotalRecord==0)		//not found goto insert row on phone
			{
				lngRecordID = (int)DB_CRYSTALPOS.insert("do_cus_sort", null, vals);
			}
		}

		dbCursor.close();
		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return lngRecordID;
	}

	/**
	 * All lines with the given barcode, with the cursor left on the last row the query returns.
	 */
	public Cursor getPosItem(String txtBarcode)
	{
		while (dbDO.boolDbBusy)
		{
			try {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}

		}

		dbDO.boolDbBusy = true;

		String StrToday   = _Global.getToday().substring(0, 10);		
		String StrYtdLY   = _Global.getDayFromPast2().substring(0, 10);

		String strSQL = "SELECT * FROM do_item WHERE s_do_item_barcode = ?";
		SQLiteDatabase DB_CRYSTALPOS = this.getReadableDatabase();

		Cursor dbCursor ;

		dbCursor = DB_CRYSTALPOS.rawQuery(strSQL,new String[] {txtBarcode});

		dbCursor.moveToLast();

		DB_CRYSTALPOS.close();

		dbDO.boolDbBusy = false;

		return dbCursor;
	}

	/**
	 * Deletes the lines of one head, matched against s_do_item_head_internal_number, within the
	 * current organisation.
	 */
	public void resetItemTables(String varTid){

		SQLiteDatabase DB_CRYSTALPOS = this.getWritableDatabase();

		DB_CRYSTALPOS.delete("do_item", "s_orgcode =? AND s_do_item_head_internal_number =?", new String[]{_Global.getOrgCode(),varTid});	

		DB_CRYSTALPOS.close();

	}

	/**
	 * Deletes the organisation's head rows whose s_code_inumber equals varCode; their lines are
	 * not touched here.
	 */
	public void resetHeadTables(String varCode){

		SQLiteDatabase DB_CRYSTALPOS = this.getWritableDatabase();

		DB_CRYSTALPOS.delete("do_head","s_orgcode =?  AND s_code_inumber =?", new String[]{_Global.getOrgCode(),varCode});	

		DB_CRYSTALPOS.close();
	}

	/**
	 * run is stored in the INTEGER column s_do_head_running, so numeric text such as '12' is kept
	 * as the integer 12 through SQLite type affinity.
	 */
	public void updateHeadRunning(String code,String run)
	{
		SQLiteDatabase DB_CRYSTALPOS = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("s_do_head_running",     run);
		DB_CRYSTALPOS.update("do_head", values, "s_orgcode =? AND s_code_inumber =?",new String[]{_Global.getOrgCode(),code});
		DB_CRYSTALPOS.close();
	}

	/**
	 * Deletes rows of the table the caller names whose strFK column equals varHeadKey; COLLATE
	 * NOCASE makes the organisation compare ignore case, so 'abc' matches 'ABC'.
	 */
	@Override
	public void deleteItemByHeaderKey(String varHeadKey,String strTName)
	{
		SQLiteDatabase DB_CRYSTALPOS = this.getWritableDatabase();
		DB_CRYSTALPOS.delete(strTName, "s_orgcode =? COLLATE NOCASE AND "+strFK+" =?", new String[]{_Global.getOrgCode(),varHeadKey});
		DB_CRYSTALPOS.close();
	}

	/**
	 * Adds a payment row for the head given by xStrPosHeadKey to pos_item_payment and returns the
	 * new row id cast to int, or -1 when the insert fails.
	 */
	int AddPaymentsInDb(String xStrPosHeadKey,ContentValues v)
	{
		SQLiteDatabase DB_CRYSTALPOS = this.getWritableDatabase();

		//add additional column-> time stamp
		v.put("s_save_milisec", System.currentTimeMillis());		
		v.put("s_do_item_head_internal_number",	xStrPosHeadKey);

		return (int)DB_CRYSTALPOS.insert("pos_item_payment", null, v);
	}

	/**
	 * Column list for do_cus_sort, ending with _id and the closing parenthesis; the amount fields
	 * are TEXT with '' defaults.
	 */
	private String getAllColumnPosCusSort()
	{
		return ""
				+ "s_do_head_gperson_name TEXT , "
				+ "do_head_date_report TEXT , "
				+ "do_ytd_amt TEXT DEFAULT '',"
				+ "do_ly_ltd TEXT DEFAULT '',"
				+ "do_total_ly TEXT DEFAULT '',"
				+ "do_diff TEXT DEFAULT '',"
				+ "s_docdate TEXT , "
				+ "s_ship_docdate TEXT , "
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
	}

	/**
	 * Column list for do_item_report, one row per barcode with the YTD, last-year and diff figures
	 * that InsertReportItem writes.
	 */
	private String getAllColumnPosReport()
	{
		return ""
				+ "s_do_item_barcode TEXT , "
				+ "s_do_item_name TEXT , "
				+ "so_item_ytd_amt TEXT DEFAULT '',"
				+ "do_item_ly_ytd TEXT DEFAULT '',"
				+ "do_item_total_ly TEXT DEFAULT '',"
				+ "do_item_diff TEXT DEFAULT '',"
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
	}

}
