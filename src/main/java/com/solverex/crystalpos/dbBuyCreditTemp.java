/*
 * Keeps a working purchase document in two SQLite tables, buy_credit_head and buy_credit_item,
 * with every row tagged by s_orgcode and by my_buy_credit_new_or_view, which is "" for the
 * document being edited and "V" for one loaded for viewing. Head writers share one single-row
 * pattern: read all head rows of the org, update the row if there is exactly one, and otherwise
 * delete them all when there are several and insert a fresh row. Item writers find a line by
 * barcode, name or code, chosen by an int selector where 2 means name, 3 means code and anything
 * else means barcode, then add to or replace its quantity and price. Some overloads also split a
 * product by price sign, so a zero-price line and a priced line stay apart. Each data method opens
 * its own database handle and closes it before returning, and every returned cursor has already
 * been moved to its first row.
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
 * As an SQLiteOpenHelper, the database file named by DATABASE_NAME is opened or created on the
 * first getReadableDatabase or getWritableDatabase call, and onCreate or onUpgrade run at that
 * point rather than in the constructor.
 */
public class dbBuyCreditTemp extends SQLiteOpenHelper {
    Context ctx;
    private static final String DATABASE_NAME = "crytalpos_buy_credit_temp";
    /**
     * Raising this number makes onUpgrade run on the next open, and it drops both tables, so every
     * temp row for every org is lost.
     */
    private static final int DATABASE_VERSION = 14;

    public dbBuyCreditTemp(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The column list is appended to the shared prefix from _Global.GenCreateDbCommonString
        // and ends the statement itself with the _id key and the closing parenthesis. Amounts and
        // rates are TEXT, many with '' defaults, so numeric filters elsewhere cast them.
        String sDbHead = _Global.GenCreateDbCommonString("buy_credit_head", "xsact", "buy_credit")
                + "s_buy_credit_head_inumber TEXT"
                + " , s_buy_credit_head_member_barcode TEXT"
                + " , s_buy_credit_head_gperson_code TEXT"
                + " , s_buy_credit_head_gperson_name TEXT"
                + " , s_buy_credit_head_gperson_taxid TEXT"
                + " , s_buy_credit_head_gperson_branch TEXT"
                + " , s_buy_credit_head_gperson_branch_name TEXT"
                + " , s_contact_id TEXT"
                + " , buy_credit_head_tid TEXT"
                + " , s_buy_credit_head_running INTEGER DEFAULT 0"
                + ",s_buy_credit_head_vat_rate TEXT DEFAULT ''"
                + ",s_buy_credit_head_vat_type TEXT"
                + " , s_buy_credit_head_currency TEXT"
                + " , s_buy_credit_head_vat_included TEXT"
                + " , s_buy_credit_head_vat_amt TEXT DEFAULT ''"
                + ",s_buy_credit_head_total_earned_amt TEXT DEFAULT ''"
                + ",s_buy_credit_head_total_paid_amt TEXT DEFAULT ''"
                + ",s_buy_credit_head_disc_amt TEXT DEFAULT ''"
                + ",s_buy_credit_head_payment_type TEXT"
                + " , s_buy_credit_head_id_card TEXT"
                + " , s_buy_credit_head_otp_promptpay TEXT"
                + " , s_buy_credit_head_payment_cash TEXT DEFAULT ''"
                + ",s_buy_credit_head_payment_credit TEXT DEFAULT ''"
                + ",s_buy_credit_head_payment_promptpay TEXT DEFAULT ''"
                + ",s_buy_credit_head_credit_card TEXT"
                + " , s_buy_credit_head_change_amt TEXT DEFAULT ''"
                + ",buy_credit_head_get_running INTEGER DEFAULT 0"
                + ",my_buy_credit_new_or_view TEXT"
                + " , s_pos_head_deposit_doc TEXT"
                + " , s_buy_credit_head_deposit_total_paid_amt TEXT"
                + " , s_buy_credit_head_deposit_vat_rate TEXT"
                + " , s_buy_credit_head_deposit_balance TEXT"
                + " , s_buy_credit_head_customer_image TEXT"
                + " , s_buy_credit_head_transfer_image TEXT"
                + " , s_buy_credit_head_gperson_qrcode TEXT"
                + " , buy_credit_head_main_image_data TEXT"
                + " , buy_credit_head_customer_image_data TEXT"
                + " , buy_credit_head_transfer_image_data TEXT"
                + " , s_buy_credit_discount_percent TEXT"
                + " , s_buy_credit_discount_number TEXT"
                + " , s_buy_credit_head_po_ref_number TEXT"
                + " , s_buy_credit_head_po_ref_gid TEXT"
                + " , s_wht_rate TEXT"
                + " , s_wht_amt TEXT"
                + " , s_wht_tax_id TEXT"
                + " , s_wht_doc TEXT"
                + " , s_wht_total_earned_amt TEXT"
                + " , s_wht_before_discount TEXT"
                + " , s_wht_dc_percent TEXT"
                + " , s_wht_dc_number TEXT"
                + " , _id INTEGER PRIMARY KEY AUTOINCREMENT )";

        db.execSQL(sDbHead);

        // Quantities and prices are TEXT defaulting to ''. SQLite casts '' to 0.0, so a line whose
        // price was never set counts as a zero-price line in the CAST(s_buy_credit_item_price as
        // REAL) filters below. s_gprod_type defaults to '1' unless AddPosItem sets it.
        String sDbItem =
                "CREATE TABLE " + "buy_credit_item"
                        + "(s_buy_credit_item_barcode TEXT"
                        + " , s_buy_credit_item_head_internal_number TEXT"
                        + " , s_buy_credit_item_code TEXT"
                        + " , s_buy_credit_item_name TEXT"
                        + " , s_buy_credit_item_currency TEXT"
                        + " , s_buy_credit_item_xsact_type TEXT"
                        + " , s_buy_credit_item_seq INTEGER DEFAULT 0"
                        + ",s_buy_credit_item_qty TEXT DEFAULT ''"
                        + ",s_buy_credit_item_amt TEXT DEFAULT ''"
                        + ",s_buy_credit_item_price TEXT DEFAULT ''"
                        + ",s_gprod_type TEXT DEFAULT '1'," +
                        " s_unitm_code TEXT DEFAULT ''"
                        + ",s_unitm_name TEXT DEFAULT ''"
                        + ",my_buy_credit_new_or_view TEXT"
                        + " , s_cuacc TEXT"
                        + " , s_orgcode TEXT"
                        + " , s_company TEXT"
                        + " , s_docdate TEXT"
                        + " , _id INTEGER PRIMARY KEY AUTOINCREMENT )";

        db.execSQL(sDbItem);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop and recreate tables on upgrade
        db.execSQL("DROP TABLE IF EXISTS buy_credit_item");
        db.execSQL("DROP TABLE IF EXISTS buy_credit_head");
        // Both tables are rebuilt from scratch with the current schema, so upgrades carry no data
        // over.
        onCreate(db);
    }

