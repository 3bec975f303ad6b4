/*
 * Keeps the working copy of a sale credit note on the device in four SQLite tables: one head row,
 * its item lines, staged lines in scn_temp_item, and payment lines. Every row is scoped by the org
 * code from _Global and split by my_scn_new_or_view, where the empty string marks the note being
 * entered and "V" marks a note loaded for viewing. Head writers keep at most one head row per org
 * code: they update when exactly one exists, and otherwise delete all and insert a fresh row. Item
 * methods find lines by barcode, name or code through mainCodeType 1, 2 or 3, falling back to
 * barcode, and several keep zero-price and priced lines of one product as separate rows. Each
 * method opens and closes the database itself, and the readers return a cursor already moved to
 * its first row.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses SQLiteOpenHelper, so the platform calls onCreate on first open and onUpgrade when
 * DATABASE_VERSION differs from the stored schema version; every other method here is a
 * self-contained read or write against the resulting tables.
 */
public class dbSCNTemp extends SQLiteOpenHelper {
	
	// คลาสจัดการฐานข้อมูล SQLite สำหรับใบลดหนี้ (Sale Credit Note)
	private static final String DATABASE_NAME 		= "crytalscn_temp";
	/**
	 * Any change to this number sends existing installs through onUpgrade, which drops all four
	 * tables, so every stored credit note row is lost on the next open.
	 */
	private static final int DATABASE_VERSION 		= 32;

     Context ctx;
     public dbSCNTemp(Context context) {
  	   super(context, DATABASE_NAME, null, DATABASE_VERSION);
  	this.ctx = context;
     }

     @Override
     public void onCreate(SQLiteDatabase db)
     {// สร้าง table ในครั้งแรกที่ install
   	 	
   	 	// The scn_head statement is assembled in three parts: the common prefix from
   	 	// _Global.GenCreateDbCommonString, the credit-note columns built in strS, and the closing
   	 	// _id primary key with the bracket; strS starts without a comma, so it is appended
   	 	// straight after the prefix.
   	 	String strSql = _Global.GenCreateDbCommonString("scn_head","xsact","sale_credit_note");
   	 	String strS = new String();
 		strS = "s_scn_head_inumber TEXT";
 		strS += " , s_scn_head_member_barcode TEXT";
 		strS += " , s_scn_head_gperson_code TEXT";
 		strS += " , s_scn_head_gperson_name TEXT";
 		strS += " , s_scn_head_gperson_taxid TEXT";
 		strS += " , s_scn_head_gperson_branch TEXT";
 		strS += " , s_scn_head_gperson_branch_name TEXT";
 		strS += " , s_contact_id TEXT";
 		strS += " , scn_head_tid TEXT";
 		// Money, rate and quantity columns here are TEXT with an empty-string default, so readers
 		// convert them with getDouble or CAST(... as REAL) rather than relying on a numeric type.
 		strS += " , s_scn_head_running INTEGER DEFAULT 0";
 		strS += " ,s_scn_head_vat_rate TEXT DEFAULT ''";
 		strS += " ,s_scn_head_vat_type TEXT";
 		strS += " , s_scn_head_currency TEXT";
 		strS += " , s_scn_head_vat_included TEXT";
 		strS += " , s_scn_head_vat_amt TEXT DEFAULT ''";
 		strS += " ,s_scn_head_total_earned_amt TEXT DEFAULT ''";// คำนวนยอดสุทธิ
 		strS += " ,s_scn_head_total_paid_amt TEXT DEFAULT ''";
 		strS += " ,s_scn_head_disc_amt TEXT DEFAULT ''";
 		strS += " ,s_scn_head_payment_type TEXT";// เลือก ประเภทการชำระเงิน ว่าเป็นบัตร หรือ เงินสด
 		strS += " , s_scn_head_id_card TEXT";// รหัส 4 ตัวถ้ เป็น บัตร
 		strS += " , s_scn_head_otp_promptpay TEXT";// รหัส otp
 		strS += " , s_scn_head_payment_cash TEXT DEFAULT ''";// ยอดที่ชำระเป็น เงินสด
 		strS += " ,s_scn_head_payment_credit TEXT DEFAULT ''";// ยอดที่ชำระเป็น บัตรเครดิต
 		strS += " ,s_scn_head_payment_promptpay TEXT DEFAULT ''";// ยอดที่ชำระเป็น promptpay
 		strS += " ,s_scn_head_credit_card TEXT";
 		strS += " ,s_scn_head_change_amt TEXT DEFAULT ''";
 		strS += " , scn_head_get_running INTEGER DEFAULT 0";
 		strS += " ,my_scn_new_or_view TEXT";
 		strS += " , s_scn_head_customer_image TEXT";
 		strS += " , s_scn_head_transfer_image TEXT";
 		strS += " , s_scn_head_gperson_qrcode TEXT";
 		strS += " , scn_head_main_image_data TEXT";
 		strS += " , scn_head_customer_image_data TEXT";
 		strS += " , scn_head_transfer_image_data TEXT";
 		strS += " , s_scn_head_delivery TEXT";
 		strS += " , s_scn_head_inv_ref TEXT";
 		strS += " , s_scn_head_inv_gid TEXT";
 		strS += " , s_scn_head_is_return_prod TEXT";
 		strS += " , s_scn_head_cash_or_credit TEXT DEFAULT '1'";
 		strS += " , s_scn_head_return_remark TEXT";
 		strS += " , s_scn_head_credit_note TEXT";
 		strS += " , s_scn_head_is_bill TEXT";
 		strS += " , s_scn_head_is_convert_to_deposit TEXT DEFAULT '0'";
 		
 		strS += " , s_member_contact_id TEXT";
 		strS += " , s_member_name TEXT";
 		strS += " , s_member_card TEXT";
 		strS += " , inv_print_status TEXT";
 		
 		strS += " , s_wht_rate TEXT";
 		strS += " , s_wht_amt TEXT";
 		strS += " , s_wht_tax_id TEXT";
 		strS += " , s_wht_doc TEXT";
 		
 		// Appending strS before the _id clause matters, because the _id clause carries the closing
 		// bracket of the CREATE TABLE statement.
 		strSql += strS;
 		
 		strSql += " , _id INTEGER PRIMARY KEY AUTOINCREMENT )";
 		db.execSQL(strSql);
 		
 		// scn_item holds the note's product lines; my_scn_new_or_view, s_orgcode and s_cuacc are
 		// the columns the query methods below filter and stamp on each line.
 		String strSql2 = "CREATE TABLE scn_item(s_scn_item_barcode TEXT";
 		strSql2 += " , s_scn_item_head_internal_number TEXT";
 		strSql2 += " , s_scn_item_code TEXT";
 		strSql2 += " , s_scn_item_name TEXT";
 		strSql2 += " , s_scn_item_currency TEXT";
 		strSql2 += " , s_scn_item_xsact_type TEXT";
 		strSql2 += " , s_scn_item_seq INTEGER DEFAULT 0";// s_line_number
 		strSql2 += " ,s_scn_item_qty TEXT DEFAULT ''";
 		strSql2 += " ,s_scn_item_amt TEXT DEFAULT ''";// ราคาxจำนวน
 		strSql2 += " ,s_scn_item_price TEXT DEFAULT ''";// ราคาต่อหน่วย
 		strSql2 += " , s_scn_item_inv_ref TEXT";
 		strSql2 += " , s_scn_item_inv_gid TEXT";
 		strSql2 += " , s_gprod_type TEXT DEFAULT '1'";
 		strSql2 += " , s_unitm_code TEXT DEFAULT ''";
 		strSql2 += " , s_unitm_name TEXT DEFAULT ''";
 		strSql2 += " ,my_scn_new_or_view TEXT";
 		strSql2 += " , s_cuacc TEXT";
 		strSql2 += " , s_orgcode TEXT";
 		strSql2 += " , s_company TEXT";
 		strSql2 += " , s_docdate TEXT";
 		strSql2 += " , s_head_gid TEXT";
 		
 		strSql2 += " , _id INTEGER PRIMARY KEY AUTOINCREMENT )";
 		db.execSQL(strSql2);
 		
 		// scn_temp_item is a slimmer staging table for lines, with quantity and amount but no
 		// price or name; it is filled and read by insertItemsTemp, getItemsTemp and
 		// getItemsQtyTemp and emptied by resetTables and deleteItemsTemp.
 		String strSql3 = "CREATE TABLE scn_temp_item(s_scn_item_barcode TEXT";
 		strSql3 += " ,s_scn_item_head_internal_number TEXT";
 		strSql3 += " , s_scn_item_seq INTEGER DEFAULT 0";// s_line_number
 		strSql3 += " ,s_scn_item_qty TEXT DEFAULT ''";
 		strSql3 += " ,s_scn_item_amt TEXT DEFAULT ''";// ราคาxจำนวน
 		strSql3 += " ,my_scn_new_or_view TEXT";
 		strSql3 += " ,s_head_gid TEXT";
 		strSql3 += " , s_cuacc TEXT";
 		strSql3 += " , s_orgcode TEXT";
 		strSql3 += " , s_company TEXT";
 		strSql3 += " , s_docdate TEXT";
 		strSql3 += " , _id INTEGER PRIMARY KEY AUTOINCREMENT )";
 		
 		db.execSQL(strSql3);
 		
 		// scn_item_payment stores one row per payment, tied to a note by
 		// s_scn_item_head_internal_number and filtered, like the other tables, by org code and the
 		// new-or-view flag.
 		String strSql4 = "CREATE TABLE scn_item_payment(s_scn_item_head_internal_number TEXT";
 		strSql4 += " ,my_scn_new_or_view TEXT";
 		strSql4 += " , s_scn_payment_amt TEXT";
 		strSql4 += " , s_scn_payment_card_number TEXT";
 		strSql4 += " , s_scn_payment_type TEXT";
 		strSql4 += " , s_scn_payment_acc_no TEXT";
 		strSql4 += " , s_scn_payment_acc_ref TEXT";
 		strSql4 += " , s_head_gid TEXT";
 		strSql4 += " , s_cuacc TEXT";
 		strSql4 += " , s_orgcode TEXT";
 		strSql4 += " , s_company TEXT";
 		strSql4 += " , s_docdate TEXT";
 		strSql4 += " , _id INTEGER PRIMARY KEY AUTOINCREMENT )";
 		db.execSQL(strSql4);
   }

	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// No column-by-column migration happens here: all four tables are dropped and onCreate
		// rebuilds them empty, whatever the old and new version numbers are.
		db.execSQL("DROP TABLE IF EXISTS scn_item");
		db.execSQL("DROP TABLE IF EXISTS scn_head");
		db.execSQL("DROP TABLE IF EXISTS scn_temp_item");
		db.execSQL("DROP TABLE IF EXISTS scn_item_payment");
		
