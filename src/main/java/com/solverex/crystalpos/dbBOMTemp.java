/*
 * Holds a working copy of bill-of-materials rows in a separate database, crytalbomtemp, whose
 * bom_head and bom_item tables declare the same columns as dbBOM's. Most methods act on item rows
 * of the current organisation and compare the organisation code exactly, without NOCASE. In those
 * methods, condition 1, 2 or 3 picks item barcode, item name or item code. Quantities change in
 * several ways: addItem with a quantity adds to the stored value, addItemUpdate replaces it,
 * updateQty lowers it by one and deleteItem removes the row. onUpgrade drops and recreates both
 * tables, so a version change discards their rows.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

public class dbBOMTemp extends dbKlass {
    private static final int DATABASE_VERSION = 16;
    private static final String DATABASE_NAME = "crytalbomtemp";

    Context ctx;

    public dbBOMTemp(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The head table is built from the same pieces as in dbBOM. strTableType and
        // strCommonTableName keep whatever the superclass holds, because this constructor sets
        // neither.
        db.execSQL(_Global.GenCreateDbCommonString("bom_head", strTableType, strCommonTableName) +
                "s_prod_barcode TEXT , " +
                "s_prod_name TEXT , " +
                "s_prod_unit TEXT , " +
                "s_prod_price TEXT , " +
                "s_prod_qty TEXT , " +
                "s_prod_code TEXT , " +
                _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )");
        db.execSQL("CREATE TABLE bom_item(" +
                "s_bom_head_barcode TEXT , " +
                "s_bom_item_barcode TEXT , " +
                "s_bom_item_name TEXT , " +
                "s_bom_item_qty TEXT , " +
                "s_bom_item_cost TEXT , " +
                "s_prod_unit TEXT , " +
                "s_bom_item_code TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_docdate TEXT , " +
                "s_bom_item_type TEXT , " +
                "s_gid TEXT UNIQUE," +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No backup runs here; every stored row is lost on a version change.
        db.execSQL("DROP TABLE IF EXISTS bom_head");
        db.execSQL("DROP TABLE IF EXISTS bom_item");
        onCreate(db);
    }

    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bom_head", null, null);
        db.delete("bom_item", null, null);
        db.close();
    }

    /**
     * Sets the cost on every item row with this barcode in the organisation, whichever bill it
     * belongs to. The double is written into a TEXT column.
     */
    public void updatePrice(String barcode, double price) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("s_bom_item_cost", price);
        db.update("bom_item", cv, "s_bom_item_barcode =? AND s_orgcode =?", new String[]{barcode, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Plain insert with user and organisation added. On success it shows a toast and returns 1; on
     * failure it shows a different toast and returns 0. The catch only logs, then falls through to
     * return 0.
     */
    public int addItem(String barcode, ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        try {
            int i = (int) db.insert("bom_item", null, cv);
            // insert gives the new row id or -1, so any positive id counts as added.
            if (i > 0) {
                Toast.makeText(ctx, "Add Item..", Toast.LENGTH_LONG).show();
                return 1;
            } else {
                Toast.makeText(ctx, "Can not Saving..", Toast.LENGTH_LONG).show();
                return 0;
            }
        } catch (SQLException e) {
            Log.d("table download", e.toString());
        }
        return 0;
    }

    /**
     * Sets an item's quantity to qty. If any row matches the chosen column, every matching row is
     * updated; otherwise a new row is inserted with user and organisation added. Always returns 0.
     */
    public int addItemUpdate(String barcode, double qty, ContentValues cv, int condition) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "s_bom_item_barcode=? ";

        switch (condition) {
            case 1:
                where = "s_bom_item_barcode=? ";
                break;
            case 2:
                where = "s_bom_item_name=? ";
                break;
            case 3:
                where = "s_bom_item_code=? ";
                break;
        }
        where += " AND s_orgcode=? ";
        Cursor cursor = db.query("bom_item", null, where, new String[]{barcode, _Global.getOrgCode()}, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            double qtimes = cursor.getDouble(cursor.getColumnIndex("s_bom_item_qty"));
            cv.put("s_bom_item_qty", qty);
            db.update("bom_item", cv, where, new String[]{barcode, _Global.getOrgCode()});
        } else {
            cv.put("s_bom_item_qty", qty);
            cv.put("s_cuacc", _Global.getUserEmail());
            cv.put("s_orgcode", _Global.getOrgCode());
            db.insert("bom_item", null, cv);
        }
        cursor.close();
        return 0;
    }

    /**
     * Adds qty to the stored quantity, read from the first matching row; if nothing matches, it
     * inserts a new row instead. For example, a stored 2.0 plus qty 1.5 writes 3.5 to all matches.
     * Returns the update count, or the new row id (-1 on failure).
     */
    public int addItem(String barcode, double qty, ContentValues cv, int condition) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "s_bom_item_barcode=? ";
        switch (condition) {
            case 1:
                where = "s_bom_item_barcode=? ";
                break;
            case 2:
                where = "s_bom_item_name=? ";
                break;
            case 3:
                where = "s_bom_item_code=? ";
                break;
        }
        where += " AND s_orgcode=? ";

        Cursor cursor = db.query("bom_item", null, where, new String[]{barcode, _Global.getOrgCode()}, null, null, null);
        int x;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            double qtimes = cursor.getDouble(cursor.getColumnIndex("s_bom_item_qty"));
            qty += qtimes;
            cv.put("s_bom_item_qty", qty);
            x = db.update("bom_item", cv, where, new String[]{barcode, _Global.getOrgCode()});
        } else {
            cv.put("s_bom_item_qty", qty);
            cv.put("s_cuacc", _Global.getUserEmail());
            cv.put("s_orgcode", _Global.getOrgCode());
            x = (int) db.insert("bom_item", null, cv);
        }
        cursor.close();
        return x;
    }

    /**
     * Returns the matching item rows from any bill, moved to the first row. condition works as in
     * addItem.
     */
    public Cursor getItemsQty(String barcode, int condition) {
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "s_bom_item_barcode=? ";
        switch (condition) {
            case 1:
                where = "s_bom_item_barcode=? ";
                break;
            case 2:
                where = "s_bom_item_name=? ";
                break;
            case 3:
                where = "s_bom_item_code=? ";
                break;
        }
        where += " AND s_orgcode=? ";
        Cursor cursor = db.query("bom_item", null, where, new String[]{barcode, _Global.getOrgCode()}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * All items of one bill in the organisation; unlike dbBOM, the organisation code must match
     * exactly.
     */
    public Cursor getItemsInBOM(String Barcode) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("bom_item", null, "s_orgcode =? AND s_bom_head_barcode =?", new String[]{_Global.getOrgCode(), Barcode}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Removes every matching item row and returns how many were deleted.
     */
    public int deleteItem(String barcode, int condition) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "s_bom_item_barcode=? ";
        switch (condition) {
            case 1:
                where = "s_bom_item_barcode=? ";
                break;
            case 2:
                where = "s_bom_item_name=? ";
                break;
            case 3:
                where = "s_bom_item_code=? ";
                break;
        }
        where += " AND s_orgcode=? ";
        return db.delete("bom_item", where, new String[]{barcode, _Global.getOrgCode()});
    }

    /**
     * Lowers the quantity by one, using the first match's value for all matches. There is no lower
     * bound, so 1 becomes 0 and 0 becomes -1. Nothing changes when no row matches.
     */
    public void updateQty(String barcode, int condition) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "s_bom_item_barcode=? ";
        switch (condition) {
            case 1:
                where = "s_bom_item_barcode=? ";
                break;
            case 2:
                where = "s_bom_item_name=? ";
                break;
            case 3:
                where = "s_bom_item_code=? ";
                break;
        }
        where += " AND s_orgcode=? ";
        Cursor cursor = db.query("bom_item", null, where, new String[]{barcode, _Global.getOrgCode()}, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            double qtimes = cursor.getDouble(cursor.getColumnIndex("s_bom_item_qty"));
            qtimes -= 1;
            ContentValues cv = new ContentValues();
            cv.put("s_bom_item_qty", qtimes);
            db.update("bom_item", cv, where, new String[]{barcode, _Global.getOrgCode()});
        }
        cursor.close();
        db.close();
    }

    /**
     * Clears every item of one bill in the organisation and returns the count removed.
     */
    public int deleteAllItem(String barcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("bom_item", "s_orgcode =? AND s_bom_head_barcode = ?", new String[]{_Global.getOrgCode(), barcode});
    }

}