    /**
     * Returns the org's head rows that are being edited, marked "". If there are none, the cursor
     * is empty and the moveToFirst call has left it positioned on no row.
     */
    public Cursor getPosPayment() {

        String whereClause = "s_orgcode =?"
                + " AND my_buy_credit_new_or_view =?";
        String[] whereArgs = {_Global.getOrgCode(), ""};

        Cursor vCursor;
        SQLiteDatabase db = this.getReadableDatabase();

        vCursor = db.query("buy_credit_head", null, whereClause, whereArgs, null, null, null, null);
        vCursor.moveToFirst();

        db.close();
        return vCursor;
    }

    /**
     * Same lookup as getPosPayment, but for head rows marked "V", which hold a loaded document
     * being viewed.
     */
    public Cursor getPosPaymentView() {

        String whereClause = "s_orgcode =?"
                + " AND my_buy_credit_new_or_view =?";
        String[] whereArgs = {_Global.getOrgCode(), "V"};

        Cursor vCursor;
        SQLiteDatabase db = this.getReadableDatabase();

        vCursor = db.query("buy_credit_head", null, whereClause, whereArgs, null, null, null, null);
        vCursor.moveToFirst();

        db.close();
        return vCursor;
    }

    /**
     * Returns every head row of the org whatever its marker, and seeds one default editing row
     * when the org has none. A caller therefore gets at least one row as long as the insert
     * succeeds.
     */
    public Cursor getPosHead() {

        String whereClause = "s_orgcode =?";
        String[] whereArgs = {_Global.getOrgCode()};

        Cursor vCursor;
        SQLiteDatabase db = this.getReadableDatabase();

        vCursor = db.query("buy_credit_head", null, whereClause, whereArgs, null, null, null, null);
        vCursor.moveToFirst();

        // An empty result is the only case that writes. Later calls find the seeded row and return
        // it unchanged.
        if (vCursor.getCount() == 0) {
            ContentValues cv = new ContentValues();
            // The seeded contact, person code and member barcode share one fixed default value,
            // and the name is a fixed literal. The row is marked "" and carries the org code and
            // user, so the editing queries and resetTables match it.
            cv.put("s_contact_id", "0000000000000");
            cv.put("s_buy_credit_head_gperson_code", "0000000000000");
            cv.put("s_buy_credit_head_member_barcode", "0000000000000");
            cv.put("my_buy_credit_new_or_view", "");
            cv.put("s_buy_credit_head_gperson_name", "ไม่ระบุ");
            cv.put("s_orgcode", _Global.getOrgCode());
            cv.put("s_cuacc", _Global.getUserEmail());

            // Only the columns put in cv are set here. The rest take their schema defaults, '' for
            // most amounts and 0 for the running counters.
            db.insert("buy_credit_head", null, cv);

            // The first cursor was built before the insert and holds no rows, so it is closed and
            // the query is run again to return the new row.
            vCursor.close();
            vCursor = db.query("buy_credit_head", null, whereClause, whereArgs, null, null, null, null);
            vCursor.moveToFirst();
        }

        db.close();
        return vCursor;
    }

    /**
     * Returns the lines being edited for the org. Ordering by the AUTOINCREMENT _id returns them
     * in the order they were first inserted, since later updates keep each row's _id.
     */
    public Cursor getPOSItems() {

        String whereClause = "s_orgcode =?"
                + " AND my_buy_credit_new_or_view =?";
        String[] whereArgs = {_Global.getOrgCode(), ""};
        String sOrderByClause = "_id";

        Cursor vCursor;
        SQLiteDatabase db = this.getReadableDatabase();

        vCursor = db.query("buy_credit_item", null, whereClause, whereArgs, null, null, sOrderByClause, null);
        vCursor.moveToFirst();

        db.close();

        return vCursor;
    }

    /**
     * Same as getPOSItems for lines marked "V", in insertion order.
     */
    public Cursor getPOSItemsView() {

        String whereClause = "s_orgcode =?"
                + " AND my_buy_credit_new_or_view =?";
        String[] whereArgs = {_Global.getOrgCode(), "V"};
        String sOrderByClause = "_id";

        Cursor vCursor;
        SQLiteDatabase db = this.getReadableDatabase();

        vCursor = db.query("buy_credit_item", null, whereClause, whereArgs, null, null, sOrderByClause, null);
        vCursor.moveToFirst();

        db.close();

        return vCursor;
    }

    /**
     * Matches on barcode and org only. Editing and "V" lines both match, as do zero-price and
     * priced lines.
     */
    public Cursor getPOSItemsQty(String paramString) {

        String whereClause = "s_orgcode =?"
                + " AND s_buy_credit_item_barcode =?";
        String[] whereArgs = {_Global.getOrgCode(), paramString};

        Cursor vCursor;
        SQLiteDatabase db = this.getReadableDatabase();

        vCursor = db.query("buy_credit_item", null, whereClause, whereArgs, null, null, null, null);
        vCursor.moveToFirst();

        db.close();
        return vCursor;
    }

