/*
 * Keeps a local SQLite store of delivery-order data in three tables: one head, its items and their
 * payments, all scoped by s_orgcode. Every method opens the helper's database, runs one query or
 * write, and closes it. Read methods return a cursor already moved to its first row. Rows fall
 * into two sets by my_doa_new_or_view, an empty value or "V", and the reset, count and list
 * methods each act on one set. Head writers keep at most one empty-marker head row per org and
 * leave "V" heads alone, and item writers find a row by barcode, name or code before they add to,
 * decrement or overwrite its quantity and price.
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

/**
 * SQLiteOpenHelper over the database named by DATABASE_NAME; the framework calls onCreate on first
 * open and onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
public class dbDeliveryOrderMTemp extends SQLiteOpenHelper {
    /**
     * Set once by the constructor.
     */
    Context ctx;

    private static final String DATABASE_NAME = "crytalpos_delivery_order_temp";
    /**
     * Raising this number makes the framework call onUpgrade, which drops all three tables and so
     * discards every stored row.
     */
    private static final int DATABASE_VERSION = 12;

    public dbDeliveryOrderMTemp(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The head table's leading column definitions come from _Global.GenCreateDbCommonString,
        // and the text appended here continues that column list; s_orgcode, s_cuacc and s_docdate,
        // which the methods below read and write on delivery_order_head, are not in the appended
        // text and so are expected from that string.
        String table = _Global.GenCreateDbCommonString("delivery_order_head", "xsact", "delivery_order");
        // Most amount and rate columns are TEXT with an empty-string default, so readers get
        // strings to parse; _id is the autoincrement key the head writers use to target the single
        // head row.
        db.execSQL(table + "s_doa_head_inumber TEXT , s_doa_head_member_barcode TEXT , s_doa_head_gperson_code TEXT , s_doa_head_gperson_name TEXT , s_doa_head_gperson_branch TEXT , s_doa_head_gperson_branch_name TEXT , s_doa_head_gperson_taxid TEXT , s_contact_id TEXT , " +
                "doa_head_tid TEXT , s_doa_head_running INTEGER DEFAULT 0," +
                "s_doa_head_vat_rate TEXT DEFAULT ''," +
                "s_doa_head_vat_type TEXT , s_doa_head_currency TEXT , s_doa_head_vat_included TEXT , s_doa_head_vat_amt TEXT DEFAULT '',s_doa_head_total_earned_amt TEXT DEFAULT '',s_doa_head_total_paid_amt TEXT DEFAULT '',s_doa_head_disc_amt TEXT DEFAULT '',doa_head_month TEXT , doa_head_year TEXT , doa_head_date_report TEXT , s_doa_head_payment_type TEXT , s_doa_head_payment_cash TEXT DEFAULT '',s_doa_head_payment_credit TEXT DEFAULT '',s_doa_head_payment_promptpay TEXT DEFAULT '',my_doa_new_or_view TEXT , doa_head_get_running INTEGER DEFAULT 0," +
                "s_doa_head_change_amt TEXT DEFAULT ''," +
                "s_doa_head_credit_card TEXT , s_doa_head_id_card TEXT , s_doa_head_otp_promptpay TEXT , s_doa_head_gperson_qrcode TEXT , doa_head_main_image_data TEXT , s_doa_head_doc_type TEXT , s_doa_head_gold_redemption_price TEXT DEFAULT '',s_doa_head_gold_tax_base TEXT DEFAULT '',s_doa_head_gold_old_or_new TEXT , s_doa_head_gold_redemption_from_tb_bath TEXT DEFAULT '',s_doa_head_gold_redemption_from_tb_gram TEXT DEFAULT '', " +
                "s_more_desc1 TEXT," +
                "printer_slip TEXT," +
                "s_doa_head_gperson_email TEXT," +
                "s_doa_head_gperson_tel TEXT," +
                "s_doa_head_gperson_is_fw_tel TEXT," +
                "s_doa_head_gperson_is_fw_email TEXT," +
                "s_doa_head_gperson_is_auto_gen_inv TEXT," +
                "s_doa_head_gperson_status_from_sale TEXT," +
                "s_doa_head_gperson_status_from_customer TEXT," +
                "s_doa_head_gperson_has_tracking TEXT," +
                "s_doa_head_gperson_track_company TEXT," +
                "s_doa_head_gperson_track_no TEXT," +
                "s_doa_head_gperson_track_url TEXT," +
                "s_doa_head_ready_send TEXT," +
                "s_doa_head_copy TEXT," +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )");
        // s_doa_item_qty and s_doa_item_price are TEXT, yet AddPosItem writes Double values and
        // reads them back with getDouble, so SQLite type affinity does the conversion;
        // s_gprod_type falls back to '1' whenever an insert omits it.
        db.execSQL("CREATE TABLE delivery_order_item(" +
                "s_doa_item_barcode TEXT , " +
                "s_doa_item_head_internal_number TEXT , " +
                "s_doa_item_code TEXT , s_doa_item_name TEXT , s_doa_item_currency TEXT , s_doa_item_xsact_type TEXT , " +
                "s_doa_item_seq INTEGER DEFAULT 0," +
                "s_doa_item_qty TEXT DEFAULT ''," +
                "s_doa_item_amt TEXT DEFAULT ''," +
                "s_doa_item_price TEXT DEFAULT ''," +
                "doa_item_date_report TEXT , s_gprod_type TEXT DEFAULT '1', s_doa_item_gold_type_code TEXT , s_doa_item_gold_price_g TEXT , s_doa_item_gold_price_baht TEXT , " +
                "s_doa_item_unit_sku TEXT , " +
                "s_doa_item_gold_post_bath TEXT , " +
                "s_doa_item_gold_post_gram TEXT , " +
                "s_doa_item_vat_rate TEXT , s_doa_item_vat_type TEXT , s_more_desc1 TEXT , s_unitm_code TEXT DEFAULT '',s_unitm_name TEXT DEFAULT '',my_doa_new_or_view TEXT , s_cuacc TEXT , s_orgcode TEXT , s_company TEXT , s_docdate TEXT , s_head_gid TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )");
        // Payment rows carry the same s_orgcode and my_doa_new_or_view columns as items, so
        // resetTables, resetView and the getPOSPayment readers can each pick one set;
        // AddPaymentsInDb fills s_doa_item_head_internal_number.
        db.execSQL("CREATE TABLE delivery_order_item_payment(s_doa_item_head_internal_number TEXT , my_doa_new_or_view TEXT , s_doa_payment_amt TEXT , s_doa_payment_card_number TEXT , s_doa_payment_type TEXT , s_doa_payment_card TEXT , s_head_gid TEXT , s_cuacc TEXT , s_orgcode TEXT , s_company TEXT , s_docdate TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The upgrade ignores oldVersion and newVersion: every table is dropped and onCreate
        // builds empty ones, so all rows are lost on any version change.
        db.execSQL("DROP TABLE IF EXISTS delivery_order_item");
        db.execSQL("DROP TABLE IF EXISTS delivery_order_head");
        db.execSQL("DROP TABLE IF EXISTS delivery_order_item_payment");
        onCreate(db);
    }

    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {
        String fields = join(GetColumns(db, "voucher_head"), ",");

        if(oldVersion <= 112){
            alterColumn(db,"delivery_order_head","s_main_image"," TEXT ",fields);
            alterColumn(db, "delivery_order_head","s_file_attachments"," TEXT ",fields);

        }
    }

    // Adds the column only when it is not already listed in fields
    private void alterColumn(SQLiteDatabase db,String table,String col,String type,String fields) {

        if(fields.indexOf(col) == -1){
            db.execSQL("ALTER TABLE "+table+" ADD COLUMN "+col+type);
        }

    }

    /**
     * Column names come from the query's result metadata, so they are returned even when the table
     * has no rows; if the query throws, for example because the table does not exist, the
     * exception is printed and null is returned.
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
            // Closing in finally releases the cursor on both the success and the exception path.
            if (c != null)
                c.close();
        }
        return ar;
    }

    /**
     * Places delim only between elements: ["a","b","c"] with "," gives "a,b,c", a one-element list
     * gives that element, an empty list gives "". The list must not be null.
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
     * Head rows of the current org whose my_doa_new_or_view is empty.
     */
    public Cursor getPosPayment() {
        Cursor rc;

        String sql = "SELECT * FROM delivery_order_head WHERE my_doa_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";

        SQLiteDatabase db = this.getWritableDatabase();

        rc = db.rawQuery(sql, null);
        // On an empty result moveToFirst returns false and leaves the cursor before the first row,
        // so callers must check getCount before reading columns.
        rc.moveToFirst();

        db.close();

        return rc;
    }

    /**
     * Same as getPosPayment but for the "V" set.
     */
    public Cursor getPosPaymentView() {
        Cursor rc;

        String sql = "SELECT * FROM delivery_order_head WHERE my_doa_new_or_view = \"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";

        SQLiteDatabase db = this.getWritableDatabase();

        rc = db.rawQuery(sql, null);
        rc.moveToFirst();

        db.close();

        return rc;
    }

    // Returns the head row, creating a default one when none exists
    public Cursor getPosHead() {
        Cursor rc;

        String sql = "SELECT * FROM delivery_order_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";

        SQLiteDatabase db = this.getWritableDatabase();

        rc = db.rawQuery(sql, null);
        rc.moveToFirst();

        // Unlike the other readers this one writes. When the org has no head row, it inserts one
        // with fixed contact, code and member values, an empty marker, and the current org and
        // user.
        if( rc.getCount() == 0 ) {
            ContentValues setValues = new ContentValues();

            setValues.put("s_contact_id", "0000000000000");
            setValues.put("s_doa_head_gperson_code", "0000000000000");
            setValues.put("s_doa_head_member_barcode", "0000000000000");
            setValues.put("my_doa_new_or_view", "");
            setValues.put("s_doa_head_gperson_name", "ไม่ระบุ");
            setValues.put("s_orgcode", _Global.getOrgCode());
            setValues.put("s_cuacc", _Global.getUserEmail());

            Long ar = db.insert("delivery_order_head", null, setValues);

            rc.close();

            // Re-running the same query returns the stored row, including its generated _id and
            // the schema defaults.
            rc = db.rawQuery(sql, null);
            rc.moveToFirst();
        }

        db.close();

        return rc;
    }

    /**
     * Empty-marker item rows of the org in _id order; since _id is AUTOINCREMENT that is the order
     * the rows were inserted.
     */
    public Cursor getPOSItems() {
        Cursor rc;
        ContentValues values = new ContentValues();

        String sql = "SELECT * FROM delivery_order_item WHERE my_doa_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" ORDER BY _id";

        SQLiteDatabase db = this.getReadableDatabase();

        rc = db.rawQuery(sql, null);
        rc.moveToFirst();

        db.close();

        return rc;
    }

    /**
     * Same as getPOSItems for the "V" set, with org and marker passed as bound arguments.
     */
    public Cursor getPOSItemsView() {
        Cursor rc;
        ContentValues values = new ContentValues();

        SQLiteDatabase db = this.getReadableDatabase();

        rc = db.query("delivery_order_item", null, "s_orgcode =? AND my_doa_new_or_view =?",
                new String[]{_Global.getOrgCode(),"V"}, null, null, "_id", null);

        rc.moveToFirst();

        db.close();

        return rc;
    }

    /**
     * Returns whole item rows with this barcode for the org from both marker sets; the caller
     * reads s_doa_item_qty from them.
     */
    public Cursor getPOSItemsQty(String barcode) {
        Cursor rc;

        String sql = "SELECT * FROM delivery_order_item WHERE s_doa_item_barcode = ? AND s_orgcode = ?";

        SQLiteDatabase db = this.getReadableDatabase();

        rc = db.rawQuery(sql, new String[]{barcode, _Global.getOrgCode()});
        rc.moveToFirst();

        db.close();

        return rc;
    }

    // search_by: 1 = barcode, 2 = name, 3 = code
    public Cursor getPOSItemsQty(String barcode, int search_by) {
        Cursor rc;

        SQLiteDatabase db = this.getReadableDatabase();

        String str = "s_doa_item_barcode";

        // Any search_by other than 1, 2 or 3 keeps the barcode column chosen above. Only these
        // fixed column names go into the WHERE text, and the search value is bound.
        switch(search_by) {
            case 1:
                str = "s_doa_item_barcode";
                break;
            case 2:
                str = "s_doa_item_name";
                break;
            case 3:
                str = "s_doa_item_code";
                break;
        }

        rc = db.query("delivery_order_item", null, "s_orgcode =? AND my_doa_new_or_view =? AND " + str + " =?",
                new String[]{_Global.getOrgCode(), "", barcode}, null, null, null, null);

        rc.moveToFirst();

        db.close();

        return rc;
    }

    /**
     * Decrements by one: reads s_doa_item_qty of the first matching row in _id order, subtracts 1,
     * and writes the result to every org row with this barcode. For example, a stored "3" becomes 2.0.
     */
    public void updateQty(String barcode) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> recordMap = new HashMap<String, String>();
        recordMap.put("_id", "_id");
        recordMap.put("s_doa_item_qty", "s_doa_item_qty");
        recordMap.put("s_doa_item_barcode", "s_doa_item_barcode");
        recordMap.put("s_orgcode", "s_orgcode");
        recordMap.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("delivery_order_item");
        builder.setProjectionMap(recordMap);

        String whereQuery = "s_doa_item_barcode = ? AND s_orgcode = ?";

        // With a projection map and a null projection, the builder selects every mapped column.
        Cursor cur = builder.query(db, null, whereQuery, new String[]{barcode, _Global.getOrgCode()}, null, null, "_id", null);
        if( cur.moveToFirst() ) {
            double qty = cur.getDouble(cur.getColumnIndex("s_doa_item_qty"));

            ContentValues setValues = new ContentValues();
            // No lower bound is applied, so a quantity of 0 becomes -1.0.
            setValues.put("s_doa_item_qty", ( qty - 1 ));

            db.update("delivery_order_item",setValues, "s_doa_item_barcode =? AND s_orgcode =?", new String[]{barcode,_Global.getOrgCode()});
        }

        cur.close();

        db.close();
    }

    /**
     * Same decrement as the barcode version, but search_by picks the lookup column, and only the
     * working (empty-marker) lines are read and written.
     */
    public void updateQty(String value, int search_by) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> recordMap = new HashMap<String, String>();
        recordMap.put("_id", "_id");
        recordMap.put("s_doa_item_qty", "s_doa_item_qty");
        String str = "s_doa_item_barcode";
        recordMap.put("s_doa_item_barcode", "s_doa_item_barcode");
        recordMap.put("s_orgcode", "s_orgcode");
        recordMap.put("s_cuacc", "s_cuacc");

        switch(search_by) {
            case 1:
                str = "s_doa_item_barcode";
                break;
            case 2:
                str = "s_doa_item_name";
                break;
            case 3:
                str = "s_doa_item_code";
                break;
        }

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("delivery_order_item");
        builder.setProjectionMap(recordMap);

        String whereQuery = str + " = ? AND s_orgcode = ? AND my_doa_new_or_view = ?";

        Cursor cur = builder.query(db, null, whereQuery, new String[]{value, _Global.getOrgCode(), ""}, null, null, "_id", null);

        if( cur.getCount() > 0 ) {
            cur.moveToFirst();

            double qty = cur.getDouble(cur.getColumnIndex("s_doa_item_qty"));

            ContentValues setValues = new ContentValues();
            setValues.put("s_doa_item_qty", (qty - 1));

            // The update covers every working org row that shares the value. For example, two rows with
            // the same name and quantities 5 and 2 both become 4.0, the first row's quantity minus
            // one.
            db.update("delivery_order_item", setValues, str + "=? AND s_orgcode =? AND my_doa_new_or_view =?", new String[]{value, _Global.getOrgCode(), ""});
        }

        cur.close();

        db.close();
    }

    /**
     * Overwrites the price of every org row with this barcode in both marker sets; the number of
     * rows changed is not reported.
     */
    public void updatePrice(String barcode,Double price) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues setValues = new ContentValues();
        setValues.put("s_doa_item_price", price);

        db.update("delivery_order_item",setValues, "s_doa_item_barcode =? AND s_orgcode =?", new String[]{barcode,_Global.getOrgCode()});

        db.close();
    }

    /**
     * Same as updatePrice by barcode, with search_by choosing barcode, name or code and falling
     * back to barcode for other values.
     */
    public void updatePrice(String value, Double price, int search_by) {
        SQLiteDatabase db = this.getWritableDatabase();

        String str = "s_doa_item_barcode";

        switch(search_by) {
            case 1:
                str = "s_doa_item_barcode";
                break;
            case 2:
                str = "s_doa_item_name";
                break;
            case 3:
                str = "s_doa_item_code";
                break;
        }

        ContentValues setValues = new ContentValues();
        setValues.put("s_doa_item_price", price);

        db.update("delivery_order_item",setValues, str + " =? AND s_orgcode =?", new String[]{value,_Global.getOrgCode()});

        db.close();
    }

    public void updatePrice(String barcode,Double price,String unit_code,String unit_name) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> recordMap = new HashMap<String, String>();
        recordMap.put("_id", "_id");
        recordMap.put("s_doa_item_price", "s_doa_item_price");
        recordMap.put("s_doa_item_barcode", "s_doa_item_barcode");
        recordMap.put("s_unitm_code", "s_unitm_code");
        recordMap.put("s_unitm_name", "s_unitm_name");
        recordMap.put("s_orgcode", "s_orgcode");
        recordMap.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("delivery_order_item");
        builder.setProjectionMap(recordMap);

        String whereQuery = "s_doa_item_barcode = ? AND s_orgcode = ?";

        Cursor cur = builder.query(db, null, whereQuery, new String[]{barcode, _Global.getOrgCode()}, null, null, "_id", null);
        cur.moveToFirst();

        ContentValues setValues = new ContentValues();
        setValues.put("s_doa_item_price", price);
        setValues.put("s_unitm_code", unit_code);
        setValues.put("s_unitm_name", unit_name);

        // Price, unit code and unit name are written together in one update, so the unit always
        // changes with the price.
        db.update("delivery_order_item",setValues, "s_doa_item_barcode =?  AND s_orgcode =?", new String[]{barcode,_Global.getOrgCode()});

        cur.close();

        db.close();
    }

    /**
     * Not the same as getPosHead: this one reads only "V" head rows in _id order and never
     * inserts.
     */
    public Cursor getPOSHead() {
        Cursor rc;

        String sql = "SELECT * FROM delivery_order_head WHERE my_doa_new_or_view = \"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" ORDER BY _id";

        SQLiteDatabase db = this.getReadableDatabase();

        rc = db.rawQuery(sql, null);
        rc.moveToFirst();

        db.close();

        return rc;
    }

    /**
     * Stores the payment choice on the org's single empty-marker head row and always resets its
     * marker to empty.
     */
    public void updatePosPayment(String payment_type,String credit_card,String id_card,String promptpay) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> recordMap = new HashMap<String, String>();
        recordMap.put("_id", "_id");
        recordMap.put("s_doa_head_payment_type", "s_doa_head_payment_type");
        recordMap.put("s_doa_head_credit_card", "s_doa_head_credit_card");
        recordMap.put("s_doa_head_id_card", "s_doa_head_id_card");
        recordMap.put("my_doa_new_or_view", "my_doa_new_or_view");
        recordMap.put("s_doa_head_otp_promptpay", "s_doa_head_otp_promptpay");
        recordMap.put("s_cuacc", "s_cuacc");
        recordMap.put("s_orgcode", "s_orgcode");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("delivery_order_head");
        builder.setProjectionMap(recordMap);

        // appendWhere adds the org and marker filter to the builder's query, so the cursor holds
        // the org's empty-marker head rows in _id order.
        String whereQuery = "s_orgcode = \"" + _Global.getOrgCode() + "\" AND my_doa_new_or_view = ?";
        builder.appendWhere(whereQuery);

        Cursor cur = builder.query(db, null, null, new String[]{""}, null, null, "_id", null);

        ContentValues setValues = new ContentValues();
        setValues.put("s_doa_head_payment_type", payment_type);
        setValues.put("s_doa_head_credit_card", credit_card);
        setValues.put("s_doa_head_id_card", id_card);
        setValues.put("s_doa_head_otp_promptpay", promptpay);
        setValues.put("my_doa_new_or_view", "");
        setValues.put("s_orgcode", _Global.getOrgCode());

        int RowCounts = cur.getCount();

        // Keep a single head row: update it, or replace duplicates with a fresh one
        if( RowCounts == 1 ) {
            cur.moveToFirst();
            db.update("delivery_order_head", setValues, "_id=?", new String[]{cur.getString(cur.getColumnIndex("_id"))});
        } else if( RowCounts > 1) {
            // With several rows, all of the org's empty-marker head rows are deleted and one row
            // holding only these payment fields and the org is inserted, so customer and other
            // head columns are not carried over.
            db.delete("delivery_order_head","s_orgcode = \"" + _Global.getOrgCode() + "\" AND my_doa_new_or_view = ?",new String[]{""});
            db.insert("delivery_order_head", null, setValues);
        } else {
            db.insert("delivery_order_head", null, setValues);
        }

        db.close();
        cur.close();
    }

    /**
     * Upserts the org's empty-marker head row with the customer fields, the current user and org, an empty
     * marker, and the date from _Global.CurrentDbDate(0, 0, 0).
     */
    public void updatePosHead(String id,String qty,String gperson_code,String gperson_name,String gperson_taxid,String gperson_branch, String gperson_branchname,Bundle order) {
        SQLiteDatabase db = this.getWritableDatabase();

        String docdate = _Global.CurrentDbDate(0, 0, 0);

        ContentValues setValues = new ContentValues();

        // id is written only when it is non-null, so a null id leaves any stored value unchanged
        // on update.
        if( id != null ) {
            setValues.put("s_doa_item_head_internal_number", id);
        }

        // gperson_code fills both the member barcode and the gperson code columns.
        setValues.put("s_doa_head_member_barcode", gperson_code);
        setValues.put("s_doa_head_gperson_code", gperson_code);
        setValues.put("s_doa_head_gperson_name", gperson_name);
        setValues.put("s_doa_head_gperson_taxid", gperson_taxid);
        setValues.put("s_doa_head_gperson_branch", gperson_branch);
        setValues.put("s_doa_head_gperson_branch_name", gperson_branchname);
        setValues.put("s_cuacc", _Global.getUserEmail());
        setValues.put("s_orgcode", _Global.getOrgCode());
        setValues.put("s_doa_head_gperson_branch_name", gperson_branchname);
        setValues.put("my_doa_new_or_view", "");
        setValues.put("s_docdate", docdate);

        String sql = "SELECT * FROM delivery_order_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\" AND my_doa_new_or_view = ?";

        Cursor cur = db.rawQuery(sql, new String[]{""});

        int RowCounts = cur.getCount();

        // With exactly one row, the update targets it by _id. Several rows collapse into one new
        // row holding only these values, and no row leads to an insert.
        if( RowCounts == 1 ) {
            cur.moveToFirst();
            db.update("delivery_order_head", setValues, "_id=?", new String[]{cur.getString(cur.getColumnIndex("_id"))});
        } else if( RowCounts > 1) {
            db.delete("delivery_order_head","s_orgcode = \"" + _Global.getOrgCode() + "\" AND my_doa_new_or_view = ?",new String[]{""});
            db.insert("delivery_order_head", null, setValues);
        } else {
            db.insert("delivery_order_head", null, setValues);
        }

        db.close();
        cur.close();
    }

    /**
     * Same as the previous overload, and also writes s_contact_id.
     */
    public void updatePosHead(String id,String qty,String gperson_code,String gperson_name,String gperson_taxid,String gperson_branch, String gperson_branchname,Bundle order, String contact_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        String docdate = _Global.CurrentDbDate(0, 0, 0);

        ContentValues setValues = new ContentValues();

        if( id != null ) {
            setValues.put("s_doa_item_head_internal_number", id);
        }

        setValues.put("s_contact_id", contact_id);
        setValues.put("s_doa_head_member_barcode", gperson_code);
        setValues.put("s_doa_head_gperson_code", gperson_code);
        setValues.put("s_doa_head_gperson_name", gperson_name);
        setValues.put("s_doa_head_gperson_taxid", gperson_taxid);
        setValues.put("s_doa_head_gperson_branch", gperson_branch);
        setValues.put("s_doa_head_gperson_branch_name", gperson_branchname);
        setValues.put("s_cuacc", _Global.getUserEmail());
        setValues.put("s_orgcode", _Global.getOrgCode());
        setValues.put("s_doa_head_gperson_branch_name", gperson_branchname);
        setValues.put("my_doa_new_or_view", "");
        setValues.put("s_docdate", docdate);

        String sql = "SELECT * FROM delivery_order_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\" AND my_doa_new_or_view = ?";

        Cursor cur = db.rawQuery(sql, new String[]{""});

        int RowCounts = cur.getCount();

        if( RowCounts == 1 ) {
            cur.moveToFirst();
            db.update("delivery_order_head", setValues, "_id=?", new String[]{cur.getString(cur.getColumnIndex("_id"))});
        } else if( RowCounts > 1) {
            db.delete("delivery_order_head","s_orgcode = \"" + _Global.getOrgCode() + "\" AND my_doa_new_or_view = ?",new String[]{""});
            db.insert("delivery_order_head", null, setValues);
        } else {
            db.insert("delivery_order_head", null, setValues);
        }

        db.close();
        cur.close();
    }

    /**
     * Same as the contact overload, and also writes s_doa_head_gperson_qrcode.
     */
    public void updatePosHead(String id,String qty,String gperson_code,String gperson_name,String gperson_taxid,String gperson_branch, String gperson_branchname,Bundle order, String contact_id, String qrcode) {
        SQLiteDatabase db = this.getWritableDatabase();

        String docdate = _Global.CurrentDbDate(0, 0, 0);

        ContentValues setValues = new ContentValues();

        if( id != null ) {
            setValues.put("s_doa_item_head_internal_number", id);
        }

        setValues.put("s_contact_id", contact_id);
        setValues.put("s_doa_head_member_barcode", gperson_code);
        setValues.put("s_doa_head_gperson_code", gperson_code);
        setValues.put("s_doa_head_gperson_name", gperson_name);
        setValues.put("s_doa_head_gperson_taxid", gperson_taxid);
        setValues.put("s_doa_head_gperson_branch", gperson_branch);
        setValues.put("s_doa_head_gperson_branch_name", gperson_branchname);
        setValues.put("s_cuacc", _Global.getUserEmail());
        setValues.put("s_orgcode", _Global.getOrgCode());
        setValues.put("s_doa_head_gperson_qrcode", qrcode);
        setValues.put("my_doa_new_or_view", "");
        setValues.put("s_docdate", docdate);

        String sql = "SELECT * FROM delivery_order_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\" AND my_doa_new_or_view = ?";

        Cursor cur = db.rawQuery(sql, new String[]{""});

        int RowCounts = cur.getCount();

        if( RowCounts == 1 ) {
            cur.moveToFirst();
            db.update("delivery_order_head", setValues, "_id=?", new String[]{cur.getString(cur.getColumnIndex("_id"))});
        } else if( RowCounts > 1) {
            db.delete("delivery_order_head","s_orgcode = \"" + _Global.getOrgCode() + "\" AND my_doa_new_or_view = ?",new String[]{""});
            db.insert("delivery_order_head", null, setValues);
        } else {
            db.insert("delivery_order_head", null, setValues);
        }

        db.close();
        cur.close();
    }

    // qty_type 1 adds qty to the stored quantity, otherwise qty replaces it
    public void AddPosItem(String barcode,String name,int qty_type,Double qty,Double price,String unit_code,String unit_name,Bundle order) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> recordMap = new HashMap<String, String>();
        recordMap.put("_id", "_id");
        recordMap.put("s_doa_item_barcode", "s_doa_item_barcode");
        recordMap.put("s_doa_item_name", "s_doa_item_name");
        recordMap.put("s_doa_item_qty", "s_doa_item_qty");
        recordMap.put("s_doa_item_price", "s_doa_item_price");
        recordMap.put("s_unitm_code", "s_unitm_code");
        recordMap.put("s_unitm_name", "s_unitm_name");
        recordMap.put("s_orgcode", "s_orgcode");
        recordMap.put("s_cuacc", "s_cuacc");
        recordMap.put("s_company", "s_company");
        recordMap.put("my_doa_new_or_view", "my_doa_new_or_view");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("delivery_order_item");
        builder.setProjectionMap(recordMap);

        String whereQuery = "s_doa_item_barcode = ? AND s_orgcode = ? AND my_doa_new_or_view = ?";

        // The lookup covers only the empty-marker set, so a matching "V" row is left alone.
        Cursor cur = builder.query(db, null, whereQuery, new String[]{barcode, _Global.getOrgCode(), ""}, null, null, "_id", null);

        ContentValues setValues = new ContentValues();
        setValues.put("s_orgcode", _Global.getOrgCode());
        setValues.put("s_cuacc", _Global.getUserEmail());
        setValues.put("s_company", _Global.getCompanyCode());
        setValues.put("s_unitm_code", unit_code);
        setValues.put("s_unitm_name", unit_name);
        setValues.put("my_doa_new_or_view", "");

        // A null qty counts as 0. With qty_type 1 that leaves the stored quantity unchanged; any
        // other type sets it to 0.
        if( qty != null ) {
            qty = Double.valueOf( qty );
        } else {
            qty = Double.valueOf(0);
        }

        int RowCounts = cur.getCount();

        // With one or more matches the first row in _id order is updated. With qty_type 1, a
        // stored 2 and qty 3 give 5.0; any other type writes 3.0. The price is replaced only when
        // given, but the name is always overwritten.
        if( RowCounts >= 1 ) {
            cur.moveToFirst();

            String idx = Integer.toString(cur.getInt(cur.getColumnIndex("_id")));

            double item_qty = cur.getDouble(cur.getColumnIndex("s_doa_item_qty"));

            if( qty_type == 1 ) {
                qty = Double.valueOf( item_qty ) + Double.valueOf( qty );
            }

            setValues.put("s_doa_item_qty", Double.valueOf(qty));

            if( price != null ) {
                setValues.put("s_doa_item_price", price);
            }

            setValues.put("s_doa_item_name", name);

            int rc = db.update("delivery_order_item", setValues, "_id=?",new String[]{idx});

            // A zero update count is reported through _Global.setStrToastMsg2 and nothing is
            // thrown.
            if( rc < 1 ) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if( RowCounts == 0 ) {
            // With no match a new row is inserted, with the price defaulting to 0.
            setValues.put("s_doa_item_barcode", barcode);
            setValues.put("s_doa_item_name", name);
            setValues.put("s_doa_item_qty", Double.valueOf(qty));

            if( price != null ) {
                setValues.put("s_doa_item_price", price);
            } else {
                setValues.put("s_doa_item_price", Double.valueOf(0));
            }

            // insert returns -1 on failure, which the rc < 1 check catches; the long row id is
            // narrowed to int.
            int rc = (int)db.insert("delivery_order_item", null, setValues);
            if( rc < 1 ) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }

        db.close();
        cur.close();
    }

    // Looks the item up by code when the barcode is empty
    public void AddPosItem(String barcode,String name,int qty_type,Double qty,Double price,String unit_code,String unit_name,Bundle order, String code, String gprod_type) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> recordMap = new HashMap<String, String>();
        recordMap.put("_id", "_id");
        recordMap.put("s_doa_item_barcode", "s_doa_item_barcode");
        recordMap.put("s_doa_item_name", "s_doa_item_name");
        recordMap.put("s_doa_item_qty", "s_doa_item_qty");
        recordMap.put("s_doa_item_price", "s_doa_item_price");
        recordMap.put("s_unitm_code", "s_unitm_code");
        recordMap.put("s_unitm_name", "s_unitm_name");
        recordMap.put("s_orgcode", "s_orgcode");
        recordMap.put("s_cuacc", "s_cuacc");
        recordMap.put("s_company", "s_company");
        recordMap.put("my_doa_new_or_view", "my_doa_new_or_view");

        String str_field = "s_doa_item_barcode";
        String str_search = barcode;

        // barcode must be non-null. An empty barcode switches the lookup to s_doa_item_code, so
        // barcode "" with code "A1" matches rows whose code is A1.
        if( barcode.isEmpty() ) {
            str_field = "s_doa_item_code";
            str_search = code;
        }

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("delivery_order_item");
        builder.setProjectionMap(recordMap);

        String whereQuery = str_field + " = ? AND s_orgcode = ? AND my_doa_new_or_view = ?";

        Cursor cur = builder.query(db, null, whereQuery, new String[]{str_search, _Global.getOrgCode(), ""}, null, null, "_id", null);

        ContentValues setValues = new ContentValues();
        setValues.put("s_orgcode", _Global.getOrgCode());
        setValues.put("s_cuacc", _Global.getUserEmail());
        setValues.put("s_company", _Global.getCompanyCode());
        setValues.put("s_unitm_code", unit_code);
        setValues.put("s_unitm_name", unit_name);
        setValues.put("my_doa_new_or_view", "");

        if( qty != null ) {
            qty = Double.valueOf( qty );
        } else {
            qty = Double.valueOf(0);
        }

        int RowCounts = cur.getCount();

        if( RowCounts >= 1 ) {
            cur.moveToFirst();

            String idx = Integer.toString(cur.getInt(cur.getColumnIndex("_id")));

            double item_qty = cur.getDouble(cur.getColumnIndex("s_doa_item_qty"));

            if( qty_type == 1 ) {
                qty = Double.valueOf( item_qty ) + Double.valueOf( qty );
            }

            setValues.put("s_doa_item_qty", Double.valueOf(qty));

            if( price != null ) {
                setValues.put("s_doa_item_price", price);
            }

            setValues.put("s_doa_item_name", name);

            int rc = db.update("delivery_order_item", setValues, "_id=?",new String[]{idx});
            if( rc < 1 ) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if( RowCounts == 0 ) {
            // The barcode is stored as given, even when empty, and s_doa_item_code is written only
            // on insert, never on update.
            setValues.put("s_doa_item_barcode", barcode);
            setValues.put("s_doa_item_name", name);
            setValues.put("s_doa_item_qty", Double.valueOf(qty));
            setValues.put("s_doa_item_code", code);

            // gprod_type must be non-null; when it is empty the column keeps its schema default
            // '1'.
            if( !gprod_type.isEmpty() ) {
                setValues.put("s_gprod_type", gprod_type);
            }

            if( price != null ) {
                setValues.put("s_doa_item_price", price);
            } else {
                setValues.put("s_doa_item_price", Double.valueOf(0));
            }

            int rc = (int)db.insert("delivery_order_item", null, setValues);
            if( rc < 1 ) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }

        db.close();
        cur.close();
    }

    /**
     * Counts the org's empty-marker item rows by running the full SELECT and reading getCount.
     */
    public int getPosItemRowCount() {
        Cursor rc;

        String sql = "SELECT * FROM delivery_order_item WHERE my_doa_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";

        SQLiteDatabase db = this.getReadableDatabase();

        rc = db.rawQuery(sql, null);
        rc.moveToFirst();

        int count = rc.getCount();

        db.close();
        rc.close();

        return count;
    }

    /**
     * Removes every org row whose chosen column equals value, in both marker sets; search_by
     * values outside 1 to 3 use barcode.
     */
    public void deleteItem(String value, int search_by) {
        SQLiteDatabase db = this.getWritableDatabase();

        String str = "s_doa_item_barcode";

        switch(search_by) {
            case 1:
                str = "s_doa_item_barcode";
                break;
            case 2:
                str = "s_doa_item_name";
                break;
            case 3:
                str = "s_doa_item_code";
                break;
        }

        db.delete("delivery_order_item", "s_orgcode =? AND " + str + " =?",new String[]{_Global.getOrgCode(),value});

        db.close();
    }

    public void deleteItem(String barcode) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The filter is the barcode and s_orgcode, with no marker condition.
        db.delete("delivery_order_item","s_doa_item_barcode=? AND s_orgcode =?",new String[]{barcode,_Global.getOrgCode()});

        db.close();
    }

    /**
     * Clears the org's empty-marker rows from all three tables and leaves "V" rows and other orgs'
     * rows in place.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("delivery_order_item","my_doa_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"",null);
        db.delete("delivery_order_head","my_doa_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"",null);
        db.delete("delivery_order_item_payment", "my_doa_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);

        db.close();
    }

    /**
     * Mirror of resetTables for the "V" set; the empty-marker rows stay.
     */
    public void resetView() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("delivery_order_item","my_doa_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"",null);
        db.delete("delivery_order_head","my_doa_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"",null);
        db.delete("delivery_order_item_payment", "my_doa_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);

        db.close();
    }

    /**
     * Inserts the caller's values unchanged. The rows appear in the "V" readers only if the values
     * carry "V" and the current s_orgcode.
     */
    public void getViewItemsPos(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.insert("delivery_order_item", null, values);

        db.close();
    }

    /**
     * Head counterpart of getViewItemsPos: inserts the values as given, with no single-row check.
     */
    public void getViewHeadPos(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.insert("delivery_order_head", null, values);

        db.close();
    }

    /**
     * Adds user, org and an empty marker to the caller's ContentValues object itself, then applies
     * the same single-head-row rule as updatePosHead.
     */
    public void updatePosImage(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();

        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("my_doa_new_or_view", "");

        String sql = "SELECT * FROM delivery_order_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\" AND my_doa_new_or_view = ?";

        Cursor cur = db.rawQuery(sql, new String[]{""});

        int RowCounts = cur.getCount();

        if( RowCounts == 1 ) {
            cur.moveToFirst();
            db.update("delivery_order_head", values, "_id=?", new String[]{cur.getString(cur.getColumnIndex("_id"))});
        } else if( RowCounts > 1) {
            db.delete("delivery_order_head","s_orgcode = \"" + _Global.getOrgCode() + "\" AND my_doa_new_or_view = ?",new String[]{""});
            db.insert("delivery_order_head", null, values);
        } else {
            db.insert("delivery_order_head", null, values);
        }

        db.close();
        cur.close();
    }

    /**
     * Always inserts a new item row and never merges, even when the barcode or code already
     * exists. A later AddPosItem for that barcode then adds to the first of those rows.
     */
    public void AddPosItemOnly(String barcode,
                               String name,
                               Double price,
                               String unit_code,
                               String unit_name,
                               String code,
                               String gprod_type,
                               String more_desc,
                               String type_code,
                               String vat_rate,
                               String vat_type,
                               String sku) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues setValues = new ContentValues();
        setValues.put("s_orgcode", _Global.getOrgCode());
        setValues.put("s_cuacc", _Global.getUserEmail());
        setValues.put("s_company", _Global.getCompanyCode());
        setValues.put("s_unitm_code", unit_code);
        setValues.put("s_unitm_name", unit_name);
        setValues.put("my_doa_new_or_view", "");
        setValues.put("s_more_desc1", more_desc);
        setValues.put("s_doa_item_gold_type_code", type_code);
        setValues.put("s_doa_item_vat_rate", vat_rate);
        setValues.put("s_doa_item_vat_type", vat_type);
        setValues.put("s_doa_item_price", price);
        setValues.put("s_doa_item_barcode", barcode);
        setValues.put("s_doa_item_name", name);
        // The quantity is fixed at "1" for every row added here.
        setValues.put("s_doa_item_qty", "1");
        setValues.put("s_doa_item_code", code);
        setValues.put("s_doa_item_unit_sku", sku);
        setValues.put("s_gprod_type", gprod_type);

        int rc = (int)db.insert("delivery_order_item", null, setValues);

        if( rc < 1 ) {
            _Global.setStrToastMsg2("Error on save DOA item im temp");
        }

        db.close();
    }

    /**
     * Package-private. Tags the caller's values with the head number and returns the new row id
     * narrowed to int, or -1 when the insert fails.
     */
    int AddPaymentsInDb(String s_head_num, ContentValues values)  {
        SQLiteDatabase db = getWritableDatabase();

        values.put("s_doa_item_head_internal_number", s_head_num);

        int id = (int)db.insert("delivery_order_item_payment", null, values);

        return id;
    }

    /**
     * The delete is scoped by org and empty marker only, so it clears that whole set of
     * table_name; table_name must name an existing table.
     */
    public void deleteItemByHeaderKey(String s_head_num, String table_name) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete( table_name, "s_orgcode =? AND my_doa_new_or_view =?",new String[]{_Global.getOrgCode(),""});

        db.close();
    }

    /**
     * Empty-marker payment rows of the org in _id order.
     */
    public Cursor getPOSPayment2() {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor rc = db.query("delivery_order_item_payment", null, "s_orgcode =? AND my_doa_new_or_view =?",
                new String[]{_Global.getOrgCode(),""}, null, null, "_id", null);

        rc.moveToFirst();

        db.close();

        return rc;
    }

    /**
     * "V" payment rows of the org in _id order.
     */
    public Cursor getPOSPaymentView2() {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor rc = db.query("delivery_order_item_payment", null, "s_orgcode =? AND my_doa_new_or_view =?",
                new String[]{_Global.getOrgCode(),"V"}, null, null, "_id", null);

        rc.moveToFirst();

        db.close();

        return rc;
    }

    /**
     * Unlike the other overloads, this one never writes s_doa_item_head_internal_number. Tel and
     * email are stored as passed, including null, before the null check below.
     */
    public void updatePosHead(String id,String qty,String gperson_code,String gperson_name,String gperson_taxid,String gperson_branch, String gperson_branchname,Bundle order, String contact_id, String qrcode, String email, String phone) {
        SQLiteDatabase db = this.getWritableDatabase();

        String docdate = _Global.CurrentDbDate(0, 0, 0);

        ContentValues setValues = new ContentValues();

        setValues.put("s_contact_id", contact_id);
        setValues.put("s_doa_head_member_barcode", gperson_code);
        setValues.put("s_doa_head_gperson_code", gperson_code);
        setValues.put("s_doa_head_gperson_name", gperson_name);
        setValues.put("s_doa_head_gperson_taxid", gperson_taxid);
        setValues.put("s_doa_head_gperson_branch", gperson_branch);
        setValues.put("s_doa_head_gperson_branch_name", gperson_branchname);
        setValues.put("s_doa_head_gperson_tel", phone);
        setValues.put("s_doa_head_gperson_email", email);

        // Normalising null to empty lets isEmpty run safely, and it only affects the forward
        // flags.
        if( phone == null ) {
            phone = "";
        }
        if( email == null ) {
            email = "";
        }
        // Mark the document for forwarding when a phone or e-mail is given
        if( !phone.isEmpty() ) {
            // The flags are only ever set to "1", never cleared. On update, a stored "1" stays
            // even when the new phone or email is empty.
            setValues.put("s_doa_head_gperson_is_fw_tel", "1");
        }
        if( !email.isEmpty() ) {
            setValues.put("s_doa_head_gperson_is_fw_email", "1");
        }

        setValues.put("s_cuacc", _Global.getUserEmail());
        setValues.put("s_orgcode", _Global.getOrgCode());
        setValues.put("s_doa_head_gperson_qrcode", qrcode);
        setValues.put("my_doa_new_or_view", "");
        setValues.put("s_docdate", docdate);

        String sql = "SELECT * FROM delivery_order_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\" AND my_doa_new_or_view = ?";

        Cursor cur = db.rawQuery(sql, new String[]{""});

        int RowCounts = cur.getCount();

        if( RowCounts == 1 ) {
            cur.moveToFirst();
            db.update("delivery_order_head", setValues, "_id=?", new String[]{cur.getString(cur.getColumnIndex("_id"))});
        } else if( RowCounts > 1) {
            db.delete("delivery_order_head","s_orgcode = \"" + _Global.getOrgCode() + "\" AND my_doa_new_or_view = ?",new String[]{""});
            db.insert("delivery_order_head", null, setValues);
        } else {
            db.insert("delivery_order_head", null, setValues);
        }

        db.close();
        cur.close();
    }

    /**
     * Sets the price on the org's empty-marker rows with a matching code; the price string is
     * stored as given, and when no row matches the toast message is set.
     */
    public void updatePosItemPrice(String code,String price) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues setValues = new ContentValues();
        setValues.put("s_doa_item_price", price);

        // COLLATE NOCASE makes the code match ignore ASCII case, so "a1" matches a stored "A1".
        String where = "s_orgcode =? AND my_doa_new_or_view =? AND s_doa_item_code=? COLLATE NOCASE ";

        int rc = db.update( "delivery_order_item", setValues, where, new String[]{_Global.getOrgCode(),"",code} );

        if( rc < 1 ) {
            _Global.setStrToastMsg2("Error on save pos item in temp");
        }
    }
}
