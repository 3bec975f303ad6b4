/*
 * Keeps a local SQLite store of conversation topics and their chat rows, and moves topics through
 * a send pipeline driven by send_status. HK_GenGID and HK_GenJDataAndComplete pick up topics with
 * send_status 20 and mark C: the first gives the topic and its chats gids, the second packs them
 * into a JSON array in _s_jdata and moves the topic to 30, and HK_DeleteSent removes topics at 50
 * with their chats. A chat row belongs to a topic when its conversation_topic_gid equals the
 * topic's s_code_inumber. InsertTest and the HK_ methods share the static
 * _Global.boolConversationBusy flag: InsertTest waits for it to clear, while the HK_ methods skip
 * their work when it is set.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbConversation extends dbKlass {
	
	private static final String DATABASE_NAME = "conversation"; 
	/**
	 * Any version change other than an upgrade from 7 to 8 makes onUpgrade drop and rebuild the
	 * tables, erasing stored rows.
	 */
	private static final int DATABASE_VERSION = 10;	
	
	Context ctx;    
	
	/**
	 * Chat rows of the topic being packed by HK_GenJDataAndComplete, as a JSON array.
	 */
	private JSONArray jarrayItemsDataTemp;
	/**
	 * Head JSON of the topic being packed; it is set and read within the same loop pass.
	 */
	private JSONObject jHeadDataTemp;
	
	public dbConversation(Context context) {	
		
		// Hands dbKlass the topic table, its gid column and the chat table name along with the
		// database name and version.
		super("conversation_topic", "conversation_topic_gid", new String[]{"conversation"}, context ,DATABASE_NAME, DATABASE_VERSION);

		ctx = context;
	
	}

	@Override
    public void onCreate(SQLiteDatabase db) {
		
		// CREATE TABLE TOPIC	
		db.execSQL("CREATE TABLE conversation_topic(" 
				+ "s_common_tabname TEXT , " 
				+ "s_cuacc TEXT , " 
				+ "s_orgcode TEXT , " 
				+ "s_show_in_chat TEXT , " 
				+ "s_user_mark_read TEXT , " 
				+ "s_user_got_time TEXT , " 
				+ "s_user_read_time TEXT , " 
				+ "s_user_approved_time TEXT , " 
				+ "s_db_name TEXT , " 
				+ "s_thumb_mail TEXT , " 
				+ "s_gid TEXT , " 							
				+ "conversation_topic_gid TEXT , " 
				+ "conversation_subject_gid TEXT UNIQUE," 				
				+ "conversation_subject_desc TEXT , " 											
				+ "conversation_from_cuacc TEXT , " 
				+ "conversation_from_org_code TEXT , " 
				+ "conversation_to TEXT , " 
				+ "conversation_cc TEXT , " 
				+ "conversation_bcc TEXT , " 				
				+ "conversation_subject_member_changed TEXT , " 
				+ "s_code_inumber TEXT DEFAULT '', " 
				+ "s_save_timestamp_upd_edit TEXT DEFAULT '', " 
				+ _Global.GenCreateDbTailColumn() 
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT )");
		
		// CREATE TABLE CHAT
		db.execSQL(_Global.GenCreateDbCommonString("conversation", "chat", "conversation") 
				+ "conversation_topic_gid TEXT , "  
				+ "conversation_topic_code TEXT , " 
				+ "conversation_topic_closed TEXT , " 
				
				+ "conversation_previous_topic_gid TEXT , " 
				+ "conversation_stared TEXT , " 
				+ "conversation_prev_action TEXT , " 	
				
				+ "conversation_action_fw TEXT , " 	
				+ "conversation_action_reply_all TEXT , " 	
				+ "conversation_action_reply TEXT , " 	
	
				+ "conversation_from_cuacc TEXT , " 
				+ "conversation_from_org_code TEXT , " 
								
				+ "conversation_to TEXT , " 
				+ "conversation_cc TEXT , " 
				+ "conversation_bcc TEXT , " 				
				+ "conversation_subject_member_changed TEXT , "
				
				+ "conversation_subject_gid TEXT , " 
				+ "conversation_subject_code TEXT , " 
									
				+ "conversation_prev_subject_id TEXT , " 
				+ "conversation_read_subject TEXT , " 								
									
				+ "conversation_read_timestamp TEXT , "
					
				+ "conversation_deiliver_datetime TEXT , " 				
				+ "conversation_body TEXT , " 
				+ "conversation_enc_body TEXT , " 	
					
				+ "conversation_sticker_gid TEXT , " 
				+ "conversation_attach TEXT , " 
												
				+ "conversation_source_doc_gid TEXT , "
				+ "conversation_next_source_doc_gid TEXT , " 
					
				+ "conversation_source_doc_sender TEXT , "
				+ "conversation_source_doc_more_info TEXT , "
				
				+ "conversation_source_doc_internal_number TEXT , " 
				+ "conversation_source_doc_table_name TEXT , " 
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT )"); 

	}

	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 
		boolean BypassUpdateAuto = false;
		
		// Going from 7 to 8 keeps the existing tables and data; every other version change drops
		// them and calls onCreate, so stored rows are lost.
		if(oldVersion == 7 && newVersion == 8) BypassUpdateAuto=true;

		if(!BypassUpdateAuto){			
			db.execSQL("DROP TABLE IF EXISTS conversation");;
			db.execSQL("DROP TABLE IF EXISTS conversation_topic");
			db.execSQL("DROP TABLE IF EXISTS conversation_subject");
			onCreate(db);
		}   
		
	 }
	
	/**
	 * Inserts the given chat values as a row under topicGID, stamped with the current user, org,
	 * company, team, status 20, mark C and a fresh chat gid. Returns 0 without touching the
	 * database when the user email or org code is empty, 0 when the chat table already holds any
	 * row, and otherwise the result of SQLiteDatabase.insert, which is -1 on failure. The caller's
	 * ContentValues is changed in place.
	 */
	public long InsertTest(String topicGID, ContentValues values){
		
		long lastRowId = 0;
		
		String mycu = _Global.getUserEmail();
		
		String myorgcode = _Global.getOrgCode();
		
		if(mycu.isEmpty() || myorgcode.isEmpty()){
			return lastRowId;
		}
		
		// Blocks the calling thread, polling once a second, until the shared busy flag clears; an
		// interrupt is only logged and the wait goes on.
		while (_Global.boolConversationBusy == true){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {					
				e1.printStackTrace();
			}					
		}					
	
		_Global.boolConversationBusy = true;
		
		String[] Columns = null;		
		String Where = null;					
		String[] WhereArgs= null;			
		
		SQLiteDatabase db = this.getWritableDatabase();			
	
		// Reads the whole chat table; its row count alone decides whether the insert happens.
		Cursor c = db.query("conversation", Columns, Where, WhereArgs, null, null, null, null);
		
		if(c.getCount()==0){
			
			values.put("s_cuacc", mycu);
			values.put("s_orgcode", myorgcode);
			values.put("s_company", _Global.getCompanyCode());
			values.put("s_teamcode", _Global.getTeamCode());
			
			// topicGID fills the ref, inumber and head inumber columns alike.
			values.put("s_ref_number", topicGID);
			values.put("s_code_inumber", topicGID);
			values.put("s_pos_head_inumber", topicGID);
			
			values.put("send_status", "20"); 
			values.put("mark", "C"); 			
			values.put("s_gid", _Global.getGID("chat"));									
			values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
						
			lastRowId = db.insert("conversation", null, values);
		}
		
		db.close();
		c.close();

		_Global.boolConversationBusy=false;

		return lastRowId;		
		
	}
	
	/**
	 * Empties both tables without checking or setting the busy flag.
	 */
	public void resetTables(){
		
		SQLiteDatabase db = this.getWritableDatabase();	
		db.delete("conversation_topic", null, null);	
		db.delete("conversation", null, null);	
		db.close();	

	}
	
	/**
	 * Removes topics whose s_code_inumber, s_cuacc or s_orgcode equals the empty string, and chats
	 * with an empty conversation_topic_gid. Rows holding NULL in those columns don't match the
	 * equality test and stay. If the busy flag is set nothing is done and no retry follows.
	 */
	@Override
	public void HK_CleanDb() {	

		if(!_Global.boolConversationBusy){
			_Global.boolConversationBusy = true;
			
			SQLiteDatabase db = this.getWritableDatabase();
			
			db.delete("conversation_topic", "s_code_inumber =? OR s_cuacc =? OR s_orgcode =? COLLATE NOCASE ", new String[]{"","",""});// clean data test
			db.delete("conversation", "conversation_topic_gid =? ", new String[]{""});// clean data test
			db.close();
			
			_Global.boolConversationBusy = false;
		}
	
	}
	
	/**
	 * Removes every topic with send_status 50 together with its chats. Chats go first, keyed by
	 * each topic's s_code_inumber, because that key is read from the topic rows that the final
	 * delete removes.
	 */
	@Override
	public void HK_DeleteSent() {
		
		if(!_Global.boolConversationBusy){
			_Global.boolConversationBusy = true;
			
			SQLiteDatabase db = this.getWritableDatabase();	
			String[]WhereArgs = {"50"};
			
			Cursor c = db.query("conversation_topic", null, "send_status = ? ", WhereArgs, null, null, null);	
			if (c.moveToFirst()){			
				do {
					String lcInumber = c.getString(c.getColumnIndex("s_code_inumber"));
					
					db.delete("conversation", "conversation_topic_gid =? ", new String[]{lcInumber});//delete all conversation bodies
					
				} while (c.moveToNext());			
			}
			
			c.close();
			db.delete("conversation_topic", "send_status = ? ", WhereArgs);	// delete topic that has 50 status;	 			
			db.close();
			
			_Global.boolConversationBusy = false;
		}	
	}
	
	/**
	 * For each topic with an empty s_gid, send_status 20 and mark C, gives every chat of that
	 * topic still lacking a gid a new chat gid, then gives the topic a new gid and a save
	 * timestamp if it has none. The return value only counts topics skipped because their
	 * s_code_inumber is empty; three matching topics with one empty inumber return 1. Returns 0
	 * when the busy flag is set.
	 */
	@Override
	public int HK_GenGID() {
		
		int intRowChanges = 0;
		
		if(!_Global.boolConversationBusy){
			_Global.boolConversationBusy = true;
			
			SQLiteDatabase db = this.getWritableDatabase();		
			Cursor c = db.query("conversation_topic", null, "s_gid =? AND send_status =? AND mark =? ", new String[]{"","20","C"}, null, null, null, null);	
			
			if (c.moveToFirst()){
				
				do {					
					String lcStr = "";
					String lcInumber = c.getString(c.getColumnIndex("s_code_inumber")); //TOPIC
					if (lcInumber.isEmpty()){
						intRowChanges++;
					}else{
												
						// GEN GID FOR CHAT 
						String[] WhereArgs= {lcInumber};
						Cursor c2 = db.query("conversation", null, "conversation_topic_gid =? ", WhereArgs, null, null, null, null);
						if (c2.moveToFirst()){
							do {
								
								lcStr = c2.getString(c2.getColumnIndex("s_gid"));
								if (lcStr.isEmpty()){									
									String id = c2.getString(c2.getColumnIndex("_id"));
									
									ContentValues values2 = new ContentValues();							
									values2.put("s_gid", _Global.getGID("chat"));											
	
									// Updating by _id means only this chat row receives the new
									// gid.
									db.update("conversation", values2, "_id =?", new String[]{id});
								}
							} while (c2.moveToNext());
						}
						c2.close();
						// END GEN GID FOR CHAT
						
						ContentValues values = new ContentValues();					
						
						values.put("s_gid", _Global.getGID("chat"));	
						
						lcStr = c.getString(c.getColumnIndex("s_save_timestamp_upd_edit"));						
						if (lcStr.isEmpty()){
							values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
						}
						
						WhereArgs= new String[]{lcInumber};			
						// Keyed by s_code_inumber, so every topic sharing this inumber receives
						// the same new gid and timestamp.
						db.update("conversation_topic", values, "s_code_inumber =?", WhereArgs);
						
					}					
				} while (c.moveToNext());
				
			}else{
				intRowChanges = 0;
			}
			
			c.close();
			db.close();
			_Global.boolConversationBusy = false;
		}
		
		return intRowChanges;
		
	}
	
	/**
	 * For each topic with empty _s_jdata, send_status 20 and mark C, builds a two-element array
	 * [{"conversation_topic": head}, {"conversation": [chats]}], stores its text in _s_jdata and
	 * sets send_status to 30. Topics missing inumber, gid, user or org stay at 20. Returns the
	 * number of packages built, or 0 when the busy flag is set.
	 */
	@Override
	public int HK_GenJDataAndComplete() {
		int itemCounter = 0;
		
		if(!_Global.boolConversationBusy){
			_Global.boolConversationBusy = true;			
			
			SQLiteDatabase db = this.getWritableDatabase();		
			Cursor c = db.query("conversation_topic", null, "_s_jdata =? AND send_status =? AND mark =? ", new String[]{"","20","C"}, null, null, null, null);	
			
			// The chat array is reset again before each topic is read, so a topic with no chat
			// rows gets an empty array.
			jarrayItemsDataTemp = new JSONArray();

			if (c.moveToFirst()){
				
				do {					
					boolean IsCanBeCreate_Jdata = true;								

					String lcInumber = c.getString(c.getColumnIndex("s_code_inumber"));//TOPIC
					String lcGid = c.getString(c.getColumnIndex("s_gid"));//TOPIC
					String lcCuAcc = c.getString(c.getColumnIndex("s_cuacc")); 
					String lcOrgCode = c.getString(c.getColumnIndex("s_orgcode")); 															
					
					if(lcInumber.isEmpty() || lcGid.isEmpty() || lcCuAcc.isEmpty() || lcOrgCode.isEmpty())	{
						IsCanBeCreate_Jdata = false;						
					}else{
						
						// The head object is built from the topic cursor's current row.
						jHeadDataTemp = CsgProviderHelper.toJsonCSGSchemeJSON(c);

					}

					if(IsCanBeCreate_Jdata){
						
						String[]WhereArgs = {lcInumber};
						
						jarrayItemsDataTemp = new JSONArray();
						Cursor c2 = db.query("conversation", null, "conversation_topic_gid =? ", WhereArgs, null, null, null, null);
						if (c2.moveToFirst()){
				      		
				      		// The chat cursor is already on its first row when the helper converts
				      		// it.
				      		jarrayItemsDataTemp = CsgProviderHelper.toJaCSGSchemeJSONArray(c2);
				      		
						}				
						
						c2.close();
						
						JSONArray jArrayMain = new JSONArray();
						JSONObject jobjMainLabel = new JSONObject();
						JSONObject jobjMainItem = new JSONObject();

						boolean IsPackageReady = false;
						
						try {
							jobjMainLabel.put("conversation_topic", jHeadDataTemp);							
							jobjMainItem.put("conversation", jarrayItemsDataTemp);
							jArrayMain.put(jobjMainLabel); 				   			
							jArrayMain.put(jobjMainItem); 
							
							
							IsPackageReady = true;
						
						} catch (JSONException e) {
							e.printStackTrace();
						}
						

						if(IsPackageReady){
							ContentValues values = new ContentValues();
							values.put("_s_jdata", jArrayMain.toString());//build json done
							// Moving to 30 takes the topic out of this method's query and out of
							// HK_GenGID's, so it is packed once.
							values.put("send_status", "30");				
							int intChange = db.update("conversation_topic", values, "s_code_inumber =?", new String[]{lcInumber});
							if(intChange>0) IsPackageReady = true; //check again
							
						}														
						
						// Counts each topic whose package was built.
						if(IsPackageReady) itemCounter++;
						
					}
					
				} while (c.moveToNext());
				
			}
			
			
			c.close();

			_Global.boolConversationBusy = false;
		}
		
		return itemCounter;
	}
	

	/**
	 * Parses the bundle's _s_jdata text as a JSON array, turns it into chat rows and stores them
	 * under the topic returned by getTopic("test1"). Returns -1 when the text can't be parsed as a
	 * JSON array and 0 in every other case, including when nothing is stored.
	 */
	@Override
	public int MyServiceSaveToDb(Bundle myParamBundle) {

		String serverJsonInStr = myParamBundle.getString("_s_jdata");
		
		String serverGid = myParamBundle.getString("s_gid");

		String datetime_upd = myParamBundle.getString("s_save_timestamp_upd_edit");

		String tabname = myParamBundle.getString("s_common_tabname");
		
		String s_doctype = myParamBundle.getString("s_doctype");
		String serverInumber = myParamBundle.getString("s_code_inumber");
		String serveRefNumber = myParamBundle.getString("s_ref_number");
		String serverNeedConfirmSend = myParamBundle.getString("need_confirm_sending");			

		JSONArray jaTemp = null;	

		try {
			jaTemp = new JSONArray(serverJsonInStr);
		} catch (JSONException e1) {
					
			e1.printStackTrace();
		}

		ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
		
		if(jaTemp==null){
			return -1;
		}

		boolean boolParseJsonDone = false;

		boolParseJsonDone = CsgProviderHelper.toContentValuesList(jaTemp, valuesList);
		
		// Nothing is saved when the helper reports failure or yields no rows.
		if(boolParseJsonDone && valuesList.size() > 0 ){			

			String mycu = _Global.getUserEmail();		
			String myorgcode = _Global.getOrgCode();
			String mycompanycode = _Global.getCompanyCode();
			
			if(mycu.isEmpty() || myorgcode.isEmpty()) return 0;
			
			
			for (int i = 0; i < valuesList.size(); i++) {
				
				ContentValues values = valuesList.get(i);
				
				// Each chat row's s_code_inumber is the current database date, not a value from
				// the incoming JSON.
				values.put("s_code_inumber", _Global.CurrentDbDate(0,0,0));
				
				// getTopic matches or stores the topic under its argument, so topicGID is "test1"
				// here; the topic row is created on the first call.
				String topicGID = getTopic("test1").getAsString("conversation_topic_gid");
				// DateTime is kept here and later written to both conversation_deiliver_datetime
				// and conversation_body.
				String dateTime = values.getAsString("DateTime");
				
				values.remove("DateTime");
				values.remove("tx_id");
				
				values.put("conversation_deiliver_datetime", dateTime);//NOT TO SHOW
				
				// Each pass opens and closes its own database handle, after getTopic has done the
				// same.
				SQLiteDatabase db = this.getWritableDatabase();					
				String[]WhereArgs = {mycu, topicGID};			
				Cursor c = db.query("conversation", null, "s_cuacc =? AND conversation_topic_gid =? ", WhereArgs, null, null, null); //cu here
				
				// Inserts only when no chat row of the current user exists under the topic;
				// whether later rows of the same list are then blocked depends on the s_cuacc
				// carried in the inserted values.
				if(c.getCount()==0){
					
					setChatCommon(values);
					
					values.put("conversation_body", dateTime);//SHOW
					
					db.insert("conversation", null, values);
				
				}
				c.close();
				db.close();
			
			}
			
		}
	
		return 0;
	}

	/**
	 * This returns the user's topic row with the given gid. If none exists, a new topic is
	 * inserted and its values are returned. The new topic is stored under the topicGID that was
	 * passed in, for the current user.
	 */
	public ContentValues getTopic(String topicGID){
		String mycu = _Global.getUserEmail();	
		
		
		SQLiteDatabase db = this.getWritableDatabase();					
		String[]WhereArgs = {mycu, topicGID};			
		Cursor c = db.query("conversation_topic", null, "s_cuacc =? AND conversation_topic_gid =? ", WhereArgs, null, null, null, null); //cu here
		
		ContentValues values = new ContentValues();
		
		if(c.moveToFirst()){
			// An existing row is copied whole, including _id; a new topic's values lack _id
			// because the insert's row id is not kept.
			DatabaseUtils.cursorRowToContentValues(c, values);			
		}else{			
			newTopic(values);
			// Overwrites the topic gid generated by newTopic with the requested one, so the next
			// lookup by this gid finds the row.
			values.put("conversation_topic_gid", topicGID);
			values.put("s_cuacc", mycu);
			
			db.insert("conversation_topic", null, values);
		
		}
		c.close();
		db.close();

		return values;
	}

	/**
	 * Fills a fresh topic: new gids from _Global for the topic and the UNIQUE subject column, the
	 * current user and org as sender, and fixed literal strings for to, cc and bcc. s_orgcode is
	 * not set here.
	 */
	private void newTopic(ContentValues values) {
		
		values.put("conversation_topic_gid", _Global.getGID("xsact"));
		values.put("conversation_subject_gid", _Global.getGID("xsact"));
		
		String mycu = _Global.getUserEmail();		
		String myorgcode = _Global.getOrgCode();
		String mycompanycode = _Global.getCompanyCode();

		
		values.put("conversation_from_cuacc", mycu);
		values.put("conversation_from_org_code", myorgcode);
		
		values.put("conversation_to", "firendTo");
		values.put("conversation_cc", "friendCC");
		values.put("conversation_bcc", "friendBCC");
				
		values.put("conversation_subject_member_changed", "");
		
	}

	private boolean checkTopicGID(String topicGID) {
		return true;
	}

	private void setChatCommon(ContentValues values) {
		
	}
	
}
