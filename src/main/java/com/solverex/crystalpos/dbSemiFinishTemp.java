/*
 * Keeps a local SQLite scratch copy of one semi-finished transaction per org code: a semi_head
 * table whose upsert-style writers collapse it to a single head row per org, and a semi_item table
 * of lines. Every read and write is scoped by the org code from _Global, and the
 * my_semi_new_or_view column splits rows into those being entered ("") and those loaded for
 * viewing ("V"). Item methods insert or merge lines by barcode, name or code, adjust their
 * quantity and price, and delete them. Head writers share one pattern: update a lone row, insert
 * when none exists, or delete all and insert one when several exist. Data methods open the
 * database and close it before returning, and the reset methods clear one flag group without
 * touching the other.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Opens the temp_semi database through SQLiteOpenHelper, which calls onCreate on first use and
 * onUpgrade whenever the stored version is below DATABASE_VERSION.
 */
public class dbSemiFinishTemp extends SQLiteOpenHelper {

    Context ctx;
    private static final String DATABASE_NAME = "temp_semi";
    /**
     * Raising this number makes onUpgrade drop and rebuild both tables on the next open,
     * discarding every stored row.
     */
    private static final int DATABASE_VERSION = 7;

    /**
     * Only records the helper settings; the database file is not opened until the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public dbSemiFinishTemp(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.ctx = context;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The column list appended here continues whatever opening _Global.GenCreateDbCommonString
        // returns for semi_head, and the final " )" closes it; the semi_head filters on s_orgcode
        // and s_cuacc used elsewhere name columns that are not in this list.
        db.execSQL(_Global.GenCreateDbCommonString("semi_head","xsact", "semi") +
                "s_semi_head_inumber TEXT " +
                ", semi_head_tid TEXT " +
                ", s_semi_head_running INTEGER DEFAULT 0" +
                ",s_semi_head_vat_rate TEXT DEFAULT ''" +
                ",s_semi_head_vat_type TEXT " +
                ", s_semi_head_currency TEXT " +
                ", s_semi_head_vat_included TEXT " +
                ", s_semi_head_vat_amt TEXT DEFAULT ''" +
                ",s_semi_head_total_earned_amt TEXT DEFAULT ''" +
                ",s_semi_head_total_paid_amt TEXT DEFAULT ''" +
                ",s_semi_head_disc_amt TEXT DEFAULT ''" +
                ",s_semi_head_payment_type TEXT " +
                ", s_semi_head_id_card TEXT " +
                ", s_semi_head_otp_promptpay TEXT " +
                ", s_semi_head_payment_cash TEXT DEFAULT ''" +
                ",s_semi_head_payment_credit TEXT DEFAULT ''" +
                ",s_semi_head_payment_promptpay TEXT DEFAULT ''" +
                ",s_semi_head_credit_card TEXT " +
                ", s_semi_head_change_amt TEXT DEFAULT ''" +
                ",semi_head_get_running INTEGER DEFAULT 0" +
                ",my_semi_new_or_view TEXT " +
                ", s_semi_head_customer_image TEXT " +
                ", s_semi_head_transfer_image TEXT " +
                ", semi_head_main_image_data TEXT " +
                ", semi_head_customer_image_data TEXT " +
                ", semi_head_transfer_image_data TEXT " +
                ", s_wht_rate TEXT " +
                ", s_wht_amt TEXT " +
                ", s_wht_tax_id TEXT " +
                ", s_wht_doc TEXT " +
                ", s_semi_head_mo_ref_number TEXT " +
                ", s_semi_head_mo_ref_gid TEXT " +
                ", _id INTEGER PRIMARY KEY AUTOINCREMENT" + " )");

        // Quantity, amount and price are TEXT columns defaulting to an empty string, and readers
        // use getDouble, which turns such text into 0.0; s_gprod_type defaults to '1' whenever an
        // insert leaves it out.
        db.execSQL("CREATE TABLE semi_item(s_semi_item_barcode TEXT " +
                ", s_semi_item_head_internal_number TEXT " +
                ", s_semi_item_code TEXT " +
                ", s_semi_item_name TEXT " +
                ", s_semi_item_currency TEXT " +
                ", s_semi_item_xsact_type TEXT " +
                ", s_semi_item_seq INTEGER DEFAULT 0" +
                ",s_semi_item_qty TEXT DEFAULT ''" +
                ",s_semi_item_amt TEXT DEFAULT ''" +
                ",s_semi_item_price TEXT DEFAULT ''" +
                ",s_gprod_type TEXT DEFAULT '1', s_unitm_code TEXT DEFAULT '',s_unitm_name TEXT DEFAULT ''" +
                ",my_semi_new_or_view TEXT " +
                ", s_cuacc TEXT " +
                ", s_orgcode TEXT " +
                ", s_company TEXT " +
                ", s_docdate TEXT " +
                ", _id INTEGER PRIMARY KEY AUTOINCREMENT" + " )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs for any older version and keeps no data: the item table and then the head table are
        // dropped, and onCreate rebuilds both empty.
        db.execSQL("DROP TABLE IF EXISTS semi_item");
        db.execSQL("DROP TABLE IF EXISTS semi_head");
        onCreate(db);
    }

    /*
    get new make payment as first row
     */
    public Cursor getPosPayment() {
        // Returns the org's head rows still being entered ("" flag); the caller gets the cursor
        // already moved to its first row, with no valid row when nothing matches, and must close
        // it.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("semi_head", null, "s_orgcode =? AND my_semi_new_or_view =?",
                new String[] {_Global.getOrgCode(), ""},
                null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /*
    get row for view make payment as first row
     */
    public Cursor getPosPaymentView() {
        // Same query for the "V" flag, so only head rows loaded for display are returned.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("semi_head", null, "s_orgcode =? AND my_semi_new_or_view =?",
                new String[] {_Global.getOrgCode(), "V"},
                null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /*
    get semi_head head only 1 row
    if no row in database then add it for use
     */
    public Cursor getPosHead() {

        // Unlike the flagged readers, this filter ignores my_semi_new_or_view, so an existing "V"
        // head also counts as present and suppresses the insert below.
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "s_orgcode =?";
        String[] whereArgs = new String[] {_Global.getOrgCode()};
        Cursor cursor = db.query("semi_head", null, where, whereArgs, null, null, null, null);
        cursor.moveToFirst();
        // When the org has no head yet, a blank one is inserted with the "" flag, org code and
        // user, and the query runs again so the returned cursor holds that row; e.g. an empty
        // table yields a one-row cursor whose other columns are NULL or their defaults.
        if (cursor.getCount() == 0) {
            ContentValues cv = new ContentValues();
            cv.put("my_semi_new_or_view", "");
            cv.put("s_orgcode", _Global.getOrgCode());
            cv.put("s_cuacc", _Global.getUserEmail());
            Long new_primary_key = db.insert("semi_head", null, cv);
            // The first, empty cursor is closed before it is replaced so it does not leak.
            cursor.close();
            cursor = db.query("semi_head", null, where, whereArgs, null, null, null, null);
            cursor.moveToFirst();
        }
        db.close();
        return cursor;
    }

    /*
    get items in this pos to show in listview
    where my_semi_new_or_view = "" new add by user
     */
    public Cursor getPOSItems() {
        // Lines being entered for this org, ordered by _id, which under AUTOINCREMENT gives
        // insertion order.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("semi_item", null, "s_orgcode =? AND my_semi_new_or_view =?",
                new String[] {_Global.getOrgCode(), ""},
                null, null, "_id", null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /* get items view for pos
     */
    public Cursor getPOSItemsView() {
        // Same as getPOSItems but for lines loaded for viewing.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("semi_item", null, "s_orgcode =? AND my_semi_new_or_view =?",
                new String[] {_Global.getOrgCode(), "V"},
                null, null, "_id", null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /* get items matching the barcode
     */
    public Cursor getPOSItemsQty(String barcode) {
        // Matches the barcode in both the entered and viewing groups, since no flag filter is
        // applied.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("semi_item", null, "s_orgcode =? AND s_semi_item_barcode =?",
                new String[] {_Global.getOrgCode(), barcode},
                null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /* get items matching the search text by search type (1 barcode, 2 name, 3 code)
     */
    public Cursor getPOSItemsQty(String textSearch, int getType) {
        SQLiteDatabase db = this.getReadableDatabase();
        String database_field;
        // Maps the search type to a column: 1 barcode, 2 name, 3 code, and any other value falls
        // back to barcode; only these fixed names ever reach the WHERE text, while the search
        // value is bound as an argument.
        switch (getType) {
            case 1:
                database_field ="s_semi_item_barcode";
                break;
            case 2:
                database_field ="s_semi_item_name";
                break;
            case 3:
                database_field ="s_semi_item_code";
                break;
            default:
                database_field ="s_semi_item_barcode";
                break;
        }
        // Like the barcode overload, this matches rows of either flag.
        Cursor cursor = db.query("semi_item", null, "s_orgcode =? AND " + database_field + " =?",
                new String[] {_Global.getOrgCode(), textSearch},
                null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /*
    update semi_item qty
    old qty from using projection to get qty
    then subtract 1 qty
    then update row where barcode = barcode
     */
    public void updateQty(String barcode) {

        SQLiteDatabase db = this.getWritableDatabase();
        // for projection map on select query
        HashMap<String, String> PROJECTION_MAP = new HashMap<String, String>();

        // With a projection map set and a null projection passed to query, SQLiteQueryBuilder
        // selects every column listed in the map.
        PROJECTION_MAP.put("_id", "_id");
        PROJECTION_MAP.put("s_semi_item_qty", "s_semi_item_qty");
        PROJECTION_MAP.put("s_semi_item_barcode", "s_semi_item_barcode");
        PROJECTION_MAP.put("s_orgcode", "s_orgcode");
        PROJECTION_MAP.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("semi_item");
        builder.setProjectionMap(PROJECTION_MAP);
        // appendWhereEscapeString wraps the barcode in single quotes and escapes any quote inside
        // it, while the org code is placed between double quotes as it stands.
        builder.appendWhere("s_semi_item_barcode = ");
        builder.appendWhereEscapeString(String.valueOf(barcode));
        builder.appendWhere(" AND s_orgcode = \"" + _Global.getOrgCode() + "\"");

        // Sorting by _id makes the first row the oldest match, and its quantity is the one that
        // gets decremented.
        Cursor cursor = builder.query(db, null, null, null, null, null, "_id", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            double old_qty;
            // s_semi_item_qty is TEXT; getDouble converts it, so an empty default reads as 0.0 and
            // is written back as -1.0, and nothing stops the value from going below zero.
            old_qty = cursor.getDouble(cursor.getColumnIndex("s_semi_item_qty"));
            ContentValues cv = new ContentValues();
            cv.put("s_semi_item_qty", old_qty - 1);
            // The update hits every row with this barcode in the org, whatever its flag, so all of
            // them get the first row's value minus one; e.g. rows holding 3 and 5 both end at 2.
            // With no matching row nothing is written.
            db.update("semi_item", cv, "s_semi_item_barcode =? AND s_orgcode =? ", new String[] { barcode, _Global.getOrgCode() });
        }
        cursor.close();
        db.close();

    } // end updateQty

    /**
     * Same decrement as the barcode overload, but the lookup column is chosen by search type (1
     * barcode, 2 name, 3 code, else barcode).
     */
    public void updateQty(String txtSearch, int intGetType) {

        SQLiteDatabase db = this.getWritableDatabase();
        String database_field;
        // for projection map on select query
        HashMap<String, String> PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put("_id", "_id");
        PROJECTION_MAP.put("s_semi_item_qty", "s_semi_item_qty");
        PROJECTION_MAP.put("s_semi_item_barcode", "s_semi_item_barcode");
        PROJECTION_MAP.put("s_orgcode", "s_orgcode");
        PROJECTION_MAP.put("s_cuacc", "s_cuacc");

        switch (intGetType) {
            case 1:
                database_field ="s_semi_item_barcode";
                break;
            case 2:
                database_field ="s_semi_item_name";
                break;
            case 3:
                database_field ="s_semi_item_code";
                break;
            default:
                database_field ="s_semi_item_barcode";
                break;
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("semi_item");
        builder.setProjectionMap(PROJECTION_MAP);
        builder.appendWhere(database_field + " = ");
        builder.appendWhereEscapeString(String.valueOf(txtSearch));
        builder.appendWhere(" AND s_orgcode = \"" + _Global.getOrgCode()  + "\"");
        //below select semi_item table and notice that i use projection
        Cursor cursor = builder.query(db, null, null, null, null, null, "_id", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            double old_qty;
            old_qty = cursor.getDouble(cursor.getColumnIndex("s_semi_item_qty"));
            ContentValues cv = new ContentValues();
            cv.put("s_semi_item_qty", old_qty - 1);
            // The new value comes from the lowest-_id match yet is applied to every row in the org
            // that matches the search value in the chosen column.
            db.update("semi_item", cv, database_field + "=? AND s_orgcode =? ", new String[] { txtSearch, _Global.getOrgCode() });
        }
        cursor.close();
        db.close();
    }
    /*
    update semi_item in temp price when user input it base on barcode
     */
    public void updatePrice(String barcode, double price, String unitCode, String unitName) {

        SQLiteDatabase db = this.getWritableDatabase();
        // for projection map on select query
        HashMap<String, String> PROJECTION_MAP = new HashMap<String, String>();

        PROJECTION_MAP.put("_id", "_id");
        PROJECTION_MAP.put("s_semi_item_price", "s_semi_item_price");
        PROJECTION_MAP.put("s_semi_item_barcode", "s_semi_item_barcode");
        PROJECTION_MAP.put("s_unitm_code", "s_unitm_code");
        PROJECTION_MAP.put("s_unitm_name", "s_unitm_name");
        PROJECTION_MAP.put("s_orgcode", "s_orgcode");
        PROJECTION_MAP.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("semi_item");
        builder.setProjectionMap(PROJECTION_MAP);
        builder.appendWhere("s_semi_item_barcode = ");
        builder.appendWhereEscapeString(String.valueOf(barcode));
        builder.appendWhere(" AND s_orgcode = \"" + _Global.getOrgCode()  + "\"");
        //below select semi_item table and notice that i use projection
        Cursor cursor = builder.query(db, null, null, null, null, null, "_id", null);
        cursor.moveToFirst();
        ContentValues cv = new ContentValues();
        cv.put("s_semi_item_price", price);
        cv.put("s_unitm_code", unitCode);
        cv.put("s_unitm_name", unitName);
        // Price and unit are overwritten on every row with this barcode in the org, in both flag
        // groups; if none matches, nothing is written and no row is created.
        db.update("semi_item", cv, "s_semi_item_barcode =? AND s_orgcode =? ", new String[] { barcode, _Global.getOrgCode() });
        cursor.close();
        db.close();
    }

    public void updatePrice(String barcode, double price) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_semi_item_price", price);
        // Sets only the price, leaving the unit columns as they are, on every org row with this
        // barcode in either flag group.
        db.update("semi_item", cv, "s_semi_item_barcode =? AND s_orgcode =?", new String[] { barcode, _Global.getOrgCode() });
        db.close();
    }

    /*
    update semi_item in temp price when user input it base on 3 search type
    */
    public void updatePrice(String txtSearch, double price, int intGetType) {

        SQLiteDatabase db = this.getWritableDatabase();
        String database_field;
        // The search type chooses the column as in the other overloads, with unknown types falling
        // back to barcode; a name search (2) reprices every line sharing that exact name.
        switch (intGetType) {
            case 1:
                database_field ="s_semi_item_barcode";
                break;
            case 2:
                database_field ="s_semi_item_name";
                break;
            case 3:
                database_field ="s_semi_item_code";
                break;
            default:
                database_field ="s_semi_item_barcode";
                break;
        }
        ContentValues cv = new ContentValues();
        cv.put("s_semi_item_price", price);
        db.update("semi_item", cv, database_field + " =? AND s_orgcode =?", new String[] { txtSearch, _Global.getOrgCode() });
        db.close();
    }

    /* get view head rows
     */
    public Cursor getPOSHead() {
        // Spelled getPOSHead and distinct from getPosHead: it returns only viewing ("V") head rows
        // ordered by _id and never inserts.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("semi_head", null, "s_orgcode =? AND my_semi_new_or_view =?",
                new String[] {_Global.getOrgCode(), "V"},
                null, null, "_id", null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /*
    update semi_head payment fields, get head row by select query
     */
    public void updatePosPayment(String paymentType, String creditCard, String idCard, String otpPromptpay) {

        SQLiteDatabase db = this.getWritableDatabase();
        // for projection map on select query
        HashMap<String, String> PROJECTION_MAP = new HashMap<String, String>();

        PROJECTION_MAP.put("_id", "_id");
        PROJECTION_MAP.put("s_semi_head_payment_type", "s_semi_head_payment_type");
        PROJECTION_MAP.put("s_semi_head_credit_card", "s_semi_head_credit_card");
        PROJECTION_MAP.put("s_semi_head_id_card", "s_semi_head_id_card");
        PROJECTION_MAP.put("my_semi_new_or_view", "my_semi_new_or_view");
        PROJECTION_MAP.put("s_semi_head_otp_promptpay", "s_semi_head_otp_promptpay");
        PROJECTION_MAP.put("s_cuacc", "s_cuacc");
        PROJECTION_MAP.put("s_orgcode", "s_orgcode");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("semi_head");
        builder.setProjectionMap(PROJECTION_MAP);
        // No flag filter, so head rows of either flag are counted.
        builder.appendWhere("s_orgcode = \"" + _Global.getOrgCode() + "\"");
        //below select semi_head table and notice that i use projection
        Cursor cursor = builder.query(db, null, null, null, null, null, "_id", null);
        ContentValues cv = new ContentValues();
        cv.put("s_semi_head_payment_type", paymentType);
        cv.put("s_semi_head_credit_card", creditCard);
        cv.put("s_semi_head_id_card", idCard);
        cv.put("s_semi_head_otp_promptpay", otpPromptpay);
        // Writing the "" flag turns a lone viewing head into the entered head when it is updated.
        cv.put("my_semi_new_or_view", "");
        cv.put("s_orgcode", _Global.getOrgCode());

        // Keeps one head per org: exactly one row is updated in place by _id, none leads to an
        // insert, and two or more are all deleted and replaced by one row holding only these
        // values, so their totals, images and other head fields are lost; e.g. one "" row plus one
        // "V" row become a single fresh row.
        if (cursor.getCount() == 1) { // exist one row but old
            cursor.moveToFirst();
            db.update("semi_head", cv, "_id=?", new String[] {
                    cursor.getString(cursor.getColumnIndex("_id")) });
        } else { // == 0 or more rows
            if (cursor.getCount() > 1) { // delete it
                db.delete("semi_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("semi_head", null, cv);
        }

        db.close();
        cursor.close();
    } // end updatePosPayment

    /*
    update semi_head get head row by select query
    where my_semi_new_or_view = "" new add by user
     */
    public void updatePosHead(String inumber, String currency, String item_qty, String silent_sent_system_type, String pos_id, String gprod_type, String posPrefx, Bundle bndAddItem) {

        SQLiteDatabase db = this.getWritableDatabase();
        // The date string returned by _Global.CurrentDbDate(0, 0, 0) is stored in s_docdate on
        // every call.
        String current_date = _Global.CurrentDbDate(0, 0, 0);

        ContentValues cv = new ContentValues();
        // A null inumber leaves the stored internal number unchanged on update; this overload
        // writes only the internal number, user, org, "" flag and date.
        if (inumber != null) {
            cv.put("s_semi_item_head_internal_number", inumber);
        }
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("my_semi_new_or_view", "");
        cv.put("s_docdate", current_date);

        // Counts head rows for the org regardless of flag; the org code goes into the SQL between
        // double quotes.
        String select_sql = "SELECT * FROM semi_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";

        Cursor cursor = db.rawQuery(select_sql, null);
        int post_count = cursor.getCount();

        // Same one-head rule as updatePosPayment: update the single row by _id, insert when there
        // is none, or delete all and insert one when there are several, which drops every field
        // not in cv.
        if (post_count == 1) { // exist one row but old

            cursor.moveToFirst();
            db.update("semi_head", cv, "_id=?", new String[] {
                    cursor.getString(cursor.getColumnIndex("_id")) });

        } else { // == 0 or more rows

            if (post_count > 1) { // delete it
                db.delete("semi_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("semi_head", null, cv);
        }

        db.close();
        cursor.close();
    }

    /*
    update semi_head get head row by select query
    where my_semi_new_or_view = "" new add by user
     */
    public void updatePosHead(String inumber, String currency, String item_qty, String silent_sent_system_type, String pos_id, String gprod_type, String posPrefx, Bundle bndAddItem, String needMore) {

        // Writes the same columns as the eight-argument overload and uses the same one-head
        // upsert.
        SQLiteDatabase db = this.getWritableDatabase();
        String current_date = _Global.CurrentDbDate(0, 0, 0);

        ContentValues cv = new ContentValues();
        if (inumber != null) {
            cv.put("s_semi_item_head_internal_number", inumber);
        }
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("my_semi_new_or_view", "");
        cv.put("s_docdate", current_date);

        String select_sql = "SELECT * FROM semi_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";

        Cursor cursor = db.rawQuery(select_sql, null);
        int post_count = cursor.getCount();

        if (post_count == 1) { // exist one row but old

            cursor.moveToFirst();
            db.update("semi_head", cv, "_id=?", new String[] {
                    cursor.getString(cursor.getColumnIndex("_id")) });

        } else { // == 0 or more rows

            if (post_count > 1) { // delete it
                db.delete("semi_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("semi_head", null, cv);
        }

        db.close();
        cursor.close();
    }


    /*
    update semi_head get head row by select query
    where my_semi_new_or_view = "" new add by user
     */
    public void updatePosHead(ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        String current_date = _Global.CurrentDbDate(0, 0, 0);
        // The caller's ContentValues is modified: user, org, "" flag and date are added or
        // overwritten before the write, so a caller cannot set a different org or flag through it.
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("my_semi_new_or_view", "");
        cv.put("s_docdate", current_date);
        String select_sql = "SELECT * FROM semi_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        Cursor cursor = db.rawQuery(select_sql, null);
        int post_count = cursor.getCount();
        // On update only the keys in cv change; after a multi-row delete the new row holds just
        // cv.
        if (post_count == 1) { // exist one row but old
            cursor.moveToFirst();
            db.update("semi_head", cv, "_id=?", new String[] {
                    cursor.getString(cursor.getColumnIndex("_id")) });
        } else { // == 0 or more rows
            if (post_count > 1) { // delete it
                db.delete("semi_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("semi_head", null, cv);
        }
        db.close();
        cursor.close();
    }

    /*
    possibly we have pos item already to update qty real add
     */
    public void AddPosItem(String barcode, String item_name, int get_qty, Double qty, Double price, String unitCode, String unitName, Bundle curr_pos) {
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> PROJECTION_MAP = new HashMap<>();
        PROJECTION_MAP.put("_id", "_id");
        PROJECTION_MAP.put("s_semi_item_barcode", "s_semi_item_barcode");
        PROJECTION_MAP.put("s_semi_item_name", "s_semi_item_name");
        PROJECTION_MAP.put("s_semi_item_qty", "s_semi_item_qty");
        PROJECTION_MAP.put("s_semi_item_price", "s_semi_item_price");
        PROJECTION_MAP.put("s_unitm_code", "s_unitm_code");
        PROJECTION_MAP.put("s_unitm_name", "s_unitm_name");
        PROJECTION_MAP.put("s_orgcode", "s_orgcode");
        PROJECTION_MAP.put("s_cuacc", "s_cuacc");
        PROJECTION_MAP.put("s_company", "s_company");
        PROJECTION_MAP.put("my_semi_new_or_view", "my_semi_new_or_view");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("semi_item");
        builder.setProjectionMap(PROJECTION_MAP);
        builder.appendWhere("s_semi_item_barcode = ");
        builder.appendWhereEscapeString(String.valueOf(barcode));
        // Only rows being entered ("" flag) for this org are merged into; a viewing row with the
        // same barcode is ignored, and a new entered row is added beside it.
        builder.appendWhere(" AND s_orgcode = \"" + _Global.getOrgCode() + "\" AND my_semi_new_or_view = \"\"");
        Cursor cursor = builder.query(db, null, null, null, null, null, "_id", null);
        // Columns written on both update and insert; unit code and name are always overwritten,
        // with a null stored as NULL.
        ContentValues cv = new ContentValues();
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_unitm_code", unitCode);
        cv.put("s_unitm_name", unitName);
        cv.put("my_semi_new_or_view", "");
        Double _qty = 0.0;
        Double _price = 0.0;
        // A null qty counts as 0.0.
        if (qty != null) {
            _qty = qty;
        }
        // With exactly one match, the quantity is replaced by qty, or added to it when get_qty is
        // 1; e.g. old 2.0 and qty 3.0 give 5.0 with get_qty 1 and 3.0 otherwise. The price changes
        // only when price is non-null, and the name is always rewritten.
        if (cursor.getCount() == 1) { // exist one row but old
            cursor.moveToFirst();
            String where = "_id=?";
            String[] whereArgs = new String[] {Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
            Double old_qty = cursor.getDouble(cursor.getColumnIndex("s_semi_item_qty"));
            Double new_qty = _qty;
            if (get_qty == 1) {
                new_qty = old_qty + _qty;
            }
            cv.put("s_semi_item_qty", new_qty);
            if (price != null) {
                cv.put("s_semi_item_price", price);
            }
            cv.put("s_semi_item_name", item_name);
            int affected_rows = db.update("semi_item", cv, where, whereArgs);
            // update returns the number of changed rows; when it is zero only a message is set
            // through _Global.setStrToastMsg2 and nothing is thrown.
            if (affected_rows < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }

        } else if (cursor.getCount() == 0) { // not exist new to add
            cv.put("s_semi_item_barcode", barcode);
            cv.put("s_semi_item_name", item_name);
            cv.put("s_semi_item_qty", _qty);
            if (price != null) {
                cv.put("s_semi_item_price", price);
            } else {
                cv.put("s_semi_item_price", _price);
            }

            // insert returns -1 on failure, which the < 1 test catches.
            int new_primary_key = (int) db.insert("semi_item", null, cv);
            if (new_primary_key < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }

        }
        db.close();
        cursor.close();
    }

    /*
    possibly we have pos item already to update qty real add
    search by code when barcode is empty
     */
    public void AddPosItem(String barcode, String item_name, int get_qty, Double qty, Double price, String unitCode, String unitName, Bundle curr_pos, String code, String gprod_type) {
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> PROJECTION_MAP = new HashMap<>();
        PROJECTION_MAP.put("_id", "_id");
        PROJECTION_MAP.put("s_semi_item_barcode", "s_semi_item_barcode");
        PROJECTION_MAP.put("s_semi_item_name", "s_semi_item_name");
        PROJECTION_MAP.put("s_semi_item_qty", "s_semi_item_qty");
        PROJECTION_MAP.put("s_semi_item_price", "s_semi_item_price");
        PROJECTION_MAP.put("s_unitm_code", "s_unitm_code");
        PROJECTION_MAP.put("s_unitm_name", "s_unitm_name");
        PROJECTION_MAP.put("s_orgcode", "s_orgcode");
        PROJECTION_MAP.put("s_cuacc", "s_cuacc");
        PROJECTION_MAP.put("s_company", "s_company");
        PROJECTION_MAP.put("my_semi_new_or_view", "my_semi_new_or_view");

        String database_field = "s_semi_item_barcode";
        String value = barcode;
        // barcode must be non-null because isEmpty is called on it; an empty barcode switches the
        // lookup to s_semi_item_code with code as the value, e.g. barcode "" and code "A1" merge
        // into the entered row whose code is A1.
        if (barcode.isEmpty()) {
            database_field = "s_semi_item_code";
            value = code;
        }

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("semi_item");
        builder.setProjectionMap(PROJECTION_MAP);
        builder.appendWhere(database_field + " = ");
        builder.appendWhereEscapeString(String.valueOf(value));
        builder.appendWhere(" AND s_orgcode = \"" + _Global.getOrgCode() + "\" AND my_semi_new_or_view = \"\"");
        Cursor cursor = builder.query(db, null, null, null, null, null, "_id", null);
        ContentValues cv = new ContentValues();
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_unitm_code", unitCode);
        cv.put("s_unitm_name", unitName);
        cv.put("my_semi_new_or_view", "");
        Double _qty = 0.0;
        Double _price = 0.0;
        if (qty != null) {
            _qty = qty;
        }
        // Merge rules match the other AddPosItem overload: replace or add qty according to
        // get_qty, price only when given, name always rewritten, and nothing written when more
        // than one row matches.
        if (cursor.getCount() == 1) { // exist one row but old
            cursor.moveToFirst();
            String where = "_id=?";
            String[] whereArgs = new String[] {Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
            Double old_qty = cursor.getDouble(cursor.getColumnIndex("s_semi_item_qty"));
            Double new_qty = _qty;
            if (get_qty == 1) {
                new_qty = old_qty + _qty;
            }
            cv.put("s_semi_item_qty", new_qty);
            if (price != null) {
                cv.put("s_semi_item_price", price);
            }
            cv.put("s_semi_item_name", item_name);
            int affected_rows = db.update("semi_item", cv, where, whereArgs);
            if (affected_rows < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (cursor.getCount() == 0) { // not exist new to add
            cv.put("s_semi_item_barcode", barcode);
            cv.put("s_semi_item_name", item_name);
            cv.put("s_semi_item_qty", _qty);
            // The item code is stored only when a row is inserted; an update keeps the code the
            // row already has.
            cv.put("s_semi_item_code", code);
            // gprod_type must be non-null; an empty value leaves the column at its default '1'.
            if (!gprod_type.isEmpty())
                cv.put("s_gprod_type", gprod_type);
            if (price != null) {
                cv.put("s_semi_item_price", price);
            } else {
                cv.put("s_semi_item_price", _price);
            }
            int new_primary_key = (int) db.insert("semi_item", null, cv);
            if (new_primary_key < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        cursor.close();
    }

    /**
     * get new item row count in semi_item
     * @return number of new item rows for the current org
     */
    public int getPosItemRowCount(){
        int count = 0;
        // Counts entered lines for the org by reading all matching rows; the result is a row
        // count, not a quantity sum, e.g. two lines of qty 5 give 2.
        String sql = "SELECT * FROM semi_item WHERE my_semi_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql,null);
        cursor.moveToFirst();
        count = cursor.getCount();
        db.close();
        cursor.close();
        return count;
    }

    /*
    do delete row. base on search text and search type
     */
    public void deleteItem(String txtSearch, int intGetType) {
        SQLiteDatabase db = this.getWritableDatabase();
        String database_field;
        switch (intGetType) {
            case 1:
                database_field ="s_semi_item_barcode";
                break;
            case 2:
                database_field ="s_semi_item_name";
                break;
            case 3:
                database_field ="s_semi_item_code";
                break;
            default:
                database_field ="s_semi_item_barcode";
                break;
        }
        // Deletes every org row that matches the value in the chosen column, in both flag groups;
        // a name search removes all lines with that exact name.
        db.delete("semi_item", "s_orgcode =? AND " + database_field + " =?", new String[] {_Global.getOrgCode(), txtSearch});
        db.close();
    }

    public void deleteItem(String barcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null barcode into the text "null", so a null argument deletes
        // only rows whose barcode is literally that text; rows of both flags are removed.
        db.delete("semi_item", "s_semi_item_barcode=? AND s_orgcode =?", new String[] {String.valueOf(barcode), _Global.getOrgCode()});
        db.close();
    }

    /*
    delete all new rows in semi_head, semi_item
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears only the entered ("") group of both tables for the current org; viewing rows and
        // other orgs' rows stay.
        db.delete("semi_item", "my_semi_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("semi_head", "my_semi_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /*
    delete all new rows in semi_item
     */
    public void resetItem() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Item-only variant, so the entered head row is kept.
        db.delete("semi_item", "my_semi_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /*
    delete all rows for POS View function
     */
    public void resetView() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Mirror of resetTables for the "V" group, leaving rows being entered intact.
        db.delete("semi_item", "my_semi_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("semi_head", "my_semi_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    public void getViewItemsPos(ContentValues cv){
        SQLiteDatabase db = this.getWritableDatabase();
        // Stores the caller's values as one new semi_item row without adding org, user or flag, so
        // the row appears in the flag-filtered readers only if cv already carries s_orgcode and
        // the matching my_semi_new_or_view value.
        db.insert("semi_item", null, cv);
        db.close();
    }

    public void getViewHeadPos(ContentValues cv) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Inserts the caller's values as a head row with no count check, so it can add a second
        // head for an org; the next upsert-style head write then deletes them all and inserts one.
        db.insert("semi_head", null, cv);
        db.close();
    }

    public void updatePosImage(ContentValues cv) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Adds user, org and the "" flag to the caller's cv but, unlike
        // updatePosHead(ContentValues), does not set s_docdate.
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("my_semi_new_or_view", "");

        String select_sql = "SELECT * FROM semi_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";

        Cursor cursor = db.rawQuery(select_sql,null);
        int post_count = cursor.getCount();

        // Same one-head upsert: when the org has several head rows they are all deleted and the
        // new row holds only cv, so totals and other head fields are lost.
        if ( post_count == 1 ) { // exist one row but old

            cursor.moveToFirst();
            db.update("semi_head", cv, "_id=?", new String[] { cursor.getString(cursor.getColumnIndex("_id")) });

        } else { // == 0 or more rows

            if ( post_count > 1 ) { // delete it
                db.delete("semi_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("semi_head", null, cv);
        }

        db.close();
        cursor.close();

    }


}
