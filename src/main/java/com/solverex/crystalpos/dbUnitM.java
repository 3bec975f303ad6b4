/*
 * Stores units of measure in a local SQLite table, local_unitm, scoped by the organisation code
 * from _Global, with helpers to add, check, list and delete them. The constructor sets the table
 * name, key column and common table name that dbKlass and onCreate use. onCreate builds the table
 * from _Global's common prefix, the unit columns and a shared tail, and onUpgrade drops and
 * recreates it, so any version change empties the stored units. insertUnit writes code-only units
 * and AddUnitMtoDB writes code and name pairs; both stamp the user, org, company, team, a
 * generated s_gid and the current time. getUmHead uses the shared _Global.boolUmBusy flag so that
 * callers take turns running its query.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class dbUnitM extends dbKlass {

    /**
     * Raising this number triggers onUpgrade, which drops local_unitm and rebuilds it empty.
     */
    private static final int DATABASE_VERSION = 11;
    private static final String DATABASE_NAME = "smartsmelocalunitm";
    Context ctx;

    public dbUnitM(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
        strTableName = "local_unitm";
        strFK = "s_unitm_code";
        strItemList = new String[]{};
        strCommonTableName = "UnitOfMeasure";
        strTableType = "db";

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String createTableString = _Global.GenCreateDbCommonString(strTableName, strTableType,strCommonTableName);
        // The unit columns sit between the common prefix and the tail; the trailing comma
        // separates them from the tail columns and the _id key appended directly after, and the
        // final ")" closes the CREATE TABLE opened by the prefix.
        String createTableList = "s_unitm_code TEXT DEFAULT '',s_unitm_name TEXT DEFAULT '',s_msg_from TEXT , s_send_msg_to TEXT , ";

        db.execSQL(createTableString + createTableList +_Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS local_unitm");
        onCreate(db);
    }

    /**
     * Only the display name is set on this row, and nothing checks for an existing title, so each
     * call adds another row.
     */
    public void InsertTitle(){

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("s_unitm_name", "เลือกหน่วยนับ");
        db.insert("local_unitm", null, values);
    }

    /**
     * Creates a unit whose code also serves as its name, reference and code number, but only when
     * no row with that code exists for the current org. It returns the new row id, 0 when the code
     * already exists, or -1 if SQLiteDatabase.insert fails. Example: insertUnit("BOX") on an empty
     * table returns 1, and a second call returns 0.
     */
    public int insertUnit(String UM_Code){

        SQLiteDatabase db = this.getWritableDatabase();

        // COLLATE NOCASE binds to the last comparison only, so the org code matches
        // case-insensitively while the unit code must match exactly.
        String selectQuery = "s_unitm_code=? And s_orgcode =? COLLATE NOCASE ";
        String[] selectargs = new String[] { UM_Code,_Global.getOrgCode()};
        int rowId = 0;

        Cursor cursor = db.query("local_unitm", null, selectQuery, selectargs, null, null, null);
        // Only the number of matches is needed, so the cursor is closed straight away.
        int isUnitM = cursor.getCount();
        cursor.close();

        if (isUnitM == 0) {

            ContentValues values = new ContentValues();
            values.put("s_unitm_code", UM_Code);
            values.put("s_unitm_name", UM_Code);
            values.put("s_cuacc",_Global.getUserEmail());
            values.put("s_orgcode",_Global.getOrgCode());
            values.put("s_company",_Global.getCompanyCode());
            values.put("s_teamcode",_Global.getTeamCode());
            values.put("s_gid",_Global.getGID("xsact"));

            String curDateTime= _Global.CurrentDbDate(0,0,0);
            values.put("s_save_timestamp_upd_edit", curDateTime);

            values.put("s_ref_number", UM_Code);
            values.put("s_code_inumber", UM_Code);

            rowId = (int) db.insert("local_unitm", null, values);
        }
        return rowId;
    }

    /**
     * Saves a unit by code and name. An existing row with the same code for the current org is
     * updated in place; otherwise a new row is inserted. Either way the row gets send_status 20,
     * mark C and fresh ownership, gid and timestamp values. The lookup by name only chooses which
     * toast is shown, because the write itself depends only on the code match, and
     * AfterSaveTransaction runs on every path.
     */
    public void AddUnitMtoDB(String UM_Code, String UM_Name) {

        SQLiteDatabase db;
        db = this.getWritableDatabase();

        // Columns the query builder may return; both lookups share this map, and only _id is read
        // back.
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_unitm_code", "s_unitm_code");
        projectionMap.put("s_unitm_name", "s_unitm_name");

        projectionMap.put("send_status", "send_status");
        projectionMap.put("s_gid", "s_gid");
        projectionMap.put("s_save_timestamp_upd_edit", "s_save_timestamp_upd_edit");
        projectionMap.put("mark", "mark");
        projectionMap.put("s_ref_number", "s_ref_number");
        projectionMap.put("s_code_inumber", "s_code_inumber");

        String selectQuery;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("local_unitm");
        qb.setProjectionMap(projectionMap);
        // Values are escaped with sqlEscapeString because appendWhere takes literal SQL rather
        // than bound arguments; as in insertUnit, NOCASE covers only the org comparison.
        selectQuery = "s_unitm_code = " + DatabaseUtils.sqlEscapeString(String.valueOf(UM_Code)) +
                " AND s_orgcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(_Global.getOrgCode())) + " COLLATE NOCASE ";
        qb.appendWhere(selectQuery);
        // Ordering by _id makes moveToFirst below pick the oldest row when several rows share the
        // code.
        Cursor cursor = qb.query(db, null, null, null, null, null, "_id", null);

        SQLiteQueryBuilder qb1 = new SQLiteQueryBuilder();
        qb1.setTables("local_unitm");
        qb1.setProjectionMap(projectionMap);
        selectQuery = "s_unitm_name = " + DatabaseUtils.sqlEscapeString(String.valueOf(UM_Name)) +
                " AND s_orgcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(_Global.getOrgCode())) + " COLLATE NOCASE ";
        qb1.appendWhere(selectQuery);
        Cursor cursor1 = qb1.query(db, null, null, null, null, null, "_id", null);

        // Both counts are read before any write, so the update or insert below cannot change what
        // they report.
        int isName = cursor1.getCount();
        int isUnitM = cursor.getCount();

        ContentValues values = new ContentValues();
        values.put("s_unitm_code", UM_Code);
        values.put("s_unitm_name", UM_Name);

        values.put("s_cuacc",_Global.getUserEmail());
        values.put("s_orgcode",_Global.getOrgCode());
        values.put("s_company",_Global.getCompanyCode());
        values.put("s_teamcode",_Global.getTeamCode());
        values.put("send_status", "20");
        values.put("mark", "C");
        // A new gid is generated on every save, so an update also replaces the row's existing
        // s_gid.
        values.put("s_gid",_Global.getGID("xsact"));

        String curDateTime= _Global.CurrentDbDate(0,0,0);
        values.put("s_save_timestamp_upd_edit", curDateTime);

        values.put("s_ref_number", UM_Code);
        values.put("s_code_inumber", UM_Code);

        // A duplicate name shows a warning, yet the row is still saved, and this branch leaves
        // the database open.
        if (isName >= 1) {
            Toast.makeText(this.ctx, "ชื่อหน่วยนับซ้ำ", Toast.LENGTH_LONG).show();
            // Example: saving code KG with a name already used by unit G shows the duplicate-name
            // toast, then updates KG's row if it exists or inserts it otherwise.
            if (isUnitM >= 1) {
                cursor.moveToFirst();
                db.update("local_unitm", values, "_id=?",
                        new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))});
            } else {
                db.insert("local_unitm", null, values);
            }
            cursor1.close();
            cursor.close();
        }
        else if (isName == 0){
            if (isUnitM >= 1) {
                cursor.moveToFirst();
                db.update("local_unitm", values, "_id=?",
                        new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))});
                Toast.makeText(this.ctx, "Update", Toast.LENGTH_LONG).show();
            } else if (isUnitM == 0) {
                db.insert("local_unitm", null, values);
                Toast.makeText(this.ctx, R.string.save_done, Toast.LENGTH_LONG).show();
            }
            db.close();
            cursor1.close();
            cursor.close();
        }
        AfterSaveTransaction();
    }

    /**
     * Only warns: it shows a toast when a unit with this name exists for the current org and
     * returns nothing, so callers cannot branch on the result.
     */
    public void CheckNameUm(String UM_Name) {

        SQLiteDatabase db;
        db = this.getReadableDatabase();

        Map<String, String> projectionMap = new HashMap<String, String>();

        String selectQuery;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("local_unitm");
        qb.setProjectionMap(projectionMap);
        selectQuery = "s_unitm_name = " + DatabaseUtils.sqlEscapeString(String.valueOf(UM_Name)) +
                " AND s_orgcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(_Global.getOrgCode())) + " COLLATE NOCASE ";
        qb.appendWhere(selectQuery);
        Cursor cursor = qb.query(db, null, null, null, null, null, "_id", null);

        if (cursor.getCount() >= 1) {
            Toast.makeText(this.ctx, "ชื่อสินค้าซ้ำ", Toast.LENGTH_LONG).show();
        }
        db.close();
        cursor.close();
    }

    /**
     * Same check as CheckNameUm, but keyed on the unit code for the current org, with the same
     * toast-only result.
     */
    public void CheckCodeUm(String UM_Code) {

        SQLiteDatabase db;
        db = this.getReadableDatabase();

        Map<String, String> projectionMap = new HashMap<String, String>();

        String selectQuery;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("local_unitm");
        qb.setProjectionMap(projectionMap);
        selectQuery = "s_unitm_code = " + DatabaseUtils.sqlEscapeString(String.valueOf(UM_Code)) +
                " AND s_orgcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(_Global.getOrgCode())) + " COLLATE NOCASE ";
        qb.appendWhere(selectQuery);
        Cursor cursor = qb.query(db, null, null, null, null, null, "_id", null);

        if (cursor.getCount() >= 1) {
            Toast.makeText(this.ctx, "รหัสสินค้าซ้ำ", Toast.LENGTH_LONG).show();
        }
        db.close();
        cursor.close();
    }

    /**
     * Returns every unit row for the current org, positioned on the first row. The class-level
     * lock makes the check-and-set of _Global.boolUmBusy atomic between threads, and a caller that
     * finds the flag set polls once a second until it clears. The flag, not the lock, is held
     * while the query runs, so the lock is never held during the database call.
     */
    public Cursor getUmHead(){
        synchronized (dbUnitM.class) {
            while (_Global.boolUmBusy) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop keeps waiting for the flag.
                    e.printStackTrace();
                }
            }
            _Global.boolUmBusy = true;
        }
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query("local_unitm", null, "s_orgcode =? COLLATE NOCASE ", new String[]{_Global.getOrgCode()}, null, null, null);
        cursor.moveToFirst();
        db.close();
        // Cleared after the query so the next waiting caller can proceed.
        _Global.boolUmBusy = false;
        return cursor;
    }

    /**
     * The where clause has no org condition, so every row with this exact name is removed,
     * whatever its org.
     */
    public void DeleteUnitM(String UnitMName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("local_unitm", "s_unitm_name=?", new String[]{String.valueOf(UnitMName)});
    }
}
