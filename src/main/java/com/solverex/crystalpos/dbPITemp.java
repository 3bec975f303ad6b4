/*
 * Keeps a temporary SQLite copy of one purchase document per org. The head goes in pi_head, its
 * lines in pi_item and its payment lines in pi_item_payment. Each table has a my_pi_new_or_view
 * column: empty for the working draft document and "V" for a document loaded for viewing. Almost
 * every query also filters on the org code from _Global, so draft and view copies for several orgs
 * can sit side by side. Line methods add, reprice, decrement or delete rows keyed by barcode, name
 * or code. Head writers keep the org's head to a single row by counting, then updating, inserting
 * or deleting and re-inserting.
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

import java.util.HashMap;

/**
 * Wraps the receipt_buy_temp database. Each method gets its database from the helper itself, so a
 * Context is all a caller needs to construct it.
 */
public class dbPITemp extends SQLiteOpenHelper {
    Context ctx;
    private static final String DATABASE_NAME = "receipt_buy_temp";
    /**
     * Raising this number makes Android call onUpgrade on the next open, which drops and rebuilds
     * all three tables, so any temporary document on the device is lost.
     */
    private static final int DATABASE_VERSION = 17;

    public dbPITemp(Context c) {
        // Passes a null cursor factory, so queries return the platform's default cursors.
        super(c, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = c;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column list is appended directly to the string returned by
        // _Global.GenCreateDbCommonString, so it starts without a comma and closes the statement
        // with ')'. Money fields are TEXT. Those declared with DEFAULT '' read back as an empty
        // string until set, which Cursor.getDouble turns into 0.
        db.execSQL(_Global.GenCreateDbCommonString("pi_head", "xsact", "pi") +
                "s_pi_head_inumber TEXT " +
                ", s_pi_head_member_barcode TEXT " +
                ", s_pi_head_gperson_code TEXT " +
                ", s_pi_head_gperson_name TEXT " +
                ", s_pi_head_gperson_taxid TEXT " +
                ", s_pi_head_gperson_branch TEXT " +
                ", s_pi_head_gperson_branch_name TEXT " +
                ", s_contact_id TEXT " +
                ", pi_head_tid TEXT " +
                ", s_pi_head_running INTEGER DEFAULT 0" +
                ",s_pi_head_vat_rate TEXT DEFAULT ''" +
                ",s_pi_head_vat_type TEXT " +
                ", s_pi_head_currency TEXT " +
                ", s_pi_head_vat_included TEXT " +
                ", s_pi_head_vat_amt TEXT DEFAULT ''" +
                ",s_pi_head_total_earned_amt TEXT DEFAULT ''" +
                ",s_pi_head_total_paid_amt TEXT DEFAULT ''" +
                ",s_pi_head_disc_amt TEXT DEFAULT ''" +
                ",s_pi_head_payment_type TEXT " +
                ", s_pi_head_id_card TEXT " +
                ", s_pi_head_otp_promptpay TEXT " +
                ", s_pi_head_payment_cash TEXT DEFAULT ''" +
                ",s_pi_head_payment_credit TEXT DEFAULT ''" +
                ",s_pi_head_payment_promptpay TEXT DEFAULT ''" +
                ",s_pi_head_credit_card TEXT " +
                ", s_pi_head_change_amt TEXT DEFAULT ''" +
                ",pi_head_get_running INTEGER DEFAULT 0" +
                ",my_pi_new_or_view TEXT " +
                ", s_pi_head_deposit_doc TEXT " +
                ", s_pi_head_deposit_total_paid_amt TEXT " +
                ", s_pi_head_deposit_vat_rate TEXT " +
                ", s_pi_head_deposit_balance TEXT " +
                ", s_pi_head_customer_image TEXT " +
                ", s_pi_head_transfer_image TEXT " +
                ", s_pi_head_gperson_qrcode TEXT " +
                ", pi_head_main_image_data TEXT " +
                ", pi_head_customer_image_data TEXT " +
                ", pi_head_transfer_image_data TEXT " +
                ", s_pi_discount_percent TEXT " +
                ", s_pi_discount_number TEXT " +
                ", s_wht_rate TEXT " +
                ", s_wht_amt TEXT " +
                ", s_wht_tax_id TEXT " +
                ", s_wht_doc TEXT " +
                ", s_wht_total_earned_amt TEXT " +
                ", s_wht_before_discount TEXT " +
                ", s_wht_dc_percent TEXT " +
                ", s_wht_dc_number TEXT " +
                ", s_pi_head_inv_ref_number TEXT " +
                ", s_pi_head_inv_ref_gid TEXT " +
                ", s_pi_invoice_discount_number TEXT DEFAULT ''" +
                ",s_pi_invoice_discount_percent TEXT DEFAULT ''" +
                ",_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ")"
        );
        // Quantity, amount and price are TEXT columns, so doubles written by the methods below are
        // stored as text: 5.0 becomes '5.0'. s_gprod_type falls back to '1' when an insert leaves
        // it out. Lines link to a head only through s_pi_item_head_internal_number; no foreign key
        // is declared.
        db.execSQL(
                "CREATE TABLE pi_item(" +
                        "s_pi_item_barcode TEXT " +
                        ", s_pi_item_head_internal_number TEXT " +
                        ", s_pi_item_code TEXT " +
                        ", s_pi_item_name TEXT " +
                        ", s_pi_item_currency TEXT " +
                        ", s_pi_item_xsact_type TEXT " +
                        ", s_pi_item_seq INTEGER DEFAULT 0" +
                        ",s_pi_item_qty TEXT DEFAULT ''" +
                        ",s_pi_item_amt TEXT DEFAULT ''" +
                        ",s_pi_item_price TEXT DEFAULT ''" +
                        ",s_gprod_type TEXT DEFAULT '1'," +
                        " s_unitm_code TEXT DEFAULT ''" +
                        ",s_unitm_name TEXT DEFAULT ''" +
                        ",my_pi_new_or_view TEXT " +
                        ", s_cuacc TEXT " +
                        ", s_orgcode TEXT " +
                        ", s_company TEXT " +
                        ", s_docdate TEXT " +
                        ", _id INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ")"
        );
        // s_save_milisec receives System.currentTimeMillis() in AddPaymentsInDb. The other columns
        // come from whatever ContentValues the caller passes.
        db.execSQL(
                "CREATE TABLE pi_item_payment(" +
                        "s_pi_item_head_internal_number TEXT " +
                        ", my_pi_new_or_view TEXT " +
                        ", s_pi_payment_amt TEXT " +
                        ", s_pi_payment_card_number TEXT " +
                        ", s_pi_payment_type TEXT " +
                        ", s_pi_payment_acc_no TEXT " +
                        ", s_pi_payment_acc_ref TEXT " +
                        ", s_cuacc TEXT " +
                        ", s_orgcode TEXT " +
                        ", s_company TEXT " +
                        ", s_docdate TEXT " +
                        ", s_save_milisec TEXT " +
                        ", _id INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase dropDb, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored. Every version change drops all three tables and
        // recreates them empty through onCreate, and IF EXISTS keeps a missing table from making
        // the drop fail.
        dropDb.execSQL("DROP TABLE IF EXISTS pi_item");
        dropDb.execSQL("DROP TABLE IF EXISTS pi_head");
        dropDb.execSQL("DROP TABLE IF EXISTS pi_item_payment");
        onCreate(dropDb);
    }

