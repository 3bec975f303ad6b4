/*
 * Keeps, in its own SQLite database, the list of target organizations registered under the current
 * org code from _Global, with one row per target code. The constructor sets the table settings
 * inherited from dbKlass, and onCreate builds the table from them. onUpgrade copies existing rows
 * into tb_backup1 and then drops and recreates the table, so onCreate can reload the rows and drop
 * the backup. Every read, check, delete and insert-or-update limits its WHERE clause to the
 * current org code.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbCuaccRegister extends dbKlass {

    private static final String DATABASE_NAME = "crytalCuaccRegister";
    /**
     * Raising this number makes the helper run onUpgrade on a database stored at a lower version,
     * which carries the old rows over through tb_backup1.
     */
    private static final int DATABASE_VERSION = 11;
    private final String TB_BACKUP1 = "tb_backup1";
    Context ctx ;

    public dbCuaccRegister(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;

        strTableName = "cuacc_register";

        strFK = "target_org_code";

        //== ส่วน child
        strItemList   = new String[] {  } ; 
        
        //== main ที่ common ใช้
        strCommonTableName =  "cuacc_register" ;
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = _Global.GenCreateDbCommonString( strTableName , strTableType , strCommonTableName ) + getAllColumnHead();
        db.execSQL(CREATE_TABLE);

        // On a fresh install tb_backup1 does not exist and only the empty table is created; after
        // onUpgrade it holds the old rows, each passed through removeColNotUse before it goes into
        // the new table.
        if (_gb.isTableExists(db, TB_BACKUP1)){
            //restore backup 1 data ถ้ามีข้อมูลจะ restore
            Cursor cursor4Load1 =  db.query( TB_BACKUP1, null, null, null, null, null, null);
            if (cursor4Load1.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor4Load1 , contentValues);
                    contentValues = removeColNotUse(contentValues); 

                    db.insert(strTableName, null, contentValues);

                } while (cursor4Load1.moveToNext());
            }
            cursor4Load1.close();
        }
         
        //drop backup
         db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
         
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // backup
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        //==
        String CREATE_BACKUP = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHead();
        db.execSQL(CREATE_BACKUP);
        // Reads the live table before it is dropped; each row is passed through cutColumn before
        // it is written to the backup.
        Cursor cursorBackupHead =  db.query( strTableName, null, null, null, null, null, null);
        if (cursorBackupHead.moveToFirst()) {
            do {
                ContentValues contentValues = new ContentValues();

                DatabaseUtils.cursorRowToContentValues(cursorBackupHead , contentValues);

                contentValues = cutColumn( contentValues ); //ตัดให้เหลือ column เหมือน table ใหม่ ที่ใช้ generate column
                db.insert(TB_BACKUP1, null, contentValues);

            } while (cursorBackupHead.moveToNext());
        }
        cursorBackupHead.close();

        // == Create table ใหม่
        db.execSQL("DROP TABLE IF EXISTS cuacc_register");
        onCreate(db);
    }

    /**
     * Text appended after the prefix from GenCreateDbCommonString; GenCreateDbTailColumn's output
     * sits just before _id, so it must end with a column separator, and the final parenthesis
     * closes the CREATE TABLE.
     */
    private String  getAllColumnHead(){
        String result = "target_org_code TEXT , "+
                        "s_signup_key TEXT , "+
                        "target_name TEXT , "+
                        "target_name_th TEXT , "+
                        _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return result;
    }

    /**
     * Returns every row whose s_orgcode matches the current org code, ignoring case; the caller
     * owns the cursor and must close it.
     */
    public Cursor getItemByOrg(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.query( "cuacc_register" , null,
                "s_orgcode =? COLLATE NOCASE "  ,
                new String[]{_Global.getOrgCode()},null,null,null);
        return result;

    }

    public boolean checkHasItem( String targetOrgCode){
        SQLiteDatabase db = this.getReadableDatabase();
        // COLLATE NOCASE binds only to the s_orgcode comparison, so target_org_code matches
        // case-sensitively: "abc" does not find "ABC".
        Cursor cursor = db.query(  "cuacc_register" , null,
                "target_org_code = ? AND s_orgcode =? COLLATE NOCASE "  ,
                new String[]{targetOrgCode , _Global.getOrgCode() }, null, null, null);
        // Returns true when at least one row matches, and the cursor is closed on both paths.
        if (cursor != null){
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Returns how many rows were deleted for targetOrgCode under the current org; returns 0
     * without opening the database when either the user email or the org code is empty, even
     * though the email is not part of the WHERE clause.
     */
    public int deleteFrom( String targetOrgCode ) {
        String userEmail = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();
        int result = 0;
        if( !userEmail.isEmpty() && !orgCode.isEmpty() ){
            SQLiteDatabase dbCuaccRegister = this.getWritableDatabase();
            result =  dbCuaccRegister.delete("cuacc_register"
                    , "target_org_code = ? AND s_orgcode =? COLLATE NOCASE " ,
                    new String[]{targetOrgCode, orgCode});
        }
        return result;
    }

    /**
     * Upsert keyed on target_org_code plus the current org code. It returns the new row id (-1 if
     * the insert fails) when no row matches, the number of updated rows when one does, and 0 when
     * the email or org code is empty.
     */
    public long InsertOrgRegister(String target_org_code , String target_name , String target_name_th){
        String userEmail = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();

        if( !userEmail.isEmpty() && !orgCode.isEmpty() ){
            SQLiteDatabase db = this.getWritableDatabase();

            String[] whereValues = {target_org_code, orgCode};
            String checkExistingSelection = "target_org_code = ? AND s_orgcode =? COLLATE NOCASE ";
            Cursor cursor = db.query("cuacc_register", null,
                    checkExistingSelection ,
                    whereValues, null, null, null);

            int count = cursor.getCount();
            long result;

            ContentValues mapContent = new ContentValues();

            mapContent.put("s_cuacc", userEmail);
            mapContent.put("s_orgcode" , orgCode);
            mapContent.put("s_company" , _Global.getCompanyCode() );
            mapContent.put("s_teamcode", _Global.getTeamCode());

            mapContent.put("target_name" , target_name);
            mapContent.put("target_name_th" , target_name_th);

            // The same target_org_code is written to three columns: s_ref_number, s_code_inumber
            // and target_org_code.
            mapContent.put( "s_ref_number" , target_org_code);
            mapContent.put( "s_code_inumber" , target_org_code );

            mapContent.put( "target_org_code" , target_org_code );

            mapContent.put( "s_save_timestamp_upd_edit" , _Global.CurrentDbDate(0, 0, 0) );

            if(count==0){
                // A GID is built from the filled values only for new rows; the update branch keeps
                // the stored s_gid because mapContent carries none.
                mapContent.put("s_gid",  genTableGID(mapContent)   ); //Generate GID

                result = db.insert("cuacc_register", null, mapContent);
            }else{
                result = db.update("cuacc_register", mapContent,
                        checkExistingSelection,
                        whereValues);
            }

            db.close(); // Closing database connection
            cursor.close();
            return result;
        }

        return 0;
    }

}
