/*
 * Keeps purchase documents for a point-of-sale app in a local SQLite database. It uses a permanent
 * head table and item table, a working head table and working item table for the document being
 * entered or viewed, and two report tables. On an upgrade, onUpgrade copies the four permanent
 * tables into backup tables, drops everything and calls onCreate, which rebuilds the tables,
 * reloads the backups and drops them. Working rows are scoped by the current organisation code
 * from _Global and split by bigstore_buy_new_or_view: empty for the document under entry, "V" for
 * one loaded for viewing. InsertPosHead and AddItemsInDb write into the permanent tables, and the
 * report queries total permanent heads by status flag and date.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The constructor points the inherited name fields at this database's tables. Most methods open a
 * handle from the helper, run one query or write, and close the handle before returning, so each
 * call stands on its own.
 */
class dbBigBUY extends dbKlass {
    /**
     * onUpgrade never looks at the old or new number, so any upgrade pass runs the same full
     * backup, drop and rebuild, whatever version the stored database had.
     */
    private static final int DATABASE_VERSION = 139;
    private static final String DATABASE_NAME = "crytalpos_big_buy";
    Context ctx;

    /**
     * These are staging tables that exist only across an upgrade. onUpgrade fills backups 1 to 4
     * from the head, item, item report and customer sort tables, and onCreate reads them back and
     * then drops them.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    private final String TB_BACKUP3 = "tb_backup3";
    private final String TB_BACKUP4 = "tb_backup4";

    /**
     * Sets the inherited fields: the head table name, the item column that holds the head's
     * number, a one-element list naming the item table, and the common table name and type string
     * that are passed to the shared create-statement prefix for the head tables.
     */
    public dbBigBUY(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
        strTableName="bigstore_buy_head";
        strFK = "s_bigstore_buy_item_head_internal_number";
        strItemList = new String[] { "bigstore_buy_item", };
        strCommonTableName = "bigstore_buy_0001";
        strTableType = "xsact";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The head table's statement is the shared _Global prefix plus this column list, which
        // supplies the closing parenthesis. onUpgrade builds backup 1 from the same prefix and
        // list, so the backup and the live table keep the same columns.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead());
        // Backup 1 exists only while an upgrade is running. On a fresh install this branch is
        // skipped and the head table starts empty.
        if (_gb.isTableExists(db,TB_BACKUP1)){
            Cursor x = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (x.moveToFirst()) {
                do {
                    ContentValues row_values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(x, row_values);
                    // Head rows pass through removeColNotUse before they are inserted, while
                    // report and sort rows below go in unchanged. insert returns -1 for a row that
                    // names a column the new table lacks, so any such row would be lost without a
                    // message.
                    ContentValues row_values_upd = removeColNotUse(row_values);
                    db.insert(strTableName, null, row_values_upd);
                } while (x.moveToNext());
            }
            // The cursor is closed whether or not the backup held any rows.
            x.close();
        }


        // The working head table uses the same prefix with its own column list, which has no tail
        // columns. It is never backed up, so every upgrade starts it empty.
        db.execSQL(_Global.GenCreateDbCommonString("bigstore_buy_head_temp", strTableType, strCommonTableName) + getAllColumnPosHeadTemp());
        // The opening parenthesis is written here and the column text closes it. The item backup
        // in onUpgrade is built the same way, so both tables get identical columns.
        db.execSQL("CREATE TABLE bigstore_buy_item(" + getAllColumnPosItem());
        if (_gb.isTableExists(db,TB_BACKUP2)) {
            Cursor x = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (x.moveToFirst()) {
                do {
                    ContentValues row_values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(x, row_values);
                    // Item rows go through the same removeColNotUse filter as head rows before
                    // they are inserted.
                    ContentValues row_values_upd = removeColNotUse(row_values);
                    db.insert("bigstore_buy_item", null, row_values_upd);
                } while (x.moveToNext());
            }
            x.close();
        }
        // The working item table is created empty and never backed up, so any lines of a sale in
        // progress are lost on an upgrade.
        db.execSQL("CREATE TABLE bigstore_buy_item_temp(" + getAllColumnPosItemTemp());
        db.execSQL("CREATE TABLE pos_item_report(" + getAllColumnPosReport());
        if (_gb.isTableExists(db, TB_BACKUP3)) {
            Cursor x = db.query(TB_BACKUP3, null, null, null, null, null, null);
            if (x.moveToFirst()) {
                do {
                    ContentValues row_values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(x, row_values);
                    // Report rows are copied with no filter, so backup 3 and this table must have
                    // the same columns. That holds as long as both are built from
                    // getAllColumnPosReport.
                    db.insert("pos_item_report", null, row_values);
                } while (x.moveToNext());
            }
            x.close();
        }
        db.execSQL("CREATE TABLE pos_cus_sort("+ getAllColumnPosCusSort());
        if (_gb.isTableExists(db, TB_BACKUP4)){
            Cursor x = db.query(TB_BACKUP4, null, null, null, null, null, null);
            if (x.moveToFirst()) {
                do {
                    ContentValues row_values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(x, row_values);
                    db.insert("pos_cus_sort", null, row_values);
                } while (x.moveToNext());
            }
            x.close();
        }
        // The backups are dropped only after every restore above has read them. A later onCreate
        // then finds none and leaves the rebuilt tables empty.
        db.execSQL("DROP TABLE IF EXISTS "+ TB_BACKUP1 +"");
        db.execSQL("DROP TABLE IF EXISTS "+ TB_BACKUP2 +"");
        db.execSQL("DROP TABLE IF EXISTS "+ TB_BACKUP3 +"");
        db.execSQL("DROP TABLE IF EXISTS "+ TB_BACKUP4 +"");
    }

