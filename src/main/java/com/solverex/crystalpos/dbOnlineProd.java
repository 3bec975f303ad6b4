/*
 * Keeps a local SQLite product catalogue in table local_product, with every lookup and most writes
 * limited to the organisation code from _Global.getOrgCode(). Alongside it sits an FTS4 table,
 * ProductSearch, which triggers on local_product keep filled. Readers build org-filtered queries
 * and return cursors already moved to the first row. Writers find a product by barcode, or by
 * product code when the barcode is empty, delete duplicate matches, then update the single row or
 * insert a new one. New rows are stamped with account, org, company, a gid and an edit timestamp,
 * and most writers finish with AfterSaveTransaction. insertFromCloud merges incoming records, and
 * HK_GenJDataAndComplete packs marked rows into JSON upload fields.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * gprod_qty_by_org , gprod_qty_by_shop , gprod_qty_by_cuacc
 */
public class dbOnlineProd extends dbKlass {

    /**
     * Holds rows only between onUpgrade and the onCreate it ends with: onUpgrade fills this table
     * from local_product, and onCreate copies the rows back and drops it. At any other time the
     * table should not exist.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    Context ctx;
    /**
     * Compared, ignoring case, with the search type passed to getProdDetail, getProdDetailSale and
     * getProdDetailBuy. Any other value makes those methods match on s_gprod_code instead of the
     * barcode.
     */
    static final String SEARCH_BY_BARCODE = "Barcode";
    /**
     * Name of the FTS4 table built by createForSearch. The trigger SQL in creatTriggerFts, the
     * update in upDateQtyByOSCToProdSearch and the keyword queries in the getProductItem overloads
     * all refer to this table.
     */
    final String tb_fts = "ProductSearch";
    private static final String DATABASE_NAME = "crystal_onlineprod";
    /**
     * Raising this number makes the open helper call onUpgrade on existing installs, which
     * rebuilds local_product through tb_backup1. A column added to getAllColumn therefore reaches
     * an existing database only together with a version bump.
     */
    private static final int DATABASE_VERSION = 181;

    /**
     * Opens the database file crystal_onlineprod and sets the fields the base class works from:
     * local_product as the table, the barcode column as the key, an empty item list,
     * online_product as the common table name, and "db" as the table type.
     */
    public dbOnlineProd(Context context) {
        super("local_product", null, null, context, DATABASE_NAME, DATABASE_VERSION);
        this.ctx = context;
        this.strTableName = "local_product";
        this.strFK = "s_gprod_barcode";
        this.strItemList = new String[] {};
        this.strCommonTableName = "online_product";
        this.strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The CREATE statement is the common prefix from _Global.GenCreateDbCommonString followed
        // by getAllColumn. That column string ends with the tail columns and the closing
        // parenthesis, so nothing is appended here.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) + getAllColumn());
        // The search table and its triggers are created before the restore below. Each row copied
        // back from tb_backup1 is then also written into ProductSearch by the after-insert
        // trigger.
        createForSearch(db);

        // tb_backup1 exists only when onUpgrade ran first. On a fresh install this branch is
        // skipped and only the DROP at the end runs.
        if(_gb.isTableExists(db,TB_BACKUP1)) {

            Cursor mcursor = db.query(TB_BACKUP1, null, null, null, null, null, null);

            if (mcursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(mcursor, values);
                    // Each backed-up row is passed through removeColNotUse before it is inserted.
                    // The restored row therefore holds only the columns that filter keeps.
                    ContentValues cleanValues = removeColNotUse(values);
                    db.insert(strTableName, null, cleanValues);

                } while (mcursor.moveToNext());
            }
            mcursor.close();
        }
        // The backup table is dropped on every path, so the next upgrade starts by creating it
        // fresh.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Clears any backup left by an earlier run, then recreates tb_backup1 with the same column
        // layout as local_product. This lets whole rows be copied across with
        // cursorRowToContentValues.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName) + getAllColumn());
        Cursor mcursor = db.query(strTableName, null, null, null, null, null, null);

