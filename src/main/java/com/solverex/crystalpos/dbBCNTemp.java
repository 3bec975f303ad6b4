/*
 * Keeps the working copy of a buy credit note on the device in a local SQLite database: one header
 * table, an item table, a scratch item table and a payment table. Rows are split by
 * my_bcn_new_or_view, where an empty string marks the note being edited and "V" marks a note
 * loaded for viewing. Almost every read, update and delete is also limited to the current
 * organisation from _Global.getOrgCode(). Header writers keep at most one bcn_head row per
 * organisation: they update it, insert it, or clear every row of that organisation and insert one.
 * Item writers merge by barcode, name or item code. Each method opens its own connection and
 * closes it before returning.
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

public class dbBCNTemp extends SQLiteOpenHelper{

    Context ctx;
    /**
     * The database file name is used exactly as spelled here, so renaming it would start a new
     * empty database and leave the old file behind.
     */
    private static final String DATABASE_NAME = "crytalbcn_temp";
    /**
     * Any change to this number makes onUpgrade drop and rebuild every table, so all stored rows
     * are lost on that upgrade.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * ctx keeps the context passed in; the helper itself is opened lazily by the
     * getReadableDatabase and getWritableDatabase calls in each method.
     */
    public dbBCNTemp(Context context) {
        super(context, DATABASE_NAME,null,DATABASE_VERSION);
        ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The header column list below is appended to the string returned by
        // _Global.GenCreateDbCommonString, and the closing parenthesis after _id ends that
        // combined statement, so both parts must stay in step.
        String gencode = _Global.GenCreateDbCommonString("bcn_head","xsact","buy_credit_note");
        db.execSQL(gencode +
                "s_bcn_head_inumber TEXT , " +      //run number
                "s_bcn_head_member_barcode TEXT ," +
                "s_bcn_head_gperson_code TEXT , " +
                "s_bcn_head_gperson_name TEXT , " +
                "s_bcn_head_gperson_taxid TEXT , " +
                "s_bcn_head_gperson_branch TEXT , " +
                "s_bcn_head_gperson_branch_name TEXT ,"+
                "s_contact_id TEXT ," +
                "bcn_head_tid TEXT ," +
                "s_bcn_head_running INTEGER DEFAULT 0," +
                "s_bcn_head_vat_rate TEXT DEFAULT ''," +
                        "s_bcn_head_vat_type TEXT , " +
                "s_bcn_head_currency TEXT , " +
                        "s_bcn_head_vat_included TEXT , " +
                        "s_bcn_head_vat_amt TEXT DEFAULT ''," +
                        "s_bcn_head_total_earned_amt TEXT DEFAULT '',"+
                        "s_bcn_head_total_paid_amt TEXT DEFAULT ''," +
                "s_bcn_head_disc_amt TEXT DEFAULT '',"+
                "s_bcn_head_payment_type TEXT ," +
                        "s_bcn_head_id_card TEXT ," +
                        "s_bcn_head_otp_promptpay TEXT ,"+
                "s_bcn_head_payment_cash TEXT DEFAULT ''," +
                        "s_bcn_head_payment_credit TEXT DEFAULT ''," +
                        "s_bcn_head_payment_promptpay TEXT DEFAULT ''," +
                "s_bcn_head_credit_card TEXT ," +
                "s_bcn_head_change_amt TEXT DEFAULT ''," +
                "bcn_head_get_running INTEGER DEFAULT 0," +
                        "my_bcn_new_or_view TEXT ," +
                        "s_bcn_head_customer_image TEXT ," +
                        "s_bcn_head_transfer_image TEXT ," +
                        "s_bcn_head_gperson_qrcode TEXT ,"+
                        "bcn_head_main_image_data TEXT ," +
                        "bcn_head_customer_image_data TEXT ," +
                        "bcn_head_transfer_image_data TEXT ,"+
                        "s_bcn_head_delivery TEXT ," +
                        "s_bcn_head_inv_ref TEXT ," +
                        "s_bcn_head_inv_gid TEXT ,"+
                        "s_bcn_head_is_return_prod TEXT ," +
                        "s_bcn_head_cash_or_credit TEXT DEFAULT '1', "+
                        "s_bcn_head_return_remark TEXT ," +
                        "s_bcn_head_credit_note TEXT ," +
                        "s_bcn_head_is_bill TEXT ,"+
                        "s_member_contact_id TEXT ," +
                        "s_member_name TEXT ," +
                        "s_member_card TEXT , "+
                "inv_print_status TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )");

        // Line items of a note. Quantity, amount and price are TEXT columns, so a double put into
        // them is stored as text (3.0 becomes "3.0"), and the queries below CAST s_bcn_item_price
        // to REAL to compare it with zero.
        db.execSQL("CREATE TABLE bcn_item(" +
                "s_bcn_item_barcode TEXT , " +              //gid   barcode  
                "s_bcn_item_head_internal_number TEXT , " +
                "s_bcn_item_code TEXT , " +
                "s_bcn_item_name TEXT , " +
                "s_bcn_item_currency TEXT , " +
                "s_bcn_item_xsact_type TEXT , " +
                "s_bcn_item_seq INTEGER DEFAULT 0," +
                "s_bcn_item_qty TEXT DEFAULT '',"+
                "s_bcn_item_amt TEXT DEFAULT '',"+
                "s_bcn_item_price TEXT DEFAULT '',"+
                "s_bcn_item_inv_ref TEXT ," +
                "s_bcn_item_inv_gid TEXT ,"+
                "s_gprod_type TEXT DEFAULT '1', "+
                "s_unitm_code TEXT DEFAULT '',"+
                "s_unitm_name TEXT DEFAULT '',"+
                "my_bcn_new_or_view TEXT ," +
                "s_cuacc TEXT , " +
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_docdate TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )");

        // Scratch item rows keyed by barcode with quantity and amount only; they are cleared as a
        // whole by resetTables() and deleteItemsTemp, with no organisation filter.
        db.execSQL("CREATE TABLE bcn_temp_item(" +
                "s_bcn_item_barcode TEXT , " +
                "s_bcn_item_head_internal_number TEXT , " +
                "s_bcn_item_seq INTEGER DEFAULT 0," +
                "s_bcn_item_qty TEXT DEFAULT '',"+
                "s_bcn_item_amt TEXT DEFAULT '',"+
                "my_bcn_new_or_view TEXT ," +
                "s_cuacc TEXT , " +
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_docdate TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )");

        // Payment lines of a note, linked to the header through s_bcn_item_head_internal_number
        // and split by the same new-or-view flag and organisation as the other tables.
        db.execSQL("CREATE TABLE bcn_item_payment(" +
                "s_bcn_item_head_internal_number TEXT , " +
                "my_bcn_new_or_view TEXT ," +
                "s_bcn_payment_amt TEXT ," +
                "s_bcn_payment_card_number TEXT ," +
                "s_bcn_payment_type TEXT ," +
                "s_bcn_payment_acc_no TEXT ," +
                "s_bcn_payment_acc_ref TEXT ," +
                "s_cuacc TEXT , " +
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_docdate TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade, whatever the old and new versions, discards all four tables and rebuilds
        // them through onCreate, so no data survives a version change.
        db.execSQL("DROP TABLE IF EXISTS bcn_item");
        db.execSQL("DROP TABLE IF EXISTS bcn_head");
        db.execSQL("DROP TABLE IF EXISTS bcn_temp_item");
        db.execSQL("DROP TABLE IF EXISTS bcn_item_payment");
        onCreate(db);
    }

    /**
     * Adds two header columns when the old version is 115 or lower, using the current bcn_head
     * column names to skip any column already present.
     */
    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion){
        String cols = join(GetColumns(db, "bcn_head"), ",");

        if (oldVersion <= 115){
            alterColumn(db, "bcn_head", "s_main_image", " TEXT ", cols);
            alterColumn(db, "bcn_head", "s_file_attachments", " TEXT ", cols);
        }
    }
    private void alterColumn(SQLiteDatabase db, String tbName, String colName, String colType, String cols){
        // Presence is tested as a substring of the comma-joined column list, so any existing
        // column whose name contains colName also counts as present and stops the ALTER.
        if (cols.indexOf(colName) == -1) {
            db.execSQL("ALTER TABLE " + tbName + " ADD COLUMN " + colName + colType);
        }
    }
    /**
     * Returns the column names of a table, or null when the query throws, for example for a
     * missing table; the caller's join would then fail on the null list.
     */
    public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
        List<String> ar = null;
        Cursor c = null;
        try {
            // LIMIT 1 is enough because a cursor reports its column names even when the result has
            // no rows.
            String sql = "select * from " + tableName + " limit 1";
            c = db.rawQuery(sql, null);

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
     * Joins the strings with the delimiter between them only, so ["a","b","c"] with "," gives
     * "a,b,c" and an empty list gives an empty string.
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
     * Returns every header row of the current organisation in the editing partition (flag ""),
     * with no ordering and no row created when none exists.
     */
    public Cursor getPosPayment(){
        SQLiteDatabase db = this.getReadableDatabase();
        String where2 = "s_orgcode =? AND my_bcn_new_or_view =?";
        String[] whereArgs2 = { _Global.getOrgCode(),"" };
        Cursor cur = db.query(
                "bcn_head",
                null,
                where2,
                whereArgs2,
                null,
                null,
                null,
                null);

        // The cursor comes back already positioned on its first row; on an empty result
        // moveToFirst returns false, so callers must check getCount before reading columns.
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Same header query as getPosPayment but for the view partition, flag "V".
     */
    public Cursor getPosPaymentView(){
        SQLiteDatabase db = this.getReadableDatabase();

        String where2 = "s_orgcode =? AND my_bcn_new_or_view =?";
        String[] whereArgs2 = { _Global.getOrgCode(),"V" };
        Cursor cur = db.query(
                "bcn_head",
                null,
                where2,
                whereArgs2,
                null,
                null,
                null,
                null);

        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Returns the editing header of the current organisation and creates one first when none
     * exists, so callers always get at least one row.
     */
    public Cursor getPosHead(){
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "s_orgcode =? AND my_bcn_new_or_view =?";
        String[] whereArgs = { _Global.getOrgCode(),"" };
        Cursor getPosHead = db.query(
                "bcn_head",
                null,
                where,
                whereArgs,
                null,
                null,
                null,
                null);

        getPosHead.moveToFirst();
        // The placeholder header uses a thirteen-zero value for contact, person code and member
        // barcode and a fixed person name, and is tagged with the current organisation and user so
        // the repeated query below finds it.
        if (getPosHead.getCount() == 0 ){
            ContentValues cv = new ContentValues();
            cv.put("s_contact_id", "0000000000000");
            cv.put("s_bcn_head_gperson_code", "0000000000000");
            cv.put("s_bcn_head_member_barcode", "0000000000000");
            cv.put("my_bcn_new_or_view", "");
            cv.put("s_bcn_head_gperson_name", "ไม่ระบุ");
            cv.put("s_orgcode", _Global.getOrgCode());
            cv.put("s_cuacc", _Global.getUserEmail());
            Long id = db.insert("bcn_head", null, cv);
            // The query is run again with the same filter so the returned cursor holds the freshly
            // inserted row.
            getPosHead.close();
            getPosHead = db.query(
                    "bcn_head",
                    null,
                    where,
                    whereArgs,
                    null,
                    null,
                    null,
                    null);
            getPosHead.moveToFirst();
        }
        db.close();
        return getPosHead;
    }

    /**
     * Editing-partition items of the current organisation in insertion order, since _id is
     * autoincrement.
     */
    public Cursor getPOSItems(){
        SQLiteDatabase db = this.getReadableDatabase();
        String where2 = "s_orgcode =? AND my_bcn_new_or_view =?";
        String[] whereArgs2 = { _Global.getOrgCode(),"" };
        Cursor cur = db.query(
                "bcn_item",
                null,
                where2,
                whereArgs2,
                null,
                null,
                "_id",
                null);

        cur.moveToFirst();
        db.close();
        return cur;
    }
    /**
     * View-partition items (flag "V") of the current organisation, in insertion order.
     */
    public Cursor getPOSItemsView(){
        SQLiteDatabase db = this.getReadableDatabase();
        String where2 = "s_orgcode =? AND my_bcn_new_or_view =?";
        String[] whereArgs2 = { _Global.getOrgCode(),"V" };
        Cursor cur = db.query(
                "bcn_item",
                null,
                where2,
                whereArgs2,
                null,
                null,
                "_id",
                null);

        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Matches on barcode and organisation only, so rows from both the editing and the view
     * partition are returned, priced and free alike.
     */
    public Cursor getPOSItemsQty(String barcode){
        SQLiteDatabase db = this.getReadableDatabase();
        String where2 = "s_orgcode =? AND s_bcn_item_barcode =?";
        String[] whereArgs2 = { _Global.getOrgCode(),barcode };
        Cursor cur = db.query(
                "bcn_item",
                null,
                where2,
                whereArgs2,
                null,
                null,
                null,
                null);

        cur.moveToFirst();
        db.close();
        return cur;
    }
    /**
     * mode picks the lookup column: 1 barcode, 2 item name, 3 item code; any other value keeps the
     * barcode default.
     */
    public Cursor getPOSItemsQty(String value,int mode){
        SQLiteDatabase db = this.getReadableDatabase();
        String key ="s_bcn_item_barcode";
        switch (mode) {
            case 1:key ="s_bcn_item_barcode";
                break;
            case 2:key ="s_bcn_item_name";
                break;
            case 3:key ="s_bcn_item_code";
                break;
        }
        String where2 = "s_orgcode =? AND " + key + " =?";
        String[] whereArgs2 = { _Global.getOrgCode(),value };
        Cursor cur = db.query(
                "bcn_item",
                null,
                where2,
                whereArgs2,
                null,
                null,
                null,
                null);

        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Lowers by one the quantity of the row with the lowest _id among the current organisation's
     * rows with this barcode; when no row matches, nothing is written.
     */
    public void  updateQty(String barcode) {
        SQLiteDatabase db = this.getWritableDatabase();
            Cursor cur = null;
            HashMap<String, String> myProjectionMap = new HashMap<String, String>();
            myProjectionMap.put("_id", "_id");
            myProjectionMap.put("s_bcn_item_qty", "s_bcn_item_qty");
            myProjectionMap.put("s_bcn_item_barcode", "s_bcn_item_barcode");
            myProjectionMap.put("s_orgcode", "s_orgcode");
            myProjectionMap.put("s_cuacc", "s_cuacc");

            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("bcn_item");
            qb.setProjectionMap(myProjectionMap);

            String where = "s_bcn_item_barcode = ? AND s_orgcode = ?";
            String[] whereArgs = {barcode, _Global.getOrgCode()};
            cur = qb.query(db, null, where,
                    whereArgs, null, null, "_id", null);

            // With two matching rows holding 3 and 5, only the first becomes 2, because the update
            // is limited to the first row's _id.
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                double qty = cur.getDouble(cur.getColumnIndex("s_bcn_item_qty"));
                ContentValues cv = new ContentValues();
                // There is no lower bound here, so a quantity of 0 becomes -1.
                cv.put("s_bcn_item_qty", qty - 1);
                String where2 = "_id =? ";
                String[] whereArgs2 = {cur.getString(cur.getColumnIndex("_id"))};
                int result = db.update(
                        "bcn_item",
                        cv,
                        where2,
                        whereArgs2);
            }
            cur.close();
            db.close();

    }
    /**
     * Same decrement as updateQty(barcode), but the lookup uses the column chosen by mode (1
     * barcode, 2 name, 3 code, default barcode).
     */
    public void  updateQty(String value,int mode) {
        SQLiteDatabase db = this.getWritableDatabase();

            Cursor cur = null;
            HashMap<String, String> myProjectionMap = new HashMap<String, String>();
            myProjectionMap.put("_id", "_id");
            myProjectionMap.put("s_bcn_item_qty", "s_bcn_item_qty");
            myProjectionMap.put("s_bcn_item_barcode", "s_bcn_item_barcode");
            myProjectionMap.put("s_orgcode", "s_orgcode");
            myProjectionMap.put("s_cuacc", "s_cuacc");

            String key = "s_bcn_item_barcode";
            switch (mode) {
                case 1:key ="s_bcn_item_barcode";
                    break;
                case 2:key ="s_bcn_item_name";
                    break;
                case 3:key ="s_bcn_item_code";
                    break;
            }
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("bcn_item");
            qb.setProjectionMap(myProjectionMap);

            String where = key + " = ? AND s_orgcode = ?";
            String[] whereArgs = {value, _Global.getOrgCode()};
            cur = qb.query(db, null, where,
                    whereArgs, null, null, "_id", null);

            if (cur.getCount() > 0) {
                cur.moveToFirst();
                double qty = cur.getDouble(cur.getColumnIndex("s_bcn_item_qty"));
                ContentValues cv = new ContentValues();
                cv.put("s_bcn_item_qty", qty - 1);
                String where2 = "_id =? ";
                String[] whereArgs2 = {cur.getString(cur.getColumnIndex("_id"))};
                int result = db.update(
                        "bcn_item",
                        cv,
                        where2,
                        whereArgs2);
            }
            cur.close();
            db.close();
    }

    /**
     * Sets price, unit code and unit name on every row of the current organisation with this
     * barcode, in both partitions and whether the row is free or priced.
     */
    public void  updatePrice(String barcode,double price,String unitCode,String unitName) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cur = null;
        HashMap<String, String> myProjectionMap = new HashMap<String, String>();
        myProjectionMap.put("_id", "_id");
        myProjectionMap.put("s_bcn_item_price", "s_bcn_item_price");
        myProjectionMap.put("s_bcn_item_barcode", "s_bcn_item_barcode");
        myProjectionMap.put("s_unitm_code", "s_unitm_code");
        myProjectionMap.put("s_unitm_name", "s_unitm_name");
        myProjectionMap.put("s_orgcode", "s_orgcode");
        myProjectionMap.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("bcn_item");
        qb.setProjectionMap(myProjectionMap);

        String where = "s_bcn_item_barcode = ? AND s_orgcode = ?";
        String[] whereArgs = { barcode,_Global.getOrgCode() };
        cur = qb.query(db, null, where,
                whereArgs, null, null, "_id", null);
        cur.moveToFirst();

        ContentValues cv = new ContentValues();
        cv.put("s_bcn_item_price", price);
        cv.put("s_unitm_code", unitCode);
        cv.put("s_unitm_name", unitName);

        String where2 = "s_bcn_item_barcode =? AND s_orgcode =? ";
        String[] whereArgs2 = { barcode,_Global.getOrgCode() };
        int result = db.update(
                "bcn_item",
                cv,
                where2,
                whereArgs2);
        cur.close();
        db.close();
    }
    /**
     * Writes only the price, to every row of the current organisation with this barcode; no row is
     * created when none matches.
     */
    public void  updatePrice(String barcode,double price) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("s_bcn_item_price", price);
        String where = "s_bcn_item_barcode =? AND s_orgcode =?";
        String[] whereArgs = { barcode,_Global.getOrgCode() };
        int result = db.update(
                "bcn_item",
                cv,
                where,
                whereArgs);
        db.close();
    }
    /**
     * Price update keyed by the column mode selects (1 barcode, 2 name, 3 code, anything else
     * barcode), across both partitions.
     */
    public void  updatePrice(String value,double price,int mode) {
        SQLiteDatabase db = this.getWritableDatabase();


        String key = "s_bcn_item_barcode";
        switch (mode) {
            case 1:key ="s_bcn_item_barcode";
                break;
            case 2:key ="s_bcn_item_name";
                break;
            case 3:key ="s_bcn_item_code";
                break;
        }
        ContentValues cv = new ContentValues();
        cv.put("s_bcn_item_price", price);
        String where = key +" =? AND s_orgcode =?";
        String[] whereArgs = { value,_Global.getOrgCode() };
        int result = db.update(
                "bcn_item",
                cv,
                where,
                whereArgs);
        db.close();
    }

    /**
     * View-partition header rows of the current organisation, ordered by _id.
     */
    public Cursor getPOSHead(){
          SQLiteDatabase db = this.getReadableDatabase();
        String where2 = "s_orgcode =? AND my_bcn_new_or_view =?";
        String[] whereArgs2 = { _Global.getOrgCode(),"V" };
        Cursor cur = db.query(
                "bcn_head",
                null,
                where2,
                whereArgs2,
                null,
                null,
                "_id",
                null);

        cur.moveToFirst();
        db.close();
        return cur;
    }
    /**
     * Stores payment type, card, ID card and OTP on the single header of the current organisation,
     * inserting a header when there is none and replacing all of them with one new row when there
     * are several.
     */
    public void  updatePosPayment(String cardtype,String creditcard,String idcard,String otp) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cur = null;
        HashMap<String, String> myProjectionMap = new HashMap<String, String>();
        myProjectionMap.put("_id", "_id");
        myProjectionMap.put("s_bcn_head_payment_type", "s_bcn_head_payment_type");
        myProjectionMap.put("s_bcn_head_credit_card", "s_bcn_head_credit_card");
        myProjectionMap.put("s_bcn_head_id_card", "s_bcn_head_id_card");
        myProjectionMap.put("my_bcn_new_or_view", "my_bcn_new_or_view");
        myProjectionMap.put("s_bcn_head_otp_promptpay", "s_bcn_head_otp_promptpay");
        myProjectionMap.put("s_cuacc", "s_cuacc");
        myProjectionMap.put("s_orgcode", "s_orgcode");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("bcn_head");
        qb.setProjectionMap(myProjectionMap);

        // The organisation code is placed inside double quotes in the WHERE text rather than bound
        // as an argument, and no partition filter is applied, so a view header counts too.
        String where = "s_orgcode = \"" + _Global.getOrgCode() + "\"";
        qb.appendWhere(where);
        cur = qb.query(db, null, null,
                null, null, null, "_id", null);

        ContentValues cv = new ContentValues();
        cv.put("s_bcn_head_payment_type", cardtype);
        cv.put("s_bcn_head_credit_card", creditcard);
        cv.put("s_bcn_head_id_card", idcard);
        cv.put("s_bcn_head_otp_promptpay", otp);

        // Written on both update and insert, so the header always ends up in the editing
        // partition.
        cv.put("my_bcn_new_or_view", "");
        cv.put("s_orgcode", _Global.getOrgCode());
        // With exactly one row it is updated by _id; with one editing and one view header, count
        // is 2, so both are deleted and a new row holding only these payment fields, the flag and
        // the organisation code is inserted.
        int count = cur.getCount();
        if (count == 1) {
            cur.moveToFirst();
            String[] whereArgs2 = { cur.getString(cur.getColumnIndex("_id")) };
            int result = db.update(
                    "bcn_head",
                    cv,
                    "_id=?",
                    whereArgs2);
        } else {
            // The delete removes every header of the organisation in both partitions before the
            // insert, so earlier customer data on those rows is gone.
            if (count > 1) {
                db.delete("bcn_head", "s_orgcode = \""+_Global.getOrgCode()+"\"", null);
            }
            db.insert("bcn_head",null,cv);
        }
        db.close();
        cur.close();

    }

    /**
     * Stores the customer on the organisation's single header, stamped with the current user,
     * organisation and _Global.CurrentDbDate(0,0,0), using the same update-or-replace rule as
     * updatePosPayment.
     */
    public void  updatePosHead(String s_run,String tid,String id,String name,String taxid,String branch,String branchname,Bundle b) {
        SQLiteDatabase db = this.getWritableDatabase();
        String date;
        date = _Global.CurrentDbDate(0,0,0);
        ContentValues cv = new ContentValues();
        // A null s_run leaves the internal number out of the values, so an update keeps whatever
        // the row held.
        if (s_run != null)
            cv.put("s_bcn_item_head_internal_number", s_run);
        // The same id is written both as member barcode and as person code.
        cv.put("s_bcn_head_member_barcode", id);
        cv.put("s_bcn_head_gperson_code", id);
        cv.put("s_bcn_head_gperson_name", name);
        cv.put("s_bcn_head_gperson_taxid", taxid);
        cv.put("s_bcn_head_gperson_branch", branch);
        cv.put("s_bcn_head_gperson_branch_name", branchname);

        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_bcn_head_gperson_branch_name", branchname);
        cv.put("my_bcn_new_or_view", "");
        cv.put("s_docdate", date);

        Cursor cur = null;
        // All headers of the organisation are counted, editing and view alike, so a loaded view
        // header pushes the count above one and triggers the delete-and-insert branch.
        String searchQuery = "SELECT * FROM bcn_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        cur = db.rawQuery(searchQuery, null);

        int count = cur.getCount();
        // One row is updated in place by its _id; zero rows get a fresh insert; more than one are
        // all removed and replaced by a single insert.
        if (count == 1) {
            cur.moveToFirst();
            String[] whereArgs2 = { cur.getString(cur.getColumnIndex("_id")) };
            int result = db.update(
                    "bcn_head",
                    cv,
                    "_id=?",
                    whereArgs2);
        } else {
            if (count > 1) {
                db.delete("bcn_head", "s_orgcode = \""+_Global.getOrgCode()+"\"", null);
            }
            db.insert("bcn_head",null,cv);
        }
        db.close();
        cur.close();
    }

    /**
     * Same as the eight-argument updatePosHead, but also stores contact_id on the header.
     */
    public void  updatePosHead(String s_run,String tid,String id,String name,String taxid,String branch,String branchname,Bundle b,String contact_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        String date;
        date = _Global.CurrentDbDate(0,0,0);
        ContentValues cv = new ContentValues();
        if (s_run != null)
            cv.put("s_bcn_item_head_internal_number", s_run);
            cv.put("s_contact_id", contact_id);
        cv.put("s_bcn_head_member_barcode", id);
        cv.put("s_bcn_head_gperson_code", id);
        cv.put("s_bcn_head_gperson_name", name);
        cv.put("s_bcn_head_gperson_taxid", taxid);
        cv.put("s_bcn_head_gperson_branch", branch);
        cv.put("s_bcn_head_gperson_branch_name", branchname);

        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_bcn_head_gperson_branch_name", branchname);
        cv.put("my_bcn_new_or_view", "");
        cv.put("s_docdate", date);

        Cursor cur = null;
        String searchQuery = "SELECT * FROM bcn_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        cur = db.rawQuery(searchQuery, null);

        int count = cur.getCount();
        if (count == 1) {
            cur.moveToFirst();
            String[] whereArgs2 = { cur.getString(cur.getColumnIndex("_id")) };
            int result = db.update(
                    "bcn_head",
                    cv,
                    "_id=?",
                    whereArgs2);
        } else {
            if (count > 1) {
                db.delete("bcn_head", "s_orgcode = \""+_Global.getOrgCode()+"\"", null);
            }
            db.insert("bcn_head",null,cv);
        }
        db.close();
        cur.close();
    }
    /**
     * Same as the nine-argument version, plus the person QR code value in
     * s_bcn_head_gperson_qrcode.
     */
    public void  updatePosHead(String s_run,String tid,String id,String name,String taxid,String branch,String branchname,Bundle b,String contact_id,String qrcode) {
        SQLiteDatabase db = this.getWritableDatabase();

        String date;
        date = _Global.CurrentDbDate(0,0,0);
        ContentValues cv = new ContentValues();
        if (s_run != null)
            cv.put("s_bcn_item_head_internal_number", s_run);
        cv.put("s_contact_id", contact_id);
        cv.put("s_bcn_head_member_barcode", id);
        cv.put("s_bcn_head_gperson_code", id);
        cv.put("s_bcn_head_gperson_name", name);
        cv.put("s_bcn_head_gperson_taxid", taxid);
        cv.put("s_bcn_head_gperson_branch", branch);
        cv.put("s_bcn_head_gperson_branch_name", branchname);

        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_bcn_head_gperson_branch_name", branchname);
        cv.put("s_bcn_head_gperson_qrcode", qrcode);
        cv.put("my_bcn_new_or_view", "");
        cv.put("s_docdate", date);

        Cursor cur = null;
        String searchQuery = "SELECT * FROM bcn_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        cur = db.rawQuery(searchQuery, null);

        int count = cur.getCount();
        if (count == 1) {
            cur.moveToFirst();
            String[] whereArgs2 = { cur.getString(cur.getColumnIndex("_id")) };
            int result = db.update(
                    "bcn_head",
                    cv,
                    "_id=?",
                    whereArgs2);
        } else {
            if (count > 1) {
                db.delete("bcn_head", "s_orgcode = \""+_Global.getOrgCode()+"\"", null);
            }
            db.insert("bcn_head",null,cv);
        }
        db.close();
        cur.close();
    }

    /**
     * Adds user, organisation and the editing flag to the caller's ContentValues object itself,
     * then writes it to the organisation's single header by the update-or-replace rule.
     */
    public void  updatePosImage(ContentValues cv) {

        SQLiteDatabase db = this.getWritableDatabase();
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("my_bcn_new_or_view", "");
        Cursor cur = null;
        String searchQuery = "SELECT * FROM bcn_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        cur = db.rawQuery(searchQuery, null);

        int count = cur.getCount();
        if (count == 1) {
            cur.moveToFirst();
            String[] whereArgs2 = { cur.getString(cur.getColumnIndex("_id")) };
            int result = db.update(
                    "bcn_head",
                    cv,
                    "_id=?",
                    whereArgs2);
        } else {
            if (count > 1) {
                db.delete("bcn_head", "s_orgcode = \""+_Global.getOrgCode()+"\"", null);
            }
            db.insert("bcn_head",null,cv);
        }
        db.close();
        cur.close();
    }

    /**
     * Adds or updates one editing item keyed by barcode and organisation. whatDo 1 adds qty to the
     * stored quantity; any other value replaces it. A null qty counts as 0, and a null price keeps
     * the stored price on update and writes 0.0 on insert.
     */
    public void  AddPosItem(String barcode,String itemname,int whatDo,Double qty,Double price,String UNITCODE,String UNITNAME,Bundle b) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = null;
        HashMap<String, String> myProjectionMap = new HashMap<String, String>();
        myProjectionMap.put("_id", "_id");
        myProjectionMap.put("s_bcn_item_barcode", "s_bcn_item_barcode");
        myProjectionMap.put("s_bcn_item_name", "s_bcn_item_name");
        myProjectionMap.put("s_bcn_item_qty", "s_bcn_item_qty");
        myProjectionMap.put("s_bcn_item_price", "s_bcn_item_price");
        myProjectionMap.put("s_unitm_code", "s_unitm_code");
        myProjectionMap.put("s_unitm_name", "s_unitm_name");
        myProjectionMap.put("s_orgcode", "s_orgcode");
        myProjectionMap.put("s_cuacc", "s_cuacc");
        myProjectionMap.put("s_company", "s_company");
        myProjectionMap.put("my_bcn_new_or_view", "my_bcn_new_or_view");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("bcn_item");
        qb.setProjectionMap(myProjectionMap);

        String where = "s_bcn_item_barcode = ? AND s_orgcode = ? AND my_bcn_new_or_view = \"\"";
        String[] whereArgs = { barcode,_Global.getOrgCode() };
        cur = qb.query(db, null, where,
                whereArgs, null, null, "_id", null);

        ContentValues cv = new ContentValues();
            cv.put("s_orgcode", _Global.getOrgCode());
            cv.put("s_cuacc", _Global.getUserEmail());
            cv.put("s_company", _Global.getCompanyCode());
            cv.put("s_unitm_code", UNITCODE);
            cv.put("s_unitm_name",UNITNAME);
            cv.put("my_bcn_new_or_view", "");

        // QtyTemp and priceTemp hold 0.0 in place of null arguments, so the arithmetic below never
        // unboxes a null Double.
        Double QtyTemp=0.0;
        Double priceTemp=0.0;
        if (price != null){
            priceTemp=price;

        }
        if (qty != null){
            QtyTemp=qty;

        }

        int count = cur.getCount();

        if (count == 1) {
            cur.moveToFirst();
            String[] whereArgs2 = { Integer.toString(cur.getInt(cur.getColumnIndex("_id"))) };
            Double Qtys = cur.getDouble(cur.getColumnIndex("s_bcn_item_qty"));

            // With a stored quantity of 2 and qty 3, whatDo 1 gives 5 and any other whatDo gives
            // 3.
            if (whatDo == 1){
                cv.put("s_bcn_item_qty", Qtys+QtyTemp);
            }else {
                cv.put("s_bcn_item_qty", QtyTemp);
            }


        if (price != null) {
            cv.put("s_bcn_item_price", priceTemp);
        }
            cv.put("s_bcn_item_name", itemname);
            int result = db.update("bcn_item", cv,
                    "_id=?", whereArgs2);
            // update returns the number of changed rows, so 0 means the row was not saved and a
            // message is left in _Global for display.
            if (result < 1) {
            _Global.setStrToastMsg2("Error on save pos item in temp");
           }
        } else {
            // When several rows match, neither branch runs and nothing is written, leaving the
            // duplicates as they are.
            if (count == 0) {

                cv.put("s_bcn_item_barcode", barcode);
                cv.put("s_bcn_item_name", itemname);
                cv.put("s_bcn_item_qty", QtyTemp);
                if (price != null) {
                    cv.put("s_bcn_item_price", priceTemp);
                } else {
                    cv.put("s_bcn_item_price", 0.0);
                }
                int result = (int)db.insert("bcn_item",null,cv);
                if (result < 1) {
                    _Global.setStrToastMsg2("Error on save pos item in temp");
                }
            }
        }
        db.close();
        cur.close();
    }

    /**
     * Like the first AddPosItem, but items without a barcode are matched by item code, free and
     * priced lines of the same product are kept apart, and new rows also get the item code and
     * product type.
     */
    public void  AddPosItem(String barcode,String itemname,int whatDo,Double qty,Double price,String UNITCODE,String UNITNAME,Bundle b,String itemcode,String gprodtype) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = null;
        HashMap<String, String> myProjectionMap = new HashMap<String, String>();
        myProjectionMap.put("_id", "_id");
        myProjectionMap.put("s_bcn_item_barcode", "s_bcn_item_barcode");
        myProjectionMap.put("s_bcn_item_name", "s_bcn_item_name");
        myProjectionMap.put("s_bcn_item_qty", "s_bcn_item_qty");
        myProjectionMap.put("s_bcn_item_price", "s_bcn_item_price");
        myProjectionMap.put("s_unitm_code", "s_unitm_code");
        myProjectionMap.put("s_unitm_name", "s_unitm_name");
        myProjectionMap.put("s_orgcode", "s_orgcode");
        myProjectionMap.put("s_cuacc", "s_cuacc");
        myProjectionMap.put("s_company", "s_company");
        myProjectionMap.put("my_bcn_new_or_view", "my_bcn_new_or_view");
        // Items without a barcode are looked up by item code
        String key ="s_bcn_item_barcode";
        String keyword = "";
        // barcode must not be null, since isEmpty is called on it; an empty barcode switches the
        // lookup to itemcode.
        if (barcode.isEmpty()) {
            key ="s_bcn_item_code";
            keyword=itemcode;
        }else {
            key ="s_bcn_item_barcode";
            keyword=barcode;
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("bcn_item");
        qb.setProjectionMap(myProjectionMap);

        // Free items (price 0) are kept in separate rows from priced ones
        String where;
        // A null or zero price matches only rows whose price casts to 0, any other price only rows
        // above 0, so adding a free unit never merges into the priced line. Example: price 0 for a
        // barcode that already has a priced row gives count 0 and a new free row.
        if(price == null || price == 0 ){
            where = key + " = ?" +
                    " AND CAST(s_bcn_item_price as REAL) = 0 " +
                    " AND s_orgcode = ? AND my_bcn_new_or_view = \"\"";

        }else{
            where = key  + " = ?" +
                    " AND CAST(s_bcn_item_price as REAL) > 0 " +
                    " AND s_orgcode = ? AND my_bcn_new_or_view = \"\"";
        }
        String[] whereArgs = { keyword,_Global.getOrgCode() };
        cur = qb.query(db, null, where,
                whereArgs, null, null, "_id", null);

        ContentValues cv = new ContentValues();
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_unitm_code", UNITCODE);
        cv.put("s_unitm_name",UNITNAME);
        cv.put("my_bcn_new_or_view", "");

        Double QtyTemp=0.0;

        if (qty != null){
            QtyTemp=qty;
        }

        int count = cur.getCount();

        // On a single match the quantity follows whatDo as in the first AddPosItem (stored 2 plus
        // 3 gives 5 for whatDo 1, else 3), and the price is rewritten only when one was given.
        if (count == 1) {
            cur.moveToFirst();
            String[] whereArgs2 = { Integer.toString(cur.getInt(cur.getColumnIndex("_id"))) };
            Double Qtys = cur.getDouble(cur.getColumnIndex("s_bcn_item_qty"));

            if (whatDo == 1){
                cv.put("s_bcn_item_qty", Qtys+QtyTemp);
            }else {
                cv.put("s_bcn_item_qty", QtyTemp);
            }

            if (price != null) {
                cv.put("s_bcn_item_price", price);
            }
            cv.put("s_bcn_item_name", itemname);
            int result = db.update("bcn_item", cv,
                    "_id=?", whereArgs2);
            if (result < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else {
            // Several matching rows leave the table untouched, as in the first AddPosItem.
            if (count == 0) {

                cv.put("s_bcn_item_barcode", barcode);
                cv.put("s_bcn_item_name", itemname);
                cv.put("s_bcn_item_qty", QtyTemp);
                cv.put("s_bcn_item_code", itemcode);
                // gprodtype must not be null; an empty one leaves the column at its default of
                // '1'.
                if (!gprodtype.isEmpty())
                cv.put("s_gprod_type", gprodtype);

                if (price != null) {
                    cv.put("s_bcn_item_price", price);
                }  else {
                    cv.put("s_bcn_item_price", 0.0);
                }
                int result = (int)db.insert("bcn_item",null,cv);
                if (result < 1) {
                    _Global.setStrToastMsg2("Error on save pos item in temp");
                }
            }
        }
        db.close();
        cur.close();
    }

    /**
     * Counts editing-partition items of the current organisation by reading them all; the
     * organisation code goes into the query text inside double quotes.
     */
    public int getPosItemRowCount(){
        String selectQuery = "SELECT * FROM bcn_item WHERE my_bcn_new_or_view = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(selectQuery, null);

        cur.moveToFirst();
        int count = cur.getCount();
        db.close();
        cur.close();
        return count;
    }

    /**
     * Deletes only priced rows (price above 0) matching the column chosen by mode, so free rows
     * for the same item stay.
     */
    public void  deleteItem(String barcode,int mode) {
        SQLiteDatabase db = this.getWritableDatabase();
        String key = "s_bcn_item_barcode";
        switch (mode) {
            case 1:key ="s_bcn_item_barcode";
                break;
            case 2:key ="s_bcn_item_name";
                break;
            case 3:key ="s_bcn_item_code";
                break;
        }

        // Example: a barcode with one priced and one free row loses only the priced one.
        String where = key + " =? AND s_orgcode =? " +" AND CAST(s_bcn_item_price as REAL) >0 ";
        String[] whereArgs = {barcode, _Global.getOrgCode()};
        db.delete("bcn_item", where, whereArgs);
        db.close();
    }

    /**
     * A price of exactly 0 targets the free rows; any other value, negative included, targets rows
     * priced above 0.
     */
    public void  deleteItem(String barcode,int mode,double price) {
        SQLiteDatabase db = this.getWritableDatabase();
        String key = "s_bcn_item_barcode";
        switch (mode) {
            case 1:key ="s_bcn_item_barcode";
                break;
            case 2:key ="s_bcn_item_name";
                break;
            case 3:key ="s_bcn_item_code";
                break;
        }

        String where =key + " =? AND s_orgcode =? ";
        String[] whereArgs = { barcode, _Global.getOrgCode() };
        if(price == 0 ){
            where += "AND CAST(s_bcn_item_price as REAL) =0 " ;
        }else{
            where += "AND CAST(s_bcn_item_price as REAL) >0 "  ;
        }
        db.delete("bcn_item", where, whereArgs);
        db.close();
    }

    /**
     * Removes every row with this barcode in the current organisation, in both partitions.
     */
    public void  deleteItem(String barcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bcn_item", "s_bcn_item_barcode=? AND s_orgcode =?", new String[]{ barcode, _Global.getOrgCode() });
        db.close();
    }

    /**
     * Clears the editing note of the current organisation from items and headers; the scratch and
     * payment tables are emptied completely, for every organisation and both partitions.
     */
    public void  resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bcn_item", "my_bcn_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("bcn_head", "my_bcn_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("bcn_temp_item", null, null);
        db.delete("bcn_item_payment", null, null);
        db.close();
    }

    /**
     * Deletes editing rows tied to one internal number; the same three arguments fill all three
     * filters, in the order organisation, empty flag, number.
     */
    public void  resetTables(String v_internalnumber) {
        SQLiteDatabase db = this.getWritableDatabase();

        String where = "s_orgcode =? AND my_bcn_new_or_view =? AND s_bcn_item_head_internal_number =?";
        String[] whereArgs = { _Global.getOrgCode(),"",v_internalnumber };
        db.delete("bcn_item", where, whereArgs);
        // Headers are matched on s_bcn_head_inv_ref rather than an internal number column, so
        // v_internalnumber must equal the reference stored on the header for it to be removed.
        String where2 = "s_orgcode =? AND my_bcn_new_or_view =? AND s_bcn_head_inv_ref =?";
        db.delete("bcn_head", where2, whereArgs);
        String where3 = "s_orgcode =? AND my_bcn_new_or_view =? AND s_bcn_item_head_internal_number =?";
        db.delete("bcn_item_payment", where3, whereArgs);

        db.close();
    }

    /**
     * Clears the loaded view note (flag "V") of the current organisation from items, headers and
     * payments, leaving the editing note untouched.
     */
    public void  resetView() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bcn_item", "my_bcn_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("bcn_head", "my_bcn_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("bcn_item_payment", "my_bcn_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /**
     * Same as resetView but for the editing partition, and unlike resetTables() the payment delete
     * keeps other organisations' rows and the scratch table is left alone.
     */
    public void  resetItem() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bcn_item", "my_bcn_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("bcn_head", "my_bcn_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("bcn_item_payment", "my_bcn_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /**
     * Inserts the caller's values as given; the row shows up in getPOSItemsView only if cv carries
     * the current organisation code and the flag "V".
     */
    public void getViewItemsPos(ContentValues cv){
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("bcn_item",null,cv);
        db.close();
    }

    /**
     * Inserts a header from the caller's values without the single-header check, so it can add a
     * second header for the organisation.
     */
    public void getViewHeadPos(ContentValues cv){
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("bcn_head", null, cv);
        db.close();
    }

    /**
     * Editing-partition headers of the current organisation ordered by _id; unlike getPosHead it
     * never creates a placeholder.
     */
    public Cursor getPOSHeadImage(){
        SQLiteDatabase db = this.getReadableDatabase();

        String where2 = "s_orgcode =? AND my_bcn_new_or_view =?";
        String[] whereArgs2 = { _Global.getOrgCode(),"" };
        Cursor cur = db.query(
                "bcn_head",
                null,
                where2,
                whereArgs2,
                null,
                null,
                "_id",
                null);


        cur.moveToFirst();
        db.close();
        return cur;
    }
    /**
     * Writes the caller's columns to the single header of the organisation by the
     * update-or-replace rule, adding no organisation or flag of its own.
     */
    public void  updateColumnHead(ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = null;
        String searchQuery = "SELECT * FROM bcn_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        cur = db.rawQuery(searchQuery, null);

        int count = cur.getCount();
        if (count == 1) {
            cur.moveToFirst();
            String[] whereArgs2 = { cur.getString(cur.getColumnIndex("_id")) };
            int result = db.update(
                    "bcn_head",
                    cv,
                    "_id=?",
                    whereArgs2);
        } else {
            if (count > 1) {
                db.delete("bcn_head", "s_orgcode = \""+_Global.getOrgCode()+"\"", null);
            }
            // The inserted row holds only what cv contains, so the org-scoped readers find it only
            // if cv carries s_orgcode and my_bcn_new_or_view.
            db.insert("bcn_head",null,cv);
        }
        db.close();
        cur.close();
    }
    /**
     * Adds a scratch item row exactly as given, with no organisation or flag added.
     */
    public void insertItemsTemp(ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("bcn_temp_item", null, cv);
        db.close();
    }
    /**
     * Empties the scratch table for every organisation.
     */
    public void deleteItemsTemp() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bcn_temp_item", null, null);
        db.close();
    }
    /**
     * Returns all scratch rows; the connection is left open, and the cursor is not moved.
     */
    public Cursor getItemsTemp() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("bcn_temp_item", null, null, null, null, null, null);
        return cur;
    }

    /**
     * Scratch rows for one barcode, split on amount: price 0 selects rows whose amount casts to 0,
     * any other value rows above 0.
     */
    public Cursor getItemsTemp(String gid,double price) {
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "";

        where ="s_bcn_item_barcode=?" ;
        if(price == 0 ){
             where += " AND CAST(s_bcn_item_amt as REAL) =0 ";
        }else{
             where += " AND CAST(s_bcn_item_amt as REAL) >0 ";
            }
        String[] whereArgs = { gid };
        Cursor cur = db.query("bcn_temp_item", null, where, whereArgs, null, null, null);
        return cur;
    }
    /**
     * Quantity of the first scratch row with this barcode, or 0.0 when there is none; further rows
     * with the same barcode are ignored.
     */
    public double getItemsQtyTemp(String gid) {
        double qty= 0.0;
        SQLiteDatabase db = this.getReadableDatabase();
        String where ="s_bcn_item_barcode=?";
        String[] whereArgs = { gid };
        Cursor cur = db.query("bcn_temp_item", null, where, whereArgs, null, null, null);
        if (cur != null) {
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                qty = cur.getDouble(cur.getColumnIndex("s_bcn_item_qty"));
            }
            cur.close();
        }
        db.close();
        return qty;
    }

    /**
     * Editing-partition payment lines of the current organisation in insertion order.
     */
    public Cursor getPOSPayment2(){
        SQLiteDatabase db = this.getReadableDatabase();
        String where2 = "s_orgcode =? AND my_bcn_new_or_view =?";
        String[] whereArgs2 = { _Global.getOrgCode(),"" };
        Cursor cur = db.query(
                "bcn_item_payment",
                null,
                where2,
                whereArgs2,
                null,
                null,
                "_id",
                null);

        cur.moveToFirst();
        db.close();
        return cur;
    }
    /**
     * View-partition payment lines (flag "V") of the current organisation in insertion order.
     */
    public Cursor getPOSPaymentView2(){
        SQLiteDatabase db = this.getReadableDatabase();
        String where2 = "s_orgcode =? AND my_bcn_new_or_view =?";
        String[] whereArgs2 = { _Global.getOrgCode(),"V" };
        Cursor cur = db.query(
                "bcn_item_payment",
                null,
                where2,
                whereArgs2,
                null,
                null,
                "_id",
                null);

        cur.moveToFirst();
        db.close();
        return cur;
    }
    /**
     * Links the payment to the header by putting s_run into the caller's values, then returns the
     * new row id cast to int, which is -1 when the insert fails; organisation and flag come only
     * from the caller's values.
     */
    int AddPaymentsInDb(String s_run, ContentValues cv) {
        int itemid;
        SQLiteDatabase db = this.getWritableDatabase();
        cv.put("s_bcn_item_head_internal_number",s_run);
        itemid = (int)db.insert("bcn_item_payment",null,cv);
        return itemid;
    }

    /**
     * Deletes the current organisation's editing rows from the named table; the table name is
     * placed into the statement as given.
     */
    public void deleteItemByHeaderKey(String key,String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "s_orgcode =? AND my_bcn_new_or_view =?";
        String[] whereArgs = { _Global.getOrgCode(),"" };
        db.delete(table, where, whereArgs);
        db.close();
    }

}
