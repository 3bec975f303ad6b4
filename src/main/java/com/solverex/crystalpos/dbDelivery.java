/*
 * Keeps a small SQLite table of delivery services keyed by deli_code. The table is seeded with
 * three rows when the database is first created, and it is dropped and reseeded on every upgrade.
 * The constructor fills the table settings held in fields inherited from dbKlass. The query
 * methods return cursors for all rows or for one code, and hasDeli tests for a match on any named
 * column. InsertData updates or inserts one service by code and shows a toast.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

public class dbDelivery extends dbKlass {
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME  = "crytalDelivery";
    Context ctx;
    public dbDelivery(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
        this.strTableName = "delivery";
        this.strFK = "deli_code";
        // An empty array here, whereas dbDocControl lists its doc_control_item table in the same
        // field.
        this.strItemList = new String[]{};

        this.strCommonTableName  = "delivery";
        this.strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // deli_price is stored as TEXT and defaults to an empty string. The column text from
        // _Global.GenCreateDbTailColumn is spliced in between the fixed columns and the
        // autoincrement _id.
        String strCreate = "CREATE TABLE delivery(" +
                "deli_code TEXT , deli_name TEXT , deli_description TEXT , deli_price TEXT DEFAULT ''," +
                ""+_Global.GenCreateDbTailColumn()+"" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        db.execSQL(strCreate);


        // Seeds three default services with codes 001 to 003, each priced "0". They are inserted
        // on the db handle passed to onCreate, not through getWritableDatabase.
        String strData = "001";
        String strData1 = "บริการ1";
        String strData2 = "กิโลเมตรละ 10 บาท";
        String strData3 = "0";
        insertDeliDefault(db, strData, strData1, strData2, strData3);

         strData = "002";
         strData1 = "บริการ2";
         strData2 = "กิโลเมตรละ 2 บาท";
         strData3 = "0";
        insertDeliDefault(db, strData, strData1, strData2, strData3);

        strData = "003";
        strData1 = "บริการ3";
        strData2 = "กิโลกรัมละ 5 บาท";
        strData3 = "0";
        insertDeliDefault(db, strData, strData1, strData2, strData3);

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int a, int b)
    {
        // Upgrading from any older version discards every stored service, and onCreate then
        // rebuilds the table with only the three defaults.
        db.execSQL("DROP TABLE IF EXISTS delivery");

        onCreate(db);
    }

    public void insertDeliDefault(SQLiteDatabase dbs, String strCode, String strName, String strDescription, String strPrice) {
        ContentValues cv = new ContentValues();
        cv.put("deli_code", strCode);
        cv.put("deli_name", strName);
        cv.put("deli_description", strDescription);
        cv.put("deli_price", strPrice);

        dbs.insert("delivery", null, cv);
    }
    public Cursor getDeliAll()
    {
        SQLiteDatabase dbs = this.getReadableDatabase();
        Cursor cursor = dbs.query("delivery", null, null, null, null, null, null, null);
        // moveToFirst places the cursor on the first row before it is returned; an empty table
        // leaves it past the end.
        cursor.moveToFirst();
        dbs.close();
        return cursor;
    }
    public Cursor getDeliFromCode(String strCode) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("delivery", null, "deli_code =? ", new String[]{strCode}, null, null, null);
        cursor.getCount();

        // getCount fills the cursor, so it stays readable after the database is closed.
        db.close();
        return cursor;
    }
    public boolean hasDeli(String strValue, String swhere_field_name) {
        boolean bool = false;
        SQLiteDatabase db = this.getReadableDatabase();
        // The column name is joined into the selection text, while the value is bound through ?.
        // Any cursor with one or more rows makes the result true.
        Cursor cursor = db.query("delivery", null, swhere_field_name + " =?", new String[]{strValue}, null, null, null);

        if (cursor != null && cursor.getCount() > 0)
            bool = true;
        if (cursor != null)
            cursor.close();
        return bool;
    }
    public int InsertData(String strCode, ContentValues cv)
    {
        // Stays -1 when more than one row already shares the code, because neither branch then
        // runs.
        int intResult = -1;
        SQLiteDatabase dbs = this.getWritableDatabase();
        String strwhere = "deli_code =? ";
        String strwhereValue[] = new String[]{strCode};

        Cursor cDoc = dbs.query("delivery", null, strwhere, strwhereValue, null, null, null);
        int icount =  cDoc.getCount();
        cDoc.moveToFirst();
        if(icount==1){
            // Exactly one match: update returns the number of rows changed.
            intResult = dbs.update("delivery", cv, strwhere, strwhereValue);
            Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();
        }
        else if(icount==0)
        {
            // No match: the row id from insert is narrowed to int. strCode is used only in the
            // where clause, so the new row carries deli_code only if the caller put it in cv.
            intResult = (int)dbs.insert("delivery", null, cv);
            Toast.makeText(ctx, "Saving..", Toast.LENGTH_LONG).show();

        }
        dbs.close();
        cDoc.close();
        return intResult;
    }
}
