/*
 * Keeps a per-day log, for the signed-in org and user, of how many transaction documents each
 * upload table holds. The log is split into a head table doc_control_log and a detail table
 * doc_control_item. checkAllDoccontrl first purges rows with no org and user, then runs at most
 * once every ten minutes. It counts today's documents in each xsact table named in
 * PosColumnNames.strUploadDbKlass, writes one item row per table with documents, and inserts or
 * updates the day's head row; a newly inserted head also triggers insertControlLog for yesterday.
 * onUpgrade moves both tables into backup tables, and onCreate recreates them and copies the rows
 * back.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class dbDocControl extends dbKlass {

    /**
     * Staging tables that hold head and item rows across an upgrade. onUpgrade fills them, and
     * onCreate copies them back and then drops both.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";

    Context ctx;
    private static final int DATABASE_VERSION = 6;
    private static final String DATABASE_NAME  = "crystal_doc_control";



    public dbDocControl(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
        this.strTableName = "doc_control_log";
        this.strFK = "s_doc_control_date";
        // Names the detail table that goes with the doc_control_log head table.
        this.strItemList = new String[]{"doc_control_item"};

        this.strCommonTableName  = "doc_control_log";
        this.strTableType = "report";
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {


        // getAllColumnHead supplies the columns and the closing parenthesis of the statement.
        String strSQL = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName)+getAllColumnHead();

        db.execSQL(strSQL);

        // On a first install no backup table exists, so only the empty table is created. After
        // onUpgrade, the saved head rows are copied back through removeColNotUse, whose result
        // decides which columns are written.
        if(_gb.isTableExists( db, TB_BACKUP1)){
            Cursor cursor = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues vals = new ContentValues();//ความว่าง
                    DatabaseUtils.cursorRowToContentValues(cursor,vals);
                    ContentValues valsRemoveColNotUse = removeColNotUse(vals);
                    db.insert(strTableName, null, valsRemoveColNotUse);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        /**
         * doc_control_item
         */
        strSQL = "CREATE TABLE "+"doc_control_item"+"("+getAllColumnItem();
        db.execSQL(strSQL);

        // Item rows saved in tb_backup2 are restored the same way into the newly created
        // doc_control_item.
        if(_gb.isTableExists( db, TB_BACKUP2)){
            Cursor cursor = db.query(TB_BACKUP2, null, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    ContentValues vals = new ContentValues();//ความว่าง
                    DatabaseUtils.cursorRowToContentValues(cursor,vals);
                    ContentValues valsRemoveColNotUse = removeColNotUse(vals);
                    db.insert("doc_control_item", null, valsRemoveColNotUse);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        //---ลบพวกที่ Backup ประวัติการควบคุมเอกสารไว้นะจ้ะ---------------
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);

    }




    @Override
    public void onUpgrade(SQLiteDatabase db, int a, int b)
    {

        String strSQL = "";

        // Any earlier backup is dropped first so that CREATE TABLE does not fail on an existing
        // tb_backup1.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        //TABLE Head ------------------------------------------------------------------------------------------
        strSQL = _Global.GenCreateDbCommonString("tb_backup1", strTableType, strCommonTableName)+getAllColumnHead();
        db.execSQL(strSQL);
        // Head rows pass through cutColumn before landing in tb_backup1, while the item rows below
        // are copied unchanged.
        Cursor cursor = db.query(strTableName, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                ContentValues vals = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, vals);
                ContentValues gencols = cutColumn(vals);
                db.insert("tb_backup1", null, gencols);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
        strSQL = "CREATE TABLE "+TB_BACKUP2+"("+getAllColumnItem();
        db.execSQL(strSQL);
        Cursor cursorItem = db.query("doc_control_item", null, null, null, null, null, null);
        if (cursorItem.moveToFirst()) {
            do {
                ContentValues vals = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursorItem, vals);
                db.insert(TB_BACKUP2, null, vals);
            } while (cursorItem.moveToNext());
        }
        cursorItem.close();

        // The originals are dropped only after both copies are complete. onCreate then rebuilds
        // them with the current column lists and restores the backups.
        db.execSQL("DROP TABLE IF EXISTS doc_control_log");
        db.execSQL("DROP TABLE IF EXISTS doc_control_item");

        onCreate(db);
    }

    /**
     * getAllColumnHead
     * @return String
     */
    private String getAllColumnHead(){
        // Column list for the head table. It has no opening parenthesis of its own and closes the
        // CREATE TABLE statement after the autoincrement _id.
        String strSQL = ""
                +_Global.GenCreateDbTailColumn()
                +"s_doc_control_date TEXT "
                +", s_package_name TEXT "
                +", s_doc_commontabname TEXT "
                +", s_createdoc_count TEXT "
                +", s_createtime_begin TEXT "
                +", s_createtime_end TEXT "
                +", s_savetime_begin TEXT "
                +", s_savetime_end TEXT "
                +", s_savedoc_count TEXT "
                +", doc_send_to_server TEXT DEFAULT '0'"
                +",auto_gen TEXT "

                +", _id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return strSQL;
    }
    private String getAllColumnItem() {
        // Column list for doc_control_item. Callers prepend "CREATE TABLE name(", and the list
        // closes the statement after _id; doc_send_to_server defaults to '0'.
        String strSQL ="s_package_name TEXT "
                + ", s_doc_control_date TEXT "
                + ", s_doc_commontabname TEXT "
                + ", s_createdoc_count TEXT "
                + ", s_createtime_begin TEXT "
                + ", s_createtime_end TEXT "
                + ", s_savetime_begin TEXT "
                + ", s_savetime_end TEXT "
                + ", s_savedoc_count TEXT "
                + ", doc_send_to_server TEXT DEFAULT '0'"
                + ",s_addchgdelcancel TEXT "
                + ", s_orgcode TEXT "
                + ", s_cuacc TEXT "
                + ", s_company TEXT "
                + ", s_msg_from TEXT "
                + ", s_send_msg_to TEXT , "

                + ""+ _Global.GenCreateDbTailColumn()+""
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return strSQL;
    }

    /**
     * Clears every head row and leaves doc_control_item untouched.
     */
    public void resetTables() {
        SQLiteDatabase sdb = getWritableDatabase();

        sdb.delete("doc_control_log", null, null);
        sdb.close();
    }
    public void resetTablesForEmpty() {
        SQLiteDatabase sdb = getWritableDatabase();

        // A row is removed only when both its org code and its user are empty or NULL, compared
        // without case. For example, a row with s_orgcode "A01" and s_cuacc NULL is kept.
        String where = "(s_orgcode =? COLLATE NOCASE OR s_orgcode is NULL) AND (s_cuacc =? COLLATE NOCASE OR s_cuacc is NULL)";
        String[] whereArgs = new String[]{"", ""};
        sdb.delete("doc_control_log", where, whereArgs);
        sdb.delete("doc_control_item", where, whereArgs);

        sdb.close();
    }

    /**
     * Rebuilds today's counts for the signed-in user and returns 0 in every path.
     */
    public int checkAllDoccontrl(){

        resetTablesForEmpty();


        String strUserEmail = _Global.getUserEmail();

        String strOrgCode = _Global.getOrgCode();

        // A null org code or email becomes an empty string, so the check below skips the whole job
        // instead of querying with null.
        strOrgCode = (strOrgCode == null) ? "" : strOrgCode;

        strUserEmail = (strUserEmail == null) ? "" : strUserEmail;


        if(!strUserEmail.isEmpty() && !strOrgCode.isEmpty()) {


            dbCookies db = new dbCookies(this.ctx);
            // The stored time of the last run gates the job. With the last run at 09:55 and now
            // 10:03, the cutoff is 09:53, which is not later than 09:55, so nothing runs. A
            // missing value reads as 0 and lets the job run.
            long intLastTime = db.getNumber("last_time_send_control_log", 0L);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, -10); //กำหนดให้   ตรวจสอบทุก 10 นาที
            long mins = calendar.getTime().getTime();
            if (mins > intLastTime) {

                Date datePre = Calendar.getInstance().getTime();

                // Begin today:
                Calendar calb = Calendar.getInstance();
                // calb and ca mark the first and last millisecond of the current local day.
                calb.setTime(datePre);
                calb.set(Calendar.MILLISECOND, 0);
                calb.set(Calendar.SECOND, 0);
                calb.set(Calendar.MINUTE, 0);
                calb.set(Calendar.HOUR_OF_DAY, 0);

                //End today:
                Calendar ca = Calendar.getInstance();
                ca.setTime(datePre);
                ca.set(Calendar.MILLISECOND, 999);
                ca.set(Calendar.SECOND, 59);
                ca.set(Calendar.MINUTE, 59);
                ca.set(Calendar.HOUR_OF_DAY, 23);


                Date dbegin = calb.getTime();
                Date dend = ca.getTime();

                // The day key yyyyMMdd uses the device's default zone, while begin and end are
                // written in UTC with a +0000 offset. In a UTC+7 zone, local midnight is written
                // as 17:00 of the previous day.
                String strGetBeginDate =  new SimpleDateFormat("yyyyMMdd").format(datePre);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
                df.setTimeZone(TimeZone.getTimeZone("UTC"));

                String begin = df.format(dbegin);
                String end = df.format(dend);


                String strEmail = _Global.getUserEmail();
                String strOrg = _Global.getOrgCode();

                SQLiteDatabase sdb = this.getReadableDatabase();

                // The head row for a day is found by org, user and s_code_inumber equal to the day
                // key, all compared without case.
                String strWhere = "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_code_inumber =? COLLATE NOCASE ";
                int intLocation = 0;
                String strCodeInumber = strGetBeginDate;

                String[] whereValue = new String[]{strOrgCode, strUserEmail, strGetBeginDate};

                Cursor cControlLog = null;

                long msec =  System.currentTimeMillis();

                // Values for the head row; s_ref_number and s_code_inumber both hold the day key.
                ContentValues cv_doc_control_log = new ContentValues();
                cv_doc_control_log.put("s_doc_control_date", strGetBeginDate);
                cv_doc_control_log.put("s_cuacc", strEmail);
                cv_doc_control_log.put("s_orgcode", strOrg);
                cv_doc_control_log.put("s_company", _Global.getCompanyCode());
                cv_doc_control_log.put("s_teamcode", _Global.getTeamCode());
                cv_doc_control_log.put("s_ref_number", strCodeInumber);
                cv_doc_control_log.put("s_code_inumber", strCodeInumber);
                cv_doc_control_log.put("s_save_milisec", msec);
                cv_doc_control_log.put("auto_gen","1");

                String sgiddocs = "";
                boolean isInsertNew =  false;
                // An existing head keeps its stored s_gid. Otherwise genTableGID builds one from
                // the head values, and isInsertNew records that the head must be inserted rather
                // than updated.
                if ((cControlLog = sdb.query("doc_control_log", null, strWhere, whereValue, null, null, null, "1")) != null) {
                    if (cControlLog.getCount() > 0) {
                        cControlLog.moveToFirst();
                        intLocation = cControlLog.getColumnIndex("s_gid");
                        sgiddocs = cControlLog.getString(intLocation);

                    } else {
                        //-------- Insert header -----
                        sgiddocs = genTableGID(cv_doc_control_log);
                        isInsertNew = true;
                    }
                    cControlLog.close();
                } else {
                    sgiddocs = genTableGID(cv_doc_control_log);
                    isInsertNew = false;
                }


                int result = 0;


                // Today's item rows for this org and user are cleared first, so a rerun within the
                // day replaces the counts rather than adding to them.
                sdb.delete("doc_control_item", "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_doc_control_date =?  ", new String[]{strOrgCode, strUserEmail, strGetBeginDate});




                String[] strDbKlass = PosColumnNames.strUploadDbKlass;


                // Each name is loaded by reflection, and only tables whose strTableType is xsact
                // are counted. A table with zero documents in the window gets no item row, and the
                // same count fills both the create and save fields.
                for (String name : strDbKlass) {
                    dbKlass mKlass = (dbKlass) newObject(name);
                    if (mKlass.strTableType.equalsIgnoreCase("xsact")) {
                        String strTableName = mKlass.strCommonTableName;
                        int intSqlCount = mKlass.getCountDocFromTimeStamp(begin, end);

                        if (intSqlCount > 0) {
                            ContentValues cv_doc_control_item = new ContentValues();

                            cv_doc_control_item.put("s_cuacc", strEmail);
                            cv_doc_control_item.put("s_orgcode", strOrg);
                            cv_doc_control_item.put("s_doc_commontabname", strTableName);
                            cv_doc_control_item.put("s_doc_control_date", strGetBeginDate);
                            cv_doc_control_item.put("s_createdoc_count", String.valueOf(intSqlCount));
                            cv_doc_control_item.put("s_createtime_begin", begin);
                            cv_doc_control_item.put("s_createtime_end", end);


                            cv_doc_control_item.put("s_savedoc_count", String.valueOf(intSqlCount));
                            cv_doc_control_item.put("s_savetime_begin", begin);
                            cv_doc_control_item.put("s_savetime_end", end);

                            cv_doc_control_item.put("s_save_milisec", msec);
                            result = (int) sdb.insert("doc_control_item", null, cv_doc_control_item);

                            // A failed insert returns -1, which stops the loop and leaves result
                            // at or below 0.
                            if (result <= 0) {
                                //error
                                break;
                            }
                        }
                    }
                }

                // result holds the row id of the last item insert. It stays 0 when no table had
                // documents, so the head row is not written for such a day.
                if(result > 0) {

                    // PleaseUploadToCloud returns the values to store. A new head first removes
                    // any row already carrying the same s_gid and is then inserted. An existing
                    // head is updated in place through the same where clause, with s_gid removed
                    // so the stored id is kept.
                    ContentValues cvDocControl = PleaseUploadToCloud(cv_doc_control_log);
                    if (isInsertNew) {
                        cvDocControl.put("s_gid", sgiddocs);
                        deleteByGID(sgiddocs);
                        result = (int) sdb.insert("doc_control_log",null, cvDocControl);
                    } else {
                        cvDocControl.remove("s_gid");
                        result = sdb.update("doc_control_log", cvDocControl, strWhere, whereValue);
                    }
                }

                // Only a run that inserts a new head for the day also rebuilds yesterday's log.
                if(result > 0 && isInsertNew){
                    this.insertControlLog(true);
                }

                // The timestamp is saved whenever the job ran, even when no documents were found,
                // which restarts the ten-minute wait.
                db.setNumber("last_time_send_control_log", Calendar.getInstance().getTimeInMillis());
                _Global.boolCheckDocControl=false;
            }
        }

        return 0;
    }

    /**
     * Builds a class by name inside the app package through its public Context constructor,
     * passing this object's ctx. Any reflection failure prints the stack trace and yields null.
     */
    Object newObject(final String value){

        try {


            Class<?> arRabbit = Class.forName(_Global.getPackageName() + "." + value);
            // Get the Constructor object for the Context type.
            Constructor arConstructor = arRabbit.getConstructor(Context.class);

            return arConstructor.newInstance(ctx);

        } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            e.printStackTrace();

        }
        return null;

    }

    /**
     * Follows the same steps as checkAllDoccontrl for a single day, without the throttle or the
     * empty-account check. With boolForAutoGen true the day is yesterday, so begin and end run
     * from yesterday's local midnight to 23:59:59.999.
     */
    private void insertControlLog(boolean boolForAutoGen){

        String strGetBeginDate,begin,end;
        Calendar calendar = Calendar.getInstance();

        if(boolForAutoGen) {
            calendar.add(Calendar.DAY_OF_MONTH, -1); //ให้ ส่ง ของเมื่อวาน!!!!!!
        }
        Date datePre = calendar.getTime();

        // Begin today:
        Calendar calb = Calendar.getInstance();
        calb.setTime(datePre);
        calb.set(Calendar.MILLISECOND, 0);
        calb.set(Calendar.SECOND, 0);
        calb.set(Calendar.MINUTE, 0);
        calb.set(Calendar.HOUR_OF_DAY, 0);

        //End today:
        Calendar ca = Calendar.getInstance();
        ca.setTime(datePre);
        ca.set(Calendar.MILLISECOND, 999);
        ca.set(Calendar.SECOND, 59);
        ca.set(Calendar.MINUTE, 59);
        ca.set(Calendar.HOUR_OF_DAY, 23);


        Date dbegin = calb.getTime();
        Date dend = ca.getTime();

        strGetBeginDate =  new SimpleDateFormat("yyyyMMdd").format(datePre);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        begin = df.format(dbegin);
        end = df.format(dend);

        String strEmail = _Global.getUserEmail();
        String strOrg = _Global.getOrgCode();

        SQLiteDatabase sdb = this.getReadableDatabase();

        String strWhere = "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_code_inumber =? COLLATE NOCASE ";
        int intLocation = 0;
        String strCodeInumber = strGetBeginDate;

        // Unlike in checkAllDoccontrl, org and email are read straight from _Global here, and null
        // is not replaced.
        String[] whereValue = new String[]{_Global.getOrgCode(), _Global.getUserEmail(), strGetBeginDate};


        Cursor cControlLog = null;

        long msec =  System.currentTimeMillis();

        ContentValues cv_doc_control_log = new ContentValues();
        cv_doc_control_log.put("s_doc_control_date", strGetBeginDate);
        cv_doc_control_log.put("s_cuacc", strEmail);
        cv_doc_control_log.put("s_orgcode", strOrg);
        cv_doc_control_log.put("s_company", _Global.getCompanyCode());
        cv_doc_control_log.put("s_teamcode", _Global.getTeamCode());
        cv_doc_control_log.put("s_ref_number", strCodeInumber);
        cv_doc_control_log.put("s_code_inumber", strCodeInumber);
        cv_doc_control_log.put("s_save_milisec", msec);

        cv_doc_control_log.put("auto_gen","1");

        String sgiddocs = "";
        boolean isInsertNew =  false;
        // Yesterday's head is looked up the same way. A miss generates a new s_gid and marks the
        // head for insert.
        if ((cControlLog = sdb.query("doc_control_log", null, strWhere, whereValue, null, null, null, "1")) != null) {
            if (cControlLog.getCount() > 0) {
                cControlLog.moveToFirst();
                intLocation = cControlLog.getColumnIndex("s_gid");
                sgiddocs = cControlLog.getString(intLocation);

            } else {
                //-------- Insert header -----
                sgiddocs = genTableGID(cv_doc_control_log);
                isInsertNew = true;
            }
            cControlLog.close();


        } else {
            sgiddocs = genTableGID(cv_doc_control_log);
            isInsertNew = false;
        }
        int result = 0;


        // Like checkAllDoccontrl, this delete is limited to the current user, so only yesterday's
        // item rows for this org and user are removed.
        sdb.delete("doc_control_item", "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_doc_control_date =?  ", new String[]{_Global.getOrgCode(), _Global.getUserEmail(), strGetBeginDate});

        String[] strDbKlass = PosColumnNames.strUploadDbKlass;


        // Counts come from the same xsact tables, over yesterday's window.
        for (String name : strDbKlass) {
            dbKlass mKlass = (dbKlass) newObject(name);
            if (mKlass.strTableType.equalsIgnoreCase("xsact")) {
                String strTableName = mKlass.strCommonTableName;
                int intSqlCount = mKlass.getCountDocFromTimeStamp(begin, end);

                if (intSqlCount > 0) {
                    ContentValues cv_doc_control_item = new ContentValues();

                    cv_doc_control_item.put("s_cuacc", strEmail);
                    cv_doc_control_item.put("s_orgcode", strOrg);
                    cv_doc_control_item.put("s_doc_commontabname", strTableName);
                    cv_doc_control_item.put("s_doc_control_date", strGetBeginDate);
                    cv_doc_control_item.put("s_createdoc_count", String.valueOf(intSqlCount));
                    cv_doc_control_item.put("s_createtime_begin", begin);
                    cv_doc_control_item.put("s_createtime_end", end);


                    cv_doc_control_item.put("s_savedoc_count", String.valueOf(intSqlCount));
                    cv_doc_control_item.put("s_savetime_begin", begin);
                    cv_doc_control_item.put("s_savetime_end", end);

                    cv_doc_control_item.put("s_save_milisec", msec);
                    result = (int) sdb.insert("doc_control_item", null, cv_doc_control_item);

                    if (result <= 0) {
                        //error
                        break;
                    }
                }
            }
        }

        if(result > 0) {

            // Here s_gid is put into the values before PleaseUploadToCloud, and it also stays in
            // them on the update path.
            cv_doc_control_log.put("s_gid", sgiddocs);
            ContentValues cvDocControl = PleaseUploadToCloud(cv_doc_control_log);
            if (isInsertNew) {
                deleteByGID(sgiddocs);
                sdb.insert("doc_control_log",null, cvDocControl);
            } else {
                sdb.update("doc_control_log", cvDocControl, strWhere, whereValue);
            }
        }


    }






    /**
     * Deletes only head rows carrying the given s_gid; it is used before a new head is inserted
     * under that id.
     */
    public void deleteByGID(String id) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("doc_control_log","s_gid =?" , new String[]{id});
    }

}
