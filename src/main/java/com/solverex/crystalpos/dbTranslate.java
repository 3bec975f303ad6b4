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

public class dbTranslate extends dbKlass {
    Context ctx;
    private static final String DATABASE_NAME = "cloud_translate";
    /**
     * Raising this version number runs onUpgrade, which rebuilds both tables from backups.
     */
    private static final int DATABASE_VERSION = 23;
    private static String sThisCuacc = "";
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";

    public dbTranslate(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
        strTableName = "translate";
        strFK = "s_translate_item_head_activity";
        strItemList = new String[]{"translate_item"};
        strCommonTableName = "app_translater";
        strTableType = "db";
        isTranslater = -1;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(_Global.GenCreateDbCommonString(this.strTableName, this.strTableType, this.strCommonTableName) + getHeadAllColumn());
        // On a fresh install the backup tables do not exist and both tables start empty. After an
        // upgrade, onCreate restores the rows saved by onUpgrade and then drops the backups.
        if (_gb.isTableExists(db, "tb_backup1")) {
            Cursor cursor = db.query("tb_backup1", null, null, null, null, null, null);
            if (cursor.moveToFirst())
                while (true) {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                    // Backup rows pass through removeColNotUse before insert, so columns the new
                    // schema does not define are not inserted.
                    db.insert(this.strTableName, null, removeColNotUse(contentValues));
                    if (!cursor.moveToNext()) {
                        cursor.close();
                        break;
                    }
                }
        }
        db.execSQL("CREATE TABLE translate_item(" + getItemAllColumn());
        if (_gb.isTableExists(db, "tb_backup2")) {
            Cursor cursor = db.query("tb_backup2", null, null, null, null, null, null);
            if (cursor.moveToFirst())
                while (true) {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                    db.insert("translate_item", null, removeColNotUse(contentValues));
                    if (!cursor.moveToNext()) {
                        cursor.close();
                        break;
                    }
                }
        }
        // The backups are dropped only after both tables are restored, so a failure above leaves
        // them in place for the next attempt.
        db.execSQL("DROP TABLE IF EXISTS tb_backup1");
        db.execSQL("DROP TABLE IF EXISTS tb_backup2");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade copies both tables into tb_backup1 and tb_backup2, drops the originals and
        // rebuilds them through onCreate, which reloads the backups. Backups must be complete
        // before the drops below, or the rows are lost.
        db.execSQL("DROP TABLE IF EXISTS " + "tb_backup1");
        db.execSQL(_Global.GenCreateDbCommonString("tb_backup1", this.strTableType, this.strCommonTableName) + getHeadAllColumn());
        Cursor cursor = db.query(this.strTableName, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            while (true) {
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                // Head rows pass through cutColumn before they are backed up. Item rows below are
                // copied whole, with only their language code rewritten.
                db.insert("tb_backup1", null, cutColumn(contentValues));
                if (!cursor.moveToNext()) {
                    cursor.close();
                    break;
                }
            }
        }
        db.execSQL("DROP TABLE IF EXISTS " + "tb_backup2");
        db.execSQL("CREATE TABLE " + "tb_backup2" + "(" + getItemAllColumn());
        cursor = db.query("translate_item", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            while (true) {
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                String lg = contentValues.getAsString("s_language");
                // Legacy language codes are rewritten on the way into the backup, so restored
                // items carry the current code.
                contentValues.put("s_language", isCheckLg(lg));
                db.insert("tb_backup2", null, contentValues);
                if (!cursor.moveToNext()) {
                    cursor.close();
                    break;
                }
            }
        }
        // Stored rows for this key are removed only when upgrading from a version below 20. The
        // delete runs against the backup tables, so it must come after they are filled and before
        // onCreate restores from them.
        if (oldVersion < 20){
            deleteItemByKey(db, "DEPOSIT_ACTIVITY");
        }
        db.execSQL("DROP TABLE IF EXISTS " + this.strTableName);
        db.execSQL("DROP TABLE IF EXISTS translate_item");
        onCreate(db);
    }

    // Maps a legacy language code to its current code; other codes are returned unchanged
    private String isCheckLg(String language) {
        String str = language;
        int i = 0;
        while (true) {
            if (i >= this.oldListLanguage.length)
                return str;
            if (this.oldListLanguage[i].equalsIgnoreCase(language))
                str = this.listLanguage[i];
            i++;
        }
    }

