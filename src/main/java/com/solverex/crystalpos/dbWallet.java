/*
 * Keeps point balances per wallet id in a wallet table in its own database. insertWallet adds
 * points and creates the row on first use. payWallet deducts points only when the balance covers
 * the amount. getPointByID reads a balance and resetTables empties the table. Balances are stored
 * as two-decimal text and parsed back with getDouble. onUpgrade copies rows unchanged into
 * tb_backup1, drops wallet and calls onCreate, which restores them through removeColNotUse.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbWallet extends dbKlass{

    /**
     * strTableName is the table every method here reads and writes.
     */
    public dbWallet(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
        strTableName = "wallet";
        strFK = "s_wallet_id";
        strItemList = new String[0];
        strCommonTableName = "wallet";
        strTableType = "xsact";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName)+getAllColumnHead());

        if(_gb.isTableExists(db, TB_BACKUP1)) {
            //restoring records from the backup table into the new one
            Cursor mCursor = db.query(TB_BACKUP1, null, null,null, null,null, null);

            //checking mCursor
            if (mCursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(mCursor, values);

                    ContentValues cvNew = removeColNotUse(values);
                    db.insert(strTableName, null, cvNew);

                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }

        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        // The backup gets the new column list; unlike the restore in onCreate, this copy does not
        // reshape rows.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName)+getAllColumnHead());

        //copying records from the old table into the backup table
        Cursor mCursor = db.query(strTableName, null, null,null,null,null, null);

        //checking mCursor
        if (mCursor.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(mCursor, values);

                db.insert(TB_BACKUP1, null, values);

            } while (mCursor.moveToNext());
        }
        mCursor.close();

        // Dropped only after every row is in the backup; onCreate reads them back.
        db.execSQL("DROP TABLE IF EXISTS "+strTableName);
        onCreate(db);
    }

    private String getAllColumnHead(){
        // s_wallet_point is TEXT; insertWallet and payWallet write it with two decimals.
        String strColumn="s_wallet_id TEXT , " +
                "s_wallet_point TEXT DEFAULT '',"+
                "s_wallet_cuacc TEXT , " +
                "s_wallet_org TEXT , " +
                "s_wallet_contact_id TEXT , " +
                _Global.GenCreateDbTailColumn()+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return strColumn;
    }

    /**
     * Deletes every wallet row but keeps the table.
     */
    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(strTableName, null, null);
        db.close();
    }

    /**
     * Returns the stored balance text for the wallet as it is, or "0" when no row has that id.
     */
    public String getPointByID(String s_wallet_id){

        String str_point = "0";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(strTableName, null, "s_wallet_id =?",new String[]{s_wallet_id}, null, null, null, null);
        if (cursor != null) {
            long intCount = cursor.getCount();
            cursor.moveToFirst();
            if (intCount > 0) {
                str_point = cursor.getString(cursor.getColumnIndex("s_wallet_point"));
            }
        }
        cursor.close();
        db.close();

        return str_point;
    }

    /**
     * Adds double_point to the wallet's balance, or creates the wallet with that balance when the
     * id is new. It returns the update count or the new row id, and -1 when no cursor comes back
     * or the insert fails. With boolPleaseUpdateToCloud false, PleaseUploadToCloud and
     * AfterSaveTransaction are skipped.
     */
    public  long insertWallet(String s_wallet_id,double double_point,ContentValues contentValues,boolean boolPleaseUpdateToCloud){
        long long_result = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(strTableName, null, "s_wallet_id =?",new String[]{s_wallet_id}, null, null, null, null);
        if (cursor != null) {
            long intCount = cursor.getCount();
            cursor.moveToFirst();

            contentValues.put("s_wallet_id", s_wallet_id);
            contentValues.put("s_code_inumber", s_wallet_id);
            if(boolPleaseUpdateToCloud) contentValues = PleaseUploadToCloud(contentValues);
            if (intCount > 0) {
                // Example: stored "10.50" plus 2.25 gives 12.75, written as "12.75".
                double double_new_points = cursor.getDouble(cursor.getColumnIndex("s_wallet_point")) + double_point;
                contentValues.put("s_wallet_point", String.format("%.2f", double_new_points));
                // Updates by _id of the first row found, so only that row changes.
                long_result = db.update(strTableName, contentValues, "_id=?", new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))});
            } else {
                    // Ownership columns and s_gid are set only when the wallet is created.
                    contentValues.put("s_cuacc", _Global.getUserEmail());
                    contentValues.put("s_orgcode", _Global.getOrgCode());
                    contentValues.put("s_company", _Global.getCompanyCode());
                    contentValues.put("s_teamcode", _Global.getTeamCode());
                    contentValues.put("s_gid", genTableGID(contentValues));
                    // A new wallet starts with the amount given: 2.25 gives "2.25".
                    contentValues.put("s_wallet_point", String.format("%.2f", double_point));
                    long_result = db.insert(strTableName, null, contentValues);
            }
            if(boolPleaseUpdateToCloud) AfterSaveTransaction();
            cursor.close();
        }
        return long_result;
    }

    /**
     * Deducts need_to_pay_point and reports the new balance and a message. Example: with a balance
     * of 100.00, paying 30 gives "70.00" and "success". Paying 150 leaves the row unchanged and
     * gives "100.00" and "not enough". An unknown id gives "0.00" and "no data".
     */
    public ContentValues payWallet(String s_wallet_id,double need_to_pay_point){

        ContentValues contentValues = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(strTableName, null, "s_wallet_id =?",new String[]{s_wallet_id}, null, null, null, null);
        String string_msg = "no data";
        double points = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                points = cursor.getDouble(cursor.getColumnIndex("s_wallet_point"));
                String[] string_where = {Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
                // An exact balance is accepted and leaves 0.00.
                if(points>=need_to_pay_point){
                    points = points-need_to_pay_point;
                    ContentValues cv = new ContentValues();
                    cv.put("s_wallet_point", String.format("%.2f", points));
                    db.update(strTableName,cv,"_id=?",string_where);
                    string_msg = "success";
                }else{
                    string_msg = "not enough";
                }
            }
            cursor.close();
        }
        db.close();

        contentValues.put("s_wallet_point", String.format("%.2f", points));
        contentValues.put("s_wallet_msg", string_msg);

        return contentValues;
    }

    Context ctx;

    private final String TB_BACKUP1 = "tb_backup1";


    private static final String DATABASE_NAME = "crytalWallet";
    /**
     * Raising this makes the open helper run onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 3;
}
