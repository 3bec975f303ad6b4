/*
 * Stores business partners, both customers and suppliers, in a local SQLite table named partner,
 * on top of the dbKlass helper base. Most reads and writes filter on the current s_orgcode from
 * _Global, so rows of other organisations share the file but stay out of view. Writers stamp org,
 * user and company columns and a generated s_gid, and UpdatePARTNER and InsertCustomer count
 * existing rows first to choose between insert and update. Image attachment lists are kept as JSON
 * arrays of field_name, db and pk entries in text columns. Schema changes go through the version
 * number: onUpgrade drops the table and onCreate rebuilds it, restoring from tb_backup1 when that
 * table exists.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbPartnerTemp extends dbKlass {

    /**
     * Database file name passed to the base helper; the partner and partner_qrcode queries below
     * both run against this file.
     */
    private static final String DATABASE_NAME = "TempPartner";
    Context ctx;
    /**
     * Only TB_BACKUP1 is read here: onCreate copies its rows into partner and then drops it.
     */
    private final String
        TB_BACKUP1 = "tb_backup1",
        TB_BACKUP2 = "tb_backup2",
        HAS_BACKUP = "has_backup";
    /**
     * Column holding the contact id; CheckContactID matches on it and the default cash rows put a
     * fixed code in it.
     */
    String
        CONTACT_ID = "s_contact_id";
    /**
     * Compared ignoring letter case in getCusDetail to choose which column the lookup code is
     * matched against.
     */
    static final String SEARCH_BY_BARCODE   = "Barcode";

    /**
     * Raising this value makes Android call onUpgrade, which drops the partner table and rebuilds
     * it through onCreate.
     */
    private static final int DATABASE_VERSION = 135;


    /**
     * Records on the base class the table name, the foreign-key column and an empty item list; the
     * schema itself is built in onCreate.
     */
    public dbPartnerTemp(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;

        strTableName = "partner";
        strFK = "s_gperson_code";
        strItemList = new String[]{};

        strCommonTableName = "partner";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The common prefix from _Global and the column list from getAllColumn are concatenated
        // into one CREATE TABLE statement.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName)
                + getAllColumn());

        // Restore rows from the backup table, if one exists
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            // Every column of every backup row is copied; cursorRowToContentValues keys values by
            // column name, so a backup column missing from partner makes insert return -1 and that
            // row is not restored.
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);

                    db.insert(strTableName, null, values);
                } while (c.moveToNext());
            }
            c.close();
        }

        // Runs even when no backup existed, where IF EXISTS makes it a no-op.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);   // clear the old table
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // drop and re-create the table
        String _createTable = "DROP TABLE IF EXISTS " + strTableName;
        // Nothing is copied out before the drop, so only rows already in tb_backup1 come back when
        // onCreate runs next.
        db.execSQL(_createTable);
        onCreate(db);
    }


    /**
     * Builds the column definitions that follow the common CREATE TABLE prefix. Each piece ends in
     * a comma so entries can be added or moved anywhere above the _id entry, which closes the
     * list.
     */
    private String getAllColumn() {

        // default table columns
        String String = "";
        String += CONTACT_ID + " TEXT , ";
        String += "s_gperson_code TEXT , "                                  // general person code
                + "s_gperson_member_barcode TEXT , ";
        String += "s_partner_as_customer TEXT DEFAULT '1', ";   // '1' = Customer True, '0' = Customer False
        String += "s_partner_as_supplier TEXT DEFAULT '1', ";   // '1' = Supplier True, '0' = Supplier False
        String += "s_partner_name TEXT , ";
        String += "s_partner_phone TEXT , ";
        String += "s_partner_email TEXT , ";

        String += "s_partner_tax_id TEXT , ";
        String += "s_partner_branch TEXT , ";
        String += "s_partner_branch_name TEXT , ";

        // Old Address fields
        String += "s_partner_address1 TEXT , ";
        String += "s_partner_address2 TEXT , ";
        String += "s_partner_address3 TEXT , ";
        String += "s_partner_address4 TEXT , ";
        String += "s_partner_address5 TEXT , ";

        // New Address fields
        String += "s_partner_address_number TEXT , ";                   // address
        String += "s_partner_floor TEXT , ";                            // floor
        String += "s_partner_room TEXT , ";                             // room
        String += "s_partner_building TEXT , ";                         // building
        String += "s_partner_village_no TEXT , ";                       // village No.
        String += "s_partner_lane TEXT , ";                             // lane (Soi)
        String += "s_partner_road TEXT , ";                             // road
        String += "s_partner_sub_district TEXT , ";                     // sub district
        String += "s_partner_district TEXT , ";                         // district
        String += "s_partner_province TEXT , ";                         // province
        String += "s_partner_zip_code TEXT , ";                         // zipcode
        String += "s_personty TEXT DEFAULT '1', ";
        String += "s_partner_fax TEXT , ";

        // These totals are TEXT defaulting to ''; UpdatePARTNER writes doubles into them and the
        // SUM queries below add them as numbers.
        String += "partner_sales TEXT DEFAULT '',"; // Total sales
        String += "partner_buy TEXT DEFAULT '',"; // Total buy
        String += "partner_sales_ly TEXT DEFAULT '',"; // Total last year sales
        String += "partner_buy_ly TEXT DEFAULT '',"; // Total last year buy
        String += "s_partner_latitude TEXT , ";                         // latitude
        String += "s_partner_longtitude TEXT , ";                       // longitude
        String += "s_what_icodenum TEXT , ";

        String += "contact_name TEXT , ";
        String += "s_msg_from TEXT , ";
        String += "s_send_msg_to TEXT , ";


        // Default tail columns
        String += _Global.GenCreateDbTailColumn();

        String += "partner_pic TEXT DEFAULT '',";

        String += "s_partner_organize TEXT , ";
        String += "s_contact_person TEXT , ";

        // default ordering column
        String += "char_for_order_by TEXT , ";                          // A-Z

        // Must be at the end
        String += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";



        return String;
    }

    /**
     * Column list in the same form for partner_qrcode, matching the columns insertQrode writes;
     * s_gid is UNIQUE there, so an insert repeating an existing gid is rejected.
     */
    private String getAllColumnQrcode() {
        String String = "";
        String += "partner_qrcode_partner_code TEXT , ";
        String += "partner_qrcode_code TEXT , ";
        String += "s_orgcode TEXT , "
                + "s_cuacc TEXT , "
                + "s_book TEXT , "
                + "s_gid TEXT UNIQUE,";

        // Default tail columns
        String += _Global.GenCreateDbTailColumn();

        // Must be at the end
        String += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return String;
    }


    /**
     * Inserts one partner row from a copy of val, so the caller's values stay unchanged; org,
     * user, company, team, a new s_gid and the edit timestamp override any the caller set. Returns
     * the new _id cast to int, or -1 when SQLite rejects the insert.
     */
    int InsertPartner(ContentValues val) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues newData = new ContentValues(val);
        newData.put("s_cuacc", _Global.getUserEmail());
        newData.put("s_orgcode", _Global.getOrgCode());
        newData.put("s_company", _Global.getCompanyCode());
        newData.put("s_teamcode", _Global.getTeamCode());
        // genTableGID gets null here, unlike the other callers, which pass the filled values.
        newData.put("s_gid", genTableGID(null));
        newData.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        int id = (int) database.insert("partner", null, newData);
        database.close();
        return id;
    }

    /**
     * Returns a cursor on the first partner of the current org matching cusCode, or null when
     * nothing matches. With type equal to SEARCH_BY_BARCODE the code is compared with
     * s_gperson_code; any other type compares it with s_gperson_member_barcode.
     */
    Cursor getCusDetail(String cusCode, String type) {
        SQLiteDatabase database = getWritableDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("partner");
        String selection;
        if (type.equalsIgnoreCase(SEARCH_BY_BARCODE)) {
            selection = "s_gperson_code = ? AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        } else {
            selection = "s_gperson_member_barcode = ? AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        }
        Cursor c = qb.query(database, null, selection, new String[]{String.valueOf(cusCode)}, null, null, null);

        if (c.getCount() == 0) {
            c.close();
            return null;
        }
        // Callers receive the cursor already placed on its first row.
        c.moveToFirst();

        database.close();

        return c;
    }

    /**
     * Creates or refreshes the partner whose s_gperson_code is code in the current org. Returns
     * the new row id after an insert, the count of updated rows after an update, or 0 when two or
     * more rows share the code, in which case nothing is written.
     */
    int UpdatePARTNER(String TAX,
                      String code,
                      String name,
                      String tax_branch,
                      String tax_branch_name,
                      double sum_in_product,
                      double sum_out_product,
                      double sum_in_product_ly,
                      double sum_out_product_ly
    ) {

        ContentValues values = new ContentValues();
        SQLiteDatabase dbase = getWritableDatabase();
        Cursor cs = dbase.query("partner", null, "s_gperson_code =? " + " AND s_orgcode =? ",
                new String[]{code,  _Global.getOrgCode()}, null, null, null);

        // code is also stored as member barcode, reference number and s_code_inumber, so all four
        // columns hold the same value for rows written here.
        values.put("s_gperson_code", code);

        values.put("s_partner_name", name);
        values.put("s_partner_tax_id", TAX);
        values.put("s_partner_branch", tax_branch);
        values.put("s_partner_branch_name", tax_branch_name);
        values.put("s_gperson_member_barcode", code);
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_docdate", _Global.toDbDateFormat(_Global.CurrentInputDate(0), null, null));
        values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        values.put("s_ref_number", code);
        values.put("s_code_inumber", code);
        values.put("send_status", "20");
        values.put("mark", "C");

        // Generated after the other columns are put, so genTableGID receives the filled values.
        values.put("s_gid", genTableGID(values));

        int result = 0;
        int num = cs.getCount();
        if (num == 0) {
            // A new row gets only the current-year totals; the last-year columns keep their ''
            // default.
            values.put("partner_sales", sum_in_product);
            values.put("partner_buy", sum_out_product);

            result = (int) dbase.insert("partner", null, values);

        } else if (num == 1) {
            cs.moveToFirst();

            // a zero amount keeps the stored total
            if (sum_in_product == 0) {
                // Example: a stored partner_sales of 150 with sum_in_product 0 gives 150 + 0 =
                // 150; sum_in_product 40 gives 40, replacing the stored total rather than adding
                // to it. The other three totals follow the same rule.
                sum_in_product = cs.getDouble(cs.getColumnIndex("partner_sales")) + sum_in_product;
                values.put("partner_sales", sum_in_product);
            } else {
                values.put("partner_sales", sum_in_product);
            }

            if (sum_out_product == 0) {
                sum_out_product = cs.getDouble(cs.getColumnIndex("partner_buy")) + sum_out_product;
                values.put("partner_buy", sum_out_product);
            } else {
                values.put("partner_buy", sum_out_product);
            }

            if (sum_in_product_ly == 0) {
                sum_in_product_ly = cs.getDouble(cs.getColumnIndex("partner_sales_ly")) + sum_in_product_ly;
                values.put("partner_sales_ly", sum_in_product_ly);
            } else {
                values.put("partner_sales_ly", sum_in_product_ly);
            }

            if (sum_out_product_ly == 0) {
                sum_out_product_ly = cs.getDouble(cs.getColumnIndex("partner_buy_ly")) + sum_out_product_ly;
                values.put("partner_buy_ly", sum_out_product_ly);
            } else {
                values.put("partner_buy_ly", sum_out_product_ly);
            }

            // The update targets the single match by its _id.
            String id = Integer.toString(cs.getInt(cs.getColumnIndex("_id")));

            String s_partner_tax_id = cs.getString(cs.getColumnIndex("s_partner_tax_id"));
            String s_partner_branch = cs.getString(cs.getColumnIndex("s_partner_branch"));
            String s_partner_branch_name = cs.getString(cs.getColumnIndex("s_partner_branch_name"));


            // The stored tax id and branch values overwrite those put above, so on update the TAX,
            // tax_branch and tax_branch_name arguments have no effect; they count only when the
            // row is first inserted.
            values.put("s_partner_tax_id", s_partner_tax_id);
            values.put("s_partner_branch", s_partner_branch);
            values.put("s_partner_branch_name", s_partner_branch_name);

            result = dbase.update("partner", values, "_id=?", new String[]{id});

        }
        dbase.close(); cs.close();

        // Reached on every path, including the case of several matches where nothing was written.
        AfterSaveTransaction();

        return result;
    }

    // Update from Customer Table (Used when make a transaction)
    void InsertCustomer(String s_gperson_code, ContentValues vals,
                        int imageIndex, String[] max_vals) {


        // Reads every partner row of the current org. With exactly one row it is updated with
        // vals, with none a row is inserted, and with more all are deleted and vals is inserted as
        // the only row; s_gperson_code only fills s_code_inumber and does not choose the row.
        SQLiteDatabase database = getWritableDatabase();
        final String where = "s_orgcode =? ";
        final String[] whereArgs = new String[]{_Global.getOrgCode()};

        Cursor cursor = database.query("partner", null, where, whereArgs, null, null, null);
        int count = cursor.getCount();
        cursor.moveToFirst();


        {
            // Images are handled only when imageIndex is non-negative and max_vals is given;
            // otherwise vals is written without partner_pic or attachment changes.
            if (imageIndex >= 0 && max_vals != null) {
                CsgProviderHelper helper = new CsgProviderHelper();
                DecimalFormat df = new DecimalFormat("*0###0");
                JSONArray root = null;

                // The stored JSON list is read only when exactly one row exists, because that is
                // the row the update will overwrite; otherwise the list starts empty.
                if (count == 1) {
                    String _att = cursor.getString(cursor.getColumnIndex("partner_pic"));
                    if (_att != null && !_att.isEmpty()) root = helper.genAttachments(_att);
                }
                if (root == null) root = new JSONArray();
                for (int i = 0; i < max_vals.length; i++) {
                    // Slot names count up from imageIndex and are formatted by df: with imageIndex
                    // 3 and two values, slots 3 and 4 are set, and a null or empty pk removes its
                    // slot instead.
                    String img_name = "s_Prod_Image" + df.format(imageIndex + i);
                    String img_pk = max_vals[i];

                    if (img_pk == null || img_pk.isEmpty())
                        helper.removeFromAttachments(img_name, "dbImage", root);
                    else
                        helper.addToAttachments(img_name, "dbImage", img_pk, root);

                }

                // put attachments
                vals.put("partner_pic", root.toString());
            }
        }


        {       // main image plus file attachments
            // Second pass over the same max_vals, written to s_file_attachments: the first value
            // becomes s_main_image and the rest shift down one slot.
            String root_col = "s_file_attachments";
            if (imageIndex >= 0 && max_vals != null) {
                CsgProviderHelper helper = new CsgProviderHelper();
                DecimalFormat df = new DecimalFormat("*0###0");
                JSONArray root = null;
                if (count == 1) {
                    String _att = cursor.getString(cursor.getColumnIndex(root_col));
                    if (_att != null && !_att.isEmpty()) root = helper.genAttachments(_att);
                }
                if (root == null) root = new JSONArray();

                // update main image
                vals.put("s_main_image", max_vals[0]);

                // Example: imageIndex 3 and three values put max_vals[0] in s_main_image and
                // max_vals[1] and max_vals[2] in slots 3 and 4. max_vals needs at least one
                // element here, or reading max_vals[0] throws.
                for (int i = 1; i < max_vals.length; i++) {
                    String img_name = "s_Prod_Image" + df.format(imageIndex + i - 1);
                    String img_pk = max_vals[i];

                    if (img_pk == null || img_pk.isEmpty())
                        helper.removeFromAttachments(img_name, "dbImage", root);
                    else
                        helper.addToAttachments(img_name, "dbImage", img_pk, root);

                }

                // put attachments
                vals.put(root_col, root.toString());
            }
        }


        // Setting count to 0 after the delete sends control to the insert branch below, leaving
        // the org with one row.
        if (count > 1) {
            // more than one record: clear all existing and insert the new record
            database.delete("partner", where, whereArgs);
            count = 0;
        }


        vals.put("s_orgcode", _Global.getOrgCode());
        vals.put("s_cuacc", _Global.getUserEmail());
        vals.put("s_company", _Global.getCompanyCode());
        vals.put("s_code_inumber", s_gperson_code);

        // A-Z sort key taken from the name; when vals holds no s_partner_name, getFisrtChar
        // receives null.
        vals.put("char_for_order_by", getFisrtChar(vals.getAsString("s_partner_name")));

        if (count == 1) {
            // The cursor still sits on the first row from the earlier moveToFirst, which is the
            // only row when count is 1.
            String count_id = Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")));
            vals.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            database.update("partner", vals, "_id=?", new String[]{count_id});
        } else if (count == 0) {
            // Only inserted rows get a fresh s_gid; an update keeps the stored one unless vals
            // carries its own.
            vals.put("s_gid", genTableGID(vals));
            vals.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

            database.insert("partner", null, vals);
        }

        cursor.close();
        database.close();
    }

    /**
     * Groups every row, across all orgs, by s_gperson_code; SaleYTD and SaleLY are the sums of
     * partner_sales and partner_sales_ly within each group, and the other columns come from one
     * row of the group.
     */
    Cursor getCustomerDetail() {
        final String query = "SELECT *, SUM(partner_sales) AS SaleYTD, SUM(partner_sales_ly) AS SaleLY FROM partner GROUP BY s_gperson_code";

        SQLiteDatabase database = getReadableDatabase();
        Cursor c = database.rawQuery(query, null);
        c.moveToFirst();
        ContentValues val = new ContentValues();

        database.close();

        boolDbBusy = false;
        return c;
    }

    /**
     * Same per-code grouping as getCustomerDetail, limited to rows whose s_docdate falls between
     * _Global's first-of-year and end dates, both ends included by BETWEEN. column_name goes into
     * the SQL as written, so it must name a column or an alias such as SaleYTD.
     */
    Cursor CustomerSort(String column_name, boolean desc) {

        String datefrom = _Global.getDateFirstYear();
        String dateto = _Global.getDateEnd();

        final String des = desc ? " ORDER BY " + column_name + " DESC " : " ORDER BY " + column_name + " ASC ";

        String query = "SELECT *, SUM(partner_sales) AS SaleYTD FROM partner WHERE s_docdate BETWEEN \"" + datefrom + "\" AND \"" + dateto + "\" GROUP BY s_gperson_code";
        query += des;

        SQLiteDatabase database = getReadableDatabase();

        Cursor c = database.rawQuery(query, null);
        c.moveToFirst();

        database.close();
        boolDbBusy = false;

        return c;
    }

    /**
     * Searches partners by code, name or phone and returns one row per code with the SaleYTD sum
     * used by CustomerSort.
     */
    Cursor SearchCustomer(String keyword) {

        String datefrom = _Global.getDateFirstYear();
        String dateto = _Global.getDateEnd();

        final String query = "SELECT *, SUM(partner_sales) AS SaleYTD FROM partner WHERE s_docdate BETWEEN \"" + datefrom + "\" AND \"" + dateto + "\" AND s_gperson_code " +
                "LIKE ? OR s_partner_name LIKE ? OR s_partner_phone LIKE ? GROUP BY s_gperson_code";
        // Only a leading wildcard is added, so the match is on the end of a value: keyword 12
        // matches A12 but not 12A.
        final String pattern = "%" + keyword;
        SQLiteDatabase database = getReadableDatabase();

        Cursor c = database.rawQuery(query, new String[]{pattern, pattern, pattern});
        c.moveToFirst();

        database.close();

        return c;
    }


    /**
     * Supplier counterpart of getCustomerDetail: per s_gperson_code sums of partner_buy and
     * partner_buy_ly as PurYTD and PurLY, over every org.
     */
    Cursor getVendorDetail() {
        final String query = "SELECT *, SUM(partner_buy) AS PurYTD, SUM(partner_buy_ly) AS PurLY FROM partner GROUP BY s_gperson_code";
        SQLiteDatabase database = getReadableDatabase();

        Cursor c = database.rawQuery(query, null);
        c.moveToFirst();

        database.close();


        boolDbBusy = false;
        return c;
    }

    /**
     * Supplier version of CustomerSort, summing partner_buy as PurYTD; column_name must name a
     * column or alias of this query.
     */
    Cursor VendorSort(String column_name, boolean desc) {

        String datefrom = _Global.getDateFirstYear();
        String dateto = _Global.getDateEnd();

        final String des = desc ? " ORDER BY " + column_name + " DESC " : " ORDER BY " + column_name + " ASC ";

        String query = "SELECT *, SUM(partner_buy) AS PurYTD FROM partner WHERE s_docdate BETWEEN \"" + datefrom + "\" AND \"" + dateto + "\" GROUP BY s_gperson_code";
        query += des;

        SQLiteDatabase database = getReadableDatabase();

        Cursor c = database.rawQuery(query, null);
        c.moveToFirst();

        database.close();
        boolDbBusy = false;

        return c;
    }

    Cursor SearchVendor(String keyword) {
        String datefrom = _Global.getDateFirstYear();
        String dateto = _Global.getDateEnd();

        final String query = "SELECT *, SUM(partner_buy) AS PurYTD FROM partner WHERE s_docdate BETWEEN \"" + datefrom + "\" AND \"" + dateto + "\" AND s_gperson_code "
                + "LIKE ?"
                + " OR s_partner_name LIKE ?"
                + " OR s_partner_phone LIKE ? GROUP BY s_gperson_code";
        // Same suffix match as SearchCustomer: keyword 7 matches X7 and 07 but not 70.
        final String pattern = "%" + keyword;
        SQLiteDatabase database = getReadableDatabase();

        Cursor c = database.rawQuery(query, new String[]{pattern, pattern, pattern});
        c.moveToFirst();

        database.close();

        return c;
    }

    /**
     * All rows with this code in any org, placed on the first; unlike getCusDetail it returns an
     * empty cursor rather than null when nothing matches.
     */
    Cursor getCustomerDetails(String code) {

        final String query = "SELECT * FROM partner WHERE s_gperson_code = ?";
        SQLiteDatabase database = getReadableDatabase();
        Cursor c = database.rawQuery(query, new String[]{String.valueOf(code)});
        c.moveToFirst();
        database.close();

        return c;
    }

    /**
     * cols chooses the column compared with col_value: 2 for tax id, 3 for member barcode, and 1
     * or any other number for s_gperson_code. Returns null when the current org has no match,
     * otherwise a cursor on the first match.
     */
    Cursor getCustomer(String col_value, int cols) {

        SQLiteDatabase database = getWritableDatabase();

        String column_string = "s_gperson_code=? ";

        switch (cols) {
            case 1:
                column_string = "s_gperson_code=? ";
                break;

            case 2:
                column_string = "s_partner_tax_id=? ";
                break;

            case 3:
                column_string = "s_gperson_member_barcode=? ";
                break;
        }
        Cursor c = database.query("partner", null, column_string + " AND s_orgcode=? ",
                new String[]{col_value, _Global.getOrgCode()}, null, null, null);
        if (c.getCount() == 0) {
            c.close();
            return null;
        }
        c.moveToFirst();

        database.close();

        return c;
    }

    /**
     * Every partner of the current org in no set order, placed on the first row; the cursor is
     * empty when there are none.
     */
    public Cursor getCustomer() {
        SQLiteDatabase database = getWritableDatabase();
        String where = "s_orgcode =?";
        Cursor cursor = database.query("partner", null, where, new String[]{_Global.getOrgCode()}, null, null, null);
        cursor.moveToFirst();

        database.close();

        return cursor;
    }

    /**
     * Rows of the current org with the given code; the org code is quoted into the SQL text while
     * the code is bound as a parameter.
     */
    Cursor getCustomerContactID(String code) {
        SQLiteDatabase database = getWritableDatabase();

        String sql = "SELECT * FROM partner WHERE s_orgcode = \"" + _Global.getOrgCode()
                + "\" AND s_gperson_code = ?";
        Cursor c = database.rawQuery(sql, new String[]{String.valueOf(code)});
        c.moveToFirst();
        database.close();

        return c;
    }

    /**
     * Rows whose partner_company equals vats, with no org filter.
     */
    Cursor SelectCustomer(String vats) {
        SQLiteDatabase database = getReadableDatabase();
        String column = "partner_company =? ";
        Cursor cursor = database.query("partner", null, column, new String[]{vats}, null, null, null, null);
        cursor.moveToFirst();
        database.close();

        return cursor;
    }

    /**
     * Deletes every partner row of every org.
     */
    public void resetTables() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("partner", null, null);
        db.close();
    }

    /**
     * Deletes only rows whose s_code_inumber is null; rows saved by UpdatePARTNER, InsertCustomer
     * or the default cash rows are kept unless the code they were given was null.
     */
    public void resetTablesNoCode() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("partner", "s_code_inumber is null ", null);
        db.close();
    }


    /**
     * Customers of the current org, sorted by char_for_order_by ignoring letter case. When there
     * are none, a default cash partner is inserted carrying one fixed code in its contact,
     * barcode, code and s_code_inumber columns.
     */
    public Cursor getCustomerOnly() {
        SQLiteDatabase database = getWritableDatabase();
        String where = "s_partner_as_customer =? AND s_orgcode =? ";
        String[] col = new String[] {"1", _Global.getOrgCode()};
        String sort = "char_for_order_by COLLATE NOCASE ASC";

        Cursor cursor = database.query(strTableName, null, where, col, null, null, sort);
        cursor.moveToFirst();

        // no customer yet: add the default cash customer
        if (cursor.getCount() == 0) {
            ContentValues val = new ContentValues();
            val.put("mark", "O");
            val.put(CONTACT_ID, "0000000000000");
            val.put("s_gperson_member_barcode", "0000000000000");
            val.put("s_code_inumber", "0000000000000");
            val.put("s_gperson_code", "0000000000000");
            val.put("s_partner_name", "เงินสด");
            val.put("s_orgcode", _Global.getOrgCode());
            val.put("s_cuacc", _Global.getUserEmail());
            val.put("s_company", _Global.getCompanyCode());

            // The sort key is derived the same way as in FilterData, so the default row sorts
            // among the others.
            val.put("char_for_order_by", getFisrtChar(val.getAsString("s_partner_name")));

            // s_partner_as_customer and s_partner_as_supplier keep their default '1', so this row
            // counts as both customer and supplier for the current org.
            database.insert("partner", null, val);

            cursor.moveToFirst();

        }

        int count = cursor.getCount();

        return cursor;
    }

    /**
     * Supplier list built like getCustomerOnly but filtered on s_partner_as_supplier; it inserts
     * the same default cash row when none exist.
     */
    Cursor getSupplierOnly() {
        SQLiteDatabase database = getWritableDatabase();

        String where = "s_partner_as_supplier =? AND s_orgcode =? ";
        String[] col = new String[] {"1", _Global.getOrgCode()};

        String sort = "char_for_order_by COLLATE NOCASE ASC";

        Cursor cursor = database.query(strTableName, null, where, col, null, null, sort);
        cursor.moveToFirst();

        // no supplier yet: add the default cash partner
        if (cursor.getCount() == 0) {
            ContentValues val = new ContentValues();
            val.put("mark", "O");
            val.put(CONTACT_ID, "0000000000000");
            val.put("s_gperson_member_barcode", "0000000000000");
            val.put("s_code_inumber", "0000000000000");
            val.put("s_gperson_code", "0000000000000");
            val.put("s_partner_name", "เงินสด");
            val.put("s_orgcode", _Global.getOrgCode());
            val.put("s_cuacc", _Global.getUserEmail());
            val.put("s_company", _Global.getCompanyCode());

            val.put("char_for_order_by", getFisrtChar(val.getAsString("s_partner_name")));

            // Same values as the customer default, so whichever of the two methods runs first
            // creates a row the other will then find.
            database.insert("partner", null, val);

            cursor.moveToFirst();

        }

        int count = cursor.getCount();

        return cursor;
    }


    /**
     * Scans root for the first entry whose field_name and db equal the given names, ignoring
     * letter case. Only a db of dbImage is resolved, through dbImage.getImage with the entry's pk;
     * other matches and no match return null. A malformed entry stops the scan and returns null.
     */
    String getAttachmentData(Context context, String image_name, String db, JSONArray root) {
        String ret_val = null;
        for (int i = 0; i < root.length(); i++) {
            try {
                JSONObject _obj = (JSONObject)root.get(i);
                if (image_name.equalsIgnoreCase(_obj.getString("field_name"))) {
                    // compare db
                    if (db.equalsIgnoreCase(_obj.getString("db"))) {
                        String pk = _obj.getString("pk");
                        if (db.equalsIgnoreCase("dbImage")) {
                            ret_val = new dbImage(context).getImage(pk);
                        }
                        break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return ret_val;
    }

    /**
     * Sets db and pk on the entry named image_name, or appends a new entry when none exists. A
     * replaced entry is removed and put back at the end, so array order changes; returns true only
     * when an entry was replaced.
     */
    private boolean addToAttachments(String image_name, String db, String pk, JSONArray root) {

        boolean found = false;
        for (int i = 0; i < root.length(); i++) {
            try {
                JSONObject _obj = (JSONObject)root.get(i);
                if (image_name.equalsIgnoreCase(_obj.getString("field_name"))) {
                    // found, then replace
                    _obj.put("db", db);
                    _obj.put("pk", pk);

                    // Removing before the put keeps one entry per name instead of leaving the old
                    // copy in place.
                    root.remove(i);
                    root.put(_obj);

                    found = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        if (!found) {
            // append new
            JSONObject _obj = new JSONObject();
            try {
                _obj.put("field_name", image_name);
                _obj.put("db", db);
                _obj.put("pk", pk);
                root.put(_obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return found;
    }

    /**
     * Removes the first entry whose field_name equals image_name ignoring case and reports whether
     * one was removed; db and pk play no part in choosing the entry.
     */
    private boolean removeFromAttachments(String image_name, String db, String pk, JSONArray root) {

        boolean found = false;
        for (int i = 0; i < root.length(); i++) {
            try {
                JSONObject _obj = (JSONObject)root.get(i);
                if (image_name.equalsIgnoreCase(_obj.getString("field_name"))) {
                    // found, then remove
                    _obj.put("db", db);
                    _obj.put("pk", pk);

                    root.remove(i);

                    found = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return found;
    }

    /**
     * Parses data as a JSON array; text that is not a valid array yields an empty array instead of
     * an exception.
     */
    private JSONArray genAttachments(String data) {
        JSONArray root;
        try {
            root = new JSONArray(data);
        } catch (JSONException e) {
            e.printStackTrace();
            root = new JSONArray();
        }
        return root;
    }

    /**
     * Single row of the current org with the largest non-empty edit timestamp; ordering compares
     * the stored text, so it gives the latest time only when the stored format sorts in time
     * order.
     */
    public Cursor getMaxDate() {
        SQLiteDatabase database = getReadableDatabase();
        String where = "s_orgcode =? AND s_save_timestamp_upd_edit != '' ";
        String[] _where = new String[] { _Global.getOrgCode() };

        Cursor cursor = database.query(strTableName, null, where, _where, null, null, "s_save_timestamp_upd_edit DESC ", "1");
        return cursor;
    }

    /**
     * Counterpart of getMaxDate returning the row with the smallest non-empty edit timestamp.
     */
    public Cursor getMinDate() {
        SQLiteDatabase database = getReadableDatabase();
        String where = "s_orgcode =? AND s_save_timestamp_upd_edit != '' ";
        String[] _where = new String[] { _Global.getOrgCode() };

        Cursor cursor = database.query(strTableName, null, where, _where, null, null, "s_save_timestamp_upd_edit ASC ", "1");
        return cursor;
    }

    /**
     * True when the current org has at least one row whose contact id equals contactID exactly,
     * letter case included.
     */
    public boolean CheckContactID(String contactID) {
        boolean ret;

        SQLiteDatabase database = getReadableDatabase();

        String query = "s_orgcode =? And " + CONTACT_ID + " =? ";
        String[] columns = new String[]{_Global.getOrgCode(), contactID};
        Cursor cursor = database.query(strTableName, null, query, columns, null, null, null, null);
        cursor.moveToFirst();
        int num = cursor.getCount();

        if (!(num > 0)) {
            ret = false;
        } else {
            ret = true;
        }

        return ret;
    }

    public boolean CheckCode(String code) {
        boolean ret;

        SQLiteDatabase database = getReadableDatabase();

        // COLLATE NOCASE applies to the code comparison, so ab12 and AB12 count as the same code.
        String query = "s_orgcode =? And s_gperson_code =? COLLATE NOCASE ";
        String[] columns = new String[]{_Global.getOrgCode(), code};
        Cursor cursor = database.query(strTableName, null, query, columns, null, null, null, null);
        cursor.moveToFirst();
        int num = cursor.getCount();

        if (!(num > 0)) {
            ret = false;
        } else {
            ret = true;
        }

        return ret;
    }

    public boolean CheckName(String name) {
        boolean ret;

        SQLiteDatabase database = getReadableDatabase();

        // Names are compared ignoring ASCII letter case, so Somchai and SOMCHAI count as the same
        // name.
        String query = "s_orgcode =? And " + "s_partner_name" + " =? COLLATE NOCASE ";
        String[] columns = new String[]{_Global.getOrgCode(), name};
        Cursor cursor = database.query(strTableName, null, query, columns, null, null, null, null);
        cursor.moveToFirst();
        int Count = cursor.getCount();

        if (!(Count > 0)) {
            ret = false;
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * True only when one row of the current org matches both tax id and branch; the same tax id
     * under another branch gives false.
     */
    public boolean CheckTaxidAndBranch(String TaxID, String branch) {
        boolean ret;

        SQLiteDatabase db = getReadableDatabase();

        String where = "s_orgcode =? And " + "s_partner_tax_id" + " =? AND " + "s_partner_branch" + " =? ";
        String[] col = new String[] { _Global.getOrgCode(), TaxID, branch };

        Cursor _cursor = db.query(strTableName, null, where, col, null, null, null, null);

        if (_cursor != null) {
            _cursor.moveToFirst();
            int count = _cursor.getCount();
            _cursor.close();

            ret = count > 0;
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * True when any row of the current org has this tax id, whatever its branch.
     */
    public boolean CheckTaxID(String taxID) {
        boolean ret;

        SQLiteDatabase db = getReadableDatabase();

        String where = "s_orgcode =? And " + "s_partner_tax_id" + " =? ";
        String[] col = new String[] { _Global.getOrgCode(), taxID};

        Cursor _cursor = db.query(strTableName, null, where, col, null, null, null, null);

        if (_cursor != null) {
            _cursor.moveToFirst();
            int count = _cursor.getCount();
            _cursor.close();

            ret = count > 0;
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Adds a partner_qrcode row linking qrcode to the partner code unless the current org already
     * has that qrcode. Returns the new row id, 0 when the qrcode already existed, or -1 when
     * SQLite rejects the insert.
     */
    public long insertQrode(String qrcode, String code, String qrTime){
        long num = 0;
        SQLiteDatabase database = getWritableDatabase();

        final String qry = "partner_qrcode_code =? AND s_orgcode =? ";
        String columns[] = new String[]{ qrcode, _Global.getOrgCode() };

        Cursor cursor = database.query("partner_qrcode", null, qry, columns, null, null, null);
        cursor.moveToFirst();

        int count = cursor.getCount();

        if(count == 0) {
            ContentValues values = new ContentValues();
            values.put("partner_qrcode_partner_code", code);
            values.put("partner_qrcode_code", qrcode);
            values.put("s_orgcode", _Global.getOrgCode());
            values.put("s_cuacc", _Global.getUserEmail());
            values.put("s_gid", genTableGID(values));

            num = database.insert("partner_qrcode", null, values);
            cursor.moveToFirst();
        }

        count = cursor.getCount();

        return num;
    }

    /**
     * Rows of partner_qrcode for qrcode in the current org, placed on the first row.
     */
    public Cursor getQrode(String qrcode, String code){

        SQLiteDatabase database = getWritableDatabase();
        final String qry = "partner_qrcode_code =? AND s_orgcode =? ";
        String columns[] = new String[]{ qrcode, _Global.getOrgCode() };

        Cursor cursor = database.query("partner_qrcode", null, qry, columns, null, null, null);

        if(cursor != null) cursor.moveToFirst();

        return cursor;
    }


    // Append for ordering by A-Z
    @Override
    protected ContentValues FilterData(ContentValues object) {

        // Overrides the base-class hook: adds the A-Z sort key from s_partner_name to the passed
        // object, which is changed in place and returned.
        object.put("char_for_order_by", getFisrtChar(object.getAsString("s_partner_name")));

        return object;
    }


    /**
     * Returns the highest _id among the current org's rows, or 0 when the org has none.
     */
    public int getLastRow() {
        int ret_val = 0;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("partner", null, "s_orgcode =? ", new String[]{_Global.getOrgCode()}, null, null, "_id DESC", "1");
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                ret_val = c.getInt(c.getColumnIndex("_id"));
            }
            c.close();
        }
        db.close();
        return ret_val;
    }

}
