/*
 * Keeps a local SQLite store of business partners, customers and suppliers, in three tables:
 * partner, partner_qrcode and partner_branch. Schema changes go through onUpgrade, which copies
 * every table into a tb_backup table, drops the originals and calls onCreate; onCreate then
 * rebuilds the tables, copies the backup rows back and drops the backups. Most reads and writes
 * are limited to the current organization code from _Global, compared case-insensitively. Write
 * paths stamp the organization, user, company, a generated s_gid and an edit timestamp before
 * inserting or updating. Most lookups hand back a Cursor already moved to its first row and leave
 * closing it to the caller.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.widget.Toast;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on helpers inherited from dbKlass (genTableGID, PleaseUploadToCloud,
 * AfterSaveTransaction, cutColumn, removeColNotUse, getFisrtChar, _gb and boolDbBusy), whose code
 * lives in the base class.
 */
public class dbPartner extends dbKlass{
	    /**
	     * Column name shared by the schema, the placeholder rows in getCustomerOnly and
	     * getSupplierOnly, and the lookup in CheckContactID.
	     */
	    static final String CONTACT_ID = "s_contact_id" ;
	private static final String DATABASE_NAME = "cloudreportlPARTNER";
	/**
	 * Version handed to the base helper; raising it makes an existing install run onUpgrade, which
	 * rebuilds all three tables from backups.
	 */
	private static final int DATABASE_VERSION = 137;		

	/**
	 * Kept for the Toast messages shown by InsertCustomer and resendCustomer.
	 */
	Context ctx;
    /**
     * Compared case-insensitively in getCusDetail; when it matches, the search runs on
     * s_gperson_code, and any other value searches s_gperson_member_barcode.
     */
    static final String SEARCH_BY_BARCODE = "Barcode" ;

