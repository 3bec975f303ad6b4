/*
 * Keeps a local SQLite scratch copy of one material-out document: a header table and an item table
 * whose rows are tagged with the org code from _Global and a mode flag, empty for the document
 * being entered and "V" for rows read by the *View methods. Header writers (updatePosHead,
 * updatePosPayment, updatePosImage) upsert so each org ends up with a single header row.
 * getPosHead creates that row on first read. AddPosItem, updateQty, updatePrice and deleteItem
 * edit item lines found by barcode, name or code. Readers return cursors already moved to their
 * first row, the reset methods clear rows by mode, and each data method opens and closes its own
 * database handle, so no connection is held between calls.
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
 * Every query and write is scoped by _Global.getOrgCode(), so several orgs can share this one
 * scratch database without seeing each other's rows.
 */
public class dbMaterailOutTemp extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "temp_material_out";
    Context ctx;
    /**
     * Raising this number makes onUpgrade drop and rebuild both tables, so any pending document in
     * the scratch store is lost on the first open after the change.
     */
    private static final int DATABASE_VERSION = 13;

    public dbMaterailOutTemp(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
    }

    /**
     * Header columns are appended to the string from _Global.GenCreateDbCommonString. The appended
     * text is a bare column list that closes with the _id key and ')', so that helper's output has
     * to open the CREATE TABLE statement and end where a column definition can follow.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String strTableName;
        // Most header columns share this prefix, so "vat_rate" becomes s_material_head_vat_rate;
        // the keys used by updatePosPayment and updatePosHead have to match these built names
        // exactly.
        String strHeadEditText = "s_material_head_";
        String strValue1, strValue2, strValue3;
        strTableName = "xsact";
        strValue1 = "materail_head";
        strValue2 = "materail_out";

        db.execSQL(_Global.GenCreateDbCommonString(strValue1, strTableName, strValue2) +
                strHeadEditText + "inumber TEXT " + ", " +
                "material_head_tid TEXT " + ", " +
                strHeadEditText + "running INTEGER DEFAULT 0" + "," +
                strHeadEditText + "vat_rate TEXT DEFAULT ''" + "," +
                strHeadEditText + "vat_type TEXT " + ", " +
                strHeadEditText + "currency TEXT " + ", " +
                strHeadEditText + "vat_included TEXT " + ", " +
                strHeadEditText + "vat_amt TEXT DEFAULT ''" + "," +
                strHeadEditText + "total_earned_amt TEXT DEFAULT ''" + "," +
                strHeadEditText + "total_paid_amt TEXT DEFAULT ''" + "," +
                strHeadEditText + "disc_amt TEXT DEFAULT ''" + "," +
                strHeadEditText + "payment_type TEXT " + ", " +
                strHeadEditText + "id_card TEXT " + ", " +
                strHeadEditText + "otp_promptpay TEXT " + ", " +
                strHeadEditText + "payment_cash TEXT DEFAULT ''" + "," +
                strHeadEditText + "payment_credit TEXT DEFAULT ''" + "," +
                strHeadEditText + "payment_promptpay TEXT DEFAULT ''" + "," +
                strHeadEditText + "credit_card TEXT " + ", " +
                strHeadEditText + "change_amt TEXT DEFAULT ''" + "," +

                "material_head_get_running INTEGER DEFAULT 0" + "," +
                "my_material_new_or_view TEXT " + ", " +
                strHeadEditText + "customer_image TEXT " + ", " +
                strHeadEditText + "transfer_image TEXT " + ", " +
                "material_head_main_image_data TEXT " + ", " +
                "material_head_customer_image_data TEXT " + ", " +
                "material_head_transfer_image_data TEXT " + ", " +

                // WHT rate / amount
                "s_wht_rate TEXT " + ", " +
                "s_wht_amt TEXT " + ", " +
                "s_wht_tax_id TEXT " + ", " +
                "s_wht_doc TEXT " + ", " +
                strHeadEditText + "mo_ref_number TEXT " + ", " +
                "s_material_head_mo_ref_gid TEXT " + ", " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )");

        // Quantity, amount and price are TEXT columns with an empty default. SQLite still hands
        // them back through getDouble: the stored text "2.0" reads as 2.0, and '' reads as 0.0,
        // which is why a fresh row can be incremented or decremented without a null check.
        db.execSQL("CREATE TABLE materail_item(" +
                "s_material_item_barcode TEXT " + ", " +
                "s_material_item_head_internal_number TEXT " + ", " +
                "s_material_item_code TEXT " + ", " +
                "s_material_item_name TEXT " + ", " +
                "s_material_item_currency TEXT " + ", " +
                "s_material_item_xsact_type TEXT " + ", " +
                "s_material_item_seq INTEGER DEFAULT 0" + "," +
                "s_material_item_qty TEXT DEFAULT ''" + "," +
                "s_material_item_amt TEXT DEFAULT ''" + "," +
                "s_material_item_price TEXT DEFAULT ''" + "," +
                "s_gprod_type TEXT DEFAULT '1'" + ", " +
                "s_unitm_code TEXT DEFAULT ''" + "," +
                "s_unitm_name TEXT DEFAULT ''" + "," +
                "my_material_new_or_view TEXT " + ", " +
                "s_cuacc TEXT " + ", " +
                "s_orgcode TEXT " + ", " +
                "s_company TEXT " + ", " +
                "s_docdate TEXT " + ", " +

                "_id INTEGER PRIMARY KEY AUTOINCREMENT )");
    }

    /**
     * Any version change discards all scratch data. Both tables are dropped and onCreate rebuilds
     * them empty, with no migration of existing rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS materail_item");
        db.execSQL("DROP TABLE IF EXISTS materail_head");
        onCreate(db);
    }

    /**
     * Returns the current org's header rows in entry mode (empty flag). It does not create a row
     * when none exists; getPosHead does that.
     */
    public Cursor getPosPayment() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("materail_head", null,
                "s_orgcode =?" + " AND my_material_new_or_view =?", new String[]{_Global.getOrgCode(), ""}, null, null, null, null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Same lookup as getPosPayment, but for header rows flagged "V".
     */
    public Cursor getPosPaymentView() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("materail_head", null,
                "s_orgcode =?" + " AND my_material_new_or_view =?", new String[]{_Global.getOrgCode(), "V"}, null, null, null, null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Reads the org's header rows in either mode. If none exist, it inserts an entry-mode row
     * seeded with the org code and user email, then queries again, so the caller always gets at
     * least one row.
     */
    public Cursor getPosHead() {
        SQLiteDatabase db = this.getReadableDatabase();
        String f1[] = new String[1];
        f1[0] = _Global.getOrgCode();

        Cursor cur = db.query("materail_head", null,
                "s_orgcode =?", f1, null, null, null, null);
        cur.moveToFirst();

        if (cur.getCount() == 0) {
            ContentValues db_value = new ContentValues();

            db_value.put("my_material_new_or_view", "");
            db_value.put("s_orgcode", _Global.getOrgCode());
            db_value.put("s_cuacc", _Global.getUserEmail());

            db.insert("materail_head", null, db_value);
            // The empty first cursor is closed before it is replaced, so only the re-queried
            // cursor that includes the new row is returned.
            cur.close();
            cur = db.query("materail_head", null,
                    "s_orgcode =?", f1, null, null, null, null);
            cur.moveToFirst();
        }
        db.close();
        return cur;
    }

    /**
     * Entry-mode items ordered by _id. Because _id is AUTOINCREMENT, lines come back in the order
     * they were first inserted, whatever later updates changed.
     */
    public Cursor getPOSItems() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("materail_item", null,
                "s_orgcode =?" + " AND my_material_new_or_view =?", new String[]{_Global.getOrgCode(), ""}, null, null, "_id", null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    public Cursor getPOSItemsView() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("materail_item", null,
                "s_orgcode =?" + " AND my_material_new_or_view =?", new String[]{_Global.getOrgCode(), "V"}, null, null, "_id", null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Matches the barcode in both modes, so a "V" copy of the same barcode is returned alongside
     * the entry-mode line.
     */
    public Cursor getPOSItemsQty(String barcode) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("materail_item", null,
                "s_orgcode =?" + " AND s_material_item_barcode =?", new String[]{_Global.getOrgCode(), barcode}, null, null, null, null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * The selector i picks the search column: 1 is barcode, 2 is name, 3 is code. Any other value
     * keeps the barcode default set at declaration. The column name comes only from these fixed
     * strings, and the value itself is bound as an argument.
     */
    public Cursor getPOSItemsQty(String data, int i) {
        SQLiteDatabase db = this.getReadableDatabase();
        String field = "s_material_item_barcode";
        switch (i) {
            case 1: {
                field = "s_material_item_barcode";
            }
            break;
            case 2: {
                field = "s_material_item_name";
            }
            break;
            case 3: {
                field = "s_material_item_code";
            }
            break;
        }
        Cursor cur = db.query("materail_item", null,
                "s_orgcode =?" + " AND " + field + " =?", new String[]{_Global.getOrgCode(), data}, null, null, null, null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Lowers a line's quantity by one. It reads the first matching row by _id, for example qty 3,
     * and writes 3 - 1 = 2 to every row with that barcode in the org, in any mode. Nothing stops
     * the value going below zero: 0 becomes -1.
     */
    public void updateQty(String barcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Get exists data
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("_id", "_id");
        values.put("s_material_item_qty", "s_material_item_qty");
        values.put("s_material_item_barcode", "s_material_item_barcode");
        values.put("s_orgcode", "s_orgcode");
        values.put("s_cuacc", "s_cuacc");
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("materail_item");
        // When the query is given a null projection, SQLiteQueryBuilder returns the mapped
        // columns, so the cursor carries at least s_material_item_qty for the read below.
        queryBuilder.setProjectionMap(values);
        // Any double quote inside the barcode is doubled, so it stays part of the quoted literal.
        // String.valueOf turns a null barcode into the text "null" instead of throwing.
        queryBuilder.appendWhere("s_material_item_barcode = \"" + String.valueOf(barcode).replace("\"", "\"\"") + "\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
        Cursor cur = queryBuilder.query(db, null, null, null, null, null, "_id", null);
        // When no row matches, nothing is written, so decrementing an unknown barcode is silently
        // ignored.
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            double dqty = cur.getDouble(cur.getColumnIndex("s_material_item_qty"));
            dqty = dqty - 1;
            ContentValues db_value = new ContentValues();
            db_value.put("s_material_item_qty", dqty);
            db.update("materail_item", db_value,
                    "s_material_item_barcode =?" + " AND s_orgcode =? ",
                    new String[]{barcode, _Global.getOrgCode()});
        }
        cur.close();
        db.close();
    }

    /**
     * Same decrement as updateQty(String), but the row is located by the column chosen with i (1
     * barcode, 2 name, 3 code, anything else barcode). Matching by name can hit several lines, and
     * all of them get the first line's qty minus one.
     */
    public void updateQty(String data, int i) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Get exists data
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("_id", "_id");
        values.put("s_material_item_qty", "s_material_item_qty");
        values.put("s_material_item_barcode", "s_material_item_barcode");
        values.put("s_orgcode", "s_orgcode");
        values.put("s_cuacc", "s_cuacc");
        String field = "s_material_item_barcode";
        switch (i) {
            case 1: {
                field = "s_material_item_barcode";
            }
            break;
            case 2: {
                field = "s_material_item_name";
            }
            break;
            case 3: {
                field = "s_material_item_code";
            }
            break;
        }
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("materail_item");
        queryBuilder.setProjectionMap(values);
        queryBuilder.appendWhere(field + " = \"" + String.valueOf(data).replace("\"", "\"\"") + "\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
        Cursor cur = queryBuilder.query(db, null, null, null, null, null, "_id", null);
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            double dqty = cur.getDouble(cur.getColumnIndex("s_material_item_qty"));
            dqty = dqty - 1;
            ContentValues db_value = new ContentValues();
            db_value.put("s_material_item_qty", dqty);
            db.update("materail_item", db_value,
                    field + "=?" + " AND s_orgcode =? ",
                    new String[]{data, _Global.getOrgCode()});
        }
        cur.close();
        db.close();
    }

    /**
     * Overwrites price and unit code/name on every row with this barcode in the org, in any mode.
     * If no row matches, the update changes nothing and no line is created.
     */
    public void updatePrice(String barcode, double price, String s_unitm_code, String s_unitm_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Get exists data
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("_id", "_id");
        values.put("s_material_item_price", "s_material_item_price");
        values.put("s_material_item_barcode", "s_material_item_barcode");
        values.put("s_unitm_code", "s_unitm_code");
        values.put("s_unitm_name", "s_unitm_name");
        values.put("s_orgcode", "s_orgcode");
        values.put("s_cuacc", "s_cuacc");
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("materail_item");
        queryBuilder.setProjectionMap(values);
        queryBuilder.appendWhere("s_material_item_barcode = \"" + String.valueOf(barcode).replace("\"", "\"\"") + "\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
        Cursor cur = queryBuilder.query(db, null, null, null, null, null, "_id", null);
        cur.moveToFirst();

        ContentValues db_value = new ContentValues();
        db_value.put("s_material_item_price", price);
        db_value.put("s_unitm_code", s_unitm_code);
        db_value.put("s_unitm_name", s_unitm_name);
        db.update("materail_item", db_value,
                "s_material_item_barcode =?" + " AND s_orgcode =? ",
                new String[]{barcode, _Global.getOrgCode()});

        cur.close();
        db.close();
    }

    /**
     * Price-only variant. The unit columns keep their current values.
     */
    public void updatePrice(String barcode, double price) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues db_value = new ContentValues();
        db_value.put("s_material_item_price", price);
        db.update("materail_item", db_value,
                "s_material_item_barcode =?" + " AND s_orgcode =?",
                new String[]{barcode, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Price update located through the i selector (1 barcode, 2 name, 3 code, otherwise barcode).
     * It writes the same price to every row matching that value.
     */
    public void updatePrice(String data, double price, int i) {
        SQLiteDatabase db = this.getWritableDatabase();
        String field = "s_material_item_barcode";
        switch (i) {
            case 1: {
                field = "s_material_item_barcode";
            }
            break;
            case 2: {
                field = "s_material_item_name";
            }
            break;
            case 3: {
                field = "s_material_item_code";
            }
            break;
        }
        ContentValues db_value = new ContentValues();
        db_value.put("s_material_item_price", price);
        db.update("materail_item", db_value,
                field + " =?" + " AND s_orgcode =?",
                new String[]{data, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Header rows flagged "V" for the org, ordered by _id. getPosPaymentView uses the same filter
     * without the ordering.
     */
    public Cursor getPOSHead() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("materail_head", null,
                "s_orgcode =?" + " AND my_material_new_or_view =?", new String[]{_Global.getOrgCode(), "V"}, null, null, "_id", null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Upserts the org's payment fields. The read cursor only serves to count the rows and find the
     * _id to update.
     */
    public void updatePosPayment(String payment_type, String credit_card, String id_card, String otp_promptpay) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Get exists data
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("_id", "_id");
        values.put("s_material_head_payment_type", "s_material_head_payment_type");
        values.put("s_material_head_credit_card", "s_material_head_credit_card");
        values.put("s_material_head_id_card", "s_material_head_id_card");
        values.put("my_material_new_or_view", "my_material_new_or_view");
        values.put("s_material_head_otp_promptpay", "s_material_head_otp_promptpay");
        values.put("s_cuacc", "s_cuacc");
        values.put("s_orgcode", "s_orgcode");

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("materail_head");
        queryBuilder.setProjectionMap(values);
        queryBuilder.appendWhere("s_orgcode = \"" + _Global.getOrgCode() + "\"");

        Cursor cur = queryBuilder.query(db, null, null, null, null, null, "_id", null);

        // Save to payment db
        ContentValues db_value = new ContentValues();
        db_value.put("s_material_head_payment_type", payment_type);
        db_value.put("s_material_head_credit_card", credit_card);
        db_value.put("s_material_head_id_card", id_card);
        db_value.put("s_material_head_otp_promptpay", otp_promptpay);
        db_value.put("my_material_new_or_view", "");
        db_value.put("s_orgcode", _Global.getOrgCode());

        // Exactly one header row is updated in place. With none, a new row is inserted. With two
        // or more, every header row of the org is deleted, including "V" rows, and one is
        // inserted: for example, two rows become one. The flag is always written as empty, so an
        // updated "V" row turns into the entry-mode header.
        int count = cur.getCount();
        if (count == 1) {
            cur.moveToFirst();
            db.update("materail_head", db_value,
                    "_id=?", new String[]{cur.getString(cur.getColumnIndex("_id"))});
        } else {
            if (count > 1) {
                db.delete("materail_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("materail_head", null, db_value);
        }
        db.close();
        cur.close();
    }

    /**
     * Writes the invoice number only when it is non-null, so a null keeps the stored number on
     * update. It always sets the user, org, empty flag and s_docdate from _Global.CurrentDbDate.
     * It then uses the same one-row upsert as updatePosPayment.
     */
    public void updatePosHead(String s_material_head_inumber, String s_material_head_tid, String s_material_head_vat_rate,
                              String s_material_head_mo_ref_number, String s_material_head_wht_rate, String s_material_head_customer_name, String s_docdate,
                              Bundle b) {
        SQLiteDatabase db = this.getWritableDatabase();
        String currentdate;

        currentdate = _Global.CurrentDbDate(0, 0, 0);

        ContentValues db_value = new ContentValues();
        if (s_material_head_inumber != null) {
            db_value.put("s_material_head_inumber", s_material_head_inumber);
        }
        db_value.put("s_cuacc", _Global.getUserEmail());
        db_value.put("s_orgcode", _Global.getOrgCode());
        db_value.put("my_material_new_or_view", "");
        db_value.put("s_docdate", currentdate);

        Cursor cur = db.rawQuery("SELECT * FROM materail_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        int count = cur.getCount();
        if (count == 1) {
            cur.moveToFirst();
            db.update("materail_head", db_value,
                    "_id=?", new String[]{cur.getString(cur.getColumnIndex("_id"))});
        } else {
            if (count > 1) {
                db.delete("materail_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("materail_head", null, db_value);
        }
        db.close();
        cur.close();
    }

    /**
     * Same header upsert and values as the eight-argument overload, under a signature that also
     * accepts the VAT type.
     */
    public void updatePosHead(String s_material_head_inumber, String s_material_head_tid, String s_material_head_vat_rate, String s_material_head_mo_ref_number, String s_material_head_wht_rate, String s_material_head_customer_name, String s_docdate, Bundle b, String s_material_head_vat_type) {
        SQLiteDatabase db = this.getWritableDatabase();
        String currentdate;

        currentdate = _Global.CurrentDbDate(0, 0, 0);

        ContentValues db_value = new ContentValues();
        if (s_material_head_inumber != null) {
            db_value.put("s_material_head_inumber", s_material_head_inumber);
        }
        db_value.put("s_cuacc", _Global.getUserEmail());
        db_value.put("s_orgcode", _Global.getOrgCode());
        db_value.put("my_material_new_or_view", "");
        db_value.put("s_docdate", currentdate);

        Cursor cur = db.rawQuery("SELECT * FROM materail_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        int count = cur.getCount();
        if (count == 1) {
            cur.moveToFirst();
            db.update("materail_head", db_value,
                    "_id=?", new String[]{cur.getString(cur.getColumnIndex("_id"))});
        } else {
            if (count > 1) {
                db.delete("materail_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("materail_head", null, db_value);
        }
        db.close();
        cur.close();
    }

    /**
     * Upserts caller-supplied header columns. The user, org, flag and date are put into the
     * caller's own ContentValues, so the caller sees those extra keys after the call.
     */
    public void updatePosHead(ContentValues db_value) {
        SQLiteDatabase db = this.getWritableDatabase();
        String currentdate;

        currentdate = _Global.CurrentDbDate(0, 0, 0);

        db_value.put("s_cuacc", _Global.getUserEmail());
        db_value.put("s_orgcode", _Global.getOrgCode());
        db_value.put("my_material_new_or_view", "");
        db_value.put("s_docdate", currentdate);

        // More than one header row means the org is reset to a single row: all of its header rows
        // are deleted before the insert.
        Cursor cur = db.rawQuery("SELECT * FROM materail_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        int count = cur.getCount();
        if (count == 1) {
            cur.moveToFirst();
            db.update("materail_head", db_value,
                    "_id=?", new String[]{cur.getString(cur.getColumnIndex("_id"))});
        } else {
            if (count > 1) {
                db.delete("materail_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("materail_head", null, db_value);
        }
        db.close();
        cur.close();
    }

    /**
     * Adds or edits an entry-mode line keyed by barcode. "V" rows with the same barcode are
     * ignored here. If the cursor count is neither 0 nor 1, neither branch runs and nothing is
     * saved.
     */
    public void AddPosItem(String s_material_item_barcode,
                           String s_material_item_name, int iAddQty, Double qty, Double price, String s_unitm_code, String s_unitm_name,
                           Bundle b) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Get exists data by barcode
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("_id", "_id");
        values.put("s_material_item_barcode", "s_material_item_barcode");
        values.put("s_material_item_name", "s_material_item_name");
        values.put("s_material_item_qty", "s_material_item_qty");
        values.put("s_material_item_price", "s_material_item_price");
        values.put("s_unitm_code", "s_unitm_code");
        values.put("s_unitm_name", "s_unitm_name");
        values.put("s_orgcode", "s_orgcode");
        values.put("s_cuacc", "s_cuacc");
        values.put("s_company", "s_company");
        values.put("my_material_new_or_view", "my_material_new_or_view");

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("materail_item");
        queryBuilder.setProjectionMap(values);
        // The lookup is limited to my_material_new_or_view = "", so loading a "V" document never
        // merges into a line of the document being entered.
        queryBuilder.appendWhere("s_material_item_barcode = \"" + String.valueOf(s_material_item_barcode).replace("\"", "\"\"") + "\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"" + " AND my_material_new_or_view = \"\"");

        Cursor cur = queryBuilder.query(db, null, null, null, null, null, "_id", null);

        // Save to item db
        ContentValues db_value = new ContentValues();
        db_value.put("s_orgcode", _Global.getOrgCode());
        db_value.put("s_cuacc", _Global.getUserEmail());
        db_value.put("s_company", _Global.getCompanyCode());
        db_value.put("s_unitm_code", s_unitm_code);
        db_value.put("s_unitm_name", s_unitm_name);
        db_value.put("my_material_new_or_view", "");

        // A null qty counts as 0. When adding, the stored quantity stays the same; when replacing,
        // the line is set to 0.
        Double s_material_item_qty = 0.0;
        Double d = 0.0;
        if (qty != null)
            d = qty;

        int i_id;
        String where = "";
        int i = cur.getCount();
        if (i == 1) {
            cur.moveToFirst();
            i_id = cur.getInt(cur.getColumnIndex("_id"));
            where = "_id=?";
            String qty_index = "s_material_item_qty";
            s_material_item_qty = cur.getDouble(cur.getColumnIndex(qty_index));

            // With iAddQty == 1 the amount is added to the stored quantity: an existing 2 plus qty
            // 3 saves 5. Any other value replaces it, so the same call saves 3.
            if (iAddQty == 1) {
                d = s_material_item_qty + d;
            }

            db_value.put("s_material_item_qty", d);
            // A null price keeps the line's current price on update, while a new line below gets
            // 0.0.
            if (price != null) {
                String price_index = "s_material_item_price";
                db_value.put(price_index, price);
            }
            db_value.put("s_material_item_name", s_material_item_name);
            String[] args = new String[]{Integer.toString(i_id)};
            int cnt = db.update("materail_item", db_value, where, args);
            // update returns the number of changed rows. Zero means the row read a moment earlier
            // was not written, and the message is handed to _Global.setStrToastMsg2.
            if (cnt < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (i == 0) {
            db_value.put("s_material_item_barcode", s_material_item_barcode);
            db_value.put("s_material_item_name", s_material_item_name);
            db_value.put("s_material_item_qty", d);
            if (price != null)
                db_value.put("s_material_item_price", price);
            else
                db_value.put("s_material_item_price", 0.0);

            // insert returns -1 on failure and the new rowid otherwise, which starts at 1 with
            // AUTOINCREMENT, so a value below 1 marks a failed save.
            Integer cnt = (int) db.insert("materail_item", null, db_value);
            if (cnt < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        cur.close();
    }

    /**
     * Like the other AddPosItem, but when the barcode is empty the line is found by code. A null
     * barcode or t throws NullPointerException at isEmpty.
     */
    public void AddPosItem(String s_material_item_barcode,
                           String s_material_item_name, int iAddQty, Double qty, Double price,
                           String s_unitm_code, String s_unitm_name,
                           Bundle b, String code, String t) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Get exists data by barcode, or by code when there is no barcode
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("_id", "_id");
        values.put("s_material_item_barcode", "s_material_item_barcode");
        values.put("s_material_item_name", "s_material_item_name");
        values.put("s_material_item_qty", "s_material_item_qty");
        values.put("s_material_item_price", "s_material_item_price");
        values.put("s_unitm_code", "s_unitm_code");
        values.put("s_unitm_name", "s_unitm_name");
        values.put("s_orgcode", "s_orgcode");
        values.put("s_cuacc", "s_cuacc");
        values.put("s_company", "s_company");
        values.put("my_material_new_or_view", "my_material_new_or_view");

        String field = "s_material_item_barcode";
        String data = s_material_item_barcode;
        // An empty barcode switches the match to s_material_item_code. Two lines with no barcode
        // are therefore told apart only by their codes.
        if (s_material_item_barcode.isEmpty()) {
            field = "s_material_item_code";
            data = code;
        }

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("materail_item");
        queryBuilder.setProjectionMap(values);
        queryBuilder.appendWhere(field + " = \"" + String.valueOf(data).replace("\"", "\"\"") + "\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"" + " AND my_material_new_or_view = \"\"");

        Cursor cur = queryBuilder.query(db, null, null, null, null, null, "_id", null);

        // Save to item db
        ContentValues db_value = new ContentValues();
        db_value.put("s_orgcode", _Global.getOrgCode());
        db_value.put("s_cuacc", _Global.getUserEmail());
        db_value.put("s_company", _Global.getCompanyCode());
        db_value.put("s_unitm_code", s_unitm_code);
        db_value.put("s_unitm_name", s_unitm_name);
        db_value.put("my_material_new_or_view", "");

        Double s_material_item_qty = 0.0;
        Double d = 0.0;
        if (qty != null)
            d = qty;

        int i_id;
        String where = "";
        int i = cur.getCount();
        if (i == 1) {
            cur.moveToFirst();
            i_id = cur.getInt(cur.getColumnIndex("_id"));
            where = "_id=?";
            String qty_index = "s_material_item_qty";
            s_material_item_qty = cur.getDouble(cur.getColumnIndex(qty_index));

            // An existing 4 plus qty 1 with iAddQty 1 saves 5. Otherwise qty replaces the stored
            // value.
            if (iAddQty == 1) {
                d = s_material_item_qty + d;
            }

            db_value.put("s_material_item_qty", d);
            if (price != null) {
                String price_index = "s_material_item_price";
                db_value.put(price_index, price);
            }

            // On update, only quantity, price (if given), name, unit and the scope columns change.
            // The code and product type set at insert stay untouched.
            db_value.put("s_material_item_name", s_material_item_name);
            String[] args = new String[]{Integer.toString(i_id)};
            int cnt = db.update("materail_item", db_value, where, args);
            if (cnt < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (i == 0) {
            db_value.put("s_material_item_barcode", s_material_item_barcode);
            db_value.put("s_material_item_name", s_material_item_name);
            db_value.put("s_material_item_qty", d);
            // The code is stored only when the line is first created. This is what lets a later
            // call with an empty barcode find the line again.
            db_value.put("s_material_item_code", code);
            // An empty t leaves the column at its schema default '1'.
            if (!t.isEmpty())
                db_value.put("s_gprod_type", t);

            if (price != null)
                db_value.put("s_material_item_price", price);
            else
                db_value.put("s_material_item_price", 0.0);

            Integer cnt = (int) db.insert("materail_item", null, db_value);
            if (cnt < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        cur.close();
    }

    /**
     * Counts only entry-mode lines of the org, so rows loaded for viewing do not make the document
     * being entered look non-empty.
     */
    public int getPosItemRowCount() {
        int iCnt = 0;
        String selectQuery = "SELECT * FROM materail_item WHERE my_material_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        iCnt = cursor.getCount();
        db.close();
        cursor.close();
        return iCnt;
    }

    /**
     * Deletes every row of the org whose chosen column (1 barcode, 2 name, 3 code, otherwise
     * barcode) equals data, in both modes. Deleting by name removes every line with that name.
     */
    public void deleteItem(String data, int i) {
        SQLiteDatabase db = this.getWritableDatabase();
        String field = "s_material_item_barcode";
        switch (i) {
            case 1: {
                field = "s_material_item_barcode";
            }
            break;
            case 2: {
                field = "s_material_item_name";
            }
            break;
            case 3: {
                field = "s_material_item_code";
            }
            break;
        }
        db.delete("materail_item", "s_orgcode =?" + " AND " + field + " =?", new String[]{_Global.getOrgCode(), data});
        db.close();
    }

    /**
     * Matches on barcode within the current org, so its rows with that barcode are removed.
     */
    public void deleteItem(String barcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The barcode is embedded as a quoted literal with its double quotes doubled, while the
        // org code is passed as a bound argument. Rows in both modes are removed.
        db.delete("materail_item", "s_material_item_barcode=\"" + String.valueOf(barcode).replace("\"", "\"\"") + "\" AND s_orgcode =?", new String[]{_Global.getOrgCode()});
        db.close();
    }

    /**
     * Clears the entry-mode document, both lines and header, for the org. "V" rows remain. The
     * next getPosHead call then creates a fresh header.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("materail_item", "my_material_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("materail_head", "my_material_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /**
     * Clears only the entry-mode lines. The header and its payment fields are kept.
     */
    public void resetItem() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("materail_item", "my_material_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /**
     * Removes the "V" lines and header of the org, leaving the document being entered untouched.
     */
    public void resetView() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("materail_item", "my_material_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("materail_head", "my_material_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /**
     * Inserts the caller's item row exactly as given, with no org or flag added. The row appears
     * in getPOSItemsView only if the caller set s_orgcode to the current org and
     * my_material_new_or_view to "V".
     */
    public void getViewItemsPos(ContentValues db_value) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("materail_item", null, db_value);
        db.close();
    }

    /**
     * Inserts a header row as given. Like getViewItemsPos, it relies on the caller to supply
     * s_orgcode and the "V" flag for the view readers to find it.
     */
    public void getViewHeadPos(ContentValues db_value) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("materail_head", null, db_value);
        db.close();
    }

    /**
     * Upserts image columns into the org's single header row, using the same count rule as
     * updatePosHead: update one, insert when none, and delete all then insert when there are
     * several. Unlike updatePosHead, it leaves s_docdate unchanged.
     */
    public void updatePosImage(ContentValues db_value) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Save to head db
        db_value.put("s_cuacc", _Global.getUserEmail());
        db_value.put("s_orgcode", _Global.getOrgCode());
        db_value.put("my_material_new_or_view", "");

        Cursor cur = db.rawQuery("SELECT * FROM materail_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        int count = cur.getCount();
        if (count == 1) {
            cur.moveToFirst();
            db.update("materail_head", db_value,
                    "_id=?", new String[]{cur.getString(cur.getColumnIndex("_id"))});
        } else {
            if (count > 1) {
                db.delete("materail_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("materail_head", null, db_value);
        }
        db.close();
        cur.close();
    }
}
