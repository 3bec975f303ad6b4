/*
 * Keeps goods received notes in a local SQLite database as header rows in good_received_note_head
 * and item rows in good_received_note_item, which link back to a header through
 * s_grn_item_head_internal_number. The constructor fills inherited dbKlass fields that onCreate
 * and onUpgrade use with the two column-list builders to create the schema. Writes (InsertPosHead,
 * AddItemsInDb, SavePosFromCloud, the cancel, close and reference updaters) mostly pass values
 * through PleaseUploadToCloud and then call AfterSaveTransaction. Reads limit rows to the
 * organisation code, and often the user email, taken from _Global. Several readers and writers
 * first wait on the shared boolDbBusy flag so that only one of them runs at a time.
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
 * Subclass of dbKlass bound to its own database file; the constructor must set the table-name
 * fields before any query runs, because every header query reads strTableName.
 */
public class dbGoodReceivedNote extends dbKlass {

    //Database Version , Please Increase 1 number when change database structure !!!!!!!!!!!!!!!!!!!
    private static final int DATABASE_VERSION = 3;
    /**
     * Passed to the superclass constructor with DATABASE_VERSION; a stored version lower than
     * DATABASE_VERSION makes onUpgrade run when the database is opened.
     */
    private static final String DATABASE_NAME = "crytalpos_good_received_note";

    Context ctx;

    public dbGoodReceivedNote(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;

        // Must equal the head table name that GenCreateDbCommonString builds in onCreate, since
        // all header queries here use strTableName directly.
        strTableName = "good_received_note_head";
        strFK = "s_grn_item_head_internal_number";
        // One-entry list naming the item table; strFK just above names the item column that stores
        // the header's document number.
        strItemList = new String[1];

        strItemList[0] = "good_received_note_item";
        // Both values are passed to _Global.GenCreateDbCommonString when the head table and
        // tb_backup1 are created.
        strCommonTableName = "good_received_note";
        strTableType = "xsact";
    }