    /**
     * Staging tables that hold the partner, qrcode and branch rows between onUpgrade and onCreate;
     * onCreate drops them once their rows are restored.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    private final String TB_BACKUP3 = "tb_backup3";
    private final String HAS_BACKUP = "has_backup";

    /**
     * Sets the inherited table name, key column and type strings; onCreate and onUpgrade pass
     * strTableName, strTableType and strCommonTableName to _Global.GenCreateDbCommonString.
     */
    public dbPartner(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        strTableName =  "partner";
        strFK = "s_gperson_code" ;
        strItemList = new String[]{};

        strCommonTableName = "partner" ;
        strTableType = "db" ;

        this.ctx = ctx;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        // The common prefix from _Global is joined to getAllColumn, whose column list ends with
        // the closing parenthesis.
        String strSql = _Global.GenCreateDbCommonString(strTableName,strTableType, strCommonTableName)+getAllColumn() ;
	    db.execSQL(strSql);

        // The backup exists only when onUpgrade ran first. On a fresh install this block and the
        // two below are skipped, and the empty tables stay empty.
        if(_gb.isTableExists(db, TB_BACKUP1)){
            //insert backup data
            ContentValues values;
            // Select All Query
            Cursor cursor = db.query(TB_BACKUP1, null, null, null, null, null, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                // A do-while is used because moveToFirst has already placed the cursor on the
                // first row. An empty backup fails moveToFirst and inserts nothing.
                do {
                    values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    // Each backed-up row passes through removeColNotUse before it is inserted into
                    // the new partner table.
                    values = removeColNotUse(values);
                    db.insert(strTableName, null, values);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // This statement writes its own opening parenthesis, while getAllColumnQrcode supplies the
        // columns and the closing one.
        strSql = "CREATE TABLE partner_qrcode("+getAllColumnQrcode();
        db.execSQL(strSql);

        if(_gb.isTableExists(db, TB_BACKUP2)){
            //insert backup data
            ContentValues values;
            // Select All Query
            Cursor cursor = db.query(TB_BACKUP2, null, null, null, null, null, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    values = removeColNotUse(values);
                    // Restores partner_qrcode rows after the same removeColNotUse pass that the
                    // partner rows go through.
                    db.insert("partner_qrcode", null, values);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // The branch table is built the same way as the qrcode table, with getAllColumnBranch
        // closing the statement.
        strSql = "CREATE TABLE partner_branch("+getAllColumnBranch();
        db.execSQL(strSql);

        if(_gb.isTableExists(db, TB_BACKUP3)){
            //insert backup data
            ContentValues values;
            // Select All Query
            Cursor cursor = db.query(TB_BACKUP3, null, null, null, null, null, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    values = removeColNotUse(values);
                    db.insert("partner_branch", null, values);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // The backups are dropped only after all three restores. IF EXISTS keeps a fresh install
        // from failing here when no backup was made.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP3);
	}
	
	/**
	 * Order matters here: each table is copied into its backup, then the originals are dropped,
	 * and only then does onCreate rebuild and refill them. Dropping earlier would lose the data.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
        // 1 copy data
        db.execSQL("DROP TABLE IF EXISTS "+ TB_BACKUP1);
        // The partner backup gets the current full schema, so it already has char_for_order_by
        // even when the old partner table did not.
        String strSql = _Global.GenCreateDbCommonString(TB_BACKUP1,strTableType, strCommonTableName)+getAllColumn() ;
        db.execSQL(strSql);

        ContentValues values;
        // Select All Query
        Cursor cursor = db.query(strTableName, null, null, null, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                // cutColumn trims the copied row. The sort key is then recomputed from
                // s_partner_name, so rows saved before the column existed get one during the
                // upgrade.
                values = cutColumn(values);
                values.put("char_for_order_by", getFisrtChar(values.getAsString("s_partner_name")));
                db.insert(TB_BACKUP1, null, values);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // 2 copy qrcode here
        db.execSQL("DROP TABLE IF EXISTS "+ TB_BACKUP2);
        // The qrcode backup table is created even when there is nothing to copy, so onCreate
        // always finds it and restores zero rows.
        strSql = "CREATE TABLE "+ TB_BACKUP2 +"("+getAllColumnQrcode();
        db.execSQL(strSql);

        // Older databases may lack partner_qrcode, so its rows are copied only when the table
        // exists.
        if(_gb.isTableExists(db, "partner_qrcode")){
            // Select All Query
            cursor = db.query("partner_qrcode", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    values = new ContentValues();
                    // All columns are copied with no filtering, _id included, so backup rows keep
                    // their original ids.
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    db.insert(TB_BACKUP2, null, values);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // 3 copy branch
        db.execSQL("DROP TABLE IF EXISTS "+ TB_BACKUP3);
        strSql = "CREATE TABLE "+ TB_BACKUP3 +"("+getAllColumnBranch();
        db.execSQL(strSql);
        // partner_branch is also optional in older databases and is copied only when present.
        if(_gb.isTableExists(db, "partner_branch")){
            // Select All Query
            cursor = db.query("partner_branch", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    db.insert(TB_BACKUP3, null, values);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }


        // The originals are dropped only after all three copies finish, so a failure above leaves
        // the old tables in place.
        db.execSQL("DROP TABLE IF EXISTS "+ strTableName);
        db.execSQL("DROP TABLE IF EXISTS partner_qrcode");
        db.execSQL("DROP TABLE IF EXISTS partner_branch");
        // Create Tables Again
        onCreate(db);
	}

    /**
     * Column definitions for the partner table, ending with the autoincrement _id key and the
     * closing parenthesis. The shared columns from _Global.GenCreateDbTailColumn sit in the middle
     * of the list. The sales and purchase totals are TEXT with default '', and the SQL SUMs in the
     * report queries add them up.
     */
    private String getAllColumn() {

        String CUSTOMER_TABLE_CREATE = CONTACT_ID +" TEXT , "
                + "s_gperson_code TEXT , "
                + "s_gperson_member_barcode"
                + " TEXT , "
                + "s_partner_as_customer"
                + " TEXT DEFAULT '1', " + "s_partner_as_supplier"
                + " TEXT DEFAULT '1', " + "s_partner_name" + " TEXT , "
                + "s_partner_phone"
                + " TEXT , " + "s_partner_email" + " TEXT , "
                + "s_partner_tax_id TEXT , "
                + "s_partner_branch TEXT , "
                + "s_partner_branch_name TEXT , "
                + "s_partner_address1 TEXT , "
                + "s_partner_address2 TEXT , "
                + "s_partner_address3 TEXT , "
                + "s_partner_address4 TEXT , "
                + "s_partner_address5 TEXT , "
            + "s_partner_address_number TEXT , "
            + "s_partner_floor TEXT , "
            + "s_partner_room TEXT , "
            + "s_partner_building TEXT , "
            + "s_partner_village_no TEXT , "
            + "s_partner_lane TEXT , "
            + "s_partner_road TEXT , "
            + "s_partner_sub_district TEXT , "
            + "s_partner_district TEXT , "
            + "s_partner_province TEXT , "
            + "s_partner_zip_code TEXT , "
                + "s_personty"
                + " TEXT DEFAULT '1', " + "s_partner_fax" + " TEXT , "
                + "partner_sales TEXT DEFAULT '',"
                + "partner_buy TEXT DEFAULT '',"
                + "partner_sales_ly TEXT DEFAULT '',"
                + "partner_buy_ly TEXT DEFAULT '',"
                + "s_partner_latitude TEXT , "
                + "s_partner_longtitude TEXT , "
                + "s_what_icodenum TEXT , "
                + "contact_name TEXT , "
                + "s_msg_from TEXT , "
                + "s_send_msg_to TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "partner_pic TEXT DEFAULT '',"
            + "s_partner_organize TEXT , "
                + "s_contact_person TEXT , "
                + "char_for_order_by TEXT , "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return CUSTOMER_TABLE_CREATE;
    }

    private String getAllColumnQrcode(){

        // The s_gid column is UNIQUE, so an insert that repeats an existing s_gid fails, and
        // insertQrode then returns -1.
        String QRCODE_TABLE_CREATE = "partner_qrcode_partner_code TEXT , "
                + "partner_qrcode_code TEXT , "
                + "s_orgcode"
                + " TEXT , "
                + "s_cuacc"
                + " TEXT , "
                + "s_book"
                + " TEXT , "
                + "s_gid"
                + " TEXT UNIQUE,"
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return QRCODE_TABLE_CREATE;
    }

    private String getAllColumnBranch(){

        // The branch rows link to a partner through s_gperson_code and carry no UNIQUE constraint,
        // so duplicates are possible unless deleteBranchByCode runs first.
        String BRANCH_TABLE_CREATE =  "s_gperson_code TEXT , "
                + "gperson_name TEXT , "
                + "s_partner_name TEXT , "
                + "s_partner_branch_item_code TEXT , "
                + "s_partner_branch_item_name TEXT , "
                + "s_orgcode"
                + " TEXT , "
                + "s_cuacc"
                + " TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return BRANCH_TABLE_CREATE;
    }

	// Adding
	int InsertPartner(ContentValues values) {
		 // Inserts one partner without checking for an existing code; callers such as CheckCode
		 // must test for duplicates beforehand.
		 SQLiteDatabase db = this.getWritableDatabase();

        // Works on a copy, so the caller's ContentValues stay unchanged.
        ContentValues cv = new ContentValues(values);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());
        // The ContentValues returned by PleaseUploadToCloud replace cv, and the gid and timestamp
        // are added to that result.
        cv = PleaseUploadToCloud(cv);
        String uid = genTableGID(null);
        cv.put("s_gid", uid);

        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

		// Inserting Row
		int id = (int) db.insert("partner", null, cv);
		db.close(); // Closing database connection
		return id;
	}

    /**
     * Upserts a partner by code within the current organization and returns either the new row id
     * or the number of rows updated. When more than one row matches, nothing is written and 0 is
     * returned.
     */
    int UpdatePARTNER(String s_partner_tax_id, String s_gperson_code,
                      String s_partner_name, String s_partner_branch, String s_partner_branch_name,
                      double partner_sales, double partner_buy, double partner_sales_ly,
                      double partner_buy_ly){
        ContentValues values = new ContentValues();
        int id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // COLLATE NOCASE applies only to the s_orgcode comparison; s_gperson_code must match
        // exactly.
        Cursor c = db.query("partner", null,
                "s_gperson_code =? AND s_orgcode =? COLLATE NOCASE ", new String[] {s_gperson_code, _Global.getOrgCode()}, null, null,
                null);

        values.put("s_gperson_code", s_gperson_code);
        values.put("s_partner_name" , s_partner_name);
        values.put("s_partner_tax_id", s_partner_tax_id);
        values.put("s_partner_branch", s_partner_branch);
        values.put("s_partner_branch_name", s_partner_branch_name);
        // The member barcode, reference number and s_code_inumber are all set to the partner code.
        values.put("s_gperson_member_barcode", s_gperson_code);
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_docdate", _Global.toDbDateFormat(_Global.CurrentInputDate(0), null, null));
        values.put("s_save_timestamp_upd_edit",
                _Global.CurrentDbDate(0, 0, 0));
        values.put("s_ref_number", s_gperson_code);
        values.put("s_code_inumber", s_gperson_code);
        values.put("send_status", "20");
        values.put("mark", "C");
        String uid = genTableGID(values);
        values.put("s_gid", uid);


        int intcount = c.getCount();
        // For a new row only the current-year sales and purchases are written, so partner_sales_ly
        // and partner_buy_ly keep their default ''.
        if (intcount == 0) {
            values.put("partner_sales", partner_sales);
            values.put("partner_buy", partner_buy);
            id = (int) db.insert("partner", null, values);

        } else if (intcount == 1) {

            c.moveToFirst();
            // A zero argument keeps the stored total, because stored + 0 is written back; any
            // other value replaces it. For example, stored 500 with argument 0 stays 500, while
            // argument 120 gives 120, not 620.
            if (partner_sales == 0) {
                double sumTotal = c.getDouble(c.getColumnIndex("partner_sales")) + partner_sales;
                values.put("partner_sales", sumTotal);
            } else {
                values.put("partner_sales", partner_sales);
            }
            if (partner_buy == 0) {
                double sumpurchasesTotal = c.getDouble(c.getColumnIndex("partner_buy")) + partner_buy;
                values.put("partner_buy", sumpurchasesTotal);
            } else {
                values.put("partner_buy", partner_buy);
            }

            if (partner_sales_ly == 0) {
                double sumTotal = c.getDouble(c.getColumnIndex("partner_sales_ly")) + partner_sales_ly;
                values.put("partner_sales_ly", sumTotal);
            } else {
                values.put("partner_sales_ly", partner_sales_ly);
            }
            if (partner_buy_ly == 0) {
                double sumpurchasesTotal = c.getDouble(c.getColumnIndex("partner_buy_ly")) + partner_buy_ly;
                values.put("partner_buy_ly", sumpurchasesTotal);
            } else {
                values.put("partner_buy_ly", partner_buy_ly);
            }

            // The tax id, branch and branch name are read back from the stored row and override
            // the arguments, so those three arguments take effect only when a new row is inserted.
            String strPartnerID = Integer.toString(c.getInt(c
                    .getColumnIndex("_id")));
            String tax_id = c.getString(c.getColumnIndex("s_partner_tax_id"));
            String branch  = c.getString(c.getColumnIndex("s_partner_branch"));
            String  branch_name = c.getString(c.getColumnIndex("s_partner_branch_name"));

            values.put("s_partner_tax_id", tax_id);
            values.put("s_partner_branch", branch);
            values.put("s_partner_branch_name", branch_name);

            // db.update returns the number of rows changed, which is 1 here since the filter is
            // the row's _id.
            id = db.update("partner", values, "_id=?",
                    new String[] { strPartnerID });

        }
        db.close(); // Closing database connection
        c.close();
        AfterSaveTransaction();
        return id;
    }
    /**
     * Saves a partner's fields from v by code. It updates a single match, replaces duplicates with
     * one fresh row, or inserts when there is no match. When seq >= 0 and img is non-null, image
     * keys are also merged into the picture and attachment JSON. v itself is modified.
     */
    void InsertCustomer(String strCustomerID, ContentValues v, int seq, String [] img){

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query("partner", null,
                "s_gperson_code =? AND s_orgcode =? COLLATE NOCASE ",
                new String[] { strCustomerID, _Global.getOrgCode() }, null, null, null);
        int intcount = c.getCount();
        // Moving to the first row is what makes the column reads below valid when intcount is 1.
        c.moveToFirst();

        if(seq >= 0 && img != null) {
            JSONArray jsonArray = null;
            CsgProviderHelper provider = new CsgProviderHelper();
            DecimalFormat myFormatter = new DecimalFormat("*0###0");
            // Existing attachments are merged only when exactly one row matches; with several rows
            // the list starts empty because those rows are deleted below.
            if (intcount == 1) {
                String attachments = c.getString(c.getColumnIndex("partner_pic"));
                if (attachments != null && !attachments.isEmpty()  ) {
                    jsonArray = provider.genAttachments(attachments);
                }
            }

            if(jsonArray == null){
                jsonArray = new JSONArray();
            }

            for(int j =0 ; j < img.length; j++){
                // Slot numbers start at seq. For example, seq 2 with three images fills the slots
                // for 2, 3 and 4.
                String field_name = "s_Prod_Image" + myFormatter.format(seq + j) ;
                String pk = img[j];
                // A null or empty key clears that slot instead of storing an empty entry.
                if( pk != null && !pk.isEmpty()) {
                    provider.addToAttachments(field_name, "dbImage", pk,  jsonArray);
                }
                else {
                    provider.removeFromAttachments(field_name , "dbImage",   jsonArray);
                }
            }
            v.put("partner_pic", jsonArray.toString());
        }
        // This second pass builds s_file_attachments from the same img array, but with the main
        // image taken out.
        if(seq >= 0 && img != null) {
            JSONArray jsonArray = null;
            CsgProviderHelper provider = new CsgProviderHelper();
            DecimalFormat myFormatter = new DecimalFormat("*0###0");
            if (intcount == 1) {
                String attachments = c.getString(c.getColumnIndex("s_file_attachments"));
                if (attachments != null && !attachments.isEmpty()  ) {
                    jsonArray = provider.genAttachments(attachments);
                }
            }

            if(jsonArray == null){
                jsonArray = new JSONArray();
            }

            String pk = img[0];         // the first image is the main image
            v.put("s_main_image", pk);
            for(int j =1 ; j < img.length; j++){
                // With img[0] used as the main image, the rest shift down by one. For example, seq
                // 2 with three images puts img[1] in slot 2 and img[2] in slot 3.
                String field_name = "s_Prod_Image" + myFormatter.format(seq + j - 1) ;
                pk = img[j];
                if( pk != null && !pk.isEmpty()) {
                    provider.addToAttachments(field_name, "dbImage", pk,  jsonArray);
                }
                else {
                    provider.removeFromAttachments(field_name , "dbImage",   jsonArray);
                }
            }
            v.put("s_file_attachments", jsonArray.toString());
        }

        String strRowID = "0";
        // more than one row with this code: remove them all and insert again
        if (intcount > 1) {
            // The delete uses the same filter as the lookup. Resetting intcount to 0 sends the
            // flow into the insert branch below, so one fresh row replaces the duplicates.
            db.delete("partner",
                    "s_gperson_code =? AND s_orgcode =? COLLATE NOCASE ",
                    new String[] { strCustomerID, _Global.getOrgCode() });
            intcount = 0;
        } else if (intcount == 1) {
            strRowID = Integer.toString(c.getInt(c.getColumnIndex("_id")));
        }
        v.put("s_orgcode", _Global.getOrgCode());
        v.put("s_cuacc", _Global.getUserEmail());
        v.put("s_company", _Global.getCompanyCode());
        v.put("s_code_inumber", strCustomerID);
        // The sort key comes from the name in v; a v without s_partner_name passes null to
        // getFisrtChar.
        v.put("char_for_order_by", getFisrtChar(v.getAsString("s_partner_name")));

        ContentValues cv = PleaseUploadToCloud(v);
        // An update keeps the row's existing s_gid, and only an insert gets a newly generated one.
        if (intcount == 1) {
            cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            db.update("partner", cv,
                    "_id=?", new String[] { strRowID });
            // Toast.show needs a thread with a Looper, so this method has to run on such a thread,
            // as does resendCustomer.
            Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();

        } else if (intcount == 0) {
            cv.put("s_gid", genTableGID(cv));
            cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0,
                    0));
            db.insert("partner", null,
                    cv);

            Toast.makeText(ctx, R.string.save_done,
                    Toast.LENGTH_LONG).show();
        }
        AfterSaveTransaction();
        c.close();
        db.close();// Closing database connection

    }


	// Get customer details
	Cursor getCusDetail(String code, String strSearchBy1) {
		// Returns the first matching partner in the current organization, or null when nothing
		// matches. strSearchBy1 must not be null because equalsIgnoreCase is called on it.
		SQLiteDatabase db = this.getWritableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("partner");
		if (strSearchBy1.equalsIgnoreCase(dbPartner.SEARCH_BY_BARCODE)) {
			qb.appendWhere("s_gperson_code = ? AND s_orgcode = ? COLLATE NOCASE ");
		} else {
			qb.appendWhere("s_gperson_member_barcode = ? AND s_orgcode = ? COLLATE NOCASE ");
		}
		Cursor c = qb.query(db, null, null, new String[] { code, _Global.getOrgCode() }, null, null, null);

		int intResult = c.getCount();

		// An empty result is turned into null, so callers test for null rather than for an empty
		// cursor.
		if (intResult == 0) {
			c.close();
			db.close();
			return null;
		} else {
			c.moveToFirst();
		}
		// The connection is closed before the cursor is returned, and the caller must close the
		// cursor.
		db.close();
		return c;

	}

	Cursor getCustomerDetail() {
		// Gives one row per partner code across all organizations, summing current and last-year
		// sales into SaleYTD and SaleLY. The other columns come from one of the rows in each
		// group.
		String query = "SELECT *, SUM(partner_sales) AS SaleYTD," +
                " SUM(partner_sales_ly) AS SaleLY" +
				" FROM partner GROUP BY s_gperson_code";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		ContentValues cv = new ContentValues();
		db.close();
		// Clears the inherited busy flag once the query has run.
		boolDbBusy = false;
		return cursor;

	}

    /**
     * Lists partners whose s_docdate lies between the year's first date and the end date from
     * _Global, with one row per code and sales summed into SaleYTD.
     */
    Cursor CustomerSort(String strType, boolean desc) {
        String strWhere = "";

        // The dates are double-quoted, and SQLite reads them as string literals because no column
        // has those names. s_docdate is compared as text, so both sides need a format whose text
        // order matches date order.
        String betweenSql = " BETWEEN \"" + _Global.getDateFirstYear() + "\" AND "
                + "\"" + _Global.getDateEnd() + "\"";

        // strType goes into the SQL unescaped, so it must be a column name or the SaleYTD alias.
        strWhere = " ORDER BY " + strType ;
        if (desc ) {
            strWhere += " DESC ";
        }
        else{
            strWhere += " ASC ";
        }

        String query = "SELECT *, SUM(partner_sales) AS SaleYTD FROM partner"
                + " WHERE s_docdate" + betweenSql +
                " GROUP BY s_gperson_code" + strWhere;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    Cursor  SearchCustomer(String searchChar)
    {
        // AND binds tighter than OR, so the date range limits only the code match; a match on name
        // or phone is returned whatever the date.
        String betweenSql = " BETWEEN \"" + _Global.getDateFirstYear() + "\" AND "
                + "\"" + _Global.getDateEnd() + "\" AND ";
        String query = "SELECT *, SUM(partner_sales) AS SaleYTD FROM partner"
                + " WHERE s_docdate" + betweenSql + "s_gperson_code LIKE ?"
                + " OR s_partner_name LIKE ?"
                + " OR s_partner_phone LIKE ?"
                + " GROUP BY s_gperson_code";
        // The text may sit anywhere in the value. For example, "123" matches "A0123" and "1234".
        String pattern = "%" + searchChar + "%";
        SQLiteDatabase db = this.getReadableDatabase();
        // The same contains-pattern is bound to all three placeholders. A % or _ typed by the user
        // acts as a wildcard, and SQLite's LIKE ignores case for ASCII letters.
        Cursor cursor = db.rawQuery(query, new String[] { pattern, pattern, pattern });
        cursor.moveToFirst();
        db.close();
        return cursor;
    }


	/**
	 * The purchase counterpart of getCustomerDetail: one row per code across all organizations,
	 * with PurYTD and PurLY summed from the purchase columns.
	 */
	Cursor getVendorDetail() {
		String query = "SELECT *, SUM(partner_buy) AS PurYTD," +
                " SUM(partner_buy_ly) AS PurLY" +
				" FROM partner GROUP BY s_gperson_code";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;

	}

	/**
	 * The purchase counterpart of CustomerSort. The rules are the same: the date range is compared
	 * as text, and strType must be a column name or the PurYTD alias.
	 */
	Cursor VendorSort(String strType, boolean desc) {
		String strWhere = "";

		String betweenSql = " BETWEEN \"" + _Global.getDateFirstYear() + "\" AND "
                + "\"" + _Global.getDateEnd() + "\"";

        strWhere = " ORDER BY " + strType ;
		if (desc ) {
            strWhere += " DESC ";
        }
        else{
            strWhere += " ASC ";
        }

        String query = "SELECT *, SUM(partner_buy) AS PurYTD FROM partner"
                + " WHERE s_docdate" + betweenSql +
                " GROUP BY s_gperson_code" + strWhere;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		db.close();
		boolDbBusy = false;
		return cursor;
	}
    /**
     * Supplier counterpart of SearchCustomer, with the same operator precedence and contains
     * matching.
     */
    Cursor  SearchVendor(String searchChar)
    {
        String betweenSql =  " BETWEEN \"" + _Global.getDateFirstYear() + "\" AND "
                + "\"" + _Global.getDateEnd() + "\" AND ";
        // As in SearchCustomer, the date range applies only to the code match.
        String query = "SELECT *, SUM(partner_buy) AS PurYTD FROM partner"
                + " WHERE s_docdate" + betweenSql + "s_gperson_code LIKE ?"
                + " OR s_partner_name LIKE ?"
                + " OR s_partner_phone LIKE ?"
                + " GROUP BY s_gperson_code";
        String pattern = "%" + searchChar + "%";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] { pattern, pattern, pattern });
        cursor.moveToFirst();
        db.close();
        return cursor;
    }
	/**
	 * Matches the code in every organization, unlike most lookups here. An empty result is still
	 * returned, with moveToFirst having failed.
	 */
	Cursor getCustomerDetails(String customer_r_id) {

		String selectQuery = "SELECT * FROM partner WHERE s_gperson_code = ?";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { customer_r_id });
		cursor.moveToFirst();
		db.close();

		return cursor;
	}

    // get customer by code, tax id, member barcode or name
    Cursor getCustomer(String rid, int search)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        // Modes 1 and 2 search the code and the tax id, 3 the member barcode and 4 the name. Any
        // other number falls back to the code.
        String where = "s_gperson_code=? ";

        switch (search) {
            case 1:
                where = "s_gperson_code=? ";
                break;
            case 2:
                where = "s_partner_tax_id=? ";
                break;
            case 3:

                where = "s_gperson_member_barcode=? ";
                break;
            case 4:
                where = "s_partner_name=? ";
                break;
            default:

                break;
        }
        where += " AND s_orgcode=? COLLATE NOCASE ";

        // The org clause is appended after the switch, so every mode is limited to the current
        // organization. A null return means no match.
        Cursor c = db.query("partner", null, where, new String[]{rid,_Global.getOrgCode()}, null,
                null, null);
        int intcount = c.getCount();

        if (intcount == 0) {
            c.close();
            db.close();
            return null;
        } else
            c.moveToFirst();
        db.close();


        return c;
    }

    /**
     * Same search modes as getCustomer, but the cursor is returned even when empty and is not
     * moved, so callers must call moveToFirst themselves.
     */
    Cursor getCustomer2(String rid, int search)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        String where = "s_gperson_code=? ";

        switch (search) {
            case 1:
                where = "s_gperson_code=? ";
                break;
            case 2:
                where = "s_partner_tax_id=? ";
                break;
            case 3:

                where = "s_gperson_member_barcode=? ";
                break;
            case 4:
                where = "s_partner_name=? ";
                break;
            default:

                break;
        }
        where += " AND s_orgcode=? COLLATE NOCASE ";

        Cursor c = db.query("partner", null, where, new String[]{rid,_Global.getOrgCode()}, null,
                null, null);
        c.getCount();
        db.close();
        return c;

    }

