/*
 * Keeps service records in a local SQLite database as a head table and a detail table, linked
 * through s_code_inumber and scoped to the current org code, which is matched case-insensitively.
 * InsertServiceHead inserts or updates one head per code and stamps it with the user, org, company
 * and team, while AddItemsInDb adds detail rows under a head code. The head reads wait in
 * one-second steps while the shared boolDbBusy flag is set, then hold it for the duration of their
 * query. Read methods return cursors positioned at the first row.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class dbService extends dbKlass {

	/**
	 * Raising this number makes onUpgrade drop and recreate both tables, so every stored row is
	 * lost.
	 */
	private static final int DATABASE_VERSION = 134;
	private static final String DATABASE_NAME = "crytalpos_service";

	Context ctx;

	public dbService(Context context)
	{
		super(context , DATABASE_NAME , null , DATABASE_VERSION);
		ctx = context;

		// These fields describe the tables to the inherited code: the head table, the column that
		// links details to it, and the detail table list.
		strTableName = "service_head";
		strFK = "s_code_inumber";//fk to items
		strItemList = new String[]{"service_detail"};
		strCommonTableName = "service";
		strTableType = "xsact";

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Service-specific columns sit between the shared common string and the shared tail
		// columns, and _id closes the column list.
		String SQL_CREATE_SERVICE_HEAD = _Global.GenCreateDbCommonString(strTableName , strTableType , strCommonTableName ) +
											" Service_Code TEXT , Service_Description TEXT , " +
											_Global.GenCreateDbTailColumn() + " s_msg_from TEXT , s_send_msg_to TEXT , " +
											"_id INTEGER PRIMARY KEY AUTOINCREMENT )";
		db.execSQL(SQL_CREATE_SERVICE_HEAD);


		// s_service_runno is stored as TEXT, so GetServiceTemp casts it to sort numerically.
		String SQL_CREATE_SERVICE_DETAIL = _Global.GenCreateDbCommonString( "service_detail" ,strTableType, strCommonTableName ) +
				"s_service_head_Code TEXT , s_service_runno TEXT , s_service_date TEXT , s_service_month TEXT ," +
				" s_service_detail_description TEXT , " + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
		db.execSQL(SQL_CREATE_SERVICE_DETAIL);


	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards all data instead of migrating it.
		db.execSQL("DROP TABLE IF EXISTS service_head");
		db.execSQL("DROP TABLE IF EXISTS service_detail");
		onCreate(db);

	}

	public void resetTables(){
		SQLiteDatabase db = this.getWritableDatabase();

		// Both deletes have no filter, so rows of every org are removed, not only the current one.
		db.delete("service_detail", null, null);
		db.delete("service_head", null, null);

		db.close();
	}

	public Cursor getHead(){

		// Polls once per second until no other call holds boolDbBusy, then sets it until the query
		// is done.
		while(boolDbBusy){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		boolDbBusy = true;

		SQLiteDatabase db = this.getReadableDatabase();
		// Newest heads come first, by document date and then time.
		Cursor c = db.query("service_head", null, "s_orgcode =? COLLATE NOCASE", new String[] {_Global.getOrgCode()}, null, null, "s_docdate DESC , s_doctime DESC");
		c.moveToFirst();

		db.close();

		boolDbBusy = false;

		return c;
	}


    public Cursor getHead(String headCode){

        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();
        // The same code can exist once per org, so the org filter narrows this to the current
        // org's head.
        Cursor c = db.query("service_head", null, "s_orgcode =? COLLATE NOCASE AND s_code_inumber =?", new String[] {_Global.getOrgCode() , headCode}, null, null, "s_docdate DESC , s_doctime DESC");
        c.moveToFirst();

        db.close();

        boolDbBusy = false;

        return c;
    }

    /**
     * Inserts the head when no row in the current org has this code, otherwise updates it. Returns
     * 0 without writing when the user email or org code is empty; otherwise returns the new row id
     * on insert or the number of rows changed on update.
     */
    long InsertServiceHead(String strHeadCode, ContentValues cv)
	{
		long result = 0;
		String usermail = _Global.getUserEmail();
		String orgcode = _Global.getOrgCode();
		if (usermail.isEmpty() || orgcode.isEmpty())
		{
			return result;
		}

		// Nothing resets this flag on the empty email or org path above, because that path returns
		// before setting it.
		boolDbBusy = true;

		SQLiteDatabase db = this.getWritableDatabase();

		String[] args = {orgcode, strHeadCode};
		// This lookup matches on org code and code, so a head with the same code under
		// another org is left alone and a new head is inserted.
		Cursor c = db.query("service_head", new String[]{"s_code_inumber"}, "s_orgcode =? COLLATE NOCASE AND s_code_inumber = ? ", args, null, null, null);

		// A count of zero selects insert below, and any other count selects update.
		int rowcount = c.getCount();

		cv.put("s_cuacc", usermail);
		cv.put("s_orgcode", orgcode);
		cv.put("s_company", _Global.getCompanyCode());
		cv.put("s_teamcode", _Global.getTeamCode());
		cv.put("s_ref_number", strHeadCode);

		// The head code is written to s_ref_number, s_code_inumber and Service_Code alike.
		cv.put("s_code_inumber", strHeadCode);
		cv.put("Service_Code", strHeadCode);

		//set cloud upload
		ContentValues cvUpload = PleaseUploadToCloud(cv);
		// The edit timestamp is added after PleaseUploadToCloud, so it is among the values
		// written.
		cvUpload.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));

		if (rowcount==0)
		{
			// A gid is generated only on insert, so an update keeps the row's existing gid.
			cvUpload.put("s_gid", genTableGID(cvUpload));
			result = db.insert("service_head", null, cvUpload);
		}
		else
		{
			result =  db.update("service_head", cvUpload, "s_orgcode =? COLLATE NOCASE AND s_code_inumber = ? ", args);
		}


		db.close();
		c.close();

        // Runs after the database is closed and before boolDbBusy is cleared.
        AfterSaveTransaction();

		boolDbBusy = false;
		return result;
	}

	int AddItemsInDb(String TransCode , ContentValues cV) {

		SQLiteDatabase db = this.getWritableDatabase();

		cV.put("s_orgcode" , _Global.getOrgCode());
		cV.put("s_company" , _Global.getCompanyCode());
		cV.put("s_cuacc" , _Global.getUserEmail());
		cV.put("s_code_inumber" , TransCode);

		//set cloud upload
		ContentValues cvUpload = PleaseUploadToCloud(cV);

		// SQLiteDatabase.insert returns -1 on failure, otherwise the new row id narrowed to int.
		// Unlike the head methods, this does not touch boolDbBusy.
		int result = (int) db.insert("service_detail", null, cvUpload);

		db.close();
		return result;
	}


	public Cursor GetServiceTemp(String TransCode) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("service_detail", null, "s_orgcode =? COLLATE NOCASE AND s_code_inumber =?",
				new String[]{_Global.getOrgCode() , TransCode}, null, null, "CAST(s_service_runno AS INTEGER) ASC", null);

		if (c.getCount() > 0)
			c.moveToFirst();

		db.close();

		return c;

	}

	/**
	 * Returns true when the current org has no detail rows for TransCode, and false when at least
	 * one exists.
	 */
	public boolean CheckDuplicate(String TransCode) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("service_detail", null, "s_orgcode =? COLLATE NOCASE AND s_code_inumber =?",
				new String[]{_Global.getOrgCode() , TransCode}, null, null, null, null);

		if (c.getCount() > 0) {

			db.close();
			c.close();
			return false;

		}else{

			db.close();
			c.close();
			return true;
		}

	}

	public Cursor GetServiceTemp2() {

		try{

			SQLiteDatabase db = this.getReadableDatabase();
			// No org filter is applied here, so detail rows of every org are returned; an
			// SQLException yields null.
			Cursor c = db.query("service_detail", null, null, null, null, null, null, null);

			if (c.getCount() > 0)
				c.moveToFirst();

			db.close();

			return c;
		}catch (SQLException e){
			return null;
		}


	}

	public void deleteServiceItem(String TransCode)	{

		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every detail row of the transaction in the current org.
		db.delete("service_detail", "s_orgcode =? COLLATE NOCASE AND s_code_inumber =?", new String[]{_Global.getOrgCode() , TransCode});
		db.close();

	}


	public void deleteServiceHead(String TransCode)	{

		SQLiteDatabase db = this.getWritableDatabase();
		// Head rows and detail rows are deleted separately, so this leaves the transaction's
		// details in place.
		db.delete("service_head", "s_orgcode =? COLLATE NOCASE AND s_code_inumber =?", new String[]{_Global.getOrgCode() , TransCode});
		db.close();

	}


}
