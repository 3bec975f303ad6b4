/*
 * Stores service appointments in a local SQLite table named local_appointment and reads them back,
 * partly scoped by the user account and org code that _Global supplies. InsertAppointment adds
 * org, company, team, skip and sync fields to the caller's values before inserting. updateSkip
 * marks a dated appointment as skipped ("1") and inserts a copy dated newDate with skip "0".
 * InsertAsset upserts into local_asset in dbAsset's database, and SavePosFromCloud upserts by
 * s_gid while holding the inherited boolDbBusy flag. Every query method returns its cursor already
 * moved to the first row.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.widget.Toast;

import java.util.HashMap;

public class dbAppointmentTemp extends dbKlass {
	
	private static final String DATABASE_NAME = "crytalpos_" + "appointment_temp";
	/**
	 * Raising this version makes the open helper call onUpgrade, which drops local_appointment and
	 * loses every stored appointment.
	 */
	private static final int DATABASE_VERSION = 22;



	/**
	 * Used for the Toast messages and to open dbAsset's database in InsertAsset.
	 */
	Context ctx;
	
	public static final String SEARCH_BY_BARCODE = "Barcode";
	

	
	public dbAppointmentTemp(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.ctx = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The appointment columns sit between the generated common head and the generated tail
		// columns, so the statement still ends with the autoincrement _id key and the closing
		// parenthesis.
		db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName)
				+ "s_service_asset_sn TEXT , s_service_contrator_email TEXT , s_service_partner_name TEXT , "
				+ "s_service_partner_organize TEXT , s_service_product_barcode TEXT , s_service_product_name TEXT , s_service_number TEXT , s_service_name TEXT , "
				+ "s_service_date TEXT , s_service_detail TEXT , s_service_skip TEXT , "
				+ _Global.GenCreateDbTailColumn()
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The table is rebuilt empty rather than migrated, so rows from the old version are not
        // kept.
        db.execSQL("DROP TABLE IF EXISTS " + "local_appointment");
        onCreate(db);
	}

	/**
	 * Finds appointments for one asset serial number, limited to the current account and org; when
	 * nothing matches, moveToFirst leaves the cursor with no current row.
	 */
	public Cursor getAppointmentView(String s_service_asset_sn) {
		
		SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.query("local_appointment", null,   "s_service_asset_sn" + " =? "
	            + " AND " + "s_cuacc" + " =? "
	            + " AND " + "s_orgcode" + " =? ", new String[]{s_service_asset_sn
	    		, _Global.getUserEmail()
	    		, _Global.getOrgCode()}, null, null, null, null);
	    cursor.moveToFirst();
	    
        db.close();
        
		return cursor;
		
	}

	/**
	 * The caller's ContentValues is filled in place; s_cuacc is not added here, so the caller must
	 * supply it or the row will not be found by the account-filtered reads.
	 */
	public void InsertAppointment(String serviceNum, ContentValues values) {

		SQLiteDatabase writeDB = this.getWritableDatabase();
		
		HashMap h = new HashMap();
			
		h.put("_id", "_id");
		h.put("s_service_asset_sn", "s_service_asset_sn");
		h.put("s_service_asset_owner", "s_service_asset_owner");
		h.put("s_service_number", "s_service_number");
		h.put("s_service_name", "s_service_name");
		h.put("s_service_date", "s_service_date");
		h.put("s_service_detail", "s_service_detail");
		h.put("s_cuacc", "s_cuacc");
		h.put("s_orgcode", "s_orgcode");
		
		SQLiteQueryBuilder qBEmail = new SQLiteQueryBuilder();		
		qBEmail.setTables("local_appointment");
		qBEmail.setProjectionMap(h);
		
		qBEmail.appendWhere(
				  "s_service_number = ?"
				+ " AND " + "s_cuacc = ?"
				+ " AND " + "s_orgcode = ?");


		Cursor c = qBEmail.query(writeDB, null, null, new String[] { String.valueOf(serviceNum),
				String.valueOf(_Global.getUserEmail()), String.valueOf(_Global.getOrgCode()) },
				null, null, "_id", null);
		

		c.getCount();
		c.moveToFirst();

		// The org, company and team come from the current _Global session, so the row is tied to
		// whoever is signed in when it is saved.
		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_company", _Global.getCompanyCode());
		values.put("s_teamcode", _Global.getTeamCode());
		// A new appointment starts unskipped; updateSkip later sets "1" on it when it is moved to
		// another date.
		values.put("s_service_skip", "0");
	
		// The service number fills three columns, so with serviceNum "S-1" the reference number,
		// code number and service number all read "S-1".
		values.put("s_ref_number", serviceNum);
		values.put("s_code_inumber", serviceNum);

		values.put("s_service_number", serviceNum);
		
		// Status "20" with mark "C" is the same pair that dbApprove's HK_GenJDataAndComplete
		// selects as rows waiting to be packed for upload.
		values.put("send_status", "20");
		values.put("mark", "C");


		// One generated id serves as both s_gid and s_source_gid, while s_dest_gid comes from a
		// separate getGID call.
		String s_gid = _Global.getGID("db");
		values.put("s_gid", s_gid);
		values.put("s_dest_gid", _Global.getGID("db"));
		values.put("s_source_gid", s_gid);
		
		String _current_date;
		_current_date = _Global.CurrentDbDate(0, 0, 0);

		values.put("s_save_timestamp_upd_edit", _current_date);				
			
		// The insert, the Toast and AfterSaveTransaction all run before the writable database is
		// closed.
		writeDB.insert("local_appointment", null, values);
		Toast.makeText(ctx, R.string.save_done, Toast.LENGTH_LONG).show();
		
		AfterSaveTransaction();
		
		writeDB.close();
	}

	
	/**
	 * Needs at least one row matching the service number, current date, account and org, because
	 * the _id of the first match (lowest _id) is read directly. For example, S-1 on date d1 moved
	 * to d2 leaves the d1 row with skip "1" and adds an S-1 row for d2 with skip "0".
	 */
	public void updateSkip(String serviceNum, String newDate, String current_date) {

		SQLiteDatabase writeDB = this.getWritableDatabase();
		
		HashMap h = new HashMap();
			
		h.put("_id", "_id");
		h.put("s_service_asset_sn", "s_service_asset_sn");
		h.put("s_service_asset_owner", "s_service_asset_owner");
		h.put("s_service_number", "s_service_number");
		h.put("s_service_name", "s_service_name");
		h.put("s_service_date", "s_service_date");
		h.put("s_service_detail", "s_service_detail");
		h.put("s_cuacc", "s_cuacc");
		h.put("s_orgcode", "s_orgcode");
		
		SQLiteQueryBuilder qBEmail = new SQLiteQueryBuilder();		
		qBEmail.setTables("local_appointment");
		qBEmail.setProjectionMap(h);
		
		qBEmail.appendWhere(
				  "s_service_number = ?"
				+ " AND " + "s_service_date = ?"
				+ " AND " + "s_cuacc = ?"
				+ " AND " + "s_orgcode = ?");


		// The projection is null, so the builder returns exactly the columns named in the
		// projection map, and only those columns are carried into the copy below.
		Cursor c = qBEmail.query(writeDB, null, null, new String[] { String.valueOf(serviceNum),
				String.valueOf(current_date), String.valueOf(_Global.getUserEmail()),
				String.valueOf(_Global.getOrgCode()) }, null, null, "_id", null);
		

		c.getCount();
		c.moveToFirst();
		
			
			ContentValues values = new ContentValues(); 
			values.put("s_cuacc", _Global.getUserEmail());
			values.put("s_orgcode", _Global.getOrgCode());
			values.put("s_company", _Global.getCompanyCode());
			values.put("s_teamcode", _Global.getTeamCode());
			values.put("s_service_skip", "1");
		
			writeDB.update("local_appointment", values, "_id=?", 
					new String[] { Integer.toString(
					c.getInt(c.getColumnIndex("_id"))) });
			
			Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();
			
			
			ContentValues vals = new ContentValues(); 

			// Using DatabaseUtils to transfer value
			DatabaseUtils.cursorRowToContentValues(c, vals);

			// Dropping _id lets the insert take a new autoincrement key instead of colliding with
			// the original row's key.
			vals.remove("_id");
			
			vals.put("s_service_skip", "0");
			
			vals.put("s_service_date", newDate);
			
			writeDB.insert("local_appointment", null, vals);
			Toast.makeText(ctx, R.string.save_done, Toast.LENGTH_LONG).show();

			AfterSaveTransaction();
		
		writeDB.close();
	}
	
	/**
	 * Upserts an asset keyed by serial number, account and org; the caller's values are written
	 * unchanged, and if several rows match, only the first by _id is updated.
	 */
	public void InsertAsset(String s_asset_sn, ContentValues values) {

		// local_asset is made by dbAsset in its own database, not in this one.
		SQLiteDatabase writeDB = new dbAsset(ctx).getWritableDatabase();
		
		HashMap h = new HashMap();
			
		h.put("_id", "_id");
		h.put("s_asset_sn", "s_asset_sn");
		h.put("s_cuacc", "s_cuacc");
		h.put("s_orgcode", "s_orgcode");
		
		
		SQLiteQueryBuilder qB = new SQLiteQueryBuilder();		
		qB.setTables("local_asset");
		qB.setProjectionMap(h);
		
		qB.appendWhere("s_asset_sn = ?"
				+ " AND s_cuacc = ?"
				+ " AND s_orgcode = ?");

		Cursor c = qB.query(writeDB, null, null, new String[] { String.valueOf(s_asset_sn),
				String.valueOf(_Global.getUserEmail()), String.valueOf(_Global.getOrgCode()) },
				null, null, "_id", null);
		
		int iRowCount = c.getCount();
		
		c.moveToFirst();
		
		// getCount is never negative, so exactly one of the two branches runs.
		if (iRowCount >= 1) { // update
			
			writeDB.update("local_asset", values, "_id=?", 
					new String[] { Integer.toString(
					c.getInt(c.getColumnIndex("_id"))) });
			
			Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();
			
		} 
		
		else if (iRowCount == 0) { // insert
			writeDB.insert("local_asset", null, values);
			Toast.makeText(ctx, R.string.save_done, Toast.LENGTH_LONG).show();
		}
		
		writeDB.close();
		
	}
	
	
	/**
	 * Returns every appointment for every account and org, in no stated order.
	 */
	public Cursor getAppointments() {

		SQLiteDatabase db = this.getWritableDatabase();
        String sql_str = "SELECT * FROM " + "local_appointment";
        Cursor cursor = db.rawQuery(sql_str, null);
		cursor.moveToFirst();
		return cursor;
	}

	
	/**
	 * Filters by account and the exact date text only, with no org filter, so current_date must
	 * use the same format as the stored s_service_date.
	 */
	public Cursor getAppointments(String current_date) {

		SQLiteDatabase db = this.getWritableDatabase();
        String sql_str = "SELECT * FROM " + "local_appointment"
                        + " WHERE s_cuacc = ?" 
                        +" AND s_service_date = ?"
        				+" ORDER BY " + "s_service_date" + " DESC";
        Cursor cursor = db.rawQuery(sql_str, new String[] { String.valueOf(_Global.getUserEmail()),
        		String.valueOf(current_date) });
		cursor.moveToFirst();
		return cursor;
	}


	/**
	 * Like the dated getAppointments but also limited to the current org.
	 */
	public Cursor getNotification(String current_date) {

		SQLiteDatabase db = this.getWritableDatabase();
        String sql_str = "SELECT * FROM " + "local_appointment"
                        + " WHERE s_cuacc = ?"
        				+" AND s_orgcode = ?"
                        +" AND s_service_date = ?";
        Cursor cursor = db.rawQuery(sql_str, new String[] { String.valueOf(_Global.getUserEmail()),
        		String.valueOf(_Global.getOrgCode()), String.valueOf(current_date) });
		cursor.moveToFirst();
		return cursor;
	}
	
	

	// SYNC-cloud-&-device =====================================================
    private int SavePosFromCloud(String sGID, ContentValues contentValues) {

		// Returns 0 without opening the database when either the account or the org code is empty.
		String sCUACC, sOrgCode;
	    sCUACC = _Global.getUserEmail();
	    sOrgCode = _Global.getOrgCode();

		if (sCUACC.isEmpty() || sOrgCode.isEmpty())
			return 0;
		
		// The same flag that HK_GenJDataAndComplete tests, so that method skips its work while
		// this save holds the database.
		boolDbBusy = true;
		SQLiteDatabase writableDatabase = this.getWritableDatabase();

		HashMap hashMap = new HashMap();

		hashMap.put("s_gid", "s_gid");
		hashMap.put("_id", "_id");

		SQLiteQueryBuilder sb = new SQLiteQueryBuilder();
		sb.setTables("local_appointment");
		sb.setProjectionMap(hashMap);

		sb.appendWhere("s_gid = ?");

		// The match is on s_gid alone, not limited by account or org.
		Cursor cursor = sb.query(writableDatabase, null, null, new String[] { String.valueOf(sGID) },
				null, null, null, null);

		// The result is the number of updated rows (1) on update, the new row id on insert (-1 if
		// the insert fails), and 0 when two or more rows share the gid, since neither branch runs
		// then.
		int iReturn = 0;
		int iRowCount = cursor.getCount();

		if (iRowCount == 1) { // update ในกรณีฟิคว่ามีข้อมูลอยู่ 1 เรคคอร์ด

			cursor.moveToFirst();
			iReturn = writableDatabase.update("local_appointment", contentValues, "_id=?",
					new String[] { Integer.toString(cursor.getInt(cursor.getColumnIndex("_id"))) });
			
		} else if (iRowCount == 0) { // insert

			iReturn = (int) writableDatabase.insert("local_appointment", null, contentValues);
			
		}

		writableDatabase.close();
		cursor.close();

		boolDbBusy = false;

		return iReturn;

	} // END: private int SavePosFromCloud(String sGID, ContentValues contentValues) {

	
	 
	
}