    /**
     * Returns the org's draft head rows, which carry the payment fields written by
     * updatePosPayment. It reads the same rows as getPosHead but never inserts one, so the cursor
     * can be empty.
     */
    public Cursor getPosPayment() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pi_head", null,
                "s_orgcode =?"
                        + " AND my_pi_new_or_view =?", new String[]{_Global.getOrgCode(), ""}, null, null, null, null);
        // moveToFirst positions the cursor on the first row so callers can read columns at once.
        // On an empty result it returns false, so callers must check getCount before reading.
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Same query as getPosPayment but for the view head, the rows flagged "V".
     */
    public Cursor getPosPaymentView() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pi_head", null,
                "s_orgcode =?"
                        + " AND my_pi_new_or_view =?", new String[]{_Global.getOrgCode(), "V"}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Guarantees a draft head for the org. If none exists, it inserts one with placeholder
     * customer codes made of zeros and a fixed placeholder name, stamped with the org and user
     * from _Global, then queries again.
     */
    public Cursor getPosHead() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pi_head", null,
                "s_orgcode =?"
                        + " AND my_pi_new_or_view =?", new String[]{_Global.getOrgCode(), ""}, null, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("s_contact_id", "0000000000000");
            values.put("s_pi_head_gperson_code", "0000000000000");
            values.put("s_pi_head_member_barcode", "0000000000000");
            values.put("my_pi_new_or_view", "");
            values.put("s_pi_head_gperson_name", "ไม่ระบุ");
            values.put("s_orgcode", _Global.getOrgCode());
            values.put("s_cuacc", _Global.getUserEmail());
            // The returned row id is not checked; if the insert fails, the re-query below simply
            // comes back empty.
            Long id = db.insert("pi_head", null, values);
            // The first cursor was taken before the insert and still reports zero rows, so it is
            // closed and replaced by a fresh query that includes the new row.
            cursor.close();
            cursor = db.query("pi_head", null,
                    "s_orgcode =?"
                            + " AND my_pi_new_or_view =?", new String[]{_Global.getOrgCode(), ""}, null, null, null, null);
            cursor.moveToFirst();
        }
        db.close();
        return cursor;
    }

    /**
     * Returns the org's draft lines in insertion order, since the query sorts by _id.
     */
    public Cursor getPOSItems() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pi_item", null,
                "s_orgcode =?"
                        + " AND my_pi_new_or_view =?", new String[]{_Global.getOrgCode(), ""}, null, null, "_id", null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns the org's view lines, flagged "V", in _id order.
     */
    public Cursor getPOSItemsView() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pi_item", null,
                "s_orgcode =?"
                        + " AND my_pi_new_or_view =?", new String[]{_Global.getOrgCode(), "V"}, null, null, "_id", null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Matches on barcode within the org across draft and view rows, with no ordering. It returns
     * whole pi_item rows, and the caller reads the quantity column from them.
     */
    public Cursor getPOSItemsQty(String barcode) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pi_item", null,
                "s_orgcode =?"
                        + " AND s_pi_item_barcode =?", new String[]{_Global.getOrgCode(), barcode}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * type picks the key column: 2 matches s_pi_item_name, 3 matches s_pi_item_code, and 1 or any
     * other value falls back to s_pi_item_barcode. Example: getPOSItemsQty("ABC", 3) returns rows
     * whose s_pi_item_code is "ABC". Only the fixed column names are concatenated; data is passed
     * as a bound argument.
     */
    public Cursor getPOSItemsQty(String data, int type) {
        SQLiteDatabase db = this.getReadableDatabase();
        String id = "s_pi_item_barcode";
        switch (type) {
            case 2:
                id = "s_pi_item_name";
                break;
            case 3:
                id = "s_pi_item_code";
                break;
        }
        Cursor cursor = db.query("pi_item", null,
                "s_orgcode =?"
                        + " AND " + id + " =?", new String[]{_Global.getOrgCode(), data}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Lowers a line's quantity by one. It reads the first row with the barcode in the org (lowest
     * _id) and writes that row's quantity minus 1 to every row with the barcode, draft and view
     * alike. Example: rows holding '3' and '7' both become 2.0. There is no lower bound, so a
     * quantity of 0 becomes -1.0.
     */
    public void updateQty(String barcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> mColumnMap = new HashMap<String, String>();
        // With a projection map set and a null projection passed to query, SQLiteQueryBuilder
        // returns exactly the mapped columns. That map is why _id and s_pi_item_qty are present in
        // the cursor.
        mColumnMap.put(BaseColumns._ID, BaseColumns._ID);
        mColumnMap.put("s_pi_item_qty", "s_pi_item_qty");
        mColumnMap.put("s_pi_item_barcode", "s_pi_item_barcode");
        mColumnMap.put("s_orgcode", "s_orgcode");
        mColumnMap.put("s_cuacc", "s_cuacc");
        SQLiteQueryBuilder qbuilder = new SQLiteQueryBuilder();
        qbuilder.setTables("pi_item");
        qbuilder.setProjectionMap(mColumnMap);
        // The ? is bound by the selection arguments given to query below, while the org code is
        // written into the clause as a quoted literal.
        qbuilder.appendWhere(
                "s_pi_item_barcode" + " = ?" +
                        " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
        Cursor cursor = qbuilder.query(db, null, null,
                new String[]{String.valueOf(barcode)}, null, null, BaseColumns._ID, null);
        // When no row matches, nothing is written and the method only closes its handles.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The column is TEXT; getDouble converts it, and an empty or non-numeric value reads
            // as 0.
            double qty = cursor.getDouble(cursor.getColumnIndex("s_pi_item_qty"));
            ContentValues values = new ContentValues();
            values.put("s_pi_item_qty", qty - 1);
            // updating row
            db.update("pi_item", values, "s_pi_item_barcode =? AND s_orgcode =? ",
                    new String[]{barcode, _Global.getOrgCode()});
        }
        cursor.close();
        db.close();
    }

    /**
     * Same decrement as updateQty(String), but keyed by the column type selects: 2 for the name, 3
     * for the code, and the barcode otherwise.
     */
    public void updateQty(String data, int type) {
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> mColumnMap = new HashMap<String, String>();
        mColumnMap.put(BaseColumns._ID, BaseColumns._ID);
        mColumnMap.put("s_pi_item_qty", "s_pi_item_qty");
        String id = "s_pi_item_barcode";
        mColumnMap.put("s_pi_item_barcode", "s_pi_item_barcode");
        mColumnMap.put("s_orgcode", "s_orgcode");
        mColumnMap.put("s_cuacc", "s_cuacc");
        switch (type) {
            case 2:
                id = "s_pi_item_name";
                break;
            case 3:
                id = "s_pi_item_code";
                break;
        }
        SQLiteQueryBuilder qbuilder = new SQLiteQueryBuilder();
        qbuilder.setTables("pi_item");
        qbuilder.setProjectionMap(mColumnMap);
        qbuilder.appendWhere(
                id + " = ?" +
                        " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
        Cursor cursor = qbuilder.query(db, null, null,
                new String[]{String.valueOf(data)}, null, null, BaseColumns._ID, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The quantity comes from the lowest _id match, and the update below uses the same key
            // column, so every match receives that one value.
            double qty = cursor.getDouble(cursor.getColumnIndex("s_pi_item_qty"));
            ContentValues values = new ContentValues();
            values.put("s_pi_item_qty", qty - 1);
            // updating row
            db.update("pi_item", values, id + "=?" + " AND s_orgcode =? ",
                    new String[]{data, _Global.getOrgCode()});
        }
        cursor.close();
        db.close();
    }

    /**
     * Sets price, unit code and unit name on every row with the barcode in the org, draft and view
     * alike. The price is stored as text, so 12.5 becomes '12.5'. The update runs even when the
     * lookup finds nothing; it then changes zero rows.
     */
    public void updatePrice(String barcode, double price, String unit_code, String unit_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> mColumnMap = new HashMap<String, String>();
        mColumnMap.put(BaseColumns._ID, BaseColumns._ID);
        mColumnMap.put("s_pi_item_price", "s_pi_item_price");
        mColumnMap.put("s_pi_item_barcode", "s_pi_item_barcode");
        mColumnMap.put("s_unitm_code", "s_unitm_code");
        mColumnMap.put("s_unitm_name", "s_unitm_name");
        mColumnMap.put("s_orgcode", "s_orgcode");
        mColumnMap.put("s_cuacc", "s_cuacc");
        SQLiteQueryBuilder qbuilder = new SQLiteQueryBuilder();
        qbuilder.setTables("pi_item");
        qbuilder.setProjectionMap(mColumnMap);
        qbuilder.appendWhere(
                "s_pi_item_barcode" + " = ?" +
                        " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
        Cursor cursor = qbuilder.query(db, null, null,
                new String[]{String.valueOf(barcode)}, null, null, BaseColumns._ID, null);
        cursor.moveToFirst();

        ContentValues values = new ContentValues();
        values.put("s_pi_item_price", price);
        values.put("s_unitm_code", unit_code);
        values.put("s_unitm_name", unit_name);
        // updating row
        db.update("pi_item", values, "s_pi_item_barcode =? AND s_orgcode =? ",
                new String[]{barcode, _Global.getOrgCode()});

        cursor.close();
        db.close();
    }

    /**
     * Changes only the price, on every row with the barcode in the org. The unit columns keep
     * their values.
     */
    public void updatePrice(String barcode, double price) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_pi_item_price", price);
        // updating row
        db.update("pi_item", values, "s_pi_item_barcode =? AND s_orgcode =?",
                new String[]{barcode, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Changes only the price, keyed by type: 2 for the name, 3 for the code, and the barcode
     * otherwise. Every matching row in the org changes, whatever its flag.
     */
    public void updatePrice(String data, double price, int type) {
        SQLiteDatabase db = this.getWritableDatabase();
        String id = "s_pi_item_barcode";
        switch (type) {
            case 2:
                id = "s_pi_item_name";
                break;
            case 3:
                id = "s_pi_item_code";
                break;
        }

        ContentValues values = new ContentValues();
        values.put("s_pi_item_price", price);
        // updating row
        db.update("pi_item", values, id + " =? AND s_orgcode =?",
                new String[]{data, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Returns the org's view head rows ordered by _id. Unlike getPosHead it never creates a row,
     * so the cursor may be empty.
     */
    public Cursor getPOSHead() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pi_head", null,
                "s_orgcode =?"
                        + " AND my_pi_new_or_view =?", new String[]{_Global.getOrgCode(), "V"}, null, null, BaseColumns._ID, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Writes the payment fields into the org's head and keeps it to one row. Exactly one row for
     * the org is updated by _id, and no rows leads to an insert. Several rows are all deleted,
     * draft and view alike, and one new row is inserted.
     */
    public void updatePosPayment(String payment_type, String credit_card, String id_card, String otp_promptpay) {
        SQLiteDatabase db = this.getWritableDatabase();
        //get old values
        HashMap<String, String> mColumnMap = new HashMap<String, String>();
        mColumnMap.put(BaseColumns._ID, BaseColumns._ID);
        mColumnMap.put("s_pi_head_payment_type", "s_pi_head_payment_type");
        mColumnMap.put("s_pi_head_credit_card", "s_pi_head_credit_card");
        mColumnMap.put("s_pi_head_id_card", "s_pi_head_id_card");
        mColumnMap.put("my_pi_new_or_view", "my_pi_new_or_view");
        mColumnMap.put("s_pi_head_otp_promptpay", "s_pi_head_otp_promptpay");
        mColumnMap.put("s_cuacc", "s_cuacc");
        mColumnMap.put("s_orgcode", "s_orgcode");
        SQLiteQueryBuilder qbuilder = new SQLiteQueryBuilder();
        qbuilder.setTables("pi_head");
        qbuilder.setProjectionMap(mColumnMap);
        // The filter has no flag condition, so a draft row plus a view row count as 2 and both are
        // replaced by a single draft row.
        qbuilder.appendWhere(
                "s_orgcode" + " = \"" + _Global.getOrgCode() + "\"");
        Cursor cursor = qbuilder.query(db, null, null,
                null, null, null, BaseColumns._ID, null);

        ContentValues values = new ContentValues();
        values.put("s_pi_head_payment_type", payment_type);
        values.put("s_pi_head_credit_card", credit_card);
        values.put("s_pi_head_id_card", id_card);
        values.put("s_pi_head_otp_promptpay", otp_promptpay);
        // The written row is always flagged as draft, even when the matched row was a view row.
        values.put("my_pi_new_or_view", "");
        values.put("s_orgcode", _Global.getOrgCode());
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            // _id is read as a string because update takes its where arguments as strings.
            String postHeadTmpId = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
            db.update("pi_head", values, BaseColumns._ID + "=?",
                    new String[]{postHeadTmpId}
            );
        } else {
            if (cursor.getCount() > 1) {
                db.delete("pi_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            //add new values
            db.insert("pi_head", null, values);
        }
        db.close();
        cursor.close();
    }

    /**
     * Stores the chosen customer on the org's head, using the same count-based update, insert or
     * replace rule as updatePosPayment. code fills both s_pi_head_member_barcode and
     * s_pi_head_gperson_code. s_docdate gets the value of _Global.CurrentDbDate(0, 0, 0).
     */
    public void updatePosHead(String data, String data_name, String code, String fullname, String tax_id, String branch, String branch_name, Bundle extra) {
        SQLiteDatabase db = this.getWritableDatabase();
        String currdate = _Global.CurrentDbDate(0, 0, 0);
        ContentValues values = new ContentValues();
        // data is written only when not null; a null leaves that column out of the update instead
        // of clearing it.
        if (data != null)
            values.put("s_pi_item_head_internal_number", data);
        values.put("s_pi_head_member_barcode", code);
        values.put("s_pi_head_gperson_code", code);
        values.put("s_pi_head_gperson_name", fullname);
        values.put("s_pi_head_gperson_taxid", tax_id);
        values.put("s_pi_head_gperson_branch", branch);
        values.put("s_pi_head_gperson_branch_name", branch_name);
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_pi_head_gperson_branch_name", branch_name);
        values.put("my_pi_new_or_view", "");
        values.put("s_docdate", currdate);

        // Counts every head row of the org regardless of flag. That count chooses between update
        // (1), insert (0) or delete-all-then-insert (more than 1).
        Cursor cursor = db.rawQuery(
                "SELECT * FROM pi_head" +
                        " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            String postHeadTmpId = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
            db.update("pi_head", values, BaseColumns._ID + "=?",
                    new String[]{postHeadTmpId}
            );
        } else {
            if (cursor.getCount() > 1) {
                db.delete("pi_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            //add new values
            db.insert("pi_head", null, values);
        }
        db.close();
        cursor.close();
    }

    /**
     * Same upsert as the previous overload, and also writes contact_id into s_contact_id.
     */
    public void updatePosHead(String data, String data_name, String code, String fullname, String tax_id, String branch, String branch_name, Bundle extra, String contact_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String currdate = _Global.CurrentDbDate(0, 0, 0);
        ContentValues values = new ContentValues();
        if (data != null)
            values.put("s_pi_item_head_internal_number", data);
        values.put("s_contact_id", contact_id);
        values.put("s_pi_head_member_barcode", code);
        values.put("s_pi_head_gperson_code", code);
        values.put("s_pi_head_gperson_name", fullname);
        values.put("s_pi_head_gperson_taxid", tax_id);
        values.put("s_pi_head_gperson_branch", branch);
        values.put("s_pi_head_gperson_branch_name", branch_name);
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_pi_head_gperson_branch_name", branch_name);
        values.put("my_pi_new_or_view", "");
        values.put("s_docdate", currdate);

        Cursor cursor = db.rawQuery(
                "SELECT * FROM pi_head" +
                        " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            String postHeadTmpId = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
            db.update("pi_head", values, BaseColumns._ID + "=?",
                    new String[]{postHeadTmpId}
            );
        } else {
            if (cursor.getCount() > 1) {
                db.delete("pi_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            //add new values
            db.insert("pi_head", null, values);
        }
        db.close();
        cursor.close();
    }

    /**
     * Same one-row head upsert, writing contact_id into s_contact_id and qrcode into
     * s_pi_head_gperson_qrcode.
     */
    public void updatePosHead(String data, String data_name, String code, String fullname, String tax_id, String branch, String branch_name, Bundle extra, String contact_id, String qrcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        String currdate = _Global.CurrentDbDate(0, 0, 0);
        ContentValues values = new ContentValues();
        if (data != null)
            values.put("s_pi_item_head_internal_number", data);
        values.put("s_contact_id", contact_id);
        values.put("s_pi_head_member_barcode", code);
        values.put("s_pi_head_gperson_code", code);
        values.put("s_pi_head_gperson_name", fullname);
        values.put("s_pi_head_gperson_taxid", tax_id);
        values.put("s_pi_head_gperson_branch", branch);
        values.put("s_pi_head_gperson_branch_name", branch_name);
        values.put("s_pi_head_gperson_qrcode", qrcode);
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("my_pi_new_or_view", "");
        values.put("s_docdate", currdate);


        Cursor cursor = db.rawQuery(
                "SELECT * FROM pi_head" +
                        " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            String postHeadTmpId = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
            db.update("pi_head", values, BaseColumns._ID + "=?",
                    new String[]{postHeadTmpId}
            );
        } else {
            if (cursor.getCount() > 1) {
                db.delete("pi_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            //add new values
            db.insert("pi_head", null, values);
        }
        db.close();
        cursor.close();
    }

    /**
     * Adds or updates a line keyed by barcode within the org, whatever its flag. On one match,
     * mode 1 adds qty to the stored quantity and any other mode replaces it: stored '2.0' with qty
     * 3 gives 5.0 in mode 1 and 3.0 otherwise. With no match it inserts a draft line. With two or
     * more matches nothing is written.
     */
    public void AddPosItem(String data_barcode, String data, int mode, Double qty, Double price, String unitm_code, String unitm_name, Bundle extra) {
        SQLiteDatabase db = this.getWritableDatabase();
        //get old values
        HashMap<String, String> mColumnMap = new HashMap<String, String>();
        mColumnMap.put(BaseColumns._ID, BaseColumns._ID);
        mColumnMap.put("s_pi_item_barcode", "s_pi_item_barcode");
        mColumnMap.put("s_pi_item_name", "s_pi_item_name");
        mColumnMap.put("s_pi_item_qty", "s_pi_item_qty");
        mColumnMap.put("s_pi_item_price", "s_pi_item_price");
        mColumnMap.put("s_unitm_code", "s_unitm_code");
        mColumnMap.put("s_unitm_name", "s_unitm_name");
        mColumnMap.put("s_orgcode", "s_orgcode");
        mColumnMap.put("s_cuacc", "s_cuacc");
        mColumnMap.put("s_company", "s_company");
        mColumnMap.put("my_pi_new_or_view", "my_pi_new_or_view");
        SQLiteQueryBuilder qbuilder = new SQLiteQueryBuilder();
        qbuilder.setTables("pi_item");
        qbuilder.setProjectionMap(mColumnMap);
        qbuilder.appendWhere(
                "s_pi_item_barcode" + " = ?" +
                        " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
        Cursor cursor = qbuilder.query(db, null, null,
                new String[]{String.valueOf(data_barcode)}, null, null, BaseColumns._ID, null);

        ContentValues values = new ContentValues();
        // These columns go into both branches. Because the flag is reset to empty, a matched view
        // line becomes a draft line.
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_unitm_code", unitm_code);
        values.put("s_unitm_name", unitm_name);
        values.put("my_pi_new_or_view", "");
        Double qty_current = 0d;
        Double qty_new = 0d;
        // A null qty counts as 0. In mode 1 the quantity then stays as it was; in other modes it
        // is set to 0.
        if (qty != null)
            qty_new = qty;

        if (cursor.getCount() == 1) {//get current values
            cursor.moveToFirst();
            // Taking this row's _id targets the update at exactly one row, unlike updateQty, which
            // updates every row with the barcode.
            String[] buyItemTmpId = new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
            qty_current = cursor.getDouble(cursor.getColumnIndex("s_pi_item_qty"));
            values.put("s_pi_item_qty", mode == 1 ? qty_current + qty_new : qty_new);
            // A null price leaves the stored price unchanged on update, whereas the insert branch
            // stores 0 for it.
            if (price != null) {
                values.put("s_pi_item_price", price);
            }
            values.put("s_pi_item_name", data);
            int eff =
                    db.update("pi_item", values, BaseColumns._ID + "=?",
                            buyItemTmpId
                    );
            // update returns the number of rows changed. 0 means the line was not saved, and an
            // error text is passed to _Global.setStrToastMsg2.
            if (eff < 1) {//ถ้าไม่สำเร็จ
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (cursor.getCount() == 0) {
            values.put("s_pi_item_barcode", data_barcode);
            values.put("s_pi_item_name", data);
            values.put("s_pi_item_qty", qty_new);
            if (price != null) {
                values.put("s_pi_item_price", price);
            } else {
                values.put("s_pi_item_price", 0d);
            }
            // insert returns the new row id or -1 on failure. The int cast keeps -1, so eff < 1
            // catches the failure.
            int eff = (int) db.insert("pi_item", null, values);
            if (eff < 1) {//ถ้าไม่สำเร็จ
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        cursor.close();
    }

    /**
     * Same add-or-update rule as the shorter overload, but the key depends on data_barcode. An
     * empty barcode looks the line up by pi_item_code; any other barcode looks it up by barcode.
     * data_barcode must not be null, and neither may pi_item_type when inserting, because isEmpty
     * is called on them.
     */
    public void AddPosItem(String data_barcode, String data, int mode, Double qty, Double price, String unitm_code, String unitm_name, Bundle extra, String pi_item_code, String pi_item_type) {
        SQLiteDatabase db = this.getWritableDatabase();
        //get old values
        HashMap<String, String> mColumnMap = new HashMap<String, String>();
        mColumnMap.put(BaseColumns._ID, BaseColumns._ID);
        mColumnMap.put("s_pi_item_barcode", "s_pi_item_barcode");
        mColumnMap.put("s_pi_item_name", "s_pi_item_name");
        mColumnMap.put("s_pi_item_qty", "s_pi_item_qty");
        mColumnMap.put("s_pi_item_price", "s_pi_item_price");
        mColumnMap.put("s_unitm_code", "s_unitm_code");
        mColumnMap.put("s_unitm_name", "s_unitm_name");
        mColumnMap.put("s_orgcode", "s_orgcode");
        mColumnMap.put("s_cuacc", "s_cuacc");
        mColumnMap.put("s_company", "s_company");
        mColumnMap.put("my_pi_new_or_view", "my_pi_new_or_view");
        String check_column = "";
        String value_column = "";
        // Example: barcode "" with code "P01" searches s_pi_item_code = "P01", while barcode "B1"
        // searches by barcode and ignores the code.
        if (data_barcode.isEmpty()) {
            check_column = "s_pi_item_code";
            value_column = pi_item_code;
        } else {
            check_column = "s_pi_item_barcode";
            value_column = data_barcode;
        }
        SQLiteQueryBuilder qbuilder = new SQLiteQueryBuilder();
        qbuilder.setTables("pi_item");
        qbuilder.setProjectionMap(mColumnMap);
        qbuilder.appendWhere(
                check_column + " = ?" +
                        " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
        // String.valueOf turns a null key into the text "null", which then matches only a row
        // storing that text.
        Cursor cursor = qbuilder.query(db, null, null,
                new String[]{String.valueOf(value_column)}, null, null, BaseColumns._ID, null);

        ContentValues values = new ContentValues();
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_unitm_code", unitm_code);
        values.put("s_unitm_name", unitm_name);
        values.put("my_pi_new_or_view", "");
        Double qty_current = 0d;
        Double qty_new = 0d;
        if (qty != null)
            qty_new = qty;

        if (cursor.getCount() == 1) {//get current values
            cursor.moveToFirst();
            String[] buyItemTmpId = new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
            qty_current = cursor.getDouble(cursor.getColumnIndex("s_pi_item_qty"));
            values.put("s_pi_item_qty", mode == 1 ? qty_current + qty_new : qty_new);
            if (price != null) {
                values.put("s_pi_item_price", price);
            }
            values.put("s_pi_item_name", data);
            int eff =
                    db.update("pi_item", values, BaseColumns._ID + "=?",
                            buyItemTmpId
                    );
            if (eff < 1) {//ถ้าไม่สำเร็จ
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (cursor.getCount() == 0) {
            // Only an insert writes the code and, when pi_item_type is non-empty, the product
            // type. Otherwise the column default '1' applies. The update branch never changes
            // either column.
            values.put("s_pi_item_barcode", data_barcode);
            values.put("s_pi_item_name", data);
            values.put("s_pi_item_qty", qty_new);
            values.put("s_pi_item_code", pi_item_code);
            if (!pi_item_type.isEmpty()) {
                values.put("s_gprod_type", pi_item_type);
            }
            if (price != null) {
                values.put("s_pi_item_price", price);
            } else {
                values.put("s_pi_item_price", 0d);
            }
            int eff = (int) db.insert("pi_item", null, values);
            if (eff < 1) {//ถ้าไม่สำเร็จ
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        cursor.close();
    }

    /**
     * Counts the org's draft lines by loading them into a cursor and taking getCount; view lines
     * are not counted.
     */
    public int getPosItemRowCount() {
        String sql = "SELECT * FROM pi_item WHERE my_pi_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int row_count = cursor.getCount();
        db.close();
        cursor.close();
        return row_count;
    }

    /**
     * Deletes every line in the org whose selected column equals the value, draft and view alike.
     * type 2 uses the name, 3 the code, and anything else the barcode. Deleting by name removes
     * every line that shares that name.
     */
    public void deleteItem(String barcode, int type) {
        SQLiteDatabase db = this.getWritableDatabase();
        String id = "s_pi_item_barcode";
        switch (type) {
            case 2:
                id = "s_pi_item_name";
                break;
            case 3:
                id = "s_pi_item_code";
                break;
        }
        // Deleting row
        db.delete("pi_item", "s_orgcode =? AND " + id + " =?", new String[]{_Global.getOrgCode(), barcode});
        db.close();
    }

    /**
     * Matches on barcode within the current org, so both its draft and view lines are deleted.
     */
    public void deleteItem(String barcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting row
        db.delete("pi_item", "s_pi_item_barcode=? AND s_orgcode =?", new String[]{String.valueOf(barcode), _Global.getOrgCode()});
        db.close();
    }

    /**
     * Clears the org's draft lines and draft head. The payment table is emptied with no org or
     * flag filter, so view payments and other orgs' payments are removed too.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pi_item", "my_pi_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("pi_head", "my_pi_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("pi_item_payment", null, null);
        db.close();
    }

    /**
     * Removes the org's view rows, flagged "V", from all three tables and leaves draft rows in
     * place.
     */
    public void resetView() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pi_item", "my_pi_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("pi_head", "my_pi_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("pi_item_payment", "my_pi_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /**
     * Inserts the caller's values as one pi_item row without adding org or flag. The view getters
     * find it only if the caller set s_orgcode and my_pi_new_or_view to "V". The insert result is
     * discarded.
     */
    public void getViewItemsPos(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        // insert row
        db.insert("pi_item", null, values);
        // close db connection
        db.close();
    }

    /**
     * Inserts the caller's values as one pi_head row unchanged, without the one-row check the head
     * writers use. The org and flag columns must come from the caller.
     */
    public void getViewHeadPos(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        // insert row
        db.insert("pi_head", null, values);
        // close db connection
        db.close();
    }

    /**
     * Merges the caller's image columns into the org's head using the same count-based update,
     * insert or replace rule. It adds s_cuacc, s_orgcode and the empty flag to the caller's own
     * ContentValues object, so the caller sees those keys afterwards.
     */
    public void updatePosImage(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("my_pi_new_or_view", "");
        //updating row
        Cursor cursor = db.rawQuery(
                "SELECT * FROM pi_head" +
                        " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            String postHeadTmpId = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
            db.update("pi_head", values, BaseColumns._ID + "=?",
                    new String[]{postHeadTmpId}
            );
        } else {
            if (cursor.getCount() > 1) {
                db.delete("pi_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            //add new values
            db.insert("pi_head", null, values);
        }
        db.close();
        cursor.close();
    }

    /**
     * Returns the org's draft payment lines, oldest first by _id.
     */
    public Cursor getPOSPayment2() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pi_item_payment", null,
                "s_orgcode =?"
                        + " AND my_pi_new_or_view =?", new String[]{_Global.getOrgCode(), ""}, null, null, BaseColumns._ID, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns the org's view payment lines, flagged "V", oldest first by _id.
     */
    public Cursor getPOSPaymentView2() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pi_item_payment", null,
                "s_orgcode =?"
                        + " AND my_pi_new_or_view =?", new String[]{_Global.getOrgCode(), "V"}, null, null, BaseColumns._ID, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Inserts one payment line after stamping the caller's values with the current time in
     * milliseconds and the head number data. It returns the new row id cast to int, or -1 when the
     * insert fails. s_orgcode and my_pi_new_or_view are taken from the caller's values as given.
     */
    int AddPaymentsInDb(String data, ContentValues values) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Inserting Row
        values.put("s_save_milisec", System.currentTimeMillis());
        values.put("s_pi_item_head_internal_number", data);
        int id = (int) db.insert("pi_item_payment", null, values);
        return id;
    }

    /**
     * Deletes the org's draft rows from the named table. That table must have s_orgcode and
     * my_pi_new_or_view columns, and its name is placed into the statement as given.
     */
    public void deleteItemByHeaderKey(String data, String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting row
        db.delete(table, "s_orgcode =? AND my_pi_new_or_view =?", new String[]{_Global.getOrgCode(), ""});
        db.close();
    }
}
