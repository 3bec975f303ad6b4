/*
 * Keeps stock-transfer documents in a local SQLite database. Each document has a header row in
 * transfer_head and lines in transfer_item, transfer_item_payment and transfer_item_sale, and each
 * of these tables has a _temp twin. Temp rows are scoped to the current org from _Global and
 * flagged in my_transfer_new_or_view with an empty string for draft rows or "V" for view rows, the
 * value FilterData sets. The editing methods read and write the temp tables, while InsertPosHead,
 * AddItemsInDb, AddPaymentsInDb and AddItemsSaleInDb write the permanent ones, and the report
 * queries read transfer_head only. Most methods open the helper's database, run one statement and
 * close it, and every cursor-returning method moves to the first row before returning. A higher
 * DATABASE_VERSION makes onUpgrade copy the permanent rows into backup tables, drop every table
 * and call onCreate, which rebuilds the schema and copies the rows back.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Helper tied to its own database file. It inherits _gb, boolDbBusy, the str… table fields and the
 * helpers PleaseUploadToCloud, AfterSaveTransaction, removeColNotUse and cutColumn, and overrides
 * FilterData and deleteItemByHeaderKey.
 */
public class dbTransferStock extends dbKlass {

    // create & destroy section

    private static final String DATABASE_NAME = "crytalpos_tf_stock";
    /**
     * Raising this number runs onUpgrade, which backs up, drops and rebuilds every table. A column
     * change in any helper below therefore only reaches installed databases together with a new
     * version.
     */
    private static final int DATABASE_VERSION = 12;

    /**
     * Backup tables that onUpgrade fills and onCreate reads back. Backup 1 holds transfer_head
     * rows, 2 transfer_item, 5 transfer_item_payment and 6 transfer_item_sale. No temp table has a
     * backup, so temp rows do not survive an upgrade.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    private final String TB_BACKUP5 = "tb_backup5";
    private final String TB_BACKUP6 = "tb_backup6";

    /**
     * Kept so getPosHead(int, int, String) can open dbCookies and read the user's roles.
     */
    Context ctx;

    //--------------------------------------------------------
    // Constructor
    //--------------------------------------------------------
    public dbTransferStock(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // These inherited fields must be set before the schema is built, because onCreate and
        // onUpgrade read strTableName, strTableType and strCommonTableName. The helper calls
        // onCreate only when the database is first opened, which happens after this constructor.
        strTableName = "transfer_head";
        strFK = "s_head_gid";
        // Both listed line tables have an s_head_gid column, the column named in strFK. The
        // payment table also has one but is not listed.
        strItemList = new String[]{"transfer_item", "transfer_item_sale"};
        strCommonTableName = "transfer_trm";
        this.ctx = context;
        strTableType = "xsact";
    }

