/*
 * Keeps a local SQLite scratch store for one good-received-note document: a head table holding
 * document-level fields and an item table holding its lines. Nearly every query scopes rows by
 * s_orgcode, using the value from _Global.getOrgCode(). The my_grn_new_or_view flag separates the
 * document being edited (empty string) from a copy loaded for viewing ("V"), and the reset, read
 * and count methods each pick one of the two. Head writes follow one pattern: count the org's head
 * rows, then insert on zero, update on one, or delete all and insert on more. Item writes find a
 * line by barcode, name or code, picked by a column number, and then change its quantity or price.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class dbGoodReceivedNoteTemp extends SQLiteOpenHelper{

    Context ctx;

    /**
     * Database file that holds both tables; every helper instance for this class opens the same
     * file.
     */
    private static final String DATABASE_NAME = "crytalpos_good_received_note_temp";
    private static final int DATABASE_VERSION = 3;

    /**
     * The version is passed as the literal 3. A device holding a lower version runs onUpgrade on
     * first open, which discards all scratch data.
     */
    public dbGoodReceivedNoteTemp(Context context)
    {
        super(context,DATABASE_NAME,null,3);
        ctx=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Names shared by both CREATE statements. Head columns take the s_grn_head prefix and item
        // columns take s_grn_item; the query strings below spell those column names out in full,
        // so a prefix change here must be matched there.
        String strHeadTableName = "good_received_note_head";
        String strPrefixHead = "s_grn_head";
        String strDocCode = "xsact";
        String strItemTableName="good_received_note_item";
        String strPrefixItem = "s_grn_item";

        // The head columns are appended to whatever _Global.GenCreateDbCommonString returns for
        // this table, doc code and label. That prefix must therefore leave a column list open, and
        // this statement closes it after the _id column.
        String mycommand =
                _Global.GenCreateDbCommonString(strHeadTableName,strDocCode,"good_received_note")+
                        strPrefixHead+"_inumber TEXT , "+
                        strPrefixHead+"_member_barcode TEXT , "+
                        strPrefixHead+"_gperson_code TEXT , "+
                        strPrefixHead+"_gperson_name TEXT , "+
                        strPrefixHead+"_gperson_branch TEXT , "+
                        strPrefixHead+"_gperson_branch_name TEXT , "+
                        strPrefixHead+"_gperson_taxid TEXT , "+
                        "s_contact_id TEXT , "+
                        "grn_head_tid TEXT , "+
                        strPrefixHead+"_running INTEGER DEFAULT 0,"+
                        strPrefixHead+"_vat_rate TEXT DEFAULT '',"+
                        strPrefixHead+"_vat_type TEXT , "+
                        strPrefixHead+"_currency TEXT , "+
                        strPrefixHead+"_vat_included TEXT , "+
                        strPrefixHead+"_vat_amt TEXT DEFAULT '',"+
                        strPrefixHead+"_total_earned_amt TEXT DEFAULT '',"+
                        strPrefixHead+"_total_paid_amt TEXT DEFAULT '',"+
                        strPrefixHead+"_disc_amt TEXT DEFAULT '',"+
                        "grn_head_month TEXT , "+
                        "grn_head_year TEXT , "+
                        "grn_head_date_report TEXT , "+
                        strPrefixHead+"_payment_type TEXT , "+
                        strPrefixHead+"_payment_cash TEXT DEFAULT '',"+
                        strPrefixHead+"_payment_credit TEXT DEFAULT '',"+
                        strPrefixHead+"_payment_promptpay TEXT DEFAULT '',"+
                        "my_grn_new_or_view TEXT , "+
                        "grn_head_get_running INTEGER DEFAULT 0,"+
                        strPrefixHead+"_change_amt TEXT DEFAULT '', "+
                        strPrefixHead+"_credit_card TEXT , "+
                        strPrefixHead+"_id_card TEXT , "+
                        strPrefixHead+"_otp_promptpay TEXT , "+
                        strPrefixHead+"_gperson_qrcode TEXT , "+
                        "grn_head_main_image_data TEXT , "+
                        strPrefixHead+"_doc_type TEXT , "+
                        strPrefixHead+"_gold_redemption_price TEXT DEFAULT '', "+
                        strPrefixHead+"_gold_tax_base TEXT DEFAULT '', "+
                        strPrefixHead+"_gold_old_or_new TEXT , "+
                        strPrefixHead+"_gold_redemption_from_tb_bath TEXT DEFAULT '',"+
                        strPrefixHead+"_gold_redemption_from_tb_gram TEXT DEFAULT '',"+
                        "s_more_desc1 TEXT , "+
                        "printer_slip TEXT , "+
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        db.execSQL(mycommand);

        // Quantity, amount and price columns are TEXT, so doubles written by the update methods
        // are stored as text. For example, qty 2.0 is stored as '2.0' and getDouble parses it
        // back. s_gprod_type defaults to '1' when an insert leaves it out.
        mycommand = "CREATE TABLE "+strItemTableName+"("+
                strPrefixItem+"_barcode TEXT , "+
                strPrefixItem+"_head_internal_number TEXT , "+
                strPrefixItem+"_code TEXT , "+
                strPrefixItem+"_name TEXT , "+
                strPrefixItem+"_currency TEXT , "+
                strPrefixItem+"_xsact_type TEXT , "+
                strPrefixItem+"_seq INTEGER DEFAULT 0,"+
                strPrefixItem+"_qty TEXT DEFAULT '',"+
                strPrefixItem+"_amt TEXT DEFAULT '',"+
                strPrefixItem+"_price TEXT DEFAULT '',"+
                "grn_item_date_report TEXT , "+
                "s_gprod_type TEXT DEFAULT '1', "+
                strPrefixItem+"_gold_type_code TEXT , "+
                strPrefixItem+"_gold_price_g TEXT , "+
                strPrefixItem+"_gold_price_baht TEXT , "+
                strPrefixItem+"_unit_sku TEXT , "+
                strPrefixItem+"_gold_post_bath TEXT , "+
                strPrefixItem+"_gold_post_gram TEXT , "+
                strPrefixItem+"_vat_rate TEXT , "+
                strPrefixItem+"_vat_type TEXT , "+
                "s_more_desc1 TEXT , "+
                "s_unitm_code TEXT DEFAULT '',"+
                "s_unitm_name TEXT DEFAULT '',"+
                "my_grn_new_or_view TEXT , "+
                "s_cuacc TEXT , "+
                "s_orgcode TEXT , "+
                "s_company TEXT , "+
                "s_docdate TEXT , "+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        db.execSQL(mycommand);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change rebuilds both tables from onCreate. Nothing is carried over, which is
        // acceptable only because these tables hold temporary document data.
        db.execSQL("DROP TABLE IF EXISTS good_received_note_item");
        db.execSQL("DROP TABLE IF EXISTS good_received_note_head");
        onCreate(db);
    }

    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {

        String strFldListHead = join(GetColumns(db, "voucher_head"), ",");

        if (oldVersion <= 112) {
            String strTable = "good_received_note_head";
            alterColumn(db, strTable, "s_main_image", " TEXT ", strFldListHead);
            alterColumn(db, strTable, "s_file_attachments", " TEXT ", strFldListHead);
        }
    }

    /**
     * Adds the column only when its name is not found anywhere in the comma-joined list of
     * existing columns. The check is a plain substring search, so a name that appears inside a
     * longer existing column name is treated as present and no ALTER runs.
     */
    private void alterColumn(SQLiteDatabase db, String strTable, String strField, String strDataType, String strFldList) {

        int intPos = strFldList.indexOf(strField);

        if (intPos == -1) {
            db.execSQL("ALTER TABLE " + strTable + " ADD COLUMN " + strField + strDataType);
        }
    }

    /**
     * Reads column names from a one-row query; the names are available even when the table has no
     * rows. Returns null if the query throws, for example when the table does not exist, after
     * printing the stack trace. The cursor is always closed in finally.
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
     * Joins with the delimiter between items only: ["a","b","c"] with "," gives "a,b,c", a single
     * item gives that item, and an empty list gives "". The list must not be null because size()
     * is called on it directly.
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
     * Returns the org's head rows in edit mode (flag empty), already moved to the first row. With
     * no match the cursor has count 0, so callers should check getCount before reading columns.
     */
    public Cursor getPosPayment(){
        String countQuery = "SELECT * FROM good_received_note_head WHERE my_grn_new_or_view = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\"";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Same as getPosPayment but for head rows loaded for viewing (flag "V").
     */
    public Cursor getPosPaymentView(){
        String countQuery = "SELECT * FROM good_received_note_head WHERE my_grn_new_or_view = \"V\" AND s_orgcode = \""+_Global.getOrgCode()+"\"";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Reads all of the org's head rows regardless of flag. If there are none, it seeds an
     * edit-mode placeholder head: zero-filled contact, person and member codes, a fixed
     * placeholder name, and the current org and user. It then re-runs the same query, so the
     * caller receives the seeded row rather than an empty cursor.
     */
    public Cursor getPosHead(){
        String countQuery = "SELECT * FROM good_received_note_head WHERE s_orgcode = \""+_Global.getOrgCode()+"\"";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();

        if(cursor.getCount() == 0){
            ContentValues headValues = new ContentValues();
            headValues.put("s_contact_id","0000000000000");
            headValues.put("s_grn_head_gperson_code","0000000000000");
            headValues.put("s_grn_head_member_barcode","0000000000000");
            headValues.put("my_grn_new_or_view","");
            headValues.put("s_grn_head_gperson_name","ไม่ระบุ");
            headValues.put("s_orgcode",_Global.getOrgCode());
            headValues.put("s_cuacc",_Global.getUserEmail());
            db.insert("good_received_note_head",null,headValues);
            cursor.close();
            cursor = db.rawQuery(countQuery, null);
            cursor.moveToFirst();
        }

        db.close();
        return cursor;
    }

    /**
     * Edit-mode item lines for the org, ordered by _id, which follows insertion order because _id
     * is AUTOINCREMENT.
     */
    public Cursor getPOSItems(){
        ContentValues itemValues = new ContentValues();
        String countQuery = "SELECT * FROM good_received_note_item WHERE my_grn_new_or_view = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" ORDER BY _id";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * View-mode item lines for the org, ordered by _id. Both values are bound as arguments rather
     * than concatenated into the text.
     */
    public Cursor getPOSItemsView(){
        ContentValues itemValues = new ContentValues();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("good_received_note_item",null,"s_orgcode =? AND my_grn_new_or_view =?",
                new String[]{_Global.getOrgCode(),"V"},null,null,"_id",null);
        cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /**
     * Returns every item row of the org with that barcode, in both edit and view mode. The barcode
     * is bound as an argument.
     */
    public Cursor getPOSItemsQty(String barcode){
        String countQuery = "SELECT * FROM good_received_note_item WHERE s_grn_item_barcode = ? AND s_orgcode = \""+_Global.getOrgCode()+"\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(barcode)});
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * selectCol picks the match column: 1 barcode, 2 name, 3 code, and any other value falls back
     * to barcode. The column name is concatenated into the selection, but it only ever comes from
     * this fixed set, while the org and item values are bound.
     */
    public Cursor getPOSItemsQty(String item,int selectCol){
        SQLiteDatabase db = this.getReadableDatabase();

        String colName = "";
        switch (selectCol){
            case 1:
                colName = "s_grn_item_barcode";
                break;
            case 2:
                colName = "s_grn_item_name";
                break;
            case 3:
                colName = "s_grn_item_code";
                break;
            default:
                colName = "s_grn_item_barcode";
                break;
        }

        Cursor cursor = db.query("good_received_note_item",null,"s_orgcode =? AND "+colName+" =?",
                new String[]{_Global.getOrgCode(),item},null,null,null,null);
        cursor.moveToFirst();

        db.close();
        return cursor;
    }

    /**
     * Decrements the quantity by one. The value is read from the first matching row in _id order,
     * so stored '3' becomes 2.0. When no row matches nothing is written.
     */
    public void updateQty(String barcode)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // With a null projection, SQLiteQueryBuilder selects the mapped columns, so s_grn_item_qty
        // must stay in this map for the read below to find its column index.
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id","_id");
        projectionMap.put("s_grn_item_qty","s_grn_item_qty");
        projectionMap.put("s_grn_item_barcode","s_grn_item_barcode");
        projectionMap.put("s_orgcode","s_orgcode");
        projectionMap.put("s_cuacc","s_cuacc");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("good_received_note_item");
        qb.setProjectionMap(projectionMap);
        qb.appendWhere("s_grn_item_barcode = ? AND s_orgcode = \""+_Global.getOrgCode()+"\"");
        Cursor cursor = qb.query(db, null, null, new String[]{barcode}, null, null, "_id", null);
        if (cursor.moveToFirst()) {
            double qty = cursor.getDouble(cursor.getColumnIndex("s_grn_item_qty"));

            ContentValues values = new ContentValues();
            values.put("s_grn_item_qty", qty-1);

            // The new value is computed from the first row only but written to every row whose
            // barcode matches the selection given here.
            db.update("good_received_note_item",values, "s_grn_item_barcode =? AND s_orgcode =? ", new String[]{barcode,_Global.getOrgCode()});
        }
        cursor.close();

        db.close();
    }

    /**
     * Column choice follows the same 1/2/3 mapping as getPOSItemsQty. Like the one-argument
     * overload, it does nothing when no row matches. Nothing stops the count going below zero: a
     * stored 0 becomes -1.0.
     */
    public void updateQty(String data,int col){
        SQLiteDatabase db = this.getWritableDatabase();
        Map<String,String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id","_id");
        projectionMap.put("s_grn_item_qty","s_grn_item_qty");
        projectionMap.put("s_grn_item_barcode","s_grn_item_barcode");
        projectionMap.put("s_orgcode","s_orgcode");
        projectionMap.put("s_cuacc","s_cuacc");
        String strCol = "";

        switch (col){
            case 1:
                strCol = "s_grn_item_barcode";
                break;
            case 2:
                strCol = "s_grn_item_name";
                break;
            case 3:
                strCol = "s_grn_item_code";
                break;
            default:
                strCol = "s_grn_item_barcode";
                break;
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("good_received_note_item");
        qb.setProjectionMap(projectionMap);
        qb.appendWhere(strCol+" = ? AND s_orgcode = \""+_Global.getOrgCode()+"\"");
        Cursor cursor = qb.query(db,null,null,new String[]{String.valueOf(data)},null,null, "_id", null);

        if(cursor.getCount()>0){
            cursor.moveToFirst();
            double qty = cursor.getDouble(cursor.getColumnIndex("s_grn_item_qty"));
            ContentValues values = new ContentValues();
            values.put("s_grn_item_qty",qty-1);
            // Both the read and the write are limited to the org. With several matching rows, all
            // of them receive the first row's quantity minus one.
            db.update("good_received_note_item",values,strCol+"=? AND s_orgcode =? ",new String[]{data,_Global.getOrgCode()});
        }

        cursor.close();
        db.close();
    }


    /**
     * Sets the price on every org row with that barcode. Zero matches update nothing and raise no
     * error.
     */
    public void updatePrice(String item,double price){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_grn_item_price",price);
        db.update("good_received_note_item",values,"s_grn_item_barcode =? AND s_orgcode =?",new String[]{item,_Global.getOrgCode()});
        db.close();
    }

    /**
     * Same as the two-argument form, but the match column follows the 1/2/3 mapping, where 2
     * matches by item name.
     */
    public void updatePrice(String item,double price,int selectCol){
        SQLiteDatabase db = this.getWritableDatabase();

        String colName = "";
        switch (selectCol){
            case 1:
                colName = "s_grn_item_barcode";
                break;
            case 2:
                colName = "s_grn_item_name";
                break;
            case 3:
                colName = "s_grn_item_code";
                break;
            default:
                colName = "s_grn_item_barcode";
                break;
        }

        ContentValues values = new ContentValues();
        values.put("s_grn_item_price",price);
        db.update("good_received_note_item",values,colName+" =? AND s_orgcode =?",new String[]{item,_Global.getOrgCode()});
        db.close();

    }

    /**
     * Sets price, unit code and unit name together on every org row with that barcode, so the
     * price always reflects the unit it was chosen for.
     */
    public void updatePrice(String barcode,double price,String unitCode,String unitName){
        SQLiteDatabase db = this.getWritableDatabase();
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id","_id");
        projectionMap.put("s_grn_item_price","s_grn_item_price");
        projectionMap.put("s_grn_item_barcode","s_grn_item_barcode");
        projectionMap.put("s_unitm_code","s_unitm_code");
        projectionMap.put("s_unitm_name","s_unitm_name");
        projectionMap.put("s_orgcode","s_orgcode");
        projectionMap.put("s_cuacc","s_cuacc");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("good_received_note_item");
        qb.setProjectionMap(projectionMap);
        qb.appendWhere("s_grn_item_barcode = ? AND s_orgcode = \""+_Global.getOrgCode()+"\"");
        Cursor cursor = qb.query(db, null, null, new String[]{barcode}, null, null, "_id", null);
        cursor.moveToFirst();
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("s_grn_item_price",price);
        values.put("s_unitm_code",unitCode);
        values.put("s_unitm_name",unitName);
        db.update("good_received_note_item",values, "s_grn_item_barcode =?  AND s_orgcode =?",
                new String[]{barcode,_Global.getOrgCode()});
        db.close();
    }

    /**
     * View-mode head rows for the org in _id order; the result matches getPosPaymentView apart
     * from the explicit ordering.
     */
    public Cursor getPOSHead(){
        String countQuery = "SELECT * FROM good_received_note_head WHERE my_grn_new_or_view = \"V\" AND s_orgcode = \""+_Global.getOrgCode()+"\" ORDER BY _id";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Writes the payment type, card, ID card and PromptPay OTP fields and marks the head as edit
     * mode, using the head upsert pattern.
     */
    public void updatePosPayment(String paymentType,String creditCard,String idCard,String promtpay){
        SQLiteDatabase db = this.getWritableDatabase();
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id","_id");
        projectionMap.put("s_grn_head_payment_type","s_grn_head_payment_type");
        projectionMap.put("s_grn_head_credit_card","s_grn_head_credit_card");
        projectionMap.put("s_grn_head_id_card","s_grn_head_id_card");
        projectionMap.put("my_grn_new_or_view","my_grn_new_or_view");
        projectionMap.put("s_grn_head_otp_promptpay","s_grn_head_otp_promptpay");
        projectionMap.put("s_cuacc","s_cuacc");
        projectionMap.put("s_orgcode","s_orgcode");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("good_received_note_head");
        qb.setProjectionMap(projectionMap);
        qb.appendWhere("s_orgcode = \""+_Global.getOrgCode()+"\"");

        // The count covers every head row of the org, whatever its flag. A loaded "V" head next to
        // an edit head therefore gives 2 and takes the delete path.
        Cursor cursor = qb.query(db, null, null, null, null, null, "_id", null);

        ContentValues values = new ContentValues();
        values.put("s_grn_head_payment_type",paymentType);
        values.put("s_grn_head_credit_card",creditCard);
        values.put("s_grn_head_id_card",idCard);
        values.put("s_grn_head_otp_promptpay",promtpay);
        values.put("my_grn_new_or_view","");
        values.put("s_orgcode", _Global.getOrgCode());

        // Zero rows inserts; one row updates only the columns in values, keeping the rest, such as
        // member fields. More than one row deletes every head row of the org, view rows included,
        // and inserts a single new row.
        switch (cursor.getCount()){
            case 0:
                db.insert("good_received_note_head",null,values);
                break;
            case 1:
                cursor.moveToFirst();
                db.update("good_received_note_head",values,"_id=?",
                        new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                break;
            default:
                db.delete("good_received_note_head","s_orgcode = \""+_Global.getOrgCode()+"\"",null);
                db.insert("good_received_note_head",null,values);
        }
        db.close();
        cursor.close();

    }

    /**
     * Stores the member's details on the org's head row via the upsert pattern. memberCode fills
     * both the member barcode and the person code, and s_docdate receives the date string built by
     * _Global.CurrentDbDate(0,0,0).
     */
    public void updatePosHead(String internalNo,String contactID,String memberCode,String memberFullname,
                              String memberTaxID,String memberBranch,String memberBreanchName,Bundle myConfigInput){
        SQLiteDatabase db = this.getWritableDatabase();
        String strKDate = _Global.CurrentDbDate(0,0,0);
        ContentValues values = new ContentValues();
        // Included only when non-null, so a null internalNo leaves any stored value untouched on
        // the update path.
        if(!(internalNo==null)){
            values.put("s_grn_head_inumber",internalNo);
        }
        values.put("s_grn_head_member_barcode",memberCode);
        values.put("s_grn_head_gperson_code",memberCode);
        values.put("s_grn_head_gperson_name",memberFullname);
        values.put("s_grn_head_gperson_taxid",memberTaxID);
        values.put("s_grn_head_gperson_branch",memberBranch);
        values.put("s_grn_head_gperson_branch_name",memberBreanchName);
        values.put("s_cuacc",_Global.getUserEmail());
        values.put("s_orgcode",_Global.getOrgCode());
        values.put("s_grn_head_gperson_branch_name",memberBreanchName);
        values.put("my_grn_new_or_view","");
        values.put("s_docdate",strKDate);

        String whereCon = "SELECT * FROM good_received_note_head WHERE s_orgcode = \""+_Global.getOrgCode()+"\"";
        Cursor cursor = db.rawQuery(whereCon,null);

        // Same three-way choice as updatePosPayment. On the one-row path, columns not set here,
        // such as payment fields, survive; the delete path drops them for every head row of the
        // org.
        switch (cursor.getCount()){
            case 0:
                db.insert("good_received_note_head",null,values);
                break;
            case 1:
                cursor.moveToFirst();
                db.update("good_received_note_head",values,"_id=?",
                        new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                break;
            default:
                db.delete("good_received_note_head","s_orgcode = \""+_Global.getOrgCode()+"\"",null);
                db.insert("good_received_note_head",null,values);
                break;
        }
        db.close();
        cursor.close();
    }

    /**
     * Same as the eight-argument overload, but also writes strBranchInternalCode into
     * s_contact_id, replacing any code placed there by the getPosHead seed row.
     */
    public void updatePosHead(String internalNo,String contactID,String memberCode,String memberFullname,
                              String memberTaxID,String memberBranch,String memberBreanchName,Bundle myConfigInput,
                              String strBranchInternalCode){

        SQLiteDatabase db = this.getWritableDatabase();
        String strKDate = _Global.CurrentDbDate(0,0,0);
        ContentValues values = new ContentValues();
        if(!(internalNo==null)){
            values.put("s_grn_head_inumber",internalNo);
        }
        values.put("s_contact_id",strBranchInternalCode);
        values.put("s_grn_head_member_barcode",memberCode);
        values.put("s_grn_head_gperson_code",memberCode);
        values.put("s_grn_head_gperson_name",memberFullname);
        values.put("s_grn_head_gperson_taxid",memberTaxID);
        values.put("s_grn_head_gperson_branch",memberBranch);
        values.put("s_grn_head_gperson_branch_name",memberBreanchName);
        values.put("s_cuacc",_Global.getUserEmail());
        values.put("s_orgcode",_Global.getOrgCode());
        values.put("s_grn_head_gperson_branch_name",memberBreanchName);
        values.put("my_grn_new_or_view","");
        values.put("s_docdate",strKDate);

        String whereCon = "SELECT * FROM good_received_note_head WHERE s_orgcode = \""+_Global.getOrgCode()+"\"";
        Cursor cursor = db.rawQuery(whereCon,null);

        switch (cursor.getCount()){
            case 0:
                db.insert("good_received_note_head",null,values);
                break;
            case 1:
                cursor.moveToFirst();
                db.update("good_received_note_head",values,"_id=?",
                        new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                break;
            default:
                db.delete("good_received_note_head","s_orgcode = \""+_Global.getOrgCode()+"\"",null);
                db.insert("good_received_note_head",null,values);
                break;
        }
        db.close();
        cursor.close();

    }

    /**
     * Same as the nine-argument overload, plus the person's QR code in s_grn_head_gperson_qrcode.
     */
    public void updatePosHead(String internalNo,String contactID,String memberCode,String memberFullname,
                              String memberTaxID,String memberBranch,String memberBreanchName,Bundle myConfigInput,
                              String strBranchInternalCode,String qrCode){
        SQLiteDatabase db = this.getWritableDatabase();
        String strKDate = _Global.CurrentDbDate(0,0,0);
        ContentValues values = new ContentValues();
        if(!(internalNo==null)){
            values.put("s_grn_head_inumber",internalNo);
        }
        values.put("s_contact_id",strBranchInternalCode);
        values.put("s_grn_head_member_barcode",memberCode);
        values.put("s_grn_head_gperson_code",memberCode);
        values.put("s_grn_head_gperson_name",memberFullname);
        values.put("s_grn_head_gperson_taxid",memberTaxID);
        values.put("s_grn_head_gperson_branch",memberBranch);
        values.put("s_grn_head_gperson_branch_name",memberBreanchName);
        values.put("s_cuacc",_Global.getUserEmail());
        values.put("s_orgcode",_Global.getOrgCode());
        values.put("s_grn_head_gperson_qrcode",qrCode);
        values.put("my_grn_new_or_view","");
        values.put("s_docdate",strKDate);

        String whereCon = "SELECT * FROM good_received_note_head WHERE s_orgcode = \""+_Global.getOrgCode()+"\"";
        Cursor cursor = db.rawQuery(whereCon,null);

        switch (cursor.getCount()){
            case 0:
                db.insert("good_received_note_head",null,values);
                break;
            case 1:
                cursor.moveToFirst();
                db.update("good_received_note_head",values,"_id=?",
                        new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                break;
            default:
                db.delete("good_received_note_head","s_orgcode = \""+_Global.getOrgCode()+"\"",null);
                db.insert("good_received_note_head",null,values);
                break;
        }
        db.close();
        cursor.close();
    }

    /**
     * Inserts or merges one item line matched by barcode within the org. A null qty counts as 0,
     * and a null price is stored as 0.00 on insert but keeps the existing price on merge. Example:
     * stored qty 2 and qty 3 give 5 when type is 1 and 3 otherwise.
     */
    public void AddPosItem(String item,String itemName,int type,Double qty,Double price,String strunitCode,String strUnitName,
                           Bundle myConfigInput){
        SQLiteDatabase db = this.getWritableDatabase();
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id","_id");
        projectionMap.put("s_grn_item_barcode","s_grn_item_barcode");
        projectionMap.put("s_grn_item_name","s_grn_item_name");
        projectionMap.put("s_grn_item_qty","s_grn_item_qty");
        projectionMap.put("s_grn_item_price","s_grn_item_price");
        projectionMap.put("s_unitm_code","s_unitm_code");
        projectionMap.put("s_unitm_name","s_unitm_name");
        projectionMap.put("s_orgcode","s_orgcode");
        projectionMap.put("s_cuacc","s_cuacc");
        projectionMap.put("s_company","s_company");
        projectionMap.put("my_grn_new_or_view","my_grn_new_or_view");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("good_received_note_item");
        qb.setProjectionMap(projectionMap);
        qb.appendWhere("s_grn_item_barcode = ? AND s_orgcode = \""+_Global.getOrgCode()+"\"");
        Cursor cursor = qb.query(db, null, null, new String[]{String.valueOf(item)}, null, null, "_id", null);
        ContentValues values = new ContentValues();
        values.put("s_orgcode",_Global.getOrgCode());
        values.put("s_cuacc",_Global.getUserEmail());
        values.put("s_company",_Global.getCompanyCode());
        values.put("s_unitm_code",strunitCode);
        values.put("s_unitm_name",strUnitName);
        values.put("my_grn_new_or_view","");

        double myQty = 0;
        if(!(qty==null)){
            myQty = qty;
        }

        // The switch has no default, so if two or more rows already share this barcode nothing is
        // written and no message is set.
        switch (cursor.getCount()){
            case 0:
                values.put("s_grn_item_barcode",item);
                values.put("s_grn_item_name",itemName);
                values.put("s_grn_item_qty",myQty);

                if(!(price==null)){
                    values.put("s_grn_item_price",price);
                }else{
                    values.put("s_grn_item_price",0.00);
                }

                // insert returns the new row id, or -1 on failure, so any value below 1 is
                // reported through _Global.setStrToastMsg2 instead of being thrown.
                if((int) db.insert("good_received_note_item",null,values)<1){
                    _Global.setStrToastMsg2("Error on save pos item in temp");
                }
                break;
            case 1:
                cursor.moveToFirst();
                String item_id = cursor.getString(cursor.getColumnIndex("_id"));
                double itemQty = cursor.getDouble(cursor.getColumnIndex("s_grn_item_qty"));
                // type 1 adds to the stored quantity, otherwise it is replaced
                if(type==1){
                    itemQty += myQty;
                }else {
                    itemQty = myQty;
                }
                values.put("s_grn_item_qty",itemQty);
                if(!(price==null)){
                    values.put("s_grn_item_price",price);
                }
                values.put("s_grn_item_name",itemName);
                // The update targets the matched row by _id, so other rows with the same barcode
                // in other orgs are untouched. A return of 0 rows is reported the same way as a
                // failed insert.
                int success = db.update("good_received_note_item",values,"_id=?",new String[]{item_id});
                if(success<1){
                    _Global.setStrToastMsg2("Error on save pos item in temp");
                }
                break;
        }

        db.close();
        cursor.close();
    }

    /**
     * Same merge rules as the eight-argument AddPosItem, but it also records the material code and
     * product type on insert. item and strProdType must be non-null because isEmpty() is called on
     * both. The merge path leaves the stored code and product type unchanged.
     */
    public void AddPosItem(String item,String itemName,int type,Double qty,Double price,String strunitCode,String strUnitName,
                           Bundle myConfigInput,String strMaterialCode,String strProdType){
        SQLiteDatabase db = this.getWritableDatabase();
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id","_id");
        projectionMap.put("s_grn_item_barcode","s_grn_item_barcode");
        projectionMap.put("s_grn_item_name","s_grn_item_name");
        projectionMap.put("s_grn_item_qty","s_grn_item_qty");
        projectionMap.put("s_grn_item_price","s_grn_item_price");
        projectionMap.put("s_unitm_code","s_unitm_code");
        projectionMap.put("s_unitm_name","s_unitm_name");
        projectionMap.put("s_orgcode","s_orgcode");
        projectionMap.put("s_cuacc","s_cuacc");
        projectionMap.put("s_company","s_company");
        projectionMap.put("my_grn_new_or_view","my_grn_new_or_view");

        String strCol = "s_grn_item_barcode";
        String strColItem = item;

        // without a barcode the item is matched by its material code
        if(item.isEmpty()){
            strCol = "s_grn_item_code";
            strColItem = strMaterialCode;
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("good_received_note_item");
        qb.setProjectionMap(projectionMap);
        qb.appendWhere(strCol+" = ? AND s_orgcode = \""+_Global.getOrgCode()+"\"");
        Cursor cursor = qb.query(db, null, null, new String[]{String.valueOf(strColItem)}, null, null, "_id", null);
        ContentValues values = new ContentValues();
        values.put("s_orgcode",_Global.getOrgCode());
        values.put("s_cuacc",_Global.getUserEmail());
        values.put("s_company",_Global.getCompanyCode());
        values.put("s_unitm_code",strunitCode);
        values.put("s_unitm_name",strUnitName);
        values.put("my_grn_new_or_view","");

        double myQty = 0;
        if(!(qty==null)){
            myQty = qty;
        }

        switch (cursor.getCount()){
            case 0:
                values.put("s_grn_item_barcode",item);
                values.put("s_grn_item_name",itemName);
                values.put("s_grn_item_qty",myQty);
                values.put("s_grn_item_code",strMaterialCode);
                // An empty product type leaves the column at its table default of '1'.
                if(!strProdType.isEmpty()){
                    values.put("s_gprod_type",strProdType);
                }
                if(!(price==null)){
                    values.put("s_grn_item_price",price);
                }else{
                    values.put("s_grn_item_price",0.00);
                }
                if((int) db.insert("good_received_note_item",null,values)<1){
                    _Global.setStrToastMsg2("Error on save pos item in temp");
                }
                break;
            case 1:
                cursor.moveToFirst();
                String item_id = cursor.getString(cursor.getColumnIndex("_id"));
                double itemQty = cursor.getDouble(cursor.getColumnIndex("s_grn_item_qty"));
                if(type==1){
                    itemQty += myQty;
                }else {
                    itemQty = myQty;
                }
                values.put("s_grn_item_qty",itemQty);

                if(!(price==null)){
                    values.put("s_grn_item_price",price);
                }

                values.put("s_grn_item_name",itemName);

                int success = db.update("good_received_note_item",values,"_id=?",new String[]{item_id});
                if(success<1){
                    _Global.setStrToastMsg2("Error on save pos item in temp");
                }
                break;
        }

        db.close();
        cursor.close();

    }

    /**
     * Counts edit-mode item lines for the org. It counts rows rather than adding up quantities, so
     * one line with qty 5 counts as 1.
     */
    public int getPosItemRowCount()
    {
        int rowCount;
        Cursor c;

        String countQuery = "SELECT * FROM good_received_note_item WHERE my_grn_new_or_view = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\"";
        SQLiteDatabase db = this.getReadableDatabase();
        c = db.rawQuery(countQuery, null);
        c.moveToFirst();
        rowCount = c.getCount();
        db.close();
        c.close();
        return rowCount;
    }

    /**
     * Deletes every org row whose chosen column matches, using the 1/2/3 mapping, in both edit and
     * view mode. Deleting by name (2) removes all lines that share that name.
     */
    public void deleteItem(String data,int selectCol){
        SQLiteDatabase db = this.getWritableDatabase();

        String colName = "";
        switch (selectCol){
            case 1:
                colName = "s_grn_item_barcode";
                break;
            case 2:
                colName = "s_grn_item_name";
                break;
            case 3:
                colName = "s_grn_item_code";
                break;
            default:
                colName = "s_grn_item_barcode";
                break;
        }

        db.delete("good_received_note_item", "s_orgcode =? AND "+colName+" =?",
                new String[]{_Global.getOrgCode(),data});
        db.close();
    }

    /**
     * Matches on barcode within the org, so the org's rows with that barcode are removed in both
     * modes.
     */
    public void deleteItem(String data){
        SQLiteDatabase db = this.getWritableDatabase();
        String colName = "s_grn_item_barcode";
        db.delete("good_received_note_item",colName+"=? AND s_orgcode =?",new String[]{String.valueOf(data),_Global.getOrgCode()});
        db.close();
    }

    /**
     * Clears only the org's edit-mode lines and head. A document loaded for viewing stays in
     * place.
     */
    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("good_received_note_item","my_grn_new_or_view=\"\" AND s_orgcode = \""+_Global.getOrgCode()+"\"",null);
        db.delete("good_received_note_head","my_grn_new_or_view=\"\" AND s_orgcode = \""+_Global.getOrgCode()+"\"",null);
        db.close();
    }

    /**
     * The counterpart of resetTables: removes only the org's "V" rows and leaves the document
     * being edited.
     */
    public void resetView(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("good_received_note_item","my_grn_new_or_view=\"V\" AND s_orgcode = \""+_Global.getOrgCode()+"\"",null);
        db.delete("good_received_note_head","my_grn_new_or_view=\"V\" AND s_orgcode = \""+_Global.getOrgCode()+"\"",null);
        db.close();
    }

    /**
     * Inserts the values exactly as given, with no flag or org added. The caller must set
     * my_grn_new_or_view to "V" and s_orgcode for getPOSItemsView to return the row.
     */
    public void getViewItemsPos(ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("good_received_note_item",null,values);
        db.close();
    }

    /**
     * Inserts the head values as given with no count check, so calling it when a head already
     * exists leaves several rows. The next head upsert then deletes them all.
     */
    public void getViewHeadPos(ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("good_received_note_head",null,values);
        db.close();
    }

    /**
     * Adds user, org and the edit flag into the caller's own ContentValues object before saving.
     * The caller sees those keys afterwards. The save uses the same insert, update or
     * delete-then-insert choice as the other head writers.
     */
    public void updatePosImage(ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();
        values.put("s_cuacc",_Global.getUserEmail());
        values.put("s_orgcode",_Global.getOrgCode());
        values.put("my_grn_new_or_view","");
        String whereCon = "SELECT * FROM good_received_note_head WHERE s_orgcode = \""+_Global.getOrgCode()+"\"";
        Cursor cursor = db.rawQuery(whereCon,null);

        switch (cursor.getCount()){
            case 0:
                db.insert("good_received_note_head",null,values);
                break;
            case 1:
                cursor.moveToFirst();
                db.update("good_received_note_head",values,"_id=?",
                        new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                break;
            default:
                db.delete("good_received_note_head","s_orgcode = \""+_Global.getOrgCode()+"\"",null);
                db.insert("good_received_note_head",null,values);
        }
        db.close();
        cursor.close();
    }

    /**
     * Always inserts a new line with quantity "1" and never merges. Calling it twice with one
     * barcode gives two rows; after that, the AddPosItem overloads write nothing for that barcode,
     * and quantity or price updates by barcode hit both rows.
     */
    public void AddPosItemOnly(String item,String itemName,double price,String strunitCode,String strUnitName,
                           String strMaterialCode,String strProdType,String strDesc1,String strGoldType,String strVatRate,String strVatType,
                           String strUnitSku){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_orgcode",_Global.getOrgCode());
        values.put("s_cuacc",_Global.getUserEmail());
        values.put("s_company",_Global.getCompanyCode());
        values.put("s_unitm_code",strunitCode);
        values.put("s_unitm_name",strUnitName);
        values.put("my_grn_new_or_view","");
        values.put("s_more_desc1",strDesc1);
        values.put("s_grn_item_gold_type_code",strGoldType);
        values.put("s_grn_item_vat_rate",strVatRate);
        values.put("s_grn_item_vat_type",strVatType);
        values.put("s_grn_item_price",price);
        values.put("s_grn_item_barcode",item);
        values.put("s_grn_item_name",itemName);
        values.put("s_grn_item_qty","1");
        values.put("s_grn_item_code",strMaterialCode);
        values.put("s_grn_item_unit_sku",strUnitSku);
        values.put("s_gprod_type",strProdType);
        // A failed insert returns -1, which sets the message text instead of throwing, matching
        // the AddPosItem overloads.
        if((int) db.insert("good_received_note_item",null,values)<1){
            _Global.setStrToastMsg2("Error on save GRN item im temp");
        }
        db.close();
    }

}
