/*
 * Keeps a per-device product catalogue in the SQLite table local_product of the database
 * TempProduct, and serves it to sale, purchase, stock and editing screens. Almost every method
 * opens the database, runs one query or write, and closes it again. Lookups and writes are scoped
 * to the current organisation code from _Global, and products are keyed by barcode, or by product
 * code when no barcode is given. Upsert methods delete any duplicate rows for that key and insert
 * a single row in their place. Separate methods take rows from the cloud (insertFromCloud) and
 * package pending rows as JSON for upload (HK_GenJDataAndComplete), with the static boolDbBusy
 * flag guarding the upload pass.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds dbKlass to the table local_product. The constructor fills the base-class fields (table
 * name, key column, common table name, table type) that onCreate passes to
 * _Global.GenCreateDbCommonString to build the CREATE statement.
 */
public class dbProductTemp extends dbKlass {
	/**
	 * Name of a table whose rows onCreate copies into local_product, and which it then drops.
	 */
	private final String TB_BACKUP1="tb_backup1";
    /**
     * Passed to the base constructor together with DATABASE_NAME; onUpgrade drops local_product
     * and rebuilds it from onCreate.
     */
    private static final int DATABASE_VERSION = 181;

    private static final String DATABASE_NAME = "TempProduct";
    /**
     * Value of the type argument that makes getProdDetail, getProdDetailSale and getProdDetailBuy
     * search by barcode; they compare it case-insensitively and treat any other value as a search
     * by product code.
     */
    static final String SEARCH_BY_BARCODE = "Barcode";

    /**
     * Used to show toasts and to open dbUnitM in FilterData, so it must stay valid for the life of
     * this object.
     */
    Context ctx;

