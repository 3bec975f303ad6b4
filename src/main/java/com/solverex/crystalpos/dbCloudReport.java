/*
 * Keeps cloud-computed business reports in a local SQLite database and hands them back to report
 * screens as cursors. onCreate builds a generic local_cloudreport table plus thirteen report
 * tables. Every report-table column is TEXT, and each report table carries s_orgcode, s_company,
 * s_branch, s_report_source and the LastUpdate/NextUpdate stamps. Downloads enter through
 * MyServiceSaveToDb, which handles one report per JSON element in this order: it takes timestamps
 * and report source from the element's header, deletes that report's rows for the scope with
 * resetReport, then inserts the rows of DATA1 to DATA5 through getjaDATASaveToDB and
 * SaveReportFromCloud. Many read methods filter by the org code, company and branch currently
 * returned by _Global, often also by report source, and usually return the cursor already on its
 * first row.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of dbKlass that fills the inherited table-descriptor fields in its constructor and
 * overrides MyServiceSaveToDb as the entry point for downloaded report data; the report tables
 * themselves are addressed by name in each method.
 */
class dbCloudReport extends dbKlass {

    /**
     * Passed to the superclass together with DATABASE_NAME. onUpgrade below drops and recreates
     * every table instead of migrating, so any stored report rows are discarded when an upgrade
     * runs and have to be downloaded again.
     */
    private static final int DATABASE_VERSION = 58;

    private static final String DATABASE_NAME = "clouderport";

    /**
     * Kept so MyServiceSaveToDb can open a dbMenuList on the same context.
     */
    Context ctx;

    /**
     * Used both as column names in local_cloudreport and as the keys read from the first object of
     * a download's REPORT_HEADER array, so renaming one changes the schema and the expected JSON
     * together.
     */
    public final String CLOUD_LAST_UPDATE = "LastUpdate";
    public final String CLOUD_NEXT_UPDATE = "NextUpdate";
    /**
     * Only local_cloudreport is described by the inherited descriptor fields set here; the
     * thirteen report tables are not named in them.
     */
    public dbCloudReport( Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;

        strTableName = "local_cloudreport";
        strFK = null;
        strItemList = null;
        strCommonTableName = "local_cloudreport";
        strTableType="report";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String strCreateTableStmt="";
        // The common prefix from _Global opens the CREATE TABLE statement for local_cloudreport.
        // strFieldList ends with ", ", so the tail from GenCreateDbTailColumn continues the same
        // column list, and the _id clause closes it.
        strCreateTableStmt= _Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName);

        String strFieldList= "" +
                "report_name TEXT , " +
                "data1 TEXT , " +
                "data2 TEXT , " +
                "data3 TEXT , " +
                "data4 TEXT , " +
                "data5 TEXT , " +
                "report_header TEXT , " +
                CLOUD_LAST_UPDATE+" TEXT , " +
                CLOUD_NEXT_UPDATE+" TEXT , " +
                "s_report_source TEXT , " +
                "";

        String strExtraColumn= _Global.GenCreateDbTailColumn();
        strCreateTableStmt= strCreateTableStmt + strFieldList + strExtraColumn;
        strCreateTableStmt= strCreateTableStmt+ "_id INTEGER PRIMARY KEY AUTOINCREMENT )";


        db.execSQL(strCreateTableStmt); //local_cloudreport


        // Each report table stores amounts and quantities as TEXT and gives value columns a ''
        // default, so a row inserted without a value reads back an empty string rather than NULL.
        // The scope and timestamp columns repeated in every table are what the readers and
        // resetReport filter on and what SaveReportFromCloud fills.
        String OVERALL_SALES_SUMMARY =  "CREATE TABLE "+"OVERALL_SALES_SUMMARY" + "(" +
                "Year TEXT , " +
                "Jan TEXT DEFAULT '',"+
                "Feb TEXT DEFAULT '',"+
                "Mar TEXT DEFAULT '',"+
                "Apr TEXT DEFAULT '',"+
                "May TEXT DEFAULT '',"+
                "Jun TEXT DEFAULT '',"+
                "Jul TEXT DEFAULT '',"+
                "Aug TEXT DEFAULT '',"+
                "Sep TEXT DEFAULT '',"+
                "Oct TEXT DEFAULT '',"+
                "Nov TEXT DEFAULT '',"+
                "Dec TEXT DEFAULT '',"+
                "Total TEXT DEFAULT '',"+
                "LastUpdate TEXT , "+
                "NextUpdate TEXT , "+
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_branch TEXT , " +
                "s_report_source TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";


        // Bal_QTY has no default, unlike the other value columns, so it stays NULL when a
        // downloaded row omits it; getReportProductData1 and getReportProductData2 split the table
        // on exactly that. Example: a row with only ProdName and YTD gets Diff '' and Bal_QTY NULL
        // and falls in the first group.
        String SALES_BY_PRODUCT =  "CREATE TABLE "+"SALES_BY_PRODUCT" + "(" +
                "ProdName TEXT , " +
                "YTD TEXT DEFAULT '',"+
                "YTD_LY TEXT DEFAULT '',"+
                "Diff TEXT DEFAULT '',"+
                "Total_LY TEXT DEFAULT '',"+
                "Bal_QTY TEXT , "+
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_branch TEXT , " +
                "LastUpdate TEXT , "+
                "NextUpdate TEXT , "+
                "s_report_source TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        // No Index_year here, so getSaleByPerson cannot tell DATA blocks apart and returns all of
        // them together.
        String SALES_BY_PERSON =  "CREATE TABLE "+"SALES_BY_PERSON" + "(" +
                "Person_Name TEXT , " +
                "YTD TEXT DEFAULT '',"+
                "LY_YTD TEXT DEFAULT '',"+
                "Total_LY TEXT DEFAULT '',"+
                "Diff TEXT DEFAULT '',"+
                "Total_2LY TEXT DEFAULT '',"+
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_branch TEXT , "+
                "LastUpdate TEXT , "+
                "NextUpdate TEXT , "+
                "s_report_source TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        // Turnover_Rate and the quantities are TEXT, so InventorySort orders them by string
        // comparison, not numerically.
        String INVENTORY_TURNOVER =  "CREATE TABLE "+"INVENTORY_TURNOVER" + "(" +
                "Product_Name TEXT , " +
                "Sale_QTY_LY TEXT DEFAULT '',"+
                "Sales_QTY_YTD TEXT DEFAULT '',"+
                "Balance_QTY TEXT DEFAULT '',"+
                "Available TEXT DEFAULT '',"+
                "Turnover_Rate TEXT DEFAULT '',"+
                "Last_Sale_Date TEXT , "+
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_branch TEXT , " +
                "LastUpdate TEXT , "+
                "NextUpdate TEXT , "+
                "s_report_source TEXT , "+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        String OVERALL_INVENTORY_SUMMARY =  "CREATE TABLE "+"OVERALL_INVENTORY_SUMMARY" + "(" +
                "Product_Name TEXT , " +
                "QTY_Stock_Balance TEXT DEFAULT '',"+
                "SO_Backorder TEXT DEFAULT '',"+
                "PO_Backorder TEXT DEFAULT '',"+
                "Net_Qty TEXT DEFAULT '',"+
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_branch TEXT , " +
                "LastUpdate TEXT , "+
                "NextUpdate TEXT , "+
                "s_report_source TEXT , "+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        String PURCHASE_BY_VENDOR =  "CREATE TABLE "+"PURCHASE_BY_VENDOR" + "(" +
                "Vendor_Name TEXT , " +
                "Volumn_YTD TEXT DEFAULT '',"+
                "YTD_LY TEXT DEFAULT '',"+
                "Diff TEXT DEFAULT '',"+
                "Total_LY TEXT DEFAULT '',"+
                "Current_Debt TEXT DEFAULT '',"+
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_branch TEXT , "+
                "LastUpdate TEXT , "+
                "NextUpdate TEXT , "+
                "s_report_source TEXT , "+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        // Index_year is not taken from the downloaded row: getjaDATASaveToDB writes the number of
        // the DATA block ("1" to "5") into it, and GetDataReportGraph filters on that value.
        String SALES_BY_CUSTOMER =  "CREATE TABLE "+"SALES_BY_CUSTOMER" + "(" +
                "CustCode TEXT , " +
                "CustName TEXT , " +
                "ValumnYTD TEXT DEFAULT '',"+
                "YTD_LY TEXT DEFAULT '',"+
                "Diff TEXT DEFAULT '',"+
                "Total_LY TEXT DEFAULT '',"+
                "Current_Debt TEXT DEFAULT '',"+
                "CustomerGrp TEXT , "+
                "Summary TEXT DEFAULT '',"+
                "Index_year TEXT DEFAULT '',"+
                "LastUpdate TEXT , "+
                "NextUpdate TEXT , "+
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_branch TEXT , "+
                "s_report_source TEXT , "+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        // Read back by Source, Book_Bank or Description, depending on which
        // GetDataReportOverAllFinancial variant is called.
        String OVERALL_FINANCIAL_SUMMARY =  "CREATE TABLE "+"OVERALL_FINANCIAL_SUMMARY" + "(" +
                "Source TEXT , " +
                "Book_Bank TEXT , " +
                "Amount TEXT DEFAULT '',"+
                "Description TEXT , "+
                "BFDue TEXT DEFAULT '',"+
                "Due TEXT DEFAULT '',"+
                "Overdue1 TEXT DEFAULT '',"+
                "Overdue2 TEXT DEFAULT '',"+
                "Overdue3 TEXT DEFAULT '',"+
                "Total TEXT DEFAULT '',"+
                "LastUpdate TEXT , "+
                "NextUpdate TEXT , "+
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_branch TEXT , "+
                "s_report_source TEXT , "+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        // Customer_Name is the optional filter of GetDataReportAccReceivable. AP_AGING below
        // mirrors this layout with Vendor_Name, purchase columns and Total_AP.
        String AR_AGING =  "CREATE TABLE "+"AR_AGING" + "(" +
                "Customer_Name TEXT , " +
                "Current_Debt TEXT DEFAULT '',"+
                "Sale_Volume_YTD TEXT DEFAULT '',"+
                "Turnover TEXT DEFAULT '',"+
                "Num_of_Overdue TEXT DEFAULT '',"+
                "Total_Sale_LY TEXT DEFAULT '',"+
                "BF1 TEXT DEFAULT '',"+
                "BF2 TEXT DEFAULT '',"+
                "BF3 TEXT DEFAULT '',"+
                "BF4 TEXT DEFAULT '',"+
                "BF5 TEXT DEFAULT '',"+
                "BF6 TEXT DEFAULT '',"+
                "Overdue TEXT DEFAULT '',"+
                "Total_AR TEXT DEFAULT '',"+
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_branch TEXT , "+
                "LastUpdate TEXT , "+
                "NextUpdate TEXT , "+
                "s_report_source TEXT , "+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";


