/*
 * Keeps a local SQLite scratch copy of one quotation per organisation: a header row in qs_head and
 * its line rows in qs_item. Every query and write is scoped by s_orgcode from
 * _Global.getOrgCode(), and rows are split by my_qs_new_or_view: "" marks the quotation being
 * edited and "V" marks one loaded for viewing. The screens build a quotation by calling getPosHead
 * to make sure a header exists, then AddPosItem, updateQty and updatePrice for lines, and the
 * updatePos* methods for customer, payment and image data. ConvertViewToRevise turns a viewed
 * quotation into an editable copy. resetTables and resetView clear either set.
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

/**
 * Each public method opens its own database handle and closes it before returning, so no
 * connection is held between calls.
 */
public class dbQSTemp extends SQLiteOpenHelper {

    /**
     * Any change to this number makes onUpgrade drop and recreate both tables on the next open,
     * which discards every stored working and viewed quotation.
     */
    private static final int DATABASE_VERSION = 19;
    private static final String DATABASE_NAME = "crytalqsbuy_temp";
    /**
     * Holds the Context given at construction for the life of the helper.
     */
    Context ctx;

    public dbQSTemp(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
    }

    /**
     * Builds the text by writing the separator before every element except the first. For example,
     * ["a","b","c"] with "," gives "a,b,c", and an empty list gives "".
     */
    public static String join(List<String> arr, String needle) {
        int i, len = arr.size();
        StringBuilder ret = new StringBuilder();
        for (i = 0; i < len; i++) {
            if (i != 0) {
                ret.append(needle);
            }
            ret.append(arr.get(i));
        }
        return ret.toString();
    }

