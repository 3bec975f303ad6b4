/*
 * Keeps bank account records in a local SQLite table named bookbank, and keeps a second table,
 * banktemp, that links an activity name to one account for each organisation. On a schema upgrade,
 * onUpgrade copies both tables into two backup tables, drops the originals and calls onCreate.
 * onCreate rebuilds both tables, copies the backed-up rows back and then drops the backups. Nearly
 * every query is limited to the organisation code from _Global, so each organisation only sees its
 * own rows. Read methods run the query, move the cursor to its first row and close the database
 * before returning the cursor. Write methods stamp common columns such as organisation, company,
 * user and save time before they insert or update.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * The constructor fills the inherited table settings, and onCreate and onUpgrade read them to
 * build the bookbank table.
 */
public class dbBookBank extends dbKlass {
    Context ctx;
    private static final String DATABASE_NAME = "BookBank";

    /**
     * Backup tables exist only between the copy in onUpgrade and the restore in onCreate, which
     * drops them once both restores are done.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    
    private static final int DATABASE_VERSION = 5;
    /**
     * Same literal that getProdDetail compares FindWhere against; any other value makes it search
     * by account number.
     */
    static final String SEARCH_BY_BARCODE = "Barcode";

    public dbBookBank(Context context) {
        super("bookbank", null, null, context, DATABASE_NAME, DATABASE_VERSION);
        ctx = context;

        // These fields are set after super, so they are only ready once construction finishes;
        // onCreate reads them every time it runs.
        strTableName = "bookbank";
        strFK = "s_bookbank_acc_no";
        strItemList = new String[0];
        strCommonTableName = "bankacct";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The common prefix opens the CREATE statement and getAllColumn supplies the columns and
        // the closing parenthesis.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumn());

        //Restore tb_backup1
        if(_gb.isTableExists(db, TB_BACKUP1)){
            ContentValues c = null;
            // Rows are copied column by column, so every backup column must also exist in
            // bookbank; the backup is created from the same getAllColumn list, which keeps them in
            // line.
            Cursor cur = db.query(TB_BACKUP1, null, null, null, null,null,null);
            if (cur.moveToFirst()) {
                do {
                    c = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, c);
                    db.insert(strTableName, null, c);
                }while (cur .moveToNext());
            }
            cur.close();
        }

        // getAllColumnTemp ends with the closing parenthesis, so only the opening one is written
        // here.
        db.execSQL("CREATE TABLE banktemp(" + getAllColumnTemp());