        String AP_AGING =  "CREATE TABLE "+"AP_AGING" + "(" +
                "Vendor_Name TEXT , " +
                "Current_Debt TEXT DEFAULT '',"+
                "Purchase_Volume_YTD TEXT DEFAULT '',"+
                "Turnover TEXT DEFAULT '',"+
                "Num_of_Overdue TEXT DEFAULT '',"+
                "Total_Purchase_LY TEXT DEFAULT '',"+
                "BF1 TEXT DEFAULT '',"+
                "BF2 TEXT DEFAULT '',"+
                "BF3 TEXT DEFAULT '',"+
                "BF4 TEXT DEFAULT '',"+
                "BF5 TEXT DEFAULT '',"+
                "BF6 TEXT DEFAULT '',"+
                "Overdue TEXT DEFAULT '',"+
                "Total_AP TEXT DEFAULT '',"+
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_branch TEXT , "+
                "LastUpdate TEXT , "+
                "NextUpdate TEXT , "+
                "s_report_source TEXT , "+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";


        // Customer_Code, Customer_Name and Telephone are the columns SearchCustomerDetail matches
        // with LIKE; Customer_Code is also the key of the two-argument GetDataReportCusDetail.
        String CUSTOMER_DETAIL =  "CREATE TABLE "+"CUSTOMER_DETAIL" + "(" +
                "Customer_Code TEXT , " +
                "Customer_Name TEXT , " +
                "Contact_Person TEXT , " +
                "Address TEXT , "+
                "Telephone TEXT , "+
                "Fax TEXT , "+
                "Mobile TEXT , "+
                "Email TEXT , "+
                "Customer_Group TEXT , "+
                "Zone TEXT DEFAULT '',"+
                "Sales_volume_YTD TEXT DEFAULT '',"+
                "Current_Debt TEXT DEFAULT '',"+
                "LastUpdate TEXT , "+
                "NextUpdate TEXT , "+
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_branch TEXT , "+
                "s_report_source TEXT , "+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";


        String PRODUCT_DETAIL =  "CREATE TABLE "+"PRODUCT_DETAIL" + "(" +
                "Product_Code TEXT , " +
                "Product_Name TEXT , " +
                "Balance_QTY TEXT DEFAULT '',"+
                "Last_Sales_Price TEXT DEFAULT '',"+
                "Last_Purchase_Price TEXT DEFAULT '',"+
                "Standard_Cost TEXT DEFAULT '',"+
                "Product_Group TEXT , "+
                "Max_Price_L2Y TEXT DEFAULT '',"+
                "Min_Price_L2Y TEXT DEFAULT '',"+
                "Min_Price_Vendor_Name TEXT , "+
                "Number_of_Vendor TEXT DEFAULT '',"+
                "LastUpdate TEXT , "+
                "NextUpdate TEXT , "+
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_branch TEXT , "+
                "s_report_source TEXT , "+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        // Vendor_Code, Vendor_Name and Telephone are the LIKE targets of SearchVendorDetail;
        // Vendor_Code is the key of GetDataReportVendorDetail.
        String VENDOR_DETAIL =  "CREATE TABLE "+"VENDOR_DETAIL" + "(" +
                "Vendor_Code TEXT , " +
                "Vendor_Name TEXT , " +
                "Contact_Person TEXT , " +
                "Address TEXT , "+
                "Telephone TEXT , "+
                "Fax TEXT , "+
                "Mobile TEXT , "+
                "Email TEXT , "+
                "Vendor_Group TEXT , "+
                "Zone TEXT DEFAULT '',"+
                "Purchase_volume_YTD TEXT DEFAULT '',"+
                "Current_Debt TEXT DEFAULT '',"+
                "LastUpdate TEXT , "+
                "NextUpdate TEXT , "+
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_branch TEXT , "+
                "s_report_source TEXT , "+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";


        // These statements use CREATE TABLE without IF NOT EXISTS, so onUpgrade only works because
        // it drops the same names first. A table added here also needs adding to onUpgrade's drop
        // list and to resetTables, or the next upgrade's onCreate call fails on the surviving
        // table.
        db.execSQL(OVERALL_SALES_SUMMARY);
        db.execSQL(SALES_BY_PRODUCT);

        db.execSQL(SALES_BY_PERSON);
        db.execSQL(INVENTORY_TURNOVER);
        db.execSQL(OVERALL_INVENTORY_SUMMARY);
        db.execSQL(PURCHASE_BY_VENDOR);
        db.execSQL(SALES_BY_CUSTOMER);