    //--------------------------------------------------------
    // Create tables.
    //--------------------------------------------------------
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String sql_table, strCommonColumn;
        // The _Global prefix opens the CREATE TABLE statement for transfer_head.
        // getAllColumnPosHead supplies the rest of the column list and the closing parenthesis, so
        // the two strings only form valid SQL when joined in this order.
        strCommonColumn = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName);
        sql_table = getAllColumnPosHead();
        db.execSQL(strCommonColumn + sql_table);

        // ##### transfer_head table #####
        if(_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    // Copies every column of the current cursor row into cv under its column name.
                    // Because the query selected all columns, every column the backup holds is
                    // included.
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    ContentValues column_use = removeColNotUse(cv);
                    db.insert(strTableName, null, column_use);
                } while (c.moveToNext());
            }
            c.close();
        }


        // ##### create transfer_head_temp table #####
        String sql_temp_table = getAllColumnPosHeadTemp();
        // The temp header table gets the same common prefix but its own column list from
        // getAllColumnPosHeadTemp. It always starts empty, since nothing restores into it.
        db.execSQL(_Global.GenCreateDbCommonString("transfer_head_temp", strTableType, strCommonTableName) + sql_temp_table);

        // ##### transfer_item table #####
        String sql_table_items = getAllColumnPosItem();
        // Line tables are built from plain CREATE TABLE text. The column helper ends with the _id
        // key and the closing parenthesis.
        db.execSQL("CREATE TABLE transfer_item(" + sql_table_items);

        // Restores the item rows that onUpgrade saved. Because s_gid is UNIQUE, a row whose gid is
        // already present is rejected, and insert reports that with -1 instead of throwing, so the
        // loop goes on.
        if(_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor c1 = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (c1.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c1, cv);
                    ContentValues column_use = removeColNotUse(cv);
                    db.insert("transfer_item", null, column_use);
                } while (c1.moveToNext());
            }
            c1.close();
        }

        // ##### create transfer_item_temp table #####
        String sql_temp_table_items = getAllColumnPosItem();
        // transfer_item_temp is built from the same helper as transfer_item, so both tables have
        // the same columns.
        db.execSQL("CREATE TABLE transfer_item_temp(" + sql_temp_table_items);


        // ##### transfer_item_payment table #####
        String sql_table_pos_payment = getAllColumnPosPayment();
        db.execSQL("CREATE TABLE transfer_item_payment(" + sql_table_pos_payment);

        // The payment and sale backups are guarded like the others, so a fresh install never
        // queries a missing table. After an upgrade the backup table exists even when it holds no
        // rows, and then nothing is copied.
        if(_gb.isTableExists(db, TB_BACKUP5)) {
            Cursor c5 = db.query(TB_BACKUP5, null, null, null, null, null, null);
            if (c5.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c5, cv);
                    ContentValues column_use = removeColNotUse(cv);
                    db.insert("transfer_item_payment", null, column_use);
                } while (c5.moveToNext());
            }
            c5.close();
        }

        // ##### create transfer_item_payment_temp table #####
        String sql_temp_table_pos_payment = getAllColumnPosPayment();
        db.execSQL("CREATE TABLE transfer_item_payment_temp(" + sql_temp_table_pos_payment);


        // ##### transfer_item_sale table #####
        String sql_table_pos_sale = getAllColumnSale();
        db.execSQL("CREATE TABLE transfer_item_sale(" + sql_table_pos_sale);

        if(_gb.isTableExists(db, TB_BACKUP6)) {
            Cursor c6 = db.query(TB_BACKUP6, null, null, null, null, null, null);
            if (c6.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c6, cv);
                    ContentValues column_use = removeColNotUse(cv);
                    db.insert("transfer_item_sale", null, column_use);
                } while (c6.moveToNext());
            }
            c6.close();
        }

        // ##### create transfer_item_sale_temp table #####
        String sql_temp_table_pos_sale = getAllColumnSale();
        // The sale temp table uses the same column list as transfer_item_sale.
        db.execSQL("CREATE TABLE transfer_item_sale_temp(" + sql_temp_table_pos_sale);


        // The backups are dropped only after all four restores above. Outside an upgrade they are
        // never present, and the drops do nothing.
        db.execSQL("DROP TABLE IF EXISTS tb_backup1");
        db.execSQL("DROP TABLE IF EXISTS tb_backup2");
        db.execSQL("DROP TABLE IF EXISTS tb_backup5");
        db.execSQL("DROP TABLE IF EXISTS tb_backup6");


    }

    //--------------------------------------------------------
    // Upgrade tables.
    //--------------------------------------------------------
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // ##### transfer_head table #####
        db.execSQL("DROP TABLE IF EXISTS tb_backup1");
        // Drops any earlier backup first, so tb_backup1 ends up holding only this run's header
        // rows. The backup uses the current header schema, and cutColumn trims each old row before
        // it is inserted.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());

        // transfer_head is read without an existence check, so the old database must already
        // contain it. The same holds for transfer_item below.
        Cursor c = db.query(strTableName, null, null, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, cv);
                ContentValues column_use = cutColumn(cv);
                db.insert(TB_BACKUP1, null, column_use);
            } while (c.moveToNext());
        }
        c.close();



        // ##### transfer_item table #####
        db.execSQL("DROP TABLE IF EXISTS tb_backup2" );
        // Item rows go into tb_backup2 as they were read, without cutColumn. Only the header copy
        // is trimmed on the way out; onCreate trims every table on the way back with
        // removeColNotUse.
        db.execSQL("CREATE TABLE tb_backup2(" + getAllColumnPosItem());
        Cursor c1 = db.query("transfer_item", null, null, null, null, null, null);
        if (c1.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c1, cv);
                db.insert(TB_BACKUP2, null, cv);
            } while (c1.moveToNext());
        }
        c1.close();

        // ##### transfer_item_payment table #####
        db.execSQL("DROP TABLE IF EXISTS tb_backup5" );
        db.execSQL("CREATE TABLE tb_backup5(" + getAllColumnPosPayment());
        // Older databases may lack the payment table, so the copy is guarded. The backup table is
        // created either way, which lets onCreate's existence check find it and restore nothing
        // when it is empty.
        if(_gb.isTableExists(db, "transfer_item_payment")) {
            Cursor c5 = db.query("transfer_item_payment", null, null, null, null, null, null);
            if (c5.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c5, cv);
                    db.insert(TB_BACKUP5, null, cv);
                } while (c5.moveToNext());
            }
            c5.close();
        }

        // ##### transfer_item_sale table #####
        db.execSQL("DROP TABLE IF EXISTS tb_backup6" );
        db.execSQL("CREATE TABLE tb_backup6(" + getAllColumnSale());
        // Same guarded copy for sale lines into tb_backup6.
        if(_gb.isTableExists(db, "transfer_item_sale")) {
            Cursor c6 = db.query("transfer_item_sale", null, null, null, null, null, null);
            if (c6.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c6, cv);
                    db.insert(TB_BACKUP6, null, cv);
                } while (c6.moveToNext());
            }
            c6.close();
        }


        // All eight tables, temp ones included, are dropped before onCreate runs. The backups
        // above have to be complete by this point, because the source tables are gone after these
        // drops.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS transfer_item");
        db.execSQL("DROP TABLE IF EXISTS transfer_head_temp");
        db.execSQL("DROP TABLE IF EXISTS transfer_item_temp");
        db.execSQL("DROP TABLE IF EXISTS transfer_item_payment");
        db.execSQL("DROP TABLE IF EXISTS transfer_item_payment_temp");
        db.execSQL("DROP TABLE IF EXISTS transfer_item_sale");
        db.execSQL("DROP TABLE IF EXISTS transfer_item_sale_temp");
        // onCreate rebuilds the schema, restores from the four backups and drops them, so it has
        // to come last.
        onCreate(db);


    }

    //--------------------------------------------------------
    // get all column of table.
    //--------------------------------------------------------

    private String getAllColumnPosHead() {
        // Returns the part of the header CREATE TABLE statement after the common prefix, ending
        // with the _id key and the closing parenthesis. Amounts, rates and payments are TEXT, many
        // with an empty-string default, and the report sums rely on SQLite converting that text to
        // numbers. GenCreateDbTailColumn is spliced into the middle of the list, so its output
        // must end with a column separator for the next literal to follow it.
        return "s_transfer_head_inumber TEXT , " +
                "s_transfer_head_member_barcode TEXT , " +
                "s_transfer_head_gperson_code TEXT , " +
                "s_transfer_head_gperson_name TEXT , " +
                "s_transfer_head_gperson_branch TEXT , " +
                "s_transfer_head_gperson_branch_name TEXT , " +
                "s_transfer_head_gperson_taxid TEXT , " +
                "transfer_head_tid TEXT , " +
                "s_contact_id TEXT , " +
                "s_transfer_head_running INTEGER DEFAULT 0," +
                "s_transfer_head_vat_rate TEXT DEFAULT ''," +
                "s_transfer_head_vat_type TEXT , " +
                "s_transfer_head_currency TEXT , " +
                "s_transfer_head_vat_included TEXT , " +
                "s_transfer_head_vat_amt TEXT DEFAULT ''," +
                "s_transfer_head_total_earned_amt TEXT , " +
                "s_transfer_head_total_paid_amt TEXT DEFAULT ''," +
                "s_transfer_head_disc_amt TEXT DEFAULT ''," +
                "transfer_head_month TEXT , " +
                "transfer_head_year TEXT , " +
                "transfer_head_date_report TEXT , " +
                "s_transfer_head_payment_type TEXT , " +
                "s_transfer_head_payment_cash TEXT DEFAULT ''," +
                "s_transfer_head_payment_credit TEXT DEFAULT ''," +
                "s_transfer_head_payment_promptpay TEXT DEFAULT ''," +
                "my_transfer_new_or_view TEXT , " +
                "s_transfer_head_change_amt TEXT DEFAULT ''," +
                "transfer_head_get_running INTEGER DEFAULT 0," +
                "s_hasret TEXT , " +
                "s_transfer_head_credit_card TEXT , " +
                "s_transfer_head_id_card TEXT , " +
                "s_transfer_head_otp_promptpay TEXT , " +
                "s_transfer_head_gperson_qrcode TEXT , " +
                "s_transfer_head_discount_percent TEXT DEFAULT ''," +
                "s_transfer_head_discount_number TEXT DEFAULT ''," +
                "s_transfer_head_customer_image TEXT , " +
                "s_transfer_head_transfer_image TEXT , " +
                "s_transfer_head_req_qty TEXT , " +
                "s_transfer_head_cuacc TEXT , " +
                "s_transfer_head_so_ref_number TEXT , " +
                "s_transfer_head_so_ref_gid TEXT , " +
                "s_transfer_head_reserv_ref_gid TEXT , " +
                "s_transfer_head_reserv_ref_number TEXT , " +
                "s_transfer_head_reserv_row_prod TEXT , " +
                "s_transfer_head_reserv_max_qty TEXT , " +
                "s_transfer_head_reserv_qty TEXT , " +
                "s_transfer_head_sale_ja_lot TEXT , " +
                "s_transfer_head_sale_po_qty TEXT , " +
                "s_transfer_head_sale_po_list TEXT , " +
                "s_transfer_head_cuacc_in TEXT , " +
                "s_transfer_head_cuacc_out TEXT , " +

                // image data fields
                "transfer_head_main_image_data TEXT , " +
                "transfer_head_customer_image_data TEXT , " +
                "transfer_head_transfer_image_data TEXT , " +

                // approval fields
                "s_transfer_head_wait_approve_sale TEXT , " +
                "s_transfer_head_wait_approve_warehouse TEXT , " +
                "s_transfer_head_approve_cuacc_manager TEXT , " +
                "s_transfer_head_approve_cuacc_warehouse TEXT , " +
                "s_transfer_head_approve_status_sale TEXT , " +
                "s_transfer_head_approve_status_warehouse TEXT , " +
                "s_transfer_head_wait_approve_logistic TEXT , " +
                "s_transfer_head_approve_cuacc_logistic TEXT , " +
                "s_transfer_head_approve_status_logistic TEXT , " +
                "s_transfer_head_wait_approve_dest_sale TEXT , " +
                "s_transfer_head_approve_cuacc_dest_sale TEXT , " +
                "s_transfer_head_approve_status_dest_sale TEXT , " +
                "s_transfer_head_approve_all_status TEXT , " +
                "s_transfer_head_approve_mode TEXT , " +
                "s_origin_cuacc TEXT , " +
                "s_origin_orgcode TEXT , " +
                "s_objective TEXT , " +
                "s_transfer_head_tri_number TEXT , " +
                "s_transfer_head_tri_gid TEXT , " +
                "s_transfer_head_trx_number TEXT , " +
                "s_transfer_head_trx_gid TEXT , " +
                "s_transfer_head_trm_number TEXT , " +
                "s_transfer_head_trm_gid TEXT , " +
                "xsact_suffix TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Column list for transfer_item, transfer_item_temp and tb_backup2. s_gid is UNIQUE, so a
     * second line with the same gid is rejected. s_gprod_type falls back to '1' when an insert
     * leaves it out, which the second AddPosItem does for an empty type.
     */
    private String getAllColumnPosItem() {
        return "s_transfer_item_barcode TEXT , " +
                "s_transfer_item_head_internal_number TEXT , " +
                "s_transfer_item_code TEXT , " +
                "s_transfer_item_name TEXT , " +
                "s_transfer_item_currency TEXT , " +
                "s_transfer_item_xsact_type TEXT , " +
                "s_transfer_item_seq INTEGER DEFAULT 0," +
                "s_transfer_item_qty TEXT DEFAULT ''," +
                "s_transfer_item_amt TEXT DEFAULT ''," +
                "s_transfer_item_price TEXT DEFAULT ''," +
                "transfer_item_date_report TEXT , " +
                "s_gprod_type TEXT DEFAULT '1', " +
                "s_unitm_code TEXT DEFAULT ''," +
                "s_unitm_name TEXT DEFAULT ''," +
                "my_transfer_new_or_view TEXT , " +
                "s_iotype TEXT , " +
                "s_head_gid TEXT , " +
                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_docdate TEXT , " +
                "s_gid TEXT UNIQUE," +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    private String getAllColumnPosPayment() {
        // Column list for transfer_item_payment, its temp twin and tb_backup5. A payment line is
        // linked to its header both by s_transfer_item_head_internal_number and by s_head_gid, and
        // s_gid is UNIQUE as on item lines.
        return  "s_transfer_item_head_internal_number TEXT , " +
                "my_transfer_new_or_view TEXT , " +
                "s_transfer_payment_amt TEXT , " +
                "s_transfer_payment_card_number TEXT , " +
                "s_transfer_payment_type TEXT , " +
                "s_head_gid TEXT , " +
                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_gid TEXT UNIQUE," +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    private String getAllColumnSale() {
        // Column list for transfer_item_sale, its temp twin and tb_backup6. s_transfer_sale_cuacc
        // holds the account written by addSaleReserv, which checkHasSale and delSaleReservByID
        // match on.
        return  "s_transfer_item_head_internal_number TEXT , " +
                "s_transfer_item_barcode TEXT , " +
                "s_transfer_item_code TEXT , " +
                "my_transfer_new_or_view TEXT , " +
                "s_transfer_sale_cuacc TEXT , " +
                "s_transfer_sale_name TEXT , " +
                "s_transfer_sale_qty TEXT , " +
                "s_transfer_sale_ja_lot TEXT , " +
                "s_transfer_sale_po_qty TEXT , " +
                "s_transfer_sale_po_list TEXT , " +
                "s_head_gid TEXT , " +
                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_gid TEXT UNIQUE," +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    private String getAllColumnSaleLot() {
        return  "s_transfer_item_head_internal_number TEXT , " +
                "my_transfer_new_or_view TEXT , " +
                "s_transfer_sale_cuacc TEXT , " +
                "s_transfer_sale_name TEXT , " +
                "s_transfer_sale_qty TEXT , " +
                "s_head_gid TEXT , " +
                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_gid TEXT UNIQUE," +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    int getXsactRunning(){
        // Starts at 1, so a book with no header rows yields the first number.
        int org_seq=1;
        SQLiteDatabase db = this.getReadableDatabase();
        // Only the current user's headers for book "@02" in this company and org are considered.
        // COLLATE NOCASE applies only to the s_orgcode comparison it follows.
        String[] selectionArgs = new String[]{_Global.getCompanyCode(),_Global.getOrgCode(),"@02",
                _Global.getUserEmail()};
        // Sorts by the document number as text, largest first, and the running value of the top
        // row decides the result.
        Cursor cur = db.query("transfer_head", null,
                "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ", selectionArgs, null, null, "s_transfer_head_inumber DESC");

        if (cur.getCount()>0) {
            cur.moveToFirst();
            // Example: the top row has transfer_head_get_running 41, so 42 is returned. This
            // column holds the number FilterData cuts from the document number after its slash.
            org_seq = (cur.getInt(cur.getColumnIndex("transfer_head_get_running")) + 1);
        }
        cur.close();
        return org_seq;
    }

    public int getXsactRunning(String bookCode, String bookSuffix){

        // The book suffix is stored with a leading @, so a suffix "02" is matched as "@02".
        bookSuffix = '@'+bookSuffix;
        int org_seq=1;
        SQLiteDatabase db = this.getReadableDatabase();
        // Appending % turns the number comparison into a prefix match: bookCode "TR" matches every
        // document number that starts with TR.
        String[] selectionArgs = new String[]{_Global.getCompanyCode(),_Global.getOrgCode(),bookSuffix,_Global.getUserEmail(),bookCode+"%"};
        // Unlike the overload above, this one orders by the integer running column itself, so the
        // highest stored running value wins whatever the text order of the numbers.
        Cursor cur = db.query("transfer_head", null,
                "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_transfer_head_inumber like ?", selectionArgs, null, null, "transfer_head_get_running DESC");

        if (cur.getCount()>0) {
            cur.moveToFirst();
            org_seq = (cur.getInt(cur.getColumnIndex("transfer_head_get_running")) + 1);
        }
        cur.close();
        return org_seq;
    }

    // the third argument is matched against xsact_suffix; the user is always the logged-in one
    public int getXsactRunning(String bookCode, String bookSuffix, String user ){

        int org_seq=1;
        SQLiteDatabase db = this.getReadableDatabase();
        // The parameter named user is bound to xsact_suffix. That column holds the four-character
        // code FilterData takes from the part of the number after the first dash, so numbering
        // runs per code within the org and the user.
        String[] selectionArgs = new String[]{user,_Global.getOrgCode(),_Global.getUserEmail()};
        // LIMIT 1 with a descending order fetches just the highest s_transfer_head_running. The
        // other overloads read transfer_head_get_running instead.
        Cursor cur = db.query("transfer_head", null,
                "xsact_suffix =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", selectionArgs, null, null, "s_transfer_head_running DESC","1");

        if (cur.getCount()>0) {
            cur.moveToFirst();
            // Example: a highest running value of 7 gives 8. With no matching row the result stays
            // 1.
            org_seq = (cur.getInt(cur.getColumnIndex("s_transfer_head_running")) + 1);
        }
        cur.close();
        db.close();
        return org_seq;
    }

    // Query head
    public Cursor getPosHead(int iRowNum, int iNowPage, String sortby) {
        if(iRowNum>0){
            String start_pos = Integer.valueOf(iRowNum).toString().trim();
        }
        if(iNowPage>0){
            String row_number = Integer.valueOf(iNowPage).toString().trim();
        }

        // The limit string is "offset , count" in SQLite's "LIMIT a, b" form. iNowPage is
        // therefore a row offset, not a page number, and iRowNum is the page size. Example:
        // iNowPage 20 and iRowNum 10 return rows 21 to 30. Besides the user's own notes it lists
        // those addressed to the user and those waiting for one of the user's roles.
        dbCookies cookie = new dbCookies(ctx);
        // Wraps the comma-separated roles in commas so the LIKE below matches whole entries only.
        // Roles "sale,wh" become ",sale,wh,", so a row with s_dest_role "wh" builds '%,wh,%' and
        // matches, while "w" builds '%,w,%' and does not.
        String sRoles = "," + cookie.getString("s_user_role_role", "") + ",";
        cookie.close();
        SQLiteDatabase db = this.getReadableDatabase();
        // The s_dest_role <> '' test matters when the cookie holds no roles. sRoles is then ",,",
        // and an empty role would build '%,,%', which matches it, so without the test every row
        // with an empty role would be listed.
        Cursor cur = db.query("transfer_head", null,
                "s_orgcode =? COLLATE NOCASE  AND (s_cuacc =? COLLATE NOCASE OR s_dest_cuacc =? COLLATE NOCASE"
                        + " OR (s_dest_role <> '' AND ? LIKE '%,' || s_dest_role || ',%'))",
                new String[]{
                        _Global.getOrgCode(),
                        _Global.getUserEmail(),
                        _Global.getUserEmail(),
                        sRoles
                },
                null, null
                , "s_docdate DESC , s_transfer_head_running DESC "
                , Integer.valueOf(iNowPage).toString().trim() + " , " + Integer.valueOf(iRowNum).toString().trim()
        );//get some rows.
        // The cursor comes back positioned on its first row. When nothing matched there is no row,
        // so callers must check getCount before reading.
        cur.moveToFirst();
        db.close();
        return cur;
    }

    // Query head Source
    public Cursor getPosHeadAndSource(int iRowNum, int iNowPage, String sortby) {

        SQLiteDatabase db = this.getReadableDatabase();
        // Uses the same paging and order as getPosHead, but a row matches when the user is its
        // owner or its origin account.
        Cursor cur = db.query("transfer_head", null,
                "s_orgcode =? COLLATE NOCASE  AND (s_cuacc =? COLLATE NOCASE OR s_origin_cuacc=? COLLATE NOCASE)",
                new String[]{
                        _Global.getOrgCode(),
                        _Global.getUserEmail(),
                        _Global.getUserEmail()
                },
                null, null
                , "s_docdate DESC , s_transfer_head_running DESC "
                , Integer.valueOf(iNowPage).toString().trim() + " , " + Integer.valueOf(iRowNum).toString().trim()
        );//get some rows.
        cur.moveToFirst();
        db.close();
        return cur;
    }


    // Query date range
    public Cursor getPosReport(String sd, String ed) {//date picke result->sd , ed.
        // boolDbBusy is an inherited flag used as a lock between these methods. The loop polls it
        // once a second until it is false, then the method sets it for the query and clears it
        // before returning. An interrupt is only printed and the wait goes on.
        while (boolDbBusy) {//DB is busy, sent by other thread, infinity loop.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        // BETWEEN includes both end dates and compares s_docdate as text, so sd and ed must be in
        // the same format as the stored dates. If sd is later than ed, no rows are returned.
        Cursor cur = db.query("transfer_head", null,
                "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ",
                new String[]{
                        _Global.getOrgCode(),
                        sd,
                        ed
                },
                null, null, "s_docdate ASC , s_transfer_head_inumber ASC");
        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }

    public Cursor getPosReportTotal(String date) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        // Totals one day's headers whose s_addchgdelcancel is empty. SUM and + convert the TEXT
        // amounts to numbers, and text that does not look like a number, such as the '' default,
        // counts as 0. Example: credit "100" and promptpay "" add up to 100. If either value is
        // NULL, the + gives NULL and SUM skips that row. With no matching rows CountTotal is 0 and
        // every sum is NULL.
        String sql = "" +
                "SELECT " +
                "COUNT(s_transfer_head_inumber) AS CountTotal, " +
                "SUM(s_transfer_head_total_earned_amt) AS Total, " +
                "SUM(s_transfer_head_payment_cash) AS TotalPayCash, " +
                "SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther " +
                "FROM transfer_head " +
                "WHERE s_addchgdelcancel = \"\" " +
                "AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{_Global.getOrgCode(), date});
        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }

    public Cursor getPosReportTotalVoid(String date) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        // Same totals for one day's rows whose s_addchgdelcancel is "C". The count and total
        // aliases carry a Void suffix, and callers read the columns by these names.
        String sql = "" +
                "SELECT " +
                "COUNT(s_transfer_head_inumber) AS CountTotalVoid, " +
                "SUM(s_transfer_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_transfer_head_payment_cash) AS TotalPayCash, " +
                "SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther " +
                "FROM transfer_head " +
                "WHERE s_addchgdelcancel = \"C\" " +
                "AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{_Global.getOrgCode(), date});
        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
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
        // Totals all of this org's "C" rows with no date filter. This result has no cash column,
        // only CountTotalVoid, TotalVoid and TotalPayOther.
        String sql = "" +
                "SELECT " +
                "COUNT(s_transfer_head_inumber) AS CountTotalVoid, " +
                "SUM(s_transfer_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther " +
                "FROM transfer_head " +
                "WHERE s_addchgdelcancel = \"C\" " +
                "AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, null);
        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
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
        // Totals all of this org's rows with an empty s_addchgdelcancel, with no date filter. The
        // cash sum is named TotalPay here, not TotalPayCash as in getPosReportTotal.
        String sql = "" +
                "SELECT " +
                "COUNT(s_transfer_head_inumber) AS CountTotal, " +
                "SUM(s_transfer_head_total_earned_amt) AS Total, " +
                " SUM(s_transfer_head_payment_cash) AS TotalPay, " +
                "SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther " +
                "FROM transfer_head " +
                "WHERE s_addchgdelcancel = \"\" " +
                "AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, null);
        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }

    // Insert

    long InsertPosHead(String xValNumber, ContentValues CV) {
        //Record user and org
        String strcuacc = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();
        SQLiteDatabase db = this.getWritableDatabase();

        // A header that already has this s_code_inumber in the org blocks the insert. The rows are
        // counted before CV is filled, so the values put below play no part in the check.
        Cursor cur = db.query("transfer_head", null,
                "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ",
                new String[]{xValNumber, _Global.getOrgCode()},
                null, null, null
                , null//pagination
        );
        int cur_count = cur.getCount();
        // These puts change the caller's ContentValues, so the caller sees the owner, org, number,
        // status and timestamp fields afterwards.
        CV.put("s_cuacc", strcuacc);
        CV.put("s_orgcode", strOrgCode);
        CV.put("s_company", _Global.getCompanyCode());
        CV.put("s_teamcode", _Global.getTeamCode());

        CV.put("s_code_inumber", xValNumber);
        CV.put("s_transfer_head_inumber", xValNumber);
        CV.put("send_status", "20");
        CV.put("mark", "C");
        CV.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        CV = PleaseUploadToCloud(CV);
        CV.put("s_save_milisec", System.currentTimeMillis());
        // -1000 is returned when the number already exists, which keeps that case apart from the
        // -1 that insert returns on failure.
        long result = -1000;
        if (cur_count == 0) {
            //New xsact
            // must new keys for xsact
            if (CV.getAsString("s_gid") == null) {
                CV.put("s_gid", _Global.getGID("xsact"));
            }
            result = db.insert("transfer_head", null, CV);
            db.close();
            cur.close();
            // AfterSaveTransaction runs only after an insert is attempted. The duplicate branch
            // returns without it.
            AfterSaveTransaction();
            boolDbBusy = false;//release DB lock.
        } else {
            cur.close();
            db.close();
        }
        return result;
    }

    public int AddItemsInDb(String xValNumber, ContentValues CV) {
        int result;
        SQLiteDatabase db = this.getWritableDatabase();
        // Stamps the save time in milliseconds and links the line to its header number. Returns
        // the new row id as an int, or -1 when insert fails, for example on a duplicate s_gid.
        CV.put("s_save_milisec", System.currentTimeMillis());
        CV.put("s_transfer_item_head_internal_number", xValNumber);
        result = (int) db.insert("transfer_item", null, CV);
        return result;
    }

    //Query item
    public Cursor getPosViewItems(String xValNumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Lines of one header number in this org, in no set order.
        Cursor cur = db.query("transfer_item", null,
                "s_transfer_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ",
                new String[]{
                        xValNumber,
                        _Global.getOrgCode()
                },
                null, null
                , null
                , null//pagination
        );
        cur.moveToFirst();
        db.close();
        return cur;
    }

    //Query item
    public Cursor getPosViewItemsGID(String xValNumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on the header gid alone, with no org filter, unlike getPosViewItems, which uses
        // the header number and org.
        Cursor cur = db.query("transfer_item", null,
                "s_head_gid =? ",
                new String[]{
                        xValNumber
                },
                null, null
                , null
                , null//pagination
        );
        cur.moveToFirst();
        db.close();
        return cur;
    }

    //Query head
    Cursor getPosViewHead(String xValNumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        // A header is looked up by its document number within the current org. More than one match
        // is possible, and the cursor starts on the first.
        Cursor cur = db.query("transfer_head", null,
                "s_transfer_head_inumber =? AND s_orgcode =? COLLATE NOCASE ",
                new String[]{
                        xValNumber,
                        _Global.getOrgCode()
                },
                null, null
                , null
                , null//pagination
        );
        cur.moveToFirst();
        db.close();
        return cur;
    }

    Cursor getPosViewHeadGid(String xValGID) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Looks up by gid alone, with no org filter.
        Cursor cur = db.query("transfer_head", null
                , "s_gid =? "
                , new String[]{
                        xValGID
                }, null, null
                , null, null//pagination
        );
        cur.moveToFirst();
        db.close();
        return cur;
    }

    public void resetItemTables(String xValNumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears both the item and the sale lines of one header number in this org. The header row
        // and the payment lines stay.
        db.delete("transfer_item", "s_orgcode =? COLLATE NOCASE AND s_transfer_item_head_internal_number =?", new String[]{_Global.getOrgCode(), xValNumber});
        db.delete("transfer_item_sale", "s_orgcode =? COLLATE NOCASE AND s_transfer_item_head_internal_number =?", new String[]{_Global.getOrgCode(), xValNumber});
        db.close();
    }

    public void CancelPosGID(String xValGid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Marks the header as a cancel request with a timestamp and passes the values through
        // PleaseUploadToCloud before the update. An unknown gid updates nothing, and
        // AfterSaveTransaction still runs.
        cv.put("s_req_cancel", "1");
        cv.put("s_addchgdelcancel", "cancel");
        cv.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        cv = PleaseUploadToCloud(cv);
        db.update("transfer_head", cv, "s_gid =? ", new String[]{xValGid});
        AfterSaveTransaction();
        db.close();
    }

    public void ClosePosGID(String xValGid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Same steps as CancelPosGID, but it sets the close request, the "close" marker and the
        // close timestamp.
        cv.put("s_req_closed", "1");
        cv.put("s_addchgdelcancel", "close");
        cv.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        cv = PleaseUploadToCloud(cv);
        db.update("transfer_head", cv, "s_gid =? ", new String[]{xValGid});
        AfterSaveTransaction();
        db.close();
    }

    public String getPosByID(String xValID) {
        String strPosStatus = "";
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns the send_status of the row with this _id, or an empty string when no row
        // matches.
        Cursor cursor = db.query("transfer_head", null, "_id = ?", new String[]{xValID}, null, null, null, null);
        cursor.moveToFirst();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                strPosStatus = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        db.close();
        return strPosStatus;
    }

    public String getPosByGID(String xValGID) {
        String strPosStatus = "";
        SQLiteDatabase db = this.getReadableDatabase();
        // Same lookup as getPosByID, keyed by gid.
        Cursor cursor = db.query("transfer_head", null, "s_gid = ?", new String[]{xValGID}, null, null, null, null);
        cursor.moveToFirst();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                strPosStatus = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        db.close();
        return strPosStatus;
    }

    //Query header
    public Cursor getPosPayment() {
        // Reads this org's draft temp header, the row with an empty flag. The org is written into
        // the SQL text rather than bound as an argument.
        String query = "" +
                "SELECT * " +
                "FROM transfer_head_temp " +
                "WHERE my_transfer_new_or_view = \"\" " +
                "AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.rawQuery(query, null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    public Cursor getPosPaymentView() {
        // Same as getPosPayment, for the view header flagged "V".
        String query = "" +
                "SELECT * " +
                "FROM transfer_head_temp " +
                "WHERE my_transfer_new_or_view = \"V\" " +
                "AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.rawQuery(query, null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    public Cursor getPosHead() {
        String query = "" +
                "SELECT * " +
                "FROM transfer_head_temp " +
                "WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.rawQuery(query, null);
        cur.moveToFirst();

        // Makes sure a temp header exists. When the org has none, a placeholder row with fixed
        // contact and customer values and the current user is inserted and the query rerun, so the
        // cursor holds that row unless the insert failed.
        if (cur.getCount() == 0) {

            ContentValues CV = new ContentValues();
            CV.put("s_contact_id", "0000000000000");
            CV.put("s_transfer_head_gperson_code", "0000000000000");
            CV.put("s_transfer_head_member_barcode", "0000000000000");
            CV.put("my_transfer_new_or_view", "");
            CV.put("s_transfer_head_gperson_name", "ไม่ระบุ");
            CV.put("s_orgcode", _Global.getOrgCode());
            CV.put("s_cuacc", _Global.getUserEmail());

            long result = db.insert("transfer_head_temp", null, CV);

            cur.close();
            cur = db.rawQuery(query, null);
            cur.moveToFirst();

        }

        db.close();
        return cur;
    }

    public Cursor getPOSItems() {
        ContentValues CV = new ContentValues();
        // This org's draft temp lines in _id order, which is the order they were inserted.
        String sql = "" +
                "SELECT * " +
                "FROM transfer_item_temp " +
                "WHERE my_transfer_new_or_view = \"\" " +
                "AND s_orgcode = \"" + _Global.getOrgCode() + "\" ORDER BY _id";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur_item = db.rawQuery(sql, null);
        cur_item.moveToFirst();
        db.close();
        return cur_item;
    }

    public Cursor getPOSItemsView() {
        ContentValues CV = new ContentValues();

        SQLiteDatabase db = this.getReadableDatabase();

        // This org's view lines in _id order. The org comparison here is exact, without NOCASE.
        Cursor cur_item = db.query("transfer_item_temp", null,
                "s_orgcode =? AND my_transfer_new_or_view =?",
                new String[]{
                        _Global.getOrgCode(),
                        "V"
                },
                null, null
                , "_id"
                , null//pagination
        );
        cur_item.moveToFirst();
        db.close();
        return cur_item;
    }

    public Cursor getPOSItemsQty(String xValBarCode) {
        // Returns full rows, draft and view alike, whose barcode matches in this org.
        String sql = "" +
                "SELECT * " +
                "FROM transfer_item_temp " +
                "WHERE s_transfer_item_barcode = ? " +
                "AND s_orgcode = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur_item = db.rawQuery(sql, new String[]{xValBarCode, _Global.getOrgCode()});
        cur_item.moveToFirst();
        db.close();
        return cur_item;
    }

    public Cursor getPOSItemsQty(String xValBarCode, int mode) {
        SQLiteDatabase db = this.getReadableDatabase();
        String number_column = "s_transfer_item_barcode";
        // The mode chooses the match column: 1 barcode, 2 item name, 3 item code, and any other
        // value barcode. The column always comes from these constants, so only the value is bound
        // as an argument.
        switch (mode) {
            case 1:
                number_column = "s_transfer_item_barcode";
                break;
            case 2:
                number_column = "s_transfer_item_name";
                break;
            case 3:
                number_column = "s_transfer_item_code";
                break;
            default:
                number_column = "s_transfer_item_barcode";
        }
        Cursor cur_item = db.query("transfer_item_temp", null, "s_orgcode =? AND " + number_column + " =?",
                new String[]{
                        _Global.getOrgCode(),
                        xValBarCode
                },
                null, null, null, null);
        cur_item.moveToFirst();
        db.close();
        return cur_item;
    }

    public void updateQty(String xValBarCode) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Because query is given null columns, the builder returns only the columns listed in this
        // map.
        HashMap<String, String> myProjectionMap = new HashMap<String, String>();//mapping for renaming columns
        myProjectionMap.put("_id", "_id");
        myProjectionMap.put("s_transfer_item_qty", "s_transfer_item_qty");//old name = new name
        myProjectionMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
        myProjectionMap.put("s_orgcode", "s_orgcode");
        myProjectionMap.put("s_cuacc", "s_cuacc");

        //Query item temp table
        SQLiteQueryBuilder SQLbuilder = new SQLiteQueryBuilder();
        SQLbuilder.setTables("transfer_item_temp");
        SQLbuilder.setProjectionMap(myProjectionMap);//for renaming columns
        // Since query gets no other selection, the selection arguments fill the placeholders added
        // by appendWhere, in order.
        SQLbuilder.appendWhere("s_transfer_item_barcode = ? AND s_orgcode = ?");

        Cursor c = SQLbuilder.query(
                db,
                null,
                null,
                new String[]{xValBarCode, _Global.getOrgCode()},
                null,
                null,
                "_id",
                null
        );
        if (c.moveToFirst()) {
            double s_transfer_item_qty;

            // Example: a first row with qty "3" gives 2.0, and the TEXT column stores it as "2.0".
            s_transfer_item_qty = c.getDouble(c.getColumnIndex("s_transfer_item_qty"));

            ContentValues CV = new ContentValues();
            CV.put("s_transfer_item_qty", s_transfer_item_qty - 1);
            // Every temp row of this org with that barcode gets the value computed from the first row.
            db.update("transfer_item_temp", CV, "s_transfer_item_barcode =? AND s_orgcode =? ", new String[]{xValBarCode, _Global.getOrgCode()});
        }
        c.close();
        db.close();
    }

    public void updateQty(String xValBarCode, int mode) {

        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> myProjectionMap = new HashMap<String, String>();//mapping for renaming columns
        myProjectionMap.put("_id", "_id");
        myProjectionMap.put("s_transfer_item_qty", "s_transfer_item_qty");//old name = new name
        myProjectionMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
        myProjectionMap.put("s_orgcode", "s_orgcode");
        myProjectionMap.put("s_cuacc", "s_cuacc");
        String number_column = "s_transfer_item_barcode";
        // Same column choice as getPOSItemsQty(String, int).
        switch (mode) {
            case 1:
                number_column = "s_transfer_item_barcode";
                break;
            case 2:
                number_column = "s_transfer_item_name";
                break;
            case 3:
                number_column = "s_transfer_item_code";
                break;
            default:
                number_column = "s_transfer_item_barcode";
        }

        //Query item temp table
        SQLiteQueryBuilder SQLbuilder = new SQLiteQueryBuilder();
        SQLbuilder.setTables("transfer_item_temp");
        SQLbuilder.setProjectionMap(myProjectionMap);//for renaming columns
        SQLbuilder.appendWhere(number_column + " = ? AND s_orgcode = ?");

        Cursor c = SQLbuilder.query(
                db,
                null,
                null,
                new String[]{xValBarCode, _Global.getOrgCode()},
                null,
                null,
                "_id",
                null
        );
        if (c.getCount() > 0) {
            c.moveToFirst();

            double s_transfer_item_qty;

            s_transfer_item_qty = c.getDouble(c.getColumnIndex("s_transfer_item_qty"));

            ContentValues CV = new ContentValues();
            CV.put("s_transfer_item_qty", s_transfer_item_qty - 1);
            // Every row matching in the chosen column gets the first row's qty minus 1. With mode
            // 2 this reaches every line that shares the name.
            db.update("transfer_item_temp", CV, number_column + "=? AND s_orgcode =? ", new String[]{xValBarCode, _Global.getOrgCode()});
        }
        c.close();
        db.close();
    }

    public void updatePrice(String xValBarCode, double price) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("s_transfer_item_price", price);
        // Sets the price on every temp line of this org with that barcode, draft and view alike.
        // No match changes nothing.
        db.update("transfer_item_temp", cv, "s_transfer_item_barcode =? AND s_orgcode =?", new String[]{xValBarCode, _Global.getOrgCode()});
        db.close();
    }

    public void updatePrice(String xValBarCode, double price, int mode) {

        SQLiteDatabase db = this.getWritableDatabase();

        String number_column = "s_transfer_item_barcode";
        switch (mode) {
            case 1:
                number_column = "s_transfer_item_barcode";
                break;
            case 2:
                number_column = "s_transfer_item_name";
                break;
            case 3:
                number_column = "s_transfer_item_code";
                break;
            default:
                number_column = "s_transfer_item_barcode";
        }

        ContentValues cv = new ContentValues();
        cv.put("s_transfer_item_price", price);
        // Same price update, matched on the column chosen by mode.
        db.update("transfer_item_temp", cv, number_column + " =? AND s_orgcode =?", new String[]{xValBarCode, _Global.getOrgCode()});
        db.close();
    }

    public void updatePrice(String xValBarCode, double price, String xValUnitCode, String xValUnitName) {

        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> myProjectionMap = new HashMap<String, String>();//mapping for renaming columns
        myProjectionMap.put("_id", "_id");
        myProjectionMap.put("s_transfer_item_price", "s_transfer_item_price");//old name = new name
        myProjectionMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
        myProjectionMap.put("s_unitm_code", "s_unitm_code");
        myProjectionMap.put("s_unitm_name", "s_unitm_name");
        myProjectionMap.put("s_orgcode", "s_orgcode");
        myProjectionMap.put("s_cuacc", "s_cuacc");

        //Query item temp table
        SQLiteQueryBuilder SQLbuilder = new SQLiteQueryBuilder();
        SQLbuilder.setTables("transfer_item_temp");
        SQLbuilder.setProjectionMap(myProjectionMap);//for renaming columns
        SQLbuilder.appendWhere("s_transfer_item_barcode = ? AND s_orgcode = ?");

        Cursor c = SQLbuilder.query(
                db,
                null,
                null,
                new String[]{xValBarCode, _Global.getOrgCode()},
                null,
                null,
                "_id",
                null
        );
        c.moveToFirst();
        c.close();

        ContentValues cv = new ContentValues();
        cv.put("s_transfer_item_price", price);
        cv.put("s_unitm_code", xValUnitCode);
        cv.put("s_unitm_name", xValUnitName);

        // Writes the price, unit code and unit name together to every matching temp line in this
        // org.
        db.update("transfer_item_temp", cv, "s_transfer_item_barcode =?  AND s_orgcode =?", new String[]{xValBarCode, _Global.getOrgCode()});
        db.close();
    }

    public Cursor getPOSHead() {
        // This org's view temp header rows in _id order. getPosHead() without arguments reads all
        // of this org's temp header rows instead.
        String query = "" +
                "SELECT * " +
                "FROM transfer_head_temp " +
                "WHERE my_transfer_new_or_view = \"V\" " +
                "AND s_orgcode = \"" + _Global.getOrgCode() + "\" ORDER BY _id";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur_head = db.rawQuery(query, null);
        cur_head.moveToFirst();
        db.close();
        return cur_head;
    }


    // -----------------------------------------------------------------------------------------

    public void updatePosPayment(String xValPayType, String xValFe1, String xValFe2, String xValOTP) {

        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> myProjectionMap = new HashMap<String, String>();//mapping for renaming columns
        myProjectionMap.put("_id", "_id");
        myProjectionMap.put("s_transfer_head_payment_type", "s_transfer_head_payment_type");//old name = new name
        myProjectionMap.put("s_transfer_head_credit_card", "s_transfer_head_credit_card");
        myProjectionMap.put("s_transfer_head_id_card", "s_transfer_head_id_card");
        myProjectionMap.put("my_transfer_new_or_view", "my_transfer_new_or_view");
        myProjectionMap.put("s_transfer_head_otp_promptpay", "s_transfer_head_otp_promptpay");
        myProjectionMap.put("s_cuacc", "s_cuacc");
        myProjectionMap.put("s_orgcode", "s_orgcode");

        //Query Header temp table
        SQLiteQueryBuilder SQLbuilder = new SQLiteQueryBuilder();
        SQLbuilder.setTables("transfer_head_temp");
        SQLbuilder.setProjectionMap(myProjectionMap);//for renaming columns
        // The org is placed in the SQL text, so query is given null selection arguments.
        SQLbuilder.appendWhere("s_orgcode = \"" + _Global.getOrgCode() + "\"");

        Cursor c = SQLbuilder.query(
                db,
                null,
                null,
                null,
                null,
                null,
                "_id",
                null
        );


        ContentValues cv = new ContentValues();

        cv.put("s_transfer_head_payment_type", xValPayType);
        cv.put("s_transfer_head_credit_card", xValFe1);
        cv.put("s_transfer_head_id_card", xValFe2);
        cv.put("s_transfer_head_otp_promptpay", xValOTP);
        // Writing the empty flag turns the row it lands on into a draft header, even if it held
        // "V" before.
        cv.put("my_transfer_new_or_view", "");
        cv.put("s_orgcode", _Global.getOrgCode());

        //update payment
        int count_data = c.getCount();

        // The temp head is kept at one row per org. One row is updated. Several rows are all
        // deleted and replaced by a row holding only these values. No row gets a new one.
        if (count_data == 1) {
            //update payment
            c.moveToFirst();
            // The row is updated through its _id, which the projection map includes in the result.
            String row_id = c.getString(c.getColumnIndex("_id"));
            db.update("transfer_head_temp", cv, "_id=?", new String[]{row_id});
        } else if (count_data > 1) {
            //delete
            db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            //insert new row
            long result = db.insert("transfer_head_temp", null, cv);
        } else {
            //insert new row
            long result = db.insert("transfer_head_temp", null, cv);
        }

        db.close();
        c.close();
    }

    // -----------------------------------------------------------------------------------------
    public void updatePosHead(String headerNum, String erpTransfer, String barcode, String fName,
                              String taxID, String custCode, String custName, Bundle objExtra) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        String docDate = _Global.CurrentDbDate(0, 0, 0);

        // A null header number is left out of the values. An update then keeps the stored number,
        // and a new row gets none.
        if (headerNum != null) {
            cv.put("s_transfer_item_head_internal_number", headerNum);
        }

        // The barcode fills both the member barcode and the customer code.
        cv.put("s_transfer_head_member_barcode", barcode);
        cv.put("s_transfer_head_gperson_code", barcode);
        cv.put("s_transfer_head_gperson_name", fName);
        cv.put("s_transfer_head_gperson_taxid", taxID);
        cv.put("s_transfer_head_gperson_branch", custCode);
        cv.put("s_transfer_head_gperson_branch_name", custName);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_transfer_head_gperson_branch_name", custName);
        cv.put("my_transfer_new_or_view", "");
        // The document date is reset to today's date on each call.
        cv.put("s_docdate", docDate);

        String query = "" +
                "SELECT * " +
                "FROM transfer_head_temp " +
                "WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";

        Cursor c = db.rawQuery(query, null);
        int count_data = c.getCount();

        // Single-row upsert on transfer_head_temp: one row is updated by _id, several are deleted
        // and replaced by one row with only these values, and none gets a new row.
        if (count_data == 1) {
            c.moveToFirst();
            String row_id = c.getString(c.getColumnIndex("_id"));

            db.update("transfer_head_temp", cv, "_id=?", new String[]{row_id});
        } else if (count_data > 1) {
            //delete
            db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            //insert new result
            db.insert("transfer_head_temp", null, cv);
        } else {
            //insert new result
            db.insert("transfer_head_temp", null, cv);
        }

        db.close();
        c.close();
    }

    public void updatePosHead(String headerNum, String erpTransfer, String barcode, String fName,
                              String taxID, String custCode, String custName, Bundle objExtra,
                              String contactID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        String docDate = _Global.CurrentDbDate(0, 0, 0);

        if (headerNum != null) {
            cv.put("s_transfer_item_head_internal_number", headerNum);
        }

        // This overload also stores the contact id. Everything else matches the overload above.
        cv.put("s_contact_id", contactID);
        cv.put("s_transfer_head_member_barcode", barcode);
        cv.put("s_transfer_head_gperson_code", barcode);
        cv.put("s_transfer_head_gperson_name", fName);
        cv.put("s_transfer_head_gperson_taxid", taxID);
        cv.put("s_transfer_head_gperson_branch", custCode);
        cv.put("s_transfer_head_gperson_branch_name", custName);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_transfer_head_gperson_branch_name", custName);
        cv.put("my_transfer_new_or_view", "");
        cv.put("s_docdate", docDate);

        String query = "" +
                "SELECT * " +
                "FROM transfer_head_temp " +
                "WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";

        Cursor c = db.rawQuery(query, null);
        int count_data = c.getCount();

        if (count_data == 1) {
            c.moveToFirst();
            String row_id = c.getString(c.getColumnIndex("_id"));

            db.update("transfer_head_temp", cv, "_id=?", new String[]{row_id});
        } else if (count_data > 1) {
            //delete
            db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            //insert new result
            db.insert("transfer_head_temp", null, cv);
        } else {
            //insert new result
            db.insert("transfer_head_temp", null, cv);
        }

        db.close();
        c.close();
    }

    public void updatePosHead(String headerNum, String erpTransfer, String barcode, String fName,
                              String taxID, String custCode, String custName, Bundle objExtra,
                              String contactID, String qrCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        String docDate = _Global.CurrentDbDate(0, 0, 0);

        if (headerNum != null) {
            cv.put("s_transfer_item_head_internal_number", headerNum);
        }

        cv.put("s_transfer_head_member_barcode", barcode);
        cv.put("s_transfer_head_gperson_code", barcode);
        cv.put("s_transfer_head_gperson_name", fName);
        cv.put("s_transfer_head_gperson_taxid", taxID);
        cv.put("s_transfer_head_gperson_branch", custCode);
        cv.put("s_transfer_head_gperson_branch_name", custName);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        // This overload stores the QR code together with the customer fields. The upsert rules are
        // the same.
        cv.put("s_transfer_head_gperson_qrcode", qrCode);
        cv.put("my_transfer_new_or_view", "");
        cv.put("s_docdate", docDate);

        String query = "" +
                "SELECT * " +
                "FROM transfer_head_temp " +
                "WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";

        Cursor c = db.rawQuery(query, null);
        int count_data = c.getCount();

        if (count_data == 1) {
            c.moveToFirst();
            String row_id = c.getString(c.getColumnIndex("_id"));

            db.update("transfer_head_temp", cv, "_id=?", new String[]{row_id});
        } else if (count_data > 1) {
            //delete
            db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            //insert new result
            db.insert("transfer_head_temp", null, cv);
        } else {
            //insert new result
            db.insert("transfer_head_temp", null, cv);
        }

        db.close();
        c.close();
    }

    public void AddPosItem(String transferBarCode, String itemName, int mode, Double valQty, Double valPrice,
                           String unitCode, String unitName, Bundle objExtra) {

        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> myProjectionMap = new HashMap<String, String>();//mapping for renaming columns
        myProjectionMap.put("_id", "_id");
        myProjectionMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
        myProjectionMap.put("s_transfer_item_name", "s_transfer_item_name");
        myProjectionMap.put("s_transfer_item_qty", "s_transfer_item_qty");
        myProjectionMap.put("s_transfer_item_price", "s_transfer_item_price");
        myProjectionMap.put("s_unitm_code", "s_unitm_code");
        myProjectionMap.put("s_unitm_name", "s_unitm_name");
        myProjectionMap.put("s_orgcode", "s_orgcode");
        myProjectionMap.put("s_cuacc", "s_cuacc");
        myProjectionMap.put("s_company", "s_company");
        myProjectionMap.put("my_transfer_new_or_view", "my_transfer_new_or_view");

        //Query item temp table
        SQLiteQueryBuilder SQLbuilder = new SQLiteQueryBuilder();
        SQLbuilder.setTables("transfer_item_temp");
        SQLbuilder.setProjectionMap(myProjectionMap);//for renaming columns
        // Existing lines are found by barcode in this org, whatever their flag.
        SQLbuilder.appendWhere("s_transfer_item_barcode = ? AND s_orgcode = ?");

        Cursor c = SQLbuilder.query(
                db,
                null,
                null,
                new String[]{transferBarCode, _Global.getOrgCode()},
                null,
                null,
                "_id",
                null
        );

        double s_transfer_item_qty = 0;
        String s_unitm_code = "";
        String s_unitm_name = "";

        ContentValues CV = new ContentValues();

        //for qty
        double result_qty = 0;

        // A null quantity counts as 0.
        if (valQty != null) {
            result_qty = valQty;
        } else {
            valQty = Double.valueOf(0);
            result_qty = valQty.doubleValue();
        }


        //for unit
        s_unitm_code = unitCode;
        s_unitm_name = unitName;
        // Owner, company, org, unit and the draft flag are written on both the update and the
        // insert path.
        CV.put("s_orgcode", _Global.getOrgCode());
        CV.put("s_cuacc", _Global.getUserEmail());
        CV.put("s_company", _Global.getCompanyCode());
        CV.put("s_unitm_code", s_unitm_code);
        CV.put("s_unitm_name", s_unitm_name);
        CV.put("my_transfer_new_or_view", "");


        long row_id = 0;


        //check barcode
        int count_data = c.getCount();

        // Exactly one match is merged. Mode 1 adds valQty to the stored qty, and any other mode
        // replaces it: with 2 stored and valQty 3, mode 1 stores 5 and mode 2 stores 3. When more
        // than one line matches, neither branch runs and nothing is written.
        if (count_data == 1) {
            //update qty
            c.moveToFirst();
            row_id = c.getInt(c.getColumnIndex("_id"));
            String[] selectionArgs = {Integer.toString((int) row_id)};

            //update qty
            s_transfer_item_qty = c.getDouble(c.getColumnIndex("s_transfer_item_qty"));
            if (mode == 1) {
                result_qty = s_transfer_item_qty + result_qty;
            }
            CV.put("s_transfer_item_qty", result_qty);
            //update price
            if (valPrice != null){
                CV.put("s_transfer_item_price", valPrice);
            }
            //update name
            CV.put("s_transfer_item_name", itemName);

            long result = db.update("transfer_item_temp", CV, "_id=?", selectionArgs);

            // update returns the number of rows changed and insert returns a row id or -1, so a
            // value below 1 means nothing was saved. The message is handed to _Global for display.
            if (result < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }

        } else if (count_data == 0) {
            //insert temp table
            CV.put("s_transfer_item_barcode", transferBarCode);
            CV.put("s_transfer_item_name", itemName);
            CV.put("s_transfer_item_qty", result_qty);
            if (valPrice != null) {
                CV.put("s_transfer_item_price", valPrice);
            } else {
                CV.put("s_transfer_item_price", Double.valueOf(0));
            }
            long result = db.insert("transfer_item_temp", null, CV);

            if (result < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }

        }

        //close db
        db.close();
        c.close();

    }

    public void AddPosItem(String transferBarCode, String itemName, int mode, Double valQty,
                           Double valPrice, String unitCode, String unitName, Bundle objExtra,
                           String itemCode, String gprodType) {

        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> myProjectionMap = new HashMap<String, String>();//mapping for renaming columns
        myProjectionMap.put("_id", "_id");
        myProjectionMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
        myProjectionMap.put("s_transfer_item_name", "s_transfer_item_name");
        myProjectionMap.put("s_transfer_item_qty", "s_transfer_item_qty");
        myProjectionMap.put("s_transfer_item_price", "s_transfer_item_price");
        myProjectionMap.put("s_unitm_code", "s_unitm_code");
        myProjectionMap.put("s_unitm_name", "s_unitm_name");
        myProjectionMap.put("s_orgcode", "s_orgcode");
        myProjectionMap.put("s_cuacc", "s_cuacc");
        myProjectionMap.put("s_company", "s_company");
        myProjectionMap.put("my_transfer_new_or_view", "my_transfer_new_or_view");

        //Query item temp table
        SQLiteQueryBuilder SQLbuilder = new SQLiteQueryBuilder();
        SQLbuilder.setTables("transfer_item_temp");
        SQLbuilder.setProjectionMap(myProjectionMap);//for renaming columns
        // transferBarCode and gprodType must not be null, because isEmpty is called on both.
        String strColumnName = "s_transfer_item_barcode";
        String strData = "";
        double s_transfer_item_qty = 0;
        double result_qty = 0;
        // without a barcode the item is looked up by its code
        if (transferBarCode.isEmpty()) {
            strColumnName = "s_transfer_item_code";
            strData = itemCode;
        } else {
            strColumnName = "s_transfer_item_barcode";
            strData = transferBarCode;
        }

        SQLbuilder.appendWhere(strColumnName + " = ? AND s_orgcode = ?");
        Cursor c = SQLbuilder.query(db, null, null, new String[]{strData, _Global.getOrgCode()}, null, null, "_id", null);

        String s_unitm_code = "";
        String s_unitm_name = "";

        ContentValues CV = new ContentValues();
        result_qty = 0;

        // A null quantity counts as 0 here too, without replacing valQty.
        if (valQty != null) {
            result_qty = valQty.doubleValue();
        }



        //for unit
        s_unitm_code = unitCode;
        s_unitm_name = unitName;
        CV.put("s_orgcode", _Global.getOrgCode());
        CV.put("s_cuacc", _Global.getUserEmail());
        CV.put("s_company", _Global.getCompanyCode());
        CV.put("s_unitm_code", s_unitm_code);
        CV.put("s_unitm_name", s_unitm_name);
        CV.put("my_transfer_new_or_view", "");


        long row_id = 0;

        //check barcode
        int count_data = c.getCount();

        // Same merge rules as the overload above. One match is updated, none is inserted and
        // several are left alone.
        if (count_data == 1) {
            //update qty
            c.moveToFirst();
            row_id = c.getInt(c.getColumnIndex("_id"));
            String[] selectionArgs = {Integer.toString((int) row_id)};

            //update qty
            s_transfer_item_qty = c.getDouble(c.getColumnIndex("s_transfer_item_qty"));
            if (mode == 1) {
                result_qty = s_transfer_item_qty + result_qty;
            }
            CV.put("s_transfer_item_qty", result_qty);
            //update price
            if (valPrice != null){
                CV.put("s_transfer_item_price", valPrice);
            }
            //update name
            CV.put("s_transfer_item_name", itemName);

            long result = db.update("transfer_item_temp", CV, "_id=?", selectionArgs);

            if (result < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }

        } else if (count_data == 0) {
            //insert temp table
            CV.put("s_transfer_item_barcode", transferBarCode);
            CV.put("s_transfer_item_name", itemName);
            CV.put("s_transfer_item_qty", result_qty);
            CV.put("s_transfer_item_code", itemCode);
            // An empty gprodType is left out, so the column default '1' applies. The item code is
            // written only on insert.
            if (!gprodType.isEmpty()) {
                CV.put("s_gprod_type", gprodType);
            }

            if (valPrice != null) {
                CV.put("s_transfer_item_price", valPrice);
            } else {
                CV.put("s_transfer_item_price", Double.valueOf(0));
            }
            long result = db.insert("transfer_item_temp", null, CV);

            if (result < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }

        }

        //close db
        db.close();
        c.close();

    }

    public int getPosItemRowCount() {
        int row_count = 0;

        // Counts this org's draft lines only; view lines are not counted.
        String sql = "" +
                "SELECT * " +
                "FROM transfer_item_temp " +
                "WHERE my_transfer_new_or_view = \"\" " +
                "AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur_item = db.rawQuery(sql, null);
        cur_item.moveToFirst();

        row_count = cur_item.getCount();
        db.close();
        cur_item.close();
        return row_count;
    }

    public void deleteItem(String xValBarCode, int mode) {
        String number_column = "s_transfer_item_barcode";
        switch (mode) {
            case 1:
                number_column = "s_transfer_item_barcode";
                break;
            case 2:
                number_column = "s_transfer_item_name";
                break;
            case 3:
                number_column = "s_transfer_item_code";
                break;
            default:
                number_column = "s_transfer_item_barcode";
        }
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every temp line of this org that matches in the chosen column. Mode 2 removes
        // all lines that share the name.
        db.delete("transfer_item_temp", "s_orgcode =? AND " + number_column + " =?", new String[]{_Global.getOrgCode(), xValBarCode});
        db.close();
    }

    /**
     * Deletes temp items by barcode within the current org, so both its draft and view lines are
     * deleted.
     */
    public void deleteItem(String xValBarCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("transfer_item_temp", "s_transfer_item_barcode=? AND s_orgcode =?", new String[]{xValBarCode, _Global.getOrgCode()});
        db.close();
    }

    //------------reset------------
    public void resetTablesAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the four permanent tables for every org and user. Temp tables stay.
        db.delete("transfer_head", null, null);
        db.delete("transfer_item", null, null);
        db.delete("transfer_item_payment", null, null);
        db.delete("transfer_item_sale", null, null);

        db.close();
    }//resetTablesAll

    public void resetTablesT() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties all four temp tables for every org and both flags.
        db.delete("transfer_head_temp", null, null);
        db.delete("transfer_item_temp", null, null);
        db.delete("transfer_item_payment_temp", null, null);
        db.delete("transfer_item_sale_temp", null, null);

        db.close();
    }//resetTablesT

    public void resetView() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes only this org's view rows from the four temp tables. Draft rows stay.
        db.delete("transfer_item_temp", "my_transfer_new_or_view=" + "\"V\"" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("transfer_head_temp", "my_transfer_new_or_view=" + "\"V\"" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("transfer_item_payment_temp", "my_transfer_new_or_view=" + "\"V\"" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("transfer_item_sale_temp", "my_transfer_new_or_view=" + "\"V\"" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    public void getViewItemsPos(ContentValues CV) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Inserts the caller's values into transfer_item_temp as they are, without adding an org
        // or a flag.
        long result_id = db.insert("transfer_item_temp", null, CV);
        //close db
        db.close();
    }

    public void getViewHeadPos(ContentValues CV) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Inserts the caller's values into transfer_head_temp as they are.
        long result_id = db.insert("transfer_head_temp", null, CV);
        //close db
        db.close();
    }

    public void updatePosImage(ContentValues CV) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Adds owner, org and the draft flag to the caller's values, then applies the same
        // single-row upsert as updatePosHead.
        CV.put("s_cuacc", _Global.getUserEmail());
        CV.put("s_orgcode", _Global.getOrgCode());
        CV.put("my_transfer_new_or_view", "");

        String query = "" +
                "SELECT * " +
                "FROM transfer_head_temp " +
                "WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";

        Cursor c = db.rawQuery(query, null);
        int count_data = c.getCount();

        if (count_data == 1) {
            c.moveToFirst();
            String row_id = c.getString(c.getColumnIndex("_id"));

            db.update("transfer_head_temp", CV, "_id=?", new String[]{row_id});
        } else if (count_data > 1) {
            //delete
            db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            //insert new result
            db.insert("transfer_head_temp", null, CV);
        } else {
            //insert new result
            db.insert("transfer_head_temp", null, CV);
        }

        db.close();
        c.close();
    }

    // -----------payment---------------
    int AddPaymentsInDb(String xValNumber, ContentValues CV) {
        int result;
        SQLiteDatabase db = this.getWritableDatabase();
        // Applies the same stamping as AddItemsInDb to payment lines, and returns the row id or
        // -1.
        CV.put("s_save_milisec", System.currentTimeMillis());
        CV.put("s_transfer_item_head_internal_number", xValNumber);
        result = (int) db.insert("transfer_item_payment", null, CV);
        return result;
    }

    Cursor getPosPayment(String xValNumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Payment lines of one header number in this org.
        Cursor cur = db.query("transfer_item_payment", null,
                "s_transfer_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ",
                new String[]{
                        xValNumber,
                        _Global.getOrgCode()
                },
                null, null
                , null
                , null//pagination
        );
        cur.moveToFirst();
        db.close();
        return cur;
    }

    public Cursor getPOSPayment2(String xValNumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Temp payment lines of one header number for this org and user, in _id order, whatever
        // their flag.
        Cursor cur = db.query("transfer_item_payment_temp", null,
                "s_orgcode =?  AND s_cuacc =? COLLATE NOCASE AND s_transfer_item_head_internal_number =?",
                new String[]{
                        _Global.getOrgCode(),
                        _Global.getUserEmail(),
                        xValNumber
                },
                null, null
                , "_id"
                , null//pagination
        );
        cur.moveToFirst();
        db.close();
        return cur;
    }

    public Cursor getPOSPayment2() {
        SQLiteDatabase db = this.getReadableDatabase();
        // This org's draft temp payments in _id order.
        Cursor cur = db.query("transfer_item_payment_temp", null,
                "s_orgcode =? AND my_transfer_new_or_view =?",
                new String[]{
                        _Global.getOrgCode(),
                        ""
                },
                null, null
                , "_id"
                , null//pagination
        );
        cur.moveToFirst();
        db.close();
        return cur;
    }

    //Query item in view mode
    public Cursor getPOSPaymentView2() {
        SQLiteDatabase db = this.getReadableDatabase();
        // This org's view temp payments in _id order.
        Cursor cur = db.query("transfer_item_payment_temp", null,
                "s_orgcode =? AND my_transfer_new_or_view =?",
                new String[]{
                        _Global.getOrgCode(),
                        "V"
                },
                null, null
                , "_id"
                , null//pagination
        );
        cur.moveToFirst();
        db.close();
        return cur;
    }

    int AddPaymentsInDbTemp(String xValNumber, ContentValues CV) {
        int result;
        SQLiteDatabase db = this.getWritableDatabase();
        // Temp payment lines get the header number but no save time.
        CV.put("s_transfer_item_head_internal_number", xValNumber);
        result = (int) db.insert("transfer_item_payment_temp", null, CV);
        return result;
    }

    @Override
    public void deleteItemByHeaderKey(String xValNumber, String xValItemTbName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The table name comes from the caller and must have s_orgcode and
        // s_transfer_item_head_internal_number columns, as every line table and its temp twin here
        // has.
        db.delete(xValItemTbName, "s_orgcode =? COLLATE NOCASE AND s_transfer_item_head_internal_number =?", new String[]{_Global.getOrgCode(), xValNumber});
        db.close();
    }

    public void UpdateDocRefAndClose(String xValDocNumber, String xValRefDocNumber, String xValRefList) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql_where = "";
        ContentValues cv = new ContentValues();

        Cursor cur = db.query("transfer_head", null,
                "s_transfer_head_inumber =? AND s_orgcode =? ",
                new String[]{
                        xValDocNumber,
                        _Global.getOrgCode()
                },
                null, null
                , null
                , null//pagination
        );
        if (cur != null) {
            if (cur.getCount() > 0) {

                cur.moveToFirst();
                String strToDB;//collect refs from DB.

                // s_ref_by_list collects comma-separated values. Example: an empty list with
                // refList "A" and document "B" gives "A,B", and a second call with "C" and "D"
                // gives "A,B,C,D".
                strToDB = cur.getString(cur.getColumnIndex("s_ref_by_list"));
                if (strToDB == null) {
                    strToDB = "";
                }
                if (strToDB.isEmpty()) {
                    strToDB += xValRefList + "," + xValRefDocNumber;
                } else {
                    strToDB += "," + xValRefList + "," + xValRefDocNumber;
                }
                cv.put("s_ref_by_list", strToDB);

                //update head row
                sql_where = "_id=?";
                // Only the ref list and the fields added by PleaseUploadToCloud are written, to
                // the first matching header through its _id. If no header matches, nothing is
                // written.
                cv = PleaseUploadToCloud(cv);
                String[] sw_aggs = {cur.getString(cur.getColumnIndex("_id"))};

                int result = db.update("transfer_head", cv, sql_where, sw_aggs);

                db.close();

            }
            cur.close();
        }

    }

    public boolean checkHasSale(String xValCuacc) {
        boolean boolHasSale = false;

        SQLiteDatabase db = this.getReadableDatabase();
        // True when this org has a draft sale line for the account. The account is compared
        // without case.
        String[] selectionArgs = new String[]{_Global.getOrgCode(), xValCuacc, ""};
        Cursor cur = db.query("transfer_item_sale_temp", null,
                "s_orgcode =? AND s_transfer_sale_cuacc=? COLLATE NOCASE AND my_transfer_new_or_view=?", selectionArgs, null, null, null, null);

        if (cur != null) {
            if (cur.getCount() > 0) {
                boolHasSale = true;
            }
            cur.close();
        }
        return boolHasSale;
    }

    //-----sale------
    public int addSaleReserv(String xValEmailCuAccSale) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues CV = new ContentValues();

        // Starts a draft sale line with quantity "0" for the account. Returns its row id, or -1
        // when the insert fails.
        CV.put("s_transfer_sale_qty", "0");
        CV.put("s_transfer_sale_cuacc", xValEmailCuAccSale);
        CV.put("my_transfer_new_or_view", "");
        CV.put("s_orgcode", _Global.getOrgCode());

        //insert into sale temp table
        int result = (int) db.insert("transfer_item_sale_temp", null, CV);

        db.close();
        return result;
    }

    public int delSaleReservByID(String xValSaleID) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The argument is compared with s_transfer_sale_cuacc, not with a row id. All of the
        // account's draft sale lines in this org are deleted, and the count is returned.
        String where = "s_orgcode =? AND s_transfer_sale_cuacc=? AND my_transfer_new_or_view=?";
        String[] agg = new String[]{_Global.getOrgCode(), xValSaleID, ""};
        int deloo = db.delete("transfer_item_sale_temp", where, agg);

        db.close();
        return deloo;
    }

    public Cursor getSaleTransferView() {
        SQLiteDatabase db = this.getReadableDatabase();
        // This org's view sale lines, in no set order.
        String[] selectionArgs = new String[]{_Global.getOrgCode(), "V"};
        Cursor cur = db.query("transfer_item_sale_temp", null,
                "s_orgcode =? AND my_transfer_new_or_view=?", selectionArgs, null, null, null, null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    public Cursor getSaleTransfer() {
        SQLiteDatabase db = this.getReadableDatabase();
        // This org's draft sale lines, in no set order.
        String[] selectionArgs = new String[]{_Global.getOrgCode(), ""};
        Cursor cur = db.query("transfer_item_sale_temp", null,
                "s_orgcode =? AND my_transfer_new_or_view=?", selectionArgs, null, null, null, null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    public void deleteAllItem() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every temp item line for all orgs and both flags.
        db.delete("transfer_item_temp", null, null);
        db.close();
    }

    public Cursor getCuaccHead() {
        String query = "" +
                "SELECT * " +
                "FROM transfer_head_temp " +
                "WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.rawQuery(query, null);
        cur.moveToFirst();

        // Same guaranteed row as getPosHead(), with a smaller placeholder that sets no contact id
        // or member barcode.
        if (cur.getCount() == 0) {

            ContentValues CV = new ContentValues();
            CV.put("s_orgcode", _Global.getOrgCode());
            CV.put("s_cuacc", _Global.getUserEmail());
            CV.put("my_transfer_new_or_view", "");
            CV.put("s_transfer_head_gperson_code", "0000000000000");
            CV.put("s_transfer_head_gperson_name", "ไม่ระบุ");

            long result = db.insert("transfer_head_temp", null, CV);

            cur.close();
            cur = db.rawQuery(query, null);
            cur.moveToFirst();

        }

        db.close();
        return cur;
    }

    public int AddItemsSaleInDb(String xValNumber, ContentValues CV) {
        int result;
        SQLiteDatabase db = this.getWritableDatabase();
        // Applies the same stamping as AddItemsInDb to sale lines.
        CV.put("s_save_milisec", System.currentTimeMillis());
        CV.put("s_transfer_item_head_internal_number", xValNumber);
        result = (int) db.insert("transfer_item_sale", null, CV);
        return result;
    }

    //-----Sale----
    public Cursor getSaleTransfer(String xValNumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Sale lines of one header number in this org.
        Cursor cur = db.query("transfer_item_sale", null,
                "s_transfer_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ",
                new String[]{
                        xValNumber,
                        _Global.getOrgCode()
                },
                null, null
                , null
                , null//pagination
        );
        cur.moveToFirst();
        db.close();
        return cur;
    }

    public int addSaleReservByDB(ContentValues CV) {

        SQLiteDatabase db = this.getWritableDatabase();

        //insert into sale temp table
        int result = (int) db.insert("transfer_item_sale_temp", null, CV);

        db.close();
        return result;
    }

    //-----transfer_head------
    public Cursor getAllByReserv(String xValRGid) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Headers in this org that point to the given reserve gid.
        Cursor cur = db.query("transfer_head", null,
                "s_transfer_head_reserv_ref_gid =? AND s_orgcode =? COLLATE NOCASE ",
                new String[]{
                        xValRGid,
                        _Global.getOrgCode()
                },
                null, null
                , null
                , null//pagination
        );
        cur.moveToFirst();
        db.close();
        return cur;
    }


    public void deleteItemByID(String xValRowID) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes one temp line by _id alone, with no org check.
        db.delete("transfer_item_temp", "_id =? ", new String[]{xValRowID});
        db.close();
    }

    public void updateQtyByStock(String xValItemCode, String xValUnitQtyTxt) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        // Writes the quantity text as given to every temp line of this org with that item code.
        cv.put("s_transfer_item_qty", xValUnitQtyTxt);
        db.update("transfer_item_temp", cv, "s_transfer_item_code =? AND s_orgcode =?", new String[]{xValItemCode, _Global.getOrgCode()});
        db.close();
    }

    //-----transfer_head------
    public int updateApprove(String GID, ContentValues CV) {

        int result = -1;
        SQLiteDatabase db = this.getWritableDatabase();

        // Returns the number of header rows updated for the gid, 0 when none. AfterSaveTransaction
        // runs after the database is closed either way.
        CV = PleaseUploadToCloud(CV);

        result = db.update("transfer_head", CV, "s_gid =?", new String[]{GID});

        db.close();
        AfterSaveTransaction();
        return result;
    }

    @Override
    protected ContentValues FilterData(ContentValues cv){
        // Marks the incoming header row as a view row.
        cv.put("my_transfer_new_or_view", "V");
        //=====================Number format ===========================
        String strInumberRaw = cv.getAsString("s_transfer_head_inumber");
        // The document number must be present, because split is called on it directly. Example:
        // "AB/12-XYZW9" splits into "AB/12" and "XYZW9". The second part is longer than 3
        // characters, so xsact_suffix becomes "XYZW", and "AB/12" splits on the slash, so
        // transfer_head_get_running becomes "12". A number without a dash changes neither field.
        String[] strInNumArry = strInumberRaw.split("-");
        int intLenInNum = strInNumArry.length;
        if (intLenInNum > 1) {
            String strLogisticCode = strInNumArry[1];
            String[] strRefArry = strInNumArry[0].split("/");
            // A code of 3 characters or fewer is not stored, so xsact_suffix is only ever set to
            // exactly four characters.
            if (strLogisticCode.length() > 3) {
                strLogisticCode = strLogisticCode.substring(0, 4);
                cv.put("xsact_suffix",strLogisticCode);
            }
            if (strRefArry.length > 1) {
                cv.put("transfer_head_get_running", strRefArry[1]);
            }
        }
        //======================== End Format =========================
        return cv;
    }

    private String getAllColumnPosHeadTemp() {
        // Column list for transfer_head_temp. It follows the header columns in a slightly
        // different order but has no xsact_suffix, s_hasret, message or _Global tail columns, and
        // the earned amount defaults to ''.
        return "s_transfer_head_inumber TEXT , " +
                "s_transfer_head_member_barcode TEXT , " +
                "s_transfer_head_gperson_code TEXT , " +
                "s_transfer_head_gperson_name TEXT , " +
                "s_transfer_head_gperson_branch TEXT , " +
                "s_transfer_head_gperson_branch_name TEXT , " +
                "s_transfer_head_gperson_taxid TEXT , " +
                "s_contact_id TEXT , " +
                "transfer_head_tid TEXT , " +
                "s_transfer_head_running INTEGER DEFAULT 0," +
                "s_transfer_head_vat_rate TEXT DEFAULT ''," +
                "s_transfer_head_vat_type TEXT , " +
                "s_transfer_head_currency TEXT , " +
                "s_transfer_head_vat_included TEXT , " +
                "s_transfer_head_vat_amt TEXT DEFAULT ''," +
                "s_transfer_head_total_earned_amt TEXT DEFAULT ''," +
                "s_transfer_head_total_paid_amt TEXT DEFAULT ''," +
                "s_transfer_head_disc_amt TEXT DEFAULT ''," +
                "transfer_head_month TEXT , " +
                "transfer_head_year TEXT , " +
                "transfer_head_date_report TEXT , " +
                "s_transfer_head_payment_type TEXT , " +
                "s_transfer_head_payment_cash TEXT DEFAULT ''," +
                "s_transfer_head_payment_credit TEXT DEFAULT ''," +
                "s_transfer_head_payment_promptpay TEXT DEFAULT ''," +
                "my_transfer_new_or_view TEXT , " +
                "transfer_head_get_running INTEGER DEFAULT 0," +
                "s_transfer_head_change_amt TEXT DEFAULT ''," +
                "s_transfer_head_credit_card TEXT , " +
                "s_transfer_head_id_card TEXT , " +
                "s_transfer_head_otp_promptpay TEXT , " +
                "s_transfer_head_gperson_qrcode TEXT , " +
                "s_transfer_head_customer_image TEXT , " +
                "s_transfer_head_transfer_image TEXT , " +
                "transfer_head_main_image_data TEXT , " +
                "transfer_head_customer_image_data TEXT , " +
                "transfer_head_transfer_image_data TEXT , " +
                "s_transfer_head_discount_percent TEXT DEFAULT ''," +
                "s_transfer_head_discount_number TEXT DEFAULT ''," +
                "s_transfer_head_cuacc TEXT , " +
                "s_transfer_head_req_qty TEXT , " +
                "s_transfer_head_so_ref_number TEXT , " +
                "s_transfer_head_so_ref_gid TEXT , " +
                "s_transfer_head_reserv_ref_gid TEXT , " +
                "s_transfer_head_reserv_ref_number TEXT , " +
                "s_transfer_head_reserv_row_prod TEXT , " +
                "s_transfer_head_reserv_max_qty TEXT , " +
                "s_transfer_head_reserv_qty TEXT , " +
                "s_transfer_head_sale_ja_lot TEXT , " +
                "s_transfer_head_sale_po_qty TEXT , " +
                "s_transfer_head_sale_po_list TEXT , " +
                "s_transfer_head_cuacc_in TEXT , " +
                "s_transfer_head_cuacc_out TEXT , " +


                "s_transfer_head_wait_approve_sale TEXT , " +
                "s_transfer_head_wait_approve_warehouse TEXT , " +
                "s_transfer_head_approve_cuacc_manager TEXT , " +
                "s_transfer_head_approve_cuacc_warehouse TEXT , " +
                "s_transfer_head_approve_status_sale TEXT , " +
                "s_transfer_head_approve_status_warehouse TEXT , " +
                "s_transfer_head_wait_approve_logistic TEXT , " +
                "s_transfer_head_approve_cuacc_logistic TEXT , " +
                "s_transfer_head_approve_status_logistic TEXT , " +
                "s_transfer_head_wait_approve_dest_sale TEXT , " +
                "s_transfer_head_approve_cuacc_dest_sale TEXT , " +
                "s_transfer_head_approve_status_dest_sale TEXT , " +
                "s_transfer_head_approve_all_status TEXT , " +
                "s_transfer_head_approve_mode TEXT , " +
                "s_objective TEXT , " +
                "s_origin_cuacc TEXT , " +
                "s_origin_orgcode TEXT , " +
                "s_transfer_head_tri_number TEXT , " +
                "s_transfer_head_tri_gid TEXT , " +
                "s_transfer_head_trx_number TEXT , " +
                "s_transfer_head_trx_gid TEXT , " +
                "s_transfer_head_trm_number TEXT , " +
                "s_transfer_head_trm_gid TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

}
