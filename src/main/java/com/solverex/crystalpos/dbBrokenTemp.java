/*
 * Keeps a local SQLite scratch copy of a broken-goods transaction in two tables: one header table
 * and one item table, both scoped by the org code from _Global. Rows whose my_broken_new_or_view
 * is empty are the draft being edited. Rows marked "V" hold a copy loaded for viewing:
 * getViewHeadPos and getViewItemsPos insert it, getPosPaymentView, getPOSHead and getPOSItemsView
 * read it, and resetView removes it. Item methods add, rescan, reprice and delete lines matched by
 * barcode, name or code. Header methods keep a single header row per org by updating it, or by
 * replacing it when several exist; each query and update method opens the database and closes it
 * before returning.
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

public class dbBrokenTemp extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 8;
    // Database Name
    private static final String DATABASE_NAME = "temp_broken";
    Context ctx;

    public dbBrokenTemp(Context context) {
        // No cursor factory is passed, so the platform's default cursors are used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    public void onCreate(SQLiteDatabase db) {
        // The start of the header statement comes from _Global.GenCreateDbCommonString. The
        // columns appended here continue its column list, and the statement is closed by the
        // autoincrement _id key. Amount columns are TEXT with '' as default, so a freshly inserted
        // header reads empty strings, not zero, until a value is written.
        String CREATE_TABLE = _Global.GenCreateDbCommonString("broken_head","xsact","broken")
                + "s_broken_head_inumber TEXT , "
                + "broken_head_tid TEXT , "
                + "s_broken_head_running INTEGER DEFAULT 0,"
                + "s_broken_head_vat_rate TEXT DEFAULT '',"
                + "s_broken_head_vat_type TEXT , "
                + "s_broken_head_currency TEXT , "
                + "s_broken_head_vat_included TEXT , "
                + "s_broken_head_vat_amt TEXT DEFAULT '',"
                + "s_broken_head_total_earned_amt TEXT DEFAULT '',"
                + "s_broken_head_total_paid_amt TEXT DEFAULT '',"
                + "s_broken_head_disc_amt TEXT DEFAULT '',"
                + "s_broken_head_payment_type TEXT , "
                + "s_broken_head_id_card TEXT , "
                + "s_broken_head_otp_promptpay TEXT , "
                + "s_broken_head_payment_cash TEXT DEFAULT '',"
                + "s_broken_head_payment_credit TEXT DEFAULT '',"
                + "s_broken_head_payment_promptpay TEXT DEFAULT '',"
                + "s_broken_head_credit_card TEXT , "
                + "s_broken_head_change_amt TEXT DEFAULT '',"
                + "broken_head_get_running INTEGER DEFAULT 0,"
                + "my_broken_new_or_view TEXT , "
                + "s_broken_head_customer_image TEXT , "
                + "s_broken_head_transfer_image TEXT , "
                + "broken_head_main_image_data TEXT , "
                + "broken_head_customer_image_data TEXT , "
                + "broken_head_transfer_image_data TEXT , "
                + "s_wht_rate TEXT , "
                + "s_wht_amt TEXT , "
                + "s_wht_tax_id TEXT , "
                + "s_wht_doc TEXT , "
                + "s_broken_head_mo_ref_number TEXT , "
                + "s_broken_head_mo_ref_gid TEXT , "
                + "broken_head_remark TEXT , "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        db.execSQL(CREATE_TABLE);
        // Quantity, amount and price are TEXT columns, yet AddPosItem and the price updaters put
        // Double values into them and the qty updaters read them back with getDouble. s_gprod_type
        // defaults to '1', which the longer AddPosItem keeps when it is given an empty type.
        String CREATE_TABLE_ITEM = "CREATE TABLE broken_item"
                + "(s_broken_item_barcode TEXT , "
                + "s_broken_item_head_internal_number TEXT , "
                + "s_broken_item_code TEXT , "
                + "s_broken_item_name TEXT , "
                + "s_broken_item_currency TEXT , "
                + "s_broken_item_xsact_type TEXT , "
                + "s_broken_item_seq INTEGER DEFAULT 0,"
                + "s_broken_item_qty TEXT DEFAULT '',"
                + "s_broken_item_amt TEXT DEFAULT '',"
                + "s_broken_item_price TEXT DEFAULT '',"
                + "s_gprod_type TEXT DEFAULT '1', "
                + "s_unitm_code TEXT DEFAULT '',"
                + "s_unitm_name TEXT DEFAULT '',"
                + "my_broken_new_or_view TEXT , "
                + "s_cuacc TEXT , "
                + "s_orgcode TEXT , "
                + "s_company TEXT , "
                + "s_docdate TEXT , "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        db.execSQL(CREATE_TABLE_ITEM);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
            db.execSQL("DROP TABLE IF EXISTS broken_item");
            db.execSQL("DROP TABLE IF EXISTS broken_head");
            onCreate(db);
    }


    /**
     * Returns the draft header rows of the current org, not sorted.
     */
    public Cursor getPosPayment() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("broken_head", null
                , "s_orgcode =? AND my_broken_new_or_view =?"
                , new String[]{_Global.getOrgCode(),""}
                , null, null, null, null);
        // The cursor is moved to its first row so callers can read columns straight away. On an
        // empty result moveToFirst returns false and the cursor stays before the first row.
        cur.moveToFirst();
        db.close();
        return cur;

    }


    /**
     * Same as getPosPayment, but reads the "V" header that was loaded for viewing.
     */
    public Cursor getPosPaymentView() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("broken_head", null
                , "s_orgcode =? AND my_broken_new_or_view =?"
                , new String[]{_Global.getOrgCode(),"V"}
                , null, null, null, null);
        cur.moveToFirst();
        db.close();
        return cur;

    }



    /**
     * Returns every header of the current org, draft or view. If there is none, a blank draft
     * header with the org code and user email is inserted first, so the caller gets a row to read.
     */
    public Cursor getPosHead() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("broken_head", null
                        , "s_orgcode =?"
                        , new String[]{_Global.getOrgCode()}
                , null, null, null, null);
        cur.moveToFirst();
        if(cur.getCount()==0){
            // The empty cursor is closed before it is replaced by the re-query below.
            cur.close();
            ContentValues cNewRead = new ContentValues();
            cNewRead.put("my_broken_new_or_view","");
            cNewRead.put("s_orgcode",_Global.getOrgCode());
            cNewRead.put("s_cuacc",_Global.getUserEmail());
            db.insert("broken_head", null, cNewRead);

            // Re-reads the table so the returned cursor includes the row just inserted, with its
            // column defaults filled in.
            cur = db.query("broken_head", null
                            , "s_orgcode =?"
                            , new String[]{_Global.getOrgCode()}
                    , null, null, null, null);
            cur.moveToFirst();

        }
        db.close();
        return cur;

    }



    /**
     * Draft item lines of the org, ordered by _id, which is their insertion order.
     */
    public Cursor getPOSItems() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("broken_item",null,"s_orgcode =? AND my_broken_new_or_view =?",new String[]{_Global.getOrgCode(),""},null,null,"_id",null);
        cur.moveToFirst();
        db.close();
        return cur;
    }


    /**
     * View item lines, ordered by _id the same way as getPOSItems.
     */
    public Cursor getPOSItemsView() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("broken_item",null,"s_orgcode =? AND my_broken_new_or_view =?",new String[]{_Global.getOrgCode(),"V"},null,null,"_id",null);
        cur.moveToFirst();
        db.close();
        return cur;
    }


    /**
     * Matches on barcode and org only, so both draft and view lines with that barcode come back.
     */
    public Cursor getPOSItemsQty(String barcode) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("broken_item"
                        ,null
                        ,"s_orgcode =? AND s_broken_item_barcode =?"
                        ,new String[]{_Global.getOrgCode(),barcode}
                        ,null,null,null,null);
        cur.moveToFirst();
        db.close();
        return cur;
    }


    /**
     * type chooses the column: 1 is barcode, 2 is name, 3 is code, and any other value falls back
     * to barcode. Only these fixed column names reach the SQL text, and the search text is bound
     * as an argument. Example: type 2 and "Cup" give "s_orgcode =? AND s_broken_item_name =?" with
     * arguments {org, "Cup"}.
     */
    public Cursor getPOSItemsQty(String text, int type) {
        SQLiteDatabase db = this.getReadableDatabase();
        String newFieldType="";

        switch(type){
            case 1: //Barcode
                newFieldType="s_broken_item_barcode";
                break;
            case 2: //Name
                newFieldType="s_broken_item_name";
                break;
            case 3: //Code
                newFieldType="s_broken_item_code";
                break;
            default:
                newFieldType= "s_broken_item_barcode";
        }
        Cursor cur = db.query(
                "broken_item"
                ,null
                ,"s_orgcode =? AND " + newFieldType + " =?"
                ,new String[]{_Global.getOrgCode(),text}
                ,null,null,null,null);
        cur.moveToFirst();
        db.close();
        return cur;
    }






    // Update Qty
    public void updateQty(String barcode) {
        SQLiteDatabase db = this.getWritableDatabase();

        // With a null projection, SQLiteQueryBuilder returns the values of this map as the column
        // list, so only these columns are read.
        HashMap<String, String> hash = new HashMap<String, String>();
        hash.put("_id", "_id");
        hash.put("s_broken_item_qty", "s_broken_item_qty");
        hash.put("s_broken_item_barcode", "s_broken_item_barcode");
        hash.put("s_orgcode", "s_orgcode");
        hash.put("s_cuacc", "s_cuacc");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("broken_item");
        qb.setProjectionMap(hash);
        Cursor c = qb.query(db, null, "s_broken_item_barcode = ? AND s_orgcode = ?", new String[]{String.valueOf(barcode), _Global.getOrgCode()}, null, null, "_id", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            double dbQty;
            // getDouble lets SQLite convert the TEXT quantity to a number before the decrement.
            dbQty = c.getDouble(c.getColumnIndex("s_broken_item_qty"));
            ContentValues cUpdate = new ContentValues();
            cUpdate.put("s_broken_item_qty", dbQty - 1);
            db.update("broken_item", cUpdate, "s_broken_item_barcode =? AND s_orgcode =? ", new String[]{barcode, _Global.getOrgCode()});
        }
        c.close();
        db.close();
    }

    /**
     * Same decrement as updateQty(String), but the line is found through the column chosen by
     * type, with the same mapping as getPOSItemsQty. The chosen column is used both to read the
     * first line's quantity and to pick which lines are updated.
     */
    public void updateQty(String text, int type) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> hash = new HashMap<String, String>();
        hash.put("_id", "_id");
        hash.put("s_broken_item_qty", "s_broken_item_qty");
        hash.put("s_broken_item_barcode", "s_broken_item_barcode");
        hash.put("s_orgcode", "s_orgcode");
        hash.put("s_cuacc", "s_cuacc");
        String newFieldType="";

        switch(type){
            case 1: //Barcode
                newFieldType="s_broken_item_barcode";
                break;
            case 2: //Name
                newFieldType="s_broken_item_name";
                break;
            case 3: //Code
                newFieldType="s_broken_item_code";
                break;
            default:
                newFieldType= "s_broken_item_barcode";
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("broken_item");
        qb.setProjectionMap(hash);
        Cursor c = qb.query(db, null, newFieldType + " = ? AND s_orgcode = ?", new String[]{String.valueOf(text), _Global.getOrgCode()}, null, null, "_id", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            double dbQty;
            dbQty = c.getDouble(c.getColumnIndex("s_broken_item_qty"));
            ContentValues cUpdate = new ContentValues();
            cUpdate.put("s_broken_item_qty", dbQty - 1);
            db.update("broken_item", cUpdate, newFieldType  + "=? AND s_orgcode =? ", new String[]{text, _Global.getOrgCode()});
        }
        c.close();
        db.close();
    }

    /**
     * Sets the price and the unit code and name on every line in the org with this barcode,
     * whatever its draft/view flag. The price is written as a number.
     */
    public void updatePrice(String barcode,double price, String unitCode,String unitName) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> hash = new HashMap<String, String>();
        hash.put("_id", "_id");
        hash.put("s_broken_item_price", "s_broken_item_price");
        hash.put("s_broken_item_barcode", "s_broken_item_barcode");
        hash.put("s_unitm_code", "s_unitm_code");
        hash.put("s_unitm_name", "s_unitm_name");
        hash.put("s_orgcode", "s_orgcode");
        hash.put("s_cuacc", "s_cuacc");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("broken_item");
        qb.setProjectionMap(hash);
        Cursor c = qb.query(db, null, "s_broken_item_barcode = ? AND s_orgcode = ?", new String[]{barcode, _Global.getOrgCode()}, null, null, "_id", null);
        c.moveToFirst();
        ContentValues cUpdate = new ContentValues();
        cUpdate.put("s_broken_item_price", price);
        cUpdate.put("s_unitm_code", unitCode);
        cUpdate.put("s_unitm_name", unitName);
        db.update("broken_item", cUpdate, "s_broken_item_barcode =? AND s_orgcode =? ", new String[]{barcode, _Global.getOrgCode()});
        c.close();
        db.close();
    }


    /**
     * Sets only the price on every org line with this barcode. Unit fields keep their values.
     */
    public void updatePrice(String barcode,double price) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cUpdate = new ContentValues();
        cUpdate.put("s_broken_item_price", price);
        db.update("broken_item", cUpdate, "s_broken_item_barcode =? AND s_orgcode =?", new String[]{barcode, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Sets the price on org lines matched through the column chosen by type: 1 is barcode, 2 is
     * name, 3 is code, anything else is barcode.
     */
    public void updatePrice(String text,double price,int type) {
        SQLiteDatabase db = this.getWritableDatabase();
        String newFieldType="";

        switch(type){
            case 1: //Barcode
                newFieldType="s_broken_item_barcode";
                break;
            case 2: //Name
                newFieldType="s_broken_item_name";
                break;
            case 3: //Code
                newFieldType="s_broken_item_code";
                break;
            default:
                newFieldType= "s_broken_item_barcode";
        }
        ContentValues cUpdate = new ContentValues();
        cUpdate.put("s_broken_item_price", price);
        db.update("broken_item", cUpdate, newFieldType + " =? AND s_orgcode =?", new String[]{text, _Global.getOrgCode()});
        db.close();
    }





    /**
     * Returns the view header of the org ordered by _id. It selects the same rows as
     * getPosPaymentView, which does not sort.
     */
    public Cursor getPOSHead() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("broken_head",null,"s_orgcode =? AND my_broken_new_or_view =?",new String[]{_Global.getOrgCode(),"V"},null,null,"_id",null);
        cur.moveToFirst();
        db.close();
        return cur;
    }



    /**
     * Upserts payment details into the single header of the org. Every header of the org is
     * counted, whatever its flag. With exactly one, that row is updated by _id. With several, all
     * are deleted and one new row is inserted. With none, a row is inserted. The written row is
     * always set back to draft ("") and stamped with the current user email.
     */
    public void updatePosPayment(String payType, String creditCard
            , String idCard,String otpPromptPay) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> hash = new HashMap<String, String>();
        hash.put("_id", "_id");
        hash.put("s_broken_head_payment_type", "s_broken_head_payment_type");
        hash.put("s_broken_head_credit_card", "s_broken_head_credit_card");
        hash.put("s_broken_head_id_card", "s_broken_head_id_card");
        hash.put("my_broken_new_or_view", "my_broken_new_or_view");
        hash.put("s_broken_head_otp_promptpay", "s_broken_head_otp_promptpay");
        hash.put("s_cuacc", "s_cuacc");
        hash.put("s_orgcode", "s_orgcode");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("broken_head");
        qb.setProjectionMap(hash);
        qb.appendWhere("s_orgcode = " + "\"" + _Global.getOrgCode() + "\"");
        Cursor c = qb.query(db, null, null, null, null, null, "_id", null);
        ContentValues cNewRead = new ContentValues();
        cNewRead.put("s_broken_head_payment_type", payType);
        cNewRead.put("s_broken_head_credit_card", creditCard);
        cNewRead.put("s_broken_head_id_card", idCard);
        cNewRead.put("s_broken_head_otp_promptpay", otpPromptPay);
        cNewRead.put("my_broken_new_or_view","");
        cNewRead.put("s_orgcode", _Global.getOrgCode());
        cNewRead.put("s_cuacc", _Global.getUserEmail());
        // Example: a draft and a "V" header both present give a count of 2. Both are deleted and
        // replaced by one draft row holding only the payment fields, so amounts fall back to their
        // column defaults.
        if (c.getCount() == 1) {
            c.moveToFirst();
            db.update("broken_head", cNewRead, "_id=?", new String[]{c.getString(c.getColumnIndex("_id"))});
        } else if (c.getCount() > 1) {
            db.delete("broken_head", "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
            db.insert("broken_head", null, cNewRead);
        } else {
            db.insert("broken_head", null, cNewRead);
        }
        db.close();
        c.close();
    }




    /**
     * Writes the user, org, draft flag and today's date from _Global.CurrentDbDate(0, 0, 0) into
     * the org header. The internal number is added only when it is non-null. The header is found
     * and replaced with the same one/many/none rule as updatePosPayment, counting all headers of
     * the org, including the view one.
     */
    public void updatePosHead(String internalNumber, String total,
                              String charge_amt, String vat_amt, String vat_rate, String vat_mode, String disc_amt,
                              Bundle bun) {
        SQLiteDatabase db = this.getWritableDatabase();
        String getDate = _Global.CurrentDbDate(0, 0, 0);
        ContentValues cNewRead = new ContentValues();
        if (internalNumber != null) {
            cNewRead.put("s_broken_item_head_internal_number", internalNumber);
        }
        cNewRead.put("s_cuacc", _Global.getUserEmail());
        cNewRead.put("s_orgcode", _Global.getOrgCode());
        cNewRead.put("my_broken_new_or_view","");
        cNewRead.put("s_docdate", getDate);
        Cursor c = db.rawQuery("SELECT * FROM broken_head WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
        if (c.getCount() == 1) {
            c.moveToFirst();
            db.update("broken_head", cNewRead, "_id=?", new String[]{c.getString(c.getColumnIndex("_id"))});
        } else if (c.getCount() > 1) {
            db.delete("broken_head", "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
            db.insert("broken_head", null, cNewRead);
        } else {
            db.insert("broken_head", null, cNewRead);
        }
        db.close();
        c.close();
    }



    /**
     * Same write as the eight-argument updatePosHead, but the lookup and the duplicate delete
     * consider draft headers only. A "V" header is therefore neither counted nor removed.
     */
    public void updatePosHead(String internalNumber, String total,
                              String charge_amt, String vat_amt, String vat_rate, String vat_mode, String disc_amt,
                              Bundle bun,String remark) {
        SQLiteDatabase db = this.getWritableDatabase();
        String getDate = _Global.CurrentDbDate(0, 0, 0);
        ContentValues cNewRead = new ContentValues();
        if (internalNumber != null) {
            cNewRead.put("s_broken_item_head_internal_number", internalNumber);
        }
        cNewRead.put("s_cuacc", _Global.getUserEmail());
        cNewRead.put("s_orgcode", _Global.getOrgCode());
        cNewRead.put("my_broken_new_or_view","");
        cNewRead.put("s_docdate", getDate);
        Cursor c = db.rawQuery("SELECT * FROM broken_head WHERE s_orgcode = ? AND my_broken_new_or_view = ?", new String[]{_Global.getOrgCode(), ""});
        if (c.getCount() == 1) {
            c.moveToFirst();
            db.update("broken_head", cNewRead, "_id=?", new String[]{c.getString(c.getColumnIndex("_id"))});
        } else if (c.getCount() > 1) {
            db.delete("broken_head", "s_orgcode = ? AND my_broken_new_or_view = ?", new String[]{_Global.getOrgCode(), ""});
            db.insert("broken_head", null, cNewRead);
        } else {
            db.insert("broken_head", null, cNewRead);
        }
        db.close();
        c.close();
    }





    /**
     * Same draft-only upsert as updatePosHead with a remark, using the caller's values as the row.
     * The user, org, flag and date are put into the caller's ContentValues object itself, so the
     * caller sees those keys afterwards.
     */
    public void updatePosHead(ContentValues cNewRead) {
        SQLiteDatabase db = this.getWritableDatabase();
        String getDate = _Global.CurrentDbDate(0, 0, 0);
        cNewRead.put("s_cuacc", _Global.getUserEmail());
        cNewRead.put("s_orgcode", _Global.getOrgCode());
        cNewRead.put("my_broken_new_or_view","");
        cNewRead.put("s_docdate", getDate);
        Cursor c = db.rawQuery("SELECT * FROM broken_head WHERE s_orgcode = ? AND my_broken_new_or_view = ?", new String[]{_Global.getOrgCode(), ""});
        if (c.getCount() == 1) {
            c.moveToFirst();
            db.update("broken_head", cNewRead, "_id=?", new String[]{c.getString(c.getColumnIndex("_id"))});
        } else if (c.getCount() > 1) {
            db.delete("broken_head", "s_orgcode = ? AND my_broken_new_or_view = ?", new String[]{_Global.getOrgCode(), ""});
            db.insert("broken_head", null, cNewRead);
        } else {
            db.insert("broken_head", null, cNewRead);
        }
        db.close();
        c.close();
    }






    /**
     * Adds or merges a draft item line found by barcode in the org. One match: the quantity
     * becomes existing plus qty when mode is 1, or qty for any other mode; the name is
     * overwritten; the price is changed only when it is non-null. No match: a new line is
     * inserted. Several matches: nothing is written.
     */
    public void AddPosItem(String barcode, String name, int mode, Double qty, Double price
            , String unitCode,String unitName,Bundle bun) {
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> hash = new HashMap<String, String>();
        hash.put("_id", "_id");
        hash.put("s_broken_item_barcode", "s_broken_item_barcode");
        hash.put("s_broken_item_name", "s_broken_item_name");
        hash.put("s_broken_item_qty", "s_broken_item_qty");
        hash.put("s_broken_item_price", "s_broken_item_price");
        hash.put("s_unitm_code", "s_unitm_code");
        hash.put("s_unitm_name", "s_unitm_name");
        hash.put("s_orgcode", "s_orgcode");
        hash.put("s_cuacc", "s_cuacc");
        hash.put("s_company", "s_company");
        hash.put("my_broken_new_or_view", "my_broken_new_or_view");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("broken_item");
        qb.setProjectionMap(hash);
        Cursor c = qb.query(db, null, "s_broken_item_barcode = ? AND s_orgcode = ? AND my_broken_new_or_view = ?", new String[]{String.valueOf(barcode), _Global.getOrgCode(), ""}, null, null, "_id", null);
        ContentValues cNewRead = new ContentValues();
        cNewRead.put("s_orgcode", _Global.getOrgCode());
        cNewRead.put("s_cuacc", _Global.getUserEmail());
        cNewRead.put("s_company", _Global.getCompanyCode());
        cNewRead.put("s_unitm_code", unitCode);
        cNewRead.put("s_unitm_name", unitName);
        cNewRead.put("my_broken_new_or_view","");
        // dbQty starts at 0.00 and serves three roles: the quantity used when qty is null, the
        // stored quantity read on a match, and the price used when inserting without one.
        Double dbQty = 0.00;
        if (qty == null) {
            qty = dbQty;
        }

        if (c.getCount() == 1) {
            c.moveToFirst();
            String tora[] = {Integer.toString(c.getInt(c.getColumnIndex("_id")))};
            dbQty = c.getDouble(c.getColumnIndex("s_broken_item_qty"));
            // Example: stored 2 and qty 3 give 5.0 with mode 1 and 3.0 with mode 0. A null qty
            // with mode 1 leaves the quantity unchanged.
            cNewRead.put("s_broken_item_qty", mode == 1 ? qty + dbQty : qty);
            if (price != null) {
                cNewRead.put("s_broken_item_price", price);
            }
            cNewRead.put("s_broken_item_name", name);
            // update returns the number of rows changed. Zero is reported through _Global's toast
            // message instead of an exception.
            if (db.update("broken_item", cNewRead, "_id=?", tora) < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (c.getCount() == 0) {
            cNewRead.put("s_broken_item_barcode", barcode);
            cNewRead.put("s_broken_item_name", name);
            cNewRead.put("s_broken_item_qty", qty);
            if (price != null) {
                cNewRead.put("s_broken_item_price", price);
            } else {
                cNewRead.put("s_broken_item_price", dbQty);
            }
            // insert returns the new row id, or -1 on failure. The id is cast to int and any value
            // below 1 is reported the same way as a failed update.
            int temp = (int) db.insert("broken_item", null, cNewRead);
            if (temp < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        c.close();
    }





    /**
     * Same merge as the other AddPosItem overload. When barcode is empty, the line is matched by
     * s_broken_item_code using noPricelistCode instead. A new line also stores that code, and
     * stores gprodType when it is non-empty. A null barcode or, in the insert branch, a null
     * gprodType throws on isEmpty.
     */
    public void AddPosItem(String barcode, String name, int mode, Double qty, Double price
            , String unitCode,String unitName,Bundle bun
            , String noPricelistCode,String gprodType) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> hash = new HashMap<String, String>();
        hash.put("_id", "_id");
        hash.put("s_broken_item_barcode", "s_broken_item_barcode");
        hash.put("s_broken_item_name", "s_broken_item_name");
        hash.put("s_broken_item_qty", "s_broken_item_qty");
        hash.put("s_broken_item_price", "s_broken_item_price");
        hash.put("s_unitm_code", "s_unitm_code");
        hash.put("s_unitm_name", "s_unitm_name");
        hash.put("s_orgcode", "s_orgcode");
        hash.put("s_cuacc", "s_cuacc");
        hash.put("s_company", "s_company");
        hash.put("my_broken_new_or_view", "my_broken_new_or_view");

        // Items without a barcode are matched by their code instead
        String newFieldName="";
        String newFieldParam="";
        if(barcode.isEmpty()){
            newFieldName="s_broken_item_code";
            newFieldParam=noPricelistCode;
        }else{
            newFieldName="s_broken_item_barcode";
            newFieldParam=barcode;
        }


        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("broken_item");
        qb.setProjectionMap(hash);
        // The match column is one of the two fixed names chosen above, and its value is bound, so
        // "" as barcode with code "X1" matches the draft line whose code is X1.
        Cursor c = qb.query(db, null, newFieldName + " = ? AND s_orgcode = ? AND my_broken_new_or_view = ?", new String[]{String.valueOf(newFieldParam), _Global.getOrgCode(), ""}, null, null, "_id", null);
        ContentValues cNewRead = new ContentValues();
        cNewRead.put("s_orgcode", _Global.getOrgCode());
        cNewRead.put("s_cuacc", _Global.getUserEmail());
        cNewRead.put("s_company", _Global.getCompanyCode());
        cNewRead.put("s_unitm_code", unitCode);
        cNewRead.put("s_unitm_name", unitName);
        cNewRead.put("my_broken_new_or_view","");
        Double dbQty = 0.00;
        if (qty == null) {
            qty = dbQty;
        }

        if (c.getCount() == 1) {
            c.moveToFirst();
            String tora[] = {Integer.toString(c.getInt(c.getColumnIndex("_id")))};
            dbQty = c.getDouble(c.getColumnIndex("s_broken_item_qty"));
            cNewRead.put("s_broken_item_qty", mode == 1 ? qty + dbQty : qty);
            if (price != null) {
                cNewRead.put("s_broken_item_price", price);
            }
            cNewRead.put("s_broken_item_name", name);
            if (db.update("broken_item", cNewRead, "_id=?", tora) < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (c.getCount() == 0) {
            cNewRead.put("s_broken_item_barcode", barcode);
            cNewRead.put("s_broken_item_name", name);
            cNewRead.put("s_broken_item_qty", qty);
            cNewRead.put("s_broken_item_code", noPricelistCode);
            // An empty type leaves the column default '1' in place.
            if(!gprodType.isEmpty()){
                cNewRead.put("s_gprod_type", gprodType);
            }
            if (price != null) {
                cNewRead.put("s_broken_item_price", price);
            } else {
                cNewRead.put("s_broken_item_price", 0.0);
            }
            int temp = (int) db.insert("broken_item", null, cNewRead);
            if (temp < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        c.close();
    }




    /**
     * Counts draft item lines of the org by fetching them all and reading the cursor's row count.
     */
    public int getPosItemRowCount() {
        int count = 0;
        String countQuery;
        countQuery = "SELECT * FROM broken_item WHERE my_broken_new_or_view = " + "\"" + "" + "\"" + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(countQuery, null);
        cur.moveToFirst();
        count= cur.getCount();
        db.close();
        cur.close();
        return count;
    }




    /**
     * Deletes org lines matched through the column chosen by type: 1 is barcode, 2 is name, 3 is
     * code, anything else is barcode. Both draft and view lines can be removed.
     */
    public void deleteItem(String text,int type) {

        SQLiteDatabase db = this.getWritableDatabase();
        String newFieldType="";
        switch(type){
            case 1: //Barcode
                newFieldType="s_broken_item_barcode";
                break;
            case 2: //Name
                newFieldType="s_broken_item_name";
                break;
            case 3: //Code
                newFieldType="s_broken_item_code";
                break;
            default:
                newFieldType= "s_broken_item_barcode";
        }
        db.delete(  "broken_item"
                    ,"s_orgcode =? AND " + newFieldType + " =?"
                    ,new String[]{_Global.getOrgCode(),text});
        db.close();
    }




    public void deleteItem(String id) {

        SQLiteDatabase db = this.getWritableDatabase();
        // The value is matched against the barcode column, not _id. Only editing lines of the
        // current org are removed.
        db.delete(  "broken_item","s_broken_item_barcode=? AND s_orgcode =? AND my_broken_new_or_view =?",  new String[]{String.valueOf(id), _Global.getOrgCode(), ""});
        db.close();
    }




    /**
     * Clears the org's draft items and draft header. The "V" view copy stays.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("broken_item","my_broken_new_or_view=" + "\"" + "" + "\""  + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"",  null);
        db.delete("broken_head","my_broken_new_or_view=" + "\"" + ""+ "\""  + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"",  null);
        db.close();
    }


    /**
     * Clears the org's draft items but keeps the draft header, so payment and header fields
     * survive.
     */
    public void resetItem() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("broken_item","my_broken_new_or_view=" + "\"" + "" + "\""  + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"",  null);
        db.close();
    }


    /**
     * Removes the org's view copy, items first and then the header. Draft rows are untouched.
     */
    public void resetView() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("broken_item","my_broken_new_or_view=" + "\"" + "V" + "\""  + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"",  null);
        db.delete("broken_head","my_broken_new_or_view=" + "\"" + "V" + "\""  + " AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"",  null);
        db.close();
    }



    /**
     * Inserts the given values as one item row as they are. Flag, org and every other column come
     * from the caller; nothing is added here.
     */
    public void getViewItemsPos(ContentValues cUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("broken_item", null, cUpdate);
        db.close();
    }


    /**
     * Inserts the given values as one header row as they are; nothing is added here.
     */
    public void getViewHeadPos(ContentValues cUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("broken_head", null, cUpdate);
        db.close();
    }



    /**
     * Upserts image fields into the org header with the same one/many/none rule as
     * updatePosPayment, counting every header of the org. The user, org and draft flag are put
     * into the caller's ContentValues object first. Unlike updatePosHead, no document date is set.
     */
    public void updatePosImage(ContentValues cNewRead) {
        SQLiteDatabase db = this.getWritableDatabase();
        cNewRead.put("s_cuacc", _Global.getUserEmail());
        cNewRead.put("s_orgcode", _Global.getOrgCode());
        cNewRead.put("my_broken_new_or_view","");
        Cursor c = db.rawQuery("SELECT * FROM broken_head WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
        if (c.getCount() == 1) {
            c.moveToFirst();
            db.update("broken_head", cNewRead, "_id=?", new String[]{c.getString(c.getColumnIndex("_id"))});
        } else if (c.getCount() > 1) {
            db.delete("broken_head", "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
            db.insert("broken_head", null, cNewRead);
        } else {
            db.insert("broken_head", null, cNewRead);
        }
        db.close();
        c.close();
    }



}