        db.execSQL(OVERALL_FINANCIAL_SUMMARY);
        db.execSQL(AR_AGING);
        db.execSQL(AP_AGING);
        db.execSQL(CUSTOMER_DETAIL);
        db.execSQL(PRODUCT_DETAIL);
        db.execSQL(VENDOR_DETAIL);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all fourteen tables, local_cloudreport included, before onCreate rebuilds them.
        // Data is not carried over.
        db.execSQL("DROP TABLE IF EXISTS local_cloudreport");
        db.execSQL("DROP TABLE IF EXISTS OVERALL_SALES_SUMMARY");
        db.execSQL("DROP TABLE IF EXISTS SALES_BY_PRODUCT");
        db.execSQL("DROP TABLE IF EXISTS OVERALL_INVENTORY_SUMMARY");
        db.execSQL("DROP TABLE IF EXISTS PURCHASE_BY_VENDOR");
        db.execSQL("DROP TABLE IF EXISTS SALES_BY_CUSTOMER");
        db.execSQL("DROP TABLE IF EXISTS SALES_BY_PERSON");
        db.execSQL("DROP TABLE IF EXISTS INVENTORY_TURNOVER");
        db.execSQL("DROP TABLE IF EXISTS OVERALL_FINANCIAL_SUMMARY");
        db.execSQL("DROP TABLE IF EXISTS AR_AGING");
        db.execSQL("DROP TABLE IF EXISTS AP_AGING");
        db.execSQL("DROP TABLE IF EXISTS CUSTOMER_DETAIL");
        db.execSQL("DROP TABLE IF EXISTS PRODUCT_DETAIL");
        db.execSQL("DROP TABLE IF EXISTS VENDOR_DETAIL");

