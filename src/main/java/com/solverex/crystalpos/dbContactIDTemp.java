package com.solverex.crystalpos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds a single bom_head table that has only an s_contact_id column plus the shared tail columns.
 */
public class dbContactIDTemp extends dbKlass {
    Context ctx;
    private static final String DATABASE_NAME = "dbcontact";
    private static final int DATABASE_VERSION = 2;
    private final String TB_BACKUP1 = "tb_backup1";

    public dbContactIDTemp(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    // Method is called during creation of the database
    @Override
    public void onCreate(SQLiteDatabase database) {
        //////////////////////////////////// head  ////////////////////////////////////
        String create = _Global.GenCreateDbCommonString("bom_head", strTableType, strCommonTableName) + "s_contact_id TEXT , " + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        database.execSQL(create);  //execute the create table sql statement & create the bom_head table


    }

    // Method is called during an upgrade of the database,
    // e.g. if you increase the database version.
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        //////////////////////////////////// head  ////////////////////////////////////
        database.execSQL("DROP TABLE IF EXISTS bom_head");
        // An upgrade drops bom_head without a backup, so every stored contact id is lost.
        onCreate(database);
    }

    public void resetTables() {
        //delete all rows of the table
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bom_head", null, null);
        db.close();
    }
}