    // When the database is first created, create blank table
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The head statement is the prefix from GenCreateDbCommonString followed by
        // getAllColumnPosHead; the item statement needs its own "CREATE TABLE ...(" prefix because
        // getAllColumnPosItem supplies only the columns and the closing parenthesis.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead());
        db.execSQL("CREATE TABLE good_received_note_item(" + getAllColumnPosItem());
        // Rows that onUpgrade saved in the backup tables are copied back first.
        String[][] restore = {{TB_BACKUP1, strTableName}, {TB_BACKUP2, "good_received_note_item"}};
        for (String[] tb : restore) {
            if (_gb.isTableExists(db, tb[0])) {
                Cursor c = db.query(tb[0], null, null, null, null, null, null);
                if (c.moveToFirst()) {
                    do {
                        ContentValues values = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(c, values);
                        db.insert(tb[1], null, removeColNotUse(values));
                    } while (c.moveToNext());
                }
                c.close();
            }
        }
        //drop some tables
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // onCreate also runs as the last step of onUpgrade, so the backup tables are removed
        // whenever the schema is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
    }


    /**
     * Scratch tables into which onUpgrade copies head rows (tb_backup1) and item rows (tb_backup2)
     * before dropping the real tables.
     */
    private static final String TB_BACKUP1 = "tb_backup1";
    private static final String TB_BACKUP2 = "tb_backup2";

    /**
     * oldVersion and newVersion are never read, so every upgrade takes the same steps: copy head
     * rows through cutColumn into tb_backup1, copy item rows into tb_backup2, drop the head, item,
     * pos_item_report and pos_cus_sort tables, then call onCreate, which copies the rows back.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Cursor TB1 = null;
        Cursor TB3 = null;
        ContentValues values = null;

        //backup to tb_backup1
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // tb_backup1 gets the same prefix and column list as the head table, so a copied row keeps
        // the same column names.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());
        TB1 = db.query(strTableName, null, null, null, null, null, null);

        if (TB1.moveToFirst()) {
            do {
                values = new ContentValues();
                // cursorRowToContentValues copies every column of the current row, keyed by column
                // name; the inherited cutColumn then reworks that map before it is inserted.
                DatabaseUtils.cursorRowToContentValues(TB1, values);
                values = cutColumn(values);
                //Insert to backup 1
                db.insert(TB_BACKUP1, null, values);
            } while (TB1.moveToNext());
        }
        TB1.close();

        //backup to tb_backup2
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        // tb_backup2 uses the current item column list, and item rows are copied without
        // cutColumn; db.insert returns -1 for a row whose column set does not fit the new table.
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());
        TB3 = db.query("good_received_note_item", null, null, null, null, null, null);
        if (TB3.moveToFirst()) {
            do {
                values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(TB3, values);
                //Insert to backup 2
                db.insert(TB_BACKUP2, null, values);
            } while (TB3.moveToNext());
        }
        TB3.close();

        //Delete old tables
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS good_received_note_item");
        // These two tables are dropped only if they exist in this database file.
        db.execSQL("DROP TABLE IF EXISTS pos_item_report");
        db.execSQL("DROP TABLE IF EXISTS pos_cus_sort");

        // Rebuilds the head and item tables, copies the backed-up rows back and removes both backup
        // tables.
        onCreate(db);
    }


    // Column list here ____________________________________________________________________________________________________________
    //Note: Don't use Quote Mark when add new column
    private String getAllColumnPosHead() {
        // Column definitions that follow the opening parenthesis of the head CREATE statement and
        // end with the _id key and ")". Amounts are TEXT with '' defaults, and the report SUMs
        // rely on SQLite reading non-numeric text as 0. Columns the queries use, such as
        // s_orgcode, s_cuacc, s_docdate, s_gid, send_status and s_addchgdelcancel, are not listed
        // here, so they come from the _Global-built prefix or tail fragment.
        return
                "s_grn_head_inumber" + " TEXT , "
                        + "s_grn_head_member_barcode" + " TEXT , "
                        + "s_grn_head_gperson_code" + " TEXT , "
                        + "s_grn_head_gperson_name" + " TEXT , "
                        + "s_grn_head_gperson_branch" + " TEXT , "
                        + "s_grn_head_gperson_branch_name" + " TEXT , "
                        + "s_grn_head_gperson_taxid" + " TEXT , "
                        + "grn_head_tid" + " TEXT , "

                        + "s_contact_id" + " TEXT , "
                        + "s_grn_head_running" + " INTEGER DEFAULT 0,"
                        + "s_grn_head_vat_rate" + " TEXT DEFAULT '',"
                        + "s_grn_head_vat_type" + " TEXT , "
                        + "s_grn_head_currency" + " TEXT , "
                        + "s_grn_head_vat_included" + " TEXT , "
                        + "s_grn_head_vat_amt" + " TEXT DEFAULT '',"
                        + "s_grn_head_total_earned_amt" + " TEXT , "
                        + "s_grn_head_total_paid_amt" + " TEXT DEFAULT '',"
                        + "s_grn_head_disc_amt" + " TEXT DEFAULT '',"
                        + "grn_head_month" + " TEXT , "
                        + "grn_head_year" + " TEXT , "
                        + "grn_head_date_report" + " TEXT , "
                        + "s_grn_head_payment_type" + " TEXT , "
                        + "s_grn_head_payment_cash" + " TEXT DEFAULT '',"
                        + "s_grn_head_payment_credit" + " TEXT DEFAULT '',"
                        + "s_grn_head_payment_promptpay" + " TEXT DEFAULT '',"
                        + "my_grn_new_or_view" + " TEXT , "
                        + "s_grn_head_change_amt" + " TEXT DEFAULT '',"
                        + "grn_head_get_running" + " INTEGER DEFAULT 0,"
                        + "s_hasret" + " TEXT , "
                        + "s_grn_head_credit_card" + " TEXT , "

                        + "s_grn_head_id_card" + " TEXT , "
                        + "s_grn_head_otp_promptpay" + " TEXT , "
                        + "s_grn_head_gperson_qrcode" + " TEXT , "

                        + "s_grn_head_doc_type" + " TEXT , "

                        + "xsact_suffix" + " TEXT , "

                        + "s_grn_head_gold_redemption_price" + " TEXT DEFAULT '',"
                        + "s_grn_head_gold_tax_base" + " TEXT DEFAULT '',"
                        + "s_grn_head_gold_old_or_new" + " TEXT , "
                        + "s_grn_head_gold_redemption_from_tb_bath" + " TEXT DEFAULT '',"
                        + "s_grn_head_gold_redemption_from_tb_gram" + " TEXT DEFAULT '',"

                        + "s_more_desc1" + " TEXT , "

                        + _Global.GenCreateDbTailColumn()

                        + "s_msg_from" + " TEXT , "
                        + "s_send_msg_to" + " TEXT , "
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT )"
                ;
    }

    //Item List for Item Sell
    private String getAllColumnPosItem() {
        // Item column definitions closed by "_id ... )". s_grn_item_head_internal_number is a
        // plain TEXT link to the header's document number, with no foreign-key constraint. s_gid
        // is UNIQUE, so a second item with the same gid makes db.insert return -1.
        return
                "s_grn_item_barcode" + " TEXT , "
                        + "s_grn_item_head_internal_number" + " TEXT , " //FK
                        + "s_grn_item_code" + " TEXT , "
                        + "s_grn_item_name" + " TEXT , "
                        + "s_grn_item_currency" + " TEXT , "
                        + "s_grn_item_xsact_type" + " TEXT , "
                        + "s_grn_item_seq" + " INTEGER DEFAULT 0,"
                        + "s_grn_item_qty" + " TEXT DEFAULT '',"
                        + "s_grn_item_amt" + " TEXT DEFAULT '',"
                        + "s_grn_item_price" + " TEXT DEFAULT '',"
                        + "grn_item_date_report" + " TEXT , "
                        + "s_gprod_type" + " TEXT DEFAULT '1', "
                        + "s_unitm_code" + " TEXT DEFAULT '',"
                        + "s_unitm_name" + " TEXT DEFAULT '',"
                        + "my_grn_new_or_view" + " TEXT , "

                        + "s_grn_item_gold_type_code" + " TEXT , "
                        + "s_grn_item_gold_price_g" + " TEXT , "
                        + "s_grn_item_gold_price_baht" + " TEXT , "
                        + "s_grn_item_unit_sku" + " TEXT , "
                        + "s_grn_item_gold_post_bath" + " TEXT , "
                        + "s_grn_item_gold_post_gram" + " TEXT , "

                        + "s_grn_item_vat_rate" + " TEXT , "
                        + "s_grn_item_vat_type" + " TEXT , "

                        + "s_more_desc1" + " TEXT , "

                        + "s_addchgdelcancel" + " TEXT , "
                        + "s_orgcode" + " TEXT , "
                        + "s_cuacc" + " TEXT , "
                        + "s_company" + " TEXT , "

                        + "s_msg_from" + " TEXT , "
                        + "s_send_msg_to" + " TEXT , "

                        + "s_docdate" + " TEXT , "
                        + "s_gid" + " TEXT UNIQUE,"

                        + _Global.GenCreateDbTailColumn()

                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT )"
                ;
    }


    /**
     * Adds the s_main_image and s_file_attachments columns to the head table when oldVersion is
     * 115 or lower; for example an oldVersion of 3 passes the test and both columns are checked.
     */
    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {
        // join needs a non-null list, and GetColumns returns null when its query throws, for
        // example when the table does not exist.
        List<String> columns = GetColumns(db, "good_received_note_head");
        String cols = join(columns, ",");
        if (oldVersion <= 115) {
            alterColumn(db, "good_received_note_head", "s_main_image", " TEXT ", cols);
            alterColumn(db, "good_received_note_head", "s_file_attachments", " TEXT ", cols);
        }

    }

    // Adds the column only when it is not in the comma separated column list
    private void alterColumn(SQLiteDatabase db, String str_table_head, String str_column, String str_column_type, String cols) {
        // This is a substring test on the joined list, so the column is also counted as present
        // when its name appears inside a longer column name; for example "s_main_image" is found
        // in "a,s_main_image_x".
        if (!(cols.indexOf(str_column) != -1)) {
            db.execSQL("ALTER TABLE " + str_table_head + " ADD COLUMN " + str_column + str_column_type);
        }
    }

    /**
     * Reads column names from the cursor's metadata, so the names come back even when the table
     * has no rows. If the query throws, the exception is printed and null is returned. The finally
     * block always closes the cursor.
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
     * Puts delim only between elements: ["a","b","c"] with "," gives "a,b,c", one element gives
     * that element, and an empty list gives "".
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

    /**
     * Deletes every item row and then every header row in all organisations, leaving the tables
     * themselves in place.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("good_received_note_item", null, null);
        db.delete("good_received_note_head", null, null);

        db.close();
    }

    // Next running number for the given prefix, book and xsact suffix
    public int getXsactRunning(String strRef, String strXsact, String realXsact) {
        // The result starts at 1 and stays 1 when no row matches. The book is stored with an "@"
        // prefix, so strXsact "02" is matched as "@02". The LIKE pattern strRef + "%" matches
        // document numbers that start with the prefix. Rows are sorted by s_grn_head_inumber as
        // text, newest first, with a limit of 1, and that row's grn_head_get_running plus one is
        // returned; a top match with running 5 gives 6.
        int intRunning = 1;
        strXsact = "@" + strXsact;
        SQLiteDatabase db = this.getReadableDatabase();

        String strWhere = "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_grn_head_inumber like ?";
        String[] args = {realXsact, _Global.getCompanyCode(), _Global.getOrgCode(), strXsact, _Global.getUserEmail(), strRef + "%"};

        Cursor cursor = db.query(strTableName, null,
                strWhere,
                args,
                null, null, "s_grn_head_inumber" + " DESC", "1");
        //Convert Ref to running
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // getColumnIndex looks up the column by name, so this works whatever the column order
            // of the SELECT * result.
            intRunning = cursor.getInt(cursor.getColumnIndex("grn_head_get_running"));
            intRunning = intRunning + 1;
        }
        cursor.close();
        db.close();
        return intRunning;
    }

    int getXsactRunning() {
        int intRunning = 1;
        SQLiteDatabase db = this.getReadableDatabase();

        String strWhere = " s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ";
        String[] args = {_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()};

        Cursor cursor = db.query(strTableName, null,
                strWhere,
                args,
                null, null, "s_grn_head_inumber" + " DESC");

        //Convert Ref to running
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            intRunning = cursor.getInt(cursor.getColumnIndex("grn_head_get_running"));
            intRunning = intRunning + 1;
        }
        cursor.close();
        return intRunning;
    }

    // Next running number for the given prefix and book
    public int getXsactRunning(String strRef, String strXsact) {
        int intRunning = 1;

        strXsact = "@" + strXsact;
        SQLiteDatabase db = this.getReadableDatabase();

        String strWhere = " s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_grn_head_inumber like ?";
        String[] args = {_Global.getCompanyCode(), _Global.getOrgCode(), strXsact, _Global.getUserEmail(), strRef + "%"};

        Cursor cursor = db.query(strTableName, null,
                strWhere,
                args,
                null, null, "grn_head_get_running" + " DESC");

        //Convert Ref to running
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            intRunning = cursor.getInt(cursor.getColumnIndex("grn_head_get_running"));
            intRunning = intRunning + 1;
        }
        cursor.close();
        return intRunning;
    }

    /**
     * Returns one page of the current organisation's and user's headers, newest s_docdate first
     * and then the highest s_grn_head_running. The LIMIT clause is built from intStart and
     * intLimit as "offset , count", so intStart 40 with intLimit 20 returns rows 41 to 60 of that
     * order. An intLimit of 0 or less reads 20 rows.
     */
    public Cursor getPosHead(int intLimit, int intStart, String userMail) {

        // Polls the shared boolDbBusy flag once a second until it is false; an interrupt is
        // printed and the wait goes on. The flag is set for the query and cleared before
        // returning.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strLimit = "20";
        if (intLimit > 0) {
            strLimit = (Integer.valueOf(intLimit).toString().trim());
        }
        String strStart = "0";
        if (intStart > 0) {
            strStart = (Integer.valueOf(intStart).toString().trim());
        }
        SQLiteDatabase db = this.getReadableDatabase();
        String strWhere = "s_orgcode =? COLLATE NOCASE  AND s_cuacc =? COLLATE NOCASE ";
        String[] args = new String[]{_Global.getOrgCode(), _Global.getUserEmail()};
        Cursor cursor = db.query(strTableName, null,
                strWhere,
                args,
                null, null, "s_docdate" + " DESC , " + "s_grn_head_running" + " DESC ", strStart + " , " + strLimit);

        // The caller gets a cursor already moved to its first row, or past the end when nothing
        // matched, and must close it.
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * BETWEEN compares s_docdate as stored, with both ends included, so strFrom and strTo must use
     * the same format as s_docdate. This query has no user filter, unlike the paged getPosHead.
     */
    public Cursor getPosReport(String strFrom, String strTo) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        String strWhere = "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ";
        String[] args = new String[]{_Global.getOrgCode(), strFrom, strTo};
        Cursor cursor = db.query(strTableName, null,
                strWhere,
                args,
                null, null, "s_docdate" + " ASC , " + "s_grn_head_inumber" + " ASC");
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    public Cursor getPosReportTotal(String strDbDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // The aggregate always returns exactly one row: with no matching headers, CountTotal is 0
        // and the SUMs are NULL. The double-quoted "" is read by SQLite as an empty string literal
        // because no column has that name, so only headers whose s_addchgdelcancel is '' are
        // counted. TotalPayOther adds credit and promptpay for each row before summing, and ''
        // counts as 0.
        String strSQL = "SELECT COUNT(s_grn_head_inumber) AS CountTotal, SUM(s_grn_head_total_earned_amt) AS Total, " +
                "SUM(s_grn_head_payment_cash) AS TotalPayCash, " +
                "SUM(s_grn_head_payment_credit+s_grn_head_payment_promptpay) AS TotalPayOther " +
                "FROM good_received_note_head WHERE s_addchgdelcancel = \"\" AND " +
                "s_orgcode = ? COLLATE NOCASE  AND s_docdate = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, new String[]{_Global.getOrgCode(), strDbDate});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    public Cursor getPosReportTotalVoid(String strDbDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // Same one-day totals as getPosReportTotal but only for headers whose s_addchgdelcancel is
        // exactly "C", with the count and total aliased CountTotalVoid and TotalVoid.
        String strSQL = "SELECT COUNT(s_grn_head_inumber) AS CountTotalVoid, SUM(s_grn_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_grn_head_payment_cash) AS TotalPayCash, " +
                "SUM(s_grn_head_payment_credit+s_grn_head_payment_promptpay) AS TotalPayOther FROM good_received_note_head WHERE s_addchgdelcancel = \"C\" AND " +
                "s_orgcode = ? COLLATE NOCASE  AND s_docdate = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, new String[]{_Global.getOrgCode(), strDbDate});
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
        // Totals of "C" headers over all dates for the organisation; this query has no cash
        // column, only TotalPayOther.
        String strSQL = "SELECT COUNT(s_grn_head_inumber) AS CountTotalVoid, SUM(s_grn_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_grn_head_payment_credit+s_grn_head_payment_promptpay) AS TotalPayOther FROM good_received_note_head WHERE s_addchgdelcancel = \"C\" AND " +
                "s_orgcode = ? COLLATE NOCASE ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, new String[]{_Global.getOrgCode()});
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
        // All-date totals of headers whose status is ''; the cash sum is aliased TotalPay here,
        // not TotalPayCash as in the one-day query, so readers must use the alias for this method.
        String strSQL = "SELECT COUNT(s_grn_head_inumber) AS CountTotal, SUM(s_grn_head_total_earned_amt) AS Total, " +
                " SUM(s_grn_head_payment_cash) AS TotalPay, " +
                "SUM(s_grn_head_payment_credit+s_grn_head_payment_promptpay) AS TotalPayOther FROM good_received_note_head WHERE s_addchgdelcancel = \"\" AND " +
                "s_orgcode = ? COLLATE NOCASE ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, new String[]{_Global.getOrgCode()});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }


    public Cursor getPosReportItems(String strFrom, String strTo) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        // Groups item rows by barcode, adding qty times price for each row into TotalPriceItem
        // and the quantities into TotalQtyItem. For columns outside the aggregates, SELECT * with
        // GROUP BY returns the values of one row from each group.
        String strSQL = "SELECT *,SUM(s_grn_item_qty*s_grn_item_price) AS TotalPriceItem, " +
                "SUM(s_grn_item_qty) AS TotalQtyItem FROM good_received_note_item WHERE " +
                "s_addchgdelcancel = \"\" AND " +
                "s_orgcode = ? COLLATE NOCASE  AND s_docdate BETWEEN ? AND ?" +
                " GROUP BY s_grn_item_barcode ORDER BY s_grn_item_barcode ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, new String[]{_Global.getOrgCode(), strFrom, strTo});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    public Cursor getPosReportItems(String strDbDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        // Covers the first day of the year from _Global up to strDbDate, grouped by item name,
        // with no organisation or status filter; Total adds qty times price over each group.
        String strSQL = "SELECT *, SUM (s_grn_item_qty*s_grn_item_price)AS Total FROM good_received_note_item " +
                "WHERE s_docdate BETWEEN ? AND ? GROUP BY s_grn_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, new String[]{_Global.getFirstDayOfYear(), strDbDate});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Saves one header for the current user and organisation, or returns 0 without opening the
     * database when either value is empty. A header with the same s_code_inumber and organisation
     * is updated; otherwise a new row is inserted. The result is the new row id (-1 if the insert
     * fails) or the number of rows updated.
     */
    long InsertPosHead(String strInumber, ContentValues values) {
        String strUserMail2 = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();

        if (!strUserMail2.isEmpty() && !strOrgCode.isEmpty()) {
            boolDbBusy = true;
            SQLiteDatabase db = this.getWritableDatabase();

            String[] args = {strInumber, _Global.getOrgCode()};

            Cursor cursor = db.query(strTableName, null, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ", args, null, null, null);

            long result;
            // Despite its name, this flag is true when no matching header exists, and that case
            // leads to the insert.
            boolean isExist = (cursor.getCount() == 0);
            //Update or Insert data header
            values.put("s_cuacc", strUserMail2);
            values.put("s_orgcode", strOrgCode);
            values.put("s_company", _Global.getCompanyCode());
            values.put("s_teamcode", _Global.getTeamCode());
            values.put("s_code_inumber", strInumber);
            values.put("s_grn_head_inumber", strInumber);

            // Each save, an update included, resets send_status to "20" and mark to "C" and
            // replaces s_gid with a fresh value from _Global.getGID.
            values.put("send_status", "20");
            values.put("mark", "C");
            values.put("s_gid", _Global.getGID("xsact"));
            values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            // PleaseUploadToCloud, inherited from dbKlass, reworks the values before they are
            // written.
            values = PleaseUploadToCloud(values);

            if (isExist) { //insert when no data and update if already have
                result = db.insert(strTableName, null, values);
            } else {
                result = db.update(strTableName, values, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ", args);
            }
            //Close db
            db.close();
            cursor.close();

            // Runs after the database is closed and before the busy flag is cleared.
            AfterSaveTransaction();

            boolDbBusy = false;
            return result;
        } else {
            return 0;
        }
    }

    /**
     * Links the item to its header by storing strIteamHeadNumber in the foreign-key column, then
     * inserts it. The result is the row id cast to int, or -1 when the insert fails, such as for a
     * duplicate s_gid. getPosViewItems also filters items on s_orgcode, so values must carry it
     * for the item to be found later.
     */
    public int AddItemsInDb(String strIteamHeadNumber, ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();

        values.put("s_grn_item_head_internal_number", strIteamHeadNumber);
        int result = (int) db.insert("good_received_note_item", null, values);
        return result;
    }

    /**
     * Lists the items of one header, matched on the stored header number and the organisation
     * (case-insensitive); the cursor starts on its first row and the caller must close it.
     */
    public Cursor getPosViewItems(String strInumber) {
        SQLiteDatabase db = this.getReadableDatabase();

        String strWhere = "s_grn_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ";
        String[] args = new String[]{strInumber, _Global.getOrgCode()};
        Cursor cursor = db.query("good_received_note_item", null,
                strWhere, args,
                null, null, null);
        cursor.moveToFirst();

        db.close();
        return cursor;
    }

    /**
     * Finds a header by s_grn_head_inumber within the current organisation, with no user filter,
     * unlike getPosHead(String).
     */
    Cursor getPosViewHead(String strInumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        String strWhere = "s_grn_head_inumber =? AND s_orgcode =? COLLATE NOCASE ";
        String[] args = new String[]{strInumber, _Global.getOrgCode()};
        Cursor cursor = db.query(strTableName, null,
                strWhere, args,
                null, null, null, null);
        cursor.moveToFirst();

        db.close();
        return cursor;
    }

    //save data from cloud to local db
    private int SavePosFromCloud(String strGID, ContentValues values) {
        int intResult = 0; //rows updated, new row id, or 0
        String strUserMail2 = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();

        if (!strUserMail2.isEmpty() && !strOrgCode.isEmpty()) {
            boolDbBusy = true;
            SQLiteDatabase db = this.getWritableDatabase();
            //check if data is existing
            HashMap<String, String> myMap = new HashMap<String, String>();
            myMap.put("s_gid", "s_gid");
            myMap.put("_id", "_id");

            SQLiteQueryBuilder myQueryBuilder = new SQLiteQueryBuilder();
            myQueryBuilder.setTables(strTableName);
            myQueryBuilder.setProjectionMap(myMap);
            myQueryBuilder.appendWhere("s_gid = ?");
            Cursor cursor = myQueryBuilder.query(db, null, null, new String[]{strGID},
                    null, null, null, null);

            //update or insert data header
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                intResult = db.update(strTableName, values, "_id=?",
                        new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))});
            } else if (cursor.getCount() == 0) {
                intResult = (int) db.insert(strTableName, null, values);
            } else {
                intResult = 0;
            }
            db.close();
            cursor.close();
            boolDbBusy = false;
            return intResult;
        } else {
            return intResult;
        }
    }

    //Delete Items
    public void resetItemTables(String strHeadNumber) {
        // Deletes only the items of one header in the current organisation; the header row stays.
        SQLiteDatabase db = this.getWritableDatabase();
        String strWhere = "s_orgcode =? COLLATE NOCASE AND s_grn_item_head_internal_number =?";
        String[] strArray = new String[]{_Global.getOrgCode(), strHeadNumber};
        db.delete("good_received_note_item", strWhere, strArray);
        db.close();
    }


    /**
     * Marks the header as cancelled by setting the request flag, the status and a timestamp; the
     * row and its items are not deleted.
     */
    public void CancelPos(String strInumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_req_cancel", "1");
        values.put("s_addchgdelcancel", "cancel");
        values.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        values = PleaseUploadToCloud(values);
        String[] args = new String[]{strInumber, _Global.getOrgCode()};
        db.update(strTableName, values, "s_grn_head_inumber =? AND s_orgcode =? COLLATE NOCASE ", args);
        AfterSaveTransaction();

        db.close();
    }

    /**
     * Same as CancelPos but sets the close request, the "close" status and the close timestamp.
     */
    public void ClosePos(String strInumber) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("s_req_closed", "1");
        values.put("s_addchgdelcancel", "close");
        values.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        values = PleaseUploadToCloud(values);
        String[] args = new String[]{strInumber, _Global.getOrgCode()};
        db.update(strTableName, values, "s_grn_head_inumber =? AND s_orgcode =? COLLATE NOCASE ", args);

        AfterSaveTransaction();
        db.close();
    }

    /**
     * Returns the send_status of the header with this _id, or "" when no row matches.
     */
    public String getPosByID(String strId) {
        String strStatus = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(strTableName, null, "_id = ?", new String[]{strId}, null, null, null, null);

        cursor.moveToFirst();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                strStatus = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        db.close();
        return strStatus;
    }

    /**
     * Returns the send_status of the header with this s_gid, or "" when no row matches.
     */
    public String getPosByGID(String strGID) {
        String strStatus = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(strTableName, null, "s_gid = ?", new String[]{strGID}, null, null, null, null);

        cursor.moveToFirst();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                strStatus = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        db.close();
        return strStatus;
    }

    /**
     * Adds a type,reference pair to the header's comma-separated s_ref_by_list and closes the
     * header. An empty list becomes "INV,IV001"; adding "RC","R002" then gives
     * "INV,IV001,RC,R002". The lookup here has no COLLATE NOCASE, so the organisation code must
     * match in case, and the update is made through the row's _id.
     */
    public void UpdateDocRefAndClose(String strHeadNumber, String strDocRef, String strDocType) {
        String strRefList = "";
        String strId = "";
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        String strWhere = "s_grn_head_inumber =? AND s_orgcode =? ";
        String[] args = new String[]{strHeadNumber, _Global.getOrgCode()};
        Cursor cursor = db.query(strTableName, null,
                strWhere, args,
                null, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                strId = cursor.getString(cursor.getColumnIndex("_id"));
                String old_ref_by_list = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
                if (old_ref_by_list == null) old_ref_by_list = "";

                if (old_ref_by_list.isEmpty()) {
                    strRefList = old_ref_by_list + strDocType + "," + strDocRef;
                } else {
                    strRefList = old_ref_by_list + "," + strDocType + "," + strDocRef;
                }
                values.put("s_req_closed", "1");
                values.put("s_addchgdelcancel", "close");
                values.put("s_ref_by_list", strRefList);
                values.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));

                args = new String[]{strId};
                db.update(strTableName, PleaseUploadToCloud(values), "_id=?", args);
            }
            cursor.close();
        }
    }

    /**
     * Appends a type,reference pair to s_ref_by_list in the same way as UpdateDocRefAndClose, but
     * leaves the status and close fields alone.
     */
    public void UpdateDocRef(String strHeadNumber, String strDocRef, String strDocType) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        String strId = "";
        String strWhere = "s_grn_head_inumber =? AND s_orgcode =? ";
        String[] args = new String[]{strHeadNumber, _Global.getOrgCode()};

        Cursor cursor = db.query(strTableName, null,
                strWhere, args,
                null, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String old_ref_by_list = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
                if (old_ref_by_list == null) old_ref_by_list = "";

                if (old_ref_by_list.isEmpty()) {
                    old_ref_by_list = old_ref_by_list + strDocType + "," + strDocRef;
                } else {
                    old_ref_by_list = old_ref_by_list + "," + strDocType + "," + strDocRef;
                }

                values.put("s_ref_by_list", old_ref_by_list);
                strId = cursor.getString(cursor.getColumnIndex("_id"));
                args = new String[]{strId};
                db.update(strTableName, PleaseUploadToCloud(values), "_id=?", args);
                db.close();
            }

            cursor.close();
        }
    }

    /**
     * Removes entries from the header's type,reference list and reopens it by clearing
     * s_req_closed and s_addchgdelcancel. Each list element that equals (ignoring case) any
     * element of strRefList is blanked together with the element after it, and the rest are joined
     * again. For example "INV,IV001,RC,R002" with strRefList "RC" becomes "INV,IV001". The method
     * always returns "".
     */
    public String clearINVRef(String strGID, String strRefList) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = new String[]{strGID};
        Cursor cursor = db.query(strTableName, null, "s_gid = ?", args, null, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String old_ref_by_list = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
                if (old_ref_by_list == null) old_ref_by_list = "";

                String[] arr_old_ref_by_list = old_ref_by_list.split(",");
                int intLen = arr_old_ref_by_list.length;
                old_ref_by_list = "";
                if (intLen > 0) {
                    String[] arr_ref_remove = strRefList.split(",");
                    int intRemoveLen = arr_ref_remove.length;
                    //Blank out each matching entry together with the one after it
                    for (int i = 0; i < intLen; i++) {
                        if (!arr_old_ref_by_list[i].isEmpty()) {
                            for (int iRemove = 0; iRemove < intRemoveLen; iRemove++) {
                                if (arr_old_ref_by_list[i].equalsIgnoreCase(arr_ref_remove[iRemove])) {
                                    arr_old_ref_by_list[i] = "";
                                    if (i + 1 < intLen)
                                        arr_old_ref_by_list[i + 1] = "";
                                }
                            }
                        }
                    }
                    //Array ref to string
                    for (int i = 0; i < intLen; i++) {
                        if (!arr_old_ref_by_list[i].isEmpty()) {
                            if (old_ref_by_list.isEmpty()) {
                                old_ref_by_list = arr_old_ref_by_list[i];
                            } else {
                                old_ref_by_list = old_ref_by_list + "," + arr_old_ref_by_list[i];
                            }
                        }
                    }
                    // The rebuilt list replaces strRefList, which is then written to s_ref_by_list
                    // below.
                    strRefList = old_ref_by_list;
                } else {
                    strRefList = "";
                }

                ContentValues values = new ContentValues();
                values.put("s_ref_by_list", strRefList);
                values.put("s_req_closed", "");
                values.put("s_addchgdelcancel", "");

                db.update(strTableName, PleaseUploadToCloud(values), "s_gid = ?", args);
                AfterSaveTransaction();
            }
            cursor.close();
        }
        db.close();
        return "";
    }

    /**
     * Looks up one header by document number for the current organisation and user, after waiting
     * for boolDbBusy like the other readers; the caller must close the returned cursor.
     */
    public Cursor getPosHead(String strInumber) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        String strWhere = "s_orgcode =? COLLATE NOCASE AND s_grn_head_inumber =? AND s_cuacc =? COLLATE NOCASE ";
        String[] args = new String[]{_Global.getOrgCode(), strInumber, _Global.getUserEmail()};
        Cursor cursor = db.query(strTableName, null,
                strWhere,
                args,
                null, null, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

}
