/*
 * Keeps file records in a local SQLite table named document_pdf, each keyed by s_gid and scoped to
 * the current user email and org code taken from _Global. saveImage inserts or updates a record.
 * getDocument, getDocumentDetail and getDocumentCv read it back as the s_file_data string, an open
 * cursor, or a copied row. Every lookup and scoped delete repeats the same three-argument
 * selection, so a record saved under one account is invisible to another.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbDocument extends dbKlass {

	private static final String DATABASE_NAME = "crytalpos_document";
	private static final int DATABASE_VERSION = 5;
	Context ctx;

	public dbDocument(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.ctx = context;
		strTableName = "document_pdf";
		strFK = "s_gid";
		strItemList = new String[]{};
		strCommonTableName = "document_pdf";
		strTableType = "file";

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The common leading columns and tail columns come from _Global helpers, with this table's
		// file columns and the autoincrement _id placed between them.
		db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) +
		           "s_file_type TEXT , " +
		           "s_file_display_name TEXT , " +
		           "s_file_data TEXT , " +
		           "doccode TEXT , " +
		           "doctype TEXT , " +
		           _Global.GenCreateDbTailColumn() +
		           "_id INTEGER PRIMARY KEY AUTOINCREMENT )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Any version change drops the table and recreates it, so all stored files are lost on
		// upgrade.
		db.execSQL("DROP TABLE IF EXISTS document_pdf");

		onCreate(db);
	}

	void resetTables() {
		SQLiteDatabase db = this.getWritableDatabase();

		// Null selection deletes every row, across all users and orgs.
		db.delete("document_pdf", null, null);

		db.close();

	}

	void resetTables(String strUID) {
		String sSql = "";
		String[] methodSelectionArgs = {strUID, _Global.getUserEmail(), _Global.getOrgCode() };
		// COLLATE NOCASE binds only to the last comparison, so only s_orgcode matches
		// case-insensitively. s_gid and s_cuacc must match exactly.
		sSql = "s_gid =? AND s_cuacc =? AND s_orgcode =? COLLATE NOCASE ";


		SQLiteDatabase db = this.getWritableDatabase();


		db.delete("document_pdf", sSql, methodSelectionArgs);
		db.close();

	}


	String getDocument(String strUID) {
		Cursor cursor;
		String sSql = "";
		String strCMV = null;
		String[] methodSelectionArgs = {strUID, _Global.getUserEmail(), _Global.getOrgCode() };
		sSql = "s_gid =? AND s_cuacc =? AND s_orgcode =? COLLATE NOCASE ";
		SQLiteDatabase db = this.getReadableDatabase();


		cursor = db.query("document_pdf", null, sSql, methodSelectionArgs, null, null, null);

		// Only the first matching row is read. With no match the method returns null.
		if (cursor.moveToFirst()) {

			strCMV = cursor.getString(cursor.getColumnIndex("s_file_data"));

		}

		cursor.close();



		db.close();
		return strCMV;
	}

	public Cursor getDocumentDetail(String strUID) {
		Cursor cursor;
		String sSql = "";

		String[] methodSelectionArgs = {strUID, _Global.getUserEmail(), _Global.getOrgCode() };
		sSql = "s_gid =? AND s_cuacc =? AND s_orgcode =? COLLATE NOCASE ";
		SQLiteDatabase db = this.getReadableDatabase();


		cursor = db.query("document_pdf", null, sSql, methodSelectionArgs, null, null, null);


		// The cursor and database are left open, so the caller must close the cursor.
		return cursor;
	}

	public ContentValues getDocumentCv(String stemCode) {


		SQLiteDatabase db = this.getReadableDatabase();
		String[] methodSelectionArgs = {stemCode, _Global.getUserEmail(), _Global.getOrgCode() };
		String sSql = "s_gid =? AND s_cuacc =? AND s_orgcode =? COLLATE NOCASE ";
		ContentValues cvReturn = new ContentValues();

		Cursor clkup = db.query("document_pdf", null, sSql, methodSelectionArgs, null, null, null);

		if (clkup.moveToFirst()) {
			// With no match, cvReturn stays empty rather than null.
			DatabaseUtils.cursorRowToContentValues(clkup, cvReturn);

		}

		clkup.close();
		db.close();

		return cvReturn;
	}

	String saveImage(String strUID, ContentValues mcvInput) {

		SQLiteDatabase db = this.getWritableDatabase();

		String[] cSelection_Param = {strUID, _Global.getUserEmail(), _Global.getOrgCode() };
		String cSelection = "";

		// Like the reads, this lookup is scoped to user and org, so an s_gid row from
		// another account is never updated here.
		cSelection = "s_gid =? AND s_cuacc =? AND s_orgcode =? COLLATE NOCASE ";


		Cursor mck = db.query("document_pdf", null, cSelection, cSelection_Param, null, null, null);
		// A row count of zero selects an insert. Otherwise every matching row is updated with the
		// same values.
		if (mck.getCount() == 0) {


			// These puts change the caller's ContentValues object, stamping the scope columns so
			// the new row is found by later scoped reads.
			mcvInput.put("s_cuacc", _Global.getUserEmail());
			mcvInput.put("s_orgcode", _Global.getOrgCode());
			mcvInput.put("s_code_inumber", strUID);
			mcvInput.put("s_company", _Global.getCompanyCode());

			db.insert("document_pdf", null, mcvInput);


		} else {
			db.update("document_pdf", mcvInput, cSelection, cSelection_Param);
		}
		mck.close();
		db.close();
		return strUID;
	}


}
