/*
 * Stores donation transactions on the device in SQLite as a head table with one row per document
 * and an item table whose rows point back to a head through s_donation_item_head_internal_number.
 * onCreate builds both tables and copies in any rows left in tb_backup1 and tb_backup2, and
 * onUpgrade drops and rebuilds them. Document running numbers come from the highest stored running
 * value plus one. Most reads wait on the inherited boolDbBusy flag, set it while querying and
 * clear it afterwards. Every query and write is scoped to the current organisation, and often to
 * the company and user, taken from _Global.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The table names and type are held in fields inherited from dbKlass and are set in the
 * constructor; strItemList[0] is always the item table used below.
 */
public class dbDonation extends dbKlass {

    /**
     * Name of the database file on the device; a different name opens a separate, empty database.
     */
    private static final String DATABASE_NAME = "crytalpos_donation";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops both tables and
     * rebuilds them.
     */
    private static final int DATABASE_VERSION = 7;

    Context ctx;

    /**
     * tb_backup1 holds head rows and tb_backup2 holds item rows; onCreate copies their rows into
     * the new tables if they exist, then drops them.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";

    /**
     * strFK names the item column that links an item to its head's internal number, and
     * strCommonTableName and strTableType are passed to _Global when the head table's CREATE
     * statement is built.
     */
    public dbDonation(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
        // Table 1
        strTableName = "preemption_head";
        //{ FOREIGN KEY
        strFK = "s_donation_item_head_internal_number";
        strItemList = new String[]{"preemption_item"};
        //} FOREIGN KEY
        strCommonTableName = "preemption";
        strTableType = "xsact";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The prefix from _Global and the column list from getAllColumnPosHead form one statement;
        // the column list supplies the closing parenthesis.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead());
        /*{ Head backup */
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            // Each backup head row is read into ContentValues, passed through removeColNotUse, and
            // only the returned values are inserted.
            Cursor cursor;
            cursor = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, cv);

                    /*{ Remove Column not use */
                    cv = removeColNotUse(cv);
                    /*} end */

                    db.insert(strTableName, null, cv);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        /*} end Head backup */

        db.execSQL("CREATE TABLE " + strItemList[0] + "(" + getAllColumnPosItem());

        /*{ Item backup */
        if (_gb.isTableExists(db, TB_BACKUP2)) {
            // Item rows are restored the same way as head rows. Because s_gid is UNIQUE in the
            // item table, a backup row whose s_gid repeats an earlier one is not inserted.
            Cursor cursor;
            cursor = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, cv);

                    /*{ Remove Column not use */
                    cv = removeColNotUse(cv);
                    /*} end */

                    db.insert(strItemList[0], null, cv);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        /*} end Item backup */

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Head and item rows are first copied into tb_backup1 and tb_backup2, which onCreate
        // reads back; old columns that a backup lacks are left out of the copy.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());
        copyRows(db, strTableName, TB_BACKUP1);
        copyRows(db, strItemList[0], TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS " + strItemList[0]);
        onCreate(db);
    }

