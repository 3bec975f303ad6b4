/*
 * Keeps a local print buffer in SQLite with one header table, one item table and one payment
 * table, so a document can be staged and then printed or shown. Item and payment rows link to a
 * header only by sharing a text internal number; there is no foreign key. Callers fill rows from
 * ContentValues, read whole tables back as cursors, and clear everything with resetTables. The
 * insert and update methods that close the connection do so after each call, while the
 * cursor-returning readers leave it open because the cursor still reads from it.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public class dbGenPrint extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "print_on_mobile";
    /**
     * Raising this value makes onUpgrade drop and rebuild all three tables, so every staged row is
     * lost on the first open after an app update.
     */
    private static final int DATABASE_VERSION = 10;

    Context ctx;
    public dbGenPrint( Context context) {
        super(context, DATABASE_NAME, null,DATABASE_VERSION);
        this.ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The head table's CREATE text starts with whatever _Global.GenCreateDbCommonString
        // returns for these names, and the print-head columns are appended straight after it,
        // ending with the autoincrement _id key and the closing parenthesis.
        String database_name = "print_head";
        String prefix = "xsact";
        String field_prefix = database_name;
        // common header prefix followed by the print head columns
        String s = _Global.GenCreateDbCommonString(database_name,prefix,field_prefix)
                +"s_print_head_inumber TEXT , "
                +"s_print_head_member_barcode TEXT , "
                +"s_print_head_gperson_code TEXT , "
                +"s_print_head_gperson_name TEXT , "
                +"s_print_head_gperson_taxid TEXT , "
                +"s_print_head_gperson_branch TEXT , "
                +"s_print_head_gperson_branch_name TEXT , "
                +"pos_head_tid TEXT , "
                +"s_print_head_running INTEGER DEFAULT 0,"
                +"s_print_head_vat_rate TEXT DEFAULT '',"
                +"s_print_head_vat_type TEXT , "
                +"s_print_head_currency TEXT , "
                +"s_print_head_vat_included TEXT , "
                +"s_print_head_vat_amt TEXT DEFAULT '',"
                +"s_print_head_total_earned_amt TEXT DEFAULT '',"
                +"s_print_head_total_paid_amt TEXT DEFAULT '',"
                +"s_print_head_disc_amt TEXT DEFAULT '',"
                +"s_print_head_payment_type TEXT , "
                +"s_print_head_id_card TEXT , "
                +"s_print_head_otp_promptpay TEXT , "
                +"s_print_head_payment_cash TEXT DEFAULT '',"
                +"s_print_head_payment_credit TEXT DEFAULT '',"
                +"s_print_head_payment_promptpay TEXT DEFAULT '',"
                +"s_print_head_credit_card TEXT , "
                +"s_print_head_change_amt TEXT DEFAULT '',"
                +"pos_head_get_running INTEGER DEFAULT 0,"
                +"my_pi_new_or_view TEXT , "
                +"s_print_head_deposit_doc TEXT , "
                +"s_print_head_deposit_total_paid_amt TEXT , "
                +"s_print_head_deposit_vat_rate TEXT , "
                +"s_print_head_deposit_balance TEXT , "
                +"s_print_head_customer_image TEXT , "
                +"s_print_head_transfer_image TEXT , "
                +"pos_head_main_image_data TEXT , "
                +"pos_head_customer_image_data TEXT , "
                +"pos_head_transfer_image_data TEXT , "
                +"s_print_discount_percent TEXT , "
                +"s_print_discount_number TEXT , "
                +"s_wht_rate TEXT , "
                +"s_wht_amt TEXT , "
                +"s_wht_tax_id TEXT , "
                +"s_wht_doc TEXT , "
                +"s_print_inv_ref_number1 TEXT , "
                +"s_print_inv_ref_number2 TEXT , "
                +"s_print_inv_ref_gid1 TEXT , "
                +"s_print_inv_ref_gid2 TEXT , "
                +"s_print_is_service TEXT , "
                +"s_print_inv_discount_number TEXT , "
                +"s_print_remark TEXT , "
                +"s_wht_total_earned_amt TEXT , "
                +"_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        db.execSQL(s);

        // Items point at their header through s_print_item_head_internal_number; quantity, amount
        // and price are kept as TEXT defaulting to an empty string, and s_gprod_type defaults to
        // '1'.
        String s_item = "CREATE TABLE print_item"+"("
                +"s_print_item_barcode TEXT , "
                +"s_print_item_head_internal_number TEXT , "
                +"s_print_item_code TEXT , "
                +"s_print_item_name TEXT , "
                +"s_print_item_currency TEXT , "
                +"s_print_item_xsact_type TEXT , "
                +"s_print_item_seq INTEGER DEFAULT 0,"
                +"s_print_item_qty TEXT DEFAULT '',"
                +"s_print_item_amt TEXT DEFAULT '',"
                +"s_print_item_price TEXT DEFAULT '',"

                +"s_gprod_type TEXT DEFAULT '1', "
                +"s_unitm_code TEXT DEFAULT '',"
                +"s_unitm_name TEXT DEFAULT '',"
                +"s_more_desc1 TEXT , "

                +"s_cuacc TEXT , "
                +"s_orgcode TEXT , "
                +"s_company TEXT , "
                +"s_docdate TEXT , "

                +"_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        db.execSQL(s_item);

        //payment
        String s_payment = "CREATE TABLE print_payment"+"("
                +"s_print_item_head_internal_number TEXT , "
                +"s_print_payment_amt TEXT , "
                +"s_print_payment_card_number TEXT , "

                +"s_print_payment_type TEXT , "
                +"s_print_payment_card TEXT , "

                +"s_print_payment_acc_no TEXT , "
                +"s_print_payment_acc_ref TEXT , "

                +"s_cuacc TEXT , "
                +"s_orgcode TEXT , "
                +"s_company TEXT , "
                +"s_docdate TEXT , "

                +"_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        // Payment rows reuse the item table's link column name, s_print_item_head_internal_number,
        // so both child tables are matched to a header by the same key.
        db.execSQL(s_payment);


    }

    /**
     * Ignores oldVersion and newVersion: any upgrade discards all data and recreates the current
     * schema through onCreate, so no migration step is ever needed.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS print_item");
        db.execSQL("DROP TABLE IF EXISTS print_head");
        db.execSQL("DROP TABLE IF EXISTS print_payment");
        onCreate(db);
    }
    /**
     * A delete with a null where clause empties each table but keeps its structure; SQLite's
     * AUTOINCREMENT counters are not reset, so new _id values keep rising.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("print_item", null, null);
        db.delete("print_head", null, null);
        db.delete("print_payment", null, null);
        db.close();
    }
    /**
     * SQLiteDatabase.insert returns -1 on failure, which is ignored here, as in the other two
     * insert methods.
     */
    public void insertViewItems(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("print_item", null, values);
        db.close();
    }
    public void insertViewHead(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("print_head", null, values);
        db.close();
    }
    public void insertViewPayment(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("print_payment", null, values);
        db.close();
    }

    /**
     * A null column array selects every column and no filter is applied, so all header rows come
     * back; the caller must close the cursor.
     */
    public Cursor getHeader() {
        SQLiteDatabase db = this.getWritableDatabase();

        String[] columns = null;
        return db.query("print_head", columns, null, null, null, null, null);
    }
    public Cursor getAllItem() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.query("print_item", null, null, null, null, null, null);
    }
    public Cursor getAllPayment() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.query("print_payment", null, null, null, null, null, null);
    }
    /**
     * Writes the link number into the caller's own ContentValues, replacing any value already
     * under that key, then returns the new row id cast to int, or -1 if the insert failed. Unlike
     * insertViewPayment, it leaves the database open.
     */
    int AddPaymentsInDb(String s_internal_number, ContentValues values ){
        SQLiteDatabase db = this .getWritableDatabase( );
        values.put("s_print_item_head_internal_number", s_internal_number);
        int ent = (int) db.insert( "print_payment" , null , values );
        return ent;
    }
    public void updateHeader(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause updates every header row, which amounts to one record only while the
        // table holds a single header.
        db.update("print_head", values, null, null);
        db.close();
    }
    /**
     * Looks up the item by code alone, not by header number, and limit "1" takes just the first
     * match. If found, qty is added to the stored quantity; for example stored "2.0000" plus 1.5
     * gives 3.5, written back as "3.5000". If not found, contentValues is inserted unchanged, so
     * it must already carry its own quantity, since qty is not used there.
     */
    public void upDateItemQty(String pi_code, double qty ,ContentValues contentValues ) {
        SQLiteDatabase db = this.getWritableDatabase();

        // add to the existing row's quantity, or insert a new row if the item is not there yet
        Cursor _cursor = db.query("print_item", null, "s_print_item_code=?", new String[]{pi_code}, null, null, null, "1");
        // A null cursor skips both the update and the insert, so the call silently does nothing.
        if(_cursor!=null){
            if(_cursor.getCount()>0){
                _cursor.moveToFirst();
                // The quantity is TEXT, so SQLite converts it on read; an empty default converts
                // to 0, so the first addition just yields qty.
                double my_qty = _cursor.getDouble(_cursor.getColumnIndex("s_print_item_qty")) + qty;

                // The row's _id is read as a string because update takes its where arguments as
                // strings.
                String autoid = _cursor.getString(_cursor.getColumnIndex("_id"));
                ContentValues cv = new ContentValues();
                // The sum is written back as text with four decimals, e.g. 3.5 becomes "3.5000",
                // always using a dot as the decimal separator.
                cv.put("s_print_item_qty", String.format(Locale.US, "%.4f",my_qty));

                String[] whereArgs = {autoid};
                db.update("print_item", cv, "_id=?", whereArgs);
            }else{
                db.insert("print_item", null, contentValues);
            }
            _cursor.close();
        }
    }
}