    private String[] listLanguage = new String[]{"th", "ja", "cn", "mm", "la", "kh", "vi"};
    private String[] oldListLanguage = new String[]{"", "", "", "", "", "", "vn"};
    private String[] listTranslater = new String[]{"translator01@mail.example", "translator02@mail.example", "translator03@mail.example", "translator04@mail.example", "translator05@mail.example", "translator06@mail.example", "translator07@mail.example", "translator08@mail.example", "translator09@mail.example", "translator10@mail.example", "translator11@mail.example"};

    private String getHeadAllColumn() {
        // _id must stay the last column, because the closing parenthesis of CREATE TABLE is
        // appended here.
        return "s_translate_head_activity TEXT , " + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    private String getItemAllColumn() {
        // The column list ends with the closing parenthesis, so callers supply only "CREATE TABLE
        // name(".
        return "s_translate_item_head_activity TEXT , s_translate_item_text TEXT DEFAULT '',s_translate_item_r_id TEXT , s_translate_item_tag TEXT DEFAULT '',s_translate_item_type TEXT DEFAULT '',translate_item_is_update TEXT DEFAULT '',s_language TEXT , s_gid TEXT UNIQUE,s_orgcode TEXT , " + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    private static int isTranslater = -1;

    /**
     * Deletes by key only in the backup tables, not in the live ones.
     */
    public void deleteItemByKey(SQLiteDatabase db, String key) {
        String valueK[] = {key};
        db.delete("tb_backup1", "s_translate_head_activity =?", valueK);
        db.delete("tb_backup2", "s_translate_item_head_activity =?", valueK);
    }

    @Override
    public long insertItem(String tbName, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues valueContents = new ContentValues();
        // Values whose key names a real column are moved into valueContents. Every such key is
        // removed from values, even when its value is null, so only unknown keys are left for
        // extra_tag.
        List<String> column = GetColumnsName(db,tbName);
        if (column != null) {
            for (String c : column) {
                if (values.getAsString(c)!= null) {
                    valueContents.put(c, values.getAsString(c));
                }
                values.remove(c);
            }
        }
        // Values without a matching column are kept as JSON in extra_tag
        JSONObject jsonObject=new JSONObject();
        for (String key:values.keySet()) {
            try {
                jsonObject.put(key, values.getAsString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // extra_tag is always written, as "{}" when every key matched a column.
        valueContents.put("extra_tag", jsonObject.toString());
        addTextFromCloud(valueContents.getAsString("s_translate_item_head_activity"),valueContents.getAsString("s_language"),valueContents.getAsString("s_translate_item_r_id"),valueContents);

        // This always returns 0, whatever addTextFromCloud did.
        return 0;
    }

    /**
     * Inserts or updates the text for one head, language and r_id. It returns a row id, a row
     * count, or -1 when the query gives no cursor.
     */
    public long addTextFromCloud(String headKey, String language, String typeRid, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        long rowId=-1;
        String valueK[] = {headKey, language, typeRid};
        // One item is identified by the triple of head activity, language and r_id. The s_gid
        // UNIQUE constraint is separate and is not part of this lookup.
        Cursor c = db.query("translate_item",null, "s_translate_item_head_activity =? AND s_language =? AND s_translate_item_r_id =? ", valueK, null, null, null,null);
        if (c != null) {
            rowId = c.getCount();
            c.moveToFirst();
            // Every row written here is marked as not updated, whichever branch runs.
            values.put("translate_item_is_update", "0");
            // With more than one match, all matches are deleted and one fresh row is inserted. The
            // return value is then the number of matches, not a row id.
            if (rowId > 1){
                // Duplicates: replace them all with a single row
                db.delete("translate_item", "s_translate_item_head_activity =? AND s_language =? AND s_translate_item_r_id =? ", valueK);
                db.insert("translate_item", null, values);
            }else if (rowId > 0) {
                String cv[] = {Integer.toString(c.getInt(c.getColumnIndex("_id")))};
                // With exactly one match, the return value is the number of rows updated, not a
                // row id.
                rowId = db.update("translate_item", values, "_id=?", cv);
            } else {
                rowId = db.insert("translate_item", null, values);
            }
            c.close();
            // The database handle is closed before returning. Callers that still hold it must
            // reopen it.
            db.close();
            return rowId;
        }
        db.close();
        return -1;
    }

    @Override
    public long insertFromCloud(String strTableName, String gId, ContentValues CV) {
        long newRowId = 0;

        SQLiteDatabase db = getWritableDatabase();

        List<String> fieldNames = GetColumnsName(db,strTableName);
        ContentValues valueContents = new ContentValues();
        // Only keys that name existing columns and have non-null values are kept. If the column
        // list is null, CV is used unfiltered.
        if (fieldNames != null) {

            for (String f : fieldNames) {
                if(CV.getAsString(f)!= null){
                    valueContents.put(f, CV.getAsString(f));
                }
            }
            CV = valueContents;
        }
        new CsgProviderHelper();
        CV = CsgProviderHelper.removeNull(CV);
        // A null or empty s_code_inumber makes the call return 1 without writing anything.
        if (isNullString(CV.getAsString("s_code_inumber"))) {
            return 1;
        } else if (CV.getAsString("s_code_inumber").isEmpty()) {
            return 1;
        }
        boolean baseDateUp = true;

        String[] valueK = {gId};
        Cursor c = null;
        try {
            // The existing row is looked up by gId against s_code_inumber.
            c = db.query(strTableName, null, "s_code_inumber =?", valueK, null, null, null);
            if (c != null) {
                int rows = c.getCount();
                if (rows == 0) {
                    // A new row without a timestamp gets the current date, so later comparisons
                    // have a local date to use.
                    if (CV.getAsString("s_save_timestamp_upd_edit") == null) {
                        CV.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
                    }
                    newRowId = db.insert(strTableName, null, CV);

                    // A failed insert returns -1, and this is reported as 1.
                    if (newRowId < 0) {
                        newRowId = 1;
                    }
                } else {
                    c.moveToFirst();

                    // The local row is only overwritten when the cloud copy is newer
                    String cloudDate = CV.getAsString("s_save_timestamp_upd_edit");
                    String localDate = c.getString(c.getColumnIndex("s_save_timestamp_upd_edit"));
                    if (cloudDate!= null) {
                        if (localDate != null) {
                            // Both timestamps must match this pattern. If either one fails to
                            // parse, the local row is kept.
                            SimpleDateFormat dateFormats = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                            try {
                                Date dateCloud = dateFormats.parse(cloudDate);
                                Date dateLocal = dateFormats.parse(localDate);
                                // Equal timestamps keep the local row. Only a strictly newer cloud
                                // copy overwrites it.
                                if (dateCloud.getTime() > dateLocal.getTime()) {
                                    baseDateUp = true;
                                } else {
                                    baseDateUp = false;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                                baseDateUp = false;
                            }
                        } else {
                            // When either side lacks a timestamp, the update goes ahead and stamps
                            // the row with the current date.
                            CV.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
                        }
                    } else {
                        CV.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
                    }
                    if (baseDateUp) {
                        // The return value is the number of rows updated, or 0 when the local copy
                        // was kept.
                        newRowId = db.update(strTableName, CV, "s_code_inumber =?", valueK);
                    }
                }
            }

        } catch (Exception e) {

        } finally {
            try {
                c.close();
            } catch (Exception ex) {
            }
        }
        return newRowId;
    }

    /**
     * Adds the USER_PROFILE_ACTIVITY header and its English default texts. The last argument sets
     * the item type, with 3, 2 and 1 used for the edit, bt and txt keys respectively.
     */
    public void genTextUserProfile(SQLiteDatabase dbu) {
        _text text = new _text();
        text.initListUserProfile();

        addHeaderActivity(dbu, "USER_PROFILE_ACTIVITY");

        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("edit_IDcontact"), "edit_IDcontact", "3");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("btVerify"), "btVerify", "2");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("editInDisplayname"), "editInDisplayname", "3");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("editInPhone"), "editInPhone", "3");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("editInCusTaxId"), "editInCusTaxId", "3");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("editInMonPerMont"), "editInMonPerMont", "3");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("editInPayPerMont"), "editInPayPerMont", "3");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("editInRegisterSerail"), "editInRegisterSerail", "3");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("editInRegisterPosition"), "editInRegisterPosition", "3");

        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("txtWorkAt"), "txtWorkAt", "1");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("textMyRole"), "textMyRole", "1");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("txtPosition"), "txtPosition", "1");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("txtLanguage"), "txtLanguage", "1");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("txtRegisterCompany"), "txtRegisterCompany", "1");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("txtSignUpKeyCom"), "txtSignUpKeyCom", "1");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("txtEncrypt"), "txtEncrypt", "1");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("txtRegisterOrg"), "txtRegisterOrg", "1");

        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("btSign"), "btSign", "2");
    }

    /**
     * Writes blank entries for every language in listLanguage, with no English entry. The language
     * argument is not used. The key set must match genTextUserProfile so that every language has
     * every key.
     */
    public void genEmptyTextUserProfile(String language) {
        for (int i = 0; i < listLanguage.length; i++) {
            String lg = listLanguage[i];
            addDefaultBlankText(null, "USER_PROFILE_ACTIVITY", lg, "", "", "editInDisplayname", "3");
            addDefaultBlankText(null, "USER_PROFILE_ACTIVITY", lg, "", "", "edit_IDcontact", "3");
            addDefaultBlankText(null, "USER_PROFILE_ACTIVITY", lg, "", "", "editInCusTaxId", "3");
            addDefaultBlankText(null, "USER_PROFILE_ACTIVITY", lg, "", "", "editInPhone", "3");
            addDefaultBlankText(null, "USER_PROFILE_ACTIVITY", lg, "", "", "editInMonPerMont", "3");
            addDefaultBlankText(null, "USER_PROFILE_ACTIVITY", lg, "", "", "editInPayPerMont", "3");
            addDefaultBlankText(null, "USER_PROFILE_ACTIVITY", lg, "", "", "editInRegisterSerail", "3");
            addDefaultBlankText(null, "USER_PROFILE_ACTIVITY", lg, "", "", "editInRegisterPosition", "3");

            addDefaultBlankText(null, "USER_PROFILE_ACTIVITY", lg, "", "", "txtWorkAt", "1");
            addDefaultBlankText(null, "USER_PROFILE_ACTIVITY", lg, "", "", "textMyRole", "1");
            addDefaultBlankText(null, "USER_PROFILE_ACTIVITY", lg, "", "", "txtPosition", "1");
            addDefaultBlankText(null, "USER_PROFILE_ACTIVITY", lg, "", "", "txtLanguage", "1");
            addDefaultBlankText(null, "USER_PROFILE_ACTIVITY", lg, "", "", "txtEncrypt", "1");
            addDefaultBlankText(null, "USER_PROFILE_ACTIVITY", lg, "", "", "txtRegisterCompany", "1");
            addDefaultBlankText(null, "USER_PROFILE_ACTIVITY", lg, "", "", "txtSignUpKeyCom", "1");
            addDefaultBlankText(null, "USER_PROFILE_ACTIVITY", lg, "", "", "txtRegisterOrg", "1");

            addDefaultBlankText(null, "USER_PROFILE_ACTIVITY", lg, "", "", "btVerify", "2");
            addDefaultBlankText(null, "USER_PROFILE_ACTIVITY", lg, "", "", "btSign", "2");
        }
    }

    /**
     * Adds the SIGNUP_ACTIVITY header and its English default text.
     */
    public void genTextSignUp(SQLiteDatabase dbSIgnUp) {
        _text text = new _text();
        text.initListSignUp();
        addHeaderActivity(dbSIgnUp, "SIGNUP_ACTIVITY");
        addDefaultBlankText(dbSIgnUp, "SIGNUP_ACTIVITY", "en", "", _text.cvListSignUpDefaultValue.getAsString("txtWelcome"), "txtWelcome", "1");
    }


    /**
     * Writes blank sign-up entries for every language in listLanguage. The language argument is
     * not used.
     */
    public void genEmptyTextSignUp(String language) {
        for (int i = 0; i < listLanguage.length; i++) {
            String lg = listLanguage[i];
            addDefaultBlankText(null, "SIGNUP_ACTIVITY", lg, "", "", "txtWelcome", "1");
        }
    }

    /**
     * Adds the LOST_PASS_ACTIVITY header and its English defaults.
     */
    public void genTextLostPassword(SQLiteDatabase dbLp) {
        _text text = new _text();
        text.initListLost();
        addHeaderActivity(dbLp, "LOST_PASS_ACTIVITY");
        addDefaultBlankText(dbLp, "LOST_PASS_ACTIVITY", "en", "", _text.cvListLostDefaultValue.getAsString("txtWelcome"), "txtWelcome", "1");
        addDefaultBlankText(dbLp, "LOST_PASS_ACTIVITY", "en", "", _text.cvListLostDefaultValue.getAsString("btSend"), "btSend", "1");
        addDefaultBlankText(dbLp, "LOST_PASS_ACTIVITY", "en", "", _text.cvListLostDefaultValue.getAsString("txtSend"), "txtSend", "1");
        addDefaultBlankText(dbLp, "LOST_PASS_ACTIVITY", "en", "", _text.cvListLostDefaultValue.getAsString("txtSendMail"), "txtSendMail", "1");
    }

    /**
     * Writes blank entries for every language in listLanguage. The keys must match
     * genTextLostPassword.
     */
    public void genEmptyTextLostPassword(String language) {
        for (int i = 0; i < listLanguage.length; i++) {
            String lg = listLanguage[i];
            addDefaultBlankText(null, "LOST_PASS_ACTIVITY", lg, "", "", "txtWelcome", "1");
            addDefaultBlankText(null, "LOST_PASS_ACTIVITY", lg, "", "", "btSend", "1");
            addDefaultBlankText(null, "LOST_PASS_ACTIVITY", lg, "", "", "txtSend", "1");
            addDefaultBlankText(null, "LOST_PASS_ACTIVITY", lg, "", "", "txtSendMail", "1");
        }
    }

    /**
     * Adds the CHANGE_PASS_ACTIVITY header and its English defaults.
     */
    public void genTextChangePassword(SQLiteDatabase dbCp) {
        _text text = new _text();
        text.initListChange();
        addHeaderActivity(dbCp, "CHANGE_PASS_ACTIVITY");
        addDefaultBlankText(dbCp, "CHANGE_PASS_ACTIVITY", "en", "", _text.cvListChangeDefaultValue.getAsString("txtWelcome"), "txtWelcome", "1");
        addDefaultBlankText(dbCp, "CHANGE_PASS_ACTIVITY", "en", "", _text.cvListChangeDefaultValue.getAsString("btSend"), "btSend", "1");
        addDefaultBlankText(dbCp, "CHANGE_PASS_ACTIVITY", "en", "", _text.cvListChangeDefaultValue.getAsString("txtSend"), "txtSend", "1");
        addDefaultBlankText(dbCp, "CHANGE_PASS_ACTIVITY", "en", "", _text.cvListChangeDefaultValue.getAsString("txtSendMail"), "txtSendMail", "1");
    }

    /**
     * Writes blank entries for every language in listLanguage. The keys must match
     * genTextChangePassword.
     */
    public void genEmptyTextChangePassword(String language) {
        for (int i = 0; i < listLanguage.length; i++) {
            String lg = listLanguage[i];
            addDefaultBlankText(null, "CHANGE_PASS_ACTIVITY", lg, "", "", "txtWelcome", "1");
            addDefaultBlankText(null, "CHANGE_PASS_ACTIVITY", lg, "", "", "btSend", "1");
            addDefaultBlankText(null, "CHANGE_PASS_ACTIVITY", lg, "", "", "txtSend", "1");
            addDefaultBlankText(null, "CHANGE_PASS_ACTIVITY", lg, "", "", "txtSendMail", "1");
        }
    }

    /**
     * Adds the ALERT_COM_VAT header and its English defaults.
     */
    public void genTextAlertComVat(SQLiteDatabase dbCp) {
        _text text = new _text();
        text.initListComVat();
        addHeaderActivity(dbCp, "ALERT_COM_VAT");
        addDefaultBlankText(dbCp, "ALERT_COM_VAT", "en", "", _text.cvAlertComVat.getAsString("txtHeader"), "txtHeader", "1");
        addDefaultBlankText(dbCp, "ALERT_COM_VAT", "en", "", _text.cvAlertComVat.getAsString("txtDetail1"), "txtDetail1", "1");
    }

    /**
     * Writes blank ALERT_COM_VAT entries for every language in listLanguage.
     */
    public void genEmptyTextAlertComVat(String language) {
        for (int i = 0; i < listLanguage.length; i++) {
            String lg = listLanguage[i];
            addDefaultBlankText(null, "ALERT_COM_VAT", lg, "", "", "txtHeader", "1");
            addDefaultBlankText(null, "ALERT_COM_VAT", lg, "", "", "txtDetail1", "1");
        }
    }

    /**
     * Adds the ALERT_DOC_CANCEL header and its English default text.
     */
    public void genTextAlertDocCancel(SQLiteDatabase dbAc) {
        _text text = new _text();
        text.initListDocCancel();
        addHeaderActivity(dbAc, "ALERT_DOC_CANCEL");
        addDefaultBlankText(dbAc, "ALERT_DOC_CANCEL", "en", "", _text.cvAlertDocCancel.getAsString("txtDetail1"), "txtDetail1", "1");
    }

}
