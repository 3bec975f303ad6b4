/*
 * Keeps a local SQLite document table, one head table plus item tables tied by a key column, in
 * step with a cloud service, as an abstract SQLiteOpenHelper that subclasses configure. Outbound,
 * PleaseUploadToCloud stamps a row with send_status 20, mark C and an empty _s_jdata; HK_GenGID
 * then gives those heads a gid, and HK_GenJDataAndComplete packs each head with its items into
 * JSON, optionally encrypts it through a content-provider call, and moves it to status 30. The
 * service reads status-30 and status-40 rows one at a time, changes status through
 * MyServiceMarkStatus2, and HK_DeleteSent purges status-50 rows with their items. Inbound,
 * MyServiceSaveToDb unpacks a downloaded bundle, replaces item rows, writes heads through
 * insertFromCloud only when they are newer, and queues image requests. The static boolDbBusy flag
 * is taken with tryAcquireDb and cleared by its holder, and it keeps these batch jobs from
 * overlapping across all tables.
 */
package com.solverex.crystalpos;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must set strTableName, strCommonTableName and strTableType before the sync methods
 * run, since many branches call equalsIgnoreCase or switch on them directly and a null there
 * throws NullPointerException. The protected hooks near the end (FilterItem, FilterData,
 * FilterFwHead, FilterFwItem, getSourceTable, deleteAllBeforeImport) return their input or do
 * nothing here, so overriding them is how a table changes its import behaviour.
 */
public abstract class dbKlass extends SQLiteOpenHelper {

    /**
     * Static, so one flag is shared by every instance and every table in the process. It is only a
     * cooperative lock: methods that never call tryAcquireDb, such as HK_Clear_MarkDelete and the
     * MyServiceGet readers, read and write whatever its value.
     */
    static volatile boolean boolDbBusy = false;
    /**
     * Being synchronized makes the test and the set one atomic step, so two threads cannot both
     * get true. Release is a plain write of false by the holder; every path that gets true here
     * must clear the flag afterwards, or each later call returns false and the batch jobs stop
     * doing work.
     */
    private static synchronized boolean tryAcquireDb(){
        if(boolDbBusy)
            return false;
        boolDbBusy=true;
        return true;
    }
    /**
     * Payload handed to MyService_SaveToDb_Loop; SaveLoopRunnable reads the same field when it
     * runs, so it saves whichever bundle was stored last.
     */
    private Bundle bundleDownloaded=null;
    private android.content.Context mContext ;
    private boolean boolNeedSaveTimestamp=false;

