/*
 * Keeps a local SQLite copy of working-hours settings in a head table set_time and an item table
 * set_time_item, both scoped to the current organisation code from _Global. CheckByCuacc reads the
 * item row for a user, turns its start and end times into hhmm integers and compares them with the
 * device clock. When the clock falls outside that range it shows a non-cancelable alert. When no
 * row exists, or the alert's refresh image is tapped, requestFromCloud registers a request and
 * polls a content provider once a second on the main looper until data arrives, the timeout passes
 * or Cancel is pressed. Received data is saved through MyServiceSaveToDb and the check is
 * repeated, with isFristLoad making that repeat also show the accepted hours. On a schema upgrade
 * both tables are copied into two backup tables, which onCreate reads back and then drops.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends dbKlass. The constructor sets its inherited fields, and strTableName and strItemList
 * name the head and item tables used below.
 */
public class dbSetTime extends dbKlass  {
	
    /**
     * Raising this number makes the helper run onUpgrade on existing installs, which rebuilds both
     * tables through the backup copies.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "dbsettime";
    Context ctx;
    /**
     * Temporary holding tables: onUpgrade fills them from the live tables, and onCreate reads them
     * back and drops them, so they exist only between those two steps.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    /**
     * True while a cloud request is being polled. The Cancel button and the terminal branches set
     * it false, and the polling runnable returns at its next run when it is false.
     */
    boolean reqLitecall = false;
    ProgressDialog mProgressDialog;
    /**
     * Set true only after cloud data has been saved, so the next in-hours CheckByCuacc shows the
     * accepted working hours once and then clears it.
     */
    boolean isFristLoad=false;
    public dbSetTime(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
        // The item table is named both as strItemList[0] and as strTableName + "_item". Both give
        // set_time_item, so changing one of these strings means changing the other.
        strTableName = "set_time";
        strFK = "s_orgcode";
        strItemList = new String[]{"set_time_item"};
        strCommonTableName = "set_time";
        strTableType = "db";
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
    	
        // The common prefix from _Global is completed by getAllColumnPosHead, whose string ends
        // with the closing parenthesis of the CREATE TABLE statement.
        String createCashierData = _Global.GenCreateDbCommonString(strTableName , strTableType , strCommonTableName) + getAllColumnPosHead();
        db.execSQL(createCashierData);
        // On a first install the backup table does not exist, so this is skipped. After onUpgrade
        // it holds the old head rows to restore.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
        	Cursor cursor = db.query(TB_BACKUP1, null, null, null, null, null, null);

        	if(cursor.moveToFirst()){
        		do{
        			ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, cv);
        			// _id is dropped so that AUTOINCREMENT assigns fresh ids in the new head
        			// table; restored item rows below keep their old _id.
        			cv.remove("_id");
        			cv = removeColNotUse(cv);
        			db.insert(strTableName, null, cv);
    				}while(cursor.moveToNext());
        		}
        	cursor.close();
        	}
        
       
        // getAllColumnItem supplies the column list and the closing parenthesis. Because s_gid is
        // UNIQUE, a restored row with a duplicate gid is not inserted, and db.insert returns -1
        // for it instead of throwing.
        String createPosItemData = "CREATE TABLE " + strItemList[0] + "(" + getAllColumnItem();
        db.execSQL(createPosItemData);
        if (_gb.isTableExists(db, TB_BACKUP2)) {
        	Cursor cursor = db.query(TB_BACKUP2, null, null, null, null, null, null);
        	if(cursor.moveToFirst()){
        		do{
        			ContentValues cv = new ContentValues();
        			DatabaseUtils.cursorRowToContentValues(cursor, cv);
        			cv = removeColNotUse(cv);
        			db.insert(strTableName+"_item", null,cv);
    				}while(cursor.moveToNext());
        		}
        	cursor.close();
        	}
        // The backups are dropped only after both restores have run, so they do not outlive
        // onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
    	String createCashierData1 = null;
    	// Any leftover backup from an earlier run is dropped first, so the copy starts from an
    	// empty table.
    	db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        createCashierData1 = _Global.GenCreateDbCommonString(TB_BACKUP1 , strTableType , strCommonTableName) + getAllColumnPosHead();
        db.execSQL(createCashierData1);
        // Rows are copied column for column, including _id, into a backup built from the same
        // column list as the live head table.
        if (_gb.isTableExists(db, strTableName)) {
        	Cursor cursor = db.query(strTableName, null, null, null, null, null, null);
        	
        	if(cursor.moveToFirst()){
        		do{
        			ContentValues cv = new ContentValues();
        			DatabaseUtils.cursorRowToContentValues(cursor, cv);
        			db.insert(TB_BACKUP1, null,cv);
    				}while(cursor.moveToNext());
        		}
        	cursor.close();
        	}
       
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        String createCashierData = "CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnItem();
        
        db.execSQL(createCashierData);
        if (_gb.isTableExists(db, strTableName+"_item")) {
        	Cursor cursor = db.query(strTableName+"_item", null, null, null, null, null, null);
        	
        	if(cursor.moveToFirst()){
        		do{
        			ContentValues cv = new ContentValues();
        			DatabaseUtils.cursorRowToContentValues(cursor, cv);
        			db.insert(TB_BACKUP2, null,cv);
    				}while(cursor.moveToNext());
        		}
        	cursor.close();
        	}
        // The live tables are dropped only after both copies are written. onCreate then recreates
        // them with the current column lists and moves the backed-up rows back.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS " + strTableName+"_item");
        this.onCreate(db);
    }


    /**
     * Returns the head table's own columns, then the shared tail from _Global and the _id key,
     * ending with the parenthesis that closes the statement the caller started.
     */
    private String getAllColumnPosHead() {
        return
        		"s_set_time_start_time TEXT , "
        		+ "s_set_time_end_time TEXT , "
        		+ _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
    /**
     * Item rows carry the user account in s_set_time_cuacc and the hours that CheckByCuacc reads.
     * The UNIQUE s_gid rejects a second row with the same gid.
     */
    private String getAllColumnItem() {
        return "s_set_time_start_time TEXT , "
                + "s_set_time_end_time TEXT , "
                + "s_set_time_cuacc TEXT , "
                + "s_shop_item_shop_code TEXT , "
                + "s_orgcode TEXT , "
                + "s_cuacc TEXT , "
                + "s_company TEXT , "
                 +"s_docdate TEXT , "
                +"s_gid TEXT UNIQUE,"
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
    /**
     * Deletes every row from both tables for all organisations, unlike the per-org delete in
     * deleteItemByOrg, and then closes the database handle.
     */
    public void resetTables() {
        SQLiteDatabase dm = this.getWritableDatabase();
        dm.delete(strTableName, null, null);
        dm.delete("set_time_item", null, null);
        dm.close();
    }
    
    /**
     * Matches the org code case-insensitively. The caller owns the returned cursor and must close
     * it.
     */
    public Cursor getData() {
        SQLiteDatabase dm = this.getWritableDatabase();
        return dm.query(strTableName, null, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()}, null, null, null);
    }
    public Cursor getAllItem() {
        SQLiteDatabase dm = this.getWritableDatabase();
        return dm.query(strTableName + "_item", null, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()}, null, null, null);
    }
    
    /**
     * Inserts the values as given, with no org or user fields added. Returns the new row id, or -1
     * if the insert fails, for example on a duplicate s_gid.
     */
    public long insertItem(ContentValues values){
       
        SQLiteDatabase db = this.getWritableDatabase();
        long newId = db.insert(strTableName+"_item", null, values);
        return newId;
    }
   
    
    
    
    
    
    /**
     * Works as an upsert keyed on org code. It returns 0 without writing when the user email or
     * org code is empty. Otherwise it returns the count of updated rows when a row for the org
     * exists, or the new row id when one is inserted.
     */
    public long insertData(String uGID,ContentValues values){
		String userid = _Global.getUserEmail();
        String OrgCode = _Global.getOrgCode();
        if(userid.isEmpty()||OrgCode.isEmpty()){
        	return 0;
        	}
        
     SQLiteDatabase db = this.getWritableDatabase();
    
     String where = "s_orgcode =?";
     String[] whereArgs = { OrgCode };
     // This query only checks whether a head row exists for the org; no column of it is read.
     Cursor c =db.query(strTableName, null, where + " COLLATE NOCASE", whereArgs, null, null, null);
     long newId=0;
     
     values.put("s_cuacc", userid);
     values.put("s_orgcode", OrgCode);
     values.put("s_company", _Global.getCompanyCode());
     values.put("s_teamcode", _Global.getTeamCode());
     values.put("s_ref_number", OrgCode);
     values.put("s_code_inumber", OrgCode);
     // The values returned by PleaseUploadToCloud, not the caller's map, are what get written,
     // stamped with the current edit time.
     ContentValues cv2=PleaseUploadToCloud(values);   
     cv2.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
     if (c != null) {
         if (c.getCount() > 0) {
             // An existing row keeps its s_gid. Every row matching the org is overwritten with the
             // same values.
             newId = db.update(strTableName, cv2, where + " COLLATE NOCASE", whereArgs);
         } else {
             // A gid is generated only on first insert, from the values already filled in above.
             cv2.put("s_gid", genTableGID(cv2));
             newId = db.insert(strTableName, null, cv2);
         }
         c.close();
     }
     
     return newId;

   }
    /**
     * Clears only the current org's item rows, matched case-insensitively, and returns how many
     * were deleted.
     */
    public int deleteItemByOrg() {
        SQLiteDatabase db = this.getWritableDatabase();
        String selection = "s_orgcode =?";
        String[] selectionArgs = { _Global.getOrgCode() };
        int deletedRows = db.delete(strTableName+"_item", selection + " COLLATE NOCASE", selectionArgs);
        return deletedRows;
    }
    /**
     * Returns true only when an item row exists for the org and user and the clock falls inside
     * its hours. With no row it starts requestFromCloud and returns false at once, before that
     * request finishes. Only the first matching row's hours are used.
     */
    public boolean CheckByCuacc(String cuacc){
    	//เช็ค  ว่ามันอยู่ในเวลาที่ทำงานไหม
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = " s_orgcode  =? COLLATE NOCASE AND s_set_time_cuacc=? COLLATE NOCASE ";
        String[] whereArgs = {_Global.getOrgCode(),cuacc};
        Cursor cursor = db.query("set_time_item", null, whereClause, whereArgs, null, null, null);
        boolean isYes=false;
        
        if (cursor != null) {
           if (cursor.getCount() > 0) {
        	   
        	   isYes=true;
        	   
        	   cursor.moveToFirst();
        	   // Values must be H:mm style with a colon. A missing colon or a non-numeric part
        	   // throws during the parsing below.
        	   String startT = cursor.getString(cursor.getColumnIndex("s_set_time_start_time"));
        	   String enddT = cursor.getString(cursor.getColumnIndex("s_set_time_end_time"));
        	   
        	   // A null column falls back to 08:00-18:00. An empty string instead skips the whole
        	   // time test and leaves isYes true.
        	   if(startT==null){startT="08:00";}
        	   if(enddT==null){enddT="18:00";}
        	  
        	   if(!startT.isEmpty()&&!enddT.isEmpty()){
        		   String[] starttmx =  startT.split(":");
            	   String[] enddtmx =  enddT.split(":");
            	   
                   
                   
                   
                   int STR_HOURS = Integer.valueOf(starttmx[0]);
                   int STR_MINUTES = Integer.valueOf(starttmx[1]);
                   int END_HOURS = Integer.valueOf(enddtmx[0]);
                   int END_MINUTES = Integer.valueOf(enddtmx[1]);
                   
                   
                   // Times become hhmm integers so that plain comparisons order them: 08:30 gives
                   // 8*100+30 = 830, and 18:00 gives 1800.
                   int startCheck=STR_HOURS*100+STR_MINUTES;
                   int endnChecD=END_HOURS*100+END_MINUTES;
                   
                   final Calendar c = Calendar.getInstance();
                   c.setTimeZone(TimeZone.getDefault());
                   // Formats in the default time zone, giving the device's 24-hour wall-clock
                   // time.
                   SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                   String formattedDate = df.format(c.getTime());
                   
                   
                   String[] curTime =  formattedDate.split(":");
                   
                   
                   
                  int currentTime=Integer.valueOf(curTime[0])*100+Integer.valueOf(curTime[1]);
                  
                  
                  // A start below the end is a same-day shift: with 0800-1800, 1230 is inside and
                  // 1900 is outside. Otherwise the range wraps past midnight: with 2200-0600, 0300
                  // is inside, and 1200 is outside because 2200>1200 and 1200>600. Equal start and
                  // end land in the wrap branch, where no time counts as outside.
                  if(startCheck<endnChecD){
                	  if(!(startCheck<=currentTime&&currentTime<=endnChecD)){
                		  
                		 // The alert cannot be cancelled, and OK does nothing else. Only the
                		 // refresh image dismisses it and fetches the hours again.
                		 isYes=false;
                		  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                          
                 		 DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
         						        public void onClick(DialogInterface dialog, int whichButton) {
         						        	
         						        }
         						    };
         						    LayoutInflater inflater = (LayoutInflater) ctx
         								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         						View dialogView = inflater.inflate(R.layout.dialog_settime_alert, null);
         						TextView txtMessage =  (TextView)dialogView.findViewById(R.id.txtMessage);
         						ImageView imgRefresh =  (ImageView)dialogView.findViewById(R.id.imgRefresh);
         						txtMessage.setText("ไม่สามารถเข้าใช้งานได้ เพราะอยู่นอกเวลาทำงาน "+startT+"-"+enddT);
         						alertDialogBuilder.setView(dialogView);
         						alertDialogBuilder.setCancelable(false);
         						alertDialogBuilder.setPositiveButton("ตกลง", okListener);
        						final AlertDialog alert = alertDialogBuilder.create();
         						alert.setCanceledOnTouchOutside(false);
         						imgRefresh.setOnClickListener(new View.OnClickListener() {
         							@Override
                          		  public void onClick(View v) {
         								alert.dismiss();
         								// The refetch ends in another CheckByCuacc call, which
         								// shows a new alert if the time is still outside.
         								requestFromCloud();
                                  }
         						});
         						alert.show();
         		
                		  
                	  }
                  }else{
                	  // Shift crosses midnight: outside when between end and start
                	  if(startCheck>currentTime&&currentTime>endnChecD){
                 		 isYes=false;
                		  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                          
                 		 DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
         						        public void onClick(DialogInterface dialog, int whichButton) {
         						        	
         						        }
         						    };
         						    LayoutInflater inflater = (LayoutInflater) ctx
         								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         						View dialogView = inflater.inflate(R.layout.dialog_settime_alert, null);
         						TextView txtMessage =  (TextView)dialogView.findViewById(R.id.txtMessage);
         						ImageView imgRefresh =  (ImageView)dialogView.findViewById(R.id.imgRefresh);
         						txtMessage.setText("ไม่สามารถเข้าใช้งานได้ เพราะอยู่นอกเวลาทำงาน "+startT+"-"+enddT);
         						alertDialogBuilder.setView(dialogView);
         						alertDialogBuilder.setCancelable(false);
         						alertDialogBuilder.setPositiveButton("ตกลง", okListener);
        						final AlertDialog alert = alertDialogBuilder.create();
         						alert.setCanceledOnTouchOutside(false);
         						imgRefresh.setOnClickListener(new View.OnClickListener() {
         							@Override
                          		  public void onClick(View v) {
         								alert.dismiss();
         								requestFromCloud();
                                  }
         						});
         						alert.show();
         		
                		  
                	  }
                  }
                  
                   // After a cloud refresh, isFristLoad makes an in-hours result also show the
                   // accepted hours. It is cleared here so that later checks stay silent.
                   if(isYes){if(isFristLoad)
                   {
                	   AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					    DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int whichButton) {
						        	
						        }
						    };
					    
					    builder.setMessage("เวลาเข้างานของคุณ "+startT+"-"+enddT);
					    builder.setPositiveButton("ตกลง",okListener).show();
					    isFristLoad=false;
                   }
                  }
                   
        	       
        	   }
        	   
        	  
        	   
        	   }else{
        		   // With no local row the request runs asynchronously, and this call still
        		   // returns false.
        		   requestFromCloud();
        			}
        		   
   		
           cursor.close();
       }
        return isYes;
   }

	/**
	 * Shows a progress dialog and registers an s_get_staff_working_time request through dbRequest.
	 * If registration succeeds, it polls the content provider on the main thread until data, an
	 * error, Cancel or the timeout ends it. Each branch that stops polling dismisses the dialog
	 * and clears reqLitecall.
	 */
	private void requestFromCloud() {
		
		mProgressDialog = new ProgressDialog(ctx);
		mProgressDialog.setTitle("โหลดเวลาเข้างาน");
		mProgressDialog.setMessage("กรุณารอสักครู่...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Clearing the flag stops polling at the next scheduled run; the posted callback
				// itself is not removed.
				reqLitecall = false;
				mProgressDialog.dismiss();
				
			}});
		mProgressDialog.show();
		// The flag is set before the first post, so the runnable's first check passes.
		reqLitecall=true;
		
		
		String requestId = _Global.getGID("request"); 
		 
		ContentValues cvRequest = new ContentValues();
	       cvRequest.put("s_function", "s_get_staff_working_time");
	       cvRequest.put("s_cuacc", _Global.getUserEmail());
	       cvRequest.put("s_orgcode", _Global.getOrgCode());
	       
	       final dbRequest db = new dbRequest(ctx);
	       // Older requests for the same function are deleted, so only this request id is pending.
	       db.deleteByFunction("s_get_staff_working_time");
	       Bundle cvRequestRespond = db.ReqData(requestId,cvRequest);
	       db.close();
	       
	       
	     // A non-zero iResult means the request was not registered, so no polling starts.
	     if (cvRequestRespond.getInt("iResult") == 0) {   
	    	 final long lStartTimeLoop = System.currentTimeMillis();
	    	// Posting to the main looper lets the runnable update the progress dialog and show
	    	// alerts directly. Each run makes one synchronous provider call.
	    	final Handler calltimehandler = new Handler(Looper.getMainLooper());
	    	calltimehandler.post(new Runnable() {

                    @Override
                    public void run() {                               
                            //ตรวจสอบว่ามีการกด Cancel
                            if (!reqLitecall) {
                                    return;
                            }      

                            //Request ผ่าน ContentProvider
                            Bundle requestData = new Bundle();
                            // The request id links this poll to the request registered above.
                            requestData.putString("s_quest_num", requestId);
                            requestData.putString("s_cuacc", _Global.getUserEmail());
                            requestData.putString("s_orgcode", _Global.getOrgCode());                             
                                                        
                            String CLOUD_ACC_AUTHORITY = "com.solverex.csgaccount.contentprovider";
                            String uriString = "content://" + CLOUD_ACC_AUTHORITY + "/" + "GET_DOWNLOADING_DATA";
                            Bundle responseData = null;
                            
                            Uri uri = Uri.parse(uriString);
                            // A synchronous call through the content resolver. A null result stops
                            // polling at once.
                            responseData = ctx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", "", requestData);  
                            
                            //ส่ง Request ไม่สำเร็จ
                            if (responseData == null) {
                                    mProgressDialog.dismiss();
                                    reqLitecall = false;
                                    return;
                            }
                            
                            //ส่ง Request สำเร็จ .  มีข้อมูลโอนกลับมา
                            if (responseData.getInt("iResult") == 0) {
                            	

                                    //ถอดรหัสข้อมูล
                                    String strJA_List_Data = responseData.getString("ja_list_data");
                                    if (strJA_List_Data == null) {
                						reqLitecall = false;
                                            mProgressDialog.dismiss();
                                            return;
                                    }        
                                    // An empty JSON array means there is no data for this user, so
                                    // polling ends without saving.
                                    if (strJA_List_Data.equalsIgnoreCase("[]")) {
                						reqLitecall = false;
                                            mProgressDialog.dismiss();
                                            return;
                            		}else{
                            			try {
        									JSONArray jaListData = new JSONArray (strJA_List_Data);
        									// Only the first array element is used. Its
        									// _plain_app_upload_field is parsed and re-serialised
        									// into the response bundle before saving.
        									JSONObject jObj = jaListData.getJSONObject(0);
        									if(jaListData.length()>0){
        										  String strAppData = jObj.get("_plain_app_upload_field").toString();
        										  JSONObject joTemp = new JSONObject(strAppData);
        											
        										  responseData.putString ("_plain_app_upload_field", joTemp.toString());
        										  // A separate helper instance saves the data and is
        										  // closed. Then this instance's isFristLoad and
        										  // CheckByCuacc show the result.
        										  dbSetTime userdll = new dbSetTime(ctx);
                               					  userdll.MyServiceSaveToDb(responseData);
                               					  userdll.close();
                               					  isFristLoad=true;
                               					 CheckByCuacc(_Global.getUserEmail());
        										
        									}
                            			} catch (JSONException e) {
                            				
        									e.printStackTrace();
        								}
                                    } 
                        		
                                    mProgressDialog.dismiss();                                            
                                    reqLitecall = false;
                                             
                                    
                                    return;
                            }
                            else {
                            	    // Any non-zero result counts as not ready yet, and these
                            	    // global flags are set before the retry below.
                            	    _Global.boolHasDownload = true;
                            	    _Global.boolSendCompleted = true;

                					if (responseData.getInt("iResult") != -3) {
                						String sResult = responseData.getString("sResult");

                						if (sResult != null && !sResult.isEmpty()) {
                							if (sResult.replace("-1", "").replace("lost pw call fail", "").equalsIgnoreCase("Waiting")) {
                							}
                						}
                					}

                					//ตรวจสอบ Incoming message อีกครั้ง 1 ครั้ง / 1 วินาที
                            if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
                          	    // Remaining seconds for the dialog: with a 30-second timeout and
                          	    // 12400 ms elapsed, integer division gives 12400/1000 = 12, so 18
                          	    // is shown.
                          	    long lCountDown = _Global.intGCM_Timeout -  (((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                    dbRequest request = new dbRequest(ctx);
                                    String sMsg = "กำลังร้องขอรอสักครู่...";
                                    // The message changes once dbRequest reports that the request
                                    // is confirmed.
                                    if (request.getDataConfirm(requestId)) {
                              		  sMsg = "ร้องขอแล้วรอสักครู่...";
                                    } 
                                    mProgressDialog.setMessage(sMsg + String.valueOf(lCountDown));
                                    // Re-posting the same runnable gives one poll per second until
                                    // the timeout window passes.
                                    calltimehandler.postDelayed(this , 1000);
                            } else {
                          	  // On timeout, polling stops and the stored settings stay unchanged.
                          	  mProgressDialog.dismiss();                                     
       						reqLitecall = false;
                            }
                            
                		}
                        }
	    	});
	    	
	     }else{
	    	 mProgressDialog.dismiss();                                     
			reqLitecall = false;
	     }
	}
	
}
