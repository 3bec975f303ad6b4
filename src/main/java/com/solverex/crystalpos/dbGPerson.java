/*
 * Keeps a local SQLite table of customer records (gperson) that can be found by code, member
 * barcode, name or registration id. Lookups return a cursor placed on the first match, or null
 * when nothing matches. UpdateGPerson inserts or updates a record by code and writes the same code
 * into s_code_inumber, s_gperson_code and s_gperson_member_barcode. That shared value is what lets
 * the different lookups reach the same row. getWaitForPost pages through pending rows ten at a
 * time, and resetTables empties the table.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

public class dbGPerson extends SQLiteOpenHelper {

    Context ctx;

    private static final String DATABASE_NAME ="cloudreportgperson";
    /**
     * Changing this number runs onUpgrade, which drops gperson and recreates it empty.
     */
    private static final int DATABASE_VERSION = 23;

    public static final String SEARCH_BY_BARCODE = "Barcode";


    public dbGPerson(Context context)
    {
        super(context,DATABASE_NAME, null, DATABASE_VERSION);
        ctx=context;
    }

    @Override
    public void onCreate(SQLiteDatabase arg0) {
        // s_code_inumber, send_status and s_save_timestamp_upd_edit are used by methods here but
        // are not in this column list, so they rely on the prefix from
        // _Global.GenCreateDbCommonString. s_gperson_code is UNIQUE, so a second row with the same
        // code cannot be inserted.
        String sql = _Global.GenCreateDbCommonString("gperson","db","customer")

                + "gperson_reg_id TEXT DEFAULT ''," +
                "s_gperson_code TEXT UNIQUE," +
                "gperson_name TEXT DEFAULT ''," +
                "gperson_addr1 TEXT DEFAULT ''," +
                "gperson_addr2 TEXT DEFAULT ''," +
                "gperson_province TEXT DEFAULT ''," +
                "gperson_city TEXT DEFAULT ''," +
                "gperson_state TEXT DEFAULT ''," +
                "gperson_zipcode TEXT DEFAULT ''," +
                "gperson_country TEXT DEFAULT ''," +
                "gperson_official_website TEXT DEFAULT ''," +
                "gperson_office_phone TEXT DEFAULT ''," +
                "gperson_email1 TEXT DEFAULT ''," +
                "gperson_wait_send TEXT DEFAULT ''," +
                "gperson_last_send TEXT DEFAULT ''," +
                "gperson_mobile_phone TEXT DEFAULT ''," +
                "gperson_member_code TEXT DEFAULT ''," +
                "s_gperson_member_barcode TEXT DEFAULT ''," +
                "gperson_member_server_point INTEGER DEFAULT 0," +
                "gperson_member_client_point INTEGER DEFAULT 0," +
                "gperson_pic_path TEXT DEFAULT ''," +
                "gperson_timestamp_created TEXT DEFAULT ''," +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        arg0.execSQL(sql);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS gperson");
        onCreate(db);
    }


    //search by gperson code or by member barcode
    public Cursor getCusDetail(String sVal,String sSearchBy)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("gperson");

        // When sSearchBy equals SEARCH_BY_BARCODE, ignoring case, the match is on s_gperson_code;
        // any other value matches s_gperson_member_barcode. A null sSearchBy throws
        // NullPointerException here.
        if  (sSearchBy.equalsIgnoreCase(SEARCH_BY_BARCODE))
            {
                qb.appendWhere("s_gperson_code = ");
                qb.appendWhereEscapeString(sVal);
            }
        else
            {
                qb.appendWhere("s_gperson_member_barcode = ");
                qb.appendWhereEscapeString(sVal);
            }

        Cursor c = qb.query(db, null,null,  null,null, null,null);


        // Returns null when nothing matches.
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

    //insert or update by gperson code
    public int UpdateGPerson(String sRegId,String sGPersonCode,String sGPersonName)
    {

        // Returns the new row id (or -1 on failure) on insert, and 1 on update. Returns 0 when
        // more than one row has the code. Example: UpdateGPerson("r1", "C01", "Ann") with no row
        // for C01 inserts a row whose code columns and member barcode are all "C01".
        int nResult = 0;
        ContentValues cvs = new ContentValues();

        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String[] whereArgs = {sGPersonCode} ;

        Cursor c = db.query("gperson", null,  "s_code_inumber=? ", whereArgs, null, null, null);
        cvs.put("s_code_inumber", sGPersonCode);
        cvs.put("s_gperson_code", sGPersonCode);
        cvs.put("gperson_name", sGPersonName);

        cvs.put("gperson_reg_id", sRegId);

        cvs.put("s_gperson_member_barcode", sGPersonCode);  //default same as gperson code

        // This timestamp is the sort key getWaitForPost uses, so each edit moves the row behind
        // older pending rows.
        cvs.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));

        int nExist = c.getCount();
        if (nExist == 0)
        {
            //insert new
            nResult = (int) db.insert("gperson", null, cvs);
        }
        else if (nExist == 1)
        {
            //update exist
            c.moveToFirst();
            String where = "_id=?";
            // The row is updated through the _id read from the match, not through the code, so
            // only that single row changes.
            String[] whereArgs2 = {Integer.toString(c.getInt(c.getColumnIndex("_id")))};
            nResult = db.update("gperson",cvs, where,whereArgs2 );
        }

        db.close();
        c.close();
        return nResult;
    }

    public void deleteItem(String sId)
    {}

    public Cursor getGPerson(String sVal,int nSearchType)
    {
        //nSearchType
        //1=search by gperson_name
        //2=search by gperson_reg_id
        //3=search by s_gperson_member_barcode
        //4=else search by s_code_inumber

        String sWhereColumn="s_code_inumber=? ";    //else search by s_code_inumber

        switch (nSearchType) {
            case 1:
                sWhereColumn="gperson_name=? ";
                break;
            case 2:
                sWhereColumn="gperson_reg_id=? ";
                break;
            case 3:
                sWhereColumn="s_gperson_member_barcode=? ";
                break;
        }

        SQLiteDatabase db = this.getWritableDatabase();

        String[] whereArgs = {sVal} ;
        // sVal is bound to the single ? placeholder and matched literally. Any nSearchType other
        // than 1 to 3 keeps the s_code_inumber condition.
        Cursor c = db.query("gperson", null,  sWhereColumn, whereArgs, null, null, null);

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
     * Selects rows whose send_status is '10', oldest timestamp first by text order, with at most
     * ten per call.
     */
    public Cursor getWaitForPost()
    {
        String SQL = "SELECT * FROM " +"gperson"+" WHERE send_status = '10' ORDER BY s_save_timestamp_upd_edit";
        SQL+=     " LIMIT 10 ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL,null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Deletes every row but keeps the table. With AUTOINCREMENT, SQLite keeps counting new _id
     * values from past the old ones.
     */
    public void resetTables()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("gperson", null, null);
        db.close();
    }
}