		onCreate(db);
	}
	
	private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		String strNewColumn = join(GetColumns(db, "scn_head"), ",");
		
		if (oldVersion <= 115){
			String vcolsms = "s_main_image", vcType = " TEXT " ;
			alterColumn(db, "scn_head", vcolsms, vcType, strNewColumn );
			
			String vcolsms2 = "s_file_attachments", vcType2 = " TEXT " ;
			alterColumn(db, "scn_head", vcolsms2, vcType2, strNewColumn );
		}
	}

	/**
	 * Adds the column only when its name is not found in the comma-joined column list; because
	 * indexOf is a substring test, a name that appears inside a longer existing column name counts
	 * as present and no ALTER runs.
	 */
	private void alterColumn(SQLiteDatabase db, String vcTableName, String vcColumnName, String vcType, String columns) {
        if (columns.indexOf(vcColumnName) == -1) {
            db.execSQL("ALTER TABLE " + vcTableName + " ADD COLUMN " + vcColumnName + vcType);
        }
    }
	
    /**
     * Returns the table's column names in schema order, or null when the query throws, for example
     * when the table does not exist; the cursor is closed in finally on both paths.
     */
    public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
        List<String> ar = null;
        Cursor c = null;
        try {
            // "limit 1" keeps the read to at most one row, since only the cursor's column names
            // are used, and those are available even when the table has no rows.
            c = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (c != null ) {
                ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if(c != null)
        		c.close();
        }
        return ar;
    }
    
    /**
     * Joins the strings with delim between them and none at the ends: ["a","b","c"] with "," gives
     * "a,b,c", and an empty list gives "".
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
     * Returns the current-entry head rows for this org code (flag empty string); moveToFirst
     * leaves the cursor before the first row when none match, so callers check getCount before
     * reading.
     */
    public Cursor getPosPayment(){

		SQLiteDatabase dbSCNt = this.getReadableDatabase();
		String vcConditionString="s_orgcode =? AND my_scn_new_or_view =?";
		String[] args={_Global.getOrgCode(),""};
		Cursor dbCursor = dbSCNt.query("scn_head", null, vcConditionString, args, null, null, null, null);
		dbCursor.moveToFirst();
		
		dbSCNt.close();
		return dbCursor;
	}
    
    /**
     * Same query as getPosPayment but with flag "V", so it returns the head of a note loaded for
     * viewing rather than the one being entered.
     */
    public Cursor getPosPaymentView(){

		SQLiteDatabase dbSCNt = this.getReadableDatabase();
		String vcConditionString="s_orgcode =? AND my_scn_new_or_view =?";
		String[] args={_Global.getOrgCode(),"V"};
		Cursor dbCursor = dbSCNt.query("scn_head", null, vcConditionString, args, null, null, null, null);
		dbCursor.moveToFirst();
		
		dbSCNt.close();
		return dbCursor;
	}
    
    /**
     * Returns the current-entry head for this org, creating it on demand so callers always get at
     * least one row back.
     */
    public Cursor getPosHead(){
		SQLiteDatabase dbSCNt = this.getReadableDatabase();
		
		String vcConditionString="s_orgcode =? AND my_scn_new_or_view =?";
		String[] args={_Global.getOrgCode(),""};
		
		Cursor tempCursors = dbSCNt.query("scn_head", null, vcConditionString, args, null, null, null, null);
		
		tempCursors.moveToFirst();
		
		// On the first call for an org no current head exists yet, so a placeholder row is
		// inserted with thirteen-zero customer and member codes, a default customer name, the org
		// code and the user; the query is then rerun so the returned cursor includes the new row.
		if (tempCursors.getCount() == 0) {// ยังไม่มี record ให้สร้าง record เริ่มต้น
			
	    	ContentValues values=new ContentValues();
	    	values.put("s_contact_id", "0000000000000");
	    	values.put("s_scn_head_gperson_code", "0000000000000");
	    	values.put("s_scn_head_member_barcode", "0000000000000");
			values.put("my_scn_new_or_view", "");
	    	values.put("s_scn_head_gperson_name", "ไม่ระบุ");
	    	values.put("s_orgcode", _Global.getOrgCode());
	    	values.put("s_cuacc", _Global.getUserEmail());
	    	dbSCNt.insert("scn_head", null, values);
			
			tempCursors.close();
			tempCursors = dbSCNt.query("scn_head", null, vcConditionString, args, null, null, null, null);
			tempCursors.moveToFirst();
		}
		
		dbSCNt.close();
		return tempCursors;
	}
    
    /**
     * Returns the current-entry item lines for this org ordered by _id, which is their insertion
     * order.
     */
    public Cursor getPOSItems(){

		SQLiteDatabase dbSCNt = this.getReadableDatabase();
		String vcConditionString="s_orgcode =? AND my_scn_new_or_view =?";
		String[] args={_Global.getOrgCode(),""};
		Cursor dbCursor = dbSCNt.query("scn_item", null, vcConditionString, args, null, null, "_id", null);
		dbCursor.moveToFirst();
		
		dbSCNt.close();
		return dbCursor;
	}
    
    /**
     * Returns the viewed note's item lines (flag "V") in insertion order.
     */
    public Cursor getPOSItemsView(){

		SQLiteDatabase dbSCNt = this.getReadableDatabase();
		String vcConditionString="s_orgcode =? AND my_scn_new_or_view =?";
		String[] args={_Global.getOrgCode(),"V"};
		Cursor dbCursor = dbSCNt.query("scn_item", null, vcConditionString, args, null, null, "_id", null);

		dbCursor.moveToFirst();
		
		dbSCNt.close();
		return dbCursor;
	}
	
	/**
	 * Looks up lines by barcode within the org regardless of the new-or-view flag, so both entered
	 * and viewed lines with that barcode are returned.
	 */
	public Cursor getPOSItemsQty(String pBarCode){

		SQLiteDatabase dbSCNt = this.getReadableDatabase();
		String vcConditionString="s_orgcode =? AND s_scn_item_barcode =?";
		String[] args={_Global.getOrgCode(),pBarCode};
		Cursor dbCursor = dbSCNt.query("scn_item", null, vcConditionString, args, null, null, null, null);
		dbCursor.moveToFirst();
		
		dbSCNt.close();
		return dbCursor;
	}
	
	/**
	 * Builds the WHERE column from mainCodeType and binds both org code and search value as
	 * arguments; for example mainCodeType 3 with "A100" gives "s_orgcode =? AND s_scn_item_code
	 * =?" with args {org, "A100"}.
	 */
	public Cursor getPOSItemsQty(String pS_scn_item_data, int mainCodeType){
		/*
		 * mainCodeType: [1] S_SCN_ITEM_BARCODE, [2] S_SCN_ITEM_NAME, [3] S_SCN_ITEM_CODE
		 */
		SQLiteDatabase dbSCNt = this.getReadableDatabase();
		
		String vcConditionString = "";
		String vcProdMainCode = "s_orgcode =? AND ";
		
		switch (mainCodeType) {
		
		case 1:// barcode
			vcProdMainCode += "s_scn_item_barcode =?";
			break;
		case 2:// name
			vcProdMainCode += "s_scn_item_name =?";
			break;
		case 3:// รหัสของ user
			vcProdMainCode += "s_scn_item_code =?";
			break;
		default:
			// ค่าเริ่มต้นใช้ barcode
			vcProdMainCode += "s_scn_item_barcode =?";
			break;
		}
		
		vcConditionString = vcProdMainCode;
		
		String[] args={_Global.getOrgCode(),pS_scn_item_data};
		Cursor dbCursor = dbSCNt.query("scn_item", null, vcConditionString, args, null, null, null, null);
		dbCursor.moveToFirst();
		
		dbSCNt.close();
		return dbCursor;
	}
	
	/**
	 * Lowers the quantity of a barcode's line by one within the org, ignoring the new-or-view
	 * flag; nothing is written when no line matches.
	 */
	public void updateQty(String pBarcode){

		SQLiteDatabase dbSCN = this.getWritableDatabase();
		// The projection map limits the builder's result to these columns when the query is given
		// a null projection, which is enough to read the quantity.
		Map<String, String> mColumns	= new HashMap<String, String>();
		mColumns.put("_id",     	"_id");
		mColumns.put("s_scn_item_qty", 	"s_scn_item_qty");
		mColumns.put("s_scn_item_barcode", 	"s_scn_item_barcode");
		mColumns.put("s_orgcode",	"s_orgcode");
		mColumns.put("s_cuacc",	"s_cuacc");
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("scn_item");
		qb.setProjectionMap(mColumns);
		qb.appendWhere("s_scn_item_barcode" 	+ " = " + DatabaseUtils.sqlEscapeString(String.valueOf(pBarcode)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");

	    Cursor dbCursor = qb.query(dbSCN, null, null, null, null, null, "_id", null);
		
	    if (dbCursor.getCount() > 0) {
	    	
	    	dbCursor.moveToFirst();
	    	
			// The quantity is read from the first matching row by _id, and the update below writes
			// that value minus one to that row alone; with two lines at 3 and 5 they become 2 and 5.
			double d_scn_item_qty = dbCursor.getDouble(dbCursor.getColumnIndex("s_scn_item_qty"));
			
			ContentValues values=new ContentValues();
			values.put("s_scn_item_qty", d_scn_item_qty - 1.0);
			dbSCN.update("scn_item", values, "_id =? ", new String[]{ dbCursor.getString(dbCursor.getColumnIndex("_id")) });
		}
	    
	    dbCursor.close();
		dbSCN.close();
	}
	
	/**
	 * Same decrement as updateQty(String), but the match column is chosen by mainCodeType (1
	 * barcode, 2 name, 3 code, anything else barcode); the first matching row is updated by its
	 * _id.
	 */
	public void updateQty(String pS_scn_item_data, int mainCodeType){

		SQLiteDatabase dbSCN = this.getWritableDatabase();
			
		Map<String, String> mColumns	= new HashMap<String, String>();
		mColumns.put("_id",     	"_id");
		mColumns.put("s_scn_item_qty", 	"s_scn_item_qty");
		mColumns.put("s_scn_item_barcode", 	"s_scn_item_barcode");
		mColumns.put("s_orgcode",	"s_orgcode");
		mColumns.put("s_cuacc",	"s_cuacc");
		
		String vcProdMainCode = "";
		
		switch (mainCodeType) {
		
		case 1:// barcode
			vcProdMainCode = "s_scn_item_barcode";
			break;
		case 2:// name
			vcProdMainCode = "s_scn_item_name";
			break;	
		case 3:// รหัสของ user
			vcProdMainCode = "s_scn_item_code";
			break;
		default:
			// ค่าเริ่มต้นใช้ barcode
			vcProdMainCode = "s_scn_item_barcode";
			break;
		}
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("scn_item");
		qb.setProjectionMap(mColumns);
		qb.appendWhere(vcProdMainCode + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(pS_scn_item_data)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");

	    Cursor dbCursor = qb.query(dbSCN, null, null, null, null, null, "_id", null);
		
	    if (dbCursor.getCount() > 0) {
	    	
	    	dbCursor.moveToFirst();
	    	
			double d_scn_item_qty = dbCursor.getDouble(dbCursor.getColumnIndex("s_scn_item_qty"));
			
			ContentValues values=new ContentValues();
			values.put("s_scn_item_qty", d_scn_item_qty - 1.0);
			dbSCN.update("scn_item", values, "_id =? ", new String[]{ dbCursor.getString(dbCursor.getColumnIndex("_id")) });
		}
	    
	    dbCursor.close();
		dbSCN.close();
	}
	
	/**
	 * Sets price, unit code and unit name on every line with this barcode in the org, whatever its
	 * new-or-view flag; the value is stored as a double in the TEXT column.
	 */
	public void updatePrice(String pBarcode, double pPrice, String unitCode, String unitName){

		SQLiteDatabase dbSCN = this.getWritableDatabase();
			
		Map<String, String> mColumns	= new HashMap<String, String>();
		mColumns.put("_id",     			"_id");
		mColumns.put("s_scn_item_price", 			"s_scn_item_price");
		mColumns.put("s_scn_item_barcode", 		"s_scn_item_barcode");
		mColumns.put("s_unitm_code", 		"s_unitm_code");
		mColumns.put("s_unitm_name", 		"s_unitm_name");
		mColumns.put("s_orgcode",	"s_orgcode");
		mColumns.put("s_cuacc",	"s_cuacc");
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("scn_item");
		qb.setProjectionMap(mColumns);
		qb.appendWhere("s_scn_item_barcode" 	+ " = " + DatabaseUtils.sqlEscapeString(String.valueOf(pBarcode)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");

	    Cursor dbCursor = qb.query(dbSCN, null, null, null, null, null, "_id", null);
		
	    dbCursor.moveToFirst();
	    	
		ContentValues values=new ContentValues();
		values.put("s_scn_item_price", pPrice);
		values.put("s_unitm_code", unitCode);
		values.put("s_unitm_name", unitName);
		dbSCN.update("scn_item", values, "" + "s_scn_item_barcode" + " =? AND s_orgcode =? ", new String[]{ pBarcode, _Global.getOrgCode() });
		
	    dbCursor.close();
		dbSCN.close();
	}
	
	/**
	 * Sets only the price on every line with this barcode in the org, with no lookup first; when
	 * nothing matches the update changes no rows.
	 */
	public void updatePrice(String pBarcode, double pPrice){

		SQLiteDatabase dbSCN = this.getWritableDatabase();
			
		ContentValues values=new ContentValues();
		values.put("s_scn_item_price", pPrice);
		dbSCN.update("scn_item", values, "" + "s_scn_item_barcode" + " =? AND s_orgcode =?", new String[]{ pBarcode, _Global.getOrgCode()});
		
		dbSCN.close();
	}
	
	/**
	 * Sets the price on every org line whose barcode, name or code, chosen by mainCodeType with
	 * barcode as fallback, equals the given value.
	 */
	public void updatePrice(String pS_scn_item_data, double pPrice, int mainCodeType){

		SQLiteDatabase dbSCN = this.getWritableDatabase();
		
		String vcProdMainCode = "";
		
		switch (mainCodeType) {
		
		case 1:// barcode
			vcProdMainCode = "s_scn_item_barcode";
			break;
		case 2:// name
			vcProdMainCode = "s_scn_item_name";
			break;	
		case 3:// รหัสของ user
			vcProdMainCode = "s_scn_item_code";
			break;
		default:
			// ค่าเริ่มต้นใช้ barcode
			vcProdMainCode = "s_scn_item_barcode";
			break;
		}
		
		ContentValues values=new ContentValues();
		values.put("s_scn_item_price", pPrice);
		dbSCN.update("scn_item", values, vcProdMainCode + " =? AND s_orgcode =?", new String[]{ pS_scn_item_data, _Global.getOrgCode()});

		dbSCN.close();
	}
	
	/**
	 * Returns the viewed note's head rows (flag "V") ordered by _id, positioned on the first row
	 * when one exists.
	 */
	public Cursor getPOSHead(){
		SQLiteDatabase dbSCNt = this.getReadableDatabase();
		String vcConditionString="s_orgcode =? AND my_scn_new_or_view =?";
		String[] args={_Global.getOrgCode(),"V"};
		Cursor tempCursors = dbSCNt.query("scn_head", null, vcConditionString, args, null, null, "_id", null);
		
		tempCursors.moveToFirst();
		
		dbSCNt.close();
		return tempCursors;
	}
	
	/**
	 * Writes the chosen payment type, card number, card digits and PromptPay OTP into the org's
	 * single head row and sets it back to current-entry by clearing my_scn_new_or_view.
	 */
	public void updatePosPayment(String pPayment_type, String pPayment_credit_card, String pId_card, String pOtp_promptpay){
		SQLiteDatabase dbSCN = this.getWritableDatabase();
		
		Map<String, String> mColumns	= new HashMap<String, String>();
		mColumns.put("_id",             	"_id");
		mColumns.put("s_scn_head_payment_type",             	"s_scn_head_payment_type");
		mColumns.put("s_scn_head_credit_card",             	"s_scn_head_credit_card");
		mColumns.put("s_scn_head_id_card",             	"s_scn_head_id_card");
		mColumns.put("my_scn_new_or_view",             	"my_scn_new_or_view");
		
		mColumns.put("s_scn_head_otp_promptpay",		"s_scn_head_otp_promptpay");
		mColumns.put("s_cuacc",								"s_cuacc");
		mColumns.put("s_orgcode",							"s_orgcode");
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("scn_head");
		qb.setProjectionMap(mColumns);
		qb.appendWhere("s_orgcode = \"" + _Global.getOrgCode() + "\"");
		
	    Cursor dbCursor = qb.query(dbSCN, null, null, null, null, null, "_id", null);
	    ContentValues values=new ContentValues();
    	values.put("s_scn_head_payment_type", pPayment_type);
    	
    	values.put("s_scn_head_credit_card", pPayment_credit_card);
    	values.put("s_scn_head_id_card", pId_card);
    	values.put("s_scn_head_otp_promptpay", pOtp_promptpay);
    	values.put("my_scn_new_or_view", "");
    	values.put("s_orgcode", _Global.getOrgCode());
		
		// The head-row count is taken over all rows for the org, entered or viewed; exactly one
		// row is updated in place by its _id.
		if(dbCursor.getCount() == 1){// มี record เพียงเดียว ให้ update
			dbCursor.moveToFirst();
			
			String _id = dbCursor.getString(dbCursor.getColumnIndex("_id"));
			dbSCN.update("scn_head", values, "_id=?", new String[]{_id});
		}
		else{
			// With several rows, for example one current and one "V" head, all are deleted before
			// one new row is inserted; with none, the insert alone runs, and the new row holds
			// only the values built above.
			if(dbCursor.getCount() > 1){// มี record มากกว่า 1 เพราะฉะนั้น delete ทั้งหมดแล้ว insert record ใหม่
				dbSCN.delete("scn_head", "s_orgcode" + " = \"" + _Global.getOrgCode() + "\"", null);
			}
			
			//insert new record
			dbSCN.insert("scn_head", null, values);
		}
		
		dbSCN.close();
		dbCursor.close();
	}
	
	/**
	 * Saves the customer details of the note into the org's single head row; the member barcode is
	 * written to both the member-barcode and the gperson-code columns, and the document date is
	 * stamped from _Global.CurrentDbDate.
	 */
	public void updatePosHead(String pInternal_number, String pGperson_code, String pS_scn_head_member_barcode, String pGperson_name, 
			String pGperson_taxid, String pGperson_branch, String pGperson_branch_name, Bundle savedInstanceState){
		
		SQLiteDatabase dbSCN = this.getWritableDatabase();
		
		String d_sync_date = _Global.CurrentDbDate(0, 0, 0);
		
		ContentValues values=new ContentValues();
		if(pInternal_number != null){
			values.put("s_scn_item_head_internal_number", pInternal_number);
		}
		values.put("s_scn_head_member_barcode", pS_scn_head_member_barcode);
		values.put("s_scn_head_gperson_code", pS_scn_head_member_barcode);
		values.put("s_scn_head_gperson_name", pGperson_name);
		values.put("s_scn_head_gperson_taxid", pGperson_taxid);
		values.put("s_scn_head_gperson_branch", pGperson_branch);
		values.put("s_scn_head_gperson_branch_name", pGperson_branch_name);
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_scn_head_gperson_branch_name", pGperson_branch_name);
		values.put("my_scn_new_or_view", "");
		values.put("s_docdate", d_sync_date);
		
		// The head-row count covers every flag for this org, so a viewed "V" head also counts
		// toward the one-row rule applied below.
		String strSql = "SELECT * FROM " + "scn_head" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
		
		Cursor dbCursor = dbSCN.rawQuery(strSql, null);
		
		// Exactly one head row: it is updated in place by _id, which keeps its other columns such
		// as payment fields and images.
		if(dbCursor.getCount() == 1){// มี record เพียงเดียว ให้ update
			
			dbCursor.moveToFirst();
			
			String _id = dbCursor.getString(dbCursor.getColumnIndex("_id"));
			dbSCN.update("scn_head", values, "_id=?", new String[]{_id});
		}
		else{
			// More than one head row: all are deleted so that, after the insert, the org has
			// exactly one head again; with zero rows only the insert runs.
			if(dbCursor.getCount() > 1){// มี record มากกว่า 1 เพราะฉะนั้น delete ทั้งหมดแล้ว insert record ใหม่
				dbSCN.delete("scn_head", "s_orgcode" + " = \"" + _Global.getOrgCode() + "\"", null);
			}
			dbSCN.insert("scn_head", null, values);
		}
		
		dbSCN.close();
		dbCursor.close();
	}
	
	/**
	 * Same single-head upsert as the previous overload, additionally storing the contact id into
	 * s_contact_id.
	 */
	public void updatePosHead(String pInternal_number, String pGperson_code, String pS_scn_head_member_barcode, String pGperson_name, 
			String pGperson_taxid, String pGperson_branch, String pGperson_branch_name, Bundle savedInstanceState, String pS_contact_id){
		
		SQLiteDatabase dbSCN = this.getWritableDatabase();
		
		String d_sync_date = _Global.CurrentDbDate(0, 0, 0);
		
		ContentValues values=new ContentValues();
		if(pInternal_number != null){
			values.put("s_scn_item_head_internal_number", pInternal_number);
		}
		values.put("s_contact_id", pS_contact_id);
		values.put("s_scn_head_member_barcode", pS_scn_head_member_barcode);
		values.put("s_scn_head_gperson_code", pS_scn_head_member_barcode);
		values.put("s_scn_head_gperson_name", pGperson_name);
		values.put("s_scn_head_gperson_taxid", pGperson_taxid);
		values.put("s_scn_head_gperson_branch", pGperson_branch);
		values.put("s_scn_head_gperson_branch_name", pGperson_branch_name);
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_scn_head_gperson_branch_name", pGperson_branch_name);
		values.put("my_scn_new_or_view", "");
		values.put("s_docdate", d_sync_date);
		
		String strSql = "SELECT * FROM " + "scn_head" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
		
		Cursor dbCursor = dbSCN.rawQuery(strSql, null);
		
		if(dbCursor.getCount() == 1){// มี record เพียงเดียว ให้ update
			
			dbCursor.moveToFirst();
			
			String _id = dbCursor.getString(dbCursor.getColumnIndex("_id"));
			dbSCN.update("scn_head", values, "_id=?", new String[]{_id});
		}
		else{
			if(dbCursor.getCount() > 1){// มี record มากกว่า 1 เพราะฉะนั้น delete ทั้งหมดแล้ว insert record ใหม่
				dbSCN.delete("scn_head", "s_orgcode" + " = \"" + _Global.getOrgCode() + "\"", null);
			}
			dbSCN.insert("scn_head", null, values);
		}
		
		dbSCN.close();
		dbCursor.close();
	}

	/**
	 * Same single-head upsert again, storing the contact id and the customer QR code value in
	 * s_scn_head_gperson_qrcode as well.
	 */
	public void updatePosHead(String pInternal_number, String pGperson_code, String pS_scn_head_member_barcode, String pGperson_name, 
			String pGperson_taxid, String pGperson_branch, String pGperson_branch_name, Bundle savedInstanceState, String pS_contact_id, String s_gperson_qrcode){
		
		SQLiteDatabase dbSCN = this.getWritableDatabase();
		
		String d_sync_date = _Global.CurrentDbDate(0, 0, 0);
		
		ContentValues values=new ContentValues();
		if(pInternal_number != null){
			values.put("s_scn_item_head_internal_number", pInternal_number);
		}
		values.put("s_contact_id", pS_contact_id);
		values.put("s_scn_head_member_barcode", pS_scn_head_member_barcode);
		values.put("s_scn_head_gperson_code", pS_scn_head_member_barcode);
		values.put("s_scn_head_gperson_name", pGperson_name);
		values.put("s_scn_head_gperson_taxid", pGperson_taxid);
		values.put("s_scn_head_gperson_branch", pGperson_branch);
		values.put("s_scn_head_gperson_branch_name", pGperson_branch_name);
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_scn_head_gperson_branch_name", pGperson_branch_name);
		values.put("s_scn_head_gperson_qrcode", s_gperson_qrcode);
		values.put("my_scn_new_or_view", "");
		values.put("s_docdate", d_sync_date);
		
		String strSql = "SELECT * FROM " + "scn_head" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
		
		Cursor dbCursor = dbSCN.rawQuery(strSql, null);
		
		if(dbCursor.getCount() == 1){// มี record เพียงเดียว ให้ update
			
			dbCursor.moveToFirst();
			
			String _id = dbCursor.getString(dbCursor.getColumnIndex("_id"));
			dbSCN.update("scn_head", values, "_id=?", new String[]{_id});
		}
		else{
			if(dbCursor.getCount() > 1){// มี record มากกว่า 1 เพราะฉะนั้น delete ทั้งหมดแล้ว insert record ใหม่
				dbSCN.delete("scn_head", "s_orgcode" + " = \"" + _Global.getOrgCode() + "\"", null);
			}
			dbSCN.insert("scn_head", null, values);
		}
		
		dbSCN.close();
		dbCursor.close();
	}
	
	/**
	 * Applies the caller's image columns to the org's single head row; owner, org and the
	 * current-entry flag are added into the caller's own ContentValues before the write, so that
	 * object is changed for the caller too.
	 */
	public void updatePosImage(ContentValues values){
		
		SQLiteDatabase dbSCN = this.getWritableDatabase();
		
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_orgcode", _Global.getOrgCode());
		values.put("my_scn_new_or_view", "");
		
		String strSql = "SELECT * FROM " + "scn_head" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
		
		Cursor dbCursor = dbSCN.rawQuery(strSql, null);
		
		if(dbCursor.getCount() == 1){// มี record เพียงเดียว ให้ update
			
			dbCursor.moveToFirst();
			
			String _id = dbCursor.getString(dbCursor.getColumnIndex("_id"));
			dbSCN.update("scn_head", values, "_id=?", new String[]{_id});
		}
		else{
			if(dbCursor.getCount() > 1){// มี record มากกว่า 1 เพราะฉะนั้น delete ทั้งหมดแล้ว insert record ใหม่
				dbSCN.delete("scn_head", "s_orgcode" + " = \"" + _Global.getOrgCode() + "\"", null);
			}
			dbSCN.insert("scn_head", null, values);
		}
		
		dbSCN.close();
		dbCursor.close();
	}
	
	//ขาย บันทึก ข้อมูลการขาย
	public void AddPosItem(String pS_scn_item_barcode, String pS_scn_item_name, int pRequire_addition_flag, Double pS_scn_item_qty
			, Double pS_scn_item_price, String unitCode, String unitName, Bundle savedInstanceState) {
		
		// Adds a scanned product to the current note or updates its existing line, matched on
		// barcode within the org; pRequire_addition_flag decides whether the quantity is added to
		// or replaces the stored one.
		SQLiteDatabase dbSCN = this.getWritableDatabase();
		
		Map<String, String> mColumns	= new HashMap<String, String>();
		mColumns.put("_id",     								"_id");
		mColumns.put("s_scn_item_barcode",			"s_scn_item_barcode");
		mColumns.put("s_scn_item_name",      		"s_scn_item_name");
		mColumns.put("s_scn_item_qty", 			"s_scn_item_qty");
		mColumns.put("s_scn_item_price", 			"s_scn_item_price");
		mColumns.put("s_unitm_code", 		"s_unitm_code");
		mColumns.put("s_unitm_name", 		"s_unitm_name");
		mColumns.put("s_orgcode",							"s_orgcode");
		mColumns.put("s_cuacc",								"s_cuacc");
		mColumns.put("s_company",							"s_company");
		mColumns.put("my_scn_new_or_view",					"my_scn_new_or_view");
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("scn_item");
		qb.setProjectionMap(mColumns);
		// The barcode is escaped with DatabaseUtils.sqlEscapeString before being put into the
		// WHERE text, since the builder's appendWhere takes literal SQL rather than bound
		// arguments.
		qb.appendWhere("s_scn_item_barcode" 	+ " = " + DatabaseUtils.sqlEscapeString(String.valueOf(pS_scn_item_barcode)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"" + " AND my_scn_new_or_view = \"\"");

	    Cursor dbCursor = qb.query(dbSCN, null, null, null, null, null, "_id", null);
		
		ContentValues values=new ContentValues();
		// These owner, company, unit and flag values are shared by both the update and the insert
		// paths below, so an updated line is also moved back to current-entry.
		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_company", _Global.getCompanyCode());
		values.put("s_unitm_code", unitCode);
		values.put("s_unitm_name", unitName);
		values.put("my_scn_new_or_view", "");
		
		// A null quantity argument is treated as 0.0, so on the update path with the addition flag
		// the stored quantity is left unchanged.
		Double S_scn_item_qty = 0.0;
		S_scn_item_qty = 0.0;
		
		if (pS_scn_item_qty != null) {
			S_scn_item_qty = pS_scn_item_qty;
		}
		
	    if (dbCursor.getCount() == 1) {// There is, add qty
	    	
	    	dbCursor.moveToFirst();
	    	String id  = Integer.toString(dbCursor.getInt(dbCursor.getColumnIndex("_id")));
	    	
			Double d_scn_item_qty = dbCursor.getDouble(dbCursor.getColumnIndex("s_scn_item_qty"));

			// With flag 1 the quantities add: a stored 2 plus a passed 1 gives 3; with any other
			// flag the passed value replaces it, so 1 is stored.
			values.put("s_scn_item_qty", pRequire_addition_flag == 1 ? d_scn_item_qty + S_scn_item_qty : S_scn_item_qty);
			
			// A null price leaves the stored price as it is, while the name is always overwritten
			// with the passed one.
			if( pS_scn_item_price != null ){
				values.put("s_scn_item_price", pS_scn_item_price);
			}
			
			values.put("s_scn_item_name", pS_scn_item_name);
			
			// update returns the number of rows changed; zero means the _id row was not written,
			// and a message is handed to _Global for display.
			if (dbSCN.update("scn_item", values, "_id=?", new String[]{id }) < 1)
				_Global.setStrToastMsg2("Error on save pos item in temp");
		}
		else
			if (dbCursor.getCount() == 0) {// There is not, add new item
				// Only when no line matches is a new one inserted, with price 0.0 if none was
				// given; when two or more lines share the barcode, neither branch runs and nothing
				// is written.
				values.put("s_scn_item_barcode", pS_scn_item_barcode);
				values.put("s_scn_item_name", pS_scn_item_name);
				values.put("s_scn_item_qty", S_scn_item_qty);
				if(pS_scn_item_price != null){
					values.put("s_scn_item_price", pS_scn_item_price);
				}
				else{
					values.put("s_scn_item_price", 0.0);
				}
				
				if ((int) dbSCN.insert("scn_item", null, values) < 1)
					_Global.setStrToastMsg2("Error on save pos item in temp");
			}

		dbSCN.close();
		dbCursor.close();
	}

	/**
	 * Like the first AddPosItem, but a line is keyed by product code when the barcode is empty,
	 * keeps free and priced lines of one product apart, and also stores product code and product
	 * type on insert.
	 */
	public void AddPosItem(String pS_scn_item_barcode, String pS_scn_item_name,
			int pRequire_addition_flag, Double pS_scn_item_qty,
			Double pS_scn_item_price, String unitCode, String unitName,
			Bundle savedInstanceState, String pS_scn_item_code, String pS_gprod_type) {
		
		SQLiteDatabase dbSCN = this.getWritableDatabase();
		
		Map<String, String> mColumns	= new HashMap<String, String>();
		mColumns.put("_id",     								"_id");
		mColumns.put("s_scn_item_barcode",			"s_scn_item_barcode");
		mColumns.put("s_scn_item_name",      		"s_scn_item_name");
		mColumns.put("s_scn_item_qty", 			"s_scn_item_qty");
		mColumns.put("s_scn_item_price", 			"s_scn_item_price");
		mColumns.put("s_unitm_code", 		"s_unitm_code");
		mColumns.put("s_unitm_name", 		"s_unitm_name");
		mColumns.put("s_orgcode",							"s_orgcode");
		mColumns.put("s_cuacc",								"s_cuacc");
		mColumns.put("s_company",							"s_company");
		mColumns.put("my_scn_new_or_view",					"my_scn_new_or_view");
		
		String vcConditionString = "";
		String vcParendData = "";
		
		// Choosing the key column here lets items without a barcode be matched by s_scn_item_code;
		// the chosen value is escaped before it goes into the WHERE text.
		if(pS_scn_item_barcode.isEmpty()){
			vcConditionString = "s_scn_item_code";
			vcParendData = pS_scn_item_code;
		}
		else{
			vcConditionString = "s_scn_item_barcode";
			vcParendData = pS_scn_item_barcode;
		}
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("scn_item");
		qb.setProjectionMap(mColumns);
		
		// The price argument selects which line to match: 0 or null looks only at lines priced
		// zero, anything else only at lines priced above zero; scanning a product at price 0 after
		// it was added at 50 therefore creates a second, free line instead of raising the first.
		if(pS_scn_item_price == null || pS_scn_item_price == 0){
			qb.appendWhere(vcConditionString + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(vcParendData)) + " AND CAST(s_scn_item_price as REAL) = 0 "
					+ " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
		}
		else{
			qb.appendWhere(vcConditionString + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(vcParendData)) + " AND CAST(s_scn_item_price as REAL) > 0 "
					+ " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
		}
		qb.appendWhere(" AND my_scn_new_or_view = \"\"");

	    Cursor dbCursor = qb.query(dbSCN, null, null, null, null, null, "_id", null);
		
		ContentValues values=new ContentValues();
		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_company", _Global.getCompanyCode());
		values.put("s_unitm_code", unitCode);
		values.put("s_unitm_name", unitName);
		values.put("my_scn_new_or_view", "");
		
		Double S_scn_item_qty = 0.0;
		S_scn_item_qty = 0.0;
		
		if (pS_scn_item_qty != null) {
			S_scn_item_qty = pS_scn_item_qty;
		}
		
	    // Exactly one match is updated, adding or replacing quantity per the flag as in the first
	    // overload; zero matches insert, and several matches write nothing.
	    if (dbCursor.getCount() == 1) {// There is, add qty
	    	
	    	dbCursor.moveToFirst();
	    	String id  = Integer.toString(dbCursor.getInt(dbCursor.getColumnIndex("_id")));
	    	
			Double d_scn_item_qty = dbCursor.getDouble(dbCursor.getColumnIndex("s_scn_item_qty"));

			values.put("s_scn_item_qty", pRequire_addition_flag == 1 ? d_scn_item_qty + S_scn_item_qty : S_scn_item_qty);
			
			if( pS_scn_item_price != null ){
				values.put("s_scn_item_price", pS_scn_item_price);
			}
			
			values.put("s_scn_item_name", pS_scn_item_name);
			
			if (dbSCN.update("scn_item", values, "_id=?", new String[]{id }) < 1)
				_Global.setStrToastMsg2("Error on save pos item in temp");
		}
		else
			if (dbCursor.getCount() == 0) {// There is not, add new item
				values.put("s_scn_item_barcode", pS_scn_item_barcode);
				
				values.put("s_scn_item_name", pS_scn_item_name);
				
				values.put("s_scn_item_qty", S_scn_item_qty);
				values.put("s_scn_item_code", pS_scn_item_code);
				
				// s_gprod_type is only set when a non-empty type is passed; otherwise the column's
				// default '1' from onCreate applies.
				if(!pS_gprod_type.isEmpty()){
					values.put("s_gprod_type", pS_gprod_type);
				}
				
				if(pS_scn_item_price != null){
					values.put("s_scn_item_price", pS_scn_item_price);
				}
				else{
					values.put("s_scn_item_price", 0.0);
				}
				
				if ((int) dbSCN.insert("scn_item", null, values) < 1)
					_Global.setStrToastMsg2("Error on save pos item in temp");
			}

		dbSCN.close();
		dbCursor.close();
	}

	/**
	 * Counts current-entry lines for the org by running the full select and taking the cursor's
	 * row count; 0 means the note has no lines yet.
	 */
	public int getPosItemRowCount(){
		String strSql = "SELECT * FROM " + "scn_item" + " WHERE my_scn_new_or_view = \"\" AND s_orgcode = \"" 
							+ _Global.getOrgCode() + "\"";
		SQLiteDatabase dbSCN = this.getReadableDatabase();
		
		int rowCount = 0;
		Cursor cursor = null;
		
		cursor = dbSCN.rawQuery(strSql, null);
		cursor.moveToFirst();
		
		rowCount = cursor.getCount();
		dbSCN.close();
		cursor.close();
		
		return rowCount;
	}
    
	/**
	 * Removes the org's lines whose barcode, name or code (per mainCodeType) equals the value, but
	 * only priced lines: the trailing "> 0" condition leaves zero-price lines of the same product
	 * in place.
	 */
	public void deleteItem(String pS_scn_item_data, int mainCodeType) {
		
		SQLiteDatabase dbSCN = this.getWritableDatabase();
		
		String vcProdMainCode = "";
		
		switch (mainCodeType) {
		
		case 1:// barcode
			vcProdMainCode = "s_scn_item_barcode";
			break;
		case 2:// name
			vcProdMainCode = "s_scn_item_name";
			break;	
		case 3:// รหัสของ user
			vcProdMainCode = "s_scn_item_code";
			break;
		default:
			// ค่าเริ่มต้นใช้ barcode
			vcProdMainCode = "s_scn_item_barcode";
			break;
		}
		
		String strConditionWhere = "s_orgcode =? AND " + vcProdMainCode + " =?";
		String[] args = {_Global.getOrgCode(), pS_scn_item_data};
		strConditionWhere = strConditionWhere + " AND CAST(s_scn_item_price as REAL) >0";
		dbSCN.delete("scn_item", strConditionWhere, args);
		
		dbSCN.close();
	}
	
	/**
	 * Same delete as the two-argument overload, but dPrice picks which kind of line goes: 0
	 * removes only zero-price lines and any other value only priced lines, matching how AddPosItem
	 * keeps the two apart.
	 */
	public void deleteItem(String pS_scn_item_data, int mainCodeType, double dPrice) {
		
		SQLiteDatabase dbSCN = this.getWritableDatabase();
		
		String vcProdMainCode = "";
		
		switch (mainCodeType) {
		
		case 1:// barcode
			vcProdMainCode = "s_scn_item_barcode";
			break;
		case 2:// name
			vcProdMainCode = "s_scn_item_name";
			break;	
		case 3:// รหัสของ user
			vcProdMainCode = "s_scn_item_code";
			break;
		default:
			// ค่าเริ่มต้นใช้ barcode
			vcProdMainCode = "s_scn_item_barcode";
			break;
		}
		
		String strConditionWhere = "s_orgcode =? AND " + vcProdMainCode + " =?";
		String[] args = {_Global.getOrgCode(), pS_scn_item_data};
		
		if(dPrice == 0){
			strConditionWhere = strConditionWhere + " AND CAST(s_scn_item_price as REAL) =0";
		}
		else{
			strConditionWhere = strConditionWhere + " AND CAST(s_scn_item_price as REAL) >0";
		}
		
		dbSCN.delete("scn_item", strConditionWhere, args);
		
		dbSCN.close();
	}
	
	public void deleteItem(String Barcode) {
		// ลบรายการตาม barcode
		
		SQLiteDatabase dbSCN = this.getWritableDatabase();
		// Removes every line with this barcode in the org, with no flag or price filter.
		dbSCN.delete("scn_item", "s_scn_item_barcode=? AND s_orgcode =?", new String[]{String.valueOf(Barcode), _Global.getOrgCode()});
		dbSCN.close();
	}
	
	/**
	 * Clears the note being entered for this org from scn_item and scn_head, and empties
	 * scn_temp_item and scn_item_payment entirely, across all org codes and both flags.
	 */
	public void resetTables(){
		SQLiteDatabase dbSCN = this.getWritableDatabase();
		dbSCN.delete("scn_item", "my_scn_new_or_view" + "=" + "\"\"" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		dbSCN.delete("scn_head", "my_scn_new_or_view" + "=" + "\"\"" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		
		dbSCN.delete("scn_temp_item", null, null);
		dbSCN.delete("scn_item_payment", null, null);
		
		dbSCN.close();
	}
	
	/**
	 * Clears one current-entry note for this org: lines and payments are matched on
	 * s_scn_item_head_internal_number, the head on s_scn_head_inv_ref.
	 */
	public void resetTables(String internal_number){
		
		SQLiteDatabase dbSCN = this.getWritableDatabase();
		String vcWhere =	"s_orgcode =? AND my_scn_new_or_view =? AND " + "s_scn_item_head_internal_number" + " =?"; 
		
		// The same three arguments serve all three deletes, which works because each WHERE clause
		// has the same three placeholders in the same order.
		String[] args = {_Global.getOrgCode(), "", internal_number};
		
		dbSCN.delete("scn_item", vcWhere, args);
		
		String vcWhere3 =	"s_orgcode =? AND my_scn_new_or_view =? AND " + "s_scn_head_inv_ref" + " =?"; 
		dbSCN.delete("scn_head", vcWhere3, args);
		dbSCN.delete("scn_item_payment", vcWhere, args);
		
		dbSCN.close();
	}
	
	/**
	 * Removes the viewed note ("V" rows) for this org from items, head and payments, leaving the
	 * note being entered untouched.
	 */
	public void resetView(){
		
		SQLiteDatabase dbSCN = this.getWritableDatabase();
		
		dbSCN.delete("scn_item", "my_scn_new_or_view" + "=" + "\"V\"" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		dbSCN.delete("scn_head", "my_scn_new_or_view" + "=" + "\"V\"" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		dbSCN.delete("scn_item_payment", "my_scn_new_or_view" + "=" + "\"V\"" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		
		dbSCN.close();
	}
	
	/**
	 * Removes the current-entry note for this org from items, head and payments; unlike
	 * resetTables() it does not touch scn_temp_item or payments of other orgs.
	 */
	public void resetItem() {
		
		SQLiteDatabase dbSCN = this.getWritableDatabase();
		
		dbSCN.delete("scn_item", "my_scn_new_or_view" + "=" + "\"\"" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		dbSCN.delete("scn_head", "my_scn_new_or_view" + "=" + "\"\"" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		dbSCN.delete("scn_item_payment", "my_scn_new_or_view" + "=" + "\"\"" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		
		dbSCN.close();
	}
	
	/**
	 * Inserts one item row exactly as supplied; the caller's values must carry s_orgcode and
	 * my_scn_new_or_view = "V" for getPOSItemsView and resetView to find the row later.
	 */
	public void getViewItemsPos(ContentValues values){

		SQLiteDatabase dbSCN = this.getWritableDatabase();
		
		dbSCN.insert("scn_item", null, values);
		dbSCN.close();
	}
	
	/**
	 * Inserts one head row exactly as supplied, with the same need for org code and flag in the
	 * caller's values; this path does not apply the one-head-per-org rule.
	 */
	public void getViewHeadPos(ContentValues values){

		SQLiteDatabase dbSCN = this.getWritableDatabase();
		
		dbSCN.insert("scn_head", null, values);
		dbSCN.close();
	}
	
	/**
	 * Returns the current-entry head rows for the org ordered by _id; the query is the same as
	 * getPosHead's but without creating a placeholder when none exists.
	 */
	public Cursor getPOSHeadImage() {

		SQLiteDatabase dbSCNt = this.getReadableDatabase();
		
		String vcConditionString="s_orgcode =? AND my_scn_new_or_view =?";
		String[] args={_Global.getOrgCode(),""};
		
		Cursor tempCursors = dbSCNt.query("scn_head", null, vcConditionString, args, null, null, "_id", null);
		
		tempCursors.moveToFirst();
		
		dbSCNt.close();
		return tempCursors;
	}
	
	/**
	 * Applies arbitrary head columns with the same one-row-per-org rule as updatePosHead, but adds
	 * no org code, user or flag itself, so a freshly inserted row carries only the caller's
	 * columns.
	 */
	public void updateColumnHead(ContentValues values){
		SQLiteDatabase dbSCN = this.getWritableDatabase();
		
		// The count is over all head rows of the org, whatever their flag, so a "V" head makes the
		// count 2 and sends the call down the delete-and-insert path.
		String strSql = "SELECT * FROM " + "scn_head" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
		
		Cursor dbCursor = dbSCN.rawQuery(strSql, null);
		
		if(dbCursor.getCount() == 1){// มี record เพียงเดียว ให้ update
			dbCursor.moveToFirst();
			
			String _id = dbCursor.getString(dbCursor.getColumnIndex("_id"));
			dbSCN.update("scn_head", values, "_id=?", new String[]{_id});
		}
		else{
			if(dbCursor.getCount() > 1){// มี record มากกว่า 1 เพราะฉะนั้น delete ทั้งหมดแล้ว insert record ใหม่
				dbSCN.delete("scn_head", "s_orgcode" + " = \"" + _Global.getOrgCode() + "\"", null);
			}
			
			//insert new record
			dbSCN.insert("scn_head", null, values);
		}
		
		dbSCN.close();
		dbCursor.close();
	}
	
	/**
	 * Inserts a staging line as supplied into scn_temp_item; this table has no org or flag filter
	 * in any reader here.
	 */
	public void insertItemsTemp(ContentValues values){

		SQLiteDatabase dbSCN = this.getWritableDatabase();
		
		dbSCN.insert("scn_temp_item", null, values);
		dbSCN.close();
	}
	
	/**
	 * Empties the whole staging table for every org code.
	 */
	public void deleteItemsTemp() {
		
		SQLiteDatabase dbSCN = this.getWritableDatabase();
		dbSCN.delete("scn_temp_item", null, null);
		
		dbSCN.close();
	}
	
	/**
	 * Returns all staging lines with no filter and no ordering; the database is left open, and the
	 * cursor is not moved, so the caller iterates from before the first row and closes it.
	 */
	public Cursor getItemsTemp() {

		SQLiteDatabase dbSCN = this.getReadableDatabase();
		
		Cursor tempCursor = dbSCN.query("scn_temp_item", null, null, null, null, null, null);
		return tempCursor;
	}

	/**
	 * Returns staging lines for a barcode, split by amount as the item methods split by price: 0
	 * selects lines whose s_scn_item_amt is zero, any other value lines above zero.
	 */
	public Cursor getItemsTemp(String pBarCode, double dPrice){

		SQLiteDatabase dbSCN = this.getReadableDatabase();
		String vcConditionString = "s_scn_item_barcode=?";
		String[] args={pBarCode};
		// The CAST turns the TEXT amount into a number; an empty string casts to 0, so a line
		// whose amount was never set counts as a zero-amount line.
		if(dPrice == 0){
			vcConditionString = vcConditionString + " AND CAST(s_scn_item_amt as REAL) =0";
		}
		else{
			vcConditionString = vcConditionString + " AND CAST(s_scn_item_amt as REAL) >0";
		}
		Cursor dbCursor = dbSCN.query("scn_temp_item", null, vcConditionString, args, null, null, null);
		return dbCursor;
	}
	
	/**
	 * Returns the staged quantity for a barcode, or 0.0 when no staging line has it.
	 */
	public double getItemsQtyTemp(String pS_scn_item_barcode){
		
		SQLiteDatabase dbSCN = this.getReadableDatabase();
		
		Cursor dbCursor = dbSCN.query("scn_temp_item", null, "s_scn_item_barcode=?", new String[]{pS_scn_item_barcode},
				null, null, null);
		
		double rstQty = 0.0;
		
		if(dbCursor != null){
			
			// Only the first matching row is read; further staging lines with the same barcode are
			// not summed.
			if(dbCursor.getCount() > 0){
				dbCursor.moveToFirst();
				 rstQty = dbCursor.getDouble(dbCursor.getColumnIndex("s_scn_item_qty"));
			}
			
			dbCursor.close();
		}
		
		dbSCN.close();
		
		return rstQty;
	}

	/**
	 * Returns the payment rows of the note being entered for this org in insertion order.
	 */
	public Cursor getPOSPayment2(){

		SQLiteDatabase dbSCNt = this.getReadableDatabase();
		
		String vcConditionString="s_orgcode =? AND my_scn_new_or_view =?";
		String[] args={_Global.getOrgCode(),""};
		
		Cursor tempCursors = dbSCNt.query("scn_item_payment", null, vcConditionString, args, null, null, "_id", null);
		
		tempCursors.moveToFirst();
		
		dbSCNt.close();
		return tempCursors;
	}
	
	/**
	 * Returns the payment rows of the viewed note ("V") for this org in insertion order.
	 */
	public Cursor getPOSPaymentView2(){

		SQLiteDatabase dbSCNt = this.getReadableDatabase();
		String vcConditionString="s_orgcode =? AND my_scn_new_or_view =?";
		String[] args={_Global.getOrgCode(),"V"};
		Cursor dbCursor = dbSCNt.query("scn_item_payment", null, vcConditionString, args, null, null, "_id", null);
		dbCursor.moveToFirst();
		
		dbSCNt.close();
		return dbCursor;
	}
	
	/**
	 * Stamps the note's internal number into the caller's values and inserts one payment row; the
	 * returned value is the new rowid cast to int, or -1 when SQLiteDatabase.insert fails.
	 */
	int AddPaymentsInDb(String pInternal_number, ContentValues values){

		SQLiteDatabase dbSCN = this.getWritableDatabase();

		String vcInternal_number = "";
		vcInternal_number = pInternal_number;
		values.put("s_scn_item_head_internal_number", vcInternal_number);
		
		long rowAffected = dbSCN.insert("scn_item_payment", null, values);
		
		return (int) rowAffected;
	}
	
	/**
	 * Deletes every current-entry row for this org from the table named by pTableName; the name is
	 * placed directly into the delete call as the table.
	 */
	public void deleteItemByHeaderKey(String pHeaderKey, String pTableName){
		
		SQLiteDatabase dbSCN = this.getWritableDatabase();
		String vcCondition =	"s_orgcode =? AND my_scn_new_or_view =?"; 
		
		String[] args = {_Global.getOrgCode(), ""};
		
		dbSCN.delete(pTableName, vcCondition, args);
		
		dbSCN.close();
	}

}
