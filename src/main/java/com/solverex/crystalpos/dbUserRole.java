/*
 * Stores user roles, organisation roles and per-organisation team-size settings in three SQLite
 * tables (user_role, org_role, role_config) behind the dbKlass base class. On a version change,
 * onUpgrade copies each table into a scratch backup table, drops the live tables and calls
 * onCreate, which recreates them, copies the backed-up rows back and drops the backups. Most reads
 * and writes are limited to the organisation code held in _Global, matched case-insensitively. The
 * write helpers first count matching rows, then either update them or insert a new row stamped
 * with owner, organisation and company fields and a generated gid. MyServiceSaveToDb takes a JSON
 * payload of organisation members from a Bundle, saves each member through insertFromCloud and
 * queues a notification for each row saved.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbUserRole extends dbKlass
{
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * rebuilds all three tables through the backup copies.
     */
    private static final int DATABASE_VERSION = 24;
    private static final String DATABASE_NAME = "crytalUserRole";
    Context ctx;
    /**
     * ctx is kept so MyServiceSaveToDb can open dbNotify; strTableName is both the main table name
     * and the JSON key of each item that MyServiceSaveToDb reads.
     */
    public dbUserRole(Context ctx) {
        super(ctx,DATABASE_NAME,null,DATABASE_VERSION);
        this.ctx=ctx;
        strTableName="user_role";
        strFK="s_user_role_cuacc";
        strItemList=new String[]{};
        strCommonTableName="user_role";
        strTableType="db";
    }

    /**
     * Scratch tables that carry rows across a version change: 1 holds user_role, 2 holds org_role
     * and 3 holds role_config, matching the restore order in onCreate.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    private final String TB_BACKUP3 = "tb_backup3";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The shared prefix string opens the column list, and getAllColumnHead supplies the
        // columns and the closing parenthesis.
        String SQL = _Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName)+getAllColumnHead();
        db.execSQL(SQL);

        // On a fresh install no backup table exists and this block is skipped; after onUpgrade the
        // table holds the rows of the old user_role.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor cursor = db.query(TB_BACKUP1,null,null,null,null,null,null);
            if (cursor.moveToFirst())
            {
                do{
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, cv);
                    // s_is_access is not among the columns listed in getAllColumnHead, so it is
                    // taken out before the row is reinserted into the new table.
                    cv.remove("s_is_access");
                    cv = removeColNotUse(cv);
                    // SQLiteDatabase.insert returns -1 instead of throwing on a constraint
                    // failure, so a row that cannot be restored is dropped and the loop goes on.
                    db.insert(strTableName, null, cv);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // getAllColumnHeadOrg has no opening parenthesis, so it is added here and the helper
        // closes it.
        SQL="CREATE TABLE "+"org_role"+"("+getAllColumnHeadOrg();
        db.execSQL(SQL);

        if (_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor cursor = db.query(TB_BACKUP2,null,null,null,null,null,null);
            if (cursor.moveToFirst())
            {
                do{
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, cv);
                    cv = removeColNotUse(cv);
                    db.insert("org_role", null, cv);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // Built like org_role: the parenthesis opens here and getAllColumnConfig closes it.
        SQL="CREATE TABLE "+"role_config"+"("+getAllColumnConfig();
        db.execSQL(SQL);

        if (_gb.isTableExists(db, TB_BACKUP3)) {
            Cursor cursor = db.query(TB_BACKUP3,null,null,null,null,null,null);
            if (cursor.moveToFirst())
            {
                do{
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, cv);
                    cv = removeColNotUse(cv);
                    db.insert("role_config", null, cv);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // The backups are dropped only after all three restores have run; on a fresh install these
        // statements change nothing.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP3);
    }

    /**
     * Ignores oldVersion and newVersion, so every upgrade does the same full copy, drop and
     * recreate no matter which version it starts from.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // code to backup tables here...
    db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
    // The backup is created with the current column list, so old rows are fitted into the new
    // schema; cutColumn from the base class adjusts each row before insert.
    String SQL = _Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName)+getAllColumnHead();
    db.execSQL(SQL);

    Cursor cursor=null;
    // Unlike org_role and role_config, user_role is queried without an existence check.
    cursor= db.query(strTableName,null,null,null,null,null,null);
    if (cursor.moveToFirst())
    {
        do{
            ContentValues cv = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, cv);
            cv=cutColumn(cv);
            cv.remove("s_is_access");
            db.insert(TB_BACKUP1,null,cv);
        } while (cursor.moveToNext());
    }
    cursor.close();


    db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
    // TB_BACKUP2 uses the current org_role columns, and its rows are copied without the column
    // stripping applied to user_role.
    String SQL1="CREATE TABLE "+TB_BACKUP2+"("+getAllColumnHeadOrg();
    db.execSQL(SQL1);

    // The existence check lets a database without org_role still upgrade; TB_BACKUP2 is then left
    // empty and onCreate restores nothing into org_role.
    if (_gb.isTableExists(db, "org_role")) {
        cursor = db.query("org_role",null,null,null,null,null,null);
        if (cursor.moveToFirst())
        {
            do{
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
                db.insert(TB_BACKUP2, null, cv);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP3);
    String SQL2="CREATE TABLE "+TB_BACKUP3+"("+getAllColumnConfig();
    db.execSQL(SQL2);

    if (_gb.isTableExists(db, "role_config")) {
        cursor = db.query("role_config",null,null,null,null,null,null);
        if (cursor.moveToFirst())
        {
            do{
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
                db.insert(TB_BACKUP3, null, cv);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }


    // The live tables are dropped only after all three copies are written, so onCreate can rebuild
    // them from the backups.
    SQL="DROP TABLE IF EXISTS "+strTableName;
    db.execSQL(SQL);

    SQL="DROP TABLE IF EXISTS org_role";
    db.execSQL(SQL);

    SQL="DROP TABLE IF EXISTS role_config";
    db.execSQL(SQL);

    // onCreate recreates the three tables, refills them from the backups and drops the backups.
    onCreate(db);
    }

    /**
     * Returns the column list without the opening parenthesis; s_user_role_server_status defaults
     * to '', so a row inserted without it reads back as an empty string rather than NULL.
     */
    private String getAllColumnHead() {
        return "s_user_role_cuacc TEXT , " +
                "s_user_role_role TEXT , " +
                "s_user_role_status TEXT , " +
                "user_role_change TEXT , " +
                "s_name_xlate TEXT , " +
                "s_isteam TEXT , " +
                "s_access_signin TEXT , " +
                "s_user_role_server_status TEXT DEFAULT '',"+
                "s_otp_provider TEXT , " +
                "s_user_nickname TEXT DEFAULT '',"+
                _Global.GenCreateDbTailColumn()+"_id INTEGER PRIMARY KEY AUTOINCREMENT )" ;
    }
    /**
     * s_gid is UNIQUE, so inserting a second row with an existing gid fails and insert returns -1.
     */
    private String getAllColumnHeadOrg() {
        return "s_org_role_org TEXT , " +
                "s_org_role_role TEXT , " +
                "s_org_role_status TEXT , " +
                "org_role_change TEXT , " +
                "s_save_timestamp_upd_edit TEXT , " +
                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_docdate TEXT , " +
                "s_gid TEXT UNIQUE,"+
                _Global.GenCreateDbTailColumn()+"_id INTEGER PRIMARY KEY AUTOINCREMENT )" ;
    }
    /**
     * Team counts are stored as TEXT and default to '1' when an insert leaves them out;
     * UpdateConfig keeps these rows per organisation.
     */
    private String getAllColumnConfig() {
        return "team_sale_number TEXT DEFAULT '1', " +
                "team_production_number TEXT DEFAULT '1', " +
                "team_backup_number TEXT DEFAULT '1', " +
                "team_consult_number TEXT DEFAULT '1', " +
                "team_acc_robot_number TEXT DEFAULT '1', " +
                "team_pos_number TEXT DEFAULT '1', " +
                "team_approve_number TEXT DEFAULT '1', " +
                "team_sale_admin_number TEXT DEFAULT '1', " +
                "team_acc_consult_number TEXT DEFAULT '1', " +
                "s_save_timestamp_upd_edit TEXT , " +
                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_docdate TEXT , " +
                "s_gid TEXT UNIQUE,"+
                _Global.GenCreateDbTailColumn()+"_id INTEGER PRIMARY KEY AUTOINCREMENT )" ;
    }

    /**
     * Deletes only the current organisation's org_role rows; user_role and role_config are not
     * touched.
     */
    public void resetTablesOrg() {
        SQLiteDatabase db = this.getWritableDatabase();
        String _condition = "s_orgcode =? COLLATE NOCASE ";
        String[] _args = {_Global.getOrgCode()};
        db.delete("org_role", _condition, _args);
        db.close();
    }
    /**
     * Deletes every user_role row for every organisation, with no org filter.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("user_role",null,null);
        db.close();
    }

    /**
     * sortCol is joined straight into ORDER BY, so it must be a column name: "s_user_nickname"
     * gives "s_user_nickname COLLATE NOCASE ASC", while null or "" leaves the rows unsorted. Team
     * rows (s_isteam '1') are left out, and so are rows whose s_isteam is NULL, because NULL <>
     * '1' is not true in SQL.
     */
    public Cursor getUserList(String sortCol){
        String orderBy = null;
        orderBy=(sortCol!=null && !sortCol.isEmpty()?sortCol+ " COLLATE NOCASE ASC":null);
        return getReadableDatabase().query("user_role",
                null,
                "s_orgcode =? COLLATE NOCASE AND s_isteam <>? ",
                new String[] {_Global.getOrgCode(),"1"},
                null,null,orderBy);
    }

    /**
     * Same sorting rule as getUserList, but returns every user_role row of the organisation, team
     * and non-team alike.
     */
    public Cursor getAllUserList(String sortCol){
        String orderBy = null;
        orderBy=(sortCol!=null && !sortCol.isEmpty()?sortCol+" COLLATE NOCASE ASC":null);
        return getReadableDatabase().query("user_role",
                null,
                "s_orgcode =? COLLATE NOCASE ",
                new String[] {_Global.getOrgCode()},
                null,null,orderBy);
    }

    /**
     * Returns only the rows marked as teams (s_isteam '1'); the caller must close the cursor.
     */
    public Cursor getTeamList(String sortCol){
        String orderBy = null;
        orderBy=(sortCol!=null && !sortCol.isEmpty()?sortCol+" COLLATE NOCASE ASC":null);
        return getReadableDatabase().query("user_role",
                null,
                "s_orgcode =? COLLATE NOCASE AND s_isteam =? ",
                new String[] {_Global.getOrgCode(),"1"},
                null,null,orderBy);
    }

    /**
     * Returns the organisation's role_config rows unsorted; UpdateConfig's insert path creates the
     * first one.
     */
    public Cursor getConfig(){
        return getReadableDatabase().query("role_config",
                null,
                "s_orgcode =? COLLATE NOCASE ",
                new String[] {_Global.getOrgCode()},
                null,null,null);
    }

    /**
     * Returns users without a role (empty or NULL s_user_role_role) whose status is not
     * 'inactive'; rows with a NULL status are also left out, because NULL != 'inactive' is not
     * true in SQL.
     */
    public Cursor getUserNoRole(String sortCol){
        String orderBy = null;
        orderBy=(sortCol!=null && !sortCol.isEmpty()?sortCol+" COLLATE NOCASE ASC":null);

        return getReadableDatabase().query("user_role",
                null,
                "s_orgcode =? COLLATE NOCASE AND s_user_role_status!='inactive' AND (s_user_role_role =?  OR s_user_role_role IS NULL )",
                new String[] {_Global.getOrgCode(),""},
                null,null,orderBy);
    }

    /**
     * Upserts the user row keyed by account and current org. Returns the number of rows updated,
     * the new row id, -1 if the insert fails, or 0 when the signed-in email or org code is empty.
     */
    public long UpdateRole(String role_cuacc,ContentValues cv){
        long _chk=0;
        String _user = _Global.getUserEmail();
        String _org= _Global.getOrgCode();
        if (!_user.isEmpty() && !_org.isEmpty()) {
            SQLiteDatabase db = this.getWritableDatabase();
            String _condition="s_user_role_cuacc = ? AND s_orgcode =? COLLATE NOCASE ";
            String[] _args={role_cuacc,_org};
            Cursor _getlist = db.query("user_role", null,_condition,_args,null,null,null);
            int _countlist=_getlist.getCount();
            _getlist.close();

            // The save timestamp is set on both the update and the insert path.
            cv.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
            if (_countlist>0) {
                //update
               _chk = db.update("user_role", cv, _condition, _args);
            }
            else{
                //insert
                cv.put("s_cuacc", _user);
                // These fields are added only on insert, and they are put into the caller's
                // ContentValues, so that object keeps them after the call.
                cv.put("s_orgcode", _org);
                cv.put("s_company",  _Global.getCompanyCode());
                cv.put("s_teamcode",  _Global.getTeamCode());
                cv.put("s_code_inumber",  role_cuacc);
                // genTableGID receives cv after the owner, org, company, team and code fields are
                // in it.
                cv.put("s_gid",genTableGID(cv));
                _chk = db.insert("user_role", null, cv);
            }
        }
        return _chk;
    }

    /**
     * Lists the current organisation's org_role rows ordered by role name, ignoring case.
     */
    public Cursor getORGList(){
        return getReadableDatabase().query("org_role",
                null,
                "s_orgcode =? COLLATE NOCASE ",
                new String[] {_Global.getOrgCode()},
                null,null,"s_org_role_role COLLATE NOCASE ASC");
    }
    /**
     * Matches on the given org email and orgCode argument, not the global org code, and writes
     * orgCode into s_orgcode on both update and insert.
     */
    public long UpdateOrgRole(String org_email,String orgCode,ContentValues cv){
        long _chk=0;
        SQLiteDatabase db = this.getWritableDatabase();
        String _condition="s_org_role_org = ? AND s_orgcode =? COLLATE NOCASE ";
        String[] _args={org_email,orgCode};
        Cursor _getlist = db.query("org_role", null,_condition,_args,null,null,null);
        int _countlist=_getlist.getCount();
        _getlist.close();
        cv.put("s_orgcode", orgCode);
        cv.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
        if (_countlist>0) {
            //update
            _chk = db.update("org_role", cv, _condition, _args);
        }
        else{//insert
            cv.put("s_gid",genTableGID(cv));
            _chk = db.insert("org_role", null, cv);
        }
        return _chk;
    }

    /**
     * Same as UpdateOrgRole, except s_orgcode is not set, so an inserted row carries only the
     * s_orgcode the caller put in cv; without it, the org-scoped queries here will not find the
     * row.
     */
    public long UpdateOrgRoleOnly(String org_email,String orgCode,ContentValues cv){
        long _chk=0;
        SQLiteDatabase db = this.getWritableDatabase();
        String _condition="s_org_role_org = ? AND s_orgcode =? COLLATE NOCASE ";
        String[] _args={org_email,orgCode};
        Cursor _getlist = db.query("org_role", null,_condition,_args,null,null,null);
        int _countlist=_getlist.getCount();
        _getlist.close();

        cv.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
        if (_countlist>0) {
            //update
            _chk = db.update("org_role", cv, _condition, _args);
        }
        else{//insert
            cv.put("s_gid",genTableGID(cv));
            _chk = db.insert("org_role", null, cv);
        }
        return _chk;
    }

    /**
     * Walks the org rows in role order and returns s_org_role_org of the first one whose role
     * contains "accounting firm" in any case and whose status is exactly active, accept or hold.
     * For example, role "Accounting Firm" with status "hold" matches, but status "Active" does
     * not, because the status check is case-sensitive; "" is returned when nothing matches.
     */
    public String checkAccountingFirm() {
        String orgCode="";
        SQLiteDatabase db = this.getReadableDatabase();
        String _condition="s_orgcode =? COLLATE NOCASE ";
        String[] _args={_Global.getOrgCode()};

        Cursor cursor = db.query("org_role",null,_condition,_args,null,null,"s_org_role_role COLLATE NOCASE ASC");
        if (cursor!=null) {
            int allCur = cursor.getCount();
            // On an empty cursor allCur is 0, so the loop body never runs and the position left by
            // moveToFirst does not matter.
            cursor.moveToFirst();
            for (int i = 0; i < allCur; i++) {
                String role=cursor.getString(cursor.getColumnIndex("s_org_role_role"));
                String status=cursor.getString(cursor.getColumnIndex("s_org_role_status"));
                if (role!=null && role.toLowerCase().indexOf("accounting firm")!=-1 && ("active".equals(status) || "accept".equals(status) || "hold".equals(status))) {
                    orgCode= cursor.getString(cursor.getColumnIndex("s_org_role_org"));
                    break;
                }
                cursor.moveToNext();
            }
            cursor.close();
        }

        return orgCode;
    }


    /**
     * Returns the user row already moved to its first record, or null when none exists; the caller
     * owns the cursor and must close it.
     */
    Cursor getProd(String _id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("user_role",null,
                "s_user_role_cuacc=? "+
                        " AND s_orgcode=? COLLATE NOCASE",
                new String[]{_id,_Global.getOrgCode()},
                null,null,null
        );
        if (cursor.getCount()==0) { cursor.close(); return null; }
        cursor.moveToFirst();
        db.close();
        return cursor;
    }
    // returns the account of the first user whose role contains the given name
    public String checkRoleByName(String rolename) {
        // rolename is wrapped in % wildcards, so "Own" matches "Owner", and any % or _ inside
        // rolename also acts as a wildcard. With no ORDER BY, which match comes first is not
        // fixed.
        String _u="";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("user_role",null,
                "s_user_role_role LIKE ?"+" COLLATE NOCASE "+
                        " AND s_orgcode=? COLLATE NOCASE",
                new String[]{"%"+rolename+"%",_Global.getOrgCode()},
                null,null,null
        );
        int count = cursor.getCount();
        if (cursor!=null) {
            if (count > 0) {
                cursor.moveToFirst();
                _u=cursor.getString(cursor.getColumnIndex("s_user_role_cuacc"));
            }
            cursor.close();
        }
        return _u;
    }

    /**
     * Same pattern as getProd for org_role: a cursor on the first matching row, or null.
     */
    Cursor getORGFromName(String org) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("org_role",null,
                "s_org_role_org=? "+
                        " AND s_orgcode=? COLLATE NOCASE",
                new String[]{org,_Global.getOrgCode()},
                null,null,null
        );
        if (cursor.getCount()==0) { cursor.close(); return null; }
        cursor.moveToFirst();
        db.close();
        return cursor;
    }


    /**
     * Finds users whose role contains "Owner" in any case, such as "owner" or "Co-Owner".
     */
    public Cursor getOwner(){
        return getReadableDatabase().query("user_role",
                null,
                "s_orgcode =? COLLATE NOCASE AND s_user_role_role LIKE ? COLLATE NOCASE ",
                new String[] {_Global.getOrgCode(),"%Owner%"},
                null,null,null);
    }

    /**
     * Keeps role_config per organisation: when rows exist, every row of the org is updated with
     * cv; otherwise one row is inserted with owner, org, company and gid. Returns 0 when the email
     * or org code is empty.
     */
    public long UpdateConfig(ContentValues cv){
        long _chk=0;
        String _user = _Global.getUserEmail();
        String _org= _Global.getOrgCode();
        if (!_user.isEmpty() && !_org.isEmpty()) {
            SQLiteDatabase db = this.getWritableDatabase();
            String _condition="s_orgcode =? COLLATE NOCASE ";
            String[] _args={_org};
            Cursor _getlist = db.query("role_config", null,_condition,_args,null,null,null);
            int _countlist=_getlist.getCount();
            _getlist.close();

            cv.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
            if (_countlist>0) {
                //update
                _chk = db.update("role_config", cv, _condition, _args);
            }
            else{
                //insert
                cv.put("s_cuacc", _user);
                cv.put("s_orgcode", _org);
                cv.put("s_company",  _Global.getCompanyCode());
                cv.put("s_gid",genTableGID(cv));
                _chk = db.insert("role_config", null, cv);
            }
        }
        return _chk;
    }


    /**
     * Expects the upload field to be JSON where the key named by s_common_tabname holds an object
     * whose "user_in_org" string is an array; each element holds a user_role object of column
     * values under the key strTableName.
     */
    @Override
    public int MyServiceSaveToDb(Bundle _bundle) {
        int _effect_row=0;
        String _plain_app_upload_field=_bundle.getString("_plain_app_upload_field");
        String _common_tabname=_bundle.getString("s_common_tabname");
        String _cuacc = _bundle.getString("s_common_tabname");
        String _org_code = _bundle.getString("s_orgcode");
        String _cuacc2 = _bundle.getString("s_cuacc");
        String _code_inumber = _bundle.getString("s_code_inumber");
        String strJsonTabName = _common_tabname;

        // A missing table name or payload sets a toast message and returns 0 before any parsing.
        if (_common_tabname==null) {
            _Global.setStrToastMsg("dbKlass   No COMMON TABLE NAME. ");
            return 0;
        }
        Log.d("table download", strJsonTabName);
        if (_plain_app_upload_field==null) {
            _Global.setStrToastMsg("dbKlass   No _PLAIN_APP_UPLOAD_FIELD. ");
            return 0;
        }

        String strPK_field_name = strTableName;
        ArrayList itemList = new ArrayList();

        if (!strTableName.isEmpty()) {
            JSONArray array;
            int _count;
            try {
                JSONObject dict = new JSONObject(_plain_app_upload_field);
                Log.d("table download", _plain_app_upload_field);

                // dict.get throws JSONException when the key is absent, and the catch below turns
                // that into a return of 0.
                String strSub = dict.get(strJsonTabName).toString();
                if (isNullString(strSub)==true || strSub.isEmpty()) {
                    _Global.setStrToastMsg("dbKlass  No "+strJsonTabName+"'s data in JSON PlainData");
                    return 0;
                }

                String strUserInOrg = new JSONObject(strSub).getString("user_in_org");
                array=new JSONArray(strUserInOrg);
                _count=array.length();
                // An empty user_in_org array returns 0 and nothing is saved.
                if (_count<=0) return 0;
                Log.d("table download count:", String.valueOf(_count));
            } catch (JSONException ex) {
                return 0;
            }

            for (int idx=0;idx<_count;idx++) {
                // a broken item is skipped, the rest are still saved
                try {
                    ContentValues cv = new ContentValues();//clr
                    JSONObject _obj = array.getJSONObject(idx);
                    // The column values of each member are nested under the table name, so an
                    // element without that key throws and is skipped.
                    JSONObject _itemObj = new JSONObject(_obj.get(strPK_field_name).toString());
                    cv = new CsgProviderHelper().toContentValues(_itemObj);

                    String role_cuacc = cv.getAsString("s_user_role_cuacc");
                    long gChk = insertFromCloud(strTableName, role_cuacc, cv); //ทำการเพิ่มข้อมูลลง local db
                    // The result is overwritten on each pass, so the value returned is that of the
                    // last item, not a total.
                    _effect_row=(int) gChk;
                    // The status comes from the JSON item, not from the stored row, and only
                    // decides the notification text.
                    String role_status = _itemObj.optString("s_user_role_server_status");
                    role_status = role_status==null?"":role_status;

                    // A notification is queued only when insertFromCloud reports a positive
                    // result; it targets the signed-in user and current org and opens
                    // PosXSactListActivity.
                    if (_effect_row>0) {
                        dbNotify dbnoti = new dbNotify(this.ctx);
                        ContentValues _cvnoti = new ContentValues();
                        _cvnoti.put("s_target_cuacc", _Global.getUserEmail());
                        _cvnoti.put("target_org_code",_Global.getOrgCode());
                        _cvnoti.put("s_notify_status_client", "request");
                        _cvnoti.put("s_function", "noti_do");
                        _cvnoti.put("s_notify_alert", "1");
                        _cvnoti.put("s_notify_alam", "1");
                        _cvnoti.put("s_activity_name", "PosXSactListActivity");

                        // The text differs for "accept" and "reject" and names role_cuacc; for any
                        // other status the notification is still inserted, but without
                        // s_notify_text.
                        if(role_status.equalsIgnoreCase("accept")) {
                            String text = "อัพเดทตำแหน่งของ "+role_cuacc+" เรียบร้อย";
                            _cvnoti.put("s_notify_text", text);
                        } else if(role_status.equalsIgnoreCase("reject")) {
                            String text = "ปฏิเสธอัพเดทตำแหน่งของ "+role_cuacc;
                            _cvnoti.put("s_notify_text", text);
                        }
                        dbnoti.insertNotifyConfirm(role_cuacc, _cvnoti);
                    }
                } catch (JSONException ex) {
                }
            }
        }

        return _effect_row;
    }

    /**
     *
     * @param cuacc user_email
     * @param cv ค่าที่ต้อง rows ให้ update ข้อมูล
     * @return long 0=fail หรือแถวเดิมมีสถานะ request จึงไม่แก้ไขใดๆ ,else ผลของการ update/insert
     */

    public long UpdateRoleNotChange(String cuacc,ContentValues cv){
        long _chk=0;
        String _user = _Global.getUserEmail();
        String _org= _Global.getOrgCode();
        if (!_user.isEmpty() && !_org.isEmpty()) {
            SQLiteDatabase db = this.getWritableDatabase();
            String _condition="s_user_role_cuacc = ? AND s_orgcode =? COLLATE NOCASE  ";
            String[] _args={cuacc,_org};
            Cursor _getlist = db.query("user_role", null,_condition,_args,null,null,null);
            int _countlist=_getlist.getCount();

            cv.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
            // An existing row whose server status is "request", in any case, is left as it is and
            // 0 is returned; only other statuses lead to the update.
            if ((_countlist > 0)) {
                _getlist.moveToFirst();
                String role_status = _getlist.getString(_getlist.getColumnIndex("s_user_role_server_status"));
                // On this path the cursor is closed before the possible early return; the insert
                // path closes it separately.
                _getlist.close();
                if(role_status.equalsIgnoreCase("request"))
                    return 0;

                //update
                _chk = db.update("user_role", cv, _condition, _args);
            }
            else{
                //insert
                cv.put("s_cuacc", _user);
                cv.put("s_orgcode", _org);
                cv.put("s_company",  _Global.getCompanyCode());
                cv.put("s_teamcode",  _Global.getTeamCode());
                cv.put("s_code_inumber",  cuacc);
                _getlist.close();
                cv.put("s_gid",genTableGID(cv));
                _chk = db.insert("user_role", null, cv);
            }
        }
        return _chk;
    }

    /**
     * Like getUserList, but also leaves out inactive users and rows whose status is NULL, since
     * NULL != 'inactive' is not true in SQL.
     */
    public Cursor getUserListIsActive(String sortCol){
        String orderBy = null;
        orderBy=(sortCol!=null && !sortCol.isEmpty()?sortCol+ " COLLATE NOCASE ASC":null);
        return getReadableDatabase().query("user_role",
                null,
                "s_orgcode =? COLLATE NOCASE AND s_isteam <>? AND s_user_role_status!=?",
                new String[] {_Global.getOrgCode(),"1","inactive"},
                null,null,orderBy);
    }
    /**
     * Exact, case-sensitive role match on active users only, ordered by account.
     */
    public Cursor getUserByRole(String role){
        return getReadableDatabase().query("user_role",
                null,
                "s_orgcode =? COLLATE NOCASE AND s_user_role_status ='active' AND s_user_role_role =?",
                new String[] {_Global.getOrgCode(),role},
                null,null,"s_user_role_cuacc");
    }

    /**
     * Returns the user's role, or the given cuacc itself when no row matches, so a caller cannot
     * tell "no row" from a role equal to the account; a NULL role column gives null.
     */
    public String checkRoleByUserCuacc(String cuacc) {
        String _u=cuacc;
        SQLiteDatabase db = this.getWritableDatabase();
        String _condition="s_user_role_cuacc = ? AND s_orgcode =? COLLATE NOCASE  ";
        String[] _args={cuacc,_Global.getOrgCode()};
        Cursor cursor = db.query("user_role",null,_condition,_args,null,null,null);

        int count = cursor.getCount();
        if (cursor!=null) {
            if (count > 0) {
                cursor.moveToFirst();
                _u=cursor.getString(cursor.getColumnIndex("s_user_role_role"));
            }
            cursor.close();
        }
        return _u;
    }
}
