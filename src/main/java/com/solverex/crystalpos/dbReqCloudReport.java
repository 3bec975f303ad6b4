/*
 * Keeps report and statement documents fetched from the cloud in a single local table,
 * cloud_report, with each row identified by s_gid and scoped to the current org code.
 * InsertStatement adds account, org, company and team to the caller's values, then inserts a new
 * row or updates the existing row for that gid. The read methods look up a row by gid to give its
 * status, whether it has file data, or all of its columns. Rows can be cleared in full, by gid, by
 * source or by document type, and an upgrade drops the table without keeping any rows.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

// Klass สำหรับทำการ เรียกข้อมูล report ขึ้นมาจาก Cloud หรือ ค้นหาว่าเอกสาร ได้สถานะอะไรไปบ้าง แล้ว

public class dbReqCloudReport extends dbKlass {
    private static final String DATABASE_NAME = "crytalpos_reqcloud";
    /**
     * onUpgrade drops the table outright, so stored rows do not survive a version change.
     */
    private static final int DATABASE_VERSION = 2; // ใช้กำหนดเวอร์ชั่น ไว้ตรงนี้
    Context ctx;
    public dbReqCloudReport(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = ctx;

        // The item list is empty, so no child tables depend on this one; strFK points at s_gid.
        strTableName        = "cloud_report";
        strFK               = "s_gid";
        strItemList         = new String[]{};
        strCommonTableName  = "cloud_report";
        strTableType        = "file";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Apart from s_report_source and _id, every column the methods below read comes from the
        // two shared column strings.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) +
                "s_report_source TEXT , " + _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop Main Table
        db.execSQL("DROP TABLE IF EXISTS "+strTableName);
        onCreate(db);
    }

    /**
     * Removes every row regardless of org.
     */
    void resetTables() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("cloud_report",null, null);
        db.close();
    }

    /**
     * Deletes by gid with no org filter, so matching rows of every org are removed.
     */
    void resetTables(String gid) {
        SQLiteDatabase db = getWritableDatabase();
        String selection    = "s_gid =? ";
        String [] args      = new String[]{gid};
        db.delete("cloud_report",selection, args);
        db.close();
    }

    /**
     * Deletes every row from this source document, again without an org filter.
     */
    void resetTablesFromSource(String source_doc) {
        SQLiteDatabase db = getWritableDatabase();
        String selection    = "s_report_source =? ";
        String [] args      = new String[]{source_doc};
        db.delete("cloud_report",selection, args);
        db.close();
    }

    /**
     * Returns 0 without writing when the account or org code is empty. Otherwise it counts rows
     * with this gid in the current org: none leads to an insert that returns the new row id, or -1
     * on failure, and one or more leads to an update of all of them. A null gid skips the count,
     * so the row is always inserted with a NULL s_gid.
     */
    public long InsertStatement(String gid, ContentValues cv) {
        String cuacc    = _Global.getUserEmail();
        String orgcode  = _Global.getOrgCode();
        if ( cuacc.isEmpty() || orgcode.isEmpty()){
            return 0;
        }

        SQLiteDatabase db       = getWritableDatabase();
        String selection        = "";
        String[] args           = new String[]{};
        int countGid            = 0;
        long       newRow = 0;
        if (gid != null) {
            selection = "s_gid = ? AND s_orgcode =? COLLATE NOCASE ";
            args = new String[]{gid, orgcode};
            Cursor curDel = db.query("cloud_report", null, selection, args, null, null, null);
            countGid = curDel.getCount();
            curDel.close();
        }

        // These four values are written on both paths, so an update also refreshes account, org,
        // company and team.
        cv.put("s_cuacc", cuacc);
        cv.put("s_orgcode", orgcode);
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());

        if (countGid == 0){
            // The gid, number and date are put after PleaseUploadToCloud returns, so they override
            // any value it set for those keys.
            cv = PleaseUploadToCloud(cv);
            cv.put("s_code_inumber", gid);
            cv.put("s_gid", gid);
            cv.put("s_docdate", _Global.CurrentDbDate(0,0,0));
            newRow = db.insert("cloud_report", null, cv);
        } else {
            // update returns the number of rows changed, so on this path newRow holds a count and
            // not a row id.
            newRow = db.update("cloud_report", cv, selection, args);
        }
        AfterSaveTransaction();
        db.close();
        return newRow;
    }

    /**
     * Deletes the current org's rows of one document type and returns how many were removed.
     * "TM01_REPPPL8" widens to every type starting with "TM01_REPPPL", and "TM01_REPPBAL8" to
     * every type starting with "TM01_REPPBAL". SQLite's LIKE ignores ASCII case, and "_" in the
     * pattern matches any one character. Any other type must match exactly, and type must not be
     * null.
     */
    public int delDataFromType(String type) {
        SQLiteDatabase db   = getWritableDatabase();
        String table        = "cloud_report";
        String selection    = "";
        String [] args      = new String[]{_Global.getOrgCode(),type};

        if(type.equalsIgnoreCase("TM01_REPPPL8")){
            selection  = "s_orgcode =? COLLATE NOCASE AND s_statement_doc_type LIKE ?";
            args       = new String[]{_Global.getOrgCode(),"TM01_REPPPL" +"%"};
        } else if(type.equalsIgnoreCase("TM01_REPPBAL8")) {
            selection  = "s_orgcode =? COLLATE NOCASE AND s_statement_doc_type LIKE ?";
            args       = new String[]{_Global.getOrgCode(),"TM01_REPPBAL" +"%"};
        } else {
            selection  = "s_orgcode =? COLLATE NOCASE AND s_statement_doc_type =?";
        }
        return db.delete(table,selection,args);
    }

    /**
     * Uses the same type-to-filter rule as delDataFromType but returns the matching rows, newest
     * s_docdate first; the caller closes the cursor.
     */
    public Cursor getDataFromType(String type) {
        SQLiteDatabase db   = getReadableDatabase();
        String table        = strTableName;
        String[] columns    = null;
        String selection    = "";
        String [] args      = new String[]{_Global.getOrgCode(),type};
        String groupBy      = null;
        String having       = null;
        String orderBy      = "s_docdate DESC";
        String limit        = null;

        if(type.equalsIgnoreCase("TM01_REPPPL8")){
            selection  = "s_orgcode =? COLLATE NOCASE AND s_statement_doc_type LIKE ?";
            args       = new String[]{_Global.getOrgCode(),"TM01_REPPPL" +"%"};
        } else if(type.equalsIgnoreCase("TM01_REPPBAL8")) {
            selection  = "s_orgcode =? COLLATE NOCASE AND s_statement_doc_type LIKE ?";
            args       = new String[]{_Global.getOrgCode(),"TM01_REPPBAL" +"%"};
        } else {
            selection  = "s_orgcode =? COLLATE NOCASE AND s_statement_doc_type =?";
        }

        return db.query(
                table,
                columns,
                selection,
                args,
                groupBy,
                having,
                orderBy,
                limit );
    }

    /**
     * Returns s_statement_status of the first row matching gid in the current org, or "" when no
     * row matches.
     */
    public String getStatus(String gid) {
        SQLiteDatabase db   = getReadableDatabase();
        Cursor cur          = null;
        String statusStr    = "";

        String selection = "s_gid =? AND s_orgcode =? COLLATE NOCASE ";
        String [] args   = new String[]{gid,_Global.getOrgCode()};
        cur = db.query("cloud_report", null, selection, args, null, null, null);
        if (cur.moveToFirst()) {
            statusStr = cur.getString(cur.getColumnIndex("s_statement_status"));
        }
        cur.close();
        db.close();
        return statusStr;
    }

    /**
     * Returns two keys. s_statement_status is "" when no row matches. s_file_data is a Boolean,
     * true only when the stored file data is neither null nor empty, so the file content itself is
     * not returned.
     */
    public ContentValues getFileAndStatus(String gid) {
        ContentValues CV = new ContentValues();
        CV.put("s_statement_status","");
        CV.put("s_file_data",false);

        SQLiteDatabase db   = getReadableDatabase();
        Cursor cur          = null;
        String selection = "s_gid =? AND s_orgcode =? COLLATE NOCASE ";
        String [] args   = new String[]{gid,_Global.getOrgCode()};
        cur = db.query("cloud_report", null, selection, args, null, null, null);
        if (cur.moveToFirst()) {

            String filedata     = cur.getString(cur.getColumnIndex("s_file_data"));
            CV.put("s_statement_status", cur.getString(cur.getColumnIndex("s_statement_status")));

            // Check Have File
            if (filedata == null || filedata.isEmpty()){ // ถ้าไฟล์มีค่าว่างให้เข้าเงือนไข
                //pass
            } else {
                CV.put("s_file_data",true);
            }

        }
        cur.close();
        db.close();
        return CV;
    }

    /**
     * Applies the same file-presence test as getFileAndStatus and returns it as a plain boolean;
     * only the first matching row is checked.
     */
    public boolean hasFile(String gid) {
        SQLiteDatabase db   = getReadableDatabase();
        Cursor cur          = null;
        boolean haveFile    = false;
        String selection = "s_gid =? AND s_orgcode =? COLLATE NOCASE ";
        String [] args   = new String[]{gid,_Global.getOrgCode()};
        cur = db.query("cloud_report", null, selection, args, null, null, null);
        if (cur.moveToFirst()) {
            String filedata = cur.getString(cur.getColumnIndex("s_file_data"));
            // Check Have File
            if (filedata == null || filedata.isEmpty()){ // ถ้าไฟล์มีค่าว่างให้เข้าเงือนไข
                //pass
            } else {
                haveFile = true;
            }

        }

        cur.close();
        db.close();
        return  haveFile;
    }

    /**
     * Copies every column of the first matching row; with no match the result is an empty
     * ContentValues, not null, so callers check its size or keys.
     */
    public ContentValues getDocumentCv(String gid) {
        SQLiteDatabase db   = getReadableDatabase();
        String table        = strTableName;
        String[] columns    = null;
        String selection    = "s_gid =? AND s_orgcode =? COLLATE NOCASE ";
        String [] args      = {
                gid,
                _Global.getOrgCode()
        };
        String groupBy      = null;
        String having       = null;
        String orderBy      = null;
        String limit        = null;
        Cursor cur = db.query(
                table,
                columns,
                selection,
                args,
                groupBy,
                having,
                orderBy,
                limit );

        ContentValues CV = new ContentValues();
        if (cur.moveToFirst()) {
            DatabaseUtils.cursorRowToContentValues(cur, CV);
        }
        cur.close();
        db.close();
        return  CV;
    }
}
