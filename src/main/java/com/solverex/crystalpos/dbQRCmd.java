/*
 * Stores QR command requests in a local SQLite table, one row per quest number per organisation,
 * and lets callers read or upsert a row by quest number. Every read and write matches s_orgcode
 * case-insensitively together with s_quest_num. Schema upgrades copy rows into tb_backup1, drop
 * the table and call onCreate, which rebuilds it and restores the rows.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

public class dbQRCmd extends dbKlass {

	Context ctx ;
	
	/**
	 * Version number of the database.
	 */
	private static final int    DATABASE_VERSION = 2;

	private final String TB_BACKUP1 = "tb_backup1";

	private static final String DATABASE_NAME = "QR_COMMAND";
	

	/**
	 * Uses the four-argument dbKlass constructor and records s_quest_num as the key column in
	 * strFK.
	 */
	public dbQRCmd(Context context) {
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    ctx = context;
		strTableName 		= "qr_command";
		strFK 				= "s_quest_num";
		strItemList = new String[]{};
		strCommonTableName = "qr_command";
		strTableType = "request";
	}

	/**
	 * Appended to the common CREATE TABLE prefix and closes its parenthesis, so _id must stay
	 * last.
	 */
	private String getAllColumnHead() {
		return "s_function TEXT , "
				+ "s_qr_command_type TEXT , "
				+ "s_qr_command_quest_num TEXT , "
				+ "s_qr_command_doc_number TEXT , "
				+ "s_qr_command_doc_gid TEXT , "
				+ _Global.GenCreateDbTailColumn()
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT" + " )";
	}


	@Override
	public void onCreate(SQLiteDatabase db) {

		// Rows left in tb_backup1 by onUpgrade are restored through removeColNotUse. On a fresh
		// install there is no backup and only the create runs.
		db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName)
				+ getAllColumnHead());

		//restore rows saved by onUpgrade
		if (_gb.isTableExists(db, TB_BACKUP1)) {
			Cursor cursor = db.query(TB_BACKUP1, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					ContentValues cv_selected = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, cv_selected);

					ContentValues cv_update = removeColNotUse(cv_selected);
					db.insert(strTableName, null, cv_update);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
	}


	/**
	 * Fills the backup before dropping the table, then lets onCreate rebuild the table and copy
	 * the rows back.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

		db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHead());

		Cursor cursor = db.query(strTableName, null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				ContentValues cv_selected = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, cv_selected);

				ContentValues cv_update = cutColumn(cv_selected);

				db.insert(TB_BACKUP1, null, cv_update);
			} while (cursor.moveToNext());
		}
		cursor.close();

		db.execSQL("DROP TABLE IF EXISTS " + strTableName);
		onCreate(db);
	}

	public void resetTables() {
		SQLiteDatabase db = this.getWritableDatabase();
	
		db.delete(strTableName, null, null);
		
		db.close();
	}


	/**
	 * Returns the first matching row as ContentValues, or an empty ContentValues when nothing
	 * matches, never null.
	 */
	public ContentValues getDataFromQuest(String sQuestNum) {

		ContentValues cvNull = new ContentValues();

		String lvTBV = "qr_command";
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query( lvTBV, null, "s_orgcode =? COLLATE NOCASE AND s_quest_num =?", new String[] { _Global.getOrgCode(), sQuestNum }, null, null, null, "1");
			if(cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					DatabaseUtils.cursorRowToContentValues(cursor, cvNull);
				}
				cursor.close();
			}
		return cvNull;
	}


	public long InsertData(String strQuest_Number, ContentValues cv) {

		long lResult = 0;
		Bundle resultData = new Bundle();
		resultData.putInt("iResult", -1);
		resultData.putString("sResult", "Can not insert");

		String strUser = _Global.getUserEmail();
		String strOrgcode = _Global.getOrgCode();
		// Returns 0 without touching the database when no user or org is set.
		if (strUser.isEmpty() || strOrgcode.isEmpty())
			return lResult;

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = null;

		String requestTBV = "qr_command";

		Cursor countCursor = db.query( requestTBV, null, "s_orgcode =? COLLATE NOCASE AND s_quest_num =?", new String[] { strOrgcode, strQuest_Number }, null, null, null);
		int iCount = countCursor.getCount();
		countCursor.close();

		String currdata = _Global.CurrentDbDate(0,0,0);
		cv.put("s_save_timestamp_upd_edit", currdata);		//save Updated_Edit timestamp for record of user edit

		values = PleaseUploadToCloud(cv);

		//Remove duplicate, this row will be insert back later
		if (iCount > 1)
		{
			db.delete(requestTBV, "s_orgcode =? COLLATE NOCASE AND s_quest_num =?", new String[] { strOrgcode, strQuest_Number });
			iCount = 0;		//make it look like no record
		}
		// update returns the number of rows changed; insert returns the new row id, or -1 on
		// failure.
		if (iCount > 0) {
			// Now update cv
			values.put("s_cuacc", strUser);
			values.put("s_orgcode", strOrgcode);
			// ONLY ONE ROW.
			lResult = db.update(requestTBV, values, "s_orgcode =? COLLATE NOCASE AND s_quest_num =?", new String[] { strOrgcode, strQuest_Number });
		} else 	{	//No record now

			values.put("s_quest_num", strQuest_Number);
			values.put("s_cuacc", strUser);
			values.put("s_orgcode", strOrgcode);
			values.put("s_company", _Global.getCompanyCode());
			values.put("s_teamcode", _Global.getTeamCode());

			values.put("s_code_inumber",strQuest_Number);

			// The quest number doubles as s_gid and s_code_inumber, so an insert after duplicate
			// removal reuses the same key.
			values.put("s_gid", strQuest_Number);			//insert with DB key

			lResult = db.insert(requestTBV, null, values);
		}

		AfterSaveTransaction();
		return lResult;
	}

}
