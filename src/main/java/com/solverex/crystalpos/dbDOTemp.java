/*
 * Keeps a local SQLite scratch store for a delivery order that is being built or viewed: header
 * rows in do_head, line items in do_item, and payment lines in delivery_order_item_payment. Every
 * query and write is limited to the organisation from _Global.getOrgCode(). The my_do_new_or_view
 * column splits rows into the working order ("") and a loaded order for display ("V"). Header
 * writers all follow one rule: count the org's header rows, then update the single row by _id,
 * delete them all and insert one, or insert when there are none. Item writers find rows by
 * barcode, name or code (selector 1, 2, 3) and add, overwrite, decrement or delete quantities and
 * prices. Cursor getters move to the first row and leave closing to the caller.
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
import java.util.Map;

/**
 * Each public method opens its own database handle and closes it before it returns, so no
 * connection is held between calls.
 */
public class dbDOTemp extends SQLiteOpenHelper {
    /**
     * Raising this number makes Android call onUpgrade on existing installs, which drops and
     * rebuilds do_head and do_item, so any unsaved temp order is lost.
     */
    private static final int DATABASE_VERSION = 12;
    /**
     * File name of the temp database; changing it starts a fresh, empty database and leaves the
     * old file on the device.
     */
    private static final String DATABASE_NAME = "crytaldo_temp";
    Context ctx;

    public dbDOTemp(Context context) {
        // The file is opened lazily by getReadableDatabase or getWritableDatabase, and that is
        // when onCreate or onUpgrade run; building the helper does no I/O.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
    }
    // --------------------------------------------------------------------------
    // ----- POS ------
    // --------------------------------------------------------------------------

    private static final String DATABASE_HEAD_CREATE = _Global.GenCreateDbCommonString("do_head", "xsact", "delivery_order0001") +
            // ================ Field ต่าง ๆ
            "s_do_head_inumber TEXT" +
            " , s_do_head_member_barcode TEXT" +
            " , s_do_head_gperson_code TEXT" +
            " , s_do_head_gperson_name TEXT" +
            " , s_do_head_gperson_taxid TEXT" +
            " , s_do_head_gperson_branch TEXT" +
            " , s_do_head_gperson_branch_name TEXT" +
            " , s_do_contact_id TEXT" +
            " , do_head_tid TEXT" +
            " , s_do_head_running INTEGER DEFAULT 0" +
            " , s_do_head_vat_rate TEXT DEFAULT ''" +
            " , s_do_head_vat_type TEXT" +
            " , s_do_head_currency TEXT" +
            " , s_do_head_vat_included TEXT" +
            " , s_do_head_vat_amt TEXT DEFAULT ''" +
            " , s_do_head_total_earned_amt TEXT DEFAULT ''" +
            " , s_do_head_total_paid_amt TEXT DEFAULT ''" +
            " , s_do_head_disc_amt TEXT DEFAULT ''" +
            " , s_do_head_payment_type TEXT" +
            " , s_do_head_id_card TEXT" +
            " , s_do_head_otp_promptpay TEXT" +
            " , s_do_head_payment_cash TEXT DEFAULT ''" +
            " , s_do_head_payment_credit TEXT DEFAULT ''" +
            " , s_do_head_payment_promptpay TEXT DEFAULT ''" +
            " , s_do_head_credit_card TEXT" +
            " , s_do_head_change_amt TEXT DEFAULT ''" +
            " , do_head_get_running INTEGER DEFAULT 0" +
            " , my_do_new_or_view TEXT" +
            " , s_do_head_deposit_doc TEXT" +
            " , s_do_head_deposit_total_paid_amt TEXT" +
            " , s_do_head_deposit_balance TEXT" +
            " , s_do_head_deposit_vat_rate TEXT" +
            " , s_do_head_customer_image TEXT" +
            " , s_do_head_transfer_image TEXT" +
            " , s_do_head_gperson_qrcode TEXT" +
            " , do_head_main_image_data TEXT" +
            " , do_head_customer_image_data TEXT" +
            " , do_head_transfer_image_data TEXT" +
            // ==========
            " , _id INTEGER PRIMARY KEY AUTOINCREMENT" +
            " )";
    /**
     * Order lines. s_do_item_barcode, s_do_item_name and s_do_item_code are the lookup keys for
     * the selector-based methods. Quantity, amount and price are TEXT columns, so doubles written
     * through ContentValues are stored as text such as "2.0" and read back with Cursor.getDouble.
     */
    private static final String DATABASE_ITEM_CREATE =
            // ใส่ร่วมทรานแอคชั่น.
            "CREATE TABLE do_item(" +
                    "s_do_item_barcode TEXT" +

