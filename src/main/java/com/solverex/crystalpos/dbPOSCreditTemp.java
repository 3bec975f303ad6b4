/*
 * Holds one credit sale per organisation in a local SQLite store, split into a header table and an
 * item table. Every row is tagged with the org code from _Global and with
 * my_pos_credit_new_or_view, where an empty string marks the sale being edited and "V" marks a
 * copy loaded for viewing. Readers return cursors already moved to their first row. Item writers
 * find a line by barcode, code or name, then either add to or replace its quantity. Header writers
 * update the org's header when exactly one exists; otherwise they delete all of the org's headers
 * and insert a fresh one. resetTables, resetTablesItem and resetView clear the edit or view sets.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.provider.BaseColumns;

import java.util.HashMap;

public class dbPOSCreditTemp extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on next open, which drops both
     * tables, so any sale still held here is lost.
     */
    private static final int DATABASE_VERSION = 32;

    /**
     * Name of the single database file that holds both the header and item tables.
     */
    private static final String DATABASE_NAME = "crytalpos_credit_temp";

    /**
     * Opening the helper does not touch the file; SQLiteOpenHelper creates the tables through
     * onCreate on the first getReadableDatabase or getWritableDatabase call.
     */
    public dbPOSCreditTemp(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    Context ctx;

    // DATABASE PROCESS
    @Override
    public void onCreate(SQLiteDatabase db) {

        // TABLE head
        db.execSQL(_Global.GenCreateDbCommonString("pos_credit_head", "xsact", "pos_credit_head")
                + "s_pos_credit_head_inumber TEXT , "
				+ "s_pos_credit_head_member_barcode TEXT , "
                + "s_pos_credit_head_gperson_code TEXT , "
                + "s_pos_credit_head_gperson_name TEXT , "
                + "s_pos_credit_head_gperson_taxid TEXT , "
                + "s_pos_credit_head_gperson_branch TEXT , "
                + "s_pos_credit_head_gperson_branch_name TEXT , "
				+ "s_contact_id TEXT , "
				+ "pos_credit_head_tid TEXT , "
				+ "s_pos_credit_head_running INTEGER DEFAULT 0,"
                + "s_pos_credit_head_vat_rate TEXT DEFAULT '',"
                + "s_pos_credit_head_vat_type TEXT , "
                + "s_pos_credit_head_currency TEXT , "
                + "s_pos_credit_head_vat_included TEXT , "
                + "s_pos_credit_head_vat_amt TEXT DEFAULT '',"
                + "s_pos_credit_head_total_earned_amt TEXT DEFAULT '',"
                + "s_pos_credit_head_total_paid_amt TEXT DEFAULT '',"
                + "s_pos_credit_head_disc_amt TEXT DEFAULT '',"
                + "s_pos_credit_head_payment_type TEXT , "
                + "s_pos_credit_head_id_card TEXT , "
                + "s_pos_credit_head_otp_promptpay TEXT , "

                + "s_pos_credit_head_payment_cash TEXT DEFAULT '',"
                + "s_pos_credit_head_payment_credit TEXT DEFAULT '',"
                + "s_pos_credit_head_payment_promptpay TEXT DEFAULT '',"

                + "s_pos_credit_head_credit_card TEXT , "
                + "s_pos_credit_head_change_amt TEXT DEFAULT '',"
                + "pos_credit_head_get_running INTEGER DEFAULT 0,"
                + "my_pos_credit_new_or_view TEXT , "
                + "s_pos_head_deposit_doc TEXT , "
                + "s_pos_credit_head_deposit_total_paid_amt TEXT , "
                + "s_pos_credit_head_deposit_vat_rate TEXT , "
                + "s_pos_credit_head_deposit_balance TEXT , "
                + "s_pos_credit_head_customer_image TEXT , "
                + "s_pos_credit_head_transfer_image TEXT , "
                + "s_pos_head_deposit_gid TEXT , "
				+ "s_pos_credit_head_gperson_qrcode TEXT , "
                + "pos_head_main_image_data TEXT , "
                + "pos_head_customer_image_data TEXT , "
                + "pos_head_transfer_image_data TEXT , "
				+ "s_pos_credit_discount_percent TEXT , "
				+ "s_pos_credit_discount_number TEXT , "
				+ "s_wht_rate TEXT , "
				+ "s_wht_amt TEXT , "
				+ "s_wht_tax_id TEXT , "
				+ "s_wht_doc TEXT , "
				+ "s_wht_total_earned_amt TEXT , "
                + "s_wht_before_discount TEXT , "
                + "s_wht_dc_percent TEXT , "
                + "s_wht_dc_number TEXT , "
                + "s_pos_credit_head_so_ref_num TEXT , "
                + "s_pos_credit_head_so_ref_gid TEXT , "
                + "s_contact_branch TEXT , "
                + "s_contact_remark TEXT , "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )");

        // TABLE items
        db.execSQL("CREATE TABLE pos_credit_item"
                + "(" + "s_pos_credit_item_barcode TEXT , "
                + "s_pos_credit_item_head_internal_number TEXT , "
                + "s_pos_credit_item_code TEXT , "
                + "s_pos_credit_item_name TEXT , "
                + "s_pos_credit_item_currency TEXT , "
				+ "s_pos_credit_item_xsact_type TEXT , "
                + "s_pos_credit_item_seq INTEGER DEFAULT 0,"
                + "s_pos_credit_item_qty TEXT DEFAULT '',"
                + "s_pos_credit_item_amt TEXT DEFAULT '',"
				+ "s_pos_credit_item_price TEXT DEFAULT '',"
                + "s_gprod_type TEXT DEFAULT '1', "
                + "s_unitm_code TEXT DEFAULT '',"
                + "s_unitm_name TEXT DEFAULT '',"
                + "my_pos_credit_new_or_view TEXT , "
				+ "s_more_desc1 TEXT , "
				+ "s_cuacc TEXT , "
				+ "s_orgcode TEXT , "
				+ "s_company TEXT , "
				+ "s_docdate TEXT , "
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT )");

    }

    /**
     * No migration is done: whatever the old and new versions, both tables are dropped, items
     * first, and rebuilt empty by onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS pos_credit_item");
        db.execSQL("DROP TABLE IF EXISTS pos_credit_head");
        onCreate(db);
    }

    // CHECK PAYMENT
    public Cursor getPosPayment() {
        // Create the query database
        SQLiteDatabase dborder = getReadableDatabase();

        // Selects this org's headers in edit mode only; view-mode copies are excluded by the
        // empty-string mode argument.
        Cursor c = dborder.query("pos_credit_head", null, "s_orgcode =?"
                        + " AND my_pos_credit_new_or_view =?",
                new String[] { _Global.getOrgCode(), "" }, null, null, null, null);

        // Leaves the cursor on the first row; with no match moveToFirst returns false and the
        // caller has to check getCount before reading columns.
        c.moveToFirst();
        dborder.close();
        return c;
    }

    // CHECK PAYMENT VIEW
    public Cursor getPosPaymentView() {
        // Create the query database
        SQLiteDatabase dborder = getReadableDatabase();

        // Same selection as getPosPayment but for the "V" view-mode headers.
        Cursor c = dborder.query("pos_credit_head", null, "s_orgcode =?"
                        + " AND my_pos_credit_new_or_view =?",
                new String[] { _Global.getOrgCode(), "V" }, null, null, null, null);

        c.moveToFirst();
        dborder.close();
        return c;
    }

    /**
     * Returns the org's edit-mode header, first replacing a missing header or one without a
     * customer code by a placeholder row, so that callers get a header carrying the thirteen-zero
     * code and the default name instead of an empty cursor.
     */
    public Cursor getPosHead() {
        // Create the query database
        SQLiteDatabase dborder = getReadableDatabase();

        Cursor c = dborder.query("pos_credit_head", null, "s_orgcode =?"
                        + " AND my_pos_credit_new_or_view =?",
                new String[] { _Global.getOrgCode(), "" }, null, null, null, null);
		c.moveToFirst();

		// No edit-mode header yet for this org: a placeholder is inserted with the thirteen-zero
		// value in contact id, gperson code and member barcode, plus the current org and user.
		if(c.getCount() == 0){
			ContentValues cv = new ContentValues();

			cv.put("s_contact_id", "0000000000000");
			cv.put("s_pos_credit_head_gperson_code", "0000000000000");
			cv.put("s_pos_credit_head_member_barcode", "0000000000000");
            cv.put("my_pos_credit_new_or_view", "");
			cv.put("s_pos_credit_head_gperson_name", "ไม่ระบุ");
			cv.put("s_pos_credit_head_member_barcode", "0000000000000");
			cv.put("s_orgcode", _Global.getOrgCode());
			cv.put("s_cuacc", _Global.getUserEmail());

			dborder.insert("pos_credit_head", null, cv);

			// The empty cursor is closed before the reference is reused, then the same query is
			// repeated so the returned cursor contains the row just inserted.
			c.close();
			c = dborder.query("pos_credit_head", null, "s_orgcode =?"
							+ " AND my_pos_credit_new_or_view =?",
					new String[] { _Global.getOrgCode(), "" }, null, null, null, null);

            c.moveToFirst();
		}else{
            // Cursor.getString yields null for a NULL column, so null is folded into the empty
            // string before the emptiness test below.
            String ContactCode = c.getString(c
                    .getColumnIndex("s_pos_credit_head_gperson_code"));

            if (ContactCode == null) {
                ContactCode = "";
            }

            // Example: a header whose gperson code is NULL gives ContactCode "", so every
            // edit-mode header of this org is deleted and a placeholder is inserted and re-read; a
            // header that already has a code is returned untouched.
            if (ContactCode.isEmpty()) {
				String strWhere = " my_pos_credit_new_or_view=\"\""
						+ " AND s_orgcode = " + "\""
						+ _Global.getOrgCode() + "\"";

				dborder.delete("pos_credit_head", strWhere, null);

				ContentValues cv = new ContentValues();

				cv.put("s_pos_credit_head_gperson_code", "0000000000000");
				cv.put("s_pos_credit_head_member_barcode", "0000000000000");
				cv.put("my_pos_credit_new_or_view", "");
				cv.put("s_pos_credit_head_gperson_name", "ไม่ระบุ");

				cv.put("s_orgcode", _Global.getOrgCode());
				cv.put("s_cuacc", _Global.getUserEmail());

				dborder.insert("pos_credit_head", null, cv);

				c.close();
				c = dborder.query("pos_credit_head", null, "s_orgcode =?"
								+ " AND my_pos_credit_new_or_view =?",
						new String[] { _Global.getOrgCode(), ""  }, null, null, null, null);

				c.moveToFirst();
			}
		}
        dborder.close();
        return c;
    }

    /**
     * Edit-mode items of the org, ordered by the autoincrement _id, so lines come back in the
     * order they were first inserted.
     */
    public Cursor getPOSItems() {
        // Create the query database
        SQLiteDatabase dborder = getReadableDatabase();
        Cursor c = dborder.query("pos_credit_item", null, "s_orgcode =?"
                        + " AND my_pos_credit_new_or_view =?",
                new String[] { _Global.getOrgCode(), "" },
                null, null, BaseColumns._ID, null);

        c.moveToFirst();
        dborder.close();
        return c;
    }

    /**
     * Same as getPOSItems but for the view-mode ("V") item rows.
     */
    public Cursor getPOSItemsView() {
        // Create the query database
        SQLiteDatabase dborder = getReadableDatabase();
        Cursor c = dborder.query("pos_credit_item", null, "s_orgcode =?"
                        + " AND my_pos_credit_new_or_view =?",
                new String[] { _Global.getOrgCode(), "V" },
                null, null, BaseColumns._ID, null);

        c.moveToFirst();
        dborder.close();
        return c;
    }

    /**
     * Matches by barcode within the org without a mode filter, so edit and view rows with that
     * barcode both appear, in no set order.
     */
    public Cursor getPOSItemsQty(String strItemBarcode) {
        //Create the query database
        SQLiteDatabase dborder = getReadableDatabase();
        Cursor c = dborder.query("pos_credit_item", null,
                "s_orgcode =?" + " AND s_pos_credit_item_barcode =?",
                new String[] { _Global.getOrgCode(), strItemBarcode }, null, null, null, null);

        c.moveToFirst();
        dborder.close();
        return c;
    }

	public Cursor getPOSItemsQty(String strItemBarcode, int intSearchType) {
		//Create the query database
		SQLiteDatabase dborder = getReadableDatabase();

		// search type: 1 = barcode, 2 = name, 3 = code
		String strSearchColumn = "s_pos_credit_item_barcode";
		// Any type other than 2 or 3, including 0 or a negative value, falls back to the barcode
		// column.
		switch (intSearchType) {
			case 3:
				strSearchColumn = "s_pos_credit_item_code";
				break;

			case 2:
				strSearchColumn = "s_pos_credit_item_name";
				break;

			case 1:
				strSearchColumn = "s_pos_credit_item_barcode";
				break;

			default:
				strSearchColumn = "s_pos_credit_item_barcode";
					break;
		}

		// Only the column name is concatenated, and it comes from the three fixed names above; the
		// search value and org code are bound as arguments. Example: type 2 with "Coffee" matches
		// rows whose item name is exactly "Coffee".
		Cursor c = dborder.query("pos_credit_item", null,
				"s_orgcode =?" + " AND "+strSearchColumn+" =?",
				new String[] { _Global.getOrgCode(), strItemBarcode }, null, null, null, null);

		c.moveToFirst();
		dborder.close();
		return c;
	}

    /**
     * Lowers the quantity of one item line found by barcode by one; callers use it for a
     * single-unit decrement.
     */
    public void updateQty(String strItemBarcode) {
        //Create the query database
        SQLiteDatabase dborder = getWritableDatabase();

        // Column Projection from DB table
        HashMap<String, String> mColumnProjectionMap = new HashMap<String, String>();
        // Because query is later called with a null projection, SQLiteQueryBuilder selects exactly
        // the mapped columns, which is how _id and the quantity become readable below.
        mColumnProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
        mColumnProjectionMap.put("s_pos_credit_item_qty", "s_pos_credit_item_qty");
        mColumnProjectionMap.put("s_pos_credit_item_barcode",
                "s_pos_credit_item_barcode");
        mColumnProjectionMap.put("s_orgcode", "s_orgcode");
        mColumnProjectionMap.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("pos_credit_item");
        sqlBuilder.setProjectionMap(mColumnProjectionMap);
        // The barcode is turned into a quoted SQL literal by sqlEscapeString, e.g. ab'c becomes
        // 'ab''c'; String.valueOf maps a null barcode to the text null, which is then matched
        // literally.
        String myselection1 = "s_pos_credit_item_barcode = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(strItemBarcode))
                + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
        sqlBuilder.appendWhere(myselection1);

        Cursor c = sqlBuilder.query(dborder, null, null, null, null, null, BaseColumns._ID,
                null);
        // Only the first matching row by _id is read and set to its quantity minus one. Nothing
        // stops the value from going below zero.
        if (c.getCount() > 0) {
            c.moveToFirst();
            // The quantity is stored as TEXT; getDouble lets SQLite convert it, so "3" reads as
            // 3.0 and 2.0 is written back, stored by the TEXT column as text.
            double dqty = c.getDouble(c.getColumnIndex("s_pos_credit_item_qty"));

            ContentValues cv = new ContentValues();
            cv.put("s_pos_credit_item_qty",dqty - 1);

            // The update targets the row's own _id, so other rows sharing the barcode keep their
            // quantity.
            String[] args = { c.getString(c.getColumnIndex(BaseColumns._ID)) };
            dborder.update("pos_credit_item", cv,
                    BaseColumns._ID + "=? ", args);

        }
        c.close();
        dborder.close();
    }

	/**
	 * Same single-unit decrement as the barcode form, but the match column is chosen by search
	 * type.
	 */
	public void updateQty(String strItemValue, int intSearchType) {
		//Create the query database
		SQLiteDatabase dborder = getWritableDatabase();

		// Column Projection from DB table
		HashMap<String, String> mColumnProjectionMap = new HashMap<String, String>();
		mColumnProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
		mColumnProjectionMap.put("s_pos_credit_item_qty", "s_pos_credit_item_qty");
		mColumnProjectionMap.put("s_pos_credit_item_barcode",
				"s_pos_credit_item_barcode");
		mColumnProjectionMap.put("s_orgcode", "s_orgcode");
		mColumnProjectionMap.put("s_cuacc", "s_cuacc");

		// search type: 1 = barcode, 2 = name, 3 = code
		String strSearchColumn = "s_pos_credit_item_barcode";
		// Any type other than 2 or 3 falls back to the barcode column.
		switch (intSearchType) {
			case 3:
				strSearchColumn = "s_pos_credit_item_code";
				break;

			case 2:
				strSearchColumn = "s_pos_credit_item_name";
				break;

			case 1:
				strSearchColumn = "s_pos_credit_item_barcode";
				break;

			default:
				strSearchColumn = "s_pos_credit_item_barcode";
				break;
		}

		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("pos_credit_item");
		sqlBuilder.setProjectionMap(mColumnProjectionMap);
		// The column name comes from the fixed set above and the value is escaped as a SQL literal
		// before it is appended to the WHERE clause.
		String myselection1 = strSearchColumn+" = "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(strItemValue))
				+ " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
		sqlBuilder.appendWhere(myselection1);

		Cursor c = sqlBuilder.query(dborder, null, null, null, null, null, BaseColumns._ID,
				null);
		// As in the barcode form, the first row matching the chosen column gets its quantity
		// minus one.
		if (c.getCount() > 0) {
			c.moveToFirst();
			double dqty = c.getDouble(c.getColumnIndex("s_pos_credit_item_qty"));

			ContentValues cv = new ContentValues();
			cv.put("s_pos_credit_item_qty",dqty - 1);

			String[] args = { c.getString(c.getColumnIndex(BaseColumns._ID)) };
			dborder.update("pos_credit_item", cv,
					BaseColumns._ID + "=? ", args);

		}
		c.close();
		dborder.close();
	}

	/**
	 * Sets price and unit on every org row with this barcode, in edit and view mode alike.
	 */
	public void updatePrice(String strItemBarcode, double newPrice, String strUnitCode, String strUnitName) {
		//Create the query database
		SQLiteDatabase dborder = getWritableDatabase();

		// Column Projection from DB table
		HashMap<String, String> mColumnProjectionMap = new HashMap<String, String>();
		mColumnProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
		mColumnProjectionMap.put("s_pos_credit_item_price", "s_pos_credit_item_price");
		mColumnProjectionMap.put("s_pos_credit_item_barcode",
				"s_pos_credit_item_barcode");
		mColumnProjectionMap.put("s_unitm_code", "s_unitm_code");
		mColumnProjectionMap.put("s_unitm_name", "s_unitm_name");
		mColumnProjectionMap.put("s_orgcode", "s_orgcode");
		mColumnProjectionMap.put("s_cuacc", "s_cuacc");

		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("pos_credit_item");
		sqlBuilder.setProjectionMap(mColumnProjectionMap);
		String myselection1 = "s_pos_credit_item_barcode = "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(strItemBarcode))
				+ " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
		sqlBuilder.appendWhere(myselection1);

		Cursor c = sqlBuilder.query(dborder, null, null, null, null, null, BaseColumns._ID,
				null);

		c.moveToFirst();

		ContentValues cv = new ContentValues();
		cv.put("s_pos_credit_item_price", newPrice);
		cv.put("s_unitm_code", strUnitCode);
		cv.put("s_unitm_name", strUnitName);

		String[] args = { strItemBarcode, _Global.getOrgCode() };
		// The update matches on barcode and org through bound arguments, so all matching lines
		// change at once; the price is a double written into a TEXT column.
		dborder.update("pos_credit_item", cv,
				"s_pos_credit_item_barcode =? AND s_orgcode =? ", args);

		c.close();
		dborder.close();
	}

	/**
	 * Changes only the price of every org row with this barcode, in any mode; unit code and name
	 * keep their stored values.
	 */
	public void updatePrice(String strItemBarcode, double newPrice) {
		//Create the query database
		SQLiteDatabase dborder = getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("s_pos_credit_item_price", newPrice);

		String selection = "s_pos_credit_item_barcode =? AND s_orgcode =?";
		String[] args = { strItemBarcode, _Global.getOrgCode() };

		dborder.update("pos_credit_item", cv, selection, args);

		dborder.close();
	}

	/**
	 * Same price change as the barcode form, with the match column chosen by search type.
	 */
	public void updatePrice(String strItemValue, double newPrice, int intSearchType) {
		//Create the query database
		SQLiteDatabase dborder = getWritableDatabase();

		// search type: 1 = barcode, 2 = name, 3 = code
		String strSearchColumn = "s_pos_credit_item_barcode";
		// Any type other than 2 or 3 falls back to the barcode column.
		switch (intSearchType) {
			case 3:
				strSearchColumn = "s_pos_credit_item_code";
				break;

			case 2:
				strSearchColumn = "s_pos_credit_item_name";
				break;

			case 1:
				strSearchColumn = "s_pos_credit_item_barcode";
				break;

			default:
				strSearchColumn = "s_pos_credit_item_barcode";
				break;
		}

		ContentValues cv = new ContentValues();
		cv.put("s_pos_credit_item_price", newPrice);

		// Both the value and the org code are bound, and the rows are chosen whatever their mode
		// or current price.
		String selection = strSearchColumn+" =? AND s_orgcode =?";
		String[] args = { strItemValue, _Global.getOrgCode() };

		dborder.update("pos_credit_item", cv, selection, args);

		dborder.close();
	}

    /**
     * View-mode headers of the org ordered by _id; otherwise the same rows as getPosPaymentView.
     */
    public Cursor getPOSHead() {
        // Create the query database
        SQLiteDatabase dborder = getReadableDatabase();

        Cursor c = dborder.query("pos_credit_head", null, "s_orgcode =?"
                        + " AND my_pos_credit_new_or_view =?",
                new String[] { _Global.getOrgCode(), "V" }, null,
                null, BaseColumns._ID, null);

        c.moveToFirst();
        dborder.close();
        return c;
    }

	/**
	 * Stores the payment method, card type, id card number and OTP on the org's header and marks
	 * it as edit mode.
	 */
	public void updatePosPayment(String pType, String creditcardType,
                                 String idcardno, String OTPiNumber) {

		// Create the query database
		SQLiteDatabase dborder = getWritableDatabase();

		// Column Projection from DB table
		HashMap<String, String> mColumnProjectionMap = new HashMap<String, String>();
		// With a null projection the builder selects these mapped columns, which include the _id
		// read below.
		mColumnProjectionMap.put(BaseColumns._ID, BaseColumns._ID);

		mColumnProjectionMap.put("s_pos_credit_head_payment_type",
				"s_pos_credit_head_payment_type");
		mColumnProjectionMap.put("s_pos_credit_head_credit_card",
				"s_pos_credit_head_credit_card");
		mColumnProjectionMap.put("s_pos_credit_head_id_card",
				"s_pos_credit_head_id_card");
		mColumnProjectionMap.put("my_pos_credit_new_or_view",
				"my_pos_credit_new_or_view");
        mColumnProjectionMap.put("s_pos_credit_head_otp_promptpay",
                "s_pos_credit_head_otp_promptpay");

        mColumnProjectionMap.put("s_cuacc", "s_cuacc");
        mColumnProjectionMap.put("s_orgcode", "s_orgcode");

        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("pos_credit_head");
        sqlBuilder.setProjectionMap(mColumnProjectionMap);
        // The count covers all of this org's headers regardless of mode, so a leftover view copy
        // also counts.
        String myselection1 = "s_orgcode = " + "\""
                + _Global.getOrgCode() + "\"";
        sqlBuilder.appendWhere(myselection1);

        Cursor c1 = sqlBuilder.query(dborder, null, null, null, null,
                null, BaseColumns._ID, null);

        String[] args = {};
        ContentValues cv = new ContentValues();
        cv.put("s_pos_credit_head_payment_type", pType);
        cv.put("s_pos_credit_head_credit_card", creditcardType);
        cv.put("s_pos_credit_head_id_card", idcardno);
        cv.put("s_pos_credit_head_otp_promptpay", OTPiNumber);
        cv.put("my_pos_credit_new_or_view", "");
        cv.put("s_orgcode", _Global.getOrgCode());

        // Exactly one header: it is updated in place by _id, and the empty mode value moves it
        // into edit mode. Example: one edit header and one "V" header give a count of 2, both are
        // deleted and the new row holds only the payment fields.
        if (c1.getCount() == 1) {
            c1.moveToFirst();
            args = new String[] { c1.getString(c1.getColumnIndex("_id")) };
            dborder.update("pos_credit_head", cv, "_id=?", args);
        } else {
            // Reset Table
            if (c1.getCount() > 1) {
                String whereClause = "s_orgcode = " + "\""
                        + _Global.getOrgCode() + "\"";
                dborder.delete("pos_credit_head", whereClause, null);
            }
            // new row
            dborder.insert("pos_credit_head", null, cv);
        }

        dborder.close();
        c1.close();
    }

	/**
	 * Writes customer identity and document date onto the org's single header, inserting it when
	 * there is none.
	 */
	public void updatePosHead(String strHeadIntExternal, String strItemCode,
			String strGpersonCode, String strGpersonName,
			String strGpersonTaxID, String strGpersonBranch,
			String strGpersonBranchName, Bundle bConstant) {

		// Create the query database
		SQLiteDatabase dborder = getWritableDatabase();

		// _Global.CurrentDbDate supplies the text stored in s_docdate.
		String strCurrentDate = _Global.CurrentDbDate(0, 0, 0);
        ContentValues cv = new ContentValues();

        // The internal number is only put when given, so a null argument leaves the stored value
        // unchanged on update and absent on insert.
        if (strHeadIntExternal != null) {
            cv.put("s_pos_credit_item_head_internal_number", strHeadIntExternal);
        }

        // The same customer code goes into both the member barcode and the gperson code columns.
        cv.put("s_pos_credit_head_member_barcode", strGpersonCode);
        cv.put("s_pos_credit_head_gperson_code", strGpersonCode);
        cv.put("s_pos_credit_head_gperson_name", strGpersonName);
        cv.put("s_pos_credit_head_gperson_taxid", strGpersonTaxID);
        cv.put("s_pos_credit_head_gperson_branch", strGpersonBranch);
        cv.put("s_pos_credit_head_gperson_branch_name", strGpersonBranchName);

        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_pos_credit_head_gperson_branch_name", strGpersonBranchName);
        cv.put("my_pos_credit_new_or_view", "");
        cv.put("s_docdate", strCurrentDate);

        // Counts every header of this org in any mode; the org code is placed between double
        // quotes in the SQL text.
        Cursor c1 = dborder.rawQuery("SELECT * FROM pos_credit_head"
                        + " WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\"",
                null);

        String[] args = {};

        // One row: update by _id. Two or more: delete all the org's headers, then insert. None:
        // insert only.
        if (c1.getCount() == 1) {
            c1.moveToFirst();
            args = new String[] { c1.getString(c1.getColumnIndex("_id")) };
            dborder.update("pos_credit_head", cv, "_id=?", args);
        } else {
            // Reset Table
            if (c1.getCount() > 1) {
                String whereClause = "s_orgcode = " + "\""
                        + _Global.getOrgCode() + "\"";
                dborder.delete("pos_credit_head", whereClause, null);
            }
            // new row
            dborder.insert("pos_credit_head", null, cv);
        }

        dborder.close();
        c1.close();

    }

	/**
	 * Same header upsert as the previous form, also setting the contact id and copying the branch
	 * into s_contact_branch.
	 */
	public void updatePosHead(String strHeadIntExternal, String strItemCode,
							  String strGpersonCode, String strGpersonName,
							  String strGpersonTaxID, String strGpersonBranch,
							  String strGpersonBranchName, Bundle bConstant, String strContactID) {

		// Create the query database
		SQLiteDatabase dborder = getWritableDatabase();

		String strCurrentDate = _Global.CurrentDbDate(0, 0, 0);
		ContentValues cv = new ContentValues();

		if (strHeadIntExternal != null) {
			cv.put("s_pos_credit_item_head_internal_number", strHeadIntExternal);
		}

		cv.put("s_contact_id", strContactID);
		cv.put("s_pos_credit_head_member_barcode", strGpersonCode);
		cv.put("s_pos_credit_head_gperson_code", strGpersonCode);
		cv.put("s_pos_credit_head_gperson_name", strGpersonName);
		cv.put("s_pos_credit_head_gperson_taxid", strGpersonTaxID);
		cv.put("s_pos_credit_head_gperson_branch", strGpersonBranch);
		cv.put("s_contact_branch", strGpersonBranch);
		cv.put("s_pos_credit_head_gperson_branch_name", strGpersonBranchName);

		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_pos_credit_head_gperson_branch_name", strGpersonBranchName);
		cv.put("my_pos_credit_new_or_view", "");
		cv.put("s_docdate", strCurrentDate);

		Cursor c1 = dborder.rawQuery("SELECT * FROM pos_credit_head"
						+ " WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\"",
				null);

		String[] args = {};

		// One row is updated by _id; with several, all of the org's headers are deleted before the
		// fresh insert; with none, only the insert runs.
		if (c1.getCount() == 1) {
			c1.moveToFirst();
			args = new String[] { c1.getString(c1.getColumnIndex("_id")) };
			dborder.update("pos_credit_head", cv, "_id=?", args);
		} else {
			// Reset Table
			if (c1.getCount() > 1) {
				String whereClause = "s_orgcode = " + "\""
						+ _Global.getOrgCode() + "\"";
				dborder.delete("pos_credit_head", whereClause, null);
			}
			// new row
			dborder.insert("pos_credit_head", null, cv);
		}

		dborder.close();
		c1.close();

	}
	/**
	 * Same header upsert again, also storing the contact QR code.
	 */
	public void updatePosHead(String strHeadIntExternal, String strItemCode,
							  String strGpersonCode, String strGpersonName,
							  String strGpersonTaxID, String strGpersonBranch,
							  String strGpersonBranchName, Bundle bConstant, String strContactID, String strContactQrCode) {

		// Create the query database
		SQLiteDatabase dborder = getWritableDatabase();

		String strCurrentDate = _Global.CurrentDbDate(0, 0, 0);
		ContentValues cv = new ContentValues();

		if (strHeadIntExternal != null) {
			cv.put("s_pos_credit_item_head_internal_number", strHeadIntExternal);
		}

		cv.put("s_contact_id", strContactID);
		cv.put("s_pos_credit_head_member_barcode", strGpersonCode);
		cv.put("s_pos_credit_head_gperson_code", strGpersonCode);
		cv.put("s_pos_credit_head_gperson_name", strGpersonName);
		cv.put("s_pos_credit_head_gperson_taxid", strGpersonTaxID);
		cv.put("s_pos_credit_head_gperson_branch", strGpersonBranch);
		cv.put("s_contact_branch", strGpersonBranch);
		cv.put("s_pos_credit_head_gperson_branch_name", strGpersonBranchName);
        cv.put("s_pos_credit_head_gperson_qrcode", strContactQrCode);

		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("my_pos_credit_new_or_view", "");
		cv.put("s_docdate", strCurrentDate);

		Cursor c1 = dborder.rawQuery("SELECT * FROM pos_credit_head"
						+ " WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\"",
				null);

		String[] args = {};

		// One matching header is updated by _id; otherwise the org's headers are cleared when
		// there are several and a new one is inserted.
		if (c1.getCount() == 1) {
			c1.moveToFirst();
			args = new String[] { c1.getString(c1.getColumnIndex("_id")) };
			dborder.update("pos_credit_head", cv, "_id=?", args);
		} else {
			// Reset Table
			if (c1.getCount() > 1) {
				String whereClause = "s_orgcode = " + "\""
						+ _Global.getOrgCode() + "\"";
				dborder.delete("pos_credit_head", whereClause, null);
			}
			// new row
			dborder.insert("pos_credit_head", null, cv);
		}

		dborder.close();
		c1.close();

	}

	/**
	 * Adds an item by barcode, merging into an existing line when exactly one row of the org has
	 * that barcode.
	 */
	public void AddPosItem(String strItemBarcode, String strItemName,
			int intType, Double dQty, Double dPrice, String strUnitCode, String strUnitName, Bundle bConstant) {

		// Create the query database
		SQLiteDatabase dborder = getWritableDatabase();

		// Column Projection from DB table
		HashMap<String, String> mColumnProjectionMap = new HashMap<String, String>();
		mColumnProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
		mColumnProjectionMap.put("s_pos_credit_item_barcode",
				"s_pos_credit_item_barcode");
		mColumnProjectionMap.put("s_pos_credit_item_name",
				"s_pos_credit_item_name");
		mColumnProjectionMap.put("s_pos_credit_item_qty",
				"s_pos_credit_item_qty");
		mColumnProjectionMap.put("s_pos_credit_item_price",
				"s_pos_credit_item_price");
		mColumnProjectionMap.put("s_unitm_code",
				"s_unitm_code");
		mColumnProjectionMap.put("s_unitm_name",
				"s_unitm_name");

        mColumnProjectionMap.put("s_orgcode", "s_orgcode");
        mColumnProjectionMap.put("s_cuacc", "s_cuacc");
        mColumnProjectionMap.put("s_company", "s_company");
        mColumnProjectionMap.put("my_pos_credit_new_or_view",
                "my_pos_credit_new_or_view");

        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("pos_credit_item");
        sqlBuilder.setProjectionMap(mColumnProjectionMap);

        // Matches by barcode in the org without a mode filter, so a view-mode row with the same
        // barcode is also counted.
        String myselection1 = "s_pos_credit_item_barcode = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(strItemBarcode))
                + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

        sqlBuilder.appendWhere(myselection1);
        Cursor c = sqlBuilder.query(dborder, null, null, null, null, null,
                BaseColumns._ID, null);

        ContentValues cv = new ContentValues();

        // Org, user, company, unit and edit mode are written on both update and insert.
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_unitm_code", strUnitCode);
        cv.put("s_unitm_name", strUnitName);
        cv.put("my_pos_credit_new_or_view", "");

        int dbOrder;
        double dbQty;
        Double qty = 0.0;
        Double dPrice2 = 0.0;

        // A null quantity is treated as 0, so an update with type other than 1 sets the line to 0.
        if (dQty != null) {
            qty = dQty;
        }



        // Exactly one match: intType 1 adds to the stored quantity and any other value replaces
        // it. Example: stored "2" and dQty 3 give 5.0 with type 1, or 3.0 otherwise.
        if (c.getCount() == 1) {
            c.moveToFirst();
            String[] args = { Integer.toString(c.getInt(c
                    .getColumnIndex(BaseColumns._ID))) };
            dbQty = c.getDouble(c.getColumnIndex("s_pos_credit_item_qty"));

            if (intType == 1) {
                cv.put("s_pos_credit_item_qty", dbQty + qty);
            } else {
                cv.put("s_pos_credit_item_qty", qty);
            }

            // A null price keeps the stored price; the name is always refreshed from the argument.
            if (dPrice != null) {
                cv.put("s_pos_credit_item_price", dPrice);
            }

            cv.put("s_pos_credit_item_name", strItemName);

            // Save to database
            dbOrder = dborder.update("pos_credit_item", cv, "_id=?", args);

            // update returns the number of rows changed, so 0 means the line was not saved and an
            // error text is handed to _Global.
            if (dbOrder < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }

        } else if (c.getCount() == 0) {
            // Insert new item
            cv.put("s_pos_credit_item_barcode", strItemBarcode);
            // When two or more rows match, neither branch runs and nothing is written.
            cv.put("s_pos_credit_item_name", strItemName);
            cv.put("s_pos_credit_item_qty", qty);
            if (dPrice != null) {
                cv.put("s_pos_credit_item_price", dPrice);
            }else{
                cv.put("s_pos_credit_item_price", dPrice2);
            }
            // insert returns the new row id or -1 on failure; after the cast, any value below 1 is
            // reported as a save error.
            dbOrder = (int) dborder.insert("pos_credit_item", null,
                    cv);

            if (dbOrder < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }

        }
        dborder.close();
        c.close();
    }

	/**
	 * Adds an item found by barcode, or by item code when the barcode is empty, keeping zero-price
	 * and priced lines of the same item apart.
	 */
	public void AddPosItem(String strItemBarcode, String strItemName,
						   int intType, Double dQty, Double dPrice, String strUnitCode, String strUnitName, Bundle bConstant, String strItemCode, String strItemGprodType, String strMoreDesc1) {

		// Create the query database
		SQLiteDatabase dborder = getWritableDatabase();

		// Column Projection from DB table
		HashMap<String, String> mColumnProjectionMap = new HashMap<String, String>();
		mColumnProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
		mColumnProjectionMap.put("s_pos_credit_item_barcode",
				"s_pos_credit_item_barcode");
		mColumnProjectionMap.put("s_pos_credit_item_name",
				"s_pos_credit_item_name");
		mColumnProjectionMap.put("s_pos_credit_item_qty",
				"s_pos_credit_item_qty");
		mColumnProjectionMap.put("s_pos_credit_item_price",
				"s_pos_credit_item_price");
		mColumnProjectionMap.put("s_unitm_code",
				"s_unitm_code");
		mColumnProjectionMap.put("s_unitm_name",
				"s_unitm_name");

		mColumnProjectionMap.put("s_orgcode", "s_orgcode");
		mColumnProjectionMap.put("s_cuacc", "s_cuacc");
		mColumnProjectionMap.put("s_company", "s_company");
		mColumnProjectionMap.put("my_pos_credit_new_or_view",
				"my_pos_credit_new_or_view");


		String strSearchColumn = "s_pos_credit_item_barcode";
		String strSearchValue = strItemBarcode;

		// An empty barcode switches the lookup to the item code column with strItemCode as the
		// value.
		if(strItemBarcode.isEmpty()) {
			strSearchColumn = "s_pos_credit_item_code";
			strSearchValue = strItemCode;
		}

		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("pos_credit_item");
		sqlBuilder.setProjectionMap(mColumnProjectionMap);

		// Zero-price and priced rows of the same item are kept as separate lines: a price of 0 or
		// null only matches rows whose price casts to 0, and any other price only matches rows
		// above 0.
		if(dPrice == null || dPrice == 0){
			// Example: dPrice 0 while the item's only line costs "15" finds no match, so a
			// separate zero-price line is inserted beside it.
			String myselection1 = strSearchColumn+" = " + DatabaseUtils.sqlEscapeString(String.valueOf(strSearchValue))
					+" AND CAST(s_pos_credit_item_price as REAL) = 0 "
					+ " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

			sqlBuilder.appendWhere(myselection1);
		}else{
			String myselection1 = strSearchColumn+" = " + DatabaseUtils.sqlEscapeString(String.valueOf(strSearchValue))
					+" AND CAST(s_pos_credit_item_price as REAL) > 0 "
					+ " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

			sqlBuilder.appendWhere(myselection1);
		}
		Cursor c = sqlBuilder.query(dborder, null, null, null, null, null,
				BaseColumns._ID, null);

		ContentValues cv = new ContentValues();

		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_company", _Global.getCompanyCode());
		cv.put("s_unitm_code", strUnitCode);
		cv.put("s_unitm_name", strUnitName);
		cv.put("my_pos_credit_new_or_view", "");
		cv.put("s_more_desc1", strMoreDesc1);

		int dbOrder;
		double dbQty;
		Double qty = 0.0;

		if (dQty != null) {
			qty = dQty;
		}



		// Exactly one match: type 1 adds dQty to the stored quantity and other types overwrite it;
		// with two or more matches nothing is written.
		if (c.getCount() == 1) {
			c.moveToFirst();
			String[] args = { Integer.toString(c.getInt(c
					.getColumnIndex(BaseColumns._ID))) };
			dbQty = c.getDouble(c.getColumnIndex("s_pos_credit_item_qty"));

			if (intType == 1) {
				cv.put("s_pos_credit_item_qty", dbQty + qty);
			} else {
				cv.put("s_pos_credit_item_qty", qty);
			}

			// A null price leaves the stored price as it is on update.
			if (dPrice != null) {
				cv.put("s_pos_credit_item_price", dPrice);
			}

			cv.put("s_pos_credit_item_name", strItemName);

			// Save to database
			dbOrder = dborder.update("pos_credit_item", cv, "_id=?", args);

			if (dbOrder < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}

		} else if (c.getCount() == 0) {
			// Insert new item
			cv.put("s_pos_credit_item_barcode", strItemBarcode);
			cv.put("s_pos_credit_item_name", strItemName);
			cv.put("s_pos_credit_item_qty", qty);
			// Item code is only written on insert, so later merges keep the code of the first
			// line.
			cv.put("s_pos_credit_item_code", strItemCode);

			// An empty product type leaves the column default of '1'.
			if(!strItemGprodType.isEmpty()) {
				cv.put("s_gprod_type", strItemGprodType);
			}

			// A null price is inserted as 0.00, which places the line in the zero-price group for
			// later lookups.
			if (dPrice != null) {
				cv.put("s_pos_credit_item_price", dPrice);
			}else{
				cv.put("s_pos_credit_item_price", 0.00);
			}

			dbOrder = (int) dborder.insert("pos_credit_item", null,
					cv);

			if (dbOrder < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}

		}
		dborder.close();
		c.close();
	}

	/**
	 * Counts edit-mode item lines of the org, not units: two lines with quantity 3 each give 2.
	 */
	public int getPosItemRowCount() {
		// Create the query database
		String strQueryOrder = "SELECT * FROM pos_credit_item WHERE"
				+ " my_pos_credit_new_or_view = " + "\"" + "" + "\""
				+ " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

		SQLiteDatabase dborder = getReadableDatabase();
		Cursor c = dborder.rawQuery(strQueryOrder, null);
		c.moveToFirst();
		int itemSum = c.getCount();
		dborder.close();
		c.close();
		return itemSum;
	}

    public void deleteItem(String strItemBarcode) {
        SQLiteDatabase dborder = getWritableDatabase();
        // The match is on barcode within the current org.
        String selection = "s_pos_credit_item_barcode=" + DatabaseUtils.sqlEscapeString(String.valueOf(strItemBarcode)) + " AND s_orgcode =?";
        // Removes every row of the org with this barcode, in any mode and at any price.
        dborder.delete("pos_credit_item", selection, new String[]{_Global.getOrgCode()});
        dborder.close();
    }

	/**
	 * Deletes only priced lines; a zero-price line with the same value survives.
	 */
	public void deleteItem(String strItemValue, int intSearchType) {
		SQLiteDatabase dborder = getWritableDatabase();

		// search type: 1 = barcode, 2 = name, 3 = code
		String strSearchColumn = "s_pos_credit_item_barcode";
		// Any type other than 2 or 3 falls back to the barcode column.
		switch (intSearchType) {
			case 3:
				strSearchColumn = "s_pos_credit_item_code";
				break;

			case 2:
				strSearchColumn = "s_pos_credit_item_name";
				break;

			case 1:
				strSearchColumn = "s_pos_credit_item_barcode";
				break;

			default:
				strSearchColumn = "s_pos_credit_item_barcode";
				break;
		}

		// Example: a barcode with a line at price "10" and a line at "0" loses only the "10" line.
		String selection = strSearchColumn+" =? AND s_orgcode =?"+" AND CAST(s_pos_credit_item_price as REAL) >0";
		String[] args = {strItemValue,_Global.getOrgCode() };
		dborder.delete("pos_credit_item", selection, args);
		dborder.close();
	}

	/**
	 * Deletes either the zero-price or the priced lines of an item, as chosen by priceZero.
	 */
	public void deleteItem(String strItemValue, int intSearchType, double priceZero) {
		SQLiteDatabase dborder = getWritableDatabase();

		// search type: 1 = barcode, 2 = name, 3 = code
		String strSearchColumn = "s_pos_credit_item_barcode";
		// Any type other than 2 or 3 falls back to the barcode column.
		switch (intSearchType) {
			case 3:
				strSearchColumn = "s_pos_credit_item_code";
				break;

			case 2:
				strSearchColumn = "s_pos_credit_item_name";
				break;

			case 1:
				strSearchColumn = "s_pos_credit_item_barcode";
				break;

			default:
				strSearchColumn = "s_pos_credit_item_barcode";
				break;
		}

		String selection = strSearchColumn+" =? AND s_orgcode =?";
		String[] args = {strItemValue,_Global.getOrgCode() };

		// Exactly 0 selects lines whose price casts to 0; any other value, negative included,
		// selects lines priced above 0.
		if(priceZero == 0){
			selection = selection + " AND CAST(s_pos_credit_item_price as REAL) =0";
		}else{
			selection = selection + " AND CAST(s_pos_credit_item_price as REAL) >0";
		}
		dborder.delete("pos_credit_item", selection, args);
		dborder.close();
	}

    /**
     * Clears the org's edit-mode items and headers; view copies and other orgs' rows stay.
     */
    public void resetTables() {
        SQLiteDatabase dborder = getWritableDatabase();

        String strWhere = " my_pos_credit_new_or_view=\"\""
                + " AND s_orgcode = " + "\""
                + _Global.getOrgCode() + "\"";

        dborder.delete("pos_credit_item", strWhere, null);
        dborder.delete("pos_credit_head", strWhere, null);

        dborder.close();
    }

    public void resetTables(String strIntCode) {
        SQLiteDatabase dborder = getWritableDatabase();

        // One argument array serves both deletes, so items go by head internal number and headers
        // by SO reference number, each compared against the same strIntCode.
        String strWhere = " s_orgcode =? AND my_pos_credit_new_or_view =?"+" AND s_pos_credit_item_head_internal_number =?";
        String strWhereHead = " s_orgcode =? AND my_pos_credit_new_or_view =?"+" AND s_pos_credit_head_so_ref_num =?";
        String[] strWhereArgs = {_Global.getOrgCode(),"",strIntCode};

        dborder.delete("pos_credit_item", strWhere, strWhereArgs);
        dborder.delete("pos_credit_head", strWhereHead, strWhereArgs);

        dborder.close();
    }

    /**
     * Clears the org's view-mode items and headers, leaving the edit-mode sale intact.
     */
    public void resetView() {
        SQLiteDatabase dborder = getWritableDatabase();

        String strWhere = " my_pos_credit_new_or_view=\"V\""
                + " AND s_orgcode = " + "\""
                + _Global.getOrgCode() + "\"";

        dborder.delete("pos_credit_item", strWhere, null);
        dborder.delete("pos_credit_head", strWhere, null);

        dborder.close();
    }

    /**
     * Inserts the values exactly as given; the row is only returned by getPOSItemsView when the
     * caller has set the org code and a mode of "V".
     */
    public void getViewItemsPos(ContentValues cv) {
        SQLiteDatabase dborder = getWritableDatabase();
        dborder.insert("pos_credit_item", null, cv);
        dborder.close();
    }

    /**
     * Inserts a header row as given, with no org or mode added; getPOSHead and getPosPaymentView
     * find it only if the caller set "V" and the current org.
     */
    public void getViewHeadPos(ContentValues cv) {
        SQLiteDatabase dborder = getWritableDatabase();
        dborder.insert("pos_credit_head", null, cv);
        dborder.close();
    }

    /**
     * Puts the user, org and edit mode into the caller's ContentValues, which changes that object,
     * then applies the same single-header upsert.
     */
    public void updatePosImage(ContentValues cv) {
        SQLiteDatabase dborder = getWritableDatabase();
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("my_pos_credit_new_or_view", "");

        Cursor c1 = dborder
                .rawQuery("SELECT * FROM pos_credit_head" + " WHERE"
                        + " s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);

        String[] args = {};

        // One header in any mode is updated by _id; several are all deleted before the insert;
        // none leads straight to the insert.
        if (c1.getCount() == 1) {
            c1.moveToFirst();
            args = new String[] { c1.getString(c1.getColumnIndex("_id")) };
            dborder.update("pos_credit_head", cv, "_id=?", args);
        } else {
            // Reset Table
            if (c1.getCount() > 1) {
                String whereClause = "s_orgcode = " + "\""
                        + _Global.getOrgCode() + "\"";
                dborder.delete("pos_credit_head", whereClause, null);
            }

            // new row
            dborder.insert("pos_credit_head", null, cv);
        }
        dborder.close();
        c1.close();
    }
    /**
     * Clears only the org's edit-mode item lines; the header is kept.
     */
    public void resetTablesItem() {
        SQLiteDatabase dborder = getWritableDatabase();

        String strWhere = " my_pos_credit_new_or_view=\"\""
                + " AND s_orgcode = " + "\""
                + _Global.getOrgCode() + "\"";

        dborder.delete("pos_credit_item", strWhere, null);

        dborder.close();
    }
    /**
     * Generic header upsert: the caller's values plus user, org and edit mode are written to the
     * org's single header.
     */
    public void updatePosHead(ContentValues cv) {
        // Create the query database
        SQLiteDatabase dborder = getWritableDatabase();

        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("my_pos_credit_new_or_view", "");

        Cursor c1 = dborder
                .rawQuery("SELECT * FROM pos_credit_head" + " WHERE"
                        + " s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);

        String[] args = {};

        // One row is updated in place; with several, all of the org's headers are deleted first;
        // then a new row is inserted.
        if (c1.getCount() == 1) {
            c1.moveToFirst();
            args = new String[] { c1.getString(c1.getColumnIndex("_id")) };
            dborder.update("pos_credit_head", cv, "_id=?", args);
        } else {
            // Reset Table
            if (c1.getCount() > 1) {
                String whereClause = "s_orgcode = " + "\""
                        + _Global.getOrgCode() + "\"";
                dborder.delete("pos_credit_head", whereClause, null);
            }
            // new row
            dborder.insert("pos_credit_head", null, cv);
        }

        dborder.close();
        c1.close();
    }

    /**
     * The argument is matched against _id, and the row is deleted whatever its org or mode.
     */
    public void deleteItemByID(String strItemBarcode) {
        SQLiteDatabase dborder = getWritableDatabase();
        dborder.delete("pos_credit_item", "_id =? ", new String[] { strItemBarcode });
        dborder.close();
    }

	/**
	 * Looks an item up by its _id alone, without org or mode filter; the cursor is left on that
	 * row when it exists.
	 */
	public Cursor getItemsByRowID(String ID) {
		// Create the query database
		SQLiteDatabase dborder = getReadableDatabase();

		Cursor c = dborder.query("pos_credit_item", null, "_id=?", new String[] { ID }, null,
				null, null, null);

		c.moveToFirst();
		dborder.close();
		return c;
	}
}