    /**
     * strTableName is the real SQLite table used in every query; strCommonTableName is the shared
     * document name compared against fixed lists and written into s_common_tabname; strTableType
     * is passed to _Global.getGID and tested for "report" and "xsact".
     */
    String strTableName =null,strCommonTableName=null, strTableType=null;
    /**
     * Item table names; each holds rows whose strFK column equals the head key. Null entries are
     * skipped by the JSON builders.
     */
    String [] strItemList =null;
    /**
     * Optional ORDER BY clause for each item table, aligned by index with strItemList; read only
     * by GenJDataForExport and only when boolUseSeq is true.
     */
    private String[] strItemSeq =null;
    private boolean boolUseSeq =false;
    /**
     * Head column whose value HK_DeleteSent uses to find item rows and which GenGID requires to be
     * non-empty.
     */
    private String strPK="s_code_inumber";
    /**
     * Item-table column pointing at the head; for local_all_image and partner the import also uses
     * it as the head's own key column.
     */
    String strFK =null;
    /**
     * JSON key under which the per-table item arrays sit, both in packed uploads and in downloaded
     * records.
     */
    private  String sItems="items";
    String strQuestForImage ;
    String pathData = "";
    /**
     * Non-blocking retry of MyServiceSaveToDb: while the flag is taken, or when the save returns a
     * negative value, it reposts itself one second later. Looper.myLooper() means it must run on a
     * thread that has a Looper; without one, building the Handler throws.
     */
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (!tryAcquireDb()) {
                // The handler is bound to the current thread's looper, so the retry runs on the
                // same thread.
                Handler loopHandler = new Handler(Looper.myLooper());
                loopHandler.postDelayed(this, 1000);
            } else {
                // The flag is cleared right after the save and before the retry decision, so other
                // jobs can run during the one-second wait.
                int resultSave= MyServiceSaveToDb(bundleDownloaded);
                dbKlass.boolDbBusy = false;
                if(resultSave<0){
                    Handler loopHandler = new Handler(Looper.myLooper());
                    loopHandler.postDelayed(this, 1000);
                }
            }
        }
    };
    /**
     * Head-table constructor; the cursor factory is null. strCommonTableName and strTableType
     * still have to be assigned by the subclass.
     */
    public dbKlass(String strTableName, String strFK ,   String[] strItemList, Context context, String DB_NAME, int DB_VERSION){
        super(context, DB_NAME  , null, DB_VERSION);
        this.strTableName = strTableName;
        this.strFK = strFK;
        this.strItemList=strItemList;
        this.mContext = context;
    }
    /**
     * Leaves table name, key and item list unset, so a subclass using this constructor must assign
     * those fields before any table method runs.
     */
    public dbKlass(Context context, String DB_NAME, SQLiteDatabase.CursorFactory  cursorFactory, int DB_VERSION){
        super(context, DB_NAME  , null, DB_VERSION);
        this.mContext = context;
    }
    /**
     * Replaces the item list and, when the sequence array is non-null and has the same length,
     * turns on ordered export; two tables with two clauses enables it. A mismatched or null
     * sequence does not turn boolUseSeq back off after an earlier call set it, and a null item
     * list leaves strItemSeq untouched.
     */
    void setRelation(String[] itemname,String[] itemseq){
        strItemList=itemname;
        if(strItemList!=null){
            this.strItemSeq=itemseq;
            if(strItemSeq!=null && strItemList.length==strItemSeq.length)
                boolUseSeq=true;
        }
    }
    /**
     * Purges heads with send_status 50 together with their item rows. When another job holds the
     * flag it returns at once, deletes nothing and does not retry.
     */
    void HK_DeleteSent()
    {
        if(tryAcquireDb()){
            SQLiteDatabase db = getWritableDatabase();
            String  strQuest="send_status = ? ";
            String [] strPara= new String[]{"50"};
            Cursor cursor = db.query(strTableName, null, strQuest, strPara, null, null, null);
            if (cursor.moveToFirst()) {
                do{
                    // Item rows are matched on strFK equal to this head's strPK value: a head
                    // keyed X-1 deletes every row with strFK = X-1 in each item table, with no org
                    // filter.
                    String strFKValue=cursor.getString(cursor.getColumnIndex(strPK));
                    String  strItemQuest=strFK+" =? ";
                    String [] strItemPara= new String[]{strFKValue};
                    if(strItemList!=null && strItemList.length>0){
                        for (String itemtable: strItemList) {
                            db.delete(itemtable, strItemQuest, strItemPara);
                        }
                    }
                }while(cursor.moveToNext());
            }
            cursor.close();
            // Heads are removed only after their items, once the cursor has supplied all their
            // keys; the same status-50 filter is reused.
            db.delete(strTableName,"send_status = ? ", strPara);
            db.close();
            dbKlass.boolDbBusy=false;
        }
    }
    /**
     * Returns how many head rows got a gid, or 0 when another job holds the flag.
     * boolNeedSaveTimestamp is reset first and afterwards only drives a log line.
     */
    int HK_GenGID()
    {
        boolNeedSaveTimestamp=false;
        int count =0;
        if(tryAcquireDb()){
            count=GenGID(true,this,strTableName,strCommonTableName,strPK);
            dbKlass.boolDbBusy=false;
        }
        if(boolNeedSaveTimestamp){
            Log.d("GenID" , "need _SAVE_TIMESTAMP");
        }
        return  count;
    }
    /**
     * Keeps a non-empty s_gid already in the values; otherwise, or when the values are null,
     * generates one with _Global.getGID(strTableType). An empty string counts as missing.
     */
    String genTableGID(ContentValues cvHeatData){
        String strRet=null;
        if(cvHeatData!=null){
            strRet=cvHeatData.getAsString("s_gid");
            if(strRet==null || strRet.isEmpty())
                strRet=_Global.getGID(strTableType);
        }else
            strRet=_Global.getGID(strTableType);
        return strRet;
    }
    /**
     * Packs each ready head into upload JSON, moves it to status 30 and returns the number packed,
     * or 0 with no work when the flag is taken. Ready means _s_jdata is the empty string (a NULL
     * does not match), send_status 20 and mark C, the state PleaseUploadToCloud writes. Each
     * packed record has the shape {strTableName: head, items: {itemTable: [rows]}}.
     */
    int HK_GenJDataAndComplete()
    {
        int ret_uploadTrxtCount=0;
        if(tryAcquireDb()){

            boolean boolReturnOkOfFetch;

            SQLiteDatabase db = getWritableDatabase();
            String  strQuestforHead="_s_jdata =? AND send_status =? AND mark =? ";
            String [] strParaforHead= new String[]{"","20","C"};
            Cursor cursor = db.query(strTableName, null, strQuestforHead, strParaforHead, null, null, null,null);
            if(cursor!=null){
                int getcount =cursor.getCount();
                if(cursor.moveToFirst()){
                    do {
                        boolReturnOkOfFetch=false;
                        JSONArray jaWholeRec = new JSONArray();
                        JSONArray jaTrxItem = new JSONArray();
                        JSONObject job_jaWholeRec = new JSONObject();
                        // This plain object is the one stored and the one passed to
                        // encodeByCsgaccount, whatever the encryption level.
                        JSONObject job_ja_PLAIN_jaWholeRec = new JSONObject();
                        JSONObject job_jaEncItem = new JSONObject();
                        JSONObject job_ja_PLAIN_Item = new JSONObject();

                        String sHeadInternalNumber=cursor.getString(cursor.getColumnIndex("s_code_inumber"));
                        String sHeadGID=cursor.getString(cursor.getColumnIndex("s_gid"));
                        String sCUACC=cursor.getString(cursor.getColumnIndex("s_cuacc"));
                        String sOrgCode=cursor.getString(cursor.getColumnIndex("s_orgcode"));

                        // Nulls become "" so the check below reduces to isEmpty and the error text
                        // shows empty values instead of null.
                        if(sHeadInternalNumber==null) sHeadInternalNumber="";
                        if(sHeadGID==null) sHeadGID="";
                        if(sCUACC==null) sCUACC="";
                        if(sOrgCode==null) sOrgCode="";

                        // A head missing its number, gid, owner account or org is reported and
                        // left at status 20, so every later run selects it and reports it again.
                        if(sHeadInternalNumber==null || sHeadInternalNumber.isEmpty()
                                || sHeadGID==null || sHeadGID.isEmpty()
                                || sCUACC==null || sCUACC.isEmpty()
                                || sOrgCode==null || sOrgCode.isEmpty()) {
                            String strErrMessage = "Pim preparepost " + this.strTableName + ":" + sHeadInternalNumber + " sHeadInternalNumber == null || sHeadInternalNumber.isEmpty()\n" +
                                    "                                || sHeadGID == null || sHeadGID.isEmpty()\n" +
                                    "                                || sCUACC == null || sCUACC.isEmpty()\n" +
                                    "                                || sOrgCode == null || sOrgCode.isEmpty()";

                            AppHelper.sendError(mContext,strErrMessage, "preparepost", "preparepost");
                        }else{
                            JSONObject JTrxTableHead =null ;
                            // The schema JSON of the head is built only when the level is not
                            // "no_enc"; the plain form is built in every case.
                            if(!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel))
                                JTrxTableHead=CsgProviderHelper.toJsonCSGSchemeJSON(cursor);
                            JSONObject OnlyCSG_Scheme_PlainJaWholeTrx= CsgProviderHelper.toJsonCSGSchemePlainJSON(cursor);

                            boolReturnOkOfFetch=true;
                            if(strItemList !=null){
                                for (String itemtable: strItemList) {
                                    if(itemtable==null)
                                        continue;
                                    // Items are matched by strFK and org; the org comparison
                                    // ignores case, so ABC and abc match.
                                    String  strQuestforItem=strFK+" =? AND s_orgcode = ? COLLATE NOCASE ";
                                    String [] strParaforItem=new String[]{sHeadInternalNumber,sOrgCode};

                                    // these document types link their items by the head gid
                                    if(this.strCommonTableName.equalsIgnoreCase("buy_0001")
                                            || this.strCommonTableName.equalsIgnoreCase("forward_buy_0001")
                                            || this.strCommonTableName.equalsIgnoreCase("delivery_order")
                                            ||this.strCommonTableName.equalsIgnoreCase("reserv_head")
                                            ||this.strCommonTableName.equalsIgnoreCase("pr_head")
                                            ||this.strCommonTableName.equalsIgnoreCase("point_of_sale0001")
                                            ||this.strCommonTableName.equalsIgnoreCase("apprv_reserv")
                                            ||this.strCommonTableName.equalsIgnoreCase("transfer_req_head")
                                            ||this.strCommonTableName.equalsIgnoreCase("transfer_head")
                                            ||this.strCommonTableName.equalsIgnoreCase("transfer_trm")
                                            ||this.strCommonTableName.equalsIgnoreCase("transfer_tri")
                                            ||this.strCommonTableName.equalsIgnoreCase("transfer_trx")
                                            ){
                                        // The same strFK column is searched, only the value
                                        // changes; strCommonTableName must be non-null for the
                                        // test above.
                                        strParaforItem=new String[]{sHeadGID,sOrgCode};
                                    }

                                    JSONArray jaDocItem =null;
                                    JSONArray OnlyCSG_Scheme_Plain_jaDocItem =null ;
                                    Cursor item_cursor = db.query(itemtable, null, strQuestforItem, strParaforItem, null, null, null);
                                    // The item cursor is rewound between the two conversions so
                                    // the plain conversion starts from the first row whatever
                                    // position the first one left.
                                    if (item_cursor.moveToFirst()) {
                                        if(!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel))
                                            jaDocItem = CsgProviderHelper.toJaCSGSchemeJSONArray(item_cursor);
                                        item_cursor.moveToFirst();
                                        OnlyCSG_Scheme_Plain_jaDocItem = CsgProviderHelper.toJaCSGSchemePlainJSONArray(item_cursor);
                                    } else {
                                        jaDocItem = null;
                                        OnlyCSG_Scheme_Plain_jaDocItem = null;
                                    }
                                    item_cursor.close();
                                    // A JSON failure for one item table is reported and the head
                                    // is still packed without that table.
                                    try {
                                        if(!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel))
                                            if(jaDocItem !=null){
                                                job_jaEncItem.put(itemtable, jaDocItem);
                                            }
                                        if(OnlyCSG_Scheme_Plain_jaDocItem !=null)
                                            job_ja_PLAIN_Item.put(itemtable, OnlyCSG_Scheme_Plain_jaDocItem);
                                    } catch (JSONException e) {
                                        AppHelper.sendError(mContext,"Pim " + "preparepost1 " + e.getMessage(), "preparepost", "preparepost");
                                        e.printStackTrace();
                                    }
                                }
                            }
                            try {
                                if(!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel)){
                                    job_jaWholeRec.put(this.strTableName, JTrxTableHead);
                                    job_jaWholeRec.put(sItems, job_jaEncItem);
                                }
                                job_ja_PLAIN_jaWholeRec.put(this.strTableName, OnlyCSG_Scheme_PlainJaWholeTrx);
                                job_ja_PLAIN_jaWholeRec.put(sItems, job_ja_PLAIN_Item);
                            } catch (JSONException e) {
                                AppHelper.sendError(mContext, "Pim " + "preparepost2 " + e.getMessage(), "preparepost", "preparepost");
                                e.printStackTrace();
                                boolReturnOkOfFetch = false;
                            }
                            if(boolReturnOkOfFetch){
                                ContentValues cvAfterEnc = new ContentValues();
                                // With a level other than "no_enc", only the encrypted _s_jdata is
                                // written. With "no_enc", the plain JSON goes to
                                // _plain_app_upload_field, and _s_jdata is also encrypted only
                                // when _gb.iEncryptTrx is "1" and checkEncryptTable accepts this
                                // table.
                                if(!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel)) {
                                    String strEncUserData=encodeByCsgaccount(job_ja_PLAIN_jaWholeRec.toString());
                                    cvAfterEnc.put("_s_jdata", strEncUserData);
                                }else {
                                    if(_gb.iEncryptTrx.equalsIgnoreCase("1") && checkEncryptTable()){
                                        String strEncUserData=encodeByCsgaccount(job_ja_PLAIN_jaWholeRec.toString());
                                        cvAfterEnc.put("_s_jdata", strEncUserData);
                                    }
                                    cvAfterEnc.put("_plain_app_upload_field",  job_ja_PLAIN_jaWholeRec.toString());
                                }
                                // Status 30 takes the head out of this method's selection and into
                                // the one MyServiceGetWaitForPost3 reads.
                                cvAfterEnc.put("send_status","30");
                                // An empty string from encodeByCsgaccount is still written and the
                                // status still moves to 30. The update is keyed by number and org;
                                // when it matches nothing the error is reported, but the head is
                                // still counted.
                                int updateRows=db.update(strTableName, cvAfterEnc, "s_code_inumber =? AND s_orgcode = ? COLLATE NOCASE ", new String[]{sHeadInternalNumber,sOrgCode});
                                if(updateRows<=0){
                                    AppHelper.sendError(mContext,"Pim " + "preparepost3 update error", "preparepost", "preparepost");
                                }
                                ret_uploadTrxtCount++;
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
            dbKlass.boolDbBusy=false;
        }
        return ret_uploadTrxtCount;
    }
    /**
     * True only for the eleven listed document names. A null strCommonTableName makes a switch on
     * a String throw NullPointerException.
     */
    public boolean checkEncryptTable(){
        switch (strCommonTableName){
            case "point_of_sale0001":
            case "pos_credit_head":
            case "voucher":
            case "buy_0001":
            case "buy_credit":
            case "pi":
            case "ri":
            case "sale_credit_note":
            case "pos_deposit_head":
            case "sale_order":
            case "quotation":
                return true;
            default:
                return false;
        }
    }
    /**
     * Asks the account content provider, method GET_ENC_DATA, to encrypt the JSON text, passing
     * the secure key as argument and _gb.keyEncode as the user key. Returns "" when there is no
     * secure key, when the call throws or returns null, or when the reply has no user_enc_data.
     */
    private String encodeByCsgaccount(String JA) {
        String strEncData="";
        String strSecureKey = CsgProviderHelper.getSecureKey();
        if(strSecureKey.isEmpty()){
            return strEncData;
        }
        Bundle extra_paras = new Bundle();
        // An empty _gb.keyEncode is replaced with a fixed default, and the replacement stays in
        // _gb for every later call.
        if (_gb.keyEncode.isEmpty()) {
            _gb.keyEncode = "<DEFAULT_ENC_KEY>";
        }
        extra_paras.putString("user_defined_enc_key", _gb.keyEncode);
        extra_paras.putString("user_data_to_enc", JA);
        String URL1 = "content://com.solverex.csgaccount.contentprovider/" + "GET_ENC_DATA";
        Uri reqUri = Uri.parse(URL1);
        try {
            // Any exception from the resolver, such as a missing provider, is swallowed and the
            // empty result is returned.
            Bundle bundleRet = mContext.getContentResolver().call(reqUri, "GET_ENC_DATA", strSecureKey, extra_paras);
            if (bundleRet != null) {
                String user_enc_data = bundleRet.getString("user_enc_data");
                if (user_enc_data != null) {
                    strEncData = user_enc_data;
                }
            }
        } catch (Exception e) {
            // the account app is not available
        }
        return strEncData;
    }

    /**
     * Puts values that are about to be saved into the upload queue: send_status 20, mark C and an
     * empty _s_jdata are the state HK_GenGID and HK_GenJDataAndComplete select. It only edits and
     * returns the same ContentValues; the caller still has to write them to the table.
     */
    ContentValues PleaseUploadToCloud(ContentValues newCv){
        newCv.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
        newCv.put("send_status","20");
        newCv.put("mark","C");
        // Must be the empty string, not null, because the packer selects _s_jdata = '' and a NULL
        // never equals ''.
        newCv.put("_s_jdata","");
        newCv.put("inv_print_status","");
        // Wall-clock milliseconds; deleteByTimeMillis filters on this column and the
        // running-number lookups sort on it.
        newCv.put("s_save_milisec",System.currentTimeMillis());
        // The shared counters and boolCheckDocControl are reset on every call, even when no
        // service gets started.
        _gb.countUpload =0;
        _gb.countNewData=0;
        _Global.boolCheckDocControl =true;
        // The service is started unless the context class name contains ImportPOSFromExelActivity
        // or _MyService, or an instance is already running; the test is by substring, so any class
        // whose name contains either text is excluded.
        String prevAct =mContext.getClass().getName();
        if(prevAct.indexOf("ImportPOSFromExelActivity") ==-1
                && prevAct.indexOf("_MyService") ==-1   ){
            _MyService myService =new _MyService();
            if(!isMyServiceRunning(myService.getClass())){
                Intent intent = new Intent(mContext, myService.getClass());
                mContext.startService(intent);
            }
        }
        return newCv;
    }
    /**
     * Compares the class name with each running service reported by
     * ActivityManager.getRunningServices; the first match returns true.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.e ("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.e ("isMyServiceRunning?", "false");
        return false;
    }
    /**
     * Only raises two global flags; nothing is written to the database.
     */
    void AfterSaveTransaction(){
        _Global.boolHasNewDataUpdate=true;
        _Global.boolHasNewDataToBePost=true;
    }
    /**
     * Deletes every row whose s_mark_deleted is not the empty string. Rows holding NULL there are
     * kept, since NULL <> '' is not true in SQL. The busy flag is not taken.
     */
    void HK_Clear_MarkDelete(){
        SQLiteDatabase db = getWritableDatabase();
        String strQuest="s_mark_deleted <>? ";
        String [] strPara= new String[]{""};
        db.delete(strTableName,strQuest,strPara);
        db.close();
    }
    /**
     * Returns the head with the lowest s_save_timestamp_upd_edit among rows with a non-empty gid,
     * send_status 30 and the current org. With no match it returns an empty ContentValues, not
     * null, so callers test for a key or the size; null and "null" values are dropped from the
     * row.
     */
    ContentValues MyServiceGetWaitForPost3(){
        ContentValues cvHeatData=null ;
        SQLiteDatabase db = getReadableDatabase();
        String strQuest="s_gid <>? AND send_status =? AND s_orgcode =? COLLATE NOCASE ";
        String[] strPara={"","30",_Global.getOrgCode()};
        Cursor cSet = db.query(strTableName, null, strQuest, strPara, null, null
                ,"s_save_timestamp_upd_edit" ,"1");
        cvHeatData=new ContentValues();
        if(cSet!=null){
            if(cSet.moveToFirst()){
                DatabaseUtils.cursorRowToContentValues(cSet,cvHeatData);
                cvHeatData = removeNull(cvHeatData);
            }
            cSet.close();
        }
        db.close();
        return cvHeatData;
    }
    /**
     * Strips the three s_resp_ columns in place and returns the same object.
     */
    protected ContentValues removeColNotUse(ContentValues values){
        values.remove("s_resp_cuacc");
        values.remove("s_resp_orgcode");
        values.remove("s_resp_package_name");
        return values;
    }
    /**
     * Same as the waiting-row reader but for send_status 40 and with no org filter, so a posted
     * row of any org can come back.
     */
    ContentValues MyServiceGetPostedRows3(){
        ContentValues cvHeatData=null ;
        SQLiteDatabase db = getReadableDatabase();
        String strQuestforServer="s_gid <>? AND send_status =? ";
        String [] strParaforServer= new String[]{"","40"};
        Cursor cSet = db.query(strTableName, null, strQuestforServer, strParaforServer, null, null
                , "s_save_timestamp_upd_edit" ,"1");
        cvHeatData = new ContentValues();
        if (cSet != null) {
           if( cSet.getCount() > 0)
                if (cSet.moveToFirst()) {
                    DatabaseUtils.cursorRowToContentValues(cSet, cvHeatData);
                    cvHeatData = new CsgProviderHelper().removeNull(cvHeatData);
                }
            cSet.close();
        }
        db.close();
        return cvHeatData;
    }

    /**
     * Considers only rows with _id above iFrom_bid, then takes the one with the lowest timestamp:
     * with iFrom_bid 10 and rows 11 and 12 where 12 has the older timestamp, row 12 is returned,
     * not 11. Returns an empty ContentValues when nothing matches.
     */
    ContentValues MyServiceGetPostedFromBID(int iFrom_bid){
        ContentValues cvHeatData=null ;
        SQLiteDatabase db = getReadableDatabase();
        String strQuestforServer="_id>?"+" AND "+"s_gid <>? AND send_status =? ";
        String [] strParaforServer= new String[]{String.valueOf(iFrom_bid),"","40"};
        Cursor cSet = db.query(strTableName, null, strQuestforServer, strParaforServer, null, null
                , "s_save_timestamp_upd_edit" ,"1");
        cvHeatData = new ContentValues();
        if (cSet != null) {
            int iCount=cSet.getCount();
            // moveToFirst on an empty cursor just returns false; the count check keeps the row
            // copy away from that case.
            cSet.moveToFirst();
            if (iCount > 0) {
                DatabaseUtils.cursorRowToContentValues(cSet, cvHeatData);
                cvHeatData = removeNull(cvHeatData);
            }
            cSet.close();
        }
        db.close();
        return cvHeatData;
    }
    /**
     * Here the argument is a row offset, not an _id: all status-40 rows of the current org are
     * loaded in timestamp order and the one at that offset is returned. With five rows, offset 0
     * gives the oldest, offset 2 the third, and offset 5 an empty ContentValues. Every matching
     * row is read into the cursor, so cost grows with the queue.
     */
    ContentValues MyServiceGetPostedRows3(int iFrom_bid){
        ContentValues cvHeatData=null ;
        SQLiteDatabase db = getReadableDatabase();
        String strQuestforServer="s_gid <>? AND send_status =? AND s_orgcode =? COLLATE NOCASE ";
        String [] strParaforServer= new String[]{"","40",_Global.getOrgCode()};
        Cursor cSet = db.query(strTableName, null, strQuestforServer, strParaforServer, null, null
                , "s_save_timestamp_upd_edit" ,null);
        cvHeatData = new ContentValues();
        if (cSet != null) {
            int iCount=cSet.getCount();
            cSet.moveToFirst();
            if (iCount > iFrom_bid) {
                // skip to the requested row position
                for (int i=0;i<iFrom_bid;i++)
                    cSet.moveToNext();
                DatabaseUtils.cursorRowToContentValues(cSet, cvHeatData);
                cvHeatData = removeNull(cvHeatData);
            }
            cSet.close();
        }
        db.close();
        return cvHeatData;
    }
    /**
     * Returns an empty ContentValues on every call.
     */
    ContentValues MyServiceIsNeedConfirmRows2(){
        ContentValues cvHeatData=new ContentValues() ;
        return cvHeatData;
    }
    /**
     * Sets status columns on the row with the given _id and returns how many rows changed. With
     * boolNeedCSGSign the current user email and org are stamped too; if either is missing it
     * returns -1 and writes nothing. A null argument leaves its column unchanged; with signing off
     * and all three null the value set is empty, and SQLiteDatabase.update rejects that with
     * IllegalArgumentException.
     */
    int MyServiceMarkStatus2( boolean boolNeedCSGSign, int bakID, String strSendStatus, String strNeedConfirm, String strServerConfirm ){
        int finalRowUpdate =0;
        ContentValues cvStatusPara = new ContentValues();
        boolean boolIsOkInsert =true;
        if(boolNeedCSGSign){
            String sUserEmail= _Global.getUserEmail();
            String sOrgCode= _Global.getOrgCode();
            if(sUserEmail==null || sUserEmail.isEmpty() ||  sOrgCode==null || sOrgCode.isEmpty()) {
                boolIsOkInsert =false;
                finalRowUpdate =-1;
            }else {
                boolIsOkInsert =true;
                cvStatusPara.put("s_cuacc", sUserEmail);
                cvStatusPara.put("s_orgcode", sOrgCode);
            }
        }

        if(boolIsOkInsert){
            SQLiteDatabase db = getWritableDatabase();
            String strQuest="_id =? ";
            String [] strPara= new String[]{String.valueOf(bakID).trim()};
            if(strSendStatus!=null)
                cvStatusPara.put("send_status",strSendStatus);
            if(strNeedConfirm!=null)
                cvStatusPara.put("need_confirm_sending",strNeedConfirm);
            if(strServerConfirm!=null)
                cvStatusPara.put("server_confirmed",strServerConfirm);
            finalRowUpdate =db.update(strTableName,cvStatusPara , strQuest , strPara);
            db.close();
        }
        return finalRowUpdate;
    }
    /**
     * Blocking form of SaveLoopRunnable for threads without a Looper: it polls the flag every 100
     * ms and, after a negative save result, waits one second and tries again. It returns only when
     * a save gives zero or more, or when the thread is interrupted, which ends the loop with the
     * data possibly unsaved.
     */
    void MyService_SaveToDb_Loop(Bundle bundleData){
        try {
            this.bundleDownloaded=bundleData;
            boolean doSaveComplete=false;
            while(!doSaveComplete) {
                if (!tryAcquireDb()) {
                    Thread.sleep(100);
                } else {
                    int retSave=MyServiceSaveToDb(bundleDownloaded);
                    boolDbBusy = false;
                    if(retSave>=0)
                        doSaveComplete=true;
                    else {
                        Thread.sleep(1000l);
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Imports one downloaded bundle into this head table and its item tables. It returns 0 when
     * the bundle lacks s_common_tabname or _plain_app_upload_field or strTableName is empty, 1
     * when the JSON is rejected or unparseable, and otherwise the value of the last insertItem or
     * insertFromCloud call, 0 if none ran. Zero or more ends both retry loops, so only a negative
     * value makes them try again.
     */
    protected int MyServiceSaveToDb(Bundle bundleData){
        String strPlainData=  bundleData.getString("_plain_app_upload_field");
        String commontabname= bundleData.getString("s_common_tabname");
        // A second copy of the name, so getSourceTable receives the name as sent even though
        // commontabname is reassigned below.
        String commontabname_replica= bundleData.getString("s_common_tabname");
        String orgcode= bundleData.getString("s_orgcode");
        String cuacc= bundleData.getString("s_cuacc");
        String s_for_compare_dest_number = bundleData.getString("s_code_inumber");
        String strSourceOrgCode = bundleData.getString("s_source_orgcode");
        String strSourceCuacc = bundleData.getString("s_source_cuacc");
        String strSourceRole = bundleData.getString("s_source_role");
        String strSourcePackageName = bundleData.getString("s_source_package_name");
        String strSourceContactId = bundleData.getString("s_source_contact_id");
        String strSourceGid = bundleData.getString("s_source_gid");
        String strDestOrgcode = bundleData.getString("s_dest_orgcode");
        String sHeadGID=bundleData.getString("s_gid");
        Log.d("table download", String.valueOf(commontabname));
        if(commontabname==null){
            Log.d("table download ", "No COMMON TABLE NAME");
            _Global.setStrToastMsg("dbKlass   No COMMON TABLE NAME. ");
            return 0;
        }
        if(strPlainData==null){
            Log.d("table download ", "dbKlass   No _PLAIN_APP_UPLOAD_FIELD. ");
            _Global.setStrToastMsg("dbKlass   No _PLAIN_APP_UPLOAD_FIELD. ");
            return 0;
        }

        // A bundle carrying both s_source_orgcode and s_code_inumber is treated as forwarded: the
        // name is mapped through getSourceTable, and the forwarding hooks and the s_source_ fields
        // are applied further down.
        if(strSourceOrgCode!=null && s_for_compare_dest_number!=null){
            String strFWCommonTableName=getSourceTable(commontabname_replica);
            commontabname=strFWCommonTableName;
        }
        // The hook runs before any parsing, so it runs even when the data is later rejected.
        deleteAllBeforeImport();
        String tabName=strTableName;
        int retSave=0;
        ArrayList<String> imageReq =new ArrayList<String>();
        if(!strTableName.isEmpty())
        {
            // column whose value identifies the head row
            String strKeyColName;
            // Column read from each head to get its identity; that value is also the lookup key
            // passed to insertFromCloud.
            if(!tabName.equalsIgnoreCase("local_all_image") && !tabName.equalsIgnoreCase("partner"))
                strKeyColName="s_code_inumber";
            else
                strKeyColName=strFK;
            JSONObject trxHead =null;
            // set when the data is not a list of records but a single record
            boolean boolUseSingleHead=false;
            // A payload that is not a JSON object sets the single-head flag with trxHead null,
            // which returns 1 below without writing anything.
            try{
                trxHead = new JSONObject(strPlainData);
            } catch (JSONException e) {
                trxHead = null;
                boolUseSingleHead=true;
            }
            if(trxHead!=null){
                Log.d("table download", strPlainData);
                // A payload containing three question marks in a row is reported and rejected with
                // 1 before anything is written.
                if(strPlainData !=null && strPlainData.indexOf("???") !=-1){
                    String strErrMessage = "Pim data ?????? " +strPlainData;
                    sendError(strErrMessage,"dbklass","dbklass");
                    return 1;
                }
                JSONArray jaWholeRec =null;
                try {
                    // The object must map commontabname to an array of records; a missing key or a
                    // value that is not an array falls back to the single-head form. A value that
                    // is "" or the text null writes nothing and returns 0.
                    Object objJA = trxHead.get(commontabname);
                    String strJA=objJA.toString();
                    if(isNullString(strJA) || strJA.isEmpty()){
                        Log.d("table download ", "dbKlass  No " + commontabname + "'s data in JSON PlainData");
                        _Global.setStrToastMsg("dbKlass  No " + commontabname + "'s data in JSON PlainData");
                    }else{
                        jaWholeRec = new JSONArray(strJA);
                    }
                } catch (JSONException e) {
                    boolUseSingleHead=true;
                }
                if(jaWholeRec!=null && jaWholeRec.length()>0){
                    Log.d("table download count:", String.valueOf( jaWholeRec.length()));
                    // Each record has the shape {strTableName: head, items: {itemTable: [rows]}};
                    // the head is read under the local table name, not commontabname. A record
                    // that cannot be read is skipped.
                    for (int mainJaRec=0; mainJaRec < jaWholeRec.length(); mainJaRec++) {
                        JSONObject jAllTrx_JSONObject;
                        ContentValues cvHeatData;
                        try {
                            jAllTrx_JSONObject = jaWholeRec.getJSONObject(mainJaRec);
                            String strCommonScheme =jAllTrx_JSONObject.get(tabName).toString();
                            JSONObject jCommonScheme = new JSONObject(strCommonScheme);
                            cvHeatData=new CsgProviderHelper().toContentValues(jCommonScheme);
                        } catch (JSONException e) {
                            continue;
                        }
                        String s_code_inumber_of_head=cvHeatData.getAsString(strKeyColName);
                        // When the bundle carries s_gid (the bundle's, not the record's), the
                        // record is skipped, items included, if the stored head with that gid has
                        // an equal or later timestamp. Both texts are parsed as
                        // yyyy-MM-dd'T'HH:mm:ss.SSSZ; when either is missing or fails to parse,
                        // the record is saved.
                        if(sHeadGID != null){
                            String strTime=cvHeatData.getAsString("s_save_timestamp_upd_edit");
                            Cursor cHead= getHeadByGIDCode(sHeadGID);
                            if(cHead!=null){
                                boolean boolSaveDb=true;
                                // moveToFirst on an empty cursor returns false harmlessly; the
                                // count check guards the read.
                                cHead.moveToFirst();
                                if(cHead.getCount()>0){
                                    String strOldTime=cHead.getString(cHead.getColumnIndex("s_save_timestamp_upd_edit"));
                                    if(strTime!=null && strOldTime!=null){
                                        SimpleDateFormat jdformatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                                        Date jdStartTime = null; Date jdOldTime = null;
                                        try {
                                            jdStartTime = jdformatter.parse(strTime);
                                            jdOldTime = jdformatter.parse(strOldTime);
                                            if(jdStartTime.getTime()<=jdOldTime.getTime())
                                                boolSaveDb=false;
                                        } catch (ParseException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                                cHead.close();
                                // the stored record is not older: skip this one
                                if(!boolSaveDb)
                                    continue;
                            }
                        }
                        try {
                            // Items are replaced, not merged: for each item table with a non-empty
                            // array, the stored rows for the head key in the current org are
                            // deleted and the array inserted. An empty items object, a missing
                            // table key or an empty string leaves that table as it is. strItemList
                            // must be non-null here, and only JSONException is caught.
                            for (String itemtable: strItemList) {
                                JSONObject jItem = new JSONObject(jAllTrx_JSONObject.get(sItems).toString());
                                if (jItem.toString().equalsIgnoreCase("{}"))
                                    continue;
                                String strJItem;
                                try {
                                    strJItem = jItem.getString(itemtable);
                                } catch (JSONException e) {
                                    continue;
                                }
                                if (strJItem.isEmpty())
                                    continue;
                                JSONArray jaTmpItem = new JSONArray(strJItem);
                                if (jaTmpItem.length() > 0) {
                                    // The key comes from the first item's strFK, else the head's
                                    // strFK, else the head key: items without strFK under a head
                                    // numbered X-1 that has no strFK value are filed under X-1.
                                    String strFKValue = null;
                                    try {
                                        JSONObject jsonSpecialFK = jaTmpItem.getJSONObject(0);
                                        strFKValue = jsonSpecialFK.getString(strFK);
                                    } catch (JSONException jesn) {
                                        strFKValue = cvHeatData.getAsString(strFK);
                                    }
                                    if (strFKValue == null)
                                        strFKValue = s_code_inumber_of_head;
                                    // Report tables delete only rows of the same s_report_source
                                    // when the head names one, so sources sharing a report code do
                                    // not wipe each other's items.
                                    if(strTableType.equalsIgnoreCase("report"))
                                        deleteItemByHeaderKey(strFKValue, itemtable, cvHeatData.getAsString("s_report_source"));
                                    else
                                        deleteItemByHeaderKeyID(strFKValue, itemtable);
                                    for (int j = 0; j < jaTmpItem.length(); j++){
                                        JSONObject jsonItem = jaTmpItem.getJSONObject(j);
                                        ContentValues cvItemData = new CsgProviderHelper().toContentValues(jsonItem);

                                        // An item's org is replaced by the bundle org only when
                                        // the item already carried one; items without it stay
                                        // without it.
                                        if(orgcode!=null){
                                            if(cvItemData.getAsString("s_orgcode")!=null)
                                                cvItemData.put("s_orgcode",orgcode);
                                        }
                                        // Forwarded items take the bundle's account and pass
                                        // through FilterFwItem with the destination number.
                                        if (strSourceOrgCode != null && s_for_compare_dest_number != null) {
                                            cvItemData.put("s_cuacc", cuacc);
                                            cvItemData = FilterFwItem(cvItemData, s_for_compare_dest_number);
                                        }
                                        // insertItem returns 0 whatever happens, so this value
                                        // only counts when no head write follows.
                                        retSave = (int) insertItem(itemtable, cvItemData);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A JSONException here skips the head write, while item tables handled
                            // earlier in the loop stay replaced.
                            continue;
                        }
                        // Image ids come from s_main_image and from the pk of each
                        // s_file_attachments entry; each id is queued once, compared without case.
                        // A malformed attachment list or entry is logged and skipped.
                        String strMainImage = cvHeatData.getAsString("s_main_image");
                        if(!isNullString(strMainImage) &&  !strMainImage.isEmpty() && !isDuplicateSGID(strMainImage,imageReq))
                            imageReq.add(strMainImage);
                        String  strAllAttachment = cvHeatData.getAsString("s_file_attachments");
                        JSONArray  ja_file_attachment=null;
                        if(strAllAttachment!=null){
                            try {
                                ja_file_attachment = new JSONArray(strAllAttachment);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if(ja_file_attachment!=null){
                            for (int i = 0; i < ja_file_attachment.length(); i++) {
                                try {
                                    String s_this_pk;
                                    JSONObject jSingleAttachment = (JSONObject) ja_file_attachment.get(i);
                                    s_this_pk = jSingleAttachment.getString("pk");
                                    if(!isDuplicateSGID(s_this_pk,imageReq)){
                                        imageReq.add(s_this_pk);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Unlike items, the head's org is set to the bundle org whenever the
                        // bundle has one.
                        if(orgcode!=null)
                            cvHeatData.put("s_orgcode",orgcode);
                        // Forwarded heads pass through FilterFwHead and then get the bundle's
                        // source fields and account written over whatever the record held.
                        if (strSourceOrgCode != null && s_for_compare_dest_number != null) {
                            cvHeatData = FilterFwHead(cvHeatData, s_for_compare_dest_number);
                            cvHeatData.put("s_source_role", strSourceRole);
                            cvHeatData.put("s_source_orgcode", strSourceOrgCode);
                            cvHeatData.put("s_source_cuacc", strSourceCuacc);
                            cvHeatData.put("s_source_contact_id", strSourceContactId);
                            cvHeatData.put("s_source_package_name", strSourcePackageName);
                            cvHeatData.put("s_source_gid", strSourceGid);
                            cvHeatData.put("s_cuacc", cuacc);
                        }
                        // The head key read from the record selects the stored row;
                        // insertFromCloud reports and returns 1 for heads missing number, org or
                        // account.
                        retSave = (int) insertFromCloud(tabName, s_code_inumber_of_head, cvHeatData);
                    }
                }
            }
            // Single-record form: trxHead maps strTableName straight to one head object, and the
            // items sit inside that head under the items key. This path has no gid freshness
            // check, no org overwrite and no forwarding hooks, and it uses deleteItemByHeaderKeyID
            // for every table type.
            if(boolUseSingleHead){
                if(trxHead ==null){
                    return 1;
                }
                JSONObject jCommonScheme;
                try {
                    String strCommonScheme =trxHead.get(tabName).toString();
                    jCommonScheme = new JSONObject(strCommonScheme);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jCommonScheme = null;
                }
                // When neither form is readable only a toast message is set and retSave stays 0,
                // so the loops do not retry.
                if(jCommonScheme ==null){
                    _Global.setStrToastMsg("dbKlass  JA invalid and JSON also . ");
                }else{
                    ContentValues cvHeatData=new CsgProviderHelper().toContentValues(jCommonScheme);
                    String s_code_inumber_of_head =cvHeatData.getAsString(strKeyColName);
                    // Each item table has its own try, so a table missing from the items object is
                    // logged and the rest still load.
                    for (String itemtable: strItemList) {
                        try {
                            JSONObject jItem = new JSONObject(jCommonScheme.get(sItems).toString());
                            if(!jItem.toString().equalsIgnoreCase("{}")){
                                String strJItem=jItem.get(itemtable).toString();
                                JSONArray jaTmpItem = new JSONArray(strJItem);
                                if(jaTmpItem.length()>0){
                                    String strFKValue=cvHeatData.getAsString(strFK);
                                    if (strFKValue == null)
                                        strFKValue = s_code_inumber_of_head;
                                    deleteItemByHeaderKeyID(strFKValue, itemtable);
                                    for (int j = 0; j < jaTmpItem.length(); j++){
                                        JSONObject jsonItem=jaTmpItem.getJSONObject(j);
                                        insertItem(itemtable, new CsgProviderHelper().toContentValues(jsonItem));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String strMainImage = cvHeatData.getAsString("s_main_image");
                    if(!isNullString(strMainImage) &&  !strMainImage.isEmpty() && !isDuplicateSGID(strMainImage,imageReq))
                        imageReq.add(strMainImage);
                    String  strAllAttachment = cvHeatData.getAsString("s_file_attachments");
                    JSONArray  ja_file_attachment=null;
                    if(strAllAttachment!=null){
                        try {
                            ja_file_attachment = new JSONArray(strAllAttachment);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if(ja_file_attachment!=null){
                        for (int i = 0; i < ja_file_attachment.length(); i++) {
                            try {
                                String s_this_pk;
                                JSONObject jSingleAttachment = (JSONObject) ja_file_attachment.get(i);
                                s_this_pk = jSingleAttachment.getString("pk");
                                if(!isDuplicateSGID(s_this_pk,imageReq)){
                                    imageReq.add(s_this_pk);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    retSave = (int) insertFromCloud(tabName, s_code_inumber_of_head, cvHeatData);
                }
            }
            // After sign-in, product imports queue no images at all.
            if(strCommonTableName.equalsIgnoreCase("product") && _gb.afterSignin) {
                imageReq.clear();
            }
            // Requests are stored through dbImageRequest, after which countReq is reset and
            // boolHasImage raised.
            if(imageReq.size()>0) {
                _MyService.countReq =0;
                dbImageRequest dbImgRequest = new dbImageRequest(mContext);
                for (int i = 0; i <imageReq.size() ; i++) {
                    dbImgRequest.saveReq(imageReq.get(i));
                }
                _Global.boolHasImage=true;
            }
        }

        return retSave;
    }
    /**
     * Deletes item rows in table_name whose strFK equals the value, limited to the current org
     * compared without case.
     */
    public void deleteItemByHeaderKey(String strFKValue,String table_name){
        SQLiteDatabase db = this.getWritableDatabase();
        String  strItemQuest="s_orgcode =? COLLATE NOCASE AND " + strFK+" =?";
        String [] strItemPara= new String[]{_Global.getOrgCode(),strFKValue};
        db.delete(table_name, strItemQuest, strItemPara);
        db.close();
    }
    /**
     * With a non-empty report_source only rows with that s_report_source go; null and empty both
     * fall back to the two-condition delete.
     */
    public void deleteItemByHeaderKey(String strFKValue,String table_name, String report_source){
        SQLiteDatabase db = this.getWritableDatabase();
        String  strItemQuest="s_orgcode =? COLLATE NOCASE AND " + strFK+" =?";
        String [] strItemPara= new String[]{_Global.getOrgCode(),strFKValue};
        if(report_source==null) report_source="";
        if(!report_source.isEmpty()){
            strItemQuest="s_orgcode =? COLLATE NOCASE AND " + strFK+" =? AND s_report_source =? ";
            strItemPara= new String[]{_Global.getOrgCode(),strFKValue,report_source};
        }
        db.delete(table_name, strItemQuest, strItemPara);
        db.close();
    }
    /**
     * Same filter and effect as the two-argument deleteItemByHeaderKey.
     */
    public void deleteItemByHeaderKeyID(String strFKValue,String table_name){
        SQLiteDatabase db = this.getWritableDatabase();
        String  strItemQuest="s_orgcode =? COLLATE NOCASE AND " + strFK+" =?";
        String [] strItemPara= new String[]{_Global.getOrgCode(),strFKValue};
        db.delete(table_name, strItemQuest, strItemPara);
        db.close();
    }
    /**
     * Inserts one item row: values whose key is a column of the table are copied, and every other
     * key is packed as a string into the extra_tag JSON. With columns a and extra_tag, input {a:1,
     * z:2} gives a=1 and extra_tag {"z":"2"}. The matched keys are removed from cvData, and the
     * return is 0 whether or not the insert worked.
     */
    public long insertItem( String strTableName ,ContentValues cvData  ){
        SQLiteDatabase db = getWritableDatabase();
        List<String> listexpectedCol=GetColumnsName(db,strTableName);
        ContentValues resultSet=new ContentValues();
        if(listexpectedCol!=null ){
            for (String col : listexpectedCol) {
                String key_value=cvData.getAsString(col);
                if(key_value!=null)
                    resultSet.put(col, key_value);
                cvData.remove(col);
            }
        }

        // values without a matching column are kept as JSON in extra_tag
        JSONObject jo_extra_tag = new JSONObject();
        for (String key : cvData.keySet()) {
            String srting_value=cvData.getAsString(key);
            try {
                jo_extra_tag.put(key, srting_value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Set after the copy, so an incoming extra_tag value is replaced; the target table needs
        // an extra_tag column for the insert to go through.
        resultSet.put("extra_tag",jo_extra_tag.toString());
        // ConvertNull turns null-like values into "" before FilterItem, so item columns get empty
        // strings rather than NULL.
        resultSet = FilterItem(dbKlass.ConvertNull(resultSet));
        db.insert(strTableName, null, resultSet);
        return 0;
    }
    /**
     * Returns a copy in which null values and the texts null and .Null., in any letter case,
     * become "". Unlike removeNull, the keys are kept.
     */
    static ContentValues ConvertNull(ContentValues contentValues) {
        ContentValues cv = new ContentValues(contentValues);

        for (String key : contentValues.keySet()) {
            String value = contentValues.getAsString(key);

            if (value == null) {
                cv.put(key, "");
            }else{
                if(value.equalsIgnoreCase("null") || value.equalsIgnoreCase(".Null."))
                    cv.put(key, "");
            }
        }
        return cv;
    }
    /**
     * Returns 1 when validation fails, when a statement has no local match, or for
     * report_control_stock. Otherwise it returns the new row id, or 1 if the insert failed. It
     * returns the update count when the incoming row is newer, and 0 when it is not. cvData is
     * changed, and an exception during the query or write is only logged.
     */
    public long insertFromCloud( String strTableName ,String uuidValue,ContentValues cvData  ){
        long result = 0;
        SQLiteDatabase db = getWritableDatabase();
        List<String> listexpectedCol=GetColumnsName(db,strTableName);
        String orgcode="";
        String cuacc="";
        String package_name="";
        int isHasSaveByColumn=0;
        ContentValues resultSet=new ContentValues();
        // Only keys that are real columns go into the row; the owner account, org and package_name
        // seen here feed the s_save_by_ columns. With no column list the input object itself
        // becomes the row, so the extra_tag step below sees every key.
        if(listexpectedCol!=null ){
            for (String col : listexpectedCol) {
                String key_value=cvData.getAsString(col);
                if(key_value!=null) {
                    resultSet.put(col, key_value);
                    if(col.equalsIgnoreCase("s_cuacc"))
                        cuacc=cvData.getAsString(col);
                    else if(col.equalsIgnoreCase("s_orgcode"))
                        orgcode=cvData.getAsString(col);
                    else if(col.equalsIgnoreCase("package_name"))
                        package_name=cvData.getAsString(col);
                }
                if(col.equalsIgnoreCase("s_save_by_cuacc"))
                    isHasSaveByColumn=1;
                cvData.remove(col);
            }
        }else{
            resultSet=cvData;
        }
        JSONObject jo_extra_tag = new JSONObject();
        for (String key : cvData.keySet()) {
            String srting_value=cvData.getAsString(key);
            try {
                jo_extra_tag.put(key, srting_value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        resultSet.put("extra_tag",jo_extra_tag.toString());
        // Tables that have s_save_by_cuacc also get s_save_by_orgcode and s_save_by_package_name,
        // copied from the incoming owner fields, or "" when absent.
        if(isHasSaveByColumn==1){
            resultSet.put("s_save_by_cuacc",cuacc);
            resultSet.put("s_save_by_orgcode",orgcode);
            resultSet.put("s_save_by_package_name",package_name);
        }
        // Drops null and "null" values so an update does not blank stored columns with them.
        resultSet = new CsgProviderHelper().removeNull(resultSet);
        String s_code_inumber = resultSet.getAsString("s_code_inumber");
        if(isNullString(s_code_inumber)){
            sendError(" s_code_inumber Is null from commontabname:" + strTableName,"","") ;
            result=1;
            return result;
        }else if(s_code_inumber.isEmpty()){
            sendError(" s_code_inumber Is empty from commontabname:" + strTableName,"","") ;
            result=1;
            return result;
        }
        String query="";
        String strMyCUACC = _Global.getUserEmail();
        String strMyOrgCode = _Global.getOrgCode();
        // s_what_icodenum can name another key column; it is matched without case against the real
        // columns, and an unknown name falls back to s_code_inumber. "S_REF" with a column s_ref
        // gives s_ref = ? AND s_orgcode = ?.
        String s_what_icodenum = resultSet.getAsString("s_what_icodenum");
        if(isNullString(s_what_icodenum))
            s_what_icodenum="";
        else
            s_what_icodenum=findColumnName(listexpectedCol, s_what_icodenum);
        if (!s_what_icodenum.isEmpty())
            query = s_what_icodenum + " = ? "+ " AND s_orgcode =? COLLATE NOCASE ";
        else
            query = "s_code_inumber = ? " + " AND s_orgcode =? COLLATE NOCASE ";
        // The looked-up value is the caller's uuidValue, which can differ from this row's
        // s_code_inumber.
        String [] strParaforItem=new String[]{uuidValue,orgcode};
        String strSGID = resultSet.getAsString("s_gid");

        // xsact rows are matched by gid alone, across orgs.
        if(strTableType.equalsIgnoreCase("xsact")){
            query = "s_gid = ? ";
            strParaforItem=new String[]{strSGID};
        }
        // For local_all_image, s_file_data must decode as Base64; a missing or undecodable value
        // is reported and returns 1. The org and account checks are skipped for this table.
        if(strTableName.equalsIgnoreCase("local_all_image")){
            // image rows are matched by their gid
            query = "s_gid = ? ";
            strParaforItem=new String[]{uuidValue};
            String s_file_data = resultSet.getAsString("s_file_data");
            try {
                byte[] byteRes = Base64.decode(s_file_data, Base64.DEFAULT);
                CrystalPosConstants.downloadImage=true;
            } catch (Exception e) {
                sendError(" local_all_image Convert image fail sgid = " + uuidValue,"","") ;
                result=1;
                return result;
            }
        }else{
            if(isNullString(orgcode)){
                sendError(" s_orgcode Is null from commontabname:" + strTableName,"","") ;
                result=1;
                return result;
            }else if(orgcode.isEmpty()){
                sendError(" s_orgcode Is empty from commontabname:" + strTableName,"","") ;
                result=1;
                return result;
            }
            if(isNullString(cuacc)){
                sendError(" s_cuacc Is null from commontabname:" + strTableName,"","") ;
                result=1;
                return result;
            }else if(cuacc.isEmpty()){
                sendError(" s_cuacc Is empty from commontabname:" + strTableName,"","") ;
                result=1;
                return result;
            }
        }
        // Report rows keyed by s_report_code with a source are matched on code, org and source, so
        // several sources can hold the same code.
        if(strTableType.equalsIgnoreCase("report")){
            String s_report_source = resultSet.getAsString("s_report_source");
            String  s_report_code = resultSet.getAsString(strFK);
            if(s_report_source==null) s_report_source="";
            if(strFK.equalsIgnoreCase("s_report_code") && !s_report_source.isEmpty() ){
                query=strFK+" = ? "+ " AND s_orgcode =? COLLATE NOCASE AND s_report_source =? ";
                strParaforItem=new String[]{s_report_code,orgcode,s_report_source};
            }
        }
        try {
            // FilterData runs after validation and after the match parameters are fixed, so it can
            // change what is written but not which row is matched.
            resultSet = FilterData(resultSet);
            Cursor cursorDupHead = db.query(strTableName,null,query,strParaforItem,null,null,null);
            // With no stored match, statement documents are not created here and 1 is returned;
            // other rows are inserted with the timestamp defaulted to now, and a failed insert
            // also gives 1.
            if(cursorDupHead.getCount()==0){
                if(strCommonTableName.equalsIgnoreCase("statement")){
                    result=1;
                    cursorDupHead.close();
                    db.close();
                    return result;
                }
                if(resultSet.getAsString("s_save_timestamp_upd_edit")==null)
                    resultSet.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
                result=db.insert(strTableName,null,resultSet);
                if(result<0)
                    result=1;
            }else{
                cursorDupHead.moveToFirst();
                // report_control_stock inserts another row even when a match exists, and returns
                // 1.
                if( strCommonTableName.equalsIgnoreCase("report_control_stock")){
                    String strNewTime=resultSet.getAsString("s_save_timestamp_upd_edit");
                    cursorDupHead.getString(cursorDupHead.getColumnIndex("s_save_timestamp_upd_edit"));
                    if(strNewTime ==null) {
                        resultSet.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
                    }
                    cursorDupHead.close();
                    db.insert(strTableName,null,resultSet);
                    result=1;
                    return result;
                }
                boolean boolCopyNew;
                // update only when the incoming record is newer
                String strNewTime=resultSet.getAsString("s_save_timestamp_upd_edit");
                String strOldTime=cursorDupHead.getString(cursorDupHead.getColumnIndex("s_save_timestamp_upd_edit"));
                // Newer rule: both timestamps parse and the new one is strictly later; equal times
                // give 0 and no update. A parse failure also skips the update, while a missing new
                // or stored time stamps now and forces the update.
                if(strNewTime !=null){
                    if(strOldTime!=null){
                        SimpleDateFormat jdformatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        try {
                            Date jdStartTime = jdformatter.parse(strNewTime);
                            Date jdOldTime = jdformatter.parse(strOldTime);
                            boolCopyNew = jdStartTime.getTime()>jdOldTime.getTime();
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                            boolCopyNew=false;
                        }
                    }else{
                        resultSet.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
                        boolCopyNew=true;
                    }
                }else{
                    resultSet.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
                    boolCopyNew=true;
                }
                // For statements, an incoming complete status forces the copy and a stored
                // complete status blocks it; the stored check comes last, so a completed statement
                // is not overwritten here.
                if(strCommonTableName.equalsIgnoreCase("statement")){
                    String strstatus1=resultSet.getAsString("s_statement_status");
                    String strstatus2=cursorDupHead.getString(cursorDupHead.getColumnIndex("s_statement_status"));
                    if(strstatus1 !=null&& strstatus1.equalsIgnoreCase("complete"))
                        boolCopyNew=true;
                    if(strstatus2 !=null&& strstatus2.equalsIgnoreCase("complete"))
                        boolCopyNew=false;
                }
                if(boolCopyNew){
                    // Updates every row the match query selects and returns that count.
                    result=db.update(strTableName, resultSet, query, strParaforItem);
                }else{
                    result=0;
                }
            }
            cursorDupHead.close();
        }catch(Exception exc){ exc.printStackTrace(); }
        db.close();
        return result;
    }

    /**
     * Returns the column's real spelling for a match that ignores case, or "" when either input is
     * null or nothing matches.
     */
    private static String findColumnName(List<String> columns, String name){
        if(columns==null || name==null)
            return "";
        for (String col : columns) {
            if(col.equalsIgnoreCase(name))
                return col;
        }
        return "";
    }

    /**
     * Linear search that ignores case; a null SG_ID matches nothing.
     */
    boolean isDuplicateSGID(String SG_ID,ArrayList<String> imageReq){
        boolean isDuplicate=false;
        for(int i=0;i<imageReq.size();i++){
            String s=imageReq.get(i);
            if(s.equalsIgnoreCase(SG_ID)){
                return true;
            }
        }
        return isDuplicate;
    }
    /**
     * For each head with an empty gid, send_status 20 and mark C, writes a fresh gid from
     * _Global.getGID(strTableType), fills an empty timestamp with now, and sets s_common_tabname
     * to strTrxType. Rows whose s_gid is NULL are not selected, since NULL = '' is false. Returns
     * the number of rows updated.
     */
    private int GenGID(boolean boolCheckHeadAtBody, SQLiteOpenHelper dbHelper, String strHeadTable, String strTrxType, String strHeadPK)
    {   int updateCandidateRow=0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String strQuest="s_gid =? AND send_status =? AND mark =? ";
        String [] strPara= new String[]{"","20","C"};
        Cursor cursor = db.query(strHeadTable, null, strQuest, strPara, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String s_code_inumber = "";
                do{
                    s_code_inumber = cursor.getString(cursor.getColumnIndex(strHeadPK));
                    // continue in a do-while jumps to the condition, so the cursor still advances
                    // past a head with no key.
                    if(s_code_inumber ==null || s_code_inumber.isEmpty())
                        continue;
                    ContentValues cv =new ContentValues();
                    cv.put("s_gid", _Global.getGID(strTableType));
                    String strTime=cursor.getString(cursor.getColumnIndex("s_save_timestamp_upd_edit"));
                    String _ID=cursor.getString(cursor.getColumnIndex("_id"));
                    if(strTime ==null || strTime.isEmpty())
                        cv.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
                    if(strTrxType !=null)
                        cv.put("s_common_tabname",strTrxType);
                    String[] updpara={_ID};
                    // Updating by _id normally changes one row. If more than one changes, those
                    // rows get s_gid "--dup--" and the loop stops, leaving the remaining heads for
                    // the next run.
                    int updateRows=db.update(strHeadTable,cv, "_id =?", updpara);
                    if(updateRows==1)
                        updateCandidateRow++;
                    else if(updateRows>1){
                        // more than one row got the same gid: mark it and stop
                        if(boolCheckHeadAtBody || updateRows>1){
                            cv.put("s_gid", "--dup--");
                            db.update(strHeadTable,cv, "_id =?", updpara);
                            break;
                        }
                        updateCandidateRow+=updateRows;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return updateCandidateRow;
    }
    /**
     * Returns up to maxrow rows of the current user and org, newest last_access_time first, from a
     * window that ends at the latest access. With no access time, or 0, the list is empty. maxrow
     * is clamped to 3..20: latest 1,000,000,000 ms with CountDaysBefore 1 gives cutoff
     * 913,600,000, and maxrow 50 becomes 20.
     */
    ArrayList<ContentValues> getRecentAccessData (int CountDaysBefore, int maxrow){
        long lastAccessTime = 0;
        boolean hasLastAccess = false;
        int defaultRow =3;
        ArrayList<ContentValues> rowData = new ArrayList<ContentValues>();
        SQLiteDatabase db = this.getReadableDatabase();
        String strQuery= "s_cuacc =? " + " AND s_orgcode=? COLLATE NOCASE ";
        String [] strParams= new String[]{_Global.getUserEmail()  ,
                _Global.getOrgCode()};
        String limitRows = "1";
        Cursor cursor = db.query(strTableName, null, strQuery, strParams, null, null, "last_access_time DESC", limitRows);
        if(cursor != null && cursor.moveToFirst()){
            String temp = cursor.getString(cursor.getColumnIndex("last_access_time"));
            if(temp!=null) {
                // A stored value that is not a whole number throws NumberFormatException here.
                lastAccessTime = Long.parseLong(temp);
                hasLastAccess = lastAccessTime != 0;
            }
        }
        if(cursor != null)
            cursor.close();
        if(hasLastAccess) {
            if (maxrow < defaultRow)
                maxrow = defaultRow;
            if (maxrow > 20)
                maxrow = 20;
            // The 24L makes the product a long, so large day counts do not overflow int.
            long long_time_calculated = lastAccessTime - (CountDaysBefore * 24L * 60 * 60 * 1000);
            String time_calculated = String.valueOf(long_time_calculated).trim();
            limitRows = String.valueOf(maxrow);
            strQuery = "last_access_time >= ? " + " AND s_cuacc=? " + " AND s_orgcode=? COLLATE NOCASE ";
            strParams = new String[]{time_calculated, _Global.getUserEmail(), _Global.getOrgCode()};
            Cursor cursor1 = db.query(strTableName, null, strQuery, strParams, null, null, "last_access_time DESC", limitRows);
            if (cursor1 != null) {
                boolean hasNext = cursor1.moveToFirst();
                if (hasNext) {
                    do {
                        ContentValues cv = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cursor1, cv);
                        cv = new CsgProviderHelper().removeNull(cv);
                        rowData.add(cv);
                    } while (cursor1.moveToNext());
                }
                cursor1.close();
            }
        }
        db.close();
        return rowData;
    }
    /**
     * Returns a copy without keys whose value is null or the text null in any letter case; the
     * input is not changed.
     */
    public ContentValues removeNull(ContentValues cv) {
        ContentValues cv2 = new ContentValues(cv);
        for (String key : cv.keySet()) {
            String value = cv.getAsString(key);
            if (value == null || value.equalsIgnoreCase("null") || value.equalsIgnoreCase("Null")) {
                cv2.remove(key);
            }
        }
        return cv2;
    }
    /**
     * Reads the column names from a one-row select, which works on an empty table too. Returns
     * null when the query fails, as for a table that does not exist; the name goes into the SQL as
     * is, so it must be a plain table name.
     */
    public static List<String> GetColumnsName(SQLiteDatabase db, String table) {
        Cursor cursor= null;
        try {
            cursor = db.rawQuery("select * from " + table + " limit 1", null);
            if (cursor != null) {
                return new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cursor != null)
                cursor.close();
        }
        return null;
    }
    /**
     * Copies every row of table from into table to, as an upgrade backup does; an old column that
     * to lacks is left out of the copy, so no row is lost on an insert that does not fit.
     */
    static void copyRows(SQLiteDatabase db, String from, String to) {
        // Column names are compared exactly, case included, so a column renamed only in case is
        // dropped from the copy.
        List<String> toCols = GetColumnsName(db, to);
        Cursor cursor = db.query(from, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
                for (String key : new ArrayList<>(cv.keySet())) {
                    if (!toCols.contains(key)) cv.remove(key);
                }
                db.insert(to, null, cv);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }
    /**
     * Builds values for the cursor's columns from same-named keys in the JSON; missing keys are
     * skipped and values arrive as strings. Columns a and b with {"a":1,"c":2} give {a:"1"}; a
     * JSON null reads as the text null and removeNull then drops it. A null JSON or cursor returns
     * null.
     */
    ContentValues extract_toCursorScheme(Cursor cursor, JSONObject jObject){
        if(jObject==null)
            return null;
        if(cursor==null)
            return null;
        ContentValues cv=new ContentValues();
        int columnCount=cursor.getColumnCount();
        for(int i=0;i<columnCount;i++){
            try {
                String value=jObject.getString(cursor.getColumnName(i));
                cv.put(cursor.getColumnName(i),value);
            } catch (JSONException e) {
                // column not present in the JSON object
            }
        }
        return new CsgProviderHelper().removeNull(cv);
    }
    /**
     * Writes each non-null value from cv into jObject as a string, overwriting keys it already
     * had, and returns the same object changed in place.
     */
    JSONObject merge_toJson(ContentValues cv, JSONObject jObject){
        if(jObject==null)
            return null;
        if(cv==null)
            return null;
        ContentValues cvNotNull=new CsgProviderHelper().removeNull(cv);
        for (String key : cvNotNull.keySet()) {
            try {
                jObject.put(key, cvNotNull.getAsString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jObject;
    }
    /**
     * Lists image ids that dbImage does not have, for rows of the current org with a non-empty
     * s_main_image. Attachment pks are checked only on those rows, so a row with attachments but
     * no main image adds nothing. Ids are deduplicated without case.
     */
    public ArrayList<String> getGidHasNotImage(){
        ArrayList<String> imageReq =new ArrayList<String>();
        SQLiteDatabase db = getWritableDatabase();
        String [] strParams= new String[]{_Global.getOrgCode(),""};
        Cursor cursor = db.query(strTableName, null, "s_orgcode = ? COLLATE NOCASE AND s_main_image IS NOT NULL AND s_main_image !=?", strParams, null, null, null);
        dbImage dbImg = new dbImage(mContext);
        int count;
        if(cursor!=null){
            count=cursor.getCount();
            cursor.moveToFirst();
        }else
            count=0;
        if(count>0){
            for (int i = 0; i < count; i++) {
                String strMainImage = cursor.getString(cursor.getColumnIndex("s_main_image"));
                if(!dbImg.hasImage(strMainImage) && !isNullString(strMainImage) && !strMainImage.isEmpty() && !isDuplicateSGID(strMainImage,imageReq))
                    imageReq.add(strMainImage);
                String  strAllAttachment = cursor.getString(cursor.getColumnIndex("s_file_attachments"));
                JSONArray  ja_file_attachment=null;
                if(strAllAttachment!=null){
                    try {
                        ja_file_attachment = new JSONArray(strAllAttachment);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(ja_file_attachment!=null){
                    for (int j = 0; j < ja_file_attachment.length(); j++) {
                        try {
                            String s_this_pk = ((JSONObject) ja_file_attachment.get(j)).getString("pk");
                            if(!dbImg.hasImage(s_this_pk) && !isDuplicateSGID(s_this_pk,imageReq)){
                                imageReq.add(s_this_pk);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The loop counts rows instead of testing moveToNext, so the cursor is advanced by
                // hand.
                cursor.moveToNext();
            }
        }
        if(cursor!=null)
            cursor.close();
        return imageReq;
    }
    /**
     * For a word of two or more characters that starts with one of the five listed characters,
     * returns the second character; any other input, null included, is returned unchanged and
     * whole.
     */
    public String getFisrtChar(String word){
        if(word!=null)
        if(word.length()>1){
            String firtChar=word.substring(0,1);
            String nextChar=word.substring(1,2);
            // Thai leading vowels are written before the consonant; return the consonant instead
            if(firtChar.equalsIgnoreCase("เ") || firtChar.equalsIgnoreCase("แ") || firtChar.equalsIgnoreCase("โ") || firtChar.equalsIgnoreCase("ไ") || firtChar.equalsIgnoreCase("ใ") )
                return nextChar;
        }
        return word;
    }
    /**
     * Sends an error report through the account provider's SEND_ERROR call, marked serious, with a
     * fixed receiver and priority plus the current package and time. The outcome is only logged
     * and exceptions are ignored, so callers never learn whether it arrived.
     */
    public void sendError(String subject,String details,String description){
        String _Constant_secretKey = CsgProviderHelper.getSecureKey();
        Bundle extra_paras = new Bundle();
        extra_paras.putString("error_message", _Global.getPackageName() + subject);
        extra_paras.putString("error_more_detail", subject+details+description);
        extra_paras.putString("error_message_receiver", "msg_team_1");
        extra_paras.putString("serious_error", "1");
        extra_paras.putString("package_name", _Global.getPackageName());
        extra_paras.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
        extra_paras.putString("s_priority","000");
        String URL = "content://com.solverex.csgaccount.contentprovider/" + "SEND_ERROR";
        Uri uri = Uri.parse(URL);
        try {
            Bundle bundle = mContext.getContentResolver().call(uri, "SEND_ERROR", _Constant_secretKey, extra_paras);
            if(bundle==null){
                Log.d("table download","send error fail");
            }else{
                Log.d("table download","send error OK");
            }
        } catch (Exception e) {
            // the account app is not available
        }
    }
    /**
     * True for null and for the text null in any letter case; the empty string counts as not null.
     */
    protected boolean isNullString(String str){
        boolean ret = true;
        if(str==null) return ret;
        if(str.equalsIgnoreCase("null")
                || str.equalsIgnoreCase("Null"))
            return ret;
        return false;
    }
    /**
     * Returns a cursor, already on its first row, over the current org's rows, ordered without
     * case by order_by_field when one is given. The caller owns the cursor and must close it.
     */
    public Cursor getDataFromOrgCode(String order_by_field ){
        SQLiteDatabase db = this.getReadableDatabase();
        String strQuery=  "s_orgcode =? COLLATE NOCASE ";
        String [] strParams= new String[]{_Global.getOrgCode()};
        if(order_by_field==null) order_by_field="";
        // The order column goes into the SQL as given, so it must be a column name.
        if(order_by_field!=null && !order_by_field.isEmpty()) order_by_field=order_by_field+" COLLATE NOCASE ASC";
        else order_by_field=null;
        Cursor cursor = db.query(strTableName,
                null, strQuery, strParams,null,null, order_by_field  ,null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }
    /**
     * Same as getDataFromOrgCode, also limited to the current user's s_cuacc.
     */
    public Cursor getDataFromCuacc(String order_by_field ){
        SQLiteDatabase db = this.getReadableDatabase();
        String strQuery=  "s_orgcode =? COLLATE NOCASE AND s_cuacc=? COLLATE NOCASE ";
        String [] strParams= new String[]{_Global.getOrgCode(),_Global.getUserEmail()};
        if(order_by_field==null) order_by_field="";
        if(order_by_field!=null && !order_by_field.isEmpty()) order_by_field=order_by_field+" COLLATE NOCASE ASC";
        else order_by_field=null;
        Cursor cursor = db.query(strTableName,
                null, strQuery, strParams,null,null, order_by_field  ,null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Export form of HK_GenJDataAndComplete: it packs heads whose _plain_app_upload_field is ''
     * whatever their send_status, and it does not change send_status. Items are matched on
     * s_code_inumber only and ordered by strItemSeq when enabled. Failures are printed, not
     * reported; returns the heads packed, or 0 when the flag is taken.
     */
    public int GenJDataForExport()
    {   int ret_uploadTrxtCount=0;
        if(tryAcquireDb()){

            boolean boolReturnOkOfFetch;

            SQLiteDatabase db = getWritableDatabase();
            String  strQuestforHead="_plain_app_upload_field =? ";
            String [] strParaforHead= new String[]{""};
            Cursor cursor = db.query(strTableName, null, strQuestforHead, strParaforHead, null, null, null,null);
            if(cursor!=null){
                int getcount =cursor.getCount();
                if(cursor.moveToFirst()){
                    do {
                        boolReturnOkOfFetch=false;
                        JSONObject job_jaWholeRec = new JSONObject();
                        JSONObject job_ja_PLAIN_jaWholeRec = new JSONObject();
                        JSONObject job_jaEncItem = new JSONObject();
                        JSONObject job_ja_PLAIN_Item = new JSONObject();
                        String sHeadInternalNumber=cursor.getString(cursor.getColumnIndex("s_code_inumber"));
                        String sHeadGID=cursor.getString(cursor.getColumnIndex("s_gid"));
                        String sCUACC=cursor.getString(cursor.getColumnIndex("s_cuacc"));
                        String sOrgCode=cursor.getString(cursor.getColumnIndex("s_orgcode"));

                        // Heads missing number, gid, account or org are skipped without a report
                        // and stay selectable on the next run.
                        if(sHeadInternalNumber!=null && !sHeadInternalNumber.isEmpty()
                                && sHeadGID!=null && !sHeadGID.isEmpty()
                                && sCUACC!=null && !sCUACC.isEmpty()
                                && sOrgCode!=null && !sOrgCode.isEmpty()) {
                            JSONObject JTrxTableHead =null ;
                            if(!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel))
                                JTrxTableHead=CsgProviderHelper.toJsonCSGSchemeJSON(cursor);
                            JSONObject OnlyCSG_Scheme_PlainJaWholeTrx= CsgProviderHelper.toJsonCSGSchemePlainJSON(cursor);
                            boolReturnOkOfFetch=true;
                            if(strItemList !=null){
                                // count indexes strItemSeq by position among the non-null tables:
                                // list {null, t1} with sequence {s0, s1} orders t1 by s0.
                                int count=-1;
                                for (String itemtable: strItemList) {
                                    if(itemtable==null)
                                        continue;
                                    count++;
                                    JSONArray jaDocItem =null;
                                    JSONArray OnlyCSG_Scheme_Plain_jaDocItem =null ;
                                    String strOrderBy=null;
                                    if(boolUseSeq)
                                        strOrderBy=strItemSeq[count];
                                    Cursor item_cursor = db.query(itemtable, null, strFK+" =? AND s_orgcode = ? COLLATE NOCASE ",
                                            new String[]{sHeadInternalNumber,sOrgCode}, null, null, strOrderBy);
                                    if (item_cursor.moveToFirst()) {
                                        if(!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel))
                                            jaDocItem = CsgProviderHelper.toJaCSGSchemeJSONArray(item_cursor);
                                        item_cursor.moveToFirst();
                                        OnlyCSG_Scheme_Plain_jaDocItem = CsgProviderHelper.toJaCSGSchemePlainJSONArray(item_cursor);
                                    } else {
                                        jaDocItem = null;
                                        OnlyCSG_Scheme_Plain_jaDocItem = null;
                                    }
                                    item_cursor.close();

                                    try {
                                        if(!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel))
                                            if(jaDocItem !=null){
                                                job_jaEncItem.put(itemtable, jaDocItem);
                                            }
                                        if(OnlyCSG_Scheme_Plain_jaDocItem !=null)
                                            job_ja_PLAIN_Item.put(itemtable, OnlyCSG_Scheme_Plain_jaDocItem);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            try {
                                if(!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel)){
                                    job_jaWholeRec.put(this.strTableName, JTrxTableHead);
                                    job_jaWholeRec.put(sItems, job_jaEncItem);
                                }
                                job_ja_PLAIN_jaWholeRec.put(this.strTableName, OnlyCSG_Scheme_PlainJaWholeTrx);
                                job_ja_PLAIN_jaWholeRec.put(sItems, job_ja_PLAIN_Item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                boolReturnOkOfFetch = false;
                            }
                            if(boolReturnOkOfFetch){
                                ContentValues cvAfterEnc = new ContentValues();
                                if(!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel)) {
                                    String strEncUserData=encodeByCsgaccount(job_ja_PLAIN_jaWholeRec.toString());
                                    cvAfterEnc.put("_s_jdata", strEncUserData);
                                }
                                // The plain JSON is written at every level, and a non-empty value
                                // takes the head out of this method's selection.
                                cvAfterEnc.put("_plain_app_upload_field",  job_ja_PLAIN_jaWholeRec.toString());
                                String  strQuestforUpdate="s_code_inumber =? AND s_orgcode = ? COLLATE NOCASE ";
                                String [] strParaforUpdate=new String[]{sHeadInternalNumber,sOrgCode};
                                db.update(strTableName, cvAfterEnc, strQuestforUpdate, strParaforUpdate);
                                ret_uploadTrxtCount++;
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
            dbKlass.boolDbBusy=false;
        }
        return ret_uploadTrxtCount;
    }

    /**
     * Removes nine approval, request and read-state columns in place and returns the same object.
     */
    public ContentValues cutColumn(ContentValues cv){
        cv.remove("s_need_approve");
        cv.remove("s_need_approve_before_time");
        cv.remove("s_need_response");
        cv.remove("s_need_response_before_time");
        cv.remove("s_req_moreinfo");
        cv.remove("s_req_response");
        cv.remove("s_req_status");
        cv.remove("s_starred");
        cv.remove("s_user_ever_read");
        return cv;
    }

    /**
     * Same selection as the no-argument form plus _id above iFrom_bid; the row with the lowest
     * timestamp among those is returned, not the next _id.
     */
    ContentValues MyServiceGetWaitForPost3(int iFrom_bid){
        ContentValues cvHeatData=null ;
        SQLiteDatabase db = getReadableDatabase();
        String strQuest="s_gid <>? AND send_status =? AND s_orgcode =? COLLATE NOCASE AND _id>?";
        String[] strPara={"","30",_Global.getOrgCode(),String.valueOf(iFrom_bid)};
        Cursor cSet = db.query(strTableName, null, strQuest, strPara, null, null
                ,"s_save_timestamp_upd_edit" ,"1");
        Log.e("dbKlass GetWaitForPost", strTableName);
        cvHeatData=new ContentValues();
        if(cSet!=null){
            if(cSet.moveToFirst()){
                DatabaseUtils.cursorRowToContentValues(cSet,cvHeatData);
                cvHeatData = removeNull(cvHeatData);
            }
            cSet.close();
        }
        db.close();
        return cvHeatData;
    }
    /**
     * Hook for item rows just before insert; the base returns the values unchanged.
     */
    protected ContentValues FilterItem(ContentValues cv) {
        return cv;
    }
    /**
     * Hook applied to head rows in both cloud insert methods before the lookup and write;
     * unchanged here.
     */
    protected ContentValues FilterData(ContentValues cv) {
        return cv;
    }
    /**
     * Hooks for forwarded records, given the destination number; both return their input here.
     */
    protected ContentValues FilterFwHead(ContentValues cv, String strID) { return cv;  }
    protected ContentValues FilterFwItem(ContentValues cv, String strID) { return cv;  }
    /**
     * CAST to REAL makes numeric text compare as numbers: stored "999" with limit "1000" is
     * deleted, although as text "999" sorts after "1000". Rows with NULL s_save_milisec go too,
     * each item table must have that column, and the busy flag is not taken.
     */
    public void deleteByTimeMillis(String miliscendV){
        // deletes head and item rows saved before the given time
        SQLiteDatabase db = getWritableDatabase();
        String strQuery="CAST(s_save_milisec as REAL) < ?  or s_save_milisec is null";
        String[] strWhereValue=new String[]{miliscendV};
        db.delete(strTableName, strQuery, strWhereValue);
        if(strItemList !=null){
            for (String itemtable: strItemList){
                db.delete(itemtable, strQuery, strWhereValue);
            }
        }
    }
    /**
     * Deletes head rows older than the given milliseconds; unlike deleteByTimeMillis, rows with
     * NULL stay and item tables are untouched.
     */
    public void getRunningByTimeMillis(String miliscendV){
        SQLiteDatabase db = getWritableDatabase();
        String strQuery="CAST(s_save_milisec as REAL) < ? ";
        String[] strWhereValue=new String[]{miliscendV};
        db.delete(strTableName, strQuery, strWhereValue);
    }
    /**
     * Finds the last running number for a prefix made of one row's s_ref_type plus lastRunning.
     * The latest row by s_save_milisec whose number starts with that prefix is split at '-' and
     * the second part parsed: ABX-0042 gives 42. Returns 0 when the user has no rows, nothing
     * matches, or there is no '-'.
     */
    public int getXsactRunningOld(String lastRunning){
        int ret_running=0;
        SQLiteDatabase db = this.getReadableDatabase();
        String strQuery= "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
        String [] strParams= new String[]{_Global.getOrgCode(),_Global.getUserEmail()};
        String limitRows="1";
        Cursor cursor = db.query(strTableName, null, strQuery, strParams, null, null,null,limitRows);
        if(cursor!=null ){
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                String reftype=cursor.getString(cursor.getColumnIndex("s_ref_type"));
                String syear=lastRunning;
                reftype=reftype+syear;
                String ref_compare=reftype;
                strQuery= "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_code_inumber like ?";
                // SQLite LIKE ignores ASCII case and treats % and _ inside the prefix as
                // wildcards.
                strParams= new String[]{_Global.getOrgCode(),_Global.getUserEmail(),ref_compare+"%"};
                limitRows="1";
                cursor.close();
                cursor = db.query(strTableName, null, strQuery, strParams, null, null,"s_save_milisec DESC",limitRows);
                if(cursor.getCount()>0) {
                    cursor.moveToFirst();
                    String trxICodenumber = cursor.getString(cursor.getColumnIndex("s_code_inumber"));
                    String strTmp[] = trxICodenumber.split("-");
                    // A part after the dash that is not a number throws NumberFormatException.
                    if (strTmp.length > 1)
                        ret_running = Integer.valueOf(strTmp[1]);
                }
            }
            cursor.close();
        }
        return ret_running;
    }
    /**
     * Like getXsactRunningOld, but also filtered by xsact_suffix, and the number sits between '/'
     * and '-': ABX/0042-S gives 42. Without a '/', or without a '-' after it, 0 is returned.
     */
    public int getXsactRunningNew(String lastRunning,String xs_suffix) {
        int ret_running = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String strQuery = "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
        String[] strParams = new String[]{_Global.getOrgCode(), _Global.getUserEmail()};
        String limitRows = "1";
        Cursor cursor = db.query(strTableName, null, strQuery, strParams, null, null, null, limitRows);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String reftype = cursor.getString(cursor.getColumnIndex("s_ref_type"));
                String syear = lastRunning;
                reftype = reftype + syear;
                String ref_compare = reftype;
                strQuery = "xsact_suffix=? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_code_inumber like ?";
                strParams = new String[]{xs_suffix, _Global.getOrgCode(), _Global.getUserEmail(), ref_compare + "%"};
                limitRows = "1";
                cursor.close();
                cursor = db.query(strTableName, null, strQuery, strParams, null, null, "s_save_milisec DESC", limitRows);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String trxICodenumber = cursor.getString(cursor.getColumnIndex("s_code_inumber"));
                    String arr[] = trxICodenumber.split("/");
                    String strTmp[] = arr.length > 1 ? arr[1].split("-") : new String[0];
                    if (strTmp.length > 1)
                        ret_running = Integer.parseInt(strTmp[0]);
                }
            }
            cursor.close();
        }
        return ret_running;
    }
    /**
     * Counts rows whose s_save_timestamp_upd_edit lies between the two bounds, both included, the
     * first argument being the lower one. The bounds are bound as text, so they must share the
     * stored values' format; reversed bounds give 0.
     */
    protected int getCountDocFromTimeStamp(String orang, String arab) {
        SQLiteDatabase db = this.getReadableDatabase();
        String strQuery = "select count(_id) from "+strTableName+" where s_save_timestamp_upd_edit >=? and s_save_timestamp_upd_edit <=?";
        Cursor cursor=db.rawQuery(strQuery,new String[]{orang,arab});
        int countRows=0;
        if(cursor!=null) {
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                countRows = cursor.getInt(0);
            }
            cursor.close();
        }
        return countRows;
    }
    /**
     * Hook run at the start of each import; empty here.
     */
    protected void deleteAllBeforeImport(){

    }
    /**
     * Maps the name of a forwarded document to a local one; returns it unchanged here.
     */
    protected String getSourceTable(String commontabname_replica){
        return commontabname_replica;
    }
    /**
     * Does nothing in this base class.
     */
    void HK_CleanDb(){

    }
    /**
     * Variant of insertFromCloud for xsact rows: the row is matched by its own s_gid, so uuidValue
     * takes no part in the lookup. Org and account are required for every table, and a missing
     * match is inserted, statements included. Returns the new row id, 1 for a rejected or failed
     * insert, the update count, or 0 when not newer.
     */
    public long insertFromXsactCloud(String strTableName ,String uuidValue ,ContentValues cvData  ){
        long result = 0;
        SQLiteDatabase db = getWritableDatabase();
        List<String> listexpectedCol=GetColumnsName(db,strTableName);
        String orgcode="";
        String cuacc="";
        String package_name="";
        int isHasSaveByColumn=0;
        ContentValues resultSet=new ContentValues();
        if(listexpectedCol!=null ){
            for (String col : listexpectedCol) {
                String key_value=cvData.getAsString(col);
                if(key_value!=null){
                    resultSet.put(col, key_value);
                    if(col.equalsIgnoreCase("s_cuacc"))
                        cuacc=cvData.getAsString(col);
                    else if(col.equalsIgnoreCase("s_orgcode"))
                        orgcode=cvData.getAsString(col);
                    else if(col.equalsIgnoreCase("package_name"))
                        package_name=cvData.getAsString(col);
                }
                if(col.equalsIgnoreCase("s_save_by_cuacc"))
                    isHasSaveByColumn=1;
                cvData.remove(col);
            }
        }else{
            resultSet=cvData;
        }
        JSONObject jo_extra_tag = new JSONObject();
        for (String key : cvData.keySet()) {
            String srting_value=cvData.getAsString(key);
            try {
                jo_extra_tag.put(key, srting_value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        resultSet.put("extra_tag",jo_extra_tag.toString());
        if(isHasSaveByColumn==1){
            resultSet.put("s_save_by_cuacc",cuacc);
            resultSet.put("s_save_by_orgcode",orgcode);
            resultSet.put("s_save_by_package_name",package_name);
        }
        resultSet = new CsgProviderHelper().removeNull(resultSet);
        String s_code_inumber = resultSet.getAsString("s_code_inumber");
        if(isNullString(s_code_inumber)){
            sendError(" s_code_inumber Is null from commontabname:" + strTableName,"","");
            result=1;
            return result;
        }else if(s_code_inumber.isEmpty()){
            sendError(" s_code_inumber Is empty from commontabname:" + strTableName,"","") ;
            result=1;
            return result;
        }
        String strMyCUACC = _Global.getUserEmail();
        String strMyOrgCode = _Global.getOrgCode();
        String strSGID = resultSet.getAsString("s_gid");

        String query= "s_gid = ?  ";
        String [] strParaforItem=new String[]{strSGID};
        if(isNullString(orgcode)){
            sendError(" s_orgcode Is null from commontabname:" + strTableName,"","") ;
            result=1;
            return result;
        }else if(orgcode.isEmpty()){
            sendError(" s_orgcode Is empty from commontabname:" + strTableName,"","") ;
            result=1;
            return result;
        }
        if(isNullString(cuacc)){
            sendError(" s_cuacc Is null from commontabname:" + strTableName,"","") ;
            result=1;
            return result;
        }else if(cuacc.isEmpty()){
            sendError(" s_cuacc Is empty from commontabname:" + strTableName,"","") ;
            result=1;
            return result;
        }
        try {
            resultSet = FilterData(resultSet);
            boolean boolFinalCopy=true;
            Cursor cursorDupHead = db.query(strTableName,null,query,strParaforItem,null,null,null);
            if(cursorDupHead.getCount()==0){
                if(resultSet.getAsString("s_save_timestamp_upd_edit")==null)
                    resultSet.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
                result=db.insert(strTableName,null,resultSet);
                if(result<0)
                    result=1;
            }else{
                cursorDupHead.moveToFirst();
                boolean boolIsNewer;
                // update only when the incoming record is newer
                String strNewTime=resultSet.getAsString("s_save_timestamp_upd_edit");
                String strOldTime=cursorDupHead.getString(cursorDupHead.getColumnIndex("s_save_timestamp_upd_edit"));
                if(strNewTime !=null){
                    if(strOldTime!=null){
                        SimpleDateFormat jdformatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        try {
                            Date jdStartTime = jdformatter.parse(strNewTime);
                            Date jdOldTime = jdformatter.parse(strOldTime);
                            boolIsNewer = jdStartTime.getTime()>jdOldTime.getTime();
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                            boolIsNewer=false;
                        }
                    }else{
                        resultSet.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
                        boolIsNewer=true;
                    }
                }else{
                    resultSet.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
                    boolIsNewer=true;
                }
                // Statement rule: an incoming complete status copies whatever its age, otherwise
                // the newer rule decides, and a stored complete status blocks the copy. Stored
                // open with incoming complete and older is copied; stored complete is not copied.
                if(strCommonTableName.equalsIgnoreCase("statement")){
                    String strstatus1=resultSet.getAsString("s_statement_status");
                    String strstatus2=cursorDupHead.getString(cursorDupHead.getColumnIndex("s_statement_status"));
                    if(strstatus1 ==null || !strstatus1.equalsIgnoreCase("complete"))
                        boolFinalCopy=boolIsNewer;
                    if(strstatus2 !=null&& strstatus2.equalsIgnoreCase("complete"))
                        boolFinalCopy=false;
                }else{
                    boolFinalCopy=boolIsNewer;
                }
                if(boolFinalCopy){
                    result=db.update(strTableName, resultSet, query, strParaforItem);
                }else{
                    result=0;
                }
            }
            cursorDupHead.close();
        }catch(Exception exc){ exc.printStackTrace(); }
        db.close();
        return result;
    }

    /**
     * Returns an open, unpositioned cursor over every row with this gid; the caller must move and
     * close it, and the database is left open for the cursor.
     */
    public Cursor getHeadByGIDCode(String GID){
        SQLiteDatabase db = getWritableDatabase();
        String [] arrPara={GID};
        String query="s_gid=?";
        Cursor cSet = db.query(strTableName, null, query, arrPara, null, null, null);
        return cSet;

    }
}
