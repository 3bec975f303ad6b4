/*
 * Keeps a local SQLite scratch copy of a point-of-sale sale per organisation: a finish_head row
 * for the header and payment details, and finish_item rows for the sale lines. Nearly every query
 * and write is scoped to the org code returned by _Global.getOrgCode(). Rows also carry a
 * my_finish_new_or_view flag: an empty string marks the sale being built, while rows flagged "V"
 * are a separate set inserted through getViewHeadPos and getViewItemsPos and read by the View
 * getters. Header writers share one upsert rule: update the org's single head row, insert when
 * there is none, and delete all then insert when there are several.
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

import java.util.HashMap;

public class dbFinishTemp extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade drop and recreate both tables on existing installs,
     * discarding any stored sale.
     */
    private static final int DATABASE_VERSION = 8;
    private static final String DATABASE_NAME = "temp_finish";

    Context ctx;

    public dbFinishTemp(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The statement opens with the string built by _Global.GenCreateDbCommonString and appends
        // the columns below, ending with the autoincrement key and the closing parenthesis.
        // Amounts and rates are TEXT columns, so numbers written into them are kept in text form
        // under SQLite type affinity.
        db.execSQL(_Global.GenCreateDbCommonString("finish_head", "xsact", "finish") +

                "s_finish_head_inumber TEXT , " +
                "finish_head_tid TEXT , " +
                "s_finish_head_running INTEGER DEFAULT 0," +
                "s_finish_head_vat_rate TEXT DEFAULT '',s_finish_head_vat_type TEXT ," +
                " s_finish_head_currency TEXT , " +
                "s_finish_head_vat_included TEXT , " +
                "s_finish_head_vat_amt TEXT DEFAULT '',s_finish_head_total_earned_amt TEXT DEFAULT '',s_finish_head_total_paid_amt TEXT DEFAULT '',s_finish_head_disc_amt TEXT DEFAULT '',s_finish_head_payment_type TEXT , " +
                "s_finish_head_id_card TEXT , " +
                "s_finish_head_otp_promptpay TEXT , " +
                "s_finish_head_payment_cash TEXT DEFAULT ''," +
                "s_finish_head_payment_credit TEXT DEFAULT '', " +
                "s_finish_head_payment_promptpay TEXT DEFAULT ''," +
                "s_finish_head_credit_card TEXT , " +
                "s_finish_head_change_amt TEXT DEFAULT ''," +
                "finish_head_get_running INTEGER DEFAULT 0, " +
                "my_finish_new_or_view TEXT , " +
                "s_finish_head_customer_image TEXT , " +
                "s_finish_head_transfer_image TEXT , " +
                "finish_head_main_image_data TEXT , " +
                "finish_head_customer_image_data TEXT , " +
                "finish_head_transfer_image_data TEXT , " +
                "s_wht_rate TEXT , " +
                "s_wht_amt TEXT , " +
                "s_wht_tax_id TEXT , " +
                "s_wht_doc TEXT , " +
                "s_finish_head_mo_ref_number TEXT , " +
                "s_finish_head_mo_ref_gid TEXT , " +

                "_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ")"
        );

        // Each row is one sale line, matched by barcode, name or item code within an org. Quantity
        // and price are TEXT, so the doubles put by AddPosItem and updateQty are stored as text
        // such as 2.0. s_gprod_type falls back to '1' when an insert leaves it out.
        db.execSQL(("CREATE TABLE finish_item" +
                "(" +

                "s_finish_item_barcode TEXT , " +
                "s_finish_item_head_internal_number TEXT , " +

                "s_finish_item_code TEXT , " +
                "s_finish_item_name TEXT , " +

                "s_finish_item_currency TEXT , " +
                "s_finish_item_xsact_type TEXT , " +

                "s_finish_item_seq INTEGER DEFAULT 0," +
                "s_finish_item_qty TEXT DEFAULT '',s_finish_item_amt TEXT DEFAULT '',s_finish_item_price TEXT DEFAULT ''," +

                "s_gprod_type TEXT DEFAULT '1', " +

                "s_unitm_code TEXT DEFAULT '',s_unitm_name TEXT DEFAULT '',my_finish_new_or_view TEXT , " +
                "s_cuacc TEXT , " +
                "s_orgcode TEXT , " +

                "s_company TEXT , " +

                "s_docdate TEXT , " +

                "_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ")")
        );


    }

    /**
     * Items are dropped before the head and both are rebuilt through onCreate, so any upgrade,
     * from any old version, discards all stored rows instead of migrating them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS finish_item");
        db.execSQL("DROP TABLE IF EXISTS finish_head");
        onCreate(db);
    }

    /**
     * Returns the org's in-progress head rows (empty flag), already moved to the first row. With
     * no match the cursor is empty and moveToFirst returns false, so check getCount before reading
     * columns.
     */
    public Cursor getPosPayment(){

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("finish_head", null, "s_orgcode =? AND my_finish_new_or_view =?", new String[] { _Global.getOrgCode(), "" }, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Same query as getPosPayment but for rows flagged "V", the set written by getViewHeadPos.
     */
    public Cursor getPosPaymentView(){

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("finish_head", null, "s_orgcode =? AND my_finish_new_or_view =?", new String[] { _Global.getOrgCode(), "V" }, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Unlike the other getters this ignores the flag, so it can return an in-progress row, a "V"
     * row or both. Only when the org has no head row at all does it insert one, holding an empty
     * flag, the org code and the user from _Global.getUserEmail().
     */
    public Cursor getPosHead(){
        SQLiteDatabase db = this.getReadableDatabase();
        String OrgCode = _Global.getOrgCode();

        Cursor c = db.query("finish_head", null, "s_orgcode =?", new String[] { OrgCode }, null, null, null, null);
        c.moveToFirst();
        if(c.getCount() == 0){

            ContentValues insertValues = new ContentValues();
            insertValues.put("my_finish_new_or_view", "");
            insertValues.put("s_orgcode", _Global.getOrgCode());
            insertValues.put("s_cuacc", _Global.getUserEmail());
            db.insert("finish_head", null, insertValues);

            c.close();
            // Re-querying makes the returned cursor hold the row just inserted; the first cursor
            // was empty and is closed before being replaced.
            c = db.query("finish_head", null, "s_orgcode =?", new String[] { OrgCode }, null, null, null, null);
            c.moveToFirst();

        }
        db.close();
        return c;
    }

    /**
     * In-progress lines of the org ordered by _id, so lines come back in the order they were first
     * inserted, and edits keep a line in its place.
     */
    public Cursor getPOSItems() {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("finish_item", null, "s_orgcode =? AND my_finish_new_or_view =?", new String[]{_Global.getOrgCode(), ""}, null, null, "_id", null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Counterpart of getPOSItems for lines flagged "V", also in _id order.
     */
    public Cursor getPOSItemsView() {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("finish_item", null, "s_orgcode =? AND my_finish_new_or_view =?", new String[]{_Global.getOrgCode(), "V"}, null, null, "_id", null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Matches the barcode within the org whatever the flag, so an in-progress line and a "V" line
     * with the same barcode both come back, in no set order.
     */
    public Cursor getPOSItemsQty(String itemCode) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("finish_item", null, "s_orgcode =? AND s_finish_item_barcode =?", new String[]{_Global.getOrgCode(), itemCode}, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * searchType picks the column to match: 1 barcode, 2 name, 3 item code, and any other value
     * falls back to barcode. For example ("Tea", 2) matches s_finish_item_name = 'Tea'. The column
     * name is concatenated only from these fixed choices; the value itself is bound.
     */
    public Cursor getPOSItemsQty(String itemCode, int searchType) {
        SQLiteDatabase db = this.getReadableDatabase();
        String whereField;
        switch (searchType){
            case 1:
                whereField = "s_finish_item_barcode";
                break;
            case 2:
                whereField = "s_finish_item_name";
                break;
            case 3:
                whereField = "s_finish_item_code";
                break;
            default:
                whereField = "s_finish_item_barcode";
        }
        Cursor c = db.query("finish_item", null, "s_orgcode =? AND " + whereField + "  =?", new String[]{_Global.getOrgCode(), itemCode}, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Lowers by one the quantity of the line with this barcode. The current value is read from the
     * lowest-_id match, then written to every row matching barcode and org, "V" rows included.
     * Nothing stops it going below zero: a stored 1 becomes 0.0, then -1.0.
     */
    public void updateQty(String s_finish_item_barcode) {

        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> Projection = new HashMap<>();

        Projection.put("_id", "_id");
        Projection.put("s_finish_item_qty", "s_finish_item_qty");
        Projection.put("s_finish_item_barcode", "s_finish_item_barcode");
        Projection.put("s_orgcode", "s_orgcode");
        Projection.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
        sqb.setTables("finish_item");
        sqb.setProjectionMap(Projection);
        // sqlEscapeString wraps the barcode in single quotes and doubles any quote inside it, so a
        // barcode like 12'3 still matches literally.
        sqb.appendWhere("s_finish_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(s_finish_item_barcode)) + " AND " + "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"");

        Cursor c = sqb.query(db, null,null,null,null,null,"_id",null);

        // With no matching line nothing is written and no row is created.
        if(c.getCount() > 0){
            c.moveToFirst();
            double QTY = c.getDouble(c.getColumnIndex("s_finish_item_qty"));
            ContentValues ItemValues = new ContentValues();
            ItemValues.put("s_finish_item_qty", QTY - 1);
            db.update("finish_item", ItemValues, "s_finish_item_barcode =? AND s_orgcode =? ", new String[]{s_finish_item_barcode, _Global.getOrgCode()});
        }
        c.close();
        db.close();
    }

    /**
     * Same decrement as the barcode version, but matched on the column chosen by searchType (1
     * barcode, 2 name, 3 code, else barcode). For example searchType 3 with code A1 turns a stored
     * 5.0 into 4.0 on every A1 row of the org.
     */
    public void updateQty(String itemCode, int searchType) {

        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> Projection = new HashMap<>();

        Projection.put("_id", "_id");
        Projection.put("s_finish_item_qty", "s_finish_item_qty");
        Projection.put("s_finish_item_barcode", "s_finish_item_barcode");
        Projection.put("s_orgcode", "s_orgcode");
        Projection.put("s_cuacc", "s_cuacc");

        String whereField;
        switch (searchType){
            case 1:
                whereField = "s_finish_item_barcode";
                break;
            case 2:
                whereField = "s_finish_item_name";
                break;
            case 3:
                whereField = "s_finish_item_code";
                break;
            default:
                whereField = "s_finish_item_barcode";
        }

        SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
        sqb.setTables("finish_item");
        sqb.setProjectionMap(Projection);
        sqb.appendWhere(whereField + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(itemCode)) + " AND " + "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"");

        Cursor c = sqb.query(db, null,null,null,null,null,"_id",null);

        if(c.getCount() > 0){
            c.moveToFirst();
            double QTY = c.getDouble(c.getColumnIndex("s_finish_item_qty"));
            ContentValues ItemValues = new ContentValues();
            ItemValues.put("s_finish_item_qty", QTY - 1);
            db.update("finish_item", ItemValues, whereField + "=? AND s_orgcode =? ", new String[]{itemCode, _Global.getOrgCode()});
        }
        c.close();
        db.close();
    }

    /**
     * Sets price and unit on every line of the org with this barcode, whatever its flag. The
     * update does not depend on the cursor's result; when nothing matches it changes no rows.
     */
    public void updatePrice(String s_finish_item_barcode, double price, String unitCode, String unitName) {

        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> Projection = new HashMap<>();

        Projection.put("_id", "_id");
        Projection.put("s_finish_item_price", "s_finish_item_price");
        Projection.put("s_finish_item_barcode", "s_finish_item_barcode");
        Projection.put("s_unitm_code", "s_unitm_code");
        Projection.put("s_unitm_name", "s_unitm_name");
        Projection.put("s_orgcode", "s_orgcode");
        Projection.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
        sqb.setTables("finish_item");
        sqb.setProjectionMap(Projection);
        sqb.appendWhere("s_finish_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(s_finish_item_barcode)) + " AND " + "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"");

        Cursor c = sqb.query(db, null,null,null,null,null,"_id",null);

        c.moveToFirst();
        ContentValues ItemValues = new ContentValues();
        ItemValues.put("s_finish_item_price", price);
        ItemValues.put("s_unitm_code", unitCode);
        ItemValues.put("s_unitm_name", unitName);
        db.update("finish_item", ItemValues, "s_finish_item_barcode =? AND s_orgcode =? ", new String[]{s_finish_item_barcode, _Global.getOrgCode()});

        c.close();
        db.close();
    }

    /**
     * Price-only variant that leaves the unit columns as they were, with a plain bound update on
     * barcode and org.
     */
    public void updatePrice(String s_finish_item_barcode, double price) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues ItemValues = new ContentValues();
        ItemValues.put("s_finish_item_price", price);
        db.update("finish_item", ItemValues, "s_finish_item_barcode =? AND s_orgcode =?", new String[]{s_finish_item_barcode, _Global.getOrgCode()});

        db.close();
    }

    /**
     * Price update on the column chosen by searchType (1 barcode, 2 name, 3 code, else barcode); a
     * name match changes every line of the org that shares that name.
     */
    public void updatePrice(String itemCode, double price, int searchType) {

        SQLiteDatabase db = this.getWritableDatabase();
        String whereField;
        switch (searchType){
            case 1:
                whereField = "s_finish_item_barcode";
                break;
            case 2:
                whereField = "s_finish_item_name";
                break;
            case 3:
                whereField = "s_finish_item_code";
                break;
            default:
                whereField = "s_finish_item_barcode";
        }

        ContentValues ItemValues = new ContentValues();
        ItemValues.put("s_finish_item_price", price);
        db.update("finish_item", ItemValues, whereField + " =? AND s_orgcode =?", new String[]{itemCode, _Global.getOrgCode()});

        db.close();
    }

    /**
     * Returns the org's "V" head rows ordered by _id, so with several rows the first is the
     * earliest inserted.
     */
    public Cursor getPOSHead() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("finish_head", null, "s_orgcode =? AND my_finish_new_or_view =?", new String[]{_Global.getOrgCode(), "V"}, null, null, "_id", null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Writes the payment fields into the org's head row and resets its flag to empty. The lookup
     * matches on org only, so a "V" head row is counted too: one row is updated in place by _id,
     * none leads to an insert.
     */
    public void updatePosPayment(String paymentType, String creditCard, String idCard, String otpPromptpay) {

        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> Projection = new HashMap<>();

        Projection.put("_id", "_id");
        Projection.put("s_finish_head_payment_type", "s_finish_head_payment_type");
        Projection.put("s_finish_head_credit_card", "s_finish_head_credit_card");
        Projection.put("s_finish_head_id_card", "s_finish_head_id_card");
        Projection.put("my_finish_new_or_view", "my_finish_new_or_view");
        Projection.put("s_finish_head_otp_promptpay", "s_finish_head_otp_promptpay");
        Projection.put("s_cuacc", "s_cuacc");
        Projection.put("s_orgcode", "s_orgcode");

        SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
        sqb.setTables("finish_head");

        sqb.setProjectionMap(Projection);
        sqb.appendWhere("s_orgcode = " + "\"" + _Global.getOrgCode() + "\"");

        Cursor c = sqb.query(db, null,null,null,null,null,"_id",null);
        ContentValues ItemValues = new ContentValues();
        ItemValues.put("s_finish_head_payment_type", paymentType);
        ItemValues.put("s_finish_head_credit_card", creditCard);
        ItemValues.put("s_finish_head_id_card", idCard);
        ItemValues.put("s_finish_head_otp_promptpay", otpPromptpay);
        ItemValues.put("my_finish_new_or_view", "");
        ItemValues.put("s_orgcode", _Global.getOrgCode());

        int count = c.getCount();
        if(count == 1){
            c.moveToFirst();
            db.update("finish_head", ItemValues, "_id=?", new String[]{ c.getString(c.getColumnIndex("_id")) });
        }else{
            // With two or more rows, every head row of the org is deleted, "V" rows included, and
            // the insert below leaves one row holding only these payment fields, so totals and
            // other header values are lost.
            if(count > 1){
                db.delete("finish_head","s_orgcode = " + "\"" + _Global.getOrgCode() + "\"",null);
            }
            db.insert("finish_head", null, ItemValues);
        }
        db.close();
        c.close();

    }


    /**
     * Convenience overload that passes an empty promptPayIden to the full version.
     */
    public void updatePosHead( String finish_inumber_send, String vatRate, String vatType,
                              String currency, String vatIncluded,
                               String paymentType, String idCard,
                               Bundle paymentMode ) {

            updatePosHead(finish_inumber_send, vatRate,
                    vatType, currency, vatIncluded,
                    paymentType, idCard, paymentMode, "");

    }

    /**
     * Upserts the org's head row with the same one, none or many rule as updatePosPayment. The row
     * receives the internal number when finish_inumber_send is non-null, the user and org code, an
     * empty flag and the date string from _Global.CurrentDbDate(0,0,0).
     */
    public void updatePosHead( String finish_inumber_send, String vatRate, String vatType,
                               String currency, String vatIncluded,
                               String paymentType, String idCard,
                               Bundle paymentMode,  String promptPayIden ) {

        SQLiteDatabase db = this.getWritableDatabase();

        String docDate = _Global.CurrentDbDate(0,0,0);

        ContentValues headValues = new ContentValues();

        // A null internal number leaves the stored value untouched on update, since the key is
        // then absent from headValues.
        if(finish_inumber_send != null){headValues.put("s_finish_item_head_internal_number", finish_inumber_send);}

        headValues.put("s_cuacc", _Global.getUserEmail());
        headValues.put("s_orgcode", _Global.getOrgCode());

        headValues.put("my_finish_new_or_view", "");
        headValues.put("s_docdate", docDate);

     //update head
        Cursor c = db.rawQuery("SELECT * FROM finish_head WHERE s_orgcode = "  + "\"" +  _Global.getOrgCode() + "\"",null);
        int count = c.getCount();
        if(count == 1){
            c.moveToFirst();
            db.update("finish_head", headValues, "_id=?", new String[]{ c.getString(c.getColumnIndex("_id")) });
        }else{
            if(count > 1){
                db.delete("finish_head","s_orgcode = " + "\"" + _Global.getOrgCode() + "\"",null);
            }
            db.insert("finish_head", null, headValues);
        }

        db.close();
        c.close();


    }

    /**
     * Adds user, org code, empty flag and document date into the caller's own ContentValues before
     * the single-row upsert, so that object keeps these four keys after the call.
     */
    public void updatePosHead(ContentValues values){

        SQLiteDatabase db = this.getWritableDatabase();

        String docDate = _Global.CurrentDbDate(0,0,0);

        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());

        values.put("my_finish_new_or_view", "");
        values.put("s_docdate", docDate);

        //update head
        Cursor c = db.rawQuery("SELECT * FROM finish_head WHERE s_orgcode = "  + "\"" +  _Global.getOrgCode() + "\"",null);
        int count = c.getCount();
        if(count == 1){
            c.moveToFirst();
            db.update("finish_head", values, "_id=?", new String[]{ c.getString(c.getColumnIndex("_id")) });
        }else{
            if(count > 1){
                db.delete("finish_head","s_orgcode = " + "\"" + _Global.getOrgCode() + "\"",null);
            }
            db.insert("finish_head", null, values);
        }
        db.close();
        c.close();

    }

    /**
     * Adds or edits the in-progress line for a barcode. Only rows with an empty flag are matched,
     * so a "V" line with the same barcode is left alone and a new in-progress line is made beside
     * it. If two or more lines match, neither branch runs and nothing is written.
     */
    public void AddPosItem(String id, String description, int mode, Double input, Double priceInput, String unitCode, String unitName, Bundle paymentMode) {

        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> Projection = new HashMap<>();

        Projection.put("_id", "_id");
        Projection.put("s_finish_item_barcode", "s_finish_item_barcode");
        Projection.put("s_finish_item_name", "s_finish_item_name");
        Projection.put("s_finish_item_qty", "s_finish_item_qty");
        Projection.put("s_finish_item_price", "s_finish_item_price");
        Projection.put("s_unitm_code", "s_unitm_code");
        Projection.put("s_unitm_name", "s_unitm_name");
        Projection.put("s_orgcode", "s_orgcode");
        Projection.put("s_cuacc", "s_cuacc");
        Projection.put("s_company", "s_company");
        Projection.put("my_finish_new_or_view", "my_finish_new_or_view");

        SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
        sqb.setTables("finish_item");

        sqb.setProjectionMap(Projection);
        sqb.appendWhere("s_finish_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(id)) + " AND " + "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"" + " AND my_finish_new_or_view = \"\"");

        Cursor c = sqb.query(db, null,null,null,null,null,"_id",null);

        ContentValues ItemValues = new ContentValues();
        ItemValues.put("s_orgcode", _Global.getOrgCode());
        ItemValues.put("s_cuacc", _Global.getUserEmail());
        ItemValues.put("s_company", _Global.getCompanyCode());

        ItemValues.put("s_unitm_code", unitCode);
        ItemValues.put("s_unitm_name", unitName);

        ItemValues.put("my_finish_new_or_view", "");

        // A null input counts as 0: in mode 1 the stored quantity stays the same, in any other
        // mode it is reset to 0, and a new line starts at 0.
        Double qty = (double) 0;
        Double amount = (double) 0;

        if(input != null){qty = input;}

        int count = c.getCount();
        if(count == 1){
            //edit quantity
            c.moveToFirst();

            String[] args = new String[] { Integer.toString(c.getInt(c.getColumnIndex("_id"))) };
            // Example: stored 2.0 with input 3 gives 5.0 in mode 1 and 3.0 in any other mode.
            Double orig_qty = c.getDouble(c.getColumnIndex("s_finish_item_qty"));

            // mode 1 adds to the stored quantity, otherwise it replaces it
            ItemValues.put("s_finish_item_qty", (mode == 1)? orig_qty + qty : qty);

            // A null priceInput keeps the stored price on edit; on insert the price becomes 0.
            if(priceInput != null){
                ItemValues.put("s_finish_item_price", priceInput);
            }
            ItemValues.put("s_finish_item_name", description);

            // update returns the number of rows changed; below one only a message is set through
            // _Global.setStrToastMsg2 and nothing is retried.
            if(db.update("finish_item", ItemValues, "_id=?", args) < 1){
                _Global.setStrToastMsg2( "Error on save pos item in temp");
            }

        }else if(count == 0){
            // Item not in the list yet
            ItemValues.put("s_finish_item_barcode", id);
            ItemValues.put("s_finish_item_name", description);
            ItemValues.put("s_finish_item_qty", qty);

            if(priceInput != null){ItemValues.put("s_finish_item_price", priceInput);}else{ItemValues.put("s_finish_item_price", (double) 0);}

            // insert returns -1 on failure, so a result below 1 sets the same message.
            int db_ins = (int)db.insert("finish_item", null, ItemValues);

            if(db_ins < 1){
                _Global.setStrToastMsg2( "Error on save pos item in temp");
            }
        }

        db.close();
        c.close();
    }

    /**
     * Same add-or-edit rule as the barcode version, but new lines also store the item code and,
     * when finishItemType is non-empty, s_gprod_type; otherwise the column default '1' applies.
     * finishItemBarCode and finishItemType must be non-null, because isEmpty is called on them.
     * Editing an existing line leaves its code and type as stored.
     */
    public void AddPosItem(String finishItemBarCode, String finishItemName, int mode, Double input, Double priceInput,
                           String unitCode, String unitName, Bundle paymentMode, String finishItemCode, String finishItemType) {

        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> Projection = new HashMap<>();

        Projection.put("_id", "_id");
        Projection.put("s_finish_item_barcode", "s_finish_item_barcode");
        Projection.put("s_finish_item_name", "s_finish_item_name");
        Projection.put("s_finish_item_qty", "s_finish_item_qty");
        Projection.put("s_finish_item_price", "s_finish_item_price");
        Projection.put("s_unitm_code", "s_unitm_code");
        Projection.put("s_unitm_name", "s_unitm_name");
        Projection.put("s_orgcode", "s_orgcode");
        Projection.put("s_cuacc", "s_cuacc");
        Projection.put("s_company", "s_company");
        Projection.put("my_finish_new_or_view", "my_finish_new_or_view");

        // Items without a barcode are looked up by item code
        String whereString = "";
        String itemVal = "";
        // Example: barcode "" with code P01 matches s_finish_item_code = 'P01', while barcode 885
        // matches on barcode and the code plays no part in the lookup.
        if(finishItemBarCode.isEmpty()){
            whereString = "s_finish_item_code";
            itemVal = finishItemCode;
        }else{
            whereString = "s_finish_item_barcode";
            itemVal = finishItemBarCode;
        }
        SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
        sqb.setTables("finish_item");

        sqb.setProjectionMap(Projection);
        sqb.appendWhere(whereString + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(itemVal)) + " AND " + "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"" + " AND my_finish_new_or_view = \"\"");

        Cursor c = sqb.query(db, null,null,null,null,null,"_id",null);

        ContentValues ItemValues = new ContentValues();
        ItemValues.put("s_orgcode", _Global.getOrgCode());
        ItemValues.put("s_cuacc", _Global.getUserEmail());
        ItemValues.put("s_company", _Global.getCompanyCode());

        ItemValues.put("s_unitm_code", unitCode);
        ItemValues.put("s_unitm_name", unitName);

        ItemValues.put("my_finish_new_or_view", "");

        Double amount = (double) 0;
        Double qty = (double) 0;

        if(input != null){qty = input;}

        int count = c.getCount();
        if(count == 1){
            //edit quantity
            c.moveToFirst();

            String[] args = new String[] { Integer.toString(c.getInt(c.getColumnIndex("_id"))) };
            // Example: stored 1.0, input 1 and mode 1 give 2.0.
            Double orig_qty = c.getDouble(c.getColumnIndex("s_finish_item_qty"));

            // mode 1 adds to the stored quantity, otherwise it replaces it
            ItemValues.put("s_finish_item_qty", (mode == 1)? orig_qty + qty : qty);

            if(priceInput != null){
                ItemValues.put("s_finish_item_price", priceInput);
            }
            ItemValues.put("s_finish_item_name", finishItemName);

            if(db.update("finish_item", ItemValues, "_id=?", args) < 1){
                _Global.setStrToastMsg2( "Error on save pos item in temp");
            }

        }else if(count == 0){
            // Item not in the list yet
            ItemValues.put("s_finish_item_barcode", finishItemBarCode);
            ItemValues.put("s_finish_item_name", finishItemName);
            ItemValues.put("s_finish_item_qty", qty);

            // Storing the code on insert lets the code-based lookup above find this line on later
            // calls when its barcode is empty.
            ItemValues.put("s_finish_item_code", finishItemCode);

            if(!finishItemType.isEmpty()){
                ItemValues.put("s_gprod_type", finishItemType);
            }

            if(priceInput != null){ItemValues.put("s_finish_item_price", priceInput);}else{ItemValues.put("s_finish_item_price", (double) 0);}

            int db_ins = (int)db.insert("finish_item", null, ItemValues);

            if(db_ins < 1){
                _Global.setStrToastMsg2( "Error on save pos item in temp");
            }
        }

        db.close();
        c.close();
    }

    /**
     * Counts only the org's in-progress lines, leaving out "V" lines; the full rows are fetched
     * only to read getCount.
     */
    public int getPosItemRowCount(){

        String Query = "SELECT * FROM finish_item WHERE my_finish_new_or_view = \"\"" + " AND " + "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(Query,null);
        c.moveToFirst();
        int count = c.getCount();
        db.close();
        c.close();
        return count;
    }

    /**
     * Removes every line of the org matching the searchType column (1 barcode, 2 name, 3 code,
     * else barcode), in-progress and "V" lines alike.
     */
    public void deleteItem(String itemCode, int searchType) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereField;
        switch (searchType){
            case 1:
                whereField = "s_finish_item_barcode";
                break;
            case 2:
                whereField = "s_finish_item_name";
                break;
            case 3:
                whereField = "s_finish_item_code";
                break;
            default:
                whereField = "s_finish_item_barcode";
        }
        db.delete("finish_item", "s_orgcode =? AND " + whereField + " =?", new String[] { _Global.getOrgCode(), itemCode });
        db.close();
    }

    /**
     * Matches on barcode within the current organisation, so both its view modes are removed.
     */
    public void deleteItem(String itemCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("finish_item", "s_finish_item_barcode=? AND s_orgcode =?", new String[] { String.valueOf(itemCode), _Global.getOrgCode() });
        db.close();
    }

    /**
     * Clears the org's in-progress sale, lines and head, leaving "V" rows and other orgs
     * untouched. getPosHead then creates a fresh head only if no "V" head row remains for the org.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("finish_item", "my_finish_new_or_view=" + "\"\"" + " AND " + "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
        db.delete("finish_head", "my_finish_new_or_view=" + "\"\"" + " AND " + "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /**
     * Clears only the in-progress lines, keeping the head row with its payment and total fields.
     */
    public void resetItem() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("finish_item", "my_finish_new_or_view=" + "\"\"" + " AND " + "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /**
     * Removes the org's "V" lines and head, the set filled by getViewItemsPos and getViewHeadPos.
     */
    public void resetView(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("finish_item", "my_finish_new_or_view=" + "\"V\"" + " AND " + "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
        db.delete("finish_head", "my_finish_new_or_view=" + "\"V\"" + " AND " + "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /**
     * Inserts the caller's values as they are, adding no org code, user or flag, so a line appears
     * in getPOSItemsView only when the caller sets s_orgcode and a "V" flag.
     */
    public void getViewItemsPos(ContentValues itemsValue){
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("finish_item", null, itemsValue);
        db.close();
    }

    /**
     * Inserts without the one-row-per-org check, so repeated calls add more head rows; the next
     * org-only upsert then finds several and deletes them all.
     */
    public void getViewHeadPos(ContentValues headValue){
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("finish_head", null, headValue);
        db.close();
    }


    /**
     * Stores image columns in the org's head row with the same upsert, after putting user, org
     * code and an empty flag into the caller's ContentValues; unlike updatePosHead it adds no
     * document date.
     */
    public void updatePosImage(ContentValues headImage) {

        SQLiteDatabase db = this.getWritableDatabase();

        headImage.put("s_cuacc", _Global.getUserEmail());
        headImage.put("s_orgcode", _Global.getOrgCode());
        headImage.put("my_finish_new_or_view", "");

        //update head
        Cursor c = db.rawQuery("SELECT * FROM finish_head WHERE s_orgcode = "  + "\"" +  _Global.getOrgCode() + "\"",null);
        int count = c.getCount();
        if(count == 1){
            c.moveToFirst();
            db.update("finish_head", headImage, "_id=?", new String[]{ c.getString(c.getColumnIndex("_id")) });
        }else{
            if(count > 1){
                db.delete("finish_head","s_orgcode = " + "\"" + _Global.getOrgCode() + "\"",null);
            }
            db.insert("finish_head", null, headImage);
        }
        db.close();
        c.close();
    }
}
