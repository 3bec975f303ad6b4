/*
 * Stores per-user session cookies, one location row, company settings and temporary expense rows
 * in an on-device SQLite database, and maps transaction type codes to short codes. Most methods
 * open their own handle with getWritableDatabase or getReadableDatabase, run one or a few queries
 * and close it before returning; GetExpensesTemp instead hands its open cursor to the caller.
 * Cookie rows are found by user, sometimes together with organisation, and several methods clear
 * the whole cookie table when more than one row matches. Expense rows are scoped by the
 * organisation code read from _Global, and help-tip values are copied into _Global after each read
 * or write.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class dbCookie extends SQLiteOpenHelper {
	
	// All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 19;
    
    // Database Name
    private static final String DATABASE_NAME = "cloudreportcookie";
    
    // Location table name
    private static final String TABLE_COOKIE_HW = "cookie_hw";
  
    /**
     * These names are both column names in cookie_hw and the Bundle keys read by saveLocation and
     * written by getDbLocation, so renaming one changes both contracts.
     */
    public static final String HW_ROW_ID = "hw_row_id";
    public static final String HW_LATI = "Lati";
    public static final String HW_LONGI = "Longi";
    public static final String HW_ALTI = "Alti";
    public static final String HW_SPEED = "Speed";
    public static final String HW_UPDATED_LOCATION = "Updated_location";
    
    
    // Company table name
    private static final String TABLE_COMPANY = "company";
    
    public static final String COMPANY_ROWID = "company_row_id";
    public static final String COMPANY_CODE = "company_code";
    public static final String COMPANY_NAME = "company_name";
    public static final String COMPANY_EMAIL = "company_email";
    public static final String COMPANY_ERP_CODE = "company_erp_code";
    public static final String COMPANY_LOGO_PATH = "company_logo_path";
    public static final String COMPANY_POS_XSACT_RUNNING = "company_pos_xsact_running";
    public static final String COMPANY_SO_XSACT_RUNNING = "company_so_xsact_running";
    public static final String COMPANY_SI_XSACT_RUNNING = "company_si_xsact_running";
    public static final String COMPANY_SR_XSACT_RUNNING = "company_sr_xsact_running";
    public static final String COMPANY_SQ_XSACT_RUNNING = "company_sq_xsact_running";
    public static final String COMPANY_POS_BOOK = "company_pos_book";
    public static final String COMPANY_SO_BOOK = "company_so_book";
    public static final String COMPANY_SI_BOOK = "company_si_book";
    public static final String COMPANY_SR_BOOK = "company_sr_book";
    public static final String COMPANY_SQ_BOOK = "company_sq_book";
    
    // Cookie table name
    private static final String TABLE_COOKIE = "cookie";
    
    /**
     * USER_cuacc is the lookup key in every cookie query below. Some lookups also match
     * USER_org_code.
     */
    public static final String USER_ROW_ID = "USER_row_id";
    public static final String USER_CUACC = "USER_cuacc";
    public static final String USER_ORG_CODE = "USER_org_code";
    public static final String USER_CURRENT_COMPANY_CODE = "USER_company_code";
    public static final String USER_TICKET = "USER_ticket";
    public static final String USER_TICKET_EXPIRED_DATE = "USER_ticket_expired_date";
    public static final String USER_TICKET_CREATED_DATE_TIME = "USER_ticket_created_datetime";
    public static final String USER_REFTYPE_MOBILE_POS = "USER_reftype_mobile_pos";
    public static final String USER_REFTYPE_MOBILE_SO = "USER_reftype_mobile_sale_order";
    public static final String USER_REFTYPE_MOBILE_SI = "USER_reftype_mobile_sale_inv";
    public static final String USER_REFTYPE_MOBILE_SR = "USER_reftype_mobile_sale_receipt";
    public static final String USER_REFTYPE_MOBILE_SQ = "USER_reftype_mobile_sale_qoutation";
    public static final String USER_HELPTIP = "USER_helptip";
    public static final String USER_NEED_CONFIRM_SENT = "USER_need_confirm_sent";
    
    // Expenses table name
    private static final String TABLE_EXPENSES = "expenses_temp";
   		
   	Context ctx=null;
    
    
    /**
     * SQLiteOpenHelper opens the file lazily. onCreate or onUpgrade runs on the first
     * getWritableDatabase or getReadableDatabase call, not here.
     */
    public dbCookie(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Each CREATE TABLE string is built from the column constants, so the SQL names always
    	// match the names the queries use. The coordinate columns have INTEGER affinity while
    	// saveLocation writes strings, so SQLite converts numeric text on storage; for example
    	// "13.0" is kept as 13 and reads back as "13".
    	StringBuilder table_cond = new StringBuilder();
    	table_cond.append("CREATE TABLE cookie_hw(").append(HW_LATI).append(" INTEGER DEFAULT 0,");
    	table_cond.append(HW_LONGI).append(" INTEGER DEFAULT 0,");
    	table_cond.append(HW_ALTI).append(" INTEGER DEFAULT 0,");
    	table_cond.append(HW_SPEED).append(" INTEGER DEFAULT 0,");
		// AUTOINCREMENT keeps row ids from being reused after deletes. The row id is placed last,
		// so earlier columns need the trailing comma.
		table_cond.append(HW_ROW_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT )");
        db.execSQL(table_cond.toString()); // create table
        
        table_cond = new StringBuilder();
		table_cond.append("CREATE TABLE cookie(").append(USER_CUACC).append(" TEXT DEFAULT '',");
        table_cond.append(USER_CURRENT_COMPANY_CODE).append(" TEXT DEFAULT '',");
        table_cond.append(USER_ORG_CODE).append(" TEXT DEFAULT '',");
        table_cond.append(USER_TICKET).append(" TEXT DEFAULT '',");
        table_cond.append(USER_TICKET_EXPIRED_DATE).append(" TEXT DEFAULT '',");
        table_cond.append(USER_TICKET_CREATED_DATE_TIME).append(" TEXT DEFAULT '',");
        
        // reftype mobile
        table_cond.append(USER_REFTYPE_MOBILE_POS).append(" TEXT DEFAULT '',");
        table_cond.append(USER_REFTYPE_MOBILE_SO).append(" TEXT DEFAULT '',");
        table_cond.append(USER_REFTYPE_MOBILE_SI).append(" TEXT DEFAULT '',");
        table_cond.append(USER_REFTYPE_MOBILE_SR).append(" TEXT DEFAULT '',");
        table_cond.append(USER_REFTYPE_MOBILE_SQ).append(" TEXT DEFAULT '',");
        // HELPTIP
        table_cond.append(USER_HELPTIP).append(" INTEGER DEFAULT 0,");
        table_cond.append(USER_NEED_CONFIRM_SENT).append(" INTEGER DEFAULT 0,");
		// The cookie updates below first read this id from a lookup cursor, then use it as the
		// WHERE key of the UPDATE.
		table_cond.append(USER_ROW_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT )");
        db.execSQL(table_cond.toString()); // create table
        
        table_cond = new StringBuilder();
		table_cond.append("CREATE TABLE company(").append(COMPANY_CODE).append(" TEXT DEFAULT '',");
        table_cond.append(COMPANY_NAME).append(" TEXT DEFAULT '',");
        table_cond.append(COMPANY_EMAIL).append(" TEXT DEFAULT '',");
        table_cond.append(COMPANY_ERP_CODE).append(" TEXT DEFAULT '',");
        table_cond.append(COMPANY_LOGO_PATH).append(" TEXT DEFAULT '',");
        table_cond.append(COMPANY_POS_XSACT_RUNNING).append(" INTEGER DEFAULT 0,");
        table_cond.append(COMPANY_SO_XSACT_RUNNING).append(" INTEGER DEFAULT 0,");
        table_cond.append(COMPANY_SI_XSACT_RUNNING).append(" INTEGER DEFAULT 0,");
        table_cond.append(COMPANY_SR_XSACT_RUNNING).append(" INTEGER DEFAULT 0,");
        table_cond.append(COMPANY_SQ_XSACT_RUNNING).append(" INTEGER DEFAULT 0,");
        table_cond.append(COMPANY_POS_BOOK).append(" TEXT DEFAULT '',");
        table_cond.append(COMPANY_SO_BOOK).append(" TEXT DEFAULT '',");
        table_cond.append(COMPANY_SI_BOOK).append(" TEXT DEFAULT '',");
        table_cond.append(COMPANY_SR_BOOK).append(" TEXT DEFAULT '',");
        table_cond.append(COMPANY_SQ_BOOK).append(" TEXT DEFAULT '',");
		table_cond.append(COMPANY_ROWID).append(" INTEGER PRIMARY KEY AUTOINCREMENT )");
        db.execSQL(table_cond.toString()); // create table
        
        // TABLE EXPENSES
        table_cond = new StringBuilder();
		// These columns have no defaults, so any column missing from the inserted ContentValues is
		// stored as NULL. s_orgcode and s_company are always filled by saveExpensesTemp.
		table_cond.append("CREATE TABLE expenses_temp(s_prod_type_expenses TEXT , s_barcode TEXT , s_expenses_name TEXT , s_gid TEXT , s_orgcode TEXT , s_company TEXT , ");
        // The key is named _id because Android cursor adapters need a column of that name.
        // GetExpensesTemp returns every column, this one included.
        table_cond.append("_id INTEGER PRIMARY KEY AUTOINCREMENT )");
        
        db.execSQL(table_cond.toString()); // create table
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COOKIE);
        // oldVersion and newVersion are not read: every upgrade drops all tables and rebuilds them
        // empty through onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMPANY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COOKIE_HW);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXPENSES);
        // Create tables again
        onCreate(db);
    }
    
    /**
     * Deletes only the expense rows of the current organisation, matched without regard to case;
     * rows of other organisations stay. The org code is quoted with sqlEscapeString, and a null
     * code becomes the text "null" through String.valueOf.
     */
    public void resetExpenses()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_EXPENSES, "s_orgcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(_Global.getOrgCode())) + " COLLATE NOCASE ",null);
        db.close();
	}
    
    /**
     * Stamps the current organisation and company onto the caller's ContentValues, replacing any
     * values already under those keys. The caller's object is changed in place. Returns the new
     * row id cast to int, or -1 when the insert fails.
     */
    public int saveExpensesTemp(ContentValues cv)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		int return_val = 0;
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_company", _Global.getCompanyCode());
		return_val = (int)db.insert(TABLE_EXPENSES, null, cv);
		db.close();
		return return_val;
	}
    
 // GET EXPENSES LISTS
    public Cursor GetExpensesTemp(String prod_type)
    {
     	// Returns the expense rows for the current organisation and the given product type, sorted
     	// by barcode. The org code is compared without regard to case and prod_type is compared
     	// exactly. The cursor is positioned on its first row when there is one. Because it still
     	// reads from the database, the handle is left open and the caller owns the cursor.
     	Cursor cursor;
    	SQLiteDatabase db = this.getReadableDatabase();
    	cursor = db.query(TABLE_EXPENSES, null, "s_orgcode =? COLLATE NOCASE AND s_prod_type_expenses =?", new String[] {_Global.getOrgCode(),prod_type},null, null, "s_barcode ASC",null);
    	if (cursor.getCount() > 0)
    	{
    		cursor.moveToFirst();
    	}
    	
    	return cursor;
    	
    }
    
 // CHECK EXPENSES TYPE
    public int CheckExpensesType(String prod_type)
    {
    	// Counts the rows that match the same filter as GetExpensesTemp. A result of 0 means the
    	// organisation has no expenses of that type.
    	int return_val = 0;
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor;
    	cursor = db.query(TABLE_EXPENSES, null, "s_orgcode =? COLLATE NOCASE AND s_prod_type_expenses =?", new String[] {_Global.getOrgCode(),prod_type},null, null, null,null);
    	return_val =  cursor.getCount();
    	cursor.close();
        db.close();
        return return_val;
    	
    }
    
    // Save the location, keeping a single row
    public long saveLocation(Bundle b) {
    	
        // The table is kept at one row. A Bundle key that is missing yields null, and it is stored
        // as NULL rather than the column default of 0.
        SQLiteDatabase db = this.getWritableDatabase();
        
        long ret_val = 0;
        
        ContentValues values = new ContentValues();
        String s_Lati = b.getString(HW_LATI);
        String s_Longi = b.getString(HW_LONGI);
        String s_Alti = b.getString(HW_ALTI);
        String s_Speed = b.getString(HW_SPEED);
        
        values.put(HW_LATI, s_Lati);
        values.put(HW_LONGI, s_Longi);
        values.put(HW_ALTI, s_Alti);
        values.put(HW_SPEED, s_Speed);
        Cursor cursor = db.query(TABLE_COOKIE_HW, null, null, null, null, null, null);
        
        // 0 rows: insert, and the return value is the new row id. 1 row: update, and the return
        // value is the number of rows changed, which is 1. Two or more rows: all are deleted and
        // one is inserted; for example, with 3 rows present the table ends with 1 row and the new
        // id is returned.
        switch (cursor.getCount())
        {
        	case 0:
        		ret_val = db.insert(TABLE_COOKIE_HW, null, values);
        		break;
        	case 1:
        		// A null WHERE clause updates every row, which here is only the one existing row.
        		ret_val = db.update(TABLE_COOKIE_HW, values,null, null);
        		break;
        		
        	default:
        		db.delete(TABLE_COOKIE_HW, null, null);
        		ret_val = db.insert(TABLE_COOKIE_HW, null, values);
        		break;
        }
 
        db.close(); // Closing database connection
        cursor.close();
        return ret_val;
    }
    
    // Stored location, or null unless there is exactly one row
    public Bundle getDbLocation() {
        // Reads all four values as strings, so numbers stored by SQLite come back in text form.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_COOKIE_HW, null, null, null, null, null, null);
        Bundle b = null;
        if (cursor.getCount() == 1) {
            if (cursor.moveToFirst()) {
            	b = new Bundle();
            	b.putString(HW_LATI, cursor.getString(cursor.getColumnIndex(HW_LATI)));
            	b.putString(HW_LONGI, cursor.getString(cursor.getColumnIndex(HW_LONGI)));
            	b.putString(HW_ALTI, cursor.getString(cursor.getColumnIndex(HW_ALTI)));
            	b.putString(HW_SPEED, cursor.getString(cursor.getColumnIndex(HW_SPEED)));
            }
        }
        db.close(); // Closing database connection
    	cursor.close();
        return b;
    }
    
    /**
     * Maps a transaction type to its mobile reference code. Matching is case-sensitive, and any
     * unknown type, for example "pos", returns "". Some types map to themselves, such as "SCN" to
     * "SCN", while others differ, such as "POS" to "SRM" and "PRP" to "PE1". A null rt throws
     * NullPointerException because Java switches on strings dereference the value.
     */
    public String getMobileRefType(String rt)
    {
    	String return_val = "";
    	
    	switch (rt)
    	{
    		//xsact
    		case "PI":
    			return_val = "PIM";
    			break;
    		case "PL":
    			return_val = "PLM";
    			break;
    		case "PO": // Purchase Order
    			return_val = "POM";
    			break;
    		case "QS": // Quotation
    			return_val = "QSM";
    			break;
    		case "RI": // Rejected Items
    			return_val = "RIM";
    			break;
    		case "SL": // Stock Listing
    			return_val = "SLM";
    			break;
    		case "SO": // Sale Order
    			return_val = "SOM";
    			break;
    		case "W1":
    			return_val = "W1M";
    			break;
    		case "X2":
    			return_val = "X2M";
    			break;
    		case "X3":
    			return_val = "X3M";
    			break;
    		case "X4":
    			return_val = "X4M";
    			break;
    		case "SCN":
    			return_val = "SCN";
    			break;
    		case "BUY": // ซื้อ (อัตโนมัติ)
    			return_val = "BRM";
    			break;
    		case "BuyCredit": // ซื้อเครดิต
    			return_val = "BIM";
    			break;
    		case "BigVOC":
    			return_val = "FTN";
    			break;
    		case "CREDIT": // ขาย credit (อัตโนมัติ)
    			return_val = "SIM";
    			break;
    		case "BigBUY":
    			return_val = "BRN";
    			break;
    		case "BigBuyCredit":
    			return_val = "BIN";
    			break;
    		case "DEPOSIT": // มัดจำ
    			return_val = "SDP";
    			break;
    		case "FRM": // แก้ไขสูตร
    			return_val = "FRM";
    			break;
    		case "POS": // POS
    			return_val = "SRM";
    			break;
    		case "VOC": // ค่าใช้จ่าย (คนทรัพย์สิน)
    			return_val = "FTM";
    			break;
    		case "WHTNormal":
    			return_val = "XPM";
    			break;
    		case "WHTCorp":
    			return_val = "XLM";
    			break;
    		//non-xsact
    		case "WLM":
    			return_val = "WLM";
    			break;
    		case "WPM":
    			return_val = "WPM";
    			break;
    		case "WRM":
    			return_val = "WRM";
    			break;
    		case "WST": // Stock Taking
    			return_val = "WST";
    			break;
    		case "PRP": // re-print
    			return_val = "PE1";
    			break;
    		case "GRN": // นัดจ่าย
    			return_val = "GRN";
    			break;
    		case "DOA": // DEPOSIT ONLINE
    			return_val = "DOA";
    			break;
    		case "RVC": // ยอดหัก
    			return_val = "RV1";
    			break;
    		case "SEM": // Sale Expenses Management
    			return_val = "SEM";
    			break;
    			default:
    				return_val = "";
    				break;
    	}
    	
    	return return_val;
    }
    
    public String getXSactBook(String rt)
    {
    	String return_val = "";
    	// The result depends on the application package name from _Global, compared without regard
    	// to case. Branches are tested in order, and the first match wins. A null package name
    	// throws NullPointerException.
    	String pack_name = _Global.getPackageName();
    	if (pack_name.equalsIgnoreCase("com.solverex.goldshop"))
    	{
    		return_val = "09A";
        }else if (pack_name.equalsIgnoreCase("com.solverex.crystalpos"))
        {
        	 // Each rt switch below assigns only the value already set for its package, so in
        	 // every branch shown the result is decided by the package name alone.
        	 return_val = "02A";
        	 switch (rt)
         	{
        	      case "SI": // Sale Invoice
         		    return_val = "02A";
         	    	break;
             }
         }else if (pack_name.equalsIgnoreCase("com.solverex.cbs_online"))
         {
        	 return_val = "01A";
        	 switch (rt)
         	{
        	      case "SI": // Sale Invoice
         		    return_val = "01A";
         	    	break;
             }
         }else if (pack_name.equalsIgnoreCase("com.solverex.eaccditor"))
         {
        	 return_val = "03A";
        	 switch (rt)
         	{
        	      case "SI": // Sale Invoice
         		    return_val = "03A";
         	    	break;
             }
         }else if (pack_name.equalsIgnoreCase("com.solverex.watthai") || pack_name.equalsIgnoreCase("com.solverex.jaiboon"))
         {
        	 return_val = "04A";
        	 switch (rt)
         	{
        	      case "SI": // Sale Invoice
         		    return_val = "04A";
         	    	break;
             }
         }else if (pack_name.equalsIgnoreCase("com.solverex.restaurants"))
         {
        	 return_val = "71A";
         }else if (pack_name.equalsIgnoreCase("com.solverex.shopfloor"))
        {
       	 return_val = "20A";
        }else if (pack_name.equalsIgnoreCase("com.solverex.homedecorshop"))
        {
       	 return_val = "04A";
        }else if (pack_name.equalsIgnoreCase("com.solverex.clouderp"))
        {
       	 return_val = "20A";
        }else if (pack_name.equalsIgnoreCase("com.solverex.shopfloor"))
         {
        	 return_val = "21A";
         }
        else if (pack_name.equalsIgnoreCase("com.solverex.technopos2"))
        {
       	 return_val = "08A";
        }else if (pack_name.equalsIgnoreCase("com.solverex.nextgovworkflow"))
        {
       	 return_val = "10A";
        }
        else if (pack_name.equalsIgnoreCase("com.solverex.baew"))
        {
       	 return_val = "43A";
        }
        else if (pack_name.equalsIgnoreCase("com.solverex.wms"))
        {
       	 return_val = "20A";
        }
        else if (pack_name.equalsIgnoreCase("com.solverex.sopp"))
        {
       	 return_val = "24A";
        }
        else
        {
        	// Any package not listed above gets "00".
        	return_val = "00";
        }
    
        return return_val;   
    }
    
    public int getMobileXsactRunning(String rt)
    {
    	// Both switch arms compute the same thing: Math.random() is in [0,1), and multiplying by
    	// 10000 and truncating gives 0 to 9999. For example, 0.12345 becomes 1234. rt does not
    	// change the result, but a null rt still throws NullPointerException in the switch.
    	int return_val = 0;
    	
    	switch (rt)
    	{
    		//xsact
    		case "SRM":
    			return_val = (int) (Math.random()*10000);
    			break;
    		default:
    			return_val = (int) (Math.random() * 10000);
    			break;
    	}
    	
    	return return_val;
    }
    
    
 // Company code stored for the user, "@01" if none
    public String getCompanyCode(String cuacc) {
    	// appendWhereEscapeString quotes the user, so a null argument is matched as the text
    	// "null". With a projection map set and a null column list, the query returns every mapped
    	// column. Finding two rows for the user also gives "@01", and a single row with the empty
    	// default company gives "".
    	String ret_value = "";
    	
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put(USER_ROW_ID,USER_ROW_ID);
        projectionMap.put(USER_CUACC,USER_CUACC);
        projectionMap.put(USER_ORG_CODE,USER_ORG_CODE);
        projectionMap.put(USER_CURRENT_COMPANY_CODE,USER_CURRENT_COMPANY_CODE);
        projectionMap.put(USER_TICKET,USER_TICKET);
        projectionMap.put(USER_TICKET_EXPIRED_DATE,USER_TICKET_EXPIRED_DATE);
        projectionMap.put(USER_TICKET_CREATED_DATE_TIME,USER_TICKET_CREATED_DATE_TIME);
        
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables(TABLE_COOKIE);
        sqlBuilder.setProjectionMap(projectionMap);
        sqlBuilder.appendWhere(USER_CUACC + " = ");
        sqlBuilder.appendWhereEscapeString(String.valueOf(cuacc));
        
        Cursor cursor = sqlBuilder.query(db, null, null, null, null, null, USER_ROW_ID);
        if(cursor.getCount()==1) {
            cursor.moveToFirst();
            ret_value = cursor.getString(cursor.getColumnIndex(USER_CURRENT_COMPANY_CODE));
           
        }else
        {
        	ret_value = "@01";
        }
        db.close(); // Closing database connection
        cursor.close();
        return ret_value;
    }
    
    // UPDATE HELP TIP
    public void setHelpTip(String cua,int tip)
    {
    	// If more than one row matches the user, the whole cookie table is cleared and nothing is
    	// updated. If no row matches, nothing is written. In every case _Global receives tip, so
    	// the in-memory value can differ from what is stored.
    	ContentValues values;
    	values = new ContentValues();
    	String[] whereArgs;
    	SQLiteDatabase db = this.getWritableDatabase();
    	
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put(USER_ROW_ID,USER_ROW_ID);
        projectionMap.put(USER_CUACC,USER_CUACC);
        projectionMap.put(USER_HELPTIP,USER_HELPTIP);
        
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables(TABLE_COOKIE);
        sqlBuilder.setProjectionMap(projectionMap);
        sqlBuilder.appendWhere(USER_CUACC + " = ");
        sqlBuilder.appendWhereEscapeString(String.valueOf(cua));
        Cursor check_cursor = sqlBuilder.query(db, null, null, null, null, null, USER_ROW_ID);
    	int temp_row = 0;
        temp_row = check_cursor.getCount();
        
        if(temp_row>1) {
        	// duplicate rows: clear the table
        	db.delete(TABLE_COOKIE, null, null);
        }
    	
    	if(temp_row==1) {
	  		  // This runs the same query again only to read the row id of the single match.
	  		  // check_cursor stays open until the end of the method.
	  		  Cursor cursor = sqlBuilder.query(db, null, null, null, null, null, USER_ROW_ID);
			  cursor.moveToFirst();
			  whereArgs = new String[] {Integer.toString(cursor.getInt(cursor.getColumnIndex(USER_ROW_ID)))};
			  values.put(USER_HELPTIP, tip);
			  db.update(TABLE_COOKIE, values, USER_ROW_ID+"=?", whereArgs);
			  cursor.close();
		}
    	 db.close(); // Closing database connection
         check_cursor.close();
         
         _Global.setHelpTip(tip);
    }
    
    /**
     * Returns 0 when the user has no row or more than one row. The second case also clears the
     * entire cookie table.
     */
    public int getHelpTip(String cua) {
    	int ret_value = 0;
    	
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put(USER_ROW_ID,USER_ROW_ID);
        projectionMap.put(USER_CUACC,USER_CUACC);
        projectionMap.put(USER_HELPTIP,USER_HELPTIP);
        
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables(TABLE_COOKIE);
        sqlBuilder.setProjectionMap(projectionMap);
        sqlBuilder.appendWhere(USER_CUACC + " = ");
        sqlBuilder.appendWhereEscapeString(String.valueOf(cua));
        
        Cursor check_cursor = sqlBuilder.query(db, null, null, null, null, null, USER_ROW_ID);
    	int temp_row = 0;
        temp_row = check_cursor.getCount();
        
        if(temp_row>1) {
        	// duplicate rows: clear the table
        	db.delete(TABLE_COOKIE, null, null);
        }
    	
    	
        if(temp_row==1) {
        	Cursor cursor = sqlBuilder.query(db, null, null, null, null, null, USER_ROW_ID);
            cursor.moveToFirst();
            ret_value = cursor.getInt(cursor.getColumnIndex(USER_HELPTIP));
            cursor.close();
           
        }
        db.close(); // Closing database connection
        check_cursor.close();
        
        // _Global is set to the value returned, including the fallback 0.
        _Global.setHelpTip(ret_value);
        return ret_value;
    }
    
    // CHECK COOKIE
    public void CheckCookie(String cuacc)
    {
    	// A null cuacc throws NullPointerException at isEmpty.
    	SQLiteDatabase db = this.getWritableDatabase();
        // Only an empty user name has an effect: all cookie rows are removed. The cursor is
        // closed afterwards.
        if (cuacc.isEmpty())
        {
        	 String selectQuery = "SELECT  * FROM " + TABLE_COOKIE;
             Cursor cursor = db.rawQuery(selectQuery, null);
             cursor.moveToFirst();
             if (cursor.getCount()>0)
             {
            	 db.delete(TABLE_COOKIE, null, null);
             }
             cursor.close();
             db.close();
             
        }
    }
    
    // Create or update the cookie of a user; an empty user clears all cookies
    public int CreateCookie(String cuacc,String org_code,String company_code) {
    	
    	
        SQLiteDatabase db = this.getWritableDatabase();
        
        // An empty user is the logout path: all cookie rows for every user are removed and 0 is
        // returned.
        if (cuacc.isEmpty())
        {
        	 String selectQuery = "SELECT  * FROM " + TABLE_COOKIE;
             Cursor cursor = db.rawQuery(selectQuery, null);
             cursor.moveToFirst();
             if (cursor.getCount()>0)
             {
            	 db.delete(TABLE_COOKIE, null, null);
             }
             cursor.close();
             db.close();
             return 0;
        }else
        {
        	int ret_val = 0;
        	
        	
        	HashMap<String, String> projectionMap = new HashMap<String, String>();
            projectionMap.put(USER_ROW_ID,USER_ROW_ID);
            projectionMap.put(USER_CUACC,USER_CUACC);
            projectionMap.put(USER_ORG_CODE,USER_ORG_CODE);
            projectionMap.put(USER_CURRENT_COMPANY_CODE,USER_CURRENT_COMPANY_CODE);
            
            SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
            sqlBuilder.setTables(TABLE_COOKIE);
            sqlBuilder.setProjectionMap(projectionMap);
            sqlBuilder.appendWhere(USER_CUACC + " = ");
            sqlBuilder.appendWhereEscapeString(cuacc);
            
            // The lookup matches the user only, not the organisation. An existing row for the user
            // is therefore overwritten with the new org_code and company_code.
            Cursor cursor = sqlBuilder.query(db, null, null, null, null, null, USER_ROW_ID);
                
        	ContentValues values = new ContentValues();
			values.put(USER_CUACC, cuacc);
			values.put(USER_ORG_CODE, org_code);
			values.put(USER_CURRENT_COMPANY_CODE, company_code);
            // 0 rows: insert, returning the new row id cast to int, or -1 on failure. 1 row:
            // update, returning 1. Two or more rows: nothing is written and 0 is returned.
            switch (cursor.getCount())
            {
            	case 0:
            		ret_val = (int) db.insert(TABLE_COOKIE, null, values);
            		break;
            	case 1:
            		cursor.moveToFirst();
            		String[] whereArgs = {Integer.toString(cursor.getInt(cursor.getColumnIndex(USER_ROW_ID)))};
            		ret_val = db.update(TABLE_COOKIE, values, USER_ROW_ID+"=?", whereArgs);
            		break;
            		
            	default:
            		break;
            }
     
            db.close(); // Closing database connection
            cursor.close();
            
        return ret_val;
        }
        
    }
    
 // UPDATE COMPANY CODE
    public int UpdateCompanyCode(String cuacc,String org_code,String company_code)
    {
    	// The lookup matches both user and organisation. If more than one row matches, the table
    	// is cleared and then a new row is inserted, because temp_row is not 1. For example, with
    	// 2 matching rows the result is 1 fresh row, and its id is returned. With 0 rows the
    	// return value is also an insert row id; with 1 row it is the update count, 1.
    	int ret_val = 0;
    	ContentValues values;
    	String[] whereArgs;
    	values = new ContentValues();
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put(USER_ROW_ID,USER_ROW_ID);
        projectionMap.put(USER_CUACC,USER_CUACC);
        projectionMap.put(USER_ORG_CODE,USER_ORG_CODE);
        projectionMap.put(USER_CURRENT_COMPANY_CODE,USER_CURRENT_COMPANY_CODE);
        
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables(TABLE_COOKIE);
        sqlBuilder.setProjectionMap(projectionMap);
        sqlBuilder.appendWhere(USER_CUACC + " = ");
        sqlBuilder.appendWhereEscapeString(String.valueOf(cuacc));
        sqlBuilder.appendWhere(" AND " + USER_ORG_CODE + " = ");
        sqlBuilder.appendWhereEscapeString(String.valueOf(org_code));
        
        Cursor cursor = sqlBuilder.query(db, null, null, null, null, null, USER_ROW_ID);
    	int temp_row = 0;
        temp_row = cursor.getCount();
        
        if(temp_row>1) {
        	// duplicate rows: clear the table
        	db.delete(TABLE_COOKIE, null, null);
        }
    	
    	// Inserting here can add a second row for a user who already has one under another
    	// organisation. The lookups that match the user alone, such as getCompanyCode and the
    	// help-tip methods, then count two rows.
    	if(temp_row!=1) {
    	  	values.put(USER_CUACC, cuacc);
			values.put(USER_ORG_CODE, org_code);
			values.put(USER_CURRENT_COMPANY_CODE, company_code);
			ret_val = (int) db.insert(TABLE_COOKIE, null, values);
		}else
		{
		  		  Cursor check_cursor = sqlBuilder.query(db, null, null, null, null, null, USER_ROW_ID);
				  check_cursor.moveToFirst();
				  whereArgs = new String[] {Integer.toString(check_cursor.getInt(check_cursor.getColumnIndex(USER_ROW_ID)))};
				  check_cursor.close();
				  // Only the company code is changed on the existing row; its user and
				  // organisation values are left as they are.
				  values.put(USER_CURRENT_COMPANY_CODE, company_code);
				  
				  ret_val = db.update(TABLE_COOKIE, values, USER_ROW_ID+"=?", whereArgs);
		}
    	 db.close(); // Closing database connection
         cursor.close();
         
         return ret_val;
    }
    
    
