/*
 * Keeps a local SQLite product table (gprod) in which each product can be identified by code,
 * barcode or s_code_inumber, and records how much of each has been sold. UpdateQty finds a product
 * by barcode when one is given, otherwise by code. It then inserts a new row with the sold
 * quantity, or adds the quantity to the existing row's total. getProdDetail looks a product up the
 * same two ways and returns a cursor on the first match, or null when nothing matches. genGID
 * hands the table name to CsgProviderHelper.genDbGID, and resetTables empties the table.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.widget.Toast;

import java.util.HashMap;

public class dbGProduct extends SQLiteOpenHelper {

    Context ctx;
    private static final String DATABASE_NAME ="cloudreportprod";
    /**
     * Changing this number runs onUpgrade, which drops gprod and rebuilds it empty.
     */
    private static final int DATABASE_VERSION = 20;
    public static final String SEARCH_BY_BARCODE = "Barcode";

    public dbGProduct(Context context)
    {
        super(context,DATABASE_NAME, null, DATABASE_VERSION);
        ctx=context;
    }
    @Override
    public void onCreate(SQLiteDatabase arg0) {

      // s_code_inumber, s_gid, s_gprod_barcode and s_gprod_code are UNIQUE. SQLite allows many
      // NULLs in a UNIQUE column but only one empty string, which is why UpdateQty stores null for
      // a missing code or barcode.
      String    sql = "CREATE TABLE gprod"+
                "(s_box_version TEXT DEFAULT '1.0.0'," +
                "s_jdata_version TEXT DEFAULT '1.0.0'," +
                "s_table_type TEXT DEFAULT 'db'," +
                "s_common_tabname TEXT DEFAULT 'product'," +    //the table name without table type

                "s_priority TEXT DEFAULT ''," +
                "s_addchgdelcancel TEXT DEFAULT ''," +
                "s_cuacc TEXT DEFAULT ''," +

                "s_orgcode TEXT DEFAULT ''," +
                "s_company TEXT DEFAULT ''," +
                "s_branch TEXT DEFAULT ''," +
                "s_sectcode TEXT DEFAULT ''," +
                "s_projectcode TEXT DEFAULT ''," +
                "s_jobcode TEXT DEFAULT ''," +
                "s_teamcode TEXT DEFAULT ''," +
                "s_book TEXT DEFAULT ''," +
                "s_doctype TEXT DEFAULT ''," +

                "s_code_inumber TEXT UNIQUE," +
                "s_ref_number TEXT DEFAULT ''," +
                "s_docdate TEXT DEFAULT ''," +
                "s_doctime TEXT DEFAULT ''," +
                "s_save_timestamp_upd_edit TEXT DEFAULT ''," +
                "s_quest_num TEXT DEFAULT ''," +
                "s_gid TEXT UNIQUE," +
                "s_gprod_barcode TEXT UNIQUE," +
                "s_gprod_code TEXT UNIQUE," +
                "s_gprod_name TEXT DEFAULT ''," +
                "gprod_wait_send TEXT DEFAULT ''," +
                "gprod_last_send TEXT DEFAULT ''," +
                "s_gprod_price REAL DEFAULT 0.0," +
                "gprod_avail_qty REAL DEFAULT 0.0," +
                "gprod_sold_qty REAL DEFAULT 0.0," +
                "gprod_um_portion REAL DEFAULT 0.0," +
                "gprod_barcode_um TEXT DEFAULT ''," +
                "gprod_pic_path TEXT DEFAULT ''," +
                "gprod_std_um TEXT DEFAULT ''," +
                "gprod_timestamp_created TEXT DEFAULT ''," +
                "_s_jdata TEXT DEFAULT ''," +
                "mark TEXT DEFAULT 'O'," +
                "save_by TEXT DEFAULT 'client'," +
                "read_status TEXT DEFAULT 'U'," +
                "send_status TEXT DEFAULT '10'," +               //'10' means waiting for send
                "need_confirm_sending TEXT DEFAULT ''," +
                "server_confirmed TEXT DEFAULT ''," +
                "trusted_tx TEXT DEFAULT ''," +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        arg0.execSQL(sql);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS gprod");
        onCreate(db);
    }

    public int genGID()
    {
        return CsgProviderHelper.genDbGID(this,"gprod");
    }


    public int UpdateQty(String sBarcode,String sCode,double sold_qty)
    {
        int nReturn = 0;
        String sCodeNum = sCode;

        // Nothing is written when both identifiers are empty, and the return value is 0. A null
        // sBarcode or sCode throws NullPointerException here.
        if ((sBarcode.isEmpty() && sCode.isEmpty() ))
        {
            // Toast.makeText needs a thread with a Looper, normally the UI thread, so this path
            // assumes the caller is on one.
            Toast toast = Toast.makeText(ctx.getApplicationContext(),R.string.no_prod_code, Toast.LENGTH_LONG);
            toast.show();
            return nReturn;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        HashMap<String, String> mProjection = new HashMap<String, String>();
        mProjection.put("s_gprod_code", "s_gprod_code");
        mProjection.put("s_gprod_barcode", "s_gprod_barcode");
        mProjection.put("gprod_sold_qty", "gprod_sold_qty");
        mProjection.put("_id", "_id");

        qb.setTables("gprod");
        qb.setProjectionMap(mProjection);

        ContentValues cvs = new ContentValues();

        String sBarcodeNum = "";
        // The barcode takes precedence. When both are given, the match is by barcode and sCodeNum
        // is cleared, so a newly inserted row gets no code.
        if (sBarcode.isEmpty())
            {
                qb.appendWhere("s_gprod_code = ");
                qb.appendWhereEscapeString(sCode);
            }
        else
            {
                qb.appendWhere("s_gprod_barcode = ");
                qb.appendWhereEscapeString(sBarcode);
                sCodeNum = "";
                sBarcodeNum = sBarcode;
            }

        Cursor c = qb.query(db, null,null,  null,null, null,null,null);

        int nExist = c.getCount();

        if(nExist== 0)
        {
            // Example: UpdateQty("", "P1", 2) with no match inserts code columns "P1", barcode
            // null and sold quantity 2. UpdateQty("123", "P1", 2) inserts barcode "123" with both
            // code columns null.
            cvs.put("s_code_inumber", sCodeNum.isEmpty() ? null : sCodeNum);
            cvs.put("s_gprod_code", sCodeNum.isEmpty() ? null : sCodeNum);
            cvs.put("s_gprod_barcode", sBarcodeNum.isEmpty() ? null : sBarcodeNum);
            cvs.put("gprod_sold_qty", sold_qty);

            cvs.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
            //insert new
            nReturn = (int) db.insert("gprod", null, cvs);
        }
        else if (nExist == 1)
        {
            c.moveToFirst();
            //update exist
            if (sBarcode.isEmpty())
            {
                // When matching by code, the stored barcode is kept rather than blanked.
                sBarcodeNum = c.getString(c.getColumnIndex("s_gprod_barcode"));
            }
            if (sCode == null || sCode.isEmpty())
            {
                // An empty sCode keeps the stored code. A non-empty sCode overwrites it even when
                // the match was by barcode, and that fails the UNIQUE rule if another row already
                // has that code.
                sCodeNum = c.getString(c.getColumnIndex("s_gprod_code"));
            }
            else
            {
                sCodeNum = sCode;
            }

            //update product codes and sold qty
            cvs.put("s_code_inumber", sCodeNum);
            cvs.put("s_gprod_code", sCodeNum);
            cvs.put("s_gprod_barcode", sBarcodeNum);
            // Adds to the running total. Example: a stored 5 plus sold_qty 2 writes 7; a negative
            // sold_qty lowers it.
            cvs.put("gprod_sold_qty", c.getDouble(c.getColumnIndex("gprod_sold_qty")) + sold_qty);

            String where = "_id=?";
            String[] whereArgs = {c.getString(c.getColumnIndex("_id"))};
            nReturn = db.update("gprod",cvs, where,whereArgs );
        }

        db.close();
        c.close();
        return nReturn;

    }

    /**
     * A sSearchBy equal to SEARCH_BY_BARCODE, ignoring case, matches s_gprod_barcode; anything
     * else matches s_gprod_code. Returns null when no row matches, after closing the cursor.
     */
    public Cursor getProdDetail(String sVal,String sSearchBy)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("gprod");

        if  (sSearchBy.equalsIgnoreCase(SEARCH_BY_BARCODE))
        {
            qb.appendWhere("s_gprod_barcode = ");
            qb.appendWhereEscapeString(sVal);
        }
        else
        {
            qb.appendWhere("s_gprod_code = ");
            qb.appendWhereEscapeString(sVal);
        }

        Cursor c = qb.query(db, null,null,  null,null, null,null);


        if (c.getCount() == 0)
        {
            c.close();
            return null;
        }
        else
        {
            c.moveToFirst();
            db.close();
            return c;
        }
    }

    /**
     * Deletes all product rows while keeping the table, and with AUTOINCREMENT new _id values keep
     * rising past the old ones.
     */
    public void resetTables()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("gprod", null, null);
        db.close();
    }

    public void deleteItem(String sId)
    {}
}
