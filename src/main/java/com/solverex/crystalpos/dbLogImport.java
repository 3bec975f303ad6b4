/*
 * Keeps a log of import runs in log_import and a scratch table, import_temp_data, for the rows
 * being imported, both in one SQLite database. insertLog stamps the account, org, company and team
 * codes, a generated s_gid and the end time onto each log entry. getAllLog returns the current
 * org's entries a page at a time, newest first. The temp table is filled by insertTempData, read
 * back in order or by distinct order number, and emptied by resetTempData. On upgrade the log rows
 * survive through tb_backup1, while the temp table is rebuilt empty.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbLogImport extends dbKlass {
	
	Context ctx;
	/**
	 * Raising this value triggers onUpgrade, which keeps the log rows but empties
	 * import_temp_data.
	 */
	private static final int DATABASE_VERSION = 7;
	private static final String DATABASE_NAME = "dbImportXls";
	private final String TB_BACKUP1 = "tb_backup1";
	static final String SEARCH_BY_BARCODE = "Barcode";

    public dbLogImport(Context c) {
    		super("log_import", null, null, c, DATABASE_NAME, DATABASE_VERSION);
            
            ctx = c;
            strTableName = "log_import";      
			strFK = "s_gid";      
			strItemList = new String[0];
			strCommonTableName = "log_import";  
			strTableType = "db";
    	
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
    		String CreateSQL = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumn();
    		db.execSQL(CreateSQL);
    		
            //move from tb_backup1
    		if(_gb.isTableExists(db, TB_BACKUP1)){
    			Cursor cursor = db.query(TB_BACKUP1, null, null,null, null, null, null);
    			if (cursor.moveToFirst()){
    			    do {
    					ContentValues newRow = new ContentValues();
    					DatabaseUtils.cursorRowToContentValues(cursor, newRow);
    					ContentValues vchange = removeColNotUse(newRow);
    					db.insert(strTableName, null, vchange);
    					
    			    } while (cursor.moveToNext());
    			}
    			cursor.close();
    		}

    		// The temp table has none of the common columns, so it uses a plain CREATE TABLE, and
    		// getAllTemp supplies the closing parenthesis.
    		String createTemp = "CREATE TABLE "+"import_temp_data"+"("+ getAllTemp();
    		db.execSQL(createTemp);
    		
    		//delete tb_backup
    		String sql_drop3 = "DROP TABLE IF EXISTS "+TB_BACKUP1;
    		db.execSQL(sql_drop3);
    }
    
	//Called when app update.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// The log rows are copied into tb_backup1, which onCreate reads back, before the two
		// tables are dropped and rebuilt; the temp rows are not kept.
		db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
		db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumn());
		copyRows(db, strTableName, TB_BACKUP1);

		String sql = "DROP TABLE IF EXISTS "+ strTableName;
		db.execSQL(sql);
		
		// The temp table has to be dropped because onCreate creates it again with a plain CREATE
		// TABLE, which fails if the table still exists.
		String sql2 = "DROP TABLE IF EXISTS "+ "import_temp_data";
		db.execSQL(sql2);
		
		onCreate(db);
	}
    	
    private String getAllColumn()
    {
   		String all = "";
   		all += "import_doc_name TEXT , import_doc_time TEXT , import_doc_number TEXT , ";
   		all += "import_doc_status TEXT , import_doc_total_row TEXT , import_exp_number TEXT , ";
   		all += "import_doc_last_row TEXT , import_start_time TEXT , import_end_time TEXT , ";
   		all += "import_start_doc TEXT , import_end_doc TEXT , import_total_price TEXT , ";
   		all += "import_total_expense TEXT , ";
   		
   		all += _Global.GenCreateDbTailColumn();
   		all += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
   		return all;
   		
   	}
    
   	/**
   	 * f is the page size and t the offset, because the limit text "t , f" uses SQLite's
   	 * offset-then-count form: f = 20 and t = 40 returns the 41st to 60th newest entries. The org
   	 * code match ignores case, and the cursor is moved to its first row.
   	 */
   	public Cursor getAllLog(int f, int t)
    {   		  		
   		SQLiteDatabase db = this.getReadableDatabase();
   		
   		 String selection = "s_orgcode =? COLLATE NOCASE ";
  	      String[] selectionArgs = { _Global.getOrgCode() };
  	      
  	   Cursor c = db.query("log_import", null,
    		      selection,
    		      selectionArgs,
    		      null,    
    		      null,
    		      "s_save_milisec DESC " ,   
    		      Integer.valueOf(t).toString().trim() + " , " + Integer.valueOf(f).toString().trim());
        
   		c.moveToFirst();
        db.close();
        return c;   		
   	}
   	
	/**
	 * Returns the new row id, or -1 if the insert fails; any of these keys already in clog is
	 * overwritten. genTableGID runs after the stamps above are in place, and the row stored is the
	 * one PleaseUploadToCloud returns.
	 */
	public int insertLog(ContentValues clog) {
		int flag = 0;
	    SQLiteDatabase db = this.getWritableDatabase();
	    clog.put("s_cuacc",_Global.getUserEmail());
	    
	    clog.put("s_orgcode", _Global.getOrgCode());
    	clog.put("s_company", _Global.getCompanyCode());  
	    clog.put("s_jdata_version", "1.0.0");
	    clog.put("s_teamcode", _Global.getTeamCode());
	    clog.put("s_gid", genTableGID(clog));      
	    clog.put("import_end_time", _Global.CurrentDbDate(0,0,0));    
	    clog.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));    
	    flag = (int) db.insert("log_import", null, PleaseUploadToCloud(clog));
	    return flag;
		
	}

	/**
	 * Inserts the values as given, with no stamps, and returns the row id or -1.
	 */
	public int insertTempData(ContentValues clog) {
		int flag = 0;
	    SQLiteDatabase db = this.getWritableDatabase();
	    flag = (int) db.insert("import_temp_data", null, clog);
	    return flag;
		
	}
	
	/**
	 * Deletes all temp rows and returns how many were removed.
	 */
	public int resetTempData() {
		int flag = 0;
	    SQLiteDatabase db = this.getWritableDatabase();
	    flag = db.delete("import_temp_data", null, null);
	    return flag;
		
	}
	
    /**
     * import_temp_order_no is a TEXT column, so the order numbers sort as text.
     */
    public Cursor getAllTempData(){
    	
   		SQLiteDatabase db = this.getReadableDatabase();
   		Cursor c = db.query("import_temp_data", null, null,null, null, null,"import_temp_order_no ASC" );   
        return c;  
   	}
    
    /**
     * Returns one row per distinct order number, holding only that column.
     */
    public Cursor getAllDistinctTempData(){
    	
   		SQLiteDatabase db = this.getReadableDatabase();
   	    String[] projection = {"import_temp_order_no"};
   		Cursor c = db.query(true, "import_temp_data", projection,null, null, null,null, null, null);   
        return c;  
   	}
    
	private String getAllTemp()
	{
		String all = "";
		all += "import_temp_date TEXT , import_temp_order_no TEXT , import_temp_detail TEXT , ";
		all += "import_temp_amt TEXT , import_temp_code TEXT , import_temp_type TEXT , ";
		all += "import_temp_user_name TEXT , import_temp_qty TEXT , ";
		all += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
		return all;
	}


}