    /**
     * Returns only priced lines for the chosen column. Example: paramInt 3 with "P01" builds
     * "s_orgcode =? AND s_buy_credit_item_code =? AND CAST(s_buy_credit_item_price as REAL) > 0",
     * so a free line with code P01 is left out.
     */
    public Cursor getPOSItemsQty(String paramString, int paramInt) {

        String sDbColumn = "";

        // The column name comes only from these fixed literals and is concatenated in, while the
        // searched value itself is bound as an argument.
        switch (paramInt) {
            case 2:
                sDbColumn = "s_buy_credit_item_name";
                break;
            case 3:
                sDbColumn = "s_buy_credit_item_code";
                break;
            default:
                sDbColumn = "s_buy_credit_item_barcode";
        }

        String whereClause = "s_orgcode =?"
                + " AND " + sDbColumn + " =?"
                + " AND CAST(s_buy_credit_item_price as REAL) > 0";
        String[] whereArgs = {_Global.getOrgCode(), paramString};

        Cursor vCursor;
        SQLiteDatabase db = this.getReadableDatabase();

        vCursor = db.query("buy_credit_item", null, whereClause, whereArgs, null, null, null, null);
        vCursor.moveToFirst();

        db.close();
        return vCursor;
    }

    /**
     * Reads the earliest line for the barcode, subtracts one from its quantity and writes the
     * result to every line with that barcode in the org, whatever the price or marker. Example:
     * lines with qty 3 and 5 both become 2. There is no lower bound, so a quantity of 0 becomes
     * -1.
     */
    public void updateQty(String paramString) {
        SQLiteDatabase db = getWritableDatabase();

        // The query below passes a null projection, so SQLiteQueryBuilder selects exactly the
        // values of this map. The cursor therefore has the qty column that getColumnIndex looks
        // up.
        HashMap<String, String> dbProjection = new HashMap<>();

        dbProjection.put("_id", "_id");
        dbProjection.put("s_buy_credit_item_qty", "s_buy_credit_item_qty");
        dbProjection.put("s_buy_credit_item_barcode", "s_buy_credit_item_barcode");
        dbProjection.put("s_orgcode", "s_orgcode");
        dbProjection.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("buy_credit_item");
        qb.setProjectionMap(dbProjection);

        String where = "s_buy_credit_item_barcode =? AND s_orgcode =?";
        String[] whereArgs = new String[]{String.valueOf(paramString), _Global.getOrgCode()};

        // Ordering by _id makes the first row the earliest inserted line, and that line's quantity
        // is the base for the new value.
        Cursor c = qb.query(db, null, where, whereArgs, null, null, "_id", null);

        // When nothing matches, nothing is written.
        if (c.getCount() > 0) {
            c.moveToFirst();

            double nDefQty = c.getDouble(c.getColumnIndex("s_buy_credit_item_qty")) - 1;

            ContentValues cv = new ContentValues();
            cv.put("s_buy_credit_item_qty", nDefQty);

            String strFilter = "s_buy_credit_item_barcode =?"
                    + " AND s_orgcode =? ";

            String[] strWhereArgs = new String[]{paramString, _Global.getOrgCode()};

            // The filter repeats barcode and org rather than using the read row's _id, which is
            // why every matching line gets the same new quantity.
            db.update("buy_credit_item", cv, strFilter, strWhereArgs);
        }

        c.close();
        db.close();

    }