    /**
     * Returns partners whose customer flag (true) or supplier flag (false) is '1' in the current
     * organization, sorted case-insensitively by char_for_order_by.
     */
    Cursor getContact(boolean customer){
        SQLiteDatabase db = this.getWritableDatabase();
        String where ;

        if(customer) {
            where = "s_partner_as_customer =? ";
        }
        else {
            where = "s_partner_as_supplier =? ";
        }

        where += "AND s_orgcode =? COLLATE NOCASE ";

        Cursor c = db.query("partner", null, where, new String[]{"1",_Global.getOrgCode()}, null,
                null, "char_for_order_by COLLATE NOCASE ASC");

        c.moveToFirst();


        db.close();
        return c;

    }

    /**
     * Finds a partner by exact code in the current organization; the cursor may be empty and is
     * not null-checked.
     */
    Cursor getCustomer(String s_gperson_code) {

        SQLiteDatabase db = this.getWritableDatabase();
        String Query = "SELECT * FROM partner WHERE s_orgcode = ? COLLATE NOCASE " +
                " AND s_gperson_code = ?" ;
        Cursor info = db.rawQuery(Query , new String[] { _Global.getOrgCode(), s_gperson_code });
        info.moveToFirst();

        db.close();

        return info;
    }

    /**
     * Runs the same query as getCustomer(String).
     */
    Cursor getCustomerContactID(String strCustomerID) {
        SQLiteDatabase db = this.getWritableDatabase();

        String Query = "SELECT * FROM partner WHERE s_orgcode = ? COLLATE NOCASE " +
                " AND s_gperson_code = ?" ;
        Cursor c = db.rawQuery(Query , new String[] { _Global.getOrgCode(), strCustomerID });

        c.moveToFirst();

        db.close();

        return c;

    }

