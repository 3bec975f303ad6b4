/*
 * Stores base64 image data in a local SQLite table keyed by s_gid, which the save methods compute
 * as the SHA-256 hash of the base64 text, so identical image data always maps to the same key.
 * Reads go through getImage, hasImage and checlImage by that key, and saveThumnail adds or updates
 * a thumbnail on the row with a given key. Schema changes run through onUpgrade, which copies the
 * rows into tb_backup1, drops the live table and calls onCreate to rebuild it and restore them.
 * The read and write methods open and close their own database handle, except getAllImage, which
 * returns an open cursor.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

class dbImage extends dbKlass {
	private static final String DATABASE_NAME = "all_image";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which rebuilds
	 * the table while keeping its rows.
	 */
	private static final int DATABASE_VERSION = 14;
	/**
	 * Scratch table that holds rows only between onUpgrade and onCreate; onCreate drops it once
	 * the rows are restored.
	 */
	private final String TB_BACKUP1 = "tb_backup1";
	Context ctx; 
    
    /** constructor */
	public dbImage (Context ctx) {
		super("local_all_image", null, null,ctx, DATABASE_NAME, DATABASE_VERSION);
		this.ctx = ctx;
		
		// These dbKlass fields supply the table name and type that onCreate and onUpgrade pass to
		// _Global.GenCreateDbCommonString.
		strTableName = "local_all_image";      
		strFK = "s_gid";      
		strItemList = new String[0];
		strCommonTableName = "local_all_image";  
		strTableType = "file";         
		
	}

    /** called at install */
	@Override
	public void onCreate(SQLiteDatabase db) {
			
		String CreateSQL = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumn();
		db.execSQL(CreateSQL);
		
		// On a fresh install there is no backup table and the new table starts empty; after
		// onUpgrade, each backed-up row goes through removeColNotUse before it is inserted.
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
		
		// The drop also runs on a fresh install, where IF EXISTS turns it into a no-op.
		String sql_drop3 = "DROP TABLE IF EXISTS "+TB_BACKUP1;
		db.execSQL(sql_drop3);
	}
	
	/** Called when app update */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any tb_backup1 left from an earlier run is dropped first, so the copy below starts from
		// an empty backup table.
		String sql_drop3 = "DROP TABLE IF EXISTS "+TB_BACKUP1;
		db.execSQL(sql_drop3);
				
		String CreateSQL = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumn();
		db.execSQL(CreateSQL);
		
		// Every current row is copied into tb_backup1 before the live table is dropped; onCreate
		// then restores them. Old columns that tb_backup1 lacks are left out of the copy.
		copyRows(db, strTableName, TB_BACKUP1);
		
		String sql = "DROP TABLE IF EXISTS "+strTableName;
		db.execSQL(sql);
		
		// onCreate builds the new table and reads tb_backup1 back, so the drop of the live table
		// must come before it.
		onCreate(db);
	}

	/**
	 * Deletes every row in the image table.
	 */
	void resetTables()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("local_all_image", null, null);
		db.close();
	}
	

	/**
	 * Deletes only the rows whose s_gid equals the given key; other images stay.
	 */
	void resetTables(final String _gid)
	{
		final String selection = "s_gid =? ";
	    final String[] selectionArgs = { _gid };
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("local_all_image", selection, selectionArgs);
		db.close();
	}

	/**
	 * Column list appended to the common CREATE prefix; the closing parenthesis after _id ends the
	 * statement, so this text must come last.
	 */
	private String getAllColumn()
	{
		String all = "";
		all += "s_file_type TEXT , s_file_display_name TEXT , s_file_data TEXT , ";
		all += "s_get_thumbnail1 TEXT , ";
		all += _Global.GenCreateDbTailColumn();
		all += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";	
		
		return all;
	}	
	
	/**
	 * Unlike saveImage, this inserts without first looking for a row with the same key, and it
	 * returns the hash used as s_gid.
	 */
	String saveNewImage(String sBase64) {
		CsgProviderHelper ph = new CsgProviderHelper();
		String gid = ph.getHash(sBase64, "SHA-256");
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues value = new ContentValues();
    	
		value.put("s_file_data", sBase64);
    	
		value.put("s_cuacc",_Global.getUserEmail());
    	value.put("s_orgcode", _Global.getOrgCode());   	    	
    	value.put("s_code_inumber", gid);    
    	
	    value = PleaseUploadToCloud(value);
		// s_gid is set on the values that PleaseUploadToCloud returns, so the key is present in
		// whatever row is inserted.
		value.put("s_gid", gid);  
		db.insert("local_all_image", null, value);
	    db.close();
	    AfterSaveTransaction();
		return gid;
	}

	/**
	 * Returns 0 for a null thumbnail, the new row id (or -1 if the insert fails) when no row has
	 * the key, and otherwise the number of rows updated, since every row sharing the key gets the
	 * thumbnail.
	 */
	public int saveThumnail(String thumbnail,String gid) {
		if(thumbnail == null) {
			return 0;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		int flag =0;
		
		//check 
		final String selection = "s_gid =? ";
	    final String[] selectionArgs = { gid }; 
		Cursor c = db.query("local_all_image", null, selection, 
     		   selectionArgs, null, null, null);
		if(c.getCount() == 0){
			// A row created here has no s_file_data, so getImage returns this thumbnail for the
			// key.
			ContentValues value = new ContentValues();
	    	
			value.put("s_get_thumbnail1", thumbnail);
	    	
	    	value.put("s_code_inumber", gid);  
	    	
	    	value.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
	    				
	    	value.put("s_gid", gid); 
			flag = (int) db.insert("local_all_image", null, value);

		}
		else {
			//update
			ContentValues value = new ContentValues();
	    	
			value.put("s_get_thumbnail1", thumbnail);
			flag = db.update("local_all_image", value, selection, selectionArgs);
		}

		c.close();
	    db.close();
	    return flag;
			
	}
	
	/**
	 * Returns null for null input and otherwise the hash key, whether or not a row was inserted;
	 * saving the same base64 text twice leaves one row.
	 */
	String saveImage(String sBase64) {

		if(sBase64 == null) {
			return null;
		}
		CsgProviderHelper ph = new CsgProviderHelper();
		String gid = ph.getHash(sBase64, "SHA-256");
		SQLiteDatabase db = this.getWritableDatabase();
		
		//check duplicate
		final String selection = "s_gid =? ";
	    final String[] selectionArgs = { gid }; 
		Cursor c = db.query("local_all_image", null, selection, 
     		   selectionArgs, null, null, null);
		if(c.getCount() == 0){
			ContentValues value = new ContentValues();
	    	
			value.put("s_file_data", sBase64);
			
			value.put("s_cuacc",_Global.getUserEmail());
	    	value.put("s_orgcode", _Global.getOrgCode());   	    	
	    	value.put("s_code_inumber", gid);    
	    	value.put("s_company", _Global.getCompanyCode());  
	    	
		    value = PleaseUploadToCloud(value);
			value.put("s_gid", gid);  
			db.insert("local_all_image", null, value);
		    
		    AfterSaveTransaction();
		}
		c.close();
	    db.close();
	    return gid;
	    
		
	}
	

	
	/**
	 * Reads the first matching row and falls back to the thumbnail column when s_file_data is
	 * null; returns null when no row matches.
	 */
	String getImage(String gid) {
		if(gid == null) {
			return null;
		}
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		final String selection = "s_gid =? ";
	    final String[] selectionArgs = { gid }; 
		Cursor c = db.query("local_all_image", null, selection, 
     		   selectionArgs, null, null, null);
		String res = null;
		if(c.moveToFirst()){
			 res = c.getString(c.getColumnIndex("s_file_data"));
			 
			 if(res == null) {
				 res = c.getString(c.getColumnIndex("s_get_thumbnail1"));
			 }
		}
		c.close();
		db.close();
		return res;
		
	}
	
	/**
	 * Returns how many rows carry the key, or 0 for a null key.
	 */
	public int checlImage(String gid){
		if(gid == null) {
			return 0;
		}
		
		SQLiteDatabase db = this.getReadableDatabase();
		final String selection = "s_gid =? ";
	    final String[] selectionArgs = { gid }; 
		Cursor c = db.query("local_all_image", null, selection, 
     		   selectionArgs, null, null, null);
		int count = 0;
		if(c != null){
			count = c.getCount();
			
		}
		c.close();
		db.close();
		return count;
	}

	/**
	 * The cursor is already moved to its first row and left open, and the caller has to close it.
	 */
	public Cursor getAllImage() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(true, "local_all_image", null,null, null, null, null, null, null);
        c.moveToFirst();
		return c;	
	}
	
	/**
	 * Null and empty keys return false without a query, and the query stops at one row because
	 * only presence matters.
	 */
	public boolean hasImage(String gid) {
		if(gid == null) {
			return false;
		}
		if(gid.isEmpty()){
			return false;
		}
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		final String selection = "s_gid =? ";
	    final String[] selectionArgs = { gid }; 
		Cursor c = db.query("local_all_image", null, selection, 
     		   selectionArgs, null, null, null, "1");
		boolean found = false;
		if(c != null){
			found = c.getCount() > 0;
			c.close();
		}
		db.close();
		return found;			
	}

	/**
	 * Performs the same duplicate check and builds the same row as saveImage, but the values are
	 * not passed through PleaseUploadToCloud.
	 */
	String saveImageNoUpload(String sBase64) {
		if(sBase64 == null) {
			return null;
		}
		CsgProviderHelper ph = new CsgProviderHelper();
		String gid = ph.getHash(sBase64, "SHA-256");
		
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		final String selection = "s_gid =? ";
	    final String[] selectionArgs = { gid }; 
		Cursor c = db.query("local_all_image", null, selection, 
     		   selectionArgs, null, null, null);
		if(c.getCount() == 0){
			ContentValues value = new ContentValues();
	    	
			value.put("s_file_data", sBase64);
			
			value.put("s_cuacc",_Global.getUserEmail());
	    	value.put("s_orgcode", _Global.getOrgCode());   	    	
	    	value.put("s_code_inumber", gid);    
	    	value.put("s_company", _Global.getCompanyCode());  
	    	
			value.put("s_gid", gid);  
			db.insert("local_all_image", null, value);
		    
		    AfterSaveTransaction();
		}
		c.close();
	    db.close();
	    
		return gid;
	}
	
}
