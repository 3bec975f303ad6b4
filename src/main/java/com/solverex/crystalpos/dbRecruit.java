/*
 * Keeps a local SQLite table of recruit records, each tying the current organisation to another
 * organisation code, and rows are meant to be one per pair of current org and recruit org. On
 * upgrade, rows are copied into a backup table and the main table is dropped; onCreate then
 * rebuilds it, copies the backup back and drops the backup. Local saves go through InsertRecruit,
 * which marks the row for upload and runs AfterSaveTransaction, or through InsertRecruitNoUpload.
 * Cloud rows arrive through insertFromCloud, which maps the status, keeps only newer edits and
 * then updates the matching accounting role through dbUserRole.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class dbRecruit extends  dbKlass
{
    /**
     * Raising this number makes the framework call onUpgrade, which rebuilds the table through
     * tb_backup1 and keeps the existing rows.
     */
    private static final int DATABASE_VERSION = 12;
    private static final String DATABASE_NAME = "crytalRecruit";
    /**
     * This table only holds rows between the copy in onUpgrade and the restore at the end of
     * onCreate.
     */
    private final String TB_BACKUP1="tb_backup1";
    Context ctx;
    public final String STATUS_REQ = "request";
    public final String STATUS_DELETE = "deleted";
    public final String ACCOUNTING_ROLE = "Accounting firm";
    /**
     * Written as the org role status when the cloud accepts a recruit.
     */
    public final String ACTIVE = "active";
    public final String ACCEPT = "user_accept";
    /**
     * Used both as a recruit status and as the org role status written for a blocked recruit.
     */
    public final String BLOCK = "block";
    /**
     * A local status that stops insertFromCloud from overwriting the row.
     */
    public final String CANCEL = "cancel";

    /**
     * Sets the table fields the base class works with. strFK names the recruit org column that
     * insertFromCloud matches on.
     */
    public dbRecruit(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;

        strTableName = "recruit";
        strFK = "s_recruit_orgcode";
        strItemList = new String[]{};
        strCommonTableName = "recruit";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The common column prefix and getAllColumnHead together form one CREATE statement, and
        // getAllColumnHead supplies the closing parenthesis.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) + getAllColumnHead());

        // The backup only exists when onCreate is reached from onUpgrade, so a fresh install skips
        // the restore.
        if(_gb.isTableExists(db,TB_BACKUP1))
        {
            Cursor cursor=  db.query(TB_BACKUP1,null,null,null,null,null,null);//copy backed-up rows into the new table
            if (cursor.moveToFirst())
            {
                do
                {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    ContentValues cv =removeColNotUse(values);
                    db.insert(strTableName,null,cv);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        // On a fresh install this is a no-op. After a restore it removes the copy so the next
        // upgrade starts from an empty backup.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
    }
    /**
     * Returns the recruit-specific column list that follows the common prefix. The last column is
     * an autoincrement primary key whose name is GenCreateDbTailColumn() plus "_id". The same list
     * is used for the main and backup tables, so both have one schema.
     */
    private String getAllColumnHead()
    {
        String str = "";
        str += "s_recruit_id TEXT ";
        str += ", s_recruit_msg TEXT ";
        str += ", s_recruit_status TEXT ";
        str += ", s_recruit_orgcode TEXT ";
        str += ", s_recruit_time_create TEXT ";
        str += ", s_recruit_company_code TEXT ";
        str += ", s_recruit_company_name_en TEXT ";
        str += ", s_recruit_company_name_th TEXT ";
        str += ", s_recruit_company_phone TEXT ";
        str += ", s_recruit_company_tax_id TEXT ";
        str += ", s_recruit_status_server TEXT ";
        str += ", s_recruit_company_contact_name TEXT ";
        str += ", s_recruit_company_contact_tel TEXT ";
        str += ", s_company_name_th TEXT ";
        str += ", s_company_name_en TEXT ";
        str += ", s_company_phone TEXT ";
        str += ", s_company_contact TEXT ";
        str += ", "+_Global.GenCreateDbTailColumn() + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT )";
        return  str;
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any backup left by an earlier interrupted upgrade is dropped first, so its rows are not
        // restored twice.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);

        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName) + getAllColumnHead());

        Cursor cursor=  db.query(strTableName,null,null,null,null,null,null);//copy current rows into the backup table
        if (cursor.moveToFirst())
        {
            do
            {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                ContentValues cv =cutColumn(values);
                cv.remove("s_recruit_statua");
                db.insert(TB_BACKUP1,null,cv);
            }while (cursor.moveToNext());
        }
        cursor.close();
        // The drop must come after every row has been copied into the backup, because onCreate
        // restores from there.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        onCreate(db);
    }

    /**
     * Deletes every row for all organisations, since no selection is given, and closes the
     * connection.
     */
    public void resetTables()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(strTableName,null,null);
        db.close();
    }



    /**
     * Reads the newest row for the signed-in org and the given recruit org, ordered by last edit,
     * and returns its server status. It returns an empty string when no row matches.
     */
    public String getStatusFromOrg(String orgCode)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        String selection = "s_orgcode =? COLLATE NOCASE AND s_recruit_orgcode =?";
        String [] selectionArgs = {_Global.getOrgCode(),orgCode};
        Cursor cursor = db.query(strTableName,null,selection,selectionArgs,null,null,"s_save_timestamp_upd_edit DESC");
        String toRet = "";

        if (cursor != null)
        {
            // moveToFirst on an empty cursor returns false, and the count check then keeps toRet
            // as "".
            cursor.moveToFirst();

            if (cursor.getCount() > 0)
            {
                toRet = cursor.getString(cursor.getColumnIndex("s_recruit_status"));
                toRet = cursor.getString(cursor.getColumnIndex("s_recruit_status_server"));
            }
            cursor.close();
        }

        return toRet;
    }

    /**
     * Same lookup as getStatusFromOrg, but it returns the locally kept status, for example
     * "admin_accept" where the server sent "accept".
     */
    public String getStatusClient(String orgCode)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        String selection = "s_orgcode =? COLLATE NOCASE AND s_recruit_orgcode =?";
        String [] selectionArgs = {_Global.getOrgCode(),orgCode};
        Cursor cursor = db.query(strTableName,null,selection,selectionArgs,null,null,"s_save_timestamp_upd_edit DESC");
        String toRet = "";

        if (cursor != null)
        {
            cursor.moveToFirst();

            if (cursor.getCount() > 0)
            {
                toRet = cursor.getString(cursor.getColumnIndex("s_recruit_status"));

            }
            cursor.close();
        }

        return toRet;
    }


    /**
     * Returns an open cursor over all recruit rows of the signed-in org, newest edit first, and
     * the caller must close it.
     */
    public Cursor getRecruitList()
    {
        SQLiteDatabase db = getReadableDatabase();
        String selection = "s_orgcode =? COLLATE NOCASE ";
        String [] selectionArgs = {_Global.getOrgCode()};
        return db.query(strTableName,null,selection,selectionArgs,null,null,"s_save_timestamp_upd_edit DESC");
    }


    /**
     * Upserts the recruit row for orgCode under the signed-in org. It returns 0 when no user or
     * org is set. Otherwise it returns the number of updated rows, or the new row id, which is -1
     * if the insert fails.
     */
    public long InsertRecruit(String orgCode,ContentValues cv)
    {
        String cuacc = _Global.getUserEmail();
        String currentOrgCode = _Global.getOrgCode();

        if(cuacc.isEmpty() || currentOrgCode.isEmpty())
            return 0;

        SQLiteDatabase db = this.getWritableDatabase();

        String selection = "s_orgcode =? COLLATE NOCASE AND s_recruit_orgcode =?";
        String [] selectionArgs = {currentOrgCode,orgCode};
        Cursor cursor = db.query(strTableName,null,selection,selectionArgs,null,null,null);
        int count = cursor.getCount();
        long result = -99;

        cursor.close();
        // The edit timestamp is set before PleaseUploadToCloud and before the branch, so both the
        // update and insert paths carry it.
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        cv = PleaseUploadToCloud(cv);

        // Duplicates are collapsed. With two matching rows, both are deleted and count becomes 0,
        // so one fresh row with a new gid is inserted instead.
        if(count > 1)
        {
            db.delete(strTableName,selection,selectionArgs);
            count = 0;
        }
        if(count > 0)
        {
            cv.put("s_cuacc",cuacc);
            cv.put("s_orgcode",currentOrgCode);

            result = db.update(strTableName,cv,selection,selectionArgs);
        }
        else
        {
            // Only new rows get the recruit org code and creation time, so an update keeps the
            // original creation time.
            cv.put("s_recruit_orgcode", orgCode);
            cv.put("s_recruit_time_create", _Global.CurrentDbDate(0,0,0));



            // The gid is generated before the owner, company and team columns are added to cv. The
            // same gid is then stored as the inumber, the recruit id and the gid.
            String gid = genTableGID(cv);

            cv.put("s_cuacc",cuacc);
            cv.put("s_orgcode",currentOrgCode);

            cv.put("s_company",_Global.getCompanyCode());
            cv.put("s_teamcode",_Global.getTeamCode());
            cv.put("s_code_inumber",gid);
            cv.put("s_recruit_id",gid);
            cv.put("s_gid",gid);

            result = db.insert(strTableName,null,cv);
        }
        // Runs after both the update and the insert path, whatever their result.
        AfterSaveTransaction();
        return result;
    }

    /**
     * Same upsert as InsertRecruit, but without PleaseUploadToCloud, without AfterSaveTransaction
     * and without the duplicate cleanup. When two or more rows match, all of them are updated.
     */
    public long InsertRecruitNoUpload(String orgCode,ContentValues cv)
    {
        String cuacc = _Global.getUserEmail();
        String currentOrgCode = _Global.getOrgCode();

        if(cuacc.isEmpty() || currentOrgCode.isEmpty())
            return 0;

        SQLiteDatabase db = this.getWritableDatabase();

        String selection = "s_orgcode =? COLLATE NOCASE AND s_recruit_orgcode =?";
        String [] selectionArgs = {currentOrgCode,orgCode};
        Cursor cursor = db.query(strTableName,null,selection,selectionArgs,null,null,null);
        int count = cursor.getCount();
        long result = -99;

        cursor.close();
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));

        if(count > 0)
        {
            cv.put("s_cuacc",cuacc);
            cv.put("s_orgcode",currentOrgCode);

            result = db.update(strTableName,cv,selection,selectionArgs);
        }
        else
        {
            cv.put("s_recruit_orgcode", orgCode);
            cv.put("s_recruit_time_create", _Global.CurrentDbDate(0,0,0));



            String gid = genTableGID(cv);

            cv.put("s_cuacc",cuacc);
            cv.put("s_orgcode",currentOrgCode);

            cv.put("s_company",_Global.getCompanyCode());
            cv.put("s_teamcode",_Global.getTeamCode());
            cv.put("s_code_inumber",gid);
            cv.put("s_recruit_id",gid);
            cv.put("s_gid",gid);

            result = db.insert(strTableName,null,cv);
        }
        return result;
    }


    /**
     * Merges one cloud row into the local table. It returns 1 for rows it skips or rejects, 0 when
     * the local row is as new or newer or when an exception occurs, and otherwise the updated row
     * count or the new row id. A positive result also updates the accounting org role.
     */
    @Override
    public long insertFromCloud(String commonTableName, String iNumber, ContentValues cv)
    {

        long result=-99;

        SQLiteDatabase db = this.getWritableDatabase();
        // Each known table column moves from cv into newCv. Whatever stays in cv afterwards is
        // stored as JSON in extra_tag.
        List<String> columnNames = GetColumnsName(db, commonTableName);

        String cuacc= "";
        String org_code = "";
        String package_name="";


        int haveBackUp = 0;
        ContentValues newCv = new ContentValues();
        if (columnNames != null)
        {
            for (String columnName : columnNames)
            {
                // A null value is not copied, but its key is still removed from cv below, so it
                // does not land in extra_tag either.
                if (cv.getAsString(columnName) != null)//check null
                {
                    newCv.put(columnName, cv.getAsString(columnName));
                    if(columnName.equalsIgnoreCase("s_cuacc"))
                    {
                        cuacc = cv.getAsString(columnName);
                    }
                    else if(columnName.equalsIgnoreCase("s_orgcode"))
                    {
                        org_code = cv.getAsString(columnName);
                    }
                    else if(columnName.equalsIgnoreCase("package_name"))
                    {
                        package_name = cv.getAsString(columnName);
                    }
                }
                // The flag depends on the table having the s_save_by_cuacc column, not on any
                // incoming value.
                if(columnName.equalsIgnoreCase("s_save_by_cuacc"))
                {
                    haveBackUp=1;
                }
                cv.remove(columnName);
            }
        }
        else
        {
            // Without a column list, newCv is cv itself, and cuacc and org_code stay empty. The
            // org code check below then returns 1 for every such row.
            newCv = cv;
        }

        JSONObject j = new JSONObject();
        for (String key : cv.keySet())
        {
            try {
                j.put(key,cv.getAsString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        newCv.put("extra_tag",j.toString());

        if(haveBackUp==1)
        {
            newCv.put("s_save_by_cuacc",cuacc);
            newCv.put("s_save_by_orgcode",org_code);
            newCv.put("s_save_by_package_name",package_name);
        }

        CsgProviderHelper csgProvider = new CsgProviderHelper();
        newCv = csgProvider.removeNull(newCv);

        // The inumber, org code and user are required. A missing or empty one is reported through
        // sendError, and the method returns 1 without writing.
        if(isNullString(newCv.getAsString("s_code_inumber")))
        {
            sendError(" s_code_inumber Is null from commontabname:" + commonTableName,"","");
            return 1;
        }
        else
        {
            if(newCv.getAsString("s_code_inumber").isEmpty())
            {
                sendError(" s_code_inumber Is empty from commontabname:" + commonTableName,"","");
                return 1;
            }
        }

        if(isNullString(org_code))
        {
            sendError(" s_orgcode Is null from commontabname:" + commonTableName,"","");
            return 1;
        }
        else
        {
            if(org_code.isEmpty())
            {
                sendError(" s_orgcode Is empty from commontabname:" + commonTableName,"","");
                return 1;
            }
        }

        if(isNullString(cuacc))
        {
            sendError(" s_cuacc Is null from commontabname:" + commonTableName,"","");
            return 1;
        }
        else
        {
            if(cuacc.isEmpty())
            {
                sendError(" s_cuacc Is empty from commontabname:" + commonTableName,"","");
                return 1;
            }
        }

        String recruitOrgCode = newCv.getAsString("s_recruit_orgcode");

        // The local row is found by recruit org code plus owning org, and the org is matched
        // case-insensitively.
        String selection = strFK + " = ?  AND s_orgcode =? COLLATE NOCASE ";
        String[] selectionArgs = {recruitOrgCode,org_code};

        Cursor cursor = null;
        try {
            // FilterData and everything after it run inside the try. Any exception, such as a row
            // that has no s_recruit_status, ends with result 0.
            newCv = FilterData(newCv);
            cursor = db.query(commonTableName, null, selection, selectionArgs, null, null, null);
            int count = cursor.getCount();



            String status = newCv.getAsString("s_recruit_status");
            newCv.put("s_recruit_status_server",status);

            // A cloud status of "accept" is stored locally as "admin_accept" and the raw value is
            // kept in s_recruit_status_server. Reject and block are kept as sent, and any other
            // status returns 1 here.
            if (status.equalsIgnoreCase("accept"))
            {
                newCv.put("s_recruit_status", "admin_accept");
            }
            else if (!status.equalsIgnoreCase("reject") && !status.equalsIgnoreCase(BLOCK))
            {
                // The cursor is still closed by the finally block after this early return.
                db.close();
                return 1;
            }

            if (count != 0)
            {
                cursor.moveToFirst();

                // This reads the status of the stored local row, so a row the user cancelled or
                // blocked is kept as it is.
                String statusClient = cursor.getString(cursor.getColumnIndex("s_recruit_status"));
                if (CANCEL.equalsIgnoreCase(statusClient) || BLOCK.equalsIgnoreCase(statusClient))
                {
                    db.close();
                    return 1;

                }

                boolean haveUpdate = false;
                // An update happens only when the cloud edit time is later. For example, a cloud
                // value one second after the local one gives cloud>local and an update. If either
                // value fails to parse with this pattern, haveUpdate stays false and the result is
                // 0.
                String cloudDate = newCv.getAsString("s_save_timestamp_upd_edit");
                String localDate = cursor.getString(cursor.getColumnIndex("s_save_timestamp_upd_edit"));

                if (cloudDate!=null)
                {
                    if (localDate!=null)
                    {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                        Date cloudD = null;
                        Date localD = null;
                        try
                        {
                            cloudD = formatter.parse(cloudDate);
                            localD = formatter.parse(localDate);

                            long cloud = cloudD.getTime();
                            long local = localD.getTime();
                            if (cloud>local)
                            {
                                haveUpdate=true;
                            }
                        }
                        catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        newCv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
                        haveUpdate = true;
                    }
                }
                else
                {
                    // When the cloud row has no timestamp, or the local row has none, the current
                    // time is stored and the update is forced.
                    newCv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
                    haveUpdate = true;
                }
                if (haveUpdate)
                {
                    // Every row matching the selection is updated, and the result is how many rows
                    // changed.
                    result = db.update(commonTableName, newCv, selection, selectionArgs);
                }
                else
                {
                    result = 0;
                }
            }
           else
            {
                // A new row always gets a timestamp, so later comparisons have a local date.
                if (newCv.getAsString("s_save_timestamp_upd_edit")==null)
                {
                    newCv.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
                }

                result = db.insert(commonTableName, null, newCv);
                // A failed insert returns -1, which is turned into 1 here, so the role update
                // below still runs for that row.
                if(result<0)
                {
                    result=1L;
                }

            }
        }
        catch (Exception e)
        {
            result=0;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        // Only positive results reach here, from an update, an insert or a failed insert. The
        // recruit status is then mapped to the role status: reject stays reject, block stays
        // block, and admin_accept becomes active. Each is written for the Accounting firm role of
        // the recruit org.
        if(result>0)
        {

            String status = newCv.getAsString("s_recruit_status");
            String ownerOrg = newCv.getAsString("s_recruit_orgcode");
            String currentOrg = newCv.getAsString("s_orgcode");

            dbUserRole dbUr = new dbUserRole(ctx);

            if(status.equalsIgnoreCase("reject"))
            {
                //update org reject status (role)

                ContentValues cv2 = new ContentValues();
                cv2.put("s_orgcode",newCv.getAsString("s_orgcode"));
                cv2.put("s_cuacc",newCv.getAsString("s_cuacc"));
                cv2.put("s_org_role_org",ownerOrg);
                cv2.put("s_org_role_role",ACCOUNTING_ROLE);
                cv2.put("s_org_role_status","reject");

                dbUr.UpdateOrgRoleOnly(ownerOrg,currentOrg,cv2);
            }
            else if(status.equalsIgnoreCase(BLOCK))
            {
                ContentValues cv2 = new ContentValues();
                cv2.put("s_orgcode",newCv.getAsString("s_orgcode"));
                cv2.put("s_cuacc",newCv.getAsString("s_cuacc"));
                cv2.put("s_org_role_org",ownerOrg);
                cv2.put("s_org_role_role",ACCOUNTING_ROLE);
                cv2.put("s_org_role_status",BLOCK);

                dbUr.UpdateOrgRoleOnly(ownerOrg,currentOrg,cv2);
            }
            else if(status.equalsIgnoreCase("admin_accept"))
            {
                ContentValues cv2 = new ContentValues();
                cv2.put("s_orgcode",newCv.getAsString("s_orgcode"));
                cv2.put("s_cuacc",newCv.getAsString("s_cuacc"));
                cv2.put("s_org_role_org",ownerOrg);
                cv2.put("s_org_role_role",ACCOUNTING_ROLE);
                cv2.put("s_org_role_status",ACTIVE);

                dbUr.UpdateOrgRoleOnly(ownerOrg,currentOrg,cv2);
            }
        }

        // Closes the connection for every path that reaches the end. The earlier status returns
        // close it themselves.
        db.close();
        return result;
    }

}