    /**
     * The text returned by _Global.GenCreateDbTailColumn is placed straight before "s_msg_from",
     * so it must end with its own separator. _id is the autoincrement key that the update paths
     * address rows by.
     */
    private String getAllColumnPosHead() {
        return "s_donation_head_inumber TEXT " +
                ", s_donation_head_member_barcode TEXT " +
                ", s_donation_head_gperson_code TEXT " +
                ", s_donation_head_gperson_name TEXT " +
                ", s_donation_head_gperson_branch TEXT " +
                ", s_donation_head_gperson_branch_name TEXT " +
                ", s_donation_head_gperson_taxid TEXT " +
                ", donation_head_tid TEXT " +
                ", s_donation_head_running INTEGER DEFAULT 0" +
                ",s_donation_head_vat_rate TEXT DEFAULT ''" +
                ",s_donation_head_vat_type TEXT " +
                ", s_donation_head_currency TEXT " +
                ", s_donation_head_vat_included TEXT " +
                ", s_donation_head_vat_amt TEXT DEFAULT ''" +
                ",s_donation_head_total_earned_amt TEXT " +
                ", s_donation_head_total_paid_amt TEXT DEFAULT ''" +
                ",s_donation_head_disc_amt TEXT DEFAULT ''" +
                ",donation_head_month TEXT " +
                ", donation_head_year TEXT " +
                ", s_donation_head_date_report TEXT " +
                ", s_donation_head_payment_type TEXT " +
                ", s_donation_head_payment TEXT DEFAULT ''" +
                ",s_donation_head_payment_credit TEXT DEFAULT ''" +
                ",s_donation_head_payment_promptpay TEXT DEFAULT ''" +
                ",buy_new_or_view TEXT " +
                ", s_donation_head_change TEXT DEFAULT ''" +
                ",donation_head_get_running INTEGER DEFAULT 0" +
                ",s_hasret TEXT " +
                ", donation_head_credit_card TEXT " +
                ", s_donation_head_id_card TEXT " +
                ", s_donation_head_otp_promptpay TEXT " +
                ", s_donation_head_gperson_qrcode TEXT " +
                ", s_dedicate TEXT " +
                ", s_temple_code TEXT " +
                ", s_temple_name TEXT " +
                ", s_temple_orgcode TEXT " +
                ", s_project_code TEXT " +
                ", s_project_name TEXT " +
                ", s_donator TEXT " +
                ", " + _Global.GenCreateDbTailColumn() +
                "s_msg_from TEXT , s_send_msg_to TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * s_gid is UNIQUE, so a second insert with the same s_gid fails and SQLiteDatabase.insert
     * returns -1.
     */
    private String getAllColumnPosItem() {
        return "s_donation_item_barcode TEXT " +
                ", s_donation_item_head_internal_number TEXT " +
                ", s_donation_item_code TEXT " +
                ", s_donation_item_name TEXT " +
                ", s_donation_item_currency TEXT " +
                ", s_donation_item_xsact_type TEXT " +
                ", s_donation_item_seq INTEGER DEFAULT 0" +
                ",s_donation_item_qty TEXT DEFAULT ''" +
                ",s_donation_item_amt TEXT DEFAULT ''" +
                ",s_donation_item_price TEXT DEFAULT ''" +
                ",donation_item_date_report TEXT " +
                ", s_unitm_code TEXT DEFAULT ''" +
                ",s_unitm_name TEXT DEFAULT ''" +
                ",buy_new_or_view TEXT " +
                ", s_addchgdelcancel TEXT " +
                ", s_orgcode TEXT " +
                ", s_cuacc TEXT " +
                ", s_company TEXT " +
                ", s_msg_from TEXT , s_send_msg_to TEXT , s_docdate TEXT , s_gid TEXT UNIQUE," + _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Reads the head table's current column names, joins them with commas, and adds s_main_image
     * and s_file_attachments when oldVersion is 115 or lower.
     */
    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> columns = null;
        columns = GetColumns(db, strTableName);

        String strColumns = join(columns, ",");

        if (oldVersion <= 115) {
            alterColumn(db, strTableName, "s_main_image", " TEXT ", strColumns);
            alterColumn(db, strTableName, "s_file_attachments", " TEXT ", strColumns);
        }

    }

    /**
     * The presence check is a substring search on the joined name list. A column is skipped
     * whenever its name appears inside any existing name, for example "s_main_image" inside
     * "s_main_image_x".
     */
    private void alterColumn(SQLiteDatabase db, String table, String columnName, String columnDeclare, String listComumn) {
        if (listComumn.indexOf(columnName) == -1) {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnName + columnDeclare);
        }
    }

