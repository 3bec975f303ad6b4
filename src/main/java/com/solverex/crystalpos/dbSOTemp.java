/*
 * Keeps a local SQLite store for the sale being built and for sales loaded for viewing. The header
 * row, item lines, payments, promotion candidates, reservations and reservation lots each live in
 * their own table. Most queries are scoped to the org code from _Global. They are also split by a
 * mark column: an empty mark for the new sale, "V" for view rows. Header and item writers first
 * look a row up, then update it or insert one, and the reset methods clear rows by mark. Promotion
 * helpers shift select counts and balances between rows, and calDiscountOnTop turns a promotion
 * row's five quantity/value tiers into a discount amount.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The helper opens the file only on the first getReadableDatabase or getWritableDatabase call. At
 * that point onCreate runs if the file is new, and onUpgrade runs if the stored version is lower
 * than DATABASE_VERSION.
 */
public class dbSOTemp extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "crytalso_temp";
    /**
     * Raising this number makes the next open run onUpgrade, which drops all seven tables and
     * recreates them empty, so any temporary sale, reservation and promotion rows on the device
     * are lost.
     */
    private static final int DATABASE_VERSION = 58;
    Context ctx;

    public dbSOTemp(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
    }

    /**
     * Builds the seven tables in a fresh file. so_head begins with the column text returned by
     * _Global.GenCreateDbCommonString for the three given names, then appends its own columns.
     * Each table ends with an autoincrement _id key, which the update-by-row methods target. Money
     * and quantity columns are declared TEXT, so numbers are stored as text and read back through
     * Cursor.getDouble.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(_Global.GenCreateDbCommonString("so_head", "xsact", "sale_order") +
                "s_so_head_inumber TEXT , s_so_head_member_barcode TEXT , " +
                "s_so_head_gperson_code TEXT , s_so_head_gperson_name TEXT , " +
                "s_so_head_gperson_taxid TEXT , s_so_head_gperson_branch TEXT , " +
                "s_so_head_gperson_branch_name TEXT , s_contact_id TEXT , " +
                "s_so_head_inv_ref TEXT , s_so_head_inv_gid TEXT , " +
                "so_head_tid TEXT , s_so_head_running INTEGER DEFAULT 0," +
                "s_so_head_vat_rate TEXT DEFAULT '',s_so_head_vat_type TEXT , " +
                "s_so_head_currency TEXT , s_so_head_vat_included TEXT , " +
                "s_so_head_vat_amt TEXT DEFAULT '',s_so_head_total_earned_amt TEXT DEFAULT '',s_so_head_total_paid_amt TEXT DEFAULT '',s_so_head_disc_amt TEXT DEFAULT '',s_so_head_payment_type TEXT , " +
                "s_so_head_id_card TEXT , s_so_head_otp_promptpay TEXT , " +
                "s_so_head_payment_cash TEXT DEFAULT '',s_so_head_payment_credit TEXT DEFAULT '',s_so_head_payment_promptpay TEXT DEFAULT '',s_so_head_credit_card TEXT , s_so_head_change_amt TEXT DEFAULT '',so_head_get_running INTEGER DEFAULT 0," +
                "s_so_head_new_or_view TEXT , s_so_head_customer_image TEXT , " +
                "s_so_head_transfer_image TEXT , s_so_head_gperson_qrcode TEXT , " +
                "so_head_main_image_data TEXT , so_head_customer_image_data TEXT , " +
                "so_head_transfer_image_data TEXT , s_so_head_delivery TEXT , " +
                "s_so_new_or_view TEXT , s_member_contact_id TEXT , " +
                "s_member_name TEXT , s_member_card TEXT , " +
                "s_so_head_discount_number TEXT DEFAULT '',s_so_head_discount_percent TEXT DEFAULT '',s_so_head_end_reserv_date TEXT , " +
                "s_so_head_old_reserv_date1 TEXT , s_so_head_old_reserv_date2 TEXT , " +
                "inv_print_status TEXT , " +
                "s_so_head_delivery_date TEXT , s_so_head_delivery_name TEXT , " +
                "s_so_head_delivery_price TEXT , s_so_head_delivery_is_vat TEXT , " +
                "s_so_head_delivery_tracking_no TEXT , s_so_head_received_name TEXT , " +
                "s_so_head_received_phone TEXT , s_so_head_received_email TEXT , " +
                "s_so_head_received_adddress TEXT , s_so_head_warehouse_branch_status TEXT , " +
                "s_so_head_warehouse_branch_code TEXT , s_so_head_warehouse_branch_name TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )");
        // Item lines of a sale. s_item_reserv_row links a line to its so_item_reserv rows (see
        // updateReservIDByID). s_gprod_type falls back to its default '1' when AddPosItem receives
        // an empty product type.
        db.execSQL("CREATE TABLE so_item(" +
                "s_so_item_barcode TEXT , s_so_item_head_internal_number TEXT , " +
                "s_so_item_code TEXT , s_so_item_name TEXT , " +
                "s_so_item_currency TEXT , s_so_item_xsact_type TEXT , " +
                "s_so_item_seq INTEGER DEFAULT 0,s_so_item_qty TEXT DEFAULT '',s_so_item_amt TEXT DEFAULT '',s_so_item_price TEXT DEFAULT '',s_unitm_code TEXT DEFAULT '',s_unitm_name TEXT DEFAULT '',s_so_new_or_view TEXT , s_so_item_inv_ref TEXT , s_so_item_inv_gid TEXT , s_gprod_type TEXT DEFAULT '1', s_promotion_item_sum_discount_number TEXT , s_promotion_item_sum_discount_percent TEXT , " +
                "s_promotion_item_head_code TEXT , s_promotion_item_m_prod_sale_code TEXT , " +
                "s_promotion_item_m_prod_free_code TEXT , s_promotion_item_sum_step TEXT , s_item_reserv_row TEXT , " +
                "so_item_data_qty TEXT , s_cuacc TEXT , s_orgcode TEXT , s_company TEXT , s_docdate TEXT , s_head_gid TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )");
        // Payment lines carry their mark in my_so_new_or_view rather than s_so_new_or_view, so
        // getPOSPayment2, resetView, resetItem and deleteItemByHeaderKey filter on that column
        // name.
        db.execSQL("CREATE TABLE so_item_payment(" +
                "s_so_item_head_internal_number TEXT , my_so_new_or_view TEXT , " +
                "s_so_payment_amt TEXT , s_so_payment_card_number TEXT , s_so_payment_type TEXT , s_so_payment_acc_no TEXT , s_so_payment_acc_ref TEXT , s_cuacc TEXT , s_orgcode TEXT , s_company TEXT , s_docdate TEXT , s_head_gid TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )");
        // Both promotion tables take the same column list, so each member-promotion method mirrors
        // its ordinary counterpart with only the table name changed.
        db.execSQL("CREATE TABLE so_item_promotion(" + getAllColumnProSelect());
        db.execSQL("CREATE TABLE so_item_member_promotion(" + getAllColumnProSelect());
        // Both reservation tables declare s_gid UNIQUE. An insert whose s_gid is already present
        // fails and returns -1, while several rows with a NULL s_gid are allowed, because SQLite
        // treats NULLs as distinct.
        db.execSQL("CREATE TABLE so_item_reserv(" + getAllColumnReserv());
        db.execSQL("CREATE TABLE so_item_reserv_lot(" + getAllColumnReservLot());
    }

    /**
     * Column list for lot-level reservations; updateItemLot, checkActive and getItemWhCodeAndLot
     * look these rows up by item or product code plus lot and warehouse code. The text from
     * _Global.GenCreateDbTailColumn sits directly before the _id column, so it must be empty or
     * end with a comma for the statement to parse.
     */
    private String getAllColumnReservLot() {

        return "s_so_item_head_internal_number TEXT , my_so_new_or_view TEXT , s_item_reserv_cuacc TEXT , " +
                "s_item_reserv_item_barcode TEXT , s_item_reserv_item_code TEXT , " +
                "s_item_reserv_item_name TEXT , s_item_reserv_row TEXT , " +
                "s_item_reserv_all_qty TEXT , s_item_reserv_lot TEXT , " +
                "s_item_reserv_wh_code TEXT , s_item_reserv_wh_name TEXT , " +
                "s_item_reserv_is_active TEXT , s_item_reserv_warehouse_qty TEXT , s_unitm_code TEXT DEFAULT '',s_unitm_name TEXT DEFAULT '',s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , s_cuacc TEXT , " +
                "s_company TEXT , s_msg_from TEXT , s_send_msg_to TEXT , s_gid TEXT UNIQUE,s_head_gid TEXT , " + _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Column list for item-level reservations: per reservation row it keeps the total quantity
     * plus the split into warehouse, PO and PR quantities, all as TEXT. hasReserv casts those
     * quantity columns to REAL before comparing them.
     */
    private String getAllColumnReserv() {

        return "s_so_item_head_internal_number TEXT , my_so_new_or_view TEXT , s_item_reserv_cuacc TEXT , " +
                "s_item_reserv_in_warehouse TEXT , s_item_reserv_in_po TEXT , " +
                "s_item_reserv_gen_pr TEXT , s_item_reserv_warehouse_qty TEXT , " +
                "s_item_reserv_po_qty TEXT , s_item_reserv_pr_qty TEXT , " +
                "s_item_reserv_item_barcode TEXT , s_item_reserv_item_code TEXT , " +
                "s_item_reserv_item_name TEXT , s_item_reserv_row TEXT , " +
                "s_item_reserv_all_qty TEXT , s_item_reserv_lot TEXT , " +
                "s_item_reserv_wh_code TEXT , s_item_reserv_wh_name TEXT , " +
                "s_item_reserv_po_list TEXT , " +
                "s_unitm_code TEXT DEFAULT '',s_unitm_name TEXT DEFAULT '',s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , s_cuacc TEXT , " +
                "s_company TEXT , s_msg_from TEXT , " +
                "s_send_msg_to TEXT , s_gid TEXT UNIQUE,s_head_gid TEXT , " + _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Drops all seven tables and rebuilds them through onCreate, so the old and new version
     * numbers play no part: any version change yields an empty schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS so_item");
        db.execSQL("DROP TABLE IF EXISTS so_head");
        db.execSQL("DROP TABLE IF EXISTS so_item_payment");
        db.execSQL("DROP TABLE IF EXISTS so_item_promotion");
        db.execSQL("DROP TABLE IF EXISTS so_item_member_promotion");
        db.execSQL("DROP TABLE IF EXISTS so_item_reserv");
        db.execSQL("DROP TABLE IF EXISTS so_item_reserv_lot");


        // The drop order does not matter because no table declares a foreign key to another.
        onCreate(db);
    }

    /**
     * Adds two so_head columns when the stored version is 115 or lower, skipping any name already
     * present in the table.
     */
    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {

        String columnSeparator = ",";
        // Reads the live column names of so_head once. alterColumn then checks each candidate name
        // against the joined string, so no second query is needed per column.
        List<String> allColumns = GetColumns(db, "so_head");
        final String allColumnsStr = join(allColumns, columnSeparator);

        if (oldVersion <= 115) {
            alterColumn(db, "so_head", "s_main_image", " TEXT ", allColumnsStr);
            alterColumn(db, "so_head", "s_file_attachments", " TEXT ", allColumnsStr);
        }
    }

    /**
     * A column counts as present if its name occurs anywhere in the comma-joined list, including
     * inside a longer column name. Only when indexOf returns -1 is the ALTER TABLE ADD COLUMN run.
     */
    private void alterColumn(SQLiteDatabase db, String tableName, String columnName, String columnType, String allColumns) {
        int findColumn = allColumns.indexOf(columnName);
        //create new column
        if (findColumn == -1) {
            //insert column to table
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + columnType);
        }
    }

    /**
     * Column names come from the shape of the result, so LIMIT 1 is enough and an empty table
     * still yields its names. If the query throws, the trace is printed and null is returned.
     */
    public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
        List<String> ar = null;
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (c != null) {
                ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return ar;
    }

    /**
     * Joins without a leading or trailing delimiter: ["a","b","c"] with "," gives "a,b,c", a
     * one-element list gives that element, and an empty list gives "".
     */
    public static String join(List<String> r, String delimiter) {
        StringBuilder sb = new StringBuilder();
        int sizeArr = r.size();
        for (int i = 0; i < sizeArr; i++) {
            if (i != 0) {
                sb.append(delimiter);
            }
            sb.append(r.get(i));
        }
        return sb.toString();
    }

    /**
     * Returns the new-sale header rows of the current org with the cursor moved to the first row.
     * When nothing matches, moveToFirst fails and the cursor stays before the first row, so
     * callers should check getCount before reading.
     */
    public Cursor getPosPayment() {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor dbCursor = db.query("so_head", null, "s_orgcode =? AND s_so_new_or_view =?",
                new String[]{_Global.getOrgCode(), ""}, null, null, null, null);
        dbCursor.moveToFirst();

        db.close();
        return dbCursor;
    }

    /**
     * Same as getPosPayment but for header rows marked "V".
     */
    public Cursor getPosPaymentView() {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor dbCursor = db.query("so_head", null, "s_orgcode =? AND s_so_new_or_view =?",
                new String[]{_Global.getOrgCode(), "V"}, null, null, null, null);
        dbCursor.moveToFirst();

        db.close();
        return dbCursor;
    }

    /**
     * Returns the new-sale header of the current org and makes sure one exists first. It differs
     * from getPOSHead, which reads only "V" rows and never inserts.
     */
    public Cursor getPosHead() {

        SQLiteDatabase db = this.getReadableDatabase();
        String checkOrgcode = "s_orgcode =? AND s_so_new_or_view =?";
        String[] whereArgs = new String[]{_Global.getOrgCode(), ""};
        Cursor dbCursor = db.query("so_head", null, checkOrgcode,
                whereArgs, null, null, null, null);
        dbCursor.moveToFirst();
        // With no new-sale header, a default row is inserted: the contact, customer code and
        // member barcode get the fixed thirteen-zero code, the name a fixed text, plus the org and
        // user from _Global.
        if (dbCursor.getCount() == 0) {
            ContentValues values = new ContentValues();

            values.put("s_contact_id", "0000000000000");
            values.put("s_so_head_gperson_code", "0000000000000");
            values.put("s_so_head_member_barcode", "0000000000000");
            values.put("s_so_new_or_view", "");
            values.put("s_so_head_gperson_name", "ไม่ระบุ");
            values.put("s_orgcode", _Global.getOrgCode());
            values.put("s_cuacc", _Global.getUserEmail());
            db.insert("so_head", null, values);
            // The empty first cursor is closed before being replaced, and the query is run again
            // so the returned cursor contains the row just inserted.
            dbCursor.close();

            dbCursor = db.query("so_head", null, checkOrgcode,
                    whereArgs, null, null, null, null);
            dbCursor.moveToFirst();
        }
        db.close();
        return dbCursor;
    }

    /**
     * Ordering by _id returns item lines in insertion order, since the autoincrement key only
     * grows.
     */
    public Cursor getPOSItems() {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor dbCursor = db.query("so_item", null, "s_orgcode =? AND s_so_new_or_view =?",
                new String[]{_Global.getOrgCode(), ""}, null, null, "_id", null);
        dbCursor.moveToFirst();

        db.close();
        return dbCursor;
    }

    public Cursor getPOSItemsView() {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor dbCursor = db.query("so_item", null, "s_orgcode =? AND s_so_new_or_view =?",
                new String[]{_Global.getOrgCode(), "V"}, null, null, "_id", null);
        dbCursor.moveToFirst();

        db.close();
        return dbCursor;
    }

    /**
     * Matches by barcode across both marks, so a barcode present in the new sale and in a viewed
     * sale returns rows from both.
     */
    public Cursor getPOSItemsQty(String keyword) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor dbCursor = db.query("so_item", null, "s_orgcode =? AND s_so_item_barcode =?",
                new String[]{_Global.getOrgCode(), keyword}, null, null, null, null);
        dbCursor.moveToFirst();

        db.close();
        return dbCursor;
    }

    /**
     * Same lookup as the one-argument form, but the match column is chosen by
     * barcode_is_code_name.
     */
    public Cursor getPOSItemsQty(String keyword, int barcode_is_code_name) {

        SQLiteDatabase db = this.getReadableDatabase();
        String whereBy = "s_so_item_barcode";
        // 1 selects the barcode column, 2 the item name and 3 the item code; any other value keeps
        // the barcode default.
        if (barcode_is_code_name == 1) {
            whereBy = "s_so_item_barcode";
        } else if (barcode_is_code_name == 2) {
            whereBy = "s_so_item_name";
        } else if (barcode_is_code_name == 3) {
            whereBy = "s_so_item_code";
        }
        Cursor dbCursor = db.query("so_item", null, "s_orgcode =? AND " + whereBy + " =?",
                new String[]{_Global.getOrgCode(), keyword}, null, null, null, null);
        dbCursor.moveToFirst();
        db.close();
        return dbCursor;
    }

    /**
     * Lowers the stored quantity of a barcode by one. The read and the write cover rows of the
     * current org in both marks.
     */
    public void updateQty(String barcode) {

        SQLiteDatabase db = this.getWritableDatabase();

        Map<String, String> columns = new HashMap<String, String>();
        columns.put("_id", "_id");
        columns.put("s_so_item_qty", "s_so_item_qty");
        columns.put("s_so_item_barcode", "s_so_item_barcode");
        columns.put("s_orgcode", "s_orgcode");
        columns.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder qB = new SQLiteQueryBuilder();
        qB.setTables("so_item");
        qB.setProjectionMap((Map) columns);
        // sqlEscapeString wraps the barcode in single quotes and doubles any embedded quote, so
        // O'Neil becomes 'O''Neil' inside the appended WHERE text.
        String tmp = "s_so_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        qB.appendWhere(tmp);
        Cursor dbCursor = qB.query(db, null, null, null, null, null, "_id", null);
        if (dbCursor.getCount() > 0) {
            dbCursor.moveToFirst();
            // With the cursor ordered by _id, the quantity is read from the oldest matching row.
            double qty = dbCursor.getDouble(dbCursor.getColumnIndex("s_so_item_qty"));

            ContentValues cv = new ContentValues();
            // A stored quantity of 3 is written back as 2.0. A quantity of 0 becomes -1.0, because
            // nothing stops it going below zero.
            cv.put("s_so_item_qty", qty - 1);

            String strFilter = "s_so_item_barcode =? AND s_orgcode =? ";
            String[] whereArgs = new String[]{barcode, _Global.getOrgCode()};
            // The update filter matches every row with that barcode in the org, so when several
            // rows match they all receive the first row's quantity minus one.
            db.update("so_item", cv, strFilter, whereArgs);
        }
        dbCursor.close();
        db.close();
    }

    /**
     * Mode-selected form of updateQty: the same read-first-row and write-all-matches steps, keyed
     * by the column chosen from barcode_is_code_name (1 barcode, 2 name, 3 code, anything else
     * barcode).
     */
    public void updateQty(String keyword, int barcode_is_code_name) {

        SQLiteDatabase db = this.getWritableDatabase();

        Map<String, String> columns = new HashMap<String, String>();
        columns.put("_id", "_id");
        columns.put("s_so_item_qty", "s_so_item_qty");
        columns.put("s_so_item_barcode", "s_so_item_barcode");
        columns.put("s_orgcode", "s_orgcode");
        columns.put("s_cuacc", "s_cuacc");
        String whereBy = "s_so_item_barcode";
        if (barcode_is_code_name == 1) {
            whereBy = "s_so_item_barcode";
        } else if (barcode_is_code_name == 2) {
            whereBy = "s_so_item_name";
        } else if (barcode_is_code_name == 3) {
            whereBy = "s_so_item_code";
        }

        SQLiteQueryBuilder qB = new SQLiteQueryBuilder();
        qB.setTables("so_item");
        qB.setProjectionMap((Map) columns);
        String tmp = whereBy + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(keyword)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        qB.appendWhere(tmp);
        Cursor dbCursor = qB.query(db, null, null, null, null, null, "_id", null);
        if (dbCursor.getCount() > 0) {
            dbCursor.moveToFirst();
            double qty = dbCursor.getDouble(dbCursor.getColumnIndex("s_so_item_qty"));

            ContentValues cv = new ContentValues();
            cv.put("s_so_item_qty", qty - 1);

            String strFilter = whereBy + "=? AND s_orgcode =? ";
            String[] whereArgs = new String[]{keyword, _Global.getOrgCode()};
            db.update("so_item", cv, strFilter, whereArgs);
        }
        dbCursor.close();
        db.close();
    }

    /**
     * Sets price, unit code and unit name on rows of the current org with the given barcode, in
     * both marks.
     */
    public void updatePrice(String keyword, double amt, String unitmCode, String unitmName) {

        SQLiteDatabase db = this.getWritableDatabase();

        Map<String, String> columns = new HashMap<String, String>();
        columns.put("_id", "_id");
        columns.put("s_so_item_price", "s_so_item_price");
        columns.put("s_so_item_barcode", "s_so_item_barcode");
        columns.put("s_unitm_code", "s_unitm_code");
        columns.put("s_unitm_name", "s_unitm_name");
        columns.put("s_orgcode", "s_orgcode");
        columns.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder qB = new SQLiteQueryBuilder();
        qB.setTables("so_item");
        qB.setProjectionMap((Map) columns);
        String tmp = "s_so_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(keyword)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        qB.appendWhere(tmp);
        Cursor dbCursor = qB.query(db, null, null, null, null, null, "_id", null);
        dbCursor.moveToFirst();

        // The update runs whatever the lookup returned. When no row matches, update simply affects
        // zero rows and no line is created.
        ContentValues cv = new ContentValues();
        cv.put("s_so_item_price", amt);
        cv.put("s_unitm_code", unitmCode);
        cv.put("s_unitm_name", unitmName);
        String strFilter = "s_so_item_barcode =? AND s_orgcode =? ";
        String[] whereArgs = new String[]{keyword, _Global.getOrgCode()};
        db.update("so_item", cv, strFilter, whereArgs);
        dbCursor.close();
        db.close();
    }

    /**
     * Overwrites only the price of rows with this barcode in the current org, in both marks; a
     * barcode with no row is left unchanged.
     */
    public void updatePrice(String keyword, double amt) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_so_item_price", amt);
        String strFilter = "s_so_item_barcode =? AND s_orgcode =?";
        String[] whereArgs = new String[]{keyword, _Global.getOrgCode()};
        db.update("so_item", cv, strFilter, whereArgs);
        db.close();
    }

    /**
     * Price-only update keyed by the column chosen from barcode_is_code_name, with the same 1/2/3
     * mapping and barcode fallback as getPOSItemsQty.
     */
    public void updatePrice(String keyword, double amt, int barcode_is_code_name) {

        SQLiteDatabase db = this.getWritableDatabase();
        String whereBy = "s_so_item_barcode";
        if (barcode_is_code_name == 1) {
            whereBy = "s_so_item_barcode";
        } else if (barcode_is_code_name == 2) {
            whereBy = "s_so_item_name";
        } else if (barcode_is_code_name == 3) {
            whereBy = "s_so_item_code";
        }
        ContentValues cv = new ContentValues();
        cv.put("s_so_item_price", amt);
        String strFilter = whereBy + " =? AND s_orgcode =?";
        String[] whereArgs = new String[]{keyword, _Global.getOrgCode()};
        db.update("so_item", cv, strFilter, whereArgs);
        db.close();
    }

    /**
     * Returns the "V" header rows of the current org, ordered by _id. Unlike getPosHead, it never
     * inserts a row.
     */
    public Cursor getPOSHead() {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor dbCursor = db.query("so_head", null, "s_orgcode =? AND s_so_new_or_view =?",
                new String[]{_Global.getOrgCode(), "V"}, null, null, "_id", null);
        dbCursor.moveToFirst();
        db.close();
        return dbCursor;
    }

    /**
     * Stores the payment choice on the single organisation header. The one/none/many rule of
     * updatePosHead applies here too. When headers are replaced, the new row carries only these
     * payment fields, the org code and the new-sale mark.
     */
    public void updatePosPayment(String typePayment, String creditCard, String idCard, String idOtp) {

        SQLiteDatabase db = this.getWritableDatabase();

        Map<String, String> columns = new HashMap<String, String>();
        columns.put("_id", "_id");
        columns.put("s_so_head_payment_type", "s_so_head_payment_type");
        columns.put("s_so_head_credit_card", "s_so_head_credit_card");
        columns.put("s_so_head_id_card", "s_so_head_id_card");
        columns.put("s_so_new_or_view", "s_so_new_or_view");
        columns.put("s_so_head_otp_promptpay", "s_so_head_otp_promptpay");
        columns.put("s_cuacc", "s_cuacc");
        columns.put("s_orgcode", "s_orgcode");
        SQLiteQueryBuilder qB = new SQLiteQueryBuilder();
        qB.setTables("so_head");
        qB.setProjectionMap((Map) columns);
        String tmp = "s_orgcode = \"" + _Global.getOrgCode() + "\"";
        qB.appendWhere(tmp);
        Cursor dbCursor = qB.query(db, null, null, null, null, null, "_id", null);

        ContentValues cv = new ContentValues();
        cv.put("s_so_head_payment_type", typePayment);
        cv.put("s_so_head_credit_card", creditCard);
        cv.put("s_so_head_id_card", idCard);
        cv.put("s_so_head_otp_promptpay", idOtp);
        cv.put("s_so_new_or_view", "");
        cv.put("s_orgcode", _Global.getOrgCode());
        // The count covers headers of the org in both marks. A lone "V" header is therefore the
        // row that gets updated, and it loses its mark because cv sets s_so_new_or_view to the
        // empty mark.
        int countSoHead = dbCursor.getCount();
        if (countSoHead == 1) {
            dbCursor.moveToFirst();

            String strFilter = "_id=?";
            String[] whereArgs = new String[]{dbCursor.getString(dbCursor.getColumnIndex("_id"))};
            db.update("so_head", cv, strFilter, whereArgs);
        } else {
            if (countSoHead > 1) {
                db.delete("so_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }

            db.insert("so_head", null, cv);
        }

        db.close();
        dbCursor.close();
    }

    /**
     * Writes customer and member details into the org's header. With exactly one so_head row for
     * the org it updates that row by _id; with none it inserts one. With more than one, it deletes
     * all of them in both marks and inserts a single fresh row. For example, three existing rows
     * become one row holding only the values in cv.
     */
    public void updatePosHead(String internalNumber, String barcode, String code, String name, String taxid, String memberCardID, String memberCardName, Bundle myQR) {

        SQLiteDatabase db = this.getWritableDatabase();
        String dbDate = _Global.CurrentDbDate(0, 0, 0);
        ContentValues cv = new ContentValues();
        // The internal number is added to cv only when given, so an update keeps the stored value
        // when null is passed.
        if (internalNumber != null) {

            cv.put("s_so_item_head_internal_number", internalNumber);
        }
        cv.put("s_so_head_member_barcode", code);
        cv.put("s_so_head_gperson_code", code);
        cv.put("s_so_head_gperson_name", name);
        cv.put("s_so_head_gperson_taxid", taxid);
        cv.put("s_so_head_gperson_branch", memberCardID);
        cv.put("s_so_head_gperson_branch_name", memberCardName);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_so_head_gperson_branch_name", memberCardName);
        cv.put("s_so_new_or_view", "");
        cv.put("s_docdate", dbDate);
        // Counts all headers of the org regardless of mark; this count picks the update, insert or
        // delete-then-insert path below.
        Cursor crs = db.rawQuery("SELECT * FROM so_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        int countSoHead = crs.getCount();
        if (countSoHead == 1) {
            crs.moveToFirst();

            String strFilter = "_id=?";
            String[] whereArgs = new String[]{crs.getString(crs.getColumnIndex("_id"))};
            db.update("so_head", cv, strFilter, whereArgs);
        } else {
            // The delete has no mark filter, so view headers of the org are removed along with the
            // new-sale ones before the single insert.
            if (countSoHead > 1) {
                db.delete("so_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }

            db.insert("so_head", null, cv);
        }

        db.close();
        crs.close();
    }

    /**
     * Same as the previous updatePosHead, but it also stores contact_id in s_contact_id.
     */
    public void updatePosHead(String internalNumber, String barcode, String code, String name, String taxid, String memberCardID, String memberCardName, Bundle myQR, String contact_id) {

        SQLiteDatabase db = this.getWritableDatabase();
        String dbDate = _Global.CurrentDbDate(0, 0, 0);
        ContentValues cv = new ContentValues();
        if (internalNumber != null) {

            cv.put("s_so_item_head_internal_number", internalNumber);
        }
        cv.put("s_contact_id", contact_id);
        cv.put("s_so_head_member_barcode", code);
        cv.put("s_so_head_gperson_code", code);
        cv.put("s_so_head_gperson_name", name);
        cv.put("s_so_head_gperson_taxid", taxid);
        cv.put("s_so_head_gperson_branch", memberCardID);
        cv.put("s_so_head_gperson_branch_name", memberCardName);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_so_head_gperson_branch_name", memberCardName);
        cv.put("s_so_new_or_view", "");
        cv.put("s_docdate", dbDate);
        Cursor crs = db.rawQuery("SELECT * FROM so_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        int countSoHead = crs.getCount();
        if (countSoHead == 1) {
            crs.moveToFirst();

            String strFilter = "_id=?";
            String[] whereArgs = new String[]{crs.getString(crs.getColumnIndex("_id"))};
            db.update("so_head", cv, strFilter, whereArgs);
        } else {
            if (countSoHead > 1) {
                db.delete("so_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }

            db.insert("so_head", null, cv);
        }

        db.close();
        crs.close();
    }

    /**
     * Same as the contact_id form, but it also stores the QR code text in
     * s_so_head_gperson_qrcode.
     */
    public void updatePosHead(String internalNumber, String barcode, String code, String name, String taxid, String memberCardID, String memberCardName, Bundle myQR, String contact_id, String qrcode) {

        SQLiteDatabase db = this.getWritableDatabase();
        String dbDate = _Global.CurrentDbDate(0, 0, 0);
        ContentValues cv = new ContentValues();
        if (internalNumber != null) {
            cv.put("s_so_item_head_internal_number", internalNumber);
        }
        cv.put("s_contact_id", contact_id);
        cv.put("s_so_head_member_barcode", code);
        cv.put("s_so_head_gperson_code", code);
        cv.put("s_so_head_gperson_name", name);
        cv.put("s_so_head_gperson_taxid", taxid);
        cv.put("s_so_head_gperson_branch", memberCardID);
        cv.put("s_so_head_gperson_branch_name", memberCardName);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_so_head_gperson_branch_name", memberCardName);
        cv.put("s_so_head_gperson_qrcode", qrcode);
        cv.put("s_so_new_or_view", "");
        cv.put("s_docdate", dbDate);
        Cursor crs = db.rawQuery("SELECT * FROM so_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        int countSoHead = crs.getCount();
        if (countSoHead == 1) {
            crs.moveToFirst();

            String strFilter = "_id=?";
            String[] whereArgs = new String[]{crs.getString(crs.getColumnIndex("_id"))};
            db.update("so_head", cv, strFilter, whereArgs);
        } else {
            if (countSoHead > 1) {
                db.delete("so_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }

            db.insert("so_head", null, cv);
        }

        db.close();
        crs.close();
    }

    /**
     * Stores image or other header values through the same one/none/many rule as updatePosHead.
     * The user, org and empty mark are put into the caller's ContentValues object itself, so the
     * caller sees those keys afterwards.
     */
    public void updatePosImage(ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_so_new_or_view", "");
        Cursor crs = db.rawQuery("SELECT * FROM so_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        int countSoHead = crs.getCount();
        if (countSoHead == 1) {
            crs.moveToFirst();

            String strFilter = "_id=?";
            String[] whereArgs = new String[]{crs.getString(crs.getColumnIndex("_id"))};
            db.update("so_head", cv, strFilter, whereArgs);
        } else {
            if (countSoHead > 1) {
                db.delete("so_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }

            db.insert("so_head", null, cv);
        }

        db.close();
        crs.close();
    }

    /**
     * Adds or changes the new-sale line for a barcode. With exactly one match, it updates
     * quantity, name, unit and possibly price. With no match it inserts a line. With two or more
     * matches, neither branch runs and nothing is written.
     */
    public void AddPosItem(String barcode, String itemName, int myItemQTYOperator, Double myItemQTY, Double myItemAmount, String code, String name, Bundle myQR) {

        SQLiteDatabase db = this.getWritableDatabase();

        Map<String, String> columns = new HashMap<String, String>();
        columns.put("_id", "_id");
        columns.put("s_so_item_barcode", "s_so_item_barcode");
        columns.put("s_so_item_name", "s_so_item_name");
        columns.put("s_so_item_qty", "s_so_item_qty");
        columns.put("s_so_item_price", "s_so_item_price");
        columns.put("s_unitm_code", "s_unitm_code");
        columns.put("s_unitm_name", "s_unitm_name");
        columns.put("s_orgcode", "s_orgcode");
        columns.put("s_cuacc", "s_cuacc");
        columns.put("s_company", "s_company");
        columns.put("s_so_new_or_view", "s_so_new_or_view");

        SQLiteQueryBuilder qB = new SQLiteQueryBuilder();
        qB.setTables("so_item");
        qB.setProjectionMap((Map) columns);
        // The lookup only sees new-sale rows of the current org, so a viewed sale with the same
        // barcode never merges into the sale being built.
        String tmp = "s_so_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"" + " AND s_so_new_or_view = \"\"";
        qB.appendWhere(tmp);
        Cursor dbCursor = qB.query(db, null, null, null, null, null, "_id", null);

        ContentValues values = new ContentValues();
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_unitm_code", code);
        values.put("s_unitm_name", name);
        values.put("s_so_new_or_view", "");
        // A null quantity is treated as 0, so the insert path stores 0 and the replace path sets
        // the line to 0.
        Double tmpAmount = 0.0;
        Double.valueOf(tmpAmount);
        if (myItemQTY != null) {
            tmpAmount = myItemQTY;
        }
        int countItem = dbCursor.getCount();
        if (countItem == 1) {
            dbCursor.moveToFirst();

            String strFilter = "_id=?";
            String[] whereArgs = new String[]{Integer.toString(dbCursor.getInt(dbCursor.getColumnIndex("_id")))};

            Double oldQTY = dbCursor.getDouble(dbCursor.getColumnIndex("s_so_item_qty"));
            // With operator 1 the given quantity is added to the stored one, otherwise it replaces
            // it: a stored 2 and a given 3 give 5.0 with operator 1 and 3.0 with any other value.
            values.put("s_so_item_qty", ((myItemQTYOperator == 1) ? (oldQTY + tmpAmount) : tmpAmount));
            // A null price leaves the stored price unchanged on update. On insert, 0.0 is stored
            // instead.
            if (myItemAmount != null) {
                values.put("s_so_item_price", myItemAmount);
            }
            values.put("s_so_item_name", itemName);
            long dbkey = db.update("so_item", values, strFilter, whereArgs);
            // update returns the number of rows changed, so a value below 1 means the _id row was
            // not written, and the message is handed to _Global.setStrToastMsg2.
            if (dbkey < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (countItem == 0) {
            values.put("s_so_item_barcode", barcode);
            values.put("s_so_item_name", itemName);
            values.put("s_so_item_qty", tmpAmount);
            if (myItemAmount != null) {
                values.put("s_so_item_price", myItemAmount);
            } else {
                values.put("s_so_item_price", 0.0);
            }
            long dbkey = db.insert("so_item", null, values);

            // insert returns -1 on failure, which the below-one test catches.
            if ((int) dbkey < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        dbCursor.close();
    }

    /**
     * Adds or changes a new-sale line like the barcode-only form, but matches on the item code
     * when the barcode is empty. On insert it also stores the code and the product type.
     */
    public void AddPosItem(String barcode, String itemName, int myItemQTYOperator, Double myItemQTY, Double myItemAmount, String code, String name, Bundle myQR, String myCode, String myProdType) {

        SQLiteDatabase db = this.getWritableDatabase();

        Map<String, String> columns = new HashMap<String, String>();
        columns.put("_id", "_id");
        columns.put("s_so_item_barcode", "s_so_item_barcode");
        columns.put("s_so_item_name", "s_so_item_name");
        columns.put("s_so_item_qty", "s_so_item_qty");
        columns.put("s_so_item_price", "s_so_item_price");
        columns.put("s_unitm_code", "s_unitm_code");
        columns.put("s_unitm_name", "s_unitm_name");
        columns.put("s_orgcode", "s_orgcode");
        columns.put("s_cuacc", "s_cuacc");
        columns.put("s_company", "s_company");
        columns.put("s_so_new_or_view", "s_so_new_or_view");
        String columnsBarcode = "s_so_item_code";
        String barcodeProduct = myCode;
        // An empty barcode switches the lookup to s_so_item_code. Barcode "" with code "A01"
        // matches the line whose item code is A01, while a non-empty barcode always matches on
        // barcode.
        if (barcode.isEmpty()) {
            columnsBarcode = "s_so_item_code";
            barcodeProduct = myCode;
        } else {
            columnsBarcode = "s_so_item_barcode";
            barcodeProduct = barcode;
        }

        SQLiteQueryBuilder qB = new SQLiteQueryBuilder();
        qB.setTables("so_item");
        qB.setProjectionMap((Map) columns);
        String tmp = columnsBarcode + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcodeProduct)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"" + " AND s_so_new_or_view = \"\"";
        qB.appendWhere(tmp);
        Cursor dbCursor = qB.query(db, null, null, null, null, null, "_id", null);

        ContentValues values = new ContentValues();
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_unitm_code", code);
        values.put("s_unitm_name", name);
        values.put("s_so_new_or_view", "");
        Double tmpAmount = 0.0;
        Double.valueOf(tmpAmount);
        if (myItemQTY != null) {
            tmpAmount = myItemQTY;
        }
        int countItem = dbCursor.getCount();
        if (countItem == 1) {
            dbCursor.moveToFirst();

            String strFilter = "_id=?";
            String[] whereArgs = new String[]{Integer.toString(dbCursor.getInt(dbCursor.getColumnIndex("_id")))};

            Double oldQTY = dbCursor.getDouble(dbCursor.getColumnIndex("s_so_item_qty"));
            values.put("s_so_item_qty", ((myItemQTYOperator == 1) ? (oldQTY + tmpAmount) : tmpAmount));
            if (myItemAmount != null) {
                values.put("s_so_item_price", myItemAmount);
            }
            values.put("s_so_item_name", itemName);
            long dbkey = db.update("so_item", values, strFilter, whereArgs);
            if (dbkey < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (countItem == 0) {
            values.put("s_so_item_barcode", barcode);
            values.put("s_so_item_name", itemName);
            values.put("s_so_item_qty", tmpAmount);
            values.put("s_so_item_code", myCode);
            // An empty product type leaves s_gprod_type out of the insert, so the column default
            // '1' applies.
            if (!myProdType.isEmpty()) {
                values.put("s_gprod_type", myProdType);
            }
            if (myItemAmount != null) {
                values.put("s_so_item_price", myItemAmount);
            } else {
                values.put("s_so_item_price", 0.0);
            }
            long dbkey = db.insert("so_item", null, values);

            if ((int) dbkey < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        dbCursor.close();
    }

    /**
     * Same as the product-type form without the type column. After writing, it sets
     * _Global.checklineitem to 1, as the mode-selected deleteItem also does.
     */
    public void AddPosItem(String barcode, String itemName, int myItemQTYOperator, Double myItemQTY, Double myItemAmount, String code, String name, Bundle myQR, String myCode) {

        SQLiteDatabase db = this.getWritableDatabase();

        Map<String, String> columns = new HashMap<String, String>();
        columns.put("_id", "_id");
        columns.put("s_so_item_barcode", "s_so_item_barcode");
        columns.put("s_so_item_name", "s_so_item_name");
        columns.put("s_so_item_qty", "s_so_item_qty");
        columns.put("s_so_item_price", "s_so_item_price");
        columns.put("s_unitm_code", "s_unitm_code");
        columns.put("s_unitm_name", "s_unitm_name");
        columns.put("s_orgcode", "s_orgcode");
        columns.put("s_cuacc", "s_cuacc");
        columns.put("s_company", "s_company");
        columns.put("s_so_new_or_view", "s_so_new_or_view");
        String columnsBarcode = "s_so_item_code";
        String barcodeProduct = myCode;
        if (barcode.isEmpty()) {
            columnsBarcode = "s_so_item_code";
            barcodeProduct = myCode;
        } else {
            columnsBarcode = "s_so_item_barcode";
            barcodeProduct = barcode;
        }

        SQLiteQueryBuilder qB = new SQLiteQueryBuilder();
        qB.setTables("so_item");
        qB.setProjectionMap((Map) columns);
        String tmp = columnsBarcode + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcodeProduct)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"" + " AND s_so_new_or_view = \"\"";
        qB.appendWhere(tmp);
        Cursor dbCursor = qB.query(db, null, null, null, null, null, "_id", null);

        ContentValues values = new ContentValues();
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_unitm_code", code);
        values.put("s_unitm_name", name);
        values.put("s_so_new_or_view", "");
        Double tmpAmount = 0.0;
        Double.valueOf(tmpAmount);
        if (myItemQTY != null) {
            tmpAmount = myItemQTY;
        }
        int countItem = dbCursor.getCount();
        if (countItem == 1) {
            dbCursor.moveToFirst();

            String strFilter = "_id=?";
            String[] whereArgs = new String[]{Integer.toString(dbCursor.getInt(dbCursor.getColumnIndex("_id")))};

            Double oldQTY = dbCursor.getDouble(dbCursor.getColumnIndex("s_so_item_qty"));
            values.put("s_so_item_qty", ((myItemQTYOperator == 1) ? (oldQTY + tmpAmount) : tmpAmount));
            if (myItemAmount != null) {
                values.put("s_so_item_price", myItemAmount);
            }
            values.put("s_so_item_name", itemName);
            long dbkey = db.update("so_item", values, strFilter, whereArgs);
            if (dbkey < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (countItem == 0) {
            values.put("s_so_item_barcode", barcode);
            values.put("s_so_item_name", itemName);
            values.put("s_so_item_qty", tmpAmount);
            values.put("s_so_item_code", myCode);

            if (myItemAmount != null) {
                values.put("s_so_item_price", myItemAmount);
            } else {
                values.put("s_so_item_price", 0.0);
            }
            long dbkey = db.insert("so_item", null, values);

            if ((int) dbkey < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        dbCursor.close();
        _Global.checklineitem = 1;
    }


    /**
     * Counts new-sale lines of the current org by running the full query and reading getCount.
     */
    public int getPosItemRowCount() {
        String countQuery = "SELECT * FROM so_item WHERE s_so_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int countPosItemRow = cursor.getCount();
        db.close();
        cursor.close();
        return countPosItemRow;
    }

    /**
     * Deletes rows of the current org whose chosen column equals keyword, in both marks, and then
     * sets _Global.checklineitem to 1. The mapping is 1 barcode, 2 name, 3 code, anything else
     * barcode.
     */
    public void deleteItem(String keyword, int barcode_is_code_name) {

        SQLiteDatabase db = this.getWritableDatabase();
        String whereBy = "s_so_item_barcode";
        if (barcode_is_code_name == 1) {
            whereBy = "s_so_item_barcode";
        } else if (barcode_is_code_name == 2) {
            whereBy = "s_so_item_name";
        } else if (barcode_is_code_name == 3) {
            whereBy = "s_so_item_code";
        }
        db.delete("so_item", "s_orgcode =? AND " + whereBy + " =?",
                new String[]{_Global.getOrgCode(), keyword});
        db.close();
        _Global.checklineitem = 1;
    }

    /**
     * Deletes by barcode within the current organisation, in both view states.
     */
    public void deleteItem(String keyword) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("so_item", "s_so_item_barcode=? AND s_orgcode =?", new String[]{String.valueOf(keyword), _Global.getOrgCode()});

        db.close();
    }

    /**
     * Clears the new-sale items and headers of the current org only. The payment, reservation and
     * lot tables are emptied completely, across all orgs and both marks. The promotion tables are
     * left as they are.
     */
    public void resetTables() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("so_item", "s_so_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("so_head", "s_so_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        // A null WHERE clause deletes every row of the table.
        db.delete("so_item_payment", null, null);
        db.delete("so_item_reserv", null, null);
        db.delete("so_item_reserv_lot", null, null);

        db.close();
    }

    /**
     * Removes "V" rows of the current org from all five sale tables. Payments and both reservation
     * tables carry their mark in my_so_new_or_view. Promotion rows are not touched.
     */
    public void resetView() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("so_item", "s_so_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("so_head", "s_so_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("so_item_payment", "my_so_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("so_item_reserv", "my_so_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("so_item_reserv_lot", "my_so_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /**
     * Counterpart of resetView for the empty mark: it removes new-sale rows of the current org
     * from the same five tables, again leaving promotion rows alone.
     */
    public void resetItem() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("so_item", "s_so_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("so_head", "s_so_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);

        db.delete("so_item_payment", "my_so_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("so_item_reserv", "my_so_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("so_item_reserv_lot", "my_so_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /**
     * Inserts the given values into so_item unchanged. getPOSItemsView only returns such a row if
     * cv carries the current org code and the mark "V".
     */
    public void getViewItemsPos(ContentValues cv) {

        SQLiteDatabase db = this.getWritableDatabase();

        long dbkey = db.insert("so_item", null, cv);
        db.close();
    }

    /**
     * Inserts the given header values unchanged. getPOSHead and getPosPaymentView only see such a
     * row if cv carries the current org and the mark "V".
     */
    public void getViewHeadPos(ContentValues cv) {

        SQLiteDatabase db = this.getWritableDatabase();

        long dbkey = db.insert("so_head", null, cv);
        db.close();
    }

    /**
     * Same rows as getPosPayment, but ordered by _id so the oldest new-sale header comes first.
     */
    public Cursor getPOSHeadImage() {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor dbCursor = db.query("so_head", null, "s_orgcode =? AND s_so_new_or_view =?",
                new String[]{_Global.getOrgCode(), ""}, null, null, "_id", null);
        dbCursor.moveToFirst();
        db.close();
        return dbCursor;
    }

    /**
     * Returns the new-sale payment lines of the current org, filtered on my_so_new_or_view and
     * ordered by _id.
     */
    public Cursor getPOSPayment2() {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor dbCursor = db.query("so_item_payment", null, "s_orgcode =? AND my_so_new_or_view =?",
                new String[]{_Global.getOrgCode(), ""}, null, null, "_id", null);
        dbCursor.moveToFirst();

        db.close();
        return dbCursor;
    }

    /**
     * Returns the "V" payment lines of the current org in _id order.
     */
    public Cursor getPOSPaymentView2() {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor dbCursor = db.query("so_item_payment", null, "s_orgcode =? AND my_so_new_or_view =?",
                new String[]{_Global.getOrgCode(), "V"}, null, null, "_id", null);
        dbCursor.moveToFirst();

        db.close();
        return dbCursor;
    }

    /**
     * Stamps the internal number into the caller's ContentValues and inserts it as a payment line.
     * It returns the new row id, or -1 when the insert fails.
     */
    int AddPaymentsInDb(String internalNumber, ContentValues cv) {

        SQLiteDatabase db = this.getWritableDatabase();
        cv.put("s_so_item_head_internal_number", internalNumber);
        long dbkey = db.insert("so_item_payment", null, cv);
        return (int) dbkey;
    }

    /**
     * Deletes the new-sale rows of the current org from the named table, marked through
     * my_so_new_or_view. Only tables having that column and s_orgcode fit: so_item_payment,
     * so_item_reserv and so_item_reserv_lot.
     */
    public void deleteItemByHeaderKey(String keyword, String tableName) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(tableName, "s_orgcode =? AND my_so_new_or_view =?",
                new String[]{_Global.getOrgCode(), ""});
        db.close();
    }

    /**
     * Inserts the given values into so_item_promotion unchanged, which has the same effect as
     * AddPromotionItem.
     */
    public void AddPosItem(String barcode, ContentValues cv, double myItemQTY) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("so_item_promotion", null, cv);
        db.close();
    }

    /**
     * Adds myItemQTY to the group balance of a promotion sale code in the current org.
     */
    public void updateProQty(String code, double myItemQTY) {

        SQLiteDatabase db = this.getWritableDatabase();

        String tableName = "so_item_promotion";
        String whereClause = "s_orgcode =? AND " + "s_promotion_item_m_prod_sale_code =?";
        String[] admArray = new String[]{_Global.getOrgCode(), code};

        Cursor c = db.query(tableName, null, whereClause, admArray, null,
                null, null);
        if (c != null) {
            int dataCount = c.getCount();
            if (dataCount > 0) {
                ContentValues values = new ContentValues();
                c.moveToFirst();
                // The balance comes from the first matching row, in whatever order the query
                // returns when no ordering is given.
                double s_promotion_item_group_balance = c.getDouble(c.getColumnIndex("s_promotion_item_group_balance"));
                double currentQTY2 = s_promotion_item_group_balance + myItemQTY;
                {
                    values.put("s_promotion_item_group_balance", currentQTY2);
                }

                // The update filter covers all rows with that sale code, so each ends with the
                // same balance. For example, a first-row balance of 4 and myItemQTY 2 give 6 on
                // every row, and a negative myItemQTY lowers it.
                db.update(tableName, values, whereClause, admArray);
                c.moveToNext();
            }
            c.close();
            c = null;
        }

        db.close();
    }

    /**
     * Computes a promotion discount from the row that c currently points at, so the caller must
     * position the cursor first. The row needs the five tier quantity and value columns, the sale
     * type, the select count and s_so_item_price, all of which the promotion table schema
     * provides.
     */
    public double calDiscountOnTop(boolean onTop, Cursor c, double tmpQTY) {
        double QTY_1 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_1"));
        double QTY_2 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_2"));
        double QTY_3 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_3"));
        double QTY_4 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_4"));
        double QTY_5 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_5"));

        double PRICE_1 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_value_1"));
        double PRICE_2 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_value_2"));
        double PRICE_3 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_value_3"));
        double PRICE_4 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_value_4"));
        double PRICE_5 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_value_5"));

        double item_select_num = c.getDouble(c.getColumnIndex("s_promotion_item_select_num"));
        double price = c.getDouble(c.getColumnIndex("s_so_item_price"));

        String promotionSaleType = c.getString(c.getColumnIndex("s_promotion_item_prod_sale_type"));
        // A positive tmpQTY overrides the stored select count; zero or less falls back to
        // s_promotion_item_select_num.
        double QTY = item_select_num;
        if (tmpQTY > 0) {
            QTY = tmpQTY;
        }
        // "#.00" with Locale.ROOT always prints a dot and two decimals, so Double.valueOf can
        // parse the result back. A value below one prints without a leading zero, as ".50", which
        // still parses as 0.5.
        DecimalFormat decimalFormatDiscount = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        double promotionDiscount = 0;
        // The "number" type loops, consuming the highest reachable tier each time. The "percent"
        // and other types stop after the first pass by setting QTY to 0.
        while (QTY > 0) {
            // pick the highest step the quantity reaches
            double STEP_QTY;
            double PRICE;
            // A tier whose quantity is 0 or less is never chosen, so unused upper tiers should be
            // left at zero.
            if ((QTY >= QTY_5) && (QTY_5 > 0)) {
                STEP_QTY = QTY_5;
                PRICE = PRICE_5;
            } else if ((QTY >= QTY_4) && (QTY_4 > 0)) {
                STEP_QTY = QTY_4;
                PRICE = PRICE_4;
            } else if ((QTY >= QTY_3) && (QTY_3 > 0)) {
                STEP_QTY = QTY_3;
                PRICE = PRICE_3;
            } else if ((QTY >= QTY_2) && (QTY_2 > 0)) {
                STEP_QTY = QTY_2;
                PRICE = PRICE_2;
            } else if ((QTY >= QTY_1) && (QTY_1 > 0)) {
                STEP_QTY = QTY_1;
                PRICE = PRICE_1;
            } else {
                // Once the remaining quantity is below every positive tier, the amount built so
                // far is returned. For a first quantity below tier 1, that is 0.
                return promotionDiscount;
            }
            if (promotionSaleType.equalsIgnoreCase("percent")) {
                // On-top percent adds one band per tier reached. With tiers 1 and 5 at 5% and 10%
                // (others zero), price 100 and QTY 7: tier 1 covers 4 units, 20.00; tier 5 covers
                // 3 units, 30.00. The zero tiers add 0, for 50.00 in all.
                if (onTop) {
                    if (QTY >= QTY_1) {
                        promotionDiscount += calOntop(QTY, QTY_1, QTY_2, PRICE_1, price);
                    }
                    if (QTY >= QTY_2) {
                        promotionDiscount += calOntop(QTY, QTY_2, QTY_3, PRICE_2, price);
                    }
                    if (QTY >= QTY_3) {
                        promotionDiscount += calOntop(QTY, QTY_3, QTY_4, PRICE_3, price);
                    }
                    if (QTY >= QTY_4) {
                        promotionDiscount += calOntop(QTY, QTY_4, QTY_5, PRICE_4, price);
                    }
                    if (QTY >= QTY_5) {
                        promotionDiscount += calOntop(QTY, QTY_5, 0, PRICE_5, price);
                    }
                } else {
                    // Flat percent applies the chosen tier's value to the whole quantity and
                    // replaces any earlier amount. For QTY 7, price 100 and a 30% tier: the amount
                    // is 700.00 times 30 / 100, giving 210.00.
                    promotionDiscount = (Double.valueOf(decimalFormatDiscount.format(Double.valueOf(decimalFormatDiscount.format(QTY * price)) * PRICE / 100)));
                }
                QTY = 0;
            } else if (promotionSaleType.equalsIgnoreCase("number")) {
                // Each pass adds the tier's value as a fixed amount. For tiers 2→10 and 5→30 with
                // QTY 7: the first pass takes tier 5 (30, leaving 2), the second takes tier 2
                // (total 40, leaving 0), and 40 is returned.
                promotionDiscount = Double.valueOf(decimalFormatDiscount.format(promotionDiscount + PRICE));
                QTY = QTY - STEP_QTY;
            } else {
                // "special" and other types add no discount here
                QTY = 0;
            }
        }
        return promotionDiscount;
    }

    /**
     * Works out how many units fall in the band from qtyfrom to qtyto and returns the percent of
     * those units times price, rounded to two decimals at each step.
     */
    private double calOntop(double tmpQTY, double qtyfrom, double qtyto, double percent, double price) {
        double QTY = 0;
        double result = 0;
        DecimalFormat decimalFormatDiscount = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // A full band with a positive upper bound counts qtyto - qtyfrom units, e.g. (7, 1, 5)
        // counts 4. With no upper bound, or a partial band, it counts tmpQTY - qtyfrom + 1, e.g.
        // (7, 5, 0) counts 3 and (3, 1, 5) counts 3.
        if (tmpQTY >= qtyto) {
            if (qtyto > 0) {
                QTY = (qtyto - (qtyfrom));
            } else {
                QTY = (tmpQTY - (qtyfrom)) + 1;
            }
        } else if (qtyfrom > 0) {
            QTY = (tmpQTY - (qtyfrom)) + 1;
        }
        result += (Double.valueOf(decimalFormatDiscount.format(Double.valueOf(decimalFormatDiscount.format(QTY * price)) * percent / 100)));

        return result;
    }


    /**
     * Writes the given values onto the so_item row whose _id equals keyword, with no org or mark
     * filter, and returns the number of rows changed (0 when no such row exists).
     */
    public int updatePromotion(String keyword, ContentValues values) {


        SQLiteDatabase database = this.getWritableDatabase();
        String dbWhere = "_id=?";
        String[] dbWhereArgs = new String[]{keyword};
        int numberOfRowsAffected = -1;

        numberOfRowsAffected = database.update("so_item", values, dbWhere, dbWhereArgs);
        database.close();
        return numberOfRowsAffected;
    }

    /**
     * Returns item lines of the current org with that item code, in both marks, moved to the first
     * row.
     */
    public Cursor getItemsByCode(String code) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor dbCursor = db.query("so_item", null, "s_orgcode =? AND s_so_item_code =?",
                new String[]{_Global.getOrgCode(), code}, null, null, null, null);
        dbCursor.moveToFirst();

        db.close();
        return dbCursor;
    }

    /**
     * Inserts one candidate row into so_item_promotion as given.
     */
    public void AddPromotionItem(String barcode, ContentValues cv, double myItemQTY) {

        SQLiteDatabase db = this.getWritableDatabase();
        long dbkey = db.insert("so_item_promotion", null, cv);
        db.close();
    }

    /**
     * Inserts one candidate row into so_item_member_promotion as given.
     */
    public void AddPromotionMemberItem(String barcode, ContentValues cv, double myItemQTY) {

        SQLiteDatabase db = this.getWritableDatabase();
        long dbkey = db.insert("so_item_member_promotion", null, cv);
        db.close();
    }

    /**
     * Same read-first-row, write-all-matches balance change as updateProQty on so_item_promotion:
     * the new group balance is the first row's balance plus myItemQTY.
     */
    public void updatePromotionQty(String code, double myItemQTY) {

        SQLiteDatabase db = this.getWritableDatabase();

        String tableName = "so_item_promotion";
        String whereClause = "s_orgcode =? AND " + "s_promotion_item_m_prod_sale_code =?";
        String[] admArray = new String[]{_Global.getOrgCode(), code};

        Cursor c = db.query(tableName, null, whereClause, admArray, null,
                null, null);
        if (c != null) {
            int dataCount = c.getCount();
            if (dataCount > 0) {
                ContentValues values = new ContentValues();

                c.moveToFirst();
                double s_promotion_item_group_balance = c.getDouble(c.getColumnIndex("s_promotion_item_group_balance"));

                double currentQTY2 = s_promotion_item_group_balance + myItemQTY;

                {
                    values.put("s_promotion_item_group_balance", currentQTY2);

                }
                db.update(tableName, values, whereClause, admArray);

                c.moveToNext();
            }
            c.close();
            c = null;
        }

        db.close();
    }

    /**
     * Member-table twin of updatePromotionQty: it adds myItemQTY to the first matching row's group
     * balance and writes the sum to all rows with that sale code.
     */
    public void updatePromotionMemberQty(String code, double myItemQTY) {

        SQLiteDatabase db = this.getWritableDatabase();

        String tableName = "so_item_member_promotion";
        String whereClause = "s_orgcode =? AND " + "s_promotion_item_m_prod_sale_code =?";
        String[] admArray = new String[]{_Global.getOrgCode(), code};

        Cursor c = db.query(tableName, null, whereClause, admArray, null,
                null, null);
        if (c != null) {
            int dataCount = c.getCount();
            if (dataCount > 0) {
                ContentValues values = new ContentValues();

                c.moveToFirst();
                double s_promotion_item_group_balance = c.getDouble(c.getColumnIndex("s_promotion_item_group_balance"));
                double currentQTY2 = s_promotion_item_group_balance + myItemQTY;
                {
                    values.put("s_promotion_item_group_balance", currentQTY2);
                }

                db.update(tableName, values, whereClause, admArray);
                c.moveToNext();
            }
            c.close();
            c = null;
        }

        db.close();
    }

    /**
     * Returns the promotions still selectable for a product. The cursor is not moved and stays
     * open, so the caller must position it and close it.
     */
    public Cursor getProForSelectByProdCode(String code) {

        SQLiteDatabase db = this.getReadableDatabase();

        String tableName = "so_item_promotion";
        // COLLATE NOCASE applies to the org comparison only. The cast drops fractions, so a select
        // count of "0.5" becomes 0 and is excluded. Priority is TEXT, so sorting is textual: "10"
        // comes before "2".
        String whereClause = "s_orgcode =? COLLATE NOCASE AND " + "s_so_item_code=? AND CAST(s_promotion_item_select_num AS INTEGER) >0";
        String[] admArray = new String[]{_Global.getOrgCode(), code};
        String orderBy = "s_promotion_item_priority ASC";

        Cursor c = db.query(tableName, null, whereClause, admArray, null,
                null, orderBy);

        return c;
    }

    /**
     * Member-table twin of getProForSelectByProdCode, with the same filter and ordering; the
     * caller positions and closes the returned cursor.
     */
    public Cursor getProMemberForSelectByProdCode(String code) {

        SQLiteDatabase db = this.getReadableDatabase();

        String tableName = "so_item_member_promotion";
        String whereClause = "s_orgcode =? COLLATE NOCASE AND " + "s_so_item_code=? AND CAST(s_promotion_item_select_num AS INTEGER) >0";
        String[] admArray = new String[]{_Global.getOrgCode(), code};
        String orderBy = "s_promotion_item_priority ASC";

        Cursor c = db.query(tableName, null, whereClause, admArray, null,
                null, orderBy);

        return c;
    }

    /**
     * Returns all candidate rows sharing a promotion sale code, ordered textually by relation
     * number. The caller moves and closes the cursor.
     */
    public Cursor setFreeByCode(String code) {

        SQLiteDatabase db = this.getReadableDatabase();

        String tableName = "so_item_promotion";
        String whereClause = "s_orgcode =? COLLATE NOCASE  AND " + "s_promotion_item_m_prod_sale_code=? ";
        String[] admArray = new String[]{_Global.getOrgCode(), code};
        String orderBy = "s_promotion_item_relation_num ASC";

        Cursor c = db.query(tableName, null, whereClause, admArray, null,
                null, orderBy);

        return c;
    }

    /**
     * Member-table twin of setFreeByCode.
     */
    public Cursor setFreeMemberByCode(String code) {

        SQLiteDatabase db = this.getReadableDatabase();

        String tableName = "so_item_member_promotion";
        String whereClause = "s_orgcode =? COLLATE NOCASE  AND " + "s_promotion_item_m_prod_sale_code=? ";
        String[] admArray = new String[]{_Global.getOrgCode(), code};
        String orderBy = "s_promotion_item_relation_num ASC";

        Cursor c = db.query(tableName, null, whereClause, admArray, null,
                null, orderBy);

        return c;
    }

    /**
     * Records the use or release of count units of promotion code on product prodCode. Each row of
     * the product gets its own balance changed by count. Then each distinct sale code found gets
     * one group balance, written to all rows of that code in the org. For the used code, the
     * select count is rewritten as well. The return value is always 0.
     */
    public int setUseByProdCode(String code, String prodCode, double count, double discount, boolean isAdd) {
        int countPos = 0;
        SQLiteDatabase db = this.getReadableDatabase();

        String tableName = "so_item_promotion";
        String whereClause = "s_orgcode =? COLLATE NOCASE  AND " + "s_so_item_code=? ";
        String[] admArray = new String[]{_Global.getOrgCode(), prodCode};

        Cursor c = db.query(tableName, null, whereClause, admArray, null,
                null, null);
        if (c != null) {
            int dataCount = c.getCount();
            double currentQTY = 0;
            c.moveToFirst();
            ContentValues values = new ContentValues();
            List<String> sTempArray = new ArrayList<String>();
            for (int i = 0; i < dataCount; i++) {
                double s_promotion_item_group_balance = c.getDouble(c.getColumnIndex("s_promotion_item_group_balance"));
                double s_promotion_item_select_num = c.getDouble(c.getColumnIndex("s_promotion_item_select_num"));

                String s_promotion_item_m_prod_sale_code = c.getString(c.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                double s_promotion_item_my_balance = c.getDouble(c.getColumnIndex("s_promotion_item_my_balance"));

                double currentQTY1;
                double currentQTY2;
                double currentQTY3;

                // Using units lowers the select count and raises both balances; releasing does the
                // reverse. For example, count 2 with select 5, group 10 and own balance 0 gives 3,
                // 12 and 2 when adding, or 7, 8 and -2 when releasing.
                if (isAdd) {
                    currentQTY1 = s_promotion_item_select_num - count;
                    currentQTY2 = s_promotion_item_group_balance + count;
                    currentQTY3 = s_promotion_item_my_balance + count;
                } else {
                    currentQTY1 = s_promotion_item_select_num + count;
                    currentQTY2 = s_promotion_item_group_balance - count;
                    currentQTY3 = s_promotion_item_my_balance - count;
                }

                // keep the new select count of the promotion being used
                if (code.equalsIgnoreCase(s_promotion_item_m_prod_sale_code)) {
                    currentQTY = currentQTY1;
                }

                {
                    ContentValues cvValue = new ContentValues();
                    cvValue.put("s_promotion_item_my_balance", currentQTY3);

                    // values serves as a map from sale code to new group balance. Only the first
                    // row seen for each code sets its entry, so later rows of the same code do not
                    // change the result.
                    if (values.getAsString(s_promotion_item_m_prod_sale_code) == null) {
                        values.put(s_promotion_item_m_prod_sale_code, currentQTY2);

                        sTempArray.add(s_promotion_item_m_prod_sale_code);
                    }

                    // The own-balance change is written per row by _id, which limits it to the
                    // rows of this product.
                    db.update(tableName, cvValue, "_id=?",
                            new String[]{c.getString(c.getColumnIndex("_id"))});
                }

                c.moveToNext();
            }
            c.close();
            c = null;

            // Second pass: writes the collected group balance to every row of each sale code in
            // the org, including rows of other products that share the code.
            for (int i = 0; i < sTempArray.size(); i++) {
                String str = sTempArray.get(i);
                {
                    String tableNameUpdate = "so_item_promotion";
                    String whereClauseUpdate = "s_orgcode =? COLLATE NOCASE  AND " + "s_promotion_item_m_prod_sale_code=? ";
                    String[] admArrayUpdate = new String[]{_Global.getOrgCode(), str};

                    ContentValues cvValue = new ContentValues();
                    cvValue.put("s_promotion_item_group_balance", values.getAsDouble(str));
                    // When the rows for code were visited, the select count written here comes
                    // from the last of them. If none were visited, currentQTY stays 0.
                    if (str.equalsIgnoreCase(code)) {
                        cvValue.put("s_promotion_item_select_num", currentQTY);
                    }
                    db.update(tableNameUpdate, cvValue, whereClauseUpdate, admArrayUpdate);
                }
            }
        }

        return countPos;
    }

    /**
     * Member-table twin of setUseByProdCode, with the same two passes and the same always-zero
     * return.
     */
    public int setUseByMemberProdCode(String code, String prodCode, double count, double discount, boolean isAdd) {
        int countPos = 0;
        SQLiteDatabase db = this.getReadableDatabase();

        String tableName = "so_item_member_promotion";
        String whereClause = "s_orgcode =? COLLATE NOCASE  AND " + "s_so_item_code=? ";
        String[] admArray = new String[]{_Global.getOrgCode(), prodCode};

        Cursor c = db.query(tableName, null, whereClause, admArray, null,
                null, null);
        if (c != null) {
            int dataCount = c.getCount();
            double currentQTY = 0;
            c.moveToFirst();
            ContentValues values = new ContentValues();
            List<String> sTempArray = new ArrayList<String>();
            for (int i = 0; i < dataCount; i++) {
                double s_promotion_item_group_balance = c.getDouble(c.getColumnIndex("s_promotion_item_group_balance"));
                double s_promotion_item_select_num = c.getDouble(c.getColumnIndex("s_promotion_item_select_num"));

                String s_promotion_item_m_prod_sale_code = c.getString(c.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                double s_promotion_item_my_balance = c.getDouble(c.getColumnIndex("s_promotion_item_my_balance"));

                double currentQTY1;
                double currentQTY2;
                double currentQTY3;

                if (isAdd) {
                    currentQTY1 = s_promotion_item_select_num - count;
                    currentQTY2 = s_promotion_item_group_balance + count;
                    currentQTY3 = s_promotion_item_my_balance + count;
                } else {
                    currentQTY1 = s_promotion_item_select_num + count;
                    currentQTY2 = s_promotion_item_group_balance - count;
                    currentQTY3 = s_promotion_item_my_balance - count;
                }

                // keep the new select count of the promotion being used
                if (code.equalsIgnoreCase(s_promotion_item_m_prod_sale_code)) {
                    currentQTY = currentQTY1;
                }

                {
                    ContentValues cvValue = new ContentValues();
                    cvValue.put("s_promotion_item_my_balance", currentQTY3);

                    if (values.getAsString(s_promotion_item_m_prod_sale_code) == null) {
                        values.put(s_promotion_item_m_prod_sale_code, currentQTY2);

                        sTempArray.add(s_promotion_item_m_prod_sale_code);
                    }

                    db.update(tableName, cvValue, "_id=?",
                            new String[]{c.getString(c.getColumnIndex("_id"))});
                }

                c.moveToNext();
            }
            c.close();
            c = null;

            for (int i = 0; i < sTempArray.size(); i++) {
                String str = sTempArray.get(i);
                {
                    String tableNameUpdate = "so_item_member_promotion";
                    String whereClauseUpdate = "s_orgcode =? COLLATE NOCASE  AND " + "s_promotion_item_m_prod_sale_code=? ";
                    String[] admArrayUpdate = new String[]{_Global.getOrgCode(), str};

                    ContentValues cvValue = new ContentValues();
                    cvValue.put("s_promotion_item_group_balance", values.getAsDouble(str));
                    if (str.equalsIgnoreCase(code)) {
                        cvValue.put("s_promotion_item_select_num", currentQTY);
                    }
                    db.update(tableNameUpdate, cvValue, whereClauseUpdate, admArrayUpdate);
                }
            }
        }

        return countPos;
    }

    /**
     * Returns one row per distinct mix of sale code, free code, free and sale quantities, on-top
     * flag and head code for the current org, ordered textually by priority. All columns come back
     * because the projection is null.
     */
    public Cursor getProForUse() {

        SQLiteDatabase db = this.getReadableDatabase();

        String tableName = "so_item_promotion";
        String whereClause = "s_orgcode =? COLLATE NOCASE ";
        String[] admArray = new String[]{_Global.getOrgCode()};
        String[] columns = {"s_promotion_item_priority",
                "s_promotion_item_m_prod_sale_name",
                "s_promotion_item_m_prod_sale_code",
                "s_promotion_item_m_prod_free_name",
                "s_promotion_item_m_prod_free_code",
                "s_promotion_item_prod_sale_qty",
                "s_promotion_item_prod_free_qty",
                "s_orgcode",
                "s_promotion_item_prod_sale_is_on_top",
                "s_promotion_item_select_num",
                "s_promotion_item_number"
        };
        // For columns outside this list, SQLite takes the values from one row of each group.
        // Fields such as the select count therefore come from one of the grouped rows, not from a
        // sum.
        String groupBy = "s_promotion_item_m_prod_sale_code,s_promotion_item_m_prod_free_code,s_promotion_item_prod_free_qty,s_promotion_item_prod_sale_qty,s_promotion_item_prod_sale_is_on_top,s_promotion_item_head_code";
        String orderBy = "s_promotion_item_priority ASC";

        Cursor c = db.query(tableName, null, whereClause, admArray, groupBy,
                null, orderBy);

        return c;
    }

    /**
     * Member-table twin of getProForUse, with the same grouping and ordering.
     */
    public Cursor getProMemberForUse() {

        SQLiteDatabase db = this.getReadableDatabase();

        String tableName = "so_item_member_promotion";
        String whereClause = "s_orgcode =? COLLATE NOCASE ";
        String[] admArray = new String[]{_Global.getOrgCode()};
        String[] columns = {"s_promotion_item_priority",
                "s_promotion_item_m_prod_sale_name",
                "s_promotion_item_m_prod_sale_code",
                "s_promotion_item_m_prod_free_name",
                "s_promotion_item_m_prod_free_code",
                "s_promotion_item_prod_sale_qty",
                "s_promotion_item_prod_free_qty",
                "s_orgcode",
                "s_promotion_item_prod_sale_is_on_top",
                "s_promotion_item_select_num",
                "s_promotion_item_number"
        };
        String groupBy = "s_promotion_item_m_prod_sale_code,s_promotion_item_m_prod_free_code,s_promotion_item_prod_free_qty,s_promotion_item_prod_sale_qty,s_promotion_item_prod_sale_is_on_top,s_promotion_item_head_code";
        String orderBy = "s_promotion_item_priority ASC";

        Cursor c = db.query(tableName, null, whereClause, admArray, groupBy,
                null, orderBy);

        return c;
    }

    /**
     * Deletes every ordinary promotion row, across all orgs.
     */
    public void deleteItemPromotion() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("so_item_promotion", null, null);
        db.close();
    }

    /**
     * Deletes every member promotion row, across all orgs.
     */
    public void deleteItemPromotionMember() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("so_item_member_promotion", null, null);
        db.close();
    }

    /**
     * Returns reservation rows of the current org for one row key, in both marks, moved to the
     * first row.
     */
    public Cursor getSaleReservByID(String keyword) {

        SQLiteDatabase db = this.getReadableDatabase();
        String whereBy = "s_item_reserv_row";
        Cursor dbCursor = db.query("so_item_reserv", null, "s_orgcode =? AND " + whereBy + " =?",
                new String[]{_Global.getOrgCode(), keyword}, null, null, null, null);
        dbCursor.moveToFirst();

        db.close();
        return dbCursor;
    }

    /**
     * Reports whether any reservation row exists for the row key and user in the current org.
     */
    public boolean checkHasSale(String reservRow, String cuacc) {
        boolean iHas = false;

        SQLiteDatabase db = this.getReadableDatabase();
        String tableName = "so_item_reserv";
        // COLLATE NOCASE binds to the last comparison only, so the user match ignores case while
        // the org and row key must match exactly.
        String whereClause = "s_orgcode =? AND s_item_reserv_row =? AND s_item_reserv_cuacc=? COLLATE NOCASE ";
        String[] admArray = new String[]{_Global.getOrgCode(), reservRow, cuacc};
        Cursor c = db.query(tableName, null, whereClause, admArray, null,
                null, null);
        if (c != null) {
            int dataCount = c.getCount();

            if (dataCount > 0) {
                iHas = true;
            }
            c.close();
            c = null;
        }

        return iHas;
    }

    /**
     * Looks up one item line by _id within the current org, in both marks.
     */
    public Cursor getSoByRowID(String keyword) {

        SQLiteDatabase db = this.getReadableDatabase();
        String whereBy = "_id";
        Cursor dbCursor = db.query("so_item", null, "s_orgcode =? AND " + whereBy + " =?",
                new String[]{_Global.getOrgCode(), keyword}, null, null, null, null);
        dbCursor.moveToFirst();

        db.close();
        return dbCursor;
    }

    /**
     * Deletes the reservation rows for the row key and user in the current org and returns how
     * many were removed.
     */
    public int delSaleReservByID(String keyword, String cuacc) {

        SQLiteDatabase db = this.getWritableDatabase();
        String whereBy = "s_item_reserv_row";
        int delRow = db.delete("so_item_reserv", "s_orgcode =? AND " + whereBy + " =? AND s_item_reserv_cuacc=? ",
                new String[]{_Global.getOrgCode(), keyword, cuacc});
        db.close();
        return delRow;
    }

    /**
     * Overwrites the quantities, lot and warehouse of the reservation matched by org, row key and
     * user. It returns the rows changed; 0 means no such reservation, since nothing is inserted.
     */
    public int updateQtyReserv(String keyword, String cuacc, String saleQty, String stockQty, String poQty
            , String prQty, String lot, String whCode, String whDesc) {

        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "s_orgcode =? AND s_item_reserv_row =? AND s_item_reserv_cuacc=? ";
        String[] admArray = new String[]{_Global.getOrgCode(), keyword, cuacc};
        ContentValues cv = new ContentValues();
        cv.put("s_item_reserv_all_qty", saleQty);
        cv.put("s_item_reserv_warehouse_qty", stockQty);
        cv.put("s_item_reserv_po_qty", poQty);
        cv.put("s_item_reserv_pr_qty", prQty);
        cv.put("s_item_reserv_lot", lot);
        cv.put("s_item_reserv_wh_code", whCode);
        cv.put("s_item_reserv_wh_name", whDesc);
        int upRow = db.update("so_item_reserv", cv, whereClause, admArray);
        db.close();
        return upRow;
    }

    /**
     * Inserts a reservation row with all four quantities set to the text "0". It does not check
     * for an existing row first, unlike insertDefaultReserv. It returns the new id, or -1.
     */
    public int addSaleReserv(String keyword, String cuacc) {

        SQLiteDatabase db = this.getWritableDatabase();
        String orgCode = _Global.getOrgCode();
        ContentValues cv = new ContentValues();
        cv.put("s_item_reserv_all_qty", "0");
        cv.put("s_item_reserv_warehouse_qty", "0");
        cv.put("s_item_reserv_po_qty", "0");
        cv.put("s_item_reserv_pr_qty", "0");
        cv.put("s_item_reserv_row", keyword);
        cv.put("s_item_reserv_cuacc", cuacc);
        cv.put("s_orgcode", _Global.getOrgCode());
        long dbkey = db.insert("so_item_reserv", null, cv);

        db.close();
        return (int) dbkey;
    }

    public int updateReservIDByID(String keyword) {

        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "_id =? ";
        String[] admArray = new String[]{keyword};
        ContentValues cv = new ContentValues();
        cv.put("s_item_reserv_row", keyword);
        int upRow = db.update("so_item", cv, whereClause, admArray);
        db.close();
        return upRow;
    }

    /**
     * Inserts the given reservation values and returns the new id. An s_gid already in the table
     * breaks the UNIQUE rule, making the result -1.
     */
    public int addSaleReservByDB(ContentValues cv) {

        SQLiteDatabase db = this.getWritableDatabase();
        long dbkey = 0;
        dbkey = db.insert("so_item_reserv", null, cv);
        db.close();
        return (int) dbkey;
    }

    /**
     * Returns the "V" reservation rows of the current org for one row key.
     */
    public Cursor getSaleReservByIDView(String keyword) {

        SQLiteDatabase db = this.getReadableDatabase();
        String whereBy = "s_item_reserv_row";
        Cursor dbCursor = db.query("so_item_reserv", null, "s_orgcode =? AND " + whereBy + " =? AND my_so_new_or_view=?",
                new String[]{_Global.getOrgCode(), keyword, "V"}, null, null, null, null);
        dbCursor.moveToFirst();

        db.close();
        return dbCursor;
    }

    /**
     * Checks whether the current org has at least one reservation with a positive quantity in the
     * chosen source: "wh" for warehouse, "po" or "pr", matched ignoring case. LIMIT 1 stops at the
     * first hit.
     */
    public boolean hasReserv(String field) {
        boolean iHas = false;

        SQLiteDatabase db = this.getReadableDatabase();
        String tableName = "so_item_reserv";
        String whereClause = "s_orgcode =? ";

        if (field.equalsIgnoreCase("wh")) {
            // CAST to REAL turns "2.5" into 2.5, which passes, while text such as "abc" becomes 0
            // and fails. NULL fails the is-not-null test.
            whereClause += "AND s_item_reserv_warehouse_qty is not null AND CAST(s_item_reserv_warehouse_qty as REAL) >0";
        } else if (field.equalsIgnoreCase("po")) {
            whereClause += "AND s_item_reserv_po_qty is not null AND CAST(s_item_reserv_po_qty as REAL) >0";
        } else if (field.equalsIgnoreCase("pr")) {
            whereClause += "AND s_item_reserv_pr_qty is not null AND CAST(s_item_reserv_pr_qty as REAL) >0";
        } else {
            whereClause = "";
        }

        String[] admArray = new String[]{_Global.getOrgCode()};
        Cursor c = db.query(tableName, null, whereClause, admArray, null,
                null, null, "1");
        if (c != null) {
            int dataCount = c.getCount();

            if (dataCount > 0) {
                iHas = true;
            }
            c.close();
            c = null;
        }

        return iHas;
    }

    /**
     * Reports whether the current org has any reservation row, comparing the org code without
     * regard to case.
     */
    public boolean hasReservItem() {
        boolean iHas = false;

        SQLiteDatabase db = this.getReadableDatabase();
        String tableName = "so_item_reserv";
        String whereClause = "s_orgcode =? COLLATE NOCASE";

        String[] admArray = new String[]{_Global.getOrgCode()};
        Cursor c = db.query(tableName, null, whereClause, admArray, null,
                null, null, "1");
        if (c != null) {
            int dataCount = c.getCount();

            if (dataCount > 0) {
                iHas = true;
            }
            c.close();
            c = null;
        }

        return iHas;
    }

    /**
     * Writes the given values onto every item line carrying that reservation row key, with no org
     * or mark filter. It returns the number of lines changed.
     */
    public int updateItemByID(String keyword, ContentValues cv) {

        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "s_item_reserv_row =? ";
        String[] admArray = new String[]{keyword};

        int upRow = db.update("so_item", cv, whereClause, admArray);
        db.close();
        return upRow;
    }

    /**
     * Returns the warehouse quantity of the first lot row matching product code, lot and warehouse
     * in the current org, or 0 when nothing matches.
     */
    public double getItemWhCodeAndLot(String gprodCode, String lot, String whCode) {
        double saleqty = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String tableName = "so_item_reserv_lot";
        String whereClause = "s_gprod_code = ? AND s_item_reserv_lot = ? AND s_item_reserv_wh_code = ? AND s_orgcode =? COLLATE NOCASE ";
        String[] admArray = new String[]{gprodCode, lot, whCode, _Global.getOrgCode()};
        Cursor c = db.query(tableName, null, whereClause, admArray, null,
                null, null, "1");
        if (c != null) {
            int dataCount = c.getCount();
            if (dataCount > 0) {
                c.moveToFirst();
                saleqty = c.getDouble(c.getColumnIndex("s_item_reserv_warehouse_qty"));
            }
            c.close();
            c = null;
        }
        return saleqty;
    }

    /**
     * Upserts a lot row keyed by item code, lot and warehouse in the current org. The return value
     * means different things: the count of rows updated when a match exists, or the new row id (-1
     * on failure) after an insert.
     */
    public int updateItemLot(String gprodCode, String whCode, String lot, ContentValues values) {
        int selected = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String tableName = "so_item_reserv_lot";
        String whereClause = "s_item_reserv_item_code = ? AND s_item_reserv_lot = ? AND s_item_reserv_wh_code = ? AND s_orgcode =? COLLATE NOCASE ";
        String[] admArray = new String[]{gprodCode, lot, whCode, _Global.getOrgCode()};
        Cursor c = db.query(tableName, null, whereClause, admArray, null,
                null, null, "1");
        if (c != null) {
            int dataCount = c.getCount();
            if (dataCount > 0) {
                values.put("s_orgcode", _Global.getOrgCode());
                // The probe stops at one row, but the update uses the same filter without a limit,
                // so every matching lot row gets the values.
                selected = db.update("so_item_reserv_lot", values, whereClause, admArray);
            } else {
                // On insert, the key fields are added to the caller's ContentValues so the new row
                // can be found by the same filter later.
                values.put("s_item_reserv_item_code", gprodCode);
                values.put("s_item_reserv_lot", lot);
                values.put("s_item_reserv_wh_code", whCode);
                values.put("s_orgcode", _Global.getOrgCode());
                selected = (int) db.insert("so_item_reserv_lot", null, values);
            }
            c.close();
            c = null;
        }
        return selected;
    }

    /**
     * Overwrites only the total quantity of the reservation matched by org, row key and user, and
     * returns the rows changed.
     */
    public int updateQtyReserv(String keyword, String cuacc, String saleQty) {

        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "s_orgcode =? AND s_item_reserv_row =? AND s_item_reserv_cuacc=? ";
        String[] admArray = new String[]{_Global.getOrgCode(), keyword, cuacc};
        ContentValues cv = new ContentValues();
        cv.put("s_item_reserv_all_qty", saleQty);
        int upRow = db.update("so_item_reserv", cv, whereClause, admArray);
        db.close();
        return upRow;
    }

    /**
     * Creates a zero-quantity reservation for the row key and user unless one already exists. The
     * unit code goes into both the unit code and unit name columns.
     */
    public int insertDefaultReserv(String itemReservRow, String itemReservCuacc, String itemReservItemCode, String itemReservItemBarcode,
                                   String itemReservItemName, String itemReservUnit) {


        SQLiteDatabase db = this.getWritableDatabase();
        String tableName = "so_item_reserv";
        String whereClause = "s_orgcode =? AND s_item_reserv_row =? AND s_item_reserv_cuacc=? ";
        String[] admArray = new String[]{_Global.getOrgCode(), itemReservRow, itemReservCuacc};
        Cursor c = db.query(tableName, null, whereClause, admArray, null,
                null, null, "1");
        int count = 0;
        if (c != null) {
            count = c.getCount();
            c.close();
            c = null;
        }
        // The count comes from a LIMIT 1 query, so the method returns 1 when a reservation already
        // existed. Otherwise it returns the new row id, or -1 when the insert fails; an id of 1
        // therefore looks the same as the existing case.
        if (count == 0) {
            ContentValues cv = new ContentValues();
            cv.put("s_item_reserv_all_qty", "0");
            cv.put("s_item_reserv_warehouse_qty", "0");
            cv.put("s_item_reserv_po_qty", "0");
            cv.put("s_item_reserv_pr_qty", "0");
            cv.put("s_item_reserv_item_barcode", itemReservItemBarcode);
            cv.put("s_item_reserv_item_code", itemReservItemCode);
            cv.put("s_item_reserv_item_name", itemReservItemName);
            cv.put("s_unitm_code", itemReservUnit);
            cv.put("s_unitm_name", itemReservUnit);
            cv.put("s_item_reserv_row", itemReservRow);
            cv.put("s_item_reserv_cuacc", itemReservCuacc);
            cv.put("s_orgcode", _Global.getOrgCode());
            count = (int) db.insert("so_item_reserv", null, cv);
        }
        db.close();
        return count;
    }

    /**
     * Returns true when no lot row matches item, lot and warehouse. When a row exists with a NULL
     * flag, that is treated as "1", which is also active. Otherwise the row is active only if its
     * flag equals "1", ignoring case; "0" or any other text gives false.
     */
    public boolean checkActive(String itemReservItemCode, String itemReservLot, String itemReservWHCode) {
        boolean isActive = false;
        SQLiteDatabase db = this.getReadableDatabase();
        String tableName = "so_item_reserv_lot";
        String whereClause = "s_item_reserv_item_code = ? AND s_item_reserv_lot = ? AND s_item_reserv_wh_code = ? AND s_orgcode =? COLLATE NOCASE ";
        String[] admArray = new String[]{itemReservItemCode, itemReservLot, itemReservWHCode, _Global.getOrgCode()};
        Cursor c = db.query(tableName, null, whereClause, admArray, null,
                null, null, "1");
        if (c != null) {
            int dataCount = c.getCount();
            if (dataCount > 0) {
                c.moveToFirst();
                String itemReservIsActive = c.getString(c.getColumnIndex("s_item_reserv_is_active"));
                if (itemReservIsActive == null) {
                    itemReservIsActive = "1";
                }
                isActive = itemReservIsActive.equalsIgnoreCase("1");
            } else {
                isActive = true;
            }
            c.close();
            c = null;
        }
        return isActive;
    }

    /**
     * Writes the given values onto the reservation rows of the current org with that row key, in
     * both marks, and returns the count changed.
     */
    public int updateReservByID(String keyword, ContentValues cv) {

        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "s_orgcode =? AND s_item_reserv_row =?";
        String[] admArray = new String[]{_Global.getOrgCode(), keyword};
        int upRow = db.update("so_item_reserv", cv, whereClause, admArray);
        db.close();
        return upRow;
    }

    /**
     * Writes the given values onto header rows whose s_gid equals tempGID, without an org filter,
     * and returns the number of rows changed.
     */
    int getUpdateTempByGID(String tempGID, ContentValues cv) {
        SQLiteDatabase database = this.getReadableDatabase();
        String dbWhere = "s_gid =? ";
        String[] dbWhereArgs = new String[]{tempGID};
        int numberOfRowsAffected = database.update("so_head", cv, dbWhere, dbWhereArgs);
        return numberOfRowsAffected;
    }

    /**
     * Column list shared by both promotion tables: so_item's line columns plus the promotion
     * fields. These include the five qty_n and value_n tier pairs that calDiscountOnTop reads, and
     * the balance and select-count columns that setUseByProdCode and updateProQty adjust.
     */
    private String getAllColumnProSelect() {

        return "s_so_item_barcode TEXT , s_so_item_head_internal_number TEXT , " +
                "s_so_item_code TEXT , s_so_item_name TEXT , " +
                "s_so_item_currency TEXT , s_so_item_xsact_type TEXT , " +
                "s_so_item_seq INTEGER DEFAULT 0,s_so_item_qty TEXT DEFAULT '',s_so_item_amt TEXT DEFAULT '',s_so_item_price TEXT DEFAULT '',s_unitm_code TEXT DEFAULT '',s_unitm_name TEXT DEFAULT '',s_so_new_or_view TEXT , s_so_item_inv_ref TEXT , s_so_item_inv_gid TEXT , s_gprod_type TEXT DEFAULT '1', " +
                "s_promotion_item_m_prod_sale_code TEXT , s_promotion_item_m_prod_sale_name TEXT , " +
                "s_promotion_item_prod_sale_code TEXT , s_promotion_item_prod_sale_name TEXT , " +
                "s_promotion_item_prod_sale_barcode TEXT , s_promotion_item_prod_sale_price TEXT , " +
                "s_promotion_item_prod_sale_qty TEXT , s_promotion_item_prod_sale_unit TEXT , " +
                "s_promotion_item_m_prod_free_code TEXT , s_promotion_item_m_prod_free_name TEXT , " +
                "s_promotion_item_priority TEXT , s_m_product_line_name TEXT , " +
                "s_m_product_line_code TEXT , s_promotion_item_head_gid TEXT , " +
                "s_promotion_item_prod_free_qty TEXT , s_promotion_item_prod_sale_is_on_top TEXT , " +
                "s_promotion_item_prod_sale_type TEXT , s_promotion_item_prod_sale_qty_1 TEXT , " +
                "s_promotion_item_prod_sale_qty_2 TEXT , s_promotion_item_prod_sale_qty_3 TEXT , " +
                "s_promotion_item_prod_sale_qty_4 TEXT , s_promotion_item_prod_sale_qty_5 TEXT , " +
                "s_promotion_item_prod_sale_value_1 TEXT , s_promotion_item_prod_sale_value_2 TEXT , " +
                "s_promotion_item_prod_sale_value_3 TEXT , s_promotion_item_prod_sale_value_4 TEXT , " +
                "s_promotion_item_prod_sale_value_5 TEXT , s_promotion_item_number TEXT , " +
                "s_promotion_item_my_balance TEXT , s_promotion_item_group_balance TEXT DEFAULT '',s_promotion_item_relation_num TEXT , " +
                "s_promotion_item_sum_discount TEXT , s_promotion_item_select_num TEXT , " +
                "s_promotion_item_prod_max_qty TEXT , s_promotion_item_sum_discount_number TEXT , " +
                "s_promotion_item_sum_discount_percent TEXT , s_promotion_item_head_code TEXT , " +
                "s_promotion_item_prod_qty_or_price TEXT , s_promotion_item_prod_sale_price_amt_1 TEXT , " +
                "s_promotion_item_prod_sale_price_amt_2 TEXT , s_promotion_item_prod_sale_price_amt_3 TEXT , " +
                "s_promotion_item_prod_sale_price_amt_4 TEXT , s_promotion_item_prod_sale_price_amt_5 TEXT , " +
                "s_promotion_item_prod_sale_price_dis_1 TEXT , s_promotion_item_prod_sale_price_dis_2 TEXT , " +
                "s_promotion_item_prod_sale_price_dis_3 TEXT , s_promotion_item_prod_sale_price_dis_4 TEXT , " +
                "s_promotion_item_prod_sale_price_dis_5 TEXT , s_promotion_item_balance_price TEXT , " +
                "s_promotion_item_use_price TEXT , s_promotion_item_price TEXT , " +
                "s_item_reserv_row TEXT , s_cuacc TEXT , " +
                "s_orgcode TEXT , s_company TEXT , " +
                "s_docdate TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

}
