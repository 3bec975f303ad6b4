/*
 * Keeps a small SQLite queue of image keys in image_req, each with a save time and an
 * s_save_milisec deadline that starts at '0'. saveReq adds a key once. UpdateTables moves a key's
 * deadline two minutes ahead, which hides it from getAllByMillis until that time passes, and after
 * that resetByMillis deletes it. Rows still at '0' are returned by getAllByMillis but never
 * removed by resetByMillis; only resetTables clears them.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dbImageRequest extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "crytalimage_req";
	/**
	 * onUpgrade drops image_req without copying rows, so raising this value empties the queue.
	 */
	private static final int DATABASE_VERSION = 2;
	Context ctx;
	
	public dbImageRequest(Context ctx){
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		
		this.ctx = ctx;

	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		    db.execSQL("CREATE TABLE image_req(s_gid TEXT , s_save_nanotime TEXT , s_request_law TEXT DEFAULT '0', s_save_milisec TEXT DEFAULT '0', _id INTEGER PRIMARY KEY AUTOINCREMENT )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS "+ "image_req";
		db.execSQL(sql);
		onCreate(db);
	}

	/**
	 * Deletes every queued row.
	 */
	void resetTables()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("image_req", null, null);
		db.close();
	}
	

	/**
	 * Deletes only the rows for the given key.
	 */
	void resetTables(final String _gid)
	{
		final String selection = "s_gid =? ";
	    final String[] selectionArgs = { _gid };
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("image_req", selection, selectionArgs);
		db.close();
	}
	
	/**
	 * Deletes rows whose deadline has passed and skips those still at the default '0'. For
	 * example, a row updated at time T holds T+120000 and is removed by the first call made after
	 * that moment.
	 */
	void resetByMillis()
	{
	   
		long nowMillis = System.currentTimeMillis();
		
		SQLiteDatabase db = this.getWritableDatabase();
		String whereClause = "s_save_milisec <? AND s_save_milisec!= '0'";	
	    String[] whereArgs = { String.valueOf(nowMillis) };
	    
	    db.delete("image_req", whereClause, whereArgs);
		db.close();
	}
	
	/**
	 * Sets the deadline on every row with this key; a key that is not queued changes nothing.
	 */
	void UpdateTables(String gid){

		
		long nowMillis = System.currentTimeMillis();
		long absoluteMillis = nowMillis + (120000); // two minutes from now
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		String whereClause = "s_gid =? ";
	    String[] whereArgs = { gid };
	    ContentValues values = new ContentValues();
	    values.put("s_save_milisec", absoluteMillis);
	    db.update("image_req", values, whereClause, whereArgs);	
	    
		db.close();
		
	}
	 
	 /**
	  * Returns the new row id, -1 if the insert fails, or 0 when the key is already queued, in
	  * which case nothing is written; s_save_nanotime receives System.currentTimeMillis.
	  */
	 public int saveReq(String gid) {
			SQLiteDatabase db = this.getWritableDatabase();
			
			//check duplicate
			String condition = "s_gid =? ";
			String[] arg = { gid };
			Cursor c = db.query("image_req", null, condition, 
	     		    arg, null, null, null);
			int flag = 0;
			if(c.getCount() == 0) {
				
				long nowMillis = System.currentTimeMillis();
				
				ContentValues value = new ContentValues();
		    	
				value.put("s_save_nanotime", nowMillis);
				
		    	value.put("s_gid", gid);  
			    flag =(int)  db.insert("image_req", null, value); 
			}
			else {
				
				long nowMillis = System.currentTimeMillis();
				
				
				ContentValues value = new ContentValues();
		    	
				value.put("s_save_nanotime", nowMillis);
			}
			c.close();
            db.close();

		    return flag;
	 }
	 
	 /**
	  * Returns every queued row in an open cursor that the caller must close.
	  */
	 public Cursor getAllImage() {
		 SQLiteDatabase db = this.getReadableDatabase();
		 Cursor c = db.query(true, "image_req", null,null, null, null, null, null, null);
		 return c;	
	 }

	 /**
	  * Returns the rows whose deadline is before now, including those still at '0'; the cursor is
	  * left open for the caller.
	  */
	 public Cursor getAllByMillis() {

		 long nowMillis = System.currentTimeMillis();
		  
		 SQLiteDatabase db = this.getReadableDatabase();
		 
	      String condition = "s_save_milisec <? ";
	      String[] arg = { String.valueOf(nowMillis) };
	      
		 Cursor c = db.query(true, "image_req", null,condition, arg, null, null, null, null);
		 return c;	
	 }

	/**
	 * Counts all queued rows.
	 */
	public int checkAllImage() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(true, "image_req", null,null, null, null, null, null, null);
		int count = 0;
		if(c != null) {
			count = c.getCount();
			c.close();
		}
		db.close();
		return count;
		
	}
	
	/**
	 * Returns the number of rows with this key, or 0 for a null key.
	 */
	public int checlImage(String gid){
		if(gid == null) {
			return 0;
		}
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		final String selection = "s_gid =? ";
	    final String[] selectionArgs = { gid }; 
		Cursor c = db.query("image_req", null, selection, 
     		   selectionArgs, null, null, null);
		int count = 0;
		if(c != null){
			count = c.getCount();
			
		}
		c.close();
		db.close();
		return count;
	}
	

	
	public boolean hasImage() {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(true, "image_req", null,null, null, null, null, null, null);
		// The cursor and database are closed before either result is returned.
		if(c != null) {
			if(c.getCount() > 0) {
				c.close();
				db.close();
				return true;
			}
			else {
				c.close();
			}
		}
		db.close();
		return false;
		
	}


}
