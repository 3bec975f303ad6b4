/*
 * Holds a local SQLite store for the sale being built and for one sale loaded for viewing. A sale
 * is a head row in etax_head, line rows in etax_item and payment rows in etax_item_payment. Rows
 * are told apart by s_payment_new_or_view: an empty string marks the sale being edited and "V"
 * marks viewed rows. Most queries also filter on s_orgcode from _Global, so rows of other
 * organisations are left alone. Readers return cursors already moved to the first row, and head
 * writers update, delete or insert so that one head row per organisation remains.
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
 * Each public method gets its own handle from the helper and closes it before it returns. The one
 * exception is AddPaymentsInDb, which leaves its handle open. No method shares an open database
 * with another.
 */
public class dbEtaxTemp extends SQLiteOpenHelper {

    /**
     * The version stays at 1, and onUpgrade drops every table. Raising DATABASE_VERSION therefore
     * throws away all temporary sale data and rebuilds the three tables empty.
     */
    private static final String DATABASE_NAME 			= "etaxtemp";
    private static final int DATABASE_VERSION = 1;

    Context ctx;

    /**
     * Passes a null CursorFactory, so the framework's default cursors are used. The database is
     * opened lazily on the first getReadableDatabase or getWritableDatabase call.
     */
    public dbEtaxTemp(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The literal column list is appended straight after the text returned by
        // _Global.GenCreateDbCommonString, so that text must end where a column definition can
        // begin. Amount, rate and payment columns are TEXT with '' defaults, and the running
        // counters are INTEGER with 0 defaults. The closing parenthesis comes with the _id column
        // at the end.
        db.execSQL(_Global.GenCreateDbCommonString("etax_head", "xsact", "point_of_sale0001") +
                "s_etax_head_inumber TEXT ," +
                " s_etax_head_ref_gid TEXT ," +
                " s_etax_head_ref_common_tabname TEXT ," +
                " s_etax_head_ref_code_inum TEXT ," +
                " s_etax_head_member_barcode TEXT ," +
                " s_etax_head_gperson_code TEXT ," +
                " s_etax_head_gperson_name TEXT ," +
                " s_etax_head_gperson_taxid TEXT ," +
                " s_etax_head_gperson_branch TEXT ," +
                " s_etax_head_gperson_branch_name TEXT ," +
                " s_contact_id TEXT ," +
                " etax_head_tid TEXT ," +
                " s_etax_head_running INTEGER DEFAULT 0," +
                "s_etax_head_vat_rate TEXT DEFAULT ''," +
                "s_etax_head_service_rate TEXT DEFAULT ''," +
                " s_etax_head_vat_type TEXT ," +
                " s_etax_head_currency TEXT ," +
                " s_etax_head_vat_included TEXT ," +
                "s_etax_head_vat_amt TEXT DEFAULT ''," +
                "s_etax_head_total_earned_amt TEXT DEFAULT ''," +
                "s_etax_head_total_paid_amt TEXT DEFAULT ''," +
                "s_etax_head_disc_amt TEXT DEFAULT ''," +
                " s_etax_head_payment_type TEXT ," +
                " s_etax_head_id_card TEXT ," +
                " s_etax_head_otp_promptpay TEXT ," +
                "s_etax_head_payment_cash TEXT DEFAULT ''," +
                "s_etax_head_payment_credit TEXT DEFAULT ''," +
                "s_etax_head_payment_promptpay TEXT DEFAULT ''," +
                " etax_head_credit_card TEXT ," +
                "s_etax_head_change_amt TEXT DEFAULT ''," +
                "etax_head_get_running INTEGER DEFAULT 0," +
                " s_payment_new_or_view TEXT ," +
                " s_etax_head_deposit_doc TEXT ," +
                " s_etax_head_deposit_total_paid_amt TEXT ," +
                " s_etax_head_deposit_balance TEXT ," +
                " s_etax_head_deposit_vat_rate TEXT ," +
                " s_etax_head_customer_image TEXT ," +
                " s_etax_head_transfer_image TEXT ," +
                " s_etax_head_deposit_gid TEXT ," +
                " s_etax_head_gperson_qrcode TEXT ," +
                " etax_head_main_image_data TEXT ," +
                " etax_head_customer_image_data TEXT ," +
                " etax_head_transfer_image_data TEXT ," +
                " s_wht_rate TEXT ," +
                " s_wht_amt TEXT ," +
                " s_wht_tax_id TEXT ," +
                " s_wht_doc TEXT ," +
                " inv_print_status TEXT ," +
                " s_etax_head_so_ref_num TEXT ," +
                " s_etax_head_so_ref_gid TEXT ," +
                " s_member_contact_id TEXT ," +
                " s_member_name TEXT ," +
                " s_etax_head_qs_ref_num TEXT ," +
                " s_etax_head_qs_ref_gid TEXT ," +
                " s_contact_branch TEXT ," +
                " s_contact_remark TEXT ," +
                " s_member_card TEXT ," +
                " s_more_desc1 TEXT ," +
                " s_member_discount_code TEXT ," +
                "s_etax_head_discount_number TEXT DEFAULT ''," +
                "s_etax_head_discount_percent TEXT DEFAULT ''," +
                " printer_slip TEXT ," +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT )");

        // Item rows point to their sale through s_etax_item_head_internal_number and are scoped by
        // s_orgcode and s_payment_new_or_view like the head. Price and quantity are TEXT, so the
        // queries below wrap the price in CAST(... as REAL) for numeric tests. s_gprod_type
        // defaults to '1' when an insert leaves it out.
        db.execSQL("CREATE TABLE etax_item(" +
                "s_etax_item_barcode TEXT , " +
                "s_etax_item_head_internal_number TEXT , " +
                "s_etax_item_code TEXT , " +
                "s_etax_item_name TEXT , " +
                "s_etax_item_currency TEXT , " +
                "s_etax_item_xsact_type TEXT , " +
                "s_etax_item_seq INTEGER DEFAULT 0," +
                "s_etax_item_qty TEXT DEFAULT ''," +
                "s_etax_item_amt TEXT DEFAULT ''," +
                "s_etax_item_price TEXT DEFAULT ''," +
                "s_gprod_type TEXT DEFAULT '1'," +
                " s_etax_item_queue_type TEXT ," +
                " s_etax_item_order_type_only TEXT ," +
                "s_unitm_code TEXT DEFAULT ''," +
                "s_unitm_name TEXT DEFAULT ''," +
                " s_payment_new_or_view TEXT ," +
                " s_more_desc1 TEXT ," +
                " s_promotion_item_sum_discount_number TEXT ," +
                " s_promotion_item_sum_discount_percent TEXT ," +
                " s_promotion_item_head_code TEXT ," +
                " s_promotion_item_m_prod_sale_code TEXT ," +
                " s_promotion_item_m_prod_free_code TEXT ," +
                " s_promotion_item_sum_step TEXT ," +
                " s_cuacc TEXT ," +
                " s_orgcode TEXT ," +
                " s_company TEXT ," +
                " s_docdate TEXT ," +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT)");

        // Payment rows carry the same head link, view flag and organisation columns as items. The
        // amount and card fields are plain TEXT with no defaults, so any column the caller leaves
        // out is stored as NULL.
        db.execSQL("CREATE TABLE etax_item_payment(" +
                "s_etax_item_head_internal_number TEXT , " +
                "s_payment_new_or_view TEXT , " +
                "s_etax_payment_amt TEXT , " +
                "s_etax_payment_card_number TEXT , " +
                "s_etax_payment_type TEXT , " +
                "s_etax_payment_card TEXT , " +
                "s_cuacc TEXT ," +
                " s_orgcode TEXT ," +
                " s_company TEXT ," +
                " s_docdate TEXT ," +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT)");

    }

