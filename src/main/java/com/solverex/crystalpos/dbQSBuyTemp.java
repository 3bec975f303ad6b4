/*
 * Keeps a local SQLite scratch store for a document being entered on the device: one head table
 * holds customer, tax, payment and image fields, and one item table holds a line per barcode, name
 * or item code. Every read and write is scoped to the org code from _Global, and rows carry a flag
 * in my_qs_new_or_view, empty for the working set and "V" for a second set, which the paired
 * methods read and clear separately. Head writers keep at most one head row per org by updating
 * it, or by deleting all of them and inserting one. Item writers merge into an existing line or
 * insert a new one. Each method opens and closes its own database handle, and returned cursors are
 * already moved to their first row and must be closed by the caller.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class dbQSBuyTemp extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "crytalqs_temp";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which here
	 * drops and rebuilds both tables.
	 */
	private static final int DATABASE_VERSION = 19;
	Context ctx;

	/**
	 * Opening is lazy: SQLiteOpenHelper creates the file and runs onCreate only on the first
	 * getReadableDatabase or getWritableDatabase call, not in this constructor.
	 */
	public dbQSBuyTemp(Context ctx)
	{
	super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	this.ctx = ctx;
	}


		/**
		 * Runs once, when the database file is new. The head table's own column list is appended
		 * straight to the prefix returned by _Global.GenCreateDbCommonString and closed with the
		 * final parenthesis here. Amounts and quantities are TEXT columns defaulting to an empty
		 * string, which SQLite returns as 0 through numeric getters such as getDouble.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) { //Main Table
			db.execSQL(
					_Global.GenCreateDbCommonString("qs_head",
							"xsact",
							"quotation_buy")
								+ "s_qs_head_inumber TEXT "
								+ ", s_qs_head_member_barcode TEXT "
								+ ", s_qs_head_gperson_code TEXT "
								+ ", s_qs_head_gperson_name TEXT "
								+ ", s_qs_head_gperson_taxid TEXT "
								+ ", s_qs_head_gperson_branch TEXT "
								+ ", s_qs_head_gperson_branch_name TEXT "
								+ ", s_contact_id TEXT "
								+ ", qs_head_tid TEXT " //Table Id for POS
							    + ", s_qs_head_running INTEGER DEFAULT 0"
								+ ",s_qs_head_vat_rate TEXT DEFAULT ''"
								+ ",s_qs_head_vat_type TEXT " // (0,1,2) 0 -vat , 1 +vat , 2 - no vat
								+ ",s_qs_head_currency TEXT "
								+ ",s_qs_head_vat_included TEXT " //เป็นจำนวนเงิน  สำหรับไว้ตัดเป็นชำระ
								+ ",s_qs_head_vat_amt TEXT DEFAULT ''"
								+ ",s_qs_head_total_earned_amt TEXT DEFAULT ''" // Sum 0f after DISC
								+ ",s_qs_head_total_paid_amt TEXT DEFAULT ''" // Sum 0f after DISC and Vat
								+ ",s_qs_head_disc_amt TEXT DEFAULT ''"
								+ ",s_qs_head_payment_type TEXT "   //ประเภทการชำระเงิน 1.เงินสด 2.บัตรเครดิต 3.EPAY  4.QR CODE 5.ค้างชำระ
								+ ",s_qs_head_id_card TEXT "   // (E Pay) รหัสบัตรปชช.
								+ ",s_qs_head_otp_promptpay TEXT "   // (E Pay) OTP รหัสบัตรปชช.
								+ ",s_qs_head_payment_cash TEXT DEFAULT ''"   //  ชำระเงินสด
								+ ",s_qs_head_payment_credit TEXT DEFAULT ''"   //  บัตรเครดิต
								+ ",s_qs_head_payment_promptpay TEXT DEFAULT ''"   //  E-Pay
								+ ",s_qs_head_credit_card TEXT "   // รายละเอียดบัตรเครดิต
								+ ",s_qs_head_change_amt TEXT DEFAULT ''"
								+ ",qs_head_get_running INTEGER DEFAULT 0"
								+ ",my_qs_new_or_view TEXT "
								+ ",s_qs_head_customer_image TEXT "
								+ ",s_qs_head_transfer_image TEXT "
								+ ",s_qs_head_gperson_qrcode TEXT "
								+ ",qs_head_main_image_data TEXT "  //IMAGE
								+ ",qs_head_customer_image_data TEXT "  //IMAGE
								+ ",qs_head_transfer_image_data TEXT "  //IMAGE
								+ ", s_qs_head_delivery TEXT "  //  ระบุสถานทีส่งสินค้า
								+ ", s_qs_head_gperson_orgcode TEXT "
								+ ",s_qs_head_discount_number TEXT DEFAULT ''"
								+ ",s_qs_head_discount_percent TEXT DEFAULT ''" // discount percentage
								+ ",s_qs_head_supplier_name TEXT " // (E Pay) ชื่อ  tax ผู้ออก
								+ ",s_qs_head_supplier_name2 TEXT " // (E Pay)ชื่อ tax ผู้ออก
								+ ",s_qs_head_tax_id TEXT " // (E Pay) Numeric Tax ID 13 Digit ผู้ออก
								+ ",inv_print_status TEXT " // สถานะการพิมพ์ใบกำกับภาษี
								+ ", _id INTEGER PRIMARY KEY AUTOINCREMENT"
								+ " )");
				
			// Item lines have no foreign key to the head row; both tables are filtered separately
			// by s_orgcode and the flag column. s_gprod_type defaults to '1', which AddPosItem
			// keeps unless it is given a non-empty type.
			db.execSQL("CREATE TABLE " + "qs_item" +
						"(s_qs_item_barcode TEXT "
						+ ", s_qs_item_head_internal_number TEXT "
						+ ", s_qs_item_code TEXT "
						+ ", s_qs_item_name TEXT "
						+ ", s_qs_item_currency TEXT "
						+ ", s_qs_item_xsact_type TEXT "
						+ ", s_qs_item_seq INTEGER DEFAULT 0"
						+ ",s_qs_item_qty TEXT DEFAULT ''"
						+ ",s_qs_item_amt TEXT DEFAULT ''" //Total Amount
						+ ",s_qs_item_price TEXT DEFAULT ''"
				        + ",s_unitm_code TEXT DEFAULT ''"
						+ ",s_unitm_name TEXT DEFAULT ''" 
						+ ",my_qs_new_or_view TEXT "
						+ ", s_gprod_type TEXT DEFAULT '1'"

				+ ", s_cuacc TEXT "
						+ ", s_orgcode TEXT "
						+ ", s_company TEXT "
						+ ", s_docdate TEXT "
				+ ", _id INTEGER PRIMARY KEY AUTOINCREMENT"
						+ " )");
		}
		 
		/**
		 * Every version change discards all temporary rows: items are dropped before the head
		 * table, and onCreate then rebuilds both empty.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + "qs_item");
			db.execSQL("DROP TABLE IF EXISTS " + "qs_head");
			onCreate(db);
		}

	private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {
		List<String> columns = GetColumns(db, "qs_head");
		String cols = join(columns, ",");

		if (oldVersion <= 115) {
			alterColumn(db, "qs_head", "s_main_image", " TEXT ", cols);
			alterColumn(db, "qs_head", "s_file_attachments", " TEXT ", cols);
		}
	}

	private void alterColumn(SQLiteDatabase db, String table, String columnName, String dataType, String colums) {
		if(colums.indexOf(columnName) == -1)
			db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnName + dataType);
	}

	/**
	 * Runs select * with limit 1 only to learn the column names, which the cursor reports even
	 * when the table has no rows. Returns a new mutable list on success and null if the query
	 * throws, for example when the table does not exist, so callers must handle null.
	 */
	public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
		List<String> ar = null;
		Cursor c = null;
		try {
			c = db.rawQuery("select * from " + tableName + " limit 1", null);
			if (c != null) {
				ar = new ArrayList<>(Arrays.asList(c.getColumnNames()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor on both the success and the exception path.
			if (c != null)
				c.close();
		}
		return ar;
	}

	// Java method to join a List in Java
	public static String join(List<String> elements, String delimiter) {
		// Puts the delimiter after every element except the last, using a counter rather than
		// trimming afterwards; for example ["a","b","c"] with "," gives "a,b,c", and an empty list
		// gives an empty string. A null list throws.
		StringBuilder sb = new StringBuilder();
		int loopCount = 0;
		for (String s : elements) {
			sb.append(s);
			if (loopCount != elements.size() - 1)
				sb.append(delimiter);
			loopCount++;
		}
		return sb.toString();
	}

	/**
	 * Returns the working head rows (empty flag) for the current org. When none exist, getCount is
	 * 0 and moveToFirst leaves the cursor on no row, so callers must check the count before
	 * reading columns.
	 */
	public Cursor getPosPayment() {
		SQLiteDatabase db1 = this.getReadableDatabase();
		Cursor c;
		c = db1.query(
				"qs_head",
				null, //cols
				"s_orgcode =? AND my_qs_new_or_view =?",
				new String[]{_Global.getOrgCode(),""}, //selectionArgs for where
				null,  //groupby
				null,  //having
				null,  //orderby
				null   //limit
		);

		c.moveToFirst();
		db1.close();
		return c;
	}

	/**
	 * Same query as getPosPayment, but for the head rows flagged "V".
	 */
	public Cursor getPosPaymentView() {
		SQLiteDatabase db1 = this.getReadableDatabase();
		Cursor c;
		c = db1.query(
				"qs_head",
				null, //cols
				"s_orgcode =? AND my_qs_new_or_view =?",
				new String[]{_Global.getOrgCode(),"V"}, //selectionArgs for where
				null,  //groupby
				null,  //having
				null,  //orderby
				null   //limit
		);

		c.moveToFirst();
		db1.close();
		return c;
	}

	/**
	 * Unlike the other head readers, this matches the org code only, so rows of either flag are
	 * returned.
	 */
	public Cursor getPosHead() {
		SQLiteDatabase db1 = this.getReadableDatabase();

		Cursor c;
        String aOrgCode = _Global.getOrgCode();

		c = db1.query("qs_head", null, "s_orgcode =?", new String[]{aOrgCode}, null, null, null, null);
		c.moveToFirst();

        // With no head row for the org, a default one is inserted with placeholder contact, person
        // and barcode codes, a fixed placeholder name, the current org and the user email.
        if(c.getCount()==0)
        {
            ContentValues mdVal = new ContentValues();
            mdVal.put("s_contact_id", "0000000000000"); // Contact in qs_head
            mdVal.put("s_qs_head_gperson_code", "0000000000000");
            mdVal.put("s_qs_head_member_barcode", "0000000000000");
            mdVal.put("my_qs_new_or_view", "");
            mdVal.put("s_qs_head_gperson_name", "ไม่ระบุ"); // Supplier in qs_head
            mdVal.put("s_orgcode", _Global.getOrgCode());
            mdVal.put("s_cuacc", _Global.getUserEmail());

            db1.insert("qs_head", null, mdVal);
            c.close();

            // Querying again is needed because the first cursor was opened before the insert and
            // still reports zero rows.
            c = db1.query("qs_head", null, "s_orgcode =?", new String[]{aOrgCode}, null, null, null, null);
            c.moveToFirst();
        }
		db1.close();
		return c;
	}

	/**
	 * Working item lines for the org in insertion order, since _id is an autoincrement key.
	 */
	public Cursor getPOSItems() {
		SQLiteDatabase db1 = this.getReadableDatabase();
		Cursor c;
		c = db1.query(
				"qs_item",
				null, //cols
				"s_orgcode =? AND my_qs_new_or_view =?",
				new String[]{_Global.getOrgCode(),""}, //selectionArgs for where
				null,  //groupby
				null,  //having
				"_id",  //orderby
				null   //limit
		);
		c.moveToFirst();
		db1.close();
		return c;
	}

	/**
	 * The "V" item lines for the org, in the same _id order as getPOSItems.
	 */
	public Cursor getPOSItemsView() {
		SQLiteDatabase db1 = this.getReadableDatabase();
		Cursor c;
		c = db1.query(
				"qs_item",
				null, //cols
				"s_orgcode =? AND my_qs_new_or_view =?",
				new String[]{_Global.getOrgCode(),"V"}, //selectionArgs for where
				null,  //groupby
				null,  //having
				"_id",  //orderby
				null   //limit
		);

		c.moveToFirst();
		db1.close();
		return c;
	}

	/**
	 * Matches by barcode and org regardless of flag, so both working and "V" lines with that
	 * barcode are returned, in no set order.
	 */
	public Cursor getPOSItemsQty(String code) {
		SQLiteDatabase db1 = this.getReadableDatabase();
		Cursor c;
		c = db1.query(
				"qs_item",
				null, //cols
				"s_orgcode =? AND s_qs_item_barcode =?",
				new String[]{_Global.getOrgCode(), code}, //selectionArgs for where
				null,  //groupby
				null,  //having
				null,  //orderby
				null   //limit
		);
		c.moveToFirst();
		db1.close();

		return c;
	}
	public Cursor getPOSItemsQty(String code,int aType) {
		SQLiteDatabase db1 = this.getReadableDatabase();
		Cursor c;
		String aColName = "s_qs_item_barcode";

		// aType picks the match column: 1 barcode, 2 item name, 3 item code; any other value keeps
		// the barcode default. The column name comes only from these literals, while code is
		// passed as a bound argument.
		switch (aType) {
			case 1:
				aColName = "s_qs_item_barcode";
				break;
			case 2:
				aColName = "s_qs_item_name";
				break;
			case 3:
				aColName = "s_qs_item_code";
				break;
		}

		c = db1.query(
				"qs_item",
				null, //cols
				"s_orgcode =? AND "+aColName+" =?",
				new String[]{_Global.getOrgCode(), code}, //selectionArgs for where
				null,  //groupby
				null,  //having
				null,  //orderby
				null   //limit
		);
		c.moveToFirst();
		db1.close();

		return c;
	}
	//Decrease the item qty by one
	public void updateQty(String aBarCode) {
		// Reads the first matching line in _id order and writes its quantity minus one to every
		// line with that barcode in the org; for example a stored 4 becomes 3, and an empty
		// quantity reads as 0 and becomes -1. No lower bound is applied, and nothing is written
		// when no line matches.
		SQLiteDatabase db1 = this.getWritableDatabase();

		Cursor c;
		HashMap<String, String> myProjectionMap = new HashMap<String, String>();
		myProjectionMap.put("_id", "_id");
		myProjectionMap.put("s_qs_item_qty", "s_qs_item_qty");
		myProjectionMap.put("s_qs_item_barcode", "s_qs_item_barcode");
		myProjectionMap.put("s_orgcode", "s_orgcode");
		myProjectionMap.put("s_cuacc", "s_cuacc");

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("qs_item");
		builder.setProjectionMap(myProjectionMap);
		// The org code is placed into the WHERE text while the barcode is bound; with a null
		// projection the builder returns the columns listed in the projection map.
		builder.appendWhere("s_qs_item_barcode =? AND s_orgcode = \""+ _Global.getOrgCode()+"\"");
		c =  builder.query(db1, null, null, new String[]{String.valueOf(aBarCode)},
				null, null, "_id");

		if (c.getCount()>0) {
			c.moveToFirst();
			// getDouble converts the stored TEXT, so "2.5" reads as 2.5; the decremented value is
			// put back as a number and stored in TEXT form by the column's affinity.
			double curr_qty = c.getDouble(c.getColumnIndex("s_qs_item_qty"));
			ContentValues vals = new ContentValues();
			vals.put("s_qs_item_qty", curr_qty - 1);

			db1.update(
					"qs_item",
					vals,
					"s_qs_item_barcode =? AND s_orgcode =? ",
					new String[]{aBarCode,_Global.getOrgCode()}
			);
		}
		c.close();
		db1.close();
	}
	/**
	 * Same decrement as the one-argument form, with the match column chosen from aType as in
	 * getPOSItemsQty. With type 2, every line of that name in the org receives the first line's
	 * quantity minus one.
	 */
	public void updateQty(String code,int aType) {
		SQLiteDatabase db1 = this.getWritableDatabase();
		Cursor c;
		HashMap<String, String> myProjectionMap = new HashMap<String, String>();
		myProjectionMap.put("_id", "_id");
		myProjectionMap.put("s_qs_item_qty", "s_qs_item_qty");
		String aColName = "s_qs_item_barcode";
		myProjectionMap.put("s_qs_item_barcode", "s_qs_item_barcode");
		myProjectionMap.put("s_orgcode", "s_orgcode");
		myProjectionMap.put("s_cuacc", "s_cuacc");

		switch (aType) {
			case 1:
				aColName = "s_qs_item_barcode";
				break;
			case 2:
				aColName = "s_qs_item_name";
				break;
			case 3:
				aColName = "s_qs_item_code";
				break;
		}


		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("qs_item");
		builder.setProjectionMap(myProjectionMap);
		builder.appendWhere(aColName + " =? AND s_orgcode = \""+ _Global.getOrgCode()+"\"");
		c =  builder.query(db1, null, null, new String[]{String.valueOf(code)},
				null, null, "_id");

		if (c.getCount()>0) {
			c.moveToFirst();
			double curr_qty = c.getDouble(c.getColumnIndex("s_qs_item_qty"));
			ContentValues vals = new ContentValues();
			vals.put("s_qs_item_qty", curr_qty - 1);

			db1.update(
					"qs_item",
					vals,
					aColName+"=? AND s_orgcode =? ",
					new String[]{code, _Global.getOrgCode()}
			);
		}
		c.close();
		db1.close();
	}

	//Update item price and unit
	public void updatePrice(String aBarCode, double aPrice, String aUnitCode, String aUnitName) {
		// Sets price, unit code and unit name on every line with this barcode in the org. The
		// update runs whether or not the preceding query found a row; with no match it changes
		// nothing.
		SQLiteDatabase db1 = this.getWritableDatabase();

		Cursor c;
		HashMap<String, String> myProjectionMap = new HashMap<String, String>();
		myProjectionMap.put("_id", "_id");
		myProjectionMap.put("s_qs_item_price", "s_qs_item_price");
		myProjectionMap.put("s_qs_item_barcode", "s_qs_item_barcode");
		myProjectionMap.put("s_unitm_code", "s_unitm_code");
		myProjectionMap.put("s_unitm_name", "s_unitm_name");
		myProjectionMap.put("s_orgcode", "s_orgcode");
		myProjectionMap.put("s_cuacc", "s_cuacc");

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("qs_item");
		builder.setProjectionMap(myProjectionMap);
		builder.appendWhere("s_qs_item_barcode =? AND s_orgcode = \""+ _Global.getOrgCode()+"\"");
		c =  builder.query(db1, null, null, new String[]{String.valueOf(aBarCode)},
				null, null, "_id");
		c.moveToFirst();

			ContentValues vals = new ContentValues();
			vals.put("s_qs_item_price", aPrice);
			vals.put("s_unitm_code", aUnitCode);
			vals.put("s_unitm_name", aUnitName);

			db1.update(
					"qs_item",
					vals,
					"s_qs_item_barcode =? AND s_orgcode =? ",
					new String[]{aBarCode,_Global.getOrgCode()}
			);
		c.close();
		db1.close();
	}
	/**
	 * Changes only the price of every line with this barcode in the org, leaving the unit columns
	 * as stored.
	 */
	public void updatePrice(String aBarcode, double aPrice) {
		SQLiteDatabase db1 = this.getWritableDatabase();

		ContentValues vals = new ContentValues();
		vals.put("s_qs_item_price", aPrice);


		db1.update(
				"qs_item",
				vals,
				"s_qs_item_barcode =? AND s_orgcode =?",
				new String[]{aBarcode,_Global.getOrgCode()}
		);
		db1.close();
	}
	public void updatePrice(String code, double aPrice,int aType) {
		// Price-only update matched on the column chosen by aType, with the same 1, 2, 3 mapping
		// as getPOSItemsQty and barcode as the default.
		SQLiteDatabase db1 = this.getWritableDatabase();
		String aColName = "s_qs_item_barcode";
		switch (aType) {
			case 1:
				aColName = "s_qs_item_barcode";
				break;
			case 2:
				aColName = "s_qs_item_name";
				break;
			case 3:
				aColName = "s_qs_item_code";
				break;
		}

		ContentValues vals = new ContentValues();
		vals.put("s_qs_item_price", aPrice);


		db1.update(
				"qs_item",
				vals,
				aColName + " =? AND s_orgcode =?",
				new String[]{code,_Global.getOrgCode()}
		);
		db1.close();
	}

	/**
	 * Although the name resembles getPosHead, this reads only the "V" head rows for the org,
	 * sorted by _id, and never inserts a default row.
	 */
	public Cursor getPOSHead(){
		SQLiteDatabase db1 = this.getReadableDatabase();
		Cursor c;
		c = db1.query(
				"qs_head",
				null, //cols
				"s_orgcode =? AND my_qs_new_or_view =?",
				new String[]{_Global.getOrgCode(),"V"}, //selectionArgs for where
				null,  //groupby
				null,  //having
				"_id",  //orderby
				null   //limit
		);
		c.moveToFirst();
		db1.close();
		return c;
	}
	/**
	 * Stores the payment type, card, ID-card and OTP values on the org's head row and resets its
	 * flag to empty. The count covers head rows of any flag for the org: exactly one is updated by
	 * its _id, none leads to an insert, and two or more are all deleted before one new row is
	 * inserted, so fields held only in the deleted rows are not carried over.
	 */
	public void updatePosPayment(String aPayType, String aCreditCard, String aIDCard, String aPromptPayReq) {
		SQLiteDatabase db1 = this.getWritableDatabase();
		Cursor c;
		HashMap<String, String> myProjectionMap = new HashMap<String, String>();
		myProjectionMap.put("_id", "_id");
		myProjectionMap.put("s_qs_head_payment_type", "s_qs_head_payment_type");
		myProjectionMap.put("s_qs_head_credit_card", "s_qs_head_credit_card");
		myProjectionMap.put("s_qs_head_id_card", "s_qs_head_id_card");
		myProjectionMap.put("my_qs_new_or_view", "my_qs_new_or_view");
		myProjectionMap.put("s_qs_head_otp_promptpay", "s_qs_head_otp_promptpay");


		myProjectionMap.put("s_cuacc", "s_cuacc");
		myProjectionMap.put("s_orgcode", "s_orgcode");


		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("qs_head");
		builder.setProjectionMap(myProjectionMap);
      	builder.appendWhere("s_orgcode = \""+ _Global.getOrgCode()+"\"");
		c = builder.query(db1, null, null, null, null, null, "_id");

		ContentValues vals = new ContentValues();
		vals.put("s_qs_head_payment_type", aPayType);
		vals.put("s_qs_head_credit_card", aCreditCard);
		vals.put("s_qs_head_id_card", aIDCard);
		vals.put("s_qs_head_otp_promptpay", aPromptPayReq);

		vals.put("my_qs_new_or_view","");
		vals.put("s_orgcode", _Global.getOrgCode());

		// Write Row to the database

		int vRecords = c.getCount();
		String[] args;
		if(vRecords == 1) {
			c.moveToFirst();
			args = new String[] {c.getString(c.getColumnIndex("_id"))};
			// Updating by _id rather than by org code touches exactly the one row that was
			// counted.
			db1.update("qs_head", vals, "_id=?", args);
		}else {
			if(vRecords > 1) //more than one records
            {
                db1.delete("qs_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
			db1.insert("qs_head",null,vals);
		}
		db1.close();
		c.close();
	}
	/**
	 * Writes the customer code into both the member barcode and person code columns, plus name,
	 * tax ID, branch, branch name, user email, org code, an empty flag and the date string from
	 * _Global.CurrentDbDate(0,0,0). The same rule as updatePosPayment applies: one row is updated,
	 * none is inserted, and several are deleted and replaced by one.
	 */
	public void updatePosHead(String aInumber,String aTID, String aCode, String aName,String aTaxpayer,String aBranch,String aBranchA, Bundle arguments) {
		SQLiteDatabase db1 = this.getWritableDatabase();
		String aDocDate = _Global.CurrentDbDate(0,0,0);

		ContentValues vals = new ContentValues();
        //Item Head Code
        if(aInumber !=null ) {
            vals.put("s_qs_item_head_internal_number", aInumber);
        }
		vals.put("s_qs_head_member_barcode", aCode);
		vals.put("s_qs_head_gperson_code", aCode);
		vals.put("s_qs_head_gperson_name", aName);
		vals.put("s_qs_head_gperson_taxid", aTaxpayer);
		vals.put("s_qs_head_gperson_branch", aBranch);


		vals.put("s_cuacc", _Global.getUserEmail());
		vals.put("s_orgcode", _Global.getOrgCode());
		vals.put("s_qs_head_gperson_branch_name", aBranchA);

		vals.put("my_qs_new_or_view","");
		vals.put("s_docdate", aDocDate);
		// Write Row to the database

		Cursor mCursor = db1.rawQuery("SELECT * FROM " + "qs_head" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);


		int vRecords = mCursor.getCount();
		String[] args;
		if(vRecords == 1) {
			mCursor.moveToFirst();
			args = new String[] {mCursor.getString(mCursor.getColumnIndex("_id"))};
			db1.update("qs_head", vals, "_id=?", args);
		}else {
			if(vRecords > 1) //more than one records
            {
                db1.delete("qs_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
			db1.insert("qs_head",null,vals);
		}
		db1.close();
		mCursor.close();
	}
	/**
	 * Same as the previous overload, and also stores aContact in s_contact_id.
	 */
	public void updatePosHead(String aInumber,String aTID, String aCode, String aName,String aTaxpayer,String aBranch,String aBranchA, Bundle arguments,String aContact) {
		SQLiteDatabase db1 = this.getWritableDatabase();
		String aDocDate = _Global.CurrentDbDate(0,0,0);

        ContentValues vals = new ContentValues();
        if(aInumber !=null ) {
            vals.put("s_qs_item_head_internal_number", aInumber);
        }

		vals.put("s_contact_id", aContact);
		vals.put("s_qs_head_member_barcode", aCode);
		vals.put("s_qs_head_gperson_code", aCode);
		vals.put("s_qs_head_gperson_name", aName);
		vals.put("s_qs_head_gperson_taxid", aTaxpayer);
		vals.put("s_qs_head_gperson_branch", aBranch);

		vals.put("s_cuacc", _Global.getUserEmail());
		vals.put("s_orgcode", _Global.getOrgCode());
		vals.put("s_qs_head_gperson_branch_name", aBranchA);
		vals.put("my_qs_new_or_view","");
		vals.put("s_docdate", aDocDate);
		// Write Row to the database

		Cursor mCursor = db1.rawQuery("SELECT * FROM " + "qs_head" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);


		int vRecords = mCursor.getCount();
		String[] args;
		if(vRecords == 1) {
			mCursor.moveToFirst();
			args = new String[] {mCursor.getString(mCursor.getColumnIndex("_id"))};
			db1.update("qs_head", vals, "_id=?", args);
		}else {
			if(vRecords > 1) //more than one records
            {
                db1.delete("qs_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
			db1.insert("qs_head",null,vals);
		}
		db1.close();
		mCursor.close();
	}

	/**
	 * Adds aTaxCode into s_qs_head_gperson_qrcode and aOrgCode into s_qs_head_gperson_orgcode on
	 * top of the contact overload; s_orgcode still comes from _Global, not from aOrgCode.
	 */
	public void updatePosHead(String aInumber,String aTID, String aCode, String aName,String aTaxpayer,String aBranch,String aBranchA, Bundle arguments,String aContact,String aTaxCode,String aOrgCode) {
		SQLiteDatabase db1 = this.getWritableDatabase();
		String aDocDate = _Global.CurrentDbDate(0,0,0);

		ContentValues vals = new ContentValues();
		if(aInumber !=null ) {
			vals.put("s_qs_item_head_internal_number", aInumber);
		}
		vals.put("s_contact_id", aContact);
		vals.put("s_qs_head_member_barcode", aCode);
		vals.put("s_qs_head_gperson_code", aCode);
		vals.put("s_qs_head_gperson_name", aName);
		vals.put("s_qs_head_gperson_taxid", aTaxpayer);
		vals.put("s_qs_head_gperson_branch", aBranch);
		vals.put("s_cuacc", _Global.getUserEmail());
		vals.put("s_orgcode", _Global.getOrgCode());
		vals.put("s_qs_head_gperson_branch_name", aBranchA);
		vals.put("s_qs_head_gperson_qrcode", aTaxCode);
		vals.put("s_qs_head_gperson_orgcode", aOrgCode);
		vals.put("my_qs_new_or_view","");
		vals.put("s_docdate", aDocDate);


		// Write Row to the database

		Cursor mCursor = db1.rawQuery("SELECT * FROM " + "qs_head" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);


		int vRecords = mCursor.getCount();
		String[] args;
		if(vRecords == 1) {
			mCursor.moveToFirst();
			args = new String[] {mCursor.getString(mCursor.getColumnIndex("_id"))};
			db1.update("qs_head", vals, "_id=?", args);
		}else {
			if(vRecords > 1) //more than one records
			{
				db1.delete("qs_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
			}
			db1.insert("qs_head",null,vals);
		}
		db1.close();
		mCursor.close();
	}

/**
 * Adds the user email, org code and an empty flag to the caller's own ContentValues, since vals is
 * the same reference, so the caller sees those three keys afterwards. The image or other fields it
 * carries are then written under the single-head-row rule used by updatePosPayment.
 */
public void updatePosImage( ContentValues contentValues) {
		SQLiteDatabase db1 = this.getWritableDatabase();

		ContentValues vals = contentValues;

		vals.put("s_cuacc", _Global.getUserEmail());
		vals.put("s_orgcode", _Global.getOrgCode());
		vals.put("my_qs_new_or_view","");


		// Write Row to the database

	Cursor mCursor = db1.rawQuery("SELECT * FROM " + "qs_head" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);


		int vRecords = mCursor.getCount();
		String[] args;
		if(vRecords == 1) {
			mCursor.moveToFirst();
			args = new String[] {mCursor.getString(mCursor.getColumnIndex("_id"))};
			db1.update("qs_head", vals, "_id=?", args);
		}else {
			if(vRecords > 1) //more than one records
            {
                db1.delete("qs_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
			db1.insert("qs_head",null,vals);
		}
		db1.close();
		mCursor.close();
	}

	/**
	 * aStatus 1 adds aQty to the stored quantity and any other value replaces it; for example a
	 * stored 2 with aQty 3 gives 5 under status 1 and 3 otherwise. A null aQty counts as 0. A null
	 * aPrice keeps the stored price on update and stores 0.00 on insert. The lookup ignores the
	 * flag, so when the only match is a "V" line, that line is updated and moved to the working
	 * flag.
	 */
	public void AddPosItem(String aBarCode, String aName, int aStatus,
						   Double aQty,Double aPrice,String aUnitCode,String aUnitName,
						   Bundle arguments) {
		//Same barcode: update the row, otherwise insert a new one
		SQLiteDatabase db1 = this.getWritableDatabase();

		Cursor c;
		HashMap<String, String> myProjectionMap = new HashMap<String, String>();
		myProjectionMap.put("_id", "_id");
		myProjectionMap.put("s_qs_item_barcode", "s_qs_item_barcode");
		myProjectionMap.put("s_qs_item_name", "s_qs_item_name");
		myProjectionMap.put("s_qs_item_qty", "s_qs_item_qty");
		myProjectionMap.put("s_qs_item_price", "s_qs_item_price");
		myProjectionMap.put("s_unitm_code", "s_unitm_code");
		myProjectionMap.put("s_unitm_name", "s_unitm_name");
		myProjectionMap.put("s_orgcode", "s_orgcode");
		myProjectionMap.put("s_cuacc", "s_cuacc");
		myProjectionMap.put("s_company", "s_company");
		myProjectionMap.put("my_qs_new_or_view", "my_qs_new_or_view");

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("qs_item");
		builder.setProjectionMap(myProjectionMap);
		builder.appendWhere(
				"s_qs_item_barcode =?"
						+ " AND s_orgcode = \""+ _Global.getOrgCode()+"\""
		);
		c = builder.query(db1, null, null, new String[]{String.valueOf(aBarCode)},
				null, null, "_id");

		ContentValues vals = new ContentValues();
		vals.put("s_orgcode", _Global.getOrgCode());
		vals.put("s_cuacc", _Global.getUserEmail());
		vals.put("s_company", _Global.getCompanyCode());
		vals.put("s_unitm_code", aUnitCode);
		vals.put("s_unitm_name", aUnitName);
		vals.put("my_qs_new_or_view","");

		Double vQty = 0.0;
		Double aNewQty = 0.0;
		Double vOldQty = 0.0;


		if(aQty !=null) {
			vQty = aQty;
		}


		// With two or more matching lines, neither branch runs and nothing is written.
		int vRecords = c.getCount();
		String[] args;
		if(vRecords == 1) {
			c.moveToFirst();
			// _id is read as an int and passed back as text because bound arguments are strings.
			args = new String[] {Integer.toString(c.getInt(c.getColumnIndex("_id")))};
			vOldQty = c.getDouble(c.getColumnIndex("s_qs_item_qty"));

			if(aStatus==1) {
				aNewQty = vOldQty + vQty;
			}else {
				aNewQty = vQty;
			}
			vals.put("s_qs_item_qty",aNewQty);

			if(aPrice !=null) {
				vals.put("s_qs_item_price", aPrice);
			}

			vals.put("s_qs_item_name",aName);

			int mRe = db1.update("qs_item", vals, "_id=?", args);

			// update returns the number of rows changed, so a value below 1 means the line was not
			// written; the failure is only reported through _Global.setStrToastMsg2, and nothing
			// is thrown.
			if(mRe <1){
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }

		}else if(vRecords == 0){ //Add new record
			vals.put("s_qs_item_barcode", aBarCode);
            vals.put("s_qs_item_name", aName);
            vals.put("s_qs_item_qty", vQty);
                if(aPrice !=null) {
                    vals.put("s_qs_item_price", aPrice);
                }else{
                    vals.put("s_qs_item_price", 0.00);
                }

			// insert returns the new row id or -1 on failure; after the cast to int, the check
			// below 1 treats -1 as an error.
			int	mRe = (int) db1.insert("qs_item",null,vals);
			if(mRe <1){
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }

		}
		db1.close();
		c.close();
	}
	/**
	 * An empty aBarCode switches the lookup to s_qs_item_code with aItemCode, so lines without a
	 * barcode merge by item code instead; a null aBarCode or aGprodType throws. Quantity and price
	 * follow the first overload. New lines also store aItemCode, and they store s_gprod_type only
	 * when aGprodType is non-empty, otherwise the column default applies.
	 */
	public void AddPosItem(String aBarCode, String aName, int aStatus,
						   Double aQty,Double aPrice,String aUnitCode,String aUnitName,
						   Bundle arguments,String aItemCode,String aGprodType) {
		//Same barcode (or item code when no barcode): update the row, otherwise insert a new one
		SQLiteDatabase db1 = this.getWritableDatabase();

		Cursor c;
		String aWhere = "s_qs_item_barcode";
		String aValWhere = aBarCode;

		if(aBarCode.isEmpty()) {
			aWhere = "s_qs_item_code";
			aValWhere = aItemCode;
		}
		HashMap<String, String> myProjectionMap = new HashMap<String, String>();
		myProjectionMap.put("_id", "_id");
		myProjectionMap.put("s_qs_item_barcode", "s_qs_item_barcode");
		myProjectionMap.put("s_qs_item_name", "s_qs_item_name");
		myProjectionMap.put("s_qs_item_qty", "s_qs_item_qty");
		myProjectionMap.put("s_qs_item_price", "s_qs_item_price");
		myProjectionMap.put("s_unitm_code", "s_unitm_code");
		myProjectionMap.put("s_unitm_name", "s_unitm_name");
		myProjectionMap.put("s_orgcode", "s_orgcode");
		myProjectionMap.put("s_cuacc", "s_cuacc");
		myProjectionMap.put("s_company", "s_company");
		myProjectionMap.put("my_qs_new_or_view", "my_qs_new_or_view");

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("qs_item");
		builder.setProjectionMap(myProjectionMap);
		builder.appendWhere(
				aWhere+" =?"
						+ " AND s_orgcode = \""+ _Global.getOrgCode()+"\""
		);
		c = builder.query(db1, null, null, new String[]{String.valueOf(aValWhere)},
				null, null, "_id");

		ContentValues vals = new ContentValues();
		vals.put("s_orgcode", _Global.getOrgCode());
		vals.put("s_cuacc", _Global.getUserEmail());
		vals.put("s_company", _Global.getCompanyCode());
		vals.put("s_unitm_code", aUnitCode);
		vals.put("s_unitm_name", aUnitName);
		vals.put("my_qs_new_or_view","");

		Double vQty = 0.0;
		Double aNewQty = 0.0;
		Double vOldQty = 0.0;


		if(aQty !=null) {
			vQty = aQty;
		}


		int vRecords = c.getCount();
		String[] args;
		if(vRecords == 1) {
			c.moveToFirst();
			args = new String[] {Integer.toString(c.getInt(c.getColumnIndex("_id")))};
			vOldQty = c.getDouble(c.getColumnIndex("s_qs_item_qty"));

			if(aStatus==1) {
				aNewQty = vOldQty + vQty;
			}else {
				aNewQty = vQty;
			}
			vals.put("s_qs_item_qty",aNewQty);

			if(aPrice !=null) {
				vals.put("s_qs_item_price", aPrice);
			}

			vals.put("s_qs_item_name",aName);

			int mRe = db1.update("qs_item", vals, "_id=?", args);

			if(mRe <1){
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}

		}else if(vRecords == 0){ //Add new record
			vals.put("s_qs_item_barcode", aBarCode);
			vals.put("s_qs_item_name", aName);
			vals.put("s_qs_item_qty", vQty);
			vals.put("s_qs_item_code", aItemCode);
			if(!aGprodType.isEmpty()) {
				vals.put("s_gprod_type", aGprodType);
			}
			if(aPrice !=null) {
				vals.put("s_qs_item_price", aPrice);
			}else{
				vals.put("s_qs_item_price", Double.valueOf(0.00));
			}

			int	mRe = (int) db1.insert("qs_item",null,vals);
			if(mRe <1){
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}

		}
		db1.close();
		c.close();
	}

	/**
	 * Counts the org's working item lines by fetching them all and taking getCount, so the result
	 * is the number of lines, not the sum of their quantities.
	 */
	public int  getPosItemRowCount() {
		int res = 0;
		String aQuery = "SELECT * FROM " + "qs_item" + " WHERE " + "my_qs_new_or_view" + " = \""+""+"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";

		SQLiteDatabase db1 = this.getReadableDatabase();


		Cursor cLoginCursor = db1.rawQuery(aQuery, null);
		cLoginCursor.moveToFirst();

		res=cLoginCursor.getCount();
		db1.close();
		cLoginCursor.close();

		return res;
	}

	/**
	 * Removes lines of any flag in the org whose column selected by aStatus (1 barcode, 2 name, 3
	 * code, any other value barcode) equals the first argument. With type 2 or 3 that argument
	 * holds a name or item code.
	 */
	public void deleteItem(String aBarCode, int aStatus) {
		SQLiteDatabase db1 = this.getWritableDatabase();
		String aWhere = "s_qs_item_barcode";
		switch (aStatus) {
			case 1:
				aWhere = "s_qs_item_barcode";
				break;
			case 2:
				aWhere = "s_qs_item_name";
				break;
			case 3:
				aWhere = "s_qs_item_code";
				break;
		}
		db1.delete(
				"qs_item",
				aWhere+"=? AND s_orgcode =?",
				new String[]{aBarCode, _Global.getOrgCode()});
		db1.close();
	}

	/**
	 * Matches on barcode within the org, so lines with that barcode are removed whatever their
	 * flag.
	 */
	public void deleteItem(String aBarCode) {
		SQLiteDatabase db1 = this.getWritableDatabase();
		db1.delete("qs_item", "s_qs_item_barcode=? AND s_orgcode =?", new String[]{String.valueOf(aBarCode), _Global.getOrgCode()});
		db1.close();
	}

	/**
	 * Clears only the org's working rows, items before the head, and leaves "V" rows and other
	 * orgs' rows in place.
	 */
	public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();


		//Reset Items
        db.delete("qs_item",
				"my_qs_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"",
				null);
		//Reset Head Records
        db.delete("qs_head",
				"my_qs_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"",
				null);
		db.close();
	}

	/**
	 * Counterpart of resetTables for the org's "V" rows, leaving the working set untouched.
	 */
	public void resetView() {
		SQLiteDatabase db = this.getWritableDatabase();
		//Reset Items
		db.delete("qs_item",
				"my_qs_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"",
				null);
		//Reset Head Records
		db.delete("qs_head",
				"my_qs_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"",
				null);
		db.close();
	}

	/**
	 * Inserts the given values unchanged as one item line, so the caller's values alone decide the
	 * new row's org code and flag.
	 */
	public void getViewItemsPos(ContentValues aValues) {
		SQLiteDatabase db1 = this.getWritableDatabase();
		db1.insert("qs_item",null,aValues);
		db1.close();
	}
	/**
	 * Inserts the given values unchanged as one head row, without the single-row check the other
	 * head writers apply.
	 */
	public void getViewHeadPos(ContentValues aValues) {
		SQLiteDatabase db1 = this.getWritableDatabase();
		db1.insert("qs_head",null,aValues);
		db1.close();
	}
/**
 * Returns the org's working head rows sorted by _id, the same rows getPosPayment returns in
 * unspecified order.
 */
public Cursor getPOSHeadImage() {
		SQLiteDatabase db1 = this.getReadableDatabase();
		Cursor c;

		c = db1.query(
				"qs_head",
				null, //cols
				"s_orgcode =? AND my_qs_new_or_view =?",
				new String[]{_Global.getOrgCode(),""}, //selectionArgs for where
				null,  //groupby
				null,  //having
				"_id",  //orderby
				null   //limit
		);
		c.moveToFirst();
		db1.close();
		return c;
	}

}