    /**
     * The base constructor gets the table name and the database name and version. The local fields
     * below must be set before onCreate runs, because onCreate reads them.
     */
    public dbProductTemp(Context context) {
        super("local_product",null,null,context,DATABASE_NAME,DATABASE_VERSION);
	    this.ctx = context;

		strTableName="local_product";
		strFK="s_gprod_barcode";
		// No item sub-table is used for products, so the list is empty rather than null.
		strItemList=new String[]	{};

		strCommonTableName="product";
		strTableType="db";
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The common prefix from _Global is followed by the column list; getAllColumn closes the
        // statement with the _id primary key and ")".
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName)+getAllColumn());
	    // Restore step: if a tb_backup1 table exists when the table is created, each of its rows
	    // is copied column by column into the new local_product.
	    if (_gb.isTableExists(db,TB_BACKUP1)) {
		    Cursor csr_backup = db.query(TB_BACKUP1, null, null, null, null, null,null);
		    if (csr_backup.moveToFirst()) {//เช็คก่อนว่ามีข้อมูลตารางสำรองมั้ย
			    do {
				    ContentValues cv = new ContentValues();
				    //ทำการวนลูปเพื่อให้ ContentValues เป็นแถว
				    DatabaseUtils.cursorRowToContentValues(csr_backup, cv);
				    // SQLiteDatabase.insert returns -1 instead of throwing on a constraint or
				    // column error, so a backup row that does not fit the new schema is skipped
				    // and the loop goes on.
				    db.insert(strTableName, null, cv);
			    } while (csr_backup.moveToNext());//ให้ทำจนกว่าจะไม่มีข้อมูลตาราง backup1
		    }
		    csr_backup.close();
	    }
	    // Runs whether or not a backup existed, because of IF EXISTS. After it runs, a second
	    // onCreate never restores the same rows again.
	    db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // All product rows are discarded here. The only data that can reach the rebuilt table is
	    // whatever sits in tb_backup1 when onCreate runs.
	    db.execSQL("DROP TABLE IF EXISTS " + strTableName);
	    onCreate(db);
    }

    /**
     * Builds the middle of the CREATE TABLE statement. Every column is TEXT, so quantities and
     * prices are stored as text and read back through SQLite's numeric conversion (getDouble,
     * SUM). Several flags default to '1' (for sale, for purchase, type, active) and the rent and
     * alert flags default to '0'. The shared tail columns from _Global.GenCreateDbTailColumn come
     * just before the _id autoincrement key.
     */
    private	String	getAllColumn	() {
        return "" +
		"s_gprod_barcode TEXT " +
		", s_gprod_code TEXT " +
		", s_gprod_name TEXT " +
		",gprod_wait_send TEXT " +
		",gprod_last_send TEXT " +
		", s_gprod_price TEXT DEFAULT \'\'"+//ราคาขาย
		",gprod_avail_qty TEXT DEFAULT \'\' "+
		",gprod_sold_qty TEXT DEFAULT \'\' "+
		",gprod_pur_qty TEXT DEFAULT \'\' "+
		",gprod_balance_qty TEXT DEFAULT \'\' "+
		",gprod_net_qty TEXT DEFAULT \'\' " +
		",gprod_um_portion TEXT DEFAULT \'\' "+
		",gprod_barcode_um TEXT "+
		",gprod_pic_path TEXT " +
		",gprod_std_um TEXT " +
		",s_unitm_code TEXT " +
		", s_gprod_unitm TEXT " +
		", s_gprod_umpurch TEXT " +
		", s_gprod_umsold TEXT " +
		", s_gprod_cost_price TEXT DEFAULT \'\'"+
		", searchData TEXT " +
		",gprod_date_sold TEXT " +
		", gprod_date_pur TEXT " +
		", gprod_timestamp_created TEXT " +
		",s_prod_for_sale TEXT DEFAULT \'1\'"+
		",s_prod_for_purch TEXT DEFAULT \'1\'"+
		",s_prod_for_season TEXT"+
		", last_access_time TEXT " +
			",s_msg_from TEXT " +
			",s_send_msg_to TEXT " +
			",s_gprod_service_code TEXT " +
			",s_in_vat TEXT "+
			",s_vat_rate TEXT " +
			",a_qccorp TEXT " +
            ",s_gprod_std_unit_barcode TEXT " +
            ",s_gprod_std_unit_qty TEXT " +
            ",s_gprod_is_pack TEXT DEFAULT \'\'" +
            ",s_gprod_std_unit TEXT DEFAULT \'\'" +
            ",s_gprod_type TEXT DEFAULT \'1\'" +

			",char_for_order_by TEXT "+// char for order by name
			",s_gprod_group_hashtag TEXT "+// group hashtag
			",s_more_desc1 TEXT "+// รายละเอียดสินค้าเพิ่มเติม

			", s_gprod_storage_qty TEXT " +

		",s_prod_for_rent TEXT DEFAULT \'0\'"+
		",s_prod_for_alert TEXT DEFAULT \'0\'"+
		",s_prod_number_alert TEXT DEFAULT \'\'"+
		",gprod_barcode_check TEXT DEFAULT \'\'"+

			", s_prod_gold_type TEXT " +
			", s_prod_gold_vat_rate TEXT " +
			", s_prod_gold_vat_type TEXT " +
			", s_prod_gold_vat_code TEXT " +

			",gprod_qty_by_org TEXT DEFAULT \'\' " +
			",gprod_qty_by_shop TEXT DEFAULT \'\'"+
			",gprod_qty_by_cuacc TEXT DEFAULT \'\' " +


			", gprod_qty_org_status TEXT " +
			", gprod_qty_shop_status TEXT " +
			", gprod_qty_cuacc_status TEXT " +
			",gprod_qty_by_acc2go TEXT DEFAULT \'\'"+
			",gprod_qty_acc2go_status TEXT " +
			", s_gprod_is_edit TEXT " +
			", s_gprod_src_product_list TEXT " +
			", s_gprod_model_list TEXT " +
			", s_gprod_is_active TEXT DEFAULT \'1\'" +
			", s_gprod_is_online TEXT " +
			", s_gprod_online_date_end TEXT , " +
		_Global.GenCreateDbTailColumn()+"_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

	/**
	 * Joins the list with the delimiter between items only. For example, ["A","B","C"] with ","
	 * gives "A,B,C", a one-item list gives that item unchanged, and an empty list gives "". A null
	 * list throws a NullPointerException at list.size().
	 */
	public static String join(List<String> list , String delimiter) {
		StringBuilder buffer = new StringBuilder();

		for (int j= 0, l = list.size(); j< l; j++) {
			if (j != 0) {
				buffer.append(delimiter);
			}
			final String str = list.get(j);
			buffer.append(str);
		}
		return buffer.toString();
	}

    /*
	 * Get cursor of all products of the current organisation, ordered by name.
	 */
    Cursor getProductItem() {

        // Matches the whole organisation without a type filter. The organisation code is
        // concatenated inside double quotes rather than bound. Rows sort case-insensitively by
        // char_for_order_by, which FilterData and the AddProd* methods fill from the product name.
        String selectQuery = "SELECT * FROM local_product WHERE s_orgcode = \"" +_Global.getOrgCode()+"\" ORDER BY char_for_order_by COLLATE NOCASE ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor groupCursor = null;

        groupCursor = db.rawQuery(selectQuery, null);
        // Calling getCount makes the cursor run the query before the method returns. moveToFirst
        // then leaves it on the first row, or past the end when nothing matched.
        groupCursor.getCount();
        groupCursor.moveToFirst();

        db.close();

        return groupCursor;
    }

	/*
	 * Get cursor of all goods (type 1) of the current organisation, ordered by name.
	 */
	public Cursor getProductItemProduct() {

		// Same as getProductItem, but limited to rows whose s_gprod_type is "1".
		String selectQuery = "SELECT * FROM local_product WHERE s_orgcode = \"" +_Global.getOrgCode()+"\" AND s_gprod_type = \"1\" ORDER BY char_for_order_by COLLATE NOCASE ASC";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor groupCursor = null;

		groupCursor = db.rawQuery(selectQuery, null);
		groupCursor.getCount();
		groupCursor.moveToFirst();

		db.close();

		return groupCursor;
	}
	/**
	 * Paging variant. It returns type-"1" rows whose _id is greater than rowCount. For example,
	 * rowCount "50" returns rows with _id 51 and up, still sorted by name and not by _id.
	 */
	public Cursor getProductItemProduct(String rowCount) {

		String selectQuery = "SELECT * FROM local_product WHERE _id > ? AND s_orgcode = ? AND s_gprod_type = \"1\" ORDER BY char_for_order_by COLLATE NOCASE ASC";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor groupCursor = null;

		// String.valueOf on a String returns it unchanged. It is bound as text, and SQLite
		// compares it numerically against the INTEGER _id column.
		groupCursor = db.rawQuery(selectQuery, new String[] { String.valueOf(rowCount),_Global.getOrgCode() });
		groupCursor.getCount();
		groupCursor.moveToFirst();

		db.close();

		return groupCursor;
	}

	public Cursor getProductItemService() {

		// Same as getProductItemProduct, but for rows whose s_gprod_type is "3".
		String selectQuery = "SELECT * FROM local_product WHERE s_orgcode = \"" +_Global.getOrgCode()+"\" AND s_gprod_type = \"3\" ORDER BY char_for_order_by COLLATE NOCASE ASC";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor groupCursor = null;

		groupCursor = db.rawQuery(selectQuery, null);
		groupCursor.getCount();
		groupCursor.moveToFirst();

		db.close();

		return groupCursor;
	}

	/**
	 * Paging variant for s_gprod_type "3"; rows come back after the given _id and sorted by name.
	 */
	public Cursor getProductItemService(String rowCount) {

		String selectQuery = "SELECT * FROM local_product WHERE _id > ? AND s_orgcode = ? AND s_gprod_type = \"3\" ORDER BY char_for_order_by COLLATE NOCASE ASC";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor groupCursor = null;

		groupCursor = db.rawQuery(selectQuery, new String[] { String.valueOf(rowCount),_Global.getOrgCode() });
		groupCursor.getCount();
		groupCursor.moveToFirst();

		db.close();

		return groupCursor;
	}

	/*
	 * Get cursor of products whose barcode ends with the input.
	 */
	Cursor SearchProduct(String input) {

		// The pattern is "%" followed by the input, so this is a suffix match over all
		// organisations. LIKE is case-insensitive for ASCII letters, and any % or _ inside input
		// acts as a wildcard. An empty input matches every row with a non-null barcode.
		String selectQuery = "SELECT  * FROM local_product WHERE s_gprod_barcode LIKE ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor searchCursor = null;

		searchCursor = db.rawQuery(selectQuery, new String[] { "%" + input });
		searchCursor.moveToFirst();

		db.close();

		return searchCursor;
	}

	Cursor	getProduct(String barcode) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;

		// Exact barcode match within the current organisation. The cursor is left on the first
		// match; when there is no match, moveToFirst returns false and the cursor is empty.
		cursor = db.query("local_product", null, "s_gprod_barcode =? And s_orgcode =? ", new String[] { barcode,_Global.getOrgCode() }, null, null, null, null);
		cursor.moveToFirst();
		db.close();

		return cursor;
	}

	/**
	 * Returns a three-way result read from the first matching row: 1 when s_gprod_is_pack equals
	 * "1", 0 for any other non-null value, and -1 when no row matches or the column is null.
	 */
	public int IsPack(String barcode) {
		int is_pack=-1;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;

		cursor = db.query("local_product", null, "s_gprod_barcode =? And s_orgcode =? ", new String[] { barcode,_Global.getOrgCode() }, null, null, null, null);

		if(cursor!=null){
			int getPack = cursor.getCount();
			cursor.moveToFirst();
			if (getPack > 0) {
				// When several rows share the barcode, only the first row the query returns
				// decides the result.
				String ispack=cursor.getString(cursor.getColumnIndex("s_gprod_is_pack"));
				if (ispack!=null) {
					if (ispack.equalsIgnoreCase("1")) {
						is_pack = 1;
					} else is_pack = 0;
				}
			}
		}

		cursor.close();
		db.close();
		return is_pack;
	}
	/**
	 * Returns true only when the stored flag is exactly "0". It is not the inverse of IsPack: for
	 * a stored value of "2", IsPack returns 0 while this returns false, and for no row both report
	 * "not pack" in different ways (-1 and false).
	 */
	boolean IsNoPack(String barcode){
		boolean result=false;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;

		cursor = db.query("local_product", null, "s_gprod_barcode =? And s_orgcode =? ", new String[] { barcode,_Global.getOrgCode() }, null, null, null, null);

		if(cursor!=null) {
			int getPack = cursor.getCount();
			cursor.moveToFirst();
			if (getPack > 0) {
				String ispack = cursor.getString(cursor.getColumnIndex("s_gprod_is_pack"));
				if (ispack != null) {
					if (ispack.equalsIgnoreCase("0")) {
						result =  true;
					}
				}
			}
		}
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * Sets s_gprod_is_pack on every row with this barcode in the current organisation, and returns
	 * how many rows changed; 0 means no product matched.
	 */
	public int upDatePack(String barcode,String ispack){
		SQLiteDatabase db = this.getWritableDatabase();
		int count;
		String strWhere = "s_gprod_barcode =? " + "AND s_orgcode =? ";
		String[] args = new String[] { barcode,_Global.getOrgCode() };
		ContentValues values = new ContentValues();
		values.put("s_gprod_is_pack", ispack);
		count = db.update("local_product", values, strWhere, args);
		return count;
	}

	/**
	 * Inserts a copy of the caller's values stamped with the current account, organisation,
	 * company and team. It returns the new row id cast to int, or -1 when the insert fails.
	 */
	int InsertProd(ContentValues cvs) {

		SQLiteDatabase db = this.getWritableDatabase();
		// The ContentValues copy constructor keeps the stamping below from changing the caller's
		// object.
		ContentValues values = new ContentValues(cvs);
		int doc_row_id = 0;

		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_company", _Global.getCompanyCode());
		values.put("a_qccorp", _Global.getCompanyCode());
		values.put("s_jdata_version", "1.0.0");
		values.put("s_teamcode",_Global.getTeamCode());
		// genTableGID is called after the ownership fields are added, so it sees them. The save
		// timestamp is added afterwards and is therefore not part of what it sees.
		values.put("s_gid", genTableGID(values));
		values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
		// The cast to int is exact for row ids up to Integer.MAX_VALUE; -1 from a failed insert
		// passes through unchanged.
		doc_row_id = (int) db.insert("local_product", null, values);

		db.close();
		return doc_row_id;
	}

	/*
	 * Add a new product record, or update the existing one.
	 */
	void AddProd(String shortCode, String name, int type, Double qty, Double price) {

		// Upsert keyed by barcode and organisation. One existing row is updated in place, more
		// than one is deleted and replaced by a single new row, and no row leads to an insert.
		// AfterSaveTransaction runs after the write.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor;
		int numRows;
		int result;

		String strWhere = "s_gprod_barcode =? " + "AND s_orgcode =? ";
		String[] args = new String[] { shortCode,_Global.getOrgCode() };

		cursor = db.query("local_product", null, strWhere, args, null, null, null);

		ContentValues values = new ContentValues();

		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_company", _Global.getCompanyCode());
		values.put("a_qccorp", _Global.getCompanyCode());
		values.put("s_jdata_version", "1.0.0");
		values.put("s_teamcode",_Global.getTeamCode());
		values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));

		// A null quantity counts as 0.0, so the insert and the accumulation below never unbox
		// null.
		if (qty == null)
			qty = 0.0;

		numRows = cursor.getCount();

		// Duplicate rows for the key are all deleted. Setting numRows to 0 sends control to the
		// insert branch, so exactly one row remains.
		if (numRows > 1) {

			result = db.delete("local_product", strWhere, args);

			numRows = 0;
		}

		if (numRows == 1) {

			cursor.moveToFirst();

			String[] id_value = { Integer.toString(cursor.getInt(cursor.getColumnIndex("_id"))) };

			// Type 1 adds to the stored sold quantity, and any other type replaces it. With a
			// stored 2.0 and qty 3.0, type 1 writes 5.0 and type 2 writes 3.0.
			values.put("gprod_sold_qty", (type==1? cursor.getDouble(cursor.getColumnIndex("gprod_sold_qty"))+qty : qty));

			// A null price leaves the stored price untouched on update, while a new row gets 0.0
			// instead.
			if (price != null) {
				values.put("s_gprod_price", price);
			}

			result = db.update("local_product", values, "_id=?", id_value);

		}
		else if (numRows == 0) {

			values.put("s_gprod_barcode", shortCode);
			values.put("s_gprod_name", name);
			values.put("gprod_sold_qty", qty);

			if (price != null)
				values.put("s_gprod_price", price);
			else
				values.put("s_gprod_price", 0.0);

			values.put("s_gid", genTableGID(values));
			result = (int) db.insert("local_product", null, values);

		}

		db.close();
		cursor.close();
		AfterSaveTransaction();
	}

	/**
	 * Looks a product up by barcode when shortcode is non-empty, otherwise by code, within the
	 * organisation. It inserts a row when none is found and otherwise overwrites quantity and
	 * price on the lowest-_id match. Returns the new row id, the number of rows updated, or 0 when
	 * both keys are empty.
	 */
	int UpdateQtyAndPrice(String shortcode, String code, double price,
			double qty) {

		String[] args;
		Cursor cursor;
		int numRows;
		String strWhereClause;
		String[] whereArgs;
		int result = 0;

		String barcode="";
		String prodCode=code;
		// Both arguments must be non-null, because isEmpty is called on them directly. When both
		// are empty, a toast is shown and nothing is written.
		if (shortcode.isEmpty() && code.isEmpty()){
			Toast.makeText(ctx.getApplicationContext(),R.string.no_prod_code, Toast.LENGTH_LONG).show();
			return 0;
		}
		SQLiteDatabase db = this.getWritableDatabase();
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		// The projection map lists the only columns the query builder may return when the
		// projection is null. The code reads the barcode, code and _id from this set.
		HashMap<String, String> Map = new HashMap<String, String>();

		Map.put("s_gprod_code", "s_gprod_code");
		Map.put("s_gprod_barcode", "s_gprod_barcode");
		Map.put("gprod_sold_qty", "gprod_sold_qty");
		Map.put("s_gprod_price", "s_gprod_price");
		Map.put("_id", "_id");

		queryBuilder.setTables("local_product");
		queryBuilder.setProjectionMap(Map);
		ContentValues values = new ContentValues();

		if (shortcode.isEmpty()) {

			strWhereClause = "s_gprod_code = ? AND s_orgcode = ?";
			whereArgs = new String[] { code,_Global.getOrgCode() };
			queryBuilder.appendWhere(strWhereClause);

		} else {
			barcode=shortcode;
			prodCode="";
			strWhereClause = "s_gprod_barcode = ? AND s_orgcode = ?";
			whereArgs = new String[] { shortcode,_Global.getOrgCode() };
			queryBuilder.appendWhere(strWhereClause);

		}

		// The appended WHERE holds the two placeholders and whereArgs fills them. Ordering by _id
		// makes the first row the oldest match when duplicates exist.
		cursor = queryBuilder.query(db, null, null, whereArgs, null, null, "_id", null);
		numRows = cursor.getCount();

		// The new row gets only key, organisation, quantity, price and timestamp; no other
		// ownership fields are set in this method.
		if (numRows == 0) {

			values.put("s_orgcode", _Global.getOrgCode());
			values.put("s_code_inumber", prodCode);
			values.put("s_gprod_code", prodCode);
			values.put("s_gprod_barcode", barcode);
			values.put("gprod_sold_qty", qty);
			values.put("s_gprod_price", price);
			values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
			result = (int) db.insert("local_product", null, values);

		} else if (numRows >= 1) {
			cursor.moveToFirst();
			if (shortcode.isEmpty()) {
				barcode = cursor.getString(cursor.getColumnIndex("s_gprod_barcode"));
			}
			if (code == null || code.isEmpty()) {
				prodCode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
			} else {
				prodCode = code;
			}
			values.put("s_code_inumber", prodCode);
			values.put("s_gprod_code", prodCode);
			values.put("s_gprod_barcode", barcode);
			// Quantity and price replace the stored values here; nothing is accumulated.
			values.put("gprod_sold_qty", qty);
			values.put("s_gprod_price", price);

			args = new String[] { cursor.getString(cursor
					.getColumnIndex("_id")) };

			result = db.update("local_product", values, "_id=?", args);

		}

		db.close();
		cursor.close();

		return result;
	}

	/**
	 * Upsert used with a name and unit. A new row gets price as both sale and cost price. An
	 * existing single row gets its sold quantity increased by qty, and its stored prices are left
	 * as they are. Duplicates are deleted and replaced by one insert. Returns the row id or the
	 * number of rows updated.
	 */
	int UpdateQtyAndPrice1(String shortcode, String code, String unitcode,
			String unit, String name, double price, double qty) {

		String strWhere = "";
		String[] args = null;
		Cursor cursor;
		int numRows;
		int result = 0;
		String barcode="";
		String prodCode=code;
		if (shortcode.isEmpty() && code.isEmpty()){
			Toast.makeText(ctx.getApplicationContext(),R.string.no_prod_code, Toast.LENGTH_LONG).show();
			return 0;
		}

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_company", _Global.getCompanyCode());
		values.put("a_qccorp", _Global.getCompanyCode());
		values.put("s_jdata_version", "1.0.0");

		if (shortcode.isEmpty()) {

			strWhere = "s_gprod_code =? " + "AND s_orgcode =? ";
			args = new String[] { code,_Global.getOrgCode() };


		} else {
			barcode=shortcode;
			strWhere = "s_gprod_barcode =? " + "AND s_orgcode =? ";
			args = new String[] { shortcode,_Global.getOrgCode() };
			prodCode="";

		}

		cursor = db.query("local_product", null, strWhere, args, null, null, null);
		numRows = cursor.getCount();
		// Milliseconds since the epoch as text, written to last_access_time on both insert and
		// update.
		String last_access_ms = String.valueOf(System.currentTimeMillis())
				.trim();

		cursor.moveToFirst();

		// The return value of delete is overwritten by the insert that follows, so callers never
		// see the number of deleted rows.
		if (numRows > 1) {

			result = db.delete("local_product", strWhere, args);
			numRows = 0;
		}

		if (numRows == 0) {

			// On insert, s_code_inumber holds the barcode, which is the empty string when the
			// lookup was by code.
			values.put("s_code_inumber", barcode);
			values.put("s_gprod_code", code);
			values.put("s_gprod_barcode", barcode);
			values.put("s_gprod_name", name);
			values.put("s_gprod_unitm", unit);
			values.put("s_unitm_code", unitcode);

			values.put("gprod_sold_qty", qty);

			values.put("s_gprod_price", price);

			values.put("s_gprod_umpurch", unit);
			values.put("s_gprod_umsold", unit);
			values.put("s_gprod_cost_price", price);
			values.put("s_gid", genTableGID(values));
			values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
			values.put("last_access_time", last_access_ms);

			result = (int) db.insert("local_product", null, values);

		} else if (numRows == 1) {

			cursor.moveToFirst();

			if (shortcode.isEmpty()) {
				barcode = cursor.getString(cursor.getColumnIndex("s_gprod_barcode"));
			}
			if (code == null || code.isEmpty()) {
				prodCode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
			} else {
				prodCode = code;
			}
			values.put("s_code_inumber", barcode);
			values.put("s_gprod_code", prodCode);
			values.put("s_gprod_barcode", barcode);

			values.put("s_gprod_unitm", unit);
			values.put("s_unitm_code", unitcode);
			values.put("s_gprod_name", name);

			// Adds the incoming qty to the stored sold quantity. For example, a stored 4.0 plus
			// qty 1.5 is written back as 5.5. A null stored value reads as 0.0 through getDouble.
			double qtyOnHand = cursor.getDouble(cursor.getColumnIndex("gprod_sold_qty"));

			qtyOnHand += qty;

			values.put("gprod_sold_qty", qtyOnHand);

			values.put("last_access_time", last_access_ms);

			result = db.update("local_product", values, "_id=?",
					new String[] { cursor.getString(cursor
							.getColumnIndex("_id")) });

		}

		db.close();
		cursor.close();
		AfterSaveTransaction();

		return result;
	}

	/**
	 * Insert-only helper for the sale path. An existing single product is left as it is and 0 is
	 * returned. Duplicates are deleted and replaced by one new row, and a missing product is
	 * inserted with both for-sale and for-purchase flags set to "1". In both insert cases the new
	 * row id is returned.
	 */
	int insertFromSale(String shortcode, String code, String unitcode, String unit, String name, double price, double qty) {
		String strWhere = "";
		String[] args = null;
		Cursor cursor;
		int numRows;
		int result = 0;
		if (shortcode.isEmpty() && code.isEmpty()){
			Toast.makeText(ctx.getApplicationContext(),R.string.no_prod_code, Toast.LENGTH_LONG).show();
			return 0;
		}

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_company", _Global.getCompanyCode());
		values.put("a_qccorp", _Global.getCompanyCode());

		// s_code_inumber takes whichever key drives the lookup, the code when shortcode is empty
		// and the barcode otherwise. That keeps it non-empty for the upload pass, which skips rows
		// without it.
		if (shortcode.isEmpty()) {

			strWhere = "s_gprod_code =? " + "AND s_orgcode =? ";
			args = new String[] { code,_Global.getOrgCode() };
			values.put("s_code_inumber", code);

		} else {
			strWhere = "s_gprod_barcode =? " + "AND s_orgcode =? ";
			args = new String[] { shortcode,_Global.getOrgCode() };
			values.put("s_code_inumber", shortcode);
		}

		cursor = db.query("local_product", null, strWhere, args, null, null, null);
		numRows = cursor.getCount();
		String last_access_ms = String.valueOf(System.currentTimeMillis()).trim();

		cursor.moveToFirst();

		if (numRows > 1) {

			result = db.delete("local_product", strWhere, args);
			numRows = 0;
		}

		// an existing product is left unchanged
		if (numRows == 0) {

			values.put("s_gprod_code", code);
			values.put("s_gprod_barcode", shortcode);
			values.put("s_gprod_name", name);
			values.put("s_gprod_unitm", unit);
			values.put("s_unitm_code", unitcode);
			values.put("gprod_sold_qty", qty);

			values.put("s_gprod_price", price);

			values.put("s_gprod_umsold", unit);
			values.put("s_prod_for_sale", "1");
			values.put("s_prod_for_purch", "1");
			values.put("s_gprod_umpurch", unit);
			// Cost price is stored as the text form of the sale price here, while insertFromBuy
			// stores the double directly. SQLite keeps both in the TEXT column.
			values.put("s_gprod_cost_price", String.valueOf(price));
			values.put("s_gid", genTableGID(values));
			values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
			values.put("last_access_time", last_access_ms);

			result = (int) db.insert("local_product", null, values);

		}
		db.close();
		cursor.close();
		AfterSaveTransaction();

		return result;
	}

	/**
	 * Mirror of insertFromSale for the purchase path. It follows the same lookup, duplicate
	 * handling and insert-only rule, and the purchase price is written as both cost and sale
	 * price.
	 */
	int insertFromBuy(String shortcode, String code, String unitcode, String unit, String name, double price, double qty) {
		String strWhere = "";
		String[] args = null;
		Cursor cursor;
		int numRows;
		int result = 0;
		if (shortcode.isEmpty() && code.isEmpty()){
			Toast.makeText(ctx.getApplicationContext(),R.string.no_prod_code, Toast.LENGTH_LONG).show();
			return 0;
		}

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_company", _Global.getCompanyCode());
		values.put("a_qccorp", _Global.getCompanyCode());

		if (shortcode.isEmpty()) {

			strWhere = "s_gprod_code =? " + "AND s_orgcode =? ";
			args = new String[] { code,_Global.getOrgCode() };
			values.put("s_code_inumber", code);

		} else {
			strWhere = "s_gprod_barcode =? " + "AND s_orgcode =? ";
			args = new String[] { shortcode,_Global.getOrgCode() };
			values.put("s_code_inumber", shortcode);
		}
		cursor = db.query("local_product", null, strWhere, args, null, null, null);
		numRows = cursor.getCount();
		String last_access_ms = String.valueOf(System.currentTimeMillis()).trim();

		cursor.moveToFirst();

		if (numRows > 1) {

			result = db.delete("local_product", strWhere, args);
			numRows = 0;
		}

		// an existing product is left unchanged
		if (numRows == 0) {

			values.put("s_gprod_code", code);
			values.put("s_gprod_barcode", shortcode);
			values.put("s_gprod_name", name);
			values.put("s_gprod_unitm", unit);
			values.put("s_unitm_code", unitcode);
			values.put("gprod_sold_qty", qty);

			values.put("s_gprod_cost_price", price);

			values.put("s_gprod_umpurch", unit);

			values.put("s_prod_for_purch", "1");
			values.put("s_prod_for_sale", "1");
			values.put("s_gprod_price", price);
			values.put("s_gprod_umsold", unit);
			values.put("s_gid", genTableGID(values));
			values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
			values.put("last_access_time", last_access_ms);

			result = (int) db.insert("local_product", null, values);

		}
		db.close();
		cursor.close();
		AfterSaveTransaction();

		return result;
	}

	/**
	 * Inserts a product only when no row matches the key. Unlike the other upserts, duplicates are
	 * neither deleted nor updated, and any existing match makes it return 0.
	 */
	int UpdateQtyAndPrice2(String shortcode, String code, String unitcode,
			String unit, String name, double price, double qty) {

		String strWhere = "";
		String[] args = null;
		Cursor cursor;
		int numRows;
		int result = 0;
		String barcode= shortcode;
		if (shortcode.isEmpty() && code.isEmpty()){
			Toast.makeText(ctx.getApplicationContext(),R.string.no_prod_code, Toast.LENGTH_LONG).show();
			return 0;
		}
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_company", _Global.getCompanyCode());
		values.put("a_qccorp", _Global.getCompanyCode());
		values.put("s_jdata_version", "1.0.0");

		if (shortcode.isEmpty()) {

			strWhere = "s_gprod_code =? " + "AND s_orgcode =? ";
			args = new String[] { code,_Global.getOrgCode() };
			barcode = "";

		} else {
			strWhere = "s_gprod_barcode =? " + "AND s_orgcode =? ";
			args = new String[] { shortcode,_Global.getOrgCode() };

		}

		cursor = db.query("local_product", null, strWhere, args, null, null, null);
		numRows = cursor.getCount();
		String last_access_ms = String.valueOf(System.currentTimeMillis())
				.trim();

		cursor.moveToFirst();

		// On insert, barcode is the empty string when the lookup was by code, so s_code_inumber is
		// empty for code-only products.
		if (numRows == 0) {

			values.put("s_code_inumber", barcode);
			values.put("s_gprod_code", code);
			values.put("s_gprod_barcode", shortcode);
			values.put("s_gprod_name", name);
			values.put("s_gprod_unitm", unit);
			values.put("s_unitm_code", unitcode);

			values.put("gprod_sold_qty", qty);

			values.put("s_gprod_price", price);

			values.put("s_gprod_umpurch", unit);
			values.put("s_gprod_umsold", unit);
			values.put("s_gprod_cost_price", price);
			values.put("s_gid", genTableGID(values));
			values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
			values.put("last_access_time", last_access_ms);

			result = (int) db.insert("local_product", null, values);

		}

		db.close();
		cursor.close();
		AfterSaveTransaction();

		return result;

	}

	/**
	 * Keeps running sold and purchased totals per product and derives the balance from them. Works
	 * on zero or one matching row; with two or more matches nothing is written and 0 is returned.
	 */
	int UpdateQty(String shortcode, String code, double qtySold, double qtyPur, String dateSold, String datePur) {

		Cursor cursor;
		int numRows;
		String strWhereClause;
		String[] whereArgs;
		int result = 0;
		String barcode="";
		String prodCode=code;
		if (shortcode.isEmpty() && code.isEmpty()){
			Toast.makeText(ctx.getApplicationContext(),R.string.no_prod_code, Toast.LENGTH_LONG).show();
			return 0;
		}
		SQLiteDatabase db = this.getWritableDatabase();
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		HashMap<String, String> Map = new HashMap<String, String>();

		Map.put("s_gprod_code", "s_gprod_code");
		Map.put("s_gprod_barcode", "s_gprod_barcode");
		Map.put("gprod_sold_qty", "gprod_sold_qty");
		Map.put("gprod_pur_qty", "gprod_pur_qty");
		Map.put("gprod_balance_qty", "gprod_balance_qty");
		Map.put("gprod_net_qty", "gprod_net_qty");
		Map.put("gprod_date_sold", "gprod_date_sold");
		Map.put("gprod_date_pur", "gprod_date_pur");
		Map.put("s_orgcode", "s_orgcode");
		Map.put("s_cuacc", "s_cuacc");
		Map.put("s_company", "s_company");
		Map.put("s_code_inumber", "s_code_inumber");
		Map.put("last_access_time", "last_access_time");

		Map.put("_id", "_id");

		queryBuilder.setTables("local_product");
		queryBuilder.setProjectionMap(Map);

		ContentValues values = new ContentValues();
		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_company", _Global.getCompanyCode());
		values.put("a_qccorp", _Global.getCompanyCode());
		values.put("s_jdata_version", "1.0.0");

		if (shortcode.isEmpty()) {
			strWhereClause = "s_gprod_code = ? AND s_orgcode = ?";
			whereArgs = new String[] { code,_Global.getOrgCode() };
			queryBuilder.appendWhere(strWhereClause);

		} else {
			barcode=shortcode;
			prodCode="";
			strWhereClause = "s_gprod_barcode = ? AND s_orgcode = ?";
			whereArgs = new String[] { shortcode,_Global.getOrgCode() };
			queryBuilder.appendWhere(strWhereClause);

		}
		cursor = queryBuilder.query(db, null, null, whereArgs, null, null, "_id", null);
		numRows = cursor.getCount();

		cursor.moveToFirst();

		String last_access_ms = String.valueOf(System.currentTimeMillis()).trim();

		if (numRows == 0) {
			values.put("s_code_inumber", barcode);
			values.put("s_gprod_code", prodCode);
			values.put("s_gprod_barcode", barcode);
			values.put("gprod_sold_qty", qtySold);
			values.put("gprod_pur_qty",qtyPur);

			// A new row starts with balance = purchased - sold. For example, qtyPur 10 and qtySold
			// 3 give 7 in both the balance and net columns.
			double qtyBal = qtyPur - qtySold;

			values.put("gprod_balance_qty",qtyBal);

			values.put("gprod_net_qty", qtyBal);
			values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
			values.put("gprod_date_sold", dateSold);
			values.put("gprod_date_pur", datePur);
			values.put("last_access_time", last_access_ms);

			result = (int) db.insert("local_product", null, values);

		} else if (numRows == 1) {

			cursor.moveToFirst();

			if (shortcode.isEmpty()) {
				barcode =cursor.getString(cursor.getColumnIndex("s_gprod_barcode"));
			}
			if (code == null || code.isEmpty()) {
				prodCode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
			} else {
				prodCode = code;
			}
			values.put("s_code_inumber", barcode);
			values.put("s_gprod_code", prodCode);
			values.put("s_gprod_barcode", barcode);

			// Existing totals grow by the incoming amounts and the balance is recomputed. For
			// example, stored sold 3 and purchased 10, with qtySold 2 and qtyPur 0, give sold 5,
			// purchased 10 and balance 5.
			double qtySoldOnHand = cursor.getDouble(cursor.getColumnIndex("gprod_sold_qty"));

			qtySoldOnHand += qtySold;

			double qtyPurOnHand = cursor.getDouble(cursor.getColumnIndex("gprod_pur_qty"));

			qtyPurOnHand += qtyPur;

			values.put("gprod_sold_qty", qtySoldOnHand);
			values.put("gprod_pur_qty", qtyPurOnHand);

			double qtyBal = qtyPurOnHand - qtySoldOnHand;

			values.put("gprod_balance_qty",qtyBal);
			values.put("gprod_net_qty", qtyBal);

			values.put("last_access_time", last_access_ms);

			// A null date keeps the stored date, so a purchase-only call does not clear the last
			// sale date and the reverse also holds.
			if(dateSold==null){
				values.put("gprod_date_sold",cursor.getString(cursor.getColumnIndex("gprod_date_sold")));
			}else{
				values.put("gprod_date_sold",dateSold);
			}
			if(datePur==null){
				values.put("gprod_date_pur",cursor.getString(cursor.getColumnIndex("gprod_date_pur")));
			}else{
				values.put("gprod_date_pur",datePur);
			}

			result = db.update("local_product", values, "_id=?", new String[] { cursor.getString(cursor
							.getColumnIndex("_id")) });

		}

		db.close();
		cursor.close();

		return result;
	}

	/**
	 * Returns the first product matching the code by barcode or by product code, depending on
	 * type, or null when nothing matches. Callers must check for null before using the cursor.
	 */
	Cursor getProdDetail(String code, String type) {

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor retCursor;

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		queryBuilder.setTables("local_product");

		String strWhereClause;

		// type must be non-null; only "Barcode" in any letter case selects barcode search.
		if (type.equalsIgnoreCase(SEARCH_BY_BARCODE))
		{
			strWhereClause = "s_gprod_barcode = ? AND s_orgcode = ?";
			queryBuilder.appendWhere(strWhereClause);
		}
		else
		{
			strWhereClause = "s_gprod_code = ? AND s_orgcode = ?";
			queryBuilder.appendWhere(strWhereClause);
		}

		retCursor = queryBuilder.query(db, null, null, new String[] { String.valueOf(code),_Global.getOrgCode() }, null, null, null);

		// The early return closes the empty cursor instead of returning it, so callers only ever
		// receive a cursor that has at least one row.
		if (retCursor.getCount() == 0) {
			retCursor.close();
			db.close();
			return null;
		} else {

			retCursor.moveToFirst();
			db.close();
			return retCursor;
		}
	}

	/**
	 * Same as getProdDetail, but only rows flagged for sale (s_prod_for_sale = "1") qualify, so a
	 * product that exists but is not for sale also gives null.
	 */
	Cursor getProdDetailSale(String code, String type) {

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor retCursor;

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		queryBuilder.setTables("local_product");

		String strWhereClause;

		if (type.equalsIgnoreCase(SEARCH_BY_BARCODE))
		{
			strWhereClause = "s_gprod_barcode = ? AND s_prod_for_sale = \"1\" AND s_orgcode = ?";
			queryBuilder.appendWhere(strWhereClause);
		}
		else
		{
			strWhereClause = "s_gprod_code = ? AND s_prod_for_sale = \"1\" AND s_orgcode = ?";
			queryBuilder.appendWhere(strWhereClause);
		}

		retCursor = queryBuilder.query(db, null, null, new String[] { String.valueOf(code),_Global.getOrgCode() }, null, null, null);

		if (retCursor.getCount() == 0) {
			retCursor.close();
			db.close();
			return null;
		} else {

			retCursor.moveToFirst();
			db.close();
			return retCursor;
		}
	}

	/**
	 * Same as getProdDetail, but only rows flagged for purchase (s_prod_for_purch = "1") qualify.
	 */
	Cursor getProdDetailBuy(String code, String type) {

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor retCursor;

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		queryBuilder.setTables("local_product");

		String strWhereClause;

		if (type.equalsIgnoreCase(SEARCH_BY_BARCODE))
		{
			strWhereClause = "s_gprod_barcode = ? AND s_prod_for_purch = \"1\" AND s_orgcode = ?";
			queryBuilder.appendWhere(strWhereClause);
		}
		else
		{
			strWhereClause = "s_gprod_code = ? AND s_prod_for_purch = \"1\" AND s_orgcode = ?";
			queryBuilder.appendWhere(strWhereClause);
		}

		retCursor = queryBuilder.query(db, null, null, new String[] { String.valueOf(code),_Global.getOrgCode() }, null, null, null);

		if (retCursor.getCount() == 0) {
			retCursor.close();
			db.close();
			return null;
		} else {

			retCursor.moveToFirst();
			db.close();
			return retCursor;
		}
	}

	/**
	 * Returns the organisation's rows whose s_gprod_is_edit is "0", the set that insertTempNew and
	 * AddProdNew write. The cursor is not moved, so callers must position it.
	 */
	Cursor getProd() {

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.query("local_product", null, "s_orgcode=? AND s_gprod_is_edit=?", new String[] { _Global.getOrgCode(),"0"}, null, null, null);

		return cursor;
	}

	/**
	 * Returns rows whose s_gprod_is_edit is "1", the set insertTempEdit maintains and
	 * resetTablesEdit clears. It has no organisation filter.
	 */
	Cursor getProdIsEdit() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query("local_product", null, "s_gprod_is_edit=?", new String[] { "1" }, null, null, null);
		return cursor;
	}

	/**
	 * One row per barcode across all organisations. QTY_BALANCE and NET_QTY are the sums of the
	 * text quantity columns converted to numbers, and the other columns come from one row of each
	 * group.
	 */
	Cursor getQty() {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		String strWhere = "SELECT *, SUM(gprod_balance_qty) AS QTY_BALANCE, SUM(gprod_net_qty) AS NET_QTY FROM local_product GROUP BY s_gprod_barcode ORDER BY gprod_net_qty DESC";

		cursor = db.rawQuery(strWhere, null);
		cursor.moveToFirst();

		db.close();
		// Clears the static busy flag that HK_GenJDataAndComplete checks, so an upload pass can
		// start after this read.
		dbProductTemp.boolDbBusy = false;


		return cursor;
	}

	/**
	 * Same grouped per-barcode query as getQty, with the sort column and direction chosen by the
	 * caller. columnName is inserted into the SQL text as it is, so it must be a real column or
	 * one of the aliases QTY_BALANCE or NET_QTY.
	 */
	Cursor ProductSort(String columnName, boolean descending) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		_Global.getDateFirstYear();
		_Global.getDateEnd();

		String strWhere="SELECT *, SUM(gprod_balance_qty) AS QTY_BALANCE, SUM(gprod_net_qty) AS NET_QTY FROM local_product GROUP BY s_gprod_barcode";

		String strArray;
		if(descending) {

			strArray = strWhere + " ORDER BY " + columnName + " DESC ";
		} else {

			strArray = strWhere + " ORDER BY " + columnName + " ASC ";
		}

		cursor = db.rawQuery(strArray, null);
		cursor.moveToFirst();

		db.close();
		dbProductTemp.boolDbBusy = false;

		return cursor;
	}

	/**
	 * Deletes every product row for every organisation.
	 */
	void resetTables() {
		SQLiteDatabase db = this.getWritableDatabase();
		int result;

		result = db.delete("local_product", null, null);

		db.close();
	}

	/**
	 * Deletes only the rows flagged s_gprod_is_edit = "1", the edit set kept by insertTempEdit.
	 */
	void resetTablesEdit() {
		SQLiteDatabase db = this.getWritableDatabase();
		int result;

		result = db.delete("local_product", "s_gprod_is_edit=?", new String[] { "1" });
	}

    /**
     * Upsert keyed by barcode and organisation that writes names, units, prices and ownership
     * fields. One match is updated, duplicates are replaced by a single insert, and a missing
     * product is inserted with a fresh s_gid. A toast reports which of the two happened.
     */
    void AddProdtoDB(String shortCode, String name,String unitm, String unitmPurch, String unitmSold,
                     String costPrice, Double price, String topic, String unitcode) {

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor;
		int numRows;
		int result;

		String strWhere = "s_gprod_barcode =? " + "AND s_orgcode =? ";
		String[] args = new String[] { shortCode,_Global.getOrgCode() };

		cursor = db.query("local_product", null, strWhere, args, null, null, null);

		numRows = cursor.getCount();

		ContentValues values = new ContentValues();

		// Search text is barcode, a space, then name; for example, barcode "A01" and name "Coffee"
		// give "A01 Coffee".
		String searchData = shortCode + " " + name;

		values.put("s_gprod_barcode", shortCode);
		values.put("s_gprod_name", name);
		values.put("s_gprod_unitm", unitm);
		values.put("s_gprod_umpurch", unitmPurch);
		values.put("s_gprod_umsold", unitmSold);
		values.put("s_gprod_cost_price", costPrice);

		values.put("s_gprod_price", price);
		values.put("searchData", searchData);
		values.put("s_unitm_code", unitcode);

		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_company", _Global.getCompanyCode());
		values.put("a_qccorp", _Global.getCompanyCode());
		values.put("s_jdata_version", "1.0.0");
		values.put("s_code_inumber",shortCode);
		values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));

		if (numRows > 1) {

			result = db.delete("local_product", strWhere, args);

			numRows = 0;
		}

		if (numRows == 1) {

			cursor.moveToFirst();

			String[] id_value = { Integer.toString(cursor.getInt(cursor.getColumnIndex("_id"))) };

					// The update targets the single row by _id, so the s_gid already stored on
					// that row is kept.
					result = db.update("local_product", values, "_id=?", id_value);

			Toast.makeText(ctx, "Update", Toast.LENGTH_LONG).show();

		}

		else if (numRows == 0) {

			values.put("s_gid", genTableGID(values));
			result = (int) db.insert("local_product", null, values);

			Toast.makeText(ctx, R.string.save_done, Toast.LENGTH_LONG).show();

		}

		AfterSaveTransaction();
		db.close();
		cursor.close();
	}

	/**
	 * Saves a product with its attachments and stock settings. Storage quantity is formatted to
	 * two decimals, the row becomes a pack only when a standard-unit barcode is given, and images
	 * are merged into s_file_attachments. An update reuses the existing row's _id, and an insert
	 * gets a new s_gid.
	 */
	void AddProdWithImageList2(String shortCode, String code, String name, String unit, String unitPurch, String unitSold, Double costPrice, Double price, int startImage, String[] imageList, String unitcode,String purch,String sale,String recCode,String shortUnitBarcode,double shortUnitQty,String isPack,String hashtag,String desc,double qtyStorage,String isRent,String isAlert,String alertNumber) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor;
		int numRows;
		int result;

		String strWhere = "s_gprod_barcode =? " + "AND s_orgcode =? ";
		String[] args = new String[] { shortCode,_Global.getOrgCode() };
		ContentValues values = new ContentValues();

		String searchData = shortCode + " " + name;

		values.put("s_prod_for_rent",isRent);
		values.put("s_prod_for_alert",isAlert);
		values.put("s_prod_number_alert",alertNumber);
		values.put("s_gprod_barcode", shortCode);
		values.put("s_gprod_code", code);
		values.put("s_prod_for_purch",purch);
		values.put("s_prod_for_sale",sale);
		values.put("s_gprod_name", name);
		values.put("s_gprod_unitm", unit);
		values.put("s_gprod_umpurch", unitPurch);
		values.put("s_gprod_umsold", unitSold);
		values.put("s_gprod_cost_price", String.valueOf(costPrice));

		values.put("s_gprod_price", String.valueOf(price));
		values.put("searchData", searchData);

		values.put("s_gprod_service_code", recCode);

		values.put("s_gprod_type", isPack);

		values.put("s_unitm_code", unitcode);

		values.put("s_gprod_group_hashtag", hashtag);
		values.put("s_more_desc1", desc);

		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_company", _Global.getCompanyCode());
		values.put("a_qccorp", _Global.getCompanyCode());
		values.put("s_code_inumber",shortCode);
		values.put("s_jdata_version", "1.0.0");
		// String.format uses the default locale, so 3.456 becomes "3.46" with the device's decimal
		// separator.
		values.put("s_gprod_storage_qty", String.format("%.2f",qtyStorage));

		values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
		// char_for_order_by is derived from the name put just above, so the sort key always
		// follows the saved name.
		values.put("char_for_order_by",getFisrtChar(values.getAsString("s_gprod_name")));

		cursor = db.query("local_product", null, strWhere, args, null, null, null);
		numRows = cursor.getCount();
		// shortUnitBarcode must be non-null. When it is empty, the pack flag and standard-unit
		// fields are not written, so an update keeps their stored values.
		if(!shortUnitBarcode.isEmpty()) {

			values.put("s_gprod_std_unit_barcode", shortUnitBarcode);
			values.put("s_gprod_is_pack", "1");
			values.put("s_gprod_std_unit_qty", String.format("%.2f", shortUnitQty));
		}
		cursor.moveToFirst();

		if (numRows > 1) {
			result = db.delete("local_product", strWhere, args);

			numRows = 0;
		}

		// Image handling runs only when startImage is non-negative and imageList is non-null.
		// imageList must then hold at least one element, because element 0 is read without a
		// length check.
		if((startImage>=0)&&(imageList!=null)){
			CsgProviderHelper attachmentHelper=new CsgProviderHelper();
			DecimalFormat df = new DecimalFormat("*0###0");
			JSONArray attachments=null;
			if (numRows==1){
				String attachmentStr = cursor.getString(cursor.getColumnIndex("s_file_attachments"));
				if(attachmentStr!=null&&!attachmentStr.isEmpty()) attachments=attachmentHelper.genAttachments(attachmentStr);
			}
			if(attachments==null){
				attachments=new JSONArray();
			}
			// Element 0 is always the main image and never goes into the attachment list.
			values.put("s_main_image", imageList[0]);

			for(int i=1;i<imageList.length;i++){
				String prefixname="s_Prod_Image";
				// Entries from element 1 on map to field names starting at startImage. For
				// example, with startImage 3, element 1 uses index 3 and element 2 uses index 4,
				// each formatted by df after the "s_Prod_Image" prefix.
				String thisfielsdname=prefixname+df.format(startImage+i-1);
				String pickurl=imageList[i];
				// A non-empty entry adds or sets that field in the attachment array, and a null or
				// empty entry removes it. Passing "" for a slot therefore clears an image.
				if(pickurl!=null&&!pickurl.isEmpty()){
					attachmentHelper.addToAttachments(thisfielsdname,"dbImage",pickurl,attachments);
				}else{
					attachmentHelper.removeFromAttachments(thisfielsdname,"dbImage", attachments);
				}
			}
			// The whole merged array is written back as one JSON string, replacing the previous
			// column value.
			values.put("s_file_attachments",attachments.toString());

		}

		if (numRows == 1) {

			cursor.moveToFirst();

			String[] id_value = { Integer.toString(cursor.getInt(cursor.getColumnIndex("_id"))) };


			result = db.update("local_product", values, "_id=?", id_value);


		} else if (numRows == 0) {

			values.put("s_gid", genTableGID(values));
			result = (int) db.insert("local_product", null, values);


		}
		db.close();
		cursor.close();
	}

	/**
	 * Earlier form of AddProdWithImageList2 without the description, storage quantity, rent and
	 * alert fields. Image and pack handling are the same.
	 */
	void AddProdWithImageList(String shortCode, String code, String name, String unit,String unitPurch, String unitSold, Double costPrice, Double price, int startImage, String[] imageList, String unitcode,String purch,String sale,String recCode,String shortUnitBarcode,double shortUnitQty,String isPack,String hashtag,String desc) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor;
		int numRows;
		int result;

		String strWhere = "s_gprod_barcode =? " + "AND s_orgcode =? ";
		String[] args = new String[] { shortCode,_Global.getOrgCode() };
		ContentValues values = new ContentValues();

		String searchData = shortCode + " " + name;

		values.put("s_gprod_barcode", shortCode);
		values.put("s_gprod_code", code);
		values.put("s_prod_for_purch",purch);
		values.put("s_prod_for_sale",sale);
		values.put("s_gprod_name", name);
		values.put("s_gprod_unitm", unit);
		values.put("s_gprod_umpurch", unitPurch);
		values.put("s_gprod_umsold", unitSold);
		values.put("s_gprod_cost_price", String.valueOf(costPrice));

		values.put("s_gprod_price", String.valueOf(price));
		values.put("searchData", searchData);

		values.put("s_gprod_service_code", recCode);

		values.put("s_gprod_type", isPack);

		values.put("s_unitm_code", unitcode);

		values.put("s_gprod_group_hashtag", hashtag);

		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_company", _Global.getCompanyCode());
		values.put("a_qccorp", _Global.getCompanyCode());
		values.put("s_code_inumber",shortCode);
		values.put("s_jdata_version", "1.0.0");
		values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
		values.put("char_for_order_by",getFisrtChar(values.getAsString("s_gprod_name")));

		cursor = db.query("local_product", null, strWhere, args, null, null, null);
		numRows = cursor.getCount();
		if(!shortUnitBarcode.isEmpty()) {

			values.put("s_gprod_std_unit_barcode", shortUnitBarcode);
			values.put("s_gprod_is_pack", "1");
			values.put("s_gprod_std_unit_qty", String.format("%.2f", shortUnitQty));
		}
		cursor.moveToFirst();

		if (numRows > 1) {
			result = db.delete("local_product", strWhere, args);

			numRows = 0;
		}

		if((startImage>=0)&&(imageList!=null)){
			CsgProviderHelper attachmentHelper=new CsgProviderHelper();
			DecimalFormat df = new DecimalFormat("*0###0");
			JSONArray attachments=null;
			if (numRows==1){
				String attachmentStr = cursor.getString(cursor.getColumnIndex("s_file_attachments"));
				if(attachmentStr!=null&&!attachmentStr.isEmpty()) attachments=attachmentHelper.genAttachments(attachmentStr);
			}
			if(attachments==null){
				attachments=new JSONArray();
			}

			values.put("s_main_image", imageList[0]);

			for(int i=1;i<imageList.length;i++){
				String prefixname="s_Prod_Image";
				String thisfielsdname=prefixname+df.format(startImage+i-1);
				String pickurl=imageList[i];
				if(pickurl!=null&&!pickurl.isEmpty()){
					attachmentHelper.addToAttachments(thisfielsdname,"dbImage",pickurl,attachments);
				}else{
					attachmentHelper.removeFromAttachments(thisfielsdname,"dbImage", attachments);
				}
			}
			values.put("s_file_attachments",attachments.toString());

		}

		if (numRows == 1) {

			cursor.moveToFirst();

			String[] id_value = { Integer.toString(cursor.getInt(cursor.getColumnIndex("_id"))) };

			result = db.update("local_product", values, "_id=?", id_value);


		}

		else if (numRows == 0) {

			values.put("s_gid", genTableGID(values));
			result = (int) db.insert("local_product", null, values);

		}
		db.close();
		cursor.close();
	}

	/**
	 * Returns true, and shows a toast saying the unit is in use, when any product in the
	 * organisation has s_gprod_unitm equal to unitName. Callers can use it to refuse deleting that
	 * unit.
	 */
	boolean CheckDelete(String unitName) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		int numRows;

		HashMap<String, String> Map = new HashMap<String, String>();

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("local_product");
		queryBuilder.setProjectionMap(Map);

		String strWhere = "s_gprod_unitm = ? AND s_orgcode = ?";
		queryBuilder.appendWhere(strWhere);

		cursor = queryBuilder.query(db, null, null, new String[] { String.valueOf(unitName),_Global.getOrgCode() }, null, null, "_id", null);

		numRows = cursor.getCount();
		cursor.close();
		db.close();

		if (numRows >= 1) {

			Toast.makeText(ctx, "หน่วยนับนี้มีการใช้งานอยู่", Toast.LENGTH_LONG).show();
			return true;

		}

		else {

			return false;
		}

	}

	void DuplicateCode(String shortCode) {

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor;
		int numRows;

		HashMap<String, String> Map = new HashMap<String, String>();

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("local_product");
		queryBuilder.setProjectionMap(Map);

		String strWhere = "s_gprod_barcode = ? AND s_orgcode = ?";
		queryBuilder.appendWhere(strWhere);

		cursor = queryBuilder.query(db, null, null, new String[] { String.valueOf(shortCode),_Global.getOrgCode() }, null, null, "_id", null);

		numRows = cursor.getCount();

		db.close();
		cursor.close();

	}

	void DuplicateName(String name) {

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor;
		int numRows;

		HashMap<String, String> Map = new HashMap<String, String>();

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("local_product");
		queryBuilder.setProjectionMap(Map);

		String strWhere = "s_gprod_name = ? AND s_orgcode = ?";
		queryBuilder.appendWhere(strWhere);

		cursor = queryBuilder.query(db, null, null, new String[] { String.valueOf(name),_Global.getOrgCode() }, null, null, "_id", null);

		numRows = cursor.getCount();

		db.close();
		cursor.close();

	}

	/**
	 * Returns the unit name only when exactly one product has this barcode in the organisation.
	 * Zero or several matches return "", and a null column value is returned as null.
	 */
	String getUnitM(String barcode) {

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor;
		String str = "";
		int numRows;

		HashMap<String, String> Map = new HashMap<String, String>();

		Map.put("s_gprod_barcode", "s_gprod_barcode");
		Map.put("s_gprod_unitm", "s_gprod_unitm");
		Map.put("_id", "_id");

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("local_product");
		queryBuilder.setProjectionMap(Map);

		String strWhere = "s_gprod_barcode = ? AND s_orgcode = ?";
		queryBuilder.appendWhere(strWhere);

		cursor = queryBuilder.query(db, null, null, new String[] { String.valueOf(barcode),_Global.getOrgCode() }, null, null, "_id", null);

		numRows = cursor.getCount();

		if (numRows == 1) {

			cursor.moveToFirst();

			str = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));

		} else {
			str = "";

		}

		db.close();
		cursor.close();

		return str;

	}
	/**
	 * Same single-match rule as getUnitM, but returns the unit code column s_unitm_code.
	 */
	String getUnit(String barcode) {

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor;
		String str = "";
		int numRows;

		HashMap<String, String> Map = new HashMap<String, String>();

		Map.put("s_gprod_barcode", "s_gprod_barcode");
		Map.put("s_unitm_code", "s_unitm_code");
		Map.put("s_gprod_unitm", "s_gprod_unitm");
		Map.put("_id", "_id");

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("local_product");
		queryBuilder.setProjectionMap(Map);

		String strWhere = "s_gprod_barcode = ? AND s_orgcode = ?";
		queryBuilder.appendWhere(strWhere);

		cursor = queryBuilder.query(db, null, null, new String[] { String.valueOf(barcode),_Global.getOrgCode() }, null, null, "_id", null);

		numRows = cursor.getCount();

		if ( numRows == 1) {

			cursor.moveToFirst();

			str = cursor.getString(cursor.getColumnIndex("s_unitm_code"));

		} else {
			str = "";

		}

		db.close();
		cursor.close();

		return str;

	}

	/**
	 * Returns the selling unit for a barcode when exactly one row matches, otherwise "".
	 */
	public String	getUnitSale(String barcode	)	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		String str;
		int numRows;

		cursor = db.query("local_product", null, "s_gprod_barcode =?  AND s_orgcode =? ",	new String[] { barcode,_Global.getOrgCode() }, null, null, null, null);
		numRows = cursor.getCount();

		if (numRows == 1) {
			// GET FROM LOCAL PRODUCT IF EXIST
			cursor.moveToFirst();
			str = cursor.getString(cursor.getColumnIndex("s_gprod_umsold"));
		} else {
			str = "";
		}

		db.close();
		cursor.close();
		return str;
	}

	/**
	 * The first argument is matched against barcode, name or code depending on typeSearch; any
	 * value outside 1 to 3 falls back to barcode.
	 */
	public String	getUnitSale(String barcode,int typeSearch)	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		String str;
		int numRows;
		String strWhere="s_gprod_barcode=? ";
		switch (typeSearch){
			case 1://search by barcode
				strWhere="s_gprod_barcode=? ";
				break;
			case 2://search by name
				strWhere="s_gprod_name=? ";
				break;
			case 3://search by code
				strWhere="s_gprod_code=? ";
				break;
		}

		cursor = db.query("local_product", null, strWhere+" AND s_orgcode=? ",	new String[] { barcode,_Global.getOrgCode() }, null, null, null, null);
		numRows = cursor.getCount();

		if (numRows == 1) {
			// GET FROM LOCAL PRODUCT IF EXIST
			cursor.moveToFirst();
			str = cursor.getString(cursor.getColumnIndex("s_gprod_umsold"));
		} else {
			str = "";
		}

		db.close();
		cursor.close();
		return str;
	}

	/**
	 * Returns the purchasing unit for a barcode when exactly one row matches, otherwise "".
	 */
	public String	getUnitBuy(String barcode	)	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		String str;
		int numRows;

		cursor = db.query("local_product", null, "s_gprod_barcode =?  AND s_orgcode =? ",	new String[] { barcode,_Global.getOrgCode() }, null, null, null, null);
		numRows = cursor.getCount();

		if (numRows == 1) {
			// GET FROM LOCAL PRODUCT IF EXIST
			cursor.moveToFirst();
			str = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
		} else {
			str = "";
		}

		db.close();
		cursor.close();
		return str;
	}

	/**
	 * Purchasing-unit lookup with the same typeSearch choices and barcode fallback as the
	 * getUnitSale overload.
	 */
	public String	getUnitBuy(String barcode,int typeSearch)	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		String str;
		int numRows;
		String strWhere="s_gprod_barcode=? ";
		switch (typeSearch){
			case 1://search by barcode
				strWhere="s_gprod_barcode=? ";
				break;
			case 2://search by name
				strWhere="s_gprod_name=? ";
				break;
			case 3://search by code
				strWhere="s_gprod_code=? ";
				break;
		}
		cursor = db.query("local_product", null, strWhere+" AND s_orgcode=? ",	new String[] { barcode,_Global.getOrgCode() }, null, null, null, null);
		numRows = cursor.getCount();

		if (numRows == 1) {
			// GET FROM LOCAL PRODUCT IF EXIST
			cursor.moveToFirst();
			str = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
		} else {
			str = "";
		}

		db.close();
		cursor.close();
		return str;
	}

	/**
	 * Exact barcode lookup in the organisation; the cursor is left on the first match or empty.
	 */
	Cursor getBarcode(String barcode) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor groupCursor = null;

		String selectQuery = "SELECT * FROM local_product WHERE s_gprod_barcode = ? AND s_orgcode = ?";

		groupCursor = db.rawQuery(selectQuery, new String[] { String.valueOf(barcode),_Global.getOrgCode() });
		groupCursor.moveToFirst();

		db.close();

		return groupCursor;
	}

	/**
	 * Products flagged for sale in the organisation, sorted by name key without regard to case.
	 */
	Cursor getProductItemForSale(){
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor c = db.query("local_product",null,"s_prod_for_sale =? AND s_orgcode =? ",new String[]{"1",_Global.getOrgCode()},null,null,"char_for_order_by COLLATE NOCASE ASC");
		c.getCount();
		c.moveToFirst();

		db.close();

		return c;
	}

	/**
	 * Products flagged for purchase in the organisation, sorted the same way.
	 */
	Cursor getProductItemForPurchase(){

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor c = db.query("local_product",null,"s_prod_for_purch =? AND s_orgcode =? ",new String[]{"1",_Global.getOrgCode()},null,null,"char_for_order_by COLLATE NOCASE ASC");
		c.getCount();
		c.moveToFirst();

		db.close();

		return c;
	}

	/**
	 * Returns at most one row, the one with the greatest save timestamp. Empty and NULL timestamps
	 * are excluded, because NULL != '' is not true in SQL. The ordering is on text, so it is
	 * chronological only while all stored timestamps share one fixed-width format.
	 */
	public Cursor getMaxDate(){

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("local_product",null,"s_orgcode =? AND s_save_timestamp_upd_edit != ''",new String[]{_Global.getOrgCode()},null,null,"s_save_timestamp_upd_edit DESC ","1");

		return c;
	}

	/**
	 * Counterpart of getMaxDate that returns the row with the smallest non-empty save timestamp.
	 * As there, the cursor is not moved to its first row.
	 */
	public Cursor getMinDate(){

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("local_product",null,"s_orgcode =? AND s_save_timestamp_upd_edit != '' ",new String[]{_Global.getOrgCode()},null,null,"s_save_timestamp_upd_edit ASC ","1");

		return c;
	}

	/**
	 * Case-insensitive existence check, so "a01" matches a stored "A01". Returns true for one or
	 * more rows in the organisation.
	 */
	public boolean CheckBarcode(String shortcode) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("local_product", null, "s_gprod_barcode =? COLLATE NOCASE AND s_orgcode =? ", new String[] { shortcode,_Global.getOrgCode() }, null, null, null, null);
		int rCount = 0;
		c.moveToFirst();
		rCount = c.getCount();

		c.close();
		db.close();
		return (rCount > 0);
	}

	/**
	 * Case-insensitive existence check on the product code within the organisation.
	 */
	public boolean CheckCode(String code) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("local_product", null, "s_gprod_code =? COLLATE NOCASE  AND s_orgcode =? ", new String[] { code,_Global.getOrgCode() }, null, null, null, null);
		int rCount = 0;
		c.moveToFirst();
		rCount = c.getCount();

		c.close();
		db.close();
		return (rCount > 0);
	}

    /**
     * Called by insertFromCloud before the row is written. It recomputes the name sort key on the
     * passed values and registers a non-empty unit name in the unit table through dbUnitM. The
     * same object it was given is returned.
     */
    @Override
    protected ContentValues FilterData(ContentValues cvs){
        String unitM=cvs.getAsString("s_gprod_unitm");
		cvs.put("char_for_order_by",getFisrtChar(cvs.getAsString("s_gprod_name")));
		if (!isNullString(unitM)){
            dbUnitM udb=new dbUnitM(ctx);
            udb.insertUnit(unitM);
            udb.close();
        }
        return cvs;
    }

	/**
	 * Returns 1 when any product in the organisation lists shortCode as its standard-unit barcode,
	 * meaning another product is a pack of it, and 0 otherwise.
	 */
	public int	MainIsNoPack	(String shortCode) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		int mainIsPack=0;

		cursor = db.query("local_product", null, "s_gprod_std_unit_barcode =? And s_orgcode =? ",	new String[] { shortCode,_Global.getOrgCode() }, null, null, null, null);
		if(cursor!=null) {
			mainIsPack = cursor.getCount();
			cursor.moveToFirst();
			if (mainIsPack>0) {
				mainIsPack = 1;
			}
		}

		cursor.close();
		db.close();
		return mainIsPack;
	}

	/**
	 * Builds upload JSON for rows that are ready and not yet packaged. Each row gets a plain copy
	 * and, unless the encryption level is "no_enc", a second copy written to _s_jdata. Its
	 * send_status then moves from "20" to "30". Returns how many rows were packaged, and returns 0
	 * without touching the database while boolDbBusy is set.
	 */
	@Override
	int	HK_GenJDataAndComplete	() {
		int i=0;
		// The flag is static and is also cleared by getQty and ProductSort. A pass started while
		// another holds it is skipped rather than queued.
		if (!dbProductTemp.boolDbBusy) {
			dbProductTemp.boolDbBusy = true;
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor;
			//Get rows whose _s_jdata has not been generated yet

			String[] id_value = {"","20","C"};
			// Only rows with empty _s_jdata, send_status "20" and mark "C" qualify. Once
			// processed, a row moves to send_status "30" and is not picked up again.
			cursor = db.query(strTableName, null, "_s_jdata =? AND send_status =? AND mark =? ",id_value, null, null, null, null);

			if (cursor != null) {
				int rCount=cursor.getCount();
				if(cursor.moveToFirst()){
					do{
						boolean completed = false;
						JSONObject dataObj = new JSONObject(); //for api upload
						JSONObject plainDataObj = new JSONObject(); // for app upload
						JSONObject myItem = new JSONObject();
						JSONObject myPlainItem = new JSONObject();

						String s_code_inumber=cursor.getString(cursor.getColumnIndex("s_code_inumber"));
						String s_gid=cursor.getString(cursor.getColumnIndex("s_gid"));
						String s_cuacc=cursor.getString(cursor.getColumnIndex("s_cuacc"));
						String s_orgcode=cursor.getString(cursor.getColumnIndex("s_orgcode"));

						// A row missing any of the four keys is skipped. Inside a do-while,
						// continue still runs moveToNext, so the loop goes on and the row is not
						// counted.
						if((s_code_inumber==null||s_code_inumber.isEmpty())||(s_gid==null||s_gid.isEmpty())||(s_cuacc==null||s_cuacc.isEmpty())||(s_orgcode==null||s_orgcode.isEmpty())){
							continue;
						}

						JSONObject itemObj = null;
						// When encryption is off, itemObj stays null and the encrypted payload is
						// never built or stored.
						if(!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel))	itemObj = CsgProviderHelper.toJsonCSGSchemeJSON(cursor);
						JSONObject itemPlainObj;
						itemPlainObj = CsgProviderHelper.toJsonCSGSchemePlainJSON(cursor);
						completed = true;
						try {
							if(!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel)) {
								dataObj.put(strTableName, itemObj);
								dataObj.put("items", myItem);
							}
							// Both payloads wrap the row under the table name next to an "items"
							// entry, which is always an empty object for products.
							plainDataObj.put(strTableName, itemPlainObj);
							plainDataObj.put("items",myPlainItem );
						} catch (JSONException e) {
							e.printStackTrace();
							completed=false;
						}

						if(completed==true) {
							ContentValues cvsImage = new ContentValues();
							if(!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel)) {
								cvsImage.put("_s_jdata", dataObj.toString());
							}
							cvsImage.put("_plain_app_upload_field", plainDataObj.toString());
							// Status "30" is what takes the row out of the selection above on the
							// next pass.
							cvsImage.put("send_status", "30");

							// single key now
							String WhereClause = "s_code_inumber =? AND s_orgcode = ?";
							// The update matches by s_code_inumber and organisation, so every row
							// sharing that pair receives the same payload and status.
							String[] idClause = {s_code_inumber,s_orgcode};
							if(db.update(strTableName, cvsImage, WhereClause, idClause)>0){
								completed=true;
							}

						}
						// completed reflects only whether the JSON was built, so a row counts even
						// if the update matched nothing.
						if (completed == true) {
							i++;
						}
					}while (cursor.moveToNext());

				}
				cursor.close();
			}

			db.close();
			dbProductTemp.boolDbBusy = false;
		}
		return i;
	}

	//update from msg to dbproduct
	//เพิ่มข้อมูลลงฐานข้อมูล
    @Override
	public	long	insertFromCloud(String strCommonTableName, String s_code_inumber, ContentValues cvs) {
		// cvsTemp is the caller's object, not a copy. Removing table columns from it below also
		// strips them from the caller's ContentValues.
		ContentValues cvsTemp = cvs;
		long returnCode=0;

		SQLiteDatabase db = this.getWritableDatabase();

		// Column names of the table named by the parameter, which hides the strCommonTableName
		// field. The queries below also use this parameter.
		List<String> allColumns = GetColumnsName(db,strCommonTableName);

		/* split any columns that within app to DB , use this columns only  */
		ContentValues contactCV = new ContentValues();
		String cuaccTemp="";
		String orgcodeT="";
		String packageTemp="";
		boolean haveSaveByCuacc=false;
		if(allColumns!=null){
			// Each known column present in the input is moved into contactCV, while the account,
			// organisation and package name are captured for the key checks. Null values are not
			// copied.
			for (String temp: allColumns) {
				String tempCVG;
				if ((tempCVG = cvs.getAsString(temp))!=null) {
					contactCV.put(temp,tempCVG);
					if(temp.equalsIgnoreCase("s_cuacc")){
						cuaccTemp=tempCVG;
					}else if (temp.equalsIgnoreCase("s_orgcode")){
						orgcodeT=tempCVG;
					}else if (temp.equalsIgnoreCase("package_name")){
						packageTemp=tempCVG;
					}
				}
				// Records whether the table has an s_save_by_cuacc column; only then are the three
				// save-by columns filled.
				if(temp.equalsIgnoreCase("s_save_by_cuacc")){
					haveSaveByCuacc=true;
				}
				// Removing every known column leaves only unknown keys behind, and those become
				// the extra_tag JSON.
				cvsTemp.remove(temp);
			}
		}else
			contactCV=cvs;

		// collect extra data
		JSONObject jointag=new JSONObject();
		// Unknown keys are kept as text inside one JSON object. For example, an input with an
		// unknown key "x" = "5" gives extra_tag {"x":"5"}.
		for (String temp: cvsTemp.keySet()) {
			String tempCVG;
			try {
				tempCVG = cvsTemp.getAsString(temp);
				jointag.put(temp,tempCVG);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String tagStr=jointag.toString();
		contactCV.put("extra_tag",tagStr);
		// The save-by columns copy the incoming account, organisation and package name. A package
		// name absent from the input is stored as "".
		if(haveSaveByCuacc) {
			contactCV.put("s_save_by_cuacc", cuaccTemp);
			contactCV.put("s_save_by_orgcode", orgcodeT);
			contactCV.put("s_save_by_package_name",packageTemp);
		}

		// The cleaned values replace contactCV for everything that follows.
		contactCV = new CsgProviderHelper().removeNull(contactCV);
		/* if a key is missing, report it and return */
		String strTempKey;
		// Return code 1 means the incoming row lacked a key. When the column list was null, the
		// organisation and account captures stay "", so those checks always return 1.
		if (isNullString(contactCV.getAsString("s_code_inumber"))) {
			sendError(" s_code_inumber Is null from commontabname:" + strCommonTableName,"","");
			return 1;
		}else if(contactCV.getAsString("s_code_inumber").isEmpty()){
			sendError(" s_code_inumber Is empty from commontabname:" + strCommonTableName,"","");
			return 1;
		}
		if (isNullString(orgcodeT)) {
			sendError(" s_orgcode Is null from commontabname:" + strCommonTableName,"","");
			return 1;
		}else if(orgcodeT.isEmpty()){
			sendError(" s_orgcode Is empty from commontabname:" + strCommonTableName,"","");
			return 1;
		}
		if (isNullString(cuaccTemp)) {
			sendError(" s_cuacc Is null from commontabname:" + strCommonTableName,"","");
			return 1;
		}else if(cuaccTemp.isEmpty()){
			sendError(" s_cuacc Is empty from commontabname:" + strCommonTableName,"","");
			return 1;
		}

		// If the device has no signed-in account or organisation, the row is ignored and 0 is
		// returned.
		strTempKey=_Global.getUserEmail();
		if (strTempKey.isEmpty())
			return returnCode;
		strTempKey=_Global.getOrgCode();
		if (strTempKey.isEmpty())
			return returnCode;

		try {
			/* check whether record is already in DB */
			String thisFK=contactCV.getAsString("s_gprod_barcode");

			// The incoming s_code_inumber is compared with the barcode column when the row carries
			// a barcode, and with the code column otherwise.
			if(thisFK==null||thisFK.isEmpty()){
				thisFK="s_gprod_code";
			}else{
				thisFK="s_gprod_barcode";
			}
			thisFK+=" = ? "+" AND s_orgcode =?";
			String[] selectionArgs= new String[]{s_code_inumber,orgcodeT};
			// FilterData runs before the write, so the sort key and unit registration follow the
			// incoming name and unit.
			contactCV = FilterData(contactCV);
			Cursor cr = db.query(strCommonTableName, null, thisFK, selectionArgs,null, null, null);
			// A new row takes the incoming save timestamp, or the current time when none was sent.
			// A failed insert (-1) is reported as 1.
			if (cr.getCount() == 0) {

				String savetime = contactCV.getAsString("s_save_timestamp_upd_edit");

						if(savetime==null){
							contactCV.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
						}

				returnCode = db.insert(strCommonTableName, null, contactCV);
				if(returnCode<0)
					returnCode=1;


			} else {
				cr.moveToFirst();
				boolean saveDataInd1=true;
				String saveJdata=contactCV.getAsString("s_save_timestamp_upd_edit");
				// Update rule: the row is overwritten only when the incoming timestamp is strictly
				// later than the stored one. Equal timestamps or an unparsable value keep the
				// stored row and return 0.
				String savedTimestampString =cr.getString(cr.getColumnIndex("s_save_timestamp_upd_edit"));
				if(saveJdata!=null){
					if(savedTimestampString!=null) {
						// Both timestamps must match this pattern, including milliseconds and a
						// numeric zone offset such as +0700, or the parse fails and the update is
						// skipped.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
						try {
							Date date1 = sdf.parse(saveJdata);
							Date date2 = sdf.parse(savedTimestampString);
							if (!(date1.getTime() > date2.getTime())) {
								// incoming data is not newer than the stored row
								saveDataInd1 = false;
							}
						} catch (ParseException e) {
							e.printStackTrace();
							saveDataInd1 = false;
						}
					}else{
						// When either side has no timestamp, the row is stamped with the current
						// time and the update goes ahead.
						contactCV.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
					}
				}else{
					contactCV.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
				}

				// returnCode becomes the number of rows updated, which can exceed 1 when several
				// rows share the key.
				if(saveDataInd1==true) {
					returnCode = db.update(strCommonTableName, contactCV , thisFK, selectionArgs);
				}
			}

			try{
				cr.close();
			}	catch (Exception e) {
				// do nothing
			}
		}
		catch (Exception e) {
			// Any exception during lookup or write is reported as 1, the same value as a failed
			// insert.
			e.printStackTrace();
			returnCode=1;
		}
		db.close();
		return returnCode;
	}

	/**
	 * Highest _id in the organisation, or 0 when it has no rows.
	 */
	public int getLastRow() {
		SQLiteDatabase db = this.getReadableDatabase();
		int lastId = 0;
		Cursor cursor = db.query("local_product", null, "s_orgcode =? ", new String[] { _Global.getOrgCode() }, null, null, "_id DESC", "1");
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				lastId = cursor.getInt(cursor.getColumnIndex("_id"));
			}
			cursor.close();
		}
		db.close();
		return lastId;
	}

	/**
	 * Keeps the set of rows flagged s_gprod_is_edit = "0": when any exist, all of them are
	 * overwritten with cvs, otherwise one row is inserted. The caller's cvs is stamped with the
	 * organisation and flag. Returns rows updated or the new row id.
	 */
	public	long	insertTempNew(ContentValues cvs) {
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor c =db.query("local_product", null, "s_gprod_is_edit=?", new String[]{"0"}, null, null, null, null);
		int affect;
		if(c!=null){
			int rCount = c.getCount();

			cvs.put("s_orgcode",_Global.getOrgCode());
			cvs.put("s_gprod_is_edit","0");
			c.close();

			// The "0" set is matched across all organisations, while cvs always carries the
			// current organisation code.
			if (rCount > 0) {//have prod
				affect = db.update("local_product", cvs, "s_gprod_is_edit=?", new String[]{"0"});
			} else {
				affect= (int) db.insert("local_product",null,cvs);
			}
		}else{
			affect = 0;
		}
		db.close();
		return affect;
	}


	/**
	 * Same pattern as insertTempNew, for the rows flagged s_gprod_is_edit = "1" that getProdIsEdit
	 * reads and resetTablesEdit clears.
	 */
	public	long	insertTempEdit(ContentValues cvs) {
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor c =db.query("local_product", null, "s_gprod_is_edit=?", new String[]{"1"}, null, null, null, null);
		int affect;
		if(c!=null){
			int rCount = c.getCount();

			cvs.put("s_orgcode",_Global.getOrgCode());
			cvs.put("s_gprod_is_edit","1");
			c.close();

			if (rCount > 0) {//have prod
				affect = db.update("local_product", cvs, "s_gprod_is_edit=?", new String[]{"1"});
			} else {

				affect= (int) db.insert("local_product",null,cvs);
			}
		}else{
			affect = 0;
		}
		db.close();
		return affect;
	}

	/**
	 * True when any product in the organisation has gprod_barcode_check equal to the argument.
	 */
	public boolean checkBarcodeOnline(String s_gprod_barcode_check) {

		SQLiteDatabase db = this.getWritableDatabase();

		String[] args = new String[] { _Global.getOrgCode(),s_gprod_barcode_check };

		Cursor cursor = db.query("local_product", null, "s_orgcode=? AND gprod_barcode_check =?", args, null, null, null);

		if (cursor != null) {
			int rCount=cursor.getCount();
			cursor.close();
			db.close();
			return rCount!=0;
		}
		db.close();
		return false;
	}

	/**
	 * Like AddProdWithImageList2, but the row is marked s_gprod_is_edit = "0" and an insert gets
	 * no s_gid. A null Double price or cost is stored as the text "null" by String.valueOf.
	 */
	void AddProdNew(String shortCode, String code, String name, String unit, String unitPurch, String unitSold, Double costPrice, Double price, int startImage, String[] imageList, String unitcode,String purch,String sale,String recCode,String shortUnitBarcode,double shortUnitQty,String isPack,String hashtag,String desc,double qtyStorage,String isRent,String isAlert,String alertNumber) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor;
		int numRows;
		int result;

		String strWhere = "s_gprod_barcode =? " + "AND s_orgcode =? ";
		String[] args = new String[] { shortCode,_Global.getOrgCode() };
		ContentValues values = new ContentValues();

		String searchData = shortCode + " " + name;

		values.put("s_prod_for_rent",isRent);
		values.put("s_prod_for_alert",isAlert);
		values.put("s_prod_number_alert",alertNumber);
		values.put("s_gprod_barcode", shortCode);
		values.put("s_gprod_code", code);
		values.put("s_prod_for_purch",purch);
		values.put("s_prod_for_sale",sale);
		values.put("s_gprod_is_edit","0");
		values.put("s_gprod_name", name);
		values.put("s_gprod_unitm", unit);
		values.put("s_gprod_umpurch", unitPurch);
		values.put("s_gprod_umsold", unitSold);
		values.put("s_gprod_cost_price", String.valueOf(costPrice));

		values.put("s_gprod_price", String.valueOf(price));
		values.put("searchData", searchData);

		values.put("s_gprod_service_code", recCode);

		values.put("s_gprod_type", isPack);

		values.put("s_unitm_code", unitcode);

		values.put("s_gprod_group_hashtag", hashtag);
		values.put("s_more_desc1", desc);
		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_company", _Global.getCompanyCode());
		values.put("a_qccorp", _Global.getCompanyCode());
		values.put("s_code_inumber",shortCode);
		values.put("s_jdata_version", "1.0.0");
		values.put("s_gprod_storage_qty", String.format("%.2f",qtyStorage));

		values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
		values.put("char_for_order_by",getFisrtChar(values.getAsString("s_gprod_name")));

		cursor = db.query("local_product", null, strWhere, args, null, null, null);
		numRows = cursor.getCount();
		if(!shortUnitBarcode.isEmpty()) {

			values.put("s_gprod_std_unit_barcode", shortUnitBarcode);
			values.put("s_gprod_is_pack", "1");
			values.put("s_gprod_std_unit_qty", String.format("%.2f", shortUnitQty));
		}
		cursor.moveToFirst();

		if (numRows > 1) {
			result = db.delete("local_product", strWhere, args);

			numRows = 0;
		}

		if((startImage>=0)&&(imageList!=null)){
			CsgProviderHelper attachmentHelper=new CsgProviderHelper();
			DecimalFormat df = new DecimalFormat("*0###0");
			JSONArray attachments=null;
			if (numRows==1){
				String attachmentStr = cursor.getString(cursor.getColumnIndex("s_file_attachments"));
				if(attachmentStr!=null&&!attachmentStr.isEmpty()) attachments=attachmentHelper.genAttachments(attachmentStr);
			}
			if(attachments==null){
				attachments=new JSONArray();
			}

			values.put("s_main_image", imageList[0]);

			for(int i=1;i<imageList.length;i++){
				String prefixname="s_Prod_Image";
				String thisfielsdname=prefixname+df.format(startImage+i-1);
				String pickurl=imageList[i];
				if(pickurl!=null&&!pickurl.isEmpty()){
					attachmentHelper.addToAttachments(thisfielsdname,"dbImage",pickurl,attachments);
				}else{
					attachmentHelper.removeFromAttachments(thisfielsdname,"dbImage", attachments);
				}
			}
			values.put("s_file_attachments",attachments.toString());

		}

		if (numRows == 1) {

			cursor.moveToFirst();

			String[] id_value = { Integer.toString(cursor.getInt(cursor.getColumnIndex("_id"))) };

			result = db.update("local_product", values, "_id=?", id_value);


		}

		else if (numRows == 0) {

			// An insert here does not call genTableGID, so the new row has no s_gid;
			// HK_GenJDataAndComplete skips rows without one.
			result = (int) db.insert("local_product", null, values);

		}
		db.close();
		cursor.close();
	}

	/**
	 * Same as the AddProdNew overload without cv, except that it writes into the caller's
	 * ContentValues. The caller's cv is changed, and any extra keys it already holds are saved as
	 * columns too.
	 */
	public	void	AddProdNew(String shortCode, String code, String name, String unit, String unitPurch, String unitSold, Double costPrice, Double price, int startImage, String[] imageList, String unitcode,String purch,String sale,String recCode,String shortUnitBarcode,double shortUnitQty,String isPack,String hashtag,String desc,double qtyStorage,String isRent,String isAlert,String alertNumber,ContentValues cv) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor;
		int numRows;
		int result;

		String strWhere = "s_gprod_barcode =? " + "AND s_orgcode =? ";
		String[] args = new String[] { shortCode,_Global.getOrgCode() };
		// values is the caller's object, not a copy, so every put below is visible to the caller
		// after return.
		ContentValues values = cv;

		String searchData = shortCode + " " + name;

		values.put("s_prod_for_rent",isRent);
		values.put("s_prod_for_alert",isAlert);
		values.put("s_prod_number_alert",alertNumber);
		values.put("s_gprod_barcode", shortCode);
		values.put("s_gprod_code", code);
		values.put("s_prod_for_purch",purch);
		values.put("s_prod_for_sale",sale);
		values.put("s_gprod_is_edit","0");
		values.put("s_gprod_name", name);
		values.put("s_gprod_unitm", unit);
		values.put("s_gprod_umpurch", unitPurch);
		values.put("s_gprod_umsold", unitSold);
		values.put("s_gprod_cost_price", String.valueOf(costPrice));

		values.put("s_gprod_price", String.valueOf(price));
		values.put("searchData", searchData);

		values.put("s_gprod_service_code", recCode);

		values.put("s_gprod_type", isPack);

		values.put("s_unitm_code", unitcode);

		values.put("s_gprod_group_hashtag", hashtag);
		values.put("s_more_desc1", desc);
		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_company", _Global.getCompanyCode());
		values.put("a_qccorp", _Global.getCompanyCode());
		values.put("s_code_inumber",shortCode);
		values.put("s_jdata_version", "1.0.0");
		values.put("s_gprod_storage_qty", String.format("%.2f",qtyStorage));

		values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
		values.put("char_for_order_by",getFisrtChar(values.getAsString("s_gprod_name")));

		cursor = db.query("local_product", null, strWhere, args, null, null, null);
		numRows = cursor.getCount();
		if(!shortUnitBarcode.isEmpty()) {

			values.put("s_gprod_std_unit_barcode", shortUnitBarcode);
			values.put("s_gprod_is_pack", "1");
			values.put("s_gprod_std_unit_qty", String.format("%.2f", shortUnitQty));
		}
		cursor.moveToFirst();

		if (numRows > 1) {
			result = db.delete("local_product", strWhere, args);

			numRows = 0;
		}

		if((startImage>=0)&&(imageList!=null)){
			CsgProviderHelper attachmentHelper=new CsgProviderHelper();
			DecimalFormat df = new DecimalFormat("*0###0");
			JSONArray attachments=null;
			if (numRows==1){
				String attachmentStr = cursor.getString(cursor.getColumnIndex("s_file_attachments"));
				if(attachmentStr!=null&&!attachmentStr.isEmpty()) attachments=attachmentHelper.genAttachments(attachmentStr);
			}
			if(attachments==null){
				attachments=new JSONArray();
			}

			values.put("s_main_image", imageList[0]);

			for(int i=1;i<imageList.length;i++){
				String prefixname="s_Prod_Image";
				String thisfielsdname=prefixname+df.format(startImage+i-1);
				String pickurl=imageList[i];
				if(pickurl!=null&&!pickurl.isEmpty()){
					attachmentHelper.addToAttachments(thisfielsdname,"dbImage",pickurl,attachments);
				}else{
					attachmentHelper.removeFromAttachments(thisfielsdname,"dbImage", attachments);
				}
			}
			values.put("s_file_attachments",attachments.toString());

		}

		if (numRows == 1) {

			cursor.moveToFirst();

			String[] id_value = { Integer.toString(cursor.getInt(cursor.getColumnIndex("_id"))) };

			result = db.update("local_product", values, "_id=?", id_value);


		}

		else if (numRows == 0) {

			result = (int) db.insert("local_product", null, values);

		}
		db.close();
		cursor.close();
	}

	Cursor InventorySort(String columnName, boolean ascending){
		return null;
	}

	Cursor DeadStockSort(String columnName, boolean ascending){
		return null;
	}
}
