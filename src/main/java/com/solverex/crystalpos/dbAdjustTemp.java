/*
 * Keeps its own adj_head and adj_item tables in a separate database file, and edits the item lines
 * of an adjustment. Unlike dbAdjust, an upgrade drops and recreates both tables, so stored rows
 * are lost. Every query is limited to the current org code with an exact, case-sensitive match.
 * Item rows are found by barcode, name or item code, chosen by an empty barcode or by an ItemBy
 * selector. Quantities can be set by an insert or update, added to, or lowered by one, and prices
 * overwritten.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class dbAdjustTemp extends dbKlass {

    private static final String DATABASE_NAME = "crytaladjusttemp";
    private static final int DATABASE_VERSION = 19;
    Context ctx;

    public dbAdjustTemp(Context ct)
    {
        super(ct,DATABASE_NAME,null, DATABASE_VERSION);
        ctx=ct;
    }
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // This head table has only the docdate and remark columns, and uses type "db" where
        // dbAdjust uses strTableType.
        db.execSQL(_Global.GenCreateDbCommonString("adj_head","db","adjust")+"s_adj_head_docdate TEXT , s_remark TEXT , "+_Global.GenCreateDbTailColumn()+"_id INTEGER PRIMARY KEY AUTOINCREMENT )");
        db.execSQL("CREATE TABLE adj_item(s_adj_head_docdate TEXT , s_adj_item_barcode TEXT , s_adj_item_name TEXT , s_adj_item_price TEXT , s_adj_item_qty TEXT , s_unitm_code TEXT , s_unitm_name TEXT , s_adj_item_code TEXT , s_orgcode TEXT , s_cuacc TEXT , s_company TEXT , s_docdate TEXT , s_gid TEXT UNIQUE,"+_Global.GenCreateDbTailColumn()+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS adj_head");
        // No backup step runs here, so every header and item row is discarded on upgrade.
        db.execSQL("DROP TABLE IF EXISTS adj_item");
        // Create tables again
        onCreate(db);
    }
    /**
     * Empties both tables for all orgs and closes the database.
     */
    public void resetTables()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("adj_head", null, null);
        db.delete("adj_item", null, null);
        db.close();
    }
    public Cursor getItem()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // The org match here has no COLLATE NOCASE, so "abc" and "ABC" count as different orgs,
        // unlike in dbAdjust.
        return db.query("adj_item",null,"s_orgcode =? ",new String[]{_Global.getOrgCode()},null,null,null);
    }
    public Cursor getItemByBarcode(String barcode)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns an open cursor over the current org's items with exactly this barcode; the
        // caller closes it.
        return db.query("adj_item",null,"s_orgcode =? AND s_adj_item_barcode = ?",new String[]{_Global.getOrgCode(),barcode},null,null,null);
    }
    public Cursor getHead()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query("adj_head", null, "s_orgcode =? ", new String[]{_Global.getOrgCode()}, null, null,"s_docdate DESC , s_doctime DESC");
    }
    /**
     * Behaves like dbAdjust.InsertAdjustHead except that the org code is compared with case: the
     * row id or -1 on insert, the updated-row count on update, and 0 when no user email or org
     * code is set.
     */
    public long InsertAdjustHead(String adjCode,ContentValues values)
    {
        long Total = 0;
        String strEmail = _Global.getUserEmail();
        String strOrg=_Global.getOrgCode();
        if(!strEmail.isEmpty() && !strOrg.isEmpty()) {
            SQLiteDatabase db = this.getWritableDatabase();

            String selection = "s_code_inumber = ? AND s_orgcode =?";
            String[] selectionArgs = {adjCode,strOrg};

            Cursor oldTran = db.query("adj_head", null, selection, selectionArgs, null, null, null);
            int iQty = oldTran.getCount();

            values.put("s_cuacc", strEmail);
            values.put("s_orgcode",strOrg);
            values.put("s_company",_Global.getCompanyCode());
            values.put("s_teamcode", _Global.getTeamCode());
            values.put("s_ref_number", adjCode);
            values.put("s_code_inumber", adjCode);
            values=PleaseUploadToCloud(values);
            values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            if (iQty == 0)
            {
                values.put("s_gid",genTableGID(values));
                Total = db.insert("adj_head", null, values);
            }
            else
                Total = db.update("adj_head", values, selection, selectionArgs);
            db.close();
            oldTran.close();
            AfterSaveTransaction();
            return Total;
        }
        else
            return 0;
    }
    /**
     * An empty barcode switches the lookup to item code. Unlike dbAdjust, no s_save_milisec is
     * stamped. Returns the insert row id as int, the updated-row count, or 0.
     */
    public int AddItemsInDb(String Barcode,ContentValues values,String code) {
        String strEmail = _Global.getUserEmail();
        String strOrg=_Global.getOrgCode();

        if (!strEmail.isEmpty() && !strOrg.isEmpty()) {
            String column;
            String itemData;

            if (Barcode.isEmpty()) {
                column = "s_adj_item_code";
                itemData = code;
            } else {
                column = "s_adj_item_barcode";
                itemData = Barcode;
            }
            SQLiteDatabase db = this.getWritableDatabase();

            String selection = column + " = ? AND s_orgcode =?";
            String[] selectionArgs = {itemData,strOrg};

            Cursor oldTran = db.query("adj_item", null, selection, selectionArgs, null, null, null);
            int iQty = oldTran.getCount();

            values.put("s_orgcode",  _Global.getOrgCode());
            values.put("s_company", _Global.getCompanyCode());
            values.put("s_cuacc", _Global.getUserEmail());

            int result;
            if (iQty == 0)
            {
                result = (int)db.insert("adj_item", null, values);
            }
            else
                result = db.update("adj_item", values, selection, selectionArgs);
            // The lookup cursor stays open until after the write and is closed on both branches.
            oldTran.close();
            return result;
        }
        else
            return 0;
    }

    /**
     * Inserts only when no row matches; an existing row is left unchanged and 0 is returned.
     * Because 0 is also the result when no user email or org code is set, that value alone does
     * not tell the two cases apart.
     */
    public int AddItemsInDbInsertOnly(String Barcode,ContentValues values,String code) {
        String strEmail = _Global.getUserEmail();
        String strOrg=_Global.getOrgCode();

        if (!strEmail.isEmpty() && !strOrg.isEmpty()) {
            String column;
            String itemData;

            if (Barcode.isEmpty()) {
                column = "s_adj_item_code";
                itemData = code;
            } else {
                column = "s_adj_item_barcode";
                itemData = Barcode;
            }
            SQLiteDatabase db = this.getWritableDatabase();

            String selection = column + " = ? AND s_orgcode =?";
            String[] selectionArgs = {itemData,strOrg};

            Cursor oldTran = db.query("adj_item", null, selection, selectionArgs, null, null, null);
            int iQty = oldTran.getCount();
            oldTran.close();

            values.put("s_orgcode",  _Global.getOrgCode());
            values.put("s_company", _Global.getCompanyCode());
            values.put("s_cuacc", _Global.getUserEmail());

            if (iQty == 0)
                return (int)db.insert("adj_item", null, values);
            else
                return 0;
        }
        else
            return 0;
    }

    /**
     * Deletes by barcode only, for the current org, and returns the number of rows removed.
     */
    public int deleteItem(String Data)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        return db.delete("adj_item","s_adj_item_barcode = ? AND s_orgcode =?", new String[]{Data,_Global.getOrgCode()});
    }
    /**
     * ItemBy 2 matches on name, 3 on item code, and any other value, such as 0 or 1, on barcode.
     */
    public int deleteItem(String Data,int ItemBy)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        String CriField="s_adj_item_barcode=? ";
        switch (ItemBy) {
            case 2:
                CriField = "s_adj_item_name=? ";
                break;
            case 3:
                CriField = "s_adj_item_code=? ";
                break;
        }
        return db.delete("adj_item", CriField+" AND s_orgcode=? ", new String[]{Data,_Global.getOrgCode()});
    }
    /**
     * Adds Qty to the quantity of the first matching row, or inserts a row with Qty as its
     * quantity. For example, a stored 3 with Qty 2 becomes 5. The update runs against every
     * matching row, so each one is set to the first row's quantity plus Qty. There is no check for
     * an empty email or org code, and the method returns 0 on every path.
     */
    public int addItem(String Barcode,double Qty,ContentValues newValues,String code)
    {
        String Criteria;
        String ItemCode;
        //Update Quantity
        if(Barcode.isEmpty())
        {
            Criteria = "s_adj_item_code";
            ItemCode = code;
        }
        else
        {
            Criteria = "s_adj_item_barcode";
            ItemCode = Barcode;
        }
        SQLiteDatabase db=this.getWritableDatabase();

        String strSelect=Criteria+" =? AND s_orgcode =? ";
        String[] CriValues = new String[]{ItemCode,_Global.getOrgCode()};

        Cursor row = db.query("adj_item", null, strSelect, CriValues, null,null, null);
        if (row.getCount() > 0) {
            row.moveToFirst();

            double OldQty = row.getDouble(row.getColumnIndex("s_adj_item_qty"));
            newValues.put("s_adj_item_qty", OldQty+Qty);
            db.update("adj_item", newValues,strSelect, CriValues);
        }
        else
        {
            // Only the insert path sets s_cuacc and s_orgcode; s_company is not set here.
            newValues.put("s_adj_item_qty", Qty);
            newValues.put("s_cuacc", _Global.getUserEmail());
            newValues.put("s_orgcode", _Global.getOrgCode());
            db.insert("adj_item",null,newValues);
        }
        row.close();
        return 0;
    }
    /**
     * The cursor is already moved to its first row; when nothing matches, that move fails, so
     * callers should check getCount before reading.
     */
    public Cursor getItemsQty(String Barcode)
    {
        SQLiteDatabase db=this.getReadableDatabase();

        Cursor cursor = db.query("adj_item",null,"s_orgcode =? AND s_adj_item_barcode =?",new String[]{_Global.getOrgCode(),Barcode},null,null,null,null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }
    /**
     * Uses the same ItemBy codes as deleteItem: 2 for name, 3 for item code, anything else for
     * barcode.
     */
    public Cursor getItemsQty(String ColValue,int ItemBy)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        String CriField="s_adj_item_barcode=? ";
        //0=s_adj_item_barcode;1=s_adj_item_barcode
        //2=s_adj_item_name; 3=s_adj_item_code
        switch (ItemBy) {
            case 2:
                CriField = "s_adj_item_name=? ";
                break;
            case 3:
                CriField = "s_adj_item_code=? ";
                break;
        }
        Cursor cursor = db.query("adj_item",null,CriField+" AND s_orgcode=? ",new String[]{ColValue,_Global.getOrgCode()},null,null,null,null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }
    /**
     * Lowers the first match's quantity by one and writes that value to every matching row. There
     * is no floor, so 0 becomes -1. Nothing changes when no row matches.
     */
    public void updateQty(String Barcode)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        String strSelect="s_adj_item_barcode =? AND s_orgcode =? ";
        String[] CriValues = new String[]{Barcode,_Global.getOrgCode()};
        Cursor row = db.query("adj_item", null, strSelect, CriValues, null,null, null);

        if(row.getCount()>0) {
            row.moveToFirst();
            double OldQty=row.getDouble(row.getColumnIndex("s_adj_item_qty"));
            ContentValues values = new ContentValues();
            values.put("s_adj_item_qty",OldQty-1);
            db.update("adj_item", values, strSelect, CriValues);
        }
        row.close();
        db.close();
    }
    /**
     * Same decrement as updateQty(String), with the match column chosen by ItemBy.
     */
    public void updateQty(String ColValue,int ItemBy)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        String CriField="s_adj_item_barcode=? ";
        //0=s_adj_item_barcode;1=s_adj_item_barcode
        //2=s_adj_item_name; 3=s_adj_item_code
        switch (ItemBy) {
            case 2:
                CriField = "s_adj_item_name=? ";
                break;
            case 3:
                CriField = "s_adj_item_code=? ";
                break;
        }
        String strSelect= CriField+" AND s_orgcode=? ";
        String[] CriValues = new String[]{ColValue,_Global.getOrgCode()};
        Cursor row = db.query("adj_item", null, strSelect, CriValues, null,null, null);

        if(row.getCount()>0) {
            row.moveToFirst();
            double OldQty=row.getDouble(row.getColumnIndex("s_adj_item_qty"));
            ContentValues values = new ContentValues();
            values.put("s_adj_item_qty",OldQty-1);
            db.update("adj_item", values, strSelect, CriValues);
        }
        row.close();
        db.close();
    }
    /**
     * Overwrites the price of every row for this barcode in the current org; when no row matches,
     * nothing is inserted.
     */
    public void updatePrice(String Barcode,double NewPrice)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_adj_item_price", NewPrice);

        String strSelect="s_adj_item_barcode =? AND s_orgcode =?";
        String[] CriValues = new String[]{Barcode,_Global.getOrgCode()};
        db.update("adj_item", values, strSelect, CriValues);
        db.close();
    }
}
