/*
 * Keeps a local SQLite store of per-employee sales amounts plus a per-employee report table, and
 * returns cursors that total those amounts over date windows. InsertEMP adds one raw row per call,
 * with the date string stored in the year column. getEmployReport groups those rows by
 * employee_name and sums them into year-to-date, last-year-to-date, last-year and two-years-ago
 * figures. The report table is filled one name at a time by InsertBuyReport or
 * InsertBuyReport_Sort, and PersonSort and getReportGraph read it back. The boolDbBusy flag is
 * shared by the two aggregate reads, which poll it once a second before querying, and by the
 * upserts, which set it while they write.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class dbEmployee extends SQLiteOpenHelper {

    Context ctx;
    /**
     * Instance field, so it coordinates only calls made on this same helper object. The aggregate
     * reads clear it in a finally block; the upserts clear it only as their last step; PersonSort
     * clears it without ever setting it.
     */
    protected boolean boolDbBusy = false;
    private static final String DATABASE_NAME ="cloudreportgemployee";
    /**
     * Any change to this number runs onUpgrade, which drops both tables, so all stored rows are
     * lost.
     */
    private static final int DATABASE_VERSION = 14;

    public dbEmployee(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx=context;
    }
    @Override
    public void onCreate(SQLiteDatabase arg0) {
        // The employee columns are appended after the prefix from _Global.GenCreateDbCommonString,
        // and the string closes with the _id key and the closing parenthesis, so the prefix has to
        // leave the statement open for more column definitions.
        String sql = _Global.GenCreateDbCommonString("local_employee", "db", "local_employee")
        +"employee_name TEXT DEFAULT ''," + "ytd_amt REAL DEFAULT 0.0,"
        +"ly_ytd REAL DEFAULT 0.0," + "total_ly REAL DEFAULT 0.0,"
        +  "total_2ly REAL DEFAULT 0.0,"
        +"year TEXT DEFAULT '',"
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        arg0.execSQL(sql);

        // No column here is UNIQUE. One row per employee name is kept only by the count check in
        // the two upsert methods.
        sql = "CREATE TABLE local_employee_report("+
            "employee_name_report TEXT DEFAULT ''," +
            "ytd_amt_report REAL DEFAULT 0.0,"+
            "ly_ytd_report REAL DEFAULT 0.0,"+
            "total_ly_report REAL DEFAULT 0.0,"+
            "diff_report REAL DEFAULT 0.0,"+
            "total_ly2y_report REAL DEFAULT 0.0,"+
            "s_docdate TEXT DEFAULT ''," +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        arg0.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped whatever oldVersion is, then rebuilt empty by onCreate; nothing
        // is migrated.
        db.execSQL("DROP TABLE IF EXISTS local_employee");
        db.execSQL("DROP TABLE IF EXISTS local_employee_report");
        onCreate(db);
    }

    //add new employee amount
    void InsertEMP(String sName,double amt,String docdate) {

        // Every call adds a separate row, even for a name already present. Per-employee totals
        // exist only through the GROUP BY in the read queries. docdate is compared later as text
        // by the BETWEEN windows in getEmployReport.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("employee_name", sName);
        values.put("ytd_amt", amt);
        values.put("year", docdate);
        db.insert("local_employee", null, values);
        db.close(); // Closing database connection
    }
    public Cursor getEMPReport() {
        // Sleeps one second between checks of boolDbBusy. An interruption is only printed, and the
        // loop keeps waiting.
        while (boolDbBusy)
        {
            try  {
                TimeUnit.MILLISECONDS.sleep(1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        try {

        _Global.getFirstDayOfYear();
        _Global.getDateEnd();

        SQLiteDatabase db = this.getReadableDatabase();

        String SQL="SELECT *, SUM (ytd_amt)AS Total_YTD ,  SUM(ly_ytd) AS LY_LYD,  SUM(total_ly) AS TOTAL_LY  FROM local_employee WHERE s_docdate GROUP BY employee_name ORDER BY s_docdate";
        Cursor cursor = db.rawQuery(SQL, null);
        // Places the cursor on its first row so callers can read it directly. On an empty result
        // moveToFirst returns false, and the cursor stays before the first row.
        cursor.moveToFirst();
        db.close();
        return cursor;
        } finally {
            boolDbBusy = false;
        }
    }

    public Cursor getEmployee() {

        SQLiteDatabase db = this.getReadableDatabase();

        String SQL="SELECT employee_name FROM local_employee GROUP BY employee_name";
        Cursor cursor = db.rawQuery(SQL, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }
    /**
     * Returns one row per employee_name with four conditional sums of ytd_amt. Each sum adds a
     * row's amount only when its year text lies between two date strings. Example: an employee has
     * 100 and 50 dated inside the current-year window and 30 dated last year; Total_YTD is 150,
     * and the 30 counts only toward the windows that cover its date.
     */
    public Cursor getEmployReport()
    {
        while (boolDbBusy)
        {
            try  {
                TimeUnit.MILLISECONDS.sleep(1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        try {
        // Every date bound is cut to its first ten characters. If a _Global date string is shorter
        // than ten characters, substring throws StringIndexOutOfBoundsException.
        String today= _Global.getToday().substring(0, 10);
        // BETWEEN compares text in SQLite, so a date falls in a window only when the stored year
        // values and the bounds share the same fixed-width, most-significant-first format. ORDER
        // BY ytd_amt sorts by the bare ytd_amt value SQLite takes from one row of each group, not
        // by any of the sums.
        String SQL =
                "SELECT *, " +
                "SUM(CASE WHEN year BETWEEN '" + _Global.getFirstDayOfYear().substring(0, 10) + "' AND '" + today + "' THEN ytd_amt ELSE 0 END) AS Total_YTD, " +
                "SUM(CASE WHEN year BETWEEN \"" + _Global.getDayFromPast().substring(0, 10) + "\" AND \"" +  _Global.getYearFromPast().substring(0, 10) + "\" THEN ytd_amt ELSE 0 END) AS LY_LYD, " +
                "SUM(CASE WHEN year BETWEEN \"" + _Global.getDayFromPast().substring(0, 10) + "\" AND \"" +  _Global.getFirstDayToLastDayFromPreviousYear().substring(0, 10) + "\" THEN ytd_amt ELSE 0 END) AS TOTAL_LY, " +
                " SUM(CASE WHEN year BETWEEN \"" + _Global.getPast2YearAgo().substring(0, 10) + "\" AND \"" +  new _Global().getFirstDayToLastDayFrom2YAGO().substring(0, 10) + "\" THEN ytd_amt ELSE 0 END) AS TOTAL_2LY " +
                        " FROM local_employee GROUP BY employee_name ORDER BY ytd_amt ASC ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL,null);
        cursor.moveToFirst();
        db.close();
        return cursor;
        } finally {
            boolDbBusy = false;
        }
    }

    //insert or update employee report row
    public long InsertBuyReport(String sEmpReportName,double amt_buy, double amt_ly,double Item_total,double Item_Diff)
    {
        // Returns the number of rows updated (1) when one row already holds the name. Returns the
        // new row id, or -1 on failure, when no row holds it. Returns 0 when more than one row
        // matches, because neither branch runs.
        long lResult = 0;

        // Sets the flag without waiting first. An aggregate read that starts while this runs polls
        // until the flag is cleared near the end.
        boolDbBusy = true;
        SQLiteDatabase dbBuy = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The query below passes a null column list, so SQLiteQueryBuilder selects exactly these
        // mapped columns. Only the row count of that result is used.
        HashMap<String, String> mProjection = new HashMap<String, String>();
        mProjection.put("employee_name_report", "employee_name_report");
        mProjection.put("ytd_amt_report", "ytd_amt_report");
        mProjection.put("ly_ytd_report", "ly_ytd_report");
        mProjection.put("total_ly_report", "total_ly_report");
        mProjection.put("diff_report", "diff_report");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("local_employee_report");
        qb.setProjectionMap(mProjection);

        qb.appendWhere("employee_name_report = ");
        // appendWhereEscapeString quotes and escapes the name, so a name that contains a quote
        // still matches literally.
        qb.appendWhereEscapeString(sEmpReportName);
        Cursor c = qb.query(dbBuy, null,null,  null,null, null,null,null);

        values.put("employee_name_report", sEmpReportName);

        values.put("ytd_amt_report", amt_buy);
        values.put("ly_ytd_report", amt_ly);
        values.put("total_ly_report", Item_total);
        values.put("diff_report", Item_Diff);

        int count = c.getCount();

        // The update matches on the name as a bound argument, so it changes every row with that
        // name. That is exactly one row on this branch.
        if (count == 1)
        {
            c.moveToFirst();

            String where = "employee_name_report=?";
            String[] whereArgs = {sEmpReportName} ;
            lResult = dbBuy.update("local_employee_report", values, where, whereArgs);
        }
        else if (count == 0)
        {
            lResult = (int) dbBuy.insert("local_employee_report", null, values);
        }

        c.close();
        dbBuy.close(); // Closing database connection
        boolDbBusy = false;
        return  lResult;
    }
    /**
     * sField is spliced straight into ORDER BY, so it must be a column name of
     * local_employee_report. Example: PersonSort("ytd_amt_report", true) runs "SELECT * FROM
     * local_employee_report ORDER BY ytd_amt_report DESC"; with false it ends in ASC.
     */
    public Cursor PersonSort(String sField,boolean isHML)
    {
        String sAndOrder = "";
        if (isHML)
        {
            sAndOrder = "DESC";
        }
        else
        {
            sAndOrder = "ASC";
        }
        _Global.getToday().substring(0, 10);
        _Global.getFirstDayOfYear().substring(0, 10);
        _Global.getDayFromPast().substring(0, 10);
        _Global.getYearFromPast().substring(0, 10);
        _Global.getDayFromPast().substring(0, 10);
        _Global.getFirstDayToLastDayFromPreviousYear().substring(0, 10);
        String SQL =
                " SELECT * FROM " +"local_employee_report"
                        +" ORDER BY " + sField + " " +sAndOrder;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(SQL,null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }
    /**
     * No ORDER BY, so SQLite decides the row order.
     */
    public Cursor getReportGraph()
    {
        String SQL =" SELECT * FROM local_employee_report";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL,null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }
    /**
     * Adds one entry per local_employee row, so a name appears once for each sale row. getEmployee
     * instead groups them to one entry per name.
     */
    public ArrayList<String> queryXData()
    {
        String sel;
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> xVals = new ArrayList<String>();
        sel = "SELECT "+"employee_name"+" FROM local_employee";

        Cursor c = db.rawQuery(sel, null);

        int iCount = c.getCount();
        if (c != null )  {
            iCount = c.getCount();
            c.moveToFirst();
        }
        else
        {
            iCount = 0;
        }

        int i = 0;
        if (iCount > 0)
        {
            while (i < iCount)
            {
                // Reads the value by column name, and the loop runs exactly getCount() times. An
                // empty table therefore gives an empty list.
                xVals.add(c.getString(c.getColumnIndex("employee_name")));
                i += 1;

                c.moveToNext();
            }
        }

        c.close();
        return xVals;
    }


    /**
     * Same upsert as InsertBuyReport, with the same return values: rows updated, new row id, or 0
     * when more than one row holds the name.
     */
    public long InsertBuyReport_Sort(String sEmpReportName,double amt_buy, double amt_ly,double Item_total,double Item_Diff)
    {
        long lResult = 0;

        boolDbBusy = true;
        SQLiteDatabase dbBuy = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        HashMap<String, String> mProjection = new HashMap<String, String>();
        mProjection.put("employee_name_report", "employee_name_report");
        mProjection.put("ytd_amt_report", "ytd_amt_report");
        mProjection.put("ly_ytd_report", "ly_ytd_report");
        mProjection.put("total_ly_report", "total_ly_report");
        mProjection.put("diff_report", "diff_report");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("local_employee_report");
        qb.setProjectionMap(mProjection);

        qb.appendWhere("employee_name_report = ");
        qb.appendWhereEscapeString(sEmpReportName);
        Cursor c = qb.query(dbBuy, null,null,  null,null, null,null,null);

        values.put("employee_name_report", sEmpReportName);
        values.put("ytd_amt_report", amt_buy);
        values.put("ly_ytd_report", amt_ly);
        values.put("total_ly_report", Item_total);
        values.put("diff_report", Item_Diff);

        int count = c.getCount();

        if (count == 1)
        {
            c.moveToFirst();

            String where = "employee_name_report=?";
            String[] whereArgs = {sEmpReportName} ;
            lResult = dbBuy.update("local_employee_report", values, where, whereArgs);
        }
        else if (count == 0)
        {

            lResult = (int) dbBuy.insert("local_employee_report", null, values);
        }

        c.close();
        dbBuy.close(); // Closing database connection
        boolDbBusy = false;
        return  lResult;
    }

}