        onCreate(db);
    }

    /**
     * Empties the same fourteen tables while keeping their schema. It covers every org, company,
     * branch and source at once, unlike resetReport, which clears a single scope of a single
     * report.
     */
    void resetTables()
    {
        SQLiteDatabase db=getWritableDatabase();
        db.delete("local_cloudreport", null, null);
        db.delete("OVERALL_SALES_SUMMARY", null, null);
        db.delete("SALES_BY_PRODUCT", null, null);
        db.delete("OVERALL_INVENTORY_SUMMARY", null, null);
        db.delete("PURCHASE_BY_VENDOR", null, null);
        db.delete("SALES_BY_CUSTOMER", null, null);
        db.delete("SALES_BY_PERSON", null, null);
        db.delete("INVENTORY_TURNOVER", null, null);
        db.delete("OVERALL_FINANCIAL_SUMMARY", null, null);
        db.delete("AR_AGING", null, null);
        db.delete("AP_AGING", null, null);
        db.delete("CUSTOMER_DETAIL", null, null);
        db.delete("PRODUCT_DETAIL", null, null);
        db.delete("VENDOR_DETAIL", null, null);

        db.close();
    }

    /**
     * Inserts cv into the table named by reportName and returns the new row id narrowed to int.
     * Every case runs the same insert, so the switch only acts as a list of accepted names. An
     * unlisted name skips the database and returns 0, an id that _id AUTOINCREMENT tables never
     * hand out. A rejected insert returns -1. A null reportName throws NullPointerException from
     * the String switch.
     */
    int insertDataReport(String reportName,ContentValues cv)
    {
        int id=0;
        SQLiteDatabase db=getWritableDatabase();
        switch(reportName) {
            case "OVERALL_SALES_SUMMARY":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "SALES_BY_PRODUCT":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "SALES_BY_PRODUCT_DATA2":
                id=(int)db.insert(reportName,null,cv);
                break;

            case "SALES_BY_CUSTOMER":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "SALES_BY_PERSON":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "REPORT_DEAD_STOCK":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "INVENTORY_TURNOVER":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "OVERALL_INVENTORY_SUMMARY":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "PURCHASE_BY_VENDOR":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "OVERALL_FINANCIAL_SUMMARY":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "OVERALL_FINANCIAL_SUMMARY_2":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "OVERALL_FINANCIAL_SUMMARY_3":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "OVERALL_FINANCIAL_SUMMARY_4":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "AR_AGING":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "ACCOUNT_RECEIVABLE_2":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "ACCOUNT_RECEIVABLE_3":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "AP_AGING":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "ACCOUNT_PAYABLE_2":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "ACCOUNT_PAYABLE_3":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "CUSTOMER_DETAIL":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "PRODUCT_DETAIL":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "PRODUCT_DETAIL_2":
                id=(int)db.insert(reportName,null,cv);
                break;
            case "VENDOR_DETAIL":
                id=(int)db.insert(reportName,null,cv);
                break;
            default:
                break;
        }
        return id;
    }

    //Overall sale summary


    Cursor GetDataReport1(String year,String s_report_source)
    {
        SQLiteDatabase db=getReadableDatabase();
        // Year is matched as exact text. Only the s_orgcode comparison carries COLLATE NOCASE, so
        // an org code stored as abc matches abc or ABC, while year, source, company and branch
        // must match case for case.
        Cursor c=db.query("OVERALL_SALES_SUMMARY", null, "Year =? AND s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =?", new String[]{year, _Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch()}, null, null, null);
        // getCount makes the cursor run its query and count the rows before it is positioned; the
        // count itself is discarded.
        c.getCount();
        // moveToFirst lets callers read the first row without moving the cursor themselves. On an
        // empty result it returns false and there is no row to read, so a caller needs to check
        // getCount first.
        c.moveToFirst();
        db.close();
        return c;
    }

    Cursor GetDataReport2(String s_report_source)
    {

        SQLiteDatabase db=getReadableDatabase();
        // Returns every SALES_BY_CUSTOMER row for this source and scope regardless of Index_year,
        // so rows from all DATA blocks of a download come back together.
        Cursor c=db.query("SALES_BY_CUSTOMER",null,"s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =?",new String[]{_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch()},null,null,null);
        c.moveToFirst();
        db.close();
        return c;
    }
    Cursor GetDataReportGraph(String year,String s_report_source)
    {
        SQLiteDatabase db=getReadableDatabase();
        // The year argument is compared with Index_year, which holds the DATA block number set by
        // getjaDATASaveToDB. Passing "2" returns the rows that arrived in DATA2 for this source
        // and scope.
        Cursor c=db.query("SALES_BY_CUSTOMER",null,"s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =? AND Index_year =?",new String[]{_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch(),year},null,null,null);
        c.moveToFirst();
        db.close();
        return c;
    }


    Cursor GetDataReportOverAllFinancial(String source)
    {
        SQLiteDatabase db=getReadableDatabase();
        // Filters by Source within the current org, company and branch. Report source is not part
        // of the filter, so rows from every report source that share the Source value are returned
        // together.
        Cursor c=db.query("OVERALL_FINANCIAL_SUMMARY",null,"s_orgcode =? COLLATE NOCASE AND s_company =? AND s_branch =? AND Source =?", new String[]{_Global.getOrgCode(),_Global.getCompanyCode(),_Global.getBranch(),source},null,null,null);
        c.moveToFirst();
        db.close();
        return c;
    }

    Cursor GetDataReportOverAllFinancial2(String BookBank)
    {
        SQLiteDatabase db=getReadableDatabase();
        // Book_Bank is the only filter, so rows of every org, company, branch and source match.
        // String.valueOf turns a null BookBank into the text "null", which only matches rows that
        // hold that literal text.
        String q="SELECT * FROM OVERALL_FINANCIAL_SUMMARY WHERE Book_Bank = ?";
        Cursor c=db.rawQuery(q, new String[]{String.valueOf(BookBank)});
        c.moveToFirst();
        db.close();
        return c;
    }

    Cursor GetDataReportOverAllFinancialBook()
    {
        SQLiteDatabase db=getReadableDatabase();
        // Returns every financial row in the current org, company and branch across all Source
        // values and report sources.
        Cursor c=db.query("OVERALL_FINANCIAL_SUMMARY",null,"s_orgcode =? COLLATE NOCASE AND s_company =? AND s_branch =? ",new String[]{_Global.getOrgCode(),_Global.getCompanyCode(),_Global.getBranch()},null,null,null);
        c.moveToFirst();
        db.close();
        return c;
    }

    Cursor GetDataReportOverAllFinancialBook(String BookBank)
    {
        SQLiteDatabase db=getReadableDatabase();
        // Same statement and binding as GetDataReportOverAllFinancial2, with no scope filter.
        String q="SELECT * FROM OVERALL_FINANCIAL_SUMMARY WHERE Book_Bank = ?";
        Cursor c=db.rawQuery(q, new String[]{String.valueOf(BookBank)});
        c.moveToFirst();
        db.close();
        return c;
    }


    Cursor GetDataReportOverAllFinancialDes(String Description)
    {
        SQLiteDatabase db=getReadableDatabase();
        // Description is matched exactly and case-sensitively within the current org, company and
        // branch; only the org code ignores case.
        Cursor c=db.query("OVERALL_FINANCIAL_SUMMARY",null,"s_orgcode =? COLLATE NOCASE AND s_company =? AND s_branch =? AND Description =? ",new String[]{_Global.getOrgCode(),_Global.getCompanyCode(),_Global.getBranch(),Description},null,null,null);
        c.moveToFirst();
        db.close();
        return c;
    }


    Cursor GetDataReportOverAllFinancial3(String Description)
    {
        SQLiteDatabase db=getReadableDatabase();
        // Reads OVERALL_FINANCIAL_SUMMARY_3 by Description alone, without the scope filter of the
        // other variants; a null Description becomes the text "null".
        String q = "SELECT * FROM OVERALL_FINANCIAL_SUMMARY_3 WHERE Description = ?";
        Cursor c = db.rawQuery(q,new String[]{String.valueOf(Description)});
        c.moveToFirst();
        db.close();
        return c;
    }

    Cursor GetDataReportOverAllFinancial4()
    {
        SQLiteDatabase db=getReadableDatabase();
        // Returns every row of OVERALL_FINANCIAL_SUMMARY_4 with no filter.
        String q="SELECT * FROM OVERALL_FINANCIAL_SUMMARY_4";
        Cursor c=db.rawQuery(q, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * An empty Customer_Name returns every AR_AGING row for this source and scope, and a non-empty
     * one adds an exact Customer_Name match. The name must not be null, because isEmpty is called
     * on it.
     */
    Cursor GetDataReportAccReceivable(String Customer_Name,String s_report_source)
    {
        String selection=null;
        SQLiteDatabase db=getReadableDatabase();
        String[] selectionArg =new String[]{_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch()};
        selection="s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =? ";

        if (!Customer_Name.isEmpty()){
            selection = (new StringBuilder()).append(selection).append(" AND Customer_Name =? ").toString();
            // The argument array is rebuilt rather than extended, so the first four values keep
            // their order and the fifth lines up with the ? that was just appended to the
            // selection.
            selectionArg= new String[]{_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch(),Customer_Name};
        }
        Cursor c=db.query("AR_AGING",null,selection,selectionArg,null,null,null);
        c.moveToFirst();
        db.close();
        return c;
    }

    Cursor GetDataReportAccReceivable2(String Customer_Name)
    {
        SQLiteDatabase db=getReadableDatabase();
        // Same optional name filter on ACCOUNT_RECEIVABLE_2, scoped by org, company and branch but
        // not by report source.
        String q="SELECT * FROM ACCOUNT_RECEIVABLE_2 WHERE s_orgcode = ? COLLATE NOCASE AND s_company = ? AND s_branch = ?";
        String[] args = {_Global.getOrgCode(),_Global.getCompanyCode(),_Global.getBranch()};

        if (!Customer_Name.isEmpty()) {
            q = q+" AND Customer_Name = ?";
            args = new String[]{_Global.getOrgCode(),_Global.getCompanyCode(),_Global.getBranch(),Customer_Name};
        }
        Cursor c=db.rawQuery(q, args);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Same optional name filter as the receivable version, applied to AP_AGING's Vendor_Name.
     */
    Cursor GetDataReportAccPayable(String Customer_Name,String s_report_source)
    {
        String selection=null;
        SQLiteDatabase db=getReadableDatabase();
        String[] selectionArg =new String[]{_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch()};
        selection="s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =? ";

        if (!Customer_Name.isEmpty()){
            selection = (new StringBuilder()).append(selection).append(" AND Vendor_Name =? ").toString();
            // The parameter is named Customer_Name but is bound to the Vendor_Name placeholder
            // appended just above.
            selectionArg= new String[]{_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch(),Customer_Name};
        }
        Cursor c=db.query("AP_AGING",null,selection,selectionArg,null,null,null);
        c.moveToFirst();
        db.close();
        return c;
    }

    Cursor GetDataReportAccPayable2(String Customer_Name)
    {
        SQLiteDatabase db=getReadableDatabase();
        // Matches Vendor_Name only, with no scope filter. Unlike GetDataReportAccPayable, an empty
        // name is not read as "all": it matches only rows whose Vendor_Name is empty text.
        String q="SELECT * FROM ACCOUNT_PAYABLE_2 WHERE Vendor_Name = ?";
        Cursor c=db.rawQuery(q, new String[]{String.valueOf(Customer_Name)});
        c.moveToFirst();
        db.close();
        return c;
    }

    Cursor GetDataReportCusDetail(String s_report_source)
    {
        // Lists every customer for this source and scope; the overload below narrows the same
        // filter to one Customer_Code.
        String[] args =  new String[]{_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch()};
        SQLiteDatabase db=getReadableDatabase();
        Cursor c=db.query("CUSTOMER_DETAIL",null,"s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =?",args,null,null,null);
        c.moveToFirst();
        db.close();
        return c;
    }

    Cursor GetDataReportCusDetail(String code,String s_report_source)
    {
        // The bind values follow the placeholder order in the selection: code, source, org,
        // company, branch. Reordering one without the other makes each value match the wrong
        // column.
        String[] args =  new String[]{code,s_report_source,_Global.getOrgCode(),_Global.getCompanyCode(),_Global.getBranch()};
        SQLiteDatabase db=  getReadableDatabase();
        Cursor c= db.query("CUSTOMER_DETAIL",null,"Customer_Code =? AND s_report_source =? AND s_orgcode =? COLLATE NOCASE AND s_company =? AND s_branch =?",args,null,null,null);
        c.moveToFirst();
        db.close();
        return c;
    }

    Cursor GetDataReportProDetail(String s_report_source)
    {
        SQLiteDatabase db=getReadableDatabase();
        // Every PRODUCT_DETAIL row for this source and scope.
        Cursor c=db.query("PRODUCT_DETAIL",null,"s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =?",new String[]{_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch()},null,null,null);
        c.moveToFirst();
        db.close();
        return c;
    }

    Cursor GetDataReportProDetailHistory()
    {
        SQLiteDatabase db=getReadableDatabase();
        // Ignores report source and returns every PRODUCT_DETAIL row in the current scope;
        // GetDataReportProDetailQty runs the identical query.
        Cursor c=db.query("PRODUCT_DETAIL",null,"s_orgcode =? COLLATE NOCASE AND s_company =?  AND s_branch =? ",new String[]{_Global.getOrgCode(),_Global.getCompanyCode(),_Global.getBranch()},null,null,null);
        c.moveToFirst();
        db.close();
        return c;
    }
    Cursor GetDataReportProDetailQty()
    {
        SQLiteDatabase db=getReadableDatabase();
        Cursor c=db.query("PRODUCT_DETAIL",null,"s_orgcode =? COLLATE NOCASE AND s_company =?  AND s_branch =? ",new String[]{_Global.getOrgCode(),_Global.getCompanyCode(),_Global.getBranch()},null,null,null);
        c.moveToFirst();
        db.close();
        return c;
    }
    Cursor GetDataReportVendorDetail(String vendor_code,String s_report_source)
    {
        SQLiteDatabase db=getReadableDatabase();
        // Looks up one Vendor_Code for the given source and scope. The bind order matches the
        // placeholders: org, source, code, company, branch.
        Cursor c=db.query("VENDOR_DETAIL",null,"s_orgcode =? COLLATE NOCASE AND s_report_source =? AND Vendor_Code =? AND s_company =? AND s_branch =?",new String[]{_Global.getOrgCode(),s_report_source,vendor_code,_Global.getCompanyCode(),_Global.getBranch()},null,null,null);
        c.moveToFirst();
        db.close();
        return c;
    }
    Cursor GetDataReportVendorDetailSrc(String s_report_source)
    {
        SQLiteDatabase db=getReadableDatabase();
        // Same scope and source filter as GetDataReportVendorDetail, without the Vendor_Code
        // match.
        Cursor c=db.query("VENDOR_DETAIL",null,"s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =?",new String[]{_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch()},null,null,null);
        c.moveToFirst();
        db.close();
        return c;
    }
    /**
     * A non-empty code matches fields containing it anywhere. An empty
     * code lists every customer in scope. Results are grouped by Customer_Code, so there is one
     * row per code.
     */
    Cursor SearchCustomerDetail(String code)
    {
        SQLiteDatabase db=getReadableDatabase();

        // The same code fills all three LIKE patterns. SQLite's LIKE ignores ASCII case, and a %
        // or _ inside code acts as a wildcard. Example: code 55 becomes %55% and matches Telephone
        // 0155512 or Customer_Code C550.
        String query1 = "SELECT * FROM CUSTOMER_DETAIL WHERE (Customer_Code LIKE ? OR Customer_Name LIKE ? OR Telephone LIKE ?) AND s_orgcode = ? COLLATE NOCASE AND s_company = ? AND s_branch = ?  GROUP BY Customer_Code";
        String[] args = {"%"+code+"%","%"+code+"%","%"+code+"%",_Global.getOrgCode(),_Global.getCompanyCode(),_Global.getBranch()};
        // With an empty code the patterns would be %%, which still skip rows whose three columns
        // are all NULL. The empty case therefore drops the LIKE clause and lists every customer in
        // scope.
        if (code.isEmpty()) {
            query1 = "SELECT * FROM CUSTOMER_DETAIL WHERE s_orgcode = ? COLLATE NOCASE AND s_company = ? AND s_branch = ?"+"  GROUP BY Customer_Code";
            args = new String[]{_Global.getOrgCode(),_Global.getCompanyCode(),_Global.getBranch()};
        }

        Cursor c=db.rawQuery(query1, args);
        c.moveToFirst();
        db.close();
        return c;
    }
    Cursor SearchVendorDetail(String code)
    {
        // There is no empty-code branch and no GROUP BY here. An empty code becomes %% in all
        // three patterns, matching any row where Vendor_Code, Vendor_Name or Telephone is
        // non-NULL, and a vendor stored twice appears twice.
        String[] args = {"%"+code+"%","%"+code+"%","%"+code+"%",_Global.getOrgCode(),_Global.getCompanyCode(),_Global.getBranch()};
        SQLiteDatabase db=getReadableDatabase();
        Cursor c=db.query("VENDOR_DETAIL",null,"(Vendor_Code LIKE ? OR Vendor_Name LIKE ? OR Telephone LIKE ? ) AND s_orgcode =? COLLATE NOCASE AND s_company =? AND s_branch =?",args,null,null,null);
        c.moveToFirst();
        db.close();
        return c;
    }

    //get data sales by product
    Cursor getReportProductData1(String s_report_source)
    {
        SQLiteDatabase db=getReadableDatabase();
        // Bal_QTY IS NULL keeps the rows that arrived without a Bal_QTY; getReportProductData2
        // takes the complement, so together they return each in-scope row once. A Bal_QTY sent as
        // an empty string is not NULL and lands in the second group.
        Cursor c=db.query("SALES_BY_PRODUCT", null, "s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =?  AND Bal_QTY IS NULL ", new String[]{_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch()}, null, null, null);
        c.getCount();
        c.moveToFirst();
        db.close();
        return c;
    }
    Cursor getReportProductData2(String s_report_source)
    {
        SQLiteDatabase db=getReadableDatabase();
        Cursor c=db.query("SALES_BY_PRODUCT", null, "s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =?  AND Bal_QTY IS NOT NULL ", new String[]{_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch()}, null, null, null);
        c.getCount();
        c.moveToFirst();
        db.close();
        return c;
    }

    //sale by person
    Cursor getSaleByPerson()
    {
        SQLiteDatabase db=getReadableDatabase();
        // No report-source filter, so SALES_BY_PERSON rows of every source in the current scope
        // come back together.
        Cursor c=db.query("SALES_BY_PERSON",null,"s_orgcode =? COLLATE NOCASE AND s_company =? AND s_branch =?",new String[]{_Global.getOrgCode(),_Global.getCompanyCode(),_Global.getBranch()},null,null,null);
        c.moveToFirst();
        return c;
    }
    //inventory

    Cursor getInventory(String s_report_source)
    {
        SQLiteDatabase db=getReadableDatabase();
        // INVENTORY_TURNOVER rows for this source and scope in storage order; InventorySort
        // returns the same rows ordered by a column.
        Cursor c=db.query("INVENTORY_TURNOVER", null, "s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =?", new String[]{_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch()}, null, null, null);
        c.moveToFirst();
        return c;
    }
    Cursor getDeadStock()
    {
        SQLiteDatabase db=getReadableDatabase();
        // Reads REPORT_DEAD_STOCK without any filter. Unlike the other readers, the cursor is not
        // moved, so it starts before the first row and needs moveToFirst or moveToNext before
        // reading.
        return db.rawQuery("SELECT * FROM REPORT_DEAD_STOCK",null);
    }

    //Sort
    Cursor ReportProductData1Sort1(String colName,boolean descending,String s_report_source)
    {
        String query;
        // String.valueOf turns a null source into the text "null", so such a call only finds rows
        // stored with that text.
        String[] args = {_Global.getOrgCode(), String.valueOf(s_report_source), _Global.getCompanyCode(), _Global.getBranch()};
        if (descending)
        {
            // colName is concatenated into the ORDER BY text because ? binds only values, not
            // column names, so it must name a SALES_BY_PRODUCT column. All columns are TEXT and
            // sort as strings: ascending, "100" comes before "9". s_report_source also ignores
            // case here, unlike in getReportProductData1.
            query = "SELECT * FROM SALES_BY_PRODUCT WHERE s_orgcode = ? COLLATE NOCASE AND s_report_source = ? COLLATE NOCASE AND s_company = ? AND Bal_QTY IS NULL AND s_branch = ? ORDER BY "+colName+" DESC ";
        }else{
            query = "SELECT * FROM SALES_BY_PRODUCT WHERE s_orgcode = ? COLLATE NOCASE AND s_report_source = ? COLLATE NOCASE AND s_company = ? AND Bal_QTY IS NULL AND s_branch = ? ORDER BY "+colName+" ASC ";
        }
        SQLiteDatabase db=getReadableDatabase();
        Cursor c=db.rawQuery(query, args);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }
    /**
     * Same as ReportProductData1Sort1 but over the Bal_QTY IS NOT NULL rows, matching
     * getReportProductData2.
     */
    Cursor ReportProductData1Sort2(String colName,boolean descending,String s_report_source)
    {
        String query;
        String[] args = {_Global.getOrgCode(), String.valueOf(s_report_source), _Global.getCompanyCode(), _Global.getBranch()};
        if (descending)
        {
            query = "SELECT * FROM SALES_BY_PRODUCT WHERE s_orgcode = ? COLLATE NOCASE AND s_report_source = ? COLLATE NOCASE AND s_company = ? AND Bal_QTY IS NOT NULL AND s_branch = ? ORDER BY "+colName+" DESC ";
        }else{
            query = "SELECT * FROM SALES_BY_PRODUCT WHERE s_orgcode = ? COLLATE NOCASE AND s_report_source = ? COLLATE NOCASE AND s_company = ? AND Bal_QTY IS NOT NULL AND s_branch = ? ORDER BY "+colName+" ASC ";
        }
        SQLiteDatabase db=getReadableDatabase();
        Cursor c=db.rawQuery(query, args);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }


    Cursor getReportOverAllInventory(String s_report_source)
    {
        SQLiteDatabase db=getReadableDatabase();
        // Every OVERALL_INVENTORY_SUMMARY row for this source and scope, unordered.
        Cursor c=db.query("OVERALL_INVENTORY_SUMMARY", null, "s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =?", new String[]{_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch()}, null, null, null);
        c.getCount();
        c.moveToFirst();
        db.close();
        return c;
    }
    Cursor ReportOverAllInventorySort(String colName,boolean descending,String s_report_source)
    {
        String query;
        // Follows the same rules as the product sorts: colName is inserted into the SQL as text,
        // values compare as strings, and the source match ignores case.
        String[] args = {_Global.getOrgCode(), String.valueOf(s_report_source), _Global.getCompanyCode(), _Global.getBranch()};
        if (descending)
        {
            query = "SELECT * FROM OVERALL_INVENTORY_SUMMARY WHERE s_orgcode = ? COLLATE NOCASE AND s_report_source = ? COLLATE NOCASE AND s_company = ? AND s_branch = ? ORDER BY "+colName+" DESC ";
        }else{
            query = "SELECT * FROM OVERALL_INVENTORY_SUMMARY WHERE s_orgcode = ? COLLATE NOCASE AND s_report_source = ? COLLATE NOCASE AND s_company = ? AND s_branch = ? ORDER BY "+colName+" ASC ";
        }
        SQLiteDatabase db=getReadableDatabase();
        Cursor c=db.rawQuery(query, args);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }


    Cursor getReportPurByVendor(String s_report_source)
    {
        SQLiteDatabase db=getReadableDatabase();
        // Every PURCHASE_BY_VENDOR row for this source and scope, unordered.
        Cursor c=db.query("PURCHASE_BY_VENDOR", null, "s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =?", new String[]{_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch()}, null, null, null);
        c.getCount();
        c.moveToFirst();
        db.close();
        return c;
    }
    Cursor ReportPurchaseSort(String colName,boolean descending,String s_report_source)
    {
        String query;
        // Ordered variant of getReportPurByVendor, with the same colName and string-ordering rules
        // as the other sort methods.
        String[] args = {_Global.getOrgCode(), String.valueOf(s_report_source), _Global.getCompanyCode(), _Global.getBranch()};
        if (descending)
        {
            query = "SELECT * FROM PURCHASE_BY_VENDOR WHERE s_orgcode = ? COLLATE NOCASE AND s_report_source = ? COLLATE NOCASE AND s_company = ? AND s_branch = ? ORDER BY "+colName+" DESC ";
        }else{
            query = "SELECT * FROM PURCHASE_BY_VENDOR WHERE s_orgcode = ? COLLATE NOCASE AND s_report_source = ? COLLATE NOCASE AND s_company = ? AND s_branch = ? ORDER BY "+colName+" ASC ";
        }
        SQLiteDatabase db=getReadableDatabase();
        Cursor c=db.rawQuery(query, args);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    //sales per person of last year
    Cursor getLY()
    {
        boolDbBusy = true;
        // Reads pos_head rather than a report table. Rows whose s_docdate lies between the two
        // _Global date strings, both ends included, are grouped by s_pos_head_gperson_name, and
        // their s_pos_head_total_earned_amt is summed into Total_YTD. BETWEEN compares the stored
        // text with those strings, so both must use a format that sorts in date order. The other
        // columns of SELECT * come from one row of each group, and ORDER BY s_docdate uses that
        // row's date.
        String query = "SELECT *, SUM (s_pos_head_total_earned_amt)AS Total_YTD FROM pos_head WHERE s_docdate BETWEEN \""+_Global.getDayFromPast()+"\" AND \""+_Global.getFirstDayToLastDayFromPreviousYear()+"\" GROUP BY s_pos_head_gperson_name ORDER BY s_docdate";
        SQLiteDatabase db=getReadableDatabase();
        Cursor c=db.rawQuery(query, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    //check whether a report has data
    boolean checkData(String s_report_source)
    {
        // The limit "1" stops after one matching row, which is enough to tell empty from
        // non-empty. The bind values follow this selection's own order, with company before report
        // source, unlike checkData1.
        Cursor c=getReadableDatabase().query("OVERALL_SALES_SUMMARY",null,"s_orgcode =? COLLATE NOCASE AND s_company =? AND s_report_source =? AND s_branch =?",new String[]{_Global.getOrgCode(),_Global.getCompanyCode(),s_report_source,_Global.getBranch()},null,null,null,"1");
        boolean hasData = c.getCount() > 0;
        c.close();
        return hasData;
    }
    boolean checkData1(String s_report_source)
    {
        // Same one-row emptiness test on SALES_BY_CUSTOMER, with source bound second.
        Cursor c=getReadableDatabase().query("SALES_BY_CUSTOMER",null,"s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =?",new String[]{_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch()},null,null,null,"1");
        boolean hasData = c.getCount() > 0;
        c.close();
        return hasData;
    }
    boolean checkData2(String s_report_source)
    {
        // Same test on SALES_BY_PRODUCT, counting both the Bal_QTY NULL and non-NULL groups.
        Cursor c=getReadableDatabase().query("SALES_BY_PRODUCT",null,"s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =?",new String[]{_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch()},null,null,null,"1");
        boolean hasData = c.getCount() > 0;
        c.close();
        return hasData;
    }
    boolean checkDataTb(String tableName,String s_report_source)
    {
        // tableName is passed to query as the table to read, so it must name a table that has
        // s_orgcode, s_report_source, s_company and s_branch; each of the thirteen report tables
        // does.
        Cursor c=getReadableDatabase().query(tableName,null,"s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =?",new String[]{_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch()},null,null,null,"1");
        boolean hasData = c.getCount() > 0;
        c.close();
        return hasData;
    }
    boolean checkData4(String s_report_source)
    {
        String[] args = {_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch()};
        Cursor c=getReadableDatabase().query("CUSTOMER_DETAIL",null,"s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =?",args,null,null,null,"1");
        boolean hasData = c.getCount() > 0;
        c.close();
        return hasData;
    }
    boolean checkData5(String s_report_source)
    {
        // No limit here, so every matching VENDOR_DETAIL row is counted before the comparison; the
        // boolean comes out the same as with a limit of one.
        Cursor c=getReadableDatabase().query("VENDOR_DETAIL",null,"s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =?",new String[]{_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch()},null,null,null);
        boolean hasData = c.getCount() > 0;
        c.close();
        return hasData;
    }

    /**
     * Deletes one report's rows for one org, company, branch and source before a download refills
     * them, and returns the number of rows removed. A null ReportName, company, orgcode or branch
     * returns -1 with nothing deleted, which MyServiceSaveToDb treats as a reason to stop.
     * report_source goes through String.valueOf, so null would match only rows holding the text
     * "null".
     */
    int resetReport(String ReportName,String company,String orgcode,String branch,String report_source)
    {
        SQLiteDatabase db=getWritableDatabase();
        if (ReportName!=null && company!=null && orgcode!=null && branch!=null ){
            int r=db.delete(ReportName, "s_orgcode = ? COLLATE NOCASE  AND s_company = ? AND s_report_source = ? AND s_branch = ?", new String[]{orgcode, company, String.valueOf(report_source), branch});
            db.close();
            return r;
        }else {
            return -1;
        }
    }

    /**
     * Stores one downloaded batch. The payload under _plain_app_upload_field is a JSON array of
     * report objects or a single object, each naming its table in REPORT_NAME, its header in
     * REPORT_HEADER and its rows in up to five arrays DATA1 to DATA5. Returns 1 for a missing or
     * {} payload, an empty array, a non-whitelisted table or a scope with a null key; returns 0
     * for an element without a report name. Otherwise it returns the last block's insert result,
     * or resetReport's deleted-row count when no block held rows.
     */
    @Override
    public int MyServiceSaveToDb(Bundle extra) {
        String strJSON=extra.getString("_s_jdata");
        String strPlainUpload=extra.getString("_plain_app_upload_field");

        // Nothing to store: 1 is returned before any database is opened.
        if (strPlainUpload==null) return 1;
        if (strPlainUpload.equalsIgnoreCase("{}")) return 1;

        String strMobFilename=extra.getString("_plain_file_details_field");
        String strGID = extra.getString("s_gid");
        String strCloudTimeStamp=extra.getString("s_save_timestamp_upd_edit");

        String s_common_tabname= extra.getString("s_common_tabname");
        String s_doctype= extra.getString("s_doctype");
        String s_inumber= extra.getString("s_code_inumber");
        String s_ref_number= extra.getString("s_ref_number");

        String need_confirm_sending = extra.getString("need_confirm_sending");

        JSONArray jArrayRoot =null;
        int arrayLength =1;
        int uploadSuccess = 1; // 0 when the upload is a single JSON object instead of an array


        //start insert

        try {
            // A payload that is not a JSON array throws here and is reread below as a single
            // object; arrayLength is set to 1 so the loop runs once.
            jArrayRoot = new JSONArray(strPlainUpload);
            arrayLength=jArrayRoot.length();
        } catch (JSONException e) {
            arrayLength=1;
            uploadSuccess = 0;
        }

        // Only a non-empty array triggers dbMenuList.upDateStatusAll. A single-object payload
        // skips it, and an empty array skips both it and the loop, returning 1.
        if (uploadSuccess == 1 && arrayLength > 0 ) {
            dbMenuList jDBMenulist = new dbMenuList(ctx);
            jDBMenulist.upDateStatusAll();
            jDBMenulist.close();
        }

        // Declared outside the loop, so an element whose header is unparsable or lacks a key keeps
        // the timestamps of the previous element. reportSource below, by contrast, is reset to ""
        // for each element.
        String strLastUpdate=null,strNextUpdate=null;


        int taskFlag = 1;
        for (int j = 0 ; j < arrayLength ; j++ ) {

            ContentValues cv = new ContentValues();

            CsgProviderHelper objHelper = new CsgProviderHelper();

            try {
                JSONObject Jobj;
                if (uploadSuccess == 0) {
                    Jobj = new JSONObject(strPlainUpload);
                } else {
                    Jobj = jArrayRoot.getJSONObject(j);
                }

                // If the element cannot be read as a JSON object, the exception is only printed
                // and cv stays empty, so REPORT_NAME comes out null and the method returns 0
                // below.
                cv = objHelper.toContentValues(Jobj); //convert json to cv
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String gid = cv.getAsString("s_gid");
            String orgCodeToSave = cv.getAsString("s_orgcode");
            String companyToSave = cv.getAsString("s_company");
            String branchToSave = cv.getAsString("s_branch");
            String REPORT_NAME = cv.getAsString("REPORT_NAME");
            String REPORT_HEADER = cv.getAsString("REPORT_HEADER");

            String reportSource = "";
            try {
                // getString throws on a missing key, so values read before that key are kept and
                // later ones are not set. A header that is not a JSON array leaves all three
                // values as they were.
                JSONArray js = new JSONArray(REPORT_HEADER);
                if (js.length() > 0) {
                    JSONObject jObj = js.getJSONObject(0);
                    strLastUpdate = jObj.getString(CLOUD_LAST_UPDATE);
                    strNextUpdate = jObj.getString(CLOUD_NEXT_UPDATE);
                    reportSource = jObj.getString("s_report_source");
                }
            } catch (JSONException e) {
            }

            Log.d("table download cloud", String.valueOf(REPORT_NAME));
            // Processing stops at the first element isNullString accepts as its REPORT_NAME.
            // Earlier elements keep what they stored, and later ones are never read.
            if (isNullString(REPORT_NAME))
                return 0;

            String DATA1 = cv.getAsString("DATA1");
            String DATA2 = cv.getAsString("DATA2");
            String DATA3 = cv.getAsString("DATA3");
            String DATA4 = cv.getAsString("DATA4");
            String DATA5 = cv.getAsString("DATA5");

            JSONArray jData1=null,jData2=null,jData3=null,jData4=null,jData5=null;

            // All five parses share one try, so the first DATA value that is not a valid JSON
            // array leaves itself and every later block null. A null value, or the text null in
            // any case, is skipped without parsing.
            try {
                if (DATA1!=null) {
                    if (!DATA1.equalsIgnoreCase("null"))
                    jData1 = new JSONArray(DATA1);
                }
                if (DATA2!=null) {
                    if (!DATA2.equalsIgnoreCase("null"))
                    jData2 = new JSONArray(DATA2);
                }
                if (DATA3!=null) {
                    if (!DATA3.equalsIgnoreCase("null"))
                    jData3 = new JSONArray(DATA3);
                }
                if (DATA4!=null) {
                    if (!DATA4.equalsIgnoreCase("null"))
                    jData4 = new JSONArray(DATA4);
                }
                if (DATA5!=null) {
                    if (!DATA5.equalsIgnoreCase("null"))
                    jData5 = new JSONArray(DATA5);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            Log.d("table download ", REPORT_NAME);
            // Only names accepted by checkTBName are deleted from and written to; any other name
            // returns 1 before anything is deleted and abandons the remaining elements.
            if (!checkTBName(REPORT_NAME))
                return 1;

            // The scope's old rows are removed before the new ones go in, so a download replaces
            // the report for that org, company, branch and source instead of adding to it. An
            // element with no DATA rows therefore leaves the report empty.
            taskFlag=resetReport(REPORT_NAME,companyToSave,orgCodeToSave,branchToSave,reportSource);
            if (taskFlag<0) return 1;
            // count runs from 0 to 5. Cases 0 to 4 map to DATA1 to DATA5 and pass "1" to "5" as
            // the block number; 5 falls to default. taskFlag keeps only the result of the last
            // block that had rows.
            for (int count=0;count<=5;count++) {
                switch (count) {
                    case 0:
                    if(jData1!=null) {
                        if (jData1.length() > 0) {
                            Log.d("table data1", jData1.toString());
                            taskFlag = getjaDATASaveToDB(jData1, REPORT_NAME,companyToSave,orgCodeToSave,branchToSave,strLastUpdate,strNextUpdate,"1",reportSource);

                        }
                        }
                        break;
                    case 1:
                        if(jData2!=null) {
                            if (jData2.length() > 0) {
                                Log.d("table data1", "data2" + jData2.toString());
                                taskFlag = getjaDATASaveToDB(jData2, REPORT_NAME,companyToSave,orgCodeToSave,branchToSave,strLastUpdate,strNextUpdate,"2",reportSource);
                            }
                        }
                        break;
                    case 2:
                        if(jData3!=null) {
                            if (jData3.length() > 0) {
                                Log.d("table download ", "data3" + jData3.toString());
                                taskFlag = getjaDATASaveToDB(jData3, REPORT_NAME,companyToSave,orgCodeToSave,branchToSave,strLastUpdate,strNextUpdate,"3",reportSource);
                            }
                        }
                            break;
                    case 3:
                        if(jData4!=null) {
                            if (jData4.length() > 0) {
                                Log.d("table download ", "data4" + jData4.toString());
                                taskFlag = getjaDATASaveToDB(jData4, REPORT_NAME,companyToSave,orgCodeToSave,branchToSave,strLastUpdate,strNextUpdate,"4",reportSource);
                            }
                        }
                        break;
                    case 4:
                        if(jData5!=null) {
                            if (jData5.length() > 0) {
                                Log.d("table download ", "data5" + jData5.toString());
                                taskFlag = getjaDATASaveToDB(jData5, REPORT_NAME,companyToSave,orgCodeToSave,branchToSave,strLastUpdate,strNextUpdate,"5",reportSource);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }  // end for each array
        return taskFlag;
    }
    /**
     * Lists the table names MyServiceSaveToDb may delete from and insert into, since the name from
     * the download is used directly as the table name. The _2, _3 and DATA2 names that
     * insertDataReport accepts are not listed and return false. A null name throws from the String
     * switch.
     */
    private boolean checkTBName(String tbname)
    {
        boolean bool_result=false;
        switch (tbname)
        {
            case "OVERALL_SALES_SUMMARY":
                bool_result=true;
                break;
            case "SALES_BY_PRODUCT":
                bool_result=true;
                break;
            case "INVENTORY_TURNOVER":
                bool_result=true;
                break;
            case "OVERALL_INVENTORY_SUMMARY":
                bool_result=true;
                break;
            case "PURCHASE_BY_VENDOR":
                bool_result=true;
                break;
            case "SALES_BY_CUSTOMER":
                bool_result=true;
                break;
            case "SALES_BY_PERSON":
                bool_result=true;
                break;
            case "OVERALL_FINANCIAL_SUMMARY":
                bool_result=true;
                break;
            case "AR_AGING":
                bool_result=true;
                break;
            case "AP_AGING":
                bool_result=true;
                break;
            case "CUSTOMER_DETAIL":
                bool_result=true;
                break;
            case "PRODUCT_DETAIL":
                bool_result=true;
                break;
            case "VENDOR_DETAIL":
                bool_result=true;
                break;
            case "REPORT_DEAD_STOCK":
                bool_result=true;
                break;
            default:
                break;
        }
        return bool_result;
    }
    /**
     * Turns one DATA block into ContentValues rows with CsgProviderHelper.toContentValuesList and
     * inserts them one at a time through the eight-argument SaveReportFromCloud. Returns -1 for a
     * null block, a failed conversion or an empty list. Otherwise it returns the result of the
     * last insert, so an earlier rejected row does not show in the return value.
     */
    private int getjaDATASaveToDB(JSONArray jArrayDATA,String strTab,String company,String orgcode,String branch,String LastUpdate,String NextUpdate,String paragraph,String reportSource  ){
        int responseCode =-1 ;

        if (jArrayDATA == null)  return responseCode;

        ArrayList<ContentValues> listCV = new ArrayList<>();

        if (CsgProviderHelper.toContentValuesList(jArrayDATA,listCV)){
            for (int i = 0; i < listCV.size(); i++){
                // SALES_BY_CUSTOMER rows are tagged with the block number in Index_year for
                // GetDataReportGraph. The name is compared ignoring case here, while the insert
                // uses it exactly as given.
                if (strTab.equalsIgnoreCase("SALES_BY_CUSTOMER"))
                {
                    ContentValues cv=listCV.get(i);
                    cv.put("Index_year",paragraph);
                    responseCode = SaveReportFromCloud(strTab,cv,company,orgcode,branch,LastUpdate,NextUpdate,reportSource);
                }else
                    responseCode = SaveReportFromCloud(strTab,listCV.get(i),company,orgcode,branch,LastUpdate,NextUpdate,reportSource);
                // Pauses 50 ms after rows 0, 10, 20 and so on; a 25-row block pauses three times,
                // 150 ms in all. An interruption is printed and the loop carries on.
                if (i%10 == 0) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return responseCode;
    }
// saveToLocal

    private int SaveReportFromCloud(String strTableName, ContentValues cv, String cloudCompId,String cloudTenantId, String cloudBranchCode){
        int responseCode = 0; //0 = nothing saved, otherwise the result of the insert
        String strOrgCode =_Global.getOrgCode();
        String strbranchCode =_Global.getBranch();
        String strCompid =_Global.getCompanyCode();

        if (!strOrgCode.isEmpty() && !strCompid.isEmpty() && !strbranchCode.isEmpty()) {

            boolDbBusy = false;
            boolDbBusy = true;
            SQLiteDatabase myCloudReportDB = this.getWritableDatabase();

            cv.put("s_orgcode", cloudTenantId);
            cv.put("s_company", cloudCompId);
            cv.put("s_branch", cloudBranchCode);

            int iQTY_keep= (int)myCloudReportDB.insert(strTableName, null, cv);
            myCloudReportDB.close();
            responseCode= iQTY_keep;
            boolDbBusy = false;
        }
        return responseCode;
    }
    /**
     * Same as the five-argument overload, but also stamps LastUpdate.
     */
    private int SaveReportFromCloud(String strTableName, ContentValues cv, String cloudCompId,String cloudTenantId, String cloudBranchCode,String lastUpdate){
        int responseCode = 0; //0 = nothing saved, otherwise the result of the insert
        String strOrgCode =_Global.getOrgCode();
        String strbranchCode =_Global.getBranch();
        String strCompid =_Global.getCompanyCode();

        if (!strOrgCode.isEmpty() && !strCompid.isEmpty() && !strbranchCode.isEmpty()) {

            boolDbBusy = false;
            boolDbBusy = true;
            SQLiteDatabase myCloudReportDB = this.getWritableDatabase();

            cv.put("s_orgcode", cloudTenantId);
            cv.put("s_company", cloudCompId);
            cv.put("s_branch", cloudBranchCode);
            cv.put("LastUpdate", lastUpdate);

            int iQTY_keep= (int)myCloudReportDB.insert(strTableName, null, cv);
            myCloudReportDB.close();
            responseCode= iQTY_keep;
            boolDbBusy = false;
        }
        return responseCode;
    }
    /**
     * The overload used by getjaDATASaveToDB. Besides the scope it stamps LastUpdate, NextUpdate
     * and s_report_source, the columns resetReport and the readers filter on. Its parameters run
     * company, org code, branch, matching the call site, so company lands in s_company and orgcode
     * in s_orgcode.
     */
    private int SaveReportFromCloud(String strTableName, ContentValues cv, String cloudCompId,String cloudTenantId, String cloudBranchCode,String lastUpdate,String nextUpdate,String report_source){
        int responseCode = 0; //0 = nothing saved, otherwise the result of the insert
        String strOrgCode =_Global.getOrgCode();
        String strbranchCode =_Global.getBranch();
        String strCompid =_Global.getCompanyCode();

        if (!strOrgCode.isEmpty() && !strCompid.isEmpty() && !strbranchCode.isEmpty()) {

            boolDbBusy = false;
            boolDbBusy = true;
            SQLiteDatabase myCloudReportDB = this.getWritableDatabase();

            cv.put("s_orgcode", cloudTenantId);
            cv.put("s_company", cloudCompId);
            cv.put("s_branch", cloudBranchCode);
            cv.put("LastUpdate", lastUpdate);
            cv.put("NextUpdate", nextUpdate);
            // Null timestamps are stored as NULL. A report source of "" from a header without one
            // is stored as empty text, so only readers asked for "" will find those rows.
            cv.put("s_report_source", report_source);

            int iQTY_keep= (int)myCloudReportDB.insert(strTableName, null, cv);
            myCloudReportDB.close();
            responseCode= iQTY_keep;
            boolDbBusy = false;
        }
        return responseCode;
    }

    /**
     * Passes the order through query's orderBy argument, but colName is still inserted as text, so
     * it must name an INVENTORY_TURNOVER column. Values sort as strings, as in the other sort
     * methods, and s_report_source is compared case for case.
     */
    public Cursor InventorySort(String colName,boolean descending,String s_report_source)
    {

        SQLiteDatabase db=getReadableDatabase();

        String[] args = {_Global.getOrgCode(),s_report_source,_Global.getCompanyCode(),_Global.getBranch()};
        String orderColumn = colName+" ";
        Cursor c=db.query("INVENTORY_TURNOVER",null,"s_orgcode =? COLLATE NOCASE AND s_report_source =? AND s_company =? AND s_branch =?",args,null,null,descending ?orderColumn+"DESC":orderColumn+"ASC");

        c.moveToFirst();
        return c;
    }

}
