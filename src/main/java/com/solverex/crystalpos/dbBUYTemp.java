/*
 * Holds a local SQLite scratch copy of one purchase document: a header row in buy_head, line rows
 * in buy_item and payment rows in buy_item_payment. Every row is scoped by s_orgcode from
 * _Global.getOrgCode() and tagged by buy_new_or_view, where the empty string marks the document
 * being edited and "V" marks rows loaded for viewing, so both sets can sit side by side. Callers
 * read through cursor getters that come back already moved to the first row, change data through
 * the Add, update and delete methods, and clear one set with resetTables or resetView. Each method
 * opens and closes its own database handle, and a version bump rebuilds all three tables empty.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Open helper for the buy scratch database. No state is shared between calls beyond the database
 * file, so any method can be called in any order; getPosHead is the one that creates a header row
 * when none exists.
 */
public class dbBUYTemp extends SQLiteOpenHelper {

    /**
     * Any change to this number makes SQLiteOpenHelper run onUpgrade on the next open, which drops
     * and recreates every table, so raising it discards any purchase still in progress on the
     * device.
     */
    private static final int DATABASE_VERSION = 158;
    /**
     * Name of the database file the helper opens; all three tables live in this one file.
     */
    private static final String DATABASE_NAME = "crytalpos_buy_temp";
    Context ctx;

    public dbBUYTemp(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The prefix from _Global.GenCreateDbCommonString is followed directly by more column
        // definitions and the closing primary key and parenthesis, so it must produce the start of
        // the CREATE TABLE for buy_head and end ready for another column. Amounts are TEXT columns
        // that default to the empty string; the code that reads them uses getDouble or CAST,
        // relying on SQLite's text-to-number conversion.
        String str =
                _Global.GenCreateDbCommonString("buy_head", "xsact", "buy_0001") +
                        "s_buy_head_inumber TEXT , " +
                        "s_buy_head_member_barcode TEXT , " +
                        "s_buy_head_gperson_code TEXT , " +
                        "s_buy_head_gperson_name TEXT , " +
                        "s_buy_head_gperson_branch TEXT , " +
                        "s_buy_head_gperson_branch_name TEXT , " +
                        "s_buy_head_gperson_taxid TEXT , " +
                        "s_contact_id TEXT , " +
                        "buy_head_tid TEXT , " +
                        "s_buy_head_running INTEGER DEFAULT 0," +
                        "s_buy_head_vat_rate TEXT DEFAULT ''," +
                        "s_buy_head_vat_type TEXT , " +
                        "s_buy_head_currency TEXT , " +
                        "s_buy_head_vat_included TEXT , " +
                        "s_buy_head_vat_amt TEXT DEFAULT ''," +
                        "s_buy_head_total_earned_amt TEXT DEFAULT ''," +
                        "s_buy_head_total_paid_amt TEXT DEFAULT ''," +
                        "s_buy_head_disc_amt TEXT DEFAULT ''," +
                        "buy_head_month TEXT , " +
                        "buy_head_year TEXT , " +
                        "s_buy_head_date_report TEXT , " +
                        "s_buy_head_payment_type TEXT , " +
                        "s_buy_head_payment TEXT DEFAULT ''," +
                        "s_buy_head_payment_cash TEXT DEFAULT ''," +
                        "s_buy_head_payment_credit TEXT DEFAULT ''," +
                        "s_buy_head_payment_promptpay TEXT DEFAULT ''," +
                        "buy_new_or_view TEXT , " +
                        "buy_head_get_running INTEGER DEFAULT 0," +
                        "s_buy_head_change TEXT DEFAULT ''," +
                        "buy_head_credit_card TEXT , " +
                        "s_buy_head_id_card TEXT , " +
                        "s_buy_head_otp_promptpay TEXT , " +
                        "s_buy_head_gperson_qrcode TEXT , " +
                        "pos_head_main_image_data TEXT , " +
                        "pos_head_customer_image_data TEXT , " +
                        "pos_head_transfer_image_data TEXT , " +
                        "s_pos_head_customer_image TEXT , " +
                        "s_pos_head_transfer_image TEXT , " +
                        "s_wht_rate TEXT , " +
                        "s_wht_amt TEXT , " +
                        "s_wht_tax_id TEXT , " +
                        "s_wht_doc TEXT , " +
                        "s_wht_total_earned_amt TEXT , " +
                        "s_wht_before_discount TEXT , " +
                        "s_wht_dc_percent TEXT , " +
                        "s_wht_dc_number TEXT , " +
                        "s_buy_head_discount_number TEXT DEFAULT ''," +
                        "s_buy_head_discount_percent TEXT DEFAULT ''," +
                        "s_buy_head_po_ref_number TEXT , " +
                        "s_buy_head_po_ref_gid TEXT , " +
                        "buy_vat_is_out TEXT , " +
                        "s_deat_send_by_app TEXT , " +
                        "s_deat_send_by_email TEXT , " +
                        "s_objective TEXT , " +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        db.execSQL(str);

        // One row per purchase line. Lines are found by barcode, name or code together with
        // s_orgcode. s_gprod_type falls back to '1' whenever an insert does not supply a type.
        // s_buy_item_price defaults to the empty string, which CAST(... AS REAL) reads as 0, so an
        // unpriced row counts as a free line in the price-split lookups.
        str = "CREATE TABLE buy_item(" +
                "s_buy_item_barcode TEXT , " +
                "s_buy_item_head_internal_number TEXT , " +
                "s_buy_item_code TEXT , " +
                "s_buy_item_name TEXT , " +

                "s_buy_item_currency TEXT , " +
                "s_buy_item_xsact_type TEXT , " +
                "s_buy_item_seq INTEGER DEFAULT 0," +
                "s_buy_item_qty TEXT DEFAULT ''," +

                "s_buy_item_amt TEXT DEFAULT ''," +
                "s_buy_item_price TEXT DEFAULT ''," +
                "buy_item_date_report TEXT , " +
                "s_gprod_type TEXT DEFAULT '1', " +

                "s_unitm_code TEXT DEFAULT ''," +
                "s_unitm_name TEXT DEFAULT ''," +
                "buy_new_or_view TEXT , " +
                "s_objective TEXT , " +

                "s_cuacc TEXT , " +
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_docdate TEXT , " +
                "s_head_gid TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        db.execSQL(str);


        // Payment rows for the document, tied to it through s_buy_item_head_internal_number, which
        // AddPaymentsInDb stamps on every insert. There is no foreign key, so deleting a header
        // never removes its payments.
        str =
                "CREATE TABLE buy_item_payment(" +
                        "s_buy_item_head_internal_number TEXT , " +
                        "buy_new_or_view TEXT , " +
                        "s_buy_payment_amt TEXT , " +
                        "s_buy_payment_card_number TEXT , " +

                        "s_buy_payment_type TEXT , " +
                        "s_buy_payment_acc_ref TEXT , " +
                        "s_buy_payment_acc_no TEXT , " +
                        "s_cuacc TEXT , " +

                        "s_orgcode TEXT , " +
                        "s_company TEXT , " +
                        "s_docdate TEXT , " +
                        "s_head_gid TEXT , " +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        db.execSQL(str);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No data is carried across versions. Because there are no foreign keys between the
        // tables, the order of the drops does not matter, and onCreate rebuilds all three tables
        // empty.
        db.execSQL("DROP TABLE IF EXISTS buy_item");
        db.execSQL("DROP TABLE IF EXISTS buy_head");
        db.execSQL("DROP TABLE IF EXISTS buy_item_payment");
        onCreate(db);
    }

    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {
        String df_head = join(GetColumns(db, "buy_head"), ",");

        if (oldVersion <= 112) {
            alterColumn(db, "buy_head", "s_main_image", " TEXT ", df_head);
            alterColumn(db, "buy_head", "s_file_attachments", " TEXT ", df_head);
        }
    }