        if (mcursor.moveToFirst()) {

            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(mcursor, values);

                // cutColumn trims each row before the copy. char_for_order_by is then recomputed
                // from s_gprod_name with getFisrtChar, so every restored row gets a current sort
                // key, whatever the old schema stored.
                ContentValues cleanValues = cutColumn(values);
                String geChar = getFisrtChar(cleanValues.getAsString("s_gprod_name"));
                cleanValues.put("char_for_order_by", geChar);
                db.insert(TB_BACKUP1, null, cleanValues);

            } while (mcursor.moveToNext());
        }
        mcursor.close();

        // Both tables are dropped only after every row has been copied into tb_backup1. onCreate
        // then rebuilds the tables, recreates the triggers and copies the backup back.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS " + tb_fts);
        onCreate(db);

    }

    /**
     * Returns the column list shared by local_product and tb_backup1. Every product field is TEXT,
     * including prices and quantities, and several flags default to '1' or '0'. The _Global tail
     * columns come just before _id, and the string closes the CREATE statement's parenthesis
     * itself. A new column goes before the tail call.
     */
    private String getAllColumn() {

        return "s_gprod_barcode TEXT , "
                + "s_gprod_code TEXT , "
                + "s_gprod_name TEXT , "
                + "gprod_wait_send TEXT , "
                + "gprod_last_send TEXT , "
                + "s_gprod_price TEXT DEFAULT '',"
                + "gprod_avail_qty TEXT DEFAULT '',"
                + "gprod_sold_qty TEXT DEFAULT '',"
                + "gprod_pur_qty TEXT DEFAULT '',"
                + "gprod_balance_qty TEXT DEFAULT '',"
                + "gprod_net_qty TEXT DEFAULT '',"
                + "gprod_um_portion TEXT DEFAULT '',"
                + "gprod_barcode_um TEXT , "
                + "gprod_pic_path TEXT , "
                + "gprod_std_um TEXT , "
                + "s_unitm_code TEXT , "
                + "s_gprod_unitm TEXT , "
                + "s_gprod_umpurch TEXT , "
                + "s_gprod_umsold TEXT , "
                + "s_gprod_cost_price TEXT DEFAULT '',"
                + "searchData TEXT , "
                + "gprod_date_sold TEXT , "
                + "gprod_date_pur TEXT , "
                + "gprod_timestamp_created TEXT , "
                + "s_prod_for_sale TEXT DEFAULT '1', "
                + "s_prod_for_purch TEXT DEFAULT '1', "
                + "s_prod_for_season TEXT , "
                + "last_access_time TEXT , "
                + "s_msg_from TEXT , "
                + "s_send_msg_to TEXT , "
                + "s_gprod_service_code TEXT , "
                + "s_in_vat TEXT , "
                + "s_vat_rate TEXT , "
                + "a_qccorp TEXT , "
                + "s_gprod_std_unit_barcode TEXT , "
                + "s_gprod_std_unit_qty TEXT , "
                + "s_gprod_is_pack TEXT DEFAULT '',"
                + "s_gprod_std_unit TEXT DEFAULT '',"
                + "s_gprod_type TEXT DEFAULT '1', "
                + "char_for_order_by TEXT , "
                + "s_gprod_group_hashtag TEXT , "
                + "s_more_desc1 TEXT , "
                + "s_gprod_storage_qty TEXT , "
                + "s_prod_for_rent TEXT DEFAULT '0', "
                + "s_prod_for_alert TEXT DEFAULT '0', "
                + "s_prod_number_alert TEXT DEFAULT '',"
                + "s_prod_gold_type TEXT , "
                + "s_prod_gold_vat_rate TEXT , "
                + "s_prod_gold_vat_type TEXT , "
                + "s_prod_gold_vat_code TEXT , "
                + "gprod_qty_by_org TEXT DEFAULT '',"
                + "gprod_qty_by_shop TEXT DEFAULT '',"
                + "gprod_qty_by_cuacc TEXT DEFAULT '',"
                + "gprod_qty_org_status TEXT , "
                + "gprod_qty_shop_status TEXT , "
                + "gprod_qty_cuacc_status TEXT , "
                + "gprod_qty_by_acc2go TEXT DEFAULT '',"
                + "gprod_qty_acc2go_status TEXT , "
                + "s_gprod_src_product_list TEXT , "
                + "s_gprod_model_list TEXT , "
                + "s_gprod_is_active TEXT DEFAULT '1', "
                + "s_gprod_is_online TEXT , "
                + "s_gprod_online_date_end TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";


    }

    /**
     * Joins the items with the delimiter between them, never before the first or after the last.
     * For ["a","b","c"] and ", " the result is "a, b, c". An empty list gives "", and a null item
     * appears as the text null, because StringBuilder.append writes null that way.
     */
    public static String join(List<String> objectList, String delimiter) {

        StringBuilder sb = new StringBuilder();

        int cL = objectList.size();

        for(int i=0;i<cL;i++) {

            if(i != 0) {
                sb.append(delimiter);
            }

            String strv = objectList.get(i);
            sb.append(strv);
        }
        return sb.toString();
    }

    // Escapes a value as an SQL string literal
    private static String sqlLiteral(String value) {
        // String.valueOf turns a null argument into the four-letter text null before escaping, so
        // null becomes the literal 'null', not SQL NULL. sqlEscapeString wraps the value in single
        // quotes and doubles any quote inside it, so O'Neil becomes 'O''Neil'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns every product of the current organisation, sorted case-insensitively by the sort key
     * that getFisrtChar stores in char_for_order_by.
     */
    Cursor getProductItem() {

        SQLiteDatabase db = this.getReadableDatabase();

        String o = " ORDER BY char_for_order_by COLLATE NOCASE ASC";
        // The org code is written into the SQL text between double quotes rather than bound as an
        // argument. COLLATE NOCASE on that comparison makes the org match ignore ASCII case.
        Cursor cursor = db.rawQuery("SELECT * FROM " + strTableName + " WHERE s_orgcode = "
                + "\"" + _Global.getOrgCode() + "\" COLLATE NOCASE" + o, null);

        // getCount makes the cursor run the query and fill its window now. moveToFirst then hands
        // the cursor back already on its first row, or past the end when there are no rows.
        cursor.getCount();
        cursor.moveToFirst();
        db.close();
        return cursor;

    }

    /**
     * Same ordering as getProductItem, but rows whose s_gprod_type is "3" are skipped and at most
     * 100 rows are returned.
     */
    public Cursor getProductItemProduct() {

        SQLiteDatabase db = this.getReadableDatabase();
        String o = " ORDER BY char_for_order_by COLLATE NOCASE ASC limit 100";
        Cursor cursor = db.rawQuery("SELECT * FROM " + strTableName + " WHERE s_orgcode = "
                + "\"" + _Global.getOrgCode() + "\" COLLATE NOCASE" + " AND s_gprod_type <> "
                + "\"3\""+o, null);

        cursor.getCount();
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Pages through the organisation's products. Only rows with _id greater than lastId are
     * returned, sorted by char_for_order_by and capped at 100. Because the sort is by sort key and
     * not by _id, the caller decides which _id to pass as the next lastId.
     */
    public Cursor getProductItemAll(String lastId) {

        SQLiteDatabase db = this.getReadableDatabase();

        String o = " ORDER BY char_for_order_by COLLATE NOCASE ASC limit 100";
        // lastId is inserted as a quoted text literal. SQLite applies the integer column's numeric
        // affinity to that literal in the comparison, so '40' is compared as the number 40.
        Cursor cursor = db.rawQuery("SELECT * FROM " + strTableName + " WHERE _id > " + sqlLiteral(lastId) + " AND s_orgcode = "
                + "\"" + _Global.getOrgCode() + "\" COLLATE NOCASE" + o, null);

        cursor.getCount();
        cursor.moveToFirst();
        db.close();
        return cursor;

    }

    /**
     * Paged variant that keeps only s_gprod_type "1": up to 100 rows with _id above lastId. The
     * no-argument overload excludes type "3" instead, so types other than 1 and 3 appear there but
     * not here.
     */
    public Cursor getProductItemProduct(String lastId) {

        SQLiteDatabase db = this.getReadableDatabase();

        String o = " ORDER BY char_for_order_by COLLATE NOCASE ASC limit 100";
        Cursor cursor = db.rawQuery("SELECT * FROM " + strTableName + " WHERE _id > " + sqlLiteral(lastId) + " AND s_orgcode = "
                + "\"" + _Global.getOrgCode() + "\" COLLATE NOCASE" + " AND s_gprod_type = "
                + "\"1\""+o, null);

        cursor.getCount();
        cursor.moveToFirst();
        db.close();
        return cursor;

    }


    /**
     * Lists every type "3" row of the current organisation in sort-key order. No row limit is
     * applied.
     */
    public Cursor getProductItemService() {

        SQLiteDatabase db = this.getReadableDatabase();
        String o = " ORDER BY char_for_order_by COLLATE NOCASE ASC";
        Cursor cursor = db.rawQuery("SELECT * FROM " + strTableName + " WHERE s_orgcode = "
                + "\"" + _Global.getOrgCode() + "\" COLLATE NOCASE" + " AND s_gprod_type = "
                + "\"3\""+o, null);

        cursor.getCount();
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Type "3" rows with _id above lastId. There is no LIMIT, so every remaining match comes back
     * in one cursor.
     */
    public Cursor getProductItemService(String lastId) {

        SQLiteDatabase db = this.getReadableDatabase();

        String o = " ORDER BY char_for_order_by COLLATE NOCASE ASC";
        Cursor cursor = db.rawQuery("SELECT * FROM " + strTableName + " WHERE _id > " + sqlLiteral(lastId) + " AND s_orgcode = "
                + "\"" + _Global.getOrgCode() + "\" COLLATE NOCASE" + " AND s_gprod_type = "
                + "\"3\""+o, null);

        cursor.getCount();
        cursor.moveToFirst();
        db.close();
        return cursor;

    }

    /**
     * Matches barcodes that end with key, since the pattern has only a leading %. For key 123 it
     * finds 00123 and 123 but not 1234, and any % or _ inside key also acts as a wildcard. No
     * organisation filter is applied, so rows of every org can match.
     */
    Cursor SearchProduct(String key) {

        SQLiteDatabase db = this.getReadableDatabase();
        String sqlWhere = "";

        sqlWhere = sqlWhere + "s_gprod_barcode LIKE " + sqlLiteral("%" + key);

        Cursor cursor = db.rawQuery("SELECT  * FROM local_product WHERE " + sqlWhere, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Exact barcode lookup within the current organisation, using bound arguments. The cursor
     * comes back on its first row, or past the end when nothing matched, so callers must check
     * getCount or the position before reading.
     */
    Cursor getProduct(String key) {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(strTableName, null, "s_gprod_barcode =? And s_orgcode =? COLLATE NOCASE", new String[]{key,_Global.getOrgCode()}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns 1 when the first matching row's s_gprod_is_pack equals "1" ignoring case, and 0 for
     * any other non-null value, including the default "". It returns -1 when no row matches or the
     * column is null. Only the first row is read when several rows share the barcode.
     */
    public int IsPack(String key) {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(strTableName, null,
                "s_gprod_barcode =? And s_orgcode =? COLLATE NOCASE", new String[]{key, _Global.getOrgCode()}, null, null, null, null);
        int flag = -1;


        if(cursor!=null) {

            int count = cursor.getCount();
            cursor.moveToFirst();

            if (count > 0) {

                String isPack = cursor.getString(cursor.getColumnIndex("s_gprod_is_pack"));

                if (isPack != null) {

                    if (isPack.equalsIgnoreCase("1")) {
                        flag = 1;
                    } else {
                        flag = 0;
                    }

                }
            }

        }
        cursor.close();
        db.close();
        return flag;

    }

    /**
     * True only when the first matching row holds s_gprod_is_pack "0". A missing row, a null value
     * or anything else, including "", gives false. So IsPack returning 0 and IsNoPack returning
     * false can happen for the same row.
     */
    boolean IsNoPack(String key) {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(strTableName, null, "s_gprod_barcode =? And s_orgcode =? COLLATE NOCASE", new String[]{key,_Global.getOrgCode()}, null, null, null, null);
        boolean flag = false;
        if(cursor!=null) {
            int count = cursor.getCount();
            cursor.moveToFirst();

            if (count > 0) {

                String isPack = cursor.getString(cursor.getColumnIndex("s_gprod_is_pack"));

                if (isPack != null) {
                    if (isPack.equalsIgnoreCase("0")) {
                        flag = true;
                    } else {
                        flag = false;
                    }

                }
            }
        }
        cursor.close();
        db.close();
        return flag;
    }

    /**
     * Writes s_gprod_is_pack on every row of the current organisation that has this barcode, and
     * returns how many rows changed. No edit timestamp, gid or after-save step is applied by this
     * method.
     */
    public int upDatePack(String barcode, String isPack) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] where = {barcode,_Global.getOrgCode()};
        ContentValues values = new ContentValues();
        values.put("s_gprod_is_pack", isPack);
        return db.update(strTableName, values, "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE", where);
    }

    /**
     * Copies the caller's values, so the argument itself is not changed, and adds user,
     * organisation, company and team before inserting. There is no check for an existing barcode,
     * so a second call with the same barcode adds a second row. The result is the new row id cast
     * to int, or -1 when SQLite rejects the insert.
     */
    int InsertProd(ContentValues content) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues inputContentValues = new ContentValues(content);
        inputContentValues.put("s_cuacc", _Global.getUserEmail());
        inputContentValues.put("s_orgcode", _Global.getOrgCode());
        inputContentValues.put("s_company", _Global.getCompanyCode());
        inputContentValues.put("a_qccorp", _Global.getCompanyCode());
        inputContentValues.put("s_jdata_version", "1.0.0");
        inputContentValues.put("s_teamcode", _Global.getTeamCode());
        // The gid is generated from the values returned by PleaseUploadToCloud, so anything that
        // step adds is already present when genTableGID reads them.
        ContentValues addCuaccToContentValues = PleaseUploadToCloud(inputContentValues);
        String strGid = genTableGID(addCuaccToContentValues);
        addCuaccToContentValues.put("s_gid", strGid);
        String strToday = _Global.CurrentDbDate(0, 0, 0);
        addCuaccToContentValues.put("s_save_timestamp_upd_edit", strToday);
        int newid = (int) db.insert(strTableName, null, addCuaccToContentValues);
        db.close();
        return newid;
    }

    /**
     * Upserts a product by barcode. In mode 1, Qty is added to the stored gprod_sold_qty; in any
     * other mode it replaces it. For example, stored 5 with Qty 3 gives 8 in mode 1 and 3
     * otherwise. A null Qty counts as 0. A null NPrice leaves the price unchanged on update and
     * stores 0.0 on insert.
     */
    void AddProd(String Barcode, String Desc, int Mode, Double Qty, Double NPrice) {

        SQLiteDatabase db = this.getWritableDatabase();

        // The lookup runs before any write, so the match count describes the table as it was when
        // the call began.
        Cursor cursor = db.query("local_product", null, "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE", new String[]{Barcode,_Global.getOrgCode()}, null, null, null);

        ContentValues inputContentValuesv = new ContentValues();
        inputContentValuesv.put("s_cuacc", _Global.getUserEmail());
        inputContentValuesv.put("s_orgcode", _Global.getOrgCode());
        inputContentValuesv.put("s_company", _Global.getCompanyCode());
        inputContentValuesv.put("a_qccorp", _Global.getCompanyCode());
        inputContentValuesv.put("s_jdata_version", "1.0.0");
        inputContentValuesv.put("s_teamcode", _Global.getTeamCode());
        ContentValues addCuaccToContentValues = PleaseUploadToCloud(inputContentValuesv);
        String strToday = _Global.CurrentDbDate(0, 0, 0);
        addCuaccToContentValues.put("s_save_timestamp_upd_edit", strToday);

        Double d_sold_qty = 0.0;
        Double d_price = 0.0;
        if (Qty != null) {
            d_sold_qty = Qty;
        }

        String[] where = {Barcode,_Global.getOrgCode()};
        int xcount = cursor.getCount();

        // When several rows share the barcode, all of them are deleted and the code falls through
        // to the insert branch, which leaves one fresh row. That row's sold quantity is Qty alone,
        // not a sum over the deleted rows.
        if (xcount > 1) {
            db.delete("local_product", "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE", where);
            xcount = 0;
        }

        if (xcount == 1) {
            cursor.moveToFirst();
            String[] _id = {Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
            // getDouble on a TEXT column converts the stored text. An empty or non-numeric value
            // reads as 0, so the default '' starts a running total at zero.
            Double d_gprod_sold_qtyUpdate = cursor.getDouble(cursor.getColumnIndex("gprod_sold_qty"));
            if (Mode == 1) {
                addCuaccToContentValues.put("gprod_sold_qty", d_gprod_sold_qtyUpdate + d_sold_qty);
            } else {
                addCuaccToContentValues.put("gprod_sold_qty", d_sold_qty);
            }
            if (NPrice != null) {
                d_price = NPrice;
                addCuaccToContentValues.put("s_gprod_price", d_price);
            }
            // The update targets the _id read above, so only that one row changes.
            db.update("local_product", addCuaccToContentValues, "_id=?", _id);

        } else if (xcount == 0) {

            addCuaccToContentValues.put("s_gprod_barcode", Barcode);
            addCuaccToContentValues.put("s_gprod_name", Desc);
            addCuaccToContentValues.put("gprod_sold_qty", d_sold_qty);

            if (NPrice != null) {
                d_price = NPrice;
                addCuaccToContentValues.put("s_gprod_price", d_price);
            } else {
                addCuaccToContentValues.put("s_gprod_price", Double.parseDouble("0"));
            }
            String strGid = genTableGID(addCuaccToContentValues);
            addCuaccToContentValues.put("s_gid", strGid);
            db.insert("local_product", null, addCuaccToContentValues);
        }

        db.close();
        cursor.close();
        // AfterSaveTransaction runs once per call, after the database is closed, whether the
        // insert or update path ran.
        AfterSaveTransaction();
    }

    /**
     * Sets gprod_sold_qty and s_gprod_price to the given values without summing. The row is found
     * by barcode when one is given, otherwise by product code. When both keys are empty, the
     * method only shows a toast and returns 0. Otherwise the result is the new row id after an
     * insert or the number of updated rows.
     */
    int UpdateQtyAndPrice(String Barcode, String ProdCode, double NetPrice, double Qty) {

        int numRec = 0;
        if (Barcode.isEmpty() && ProdCode.isEmpty()) {
            Toast.makeText(ctx.getApplicationContext(), R.string.no_prod_code, Toast.LENGTH_LONG).show();
        } else {
            SQLiteDatabase db = this.getWritableDatabase();
            // The projection map exposes only these five columns. The query passes a null
            // projection, so the cursor holds exactly these five.
            SQLiteQueryBuilder tbl = new SQLiteQueryBuilder();
            HashMap<String, String> list = new HashMap<String, String>();
            list.put("s_gprod_code", "s_gprod_code");
            list.put("s_gprod_barcode", "s_gprod_barcode");
            list.put("gprod_sold_qty", "gprod_sold_qty");
            list.put("s_gprod_price", "s_gprod_price");
            list.put("_id", "_id");
            tbl.setTables("local_product");
            tbl.setProjectionMap(list);

            ContentValues values = new ContentValues();
            String inputProdCode = ProdCode;

            // The key that was not searched on is blanked. A new row then stores only the searched
            // key; on update a key the caller did not pass is filled from the matched row.
            if (Barcode.isEmpty()) {
                tbl.appendWhere("s_gprod_code = " + sqlLiteral(ProdCode) + " AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE");
                Barcode = "";
            } else {
                tbl.appendWhere("s_gprod_barcode = " + sqlLiteral(Barcode) + " AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE");
                ProdCode = "";
            }

            Cursor c = tbl.query(db, null, null, null, null, null, "_id", null);
            int xcount = c.getCount();

            // The insert path writes only the keys, org, quantity, price and edit timestamp. It sets
            // no account, company or gid columns, unlike the other insert paths in this class.
            if (xcount == 0) {
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_code_inumber", ProdCode);
                values.put("s_gprod_code", ProdCode);
                values.put("s_gprod_barcode", Barcode);
                values.put("gprod_sold_qty", Qty);
                values.put("s_gprod_price", NetPrice);
                values.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
                numRec = (int) db.insert("local_product", null, values);

            } else if (xcount >= 1) {
                c.moveToFirst();

                if (Barcode.isEmpty()) {
                    Barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
                }
                // inputProdCode keeps the code the caller passed, since ProdCode was blanked above
                // when a barcode was supplied. A code that was not supplied is then taken from the
                // stored row.
                if (inputProdCode == null || inputProdCode.isEmpty()) {
                    ProdCode = c.getString(c.getColumnIndex("s_gprod_code"));
                } else {
                    ProdCode = inputProdCode;
                }

                values.put("s_code_inumber", ProdCode);
                values.put("s_gprod_code", ProdCode);
                values.put("s_gprod_barcode", Barcode);
                values.put("gprod_sold_qty", Qty);
                values.put("s_gprod_price", NetPrice);

                String[] _id = {c.getString(c.getColumnIndex("_id"))};

                numRec = db.update("local_product", values, "_id=?", _id);

            }

            db.close();
            c.close();
        }

        return numRec;
    }

    /**
     * Upserts a product from a line item. A new row gets the quantity, units, name, and NetPrice
     * as both sale and cost price. An existing row gets Qty added to its sold quantity and its
     * name and units overwritten, while its prices stay as stored. Duplicate matches are deleted
     * first, so the insert branch recreates a single row.
     */
    int UpdateQtyAndPrice1(String Barcode, String ProdCode, String specUnitCode, String unitM, String ProdName, double NetPrice, double Qty) {

        int numRec = 0;
        if (Barcode.isEmpty() && ProdCode.isEmpty()) {
            Toast.makeText(ctx.getApplicationContext(), R.string.no_prod_code, Toast.LENGTH_LONG).show();
        } else {
            SQLiteDatabase db = this.getWritableDatabase();
            String strToday = _Global.CurrentDbDate(0,0,0);

            ContentValues inputContentValues = new ContentValues();
            inputContentValues.put("s_orgcode", _Global.getOrgCode());
            inputContentValues.put("s_cuacc", _Global.getUserEmail());
            inputContentValues.put("s_company", _Global.getCompanyCode());
            inputContentValues.put("a_qccorp", _Global.getCompanyCode());
            inputContentValues.put("s_jdata_version", "1.0.0");

            String tProdCode = ProdCode;
            // tHiddenProd is the barcode value that is stored. It is empty when searching by code,
            // the supplied barcode otherwise, and it is replaced by the row's own barcode on
            // update.
            String tHiddenProd = "";
            String whereClause;
            String[] where = null;

            if (Barcode.isEmpty()) {
                where = new String[]{ProdCode,_Global.getOrgCode()};
                whereClause = "s_gprod_code =? AND s_orgcode =? COLLATE NOCASE";
                tHiddenProd = "";

            } else {
                where = new String[]{Barcode,_Global.getOrgCode()};
                tHiddenProd = Barcode;
                whereClause = "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE";
                tProdCode = "";
            }

            Cursor c = db.query("local_product", null, whereClause, where, null, null, null);
            int xcount = c.getCount();
            // The current time in milliseconds since the epoch, as text. Both branches write it to
            // last_access_time.
            String t_last_access_time = String.valueOf(System.currentTimeMillis()).trim();
            c.moveToFirst();

            // Duplicate matches are all deleted, and the insert branch then creates one row
            // carrying only this call's quantity.
            if (xcount > 1) {
                db.delete("local_product", whereClause, where);
                xcount = 0;
            }

            if (xcount == 0) {

                // When the search was by code, s_code_inumber and s_gprod_barcode are both stored
                // empty here, and the product is identified by s_gprod_code alone.
                inputContentValues.put("s_code_inumber", tHiddenProd);
                inputContentValues.put("s_gprod_code", ProdCode);
                inputContentValues.put("s_gprod_barcode",tHiddenProd);
                inputContentValues.put("s_gprod_name", ProdName);
                inputContentValues.put("s_gprod_unitm", unitM);
                inputContentValues.put("s_unitm_code", specUnitCode);
                inputContentValues.put("gprod_sold_qty", Qty);
                inputContentValues.put("s_gprod_price", NetPrice);
                inputContentValues.put("s_gprod_umpurch", unitM);
                inputContentValues.put("s_gprod_umsold", unitM);
                inputContentValues.put("s_gprod_cost_price", NetPrice);
                ContentValues addCuaccToContentValues = PleaseUploadToCloud(inputContentValues);
                String strGid = genTableGID(addCuaccToContentValues);
                addCuaccToContentValues.put("s_gid", strGid);
                addCuaccToContentValues.put("s_save_timestamp_upd_edit", strToday);
                addCuaccToContentValues.put("last_access_time", t_last_access_time);
                numRec = (int) db.insert("local_product", null, addCuaccToContentValues);

            } else if (xcount == 1) {
                c.moveToFirst();

                if (Barcode.isEmpty()) {
                    tHiddenProd = c.getString(c.getColumnIndex("s_gprod_barcode"));
                }
                if (ProdCode == null || ProdCode.isEmpty()) {
                    tProdCode = c.getString(c.getColumnIndex("s_gprod_code"));
                } else {
                    tProdCode = ProdCode;
                }

                inputContentValues.put("s_code_inumber", tHiddenProd);
                inputContentValues.put("s_gprod_code", tProdCode);
                inputContentValues.put("s_gprod_barcode", tHiddenProd);
                inputContentValues.put("s_gprod_unitm", unitM);
                inputContentValues.put("s_unitm_code", specUnitCode);
                inputContentValues.put("s_gprod_name", ProdName);

                // Summed rather than replaced: a stored 2.5 and a Qty of 1 give 3.5.
                Double t_Qty = c.getDouble(c.getColumnIndex("gprod_sold_qty"));
                t_Qty += Qty;
                inputContentValues.put("gprod_sold_qty", t_Qty);
                inputContentValues.put("last_access_time",t_last_access_time);

                numRec = db.update("local_product", inputContentValues, "_id=?", new String[]{c.getString(c.getColumnIndex("_id"))});
            }

            db.close();
            c.close();
            AfterSaveTransaction();
        }
        return numRec;
    }

    /**
     * Adds a product first seen on a sale. For an existing product, only s_gprod_price is replaced
     * with NetPrice, and only when both the stored price and NetPrice are above zero. Qty is
     * written only on insert. The result is the new row id, the number of updated rows, or 0 when
     * nothing was written.
     */
    int insertFromSale(String Barcode, String ProdCode, String specUnitCode, String unitM, String ProdName, double NetPrice, double Qty) {

        int numRec = 0;

        if (Barcode.isEmpty() && ProdCode.isEmpty()) {
            Toast.makeText(ctx.getApplicationContext(), R.string.no_prod_code, Toast.LENGTH_LONG).show();
            return numRec;
        } else {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues inputContentValues = new ContentValues();
            inputContentValues.put("s_orgcode", _Global.getOrgCode());
            inputContentValues.put("s_cuacc", _Global.getUserEmail());
            inputContentValues.put("s_company", _Global.getCompanyCode());
            inputContentValues.put("a_qccorp", _Global.getCompanyCode());
            String[] where;
            String whereClause;
            String table = "local_product";

            // s_code_inumber takes whichever key is used for the lookup, barcode first. It goes
            // only into the insert values, because the update path below writes the price column
            // alone.
            if (Barcode.isEmpty()) {
                where = new String[]{ProdCode,_Global.getOrgCode()};
                inputContentValues.put("s_code_inumber", ProdCode);
                whereClause = "s_gprod_code =? AND s_orgcode =? COLLATE NOCASE";
            } else {
                where = new String[]{Barcode,_Global.getOrgCode()};
                inputContentValues.put("s_code_inumber", Barcode);
                whereClause = "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE";
            }

            Cursor cursor = db.query(table, null, whereClause, where, null, null, null);
            int xcount = cursor.getCount();
            String t_last_access_time = String.valueOf(System.currentTimeMillis()).trim();
            cursor.moveToFirst();

            // All duplicates are deleted, and the product is then inserted fresh with this sale's
            // values.
            if (xcount > 1) {
                db.delete(table, whereClause, where);
                xcount = 0;
            }

            if (xcount == 0) {

                inputContentValues.put("s_gprod_code", ProdCode);
                inputContentValues.put("s_gprod_barcode", Barcode);
                inputContentValues.put("s_gprod_name", ProdName);
                inputContentValues.put("s_gprod_unitm", unitM);
                inputContentValues.put("s_unitm_code", specUnitCode);
                inputContentValues.put("gprod_sold_qty", Qty);
                inputContentValues.put("s_gprod_price", NetPrice);
                inputContentValues.put("s_gprod_umsold", unitM);
                inputContentValues.put("s_prod_for_sale", "1");
                inputContentValues.put("s_prod_for_purch", "1");
                inputContentValues.put("s_gprod_umpurch", unitM);
                ContentValues addCuaccToContentValues = PleaseUploadToCloud(inputContentValues);
                String strGid = genTableGID(addCuaccToContentValues);
                addCuaccToContentValues.put("s_gid", strGid);
                addCuaccToContentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
                addCuaccToContentValues.put("last_access_time", t_last_access_time);
                numRec = (int) db.insert(table, null, addCuaccToContentValues);

            } else {

                // The stored price is text, so it is parsed with the device locale's number
                // format. In a locale that groups with commas, "1,250.5" parses to 1250.5. Text
                // that fails to parse, such as the empty default, leaves tNPrice at 0, and the
                // update below does not run.
                String tPrice0 = cursor.getString(cursor.getColumnIndex("s_gprod_price"));
                Number tNPrice = 0;
                try {
                    tNPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(tPrice0);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Double ZPrice = Double.parseDouble(tNPrice.toString());

                // A stored price of 0 is never overwritten here, so a product first saved with
                // price 0 keeps that price through later sales.
                if(ZPrice > 0 && NetPrice > 0) {
                    String[] _id = {cursor.getString(cursor.getColumnIndex("_id"))};
                    ContentValues priceValues = new ContentValues();
                    priceValues.put("s_gprod_price", NetPrice);
                    numRec = db.update(table, priceValues, "_id=?", _id);
                }
            }

            db.close();
            cursor.close();
            AfterSaveTransaction();

        }
        return numRec;
    }

    /**
     * Purchase counterpart of insertFromSale. A new product is stored with NetPrice as cost price
     * and Qty as sold quantity. For an existing product only s_gprod_cost_price is replaced, with
     * no check that either price is positive.
     */
    int insertFromBuy(String Barcode, String ProdCode, String specUnitCode, String unitM, String ProdName, double NetPrice, double Qty) {

        int numRec = 0;
        if (Barcode.isEmpty() && ProdCode.isEmpty()) {
            Toast.makeText(ctx.getApplicationContext(), R.string.no_prod_code, Toast.LENGTH_LONG).show();
            return numRec;
        } else {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues inputContentValues = new ContentValues();
            inputContentValues.put("s_orgcode", _Global.getOrgCode());
            inputContentValues.put("s_cuacc", _Global.getUserEmail());
            inputContentValues.put("s_company", _Global.getCompanyCode());
            inputContentValues.put("a_qccorp", _Global.getCompanyCode());
            String[] where;
            String whereClause;

            // The lookup key and s_code_inumber follow the same rule as in insertFromSale: the
            // barcode when given, otherwise the product code.
            if (Barcode.isEmpty()) {
                where = new String[]{ProdCode,_Global.getOrgCode()};
                inputContentValues.put("s_code_inumber", ProdCode);
                whereClause = "s_gprod_code =? AND s_orgcode =? COLLATE NOCASE";
            } else {
                where = new String[]{Barcode,_Global.getOrgCode()};
                inputContentValues.put("s_code_inumber", Barcode);
                whereClause = "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE";
            }

            Cursor cursor = db.query("local_product", null, whereClause, where, null, null, null);
            int xcount = cursor.getCount();
            String t_last_access_time = String.valueOf(System.currentTimeMillis()).trim();
            cursor.moveToFirst();

            if (xcount > 1) {
                db.delete("local_product", whereClause, where);
                xcount = 0;
            }

            if (xcount == 0) {

                inputContentValues.put("s_gprod_code", ProdCode);
                inputContentValues.put("s_gprod_barcode", Barcode);
                inputContentValues.put("s_gprod_name", ProdName);
                inputContentValues.put("s_gprod_unitm", unitM);
                inputContentValues.put("s_unitm_code", specUnitCode);
                inputContentValues.put("gprod_sold_qty", Qty);
                inputContentValues.put("s_gprod_cost_price", NetPrice);
                inputContentValues.put("s_gprod_umpurch", unitM);
                inputContentValues.put("s_prod_for_purch", "1");
                inputContentValues.put("s_prod_for_sale", "1");
                inputContentValues.put("s_gprod_umsold", unitM);
                ContentValues addCuaccToContentValues = PleaseUploadToCloud(inputContentValues);
                String strGid = genTableGID(addCuaccToContentValues);
                addCuaccToContentValues.put("s_gid", strGid);
                addCuaccToContentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
                addCuaccToContentValues.put("last_access_time", t_last_access_time);
                numRec = (int) db.insert("local_product", null, addCuaccToContentValues);

            } else {

                String[] _id = {cursor.getString(cursor.getColumnIndex("_id"))};
                ContentValues costValues = new ContentValues();
                costValues.put("s_gprod_cost_price",NetPrice);

                // Unlike the sale path, the cost update passes through PleaseUploadToCloud, so
                // whatever that step adds is written to the row together with the new cost.
                ContentValues addCuaccToContentValues = PleaseUploadToCloud(costValues);
                numRec = db.update("local_product", addCuaccToContentValues, "_id=?", _id);
            }

            db.close();
            cursor.close();
            AfterSaveTransaction();
        }
        return numRec;
    }

    /**
     * Inserts a product only when the barcode, or the product code when the barcode is empty,
     * finds no row. CostPrice fills both price columns. When a row already exists nothing is
     * written and 0 is returned, and there is no duplicate deletion. AfterSaveTransaction still
     * runs.
     */
    int UpdateQtyAndPrice2(String Barcode, String ProdCode, String specUnitCode, String unitM, String ProdName, double CostPrice, double Qty) {

        int numRec = 0;
        if (Barcode.isEmpty() && ProdCode.isEmpty()) {
            Toast.makeText(ctx.getApplicationContext(), R.string.no_prod_code, Toast.LENGTH_LONG).show();
        } else {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues inputContentValues = new ContentValues();
            inputContentValues.put("s_orgcode", _Global.getOrgCode());
            inputContentValues.put("s_cuacc", _Global.getUserEmail());
            inputContentValues.put("s_company", _Global.getCompanyCode());
            inputContentValues.put("a_qccorp", _Global.getCompanyCode());
            inputContentValues.put("s_jdata_version","1.0.0");

            String tHiddenProd = Barcode;
            String whereClause;
            String[] where;

            if (Barcode.isEmpty()) {
                where = new String[]{ProdCode,_Global.getOrgCode()};
                tHiddenProd = "";
                whereClause = "s_gprod_code =? AND s_orgcode =? COLLATE NOCASE";

            } else {
                where = new String[]{Barcode,_Global.getOrgCode()};
                whereClause = "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE";
            }

            Cursor c = db.query("local_product", null, whereClause, where, null,  null, null);
            int xcount = c.getCount();
            String t_last_access_time = String.valueOf(System.currentTimeMillis()).trim();
            c.moveToFirst();

            if (xcount == 0) {
                inputContentValues.put("s_code_inumber", tHiddenProd);
                inputContentValues.put("s_gprod_code", ProdCode);
                inputContentValues.put("s_gprod_barcode", Barcode);
                inputContentValues.put("s_gprod_name", ProdName);
                inputContentValues.put("s_gprod_unitm", unitM);
                inputContentValues.put("s_unitm_code", specUnitCode);
                inputContentValues.put("gprod_sold_qty", Qty);
                inputContentValues.put("s_gprod_price", CostPrice);
                inputContentValues.put("s_gprod_umpurch", unitM);
                inputContentValues.put("s_gprod_umsold", unitM);
                inputContentValues.put("s_gprod_cost_price", CostPrice);
                ContentValues addCuaccToContentValues = PleaseUploadToCloud(inputContentValues);
                String strGid = genTableGID(addCuaccToContentValues);
                addCuaccToContentValues.put("s_gid", strGid);
                addCuaccToContentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
                addCuaccToContentValues.put("last_access_time", t_last_access_time);
                numRec = (int) db.insert("local_product", null, addCuaccToContentValues);

            }

            db.close();
            c.close();
            AfterSaveTransaction();
        }
        return numRec;
    }

    /**
     * Accumulates sold and purchased quantities for a product and sets both balance and net to
     * purchases minus sales. For example, stored sold 4 and purchased 10, called with SoldQty 1
     * and PurQty 5, gives sold 5, purchased 15, and balance and net 10. Empty keys show a toast
     * and return 0.
     */
    int UpdateQty(String Barcode, String ProdCode, double SoldQty, double PurQty ,String SoldDate ,String PurDate) {

        int numRec = 0;
        if (Barcode.isEmpty() && ProdCode.isEmpty()) {
            Toast.makeText(ctx.getApplicationContext(), R.string.no_prod_code, Toast.LENGTH_LONG).show();
        } else {
            SQLiteDatabase db = this.getWritableDatabase();
            // The projection map limits the cursor to the key, quantity, date and account columns
            // this method reads back.
            SQLiteQueryBuilder tbl = new SQLiteQueryBuilder();
            HashMap<String, String> list = new HashMap<String, String>();
            list.put("s_gprod_code", "s_gprod_code");
            list.put("s_gprod_barcode", "s_gprod_barcode");
            list.put("gprod_sold_qty", "gprod_sold_qty");
            list.put("gprod_pur_qty", "gprod_pur_qty");
            list.put("gprod_balance_qty", "gprod_balance_qty");
            list.put("gprod_net_qty", "gprod_net_qty");
            list.put("gprod_date_sold", "gprod_date_sold");
            list.put("gprod_date_pur", "gprod_date_pur");
            list.put("s_orgcode", "s_orgcode");
            list.put("s_cuacc", "s_cuacc");
            list.put("s_company", "s_company");
            list.put("s_code_inumber", "s_code_inumber");
            list.put("last_access_time", "last_access_time");
            list.put("_id", "_id");
            tbl.setTables("local_product");
            tbl.setProjectionMap(list);


            ContentValues inputContentValues = new ContentValues();
            inputContentValues.put("s_orgcode",_Global.getOrgCode());
            inputContentValues.put("s_cuacc",_Global.getUserEmail());
            inputContentValues.put("s_company",_Global.getCompanyCode());
            inputContentValues.put("a_qccorp",_Global.getCompanyCode());
            inputContentValues.put("s_jdata_version", "1.0.0");

            String inputProdCode = ProdCode;

            // As in UpdateQtyAndPrice, the key not searched on is blanked, and on update a key the
            // caller did not pass is filled back from the matched row.
            if (Barcode.isEmpty()) {
                tbl.appendWhere("s_gprod_code = " + sqlLiteral(ProdCode) + " AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE");
                Barcode = "";
            } else {
                tbl.appendWhere("s_gprod_barcode = " + sqlLiteral(Barcode) + " AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE");
                ProdCode = "";
            }


            Cursor c = tbl.query(db, null, null, null, null, null, "_id", null);
            int xcount = c.getCount();
            c.moveToFirst();
            String t_last_access_time = String.valueOf(System.currentTimeMillis()).trim();

            // A new row starts from this call's quantities alone, so its balance is PurQty minus
            // SoldQty; 5 purchased and 2 sold gives 3. The dates are written as passed, including
            // null.
            if (xcount == 0) {
                inputContentValues.put("s_code_inumber", Barcode);
                inputContentValues.put("s_gprod_code", ProdCode);
                inputContentValues.put("s_gprod_barcode", Barcode);
                inputContentValues.put("gprod_sold_qty", SoldQty);
                inputContentValues.put("gprod_pur_qty", PurQty);

                Double t_gprod_net_qty = PurQty - SoldQty;
                inputContentValues.put("gprod_balance_qty", t_gprod_net_qty);  // must add and sub of PurQty ,SoldQty
                inputContentValues.put("gprod_net_qty", t_gprod_net_qty);      // must add and sub of PurQty ,SoldQty

                inputContentValues.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
                inputContentValues.put("gprod_date_sold", SoldDate);
                inputContentValues.put("gprod_date_pur", PurDate);
                inputContentValues.put("last_access_time",t_last_access_time);

                numRec = (int) db.insert("local_product", null, inputContentValues);


            } else if (xcount == 1) {
                c.moveToFirst();

                if (Barcode.isEmpty()) {
                    Barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
                }
                if (inputProdCode == null || inputProdCode.isEmpty() ) {
                    ProdCode = c.getString(c.getColumnIndex("s_gprod_code"));
                } else {
                    ProdCode = inputProdCode;
                }

                inputContentValues.put("s_code_inumber", Barcode);
                inputContentValues.put("s_gprod_code", ProdCode);
                inputContentValues.put("s_gprod_barcode", Barcode);

                // Stored quantities are read as doubles, and empty text reads as 0. The first
                // accumulation on a row with default values therefore starts from zero.
                Double t_gprod_sold_qty = c.getDouble(c.getColumnIndex("gprod_sold_qty"));
                t_gprod_sold_qty = t_gprod_sold_qty + SoldQty;
                Double t_gprod_pur_qty = c.getDouble(c.getColumnIndex("gprod_pur_qty"));
                t_gprod_pur_qty = t_gprod_pur_qty + PurQty;
                inputContentValues.put("gprod_sold_qty", t_gprod_sold_qty );
                inputContentValues.put("gprod_pur_qty", t_gprod_pur_qty );

                Double t_gprod_net_qty = t_gprod_pur_qty - t_gprod_sold_qty;
                inputContentValues.put("gprod_balance_qty", t_gprod_net_qty );  // must add and sub of PurQty ,SoldQty
                inputContentValues.put("gprod_net_qty", t_gprod_net_qty);       // must add and sub of PurQty ,SoldQty

                inputContentValues.put("last_access_time",t_last_access_time);

                // A null SoldDate or PurDate keeps the date already stored, so a call that records
                // only a sale can pass null for the purchase date.
                if(SoldDate == null) {
                    inputContentValues.put("gprod_date_sold", c.getString(c.getColumnIndex("gprod_date_sold")));
                } else {
                    inputContentValues.put("gprod_date_sold", SoldDate);
                }

                if(PurDate == null) {
                    inputContentValues.put("gprod_date_pur", c.getString(c.getColumnIndex("gprod_date_pur")));
                } else {
                    inputContentValues.put("gprod_date_pur", PurDate);
                }

                numRec = db.update("local_product",inputContentValues, "_id=?", new String[]{c.getString(c.getColumnIndex("_id"))});
            }

            db.close();
            c.close();
        }

        return numRec;
    }

    /**
     * Looks a product up by barcode when SerchType equals SEARCH_BY_BARCODE ignoring case, and by
     * product code otherwise, within the current organisation. The cursor is not moved and is
     * returned even when empty, so callers must position it and check its count themselves.
     */
    Cursor getProdDetail(String key, String SerchType) {

        Cursor cursor = null;
        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteQueryBuilder tbl = new SQLiteQueryBuilder();
        tbl.setTables("local_product");
        if (SerchType.equalsIgnoreCase(SEARCH_BY_BARCODE)) {
            tbl.appendWhere("s_gprod_barcode = " + sqlLiteral(key) + " AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE");
        } else {
            tbl.appendWhere("s_gprod_code = " + sqlLiteral(key) + " AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE");
        }
        cursor = tbl.query(db, null, null, null, null, null, null);
        cursor.getCount();
        db.close();
        return cursor;
    }

    /**
     * Like getProdDetail, but only rows flagged s_prod_for_sale "1" match. The result is null when
     * nothing matches, otherwise a cursor on its first row.
     */
    Cursor getProdDetailSale(String key, String SerchType) {

        Cursor cursor = null;
        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteQueryBuilder tbl = new SQLiteQueryBuilder();
        tbl.setTables("local_product");
        if (SerchType.equalsIgnoreCase(SEARCH_BY_BARCODE)) {
            tbl.appendWhere("s_gprod_barcode = " + sqlLiteral(key) + " AND s_prod_for_sale = \"1\" "+" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE");
        } else {
            tbl.appendWhere("s_gprod_code = " + sqlLiteral(key) + " AND s_prod_for_sale = \"1\" "+" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE");
        }
        cursor = tbl.query(db, null, null, null, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return null;
        } else {
            cursor.moveToFirst();
            db.close();
            return cursor;
        }

    }

    /**
     * Like getProdDetailSale, but filtered on s_prod_for_purch "1". The result is null when
     * nothing matches, otherwise a cursor on its first row.
     */
    Cursor getProdDetailBuy(String key, String SerchType) {

        Cursor cursor = null;
        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteQueryBuilder tbl = new SQLiteQueryBuilder();

        tbl.setTables("local_product");
        if (SerchType.equalsIgnoreCase(SEARCH_BY_BARCODE)) {
            tbl.appendWhere("s_gprod_barcode = " + sqlLiteral(key) + " AND s_prod_for_purch = \"1\" "+" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE");

        } else {
            tbl.appendWhere("s_gprod_code = " + sqlLiteral(key) + " AND s_prod_for_purch = \"1\" "+" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE");
        }
        cursor = tbl.query(db, null, null, null, null, null, null);

        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return null;
        } else {
            cursor.moveToFirst();
            db.close();
            return cursor;
        }
    }

    /**
     * searchmode 1, or any value without a case, matches the barcode; 2 matches the name and 3 the
     * product code. The organisation condition is always appended, giving two bound arguments. The
     * result is null for no match, otherwise a cursor on its first row.
     */
    Cursor getProd(String key ,int searchmode) {

        SQLiteDatabase db = this.getWritableDatabase();
        String where = "s_gprod_barcode=? ";
        switch (searchmode){
            case 1:
                where = "s_gprod_barcode=? ";
                break;
            case 2:
                where = "s_gprod_name=? ";
                break;
            case 3:
                where = "s_gprod_code=? ";

        }

        String[] args = {key,_Global.getOrgCode()};
        where += " AND s_orgcode=? COLLATE NOCASE";
        Cursor cursor = db.query("local_product", null, where, args, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return null;
        } else {
            cursor.moveToFirst();
            db.close();
            return cursor;
        }
    }

    /**
     * Looks a row up by _id alone, with no organisation filter. The result is null when the id is
     * absent.
     */
    Cursor getProd(String key) {

        SQLiteDatabase db = this.getWritableDatabase();
        String  where =  "_id=? ";

        Cursor cursor = db.query("local_product", null, where, new String[]{key}, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return null;
        } else {
            cursor.moveToFirst();
            db.close();
            return cursor;
        }
    }

    /**
     * Groups every row by barcode across all organisations. QTY_BALANCE and NET_QTY are the sums
     * of the text quantity columns, which SQLite converts to numbers. The other selected columns
     * come from one row of each group, and the ordering uses that row's gprod_net_qty, not the
     * sum.
     */
    Cursor getQty() {

        SQLiteDatabase db = this.getReadableDatabase();
        String Tstring = "SELECT *, SUM(gprod_balance_qty) AS QTY_BALANCE, SUM(gprod_net_qty) AS NET_QTY FROM local_product GROUP BY s_gprod_barcode ORDER BY gprod_net_qty DESC";
        Cursor cursor = db.rawQuery(Tstring, null);
        cursor.moveToFirst();
        db.close();
        // Clears boolDbBusy, the flag HK_GenJDataAndComplete checks before it starts. A read here
        // therefore also releases that flag.
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Runs the same grouped query as getQty, ordered by the column named in Oreder, descending
     * when Flag is true. The name is placed into the SQL text as given, so it must be a valid
     * column or alias such as NET_QTY or QTY_BALANCE.
     */
    Cursor ProductSort(String Oreder, boolean Flag) {

        Cursor cursor = null;
        _Global.getDateFirstYear();
        _Global.getDateEnd();
        String SQL_GROUP = "SELECT *, SUM(gprod_balance_qty) AS QTY_BALANCE, SUM(gprod_net_qty) AS NET_QTY FROM local_product GROUP BY s_gprod_barcode";

        String SQL_String;
        if (Flag) {
            SQL_String = " ORDER BY " + Oreder + " DESC ";
        } else {
            SQL_String = " ORDER BY " + Oreder + " ASC ";
        }
        String All_SQL = SQL_GROUP + SQL_String;
        SQLiteDatabase db = this.getReadableDatabase();

        cursor = db.rawQuery(All_SQL, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Both methods always return null, so callers must handle a null cursor.
     */
    Cursor InventorySort(String Colume, boolean Desc){return null;}
    Cursor DeadStockSort(String Colume, boolean Desc, String Filter){return null;}

    /**
     * Deletes every row of local_product, for all organisations, not just the current one.
     */
    void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("local_product", null, null);
        db.close();
    }

    /**
     * Upserts a product by exact barcode within the organisation, writing names, units, both
     * prices and searchData. Several matches are deleted and replaced by one insert. A toast
     * reports which path ran. The cost price arrives as text and is stored as given; the sale
     * price is a Double.
     */
    void AddProdtoDB(String s_gprod_barcode
            , String s_gprod_name
            , String s_gprod_unitm
            , String s_gprod_umpurch
            , String s_gprod_umsold
            , String s_gprod_cost_price
            , Double s_gprod_price
            , String searchData
            , String s_unitm_code){

        SQLiteDatabase db = this.getWritableDatabase();

        String table = "local_product";
        String whereClause = "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE";
        String[] whereArgs = new String[] {s_gprod_barcode,_Global.getOrgCode()};
        Cursor cursor = db.query(table, null, whereClause, whereArgs, null, null, null);
        int xcount = cursor.getCount();

        ContentValues contentValues = new ContentValues();

        // searchData is the barcode and name joined by one space, so barcode 885 with name Rice
        // gives "885 Rice".
        String tNSearch = s_gprod_barcode + " " + s_gprod_name;
        contentValues.put("s_gprod_barcode",s_gprod_barcode);
        contentValues.put("s_gprod_name",s_gprod_name);
        contentValues.put("s_gprod_unitm",s_gprod_unitm);
        contentValues.put("s_gprod_umpurch",s_gprod_umpurch);
        contentValues.put("s_gprod_umsold",s_gprod_umsold);
        contentValues.put("s_gprod_cost_price",s_gprod_cost_price);
        contentValues.put("s_gprod_price",s_gprod_price);
        contentValues.put("searchData",tNSearch);
        contentValues.put("s_unitm_code", s_unitm_code);
        contentValues.put("s_orgcode",_Global.getOrgCode());
        contentValues.put("s_cuacc",_Global.getUserEmail());
        contentValues.put("s_company",_Global.getCompanyCode());
        contentValues.put("a_qccorp",_Global.getCompanyCode());
        contentValues.put("s_jdata_version", "1.0.0");
        ContentValues addCuaccToContentValues = PleaseUploadToCloud(contentValues);

        addCuaccToContentValues.put("s_code_inumber",s_gprod_barcode);
        String strToday = _Global.CurrentDbDate(0,0,0);
        addCuaccToContentValues.put("s_save_timestamp_upd_edit", strToday);

        // Duplicates are cleared before the branch below, so the insert path runs and a new gid is
        // generated for the single replacement row.
        if (xcount > 1) {
            db.delete(table,whereClause,whereArgs);
            xcount=0;
        }

        if (xcount == 1) {
            cursor.moveToFirst();
            String[] _id = {Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
            db.update(table, addCuaccToContentValues, "_id=?", _id);
            Toast.makeText(ctx, "Update", Toast.LENGTH_LONG).show();

        } else if (xcount == 0) {
            String strGid = genTableGID(addCuaccToContentValues);
            addCuaccToContentValues.put("s_gid", strGid);
            db.insert("local_product", null, addCuaccToContentValues);
            Toast.makeText(ctx, R.string.save_done, Toast.LENGTH_LONG).show();
        }

        // AfterSaveTransaction runs before the database and cursor are closed here, which is the
        // reverse of AddProd's order.
        AfterSaveTransaction();
        db.close();
        cursor.close();


    }

    /**
     * Saves a product from an edit form, keyed by barcode or by product code when the barcode is
     * empty. It updates the single match or inserts a new row, and also records pack details,
     * storage quantity, sort key, and the image list when aAttachOrder is at least 0 and
     * aAttachments is not null.
     */
    void AddProdWithImageList2(String s_gprod_barcode
            , String s_gprod_code
            , String s_gprod_name
            , String s_gprod_unitm
            , String s_gprod_umpurch
            , String s_gprod_umsold
            , Double s_gprod_cost_price
            , Double s_gprod_price
            , int aAttachOrder
            , String[] aAttachments
            , String s_unitm_code
            , String s_prod_for_purch
            , String s_prod_for_sale
            , String s_gprod_service_code
            , String s_gprod_std_unit_barcode
            , double s_gprod_std_unit_qty
            , String s_gprod_type
            , String s_gprod_group_hashtag
            , String s_more_desc1
            , double s_gprod_storage_qty
            , String s_prod_for_rent
            , String s_prod_for_alert
            , String s_prod_number_alert){

        SQLiteDatabase db = this.getWritableDatabase();

        String whereClause = "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE";
        String[] whereArgs = new String[] {s_gprod_barcode,_Global.getOrgCode()};

        ContentValues contentValues = new ContentValues();

        String tNSearch = s_gprod_barcode + " " + s_gprod_name;

        contentValues.put("s_prod_for_alert", s_prod_for_alert);
        contentValues.put("s_prod_number_alert", s_prod_number_alert);
        contentValues.put("s_prod_for_rent", s_prod_for_rent);

        contentValues.put("s_gprod_barcode",s_gprod_barcode);
        contentValues.put("s_gprod_code",s_gprod_code);
        contentValues.put("s_prod_for_purch",s_prod_for_purch);
        contentValues.put("s_prod_for_sale",s_prod_for_sale);
        contentValues.put("s_gprod_name",s_gprod_name);
        contentValues.put("s_gprod_unitm",s_gprod_unitm);
        contentValues.put("s_gprod_umpurch",s_gprod_umpurch);
        contentValues.put("s_gprod_umsold",s_gprod_umsold);
        // Prices are stored as Double.toString text, so 12.5 becomes "12.5", and a null Double
        // becomes the text null.
        contentValues.put("s_gprod_cost_price", String.valueOf(s_gprod_cost_price));
        contentValues.put("s_gprod_price", String.valueOf(s_gprod_price));
        contentValues.put("searchData",tNSearch);
        contentValues.put("s_gprod_service_code", s_gprod_service_code);
        contentValues.put("s_gprod_type", s_gprod_type);
        contentValues.put("s_unitm_code", s_unitm_code);
        contentValues.put("s_gprod_group_hashtag", s_gprod_group_hashtag);
        contentValues.put("s_more_desc1", s_more_desc1);
        contentValues.put("s_orgcode",_Global.getOrgCode());
        contentValues.put("s_cuacc",_Global.getUserEmail());
        contentValues.put("s_company",_Global.getCompanyCode());
        contentValues.put("a_qccorp",_Global.getCompanyCode());
        ContentValues addCuaccToContentValues = PleaseUploadToCloud(contentValues);
        addCuaccToContentValues.put("s_code_inumber",s_gprod_barcode);
        addCuaccToContentValues.put("s_jdata_version", "1.0.0");
        // String.format uses the default locale, so 3 is stored as "3.00" where the decimal mark
        // is a dot and "3,00" where it is a comma.
        addCuaccToContentValues.put("s_gprod_storage_qty",String.format("%.2f", s_gprod_storage_qty));
        addCuaccToContentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        String geChar = getFisrtChar(addCuaccToContentValues.getAsString("s_gprod_name"));
        addCuaccToContentValues.put("char_for_order_by",geChar);

        String table = "local_product";

        // The key switch happens after the values are built, so s_code_inumber is overwritten with
        // the product code, and the lookup below uses the product code.
        if(s_gprod_barcode.isEmpty()) {
            whereClause = "s_gprod_code =? AND s_orgcode =? COLLATE NOCASE";
            whereArgs = new String[] {s_gprod_code, _Global.getOrgCode()};
            addCuaccToContentValues.put("s_code_inumber", s_gprod_code);
        }

        Cursor cursor = db.query(table, null, whereClause, whereArgs, null, null, null);
        int xcount = cursor.getCount();

        // A non-empty standard-unit barcode marks the product as a pack of that unit and stores
        // the unit quantity with two decimals. An empty one writes none of these fields, so an
        // existing pack setting is kept on update.
        if(!s_gprod_std_unit_barcode.isEmpty()) {
            addCuaccToContentValues.put("s_gprod_std_unit_barcode", s_gprod_std_unit_barcode);
            addCuaccToContentValues.put("s_gprod_is_pack", "1");
            addCuaccToContentValues.put("s_gprod_std_unit_qty", String.format("%.2f", s_gprod_std_unit_qty));
        }

        cursor.moveToFirst();

        if (xcount > 1) {
            db.delete(table,whereClause,whereArgs);
            xcount = 0;
        }

        String Url;
        // aAttachments[0] becomes s_main_image, and at least one element is required, since index
        // 0 is read without a check. Each later entry i fills the slot named s_Prod_Image plus
        // dcFommater's rendering of aAttachOrder + i - 1. With aAttachOrder 0, entry 1 maps to
        // slot 0 and entry 2 to slot 1.
        if(aAttachOrder >= 0 && aAttachments != null){

            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
            DecimalFormat dcFommater = new DecimalFormat("*0###0");

            JSONArray x_array = null;

            String xFigAttachedStr;

            // On update the stored s_file_attachments list is loaded first, so slots not named in
            // this call are kept. A new row, or an empty stored value, starts from an empty array.
            if(xcount==1){
                if((xFigAttachedStr = cursor.getString(cursor.getColumnIndex("s_file_attachments"))) != null && !xFigAttachedStr.isEmpty()) {
                    x_array = csgProviderHelper.genAttachments(xFigAttachedStr);
                }
            }

            if(x_array == null) {
                x_array = new JSONArray();
            }

            addCuaccToContentValues.put("s_main_image",aAttachments[0]);

            for(int i=1;i<aAttachments.length;i++){

                String strImageKey = "s_Prod_Image" + dcFommater.format(aAttachOrder + (i-1));
                String strAttachment;
                strAttachment = aAttachments[i];
                // A non-empty entry adds or replaces that slot's image in the array. A null or
                // empty entry removes the slot, so passing "" clears one image without touching
                // the others.
                if(strAttachment != null && !strAttachment.isEmpty()) {
                    Url = strAttachment;
                    csgProviderHelper.addToAttachments(strImageKey,"dbImage",Url,x_array);
                } else {
                    csgProviderHelper.removeFromAttachments(strImageKey,"dbImage",x_array);
                }
            }
            addCuaccToContentValues.put("s_file_attachments",x_array.toString());
        }

        // The update uses the _id of the matched row, so a product found by code is updated in
        // place even when its stored barcode differs.
        if (xcount == 1) {
            cursor.moveToFirst();
            String[] where = {Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
            db.update(table, addCuaccToContentValues, "_id=?", where );

        } else if (xcount == 0) {
            String strGid = genTableGID(addCuaccToContentValues);
            addCuaccToContentValues.put("s_gid", strGid);
            db.insert(table, null, addCuaccToContentValues);
        }

        AfterSaveTransaction();
        db.close();
        cursor.close();


    }

    /**
     * Edits the row with the given _id, using the same field set and image handling as
     * AddProdWithImageList2 but without description, storage and alert fields. When _id matches no
     * row, the values are inserted as a new row with a fresh gid.
     */
    void AddProdWithImageList(String s_gprod_barcode
            , String s_gprod_code
            , String s_gprod_name
            , String s_gprod_unitm
            , String s_gprod_umpurch
            , String s_gprod_umsold
            , Double s_gprod_cost_price
            , Double s_gprod_price
            , int aAttachOrder
            , String[] aAttachments
            , String s_unitm_code
            , String s_prod_for_purch
            , String s_prod_for_sale
            , String s_gprod_service_code
            , String s_gprod_std_unit_barcode
            , double s_gprod_std_unit_qty
            , String s_gprod_type
            , String s_gprod_group_hashtag
            , String _id){

        SQLiteDatabase db = this.getWritableDatabase();

        String whereClause = "_id =? ";
        String[] whereArgs = new String[] {_id};

        ContentValues contentValues = new ContentValues();

        String tNSearch = s_gprod_barcode + " " + s_gprod_name;
        contentValues.put("s_gprod_barcode",s_gprod_barcode);
        contentValues.put("s_gprod_code",s_gprod_code);
        contentValues.put("s_prod_for_purch",s_prod_for_purch);
        contentValues.put("s_prod_for_sale",s_prod_for_sale);
        contentValues.put("s_gprod_name",s_gprod_name);
        contentValues.put("s_gprod_unitm",s_gprod_unitm);
        contentValues.put("s_gprod_umpurch",s_gprod_umpurch);
        contentValues.put("s_gprod_umsold",s_gprod_umsold);
        contentValues.put("s_gprod_cost_price", String.valueOf(s_gprod_cost_price));
        contentValues.put("s_gprod_price", String.valueOf(s_gprod_price));
        contentValues.put("searchData",tNSearch);
        contentValues.put("s_gprod_service_code",s_gprod_service_code);
        contentValues.put("s_gprod_type",s_gprod_type);
        contentValues.put("s_unitm_code", s_unitm_code);
        contentValues.put("s_gprod_group_hashtag", s_gprod_group_hashtag);
        contentValues.put("s_orgcode",_Global.getOrgCode());
        contentValues.put("s_cuacc",_Global.getUserEmail());
        contentValues.put("s_company",_Global.getCompanyCode());
        contentValues.put("a_qccorp",_Global.getCompanyCode());
        ContentValues addCuaccToContentValues = PleaseUploadToCloud(contentValues);
        addCuaccToContentValues.put("s_code_inumber",s_gprod_barcode);
        addCuaccToContentValues.put("s_jdata_version", "1.0.0");
        addCuaccToContentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        String geChar = getFisrtChar(addCuaccToContentValues.getAsString("s_gprod_name"));
        addCuaccToContentValues.put("char_for_order_by",geChar);

        String table = "local_product";

        // With no barcode, s_code_inumber falls back to the product code, while the lookup itself
        // stays on _id.
        if(s_gprod_barcode.isEmpty()) {
            addCuaccToContentValues.put("s_code_inumber", s_gprod_code);
        }

        Cursor cursor = db.query(table, null, whereClause, whereArgs, null, null, null);
        int xcount = cursor.getCount();

        if(!s_gprod_std_unit_barcode.isEmpty()) {
            addCuaccToContentValues.put("s_gprod_std_unit_barcode", s_gprod_std_unit_barcode);
            addCuaccToContentValues.put("s_gprod_is_pack", "1");
            addCuaccToContentValues.put("s_gprod_std_unit_qty", String.format("%.2f", s_gprod_std_unit_qty));
        }

        cursor.moveToFirst();

        // _id is the primary key, so xcount is 0 or 1 here and this branch does not run.
        if (xcount > 1) {
            db.delete(table,whereClause,whereArgs);
            xcount = 0;
        }

        String Url;
        if(aAttachOrder >= 0 && aAttachments != null){

            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
            DecimalFormat dcFommater = new DecimalFormat("*0###0");

            JSONArray x_array = null;

            String xFigAttachedStr;
            if(xcount==1){
                if((xFigAttachedStr = cursor.getString(cursor.getColumnIndex("s_file_attachments"))) != null && !xFigAttachedStr.isEmpty()) {
                    x_array = csgProviderHelper.genAttachments(xFigAttachedStr);
                }
            }

            if(x_array == null) {
                x_array = new JSONArray();
            }

            addCuaccToContentValues.put("s_main_image",aAttachments[0]);

            for(int i=1;i<aAttachments.length;i++){

                String strImageKey = "s_Prod_Image" + dcFommater.format(aAttachOrder + (i-1));
                String strAttachment;
                strAttachment = aAttachments[i];
                if(strAttachment != null && !strAttachment.isEmpty()) {
                    Url = strAttachment;
                    csgProviderHelper.addToAttachments(strImageKey,"dbImage",Url,x_array);
                } else {
                    csgProviderHelper.removeFromAttachments(strImageKey,"dbImage",x_array);
                }
            }
            addCuaccToContentValues.put("s_file_attachments",x_array.toString());
        }

        if (xcount == 1) {
            cursor.moveToFirst();
            String[] where = new String[] {_id};
            db.update(table, addCuaccToContentValues, "_id=?", where );
        } else if (xcount == 0) {
            String strGid = genTableGID(addCuaccToContentValues);
            addCuaccToContentValues.put("s_gid", strGid);
            db.insert(table, null, addCuaccToContentValues);
        }

        AfterSaveTransaction();
        db.close();
        cursor.close();


    }

    /**
     * Same as the _id-keyed overload, but also writes description, storage and alert fields and
     * stores acc under the key "acc" in the JSON held in s_objective. On update the stored JSON is
     * parsed and only acc is replaced, so {"x":1} with acc A becomes {"x":1,"acc":"A"}.
     */
    void AddProdWithImageList(String s_gprod_barcode
            , String s_gprod_code
            , String s_gprod_name
            , String s_gprod_unitm
            , String s_gprod_umpurch
            , String s_gprod_umsold
            , Double s_gprod_cost_price
            , Double s_gprod_price
            , int aAttachOrder
            , String[] aAttachments
            , String s_unitm_code
            , String s_prod_for_purch
            , String s_prod_for_sale
            , String s_gprod_service_code
            , String s_gprod_std_unit_barcode
            , double s_gprod_std_unit_qty
            , String s_gprod_type
            , String s_gprod_group_hashtag
            , String _id
            , String acc
            , String s_more_desc1
            , double s_gprod_storage_qty
            , String s_prod_for_rent
            , String s_prod_for_alert
            , String s_prod_number_alert){

        SQLiteDatabase db = this.getWritableDatabase();

        String whereClause = "_id =? ";
        String[] whereArgs = new String[] {_id};

        ContentValues contentValues = new ContentValues();

        String tNSearch = s_gprod_barcode + " " + s_gprod_name;

        contentValues.put("s_prod_for_alert",s_prod_for_alert);
        contentValues.put("s_prod_number_alert",s_prod_number_alert);
        contentValues.put("s_prod_for_rent",s_prod_for_rent);

        contentValues.put("s_gprod_barcode",s_gprod_barcode);
        contentValues.put("s_gprod_code",s_gprod_code);
        contentValues.put("s_prod_for_purch",s_prod_for_purch);
        contentValues.put("s_prod_for_sale",s_prod_for_sale);
        contentValues.put("s_gprod_name",s_gprod_name);
        contentValues.put("s_gprod_unitm",s_gprod_unitm);
        contentValues.put("s_gprod_umpurch",s_gprod_umpurch);
        contentValues.put("s_gprod_umsold",s_gprod_umsold);
        contentValues.put("s_gprod_cost_price", String.valueOf(s_gprod_cost_price));
        contentValues.put("s_gprod_price", String.valueOf(s_gprod_price));
        contentValues.put("searchData",tNSearch);
        contentValues.put("s_gprod_service_code",s_gprod_service_code);
        contentValues.put("s_gprod_type",s_gprod_type);
        contentValues.put("s_unitm_code", s_unitm_code);
        contentValues.put("s_gprod_group_hashtag", s_gprod_group_hashtag);
        contentValues.put("s_orgcode",_Global.getOrgCode());
        contentValues.put("s_cuacc",_Global.getUserEmail());
        contentValues.put("s_company",_Global.getCompanyCode());
        contentValues.put("a_qccorp",_Global.getCompanyCode());
        ContentValues addCuaccToContentValues = PleaseUploadToCloud(contentValues);
        addCuaccToContentValues.put("s_code_inumber",s_gprod_barcode);
        addCuaccToContentValues.put("s_jdata_version", "1.0.0");
        addCuaccToContentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        String geChar = getFisrtChar(addCuaccToContentValues.getAsString("s_gprod_name"));
        addCuaccToContentValues.put("char_for_order_by",geChar);
        addCuaccToContentValues.put("s_more_desc1",s_more_desc1);
        addCuaccToContentValues.put("s_gprod_storage_qty",String.format("%.2f", s_gprod_storage_qty));


        String table = "local_product";

        if(s_gprod_barcode.isEmpty()) {
            addCuaccToContentValues.put("s_code_inumber", s_gprod_code);
        }

        Cursor cursor = db.query(table, null, whereClause, whereArgs, null, null, null);
        int xcount = cursor.getCount();

        if(!s_gprod_std_unit_barcode.isEmpty()) {
            addCuaccToContentValues.put("s_gprod_std_unit_barcode", s_gprod_std_unit_barcode);
            addCuaccToContentValues.put("s_gprod_is_pack", "1");
            addCuaccToContentValues.put("s_gprod_std_unit_qty", String.format("%.2f", s_gprod_std_unit_qty));
        }

        cursor.moveToFirst();

        if (xcount > 1) {
            db.delete(table,whereClause,whereArgs);
            xcount = 0;
        }

        String Url;
        if(aAttachOrder >= 0 && aAttachments != null){

            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
            DecimalFormat dcFommater = new DecimalFormat("*0###0");

            JSONArray x_array = null;

            String xFigAttachedStr;
            if(xcount==1){
                if((xFigAttachedStr = cursor.getString(cursor.getColumnIndex("s_file_attachments"))) != null && !xFigAttachedStr.isEmpty()) {
                    x_array = csgProviderHelper.genAttachments(xFigAttachedStr);
                }
            }

            if(x_array == null) {
                x_array = new JSONArray();
            }

            addCuaccToContentValues.put("s_main_image",aAttachments[0]);

            for(int i=1;i<aAttachments.length;i++){

                String strImageKey = "s_Prod_Image" + dcFommater.format(aAttachOrder + (i-1));
                String strAttachment;
                strAttachment = aAttachments[i];
                if(strAttachment != null && !strAttachment.isEmpty()) {
                    Url = strAttachment;
                    csgProviderHelper.addToAttachments(strImageKey,"dbImage",Url,x_array);
                } else {
                    csgProviderHelper.removeFromAttachments(strImageKey,"dbImage",x_array);
                }
            }

            addCuaccToContentValues.put("s_file_attachments",x_array.toString());

        }


        if (xcount == 1) {
            cursor.moveToFirst();
            // A null s_objective is treated as empty, and an empty value starts a new JSON object
            // holding only acc.
            String objectiveStr = cursor.getString(cursor.getColumnIndex("s_objective"));
            if (objectiveStr == null) {
                objectiveStr = "";
            }

            JSONObject jsonObject = null;
            try {
                if (objectiveStr.isEmpty()) {
                    jsonObject = new JSONObject();
                } else {
                    jsonObject = new JSONObject(objectiveStr);
                }
                jsonObject.put("acc", acc);
                addCuaccToContentValues.put("s_objective", String.valueOf(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String[] where = new String[]{_id};
            db.update(table, addCuaccToContentValues, "_id=?", where);

        } else if (xcount == 0) {

            // A new row gets s_objective holding just {"acc": acc}.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("acc", acc);
                addCuaccToContentValues.put("s_objective", String.valueOf(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String Tgid = genTableGID(addCuaccToContentValues);
            addCuaccToContentValues.put("s_gid", Tgid);
            db.insert(table, null, addCuaccToContentValues);
        }

        AfterSaveTransaction();
        db.close();
        cursor.close();


    }

    /**
     * Reports whether any product of the organisation uses key as its unit name in s_gprod_unitm.
     * When one does, it shows a toast and returns true, so a caller can refuse to delete that
     * unit.
     */
    boolean CheckDelete(String key) {

        SQLiteDatabase db = this.getReadableDatabase();
        HashMap<String, String> projectMap = new HashMap<String, String>();
        SQLiteQueryBuilder sq = new SQLiteQueryBuilder();
        sq.setTables("local_product");
        sq.setProjectionMap(projectMap);
        sq.appendWhere("s_gprod_unitm = " + sqlLiteral(key) + " AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE");
        Cursor cursor = sq.query(db, null, null, null, null, null, "_id", null);
        int numrow = cursor.getCount();
        cursor.close();

        if (numrow >= 1) {
            Toast.makeText(ctx, "หน่วยนับนี้มีการใช้งานอยู่", Toast.LENGTH_LONG).show();
            return true;
        } else {
            return false;
        }

    }

    /**
     * Runs a barcode lookup and discards the count. The method returns nothing and writes nothing.
     */
    void DuplicateCode(String key) {

        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> projectMap = new HashMap<String, String>();
        SQLiteQueryBuilder sq = new SQLiteQueryBuilder();
        sq.setTables("local_product");
        sq.setProjectionMap(projectMap);
        sq.appendWhere("s_gprod_barcode = " + sqlLiteral(key) + " AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE");
        Cursor cursor = sq.query(db, null, null, null, null, null, "_id", null);
        cursor.getCount();
        db.close();
        cursor.close();
    }

    /**
     * Runs an exact name lookup ordered by the first column and discards the count. Nothing is
     * returned or written.
     */
    void DuplicateName(String key) {

        SQLiteDatabase db = this.getWritableDatabase();

        String table = "local_product";
        String whereClause = "s_gprod_name =? AND s_orgcode =? COLLATE NOCASE";
        String[] whereArgs = new String[] {key,_Global.getOrgCode()};
        String orderBy = "1";
        String groupBy = null;
        String having = null;

        Cursor cursor = db.query(table, null, whereClause,whereArgs, groupBy, having, orderBy);
        cursor.getCount();

        db.close();
        cursor.close();
    }

    /**
     * Returns s_gprod_unitm only when exactly one row of the org has this barcode. No match or
     * several matches give "", and a null column value is returned as null.
     */
    String getUnitM(String key) {

        String result = "";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        HashMap<String, String> List = new HashMap<String, String>();
        List.put("s_gprod_barcode", "s_gprod_barcode");
        List.put("s_gprod_unitm", "s_gprod_unitm");
        List.put("_id", "_id");
        SQLiteQueryBuilder sq = new SQLiteQueryBuilder();
        sq.setTables("local_product");
        sq.setProjectionMap(List);
        sq.appendWhere("s_gprod_barcode = " + sqlLiteral(key) + " AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE");
        cursor = sq.query(db, null, null, null, null, null, "_id", null);
        int ix = cursor.getCount();

        if (ix == 1) {
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
        }

        db.close();
        cursor.close();
        return result;
    }

    /**
     * Same rule as getUnitM, returning s_unitm_code: the value of the single matching row,
     * otherwise "".
     */
    String getUnit(String key) {

        String result = "";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        HashMap<String, String> List = new HashMap<String, String>();
        List.put("s_gprod_barcode", "s_gprod_barcode");
        List.put("s_unitm_code", "s_unitm_code");
        List.put("s_gprod_unitm", "s_gprod_unitm");
        List.put("_id", "_id");
        SQLiteQueryBuilder sq = new SQLiteQueryBuilder();
        sq.setTables("local_product");
        sq.setProjectionMap(List);
        sq.appendWhere("s_gprod_barcode = " + sqlLiteral(key) + " AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE");
        cursor = sq.query(db, null, null, null, null, null, "_id", null);
        int ix = cursor.getCount();

        if (ix == 1) {
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex("s_unitm_code"));
        }

        db.close();
        cursor.close();
        return result;
    }

    /**
     * Returns the sale unit s_gprod_umsold of the single row with this barcode, or "" when there
     * is no match or more than one.
     */
    public String getUnitSale(String key) {

        String result = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("local_product", null, "s_gprod_barcode =?  AND s_orgcode =? COLLATE NOCASE", new String[]{key,_Global.getOrgCode()}, null, null, null, null);
        int ix = cursor.getCount();
        if (ix == 1) {
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex("s_gprod_umsold"));
        }

        db.close();
        cursor.close();
        return result;
    }

    /**
     * searchMode picks the key column as in getProd: 1 or any value without a case is the barcode,
     * 2 the name, 3 the product code. The sale unit is returned only for exactly one match.
     */
    public String getUnitSale(String key,int searchMode) {

        String result = "";
        SQLiteDatabase db = this.getReadableDatabase();

        String where = "s_gprod_barcode=? ";
        switch (searchMode){
            case 1:
                where = "s_gprod_barcode=? ";
                break;
            case 2:
                where = "s_gprod_name=? ";
                break;
            case 3:
                where = "s_gprod_code=? ";

        }
        where += " AND s_orgcode=? COLLATE NOCASE ";

        Cursor cursor = db.query("local_product", null, where, new String[]{key,_Global.getOrgCode()}, null, null, null, null);
        int ix = cursor.getCount();
        if (ix == 1) {
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex("s_gprod_umsold"));
        }

        db.close();
        cursor.close();
        return result;
    }

    /**
     * Returns the purchase unit s_gprod_umpurch of the single row with this barcode, or "" when
     * there is no match or more than one.
     */
    public String getUnitBuy(String key) {

        String result = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("local_product", null, "s_gprod_barcode =?  AND s_orgcode =? COLLATE NOCASE", new String[]{key,_Global.getOrgCode()}, null, null, null, null);
        int ix = cursor.getCount();
        if (ix == 1) {
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
        }
        db.close();
        cursor.close();
        return result;
    }

    /**
     * Purchase-unit counterpart of the two-argument getUnitSale, with the same searchMode mapping
     * and the same single-match rule.
     */
    public String getUnitBuy(String key,int searchMode) {

        String result = "";
        SQLiteDatabase db = this.getReadableDatabase();

        String where = "s_gprod_barcode=? ";
        switch (searchMode){
            case 1:
                where = "s_gprod_barcode=? ";
                break;
            case 2:
                where = "s_gprod_name=? ";
                break;
            case 3:
                where = "s_gprod_code=? ";

        }
        where += " AND s_orgcode=? COLLATE NOCASE ";

        Cursor cursor = db.query("local_product", null, where, new String[]{key,_Global.getOrgCode()}, null, null, null, null);
        int ix = cursor.getCount();
        if (ix == 1) {
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
        }
        db.close();
        cursor.close();
        return result;
    }

    /**
     * Returns every row of the org with exactly this barcode, positioned on the first row, or past
     * the end when none match.
     */
    Cursor getBarcode(String key) {

        Cursor cursor = null;

        SQLiteDatabase db = this.getReadableDatabase();
        cursor = db.rawQuery("SELECT * FROM local_product WHERE s_gprod_barcode = " + sqlLiteral(key) + " AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE", null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * All products flagged for sale in the current organisation, sorted by sort key, with no row
     * limit.
     */
    Cursor getProductItemForSale() {


        SQLiteDatabase db = this.getReadableDatabase();
        String orderby = "char_for_order_by COLLATE NOCASE ASC";
        Cursor cursor = db.query("local_product", null, "s_prod_for_sale =? AND s_orgcode =? COLLATE NOCASE ", new String[] {"1",_Global.getOrgCode()}, null, null, orderby);

        cursor.getCount();
        cursor.moveToFirst();
        db.close();
        return cursor;

    }

    /**
     * Requires every space-separated piece of key to appear as a hashtag: each piece adds
     * s_gprod_group_hashtag LIKE '%#piece%', joined with AND. "drink cold" gives the arguments 1,
     * org, %#drink%, %#cold%. A blank key keeps only the sale and org filter. At most 100 rows are
     * returned, and key must not be null, because it is split first.
     */
    public Cursor getProductItemForSaleGroup(String key) {


        String[] args = new String[] {"1",_Global.getOrgCode()};
        String head = "s_prod_for_sale =? AND s_orgcode =? COLLATE NOCASE ";

        String[] push = key.split(" ");
        int count = push.length;
        // isKey is true when key is blank after trimming, so the hashtag conditions are added only
        // for a non-blank key.
        boolean isKey = (key == null ? "" : key).trim().isEmpty();

        if(!isKey) {
            args = new String[push.length + 2];
            args[0] = "1";
            args[1] = _Global.getOrgCode();

            // Two spaces in a row produce an empty piece, whose pattern %#% matches any hashtag
            // text that contains #.
            for (int i = 0; i < count; i++) {
                head = head + " AND "+ "s_gprod_group_hashtag LIKE ? ";
                args[i + 2] = "%#" + push[i].trim() + "%";
            }

        }

        SQLiteDatabase db = this.getReadableDatabase();
        String orderby = "char_for_order_by COLLATE NOCASE ASC";
        String limit = "100";
        Cursor cursor = db.query("local_product", null, head, args, null, null, orderby, limit);

        cursor.getCount();
        cursor.moveToFirst();
        db.close();
        return cursor;

    }

    /**
     * Purchase counterpart of getProductItemForSaleGroup, with the same hashtag AND rule, but no
     * row limit.
     */
    Cursor getProductItemForPurchaseGroup(String key) {


        String[] args = new String[] {"1",_Global.getOrgCode()};
        String head = "s_prod_for_purch =? AND s_orgcode =? COLLATE NOCASE ";

        String[] push = key.split(" ");
        int count = push.length;
        boolean isKey = (key == null ? "" : key).trim().isEmpty();

        if(!isKey) {
            args = new String[push.length + 2];
            args[0] = "1";
            args[1] = _Global.getOrgCode();

            for (int i = 0; i < count; i++) {
                head = head + " AND "+ "s_gprod_group_hashtag LIKE ? ";
                args[i + 2] = "%#" + push[i].trim() + "%";
            }
        }

        SQLiteDatabase db = this.getReadableDatabase();
        String orderby = "char_for_order_by COLLATE NOCASE ASC";
        Cursor cursor = db.query("local_product", null, head, args, null, null, orderby);

        cursor.getCount();
        cursor.moveToFirst();
        db.close();
        return cursor;

    }

    /**
     * All products flagged for purchase in the current organisation, sorted by sort key.
     */
    Cursor getProductItemForPurchase() {


        SQLiteDatabase db = this.getReadableDatabase();
        String orderby = "char_for_order_by COLLATE NOCASE ASC";
        Cursor cursor = db.query("local_product", null, "s_prod_for_purch =? AND s_orgcode =? COLLATE NOCASE ", new String[] {"1",_Global.getOrgCode()}, null, null, orderby);

        cursor.getCount();
        cursor.moveToFirst();
        db.close();
        return cursor;

    }

    /**
     * Purchase items excluding type "3"; the type comparison ignores case.
     */
    Cursor getProductItemForPurchaseCheck() {

        SQLiteDatabase db = this.getReadableDatabase();
        String orderby = "char_for_order_by COLLATE NOCASE ASC";
        Cursor cursor = db.query("local_product", null, "s_prod_for_purch =? AND s_orgcode =? COLLATE NOCASE AND s_gprod_type <>? COLLATE NOCASE ", new String[] {"1",_Global.getOrgCode(),"3"}, null, null, orderby);

        cursor.getCount();
        cursor.moveToFirst();
        db.close();
        return cursor;

    }

    /**
     * Returns the org row with the latest non-empty s_save_timestamp_upd_edit by text order. That
     * matches time order only while every timestamp uses one fixed-width format. The cursor is
     * returned unmoved.
     */
    public Cursor getMaxDate() {
        SQLiteDatabase db = this.getReadableDatabase();

        String table = "local_product";
        String whereClause = "s_orgcode =? COLLATE NOCASE AND s_save_timestamp_upd_edit != ''";
        String[] whereArgs = new String[] {_Global.getOrgCode()};
        String orderBy = "s_save_timestamp_upd_edit DESC ";
        String limit = "1";

        return db.query(table, null, whereClause, whereArgs, null, null, orderBy, limit);

    }

    /**
     * Earliest non-empty edit timestamp by text order, under the same format condition as
     * getMaxDate. The cursor is returned unmoved.
     */
    public Cursor getMinDate() {
        SQLiteDatabase db = this.getReadableDatabase();

        String table = "local_product";
        String whereClause = "s_orgcode =? COLLATE NOCASE AND s_save_timestamp_upd_edit != '' ";
        String[] whereArgs = new String[] {_Global.getOrgCode()};
        String orderBy = "s_save_timestamp_upd_edit ASC ";
        String limit = "1";

        return db.query(table, null, whereClause, whereArgs, null, null, orderBy, limit);

    }

    /**
     * Both the barcode and the org comparison ignore case here, while the writers match barcodes
     * exactly. "abc" is found here even when only "ABC" is stored.
     */
    public boolean CheckBarcode(String key) {

        SQLiteDatabase db = this.getReadableDatabase();
        String table = "local_product";
        String whereClause = "s_gprod_barcode =? COLLATE NOCASE AND s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = new String[] {key,_Global.getOrgCode()};


        Cursor cursor = db.query(table, null, whereClause, whereArgs, null, null, null,null);
        cursor.moveToFirst();
        int xcount = cursor.getCount();
        cursor.close();
        db.close();
        return xcount > 0;


    }

    /**
     * True when any product of the org has this code, ignoring case on both the code and the org.
     */
    public boolean CheckCode(String key) {

        SQLiteDatabase db = this.getReadableDatabase();
        String table = "local_product";
        String whereClause = "s_gprod_code =? COLLATE NOCASE  AND s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = new String[] {key,_Global.getOrgCode()};


        Cursor cursor = db.query(table, null, whereClause, whereArgs, null, null, null,null);
        cursor.moveToFirst();
        int xcount = cursor.getCount();
        cursor.close();
        db.close();
        return xcount > 0;


    }

    /**
     * insertFromCloud calls this before writing. It recomputes char_for_order_by from the name
     * and, when s_gprod_unitm is not null according to isNullString, registers that unit through
     * dbUnitM.insertUnit. It returns the same object it received, changed in place.
     */
    @Override
    protected ContentValues FilterData(ContentValues mimic){

        String KSu = mimic.getAsString("s_gprod_unitm");
        String geChar = getFisrtChar(mimic.getAsString("s_gprod_name"));
        mimic.put("char_for_order_by",geChar);
        if(!isNullString(KSu)) {

            dbUnitM dbUnitM = new dbUnitM(ctx);
            dbUnitM.insertUnit(KSu);
            dbUnitM.close();
        }
        return mimic;
    }

    /**
     * Returns 1 when any product of the org names keys as its standard-unit barcode, and 0
     * otherwise. The save methods set that column together with s_gprod_is_pack "1".
     */
    public int MainIsNoPack(String keys) {
        SQLiteDatabase db = this.getReadableDatabase();

        String table = "local_product";
        String whereClause = "s_gprod_std_unit_barcode =? And s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = new String[] {keys,_Global.getOrgCode()};


        Cursor cursor = db.query(table, null, whereClause, whereArgs, null, null, null,null);
        int flag = 0;


        if(cursor!=null) {

            flag = cursor.getCount();
            cursor.moveToFirst();

            if (flag > 0) {
                flag = 1;
            }

        }
        cursor.close();
        db.close();
        return flag;


    }

    /**
     * Handles rows with empty _s_jdata, send_status "20" and mark "C". For each row it builds a
     * JSON box keyed by the table name plus an empty "items" object. The plain box goes to
     * _plain_app_upload_field and, unless the level is "no_enc", the scheme box goes to _s_jdata.
     * send_status then becomes "30". The result is the number of rows handled.
     */
    @Override
    int HK_GenJDataAndComplete(){

        int cusCount = 0;
        if(!boolDbBusy) {

            // The flag is set before the database is opened and cleared at the end, so a call made
            // while one is running returns 0 at once.
            boolDbBusy = true;

            SQLiteDatabase db = this.getWritableDatabase();
            String whereJData = "_s_jdata =? AND send_status =? AND mark =? ";
            String[] args = new String[]{"","20","C"};

            Cursor cursor = db.query(strTableName, null, whereJData , args, null, null, null);
            if(cursor != null) {

                cursor.getCount();
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject jsonObjectTemp = null;

                        JSONObject jsonObjectBox = new JSONObject();
                        JSONObject jsonObjectBoxPlain = new JSONObject();

                        JSONObject EitemInBox = new JSONObject();
                        JSONObject iitemInBox = new JSONObject();
                        boolean noError = false;

                        String s_code_inumber = cursor.getString(cursor.getColumnIndex("s_code_inumber"));
                        String s_gid = cursor.getString(cursor.getColumnIndex("s_gid"));
                        String s_cuacc = cursor.getString(cursor.getColumnIndex("s_cuacc"));
                        String s_orgcode = cursor.getString(cursor.getColumnIndex("s_orgcode"));

                        // Rows missing s_code_inumber, s_gid, s_cuacc or s_orgcode are skipped and
                        // keep send_status "20", so each later run selects them again.
                        if(s_code_inumber != null && !s_code_inumber.isEmpty() && s_gid != null && !s_gid.isEmpty()
                                && s_cuacc != null && !s_cuacc.isEmpty() && s_orgcode != null && !s_orgcode.isEmpty()){

                            // GEN JDATA
                            if(!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel)) {
                                // The scheme JSON is built only when encryption is not turned off.
                                // The plain JSON below is built in every mode, so
                                // _plain_app_upload_field is always filled.
                                jsonObjectTemp = CsgProviderHelper.toJsonCSGSchemeJSON(cursor);
                            }

                            // GEN Normal JDATA
                            JSONObject jsonObjectTempPlain = CsgProviderHelper.toJsonCSGSchemePlainJSON(cursor);

                            try {

                                if(!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel)) {
                                    jsonObjectBox.put(strTableName, jsonObjectTemp);
                                    jsonObjectBox.put("items", EitemInBox);
                                }

                                jsonObjectBoxPlain.put(strTableName,jsonObjectTempPlain);
                                jsonObjectBoxPlain.put("items",iitemInBox);

                                noError = true;

                            } catch (JSONException e) {
                                e.printStackTrace();
                                noError = false;
                            }
                            // put into DB
                            if(noError) {
                                ContentValues contentValues = new ContentValues();
                                if(!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel)) {
                                    contentValues.put("_s_jdata", jsonObjectBox.toString());
                                }
                                contentValues.put("_plain_app_upload_field", jsonObjectBoxPlain.toString());
                                contentValues.put("send_status", "30");
                                // The update matches on s_code_inumber and org, not on _id, so
                                // every row of the org sharing that s_code_inumber receives this
                                // JSON and status "30".
                                String boxWhere = "s_code_inumber =? AND s_orgcode = ? COLLATE NOCASE";
                                String[] temp = new String[] {s_code_inumber, s_orgcode};
                                int m = db.update(strTableName, contentValues, boxWhere, temp);
                                if(m>0){
                                    noError = true;
                                }
                            }

                            if(noError == true){
                                cusCount++;
                            }

                        }

                    } while (cursor.moveToNext());
                }

                cursor.close();

            }

            db.close();
            boolDbBusy = false;
        }
        return cusCount;
    }

    /**
     * Merges one cloud record into table parent. The record is rejected with sendError and result
     * 1 when s_code_inumber, s_orgcode or s_cuacc is null or empty. It is ignored with 0 when no
     * user or org is signed in. A new key is inserted; an existing key is updated when the cloud
     * timestamp is later or either timestamp is missing.
     */
    @Override
    public long insertFromCloud(String parent, String node_key,ContentValues org_addCuaccToContentValues)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        List<String> GetColumnsName = GetColumnsName(db,parent);
        ContentValues addCuaccToContentValues = new ContentValues();
        String s_cuacc = "";
        String s_orgcode = "";
        String s_plain_app_upload_field_extra_tag = "";
        boolean secondPackage = false;

        if(GetColumnsName != null) {

            for(String colName : GetColumnsName){

                // Only non-null values are copied. Every column name is removed from the incoming
                // set even when it had no value, so the leftover keys are the fields the table
                // lacks. With columns a and b and incoming a, b and z, only z reaches extra_tag.
                // The caller's ContentValues is changed by these removals.
                if (org_addCuaccToContentValues.getAsString(colName) != null) {
                    addCuaccToContentValues.put(colName, org_addCuaccToContentValues.getAsString(colName));

                    if(colName.equalsIgnoreCase("s_cuacc")){
                        s_cuacc = org_addCuaccToContentValues.getAsString(colName);
                    } else if(colName.equalsIgnoreCase("s_orgcode")){
                        s_orgcode = org_addCuaccToContentValues.getAsString(colName);
                    } else if(colName.equalsIgnoreCase("package_name")){
                        s_plain_app_upload_field_extra_tag = org_addCuaccToContentValues.getAsString(colName);
                    }
                }

                // secondPackage is set when the table has an s_save_by_cuacc column, whatever the
                // record holds. The s_save_by_* columns then receive the record's account, org and
                // package_name.
                if (colName.equalsIgnoreCase("s_save_by_cuacc")) {
                    secondPackage = true;
                }

                org_addCuaccToContentValues.remove(colName);
            }

        } else {
           // When the column list is unavailable, the incoming object is used as is. Nothing is
           // removed from it, so all its keys are also written to extra_tag below.
           addCuaccToContentValues = org_addCuaccToContentValues;
        }

        JSONObject jsonObjectAll =  new JSONObject();

        for (String key: org_addCuaccToContentValues.keySet()) {

            try {
                jsonObjectAll.put(key,org_addCuaccToContentValues.getAsString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // extra_tag is always written, as "{}" when every incoming key matched a column.
        addCuaccToContentValues.put("extra_tag",jsonObjectAll.toString());

        if(secondPackage){
            addCuaccToContentValues.put("s_save_by_cuacc", s_cuacc);
            addCuaccToContentValues.put("s_save_by_orgcode", s_orgcode);
            addCuaccToContentValues.put("s_save_by_package_name", s_plain_app_upload_field_extra_tag);
        }

        CsgProviderHelper csgProviderHelper = new CsgProviderHelper();

        addCuaccToContentValues = csgProviderHelper.removeNull(addCuaccToContentValues);

        // The checks run in this order and stop at the first failure. sendError receives the field
        // name and parent, and 1 is returned, so the record is treated as handled without being
        // stored.
        if(isNullString(addCuaccToContentValues.getAsString("s_code_inumber"))){
            sendError(" s_code_inumber Is null" + ' '
                    + "from commontabname:" + parent, "", "");
            return 1;
        } else if(addCuaccToContentValues.getAsString("s_code_inumber").isEmpty()){
            sendError(" s_code_inumber Is empty" + ' '
                    + "from commontabname:" + parent, "", "");
            return 1;
        } else if(isNullString(s_orgcode)){
            sendError(" s_orgcode Is null" + ' '
                    + "from commontabname:" + parent, "", "");
            return 1;
        } else if(s_orgcode.isEmpty()){
            sendError(" s_orgcode Is empty" + ' '
                    + "from commontabname:" + parent, "", "");
            return 1;
        }else if(isNullString(s_cuacc)){
            sendError(" s_cuacc Is null" + ' '
                    + "from commontabname:" + parent, "", "");
            return 1;
        } else if(s_cuacc.isEmpty()){
            sendError(" s_cuacc Is empty" + ' '
                    + "from commontabname:" + parent, "", "");
            return 1;
        }else {

            String current_cuacc = _Global.getUserEmail();
            String current_orgcode = _Global.getOrgCode();

            // With no signed-in user or org the record is dropped with 0, leaving it for a later
            // merge.
            if(current_cuacc.isEmpty() || current_orgcode.isEmpty()){
                return 0;
            }

        }

        long myID =  0;
        String table_name = parent;
        boolean insert_OK = false;

        String sqlWhere = "";
        // The lookup column follows the incoming record: its barcode when it has one, otherwise
        // its product code. The bound value is always node_key, so node_key must hold whichever of
        // the two keys is chosen.
        String strBarcode = addCuaccToContentValues.getAsString("s_gprod_barcode");
        if(strBarcode == null || strBarcode.isEmpty()) {
            sqlWhere = "s_gprod_code" + " = ? ";
        } else {
            sqlWhere = "s_gprod_barcode" + " = ? ";
        }
        sqlWhere += " AND s_orgcode =? COLLATE NOCASE";

        // The org bound here is the record's own s_orgcode, not the signed-in org, so a record for
        // another organisation merges into that org's rows.
        String[] sqlWhereArgs = new String[]{node_key,s_orgcode};

        Cursor cursor = null;

        try {
            String geChar = getFisrtChar(addCuaccToContentValues.getAsString("s_gprod_name"));
            addCuaccToContentValues.put("char_for_order_by",geChar);
            // FilterData also registers the unit through dbUnitM, so a cloud record can add a unit
            // even when the timestamp check below leaves the product unchanged.
            ContentValues organizeContentValues = FilterData(addCuaccToContentValues);
            cursor = db.query(table_name, null, sqlWhere, sqlWhereArgs, null, null, null);
            int counItem = cursor.getCount();

            if (counItem == 0) {

                // A missing edit timestamp is filled with the current date, so the new row has a
                // value for later timestamp comparisons.
                String tAddSave = organizeContentValues.getAsString("s_save_timestamp_upd_edit");

                if(tAddSave == null) {
                    String strToday = _Global.CurrentDbDate(0,0,0);
                    organizeContentValues.put("s_save_timestamp_upd_edit", strToday);
                }
                myID = db.insert(table_name, null, organizeContentValues);

                // db.insert returns -1 on failure, and that is reported as 1, the same value used
                // for the rejected records above.
                if (myID < 0) {
                    myID = 1;
                }

            }else {

                cursor.moveToFirst();

                String strCloudTimestamp = organizeContentValues.getAsString("s_save_timestamp_upd_edit");
                String strLocalTimestamp = cursor.getString(cursor.getColumnIndex("s_save_timestamp_upd_edit"));

                if(strCloudTimestamp != null) {
                    if(strLocalTimestamp != null) {

                        // Both timestamps must parse with this pattern: year-month-day, a literal
                        // T, time with milliseconds and a numeric zone offset such as +0700. If
                        // either fails to parse, the record is not applied and 0 is returned.
                        String format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
                        SimpleDateFormat formatter = new SimpleDateFormat(format);
                        try {

                            // only a newer cloud record replaces the local one
                            Date tC1 = formatter.parse(strCloudTimestamp);
                            Date tC2 = formatter.parse(strLocalTimestamp);

                            // Equal times keep the local row; only a strictly later cloud edit
                            // replaces it.
                            if(tC1.getTime() > tC2.getTime()) {
                                insert_OK = true;
                            }

                        } catch (ParseException e) {
                            insert_OK = false;
                            e.printStackTrace();
                        }
                    } else {
                        // When the local row has no timestamp the cloud record wins, but it is
                        // stamped with the current date instead of its own.
                        String strToday = _Global.CurrentDbDate(0,0,0);
                        organizeContentValues.put("s_save_timestamp_upd_edit", strToday);
                        insert_OK = true;
                    }

                } else {

                    // A cloud record without a timestamp always replaces the local row and is
                    // stamped with the current date.
                    String strToday = _Global.CurrentDbDate(0,0,0);
                    organizeContentValues.put("s_save_timestamp_upd_edit", strToday);

                    insert_OK = true;
                }

                if(insert_OK) {

                    // The update uses the same key condition as the lookup, so every local row
                    // with that key in the org is overwritten. myID becomes the number of rows
                    // changed.
                    myID = db.update(table_name, organizeContentValues, sqlWhere, sqlWhereArgs);

                } else {

                    myID = 0;
                }

            }

        } catch (Exception e) {

            // Any exception during the merge returns 1, as a failed insert does, after closing the
            // database.
            e.printStackTrace();
            myID = 1;
            db.close();
            return myID;
        }
        try {
            cursor.close();
        } catch (Exception e) {

        }

        db.close();

        return myID;
    }

    /**
     * Returns the highest _id among the organisation's rows, or 0 when it has none.
     */
    public int getLastRow(){

        int lastRow = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String tableLocalProduct = "local_product";
        String endOffset = "1";
        String whereClause = "s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = new String[] {_Global.getOrgCode()};
        String orderBy = "_id DESC";
        String limit = endOffset;


        Cursor cursor = db.query(tableLocalProduct, null, whereClause, whereArgs, null, null, orderBy,limit);
        if (cursor != null) {

            if(cursor.getCount() > 0) {

                cursor.moveToFirst();
                lastRow = cursor.getInt(cursor.getColumnIndex("_id"));
            }

            cursor.close();
        }
        db.close();

        return lastRow;
    }

    /**
     * Performs the same barcode-or-code upsert as the first AddProdWithImageList2, without
     * description, storage and alert fields. Values are written directly, without
     * PleaseUploadToCloud or AfterSaveTransaction.
     */
    void AddDefaultTest(String s_gprod_barcode
            , String s_gprod_code
            , String s_gprod_name
            , String s_gprod_unitm
            , String s_gprod_umpurch
            , String s_gprod_umsold
            , Double s_gprod_cost_price
            , Double s_gprod_price
            , int aAttachOrder
            , String[] aAttachments
            , String s_unitm_code
            , String s_prod_for_purch
            , String s_prod_for_sale
            , String s_gprod_service_code
            , String s_gprod_std_unit_barcode
            , double s_gprod_std_unit_qty
            , String s_gprod_type
            , String s_gprod_group_hashtag){

        SQLiteDatabase db = this.getWritableDatabase();

        String whereClause = "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE";
        String[] whereArgs = new String[] {s_gprod_barcode,_Global.getOrgCode()};

        ContentValues contentValues = new ContentValues();

        String tNSearch = s_gprod_barcode + " " + s_gprod_name;
        contentValues.put("s_gprod_barcode",s_gprod_barcode);
        contentValues.put("s_gprod_code",s_gprod_code);
        contentValues.put("s_prod_for_purch",s_prod_for_purch);
        contentValues.put("s_prod_for_sale",s_prod_for_sale);
        contentValues.put("s_gprod_name",s_gprod_name);
        contentValues.put("s_gprod_unitm",s_gprod_unitm);
        contentValues.put("s_gprod_umpurch",s_gprod_umpurch);
        contentValues.put("s_gprod_umsold",s_gprod_umsold);
        contentValues.put("s_gprod_cost_price", String.valueOf(s_gprod_cost_price));
        contentValues.put("s_gprod_price", String.valueOf(s_gprod_price));
        contentValues.put("searchData",tNSearch);
        contentValues.put("s_gprod_service_code",s_gprod_service_code);
        contentValues.put("s_gprod_type",s_gprod_type);
        contentValues.put("s_unitm_code", s_unitm_code);
        contentValues.put("s_gprod_group_hashtag", s_gprod_group_hashtag);
        contentValues.put("s_orgcode",_Global.getOrgCode());
        contentValues.put("s_cuacc",_Global.getUserEmail());
        contentValues.put("s_company",_Global.getCompanyCode());
        contentValues.put("a_qccorp",_Global.getCompanyCode());
        contentValues.put("s_code_inumber",s_gprod_barcode);
        contentValues.put("s_jdata_version", "1.0.0");
        contentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        String geChar = getFisrtChar(contentValues.getAsString("s_gprod_name"));
        contentValues.put("char_for_order_by",geChar);

        String table = "local_product";

        if(s_gprod_barcode.isEmpty()) {
            whereClause = "s_gprod_code =? AND s_orgcode =? COLLATE NOCASE";
            whereArgs = new String[] {s_gprod_code,_Global.getOrgCode()};
            contentValues.put("s_code_inumber", s_gprod_code);
        }

        Cursor cursor = db.query(table, null, whereClause, whereArgs, null, null, null);
        int xcount = cursor.getCount();

        if(!s_gprod_std_unit_barcode.isEmpty()) {
            contentValues.put("s_gprod_std_unit_barcode", s_gprod_std_unit_barcode);
            contentValues.put("s_gprod_is_pack", "1");
            contentValues.put("s_gprod_std_unit_qty", String.format("%.2f", s_gprod_std_unit_qty));
        }

        cursor.moveToFirst();

        // Duplicates are deleted, and one row is inserted with a new gid.
        if (xcount > 1) {
            db.delete(table,whereClause,whereArgs);
            xcount = 0;
        }

        String Url;
        if(aAttachOrder >= 0 && aAttachments != null){

            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
            DecimalFormat dcFommater = new DecimalFormat("*0###0");

            JSONArray x_array = null;

            String xFigAttachedStr;

            if(xcount==1){
                if((xFigAttachedStr = cursor.getString(cursor.getColumnIndex("s_file_attachments"))) != null && !xFigAttachedStr.isEmpty()) {
                    x_array = csgProviderHelper.genAttachments(xFigAttachedStr);
                }
            }

            if(x_array == null) {
                x_array = new JSONArray();
            }

            contentValues.put("s_main_image",aAttachments[0]);

            for(int i=1;i<aAttachments.length;i++){

                String strImageKey = "s_Prod_Image" + dcFommater.format(aAttachOrder + (i-1));
                String strAttachment;
                strAttachment = aAttachments[i];
                if(strAttachment != null && !strAttachment.isEmpty()) {
                    Url = strAttachment;
                    csgProviderHelper.addToAttachments(strImageKey,"dbImage",Url,x_array);
                } else {
                    csgProviderHelper.removeFromAttachments(strImageKey,"dbImage",x_array);
                }
            }
            contentValues.put("s_file_attachments",x_array.toString());
        }

        if (xcount == 1) {
            cursor.moveToFirst();
            String[] where = {Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
            db.update(table, contentValues, "_id=?", where );

        } else if (xcount == 0) {
            String strGid = genTableGID(contentValues);
            contentValues.put("s_gid", strGid);
            db.insert(table, null, contentValues);
        }

        db.close();
        cursor.close();
    }

    /**
     * Drops and recreates ProductSearch as an FTS4 table whose content option names local_product,
     * then installs the triggers that copy rows into it. The table starts empty and fills only as
     * local_product rows are inserted or updated.
     */
    public void createForSearch(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS "+ tb_fts);
        // getAllColumnFTS supplies the column list and the closing parenthesis of this statement.
        String ProductSearch = "CREATE VIRTUAL TABLE ProductSearch USING fts4(content=\"local_product\"," + getAllColumnFTS();
        db.execSQL(ProductSearch);
        creatTriggerFts(db);
    }

    /**
     * Returns one page of ProductSearch rows. mode 1 keeps active items for sale, mode 2 active
     * items for purchase, and any other mode filters by org only. A blank keyword lists the page
     * directly. Otherwise every word must appear in the hashtags, or every word in the name, or
     * every word in the barcode.
     */
    public Cursor getProductItem(String keyword,int mode,String  startOffset,String  endOffset) {
        String[] push  = keyword.split(" ");
        ArrayList<String> pushArraylist = new ArrayList<>();
        // Empty pieces produced by repeated spaces are dropped, so "tea  green" yields the two
        // words tea and green.
        for(int i=0;i<push.length;i++){
            if (!push[i].isEmpty()) {
                pushArraylist.add(push[i]);
            }
        }

        int count = pushArraylist.size();
        String[] sub = new String[count];
        for(int i=0;i<pushArraylist.size();i++){
            if (!pushArraylist.get(i).isEmpty()){
                sub[i] = pushArraylist.get(i);
            }
        }

        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_orgcode =?";
        String whereType = "";
        String[] whereArgs = new String[] {_Global.getOrgCode()};

        if(mode == 1){
            whereType = "s_prod_for_sale = ? AND ";
            whereArgs = new String[] {"1",_Global.getOrgCode()};
            whereClause = whereType +  "s_orgcode =? COLLATE NOCASE AND s_gprod_is_active ='1' ";
        } else if(mode == 2){
            whereType = "s_prod_for_purch = ? AND ";
            whereArgs = new String[] {"1",_Global.getOrgCode()};
            whereClause = whereType  + "s_orgcode =? COLLATE NOCASE AND s_gprod_is_active ='1' ";
        }

        String orderBy = "char_for_order_by COLLATE NOCASE ASC" ;
        // SQLite reads LIMIT a , b as skip a rows, then return b, so "20" and "10" give rows 21 to
        // 30.
        String limit = startOffset+" , "+endOffset;

        Cursor cursor = null;
        if(keyword.toString().trim().isEmpty()){
            cursor = db.query("ProductSearch", null, whereClause, whereArgs, null, null, orderBy,limit);
        } else {

            String SQLFTS_PRE = "";
            String SQLFTS_PRE_NAME = "";
            String SQLFTS_PRE_BARCODE = "";

            int ifirst = 0;

            if (mode == 1) {
                SQLFTS_PRE += "s_gprod_is_active ='1' AND s_prod_for_sale ='1' AND ";
            } else if (mode == 2) {
                SQLFTS_PRE += "s_gprod_is_active ='1' AND s_prod_for_purch ='1' AND ";
            }

            // For "tea green" in mode 1, the finished text is the org filter AND active AND
            // for-sale AND ((hashtag LIKE '%tea%' AND hashtag LIKE '%green%') OR (name ...) OR
            // (barcode ...)). The outer parenthesis is closed after the barcode group. Hashtag
            // patterns here carry no # prefix, unlike the group methods.
            SQLFTS_PRE = "SELECT * FROM ProductSearch WHERE " + "s_orgcode='" + _Global.getOrgCode() + "'"+" COLLATE NOCASE " +  " AND " + SQLFTS_PRE;

            SQLFTS_PRE_NAME = SQLFTS_PRE;


            for (int i = 0; i < count; i++) {

                String DataSub = sub[i].trim();
                if (!DataSub.isEmpty()) {

                    if (ifirst == 0) {
                        SQLFTS_PRE_NAME += "((s_gprod_group_hashtag LIKE " + sqlLiteral("%" + DataSub + "%");
                    } else {
                        SQLFTS_PRE_NAME += " AND s_gprod_group_hashtag LIKE " + sqlLiteral("%" + DataSub + "%");
                    }
                    ifirst++;
                }

            }

            // Closes the hashtag group; the name group below opens with OR, so any one of the
            // three groups is enough for a match.
            SQLFTS_PRE_NAME += ")";

            ifirst = 0;
            for (int i = 0; i < count; i++) {

                String DataSub = sub[i].trim();
                if (!DataSub.isEmpty()) {

                    if (ifirst == 0) {
                        SQLFTS_PRE_NAME += " OR (s_gprod_name LIKE " + sqlLiteral("%" + DataSub + "%");
                    } else {
                        SQLFTS_PRE_NAME += " AND s_gprod_name LIKE " + sqlLiteral("%" + DataSub + "%");
                    }
                    ifirst++;
                }

            }
            SQLFTS_PRE_NAME += ")";


            ifirst = 0;
            for (int i = 0; i < count; i++) {

                String DataSub = sub[i].trim();
                if (!DataSub.isEmpty()) {

                    if (ifirst == 0) {
                        SQLFTS_PRE_BARCODE += " OR (s_gprod_barcode LIKE " + sqlLiteral("%" + DataSub + "%");
                    } else {
                        SQLFTS_PRE_BARCODE += " AND s_gprod_barcode LIKE " + sqlLiteral("%" + DataSub + "%");
                    }
                    ifirst++;
                }
            }

            SQLFTS_PRE_BARCODE += ")";

            String SQLSTRING = SQLFTS_PRE_NAME + SQLFTS_PRE_BARCODE;
            // Closes the double parenthesis opened by the first hashtag term, so the three OR
            // groups stay together under the leading AND conditions.
            SQLSTRING = SQLSTRING + ")";
            cursor = db.rawQuery(SQLSTRING + " ORDER BY char_for_order_by COLLATE NOCASE ASC limit " + startOffset + " , " + endOffset, null);

        }
        cursor.getCount();
        cursor.moveToFirst();
        db.close();
        return cursor;

    }

    /**
     * Adds an item-type split to the search. In mode 0, toggleOfMode true lists types other than
     * "3" and false only type "3". Mode 1 adds for-sale and active with the same split. Mode 2
     * adds for-purchase and active, but splits on type "1": true keeps only type 1, false every
     * other type.
     */
    public Cursor getProductItem(String keyword,int mode,String  startOffset,String  endOffset,boolean toggleOfMode){

        String[] push  = keyword.split(" ");
        ArrayList<String> pushArraylist = new ArrayList<>();
        for(int i=0;i<push.length;i++){
            if (!push[i].isEmpty()) {
                pushArraylist.add(push[i]);
            }
        }

        int count = pushArraylist.size();
        String[] sub = new String[count];
        for(int i=0;i<pushArraylist.size();i++){
            if (!pushArraylist.get(i).isEmpty()){
                sub[i] = pushArraylist.get(i);
            }
        }


        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_orgcode =?";
        String whereType = "";
        String[] whereArgs = new String[] {_Global.getOrgCode()};

        if(mode == 0){
            if(toggleOfMode){
                whereType = "s_gprod_type != ? AND ";
                whereArgs = new String[] {"3",_Global.getOrgCode()};
            } else {
                whereType = "s_gprod_type = ? AND ";
                whereArgs = new String[] {"3",_Global.getOrgCode()};
            }
            whereClause = whereType + "s_orgcode =? COLLATE NOCASE ";
        } else if(mode == 1){
            if(toggleOfMode){
                whereType = "s_prod_for_sale = ? AND s_gprod_type != ? AND ";
                whereArgs = new String[] {"1","3",_Global.getOrgCode()};
                whereClause = whereType +  "s_orgcode =? COLLATE NOCASE AND s_gprod_is_active ='1' ";
            } else {
                whereType = "s_prod_for_sale = ? AND s_gprod_type = ? AND ";
                whereArgs = new String[] {"1","3",_Global.getOrgCode()};
                whereClause = whereType +  "s_orgcode =? COLLATE NOCASE AND s_gprod_is_active ='1' ";
            }

        } else if(mode == 2){
            if(toggleOfMode) {
                whereType = "s_prod_for_purch = ? AND s_gprod_type = ? AND ";
                whereArgs = new String[] {"1","1",_Global.getOrgCode()};
                whereClause = whereType  + "s_orgcode =? COLLATE NOCASE AND s_gprod_is_active ='1' ";
            } else {
                whereType = "s_prod_for_purch = ? AND s_gprod_type != ? AND ";
                whereArgs = new String[] {"1","1",_Global.getOrgCode()};
                whereClause = whereType  + "s_orgcode =? COLLATE NOCASE AND s_gprod_is_active ='1' ";
            }
        }

        String orderBy = "char_for_order_by COLLATE NOCASE ASC" ;
        String limit = startOffset+" , "+endOffset;

        Cursor cursor = null;
        if(keyword.toString().trim().isEmpty()){
            cursor = db.query("ProductSearch", null, whereClause, whereArgs, null, null, orderBy,limit);
        } else {

            String SQLFTS_PRE = "";
            String SQLFTS_PRE_NAME = "";
            String SQLFTS_PRE_BARCODE = "";

            int ifirst = 0;
            String temp = "";

            // For keyword searches the type condition is != '3' when toggleOfMode is true and =
            // '3' otherwise, in every mode. A mode above 0 also requires an active item.
            if(toggleOfMode){
                temp = "s_gprod_type != '3' AND ";
            } else {
                temp = "s_gprod_type = '3' AND ";
            }

            if (mode > 0) {
                SQLFTS_PRE += "s_gprod_is_active ='1' AND " + temp;
            } else {
                SQLFTS_PRE += temp;
            }

            SQLFTS_PRE = "SELECT * FROM ProductSearch WHERE " + "s_orgcode='" + _Global.getOrgCode() + "'"+" COLLATE NOCASE " + " AND " + SQLFTS_PRE;

            SQLFTS_PRE_NAME = SQLFTS_PRE;


            for (int i = 0; i < count; i++) {

                String DataSub = sub[i].trim();
                if (!DataSub.isEmpty()) {

                    if (ifirst == 0) {
                        SQLFTS_PRE_NAME += "((s_gprod_group_hashtag LIKE " + sqlLiteral("%" + DataSub + "%");
                    } else {
                        SQLFTS_PRE_NAME += " AND s_gprod_group_hashtag LIKE " + sqlLiteral("%" + DataSub + "%");
                    }
                    ifirst++;
                }

            }

            SQLFTS_PRE_NAME += ")";

            ifirst = 0;
            for (int i = 0; i < count; i++) {

                String DataSub = sub[i].trim();
                if (!DataSub.isEmpty()) {

                    if (ifirst == 0) {
                        SQLFTS_PRE_NAME += " OR (s_gprod_name LIKE " + sqlLiteral("%" + DataSub + "%");
                    } else {
                        SQLFTS_PRE_NAME += " AND s_gprod_name LIKE " + sqlLiteral("%" + DataSub + "%");
                    }
                    ifirst++;
                }

            }
            SQLFTS_PRE_NAME += ")";


            ifirst = 0;
            for (int i = 0; i < count; i++) {

                String DataSub = sub[i].trim();
                if (!DataSub.isEmpty()) {

                    if (ifirst == 0) {
                        SQLFTS_PRE_BARCODE += " OR (s_gprod_barcode LIKE " + sqlLiteral("%" + DataSub + "%");
                    } else {
                        SQLFTS_PRE_BARCODE += " AND s_gprod_barcode LIKE " + sqlLiteral("%" + DataSub + "%");
                    }
                    ifirst++;
                }
            }

            SQLFTS_PRE_BARCODE += ")";

            String SQLSTRING = SQLFTS_PRE_NAME + SQLFTS_PRE_BARCODE;
            SQLSTRING = SQLSTRING + ")";
            cursor = db.rawQuery(SQLSTRING + " ORDER BY char_for_order_by COLLATE NOCASE ASC limit " + startOffset + " , " + endOffset, null);

        }
        cursor.getCount();

        cursor.moveToFirst();
        db.close();
        return cursor;

    }


    /**
     * Returns true when ProductSearch exists and holds at least one row. A missing or empty table
     * is rebuilt by createForSearch, which leaves it empty, so both cases return false.
     */
    public boolean checkHasItemFts(){
        SQLiteDatabase db = this.getReadableDatabase();

        boolean hasItem = false;
        boolean mCheckTb = _gb.isTableExists(db,tb_fts);

        if(mCheckTb) {
            Cursor cursor = db.query(tb_fts,null,null,null,null,null,null,"1");
            int count = 0;
            if(cursor != null){
                count = cursor.getCount();
                hasItem = count > 0;
                cursor.close();
            }
            if(!hasItem){
                createForSearch(db);
            }

        } else {
            createForSearch(db);
        }

        db.close();
        return hasItem;
    }

    /**
     * Installs four triggers on local_product. ftps_udp runs before an update and ftps_in before a
     * delete; each deletes the ProductSearch entry whose docid is the old rowid. ftps_au runs
     * after an update and ftps_ai after an insert; each writes a fresh entry with docid set to the
     * new rowid.
     */
    public void creatTriggerFts(SQLiteDatabase db) {

        String presql = "CREATE TRIGGER IF NOT EXISTS ";
        String postSqlUpDate = " BEGIN ";
        StringBuilder bindsql = null;

        bindsql = new StringBuilder(presql + "ftps_udp" + " BEFORE UPDATE ON " + strTableName + " ") ;
        bindsql.append(postSqlUpDate).append(" DELETE FROM " + tb_fts +  " WHERE docid=old.'rowid';END;");
        db.execSQL(bindsql.toString());


        db.execSQL("DROP TRIGGER IF EXISTS ftps_in");
        bindsql = new StringBuilder(presql + "ftps_in" + " BEFORE DELETE ON " + strTableName + " ") ;
        bindsql.append(postSqlUpDate).append(" DELETE FROM " + tb_fts +  " WHERE docid=old.'rowid';END;");
        db.execSQL(bindsql.toString());

        String presqlB = "";

        // The column list and the VALUES list must stay in the same order. The gprod_qty_* columns
        // declared in getAllColumnFTS are not copied by these triggers.
        presqlB = "(docid,s_gprod_barcode,s_gprod_code,s_gprod_name,s_gprod_price,s_unitm_code,s_gprod_unitm,s_gprod_umpurch,s_gprod_umsold,"
                + "s_prod_for_sale,s_prod_for_purch,s_prod_for_season,s_gprod_type,char_for_order_by,s_gprod_group_hashtag,"
                + "s_gprod_cost_price,s_objective,s_more_desc1,send_status,need_confirm_sending,"
                + "s_save_timestamp_upd_edit,s_orgcode,s_gprod_is_active,s_main_image" + ") ";
        // old.'rowid' and new.'rowid' are quoted names that SQLite resolves to the row's rowid.
        // For local_product that is the _id column, which is declared INTEGER PRIMARY KEY.
        postSqlUpDate = " BEGIN INSERT INTO " + tb_fts + presqlB + "VALUES(new.'rowid'" + ", new.s_gprod_barcode" + ", new.s_gprod_code" + ", new.s_gprod_name"
                + ", new.s_gprod_price" + ", new.s_unitm_code" + ", new.s_gprod_unitm" + ", new.s_gprod_umpurch" + ", new.s_gprod_umsold" + ", new.s_prod_for_sale"
                + ", new.s_prod_for_purch" + ", new.s_prod_for_season" + ", new.s_gprod_type" + ", new.char_for_order_by" + ", new.s_gprod_group_hashtag" + ", new.s_gprod_cost_price"
                + ", new.s_objective" + ", new.s_more_desc1"  + ", new.send_status" + ", new.need_confirm_sending"
                + ", new.s_save_timestamp_upd_edit"  + ", new.s_orgcode"  + ", new.s_gprod_is_active" + ", new.s_main_image"   + ");" +     "END; ";
        bindsql = new StringBuilder(presql + "ftps_au" + " AFTER UPDATE ON " + strTableName + " ");
        bindsql.append(postSqlUpDate);
        db.execSQL(bindsql.toString());

        presqlB = "(docid,s_gprod_barcode,s_gprod_code,s_gprod_name,s_gprod_price,s_unitm_code,s_gprod_unitm,s_gprod_umpurch,s_gprod_umsold,"
                + "s_prod_for_sale,s_prod_for_purch,s_prod_for_season,s_gprod_type,char_for_order_by,s_gprod_group_hashtag,"
                + "s_gprod_cost_price,s_objective,s_more_desc1,send_status,need_confirm_sending,"
                + "s_save_timestamp_upd_edit,s_orgcode,s_gprod_is_active,s_main_image" + ") ";
        postSqlUpDate = " BEGIN INSERT INTO " + tb_fts + presqlB + "VALUES(new.'rowid'" + ", new.s_gprod_barcode" + ", new.s_gprod_code" + ", new.s_gprod_name"
                + ", new.s_gprod_price" + ", new.s_unitm_code" + ", new.s_gprod_unitm" + ", new.s_gprod_umpurch" + ", new.s_gprod_umsold" + ", new.s_prod_for_sale"
                + ", new.s_prod_for_purch" + ", new.s_prod_for_season" + ", new.s_gprod_type" + ", new.char_for_order_by" + ", new.s_gprod_group_hashtag" + ", new.s_gprod_cost_price"
                + ", new.s_objective" + ", new.s_more_desc1"  + ", new.send_status" + ", new.need_confirm_sending"
                + ", new.s_save_timestamp_upd_edit"  + ", new.s_orgcode"  + ", new.s_gprod_is_active"  + ", new.s_main_image"  + ");" +    "END; ";

        bindsql = new StringBuilder(presql + "ftps_ai" + " AFTER INSERT  ON " + strTableName + " ");
        bindsql.append(postSqlUpDate);
        db.execSQL(bindsql.toString());
    }

    /**
     * Returns 1 when the organisation has at least one product and 0 otherwise, since the query
     * stops at one row.
     */
    public int checkCount() {

        SQLiteDatabase db = this.getReadableDatabase();
        String table = "local_product";
        String whereClause = "s_orgcode =? COLLATE NOCASE";
        String[] whereArgs = new String[] {_Global.getOrgCode()};
        String limit = "1";

        Cursor cursor = db.query(table, null, whereClause, whereArgs, null, null, null, limit);
        cursor.moveToFirst();


        int xcount = 0;
        if(cursor!=null) {
            xcount = cursor.getCount();
            cursor.close();
        }

        db.close();


        return xcount;
    }

    /**
     * Reads local_product: searchmode 2 matches s_gprod_code, and 1 or any other value matches the
     * barcode, always within the current org. The result is null for no match, otherwise a cursor
     * on its first row.
     */
    Cursor getCustomer(String key,int searchmode) {

        SQLiteDatabase db = this.getWritableDatabase();
        String where = "s_gprod_barcode=? ";
        switch (searchmode){
            case 1:
                where = "s_gprod_barcode=? ";
                break;
            case 2:
                where = "s_gprod_code=? ";
                break;
        }

        String[] args = {key,_Global.getOrgCode()};
        where += " AND s_orgcode=? COLLATE NOCASE ";
        Cursor cursor  = db.query("local_product", null, where, args, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return null;
        } else {
            cursor.moveToFirst();
            db.close();
            return cursor;
        }
    }

    /**
     * Same as getProductItemForPurchaseCheck, except that the type comparison here is
     * case-sensitive.
     */
    Cursor getProductItemForPurchaseIsProd() {

        SQLiteDatabase db = this.getReadableDatabase();
        String orderby = "char_for_order_by COLLATE NOCASE ASC";
        Cursor cursor = db.query("local_product", null, "s_prod_for_purch =? AND s_orgcode =? COLLATE NOCASE AND s_gprod_type <>?", new String[] {"1",_Global.getOrgCode(),"3"}, null, null, orderby);

        cursor.getCount();
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Same as the other AddProdWithImageList2, but it writes into the caller's customValues. Extra
     * columns the caller placed there are saved too, and the caller's object is changed by these
     * puts.
     */
    void AddProdWithImageList2(String s_gprod_barcode
            , String s_gprod_code
            , String s_gprod_name
            , String s_gprod_unitm
            , String s_gprod_umpurch
            , String s_gprod_umsold
            , Double s_gprod_cost_price
            , Double s_gprod_price
            , int aAttachOrder
            , String[] aAttachments
            , String s_unitm_code
            , String s_prod_for_purch
            , String s_prod_for_sale
            , String s_gprod_service_code
            , String s_gprod_std_unit_barcode
            , double s_gprod_std_unit_qty
            , String s_gprod_type
            , String s_gprod_group_hashtag
            , String s_more_desc1
            , double s_gprod_storage_qty
            , String s_prod_for_rent
            , String s_prod_for_alert
            , String s_prod_number_alert
            , ContentValues customValues){

        SQLiteDatabase db = this.getWritableDatabase();

        String whereClause = "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE";
        String[] whereArgs = new String[] {s_gprod_barcode,_Global.getOrgCode()};

        String tNSearch = s_gprod_barcode + " " + s_gprod_name;

        customValues.put("s_prod_for_alert", s_prod_for_alert);
        customValues.put("s_prod_number_alert", s_prod_number_alert);
        customValues.put("s_prod_for_rent", s_prod_for_rent);

        customValues.put("s_gprod_barcode",s_gprod_barcode);
        customValues.put("s_gprod_code",s_gprod_code);
        customValues.put("s_prod_for_purch",s_prod_for_purch);
        customValues.put("s_prod_for_sale",s_prod_for_sale);
        customValues.put("s_gprod_name",s_gprod_name);
        customValues.put("s_gprod_unitm",s_gprod_unitm);
        customValues.put("s_gprod_umpurch",s_gprod_umpurch);
        customValues.put("s_gprod_umsold",s_gprod_umsold);
        customValues.put("s_gprod_cost_price", String.valueOf(s_gprod_cost_price));
        customValues.put("s_gprod_price", String.valueOf(s_gprod_price));
        customValues.put("searchData",tNSearch);
        customValues.put("s_gprod_service_code", s_gprod_service_code);
        customValues.put("s_gprod_type", s_gprod_type);
        customValues.put("s_unitm_code", s_unitm_code);
        customValues.put("s_gprod_group_hashtag", s_gprod_group_hashtag);
        customValues.put("s_more_desc1", s_more_desc1);
        customValues.put("s_orgcode",_Global.getOrgCode());
        customValues.put("s_cuacc",_Global.getUserEmail());
        customValues.put("s_company",_Global.getCompanyCode());
        customValues.put("a_qccorp",_Global.getCompanyCode());
        ContentValues addCuaccToContentValues = PleaseUploadToCloud(customValues);
        addCuaccToContentValues.put("s_code_inumber",s_gprod_barcode);
        addCuaccToContentValues.put("s_jdata_version", "1.0.0");
        addCuaccToContentValues.put("s_gprod_storage_qty",String.format("%.2f", s_gprod_storage_qty));
        addCuaccToContentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        String geChar = getFisrtChar(addCuaccToContentValues.getAsString("s_gprod_name"));
        addCuaccToContentValues.put("char_for_order_by",geChar);

        String table = "local_product";

        if(s_gprod_barcode.isEmpty()) {
            whereClause = "s_gprod_code =? AND s_orgcode =? COLLATE NOCASE";
            whereArgs = new String[] {s_gprod_code, _Global.getOrgCode()};
            addCuaccToContentValues.put("s_code_inumber", s_gprod_code);
        }

        Cursor cursor = db.query(table, null, whereClause, whereArgs, null, null, null);
        int xcount = cursor.getCount();

        if(!s_gprod_std_unit_barcode.isEmpty()) {
            addCuaccToContentValues.put("s_gprod_std_unit_barcode", s_gprod_std_unit_barcode);
            addCuaccToContentValues.put("s_gprod_is_pack", "1");
            addCuaccToContentValues.put("s_gprod_std_unit_qty", String.format("%.2f", s_gprod_std_unit_qty));
        }

        cursor.moveToFirst();

        if (xcount > 1) {
            db.delete(table,whereClause,whereArgs);
            xcount = 0;
        }

        String Url;
        if(aAttachOrder >= 0 && aAttachments != null){

            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
            DecimalFormat dcFommater = new DecimalFormat("*0###0");

            JSONArray x_array = null;

            String xFigAttachedStr;
            if(xcount==1){
                if((xFigAttachedStr = cursor.getString(cursor.getColumnIndex("s_file_attachments"))) != null && !xFigAttachedStr.isEmpty()) {
                    x_array = csgProviderHelper.genAttachments(xFigAttachedStr);
                }
            }

            if(x_array == null) {
                x_array = new JSONArray();
            }

            addCuaccToContentValues.put("s_main_image",aAttachments[0]);

            for(int i=1;i<aAttachments.length;i++){

                String strImageKey = "s_Prod_Image" + dcFommater.format(aAttachOrder + (i-1));
                String strAttachment;
                strAttachment = aAttachments[i];
                if(strAttachment != null && !strAttachment.isEmpty()) {
                    Url = strAttachment;
                    csgProviderHelper.addToAttachments(strImageKey,"dbImage",Url,x_array);
                } else {
                    csgProviderHelper.removeFromAttachments(strImageKey,"dbImage",x_array);
                }
            }

            addCuaccToContentValues.put("s_file_attachments",x_array.toString());

        }


        if (xcount == 1) {
            cursor.moveToFirst();
            String[] where = {Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
            db.update(table, addCuaccToContentValues, "_id=?", where );

        } else if (xcount == 0) {
            String strGid = genTableGID(addCuaccToContentValues);
            addCuaccToContentValues.put("s_gid", strGid);
            db.insert(table, null, addCuaccToContentValues);
        }

        AfterSaveTransaction();
        db.close();
        cursor.close();
    }

    /**
     * For an existing row, editWOActive false turns the edit into a cancel request: s_req_cancel
     * "1", s_addchgdelcancel "cancel" and a cancel timestamp. editWOActive true clears those three
     * fields. When _id matches no row, a new row is inserted only when editWOActive is true.
     */
    void AddProdWithImageList(String s_gprod_barcode
            , String s_gprod_code
            , String s_gprod_name
            , String s_gprod_unitm
            , String s_gprod_umpurch
            , String s_gprod_umsold
            , Double s_gprod_cost_price
            , Double s_gprod_price
            , int aAttachOrder
            , String[] aAttachments
            , String s_unitm_code
            , String s_prod_for_purch
            , String s_prod_for_sale
            , String s_gprod_service_code
            , String s_gprod_std_unit_barcode
            , double s_gprod_std_unit_qty
            , String s_gprod_type
            , String s_gprod_group_hashtag
            , String _id
            , String acc
            , String s_more_desc1
            , double s_gprod_storage_qty
            , String s_prod_for_rent
            , String s_prod_for_alert
            , String s_prod_number_alert
            , ContentValues customContentValues
            , boolean editWOActive){

        SQLiteDatabase db = this.getWritableDatabase();

        String whereClause = "_id =? ";
        String[] whereArgs = new String[] {_id};

        String tNSearch = s_gprod_barcode + " " + s_gprod_name;

        customContentValues.put("s_prod_for_alert",s_prod_for_alert);
        customContentValues.put("s_prod_number_alert",s_prod_number_alert);
        customContentValues.put("s_prod_for_rent",s_prod_for_rent);
        customContentValues.put("s_gprod_barcode",s_gprod_barcode);
        customContentValues.put("s_gprod_code",s_gprod_code);
        customContentValues.put("s_prod_for_purch",s_prod_for_purch);
        customContentValues.put("s_prod_for_sale",s_prod_for_sale);
        customContentValues.put("s_gprod_name",s_gprod_name);
        customContentValues.put("s_gprod_unitm",s_gprod_unitm);
        customContentValues.put("s_gprod_umpurch",s_gprod_umpurch);
        customContentValues.put("s_gprod_umsold",s_gprod_umsold);
        customContentValues.put("s_gprod_cost_price", String.valueOf(s_gprod_cost_price));
        customContentValues.put("s_gprod_price", String.valueOf(s_gprod_price));
        customContentValues.put("searchData",tNSearch);
        customContentValues.put("s_gprod_service_code",s_gprod_service_code);
        customContentValues.put("s_gprod_type",s_gprod_type);
        customContentValues.put("s_unitm_code", s_unitm_code);
        customContentValues.put("s_gprod_group_hashtag", s_gprod_group_hashtag);
        customContentValues.put("s_orgcode",_Global.getOrgCode());
        customContentValues.put("s_cuacc",_Global.getUserEmail());
        customContentValues.put("s_company",_Global.getCompanyCode());
        customContentValues.put("a_qccorp",_Global.getCompanyCode());
        ContentValues addCuaccToContentValues = PleaseUploadToCloud(customContentValues);
        addCuaccToContentValues.put("s_code_inumber",s_gprod_barcode);
        addCuaccToContentValues.put("s_jdata_version", "1.0.0");
        addCuaccToContentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        String geChar = getFisrtChar(addCuaccToContentValues.getAsString("s_gprod_name"));
        addCuaccToContentValues.put("char_for_order_by",geChar);
        addCuaccToContentValues.put("s_more_desc1",s_more_desc1);
        addCuaccToContentValues.put("s_gprod_storage_qty",String.format("%.2f", s_gprod_storage_qty));

        String table = "local_product";

        if(s_gprod_barcode.isEmpty()) {
            addCuaccToContentValues.put("s_code_inumber", s_gprod_code);
        }

        Cursor cursor = db.query(table, null, whereClause, whereArgs, null, null, null);
        int xcount = cursor.getCount();

        if(!s_gprod_std_unit_barcode.isEmpty()) {
            addCuaccToContentValues.put("s_gprod_std_unit_barcode", s_gprod_std_unit_barcode);
            addCuaccToContentValues.put("s_gprod_is_pack", "1");
            addCuaccToContentValues.put("s_gprod_std_unit_qty", String.format("%.2f", s_gprod_std_unit_qty));
        }

        cursor.moveToFirst();

        if (xcount > 1) {
            db.delete(table,whereClause,whereArgs);
            xcount = 0;
        }

        String Url;
        if(aAttachOrder >= 0 && aAttachments != null){

            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
            DecimalFormat dcFommater = new DecimalFormat("*0###0");

            JSONArray x_array = null;

            String xFigAttachedStr;
            if(xcount==1){
                if((xFigAttachedStr = cursor.getString(cursor.getColumnIndex("s_file_attachments"))) != null && !xFigAttachedStr.isEmpty()) {
                    x_array = csgProviderHelper.genAttachments(xFigAttachedStr);
                }
            }

            if(x_array == null) {
                x_array = new JSONArray();
            }

            addCuaccToContentValues.put("s_main_image",aAttachments[0]);

            for(int i=1;i<aAttachments.length;i++){

                String strImageKey = "s_Prod_Image" + dcFommater.format(aAttachOrder + (i-1));
                String strAttachment;
                strAttachment = aAttachments[i];
                if(strAttachment != null && !strAttachment.isEmpty()) {
                    Url = strAttachment;
                    csgProviderHelper.addToAttachments(strImageKey,"dbImage",Url,x_array);
                } else {
                    csgProviderHelper.removeFromAttachments(strImageKey,"dbImage",x_array);
                }
            }

            addCuaccToContentValues.put("s_file_attachments",x_array.toString());

        }


        if (xcount == 1) {
            // an edit without keeping the product active is saved as a cancel request
            if(!editWOActive) {
                // These three fields are written together on every update of an existing row, so a
                // later call with editWOActive true clears a cancel request made before.
                addCuaccToContentValues.put("s_req_cancel", "1");
                addCuaccToContentValues.put("s_addchgdelcancel", "cancel");
                addCuaccToContentValues.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
            } else {
                addCuaccToContentValues.put("s_req_cancel", "");
                addCuaccToContentValues.put("s_addchgdelcancel", "");
                addCuaccToContentValues.put("s_cancel_time_stamp", "");
            }

            cursor.moveToFirst();
            // s_objective is merged as in the other acc overload: the stored JSON is parsed, acc
            // is set, and other keys are kept.
            String objectiveStr = cursor.getString(cursor.getColumnIndex("s_objective"));
            if (objectiveStr == null) {
                objectiveStr = "";
            }

            JSONObject jsonObject = null;
            try {
                if (objectiveStr.isEmpty()) {
                    jsonObject = new JSONObject();
                } else {
                    jsonObject = new JSONObject(objectiveStr);
                }
                jsonObject.put("acc", acc);
                addCuaccToContentValues.put("s_objective", String.valueOf(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String[] where = {_id};
            db.update(table, addCuaccToContentValues, "_id=?", where);

        } else if (xcount == 0 && editWOActive) {

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("acc", acc);
                addCuaccToContentValues.put("s_objective", String.valueOf(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String Tgid = genTableGID(null);
            addCuaccToContentValues.put("s_gid", Tgid);
            db.insert(table, null, addCuaccToContentValues);

        }

        AfterSaveTransaction();
        db.close();
        cursor.close();
    }

    /**
     * True when any product of the org has this name, ignoring case on both the name and the org.
     */
    public boolean checkByName(String prodName) {

        SQLiteDatabase db = this.getReadableDatabase();
        String table = "local_product";
        String whereClause = "s_gprod_name =? COLLATE NOCASE  AND s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = new String[] {prodName,_Global.getOrgCode()};


        Cursor cursor = db.query(table, null, whereClause, whereArgs, null, null, null,null);
        cursor.moveToFirst();
        int xcount = cursor.getCount();
        cursor.close();
        db.close();
        return xcount > 0;


    }

    /**
     * Returns every product with this name, ignoring case, positioned on the first row. The
     * database is left open so the caller can read the cursor.
     */
    public Cursor getBarcodeByProdName(String prodName) {

        SQLiteDatabase db = this.getReadableDatabase();
        String table = "local_product";
        String whereClause = "s_gprod_name =? COLLATE NOCASE  AND s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = new String[] {prodName,_Global.getOrgCode()};


        Cursor cursor = db.query(table, null, whereClause, whereArgs, null, null, null,null);
        cursor.moveToFirst();
        return cursor;


    }

    /**
     * Stores a stock figure and its status for one product code, in the column pair chosen by
     * queryFrom: stock_on_hand_acc2go, _shop, _org or _cuacc. An unknown queryFrom returns 0
     * without opening the database; otherwise the result is the number of rows updated.
     */
    public int upDateQtyByOSCToLocal(String s_gprod_code
            ,String queryFrom
            , String qualantitimmediate
            , String connected) {


        String catForQty = "";
        String catForStatus = "";
        switch (queryFrom){

            case "stock_on_hand_acc2go":
                catForQty = "gprod_qty_by_acc2go";
                catForStatus = "gprod_qty_acc2go_status";
                break;
            case "stock_on_hand_shop":
                catForQty = "gprod_qty_by_shop";
                catForStatus = "gprod_qty_shop_status";
                break;
            case "stock_on_hand_org":
                catForQty = "gprod_qty_by_org";
                catForStatus = "gprod_qty_org_status";
                break;
            case "stock_on_hand_cuacc":
                catForQty = "gprod_qty_by_cuacc";
                catForStatus = "gprod_qty_cuacc_status";
                break;
        }

        if(catForQty.isEmpty()){
            return 0;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(catForQty, qualantitimmediate);
        contentValues.put(catForStatus, connected);

        String whereClause = "s_orgcode =? COLLATE NOCASE AND s_gprod_code =?";
        String[] whereArgs = new String[] {_Global.getOrgCode(),s_gprod_code};
        // This update fires the update triggers, which rewrite the row's ProductSearch entry
        // without the gprod_qty_* values. upDateQtyByOSCToProdSearch writes those values there
        // directly.
        return db.update(strTableName,contentValues, whereClause, whereArgs);

    }

    /**
     * Writes the same figures straight into ProductSearch. It handles only the org, shop and cuacc
     * sources, so stock_on_hand_acc2go returns 0 here; the search table has no acc2go columns.
     */
    public int upDateQtyByOSCToProdSearch(String s_gprod_code
            ,String queryFrom
            , String qualantitimmediate
            , String connected) {


        String catForQty = "";
        String catForStatus = "";
        switch (queryFrom){

            case "stock_on_hand_org":
                catForQty = "gprod_qty_by_org";
                catForStatus = "gprod_qty_org_status";
                break;
            case "stock_on_hand_shop":
                catForQty = "gprod_qty_by_shop";
                catForStatus = "gprod_qty_shop_status";
                break;
            case "stock_on_hand_cuacc":
                catForQty = "gprod_qty_by_cuacc";
                catForStatus = "gprod_qty_cuacc_status";
                break;
        }

        if(catForQty.isEmpty()){
            return 0;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(catForQty, qualantitimmediate);
        contentValues.put(catForStatus, connected);

        String whereClause = "s_orgcode =? COLLATE NOCASE AND s_gprod_code =?";
        String[] whereArgs = new String[] {_Global.getOrgCode(),s_gprod_code};
        return db.update("ProductSearch",contentValues, whereClause, whereArgs);

    }

    /**
     * Builds a service item of type "3" with unit "sku", zero prices, sale and purchase enabled
     * and no barcode, and passes it to the name-keyed insert below.
     */
    public void genServiceLazada(String s_gprod_code, String s_gprod_name) {

        String s_gprod_barcode = "";

        String s_gprod_unitm = "sku";
        String s_gprod_umpurch = "sku";
        String s_gprod_umsold = "sku";
        Double s_gprod_cost_price = 0.0;
        Double s_gprod_price = 0.0;
        int aAttachOrder = 0;
        // An attachment array of three nulls is passed with order 0, but the name-keyed insert
        // below never reads the attachment arguments.
        String[] aAttachments = new String[]{null, null, null};
        String s_unitm_code = "sku";
        String s_prod_for_purch = "1";
        String s_prod_for_sale = "1";
        String s_gprod_service_code = "";
        String s_gprod_std_unit_barcode = "";
        double s_gprod_std_unit_qty = 0;
        String s_gprod_type = "3";
        String s_gprod_group_hashtag = "";
        String s_more_desc1 = "";
        double s_gprod_storage_qty = 0.0;
        String s_prod_for_rent = "0";
        String s_prod_for_alert = "0";
        String s_prod_number_alert = "";

        AddLazadaService(s_gprod_barcode
                , s_gprod_code
                , s_gprod_name
                , s_gprod_unitm
                , s_gprod_umpurch
                , s_gprod_umsold
                , s_gprod_cost_price
                , s_gprod_price
                , aAttachOrder
                , aAttachments
                , s_unitm_code
                , s_prod_for_purch
                , s_prod_for_sale
                , s_gprod_service_code
                , s_gprod_std_unit_barcode
                , s_gprod_std_unit_qty
                , s_gprod_type
                , s_gprod_group_hashtag
                , s_more_desc1
                , s_gprod_storage_qty
                , s_prod_for_rent
                , s_prod_for_alert
                , s_prod_number_alert);
    }

    /**
     * Insert-only, keyed by product name within the org. A single existing match is left
     * untouched. Several matches are deleted and replaced by one new row. s_code_inumber is set
     * from the barcode, which is empty when the caller is the method above.
     */
    void AddLazadaService(String s_gprod_barcode
            , String s_gprod_code
            , String s_gprod_name
            , String s_gprod_unitm
            , String s_gprod_umpurch
            , String s_gprod_umsold
            , Double s_gprod_cost_price
            , Double s_gprod_price
            , int aAttachOrder
            , String[] aAttachments
            , String s_unitm_code
            , String s_prod_for_purch
            , String s_prod_for_sale
            , String s_gprod_service_code
            , String s_gprod_std_unit_barcode
            , double s_gprod_std_unit_qty
            , String s_gprod_type
            , String s_gprod_group_hashtag
            , String s_more_desc1
            , double s_gprod_storage_qty
            , String s_prod_for_rent
            , String s_prod_for_alert
            , String s_prod_number_alert){

        SQLiteDatabase db = this.getWritableDatabase();

        String whereClause = "s_gprod_name =? AND s_orgcode =? COLLATE NOCASE";
        String[] whereArgs = new String[] {s_gprod_name,_Global.getOrgCode()};

        ContentValues contentValues = new ContentValues();

        String tNSearch = s_gprod_barcode + " " + s_gprod_name;

        contentValues.put("s_prod_for_alert", s_prod_for_alert);
        contentValues.put("s_prod_number_alert", s_prod_number_alert);
        contentValues.put("s_prod_for_rent", s_prod_for_rent);

        contentValues.put("s_gprod_barcode",s_gprod_barcode);
        contentValues.put("s_gprod_code",s_gprod_code);
        contentValues.put("s_prod_for_purch",s_prod_for_purch);
        contentValues.put("s_prod_for_sale",s_prod_for_sale);
        contentValues.put("s_gprod_name",s_gprod_name);
        contentValues.put("s_gprod_unitm",s_gprod_unitm);
        contentValues.put("s_gprod_umpurch",s_gprod_umpurch);
        contentValues.put("s_gprod_umsold",s_gprod_umsold);
        contentValues.put("s_gprod_cost_price", String.valueOf(s_gprod_cost_price));
        contentValues.put("s_gprod_price", String.valueOf(s_gprod_price));
        contentValues.put("searchData",tNSearch);
        contentValues.put("s_gprod_service_code", s_gprod_service_code);
        contentValues.put("s_gprod_type", s_gprod_type);
        contentValues.put("s_unitm_code", s_unitm_code);
        contentValues.put("s_gprod_group_hashtag", s_gprod_group_hashtag);
        contentValues.put("s_more_desc1", s_more_desc1);
        contentValues.put("s_orgcode",_Global.getOrgCode());
        contentValues.put("s_cuacc",_Global.getUserEmail());
        contentValues.put("s_company",_Global.getCompanyCode());
        contentValues.put("a_qccorp",_Global.getCompanyCode());
        ContentValues addCuaccToContentValues = PleaseUploadToCloud(contentValues);
        addCuaccToContentValues.put("s_code_inumber",s_gprod_barcode);
        addCuaccToContentValues.put("s_jdata_version", "1.0.0");
        addCuaccToContentValues.put("s_gprod_storage_qty",String.format("%.2f", s_gprod_storage_qty));
        addCuaccToContentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        String geChar = getFisrtChar(addCuaccToContentValues.getAsString("s_gprod_name"));
        addCuaccToContentValues.put("char_for_order_by",geChar);


        String table = "local_product";

        Cursor cursor = db.query(table, null, whereClause, whereArgs, null, null, null);
        int xcount = cursor.getCount();

        if(!s_gprod_std_unit_barcode.isEmpty()) {
            addCuaccToContentValues.put("s_gprod_std_unit_barcode", s_gprod_std_unit_barcode);
            addCuaccToContentValues.put("s_gprod_is_pack", "1");
            addCuaccToContentValues.put("s_gprod_std_unit_qty", String.format("%.2f", s_gprod_std_unit_qty));
        }

        cursor.moveToFirst();

        if (xcount > 1) {
            db.delete(table,whereClause,whereArgs);
            xcount = 0;
        }

        if (xcount == 0) {
            String strGid = genTableGID(addCuaccToContentValues);
            addCuaccToContentValues.put("s_gid", strGid);
            db.insert(table, null, addCuaccToContentValues);
        }

        AfterSaveTransaction();
        db.close();
        cursor.close();
    }

    /**
     * Returns s_gprod_code of the first product with this name, ignoring case, or "" when none
     * matches.
     */
    public String getCodeByName(String prodName) {
        SQLiteDatabase db = this.getReadableDatabase();
        String table = "local_product";
        String whereClause = "s_gprod_name =? COLLATE NOCASE  AND s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = new String[] {prodName,_Global.getOrgCode()};


        Cursor cursor = db.query(table, null, whereClause, whereArgs, null, null, null,null);
        cursor.moveToFirst();

        String codeKey = "";
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            codeKey = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
        }

        cursor.close();
        db.close();
        return codeKey;

    }

    /**
     * Deletes the organisation's products whose name matches this LIKE pattern, then returns "".
     * In a bound LIKE argument only % and _ are wildcards, so each ? matches itself.
     */
    public String deleteByNameNotComplete() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(strTableName, "s_gprod_name like ?  AND s_orgcode =? COLLATE NOCASE ", new String[] {"%????%",_Global.getOrgCode()});
        db.close();
        return "";

    }

    /**
     * Returns all rows with this code, unmoved. The code match is exact, while the org match
     * ignores case.
     */
    public Cursor getProductByCode(String prodCode) {
        return this.getReadableDatabase().query(strTableName, null, "s_orgcode =? COLLATE NOCASE AND s_gprod_code =? ", new String[] {_Global.getOrgCode(),prodCode}, null, null, null,null);
    }

    /**
     * Column list for ProductSearch, ending with the closing parenthesis of the CREATE VIRTUAL
     * TABLE statement. Every column that creatTriggerFts inserts, apart from docid, must be listed
     * here.
     */
    private String getAllColumnFTS() {

        return "s_gprod_barcode TEXT , "
                + "s_gprod_code TEXT , "
                + "s_gprod_name TEXT , "
                + "s_gprod_price TEXT DEFAULT '',"
                + "s_unitm_code TEXT , "
                + "s_gprod_unitm TEXT , "
                + "s_gprod_umpurch TEXT , "
                + "s_gprod_umsold TEXT , "
                + "s_prod_for_sale TEXT DEFAULT '1', "
                + "s_prod_for_purch TEXT DEFAULT '1', "
                + "s_prod_for_season TEXT , "
                + "s_gprod_type TEXT DEFAULT '1', "
                + "char_for_order_by TEXT , "
                + "s_gprod_group_hashtag TEXT , "
                + "s_gprod_cost_price TEXT DEFAULT '',"
                + "s_objective TEXT , "
                + "s_more_desc1 TEXT , "
                + "gprod_qty_by_org TEXT DEFAULT '',"
                + "gprod_qty_by_shop TEXT DEFAULT '',"
                + "gprod_qty_by_cuacc TEXT DEFAULT '',"
                + "gprod_qty_org_status TEXT , "
                + "gprod_qty_shop_status TEXT , "
                + "gprod_qty_cuacc_status TEXT , "
                + "s_gprod_is_active TEXT DEFAULT '1', "
                + "s_main_image TEXT , "
                + "send_status TEXT , "
                + "need_confirm_sending TEXT , "
                + "s_save_timestamp_upd_edit TEXT , "
                + "s_orgcode TEXT , "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

    }
}
