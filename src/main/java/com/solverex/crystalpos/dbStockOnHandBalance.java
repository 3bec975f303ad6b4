/*
 * Stores per-product stock balances for four stock codes (org, shop, cuacc, acc2go). Each code has
 * its own quantity, status and updated-marker columns. MyServiceSaveToDb parses an uploaded
 * stock-on-hand response and handles every item whose product and stock code are not yet marked.
 * It writes the balance through insertQtyByProdCode, which sets the marker to "updated", and
 * passes the same values to dbProduct. Until resetUpdated clears the markers, later responses for
 * an already-handled pair are ignored. Rows are matched on product code and the current
 * organisation code from _Global.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbStockOnHandBalance extends dbKlass {
    Context ctx;

    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";

    private static final String DATABASE_NAME = "crytal_stock_on_hand_balance";
    /**
     * Raising this number runs onUpgrade, which drops local_stock_on_hand and recreates it empty,
     * so all stored balances and markers are lost.
     */
    private static final int DATABASE_VERSION = 12;

    public dbStockOnHandBalance(Context crx){
        super(crx, DATABASE_NAME, null, DATABASE_VERSION);

        ctx = crx;

        strTableName = "local_stock_on_hand";
        
        // Left empty because onCreate here creates only the one table.
        strItemList = new String[]{};
        
        strCommonTableName = "stock_on_hand";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The common prefix from _Global opens the CREATE statement, and getAllColumn supplies the
        // columns and the closing parenthesis.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumn());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table name is written out here and must stay equal to strTableName, or the old table
        // survives and onCreate runs against it.
        db.execSQL("DROP TABLE IF EXISTS local_stock_on_hand");
        onCreate(db);
    }

    /**
     * Balances are kept as TEXT, not numbers, because MyServiceSaveToDb stores them as
     * four-decimal strings. The four *_updated columns are the markers that checkUpdated reads and
     * resetUpdated sets to null.
     */
    private String getAllColumn() {
        return "s_prod_code TEXT " +
                ",s_bal_qty_org TEXT DEFAULT ''" +
                ",s_bal_qty_shop TEXT DEFAULT ''" +
                ",s_bal_qty_cuacc TEXT DEFAULT ''" +
                ",s_bal_qty_acc2go TEXT DEFAULT ''" +
                ",s_bal_qty_org_status TEXT " +
                ",s_bal_qty_shop_status TEXT " +
                ",s_bal_qty_cuacc_status TEXT " +
                ",s_bal_qty_acc2go_status TEXT " +
                ",s_stock_on_hand_org_updated TEXT " +
                ",s_stock_on_hand_shop_updated TEXT " +
                ",s_stock_on_hand_cuacc_updated TEXT " +
                ",s_stock_on_hand_acc2go_updated TEXT " +
                "," + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    private String getAllColumnItem() {
        return "s_prod_code TEXT " +
                ",s_bal_qty_org TEXT DEFAULT ''" +
                ",s_bal_qty_shop TEXT DEFAULT ''" +
                ",s_bal_qty_cuacc TEXT DEFAULT ''" +
                ",s_bal_qty_org_status TEXT " +
                ",s_bal_qty_shop_status TEXT " +
                ",s_bal_qty_cuacc_status TEXT " +
                ",s_orgcode TEXT " +
                ",s_cuacc TEXT " +
                ",s_company TEXT " +
                ",s_docdate TEXT " +
                ",s_gid TEXT UNIQUE"+
                ",_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    @Override
    protected int MyServiceSaveToDb(Bundle data) {
        // The whole response is read from this one Bundle key.
        String strUploadField = data.getString("_plain_app_upload_field");
        // Without the field nothing is parsed, a toast message is set and 0 is returned.
        if(strUploadField == null){
            _Global.setStrToastMsg("dbKlass   No _PLAIN_APP_UPLOAD_FIELD. ");
            return 0;
        }
        // rs ends up holding only the outcome of the last item in the loop. For example, if item A
        // is written as row id 5 and item B is then skipped as already updated, the method returns
        // 0.
        int rs =0;
        ContentValues r = new ContentValues();
        dbProduct objDbProduct = new dbProduct(ctx);
        JSONObject o = new JSONObject();
        try {
            // get response header
            o = new JSONObject(strUploadField);
            // The items are nested as stock_on_hand[0].items.stock_on_hand_item, and each level
            // arrives as a string that is parsed again.
            String strResponseStockOnHand = o.get("stock_on_hand").toString();

            // get response stock on hand items
            JSONArray arrResponse = new JSONArray(strResponseStockOnHand);
            // Only the first element of the stock_on_hand array is read; any further elements are
            // ignored.
            o = arrResponse.getJSONObject(0);
            String strResponseItems = o.get("items").toString();

            o = new JSONObject(strResponseItems);
            String strResponseStockOnHandItems = o.get("stock_on_hand_item").toString();

            // get stock on hand item reponse
            arrResponse = new JSONArray(strResponseStockOnHandItems);

            // loop to response stock_on_hand_item qty and find what for call api update product view
            for (int i = 0, c = arrResponse.length(); i < c; i++) {
                String strStockCode, sProdCode, sStatus;
                double dBalQty;
                // A malformed item sets a toast and is skipped, and the loop goes on with the next
                // item.
                try {
                    o = arrResponse.getJSONObject(i);

                    strStockCode = o.getString("s_stock_code");
                    sProdCode = o.getString("s_prod_code");
                    dBalQty = o.getDouble("s_bal_qty");
                    sStatus = o.getString("s_status");
                } catch (JSONException e) {
                    e.printStackTrace();
                    _Global.setStrToastMsg("dbStockOnHandBalance   Invalid stock_on_hand_item. ");
                    rs = 0;
                    continue;
                }

                // if has call api update already it not nessesary to call again.
                if (checkUpdated(sProdCode, strStockCode)){
                    // The pair was already applied since the last resetUpdated, so neither this
                    // table nor dbProduct is touched again.
                    rs = 0;
                    continue;
                }

                // The balance is fixed to four decimals, so 12.5 becomes "12.5000"; the same
                // string goes to both tables.
                String sBalQty = String.format("%.4f", dBalQty);

                // Passing "updated" sets the marker, so a later checkUpdated for this pair returns
                // true.
                rs = insertQtyByProdCode(sProdCode, strStockCode, sBalQty, sStatus, "updated");
                objDbProduct.upDateQtyByOSCToLocal(sProdCode, strStockCode, sBalQty, sStatus);

            }
        } catch (JSONException e) {
            // A failure at any nesting level stops the remaining items, and the method returns
            // whatever rs held at that point.
            e.printStackTrace();
            _Global.setStrToastMsg("dbStockOnHandBalance   Invalid stock_on_hand response. ");
        }
        return rs;
    }

    /**
     * insert qty for prod code is using for call api update qty
     * @param sProdCode = 1111
     * @param strStockCode = stock_on_hand_org
     * @param sBalQty = 0.00
     * @param sStatus = wait
     * @param sUpdated = updated marker
     * @return inserted row id or number of updated rows, 0 for an unknown stock code
     */
    public int insertQtyByProdCode(String sProdCode, String strStockCode, String sBalQty, String sStatus, String sUpdated) {
        // The switch maps the stock code to its three columns. An unknown code returns 0 before
        // the database is opened.
        String sBalQtyCol= "";
        String sStatusCol= "";
        String sUpdatedCol = "";

        switch (strStockCode){
            case "stock_on_hand_org" :
                sBalQtyCol= "s_bal_qty_org";
                sStatusCol= "s_bal_qty_org_status";
                sUpdatedCol = "s_stock_on_hand_org_updated";
                break;
            case "stock_on_hand_cuacc" :
                sBalQtyCol= "s_bal_qty_cuacc";
                sStatusCol= "s_bal_qty_cuacc_status";
                sUpdatedCol = "s_stock_on_hand_cuacc_updated";
                break;
            case "stock_on_hand_shop" :
                sBalQtyCol= "s_bal_qty_shop";
                sStatusCol= "s_bal_qty_shop_status";
                sUpdatedCol = "s_stock_on_hand_shop_updated";
                break;
            case "stock_on_hand_acc2go" :
                sBalQtyCol= "s_bal_qty_acc2go";
                sStatusCol= "s_bal_qty_acc2go_status";
                sUpdatedCol = "s_stock_on_hand_acc2go_updated";
                break;
            default: return 0;
        }

        // values
        ContentValues values = new ContentValues();

        // Every write stamps the row with the current organisation, user email, company and save
        // time.
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        long iMiliSec = System.currentTimeMillis();
        values.put("s_save_milisec", iMiliSec);
        values.put("s_prod_code", sProdCode);
        // Only the chosen stock code's columns are set, so on update the other three codes' values
        // stay as they were.
        values.put(sStatusCol, sStatus);
        values.put(sBalQtyCol, sBalQty);
        values.put(sUpdatedCol, sUpdated);

        int rs= 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = {sProdCode, _Global.getOrgCode()};
        // COLLATE NOCASE applies only to the s_orgcode comparison, so product codes must match
        // exactly.
        Cursor t = db.query("local_stock_on_hand", null, "s_prod_code =? AND s_orgcode =? COLLATE NOCASE", selectionArgs, null, null, null);
        // get number of row 0 is insert, 1 is update.
        int Rowcount = t.getCount();

        if (Rowcount == 0){
            // On insert, rs is the new row id narrowed to int; SQLiteDatabase.insert returns -1 on
            // failure.
            rs = (int) db.insert("local_stock_on_hand", null, values);
        }else {
            // On update, rs is the number of matching rows changed.
            rs = db.update("local_stock_on_hand", values, "s_prod_code =? AND s_orgcode =? COLLATE NOCASE", selectionArgs);
        }
        t.close();
        db.close();

        return rs;
    }

    /**
     *
     * @param s_prod_code = code
     * @param sStockCode = stock_on_hand_shop
     * @return true when the updated column of the stock code is set
     */
    public boolean checkUpdated(String s_prod_code, String sStockCode) {
        // Gets its answer by reading the marker column of the first row for this product in the
        // current organisation.
        Boolean bUpdated = false;
        String sUpdatedCol = "";

        // An unknown stock code leaves the column name empty, and the check below then returns
        // false without a query.
        switch (sStockCode){
            case "stock_on_hand_org" :
                sUpdatedCol = "s_stock_on_hand_org_updated";
                break;
            case "stock_on_hand_shop" :
                sUpdatedCol = "s_stock_on_hand_shop_updated";
                break;
            case "stock_on_hand_cuacc" :
                sUpdatedCol = "s_stock_on_hand_cuacc_updated";
                break;
            case "stock_on_hand_acc2go" :
                sUpdatedCol = "s_stock_on_hand_acc2go_updated";
                break;
        }

        if (sUpdatedCol.isEmpty()){
            return false;
        }

        String c_updated = "";

        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_orgcode =? COLLATE NOCASE AND s_prod_code =?";
        String[] selectionArgs = {_Global.getOrgCode(), s_prod_code};
        Cursor t = db.query("local_stock_on_hand", null, whereClause, selectionArgs, null, null, null);
        int Rowcount = 0;
        if (t != null) {
            Rowcount = t.getCount();
            t.moveToFirst();
        }

        // Only the first matching row is read; with no row, c_updated stays empty and the result
        // is false.
        if (Rowcount > 0) {
            c_updated = t.getString(t.getColumnIndex(sUpdatedCol));
        }
        // if is not empty which mean prod code is updated
        if(c_updated != null && !c_updated.isEmpty()){
            bUpdated = true;
        }

        t.close();
        db.close();

        return bUpdated;
    }

    /**
     * get all item qty from on hand
     * @return cursor over the stock on hand rows of the current organisation
     */
    public Cursor getItemStockOnHand() {

        // The returned cursor is left on its first row and is not closed here, so the caller must
        // close it.
        SQLiteDatabase db = this.getReadableDatabase();
        String[] selectionArgs = {_Global.getOrgCode()};
        Cursor t = db.query("local_stock_on_hand", null, "s_orgcode =? COLLATE NOCASE", selectionArgs, null, null, null);
        int Rowcount = 0;
        if (t != null) {
            Rowcount = t.getCount();
            t.moveToFirst();
        }

        db.close();

        return t;
    }

    /**
     * reset update column to null for future update again
     */
    public void resetUpdated() {
        // Clears the markers of every row in the current organisation, so the next
        // MyServiceSaveToDb applies every item again.
        int rowCount = 0;
        ContentValues values = new ContentValues();

        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "s_orgcode =? COLLATE NOCASE";
        String[] whereArgsTable = {_Global.getOrgCode()};
        Cursor t = db.query("local_stock_on_hand", null, whereClause, whereArgsTable, null, null, null);
        if (t != null) {
            rowCount = t.getCount();
            t.moveToFirst();
        }
        // The cursor only supplies the loop count. Each pass runs the same update over all rows of
        // the organisation, and when there are no rows nothing is written.
        if (rowCount > 0) {
            for(int k=0; k<rowCount; k++ ){
                // All four updated markers are cleared, so every stock code is handled again
                // after a reset.
                values.putNull("s_stock_on_hand_org_updated");
                values.putNull("s_stock_on_hand_acc2go_updated");
                values.putNull("s_stock_on_hand_shop_updated");
                values.putNull("s_stock_on_hand_cuacc_updated");

                db.update("local_stock_on_hand", values, whereClause, whereArgsTable);
                t.moveToNext();
            }
        }
        t.close();
        db.close();
    }
}