                    // ================ fields ต่าง ๆ
                    " , s_do_item_head_internal_number TEXT" +
                    " , s_do_item_code TEXT" +
                    " , s_do_item_name TEXT" +
                    " , s_do_item_currency TEXT" +
                    " , s_do_item_xsact_type TEXT" +
                    " , s_do_item_seq INTEGER DEFAULT 0" +
                    " , s_do_item_qty TEXT DEFAULT ''" +
                    " , s_do_item_amt TEXT DEFAULT ''" +
                    " , s_do_item_price TEXT DEFAULT ''" +
                    " , s_unitm_code TEXT DEFAULT ''" +
                    " , s_unitm_name TEXT DEFAULT ''" +
                    // =====================
                    " , my_do_new_or_view TEXT" +
                    " , s_cuacc TEXT" +
                    " , s_orgcode TEXT" +
                    " , s_company TEXT" +
                    " , s_docdate TEXT" +
                    " , s_ship_docdate TEXT" +
                    " , _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                    " )";
    /**
     * Payment lines for a billed order; AddPaymentsInDb fills s_do_item_head_internal_number with
     * the id it receives, and no method here reads this table back.
     */
    private static final String DATABASE_ONLINE_PAYMENTS_CREATE =
            // การขาย
            "CREATE TABLE delivery_order_item_payment(" +
                    "s_do_item_head_internal_number TEXT" +
                    " , my_do_new_or_view TEXT" +
                    " , s_doa_payment_amt TEXT" +
                    " , s_doa_payment_card_number TEXT" +
                    " , s_doa_payment_type TEXT" +
                    " , s_doa_payment_card TEXT" +
                    " , s_cuacc TEXT" +
                    " , s_orgcode TEXT" +
                    " , s_company TEXT" +
                    " , s_docdate TEXT" +
                    " , _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                    " )";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; the three tables have no foreign
        // keys, so the order of these statements does not matter.
        db.execSQL(DATABASE_HEAD_CREATE);
        db.execSQL(DATABASE_ITEM_CREATE);
        db.execSQL(DATABASE_ONLINE_PAYMENTS_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards the temp header and item rows instead of migrating them;
        // onCreate then rebuilds the schema from the current constants.
        db.execSQL("DROP TABLE IF EXISTS do_item");
        db.execSQL("DROP TABLE IF EXISTS do_head");
        db.execSQL("DROP TABLE IF EXISTS delivery_order_item_payment");
        onCreate(db);
    }

    /**
     * Adds columns to do_head and keeps its data: it reads the current column names, joins them
     * into one comma-separated string and adds each listed column only when its name is absent.
     * Example: if the joined list is "_id,s_orgcode", both s_main_image and s_file_attachments are
     * added as TEXT.
     */
    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> column = GetColumns(db, "do_head");
        String columns = join(column, ",");
        // Applies only when coming from version 115 or below; alterColumn skips a column that is
        // already present, so running this twice adds nothing.
        if (oldVersion <= 115) {
            // Both columns are TEXT; the type string carries a space on each side because
            // alterColumn appends it directly after the column name.
            alterColumn(db, "do_head", "s_main_image", " TEXT ", columns);
            alterColumn(db, "do_head", "s_file_attachments", " TEXT ", columns);
        }
    }

    private void alterColumn(SQLiteDatabase db, String tablename, String columnName, String columnType, String columns) {
        // The presence test is a substring search over the joined names, so a column counts as
        // present whenever its name appears anywhere in that string.
        if (columns.indexOf(columnName) == -1) {
            String alterQuery = "ALTER TABLE " + tablename +
                    " ADD COLUMN " + columnName + columnType;
            db.execSQL(alterQuery);
        }
    }

    /**
     * Reads column names with a one-row select. getColumnNames comes from the statement's result
     * shape, so the names come back even when the table is empty. Returns null if the query
     * throws, for example when the table does not exist. tableName is concatenated into the SQL,
     * so it must be a plain table name.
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
            // The cursor is closed on both the success path and the failure path.
            if (c != null)
                c.close();
        }
        return ar;
    }

    /**
     * Joins the elements with delim between them and none at the ends: ["a","b","c"] with ","
     * gives "a,b,c", a one-element list gives that element alone, and an empty list gives an empty
     * string. A null list throws.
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


    // --------------------------------------------------------
    // ===== query head ----- ออกใบกำกับ .
    public Cursor getPosPayment() {
        // Returns the working header rows (my_do_new_or_view = "") of the current organisation,
        // moved to the first row; the caller must close the cursor. When no row matches,
        // moveToFirst returns false and getCount is 0.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCur = db.query("do_head", null,
                "s_orgcode =? AND my_do_new_or_view =?"
                , new String[]{_Global.getOrgCode(),""}
                , null, null, null, null);
        mCur.moveToFirst();
        db.close();
        return mCur;
    }

    // --------------------------------------------------------
    // ===== query head ----- ออกใบกำกับ .
    public Cursor getPosPaymentView() {
        // Same as getPosPayment but for the loaded view header, marked "V".
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCur = db.query("do_head", null,
                "s_orgcode =? AND my_do_new_or_view =?"
                , new String[]{_Global.getOrgCode(),"V"}
                , null, null, null, null);
        mCur.moveToFirst();
        db.close();
        return mCur;
    }

    // --------------------------------------------------------
    // ===== query head ----- สมาชิก .
    public Cursor getPosHead() {
        // Returns the org's header rows of either mode. When none exists it creates a default one
        // first, so the caller gets at least one row unless the insert fails.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCur = db.query("do_head", null,
                "s_orgcode =?"
                , new String[]{_Global.getOrgCode()}
                , null, null, null, null);
        mCur.moveToFirst();
        if (mCur.getCount() == 0) {
            // The default header has zero-filled contact id, customer code and member barcode, a
            // placeholder customer name, the working mode "", and the current org and user. It is
            // then queried again so the returned cursor includes the new row.
            ContentValues updateValues = new ContentValues();
            updateValues.put("s_do_contact_id", "0000000000000");
            updateValues.put("s_do_head_gperson_code", "0000000000000");
            updateValues.put("s_do_head_member_barcode", "0000000000000");
            updateValues.put("my_do_new_or_view", "");
            updateValues.put("s_do_head_gperson_name", "ไม่ระบุ");
            updateValues.put("s_orgcode", _Global.getOrgCode());
            updateValues.put("s_cuacc", _Global.getUserEmail());
            Long result = db.insert("do_head", null, updateValues);
            mCur.close();
            mCur = db.query("do_head", null,
                    "s_orgcode =?"
                    , new String[]{_Global.getOrgCode()}
                    , null, null, null, null);
            mCur.moveToFirst();
        }
        db.close();
        return mCur;
    }


    // --------------------------------------------------------
    // ===== query items ---- สินค้ารายการ.
    public Cursor getPOSItems() {
        // Working item rows for the org in _id order, which is the order in which the lines were
        // first inserted.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCur = db.query("do_item", null,
                "s_orgcode =? AND my_do_new_or_view =?"
                , new String[]{_Global.getOrgCode(), ""}
                , null, null, "_id", null);
        mCur.moveToFirst();
        db.close();
        return mCur;
    }

    // --------------------------------------------------------
    // ===== query view items ---- สินค้ารายการ.
    public Cursor getPOSItemsView() {
        // Loaded view items ("V") for the org, also in _id order.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCur = db.query("do_item", null,
                "s_orgcode =? AND my_do_new_or_view =?"
                , new String[]{_Global.getOrgCode(), "V"}
                , null, null, "_id", null);
        mCur.moveToFirst();
        db.close();
        return mCur;
    }

    // --------------------------------------------------------
    // ============= ----- query items by barcode ...
    public Cursor getPOSItemsQty(String idx) {
        // Items of the org, in either mode, whose barcode equals idx. The cursor is left on the
        // first match, and getCount shows whether the barcode is already in the list.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCur = db.query("do_item", null,
                "s_orgcode =? AND s_do_item_barcode =?"
                , new String[]{_Global.getOrgCode(), idx}
                , null, null, null, null);
        mCur.moveToFirst();
        db.close();
        return mCur;
    }

    /**
     * Same lookup with a choice of key column: para 1 is barcode, 2 is name, 3 is code, and any
     * other value falls back to barcode. Only these fixed column names enter the WHERE text; idx
     * is always bound as an argument. Example: getPOSItemsQty("ABC", 3) selects rows with
     * s_do_item_code = "ABC".
     */
    public Cursor getPOSItemsQty(String idx, int para) {
        SQLiteDatabase db = this.getReadableDatabase();
        String str = "s_do_item_barcode";
        switch (para) {
            case 2:
                str = "s_do_item_name";
                break;
            case 1:
                str = "s_do_item_barcode";
                break;
            case 3:
                str = "s_do_item_code";
                break;
        }
        Cursor mCur = db.query("do_item", null,
                "s_orgcode =? AND " + str + " =?"
                , new String[]{_Global.getOrgCode(), idx}
                , null, null, null, null);
        mCur.moveToFirst();
        db.close();
        return mCur;
    }


    // --------------------------------------------------------
    // ============= ----- Update pos qty ... proc query ไป ลบ ใน db แล้ว แก้ค่า qty กลับไป.
    public void updateQty(String idx) {
        // Lowers the quantity of the item with barcode idx by exactly one. The projection map
        // limits the query to the listed columns.
        SQLiteDatabase db = this.getWritableDatabase();
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_do_item_qty", "s_do_item_qty");
        projectionMap.put("s_do_item_barcode", "s_do_item_barcode");
        projectionMap.put("s_orgcode", "s_orgcode");  // ----- tap orgcode && company ของ user ที่เอาเข้ามา.
        projectionMap.put("s_cuacc", "s_cuacc");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("do_item");
        builder.setProjectionMap(projectionMap);
        // appendWhere adds raw text and appendWhereEscapeString adds the value as a quoted SQL
        // literal, so together they build s_do_item_barcode = 'value' AND s_orgcode = 'org'.
        builder.appendWhere("s_do_item_barcode = ");
        builder.appendWhereEscapeString(String.valueOf(idx));
        builder.appendWhere(" AND s_orgcode = ");
        builder.appendWhereEscapeString(String.valueOf(_Global.getOrgCode()));
        // Rows come back in _id order, so the quantity read below belongs to the first matching
        // row.
        Cursor cursor = builder.query(db, null, null, null, null, null, "_id", null);
        // With no matching row nothing changes. The result is not floored: 1 becomes 0.0 and 0
        // becomes -1.0. Example: a stored "3" is read as 3.0 and written back as 2.0.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int colQty = cursor.getColumnIndex("s_do_item_qty");
            double obQty = cursor.getDouble(colQty);
            ContentValues values = new ContentValues();
            values.put("s_do_item_qty", obQty - 1);
            // The update uses the same barcode and org condition as the read, so every matching
            // row, in either mode, receives the value computed from the first one.
            int r = db.update("do_item", values
                    , "s_do_item_barcode =? AND s_orgcode =? "
                    , new String[]{idx, _Global.getOrgCode()});
        }
        cursor.close();
        db.close();
    }

    /**
     * Same decrement by one, with the key column chosen by para as in getPOSItemsQty(String, int):
     * 1 barcode, 2 name, 3 code, otherwise barcode.
     */
    public void updateQty(String idx, int para) {
        SQLiteDatabase db = this.getWritableDatabase();
        String str = "s_do_item_barcode";
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_do_item_qty", "s_do_item_qty");
        projectionMap.put("s_do_item_barcode", "s_do_item_barcode");
        projectionMap.put("s_orgcode", "s_orgcode");  // ----- tap orgcode && company ของ user ที่เอาเข้ามา.
        projectionMap.put("s_cuacc", "s_cuacc");
        switch (para) {
            case 2:
                str = "s_do_item_name";
                break;
            case 1:
                str = "s_do_item_barcode";
                break;
            case 3:
                str = "s_do_item_code";
                break;
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("do_item");
        builder.setProjectionMap(projectionMap);
        // The chosen column name is used in both the read and the update, so both select the same
        // rows.
        builder.appendWhere(str + " = ");
        builder.appendWhereEscapeString(String.valueOf(idx));
        builder.appendWhere(" AND s_orgcode = ");
        builder.appendWhereEscapeString(String.valueOf(_Global.getOrgCode()));
        Cursor cursor = builder.query(db, null, null, null, null, null, "_id", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int colQty = cursor.getColumnIndex("s_do_item_qty");
            double obQty = cursor.getDouble(colQty);
            ContentValues values = new ContentValues();
            values.put("s_do_item_qty", obQty - 1);
            int r = db.update("do_item", values
                    , str + "=? AND s_orgcode =? "
                    , new String[]{idx, _Global.getOrgCode()});
        }
        cursor.close();
        db.close();
    }

    // --------------------------------------------------------
    // ============= ----- Update pos price by barcode ....
    public void updatePrice(String idx, double price, String unitcode, String unitname) {
        // Sets price, unit code and unit name on every org row with barcode idx, in either mode.
        // If none match, the update changes nothing and no row is added; r holds the number of
        // rows changed.
        SQLiteDatabase db = this.getWritableDatabase();
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_do_item_price", "s_do_item_price");
        projectionMap.put("s_do_item_barcode", "s_do_item_barcode");
        projectionMap.put("s_unitm_code", "s_unitm_code");
        projectionMap.put("s_unitm_name", "s_unitm_name");
        projectionMap.put("s_orgcode", "s_orgcode");  // ----- tap orgcode && company ของ user ที่เอาเข้ามา.
        projectionMap.put("s_cuacc", "s_cuacc");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("do_item");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere("s_do_item_barcode = ");
        builder.appendWhereEscapeString(String.valueOf(idx));
        builder.appendWhere(" AND s_orgcode = ");
        builder.appendWhereEscapeString(String.valueOf(_Global.getOrgCode()));
        Cursor cursor = builder.query(db, null, null, null, null, null, "_id", null);
        cursor.moveToFirst();
        ContentValues values = new ContentValues();
        values.put("s_do_item_price", price);
        values.put("s_unitm_code", unitcode);
        values.put("s_unitm_name", unitname);
        int r = db.update("do_item", values
                , "s_do_item_barcode =? AND s_orgcode =? "
                , new String[]{idx, _Global.getOrgCode()});
        cursor.close();
        db.close();
    }

    // --------------------------------------------------------
    // ============= ----- Update pos price by barcode ....
    public void updatePrice(String idx, double price) {
        // Price-only update by barcode for the org; the unit fields stay as they are. The double
        // is stored as text in the TEXT column, so 25 becomes "25.0".
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_do_item_price", price);
        int r = db.update("do_item", values
                , "s_do_item_barcode =? AND s_orgcode =?"
                , new String[]{idx, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Price-only update with the key column chosen by para: 1 barcode, 2 name, 3 code, otherwise
     * barcode.
     */
    public void updatePrice(String idx, double price, int para) {
        SQLiteDatabase db = this.getWritableDatabase();
        String str = "s_do_item_barcode";
        switch (para) {
            case 2:
                str = "s_do_item_name";
                break;
            case 1:
                str = "s_do_item_barcode";
                break;
            case 3:
                str = "s_do_item_code";
                break;
        }
        ContentValues values = new ContentValues();
        values.put("s_do_item_price", price);
        int r = db.update("do_item", values
                , str + " =? AND s_orgcode =?"
                , new String[]{idx, _Global.getOrgCode()});
        db.close();
    }


    // --------------------------------------------------------
    // --------- view $ head, item pos ...
    // --------------------------------------------------------
    public Cursor getPOSHead() {
        // Loaded view header ("V") for the org in _id order; it selects the same rows as
        // getPosPaymentView, with ordering added.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCur = db.query("do_head", null,
                "s_orgcode =? AND my_do_new_or_view =?"
                , new String[]{_Global.getOrgCode(), "V"}
                , null, null, "_id", null);
        mCur.moveToFirst();
        db.close();
        return mCur;
    }


    // --------------------------------------------------------
    // ====== ----- payment.
    public void updatePosPayment(String strType, String strCard, String strIdCard, String strOtpPromptpay) {
        // Stores payment type, card, id card and OTP fields on the org's header and marks it as
        // working (""). The count below includes rows of both modes, because the query filters
        // only by org.
        SQLiteDatabase db = this.getWritableDatabase();
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_do_head_payment_type", "s_do_head_payment_type");
        projectionMap.put("s_do_head_credit_card", "s_do_head_credit_card");
        projectionMap.put("s_do_head_id_card", "s_do_head_id_card");
        projectionMap.put("my_do_new_or_view", "my_do_new_or_view");
        projectionMap.put("s_do_head_otp_promptpay", "s_do_head_otp_promptpay");
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_orgcode", "s_orgcode");  // ----- tap orgcode && company ของ user ที่เอาเข้ามา.
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("do_head");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere("s_orgcode = \"" + _Global.getOrgCode() + "\"");
        Cursor cursor = builder.query(db, null, null, null, null, null, "_id", null);
        ContentValues values = new ContentValues();
        values.put("s_do_head_payment_type", strType);
        values.put("s_do_head_credit_card", strCard);
        values.put("s_do_head_id_card", strIdCard);
        values.put("s_do_head_otp_promptpay", strOtpPromptpay);
        values.put("my_do_new_or_view", "");
        values.put("s_orgcode", _Global.getOrgCode());
        // One row: it is updated in place by _id. Several rows: all of the org's header rows are
        // deleted and one new row is inserted with only these payment values. None: a row is
        // inserted with these values.
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            int colAuto = cursor.getColumnIndex("_id");
            int r2 = db.update("do_head", values
                    , "_id=?"
                    , new String[]{cursor.getString(colAuto)});
        } else if (cursor.getCount() > 1) {
            int r = db.delete("do_head"
                    , "s_orgcode = \"" + _Global.getOrgCode() + "\""
                    , null);
            long result = db.insert("do_head", null, values);
        } else {
            long result = db.insert("do_head", null, values);
        }
        db.close();
        cursor.close();
    }

// --------------------------------------------------------
    // ------ mdy pósn head ------- ลูกค้า.
    public void updatePosHead(String strInumber, String strName, String strMemberBarcode, String strGPersonName, String strTaxId, String strBranch, String strBranchName, Bundle bundle) {
        // Writes customer details to the org's header and marks it working (""), with s_docdate
        // taken from _Global.CurrentDbDate(0, 0, 0). The member barcode is stored both as member
        // barcode and as customer code. The header is then updated, replaced or inserted by the
        // same count rule as updatePosPayment.
        SQLiteDatabase db = this.getWritableDatabase();
        String strOdDt = _Global.CurrentDbDate(0, 0, 0);
        ContentValues values = new ContentValues();
        // The internal number is written only when it is not null, so passing null keeps whatever
        // value an existing row already has.
        if (strInumber != null) values.put("s_do_item_head_internal_number", strInumber);  // ----- inumber .
        values.put("s_do_head_member_barcode", strMemberBarcode);
        values.put("s_do_head_gperson_code", strMemberBarcode);
        values.put("s_do_head_gperson_name", strGPersonName);
        values.put("s_do_head_gperson_taxid", strTaxId);
        values.put("s_do_head_gperson_branch", strBranch);
        values.put("s_do_head_gperson_branch_name", strBranchName);
        values.put("s_cuacc", _Global.getUserEmail());  // ----- email.
        values.put("s_orgcode", _Global.getOrgCode());  // ----- tap orgcode && company ของ user ที่เอาเข้ามา.
        values.put("s_do_head_gperson_branch_name", strBranchName);
        values.put("my_do_new_or_view", "");
        values.put("s_docdate", strOdDt);

        // Matches org rows of both modes, so a view header that sits beside the working one counts
        // toward the delete-and-insert branch.
        Cursor cursor = db.rawQuery("SELECT * FROM do_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        // Example: with one header (_id 4), only _id 4 is updated; with two rows for the org, both
        // are deleted and a single new header holding these values is inserted.
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            int colAuto = cursor.getColumnIndex("_id");
            int r2 = db.update("do_head", values
                    , "_id=?"
                    , new String[]{cursor.getString(colAuto)});
        } else if (cursor.getCount() > 1) {
            int r = db.delete("do_head"
                    , "s_orgcode = \"" + _Global.getOrgCode() + "\""
                    , null);
            long result = db.insert("do_head", null, values);
        } else {
            long result = db.insert("do_head", null, values);
        }
        db.close();
        cursor.close();
    }
    // --------------------------------------------------------

    // --------------------------------------------------------
    // ------ mdy pósn head ------- ลูกค้า.
    public void updatePosHead(String strInumber, String strName, String strMemberBarcode, String strGPersonName, String strTaxId, String strBranch, String strBranchName, Bundle bundle, String strContactId) {
        // Same as the previous overload, and also stores strContactId in s_do_contact_id.
        SQLiteDatabase db = this.getWritableDatabase();
        String strOdDt = _Global.CurrentDbDate(0, 0, 0);
        ContentValues values = new ContentValues();
        if (strInumber != null) values.put("s_do_item_head_internal_number", strInumber);  // ----- inumber .
        values.put("s_do_contact_id", strContactId);
        values.put("s_do_head_member_barcode", strMemberBarcode);
        values.put("s_do_head_gperson_code", strMemberBarcode);
        values.put("s_do_head_gperson_name", strGPersonName);
        values.put("s_do_head_gperson_taxid", strTaxId);
        values.put("s_do_head_gperson_branch", strBranch);
        values.put("s_do_head_gperson_branch_name", strBranchName);
        values.put("s_cuacc", _Global.getUserEmail());  // ----- email.
        values.put("s_orgcode", _Global.getOrgCode());  // ----- tap orgcode && company ของ user ที่เอาเข้ามา.
        values.put("s_do_head_gperson_branch_name", strBranchName);
        values.put("my_do_new_or_view", "");
        values.put("s_docdate", strOdDt);

        Cursor cursor = db.rawQuery("SELECT * FROM do_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            int colAuto = cursor.getColumnIndex("_id");
            int r2 = db.update("do_head", values
                    , "_id=?"
                    , new String[]{cursor.getString(colAuto)});
        } else if (cursor.getCount() > 1) {
            int r = db.delete("do_head"
                    , "s_orgcode = \"" + _Global.getOrgCode() + "\""
                    , null);
            long result = db.insert("do_head", null, values);
        } else {
            long result = db.insert("do_head", null, values);
        }
        db.close();
        cursor.close();
    }
    // --------------------------------------------------------

    // --------------------------------------------------------
    // ------ mdy pósn head ------- ลูกค้า.
    public void updatePosHead(String strInumber, String strName, String strMemberBarcode, String strGPersonName, String strTaxId, String strBranch, String strBranchName, Bundle bundle, String strContactId, String strQrCode) {
        // Same again, and also stores strQrCode in s_do_head_gperson_qrcode.
        SQLiteDatabase db = this.getWritableDatabase();
        String strOdDt = _Global.CurrentDbDate(0, 0, 0);
        ContentValues values = new ContentValues();
        if (strInumber != null) values.put("s_do_item_head_internal_number", strInumber);  // ----- inumber .
        values.put("s_do_contact_id", strContactId);
        values.put("s_do_head_member_barcode", strMemberBarcode);
        values.put("s_do_head_gperson_code", strMemberBarcode);
        values.put("s_do_head_gperson_name", strGPersonName);
        values.put("s_do_head_gperson_taxid", strTaxId);
        values.put("s_do_head_gperson_branch", strBranch);
        values.put("s_do_head_gperson_branch_name", strBranchName);
        values.put("s_cuacc", _Global.getUserEmail());  // ----- email.
        values.put("s_orgcode", _Global.getOrgCode());  // ----- tap orgcode && company ของ user ที่เอาเข้ามา.
        values.put("s_do_head_gperson_branch_name", strBranchName);
        values.put("s_do_head_gperson_qrcode", strQrCode);
        values.put("my_do_new_or_view", "");
        values.put("s_docdate", strOdDt);

        Cursor cursor = db.rawQuery("SELECT * FROM do_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            int colAuto = cursor.getColumnIndex("_id");
            int r2 = db.update("do_head", values
                    , "_id=?"
                    , new String[]{cursor.getString(colAuto)});
        } else if (cursor.getCount() > 1) {
            int r = db.delete("do_head"
                    , "s_orgcode = \"" + _Global.getOrgCode() + "\""
                    , null);
            long result = db.insert("do_head", null, values);
        } else {
            long result = db.insert("do_head", null, values);
        }
        db.close();
        cursor.close();
    }
    // --------------------------------------------------------

    // --------------------------------------------------------
    // ------ mdy pósn image ------- ลูกค้า.
    public void updatePosImage(ContentValues values) {
        // Writes caller-supplied image columns to the org's header. The caller's ContentValues is
        // changed in place: user, org and working mode are added before use. Update, replace or
        // insert follows the same count rule as the other header writers.
        SQLiteDatabase db = this.getWritableDatabase();
        values.put("s_cuacc", _Global.getUserEmail());  // ----- email.
        values.put("s_orgcode", _Global.getOrgCode());  // ----- tap orgcode && company ของ user ที่เอาเข้ามา.
        values.put("my_do_new_or_view", "");

        // As with the other header writers, rows of both modes are counted.
        Cursor cursor = db.rawQuery("SELECT * FROM do_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            int colAuto = cursor.getColumnIndex("_id");
            int r2 = db.update("do_head", values
                    , "_id=?"
                    , new String[]{cursor.getString(colAuto)});
        } else if (cursor.getCount() > 1) {
            int r = db.delete("do_head"
                    , "s_orgcode = \"" + _Global.getOrgCode() + "\""
                    , null);
            long result = db.insert("do_head", null, values);
        } else {
            long result = db.insert("do_head", null, values);
        }
        db.close();
        cursor.close();
    }
    // --------------------------------------------------------

    // --------------------------------------------------------
    // === Add เพิ่มรายการเข้า db การขาย.
    public void AddPosItem(String barcode, String name, int opt, Double qty, Double price, String strUnitCode, String strUnitName, Bundle item) {
        // Adds or updates the org's item with this barcode; the lookup ignores mode, so a view row
        // with the same barcode is found too. Exactly one match: the quantity is added to (opt 1)
        // or replaced (any other opt), name and unit fields are overwritten, and price only when
        // it is given. No match: a new working row is inserted. Two or more matches: nothing is
        // written.
        SQLiteDatabase db = this.getWritableDatabase();
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_do_item_barcode", "s_do_item_barcode");
        projectionMap.put("s_do_item_name", "s_do_item_name");
        projectionMap.put("s_do_item_qty", "s_do_item_qty");
        projectionMap.put("s_do_item_price", "s_do_item_price");
        projectionMap.put("s_unitm_code", "s_unitm_code");
        projectionMap.put("s_unitm_name", "s_unitm_name");
        projectionMap.put("s_orgcode", "s_orgcode");  // ----- tap orgcode && company ของ user ที่เอาเข้ามา.
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_company", "s_company");
        projectionMap.put("my_do_new_or_view", "my_do_new_or_view");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("do_item");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere("s_do_item_barcode = ");
        builder.appendWhereEscapeString(String.valueOf(barcode));
        builder.appendWhere(" AND s_orgcode = ");
        builder.appendWhereEscapeString(String.valueOf(_Global.getOrgCode()));
        // Matches come back in _id order, though only the single-match case reads the row.
        Cursor cursor = builder.query(db, null, null, null, null, null, "_id", null);
        ContentValues values = new ContentValues();
        values.put("s_orgcode", _Global.getOrgCode());  // ----- tap orgcode && company ของ user ที่เอาเข้ามา.
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_unitm_code", strUnitCode);
        values.put("s_unitm_name", strUnitName);
        values.put("my_do_new_or_view", "");
        // A null qty counts as 0, so opt 1 leaves the quantity unchanged and any other opt sets it
        // to 0.
        Double obQty = 0.0;
        Double obPrice = 0.0;
        int colQty;
        int colAuto;
        if (qty != null) {
            obQty = qty;
        }
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            colAuto = cursor.getColumnIndex("_id");
            // The row id is read as an int and passed back as a string argument so the update
            // touches only this row.
            String[] auto = {Integer.toString(cursor.getInt(colAuto))};
            colQty = cursor.getColumnIndex("s_do_item_qty");
            Double oldQty = cursor.getDouble(colQty);
            if (opt == 1) {
                // Example: stored 2 with qty 3 gives 5.0 for opt 1 and 3.0 otherwise.
                values.put("s_do_item_qty", oldQty + obQty);
            } else {
                values.put("s_do_item_qty", obQty);
            }

            // A null price leaves the stored price unchanged on update.
            if (price != null) {
                values.put("s_do_item_price", price);
            }
            values.put("s_do_item_name", name);
            int r2 = db.update("do_item", values
                    , "_id=?"
                    , auto);
            // update returns the number of rows changed, so 0 means the _id row was not found; the
            // message goes to _Global.setStrToastMsg2.
            if (r2 < 1)
                _Global.setStrToastMsg2("Error on save pos item in temp");
        } else if (cursor.getCount() == 0) {
            // The shared values already mark the row working (""); price defaults to 0.0 when none
            // is given.
            values.put("s_do_item_barcode", barcode);
            values.put("s_do_item_name", name);
            values.put("s_do_item_qty", obQty);
            if (price != null) {
                values.put("s_do_item_price", price);
            } else {
                values.put("s_do_item_price", obPrice);
            }
            // insert returns the new row id or -1 on failure; the value is cast to int before the
            // check below.
            int obAuto = (int) db.insert("do_item", null, values);
            if (obAuto < 1)
                _Global.setStrToastMsg2("Error on save pos item in temp");
        }
        db.close();
        cursor.close();
    }

    // --------------------------------------------------------
    // === Add เพิ่มรายการเข้า db การขาย.
    public void AddPosItem(String barcode, String name, int opt, Double qty, Double price, String strUnitCode, String strUnitName, Bundle item, String code) {
        // Same add-or-update as the other overload, but an item with an empty barcode is looked up
        // by code. barcode must not be null, because isEmpty is called on it. A new row stores
        // both barcode, possibly empty, and code. Example: barcode "" with code "P01" looks up
        // s_do_item_code = "P01"; barcode "885" looks up by barcode and ignores code for the
        // lookup.
        SQLiteDatabase db = this.getWritableDatabase();
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_do_item_barcode", "s_do_item_barcode");
        projectionMap.put("s_do_item_name", "s_do_item_name");
        projectionMap.put("s_do_item_qty", "s_do_item_qty");
        projectionMap.put("s_do_item_price", "s_do_item_price");
        projectionMap.put("s_unitm_code", "s_unitm_code");
        projectionMap.put("s_unitm_name", "s_unitm_name");
        projectionMap.put("s_orgcode", "s_orgcode");  // ----- tap orgcode && company ของ user ที่เอาเข้ามา.
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_company", "s_company");
        projectionMap.put("my_do_new_or_view", "my_do_new_or_view");
        // The lookup uses barcode unless the check below switches it.
        String str = "s_do_item_barcode";
        String strBarcode = barcode;

        // no barcode: look the item up by its code
        if (barcode.isEmpty()) {
            str = "s_do_item_code";
            strBarcode = code;
        }

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("do_item");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere(str + " = ");
        builder.appendWhereEscapeString(String.valueOf(strBarcode));
        builder.appendWhere(" AND s_orgcode = ");
        builder.appendWhereEscapeString(String.valueOf(_Global.getOrgCode()));
        Cursor cursor = builder.query(db, null, null, null, null, null, "_id", null);
        ContentValues values = new ContentValues();
        values.put("s_orgcode", _Global.getOrgCode());  // ----- tap orgcode && company ของ user ที่เอาเข้ามา.
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_unitm_code", strUnitCode);
        values.put("s_unitm_name", strUnitName);
        values.put("my_do_new_or_view", "");
        Double obQty = 0.0;
        int colQty;
        int colAuto;
        if (qty != null) {
            obQty = qty;
        }
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            colAuto = cursor.getColumnIndex("_id");
            String[] auto = {Integer.toString(cursor.getInt(colAuto))};
            colQty = cursor.getColumnIndex("s_do_item_qty");
            Double oldQty = cursor.getDouble(colQty);
            if (opt == 1) {
                values.put("s_do_item_qty", oldQty + obQty);
            } else {
                values.put("s_do_item_qty", obQty);
            }

            if (price != null) {
                values.put("s_do_item_price", price);
            }
            values.put("s_do_item_name", name);
            int r2 = db.update("do_item", values
                    , "_id=?"
                    , auto);
            if (r2 < 1)
                _Global.setStrToastMsg2("Error on save pos item in temp");
        } else if (cursor.getCount() == 0) {
            values.put("s_do_item_barcode", barcode);
            values.put("s_do_item_name", name);
            values.put("s_do_item_qty", obQty);
            values.put("s_do_item_code", code);
            if (price != null) {
                values.put("s_do_item_price", price);
            } else {
                values.put("s_do_item_price", 0.0);
            }
            // Same failure check as above: -1 from insert, cast to int, is below 1.
            int obAuto = (int) db.insert("do_item", null, values);
            if (obAuto < 1)
                _Global.setStrToastMsg2("Error on save pos item in temp");
        }
        db.close();
        cursor.close();
    }


    // --------------------------------------------------------
    // ===== Get row count รายการ สินค้าที่ เตรียมบันทึก.
    public int getPosItemRowCount() {
        // Counts the org's working item rows only; it returns 0 when the working list is empty.
        String strSQL = "SELECT * FROM do_item WHERE my_do_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCur = db.rawQuery(strSQL, null);
        mCur.moveToFirst();
        int obRow = mCur.getCount();
        db.close();
        mCur.close();
        return obRow;
    }

    // --------------------------------------------------------
    // -------- delete by barcode, name or code.
    public void deleteItem(String para, int opt) {
        // Deletes the org's items, in either mode, whose key column equals para; opt picks the
        // column as elsewhere (1 barcode, 2 name, 3 code, otherwise barcode). Deleting by name
        // removes every row with that name.
        SQLiteDatabase db = this.getWritableDatabase();
        String str = "s_do_item_barcode";
        switch (opt) {
            case 2:
                str = "s_do_item_name";
                break;
            case 1:
                str = "s_do_item_barcode";
                break;
            case 3:
                str = "s_do_item_code";
                break;
        }
        int r = db.delete("do_item"
                , "s_orgcode =? AND " + str + " =?"
                , new String[]{_Global.getOrgCode(), para});
        db.close();
    }

    // --------------------------------------------------------
    // ===== delete.
    public void deleteItem(String para) {
        // Deletes every row of the org with this barcode, whatever its mode.
        SQLiteDatabase db = getWritableDatabase();
        int r = db.delete("do_item"
                , "s_do_item_barcode=? AND s_orgcode =?"
                , new String[]{String.valueOf(para), _Global.getOrgCode()});
        db.close();
    }

    // --------------------------------------------------------
    // --- resetTables.
    public void resetTables() {
        // Clears the org's working order: its "" items and headers. View rows and the payment
        // table are left as they are.
        SQLiteDatabase db = getWritableDatabase();
        int r1 = db.delete("do_item"
                , "my_do_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\""
                , null);
        int r2 = db.delete("do_head"
                , "my_do_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\""
                , null);
        db.close();
    }

    // --------------------------------------------------------
    // --- resetView.
    public void resetView() {
        // Clears the org's loaded view order ("V") and leaves the working rows.
        SQLiteDatabase db = getWritableDatabase();
        int r1 = db.delete("do_item"
                , "my_do_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\""
                , null);
        int r2 = db.delete("do_head"
                , "my_do_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\""
                , null);
        db.close();
    }

    // --------------------------------------------------------
    // ============= ----- GET item from prompt
    public void getViewItemsPos(ContentValues values) {
        // Inserts the caller's values exactly as given, with no org or mode added, so the caller
        // must set s_orgcode and my_do_new_or_view (for example "V") for the view queries to
        // return the row.
        SQLiteDatabase db = getWritableDatabase();
        long result = db.insert("do_item", null, values);
        db.close();
    }

    // --------------------------------------------------------
    // ============= ----- GET head from prompt
    public void getViewHeadPos(ContentValues values) {
        // Same for a header row: the caller's values must carry org and mode for the header
        // getters to match it.
        SQLiteDatabase db = getWritableDatabase();
        long result = db.insert("do_head", null, values);
        db.close();
    }

    // --------------------------------------------------------
    // ============= ----- Add payment pos billed  in db.
    int AddPaymentsInDb(String _id, ContentValues values) {
        // Stamps each payment line with the header id passed in and returns the new row id, or -1
        // when the insert fails. The caller's ContentValues is changed in place.
        SQLiteDatabase db = getWritableDatabase();
        values.put("s_do_item_head_internal_number", _id);
        int r = (int) db.insert("delivery_order_item_payment", null, values);
        return r;
    }

    // --------------------------------------------------------
    // ===== query head image ---- "" .
    public Cursor getPOSHeadImage() {
        // Working header for the org in _id order; it selects the same rows as getPosPayment, with
        // ordering added.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCur = db.query("do_head", null,
                "s_orgcode =? AND my_do_new_or_view =?"
                , new String[]{_Global.getOrgCode(), ""}
                , null, null, "_id", null);
        mCur.moveToFirst();
        db.close();
        return mCur;
    }

    // --------------------------------------------------------
    // -------- delete.
    public void deleteItemByHeaderKey(String para, String strTableName) {
        // Deletes the org's working rows ("") from the named table, so that table must have
        // s_orgcode and my_do_new_or_view columns. Rows are chosen only by org and mode.
        SQLiteDatabase db = this.getWritableDatabase();
        int r = db.delete(strTableName
                , "s_orgcode =? AND my_do_new_or_view =?"
                , new String[]{_Global.getOrgCode(), ""});
        db.close();
    }
}
