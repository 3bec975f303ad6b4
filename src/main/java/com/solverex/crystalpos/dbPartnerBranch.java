/*
 * Stores partner branches in a SQLite table, partner_branch_head, keyed by partner code
 * (s_gperson_code) and the current organisation. A staging table, partner_branch_temp_item, holds
 * branch rows and deletion markers for a partner. Temp rows with an empty
 * s_partner_branch_item_row_id are listed as new branches, while others carry the _id of a saved
 * head row. onUpgrade copies the head rows into tb_backup1, drops the tables and calls onCreate,
 * which rebuilds them and merges tb_backup1 back. Methods that return cursors leave closing them
 * to the caller.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

public class dbPartnerBranch extends dbKlass{

	private static final String DATABASE_NAME = "crystal_partner_branch";
	/**
	 * Raising this number triggers onUpgrade, which backs up the head rows, rebuilds both tables
	 * and empties the staging table.
	 */
	private static final int DATABASE_VERSION = 7;

	private String sItems = "items";

	static final String SEARCH_BY_BARCODE = "Barcode";

	/**
	 * Carries head rows across an upgrade: onUpgrade fills it, and onCreate merges its rows into
	 * the new head table and then drops it.
	 */
	private final String TB_BACKUP1 = "tb_backup1"; //old partner_branch_head
	private final String TB_BACKUP3 = "tb_backup3";

	Context ctx;

	public dbPartnerBranch(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		ctx = context;

		// strTableName and strCommonTableName both name the head table, so the two head drops in
		// onUpgrade target the same table.
		strTableName = "partner_branch_head" ;
		strFK = "s_gperson_code";

		strItemList = new String[]{};

		strCommonTableName = "partner_branch_head";

		strTableType = "db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql ;

		// create table header
		sql = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumn();
		db.execSQL(sql);

		//check table for merge
		boolean bTableExist = _gb.isTableExists(db, TB_BACKUP1);
		// On a first install tb_backup1 is absent and the head table starts empty. After onUpgrade
		// it holds the previous head rows, and each one passes through removeColNotUse before the
		// insert.
		if(bTableExist){
			Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);

			if (c.moveToFirst()) {
				do {
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(c, cv);

					ContentValues cvNew = removeColNotUse(cv);
					db.insert(strTableName, null, cvNew);

				} while (c.moveToNext());
			}
			c.close();
		}

		//create partner branch temp table
		sql = "CREATE TABLE "+ "partner_branch_temp_item" +"(" + getAllColumnBranchTemp();
		// The staging table is always created empty; staged rows do not survive an upgrade.
		db.execSQL(sql);

		//clear table
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

		// DROP TABLE IF EXISTS does nothing when a backup is absent, so these drops run the same
		// on first installs and upgrades.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP3);

	}//onCreate()

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		String sSQL;

		//=======================================================
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

		// Any tb_backup1 left over is dropped first, then recreated with the head's own column
		// list so that the copied rows fit it.
		String strSQL_tmp = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumn();
		db.execSQL(strSQL_tmp);

		Cursor c = db.query(strTableName, null, null, null, null, null, null);

		if (c.moveToFirst()) {
			do {
				ContentValues cv = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(c, cv);

				// cutColumn from dbKlass reshapes each row before it is stored, and
				// char_for_order_by is recomputed from getFisrtChar of the row's s_partner_name.
				cv = cutColumn(cv);

				cv.put("char_for_order_by", getFisrtChar(cv.getAsString("s_partner_name")) ) ;

				db.insert(TB_BACKUP1, null, cv);

			} while (c.moveToNext());
		}//if
		c.close();
		//========================================================

		sSQL = "DROP TABLE IF EXISTS " + strTableName;
		db.execSQL(sSQL);

		// This is the same table strTableName names, so IF EXISTS turns this second drop into a
		// no-op.
		sSQL = "DROP TABLE IF EXISTS " + "partner_branch_head";
		db.execSQL(sSQL);

		// The staging table is dropped without a backup, so any staged edits are discarded.
		sSQL = "DROP TABLE IF EXISTS " + "partner_branch_temp_item";
		db.execSQL(sSQL);

		//recreate
		onCreate(db);

	}//onUpgrade

	/**
	 * Head column list: partner code, partner name and branch code and name, followed by the
	 * shared tail columns and an autoincrement _id whose ')' ends the definitions.
	 */
	private String getAllColumn(){

		String sql = "";

		sql += " s_gperson_code TEXT ";
		sql += " , s_partner_name TEXT ";

		sql += " , s_partner_branch_item_code TEXT ";
		sql += " , s_partner_branch_item_name TEXT ";

		sql += " , " + _Global.GenCreateDbTailColumn();

		sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

		return sql;

	}//getAllColumn()


	private String getAllColumnBranch(){

		String sql = "";
		sql += " s_gperson_code TEXT ";
		sql += " , gperson_name TEXT ";

		sql += " , s_partner_name TEXT ";

		sql += " , s_partner_branch_item_code TEXT ";
		sql += " , s_partner_branch_item_name TEXT ";

		sql += " , s_orgcode TEXT ";
		sql += " , s_cuacc TEXT ";

		sql += " , " + _Global.GenCreateDbTailColumn();

		sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

		return sql;

	}


	/**
	 * The staging columns add s_partner_branch_item_row_id, which links to a head row's _id, and
	 * the s_addchgdelcancel flag used for deletion markers.
	 */
	private String getAllColumnBranchTemp(){

		String sql = "";
		sql += " s_gperson_code TEXT ";
		sql += " , gperson_name TEXT ";

		sql += " , s_partner_name TEXT ";

		sql += " , s_partner_branch_item_code TEXT ";
		sql += " , s_partner_branch_item_name TEXT ";

		sql += " , s_partner_branch_item_row_id TEXT ";
		sql += " , s_orgcode TEXT ";
		sql += " , s_cuacc TEXT ";
		sql += " , s_addchgdelcancel TEXT ";

		sql +=  " , " + _Global.GenCreateDbTailColumn()  ;
		sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

		return sql;

	}


	/**
	 * A null partner code becomes "", so only rows with an empty s_gperson_code match. Rows
	 * flagged "delete" are skipped, and because <> is never true against NULL, rows with a NULL
	 * flag are skipped too. With search key "12", both LIKE terms get "%12%" and match a branch
	 * code or name containing it. The cursor comes back already moved to its first row.
	 */
	public Cursor getAllBranch(String sGetCustomerCode,  String sKeySearch, String sLimit){

		String sRealCode = "";
		if(sGetCustomerCode != null){
			sRealCode = sGetCustomerCode;
		}

		SQLiteDatabase db = this.getWritableDatabase();

		String[] arWhere = new String[] { sRealCode, _Global.getOrgCode(), "delete" };
		String sWhere = "s_gperson_code =? COLLATE NOCASE AND s_orgcode =? COLLATE NOCASE AND s_addchgdelcancel <>? ";

		// sKeySearch must not be null, because isEmpty is called on it.
		if(!sKeySearch.isEmpty()){
			sWhere += "AND (s_partner_branch_item_code LIKE ? OR s_partner_branch_item_name LIKE ? )";
			arWhere = new String[] { sRealCode, _Global.getOrgCode(), "delete", "%" + sKeySearch + "%", "%" + sKeySearch + "%" };
		}

		Cursor c  = db.query("partner_branch_head",null,sWhere,arWhere,null,null,"s_gperson_code ASC", sLimit);

		if(c != null) {
			c.moveToFirst();
		}

		return c;
	}

	/**
	 * Removes all of the partner's rows in the current organisation outright, unlike
	 * deleteBranchByID, which only flags one row. The partner code match is case-sensitive here,
	 * since NOCASE applies only to s_orgcode.
	 */
	public int deleteBranchByCode(String sGperson_code){
		SQLiteDatabase db = this.getWritableDatabase();

		String[] arrWhere = new String[] { sGperson_code, _Global.getOrgCode() };
		String sWhere = "s_gperson_code =? AND s_orgcode =? COLLATE NOCASE ";

		return db.delete("partner_branch_head", sWhere, arrWhere);
	}

	/**
	 * Stamps the save time in milliseconds, the organisation and the user e-mail into the caller's
	 * ContentValues, changing them in place. Returns the new row id cast to int, or -1 when
	 * SQLiteDatabase.insert fails.
	 */
	public int insertBranch(ContentValues cv){
		SQLiteDatabase db = this.getWritableDatabase();

		cv.put("s_save_milisec", System.currentTimeMillis() );

		cv.put("s_orgcode", _Global.getOrgCode() );
		cv.put("s_cuacc",  _Global.getUserEmail() );

		return (int)db.insert("partner_branch_head",null,cv);
	}

	/**
	 * Matches on the primary key alone and returns the number of rows changed, which is 0 when no
	 * row has that _id.
	 */
	public int updateBranch(String sRowId , ContentValues cv){
		SQLiteDatabase db = this.getWritableDatabase();

		cv.put("s_save_milisec", System.currentTimeMillis() );

		String[] arWhere = new String[] { sRowId };
		String sWhere = "_id =? ";
		cv.put("s_orgcode", _Global.getOrgCode() );
		cv.put("s_cuacc",  _Global.getUserEmail() );
		return db.update("partner_branch_head",cv,sWhere,arWhere);
	}

	public int deleteBranch(String sRowId){
		SQLiteDatabase db = this.getWritableDatabase();

		String[] arWhere = new String[] { sRowId };
		String sWhere = "_id =? ";

		return db.delete("partner_branch_head",sWhere,arWhere);
	}

	/**
	 * Looks the row up by _id, which as the primary key gives a count of 0 or 1, and then updates
	 * that row or inserts a new one. Organisation and user are added first, then the values go
	 * through PleaseUploadToCloud. An update sets s_code_inumber to the stored s_gid, while an
	 * insert fills s_gid and s_code_inumber with a new gid from genTableGID. Returns the rows
	 * updated or the new row id.
	 */
	int resendCustomer (String sTable, String sRowId, ContentValues cv ){
		SQLiteDatabase db = this.getWritableDatabase();
		String sSql = "_id=?";

		Cursor cCheck = db.query("partner_branch_head", null,sSql,new String[]{sRowId},null,null,null);
		int iRet = 0;
		int iCheckCode = cCheck.getCount();
		// Moving an empty cursor simply fails; its columns are read only in the branch where the
		// count is 1.
		cCheck.moveToFirst();
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_cuacc",  _Global.getUserEmail());

		cv = PleaseUploadToCloud(cv);

		if(iCheckCode == 1){
			String sRowID= Integer.toString(cCheck.getInt(cCheck.getColumnIndex("_id"))) ;

			String sGid_tmp = cCheck.getString(cCheck.getColumnIndex("s_gid") );
			cv.put("s_code_inumber", sGid_tmp);

			String sSqlX = "_id=?";
			String[] arSqlX = {sRowID};

			String sDateTime = _Global.CurrentDbDate(0,0,0);
			cv.put("s_save_timestamp_upd_edit", sDateTime);


			iRet = db.update("partner_branch_head", cv, sSqlX, arSqlX);

			Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();
		}else if(iCheckCode == 0){
			String sGid = genTableGID(cv);
			cv.put("s_gid",sGid);
			cv.put("s_code_inumber",sGid);

			String sDateTime = _Global.CurrentDbDate(0,0,0);
			cv.put("s_save_timestamp_upd_edit", sDateTime);

			iRet = (int)db.insert("partner_branch_head", null, cv);

			Toast.makeText(ctx, R.string.save_done, Toast.LENGTH_LONG).show();
		}

		// AfterSaveTransaction runs whether or not a row was written, before the cursor and
		// database are closed.
		AfterSaveTransaction();

		cCheck.close();
		db.close();

		return iRet;
	}



	// temp item
	//*********************************************************************************************************/
	public void resetTemp(){
		// Empties the staging table for every partner, unlike resetTempByCode, which clears a
		// single partner's rows.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("partner_branch_temp_item", null, null);
		db.close();
	}

	/**
	 * Returns the temp rows staged against one head row id, already positioned on the first row.
	 */
	public Cursor getAllBranchTempByID(String sRowID){
		SQLiteDatabase db = this.getWritableDatabase();

		String[] arWhere = new String[]{sRowID};
		String sWhere = "s_partner_branch_item_row_id =? ";

		Cursor c  = db.query("partner_branch_temp_item", null, sWhere, arWhere, null, null, null);
		if(c != null) {
			c.moveToFirst();
		}
		return c;
	}

	/**
	 * Updates or inserts one temp row. With an empty sCode, the match is on the temp row's own _id
	 * (sRowID); otherwise sCode is compared with s_partner_branch_item_row_id. For example, sCode
	 * "" and sRowID "7" updates temp row 7 if it exists and otherwise inserts a new row. Returns
	 * the rows updated or the new row id.
	 */
	public int insertBranchTemp(String sCode, String sRowID, ContentValues cv){
		SQLiteDatabase db = this.getWritableDatabase();

		cv.put("s_save_milisec", System.currentTimeMillis() );

		int iRet = 0;
		String[] arWhere ;
		String sWhere;
		Cursor c;

		arWhere = new String[]{sCode};
		if(sCode.isEmpty()){
			arWhere = new String[]{sRowID};
			sWhere = "_id =?";
		}else{
			sWhere = "s_partner_branch_item_row_id =? ";
		}

		c  = db.query("partner_branch_temp_item",null,sWhere,arWhere,null,null,null);

		if(c==null) return iRet;

		int iCount = c.getCount();
		c.close();
		if(iCount > 0){
			iRet = db.update("partner_branch_temp_item",cv,sWhere,arWhere);
		}else{
			iRet = (int)db.insert("partner_branch_temp_item",null,cv);
		}
		return iRet;
	}

	/**
	 * Lists only temp rows whose row id is an empty string, that is staged branches not linked to
	 * a head row. Rows with a head id or a NULL there are not returned.
	 */
	public Cursor getAllBranchTemp(String sItemCode,String sKeySearch,String sLimit){

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = null;

		String[] arWhere = new String[]{sItemCode};
		String sWhere = "s_gperson_code =? COLLATE NOCASE AND s_partner_branch_item_row_id =''";

		if(!sKeySearch.isEmpty()){
			sWhere += " AND (s_partner_branch_item_code LIKE ? OR s_partner_branch_item_name LIKE ? )";
			arWhere = new String []{sItemCode, "%" + sKeySearch + "%", "%" + sKeySearch + "%"};
		}

		c  = db.query("partner_branch_temp_item",null,sWhere,arWhere,null,null,null,sLimit);

		if(c != null) {
			c.moveToFirst();
		}
		return c;
	}


	/**
	 * Unlike getAllBranchTemp, this returns every temp row of the partner, including linked rows
	 * and deletion markers. The cursor is not positioned.
	 */
	public Cursor getAllBranchTempForSave(String sItemCode){
		SQLiteDatabase db = this.getWritableDatabase();
		String[] arWhere = new String[]{sItemCode};
		String sWhere = "s_gperson_code =? COLLATE NOCASE";

		Cursor c  = db.query("partner_branch_temp_item",null,sWhere,arWhere,null,null,null,null);
		return c;
	}

	public void resetTempByCode(String sCode){
		SQLiteDatabase db = this.getWritableDatabase();

		String[] arWhere = new String[]{sCode};
		String sWhere = "s_gperson_code =? COLLATE NOCASE";
		db.delete("partner_branch_temp_item", sWhere, arWhere);

		db.close();
	}


	public void deleteTempByID(String sRowID){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("partner_branch_temp_item", "_id =? ", new String[]{sRowID});
		db.close();
	}

	/**
	 * Records the deletion of a saved branch in the staging table. An existing temp row for that
	 * head row id is flagged; if there is none, a marker row is inserted that carries only the
	 * partner code, the row id and the flag.
	 */
	public void markDeleteByID(String sRowID, String sCode){

		ContentValues cv = new ContentValues();
		cv.put("s_addchgdelcancel","delete");

		SQLiteDatabase db = this.getWritableDatabase();

		String sWhere = "s_partner_branch_item_row_id =? ";
		String[] arWhere = new String []{sRowID};

		Cursor c = db.query("partner_branch_temp_item",null,sWhere,arWhere,null,null,null,null);
		if(c.getCount() > 0){
			db.update("partner_branch_temp_item",cv,sWhere,arWhere);
		}else{
			cv.put("s_gperson_code",sCode);
			cv.put("s_partner_branch_item_row_id",sRowID);
			db.insert("partner_branch_temp_item",null,cv);
		}
		c.close();
		db.close();
	}


	/**
	 * Soft delete: the head row stays in the table but is flagged "delete", so getAllBranch and
	 * checkHasCode stop counting it.
	 */
	public	int deleteBranchByID(String sRowID){
		SQLiteDatabase db = this.getWritableDatabase();
		String[] arWhere = new String[]{sRowID};

		ContentValues cv = new ContentValues();
		cv.put("s_addchgdelcancel", "delete");

		return db.update("partner_branch_head", cv, "_id =? ", arWhere);
	}

	/**
	 * Returns the partner code of the head row with this _id, or "" when no such row exists.
	 */
	public String getCodeByID(String sRowID){

		String sCode = "";
		SQLiteDatabase db = this.getWritableDatabase();

		String[] arWhere = new String[]{sRowID};
		String sWhere = "_id =? ";

		Cursor c = db.query("partner_branch_head", null, sWhere,	arWhere, null, null, null	);
		if(c != null){
			if(c.getCount() > 0){
				c.moveToFirst();
				sCode = c.getString(c.getColumnIndex("s_gperson_code"));
			}
			c.close();
		}

		return sCode;
	}

	public String getTempCodeByID(String sRowID){

		String sCode = "";
		SQLiteDatabase db = this.getWritableDatabase();

		String[] arWhere = new String[]{sRowID};
		String sWhere = "_id =? ";

		Cursor c = db.query("partner_branch_temp_item", null, sWhere,	arWhere, null, null, null	);
		if(c  != null){
			if(c.getCount() > 0){
				c.moveToFirst();
				sCode = c.getString(c.getColumnIndex("s_gperson_code"));
			}
			c.close();
		}

		return sCode;
	}


	/**
	 * Reports a duplicate branch code under the same partner, in either the head or the temp
	 * table. Each check leaves out the row being edited, using sRowID for the head table and
	 * sRowIDTemp for the temp table. Saved rows flagged for deletion do not count.
	 */
	public boolean checkHasCode(String sPkey, String s2nd, String sRowID, String sRowIDTemp){

		boolean bReturn = false;
		SQLiteDatabase db = this.getWritableDatabase();
		String sWhere ;
		String[] arWhere;

		sWhere = 	"s_gperson_code =? COLLATE NOCASE" +
				" AND s_partner_branch_item_code =? COLLATE NOCASE AND _id !=? AND s_addchgdelcancel <>?";

		arWhere = new String []{sPkey , s2nd,  sRowID, "delete"};

		Cursor c = db.query("partner_branch_head", null, sWhere, arWhere, null, null, null, String.valueOf(1));
		int iCount = 0;


		if(c != null ){
			iCount = c.getCount();
			c.close();
			bReturn =  iCount > 0;
		}

		// The staging table is queried only when the head table had no match, and LIMIT 1 on both
		// queries keeps each count at 0 or 1.
		if(!bReturn){
			sWhere = 	"s_gperson_code =? COLLATE NOCASE" +
					" AND s_partner_branch_item_code =? COLLATE NOCASE AND _id !=?";

			arWhere = new String []{sPkey , s2nd,  sRowIDTemp};

			Cursor c1 = db.query("partner_branch_temp_item", null, sWhere, arWhere, null, null, null, String.valueOf(1));

			if(c1 != null ){
				iCount = c1.getCount();
				c1.close();
				bReturn =  iCount > 0;
			}
		}

		return bReturn;
	}

}//dbPartnerBranch
