/*
 * Keeps a local SQLite copy of an organization's subscription data. It has a head table
 * org_profile and an item table org_profile_item. checkOrgPayment reads the rows for the current
 * org code and decides whether the payment is still valid by comparing each item's expiry date
 * with today. When no rows exist, it queues a cloud request and polls the account app's content
 * provider on the main looper behind a progress dialog. Returned data is saved, and then the check
 * runs again. The flags isPayment, isRequest, isSuccess and reqLitecall are shared between the
 * check, the Cancel button and the polling callback. Every schema upgrade copies both tables into
 * backup tables, rebuilds them and copies the rows back.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Database helper for the org profile head and item tables, with the payment check and cloud
 * refresh built on them.
 */
public class dbOrgProfile extends dbKlass {

    private static final String DATABASE_NAME = "crystal_orgprofile";
    /**
     * Raising this number runs onUpgrade, which rebuilds both tables through the backup tables.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * Holds org_profile rows while an upgrade rebuilds the schema, and TB_BACKUP2 holds
     * org_profile_item rows. They exist only between onUpgrade and the end of onCreate.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";

    Context ctx;
    ProgressDialog mProgressDialog;

    /**
     * Sets the inherited table settings. onCreate and onUpgrade use strTableName, strTableType and
     * strCommonTableName to build the head table.
     */
    public dbOrgProfile (Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
        ctx = context;
        strTableName = "org_profile";
        strFK = "s_orgcode";
        strItemList = new String[]{"org_profile_item"};
        strCommonTableName = "org_profile";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _Global prefix opens the CREATE TABLE statement, and getAllColumnHead supplies the
        // columns and the closing parenthesis.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHead());
        // On a fresh install there is no backup table and this is skipped. After onUpgrade, the
        // saved head rows are passed through removeColNotUse and inserted into the new table.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor cursor = db.query(TB_BACKUP1, null, null, null, null, null, null );
            // looping through all rows and adding to table
            if (cursor.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                    contentValues = removeColNotUse(contentValues);
                    db.insert(strTableName, null, contentValues);
                } while (cursor.moveToNext());
            }
            // closing cursor
            cursor.close();
        }
        // Plain CREATE TABLE without IF NOT EXISTS, so onUpgrade must drop org_profile_item before
        // calling onCreate.
        db.execSQL("CREATE TABLE org_profile_item(" + getAllColumnPosItem());

        // Restores item rows saved by onUpgrade. Because s_gid is UNIQUE, a row whose gid is
        // already present makes db.insert return -1, and that row is skipped.
        if (_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor cursor = db.query(TB_BACKUP2, null, null, null, null, null, null );
            // looping through all rows and adding to table
            if (cursor.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                    contentValues = removeColNotUse(contentValues);
                    db.insert("org_profile_item", null, contentValues);
                } while (cursor.moveToNext());
            }
            // closing cursor
            cursor.close();
        }

        // The backups are dropped only after both restores have finished. On a fresh install these
        // statements do nothing.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not consulted, so every upgrade runs the same backup, drop
        // and recreate cycle. A stale backup from an earlier run is dropped first.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHead());

        Cursor cursor = db.query(strTableName, null, null, null, null, null, null );
        // looping through all rows and adding to backup table
        if (cursor.moveToFirst()) {
            do {
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                // Head rows go through cutColumn before backup, while item rows are copied
                // unchanged.
                contentValues = cutColumn(contentValues);
                db.insert(TB_BACKUP1, null, contentValues);
            } while (cursor.moveToNext());
        }
        // closing cursor
        cursor.close();

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());

        cursor = db.query("org_profile_item", null, null, null, null, null, null );
        if (cursor.moveToFirst()) {
            do {
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                db.insert(TB_BACKUP2, null, contentValues);
            } while (cursor.moveToNext());
        }
        // closing cursor
        cursor.close();
        // Both originals must be gone before onCreate, or its CREATE TABLE statements would hit
        // existing tables.
        db.execSQL("DROP TABLE IF EXISTS org_profile_item");
        db.execSQL("DROP TABLE IF EXISTS org_profile");

        onCreate(db);
    }

    /**
     * The column list ends with the _Global tail columns, an autoincrement _id and the closing
     * parenthesis. It is appended to a caller-built CREATE TABLE prefix.
     */
    private String getAllColumnHead(){
        return "s_org_payment_status TEXT "
                + ", " + "s_org_expire_date TEXT "
                + ", " + "s_price_per_month TEXT "
                + ", " + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Item columns for org_profile_item, or for TB_BACKUP2 during an upgrade. The caller supplies
     * the opening parenthesis.
     */
    private String getAllColumnPosItem(){
        return "s_active TEXT "
                + ", " + "s_role TEXT "

                + ", " + "s_pay_milisec TEXT "
                + ", " + "s_start_milisec TEXT "
                + ", " + "s_end_milisec TEXT "
                + ", " + "s_expired_milisec TEXT "

                + ", " + "s_pay_date TEXT "
                + ", " + "s_start_date TEXT "
                + ", " + "s_end_date TEXT "
                + ", " + "s_expired_date TEXT "

                + ", " + "s_price_per_month TEXT "
                + ", " + "s_addchgdelcancel TEXT "

                + ", " + "s_orgcode TEXT "
                + ", " + "s_cuacc TEXT "
                + ", " + "s_company TEXT "
                + ", " + "s_msg_from TEXT "
                + ", " + "s_send_msg_to TEXT "
                + ", " + "s_docdate TEXT "


                + ", s_gid TEXT UNIQUE"
                + "," + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Deletes every row of both tables for all orgs and keeps the schema. It is used before saving
     * a fresh server copy.
     */
    public void resetTables(){
        SQLiteDatabase db = getWritableDatabase();
        db.delete("org_profile",null,null);
        db.delete("org_profile_item",null,null);
        db.close();
    }

    /**
     * State of the last checkOrgPayment run. isRequest means a cloud request was started, and
     * isSuccess means the check finished with data or was cancelled.
     */
    private boolean isPayment = false;
    private boolean hasRow = false;
    private boolean isRequest = false;
    private boolean isSuccess = false;
    public boolean isRequest(){return isRequest;}
    public boolean hasPayment(){return isPayment;}
    public boolean checkSuccess(){return isSuccess;}
    /**
     * Clears all flags first, so the getters only describe the latest run, including runs
     * triggered again from the polling callback.
     */
    public boolean checkOrgPayment(){
        isPayment = false;
        hasRow = false;
        isRequest = false;
        isSuccess = false;
        reqLitecall = false;
        SQLiteDatabase db = getReadableDatabase();

        // The org code is matched case-insensitively. Only the first matching head row is used.
        Cursor cursor = db.query("org_profile",null,"s_orgcode =? COLLATE NOCASE ",new String[]{_Global.getOrgCode()},null,null,null);
        if (cursor != null){
            if (cursor.getCount() > 0){
                cursor.moveToFirst();
                long saveDate = cursor.getLong(cursor.getColumnIndex("s_save_milisec"));

                // By default only the current user's items are counted.
                String whereClause = "s_orgcode =? COLLATE NOCASE AND s_cuacc=? COLLATE NOCASE ";
                String[] whereArgs = new String[]{_Global.getOrgCode(), _Global.getUserEmail()};
                dbCookies cookies = new dbCookies(ctx);
                String userRole = cookies.getString("s_user_role_role", "");
                // users with access see every item of the org, others only their own
                if (cookies.IsAccess(userRole)){
                    whereClause = "s_orgcode =? COLLATE NOCASE ";
                    whereArgs = new String[]{_Global.getOrgCode()};
                }

                Cursor cursorList = db.query("org_profile_item",null,whereClause,whereArgs,null,null,null,null);
                if (cursorList != null){
                    cursorList.moveToFirst();
                    int iCount = cursorList.getCount();
                    // isPayment becomes true as soon as any item exists, and any item already
                    // expired clears it. The result is therefore true only when every item expires
                    // today or later.
                    if (iCount > 0){
                        isPayment = true;
                        hasRow = true;
                        for (int index = 0; index < iCount; index++){
                            String isActive = cursorList.getString(cursorList.getColumnIndex("s_active"));
                            String sExpired = cursorList.getString(cursorList.getColumnIndex("s_expired_date"));

                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date dateExpired = dateFormat.parse(sExpired);
                                // Formatting today and parsing it back drops the time of day. Both
                                // dates are then midnight in the default time zone, so an item
                                // expiring today still passes the strict greater-than test, while
                                // one that expired yesterday fails it.
                                Date dateToDayTime = dateFormat.parse(dateFormat.format(new Date()));

                                if (dateToDayTime.getTime() > dateExpired.getTime()){
                                    isPayment = false;
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            cursorList.moveToNext();
                        }
                    }
                    cursorList.close();
                }
            }
            cursor.close();
        }

        // hasRow is set only when both a head row and at least one item row matched. Otherwise a
        // cloud request is started, and a false result means "pending", not "expired".
        if (hasRow){
            isSuccess = true;
        } else if (!hasRow){
            requestFromCloud();
            isRequest = true;
        }

        db.close();
        return isPayment;
    }

    /**
     * True while a polling loop is active. Cancel clears it so that the next poll tick stops.
     */
    boolean reqLitecall = false;
    private void requestFromCloud(){
        // Shows a non-cancelable dialog whose only way out is the Cancel button or the end of the
        // polling loop.
        mProgressDialog = new ProgressDialog(ctx);
        mProgressDialog.setTitle("ตรวจสอบสถานะ");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);

        // Cancel ends the wait as finished without data: isSuccess becomes true, isRequest becomes
        // false, and the next tick sees reqLitecall false and exits.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                reqLitecall = false;
                isRequest = false;
                isSuccess = true;
                mProgressDialog.dismiss();

            }
        });
        mProgressDialog.show();
        reqLitecall = true;

        // The request number ties this request to the poll, which sends it back as s_quest_num.
        String strQuest = _Global.getGID("request");
        ContentValues cvRequest = new ContentValues();
        cvRequest.put("s_function","s_get_org_profile");
        cvRequest.put("s_cuacc",_Global.getUserEmail());
        cvRequest.put("s_orgcode",_Global.getOrgCode());

        final dbRequest db = new dbRequest(ctx);
        // Removes any earlier s_get_org_profile request before queuing this one.
        db.deleteByFunction("s_get_org_profile");

        Bundle bdFromServer = db.ReqData(strQuest,cvRequest);
        db.close();


        // Polling starts only when the request was queued with iResult 0. Otherwise the dialog
        // closes with isRequest still set and isSuccess false.
        if (bdFromServer.getInt("iResult") == 0) {
            // Start time used for the intGCM_Timeout deadline of the whole loop.
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler customHandler;
            customHandler = new Handler(Looper.getMainLooper());
            // polls the account app's content provider until data arrives or the timeout passes
            customHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked at the top of every tick so that a Cancel between ticks stops the
                    // loop.
                    if (!reqLitecall){
                        reqLitecall = false;
                        isRequest = false;
                        isSuccess = true;
                        mProgressDialog.dismiss();
                        return;
                    }
                    dbCookies cookies = new dbCookies(ctx);
                    String strSKey = cookies.getString("secure_key", "");
                    db.close();

                    Bundle bdFromServer;
                    String strJaListData;
                    Bundle bdReqData = new Bundle();
                    bdReqData.putString("s_quest_num", strQuest);
                    bdReqData.putString("s_cuacc", _Global.getUserEmail());
                    bdReqData.putString("s_orgcode", _Global.getOrgCode());

                    String AUTHORITY = "com.solverex.csgaccount.contentprovider";
                    String METHOD_NAME = "GET_DOWNLOADING_DATA";
                    Uri uri = Uri.parse("content://" + AUTHORITY + "/" + METHOD_NAME);

                    // The secure key from dbCookies is passed as the call argument, and the
                    // request details go in the extras bundle.
                    bdFromServer = ctx.getContentResolver().call(uri, METHOD_NAME, strSKey, bdReqData);
                    // No answer from the provider ends the loop and reruns checkOrgPayment. If
                    // there are still no local rows, that run starts a new request.
                    if (bdFromServer == null) {
                        mProgressDialog.dismiss();
                        reqLitecall = false;
                        checkOrgPayment();
                        return;
                    }
                    if (bdFromServer.getInt("iResult") == 0) {
                        strJaListData = bdFromServer.getString("ja_list_data");
                        // A missing or empty list ends the loop without rechecking, so isRequest
                        // stays true and isSuccess stays false.
                        if (strJaListData == null) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }
                        if (strJaListData.equalsIgnoreCase("[]")) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }
                        try {
                            // Only the first element is used. Its _plain_app_upload_field is
                            // parsed as JSON and put back into the bundle as a string before
                            // saving.
                            JSONArray jaList = new JSONArray(strJaListData);
                            JSONObject joRoot = jaList.getJSONObject(0);
                            if (jaList.length() > 0) {
                                String strPlainUploadField = joRoot.get("_plain_app_upload_field").toString();
                                JSONObject joUpload = new JSONObject(strPlainUploadField);
                                bdFromServer.putString("_plain_app_upload_field", joUpload.toString());

                                // Wipes both tables first, so the server copy replaces the local
                                // rows instead of adding to them.
                                dbOrgProfile db = new dbOrgProfile(ctx);
                                db.resetTables();
                                db.MyServiceSaveToDb(bdFromServer);
                                db.close();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs even after a JSON error, so the flags reflect whatever rows are
                        // stored now.
                        checkOrgPayment();

                        mProgressDialog.dismiss();
                        reqLitecall = false;
                    } else {
                        _Global.boolHasDownload = true;
                        _Global.boolSendCompleted = true;
                        if (bdFromServer.getInt("iResult") != -3){
                            String sResult = bdFromServer.getString("sResult");
                            if (sResult != null && !sResult.isEmpty()) {
                                sResult = sResult.replace("-1", "").replace("lost pw call fail", "");
                                if (sResult.equalsIgnoreCase("Waiting")) {
                                }
                            }
                        }

                        // Polls once a second until intGCM_Timeout seconds have passed. For
                        // example, with a timeout of 60 and 12400 ms elapsed, the remaining count
                        // is 60 - 12 = 48, and it is appended to the message.
                        if (System.currentTimeMillis() - lStartTimeLoop < ((_Global.intGCM_Timeout * 1000))) {
                            int  checkRefreshInterval = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                            // The message text depends on whether dbRequest reports this request
                            // number as confirmed.
                            boolean isDataComfirm = new dbRequest(ctx).getDataConfirm(strQuest);
                            String timeSend = isDataComfirm ? "ร้องขอแล้วรอสักครู่..." : "กำลังร้องขอรอสักครู่...";
                            mProgressDialog.setMessage(timeSend + String.valueOf(checkRefreshInterval));
                            customHandler.postDelayed(this, 1000);
                        } else {
                            mProgressDialog.dismiss();
                            reqLitecall = false;
                            checkOrgPayment();
                        }
                    }
                }
            });
        } else {
            mProgressDialog.dismiss();
            reqLitecall = false;
        }
    }

    /**
     * Shows the payment layout in an AlertWarningDialog without an image. Its close button only
     * dismisses the dialog.
     */
    public void showAlert(AppCompatActivity activity){
        DialogInterface.OnClickListener ocPrint = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                return;
            }
        };
        LayoutInflater inflater = activity.getLayoutInflater();
        final View layout = inflater.inflate(R.layout.alert_dialog_tspos_payment, null);
        LinearLayout llItem = (LinearLayout) layout.findViewById(R.id.llItem);
        AlertWarningDialog awdPayment = new AlertWarningDialog(activity,"ALERT_HAS_COMPANY",layout);
        awdPayment.setShowImage(false);
        awdPayment.setPositiveButton("ปิด", ocPrint);
        awdPayment.create().show();
    }

    /***
     Returns the org_profile_item rows of the current organization
     @param strOrder column to sort by, ascending; null or empty for no order
     @return Cursor positioned on the first row
     **/
    public Cursor getFromOrgCode(String strOrder){
        SQLiteDatabase db = getReadableDatabase();
        String whereClause = "s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{_Global.getOrgCode()};
        if (strOrder == null){strOrder="";}
        String orderBy = null;
        // strOrder is concatenated into ORDER BY rather than bound, so it must be a column name.
        // For example, "s_docdate" becomes "s_docdate COLLATE NOCASE ASC".
        if (!strOrder.isEmpty()){orderBy = strOrder + " COLLATE NOCASE ASC";}
        Cursor cursor = db.query("org_profile_item",null,whereClause,whereArgs,null,null,orderBy,null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /***
     Returns the org_profile_item rows of the current organization and user
     @param strOrder column to sort by, ascending; null or empty for no order
     @return Cursor positioned on the first row
     **/
    public Cursor getFromCuacc(String strOrder){
        SQLiteDatabase db = getReadableDatabase();
        // Same as getFromOrgCode, but also limited to the signed-in user's email, matched
        // case-insensitively.
        String whereClause = "s_orgcode =? COLLATE NOCASE AND s_cuacc=? COLLATE NOCASE ";
        String[] whereArgs = new String[]{_Global.getOrgCode(), _Global.getUserEmail()};
        if (strOrder == null){strOrder="";}
        String orderBy = null;
        if (!strOrder.isEmpty()){orderBy = strOrder + " COLLATE NOCASE ASC";}
        Cursor cursor = db.query("org_profile_item",null,whereClause,whereArgs,null,null,orderBy,null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns the monthly price of the current org's head row. It falls back to 300 when there is
     * no row or the stored value reads as 0 or less; a null value reads as 0.
     */
    public double getHeadFromOrg (){
        double dpPrice = 300;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("org_profile",null,"s_orgcode =? COLLATE NOCASE ",new String[]{_Global.getOrgCode()},null,null,null);
        if (cursor != null){
            if (cursor.getCount() > 0){
                cursor.moveToFirst();
                dpPrice = cursor.getDouble(cursor.getColumnIndex("s_price_per_month"));
                if (dpPrice <= 0) dpPrice = 300;
            }
            cursor.close();
        }
        return dpPrice;
    }
}
