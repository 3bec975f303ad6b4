/*
 * Keeps financial statement documents for the signed-in organisation in a local SQLite table named
 * statement, building on the shared dbKlass base. Local edits go through InsertStatement, which
 * stamps the account and organisation codes and then either inserts a new row prepared by
 * PleaseUploadToCloud or updates the existing one. Cloud downloads arrive as a Bundle in
 * MyServiceSaveToDb, which parses the JSON payload header by header and passes each header to
 * insertStatementFromCloud. That method matches keys to table columns, packs leftover keys into
 * extra_tag, and uses timestamps and completion status to decide whether a stored row is
 * overwritten. The read helpers look rows up by s_gid or by document type, each scoped to the
 * current organisation code.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the base-class fields at construction. strItemList is left empty, so the item loops in
 * MyServiceSaveToDb run zero times while it stays that way.
 */
public class dbStatement extends dbKlass {
    private static final String DATABASE_NAME = "crytalpos_statement";
    /**
     * Raising this number triggers onUpgrade, which drops the table together with all of its rows.
     */
    private static final int DATABASE_VERSION = 7;
    /**
     * JSON key under which a downloaded header carries its child item lists.
     */
    private String sItems = "items";
    Context ctx;
    /**
     * Sets the base-class fields that shared dbKlass code reads. strFK names the column that links
     * items to a header. strTableName is also the JSON key read for each header during import.
     */
    public dbStatement(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
        strTableName = "statement";
        strFK = "s_gid";
        String[] itemsList =  new String[] {};
        strItemList = itemsList;
        strCommonTableName = "statement";
        strTableType = "file";
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Builds the table from the shared leading columns, the statement-specific columns and the
        // shared tail columns, and ends with an autoincrement _id key. Every statement field is
        // TEXT, so dates, years and flags are stored as strings.
        sqLiteDatabase.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType, strCommonTableName) +
                 "s_file_type TEXT , s_file_display_name TEXT , s_file_data TEXT , s_statement_doc_type TEXT , s_statement_start_date TEXT , s_statement_end_date TEXT ," +
                        " s_statement_type TEXT , s_statement_sine_year TEXT , s_statement_status TEXT , s_statement_is_year TEXT , s_statement_start_month_year TEXT ," +
                        " s_statement_end_month_year TEXT , s_statement_compare_before_year TEXT , s_report_source TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )" );

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Every upgrade discards the stored statements instead of migrating them, whatever the old
        // version was.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS statement");
        onCreate(sqLiteDatabase);
    }

    void resetTables()
    {

        SQLiteDatabase db = this.getWritableDatabase();

        // A null selection deletes every row for all organisations.
        db.delete("statement",
                null,
                null);

        db.close();

    }

    void resetTables(String docid)
    {

        String[] args = {docid};
        SQLiteDatabase db = this.getWritableDatabase();

        // Removes only the rows with this s_gid, across all organisation codes, since no
        // organisation filter is applied.
        db.delete("statement",
                "s_gid =? ",
                args);

        db.close();

    }

    /**
     * Saves a locally edited statement keyed by dataId within the current organisation. Returns 0
     * without opening a write when no user email or organisation code is set. On insert the result
     * is the new row id, or -1 if the insert fails. On update it is the number of rows changed, so
     * the value alone does not tell a caller which path ran.
     */
    public long InsertStatement(String dataId, ContentValues cv)
    {
        String acc = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();

        if (acc.isEmpty() || orgcode.isEmpty()) return 0;

        long insertRowId = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        int RowCount = 0;
        String selection = "";
        String[] selectionArgs = new String[0];
        String myTable = "statement";

        // With a null dataId no lookup runs and RowCount stays 0. A new row is then inserted with
        // null s_code_inumber and s_quest_num.
        if (dataId != null) {
            String DocCode = dataId;
            String compcode = orgcode;
            // COLLATE NOCASE applies only to the organisation comparison, so s_gid must match
            // exactly.
            selection = "s_gid = ? AND s_orgcode =? COLLATE NOCASE ";
            selectionArgs = new String[]{DocCode,compcode};
            String[] projection = null; // All columns
            String sortOrder = null; // No sorting

            // Query the table
            Cursor cursor = db.query(myTable, projection, selection, selectionArgs, null, null, sortOrder);
            RowCount = cursor.getCount();
            cursor.close();


        }

        // These stamps are written into the caller's ContentValues, so both the insert path and
        // the update path carry the current account, organisation, company and team codes.
        cv.put("s_cuacc", acc);
        cv.put("s_orgcode", orgcode);
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());

        if (RowCount == 0) {


            // Only a brand-new row goes through PleaseUploadToCloud and gets its document code,
            // question number and creation date set. An update leaves the existing values of these
            // columns untouched.
            ContentValues cv2 = PleaseUploadToCloud(cv);
            cv2.put("s_code_inumber", dataId);
            cv2.put("s_quest_num",dataId);
            cv2.put("s_docdate", _Global.CurrentDbDate(0,0,0));
            insertRowId = db.insert(myTable, null, cv2);

        } else {

            // Uses the same selection as the lookup, so every row with this s_gid in the
            // organisation is updated.
            insertRowId = db.update(myTable, cv, selection, selectionArgs);
        }

        // Runs the base-class post-save hook while the database is still open.
        AfterSaveTransaction();
        db.close();


        return insertRowId;
    }

    /**
     * Deletes the current organisation's statements of one document type and returns how many rows
     * went. Two report codes act as groups: TM01_REPPPL8 becomes the pattern TM01_REPPPL%, which
     * removes every type with that prefix, TM01_REPPPL8 included. TM01_REPPBAL8 works the same
     * way. The group codes match in any letter case. The database is left open.
     */
    public int delDataFromType(String type)
    {

        SQLiteDatabase db = this.getWritableDatabase();

        String selection = "s_orgcode =? COLLATE NOCASE AND s_statement_doc_type =?";
        String[] selectionArgs = { _Global.getOrgCode(), type };

        if (type.equalsIgnoreCase("TM01_REPPPL8"))
        {
            selection = "s_orgcode =? COLLATE NOCASE AND s_statement_doc_type LIKE ?";
            selectionArgs[0] =  _Global.getOrgCode();
            selectionArgs[1] =  "TM01_REPPPL" + "%";
        }
        else if (type.equalsIgnoreCase("TM01_REPPBAL8"))
        {
            selection = "s_orgcode =? COLLATE NOCASE AND s_statement_doc_type LIKE ?";
            selectionArgs[0] =  _Global.getOrgCode();
            selectionArgs[1] =  "TM01_REPPBAL" + "%";
        }


        int deletedRows = db.delete("statement", selection, selectionArgs);



        return deletedRows;
    }

    /**
     * Applies the same filter as delDataFromType and returns the newest s_docdate first. The
     * caller owns the returned Cursor and must close it. The database is not closed here, so the
     * cursor stays readable.
     */
    public Cursor getDataFromType(String type)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        String selection = "s_orgcode =? COLLATE NOCASE AND s_statement_doc_type =?";
        String[] selectionArgs = { _Global.getOrgCode(), type };

        if (type.equalsIgnoreCase("TM01_REPPPL8"))
        {
            selection = "s_orgcode =? COLLATE NOCASE AND s_statement_doc_type LIKE ?";
            selectionArgs[0] =  _Global.getOrgCode();
            selectionArgs[1] =  "TM01_REPPPL" + "%";
        }
        else  if (type.equalsIgnoreCase("TM01_REPPBAL8"))
        {
            selection = "s_orgcode =? COLLATE NOCASE AND s_statement_doc_type LIKE ?";
            selectionArgs[0] =  _Global.getOrgCode();
            selectionArgs[1] =  "TM01_REPPBAL" + "%";
        }

        String sortOrder = "s_docdate DESC";


        return db.query(strTableName, null, selection, selectionArgs, null, null, sortOrder);

    }

    /**
     * Returns the s_statement_status of the first row with this s_gid in the current organisation,
     * or an empty string when no row matches. A matching row whose status column is NULL yields
     * null.
     */
    public String getStatus(String dataId)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String status = "";
        Cursor cursor = db.query("statement", null, "s_gid =? AND s_orgcode =? COLLATE NOCASE ", new String[]{dataId, _Global.getOrgCode()}, null, null, null);
        if (cursor.moveToFirst()) {


                 status = cursor.getString(cursor.getColumnIndex("s_statement_status"));

        }

        cursor.close();
        db.close();
        return status;
    }

    /**
     * Reports status and attachment presence from one query. The result always holds both keys:
     * s_statement_status defaults to "", and s_file_data holds a Boolean flag, not the file
     * contents.
     */
    public ContentValues getFileAndStatus(String dataId)
    {
        ContentValues cv = new ContentValues();
        cv . put("s_statement_status","");
        cv . put("s_file_data", false);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("statement", null, "s_gid =? AND s_orgcode =? COLLATE NOCASE ", new String[]{dataId, _Global.getOrgCode()}, null, null, null);
        if (cursor.moveToFirst()) {

            String data = cursor.getString(cursor.getColumnIndex("s_file_data"));
            cv . put("s_statement_status", cursor.getString(cursor.getColumnIndex("s_statement_status")));

            // A NULL or empty stored file counts as no file, so the flag stays false.
            if (data != null && !data.isEmpty())
            {
                cv.put("s_file_data", true);
            }

        }

        cursor.close();
        db.close();
        return cv;
    }

    /**
     * Uses the same presence test as getFileAndStatus but skips the status.
     */
    public boolean hasFile(String dataId)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean hasData = false;

        Cursor cursor = db.query("statement", null, "s_gid =? AND s_orgcode =? COLLATE NOCASE ", new String[]{dataId, _Global.getOrgCode()}, null, null, null);
        if (cursor.moveToFirst()) {

            String data = cursor.getString(cursor.getColumnIndex("s_file_data"));

            if (data != null && !data.isEmpty())
            {

                hasData = true;
            }

        }

        cursor.close();
        db.close();
        return hasData;
    }

    /**
     * Copies every column of the first matching row into the result. With no match the
     * ContentValues is empty, not null.
     */
    public ContentValues getDocumentCv(String dataId)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("statement", null, "s_gid =? AND s_orgcode =? COLLATE NOCASE ", new String[]{dataId, _Global.getOrgCode()}, null, null, null);
        ContentValues cv = new ContentValues();
        if(cursor.moveToFirst()){

            DatabaseUtils.cursorRowToContentValues(cursor, cv);
        }
        cursor.close();
        db.close();
        return cv;
    }


    /**
     * Imports a cloud download carried in the Bundle. The JSON in _plain_app_upload_field is first
     * read as an object whose common-table key holds an array of headers. If that layout does not
     * parse, the same JSON is reread as a single object with the header under the statement key.
     * Returns 0 when the table name or the payload is missing, and 1 when the payload is not a
     * JSON object. Otherwise it returns the result of the last insertStatementFromCloud call.
     */
    @Override
    protected int MyServiceSaveToDb(Bundle bundle)
    {
        String JA = bundle.getString("_plain_app_upload_field");
        String commontabname = bundle.getString("s_common_tabname");
        String orijCommonTabName = bundle.getString("s_common_tabname");
        String orgcode = bundle.getString("s_orgcode");
        String dataId = bundle.getString("s_code_inumber");
        String sourceOrg = bundle.getString("s_source_orgcode");
        String sourceUser = bundle.getString("s_source_cuacc");
        String sourceRole = bundle.getString("s_source_role");
        String sourcePackName = bundle.getString("s_source_package_name");
        String sourceContactId = bundle.getString("s_source_contact_id");
        String sourceGid = bundle.getString("s_source_gid");
        bundle.getString("s_dest_orgcode");


        if (commontabname == null) {
            _Global.setStrToastMsg("dbKlass   No COMMON TABLE NAME. ");
            return 0;

        } else {Log.d("table download", commontabname);
        }

        if (JA == null) {
            _Global.setStrToastMsg("dbKlass   No _PLAIN_APP_UPLOAD_FIELD. ");
            return 0;

        }

        // A forwarded document is recognised by having both a source organisation and a document
        // code. Its header array is then read under the key that getSourceTable returns, not under
        // the plain common table name.
        if (sourceOrg != null && dataId != null)
        {
            commontabname = getSourceTable(orijCommonTabName);
        }
        ContentValues Header = new ContentValues();
        ContentValues Detail = new ContentValues();
        int InsertedId = 0;

        // Runs before any parsing, so it happens even when the payload later turns out to be empty
        // or malformed.
        deleteAllBeforeImport();
        String tabrefer = strTableName;
        ArrayList<String>  ItemListRowID = new ArrayList<>();



        JSONObject jo = null;
        if(!strTableName.isEmpty()) {

            try {

                jo = new JSONObject(JA);
                Log.d("table download", JA);
                //Json Header
                JSONObject header;
                JSONArray headerArray;
                int tablecount = 0;

                // Throws JSONException if the key is missing, which sends control to the
                // single-object fallback below.
                String csejsonstring = jo.get(commontabname).toString();


                if (isNullString(csejsonstring) || csejsonstring.isEmpty()) {
                    _Global.setStrToastMsg("dbKlass  No " + commontabname + "'s data in JSON PlainData");
                    return  InsertedId;
                } else {
                    // A value that is not a JSON array also throws here and falls back.
                    headerArray = new JSONArray(csejsonstring);

                    if (headerArray.length() <= 0) return InsertedId;

                    tablecount = headerArray.length();
                }

                Log.d("table download count:", String.valueOf(tablecount));
                // The label lets an item-parsing error skip the rest of that header, including its
                // save.
                headerLoop:
                for (int headcount = 0; headcount < headerArray.length(); headcount++) {

                    Header = new ContentValues();

                    String mydocno = "";

                    // a header that cannot be parsed is skipped
                    try {
                        header = headerArray.getJSONObject(headcount);


                        // Each array element wraps the real header under the strTableName key, so
                        // the header is parsed a second time.
                        String ts = header.get(tabrefer).toString();

                        JSONObject jt = new JSONObject(ts);



                        Header = new CsgProviderHelper().toContentValues(jt);

                        // Stays null when the header has no s_code_inumber; that null is passed on
                        // as docNo.
                        mydocno = Header.getAsString("s_code_inumber");
                    } catch (JSONException e) {
                        continue;
                    }



                    String JItemList = "";

                    // Runs once per name in strItemList, which the constructor sets to an empty
                    // array.
                    for(String itemref : strItemList) {



                        try {


                            // Item lists are read from the array element itself, not from the
                            // inner header object jt.
                            JItemList = header.get(sItems).toString();

                            JSONObject ItemObject = new JSONObject(JItemList);



                            if (ItemObject.toString().equalsIgnoreCase("{}")) continue;
                            JItemList = ItemObject.get(itemref).toString();
                            JSONArray itemArray = new JSONArray(JItemList);



                            if (itemArray.length() <= 0) continue;

                            // Items link to their header through strFK when the header carries
                            // that column, and otherwise through the document code. Existing items
                            // under that key are deleted first, so the import replaces the items
                            // instead of adding to them.
                            String ItemFKeyWard = mydocno;
                            if (Header.getAsString(strFK) != null) {


                                ItemFKeyWard = Header.getAsString(strFK);


                            }
                            deleteItemByHeaderKey(ItemFKeyWard, itemref);


                            ContentValues itemvalue = new ContentValues();

                            for (int jtcount = 0; jtcount < itemArray.length(); jtcount++) {

                                JSONObject detail = itemArray.getJSONObject(jtcount);
                                itemvalue = new CsgProviderHelper().toContentValues(detail);



                                // The organisation code from the download replaces an item's own
                                // code only when the item already carries one.
                                if (orgcode != null && itemvalue.getAsString("s_orgcode") != null)
                                {
                                    itemvalue.put("s_orgcode", orgcode);
                                }

                                if (sourceOrg != null && dataId != null)
                                {
                                    itemvalue = FilterFwItem(itemvalue, dataId);
                                }

                                long itemRowId = insertItem(itemref, itemvalue);
                                // Overwritten by each insert, and finally by the header save
                                // below.
                                InsertedId = (int) itemRowId;


                            }





                        } catch (JSONException e) {

                            // a broken item list drops the whole header
                            continue headerLoop;


                        }
                    }

                    // The header always gets the Bundle organisation code when one is present,
                    // unlike items, which need their own code first.
                    if (orgcode != null)
                    {
                        Header.put("s_orgcode", orgcode);
                    }


                    // Forwarded headers are filtered and then stamped with the six source fields
                    // from the Bundle, so their origin is kept.
                    if (sourceOrg != null && dataId != null)
                    {
                        Header = FilterFwHead(Header, dataId);
                        Header.put("s_source_role", sourceRole);
                        Header.put("s_source_orgcode", sourceOrg);
                        Header.put("s_source_cuacc", sourceUser);
                        Header.put("s_source_contact_id", sourceContactId);
                        Header.put("s_source_package_name", sourcePackName);
                        Header.put("s_source_gid", sourceGid);
                    }


                    // Each header overwrites InsertedId, so only the last header's result is
                    // returned.
                    InsertedId = (int)insertStatementFromCloud(mydocno, Header, JA);


                }

                return InsertedId;

            } catch (JSONException e) {
                // falls back to reading JA as a single header object below
            }



        } else
        {
            return InsertedId;
        }



        Detail = new ContentValues();

        // JA was not a JSON object at all, so 1 is returned and nothing is saved.
        if (jo == null) return 1;

        JSONObject jt = null;

        // The fallback reads the header from the top-level statement key. A missing key is only
        // logged.
        try {
            String ts = jo.get(tabrefer).toString();
            jt = new JSONObject(ts);
        } catch (JSONException e) {
            e.printStackTrace();

        }


        if (jt != null) {
            Header = new CsgProviderHelper().toContentValues(jt);
            String mydocno = "";

            mydocno = Header.getAsString("s_code_inumber");



            String JItemList = "";

            // Unlike the array path, an item error here is logged and the header is still saved.
            // No organisation override or forward filtering is applied in this path.
            for(String itemref : strItemList) {



                try {


                    JItemList = jt.get(sItems).toString();

                    JSONObject ItemObject = new JSONObject(JItemList);



                    if (ItemObject.toString().equalsIgnoreCase("{}")) continue;
                    JItemList = ItemObject.get(itemref).toString();
                    JSONArray itemArray = new JSONArray(JItemList);



                    if (itemArray.length() <= 0) continue;

                    String ItemFKeyWard = mydocno;
                    if (Header.getAsString(strFK) != null) {


                        ItemFKeyWard = Header.getAsString(strFK);

                    }
                    deleteItemByHeaderKey(ItemFKeyWard, itemref);


                    Detail = new ContentValues();


                    for (int jtcount = 0; jtcount < itemArray.length(); jtcount++) {

                        JSONObject detail = itemArray.getJSONObject(jtcount);


                        insertItem(itemref, new CsgProviderHelper().toContentValues(detail));

                    }




                } catch (JSONException e) {

                    e.printStackTrace();


                }
            }

            return (int)insertStatementFromCloud(mydocno, Header, JA);

        }
        else
        {

            // Reached when neither the array layout nor the single-object layout yields a header.
            _Global.setStrToastMsg("dbKlass  " + "JA invalid and JSON also . ");
            return InsertedId;

        }



    }


    /**
     * Returns a copy in which each value that is null, or the text null or .Null. in any letter
     * case, becomes an empty string; the input is not changed. For example, {a: "NULL", b: "x"}
     * becomes {a: "", b: "x"}.
     */
    static ContentValues ConvertNull(ContentValues cv)
    {
        ContentValues temp = new ContentValues(cv);

        for(String key : cv.keySet()) {
            String data =  cv.getAsString(key);
            if (data == null || data.equalsIgnoreCase("null") || data.equalsIgnoreCase(".Null.")) {
                temp.put(key,"");
            }
        }

        return  temp;
    }

    /**
     * Writes one downloaded header into the statement table. Keys of cv that name a table column
     * become columns, and all other keys are stored as JSON text in extra_tag. A missing report
     * source, document code, organisation or account is reported through sendError and returns 1.
     * A row is identified by document code, organisation and report source, so the same code can
     * hold one row per source. The method returns the insert row id, 1, the updated row count, or
     * 0 when an update is skipped.
     */
    public long insertStatementFromCloud(String docNo, ContentValues cv, String plain_data)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // The column names drive the split. Each column key is copied from cv into Header and then
        // removed from cv, so the caller's ContentValues is changed and afterwards holds only the
        // non-column keys.
        List<String> entityArray = GetColumnsName(db,"statement");
        ContentValues Header = new ContentValues();

        String table = "statement";
        long resId = 0;
        String lastCuacc = "";
        String lastOrgcode = "";
        boolean last_save_by_cuacc = false;
        String lastPackageName = "";
        String source = cv.getAsString("s_report_source");
        if(source == null) source = "";

        if (source.isEmpty()) {
            sendError("Ser Statement source empty  " + plain_data ,"","");
            return 1;
        }

        if(entityArray != null) {
            for (String item : entityArray) {

                if(cv.getAsString(item) != null) {
                    Header.put(item, cv.getAsString(item));

                    // Records the account and organisation found in cv. They are used for
                    // validation, for the lookup and, when the table has s_save_by_cuacc, for the
                    // s_save_by_ columns. package_name is captured only if the table has a column
                    // of that name.
                    if (item.equalsIgnoreCase("s_cuacc")) lastCuacc = cv.getAsString(item);
                    else if (item.equalsIgnoreCase("s_orgcode")) lastOrgcode = cv.getAsString(item);
                    else if (item.equalsIgnoreCase("package_name")) lastPackageName = cv.getAsString(item);

                }


                if(item.equalsIgnoreCase("s_save_by_cuacc")) last_save_by_cuacc = true;
                cv.remove(item);
            }
        }
        else
        {
            // Without a column list, Header and cv are the same object and lastOrgcode stays
            // empty. The method then always returns 1 at one of the checks below, and extra_tag
            // would hold every key.
            Header  = cv;
        }


        JSONObject extraTag = new JSONObject();
        for(String key : cv.keySet()) {
            try {
                extraTag.put(key, cv.getAsString(key));
            }catch (JSONException e)
            {
                e.printStackTrace();
            }

        }

        // For example, if cv still holds the key note with the value x, extra_tag becomes
        // {"note":"x"}. With no leftover keys it is {}.
        Header.put("extra_tag", extraTag.toString());


        if(last_save_by_cuacc)
        {
            Header.put("s_save_by_cuacc", lastCuacc);
            Header.put("s_save_by_orgcode", lastOrgcode);
            Header.put("s_save_by_package_name",lastPackageName);
        }

        Header = new CsgProviderHelper().removeNull(Header);

        if (isNullString(Header.getAsString("s_code_inumber"))) {
            sendError(" s_code_inumber Is null from commontabname:" + table ,"","");
            return 1;
        }
        else
        if (Header.getAsString("s_code_inumber").isEmpty()) {
            sendError(" s_code_inumber Is empty from commontabname:" + table ,"","");
            return 1;
        }

        // The lookup uses docNo from the caller, not the header's s_code_inumber.
        String[] selectionArgs = { docNo, lastOrgcode , source };


        if (isNullString(lastOrgcode)) {
            sendError(" s_orgcode Is null from commontabname:" + table ,"","");
            return 1;
        }
        else
        if (lastOrgcode.isEmpty()) {
            sendError(" s_orgcode Is empty from commontabname:" + table ,"","");
            return 1;
        }

        if (isNullString(lastCuacc)) {
            sendError(" s_cuacc Is null from commontabname:" + table ,"","");
            return 1;
        }
        else
        if (lastCuacc.isEmpty()) {
            sendError(" s_cuacc Is empty from commontabname:" + table ,"","");
            return 1;
        }


        try {
            Header = FilterData(Header);


            Cursor cursor = db.query(table, null, "s_code_inumber = ?  AND s_orgcode =? COLLATE NOCASE AND s_report_source=?", selectionArgs, null, null, null);



            if (cursor.getCount() == 0) {

                // When no row exists for this source, a row from another source with the same code
                // supplies the period settings and the document date. As a result, all sources of
                // one statement share these values.
                Cursor cursoris = db.query(table, null, "s_code_inumber = ?  AND s_orgcode =? COLLATE NOCASE ", new String[]{docNo, lastOrgcode}, null, null, null);

                if(cursoris.getCount() > 0) {

                    cursoris.moveToFirst();
                    Header.put("s_statement_compare_before_year", cursoris.getString(cursoris.getColumnIndex("s_statement_compare_before_year")));
                    Header.put("s_statement_end_date", cursoris.getString(cursoris.getColumnIndex("s_statement_end_date")));
                    Header.put("s_statement_start_date", cursoris.getString(cursoris.getColumnIndex("s_statement_start_date")));
                    Header.put("s_statement_sine_year", cursoris.getString(cursoris.getColumnIndex("s_statement_sine_year")));
                    Header.put("s_statement_end_month_year", cursoris.getString(cursoris.getColumnIndex("s_statement_end_month_year")));
                    Header.put("s_statement_is_year", cursoris.getString(cursoris.getColumnIndex("s_statement_is_year")));
                    Header.put("s_statement_start_month_year", cursoris.getString(cursoris.getColumnIndex("s_statement_start_month_year")));
                    Header.put("s_docdate", cursoris.getString(cursoris.getColumnIndex("s_docdate")));
                    cursoris.close();



                    String dbd  = Header.getAsString("s_save_timestamp_upd_edit");

                    if (dbd == null)  Header.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));

                    resId = db.insert(table, null, Header);


                    // On a failed insert, the source is appended to s_gid and the insert is
                    // retried once. The retry's result is not checked, and 1 is returned either
                    // way.
                    if (resId < 0) {

                        Header.put("s_gid", Header.getAsString("s_gid") + source);
                        db.insert(table, null, Header);
                        resId = 1;
                    }
                }
                else
                {
                    cursoris.close();
                    // A download on its own never creates a statement. Without an existing row for
                    // this code and organisation, it is dropped and 1 is returned.
                    resId = 1;

                }
            } else {




                // Removing s_gid keeps the local s_gid on update.
                Header.remove("s_gid");

                cursor.moveToFirst();

                boolean savebool = true;
                String dbd  = Header.getAsString("s_save_timestamp_upd_edit");

                // An incoming timestamp wins only if it is strictly later than the stored one; an
                // equal, earlier or unparseable timestamp blocks the save. If either side has no
                // timestamp, the save goes ahead and the incoming timestamp is set to the current
                // date.
                if (dbd != null)
                {

                    // The pattern expects milliseconds and a numeric zone offset such as +0000;
                    // any other format throws ParseException.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    String dbdate = cursor.getString(cursor.getColumnIndex("s_save_timestamp_upd_edit"));


                    if (dbdate != null)
                    {
                        try {
                            Date date1 = dateFormat.parse(dbd);
                            Date date2 = dateFormat.parse(dbdate);
                            if(date1.getTime() > date2.getTime()) savebool = true;
                            else savebool = false;
                        } catch (ParseException e) {
                            e.printStackTrace();
                            savebool = false;
                        }
                    }
                    else
                    {
                        Header.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
                        savebool = true;
                    }


                }
                else
                {
                    Header.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
                }

                // an incoming complete statement is always saved; a stored complete one is never overwritten
                if(strCommonTableName.equalsIgnoreCase("statement")) {
                    String s_status = Header.getAsString("s_statement_status");

                    boolean savepop = true;

                    String ms_status = cursor.getString(cursor.getColumnIndex("s_statement_status"));

                    if (s_status != null) {
                        if (s_status.equalsIgnoreCase("complete")) {
                            savepop = true;
                        } else {
                            savepop = savebool;
                        }



                    } else {
                        savepop = savebool;
                    }

                    if (ms_status != null) {
                        if (ms_status.equalsIgnoreCase("complete")) {
                            savepop = false;
                        }


                    }

                    savebool = savepop;
                }



                if (savebool) {

                    // resId becomes the number of rows updated. When the save is skipped it stays
                    // 0.
                    resId = db.update(table, Header, "s_code_inumber = ?  AND s_orgcode =? COLLATE NOCASE AND s_report_source=?", selectionArgs);

                }


            }


            cursor.close();


        }catch(Exception e)
        {

        }
        // Exceptions inside the try are swallowed by the empty catch, so the database is still
        // closed and resId is returned as it stood.
        db.close();
        return resId;




    }




}
