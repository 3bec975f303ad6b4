/*
 * Keeps reserved-sale heads per product (s_get_reserv_sale_list) and per-warehouse, per-lot item
 * rows (s_get_sale_wh_lot) in SQLite. onUpgrade copies both tables into tb_backup1 and tb_backup2
 * and drops them; onCreate then recreates them, copies the backups back and drops the backups, so
 * stored rows survive a schema change. MyServiceSaveToDb loads cloud JSON and skips any head whose
 * timestamp is not newer than the stored one. For the rest it replaces the item rows and stores
 * the head with its in-use flag reset to "0". updateQty deducts sold quantities from a lot, and
 * getHeadNotUseByCode and updateUseHeadByCode read and set the in-use flag of a head.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbStockSale extends dbKlass {
    Context ctx;

    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    /**
     * Key in each downloaded row under which the item arrays are nested.
     */
    private String sItems = "items";

    private static final String DATABASE_NAME = "dbstock_sale";
    /**
     * Raising this number triggers the backup-and-restore cycle of onUpgrade and onCreate.
     */
    private static final int DATABASE_VERSION = 13;

    public dbStockSale(Context crx){
        super(crx, DATABASE_NAME, null, DATABASE_VERSION);

        ctx = crx;

        strTableName = "s_get_reserv_sale_list";
        strFK = "s_gprod_code";
        
        // Each entry is both a table name and a key inside the downloaded "items" object.
        // MyServiceSaveToDb walks this list and passes each name to deleteItemByHeaderKey and
        // insertItem.
        strItemList = new String[]{
                                   "s_get_sale_wh_lot"
                                  };
        
        strCommonTableName = "s_get_reserv_sale_list";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The head table is built from the common prefix plus getAllColumnHead, which ends with
        // the closing parenthesis.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHead());

        // get backup head data and insert after create new.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            // On a fresh install no backup exists, so this step is skipped.
            // DatabaseUtils.cursorRowToContentValues copies every column, including _id, so
            // restored rows keep their ids.
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    // insert saved data to database
                    db.insert(strTableName, null, values);
                } while (c.moveToNext());
            }
            c.close();
        }

        // The item table is created here and not by the common prefix; getAllColumnItem supplies
        // the closing parenthesis.
        db.execSQL("CREATE TABLE s_get_sale_wh_lot(" + getAllColumnItem());
        // get backup for item
        if (_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor c = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    // insert saved data to database
                    db.insert("s_get_sale_wh_lot", null, values);
                } while (c.moveToNext());
            }
            c.close();
        }

        // clear backup tables after restoring
        db.execSQL("DROP TABLE IF EXISTS tb_backup1");
        db.execSQL("DROP TABLE IF EXISTS tb_backup2");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any backup left from an earlier run is dropped first, so only current rows are copied.
        db.execSQL("DROP TABLE IF EXISTS tb_backup1");

        // tb_backup1 gets the same head schema that onCreate will build.
        db.execSQL(_Global.GenCreateDbCommonString("tb_backup1", strTableType, strCommonTableName) + getAllColumnHead());

        // get backup head data and insert into backup table.
        if (_gb.isTableExists(db, strTableName)) {
            // Head rows pass through cutColumn before they are stored in the backup.
            Cursor c = db.query(strTableName, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    // insert head row into backup table
                    db.insert("tb_backup1", null, cutColumn(values));
                } while (c.moveToNext());
            }
            c.close();
        }

        db.execSQL("DROP TABLE IF EXISTS tb_backup2");
        // tb_backup2 gets the item schema, so the item rows copy over column for column.
        db.execSQL("CREATE TABLE tb_backup2(" + getAllColumnItem());

        // get backup for item
        if (_gb.isTableExists(db, "s_get_sale_wh_lot")) {
            Cursor c = db.query("s_get_sale_wh_lot", null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    // insert item row into backup table
                    db.insert("tb_backup2", null, values);
                } while (c.moveToNext());
            }
            c.close();
        }

        // The originals are dropped only after both copies are made; onCreate then rebuilds them
        // and restores from the backups.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);

        //remove order item old table
        db.execSQL("DROP TABLE IF EXISTS s_get_sale_wh_lot");

        // head and item
        onCreate(db);
    }

    /**
     * Because s_gid is UNIQUE, a second item row with the same s_gid cannot be inserted.
     */
    private String getAllColumnItem() {
        return  "s_sale_cuacc TEXT " +
                ",s_sale_item_ja_lot TEXT " +
                ",s_po_list TEXT " +
                ",s_po_qty TEXT " +
                ",s_sale_item_qty TEXT " +
                ",s_whouse_code TEXT " +
                ",s_whouse_name TEXT " +
                ",s_qty TEXT " +
                ",s_lot TEXT " +
                ",s_ja_whlot TEXT " +
                ",s_gprod_barcode TEXT " +
                ",s_gprod_code TEXT " +
                ",s_orgcode TEXT " +
                ",s_cuacc TEXT " +
                ",s_company TEXT " +
                ",s_docdate TEXT " +
                ",s_gid TEXT UNIQUE"+
                ","+_Global.GenCreateDbTailColumn()+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    private String getAllColumnHead() {
        // New heads start with s_sale_head_is_use set to '0', meaning not yet used.
        return "s_sale_head_is_use TEXT DEFAULT '0'"+
        ",s_gprod_barcode TEXT " +
                ",s_gprod_code TEXT " +
                ","+_Global.GenCreateDbTailColumn()+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Deletes every head row of every organisation and leaves the item table untouched.
     */
    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("s_get_reserv_sale_list",null,null);

        db.close();
    }

    /**
     * The cursor is returned open, so the caller must close it. Product codes match exactly, and
     * the organisation ignores case.
     */
    public Cursor getHeadByCode(String sCode){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = {sCode, _Global.getOrgCode()};
        Cursor cursor =  db.query("s_get_reserv_sale_list", null, "s_gprod_code = ? AND s_orgcode =? COLLATE NOCASE", selectionArgs, null, null, null);
        return cursor;
    }

    public Cursor getItemByCode(String sCode){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = {sCode, _Global.getOrgCode()};
        return db.query("s_get_sale_wh_lot", null, "s_gprod_code = ? AND s_orgcode =? COLLATE NOCASE", selectionArgs, null, null, null);
    }

    @Override
    public int MyServiceSaveToDb(Bundle data) {

        // Expects a JSON object whose strCommonTableName array holds rows. Each row carries the
        // head as a JSON string under the same key and its items under "items".
        String strUploadField = data.getString("_plain_app_upload_field");

        JSONObject o;
        try {
            o = new JSONObject(strUploadField);
            JSONArray ja = o.getJSONArray(strCommonTableName);

            if(ja.length()>0) {
                for (int i = 0; i < ja.length(); i++) {

                    JSONObject oRow = (JSONObject) ja.get(i);

                    String sTh = oRow.getString(strCommonTableName);
                    o = new JSONObject(sTh);

                    // The head's fields become the values stored for the head.
                    ContentValues Head = new CsgProviderHelper().toContentValues(o);

                    // If either key is missing, getString throws. Control then jumps to the outer
                    // catch, so the remaining rows are not processed.
                    String sBarcodeFK = o.getString("s_gprod_barcode");
                    String sFK1 = o.getString("s_gprod_code");

                    /****************************************************
                    check timestamp before insert
                    ******************************************************/
                    String s_save_timestamp = Head.getAsString("s_save_timestamp_upd_edit");
                    boolean insertable = true;

                    // A head is skipped only when a stored head exists and both timestamps parse,
                    // with the incoming one not later.
                    Cursor wh = getHeadByCode(sFK1);

                    if (wh != null) {
                        wh.moveToFirst();
                        if (wh.getCount() > 0) {// if in db
                            // check if saved timestamp is later than save time stamp in db
                            String s_t_s_in_db = wh.getString(wh.getColumnIndex("s_save_timestamp_upd_edit"));

                            // If either timestamp is missing, or if parsing fails below,
                            // insertable stays true and the stored data is overwritten.
                            if ((s_save_timestamp != null) && (s_t_s_in_db != null)) {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                                try {
                                    Date d1 = format.parse(s_save_timestamp);
                                    Date d2 = format.parse(s_t_s_in_db);

                                    // Only a strictly later timestamp is accepted, so re-sending a
                                    // record with an equal timestamp leaves the stored head and
                                    // items untouched.
                                    if (d1.getTime() > d2.getTime()) {
                                        insertable = true;
                                    } else {
                                        insertable = false;
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else { // if not in db
                            insertable = true;
                        }
                        wh.close();
                    }
                    // check timestamp done

                    // skip the whole record when the stored head is not older
                    if (!insertable) {
                        continue;
                    }

                    // insert detail
                    for (String s : strItemList) {
                        // The "items" object is read again for each table in strItemList.
                        String sItems = oRow.get(this.sItems).toString();

                        JSONObject oItems = new JSONObject(sItems);
                        sItems = oItems.toString();

                        // An empty items object adds nothing and leaves existing items alone.
                        if (!sItems.equalsIgnoreCase("{}")) {
                            String sStandard = "";
                            try {
                                sStandard = oItems.getString(s);
                            } catch (JSONException e) {
                                // A table missing from the items object is skipped, and its stored
                                // rows are kept.
                                continue;
                            }
                            // Test the string
                            if (!sStandard.isEmpty()) {
                                // A literal "null" string is treated like a missing array.
                                if (!(sStandard.equalsIgnoreCase("null"))) {
                                    JSONArray jaStandard = new JSONArray(sStandard);
                                    if (jaStandard.length() > 0) {
                                        // Old items for this product are deleted only when the new
                                        // array has entries, so an empty array keeps the stored
                                        // lot rows.
                                        deleteItemByHeaderKey(sFK1, s);

                                        JSONObject objItem;
                                        ContentValues item = new ContentValues();

                                        for (int j = 0; j < jaStandard.length(); j++) {

                                            objItem = jaStandard.getJSONObject(j);

                                            // get item field then PUT DB
                                            item = new CsgProviderHelper().toContentValues(objItem);
                                            // Each item is tied to its head by barcode and product
                                            // code and takes the head's organisation and customer
                                            // account.
                                            item.put("s_gprod_barcode", sBarcodeFK);
                                            item.put("s_gprod_code", sFK1);
                                            item.put("s_orgcode", Head.getAsString("s_orgcode"));
                                            item.put("s_cuacc", Head.getAsString("s_cuacc"));

                                            // insert item
                                            insertItem(s, item);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Each accepted download resets the in-use flag, so a head marked used by
                    // updateUseHeadByCode becomes available again.
                    Head.put("s_sale_head_is_use", "0");// set head is use default

                    // insert head
                    insertFromCloud("s_get_reserv_sale_list", sFK1, Head);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Always returns 1, even when parsing failed or every row was skipped.
        return 1;
    }

    /**
     * check remain qty warehouse and update amount after deduction qty
     * @param sProdCode = item code
     * @param sWhCode = warehouse code
     * @param sLot = lot
     * @param dQty =  base unit qty for example (1 * 1.00)
     * @return number of updated rows
     */
    public int updateQty(String sProdCode, String sWhCode,String sLot, double dQty) {
        // Subtracts dQty from the stored lot quantity and writes back the result; rows that do not
        // exist are not created.
        SQLiteDatabase db = this.getWritableDatabase();
        int rs = 0;
        // monitor remain qty
        String s_qty = "";
        String[] selectionArgs = {sProdCode, sWhCode, sLot, _Global.getOrgCode()};
        // Here the organisation code is compared exactly, unlike the other queries, which ignore
        // case.
        Cursor t = db.query("s_get_sale_wh_lot", null, "s_gprod_code = ? AND s_whouse_code = ? AND s_lot = ? AND s_orgcode = ?", selectionArgs, null, null, null);
        int Rowcount = t.getCount();
        ContentValues oValue = new ContentValues();

        long iMiliSec = System.currentTimeMillis();
        oValue.put("s_save_milisec", iMiliSec);

        if (Rowcount > 0) {
            t.moveToFirst();

            // The TEXT column is read as a number and reduced. For example, "10.00" minus 2.5
            // gives 7.5, stored as "7.50". The result is not kept from going negative.
            double dFBal = t.getDouble(t.getColumnIndex("s_qty"));
            dFBal = dFBal - dQty;
            s_qty = String.format("%.2f", dFBal);

            oValue.put("s_qty", s_qty);
            // Every row matching the four keys receives the value computed from the first row.
            rs = db.update("s_get_sale_wh_lot", oValue, "s_gprod_code = ? AND s_whouse_code = ? AND s_lot = ? AND s_orgcode = ?", selectionArgs);
        }
        db.close();
        t.close();
        return rs;
    }

    /**
     * Argument order is product, lot, warehouse, which differs from updateQty. The result is the
     * first matching row's quantity, or 0 when none matches.
     */
    public double getItemWhCodeAndLot(String sProdCode,String sLot,String sWhCode){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = {sProdCode, sLot, sWhCode, _Global.getOrgCode()};
        Cursor t = db.query("s_get_sale_wh_lot", null, "s_gprod_code = ? AND s_lot = ? AND s_whouse_code = ? AND s_orgcode =? COLLATE NOCASE", selectionArgs, null, null, null, "1");
        double dQty = 0;
        if (t != null){
          if (t.getCount()>0){
              t.moveToFirst();
              dQty = t.getDouble(t.getColumnIndex("s_qty"));
          }
            t.close();
        }
        return dQty;
    }

    /**
     * Returns only heads whose flag is still "0"; the caller closes the cursor.
     */
    public Cursor getHeadNotUseByCode(String sCode){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = {sCode, _Global.getOrgCode(), "0"};// get is use = 0 condition
        Cursor cursor =  db.query("s_get_reserv_sale_list", null, "s_gprod_code = ? AND s_orgcode =? COLLATE NOCASE AND s_sale_head_is_use = ?", selectionArgs, null, null, null);
        return cursor;
    }

    /**
     * Marks every head of this product in the organisation as used ("1"); MyServiceSaveToDb resets
     * the flag to "0" on the next accepted download.
     */
    public int updateUseHeadByCode(String sCode){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = {sCode, _Global.getOrgCode()};
        ContentValues values = new ContentValues();
        values.put("s_sale_head_is_use", "1");

        int iResult = db.update("s_get_reserv_sale_list", values, "s_gprod_code = ? AND s_orgcode =? COLLATE NOCASE", selectionArgs);

        return iResult;
    }
}
