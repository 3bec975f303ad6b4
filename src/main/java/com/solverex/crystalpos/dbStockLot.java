/*
 * Local SQLite store for reserved stock per product, with one head table of product quantities and
 * one item table of warehouse/lot quantities linked by s_gprod_code. MyServiceSaveToDb fills both
 * from a JSON payload, replacing a product's lot rows and upserting its head unless the stored
 * head is at least as new. The lot-query and quantity methods read and decrement those rows,
 * filtered by the current org code. updateUseHeadByCode flags a head as used, which hides it from
 * getHeadByCode until the next sync resets the flag. Schema upgrades copy both tables into two
 * backup tables, rebuild them, and copy the rows back.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbStockLot extends dbKlass {
	private static final String DATABASE_NAME = "dbstock_reserv";
	private static final int DATABASE_VERSION = 12;

	/**
	 * Scratch tables that only exist between onUpgrade filling them and onCreate copying them back
	 * and dropping them.
	 */
	private final String TB_BACKUP1 = "tb_backup1";
	private final String TB_BACKUP2 = "tb_backup2";

	Context ctx;
	private String sItems = "items";
	
	public dbStockLot(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.ctx = context;
		// Head table name, link column and item table list consumed by the shared dbKlass code;
		// strItemList drives the item loop in MyServiceSaveToDb.
		strTableName = "s_get_reserv_prod_qty";
		strFK = "s_gprod_code";
		strItemList = new String[] { "s_get_reserv_wh_lot" };
		strCommonTableName = "s_get_reserv_prod_list_qty";
		strTableType = "db";
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column helpers end with the closing parenthesis, so each CREATE statement is just a
		// prefix plus the helper output.
		db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHead());
		// restore head rows from backup
		if (_gb.isTableExists(db, TB_BACKUP1)) {
			// On a fresh install no backup exists and the tables start empty; after onUpgrade this
			// copies the saved head rows into the new schema.
			Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
			if (c.moveToFirst()) {
				do {
					ContentValues values = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(c, values);
					db.insert(strTableName, null, values);
				} while (c.moveToNext());
			}
			c.close();
		}
		// Item table name is hard-coded here and in the queries below, so it must stay equal to
		// strItemList[0].
		db.execSQL("CREATE TABLE s_get_reserv_wh_lot(" + getAllColumnItem());
		// restore item rows from backup
		if(_gb.isTableExists(db, TB_BACKUP2)) {
			Cursor c = db.query(TB_BACKUP2, null, null, null, null, null, null);
			if (c.moveToFirst()) {
				do {
					ContentValues values = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(c, values);
					db.insert("s_get_reserv_wh_lot", null, values);
				} while (c.moveToNext());
			}
			c.close();
		}
		// Dropped only after both restores, so a failure earlier leaves the backups for the next
		// attempt.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Backup tables are rebuilt with the current column set, so rows copied from an older
		// schema must fit it; head rows pass through cutColumn first, item rows are copied as is.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		// create table
		db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName)
				+ getAllColumnHead());
		// backup table
		if (_gb.isTableExists(db, strTableName)) {
			Cursor c = db.query(strTableName, null, null, null, null, null, null);
			if (c.moveToFirst()) {
				do {
					ContentValues values = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(c, values);
					db.insert(TB_BACKUP1, null, cutColumn(values));
				} while (c.moveToNext());
			}
			c.close();
		}
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
		// create table
		db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnItem());
		// backup table
		if (_gb.isTableExists(db, "s_get_reserv_wh_lot"))	{
			Cursor c = db.query("s_get_reserv_wh_lot", null, null, null, null, null, null);
			if (c.moveToFirst()) {
				do {
					ContentValues values = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(c, values);			
					db.insert(TB_BACKUP2, null, values);
				} while (c.moveToNext());
			}
			c.close();
		}
		// drop old table
		db.execSQL("DROP TABLE IF EXISTS " + strTableName);
		// Both live tables must be dropped before onCreate, whose CREATE TABLE statements have no
		// IF NOT EXISTS.
		db.execSQL("DROP TABLE IF EXISTS s_get_reserv_wh_lot");
		// recreate tables and restore data
		onCreate(db);
	}

	private String getAllColumnItem() {
		String columns = "";
		columns += "s_whouse_code TEXT , ";
		columns += "s_lot TEXT , ";
		columns += "s_whouse_name TEXT , ";
		columns += "s_qty TEXT , ";
		columns += "s_gprod_barcode TEXT , ";
		columns += "s_gprod_code TEXT , ";
		columns += "s_orgcode TEXT , ";
		columns += "s_cuacc TEXT , ";
		columns += "s_company TEXT , ";
		columns += "s_docdate TEXT , ";
		// Unique s_gid means a second row with the same gid is rejected by SQLiteDatabase.insert,
		// which returns -1 instead of throwing.
		columns += "s_gid TEXT UNIQUE,";
		columns += _Global.GenCreateDbTailColumn();
		columns += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
		return columns;
	}

	private String getAllColumnHead() {
		String columns = "";
		columns += "s_bal_qty TEXT , ";
		columns += "s_gprod_barcode TEXT , ";
		columns += "s_gprod_code TEXT , ";
		columns += "s_po_qty TEXT , ";
		columns += "s_po_list TEXT , ";
		columns += "s_stocks_lot TEXT , ";
		// New heads start as not used ('0'), the only value getHeadByCode returns.
		columns += "s_lot_is_use TEXT DEFAULT '0', ";
		columns += _Global.GenCreateDbTailColumn();
		columns += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
		return columns;
	}
	
	/**
	 * Clears only the head table; lot rows in s_get_reserv_wh_lot are kept.
	 */
	public void resetTables() {
		final SQLiteDatabase db = this.getWritableDatabase();
		db.delete("s_get_reserv_prod_qty", null, null);
		db.close();
	}

	/**
	 * Returns only unused heads ('0') of the current org; the caller must close the cursor.
	 */
	public Cursor getHeadByCode(String code) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query("s_get_reserv_prod_qty", null,
				 "s_gprod_code = ? AND s_orgcode =? COLLATE NOCASE AND s_lot_is_use=?",
				new String[] { code, _Global.getOrgCode(), "0" }, null, null, null);
		return c;
	}
	
	/**
	 * The argument is matched against s_gprod_code, not the barcode column; the caller closes the
	 * cursor.
	 */
	public Cursor getItemByCode(String barCode) {
		final SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query("s_get_reserv_wh_lot", null, "s_gprod_code = ? AND s_orgcode =? COLLATE NOCASE",
				new String[] { barCode, _Global.getOrgCode() }, null, null, null);
		return c;
	}
	
	@Override
	public int MyServiceSaveToDb(Bundle bun) {
		// Payload shape: an array under strCommonTableName whose elements hold the head as a JSON
		// string under the same key, plus an "items" object keyed by item table name.
		String strData = bun.getString("_plain_app_upload_field");
		try {
			JSONObject res = new JSONObject(strData);
			JSONArray res_code = res.getJSONArray(strCommonTableName);
			if (res_code.length() > 0) {
				for (int i = 0; i < res_code.length(); i++) {
					JSONObject mainObj = (JSONObject) res_code.get(i);
					JSONObject innerObj = new JSONObject(mainObj.getString(strCommonTableName));
					CsgProviderHelper cph = new CsgProviderHelper();
					ContentValues cv = cph.toContentValues(innerObj);
					String strBarcode = innerObj.getString("s_gprod_barcode");
					String strHead = innerObj.getString("s_gprod_code");
					String strHead_upd = cv.getAsString("s_save_timestamp_upd_edit");

					// skip records that are not newer than the stored version
					Cursor cs = getHeadByCode(strHead);
					// Version check: if the stored head's timestamp is equal to or later than the
					// incoming one, the whole record, lot rows included, is skipped. Only heads
					// with s_lot_is_use '0' are found here, so used heads are always overwritten.
					if(cs != null) {
						cs.moveToFirst();
						if (cs.getCount() > 0) {
							String headVersion = cs.getString(cs.getColumnIndex("s_save_timestamp_upd_edit"));
							if(strHead_upd != null && headVersion != null){
								// Example: incoming "2020-01-01T10:00:00.000+0700" against stored
								// "2020-01-01T09:00:00.000+0700" is later, so the record is
								// applied; an unparseable value also lets the record through.
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
								try {
									Date date1 = formatter.parse(strHead_upd);
									Date date2 = formatter.parse(headVersion);
									if(date1.getTime() <= date2.getTime()){
										cs.close();
										continue;
									}
								}catch (ParseException e){
									e.printStackTrace();
								}
							}
						}
						cs.close();
					}

					for (String strItem : strItemList) {
						// A missing "items" key throws JSONException to the outer catch, which
						// stops processing all remaining records.
						JSONObject resCheck = new JSONObject(mainObj.get(sItems).toString());
						String resFinal = resCheck.toString();
						// An empty items object or a missing table key leaves this product's lot
						// rows unchanged.
						if (!resFinal.equalsIgnoreCase("{}")) {
							String resGetItem;
							try {
								resGetItem = resCheck.getString(strItem);
							} catch (JSONException e) {
								continue;
							}

							if (!resGetItem.isEmpty() && !resGetItem.equalsIgnoreCase("null")) {
								JSONArray res_item = new JSONArray(resGetItem);
								if (res_item.length() > 0) {
									// Existing lots are deleted only when the new array is
									// non-empty, so an empty array keeps the old lots instead of
									// clearing them.
									deleteItemByHeaderKey(strHead, strItem);
									ContentValues item = new ContentValues();
									for (int j = 0; j < res_item.length(); j++) {
										JSONObject innerTempObj = res_item.getJSONObject(j);
										CsgProviderHelper csItemGet = new CsgProviderHelper();
										item = csItemGet.toContentValues(innerTempObj);
										// Each lot row gets the head's code, barcode, org and
										// account so the org-filtered lot queries can find it.
										item.put("s_gprod_barcode", strBarcode);
										item.put("s_gprod_code", strHead);
										item.put("s_orgcode", cv.getAsString("s_orgcode"));
										item.put("s_cuacc", cv.getAsString("s_cuacc"));
										insertItem(strItem, item);
									}

								}
							}
						}
					}
					// Resync always marks the head unused again, undoing updateUseHeadByCode.
					cv.put("s_lot_is_use", "0");
					insertFromCloud("s_get_reserv_prod_qty", strHead, cv);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns 1 even when parsing failed partway.
		return 1;
	}

	/**
	 * Subtracts nQty from the lot's stored quantity, matching s_gprod_code exactly without NOCASE;
	 * returns the number of updated rows, 0 when no lot matches.
	 */
	public int updateQty(String strBarcode, String strWhouseCode, String strLot, double nQty) {
		SQLiteDatabase db = this.getWritableDatabase();
		String[] where = new String[] { strBarcode, strWhouseCode, strLot, _Global.getOrgCode() };
		Cursor c = db.query("s_get_reserv_wh_lot", null,
				"s_gprod_code = ? AND s_whouse_code = ? AND s_lot = ? AND s_orgcode = ?",
				where, null, null, null);
		int numRow = c.getCount(), rs = 0;
		ContentValues values = new ContentValues();
		long timestamp = System.currentTimeMillis();
		values.put("s_save_milisec", timestamp);
		if (numRow > 0) {
			c.moveToFirst();
			// Example: stored "10" and nQty 2.5 give "7.50"; a negative nQty increases the
			// quantity.
			values.put("s_qty",
					String.format("%.2f", (c.getDouble(c.getColumnIndex("s_qty")) - nQty)));
			rs = db.update("s_get_reserv_wh_lot", values,
					"s_gprod_code = ? AND s_whouse_code = ? AND s_lot = ? AND s_orgcode = ?", where);
		}
		db.close();
		c.close();
		return rs;
	}
	
	/**
	 * Returns the quantity of the first matching lot, or 0 when none matches, which looks the same
	 * as a lot holding zero.
	 */
	public double getItemWhCodeAndLot(String strBarcode, String strLot, String strWhouseCode) {
		final SQLiteDatabase db = this.getWritableDatabase();
		double nQty = 0;
			Cursor c = db.query(
					"s_get_reserv_wh_lot",
					null,
					"s_gprod_code = ? AND s_lot = ? AND s_whouse_code = ? AND s_orgcode =? COLLATE NOCASE",
					new String[] { strBarcode, strLot, strWhouseCode, _Global.getOrgCode() }, null, null, null, "1");
			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					nQty = c.getDouble(c.getColumnIndex("s_qty"));
				}
				c.close();
			}
		return nQty;
	}

	/**
	 * Sets s_lot_is_use to '1' on the product's heads so getHeadByCode stops returning them until
	 * MyServiceSaveToDb rewrites them.
	 */
	public int updateUseHeadByCode(String strCode) {
		SQLiteDatabase db = this.getWritableDatabase();
		String[] where = new String[]{strCode, _Global.getOrgCode()};
		ContentValues values = new ContentValues();
		values.put("s_lot_is_use", "1");
		return db.update("s_get_reserv_prod_qty", values,
				"s_gprod_code = ? AND s_orgcode =? COLLATE NOCASE", where);
	}
}
