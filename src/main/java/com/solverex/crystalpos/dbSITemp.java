/*
 * Holds the point-of-sale sale being built, and any sale loaded for viewing, in a local SQLite
 * database with a header table si_head and a line-item table si_item. Every row carries the
 * current org code from _Global and a flag column: an empty flag marks the working sale and "V"
 * marks a viewed sale, so each query filters on both to pick its set. The instance methods open
 * the database, run one query or write, and close it; readers that return a Cursor move it to the
 * first row and close the database before returning. Header writers keep one working head row per
 * org by updating a lone match, or deleting duplicates and inserting, and the reset methods clear
 * either set.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class dbSITemp extends SQLiteOpenHelper {


    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * and rebuilds both tables, so all temporary sale data is lost.
     */
    private static final int DATABASE_VERSION = 7;
    /**
     * Context passed to the constructor; kept but not read elsewhere in this class.
     */
    Context ctx;

    private static final String DATABASE_NAME = "crytalsi_temp";
    public dbSITemp(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase SQLitedb) {
        // The column list here completes the CREATE statement begun by the _Global helper for
        // si_head. Columns such as s_orgcode, s_cuacc and s_docdate, which later methods read or
        // write on si_head, are not declared in this list.
        SQLitedb.execSQL(_Global.GenCreateDbCommonString("si_head","xsact","sales_in_voice0001")
        + "si_head_inumber TEXT "
        + ", s_si_head_member_barcode TEXT "
        + ", s_si_head_gperson_code TEXT "
        + ", s_si_head_gperson_name TEXT"
        + ", s_si_head_gperson_taxid TEXT"
        + ", s_si_head_gperson_branch TEXT"
        + ", s_si_head_gperson_branch_name TEXT"
        + ", s_contact_id TEXT"
        + ", s_si_head_inv_ref TEXT"
        + ", s_si_head_inv_gid TEXT"
        + ", si_head_tid TEXT"
        + ", si_head_running INTEGER DEFAULT 0"
        + ",si_head_vat_rate TEXT DEFAULT ''"
        + ",s_si_head_vat_type TEXT"
        + ", si_head_currency TEXT"
        + ", s_si_head_vat_included TEXT"
        + ", si_head_vat_amt TEXT DEFAULT ''"
        + ", si_head_total_earned_amt TEXT DEFAULT ''"
        + ", si_head_total_paid_amt TEXT DEFAULT ''"
        + ",s_si_head_disc_amt TEXT DEFAULT ''"
        + ",s_si_head_payment_type TEXT"
        + ", s_si_head_id_card TEXT"
        + ", s_si_head_otp_promptpay TEXT"
        + ", s_si_head_payment_cash TEXT DEFAULT ''"
        + ", s_si_head_payment_credit TEXT DEFAULT ''"
        + ", s_si_head_payment_promptpay TEXT DEFAULT ''"
        + ", s_si_head_credit_card TEXT"
        + ", s_si_head_change_amt TEXT DEFAULT ''"
        + ", si_head_get_running INTEGER DEFAULT 0"
        + ", s_si_head_new_or_view TEXT"
        + ", s_si_head_customer_image TEXT "
        + ", s_si_head_transfer_image TEXT"
        + ", s_si_head_gperson_qrcode TEXT"
        + ", si_head_main_image_data TEXT"
        + ", si_head_customer_image_data TEXT"
        + ", si_head_transfer_image_data TEXT"
        + ", s_si_head_delivery TEXT"
        + ", _id INTEGER PRIMARY KEY AUTOINCREMENT "
        + ")" );
        // Quantity, amount and price are TEXT columns, so the doubles written by the item methods
        // are stored as text under SQLite type affinity and read back through getDouble.
        SQLitedb.execSQL("CREATE TABLE si_item("
                + "si_item_barcode TEXT "
                + ", si_item_head_internal_number TEXT "
                + ", s_si_item_code TEXT "
                + ", si_item_name TEXT "
                + ", s_si_item_currency TEXT "
                + ", s_si_item_xsact_type TEXT "
                + ", si_item_seq INTEGER DEFAULT 0"
                + ",si_item_qty TEXT DEFAULT ''"
                + ",si_item_amt TEXT DEFAULT ''"
                + ",si_item_price TEXT DEFAULT ''"
                + ",s_unitm_code TEXT DEFAULT ''"
                + ",s_unitm_name TEXT DEFAULT ''"
                + ",s_si_new_or_view TEXT"
                + ",s_si_item_inv_ref TEXT"
                + ",s_si_item_inv_gid TEXT"
                + ",s_cuacc TEXT"
                + ", s_orgcode TEXT"
                + ", s_company TEXT"
                + ",s_docdate TEXT"
                + ", _id INTEGER PRIMARY KEY AUTOINCREMENT)");
    }

    /**
     * Discards rather than migrates: any version change loses every stored row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Item rows are dropped before their header rows, and onCreate then rebuilds both empty
        // tables.
        db.execSQL("DROP TABLE IF EXISTS si_item");
        db.execSQL("DROP TABLE IF EXISTS si_head");
        onCreate(db);
    }
    /**
     * Adds the two si_head columns only when the old version is 115 or lower and the column is not
     * already there. The existing names are read through GetColumns and joined with commas so
     * alterColumn can test them as one string.
     */
    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {
        String columns = join(GetColumns(db, "si_head"), ",");
        if (oldVersion <= 115) {
            alterColumn(db, "si_head", "s_main_image", " TEXT ", columns);
            alterColumn(db, "si_head", "s_file_attachments", " TEXT ", columns);
        }
    }

    /**
     * The presence test is a substring search on the comma-joined names, so the ALTER runs only
     * when colName occurs nowhere in that string; colDataType is appended directly after the name
     * and must carry its own spacing.
     */
    private void alterColumn(SQLiteDatabase db, String table, String colName, String colDataType, String columns) {
        if (columns.indexOf(colName) == -1) {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + colName + colDataType);
        }
    }
    /**
     * Reads column names from a one-row query; the names come from the statement itself, so an
     * empty table still yields the full list. Returns null when the query throws, for example if
     * the table does not exist, and the cursor is closed in every case.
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
            if (c != null)
                c.close();
        }
        return ar;
    }
    /**
     * Joins the items with delim between them and none at the ends: ["a","b","c"] with "," gives
     * "a,b,c", and an empty list gives "". A null list throws.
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

    // Quotes a value as an escaped SQL string literal
    private static String quote(String value) {
        // String.valueOf turns a null argument into the text null, which is then quoted rather
        // than passed on as SQL NULL.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns the org's working-sale head rows in no stated order, positioned on the first row if
     * any.
     */
    public Cursor getPosPayment()
    {
        SQLiteDatabase SQLitedb = this.getReadableDatabase();
        Cursor cur =SQLitedb.query("si_head",null,"s_orgcode =? AND s_si_head_new_or_view =?",new String[]{_Global.getOrgCode(),""},null,null,null,null);
        cur.moveToFirst();
        SQLitedb.close();
        return  cur;
    }
    /**
     * Same as getPosPayment but for viewed ("V") head rows.
     */
    public Cursor getPosPaymentView()
    {
        SQLiteDatabase SQLitedb = this.getReadableDatabase();
        Cursor cur =SQLitedb.query("si_head",null,"s_orgcode =? AND s_si_head_new_or_view =?",new String[]{_Global.getOrgCode(),"V"},null,null,null,null);
        cur.moveToFirst();
        SQLitedb.close();
        return  cur;
    }
    /**
     * Returns every head row of the org, working and viewed alike. When the org has none, it first
     * inserts a working head with placeholder customer codes and name so callers always get at
     * least one row.
     */
    public Cursor getPosHead()
    {
        SQLiteDatabase SQLitedb = this.getReadableDatabase();
        String [] pArgs = new String[] { _Global.getOrgCode() };
        Cursor cur =SQLitedb.query("si_head",null,"s_orgcode =?",pArgs,null,null,null,null);
        cur.moveToFirst();
        if (cur.getCount() == 0) {
            ContentValues cv = new ContentValues();
            cv.put("s_contact_id", "0000000000000");
            cv.put("s_si_head_gperson_code", "0000000000000");
            cv.put("s_si_head_member_barcode", "0000000000000");
            cv.put("s_si_head_new_or_view", "");
            cv.put("s_si_head_gperson_name", "ไม่ระบุ");
            cv.put("s_orgcode", _Global.getOrgCode());
            cv.put("s_cuacc", _Global.getUserEmail());
            SQLitedb.insert("si_head", null, cv);
            cur.close();
            // The first cursor was built before the insert and does not see the new row, so it is
            // closed and the query run again.
            cur = SQLitedb.query("si_head", null, "s_orgcode =?", pArgs, null, null, null, null);
            cur.moveToFirst();
        }
        SQLitedb.close();
        return  cur;
    }
    /**
     * Working items ordered by _id; with AUTOINCREMENT that is the order the lines were first
     * added.
     */
    public Cursor getPOSItems()
    {
        SQLiteDatabase SQLitedb = this.getReadableDatabase();
        Cursor cur =SQLitedb.query("si_item",null,"s_orgcode =? AND s_si_new_or_view =?",new String[]{_Global.getOrgCode(),""},null,null,"_id",null);
        cur.moveToFirst();
        SQLitedb.close();
        return  cur;
    }
    public Cursor getPOSItemsView()
    {
        SQLiteDatabase SQLitedb = this.getReadableDatabase();
        Cursor cur =SQLitedb.query("si_item",null,"s_orgcode =? AND s_si_new_or_view =?",new String[]{_Global.getOrgCode(),"V"},null,null,"_id",null);
        cur.moveToFirst();
        SQLitedb.close();
        return  cur;
    }
    /**
     * Matches on barcode within the org in both working and viewed items, with no flag filter.
     */
    public Cursor getPOSItemsQty(String barcode)
    {
        SQLiteDatabase SQLitedb = this.getReadableDatabase();
        Cursor cur =SQLitedb.query("si_item",null,"s_orgcode =? AND si_item_barcode =?",new String[]{_Global.getOrgCode(),barcode},null,null,null,null);
        cur.moveToFirst();
        SQLitedb.close();
        return  cur;
    }
    /**
     * type picks the match column: 1 barcode, 2 item name, 3 item code. Any other value keeps the
     * barcode default set just above. Like the overload above, it does not filter on the flag.
     */
    public Cursor getPOSItemsQty(String code,int type)
    {
        SQLiteDatabase SQLitedb = this.getReadableDatabase();
        String s = "si_item_barcode";
        switch (type)
        {
            case 1 : { s = "si_item_barcode"; break; }
            case 2 : { s = "si_item_name"; break; }
            case 3 : { s = "s_si_item_code"; break; }
        }
        Cursor cur =SQLitedb.query("si_item",null,"s_orgcode =? AND " + s +  " =?",new String[]{_Global.getOrgCode(),code},null,null,null,null);
        cur.moveToFirst();
        SQLitedb.close();
        return  cur;
    }
    /**
     * Decrements quantity by one. The value is read from the first match by _id, and the result is
     * written to every item row in the org with this barcode, working or viewed. Example: stored
     * qty 3 gives 2. There is no lower bound, so 0 becomes -1. Nothing happens when no row
     * matches.
     */
    public void updateQty(String barcode)
    {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        HashMap<String,String> ColMap= new HashMap<String, String>();
        ColMap.put("_id", "_id");
        ColMap.put("si_item_qty", "si_item_qty");
        ColMap.put("si_item_barcode", "si_item_barcode");
        ColMap.put("s_orgcode", "s_orgcode");
        ColMap.put("s_cuacc", "s_cuacc");
        SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
        sQLiteQueryBuilder.setTables("si_item");
        // With a projection map and a null projection in query, SQLiteQueryBuilder selects every
        // mapped column, so si_item_qty is present for getColumnIndex.
        sQLiteQueryBuilder.setProjectionMap(ColMap);
        String where = "si_item_barcode = " + quote(barcode);
        sQLiteQueryBuilder.appendWhere(where + " AND s_orgcode = " + quote(_Global.getOrgCode()));
        Cursor c = sQLiteQueryBuilder.query(SQLitedb, null, null, null, null, null, "_id",null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            Double Qty = c.getDouble(c.getColumnIndex("si_item_qty"));
            ContentValues val = new ContentValues();
            val.put("si_item_qty", Qty - 1 );
            SQLitedb.update("si_item",val,"si_item_barcode =? AND s_orgcode =? ",new String[]{barcode,_Global.getOrgCode()});
        }
        c.close();
        SQLitedb.close();
    }
    /**
     * Same decrement as the barcode overload, but the match column is chosen by type (1 barcode, 2
     * name, 3 item code, other values barcode). The same column is used in both the read and the
     * update.
     */
    public void updateQty(String code,int type)
    {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        HashMap<String,String> ColMap= new HashMap<String, String>();
        ColMap.put("_id", "_id");
        ColMap.put("si_item_qty", "si_item_qty");
        ColMap.put("si_item_barcode", "si_item_barcode");
        ColMap.put("s_orgcode", "s_orgcode");
        ColMap.put("s_cuacc", "s_cuacc");
        String s = "si_item_barcode";
        switch (type)
        {
            case 1 : { s = "si_item_barcode"; break; }
            case 2 : { s = "si_item_name"; break; }
            case 3 : { s = "s_si_item_code"; break; }
        }
        SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
        sQLiteQueryBuilder.setTables("si_item");
        sQLiteQueryBuilder.setProjectionMap(ColMap);
        String where = s +  " = " + quote(code);
        sQLiteQueryBuilder.appendWhere(where + " AND s_orgcode = " + quote(_Global.getOrgCode()));
        Cursor c = sQLiteQueryBuilder.query(SQLitedb, null, null, null, null, null, "_id",null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            Double Qty = c.getDouble(c.getColumnIndex("si_item_qty"));
            ContentValues val = new ContentValues();
            val.put("si_item_qty", Qty - 1 );
            SQLitedb.update("si_item",val,s + "=? AND s_orgcode =? ",new String[]{code,_Global.getOrgCode()});
        }
        c.close();
        SQLitedb.close();
    }
    /**
     * Sets price and both unit fields on every org item with this barcode, working or viewed; the
     * row count is not checked, so a missing barcode changes nothing.
     */
    public void updatePrice(String barcode,double price,String unit ,String unitname)
    {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        HashMap<String,String> ColMap= new HashMap<String, String>();
        ColMap.put("_id", "_id");
        ColMap.put("si_item_price", "si_item_price");
        ColMap.put("si_item_barcode", "si_item_barcode");
        ColMap.put("s_unitm_code", "s_unitm_code");
        ColMap.put("s_unitm_name", "s_unitm_name");
        ColMap.put("s_orgcode", "s_orgcode");
        ColMap.put("s_cuacc", "s_cuacc");
        SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
        sQLiteQueryBuilder.setTables("si_item");
        sQLiteQueryBuilder.setProjectionMap(ColMap);
        String where = "si_item_barcode = " + quote(barcode);
        sQLiteQueryBuilder.appendWhere(where + " AND s_orgcode = " + quote(_Global.getOrgCode()));
        Cursor c = sQLiteQueryBuilder.query(SQLitedb, null, null, null, null, null,"_id", null);
        c.moveToFirst();
        ContentValues val = new ContentValues();
        val.put("si_item_price", price );
        val.put("s_unitm_code",unit);
        val.put("s_unitm_name",unitname);
        SQLitedb.update("si_item",val,"si_item_barcode =? AND s_orgcode =? ",new String[]{barcode,_Global.getOrgCode()});
        c.close();
        SQLitedb.close();
    }
    /**
     * Price-only variant; it leaves the unit fields as they are and matches the same rows as the
     * overload above.
     */
    public void updatePrice(String barcode,double price)
    {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put("si_item_price", price );
        SQLitedb.update("si_item",val,"si_item_barcode =? AND s_orgcode =?",new String[]{barcode,_Global.getOrgCode()});
        SQLitedb.close();
    }
    /**
     * Price-only update where type picks the match column as in getPOSItemsQty: 1 barcode, 2 name,
     * 3 item code, any other value barcode.
     */
    public void updatePrice(String code,double price,int type)
    {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        String s = "si_item_barcode";
        switch (type)
        {
            case 1 : { s = "si_item_barcode"; break; }
            case 2 : { s = "si_item_name"; break; }
            case 3 : { s = "s_si_item_code"; break; }
        }
        ContentValues val = new ContentValues();
        val.put("si_item_price", price );
        SQLitedb.update("si_item",val,s +  " =? AND s_orgcode =?",new String[]{code,_Global.getOrgCode()});
        SQLitedb.close();
    }
    /**
     * Returns the org's viewed head rows in _id order; it differs from getPosPaymentView only by
     * that ordering.
     */
    public Cursor getPOSHead()
    {
        SQLiteDatabase SQLitedb = this.getReadableDatabase();
        Cursor cur =SQLitedb.query("si_head",null,"s_orgcode =? AND s_si_head_new_or_view =?",new String[]{_Global.getOrgCode(),"V"},null,null,"_id",null);
        cur.moveToFirst();
        SQLitedb.close();
        return  cur;
    }
    /**
     * Keeps exactly one working-sale head row per org; viewed ("V") heads are left alone. With one
     * row, it is updated by _id. With several, all of the org's working-sale head rows are deleted
     * and one fresh row is inserted. With none, a row is inserted.
     * The inserted row holds only the payment fields set here, the org code and the working-sale flag.
     */
    public void updatePosPayment(String paytype,String creditcard,String idcard,String promptpay)
    {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        HashMap<String,String> ColMap= new HashMap<String, String>();
        ColMap.put("_id", "_id"); // id column & rownum
        ColMap.put("s_si_head_payment_type", "s_si_head_payment_type");
        ColMap.put("s_si_head_credit_card", "s_si_head_credit_card");
        ColMap.put("s_si_head_id_card", "s_si_head_id_card");
        ColMap.put("s_si_head_new_or_view", "s_si_head_new_or_view");
        ColMap.put("s_si_head_otp_promptpay", "s_si_head_otp_promptpay");
        ColMap.put("s_cuacc", "s_cuacc");
        ColMap.put("s_orgcode", "s_orgcode");
        SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
        sQLiteQueryBuilder.setTables("si_head");
        sQLiteQueryBuilder.setProjectionMap(ColMap);
        String where = "s_orgcode = " +  '"' + _Global.getOrgCode() + '"' + " AND s_si_head_new_or_view = ?";
        sQLiteQueryBuilder.appendWhere(where );
        // The single empty-string argument binds to the placeholder inside the appended WHERE,
        // since no separate selection is passed.
        Cursor c = sQLiteQueryBuilder.query(SQLitedb, null, null, new String[]{""}, null, null, "_id", null);
        ContentValues cv = new ContentValues();
        cv.put("s_si_head_payment_type", paytype);
        cv.put("s_si_head_credit_card", creditcard);
        cv.put("s_si_head_id_card", idcard);
        cv.put("s_si_head_otp_promptpay", promptpay);
        cv.put("s_si_head_new_or_view", "");
        cv.put("s_orgcode", _Global.getOrgCode());
        int intRowCount = c.getCount();
        if (intRowCount == 1) {
            c.moveToFirst();
            SQLitedb.update("si_head", cv, "_id=?", new String[]{c.getString(c.getColumnIndex("_id"))});
        } else {
            if (intRowCount > 1) {
                SQLitedb.delete("si_head", "s_orgcode = " +  '"' + _Global.getOrgCode() + '"' + " AND s_si_head_new_or_view = ?", new String[]{""});
            }
            SQLitedb.insert("si_head", null, cv);
        }
        SQLitedb.close();
        c.close();
    }
    /**
     * Writes customer details onto the org's single working-sale head row, using the same one-row
     * rule as updatePosPayment. gid and bundle are not read. s_docdate is stamped with the current
     * date on each call.
     */
    public void updatePosHead(String invnumber,String gid,String code,String name,String taxid,String branch,String branchname,Bundle bundle )
    {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        String date = _Global.CurrentDbDate(0,0,0);
        ContentValues cv = new ContentValues();
        if (invnumber != null) {
            cv.put("si_item_head_internal_number", invnumber);
        }
        cv.put("s_si_head_member_barcode", code);
        cv.put("s_si_head_gperson_code", code);
        cv.put("s_si_head_gperson_name", name);
        cv.put("s_si_head_gperson_taxid", taxid);
        cv.put("s_si_head_gperson_branch", branch);
        cv.put("s_si_head_gperson_branch_name", branchname);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode",_Global.getOrgCode());
        cv.put("s_si_head_gperson_branch_name",branchname);
        cv.put("s_si_head_new_or_view","");
        cv.put("s_docdate",date);
        String UpdateQuery = "SELECT * FROM si_head WHERE s_orgcode = " + '"' + _Global.getOrgCode() + '"' + " AND s_si_head_new_or_view = ?";
        // The row count below decides the write: 1 updates that row by _id, 0 inserts, and 2 or
        // more deletes all of the org's working heads before one insert. Example: with two working
        // heads, both go and only this row's fields remain.
        Cursor cursor = SQLitedb.rawQuery(UpdateQuery, new String[]{""});
        int intRowCount = cursor.getCount();
        if (intRowCount == 1) {
            cursor.moveToFirst();
            SQLitedb.update("si_head", cv, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        } else {
            if (intRowCount > 1) {
                SQLitedb.delete("si_head", "s_orgcode = " +  '"' + _Global.getOrgCode() + '"' + " AND s_si_head_new_or_view = ?", new String[]{""});
            }
            SQLitedb.insert("si_head", null, cv);
        }
        SQLitedb.close();
        cursor.close();
    }
    /**
     * Same one-row write as the overload above, plus s_contact_id from contactid.
     */
    public void updatePosHead(String invnumber,String gid,String code,String name,String taxid,String branch,String branchname,Bundle bundle,String contactid )
    {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        String date = _Global.CurrentDbDate(0,0,0);
        ContentValues cv = new ContentValues();
        if (invnumber != null) {
            cv.put("si_item_head_internal_number", invnumber);
        }
        cv.put("s_contact_id", contactid);
        cv.put("s_si_head_member_barcode", code);
        cv.put("s_si_head_gperson_code", code);
        cv.put("s_si_head_gperson_name", name);
        cv.put("s_si_head_gperson_taxid", taxid);
        cv.put("s_si_head_gperson_branch", branch);
        cv.put("s_si_head_gperson_branch_name",branchname);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode",_Global.getOrgCode());
        cv.put("s_si_head_gperson_branch_name",branchname);
        cv.put("s_si_head_new_or_view","");
        cv.put("s_docdate",date);
        String UpdateQuery = "SELECT * FROM si_head WHERE s_orgcode = " + '"' + _Global.getOrgCode() + '"' + " AND s_si_head_new_or_view = ?";
        Cursor cursor = SQLitedb.rawQuery(UpdateQuery, new String[]{""});
        int intRowCount = cursor.getCount();
        if (intRowCount == 1) {
            cursor.moveToFirst();
            SQLitedb.update("si_head", cv, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        } else {
            if (intRowCount > 1) {
                SQLitedb.delete("si_head", "s_orgcode = " +  '"' + _Global.getOrgCode() + '"' + " AND s_si_head_new_or_view = ?", new String[]{""});
            }
            SQLitedb.insert("si_head", null, cv);
        }
        SQLitedb.close();
        cursor.close();
    }
    /**
     * Same as the contactid overload, plus s_si_head_gperson_qrcode from qrcode.
     */
    public void updatePosHead(String invnumber,String gid,String code,String name,String taxid,String branch,String branchname,Bundle bundle,String contactid,String qrcode )
    {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        String date = _Global.CurrentDbDate(0,0,0);
        ContentValues cv = new ContentValues();
        if (invnumber != null) {
            cv.put("si_item_head_internal_number", invnumber);
        }
        cv.put("s_contact_id", contactid);
        cv.put("s_si_head_member_barcode", code);
        cv.put("s_si_head_gperson_code", code);
        cv.put("s_si_head_gperson_name", name);
        cv.put("s_si_head_gperson_taxid", taxid);
        cv.put("s_si_head_gperson_branch", branch);
        cv.put("s_si_head_gperson_branch_name",branchname);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode",_Global.getOrgCode());
        cv.put("s_si_head_gperson_branch_name",branchname);
        cv.put("s_si_head_gperson_qrcode",qrcode);
        cv.put("s_si_head_new_or_view","");
        cv.put("s_docdate",date);
        String UpdateQuery = "SELECT * FROM si_head WHERE s_orgcode = " + '"' + _Global.getOrgCode() + '"' + " AND s_si_head_new_or_view = ?";
        Cursor cursor = SQLitedb.rawQuery(UpdateQuery, new String[]{""});
        int intRowCount = cursor.getCount();
        if (intRowCount == 1) {
            cursor.moveToFirst();
            SQLitedb.update("si_head", cv, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        } else {
            if (intRowCount > 1) {
                SQLitedb.delete("si_head", "s_orgcode = " +  '"' + _Global.getOrgCode() + '"' + " AND s_si_head_new_or_view = ?", new String[]{""});
            }
            SQLitedb.insert("si_head", null, cv);
        }
        SQLitedb.close();
        cursor.close();
    }
    /**
     * Merges the caller's values, for example image fields, into the org's working head under the
     * same one-row rule. The caller's ContentValues object is modified, gaining s_cuacc, s_orgcode
     * and the empty flag.
     */
    public void updatePosImage(ContentValues cv)
    {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode",_Global.getOrgCode());
        cv.put("s_si_head_new_or_view","");
        String UpdateQuery = "SELECT * FROM si_head WHERE s_orgcode = " + '"' + _Global.getOrgCode() + '"' + " AND s_si_head_new_or_view = ?";
        Cursor cursor = SQLitedb.rawQuery(UpdateQuery, new String[]{""});
        int intRowCount = cursor.getCount();
        if (intRowCount == 1) {
            cursor.moveToFirst();
            SQLitedb.update("si_head", cv, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        } else {
            if (intRowCount > 1) {
                SQLitedb.delete("si_head", "s_orgcode = " +  '"' + _Global.getOrgCode() + '"' + " AND s_si_head_new_or_view = ?", new String[]{""});
            }
            SQLitedb.insert("si_head", null, cv);
        }
        SQLitedb.close();
        cursor.close();
    }
    /**
     * Upserts a working item keyed on barcode within the org. The unitname argument is stored in
     * s_unitm_code and unit in s_unitm_name. When two or more working rows share the barcode,
     * neither branch runs and nothing is written.
     */
    public void AddPosItem(String barcode,String name,int calculate,Double qty,Double price,String unitname,String unit,Bundle bundle)
    {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        HashMap<String,String> ColMap= new HashMap<String, String>();
        ColMap.put("_id", "_id"); // id column & rownum
        ColMap.put("si_item_barcode", "si_item_barcode");
        ColMap.put("si_item_name", "si_item_name");
        ColMap.put("si_item_qty", "si_item_qty");
        ColMap.put("si_item_price", "si_item_price");
        ColMap.put("s_unitm_code", "s_unitm_code");
        ColMap.put("s_unitm_name", "s_unitm_name");
        ColMap.put("s_orgcode", "s_orgcode");
        ColMap.put("s_cuacc", "s_cuacc");
        ColMap.put("s_company", "s_company");
        ColMap.put("s_si_new_or_view", "s_si_new_or_view");
        SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
        sQLiteQueryBuilder.setTables("si_item");
        sQLiteQueryBuilder.setProjectionMap(ColMap);
        String where = "si_item_barcode = " + quote(barcode);
        sQLiteQueryBuilder.appendWhere(where + " AND s_orgcode = " + quote(_Global.getOrgCode()) + " AND s_si_new_or_view = \"\"");
        Cursor c = sQLiteQueryBuilder.query(SQLitedb, null, null, null, null, null,"_id", null);
        ContentValues cv = new ContentValues();
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_unitm_code", unitname);
        cv.put("s_unitm_name", unit);
        cv.put("s_si_new_or_view", "");
        Double NewQty = 0.0;
        Double NewPrice = 0.0;
        // A null qty counts as 0; a null price is handled per branch below instead of forcing 0 on
        // an existing row.
        if (qty != null) { NewQty = qty; }
        if (price  != null) { NewPrice = price; }
        int intRowCount = c.getCount();
        if (intRowCount == 1) {
            c.moveToFirst();
            String id =Integer.toString(c.getInt(c.getColumnIndex("_id")));
            Double Qty = c.getDouble(c.getColumnIndex("si_item_qty"));
            // calculate 1 adds to the stored quantity, and any other value replaces it. Example:
            // stored 2, qty 3 gives 5 with calculate 1, or 3 otherwise.
            if (calculate==1) {
                Qty = Qty + NewQty;
                cv.put("si_item_qty", Qty);
            } else {
                cv.put("si_item_qty", NewQty);
            }
            // Without a price, an existing line keeps its stored price, while a new line below
            // starts at 0.0.
            if (price  != null) {
                cv.put("si_item_price", NewPrice);
            }
            cv.put("si_item_name", name);
            int intResult = SQLitedb.update("si_item", cv, "_id=?", new String[]{id});
            if (intResult < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (intRowCount == 0) {
            cv.put("si_item_barcode", barcode);
            cv.put("si_item_name", name);
            cv.put("si_item_qty", NewQty);
            if (price  != null) {
                cv.put("si_item_price", NewPrice);
            } else {
                cv.put("si_item_price", 0.0);
            }
            // insert returns -1 on failure and update returns 0 when no row matched; either case
            // only records a message through _Global and does not throw.
            int intResult = (int) SQLitedb.insert("si_item", null, cv);
            if (intResult < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        SQLitedb.close();
        c.close();
    }
    /**
     * Same upsert as the barcode overload, but an empty barcode switches the key to s_si_item_code
     * using code, and a new row stores both barcode and code. Unlike that overload, this one also
     * sets _Global.checklineitem to 1 when it finishes.
     */
    public void AddPosItem(String barcode,String name,int calculate,Double qty,Double price,String unitname,String unit,Bundle bundle,String code)
    {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        HashMap<String,String> ColMap= new HashMap<String, String>();
        ColMap.put("_id", "_id"); // id column & rownum
        ColMap.put("si_item_barcode", "si_item_barcode");
        ColMap.put("si_item_name", "si_item_name");
        ColMap.put("si_item_qty", "si_item_qty");
        ColMap.put("si_item_price", "si_item_price");
        ColMap.put("s_unitm_code", "s_unitm_code");
        ColMap.put("s_unitm_name", "s_unitm_name");
        ColMap.put("s_orgcode", "s_orgcode");
        ColMap.put("s_cuacc", "s_cuacc");
        ColMap.put("s_company", "s_company");
        ColMap.put("s_si_new_or_view", "s_si_new_or_view");
        SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
        sQLiteQueryBuilder.setTables("si_item");
        sQLiteQueryBuilder.setProjectionMap(ColMap);
        String strColumn = "";
        String strValue = "";
        if (barcode.isEmpty()) {
            strColumn = "s_si_item_code";
            strValue = code;
        } else {
            strColumn = "si_item_barcode";
            strValue = barcode;
        }
        String where = strColumn +  " = " + quote(strValue);
        sQLiteQueryBuilder.appendWhere(where + " AND s_orgcode = " + quote(_Global.getOrgCode()) + " AND s_si_new_or_view = \"\"");
        Cursor c = sQLiteQueryBuilder.query(SQLitedb, null, null, null, null, null,"_id", null);
        ContentValues cv = new ContentValues();
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_unitm_code", unitname);
        cv.put("s_unitm_name", unit);
        cv.put("s_si_new_or_view", "");
        Double NewQty = 0.0;
        Double NewPrice = 0.0;
        if (qty != null) { NewQty = qty; }
        if (price  != null) { NewPrice = price; }
        int intRowCount = c.getCount();
        if (intRowCount == 1) {
            c.moveToFirst();
            String id =Integer.toString(c.getInt(c.getColumnIndex("_id")));
            Double Qty = c.getDouble(c.getColumnIndex("si_item_qty"));
            if (calculate==1) {
                Qty = Qty + NewQty;
                cv.put("si_item_qty", Qty);
            } else {
                cv.put("si_item_qty", NewQty);
            }
            if (price  != null) {
                cv.put("si_item_price", NewPrice);
            }
            cv.put("si_item_name", name);
            int intResult = SQLitedb.update("si_item", cv, "_id=?", new String[]{id});
            if (intResult < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (intRowCount == 0) {
            cv.put("si_item_barcode", barcode);
            cv.put("si_item_name", name);
            cv.put("si_item_qty", NewQty);
            cv.put("s_si_item_code", code);
            if (price  != null) {
                cv.put("si_item_price", NewPrice);
            } else {
                cv.put("si_item_price", 0.0);
            }
            int intResult = (int) SQLitedb.insert("si_item", null, cv);
            if (intResult < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        SQLitedb.close();
        c.close();
        _Global.checklineitem = 1;
    }
    /**
     * Counts the org's working item rows by loading them all into a cursor and taking its size.
     */
    public int getPosItemRowCount() {
        String UpdateQuery = "SELECT * FROM si_item WHERE s_si_new_or_view = " + '"' + '"' + " AND s_orgcode = " + '"' + _Global.getOrgCode() + '"';
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(UpdateQuery, null);
        c.moveToFirst();
        int intRowCount = c.getCount();
        db.close();
        c.close();
        return  intRowCount;
    }
    /**
     * Deletes matching org items in both working and viewed sets; type picks the column as
     * elsewhere (1 barcode, 2 name, 3 item code, other values barcode), then _Global.checklineitem
     * is set to 1.
     */
    public void deleteItem(String code,int type)
    {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        String s = "si_item_barcode";
        switch (type)
        {
            case 1 : { s = "si_item_barcode"; break; }
            case 2 : { s = "si_item_name"; break; }
            case 3 : { s = "s_si_item_code"; break; }
        }
        SQLitedb.delete("si_item", "s_orgcode =? AND " + s +  " =?", new String[]{_Global.getOrgCode(),code});
        SQLitedb.close();
        _Global.checklineitem = 1;
    }

    /**
     * Matches on barcode within the current org, so its rows with this barcode are removed in both
     * working and viewed sales.
     */
    public void deleteItem(String barcode) {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        String where = "si_item_barcode" + "=" + quote(barcode);
        SQLitedb.delete("si_item", where + " AND s_orgcode =?", new String[]{_Global.getOrgCode()});
        SQLitedb.close();
    }
    /**
     * Clears the working sale for the current org: items first, then heads. Viewed rows and other
     * orgs' rows stay.
     */
    public void resetTables()
    {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        SQLitedb.delete("si_item", "s_si_new_or_view=" + '"' + '"' + " AND s_orgcode = " + '"' +  _Global.getOrgCode() + '"', null);
        SQLitedb.delete("si_head", "s_si_head_new_or_view=" + '"' + '"' + " AND s_orgcode = " + '"' +  _Global.getOrgCode() +  '"', null);
        SQLitedb.close();
    }
    /**
     * Clears only the org's viewed ("V") items and heads, leaving the working sale intact.
     */
    public void resetView()
    {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        SQLitedb.delete("si_item", "s_si_new_or_view=" + '"' + "V" + '"' + " AND s_orgcode = " + '"' +  _Global.getOrgCode() + '"', null);
        SQLitedb.delete("si_head", "s_si_head_new_or_view=" + '"' + "V" + '"' + " AND s_orgcode = " + '"' +  _Global.getOrgCode() + '"', null);
        SQLitedb.close();
    }
    /**
     * Runs the same two deletes as resetTables.
     */
    public void resetItem()
    {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        SQLitedb.delete("si_item", "s_si_new_or_view=" + '"' + '"' + " AND s_orgcode = " + '"' +  _Global.getOrgCode() + '"', null);
        SQLitedb.delete("si_head", "s_si_head_new_or_view=" + '"' + '"' + " AND s_orgcode = " + '"' +  _Global.getOrgCode() + '"', null);
        SQLitedb.close();
    }
    /**
     * Inserts the given item row unchanged; the view readers find it only if the caller has set
     * s_orgcode to the current org and s_si_new_or_view to "V".
     */
    public void getViewItemsPos(ContentValues cv)
    {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        SQLitedb.insert("si_item", null, cv);
        SQLitedb.close();
    }
    /**
     * Inserts the given head row unchanged; getPosPaymentView and getPOSHead see it only when the
     * values carry the current org code and a "V" flag.
     */
    public void getViewHeadPos(ContentValues cv)
    {
        SQLiteDatabase SQLitedb = this.getWritableDatabase();
        SQLitedb.insert("si_head",null,cv);
        SQLitedb.close();
    }
    /**
     * Same rows as getPosPayment, the org's working heads, but ordered by _id.
     */
    public Cursor getPOSHeadImage()
    {
        SQLiteDatabase SQLitedb = this.getReadableDatabase();
        Cursor cur =SQLitedb.query("si_head",null,"s_orgcode =? AND s_si_head_new_or_view =?",new String[]{_Global.getOrgCode(),""},null,null,"_id",null);
        cur.moveToFirst();
        SQLitedb.close();
        return  cur;
    }
}