        //Restore tb_backup2
        if(_gb.isTableExists(db, TB_BACKUP2)){
            ContentValues c = null;
            Cursor cur = db.query(TB_BACKUP2, null, null, null, null,null,null);
            if (cur.moveToFirst()) {
                do {
                    c = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, c);
                    // Unlike the bookbank restore, each row goes through removeColNotUse before it
                    // is inserted into banktemp.
                    db.insert("banktemp", null, removeColNotUse(c));
                } while (cur.moveToNext());
            }
            cur.close();
        }

        // The backups are dropped only after both restores have run; on a fresh install they never
        // existed and IF EXISTS makes these statements do nothing.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //backup
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        // The backup gets the same column list as bookbank, so each row can be copied across as it
        // is.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumn());

        if(_gb.isTableExists(db, strTableName)){
            ContentValues c = null;
            Cursor cur = db.query(strTableName, null, null, null, null,null,null);
            if (cur.moveToFirst()) {
                do {
                    c = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, c);
                    db.insert(TB_BACKUP1, null, c);
                }while (cur .moveToNext());
            }
            cur.close();
        }

        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
        db.execSQL("CREATE TABLE "+TB_BACKUP2+"(" + getAllColumnTemp());
        if(_gb.isTableExists(db, "banktemp")){
            ContentValues c = null;
            Cursor cur = db.query("banktemp", null, null, null, null,null,null);
            if (cur.moveToFirst()) {
                do {
                    c = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, c);
                    db.insert(TB_BACKUP2, null, c);
                }while (cur .moveToNext());
            }
            cur.close();
        }

        // The originals are dropped only after both copies are made, and onCreate then recreates
        // them and restores the rows.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS banktemp");
        onCreate(db);
    }

    /**
     * Returns only the column part of the CREATE statement. The common tail columns and the
     * autoincrement _id come last, and the final ")" closes the statement that the caller started.
     */
    private String getAllColumn(){
        return ""
                + "s_bookbank_target TEXT , "
                + "s_bookbank_acc_barcode TEXT , "
                + "s_bookbank_acc_no TEXT , "
                + "s_bookbank_acc_name TEXT , "
                + "s_bookbank_acc_type TEXT , "
                + "s_bookbank_orgcode TEXT , "
                + "s_bookbank_acc_open TEXT , "
                + "s_bookbank_acc_summit TEXT , "
                + "s_bookbank_bank_name TEXT , "
                + "s_bookbank_bank_branch_no TEXT , "
                + "s_bookbank_bank_branch_name TEXT , "
                //common table
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Columns for banktemp: the activity name, the linked account and branch fields, and the
     * organisation code that lookups filter on.
     */
    private String getAllColumnTemp(){
        return ""
                + "s_activity_name TEXT , "
                + "s_bookbank_acc_barcode TEXT , "
                + "s_bookbank_acc_no TEXT , "
                + "s_bookbank_bank_name TEXT , "
                + "s_bookbank_bank_branch_no TEXT , "
                + "s_bookbank_bank_branch_name TEXT , "
                + "s_orgcode TEXT , "
                //common table
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Puts the delimiter only between elements: ["a","b","c"] with ", " gives "a, b, c", and an
     * empty list gives "".
     */
    public static String join(List<String> list, String delim) {
        StringBuilder buf = new StringBuilder();
        int num = list.size();
        for (int i = 0; i < num; i++) {
            if (i != 0)
                buf.append(delim);
            buf.append(list.get(i));
        }
        return buf.toString();
    }

    // Returns all bank accounts of the current organisation, ordered by bank name.
    Cursor getProductItem() {

        SQLiteDatabase db = this.getReadableDatabase();
        // This overload filters on s_orgcode, while the overload below filters on
        // s_bookbank_orgcode; AddProdWithImageList writes the same organisation code into both.
        Cursor cursor = db.rawQuery("SELECT * FROM " + "bookbank" + " WHERE " +
                "s_orgcode = \""+_Global.getOrgCode()+"\""+" ORDER BY " + "s_bookbank_bank_name" + " ASC", null);
        // Runs the query before the database is closed
        cursor.getCount();

        // The cursor comes back already on its first row, or past the end when nothing matched.
        cursor.moveToFirst();
        db.close();

        return cursor;
    }

    Cursor getProductItem(String Code) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The caller supplies the organisation code, which is escaped with sqlEscapeString rather
        // than read from _Global.
        Cursor cursor = db.rawQuery("SELECT * FROM " + "bookbank" + " WHERE " +
                "s_bookbank_orgcode" + " = "+DatabaseUtils.sqlEscapeString(Code)+" ORDER BY " + "s_bookbank_bank_name" + " ASC", null);
        // Runs the query before the database is closed
        cursor.getCount();

        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /* Filters out petty cash ('\u0e40\u0e07\u0e34\u0e19\u0e2a\u0e14\u0e22\u0e48\u0e2d\u0e22') accounts */
    Cursor getProductItemExpenses(String strOrgCode) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Uses the organisation code passed in, not the one in _Global.
        Cursor cursor = db.rawQuery("SELECT * FROM " + "bookbank" + " WHERE " +
                "s_bookbank_target" + " != \""+ "\u0e40\u0e07\u0e34\u0e19\u0e2a\u0e14\u0e22\u0e48\u0e2d\u0e22" + "\"" +
                " AND " +
                "s_bookbank_orgcode" + " = "+DatabaseUtils.sqlEscapeString(strOrgCode)+
                " ORDER BY " + "s_bookbank_bank_name" + " ASC", null);

        // Runs the query before the database is closed
        cursor.getCount();
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    Cursor SearchProduct(String args) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The pattern is "%" + args, so it matches barcodes that end with args: "123" matches
        // "00123" but not "1234".
        Cursor cursor = db.rawQuery("SELECT  * FROM " + "bookbank" + " WHERE "+ "s_bookbank_acc_barcode" + " LIKE " + DatabaseUtils.sqlEscapeString("%" + args), null);
        cursor.moveToFirst();
        db.close();

        return cursor;
    }

    Cursor getProduct(String args) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Exact match on barcode and organisation, using bound parameters.
        Cursor cursor = db.query("bookbank",
                null, "s_bookbank_acc_barcode" + " =? And " + "s_orgcode" + " =? ",
                new String[]{args, _Global.getOrgCode()},
                null, null, null, null);

        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    int InsertProd(ContentValues c) {
        String table_alias = "bookbank";
        SQLiteDatabase db = this.getWritableDatabase();
        // Works on a copy, so the caller's ContentValues is not changed by the columns added
        // below.
        ContentValues contentvalue = new ContentValues(c);

        contentvalue.put("s_cuacc",_Global.getUserEmail());
        contentvalue.put("s_orgcode", _Global.getOrgCode());
        contentvalue.put("s_company", _Global.getCompanyCode());
        contentvalue.put("s_jdata_version", "1.0.0");
        contentvalue.put("s_teamcode", _Global.getTeamCode());
        // PleaseUploadToCloud returns the values that are then used, and the GID is generated from
        // them, so it has to come after this call.
        contentvalue = PleaseUploadToCloud(contentvalue);
        contentvalue.put("s_gid",genTableGID(contentvalue));
        //common table
        contentvalue.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
        // insert returns the new row id, or -1 on failure, cast to int here.
        int rowIDs = (int) db.insert(table_alias, null, contentvalue);
        db.close();
        return rowIDs;
    }

    Cursor getProdDetail(String value, String FindWhere) {
        SQLiteDatabase db = this.getWritableDatabase();

        String table = "bookbank";

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        // FindWhere is compared with "Barcode" exactly, so any other value, including other cases,
        // searches by account number.
        if (FindWhere.equals("Barcode"))
            builder.appendWhere("s_bookbank_acc_barcode" + " = " + DatabaseUtils.sqlEscapeString(value) + " AND " + "s_orgcode" + " = \""+_Global.getOrgCode()+"\"");
        else
            builder.appendWhere("s_bookbank_acc_no" + " = " + DatabaseUtils.sqlEscapeString(value) + " AND " + "s_orgcode" + " = \""+_Global.getOrgCode()+"\"");

        Cursor cursor = builder.query(db, null, null, null, null, null, null);

        int icount = cursor.getCount();
        // Returns null rather than an empty cursor when no row matches, so callers must check for
        // null.
        if (icount == 0) {
            cursor.close();
            db.close();
            return null;
        }

        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    Cursor getProd(String StrCode, int colNo){
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns null when no row has this account number in the current organisation; otherwise
        // the cursor sits on the first match.
        Cursor cursor = db.query("bookbank",
                null, "s_bookbank_acc_no" + "=? "+ " AND "+"s_orgcode" + "=? ",
                new String[]{StrCode,_Global.getOrgCode()},
                null, null, null);

        int icount = cursor.getCount();
        if (icount == 0) {
            cursor.close();
            db.close();
            return null;
        }

        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every bookbank row for every organisation; banktemp is left as it is.
        db.delete("bookbank", null, null);
        db.close();
    }

    void AddProdWithImageList(String Bank_Type, String X, String Code, String Name, String Acc_Type, String Acc_Open, String Acc_Summit, String Bank_Name, String Bank_branch, String Bank_Branch_Name,
                              String file_attachments, String[] strImg) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        ContentValues contentValues;
        ContentValues newcv;
        JSONArray jArr;

        // Looks up existing rows by account number and organisation; Code is also written as the
        // barcode and as s_code_inumber.
        c = db.query("bookbank", null,
                 "s_bookbank_acc_no" + " =? AND " + "s_orgcode" + " =? ",
                new String[]{Code, _Global.getOrgCode()},
                null, null, null);

        // The row count picks the outcome: 0 inserts a new row, 1 updates that row, and more than
        // 1 deletes all matches and then inserts a single new row.
        int count = c.getCount();

        newcv = new ContentValues();
        newcv.put("s_bookbank_target", Bank_Type);
        newcv.put("s_bookbank_acc_barcode", Code);
        newcv.put("s_bookbank_acc_no", Code);
        newcv.put("s_bookbank_acc_name", Name);

        newcv.put("s_bookbank_orgcode", _Global.getOrgCode());
        newcv.put("s_bookbank_acc_type", Acc_Type);
        newcv.put("s_bookbank_acc_open", Acc_Open);
        newcv.put("s_bookbank_acc_summit", Acc_Summit);
        newcv.put("s_bookbank_bank_name", Bank_Name);
        newcv.put("s_bookbank_bank_branch_no", Bank_branch);
        newcv.put("s_bookbank_bank_branch_name", Bank_Branch_Name);

        newcv.put("s_orgcode", _Global.getOrgCode());
        newcv.put("s_cuacc",_Global.getUserEmail());
        //common table
        newcv.put("s_company", _Global.getCompanyCode());
        newcv.put("s_jdata_version", "1.0.0");
        newcv.put("s_code_inumber", Code);
        //common table
        newcv.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
        c.moveToFirst();

        // For example, two rows with account "A1" in this organisation are both deleted and count
        // becomes 0, so one fresh row is inserted further down.
        if (count > 1) {
            db.delete("bookbank",
                    "s_bookbank_acc_no" + " =? AND " + "s_orgcode" + " =? ",
                    new String[]{Code, _Global.getOrgCode()});
            count = 0;
        }

        // strImg[0] becomes the main image, and the later entries are merged into the attachment
        // JSON.
        if (strImg != null) {
            CsgProviderHelper mFirebaseProvider = new CsgProviderHelper();
            DecimalFormat df = new DecimalFormat("*0###0");

            jArr = null;
            if (count == 1) {
                // On an update, the stored attachment JSON is parsed first so images not touched
                // here are kept; in the insert case it starts from an empty array.
                String attachments = c.getString(c.getColumnIndex("s_file_attachments"));
                if (attachments != null && !attachments.isEmpty()) {
                    jArr = mFirebaseProvider.genAttachments(attachments);
                }
            }
            if (jArr == null) jArr = new JSONArray();

            String Name2;
            newcv.put("s_main_image", strImg[0]);
            // strImg[i] maps to an attachment name built from i - 1; a null or empty entry removes
            // that name instead of adding it.
            for (int i = 1; i < strImg.length; i++) {
                Name2 = "s_Prod_Image" + df.format(i - 1);
                if (strImg[i] != null && !strImg[i].isEmpty()) {
                    mFirebaseProvider.addToAttachments(
                            Name2,
                            "dbImage",
                            strImg[i],
                            jArr);
                } else {
                    mFirebaseProvider.removeFromAttachments(Name2, "dbImage", jArr);
                }
            }

            newcv.put("s_file_attachments",
                    jArr.toString());
        }

        c.moveToFirst();

        if (count > 1) {
            db.delete("bookbank",
                    "s_bookbank_acc_no" + " =? AND " + "s_orgcode" + " =? ",
                    new String[]{Code, _Global.getOrgCode()});
            count = 0;
        }

        // Both the update and the insert use the values returned by PleaseUploadToCloud.
        contentValues = PleaseUploadToCloud(newcv);

        if (count == 1) {
            c.moveToFirst();
            // Updates by the _id of the matched row, so only that one record changes.
            db.update("bookbank", contentValues, "_id" + "=?", new String[]{Integer.toString(c.getInt(c.getColumnIndex("_id")))});
        }else if (count == 0) {
            // A GID is generated only for new rows; an update keeps the stored one.
            contentValues.put("s_gid",genTableGID(contentValues));
            db.insert("bookbank", null, contentValues);
        }
        // Runs after both the update and the insert paths.
        AfterSaveTransaction();
        db.close();
        c.close();
    }

    void DuplicateCode(String args){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        HashMap<String, String> map =new HashMap<>();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("bookbank");
        builder.setProjectionMap(map);
        builder.appendWhere("s_bookbank_acc_no" + " = " + DatabaseUtils.sqlEscapeString(args) + " AND " + "s_orgcode" + " = \""+_Global.getOrgCode()+"\"");
        cursor = builder.query(db,null,null,null,null,null,"_id",null);

        cursor.getCount();
        db.close();
        cursor.close();
    }

    void DuplicateName(String args){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        HashMap<String, String> map =new HashMap<>();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("bookbank");
        builder.setProjectionMap(map);
        builder.appendWhere("s_bookbank_acc_name" + " = " + DatabaseUtils.sqlEscapeString(args) + " AND " + "s_orgcode" + " = \""+_Global.getOrgCode()+"\"");
        cursor = builder.query(db,null,null,null,null,null,"_id",null);

        cursor.getCount();
        db.close();
        cursor.close();
    }

    Cursor getFromCode(String args){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + "bookbank" + " WHERE " +
                "s_bookbank_acc_no" + " = " + DatabaseUtils.sqlEscapeString(args) + " AND "+"s_orgcode" + " = \""+_Global.getOrgCode()+"\"",null);
        cursor.moveToFirst();
        db.close();

        return cursor;
    }

    public boolean CheckCode(String strCode) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Matching ignores case because both the column and the argument are lowercased, so "ab12"
        // finds a stored "AB12".
        Cursor cursor = db.query("bookbank",
                null, "lower(" + "s_bookbank_acc_no" + ") =? "
                        + " AND " + "s_orgcode" + " =? ",
                new String[]{strCode.toLowerCase(), _Global.getOrgCode()},
                null, null, null, null);

        cursor.moveToFirst();
        int icount = cursor.getCount();
        cursor.close();
        db.close();
        return icount > 0;
    }

    public boolean CheckCodeWat(String strCode) {
        SQLiteDatabase db = this.getReadableDatabase();

        // COLLATE NOCASE on both terms lets the account number and the organisation code match
        // regardless of letter case.
        Cursor c = db.query("bookbank",
                null, "s_bookbank_acc_no" + " =? COLLATE NOCASE "
                        + " AND " + "s_orgcode" + " =? COLLATE NOCASE ",
                new String[]{strCode, _Global.getOrgCode()},
                null, null, null, null);

        c.moveToFirst();
        int icount = c.getCount();

        c.close();
        db.close();
        return icount > 0;
    }

    public int getLastRow() {
        SQLiteDatabase db = this.getReadableDatabase();

        // Takes the row with the highest _id for this organisation, or returns 0 when there are
        // none.
        Cursor c = db.query("bookbank",
                null, "s_orgcode" + " =? COLLATE NOCASE ",
                new String[]{_Global.getOrgCode()},
                null, null, "_id DESC", "1");

        int n_id = 0;
        if (c != null) {

            if (c.getCount() > 0) {
                c.moveToFirst();
                n_id = c.getInt(c.getColumnIndex("_id"));
            }
            c.close();
        }
        db.close();
        return n_id;
    }

    public Cursor getUmHead() {
        // Polls once a second while _Global.boolUmBusy is set; an interrupt is printed and the
        // wait goes on.
        synchronized (dbUnitM.class) {
            while (_Global.boolUmBusy) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The flag is held only while the query runs and is cleared before the cursor is
            // returned.
            _Global.boolUmBusy = true;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("bookbank",null,"s_orgcode" + " =? COLLATE NOCASE ",
                new String[]{_Global.getOrgCode()},null, null,null);
        cursor.moveToFirst();
        db.close();

        _Global.boolUmBusy = false;
        return cursor;
    }

    double getAccountSummit(String accNo) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("bookbank",
                null, "s_bookbank_acc_no" + " =? And " + "s_orgcode" + " =? ",
                new String[]{accNo, _Global.getOrgCode()},
                null, null, null, null);

        double Summit = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // SQLite turns the stored text into a number; the method returns 0 when the account
            // has no row.
            Summit = cursor.getDouble(cursor.getColumnIndex("s_bookbank_acc_summit"));
        }
        cursor.close();
        return Summit;
    }

    Cursor getFromTarget(String args){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + "bookbank" + " WHERE " +
                "s_bookbank_target" + " = " + DatabaseUtils.sqlEscapeString(args) + " AND "+"s_orgcode" + " = \""+_Global.getOrgCode()+"\"",null);
        cursor.moveToFirst();
        db.close();

        return cursor;
    }

    String getTargetCode(String accNo) {
        SQLiteDatabase db = this.getReadableDatabase();
        // A null account number becomes "" because bound query arguments cannot be null; the
        // method returns "" when no row matches.
        if (accNo == null) accNo = "";

        Cursor cursor = db.query("bookbank",
                null, "s_orgcode" + " =? COLLATE NOCASE"
                + " AND "
                + "s_bookbank_acc_no" + " =?",
                new String[]{_Global.getOrgCode(), accNo},
                null, null, null, null);

        String strTagetCode = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            strTagetCode = cursor.getString(cursor.getColumnIndex("s_bookbank_target"));
        }
        cursor.close();
        db.close();
        return strTagetCode;
    }

    // Inserts or updates the banktemp row of an activity
    public int insertBookTemp(String activityName, ContentValues c){
        // Returns the number of updated rows when a row for this activity already exists, or the
        // new row id (-1 on failure) when it inserts. So 1 can mean either one updated row or row
        // id 1.
        int n_id = 0;
        SQLiteDatabase db = getWritableDatabase();

        String[] whereClause = new String[]{_Global.getOrgCode(), activityName};

        // Writes the activity name into the caller's ContentValues, so the caller sees the change.
        c.put("s_activity_name", activityName);

        Cursor cursor = db.query
                ("banktemp", null, "s_orgcode" + " =? COLLATE NOCASE AND "
                        + "s_activity_name" + " =?", whereClause, null, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // The update uses the same organisation and activity filter as the lookup above,
                // so every matching row gets the new values.
                n_id = db.update("banktemp", c,
                        "s_orgcode" + " =? COLLATE NOCASE AND " + "s_activity_name" + " =?",
                        whereClause);
            }else{
                n_id = (int)db.insert("banktemp", null, c);
            }
            cursor.close();
        }
        return n_id;
    }

    // Finds the account number linked to an activity name
    public String getBookNoFromActivity(String activityName) {
        // Returns "" when there is no banktemp row and the organisation has no bookbank rows
        // either.
        String accNo = "";
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query
                ("banktemp", null, "s_orgcode" + " =? COLLATE NOCASE AND "
                        + "s_activity_name" + " =?",
                        new String[] {_Global.getOrgCode(), activityName}, null, null, null,null);

        if (c != null) {
            if (c.getCount() > 0) {  //Select old bankno
                c.moveToFirst();
                accNo = c.getString(c.getColumnIndex("s_bookbank_acc_no"));
            } else {    //Fall back to the earliest saved account and remember it
                Cursor cursor = db.query
                        ("bookbank", null, "s_orgcode" + " =? COLLATE NOCASE ",
                                new String[] {_Global.getOrgCode()}, null, null, "s_save_milisec","1");
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        accNo = cursor.getString(cursor.getColumnIndex("s_bookbank_acc_no"));
                        String bankBranchName = cursor.getString(cursor.getColumnIndex("s_bookbank_bank_branch_name"));
                        String bankBranchNo = cursor.getString(cursor.getColumnIndex("s_bookbank_bank_branch_no"));
                        ContentValues cv = new ContentValues();
                        cv.put("s_bookbank_acc_no", accNo);
                        cv.put("s_bookbank_bank_branch_name", bankBranchName);
                        cv.put("s_bookbank_bank_branch_no", bankBranchNo);
                        cv.put("s_orgcode", _Global.getOrgCode());
                        // The fallback choice is stored in banktemp, so the next call for this
                        // activity finds it there directly.
                        insertBookTemp(activityName, cv);
                    }
                    cursor.close();
                }
            }
            c.close();
        }
        return accNo;
    }
}
