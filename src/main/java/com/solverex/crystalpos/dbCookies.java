/*
 * Keeps one row of app settings in a local SQLite table and offers typed get and set calls over
 * its columns. Every getter and setter first calls Dump, which fills a static ContentValues cache
 * from the table's first row once per process and inserts a placeholder row if the table is empty.
 * Setters change the cache and then post a main-thread task that deletes the table's rows and
 * inserts the cached values, retrying while a shared busy flag is set. On a schema version change,
 * onUpgrade copies the first row into a backup table and rebuilds the main table through onCreate,
 * which puts that row back. The role helpers only parse comma-separated role strings.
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

class dbCookies extends SQLiteOpenHelper {
	/**
	 * Static, so every instance shares it; it stays null until the first Dump, and after that
	 * getters read it without opening the database.
	 */
	private static ContentValues cvDump;
	private static final String DATABASE_NAME = "cookies_db";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs, which is the
	 * only path that applies changes made in getAllColumn.
	 */
	private static final int DATABASE_VERSION = 21;
	final static String TB_MAIN1 = "tb_main1";
	final static String TB_BACKUP1 = "tb_backup1";

	private final String HAS_BACKUP = "has_backup";
	public final String ISENCRYPT = "is_encrypt";
	private final String USE_ENC_UPLOAD_DATA1 = "use_enc_upload_data1";
	/**
	 * Carries the onUpgrade result into onCreate, which onUpgrade calls on the same instance; on a
	 * fresh install it stays false, so onCreate never reads a backup table.
	 */
	private boolean boolHasBackup;

	dbCookies(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		this.boolHasBackup = false;
	}

	public int ResetTable(){
		SQLiteDatabase db = this.getWritableDatabase();
		int intReturn = db.delete(this.TB_MAIN1, null, null);
		db.close();
		return intReturn;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Cursor cursor = db.query(this.TB_MAIN1, null, null, null, null, null, null);
		ContentValues cvTemp = null;
		String strHasData = "";
		if (cursor.moveToFirst()) {
			cvTemp = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cursor, cvTemp);
			cursor.close();
			strHasData = "1";
		}

		// For example, a table holding one row gives strHasData "1" and a backup; an empty table
		// gives "" and no backup.
		this.boolHasBackup = "1".equalsIgnoreCase(strHasData);
		/*
		運作流程：
		1. 如果沒資料則不作動
		2. 如果有資料先備份  DROP TABLE IF EXISTS  tb_backup1 ，然後 加入之前資料
		3. 無論如何都  DROP TABLE IF EXISTS tb_main1
		4. 重設記憶體
		 */
		if (this.boolHasBackup) {
			db.execSQL("DROP TABLE IF EXISTS " + this.TB_BACKUP1);
			db.execSQL("CREATE TABLE " + this.TB_BACKUP1 + "(" + this.getAllColumn());
			if (cvTemp != null) {
				this.boolHasBackup = true;
				// The _id is dropped so the backup table assigns its own key.
				cvTemp.remove("_id");
				db.insert(this.TB_BACKUP1, null, cvTemp);
			}
		}

		// The main table is dropped whether or not there was data, so onCreate always builds it
		// from the current column list.
		db.execSQL("DROP TABLE IF EXISTS " + this.TB_MAIN1);
		resetMemory();
		this.onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Cursor cursor = null;
		ContentValues cvTemp = null;
		if (this.boolHasBackup) {
			cursor = db.query(this.TB_BACKUP1, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				cvTemp = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, cvTemp);
				cursor.close();
			}
		}

		// The restored row keeps the backup's _id. If the old row has a column that getAllColumn
		// no longer declares, SQLiteDatabase.insert returns -1 and that row is not carried over.
		db.execSQL("CREATE TABLE " + this.TB_MAIN1 + "(" + this.getAllColumn());
		if (this.boolHasBackup && cvTemp != null) {
			db.insert(this.TB_MAIN1, null, cvTemp);
		}

		// The backup is removed once its row has been restored; DROP IF EXISTS makes this harmless
		// on a fresh install.
		db.execSQL("DROP TABLE IF EXISTS " + this.TB_BACKUP1);
		insertDefault(db);
	}

	private void insertDefault(SQLiteDatabase db) {
	}

	private void resetMemory(){

	}

	private void Dump() {
		if (cvDump == null){
			SQLiteDatabase db = this.getWritableDatabase();
			// An empty table gets a row with has_backup "0", so the following query finds a row
			// and the cache is built.
			if (DatabaseUtils.queryNumEntries(db,this.TB_MAIN1, null, null) == 0) {
				ContentValues cvNew = new ContentValues();
				cvNew.put(this.HAS_BACKUP, "0");
				db.insert(this.TB_MAIN1, null, cvNew);
			}
			Cursor cursor = db.query(this.TB_MAIN1, null, null, null, null, null, null);
			if(cursor != null){
				if (cursor.moveToFirst()) {
					cvDump = new ContentValues();
					new CsgProviderHelper();
					// The cache is built from the positioned cursor by
					// CsgProviderHelper.myDumpCursor; while cvDump stays null, the next call
					// queries the table again.
					cvDump = CsgProviderHelper.myDumpCursor(cursor, true);
				}
				cursor.close();
			}
			db.close();
		}
	}

	boolean getBoolean(String strFieldName, boolean boolDefaultTxt) {
		Dump();
		Boolean zReturn = cvDump.getAsBoolean(strFieldName);
		if (zReturn == null) {
			return boolDefaultTxt;
		} else {
			return zReturn;
		}
	}

	void setBoolean(String strFieldName, boolean boolValue) {
		Dump();
		// Later getters see the new value at once because they read the cache; the database write
		// happens later on the main thread.
		cvDump.put(strFieldName, boolValue);
		this.saveCookies();
	}

	String getString(String strFieldName, String strDefaultTxt) {
		Dump();
		String strReturn = cvDump.getAsString(strFieldName);
		if (strReturn == null) {
			return strDefaultTxt;
		} else {
			return strReturn;
		}
	}

	void setString(String strFieldName, String strValue) {
		Dump();
		cvDump.put(strFieldName, strValue);
		this.saveCookies();
	}

	long getNumber(String strFieldName, long intDefaultNumber) {
		Dump();
		// getAsLong returns null for a missing column, a null value or text that is not a number,
		// so a column that still holds its '' default returns intDefaultNumber.
		Long intReturn = cvDump.getAsLong(strFieldName);
		if (intReturn == null) {
			return intDefaultNumber;
		} else {
			return intReturn;
		}
	}

	void setNumber(String strFieldName, long strValue) {
		Dump();
		cvDump.put(strFieldName, strValue);
		this.saveCookies();
	}

	String data_list(String strFieldName, int intValue) {
		SQLiteDatabase db;
		Cursor cursor;
		db = this.getReadableDatabase();
		cursor = db.query(this.TB_MAIN1, null, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			cursor.close();
		}
		db.close();
		return "";
    }

	//移除 null 的欄位
	private ContentValues removeNull(ContentValues cv) {
		// Iterates over the original and removes from the copy, so removals don't disturb the
		// loop; a value stored as the text "null" is dropped as well as a real null.
		ContentValues cvNoNull = new ContentValues(cv);
		for(String key: cv.keySet()){
			if(cv.getAsString(key) == null){
				cvNoNull.remove(key);
			}else{
				if(cv.getAsString(key).equalsIgnoreCase("null")){
					cvNoNull.remove(key);
				}
			}
		}
		return cvNoNull;
	}

	private void saveCookies(){
		// Posts to the main looper. While the busy flag is set, the task re-posts itself after
		// 1000 ms; when forced_Replace reports -1, it retries after 300 ms.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (_gb.boolDbCookiesBusy){
					handler.postDelayed(this, 1000);
				}else{
					if (forced_Insert() <= 0){
						handler.postDelayed(this, 300);
					}
				}
			}
		});
	}

	private int forced_Insert(){
		if (cvDump != null){
			// A null or empty cache returns 1, so saveCookies stops without writing anything.
			if (cvDump.size()    != 0){
				return forced_Replace();
			}
		}
		return 1;
	}



	/**
	 * Sets the busy flag, replaces every row with the cached values, and then clears the flag. It
	 * returns -1 without writing if the flag is already set. Removing _id from cvDump itself means
	 * the cache never carries a key, so each save inserts a row with a new id.
	 */
	private int forced_Replace() {
		int replaceValue = -1;
		if (_gb.boolDbCookiesBusy){
			return replaceValue;
		}else{
			_gb.boolDbCookiesBusy = true;
			SQLiteDatabase db = this.getWritableDatabase();
			if (DatabaseUtils.queryNumEntries(db,this.TB_MAIN1, null, null) > 0) {
				db.delete(this.TB_MAIN1, null, null);
			}
			cvDump.remove("_id");
			db.insert(this.TB_MAIN1, null, cvDump);
			db.close();
			_gb.boolDbCookiesBusy = false;
		}
		return 1;
	}


	public boolean IsThisPosition(String role, String find){
		boolean iBool = false;
		if (role == null)return iBool;
		if (find == null) return iBool;
		// No trimming is done: "cashier,owner" matches find "Owner", but "cashier, owner" yields "
		// owner", which matches nothing.
		String[] arrayItems = role.split(",");
		for (int i = 0; i < arrayItems.length; i++) {
			if(find.equalsIgnoreCase(arrayItems[i])){
				iBool = true;
				break;
			}
		}
		return iBool;
	}

	// Only the demo org, Owner and administrator pass when no other role is allowed.
	public boolean IsAccess(String role){
		return IsAccess(role, new String[]{});
	}

	public boolean IsAccess(String role, String[] arrAllow){
		 boolean iBool = false;
		//test mode
		if (_Global.getOrgCode().equalsIgnoreCase("@demo")) {
			iBool = true;
			return iBool;
		}

		if (role == null)return iBool;
		String[] arrayItems = role.split(",");

		for (int i = 0; i < arrayItems.length; i++) {
			if (arrayItems[i].equalsIgnoreCase("administrator") || arrayItems[i].equalsIgnoreCase("Owner")) {
				iBool = true;
				break;
			}
		}

		// The break leaves only the inner loop; the outer loop keeps going, but once iBool is true
		// it stays true.
		for (int i = 0; i < arrayItems.length; i++) {
			for (int j = 0; j < arrAllow.length; j++) {
				if(arrayItems[i].equalsIgnoreCase(arrAllow[j])){
					iBool = true;
					break;
				}
			}
		}
		return iBool;
	}

	public String getLockTrx(){
		// Reads is_encrypt with "0" as the default and also stores the result in the shared
		// iEncryptTrx field.
		_gb.iEncryptTrx = this.getString(this.ISENCRYPT, "0");
		return _gb.iEncryptTrx;
	}

	public boolean IsTeam() {
		boolean boolReturn = false;
		String strRole = this.getString("s_user_role_role", "");
		if (strRole == null) {
			strRole = "";
		}
		// This is a case-sensitive substring test, so any role text containing "team", such as
		// "teamlead", counts.
		int intIdx = strRole.indexOf("team");
		if (intIdx != -1) {
			boolReturn = true;
		}
		return boolReturn;
	}


	private String getAllColumn() {
		// The list ends with " )", so each caller prepends "CREATE TABLE name(". The same columns
		// are used for tb_main1 and tb_backup1.
		return "package_name TEXT DEFAULT \'\'," +
				"s_orgcode TEXT DEFAULT \'\'," +
				"s_company TEXT DEFAULT \'\'," +
				"s_cuacc TEXT DEFAULT \'\'," +
				"s_signup_key TEXT , " +
				"cookie_signin_status TEXT , " +
				"secure_key TEXT , " +
				"has_backup TEXT DEFAULT \'\'," +
				"is_encrypt TEXT DEFAULT \'\'," +
				"s_user_role_role TEXT DEFAULT \'\'," +
				"role_last_time_update TEXT DEFAULT \'\'," +
				"role_last_time_sync_role TEXT DEFAULT \'\'," +
				"role_last_time_sync_org TEXT DEFAULT \'\'," +
				"s_create_timestamp TEXT DEFAULT \'\'," +
				"last_time_send_control_log TEXT DEFAULT \'\'," +
				"xsact_suffix TEXT , " +
				"hardware_number TEXT , " +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT" + " )";
	}
}
