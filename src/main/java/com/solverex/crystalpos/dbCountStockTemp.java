/*
 * Keeps a local SQLite database of stock counts, with a head table of count documents and an item
 * table of counted lines. Most statements filter by the current organisation code from _Global.
 * Item rows are matched by barcode, or by item code when the barcode is empty, and many methods
 * also filter by the count's date in s_count_stock_head_docdate. Scans go through addItem, which
 * adds to an existing line's quantity or inserts a new line; updateQty takes one off a line and
 * deleteItem removes it. Head documents are inserted or updated by s_code_inumber through
 * InsertAdjustHead or UpdateSelect.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class dbCountStockTemp extends dbKlass
{

    private static final String DATABASE_NAME = "tempCountStock";
    private static final int DATABASE_VERSION = 1;

    Context ctx;

    public dbCountStockTemp(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;

    }
    //run only first time app open
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The head table's own columns follow the prefix built by _Global.GenCreateDbCommonString,
        // and the shared tail columns come before the autoincrement key that closes the statement.
        String fields =
                "s_count_stock_head_docdate TEXT , " +
                "s_remark TEXT , " +
                "s_check_head_type TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        db.execSQL(_Global.GenCreateDbCommonString("count_stock_head","db","count_stock") + fields);

        // Quantity and price are TEXT columns, so a double put into them is stored as text and
        // read back with getDouble. s_count_stock_item_is_check defaults to '1', so a new line
        // counts as checked until updateCheck changes it. s_gid is UNIQUE, so an insert that
        // repeats a gid fails and SQLiteDatabase.insert returns -1.
        String fielditem =
                        "s_count_stock_head_docdate TEXT , " +
                        "s_count_stock_item_barcode TEXT , " +
                        "s_count_stock_item_name TEXT , " +
                        "s_count_stock_item_price TEXT , " +
                        "s_count_stock_item_qty TEXT , " +
                        "s_unitm_code TEXT , " +
                        "s_unitm_name TEXT , " +
                        "s_count_stock_item_code TEXT , " +
                        "s_count_stock_item_is_check TEXT DEFAULT '1', " +
                        "s_orgcode TEXT , " +
                        "s_cuacc TEXT , " +
                        "s_company TEXT , " +
                        "s_docdate TEXT , " +
                        "s_gid TEXT UNIQUE," +
                        _Global.GenCreateDbTailColumn() +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        db.execSQL("CREATE TABLE count_stock_item(" + fielditem);
    }
    //------------------------
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version change drops both tables and rebuilds them empty, so every stored count and
        // head is lost.
        db.execSQL("DROP TABLE IF EXISTS count_stock_head");
        db.execSQL("DROP TABLE IF EXISTS count_stock_item");

        onCreate(db);
    };
    //------------------------
    public void resetTables()
    {
        SQLiteDatabase db = this.getWritableDatabase();

        // Null where-clauses delete every row, across all organisations and dates; the tables
        // themselves stay.
        db.delete("count_stock_head", null, null);
        db.delete("count_stock_item", null, null);
        db.close();
    }
    //------------------------
    public void resetItem(String docdate)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears only the current organisation's lines for one count date and leaves the head rows
        // in place.
        String sc = "s_orgcode =? AND s_count_stock_head_docdate=?";
        String[] scv = {_Global.getOrgCode(),docdate};
        db.delete("count_stock_item", sc, scv);
        db.close();
    }
    //------------------------
    public Cursor getItem()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String sc = "s_orgcode =? ";
        String[] scv = {_Global.getOrgCode()};
        // Returns the organisation's lines for every date; the caller owns the cursor and must
        // close it.
        Cursor af = db.query("count_stock_item" , null, sc, scv , null,null, null, null);

        return af;
    }
    //------------------------
    public Cursor getItem(String docdate)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String sc = "s_orgcode =? AND s_count_stock_head_docdate=?";
        String[] scv = {_Global.getOrgCode(),docdate};
        Cursor af = db.query("count_stock_item" , null, sc, scv , null,null, null, null);

        return af;
    }

    //------------------------
    public Cursor getItemByBarcode(String barcode)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String sc = "s_orgcode =? AND s_count_stock_item_barcode = ?";
        String[] scv = {_Global.getOrgCode(),barcode};
        Cursor af = db.query("count_stock_item" , null, sc, scv , null,null, null, null);

        return af;
    }
    //------------------------
    public Cursor getHead()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String sc = "s_orgcode =? ";
        String[] scv = {_Global.getOrgCode()};

        // Newest heads first: ordered by s_docdate, with s_doctime breaking ties within a day.
        Cursor af = db.query("count_stock_head" , null, sc, scv ,null, null, "s_docdate DESC , s_doctime DESC");

        return af;
    }
    //------------------------
    public long InsertAdjustHead( String code_inumber , ContentValues valueslist)
    {
        long rs = 0;
        String cuacc = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();

        // With no signed-in user or no organisation nothing is written and 0 is returned, which
        // looks the same as an update that matched no rows.
        if(cuacc.isEmpty()) return 0;
        if(orgcode.isEmpty()) return 0;

        SQLiteDatabase db = this.getWritableDatabase();
        String s = "s_code_inumber = ? AND s_orgcode =?";
        String[] sa = {code_inumber , orgcode};
        Cursor af = db.query("count_stock_head", null, s, sa , null,null, null, null);
        int cnt = af.getCount();

        // The standard columns are put before the insert-or-update branch, so both paths write
        // them, and s_ref_number and s_code_inumber both get the same document number.
        valueslist.put("s_cuacc", cuacc);
        valueslist.put("s_orgcode",orgcode);
        valueslist.put("s_company" ,  _Global.getCompanyCode());
        valueslist.put("s_teamcode" ,  _Global.getTeamCode());
        valueslist.put("s_ref_number", code_inumber);
        valueslist.put("s_code_inumber", code_inumber);
        valueslist.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0 ,0,0));

        if(cnt==0){
            // s_gid is computed only for a new head and after the standard columns are in
            // valueslist, so genTableGID receives them; an update leaves the stored gid as it is.
            valueslist.put("s_gid",genTableGID(valueslist));
            rs = db.insert("count_stock_head", null, valueslist);
        }
        else{
            rs = db.update("count_stock_head", valueslist, "s_code_inumber = ? AND s_orgcode =?", sa);
        }

        db.close();
        af.close();

        // Runs on both the insert and the update path, after the connection is closed. The result
        // is the new row id on insert, or the number of rows updated.
        AfterSaveTransaction();

        return rs;
    }

    //------------------------
    public int AddItemsInDb( String barcode, ContentValues valueslist ,String icode)
    {
        int rs=0;
        String cuacc = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();

        if(cuacc.isEmpty()) return 0;
        if(orgcode.isEmpty()) return 0;

        String barcf = "s_count_stock_item_barcode";
        String barc = barcode ;
        // With an empty barcode the match falls back to the item code, so items without a barcode
        // can still be found and updated.
        if(barcode.isEmpty()){barcf = "s_count_stock_item_code";barc=icode;}

        SQLiteDatabase db = this.getWritableDatabase();
        String s = barcf + " = ? AND s_orgcode =?";
        String[] sa = {barc , orgcode};
        // This variant matches across all docdates, so an existing row for the same barcode on any
        // date is overwritten. The connection is left open.
        Cursor af = db.query("count_stock_item", null, s, sa , null,null, null, null);
        int cnt = af.getCount();
        af.close();
        valueslist.put("s_orgcode",_Global.getOrgCode());
        valueslist.put("s_company" ,  _Global.getCompanyCode());
        valueslist.put("s_cuacc" ,  _Global.getUserEmail());

        // The return value means different things: a row id from insert, -1 if the insert fails,
        // or the number of rows changed by update.
        if(cnt==0)
            rs = (int) db.insert("count_stock_item", null,valueslist);
        else
            rs = db.update("count_stock_item" , valueslist ,s, sa );

        return rs;
    }

    /**
     * Same as the other AddItemsInDb, but the match also needs the count date, so the same barcode
     * can have one line per date.
     */
    public int AddItemsInDb( String barcode, ContentValues valueslist ,String icode , String docdate)
    {
        int rs=0;
        String cuacc = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();

        if(cuacc.isEmpty()) return 0;
        if(orgcode.isEmpty()) return 0;

        String barcf = "s_count_stock_item_barcode";
        String barc = barcode ;
        if(barcode.isEmpty()){barcf = "s_count_stock_item_code";barc=icode;}

        SQLiteDatabase db = this.getWritableDatabase();
        String s = barcf + " = ? AND s_orgcode =?  AND s_count_stock_head_docdate=?";
        String[] sa = {barc , orgcode , docdate};
        Cursor af = db.query("count_stock_item", null, s, sa , null,null, null, null);
        int cnt = af.getCount();
        af.close();
        valueslist.put("s_orgcode",_Global.getOrgCode());
        valueslist.put("s_company" ,  _Global.getCompanyCode());
        valueslist.put("s_cuacc" ,  _Global.getUserEmail());

        if(cnt==0)
            rs = (int) db.insert("count_stock_item", null,valueslist);
        else
            rs = db.update("count_stock_item" , valueslist ,s, sa );

        return rs;
    }

    //--------------------
    public int deleteItem(String barcode)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes the barcode's lines on every date for the organisation and returns how many were
        // removed.
        int rs = db.delete("count_stock_item", "s_count_stock_item_barcode = ? AND s_orgcode =?",new String[] {barcode,_Global.getOrgCode()});

        return rs;
    }

    public int deleteItem(String colvalue ,int searchtype, String docdate)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        String f = "s_count_stock_item_barcode=? ";
        // searchtype 2 matches by item name, 3 by item code, and any other value falls back to
        // barcode, so searchtype 1 or 0 both delete by barcode.
        switch (searchtype){
            case 2: f = "s_count_stock_item_name=? "; break;
            case 3: f = "s_count_stock_item_code=? "; break;
        }

        String[] fv = {colvalue,_Global.getOrgCode(), docdate};
        // The filter text ends up as "<column>=?  AND s_orgcode=?  AND s_count_stock_head_docdate
        // = ?", so the three entries of fv must stay in this order.
        int rs = db.delete("count_stock_item" , f + " AND s_orgcode=?  AND s_count_stock_head_docdate = ?", fv);

        return rs;
    }

    //------------------------
    public int deleteItem(String colvalue ,int searchtype)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        String f = "s_count_stock_item_barcode=? ";

        switch (searchtype){
            case 2: f = "s_count_stock_item_name=? "; break;
            case 3: f = "s_count_stock_item_code=? "; break;
        }

        String[] fv = {colvalue,_Global.getOrgCode()};
        // Without a date this removes matching lines across every count date for the organisation.
        int rs = db.delete("count_stock_item" , f + " AND s_orgcode=? ", fv);

        return rs;
    }

    //------------------------------------------

    public int addItem( String barcode, double qty, ContentValues value ,String itemcode ,String docdate)
    {
        Cursor c;

        String barcf = "s_count_stock_item_barcode";
        String barc = barcode ;
        if(barcode.isEmpty()){barcf = "s_count_stock_item_code";barc=itemcode;}

        SQLiteDatabase db = this.getWritableDatabase();

        String basecolumn = barcf + " =? AND s_orgcode =?  AND s_count_stock_head_docdate = ?";
        String[] basecolumnValue = {barc ,_Global.getOrgCode(), docdate};

        c = db.query("count_stock_item", null, basecolumn, basecolumnValue, null, null, null, null);

        // Adds the scanned quantity to an existing line for the same item and date: a stored 3
        // plus a scan of 2 writes 5. Only the first matching row is read, but the total is written
        // to every row the filter matches.
        if(c.getCount() > 0)
        {
            c.moveToFirst();
            double hqty = c.getDouble(c.getColumnIndex("s_count_stock_item_qty"));
            hqty = hqty + qty;

            value.put("s_count_stock_item_qty" , hqty);

            db.update("count_stock_item" ,value ,basecolumn, basecolumnValue );
        }else
        {
            // A new line gets the scanned quantity plus the user and organisation; other columns
            // such as barcode, code and date come only from what the caller put in value.
            value.put("s_count_stock_item_qty" , qty);
            value.put("s_cuacc" , _Global.getUserEmail());
            value.put("s_orgcode" , _Global.getOrgCode());
            db.insert("count_stock_item", null ,value);
        }

        c.close();
        // Always returns 0, whether it inserted or updated.
        return 0;
    }
    //-----------------------------------------
    public Cursor getItemsQty( String barcode)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor s ;

        s = db.query("count_stock_item", null, "s_orgcode =? AND s_count_stock_item_barcode =?", new String[] {_Global.getOrgCode(),barcode}, null, null, null, null);


        // The cursor is placed on its first row before returning, so a caller can read columns at
        // once if getCount() is above zero; with no match it is empty.
        s.moveToFirst();

        db.close();

        return s;
    }
    //-----------------------------------------
    public Cursor getItemsQty(String colvalue ,int searchtype)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor s ;
        String f = "s_count_stock_item_barcode=? ";

        switch (searchtype){
            case 2: f = "s_count_stock_item_name=? "; break;
            case 3: f = "s_count_stock_item_code=? "; break;
        }

        String[] fv = {colvalue,_Global.getOrgCode()};

        // Lookup by name, code or barcode as chosen by searchtype, across every count date.
        s = db.query("count_stock_item", null, f + " AND s_orgcode=? ", fv, null, null, null, null);


        s.moveToFirst();

        db.close();

        return s;
    }

    public Cursor getItemsQty(String colvalue ,int searchtype, String date)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor s ;
        String f = "s_count_stock_item_barcode=? ";

        switch (searchtype){
            case 2: f = "s_count_stock_item_name=? "; break;
            case 3: f = "s_count_stock_item_code=? "; break;
        }

        String[] fv = {colvalue,_Global.getOrgCode(), date};

        // Same lookup limited to one count date; fv must match the three placeholders in order.
        s = db.query("count_stock_item", null, f + " AND s_orgcode=? AND s_count_stock_head_docdate=?", fv, null, null, null, null);


        s.moveToFirst();

        db.close();

        return s;
    }

    //--------------------------------
    public void updateQty( String colvalue ,int searchtype)
    {
        Cursor s;
        SQLiteDatabase db = this.getWritableDatabase();

        String f = "s_count_stock_item_barcode=? ";

        switch (searchtype){
            case 2: f = "s_count_stock_item_name=? "; break;
            case 3: f = "s_count_stock_item_code=? "; break;
        }

        String[] fv = {colvalue,_Global.getOrgCode()};

        s = db.query("count_stock_item", null, f + " AND s_orgcode=? ", fv, null, null, null, null);


        // Takes one off the first matching line's quantity, for example 5 becomes 4 and 0 becomes
        // -1, and writes it to every matching row. No matching row leaves the table unchanged.
        if(s.getCount() > 0)
        {
            s.moveToFirst();
            double hqty = s.getDouble(s.getColumnIndex("s_count_stock_item_qty"));
            hqty = hqty - 1.0;

            ContentValues valueslist = new ContentValues();
            valueslist.put("s_count_stock_item_qty" , hqty);

            db.update("count_stock_item" ,valueslist ,f + " AND s_orgcode=? ", fv );
        }
        s.close();
        db.close();
    }

    /**
     * Date-limited form of the decrement, so the same item counted on another date is not touched.
     */
    public void updateQty( String colvalue ,int searchtype, String date)
    {
        Cursor s;
        SQLiteDatabase db = this.getWritableDatabase();

        String f = "s_count_stock_item_barcode=? ";

        switch (searchtype){
            case 2: f = "s_count_stock_item_name=? "; break;
            case 3: f = "s_count_stock_item_code=? "; break;
        }

        String[] fv = {colvalue,_Global.getOrgCode(), date};

        s = db.query("count_stock_item", null, f + " AND s_orgcode=?  AND s_count_stock_head_docdate = ?", fv, null, null, null, null);


        if(s.getCount() > 0)
        {
            s.moveToFirst();
            double hqty = s.getDouble(s.getColumnIndex("s_count_stock_item_qty"));
            hqty = hqty - 1.0;

            ContentValues valueslist = new ContentValues();
            valueslist.put("s_count_stock_item_qty" , hqty);

            db.update("count_stock_item" ,valueslist ,f + " AND s_orgcode=?  AND s_count_stock_head_docdate = ?", fv );
        }
        s.close();
        db.close();
    }

    //--------------------------------
    public void updateQty( String barcode )
    {
        Cursor s;
        SQLiteDatabase db = this.getWritableDatabase();

        s = db.query("count_stock_item", null, "s_count_stock_item_barcode =? AND s_orgcode =? " , new String[] {barcode ,_Global.getOrgCode()}, null, null, null, null);

        if(s.getCount() > 0)
        {
            s.moveToFirst();
            double hqty = s.getDouble(s.getColumnIndex("s_count_stock_item_qty"));
            hqty = hqty - 1.0;

            ContentValues valueslist = new ContentValues();
            valueslist.put("s_count_stock_item_qty" , hqty);

            db.update("count_stock_item" ,valueslist , "s_count_stock_item_barcode =? AND s_orgcode =? " , new String[] {barcode ,_Global.getOrgCode()} );
        }
        s.close();
        db.close();
    }

    //--------------------------------
    public void updatePrice( String barcode, double price )
    {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues valueslist = new ContentValues();
        valueslist.put("s_count_stock_item_price",price);

        // Sets the price on every line with this barcode for the organisation, on any date.
        db.update("count_stock_item" ,valueslist , "s_count_stock_item_barcode =? AND s_orgcode =?" , new String[] {barcode ,_Global.getOrgCode()} );

        db.close();
    }

    //--------------------------------
    public void updateCheck( String colvalue ,int searchtype, String ischeck)
    {
        Cursor s;
        SQLiteDatabase db = this.getWritableDatabase();

        String f = "s_count_stock_item_barcode=? ";

        switch (searchtype){
            case 2: f = "s_count_stock_item_name=? "; break;
            case 3: f = "s_count_stock_item_code=? "; break;
        }

        String[] fv = {colvalue,_Global.getOrgCode()};

        s = db.query("count_stock_item", null, f + " AND s_orgcode=? ", fv, null, null, null, null);


        // The query only controls whether the update runs; the flag is written to every row that
        // matches the filter.
        if(s.getCount() > 0)
        {
            s.moveToFirst();

            ContentValues valueslist = new ContentValues();
            valueslist.put("s_count_stock_item_is_check" , ischeck);

            db.update("count_stock_item" ,valueslist ,f + " AND s_orgcode=? ", fv );
        }
        s.close();
        db.close();
    }
    //============================
    public long UpdateSelect( String code_inumber , ContentValues valueslist)
    {
        long rs = 0;
        String cuacc = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();

        if(cuacc.isEmpty()) return 0;
        if(orgcode.isEmpty()) return 0;

        SQLiteDatabase db = this.getWritableDatabase();
        String s = "s_code_inumber = ? AND s_orgcode =?";
        String[] sa = {code_inumber , orgcode};
        Cursor af = db.query("count_stock_head", null, s, sa , null,null, null, null);
        int cnt = af.getCount();

        // Returns the new row id on insert, the number of rows changed on update, or 0 when user
        // or organisation is missing.
        if(cnt==0)
            rs = db.insert("count_stock_head", null, valueslist);
        else
            rs = db.update("count_stock_head", valueslist, "s_code_inumber = ? AND s_orgcode =?", sa);
        db.close();

        af.close();

        return rs;
    }
    //============================
    public int AddItemsInDbInsertOnly( String barcode, ContentValues valueslist , String itemcode , String docdate)
    {
        int rs=0;
        String cuacc = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();

        if(cuacc.isEmpty()) return 0;
        if(orgcode.isEmpty()) return 0;

        String barcf = "s_count_stock_item_barcode";
        String barc = barcode ;
        if(barcode.isEmpty()){barcf = "s_count_stock_item_code";barc=itemcode;}

        SQLiteDatabase db = this.getWritableDatabase();
        String s = barcf + " = ? AND s_orgcode =? AND s_count_stock_head_docdate =?";
        String[] sa = {barc , orgcode , docdate};
        Cursor af = db.query("count_stock_item", null, s, sa , null,null, null, null);
        int cnt = af.getCount();
        valueslist.put("s_orgcode",_Global.getOrgCode());
        valueslist.put("s_company" ,  _Global.getCompanyCode());
        valueslist.put("s_cuacc" ,  _Global.getUserEmail());

        if(cnt==0)
            rs = (int) db.insert("count_stock_item", null,valueslist);

        af.close();
        return rs;
    }

}
