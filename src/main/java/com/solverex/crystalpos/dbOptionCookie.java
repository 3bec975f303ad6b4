/*
 * Keeps application settings as one row in tb_main1 and serves them from a static ContentValues
 * cache, cvDump. Every getter and setter first calls Dump, which fills the cache once and inserts
 * a placeholder row if the table is empty. Setters change the cache, then saveCookies posts a
 * main-thread task that rewrites the whole row through forced_Insert, coordinating with other
 * writers through _gb.boolDbCookiesBusy. On a schema upgrade, onUpgrade copies the row into
 * tb_backup1, and onCreate restores it into the rebuilt table before dropping the backup.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;

public class dbOptionCookie extends SQLiteOpenHelper {
	static final String TB_MAIN1="tb_main1";		 
	static final String TB_BACKUP1="tb_backup1";
	
	private static final String DATABASE_NAME = "option_cookie";
	private static final int DATABASE_VERSION =20;
	
	/**
	 * Shared by all instances and loaded only while null, so once filled it answers every getter
	 * and is what forced_Insert writes back.
	 */
	private static ContentValues cvDump;
	
	private boolean boolHasBackup=false;
	private final String HAS_BACKUP="has_backup";
	
	public final String ISENCRYPT = "is_encrypt";

	public dbOptionCookie(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public int ResetTable(){
		SQLiteDatabase db  = this.getWritableDatabase();
		int i = db.delete(TB_MAIN1, null, null);
		db.close();
		return i;
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {	
		Cursor cur = db.query(TB_MAIN1, null, null, null, null, null, null);
		String strBackup = "";
		ContentValues cv = null;
		if (cur.moveToFirst()) {
			cv = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cur, cv);
			strBackup=cv.getAsString(HAS_BACKUP);
		}
		cur.close();
		boolHasBackup = "1".equalsIgnoreCase(strBackup);
		if (!boolHasBackup) {			
			db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
			db.execSQL("CREATE TABLE "+TB_BACKUP1+"("+ getAllColumn());			
			if(cv!=null){
				boolHasBackup = true;
				cv.remove("_id");
				db.insert(TB_BACKUP1, null, removeNull(cv));
			}
		}

		db.execSQL("DROP TABLE IF EXISTS " + TB_MAIN1);
		resetMemory();
		onCreate(db);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		ContentValues cv=null;
		if(boolHasBackup){
			Cursor cursor = db.query(TB_BACKUP1, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				cv = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, cv);
			}
			cursor.close();
		}
		db.execSQL("CREATE TABLE "+TB_MAIN1+"("+ getAllColumn());
		if(boolHasBackup&&cv!=null)
			db.insert(TB_MAIN1, null, cv);
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		insertDefault(db);
	}
	private void insertDefault(SQLiteDatabase db){
	}
	private void resetMemory(){
	}
	private void Dump(){
		if(cvDump==null){
			SQLiteDatabase db  = this.getWritableDatabase();
			// The placeholder row with has_backup "0" gives the cursor below a row to load; if no
			// row is read, cvDump stays null.
			if(DatabaseUtils.queryNumEntries(db, TB_MAIN1, null, null)==0){
				ContentValues cv2=new ContentValues();
				cv2.put(HAS_BACKUP, "0");
				db.insert(TB_MAIN1, null, cv2);	
			}
			Cursor cur = db.query(TB_MAIN1, null, null, null, null, null, null);
			if(cur!=null){
				if(cur.moveToFirst()){
					cvDump = new ContentValues();
					CsgProviderHelper vvv = new CsgProviderHelper();
					cvDump = vvv.myDumpCursor(cur, true);
				}
				cur.close();
			}
			db.close();
		}
	}
	boolean getBoolean(String strCol,boolean def){
		Dump();
		Boolean boolValue = cvDump.getAsBoolean(strCol);
		if(boolValue==null) return def;
		else return boolValue.booleanValue();
	}
	void setBoolean(String strCol,boolean bl){
		Dump();
		// The cache changes at once, so a following get sees the value before the posted write
		// reaches the database.
		cvDump.put(strCol, bl);
		saveCookies();
	}
	String getString(String strCol,String def){
		Dump();
		String strValue = cvDump.getAsString(strCol);
		if(strValue==null) return def;
		else return strValue;
	}
	void setString(String strCol,String strValue){
		Dump();
		cvDump.put(strCol, strValue);
		saveCookies();
	}
	long getNumber(String strCol,long def){
		Dump();
		Long lValue = cvDump.getAsLong(strCol);
		if(lValue==null) return def;
		else return lValue.longValue();
	}
	void setNumber(String strCol,long lValue){
		Dump();
		cvDump.put(strCol, lValue);
		saveCookies();
	}
	
	String data_list(String strDocNo,int iSource){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TB_MAIN1, null, null, null, null, null, null);
		if(cursor!=null){
			cursor.moveToFirst();
			cursor.close();
	    }
		db.close();
		return "";
	}
	
	
	
	/**
	 * Works on a copy so keys can be removed while iterating the original. Example: {a: null, b:
	 * "NULL", c: "x"} gives {c: "x"}, since the "null" match ignores case.
	 */
	private ContentValues removeNull(ContentValues cv){
		ContentValues cvNew = new ContentValues(cv);
		Iterator<String> it = cv.keySet().iterator();
		while(it.hasNext()){
			String strKey=it.next();
			if(cv.getAsString(strKey)==null) cvNew.remove(strKey);
			else if(cv.getAsString(strKey).equalsIgnoreCase("null")) cvNew.remove(strKey);
		}
		return cvNew;
	}
	
	// Writes the cached values on the main thread, retrying while the cookie database is busy
	private void saveCookies(){
		// The runnable reposts itself after 1000 ms while _gb.boolDbCookiesBusy is set and after
		// 300 ms when forced_Insert returns 0 or less; it stops once forced_Insert returns a
		// positive value.
		final Handler handler = new Handler(Looper.getMainLooper());	
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(_gb.boolDbCookiesBusy) {
					handler.postDelayed(this, 1000);
				}else if(dbOptionCookie.this.forced_Insert()<=0){
					handler.postDelayed(this, 300);
				}
			}
		});
	}
	private int forced_Insert(){
		if(dbOptionCookie.cvDump==null) return 1;
		if(dbOptionCookie.cvDump.size()==0) return 1;
		if(_gb.boolDbCookiesBusy) return -1;
		// The flag is claimed before the database opens and cleared after it closes, so a second
		// save sees it and waits.
		_gb.boolDbCookiesBusy=true;

		SQLiteDatabase db = this.getWritableDatabase();
		// Emptying the table first keeps it at one row holding all of cvDump; _id is removed so
		// the row gets a fresh key.
		if(DatabaseUtils.queryNumEntries(db, TB_MAIN1, null, null)>0){
			db.delete(TB_MAIN1, null, null);
		}
		dbOptionCookie.cvDump.remove("_id");
		db.insert(TB_MAIN1, null, dbOptionCookie.cvDump);
		db.close();
		_gb.boolDbCookiesBusy=false;
		return 1;
	}

	/**
	 * Splits on commas and compares each piece ignoring case, without trimming: "A,B" with "b"
	 * gives true, "A, B" with "B" gives false because the piece is " B".
	 */
	public boolean IsThisPosition(String strSubject, String strFilter) {
		if(strSubject==null) return false;
		if(strFilter==null) return false;
		String[] strSplit = strSubject.split(",");
		for (int i = 0; i < strSplit.length; i++) {
			if (strFilter.equalsIgnoreCase(strSplit[i]))
				return true;
		}
		return false;
	}
	
	public void getLockTrx() {
		_gb.iEncryptTrx = getString(ISENCRYPT, "0");
    }
	/**
	 * Supplies the column list and closing parenthesis after "CREATE TABLE name("; every setting
	 * is TEXT defaulting to an empty string, with _id as the autoincrement key.
	 */
	private String getAllColumn(){
		return 	 "executive_source TEXT DEFAULT '',"
				+"statement_source TEXT DEFAULT '',"
				+"statement_type TEXT DEFAULT '',"
				+"s_create_timestamp TEXT DEFAULT '',"
				+"report_daily TEXT DEFAULT '',"
				+"report_but_zoom TEXT DEFAULT '',"
				+"report_sale_zoom TEXT DEFAULT '',"
				+"report_stock_balance_zoom TEXT DEFAULT '',"
				+"report_stock_movement_zoom TEXT DEFAULT '',"
				+"report_off_shift_zoom TEXT DEFAULT '',"
				+"show_bill TEXT DEFAULT '',"
				+"srm_vat_is_out TEXT DEFAULT '',"
				+"srm_in_vat TEXT DEFAULT '',"
				+"sim_vat_is_out TEXT DEFAULT '',"
				+"sim_in_vat TEXT DEFAULT '',"
				+"scm_vat_is_out TEXT DEFAULT '',"
				+"doa_vat_is_out TEXT DEFAULT '',"
				+"bcn_vat_is_out TEXT DEFAULT '',"
				+"brm_in_vat TEXT DEFAULT '',"
				+"bim_in_vat TEXT DEFAULT '',"
				+"bim_vat_is_out TEXT DEFAULT '',"
				+"qs_in_vat TEXT DEFAULT '',"
				+"qs_vat_is_out TEXT DEFAULT '',"
				+"so_in_vat TEXT DEFAULT '',"
				+"so_vat_is_out TEXT DEFAULT '',"
				+"po_in_vat TEXT DEFAULT '',"
				+"po_vat_is_out TEXT DEFAULT '',"
				+"scn_vat_in_vat TEXT DEFAULT '',"
				+"etax_source TEXT DEFAULT '',"
				+HAS_BACKUP + " TEXT DEFAULT '',"
				+"_id INTEGER PRIMARY KEY AUTOINCREMENT )";
	}
}