    /**
     * Decrements only the earliest priced line found through the selected column, and leaves other
     * lines of the same product alone.
     */
    public void updateQty(String paramString, int paramInt) {
        SQLiteDatabase db = getWritableDatabase();

        HashMap<String, String> dbProjection = new HashMap<>();

        dbProjection.put("_id", "_id");
        dbProjection.put("s_buy_credit_item_qty", "s_buy_credit_item_qty");
        dbProjection.put("s_buy_credit_item_barcode", "s_buy_credit_item_barcode");
        dbProjection.put("s_orgcode", "s_orgcode");
        dbProjection.put("s_cuacc", "s_cuacc");

        String sDbColumn = "";

        switch (paramInt) {
            case 2:
                sDbColumn = "s_buy_credit_item_name";
                break;
            case 3:
                sDbColumn = "s_buy_credit_item_code";
                break;
            default:
                sDbColumn = "s_buy_credit_item_barcode";
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("buy_credit_item");
        qb.setProjectionMap(dbProjection);

        // As in getPOSItemsQty(String, int), the price cast keeps zero-price lines out of the
        // lookup.
        String where = sDbColumn + " =? AND s_orgcode =? AND CAST(s_buy_credit_item_price as REAL) > 0";
        String[] whereArgs = new String[]{String.valueOf(paramString), _Global.getOrgCode()};

        Cursor c = qb.query(db, null, where, whereArgs, null, null, "_id", null);

        if (c.getCount() > 0) {
            c.moveToFirst();

            // Same decrement by one, keyed by the column chosen by paramInt, on the priced line
            // that getPOSItemsQty(String, int) shows. A zero-price line of the product keeps its qty.
            double nDefQty = c.getDouble(c.getColumnIndex("s_buy_credit_item_qty")) - 1;

            ContentValues cv = new ContentValues();
            cv.put("s_buy_credit_item_qty", nDefQty);

            String strFilter = "_id =?";

            String[] strWhereArgs = new String[]{c.getString(c.getColumnIndex("_id"))};

            db.update("buy_credit_item", cv, strFilter, strWhereArgs);
        }

        c.close();
        db.close();

    }

    /**
     * Sets price, unit code and unit name on every line with this barcode in the org, including
     * "V" lines and both zero-price and priced lines.
     */
    public void updatePrice(String paramString1, double paramDouble, String paramString2, String paramString3) {
        SQLiteDatabase db = getWritableDatabase();

        HashMap<String, String> dbProjection = new HashMap<>();

        dbProjection.put("_id", "_id");
        dbProjection.put("s_buy_credit_item_price", "s_buy_credit_item_price");
        dbProjection.put("s_buy_credit_item_barcode", "s_buy_credit_item_barcode");
        dbProjection.put("s_unitm_code", "s_unitm_code");
        dbProjection.put("s_unitm_name", "s_unitm_name");
        dbProjection.put("s_orgcode", "s_orgcode");
        dbProjection.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("buy_credit_item");
        qb.setProjectionMap(dbProjection);

        String where = "s_buy_credit_item_barcode =? AND s_orgcode =?";
        String[] whereArgs = new String[]{paramString1, _Global.getOrgCode()};

        Cursor c = qb.query(db, null, where, whereArgs, null, null, "_id", null);

        c.moveToFirst();

        ContentValues cv = new ContentValues();
        // The price is stored as a REAL value in the TEXT-declared column. Setting a non-zero
        // price on a zero-price line moves it into the priced group. Example: a line at 0 set to
        // 25 is no longer found when AddPosItem(..., sCode, sGprodtype) is later called with price
        // 0, so that call inserts a new zero-price line.
        cv.put("s_buy_credit_item_price", paramDouble);
        cv.put("s_unitm_code", paramString2);
        cv.put("s_unitm_name", paramString3);

        String strFilter = "s_buy_credit_item_barcode =?"
                + " AND s_orgcode =? ";

        String[] strWhereArgs = new String[]{paramString1, _Global.getOrgCode()};

        // The row count that update returns is not checked, so a barcode with no lines changes
        // nothing and raises no message.
        db.update("buy_credit_item", cv, strFilter, strWhereArgs);

        c.close();
        db.close();

    }

    /**
     * Changes only the price, for every line with the barcode in the org, and leaves the unit
     * fields as they were.
     */
    public void updatePrice(String paramString, double paramDouble) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("s_buy_credit_item_price", paramDouble);

        String strFilter = "s_buy_credit_item_barcode =?"
                + " AND s_orgcode =?";

        String[] strWhereArgs = new String[]{paramString, _Global.getOrgCode()};

        db.update("buy_credit_item", cv, strFilter, strWhereArgs);

        db.close();

    }


    /**
     * Like updatePrice(String, double), but the column that paramString is matched against is
     * chosen by paramInt, using the same 2, 3 and default mapping as the other selectors.
     */
    public void updatePrice(String paramString, double paramDouble, int paramInt) {
        SQLiteDatabase db = getWritableDatabase();

        String sDbColumn = "";

        switch (paramInt) {
            case 2:
                sDbColumn = "s_buy_credit_item_name";
                break;
            case 3:
                sDbColumn = "s_buy_credit_item_code";
                break;
            default:
                sDbColumn = "s_buy_credit_item_barcode";
        }

        ContentValues cv = new ContentValues();
        cv.put("s_buy_credit_item_price", paramDouble);

        String strFilter = sDbColumn + " =?"
                + " AND s_orgcode =?";

        String[] strWhereArgs = new String[]{paramString, _Global.getOrgCode()};

        // Every line matching the column and org is updated, so matching by name changes all lines
        // that share that name.
        db.update("buy_credit_item", cv, strFilter, strWhereArgs);

        db.close();

    }

    /**
     * Returns the "V" head rows ordered by _id. The filter is the same as in getPosPaymentView,
     * with an added ordering.
     */
    public Cursor getPOSHead() {


        String whereClause = "s_orgcode =?"
                + " AND my_buy_credit_new_or_view =?";
        String[] whereArgs = {_Global.getOrgCode(), "V"};
        String sOrderByClause = "_id";

        Cursor vCursor;
        SQLiteDatabase db = this.getReadableDatabase();

        vCursor = db.query("buy_credit_head", null, whereClause, whereArgs, null, null, sOrderByClause, null);
        vCursor.moveToFirst();

        db.close();
        return vCursor;
    }

    /**
     * Writes the payment type, card, ID card and PromptPay OTP into the org's single head row,
     * marks that row as editing, and creates the row when it is missing.
     */
    public void updatePosPayment(String gPaymentType, String gCreditCard, String gIDCard, String gOTPPromptpay) {

        SQLiteDatabase db = getWritableDatabase();

        HashMap<String, String> dbProjection = new HashMap<>();

        dbProjection.put("_id", "_id");
        dbProjection.put("s_buy_credit_head_payment_type", "s_buy_credit_head_payment_type");
        dbProjection.put("s_buy_credit_head_credit_card", "s_buy_credit_head_credit_card");
        dbProjection.put("s_buy_credit_head_id_card", "s_buy_credit_head_id_card");
        dbProjection.put("my_buy_credit_new_or_view", "my_buy_credit_new_or_view");
        dbProjection.put("s_buy_credit_head_otp_promptpay", "s_buy_credit_head_otp_promptpay");
        dbProjection.put("s_cuacc", "s_cuacc");
        dbProjection.put("s_orgcode", "s_orgcode");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("buy_credit_head");
        qb.setProjectionMap(dbProjection);

        // appendWhere adds the org filter to every query run through qb. The org code is placed
        // inline in double quotes rather than bound as an argument.
        String where = "s_orgcode = \"" + _Global.getOrgCode() + "\"";
        qb.appendWhere(where);

        // The count covers every head row of the org, including "V" rows.
        Cursor c = qb.query(db, null, null, null, null, null, "_id", null);

        // The same values serve both branches. On update they change only these columns; on insert
        // the new row has only these columns set.
        ContentValues cv = new ContentValues();
        cv.put("s_buy_credit_head_payment_type", gPaymentType);
        cv.put("s_buy_credit_head_credit_card", gCreditCard);
        cv.put("s_buy_credit_head_id_card", gIDCard);
        cv.put("s_buy_credit_head_otp_promptpay", gOTPPromptpay);
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("my_buy_credit_new_or_view", "");

        // Exactly one row means the row is updated in place by its _id, and its other fields, such
        // as customer data, stay as they were.
        if (c.getCount() == 1) {
            c.moveToFirst();

            int _id = c.getInt(c.getColumnIndex("_id"));

            String strFilter = "_id=?";
            String[] strWhereArgs = new String[]{Integer.toString(_id)};

            db.update("buy_credit_head", cv, strFilter, strWhereArgs);
        } else {
            // Example: an editing head and a "V" head for the org give a count of 2, so both are
            // deleted and a row holding only the payment fields is inserted, and the earlier
            // customer fields are dropped.
            if (c.getCount() > 1) {

                String strFilter = "s_orgcode = \"" + _Global.getOrgCode() + "\"";

                db.delete("buy_credit_head", strFilter, null);

            }

            db.insert("buy_credit_head", null, cv);

        }

        db.close();

        c.close();
    }

