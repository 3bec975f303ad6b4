/*
 * Keeps a local SQLite scratch store for one point-of-sale voucher: a head row (customer, payment,
 * totals) and its item rows. Every row carries the org code from _Global.getOrgCode(), and the
 * column my_voucher_new_or_view separates the editable draft (empty string) from a copy loaded for
 * viewing ("V"). Item methods find a line by barcode, name or item code (chosen by code_mode 3
 * code, 2 name, anything else barcode) and then insert it, add to its quantity or replace it. Head
 * writers keep at most one head row per org, updating the single match or clearing all and
 * inserting. Each method opens the database, does its work and closes it again.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class dbVoucherTemp extends SQLiteOpenHelper {
	/**
	 * Raising this number makes Android call onUpgrade on the next open, which drops both tables
	 * and recreates them, so every stored draft and view row is lost.
	 */
	private static final int DATABASE_VERSION = 9;
	private static final String DATABASE_NAME = "crytalpos_voucher_temp";


	Context ctx;

	public dbVoucherTemp(Context context) {
		super(context, DATABASE_NAME, null,DATABASE_VERSION);
		this.ctx = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The statement begins with whatever _Global.GenCreateDbCommonString returns for these
		// three arguments, and this column list is appended straight after it, ending with the _id
		// key and the closing parenthesis. Money amounts (VAT, totals, payments, change) are TEXT
		// columns defaulting to an empty string, not numeric columns.
		db.execSQL(_Global.GenCreateDbCommonString("voucher_head","xsact","voucher")+"" +
				"s_voucher_head_inumber TEXT" +
				" , s_voucher_head_member_barcode TEXT" +
				" , s_voucher_head_gperson_code TEXT" +
				" , s_voucher_head_gperson_name TEXT" +
				" , s_voucher_head_gperson_branch TEXT" +
				" , s_voucher_head_gperson_branch_name TEXT" +
				" , s_voucher_head_gperson_taxid TEXT" +
				" , s_contact_id TEXT" +
				" , voucher_head_tid TEXT" +
				" , s_voucher_head_running INTEGER DEFAULT 0" +
				",s_voucher_head_vat_rate TEXT DEFAULT ''" +
				",s_voucher_head_vat_type TEXT" +
				" , s_voucher_head_currency TEXT" +
				" , s_voucher_head_vat_included TEXT" +
				" , s_voucher_head_vat_amt TEXT DEFAULT ''" +
				",s_voucher_head_total_earned_amt TEXT DEFAULT ''" +
				",s_voucher_head_total_paid_amt TEXT DEFAULT ''" +
				",s_voucher_head_disc_amt TEXT DEFAULT ''" +
				",voucher_head_month TEXT" +
				" , voucher_head_year TEXT" +
				" , voucher_head_date_report TEXT" +
				" , s_voucher_head_payment_type TEXT" +
				" , s_voucher_head_payment_cash TEXT DEFAULT ''" +
				",s_voucher_head_payment_credit TEXT DEFAULT ''" +
				",s_voucher_head_payment_promptpay TEXT DEFAULT ''" +
				",my_voucher_new_or_view TEXT" +
				" , voucher_head_get_running INTEGER DEFAULT 0" +
				",s_voucher_head_change_amt TEXT DEFAULT ''" +
				",s_voucher_head_credit_card TEXT" +
				" , s_voucher_head_id_card TEXT" +
				" , s_voucher_head_otp_promptpay TEXT" +
				" , s_voucher_head_gperson_qrcode TEXT" +
				" , voucher_head_main_image_data TEXT" +
				" , s_voucher_head_doc_type TEXT" +
				" , _id INTEGER PRIMARY KEY AUTOINCREMENT )");
		// Quantity, amount and price are TEXT columns, so the doubles written by the methods below
		// are stored as text by SQLite type affinity and read back with getDouble. s_gprod_type
		// defaults to '1' whenever an insert leaves it out, as AddPosItem does when given an empty
		// product type.
		db.execSQL("CREATE TABLE voucher_item" +
		"(s_voucher_item_barcode TEXT" +
			" , s_voucher_item_head_internal_number TEXT" +
			" , s_voucher_item_code TEXT" +
			" , s_voucher_item_name TEXT" +
			" , s_voucher_item_currency TEXT" +
			" , s_voucher_item_xsact_type TEXT" +

			" , s_voucher_item_seq INTEGER DEFAULT 0" +
			",s_voucher_item_qty TEXT DEFAULT ''" +
			",s_voucher_item_amt TEXT DEFAULT ''" +
			",s_voucher_item_price TEXT DEFAULT ''" +
			",voucher_item_date_report TEXT" +
			" , s_gprod_type TEXT DEFAULT '1'" +
			", s_unitm_code TEXT DEFAULT ''"+
			",s_unitm_name TEXT DEFAULT ''"+
			",my_voucher_new_or_view TEXT" +
			" , s_cuacc TEXT" +
			" , s_orgcode TEXT" +
			" , s_company TEXT" +
			" , s_docdate TEXT" +
			" , _id INTEGER PRIMARY KEY AUTOINCREMENT" +
			")"
		);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change is handled the same way: items are dropped before the head, then
		// onCreate rebuilds both empty tables.
		db.execSQL("DROP TABLE IF EXISTS voucher_item");
		db.execSQL("DROP TABLE IF EXISTS voucher_head");
		onCreate(db);
	}
	/**
	 * Reads the live column names of voucher_head, joins them into one comma list, and for stored
	 * versions up to 112 adds s_main_image and s_file_attachments as TEXT columns when they are
	 * not already listed.
	 */
	private void migrateData(SQLiteDatabase db, int old_db_version, int new_db_version)
	{
		String table_name="";
		String temp_colunm="";
		table_name="voucher_head";
		temp_colunm=join(GetColumns(db,table_name),",");
		if (old_db_version<=112)
		{
			AlterColumn(db,table_name,temp_colunm , "s_main_image", " TEXT ");
			AlterColumn(db,table_name,temp_colunm , "s_file_attachments", " TEXT ");
		}

	}
	private void AlterColumn(SQLiteDatabase db,String table_name,String value,String colunm_name,String colunm_type)
	{
		// The test is a plain substring search on the joined list, so the column is added only
		// when its name appears nowhere in that text, including inside a longer column name.
		if (value.indexOf(colunm_name)== -1) {
			db.execSQL("ALTER TABLE "+table_name+" ADD COLUMN "+colunm_name+colunm_type);
		}
	}
	/**
	 * Column names come from the compiled SELECT, so this works on an empty table; the LIMIT keeps
	 * the read to one row at most. If the query throws (for example the table does not exist) the
	 * trace is printed and null is returned; the cursor is closed in every case.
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
		}
		finally
		{
			if (c != null) {c.close();}
		}
		return ar;
	}
	/**
	 * Puts the separator only between elements, e.g. ["a","b","c"] with "," gives "a,b,c"; an
	 * empty list gives an empty string.
	 */
	public static String join(List<String> r, String separator) {
		StringBuilder sb = new StringBuilder();
		int size1= r.size();
		for (int i = 0; i < size1; i++) {
			if (i != 0) {
				sb.append(separator);
			}
			sb.append(r.get(i));
		}
		return sb.toString();
	}
	/**
	 * Returns the draft head rows (empty flag) for the current org, moved to the first row; on no
	 * match the cursor is empty, so callers must check getCount before reading columns.
	 */
	public Cursor getPosPayment()
	{

		String projection = "SELECT * FROM voucher_head WHERE my_voucher_new_or_view = \"\" AND s_orgcode = \""+
				_Global.getOrgCode()+"\"";
		SQLiteDatabase db=this.getWritableDatabase();

		Cursor c = db.rawQuery(projection,null);
		c.moveToFirst();
		db.close();
		return c;
	}
	/**
	 * Same as getPosPayment but for head rows loaded for viewing (flag "V").
	 */
	public Cursor getPosPaymentView()
	{

		String projection = "SELECT * FROM voucher_head WHERE my_voucher_new_or_view = \"V\" AND s_orgcode = \""+
				_Global.getOrgCode()+"\"";
		SQLiteDatabase db=this.getWritableDatabase();

		Cursor c = db.rawQuery(projection,null);
		c.moveToFirst();
		db.close();
		return c;
	}
	/**
	 * Guarantees a draft head exists for the current org: when none is found it inserts a default
	 * head and queries again, so the returned cursor always holds at least one row.
	 */
	public Cursor getPosHead()
	{

		String myQuery = "SELECT * FROM voucher_head WHERE my_voucher_new_or_view = '' AND s_orgcode = \""+
				_Global.getOrgCode()+"\"";
		SQLiteDatabase db=this.getWritableDatabase();

		Cursor c = db.rawQuery(myQuery,null);
		c.moveToFirst();
		if (c.getCount()==0)
		{
			// The default head uses a fixed placeholder for contact id, member barcode and person
			// code, a fixed placeholder person name, an empty flag, and the org and user from
			// _Global.
			ContentValues cv=new ContentValues();
			cv.put("s_contact_id","0000000000000");
			cv.put("s_voucher_head_gperson_code","0000000000000");
			cv.put("s_voucher_head_member_barcode","0000000000000");
			cv.put("my_voucher_new_or_view","");
			cv.put("s_voucher_head_gperson_name","ไม่ระบุ");
			cv.put("s_orgcode", _Global.getOrgCode());
			cv.put("s_cuacc", _Global.getUserEmail());
			db.insert("voucher_head", null, cv);
			c.close();
			c = db.rawQuery(myQuery,null);
			c.moveToFirst();
		}
		db.close();
		return c;
	}
	/**
	 * Draft item rows of the current org ordered by _id, which with AUTOINCREMENT is the order the
	 * lines were first added.
	 */
	public Cursor getPOSItems()
	{
		ContentValues values = new ContentValues();
		String projection = "SELECT * FROM voucher_item WHERE my_voucher_new_or_view = \"\""+" AND s_orgcode = \""+
				_Global.getOrgCode()+"\""+ " ORDER BY _id";

		SQLiteDatabase db=this.getReadableDatabase();
		Cursor c = db.rawQuery(projection,null);
		c.moveToFirst();
		db.close();
		return c;
	}
	/**
	 * View items ("V") of the current org, also in _id order; org and flag are passed as bind
	 * arguments rather than spliced into the SQL.
	 */
	public Cursor getPOSItemsView()
	{
		ContentValues values = new ContentValues();
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor c=db.query("voucher_item", null, "s_orgcode =? AND my_voucher_new_or_view =?", new String[]{_Global.getOrgCode(),"V"}, null, null, "_id", null);
		c.moveToFirst();
		db.close();
		return c;
	}
	/**
	 * Matches by barcode only within the org, with no flag filter, so both draft and view lines
	 * with that barcode are returned.
	 */
	public Cursor getPOSItemsQty(String value)
	{
		String projection = "SELECT * FROM voucher_item WHERE s_voucher_item_barcode = "+
				"? AND s_orgcode = \""+_Global.getOrgCode()+"\"";

		SQLiteDatabase db=this.getReadableDatabase();
		Cursor c = db.rawQuery(projection,new String[]{String.valueOf(value)});
		c.moveToFirst();
		db.close();
		return c;
	}
	public Cursor getPOSItemsQty(String value,int code_mode)
	{
		SQLiteDatabase db=this.getReadableDatabase();
		String my_field="";
		// Maps code_mode to the lookup column: 3 item code, 2 item name, 1 or any other value
		// barcode. For example code_mode 2 with "Milk" matches rows whose name equals "Milk". Only
		// these fixed names are spliced into the SQL; the value itself is bound.
		switch (code_mode)
		{
			case 3:
				my_field="s_voucher_item_code";
				break;
			case 2:
				my_field="s_voucher_item_name";
				break;
			case 1:
				my_field="s_voucher_item_barcode";
				break;
			default:
				my_field="s_voucher_item_barcode";
				break;
		}
		Cursor c=db.query("voucher_item", null, "s_orgcode =? AND "+my_field+" =?", new String[]{_Global.getOrgCode(),value}, null, null, null, null);
		c.moveToFirst();
		db.close();
		return c;
	}
	/**
	 * Decrements the quantity of the line with this barcode by one. When no row in the org matches
	 * nothing is written.
	 */
	public void updateQty(String value)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		// With a projection map set and a null projection, SQLiteQueryBuilder selects exactly the
		// mapped columns, so the cursor holds only these five.
		HashMap<String,String> sNotesProjectionMap = new HashMap<String, String>();
		sNotesProjectionMap.put("_id", "_id");
		sNotesProjectionMap.put("s_voucher_item_qty", "s_voucher_item_qty");
		sNotesProjectionMap.put("s_voucher_item_barcode","s_voucher_item_barcode");
		sNotesProjectionMap.put("s_orgcode",  "s_orgcode");
		sNotesProjectionMap.put("s_cuacc",  "s_cuacc");
		//cursor is used for querying and holds results from a database query
		SQLiteQueryBuilder qb1 = new SQLiteQueryBuilder();
		qb1.setTables("voucher_item");
		qb1.setProjectionMap(sNotesProjectionMap);
		qb1.appendWhere("s_orgcode = \""+_Global.getOrgCode()+"\"");
		Cursor c = qb1.query(db,null,"s_voucher_item_barcode = ?",new String[]{String.valueOf(value)},null,null,"_id",null);
		if (c.moveToFirst())
		{
			// Reads the first match in _id order; a stored "3" becomes 2.0 and is written back, and
			// nothing stops the value at zero or below.
			double my_qty=c.getDouble(c.getColumnIndex("s_voucher_item_qty"));
			ContentValues cv=new ContentValues();
			cv.put("s_voucher_item_qty",my_qty-1);
			db.update("voucher_item",cv, "s_voucher_item_barcode =? AND s_orgcode =?", new String[] {value,_Global.getOrgCode()});
		}
		c.close();
		db.close();

	}
	/**
	 * Variant of updateQty with the field chosen by code_mode: when no row in the org matches it
	 * nothing is written. Otherwise the first match's quantity minus one is written to every org row
	 * matching that field.
	 */
	public void updateQty(String value,int code_mode)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		HashMap<String,String> sNotesProjectionMap = new HashMap<String, String>();
		sNotesProjectionMap.put("_id", "_id");
		sNotesProjectionMap.put("s_voucher_item_qty", "s_voucher_item_qty");
		sNotesProjectionMap.put("s_voucher_item_barcode","s_voucher_item_barcode");
		sNotesProjectionMap.put("s_orgcode",  "s_orgcode");
		sNotesProjectionMap.put("s_cuacc",  "s_cuacc");
		//cursor is used for querying and holds results from a database query
		String my_field="";
		switch (code_mode)
		{
			case 3:
				my_field="s_voucher_item_code";
				break;
			case 2:
				my_field="s_voucher_item_name";
				break;
			case 1:
				my_field="s_voucher_item_barcode";
				break;
			default:
				my_field="s_voucher_item_barcode";
				break;
		}
		SQLiteQueryBuilder qb1 = new SQLiteQueryBuilder();
		qb1.setTables("voucher_item");
		qb1.setProjectionMap(sNotesProjectionMap);
		qb1.appendWhere("s_orgcode = \""+_Global.getOrgCode()+"\"");
		Cursor c = qb1.query(db,null,my_field+" = ?",new String[]{String.valueOf(value)},null,null,"_id",null);
		// Example: a stored quantity of 1 becomes 0.0, and a further call gives -1.0, since there
		// is no lower bound.
		if (c.getCount()>0)
		{
			c.moveToFirst();
			double my_qty=c.getDouble(c.getColumnIndex("s_voucher_item_qty"));
			ContentValues cv=new ContentValues();
			cv.put("s_voucher_item_qty",my_qty-1);
			db.update("voucher_item",cv, my_field+"=? AND "+
			"s_orgcode =? ", new String[]{value,_Global.getOrgCode()});
		}
		c.close();
		db.close();
	}
	/**
	 * Sets the price on every line of the current org with this barcode; when none matches, update
	 * affects zero rows and nothing is reported.
	 */
	public void updatePrice(String value,double price)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("s_voucher_item_price",price);
		db.update("voucher_item",cv, "s_voucher_item_barcode =? AND s_orgcode =?", new String[] {value,_Global.getOrgCode()});
		db.close();

	}
	/**
	 * Same as updatePrice(value, price) with the lookup column picked by code_mode, as in
	 * getPOSItemsQty.
	 */
	public void updatePrice(String value,double price,int code_mode)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		String my_field="";
		switch (code_mode)
		{
			case 3:
				my_field="s_voucher_item_code";
				break;
			case 2:
				my_field="s_voucher_item_name";
				break;
			case 1:
				my_field="s_voucher_item_barcode";
				break;
			default:
				my_field="s_voucher_item_barcode";
				break;
		}
		ContentValues cv=new ContentValues();
		cv.put("s_voucher_item_price",price);
		db.update("voucher_item",cv,my_field+" =? AND s_orgcode =?" , new String[] {value,_Global.getOrgCode()});
		db.close();

	}
	/**
	 * Writes price, unit code and unit name together to every line of the current org with this
	 * barcode; a barcode with no line changes nothing.
	 */
	public void updatePrice(String barcode, double price,String my_unit_code,String my_unit_name)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		HashMap<String,String> sNotesProjectionMap = new HashMap<String, String>();
		sNotesProjectionMap.put("_id", "_id");
		sNotesProjectionMap.put("s_voucher_item_price", "s_voucher_item_price");
		sNotesProjectionMap.put("s_voucher_item_barcode","s_voucher_item_barcode");
		sNotesProjectionMap.put("s_unitm_code","s_unitm_code");
		sNotesProjectionMap.put("s_unitm_name","s_unitm_name");
		sNotesProjectionMap.put("s_orgcode",  "s_orgcode");
		sNotesProjectionMap.put("s_cuacc",  "s_cuacc");
		//cursor is used for querying and holds results from a database query
		SQLiteQueryBuilder qb1 = new SQLiteQueryBuilder();
		qb1.setTables("voucher_item");
		qb1.setProjectionMap(sNotesProjectionMap);
		qb1.appendWhere("s_orgcode = \""+_Global.getOrgCode()+"\"");
		Cursor c = qb1.query(db,null,"s_voucher_item_barcode = ?",new String[]{String.valueOf(barcode)},null,null,"_id",null);
		c.moveToFirst();

		ContentValues cv=new ContentValues();
		cv.put("s_voucher_item_price",price);
		cv.put("s_unitm_code",my_unit_code);
		cv.put("s_unitm_name",my_unit_name);
		db.update("voucher_item",cv, "s_voucher_item_barcode =?  AND s_orgcode =?", new String[] {barcode,_Global.getOrgCode()});
		c.close();
		db.close();

	}
	/**
	 * Returns the view heads ("V") of the current org in _id order; distinct from getPosHead,
	 * which returns the draft head and creates one when missing.
	 */
	public Cursor getPOSHead()
	{
		String projection = "SELECT * FROM voucher_head WHERE my_voucher_new_or_view = \"V\" AND s_orgcode = \""+
				_Global.getOrgCode()+"\""+" ORDER BY _id";

		SQLiteDatabase db=this.getReadableDatabase();
		Cursor c = db.rawQuery(projection,null);
		c.moveToFirst();
		db.close();
		return c;
	}
	/**
	 * Stores payment type, card, id card and PromptPay OTP on the head and marks it as draft. The
	 * head count includes rows with either flag, so a loaded view head plus the draft counts as
	 * two.
	 */
	public void updatePosPayment(String payment_type,String credit_card,String id_card,String otp_promptpay)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		HashMap<String,String> sNotesProjectionMap = new HashMap<String, String>();
		sNotesProjectionMap.put("_id", "_id");
		sNotesProjectionMap.put("s_voucher_head_payment_type", "s_voucher_head_payment_type");
		sNotesProjectionMap.put("s_voucher_head_credit_card","s_voucher_head_credit_card");
		sNotesProjectionMap.put("s_voucher_head_id_card","s_voucher_head_id_card");
		sNotesProjectionMap.put("my_voucher_new_or_view","my_voucher_new_or_view");
		sNotesProjectionMap.put("s_voucher_head_otp_promptpay","s_voucher_head_otp_promptpay");
		sNotesProjectionMap.put("s_cuacc","s_cuacc");
		sNotesProjectionMap.put("s_orgcode","s_orgcode");
		//cursor is used for querying and holds results from a database query
		SQLiteQueryBuilder qb1 = new SQLiteQueryBuilder();
		qb1.setTables("voucher_head");
		qb1.setProjectionMap(sNotesProjectionMap);
		qb1.appendWhere("s_orgcode = \""+_Global.getOrgCode()+"\"");

		Cursor c = qb1.query(db,null,null,null, null, null, "_id",null);
		ContentValues cv=new ContentValues();
		cv.put("s_voucher_head_payment_type",payment_type);
		cv.put("s_voucher_head_credit_card",credit_card);
		cv.put("s_voucher_head_id_card",id_card);
		cv.put("s_voucher_head_otp_promptpay",otp_promptpay);
		cv.put("my_voucher_new_or_view","");
		cv.put("s_orgcode", _Global.getOrgCode());
		// Keeps one head per org: exactly one row is updated in place by _id. With none, a new row
		// is inserted; with two or more, every head of the org is deleted first, which drops any
		// fields not in this ContentValues.
		switch (c.getCount())
		{
			case 1:
				c.moveToFirst();
				String rowid = c.getString(c.getColumnIndex("_id"));
				db.update("voucher_head",cv,"_id=?",new String[]{rowid});
				break;
			default:
				if (c.getCount() > 1)
				{
					db.delete("voucher_head", "s_orgcode = \""+_Global.getOrgCode()+"\"", null);
				}
				db.insert("voucher_head", null, cv);
				break;
		}
		db.close();
		c.close();

	}
	/**
	 * Writes the customer fields onto the org's single head, using the member barcode as the
	 * person code too, stamping the current date from _Global.CurrentDbDate(0,0,0) and resetting
	 * the flag to draft.
	 */
	public void updatePosHead(String _head_internal_number,String __command,String member_barcode,String s_name,String s_taxid,String s_branch,String s_branch_name,Bundle extraDataToSend)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		String my_date= _Global.CurrentDbDate(0,0,0);
		ContentValues cv=new ContentValues();
		// Put only when non-null, so a null leaves the stored value untouched when the existing
		// head is updated.
		if (_head_internal_number!=null)  {
			cv.put("s_voucher_item_head_internal_number",_head_internal_number);
		}
		cv.put("s_voucher_head_member_barcode",member_barcode);
		cv.put("s_voucher_head_gperson_code",member_barcode);
		cv.put("s_voucher_head_gperson_name",s_name);
		cv.put("s_voucher_head_gperson_taxid",s_taxid);
		cv.put("s_voucher_head_gperson_branch",s_branch);
		cv.put("s_voucher_head_gperson_branch_name",s_branch_name);
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_voucher_head_gperson_branch_name",s_branch_name);
		cv.put("my_voucher_new_or_view","");
		cv.put("s_docdate",my_date);
		Cursor c=db.rawQuery("SELECT * FROM voucher_head WHERE s_orgcode = \""+_Global.getOrgCode()+"\"",null);
		// Same keep-one-head rule as updatePosPayment: update the single row, otherwise delete all
		// org heads when there are several and insert fresh.
		switch (c.getCount())
		{
			case 1:
				c.moveToFirst();
				String rowid = c.getString(c.getColumnIndex("_id"));
				db.update("voucher_head",cv,"_id=?",new String[]{rowid});
				break;
			default:
				if (c.getCount() > 1)
				{
					db.delete("voucher_head", "s_orgcode = \""+_Global.getOrgCode()+"\"", null);
				}
				db.insert("voucher_head", null, cv);
				break;
		}
		db.close();
		c.close();
	}
	/**
	 * Same as the previous updatePosHead, additionally storing contact_id on the head.
	 */
	public void updatePosHead(String _head_internal_number,String __command,String member_barcode,String s_name,String s_taxid,String s_branch,String s_branch_name,Bundle extraDataToSend,String contact_id)
	{

		SQLiteDatabase db=this.getWritableDatabase();
		String my_date= _Global.CurrentDbDate(0,0,0);
		ContentValues cv=new ContentValues();
		if (_head_internal_number!=null)  {
			cv.put("s_voucher_item_head_internal_number",_head_internal_number);
		}
		cv.put("s_contact_id",contact_id);
		cv.put("s_voucher_head_member_barcode",member_barcode);
		cv.put("s_voucher_head_gperson_code",member_barcode);
		cv.put("s_voucher_head_gperson_name",s_name);
		cv.put("s_voucher_head_gperson_taxid",s_taxid);
		cv.put("s_voucher_head_gperson_branch",s_branch);
		cv.put("s_voucher_head_gperson_branch_name",s_branch_name);
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_voucher_head_gperson_branch_name",s_branch_name);
		cv.put("my_voucher_new_or_view","");
		cv.put("s_docdate",my_date);
		Cursor c=db.rawQuery("SELECT * FROM voucher_head WHERE s_orgcode = \""+_Global.getOrgCode()+"\"",null);
		switch (c.getCount())
		{
			case 1:
				c.moveToFirst();
				String rowid = c.getString(c.getColumnIndex("_id"));
				db.update("voucher_head",cv,"_id=?",new String[]{rowid});
				break;
			default:
				if (c.getCount() > 1)
				{
					db.delete("voucher_head", "s_orgcode = \""+_Global.getOrgCode()+"\"", null);
				}
				db.insert("voucher_head", null, cv);
				break;
		}
		db.close();
		c.close();

	}
	/**
	 * Same as the contact_id variant, additionally storing the customer QR code on the head.
	 */
	public void updatePosHead(String _head_internal_number,String __command,String member_barcode,String s_name,String s_taxid,String s_branch,String s_branch_name,Bundle extraDataToSend,String contact_id,String qrcode)
	{

		SQLiteDatabase db=this.getWritableDatabase();
		String my_date= _Global.CurrentDbDate(0,0,0);
		ContentValues cv=new ContentValues();
		if (_head_internal_number!=null)  {
			cv.put("s_voucher_item_head_internal_number",_head_internal_number);
		}
		cv.put("s_contact_id",contact_id);
		cv.put("s_voucher_head_member_barcode",member_barcode);
		cv.put("s_voucher_head_gperson_code",member_barcode);
		cv.put("s_voucher_head_gperson_name",s_name);
		cv.put("s_voucher_head_gperson_taxid",s_taxid);
		cv.put("s_voucher_head_gperson_branch",s_branch);
		cv.put("s_voucher_head_gperson_branch_name",s_branch_name);
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_voucher_head_gperson_qrcode",qrcode);
		cv.put("my_voucher_new_or_view","");
		cv.put("s_docdate",my_date);
		Cursor c=db.rawQuery("SELECT * FROM voucher_head WHERE s_orgcode = \""+_Global.getOrgCode()+"\"",null);
		switch (c.getCount())
		{
			case 1:
				c.moveToFirst();
				String rowid = c.getString(c.getColumnIndex("_id"));
				db.update("voucher_head",cv,"_id=?",new String[]{rowid});
				break;
			default:
				if (c.getCount() > 1)
				{
					db.delete("voucher_head", "s_orgcode = \""+_Global.getOrgCode()+"\"", null);
				}
				db.insert("voucher_head", null, cv);
				break;
		}
		db.close();
		c.close();

	}
	/**
	 * Adds or updates the draft line for a barcode in the current org. Unit, org, user and company
	 * are always written and the flag reset to draft.
	 */
	public void AddPosItem(String barcode,String item_name,int mode, Double dbl_QTY,Double price, String s_unitm_code,String s_unitm_name,Bundle extraDataToSend)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		HashMap<String,String> sNotesProjectionMap = new HashMap<String, String>();
		sNotesProjectionMap.put("_id", "_id");
		sNotesProjectionMap.put("s_voucher_item_barcode", "s_voucher_item_barcode");
		sNotesProjectionMap.put("s_voucher_item_name", "s_voucher_item_name");
		sNotesProjectionMap.put("s_voucher_item_qty", "s_voucher_item_qty");
		sNotesProjectionMap.put("s_voucher_item_price", "s_voucher_item_price");
		sNotesProjectionMap.put("s_unitm_code","s_unitm_code");
		sNotesProjectionMap.put("s_unitm_name","s_unitm_name");
		sNotesProjectionMap.put("s_orgcode",  "s_orgcode");
		sNotesProjectionMap.put("s_cuacc",  "s_cuacc");
		sNotesProjectionMap.put("s_company", "s_company");
		sNotesProjectionMap.put("my_voucher_new_or_view","my_voucher_new_or_view");
		Cursor c;
		//cursor is used for querying and holds results from a database query
		SQLiteQueryBuilder qb1 = new SQLiteQueryBuilder();
		qb1.setTables("voucher_item");
		qb1.setProjectionMap(sNotesProjectionMap);
		qb1.appendWhere("s_orgcode = \""+_Global.getOrgCode()+"\" AND my_voucher_new_or_view = \"\"");
		c = qb1.query(db,null,"s_voucher_item_barcode = ?",new String[]{String.valueOf(barcode)},null,null,"_id",null);
		ContentValues cv=new ContentValues();
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_company", _Global.getCompanyCode());
		cv.put("s_unitm_code",s_unitm_code);
		cv.put("s_unitm_name",s_unitm_name);
		cv.put("my_voucher_new_or_view","");
		// Zero is the default for both quantity (when dbl_QTY is null) and, on insert, price (when
		// price is null).
		Double new_price=0.0;
		new_price=0.0;
		Double my_qty=new_price;
		if (dbl_QTY!=null) {
			my_qty=dbl_QTY;
		}
		Long rid;
		// One match updates that row; no match inserts a new line. With two or more matches there
		// is no case, so nothing is written.
		switch (c.getCount())
		{
			case 1:
				c.moveToFirst();
				String rowid = Integer.toString(c.getInt(c.getColumnIndex("_id")));
				Double my_db_qty=c.getDouble(c.getColumnIndex("s_voucher_item_qty"));
				// mode 1 adds to the stored quantity, otherwise the quantity is replaced
				switch (mode)
				{
					case 1:
						cv.put("s_voucher_item_qty",my_db_qty+my_qty);
						break;
					default:
						cv.put("s_voucher_item_qty",my_qty);
						break;
				}
				// A null price keeps the stored price; the item name is always overwritten.
				if (price!=null) {cv.put("s_voucher_item_price",price);}
				cv.put("s_voucher_item_name",item_name);
				// update returns the number of rows changed, so below 1 means the row was not
				// saved and an error message is set through _Global.
				rid = (long) db.update("voucher_item", cv, "_id=?", new String[]{rowid});
				if (rid < 1) {
                    _Global.setStrToastMsg2("Error on save pos item in temp");
                }
                break;
			case 0:
				cv.put("s_voucher_item_barcode", barcode);
				cv.put("s_voucher_item_name", item_name);
				cv.put("s_voucher_item_qty", my_qty);
				if (price!=null) {cv.put("s_voucher_item_price",price);}
				else    {cv.put("s_voucher_item_price",new_price);}
				// insert returns -1 on failure, so a value below 1 sets the same error message.
				rid=db.insert("voucher_item",null,cv);
				if (rid<1) {
                    _Global.setStrToastMsg2("Error on save pos item in temp");
                }
				break;
		}
		db.close();
		c.close();

	}
	/**
	 * Like the eight-argument AddPosItem, but a line with an empty barcode is found by item code
	 * instead, and a new line also stores the item code and product type.
	 */
	public void AddPosItem(String barcode,String item_name,int mode, Double dbl_QTY,Double price, String s_unitm_code,String s_unitm_name,Bundle extraDataToSend,String s_voucher_item_code,String s_gprod_type)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		HashMap<String,String> sNotesProjectionMap = new HashMap<String, String>();
		sNotesProjectionMap.put("_id", "_id");
		sNotesProjectionMap.put("s_voucher_item_barcode", "s_voucher_item_barcode");
		sNotesProjectionMap.put("s_voucher_item_name", "s_voucher_item_name");
		sNotesProjectionMap.put("s_voucher_item_qty", "s_voucher_item_qty");
		sNotesProjectionMap.put("s_voucher_item_price", "s_voucher_item_price");
		sNotesProjectionMap.put("s_unitm_code","s_unitm_code");
		sNotesProjectionMap.put("s_unitm_name","s_unitm_name");
		sNotesProjectionMap.put("s_orgcode",  "s_orgcode");
		sNotesProjectionMap.put("s_cuacc",  "s_cuacc");
		sNotesProjectionMap.put("s_company", "s_company");
		sNotesProjectionMap.put("my_voucher_new_or_view","my_voucher_new_or_view");
		Cursor c;
		String  my_column="";
		String my_str="";
		// items without a barcode are looked up by item code
		if (barcode.isEmpty())
		{
			my_column="s_voucher_item_code";
			my_str=s_voucher_item_code;
		}
		else
		{
			my_column="s_voucher_item_barcode";
			my_str=barcode;
		}
		//cursor is used for querying and holds results from a database query
		SQLiteQueryBuilder qb1 = new SQLiteQueryBuilder();
		qb1.setTables("voucher_item");
		qb1.setProjectionMap(sNotesProjectionMap);
		qb1.appendWhere("s_orgcode = \""+_Global.getOrgCode()+"\" AND my_voucher_new_or_view = \"\"");
		c = qb1.query(db,null,my_column+" = ?",new String[]{String.valueOf(my_str)},null,null,"_id",null);
		ContentValues cv=new ContentValues();
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_company", _Global.getCompanyCode());
		cv.put("s_unitm_code",s_unitm_code);
		cv.put("s_unitm_name",s_unitm_name);
		cv.put("my_voucher_new_or_view","");
		Double new_price=0.0;
		new_price=0.0;
		Double my_qty=new_price;
		if (dbl_QTY!=null) {
			my_qty=dbl_QTY;
		}
		Long rid;
		switch (c.getCount())
		{
			case 1:
				c.moveToFirst();
				String rowid = Integer.toString(c.getInt(c.getColumnIndex("_id")));
				Double my_db_qty=c.getDouble(c.getColumnIndex("s_voucher_item_qty"));
				switch (mode)
				{
					case 1:
						cv.put("s_voucher_item_qty",my_db_qty+my_qty);
						break;
					default:
						cv.put("s_voucher_item_qty",my_qty);
						break;
				}
				if (price!=null) {cv.put("s_voucher_item_price",price);}
				cv.put("s_voucher_item_name",item_name);
				rid = (long) db.update("voucher_item", cv, "_id=?", new String[]{rowid});
			if (rid < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
			break;
			case 0:
				cv.put("s_voucher_item_barcode", barcode);
				cv.put("s_voucher_item_name", item_name);
				cv.put("s_voucher_item_qty", my_qty);
				cv.put("s_voucher_item_code",s_voucher_item_code);
				// An empty product type is left out, letting the column default '1' apply.
				if (!s_gprod_type.isEmpty()) {cv.put("s_gprod_type",s_gprod_type);}
				if (price!=null) {cv.put("s_voucher_item_price",price);}
				else    {cv.put("s_voucher_item_price",new_price);}
				rid=db.insert("voucher_item",null,cv);
				if (rid<1) {
                    _Global.setStrToastMsg2("Error on save pos item in temp");
                }
				break;
		}
		db.close();
		c.close();

	}
	/**
	 * Counts the draft lines of the current org, giving 0 when the draft is empty.
	 */
	public int getPosItemRowCount()
	{
		String projection = "SELECT * FROM voucher_item WHERE my_voucher_new_or_view = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\"";
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor c = db.rawQuery(projection,null);
		c.moveToFirst();
		int c_cnt=c.getCount();
		db.close();
		c.close();
		return c_cnt;
	}
	/**
	 * Deletes every line in the current org whose chosen field equals value, whatever its flag;
	 * code_mode maps to the column as in getPOSItemsQty.
	 */
	public void deleteItem(String value,int code_mode)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		String my_field="";
		switch (code_mode)
		{
			case 3:
				my_field="s_voucher_item_code";
				break;
			case 2:
				my_field="s_voucher_item_name";
				break;
			case 1:
				my_field="s_voucher_item_barcode";
				break;
			default:
				my_field="s_voucher_item_barcode";
				break;
		}


		db.delete("voucher_item", "s_orgcode =? AND "+my_field+" =?" ,  new String[]{_Global.getOrgCode(),value});
		db.close();
	}
	/**
	 * Deletes by barcode within the current org, with no flag condition.
	 */
	public void deleteItem(String value)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		db.delete("voucher_item", "s_voucher_item_barcode=? AND s_orgcode =?", new String[]{value,_Global.getOrgCode()});
		db.close();
	}
	/**
	 * Clears the current org's draft lines and draft head; view rows ("V") are kept.
	 */
	public void resetTables()
	{
		SQLiteDatabase db=this.getWritableDatabase();
		db.delete("voucher_item", "my_voucher_new_or_view="+"\"\" AND s_orgcode = \""+_Global.getOrgCode()+"\"", null);
		db.delete("voucher_head", "my_voucher_new_or_view="+"\"\" AND s_orgcode = \""+_Global.getOrgCode()+"\"", null);
		db.close();
	}
	/**
	 * Inverse of resetTables: clears only the org's view rows, leaving the draft intact.
	 */
	public void resetView()
	{
		SQLiteDatabase db=this.getWritableDatabase();
		db.delete("voucher_item", "my_voucher_new_or_view="+"\"V\" AND s_orgcode = \""+_Global.getOrgCode()+"\"", null);
		db.delete("voucher_head", "my_voucher_new_or_view="+"\"V\" AND s_orgcode = \""+_Global.getOrgCode()+"\"", null);
		db.close();
	}
	/**
	 * Inserts the caller's values as a new item row exactly as given; org and flag must already be
	 * set in cv for the row to show in the org and flag queries above.
	 */
	public void getViewItemsPos(ContentValues cv)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		db.insert("voucher_item",null,cv);
		db.close();
	}
	/**
	 * Inserts the caller's values as a new head row exactly as given, with the same requirement
	 * that cv carries org and flag.
	 */
	public void getViewHeadPos(ContentValues cv)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		db.insert("voucher_head",null,cv);
		db.close();
	}
	/**
	 * Adds user, org and draft flag into the caller's ContentValues, so the object is changed for
	 * the caller, then applies the same keep-one-head rule as updatePosHead.
	 */
	public void updatePosImage(ContentValues cv)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("my_voucher_new_or_view","");

		Cursor c=db.rawQuery("SELECT * FROM voucher_head WHERE s_orgcode = \""+_Global.getOrgCode()+"\"",null);
		switch (c.getCount())
		{
			case 1:
				c.moveToFirst();
				String rowid = c.getString(c.getColumnIndex("_id"));
				db.update("voucher_head",cv,"_id=?",new String[]{rowid});
				break;
			default:
				if (c.getCount() > 1)
					{db.delete("voucher_head", "s_orgcode = \""+_Global.getOrgCode()+"\"", null);}
				db.insert("voucher_head", null, cv);
				break;
			}
			db.close();
			c.close();

	}
}