    /**
     * A LIMIT 1 query is enough because a cursor reports its column names even when the table has
     * no rows. Returns null if the query throws.
     */
    public static List<String> GetColumns(SQLiteDatabase db, String tableName) {

        List<String> ar = null;
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (c != null) {
                ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return ar;
    }

    /**
     * The delimiter goes only between elements: ["a","b","c"] with "," gives "a,b,c", and an empty
     * list gives "".
     */
    public static String join(List<String> s, String delimiter) {
        StringBuilder builder = new StringBuilder();
        int sLength = s.size();
        for (int i = 0; i < sLength; i++) {
            if (i != 0) {
                builder.append(delimiter);
            }
            builder.append(s.get(i));
        }
        return builder.toString();
    }

    /**
     * Item rows are deleted before head rows, which clears both tables completely.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(strItemList[0], null, null);
        db.delete(strTableName, null, null);
        db.close();
    }

    int getXsactRunning() {
        int xsactRunning = 1;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(strTableName,
                null,
                "s_company =? AND s_orgcode =? AND s_book =? AND s_cuacc =? ",
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()},
                null, null,
                "s_donation_head_inumber DESC");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            xsactRunning = cursor.getInt(cursor.getColumnIndex("donation_head_get_running")) + 1;
        }

        cursor.close();
        return xsactRunning;
    }

    public int getXsactRunning(String strDocType, String strDocbook) {
        int xsactRunning = 1;
        strDocbook = "@" + strDocbook;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(strTableName,
                null,
                "s_company =? AND s_orgcode =? AND s_book =? AND s_cuacc =? AND s_donation_head_inumber like ?",
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), strDocbook, _Global.getUserEmail(), strDocType + "%"},
                null, null,
                "donation_head_get_running DESC");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            xsactRunning = cursor.getInt(cursor.getColumnIndex("donation_head_get_running")) + 1;
        }

        cursor.close();
        return xsactRunning;
    }

    public Cursor getPosHead(int Limit, int Offset, String Filter) {
        // Polls once a second until no other call holds boolDbBusy, then claims the flag for this
        // query.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        boolDbBusy = true;

        String strLimit = "";
        if (Limit > 0) {
            strLimit = Integer.valueOf(Limit).toString().trim();
        }

        String strOffset = "";
        if (Offset > 0) {
            strOffset = Integer.valueOf(Offset).toString().trim();
        }

        SQLiteDatabase db = this.getReadableDatabase();
        // The limit argument is built as "Offset , Limit", SQLite's offset-first LIMIT form. Limit
        // 20 with Offset 40 gives "40 , 20", rows 41 to 60 of the newest-first order. Limit 0
        // gives "0 , 0", which returns no rows.
        Cursor cursor = db.query(strTableName,
                null,
                "s_orgcode =?",
                new String[]{_Global.getOrgCode()},
                null, null,
                "s_docdate DESC , s_donation_head_running DESC ", Integer.valueOf(Offset).toString().trim() + " , " + Integer.valueOf(Limit).toString().trim()
        );
        // Puts the returned cursor on its first row before the caller receives it.
        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;
        return cursor;
    }

    public Cursor getPosHeadApprove(int Limit, int Offset, String Filter) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        boolDbBusy = true;

        String strLimit = "";
        if (Limit > 0) {
            strLimit = Integer.valueOf(Limit).toString().trim();
        }

        String strOffset = "";
        if (Offset > 0) {
            strOffset = Integer.valueOf(Offset).toString().trim();
        }

        SQLiteDatabase db = this.getReadableDatabase();
        // Keeps only heads whose s_approve is an empty string or NULL, so rows with any other
        // approval value are left out.
        Cursor cursor = db.query(strTableName,
                null,
                "s_orgcode =? AND (s_approve=? OR s_approve is null)",
                new String[]{_Global.getOrgCode(), ""},
                null, null,
                "s_docdate DESC , s_donation_head_running DESC ", Integer.valueOf(Offset).toString().trim() + " , " + Integer.valueOf(Limit).toString().trim()
        );
        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;
        return cursor;
    }

    public Cursor getPosReport(String DateStart, String DateEnd) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();
        // BETWEEN includes both ends and compares s_docdate as text, so DateStart and DateEnd must
        // use the same sortable format as the stored dates.
        Cursor cursor = db.query(strTableName,
                null,
                "s_orgcode =? AND s_docdate BETWEEN ? AND ? ",
                new String[]{_Global.getOrgCode(), DateStart, DateEnd},
                null, null,
                "s_docdate ASC , s_donation_head_inumber ASC"
        );
        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;
        return cursor;
    }

    public Cursor getPosReportTotal(String Date) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        boolDbBusy = true;

        // Totals for the organisation's heads on one date where s_addchgdelcancel is empty. SQLite
        // converts the TEXT amounts to numbers for SUM and "+", and '' counts as 0: credit '' plus
        // promptpay '100' adds 100. With no matching rows CountTotal is 0 and each SUM is NULL.
        String query1 = "SELECT COUNT(s_donation_head_inumber) AS CountTotal, " +
                "SUM(s_donation_head_total_earned_amt) AS Total, " +
                "SUM(s_donation_head_payment) AS TotalPayCash, " +
                "SUM(s_donation_head_payment_credit+s_donation_head_payment_promptpay) AS TotalPayOther " +
                "FROM " + strTableName + " WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? AND s_docdate = ?";

        Cursor cursor;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(query1, new String[]{_Global.getOrgCode(), Date});
            cursor.moveToFirst();

            db.close();
        } finally {
            boolDbBusy = false;
        }
        return cursor;
    }

    public Cursor getPosReportTotalVoid(String Date) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        boolDbBusy = true;

        // Same totals as the daily query but only for heads marked "C" in s_addchgdelcancel,
        // returned under the Void aliases.
        String query1 = "SELECT COUNT(s_donation_head_inumber) AS CountTotalVoid, " +
                "SUM(s_donation_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_donation_head_payment) AS TotalPayCash, " +
                "SUM(s_donation_head_payment_credit+s_donation_head_payment_promptpay) AS TotalPayOther " +
                "FROM " + strTableName + " WHERE s_addchgdelcancel = \"C\" AND s_orgcode = ? AND s_docdate = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query1, new String[]{_Global.getOrgCode(), Date});
        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;
        return cursor;
    }

    public Cursor getPosReportGrandTotalVoid() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        boolDbBusy = true;

        // Cancelled totals across every date for the organisation. The organisation code is
        // written into the SQL as a quoted literal, and this query returns no cash column.
        String query1 = "SELECT COUNT(s_donation_head_inumber) AS CountTotalVoid, " +
                "SUM(s_donation_head_total_earned_amt) AS TotalVoid, " +
                "SUM(s_donation_head_payment_credit+s_donation_head_payment_promptpay) AS TotalPayOther " +
                "FROM " + strTableName + " WHERE s_addchgdelcancel = \"C\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query1, null);
        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;
        return cursor;
    }

    public Cursor getPosReportGrandTotal() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        boolDbBusy = true;

        // Non-cancelled totals across all dates. Cash is returned as TotalPay here, not
        // TotalPayCash as in the daily query.
        String query1 = "SELECT COUNT(s_donation_head_inumber) AS CountTotal, " +
                "SUM(s_donation_head_total_earned_amt) AS Total, " +
                " SUM(s_donation_head_payment) AS TotalPay, " +
                "SUM(s_donation_head_payment_credit+s_donation_head_payment_promptpay) AS TotalPayOther " +
                "FROM " + strTableName + " WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query1, null);
        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;
        return cursor;
    }

    public Cursor getPosReportItems(String Date) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        boolDbBusy = true;

        // Reads this helper's item table from _Global.getFirstDayOfYear() through Date. It sums
        // qty times price per row within each item name; two rows of 2 × 50 and 1 × 50 give
        // Total 150. Columns taken by "*" come from one row of each group.
        String query1 = "SELECT *, SUM (s_donation_item_qty*s_donation_item_price)AS Total FROM " + strItemList[0] + " WHERE s_docdate BETWEEN " +
                "?" + " AND " + "? GROUP BY s_donation_item_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query1, new String[]{_Global.getFirstDayOfYear(), Date});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * Returns 0 without writing when the user email or organisation code is empty. An existing
     * head is matched on s_code_inumber and organisation. insert returns the new row id, while
     * update returns the number of rows changed, so the return value has a different meaning in
     * each case.
     */
    long InsertPosHead(String IntNum, ContentValues ContentValues) {
        String strCua = _Global.getUserEmail();
        String strOrg = _Global.getOrgCode();
        if (strCua.isEmpty() || strOrg.isEmpty()) {
            return 0;
        }

        boolDbBusy = true;

        long RowID = 0;

        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "s_code_inumber = ? AND s_orgcode = ?";
        String[] whereArgs = new String[]{IntNum, _Global.getOrgCode()};
        Cursor cursor = db.query(strTableName, null, whereClause, whereArgs, null, null, null);

        int numRows = cursor.getCount();

        ContentValues.put("s_cuacc", strCua);
        ContentValues.put("s_orgcode", strOrg);
        ContentValues.put("s_company", _Global.getCompanyCode());
        ContentValues.put("s_teamcode", _Global.getTeamCode());
        ContentValues.put("s_ref_number", IntNum);
        ContentValues.put("s_code_inumber", IntNum);
        ContentValues.put("s_donation_head_inumber", IntNum);
        ContentValues.put("send_status", "20");
        ContentValues.put("mark", "C");
        // A new s_gid is generated on every call, including calls that update an existing head.
        ContentValues.put("s_gid", _Global.getGID("xsact"));

        String strTimeNow = _Global.CurrentDbDate(0, 0, 0);
        ContentValues.put("s_save_timestamp_upd_edit", strTimeNow);

        // The values returned by PleaseUploadToCloud replace the prepared ones and are what gets
        // written.
        ContentValues = PleaseUploadToCloud(ContentValues);

        if (numRows == 0) {
            RowID = db.insert(strTableName, null, ContentValues);
        } else {
            RowID = db.update(strTableName, ContentValues, whereClause, whereArgs);
        }

        db.close();
        cursor.close();
        // Runs after the database is closed and before boolDbBusy is cleared.
        AfterSaveTransaction();
        boolDbBusy = false;
        return RowID;
    }

    /**
     * Stamps the save time in milliseconds and the head's internal number, then returns the insert
     * result cast to int, which is -1 when the insert fails, for example on a repeated s_gid.
     */
    public int AddItemsInDb(String IntNum, ContentValues ContentValues) {

        int result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues.put("s_save_milisec", System.currentTimeMillis());
        ContentValues.put("s_donation_item_head_internal_number", IntNum);
        result = (int) db.insert(strItemList[0], null, ContentValues);
        return result;

    }

    /**
     * Returns the organisation's item rows for one head, already positioned on the first row.
     */
    public Cursor getPosViewItems(String intNum) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(strItemList[0],
                null,
                "s_donation_item_head_internal_number =? AND s_orgcode =?",
                new String[]{intNum, _Global.getOrgCode()},
                null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Looks up a head by s_donation_head_inumber within the current organisation and returns the
     * cursor positioned on its first row.
     */
    Cursor getPosViewHead(String ipaynum) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(strTableName,
                null,
                "s_donation_head_inumber =? AND s_orgcode =?",
                new String[]{ipaynum, _Global.getOrgCode()},
                null, null, null, null);
        cursor.moveToFirst();
        db.close();


        return cursor;
    }

    /**
     * Returns 0 without writing when the user email or organisation code is empty.
     * appendWhereEscapeString quotes sGID, so it is matched as a literal string.
     */
    private int SavePosFromCloud(String sGID, ContentValues ContentValues) {

        String strCua = _Global.getUserEmail();
        String strOrg = _Global.getOrgCode();

        if (strCua.isEmpty() || strOrg.isEmpty()) {
            return 0;
        }

        boolDbBusy = true;

        int result = 0;

        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> hashMap = new HashMap<String, String>();

        hashMap.put("s_gid", "s_gid");
        hashMap.put("_id", "_id");

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables(strTableName);
        sqLiteQueryBuilder.setProjectionMap(hashMap);
        sqLiteQueryBuilder.appendWhere("s_gid = ");
        sqLiteQueryBuilder.appendWhereEscapeString(sGID);

        Cursor cursor = sqLiteQueryBuilder.query(db, null, null, null, null, null, null,
                null);

        int numRows = cursor.getCount();

        // Exactly one match is updated by its _id and none is inserted. With two or more matches
        // nothing is written and the method returns 0.
        if (numRows == 1) {
            cursor.moveToFirst();
            int rowIndex = cursor.getInt(cursor.getColumnIndex("_id"));
            result = db.update(strTableName, ContentValues, "_id=?", new String[]{Integer.toString(rowIndex)});
        } else if (numRows == 0) {
            result = (int) db.insert(strTableName, null, ContentValues);
        }

        db.close();
        cursor.close();
        boolDbBusy = false;
        return result;
    }

    /**
     * Deletes only the item rows whose head internal number equals USER within the current
     * organisation; head rows are left alone.
     */
    public void resetItemTables(String USER) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(strItemList[0], "s_orgcode =? AND s_donation_item_head_internal_number =?", new String[]{_Global.getOrgCode(), USER});
        db.close();
    }

}
