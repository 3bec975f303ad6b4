/*
 * Keeps project records in a local SQLite table named project and offers lookups by code, barcode,
 * name and org code, most of them limited to the current org code from _Global. The write methods
 * count matching rows first. More than one match is deleted and replaced by one insert, a single
 * match is updated by _id, and no match is inserted with a new s_gid. genBoonFromDefault seeds
 * default projects through InsertDefault. Schema upgrades copy rows into tb_backup1, drop and
 * recreate the table, then copy the rows back.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class dbProject extends dbKlass {

	Context ctx;
	/**
	 * Version number of the database.
	 */
	private static final int    DATABASE_VERSION = 3;

	/**
	 * Scratch table that holds rows across a schema upgrade: onUpgrade fills it, and onCreate
	 * copies it back into the main table and drops it.
	 */
	private final String TB_BACKUP1 = "tb_backup1";

	private static final String DATABASE_NAME = "cloudOrgProject";

	/**
	 * Value of strBy that makes getProdDetail match on s_project_barcode. The comparison ignores
	 * case, and any other value matches on s_project_code instead.
	 */
	static final String SEARCH_BY_BARCODE = "Barcode";

	/**
	 * Puts the delimiter only between items, so ["a","b","c"] with "," gives "a,b,c". An empty
	 * list gives an empty string.
	 */
	public static String join(List<String> list, String delimitor) {

	    StringBuilder sb = new StringBuilder();
	    int loopCount = list.size();
	    for (int i=0; i<loopCount; i++){
	        if (i != 0) sb.append(delimitor);
	        sb.append(list.get(i));
	    }

	    return sb.toString();
	}

	/**
	 * Passes the table and database names up to dbKlass and sets the table metadata that onCreate
	 * and onUpgrade read, plus the seed lists that genBoonFromDefault uses.
	 */
	public dbProject(Context context) {
	    super("project", null, null, context, DATABASE_NAME, DATABASE_VERSION);
	    ctx = context;
		strTableName 		= "project";
		strFK 				= "s_project_code";
		strItemList = new String[]{};
		strCommonTableName = "project";
		strTableType = "db";

	    // Org codes that receive the default projects when the package is not the watthai one.
	    lvWat = new String[] {"@watforrest", "@watsine"} ;

		//Prod name
		lvProName = new String[] {"ภัตตาหาร", "ยานพาหนะ", "ยารักษาโรค", "บูรณะวัด", "ค่าน้ำ" , "ค่าไฟ"} ;
		// Drawables paired by index with lvProName. Any name past the end of this array gets an
		// empty image.
		lvProImg = new int[] {R.drawable.merit, R.drawable.pup, R.drawable.med, R.drawable.temple, R.drawable.water, R.drawable.light} ;
	}

	/**
	 * Column part of CREATE TABLE. It is appended to the prefix from GenCreateDbCommonString and
	 * supplies the closing parenthesis, so _id must stay the last column.
	 */
	private String getAllColumn() {
		return strFK + " TEXT , "
				+ "s_project_barcode TEXT , "
				+ "s_project_name TEXT , "
				+ "s_project_orgcode TEXT , "
				+ _Global.GenCreateDbTailColumn()
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT" + " )";
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// Creates the table, then copies back any rows an upgrade left in tb_backup1, passing each
		// one through removeColNotUse. On a fresh install the backup table is absent, so only the
		// create and the drop run.
		db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName)
				+ getAllColumn());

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

		// Runs whether or not rows were restored, so only the project table remains afterwards.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
	}

	/**
	 * Moves every row into tb_backup1, drops the project table and calls onCreate to rebuild it
	 * and restore the rows. The backup must be filled before the drop, or the data is lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Clears any leftover backup first so old rows are not restored twice.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

		// The backup gets the new column layout, so onCreate can copy its rows straight back.
		db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumn());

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

	Cursor getProductItem()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// Sorted by name and already positioned on the first row. With no rows, moveToFirst
		// returns false and there is nothing to read, so callers should check the count.
		String selectQuery = "SELECT * FROM " + "project" + " WHERE s_orgcode = ? ORDER BY " + "s_project_name ASC" ;
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(_Global.getOrgCode()) });

		cursor.getCount();
		cursor.moveToFirst();
		db.close();
		return cursor;
	}

	Cursor getProductItem( String strOrgCode)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// Filters on s_project_orgcode, the org the project belongs to, rather than s_orgcode.
		// This finds seed rows that InsertDefault wrote for another wat.
		String selectQuery = "SELECT * FROM " + "project" + " WHERE s_project_orgcode = ? ORDER BY " + "s_project_name ASC" ;
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(strOrgCode) });

		cursor.getCount();
		cursor.moveToFirst();
		db.close();
		return cursor;
	}

	Cursor SearchProduct(String strName)
	{
		SQLiteDatabase db = this.getReadableDatabase();


		// The pattern has only a leading %, so it matches barcodes ending with strName: "123"
		// matches "00123" but not "12345".
		String selectQuery = "SELECT  * FROM " + "project" + " WHERE s_project_barcode LIKE ?";

		Cursor cursor = db.rawQuery(selectQuery, new String[] { "%" + strName });
		cursor.moveToFirst();
		db.close();
		return cursor;
	}
	//search using barcode
	Cursor getProduct(String strCode)
	{
		SQLiteDatabase db = this.getReadableDatabase();


		String[] column = null;
		// Exact barcode match within the current org, with no wildcard as in SearchProduct.
		String selection = "s_project_barcode =? And s_orgcode =? ";
		String[] selectionArgs = {strCode, _Global.getOrgCode()};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = db.query("project", column, selection, selectionArgs, groupBy, having, orderBy);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}

	int InsertProd(ContentValues cv)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		int iResult;

		// Copies the caller's values. The org, user, company and team columns always come from
		// _Global and override any that the caller set.
		ContentValues cv_pure = new ContentValues(cv);
		cv_pure.put("s_cuacc", _Global.getUserEmail());
		cv_pure.put("s_orgcode", _Global.getOrgCode());
		cv_pure.put("s_company", _Global.getCompanyCode());
		cv_pure.put("s_jdata_version", "1.0.0");

		cv_pure.put("s_teamcode", _Global.getTeamCode());

		ContentValues values = PleaseUploadToCloud(cv_pure);

		// s_gid is generated from the prepared values. The insert result, cast to int, is the new
		// row id, or -1 on failure.
		String iDocNum_Rec = genTableGID(values);			//build the doc_number here
		values.put("s_gid", iDocNum_Rec);

		String currdata = _Global.CurrentDbDate(0,0,0);
		values.put("s_save_timestamp_upd_edit", currdata);		//save Updated_Edit timestamp for record of user edit

		iResult = (int) db.insert("project", null, values);	// key/value -> keys = column names/ values = column values

		db.close();
		return iResult;
	}
	
	Cursor getProdDetail(String strValue, String strBy)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		SQLiteQueryBuilder SQLquery = new SQLiteQueryBuilder();

		SQLquery.setTables("project");
		// Both branches use two placeholders, so whereArgs is always the value followed by the org
		// code.
		if (strBy.equalsIgnoreCase(SEARCH_BY_BARCODE))
			SQLquery.appendWhere("s_project_barcode = ?" + " AND s_orgcode = ?");
		else
			SQLquery.appendWhere("s_project_code = ?" + " AND s_orgcode = ?");

		String[] whereArgs = { String.valueOf(strValue), String.valueOf(_Global.getOrgCode()) };
		Cursor cursor = SQLquery.query(db, null, null, whereArgs, null, null, null);
		// Returns null rather than an empty cursor when nothing matches, so callers must
		// null-check.
		if( cursor.getCount() == 0 ) {
			cursor.close();
			db.close();
			return null ;
		}

		cursor.moveToFirst();
		db.close();
		return cursor;
	}

	Cursor getProd ( String strFindCode, int iMode ) {

		SQLiteDatabase db = this.getWritableDatabase();

		String[] column = null;

        // strFK is s_project_code, so this finds a project by code within the current org. Like
        // getProdDetail, it returns null when nothing matches.
        String selection = strFK + "=? " + " AND s_orgcode=? ";
		String[] selectionArgs = {strFindCode, _Global.getOrgCode()};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = db.query("project", column, selection, selectionArgs, groupBy, having, orderBy);
		if( cursor.getCount() == 0 ) {
			cursor.close();
			db.close();
			return null ;
		}
		cursor.moveToFirst();
		db.close();
		return cursor;
	}

	void resetTables() {
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Deletes the rows of every org. The table itself stays.
		db.delete(strTableName, null, null);

		db.close();
	}
	
	/**
	 * Upserts one project with images. The first image becomes s_main_image, and the rest are
	 * merged into the s_file_attachments JSON, keeping attachments already stored on a single
	 * matching row.
	 */
	void AddProdWithImageList(String strBarcode, String strCode, String strName, String strShortname, String[] strpImageList ) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		int iId, iCount;

		String whereClause = "s_project_code =? AND s_orgcode =? " ;
		String[] whereArgs = { strCode, _Global.getOrgCode() };

        Cursor cursor = db.query("project", null, whereClause,  whereArgs,    null, null, null);
        iCount = cursor.getCount();

        ContentValues cv = new ContentValues();
        cv.put("s_project_barcode", strBarcode);
        cv.put("s_project_code", strCode);
        cv.put("s_project_name", strName);
		cv.put("s_project_orgcode", _Global.getOrgCode());

		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_company", _Global.getCompanyCode());
		// s_code_inumber mirrors the barcode.
		cv.put("s_code_inumber", strBarcode);

		cv.put("s_jdata_version", "1.0.0");

		String currdata = _Global.CurrentDbDate(0,0,0);
		cv.put("s_save_timestamp_upd_edit", currdata);		//save Updated_Edit timestamp for record of user edit

		//Remove duplicate, this row will be insert back later
		cursor.moveToFirst();
		// Duplicates are deleted before the attachment merge. With two or more matches the JSON
		// array therefore starts empty and the old attachments are not carried over.
		if (iCount > 1)
		{
			db.delete("project", whereClause, whereArgs);
			iCount = 0;		//make it look like no record
		}

		if (strpImageList != null) {
			String s_file_attachments;
			JSONArray jArray;
			CsgProviderHelper helper = new CsgProviderHelper();
			DecimalFormat df = new DecimalFormat("*0###0");
			if (iCount == 1) {
				// Only a single existing row has attachments to merge. For zero matches, or after
				// duplicates were removed, a new array is built.
				s_file_attachments = cursor.getString(cursor.getColumnIndex("s_file_attachments"));
				if (s_file_attachments != null && !s_file_attachments.isEmpty()) {
					//build jArray from existing data
					jArray = helper.genAttachments( s_file_attachments);
				}
				else
				{
					//column is empty
					jArray = null;
				}
			}
			else
			{
				//create a new one
				jArray = null;
			}

			//if I can't use an old one... create a new one
			if (jArray == null)
				jArray = new JSONArray();

			//Now update back
			cv.put("s_main_image", strpImageList[0]);		//main image saved here

			// Index 0 is the main image, so strpImageList[1] gets the name built from
			// df.format(0). A null or empty entry removes that slot's attachment, which lets a
			// caller clear one image by position.
			for ( int ii = 1; ii < strpImageList.length; ++ii )
			{
				String id = df.format(ii-1);
				String name = "s_Prod_Image" + id;
				if (strpImageList[ii] != null && !strpImageList[ii].isEmpty())
				{
					helper.addToAttachments(name, "dbImage", strpImageList[ii], jArray);
				} else
				{
					helper.removeFromAttachments(name, "dbImage", jArray);
				}
			}

			// The merged array is written back as JSON text and replaces the stored column.
			cv.put("s_file_attachments", jArray.toString());
		}

		//Remove duplicate, this row will be insert back later
		cursor.moveToFirst();
		if (iCount > 1)
		{
			db.delete("project", whereClause, whereArgs);
			iCount = 0;		//make it look like no record
		}

		// Updating by _id keeps the existing s_gid. Only a newly inserted row gets a generated
		// one.
		if(iCount == 1)
		{
			cursor.moveToFirst();

			iId = cursor.getInt(cursor.getColumnIndex("_id"));
			String[] strID = { Integer.toString(iId) };
			db.update("project", cv, "_id=?", strID);
		}
		else if(iCount == 0) {		//insert new project

			String DocId = genTableGID(cv);
			cv.put("s_gid", DocId);

			db.insert("project", null, cv);    // key/value -> keys = column names/ values = column values
		}
		db.close();
		cursor.close();
	}

	/**
	 * Same upsert as the array overload but without attachments. Only s_main_image is set, and
	 * s_file_attachments keeps its stored value on update.
	 */
	void AddProdWithImageList(String strBarcode, String strCode, String strName, String strShortname, String strMain_image, String strOtherImages) {

        SQLiteDatabase db = this.getWritableDatabase();
        int iId, iCount;

        String whereClause = "s_project_code =? AND s_orgcode =? " ;
        String[] whereArgs = { strCode, _Global.getOrgCode() };

        Cursor cursor = db.query("project", null, whereClause,  whereArgs,    null, null, null);
        iCount = cursor.getCount();

        ContentValues cv = new ContentValues();
        cv.put("s_project_barcode", strBarcode);
        cv.put("s_project_code", strCode);
        cv.put("s_project_name", strName);
        cv.put("s_project_orgcode", _Global.getOrgCode());

        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_code_inumber", strBarcode);

        cv.put("s_jdata_version", "1.0.0");

        String currdata = _Global.CurrentDbDate(0,0,0);
        cv.put("s_save_timestamp_upd_edit", currdata);		//save Updated_Edit timestamp for record of user edit

		//Remove duplicate, this row will be insert back later
        cursor.moveToFirst();
        if (iCount > 1)
        {
            db.delete("project", whereClause, whereArgs);
            iCount = 0;		//make it look like no record
        }

		//Now update back
		cv.put("s_main_image", strMain_image);		//main image saved here

        if(iCount == 1)
        {
            cursor.moveToFirst();

            iId = cursor.getInt(cursor.getColumnIndex("_id"));
            String[] strID = { Integer.toString(iId) };
            db.update("project", cv, "_id=?", strID);
        }
        else if(iCount == 0) {		//insert new project

			String DocId = genTableGID(cv);
			cv.put("s_gid", DocId);

            db.insert("project", null, cv);    // key/value -> keys = column names/ values = column values
        }
        db.close();
        cursor.close();
    }

	void DuplicateCode(String strCode)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		HashMap<String, String> columnMap = new HashMap<>();

		SQLiteQueryBuilder SQLquery = new SQLiteQueryBuilder();
		SQLquery.setTables("project");
		SQLquery.setProjectionMap(columnMap);
		SQLquery.appendWhere("s_project_barcode = ?" + " AND s_orgcode = ?");

		String[] whereArgs = { String.valueOf(strCode), String.valueOf(_Global.getOrgCode()) };
		Cursor cursor = SQLquery.query(db, null, null, whereArgs, null, null, "_id", null);
		cursor.getCount();

		db.close();
		cursor.close();
	}

	void DuplicateName(String strName)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		
		HashMap<String, String> columnMap = new HashMap<>();

		SQLiteQueryBuilder SQLquery = new SQLiteQueryBuilder();
		SQLquery.setTables("project");
		SQLquery.setProjectionMap(columnMap);
		SQLquery.appendWhere("s_project_name = ?" + " AND s_orgcode = ?");
		
		String[] whereArgs = { String.valueOf(strName), String.valueOf(_Global.getOrgCode()) };
		Cursor cursor = SQLquery.query(db, null, null, whereArgs, null, null, "_id", null);
		cursor.getCount();

		db.close();
		cursor.close();
	}
	
	/**
	 * Returns the cursor even when empty, positioned on the first row if there is one.
	 */
	Cursor getFromCode(String strCode) {
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT * FROM " + "project" + " WHERE s_project_code = ?" + " AND s_orgcode = ?" ;
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(strCode), String.valueOf(_Global.getOrgCode()) });
		cursor.moveToFirst();
		db.close();
		return cursor;
	}

	public boolean CheckCode(String strCode) {
		boolean bCodeIsUsed = false;

		String strFK = "s_project_code";

		SQLiteDatabase db = this.getReadableDatabase();
		String table = strTableName;
		String[] columns = null;
		// Both sides are lowercased, so the check ignores case: "AB1" counts as used when "ab1" is
		// stored in the same org.
		String selection = "lower(" + strFK + ") =? " + " AND s_orgcode =? ";
		String[] selectionArgs = { strCode.toLowerCase(), _Global.getOrgCode() };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = db.query(table, columns, selection ,selectionArgs, groupBy, having, orderBy);
		cursor.moveToFirst();
		db.close();

		if (cursor.getCount() > 0)
			bCodeIsUsed = true;
		cursor.close();

		return bCodeIsUsed;
	}

	////--- for BooN ---BEGIN--------------------------- ////
	String[] lvProName ;
	int[] lvProImg ;

	String[] lvWat;

	/**
	 * Seeds default projects. For each org code, every lvProName entry becomes a project whose
	 * code and barcode are its 1-based position, with its drawable as the main image. Two default
	 * wats and six names give 12 upserts, all on the caller's db.
	 */
	public void genBoonFromDefault(SQLiteDatabase db) {

		//every default wat, except for the watthai package which only uses the current org
		String[] orgcodes;
		// Any other package seeds every wat in lvWat. The watthai package seeds only the current
		// org.
		if (!_Global.getPackageName().equalsIgnoreCase("com.solverex.watthai"))
			orgcodes = lvWat;
		else
			orgcodes = new String[] { _Global.getOrgCode() };

		for (int ii = 0; ii < orgcodes.length; ++ii) {

			String strOrgcode = orgcodes[ii];

			String strName, strCode, strUnit;
			dbImage dbimg = new dbImage(ctx);
			int size = lvProName.length;
			int sizeImgs = lvProImg.length;
			for (int pp = 0; pp < size; pp++) {
				String strImg;
				if (pp < sizeImgs) {
					// Each drawable is re-encoded as JPEG at quality 100, then as Base64 with flag
					// 0, the default. The value returned by saveImageNoUpload becomes
					// s_main_image.
					Bitmap icon = BitmapFactory.decodeResource(ctx.getResources(), lvProImg[pp]);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					icon.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					byte[] byteArray = stream.toByteArray();

					strImg = dbimg.saveImageNoUpload(Base64.encodeToString(byteArray, 0)); //insert image to db
				} else
					strImg = "";

				// Codes are positions ("1" to "6"), so running the seed again finds the same
				// barcodes and updates rows instead of inserting new ones.
				strCode = String.valueOf(pp + 1);
				strName = lvProName[pp];
				strUnit = "unit";
				InsertDefault(strCode, strCode, strName, strUnit, strImg, strOrgcode, db);		//insert product here
			}
			dbimg.close();
		}
	}


	/**
	 * Upserts one seed project matched on barcode and s_project_orgcode, while s_orgcode still
	 * records the current org. When db is null it opens its own; otherwise it uses the caller's.
	 * It never closes the database.
	 */
	void InsertDefault(String strBarcode, String strCode, String strName, String strShortname, String strImage, String strOrgcode, SQLiteDatabase db) {

		int iId, iCount;
		if (db == null)
			db = this.getWritableDatabase();

		String whereClause = "s_project_barcode =? AND s_project_orgcode =? " ;
		String[] whereArgs = { strBarcode, strOrgcode };

		Cursor cursor = db.query("project", null, whereClause,  whereArgs,    null, null, null);
		iCount = cursor.getCount();

		ContentValues cv = new ContentValues();
		cv.put("s_project_barcode", strBarcode);
		cv.put("s_project_code", strCode);
		cv.put("s_project_name", strName);
		cv.put("s_project_orgcode", strOrgcode);

		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_company", _Global.getCompanyCode());
		cv.put("s_code_inumber", strBarcode);

		cv.put("s_jdata_version", "1.0.0");

		String currdata = _Global.CurrentDbDate(0,0,0);
		cv.put("s_save_timestamp_upd_edit", currdata);		//save Updated_Edit timestamp for record of user edit

		//Remove duplicate, this row will be insert back later
		cursor.moveToFirst();
		if (iCount > 1)
		{
			db.delete("project", whereClause, whereArgs);
			iCount = 0;		//make it look like no record
		}

		//Now update back
		cv.put("s_main_image", strImage);		//main image saved here

		// A single match is updated by _id and keeps its s_gid. Zero matches, including after
		// duplicates were removed, lead to an insert with a generated s_gid.
		if(iCount == 1)
		{
			cursor.moveToFirst();

			iId = cursor.getInt(cursor.getColumnIndex("_id"));
			String[] strID = { Integer.toString(iId) };
			db.update("project", cv, "_id=?", strID);
		}
		else if(iCount == 0) {		//insert new project

			String DocId = genTableGID(cv);
			cv.put("s_gid", DocId);

			db.insert("project", null, cv);    // key/value -> keys = column names/ values = column values
		}

		cursor.close();
	}

}
