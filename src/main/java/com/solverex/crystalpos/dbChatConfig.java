/*
 * Opens the SQLite database chat_config_db at version 8 and holds the table and column names for
 * the chat contact, backbone, topic, topic-member and org-tracker tables, with builders for their
 * column lists. Two lookups read tb_chat_topics, scoped by package name, account and org code: one
 * maps a topic id to its topic gid, and the other maps a topic gid to its backbone gid. ResetTable
 * clears the contact list, and both onCreate and onUpgrade only call insertDefault.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class dbChatConfig
        extends SQLiteOpenHelper {

    //Database info
    private static final String DATABASE_NAME = "chat_config_db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time the database is
     * opened.
     */
    private static final int DATABASE_VERSION = 8;

    //table name
    static final String TB_MSG_BACKBONE = "tb_msg_backbone";
    /**
     * These table names are package-visible so other classes can refer to the same tables.
     */
    static final String TB_CHAT_CONTACT_LIST = "tb_chat_contact_list";
    static final String TB_CHAT_TOPICS = "tb_chat_topics";
    static final String TB_CHAT_TOPIC_MEMBER = "tb_chat_topic_member";

    /**
     * Names of staging copies of the four chat tables, private to this helper.
     */
    private final String TB_CHAT_CONTACT_TEMP = "tb_chat_contact_list_temp";
    private final String TB_MSG_BACKBONE_TEMP = "tb_msg_backbone_temp";
    private final String TB_CHAT_TOPICS_TEMP = "tb_chat_topics_temp";
    private final String TB_TOPIC_MEMBER_TEMP = "tb_chat_topic_member_temp";

    //organization chat tracker
    private final String TB_ORG_CHAT_TRACKER = "tb_org_chat_tracker";
    /**
     * Name of the org-tracker table, whose columns come from getAllColumn_orgtracker, and of its
     * staging copy.
     */
    private final String TB_ORG_CHAT_TRACKER_TEMP = "tb_org_chat_tracker_temp";

    //for contact list
    static final String AES_KEY = "aes_key";
    /**
     * Column names that appear in both the contact and the topic-member column lists,
     * package-visible for callers that read those columns.
     */
    static final String RSA_KEY = "rsa_key";
    private final String CLEAR_HISTORY_WHEN_LEAVE = "clear_history_when_leave";
    private final String FORCED_ALERT_USER = "forced_alert_user";
    private final String PERSON_VERIFIED = "person_verified";
    private final String COMPANY_VERIFIED = "company_verified";
    private final String FOUND_IN_COMPANY_CONTACT = "found_in_company_contact";
    private final String FOUND_IN_PHONE_CONTACT = "found_in_phone_contact";
    private final String ROLES_IN_ORG = "roles_in_org";
    private final String SPECIAL_PROJECT = "special_project";
    
    //for topics
    private final String TOPIC_ICON = "topic_icon";

    //for topic member
    private final String INVITE_BY = "invite_by";
    /**
     * Nanotime columns are declared TEXT, so comparing or sorting them goes by characters: "900"
     * sorts after "1000".
     */
    private final String INVITE_NANOTIME = "invite_nanotime";
    private final String START_SEEN_NANOTIME = "start_seen_nanotime";
    private final String IN_NANOTIME = "in_nanotime";
    private final String LEAVE_NANOTIME = "leave_nanotime";
    private final String ROLE_IN_ORG = "role_in_org";

    //index ids
    private final int intContactId = 1;
    private final int intTopicId = 2;
    private final int intBackboneId = 3;
    private final int intTopicId_ContactId = 4;

    //delay time
    private final int DELAY_TIME = 60000;

    private Context mContext;
    /**
     * Only the name and version are passed on; the file is opened or created on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    dbChatConfig(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;

    }

    /**
     * Deletes every row of tb_chat_contact_list, and only that table, then closes the connection
     * and returns the number of rows deleted.
     */
    int ResetTable(){
        int cnt =0;
        SQLiteDatabase db = this.getWritableDatabase();
        cnt = db.delete(TB_CHAT_CONTACT_LIST, null, null);

        db.close();
        return cnt;
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        insertDefault(db);

    }
    /**
     * Returns null for a null or empty topic_id without opening the database. Otherwise it returns
     * chat_topic_gid from the first topics row matching all four values exactly, or null if no row
     * matches.
     */
    String getTopicGid(String topic_id, String package_name, String s_cuacc , String s_orgcode){
        SQLiteDatabase db;
        Cursor c;
        String topic_gid = null;
        if(topic_id!=null && !topic_id.isEmpty()){

            db = this.getReadableDatabase();
            // Android rejects a null selection argument, so package_name, s_cuacc and s_orgcode
            // must all be non-null.
            c = db.query(TB_CHAT_TOPICS, null, "package_name =? AND s_cuacc =? AND s_orgcode =? AND chat_topic_id =? " , new String[]{package_name,s_cuacc,s_orgcode,topic_id} , null, null, null);
            if(c!=null){
                if(c.moveToFirst()){
                    topic_gid = c.getString(c.getColumnIndex("chat_topic_gid"));
                }
                c.close();
            }
            // Each lookup closes the connection, so the next call opens it again.
            db.close();
        }
        return topic_gid;
    }

    /**
     * The second step after getTopicGid: it matches the topics row by chat_topic_gid instead of
     * chat_topic_id and returns backbone_gid. It also returns null for a null or empty gid, or
     * when no row matches.
     */
    String getBackboneGid(String topic_gid, String package_name, String s_cuacc, String s_orgcode){
        SQLiteDatabase db;
        Cursor c;
        String backbone_gid = null;

        if(topic_gid!=null && !topic_gid.isEmpty()){
            db = this.getReadableDatabase();
            c = db.query(TB_CHAT_TOPICS, null, "package_name =? AND s_cuacc =? AND s_orgcode =? AND chat_topic_gid =? " , new String[]{package_name,s_cuacc,s_orgcode,topic_gid} , null, null, null);
            if(c!=null){
                if(c.moveToFirst()){
                    backbone_gid = c.getString(c.getColumnIndex("backbone_gid"));
                }
                c.close();
            }
            db.close();
        }
        return backbone_gid;
    }
    /**
     * Each column builder returns a list ending in an autoincrement _id key and ")", ready to
     * follow "CREATE TABLE name(". Because every other column is TEXT DEFAULT '', a column left
     * out on insert reads back as '' and not null.
     */
    private String getAllColumn_backbone_chat(){
        return "package_name TEXT DEFAULT ''," +
                "s_orgcode TEXT DEFAULT ''," +
                "s_cuacc TEXT DEFAULT ''," +
                "s_company TEXT DEFAULT ''," +
                "confirmed_by_server TEXT DEFAULT ''," +
                "backbone_id TEXT DEFAULT ''," +
                "backbone_gid TEXT DEFAULT ''," +
                "s_gid TEXT DEFAULT ''," +
                "chat_backbone_owner TEXT DEFAULT ''," +
                "backbone_label TEXT DEFAULT ''," +
                "backbone_subject TEXT DEFAULT '',"+
                "backbone_topics_list TEXT DEFAULT ''," +
                "s_save_timestamp_upd_edit TEXT DEFAULT ''," +
                "s_save_nanotime TEXT DEFAULT ''," +
                "save_by TEXT DEFAULT ''," +
                "send_status40create_nanotime TEXT DEFAULT ''," +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
    /**
     * Contact rows carry identity, display data and flags such as online, added and blocked, all
     * stored as text. They also hold the AES_KEY and RSA_KEY columns.
     */
    private String getAllColumn_contact(){
        return      "package_name TEXT DEFAULT ''," +
                "s_orgcode TEXT DEFAULT ''," +
                "s_cuacc TEXT DEFAULT ''," +
                "s_company TEXT DEFAULT ''," +
                "confirmed_by_server TEXT DEFAULT ''," +
                "s_contact_id TEXT DEFAULT ''," +
                "s_gid TEXT DEFAULT ''," +
                "s_save_timestamp_upd_edit TEXT DEFAULT ''," +
                "s_save_nanotime TEXT DEFAULT ''," +
                AES_KEY+" TEXT DEFAULT '',"+
                RSA_KEY+" TEXT DEFAULT '',"+
                "display_name TEXT DEFAULT ''," +
                "online TEXT DEFAULT ''," +
                "added TEXT DEFAULT ''," +
                "blocked TEXT DEFAULT ''," +
                FOUND_IN_PHONE_CONTACT+" TEXT DEFAULT '',"+
                FOUND_IN_COMPANY_CONTACT+" TEXT DEFAULT '',"+
                PERSON_VERIFIED+" TEXT DEFAULT '',"+
                COMPANY_VERIFIED+" TEXT DEFAULT '',"+
                "org_name_en TEXT DEFAULT ''," +
                "org_name_xx TEXT DEFAULT ''," +
                "company_name_en TEXT DEFAULT ''," +
                "company_name_xx TEXT DEFAULT ''," +
                FORCED_ALERT_USER+" TEXT DEFAULT '',"+
                CLEAR_HISTORY_WHEN_LEAVE+" TEXT DEFAULT '',"+
                "s_contact_personal_image TEXT DEFAULT ''," +
                "s_contact_business_image TEXT DEFAULT ''," +
                ROLES_IN_ORG+" TEXT DEFAULT '',"+
                SPECIAL_PROJECT+" TEXT DEFAULT '',"+
                "save_by TEXT DEFAULT ''," +
                "send_status40create_nanotime TEXT DEFAULT ''," +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
    /**
     * Org-tracker rows hold a contact's identity with its role_in_org, in a small subset of the
     * contact columns.
     */
    private String getAllColumn_orgtracker(){
        return      "package_name TEXT DEFAULT ''," +
                "s_orgcode TEXT DEFAULT ''," +
                "s_cuacc TEXT DEFAULT ''," +
                "s_company TEXT DEFAULT ''," +
                "confirmed_by_server TEXT DEFAULT ''," +
                "s_contact_id TEXT DEFAULT ''," +
                "s_gid TEXT DEFAULT ''," +
                ROLE_IN_ORG+" TEXT DEFAULT '',"+
                "s_save_timestamp_upd_edit TEXT DEFAULT ''," +
                "s_save_nanotime TEXT DEFAULT ''," +
                "save_by TEXT DEFAULT ''," +
                "send_status40create_nanotime TEXT DEFAULT ''," +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Topic-member rows tie a backbone gid and topic gid to a destination contact given by id,
     * account, org code and package. They also record who invited the contact and the invite,
     * seen, join and leave nanotimes.
     */
    private String getAllColumn_topic_member(){
        return      "package_name TEXT DEFAULT ''," +
                "s_orgcode TEXT DEFAULT ''," +
                "s_cuacc TEXT DEFAULT ''," +
                "s_company TEXT DEFAULT ''," +
                "confirmed_by_server TEXT DEFAULT ''," +
                "backbone_gid TEXT DEFAULT ''," +
                "chat_topic_gid TEXT DEFAULT ''," +
                "s_dest_contact_id TEXT DEFAULT ''," +
                "s_dest_cuacc TEXT DEFAULT ''," +
                "s_dest_orgcode TEXT DEFAULT ''," +
                "s_dest_package_name TEXT DEFAULT ''," +
                "s_gid TEXT DEFAULT ''," +
                "blocked TEXT DEFAULT ''," +
                INVITE_BY+" TEXT DEFAULT '',"+
                INVITE_NANOTIME+" TEXT DEFAULT '',"+
                START_SEEN_NANOTIME+" TEXT DEFAULT '',"+
                IN_NANOTIME+" TEXT DEFAULT '',"+
                LEAVE_NANOTIME+" TEXT DEFAULT '',"+
                "s_save_timestamp_upd_edit TEXT DEFAULT ''," +
                "s_save_nanotime TEXT DEFAULT ''," +
                AES_KEY+" TEXT DEFAULT '',"+
                RSA_KEY+" TEXT DEFAULT '',"+
                "save_by TEXT DEFAULT ''," +
                "send_status40create_nanotime TEXT DEFAULT ''," +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
    /**
     * Topic rows hold chat_topic_id, chat_topic_gid and backbone_gid, the three columns that
     * getTopicGid and getBackboneGid match on and return.
     */
    private String getAllColumn_topics(){
        return      "package_name TEXT DEFAULT ''," +
                "s_orgcode TEXT DEFAULT ''," +
                "s_cuacc TEXT DEFAULT ''," +
                "s_company TEXT DEFAULT ''," +
                "confirmed_by_server TEXT DEFAULT ''," +
                "chat_topic_gid TEXT DEFAULT ''," +
                "s_gid TEXT DEFAULT ''," +
                "backbone_gid TEXT DEFAULT ''," +
                "chat_topic_id TEXT DEFAULT ''," +
                "chat_topic_subject TEXT DEFAULT ''," +
                TOPIC_ICON+" TEXT DEFAULT '',"+
                "chat_topic_member_list TEXT DEFAULT ''," +
                "s_save_timestamp_upd_edit TEXT DEFAULT ''," +
                "s_save_nanotime TEXT DEFAULT ''," +
                "save_by TEXT DEFAULT ''," +
                "send_status40create_nanotime TEXT DEFAULT ''," +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
    private void insertDefault(SQLiteDatabase db){

    }


}
