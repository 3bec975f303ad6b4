/*
 * SQLite storage for transfer documents: a head table with three child tables (items, payments,
 * sales), plus a _temp twin of each that holds the document currently being built or viewed. Rows
 * are scoped by the org code and often the user email read from _Global. In the temp tables,
 * my_transfer_new_or_view is "" for the document being edited and "V" for a copy loaded for
 * viewing; FilterData sets "V", and the view getters and resetView select on it. On upgrade,
 * onUpgrade copies each live table into a backup table, drops everything and calls onCreate, which
 * recreates the tables, copies the backups back and drops them. Most methods open the database,
 * run one statement and close it. Cursor-returning methods move to the first row before closing,
 * and the caller must close the cursor.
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

public class dbTransferTRX extends dbKlass {
	private static final String DATABASE_NAME = "crytalpos_tf_trx";
	/**
	 * Raising this number makes onUpgrade run on existing databases, which rebuilds every live
	 * table through the backup tables and discards the temp tables.
	 */
	private static final int DATABASE_VERSION = 7;
	Context ctx;
	/**
	 * Holding tables for one upgrade cycle: onUpgrade fills them and onCreate copies them back and
	 * drops them. 1 pairs with transfer_head, 2 with transfer_item, 5 with transfer_item_payment
	 * and 6 with transfer_item_sale.
	 */
	private final String TB_BACKUP1 = "tb_backup1";
	private final String TB_BACKUP2 = "tb_backup2";
	private final String TB_BACKUP5 = "tb_backup5";
    private final String TB_BACKUP6 = "tb_backup6";
	public dbTransferTRX(Context context)
	{
		super(context,DATABASE_NAME,null,DATABASE_VERSION);
		this.ctx = context;
		// These inherited fields name the head table, the s_head_gid column that the child tables
		// carry, and the child tables transfer_item and transfer_item_sale; transfer_item_payment
		// is not in that list.
		strTableName = "transfer_head";
		strFK = "s_head_gid";
		strItemList = new String[]{"transfer_item","transfer_item_sale"};
		strCommonTableName = "transfer_trx";
		strTableType = "xsact";
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each live table is created before its backup is read, so the restored rows have
		// somewhere to go. The head statement is the common prefix from GenCreateDbCommonString
		// followed by a column list that supplies the closing parenthesis.
		db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) + getAllColumnPosHead());
		// On a fresh install no backup table exists and the head table starts empty; after
		// onUpgrade it holds the old head rows.
		if(_gb.isTableExists(db,TB_BACKUP1)){
			ContentValues cv;
		    Cursor mycursor = db.query(TB_BACKUP1, null, null, null, null, null, null);
		    if (mycursor.moveToFirst()) {
		    	do {
		    		cv = new ContentValues();		    		
		    		DatabaseUtils.cursorRowToContentValues(mycursor, cv);		    		
		    		// Each restored row passes through removeColNotUse before insert; a row that
		    		// insert cannot store makes it return -1 and the loop goes on to the next row.
		    		cv = removeColNotUse(cv);
		    		db.insert(strTableName, null, cv);
		    	} while (mycursor.moveToNext());
		    }		    
		    mycursor.close();
		}
		// The temp head is built fresh and never restored, so a document being edited during an
		// upgrade is not carried over.
		db.execSQL(_Global.GenCreateDbCommonString(strTableName + "_temp",strTableType,strCommonTableName) + getAllColumnPosHeadTemp());
		
		// The item, payment and sale statements open with "CREATE TABLE name(" here and rely on
		// their column lists to close the parenthesis.
		db.execSQL("CREATE TABLE transfer_item(" + getAllColumnPosItem());
		if(_gb.isTableExists(db,TB_BACKUP2)){
			ContentValues cv;
		    Cursor mycursor = db.query(TB_BACKUP2, null, null, null, null, null, null);
		    if (mycursor.moveToFirst()) {
		    	do {
		    		cv = new ContentValues();		    		
		    		DatabaseUtils.cursorRowToContentValues(mycursor, cv);		    		
		    		cv = removeColNotUse(cv);
		    		db.insert("transfer_item", null, cv);
		    	} while (mycursor.moveToNext());
		    }		    
		    mycursor.close();
		}
		// Temp item table shares the live item column list, so a ContentValues row from one fits
		// the other.
		db.execSQL("CREATE TABLE transfer_item_temp(" + getAllColumnPosItem());

		db.execSQL("CREATE TABLE transfer_item_payment(" + getAllColumnPosPayment());
		if(_gb.isTableExists(db,TB_BACKUP5)){
			ContentValues cv;
		    Cursor mycursor = db.query(TB_BACKUP5, null, null, null, null, null, null);
		    if (mycursor.moveToFirst()) {
		    	do {
		    		cv = new ContentValues();		    		
		    		DatabaseUtils.cursorRowToContentValues(mycursor, cv);		    		
		    		cv = removeColNotUse(cv);
		    		db.insert("transfer_item_payment", null, cv);
		    	} while (mycursor.moveToNext());
		    }
		    mycursor.close();
		}
		db.execSQL("CREATE TABLE transfer_item_payment_temp(" + getAllColumnPosPayment());

        // Sale rows are restored from the sixth backup the same way as items and payments.
        db.execSQL("CREATE TABLE transfer_item_sale(" + getAllColumnSale());
        if(_gb.isTableExists(db,TB_BACKUP6)){
            ContentValues cv;
            Cursor mycursor = db.query(TB_BACKUP6, null, null, null, null, null, null);
            if (mycursor.moveToFirst()) {
                do {
                    cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(mycursor, cv);
                    cv = removeColNotUse(cv);
                    db.insert("transfer_item_sale", null, cv);
                } while (mycursor.moveToNext());
            }
            mycursor.close();
        }
        db.execSQL("CREATE TABLE transfer_item_sale_temp(" + getAllColumnSale());

        // Backups are dropped only after all four restores have run; on a fresh install these
        // drops do nothing.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP6);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any leftover backup is dropped first so the copy starts from an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The head backup uses the current head schema and each row goes through cutColumn; the
        // item, payment and sale backups take rows unchanged.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName) + getAllColumnPosHead());
        ContentValues cv;
        // transfer_head and transfer_item are read without an existence check, so both must exist
        // in the old database; payment and sale are checked first, and when they are absent they
        // upgrade with empty backups.
        Cursor mycursor = db.query(strTableName, null, null, null, null, null, null);
        if (mycursor.moveToFirst()) {
            do {
                cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(mycursor, cv);
                db.insert(TB_BACKUP1, null, cutColumn(cv));
            } while (mycursor.moveToNext());
        }
        mycursor.close();

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());

        mycursor = db.query("transfer_item", null, null, null, null, null, null);
        if (mycursor.moveToFirst()) {
            do {
                cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(mycursor, cv);
                db.insert(TB_BACKUP2, null, cv);
            } while (mycursor.moveToNext());
        }
        mycursor.close();

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
        db.execSQL("CREATE TABLE " + TB_BACKUP5 + "(" + getAllColumnPosPayment());
        if(_gb.isTableExists(db,"transfer_item_payment")){

            mycursor = db.query("transfer_item_payment", null, null, null, null, null, null);
            if (mycursor.moveToFirst()) {
                do {
                    cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(mycursor, cv);
                    db.insert(TB_BACKUP5, null, cv);
                } while (mycursor.moveToNext());
            }
            mycursor.close();
        }

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP6);
        db.execSQL("CREATE TABLE " + TB_BACKUP6 + "(" + getAllColumnSale());
        if(_gb.isTableExists(db,"transfer_item_sale")){

            mycursor = db.query("transfer_item_sale", null, null, null, null, null, null);
            if (mycursor.moveToFirst()) {
                do {
                    cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(mycursor, cv);
                    db.insert(TB_BACKUP6, null, cv);
                } while (mycursor.moveToNext());
            }
            mycursor.close();
        }

        // Temp tables are dropped without any backup.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS transfer_item");
        db.execSQL("DROP TABLE IF EXISTS " + strTableName + "_temp");
        db.execSQL("DROP TABLE IF EXISTS transfer_item_temp");


        db.execSQL("DROP TABLE IF EXISTS transfer_item_payment");
        db.execSQL("DROP TABLE IF EXISTS transfer_item_payment_temp");

        db.execSQL("DROP TABLE IF EXISTS transfer_item_sale");
        db.execSQL("DROP TABLE IF EXISTS transfer_item_sale_temp");

        // Recreates all tables with the current column lists and restores the rows just copied
        // into the backups.
        onCreate(db);

	}
	
	/**
	 * Column list that follows the common head prefix; it ends with GenCreateDbTailColumn, the
	 * message columns and the AUTOINCREMENT _id, then closes the statement. Amount fields are
	 * TEXT, many with default '', and the report queries sum them as numbers.
	 * transfer_head_get_running and s_transfer_head_running are the INTEGER counters that the
	 * getXsactRunning overloads read.
	 */
	private String getAllColumnPosHead(){
		String strSQL = "";
		strSQL =  "s_transfer_head_inumber TEXT " +
                ", s_transfer_head_member_barcode TEXT " +
                ", s_transfer_head_gperson_code TEXT " +
                ", s_transfer_head_gperson_name TEXT " +
                ", s_transfer_head_gperson_branch TEXT " +
                ", s_transfer_head_gperson_branch_name TEXT " +
                ", s_transfer_head_gperson_taxid TEXT " +
                ", transfer_head_tid TEXT " +
                ", s_contact_id TEXT " +
                ", s_transfer_head_running INTEGER DEFAULT 0" +
                ",s_transfer_head_vat_rate TEXT DEFAULT ''" +
                ",s_transfer_head_vat_type TEXT " +
                ", s_transfer_head_currency TEXT " +
                ", s_transfer_head_vat_included TEXT " +
                ", s_transfer_head_vat_amt TEXT DEFAULT ''" +
                ",s_transfer_head_total_earned_amt TEXT " +
                ", s_transfer_head_total_paid_amt TEXT DEFAULT ''" +
                ",s_transfer_head_disc_amt TEXT DEFAULT ''" +
                ",transfer_head_month TEXT " +
                ", transfer_head_year TEXT " +
                ", transfer_head_date_report TEXT " +
                ", s_transfer_head_payment_type TEXT " +
                ", s_transfer_head_payment_cash TEXT DEFAULT ''" +
                ",s_transfer_head_payment_credit TEXT DEFAULT ''" +
                ",s_transfer_head_payment_promptpay TEXT DEFAULT ''" +
                ",my_transfer_new_or_view TEXT " +
                ", s_transfer_head_change_amt TEXT DEFAULT ''" +
                ",transfer_head_get_running INTEGER DEFAULT 0" +
                ",s_hasret TEXT " +
                ", s_transfer_head_credit_card TEXT " +
                ", s_transfer_head_id_card TEXT " +
                ", s_transfer_head_otp_promptpay TEXT " +
                ", s_transfer_head_gperson_qrcode TEXT " +
                ", s_transfer_head_discount_percent TEXT DEFAULT ''" +
                ",s_transfer_head_discount_number TEXT DEFAULT ''" +
                ",s_transfer_head_customer_image TEXT " +
                ", s_transfer_head_transfer_image TEXT " +
                ", s_transfer_head_req_qty TEXT " +
                ", s_transfer_head_cuacc TEXT " +
                ", s_transfer_head_so_ref_number TEXT " +
                ", s_transfer_head_so_ref_gid TEXT " +
                ", s_transfer_head_reserv_ref_gid TEXT " +
                ", s_transfer_head_reserv_ref_number TEXT " +
                ", s_transfer_head_reserv_row_prod TEXT " +
                ", s_transfer_head_reserv_max_qty TEXT " +
                ", s_transfer_head_reserv_qty TEXT " +
                ", s_transfer_head_sale_ja_lot TEXT " +
                ", s_transfer_head_sale_po_qty TEXT " +
                ", s_transfer_head_sale_po_list TEXT " +
                ", s_transfer_head_cuacc_in TEXT " +
                ", s_transfer_head_cuacc_out TEXT " +
                ", s_transfer_head_trx_number TEXT " +
                ", s_transfer_head_trx_gid TEXT " +
                ", s_transfer_head_trm_number TEXT " +
                ", s_transfer_head_trm_gid TEXT " +
                ", xsact_suffix TEXT " +
				", "
				+ _Global.GenCreateDbTailColumn()
				+ "s_msg_from TEXT , s_send_msg_to TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )";
		return strSQL;
	}
	
	/**
	 * Temp head layout: mostly the live head fields, plus three *_image_data columns and
	 * s_objective. It has no xsact_suffix, s_hasret, message or GenCreateDbTailColumn columns, so
	 * a head row moved between the two tables as ContentValues can name columns the target lacks.
	 */
	private String getAllColumnPosHeadTemp()
	{
		String strSQL = "";
		strSQL = "s_transfer_head_inumber TEXT " +
                ", s_transfer_head_member_barcode TEXT " +
                ", s_transfer_head_gperson_code TEXT " +
                ", s_transfer_head_gperson_name TEXT " +
                ", s_transfer_head_gperson_branch TEXT " +
                ", s_transfer_head_gperson_branch_name TEXT " +
                ", s_transfer_head_gperson_taxid TEXT " +
                ", s_contact_id TEXT " +
                ", transfer_head_tid TEXT " +
                ", s_transfer_head_running INTEGER DEFAULT 0" +
                ",s_transfer_head_vat_rate TEXT DEFAULT ''" +
                ",s_transfer_head_vat_type TEXT " +
                ", s_transfer_head_currency TEXT " +
                ", s_transfer_head_vat_included TEXT " +
                ", s_transfer_head_vat_amt TEXT DEFAULT ''" +
                ",s_transfer_head_total_earned_amt TEXT DEFAULT ''" +
                ",s_transfer_head_total_paid_amt TEXT DEFAULT ''" +
                ",s_transfer_head_disc_amt TEXT DEFAULT ''" +
                ",transfer_head_month TEXT " +
                ", transfer_head_year TEXT " +
                ", transfer_head_date_report TEXT " +
                ", s_transfer_head_payment_type TEXT " +
                ", s_transfer_head_payment_cash TEXT DEFAULT ''" +
                ",s_transfer_head_payment_credit TEXT DEFAULT ''" +
                ",s_transfer_head_payment_promptpay TEXT DEFAULT ''" +
                ",my_transfer_new_or_view TEXT " +
                ", transfer_head_get_running INTEGER DEFAULT 0" +
                ",s_transfer_head_change_amt TEXT DEFAULT ''" +
                ",s_transfer_head_credit_card TEXT " +
                ", s_transfer_head_id_card TEXT " +
                ", s_transfer_head_otp_promptpay TEXT " +
                ", s_transfer_head_gperson_qrcode TEXT " +
                ", s_transfer_head_customer_image TEXT " +
                ", s_transfer_head_transfer_image TEXT " +
                ", transfer_head_main_image_data TEXT " +
                ", transfer_head_customer_image_data TEXT " +
                ", transfer_head_transfer_image_data TEXT " +
                ", s_transfer_head_discount_percent TEXT DEFAULT ''" +
                ",s_transfer_head_discount_number TEXT DEFAULT ''" +
                ",s_transfer_head_cuacc TEXT " +
                ", s_transfer_head_req_qty TEXT " +
                ", s_transfer_head_so_ref_number TEXT " +
                ", s_transfer_head_so_ref_gid TEXT " +
                ", s_transfer_head_reserv_ref_gid TEXT " +
                ", s_transfer_head_reserv_ref_number TEXT " +
                ", s_transfer_head_reserv_row_prod TEXT " +
                ", s_transfer_head_reserv_max_qty TEXT " +
                ", s_transfer_head_reserv_qty TEXT " +
                ", s_transfer_head_sale_ja_lot TEXT " +
                ", s_transfer_head_sale_po_qty TEXT " +
                ", s_transfer_head_sale_po_list TEXT " +
                ", s_transfer_head_cuacc_in TEXT " +
                ", s_transfer_head_cuacc_out TEXT " +
                ", s_transfer_head_trx_number TEXT " +
                ", s_transfer_head_trx_gid TEXT " +
                ", s_transfer_head_trm_number TEXT " +
                ", s_transfer_head_trm_gid TEXT " +
                ", s_objective TEXT " +
				", _id INTEGER PRIMARY KEY AUTOINCREMENT )";
		return strSQL;
	}
	
	/**
	 * Shared by transfer_item, transfer_item_temp and the item backup. s_gid UNIQUE makes a second
	 * insert with the same gid fail, and s_gprod_type falls back to '1' when AddPosItem leaves it
	 * out.
	 */
	private String getAllColumnPosItem(){
		String strSQL = "";
		strSQL = "s_transfer_item_barcode TEXT " +
                ", s_transfer_item_head_internal_number TEXT " +
                ", s_transfer_item_code TEXT " +
                ", s_transfer_item_name TEXT " +
                ", s_transfer_item_currency TEXT " +
                ", s_transfer_item_xsact_type TEXT " +
                ", s_transfer_item_seq INTEGER DEFAULT 0" +
                ",s_transfer_item_qty TEXT DEFAULT ''" +
                ",s_transfer_item_amt TEXT DEFAULT ''" +
                ",s_transfer_item_price TEXT DEFAULT ''" +
                ",transfer_item_date_report TEXT " +
                ", s_gprod_type TEXT DEFAULT '1', " +
                "s_unitm_code TEXT DEFAULT ''" +
                ",s_unitm_name TEXT DEFAULT ''" +
                ",my_transfer_new_or_view TEXT " +
                ", s_head_gid TEXT " +
                ", s_iotype TEXT " +
                ", s_addchgdelcancel TEXT " +
                ", s_orgcode TEXT " +
                ", s_cuacc TEXT " +
                ", s_company TEXT " +
                ", s_msg_from TEXT " +
                ", s_send_msg_to TEXT " +
                ", s_docdate TEXT " +
                ", s_gid TEXT UNIQUE," +
				_Global.GenCreateDbTailColumn() +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT )";
		return strSQL;
	}

    /**
     * Payment rows link to a head through s_transfer_item_head_internal_number and s_head_gid;
     * s_gid is unique as in the item table.
     */
    private String getAllColumnPosPayment(){
        String strSQL = "";
        strSQL =  "s_transfer_item_head_internal_number TEXT " +
                ", my_transfer_new_or_view TEXT " +
                ", s_transfer_payment_amt TEXT " +
                ", s_transfer_payment_card_number TEXT " +
                ", s_transfer_payment_type TEXT " +
                ", s_head_gid TEXT " +
                ", s_addchgdelcancel TEXT " +
                ", s_orgcode TEXT " +
                ", s_cuacc TEXT " +
                ", s_company TEXT " +
                ", s_msg_from TEXT " +
                ", s_send_msg_to TEXT " +
                ", s_gid TEXT UNIQUE," +
				_Global.GenCreateDbTailColumn() +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return strSQL;
    }

    /**
     * Sale rows are keyed to a profile by s_transfer_sale_cuacc, which checkHasSale, addSaleReserv
     * and delSaleReservByID match on.
     */
    private String getAllColumnSale(){
        String strSQL = "";
        strSQL =  "s_transfer_item_head_internal_number TEXT " +
                ", s_transfer_item_barcode TEXT " +
                ", s_transfer_item_code TEXT " +
                ", my_transfer_new_or_view TEXT " +
                ", s_transfer_sale_cuacc TEXT " +
                ", s_transfer_sale_name TEXT " +
                ", s_transfer_sale_qty TEXT " +
                ", s_transfer_sale_ja_lot TEXT " +
                ", s_transfer_sale_po_qty TEXT " +
                ", s_transfer_sale_po_list TEXT " +
                ", s_head_gid TEXT " +
                ", s_addchgdelcancel TEXT " +
                ", s_orgcode TEXT " +
                ", s_cuacc TEXT " +
                ", s_company TEXT " +
                ", s_msg_from TEXT " +
                ", s_send_msg_to TEXT " +
                ", s_gid TEXT UNIQUE," +
				_Global.GenCreateDbTailColumn() +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return strSQL;
    }

    private String getAllColumnSaleLot(){
        String strSQL = "";
        strSQL =  "s_transfer_item_head_internal_number TEXT " +
                ", my_transfer_new_or_view TEXT " +
                ", s_transfer_sale_cuacc TEXT " +
                ", s_transfer_sale_name TEXT " +
                ", s_transfer_sale_qty TEXT " +
                ", s_head_gid TEXT " +
                ", s_addchgdelcancel TEXT " +
                ", s_orgcode TEXT " +
                ", s_cuacc TEXT " +
                ", s_company TEXT " +
                ", s_msg_from TEXT " +
                ", s_send_msg_to TEXT " +
                ", s_gid TEXT UNIQUE," +
				_Global.GenCreateDbTailColumn() +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return strSQL;
    }

	
	int getXsactRunning()
	{
		int intRtn = 0,intRunning=1;
		SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.query("transfer_head", null, "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ", new String[]{_Global.getCompanyCode(),_Global.getOrgCode(),"@02",_Global.getUserEmail()}, null, null, "s_transfer_head_inumber DESC");
	    if(cursor.getCount() > 0){
    		cursor.moveToFirst();
    		intRunning = cursor.getInt(cursor.getColumnIndex("transfer_head_get_running")) + 1;
    	}
    	cursor.close();
    	intRtn = intRunning;
		return intRtn;
	}
	
	public int getXsactRunning(String xsactSuffix, String profileName){
		int intRtn = 0,intRunning=1;
		String profile_status = "@" + profileName;
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.query("transfer_head", null, "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_transfer_head_inumber like ?", new String[]{_Global.getCompanyCode(),_Global.getOrgCode(),profile_status,_Global.getUserEmail(),xsactSuffix + "%"}, null, null, "transfer_head_get_running DESC");
    	if(cursor.getCount() > 0){
    		cursor.moveToFirst();
    		intRunning = cursor.getInt(cursor.getColumnIndex("transfer_head_get_running")) + 1;
    	}
    	cursor.close();
    	intRtn = intRunning;
		return intRtn;
	}

    /**
     * Matches xsact_suffix against profileName, with org and user compared case-insensitively, and
     * reads s_transfer_head_running from the single top row (LIMIT "1"). Example: highest 15 gives
     * 16; an empty result gives 1.
     */
    public int getXsactRunning(String xsactSuffix, String xsactType, String profileName){
        int intRtn = 0,intRunning=1;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("transfer_head",null, "xsact_suffix =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{profileName,_Global.getOrgCode(),_Global.getUserEmail()}, null, null, "s_transfer_head_running DESC","1");
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            intRunning = cursor.getInt(cursor.getColumnIndex("s_transfer_head_running")) + 1;
        }
        cursor.close();
        db.close();
        intRtn = intRunning;
        return intRtn;
    }


	/**
	 * One page of saved heads for the current org and user, newest doc date first, then highest
	 * running number.
	 */
	public Cursor getPosHead(int limit, int offset, String search) {
		while(boolDbBusy){try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}} boolDbBusy = true;
		String strSearch = "s_orgcode =? COLLATE NOCASE  AND s_cuacc =? COLLATE NOCASE ";
		if (limit > 0){
			Integer.valueOf(limit).toString().trim();
		}
		if (offset > 0){
			Integer.valueOf(offset).toString().trim();
		}
		SQLiteDatabase db = this.getReadableDatabase();  	
            	
		// SQLite reads "a , b" in LIMIT as skip a rows and return b. Example: offset 20, limit 10
		// gives "20 , 10", rows 21 to 30; a limit of 0 returns no rows.
		Cursor cursor = db.query("transfer_head", null, strSearch, new String[]{_Global.getOrgCode(),_Global.getUserEmail()}, null, null, "s_docdate DESC , s_transfer_head_running DESC ", Integer.valueOf(offset).toString().trim() + " , " + Integer.valueOf(limit).toString().trim());
	    // moveToFirst runs the query and fills the cursor's first window before the database is
	    // closed.
	    cursor.moveToFirst();
    	db.close();
		boolDbBusy = false;
	    return cursor;
	}
	
	/**
	 * Heads of the current org whose s_docdate lies in the inclusive range, oldest first. The
	 * dates compare as text, so they must use the same format as the stored doc dates. All users
	 * and all cancel flags are included.
	 */
	public Cursor getPosReport(String dateFrom , String dateTo) {
		while(boolDbBusy){try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}} boolDbBusy = true;
		String strSearch = "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ";
		SQLiteDatabase db = this.getReadableDatabase();  	
            	
		Cursor cursor = db.query("transfer_head", null, strSearch, new String[]{_Global.getOrgCode(),dateFrom,dateTo}, null, null, "s_docdate ASC , s_transfer_head_inumber ASC");
		cursor.moveToFirst();
    	db.close();
		boolDbBusy = false;
	    return cursor;
	}

	/**
	 * One-row summary for one doc date over heads whose s_addchgdelcancel is exactly empty. SUM
	 * turns the TEXT amounts into numbers, with '' counting as 0; with no rows COUNT gives 0 and
	 * each SUM gives NULL. Example: earned '100' and '50.5' give Total 150.5, and credit '20' with
	 * promptpay '' adds 20 to TotalPayOther.
	 */
	public Cursor getPosReportTotal(String strDate) {
		while(boolDbBusy){try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}} boolDbBusy = true;
		String selectQuery = "SELECT COUNT(s_transfer_head_inumber) AS CountTotal, " +
				"SUM(s_transfer_head_total_earned_amt) AS Total, " +
				"SUM(s_transfer_head_payment_cash) AS TotalPayCash, " +
				"SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther " +
				"FROM transfer_head WHERE s_addchgdelcancel = \"\" " +
				"AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE " +
				" AND s_docdate = " + DatabaseUtils.sqlEscapeString(String.valueOf(strDate));
    	SQLiteDatabase db = this.getReadableDatabase();    	
		Cursor c = db.rawQuery(selectQuery, null);
   		c.moveToFirst();
   		db.close();
		boolDbBusy = false;
        return c;
	}

	/**
	 * Same summary as the daily total but for heads flagged exactly "C", with the count and total
	 * named CountTotalVoid and TotalVoid.
	 */
	public Cursor getPosReportTotalVoid(String strDate) {
		while(boolDbBusy){try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}} boolDbBusy = true;
		String selectQuery = "SELECT COUNT(s_transfer_head_inumber) AS CountTotalVoid, " +
                "SUM(s_transfer_head_total_earned_amt) AS TotalVoid, " +
				" SUM(s_transfer_head_payment_cash) AS TotalPayCash, " +
				"SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther " +
				"FROM transfer_head WHERE s_addchgdelcancel = \"C\" " +
				"AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE " +
				" AND s_docdate = " + DatabaseUtils.sqlEscapeString(String.valueOf(strDate));
    	SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
   		c.moveToFirst();
   		db.close();
		boolDbBusy = false;
        return c;
	}

    /**
     * All-dates summary for heads flagged "C"; it returns CountTotalVoid, TotalVoid and
     * TotalPayOther, and no cash column.
     */
    public Cursor getPosReportGrandTotalVoid() {
        while(boolDbBusy){try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}} boolDbBusy = true;
        String selectQuery = "SELECT COUNT(s_transfer_head_inumber) AS CountTotalVoid, " +
                "SUM(s_transfer_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther " +
                "FROM transfer_head WHERE s_addchgdelcancel = \"C\" " +
                "AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

	/**
	 * All-dates summary for heads whose flag is exactly empty; the cash sum is named TotalPay
	 * here, not TotalPayCash as in the daily query.
	 */
	public Cursor getPosReportGrandTotal() {
		while(boolDbBusy){try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}} boolDbBusy = true;
		String selectQuery = "SELECT COUNT(s_transfer_head_inumber) AS CountTotal, SUM(s_transfer_head_total_earned_amt) AS Total, " +
				" SUM(s_transfer_head_payment_cash) AS TotalPay, " +
				"SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther " +
                "FROM transfer_head WHERE s_addchgdelcancel = \"\" " +
                "AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";
    	SQLiteDatabase db = this.getReadableDatabase();    	
		Cursor c = db.rawQuery(selectQuery, null);
   		c.moveToFirst();
   		db.close();
		boolDbBusy = false;
        return c;
	}

	/**
	 * Saves a finished head under xsactNumber unless the org already holds that number. It returns
	 * the new row id, -1 when insert fails, or -1000 when the number is already taken, so callers
	 * can tell a duplicate from a failed write.
	 */
	long InsertPosHead(String xsactNumber , ContentValues cvs) {		
		String code_email = _Global.getUserEmail();
		String code_company = _Global.getOrgCode();
		// Sets boolDbBusy without first waiting on it.
		boolDbBusy = true;
		Cursor cursor;
		SQLiteDatabase db = this.getWritableDatabase();
		// The duplicate check is on s_code_inumber, which is set to the same xsactNumber below, so
		// each saved head is findable by it.
		cursor = db.query("transfer_head", null, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ", new String[]{xsactNumber,_Global.getOrgCode()}, null, null, null);		
	    int countRow = cursor.getCount();		   		 
		// These puts change the caller's ContentValues, stamping owner, org, company, team and
		// both number columns.
		cvs.put("s_cuacc", code_email);
		cvs.put("s_orgcode", code_company);
		cvs.put("s_company",_Global.getCompanyCode());
		cvs.put("s_teamcode",_Global.getTeamCode());
		cvs.put("s_code_inumber", xsactNumber);
		cvs.put("s_transfer_head_inumber", xsactNumber);
		// send_status and mark get fixed values on every save.
		cvs.put("send_status", "20");
		cvs.put("mark", "C");
		cvs.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
		// The object returned by PleaseUploadToCloud replaces cvs, so the millisecond stamp and
		// s_gid go into whatever it returns.
		cvs = PleaseUploadToCloud(cvs);
		cvs.put("s_save_milisec",System.currentTimeMillis());
		if (countRow == 0) {					    	
			// A gid is generated only when the caller did not supply one, so a gid passed in is
			// kept as is.
			if(cvs.getAsString("s_gid") == null){
				cvs.put("s_gid",_Global.getGID("xsact"));
			}
			long lngGid = db.insert("transfer_head", null, cvs);
	    	db.close();
	    	cursor.close();
			// AfterSaveTransaction runs only when a new head was inserted, not on the duplicate
			// path.
			AfterSaveTransaction();
	    	boolDbBusy = false;
	    	return lngGid;
		}else{		    	
			cursor.close();
	    	db.close();
			boolDbBusy = false;
			return -1000;					
		}
	
	}
	
	/**
	 * Inserts one saved item under head number inumber, stamping the save time in milliseconds
	 * into the caller's ContentValues. It returns the row id cast to int, or -1 when insert fails,
	 * for example on a repeated s_gid. The database is left open.
	 */
	public int AddItemsInDb(String inumber,ContentValues cvs)
	{
		int itemID = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		cvs.put("s_save_milisec",System.currentTimeMillis());
		cvs.put("s_transfer_item_head_internal_number", inumber);
		itemID = (int)db.insert("transfer_item", null, cvs);
		return itemID;
	}
	
	/**
	 * Saved items of one head in the current org; the org is compared case-insensitively.
	 */
	public Cursor getPosViewItems(String inumber) {
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.query("transfer_item",null, "s_transfer_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ", new String[]{inumber,_Global.getOrgCode()}, null, null, null, null);  	    	    		   		 	
	    cursor.moveToFirst();
	    db.close();
	    return cursor;
	}
	
	/**
	 * Saved head rows with this inumber in the current org, positioned on the first row.
	 */
	Cursor getPosViewHead(String inumber) {
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.query("transfer_head",null, "s_transfer_head_inumber =? AND s_orgcode =? COLLATE NOCASE ", new String[]{inumber,_Global.getOrgCode()}, null, null, null, null);
	    cursor.moveToFirst();
	    db.close();
	    return cursor;
	}
	
	private int SavePosFromCloud(String gid, ContentValues cvs){
		int intReturn = 0;
		String code_email = _Global.getUserEmail();
		String code_company = _Global.getOrgCode();
		if((code_email.isEmpty()) || (code_company.isEmpty())){
			return 0;
		}else{
			boolDbBusy = true;
			SQLiteDatabase db = this.getWritableDatabase();
		    HashMap<String, String> myMap = new HashMap<String, String>();		    
		    myMap.put("s_gid", "s_gid");
		    myMap.put("_id", "_id");
		    SQLiteQueryBuilder myQB = new SQLiteQueryBuilder();
		    myQB.setTables("transfer_head");
		    myQB.setProjectionMap(myMap);
		    myQB.appendWhere("s_gid = " + DatabaseUtils.sqlEscapeString(String.valueOf(gid)));
		    Cursor cursor = myQB.query(db, null, null, null, null, null, null, null);
		    int countRow = cursor.getCount();		   		 
			if (countRow == 1) {
			    cursor.moveToFirst();
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				intReturn = db.update("transfer_head", cvs ,"_id=?",new String[]{Integer.toString(id)});			
			}else if (countRow == 0) {
				intReturn = (int) db.insert("transfer_head", null, cvs);
			}else{
				intReturn = 0;				
			}	
			db.close();
		   	cursor.close();
	    	boolDbBusy = false;
			return intReturn;
		}		
	}
	
	/**
	 * Deletes one document's items, sale rows and head in the current org, using the same two
	 * arguments for all three; its transfer_item_payment rows are not touched here, and
	 * deleteItemByHeaderKey can remove them by table name.
	 */
	public void resetItemTables(String inumber){
		SQLiteDatabase db = this.getWritableDatabase();
		String[] args = {_Global.getOrgCode(),inumber};
		db.delete("transfer_item", "s_orgcode =? COLLATE NOCASE AND s_transfer_item_head_internal_number =?", args);
		db.delete("transfer_item_sale", "s_orgcode =? COLLATE NOCASE AND s_transfer_item_head_internal_number =?", args);
	    db.delete("transfer_head", "s_orgcode =? COLLATE NOCASE AND s_transfer_head_inumber =?", args);
	    db.close();
	}
	
	/**
	 * Marks a saved head cancelled: s_req_cancel "1", s_addchgdelcancel "cancel" and a timestamp,
	 * then queues it through PleaseUploadToCloud. The org match here is case-sensitive, unlike the
	 * NOCASE reads.
	 */
	public void CancelPos(String inumber){	
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();	   
		contentValues.put("s_req_cancel","1");
		contentValues.put("s_addchgdelcancel","cancel");
		contentValues.put("s_cancel_time_stamp",_Global.CurrentDbDate(0,0,0));
		contentValues = PleaseUploadToCloud(contentValues);
		db.update("transfer_head", contentValues, "s_transfer_head_inumber =? AND s_orgcode =? ", new String[]{inumber, _Global.getOrgCode()});
		AfterSaveTransaction();
		db.close();
	}
	
	/**
	 * Same as CancelPos but with the close flags: s_req_closed "1", s_addchgdelcancel "close" and
	 * s_close_time_stamp.
	 */
	public void ClosePos(String inumber){	
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();	   
		contentValues.put("s_req_closed","1");
		contentValues.put("s_addchgdelcancel","close");
		contentValues.put("s_close_time_stamp",_Global.CurrentDbDate(0,0,0));
		contentValues = PleaseUploadToCloud(contentValues);
		db.update("transfer_head", contentValues, "s_transfer_head_inumber =? AND s_orgcode =? ", new String[]{inumber, _Global.getOrgCode()});
		AfterSaveTransaction();
		db.close();
	}
	
	/**
	 * Returns send_status of the head with this _id, or "" when no row matches; a NULL column
	 * value comes back as null.
	 */
	public String getPosByID(String strID){
		String rtnStatus = "";
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("transfer_head", null, "_id = ?", new String[]{strID}, null, null, null, null);
		cursor.moveToFirst();
		if (cursor != null) {
			if(cursor.getCount() > 0){
				rtnStatus = cursor.getString(cursor.getColumnIndex("send_status"));
			}
			cursor.close();
		}
		db.close();
		return rtnStatus;
	}
	
	
	/**
	 * Same lookup as getPosByID but by s_gid, which is what InsertPosHead generates or keeps.
	 */
	public String getPosByGID(String gID){
		String rtnStatus = "";
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("transfer_head", null, "s_gid = ?", new String[]{gID}, null, null, null, null);
		cursor.moveToFirst();
		if (cursor != null) {
			if(cursor.getCount() > 0){
				rtnStatus = cursor.getString(cursor.getColumnIndex("send_status"));
			}
			cursor.close();
		}
		db.close();
		return rtnStatus;
	}
	
	/**
	 * Temp head rows of the current org in edit mode (flag ""); the database is opened writable
	 * though the method only reads.
	 */
	public Cursor getPosPayment()
	{
		String selectQuery = "SELECT * FROM transfer_head_temp WHERE my_transfer_new_or_view = \"\" " +
				"AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
	    SQLiteDatabase db = this.getWritableDatabase();
	    Cursor c = db.rawQuery(selectQuery, null);
	    c.moveToFirst();
	    db.close();
	    return c;
	}
	
	/**
	 * Temp head rows of the current org loaded for viewing (flag "V").
	 */
	public Cursor getPosPaymentView()
	{
		String selectQuery = "SELECT * FROM transfer_head_temp WHERE my_transfer_new_or_view = \"V\" " +
				"AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
	    SQLiteDatabase db = this.getWritableDatabase();
	    Cursor c = db.rawQuery(selectQuery, null);
	    c.moveToFirst();
	    db.close();
	    return c;
	}
	
	/**
	 * Guarantees at least one temp head row for the current org. When none exists it inserts one
	 * with placeholder contact, member and customer codes, a fixed default name and edit mode,
	 * then queries again so the returned cursor includes it. Rows of either flag are returned.
	 */
	public Cursor getPosHead() {
		String selectQuery = "SELECT * FROM transfer_head_temp WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
	    SQLiteDatabase db = this.getWritableDatabase();
	    Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
	    if(c.getCount() == 0){
	    	ContentValues insData = new ContentValues();
	        insData.put("s_contact_id", "0000000000000");
	    	insData.put("s_transfer_head_gperson_code", "0000000000000");
	    	insData.put("s_transfer_head_member_barcode", "0000000000000");
			insData.put("my_transfer_new_or_view", "");
	    	insData.put("s_transfer_head_gperson_name", "ไม่ระบุ");
	        insData.put("s_orgcode",_Global.getOrgCode());
			insData.put("s_cuacc", _Global.getUserEmail());
	        db.insert("transfer_head_temp", null, insData);
	        c.close();
	        c = db.rawQuery(selectQuery, null);
	        c.moveToFirst();
	    }
	    db.close();
	    return c;
	}

	/**
	 * In-progress temp items of the current org in the order they were added (_id).
	 */
	public Cursor getPOSItems()
	{
		ContentValues contentValues = new ContentValues();		
		String selectQuery = "SELECT * FROM transfer_item_temp WHERE my_transfer_new_or_view = \"\" " +
				"AND s_orgcode = \"" + _Global.getOrgCode() + "\" ORDER BY _id";
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor c = db.rawQuery(selectQuery, null);
	    c.moveToFirst();
	    db.close();
	    return c;
	}
	
	/**
	 * Temp items loaded for viewing, ordered by _id.
	 */
	public Cursor getPOSItemsView()
	{
		ContentValues contentValues = new ContentValues();		
		String whereClause = "_id";	
		SQLiteDatabase db = this.getReadableDatabase();	
		Cursor cursor = db.query("transfer_item_temp", null, "s_orgcode =? AND my_transfer_new_or_view =?", new String[]{_Global.getOrgCode(),"V"}, null, null, whereClause, null);
	    cursor.moveToFirst();
	    db.close();
	    return cursor;
	}
	
	/**
	 * Temp items of the current org with this barcode, in either mode.
	 */
	public Cursor getPOSItemsQty(String barcode)
	{
		String selectQuery = "SELECT * FROM transfer_item_temp WHERE s_transfer_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode)) + " " +
				"AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor c = db.rawQuery(selectQuery, null);
	    c.moveToFirst();
	    db.close();
	    return c;
	}
	
	/**
	 * selectBy picks the match column: 1 barcode, 2 name, 3 code; any other value falls back to
	 * barcode.
	 */
	public Cursor getPOSItemsQty(String appValues ,int selectBy)
	{
		String strWhere = "s_transfer_item_barcode";
		if(selectBy == 1){
			strWhere = "s_transfer_item_barcode";
		}else if(selectBy == 2){
			strWhere = "s_transfer_item_name";
		}else if(selectBy == 3){
			strWhere = "s_transfer_item_code";
		}
		SQLiteDatabase db = this.getReadableDatabase();	    
	    Cursor cursor = db.query("transfer_item_temp", null, "s_orgcode =? AND " + strWhere + " =?", new String[]{_Global.getOrgCode(),appValues}, null, null, null, null);
   		cursor.moveToFirst();
   		db.close();
	    return cursor;
	}	
	
	/**
	 * Lowers the quantity of the first matching temp item by 1. Example: 3.0 becomes 2.0. A
	 * barcode with no match changes nothing. The update matches on barcode within the current org.
	 */
	public void updateQty(String barcode)
	{
		SQLiteDatabase db = this.getWritableDatabase();		
	    double getQty = 0.00;
	    HashMap<String, String> myMap = new HashMap<String, String>();
	    
	    myMap.put("_id", "_id");
	    myMap.put("s_transfer_item_qty", "s_transfer_item_qty");
	    myMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
	    myMap.put("s_orgcode", "s_orgcode");
		myMap.put("s_cuacc", "s_cuacc");
	    SQLiteQueryBuilder myQB = new SQLiteQueryBuilder();
	    myQB.setTables("transfer_item_temp");
	    myQB.setProjectionMap(myMap);
	    myQB.appendWhere("s_transfer_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
	    Cursor cursor = myQB.query(db, null, null, null, null, null, "_id", null);
	    if(cursor.moveToFirst()){
		    getQty = cursor.getDouble(cursor.getColumnIndex("s_transfer_item_qty"));	    
		    ContentValues insData = new ContentValues();
		    insData.put("s_transfer_item_qty", getQty - 1);
			// This WHERE matches every row with the barcode in the org, so if several exist they
			// all get the first row's quantity minus one. There is no lower bound: 0.0 becomes
			// -1.0, and an empty quantity reads as 0.
			db.update("transfer_item_temp", insData,"s_transfer_item_barcode =? AND s_orgcode =? ", new String[]{barcode, _Global.getOrgCode()});
	    }
	    cursor.close();
	    db.close();
	}
	
	/**
	 * Same decrement as the barcode overload, with selectBy choosing barcode (1), name (2) or code
	 * (3); any other value falls back to barcode.
	 */
	public void updateQty(String appvalue ,int selectBy)
	{
		SQLiteDatabase db = this.getWritableDatabase();		
	    double getQty = 0.00;
	    HashMap<String, String> myMap = new HashMap<String, String>();
	    
	    myMap.put("_id", "_id");
	    myMap.put("s_transfer_item_qty", "s_transfer_item_qty");
	    myMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
	    myMap.put("s_orgcode", "s_orgcode");
		myMap.put("s_cuacc", "s_cuacc");
		String strWhere = "s_transfer_item_barcode";
		if(selectBy == 1){
			strWhere = "s_transfer_item_barcode";
		}else if(selectBy == 2){
			strWhere = "s_transfer_item_name";
		}else if(selectBy == 3){
			strWhere = "s_transfer_item_code";
		}
	    SQLiteQueryBuilder myQB = new SQLiteQueryBuilder();
	    myQB.setTables("transfer_item_temp");
	    myQB.setProjectionMap(myMap);
	    myQB.appendWhere(strWhere + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(appvalue)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
	    Cursor cursor = myQB.query(db, null, null, null, null, null, "_id", null);
	    if(cursor.getCount() > 0){
	    	cursor.moveToFirst();
		    getQty = cursor.getDouble(cursor.getColumnIndex("s_transfer_item_qty"));	    
		    ContentValues insData = new ContentValues();
		    insData.put("s_transfer_item_qty", getQty - 1);
			// The update repeats the selector column, so every row sharing that value gets the
			// first row's quantity minus one.
			db.update("transfer_item_temp", insData,strWhere + "=? AND s_orgcode =? ", new String[]{appvalue, _Global.getOrgCode()});
	    }
    	cursor.close();
	    db.close();
	}
	
	/**
	 * Sets the price on every temp item in the org with this barcode, in either mode.
	 */
	public void updatePrice(String barcode, double amount)
	{		
		SQLiteDatabase db = this.getWritableDatabase();		
		ContentValues contentValues = new ContentValues();
	    contentValues.put("s_transfer_item_price", amount);	   
		db.update("transfer_item_temp", contentValues,"s_transfer_item_barcode =? AND s_orgcode =?", new String[]{barcode, _Global.getOrgCode()});        
	    db.close();
	}
	
	/**
	 * Price update with selectBy choosing barcode (1), name (2) or code (3) as the match column;
	 * any other value uses barcode.
	 */
	public void updatePrice(String appvalues, double amount ,int selectBy)
	{
		SQLiteDatabase db = this.getWritableDatabase();	
		String strWhere = "s_transfer_item_barcode";
		if(selectBy == 1){
			strWhere = "s_transfer_item_barcode";
		}else if(selectBy == 2){
			strWhere = "s_transfer_item_name";
		}else if(selectBy == 3){
			strWhere = "s_transfer_item_code";
		}
		ContentValues contentValues = new ContentValues();
	    contentValues.put("s_transfer_item_price", amount);	   
		db.update("transfer_item_temp", contentValues,strWhere + " =? AND s_orgcode =?", new String[]{appvalues, _Global.getOrgCode()});        
	    db.close();
	}		
	
	public void updatePrice(String barcode, double dblPrice, String unitCode , String unitName)
	{
		SQLiteDatabase db = this.getWritableDatabase();
	    HashMap<String, String> myMap = new HashMap<String, String>();
	    
	    myMap.put("_id", "_id");
	    myMap.put("s_transfer_item_price", "s_transfer_item_price");
	    myMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
	    myMap.put("s_unitm_code", "s_unitm_code");
		myMap.put("s_unitm_name", "s_unitm_name");
	    myMap.put("s_orgcode", "s_orgcode");
		myMap.put("s_cuacc", "s_cuacc");
	    SQLiteQueryBuilder myQB = new SQLiteQueryBuilder();
	    myQB.setTables("transfer_item_temp");
	    myQB.setProjectionMap(myMap);
	    myQB.appendWhere("s_transfer_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
	    Cursor cursor = myQB.query(db, null, null, null, null, null, "_id", null);
	    cursor.moveToFirst();
	    cursor.close();
		ContentValues contentValues = new ContentValues();
	    contentValues.put("s_transfer_item_price", dblPrice);	   
	    contentValues.put("s_unitm_code", unitCode);
		contentValues.put("s_unitm_name", unitName);
		// Writes the price with the unit code and name together, on every temp row with this
		// barcode in the org.
		db.update("transfer_item_temp", contentValues,"s_transfer_item_barcode =?  AND s_orgcode =?", new String[]{barcode, _Global.getOrgCode()});        
        db.close();
	}
	
	/**
	 * Temp head rows in view mode for the current org, ordered by _id.
	 */
	public Cursor getPOSHead() 
	{ 
		String selectQuery = "SELECT * FROM transfer_head_temp WHERE my_transfer_new_or_view = \"V\" " +
				"AND s_orgcode = \"" + _Global.getOrgCode() + "\" ORDER BY _id";
		SQLiteDatabase db = this.getReadableDatabase();		
	    Cursor c = db.rawQuery(selectQuery, null);
	    c.moveToFirst();
	    db.close();
	    return c; 
	}
	
	/**
	 * Keeps exactly one transfer_head_temp row per org. With one row it updates that row. With
	 * several it deletes them all and inserts a new one holding only these fields, so any
	 * other head data in them is lost. With none it inserts.
	 */
	public void updatePosPayment(String paymenttype,String xsactCreditCard,String xsactIdCard,String xsactOtpPromtpay){
		SQLiteDatabase db = this.getWritableDatabase();	
		
        HashMap<String, String> myMap = new HashMap<String, String>();
        myMap.put("_id", "_id");
        myMap.put("s_transfer_head_payment_type", "s_transfer_head_payment_type"); 
        myMap.put("s_transfer_head_credit_card", "s_transfer_head_credit_card");
        myMap.put("s_transfer_head_id_card", "s_transfer_head_id_card");
        myMap.put("my_transfer_new_or_view", "my_transfer_new_or_view");
        myMap.put("s_transfer_head_otp_promptpay", "s_transfer_head_otp_promptpay");
        myMap.put("s_cuacc", "s_cuacc");
		myMap.put("s_orgcode", "s_orgcode");
        SQLiteQueryBuilder myQB = new SQLiteQueryBuilder();
        myQB.setTables("transfer_head_temp");
        myQB.setProjectionMap(myMap);
		myQB.appendWhere("s_orgcode = \"" + _Global.getOrgCode() + "\"");
        // The projection map limits the query to the listed columns; only the row count and _id
        // are used to choose between update and insert.
        Cursor cursor = myQB.query(db, null, null, null, null, null, "_id", null);
        ContentValues insData = new ContentValues();
       	insData.put("s_transfer_head_payment_type", paymenttype);
        insData.put("s_transfer_head_credit_card", xsactCreditCard);
		insData.put("s_transfer_head_id_card", xsactIdCard);
		insData.put("s_transfer_head_otp_promptpay", xsactOtpPromtpay);
		insData.put("my_transfer_new_or_view", "");
		insData.put("s_orgcode", _Global.getOrgCode());
        int countRow = cursor.getCount(); 
		if (countRow == 1) {
		    cursor.moveToFirst();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			db.update("transfer_head_temp", insData ,"_id=?",new String[]{Integer.toString(id)});
		} else if (countRow > 1) {
			db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null); 
			db.insert("transfer_head_temp", null, insData);
		} else {
			db.insert("transfer_head_temp", null, insData);
		}
		db.close();
	   	cursor.close();
	}
	
	/**
	 * Upserts the single temp head row of the current org with customer fields and today's doc
	 * date, replacing all rows when more than one exists. A null transNo leaves the internal
	 * number unchanged.
	 */
	public void updatePosHead(String transNo, String referenceNo,
							  String barcode, String name, String taxid, String head, String headName,
							  Bundle bundleImage){
		SQLiteDatabase db = this.getWritableDatabase();
		
		String setDate = _Global.CurrentDbDate(0,0,0);
		
		ContentValues insData = new ContentValues();
		if(transNo != null){
			insData.put("s_transfer_item_head_internal_number", transNo);
		}	    
    	insData.put("s_transfer_head_member_barcode", barcode);
    	insData.put("s_transfer_head_gperson_code", barcode);
    	insData.put("s_transfer_head_gperson_name", name);
    	insData.put("s_transfer_head_gperson_taxid", taxid);
    	insData.put("s_transfer_head_gperson_branch", head);
		insData.put("s_transfer_head_gperson_branch_name", headName);
		insData.put("s_cuacc", _Global.getUserEmail());
		insData.put("s_orgcode", _Global.getOrgCode());
		insData.put("s_transfer_head_gperson_branch_name", headName);
		insData.put("my_transfer_new_or_view", "");
		insData.put("s_docdate", setDate);
		
		String selectQuery = "SELECT * FROM transfer_head_temp WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
		Cursor cursor = db.rawQuery(selectQuery, null);
        int countRow = cursor.getCount(); 
		if (countRow == 1) {
		    cursor.moveToFirst();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			db.update("transfer_head_temp", insData ,"_id=?",new String[]{Integer.toString(id)});
		} else if (countRow > 1) {
			db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null); 
			db.insert("transfer_head_temp", null, insData);
		} else {
			db.insert("transfer_head_temp", null, insData);
		}
		db.close();
	   	cursor.close();
	}	
	
	/**
	 * Same as the overload above, and also stores s_contact_id.
	 */
	public void updatePosHead(String transNo, String referenceNo,
			String barcode, String name, String taxid, String head, String headName,
			Bundle bundleImage,String gprod_contact_id){
		SQLiteDatabase db = this.getWritableDatabase();
		
		String setDate = _Global.CurrentDbDate(0,0,0);
		
		ContentValues insData = new ContentValues();
		if(transNo != null){
			insData.put("s_transfer_item_head_internal_number", transNo);
		}
		insData.put("s_contact_id", gprod_contact_id);
		insData.put("s_transfer_head_member_barcode", barcode);
		insData.put("s_transfer_head_gperson_code", barcode);
		insData.put("s_transfer_head_gperson_name", name);
		insData.put("s_transfer_head_gperson_taxid", taxid);
		insData.put("s_transfer_head_gperson_branch", head);
		insData.put("s_transfer_head_gperson_branch_name", headName);
		insData.put("s_cuacc", _Global.getUserEmail());
		insData.put("s_orgcode", _Global.getOrgCode());
		insData.put("s_transfer_head_gperson_branch_name", headName);
		insData.put("my_transfer_new_or_view", "");
		insData.put("s_docdate", setDate);
		
		String selectQuery = "SELECT * FROM transfer_head_temp WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
		Cursor cursor = db.rawQuery(selectQuery, null);
        int countRow = cursor.getCount(); 
		if (countRow == 1) {
		    cursor.moveToFirst();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			db.update("transfer_head_temp", insData ,"_id=?",new String[]{Integer.toString(id)});
		} else if (countRow > 1) {
			db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null); 
			db.insert("transfer_head_temp", null, insData);
		} else {
			db.insert("transfer_head_temp", null, insData);
		}
		db.close();
	   	cursor.close();
	}
	
	/**
	 * Same single-row upsert but stores the QR code, not the contact id.
	 */
	public void updatePosHead(String transNo, String referenceNo,
			String barcode, String name, String taxid, String head, String headName,
			Bundle bundleImage,String gprod_contact_id, String qrcode){
		SQLiteDatabase db = this.getWritableDatabase();
		
		String setDate = _Global.CurrentDbDate(0,0,0);
		
		ContentValues insData = new ContentValues();
		if(transNo != null){
			insData.put("s_transfer_item_head_internal_number", transNo);
		}
		insData.put("s_transfer_head_member_barcode", barcode);
		insData.put("s_transfer_head_gperson_code", barcode);
		insData.put("s_transfer_head_gperson_name", name);
		insData.put("s_transfer_head_gperson_taxid", taxid);
		insData.put("s_transfer_head_gperson_branch", head);
		insData.put("s_transfer_head_gperson_branch_name", headName);
		insData.put("s_cuacc", _Global.getUserEmail());
		insData.put("s_orgcode", _Global.getOrgCode());
		insData.put("s_transfer_head_gperson_qrcode", qrcode);
		insData.put("my_transfer_new_or_view", "");
		insData.put("s_docdate", setDate);
		
		String selectQuery = "SELECT * FROM transfer_head_temp WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
		Cursor cursor = db.rawQuery(selectQuery, null);
        int countRow = cursor.getCount(); 
		if (countRow == 1) {
		    cursor.moveToFirst();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			db.update("transfer_head_temp", insData ,"_id=?",new String[]{Integer.toString(id)});
		} else if (countRow > 1) {
			db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null); 
			db.insert("transfer_head_temp", null, insData);
		} else {
			db.insert("transfer_head_temp", null, insData);
		}
		db.close();
	   	cursor.close();
	}
	
	/**
	 * Adds or changes the temp item with this barcode in the current org. With one match, mode 1
	 * adds qty to the stored quantity, for example 2.0 plus 3.0 gives 5.0, and any other mode
	 * replaces it with 3.0. With no match a new row is inserted. With more than one match nothing
	 * is written.
	 */
	public void AddPosItem(String barcode, String name, int mode, Double qty,
                           Double price, String unit, String unitname, Bundle bundleGprodImage) {
		SQLiteDatabase db = this.getWritableDatabase();		
		HashMap<String, String> myMap = new HashMap<String, String>();		
		myMap.put("_id", "_id");
		myMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
		myMap.put("s_transfer_item_name", "s_transfer_item_name");
		myMap.put("s_transfer_item_qty", "s_transfer_item_qty");
		myMap.put("s_transfer_item_price", "s_transfer_item_price");
		myMap.put("s_unitm_code", "s_unitm_code");
		myMap.put("s_unitm_name", "s_unitm_name");
        myMap.put("s_orgcode", "s_orgcode");
		myMap.put("s_cuacc", "s_cuacc");
		myMap.put("s_company", "s_company");
		myMap.put("my_transfer_new_or_view", "my_transfer_new_or_view");
		SQLiteQueryBuilder myQB = new SQLiteQueryBuilder();
		myQB.setTables("transfer_item_temp");
		myQB.setProjectionMap(myMap);		
		myQB.appendWhere("s_transfer_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(barcode)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
		Cursor cursor = myQB.query(db, null, null, null, null, null, "_id", null);
		ContentValues insdata = new ContentValues();
		insdata.put("s_orgcode",_Global.getOrgCode());
		insdata.put("s_cuacc", _Global.getUserEmail());
		insdata.put("s_company", _Global.getCompanyCode());
		insdata.put("s_unitm_code", unit);
		insdata.put("s_unitm_name", unitname);
		insdata.put("my_transfer_new_or_view", "");
		// A null qty counts as 0, and a null price becomes 0 on a new row.
		Double newQty = 0d;
		Double newPrice = 0d;
		if(qty != null){
			newQty = qty;
		}
		int idx;
		idx = 0;
		int countRow = cursor.getCount();
		if (countRow == 1) {
			cursor.moveToFirst();
			String[] args = {Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
			Double getQty = cursor.getDouble(cursor.getColumnIndex("s_transfer_item_qty"));
			if (mode == 1) {
				insdata.put("s_transfer_item_qty", getQty + newQty);
			} else {
				insdata.put("s_transfer_item_qty", newQty);
			}
			// On an update a null price keeps the stored price, while the name and unit are always
			// overwritten.
			if(price != null){
				insdata.put("s_transfer_item_price", price);
			}
			insdata.put("s_transfer_item_name", name);
			idx = db.update("transfer_item_temp", insdata, "_id=?", args);
			// update returns the number of rows changed and insert returns the row id or -1, so a
			// value below 1 means nothing was saved and a toast message is set.
			if (idx < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		} else if (countRow == 0) {
			insdata.put("s_transfer_item_barcode", barcode);
			insdata.put("s_transfer_item_name", name);
			insdata.put("s_transfer_item_qty", newQty);
			if(price != null){
				insdata.put("s_transfer_item_price", price);
			}else{
				insdata.put("s_transfer_item_price", newPrice);
			}
			idx = (int) db.insert("transfer_item_temp", null, insdata);
			if (idx < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		}
		db.close();
		cursor.close();
	}
	
	/**
	 * Same add-or-change as the overload above, but also records the product code and type on new
	 * rows.
	 */
	public void AddPosItem(String barcode, String name, int mode, Double qty, 
			Double price, String unit, String unitname, Bundle bundleGprodImage,String gprodcode,String gprodtype) {
		
		SQLiteDatabase db = this.getWritableDatabase();		
		HashMap<String, String> myMap = new HashMap<String, String>();		
		myMap.put("_id", "_id");
		myMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
		myMap.put("s_transfer_item_name", "s_transfer_item_name");
		myMap.put("s_transfer_item_qty", "s_transfer_item_qty");
		myMap.put("s_transfer_item_price", "s_transfer_item_price");
		myMap.put("s_unitm_code", "s_unitm_code");
		myMap.put("s_unitm_name", "s_unitm_name");
        myMap.put("s_orgcode", "s_orgcode");
		myMap.put("s_cuacc", "s_cuacc");
		myMap.put("s_company", "s_company");
		myMap.put("my_transfer_new_or_view", "my_transfer_new_or_view");
		String strWhere = "s_transfer_item_barcode";
		String valueWhere = "";
		// An empty barcode switches the lookup to s_transfer_item_code, so products without a
		// barcode are matched by code.
		if(barcode.isEmpty()){
			strWhere = "s_transfer_item_code";
			valueWhere = gprodcode;
		}else{
			strWhere = "s_transfer_item_barcode";
			valueWhere = barcode;
		}
		SQLiteQueryBuilder myQB = new SQLiteQueryBuilder();
		myQB.setTables("transfer_item_temp");
		myQB.setProjectionMap(myMap);		
		myQB.appendWhere(strWhere + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(valueWhere)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
		Cursor cursor = myQB.query(db, null, null, null, null, null, "_id", null);
		ContentValues insdata = new ContentValues();
		insdata.put("s_orgcode",_Global.getOrgCode());
		insdata.put("s_cuacc", _Global.getUserEmail());
		insdata.put("s_company", _Global.getCompanyCode());
		insdata.put("s_unitm_code", unit);
		insdata.put("s_unitm_name", unitname);
		insdata.put("my_transfer_new_or_view", "");
		Double newQty =  0d;
		if(qty != null){
			newQty = qty;
		}
		int idx;
		idx = 0;
		int countRow = cursor.getCount();
		if (countRow == 1) {
			cursor.moveToFirst();
			String[] args = {Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
			Double getQty = cursor.getDouble(cursor.getColumnIndex("s_transfer_item_qty"));
			if (mode == 1) {
				insdata.put("s_transfer_item_qty", getQty + newQty);
			} else {
				insdata.put("s_transfer_item_qty", newQty);
			}
			if(price != null){
				insdata.put("s_transfer_item_price", price);
			}
			insdata.put("s_transfer_item_name", name);
			idx = db.update("transfer_item_temp", insdata, "_id=?", args);
			if (idx < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		} else if (countRow == 0) {
			insdata.put("s_transfer_item_barcode", barcode);
			insdata.put("s_transfer_item_name", name);
			insdata.put("s_transfer_item_qty", newQty);
			insdata.put("s_transfer_item_code", gprodcode);
			// An empty type is not written, so the column default '1' applies.
			if(!gprodtype.isEmpty()){
				insdata.put("s_gprod_type", gprodtype);
			}			
			if(price != null){
				insdata.put("s_transfer_item_price", price);
			}else{
				insdata.put("s_transfer_item_price", 0d);
			}
			idx = (int) db.insert("transfer_item_temp", null, insdata);
			if (idx < 1) {
				_Global.setStrToastMsg2("Error on save pos item in temp");
			}
		}
		db.close();
		cursor.close();
	}
	
	/**
	 * Number of in-progress temp items in the current org.
	 */
	public int getPosItemRowCount()
	{
		String selectQuery = "SELECT * FROM transfer_item_temp WHERE my_transfer_new_or_view = \"\" " +
				"AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
		SQLiteDatabase db = this.getReadableDatabase();		
	    Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        int countRow = c.getCount();
        db.close();
	    c.close();
	    return countRow;
	}	
	
	/**
	 * Deletes every temp item in the org matching barcode (1), name (2) or code (3); any other
	 * value uses barcode.
	 */
	public void deleteItem(String itemID ,int selectBy)
	{		
		SQLiteDatabase db = this.getWritableDatabase();
		String strWhere = "s_transfer_item_barcode";
		if(selectBy == 1){
			strWhere = "s_transfer_item_barcode";
		}else if(selectBy == 2){
			strWhere = "s_transfer_item_name";
		}else if(selectBy == 3){
			strWhere = "s_transfer_item_code";
		}
		db.delete("transfer_item_temp", "s_orgcode =? AND " + strWhere + " =?", new String[]{_Global.getOrgCode(), itemID});
	    db.close();
	}
	
	/**
	 * Deletes every temp item with this barcode in the current org.
	 */
	public void deleteItem(String itemID)
	{		
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete("transfer_item_temp", "s_transfer_item_barcode=? AND s_orgcode =?", new String[]{String.valueOf(itemID), _Global.getOrgCode()});
	    db.close();
	}
	
	/**
	 * Empties all four temp tables for every org and both modes.
	 */
	public void resetTablesT()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete("transfer_head_temp", null, null);
		db.delete("transfer_item_temp", null, null);

		db.delete("transfer_item_payment_temp", null, null);
		db.delete("transfer_item_sale_temp", null, null);
		db.close();
	}
	
	/**
	 * Removes only the view-mode rows of the current org from the four temp tables, leaving an
	 * in-progress document intact.
	 */
	public void resetView()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		
        db.delete("transfer_item_temp", "my_transfer_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("transfer_head_temp", "my_transfer_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		db.delete("transfer_item_payment_temp", "my_transfer_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
		db.delete("transfer_item_sale_temp", "my_transfer_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);

		db.close();
	}
	
	/**
	 * Inserts the given row into transfer_item_temp as is; the caller supplies the org and the
	 * mode flag.
	 */
	public void getViewItemsPos(ContentValues insData)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("transfer_item_temp", null, insData);
		db.close();		
	}

	/**
	 * Inserts the given row into transfer_head_temp as is.
	 */
	public void getViewHeadPos(ContentValues insData)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("transfer_head_temp", null, insData);
		db.close();		
	}
	
	/**
	 * Upserts the single temp head row with the given fields. insData is the same object as cvs,
	 * so the owner, org and edit-mode puts are also seen by the caller.
	 */
	public void updatePosImage(ContentValues cvs)
	{		
		SQLiteDatabase db = this.getWritableDatabase();	
		ContentValues insData = cvs;				
        insData.put("s_cuacc", _Global.getUserEmail());
		insData.put("s_orgcode", _Global.getOrgCode());
		insData.put("my_transfer_new_or_view", "");
		String selectQuery = "SELECT * FROM transfer_head_temp WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
		Cursor c = db.rawQuery(selectQuery, null);
        int countRow = c.getCount(); 
		if (countRow == 1) {
			c.moveToFirst();
			int id = c.getInt(c.getColumnIndex("_id"));
			db.update("transfer_head_temp", insData ,"_id=?",new String[]{Integer.toString(id)});
		} else if (countRow > 1) {
			db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null); 
			db.insert("transfer_head_temp", null, insData);
		} else {
			db.insert("transfer_head_temp", null, insData);
		}
		db.close();
	   	c.close();
	}

    /**
     * Inserts a saved payment under head number inumber with a millisecond stamp and returns the
     * row id as int, or -1 when insert fails; the database is left open.
     */
    int AddPaymentsInDb(String inumber,ContentValues cvs){
        int itemID = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        cvs.put("s_save_milisec",System.currentTimeMillis());
        cvs.put("s_transfer_item_head_internal_number", inumber);
        itemID = (int)db.insert("transfer_item_payment", null, cvs);
        return itemID;
    }

    /**
     * Saved payments of one head in the current org, with the org compared case-insensitively.
     */
    Cursor getPosPayment(String inumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("transfer_item_payment",null, "s_transfer_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ", new String[]{inumber,_Global.getOrgCode()}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Temp payments of one head number, limited to the current org and user, ordered by _id.
     */
    public Cursor getPOSPayment2(String intHeadNumber){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("transfer_item_payment_temp",null, "s_orgcode =?  AND s_cuacc =? COLLATE NOCASE AND s_transfer_item_head_internal_number =?", new String[]{_Global.getOrgCode(),_Global.getUserEmail(),intHeadNumber}, null, null, "_id", null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * In-progress temp payments of the current org, ordered by _id.
     */
    public Cursor getPOSPayment2()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("transfer_item_payment_temp",null, "s_orgcode =? AND my_transfer_new_or_view =?", new String[]{_Global.getOrgCode(),""}, null, null, "_id", null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * View-mode temp payments of the current org, ordered by _id.
     */
    public Cursor getPOSPaymentView2()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("transfer_item_payment_temp",null, "s_orgcode =? AND my_transfer_new_or_view =?", new String[]{_Global.getOrgCode(),"V"}, null, null, "_id", null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Inserts a temp payment under inumber with no millisecond stamp and returns the row id, or
     * -1; the database is left open.
     */
    int AddPaymentsInDbTemp(String inumber,ContentValues cvs){
        int itemID = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        cvs.put("s_transfer_item_head_internal_number", inumber);
        itemID = (int)db.insert("transfer_item_payment_temp", null, cvs);
        return itemID;
    }

    /**
     * tbName is placed into the statement as the table name, so it must be a table that has
     * s_transfer_item_head_internal_number.
     */
    @Override
    public void deleteItemByHeaderKey(String inumber,String tbName){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(tbName, "s_orgcode =? COLLATE NOCASE AND s_transfer_item_head_internal_number =?", new String[]{_Global.getOrgCode(), inumber});
        db.close();
	}

    /**
     * Appends "refGid,refInumber" to s_ref_by_list of the head with this number in the current org
     * and queues the change through PleaseUploadToCloud. Example: an empty or NULL list becomes
     * "G1,N1", and a second call gives "G1,N1,G2,N2". With no matching head nothing is written.
     */
    public void UpdateDocRefAndClose(String inumber,String refInumber,String refGid){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cvs = new ContentValues();
        String sqlRefList;
        String strList;

        Cursor cursor = db.query("transfer_head", null, "s_transfer_head_inumber =? AND s_orgcode =? ", new String[]{inumber, _Global.getOrgCode()}, null, null, null, null);
        if (cursor != null ) {
            if  (cursor.getCount() > 0) {
                cursor.moveToFirst();
                sqlRefList = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
                if(sqlRefList == null){
                    sqlRefList = "";
                }
                if(sqlRefList.isEmpty()){
                    strList = sqlRefList +  refGid + "," + refInumber;
                }else{
                    strList = sqlRefList + "," + refGid + "," + refInumber;
                }
                cvs.put("s_ref_by_list", strList);
                String strWhere = "_id=?";
                String[] args = new String[] {cursor.getString(cursor.getColumnIndex("_id"))};
                cvs = PleaseUploadToCloud(cvs);
                db.update("transfer_head", cvs, strWhere, args);
                db.close();
            }
            cursor.close();
        }
    }

    /**
     * True when any in-progress temp sale row exists for this profile in the current org; the
     * profile is compared case-insensitively.
     */
    public boolean checkHasSale(String profile){

        SQLiteDatabase db = this.getReadableDatabase();
        boolean boolExists = false;
        Cursor cursor = db.query("transfer_item_sale_temp",null, "s_orgcode =? AND s_transfer_sale_cuacc=? COLLATE NOCASE AND my_transfer_new_or_view=?", new String[]{_Global.getOrgCode(),profile,""}, null, null, null, null);
        if (cursor != null ) {
            if  (cursor.getCount() > 0) {
                boolExists = true;
            }
            cursor.close();
        }
        return boolExists;
    }

    /**
     * Inserts an in-progress temp sale row for a profile with quantity "0" and returns its row id,
     * or -1.
     */
    public int addSaleReserv(String column){
        SQLiteDatabase db = this.getWritableDatabase();
        int pId = 0;
        ContentValues cv = new ContentValues();
        cv.put("s_transfer_sale_qty","0");
        cv.put("s_transfer_sale_cuacc",column);
        cv.put("my_transfer_new_or_view","");
        cv.put("s_orgcode",_Global.getOrgCode());
        pId = (int) db.insert("transfer_item_sale_temp",null,cv);
        db.close();
        return pId;
    }

    /**
     * Deletes the in-progress temp sale rows of one profile in the current org and returns how
     * many rows were removed.
     */
    public int delSaleReservByID(String column){
        SQLiteDatabase db = this.getWritableDatabase();
        int strWhere = db.delete("transfer_item_sale_temp", "s_orgcode =? AND s_transfer_sale_cuacc=? AND my_transfer_new_or_view=?", new String[]{_Global.getOrgCode(),column,""});
        db.close();
        return strWhere;
    }

    /**
     * View-mode temp sale rows of the current org.
     */
    public Cursor getSaleTransferView()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("transfer_item_sale_temp",null, "s_orgcode =? AND my_transfer_new_or_view=?", new String[]{_Global.getOrgCode(),"V"}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * In-progress temp sale rows of the current org.
     */
    public Cursor getSaleTransfer()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("transfer_item_sale_temp",null, "s_orgcode =? AND my_transfer_new_or_view=?", new String[]{_Global.getOrgCode(),""}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Empties transfer_item_temp for every org and mode.
     */
    public void deleteAllItem()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("transfer_item_temp", null, null);
        db.close();
    }

    /**
     * Like getPosHead() without placeholders: when the org has no temp head it inserts one holding
     * only org, user and edit mode, then queries again.
     */
    public Cursor getCuaccHead() {
        String selectQuery = "SELECT * FROM transfer_head_temp WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        if(c.getCount() == 0){
            ContentValues insData = new ContentValues();
            insData.put("s_orgcode",_Global.getOrgCode());
            insData.put("s_cuacc", _Global.getUserEmail());
            insData.put("my_transfer_new_or_view", "");
            db.insert("transfer_head_temp", null, insData);
            c.close();
            c = db.rawQuery(selectQuery, null);
            c.moveToFirst();
        }
        db.close();
        return c;
    }

    /**
     * Inserts a saved sale row under head number inumber with a millisecond stamp and returns the
     * row id as int, or -1; the database is left open.
     */
    public int AddItemsSaleInDb(String inumber,ContentValues cvs)
    {
        int itemID = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        cvs.put("s_save_milisec",System.currentTimeMillis());
        cvs.put("s_transfer_item_head_internal_number", inumber);
        itemID = (int)db.insert("transfer_item_sale", null, cvs);
        return itemID;
    }

    /**
     * Saved sale rows of one head in the current org.
     */
    public Cursor getSaleTransfer(String inumber){
	    SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("transfer_item_sale",null, "s_transfer_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ", new String[]{inumber,_Global.getOrgCode()}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Inserts the given row into transfer_item_sale_temp as is and returns its id, or -1.
     */
    public int addSaleReservByDB(ContentValues contentValues){
        SQLiteDatabase db = this.getWritableDatabase();
        int pId = (int) db.insert("transfer_item_sale_temp",null,contentValues);
        db.close();
        return pId;
    }

    /**
     * Saved heads whose s_transfer_head_reserv_ref_gid equals the argument, in the current org.
     */
    public Cursor getAllByReserv(String inumber){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("transfer_head",null, "s_transfer_head_reserv_ref_gid =? AND s_orgcode =? COLLATE NOCASE ", new String[]{inumber,_Global.getOrgCode()}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Deletes one temp item by its _id, whatever its org or mode.
     */
    public void deleteItemByID(String strID){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("transfer_item_temp", "_id =? ", new String[]{strID});
        db.close();
    }

    /**
     * Prepares a row to be loaded as a view copy: it sets the mode flag to "V" and parses
     * s_transfer_head_inumber, which must be present. The part after the first "-" gives
     * xsact_suffix, its first four characters, when it has at least four. The part before it,
     * split on "/", gives transfer_head_get_running from its second piece. Example:
     * "AB/0042-TR12x" yields suffix "TR12" and running "0042", stored by the INTEGER column as 42.
     */
    @Override
	protected ContentValues FilterData(ContentValues cvs)
	{
		String[] strHead;
		String strTail;
		cvs.put("my_transfer_new_or_view","V");
		strHead = cvs.getAsString("s_transfer_head_inumber").split("-");
		if(strHead.length > 1){
			strTail = strHead[1];
			strHead = strHead[0].split("/");
			if(strTail.length() > 3){
				cvs.put("xsact_suffix",strTail.substring(0,4));
			}
			if(strHead.length > 1){
				cvs.put("transfer_head_get_running",strHead[1]);
			}
		}
		return cvs;
	}
	
	
}