    /**
     * The old and new version numbers are ignored. All three tables are always dropped and rebuilt
     * through onCreate. IF EXISTS lets the drops run even when a table is absent.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS etax_item");
        db.execSQL("DROP TABLE IF EXISTS etax_head");
        db.execSQL("DROP TABLE IF EXISTS etax_item_payment");

        onCreate(db);

    }
    /**
     * Reads the current etax_head columns once and passes the joined list to each alterColumn
     * call. For an old version of 115 or lower, it adds s_main_image and s_file_attachments only
     * when they are not already present, so the ALTER does not fail on an existing column.
     */
    private void migrateData(SQLiteDatabase db, int oldVersion,
                             int newVersion) {



        String columnsDeposit = join(GetColumns(db, "etax_head"), ",");
        if (oldVersion <= 115) {
            alterColumn(db, "etax_head", "s_main_image", " TEXT ", columnsDeposit);
            alterColumn(db, "etax_head", "s_file_attachments", " TEXT ", columnsDeposit);
        }

    }

    /**
     * Presence is a substring test on the comma-joined list. For example, with list
     * "a,s_main_image" and name "s_main_image", indexOf gives 2, not -1, so no ALTER runs.
     * columnType is appended with its own spaces, such as " TEXT ".
     */
    private void alterColumn(SQLiteDatabase db, String table, String columnName,
                             String columnType, String columnsDeposit) {
        if (columnsDeposit.indexOf(columnName) == -1) {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnName + columnType);
        }
    }
    /**
     * Runs a one-row SELECT * only to read the cursor's column names, which come back even when
     * the table has no rows. If the query throws, for example on an unknown table, the exception
     * is only printed and null is returned.
     */
    public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
        List<String> ar = null;
        Cursor c = null;

        try {
            c = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (c!=null) {
                ar = new ArrayList<>(Arrays.asList(c.getColumnNames()));
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor whether or not getColumnNames succeeded.
            if(c!=null) c.close();
        }
        return ar;
    }
    /**
     * Puts the delimiter only before items after the first. For ["a","b","c"] with ",", it builds
     * "a", then "a,b", then "a,b,c". An empty list gives "".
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
     * Returns the head rows of the sale being edited for the current organisation, in no set
     * order. Unlike getPosHead, it never creates a row, so the cursor can be empty.
     */
    public Cursor getPosPayment(){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(	"etax_head",
                null,
                "s_orgcode =? AND s_payment_new_or_view =?",
                new String[] {_Global.getOrgCode(), ""},
                null,
                null,
                null,
                null
        );
        // On an empty result moveToFirst returns false and leaves the cursor before the first row,
        // so callers must check the count before reading columns.
        cursor.moveToFirst();

        db.close();

        return cursor;
    }
    /**
     * Same query as getPosPayment, but it selects the rows flagged "V", meaning the head of a sale
     * loaded for viewing.
     */
    public Cursor getPosPaymentView(){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(	"etax_head",
                null,
                "s_orgcode =? AND s_payment_new_or_view =?",
                new String[] {_Global.getOrgCode(), "V"},
                null,
                null,
                null,
                null
        );
        cursor.moveToFirst();

        db.close();

        return cursor;
    }

    /**
     * Always returns the editable head row for the current organisation, so callers can read a
     * customer without checking the count first. If no row exists, or the row's
     * s_etax_head_gperson_code is null or empty, a placeholder head is written and read back.
     */
    public Cursor getPosHead(){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(	"etax_head",
                null,
                "s_orgcode =? AND s_payment_new_or_view =?",
                new String[] {_Global.getOrgCode(), ""},
                null,
                null,
                null,
                null
        );
        cursor.moveToFirst();

        // No editable head yet. A placeholder customer is inserted with the all-zero code in
        // contact, gperson and member fields, along with the placeholder name, the organisation
        // and the user email.
        if (cursor.getCount()==0) {

            ContentValues insertHead = new ContentValues();
            insertHead.put("s_contact_id", "0000000000000");
            insertHead.put("s_etax_head_gperson_code", "0000000000000");
            insertHead.put("s_etax_head_member_barcode", "0000000000000");
            insertHead.put("s_payment_new_or_view", "");
            insertHead.put("s_etax_head_gperson_name", "ไม่ระบุ");
            insertHead.put("s_orgcode", _Global.getOrgCode());
            insertHead.put("s_cuacc", _Global.getUserEmail());

            // The new row is read back with the same query rather than built in memory, so the
            // returned cursor carries _id and every column default.
            Long idX = db.insert("etax_head", null, insertHead);

            cursor.close();
            cursor = db.query(	"etax_head",
                    null,
                    "s_orgcode =? AND s_payment_new_or_view =?",
                    new String[] {_Global.getOrgCode(), ""},
                    null,
                    null,
                    null,
                    null
            );
            cursor.moveToFirst();

        }
        else{
            // A head exists, and only its customer code decides whether it is kept. A null code is
            // treated like an empty one.
            String barcode = cursor.getString(cursor.getColumnIndex("s_etax_head_gperson_code"));

            if(barcode==null){
                barcode = "";
            }

            if(barcode.isEmpty()) {

                String whereClause = "s_payment_new_or_view=\"" + "" + "\""+" AND s_orgcode = " + "\""+_Global.getOrgCode() + "\"";
                // Removes every editable head row of the current organisation before inserting the
                // replacement, so one editable head remains. The replacement leaves s_contact_id
                // unset, unlike the insert in the empty-table branch.
                db.delete("etax_head", whereClause, null);

                ContentValues insertHead = new ContentValues();
                insertHead.put("s_etax_head_gperson_code", "0000000000000");
                insertHead.put("s_etax_head_member_barcode", "0000000000000");
                insertHead.put("s_payment_new_or_view", "");
                insertHead.put("s_etax_head_gperson_name", "ไม่ระบุ");
                insertHead.put("s_orgcode", _Global.getOrgCode());
                insertHead.put("s_cuacc", _Global.getUserEmail());

                Long idX = db.insert("etax_head", null, insertHead);

                cursor.close();
                // Re-queries so the returned cursor points at the fresh row and not at the deleted
                // one.
                cursor = db.query(	"etax_head",
                        null,
                        "s_orgcode =? AND s_payment_new_or_view =?",
                        new String[] {_Global.getOrgCode(), ""},
                        null,
                        null,
                        null,
                        null
                );
                cursor.moveToFirst();

            }
        }
        db.close();
        return cursor;
    }
    /**
     * Returns the editable sale's item rows in _id order, which follows insertion order because
     * _id is AUTOINCREMENT.
     */
    public  Cursor	getPOSItems (){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(	"etax_item",
                null,
                "s_orgcode =? AND s_payment_new_or_view =?",
                new String[] {_Global.getOrgCode(), ""},
                null,
                null,
                "_id",
                null
        );
        cursor.moveToFirst();

        db.close();

        return cursor;
    }
    /**
     * Returns the viewed sale's items ("V") in _id order, for showing a sale loaded for viewing.
     */
    public  Cursor	getPOSItemsView (){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(	"etax_item",
                null,
                "s_orgcode =? AND s_payment_new_or_view =?",
                new String[] {_Global.getOrgCode(), "V"},
                null,
                null,
                "_id",
                null
        );
        cursor.moveToFirst();

        db.close();

        return cursor;
    }
    /**
     * Matches on barcode within the organisation whether the row is editable or viewed, and
     * whatever its price, including 0.
     */
    public  Cursor	getPOSItemsQty (String barcode){


        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(	"etax_item",
                null,
                "s_orgcode =? AND s_etax_item_barcode =?",
                new String[] {_Global.getOrgCode(), barcode},
                null,
                null,
                null,
                null
        );
        cursor.moveToFirst();

        db.close();

        return cursor;

    }
    /**
     * mode picks the lookup column: 1 for barcode, 2 for name and 3 for code. Any other value
     * keeps the barcode default. Only rows whose price casts to a value above 0 are returned, so
     * free rows of the same item are skipped.
     */
    public  Cursor	getPOSItemsQty (String mText , int mode){


        SQLiteDatabase db = this.getReadableDatabase();
        String select ="s_etax_item_barcode";

        switch (mode) {
            case 1:
                select = "s_etax_item_barcode";
                break;
            case 2:
                select = "s_etax_item_name";
                break;
            case 3:
                select = "s_etax_item_code";
                break;
        }


        Cursor cursor = db.query(	"etax_item",
                null,
                "s_orgcode =? AND "+select+" =?"+" AND CAST(s_etax_item_price as REAL) > 0",
                new String[] {_Global.getOrgCode(), mText},
                null,
                null,
                null,
                null
        );
        cursor.moveToFirst();

        db.close();

        return cursor;

    }
    /**
     * Lowers s_etax_item_qty in etax_item by one. The starting value comes from the first priced
     * row (by _id) whose barcode matches within the organisation. For example, a stored 3 becomes
     * 2. Only that first row is updated.
     */
    public void updateQty(String barcode) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> columnsMap = new HashMap<String, String>();
        columnsMap.put("_id", "_id");
        columnsMap.put("s_etax_item_qty", "s_etax_item_qty");
        columnsMap.put("s_etax_item_barcode", "s_etax_item_barcode");
        columnsMap.put("s_orgcode","s_orgcode");
        columnsMap.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder builder=new SQLiteQueryBuilder();
        builder.setTables("etax_item");
        builder.setProjectionMap(columnsMap); // Use the map from above
        // The barcode is quoted by sqlEscapeString, while the organisation code is inlined between
        // double quotes.
        builder.appendWhere("s_etax_item_barcode" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode)) + " AND CAST(s_etax_item_price as REAL) >0 "+" AND s_orgcode = "+"\""+_Global.getOrgCode()+"\"");

        Cursor cursor = builder.query(	db,
                null,
                null,
                null,
                null,
                null,
                "_id",
                null
        );

        // When no priced row matches, nothing is written and the method only closes the cursor and
        // database.
        if (cursor.getCount()>0) {
            cursor.moveToFirst();
            double qty = cursor.getDouble(cursor.getColumnIndex("s_etax_item_qty"));

            ContentValues values = new ContentValues();
            values.put("s_etax_item_qty", qty-1);

            db.update("etax_item", values, "_id=? ", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});

        }

        cursor.close();

        db.close();
    }
    /**
     * Same decrement as updateQty(String), with mode choosing the lookup column: 1 for
     * barcode, 2 for name, 3 for code, and barcode for any other value.
     */
    public void updateQty(String barcode , int mode) {
        SQLiteDatabase db = this.getWritableDatabase();
        String select ="s_etax_item_barcode";

        HashMap<String, String> columnsMap = new HashMap<String, String>();
        columnsMap.put("_id", "_id");
        columnsMap.put("s_etax_item_qty", "s_etax_item_qty");
        columnsMap.put("s_etax_item_barcode", "s_etax_item_barcode");
        columnsMap.put("s_orgcode","s_orgcode");
        columnsMap.put("s_cuacc", "s_cuacc");

        switch (mode) {
            case 1:
                select = "s_etax_item_barcode";
                break;
            case 2:
                select = "s_etax_item_name";
                break;
            case 3:
                select = "s_etax_item_code";
                break;
        }

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("etax_item");
            builder.setProjectionMap(columnsMap); // Use the map from above
            builder.appendWhere(select + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode)) + " AND CAST(s_etax_item_price as REAL) >0 " + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"");

            Cursor cursor = builder.query(db,
                    null,
                    null,
                    null,
                    null,
                    null,
                    "_id",
                    null
            );

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                double qty = cursor.getDouble(cursor.getColumnIndex("s_etax_item_qty"));

                ContentValues values = new ContentValues();
                values.put("s_etax_item_qty", qty - 1);

                db.update("etax_item", values, "_id=? ", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});

            }

            cursor.close();

            db.close();
    }
    /**
     * Sets the price and the unit code and name on etax_item rows matching the barcode and
     * organisation. Only rows whose current price is above 0 change. For example, with rows at 0
     * and 25 and a new price of 30, only the 25 becomes 30. The cursor read beforehand plays no
     * part in the update.
     */
    public void updatePrice(String barcode , double price ,String code , String name ) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> columnsMap = new HashMap<String, String>();
        columnsMap.put("_id", "_id");
        columnsMap.put("s_etax_item_price", "s_etax_item_price");
        columnsMap.put("s_etax_item_barcode", "s_etax_item_barcode");
        columnsMap.put("s_unitm_code", "s_unitm_code");
        columnsMap.put("s_unitm_name", "s_unitm_name");
        columnsMap.put("s_orgcode","s_orgcode");
        columnsMap.put("s_cuacc", "s_cuacc");


        SQLiteQueryBuilder builder=new SQLiteQueryBuilder();
        builder.setTables("etax_item");
        builder.setProjectionMap(columnsMap); // Use the map from above
        builder.appendWhere("s_etax_item_barcode" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode)) + " AND s_orgcode = "+"\""+_Global.getOrgCode()+"\"");

        Cursor cursor = builder.query(	db,
                null,
                null,
                null,
                null,
                null,
                "_id",
                null
        );


        cursor.moveToFirst();

        ContentValues values = new ContentValues();
        values.put("s_etax_item_price", price);
        values.put("s_unitm_code", code);
        values.put("s_unitm_name", name);

        db.update("etax_item", values, "s_etax_item_barcode =? AND s_orgcode =? "+" AND CAST(s_etax_item_price as REAL) >0 ", new String[]{barcode,_Global.getOrgCode()});



        cursor.close();

        db.close();
    }
    /**
     * Same priced-rows-only update as the four-argument overload, but it changes only
     * s_etax_item_price and leaves the unit columns untouched.
     */
    public void updatePrice(String barcode , double price ) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("s_etax_item_price", price);

        db.update("etax_item", values, "s_etax_item_barcode =? AND s_orgcode =? "+" AND CAST(s_etax_item_price as REAL) >0 ", new String[]{barcode,_Global.getOrgCode()});

        db.close();
    }

    /**
     * Updates the price of priced etax_item rows found through the mode-selected column: 1 for
     * barcode, 2 for name, 3 for code, and barcode for any other value.
     */
    public void updatePrice(String barcode , double price ,int mode) {
        SQLiteDatabase db = this.getWritableDatabase();
        String select ="s_etax_item_barcode";


        switch (mode) {
            case 1:
                select = "s_etax_item_barcode";
                break;
            case 2:
                select = "s_etax_item_name";
                break;
            case 3:
                select = "s_etax_item_code";
                break;
        }

        ContentValues values = new ContentValues();
        values.put("s_etax_item_price", price);

        db.update("etax_item", values, select+" =? AND s_orgcode =? "+" AND CAST(s_etax_item_price as REAL) >0 ", new String[]{barcode,_Global.getOrgCode()});

        db.close();
    }

    /**
     * Despite the name differing from getPosHead only in case, this returns the viewed ("V") head
     * rows in _id order and never inserts anything.
     */
    public  Cursor	getPOSHead (){


        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(	"etax_head",
                null,
                "s_orgcode =? AND s_payment_new_or_view =? ",
                new String[] {_Global.getOrgCode(), "V"},
                null,
                null,
                "_id",
                null
        );
        cursor.moveToFirst();

        db.close();

        return cursor;

    }
    /**
     * Writes the payment type, card, ID card and PromptPay fields to the organisation's head row
     * and resets its view flag to "". The lookup counts every head row of the organisation,
     * including viewed ones, so a loaded "V" head affects which branch runs.
     */
    public void updatePosPayment(String paymentType ,String creditCard, String idCard , String promptpay) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> columnsMap = new HashMap<String, String>();
        columnsMap.put("_id", "_id");
        columnsMap.put("s_etax_head_payment_type", "s_etax_head_payment_type");
        columnsMap.put("etax_head_credit_card", "etax_head_credit_card");
        columnsMap.put("s_etax_head_id_card", "s_etax_head_id_card");
        columnsMap.put("s_payment_new_or_view", "s_payment_new_or_view");
        columnsMap.put("s_etax_head_otp_promptpay", "s_etax_head_otp_promptpay");
        columnsMap.put("s_cuacc", "s_cuacc");
        columnsMap.put("s_orgcode","s_orgcode");

        SQLiteQueryBuilder builder=new SQLiteQueryBuilder();
        builder.setTables("etax_head");
        builder.setProjectionMap(columnsMap); // Use the map from above
        builder.appendWhere( " s_orgcode = "+"\""+_Global.getOrgCode()+"\"");

        Cursor cursor = builder.query(	db,
                null,
                null,
                null,
                null,
                null,
                "_id",
                null
        );

        ContentValues values = new ContentValues();
        values.put("s_etax_head_payment_type", paymentType);
        values.put("etax_head_credit_card", creditCard);
        values.put("s_etax_head_id_card", idCard);
        values.put("s_etax_head_otp_promptpay", promptpay);
        values.put("s_payment_new_or_view", "");
        values.put("s_orgcode", _Global.getOrgCode());

        // For example, with one editable and one "V" head the count is 2. Both rows are deleted
        // and one new row holding only these payment values and the org is inserted. With a count of 0, the
        // insert runs directly.
        int countData = cursor.getCount();
        if (countData==1) {
            /* เจอข้อมูลเพียง 1 แถว ก็อัพเดทข้อมูล */
            cursor.moveToFirst();


            // With exactly one row, it is updated in place by _id. Columns not in values keep
            // their stored contents.
            db.update("etax_head", values, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        }else{
            if (countData>1) {
                /* ข้อมูลซ้ำมากกว่า 1 แถว ให้ลบซ้ำและบันทึกข้อมูลใหม่ */
                String whereClause = " s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
                db.delete("etax_head", whereClause, null);
            }
            db.insert("etax_head", null, values);
        }

        db.close();
        cursor.close();
    }
    /**
     * Saves the customer part of the head through the same one-row-per-organisation pattern as
     * updatePosPayment. The member barcode is written into both the member and gperson code
     * columns. The gperson branch name is put twice, and the second put just overwrites the first
     * with the same value.
     */
    public void updatePosHead(String internalNumber,String headerCode ,String memberBarcode,String gpersonName,
                              String gpersonTaxid,String gpersonBranch,String gpersonBranchName,Bundle extras) {



        SQLiteDatabase db = this.getWritableDatabase();

        // Each save stamps s_docdate with the date returned by _Global.CurrentDbDate, so an update
        // also refreshes the document date.
        String docDate = _Global.CurrentDbDate(0, 0, 0);



        ContentValues values = new ContentValues();

        if(internalNumber!=null){
            values.put("s_etax_item_head_internal_number", internalNumber);
        }


        values.put("s_etax_head_member_barcode", memberBarcode);
        // getPosHead treats an empty s_etax_head_gperson_code as having no customer. Passing an
        // empty memberBarcode here therefore makes the next getPosHead call replace this row with
        // the placeholder head.
        values.put("s_etax_head_gperson_code", memberBarcode);
        values.put("s_etax_head_gperson_name", gpersonName);
        values.put("s_etax_head_gperson_taxid", gpersonTaxid);
        values.put("s_etax_head_gperson_branch", gpersonBranch);
        values.put("s_etax_head_gperson_branch_name", gpersonBranchName);

        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_etax_head_gperson_branch_name", gpersonBranchName);
        values.put("s_payment_new_or_view", "");
        values.put("s_docdate", docDate);

        String sql = "SELECT * FROM etax_head WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

        // The raw query selects every head row of the organisation, both editable and viewed, and
        // only its count and first _id are used.
        Cursor cursor = db.rawQuery(sql,null);
        int countData = cursor.getCount();

        if (countData==1) {
            /* เจอข้อมูลเพียง 1 แถว ก็อัพเดทข้อมูล */
            cursor.moveToFirst();
            //ข้อมูลตรงกัน 1 record สถานะ update
            db.update("etax_head", values, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        }else{
            if (countData>1) {
                /* ข้อมูลซ้ำมากกว่า 1 แถว ให้ลบซ้ำและบันทึกข้อมูลใหม่ */
                String whereClause = " s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
                db.delete("etax_head", whereClause, null);
            }
            //ข้อมูลไม่พบ สถานะปรกติ INSERT
            db.insert("etax_head", null, values);
        }

        db.close();
        cursor.close();
    }
    /**
     * Same head save as the eight-argument overload, and it also stores gpersonCode in
     * s_contact_id, the column the placeholder head fills with its all-zero code.
     */
    public void updatePosHead(String internalNumber,String headerCode ,String memberBarcode,String gpersonName,
                              String gpersonTaxid,String gpersonBranch,String gpersonBranchName,Bundle extras ,String gpersonCode) {



        SQLiteDatabase db = this.getWritableDatabase();

        String docDate = _Global.CurrentDbDate(0, 0, 0);



        ContentValues values = new ContentValues();

        if(internalNumber!=null){
            values.put("s_etax_item_head_internal_number", internalNumber);
        }


        values.put("s_contact_id", gpersonCode);
        values.put("s_etax_head_member_barcode", memberBarcode);
        values.put("s_etax_head_gperson_code", memberBarcode);
        values.put("s_etax_head_gperson_name", gpersonName);
        values.put("s_etax_head_gperson_taxid", gpersonTaxid);
        values.put("s_etax_head_gperson_branch", gpersonBranch);
        values.put("s_etax_head_gperson_branch_name", gpersonBranchName);

        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_etax_head_gperson_branch_name", gpersonBranchName);
        values.put("s_payment_new_or_view", "");
        values.put("s_docdate", docDate);

        String sql = "SELECT * FROM etax_head WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

        Cursor cursor = db.rawQuery(sql,null);
        int countData = cursor.getCount();

        if (countData==1) {
            /* เจอข้อมูลเพียง 1 แถว ก็อัพเดทข้อมูล */
            cursor.moveToFirst();
            //ข้อมูลตรงกัน 1 record สถานะ update
            db.update("etax_head", values, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        }else{
            if (countData>1) {
                /* ข้อมูลซ้ำมากกว่า 1 แถว ให้ลบซ้ำและบันทึกข้อมูลใหม่ */
                String whereClause = " s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
                db.delete("etax_head", whereClause, null);
            }
            //ข้อมูลไม่พบ สถานะปรกติ INSERT
            db.insert("etax_head", null, values);
        }

        db.close();
        cursor.close();
    }
    /**
     * Extends the nine-argument save by copying gpersonBranch into s_contact_branch as well as
     * s_etax_head_gperson_branch, and by storing the customer QR code.
     */
    public void updatePosHead(String internalNumber,String headerCode ,String memberBarcode,String gpersonName,
                              String gpersonTaxid,String gpersonBranch,String gpersonBranchName,Bundle extras ,String gpersonCode , String gperson_qrcode) {



        SQLiteDatabase db = this.getWritableDatabase();

        String docDate = _Global.CurrentDbDate(0, 0, 0);



        ContentValues values = new ContentValues();

        if(internalNumber!=null){
            values.put("s_etax_item_head_internal_number", internalNumber);
        }


        values.put("s_contact_id", gpersonCode);
        values.put("s_etax_head_member_barcode", memberBarcode);
        values.put("s_etax_head_gperson_code", memberBarcode);
        values.put("s_etax_head_gperson_name", gpersonName);
        values.put("s_etax_head_gperson_taxid", gpersonTaxid);
        values.put("s_etax_head_gperson_branch", gpersonBranch);
        values.put("s_contact_branch", gpersonBranch);
        values.put("s_etax_head_gperson_branch_name", gpersonBranchName);

        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_etax_head_gperson_branch_name", gpersonBranchName);
        values.put("s_etax_head_gperson_qrcode", gperson_qrcode);
        values.put("s_payment_new_or_view", "");
        values.put("s_docdate", docDate);

        String sql = "SELECT * FROM etax_head WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

        Cursor cursor = db.rawQuery(sql,null);
        int countData = cursor.getCount();

        if (countData==1) {
            /* เจอข้อมูลเพียง 1 แถว ก็อัพเดทข้อมูล */
            cursor.moveToFirst();
            //ข้อมูลตรงกัน 1 record สถานะ update
            db.update("etax_head", values, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        }else{
            if (countData>1) {
                /* ข้อมูลซ้ำมากกว่า 1 แถว ให้ลบซ้ำและบันทึกข้อมูลใหม่ */
                String whereClause = " s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
                db.delete("etax_head", whereClause, null);
            }
            //ข้อมูลไม่พบ สถานะปรกติ INSERT
            db.insert("etax_head", null, values);
        }

        db.close();
        cursor.close();
    }

    /**
     * Merges image columns chosen by the caller into the organisation's head row. It adds user,
     * organisation and an empty view flag to the caller's ContentValues object itself, so the
     * caller sees those keys afterwards.
     */
    public void updatePosImage(ContentValues valuesImage) {



        SQLiteDatabase db = this.getWritableDatabase();

        valuesImage.put("s_cuacc", _Global.getUserEmail());
        valuesImage.put("s_orgcode", _Global.getOrgCode());
        valuesImage.put("s_payment_new_or_view", "");

        String sql = "SELECT * FROM etax_head WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

        Cursor cursor = db.rawQuery(sql,null);
        int countData = cursor.getCount();

        if (countData==1) {
            /* เจอข้อมูลเพียง 1 แถว ก็อัพเดทข้อมูล */
            cursor.moveToFirst();
            //ข้อมูลตรงกัน 1 record สถานะ update
            db.update("etax_head", valuesImage, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        }else{
            if (countData>1) {
                /* ข้อมูลซ้ำมากกว่า 1 แถว ให้ลบซ้ำและบันทึกข้อมูลใหม่ */
                String whereClause = " s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
                db.delete("etax_head", whereClause, null);
            }
            //ข้อมูลไม่พบ สถานะปรกติ INSERT
            db.insert("etax_head", null, valuesImage);
        }

        db.close();
        cursor.close();
    }

    /**
     * Adds or changes one etax_item row found by barcode within the organisation, whether the row
     * is editable or viewed. unitCode, unitName, organisation, company and user are written in
     * both the update and insert paths. A null qty counts as 0.
     */
    public void AddPosItem(String barcode, String name ,int mode ,Double qty ,Double price,String unitCode,String unitName,Bundle extras)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> columnsMap = new HashMap<String, String>();
        columnsMap.put("_id", "_id");
        columnsMap.put("s_etax_item_barcode", "s_etax_item_barcode");
        columnsMap.put("s_etax_item_name", "s_etax_item_name");
        columnsMap.put("s_etax_item_qty", "s_etax_item_qty");
        columnsMap.put("s_etax_item_price", "s_etax_item_price");
        columnsMap.put("s_unitm_code", "s_unitm_code");
        columnsMap.put("s_unitm_name", "s_unitm_name");
        columnsMap.put("s_orgcode","s_orgcode");
        columnsMap.put("s_cuacc", "s_cuacc");
        columnsMap.put("s_company", "s_company");
        columnsMap.put("s_payment_new_or_view", "s_payment_new_or_view");


        SQLiteQueryBuilder builder=new SQLiteQueryBuilder();
        builder.setTables("etax_item");
        builder.setProjectionMap(columnsMap); // Use the map from above
        builder.appendWhere( "s_etax_item_barcode" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode)) + " AND s_orgcode = "+"\""+_Global.getOrgCode()+"\"");

        Cursor cursor = builder.query(	db,
                null,
                null,
                null,
                null,
                null,
                "_id",
                null
        );

        ContentValues values = new ContentValues();

        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_unitm_code", unitCode);
        values.put("s_unitm_name", unitName);
        values.put("s_payment_new_or_view", "");

        int qty1 = 0;
        Double qty2 = 0.0;

        if (qty != null)
        {
            qty2 = qty;
        }

        int countData = cursor.getCount();

        if (countData==1) {
            /* เจอข้อมูลเพียง 1 แถว ก็อัพเดทข้อมูล */
            cursor.moveToFirst();
            // The matched row's _id is used as the update key, so only that single row changes.
            String[] whereArgs = {Integer.toString(cursor.getInt (cursor.getColumnIndex("_id")))};

            Double qty3 =0.0;
            qty3 = cursor.getDouble(cursor.getColumnIndex("s_etax_item_qty"));

            // mode 1 adds to the stored quantity, other modes replace it
            if(mode == 1) {
                qty2 += qty3;
            }

            values.put("s_etax_item_qty", qty2);

            // A null price leaves the stored price unchanged on update. On insert, the else branch
            // below stores 0.0 instead.
            if (price != null)
            {
                values.put("s_etax_item_price",price);
            }

            values.put("s_etax_item_name", name);

            // update returns the number of rows changed. Less than 1 means the row was not
            // written, and a message is then handed to _Global.setStrToastMsg2.
            qty1 = db.update("etax_item", values, "_id=?", whereArgs);

            if (qty1<1){
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }else if (countData==0) {
            values.put("s_etax_item_barcode", barcode);
            values.put("s_etax_item_name", name);
            values.put("s_etax_item_qty", qty2);

            if (price != null)
            {
                values.put("s_etax_item_price", price);
            }else
            {
                values.put("s_etax_item_price", 0.0);
            }

            // insert returns the new row id, or -1 on failure, and it is cast to int for the same
            // less-than-1 check.
            qty1 = (int) db.insert("etax_item", null, values);

            if (qty1<1){
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }

        db.close();
        cursor.close();
    }
    /**
     * Adds or changes an etax_item row, using the empty barcode test above to choose between code
     * and barcode. Because price is unboxed in the == 0.0 test, callers must pass a non-null
     * price. barcode and gprodType must also be non-null for their isEmpty calls.
     */
    public void AddPosItem(String barcode, String name ,int mode ,Double qty ,Double price,String unitCode,String unitName,Bundle extras,String code ,String gprodType,String moreDesc)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> columnsMap = new HashMap<String, String>();
        columnsMap.put("_id", "_id");
        columnsMap.put("s_etax_item_barcode", "s_etax_item_barcode");
        columnsMap.put("s_etax_item_name", "s_etax_item_name");
        columnsMap.put("s_etax_item_qty", "s_etax_item_qty");
        columnsMap.put("s_etax_item_price", "s_etax_item_price");
        columnsMap.put("s_unitm_code", "s_unitm_code");
        columnsMap.put("s_unitm_name", "s_unitm_name");
        columnsMap.put("s_orgcode","s_orgcode");
        columnsMap.put("s_cuacc", "s_cuacc");
        columnsMap.put("s_company", "s_company");
        columnsMap.put("s_payment_new_or_view", "s_payment_new_or_view");


        // Without a barcode the item is looked up by its code
        String fls;
        String fld;
        if(barcode.isEmpty()){
            fls = "s_etax_item_code";
            fld = code;
        }else {
            fld = barcode;
            fls = "s_etax_item_barcode";
        }

        SQLiteQueryBuilder builder=new SQLiteQueryBuilder();
        builder.setTables("etax_item");
        builder.setProjectionMap(columnsMap); // Use the map from above

        // Free rows (price 0) and priced rows are looked up separately, so the same barcode can
        // have one free and one priced row. For example, adding barcode "A" at 0.0 never changes
        // the "A" row priced at 50.
        if (price==0.0) {
            builder.appendWhere(fls + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(fld)) + " AND CAST(s_etax_item_price as REAL) = 0 "+" AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"");

        }else {
            builder.appendWhere(fls + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(fld)) + " AND CAST(s_etax_item_price as REAL) > 0 "+" AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"");

        }

        Cursor cursor = builder.query(	db,
                null,
                null,
                null,
                null,
                null,
                "_id",
                null
        );

        ContentValues values = new ContentValues();

        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_unitm_code", unitCode);
        values.put("s_unitm_name", unitName);
        // The view flag s_payment_new_or_view is reset to "" on every save. moreDesc goes to
        // s_more_desc1 in both paths.
        values.put("s_payment_new_or_view", "");
        values.put("s_more_desc1", moreDesc);

        int qty1 = 0;
        Double qty2 = 0.0;

        if (qty != null)
        {
            qty2 = qty;
        }

        int countData = cursor.getCount();

        if (countData==1) {
            /* เจอข้อมูลเพียง 1 แถว ก็อัพเดทข้อมูล */
            cursor.moveToFirst();
            String[] whereArgs = {Integer.toString(cursor.getInt (cursor.getColumnIndex("_id")))};

            Double qty3 =0.0;
            qty3 = cursor.getDouble(cursor.getColumnIndex("s_etax_item_qty"));

            // mode 1 adds to the stored quantity, other modes replace it
            if(mode == 1) {
                qty2 += qty3;
            }

            values.put("s_etax_item_qty", qty2);

            if (price != null)
            {
                values.put("s_etax_item_price",price);
            }

            values.put("s_etax_item_name", name);

            qty1 = db.update("etax_item", values, "_id=?", whereArgs);

            if (qty1<1){
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }else if (countData==0) {
            values.put("s_etax_item_barcode", barcode);
            values.put("s_etax_item_name", name);
            values.put("s_etax_item_qty", qty2);
            values.put("s_etax_item_code", code);
            // s_gprod_type is set only for a non-empty gprodType, so an empty one leaves whatever
            // the table supplies.
            if(!gprodType.isEmpty()) {
                values.put("s_gprod_type",gprodType);

            }

            if (price != null)
            {
                values.put("s_etax_item_price", price);
            }else
            {
                values.put("s_etax_item_price", 0.0);
            }

            qty1 = (int) db.insert("etax_item", null, values);

            if (qty1<1){
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }

        db.close();
        cursor.close();
    }
    /**
     * Counts the editable sale's item rows for the current organisation. Returns 0 when there are
     * none. moveToFirst plays no part in the count.
     */
    public int getPosItemRowCount(){


        String sql = "SELECT * FROM etax_item WHERE s_payment_new_or_view = "+"\""+""+"\""
                +" AND s_orgcode = "+"\""+_Global.getOrgCode()+"\"";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql,null);
        cursor.moveToFirst();

        int row = cursor.getCount();

        db.close();
        cursor.close();
        return row;

    }
    /**
     * Deletes the organisation's item rows that match the mode-selected column (1 for barcode, 2
     * for name, 3 for code, barcode otherwise), in both editable and viewed state. Only rows
     * priced above 0 are removed, so free rows of the same item stay.
     */
    public void deleteItem (String mText , int mode){
        SQLiteDatabase db = this.getWritableDatabase();
        String select ="s_etax_item_barcode";
        switch (mode) {
            case 1:
                select = "s_etax_item_barcode";
                break;
            case 2:
                select = "s_etax_item_name";
                break;
            case 3:
                select = "s_etax_item_code";
                break;
        }

        db.delete("etax_item" , "s_orgcode =? AND "+select+" =?"+" AND CAST(s_etax_item_price as REAL) >0", new String[] {_Global.getOrgCode(), mText});

        db.close();

    }
    /**
     * Same as the two-argument delete, but a price of exactly 0.0 removes only the free rows, and
     * any other price removes only the priced ones. For example, deleteItem("A", 1, 0.0) leaves an
     * "A" row priced at 50.
     */
    public void deleteItem (String mText , int mode,double price){
        SQLiteDatabase db = this.getWritableDatabase();
        String select ="s_etax_item_barcode";
        switch (mode) {
            case 1:
                select = "s_etax_item_barcode";
                break;
            case 2:
                select = "s_etax_item_name";
                break;
            case 3:
                select = "s_etax_item_code";
                break;
        }

        if (price == 0.0) {
            db.delete("etax_item", "s_orgcode =? AND " + select + " =?" + " AND CAST(s_etax_item_price as REAL) =0", new String[]{_Global.getOrgCode(), mText});

        }
            else {
            db.delete("etax_item", "s_orgcode =? AND " + select + " =?" + " AND CAST(s_etax_item_price as REAL) >0", new String[]{_Global.getOrgCode(), mText});
        }

        db.close();

    }
    /**
     * Deletes every etax_item row of the organisation with this barcode, whatever its view flag
     * or price.
     */
    public void deleteItem (String mText){
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete( "etax_item", "s_etax_item_barcode=" + DatabaseUtils.sqlEscapeString(String.valueOf(mText)) + " AND s_orgcode =?", new String[]{_Global.getOrgCode()});

        db.close();

    }
    /**
     * Clears the editable sale of the current organisation from items and head. It then empties
     * etax_item_payment entirely, viewed rows and other organisations included.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "s_payment_new_or_view=\"" + "" + "\""+" AND s_orgcode = " + "\""+_Global.getOrgCode() + "\"";
        db.delete("etax_item", whereClause, null);

        whereClause = "s_payment_new_or_view=\"" + "" + "\""+" AND s_orgcode = " + "\""+_Global.getOrgCode() + "\"";
        db.delete("etax_head", whereClause, null);

        db.delete("etax_item_payment", null, null);

        db.close();
    }
    /**
     * The same three-value whereArgs is reused for the head delete. There the third value is
     * compared with s_etax_head_so_ref_num instead of the item's head number.
     */
    public void resetTables(String s_etax_item_head_internal_number) {
        SQLiteDatabase db = this.getWritableDatabase();

        String whereClause = "s_orgcode =? AND s_payment_new_or_view =? AND s_etax_item_head_internal_number =?";
        String[] whereArgs = {_Global.getOrgCode(),"",s_etax_item_head_internal_number};


        db.delete("etax_item", whereClause, whereArgs);

        whereClause = "s_orgcode =? AND s_payment_new_or_view =? AND s_etax_head_so_ref_num =?";

        db.delete("etax_head", whereClause, whereArgs);

        db.close();
    }
    /**
     * Clears payments and items of the editable sale for this organisation but keeps the head row,
     * so the customer stays selected.
     */
    public void resetTablesItem() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("etax_item_payment", "s_payment_new_or_view=\"" + "" + "\""+" AND s_orgcode = " + "\""+_Global.getOrgCode() + "\"", null);

        db.delete("etax_item", "s_payment_new_or_view=\"" + "" + "\""+" AND s_orgcode = " + "\""+_Global.getOrgCode() + "\"", null);

        db.close();
    }
    /**
     * Removes the viewed sale from all three tables, with no organisation filter, so "V" rows of
     * every organisation go.
     */
    public void resetView() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("etax_item_payment", "s_payment_new_or_view=\""+ "V"+"\"", null);

        db.delete("etax_item", "s_payment_new_or_view=\""+ "V"+"\"", null);

        db.delete("etax_head", "s_payment_new_or_view=\""+ "V"+"\"", null);

        db.close();
    }
    /**
     * Inserts the caller's values into etax_item unchanged. No organisation or view flag is added,
     * so those values alone decide which reads will later see the row.
     */
    public void getViewItemsPos(ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("etax_item", null, values);

        db.close();
    }
    /**
     * Inserts a viewed head exactly as supplied. If insert returns -1, it walks every head row in
     * _id order and copies each into the same ContentValues, so only the last row's values remain.
     * It logs one debug line per row and writes nothing back.
     */
    public void getViewHeadPos(ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();



        if (db.insert("etax_head", null, values)==-1) {

            Cursor orderCursor = db.query("etax_head", null, null, null, null, null, "_id", null);
            ContentValues allOrders = new ContentValues();
            if (orderCursor.moveToFirst()) {
                do {
                    DatabaseUtils.cursorRowToContentValues(orderCursor, allOrders);
                    Log.d("dbEtaxTemp", "errpr");
                }
                while (orderCursor.moveToNext());
            }
            orderCursor.close();
        }

        db.close();
    }

    /**
     * Same filter as getPosHead but ordered by _id. It never inserts a placeholder, so the cursor
     * is empty when there is no editable head.
     */
    public Cursor getPOSHeadImage(){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(	"etax_head",
                null,
                "s_orgcode =? AND s_payment_new_or_view =?",
                new String[] {_Global.getOrgCode(), ""},
                null,
                null,
                "_id",
                null
        );
        cursor.moveToFirst();

        db.close();

        return cursor;
    }
    /**
     * Merges any caller-chosen head columns into the organisation's single head row, using the
     * same count-based update, delete and insert branches as the other head writers. It adds user,
     * organisation and an empty view flag to the caller's own extras object.
     */
    public void updatePosHead(ContentValues extras) {

        SQLiteDatabase db = this.getWritableDatabase();

        extras.put("s_cuacc", _Global.getUserEmail());
        extras.put("s_orgcode", _Global.getOrgCode());
        extras.put("s_payment_new_or_view", "");

        String sql = "SELECT * FROM etax_head WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";

        Cursor cursor = db.rawQuery(sql,null);
        int countData = cursor.getCount();

        if (countData==1) {
            /* เจอข้อมูลเพียง 1 แถว ก็อัพเดทข้อมูล */
            cursor.moveToFirst();
            //ข้อมูลตรงกัน 1 record สถานะ update
            db.update("etax_head", extras, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        }else{
            if (countData>1) {
                /* ข้อมูลซ้ำมากกว่า 1 แถว ให้ลบซ้ำและบันทึกข้อมูลใหม่ */
                String whereClause = " s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
                db.delete("etax_head", whereClause, null);
            }
            //ข้อมูลไม่พบ สถานะปรกติ INSERT
            db.insert("etax_head", null, extras);
        }

        db.close();
        cursor.close();
    }
    /**
     * Returns the editable sale's payment rows for the current organisation in _id order.
     */
    public Cursor getPOSPayment2(){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(	"etax_item_payment",
                null,
                "s_orgcode =? AND s_payment_new_or_view =?",
                new String[] {_Global.getOrgCode(), ""},
                null,
                null,
                "_id",
                null
        );
        cursor.moveToFirst();

        db.close();

        return cursor;
    }
    /**
     * Returns the viewed sale's ("V") payment rows for the current organisation in _id order.
     */
    public Cursor getPOSPaymentView2(){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(	"etax_item_payment",
                null,
                "s_orgcode =? AND s_payment_new_or_view =?",
                new String[] {_Global.getOrgCode(), "V"},
                null,
                null,
                "_id",
                null
        );
        cursor.moveToFirst();

        db.close();

        return cursor;
    }

    /**
     * Stores one payment row linked to internal_num by adding that key to the caller's values. It
     * returns the new row id cast to int, or -1 when the insert fails. No organisation or view
     * flag is added here.
     */
    int AddPaymentsInDb(String internal_num ,ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();

        values.put("s_etax_item_head_internal_number", internal_num);

        int count = (int) db.insert("etax_item_payment", null, values);
        return count;
    }
    /**
     * mText plays no part. The call removes the editable rows of the current organisation from
     * whichever table is named, and tableName goes into the statement as given.
     */
    public void deleteItemByHeaderKey (String mText ,String tableName){
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete( tableName, "s_orgcode =? AND s_payment_new_or_view =?" , new String[] {_Global.getOrgCode(), ""});

        db.close();

    }

    /**
     * Overwrites the columns in values on the etax_item row with this _id, whatever its
     * organisation or view flag. It returns the number of rows changed, which is 0 when no row has
     * that _id.
     */
    public int updatePromotion( String str_id , ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();

        int count = db.update("etax_item", values, "_id=?", new String[]{str_id});



        db.close();
        return  count;
    }

    /**
     * Returns the organisation's etax_item rows with this item code, whether editable or viewed
     * and at any price.
     */
    public  Cursor	getItemsByCode(String code){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(	"etax_item",
                null,
                "s_orgcode =? AND s_etax_item_code =?",
                new String[] {_Global.getOrgCode(), code},
                null,
                null,
                null,
                null
        );
        cursor.moveToFirst();

        db.close();

        return cursor;
    }
    /**
     * Adds or changes an etax_item row, choosing the code or barcode lookup as the comment above
     * describes. Unlike the overload with moreDesc, it does not separate free from priced rows,
     * so a zero-price add can change a priced row. barcode and gprodType must be non-null.
     */
    public void AddPosItem(String barcode, String name ,int mode ,Double qty ,Double price,String unitCode,String unitName,Bundle extras,String code,String gprodType)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> columnsMap = new HashMap<String, String>();
        columnsMap.put("_id", "_id");
        columnsMap.put("s_etax_item_barcode", "s_etax_item_barcode");
        columnsMap.put("s_etax_item_name", "s_etax_item_name");
        columnsMap.put("s_etax_item_qty", "s_etax_item_qty");
        columnsMap.put("s_etax_item_price", "s_etax_item_price");
        columnsMap.put("s_unitm_code", "s_unitm_code");
        columnsMap.put("s_unitm_name", "s_unitm_name");
        columnsMap.put("s_orgcode","s_orgcode");
        columnsMap.put("s_cuacc", "s_cuacc");
        columnsMap.put("s_company", "s_company");
        columnsMap.put("s_payment_new_or_view", "s_payment_new_or_view");


        // Without a barcode the item is looked up by its code
        String fls;
        String fld;
        if(barcode.isEmpty()){
            fls = "s_etax_item_code";
            fld = code;
        }else {
            fld = barcode;
            fls = "s_etax_item_barcode";
        }

        SQLiteQueryBuilder builder=new SQLiteQueryBuilder();
        builder.setTables("etax_item");
        builder.setProjectionMap(columnsMap); // Use the map from above

        // Matches within the organisation regardless of view flag, so an item already loaded as
        // "V" with the same barcode is treated as the existing row and updated instead of
        // inserting a new one.
        builder.appendWhere(fls + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(fld)) + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"");

        Cursor cursor = builder.query(	db,
                null,
                null,
                null,
                null,
                null,
                "_id",
                null
        );

        ContentValues values = new ContentValues();

        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_unitm_code", unitCode);
        values.put("s_unitm_name", unitName);
        values.put("s_payment_new_or_view", "");

        int qty1 = 0;
        Double qty2 = 0.0;

        if (qty != null)
        {
            qty2 = qty;
        }

        int countData = cursor.getCount();

        if (countData==1) {
            /* เจอข้อมูลเพียง 1 แถว ก็อัพเดทข้อมูล */
            cursor.moveToFirst();
            String[] whereArgs = {Integer.toString(cursor.getInt (cursor.getColumnIndex("_id")))};

            Double qty3 =0.0;
            qty3 = cursor.getDouble(cursor.getColumnIndex("s_etax_item_qty"));

            // mode 1 adds to the stored quantity, other modes replace it
            if(mode == 1) {
                qty2 += qty3;
            }

            values.put("s_etax_item_qty", qty2);

            if (price != null)
            {
                values.put("s_etax_item_price",price);
            }

            values.put("s_etax_item_name", name);

            qty1 = db.update("etax_item", values, "_id=?", whereArgs);

            if (qty1<1){
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }else if (countData==0) {
            values.put("s_etax_item_barcode", barcode);
            values.put("s_etax_item_name", name);
            values.put("s_etax_item_qty", qty2);
            values.put("s_etax_item_code", code);
            // s_gprod_type is left out for an empty gprodType, so the column's '1' default from
            // onCreate applies to the new row.
            if(!gprodType.isEmpty()) {
                values.put("s_gprod_type",gprodType);

            }

            if (price != null)
            {
                values.put("s_etax_item_price", price);
            }else
            {
                values.put("s_etax_item_price", 0.0);
            }

            qty1 = (int) db.insert("etax_item", null, values);

            if (qty1<1){
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }

        db.close();
        cursor.close();
    }
}