    /**
     * Writes the customer details into the org's single head row, using the same count-driven
     * choice between update and delete-plus-insert as updatePosPayment.
     */
    public void updatePosHead(String gInumber, String gPaymentType,
                              String gPosHeadMember, String gPosHeadMemberName, String gPosHeadTaxID, String gPosHeadBranch, String gPosHeadBranchName,
                              Bundle gUpdPaymentHeadBundle) {

        String sCurrDate = _Global.CurrentDbDate(0, 0, 0);

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        // Leaving out the internal number when it is null means an update keeps whatever the row
        // already holds for that key.
        if (gInumber != null) {
            cv.put("s_buy_credit_item_head_internal_number", gInumber);
        }
        // The member value is stored both as the member barcode and as the person code.
        cv.put("s_buy_credit_head_member_barcode", gPosHeadMember);
        cv.put("s_buy_credit_head_gperson_code", gPosHeadMember);
        cv.put("s_buy_credit_head_gperson_name", gPosHeadMemberName);
        cv.put("s_buy_credit_head_gperson_taxid", gPosHeadTaxID);
        cv.put("s_buy_credit_head_gperson_branch", gPosHeadBranch);
        cv.put("s_buy_credit_head_gperson_branch_name", gPosHeadBranchName);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_buy_credit_head_gperson_branch_name", gPosHeadBranchName);
        cv.put("my_buy_credit_new_or_view", "");
        // s_docdate is stamped from _Global.CurrentDbDate(0, 0, 0) on each call, so every customer
        // change restamps the date.
        cv.put("s_docdate", sCurrDate);

        // The raw query counts all head rows of the org, whatever their marker, just like the
        // builder query in updatePosPayment.
        String sQuery = "SELECT * FROM buy_credit_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        Cursor c = db.rawQuery(sQuery, null);

        if (c.getCount() == 1) {
            c.moveToFirst();
            int _id = c.getInt(c.getColumnIndex("_id"));
            db.update("buy_credit_head", cv, "_id=?", new String[]{Integer.toString(_id)});
        } else {
            // When several head rows exist they are all removed, and the inserted row carries only
            // the customer fields in cv, so payment and image fields written earlier are lost.
            if (c.getCount() > 1) {
                db.delete("buy_credit_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("buy_credit_head", null, cv);

        }

        db.close();

        c.close();

    }

    /**
     * Same as the overload before it, and also stores the contact id in s_contact_id.
     */
    public void updatePosHead(String gInumber, String gPaymentType,
                              String gPosHeadMember, String gPosHeadMemberName, String gPosHeadTaxID, String gPosHeadBranch, String gPosHeadBranchName,
                              Bundle gUpdPaymentHeadBundle,
                              String gContact_id) {

        String sCurrDate = _Global.CurrentDbDate(0, 0, 0);

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        if (gInumber != null) {
            cv.put("s_buy_credit_item_head_internal_number", gInumber);
        }
        cv.put("s_contact_id", gContact_id);
        cv.put("s_buy_credit_head_member_barcode", gPosHeadMember);
        cv.put("s_buy_credit_head_gperson_code", gPosHeadMember);
        cv.put("s_buy_credit_head_gperson_name", gPosHeadMemberName);
        cv.put("s_buy_credit_head_gperson_taxid", gPosHeadTaxID);
        cv.put("s_buy_credit_head_gperson_branch", gPosHeadBranch);
        cv.put("s_buy_credit_head_gperson_branch_name", gPosHeadBranchName);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_buy_credit_head_gperson_branch_name", gPosHeadBranchName);
        cv.put("my_buy_credit_new_or_view", "");
        cv.put("s_docdate", sCurrDate);

        String sQuery = "SELECT * FROM buy_credit_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        Cursor c = db.rawQuery(sQuery, null);

        if (c.getCount() == 1) {
            c.moveToFirst();
            int _id = c.getInt(c.getColumnIndex("_id"));
            db.update("buy_credit_head", cv, "_id=?", new String[]{Integer.toString(_id)});
        } else {
            if (c.getCount() > 1) {
                db.delete("buy_credit_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("buy_credit_head", null, cv);

        }

        db.close();

        c.close();

    }

    /**
     * Same as the contact-id overload, and also stores the contact QR code.
     */
    public void updatePosHead(String gInumber, String gPaymentType,
                              String gPosHeadMember, String gPosHeadMemberName, String gPosHeadTaxID, String gPosHeadBranch, String gPosHeadBranchName,
                              Bundle gUpdPaymentHeadBundle,
                              String gContact_id, String gContact_qrcode) {

        String sCurrDate = _Global.CurrentDbDate(0, 0, 0);

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        if (gInumber != null) {
            cv.put("s_buy_credit_item_head_internal_number", gInumber);
        }
        cv.put("s_contact_id", gContact_id);
        cv.put("s_buy_credit_head_member_barcode", gPosHeadMember);
        cv.put("s_buy_credit_head_gperson_code", gPosHeadMember);
        cv.put("s_buy_credit_head_gperson_name", gPosHeadMemberName);
        cv.put("s_buy_credit_head_gperson_taxid", gPosHeadTaxID);
        cv.put("s_buy_credit_head_gperson_branch", gPosHeadBranch);
        cv.put("s_buy_credit_head_gperson_branch_name", gPosHeadBranchName);
        // This overload sets the branch name once and adds the QR code column. Otherwise it sets
        // the same fields as the other two overloads.
        cv.put("s_buy_credit_head_gperson_qrcode", gContact_qrcode);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("my_buy_credit_new_or_view", "");
        cv.put("s_docdate", sCurrDate);

        String sQuery = "SELECT * FROM buy_credit_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        Cursor c = db.rawQuery(sQuery, null);

        if (c.getCount() == 1) {
            c.moveToFirst();
            int _id = c.getInt(c.getColumnIndex("_id"));

            db.update("buy_credit_head", cv, "_id=?", new String[]{Integer.toString(_id)});
        } else {
            if (c.getCount() > 1) {
                db.delete("buy_credit_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("buy_credit_head", null, cv);

        }

        db.close();

        c.close();

    }

    /**
     * Adds a line to the editing document, or changes an existing one, matched by barcode, org and
     * the "" marker. One match is updated, no match inserts a new line, and two or more matches
     * fall through both branches so nothing is written.
     */
    public void AddPosItem(String gMPosID, String gMPosName, int gAddPos, Double nQty, Double nPrice, String nUnit_Code, String nUnit_Name, Bundle gBundle) {

        SQLiteDatabase db = getWritableDatabase();

        HashMap<String, String> dbProjection = new HashMap<>();

        dbProjection.put("_id", "_id");
        dbProjection.put("s_buy_credit_item_barcode", "s_buy_credit_item_barcode");
        dbProjection.put("s_buy_credit_item_name", "s_buy_credit_item_name");
        dbProjection.put("s_buy_credit_item_qty", "s_buy_credit_item_qty");
        dbProjection.put("s_buy_credit_item_price", "s_buy_credit_item_price");
        dbProjection.put("s_unitm_code", "s_unitm_code");
        dbProjection.put("s_unitm_name", "s_unitm_name");
        dbProjection.put("s_orgcode", "s_orgcode");
        dbProjection.put("s_cuacc", "s_cuacc");
        dbProjection.put("s_company", "s_company");
        dbProjection.put("my_buy_credit_new_or_view", "my_buy_credit_new_or_view");


        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("buy_credit_item");
        qb.setProjectionMap(dbProjection);

        String where = "s_buy_credit_item_barcode =?"
                + " AND s_orgcode =?"
                + " AND my_buy_credit_new_or_view =?";
        // Including the "" marker means a "V" line with the same barcode never takes this update.
        String[] whereArgs = new String[]{String.valueOf(gMPosID), _Global.getOrgCode(), ""};

        Cursor c = qb.query(db, null, where, whereArgs, null, null, "_id", null);

        ContentValues cv = new ContentValues();

        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_unitm_code", nUnit_Code);
        cv.put("s_unitm_name", nUnit_Name);
        cv.put("my_buy_credit_new_or_view", "");

        // A null quantity counts as 0. Example: with gAddPos 1, stored qty 2 and nQty null, the
        // line stays at 2. With gAddPos 0 it is set to 0.
        Double nDefQty = 0.0;
        Double nDefPrice = 0.0;
        int count;

        if (nQty != null) {
            nDefQty = nQty;
        }

        count = c.getCount();
        // Example: stored qty 2 and nQty 3 give 5 when gAddPos is 1, and 3 for any other gAddPos.
        if (count == 1) {
            c.moveToFirst();

            String[] strWhereArgs = {Integer.toString(c.getInt(c.getColumnIndex("_id")))};

            // Mode 1 adds to the stored quantity, otherwise the given quantity replaces it
            if (gAddPos == 1) {
                nDefQty = c.getDouble(c.getColumnIndex("s_buy_credit_item_qty")) + (double) nDefQty;
            }

            cv.put("s_buy_credit_item_qty", nDefQty);

            // A null price leaves the stored price unchanged on update, while on insert it becomes
            // 0.0 through nDefPrice.
            if (nPrice != null) {
                nDefPrice = nPrice;
                cv.put("s_buy_credit_item_price", nDefPrice);
            }

            // The name is overwritten on every update, so the most recent caller's name wins.
            cv.put("s_buy_credit_item_name", gMPosName);

            if (db.update("buy_credit_item", cv, "_id=?", strWhereArgs) < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (count == 0) {

            // New lines get the barcode only. s_buy_credit_item_code stays null here, so
            // code-based lookups do not find lines added by this overload.
            cv.put("s_buy_credit_item_barcode", gMPosID);
            cv.put("s_buy_credit_item_name", gMPosName);
            cv.put("s_buy_credit_item_qty", nDefQty);

            if (nPrice != null) {
                cv.put("s_buy_credit_item_price", nPrice);
            } else {
                cv.put("s_buy_credit_item_price", nDefPrice);
            }

            // insert returns -1 on failure. Because AUTOINCREMENT ids start at 1, the check below
            // treats any valid row id as success.
            int theRets = (int) db.insert("buy_credit_item", null, cv);

            if (theRets < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");

            }

        }

        db.close();
        c.close();

    }

    /**
     * Like the other AddPosItem, but it can match by product code and keeps zero-price and priced
     * lines of one product apart. gMPosID and sGprodtype must be non-null, because isEmpty is
     * called on both.
     */
    public void AddPosItem(String gMPosID, String gMPosName, int gAddPos, Double nQty, Double nPrice, String nUnit_Code, String nUnit_Name, Bundle gBundle,
                           String sCode, String sGprodtype) {

        SQLiteDatabase db = getWritableDatabase();

        HashMap<String, String> dbProjection = new HashMap<>();

        dbProjection.put("_id", "_id");
        dbProjection.put("s_buy_credit_item_barcode", "s_buy_credit_item_barcode");
        dbProjection.put("s_buy_credit_item_name", "s_buy_credit_item_name");
        dbProjection.put("s_buy_credit_item_qty", "s_buy_credit_item_qty");
        dbProjection.put("s_buy_credit_item_price", "s_buy_credit_item_price");
        dbProjection.put("s_unitm_code", "s_unitm_code");
        dbProjection.put("s_unitm_name", "s_unitm_name");
        dbProjection.put("s_orgcode", "s_orgcode");
        dbProjection.put("s_cuacc", "s_cuacc");
        dbProjection.put("s_company", "s_company");
        dbProjection.put("my_buy_credit_new_or_view", "my_buy_credit_new_or_view");


        String sBarCheck = "s_buy_credit_item_barcode";
        String sValCheck = gMPosID;


        // Items without a barcode are matched by product code
        if (gMPosID.isEmpty()) {

            sBarCheck = "s_buy_credit_item_code";
            sValCheck = sCode;
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("buy_credit_item");
        qb.setProjectionMap(dbProjection);

        // The price sign splits one product into two rows: a zero-price row and a priced row are
        // looked up separately, so a free item and a paid item with the same barcode or code stay
        // as separate lines. A null price is looked up as zero, as a new line stores it as 0.0.
        String where2 = "";
        // The null test comes first, so the comparison with 0 only unboxes a non-null Double. A
        // negative price falls into the priced branch, which asks for a stored price greater than
        // 0.
        if (nPrice == null || nPrice == 0) {
            where2 = " AND CAST(s_buy_credit_item_price as REAL) = 0 ";
        } else {
            where2 = " AND CAST(s_buy_credit_item_price as REAL) > 0 ";
        }

        String where = sBarCheck + " =?"
                + where2
                + " AND s_orgcode =?"
                + " AND my_buy_credit_new_or_view =?";
        // The column in the query is either barcode or code, depending on whether gMPosID is
        // empty, but the bound value list always has the same three slots.
        String[] whereArgs = new String[]{String.valueOf(sValCheck), _Global.getOrgCode(), ""};

        Cursor c = qb.query(db, null, where, whereArgs, null, null, "_id", null);

        ContentValues cv = new ContentValues();

        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_unitm_code", nUnit_Code);
        cv.put("s_unitm_name", nUnit_Name);
        cv.put("my_buy_credit_new_or_view", "");

        Double nDefQty = 0.0;
        int count;

        if (nQty != null) {
            nDefQty = nQty;
        }

        count = c.getCount();
        // Example: adding "X" at price 0 inserts line A. Adding "X" at price 10 finds no priced
        // line and inserts line B. Adding "X" at price 10 with qty 2 and gAddPos 1 then finds B
        // and raises it from 1 to 3.
        if (count == 1) {
            c.moveToFirst();

            String[] strWhereArgs = {Integer.toString(c.getInt(c.getColumnIndex("_id")))};

            // Mode 1 adds to the stored quantity, otherwise the given quantity replaces it
            if (gAddPos == 1) {
                nDefQty = c.getDouble(c.getColumnIndex("s_buy_credit_item_qty")) + (double) nDefQty;
            }

            cv.put("s_buy_credit_item_qty", nDefQty);

            // A non-null price is written as given. Because the lookup already matched the price
            // sign, a priced line stays priced unless a non-positive price is passed.
            if (nPrice != null) {
                cv.put("s_buy_credit_item_price", nPrice);
            }

            cv.put("s_buy_credit_item_name", gMPosName);

            if (db.update("buy_credit_item", cv, "_id=?", strWhereArgs) < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (count == 0) {

            cv.put("s_buy_credit_item_barcode", gMPosID);
            cv.put("s_buy_credit_item_name", gMPosName);
            cv.put("s_buy_credit_item_qty", nDefQty);
            cv.put("s_buy_credit_item_code", sCode);

            // An empty product type leaves the schema default '1' in place.
            if (!sGprodtype.isEmpty()) {
                cv.put("s_gprod_type", sGprodtype);
            }

            if (nPrice != null) {
                cv.put("s_buy_credit_item_price", nPrice);
            } else {
                // A null price is stored as 0.0, so the next call with a null or zero price finds
                // this same line through the zero-price lookup.
                cv.put("s_buy_credit_item_price", 0.0);
            }

            int theRets = (int) db.insert("buy_credit_item", null, cv);

            if (theRets < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");

            }

        }

        db.close();
        c.close();

    }

    /**
     * Counts the lines being edited for the org. The result is a number of lines, not a sum of
     * quantities, and it is 0 when there are none.
     */
    public int getPosItemRowCount() {
        String sQuery = "SELECT * FROM buy_credit_item"
                + " WHERE my_buy_credit_new_or_view = \"\""
                + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sQuery, null);

        // getCount does not depend on the cursor position, so the moveToFirst call does not change
        // the result.
        c.moveToFirst();
        int count = c.getCount();
        db.close();
        c.close();
        return count;
    }

    /**
     * Deletes every line of the org where the chosen column equals gMPosID, whatever the price or
     * marker, so "V" lines are removed too.
     */
    public void deleteItem(String gMPosID, int gAddPos) {

        SQLiteDatabase db = getWritableDatabase();

        String sBarCheck = "s_buy_credit_item_barcode";


        // Same selector mapping as elsewhere: 2 means name, 3 means code, and any other value
        // means barcode.
        if (gAddPos == 2) {

            sBarCheck = "s_buy_credit_item_name";

        } else if (gAddPos == 3) {

            sBarCheck = "s_buy_credit_item_code";
        }

        String whereClause = "s_orgcode =?"
                + " AND " + sBarCheck + " =?";
        String[] whereArgs = {_Global.getOrgCode(), gMPosID};

        db.delete("buy_credit_item", whereClause, whereArgs);

        db.close();

    }

    public void deleteItem(String gMPosID) {

        SQLiteDatabase db = getWritableDatabase();

        // This filters by barcode within the current org only.
        db.delete("buy_credit_item",
                "s_buy_credit_item_barcode=? AND s_orgcode =?",
                new String[]{String.valueOf(gMPosID), _Global.getOrgCode()});

        db.close();

    }

    /**
     * Clears the editing document for the org from both tables while keeping "V" rows. After this,
     * getPosHead finds no editing head only if no "V" head exists either, because it ignores the
     * marker.
     */
    public void resetTables() {

        SQLiteDatabase db = getWritableDatabase();

        String strFilter = "my_buy_credit_new_or_view=\"\""
                + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"";

        // Lines are removed before the head, but the two deletes run without a shared transaction,
        // so a failure between them leaves the head in place.
        db.delete("buy_credit_item", strFilter, null);
        db.delete("buy_credit_head", strFilter, null);

        db.close();

    }

    /**
     * Clears only the org's "V" rows, in both tables, so a loaded view can be replaced without
     * touching the editing document.
     */
    public void resetView() {

        SQLiteDatabase db = getWritableDatabase();

        String strFilter = "my_buy_credit_new_or_view=\"V\""
                + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"";

        db.delete("buy_credit_item", strFilter, null);
        db.delete("buy_credit_head", strFilter, null);

        db.close();

    }

    /**
     * Inserts the caller's values unchanged. For getPOSItemsView and resetView to find the row,
     * the caller must set s_orgcode and the "V" marker itself.
     */
    public void getViewItemsPos(ContentValues cv) {

        SQLiteDatabase db = getWritableDatabase();

        db.insert("buy_credit_item", null, cv);

        db.close();

    }

    /**
     * Inserts a head row exactly as given. getPosPaymentView, getPOSHead and resetView see it only
     * if the caller set s_orgcode and the "V" marker.
     */
    public void getViewHeadPos(ContentValues cv) {

        SQLiteDatabase db = getWritableDatabase();

        db.insert("buy_credit_head", null, cv);

        db.close();

    }

    /**
     * Writes caller-supplied head columns, such as image data, into the org's single head row,
     * using the same update or delete-plus-insert choice as updatePosHead.
     */
    public void updatePosImage(ContentValues gContentValuePostHead) {

        SQLiteDatabase db = getWritableDatabase();
        // cv is the caller's own object, so the three puts below also add the user, org and ""
        // marker to the caller's ContentValues.
        ContentValues cv = gContentValuePostHead;

        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("my_buy_credit_new_or_view", "");

        String sQuery = "SELECT * FROM buy_credit_head WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        Cursor c = db.rawQuery(sQuery, null);

        // As in the other head writers, a "V" head for the org adds to the count and leads to
        // deleting every head row of the org.
        if (c.getCount() == 1) {
            c.moveToFirst();
            int _id = c.getInt(c.getColumnIndex("_id"));
            db.update("buy_credit_head", cv, "_id=?", new String[]{Integer.toString(_id)});
        } else {
            if (c.getCount() > 1) {
                db.delete("buy_credit_head", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            }
            db.insert("buy_credit_head", null, cv);

        }

        db.close();

        c.close();

    }

    /**
     * Deletes the org's lines that match the chosen column and fall in the price group of nPrice.
     * 0 selects zero-price lines and any other value selects lines priced above 0. Example: nPrice
     * -5 removes the priced lines, not the free one.
     */
    public void deleteItem(String gMPosID, int gAddPos, double nPrice) {

        SQLiteDatabase db = getWritableDatabase();

        String sBarCheck = "s_buy_credit_item_barcode";


        if (gAddPos == 2) {

            sBarCheck = "s_buy_credit_item_name";

        } else if (gAddPos == 3) {

            sBarCheck = "s_buy_credit_item_code";
        }

        String whereClause = "s_orgcode =?"
                + " AND " + sBarCheck + " =?";

        String[] whereArgs = {_Global.getOrgCode(), gMPosID};

        // The double comparison treats both 0.0 and -0.0 as zero. A stored price of '' casts to 0
        // and so counts as a zero-price line.
        if (nPrice == 0) {
            whereClause += " AND CAST(s_buy_credit_item_price as REAL) =0";
        } else {
            whereClause += " AND CAST(s_buy_credit_item_price as REAL) >0";
        }

        db.delete("buy_credit_item", whereClause, whereArgs);

        db.close();

    }

    /**
     * Deletes a single line by its row id, with no org or marker filter. The id must come from a
     * row the caller has already read.
     */
    public void deleteItemByID(String gid) {

        SQLiteDatabase db = getWritableDatabase();

        String whereClause = "_id =? ";

        String[] whereArgs = {gid};

        db.delete("buy_credit_item", whereClause, whereArgs);

        db.close();

    }

    /**
     * Looks a line up by its _id alone, so the result does not depend on the current org or
     * marker. An unknown id gives an empty cursor.
     */
    public Cursor getItemsByRowID(String gMPosID) {

        String whereClause = "_id=?";
        String[] whereArgs = {gMPosID};

        Cursor vCursor;
        SQLiteDatabase db = this.getReadableDatabase();

        vCursor = db.query("buy_credit_item", null, whereClause, whereArgs, null, null, null, null);
        vCursor.moveToFirst();

        db.close();
        return vCursor;
    }

}