    // Copies the current tables into backup tables, drops them and lets onCreate rebuild and restore them
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any backup table left over from an earlier pass is dropped first, so the copy never
        // mixes in old rows.
        db.execSQL("DROP TABLE IF EXISTS "+ TB_BACKUP1 +"");
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());
        Cursor x = db.query(strTableName, null, null, null, null, null, null);
        if (x.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(x, values);
                // On the way out, head rows are passed through cutColumn; on the way back in,
                // onCreate passes them through removeColNotUse. Item, report and sort rows are
                // copied untouched in both directions.
                ContentValues row_values_upd = cutColumn(values);
                db.insert(TB_BACKUP1, null, row_values_upd);
            } while (x.moveToNext());
        }
        x.close();

        db.execSQL("DROP TABLE IF EXISTS "+ TB_BACKUP2 +"");
        db.execSQL("CREATE TABLE "+TB_BACKUP2+"(" + getAllColumnPosItem());
        // The same cursor variable is reused for each table. Each cursor is closed before the
        // variable is reassigned, so no cursor is left open.
        x = db.query("bigstore_buy_item", null, null, null, null, null, null);
        if (x.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(x, values);
                db.insert(TB_BACKUP2, null, values);
            } while (x.moveToNext());
        }
        x.close();

        db.execSQL("DROP TABLE IF EXISTS "+ TB_BACKUP3 +"");
        db.execSQL("CREATE TABLE "+TB_BACKUP3+"(" + getAllColumnPosReport());
        x = db.query("pos_item_report", null, null, null, null, null, null);
        if (x.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(x, values);
                db.insert(TB_BACKUP3, null, values);
            } while (x.moveToNext());
        }
        x.close();

        db.execSQL("DROP TABLE IF EXISTS "+ TB_BACKUP4 +"");
        db.execSQL("CREATE TABLE "+TB_BACKUP4+"(" + getAllColumnPosCusSort());
        x = db.query("pos_cus_sort", null, null, null, null, null, null);
        if (x.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(x, values);
                db.insert(TB_BACKUP4, null, values);
            } while (x.moveToNext());
        }
        x.close();

        // The drops come only after all four copies have finished. The two working tables are
        // dropped without a backup, so the document being entered is discarded.
        db.execSQL("DROP TABLE IF EXISTS "+ strTableName +"");
        db.execSQL("DROP TABLE IF EXISTS bigstore_buy_item");
        db.execSQL("DROP TABLE IF EXISTS pos_item_report");
        db.execSQL("DROP TABLE IF EXISTS pos_cus_sort");

        db.execSQL("DROP TABLE IF EXISTS bigstore_buy_head_temp");
        db.execSQL("DROP TABLE IF EXISTS bigstore_buy_item_temp");
        // onCreate recreates every table, refills the four permanent ones from the backups and
        // then removes the backups.
        onCreate(db);

    }

    /**
     * Builds the permanent head column list. Amount, VAT and payment fields are TEXT, many
     * defaulting to ''. In the report SUMs an empty string counts as 0. The tail from _Global
     * follows " , " directly and is followed by s_msg_from with no comma added, so that tail must
     * end with its own separator.
     */
    private String getAllColumnPosHead(){
        String strSQL="";
        strSQL+=" s_bigstore_buy_head_inumber TEXT ";
        strSQL+=" , s_bigstore_buy_head_member_barcode TEXT ";
        strSQL+=" , s_bigstore_buy_head_gperson_code TEXT ";
        strSQL+=" , s_bigstore_buy_head_gperson_name TEXT ";
        strSQL+=" , s_bigstore_buy_head_gperson_branch TEXT ";
        strSQL+=" , s_bigstore_buy_head_gperson_branch_name TEXT ";
        strSQL+=" , s_big_buystore_head_gperson_taxid TEXT ";
        strSQL+=" , bigstore_buy_head_tid TEXT ";
        strSQL+=" , s_big_contact_id TEXT ";
        strSQL+=" , s_bigstore_buy_head_running INTEGER DEFAULT 0";
        strSQL+=",s_bigstore_buy_head_vat_rate TEXT DEFAULT ''";
        strSQL+=",s_bigstore_buy_head_vat_type TEXT ";
        strSQL+=" , s_bigstore_buy_head_currency TEXT ";
        strSQL+=" , s_bigstore_buy_head_vat_included TEXT ";
        strSQL+=",s_bigstore_buy_head_vat_amt TEXT DEFAULT ''";
        strSQL+=" , s_bigstore_buy_head_total_earned_amt TEXT ";
        strSQL+=",s_bigstore_buy_head_total_paid_amt TEXT DEFAULT ''";
        strSQL+=",s_bigstore_buy_head_disc_amt TEXT DEFAULT ''";
        strSQL+=" , bigstore_buy_head_month TEXT ";
        strSQL+=" , bigstore_buy_head_year TEXT ";
        strSQL+=" , s_bigstore_buy_head_date_report TEXT ";
        strSQL+=" , s_bigstore_buy_head_payment_type TEXT ";
        strSQL+=",s_bigstore_buy_head_payment TEXT DEFAULT ''";
        strSQL+=",s_bigstore_buy_head_payment_credit TEXT DEFAULT ''";
        strSQL+=",s_bigstore_buy_head_payment_promptpay TEXT DEFAULT ''";
        strSQL+=" , bigstore_buy_new_or_view TEXT ";
        strSQL+=",s_bigstore_buy_head_change TEXT DEFAULT ''";
        strSQL+=",bigstore_buy_head_get_running INTEGER DEFAULT 0";
        strSQL+=",s_bigstore_hasret TEXT ";
        strSQL+=" , bigstore_buy_head_credit_card TEXT ";
        strSQL+=" , s_bigstore_buy_head_id_card TEXT ";
        strSQL+=" , s_bigstore_buy_head_otp_promptpay TEXT ";
        strSQL+=" , s_bigstore_buy_head_gperson_qrcode TEXT ";
        strSQL+=" , "+ _Global.GenCreateDbTailColumn();
        strSQL+="s_msg_from TEXT ";
        strSQL+=" , s_send_msg_to TEXT ";
        // AUTOINCREMENT keeps SQLite from reusing ids after deletes, so a larger _id always means
        // a later insert. The ORDER BY _id queries on the working tables rely on this.
        strSQL+=" , _id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return strSQL;
    }

    /**
     * Builds the permanent item column list. s_bigstore_buy_item_head_internal_number links each
     * line to its head's number, and AddItemsInDb fills it in.
     */
    private String getAllColumnPosItem(){
        String strSQL="";
        strSQL+=" s_bigstore_buy_item_barcode TEXT ";
        strSQL+=" , s_bigstore_buy_item_head_internal_number TEXT ";
        strSQL+=" , s_bigstore_buy_item_code TEXT ";
        strSQL+=" , s_bigstore_buy_item_name TEXT ";
        strSQL+=" , s_bigstore_buy_item_currency TEXT ";
        strSQL+=" , s_bigstore_buy_item_xsact_type TEXT ";
        strSQL+=" , s_bigstore_buy_item_seq INTEGER DEFAULT 0";
        strSQL+=",s_bigstore_buy_item_qty TEXT DEFAULT ''";
        strSQL+=",s_bigstore_buy_item_amt TEXT DEFAULT ''";
        strSQL+=",s_bigstore_buy_item_price TEXT DEFAULT ''";
        strSQL+=" , bigstore_buy_item_date_report TEXT ";
        strSQL+=", s_gprod_type TEXT DEFAULT '1'";
        strSQL+="," + " s_unitm_code TEXT DEFAULT ''";
        strSQL+="," + " s_unitm_name TEXT DEFAULT ''";
        strSQL+=" , bigstore_buy_new_or_view TEXT ";
        strSQL+=" , s_addchgdelcancel TEXT ";
        strSQL+=" , s_orgcode TEXT ";
        strSQL+=" , s_cuacc TEXT ";
        strSQL+= " , s_company TEXT ";
        strSQL+=" , s_msg_from TEXT ";
        strSQL+=" , s_send_msg_to TEXT ";
        strSQL+=" , s_docdate TEXT ";
        // s_gid is UNIQUE. A second row with the same gid makes insert return -1, while rows with
        // a null gid never conflict. The comma here separates s_gid from the tail, and the tail
        // must end with a comma because " _id" is appended right after it.
        strSQL+=" , s_gid TEXT UNIQUE,";

        strSQL+=_Global.GenCreateDbTailColumn();
        strSQL+=" _id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return strSQL;
    }

    /**
     * Builds the working head column list. It mirrors the permanent head list without the _Global
     * tail columns or the message columns, and it adds an image data column that updatePosImage
     * can fill.
     */
    private String getAllColumnPosHeadTemp(){
        String strSQL="";
        strSQL+=" s_bigstore_buy_head_inumber TEXT ";
        strSQL+=" , s_bigstore_buy_head_member_barcode TEXT ";
        strSQL+=" , s_bigstore_buy_head_gperson_code TEXT ";
        strSQL+=" , s_bigstore_buy_head_gperson_name TEXT ";
        strSQL+=" , s_bigstore_buy_head_gperson_branch TEXT ";
        strSQL+=" , s_bigstore_buy_head_gperson_branch_name TEXT ";
        strSQL+=" , s_big_buystore_head_gperson_taxid TEXT ";
        strSQL+=" , s_big_contact_id TEXT ";
        strSQL+=" , bigstore_buy_head_tid TEXT ";
        strSQL+=" , s_bigstore_buy_head_running INTEGER DEFAULT 0";
        strSQL+=",s_bigstore_buy_head_vat_rate TEXT DEFAULT ''";
        strSQL+=",s_bigstore_buy_head_vat_type TEXT ";
        strSQL+=" , s_bigstore_buy_head_currency TEXT ";
        strSQL+=" , s_bigstore_buy_head_vat_included TEXT ";
        strSQL+=",s_bigstore_buy_head_vat_amt TEXT DEFAULT ''";
        strSQL+=",s_bigstore_buy_head_total_earned_amt TEXT DEFAULT ''";
        strSQL+=",s_bigstore_buy_head_total_paid_amt TEXT DEFAULT ''";
        strSQL+=",s_bigstore_buy_head_disc_amt TEXT DEFAULT ''";
        strSQL+=" , bigstore_buy_head_month TEXT ";
        strSQL+=" , bigstore_buy_head_year TEXT ";
        strSQL+=" , s_bigstore_buy_head_date_report TEXT ";
        strSQL+=" , s_bigstore_buy_head_payment_type TEXT ";
        strSQL+=",s_bigstore_buy_head_payment TEXT DEFAULT ''";
        strSQL+=",s_bigstore_buy_head_payment_credit TEXT DEFAULT ''";
        strSQL+=",s_bigstore_buy_head_payment_promptpay TEXT DEFAULT ''";
        strSQL+=" , bigstore_buy_new_or_view TEXT ";
        strSQL+=",bigstore_buy_head_get_running INTEGER DEFAULT 0";
        strSQL+=",s_bigstore_buy_head_change TEXT DEFAULT ''";
        strSQL+=" , bigstore_buy_head_credit_card TEXT ";
        strSQL+=" , s_bigstore_buy_head_id_card TEXT ";
        strSQL+=" , s_bigstore_buy_head_otp_promptpay TEXT ";
        strSQL+=" , s_bigstore_buy_head_gperson_qrcode TEXT ";
        strSQL+=" , bigstore_pos_head_main_image_data TEXT ";
        strSQL+=" , _id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return strSQL;
    }

    /**
     * Builds the working item column list. It has no UNIQUE column, so several rows may share a
     * barcode. The methods below treat barcode plus organisation as the lookup key and act on
     * every matching row.
     */
    private String getAllColumnPosItemTemp(){
        String strSQL="";
        strSQL+=" s_bigstore_buy_item_barcode TEXT ";
        strSQL+=" , s_bigstore_buy_item_head_internal_number TEXT ";
        strSQL+=" , s_bigstore_buy_item_code TEXT ";
        strSQL+=" , s_bigstore_buy_item_name TEXT ";
        strSQL+=" , s_bigstore_buy_item_currency TEXT ";
        strSQL+=" , s_bigstore_buy_item_xsact_type TEXT ";
        strSQL+=" , s_bigstore_buy_item_seq INTEGER DEFAULT 0";
        strSQL+=",s_bigstore_buy_item_qty TEXT DEFAULT ''";
        strSQL+=",s_bigstore_buy_item_amt TEXT DEFAULT ''";
        strSQL+=",s_bigstore_buy_item_price TEXT DEFAULT ''";
        strSQL+=" , bigstore_buy_item_date_report TEXT ";
        strSQL+=", s_gprod_type TEXT DEFAULT '1'";
        strSQL+="," + " s_unitm_code TEXT DEFAULT ''";
        strSQL+="," + " s_unitm_name TEXT DEFAULT ''";
        strSQL+=" , bigstore_buy_new_or_view TEXT ";
        strSQL+=" , s_cuacc TEXT ";
        strSQL+=" , s_orgcode TEXT ";
        strSQL+= " , s_company TEXT ";
        strSQL+=" , s_docdate TEXT ";
        strSQL+=" , _id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return strSQL;
    }

    /**
     * Builds the per-item report column list. All four figures are TEXT defaulting to ''.
     */
    private String getAllColumnPosReport(){
        String strSQL="";
        strSQL+=" s_bigstore_pos_item_barcode TEXT ";
        strSQL+=" , s_bigstore_pos_item_name TEXT ";
        strSQL+=",bigstore_pos_item_ytd_amt TEXT DEFAULT ''";
        strSQL+=",bigstore_pos_item_ly_ytd TEXT DEFAULT ''";
        strSQL+=",bigstore_pos_item_total_ly TEXT DEFAULT ''";
        strSQL+=",bigstore_pos_item_diff TEXT DEFAULT ''";
        strSQL+=" , _id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return strSQL;
    }

    /**
     * Builds the per-customer sort column list, with the same TEXT-with-default layout plus
     * s_docdate.
     */
    private String getAllColumnPosCusSort(){
        String strSQL="";
        strSQL+=" s_bigstore_pos_head_gperson_name TEXT ";
        strSQL+=" , bigstore_pos_head_date_report TEXT ";
        strSQL+=",bigstore_pos_ytd_amt TEXT DEFAULT ''";
        strSQL+=",bigstore_pos_ly_ltd TEXT DEFAULT ''";
        strSQL+=",bigstore_pos_total_ly TEXT DEFAULT ''";
        strSQL+=",bigstore_pos_diff TEXT DEFAULT ''";
        strSQL+=" , s_docdate TEXT ";
        strSQL+=" , _id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return strSQL;
    }

    /**
     * Adds two head columns only when the stored version was 115 or lower. For example, from
     * version 110 both are added if missing, and from 116 nothing changes. The current column
     * names are read once and joined, and each alterColumn call then checks against that string.
     */
    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {

        List<String>strColArr=GetColumns(db,("bigstore_buy_head"));
        String strCol=join(strColArr,",");
        if (oldVersion<=115){
            // The presence test is a substring search on the comma-joined names, so an existing
            // column whose name contains s_main_image counts as already present.
            alterColumn(db, "bigstore_buy_head", "s_main_image", " TEXT ",strCol);
            alterColumn(db, "bigstore_buy_head", "s_file_attachments", " TEXT ",strCol);
        }
    }

    /**
     * Runs ALTER TABLE only when strColumnName does not appear anywhere in strCol. strDataType is
     * appended directly after the name, so it carries its own leading space.
     */
    private void alterColumn(SQLiteDatabase db, String strTableName, String strColumnName, String strDataType, String strCol) {
        if (strCol.indexOf(strColumnName)==-1) {
            db.execSQL("ALTER TABLE " + strTableName + " ADD COLUMN " + strColumnName + strDataType);
        }
    }

    /**
     * limit 1 keeps the query small, and the column names are available from the cursor even when
     * the table has no rows. If the query throws, for example because the table does not exist,
     * the error is printed and null is returned.
     */
    public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
        List<String> ar = null;
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (c != null) {
                ar = new ArrayList<>(Arrays.asList(c.getColumnNames()));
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
     * Puts the delimiter only between elements. For example, a, b and c with "," give "a,b,c", one
     * element gives just that element, and an empty list gives an empty string.
     */
    public static String join(List<String> r, String delimiter) {
        StringBuilder sb = new StringBuilder();
        int i, len = r.size();
        for (i = 0; i < len; i++) {
            if (i != 0) sb.append(delimiter);
            sb.append(r.get(i));
        }
        return sb.toString();
    }

    // Quotes a value as an SQL string literal; null is written as the text null
    private static String sqlText(String value) {
        // The value is wrapped in single quotes and inner quotes are doubled. For example, it's
        // becomes 'it''s', which can be spliced into the SQL text directly.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Removes every row from both permanent tables, for every organisation and user. The working
     * tables are left untouched.
     */
    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bigstore_buy_item", null, null);
        db.delete("bigstore_buy_head", null, null);
        db.close();
    }

    int getXsactRunning() {
        int rtn = 1;
        SQLiteDatabase db = this.getReadableDatabase();
        // COLLATE NOCASE applies only to the s_orgcode comparison; company, book and user must
        // match exactly. The head number is TEXT, so the DESC order is textual, and "9" sorts
        // above "10".
        Cursor x = db.query("bigstore_buy_head", null, "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ",
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@" + "02",_Global.getUserEmail()}, null, null, "s_bigstore_buy_head_inumber DESC");
        if (x.getCount() > 0) {
            x.moveToFirst();
            // For example, a top row holding 41 gives 42.
            rtn += (x.getInt(x.getColumnIndex("bigstore_buy_head_get_running")));
        }
        x.close();
        return rtn;
    }

    /**
     * Works like the version above for any book, but only counts heads whose number starts with
     * prefix, and it sorts by the INTEGER running column, so the highest running value wins. For
     * example, prefix "PO" with book "02" and a top running of 7 returns 8.
     */
    public int getXsactRunning(String prefix, String book) {
        int rtn=1;
        String strBook="@" + book;
        SQLiteDatabase db = this.getReadableDatabase();
        // The prefix is joined to "%" for LIKE, so a % or _ inside prefix also acts as a wildcard,
        // and ASCII letters match without regard to case.
        Cursor x = db.query("bigstore_buy_head", null, "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_bigstore_buy_head_inumber like ?",
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), strBook,_Global.getUserEmail(),prefix+"%"},null, null, "bigstore_buy_head_get_running DESC", null);

        if (x.getCount()>0) {
            x.moveToFirst();
            rtn += (x.getInt(x.getColumnIndex("bigstore_buy_head_get_running")));
        }

        x.close();
        return rtn;
    }

    /**
     * Returns one page of the current organisation and user's permanent heads, sorted by document
     * date and then running number, newest first.
     */
    public Cursor getPosHead(int rowCount, int offset, String searchWord) {
        // Polls the inherited boolDbBusy flag once a second until it is clear, then sets it for
        // the query. Other methods in this class that use the same pattern wait on the same flag.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        if (rowCount > 0) {
            Integer.valueOf(rowCount).toString().trim();
        }
        if (offset > 0) {
            Integer.valueOf(offset).toString().trim();
        }

        SQLiteDatabase db = this.getReadableDatabase();
        // The limit text is "offset , rowCount", which SQLite reads as skip offset rows, then take
        // rowCount. For example, offset 20 and rowCount 10 give rows 21 to 30. A rowCount of 0
        // gives an empty cursor.
        Cursor x = db.query("bigstore_buy_head", null,
                "s_orgcode =? COLLATE NOCASE" +
                        " " +
                        " AND s_cuacc =? COLLATE NOCASE ",
                new String[]{_Global.getOrgCode(),_Global.getUserEmail()},null, null, "s_docdate DESC , s_bigstore_buy_head_running DESC ", Integer.valueOf(offset).toString().trim() + " , " + Integer.valueOf(rowCount).toString().trim());
        // The cursor is returned already moved to its first row, so a caller that calls moveToNext
        // first skips a row.
        x.moveToFirst();
        db.close();
        // The flag is cleared only after the query has run, so a waiting caller can go ahead once
        // this method returns.
        boolDbBusy = false;
        return x;
    }

    /**
     * Returns every permanent head of the organisation dated from strDNow through strDateTo, in
     * date and head number order. It does not filter on user or status.
     */
    public Cursor getPosReport(String strDNow, String strDateTo) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        // BETWEEN includes both ends and compares text. Both dates must therefore be in the same
        // sortable format as the stored s_docdate.
        Cursor x = db.query("bigstore_buy_head", null,
                "s_orgcode =? COLLATE NOCASE" +
                        " AND s_docdate BETWEEN ? AND ? ",
                        new String[]{_Global.getOrgCode(), strDNow, strDateTo},null, null, "s_docdate ASC , s_bigstore_buy_head_inumber ASC");
        x.moveToFirst();
        db.close();
        boolDbBusy = false;
        return x;
    }

    /**
     * Returns one row: the count and sums for the organisation's heads on one date whose status
     * flag is empty.
     */
    public Cursor getPosReportTotal(String strDNow) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        // Heads written by CancelPos or ClosePos carry "cancel" or "close" and drop out here, and
        // so do rows whose flag is NULL. With no match, COUNT gives 0 and each SUM gives NULL.
        // TotalPayOther adds credit and PromptPay per row: '50' and '' give 50, but a NULL in
        // either leaves that row out.
        String selectQuery =
                "SELECT COUNT(s_bigstore_buy_head_inumber) AS CountTotal, SUM(s_bigstore_buy_head_total_earned_amt) AS Total"
                        + ", SUM(s_bigstore_buy_head_payment) AS TotalPayCash"
                        + ", SUM(s_bigstore_buy_head_payment_credit+s_bigstore_buy_head_payment_promptpay) AS TotalPayOther"
                        + " FROM bigstore_buy_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = "
                        + sqlText(_Global.getOrgCode()) + " COLLATE NOCASE " + " "
                        + " AND s_docdate = " + sqlText(strDNow);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor x = db.rawQuery(selectQuery, null);
        x.moveToFirst();
        db.close();
        boolDbBusy = false;

        return x;
    }

    /**
     * Same single-row totals as getPosReportTotal, but for heads flagged as voided on one date.
     * The result columns are named CountTotalVoid and TotalVoid.
     */
    public Cursor getPosReportTotalVoid(String strDNow) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        // Only rows whose status flag is exactly "C" are counted. A NULL flag or any other value
        // is excluded.
        String selectQuery =
                "SELECT COUNT(s_bigstore_buy_head_inumber) AS CountTotalVoid, SUM(s_bigstore_buy_head_total_earned_amt) AS TotalVoid"
                        + ",  SUM(s_bigstore_buy_head_payment) AS TotalPayCash"
                        + ", SUM(s_bigstore_buy_head_payment_credit+s_bigstore_buy_head_payment_promptpay) AS TotalPayOther"
                        + " FROM bigstore_buy_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = "
                        + sqlText(_Global.getOrgCode()) + " COLLATE NOCASE " + " "
                        + " AND s_docdate = " + sqlText(strDNow);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor x = db.rawQuery(selectQuery, null);
        x.moveToFirst();
        db.close();
        boolDbBusy = false;

        return x;
    }

    /**
     * Void totals over every date for the organisation. There is no cash sum here, only the count,
     * the total and TotalPayOther.
     */
    public Cursor getPosReportGrandTotalVoid() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String selectQuery =
                "SELECT COUNT(s_bigstore_buy_head_inumber) AS CountTotalVoid, SUM(s_bigstore_buy_head_total_earned_amt) AS TotalVoid"
                        + ",  SUM(s_bigstore_buy_head_payment_credit+s_bigstore_buy_head_payment_promptpay) AS TotalPayOther"
                        + " FROM bigstore_buy_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = "
                        + sqlText(_Global.getOrgCode()) + " COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor x = db.rawQuery(selectQuery, null);
        x.moveToFirst();
        db.close();
        boolDbBusy = false;

        return x;
    }

    /**
     * Totals over every date for the organisation's heads with an empty flag. The cash sum is
     * aliased TotalPay here but TotalPayCash in the daily version, so callers must read the
     * matching name.
     */
    public Cursor getPosReportGrandTotal() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String selectQuery =
                "SELECT COUNT(s_bigstore_buy_head_inumber) AS CountTotal, SUM(s_bigstore_buy_head_total_earned_amt) AS Total"
                        + ",  SUM(s_bigstore_buy_head_payment) AS TotalPay"
                        + ", SUM(s_bigstore_buy_head_payment_credit+s_bigstore_buy_head_payment_promptpay) AS TotalPayOther"
                        + " FROM bigstore_buy_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = "
                        + sqlText(_Global.getOrgCode()) + " COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor x = db.rawQuery(selectQuery, null);
        x.moveToFirst();
        db.close();
        boolDbBusy = false;

        return x;
    }

    /**
     * Sums item lines per barcode over a date range in the bigstore_pos_item table. For example,
     * lines with quantity 2 and 3, both priced 10, give TotalPriceItem 50 and TotalQtyItem 5.
     */
    public Cursor getPosReportItems(String strFromDate, String strToDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        // With GROUP BY, SQLite fills the non-aggregated columns from SELECT * with values from
        // one row of each group, so per-line fields such as name or price stand for just one of
        // the grouped lines.
        String selectQuery =
                "SELECT *,SUM(s_bigstore_pos_item_qty*s_bigstore_pos_item_price) AS TotalPriceItem"
                        + ", SUM(s_bigstore_pos_item_qty) AS TotalQtyItem"
                        + " FROM bigstore_pos_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = "
                        + sqlText(_Global.getOrgCode()) + " COLLATE NOCASE " + " "
                        + " AND s_docdate BETWEEN " + sqlText(strFromDate) + " AND " + sqlText(strToDate)
                        + " GROUP BY s_bigstore_pos_item_barcode ORDER BY s_bigstore_pos_item_barcode ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor x = db.rawQuery(selectQuery, null);
        x.moveToFirst();
        db.close();
        boolDbBusy = false;

        return x;
    }

    /**
     * Groups the same item table by name instead of barcode, from _Global's first day of the year
     * through todayDate. It does not filter on organisation or status, and Total is the sum of
     * quantity times price.
     */
    public Cursor getPosReportItems(String todayDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String selectQuery = "SELECT *, SUM (s_bigstore_pos_item_qty*s_bigstore_pos_item_price)AS Total FROM bigstore_pos_item WHERE s_docdate BETWEEN "
                + sqlText(_Global.getFirstDayOfYear()) + " AND " + sqlText(todayDate) + " GROUP BY s_bigstore_pos_item_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor x = db.rawQuery(selectQuery, null);
        x.moveToFirst();
        db.close();
        boolDbBusy = false;

        return x;
    }

    /**
     * Writes a finished head into the permanent table, keyed by number and organisation. It
     * returns 0 with no write when the user email or organisation code is empty.
     */
    long InsertPosHead(String strInumber, ContentValues cv) {
        String strEmail =_Global.getUserEmail();
        String strOrgcode = _Global.getOrgCode();

        if (strEmail.isEmpty() || strOrgcode.isEmpty()) {
            return 0;
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getWritableDatabase();
        // This lookup runs before any values are changed. Its count decides below whether the head
        // is inserted or updated.
        Cursor x = db.query("bigstore_buy_head", null, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ", new String[] { strInumber, _Global.getOrgCode() }, null, null, null);
        int rtn = x.getCount();

        long k = 0;
        // These puts change the caller's ContentValues, so the caller's object afterwards holds
        // the identity and status fields too.
        cv.put("s_cuacc", strEmail);
        cv.put("s_orgcode", strOrgcode);
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());
        cv.put("s_code_inumber", strInumber);
        cv.put("s_bigstore_buy_head_inumber", strInumber);
        cv.put("send_status", "20");
        cv.put("mark", "C");
        // A fresh gid is requested on every call, so updating an existing head also replaces its
        // stored gid.
        cv.put("s_gid", _Global.getGID("xsact"));
        cv.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));


        // Only the ContentValues returned by PleaseUploadToCloud are written, with the save time
        // in milliseconds added afterwards.
        ContentValues cv_upd =PleaseUploadToCloud(cv);
        cv_upd.put("s_save_milisec",System.currentTimeMillis());


        // The return value means different things in the two branches. A new head returns its row
        // id (for example 57) or -1 if the insert failed, while an existing one returns the number
        // of rows updated (for example 1).
        if (rtn == 0) {
            k = db.insert("bigstore_buy_head", null, cv_upd);
        } else {
            k = db.update("bigstore_buy_head", cv_upd, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ", new String[] { strInumber, _Global.getOrgCode() });
        }

        db.close();
        x.close();
        // AfterSaveTransaction runs after the handle is closed and before the busy flag is
        // cleared.
        AfterSaveTransaction();
        boolDbBusy = false;

        return k;
    }

    /**
     * Inserts one line into the permanent item table, stamping the save time and the head number
     * it belongs to onto the caller's ContentValues.
     */
    public int AddItemsInDb(String strInumber, ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();

        cv.put("s_save_milisec",System.currentTimeMillis());
        cv.put("s_bigstore_buy_item_head_internal_number", strInumber);
        // insert returns the row id or -1, for example when s_gid repeats an existing gid, and the
        // cast keeps -1. This handle is not closed here.
        int k = (int)db.insert("bigstore_buy_item", null, cv);

        return k;
    }

    /**
     * Returns the permanent lines of one head for the organisation, positioned on the first line.
     * The head number must match exactly.
     */
    public Cursor getPosViewItems(String strInumber) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor x = db.query("bigstore_buy_item", null, "s_bigstore_buy_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ", new String[]{ strInumber, _Global.getOrgCode()}, null, null, null, null);
        x.moveToFirst();
        db.close();

        return x;
    }

    /**
     * Returns the permanent head with this number for the organisation, positioned on its row. The
     * cursor is empty when no head matches.
     */
    Cursor getPosViewHead(String strInumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor x = db.query("bigstore_buy_head", null, "s_bigstore_buy_head_inumber =? AND s_orgcode =? COLLATE NOCASE ", new String[] { strInumber, _Global.getOrgCode() }, null, null, null, null);
        x.moveToFirst();
        db.close();

        return x;
    }

    /**
     * Writes a head received with a gid. With no email or organisation it returns 0. With one
     * existing row it updates that row by _id and returns the update count; with none it inserts
     * and returns the new id.
     */
    private int SavePosFromCloud(String strGid, ContentValues cv) {
        String strEmail =_Global.getUserEmail();
        String strOrgcode = _Global.getOrgCode();

        if (strEmail.isEmpty() || strOrgcode.isEmpty()) {
            return 0;
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> GID = new HashMap<>();
        GID.put("s_gid", "s_gid");
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("bigstore_buy_head");
        queryBuilder.setProjectionMap(GID);
        queryBuilder.appendWhere("s_gid = " + sqlText(strGid));

        Cursor x = queryBuilder.query(db, null, null, null, null, null, null, null);
        int rtn = x.getCount();

        int k = 0;

        // When more than one row shares the gid, neither branch runs, nothing is written and 0 is
        // returned.
        if (rtn == 1) {
            x.moveToFirst();
            k = db.update("bigstore_buy_head", cv, "_id=?", new String[]{Integer.toString(x.getInt(x.getColumnIndex("_id")))});
        } else if (rtn == 0)
            k = (int)db.insert("bigstore_buy_head", null, cv);

        db.close();
        x.close();
        boolDbBusy = false;

        return k;
    }

    /**
     * Deletes the permanent lines of one head for the organisation, for example before the lines
     * are written again.
     */
    public void resetItemTables(String strInumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bigstore_buy_item", "s_orgcode =? COLLATE NOCASE AND s_bigstore_buy_item_head_internal_number =?", new String[]{_Global.getOrgCode(), strInumber});
        db.close();
    }

    /**
     * Marks the head as cancelled by setting the request flag, the "cancel" status and a
     * timestamp. The values go through PleaseUploadToCloud before the update.
     */
    public void CancelPos(String strInumberTemp) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("s_req_cancel", "1");
        cv.put("s_addchgdelcancel", "cancel");
        cv.put("s_cancel_time_stamp", _Global.CurrentDbDate(0,0,0));

        ContentValues cv_upd=PleaseUploadToCloud(cv);

        // The organisation match here has no NOCASE, unlike the lookups above, so the code must
        // match in case as well. If nothing matches, no row changes, but AfterSaveTransaction
        // still runs.
        db.update("bigstore_buy_head", cv_upd, "s_bigstore_buy_head_inumber =? AND s_orgcode =? ", new String[] { strInumberTemp, _Global.getOrgCode() });

        AfterSaveTransaction();

        db.close();

    }

    /**
     * Marks the head as closed in the same way, with its own request flag, the "close" status and
     * a timestamp.
     */
    public void ClosePos(String strInumberTemp) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("s_req_closed", "1");
        cv.put("s_addchgdelcancel", "close");
        cv.put("s_close_time_stamp", _Global.CurrentDbDate(0,0,0));
        ContentValues cv_sql= PleaseUploadToCloud(cv);
        db.update("bigstore_buy_head", cv_sql, "s_bigstore_buy_head_inumber =? AND s_orgcode =? ", new String[] { strInumberTemp, _Global.getOrgCode() });


        AfterSaveTransaction();

        db.close();
    }

    /**
     * Returns the send_status of the permanent head with this _id, or an empty string when no row
     * matches.
     */
    public String getPosByID(String strId) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor x = db.query("bigstore_buy_head", null, "_id = ?", new String[] { strId }, null, null, null,null);
        x.moveToFirst();

        String method_returned = "";
        if (x != null) {
            if (x.getCount() > 0)
                method_returned = x.getString(x.getColumnIndex("send_status"));
            x.close();
        }
        db.close();
        return method_returned;
    }

    /**
     * Returns the send_status of the head with this gid, or an empty string when there is none. If
     * several rows share the gid, the first returned is used.
     */
    public String getPosByGID(String strGid) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor x = db.query("bigstore_buy_head", null, "s_gid = ?", new String[] { strGid }, null, null, null,null);
        x.moveToFirst();

        String method_returned = "";
        if (x != null) {
            if (x.getCount() > 0)
                method_returned = x.getString(x.getColumnIndex("send_status"));
            x.close();
        }
        db.close();
        return method_returned;
    }

    /**
     * Returns the organisation's working head rows with an empty mode flag, meaning the document
     * being entered.
     */
    public Cursor getPosPayment() {
        String selectQuery = "SELECT * FROM bigstore_buy_head_temp WHERE bigstore_buy_new_or_view = \"\" AND s_orgcode = "+sqlText(_Global.getOrgCode());

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor x = db.rawQuery(selectQuery,null);

        x.moveToFirst();
        db.close();
        return x;
    }

    /**
     * Returns the organisation's working head rows flagged "V", meaning a document loaded for
     * viewing.
     */
    public Cursor getPosPaymentView() {
        String selectQuery = "SELECT * FROM bigstore_buy_head_temp WHERE bigstore_buy_new_or_view = \"V\" AND s_orgcode = "+sqlText(_Global.getOrgCode());
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor x = db.rawQuery(selectQuery,null);

        x.moveToFirst();
        db.close();

        return x;
    }


    /**
     * Returns the organisation's working head rows of either mode, and creates a default one first
     * when there are none. If a "V" row exists, no default is added.
     */
    public Cursor getPosHead() {
        String finalSQL = "SELECT * FROM bigstore_buy_head_temp WHERE s_orgcode = "+sqlText(_Global.getOrgCode());
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor method_returned = db.rawQuery(finalSQL,null);

        method_returned.moveToFirst();

        // Creates a default head row with an unspecified contact when none exists yet
        if (method_returned.getCount() == 0) {

            ContentValues cnv = new ContentValues();
            // The same fixed code is written into the contact id, person code and member barcode
            // fields, together with a fixed display name.
            cnv.put("s_big_contact_id", "0000000000000");
            cnv.put("s_bigstore_buy_head_gperson_code", "0000000000000");
            cnv.put("s_bigstore_buy_head_member_barcode", "0000000000000");
            cnv.put("bigstore_buy_new_or_view", "");
            cnv.put("s_bigstore_buy_head_gperson_name", "ไม่ระบุ");
            cnv.put("s_orgcode", _Global.getOrgCode());
            cnv.put("s_cuacc", _Global.getUserEmail());

            Long k=db.insert("bigstore_buy_head_temp", null, cnv);

            // The first cursor was opened before the insert and still reports zero rows, so it is
            // closed and the query is run again to return the new row.
            method_returned.close();
            method_returned = db.rawQuery(finalSQL,null);
            method_returned.moveToFirst();
        }

        db.close();
        return method_returned;
    }

    /**
     * Returns the working lines of the document being entered, in the order they were added (by
     * _id).
     */
    public Cursor getPOSItems() {
        ContentValues cv = new ContentValues();
        String strSQL = "SELECT * FROM bigstore_buy_item_temp WHERE bigstore_buy_new_or_view = \"\" AND s_orgcode = "+sqlText(_Global.getOrgCode())+" ORDER BY _id";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(strSQL, null);
        c.moveToFirst();
        db.close();

        return c;
    }

    /**
     * Returns the working lines loaded for viewing ("V"), in the order they were added.
     */
    public Cursor getPOSItemsView() {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("bigstore_buy_item_temp", null, "s_orgcode =? AND bigstore_buy_new_or_view =?", new String[] { _Global.getOrgCode(), "V" }, null, null, "_id", null);
        c.moveToFirst();
        db.close();

        return c;
    }

    /**
     * Returns the organisation's working lines with this barcode, from either mode.
     */
    public Cursor getPOSItemsQty(String itemCheck) {
        String strSQL = "SELECT * FROM bigstore_buy_item_temp WHERE s_bigstore_buy_item_barcode = "+sqlText(itemCheck)+" AND s_orgcode = "+sqlText(_Global.getOrgCode());
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor x = db.rawQuery(strSQL, null);
        x.moveToFirst();
        db.close();

        return x;
    }


    /**
     * Same as the version above, but the match column depends on int_type: 1 is barcode, 2 is
     * name, 3 is item code.
     */
    public Cursor getPOSItemsQty(String searchWord,int int_type) {
        SQLiteDatabase db = this.getReadableDatabase();

        String x_type="s_bigstore_buy_item_barcode";

        // Any other int_type keeps the barcode column set above. Only the value is passed as an
        // argument; the column name always comes from this fixed set.
        switch (int_type){
            case 1:
                x_type="s_bigstore_buy_item_barcode";
                break;
            case 2:
                x_type="s_bigstore_buy_item_name";
                break;
            case 3:
                x_type="s_bigstore_buy_item_code";
                break;
        }

        Cursor x = db.query("bigstore_buy_item_temp", null,
                "s_orgcode =? AND "+x_type+" =?",new String[]{_Global.getOrgCode(), searchWord},null, null, null,null);
        x.moveToFirst();
        db.close();
        return x;
    }

    /**
     * Lowers the quantity by one. For example, 3 becomes 2 and 1 becomes 0, and the value can go
     * below zero. The update is limited to the organisation, and nothing is written when no row
     * matches.
     */
    public void updateQty(String itemCheck) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> sProductHash = new HashMap<String, String>();
        sProductHash.put("_id", "_id");
        sProductHash.put("s_bigstore_buy_item_qty", "s_bigstore_buy_item_qty");
        sProductHash.put("s_bigstore_buy_item_barcode", "s_bigstore_buy_item_barcode");
        sProductHash.put("s_orgcode", "s_orgcode");
        sProductHash.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables("bigstore_buy_item_temp");
        queryBuilder.setProjectionMap(sProductHash);
        queryBuilder.appendWhere("s_bigstore_buy_item_barcode = " + sqlText(itemCheck) + " AND s_orgcode = " + sqlText(_Global.getOrgCode()));

        Cursor x = queryBuilder.query(db,//The database to query
                null,  // The columns to return from the query
                null, // The columns for the where clause
                null, // The values for the where clause
                null, // don't group the rows
                null, // don't filter by row groups
                "_id",  // The sort order
                null); //limit
        // Only the first matching row by _id is read. When two rows share the barcode, both are
        // then set to that first row's quantity minus 1.
        if (x.moveToFirst()) {

            // The quantity column is TEXT, and getDouble reads the default '' as 0.0, so an empty
            // quantity becomes -1.
            double doubleItemQty = x.getDouble(x.getColumnIndex("s_bigstore_buy_item_qty"));

            ContentValues cv = new ContentValues();
            cv.put("s_bigstore_buy_item_qty", doubleItemQty-1);
            db.update("bigstore_buy_item_temp", cv, "s_bigstore_buy_item_barcode =? AND s_orgcode =? ", new String[] { itemCheck, _Global.getOrgCode() });
        }
        x.close();
        db.close();
    }

    /**
     * Same decrement, with the match column chosen by int_type as in getPOSItemsQty. Any other
     * value matches on barcode.
     */
    public void updateQty(String searchWord,int int_type) {
        SQLiteDatabase db = this.getWritableDatabase();

        String x_type="s_bigstore_buy_item_barcode";

        HashMap<String, String> sProductHash = new HashMap<String, String>();
        sProductHash.put("_id", "_id");
        sProductHash.put("s_bigstore_buy_item_qty", "s_bigstore_buy_item_qty");
        sProductHash.put("s_bigstore_buy_item_barcode", "s_bigstore_buy_item_barcode");
        sProductHash.put("s_orgcode", "s_orgcode");
        sProductHash.put("s_cuacc", "s_cuacc");

        switch (int_type){
            case 1:
                x_type="s_bigstore_buy_item_barcode";
                break;
            case 2:
                x_type="s_bigstore_buy_item_name";
                break;
            case 3:
                x_type="s_bigstore_buy_item_code";
                break;
        }

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables("bigstore_buy_item_temp");
        queryBuilder.setProjectionMap(sProductHash);
        queryBuilder.appendWhere(x_type + " = " + sqlText(searchWord) + " AND s_orgcode = " + sqlText(_Global.getOrgCode()));

        Cursor x = queryBuilder.query(db,//The database to query
                null,  // The columns to return from the query
                null, // The columns for the where clause
                null, // The values for the where clause
                null, // don't group the rows
                null, // don't filter by row groups
                "_id",  // The sort order
                null); //limit
        if (x.getCount() > 0) {
            x.moveToFirst();
            double doubleItemQty = x.getDouble(x.getColumnIndex("s_bigstore_buy_item_qty"));

            ContentValues cv = new ContentValues();
            cv.put("s_bigstore_buy_item_qty", doubleItemQty - 1);
            // The update uses the same column and value as the lookup, so it changes every row the
            // lookup could have found.
            db.update("bigstore_buy_item_temp", cv, x_type + " =? AND s_orgcode =? ", new String[]{searchWord, _Global.getOrgCode()});
        }
        x.close();
        db.close();
    }



    /**
     * Sets the price on every working line with this barcode for the organisation. If no line
     * matches, nothing is written.
     */
    public void updatePrice(String strSearchBarcode, double intPrice) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv_upd = new ContentValues();
        cv_upd.put("s_bigstore_buy_item_price", intPrice);
        db.update("bigstore_buy_item_temp", cv_upd, "s_bigstore_buy_item_barcode =? AND s_orgcode =?",  new String[]{strSearchBarcode, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Same price update, with the match column chosen by int_type: 1 is barcode, 2 is name, 3 is
     * item code, and any other value means barcode.
     */
    public void updatePrice(String strUpt, double intPrice,int int_type) {
        SQLiteDatabase db = this.getWritableDatabase();

        String x_type="s_bigstore_buy_item_barcode";
        switch (int_type){
            case 1:
                x_type="s_bigstore_buy_item_barcode";
                break;
            case 2:
                x_type="s_bigstore_buy_item_name";
                break;
            case 3:
                x_type="s_bigstore_buy_item_code";
                break;
        }

        ContentValues cv_upd = new ContentValues();
        cv_upd.put("s_bigstore_buy_item_price", intPrice);
        db.update("bigstore_buy_item_temp", cv_upd, x_type +" =? AND s_orgcode =?",  new String[]{strUpt, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Sets the price, unit code and unit name on every working line with this barcode for the
     * organisation.
     */
    public void updatePrice(String strSearchBarcode, double intPrice,String strUom, String strUomDesc) {
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> sProductHash = new HashMap<String, String>();
        sProductHash.put("_id", "_id");
        sProductHash.put("s_bigstore_buy_item_price", "s_bigstore_buy_item_price");
        sProductHash.put("s_bigstore_buy_item_barcode", "s_bigstore_buy_item_barcode");
        sProductHash.put("s_unitm_code", "s_unitm_code");
        sProductHash.put("s_unitm_name", "s_unitm_name");
        sProductHash.put("s_orgcode", "s_orgcode");
        sProductHash.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables("bigstore_buy_item_temp");
        queryBuilder.setProjectionMap(sProductHash);
        queryBuilder.appendWhere("s_bigstore_buy_item_barcode = " + sqlText(strSearchBarcode) + " AND s_orgcode = " + sqlText(_Global.getOrgCode()));

        Cursor x = queryBuilder.query(db,//The database to query
                null,  // The columns to return from the query
                null, // The columns for the where clause
                null, // The values for the where clause
                null, // don't group the rows
                null, // don't filter by row groups
                "_id",  // The sort order
                null); //limit
        x.moveToFirst();
        x.close();
        ContentValues cv_upd = new ContentValues();
        cv_upd.put("s_bigstore_buy_item_price", intPrice);
        cv_upd.put("s_unitm_code", strUom);
        cv_upd.put("s_unitm_name", strUomDesc);
        // The update is not tied to the cursor above. If no line matches, nothing changes.
        db.update("bigstore_buy_item_temp", cv_upd, "s_bigstore_buy_item_barcode =?  AND s_orgcode =?",  new String[]{strSearchBarcode, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Returns the organisation's working heads flagged "V", in the order they were added.
     */
    public Cursor getPOSHead() {
        String selectQuery = "SELECT * FROM bigstore_buy_head_temp WHERE bigstore_buy_new_or_view = \"V\" AND s_orgcode = "+sqlText(_Global.getOrgCode())+" ORDER BY _id";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor x = db.rawQuery(selectQuery,null);

        x.moveToFirst();
        db.close();

        return x;
    }

    /**
     * Writes the payment fields into the organisation's single working head. With exactly one row
     * it updates that row. With more than one it deletes them all and inserts a single new row,
     * which holds only the payment fields and the organisation code. With none it inserts that row.
     */
    public void updatePosPayment(String strPaymentType,  String strCredit, String strIDCard, String strOTP_PromptPay) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> sProductHash = new HashMap<String, String>();
        sProductHash.put("_id", "_id");
        sProductHash.put("s_bigstore_buy_head_payment_type", "s_bigstore_buy_head_payment_type");
        sProductHash.put("bigstore_buy_head_credit_card", "bigstore_buy_head_credit_card");
        sProductHash.put("s_bigstore_buy_head_id_card", "s_bigstore_buy_head_id_card");
        sProductHash.put("bigstore_buy_new_or_view", "bigstore_buy_new_or_view");
        sProductHash.put("s_bigstore_buy_head_otp_promptpay", "s_bigstore_buy_head_otp_promptpay");
        sProductHash.put("s_cuacc", "s_cuacc");
        sProductHash.put("s_orgcode", "s_orgcode");

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables("bigstore_buy_head_temp");
        queryBuilder.setProjectionMap(sProductHash);
        // The count is over all the organisation's working head rows, whatever their mode flag.
        queryBuilder.appendWhere("s_orgcode = " + sqlText(_Global.getOrgCode()));

        Cursor x = queryBuilder.query(db,//The database to query
                null,  // The columns to return from the query
                null, // The columns for the where clause
                null, // The values for the where clause
                null, // don't group the rows
                null, // don't filter by row groups
                "_id",  // The sort order
                null); //limit

        ContentValues cv_upd = new ContentValues();
        cv_upd.put("s_bigstore_buy_head_payment_type", strPaymentType);
        cv_upd.put("bigstore_buy_head_credit_card", strCredit);
        cv_upd.put("s_bigstore_buy_head_id_card", strIDCard);
        cv_upd.put("s_bigstore_buy_head_otp_promptpay", strOTP_PromptPay);
        // The written row gets an empty mode flag. If the single existing row was a "V" row, it
        // becomes the row for the document being entered.
        cv_upd.put("bigstore_buy_new_or_view", "");
        cv_upd.put("s_orgcode", _Global.getOrgCode());
        int rtn =x.getCount();

        if (rtn==1){
            x.moveToFirst();
            db.update("bigstore_buy_head_temp", cv_upd, "_id=?", new String[]{ x.getString(x.getColumnIndex("_id")) });
        }
        else if (rtn>1){
            // When there are several rows, the delete removes them all for the organisation,
            // including any "V" row. The reinserted row keeps none of their other fields.
            db.delete("bigstore_buy_head_temp", "s_orgcode = " + sqlText(_Global.getOrgCode()), null);
            db.insert("bigstore_buy_head_temp", null, cv_upd);
        }
        else {
            db.insert("bigstore_buy_head_temp", null, cv_upd);
        }

        db.close();
        x.close();
    }

    /**
     * Writes the buyer details onto the organisation's single working head, using the same rules
     * as updatePosPayment: update one row, replace several, or insert when there are none.
     */
    public void updatePosHead(String strInumber, String s_code_prods_barcode,
                              String memberBarcode, String memberName, String contactTaxID,String contactCode,String contactBranchName, Bundle getMood) {
        SQLiteDatabase db = this.getWritableDatabase();

        String strDReport=_Global.CurrentDbDate(0,0,0);

        ContentValues cv_upd = new ContentValues();
        if (strInumber != null) {
            cv_upd.put("s_bigstore_buy_item_head_internal_number", strInumber);
        }

        cv_upd.put("s_bigstore_buy_head_member_barcode", memberBarcode);
        // The member barcode is stored as both the member barcode and the person code.
        cv_upd.put("s_bigstore_buy_head_gperson_code", memberBarcode);
        cv_upd.put("s_bigstore_buy_head_gperson_name", memberName);
        cv_upd.put("s_big_buystore_head_gperson_taxid", contactTaxID);
        cv_upd.put("s_bigstore_buy_head_gperson_branch", contactCode);
        cv_upd.put("s_bigstore_buy_head_gperson_branch_name", contactBranchName);
        cv_upd.put("s_cuacc", _Global.getUserEmail());
        cv_upd.put("s_orgcode", _Global.getOrgCode());
        cv_upd.put("s_bigstore_buy_head_gperson_branch_name", contactBranchName);
        cv_upd.put("bigstore_buy_new_or_view", "");
        // The document date is reset to the current date on every call, so it records when the
        // head was last edited.
        cv_upd.put("s_docdate", strDReport);

        String finalSQL = "SELECT * FROM bigstore_buy_head_temp WHERE s_orgcode = " + sqlText(_Global.getOrgCode());

        Cursor x = db.rawQuery(finalSQL, null);
        int rtn=x.getCount();
        // With several rows, the delete and insert below leave one row holding only these fields,
        // so earlier payment fields are lost.
        if (rtn==1){
            x.moveToFirst();
            db.update("bigstore_buy_head_temp", cv_upd, "_id=?", new String[]{ x.getString(x.getColumnIndex("_id")) });
        }
        else if (rtn>1){
            db.delete("bigstore_buy_head_temp", "s_orgcode = " + sqlText(_Global.getOrgCode()), null);
            db.insert("bigstore_buy_head_temp", null, cv_upd);
        }
        else {
            db.insert("bigstore_buy_head_temp", null, cv_upd);
        }

        db.close();
        x.close();
    }


    /**
     * Same as the version above, and it also writes s_big_contact_id.
     */
    public void updatePosHead(String strInumber, String s_code_prods_barcode,
                              String memberBarcode, String memberName, String contactTaxID,String contactCode,String contactBranchName, Bundle getMood,String s_contact_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        String strDReport=_Global.CurrentDbDate(0,0,0);

        ContentValues cv_upd = new ContentValues();
        if (strInumber != null) {
            cv_upd.put("s_bigstore_buy_item_head_internal_number", strInumber);
        }
        cv_upd.put("s_big_contact_id", s_contact_id);
        cv_upd.put("s_bigstore_buy_head_member_barcode", memberBarcode);
        cv_upd.put("s_bigstore_buy_head_gperson_code", memberBarcode);
        cv_upd.put("s_bigstore_buy_head_gperson_name", memberName);
        cv_upd.put("s_big_buystore_head_gperson_taxid", contactTaxID);
        cv_upd.put("s_bigstore_buy_head_gperson_branch", contactCode);
        cv_upd.put("s_bigstore_buy_head_gperson_branch_name", contactBranchName);
        cv_upd.put("s_cuacc", _Global.getUserEmail());
        cv_upd.put("s_orgcode", _Global.getOrgCode());
        cv_upd.put("s_bigstore_buy_head_gperson_branch_name", contactBranchName);
        cv_upd.put("bigstore_buy_new_or_view", "");
        cv_upd.put("s_docdate", strDReport);

        String finalSQL = "SELECT * FROM bigstore_buy_head_temp WHERE s_orgcode = " + sqlText(_Global.getOrgCode());

        Cursor x = db.rawQuery(finalSQL, null);
        int rtn=x.getCount();
        if (rtn==1){
            x.moveToFirst();
            db.update("bigstore_buy_head_temp", cv_upd, "_id=?", new String[]{ x.getString(x.getColumnIndex("_id")) });
        }
        else if (rtn>1){
            db.delete("bigstore_buy_head_temp", "s_orgcode = " + sqlText(_Global.getOrgCode()), null);
            db.insert("bigstore_buy_head_temp", null, cv_upd);
        }
        else {
            db.insert("bigstore_buy_head_temp", null, cv_upd);
        }

        db.close();
        x.close();
    }


    /**
     * Same as the contact-id version, and it also stores the QR code.
     */
    public void updatePosHead(String strInumber, String s_code_prods_barcode,
                              String memberBarcode, String memberName, String contactTaxID,String contactCode,String contactBranchName, Bundle getMood,String s_contact_id,String strQRCode) {
        SQLiteDatabase db = this.getWritableDatabase();

        String strDReport=_Global.CurrentDbDate(0,0,0);

        ContentValues cv_upd = new ContentValues();
        if (strInumber != null) {
            cv_upd.put("s_bigstore_buy_item_head_internal_number", strInumber);
        }
        cv_upd.put("s_bigstore_buy_head_member_barcode", memberBarcode);
        cv_upd.put("s_bigstore_buy_head_gperson_code", memberBarcode);
        cv_upd.put("s_bigstore_buy_head_gperson_name", memberName);
        cv_upd.put("s_big_buystore_head_gperson_taxid", contactTaxID);
        cv_upd.put("s_bigstore_buy_head_gperson_branch", contactCode);
        cv_upd.put("s_bigstore_buy_head_gperson_branch_name", contactBranchName);
        cv_upd.put("s_cuacc", _Global.getUserEmail());
        cv_upd.put("s_orgcode", _Global.getOrgCode());
        cv_upd.put("s_bigstore_buy_head_gperson_qrcode", strQRCode);
        cv_upd.put("s_big_contact_id", s_contact_id);
        cv_upd.put("bigstore_buy_new_or_view", "");
        cv_upd.put("s_docdate", strDReport);

        String finalSQL = "SELECT * FROM bigstore_buy_head_temp WHERE s_orgcode = " + sqlText(_Global.getOrgCode());

        Cursor x = db.rawQuery(finalSQL, null);
        int rtn=x.getCount();
        if (rtn==1){
            x.moveToFirst();
            db.update("bigstore_buy_head_temp", cv_upd, "_id=?", new String[]{ x.getString(x.getColumnIndex("_id")) });
        }
        else if (rtn>1){
            db.delete("bigstore_buy_head_temp", "s_orgcode = " + sqlText(_Global.getOrgCode()), null);
            db.insert("bigstore_buy_head_temp", null, cv_upd);
        }
        else {
            db.insert("bigstore_buy_head_temp", null, cv_upd);
        }

        db.close();
        x.close();
    }

    /**
     * Adds or updates the working line for a barcode. It looks up the organisation's lines with
     * that barcode and, with exactly one match, updates it; with none, it inserts a new line.
     */
    public void AddPosItem(String strBarcode, String strItemName,
                           int intQty, Double dblPrice,
                           Double intPriceTemp, String strUom, String strUomDesc, Bundle getMood) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> sProductHash = new HashMap<String, String>();
        sProductHash.put("_id", "_id");
        sProductHash.put("s_bigstore_buy_item_barcode", "s_bigstore_buy_item_barcode");
        sProductHash.put("s_bigstore_buy_item_name", "s_bigstore_buy_item_name");
        sProductHash.put("s_bigstore_buy_item_qty", "s_bigstore_buy_item_qty");
        sProductHash.put("s_bigstore_buy_item_price", "s_bigstore_buy_item_price");
        sProductHash.put("s_unitm_code", "s_unitm_code");
        sProductHash.put("s_unitm_name", "s_unitm_name");
        sProductHash.put("s_orgcode", "s_orgcode");
        sProductHash.put("s_cuacc", "s_cuacc");
        sProductHash.put("s_company", "s_company");
        sProductHash.put("bigstore_buy_new_or_view", "bigstore_buy_new_or_view");

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables("bigstore_buy_item_temp");
        queryBuilder.setProjectionMap(sProductHash);
        queryBuilder.appendWhere("s_bigstore_buy_item_barcode = " + sqlText(strBarcode)
                + " AND s_orgcode = " + sqlText(_Global.getOrgCode()));

        Cursor x = queryBuilder.query(db,//The database to query
                null,  // The columns to return from the query
                null, // The columns for the where clause
                null, // The values for the where clause
                null, // don't group the rows
                null, // don't filter by row groups
                "_id",  // The sort order
                null); //limit

        ContentValues cv = new ContentValues();
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_unitm_code", strUom);
        cv.put("s_unitm_name", strUomDesc);
        cv.put("bigstore_buy_new_or_view", "");

        Double doubleQty = 0.0;
        Double doublePriceTemp = 0.0;

        // The value of dblPrice becomes the quantity written. When it is null, the quantity used
        // is 0.
        if (dblPrice != null) {
            doubleQty = dblPrice;
        }

        int rtn = x.getCount();
        if (rtn==1) {
            x.moveToFirst();
            int rowIndex = x.getInt(x.getColumnIndex("_id"));
            String rowsUpdate = Integer.toString(rowIndex);

            Double doubleItemPrice = x.getDouble(x.getColumnIndex("s_bigstore_buy_item_qty"));
            // With intQty equal to 1, the value is added to the stored quantity; otherwise it
            // replaces it. For example, a stored 2 plus dblPrice 3 gives 5 when intQty is 1, and 3
            // otherwise.
            if (intQty == 1) {
                doubleItemPrice += doubleQty;
                cv.put("s_bigstore_buy_item_qty", doubleItemPrice);
            } else {
                cv.put("s_bigstore_buy_item_qty", doubleQty);
            }

            // When updating, a null intPriceTemp leaves the stored price as it is. On insert, a
            // null price is written as 0.0.
            if (intPriceTemp != null) {
                cv.put("s_bigstore_buy_item_price", intPriceTemp);
            }

            cv.put("s_bigstore_buy_item_name", strItemName);

            int recupdated = db.update("bigstore_buy_item_temp", cv, "_id=?", new String[]{rowsUpdate});

            // The message is only set through _Global when no row changed. The method still closes
            // the handle and returns normally.
            if (recupdated < 1) {
                _Global.setStrToastMsg2( "Error on save pos item in temp");
            }
        }
        else if (rtn==0){
            // When several lines already share the barcode, neither branch runs and nothing is
            // written or reported.
            cv.put("s_bigstore_buy_item_barcode", strBarcode);
            cv.put("s_bigstore_buy_item_name", strItemName);
            cv.put("s_bigstore_buy_item_qty", doubleQty);

            if (intPriceTemp != null) {
                cv.put("s_bigstore_buy_item_price", intPriceTemp);
            } else {
                cv.put("s_bigstore_buy_item_price", doublePriceTemp);
            }

            int recInserted = (int)db.insert("bigstore_buy_item_temp", null, cv);
            if (recInserted < 1) {
                _Global.setStrToastMsg2( "Error on save pos item in temp");
            }
        }

        db.close();
        x.close();
    }

    /**
     * Same add-or-update as the version above. In addition, it looks up lines by item code when
     * the barcode is empty, and it stores the item code and product type on new lines.
     */
    public void AddPosItem(String strBarcode, String strItemName,
                           int intQty, Double dblPrice,
                           Double intPriceTemp, String strUom, String strUomDesc,
                           Bundle getMood,String s_code_item,String s_gprod_type) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> sProductHash = new HashMap<String, String>();
        sProductHash.put("_id", "_id");
        sProductHash.put("s_bigstore_buy_item_barcode", "s_bigstore_buy_item_barcode");
        sProductHash.put("s_bigstore_buy_item_name", "s_bigstore_buy_item_name");
        sProductHash.put("s_bigstore_buy_item_qty", "s_bigstore_buy_item_qty");
        sProductHash.put("s_bigstore_buy_item_price", "s_bigstore_buy_item_price");
        sProductHash.put("s_unitm_code", "s_unitm_code");
        sProductHash.put("s_unitm_name", "s_unitm_name");
        sProductHash.put("s_orgcode", "s_orgcode");
        sProductHash.put("s_cuacc", "s_cuacc");
        sProductHash.put("s_company", "s_company");
        sProductHash.put("bigstore_buy_new_or_view", "bigstore_buy_new_or_view");

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String finderName="";
        String finderStr="";
        // Items without a barcode are looked up by item code
        if (strBarcode.isEmpty()){
            finderStr=s_code_item;
            finderName="s_bigstore_buy_item_code";
        }
        else {
            finderStr=strBarcode;
            finderName="s_bigstore_buy_item_barcode";
        }

        queryBuilder.setTables("bigstore_buy_item_temp");
        queryBuilder.setProjectionMap(sProductHash);
        queryBuilder.appendWhere( finderName+ " = " + sqlText(finderStr)
                + " AND s_orgcode = " + sqlText(_Global.getOrgCode()));

        Cursor x = queryBuilder.query(db,//The database to query
                null,  // The columns to return from the query
                null, // The columns for the where clause
                null, // The values for the where clause
                null, // don't group the rows
                null, // don't filter by row groups
                "_id",  // The sort order
                null); //limit

        ContentValues cv = new ContentValues();
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_unitm_code", strUom);
        cv.put("s_unitm_name", strUomDesc);
        cv.put("bigstore_buy_new_or_view", "");

        Double doubleQty = 0.0;
        Double doublePriceTemp = 0.0;

        if (dblPrice != null) {
            doubleQty = dblPrice;
        }

        int rtn = x.getCount();
        if (rtn==1) {
            x.moveToFirst();
            int rowIndex = x.getInt(x.getColumnIndex("_id"));
            String rowsUpdate = Integer.toString(rowIndex);

            Double doubleItemPrice = x.getDouble(x.getColumnIndex("s_bigstore_buy_item_qty"));
            if (intQty == 1) {
                doubleItemPrice += doubleQty;
                cv.put("s_bigstore_buy_item_qty", doubleItemPrice);
            } else {
                cv.put("s_bigstore_buy_item_qty", doubleQty);
            }

            if (intPriceTemp != null) {
                cv.put("s_bigstore_buy_item_price", intPriceTemp);
            }

            cv.put("s_bigstore_buy_item_name", strItemName);

            int recupdated = db.update("bigstore_buy_item_temp", cv, "_id=?", new String[]{rowsUpdate});

            if (recupdated < 1) {
                _Global.setStrToastMsg2( "Error on save pos item in temp");
            }
        }
        else if (rtn==0){
            cv.put("s_bigstore_buy_item_barcode", strBarcode);
            cv.put("s_bigstore_buy_item_name", strItemName);
            cv.put("s_bigstore_buy_item_qty", doubleQty);
            cv.put("s_bigstore_buy_item_code", s_code_item);
            // An empty s_gprod_type is not written, so the new line keeps the column default '1'.
            if (! s_gprod_type.isEmpty()){cv.put("s_gprod_type", s_gprod_type);}

            if (intPriceTemp != null) {
                cv.put("s_bigstore_buy_item_price", intPriceTemp);
            } else {
                cv.put("s_bigstore_buy_item_price", doublePriceTemp);
            }

            int recInserted = (int)db.insert("bigstore_buy_item_temp", null, cv);
            if (recInserted < 1) {
                _Global.setStrToastMsg2( "Error on save pos item in temp");
            }
        }

        db.close();
        x.close();
    }

    /**
     * Counts the working lines of the document being entered for the organisation, using the row
     * count of a full SELECT.
     */
    public int getPosItemRowCount() {
        String countQuery = "SELECT * FROM bigstore_buy_item_temp WHERE bigstore_buy_new_or_view = \"\" AND s_orgcode = "+sqlText(_Global.getOrgCode());
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(countQuery,null);
        cursor.moveToFirst();

        int recCount = cursor.getCount();

        db.close();
        cursor.close();
        return recCount;
    }

    /**
     * Deletes every working line of the organisation whose barcode (1), name (2) or item code (3)
     * equals strDelete. Any other type means barcode. Rows of both modes are removed.
     */
    public void deleteItem(String strDelete, int intTypeDelete) {
        SQLiteDatabase db = this.getWritableDatabase();

        String x_type="s_bigstore_buy_item_barcode";

        switch (intTypeDelete){
            case 1:
                x_type="s_bigstore_buy_item_barcode";
                break;
            case 2:
                x_type="s_bigstore_buy_item_name";
                break;
            case 3:
                x_type="s_bigstore_buy_item_code";
                break;
        }



        db.delete("bigstore_buy_item_temp", "s_orgcode =? AND " + x_type+" =?", new String[]{_Global.getOrgCode(), strDelete});
        db.close();
    }

    /**
     * Deletes the working lines with this barcode for the current organisation.
     */
    public void deleteItem(String strDelete) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bigstore_buy_item_temp", "s_bigstore_buy_item_barcode=" + sqlText(strDelete) + " AND s_orgcode =?", new String[]{_Global.getOrgCode()});
        db.close();
    }

    /**
     * Clears the document being entered, meaning the working lines and head with an empty flag,
     * for the organisation only. Rows loaded for viewing stay.
     */
    public void resetTablesT() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bigstore_buy_item_temp", "bigstore_buy_new_or_view=\"\"" + " AND s_orgcode = " + sqlText(_Global.getOrgCode()), null);
        db.delete("bigstore_buy_head_temp", "bigstore_buy_new_or_view=\"\"" + " AND s_orgcode = " + sqlText(_Global.getOrgCode()), null);
        db.close();
    }

    /**
     * Clears the rows loaded for viewing ("V") from both working tables for the organisation. The
     * document being entered stays.
     */
    public void resetView() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bigstore_buy_item_temp", "bigstore_buy_new_or_view=\"V\" AND s_orgcode = " + sqlText(_Global.getOrgCode()), null);
        db.delete("bigstore_buy_head_temp", "bigstore_buy_new_or_view=\"V\" AND s_orgcode = " + sqlText(_Global.getOrgCode()), null);
        db.close();
    }


    /**
     * Inserts the caller's values into the working item table without adding any fields. The
     * caller sets the mode flag and the organisation.
     */
    public void getViewItemsPos(ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        Long k=db.insert("bigstore_buy_item_temp", null, cv);
        db.close();
    }

    /**
     * Inserts the caller's values into the working head table without adding any fields and
     * without the single-row check used by the update methods.
     */
    public void getViewHeadPos(ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        Long k = db.insert("bigstore_buy_head_temp", null, cv);
        db.close();
    }

    /**
     * Writes image data onto the organisation's single working head, using the same rules as
     * updatePosPayment. The caller's ContentValues also receives the user, organisation and empty
     * mode flag.
     */
    public void updatePosImage(ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();

        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("bigstore_buy_new_or_view", "");

        String finalSQL = "SELECT * FROM bigstore_buy_head_temp WHERE s_orgcode = "+ sqlText(_Global.getOrgCode());

        Cursor x = db.rawQuery(finalSQL,null);
        int rtn=x.getCount();
        if (rtn==1){

            x.moveToFirst();
            db.update("bigstore_buy_head_temp", cv, "_id=?", new String[]{ x.getString(x.getColumnIndex("_id")) });
        }
        else if (rtn>1){
            db.delete("bigstore_buy_head_temp", "s_orgcode = " + sqlText(_Global.getOrgCode()), null);
            db.insert("bigstore_buy_head_temp", null, cv);
        }
        else {
            db.insert("bigstore_buy_head_temp", null, cv);
        }

        db.close();
        x.close();
    }
}
