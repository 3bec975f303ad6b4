/*
 * Keeps an in-progress point-of-sale document in a local SQLite store. The store has one header
 * table (pos_head), item lines (pos_item) and payment lines (pos_item_payment). Every read and
 * write is scoped to the organisation code from _Global. Rows carry my_pos_new_or_view: "" marks
 * the document being edited and "V" marks rows written for viewing, which resetView clears. Header
 * writes follow a single-row pattern: find the org's header rows, update when there is exactly
 * one, otherwise clear and insert. Item writes match by barcode, name or code, and by whether the
 * price is zero or positive. Each method opens its own database handle and closes it before
 * returning.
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
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * SQLiteOpenHelper subclass, so the tables are created lazily on the first getReadableDatabase or
 * getWritableDatabase call, not in the constructor.
 */
public class dbPOSTemp extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "crytalpos_temp";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file. Raising it
     * makes the next open run onUpgrade, which drops and recreates every table.
     */
    private static final int DATABASE_VERSION = 191;

    /**
     * Context handed to the constructor, kept on the instance; no method shown here reads it.
     */
    Context ctx;


    public dbPOSTemp(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    /**
     * Builds all three tables from scratch; it runs on first open and again from onUpgrade after
     * the drops. The column lists are the only schema definition, since no migration runs on
     * upgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {


        String pos_head = "pos_head";
        String app = "xsact";
        String organization = "point_of_sale0001";
        // The pos_head definition starts with the prefix returned by
        // _Global.GenCreateDbCommonString for this table name, app and organisation, and the
        // listed columns are appended to it. Later header queries also use s_orgcode, s_cuacc and
        // s_docdate, which are not in this list. Numeric money fields are declared TEXT, so the
        // code compares them with CAST(... AS REAL).
        db.execSQL(_Global.GenCreateDbCommonString(pos_head, app, organization) +
                "s_pos_head_inumber TEXT , " +
                "s_pos_head_member_barcode TEXT , " +
                "s_pos_head_gperson_code TEXT , " +
                "s_pos_head_gperson_name TEXT , " +
                "s_pos_head_gperson_taxid TEXT , " +
                "s_pos_head_gperson_branch TEXT , " +
                "s_pos_head_gperson_branch_name TEXT , " +
                "s_contact_id TEXT , " +
                "pos_head_tid TEXT , " +
                "s_pos_head_running INTEGER DEFAULT 0," +
                "s_pos_head_vat_rate TEXT DEFAULT '',"+
                "s_pos_head_vat_type TEXT , " +
                "s_pos_head_currency TEXT , " +
                "s_pos_head_vat_included TEXT , " +
                "s_pos_head_vat_amt TEXT DEFAULT '',"+
                "s_pos_head_total_earned_amt TEXT DEFAULT '',"+
                "s_pos_head_total_paid_amt TEXT DEFAULT '',"+
                "s_pos_head_disc_amt TEXT DEFAULT '',"+
                "s_pos_head_payment_type TEXT , " +
                "s_pos_head_id_card TEXT , " +
                "s_pos_head_otp_promptpay TEXT , " +
                "s_pos_head_payment_cash TEXT DEFAULT '',"+
                "s_pos_head_payment_credit TEXT DEFAULT '',"+
                "s_pos_head_payment_promptpay TEXT DEFAULT '',"+
                "s_pos_head_credit_card TEXT , " +
                "s_pos_head_change_amt TEXT DEFAULT '',"+
                "pos_head_get_running INTEGER DEFAULT 0," +
                "my_pos_new_or_view TEXT , " +
                "s_pos_head_deposit_doc TEXT , " +
                "s_pos_head_deposit_total_paid_amt TEXT , " +
                "s_pos_head_deposit_balance TEXT , " +
                "s_pos_head_deposit_vat_rate TEXT , " +
                "s_pos_head_customer_image TEXT , " +
                "s_pos_head_transfer_image TEXT , " +
                "s_pos_head_deposit_gid TEXT , " +
                "s_pos_head_gperson_qrcode TEXT , " +
                "pos_head_main_image_data TEXT , " +
                "pos_head_customer_image_data TEXT , " +
                "pos_head_transfer_image_data TEXT , " +
                "s_wht_rate TEXT , " +
                "s_wht_amt TEXT , " +
                "s_wht_tax_id TEXT , " +
                "s_wht_doc TEXT , " +
                "s_wht_total_earned_amt TEXT , " +
                "s_wht_before_discount TEXT , " +
                "s_wht_dc_percent TEXT , " +
                "s_wht_dc_number TEXT , " +
                "inv_print_status TEXT , " +
                "s_pos_head_so_ref_num TEXT , " +
                "s_pos_head_so_ref_gid TEXT , " +
                "s_member_contact_id TEXT , " +
                "s_member_name TEXT , " +
                "s_pos_head_qs_ref_num TEXT , " +
                "s_pos_head_qs_ref_gid TEXT , " +
                "s_contact_branch TEXT , " +
                "s_contact_remark TEXT , " +
                "s_member_card TEXT , " +
                "s_more_desc1 TEXT , " +
                "s_member_discount_code TEXT , " +
                "s_pos_head_discount_number TEXT DEFAULT '',"+
                "s_pos_head_discount_percent TEXT DEFAULT '',"+
                "printer_slip TEXT , " +
                "s_pos_head_product_playment_ref_num TEXT , " +
                "s_pos_head_product_playment_ref_gid TEXT , " +
                "s_pos_head_gperson_email TEXT , " +
                "s_pos_head_gperson_tel TEXT , " +
                "s_deat_send_by_email TEXT , " +
                "s_deat_send_by_app TEXT , " +
                "s_cancel_remark TEXT , " +
                "s_pos_head_off_shift_discount TEXT , " +
                "s_pos_head_off_shift_cash TEXT , " +
                "s_pos_head_off_shift_credit TEXT , " +
                "s_pos_head_off_shift_transfer TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )");

        // pos_item links to a header by s_pos_item_head_internal_number and carries its own
        // org/user/company columns for filtering. s_gprod_type defaults to '1' when an insert does
        // not supply it, which happens when AddPosItem gets an empty type string.
        db.execSQL("CREATE TABLE pos_item(" +
                "s_pos_item_barcode TEXT , " +
                "s_pos_item_head_internal_number TEXT , " +
                "s_pos_item_code TEXT , " +
                "s_pos_item_name TEXT , " +
                "s_pos_item_currency TEXT , " +
                "s_pos_item_xsact_type TEXT , " +
                "s_pos_item_seq INTEGER DEFAULT 0,"+
                "s_pos_item_qty TEXT DEFAULT '',"+
                "s_pos_item_amt TEXT DEFAULT '',"+
                "s_pos_item_price TEXT DEFAULT '',"+
                "s_gprod_type TEXT DEFAULT '1', "+
                "s_unitm_code TEXT DEFAULT '',"+
                "s_unitm_name TEXT DEFAULT '',"+
                "my_pos_new_or_view TEXT , " +
                "s_more_desc1 TEXT , " +
                "s_promotion_item_sum_discount_number TEXT , " +
                "s_promotion_item_sum_discount_percent TEXT , " +
                "s_promotion_item_head_code TEXT , " +
                "s_promotion_item_m_prod_sale_code TEXT , " +
                "s_promotion_item_m_prod_free_code TEXT , " +
                "s_promotion_item_sum_step TEXT , " +
                "s_head_gid TEXT , " +
                "s_cuacc TEXT , " +
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_docdate TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )");

        // Payment lines carry the same my_pos_new_or_view, org and document-number columns as
        // items, so the reset methods can clear them by the same selections.
        db.execSQL("CREATE TABLE pos_item_payment(" +
                "s_pos_item_head_internal_number TEXT , " +
                "my_pos_new_or_view TEXT , " +
                "s_pos_payment_amt TEXT , " +
                "s_pos_payment_card_number TEXT , " +
                "s_pos_payment_type TEXT , " +
                "s_pos_payment_card TEXT , " +
                "s_pos_payment_acc_ref TEXT , " +
                "s_pos_payment_acc_no TEXT , " +
                "s_head_gid TEXT , " +
                "s_cuacc TEXT , " +
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_docdate TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )");


    }

    /**
     * Data is discarded rather than migrated. Any version bump loses every working document, item
     * and payment line, and onCreate then rebuilds the empty tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS pos_item");
        db.execSQL("DROP TABLE IF EXISTS pos_head");
        db.execSQL("DROP TABLE IF EXISTS pos_item_payment");
        // Create tables again
        onCreate(db);
    }
    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {

        List<String> column = GetColumns(db, "pos_head");
        String columns = join(column, ",");
        if (oldVersion <= 115) {
            alterColumn(db, "pos_head", "s_main_image", " TEXT ", columns);
            alterColumn(db, "pos_head", "s_file_attachments", " TEXT ", columns);
        }
    }
    /**
     * Adds the column only when fieldName does not occur in the comma-joined column list. The test
     * is a substring search over the whole string, not a match against each name. The ALTER
     * statement is built by plain concatenation of tbl, fieldName and dataType, so dataType must
     * carry its own leading space.
     */
    private void alterColumn(SQLiteDatabase db, String tbl, String fieldName, String dataType, String columns) {
        boolean found = columns.indexOf(fieldName) != -1;
        if (!found) {
            db.execSQL("ALTER TABLE " + tbl + " ADD COLUMN " + fieldName + dataType);
        }
    }

    /**
     * Reads column names from the cursor metadata of a one-row query, so this works even on an
     * empty table. It returns null when the query throws, for example for an unknown table,
     * because the exception is only printed.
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
     * Joins the items with delim between them, never before the first item. For example
     * ["a","b","c"] with "," gives "a,b,c", and an empty list gives "". A null list throws.
     */
    public static String join(List<String> list, String delim) {

        StringBuilder buf = new StringBuilder();
        int num = list.size();
        for (int i = 0; i < num; i++) {
            if (i != 0)
                buf.append(delim);
            buf.append(list.get(i));
        }
        return buf.toString();
    }

    /**
     * Returns the current org's header rows being edited (view flag ""), with the cursor already
     * moved to the first row. Callers must check getCount, because on an empty result the
     * first-row move fails and reads would throw.
     */
    public Cursor getPosPayment() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =? AND my_pos_new_or_view =?";
        String[] selectionArgs = new String[]{_Global.getOrgCode(), ""};
        Cursor c;
        c = db.query("pos_head", null, selection, selectionArgs, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Same query as getPosPayment, but returns the header rows flagged "V".
     */
    public Cursor getPosPaymentView() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =? AND my_pos_new_or_view =?";
        String[] selectionArgs = new String[]{_Global.getOrgCode(), "V"};
        Cursor c;
        c = db.query("pos_head", null, selection, selectionArgs, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Returns the org's edit-mode header and makes sure one exists with a customer code. When no
     * row matches, it inserts a default header: the all-zero code in contact id, gperson code and
     * member barcode, a fixed name literal, the current org and the user email. It then re-queries
     * so the returned cursor sees the new row.
     */
    public Cursor getPosHead() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =? AND my_pos_new_or_view =?";
        String[] selectionArgs = new String[]{_Global.getOrgCode(), ""};
        Cursor c;
        c = db.query("pos_head", null, selection, selectionArgs, null, null, null, null);
        c.moveToFirst();
        // The insert result is not checked; if it fails, the re-query returns an empty cursor.
        if (c.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("s_contact_id", "0000000000000");
            values.put("s_pos_head_gperson_code", "0000000000000");
            values.put("s_pos_head_member_barcode", "0000000000000");
            values.put("my_pos_new_or_view", "");
            values.put("s_pos_head_gperson_name", "ไม่ระบุ");
            values.put("s_orgcode", _Global.getOrgCode());
            values.put("s_cuacc", _Global.getUserEmail());
            Long rowId = db.insert("pos_head", null, values);
            c.close();
            c = db.query("pos_head", null, selection, selectionArgs, null, null, null, null);
            c.moveToFirst();
        } else {
            // Only the first matching row is inspected; with several edit rows, the others do not
            // affect the decision.
            String code = c.getString(c.getColumnIndex("s_pos_head_gperson_code"));
            if(code == null) code = "";

            // A header that exists but lacks a customer code is replaced rather than patched. All
            // edit rows for the org are deleted, then the default header is inserted again. This
            // default does not set s_contact_id, unlike the first-insert branch.
            if (code.isEmpty()) {
                String sel2 = "my_pos_new_or_view=\"\" AND s_orgcode = \"" +  _Global.getOrgCode() + "\"";
                db.delete("pos_head", sel2, null);
                ContentValues values = new ContentValues();
                values.put("s_pos_head_gperson_code", "0000000000000");
                values.put("s_pos_head_member_barcode", "0000000000000");
                values.put("my_pos_new_or_view", "");
                values.put("s_pos_head_gperson_name", "ไม่ระบุ");
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_cuacc", _Global.getUserEmail());
                Long rowId = db.insert("pos_head", null, values);
                c.close();
                c = db.query("pos_head", null, selection, selectionArgs, null, null, null, null);
                c.moveToFirst();


            }
        }
        db.close();
        return c;
    }

    /**
     * Edit-mode item lines for the current org, ordered by _id, which is insertion order. This is
     * the order in which lines were first added.
     */
    public Cursor getPOSItems() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =? AND my_pos_new_or_view =?";
        String[] selectionArgs = new String[]{_Global.getOrgCode(), ""};
        Cursor c;
        c = db.query("pos_item", null, selection, selectionArgs, null, null, "_id", null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Same as getPOSItems for rows flagged "V".
     */
    public Cursor getPOSItemsView() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =? AND my_pos_new_or_view =?";
        String[] selectionArgs = new String[]{_Global.getOrgCode(), "V"};
        Cursor c;
        c = db.query("pos_item", null, selection, selectionArgs, null, null, "_id", null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Matches on barcode within the org and ignores the view flag and the price. Both zero-price
     * and priced lines for that barcode come back, in no stated order.
     */
    public Cursor getPOSItemsQty(String barcode) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =? AND s_pos_item_barcode =?";


        String[] selectionArgs = new String[]{_Global.getOrgCode(), barcode};
        Cursor c;
        c = db.query("pos_item", null, selection, selectionArgs, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * type selects the match column: 1 is barcode, 2 is item name, 3 is item code. Any other value
     * keeps the barcode default. The barcode parameter is the value compared against whichever
     * column is chosen.
     */
    public Cursor getPOSItemsQty(String barcode, int type) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =? ";
        String field = "s_pos_item_barcode";
        switch (type) {
            case 1:
                field = "s_pos_item_barcode";
                break;
            case 2:
                field = "s_pos_item_name";
                break;
            case 3:
                field = "s_pos_item_code";
        }
        selection += "AND " + field + " =? ";
        // Only lines whose price casts to a positive number are returned. A zero-priced line with
        // the same key, as AddPosItem creates when no price is given, is left out.
        selection += "AND CAST(s_pos_item_price as REAL) > 0 " ;

        String[] selectionArgs = new String[]{_Global.getOrgCode(), barcode};
        Cursor c;
        c = db.query("pos_item", null, selection, selectionArgs, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Decrements the quantity of the priced line for a barcode by one. The current value is read
     * from the first match in _id order, and qty - 1 is then written to that line alone. For
     * example, a stored "3" becomes 2.0, which the TEXT column keeps as "2.0". Nothing stops the
     * value going below zero, so 0 becomes -1.0.
     */
    public void updateQty(String barcode) {
        // Create SQLiteQueryBuilder object
        SQLiteDatabase db = this.getWritableDatabase();
        double qty;
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_pos_item_qty", "s_pos_item_qty");
        projectionMap.put("s_pos_item_barcode", "s_pos_item_barcode");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("pos_item");
        builder.setProjectionMap(projectionMap);
        // The where clause is given through appendWhere with ? placeholders. The selectionArgs
        // passed to query fill them in order: barcode, then org code.
        builder.appendWhere("s_pos_item_barcode = ? " +
                "AND CAST(s_pos_item_price as REAL) >0 " +
                " AND s_orgcode = ?");
        Cursor c = builder.query(
                db,            // The database to query
                null,    // The array of columns to return (pass null to get all)
                null,  // The columns for the WHERE clause
                new String[]{barcode, _Global.getOrgCode()},// The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                "_id" ,                 // The sort order
                null                    // no limit
        );
        // With no matching priced line, nothing is written and the call has no effect.
        if (c.getCount() > 0) {
            c.moveToFirst();
            qty = c.getDouble(c.getColumnIndex("s_pos_item_qty"));
            ContentValues values = new ContentValues();
            values.put("s_pos_item_qty", qty - 1);
            db.update("pos_item",
                    values,
                    "_id =? ",
                    new String[]{c.getString(c.getColumnIndex("_id"))});
        }
        c.close();
        db.close();
    }

    /**
     * Same decrement as updateQty(String), but the match column is chosen by type: 1 barcode, 2
     * name, 3 code, any other value barcode. field is the value compared against that column.
     */
    public void updateQty(String field, int type) {
        // Create SQLiteQueryBuilder object
        SQLiteDatabase db = this.getWritableDatabase();
        double qty;
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_pos_item_qty", "s_pos_item_qty");
        String barcode = "s_pos_item_barcode";
        projectionMap.put("s_pos_item_barcode", "s_pos_item_barcode");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");
        // The column name is put straight into the builder's where clause. It is only ever one of
        // the three fixed column names chosen here.
        switch (type) {
            case 1:
                barcode = "s_pos_item_barcode";
                break;
            case 2:
                barcode = "s_pos_item_name";
                break;
            case 3:
                barcode = "s_pos_item_code";
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("pos_item");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere(barcode + " = ? " +
                "AND CAST(s_pos_item_price as REAL) >0 " +
                " AND s_orgcode = ?");
        Cursor c = builder.query(
                db,            // The database to query
                null,    // The array of columns to return (pass null to get all)
                null,  // The columns for the WHERE clause
                new String[]{field, _Global.getOrgCode()},// The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                "_id" ,                 // The sort order
                null                    // no limit
        );
        // Reads the first matching priced row's quantity and writes quantity minus one to that row.
        if (c.getCount() > 0) {
            c.moveToFirst();
            qty = c.getDouble(c.getColumnIndex("s_pos_item_qty"));
            ContentValues values = new ContentValues();
            values.put("s_pos_item_qty", qty - 1);
            db.update("pos_item",
                    values,
                    "_id =? ",
                    new String[]{c.getString(c.getColumnIndex("_id"))});
        }
        c.close();
        db.close();
    }

    /**
     * Sets price and unit code/name on the org's lines for this barcode. Only lines whose price is
     * already positive are changed, so a zero-priced line for the same barcode keeps its price and
     * unit.
     */
    public void updatePrice(String barcode, double price, String unitCode, String unitName) {
        // Create SQLiteQueryBuilder object
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_pos_item_price", "s_pos_item_price");
        projectionMap.put("s_pos_item_barcode", "s_pos_item_barcode");
        projectionMap.put("s_unitm_code", "s_unitm_code");
        projectionMap.put("s_unitm_name", "s_unitm_name");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("pos_item");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere("s_pos_item_barcode = ? " +
                " AND s_orgcode = ?");
        Cursor c = builder.query(
                db,            // The database to query
                null,    // The array of columns to return (pass null to get all)
                null,  // The columns for the WHERE clause
                new String[]{barcode, _Global.getOrgCode()},// The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                "_id" ,                 // The sort order
                null                    // no limit
        );
        c.moveToFirst();
        ContentValues values = new ContentValues();
        values.put("s_pos_item_price", price);
        values.put("s_unitm_code", unitCode);
        values.put("s_unitm_name", unitName);
        // This update alone decides which rows change; with no priced line for the barcode it
        // changes nothing and reports nothing.
        db.update("pos_item",
                values,
                "s_pos_item_barcode =? AND s_orgcode =?  AND CAST(s_pos_item_price as REAL) >0 ",
                new String[]{barcode, _Global.getOrgCode()});
        c.close();
        db.close();
    }

    /**
     * Sets only the price on positive-priced lines for the barcode. Passing 0 makes the line
     * zero-priced, so price-filtered lookups and deletes no longer find it.
     */
    public void updatePrice(String barcode, double price) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_pos_item_price", price);
        db.update("pos_item",
                values,
                "s_pos_item_barcode =? AND s_orgcode =? AND CAST(s_pos_item_price as REAL) >0 ",
                new String[]{barcode, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Price update keyed by a column chosen from type: 1 barcode, 2 name, 3 code, default barcode.
     * As in the other price updates, only rows with a positive price are touched.
     */
    public void updatePrice(String field, double price, int type) {
        SQLiteDatabase db = this.getWritableDatabase();
        String barcode = "s_pos_item_barcode";
        switch (type) {
            case 1:
                barcode = "s_pos_item_barcode";
                break;
            case 2:
                barcode = "s_pos_item_name";
                break;
            case 3:
                barcode = "s_pos_item_code";
        }

        ContentValues values = new ContentValues();
        values.put("s_pos_item_price", price);
        db.update("pos_item",
                values,
                barcode + " =? AND s_orgcode =? AND CAST(s_pos_item_price as REAL) >0 ",
                new String[]{field, _Global.getOrgCode()});

        db.close();
    }

    /**
     * Despite the name's likeness to getPosHead, this returns the org's "V" header rows ordered by
     * _id. It inserts nothing when there are none.
     */
    public Cursor getPOSHead() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =? AND my_pos_new_or_view =?";
        String[] selectionArgs = new String[]{_Global.getOrgCode(), "V"};
        Cursor c;
        c = db.query("pos_head", null, selection, selectionArgs, null, null, "_id", null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Writes payment type, card, id number and OTP to the org's single header, creating it if
     * needed. The values also reset the view flag to "", so a header found here becomes an
     * edit-mode row.
     */
    public void updatePosPayment(String paymentType, String cCard, String idNo, String otp) {
        // Create SQLiteQueryBuilder object
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_pos_head_payment_type", "s_pos_head_payment_type");
        projectionMap.put("s_pos_head_credit_card", "s_pos_head_credit_card");
        projectionMap.put("s_pos_head_id_card", "s_pos_head_id_card");
        projectionMap.put("my_pos_new_or_view", "my_pos_new_or_view");
        projectionMap.put("s_pos_head_otp_promptpay", "s_pos_head_otp_promptpay");
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_orgcode", "s_orgcode");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("pos_head");
        builder.setProjectionMap(projectionMap);
        // The header lookup matches the org only, not the view flag. A "V" header for the same org
        // therefore counts toward the row total.
        builder.appendWhere(
                "s_orgcode = \"" + _Global.getOrgCode() + "\"");
        Cursor c = builder.query(
                db,            // The database to query
                null,    // The array of columns to return (pass null to get all)
                null,  // The columns for the WHERE clause
                null,// The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                "_id",           // The sort order
                null                    // no limit
        );

        ContentValues values = new ContentValues();
        values.put("s_pos_head_payment_type", paymentType);
        values.put("s_pos_head_credit_card", cCard);
        values.put("s_pos_head_id_card", idNo);
        values.put("s_pos_head_otp_promptpay", otp);
        values.put("my_pos_new_or_view", "");
        values.put("s_orgcode", _Global.getOrgCode());
        int rows = c.getCount();
        // Exactly one header is updated in place by its _id. With zero headers, a new one is
        // inserted holding only the payment fields, the view flag and the org code.
        if (rows == 1) {
            c.moveToFirst();
            String _id = c.getString(c.getColumnIndex("_id"));
            db.update("pos_head",
                    values,
                    "_id=?",
                    new String[]{_id});
        } else {
            // With more than one header, for example one "" row and one "V" row, every header for
            // the org is deleted. A fresh one is then inserted with only the payment fields and org,
            // dropping customer data from the removed rows.
            if (rows > 1) {
                String selV = "s_orgcode = \"" + _Global.getOrgCode() + "\"";
                db.delete("pos_head", selV, null);
            }
            db.insert("pos_head", null, values);
        }

        db.close();
        c.close();
    }

    /**
     * Stores the chosen customer on the org's header, using strCodeTax as both member barcode and
     * gperson code, and stamps s_docdate with today from _Global.CurrentDbDate. The pos_running
     * and bundle parameters are not read here.
     */
    public void updatePosHead(String strInumber, String pos_running, String strCodeTax,
                              String strPersonName, String taxId, String strBranchNo,
                              String strBranchName, Bundle bundle) {
        ContentValues values;
        SQLiteDatabase db = this.getWritableDatabase();
        String strDateT = _Global.CurrentDbDate(0, 0, 0);// get for doc_date
        values = new ContentValues();
        // The document number is written only when given, so a null strInumber leaves any existing
        // value on update.
        if (strInumber != null)
            values.put("s_pos_item_head_internal_number", strInumber);

        values.put("s_pos_head_member_barcode", strCodeTax);
        values.put("s_pos_head_gperson_code", strCodeTax);
        values.put("s_pos_head_gperson_name", strPersonName);
        values.put("s_pos_head_gperson_taxid", taxId);
        values.put("s_pos_head_gperson_branch", strBranchNo);
        values.put("s_pos_head_gperson_branch_name", strBranchName);

        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_pos_head_gperson_branch_name", strBranchName);
        values.put("my_pos_new_or_view", "");
        values.put("s_docdate", strDateT);

        // Same single-header rule as updatePosPayment: with one row it updates by _id, with none
        // it inserts, and with several it deletes all for the org and inserts.
        Cursor c = db.rawQuery("SELECT * FROM pos_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        int rows = c.getCount();
        if (rows == 1) {
            c.moveToFirst();
            String _id = c.getString(c.getColumnIndex("_id"));
            db.update("pos_head",
                    values,
                    "_id=?",
                    new String[]{_id});
        } else {
            if (rows > 1) {
                String selV = "s_orgcode = \"" + _Global.getOrgCode() + "\"";
                db.delete("pos_head", selV, null);
            }
            db.insert("pos_head", null, values);
        }

        db.close();
        c.close();
    }
    /**
     * Same as the eight-argument overload, but it also stores contact_id in s_contact_id.
     */
    public void updatePosHead(String strInumber, String pos_running, String strCodeTax,
                              String strPersonName, String taxId, String strBranchNo,
                              String strBranchName, Bundle bundle, String contact_id) {
        ContentValues values;
        SQLiteDatabase db = this.getWritableDatabase();
        String strDateT = _Global.CurrentDbDate(0, 0, 0);// get for doc_date
        values = new ContentValues();
        if (strInumber != null)
            values.put("s_pos_item_head_internal_number", strInumber);
        values.put("s_contact_id", contact_id);
        values.put("s_pos_head_member_barcode", strCodeTax);
        values.put("s_pos_head_gperson_code", strCodeTax);
        values.put("s_pos_head_gperson_name", strPersonName);
        values.put("s_pos_head_gperson_taxid", taxId);
        values.put("s_pos_head_gperson_branch", strBranchNo);
        values.put("s_pos_head_gperson_branch_name", strBranchName);

        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_pos_head_gperson_branch_name", strBranchName);
        values.put("my_pos_new_or_view", "");
        values.put("s_docdate", strDateT);

        Cursor c = db.rawQuery("SELECT * FROM pos_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        int rows = c.getCount();
        if (rows == 1) {
            c.moveToFirst();
            String _id = c.getString(c.getColumnIndex("_id"));
            db.update("pos_head",
                    values,
                    "_id=?",
                    new String[]{_id});
        } else {
            if (rows > 1) {
                String selV = "s_orgcode = \"" + _Global.getOrgCode() + "\"";
                db.delete("pos_head", selV, null);
            }
            db.insert("pos_head", null, values);
        }

        db.close();
        c.close();
    }
    /**
     * Extends the contact_id overload with the QR code. It also copies the branch number into
     * s_contact_branch as well as s_pos_head_gperson_branch.
     */
    public void updatePosHead(String strInumber, String pos_running, String strCodeTax,
                              String strPersonName, String taxId, String strBranchNo,
                              String strBranchName, Bundle bundle, String contact_id, String qr_code) {
        ContentValues values;
        SQLiteDatabase db = this.getWritableDatabase();
        String strDateT = _Global.CurrentDbDate(0, 0, 0);// get for doc_date
        values = new ContentValues();
        if (strInumber != null)
            values.put("s_pos_item_head_internal_number", strInumber);
        values.put("s_contact_id", contact_id);
        values.put("s_pos_head_member_barcode", strCodeTax);
        values.put("s_pos_head_gperson_code", strCodeTax);
        values.put("s_pos_head_gperson_name", strPersonName);
        values.put("s_pos_head_gperson_taxid", taxId);
        values.put("s_pos_head_gperson_branch", strBranchNo);
        values.put("s_contact_branch", strBranchNo);
        values.put("s_pos_head_gperson_branch_name", strBranchName);

        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_pos_head_gperson_branch_name", strBranchName);
        values.put("s_pos_head_gperson_qrcode", qr_code);
        values.put("my_pos_new_or_view", "");
        values.put("s_docdate", strDateT);

        Cursor c = db.rawQuery("SELECT * FROM pos_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        int rows = c.getCount();
        if (rows == 1) {
            c.moveToFirst();
            String _id = c.getString(c.getColumnIndex("_id"));
            db.update("pos_head",
                    values,
                    "_id=?",
                    new String[]{_id});
        } else {
            if (rows > 1) {
                String selV = "s_orgcode = \"" + _Global.getOrgCode() + "\"";
                db.delete("pos_head", selV, null);
            }
            db.insert("pos_head", null, values);
        }

        db.close();
        c.close();
    }

    /**
     * Upserts caller-built header values with the single-header rule. It adds user, org and view
     * flag "" into the caller's own ContentValues, so the same object carries those keys
     * afterwards.
     */
    public void updatePosImage(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("my_pos_new_or_view", "");

        Cursor c = db.rawQuery("SELECT * FROM pos_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        int rows = c.getCount();
        if (rows == 1) {
            c.moveToFirst();
            String _id = c.getString(c.getColumnIndex("_id"));
            db.update("pos_head",
                    values,
                    "_id=?",
                    new String[]{_id});
        } else {
            if (rows > 1) {
                String selV = "s_orgcode = \"" + _Global.getOrgCode() + "\"";
                db.delete("pos_head", selV, null);
            }
            db.insert("pos_head", null, values);
        }

        db.close();
        c.close();
    }

    /**
     * Adds or changes an edit-mode item line keyed by barcode within the org, with no price
     * condition, so zero-priced and priced lines are matched alike. iAdd == 1 adds dQty to the
     * stored quantity; any other value replaces it. The bundle parameter is not read.
     */
    public void AddPosItem(String barcode, String desc, int iAdd, Double dQty, Double dPrice,
                           String strUnitCode, String strUnitName, Bundle bundle) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_pos_item_barcode", "s_pos_item_barcode");
        projectionMap.put("s_pos_item_name", "s_pos_item_name");
        projectionMap.put("s_pos_item_qty", "s_pos_item_qty");
        projectionMap.put("s_pos_item_price", "s_pos_item_price");
        projectionMap.put("s_unitm_code", "s_unitm_code");
        projectionMap.put("s_unitm_name", "s_unitm_name");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_company", "s_company");
        projectionMap.put("my_pos_new_or_view", "my_pos_new_or_view");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("pos_item");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere("s_pos_item_barcode = ? " +
                " AND s_orgcode = ?");
        Cursor c = builder.query(
                db,            // The database to query
                null,    // The array of columns to return (pass null to get all)
                null,  // The columns for the WHERE clause
                new String[]{barcode, _Global.getOrgCode()},// The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                "_id"           // The sort order
        );
        ContentValues values = new ContentValues();
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_unitm_code", strUnitCode);
        values.put("s_unitm_name", strUnitName);
        values.put("my_pos_new_or_view", "");

        // A null dQty counts as 0. For example, adding null leaves the quantity as it was, and
        // replacing with null sets it to 0.0.
        double qty = 0;
        double strItemPrice = 0;
        Double qtyD = 0.0;
        if (dQty != null) {
            qty = dQty.doubleValue();
            qtyD = dQty;
        }
        int rowupdateditems;
        long rowsadded = 0;
        // Only an exact count decides the branch. With two or more lines for the barcode, neither
        // update nor insert runs and the call changes nothing.
        int rows = c.getCount();
        if (rows == 1) {
            // in case barcode is already added
            c.moveToFirst();
            String _id = Integer.toString(c.getInt(
                    c.getColumnIndex("_id")));// get id from record
            double strQty = c.getDouble(c.getColumnIndex("s_pos_item_qty"));//get current qty db
            // Example: stored "2", dQty 3 and iAdd 1 give 5.0. With iAdd 0 the result is 3.0.
            if (iAdd == 1) {
                // add to the current qty
                values.put("s_pos_item_qty", strQty + qty);
            } else {
                // replace the current qty
                values.put("s_pos_item_qty", qtyD);
            }
            // On update, a null price leaves the stored price alone; on insert, a null price
            // stores 0.
            if (dPrice != null) {
                values.put("s_pos_item_price", dPrice);
            }
            values.put("s_pos_item_name", desc);
            rowupdateditems = db.update(
                    "pos_item",
                    values,
                    "_id=?",
                    new String[]{_id});

            if (rowupdateditems < 1) {
                _Global.setStrToastMsg2(
                        "Error on save pos item in temp");
            }

        } else if (rows == 0) {
            // if barcode is not found
            values.put("s_pos_item_barcode", barcode);
            values.put("s_pos_item_name", desc);
            values.put("s_pos_item_qty", qtyD);
            if (dPrice != null) {
                values.put("s_pos_item_price", dPrice);
            } else {
                values.put("s_pos_item_price", strItemPrice);
            }
            // insert returns -1 on failure, which is below 1 and sets the toast message kept by
            // _Global.
            rowsadded = db.insert("pos_item", null, values);
            if ((int) rowsadded < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        c.close();
    }

    /**
     * Like the first AddPosItem, but it keys by barcode or by item code, and it keeps zero-priced
     * lines apart from priced ones. This lets the same product appear once at zero price and once
     * at a positive price. barcode and type must not be null, because isEmpty is called on them.
     */
    public void AddPosItem(String barcode, String desc, int iAdd, Double dQty, Double dPrice,
                           String strUnitCode, String strUnitName, Bundle bundle, String code,String type, String remark) {
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_pos_item_barcode", "s_pos_item_barcode");
        projectionMap.put("s_pos_item_name", "s_pos_item_name");
        projectionMap.put("s_pos_item_qty", "s_pos_item_qty");
        projectionMap.put("s_pos_item_price", "s_pos_item_price");
        projectionMap.put("s_unitm_code", "s_unitm_code");
        projectionMap.put("s_unitm_name", "s_unitm_name");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_company", "s_company");
        projectionMap.put("my_pos_new_or_view", "my_pos_new_or_view");
        String field = "";
        String key;
        // validate barcode is empty or not
        if(barcode.isEmpty()){
            // An empty barcode switches the key to the item code. Example: barcode "" and code
            // "A1" look up s_pos_item_code = 'A1'.
            field = "s_pos_item_code";
            key = code;
        }else{
            field = "s_pos_item_barcode";
            key = barcode;
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("pos_item");
        builder.setProjectionMap(projectionMap);
        // check price
        if(dPrice == null || dPrice == 0){
            // A null or zero dPrice looks only at zero-priced lines; any other price looks only at
            // positive ones. The null test comes first, so a null price is never unboxed. With 0.0
            // and an existing priced line of the same code, a new zero-priced line is inserted.
            builder.appendWhere(field +" = ? " +
                    "AND CAST(s_pos_item_price as REAL) = 0 " +
                    " AND s_orgcode = ?");
        }else{
            builder.appendWhere(field +" = ? " +
                    "AND CAST(s_pos_item_price as REAL) > 0 " +
                    " AND s_orgcode = ?");
        }

        Cursor c = builder.query(
                db,            // The database to query
                null,    // The array of columns to return (pass null to get all)
                null,  // The columns for the WHERE clause
                new String[]{key, _Global.getOrgCode()},// The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                "_id"           // The sort order
        );
        ContentValues values = new ContentValues();
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_unitm_code", strUnitCode);
        values.put("s_unitm_name", strUnitName);
        values.put("my_pos_new_or_view", "");
        // The remark is written on both update and insert; a null remark clears s_more_desc1 on an
        // existing line.
        values.put("s_more_desc1", remark);

        double dbQty = 0;
        Double qtyD = 0.0;
        if (dQty != null) {
            dbQty = dQty.doubleValue();
            qtyD = dQty;
        }
        int rowupdateditems;
        long rowsadded = 0;
        int rows = c.getCount();
        // As in the first overload, two or more matching lines cause neither an update nor an
        // insert.
        if (rows == 1) {
            c.moveToFirst();
            String _id = Integer.toString(c.getInt(
                    c.getColumnIndex("_id")));// get id from record
            double strQty = c.getDouble(c.getColumnIndex("s_pos_item_qty"));//get current qty db
            if (iAdd == 1) {
                // add to the current qty
                values.put("s_pos_item_qty", strQty + dbQty);
            } else {
                // replace the current qty
                values.put("s_pos_item_qty", qtyD);
            }
            if (dPrice != null) {
                values.put("s_pos_item_price", dPrice);
            }
            values.put("s_pos_item_name", desc);
            rowupdateditems = db.update(
                    "pos_item",
                    values,
                    "_id=?",
                    new String[]{_id});
            if (rowupdateditems < 1) {
                _Global.setStrToastMsg2(
                        "Error on save pos item in temp");
            }

        } else if (rows == 0) {
            // if barcode is not found
            values.put("s_pos_item_barcode", barcode);
            values.put("s_pos_item_name", desc);
            values.put("s_pos_item_qty", qtyD);
            values.put("s_pos_item_code", code);
            // An empty type leaves s_gprod_type out, so the column default '1' applies.
            if(!type.isEmpty()) {
                values.put("s_gprod_type", type);
            }
            if (dPrice != null) {
                values.put("s_pos_item_price", dPrice);
            } else {
                // On insert, a null price is stored as 0.0, making this a zero-priced line that
                // the "= 0" lookup will find next time.
                values.put("s_pos_item_price", 0.0);
            }
            rowsadded = db.insert("pos_item", null, values);
            if ((int) rowsadded < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        c.close();
    }

    /**
     * Counts the org's edit-mode item lines by loading them all and taking getCount. Zero means
     * nothing has been added.
     */
    public int getPosItemRowCount() {

        String selectQuery = "SELECT * FROM pos_item " +
                "WHERE my_pos_new_or_view = \"\" " +
                "AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();
        return rowCount;
    }

    /**
     * Deletes the org's positive-priced lines whose chosen column equals the given value: 1
     * barcode, 2 name, 3 code, default barcode. Zero-priced lines with the same key stay. The view
     * flag is not tested, so "V" lines match too.
     */
    public void deleteItem(String barcode, int type) {
        String selection;
        String field;
        SQLiteDatabase db = this.getWritableDatabase();
        field = "s_pos_item_barcode";
        switch (type) {
            case 1:
                // barcode
                field = "s_pos_item_barcode";
                break;
            case 2:
                // product name
                field = "s_pos_item_name";
                break;
            case 3:
                // item code
                field = "s_pos_item_code";
        }

        selection = "s_orgcode =? AND " + field + " =?";
        String[] selectionArgs = new String[]{_Global.getOrgCode(), barcode};
        selection += " AND CAST(s_pos_item_price as REAL) >0 ";
        int rowsdeleted;

        rowsdeleted = db.delete("pos_item", selection, selectionArgs);
        db.close();
    }

    /**
     * Same as deleteItem(String, int), but price picks which kind of line is removed. Exactly 0
     * removes zero-priced lines, and anything else, including negative values, removes
     * positive-priced ones.
     */
    public void deleteItem(String barcode, int type, double price) {
        String selection;
        String field;
        SQLiteDatabase db = this.getWritableDatabase();
        field = "s_pos_item_barcode";
        switch (type) {
            case 1:
                // barcode
                field = "s_pos_item_barcode";
                break;
            case 2:
                // product name
                field = "s_pos_item_name";
                break;
            case 3:
                // item code
                field = "s_pos_item_code";
        }

        selection = "s_orgcode =? AND " + field + " =?";
        String[] selectionArgs = new String[]{_Global.getOrgCode(), barcode};
        if (price == 0){
            selection += " AND CAST(s_pos_item_price as REAL) =0 ";
        }else{
            selection += " AND CAST(s_pos_item_price as REAL) >0 ";
        }
        int rowsdeleted;

        rowsdeleted = db.delete("pos_item", selection, selectionArgs);
        db.close();
    }

    /**
     * The argument is matched against s_pos_item_barcode, not _id. All the org's lines with that
     * barcode are removed in every view state; deleteItemByID is the by-_id delete.
     */
    public void deleteItem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sel2 = "s_pos_item_barcode=? AND s_orgcode =?";
        int noOfDeletedRecord = db.delete("pos_item", sel2, new String[]{id, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Clears the org's edit-mode items, payment lines and header, so the next getPosHead inserts a
     * fresh default header.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();

        String sel1 = "my_pos_new_or_view=\"" + "" + "\" " +
                "AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        db.delete("pos_item", sel1, null);

        String sel2 = "my_pos_new_or_view=\"" + "" + "\" " +
                "AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        db.delete("pos_head", sel2, null);

        // Payment lines are deleted with the same edit-mode and org selection as the items.
        db.delete("pos_item_payment", sel1, null);
        db.close();
    }

    /**
     * Removes the org's edit-mode items whose document number is strDocNum, and its edit-mode
     * header whose s_pos_head_so_ref_num equals strDocNum.
     */
    public void resetTables(String strDocNum) {
        SQLiteDatabase db = this.getWritableDatabase();

        String sel1 = "s_orgcode =? AND my_pos_new_or_view =? " +
                "AND s_pos_item_head_internal_number =?";
        String[] selectionArgs = new String[]{_Global.getOrgCode(), "", strDocNum};
        db.delete("pos_item", sel1, selectionArgs);

        String sel2 = "s_orgcode =? AND " + "my_pos_new_or_view =? " +
                "AND s_pos_head_so_ref_num =?";
        // The selectionArgs array is reused, so its three values bind in the same order to org,
        // view flag and the ref-number column.
        db.delete("pos_head", sel2, selectionArgs);

        db.close();
    }

    /**
     * Clears the org's edit-mode payment and item lines but keeps the header, so customer and
     * payment details survive.
     */
    public void resetTablesItem() {
        SQLiteDatabase db = this.getWritableDatabase();

        String sel2 = "my_pos_new_or_view=\"" + "" + "\" " +
                "AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        db.delete("pos_item_payment", sel2, null);

        String sel3 = "my_pos_new_or_view=\"" + "" + "\" " +
                "AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        db.delete("pos_item", sel3, null);

        db.close();
    }

    /**
     * Deletes every "V" row from all three tables, without an org condition.
     */
    public void resetView() {
        SQLiteDatabase db = this.getWritableDatabase();
        String sel = "my_pos_new_or_view=\"" + "V" + "\"";
        db.delete("pos_item_payment", sel, null);
        String sel2 = "my_pos_new_or_view=\"" + "V" + "\"";
        db.delete("pos_item", sel2, null);
        String sel3 = "my_pos_new_or_view=\"" + "V" + "\"";
        db.delete("pos_head", sel3, null);
        db.close();
    }

    /**
     * Inserts the caller's values as one item line as given. The caller is responsible for the
     * view flag and org; the insert result is not checked.
     */
    public void getViewItemsPos(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();

        long rowsadded = 0;
        rowsadded = db.insert("pos_item", null, values);

        db.close();
    }

    /**
     * Inserts the caller's header values. When insert returns -1, every pos_head row is read in
     * _id order into a scratch ContentValues and a debug line is logged per row; nothing is
     * returned to the caller.
     */
    public void getViewHeadPos(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();

        long rows = db.insert("pos_head", null, values);
        if(rows==-1) {
            Cursor c = db.query(
                    "pos_head",            // The table to query
                    null,    // The array of columns to return (pass null to get all)
                    null,  // The columns for the WHERE clause
                    null,// The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    "_id"           // The sort order
            );

            ContentValues cv = new ContentValues();
            if (c.moveToFirst()) {
                do {
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    Log.d("posdebug", "errpr");
                } while (c.moveToNext());
            }
            c.close();
        }
        db.close();
    }
    /**
     * Edit-mode header rows for the org in _id order. Unlike getPosHead, it creates no default row
     * when none exist.
     */
    public Cursor getPOSHeadImage() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cc;
        String selection = "s_orgcode =? AND my_pos_new_or_view =?";
        String[] selectionArgs = new String[]{_Global.getOrgCode(), ""};
        cc = db.query("pos_head", null, selection,
                selectionArgs, null, null, "_id", null);
        cc.moveToFirst();
        db.close();
        return cc;
    }
    /**
     * Upserts a caller-built header with the single-header rule. Like updatePosImage, it writes
     * user, org and view flag "" into the caller's ContentValues before saving.
     */
    public void updatePosHead(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("my_pos_new_or_view", "");

        Cursor c = db.rawQuery("SELECT * FROM pos_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        int rows = c.getCount();
        if (rows == 1) {
            c.moveToFirst();
            String _id = c.getString(c.getColumnIndex("_id"));
            db.update("pos_head",
                    values,
                    "_id=?",
                    new String[]{_id});
        } else {
            if (rows > 1) {
                String selV = "s_orgcode = \"" + _Global.getOrgCode() + "\"";
                db.delete("pos_head", selV, null);
            }
            db.insert("pos_head", null, values);
        }

        db.close();
        c.close();
    }
    /**
     * Edit-mode payment lines for the org, in the order they were added.
     */
    public Cursor getPOSPayment2() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =? AND my_pos_new_or_view =?";
        String[] selectionArgs = new String[]{_Global.getOrgCode(), ""};
        Cursor c;
        c = db.query("pos_item_payment", null, selection, selectionArgs, null, null, "_id", null);
        c.moveToFirst();
        db.close();
        return c;
    }
    /**
     * "V" payment lines for the org, in the order they were added.
     */
    public Cursor getPOSPaymentView2() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =? AND my_pos_new_or_view =?";
        String[] selectionArgs = new String[]{_Global.getOrgCode(), "V"};
        Cursor c;
        c = db.query("pos_item_payment", null, selection, selectionArgs, null, null, "_id", null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Sets the document number into the caller's values and inserts one payment line. It returns
     * the new row id cast to int, or -1 when the insert fails.
     */
    int AddPaymentsInDb(String docNum, ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        values.put("s_pos_item_head_internal_number", docNum);
        long newRecId = db.insert("pos_item_payment", null, values);
        return (int) newRecId;
    }
    /**
     * Deletes all edit-mode rows of the current org from the named table; the gid argument takes
     * no part in the selection. The table must have s_orgcode and my_pos_new_or_view columns,
     * which pos_item and pos_item_payment do.
     */
    public void deleteItemByHeaderKey(String gid,String table){
        SQLiteDatabase db = this.getWritableDatabase();
        String selection = "s_orgcode =? AND my_pos_new_or_view =?";
        String[] selectionArgs = new String[]{_Global.getOrgCode(), ""};
        int rowsdeleted;
        rowsdeleted = db.delete(table, selection, selectionArgs);
        db.close();

    }

    /**
     * Item lines for the org with this item code, in any view state and at any price.
     */
    public Cursor getItemsByCode(String strCode) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =? AND s_pos_item_code =?";
        String[] selectionArgs = new String[]{_Global.getOrgCode(), strCode};
        Cursor c;
        c = db.query("pos_item", null, selection, selectionArgs, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }
    /**
     * Applies the caller's values to one item line by _id and returns the number of rows changed:
     * 0 when the id is unknown, 1 otherwise.
     */
    public int updatePromotion(String rowid, ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        int numberOfEntriesUpdated = db.update("pos_item", values, "_id=?",
                new String[]{rowid});
        db.close();
        return numberOfEntriesUpdated;
    }
    /**
     * Same header upsert as the QR-code overload, plus s_dest_cuacc, s_dest_orgcode and
     * s_dest_contact_id. s_cuacc and s_orgcode still come from _Global; the cuacc and orgcode
     * parameters are stored only in the dest columns.
     */
    public void updatePosHead(String strInumber, String pos_running, String strCodeTax,
                              String strPersonName, String taxId, String strBranchNo,
                              String strBranchName, Bundle bundle, String contact_id, String qr_code, String cuacc, String orgcode) {
        ContentValues values;
        SQLiteDatabase db = this.getWritableDatabase();
        String strDateT = _Global.CurrentDbDate(0, 0, 0);// get for doc_date
        values = new ContentValues();
        if (strInumber != null)
            values.put("s_pos_item_head_internal_number", strInumber);
        values.put("s_contact_id", contact_id);
        values.put("s_pos_head_member_barcode", strCodeTax);
        values.put("s_pos_head_gperson_code", strCodeTax);
        values.put("s_pos_head_gperson_name", strPersonName);
        values.put("s_pos_head_gperson_taxid", taxId);
        values.put("s_pos_head_gperson_branch", strBranchNo);
        values.put("s_contact_branch", strBranchNo);
        values.put("s_pos_head_gperson_branch_name", strBranchName);
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_pos_head_gperson_branch_name", strBranchName);
        values.put("s_pos_head_gperson_qrcode", qr_code);
        values.put("my_pos_new_or_view", "");
        values.put("s_docdate", strDateT);
        // These three columns are not in the pos_head list in onCreate.
        values.put("s_dest_cuacc", cuacc);
        values.put("s_dest_orgcode", orgcode);
        values.put("s_dest_contact_id", contact_id);

        Cursor c = db.rawQuery("SELECT * FROM pos_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        int rows = c.getCount();
        if (rows == 1) {
            c.moveToFirst();
            String _id = c.getString(c.getColumnIndex("_id"));
            db.update("pos_head",
                    values,
                    "_id=?",
                    new String[]{_id});
        } else {
            if (rows > 1) {
                String selV = "s_orgcode = \"" + _Global.getOrgCode() + "\"";
                db.delete("pos_head", selV, null);
            }
            db.insert("pos_head", null, values);
        }

        db.close();
        c.close();
    }
    /**
     * Removes one item line by its _id, in any org or view state.
     */
    public void deleteItemByID(String gid){
        SQLiteDatabase db = this.getWritableDatabase();

        int rowsdeleted;
        String selection = "_id =? ";
        String[] selectionArgs = new String[]{gid};
        rowsdeleted = db.delete("pos_item", selection, selectionArgs);
        db.close();

    }
    /**
     * Fetches an item line by _id; the cursor is empty when no row has that id.
     */
    public Cursor getItemsByRowID(String id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c;
        String selection = "_id=?";
        String[] selectionArgs = new String[]{id};
        c = db.query("pos_item", null, selection, selectionArgs, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }
    /**
     * Always inserts a new line with quantity "1", even when a line with the same barcode or code
     * exists. It returns the new _id cast to int, or -1 on failure.
     */
    public int AddPosItemOnly(String barcode, String desc,
                              Double dPrice,String strUnitCode, String strUnitName, String code,String type, String remark) {

        SQLiteDatabase db = this.getWritableDatabase();
        int rowsadded = 0;
        ContentValues values = new ContentValues();
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_unitm_code", strUnitCode);
        values.put("s_unitm_name", strUnitName);
        values.put("my_pos_new_or_view", "");
        values.put("s_more_desc1", remark);
        values.put("s_pos_item_price", dPrice);
        values.put("s_pos_item_barcode", barcode);
        values.put("s_pos_item_name", desc);
        // Quantity is stored as the string "1", while other add paths store a double, so it reads
        // back as "1" rather than "1.0".
        values.put("s_pos_item_qty", "1");
        values.put("s_pos_item_code", code);
        // The type is stored as given, so an empty string replaces the column default '1'.
        values.put("s_gprod_type", type);
        rowsadded = (int)db.insert("pos_item", null, values);

        if (rowsadded < 1) {
            _Global.setStrToastMsg2("Error on save pos item in temp");
        }
        db.close();

        return rowsadded;
    }
    /**
     * Adds or edits a line by explicit row id rather than by key lookup. A non-empty rowID updates
     * that row; an empty one inserts a new line with mkey_ as barcode and operator as the item
     * name. rowID and, for inserts, type must not be null.
     */
    public void AddPosItem(String mkey_, String operator, int iAdd, Double quantity, Double dPrice, String strUnitCode, String strUnitName,
                           Bundle bundle, String code, String type, String remark,String rowID) {
        SQLiteDatabase db = this.getWritableDatabase();


        ContentValues values = new ContentValues();
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_unitm_code", strUnitCode);
        values.put("s_unitm_name", strUnitName);
        values.put("my_pos_new_or_view", "");
        values.put("s_more_desc1", remark);


        Double qtyD = 0.0;
        if (quantity != null) {
            qtyD = quantity;
        }
        long rowsadded = 0;
        int rows = 0;
        if(!rowID.isEmpty()) {
            // update the row with the given id
            String[] selectionArgs = {rowID};

            // Both branches store qtyD, so iAdd has no effect here: the quantity is always
            // replaced, never added. A null quantity becomes 0.0.
            if (iAdd == 1) {
                values.put("s_pos_item_qty", qtyD);
            } else {
                values.put("s_pos_item_qty", qtyD);
            }
            if (dPrice != null) {
                values.put("s_pos_item_price", dPrice);
            }
            values.put("s_pos_item_name", operator);
            rows = db.update(
                    "pos_item",
                    values,
                    "_id=?",
                    selectionArgs);

            if (rows < 1) {
                _Global.setStrToastMsg2(
                        "Error on save pos item in temp");
            }

        } else {
            // no row id: insert a new item
            values.put("s_pos_item_barcode", mkey_);
            // Insert path: unlike the keyed overloads, no lookup runs first, so calling this twice
            // with an empty rowID creates two lines.
            values.put("s_pos_item_name", operator);
            values.put("s_pos_item_qty", qtyD);
            values.put("s_pos_item_code", code);
            if (!type.isEmpty()) {
                values.put("s_gprod_type", type);
            }
            if (dPrice != null) {
                values.put("s_pos_item_price", dPrice);
            } else {
                values.put("s_pos_item_price", 0.0);
            }
            rowsadded = db.insert("pos_item", null, values);
            if ((int) rowsadded < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
    }
}