    /**
     * Makes sure the placeholder partner with code "0000000000000" exists for the organization,
     * then returns all of its partners sorted by char_for_order_by. The list query runs after the
     * insert, so a newly created placeholder is included.
     */
    public Cursor getCustomer(){

        String where = "s_orgcode =? COLLATE NOCASE ";
        where += "And s_gperson_code =? ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query("partner", null, where, new String[]{_Global.getOrgCode(), "0000000000000"}, null,
                null, null, null);
        c.moveToFirst();
        if (c.getCount() == 0) {
            ContentValues values = new ContentValues();
            // The placeholder gets no flag values, so the schema defaults '1' mark it as both
            // customer and supplier.
            values.put("mark", "O");
            values.put("s_gperson_member_barcode", "0000000000000");
            values.put("s_code_inumber", "0000000000000");
            values.put("s_gperson_code", "0000000000000");
            // A fixed name is used for the placeholder, and its sort key is derived from that name
            // like any other row's.
            values.put("s_partner_name", "ไม่ระบุ");
            values.put("s_orgcode", _Global.getOrgCode());
            values.put("s_cuacc", _Global.getUserEmail());
            values.put("s_company", _Global.getCompanyCode());
            values.put("char_for_order_by", getFisrtChar(values.getAsString("s_partner_name")));

            db.insert("partner", null, values);


        }
        c.close();
        db.close();

