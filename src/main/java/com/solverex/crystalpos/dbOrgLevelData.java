/*
 * Stores expense records in a SQLite table named expenses and fills it from JSON passed in a
 * Bundle. MyServiceSaveToDb parses the JSON and turns each record into ContentValues tagged with
 * the caller's source as s_prod_type_expenses. It hands each record to insertFromCloud, which
 * trims it to the table's columns and updates or inserts it by barcode and source. The remaining
 * methods read, count, add or delete rows, and some of them are limited to the current
 * organisation code from _Global.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbOrgLevelData extends dbKlass {
	
	Context ctx;
	private final String TB_BACKUP1="tb_backup1";
	private final String TB_BACKUP2="tb_backup2";

	private static final String DATABASE_NAME = "crytalorglevel";
	private static final int DATABASE_VERSION =4;
	
	 public dbOrgLevelData(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		ctx = context;
		strTableName="expenses";
		strFK ="";
		strItemList = new String[]{};
		strCommonTableName = "csg_org_level";
		strTableType ="db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE expenses(s_prod_type_expenses TEXT , s_barcode TEXT , s_expenses_name TEXT , s_gid TEXT , s_orgcode TEXT , s_company TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )");	
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,"expenses") + 
				getAllColumnExpenses());
		
		Cursor cur = db.query("expenses", null, null, null, null, null, null);	
		if (cur.moveToFirst()) {
			do {
				ContentValues cv = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cur, cv);
				cv = cutColumn(cv);
				db.insert(TB_BACKUP1, null, cv);
			} while (cur.moveToNext());
		}
		cur.close();
		
		db.execSQL("DROP TABLE IF EXISTS expenses");
		onCreate(db);
		
	}
	
	public void resetTables() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("expenses", null, null);
		db.close();
	}
	
	public Cursor getExpenses(){
		// Matches the current org code ignoring case; the caller must close the returned cursor.
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("expenses", null, 
				"s_orgcode =? COLLATE NOCASE ",
				new String[]{_Global.getOrgCode()}, 
				null, null, null );
		return cursor;
	}
	
	public int deleteAllItem(){
		SQLiteDatabase db = getWritableDatabase();
		// Deletes only the current organisation's rows and returns how many were removed.
		int resp = db.delete("expenses", 
				"s_orgcode =? COLLATE NOCASE ",
				new String[]{_Global.getOrgCode()});
		return resp;
	}
	
	protected int MyServiceSaveToDb(Bundle inputBundle,String strSrc){
		// Reads the raw JSON from _plain_app_upload_field and the array's property name from
		// s_common_tabname. A missing name shows a toast and returns 0, and an empty name does
		// nothing.
		String strJsonResponse = inputBundle.getString("_plain_app_upload_field");
		String strJsonList = inputBundle.getString("s_common_tabname");
		// Each upsert overwrites this, so the method returns the result of the last
		// insertFromCloud call, or 0 if none ran.
		int iRecInsert = 0;
		if(strJsonList==null) {
			_Global.setStrToastMsg("dbKlass   No COMMON TABLE NAME. ");
			return iRecInsert;
		}
		Log.d("table download", strJsonList);
		ArrayList<String> dataLog = new ArrayList<String>();
		if(!strJsonList.isEmpty()) {
			try {
				JSONObject jObject = new JSONObject(strJsonResponse);
				Log.d("table download", strJsonResponse);
				Object valueJson = jObject.get(strJsonList);
				String strJsonArray =valueJson.toString(); 
				if(isNullString(strJsonArray)||strJsonArray.isEmpty()){
					_Global.setStrToastMsg("dbKlass  No "+strJsonList+"'s data in JSON PlainData");
				}else {
					JSONArray arr = new JSONArray(strJsonArray);
					if(arr.length()>0) {
						Log.d("table download count:", String.valueOf(arr.length()));
						// Only "expenses" has a key column; for any other name strKey is empty and
						// no record is saved.
						String strKey = getKeyByTable(strJsonList);
						for(int iCountFrom =0; iCountFrom<arr.length();iCountFrom++) {
							ContentValues vv = new ContentValues();
							// each entry wraps the record object under its own key
							JSONObject oJObj2 = arr.getJSONObject(iCountFrom);
							Iterator<String> iterator = oJObj2.keys();
							while(iterator.hasNext()){
								String key = iterator.next();

								// Example: [{"row":{"s_barcode":"A1"}}] gives one record keyed by
								// s_barcode "A1".
								JSONObject oJObj = new JSONObject(oJObj2.get(key).toString());
								if (!strKey.isEmpty()) {
									CsgProviderHelper ccc = new CsgProviderHelper();
									vv = ccc.toContentValues(oJObj);
									vv.put("s_prod_type_expenses",strSrc);
									iRecInsert = (int)insertFromCloud(strJsonList, strKey,vv.getAsString(strKey), vv);
								}
							}
						}
					}
				}
			}catch (JSONException e) {
				e.printStackTrace();
				// fall back to a plain array stored under "expenses"
				try {
					JSONObject jObject = new JSONObject(strJsonResponse);
					Log.d("table download", strJsonResponse);
					Object valueJson = jObject.get("expenses");
					String strJsonArray =valueJson.toString();
					if(isNullString(strJsonArray)||strJsonArray.isEmpty()){
						_Global.setStrToastMsg("dbKlass  No "+"expenses"+"'s data in JSON PlainData");
					}else {
						JSONArray arr = new JSONArray(strJsonArray);
						if(arr.length()>0) {
							Log.d("table download count:", String.valueOf(arr.length()));
							String strKey = getKeyByTable("expenses");
							for(int iCountFrom =0; iCountFrom<arr.length();iCountFrom++) {
								ContentValues vv = new ContentValues();
								try {
									JSONObject oJObj = arr.getJSONObject(iCountFrom);
									CsgProviderHelper ccc = new CsgProviderHelper();
									vv = ccc.toContentValues(oJObj);
									vv.put("s_prod_type_expenses",strSrc);
									iRecInsert = (int)insertFromCloud("expenses", strKey,vv.getAsString(strKey), vv);
								}catch (JSONException ex){

								}
							}
						}
					}
				}catch (JSONException ex){

				}
			}
		}
		
		return iRecInsert;
	}
	
	/**
	 * strColumnID is written into the SQL text, while the ID and source are bound as arguments.
	 */
	public long insertFromCloud(String table_name,String strColumnID, String strID, ContentValues cv2) {
		SQLiteDatabase db = this.getWritableDatabase();

		// keep only the values whose columns exist in the table
		List<String> lstColumn = GetColumnsName(db,table_name);
		ContentValues cvNew = new ContentValues();
		if(lstColumn!=null) {
			// Example: columns [s_barcode, s_expenses_name] and cv2 {s_barcode: "A1", price: "5"}
			// leave {s_barcode: "A1"}; a null column list leaves cv2 as it is.
			for (String abc:lstColumn) {
				if ( cv2.getAsString(abc)!=null) {
					cvNew.put(abc, cv2.getAsString(abc));
				}
				cv2.remove(abc);
			}
			cv2 = cvNew;
		}

		CsgProviderHelper uuu  = new CsgProviderHelper();
		cv2 = uuu.removeNull(cv2);
		String strWhere = strColumnID + " = ? "
				+" AND "+"s_prod_type_expenses" +" = ?";
		String[] strWhereArgs = new String[]{strID,cv2.getAsString("s_prod_type_expenses")};

		long lngResult = 0;

		try {
			
			ContentValues cv3 = FilterData(cv2);
			Cursor c = db.query(table_name, null, 
								strWhere,  
								strWhereArgs, null, null, null);
			
			// Insert returns the new row id and update returns the count of changed rows; a -1
			// from a failed insert becomes 1. An exception is logged and leaves the result at 0 if
			// nothing was written.
			if(c.getCount()==0 ){
				lngResult = db.insert(table_name, null, cv3);
				
			}else{
				lngResult = db.update(table_name, cv3, 
									strWhere, strWhereArgs);
				
			}
			
			if(lngResult < 0) {
				lngResult = 1;
			}
			c.close();
		} catch ( Exception e) {
			Log.e("table download", "insertFromCloud failed for " + table_name, e);
		}  

		db.close();
		
		return lngResult;
	}
	
	private String getKeyByTable(String strTable) {
		switch (strTable) {
			case "expenses":
				return "s_barcode";
		}
		return "";
	}

	public Cursor GetExpensesTemp(String strProdType) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cur = db.query("expenses", null, 
							"s_prod_type_expenses" +" =?", 
							new String[] { strProdType }, null,
							null, "s_barcode"+" ASC", null);
			// Gives the rows of one source ordered by barcode, already on the first row when any
			// exist; the caller closes the cursor.
			if (cur.getCount() > 0) cur.moveToFirst();

		return cur;
	}
	
	public int CheckExpensesType(String strProdType){
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cur = db.query("expenses", null, 
							"s_prod_type_expenses" +" =?", 
							new String[] { strProdType }, null,
							null, null, null);
			int iCount = cur.getCount();
			cur.close();
			db.close();
		return iCount;
	}
	
	public int saveExpensesTemp(ContentValues cv){
		SQLiteDatabase db = this.getWritableDatabase();
		// Changes the caller's ContentValues by adding the org and company codes; returns the new
		// row id as an int, or -1 if the insert fails.
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_company", _Global.getCompanyCode());
		int iResp = (int)db.insert("expenses", null, cv);
		db.close();
		return iResp;
	}
	private String getAllColumnExpenses() {
		// The backup schema has only three data columns plus _id; the statement prefix comes from
		// _Global.GenCreateDbCommonString.
		return "s_prod_type_expenses"+" TEXT , "
				+ "s_barcode"+" TEXT , "
				+ "s_expenses_name"+" TEXT , "
				+ "_id" +" INTEGER PRIMARY KEY AUTOINCREMENT )";
	}
	
}