//  Ticket  
    public int UpdateTicket(String cuacc,String org_code,String ticket,int expired_in_months) {
    	
    	// A month count of zero or less becomes 3. For example, passing 0 gives an expiry 3 months
    	// after now.
    	if (expired_in_months <= 0)
    	{
    		expired_in_months = 3;
    	}
    	
    	int ret_val = 0;
        SQLiteDatabase db = this.getWritableDatabase();
    	
    	HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put(USER_ROW_ID,USER_ROW_ID);
        projectionMap.put(USER_CUACC,USER_CUACC);
        projectionMap.put(USER_TICKET_EXPIRED_DATE,USER_TICKET_EXPIRED_DATE);
        projectionMap.put(USER_TICKET_CREATED_DATE_TIME,USER_TICKET_CREATED_DATE_TIME);
        projectionMap.put(USER_TICKET,USER_TICKET);
        
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables(TABLE_COOKIE);
        sqlBuilder.setProjectionMap(projectionMap);
        sqlBuilder.appendWhere(USER_CUACC + " = ");
        sqlBuilder.appendWhereEscapeString(String.valueOf(cuacc));
        sqlBuilder.appendWhere(" AND " + USER_ORG_CODE + " = ");
        sqlBuilder.appendWhereEscapeString(String.valueOf(org_code));
        
        // The ticket is written only when exactly one row matches the user and organisation.
        // Otherwise nothing is inserted and 0 is returned, so CreateCookie or UpdateCompanyCode
        // must have created the row first.
        Cursor cursor = sqlBuilder.query(db, null, null, null, null, null, USER_ROW_ID);
            
        // Date
        final Calendar c = Calendar.getInstance();
        // SimpleDateFormat uses the device's default time zone and locale. Z appends a numeric
        // offset such as +0700, so both stored strings carry their offset.
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        String currentDate = dateFormat.format(c.getTime());
        
        // expiry date: now plus expired_in_months
         c.add(Calendar.MONTH, expired_in_months);
         // Calendar.add with MONTH limits the day to the target month's length. For example, the
         // 31st plus 1 month into a 30-day month gives the 30th.
         final String expiredDate = dateFormat.format(c.getTime());
    	ContentValues values = new ContentValues();
        switch (cursor.getCount())
        {
        	case 1:
        		cursor.moveToFirst();
        		String[] whereArgs = {Integer.toString(cursor.getInt(cursor.getColumnIndex(USER_ROW_ID)))};
        		values.put(USER_TICKET, ticket);
				values.put(USER_TICKET_CREATED_DATE_TIME, currentDate);
				values.put(USER_TICKET_EXPIRED_DATE, expiredDate);
				ret_val = db.update(TABLE_COOKIE, values, USER_ROW_ID+"=?", whereArgs);
        		break;
        }
        
        db.close(); // Closing database connection
        cursor.close();
    return ret_val;
        
    }
    
  // Number of cookie rows for the user and organisation
    public int getRowCount(String cuacc,String org_code) 
    {
    	// Returns the count as it is, with no clearing of duplicates; only the methods that write
    	// treat more than one row as a reason to reset. A null argument is matched as the text
    	// "null".
    	SQLiteDatabase db = this.getReadableDatabase();
    	int return_val = 0;
    		
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put(USER_ROW_ID,USER_ROW_ID);
        projectionMap.put(USER_CUACC,USER_CUACC);
        projectionMap.put(USER_TICKET_EXPIRED_DATE,USER_TICKET_EXPIRED_DATE);
        projectionMap.put(USER_TICKET_CREATED_DATE_TIME,USER_TICKET_CREATED_DATE_TIME);
        projectionMap.put(USER_TICKET,USER_TICKET);
        
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables(TABLE_COOKIE);
        sqlBuilder.setProjectionMap(projectionMap);
        sqlBuilder.appendWhere(USER_CUACC + " = ");
        sqlBuilder.appendWhereEscapeString(String.valueOf(cuacc));
        sqlBuilder.appendWhere(" AND " + USER_ORG_CODE + " = ");
        sqlBuilder.appendWhereEscapeString(String.valueOf(org_code));
        
        Cursor cursor = sqlBuilder.query(db, null, null, null, null, null, USER_ROW_ID);
            
        return_val = cursor.getCount();
         		   		
    db.close(); // Closing database connection
    cursor.close();
    
    return return_val;
    }
    
 
    public void deleteItem(String tableName) {
    }
    
    
    // Clear all cookies
    public void resetTables() {
    	// Only the cookie table is emptied; the location, company and expense tables keep their
    	// rows.
    	SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_COOKIE, null, null);
        db.close();
    }

}
