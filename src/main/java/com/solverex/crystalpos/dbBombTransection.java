/*
 * Keeps a counter in bomb_temp: a period string and a number held in one row. getBomb returns that
 * row, seeding it with period "1" and number 0 when the table is empty. insertBomb overwrites the
 * first row or inserts one, updateNumber adds one to the number, and resetNumber sets it back to
 * 0. Each writer takes the first row the query returns and updates it by _id, so only that row
 * changes even if more exist.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class dbBombTransection extends dbKlass {

    Context ctx;
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "crytalbombtransection";

    public dbBombTransection(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both columns are TEXT, so numbers written here are stored as text and read back through
        // getInt.
        db.execSQL("CREATE TABLE bomb_temp(bomb_period TEXT , bomb_number TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS bomb_temp");
        onCreate(db);
    }

    /**
     * An empty table is seeded through insertDefualt, which returns a new cursor over the seeded
     * row, or null if seeding failed.
     */
    public Cursor getBomb() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        cursor = db.query("bomb_temp", null, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() == 0) {
                cursor.close();
                cursor = insertDefualt();
            }
        }
        return cursor;
    }

    public Cursor insertDefualt() {
        // Either branch of insertBomb gives a value above 0 on success: a row id from insert or an
        // update count of 1.
        long x = insertBomb("1", 0);
        Cursor cursor = null;
        if (x > 0) {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.query("bomb_temp", null, null, null, null, null, null);

        }

        return cursor;
    }

    /**
     * Writes the single row: it inserts when the table is empty, otherwise it updates the first
     * row found. Returns the row id or update count, or 0 if nothing was written.
     */
    public long insertBomb(String period, int number) {
        long x = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        cursor = db.query("bomb_temp", null, null, null, null, null, null);

        if (cursor != null) {
            int xx = cursor.getCount();

            ContentValues cv = new ContentValues();
            cv.put("bomb_period", period);
            cv.put("bomb_number", Integer.valueOf(number));

            if (xx == 0) {
                x = db.insert("bomb_temp", null, cv);

            } else {
                cursor.moveToFirst();
                x = db.update("bomb_temp", cv, "_id=?", new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))});

            }

            cursor.close();
        }
        return x;
    }

    /**
     * Returns -1 when no row exists yet, so the counter must be seeded first, for example by
     * getBomb. Otherwise it returns the update count; a stored "4" becomes 5.
     */
    public long updateNumber() {
        long x = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        cursor = db.query("bomb_temp", null, null, null, null, null, null);

        if (cursor != null) {
            int xx = cursor.getCount();
            if (xx == 0) {
                cursor.close();
                return -1;
            } else {
                cursor.moveToFirst();
                xx = cursor.getInt(cursor.getColumnIndex("bomb_number"));
                xx++;
                ContentValues cv = new ContentValues();
                cv.put("bomb_number", xx);
                x = db.update("bomb_temp", cv, "_id=?", new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))});
            }

            cursor.close();
        }
        return x;
    }

    /**
     * Sets the number back to 0 and leaves the period unchanged; an empty table is left as it is.
     */
    public void resetNumber() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        cursor = db.query("bomb_temp", null, null, null, null, null, null);

        if (cursor != null) {
            int xx = cursor.getCount();
            if (xx > 0) {
                cursor.moveToFirst();
                ContentValues cv = new ContentValues();
                cv.put("bomb_number", 0);
                db.update("bomb_temp", cv, "_id=?", new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))});
            }
            cursor.close();
        }

    }

}
