/*
 * Keeps point-of-sale credit documents in a local SQLite database of two tables: one head row per
 * document in pos_credit_head, and its lines in pos_credit_item, which are joined to the head by
 * storing the head number in s_pos_credit_item_head_internal_number. A schema upgrade copies both
 * tables into backup tables, drops and recreates the live tables, then copies the rows back. New
 * document numbers come from reading the last stored running value and adding one, and FilterData
 * derives that running value and a suffix from incoming document numbers. Most readers wait on the
 * shared boolDbBusy flag, set it while they query and clear it afterwards. They return a cursor,
 * usually moved to its first row, for the caller to close. Report methods add up text money
 * columns with SQL SUM, filtered by org code, date range and the s_addchgdelcancel status.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

public class dbPOSCredit extends dbKlass {
    // database constants
    private static final String DATABASE_NAME       = "crytalpos_credit";
    /**
     * Schema version handed to the superclass. Opening a database stored under a lower version
     * runs onUpgrade, which rebuilds both tables, so a column change in either column list needs
     * this number raised before it reaches existing installs.
     */
    private static final int DATABASE_VERSION       = 32;
    /**
     * Staging table for head rows between onUpgrade and onCreate. onCreate drops it once the rows
     * are restored, so it exists only for the length of one upgrade.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    /**
     * Staging table for item rows, filled and dropped the same way as TB_BACKUP1.
     */
    private final String TB_BACKUP2 = "tb_backup2";

    Context ctx;

    /**
     * Sets the inherited table settings that the rest of the class reads. strTableName is the head
     * table for every head query and insert, strTableType and strCommonTableName feed the head
     * CREATE statement, and strFK names the item column that holds the head document number.
     */
    public dbPOSCredit(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Registers pos_credit_item and its s_pos_credit_item_seq column with the superclass. Both
        // names must match the item CREATE statement built from getAllColumnPosItem.
        setRelation(new String[]{"pos_credit_item"}, new String[]{"s_pos_credit_item_seq"});
        ctx = context;
        strTableName            = "pos_credit_head";
        strFK = "s_pos_credit_item_head_internal_number";
        strItemList = new String[]{"pos_credit_item"};
        strCommonTableName = "pos_credit_head";
        strTableType = "xsact";
    }

    /**
     * Builds both tables. When onUpgrade has left backup tables behind, fills the new tables from
     * them and then drops the backups. On a first install neither backup exists, so only the
     * CREATE statements run and the final DROP IF EXISTS statements do nothing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The prefix from _Global.GenCreateDbCommonString is joined straight onto the head column
        // list, which starts with a column definition and ends with the closing parenthesis.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead());
        // The empty branch means no head backup exists; the else branch copies each backed-up head
        // row into the new table.
        if(!_gb.isTableExists(db, "tb_backup1")){
        }else{
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    // The old _id is dropped so that AUTOINCREMENT hands out fresh ids to restored
                    // head rows.
                    cv.remove("_id");
                    // removeColNotUse trims the copied values before the insert. Any key still
                    // left with no matching column in the new head table makes insert fail for
                    // that row.
                    cv = removeColNotUse(cv);
                    // insert reports a failure by returning -1 rather than throwing, so a failed
                    // row is skipped and the loop goes on with the next one.
                    db.insert(strTableName, null, cv);
                } while (c.moveToNext());
            }
            c.close();
        }
        // ITEM
        db.execSQL("CREATE TABLE pos_credit_item(" + getAllColumnPosItem());
        // Item rows are restored the same way except that _id is kept, so restored items keep
        // their old ids. A row whose s_gid repeats an earlier one breaks the UNIQUE constraint and
        // is not inserted.
        if(!_gb.isTableExists(db, "tb_backup2")){
        }else{
            Cursor c = db.query(TB_BACKUP2, null, null,null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    cv = removeColNotUse(cv);
                    db.insert("pos_credit_item", null, cv);
                } while (c.moveToNext());
            }
            c.close();
        }
        // The backups are dropped only after both restores have run, so they last no longer than
        // one upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
    }

    /**
     * Carries the data across a schema change, whatever oldVersion and newVersion are. Each head
     * and item row read goes into a freshly built backup table with the current column lists, the
     * live tables are dropped, and onCreate rebuilds them and copies the backups back.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // HEAD
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The head backup is built with the current head column list, and each row passes through
        // cutColumn before the insert. A key with no matching column in the backup makes insert
        // return -1, and that row is not copied.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());
        Cursor c = db.query(strTableName, null, null, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, cv);
                db.insert(TB_BACKUP1, null, cutColumn(cv));
            } while (c.moveToNext());
        }
        c.close();
        // ITEM
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        // The item backup gets the same column text as the live item table. Rows go in exactly as
        // read, with no trimming step, and insert returns -1 for any row holding a column that the
        // backup lacks.
        db.execSQL("CREATE TABLE "+ TB_BACKUP2 +"(" + getAllColumnPosItem());
        Cursor cc = db.query("pos_credit_item", null, null, null, null, null, null);
        if (cc.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cc, cv);
                db.insert(TB_BACKUP2, null, cv);
            } while (cc.moveToNext());
        }
        cc.close();
        // The live tables are dropped only after both backups are filled, and onCreate is what
        // restores them, so these steps must keep this order.
        db.execSQL("DROP TABLE IF EXISTS pos_credit_item");
        db.execSQL("DROP TABLE IF EXISTS pos_credit_head");
        onCreate(db);
    }

    /**
     * Returns the head column list, from the first column definition to the closing parenthesis;
     * callers supply the text that opens the CREATE statement. Money, rate and amount fields are
     * TEXT, so SUM in the reports relies on SQLite turning text into numbers, where text that is
     * not a number counts as 0. The columns from _Global.GenCreateDbTailColumn are spliced into
     * the middle, and _id must stay last because it carries the closing parenthesis.
     */
    private String getAllColumnPosHead() {
        return "s_pos_credit_head_inumber TEXT , " +
                "s_pos_credit_head_member_barcode TEXT , " +
                "s_pos_credit_head_gperson_code TEXT , " +
                "s_pos_credit_head_gperson_name TEXT , " +
                "s_pos_credit_head_gperson_branch TEXT , " +
                "s_pos_credit_head_gperson_branch_name TEXT , " +
                "s_pos_credit_head_gperson_taxid TEXT , " +
                "s_contact_id TEXT , " +
                "pos_credit_head_tid TEXT , " +
                "s_pos_credit_head_running INTEGER DEFAULT 0,"+
                "s_pos_credit_head_vat_rate TEXT DEFAULT '',"+
                "s_pos_credit_head_vat_type TEXT , " +
                "s_pos_credit_head_currency TEXT , " +
                "s_pos_credit_head_vat_included TEXT , " +
                "s_pos_credit_head_vat_amt TEXT DEFAULT '',"+
                "s_pos_credit_head_total_earned_amt TEXT , " +
                "s_pos_credit_head_total_paid_amt TEXT DEFAULT '',"+
                "s_pos_credit_head_disc_amt TEXT DEFAULT '',"+
                "pos_credit_head_month TEXT , " +
                "pos_credit_head_year TEXT , " +
                "pos_credit_head_date_report TEXT , " +
                "s_pos_credit_head_payment_type TEXT , " +
                "s_pos_credit_head_payment_cash TEXT DEFAULT '',"+
                "s_pos_credit_head_payment_credit TEXT DEFAULT '',"+
                "s_pos_credit_head_payment_promptpay TEXT DEFAULT '',"+
                "s_pos_credit_head_change_amt TEXT DEFAULT '',"+
                "my_pos_credit_new_or_view TEXT , " +
                "pos_credit_head_get_running INTEGER DEFAULT 0,"+
                "s_hasret TEXT , " +
                "s_pos_credit_head_credit_card TEXT , " +
                "s_pos_credit_head_id_card TEXT , " +
                "s_pos_credit_head_otp_promptpay TEXT , " +
                "s_pos_head_deposit_doc TEXT , " +
                "s_pos_credit_head_deposit_total_paid_amt TEXT , " +
                "s_pos_credit_head_deposit_balance TEXT , " +
                "s_pos_credit_head_deposit_vat_rate TEXT , " +
                "s_pos_credit_head_customer_image TEXT , " +
                "s_pos_credit_head_transfer_image TEXT , " +
                "s_pos_head_deposit_gid TEXT , " +
                "s_pos_credit_head_gperson_qrcode TEXT , " +
                "s_receive_by TEXT , " +
                "s_pos_credit_discount_percent TEXT , " +
                "s_pos_credit_discount_number TEXT , " +
                "s_pos_credit_head_so_ref_num TEXT , " +
                "s_pos_credit_head_so_ref_gid TEXT , " +
                "s_pos_credit_head_ri_is_pay_all TEXT DEFAULT '0', " +
                "s_pos_credit_head_ri_paid_amt TEXT DEFAULT '0', " +
                "s_pos_credit_head_ri_balance TEXT DEFAULT '0', " +
                "s_contact_branch TEXT , " +
                "s_contact_remark TEXT , " +
                "xsact_suffix TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_wht_rate TEXT , " +
                "s_wht_amt TEXT , " +
                "s_wht_tax_id TEXT , " +
                "s_wht_doc TEXT , " +
                "s_wht_total_earned_amt TEXT , " +
                "s_wht_before_discount TEXT , " +
                "s_wht_dc_percent TEXT , " +
                "s_wht_dc_number TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Returns the item column list the same way, ending with _id and the closing parenthesis. It
     * is used both for pos_credit_item and for TB_BACKUP2, so the two always match. s_gid is
     * UNIQUE, so a second item with the same gid cannot be inserted, while rows with a NULL gid
     * are not limited. s_gprod_type defaults to '1', and checkServiceByCode looks for '3'.
     */
    private String getAllColumnPosItem() {
        return "s_pos_credit_item_barcode TEXT , " +
                "s_pos_credit_item_head_internal_number TEXT , " +
                "s_pos_credit_item_code TEXT , " +
                "s_pos_credit_item_name TEXT , " +
                "s_pos_credit_item_currency TEXT , " +
                "s_pos_credit_item_xsact_type TEXT , " +
                "s_pos_credit_item_seq INTEGER DEFAULT 0,"+
                "s_pos_credit_item_qty TEXT DEFAULT '',"+
                "s_pos_credit_item_amt TEXT DEFAULT '',"+
                "s_pos_credit_item_price TEXT DEFAULT '',"+
                "pos_credit_item_date_report TEXT , " +
                "s_gprod_type TEXT DEFAULT '1', " +
                "s_unitm_code TEXT DEFAULT '',"+
                "s_unitm_name TEXT DEFAULT '',"+
                "my_pos_credit_new_or_view TEXT , " +
                "s_more_desc1 TEXT , " +
                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_docdate TEXT , " +

                "s_gid TEXT UNIQUE,"+
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Deletes the rows of both tables, items first, with no org or account filter. The tables
     * stay, and AUTOINCREMENT keeps counting from its previous highest id.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pos_credit_item",null,null);
        db.delete(strTableName,null,null);
        db.close();
    }

    int getXsactRunning(){
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_company =? AND " +
                "s_orgcode =? COLLATE NOCASE AND " +
                "s_book =? AND " +
                "s_cuacc =? ";
        String[] whereArgs = new String[]{
                _Global.getCompanyCode(),
                _Global.getOrgCode(),
                "@02",
                _Global.getUserEmail()
        };
        String orderBy = "s_pos_credit_head_inumber DESC";
        Cursor c = db.query(strTableName, null, whereClause, whereArgs, null, null, orderBy);
        int intRetunRunning=1;
        if (c.getCount() > 0) {
            c.moveToFirst();
            intRetunRunning = c.getInt(c.getColumnIndex("pos_credit_head_get_running"));
            intRetunRunning += 1;
        }
        c.close();
        db.close();
        return intRetunRunning;
    }

    public int getXsactRunning(String strSavePrefix, String strSaveDocType){
        String strSaveDocType2 = "@" + strSaveDocType;
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_company =? AND " +
                "s_orgcode =? COLLATE NOCASE AND " +
                "s_book =? AND " +
                "s_cuacc =? AND " +
                "s_pos_credit_head_inumber like ?";
        String[] whereArgs = new String[]{
                _Global.getCompanyCode(),
                _Global.getOrgCode(),
                strSaveDocType2,
                _Global.getUserEmail(),
                strSavePrefix + "%"
        };
        String orderBy = "s_pos_credit_head_inumber DESC";
        Cursor c = db.query(strTableName, null, whereClause, whereArgs, null, null, orderBy);
        int intRetunRunning=1;
        if (c.getCount() > 0) {
            c.moveToFirst();
            intRetunRunning = c.getInt(c.getColumnIndex("pos_credit_head_get_running"));
            intRetunRunning += 1;
        }
        c.close();
        db.close();
        return intRetunRunning;
    }

    /**
     * Adds an exact match on xsact_suffix, the value FilterData stores from the part after "-", so
     * each suffix keeps its own running sequence. The "1" limit reads only the top row.
     */
    public int getXsactRunning(String strSavePrefix, String strSaveDocType,String strSuffixTo){
        String strSaveDocType2 = "@" + strSaveDocType;
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "xsact_suffix =? AND " +
                "s_company =? AND " +
                "s_orgcode =? COLLATE NOCASE AND " +
                "s_book =? AND " +
                "s_cuacc =? AND " +
                "s_pos_credit_head_inumber like ?";
        String[] whereArgs = new String[]{
                strSuffixTo,
                _Global.getCompanyCode(),
                _Global.getOrgCode(),
                strSaveDocType2,
                _Global.getUserEmail(),
                strSavePrefix + "%"
        };
        String orderBy = "s_pos_credit_head_inumber DESC";
        Cursor c = db.query(strTableName, null, whereClause, whereArgs, null, null, orderBy,"1");
        int intRetunRunning=1;
        if (c.getCount() > 0) {
            c.moveToFirst();
            intRetunRunning = c.getInt(c.getColumnIndex("pos_credit_head_get_running"));
            intRetunRunning += 1;
        }
        c.close();
        db.close();
        return intRetunRunning;
    }

    String getLastPrefix(){
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_company =? AND " +
                "s_orgcode =? COLLATE NOCASE AND " +
                "s_book =? AND " +
                "s_cuacc =? ";
        String[] whereArgs = new String[]{
                _Global.getCompanyCode(),
                _Global.getOrgCode(),
                "@02",
                _Global.getUserEmail(),
        };
        String orderBy = "s_save_timestamp_upd_edit DESC ";
        Cursor c = db.query(strTableName, null, whereClause, whereArgs, null, null, orderBy,"1");
        String strRetunPrefix="";
        if (c.getCount() > 0) {
            c.moveToLast();
            String strInumber = c.getString(c.getColumnIndex("s_pos_credit_head_inumber"));
            // The prefix is the text between the first "/" and the first "-" of the latest
            // document number. For "INV/ABC-0001" this gives "ABC"; with no "-" it runs to the end.
            // A number with "-" before "/" makes substring throw.
            if (strInumber == null) strInumber = "";
            int intDash = strInumber.indexOf("-");
            strRetunPrefix = strInumber.substring(strInumber.indexOf("/")+1, intDash == -1 ? strInumber.length() : intDash);
        }
        c.close();
        db.close();
        return strRetunPrefix;
    }

    /**
     * Returns one page of head rows for this org and account, newest s_docdate first, then highest
     * s_pos_credit_head_running. It first polls boolDbBusy once a second until it is false, then
     * sets it for the query and clears it before returning; most readers here do the same. The
     * returned cursor is the caller's to close.
     */
    public Cursor getPosHead(int maximumRows, int skipRows,String strSearchKeyword) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        if (maximumRows > 0) {
            String strMaximumRows = Integer.valueOf(maximumRows).toString().trim();
        }
        if (skipRows > 0) {
            String strSkipRows = Integer.valueOf(skipRows).toString().trim();
        }

        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{
                _Global.getOrgCode(),
                _Global.getUserEmail()
        };

        String orderBy = "s_docdate DESC , " +
                "s_pos_credit_head_running DESC ";
        // SQLite reads "a , b" in LIMIT as offset a and count b. So skipRows 20 with maximumRows
        // 10 gives rows 21 to 30, a count of 0 returns no rows, and a negative count sets no upper
        // bound.
        String stLimit =  Integer.valueOf(skipRows).toString().trim() + " , " +
                Integer.valueOf(maximumRows).toString().trim();
        Cursor c = db.query(strTableName, null, whereClause, whereArgs, null, null, orderBy, stLimit);
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Same paging and order as the three-argument form, plus an optional filter on the customer
     * code.
     */
    public Cursor getPosHead(int maximumRows, int skipRows,String strSearchKeyword,String strSearchGPerson) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        if (maximumRows > 0) {
            String strMaximumRows = Integer.valueOf(maximumRows).toString().trim();
        }
        if (skipRows > 0) {
            String strSkipRows = Integer.valueOf(skipRows).toString().trim();
        }
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{
                _Global.getOrgCode(),
                _Global.getUserEmail()
        };
        // The thirteen-zero code, compared ignoring case, means every customer. Any other value
        // adds an equality test on s_pos_credit_head_gperson_code and a third bound argument.
        if(!strSearchGPerson.equalsIgnoreCase("0000000000000")){
            whereClause = "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE " + "AND s_pos_credit_head_gperson_code =? ";
            whereArgs = new String[]{
                    _Global.getOrgCode(),
                    _Global.getUserEmail(),
                    strSearchGPerson
            };
        }
        String orderBy = "s_docdate DESC , " +
                "s_pos_credit_head_running DESC ";
        String stLimit =  Integer.valueOf(skipRows).toString().trim() + " , " +
                Integer.valueOf(maximumRows).toString().trim();
        Cursor c = db.query(strTableName, null, whereClause, whereArgs, null, null, orderBy, stLimit);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Finds heads by exact document number inside this org and account. The cursor may hold zero
     * rows, or several if the number repeats, and is left on the first.
     */
    public Cursor getPosHead(String strInumber) {
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_orgcode =? COLLATE NOCASE AND " +
                "s_pos_credit_head_inumber =? AND " +
                "s_cuacc =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{
                _Global.getOrgCode(),
                strInumber,
                _Global.getUserEmail()
        };
        Cursor c = db.query(strTableName, null, whereClause, whereArgs, null, null, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Returns every head of this org from any account, newest s_docdate and s_doctime first.
     */
    public Cursor getPosHead() {
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{_Global.getOrgCode()};
        String orderBy = "s_docdate DESC , " +
                "s_doctime DESC";
        Cursor c = db.query(strTableName, null, whereClause, whereArgs, null, null, orderBy);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Returns heads of this org whose s_docdate lies from StartDate to endDate inclusive, oldest
     * first. BETWEEN compares the stored text, so both bounds must use the same date format as
     * s_docdate.
     */
    Cursor getPosReport(String StartDate, String endDate) {
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_orgcode =? COLLATE NOCASE AND s_docdate " +
                "BETWEEN ? AND ? ";
        String[] whereArgs = new String[]{_Global.getOrgCode(), StartDate, endDate};
        String orderBy = "s_docdate ASC , s_pos_credit_head_inumber ASC";
        Cursor c = db.query(strTableName, null, whereClause, whereArgs, null, null, orderBy);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Returns one row of day totals for this org: CountTotal, Total, TotalPayCash and
     * TotalPayOther. Only heads with an empty s_addchgdelcancel count, so heads that CancelPos or
     * ClosePos marked are left out. TotalPayOther adds the credit and promptpay columns per row
     * before summing, and a row where either is NULL adds nothing. With no matching rows COUNT is
     * 0 and the SUM columns are NULL.
     */
    Cursor getPosReportTotal(String thisDate) {
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;

        String sql = "SELECT COUNT(s_pos_credit_head_inumber) AS CountTotal, SUM(s_pos_credit_head_total_earned_amt) AS Total, SUM(s_pos_credit_head_payment_cash) AS TotalPayCash, SUM(s_pos_credit_head_payment_credit+s_pos_credit_head_payment_promptpay) AS TotalPayOther FROM " + strTableName + " WHERE s_addchgdelcancel = \"\" AND s_orgcode = " +
                "? COLLATE NOCASE " +
                " AND s_docdate = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{_Global.getOrgCode(), String.valueOf(thisDate)});
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Returns the same day totals for heads whose s_addchgdelcancel is "C", with the count and
     * earned sum named CountTotalVoid and TotalVoid.
     */
    Cursor getPosReportTotalVoid(String thisDate) {
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;

        String sql = "SELECT COUNT(s_pos_credit_head_inumber) AS CountTotalVoid, SUM(s_pos_credit_head_total_earned_amt) AS TotalVoid,  " +
                "SUM(s_pos_credit_head_payment_cash) AS TotalPayCash, SUM(s_pos_credit_head_payment_credit+s_pos_credit_head_payment_promptpay) AS TotalPayOther FROM " + strTableName + " WHERE s_addchgdelcancel = \"C\" AND s_orgcode = " +
            "? COLLATE NOCASE " +
            " AND s_docdate = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{_Global.getOrgCode(), String.valueOf(thisDate)});
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Returns void totals for this org over every date: the count, earned sum and other-payment
     * sum of heads marked "C". Unlike the day version, there is no cash column.
     */
    Cursor getPosReportGrandTotalVoid(){
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT COUNT(s_pos_credit_head_inumber) AS CountTotalVoid, SUM(s_pos_credit_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_pos_credit_head_payment_credit+s_pos_credit_head_payment_promptpay) AS " +
                "TotalPayOther FROM " + strTableName + " " +
                "WHERE s_addchgdelcancel = \"C\" AND s_orgcode = " +
                "\"" + _Global.getOrgCode() + "\"" + " COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    //For GrandTotal
    Cursor getPosReportGrandTotal(){
        // Returns all-date totals for heads of this org with an empty status. The cash sum is
        // named TotalPay here rather than TotalPayCash as in getPosReportTotal, so readers must
        // ask for the matching alias.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT COUNT(s_pos_credit_head_inumber) AS CountTotal, SUM(s_pos_credit_head_total_earned_amt) AS Total, " +
                        " SUM(s_pos_credit_head_payment_cash) AS TotalPay, " +
                        "SUM(s_pos_credit_head_payment_credit+s_pos_credit_head_payment_promptpay) AS TotalPayOther FROM " + strTableName + " " +
                        "WHERE s_addchgdelcancel = \"\" AND s_orgcode = " +
                "\"" + _Global.getOrgCode() + "\"" + " COLLATE NOCASE " ;


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;

        return c;
    }


    //*For PrintReportItems*//
    Cursor getPosReportItems(String StartDate, String endDate){
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;

        // Item report for this org and date range, with one row per barcode. TotalPriceItem is the
        // sum of qty times price and TotalQtyItem is the sum of qty; two lines of one barcode, 2
        // at 10 and 3 at 10, give 50 and 5. Because the query selects * with grouping, SQLite
        // fills the other columns from one row of each group.
        String sql = "SELECT *,SUM(s_pos_credit_item_qty*s_pos_credit_item_price) AS TotalPriceItem, SUM(s_pos_credit_item_qty) AS TotalQtyItem FROM pos_credit_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = " +
                "? COLLATE NOCASE " +
                " AND s_docdate BETWEEN ? AND ?" +
                " GROUP BY s_pos_credit_item_barcode"+ " ORDER BY s_pos_credit_item_barcode ASC";



        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{_Global.getOrgCode(), String.valueOf(StartDate), String.valueOf(endDate)});
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Sums qty times price per item name, as Total, for lines dated from
     * _Global.getFirstDayOfYear() up to thisDate. There is no org or status filter, and lines
     * sharing a name are merged even when their barcodes differ.
     */
    Cursor getPosReportItems(String thisDate){
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;

        String sql = "SELECT *, SUM (s_pos_credit_item_qty*s_pos_credit_item_price)AS Total FROM pos_credit_item WHERE s_docdate BETWEEN ? AND ?" +
                " GROUP BY s_pos_credit_item_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(_Global.getFirstDayOfYear()), String.valueOf(thisDate)});
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Sums the same per-name figure, as LYTotal, over the range from _Global.getDayFromPast() to
     * _Global.getFirstDayToLastDayFromPreviousYear(). Both dates are written into the SQL text
     * inside double quotes, and SQLite reads them as text because no column carries those names.
     */
    Cursor getLY_YTD(){
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;
        String sql = "SELECT *, SUM (s_pos_credit_item_qty*s_pos_credit_item_price)AS LYTotal FROM pos_credit_item WHERE s_docdate BETWEEN "+"\""+ _Global.getDayFromPast()+"\""+" AND "+
                "\"" + _Global.getFirstDayToLastDayFromPreviousYear() +"\""+ " GROUP BY s_pos_credit_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Quantity counterpart of getPosReportItems(String), with the same date range and grouping by
     * item name.
     */
    public Cursor getPosReportQTYItems(String thisDate){
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;
        // TotalQTY is the sum of quantities.
        String sql = "SELECT *, SUM (s_pos_credit_item_qty)AS TotalQTY FROM pos_credit_item WHERE s_docdate BETWEEN ? AND ?" +
                " GROUP BY s_pos_credit_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(_Global.getFirstDayOfYear()), String.valueOf(thisDate)});
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Quantity counterpart of getLY_YTD over the same date window, returned as LYTotalQTY.
     */
    public Cursor getQTYLY_YTD(){
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;
        String sql = "SELECT *, SUM (s_pos_credit_item_qty)AS LYTotalQTY FROM pos_credit_item WHERE s_docdate BETWEEN "+"\""+ _Global.getDayFromPast()+"\""+" AND "+
                "\"" + _Global.getFirstDayToLastDayFromPreviousYear() +"\""+ " GROUP BY s_pos_credit_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }


    //FOR PRINT REPORT CUSTOMER
    public Cursor getPosReport(String thisDate) {
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;

        // Returns earned totals per customer name, from the first day of the year to thisDate,
        // across all orgs and statuses. Total_YTD holds each group's sum, while the other columns
        // come from one row of the group, and ORDER BY s_docdate sorts the groups by that row's
        // date.
        String sql = "SELECT *, SUM (s_pos_credit_head_total_earned_amt)AS Total_YTD FROM " +
                strTableName +
                " WHERE s_docdate BETWEEN ? AND ?" +
                " GROUP BY s_pos_credit_head_gperson_name" +
                " ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(_Global.getFirstDayOfYear()), String.valueOf(thisDate)});
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    //ฟังก์ช่ันนี้สั่งพิมพ์รายงาน ยอดขายของลูกค้ากลุ่ม YTD_LY
    public Cursor getLY_YTD_Muk(){
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;
        // Returns per-customer sums named Total_YTD over the window from _Global.getDayFromPast()
        // to _Global.getYearFromPast(), again with no org or status filter.
        String sql = "SELECT *, SUM (s_pos_credit_head_total_earned_amt)AS Total_YTD FROM pos_credit_head WHERE s_docdate BETWEEN "+"\""+ _Global.getDayFromPast()+"\""+" AND "+
                "\"" + _Global.getYearFromPast() +"\""+ " GROUP BY s_pos_credit_head_gperson_name" + " ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    //ฟังก์ช่ันนี้สั่งพิมพ์รายงาน ยอดขายของลูกค้ากลุ่ม LY
    public Cursor getLY(){
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;
        // Uses the same window start as getLY_YTD_Muk but ends at
        // getFirstDayToLastDayFromPreviousYear, and counts only heads of this org with an empty
        // status. The alias stays Total_YTD.
        String sql = "SELECT *, SUM (s_pos_credit_head_total_earned_amt)AS Total_YTD FROM pos_credit_head WHERE "+
               "s_docdate BETWEEN "+"\""+ _Global.getDayFromPast()+"\""+" AND "+ "\"" + _Global.getFirstDayToLastDayFromPreviousYear() +"\""+
                " AND s_addchgdelcancel = \"\" AND s_orgcode = " + "\""+_Global.getOrgCode()+"\""+ " COLLATE NOCASE " + " GROUP BY s_pos_credit_head_gperson_name" + " ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    public Cursor getClashPos(){
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;
        // Returns a single-row sum of s_pos_credit_head_total_earned_amt over the whole head
        // table, with no filter. The sum is NULL when the table is empty.
        String sql = "SELECT SUM(s_pos_credit_head_total_earned_amt) AS Total_Pos FROM pos_credit_head";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    //For PrintReportYear
    public Cursor getPosReportYear(String thisDate) {
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;

        // Pivots one year into a single row with twelve month columns, Jan to Dec. Each CASE puts
        // a head's earned amount into its own month's column and 0 into the rest, so heads in '03'
        // worth 100 and 50 give Mar 150 and 0 for months without sales. Months must be stored as
        // two-digit text, because '3' matches no column. If no head matches at all, every column
        // is NULL. The filters are pos_credit_head_year equal to thisDate, an empty status and
        // this org.
        String sql = "SELECT SUM(CASE WHEN pos_credit_head_month = '01' THEN s_pos_credit_head_total_earned_amt ELSE 0 END) AS Jan," +
                " SUM(CASE WHEN pos_credit_head_month = '02' THEN s_pos_credit_head_total_earned_amt ELSE 0 END) AS Feb, " +
                "SUM(CASE WHEN pos_credit_head_month = '03' THEN s_pos_credit_head_total_earned_amt ELSE 0 END) AS Mar, " +
                "SUM(CASE WHEN pos_credit_head_month = '04' THEN s_pos_credit_head_total_earned_amt ELSE 0 END) AS Apr, " +
                "SUM(CASE WHEN pos_credit_head_month = '05' THEN s_pos_credit_head_total_earned_amt ELSE 0 END) AS May, " +
                "SUM(CASE WHEN pos_credit_head_month = '06' THEN s_pos_credit_head_total_earned_amt ELSE 0 END) AS Jun, " +
                "SUM(CASE WHEN pos_credit_head_month = '07' THEN s_pos_credit_head_total_earned_amt ELSE 0 END) AS Jul, " +
                "SUM(CASE WHEN pos_credit_head_month = '08' THEN s_pos_credit_head_total_earned_amt ELSE 0 END) AS Aug, " +
                "SUM(CASE WHEN pos_credit_head_month = '09' THEN s_pos_credit_head_total_earned_amt ELSE 0 END) AS Sep, " +
                "SUM(CASE WHEN pos_credit_head_month = '10' THEN s_pos_credit_head_total_earned_amt ELSE 0 END) AS Oct, " +
                "SUM(CASE WHEN pos_credit_head_month = '11' THEN s_pos_credit_head_total_earned_amt ELSE 0 END) AS Nov, " +
                "SUM(CASE WHEN pos_credit_head_month = '12' THEN s_pos_credit_head_total_earned_amt ELSE 0 END) AS Dec FROM " +
                strTableName +
                " WHERE pos_credit_head_year = ?" +
                " AND s_addchgdelcancel = \"\" AND s_orgcode = " +
                "? COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(thisDate), _Global.getOrgCode()});
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }


    //For getPosReportTotalItems
    public Cursor getPosReportTotalItems(String thisDate){
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;

        // Returns item totals for one day in this org, counting only lines with an empty status
        // and a barcode present. TotalPrice adds unit prices while Total adds qty times price:
        // lines of 2 at 10 and 1 at 5 give CountTotal 2, TotalQty 3, TotalPrice 15 and Total 25.
        String sql = "SELECT COUNT(s_pos_credit_item_barcode) AS CountTotal, SUM(s_pos_credit_item_qty) AS TotalQty," +
                "  SUM(s_pos_credit_item_price) AS TotalPrice," +
                " SUM(s_pos_credit_item_qty*s_pos_credit_item_price) AS Total " +
                "FROM pos_credit_item " +
                "WHERE s_addchgdelcancel = \"\" AND s_orgcode = " +
                "? COLLATE NOCASE " +
                " AND s_docdate = ?" +
                " AND s_pos_credit_item_barcode IS NOT NULL";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{_Global.getOrgCode(), String.valueOf(thisDate)});
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    //For GrandTotal
    public Cursor getPosReportGrandTotalItems(){
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // Returns the same four aggregates over every date of this org, without the barcode test.
        // COUNT still skips lines whose barcode is NULL, while the sums include them. The ORDER BY
        // acts on a single aggregate row and so changes nothing.
        String sql = "SELECT COUNT(s_pos_credit_item_barcode) AS CountTotal, SUM(s_pos_credit_item_qty) AS TotalQty," +
                "  SUM(s_pos_credit_item_price) AS TotalPrice," +
                " SUM(s_pos_credit_item_qty*s_pos_credit_item_price) AS Total " +
                "FROM pos_credit_item " +
                "WHERE s_addchgdelcancel = \"\" AND s_orgcode = " +
                "\"" + _Global.getOrgCode() + "\"" + " COLLATE NOCASE " +
                " ORDER BY s_pos_credit_item_barcode ASC" ;


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    //==============================================================================================
    public Cursor getPosItems(String inumber, int nLimit, int nOffset, String sendStatus) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        if (nLimit > 0) {
            String strMaximumRows = Integer.valueOf(nLimit).toString().trim();
        }
        if (nOffset > 0) {
            String strSkipRows = Integer.valueOf(nOffset).toString().trim();
        }

        // Returns the lines of one head in s_pos_credit_item_seq order. When sendStatus is given,
        // the extra condition and its argument are added together, so placeholders and arguments
        // match in number; when it is null, lines of any send_status come back.
        String sql = "SELECT * FROM pos_credit_item " +
                "WHERE s_pos_credit_item_head_internal_number = ?"
                +((sendStatus!=null)? " AND send_status = ?" : "")
                +" ORDER BY s_pos_credit_item_seq ";
        String[] sqlArgs = (sendStatus != null)
                ? new String[]{String.valueOf(inumber), sendStatus}
                : new String[]{String.valueOf(inumber)};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, sqlArgs);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Saves a head keyed by the module code strModule within this org and account: it inserts when
     * none exists and otherwise updates every match. It returns 0 without touching the database
     * when the account or org code is empty. Otherwise the result is the new row id after an
     * insert, -1 if that insert fails, or the number of updated rows after an update.
     */
    long InsertPosHead(String strModule, ContentValues cvEntry) {
        String strAccount = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();
        if (strAccount.isEmpty() || strOrgCode.isEmpty()) return 0;
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause;
        String[] whereArgs;
        long intReturn;
        Cursor c;
        // Save with code no *//
        whereClause = "s_code_inumber = ? AND " +
                "s_orgcode = ? COLLATE NOCASE AND " +
                "s_cuacc =? COLLATE NOCASE ";
        whereArgs = new String[]{
                strModule,
                _Global.getOrgCode(),
                _Global.getUserEmail()
        };
        // An existing head is found by module code within this org and account. When one exists,
        // all matching rows are updated and keep their stored gid unless the caller puts one in.
        c = db.query(strTableName, null, whereClause, whereArgs, null, null, null);
        int nCountRound = c.getCount();
        // The same code goes into s_ref_number, s_code_inumber and s_pos_credit_head_inumber, so
        // lookups by document number, such as getPosHead(String) and CancelPos, find this row.
        // Org, account, company and team are taken from _Global and overwrite anything the caller
        // put in.
        cvEntry.put("s_cuacc", strAccount);
        cvEntry.put("s_orgcode", strOrgCode);
        cvEntry.put("s_company", _Global.getCompanyCode());
        cvEntry.put("s_teamcode",  _Global.getTeamCode());
        cvEntry.put("s_ref_number", strModule);
        cvEntry.put("s_code_inumber", strModule);
        cvEntry.put("s_pos_credit_head_inumber", strModule);
        cvEntry = PleaseUploadToCloud(cvEntry);
        // The timestamp and millisecond fields are set after PleaseUploadToCloud, so these two
        // values are the ones written whatever that call returns.
        cvEntry.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
        cvEntry.put("s_save_milisec",   System.currentTimeMillis());
        if (nCountRound == 0) {
            // An s_gid supplied by the caller is kept; only a missing one is generated.
            if (cvEntry.get("s_gid") == null) cvEntry.put("s_gid",  genTableGID(null));
            intReturn = db.insert(strTableName, null, cvEntry);
        } else {
            intReturn = db.update(strTableName, cvEntry, whereClause, whereArgs);
        }
        db.close();
        c.close();
        // AfterSaveTransaction runs after the database is closed and before the busy flag is
        // cleared.
        AfterSaveTransaction();
        boolDbBusy = false;
        return intReturn;
    }

    /**
     * Inserts one line under the head number strHeadInumber, stamping s_save_milisec. It returns
     * the new row id cast to int, or -1 when the insert fails, for example on a repeated s_gid. It
     * neither waits on nor sets boolDbBusy, and it leaves the database open.
     */
    int AddItemsInDb(String strHeadInumber, ContentValues cvEntry){
        SQLiteDatabase db = this.getWritableDatabase();
        int intReturn;
        cvEntry.put("s_save_milisec",System.currentTimeMillis());
        cvEntry.put("s_pos_credit_item_head_internal_number",strHeadInumber);
        intReturn = (int) db.insert("pos_credit_item", null, cvEntry);
        return intReturn;
    }

    /**
     * Returns the lines of one head for this org and account, in no set order.
     */
    Cursor getPosViewItems(String strInumberHead) {
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_pos_credit_item_head_internal_number =? AND " +
                "s_orgcode =? COLLATE NOCASE AND " +
                "s_cuacc =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{
                strInumberHead,
                _Global.getOrgCode(),
                _Global.getUserEmail()};
        Cursor c = db.query("pos_credit_item", null, whereClause, whereArgs, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Returns the head with this document number for this org and account, left on its first row.
     */
    Cursor getPosViewHead(String strIHeadInumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_pos_credit_head_inumber =? AND " +
                "s_orgcode =? COLLATE NOCASE AND " +
                "s_cuacc =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{
                strIHeadInumber,
                _Global.getOrgCode(),
                _Global.getUserEmail()};
        Cursor c = db.query(strTableName, null, whereClause, whereArgs, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Writes one head, found by s_gid; the builder selects only s_gid and _id for rows whose s_gid
     * equals strGid. One match is updated through its _id and the updated count is returned. No
     * match inserts and returns the new row id as an int. Two or more matches change nothing and
     * return 0, and an empty account or org also returns 0.
     */
    private int SavePosFromCloud(String strGid, ContentValues cvEntry) {
        String strAccount = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();
        if (strAccount.isEmpty() || strOrgCode.isEmpty()) return 0;
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        int intReturn;
        Cursor c;
        String strColumnGid = "s_gid";
        HashMap<String, String> map = new HashMap<>();
        map.put(strColumnGid, strColumnGid);
        map.put("_id", "_id");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(strTableName);
        builder.setProjectionMap(map);
        // appendWhereEscapeString quotes the gid as a literal.
        builder.appendWhere(strColumnGid + " = ");
        // appendWhereEscapeString puts the gid into the WHERE text as a quoted SQL literal, so the
        // query needs no bound argument.
        builder.appendWhereEscapeString(String.valueOf(strGid));
        c = builder.query(db, null, null, null, null, null, null, null);
        int nCountRound = c.getCount();
        if (nCountRound == 1) {
            c.moveToFirst();
            intReturn = db.update(strTableName, cvEntry, "_id=?", new String[]{Integer.toString(c.getInt(c.getColumnIndex("_id")))});
        } else if (nCountRound == 0) {
            intReturn = (int) db.insert(strTableName, null, cvEntry);
        } else {
            intReturn = 0;
        }
        db.close();
        c.close();
        boolDbBusy = false;
        return intReturn;
    }

    /**
     * Marks each head with this number in this org and account as cancelled, setting s_req_cancel
     * "1", s_addchgdelcancel "cancel" and a cancel time, all passed through PleaseUploadToCloud.
     * Because the status is no longer empty, the empty-status reports stop counting these heads.
     */
    public void CancelPos(String strInumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause;
        String[] whereArgs;
        ContentValues values;
        values = new ContentValues();
        values.put("s_req_cancel", "1");
        values.put("s_addchgdelcancel", "cancel");
        values.put("s_cancel_time_stamp",_Global.CurrentDbDate(0,0,0));
        whereClause = "s_pos_credit_head_inumber =? AND " +
                "s_orgcode =? COLLATE NOCASE AND " +
                "s_cuacc =? COLLATE NOCASE ";
        whereArgs = new String[]{
                strInumber,
                _Global.getOrgCode(),
                _Global.getUserEmail()
        };
        values = PleaseUploadToCloud(values);
        db.update(strTableName, values, whereClause, whereArgs);
        AfterSaveTransaction();
        db.close();
    }

    /**
     * Works the same way as CancelPos, but sets s_req_closed "1", status "close" and a close time.
     */
    public void ClosePos(String strInumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause;
        String[] whereArgs;
        ContentValues values;
        values = new ContentValues();
        values.put("s_req_closed", "1");
        values.put("s_addchgdelcancel", "close");
        values.put("s_close_time_stamp",_Global.CurrentDbDate(0,0,0));
        whereClause = "s_pos_credit_head_inumber =? AND " +
                "s_orgcode =? COLLATE NOCASE AND " +
                "s_cuacc =? COLLATE NOCASE ";
        whereArgs = new String[]{
                strInumber,
                _Global.getOrgCode(),
                _Global.getUserEmail()
        };
        values = PleaseUploadToCloud(values);
        db.update(strTableName, values, whereClause, whereArgs);
        AfterSaveTransaction();
        db.close();
    }


    /**
     * Returns two sums for one customer code over pos_credit_head_date_report. SaveYTD runs from
     * the year's first day to _Global.getDateEndYTD(), and SaveLY from
     * _Global.getFirstDayYearFromPast() to _Global.getDateLYEnd(). Each date is cut to its first
     * ten characters and placed in quotes in the SQL, so anything after those ten is dropped and
     * the comparison is on text. There is no org or status filter.
     */
    public Cursor getSalesYTDAndLY(String customerCode) {
        while (boolDbBusy) { try { Thread.sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); } }
        boolDbBusy = true;
        String firstDayOfYear = _Global.getDateFirstYear().substring(0,10);
        String dateEndYTD = _Global.getDateEndYTD().substring(0,10);
        String dateFirstYearLY = _Global.getFirstDayYearFromPast().substring(0,10);
        String dateLastYearLY = _Global.getYearFromPast().substring(0,10);
        String sql = "SELECT " +
                "SUM(CASE WHEN pos_credit_head_date_report BETWEEN '"+firstDayOfYear+"' AND '"+dateEndYTD+"' THEN s_pos_credit_head_total_earned_amt ELSE 0 END) AS SaveYTD, " +
                "SUM(CASE WHEN pos_credit_head_date_report BETWEEN '"+dateFirstYearLY+"' AND '"+_Global.getDateLYEnd().substring(0,10)+"' THEN s_pos_credit_head_total_earned_amt ELSE 0 END) AS SaveLY " +
                "FROM pos_credit_head " +
                "WHERE s_pos_credit_head_gperson_code = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(customerCode)});
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }
    public Cursor getDataReportItem() {
        while (boolDbBusy) { try { Thread.sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); } }
        boolDbBusy = true;
        String firstDayOfYear = _Global.getDateFirstYear().substring(0,10);
        String dateNow = _Global.getDateEndYTD().substring(0,10);
        String dateFirstYearLY = _Global.getFirstDayYearFromPast().substring(0,10);
        // Returns per-barcode sums of qty times price in three windows: this year to date, last
        // year from its first day to _Global.getYearFromPast(), and last year to
        // _Global.getDateLYEnd(). SaveLY_YTD and SaveTOTAL_LY share their start and differ only in
        // the end date. Barcodes with no lines inside any window still form groups, with zeros.
        String dateLastYearLY = _Global.getYearFromPast().substring(0,10);
        // This filters on pos_credit_item_date_report.
        String sql = "SELECT *, " +
                "SUM(CASE WHEN pos_credit_item_date_report BETWEEN '"+firstDayOfYear+"' AND '"+dateNow+"' THEN s_pos_credit_item_qty*s_pos_credit_item_price ELSE 0 END) AS SaveYTD, " +
                "SUM(CASE WHEN pos_credit_item_date_report BETWEEN '"+dateFirstYearLY+"' AND '"+dateLastYearLY+"' THEN s_pos_credit_item_qty*s_pos_credit_item_price ELSE 0 END) AS SaveLY_YTD, " +
                "SUM(CASE WHEN pos_credit_item_date_report BETWEEN '"+dateFirstYearLY+"' AND '"+_Global.getDateLYEnd().substring(0,10)+"' THEN s_pos_credit_item_qty*s_pos_credit_item_price ELSE 0 END) AS SaveTOTAL_LY " +
                "FROM pos_credit_item " + "GROUP BY s_pos_credit_item_barcode";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }
    //ฟังก์ช่ันนี้สั่งพิมพ์รายงาน ยอดขาย YTD, YTD_LY, TOTAL_LY
    public Cursor getDataReportQty() {
        while (boolDbBusy) { try { Thread.sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); } }
        boolDbBusy = true;
        String firstDayOfYear = _Global.getDateFirstYear().substring(0,10);
        String dateNow = _Global.getDateEndYTD().substring(0,10);
        String dateFirstYearLY = _Global.getFirstDayYearFromPast().substring(0,10);
        String dateLastYearLY = _Global.getYearFromPast().substring(0,10);
        // Quantity version of getDataReportItem: the same three windows and barcode grouping,
        // summing s_pos_credit_item_qty.
        String sql = "SELECT *, " +
                "SUM(CASE WHEN pos_credit_item_date_report BETWEEN '"+firstDayOfYear+"' AND '"+dateNow+"' THEN s_pos_credit_item_qty ELSE 0 END) AS SaveYTD, " +
                "SUM(CASE WHEN pos_credit_item_date_report BETWEEN '"+dateFirstYearLY+"' AND '"+dateLastYearLY+"' THEN s_pos_credit_item_qty ELSE 0 END) AS SaveLY_YTD, " +
                "SUM(CASE WHEN pos_credit_item_date_report BETWEEN '"+dateFirstYearLY+"' AND '"+_Global.getDateLYEnd().substring(0,10)+"' THEN s_pos_credit_item_qty ELSE 0 END) AS SaveTOTAL_LY " +
                "FROM pos_credit_item " + "GROUP BY s_pos_credit_item_barcode";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }
    //ฟังก์ช่ันนี้สั่งพิมพ์รายงาน ยอดขาย YTD, YTD_LY, TOTAL_LY
    public Cursor getPosReport() {
        while (boolDbBusy) { try { Thread.sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); } }
        boolDbBusy = true;
        String dateNow = _Global.getToday().substring(0,10);
        String firstDayOfYear = _Global.getFirstDayOfYear().substring(0,10);
        String dateFirstYearLY = _Global.getDayFromPast().substring(0,10);
        // Returns per-customer earned sums for heads of this org with an empty status, in three
        // windows on pos_credit_head_date_report. The windows are getFirstDayOfYear to today,
        // getDayFromPast to getYearFromPast, and getDayFromPast to
        // getFirstDayToLastDayFromPreviousYear, with every date cut to ten characters.
        String sql = "SELECT *, " +
                "SUM(CASE WHEN pos_credit_head_date_report BETWEEN '"+firstDayOfYear+"' AND '"+dateNow+"' THEN s_pos_credit_head_total_earned_amt ELSE 0 END) AS SaveYTD, " +
                "SUM(CASE WHEN pos_credit_head_date_report BETWEEN '"+dateFirstYearLY+"' AND '"+_Global.getYearFromPast().substring(0,10)+"' THEN s_pos_credit_head_total_earned_amt ELSE 0 END) AS SaveLY_YTD, " +
                "SUM(CASE WHEN pos_credit_head_date_report BETWEEN '"+dateFirstYearLY+"' AND '"+_Global.getFirstDayToLastDayFromPreviousYear().substring(0,10)+"' THEN s_pos_credit_head_total_earned_amt ELSE 0 END) AS SaveTOTAL_LY " +
                "FROM pos_credit_head " +
                "WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" " +
                "GROUP BY s_pos_credit_head_gperson_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    public Cursor getLastSPriceByProd() {
        while (boolDbBusy) { try { Thread.sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); } }
        boolDbBusy = true;
        // Returns every head of this org with an empty status, oldest s_docdate first, then by
        // document number as text.
        String sql = "SELECT * FROM pos_credit_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE  ORDER BY s_docdate ASC , s_pos_credit_head_inumber ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    public Cursor getLY2() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        // Returns per-customer Total_YTD like getLY, but over the window from
        // _Global.getDayFromPast2() to _Global.getYearFromPast2().
        String sql = "SELECT *, SUM (s_pos_credit_head_total_earned_amt)AS Total_YTD FROM pos_credit_head WHERE s_docdate BETWEEN " + "\"" + _Global.getDayFromPast2() + "\"" + " AND " +
                "\"" + _Global.getYearFromPast2() + "\"" +
                " AND s_addchgdelcancel = \"\" AND s_orgcode = " + "\"" + _Global.getOrgCode() + "\"" + " COLLATE NOCASE " + " GROUP BY s_pos_credit_head_gperson_name" + " ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    //For sorted list of sales by customer
    public Cursor SaleByCusSort(String sort, boolean bool) {
        // Reads every row of pos_cus_sort, the table InsertPosReport fills, sorted on the named
        // column: descending when bool is true, ascending otherwise. It does not use boolDbBusy.
        String LY = _Global.getDayFromPast().substring(0,10);
        String YTD = _Global.getYearFromPast().substring(0,10);
        // The sort column is quoted as an identifier with inner quotes doubled. For a"b it becomes
        // "a""b". An unknown name is read as a string literal, so the rows come back unsorted. The
        // LY and YTD strings are unused.
        String sql = "SELECT * FROM pos_cus_sort" + (bool ? " ORDER BY " + quoteColumn(sort) + " DESC " : " ORDER BY " + quoteColumn(sort) + " ASC ");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Wraps the name in double quotes and doubles any quotes inside it. A null name becomes the
     * text "null" through String.valueOf.
     */
    private static String quoteColumn(String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    //ฟังก์ช่ันนี้สั่งพิมพ์รายงาน ยอดขาย ของ POS_CLASH
    public long InsertPosReport(String name,double pos_ytd_amt,double pos_ly_ltd,double pos_total_ly,double pos_diff) {
        // Stores one customer's report figures in pos_cus_sort: the name, year-to-date amount, the
        // two last-year amounts and the difference. It sets boolDbBusy without first waiting for
        // it to clear. The lookup puts the name in through appendWhereEscapeString, while the
        // update binds it as an argument. Returns the updated count, the new row id, or 0.
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        long intReturn;
        Cursor c;
        ContentValues  cvEntry = new ContentValues();
        String strColumnGid = "s_pos_credit_head_gperson_name";
        String strColumnGid1 = "pos_ytd_amt";
        String strColumnGid2 = "pos_ly_ltd";
        String strColumnGid3 = "pos_total_ly";
        String strColumnGid4 = "pos_diff";
        HashMap<String, String> map = new HashMap<>();
        map.put(strColumnGid, strColumnGid);
        map.put(strColumnGid1, strColumnGid1);
        map.put(strColumnGid2, strColumnGid2);
        map.put(strColumnGid3, strColumnGid3);
        map.put(strColumnGid4, strColumnGid4);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("pos_cus_sort");
        builder.setProjectionMap(map);
        builder.appendWhere(strColumnGid + " = ");
        builder.appendWhereEscapeString(String.valueOf(name));
        c = builder.query(db, null, null, null, null, null, null, null);
        cvEntry.put("s_pos_credit_head_gperson_name", name);
        cvEntry.put("pos_ytd_amt", pos_ytd_amt);
        cvEntry.put("pos_ly_ltd", pos_ly_ltd);
        cvEntry.put("pos_total_ly", pos_total_ly);
        cvEntry.put("pos_diff", pos_diff);
        int nCountRound = c.getCount();
        // One row per customer name in pos_cus_sort is updated or inserted. If duplicate names
        // exist, nothing changes and 0 is returned.
        if (nCountRound == 1) {
            c.moveToFirst();
            intReturn = db.update("pos_cus_sort", cvEntry, "s_pos_credit_head_gperson_name=?", new String[]{name});
        } else if (nCountRound == 0) {
            intReturn = (int) db.insert("pos_cus_sort", null, cvEntry);
        } else {
            intReturn = 0;
        }
        c.close();
        db.close();
        boolDbBusy = false;
        return intReturn;
    }

    //For CHECK REMAIN ITEMS
    public Cursor getPosItem(String barcode){
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;

        String today = _Global.getToday().substring(0,10) ;
        String twoYearsAgo = _Global.getDayFromPast2().substring(0,10);
        // Returns the lines with this barcode in any org, left on the last row the query returns.
        // Without ORDER BY, that row is not tied to any column such as date or sequence. An empty
        // result leaves the cursor with no current row.
        String sql = "SELECT * FROM pos_credit_item WHERE s_pos_credit_item_barcode = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(barcode)});
        c.moveToLast();
        db.close();
        boolDbBusy = false;
        return c;

    }

    /**
     * Returns every line with this barcode in this org, left on the first row.
     */
    public Cursor getPOSItemsQty(String strBarcode) {
        SQLiteDatabase db;
        Cursor c;
        db = this.getReadableDatabase();
        String sql = "SELECT * FROM pos_credit_item " +
                "WHERE s_pos_credit_item_barcode = ?" +
                " AND s_orgcode = " +
                "\""+ _Global.getOrgCode()+"\""+ " COLLATE NOCASE ";
        c = db.rawQuery(sql, new String[]{String.valueOf(strBarcode)});
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Deletes every line of one head for this org and account; the head row stays.
     */
    public void resetItemTables(String inumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "s_orgcode =? COLLATE NOCASE AND " +
                "s_pos_credit_item_head_internal_number =? AND " +
                "s_cuacc =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{
                _Global.getOrgCode(),
                inumber,
                _Global.getUserEmail()
        };
        db.delete("pos_credit_item",whereClause,whereArgs);
        db.close();
    }

    //==========================================//

    public int updateHeaderByGid(String gid) {
        // Sets inv_print_status to "1" on heads with this s_gid and returns the count changed. The
        // database is left open, and PleaseUploadToCloud is not applied.
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "s_gid =?";
        String[] whereArgs = new String[]{
                gid
        };

        ContentValues values = new ContentValues();
        values.put("inv_print_status", "1");

        return db.update("pos_credit_head", values, whereClause, whereArgs);
    }
    /**
     * Updates the heads with this number in this org and account with cv, after passing it through
     * PleaseUploadToCloud, and returns the count changed.
     */
    public int updateHeader(String strInumber, ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "s_orgcode =? COLLATE NOCASE AND " +
                "s_pos_credit_head_inumber =? AND " +
                "s_cuacc =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{
                _Global.getOrgCode(),
                strInumber,
                _Global.getUserEmail()
        };
        return  db.update(strTableName, PleaseUploadToCloud(cv), whereClause, whereArgs);
    }

    /**
     * Appends the pair docType,model to s_ref_by_list of the first matching head and writes the
     * result through that head's _id. Starting from an empty list it gives "IV,M1", and a second
     * call with RC and M2 gives "IV,M1,RC,M2". A NULL list is treated as empty, and clearINVRef
     * reads the list back as such pairs.
     */
    public void UpdateDocRef(String inumber, String model, String docType){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        String where = "s_pos_credit_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{
                inumber,
                _Global.getOrgCode(),
                _Global.getUserEmail()
        };
        Cursor c = db.query(strTableName, null, where, whereArgs, null, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();

                String refList = c.getString(c.getColumnIndex("s_ref_by_list"));
                if(refList == null){
                    refList = "";
                }

                if(refList.isEmpty()){
                    refList = refList + docType + "," + model;
                }else{
                    refList = refList + "," + docType + "," + model;
                }

                cv.put("s_ref_by_list", refList);
                String whereClause = "_id=?";
                String[] whereArgs1 = new String[]{c.getString(c.getColumnIndex("_id"))};
                db.update(strTableName, PleaseUploadToCloud(cv), whereClause, whereArgs1);
                db.close();
            }
            c.close();
        }
    }

    /**
     * Appends the same pair as UpdateDocRef and, in the same update, closes the head with
     * s_req_closed "1", status "close" and a close time.
     */
    public void UpdateDocRefAndClose(String inumber, String model, String docType){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Here COLLATE NOCASE follows only s_cuacc, so the org code must match with exact case,
        // unlike in UpdateDocRef.
        String where = "s_pos_credit_head_inumber =? AND s_orgcode =? AND s_cuacc =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{
                inumber,
                _Global.getOrgCode(),
                _Global.getUserEmail()
        };
        Cursor c = db.query(strTableName, null, where, whereArgs, null, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();

                String refList = c.getString(c.getColumnIndex("s_ref_by_list"));
                if(refList == null){
                    refList = "";
                }

                if(refList.isEmpty()){
                    refList = refList + docType + "," + model;
                }else{
                    refList = refList + "," + docType + "," + model;
                }
                cv.put("s_req_closed","1");
                cv.put("s_addchgdelcancel", "close");
                cv.put("s_ref_by_list", refList);
                cv.put("s_close_time_stamp",_Global.CurrentDbDate(0,0,0));
                String whereClause = "_id=?";
                String[] whereArgs1 = new String[]{c.getString(c.getColumnIndex("_id"))};
                db.update(strTableName, PleaseUploadToCloud(cv), whereClause, whereArgs1);
                db.close();
            }
            c.close();
        }
    }

    /**
     * Returns the send_status of the first head with this gid, or "" when none matches. A NULL
     * column value comes back as null.
     */
    public String getPosByGID(String gid)
    {
        String status = "";

        SQLiteDatabase db = this.getReadableDatabase();
        String where = "s_gid = ?";
        String[] whereArgs = new String[]{gid};
        Cursor c = db.query(strTableName, null,where,whereArgs, null, null, null,null);

        c.moveToFirst();

        if (c != null) {
            if(c.getCount() > 0){
                status =  c.getString(c.getColumnIndex("send_status"));
            }
            c.close();
        }
        db.close();

        return status;
    }

    /**
     * Removes reference pairs from s_ref_by_list of the first head with this gid. It then writes
     * the shortened list with s_inv_process_status "processing" through PleaseUploadToCloud and
     * runs AfterSaveTransaction. The update reuses the gid condition, so every head with that gid
     * receives the list built from the first one.
     */
    public String clearINVRef(String gid, String model) {
        SQLiteDatabase db = this.getWritableDatabase();

        String where = "s_gid = ?";
        String[] whereArgs = new String[]{gid};
        Cursor c = db.query(strTableName, null,where,whereArgs, null, null, null,null);

        String refnumber = "";
        if (c != null) {
            if(c.getCount() > 0){
                c.moveToFirst();
                String refList = c.getString(c.getColumnIndex("s_ref_by_list"));
                if(refList == null){
                    refList = "";
                }
                // The list is read as pairs of type and value. Any entry equal to one of the
                // comma-separated models is blanked along with the entry after it. For
                // "IV,M1,RC,M2" with model "IV", the result is "RC,M2".
                String[] mylist = refList.split(",");
                // Matching ignores case and blanks an entry together with whichever entry follows
                // it. So a model given as a value also clears the next type: "IV,M1,RC,M2" with
                // model "M1" gives "IV,M2".
                int lt = mylist.length;
                if(lt > 0){
                    String[] mylist2 = model.split(",");
                    int lt2 = mylist2.length;
                    for (int i = 0; i < lt; i++) {
                        if(!mylist[i].isEmpty()){
                            for (int j = 0; j < lt2; j++){
                                if(mylist[i].equalsIgnoreCase(mylist2[j])){
                                    mylist[i] = "";
                                    if(i + 1 < lt)
                                        mylist[i + 1] = "";
                                }
                            }
                        }
                    }
                    refList = "";
                    for (int i = 0; i < lt; i++) {
                        if(!mylist[i].isEmpty()){
                            // The first kept entry starts without a comma.
                            if(refList.isEmpty()){
                                refList = mylist[i];
                            }else{
                                refList = refList + "," + mylist[i];
                            }
                        }
                    }
                }else{
                    refList = "";
                }

                ContentValues cv = new ContentValues();
                cv.put("s_ref_by_list", refList);
                cv.put("s_inv_process_status", "processing");

                db.update(strTableName, PleaseUploadToCloud(cv), where, whereArgs);
                AfterSaveTransaction();
            }
            c.close();
        }
        db.close();
        return refnumber;
    }

    /**
     * Applies the same print-status mark as updateHeaderByGid, but returns nothing and closes the
     * database.
     */
    public void updateDowload(String gid) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "s_gid =? ";
        String[] whereArgs = new String[]{
                gid
        };

        ContentValues values = new ContentValues();
        values.put("inv_print_status", "1");

        db.update("pos_credit_head", values, whereClause, whereArgs);
        db.close();
    }

    /**
     * Appends a pair as UpdateDocRef does, for the first head with this gid. In the same update it
     * sets send_status "20", mark "C" and a new edit timestamp, and clears _s_jdata and
     * inv_print_status. These values are written as they are, without PleaseUploadToCloud.
     */
    public void UpdateDocRefByGid(String gid, String model, String docType){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        String where = "s_gid =? ";
        String[] whereArgs = new String[]{
                gid
        };
        Cursor c = db.query(strTableName, null, where, whereArgs, null, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();

                String refList = c.getString(c.getColumnIndex("s_ref_by_list"));
                if(refList == null){
                    refList = "";
                }
                if(refList.isEmpty()){
                    refList = refList + docType + "," + model;
                }else{
                    refList = refList + "," + docType + "," + model;
                }
                cv.put("s_ref_by_list", refList);
                String whereClause = "_id=?";
                String[] whereArgs1 = new String[]{c.getString(c.getColumnIndex("_id"))};
                cv.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
                cv.put("send_status","20");
                cv.put("mark", "C");
                cv.put("_s_jdata","");
                cv.put("inv_print_status","");
                db.update(strTableName, cv, whereClause, whereArgs1);
                db.close();
            }
            c.close();
        }
    }

    /**
     * Returns the heads with this s_gid, waiting on boolDbBusy like the other readers.
     */
    public Cursor getPosHeadByGID(String gid) {
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_gid =? ";
        String[] whereArgs = new String[]{gid};
        Cursor c = db.query(strTableName, null, whereClause, whereArgs, null, null, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Reports whether the head has any line in this org whose s_gprod_type is "3". The gid
     * argument is compared with s_pos_credit_item_head_internal_number, not with s_gid.
     */
    public boolean checkServiceByCode(String gid) {
        boolean result = false;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        String where = "s_pos_credit_item_head_internal_number =? AND s_orgcode =?  COLLATE NOCASE AND s_gprod_type=?";
        String[] whereArgs = new String[]{
                gid,
                _Global.getOrgCode(),
                "3"
        };
        Cursor c = db.query("pos_credit_item", null, where, whereArgs, null, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                result = true;
            }
            c.close();
        }
        return  result;
    }

    /**
     * Returns s_pos_credit_head_payment_cash of one head with this gid as a double, or 0.0 when
     * none exists. SQLite turns the stored text into a number, so the empty default reads as 0.0.
     */
    public double getAmtFromGID(String gid) {
        double amtHead = 0.0;
        SQLiteDatabase db;
        Cursor c;
        db = getWritableDatabase();

        String where = "s_gid=?";
        c = db.query(strTableName, null, where, new String[] {gid}, null,
                null, null, "1");
        if (c.getCount() > 0) {
            c.moveToFirst();
            amtHead = c.getDouble(c.getColumnIndex("s_pos_credit_head_payment_cash"));
        }
        c.close();
        db.close();

        return amtHead;
    }

    /**
     * Marks the row as viewed with "V" and, for numbers containing "-", derives the suffix and
     * running number that getXsactRunning reads back. For "INV/12-ABCDE" the parts are "INV/12"
     * and "ABCDE", so xsact_suffix becomes "ABCD" (cut to four characters) and
     * pos_credit_head_get_running becomes "12", which the INTEGER column stores as 12. A suffix of
     * three or fewer characters is not stored. A number without "-" changes only the view flag,
     * and with several "-" only the text between the first and second becomes the suffix.
     */
    @Override
    protected ContentValues FilterData(ContentValues cv) {
        cv.put("my_pos_credit_new_or_view","V");
        String[] strSplitInumber = cv.getAsString("s_pos_credit_head_inumber").split("-");
        if (strSplitInumber.length>1) {
            String strXsactSuffix = strSplitInumber[1];
            String[] strSplitRunning = strSplitInumber[0].split("/");
            if (strXsactSuffix.length()>3) cv.put("xsact_suffix", strXsactSuffix.substring(0,4));
            if (strSplitRunning.length>1) cv.put("pos_credit_head_get_running",strSplitRunning[1]);
        }
        return cv;
    }

    //==============================================================================================
}
