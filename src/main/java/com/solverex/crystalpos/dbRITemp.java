/*
 * Holds one working document in a local SQLite database of three tables: a head row (ri_head),
 * item lines (ri_item) and payment lines (ri_item_payment). Rows carry the org code from
 * _Global.getOrgCode() and a my_ri_new_or_view flag, where "" marks the document being edited and
 * "V" marks one loaded for viewing; many reads, writes and deletes filter on both. Item methods
 * find lines by barcode, name or item code, chosen by a mode of 2 or 3 and otherwise barcode, then
 * update the first match or insert a new line. The payment, head and image update methods keep
 * ri_head at one row per org. Methods open a database handle per call, and the Cursor-returning
 * ones close that handle but hand back the Cursor, moved to its first row, for the caller to
 * close.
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
 * SQLiteOpenHelper for the temp store: the framework runs onCreate when the database file is first
 * opened and onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
public class dbRITemp extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "receipt_pos_temp";
    /**
     * Raising this number makes onUpgrade drop and recreate all three tables on devices holding a
     * lower version, so any rows still in the temp store are lost.
     */
    private static final int    DATABASE_VERSION = 148;

    Context ctx;

    /**
     * Only records the name and version; the database file is created or upgraded on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public dbRITemp(Context context)
    {
        super(context, DATABASE_NAME,null,DATABASE_VERSION);
        this.ctx = context;
    }

    /**
     * Creates the three tables in one pass; there is no foreign key between them, and lines belong
     * to a document only through their org code and my_ri_new_or_view flag.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //s_ri_head_gperson_code same as s_ri_head_member_barcode
            String createRIHead;
            // The ri_head statement starts from a shared prefix built by
            // _Global.GenCreateDbCommonString, and the column list below is appended to it and
            // closes the parenthesis; methods below read and write s_orgcode, s_cuacc and
            // s_docdate on ri_head, which this list does not declare, so the prefix has to supply
            // them.
            createRIHead = _Global.GenCreateDbCommonString("ri_head", "xsact","ri");
            // Amounts are TEXT columns defaulting to ''; doubles written through ContentValues are
            // stored as text, and getDouble on these columns reads '' back as 0.0.
            createRIHead +="s_ri_head_inumber TEXT , " +
                    "s_ri_head_member_barcode TEXT , " +
                    "s_ri_head_gperson_code TEXT , " +
                    "s_ri_head_gperson_name TEXT , " +
                    "s_ri_head_gperson_taxid TEXT , " +
                    "s_ri_head_gperson_branch TEXT , " +
                    "s_ri_head_gperson_branch_name TEXT , "+
                    "s_contact_id TEXT , "+
                    "ri_head_tid TEXT , "+
                    "s_ri_head_running INTEGER DEFAULT 0," +
                    "s_ri_head_vat_rate TEXT DEFAULT ''," +
                    "s_ri_head_vat_type TEXT , " +
                    "s_ri_head_currency TEXT , " +
                    "s_ri_head_vat_included TEXT , " +
                    "s_ri_head_vat_amt TEXT DEFAULT ''," +
                    "s_ri_head_total_earned_amt TEXT DEFAULT ''," +
                    "s_ri_head_total_paid_amt TEXT DEFAULT ''," +
                    "s_ri_head_disc_amt TEXT DEFAULT ''," +
                    "s_ri_head_payment_type TEXT , " +
                    "s_ri_head_id_card TEXT , " +
                    "s_ri_head_otp_promptpay TEXT , " +
                    "s_ri_head_payment_cash TEXT DEFAULT ''," +
                    "s_ri_head_payment_credit TEXT DEFAULT ''," +
                    "s_ri_head_payment_promptpay TEXT DEFAULT ''," +
                    "s_ri_head_credit_card TEXT , " +
                    "s_ri_head_change_amt TEXT DEFAULT ''," +
                    "ri_head_get_running INTEGER DEFAULT 0," +
                    "my_ri_new_or_view TEXT , " +
                    "s_ri_head_deposit_gid TEXT , " +
                    "s_ri_head_deposit_doc TEXT , " +
                    "s_ri_head_deposit_total_paid_amt TEXT , " +
                    "s_ri_head_deposit_vat_rate TEXT , " +
                    "s_ri_head_deposit_balance TEXT , " +
                    "s_ri_head_customer_image TEXT , "+
                    "s_ri_head_transfer_image TEXT , "+
                    "s_ri_head_gperson_qrcode TEXT , "+
                    "ri_head_main_image_data TEXT , "+
                    "ri_head_customer_image_data TEXT , "+
                    "ri_head_transfer_image_data TEXT , "+
                    "s_ri_discount_percent TEXT , "+
                    "s_ri_discount_number TEXT , "+
                    "s_wht_rate TEXT , "+
                    "s_wht_amt TEXT , "+
                    "s_wht_tax_id TEXT , "+
                    "s_wht_doc TEXT , "+
                    "s_wht_total_earned_amt TEXT , "+
                    "s_wht_before_discount TEXT , "+
                    "s_wht_dc_percent TEXT , "+
                    "s_wht_dc_number TEXT , "+
                    "s_ri_head_inv_ref_number TEXT , "+
                    "s_ri_head_inv_ref_gid TEXT , "+
                    "s_ri_invoice_discount_number TEXT DEFAULT '',"+
                            "s_ri_invoice_discount_percent TEXT DEFAULT '',"+
                    "s_ri_head_scn_ref_list TEXT , "+
                    "s_ri_head_sim_balance TEXT DEFAULT '',"+
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT )" ;
            db.execSQL(createRIHead);

            String createPOSItem;
            // Item lines; s_gprod_type takes '1' whenever an insert leaves it out, which the
            // item-type overloads of AddPosItem rely on when the type is empty.
            createPOSItem="CREATE TABLE ri_item(" +
                    "s_ri_item_barcode TEXT , " +
                    "s_ri_item_head_internal_number TEXT , " +
                    "s_ri_item_code TEXT , " +
                    "s_ri_item_name TEXT , " +
                    "s_ri_item_currency TEXT , " +
                    "s_ri_item_xsact_type TEXT , " +
                    "s_ri_item_seq INTEGER DEFAULT 0," +
                    "s_ri_item_qty TEXT DEFAULT ''," +
                    "s_ri_item_amt TEXT DEFAULT ''," +
                    "s_ri_item_price TEXT DEFAULT ''," +
                    "s_gprod_type TEXT DEFAULT '1', " +
                    "s_unitm_code TEXT DEFAULT ''," +
                    "s_unitm_name TEXT DEFAULT ''," +
                    "my_ri_new_or_view TEXT , " +
                    "s_cuacc TEXT , " +
                    "s_orgcode TEXT , " +
                    "s_company TEXT , " +
                    "s_docdate TEXT , " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT )" ;

            db.execSQL(createPOSItem);

            String createPOSPayment;
            // Payment lines, filled by AddPaymentsInDb and read back through getPOSPayment2 and
            // getPOSPaymentView2.
            createPOSPayment="CREATE TABLE ri_item_payment(" +
                    "s_ri_item_head_internal_number TEXT , " +
                    "my_ri_new_or_view TEXT , " +
                    "s_ri_payment_amt TEXT , " +
                    "s_ri_payment_card_number TEXT , " +
                    "s_ri_payment_type TEXT , " +
                    "s_ri_payment_acc_no TEXT , " +
                    "s_ri_payment_acc_ref TEXT , " +
                    "s_cuacc TEXT , " +
                    "s_orgcode TEXT , " +
                    "s_company TEXT , " +
                    "s_docdate TEXT , " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT )" ;

            db.execSQL(createPOSPayment);
    }

    /**
     * Ignores oldVersion and newVersion: every upgrade drops all three tables and rebuilds them
     * through onCreate, so no column is migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS ri_item");
        db.execSQL("DROP TABLE IF EXISTS ri_head");
        db.execSQL("DROP TABLE IF EXISTS ri_item_payment");
        onCreate(db);
    }

    /**
     * Reads ri_head, not ri_item_payment, so it returns the same editing head rows as getPosHead
     * but never creates a placeholder when none exists.
     */
    public Cursor getPosPayment(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("ri_head", null, "s_orgcode =? AND my_ri_new_or_view =?", new String[]{_Global.getOrgCode(),""}, null, null, null,null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * View-set head rows of the org in no set order; getPOSHead returns the same rows ordered by
     * _id.
     */
    public Cursor getPosPaymentView(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("ri_head", null, "s_orgcode =? AND my_ri_new_or_view =?", new String[]{_Global.getOrgCode(),"V"}, null, null, null,null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Returns the editing head of the org, first inserting a placeholder head when there is none,
     * so a new document starts with an unnamed customer.
     */
    public Cursor getPosHead(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("ri_head", null, "s_orgcode =? AND my_ri_new_or_view =?", new String[]{_Global.getOrgCode(),""}, null, null, null,null);
        cur.moveToFirst();

        // An empty result means no editing head exists for this org yet; view rows with flag "V"
        // do not count here.
        if (cur.getCount()==0) {
            ContentValues cv2 = null;
            cv2 = new ContentValues();
            // The placeholder puts the same fixed code into the contact id, customer code and
            // member barcode fields, plus a default name, the org code and the user from
            // _Global.getUserEmail().
            cv2.put("s_contact_id","0000000000000");
            cv2.put("s_ri_head_gperson_code","0000000000000");
            cv2.put("s_ri_head_member_barcode","0000000000000");
            cv2.put("my_ri_new_or_view","");
            cv2.put("s_ri_head_gperson_name","ไม่ระบุ");
            cv2.put("s_orgcode", _Global.getOrgCode());
            cv2.put("s_cuacc", _Global.getUserEmail());
            Long id = db.insert("ri_head", null, cv2);

            // The old cursor was taken before the insert, so it is closed and the query rerun; if
            // the insert failed the new cursor is simply empty.
            cur.close();
            cur = db.query("ri_head", null, "s_orgcode =? AND my_ri_new_or_view =?", new String[]{_Global.getOrgCode(),""}, null, null, null,null);
            cur.moveToFirst();
        }
        db.close();
        return cur;
    }

    /**
     * Editing item lines of the org in insertion order, since rows are sorted by the autoincrement
     * _id.
     */
    public Cursor getPOSItems(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("ri_item", null, "s_orgcode =? AND my_ri_new_or_view =?", new String[]{_Global.getOrgCode(),""}, null, null, "_id",null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Same query as getPOSItems but for view lines flagged "V".
     */
    public Cursor getPOSItemsView(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("ri_item", null, "s_orgcode =? AND my_ri_new_or_view =?", new String[]{_Global.getOrgCode(),"V"}, null, null, "_id",null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Matches only barcode and org, so lines from both the editing and the view set come back.
     */
    public Cursor getPOSItemsQty(String barcode){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("ri_item", null, "s_orgcode =? AND s_ri_item_barcode =?", new String[]{_Global.getOrgCode(),barcode}, null, null, null,null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Mode picks the field the input is matched against: 2 searches s_ri_item_name, 3 searches
     * s_ri_item_code, and any other value searches the barcode; as above the flag is not filtered.
     */
    public Cursor getPOSItemsQty(String strTypeInput, int mode){
        SQLiteDatabase db = this.getReadableDatabase();
        String fldName;

        fldName = "s_ri_item_barcode";
        switch(mode){
            case 2:fldName = "s_ri_item_name";
                break;
            case 3:fldName = "s_ri_item_code";
                break;
        }

        // Only the field name is built into the SQL and it comes from the three fixed choices
        // above; the input itself is bound as an argument.
        Cursor cur = db.query("ri_item", null, "s_orgcode =? AND " + fldName + " =?", new String[]{_Global.getOrgCode(),strTypeInput}, null, null, null,null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Lowers the quantity of the line with this barcode in the org by one; it is a no-op when no
     * line matches.
     */
    public void updateQty(String barcode){
        SQLiteDatabase sql = this.getWritableDatabase();

        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_ri_item_qty", "s_ri_item_qty");
        projectionMap.put("s_ri_item_barcode", "s_ri_item_barcode");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        qb.setTables("ri_item");
        qb.setProjectionMap(projectionMap);

        // appendWhereEscapeString wraps the value in single quotes and doubles any quote inside
        // it, so a barcode of ab'c becomes the literal 'ab''c'.
        qb.appendWhere("s_ri_item_barcode = ");
        qb.appendWhereEscapeString(String.valueOf(barcode));
        qb.appendWhere(" AND s_orgcode = ");
        qb.appendWhereEscapeString(String.valueOf(_Global.getOrgCode()));

        Cursor cursor = qb.query(
                sql,            // The database to query
                null,           // The columns to return from the query
                null,           // The columns for the where clause
                null,           // The values for the where clause
                null,           // don't group the rows
                null,           // don't filter by row groups
                "_id",               // The sort order
                null
        );
        // With zero matches nothing is written; the cursor and database are still closed below.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The quantity comes from the first row by _id; if no such column is in the result,
            // getColumnIndex gives -1 and the read fails.
            double iQty = cursor.getDouble(cursor.getColumnIndex("s_ri_item_qty"));
            ContentValues cv2 = null;
            cv2 = new ContentValues();
            // New value is that quantity minus one, e.g. '3' becomes 2.0, stored as text; there is
            // no lower bound, so 0 becomes -1.0.
            cv2.put("s_ri_item_qty", iQty - 1);
            // The update filters on barcode and org only, so every matching line in the editing
            // and view sets gets the same value derived from the first row.
            sql.update("ri_item", cv2, "s_ri_item_barcode =? AND s_orgcode =? ",new String[]{barcode, _Global.getOrgCode()});
        }
        cursor.close();
        sql.close(); // Closing database connection
    }

    /**
     * Same decrement as updateQty(barcode), but the match field is chosen by mode: 2 for name, 3
     * for item code, else barcode.
     */
    public void updateQty(String barcode, int mode){
        SQLiteDatabase sql = this.getWritableDatabase();

        HashMap<String, String> projectionMap = new HashMap<String, String>();
        String fldName="";

        projectionMap.put("_id", "_id");
        projectionMap.put("s_ri_item_qty", "s_ri_item_qty");
        fldName =  "s_ri_item_barcode";

        switch(mode){
            case 2:   fldName = "s_ri_item_name";
                break;
            case 3:  fldName = "s_ri_item_code";
                break;
        }
        projectionMap.put("s_ri_item_barcode", "s_ri_item_barcode");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        qb.setTables("ri_item");
        qb.setProjectionMap(projectionMap);

        qb.appendWhere(fldName + " = ");
        qb.appendWhereEscapeString(String.valueOf(barcode));
        qb.appendWhere(" AND s_orgcode = ");
        qb.appendWhereEscapeString(String.valueOf(_Global.getOrgCode()));

        Cursor cursor = qb.query(
                sql,            // The database to query
                null,           // The columns to return from the query
                null,           // The columns for the where clause
                null,           // The values for the where clause
                null,           // don't group the rows
                null,           // don't filter by row groups
                "_id",               // The sort order
                null
        );
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            double iQty = cursor.getDouble(cursor.getColumnIndex("s_ri_item_qty"));
            ContentValues cv2 = null;
            cv2 = new ContentValues();
            cv2.put("s_ri_item_qty", iQty - 1);
            // The update uses the same chosen field as the lookup, so with mode 2 every line
            // sharing the name gets the first line's quantity minus one.
            sql.update("ri_item", cv2, fldName + "=? AND s_orgcode =? ",new String[]{barcode, _Global.getOrgCode()});
        }
        cursor.close();
        sql.close(); // Closing database connection
    }


    /**
     * Sets price, unit code and unit name on every line with this barcode in the org, editing and
     * view sets alike.
     */
    public void updatePrice(String barcode, double iPrice, String unitCode, String unitDesc){
        SQLiteDatabase sql = this.getWritableDatabase();

        HashMap<String, String> projectionMap = new HashMap<String, String>();
            projectionMap.put("_id", "_id");
            projectionMap.put("s_ri_item_price", "s_ri_item_price");
            projectionMap.put("s_ri_item_barcode", "s_ri_item_barcode");
            projectionMap.put("s_unitm_code", "s_unitm_code");
            projectionMap.put("s_unitm_name", "s_unitm_name");
            projectionMap.put("s_orgcode", "s_orgcode");
            projectionMap.put("s_cuacc", "s_cuacc");

            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

            qb.setTables("ri_item");
            qb.setProjectionMap(projectionMap);

            qb.appendWhere("s_ri_item_barcode = ");
            qb.appendWhereEscapeString(String.valueOf(barcode));
            qb.appendWhere(" AND s_orgcode = ");
            qb.appendWhereEscapeString(String.valueOf(_Global.getOrgCode()));

            Cursor cursor = qb.query(
                    sql,            // The database to query
                    null,           // The columns to return from the query
                    null,           // The columns for the where clause
                    null,           // The values for the where clause
                    null,           // don't group the rows
                    null,           // don't filter by row groups
                    "_id",               // The sort order
                    null
            );

            cursor.moveToFirst();

            ContentValues cv2 = null;
            cv2 = new ContentValues();
            cv2.put("s_ri_item_price", iPrice);
            cv2.put("s_unitm_code", unitCode);
            cv2.put("s_unitm_name", unitDesc);
            // The price is stored as text in the TEXT column, e.g. 12.5 becomes '12.5'; a barcode
            // with no lines updates nothing and raises no error.
            sql.update("ri_item", cv2, "s_ri_item_barcode =? AND s_orgcode =? ",new String[]{barcode, _Global.getOrgCode()});
            cursor.close();
            sql.close(); // Closing database connection
    }

    /**
     * Price-only variant: unit code and unit name are left as stored.
     */
    public void updatePrice(String barcode, double iPrice){
        SQLiteDatabase sql = this.getWritableDatabase();
        ContentValues cv2 = null;
        cv2 = new ContentValues();
        cv2.put("s_ri_item_price", iPrice);
        sql.update("ri_item", cv2, "s_ri_item_barcode =? AND s_orgcode =?",new String[]{barcode, _Global.getOrgCode()});
        sql.close(); // Closing database connection
    }

    /**
     * Sets the price on all lines whose name (mode 2), item code (mode 3) or otherwise barcode
     * equals the input, without regard to the flag.
     */
    public void updatePrice(String strTypeInput, double iPrice, int mode){
        SQLiteDatabase sql = this.getWritableDatabase();

        String fldName;
        fldName = "s_ri_item_barcode";

        switch(mode){
            case 2:fldName = "s_ri_item_name";
                break;
            case 3:fldName = "s_ri_item_code";
                break;
        }

        ContentValues cv2 = null;
        cv2 = new ContentValues();
        cv2.put("s_ri_item_price", iPrice);
        sql.update("ri_item", cv2, fldName + " =? AND s_orgcode =?",new String[]{strTypeInput, _Global.getOrgCode()});
        sql.close(); // Closing database connection
    }

    /**
     * View head rows of the org ordered by _id; note the capital letters that set it apart from
     * getPosHead, which reads the editing head and may insert one.
     */
    public Cursor getPOSHead(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("ri_head", null, "s_orgcode =? AND my_ri_new_or_view =?", new String[]{_Global.getOrgCode(),"V"}, null, null, "_id",null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Writes the payment type, card number, id card and OTP fields into the org's head row,
     * creating or rebuilding that row as needed.
     */
    public void updatePosPayment(String iPay, String payCC, String idCard, String iOTP){
        SQLiteDatabase sql = this.getWritableDatabase();
        int id;
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_ri_head_payment_type", "s_ri_head_payment_type");
        projectionMap.put("s_ri_head_credit_card", "s_ri_head_credit_card");
        projectionMap.put("s_ri_head_id_card", "s_ri_head_id_card");
        projectionMap.put("my_ri_new_or_view", "my_ri_new_or_view");
        projectionMap.put("s_ri_head_otp_promptpay", "s_ri_head_otp_promptpay");
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_orgcode", "s_orgcode");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        qb.setTables("ri_head");
        qb.setProjectionMap(projectionMap);

        qb.appendWhere("s_orgcode = " + "\"" + _Global.getOrgCode() + "\"" );

        Cursor cursor = qb.query(
                sql,            // The database to query
                null,           // The columns to return from the query
                null,           // The columns for the where clause
                null,           // The values for the where clause
                null,           // don't group the rows
                null,           // don't filter by row groups
                "_id",               // The sort order
                null
        );

        ContentValues values = null;
        values = new ContentValues();
        values.put("s_ri_head_payment_type", iPay);
        values.put("s_ri_head_credit_card", payCC);
        values.put("s_ri_head_id_card", idCard);
        values.put("s_ri_head_otp_promptpay", iOTP);
        values.put("my_ri_new_or_view", "");
        values.put("s_orgcode", _Global.getOrgCode());
        // The lookup counted all head rows of the org whatever their flag, so a lone "V" row is
        // updated here and, through the "" flag set above, turned into the editing head.
        switch (cursor.getCount()) {
            case 1:
                cursor.moveToFirst();
                // The _id column is read as text and parsed back to an int before being bound as
                // the update key.
                id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
                sql.update("ri_head", values, "_id=?", new String[]{String.valueOf(id)});
                break;
            default:
                if (cursor.getCount() > 1) {
                    // Holds ri_head at one row per org: one row is updated by _id, none gets an
                    // insert, and several are all deleted first. The delete filters only on org,
                    // so "V" rows go too, and the new row carries only the four payment fields, the
                    // org and the editing flag.
                    sql.delete("ri_head", "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"",null);
                }
                Long lastInsertedId = sql.insert("ri_head", null,values);
                break;
        }
        sql.close();
        cursor.close();
    }

    /**
     * Writes the customer fields into the org's single head row: one row is updated in place, none
     * gets an insert, and several are all deleted and replaced by one new row.
     */
    public void updatePosHead(String iInternalNumber, String iMemberBarcode, String iMemberCode, String iMemberName, String iMemberTaxId, String iMemberBranch, String iMemberBranchName, Bundle bundle){

        SQLiteDatabase sql = this.getWritableDatabase();
        String currentDate;
        currentDate = _Global.CurrentDbDate(0,0,0);

        ContentValues values = null;
        values = new ContentValues();
        // A null internal number is left out, so an update keeps the stored value while an insert
        // leaves the column empty.
        if (iInternalNumber != null) values.put("s_ri_item_head_internal_number", iInternalNumber);
        // Both the member barcode and the customer code receive iMemberCode, keeping the two
        // columns equal.
        values.put("s_ri_head_member_barcode", iMemberCode);
        values.put("s_ri_head_gperson_code", iMemberCode);
        values.put("s_ri_head_gperson_name", iMemberName);
        values.put("s_ri_head_gperson_taxid", iMemberTaxId);
        values.put("s_ri_head_gperson_branch", iMemberBranch);
        values.put("s_ri_head_gperson_branch_name", iMemberBranchName);
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_ri_head_gperson_branch_name", iMemberBranchName);
        values.put("my_ri_new_or_view", "");
        // The document date is whatever _Global.CurrentDbDate(0,0,0) returns, refreshed on every
        // call.
        values.put("s_docdate", currentDate);

        // Counts every head row of the org regardless of my_ri_new_or_view, so view rows take part
        // in the one-row rule.
        Cursor cur = sql.rawQuery("SELECT * FROM ri_head WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\""  , null);
        // On update only the columns in values change, so payment and image fields already on the
        // row survive; after a delete and reinsert only these fields are set.
        switch (cur.getCount()) {
            case 1:
                cur.moveToFirst();
                sql.update("ri_head", values, "_id=?", new String[]{cur.getString(cur.getColumnIndex("_id"))});

                break;
            default:
                if (cur.getCount() > 1) {
                    // This delete removes the org's view head rows as well as editing ones before
                    // the single new row is inserted.
                    sql.delete("ri_head", "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"",null);
                }
                Long lastInsertedId = sql.insert("ri_head", null,values);
                break;
        }

        sql.close();
        cur.close();
    }

    /**
     * Same as the overload above, plus the contact id; a null contactId writes NULL into
     * s_contact_id.
     */
    public void updatePosHead(String iInternalNumber, String iMemberBarcode, String iMemberCode, String iMemberName, String iMemberTaxId, String iMemberBranch, String iMemberBranchName, Bundle bundle, String contactId){

        SQLiteDatabase sql = this.getWritableDatabase();
        String currentDate;
        currentDate = _Global.CurrentDbDate(0,0,0);

        ContentValues values = null;
        values = new ContentValues();
        if (iInternalNumber != null) values.put("s_ri_item_head_internal_number", iInternalNumber);
        values.put("s_contact_id", contactId);
        values.put("s_ri_head_member_barcode", iMemberCode);
        values.put("s_ri_head_gperson_code", iMemberCode);
        values.put("s_ri_head_gperson_name", iMemberName);
        values.put("s_ri_head_gperson_taxid", iMemberTaxId);
        values.put("s_ri_head_gperson_branch", iMemberBranch);
        values.put("s_ri_head_gperson_branch_name", iMemberBranchName);
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_ri_head_gperson_branch_name", iMemberBranchName);
        values.put("my_ri_new_or_view", "");
        values.put("s_docdate", currentDate);

        Cursor cur = sql.rawQuery("SELECT * FROM ri_head WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\""  , null);
        switch (cur.getCount()) {
            case 1:
                cur.moveToFirst();
                sql.update("ri_head", values, "_id=?", new String[]{cur.getString(cur.getColumnIndex("_id"))});

                break;
            default:
                if (cur.getCount() > 1) {
                    sql.delete("ri_head", "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"",null);
                }
                Long lastInsertedId = sql.insert("ri_head", null,values);
                break;
        }

        sql.close();
        cur.close();
    }

    /**
     * Same as the contact-id overload, plus the customer QR code; a null qrCode writes NULL into
     * that column.
     */
    public void updatePosHead(String iInternalNumber, String iMemberBarcode, String iMemberCode, String iMemberName, String iMemberTaxId, String iMemberBranch, String iMemberBranchName, Bundle bundle, String contactId, String qrCode){

        SQLiteDatabase sql = this.getWritableDatabase();
        String currentDate;
        currentDate = _Global.CurrentDbDate(0,0,0);

        ContentValues values = null;
        values = new ContentValues();
        if (iInternalNumber != null) values.put("s_ri_item_head_internal_number", iInternalNumber);
        values.put("s_contact_id", contactId);
        values.put("s_ri_head_member_barcode", iMemberCode);
        values.put("s_ri_head_gperson_code", iMemberCode);
        values.put("s_ri_head_gperson_name", iMemberName);
        values.put("s_ri_head_gperson_taxid", iMemberTaxId);
        values.put("s_ri_head_gperson_branch", iMemberBranch);
        values.put("s_ri_head_gperson_branch_name", iMemberBranchName);
        values.put("s_ri_head_gperson_qrcode", qrCode);
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("my_ri_new_or_view", "");
        values.put("s_docdate", currentDate);

        Cursor cur = sql.rawQuery("SELECT * FROM ri_head WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\""  , null);
        switch (cur.getCount()) {
            case 1:
                cur.moveToFirst();
                sql.update("ri_head", values, "_id=?", new String[]{cur.getString(cur.getColumnIndex("_id"))});

                break;
            default:
                if (cur.getCount() > 1) {
                    sql.delete("ri_head", "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"",null);
                }
                Long lastInsertedId = sql.insert("ri_head", null,values);
                break;
        }

        sql.close();
        cur.close();
    }

    /**
     * Adds a line for a barcode to the editing set, or merges it into the line already holding
     * that barcode in the org.
     */
    public void AddPosItem(String barcode, String itemName, int iBatch, Double iQty, Double iPrice, String unitCode, String unitDesc, Bundle bundle){
        SQLiteDatabase sql = this.getWritableDatabase();
        int id;
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_ri_item_barcode", "s_ri_item_barcode");
        projectionMap.put("s_ri_item_name", "s_ri_item_name");
        projectionMap.put("s_ri_item_qty", "s_ri_item_qty");
        projectionMap.put("s_ri_item_price", "s_ri_item_price");

        projectionMap.put("s_unitm_code", "s_unitm_code");
        projectionMap.put("s_unitm_name", "s_unitm_name");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_company", "s_company");
        projectionMap.put("my_ri_new_or_view", "my_ri_new_or_view");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        qb.setTables("ri_item");
        qb.setProjectionMap(projectionMap);

        qb.appendWhere("s_ri_item_barcode = ");
        qb.appendWhereEscapeString(String.valueOf(barcode));
        qb.appendWhere(" AND s_orgcode = ");
        qb.appendWhereEscapeString(String.valueOf(_Global.getOrgCode()));
        // Only editing lines are searched, so a barcode that exists only in the view set gets a
        // fresh editing line.
        qb.appendWhere(" AND my_ri_new_or_view = \"\"");

        Cursor cursor = qb.query(
                sql,            // The database to query
                null,           // The columns to return from the query
                null,           // The columns for the where clause
                null,           // The values for the where clause
                null,           // don't group the rows
                null,           // don't filter by row groups
                "_id",               // The sort order
                null
        );

        ContentValues values = null;
        values = new ContentValues();
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_unitm_code", unitCode);
        values.put("s_unitm_name", unitDesc);
        values.put("my_ri_new_or_view", "");

        // A null quantity counts as 0.0; Price is the fallback used only when inserting without a
        // price.
        Double Qty = 0.0;
        Double Price = 0.0;
        if (iQty == null) {
            iQty = Qty;
        }

        // A count of 0 inserts a row; otherwise the first row by _id is updated, including when
        // two or more rows share this barcode in the org.
        switch (cursor.getCount()) {
            case 1:
            default:
                cursor.moveToFirst();
                id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));

                Double iQtyTemp = cursor.getDouble(cursor.getColumnIndex("s_ri_item_qty"));
                // With iBatch 1 the new amount is added to the stored one, e.g. 2 stored plus 3
                // given gives 5; any other iBatch replaces it with 3.
                if (iBatch == 1) {
                    //Add More
                    iQty = iQty + iQtyTemp;
                }

                values.put("s_ri_item_qty", iQty);
                // A null price leaves the stored price untouched on update, while the unit code
                // and unit name are always overwritten.
                if (iPrice != null) values.put("s_ri_item_price", iPrice);
                values.put("s_ri_item_name", itemName);
                // update returns how many rows changed; fewer than one sets the error text through
                // _Global.setStrToastMsg2 rather than throwing.
                if (sql.update("ri_item", values, "_id=?", new String[]{Integer.toString(id)}) < 1) {
                    _Global.setStrToastMsg2("Error on save pos item in temp");
                }

                break;
            case 0:
                // A new line gets barcode, name, quantity and price (0.0 when none is given); no
                // item code is written by this overload.
                values.put("s_ri_item_barcode", barcode);
                values.put("s_ri_item_name", itemName);

                values.put("s_ri_item_qty", iQty);
                if (iPrice != null) {
                    values.put("s_ri_item_price", iPrice);
                } else {
                    values.put("s_ri_item_price", Price);
                }

                // insert returns -1 on failure, so the < 1 check catches it after the cast to int.
                int lastInsertedId = (int) sql.insert("ri_item", null, values);
                if (lastInsertedId < 1) {
                    _Global.setStrToastMsg2("Error on save pos item in temp");
                }
                break;
        }
        sql.close();
        cursor.close();
    }

/**
 * Same merge-or-insert as the overload above, but lines without a barcode are matched by item
 * code, and a new line also records the item code and product type.
 */
public void AddPosItem(String barcode, String itemName, int iBatch, Double iQty, Double iPrice, String unitCode, String unitDesc, Bundle bundle, String iItemCode, String iItemType){
    SQLiteDatabase sql = this.getWritableDatabase();
    int id;
    HashMap<String, String> projectionMap = new HashMap<String, String>();
    projectionMap.put("_id", "_id");
    projectionMap.put("s_ri_item_barcode", "s_ri_item_barcode");
    projectionMap.put("s_ri_item_name", "s_ri_item_name");
    projectionMap.put("s_ri_item_qty", "s_ri_item_qty");
    projectionMap.put("s_ri_item_price", "s_ri_item_price");

    projectionMap.put("s_unitm_code", "s_unitm_code");
    projectionMap.put("s_unitm_name", "s_unitm_name");
    projectionMap.put("s_orgcode", "s_orgcode");
    projectionMap.put("s_cuacc", "s_cuacc");
    projectionMap.put("s_company", "s_company");
    projectionMap.put("my_ri_new_or_view", "my_ri_new_or_view");

    // Items without a barcode are matched by item code
    String strWhere = "s_ri_item_barcode";
    String strGetText = barcode;

    // barcode must not be null, since isEmpty is called on it; a null item code is turned into the
    // text null by String.valueOf and matched literally.
    if (barcode.isEmpty()) {
        strWhere = "s_ri_item_code";
        strGetText = iItemCode;
    }

    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

    qb.setTables("ri_item");
    qb.setProjectionMap(projectionMap);

    qb.appendWhere(strWhere + " = ");
    qb.appendWhereEscapeString(String.valueOf(strGetText));
    qb.appendWhere(" AND s_orgcode = ");
    qb.appendWhereEscapeString(String.valueOf(_Global.getOrgCode()));
    qb.appendWhere(" AND my_ri_new_or_view = \"\"");
    Cursor cursor = qb.query(
            sql,            // The database to query
            null,           // The columns to return from the query
            null,           // The columns for the where clause
            null,           // The values for the where clause
            null,           // don't group the rows
            null,           // don't filter by row groups
            "_id",               // The sort order
            null
    );

    ContentValues values = null;
    values = new ContentValues();
    values.put("s_orgcode", _Global.getOrgCode());
    values.put("s_cuacc", _Global.getUserEmail());
    values.put("s_company", _Global.getCompanyCode());
    values.put("s_unitm_code", unitCode);
    values.put("s_unitm_name", unitDesc);
    values.put("my_ri_new_or_view", "");

    Double Qty = 0.0;
    Double Price = 0.0;
    if (iQty == null) {
        iQty = Qty;
    }

    // As in the other overload, two or more matches update the first row by _id.
    switch (cursor.getCount()) {
        case 1:
        default:
            cursor.moveToFirst();
            id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));

            Double iQtyTemp = cursor.getDouble(cursor.getColumnIndex("s_ri_item_qty"));
            if (iBatch == 1) {
                //Add More
                iQty = iQty + iQtyTemp;
            }

            values.put("s_ri_item_qty", iQty);
            if (iPrice != null) values.put("s_ri_item_price", iPrice);
            values.put("s_ri_item_name", itemName);
            if (sql.update("ri_item", values, "_id=?", new String[]{Integer.toString(id)}) < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }

            break;
        case 0:
            // The inserted line keeps the barcode as given, possibly empty, together with the item
            // code used for matching.
            values.put("s_ri_item_barcode", barcode);
            values.put("s_ri_item_name", itemName);

            values.put("s_ri_item_qty", iQty);
            values.put("s_ri_item_code", iItemCode);
            // iItemType must be non-null on this path; an empty type leaves s_gprod_type at its
            // column default '1'.
            if (!iItemType.isEmpty()) {
                values.put("s_gprod_type", iItemType);
            }
            if (iPrice != null) {
                values.put("s_ri_item_price", iPrice);
            } else {
                values.put("s_ri_item_price", Price);
            }

            int lastInsertedId = (int) sql.insert("ri_item", null, values);
            if (lastInsertedId < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
            break;
    }
    sql.close();
    cursor.close();
}

    /**
     * Counts editing lines of the org by loading them all and reading getCount; view lines are not
     * counted.
     */
    public int getPosItemRowCount() {
        String sql = "SELECT * FROM ri_item WHERE my_ri_new_or_view = \"\" AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"" ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int iRow =  cursor.getCount();
        db.close();
        cursor.close();
        return iRow;
    }

    /**
     * Deletes every line of the org whose name (mode 2), item code (mode 3) or otherwise barcode
     * equals the input, from both the editing and view sets.
     */
    public void deleteItem(String strTypeInput, int mode){
        String fldName;
        SQLiteDatabase sql = this.getWritableDatabase();
        fldName = "s_ri_item_barcode";

        switch(mode){
            case 2:fldName = "s_ri_item_name";
                break;
            case 3:fldName = "s_ri_item_code";
                break;
        }

        sql.delete("ri_item", "s_orgcode =? AND " + fldName + " =?", new String[]{_Global.getOrgCode(),strTypeInput});
        sql.close();
    }

    /**
     * Behaves like deleteItem(strBarCode, mode) with any mode other than 2 or 3.
     */
    public void deleteItem(String strBarCode){
        SQLiteDatabase sql = this.getWritableDatabase();
        // Filters on barcode within the current org, so its matching rows of both editing and view
        // sets are removed.
        sql.delete("ri_item", "s_ri_item_barcode=? AND s_orgcode =?", new String[]{String.valueOf(strBarCode), _Global.getOrgCode()});
        sql.close();
    }

    /**
     * Clears the org's editing document: its item lines and head row go, while view rows with flag
     * "V" stay.
     */
    public void resetTables(){
        SQLiteDatabase sql = this.getWritableDatabase();
        sql.delete("ri_item", "my_ri_new_or_view=\"\" AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\""  , null);
        sql.delete("ri_head", "my_ri_new_or_view=\"\" AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"" , null);

        // Payment lines are deleted with no filter at all, so view payments and rows of other orgs
        // are removed too.
        sql.delete("ri_item_payment", null  , null);
        sql.close();
    }

    /**
     * Clears the org's view document from all three tables, leaving the editing set alone.
     */
    public void resetView(){
        SQLiteDatabase sql = this.getWritableDatabase();
        sql.delete("ri_item", "my_ri_new_or_view=\"V\" AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"" , null);
        sql.delete("ri_head", "my_ri_new_or_view=\"V\" AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"" , null);
        sql.delete("ri_item_payment", "my_ri_new_or_view=\"V\" AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"" , null);
        sql.close();
    }

    /**
     * Despite the name, inserts the given values into ri_item unchanged; no org or flag is added,
     * so the caller's values decide which reads will return the row.
     */
    public void getViewItemsPos(ContentValues contentValues){
        SQLiteDatabase db = this.getWritableDatabase(); // Write Data
        db.insert("ri_item", null, contentValues);
        db.close(); // Closing database connection
    }

    /**
     * Inserts the given values into ri_head as-is; unlike the head update methods it does not
     * check how many head rows the org already has.
     */
    public void getViewHeadPos(ContentValues contentValues){
        SQLiteDatabase db = this.getWritableDatabase(); // Write Data
        db.insert("ri_head", null, contentValues);
        db.close(); // Closing database connection
    }

    /**
     * Adds user, org and the "" flag to the caller's ContentValues, which it changes in place,
     * then applies the same one-head-per-org rule as updatePosHead.
     */
    public void updatePosImage(ContentValues values){
        SQLiteDatabase sql = this.getWritableDatabase(); // Write Data
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("my_ri_new_or_view", "");

        Cursor cur = sql.rawQuery("SELECT * FROM ri_head WHERE s_orgcode = " + "\"" + _Global.getOrgCode() + "\""  , null);
        switch (cur.getCount()) {
            case 1:
                cur.moveToFirst();
                sql.update("ri_head", values, "_id=?", new String[]{cur.getString(cur.getColumnIndex("_id"))});

                break;
            default:
                if (cur.getCount() > 1) {
                    sql.delete("ri_head", "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"",null);
                }
                Long lastInsertedId = sql.insert("ri_head", null,values);
                break;
        }

        sql.close();
        cur.close();
    }

    /**
     * Editing payment lines of the org in insertion order.
     */
    public Cursor getPOSPayment2(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("ri_item_payment", null, "s_orgcode =? AND my_ri_new_or_view =?", new String[]{_Global.getOrgCode(),""}, null, null, "_id",null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * View payment lines of the org in insertion order.
     */
    public Cursor getPOSPaymentView2(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("ri_item_payment", null, "s_orgcode =? AND my_ri_new_or_view =?", new String[]{_Global.getOrgCode(),"V"}, null, null, "_id",null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

   /**
    * Stores one payment line and returns its new row id, or -1 if the insert fails; org code and
    * flag are taken from the caller's values.
    */
   int AddPaymentsInDb(String headNum, ContentValues values){
        SQLiteDatabase sql = this.getWritableDatabase(); // Write Data
       int id;
       // The head number is put into the caller's ContentValues, so that object carries it after
       // the call.
       values.put("s_ri_item_head_internal_number", headNum);
       id = (int) sql.insert("ri_item_payment", null, values);
        return id;
    }

    /**
     * Deletes every editing row of the org from the named table; the table name goes straight into
     * SQL, so it has to be one of the three tables, all of which hold both filtered columns.
     */
    public void deleteItemByHeaderKey(String headNum, String tablName){
        SQLiteDatabase sql = this.getWritableDatabase();
        sql.delete(tablName, "s_orgcode =? AND my_ri_new_or_view =?",new String[]{_Global.getOrgCode(),""});
        sql.close();
    }

    /**
     * Deletes one item line by its _id, without checking org or flag.
     */
    public void deleteItemByID(String strRowID){
        SQLiteDatabase sql = this.getWritableDatabase();
        sql.delete("ri_item", "_id =? ", new String[]{strRowID});
        sql.close();
    }

    /**
     * Reads one item line by _id, without checking org or flag; an unknown id gives an empty
     * cursor.
     */
    public Cursor getItemsByRowID(String strRowID){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("ri_item", null, "_id=?", new String[]{strRowID}, null, null, null,null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Writes one item line by explicit row id instead of searching by barcode or item code;
     * strRowID must not be null, as isEmpty is called on it.
     */
    public void AddPosItem(String barcode, String itemName, int iBatch, Double iQty, Double iPrice, String unitCode, String unitDesc, Bundle bundle, String iItemCode, String iItemType, String strRowID){
        SQLiteDatabase sql = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_unitm_code", unitCode);
        values.put("s_unitm_name", unitDesc);
        values.put("my_ri_new_or_view", "");

        Double Qty = 0.0;
        Double Price = 0.0;
        if (iQty == null) {
            iQty = Qty;
        }

        // A row id means an existing row is edited, otherwise a new row is added
        if (!strRowID.isEmpty()) {
                // The quantity is written as given, with no adding to the stored amount, and
                // barcode and item code stay as stored.
                values.put("s_ri_item_qty", iQty);
                if (iPrice != null) values.put("s_ri_item_price", iPrice);
                values.put("s_ri_item_name", itemName);
                if (sql.update("ri_item", values, "_id=?", new String[]{strRowID}) < 1) {
                    _Global.setStrToastMsg2("Error on save pos item in temp");
                }

            } else {
                values.put("s_ri_item_barcode", barcode);
                values.put("s_ri_item_name", itemName);

                values.put("s_ri_item_qty", iQty);
                values.put("s_ri_item_code", iItemCode);
                // As in the other overload, iItemType must be non-null here and an empty value
                // keeps the default product type '1'.
                if (!iItemType.isEmpty()) {
                    values.put("s_gprod_type", iItemType);
                }
                if (iPrice != null) {
                    values.put("s_ri_item_price", iPrice);
                } else {
                    values.put("s_ri_item_price", Price);
                }

                int lastInsertedId = (int) sql.insert("ri_item", null, values);
                if (lastInsertedId < 1) {
                    _Global.setStrToastMsg2("Error on save pos item in temp");
                }
            }
        sql.close();
    }

}