        // The first connection was closed above, so a new one is opened for the list query.
        SQLiteDatabase db1 = getReadableDatabase();

        String where2 = "s_orgcode =? COLLATE NOCASE ";
        String orderby = "char_for_order_by COLLATE NOCASE ASC";
        Cursor cursor = db1.query("partner", null, where2, new String[]{ _Global.getOrgCode()}, null, null, orderby);
        cursor.moveToFirst();

        return cursor;
    }

	// get partners by company
	Cursor SelectCustomer(String partner_company) {
		// Filters on partner_company alone, with no organization clause.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("partner", null,
				"partner_company =? ", new String[] { partner_company }, null,
				null, null, null);
		cursor.moveToFirst();
        db.close();
		return cursor;
	}

	// Deleting all partners
    public void resetTables() {

        SQLiteDatabase db = this.getWritableDatabase();

        // Empties partner for every organization. partner_qrcode and partner_branch are left as
        // they are.
        db.delete("partner", null, null);
        db.close();
    }

    // Deleting partners without a code
    public void resetTablesNoCode() {

        SQLiteDatabase db = this.getWritableDatabase();

        // Removes only rows whose s_code_inumber is NULL; an empty string does not match IS NULL.
        db.delete("partner", "s_code_inumber is null ", null);
        db.close();
    }

    // Get customer Only
    public Cursor getCustomerOnly() {

        // Returns the current organization's customers sorted by sort key. When there are none, it
        // inserts the placeholder partner, which also fills CONTACT_ID.
        SQLiteDatabase db = this.getWritableDatabase();

        String where = "s_partner_as_customer =? AND s_orgcode =? COLLATE NOCASE ";
        String orderby = "char_for_order_by COLLATE NOCASE ASC";
        Cursor cursor = db.query("partner", null, where, new String[]{"1", _Global.getOrgCode()}, null, null, orderby);

        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("mark", "O");
            values.put(CONTACT_ID, "0000000000000");
            values.put("s_gperson_member_barcode", "0000000000000");
            values.put("s_code_inumber", "0000000000000");
            values.put("s_gperson_code", "0000000000000");
            values.put("s_partner_name", "ไม่ระบุ");
            values.put("s_orgcode", _Global.getOrgCode());
            values.put("s_cuacc", _Global.getUserEmail());
            values.put("s_company", _Global.getCompanyCode());
            values.put("char_for_order_by", getFisrtChar(values.getAsString("s_partner_name")));

            db.insert("partner", null, values);

            // The cursor's row count was taken before the insert, so on this call it stays empty
            // and the placeholder appears only in later queries.
            cursor.moveToFirst();
        }
        int intcount = cursor.getCount();

        return cursor;
    }

    // Get supplier Only
    Cursor getSupplierOnly() {

        // The supplier version of getCustomerOnly, with the same placeholder insert and the same
        // empty cursor on the call that inserts it.
        SQLiteDatabase db = this.getWritableDatabase();

        String where = "s_partner_as_supplier =? AND s_orgcode =? COLLATE NOCASE ";
        String orderby = "char_for_order_by COLLATE NOCASE ASC";
        Cursor cursor = db.query("partner", null, where, new String[]{"1", _Global.getOrgCode()}, null, null, orderby);
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("mark", "O");
            values.put(CONTACT_ID, "0000000000000");
            values.put("s_gperson_member_barcode", "0000000000000");
            values.put("s_code_inumber", "0000000000000");
            values.put("s_gperson_code", "0000000000000");
            values.put("s_partner_name", "ไม่ระบุ");
            values.put("s_orgcode", _Global.getOrgCode());
            values.put("s_cuacc", _Global.getUserEmail());
            values.put("s_company", _Global.getCompanyCode());
            values.put("char_for_order_by", getFisrtChar(values.getAsString("s_partner_name")));

            db.insert("partner", null, values);
            cursor.moveToFirst();
        }
        int intcount = cursor.getCount();

        return cursor;
    }

    /**
     * Looks for the first entry whose field_name and db both match, ignoring case. Only a dbImage
     * entry yields a value, the image loaded by its pk. No match, another db name or bad JSON
     * gives null.
     */
    String getAttachmentData(Context ctx, String field_name, String db_name, JSONArray  jsonArray){

        for(int i =0 ; i < jsonArray.length(); i++){
            try {
                JSONObject object = (JSONObject) jsonArray.get(i);
                if(field_name.equalsIgnoreCase(object.getString("field_name")) &&
                        db_name.equalsIgnoreCase(object.getString("db")) ){
                    String pk = object.getString("pk");
                    if(db_name.equalsIgnoreCase("dbImage")) {

                        dbImage db = new dbImage(ctx);
                        return db.getImage(pk);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Sets the db and pk of the entry named field_name, moving it to the end of the array, or
     * appends a new entry when none matches. The method returns true only when an existing entry
     * was replaced, so a fresh append returns false.
     */
    private boolean addToAttachments( String field_name, String db_name,  String pk,   JSONArray inputArray ){

        boolean changed = false;
        boolean append_new = true;

        for(int i =0 ; i < inputArray.length(); i++){
            try {
                JSONObject object = (JSONObject) inputArray.get(i);
                if(field_name.equalsIgnoreCase(object.getString("field_name")) ){
                    append_new = false;
                    object.put("db", db_name);
                    object.put("pk", pk);
                    // Removing the entry and putting it back moves it to the end. For example, [A,
                    // B] with A updated becomes [B, A].
                    inputArray.remove(i);
                    inputArray.put(object);
                    changed = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        if(append_new){
            JSONObject t = new JSONObject();
            try {
                t.put("field_name", field_name);
                t.put("db",          db_name        );
                t.put("pk",          pk                 );
                inputArray.put(t);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return changed;
    }
    /**
     * Drops the first entry whose field_name matches, ignoring db_name, and returns whether one
     * was removed. On a malformed entry the loop stops without removing anything.
     */
    private boolean removeFromAttachments( String field_name, String db_name,  String pk, JSONArray inputArray ){

        boolean changed = false;

        for(int i =0 ; i < inputArray.length(); i++){
            try {
                JSONObject object = (JSONObject) inputArray.get(i);
                if(field_name.equalsIgnoreCase(object.getString("field_name")) ){
                    // These writes go to the object that is removed on the next line, so they have
                    // no effect on the array.
                    object.put("db", db_name);
                    object.put("pk", pk);
                    inputArray.remove(i);
                    changed = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }

        return changed;
    }

    /**
     * Parses a stored attachment list; text that is not a JSON array gives an empty array instead
     * of an exception.
     */
    private JSONArray genAttachments(String value){

        JSONArray jsonAttachment;
        try {
            jsonAttachment = new JSONArray(value);
        }
        catch (JSONException e){
            e.printStackTrace();
            jsonAttachment = new JSONArray();
        }

        return jsonAttachment;

    }

    public Cursor getMaxDate(){
        SQLiteDatabase db = this.getReadableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE ";
        where += "AND s_save_timestamp_upd_edit != '' ";

        String orderby = "s_save_timestamp_upd_edit DESC ";

        // Returns the row with the latest edit timestamp, compared as text, in the current
        // organization. The cursor is limited to one row and is not moved. The != '' test also
        // leaves out NULL timestamps, since comparing NULL yields NULL.
        Cursor cursor = db.query("partner", null, where,
                new String[]{_Global.getOrgCode()}, null, null, orderby, "1");
        return cursor;
    }

    public Cursor getMinDate(){
        SQLiteDatabase db = this.getReadableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE ";
        where += "AND s_save_timestamp_upd_edit != '' ";

        String orderby = "s_save_timestamp_upd_edit ASC ";

        // Mirror of getMaxDate that sorts ascending to return the earliest non-empty edit
        // timestamp.
        Cursor cursor = db.query("partner", null, where,
                new String[]{_Global.getOrgCode()}, null, null, orderby, "1");
        return cursor;
    }


    /**
     * True when any partner in the organization has this contact id, compared exactly.
     */
    public boolean CheckContactID(String contact_id){
        SQLiteDatabase db = this.getReadableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE ";
        where += "And " + CONTACT_ID + " =? " ;

        Cursor c = db.query("partner", null, where, new String []{_Global.getOrgCode(), contact_id}, null, null, null);

        c.moveToFirst();
        return c.getCount() > 0;

    }
    /**
     * Compares the code case-insensitively, so "a01" counts as taken when "A01" exists, while
     * UpdatePARTNER and InsertCustomer match codes exactly.
     */
    public boolean CheckCode(String code){
        SQLiteDatabase db = this.getReadableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE ";
        where += "And s_gperson_code =? COLLATE NOCASE ";

        Cursor c = db.query("partner", null, where, new String []{_Global.getOrgCode(), code}, null, null, null);

        c.moveToFirst();
        int count = c.getCount();
        c.close();
        return count > 0;

    }
    /**
     * True when the organization already has a partner with this name, ignoring case.
     */
    public boolean CheckName(String Name){
        SQLiteDatabase db = this.getReadableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE ";
        where += "And s_partner_name =? COLLATE NOCASE ";

        Cursor c = db.query("partner", null, where, new String []{_Global.getOrgCode(), Name}, null, null, null);

        c.moveToFirst();
        int count = c.getCount();
        c.close();
        return count > 0;

    }
    /**
     * Both the tax id and the branch must match exactly, so one tax id may appear once per branch.
     */
    public boolean CheckTaxidAndBranch(String taxId,String branch){
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "s_orgcode =? COLLATE NOCASE ";
        where += "And s_partner_tax_id =? ";
        where += "AND s_partner_branch =? ";
        Cursor c = db.query("partner", null, where, new String[]{_Global.getOrgCode(), taxId, branch}, null, null, null);
        if (c != null) {
            c.moveToFirst();
            int count = c.getCount();
            c.close();
            return count > 0;
        }
        return false;
    }

    /**
     * True when any branch of any partner in the organization uses this tax id.
     */
    public boolean CheckTaxID(String taxID){

        SQLiteDatabase db = this.getReadableDatabase();
        String where = "s_orgcode =? COLLATE NOCASE ";
        where += "And s_partner_tax_id =? ";

        Cursor c = db.query("partner", null, where, new String[]{_Global.getOrgCode(), taxID}, null, null, null);
        if (c != null) {
            c.moveToFirst();
            int count = c.getCount();
            c.close();
            return count > 0;
        }
        return false;
    }

    /**
     * Stores a QR code for partner rid unless the organization already has that code. It returns
     * the new row id, 0 when the code exists, or -1 when the insert fails, for example on a
     * repeated s_gid.
     */
    public long insertQrode(String qrcode, String rid, String strLastCheckQRCode) {
        SQLiteDatabase db = getWritableDatabase();

        String where = "partner_qrcode_code =? ";
        where += "AND s_orgcode =? COLLATE NOCASE ";
        Cursor c = db.query("partner_qrcode", null, where, new String []{qrcode, _Global.getOrgCode()}, null, null,  null);

        long result = 0;
        c.moveToFirst();
        if(c.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("partner_qrcode_partner_code", rid);
            values.put("partner_qrcode_code", qrcode);
            values.put("s_orgcode", _Global.getOrgCode());
            values.put("s_cuacc", _Global.getUserEmail());
            String uid = genTableGID(values);
            values.put("s_gid", uid);

            result = db.insert("partner_qrcode", null, values);
            c.moveToFirst();
        }

        c.getCount();
        c.close();

        return result;
    }

    public Cursor getQrode(String qrcode, String rid) {
        SQLiteDatabase db = getWritableDatabase();
        String where = "partner_qrcode_code =? ";
        where += "AND s_orgcode =? COLLATE NOCASE ";
        // Looks the QR code up by code and organization only; rid plays no part in the filter.
        Cursor c = db.query("partner_qrcode", null, where, new String []{qrcode, _Global.getOrgCode()}, null, null,  null);
        if(c != null) {
            c.moveToFirst();
        }
        return c;
    }



    /**
     * Keeps char_for_order_by in step with s_partner_name for any ContentValues passed through
     * this hook.
     */
    @Override
    protected ContentValues FilterData(ContentValues inputContent){
        inputContent.put("char_for_order_by", getFisrtChar(inputContent.getAsString("s_partner_name")));
        return inputContent;
    }
    /**
     * Returns the highest _id in the current organization, or 0 when it has no partners.
     */
    public int getLastRow(){
        int lastId  =  0;
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "s_orgcode =? COLLATE NOCASE ";

        String case_order_by = "_id DESC";
        String strNumberTake = "1";

        Cursor mCursor = db.query("partner", null, where, new String[]
                {_Global.getOrgCode()}, null, null, case_order_by, strNumberTake);

        if(mCursor != null){
            if(mCursor.getCount() > 0){
                mCursor.moveToFirst();
                lastId = mCursor.getInt(mCursor.getColumnIndex("_id"));
            }
            mCursor.close();
        }
        db.close();
        return lastId;
    }

    /**
     * Resets the name of the row with this _id to the placeholder name and returns the number of
     * rows updated. char_for_order_by is not recomputed.
     */
    public int updateNameSod(String id){
        SQLiteDatabase db = getWritableDatabase();
        String [] rid = {id};
        int intUpdateCount = 0;
        ContentValues cvUpdateVal = new ContentValues();

        cvUpdateVal.put("s_partner_name", "ไม่ระบุ");
        String where = "_id =? ";
        intUpdateCount =  db.update("partner", cvUpdateVal, where, rid );
        return  intUpdateCount;

    }

    /**
     * Returns every branch row of one partner in the current organization, with the cursor placed
     * on the first row.
     */
    public Cursor getAllBranch(String rid) {
        String where = "s_gperson_code =? ";
        where += "AND s_orgcode =? COLLATE NOCASE ";
        SQLiteDatabase db = getWritableDatabase();

        Cursor c = db.query("partner_branch", null, where, new String []{rid, _Global.getOrgCode()}, null, null, null);
        if(c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Deletes all branches of one partner in the organization and returns how many went, so a
     * branch list can be replaced by deleting and then inserting.
     */
    public int deleteBranchByCode(String rid){

        SQLiteDatabase db = getWritableDatabase();
        String where = "s_gperson_code =? ";
        where += "AND s_orgcode =? COLLATE NOCASE ";
        return  db.delete("partner_branch", where, new String []{rid, _Global.getOrgCode()});

    }

    public int insertBranch(ContentValues iv){
        SQLiteDatabase db = this.getWritableDatabase();
        // The caller's ContentValues are stamped in place with the current time in milliseconds.
        iv.put("s_save_milisec", System.currentTimeMillis());
        int id = (int) db.insert("partner_branch", null, iv);
        return id;
    }



    /**
     * Saves v by code like InsertCustomer, but without image handling or duplicate cleanup. With
     * two or more matching rows nothing is written and 0 is returned. Otherwise it returns the
     * number of rows updated or the new row id.
     */
    int resendCustomer(String rid, ContentValues v) {

        int id = 0;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.query("partner", null, "s_gperson_code =? AND s_orgcode =? COLLATE NOCASE ", new String[] { rid, _Global.getOrgCode() }, null, null, null);
        int intcount = c.getCount();
        c.moveToFirst();

        v.put("s_orgcode", _Global.getOrgCode());
        v.put("s_cuacc", _Global.getUserEmail());
        ContentValues cv = PleaseUploadToCloud(v);

        // An update keeps the stored s_gid, and only a new row gets a generated one.
        if (intcount == 1) {
            String strRowID = Integer.toString(c.getInt(c.getColumnIndex("_id")));
            cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            id = db.update("partner", cv, "_id=?", new String[]{strRowID});
            Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();
        } else if (intcount == 0) {
            String uid = genTableGID(cv);
            cv.put("s_gid", uid);
            cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            id = (int) db.insert("partner", null, cv);
            Toast.makeText(ctx, R.string.save_done, Toast.LENGTH_LONG).show();
        }

        AfterSaveTransaction();

        c.close();
        db.close();
        return id;
    }

}
