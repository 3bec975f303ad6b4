/*
 * Keeps app notifications in a local SQLite table named notify and turns pending rows into Android
 * system notifications. Rows arrive from a cloud download bundle through MyServiceSaveToDb, which
 * unpacks JSON and upserts each record by s_code_inumber in insertAltabFromCloud, or locally
 * through insertNotifyConfirm. Updates on either path set notify_after_alert to '0', and new rows
 * get '0' from the column default unless the data carries its own value. checkNotify later picks
 * rows with s_notify_alert '1' and that flag '0', relabels their text, posts them through
 * ShowNotify and sets the flag to '1'. Schema upgrades copy rows to a backup table and restore
 * them once the table is recreated.
 */
package com.solverex.crystalpos;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbNotify extends dbKlass {

    /**
     * Scratch table that holds the rows across an upgrade; onUpgrade fills it and onCreate drains
     * it and drops it.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private static final String DATABASE_NAME = "client_notify";
    /**
     * Version handed to the base helper together with DATABASE_NAME; a value higher than the
     * stored one leads to onUpgrade, which rebuilds the table but keeps its rows.
     */
    private static final int DATABASE_VERSION = 29;

    /**
     * Context that ShowNotify uses to resolve activity classes, resources and the notification
     * manager.
     */
    Context ctx;

    /**
     * Column list for both the live table and the backup table, so rows copy between them column
     * for column. The text closes the list with ')', so it only forms a valid statement after the
     * prefix from GenCreateDbCommonString. notify_after_alert defaults to '0', so a new row counts
     * as not yet alerted.
     */
    private String getAllColumnHead() {
        return
                "s_function TEXT , " +
                        "target_org_code TEXT , " +
                        "s_target_cuacc TEXT , " +
                        "s_notify_sender_cuacc TEXT , " +
                        "s_notify_sender_display_name TEXT , " +
                        "s_notify_show_on_bar TEXT , " +
                        "s_notify_type TEXT , " +
                        "s_notify_desc TEXT , " +
                        "s_notify_uri TEXT , " +
                        "s_notify_uri_params TEXT , " +
                        "s_notify_attachment TEXT , " +
                        "s_notify_created_timestamp TEXT , " +
                        "s_notify_alam TEXT , " +
                        "s_notify_status_client TEXT , " +
                        "s_notify_status_answer TEXT , " +
                        "s_notify_choice TEXT , " +
                        "s_notify_gid TEXT , " +
                        "s_notify_db TEXT , " +
                        "s_notify_alert TEXT , " +
                        "notify_after_alert TEXT DEFAULT '0', " +
                        "s_company_contact_id TEXT , " +
                        "s_notify_code TEXT , " +
                        "s_notify_text TEXT , " +
                        _Global.GenCreateDbTailColumn() +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                        " )";
    }

    public dbNotify(Context ctx) {
        super("notify", null, null, ctx, DATABASE_NAME, DATABASE_VERSION);
        this.ctx = ctx;
        // strTableName, strTableType and strCommonTableName feed the CREATE statements in onCreate
        // and onUpgrade.
        this.strTableName = "notify";
        this.strFK = "s_notify_code";
        this.strItemList = new String[]{};
        strCommonTableName = "notify";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // สร้างตารางใหม่
        String strSQL = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName);
        // The prefix from GenCreateDbCommonString and this column list together make one CREATE
        // statement; onUpgrade builds the backup table from the same pair.
        strSQL += getAllColumnHead();
        db.execSQL(strSQL);

        // Restore rows saved in the backup table by onUpgrade
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            // Each backup row is copied unchanged, which works because the backup shares this
            // column list. On a fresh install no backup table exists and the restore is skipped.
            Cursor cur = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    db.insert(strTableName, null, cv);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        // Dropping the backup only after all rows are copied means each restore happens once; on a
        // fresh install this drop does nothing.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

    }

    /**
     * Copies the current rows into a backup table, then recreates the table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // สำรองตาราง
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The earlier drop makes sure the backup starts empty before the current rows are copied
        // into it.
        String strSQL = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName);
        strSQL += getAllColumnHead();
        db.execSQL(strSQL);

        if (_gb.isTableExists(db, strTableName)) {
            Cursor cur = db.query(strTableName, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    // Each row passes through cutColumn before it is written to the backup.
                    db.insert(TB_BACKUP1, null, cutColumn(cv));
                } while (cur.moveToNext());
            }
            cur.close();
        }
        // The old table must be dropped before onCreate recreates it and moves the backed-up rows
        // back in.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        onCreate(db);
    }

    /**
     * Matches codes that end with searchStr, because the wildcard is only in front; for example
     * "123" matches "A123" and "123" but not "1234".
     */
    public Cursor Search(String searchStr) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT  * FROM notify WHERE s_notify_code LIKE ?",
                new String[]{"%" + searchStr});
        // The cursor is moved to its first row so callers can read it at once; when nothing
        // matches, getCount is 0 and there is no row to read.
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Returns the rows whose s_notify_code equals strGID exactly.
     */
    public Cursor getNotify(String strGID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query(
                "notify", null,
                "s_notify_code =? ",
                new String[]{strGID}, null, null, null, null);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    public Cursor getAllNotify(int intRecentDays, int intMaxRec) {
        SQLiteDatabase db = this.getReadableDatabase();
        // SQLite reads "a , b" as offset a and row count b, so intMaxRec is the number of rows
        // skipped and intRecentDays is the page size; for example 10 and 10 return the 11th to
        // 20th newest rows by edit timestamp.
        Cursor cur = db.query("notify", null, null, null, null, null,
                "s_save_timestamp_upd_edit DESC",
                Integer.valueOf(intMaxRec).toString().trim() + " , " + Integer.valueOf(intRecentDays).toString().trim());  // 0-9 = 10, 10-19 = 10
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Deletes every notify row but keeps the table and its schema.
     */
    public void resetTables() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("notify", null, null);
        db.close();
    }

    /**
     * Saves the rows of a cloud download into the notify table.
     */
    @Override
    protected int MyServiceSaveToDb(Bundle mBundle) {
        // ret ends up as the result of the last insertAltabFromCloud call, or 1 when nothing was
        // saved.
        int ret = 1;
        String contentVal = mBundle.getString("_plain_app_upload_field");
        String strCommonTableName = mBundle.getString("s_common_tabname");

        // Bundles meant for other tables are ignored and report 1 without raising boolHasNotify.
        if (!strCommonTableName.equalsIgnoreCase("notify")) {
            return 1;
        }

        JSONObject mainObj = null;

        if (contentVal != null) {
            // Plain data that contains "???" is reported through sendError but is still processed
            // below.
            if (contentVal.indexOf("???") != -1) {
                sendError(contentVal, "dbklass", "dbklass");
            }
        }

        // Without plain data there is nothing to save, but boolHasNotify is still
        // raised.
        if (isNullString(contentVal)) {
            _Global.boolHasNotify = true;
            return 1;
        }

        long tStart = System.currentTimeMillis();
        try {
            // Expected shape: an object whose first value is an array of objects, each mapping
            // keys to record objects; for example {"k":[{"a":{..},"b":{..},"items":..}]} gives two
            // upserts, for a and b, and skips items.
            mainObj = new JSONObject(contentVal);
            Log.d("table download", contentVal);
            // Get the tag string [0]
            Iterator<String> iterTag = mainObj.keys();
            // Only the first key of the outer object is read; any further keys are ignored.
            if (iterTag.hasNext()) {
                String tagArray = mainObj.get(iterTag.next()).toString();

                if (isNullString(tagArray) || tagArray.isEmpty()) {
                    String strSynced = "dbKlass  No " + strCommonTableName +
                            "'s data in JSON PlainData";
                    _Global.setStrToastMsg(strSynced);
                } else {
                    // If the first value is an object rather than an array, this throws
                    // JSONException and the outer catch saves it as a single record.
                    JSONArray mJSONArray = new JSONArray(tagArray);
                    if (mJSONArray.length() > 0) {
                        Log.d("table download count:", String.valueOf(mJSONArray.length()));
                        for (int i = 0; i < mJSONArray.length(); i++) {
                            ContentValues cvChild = new ContentValues();
                            try {
                                JSONObject obj = mJSONArray.getJSONObject(i);
                                for (Iterator<String> iter = obj.keys(); iter.hasNext(); ) {
                                    String keytag = iter.next();
                                    if (keytag.equalsIgnoreCase("items")) {
                                        continue;
                                    }

                                    // A value that is not a JSON object throws ClassCastException,
                                    // which the generic catch reports; the remaining keys of that
                                    // element are then skipped.
                                    JSONObject values = (JSONObject) obj.get(keytag);
                                    CsgProviderHelper rec = new CsgProviderHelper();

                                    // Process each child

                                    ContentValues cvJsonValue = rec.toContentValues(values);
                                    // ret is overwritten for each record, so only the last result
                                    // is returned.
                                    ret = insertAltabFromCloud(cvJsonValue);

                                }
                            } catch (JSONException e) {
                                // skip malformed rows
                            } catch (Exception e) {
                                String strDbg = "";
                                if (e.getMessage() != null) {
                                    strDbg = e.getMessage();
                                }
                                // missing-file errors are not reported
                                if (strDbg.toLowerCase().indexOf("no such file or directory") == -1) {
                                    sendError("Noor insert notify " + strDbg, "Insert or update", "1");
                                }
                            } // end internal catch
                        } // end internal for loop
                    }
                }
            }
        } catch (JSONException e) {
            ret = 1;
            // mainObj is null only when contentVal itself was not a JSON object; then nothing is
            // saved and boolHasNotify is left as it was.
            if (mainObj == null) {
                return ret;
            }
            // JA is NULL, try the first value as a single JSON object
            JSONObject values = null;
            try {
                Iterator<String> iter = mainObj.keys();
                if (iter.hasNext()) {
                    // Fallback path: the first value is parsed as one record object and upserted
                    // on its own.
                    String strJSON = mainObj.get(iter.next()).toString();
                    values = new JSONObject(strJSON);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (values == null) {
                // JA Null , JSON Null
                _Global.setStrToastMsg("dbKlass  JA invalid and JSON also . ");
            } else {
                // JA Null , JSON have
                ContentValues cvJsonValue = new ContentValues();
                CsgProviderHelper rec = new CsgProviderHelper();
                cvJsonValue = rec.toContentValues(values);
                ret = insertAltabFromCloud(cvJsonValue);
            }

        } // end catch
        // Raised on every path that reaches this point, whether or not any row was written.
        _Global.boolHasNotify = true;
        return ret;
    }

    /**
     * Base-class hooks this table does not need; the two int hooks return 0 and the clean and
     * delete hooks do nothing.
     */
    @Override
    public int HK_GenJDataAndComplete() {
        return 0;
    }

    @Override
    public int HK_GenGID() {
        return 0;
    }

    @Override
    public void HK_CleanDb() {

    }

    @Override
    public void HK_DeleteSent() {

    }

    /**
     * Upserts one cloud record keyed by s_code_inumber. Values whose keys are table columns go
     * into their columns and the rest are packed as JSON into extra_tag. An existing row is
     * replaced only when the incoming edit timestamp is newer or either timestamp is missing.
     * Returns the update count, the new row id, or 1 when the record was skipped or had no
     * s_code_inumber.
     */
    private int insertAltabFromCloud(ContentValues mvalues) {
        String tableName;
        int tabID = 1;

        String ucuacc = "";
        String uorgcode = "";
        String upkg = "";
        tableName = "notify";
        String itemNumber = mvalues.getAsString("s_code_inumber");
        // Without s_code_inumber there is no key to match on, so the record is reported and
        // dropped.
        if (itemNumber == null) {
            sendError(" s_code_inumber Is null from commontabname:notify",
                    "", "");
            return tabID;
        }

        SQLiteDatabase mDbKlass = this.getWritableDatabase();
        List<String> cArray = null;
        boolean isSentBeforeTag = false;
        // The live table's column names decide which incoming values become real columns.
        cArray = GetColumnsName(mDbKlass, tableName); // only tag
        ContentValues cvInTag = new ContentValues();
        if (cArray != null) {
            for (String cAlias : cArray) {
                if (mvalues.getAsString(cAlias) != null) {
                    cvInTag.put(cAlias, mvalues.getAsString(cAlias));
                    if (cAlias.equalsIgnoreCase("s_cuacc")) {
                        ucuacc = mvalues.getAsString(cAlias);
                    } else if (cAlias.equalsIgnoreCase("s_orgcode")) {
                        uorgcode = mvalues.getAsString(cAlias);
                    } else if (cAlias.equalsIgnoreCase("package_name")) {
                        upkg = mvalues.getAsString(cAlias);
                    }
                }

                // isSentBeforeTag depends only on the table having an s_save_by_cuacc column, not
                // on the incoming data.
                if (cAlias.equalsIgnoreCase("s_save_by_cuacc")) {
                    isSentBeforeTag = true;
                }
                // Each column key is removed whether or not it had a value, so mvalues ends up
                // holding only values without a column, which the next loop packs into extra_tag.
                mvalues.remove(cAlias);
            }
        } else {
            // Here cvInTag and mvalues are the same object, so every value stays in its own key
            // and extra_tag also repeats all of them.
            cvInTag = mvalues;
        }

        // Values without a column of their own are kept as JSON in extra_tag
        JSONObject jsonTag = new JSONObject();
        for (String key : mvalues.keySet()) {
            try {
                jsonTag.put(key, mvalues.getAsString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cvInTag.put("extra_tag", jsonTag.toString());

        // The s_save_by_* columns take the record's own s_cuacc, s_orgcode and package_name, or
        // empty strings when those were absent.
        if (isSentBeforeTag) {
            cvInTag.put("s_save_by_cuacc", ucuacc);
            cvInTag.put("s_save_by_orgcode", uorgcode);
            cvInTag.put("s_save_by_package_name", upkg);
        }

        CsgProviderHelper mValuesHelper = new CsgProviderHelper();
        // Null entries are stripped with the helper before the values are written.
        cvInTag = mValuesHelper.removeNull(cvInTag);
        String where = "s_code_inumber =? ";
        String[] whereArgs = {itemNumber};
        // Finds an existing row with the same s_code_inumber; the first match decides between
        // update and insert.
        Cursor cur = mDbKlass.query(tableName, null, where, whereArgs, null, null, null);

        if (cur != null) {
            if (cur.getCount() > 0) {
                boolean isUpdate = false;

                // Clearing notify_after_alert makes checkNotify alert for this row again, but only
                // if the update below actually runs.
                cvInTag.put("notify_after_alert", "0");

                cur.moveToFirst();
                String sSaveTsEdt = cvInTag.getAsString("s_save_timestamp_upd_edit");
                String cSaveTsEdt = cur.getString(cur.getColumnIndex("s_save_timestamp_upd_edit"));

                if (sSaveTsEdt != null) {
                    if (cSaveTsEdt != null) {
                        // - คอมพิวเตอร์มีข้อมูลอยู่แล้ว เปรียบเทียบเพื่อ update
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        Date sDate = null; // save time sDate
                        Date cDate = null; // มีการ update บน PC

                        try {
                            sDate = dateFormat.parse(sSaveTsEdt);
                            cDate = dateFormat.parse(cSaveTsEdt);
                            // Only a strictly newer incoming edit time wins; equal times keep the
                            // stored row.
                            if (sDate.getTime() > cDate.getTime()) {
                                isUpdate = true;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // - stored row has no edit timestamp
                        cvInTag.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
                        isUpdate = true;
                    }
                } else {
                    // - incoming row has no edit timestamp
                    cvInTag.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
                    isUpdate = true;
                }

                // An update returns the number of affected rows, normally 1; a skipped update also
                // returns 1, so the two results look the same to callers.
                if (isUpdate) {
                    // _____________________________________________This part of code for UPDATE
                    tabID = mDbKlass.update(tableName, cvInTag, "s_code_inumber =? ", whereArgs);
                } else {
                    // - do nothing
                    tabID = 1;
                }
            } else {

                // _________________________________________________________________________This part of code for INSERT
                long insert_tag_id = mDbKlass.insert(tableName, null, cvInTag);
                // Insert gives the new row id, or -1 if SQLite rejected the row, narrowed to int.
                tabID = (int) insert_tag_id;
            }
            cur.close();
        } else {
            // The same insert is used when the query returned no cursor.
            long insert_tag_id = mDbKlass.insert(tableName, null, cvInTag);
            tabID = (int) insert_tag_id;
        }

        return tabID;
    }

    /**
     * Posts a system notification for each row that is flagged for alert and not yet alerted,
     * marks those rows as alerted and returns how many were found.
     */
    public int checkNotify() {
        int cntAlert = 0;
        SQLiteDatabase db = null;

        try {

            // While boolDbBusy is set no rows are checked and 0 is returned, so the alerts wait
            // for a later call.
            if (boolDbBusy) {
                return 0;
            }

            db = getWritableDatabase();
            // Both conditions compare text values, so only rows holding exactly '1' and '0' are
            // picked.
            Cursor cur = db.query("notify",
                    null,
                    "s_notify_alert =? AND notify_after_alert=?",
                    new String[]{"1","0"},
                    null, null, null);

            if (cur != null) {
                cntAlert = cur.getCount();
                if (cntAlert > 0) {
                    cur.moveToFirst();
                    for (int i = 0; i < cntAlert; i++) {
                        ContentValues cv = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cur, cv);

                        // This code for manual Notify
                        cv = TranslateText(cv);
                        ShowNotify(cv);

                        String pkID = cv.getAsString("_id");
                        ContentValues cvNew = new ContentValues();
                        cvNew.put("notify_after_alert","1");
                        // Marking the row as alerted stops the next checkNotify from posting it
                        // again; insertAltabFromCloud and insertNotifyConfirm set the flag back to
                        // '0' when they update the row.
                        updateByID(db,pkID,cvNew);
                        cur.moveToNext();
                    }
                }

                cur.close();
            }

            db.close();
        } catch (SQLException se) {
             new Exception("Error with DB Open");
        }
        return cntAlert;
    }

    /**
     * Maps known report codes in s_notify_text to display labels, ignoring case, leaves unknown
     * text as it is and turns null into an empty string. Three passes run in order: the if-chain,
     * the st/stTH arrays, then s_activity_name, which overrides the text for three activity names
     * whatever the earlier passes produced. The same ContentValues is changed and returned.
     */
    private ContentValues TranslateText(ContentValues cv){
        String sText = cv.getAsString("s_notify_text");
        String sAct = cv.getAsString("s_activity_name");
        if (sText == null) {sText = "";}
        if(sText.equalsIgnoreCase("s_get_report_purchase_daily_period_annual")) {
            sText = "รายงานซื้อสินค้า";
        } else if(sText.equalsIgnoreCase("s_get_report_sales_daily_period_annual")){
            sText = "รายงานขายสินค้า";
        } else if(sText.equalsIgnoreCase("s_get_report_stock_ending_balance")){
            sText = "รายงานสต๊อคคงเหลือ";
        } else if(sText.equalsIgnoreCase("s_get_report_stock_movement_fifo")) {
            sText = "รายงานสต๊อค movement FIFO";
        } else if(sText.equalsIgnoreCase("s_get_report_purchasebyprodbetweendate")) {
            sText = "รายงานการซื้อสินค้า";
        } else if(sText.equalsIgnoreCase("s_get_report_salebyprodbetweendate")) {
            sText = "รายงานการขายสินค้า";
        } else if(sText.equalsIgnoreCase("s_get_report_sale_by_cuacc")) {
            sText = "สรุปยอดขายตามพนักงาน";
        } else if(sText.equalsIgnoreCase("s_get_report_sale_off_shift")) {
            sText = "พิมพ์สรุปปิดการขาย";
        } else if(sText.equalsIgnoreCase("s_get_report_salesummary")) {
            sText = "รายงานยอดขาย";
        } else if(sText.equalsIgnoreCase("s_get_report_sale_group_by_cuacc")) {
            sText = "รายงานยอดขายของแต่ละคน";
        } else if(sText.equalsIgnoreCase("s_get_report_sale_off_shift_owner")) {
            sText = "รายงานปิดกะของแต่ละคน";
        } else if(sText.equalsIgnoreCase("s_get_stock_movement")) {
            sText = "รายงานเคลื่อนไหวสินค้าคงเหลือ";
        }

        // st and stTH must keep the same length and order, because st[i] maps to stTH[i].
        String[] st = {"TM01_REPPGLDITM1","TM01_REPPDISTAC1","TM01_REPPPL8","TM01_REPPBAL8","TM01_REPPCASHFL1"};
        String[] stTH = {"รายการรายวันเรียงวันที่","บัญชีแยกประเภท 3 ช่อง","งบกำไรขาดทุน","งบแสดงฐานะทางการเงิน","รายงาน CashFlow(ทางอ้อม)"};
        for (int i = 0; i < st.length; i++) {
            if(sText.equalsIgnoreCase(st[i])) {
                sText=stTH[i];
            }
        }

        if (sAct == null) {sAct = "";}
        if(sAct.equalsIgnoreCase("ReportDailyEaccditorCardSupplierActivity")) {
            sText = "รายงานการ์ดเจ้าหนี้";
        } else if(sAct.equalsIgnoreCase("ReportDailyEaccditorCardCustomerActivity")){
            sText = "รายงานการ์ดลูกหนี้";
        } else if(sAct.equalsIgnoreCase("ReportDialyProdGroupActivity")){
            sText = "รายงานยอดขายแยกตามกลุ่มสินค้า";
        }

        cv.put("s_notify_text", sText);
        return cv;
    }



    /**
     * Updates the row whose _id equals rc and returns true when at least one row changed; the db
     * argument is replaced by getWritableDatabase before use.
     */
    public boolean updateByID(SQLiteDatabase db, String rc, ContentValues cv) {
        db = getWritableDatabase();
        // Which row to update based on the ID
        String selection = "_id =? ";
        String[] selectionArgs = {rc};
        int count = db.update("notify", cv, selection, selectionArgs);
        return (count > 0);
    }
    private void ShowNotify(ContentValues cv){
        Intent notificationIntent = null;

        // s_activity_name is looked up as a class inside the app package, so a value X opens
        // <package>.X; a missing or unknown name falls back to MainActivity.
        String strActClass = cv.getAsString("s_activity_name");
        if (strActClass != null) {
            if (!strActClass.isEmpty()) {
                try {
                    notificationIntent = new Intent(ctx, Class.forName(ctx.getPackageName() + "." + strActClass));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        if (notificationIntent == null) {
            notificationIntent = new Intent(ctx, MainActivity.class);
        }

        // Each notification uses its row _id as request code with FLAG_CANCEL_CURRENT, so posting
        // a new one leaves the pending intents of other rows intact.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, cv.getAsInteger("_id"), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Resources res = ctx.getResources();
        String strMSG = cv.getAsString("s_notify_text");
        String strAlarm = cv.getAsString("s_notify_alam");
        // The row _id is also the notification id, so alerting the same row again replaces its
        // earlier notification instead of adding a second one.
        int id = cv.getAsInteger("_id");
        if (strAlarm == null) {strAlarm = "";}

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        builder.setContentIntent(pendingIntent)
                .setContentTitle(res.getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setChannelId("csg_noti_001")
                .setContentText(strMSG);

        // Sound is set only when s_notify_alam is "1".
        if (strAlarm.equalsIgnoreCase("1")) {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(alarmSound);
        }

        final NotificationManager mNM = (NotificationManager) ctx.getSystemService(
                Context.NOTIFICATION_SERVICE);

        // From Android O on, a notification needs its channel, so the channel is created under the
        // same id set on the builder before notify; creating an existing channel again does not
        // reset settings the user changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Acme notify";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("csg_noti_001", name, importance);
            mNM.createNotificationChannel(channel);
        }

        final Notification notification = builder.build();
        mNM.notify(id, notification);
    }

    /**
     * Same update as the other updateByID, but it opens the writable database itself.
     */
    public boolean updateByID(String rc, ContentValues cv) {
        SQLiteDatabase db = getWritableDatabase();
        String selection = "_id =? ";
        String[] selectionArgs = {rc};
        int count = db.update("notify", cv, selection, selectionArgs);
        return (count > 0);
    }

    /**
     * Saves a notify row keyed by _id as s_code_inumber. An existing single match is updated and
     * rearmed for alerting. No match inserts a new row stamped with the current user,
     * organisation, company and team. The result is the update count, the new row id, or -1.
     */
    public int insertNotifyConfirm(String _id, ContentValues cv) {
        int tabID = 0;

        SQLiteDatabase db = getWritableDatabase();

        String selection = "s_code_inumber =? ";
        String[] selectionArgs = {_id};
        Cursor cur = db.query("notify", null, selection, selectionArgs, null, null, null);

        int cntRecord = cur.getCount();
        // Exactly one match is updated; more than one match is left untouched and reported as -1.
        if (cntRecord == 1 ) {
            // update
            cur.moveToFirst();

            // Which row to update based on the ID
            selection = "_id=?";
            // The update targets the row's primary key, so only the matched row changes.
            int pKey = cur.getInt(cur.getColumnIndex("_id"));
            selectionArgs = new String[]{Integer.toString(pKey)};
            // Resetting notify_after_alert lets checkNotify alert for the updated row again.
            cv.put("notify_after_alert","0");
            int count = db.update("notify", cv, selection, selectionArgs);
            tabID = count;
        } else if (cntRecord == 0 ) {
            // insert
            String strGID = genTableGID(cv);

            cv.put("s_cuacc", _Global.getUserEmail());
            cv.put("s_orgcode", _Global.getOrgCode());
            cv.put("s_company", _Global.getCompanyCode());
            cv.put("s_teamcode", _Global.getTeamCode());
            // The caller's _id becomes both s_ref_number and s_code_inumber, so a later call with
            // the same value takes the update path.
            cv.put("s_ref_number", _id);
            cv.put("s_code_inumber", _id);
            cv.put("s_gid", strGID);
            long insert_id = db.insert("notify", null, cv);
            tabID = (int) insert_id;
        } else {
            // more than one matching row
            tabID = -1;
        }
        // boolHasNotify is raised for every outcome, including the -1 case.
        _Global.boolHasNotify = true;
        db.close();
        cur.close();

        return tabID;
    }

    /* end class */
}