    /**
     * Reads the column names of tableName through a one-row select. The names come from the result
     * shape, so they are returned even when the table has no rows.
     */
    public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
        List<String> ar = null;
        Cursor c = null;
        try {
            // tableName is placed into the SQL text as-is, so it must be a plain table identifier.
            c = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (c != null) {
                // Copied into an ArrayList so the caller gets a list it can change, unlike the
                // fixed-size view returned by Arrays.asList.
                ar = new ArrayList<>(Arrays.asList(c.getColumnNames()));
            }
        } catch (Exception e) {
            // On any failure, such as a missing table, the exception is printed and the method
            // returns null, so callers must be ready for a null list.
            e.printStackTrace();
        } finally {
            // The cursor is closed on both the success and the failure path.
            if (c != null)
                c.close();
        }
        return ar;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The header table's opening text comes from _Global.GenCreateDbCommonString. The column
        // text here starts with no leading comma, so that prefix must end where a column
        // definition can follow, and the final ")" after _id closes the statement. Money and rate
        // fields are TEXT and most default to ''.
        db.execSQL(_Global.GenCreateDbCommonString("qs_head", "xsact", "quotation")
                + "s_qs_head_inumber TEXT "
                + ", s_qs_head_member_barcode TEXT "
                + ", s_qs_head_gperson_code TEXT "
                + ", s_qs_head_gperson_name TEXT "
                + ", s_qs_head_gperson_taxid TEXT "
                + ", s_qs_head_gperson_branch TEXT "
                + ", s_qs_head_gperson_branch_name TEXT "
                + ", s_contact_id TEXT "
                + ", qs_head_tid TEXT "
                + ", s_qs_head_running INTEGER DEFAULT 0"
                + ",s_qs_head_vat_rate TEXT DEFAULT ''"
                + ",s_qs_head_vat_type TEXT "
                + ", s_qs_head_currency TEXT "
                + ", s_qs_head_vat_included TEXT "
                + ", s_qs_head_vat_amt TEXT DEFAULT ''"
                + ",s_qs_head_total_earned_amt TEXT DEFAULT ''"
                + ",s_qs_head_total_paid_amt TEXT DEFAULT ''"
                + ",s_qs_head_disc_amt TEXT DEFAULT ''"
                + ",s_qs_head_payment_type TEXT "
                + ", s_qs_head_id_card TEXT "
                + ", s_qs_head_otp_promptpay TEXT "
                + ", s_qs_head_payment_cash TEXT DEFAULT ''"
                + ",s_qs_head_payment_credit TEXT DEFAULT ''"
                + ",s_qs_head_payment_promptpay TEXT DEFAULT ''"
                + ",s_qs_head_credit_card TEXT "
                + ", s_qs_head_change_amt TEXT DEFAULT ''"
                + ",qs_head_get_running INTEGER DEFAULT 0"
                + ",my_qs_new_or_view TEXT "
                + ", s_qs_head_customer_image TEXT "
                + ", s_qs_head_transfer_image TEXT "
                + ", s_qs_head_gperson_qrcode TEXT "
                + ", qs_head_main_image_data TEXT "
                + ", qs_head_customer_image_data TEXT "
                + ", qs_head_transfer_image_data TEXT "
                + ", s_qs_head_delivery TEXT "
                + ", s_qs_head_gperson_orgcode TEXT "
                + ", s_qs_head_discount_number TEXT DEFAULT ''"
                + ",s_qs_head_discount_percent TEXT DEFAULT ''"
                + ",s_qs_head_supplier_name TEXT "
                + ", s_qs_head_supplier_name2 TEXT "
                + ", s_qs_head_tax_id TEXT "
                + ", inv_print_status TEXT "
                + ", s_qs_head_revise_src_gid TEXT "
                + ", s_qs_head_revise_src_inv TEXT "
                + ", s_qs_head_revise_dest_gid TEXT "
                + ", s_qs_head_revise_dest_inv TEXT "
                + ", _id INTEGER PRIMARY KEY AUTOINCREMENT )");
        // qs_item links to a header only through the text columns it carries. s_gprod_type
        // defaults to '1' when an insert leaves it out, which is what the ten-argument AddPosItem
        // relies on.
        db.execSQL("CREATE TABLE qs_item"
                + "(s_qs_item_barcode TEXT "
                + ", s_qs_item_head_internal_number TEXT "
                + ", s_qs_item_code TEXT "
                + ", s_qs_item_name TEXT "
                + ", s_qs_item_currency TEXT "
                + ", s_qs_item_xsact_type TEXT "
                + ", s_qs_item_seq INTEGER DEFAULT 0"
                + ",s_qs_item_qty TEXT DEFAULT ''"
                + ",s_qs_item_amt TEXT DEFAULT ''"
                + ",s_qs_item_price TEXT DEFAULT ''"
                + ",s_unitm_code TEXT DEFAULT ''"
                + ",s_unitm_name TEXT DEFAULT ''"
                + ",my_qs_new_or_view TEXT "
                + ", s_gprod_type TEXT DEFAULT '1'"
                + ", s_cuacc TEXT "
                + ", s_orgcode TEXT "
                + ", s_company TEXT "
                + ", s_docdate TEXT "
                + ", _id INTEGER PRIMARY KEY AUTOINCREMENT )");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and rebuilds them empty. Nothing is carried over,
        // because the tables hold only temporary quotation data.
        db.execSQL("DROP TABLE IF EXISTS qs_item");
        db.execSQL("DROP TABLE IF EXISTS qs_head");
        onCreate(db);
    }

    /**
     * Reads the current column list once and passes it to alterColumn as one comma-joined string,
     * so each added column is checked against the columns that existed before this migration
     * began.
     */
    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {
        String tableName = "qs_head";
        List<String> currentColumns = GetColumns(db, tableName);
        String cols = join(currentColumns, ",");
        if (oldVersion <= 115) {
            alterColumn(db, tableName, "s_main_image", " TEXT ", cols);
            alterColumn(db, tableName, "s_file_attachments", " TEXT ", cols);
        }

    }

    /**
     * Adds columnName only when it is not found in currentColumns. The check is a substring
     * search, so a name that appears inside a longer column name in the joined list also counts as
     * present and is not added. columnType is appended directly and needs its own leading space.
     */
    private void alterColumn(SQLiteDatabase db, String tableName, String columnName, String columnType, String currentColumns) {
        //check exist
        int pos = currentColumns.indexOf(columnName);
        if (pos == -1) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + columnType);
        }
    }

    /**
     * Returns the working header of the current organisation, already moved to its first row. The
     * cursor is empty if no working header exists, because, unlike getPosHead, this method never
     * creates one.
     */
    public Cursor getPosPayment() {
        SQLiteDatabase db = this.getReadableDatabase();
        // ความหมายของ my_qs_new_or_view ว่า บันนึกค้างไว้เฉยๆ หรือ เป็นรายการที่กำลัง view อยู่ ถ้าหากสั่งปิดไว้
        String selection = "s_orgcode =? AND my_qs_new_or_view =?";
        // The empty string matches only the editable record. The view variant below passes "V".
        String[] selectionArgs = {_Global.getOrgCode(), ""};
        Cursor c = db.query("qs_head", null, selection, selectionArgs, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Same as getPosPayment, but selects the header that was loaded for viewing.
     */
    public Cursor getPosPaymentView() {
        SQLiteDatabase db = this.getReadableDatabase();
        // ความหมายของ my_qs_new_or_view ว่า บันนึกค้างไว้เฉยๆ หรือ เป็นรายการที่กำลัง view อยู่ ถ้าหากสั่งปิดไว้
        String selection = "s_orgcode =? AND my_qs_new_or_view =?";
        String[] selectionArgs = {_Global.getOrgCode(), "V"};
        Cursor c = db.query("qs_head", null, selection, selectionArgs, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Returns the working header of the current organisation and creates it first if there is
     * none. Callers can therefore read column values without checking for an empty cursor,
     * provided the insert succeeds.
     */
    public Cursor getPosHead() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =? AND my_qs_new_or_view =?";
        String[] selectionArgs = {_Global.getOrgCode(), ""};
        Cursor c = db.query("qs_head", null, selection, selectionArgs, null, null, null, null);
        c.moveToFirst();
        // When no working header is found, a default row is inserted and the query is run again,
        // because the first cursor cannot show a row added after it was created.
        if (c.getCount() == 0) {
            ContentValues newrow = new ContentValues();
            // The same default value is written to the contact, person code and member barcode, so
            // all three agree until a customer is chosen through updatePosHead.
            newrow.put("s_contact_id", "0000000000000");
            newrow.put("s_qs_head_gperson_code", "0000000000000");
            newrow.put("s_qs_head_member_barcode", "0000000000000");
            newrow.put("my_qs_new_or_view", "");
            newrow.put("s_qs_head_gperson_name", "ไม่ระบุ");
            newrow.put("s_orgcode", _Global.getOrgCode());
            newrow.put("s_cuacc", _Global.getUserEmail());
            long l = db.insert("qs_head", null, newrow);
            c.close();
            c = db.query("qs_head", null, selection, selectionArgs, null, null, null, null);
            c.moveToFirst();
        }
        db.close();
        return c;
    }

    /**
     * Lines of the working quotation in _id order, which is the order in which they were inserted.
     */
    public Cursor getPOSItems() {
        SQLiteDatabase db = this.getReadableDatabase();
        // ความหมายของ my_qs_new_or_view ว่า บันนึกค้างไว้เฉยๆ หรือ เป็นรายการที่กำลัง view อยู่ ถ้าหากสั่งปิดไว้
        String selection = "s_orgcode =? AND my_qs_new_or_view =?";
        String[] selectionArgs = {_Global.getOrgCode(), ""};
        Cursor c = db.query("qs_item", null, selection, selectionArgs, null, null, "_id", null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Lines of the viewed quotation, in _id order like getPOSItems.
     */
    public Cursor getPOSItemsView() {
        SQLiteDatabase db = this.getReadableDatabase();
        // ความหมายของ my_qs_new_or_view ว่า บันนึกค้างไว้เฉยๆ หรือ เป็นรายการที่กำลัง view อยู่ ถ้าหากสั่งปิดไว้
        String selection = "s_orgcode =? AND my_qs_new_or_view =?";
        String[] selectionArgs = {_Global.getOrgCode(), "V"};
        Cursor c = db.query("qs_item", null, selection, selectionArgs, null, null, "_id", null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Finds the lines with this barcode in the current organisation. There is no my_qs_new_or_view
     * filter, so matching lines from both the working and the viewed quotation are returned.
     */
    public Cursor getPOSItemsQty(String barcode) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =? AND s_qs_item_barcode =?";
        String[] selectionArgs = {_Global.getOrgCode(), barcode};
        Cursor c = db.query("qs_item", null, selection, selectionArgs, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    public Cursor getPOSItemsQty(String getValue, int getCode) {
        SQLiteDatabase db = this.getReadableDatabase();
        String tempStr = "s_qs_item_barcode";
        // getCode selects the column to match: 1 for barcode, 2 for name, 3 for code. Any other
        // value keeps the initial barcode column.
        switch (getCode) {
            case 1:
                tempStr = "s_qs_item_barcode";
                break;
            case 2:
                tempStr = "s_qs_item_name";
                break;
            case 3:
                tempStr = "s_qs_item_code";
                break;
        }
        String selection = "s_orgcode =? AND " + tempStr + " =?";
        String[] selectionArgs = {_Global.getOrgCode(), getValue};
        Cursor c = db.query("qs_item", null, selection, selectionArgs, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Lowers the quantity of the line with this barcode by one. The value is read from the first
     * matching row in _id order and then written to every matching row in the organisation. For
     * example, a stored quantity of 3 becomes 2.0. There is no lower bound, so 0 becomes -1.0.
     */
    public void updateQty(String getBarcode) {
        SQLiteDatabase db = getWritableDatabase();

        HashMap<String, String> ved_items_mip = new HashMap<>();
        ved_items_mip.put("_id", "_id");
        ved_items_mip.put("s_qs_item_qty", "s_qs_item_qty");
        ved_items_mip.put("s_qs_item_barcode", "s_qs_item_barcode");
        ved_items_mip.put("s_orgcode", "s_orgcode");
        ved_items_mip.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        qb.setTables("qs_item");
        // With a projection map set and a null projection, the query builder selects every column
        // listed in the map, so the cursor includes s_qs_item_qty.
        qb.setProjectionMap(ved_items_mip);
        // The two placeholders are bound in order from the selectionArgs of the query below: the
        // barcode first, then the organisation code.
        qb.appendWhere("s_qs_item_barcode = ? AND s_orgcode = ?");

        Cursor c = qb.query(db, null, null, new String[]{String.valueOf(getBarcode), String.valueOf(_Global.getOrgCode())}, null, null, "_id", null);

        // If no line matches, nothing is written.
        if (c.getCount() > 0) {
            c.moveToFirst();
            double mQty = c.getDouble(c.getColumnIndex("s_qs_item_qty")) - 1;
            ContentValues values = new ContentValues();
            values.put("s_qs_item_qty", mQty);

            db.update("qs_item",
                    values,
                    "s_qs_item_barcode =?" + " AND " + "s_orgcode =? ",
                    new String[]{getBarcode, _Global.getOrgCode()});
        }
        c.close();
        db.close();
    }

    /**
     * Same decrement as updateQty(String), but getCode selects the match column using the same
     * 1/2/3 mapping as getPOSItemsQty. Any other code matches on barcode.
     */
    public void updateQty(String getValue, int getCode) {
        SQLiteDatabase db = getWritableDatabase();

        HashMap<String, String> ved_items_mip = new HashMap<>();
        ved_items_mip.put("_id", "_id");
        ved_items_mip.put("s_qs_item_qty", "s_qs_item_qty");
        String tempStr = "s_qs_item_barcode";
        ved_items_mip.put("s_qs_item_barcode", "s_qs_item_barcode");
        ved_items_mip.put("s_orgcode", "s_orgcode");
        ved_items_mip.put("s_cuacc", "s_cuacc");

        switch (getCode) {
            case 1:
                tempStr = "s_qs_item_barcode";
                break;
            case 2:
                tempStr = "s_qs_item_name";
                break;
            case 3:
                tempStr = "s_qs_item_code";
                break;
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        qb.setTables("qs_item");
        qb.setProjectionMap(ved_items_mip);
        // tempStr only ever holds one of three fixed column names, so the text spliced into the
        // WHERE clause is limited to those.
        qb.appendWhere(tempStr + " = ? AND s_orgcode = ?");

        Cursor c = qb.query(db, null, null, new String[]{String.valueOf(getValue), String.valueOf(_Global.getOrgCode())}, null, null, "_id", null);

        if (c.getCount() > 0) {
            c.moveToFirst();
            double mQty = c.getDouble(c.getColumnIndex("s_qs_item_qty")) - 1;
            ContentValues values = new ContentValues();
            values.put("s_qs_item_qty", mQty);

            db.update("qs_item",
                    values,
                    tempStr + "=?" + " AND " + "s_orgcode =? ",
                    new String[]{getValue, _Global.getOrgCode()});
        }
        c.close();
        db.close();
    }

    /**
     * Writes the price and the unit code and name to every line in the current organisation that
     * has this barcode, whether it is a working or a viewed line. The update depends only on the
     * arguments, not on what the cursor reads.
     */
    public void updatePrice(String getBarCode, double getPrice, String unitM_Code, String unitM_Name) {
        SQLiteDatabase db = getWritableDatabase();

        HashMap<String, String> ved_items_mip = new HashMap<>();
        ved_items_mip.put("_id", "_id");
        ved_items_mip.put("s_qs_item_price", "s_qs_item_price");
        ved_items_mip.put("s_qs_item_barcode", "s_qs_item_barcode");
        ved_items_mip.put("s_unitm_code", "s_unitm_code");
        ved_items_mip.put("s_unitm_name", "s_unitm_name");
        ved_items_mip.put("s_orgcode", "s_orgcode");
        ved_items_mip.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        qb.setTables("qs_item");
        qb.setProjectionMap(ved_items_mip);
        qb.appendWhere("s_qs_item_barcode = ? AND s_orgcode = ?");

        Cursor c = qb.query(db, null, null, new String[]{String.valueOf(getBarCode), String.valueOf(_Global.getOrgCode())}, null, null, "_id", null);
        c.moveToFirst();
        ContentValues values = new ContentValues();
        values.put("s_qs_item_price", getPrice);
        values.put("s_unitm_code", unitM_Code);
        values.put("s_unitm_name", unitM_Name);

        db.update("qs_item",
                values,
                "s_qs_item_barcode =?" + " AND " + "s_orgcode =? ",
                new String[]{getBarCode, _Global.getOrgCode()});

        c.close();
        db.close();
    }

    /**
     * Writes the second argument to s_qs_item_price on every line in the current organisation that
     * has this barcode. Quantity and unit fields are left as they are.
     */
    public void updatePrice(String barcode, double qty) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_qs_item_price", qty);
        db.update("qs_item",
                values,
                "s_qs_item_barcode =?" + " AND " + "s_orgcode =?",
                new String[]{barcode, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Price update keyed by the column that getCode selects: 1 for barcode, 2 for name, 3 for
     * code. Other values fall back to barcode.
     */
    public void updatePrice(String getValue, double qty, int getCode) {
        SQLiteDatabase db = getWritableDatabase();
        String tempStr = "s_qs_item_barcode";
        switch (getCode) {
            case 1:
                tempStr = "s_qs_item_barcode";
                break;
            case 2:
                tempStr = "s_qs_item_name";
                break;
            case 3:
                tempStr = "s_qs_item_code";
                break;
        }
        ContentValues values = new ContentValues();
        values.put("s_qs_item_price", qty);
        db.update("qs_item",
                values,
                tempStr + " =?" + " AND " + "s_orgcode =?",
                new String[]{getValue, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Returns the viewed header of the current organisation in _id order, moved to the first row
     * if there is one.
     */
    public Cursor getPOSHead() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =? AND my_qs_new_or_view =?";
        String[] selectionArgs = {_Global.getOrgCode(), "V"};
        Cursor c = db.query("qs_head", null, selection, selectionArgs, null, null, "_id", null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Stores the payment fields as a single header per organisation. If exactly one header exists,
     * it is updated. If there are none, a row is inserted. If there are more than one, all of them
     * are deleted and one new row is inserted. The count covers every header in the organisation,
     * whatever its my_qs_new_or_view, so one working and one viewed header give a count of 2, and
     * both are replaced.
     */
    public void updatePosPayment(String getPaymentType, String getCreditCard, String getIDCard, String getpromptpay) {
        SQLiteDatabase db = getWritableDatabase();

        HashMap<String, String> ved_items_mip = new HashMap<>();
        ved_items_mip.put("_id", "_id");
        ved_items_mip.put("s_qs_head_payment_type", "s_qs_head_payment_type");
        ved_items_mip.put("s_qs_head_credit_card", "s_qs_head_credit_card");
        ved_items_mip.put("s_qs_head_id_card", "s_qs_head_id_card");
        ved_items_mip.put("my_qs_new_or_view", "my_qs_new_or_view");
        ved_items_mip.put("s_qs_head_otp_promptpay", "s_qs_head_otp_promptpay");
        ved_items_mip.put("s_cuacc", "s_cuacc");
        ved_items_mip.put("s_orgcode", "s_orgcode");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        qb.setTables("qs_head");
        qb.setProjectionMap(ved_items_mip);
        // The organisation code is embedded in double quotes instead of being bound as an
        // argument, so a value containing a double quote changes the clause.
        qb.appendWhere(
                "s_orgcode = \"" + _Global.getOrgCode() + "\""
        );

        Cursor c = qb.query(db, null, null, null, null, null, "_id", null);
        ContentValues values = new ContentValues();
        values.put("s_qs_head_payment_type", getPaymentType);
        values.put("s_qs_head_credit_card", getCreditCard);
        values.put("s_qs_head_id_card", getIDCard);
        values.put("s_qs_head_otp_promptpay", getpromptpay);
        // The header is always written back as the working record, so a "V" header that is the
        // only one in the organisation becomes editable.
        values.put("my_qs_new_or_view", "");
        values.put("s_orgcode", _Global.getOrgCode());
        // The _id is read from the cursor so that exactly one row is updated.
        if (c.getCount() == 1) {
            c.moveToFirst();

            db.update("qs_head",
                    values,
                    "_id=?",
                    new String[]{c.getString(c.getColumnIndex("_id"))});
        } else {
            if (c.getCount() > 1) {
                // This delete uses the same organisation-only condition as the count, so it
                // removes every header the cursor counted before the new one is inserted.
                db.delete("qs_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("qs_head", null, values);
        }
        db.close();
        c.close();
    }

    /**
     * Writes the chosen customer onto the single header of the organisation, using the same
     * update, insert or replace rule as updatePosPayment. _memBarcode is stored as both the member
     * barcode and the person code. The owner email and organisation come from _Global, and
     * s_docdate is set on every call.
     */
    public void updatePosHead(String _internalNumber
            , String _barcodeMem
            , String _memBarcode
            , String _gpersonName
            , String _gpersonTaxID
            , String _gpersonBranch
            , String _gpersonBranchName
            , Bundle b) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // The document date comes from _Global.CurrentDbDate with all three arguments set to zero.
        String docdate = _Global.CurrentDbDate(0, 0, 0);

        if (_internalNumber != null)
            values.put("s_qs_item_head_internal_number", _internalNumber);
        values.put("s_qs_head_member_barcode", _memBarcode);
        values.put("s_qs_head_gperson_code", _memBarcode);
        values.put("s_qs_head_gperson_name", _gpersonName);
        values.put("s_qs_head_gperson_taxid", _gpersonTaxID);
        values.put("s_qs_head_gperson_branch", _gpersonBranch);
        values.put("s_qs_head_gperson_branch_name", _gpersonBranchName);
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_qs_head_gperson_branch_name", _gpersonBranchName);
        values.put("my_qs_new_or_view", "");
        values.put("s_docdate", docdate);

        Cursor c = db.rawQuery("SELECT * FROM qs_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);

        // If exactly one header exists in the organisation, it is updated in place by its _id.
        // Otherwise any duplicates are deleted and a single row is inserted.
        if (c.getCount() == 1) {
            c.moveToFirst();

            db.update("qs_head",
                    values,
                    "_id=?",
                    new String[]{c.getString(c.getColumnIndex("_id"))});
        } else {
            if (c.getCount() > 1) {
                db.delete("qs_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("qs_head", null, values);
        }
        db.close();
        c.close();
    }

    /**
     * Same as the eight-argument updatePosHead, with the contact id also stored in s_contact_id.
     */
    public void updatePosHead(String _internalNumber
            , String _barcodeMem
            , String _memBarcode
            , String _gpersonName
            , String _gpersonTaxID
            , String _gpersonBranch
            , String _gpersonBranchName
            , Bundle b
            , String contatc_id) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        String docdate = _Global.CurrentDbDate(0, 0, 0);

        if (_internalNumber != null)
            values.put("s_qs_item_head_internal_number", _internalNumber);
        values.put("s_contact_id", contatc_id);
        values.put("s_qs_head_member_barcode", _memBarcode);
        values.put("s_qs_head_gperson_code", _memBarcode);
        values.put("s_qs_head_gperson_name", _gpersonName);
        values.put("s_qs_head_gperson_taxid", _gpersonTaxID);
        values.put("s_qs_head_gperson_branch", _gpersonBranch);
        values.put("s_qs_head_gperson_branch_name", _gpersonBranchName);
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_qs_head_gperson_branch_name", _gpersonBranchName);
        values.put("my_qs_new_or_view", "");
        values.put("s_docdate", docdate);

        Cursor c = db.rawQuery("SELECT * FROM qs_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);

        if (c.getCount() == 1) {
            c.moveToFirst();

            db.update("qs_head",
                    values,
                    "_id=?",
                    new String[]{c.getString(c.getColumnIndex("_id"))});
        } else {
            if (c.getCount() > 1) {
                db.delete("qs_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("qs_head", null, values);
        }
        db.close();
        c.close();
    }

    /**
     * Same as the nine-argument updatePosHead, with the customer's QR code and organisation code
     * added to the header.
     */
    public void updatePosHead(String _internalNumber
            , String _barcodeMem
            , String _memBarcode
            , String _gpersonName
            , String _gpersonTaxID
            , String _gpersonBranch
            , String _gpersonBranchName
            , Bundle b
            , String contatc_id
            , String s_gperson_qrcode
            , String s_gperson_orgcode) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        String docdate = _Global.CurrentDbDate(0, 0, 0);

        if (_internalNumber != null)
            values.put("s_qs_item_head_internal_number", _internalNumber);
        values.put("s_contact_id", contatc_id);
        values.put("s_qs_head_member_barcode", _memBarcode);
        values.put("s_qs_head_gperson_code", _memBarcode);
        values.put("s_qs_head_gperson_name", _gpersonName);
        values.put("s_qs_head_gperson_taxid", _gpersonTaxID);
        values.put("s_qs_head_gperson_branch", _gpersonBranch);
        values.put("s_qs_head_gperson_branch_name", _gpersonBranchName);
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_qs_head_gperson_branch_name", _gpersonBranchName);

        values.put("s_qs_head_gperson_qrcode", s_gperson_qrcode);
        values.put("s_qs_head_gperson_orgcode", s_gperson_orgcode);

        values.put("my_qs_new_or_view", "");
        values.put("s_docdate", docdate);

        Cursor c = db.rawQuery("SELECT * FROM qs_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);

        if (c.getCount() == 1) {
            c.moveToFirst();

            db.update("qs_head",
                    values,
                    "_id=?",
                    new String[]{c.getString(c.getColumnIndex("_id"))});
        } else {
            if (c.getCount() > 1) {
                db.delete("qs_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("qs_head", null, values);
        }
        db.close();
        c.close();
    }

    /**
     * Adds the owner email, organisation and working flag to the caller's ContentValues, so the
     * caller's object is changed. It then applies the header update, insert or replace rule used
     * by the updatePos* methods.
     */
    public void updatePosImage(ContentValues newrow) {
        SQLiteDatabase db = getWritableDatabase();
        newrow.put("s_cuacc", _Global.getUserEmail());
        newrow.put("s_orgcode", _Global.getOrgCode());
        newrow.put("my_qs_new_or_view", "");

        Cursor c = db.rawQuery("SELECT * FROM qs_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);

        if (c.getCount() == 1) {
            c.moveToFirst();

            db.update("qs_head",
                    newrow,
                    "_id=?",
                    new String[]{c.getString(c.getColumnIndex("_id"))});
        } else {
            if (c.getCount() > 1) {
                db.delete("qs_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("qs_head", null, newrow);
        }
        db.close();
        c.close();
    }

    /**
     * Merges one product line into the quotation by barcode, matching working lines only. If
     * exactly one line matches, its quantity, name, unit and, when given, its price are updated. If
     * none match, a new line is inserted. If more than one matches, nothing is written. For
     * example, with a stored quantity of 2 and getqty 3, qty 1 stores 5 and any other qty stores 3.
     */
    public void AddPosItem(String barcode, String name, int qty, Double getqty, Double getPrice, String unitM_Code, String unitM_Name, Bundle b) {
        SQLiteDatabase db = getWritableDatabase();
        HashMap<String, String> ved_items_mip = new HashMap<>();
        ved_items_mip.put("_id", "_id");
        ved_items_mip.put("s_qs_item_barcode", "s_qs_item_barcode");
        ved_items_mip.put("s_qs_item_name", "s_qs_item_name");
        ved_items_mip.put("s_qs_item_qty", "s_qs_item_qty");
        ved_items_mip.put("s_qs_item_price", "s_qs_item_price");
        ved_items_mip.put("s_unitm_code", "s_unitm_code");
        ved_items_mip.put("s_unitm_name", "s_unitm_name");
        ved_items_mip.put("s_orgcode", "s_orgcode");
        ved_items_mip.put("s_cuacc", "s_cuacc");
        ved_items_mip.put("s_company", "s_company");
        ved_items_mip.put("my_qs_new_or_view", "my_qs_new_or_view");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        qb.setTables("qs_item");
        qb.setProjectionMap(ved_items_mip);
        qb.appendWhere("s_qs_item_barcode = ? AND s_orgcode = ? AND my_qs_new_or_view = \"\"");

        Cursor c = qb.query(db, null, null, new String[]{String.valueOf(barcode), String.valueOf(_Global.getOrgCode())}, null, null, "_id", null);

        ContentValues newrow = new ContentValues();
        newrow.put("s_orgcode", _Global.getOrgCode());
        newrow.put("s_cuacc", _Global.getUserEmail());
        newrow.put("s_company", _Global.getCompanyCode());
        newrow.put("s_unitm_code", unitM_Code);
        newrow.put("s_unitm_name", unitM_Name);
        newrow.put("my_qs_new_or_view", "");

        // A null getqty is treated as 0, so a new line can start with quantity 0.
        double mQty = 0;
        Double mPrice = 0D;

        if (getqty != null) {
            mQty = getqty;
        }

        if (c.getCount() == 1) {
            c.moveToFirst();
            // The row is updated by its _id, so only the single matched line changes.
            String[] rowid = {Integer.toString(c.getInt(c.getColumnIndex("_id")))};
            double curQty = c.getDouble(c.getColumnIndex("s_qs_item_qty"));

            // mode 1 adds to the stored quantity, otherwise the quantity is replaced
            newrow.put("s_qs_item_qty", qty == 1 ? (curQty + mQty) : mQty);

            // Without a price, the stored price is left as it is on update. On insert, the price
            // defaults to 0.
            if (getPrice != null) {
                newrow.put("s_qs_item_price", getPrice);
            }
            newrow.put("s_qs_item_name", name);
            int updCount = db.update("qs_item", newrow, "_id=?", rowid);
            // A failed update only records a message through _Global.setStrToastMsg2. No exception
            // is raised and nothing is returned to the caller.
            if (updCount < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }

        } else {
            if (c.getCount() == 0) {

                newrow.put("s_qs_item_barcode", barcode);
                newrow.put("s_qs_item_name", name);
                newrow.put("s_qs_item_qty", mQty);
                if (getPrice != null) {
                    newrow.put("s_qs_item_price", getPrice);
                } else {
                    newrow.put("s_qs_item_price", mPrice);
                }
                // insert returns -1 on failure, so a count below 1 marks a failed save.
                int insCount = (int) db.insert("qs_item", null, newrow);
                if (insCount < 1) {
                    _Global.setStrToastMsg2("Error on save pos item in temp");
                }
            }
        }
        db.close();
        c.close();
    }

    /**
     * Same merge as the eight-argument AddPosItem, but lines are matched by barcode, or by calcode
     * when barcode is the empty string, so products with no barcode can still be merged. barcode
     * and gprodtype must not be null, because isEmpty is called on both.
     */
    public void AddPosItem(String barcode, String name, int qty, Double getqty, Double getPrice, String unitM_Code, String unitM_Name, Bundle b, String calcode, String gprodtype) {
        SQLiteDatabase db = getWritableDatabase();
        HashMap<String, String> ved_items_mip = new HashMap<>();
        ved_items_mip.put("_id", "_id");
        ved_items_mip.put("s_qs_item_barcode", "s_qs_item_barcode");
        ved_items_mip.put("s_qs_item_name", "s_qs_item_name");
        ved_items_mip.put("s_qs_item_qty", "s_qs_item_qty");
        ved_items_mip.put("s_qs_item_price", "s_qs_item_price");
        ved_items_mip.put("s_unitm_code", "s_unitm_code");
        ved_items_mip.put("s_unitm_name", "s_unitm_name");
        ved_items_mip.put("s_orgcode", "s_orgcode");
        ved_items_mip.put("s_cuacc", "s_cuacc");
        ved_items_mip.put("s_company", "s_company");
        ved_items_mip.put("my_qs_new_or_view", "my_qs_new_or_view");

        String _colName = "";
        String _colNameID = "";
        if (barcode.isEmpty()) {
            _colName = "s_qs_item_code";
            _colNameID = calcode;
        } else {
            _colName = "s_qs_item_barcode";
            _colNameID = barcode;
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        qb.setTables("qs_item");
        qb.setProjectionMap(ved_items_mip);
        // _colName is one of two fixed column names, chosen above from whether barcode is empty.
        qb.appendWhere(_colName + " = ? AND s_orgcode = ? AND my_qs_new_or_view = \"\"");

        Cursor c = qb.query(db, null, null, new String[]{String.valueOf(_colNameID), String.valueOf(_Global.getOrgCode())}, null, null, "_id", null);

        ContentValues newrow = new ContentValues();
        newrow.put("s_orgcode", _Global.getOrgCode());
        newrow.put("s_cuacc", _Global.getUserEmail());
        newrow.put("s_company", _Global.getCompanyCode());
        newrow.put("s_unitm_code", unitM_Code);
        newrow.put("s_unitm_name", unitM_Name);
        newrow.put("my_qs_new_or_view", "");

        double mQty = 0;

        if (getqty != null) {
            mQty = getqty;
        }

        if (c.getCount() == 1) {
            c.moveToFirst();
            String[] rowid = {Integer.toString(c.getInt(c.getColumnIndex("_id")))};
            double curQty = c.getDouble(c.getColumnIndex("s_qs_item_qty"));

            // mode 1 adds to the stored quantity, otherwise the quantity is replaced
            newrow.put("s_qs_item_qty", qty == 1 ? (curQty + mQty) : mQty);

            if (getPrice != null) {
                newrow.put("s_qs_item_price", getPrice);
            }
            newrow.put("s_qs_item_name", name);
            int updCount = db.update("qs_item", newrow, "_id=?", rowid);
            if (updCount < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }

        } else {
            if (c.getCount() == 0) {

                // On insert, both the barcode, which may be empty, and the code are stored, so
                // later lookups by either column find this line.
                newrow.put("s_qs_item_barcode", barcode);
                newrow.put("s_qs_item_name", name);
                newrow.put("s_qs_item_qty", mQty);
                newrow.put("s_qs_item_code", calcode);
                // An empty gprodtype leaves s_gprod_type out of the insert, so the column default
                // '1' applies.
                if (!gprodtype.isEmpty()) {
                    newrow.put("s_gprod_type", gprodtype);
                }
                if (getPrice != null) {
                    newrow.put("s_qs_item_price", getPrice);
                } else {
                    newrow.put("s_qs_item_price", 0.0);
                }
                int insCount = (int) db.insert("qs_item", null, newrow);
                if (insCount < 1) {
                    _Global.setStrToastMsg2("Error on save pos item in temp");
                }
            }
        }
        db.close();
        c.close();
    }

    /**
     * Counts the working lines of the current organisation. Viewed lines are not counted.
     */
    public int getPosItemRowCount() {
        String cqry = "SELECT * FROM qs_item WHERE my_qs_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(cqry, null);
        c.moveToFirst();
        int aaa = c.getCount();
        db.close();
        c.close();
        return aaa;
    }

    /**
     * Deletes every line in the current organisation whose chosen column equals getValue. getCode
     * uses the same 1/2/3 mapping as the other keyed methods, with barcode as the fallback, and
     * both working and viewed lines are removed.
     */
    public void deleteItem(String getValue, int getCode) {
        SQLiteDatabase db = getWritableDatabase();

        String tempStr = "s_qs_item_barcode";
        switch (getCode) {
            case 1:
                tempStr = "s_qs_item_barcode";
                break;
            case 2:
                tempStr = "s_qs_item_name";
                break;
            case 3:
                tempStr = "s_qs_item_code";
                break;
        }

        db.delete("qs_item",
                "s_orgcode =?" + " AND " + tempStr + " =?",
                new String[]{_Global.getOrgCode(), getValue});
        db.close();
    }

    /**
     * Matches on barcode within the current s_orgcode, so every line of the org with this barcode
     * is removed, whatever its my_qs_new_or_view.
     */
    public void deleteItem(String barcode) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("qs_item", "s_qs_item_barcode" + "=? AND s_orgcode =?", new String[]{String.valueOf(barcode), _Global.getOrgCode()});
        db.close();

    }

    /**
     * Clears the working quotation of the current organisation, lines before header. Viewed rows
     * and other organisations' rows stay.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("qs_item", "my_qs_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("qs_head", "my_qs_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /**
     * Clears the viewed quotation of the current organisation. Working rows are kept.
     */
    public void resetView() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("qs_item", "my_qs_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("qs_head", "my_qs_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /**
     * Inserts the caller's row unchanged. getPOSItemsView only finds it if the row already carries
     * the organisation code and the "V" flag.
     */
    public void getViewItemsPos(ContentValues newrow) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert("qs_item", null, newrow);
        db.close();
    }

    /**
     * Inserts the caller's header row unchanged. getPOSHead only finds it if the row carries the
     * organisation code and the "V" flag.
     */
    public void getViewHeadPos(ContentValues newrow) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert("qs_head", null, newrow);
        db.close();
    }

    /**
     * Returns the working header of the current organisation in _id order. Unlike getPosHead, it
     * never creates one, so the cursor may be empty.
     */
    public Cursor getPOSHeadImage() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =? AND my_qs_new_or_view =?";
        String[] selectionArgs = {_Global.getOrgCode(), ""};
        Cursor c = db.query("qs_head", null, selection, selectionArgs, null, null, "_id", null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Turns the viewed quotation into an editable revision. Every "V" line is copied as a working
     * line stamped with getInternalNumber. If all the copies succeed, the "V" header is replaced
     * by a working copy that records the revision source. The viewed lines themselves are kept.
     * The return value is the new header's row id, or 0 when there were no lines or an insert
     * failed.
     */
    public int ConvertViewToRevise(String getInternalNumber, String getRevise_src_inv, String getRevise_src_gid) {
        SQLiteDatabase db = getWritableDatabase();
        int insCount = 0;
        String selection = "s_orgcode =? AND my_qs_new_or_view =?";
        String[] selectionArgs = {_Global.getOrgCode(), "V"};
        Cursor cHead = db.query("qs_head", null, selection, selectionArgs, null, null, "_id", null);
        if (cHead != null) {
            cHead.moveToFirst();

            Cursor cItem = null;

            // The same selection and arguments as the header query pick the "V" lines of the
            // current organisation.
            cItem = db.query("qs_item", null, selection, selectionArgs, null, null, "_id", null);
            if (cItem != null) {
                int recCnt = cItem.getCount();
                cItem.moveToFirst();
                // For example, with three viewed lines given new row ids 10, 11 and 12, insCount
                // ends at 12. The first failed insert sets it back to 0 and stops the loop, and
                // any lines already copied stay in the table.
                for (int i = 0; i < recCnt; i++) {
                    long insRecid = 0;
                    ContentValues newrow = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cItem, newrow);

                    newrow.put("s_qs_item_head_internal_number", getInternalNumber);
                    newrow.put("my_qs_new_or_view", "");
                    // _id is removed so that AUTOINCREMENT gives each copy a new key instead of
                    // clashing with the source row.
                    newrow.remove("_id");
                    insRecid = db.insert("qs_item", null, newrow);
                    if (insRecid > 0) {
                        insCount = (int) insRecid;
                    } else {
                        insCount = 0;
                        break;
                    }
                    cItem.moveToNext();
                }
                cItem.close();
            }
            // The header is only rewritten when at least one line was copied, so with no viewed
            // lines the viewed header is left untouched.
            if (insCount > 0) {
                // The viewed header is deleted before its copy is inserted as a working record, so
                // no "V" header remains for the organisation after this step.
                db.delete("qs_head", "s_orgcode =? AND my_qs_new_or_view =?", selectionArgs);
                ContentValues newrow = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cHead, newrow);
                newrow.put("my_qs_new_or_view", "");
                newrow.put("s_qs_head_revise_src_gid", getRevise_src_gid);
                newrow.put("s_qs_head_revise_src_inv", getRevise_src_inv);
                newrow.put("s_qs_head_inumber", getInternalNumber);
                // s_gid and _id are dropped from the copy so it does not carry the viewed header's
                // values for either.
                newrow.remove("s_gid");
                newrow.remove("_id");
                long headRecid = db.insert("qs_head", null, newrow);
                // The new header's row id becomes the return value. It is -1 if this insert fails.
                insCount = (int) headRecid;
            }
            cHead.close();
        }
        db.close();

        return insCount;
    }
}
