/*
 * Stores report headers in report_head and their line rows in s_report_data in its own SQLite
 * database, and scopes every lookup to the current org code and user email from _Global. onCreate
 * builds both tables and, when tb_backup1 or tb_backup2 exist, copies in their rows (headers
 * through removeColNotUse, items unchanged) and then drops the backups. onUpgrade drops both live
 * tables and calls onCreate without writing any backup itself. Headers and items are linked
 * through s_report_code, and the array overloads match codes built as sReportCode + "_" + suffix.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbCuaccTrx extends dbKlass {

    private static final String DATABASE_NAME = "crytal_cuacc_trx";
    /**
     * Any version above the installed one triggers onUpgrade, which drops the stored report rows.
     */
    private static final int DATABASE_VERSION = 15;
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    Context ctx ;

    public dbCuaccTrx(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;

        strTableName = "report_head";

        // s_report_code is the column that rows in s_report_data, the only table in strItemList,
        // share with report_head.
        strFK = "s_report_code";

        //== ส่วน child
        strItemList   = new String[] {  "s_report_data"   } ;

        //== main ที่ common ใช้
        strCommonTableName = "cuacc_tx_data";
        // Passed with strCommonTableName to GenCreateDbCommonString when the header table's CREATE
        // statement is built.
        strTableType = "report";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = _Global.GenCreateDbCommonString( strTableName , strTableType , strCommonTableName ) + getAllColumnHead();
        db.execSQL(CREATE_TABLE);

        // This class never creates tb_backup1 itself, so this branch runs only when that table
        // already exists in the database file.
        if (_gb.isTableExists(db, TB_BACKUP1)){

            // restoer backup 1 data
            //===== Restore Data from backup if any
            Cursor cursor4Load1 =  db.query( TB_BACKUP1, null, null, null, null, null, null);
            if (cursor4Load1.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor4Load1 , contentValues);
                    contentValues = removeColNotUse(contentValues); //เอาเฉพาะ column ที่ใช้

                    db.insert(strTableName, null, contentValues);

                } while (cursor4Load1.moveToNext());
            }
            cursor4Load1.close();

        }

        // The item table is created directly rather than through GenCreateDbCommonString: the
        // opening parenthesis is added here and getAllColumnItem supplies the closing one.
        String CREATE_ITEM_TABLE = "CREATE TABLE " + "s_report_data" + "(" + getAllColumnItem();
        db.execSQL(CREATE_ITEM_TABLE);
        if (_gb.isTableExists(db, TB_BACKUP2)) {

            //restoreBackup 2
            Cursor cursor4Loaditem =  db.query( TB_BACKUP2, null, null, null, null, null, null);

            if (cursor4Loaditem.moveToFirst()) {

                do {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor4Loaditem , contentValues);

                    // Backup item rows are inserted unchanged, without removeColNotUse, so a
                    // column in tb_backup2 that s_report_data lacks makes that row's insert fail
                    // (insert returns -1) while the loop carries on.
                    db.insert( "s_report_data", null, contentValues);

                } while (cursor4Loaditem.moveToNext());
            }
            cursor4Loaditem.close();
        }

        //drop table backup
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Nothing is copied out before these drops, so after an upgrade both tables start empty
        // unless backup tables are already present.
        db.execSQL("DROP TABLE IF EXISTS " + this.strTableName);
        db.execSQL("DROP TABLE IF EXISTS s_report_data");

        onCreate(db);

    }

    /**
     * GenCreateDbTailColumn's output is followed by s_report_source, so it must end with a column
     * separator.
     */
    private String  getAllColumnHead(){
        String result =  "s_report_code TEXT , " +
                "s_report_name TEXT , " +
                "s_report_at_time TEXT , " +
                "s_report_layout TEXT , " +
                "s_report_time_request TEXT , " +
                "s_report_docdate TEXT , " +
                "s_report_doctime TEXT , " +
                "s_report_doccode_beg TEXT , " +
                "s_report_doccode_end TEXT , " +
                "s_report_netamt TEXT , " +
                "s_pos_head_payment_cash TEXT , " +
                "s_pos_head_payment_credit TEXT , " +
                "s_pos_head_deposit_total_paid_amt TEXT , " +
                "s_refund_amt TEXT , " +
                "s_pos_head_discount_number TEXT , " +
                "s_cash_in_drawer TEXT , " + //เงินทอนในลิ้นชัก
                "s_sum_amount TEXT , " +
                "s_sum_disc_amount TEXT , " +
                "s_sum_vat_amount TEXT , " +
                "s_sum_net_amount TEXT , " +
                "s_report_begdate TEXT , " +
                "s_report_enddate TEXT , " +
                "s_sum_cash_amount TEXT , " +
                "s_sum_credit_amount TEXT , " +
                "s_head_company_name TEXT , " +
                "s_head_company_tax_id TEXT , " +
                "s_report_months TEXT , " +
                "s_report_function TEXT , " +

                 _Global.GenCreateDbTailColumn() +

                "s_report_source TEXT , " +

                "_id INTEGER PRIMARY KEY AUTOINCREMENT )" ;

        return result;
    }

    private String  getAllColumnItem(){
        // s_report_code links each line to its report_head row; s_report_source and
        // s_addchgdelcancel are the columns the filtered item queries test.
        String result =  "s_head_inumber TEXT , " +
                "s_report_code TEXT , " +

                "s_head_member_barcode TEXT , " +
                "s_head_gperson_code TEXT , " +
                "s_head_gperson_name TEXT , " +
                "s_head_gperson_branch TEXT , " +
                "s_head_gperson_branch_name TEXT , " +
                "s_head_gperson_taxid TEXT , " +
                "head_tid TEXT , " +

                "s_head_running INTEGER DEFAULT 0,"+

                "s_head_vat_rate TEXT DEFAULT ''," + //อัตรา VAT
                "s_head_vat_type TEXT , " + //ประเภท VAT
                "s_head_currency TEXT , " +

                "s_head_vat_included TEXT , " + // สถานะรวม VAT หรือยัง

                "s_head_vat_amt TEXT DEFAULT ''," +

                "s_head_total_earned_amt TEXT , " +  //ยอดขาย
                "s_head_total_paid_amt TEXT DEFAULT ''," +

                "s_head_disc_amt TEXT DEFAULT ''," +

                "head_month TEXT , " +
                "head_year TEXT , " +

                "head_date_report TEXT , " +

                "s_head_payment_type TEXT , " + //ประเภทการจ่ายเงิน
                "s_head_payment_cash TEXT DEFAULT ''," + //เงินสดที่ลูกค้าจ่าย
                "s_head_payment_credit TEXT DEFAULT ''," + //ยอดชำระเงินของลูกค้า
                "s_head_payment_promptpay TEXT DEFAULT ''," + // ยอดเงินโอน
                "s_head_change_amt TEXT DEFAULT ''," + // เงินทอนของบิล

                "head_get_running INTEGER DEFAULT 0,"+
                "s_hasret TEXT , " +

                "s_head_credit_card TEXT , " +
                "s_head_id_card TEXT , " +
                "s_head_otp_promptpay TEXT , " +

                "s_head_deposit_doc TEXT , " +
                "s_head_deposit_total_paid_amt TEXT , " + //จำนวนเงินที่รับมา
                "s_head_deposit_balance TEXT , " + //ยอดคงเหลือของเงินมัดจำ
                "s_head_deposit_vat_rate TEXT , " + // Vat ในการออกใบมัดจำรอบนี้
                "s_head_customer_image TEXT , " +
                "s_head_transfer_image TEXT , " +
                "s_head_deposit_gid TEXT , " + // GID ใบมัดจำนั้นๆ
                "s_head_so_ref_num TEXT , " + // Reference SO ที่ได้จากการสั่งขาย
                "s_head_so_ref_gid TEXT , " + // Reference SO ที่ได้จากการสั่งขาย

                "s_wht_rate TEXT , " +
                "s_wht_amt TEXT , " +
                "s_wht_tax_id TEXT , " +

                "s_wht_doc TEXT , " + //Reference Number เอกสารหัก ณ ที่จ่าย

                "s_member_contact_id TEXT , " + //สำหรับอ้างอิง ติดต่อ
                "s_member_name TEXT , " + //ชื่อ

                "s_head_qs_ref_num TEXT , " + // ใบเสนอราคา Ref Docnumber
                "s_head_qs_ref_gid TEXT , " + // ใบเสนอราคา Ref Docnumber
                "s_contact_branch TEXT , " + //ข้อมูลสถานที่ใช้ที่สาขาไหน
                "s_contact_remark TEXT , " +
                "s_member_card TEXT , " +

                "s_member_discount_code TEXT , " + //ส่วนลดลสำหรับสมาชิก

                "s_discount_number TEXT DEFAULT ''," +
                "s_discount_percent TEXT DEFAULT ''," +

                "s_item_barcode TEXT , " +

                "s_item_head_internal_number TEXT , " +
                "s_item_code TEXT , " +

                "s_item_name TEXT , " +
                "s_item_currency TEXT , " +

                "s_item_xsact_type TEXT , " + //Transaction type ชนิด การทำรายการ

                "s_item_seq INTEGER DEFAULT 0,"+
                "s_item_qty TEXT DEFAULT ''," +

                "s_item_amt TEXT DEFAULT ''," +
                "s_item_price TEXT DEFAULT ''," +

                "item_date_report TEXT , " +

                "s_gprod_type TEXT DEFAULT '1', " +

                "s_unitm_code TEXT DEFAULT ''," +
                "s_unitm_name TEXT DEFAULT ''," +

                "s_item_vat_included TEXT , " +
                "s_item_vat_amt TEXT , " +
                "s_item_vat_rate TEXT , " +
                "s_more_desc1 TEXT , " +

                "s_gprod_group_hashtag TEXT , " + //Hashtag

                "s_scn_head_is_return_prod TEXT , " +
                "s_scn_head_is_bill TEXT , " +
                "s_scn_head_cash_or_credit TEXT , " +
                "s_head_inv_ref TEXT , " + // Reference
                "s_head_inv_ref_gid TEXT , " + // Reference_gid
                "s_head_inv_ref_number TEXT , " + // Reference doc number HEAD INV

                "s_save_timestamp_upd_edit TEXT , " +
                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_docdate TEXT , " +
                "s_ref_type TEXT , " +

                // ==
                "s_report_source TEXT , " +

                _Global.GenCreateDbTailColumn() +

                "_id INTEGER PRIMARY KEY AUTOINCREMENT )" ;
        return result;
    }

    /**
     * Removes every row from both tables but keeps their schema, then closes the connection.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("report_head", null, null);
        db.delete("s_report_data", null, null);
        db.close(); // Closing database connection
    }

    /**
     * Report code compares case-sensitively, while org code and email ignore case; the caller must
     * close the returned cursor.
     */
    public Cursor getReportHeadByCode(String sReportCode){
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query("report_head", null,
                "s_report_code = ? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE" ,
                new String[]{sReportCode, _Global.getOrgCode() , _Global.getUserEmail() }, null, null, null);

        return cursor;
    }

    public Cursor getReportItemByCode(String sReportCode){
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query("s_report_data", null,
                "s_report_code = ? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE" ,
                new String[]{sReportCode, _Global.getOrgCode() , _Global.getUserEmail() }, null, null, null);
        return cursor;
    }

    /**
     * Like the two-argument version, but it also requires s_report_source to equal
     * sApplyReceiveRemark and sorts by sOrderByColumn, which is used as the raw ORDER BY text
     * (null leaves the order unset).
     */
    public Cursor getReportItemByCode(String sReportCode, String sOrderByColumn , String sApplyReceiveRemark){
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query("s_report_data", null,
                "s_report_code = ? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE " +
                        " AND s_report_source =? "
                , new String[]{sReportCode,  _Global.getOrgCode() , _Global.getUserEmail() , sApplyReceiveRemark},
                null, null, sOrderByColumn);
        return cursor;
    }

    /**
     * The limit "1" caps the count at one, so the result only says whether any matching header
     * exists; the cursor is closed before returning.
     */
    public boolean checkReportHeadByCode(String sReportCode){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor1 = db.query("report_head", null,
                "s_report_code = ? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE" ,
                new String[]{sReportCode, _Global.getOrgCode() , _Global.getUserEmail() }, null, null, null, "1");
        int iCount = cursor1.getCount();
        cursor1.close();
        return iCount > 0;
    }

    /**
     * Fetches several reports in one query: the fixed params fill slots 0 to 2, and each suffix
     * adds an OR'd s_report_code test whose param sits at index + 3. With sReportCode "R" and
     * suffixes {"A","B"}, the params are [org, email, remark, "R_A", "R_B"] and the selection ends
     * "AND (s_report_code = ? OR s_report_code = ? )".
     */
    public Cursor getReportHeadByCode(String sReportCode, String[] sReportCodeParamArry , String sAplyRemark ){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] sParam = new String[ sReportCodeParamArry.length + 3 ] ; //+3 เพราะ org, cuacc, sAplyRemark

        //ลูป where
        int iIndex = 0;
        sParam[iIndex] = _Global.getOrgCode(); iIndex++;
        sParam[iIndex] = _Global.getUserEmail(); iIndex++;
        sParam[iIndex] = sAplyRemark; iIndex++;

        String selection = "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_report_source =? ";
        // iIndex restarts at 0 here and is reused as the suffix index; the +3 offset keeps the
        // fixed params from being overwritten.
        for( iIndex = 0 ; iIndex < sReportCodeParamArry.length; iIndex++) {
            if ( iIndex == 0){
                selection += " AND (" + "s_report_code = ? ";
            }else{
                selection += " OR s_report_code = ? ";
            }
            sParam[iIndex + 3] = sReportCode + "_" + sReportCodeParamArry[iIndex] ;
        }
        // The parenthesis is closed whatever the loop did, so the suffix array needs at least one
        // element for the selection to be valid SQL.
        selection += ")";

        Cursor cursor = db.query("report_head", null , selection ,  sParam, null, null, null  );
        return cursor;
    }

    /**
     * Item counterpart of the suffix-list header query, with the same parameter layout, ordered by
     * sOrderByColumn.
     */
    public Cursor getReportItemByCode(String sReportCode, String[] sReportCodeParamArry  , String sOrderByColumn , String sAplyRemark ){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] sParam = new String[ sReportCodeParamArry.length + 3] ; //+3 เพราะ org, cuacc, sAplyRemark
        int iIndex = 0;
        
        sParam[iIndex] = _Global.getOrgCode(); iIndex++;
        sParam[iIndex] = _Global.getUserEmail(); iIndex++;
        sParam[iIndex] = sAplyRemark; iIndex++;

        // The != 'cancel' test also drops rows whose s_addchgdelcancel is NULL, because a
        // comparison with NULL is never true in SQLite.
        String selection = "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_report_source =? AND s_addchgdelcancel != 'cancel'  ";
        for( iIndex = 0 ; iIndex < sReportCodeParamArry.length; iIndex++) {
            if ( iIndex == 0){
                selection += " AND (" + "s_report_code = ? ";
            }else{
                selection += " OR s_report_code = ? ";
            }
            sParam[iIndex + 3] = sReportCode + "_" + sReportCodeParamArry[iIndex] ;
        }
        selection += ")";

        Cursor cursor = db.query("s_report_data", null ,  selection ,  sParam, null, null, sOrderByColumn  );
        return cursor;
    }

    /**
     * Adds s_report_function to the filter, so there are four fixed params and suffix params start
     * at index 4: with sReportCode "R" and suffixes {"A"}, the array is [org, email, function,
     * remark, "R_A"].
     */
    public Cursor getReportHeadByCode(String sReportCode, String[] sReportCodeParamArry , String sReportFunction , String sAplyRemark ){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] sParam = new String[ sReportCodeParamArry.length + 4 ] ; //+4 เพราะ org, cuacc, sReportFunction, sAplyRemark

        //ลูป where
        int iIndex = 0;
        sParam[iIndex] = _Global.getOrgCode(); iIndex++;
        sParam[iIndex] = _Global.getUserEmail(); iIndex++;
        sParam[iIndex] = sReportFunction; iIndex++;
        sParam[iIndex] = sAplyRemark; iIndex++;

        String selection = "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_report_function=? AND s_report_source =? ";
        for( iIndex = 0 ; iIndex < sReportCodeParamArry.length; iIndex++) {
            if ( iIndex == 0){
                selection += " AND (" + "s_report_code = ? ";
            }else{
                selection += " OR s_report_code = ? ";
            }
            sParam[iIndex + 4] = sReportCode + "_" + sReportCodeParamArry[iIndex] ;
        }
        selection += ")";

        Cursor cursor = db.query("report_head", null , selection ,  sParam, null, null, null  );
        return cursor;
    }

}
