/*
 * Holds a market catalog record per org in market_group. InsertMarketGroup looks up the current
 * org's row and updates it, or inserts a new stamped row when there is none. getMarketByCUACC
 * returns the org's rows. onUpgrade copies all rows into tb_backup1, then drops the table and
 * rebuilds it through onCreate, which restores them through removeColNotUse.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbMKPGroup extends dbKlass {
	Context ctx; 
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "crytalMarket";
	private final String TB_BACKUP1 = "tb_backup1";
	
	public dbMKPGroup (Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		ctx = context;
		strTableName = "market_group";      
		strFK = "s_cuacc";      
		strItemList = new String[0];
		strCommonTableName = "market_group";  
		strTableType = "db";  
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String CreateSQL = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHead();
		db.execSQL(CreateSQL);
		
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

		
		//delete tb_backup
		String sql_drop3 = "DROP TABLE IF EXISTS "+TB_BACKUP1;
		db.execSQL(sql_drop3);
	}


	@Override
	//Called when app update.
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql_drop3 = "DROP TABLE IF EXISTS "+TB_BACKUP1;
		db.execSQL(sql_drop3);
				
		String CreateSQL = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHead();
		db.execSQL(CreateSQL);
		
		// The copy into tb_backup1 passes every column of the old row unchanged, so a row's insert
		// succeeds only if tb_backup1 has all of its columns.
		Cursor cursor = db.query(strTableName, null, null, null, null, null, null);
		if (cursor.moveToFirst()){
		    do {
		    	ContentValues newRow = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, newRow);
				db.insert(TB_BACKUP1, null, newRow);
		    } while (cursor.moveToNext());	
		}
		cursor.close();

		String sql = "DROP TABLE IF EXISTS "+strTableName;
		db.execSQL(sql);
		onCreate(db);
		
	}

	/**
	 * The closing parenthesis after _id ends the CREATE statement begun by the common prefix.
	 */
	private String getAllColumnHead()
	{
		String all = "";
		all += "s_modelpageprofile_product_catalog TEXT , ";
		
		all += _Global.GenCreateDbTailColumn();
		all += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";	

		
		return all;
		
		
	}

	/**
	 * Deletes the rows of every org, not only the current one.
	 */
	public void resetTables()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("market_group", null, null);
		db.close();
	}
	

	
	/**
	 * With exactly one row for the current org, that row is updated by _id and the updated count
	 * is returned. With none, a stamped row keyed by ref_code is inserted and its row id is
	 * returned. With two or more, nothing is written and -1 is returned.
	 */
	public int InsertMarketGroup(String ref_code,ContentValues value) {
		SQLiteDatabase db = this.getWritableDatabase();	
		
		 final String selection3 = "s_orgcode =? " ;
	     final String[] selectionArgs3 = { _Global.getOrgCode() };
		
		Cursor c = db.query("market_group", null, selection3, 
	     		   selectionArgs3, null, null, null);
		int row = c.getCount();
		int flag = -1;
		c.moveToFirst();
		ContentValues new_value = PleaseUploadToCloud(value);
		if(row == 1){
			int id = c.getInt(c.getColumnIndex("_id"));
			String selection1 = "_id"+ "=?";
			String[] selectionArgs1 = { Integer.toString(id) };
			flag = db.update("market_group",new_value, selection1, selectionArgs1);
		}else if(row == 0){
			// The gid is generated before the stamps below are added, so it is computed from the
			// caller's values as PleaseUploadToCloud returned them.
			String gid = genTableGID(new_value);
			new_value.put("s_cuacc",_Global.getUserEmail());
			new_value.put("s_orgcode", _Global.getOrgCode());  
	    	new_value.put("s_company", _Global.getCompanyCode());      
	    	new_value.put("s_teamcode", _Global.getTeamCode());          
	    	new_value.put("s_ref_number", ref_code);
	    	new_value.put("s_code_inumber", ref_code);
	    	new_value.put("s_gid", gid);
			flag = (int) db.insert("market_group", null, new_value);
		}
		db.close();
	    c.close();
	    AfterSaveTransaction();
	    return flag;
	}
	
	
	/**
	 * Rows are chosen by the current org code from _Global; the cursor is moved to its first row
	 * and left open for the caller to close.
	 */
	public Cursor getMarketByCUACC(String cuacc){
		SQLiteDatabase db = this.getWritableDatabase();
		
		 final String selection3 = "s_orgcode =? " ;
	     final String[] selectionArgs3 = { _Global.getOrgCode() };
		
		Cursor c = db.query("market_group", null, selection3, 
	     		   selectionArgs3, null, null, null);
		int f = c.getCount();
		c.moveToFirst();
		return c;

	}
	
}