    private void alterColumn(SQLiteDatabase db, String table, String columnName, String typeString, String definedColumnCSV) {
        if (definedColumnCSV.indexOf(columnName) == -1) {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnName + typeString);
        }
    }

    /**
     * Reads the column names from the cursor metadata of a one-row query, so the list is complete
     * even when the table has no rows. If the query throws, for example because the table does not
     * exist, the exception is printed and null is returned. tableName is spliced straight into the
     * SQL text, so it must be a bare table name.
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
            if (c != null) {
                c.close();
            }
        }
        return ar;
    }

    /**
     * Puts delim only between elements. For example ["a","b","c"] with "," gives "a,b,c", a
     * one-element list gives that element alone, and an empty list gives the empty string. The
     * list must not be null, because size() is called on it directly; GetColumns can return null.
     */
    public static String join(List<String> list, String delim) {
        StringBuilder buf = new StringBuilder();
        int num = list.size();
        for (int i = 0; i < num; i++) {
            if (i != 0) {
                buf.append(delim);
            }
            buf.append(list.get(i));
        }
        return buf.toString();
    }


    /**
     * Returns the header rows of the open document (empty tag) for the current organization. The
     * cursor is already moved to the first row, so callers should check getCount before reading
     * columns.
     */
    public Cursor getPosPayment() {

        // The double-quoted empty token is compared against buy_new_or_view. It matches the rows
        // that other methods write with an empty-string tag.
        String where_clause = "buy_new_or_view = " + "\"" + "" + "\"" + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
        String query = "SELECT * FROM buy_head WHERE " + where_clause;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Same query as getPosPayment but for the "V" rows, meaning the header loaded for viewing.
     */
    public Cursor getPosPaymentView() {

        String where_clause = "buy_new_or_view = " + "\"" + "V" + "\"" + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
        String query = "SELECT * FROM buy_head WHERE " + where_clause;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns the open-document header for the current organization. If none exists, it first
     * creates one, so the returned cursor always has at least one row.
     */
    public Cursor getPosHead() {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] tableColumns = null;
        String whereClause = "s_orgcode =? AND buy_new_or_view =?";
        String[] whereArgs = new String[]{
                _Global.getOrgCode(),
                "",
        };
        String groupBy = null;
        String having = null;
        String orderBy = null;

        Cursor cursor = db.query(
                "buy_head",     // The table to query
                tableColumns, // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,           // The values for the WHERE clause
                groupBy,            // don't group the rows
                having,             // don't filter by row groups
                orderBy,              // no order

                null
        );

        cursor.moveToFirst();
        // An empty result means no purchase has been started for this organization yet. A default
        // header is inserted here so that screens reading the header always find one.
        if (cursor.getCount() == 0) {
            // No open head yet: create a default one for an unspecified contact
            SQLiteDatabase db2 = this.getWritableDatabase();
            ContentValues initialValues = new ContentValues();
            // The contact, person code and member barcode all get the same fixed code, and the
            // person name gets a fixed label. The empty tag marks the row as the open document, so
            // the re-query below finds it.
            initialValues.put("s_contact_id", "0000000000000");
            initialValues.put("s_buy_head_gperson_code", "0000000000000");
            initialValues.put("s_buy_head_member_barcode", "0000000000000");
            initialValues.put("buy_new_or_view", "");
            initialValues.put("s_buy_head_gperson_name", "ไม่ระบุ");
            initialValues.put("s_orgcode", _Global.getOrgCode());
            initialValues.put("s_cuacc", _Global.getUserEmail());
            Long newID = db2.insert("buy_head", null, initialValues);
            cursor.close();

            String[] tableColumns2 = null;
            String whereClause2 = "s_orgcode =? AND buy_new_or_view =?";
            String[] whereArgs2 = new String[]{
                    _Global.getOrgCode(),
                    "",
            };
            String groupBy2 = null;
            String having2 = null;
            String orderBy2 = null;

            // The re-query picks up the inserted row together with its generated _id and the
            // column defaults from onCreate. Without it the caller would be holding the empty
            // cursor from before the insert.
            cursor = db.query(
                    "buy_head",     // The table to query
                    tableColumns2, // The array of columns to return (pass null to get all)
                    whereClause2,              // The columns for the WHERE clause
                    whereArgs2,           // The values for the WHERE clause
                    groupBy2,            // don't group the rows
                    having2,             // don't filter by row groups
                    orderBy2,              // no order

                    null
            );
            cursor.moveToFirst();
        }


        db.close();
        return cursor;
    }

    /**
     * Lines of the open document for the current organization, ordered by _id, which is the order
     * they were inserted because _id is AUTOINCREMENT.
     */
    public Cursor getPOSItems() {
        ContentValues values = new ContentValues();
        String where_clause = "buy_new_or_view = " + "\"" + "" + "\"" + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
        String query = "SELECT * FROM buy_item WHERE " + where_clause + " " + "ORDER BY " + "_id";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Lines loaded for viewing ("V" tag), in insertion order. Unlike getPOSItems, the organization
     * code and tag are bound as parameters rather than spliced into the SQL.
     */
    public Cursor getPOSItemsView() {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = this.getReadableDatabase();
        String[] tableColumns = null;
        String whereClause = "s_orgcode =? AND buy_new_or_view =?";
        String[] whereArgs = new String[]{
                _Global.getOrgCode(),
                "V",
        };
        String groupBy = null;
        String having = null;
        String orderBy = "_id";

        Cursor cursor = db.query(
                "buy_item",     // The table to query
                tableColumns, // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,           // The values for the WHERE clause
                groupBy,            // don't group the rows
                having,             // don't filter by row groups
                orderBy,              // order by row id

                null
        );

        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Every line with this barcode in the current organization, whatever its tag or price. A
     * barcode stored as both a free row and a priced row therefore yields two rows.
     */
    public Cursor getPOSItemsQty(String barcode) {


        String where_clause = "s_buy_item_barcode = ? AND s_orgcode = ?";
        String query = "SELECT * FROM buy_item WHERE " + where_clause;
        SQLiteDatabase db = this.getReadableDatabase();


        Cursor cursor = db.rawQuery(query, new String[]{barcode, _Global.getOrgCode()});
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Looks a line up by the column chosen through IDType: 1 is barcode, 2 is name, 3 is code, and
     * any other value keeps barcode. Only priced rows come back: a price of '12.5' passes the CAST
     * > 0 test, while '' or '0' is read as 0 and is excluded. The tag is not filtered, so view
     * rows can match as well.
     */
    public Cursor getPOSItemsQty(String ID, int IDType) {

        SQLiteDatabase db = this.getReadableDatabase();
        String keycol = "s_buy_item_barcode";

        switch (IDType) {
            case 1:
                keycol = "s_buy_item_barcode";
                break;
            case 2:
                keycol = "s_buy_item_name";
                break;
            case 3:
                keycol = "s_buy_item_code";
                break;
            default:
                break;
        }
        String[] tableColumns = null;
        String whereClause = "s_orgcode =? AND " + keycol + " =? " + "AND CAST" + "(s_buy_item_price" + " as " + "REAL)" + " > 0";
        String[] whereArgs = new String[]{
                _Global.getOrgCode(),
                ID,
        };
        String groupBy = null;
        String having = null;
        String orderBy = null;

        Cursor cursor = db.query(
                "buy_item",     // The table to query
                tableColumns, // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,           // The values for the WHERE clause
                groupBy,            // don't group the rows
                having,             // don't filter by row groups
                orderBy,              // no order

                null
        );

        cursor.moveToFirst();

        db.close();
        return cursor;
    }

    /**
     * Reduces the stored quantity by one for a barcode. The first matching row by _id supplies the
     * current value. For example, a stored "3" is read as 3.0 and 2.0 is written back. With no
     * matching row nothing is written.
     */
    public void updateQty(String barcode) {
        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // With a projection map and a null column list, SQLiteQueryBuilder returns every mapped
        // column, so this map decides which columns c2 exposes. Any column read from c2 must
        // appear in it.
        HashMap<String, String> mAliasMap = new HashMap<String, String>();
        mAliasMap.put("_id", "_id");
        mAliasMap.put("s_buy_item_qty", "s_buy_item_qty");
        mAliasMap.put("s_buy_item_barcode", "s_buy_item_barcode");
        mAliasMap.put("s_orgcode", "s_orgcode");
        mAliasMap.put("s_cuacc", "s_cuacc");
        qb.setTables("buy_item");
        qb.setProjectionMap(mAliasMap);
        qb.appendWhere("s_buy_item_barcode = ? AND s_orgcode = ?");
        Cursor c2 = qb.query(db, null, null,
                new String[]{barcode, _Global.getOrgCode()}, null, null, BaseColumns._ID, null);
        if (c2.moveToFirst()) {
            double post_itme_qty = c2.getDouble(c2.getColumnIndex("s_buy_item_qty"));
            ContentValues values_1 = new ContentValues();
            values_1.put("s_buy_item_qty", post_itme_qty - 1);


            // The update matches on barcode and organization. The value computed from the first row is
            // written to every row of the organization carrying that barcode.
            db.update("buy_item", values_1, "s_buy_item_barcode" + " =? AND s_orgcode =? ", new String[]{barcode, _Global.getOrgCode()});
        }
        c2.close();
        db.close();
    }

    /**
     * Same decrement as the barcode version, but the key column is chosen by IDType (1 barcode, 2
     * name, 3 code, otherwise barcode).
     */
    public void updateQty(String ID, int IDType) {

        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        HashMap<String, String> mAliasMap = new HashMap<String, String>();
        mAliasMap.put("_id", "_id");
        mAliasMap.put("s_buy_item_qty", "s_buy_item_qty");
        mAliasMap.put("s_buy_item_barcode", "s_buy_item_barcode");
        mAliasMap.put("s_orgcode", "s_orgcode");
        mAliasMap.put("s_cuacc", "s_cuacc");
        String keycol = "s_buy_item_barcode";

        switch (IDType) {
            case 1:
                keycol = "s_buy_item_barcode";
                break;
            case 2:
                keycol = "s_buy_item_name";
                break;
            case 3:
                keycol = "s_buy_item_code";
                break;
            default:
                break;
        }


        qb.setTables("buy_item");
        qb.setProjectionMap(mAliasMap);
        qb.appendWhere(keycol + " = ? AND s_orgcode = ? AND CAST" + "(s_buy_item_price" + " as " + "REAL)" + " > 0");
        Cursor c2 = qb.query(db, null, null,
                new String[]{ID, _Global.getOrgCode()}, null, null, BaseColumns._ID, null);

        // The guard makes an unknown ID a no-op. A quantity of 1 becomes 0 and the row stays; this
        // method never deletes a line.
        if (c2.getCount() > 0) {
            c2.moveToFirst();
            double post_itme_qty = c2.getDouble(c2.getColumnIndex("s_buy_item_qty"));
            ContentValues values = new ContentValues();
            values.put("s_buy_item_qty", post_itme_qty - 1);
            // Only the priced row read, the one getPOSItemsQty shows, is lowered; a free row of the
            // same ID keeps its quantity.
            db.update("buy_item", values, "_id =? ", new String[]{c2.getString(c2.getColumnIndex("_id"))});

        }
        c2.close();
        db.close();
    }

    /**
     * Sets the price, stored as a REAL, on every line of the current organization with this
     * barcode, whether the line is open or loaded for viewing.
     */
    public void updatePrice(String postPriceItemBarcode, double postPriceItemPrice) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values_2 = new ContentValues();
        values_2.put("s_buy_item_price", postPriceItemPrice);
        db.update("buy_item", values_2
                , "s_buy_item_barcode = ?" + " AND" + " s_orgcode =?", new String[]{postPriceItemBarcode,
                        _Global.getOrgCode()});
        db.close();
    }

    /**
     * Same as the barcode version, with the key column picked by IDType: 1 barcode, 2 name, 3
     * code, and any other value barcode.
     */
    public void updatePrice(String ID, double postPriceItemPrice, int IDType) {
        SQLiteDatabase db = this.getWritableDatabase();
        String keycol = "s_buy_item_barcode";
        ContentValues values_2 = new ContentValues();
        switch (IDType) {
            case 1:
                keycol = "s_buy_item_barcode";
                break;
            case 2:
                keycol = "s_buy_item_name";
                break;
            case 3:
                keycol = "s_buy_item_code";
                break;
            default:
                break;
        }


        values_2.put("s_buy_item_price", postPriceItemPrice);
        db.update("buy_item", values_2
                , keycol + " = ?" + " AND" + " s_orgcode =?", new String[]{ID, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Changes price and unit together so a line never shows a new price against its old unit. The
     * update hits every row of the current organization with the barcode.
     */
    public void updatePrice(String barcode, double price, String postUnitCode, String postUnitName) {
        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        HashMap<String, String> mAliasMap = new HashMap<String, String>();
        mAliasMap.put("_id", "_id");
        mAliasMap.put("s_buy_item_price", "s_buy_item_price");
        mAliasMap.put("s_buy_item_barcode", "s_buy_item_barcode");
        mAliasMap.put("s_unitm_code", "s_unitm_code");
        mAliasMap.put("s_unitm_name", "s_unitm_name");
        mAliasMap.put("s_orgcode", "s_orgcode");
        mAliasMap.put("s_cuacc", "s_cuacc");
        qb.setTables("buy_item");
        qb.setProjectionMap(mAliasMap);
        qb.appendWhere("s_buy_item_barcode = ? AND s_orgcode = ?");
        Cursor c2 = qb.query(db, null, null,
                new String[]{barcode, _Global.getOrgCode()}, null, null, BaseColumns._ID, null);
        c2.moveToFirst();
        ContentValues values_2 = new ContentValues();
        values_2.put("s_buy_item_price", price);
        values_2.put("s_unitm_code", postUnitCode);
        values_2.put("s_unitm_name", postUnitName);
        db.update("buy_item", values_2, "s_buy_item_barcode = ? " +
                " AND " + "s_orgcode =?", new String[]{barcode, _Global.getOrgCode()});
        c2.close();
        db.close();
    }

    /**
     * Reads the header loaded for viewing ("V"), ordered by _id. Despite the near-identical name
     * it differs from getPosHead: it reads the view row and never inserts one.
     */
    public Cursor getPOSHead() {
       String where_clause = "buy_new_or_view = " + "\"" + "V" + "\"" + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

        String query = "SELECT * FROM buy_head WHERE " + where_clause + " " + "ORDER BY " + "_id";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        db.close();

        return cursor;
    }

    /**
     * Writes the chosen payment type, card number, ID card number and PromptPay OTP into the
     * organization's header, using the same one-header-per-organization upsert as updatePosHead.
     */
    public void updatePosPayment(String HeadPaymentType, String HeadCardNumber, String HeadIDCardNumber, String HeadOTPNumber) {

        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        HashMap<String, String> mAliasMap = new HashMap<String, String>();
        mAliasMap.put("_id", "_id");
        mAliasMap.put("s_buy_head_payment_type","s_buy_head_payment_type");
        mAliasMap.put("buy_head_credit_card","buy_head_credit_card");
        mAliasMap.put("s_buy_head_id_card","s_buy_head_id_card");
        mAliasMap.put("buy_new_or_view","buy_new_or_view");
        mAliasMap.put("s_buy_head_otp_promptpay","s_buy_head_otp_promptpay");
        mAliasMap.put("s_cuacc", "s_cuacc");
        mAliasMap.put("s_orgcode", "s_orgcode");
        qb.setTables("buy_head");
        qb.setProjectionMap(mAliasMap);
        // The lookup covers every header of the organization, open or view, so a loaded view
        // header counts toward the row total used below.
        qb.appendWhere("s_orgcode = " + "\"" + _Global.getOrgCode() + "\"");
        Cursor cursor = qb.query(db, null, null,
                null, null, null, BaseColumns._ID, null);


        ContentValues values = new ContentValues();
        values.put("s_buy_head_payment_type", HeadPaymentType);
        values.put("buy_head_credit_card",  HeadCardNumber);
        values.put("s_buy_head_id_card", HeadIDCardNumber);
        values.put("s_buy_head_otp_promptpay", HeadOTPNumber);

        // Writing the empty tag means an update also turns the matched header into the open
        // document, whatever tag it had before.
        values.put("buy_new_or_view", "");

        int iRowsSelected = cursor.getCount();


        // One row: update it in place by _id. More than one: every header of the organization is
        // deleted before a new row is inserted, so three rows become one. Zero rows: insert
        // directly. The new row holds only the fields in values.
        if (iRowsSelected == 1) {
            cursor.moveToFirst();
            db.update("buy_head", values,  "_id" + "=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        } else {
            if (iRowsSelected > 1)
                db.delete("buy_head", "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
            values.put("s_orgcode", _Global.getOrgCode());
            values.put("s_cuacc", _Global.getUserEmail());
            db.insert("buy_head", null, values);

        }
        db.close();
        cursor.close();
    }

    /**
     * Fills the open header with the supplier person's details for the current organization and
     * user. HeadBarcode is written to both the member barcode and the person code, and the
     * internal number is written only when Number is not null.
     */
    public void updatePosHead(String Number,
                              String Date,
                              String HeadBarcode,
                              String Customer,
                              String CustomerCode,
                              String Branch,
                              String BranchName,
                              Bundle HeadValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The value returned by _Global.CurrentDbDate(0, 0, 0) is stored as s_docdate on every
        // call, so each edit overwrites the document date.
        String EntryDate = _Global.CurrentDbDate(0, 0, 0);
        ContentValues values;


            ContentValues another_values = new ContentValues();
            if (Number != null) {
                another_values.put("s_buy_item_head_internal_number", Number);
            }
            another_values.put("s_buy_head_member_barcode", HeadBarcode);
            another_values.put("s_buy_head_gperson_code", HeadBarcode);
            another_values.put("s_buy_head_gperson_name", Customer);
            another_values.put("s_buy_head_gperson_taxid", CustomerCode);
            another_values.put("s_buy_head_gperson_branch",  Branch);
            another_values.put("s_buy_head_gperson_branch_name", BranchName);

            another_values.put("s_cuacc", _Global.getUserEmail());
            another_values.put("s_orgcode", _Global.getOrgCode());
            another_values.put("s_buy_head_gperson_branch_name", BranchName);
            another_values.put("buy_new_or_view", "");
            another_values.put("s_docdate", EntryDate);
            values = another_values;


        // Counts every header of the organization regardless of tag. The branch below keeps at
        // most one row: one is updated by _id, several are deleted and replaced by a single
        // insert, and none leads straight to an insert.
        String sql_chk_rec = "SELECT * FROM buy_head WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
        Cursor cursor = db.rawQuery(sql_chk_rec, null);


        int iRowsSelected = cursor.getCount();
        if (iRowsSelected == 1) {
            cursor.moveToFirst();
            db.update("buy_head", values, "_id" + "=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        } else {
            if (iRowsSelected > 1) {
                db.delete("buy_head", "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
            }
            Long prmTableID = db.insert("buy_head", null, values);
        }
        db.close();
        cursor.close();
    }

    /**
     * Same upsert as the previous overload, and also stores the contact id in s_contact_id.
     */
    public void updatePosHead(String Number,
                              String Date,
                              String HeadBarcode,
                              String Customer,
                              String CustomerCode,
                              String Branch,
                              String BranchName,
                              Bundle HeadValues,
                              String contact_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String EntryDate = _Global.CurrentDbDate(0, 0, 0);
        ContentValues values;


            ContentValues another_values = new ContentValues();
            if (Number != null) {
                another_values.put("s_buy_item_head_internal_number", Number);
            }
            // A null contact_id is stored as NULL and overwrites any contact already on the
            // header.
            another_values.put("s_contact_id", contact_id);
            another_values.put("s_buy_head_member_barcode", HeadBarcode);
            another_values.put("s_buy_head_gperson_code", HeadBarcode);
            another_values.put("s_buy_head_gperson_name", Customer);
            another_values.put("s_buy_head_gperson_taxid", CustomerCode);
            another_values.put("s_buy_head_gperson_branch",  Branch);
            another_values.put("s_buy_head_gperson_branch_name", BranchName);

            another_values.put("s_cuacc", _Global.getUserEmail());
            another_values.put("s_orgcode", _Global.getOrgCode());
            another_values.put("s_buy_head_gperson_branch_name", BranchName);
            another_values.put("buy_new_or_view", "");
            another_values.put("s_docdate", EntryDate);
            values = another_values;


        String sql_chk_rec = "SELECT * FROM buy_head WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
        Cursor cursor = db.rawQuery(sql_chk_rec, null);


        int iRowsSelected = cursor.getCount();
        if (iRowsSelected == 1) {
            cursor.moveToFirst();
            db.update("buy_head", values, "_id" + "=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        } else {
            if (iRowsSelected > 1) {
                db.delete("buy_head", "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
            }
            Long prmTableID = db.insert("buy_head", null, values);
        }
        db.close();
        cursor.close();
    }

    /**
     * Same upsert as the contact_id overload, and also stores the person's QR code in
     * s_buy_head_gperson_qrcode.
     */
    public void updatePosHead(String Number,
                              String Date,
                              String HeadBarcode,
                              String Customer,
                              String CustomerCode,
                              String Branch,
                              String BranchName,
                              Bundle HeadValues,
                              String contact_id,
                              String gqrcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        String EntryDate = _Global.CurrentDbDate(0, 0, 0);
        ContentValues values;


        ContentValues another_values = new ContentValues();
        if (Number != null) {
            another_values.put("s_buy_item_head_internal_number", Number);
        }
        another_values.put("s_contact_id", contact_id);
        another_values.put("s_buy_head_member_barcode", HeadBarcode);
        another_values.put("s_buy_head_gperson_code", HeadBarcode);
        another_values.put("s_buy_head_gperson_name", Customer);
        another_values.put("s_buy_head_gperson_taxid", CustomerCode);
        another_values.put("s_buy_head_gperson_branch",  Branch);
        another_values.put("s_buy_head_gperson_branch_name", BranchName);

        another_values.put("s_cuacc", _Global.getUserEmail());
        another_values.put("s_orgcode", _Global.getOrgCode());
        another_values.put("s_buy_head_gperson_qrcode", gqrcode);
        another_values.put("buy_new_or_view", "");
        another_values.put("s_docdate", EntryDate);
        values = another_values;


        // The row count here decides between update, delete-then-insert and plain insert, exactly
        // as in the other updatePosHead overloads.
        String sql_chk_rec = "SELECT * FROM buy_head WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
        Cursor cursor = db.rawQuery(sql_chk_rec, null);


        int iRowsSelected = cursor.getCount();
        if (iRowsSelected == 1) {
            cursor.moveToFirst();
            db.update("buy_head", values, "_id" + "=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        } else {
            if (iRowsSelected > 1) {
                db.delete("buy_head", "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
            }
            Long prmTableID = db.insert("buy_head", null, values);
        }
        db.close();
        cursor.close();
    }


    /**
     * Adds or merges one open-document line matched by barcode and organization, whatever its price.
     * With exactly one match the row is updated; with none a new row is inserted; with two or more
     * nothing is written.
     */
    public void AddPosItem(String Barcode, String Name, int WarnType,
                           Double Quantity, Double ItemPrice, String ItemUnitCode, String ItemUnit, Bundle ItemBundleValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        HashMap<String, String> mAliasMap = new HashMap<String, String>();
        mAliasMap.put("_id", "_id");
        mAliasMap.put("s_buy_item_barcode", "s_buy_item_barcode");
        mAliasMap.put("s_buy_item_name", "s_buy_item_name");
        mAliasMap.put("s_buy_item_qty", "s_buy_item_qty");
        mAliasMap.put("s_buy_item_price", "s_buy_item_price");
        mAliasMap.put("s_unitm_code", "s_unitm_code");
        mAliasMap.put("s_unitm_name", "s_unitm_name");
        mAliasMap.put("s_orgcode", "s_orgcode");
        mAliasMap.put("s_cuacc", "s_cuacc");
        mAliasMap.put("s_company", "s_company");
        mAliasMap.put("buy_new_or_view", "buy_new_or_view");

        qb.setTables("buy_item");
        qb.setProjectionMap(mAliasMap);
        qb.appendWhere("s_buy_item_barcode = ? AND s_orgcode = ? AND buy_new_or_view = \"\"");
        Cursor c2 = qb.query(db, null, null,
                new String[]{Barcode, _Global.getOrgCode()}, null, null, BaseColumns._ID, null);

        // These ownership, unit and tag fields go into both the update and the insert, so merging
        // a line also stamps it with the current user and company.
        ContentValues values = new ContentValues();
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());

        values.put("s_unitm_code", ItemUnitCode);
        values.put("s_unitm_name", ItemUnit);

        values.put("buy_new_or_view", "");

        int iRowsSelected = c2.getCount();
        // A null Quantity counts as 0. With WarnType 1 that leaves the stored quantity unchanged;
        // with any other WarnType it writes 0.
        Double finalis_Qty = 0.0;
        if(Quantity!=null)
        {
            finalis_Qty = Quantity;
        }

        double post_itme_qty = 0;

        if (iRowsSelected == 1) {
            c2.moveToFirst();
            int iTableID = c2.getInt(c2.getColumnIndex("_id"));
            String sTableID = Integer.toString(iTableID);

            // For example, a stored quantity of 2 with Quantity 3 gives 5 when WarnType is 1, and
            // 3 otherwise.
            post_itme_qty = c2.getDouble(c2.getColumnIndex("s_buy_item_qty"));

            // WarnType 1 adds to the stored quantity, otherwise it is replaced
            values.put("s_buy_item_qty", WarnType==1?post_itme_qty + finalis_Qty:finalis_Qty);

            // A null ItemPrice leaves the stored price untouched on update. The insert branch
            // below writes 0.0 instead, making a new line free.
            if (ItemPrice != null) {
                values.put("s_buy_item_price", ItemPrice);
            }
            values.put("s_buy_item_name", Name);

            // update returns the number of rows changed. Fewer than one means nothing was saved,
            // and the message goes through _Global.setStrToastMsg2.
            int iRows = db.update("buy_item", values, "_id=?", new String[]{sTableID});
            if (iRows < 1)
                _Global.setStrToastMsg2("Error on save pos item in temp");
        } else {
            if (iRowsSelected == 0) {

                values.put("s_buy_item_barcode", Barcode);
                values.put("s_buy_item_name", Name);
                values.put("s_buy_item_qty", finalis_Qty);
                if (ItemPrice != null) {
                    values.put("s_buy_item_price", ItemPrice);
                }
                else{
                    values.put("s_buy_item_price", 0.0);
                }

                // insert returns -1 on failure, which the cast keeps as -1, so the same < 1 check
                // reports a failed insert.
                int pos_item = (int)db.insert("buy_item", null, values);
                if (pos_item < 1)
                    _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        c2.close();
    }

    /**
     * Like the base AddPosItem, but matches on s_buy_item_code using ItemcostID when Barcode is
     * empty, and keeps free and priced lines of the same item apart. Barcode and ItemType must not
     * be null because isEmpty is called on them; a null ItemPrice matches the free line.
     */
    public void AddPosItem(String Barcode, String Name, int WarnType,
                           Double Quantity, Double ItemPrice, String ItemUnitCode, String ItemUnit, Bundle ItemBundleValues,String ItemcostID,String ItemType) {
        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        HashMap<String, String> mAliasMap = new HashMap<String, String>();
        mAliasMap.put("_id", "_id");
        mAliasMap.put("s_buy_item_barcode", "s_buy_item_barcode");
        mAliasMap.put("s_buy_item_name", "s_buy_item_name");
        mAliasMap.put("s_buy_item_qty", "s_buy_item_qty");
        mAliasMap.put("s_buy_item_price", "s_buy_item_price");
        mAliasMap.put("s_unitm_code", "s_unitm_code");
        mAliasMap.put("s_unitm_name", "s_unitm_name");
        mAliasMap.put("s_orgcode", "s_orgcode");
        mAliasMap.put("s_cuacc", "s_cuacc");
        mAliasMap.put("s_company", "s_company");
        mAliasMap.put("buy_new_or_view", "buy_new_or_view");
        String ItemID = "";
        String IDCol = "";
        if(Barcode.isEmpty())
        {
            ItemID = ItemcostID;
            IDCol = "s_buy_item_code";
        }
        else
        {
            ItemID = Barcode;
            IDCol = "s_buy_item_barcode";
        }

        qb.setTables("buy_item");
        qb.setProjectionMap(mAliasMap);
        // Free items and priced items are kept as separate rows
        if(ItemPrice == null || ItemPrice == 0.0) {
            qb.appendWhere(IDCol + " = ?" + " AND " +
                    "CAST" + "(s_buy_item_price" + " as " + "REAL)" + " = 0 " +
                    " AND s_orgcode = ? AND buy_new_or_view = \"\"");
        }
        else
        {
            qb.appendWhere(IDCol + " = ?" + " AND " +
                    "CAST" + "(s_buy_item_price" + " as " + "REAL)" + " > 0 " +
                    " AND s_orgcode = ? AND buy_new_or_view = \"\"");
        }
        Cursor c2 = qb.query(db, null, null,
                new String[]{ItemID, _Global.getOrgCode()}, null, null, BaseColumns._ID, null);

        ContentValues values = new ContentValues();
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());

        values.put("s_unitm_code", ItemUnitCode);
        values.put("s_unitm_name", ItemUnit);

        values.put("buy_new_or_view", "");

        int iRowsSelected = c2.getCount();
        Double finalis_Qty = 0.0;
        if(Quantity!=null)
        {
            finalis_Qty = Quantity;
        }

        double post_itme_qty = 0;

        // Merge rule as in the base overload: WarnType 1 adds Quantity to the stored value, any
        // other value replaces it, and a null Quantity counts as 0.
        if (iRowsSelected == 1) {
            c2.moveToFirst();
            int iTableID = c2.getInt(c2.getColumnIndex("_id"));
            String sTableID = Integer.toString(iTableID);

            post_itme_qty = c2.getDouble(c2.getColumnIndex("s_buy_item_qty"));

            values.put("s_buy_item_qty", WarnType==1?post_itme_qty + finalis_Qty:finalis_Qty);

            if (ItemPrice != null) {
                values.put("s_buy_item_price", ItemPrice);
            }
            values.put("s_buy_item_name", Name);

            int iRows = db.update("buy_item", values, "_id=?", new String[]{sTableID});
            if (iRows < 1)
                _Global.setStrToastMsg2("Error on save pos item in temp");
        } else {
            if (iRowsSelected == 0) {

                values.put("s_buy_item_barcode", Barcode);
                values.put("s_buy_item_name", Name);
                values.put("s_buy_item_qty", finalis_Qty);
                // s_buy_item_code is written on insert even when the line was found by barcode.
                // s_gprod_type is set only for a non-empty ItemType, otherwise the column default
                // '1' applies.
                values.put("s_buy_item_code", ItemcostID);
                if(!ItemType.isEmpty())
                {
                    values.put("s_gprod_type", ItemType);
                }
                if (ItemPrice != null) {
                    values.put("s_buy_item_price", ItemPrice);
                }
                else{
                    values.put("s_buy_item_price", 0.0);
                }

                int pos_item = (int)db.insert("buy_item", null, values);
                if (pos_item < 1)
                    _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        c2.close();
    }

    /**
     * Like the ItemcostID overload, but without the free/priced split and with Reason stored in
     * s_objective on both update and insert. If a free row and a priced row share the ID, the
     * lookup returns two rows and nothing is written.
     */
    public void AddPosItem(String Barcode, String Name, int WarnType,
                           Double Quantity, Double ItemPrice, String ItemUnitCode, String ItemUnit, Bundle ItemBundleValues,String ItemcostID,String ItemType,
                           String Reason) {
        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        HashMap<String, String> mAliasMap = new HashMap<String, String>();
        mAliasMap.put("_id", "_id");
        mAliasMap.put("s_buy_item_barcode", "s_buy_item_barcode");
        mAliasMap.put("s_buy_item_name", "s_buy_item_name");
        mAliasMap.put("s_buy_item_qty", "s_buy_item_qty");
        mAliasMap.put("s_buy_item_price", "s_buy_item_price");
        mAliasMap.put("s_unitm_code", "s_unitm_code");
        mAliasMap.put("s_unitm_name", "s_unitm_name");
        mAliasMap.put("s_orgcode", "s_orgcode");
        mAliasMap.put("s_cuacc", "s_cuacc");
        mAliasMap.put("s_company", "s_company");
        mAliasMap.put("buy_new_or_view", "buy_new_or_view");
        String ItemID = "";
        String IDCol = "";
        if(Barcode.isEmpty())
        {
            ItemID = ItemcostID;
            IDCol = "s_buy_item_code";
        }
        else
        {
            ItemID = Barcode;
            IDCol = "s_buy_item_barcode";
        }

        qb.setTables("buy_item");
        qb.setProjectionMap(mAliasMap);

        // Matches on the ID column and organization among open-document lines, so price plays no
        // part in choosing the row.
        qb.appendWhere(IDCol + " = ?" +
                " AND s_orgcode = ? AND buy_new_or_view = \"\"");

        Cursor c2 = qb.query(db, null, null,
                new String[]{ItemID, _Global.getOrgCode()}, null, null, BaseColumns._ID, null);

        ContentValues values = new ContentValues();
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());

        values.put("s_unitm_code", ItemUnitCode);
        values.put("s_unitm_name", ItemUnit);

        values.put("buy_new_or_view", "");
        values.put("s_objective",Reason);

        int iRowsSelected = c2.getCount();
        Double finalis_Qty = 0.0;
        if(Quantity!=null)
        {
            finalis_Qty = Quantity;
        }

        double post_itme_qty = 0;

        // Same merge rule as the other overloads. Reason also overwrites s_objective on an
        // existing row.
        if (iRowsSelected == 1) {
            c2.moveToFirst();
            int iTableID = c2.getInt(c2.getColumnIndex("_id"));
            String sTableID = Integer.toString(iTableID);

            post_itme_qty = c2.getDouble(c2.getColumnIndex("s_buy_item_qty"));

            values.put("s_buy_item_qty", WarnType==1?post_itme_qty + finalis_Qty:finalis_Qty);

            if (ItemPrice != null) {
                values.put("s_buy_item_price", ItemPrice);
            }
            values.put("s_buy_item_name", Name);

            int iRows = db.update("buy_item", values, "_id=?", new String[]{sTableID});
            if (iRows < 1)
                _Global.setStrToastMsg2("Error on save pos item in temp");
        } else {
            if (iRowsSelected == 0) {

                values.put("s_buy_item_barcode", Barcode);
                values.put("s_buy_item_name", Name);
                values.put("s_buy_item_qty", finalis_Qty);
                values.put("s_buy_item_code", ItemcostID);
                if(!ItemType.isEmpty())
                {
                    values.put("s_gprod_type", ItemType);
                }
                if (ItemPrice != null) {
                    values.put("s_buy_item_price", ItemPrice);
                }
                else{
                    values.put("s_buy_item_price", 0.0);
                }

                int pos_item = (int)db.insert("buy_item", null, values);
                if (pos_item < 1)
                    _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        c2.close();
    }

    /**
     * Counts the open-document lines of the current organization by running the query and reading
     * getCount; it returns 0 when there are none.
     */
    public int getPosItemRowCount() {
        String sql_count_rows = "SELECT * FROM buy_item WHERE buy_new_or_view = " +
                "\"" + "" + "\"" + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql_count_rows, null);
        cursor.moveToFirst();
        int iRowsSelected = cursor.getCount();
        db.close();
        cursor.close();
        return iRowsSelected;
    }

    /**
     * Deletes every line of the current organization whose chosen column matches: 1 barcode, 2
     * name, 3 code, otherwise barcode. Free and priced rows and both tags are all removed.
     */
    public void deleteItem(String ID, int IDType) {
        SQLiteDatabase db = this.getWritableDatabase();
        String idCol = "s_buy_item_barcode";

        switch (IDType) {
            case 1:
                idCol = "s_buy_item_barcode";
                break;
            case 2:
                idCol = "s_buy_item_name";
                break;
            case 3:
                idCol = "s_buy_item_code";
                break;
            default:
                break;
        }

        db.delete("buy_item", "s_orgcode =? AND " + idCol + " =?", new String[]{_Global.getOrgCode(),ID});
        db.close();
    }

    /**
     * Deletes every open-document line of the current organization with this barcode.
     */
    public void deleteItem(String ID) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("buy_item", "s_buy_item_barcode" + "=? AND s_orgcode =? AND buy_new_or_view =?", new String[]{ID, _Global.getOrgCode(), ""});
        db.close();
    }

    /**
     * Clears the open document of the current organization: its lines, header and payment rows
     * are removed.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("buy_item", "buy_new_or_view" + "=" + "\"" + "" + "\"" + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
        db.delete("buy_head", "buy_new_or_view" + "=" + "\"" + "" + "\"" + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
        db.delete("buy_item_payment", "buy_new_or_view =? AND s_orgcode =?", new String[]{"", _Global.getOrgCode()});
        db.close();
    }

    /**
     * Clears everything loaded for viewing ("V") for the current organization in all three tables,
     * and leaves the open document alone.
     */
    public void resetView() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("buy_item", "buy_new_or_view" + "=" + "\"" + "V" + "\"" + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
        db.delete("buy_head", "buy_new_or_view" + "=" + "\"" + "V" + "\"" + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
        db.delete("buy_item_payment", "buy_new_or_view" + "=" + "\"" + "V" + "\"" + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /**
     * Inserts the caller's row into buy_item exactly as given. For the row to be read by
     * getPOSItemsView and cleared by resetView, the caller must set buy_new_or_view to "V" and
     * s_orgcode.
     */
    public void getViewItemsPos(ContentValues itemPos) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("buy_item", null, itemPos);
        db.close();
    }

    /**
     * Inserts the caller's header row as given. It must carry the "V" tag and the organization
     * code to be seen by getPOSHead and removed by resetView.
     */
    public void getViewHeadPos(ContentValues headPos) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("buy_head", null, headPos);
        db.close();
    }

    /**
     * Saves image fields into the organization's header through the same update, replace or insert
     * branch used by updatePosHead.
     */
    public void updatePosImage(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();


        // These puts change the caller's ContentValues object, so after the call it also holds the
        // user, organization and empty tag.
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("buy_new_or_view", "");

        String sql_chk_rec = "SELECT * FROM buy_head WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
        Cursor cursor = db.rawQuery(sql_chk_rec, null);

        int iRowsSelected = cursor.getCount();
        if (iRowsSelected == 1) {
            cursor.moveToFirst();
            int iTableID = cursor.getInt(cursor.getColumnIndex("_id"));
            String sTableID = Integer.toString(iTableID);

            int iRows = db.update("buy_head", values, "_id=?", new String[]{sTableID});
        } else {
            if (iRowsSelected > 1) {
                db.delete("buy_head", "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
            }
            Long prmTableID = db.insert("buy_head", null, values);
        }
        db.close();
        cursor.close();
    }

    /**
     * Payment rows of the open document for the current organization, in insertion order by _id.
     */
    public Cursor getPOSPayment2() {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] tableColumns = null;

        String whereClause = "s_orgcode =? AND buy_new_or_view =?";
        String[] whereArgs = new String[]{
                _Global.getOrgCode(),
                "",
        };
        String groupBy = null;
        String having = null;
        String orderBy = "_id";

        Cursor cursor = db.query(
                "buy_item_payment",     // The table to query
                tableColumns, // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,           // The values for the WHERE clause
                groupBy,            // don't group the rows
                having,             // don't filter by row groups
                orderBy,              // order by row id
                null
        );
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Payment rows loaded for viewing ("V") for the current organization, in insertion order.
     */
    public Cursor getPOSPaymentView2() {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] tableColumns = null;

        String whereClause = "s_orgcode =? AND buy_new_or_view =?";
        String[] whereArgs = new String[]{
                _Global.getOrgCode(),
                "V",
        };
        String groupBy = null;
        String having = null;
        String orderBy = "_id";

        Cursor cursor = db.query(
                "buy_item_payment",     // The table to query
                tableColumns, // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,           // The values for the WHERE clause
                groupBy,            // don't group the rows
                having,             // don't filter by row groups
                orderBy,              // order by row id
                null
        );
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Stamps the header number into the caller's ContentValues and inserts it as a payment row.
     * The new _id is returned, or -1 if the insert failed. The row appears in getPOSPayment2 only
     * if the caller put s_orgcode and an empty buy_new_or_view into PosPaymentItem.
     */
    int AddPaymentsInDb(String PosHeadNumber, ContentValues PosPaymentItem) {

        int iNewTableId = -1;
        SQLiteDatabase db = this.getWritableDatabase();

        PosPaymentItem.put("s_buy_item_head_internal_number", PosHeadNumber);

        iNewTableId = (int) db.insert("buy_item_payment", null, PosPaymentItem);
        return iNewTableId;
    }

    /**
     * Number is not used in the delete. Report names the table, which is spliced into the SQL and
     * must have s_orgcode and buy_new_or_view columns. Only the current organization's
     * open-document rows (empty tag) in that table are removed.
     */
    public void deleteItemByHeaderKey(String Number, String Report) {
        SQLiteDatabase db = this.getWritableDatabase();
        String idCol = "buy_new_or_view";

        db.delete(Report, "s_orgcode =? AND " + idCol + " =?", new String[]{_Global.getOrgCode(),""});
        db.close();
    }

    /**
     * Deletes either the free or the priced lines for an ID, mirroring the split in AddPosItem.
     * For example, Price 0.0 removes rows whose price casts to 0, including '' rows, and leaves a
     * priced row with the same barcode in place. Key column by IDType: 1 barcode, 2 name, 3 code,
     * otherwise barcode.
     */
    public void deleteItem(String ID, int IDType,double Price) {
        SQLiteDatabase db = this.getWritableDatabase();
        String idCol = "s_buy_item_barcode";

        switch (IDType) {
            case 1:
                idCol = "s_buy_item_barcode";
                break;
            case 2:
                idCol = "s_buy_item_name";
                break;
            case 3:
                idCol = "s_buy_item_code";
                break;
            default:
                break;
        }
        String Qtycol = "";
        if(Price == 0.0)
        {
            Qtycol = " AND " + "CAST" + "(s_buy_item_price" + " as " + "REAL)" + " =0";
        }
        else
        {
            Qtycol = " AND " + "CAST" + "(s_buy_item_price" + " as " + "REAL)" + " >0";
        }

        db.delete("buy_item", "s_orgcode =? AND " + idCol + " =?" + Qtycol , new String[]{_Global.getOrgCode(),ID});
        db.close();
    }

    /**
     * Deletes exactly the line with this _id, whatever its organization or tag. A non-matching id
     * deletes nothing.
     */
    public void deleteItemByID(String RowID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String idCol = "_id";

        db.delete("buy_item", idCol + " =? " , new String[]{RowID});
        db.close();
    }
    /**
     * Returns the single line with this _id, or an empty cursor when no such row exists. The
     * cursor is already moved to the first row.
     */
    public Cursor getItemsByRowID(String RowID){
        SQLiteDatabase db = this.getReadableDatabase();
        String[] tableColumns = null;
        String whereClause = "_id=?";
        String[] whereArgs = new String[]{
                RowID,
        };
        String groupBy = null;
        String having = null;
        String orderBy = null;

        Cursor cursor = db.query(
                "buy_item",     // The table to query
                tableColumns, // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,           // The values for the WHERE clause
                groupBy,            // don't group the rows
                having,             // don't filter by row groups
                orderBy,              // no order

                null
        );

        cursor.moveToFirst();

        db.close();
        return cursor;
    }


}
