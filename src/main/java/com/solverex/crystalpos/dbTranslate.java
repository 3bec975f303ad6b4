/*
 * Keeps the app's screen texts in a local SQLite database. translate holds one header row per
 * screen key, and translate_item holds one row per screen, language and view id. The genText
 * methods seed a screen's header and its English defaults, and the genEmptyText methods add blank
 * rows for each code in listLanguage. All of them go through addDefaultBlankText, which never
 * overwrites a row. Edits made on the device are flagged 1 and packed with their header into JSON
 * by HK_GenJDataAndComplete; rows from the cloud arrive flagged 0. Upgrades pass both tables
 * through backup tables, and genView puts stored texts on views.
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputLayout;
import org.json.JSONArray;

/**
 * Subclass of dbKlass. The base supplies the descriptor fields set in the constructor, the busy
 * flag boolDbBusy, the _gb helper and methods such as GetColumnsName, genTableGID, cutColumn and
 * removeColNotUse. This class calls those inherited members without defining them, so their
 * behaviour has to be read in the base class.
 */
public class dbTranslate extends dbKlass {
    /**
     * Context given to the constructor, kept next to the one the base helper receives through
     * super.
     */
    Context ctx;
    /**
     * File name of the SQLite database that holds the header table, the item table and, during an
     * upgrade, the two backup tables.
     */
    private static final String DATABASE_NAME = "cloud_translate";
    /**
     * Raising this number makes the framework call onUpgrade on the next open, which backs up,
     * rebuilds and restores both tables. Databases that were below 20 also lose their
     * DEPOSIT_ACTIVITY texts in that pass.
     */
    private static final int DATABASE_VERSION = 23;
    private static String sThisCuacc = "";
    /**
     * Backup table for header rows between onUpgrade and onCreate. The SQL in both methods writes
     * this name as a literal, so renaming the table means changing those strings as well.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    /**
     * Backup table for item rows between onUpgrade and onCreate. Like the header backup, its name
     * is written out literally in the SQL of both methods.
     */
    private final String TB_BACKUP2 = "tb_backup2";

    /**
     * Passes the database name and version to the base helper, then fills the base's table
     * descriptors that onCreate, onUpgrade and HK_GenJDataAndComplete read. No database is opened
     * here; the helper opens it on the first getWritableDatabase or getReadableDatabase call.
     */
    public dbTranslate(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
        // strTableName is the header table. onCreate, onUpgrade, insertFromCloud callers and
        // HK_GenJDataAndComplete all resolve it through this field.
        strTableName = "translate";
        // strFK names the item column that links an item to its header. HK_GenJDataAndComplete
        // matches it against the header's s_code_inumber, which addHeaderActivity(String, boolean)
        // sets to the activity key.
        strFK = "s_translate_item_head_activity";
        // The only item table HK_GenJDataAndComplete walks when it collects a header's changed
        // items. Its name is also the key of the item array in the upload JSON.
        strItemList = new String[]{"translate_item"};
        // Passed with strTableType to _Global.GenCreateDbCommonString whenever the header table or
        // its backup is created.
        strCommonTableName = "app_translater";
        strTableType = "db";
        // Resets the shared static translator flag to not checked. The first genView, genViewTab
        // or item lookup after any new instance therefore runs checkCuaccIsTranslater again
        // against the current user.
        isTranslater = -1;
    }


    /**
     * Builds the schema, on a fresh install and again from onUpgrade on each version change. It
     * creates the header table and refills it from tb_backup1 when that table exists, then does
     * the same for translate_item from tb_backup2. The backups are dropped only after both copies
     * are done. On a fresh install neither backup exists, so only the two CREATE statements run.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The header DDL is the shared common prefix from _Global plus getHeadAllColumn, which
        // supplies the remaining columns and the closing parenthesis.
        db.execSQL(_Global.GenCreateDbCommonString(this.strTableName, this.strTableType, this.strCommonTableName) + getHeadAllColumn());
        // This table exists only when onUpgrade has just filled it; on a first install the whole
        // restore block is skipped.
        if (_gb.isTableExists(db, "tb_backup1")) {
            // A full scan of the backup with no selection, so every saved header row is restored.
            Cursor cursor = db.query("tb_backup1", null, null, null, null, null, null);
            if (cursor.moveToFirst())
                while (true) {
                    ContentValues contentValues = new ContentValues();
                    // Copies every column of the current backup row into fresh ContentValues;
                    // removeColNotUse then trims it before the insert.
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                    // A restored row whose s_gid repeats one already restored breaks the UNIQUE
                    // constraint in the new table. db.insert then returns -1 instead of throwing,
                    // and the loop goes on with the next row.
                    db.insert(this.strTableName, null, removeColNotUse(contentValues));
                    // The loop starts at the row found by moveToFirst and leaves when moveToNext
                    // reports no further row, closing the cursor on the way out.
                    if (!cursor.moveToNext()) {
                        cursor.close();
                        break;
                    }
                }
            // Also reached for an empty backup: moveToFirst returns false, the loop never runs,
            // and this close is the only one.
            cursor.close();
        }
        // Item schema comes entirely from getItemAllColumn, the same string onUpgrade uses for
        // tb_backup2. Restored item rows therefore fit the columns they were backed up into.
        db.execSQL("CREATE TABLE translate_item(" + getItemAllColumn());
        // Same restore as for headers, for item rows saved by onUpgrade.
        if (_gb.isTableExists(db, "tb_backup2")) {
            Cursor cursor = db.query("tb_backup2", null, null, null, null, null, null);
            if (cursor.moveToFirst())
                while (true) {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                    // Item rows pass through removeColNotUse as headers do. Their language codes
                    // were already rewritten by isCheckLg when onUpgrade copied them out.
                    db.insert("translate_item", null, removeColNotUse(contentValues));
                    if (!cursor.moveToNext()) {
                        cursor.close();
                        break;
                    }
                }
            cursor.close();
        }
        // Dropping the backups here means a later onCreate restores nothing. The copies live only
        // from onUpgrade to this point.
        db.execSQL("DROP TABLE IF EXISTS tb_backup1");
        db.execSQL("DROP TABLE IF EXISTS tb_backup2");
    }

    /**
     * Keeps the data across schema changes. Both live tables are copied into fresh backup tables
     * and then dropped, and onCreate rebuilds them from the current column strings and copies the
     * rows back. The only version value read is oldVersion, for the cleanup of databases older
     * than version 20.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops any leftover backup first, so the CREATE TABLE that follows cannot fail on an
        // existing table.
        db.execSQL("DROP TABLE IF EXISTS " + "tb_backup1");
        // The backup header table gets the current column list, not the old one. Rows read from
        // the old schema are shaped by cutColumn before they go in.
        db.execSQL(_Global.GenCreateDbCommonString("tb_backup1", this.strTableType, this.strCommonTableName) + getHeadAllColumn());
        // Reads the live header table, which at this point still has the schema of the old
        // version.
        Cursor cursor = db.query(this.strTableName, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            while (true) {
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                // cutColumn, from the base class, shapes the old header row before it goes into
                // the backup.
                db.insert("tb_backup1", null, cutColumn(contentValues));
                if (!cursor.moveToNext()) {
                    cursor.close();
                    break;
                }
            }
        }
        cursor.close();
        db.execSQL("DROP TABLE IF EXISTS " + "tb_backup2");
        // The item backup uses the plain CREATE TABLE form with the current item columns, as
        // onCreate does for translate_item.
        db.execSQL("CREATE TABLE " + "tb_backup2" + "(" + getItemAllColumn());
        // Item rows are copied with all their columns; only s_language is rewritten, and cutColumn
        // is not applied.
        cursor = db.query("translate_item", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            while (true) {
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                String lg = contentValues.getAsString("s_language");
                // Maps the legacy code before the row enters the backup. For example, a row saved
                // as vn is stored back as vi, and codes not found in oldListLanguage pass through
                // unchanged.
                contentValues.put("s_language", isCheckLg(lg));
                db.insert("tb_backup2", null, contentValues);
                if (!cursor.moveToNext()) {
                    cursor.close();
                    break;
                }
            }
        }
        cursor.close();
        // For databases older than version 20, every DEPOSIT_ACTIVITY header and item is removed
        // from the backups, so onCreate does not restore them. genTextFromActivityDeposit and
        // genEmptyTextActivityDeposit can then insert that screen's rows afresh, because
        // addDefaultBlankText finds no existing row.
        if (oldVersion < 20){
            // Works on the backup tables, which exist only between the two copy steps above and
            // the onCreate call below.
            deleteItemByKey(db, "DEPOSIT_ACTIVITY");
        }
        // The live tables are dropped only after both backups are filled. onCreate then recreates
        // them, restores the rows and removes the backups.
        db.execSQL("DROP TABLE IF EXISTS " + this.strTableName);
        db.execSQL("DROP TABLE IF EXISTS translate_item");
        // Reuses the creation path, so a fresh install and an upgrade end with the same schema.
        onCreate(db);
    }

    // Maps a legacy language code to its current code; other codes are returned unchanged
    private String isCheckLg(String language) {
        // Looks up language in oldListLanguage, ignoring case, and returns the listLanguage entry
        // at the same index. For example, VN is found at index 6 and becomes vi. A null code
        // matches no entry and comes back as null.
        String str = language;
        int i = 0;
        while (true) {
            // Returns only after the whole array has been scanned, so the loop bound is
            // oldListLanguage.length, not listLanguage.length.
            if (i >= this.oldListLanguage.length)
                return str;
            // The comparison is made from the array entry, so a null argument cannot throw here.
            if (this.oldListLanguage[i].equalsIgnoreCase(language))
                str = this.listLanguage[i];
            i++;
        }
    }

    /**
     * The seven codes that receive blank rows. Each genEmptyText method loops over this array, and
     * isCheckLg uses it index for index as the replacement for oldListLanguage. English is not
     * listed; English rows come only from the genText methods.
     */
    private String[] listLanguage = new String[]{"th", "ja", "cn", "mm", "la", "kh", "vi"};
    /**
     * Runs parallel to listLanguage: an entry at index i is replaced by listLanguage[i] in
     * isCheckLg. The two arrays must keep the same length, or isCheckLg would read past the end of
     * listLanguage.
     */
    private String[] oldListLanguage = new String[]{"", "", "", "", "", "", "vn"};
    /**
     * Accounts allowed to edit translations in place. checkCuaccIsTranslater compares the
     * signed-in user's email against each entry, ignoring case, and sets the shared flag from the
     * result.
     */
    private String[] listTranslater = new String[]{"translator01@mail.example", "translator02@mail.example", "translator03@mail.example", "translator04@mail.example", "translator05@mail.example", "translator06@mail.example", "translator07@mail.example", "translator08@mail.example", "translator09@mail.example", "translator10@mail.example", "translator11@mail.example"};

    /**
     * Column tail of the header table, ending with the autoincrement _id and the closing
     * parenthesis. The CREATE TABLE part and the common columns come from
     * _Global.GenCreateDbCommonString.
     */
    private String getHeadAllColumn() {
        // s_translate_head_activity is the screen key that addHeaderActivity, deleteItemByKey and
        // the upgrade cleanup match on.
        return "s_translate_head_activity TEXT , " + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Column tail of translate_item. s_gid is UNIQUE, but SQLite lets many rows leave it NULL, and
     * that is how the seed rows from addDefaultBlankText, which set no gid, sit side by side.
     */
    private String getItemAllColumn() {
        // Text, tag, type and translate_item_is_update default to empty strings. A freshly seeded
        // row is therefore not selected by HK_GenJDataAndComplete, which looks only for rows
        // flagged 1.
        return "s_translate_item_head_activity TEXT , s_translate_item_text TEXT DEFAULT '',s_translate_item_r_id TEXT , s_translate_item_tag TEXT DEFAULT '',s_translate_item_type TEXT DEFAULT '',translate_item_is_update TEXT DEFAULT '',s_language TEXT , s_gid TEXT UNIQUE,s_orgcode TEXT , " + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
    // -1 = not checked yet, 0 = current user is no translator, 1 = current user is a translator
    private static int isTranslater = -1;

    /**
     * Removes one screen's rows from the backup tables, not the live ones, so it only takes effect
     * between the backup step and onCreate inside onUpgrade. Headers are matched on
     * s_translate_head_activity and items on s_translate_item_head_activity.
     */
    public void deleteItemByKey(SQLiteDatabase db, String key) {
        String valueK[] = {key};
        // Bound argument, so a key containing quotes or other SQL characters is matched literally.
        db.delete("tb_backup1", "s_translate_head_activity =?", valueK);
        db.delete("tb_backup2", "s_translate_item_head_activity =?", valueK);
    }

    /**
     * Entry point for an item row arriving for table tbName. The values are split into known
     * columns and leftovers, and the result is handed to addTextFromCloud, which writes to
     * translate_item and matches on activity, language and view id. The method returns 0 whatever
     * addTextFromCloud reports.
     */
    @Override
    public long insertItem(String tbName, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues valueContents = new ContentValues();
        // Column list read from tbName's live schema. When it comes back null, every key falls
        // through to extra_tag.
        List<String> column = GetColumnsName(db,tbName);
        if (column != null) {
            for (String c : column) {
                // Null values are not copied, so a null coming from the cloud never clears a
                // stored column during the update.
                if (values.getAsString(c)!= null) {
                    valueContents.put(c, values.getAsString(c));
                }
                // Each known column is removed from values even when its value was null, so only
                // keys that the table lacks remain. Example: {s_language: th, note: x} leaves
                // {note: x} for the JSON step.
                values.remove(c);
            }
        }
        // Values without a matching column are kept as JSON in extra_tag
        JSONObject jsonObject=new JSONObject();
        for (String key:values.keySet()) {
            try {
                // Values are stored as strings, so a number 5 ends up as the JSON string "5".
                jsonObject.put(key, values.getAsString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // extra_tag is set in every case, to {} when nothing was left over.
        valueContents.put("extra_tag", jsonObject.toString());
        // The three match keys are read from the filtered values. If one is missing, it reaches
        // the query as a null bind argument, which Android's SQLite binding rejects with an
        // exception.
        addTextFromCloud(valueContents.getAsString("s_translate_item_head_activity"),valueContents.getAsString("s_language"),valueContents.getAsString("s_translate_item_r_id"),valueContents);

        return 0;
    }

    /**
     * Upserts one item keyed by activity, language and view id. A single match is updated by _id
     * and the number of changed rows returned. No match means an insert, returning the new row id
     * or -1. Rows written here get translate_item_is_update 0, so HK_GenJDataAndComplete, which
     * collects only rows flagged 1, does not send them back up.
     */
    public long addTextFromCloud(String headKey, String language, String typeRid, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        long rowId=-1;
        String valueK[] = {headKey, language, typeRid};
        // Same three-part key as addDefaultBlankText and addTextFromActivity, so all three paths
        // agree on which row belongs to a view.
        Cursor c = db.query("translate_item",null, "s_translate_item_head_activity =? AND s_language =? AND s_translate_item_r_id =? ", valueK, null, null, null,null);
        if (c != null) {
            // The count is kept in rowId, so the duplicate branch returns that count, for example
            // 3, rather than a row id.
            rowId = c.getCount();
            // Positions on the first row so the single-match branch can read its _id.
            c.moveToFirst();
            // Put into the caller's ContentValues, so the flag also reaches whatever object the
            // caller still holds.
            values.put("translate_item_is_update", "0");
            if (rowId > 1){
                // Duplicates: replace them all with a single row
                db.delete("translate_item", "s_translate_item_head_activity =? AND s_language =? AND s_translate_item_r_id =? ", valueK);
                // The replacement row carries only what values holds, so columns not in values
                // take their schema defaults.
                db.insert("translate_item", null, values);
            }else if (rowId > 0) {
                // The existing row's _id becomes a string bind argument, limiting the update to
                // exactly that row.
                String cv[] = {Integer.toString(c.getInt(c.getColumnIndex("_id")))};
                rowId = db.update("translate_item", values, "_id=?", cv);
            } else {
                // insert returns the new row id, or -1 when a constraint such as the UNIQUE s_gid
                // rejects the row.
                rowId = db.insert("translate_item", null, values);
            }
            c.close();
            // getWritableDatabase hands out the helper's one shared connection, so this close ends
            // it for every user of this helper until one asks for it again.
            db.close();
            return rowId;
        }
        db.close();
        return -1;
    }

    /**
     * Merges one header row from the cloud into strTableName by s_code_inumber. It returns 1 when
     * the row has no code or the insert fails, the new row id on a successful insert, and the
     * number of updated rows when the cloud copy wins. It returns 0 when the local copy is kept or
     * an exception is caught before any result is set.
     */
    @Override
    public long insertFromCloud(String strTableName, String gId, ContentValues CV) {
        long newRowId = 0;

        SQLiteDatabase db = getWritableDatabase();

        // Only keys that exist as columns survive; when the column list is null, CV is used as it
        // arrived.
        List<String> fieldNames = GetColumnsName(db,strTableName);
        ContentValues valueContents = new ContentValues();
        if (fieldNames != null) {

            for (String f : fieldNames) {
                // Nulls are dropped here as well, so a missing cloud value never clears a local
                // column.
                if(CV.getAsString(f)!= null){
                    valueContents.put(f, CV.getAsString(f));
                }
            }
            CV = valueContents;
        }
        new CsgProviderHelper();
        CV = CsgProviderHelper.removeNull(CV);
        // A header without a code cannot be matched later, so it is not stored, and the method
        // returns 1.
        if (isNullString(CV.getAsString("s_code_inumber"))) {
            return 1;
        } else if (CV.getAsString("s_code_inumber").isEmpty()) {
            return 1;
        }
        // Starts true, so that a row lacking a timestamp on either side is overwritten rather than
        // kept.
        boolean baseDateUp = true;

        // Matching uses the gId argument, not the s_code_inumber inside CV, so callers must pass
        // the same value for both.
        String[] valueK = {gId};
        Cursor c = null;
        try {
            // Any exception from here on is caught below, and the method then returns whatever
            // newRowId held at that point.
            c = db.query(strTableName, null, "s_code_inumber =?", valueK, null, null, null);
            if (c != null) {
                int rows = c.getCount();
                if (rows == 0) {
                    // A new row gets the current time as its edit stamp when the cloud sent none,
                    // so later merges have a value to compare.
                    if (CV.getAsString("s_save_timestamp_upd_edit") == null) {
                        CV.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
                    }
                    newRowId = db.insert(strTableName, null, CV);

                    // insert gives -1 on failure, and that is reported as 1.
                    if (newRowId < 0) {
                        newRowId = 1;
                    }
                } else {
                    c.moveToFirst();

                    // The local row is only overwritten when the cloud copy is newer
                    String cloudDate = CV.getAsString("s_save_timestamp_upd_edit");
                    // The local stamp of the first matching row. With several rows for one code,
                    // only the first is compared, but the update further down changes all of them.
                    String localDate = c.getString(c.getColumnIndex("s_save_timestamp_upd_edit"));
                    if (cloudDate!= null) {
                        if (localDate != null) {
                            // Both stamps must follow this date-time pattern with milliseconds and
                            // a numeric zone offset. Text in any other shape throws
                            // ParseException.
                            SimpleDateFormat dateFormats = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                            try {
                                Date dateCloud = dateFormats.parse(cloudDate);
                                Date dateLocal = dateFormats.parse(localDate);
                                // Strictly newer wins. For example, a cloud stamp 1,000 ms after
                                // the local one leads to an update, while the same millisecond
                                // keeps the local row and the method returns 0.
                                if (dateCloud.getTime() > dateLocal.getTime()) {
                                    baseDateUp = true;
                                } else {
                                    baseDateUp = false;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                                // An unparsable stamp on either side keeps the local row.
                                baseDateUp = false;
                            }
                        } else {
                            // The local row has no stamp: the cloud row is taken, but its own
                            // stamp is replaced with the current time.
                            CV.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
                        }
                    } else {
                        // The cloud row has no stamp: it still overwrites the local row and is
                        // stamped with the current time.
                        CV.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
                    }
                    if (baseDateUp) {
                        // Every local row with this code is updated, and newRowId becomes the
                        // number of rows changed.
                        newRowId = db.update(strTableName, CV, "s_code_inumber =?", valueK);
                    }
                }
            }

        } catch (Exception e) {

        } finally {
            // c is still null if the query itself threw; the inner catch absorbs the failed close
            // in that case.
            try {
                c.close();
            } catch (Exception ex) {
            }
        }
        return newRowId;
    }

    /**
     * Seeds the USER_PROFILE_ACTIVITY header and its 18 English rows on the given database. The
     * English default goes into s_translate_item_text, and the tag column gets an empty string.
     * addDefaultBlankText inserts only when activity, language and view id are new, so changed
     * defaults in _text do not reach rows already stored.
     */
    public void genTextUserProfile(SQLiteDatabase dbu) {
        _text text = new _text();
        // Runs before any read from _text.cvUserProfileDefaultValue below.
        text.initListUserProfile();

        // Header first, so the screen has its translate row before any item for it is written.
        addHeaderActivity(dbu, "USER_PROFILE_ACTIVITY");

        // Type 3 is the code genView handles by setting a TextInputLayout hint. Type 2, used by
        // btVerify and btSign, sets a Button's text, and type 1 sets a TextView's text.
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("edit_IDcontact"), "edit_IDcontact", "3");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("btVerify"), "btVerify", "2");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("editInDisplayname"), "editInDisplayname", "3");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("editInPhone"), "editInPhone", "3");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("editInCusTaxId"), "editInCusTaxId", "3");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("editInMonPerMont"), "editInMonPerMont", "3");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("editInPayPerMont"), "editInPayPerMont", "3");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("editInRegisterSerail"), "editInRegisterSerail", "3");
        addDefaultBlankText(dbu, "USER_PROFILE_ACTIVITY", "en", "", _text.cvUserProfileDefaultValue.getAsString("editInRegisterPosition"), "editInRegisterPosition", "3");

        // The eight labels from here on use type 1 and carry their English default as the row
        // text.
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
     * Adds blank rows for the same 18 USER_PROFILE_ACTIVITY keys in each listLanguage code, 18 × 7
     * = 126 lookups. db is passed as null, so each call fetches the helper's writable database
     * itself. No header row is written, so genTextUserProfile has to supply it.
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
     * Seeds SIGNUP_ACTIVITY, whose only key is txtWelcome. Its English default is stored as type
     * 1, which genView applies as TextView text.
     */
    public void genTextSignUp(SQLiteDatabase dbSIgnUp) {
        _text text = new _text();
        text.initListSignUp();
        addHeaderActivity(dbSIgnUp, "SIGNUP_ACTIVITY");
        addDefaultBlankText(dbSIgnUp, "SIGNUP_ACTIVITY", "en", "", _text.cvListSignUpDefaultValue.getAsString("txtWelcome"), "txtWelcome", "1");
    }


    /**
     * Seven lookups, one per listLanguage code, each inserting a blank txtWelcome row only when
     * that language has none yet.
     */
    public void genEmptyTextSignUp(String language) {
        for (int i = 0; i < listLanguage.length; i++) {
            String lg = listLanguage[i];
            addDefaultBlankText(null, "SIGNUP_ACTIVITY", lg, "", "", "txtWelcome", "1");
        }
    }

    /**
     * Four English rows for LOST_PASS_ACTIVITY. btSend is stored as type 1, so genView finds it as
     * a TextView, and setText still reaches a Button because Button extends TextView.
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
     * 4 keys × 7 languages = 28 lookups. Rows already present, translated or blank, keep their
     * text.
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
     * Same four keys as the lost-password screen, but stored under CHANGE_PASS_ACTIVITY with
     * defaults from _text.cvListChangeDefaultValue. Rows are keyed by activity too, so the two
     * screens never share a row.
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
     * 28 lookups across the seven listLanguage codes, all for CHANGE_PASS_ACTIVITY.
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
     * Two English rows, txtHeader and txtDetail1, for the ALERT_COM_VAT key, both plain type 1
     * labels.
     */
    public void genTextAlertComVat(SQLiteDatabase dbCp) {
        _text text = new _text();
        text.initListComVat();
        addHeaderActivity(dbCp, "ALERT_COM_VAT");
        addDefaultBlankText(dbCp, "ALERT_COM_VAT", "en", "", _text.cvAlertComVat.getAsString("txtHeader"), "txtHeader", "1");
        addDefaultBlankText(dbCp, "ALERT_COM_VAT", "en", "", _text.cvAlertComVat.getAsString("txtDetail1"), "txtDetail1", "1");
    }

    /**
     * 2 keys × 7 languages = 14 blank-row lookups under ALERT_COM_VAT.
     */
    public void genEmptyTextAlertComVat(String language) {
        for (int i = 0; i < listLanguage.length; i++) {
            String lg = listLanguage[i];
            addDefaultBlankText(null, "ALERT_COM_VAT", lg, "", "", "txtHeader", "1");
            addDefaultBlankText(null, "ALERT_COM_VAT", lg, "", "", "txtDetail1", "1");
        }
    }

    /**
     * One English row, txtDetail1, under ALERT_DOC_CANCEL, with its default read from
     * _text.cvAlertDocCancel after initListDocCancel.
     */
    public void genTextAlertDocCancel(SQLiteDatabase dbAc) {
        _text text = new _text();
        text.initListDocCancel();
        addHeaderActivity(dbAc, "ALERT_DOC_CANCEL");
        addDefaultBlankText(dbAc, "ALERT_DOC_CANCEL", "en", "", _text.cvAlertDocCancel.getAsString("txtDetail1"), "txtDetail1", "1");
    }

    /*
     * Generates default and blank translation rows for each alert and activity screen.
     */

    public void genEmptyTextAlertDocCancel(String machineCode){
        // Blank txtDetail1 rows for ALERT_DOC_CANCEL, one per listLanguage code, seven lookups in
        // all.
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"ALERT_DOC_CANCEL",listLanguage[l],"","","txtDetail1","1");
        }
    }

    /**
     * One English row, txtDetail1, for ALERT_NO_CANCEL, preceded by its header row.
     */
    public void genTextAlertNoCancel(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListNoCancel();
        addHeaderActivity(db,"ALERT_NO_CANCEL");
        addDefaultBlankText(db,"ALERT_NO_CANCEL","en","",_text.cvAlertNoCancel.getAsString("txtDetail1"),"txtDetail1","1");
    }
    /**
     * Seven blank txtDetail1 lookups for ALERT_NO_CANCEL.
     */
    public void genEmptyTextAlertNoCancel(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"ALERT_NO_CANCEL",listLanguage[l],"","","txtDetail1","1");
        }
    }


    /**
     * Two English rows, txtHeader and txtDetail1, for ALERT_DOC_SAVE.
     */
    public void genTextAlertDocSave(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListDocSave();
        addHeaderActivity(db,"ALERT_DOC_SAVE");
        addDefaultBlankText(db,"ALERT_DOC_SAVE","en","",_text.cvAlertDocSave.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"ALERT_DOC_SAVE","en","",_text.cvAlertDocSave.getAsString("txtDetail1"),"txtDetail1","1");
    }
    /**
     * 2 keys × 7 = 14 lookups for ALERT_DOC_SAVE.
     */
    public void genEmptyTextAlertDocSave(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"ALERT_DOC_SAVE",listLanguage[l],"","","txtHeader","1");
            addDefaultBlankText(null,"ALERT_DOC_SAVE",listLanguage[l],"","","txtDetail1","1");
        }
    }

    /**
     * The method name says DocDate, but the activity key written is ALERT_DOC_START_DATE; screens
     * must look up that exact key to find these two rows.
     */
    public void genTextAlertDocDate(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListDocStartDate();
        addHeaderActivity(db,"ALERT_DOC_START_DATE");
        addDefaultBlankText(db,"ALERT_DOC_START_DATE","en","",_text.cvAlertDocStartDate.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"ALERT_DOC_START_DATE","en","",_text.cvAlertDocStartDate.getAsString("txtDetail1"),"txtDetail1","1");
    }
    /**
     * 14 blank lookups under ALERT_DOC_START_DATE, matching the two keys seeded above.
     */
    public void genEmptyTextAlertDocDate(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"ALERT_DOC_START_DATE",listLanguage[l],"","","txtHeader","1");
            addDefaultBlankText(null,"ALERT_DOC_START_DATE",listLanguage[l],"","","txtDetail1","1");
        }
    }

    /**
     * One English row, txtDetail1, for ALERT_HAS_COMPANY.
     */
    public void genTextAlertHasCom(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListHasCompany();
        addHeaderActivity(db,"ALERT_HAS_COMPANY");
        addDefaultBlankText(db,"ALERT_HAS_COMPANY","en","",_text.cvAlertHasCompany.getAsString("txtDetail1"),"txtDetail1","1");
    }
    /**
     * Seven blank txtDetail1 lookups for ALERT_HAS_COMPANY.
     */
    public void genEmptyTextAlertHasCom(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"ALERT_HAS_COMPANY",listLanguage[l],"","","txtDetail1","1");
        }
    }

    /**
     * Three English rows for ALERT_START_DATE_COMPANY: a heading and two detail labels, all type
     * 1.
     */
    public void genTextAlertStartDateCom(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListComStartDate();
        addHeaderActivity(db,"ALERT_START_DATE_COMPANY");
        addDefaultBlankText(db,"ALERT_START_DATE_COMPANY","en","",_text.cvAlertStartDateCompany.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"ALERT_START_DATE_COMPANY","en","",_text.cvAlertStartDateCompany.getAsString("txtDetail1"),"txtDetail1","1");
        addDefaultBlankText(db,"ALERT_START_DATE_COMPANY","en","",_text.cvAlertStartDateCompany.getAsString("txtDetail2"),"txtDetail2","1");
    }
    /**
     * 3 keys × 7 = 21 lookups under ALERT_START_DATE_COMPANY.
     */
    public void genEmptyTextAlertStartDateCom(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"ALERT_START_DATE_COMPANY",listLanguage[l],"","","txtHeader","1");
            addDefaultBlankText(null,"ALERT_START_DATE_COMPANY",listLanguage[l],"","","txtDetail1","1");
            addDefaultBlankText(null,"ALERT_START_DATE_COMPANY",listLanguage[l],"","","txtDetail2","1");
        }
    }
    /**
     * Three English input hints for STOCK_PROD_ACTIVITY, each type 3, so genView sets them on
     * TextInputLayouts.
     */
    public void genTextFromStockProd(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListStockProd();
        addHeaderActivity(db,"STOCK_PROD_ACTIVITY");
        addDefaultBlankText(db,"STOCK_PROD_ACTIVITY","en","",_text.cvStockProdDefaultValue.getAsString("editInNumber"),"editInNumber","3");
        addDefaultBlankText(db,"STOCK_PROD_ACTIVITY","en","",_text.cvStockProdDefaultValue.getAsString("editInStockForSale"),"editInStockForSale","3");
        addDefaultBlankText(db,"STOCK_PROD_ACTIVITY","en","",_text.cvStockProdDefaultValue.getAsString("editInStockForBuy"),"editInStockForBuy","3");
    }
    /**
     * 3 keys × 7 = 21 blank rows of type 3 under STOCK_PROD_ACTIVITY.
     */
    public void genEmptyTextStockProd(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"STOCK_PROD_ACTIVITY",listLanguage[l],"","","editInNumber","3");
            addDefaultBlankText(null,"STOCK_PROD_ACTIVITY",listLanguage[l],"","","editInStockForSale","3");
            addDefaultBlankText(null,"STOCK_PROD_ACTIVITY",listLanguage[l],"","","editInStockForBuy","3");
        }
    }

    /**
     * Two English labels for REPORT_EXECUTIVE, txtComName and txtDateDoc.
     */
    public void genTextFromExecutive(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListExecutive();
        addHeaderActivity(db,"REPORT_EXECUTIVE");
        addDefaultBlankText(db,"REPORT_EXECUTIVE","en","",_text.cvExecutiveDefaultValue.getAsString("txtComName"),"txtComName","1");
        addDefaultBlankText(db,"REPORT_EXECUTIVE","en","",_text.cvExecutiveDefaultValue.getAsString("txtDateDoc"),"txtDateDoc","1");
    }
    /**
     * 14 lookups for REPORT_EXECUTIVE.
     */
    public void genEmptyTextExecutive(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"REPORT_EXECUTIVE",listLanguage[l],"","","txtComName","1");
            addDefaultBlankText(null,"REPORT_EXECUTIVE",listLanguage[l],"","","txtDateDoc","1");
        }
    }

    /**
     * Fourteen English rows for TAX_DOC_ACTIVITY: three headings, five input hints of type 3 and
     * six further labels, read from _text.cvTaxDocDefaultValue after initListTaxDoc.
     */
    public void genTextFromTaxDoc(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListTaxDoc();
        addHeaderActivity(db,"TAX_DOC_ACTIVITY");

        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("txtDocDate"),"txtDocDate","1");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("txtMenuName"),"txtMenuName","1");

        // The editIn keys are type 3, the TextInputLayout hint branch of genView.
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("editInName"),"editInName","3");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("editInTaxid"),"editInTaxid","3");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("editInBranchCode"),"editInBranchCode","3");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("editInBranchName"),"editInBranchName","3");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("editInDetailTax"),"editInDetailTax","3");


        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("txtBeforeVat"),"txtBeforeVat","1");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("txtTotal"),"txtTotal","1");

        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("txtAllowcat"),"txtAllowcat","1");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("textdatestart"),"textdatestart","1");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("txtDateEnd"),"txtDateEnd","1");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("txtHeader1"),"txtHeader1","1");
    }
    /**
     * 14 keys × 7 = 98 lookups. The key list must match genTextFromTaxDoc, or one language set
     * ends up with rows that another lacks.
     */
    public void genEmptyTextTaxDoc(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {

            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","txtHeader","1");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","txtDocDate","1");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","txtMenuName","1");

            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","editInName","3");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","editInTaxid","3");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","editInBranchCode","3");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","editInBranchName","3");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","editInDetailTax","3");


            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","txtBeforeVat","1");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","txtTotal","1");


            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","txtAllowcat","1");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","textdatestart","1");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","txtDateEnd","1");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","txtHeader1","1");
        }
    }

    /**
     * Six English labels for EXPENSE_ACTIVITY: heading, date, menu and three totals.
     */
    public void genTextFromExpenses(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListExpense();
        addHeaderActivity(db,"EXPENSE_ACTIVITY");
        addDefaultBlankText(db,"EXPENSE_ACTIVITY","en","",_text.cvExpenseDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"EXPENSE_ACTIVITY","en","",_text.cvExpenseDefaultValue.getAsString("txtDate"),"txtDate","1");
        addDefaultBlankText(db,"EXPENSE_ACTIVITY","en","",_text.cvExpenseDefaultValue.getAsString("txtMenu"),"txtMenu","1");
        addDefaultBlankText(db,"EXPENSE_ACTIVITY","en","",_text.cvExpenseDefaultValue.getAsString("txtTotalVat"),"txtTotalVat","1");
        addDefaultBlankText(db,"EXPENSE_ACTIVITY","en","",_text.cvExpenseDefaultValue.getAsString("txtTotal"),"txtTotal","1");
        addDefaultBlankText(db,"EXPENSE_ACTIVITY","en","",_text.cvExpenseDefaultValue.getAsString("txtTotalAmt"),"txtTotalAmt","1");
    }
    /**
     * 6 keys × 7 = 42 blank rows for EXPENSE_ACTIVITY.
     */
    public void genEmptyTextExpenses(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"EXPENSE_ACTIVITY",listLanguage[l],"","","txtHeader","1");
            addDefaultBlankText(null,"EXPENSE_ACTIVITY",listLanguage[l],"","","txtDate","1");
            addDefaultBlankText(null,"EXPENSE_ACTIVITY",listLanguage[l],"","","txtMenu","1");
            addDefaultBlankText(null,"EXPENSE_ACTIVITY",listLanguage[l],"","","txtTotalVat","1");
            addDefaultBlankText(null,"EXPENSE_ACTIVITY",listLanguage[l],"","","txtTotal","1");
            addDefaultBlankText(null,"EXPENSE_ACTIVITY",listLanguage[l],"","","txtTotalAmt","1");
        }
    }

    /**
     * The activity key is written in mixed case, as Import_POS_Activity. SQLite compares TEXT with
     * = case-sensitively, so lookups must use exactly this spelling. Of the 14 English rows, four
     * are type 6 radio labels.
     */
    public void genTextFromPosImport(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListPOSImport();
        addHeaderActivity(db,"Import_POS_Activity");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("txtDate"),"txtDate","1");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("txtMenu"),"txtMenu","1");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("txtTotalVat"),"txtTotalVat","1");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("txtTotal"),"txtTotal","1");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("txtTotalAmt"),"txtTotalAmt","1");
        // Type 6 rows are handled by the RadioButton branch of genView.
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("rdLazada"),"rdLazada","6");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("rdShopee"),"rdShopee","6");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("txt"),"txt","1");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("rdNotOver"),"rdNotOver","6");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("rdOver"),"rdOver","6");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("txtShowPath"),"txtShowPath","1");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("textSignIn1"),"textSignIn1","1");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("historyImport"),"historyImport","1");
    }
    /**
     * 14 keys × 7 = 98 lookups under the mixed-case Import_POS_Activity key.
     */
    public void genEmptyTextPosImport(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","txtHeader","1");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","txtDate","1");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","txtMenu","1");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","txtTotalVat","1");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","txtTotal","1");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","txtTotalAmt","1");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","rdLazada","6");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","rdShopee","6");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","txt","1");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","rdNotOver","6");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","rdOver","6");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","txtShowPath","1");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","textSignIn1","1");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","historyImport","1");
        }
    }

    /**
     * Eight English rows for EXPENSE_REPORT_ACTIVITY. checkShow is type 4, the CheckBox branch of
     * genView.
     */
    public void genTextFromExpensesReport(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListExpenseReport();
        addHeaderActivity(db,"EXPENSE_REPORT_ACTIVITY");
        addDefaultBlankText(db,"EXPENSE_REPORT_ACTIVITY","en","",_text.cvExpenseReportDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"EXPENSE_REPORT_ACTIVITY","en","",_text.cvExpenseReportDefaultValue.getAsString("txtStartDate"),"txtStartDate","1");
        addDefaultBlankText(db,"EXPENSE_REPORT_ACTIVITY","en","",_text.cvExpenseReportDefaultValue.getAsString("txtMenu"),"txtMenu","1");
        addDefaultBlankText(db,"EXPENSE_REPORT_ACTIVITY","en","",_text.cvExpenseReportDefaultValue.getAsString("txtTotalVat"),"txtTotalVat","1");
        addDefaultBlankText(db,"EXPENSE_REPORT_ACTIVITY","en","",_text.cvExpenseReportDefaultValue.getAsString("txtTotal"),"txtTotal","1");
        addDefaultBlankText(db,"EXPENSE_REPORT_ACTIVITY","en","",_text.cvExpenseReportDefaultValue.getAsString("txtTotalAmt"),"txtTotalAmt","1");
        addDefaultBlankText(db,"EXPENSE_REPORT_ACTIVITY","en","",_text.cvExpenseReportDefaultValue.getAsString("txtEndDate"),"txtEndDate","1");
        addDefaultBlankText(db,"EXPENSE_REPORT_ACTIVITY","en","",_text.cvExpenseReportDefaultValue.getAsString("checkShow"),"checkShow","4");
    }
    /**
     * 8 keys × 7 = 56 blank lookups for EXPENSE_REPORT_ACTIVITY.
     */
    public void genEmptyTextExpensesReport(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"EXPENSE_REPORT_ACTIVITY",listLanguage[l],"","","txtHeader","1");
            addDefaultBlankText(null,"EXPENSE_REPORT_ACTIVITY",listLanguage[l],"","","txtStartDate","1");
            addDefaultBlankText(null,"EXPENSE_REPORT_ACTIVITY",listLanguage[l],"","","txtMenu","1");
            addDefaultBlankText(null,"EXPENSE_REPORT_ACTIVITY",listLanguage[l],"","","txtTotalVat","1");
            addDefaultBlankText(null,"EXPENSE_REPORT_ACTIVITY",listLanguage[l],"","","txtTotal","1");
            addDefaultBlankText(null,"EXPENSE_REPORT_ACTIVITY",listLanguage[l],"","","txtTotalAmt","1");
            addDefaultBlankText(null,"EXPENSE_REPORT_ACTIVITY",listLanguage[l],"","","txtEndDate","1");
            addDefaultBlankText(null,"EXPENSE_REPORT_ACTIVITY",listLanguage[l],"","","checkShow","4");
        }
    }


    /**
     * One header and one English txtHeader row for LIST_PRODUCT_ACTIVITY. The default is read
     * through the instance text created here.
     */
    public void genTextFromListProduct(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvProduct();

        addHeaderActivity(db,"LIST_PRODUCT_ACTIVITY");
        addDefaultBlankText(db,"LIST_PRODUCT_ACTIVITY","en","",text.cvListProdDefaultValue.getAsString("txtHeader"),"txtHeader","1");
    }
    /**
     * Seven blank txtHeader rows for LIST_PRODUCT_ACTIVITY.
     */
    public void genEmptyTextListProduct (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {

            addDefaultBlankText(null, "LIST_PRODUCT_ACTIVITY", listLanguage[i],"","", "txtHeader", "1");
        }
    }

    /**
     * One header and one English txtHeader row for LIST_SERVICE_ACTIVITY.
     */
    public void genTextFromListService(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvService();

        addHeaderActivity(db,"LIST_SERVICE_ACTIVITY");
        addDefaultBlankText(db,"LIST_SERVICE_ACTIVITY","en","",text.cvListServiceDefaultValue.getAsString("txtHeader"),"txtHeader","1");
    }
    /**
     * Seven blank txtHeader rows for LIST_SERVICE_ACTIVITY.
     */
    public void genEmptyTextListService (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {

            addDefaultBlankText(null, "LIST_SERVICE_ACTIVITY", listLanguage[i], "","", "txtHeader", "1");
        }
    }

    /**
     * Six English labels for SERVICE_CARD_ACTIVITY, all type 1.
     */
    public void genTextFromServiceCard(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvServiceCard();

        addHeaderActivity(db,"SERVICE_CARD_ACTIVITY");
        addDefaultBlankText(db,"SERVICE_CARD_ACTIVITY","en","",text.cvListServiceCardDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"SERVICE_CARD_ACTIVITY","en","",text.cvListServiceCardDefaultValue.getAsString("number"),"number","1");
        addDefaultBlankText(db,"SERVICE_CARD_ACTIVITY","en","",text.cvListServiceCardDefaultValue.getAsString("details"),"details","1");
        addDefaultBlankText(db,"SERVICE_CARD_ACTIVITY","en","",text.cvListServiceCardDefaultValue.getAsString("textView1"),"textView1","1");
        addDefaultBlankText(db,"SERVICE_CARD_ACTIVITY","en","",text.cvListServiceCardDefaultValue.getAsString("textView2"),"textView2","1");
        addDefaultBlankText(db,"SERVICE_CARD_ACTIVITY","en","",text.cvListServiceCardDefaultValue.getAsString("textView3"),"textView3","1");
    }

    /**
     * 6 keys × 7 = 42 blank rows for SERVICE_CARD_ACTIVITY.
     */
    public void genEmptyTextServiceCard (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {
            addDefaultBlankText(null, "SERVICE_CARD_ACTIVITY", listLanguage[i],"","", "txtHeader", "1");
            addDefaultBlankText(null, "SERVICE_CARD_ACTIVITY", listLanguage[i],"","", "number", "1");
            addDefaultBlankText(null, "SERVICE_CARD_ACTIVITY", listLanguage[i],"","", "details", "1");
            addDefaultBlankText(null, "SERVICE_CARD_ACTIVITY", listLanguage[i],"","", "textView1", "1");
            addDefaultBlankText(null, "SERVICE_CARD_ACTIVITY", listLanguage[i],"","", "textView2", "1");
            addDefaultBlankText(null, "SERVICE_CARD_ACTIVITY", listLanguage[i],"","", "textView3", "1");
        }
    }

    /**
     * Eight English rows for REPORTALL_DETAILS_ACTIVITY: three labels and five radio labels of
     * type 6.
     */
    public void genTextFromreportalldetail(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvReportAllDetails();

        addHeaderActivity(db,"REPORTALL_DETAILS_ACTIVITY");
        addDefaultBlankText(db,"REPORTALL_DETAILS_ACTIVITY","en","",text.cvListReportalldetailsDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"REPORTALL_DETAILS_ACTIVITY","en","",text.cvListReportalldetailsDefaultValue.getAsString("startdate1"),"startdate1","1");
        addDefaultBlankText(db,"REPORTALL_DETAILS_ACTIVITY","en","",text.cvListReportalldetailsDefaultValue.getAsString("slectedday"),"slectedday","1");

        addDefaultBlankText(db,"REPORTALL_DETAILS_ACTIVITY","en","",text.cvListReportalldetailsDefaultValue.getAsString("rdAll"),"rdAll","6");
        addDefaultBlankText(db,"REPORTALL_DETAILS_ACTIVITY","en","",text.cvListReportalldetailsDefaultValue.getAsString("rdNoPay"),"rdNoPay","6");
        addDefaultBlankText(db,"REPORTALL_DETAILS_ACTIVITY","en","",text.cvListReportalldetailsDefaultValue.getAsString("rdPayment"),"rdPayment","6");
        addDefaultBlankText(db,"REPORTALL_DETAILS_ACTIVITY","en","",text.cvListReportalldetailsDefaultValue.getAsString("rdNotComplete"),"rdNotComplete","6");
        addDefaultBlankText(db,"REPORTALL_DETAILS_ACTIVITY","en","",text.cvListReportalldetailsDefaultValue.getAsString("rdDeposit"),"rdDeposit","6");

    }

    /**
     * 8 × 7 = 56 lookups; the type codes match those used in genTextFromreportalldetail.
     */
    public void genEmptyTextreportalldetail (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {
            addDefaultBlankText(null, "REPORTALL_DETAILS_ACTIVITY", listLanguage[i],"","", "txtHeader", "1");
            addDefaultBlankText(null, "REPORTALL_DETAILS_ACTIVITY", listLanguage[i],"","", "startdate1", "1");
            addDefaultBlankText(null, "REPORTALL_DETAILS_ACTIVITY", listLanguage[i],"","", "slectedday", "1");

            addDefaultBlankText(null, "REPORTALL_DETAILS_ACTIVITY", listLanguage[i],"","", "rdAll", "6");
            addDefaultBlankText(null, "REPORTALL_DETAILS_ACTIVITY", listLanguage[i],"","", "rdNoPay", "6");
            addDefaultBlankText(null, "REPORTALL_DETAILS_ACTIVITY", listLanguage[i],"","", "rdPayment", "6");
            addDefaultBlankText(null, "REPORTALL_DETAILS_ACTIVITY", listLanguage[i],"","", "rdNotComplete", "6");
            addDefaultBlankText(null, "REPORTALL_DETAILS_ACTIVITY", listLanguage[i],"","", "rdDeposit", "6");

        }
    }

    /**
     * Two English rows, txtHeader and textStatus, for SIGNIN_ORG_ACTIVITY.
     */
    public void genTextFromListSigninOrg(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvSigninOrg();

        addHeaderActivity(db,"SIGNIN_ORG_ACTIVITY");
        addDefaultBlankText(db,"SIGNIN_ORG_ACTIVITY","en","",text.cvListSigninOrgDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"SIGNIN_ORG_ACTIVITY","en","",text.cvListSigninOrgDefaultValue.getAsString("textStatus"),"textStatus","1");
    }
    /**
     * 14 blank lookups for SIGNIN_ORG_ACTIVITY.
     */
    public void genEmptyTextListSigninOrg (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {
            addDefaultBlankText(null, "SIGNIN_ORG_ACTIVITY", listLanguage[i],"","", "txtHeader", "1");
            addDefaultBlankText(null, "SIGNIN_ORG_ACTIVITY", listLanguage[i],"","", "textStatus", "1");
        }
    }

    /**
     * Ten English rows for CLEAR_DATA_ACTIVITY. ckDelAll is type 4 and the other nine are type 1
     * labels.
     */
    public void genTextFromListClearData(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvClearData();

        addHeaderActivity(db,"CLEAR_DATA_ACTIVITY");
        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("cleardata"),"cleardata","1");
        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("txtShowPath"),"txtShowPath","1");
        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("beforedate"),"beforedate","1");
        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("textTime"),"textTime","1");
        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("ckDelAll"),"ckDelAll","4");

        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("ownerOnly"),"ownerOnly","1");
        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("textDateStamp"),"textDateStamp","1");
        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("textDate"),"textDate","1");
        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("textDelAllApp"),"textDelAllApp","1");
    }
    /**
     * 10 keys × 7 = 70 lookups for CLEAR_DATA_ACTIVITY.
     */
    public void genEmptyTextListClearData (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {
            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "txtHeader", "1");
            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "cleardata", "1");
            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "txtShowPath", "1");
            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "beforedate", "1");
            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "textTime", "1");
            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "ckDelAll", "4");

            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "ownerOnly", "1");
            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "textDateStamp", "1");
            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "textDate", "1");
            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "textDelAllApp", "1");
        }
    }

    /**
     * Five English labels for PRINT_SETTING_ACTIVITY. The textView keys are written out of numeric
     * order, which has no effect because each row is looked up on its own.
     */
    public void genTextFromListprintSetting(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvPrintSetting();

        addHeaderActivity(db,"PRINT_SETTING_ACTIVITY");
        addDefaultBlankText(db,"PRINT_SETTING_ACTIVITY","en","",text.cvListPrintSettingDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"PRINT_SETTING_ACTIVITY","en","",text.cvListPrintSettingDefaultValue.getAsString("textView1"),"textView1","1");
        addDefaultBlankText(db,"PRINT_SETTING_ACTIVITY","en","",text.cvListPrintSettingDefaultValue.getAsString("textView3"),"textView3","1");
        addDefaultBlankText(db,"PRINT_SETTING_ACTIVITY","en","",text.cvListPrintSettingDefaultValue.getAsString("textView4"),"textView4","1");
        addDefaultBlankText(db,"PRINT_SETTING_ACTIVITY","en","",text.cvListPrintSettingDefaultValue.getAsString("textView2"),"textView2","1");
    }
    /**
     * 5 × 7 = 35 blank rows for PRINT_SETTING_ACTIVITY.
     */
    public void genEmptyTextListprintSetting (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {
            addDefaultBlankText(null, "PRINT_SETTING_ACTIVITY", listLanguage[i],"","", "txtHeader", "1");
            addDefaultBlankText(null, "PRINT_SETTING_ACTIVITY", listLanguage[i],"","", "textView1", "1");
            addDefaultBlankText(null, "PRINT_SETTING_ACTIVITY", listLanguage[i],"","", "textView3", "1");
            addDefaultBlankText(null, "PRINT_SETTING_ACTIVITY", listLanguage[i],"","", "textView4", "1");
            addDefaultBlankText(null, "PRINT_SETTING_ACTIVITY", listLanguage[i],"","", "textView2", "1");
        }
    }

    /**
     * Eight English labels for CUSTOMER_BRANCH_ACTIVITY, all type 1.
     */
    public void genTextFromCustomerBranch(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvCustomerBranch();

        addHeaderActivity(db,"CUSTOMER_BRANCH_ACTIVITY");
        addDefaultBlankText(db,"CUSTOMER_BRANCH_ACTIVITY","en","",text.cvListCustomerBranchDefaultValue.getAsString("passcode"),"passcode","1");
        addDefaultBlankText(db,"CUSTOMER_BRANCH_ACTIVITY","en","",text.cvListCustomerBranchDefaultValue.getAsString("passname"),"passname","1");
        addDefaultBlankText(db,"CUSTOMER_BRANCH_ACTIVITY","en","",text.cvListCustomerBranchDefaultValue.getAsString("search"),"search","1");
        addDefaultBlankText(db,"CUSTOMER_BRANCH_ACTIVITY","en","",text.cvListCustomerBranchDefaultValue.getAsString("txtCode"),"txtCode","1");
        addDefaultBlankText(db,"CUSTOMER_BRANCH_ACTIVITY","en","",text.cvListCustomerBranchDefaultValue.getAsString("passBranchname"),"passBranchname","1");
        addDefaultBlankText(db,"CUSTOMER_BRANCH_ACTIVITY","en","",text.cvListCustomerBranchDefaultValue.getAsString("NumberNo"),"NumberNo","1");
        addDefaultBlankText(db,"CUSTOMER_BRANCH_ACTIVITY","en","",text.cvListCustomerBranchDefaultValue.getAsString("branchcode"),"branchcode","1");
        addDefaultBlankText(db,"CUSTOMER_BRANCH_ACTIVITY","en","",text.cvListCustomerBranchDefaultValue.getAsString("branchname"),"branchname","1");
    }

    /**
     * 8 × 7 = 56 lookups for CUSTOMER_BRANCH_ACTIVITY.
     */
    public void genEmptyTextCustomerBranch (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {
            addDefaultBlankText(null, "CUSTOMER_BRANCH_ACTIVITY", listLanguage[i],"","", "passcode", "1");
            addDefaultBlankText(null, "CUSTOMER_BRANCH_ACTIVITY", listLanguage[i],"","", "passname", "1");
            addDefaultBlankText(null, "CUSTOMER_BRANCH_ACTIVITY", listLanguage[i],"","", "search", "1");
            addDefaultBlankText(null, "CUSTOMER_BRANCH_ACTIVITY", listLanguage[i],"","", "txtCode", "1");
            addDefaultBlankText(null, "CUSTOMER_BRANCH_ACTIVITY", listLanguage[i],"","", "passBranchname", "1");
            addDefaultBlankText(null, "CUSTOMER_BRANCH_ACTIVITY", listLanguage[i],"","", "NumberNo", "1");
            addDefaultBlankText(null, "CUSTOMER_BRANCH_ACTIVITY", listLanguage[i],"","", "branchcode", "1");
            addDefaultBlankText(null, "CUSTOMER_BRANCH_ACTIVITY", listLanguage[i],"","", "branchname", "1");
        }
    }



    /**
     * Five English rows for USER_ROLE_ACTIVITY: AddEmp as a label, ckShowAll as type 4 and three
     * radio labels of type 6.
     */
    public void genTextFromUserrole(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvUserrole();

        addHeaderActivity(db,"USER_ROLE_ACTIVITY");
        addDefaultBlankText(db,"USER_ROLE_ACTIVITY","en","",text.cvListUserroleDefaultValue.getAsString("AddEmp"),"AddEmp","1");
        addDefaultBlankText(db,"USER_ROLE_ACTIVITY","en","",text.cvListUserroleDefaultValue.getAsString("ckShowAll"),"ckShowAll","4");
        addDefaultBlankText(db,"USER_ROLE_ACTIVITY","en","",text.cvListUserroleDefaultValue.getAsString("rdUser"),"rdUser","6");
        addDefaultBlankText(db,"USER_ROLE_ACTIVITY","en","",text.cvListUserroleDefaultValue.getAsString("rdTeam"),"rdTeam","6");
        addDefaultBlankText(db,"USER_ROLE_ACTIVITY","en","",text.cvListUserroleDefaultValue.getAsString("rdOrg"),"rdOrg","6");
    }

    /**
     * 5 × 7 = 35 blank rows for USER_ROLE_ACTIVITY.
     */
    public void genEmptyTextUserrole (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {
            addDefaultBlankText(null, "USER_ROLE_ACTIVITY", listLanguage[i],"","", "AddEmp", "1");
            addDefaultBlankText(null, "USER_ROLE_ACTIVITY", listLanguage[i],"","", "ckShowAll", "4");
            addDefaultBlankText(null, "USER_ROLE_ACTIVITY", listLanguage[i],"","", "rdUser", "6");
            addDefaultBlankText(null, "USER_ROLE_ACTIVITY", listLanguage[i],"","", "rdTeam", "6");
            addDefaultBlankText(null, "USER_ROLE_ACTIVITY", listLanguage[i],"","", "rdOrg", "6");
        }
    }

    /**
     * Six English labels for REG_ORG_LIST_ACTIVITY.
     */
    public void genTextFromListRegOrgList(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvRegOrgList();

        addHeaderActivity(db,"REG_ORG_LIST_ACTIVITY");
        addDefaultBlankText(db,"REG_ORG_LIST_ACTIVITY","en","",text.cvListRegOrgListDefaultValue.getAsString("txtRegOrg"),"txtRegOrg","1");
        addDefaultBlankText(db,"REG_ORG_LIST_ACTIVITY","en","",text.cvListRegOrgListDefaultValue.getAsString("textView1"),"textView1","1");
        addDefaultBlankText(db,"REG_ORG_LIST_ACTIVITY","en","",text.cvListRegOrgListDefaultValue.getAsString("textView3"),"textView3","1");
        addDefaultBlankText(db,"REG_ORG_LIST_ACTIVITY","en","",text.cvListRegOrgListDefaultValue.getAsString("textView4"),"textView4","1");
        addDefaultBlankText(db,"REG_ORG_LIST_ACTIVITY","en","",text.cvListRegOrgListDefaultValue.getAsString("textView2"),"textView2","1");
        addDefaultBlankText(db,"REG_ORG_LIST_ACTIVITY","en","",text.cvListRegOrgListDefaultValue.getAsString("txtRegister"),"txtRegister","1");

    }

    /**
     * 6 × 7 = 42 lookups for REG_ORG_LIST_ACTIVITY.
     */
    public void genEmptyTextListRegOrgList (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {
            addDefaultBlankText(null, "REG_ORG_LIST_ACTIVITY", listLanguage[i],"","", "txtRegOrg", "1");
            addDefaultBlankText(null, "REG_ORG_LIST_ACTIVITY", listLanguage[i],"","", "textView1", "1");
            addDefaultBlankText(null, "REG_ORG_LIST_ACTIVITY", listLanguage[i],"","", "textView3", "1");
            addDefaultBlankText(null, "REG_ORG_LIST_ACTIVITY", listLanguage[i],"","", "textView4", "1");
            addDefaultBlankText(null, "REG_ORG_LIST_ACTIVITY", listLanguage[i],"","", "textView2", "1");
            addDefaultBlankText(null, "REG_ORG_LIST_ACTIVITY", listLanguage[i],"","", "txtRegister", "1");

        }
    }

    /**
     * Four English labels for CONFIG_PEROID_ACTIVITY, a key spelled exactly this way, which
     * lookups must repeat.
     */
    public void genTextFromListConfigPeroid(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvConfigPeroid();

        addHeaderActivity(db,"CONFIG_PEROID_ACTIVITY");
        addDefaultBlankText(db,"CONFIG_PEROID_ACTIVITY","en","",text.cvListConfigPeroidDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"CONFIG_PEROID_ACTIVITY","en","",text.cvListConfigPeroidDefaultValue.getAsString("textView1"),"textView1","1");
        addDefaultBlankText(db,"CONFIG_PEROID_ACTIVITY","en","",text.cvListConfigPeroidDefaultValue.getAsString("textView3"),"textView3","1");
        addDefaultBlankText(db,"CONFIG_PEROID_ACTIVITY","en","",text.cvListConfigPeroidDefaultValue.getAsString("textView4"),"textView4","1");

    }

    /**
     * Generates and fills in the default translated text for the list and activity screens.
     */

    public void genEmptyTextListConfigPeroid(String key) {
        // value goes to the tag column and remark to the text column, so both stay blank for the 4
        // keys × 7 languages = 28 rows.
        String ACTIVITY = "CONFIG_PEROID_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textView1", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textView3", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textView4", "1");
        }
    }

    /**
     * Same four keys as the period screen, but under CONFIG_SHOP_ACTIVITY. value is passed as the
     * tag and remark, the English default, as the text; type is set to 1 before each call.
     */
    public void genTextFromListconfigshop(SQLiteDatabase database) {
        // The throwaway instance exists only to run initListLvConfigShop before the static
        // defaults are read below.
        new _text().initListLvConfigShop();
        String ACTIVITY = "CONFIG_SHOP_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListConfigShopDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvListConfigShopDefaultValue.getAsString("textView1");
        key = "textView1";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvListConfigShopDefaultValue.getAsString("textView3");
        key = "textView3";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvListConfigShopDefaultValue.getAsString("textView4");
        key = "textView4";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    /**
     * 28 lookups for CONFIG_SHOP_ACTIVITY, with the same blank value and remark as the period
     * screen.
     */
    public void genEmptyTextListconfigshop(String key) {
        String ACTIVITY = "CONFIG_SHOP_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textView1", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textView3", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textView4", "1");
        }
    }

    /**
     * One header and one English txtHeader row for LIST_CONTACT_ACTIVITY, using the same value and
     * remark locals as genTextFromListconfigshop.
     */
    public void genTextFromListContact(SQLiteDatabase database) {
        new _text().initListLvContact();
        String ACTIVITY = "LIST_CONTACT_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListContactDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    /**
     * Seven blank txtHeader rows for LIST_CONTACT_ACTIVITY.
     */
    public void genEmptyTextListContact(String key) {
        String ACTIVITY = "LIST_CONTACT_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * One header and one English txtHeader row for LIST_DO_ACTIVITY, with the default from
     * _text.cvListDODefaultValue.
     */
    public void genTextFromListDO(SQLiteDatabase database) {
        new _text().initListLvDO();
        String ACTIVITY = "LIST_DO_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListDODefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    /**
     * Seven blank txtHeader rows for LIST_DO_ACTIVITY.
     */
    public void genEmptyTextListDO(String key) {
        String ACTIVITY = "LIST_DO_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * One header and one English txtHeader row for LIST_QS_ACTIVITY.
     */
    public void genTextFromListQS(SQLiteDatabase database) {
        new _text().initListLvQS();
        String ACTIVITY = "LIST_QS_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListQSDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    /**
     * Seven blank txtHeader rows for LIST_QS_ACTIVITY.
     */
    public void genEmptyTextListQS(String key) {
        String ACTIVITY = "LIST_QS_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * One header and one English txtHeader row for LIST_SO_ACTIVITY.
     */
    public void genTextFromListSO(SQLiteDatabase database) {
        new _text().initListLvSO();
        String ACTIVITY = "LIST_SO_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListSODefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    /**
     * Seven blank txtHeader rows for LIST_SO_ACTIVITY.
     */
    public void genEmptyTextListSO(String key) {
        String ACTIVITY = "LIST_SO_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * One header and one English txtHeader row for LIST_RI_ACTIVITY.
     */
    public void genTextFromListRI(SQLiteDatabase database) {
        new _text().initListLvRI();
        String ACTIVITY = "LIST_RI_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListRIDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    /**
     * Seven blank txtHeader rows for LIST_RI_ACTIVITY.
     */
    public void genEmptyTextListRI(String key) {
        String ACTIVITY = "LIST_RI_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * One header and one English txtHeader row for LIST_POS_ACTIVITY, read from
     * _text.cvListPosDefaultValue after initListLvPos.
     */
    public void genTextFromListPOS(SQLiteDatabase database) {
        new _text().initListLvPos();
        String ACTIVITY = "LIST_POS_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListPosDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    /**
     * Seven blank txtHeader rows for LIST_POS_ACTIVITY.
     */
    public void genEmptyTextListPOS(String key) {
        String ACTIVITY = "LIST_POS_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * One header and one English txtHeader row for LIST_INV_ACTIVITY.
     */
    public void genTextFromListInv(SQLiteDatabase database) {
        new _text().initListLvInv();
        String ACTIVITY = "LIST_INV_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListInvDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    /**
     * Seven blank txtHeader rows for LIST_INV_ACTIVITY.
     */
    public void genEmptyTextListInv(String key) {
        String ACTIVITY = "LIST_INV_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * One header and one English txtHeader row for LIST_SCN_ACTIVITY.
     */
    public void genTextFromListSCN(SQLiteDatabase database) {
        new _text().initListLvSCN();
        String ACTIVITY = "LIST_SCN_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListSCNDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    /**
     * Seven blank txtHeader rows for LIST_SCN_ACTIVITY.
     */
    public void genEmptyTextListSCN(String key) {
        String ACTIVITY = "LIST_SCN_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * One header and one English txtHeader row for LIST_CREDIT_ACTIVITY.
     */
    public void genTextFromListCredit(SQLiteDatabase database) {
        new _text().initListLvCredit();
        String ACTIVITY = "LIST_CREDIT_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListCreditDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    /**
     * Seven blank txtHeader rows for LIST_CREDIT_ACTIVITY.
     */
    public void genEmptyTextListCredit(String key) {
        String ACTIVITY = "LIST_CREDIT_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * One header and one English txtHeader row for LIST_PI_ACTIVITY.
     */
    public void genTextFromListPI(SQLiteDatabase database) {
        new _text().initListLvPI();
        String ACTIVITY = "LIST_PI_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListPIDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    /**
     * Seven blank txtHeader rows for LIST_PI_ACTIVITY.
     */
    public void genEmptyTextListPI(String key) {
        String ACTIVITY = "LIST_PI_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * One header and one English txtHeader row for LIST_DEPOSIT_ACTIVITY. This key is not the
     * DEPOSIT_ACTIVITY key that onUpgrade removes for old versions, so these rows survive that
     * cleanup.
     */
    public void genTextFromListDeposit(SQLiteDatabase database) {
        new _text().initListLvDeposit();
        String ACTIVITY = "LIST_DEPOSIT_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListDepositDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    /**
     * Seven blank txtHeader rows for LIST_DEPOSIT_ACTIVITY.
     */
    public void genEmptyTextListDeposit(String key) {
        String ACTIVITY = "LIST_DEPOSIT_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * One header and one English txtHeader row for LIST_BUY_ACTIVITY.
     */
    public void genTextFromListBuy(SQLiteDatabase database) {
        new _text().initListLvBuy();
        String ACTIVITY = "LIST_BUY_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListBuyDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    /**
     * Seven blank txtHeader rows for LIST_BUY_ACTIVITY.
     */
    public void genEmptyTextListBuy(String key) {
        String ACTIVITY = "LIST_BUY_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * The method name says Transfer, but the key written is LIST_TRANSFER_STOCK_ACTIVITY, with one
     * English txtHeader row.
     */
    public void genTextFromListTransfer(SQLiteDatabase database) {
        new _text().initListLvTransfer();
        String ACTIVITY = "LIST_TRANSFER_STOCK_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListTransferDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    /**
     * Seven blank txtHeader rows under LIST_TRANSFER_STOCK_ACTIVITY.
     */
    public void genEmptyTextListTransfer(String key) {
        String ACTIVITY = "LIST_TRANSFER_STOCK_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * Thirty-four English rows for PI_ACTIVITY from _text.cvPIDefaultValue. Type codes used: 0 for
     * editMoney, edtProdSearch, edtCredit, edtAccNo and edtAccRef; 4 for radioCash, radioCredit
     * and radioPrompt; 6 for rdVatIN, rdVatOut and rdOutVat; 1 for the labels. Each block resets
     * value and type before the call.
     */
    public void genTextFromActivityPI(SQLiteDatabase database) {
        new _text().initListPI();
        String ACTIVITY = "PI_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvPIDefaultValue.getAsString("editMoney");
        String key = "editMoney";
        // Type 0 marks a row whose text genView sets as an EditText hint.
        type = "0";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("txtChangeAmt");
        key = "txtChangeAmt";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("textDepositDoc");
        key = "textDepositDoc";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("txtHeader1");
        key = "txtHeader1";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("txtHeader2");
        key = "txtHeader2";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("txtHeader3");
        key = "txtHeader3";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("Payment");
        key = "Payment";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("textDocLabel");
        key = "textDocLabel";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("textTotalQty");
        key = "textTotalQty";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("rdVatIN");
        key = "rdVatIN";
        // Type 6 rows go to genView's RadioButton branch.
        type = "6";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("rdVatOut");
        key = "rdVatOut";
        type = "6";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("rdOutVat");
        key = "rdOutVat";
        type = "6";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("txtDate");
        key = "txtDate";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("texInv");
        key = "texInv";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("selectprod");
        key = "selectprod";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("textSearhProd");
        key = "textSearhProd";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("edtProdSearch");
        key = "edtProdSearch";
        type = "0";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("ProductList");
        key = "ProductList";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("textView12");
        key = "textView12";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("textDiscount");
        key = "textDiscount";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("textTotalWht");
        key = "textTotalWht";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("txtList");
        key = "txtList";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("textDepositBalance");
        key = "textDepositBalance";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("txtDeposit");
        key = "txtDeposit";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("vendorNo");
        key = "vendorNo";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("remarkVendor");
        key = "remarkVendor";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("radioCash");
        key = "radioCash";
        // These three rows are stored with type 4, the code genView routes to its CheckBox branch.
        type = "4";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("radioCredit");
        key = "radioCredit";
        type = "4";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("radioPrompt");
        key = "radioPrompt";
        type = "4";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("edtCredit");
        key = "edtCredit";
        type = "0";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("edtAccNo");
        key = "edtAccNo";
        type = "0";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("edtAccRef");
        key = "edtAccRef";
        type = "0";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("textInvDiscount");
        key = "textInvDiscount";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("texRefNo");
        key = "texRefNo";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    /**
     * 34 keys × 7 = 238 lookups. The key and type list has to stay in step with
     * genTextFromActivityPI.
     */
    public void genEmptyTextActivityPI(String key) {
        String ACTIVITY = "PI_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "editMoney", "0");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtChangeAmt", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textDepositDoc", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader1", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader2", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader3", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "Payment", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textDocLabel", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textTotalQty", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "rdVatIN", "6");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "rdVatOut", "6");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "rdOutVat", "6");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtDate", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "texInv", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "selectprod", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textSearhProd", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "edtProdSearch", "0");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "ProductList", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textView12", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textDiscount", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textTotalWht", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtList", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textDepositBalance", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtDeposit", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "vendorNo", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "remarkVendor", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "radioCash", "4");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "radioCredit", "4");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "radioPrompt", "4");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "edtCredit", "0");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "edtAccNo", "0");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "edtAccRef", "0");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textInvDiscount", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "texRefNo", "1");
        }
    }


    /**
     * Twenty-seven English rows for BUY_CREDIT_ACTIVITY. Compared with PI_ACTIVITY, it lacks the
     * three radio keys, the three edt account keys and textInvDiscount: 34 − 7 = 27.
     */
    public void genTextFromActivityBuyCredit(SQLiteDatabase db) {
        _text m = new _text();
        m.initListBuyCredit();
        String activityID = "BUY_CREDIT_ACTIVITY";
        addHeaderActivity(db, activityID);
        String language = "en";
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("editMoney"), "editMoney", "0");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("txtChangeAmt"), "txtChangeAmt", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("textDepositDoc"), "textDepositDoc", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("txtHeader1"), "txtHeader1", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("txtHeader2"), "txtHeader2", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("txtHeader3"), "txtHeader3", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("Payment"), "Payment", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("textDocLabel"), "textDocLabel", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("textTotalQty"), "textTotalQty", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("rdVatIN"), "rdVatIN", "6");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("rdVatOut"), "rdVatOut", "6");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("rdOutVat"), "rdOutVat", "6");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("txtDate"), "txtDate", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("texInv"), "texInv", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("selectprod"), "selectprod", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("textSearhProd"), "textSearhProd", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("edtProdSearch"), "edtProdSearch", "0");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("ProductList"), "ProductList", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("textView12"), "textView12", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("textDiscount"), "textDiscount", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("textTotalWht"), "textTotalWht", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("txtList"), "txtList", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("textDepositBalance"), "textDepositBalance", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("txtDeposit"), "txtDeposit", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("vendorNo"), "vendorNo", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("remarkVendor"), "remarkVendor", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("texRefNo"), "texRefNo", "1");
    }

    /**
     * activityID is set again on each pass; 27 keys × 7 languages = 189 lookups.
     */
    public void genEmptyTextActivityBuyCredit(String gActivity) {
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            String activityID = "BUY_CREDIT_ACTIVITY";
            addDefaultBlankText(null, activityID, language, "", "", "editMoney", "0");
            addDefaultBlankText(null, activityID, language, "", "", "txtChangeAmt", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textDepositDoc", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtHeader1", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtHeader2", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtHeader3", "1");
            addDefaultBlankText(null, activityID, language, "", "", "Payment", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textDocLabel", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textTotalQty", "1");
            addDefaultBlankText(null, activityID, language, "", "", "rdVatIN", "6");
            addDefaultBlankText(null, activityID, language, "", "", "rdVatOut", "6");
            addDefaultBlankText(null, activityID, language, "", "", "rdOutVat", "6");
            addDefaultBlankText(null, activityID, language, "", "", "txtDate", "1");
            addDefaultBlankText(null, activityID, language, "", "", "texInv", "1");
            addDefaultBlankText(null, activityID, language, "", "", "selectprod", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textSearhProd", "1");
            addDefaultBlankText(null, activityID, language, "", "", "edtProdSearch", "0");
            addDefaultBlankText(null, activityID, language, "", "", "ProductList", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textView12", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textDiscount", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textTotalWht", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtList", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textDepositBalance", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtDeposit", "1");
            addDefaultBlankText(null, activityID, language, "", "", "vendorNo", "1");
            addDefaultBlankText(null, activityID, language, "", "", "remarkVendor", "1");
            addDefaultBlankText(null, activityID, language, "", "", "texRefNo", "1");
        }
    }

    //QS_ACTIVITY
    public void genTextFromActivityQS(SQLiteDatabase db) {
        // Thirty English rows for QS_ACTIVITY. Compared with the credit purchase screen, it drops
        // texRefNo and adds howdelivery, textOrgcode, textSearch and textCusCuacc: 27 − 1 + 4 =
        // 30.
        _text m = new _text();
        m.initListQS();

        String activityID = "QS_ACTIVITY";
        addHeaderActivity(db, activityID);
        String language = "en";
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("editMoney"), "editMoney", "0");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("txtChangeAmt"), "txtChangeAmt", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textDepositDoc"), "textDepositDoc", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("txtHeader1"), "txtHeader1", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("txtHeader2"), "txtHeader2", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("txtHeader3"), "txtHeader3", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("Payment"), "Payment", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textDocLabel"), "textDocLabel", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textTotalQty"), "textTotalQty", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("rdVatIN"), "rdVatIN", "6");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("rdVatOut"), "rdVatOut", "6");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("rdOutVat"), "rdOutVat", "6");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("txtDate"), "txtDate", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("texInv"), "texInv", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("selectprod"), "selectprod", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textSearhProd"), "textSearhProd", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("edtProdSearch"), "edtProdSearch", "0");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("ProductList"), "ProductList", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textView12"), "textView12", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textDiscount"), "textDiscount", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textTotalWht"), "textTotalWht", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("txtList"), "txtList", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textDepositBalance"), "textDepositBalance", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("txtDeposit"), "txtDeposit", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("vendorNo"), "vendorNo", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("remarkVendor"), "remarkVendor", "1");
        // The four keys from here on exist only on this screen among the document screens seeded
        // so far.
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("howdelivery"), "howdelivery", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textOrgcode"), "textOrgcode", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textSearch"), "textSearch", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textCusCuacc"), "textCusCuacc", "1");

    }

    /**
     * 30 keys × 7 = 210 lookups for QS_ACTIVITY.
     */
    public void genEmptyTextActivityQS(String gActivity) {
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            String activityID = "QS_ACTIVITY";
            addDefaultBlankText(null, activityID, language, "", "", "editMoney", "0");
            addDefaultBlankText(null, activityID, language, "", "", "txtChangeAmt", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textDepositDoc", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtHeader1", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtHeader2", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtHeader3", "1");
            addDefaultBlankText(null, activityID, language, "", "", "Payment", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textDocLabel", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textTotalQty", "1");
            addDefaultBlankText(null, activityID, language, "", "", "rdVatIN", "6");
            addDefaultBlankText(null, activityID, language, "", "", "rdVatOut", "6");
            addDefaultBlankText(null, activityID, language, "", "", "rdOutVat", "6");
            addDefaultBlankText(null, activityID, language, "", "", "txtDate", "1");
            addDefaultBlankText(null, activityID, language, "", "", "texInv", "1");
            addDefaultBlankText(null, activityID, language, "", "", "selectprod", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textSearhProd", "1");
            addDefaultBlankText(null, activityID, language, "", "", "edtProdSearch", "0");
            addDefaultBlankText(null, activityID, language, "", "", "ProductList", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textView12", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textDiscount", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textTotalWht", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtList", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textDepositBalance", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtDeposit", "1");
            addDefaultBlankText(null, activityID, language, "", "", "vendorNo", "1");
            addDefaultBlankText(null, activityID, language, "", "", "remarkVendor", "1");
            addDefaultBlankText(null, activityID, language, "", "", "howdelivery", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textOrgcode", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textSearch", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textCusCuacc", "1");

        }
    }


    /**
     * Thirty-one English rows for SCN_ACTIVITY. The ck keys and the three radio keys are type 4,
     * the VAT keys type 6, and editMoney, edtProdSearch and the edt account keys type 0.
     */
    public void genTextFromActivitySCN(SQLiteDatabase db){
        new _text().initListSCN();

        addHeaderActivity(db,"SCN_ACTIVITY");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("editMoney"),"editMoney","0");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("txtChangeAmt"),"txtChangeAmt","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("txtHeader1"),"txtHeader1","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("txtHeader2"),"txtHeader2","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("txtHeader3"),"txtHeader3","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("Payment"),"Payment","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("textDocLabel"),"textDocLabel","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("texInv"),"texInv","1");
        // ckReturn and ckNoReturn are stored as separate rows, each with its own default text.
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("ckReturn"),"ckReturn","4");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("ckNoReturn"),"ckNoReturn","4");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("textReturnRemark"),"textReturnRemark","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("ckCash"),"ckCash","4");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("ckCredit"),"ckCredit","4");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("textTotalQty"),"textTotalQty","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("ckIsBill"),"ckIsBill","4");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("rdVatIN"),"rdVatIN","6");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("rdVatOut"),"rdVatOut","6");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("rdOutVat"),"rdOutVat","6");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("txtDate"),"txtDate","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("selectprod"),"selectprod","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("textSearhProd"),"textSearhProd","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("edtProdSearch"),"edtProdSearch","0");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("ProductList"),"ProductList","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("textMember"),"textMember","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("radioCash"),"radioCash","4");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("radioCredit"),"radioCredit","4");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("radioPrompt"),"radioPrompt","4");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("edtCredit"),"edtCredit","0");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("edtAccNo"),"edtAccNo","0");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("edtAccRef"),"edtAccRef","0");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("ckToDep"),"ckToDep","4");

    }
    /**
     * 31 keys × 7 = 217 lookups for SCN_ACTIVITY.
     */
    public void genEmptyTextActivitySCN(String actsrc){
        for(int i=0;i<listLanguage.length;i++){
            String lang = listLanguage[i];

            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","editMoney","0");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","txtChangeAmt","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","txtHeader1","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","txtHeader2","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","txtHeader3","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","Payment","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","textDocLabel","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","texInv","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","ckReturn","4");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","ckNoReturn","4");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","textReturnRemark","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","ckCash","4");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","ckCredit","4");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","textTotalQty","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","ckIsBill","4");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","rdVatIN","6");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","rdVatOut","6");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","rdOutVat","6");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","txtDate","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","selectprod","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","textSearhProd","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","edtProdSearch","0");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","ProductList","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","textMember","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","radioCash","4");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","radioCredit","4");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","radioPrompt","4");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","edtCredit","0");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","edtAccNo","0");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","edtAccRef","0");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","ckToDep","4");
        }
    }

    /**
     * Forty English rows for POS_ACTIVITY, the largest document screen here. It adds texQS,
     * texInvSO, sendTo, ckApp, ckEmail and txtcustomerbranchcode to the common set.
     */
    public void genTextFromActivityPOS(SQLiteDatabase db){
        new _text().initListPOS();
        addHeaderActivity(db,"POS_ACTIVITY");

        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("editMoney"),"editMoney","0");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("txtChangeAmt"),"txtChangeAmt","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textDepositDoc"),"textDepositDoc","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("txtHeader1"),"txtHeader1","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("txtHeader2"),"txtHeader2","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("txtHeader3"),"txtHeader3","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("Payment"),"Payment","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textDocLabel"),"textDocLabel","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textTotalQty"),"textTotalQty","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("txtDate"),"txtDate","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("texQS"),"texQS","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("rdVatIN"),"rdVatIN","6");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("rdVatOut"),"rdVatOut","6");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("rdOutVat"),"rdOutVat","6");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("sendTo"),"sendTo","1");
        // ckApp and ckEmail are type 4, handled by genView's CheckBox branch.
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("ckApp"),"ckApp","4");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("ckEmail"),"ckEmail","4");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textOrgcode"),"textOrgcode","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textCusCuacc"),"textCusCuacc","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textMember1"),"textMember1","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textMember"),"textMember","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("selectprod"),"selectprod","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textSearhProd"),"textSearhProd","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("edtProdSearch"),"edtProdSearch","0");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("ProductList"),"ProductList","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textDiscount"),"textDiscount","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textTotalWht"),"textTotalWht","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("edtCredit"),"edtCredit","0");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("edtAccNo"),"edtAccNo","0");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("edtAccRef"),"edtAccRef","0");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("radioCash"),"radioCash","4");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("radioCredit"),"radioCredit","4");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("radioPrompt"),"radioPrompt","4");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("txtList"),"txtList","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textDepositBalance"),"textDepositBalance","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("txtDeposit"),"txtDeposit","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("texInv"),"texInv","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("texInvSO"),"texInvSO","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("txtRemark"),"txtRemark","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("txtcustomerbranchcode"),"txtcustomerbranchcode","1");

    }

    /**
     * lang is declared once outside the loop and reassigned; 40 keys × 7 = 280 lookups.
     */
    public void genEmptyTextActivityPOS(String actSrc){
        String lang;
        for(int i=0;i<listLanguage.length;i++){
            lang = listLanguage[i];
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","editMoney","0");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","txtChangeAmt","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textDepositDoc","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","txtHeader1","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","txtHeader2","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","txtHeader3","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","Payment","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textDocLabel","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textTotalQty","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","txtDate","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","texQS","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","rdVatIN","6");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","rdVatOut","6");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","rdOutVat","6");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","sendTo","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","ckApp","4");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","ckEmail","4");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textOrgcode","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textCusCuacc","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textMember1","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textMember","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","selectprod","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textSearhProd","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","edtProdSearch","0");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","ProductList","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textDiscount","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textTotalWht","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","edtCredit","0");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","edtAccNo","0");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","edtAccRef","0");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","radioCash","4");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","radioCredit","4");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","radioPrompt","4");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","txtList","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textDepositBalance","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","txtDeposit","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","texInv","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","texInvSO","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","txtRemark","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","txtcustomerbranchcode","1");
        }
    }


    /**
     * Thirty-three English rows for SO_ACTIVITY. The locals name the type codes as input 0,
     * textView 1, radioButton 4 and textDate 6. genView treats 6 as a RadioButton, so the three
     * rdVat keys become radio labels whatever the local is called.
     */
    public void genTextFromActivitySO(SQLiteDatabase db){
        new _text().initListSO();
        addHeaderActivity(db,"SO_ACTIVITY");

        String input="0";
        String textView="1";
        String textDate="6";
        String radioButton="4";
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("editMoney"),"editMoney",input);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("txtChangeAmt"),"txtChangeAmt",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("textDepositDoc"),"textDepositDoc",textView);//1 is normal text
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("txtHeader1"),"txtHeader1",textView);//1 is normal text
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("txtHeader2"),"txtHeader2",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("txtHeader3"),"txtHeader3",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("Payment"),"Payment",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("textDocLabel"),"textDocLabel",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("textTotalQty"),"textTotalQty",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("rdVatIN"),"rdVatIN",textDate);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("rdVatOut"),"rdVatOut",textDate);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("rdOutVat"),"rdOutVat",textDate);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("txtDate"),"txtDate",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("texInv"),"texInv",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("selectprod"),"selectprod",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("textSearhProd"),"textSearhProd",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("edtProdSearch"),"edtProdSearch",input);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("ProductList"),"ProductList",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("textView12"),"textView12",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("textDiscount"),"textDiscount",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("textTotalWht"),"textTotalWht",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("txtList"),"txtList",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("textDepositBalance"),"textDepositBalance",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("txtDeposit"),"txtDeposit",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("vendorNo"),"vendorNo",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("remarkVendor"),"remarkVendor",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("textMember1"),"textMember1",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("radioCash"),"radioCash",radioButton);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("radioCredit"),"radioCredit",radioButton);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("radioPrompt"),"radioPrompt",radioButton);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("edtCredit"),"edtCredit",input);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("edtAccNo"),"edtAccNo",input);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("edtAccRef"),"edtAccRef",input);
    }

    /**
     * Uses the same locals as genTextFromActivitySO; 33 keys × 7 = 231 lookups.
     */
    public void genEmptyTextActivitySO(String language){
        String input="0";
        String textView="1";
        String textDate="6";
        String radioButton="4";
        for(int cc=0;cc<listLanguage.length;cc++) {
            String lang=listLanguage[cc];
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","editMoney",input);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","txtChangeAmt",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","textDepositDoc",textView);//1 is normal text
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","txtHeader1",textView);//1 is normal text
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","txtHeader2",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","txtHeader3",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","Payment",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","textDocLabel",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","textTotalQty",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","rdVatIN",textDate);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","rdVatOut",textDate);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","rdOutVat",textDate);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","txtDate",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","texInv",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","selectprod",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","textSearhProd",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","edtProdSearch",input);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","ProductList",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","textView12",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","textDiscount",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","textTotalWht",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","txtList",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","textDepositBalance",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","txtDeposit",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","vendorNo",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","remarkVendor",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","textMember1",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","radioCash",radioButton);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","radioCredit",radioButton);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","radioPrompt",radioButton);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","edtCredit",input);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","edtAccNo",input);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","edtAccRef",input);
        }
    }




    /**
     * Twenty-seven English rows for RI_ACTIVITY. The screen has no txtHeader keys and adds
     * referscn, referri, textInvDiscount and textBalace.
     */
    public void genTextFromActivityRI(SQLiteDatabase db){
        new _text().initListRI();
        addHeaderActivity(db,"RI_ACTIVITY");

        String input="0";
        String textView="1";
        String textDate="6";
        String radioButton="4";
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("editMoney"),"editMoney",input);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("txtChangeAmt"),"txtChangeAmt",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("textDepositDoc"),"textDepositDoc",textView);//1 is normal text
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("textTotalQty"),"textTotalQty",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("rdVatIN"),"rdVatIN",textDate);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("rdVatOut"),"rdVatOut",textDate);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("rdOutVat"),"rdOutVat",textDate);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("txtDate"),"txtDate",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("texInv"),"texInv",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("selectprod"),"selectprod",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("ProductList"),"ProductList",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("textView12"),"textView12",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("textDiscount"),"textDiscount",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("textTotalWht"),"textTotalWht",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("txtList"),"txtList",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("textDepositBalance"),"textDepositBalance",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("txtDeposit"),"txtDeposit",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("radioCash"),"radioCash",radioButton);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("radioCredit"),"radioCredit",radioButton);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("radioPrompt"),"radioPrompt",radioButton);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("referscn"),"referscn",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("referri"),"referri",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("edtCredit"),"edtCredit",input);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("edtAccNo"),"edtAccNo",input);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("edtAccRef"),"edtAccRef",input);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("textInvDiscount"),"textInvDiscount",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("textBalace"),"textBalace",textView);
    }

    /**
     * 27 keys × 7 = 189 lookups for RI_ACTIVITY.
     */
    public void genEmptyTextActivityRI(String language){
        String input="0";
        String textView="1";
        String textDate="6";
        String radioButton="4";
        for(int cc=0;cc<listLanguage.length;cc++) {
            String lang=listLanguage[cc];
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","editMoney",input);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","txtChangeAmt",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","textDepositDoc",textView);//1 is normal text
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","textTotalQty",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","rdVatIN",textDate);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","rdVatOut",textDate);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","rdOutVat",textDate);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","txtDate",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","texInv",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","selectprod",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","ProductList",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","textView12",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","textDiscount",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","textTotalWht",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","txtList",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","textDepositBalance",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","txtDeposit",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","radioCash",radioButton);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","radioCredit",radioButton);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","radioPrompt",radioButton);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","referscn",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","referri",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","edtCredit",input);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","edtAccNo",input);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","edtAccRef",input);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","textInvDiscount",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","textBalace",textView);
        }
    }


    /**
     * Twenty-six English rows for CREDIT_ACTIVITY. It has no radio keys, so only the input,
     * textView and textDate type locals are declared.
     */
    public void genTextFromActivityCredit(SQLiteDatabase db){
        new _text().initListPOSCredit();
        addHeaderActivity(db,"CREDIT_ACTIVITY");

        String input="0";
        String textView="1";
        String textDate="6";
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("editMoney"),"editMoney",input);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("txtChangeAmt"),"txtChangeAmt",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("textDepositDoc"),"textDepositDoc",textView);//1 is normal text
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("txtHeader1"),"txtHeader1",textView);//1 is normal text
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("txtHeader2"),"txtHeader2",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("txtHeader3"),"txtHeader3",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("Payment"),"Payment",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("textDocLabel"),"textDocLabel",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("textTotalQty"),"textTotalQty",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("rdVatIN"),"rdVatIN",textDate);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("rdVatOut"),"rdVatOut",textDate);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("rdOutVat"),"rdOutVat",textDate);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("txtDate"),"txtDate",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("texInv"),"texInv",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("selectprod"),"selectprod",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("textSearhProd"),"textSearhProd",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("edtProdSearch"),"edtProdSearch",input);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("ProductList"),"ProductList",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("textView12"),"textView12",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("textDiscount"),"textDiscount",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("textTotalWht"),"textTotalWht",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("txtList"),"txtList",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("textDepositBalance"),"textDepositBalance",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("txtDeposit"),"txtDeposit",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("vendorNo"),"vendorNo",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("remarkVendor"),"remarkVendor",textView);
    }

    /**
     * The loop variable holds a language code; 26 keys × 7 = 182 lookups.
     */
    public  void genEmptyTextActivityCredit(String appName) {
        for(String tmpHeader:listLanguage) {
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","editMoney","0");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","txtChangeAmt","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","textDepositDoc","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","txtHeader1","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","txtHeader2","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","txtHeader3","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","Payment","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","textDocLabel","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","textTotalQty","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","rdVatIN","6");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","rdVatOut","6");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","rdOutVat","6");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","txtDate","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","texInv","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","selectprod","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","textSearhProd","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","edtProdSearch","0");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","ProductList","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","textView12","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","textDiscount","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","textTotalWht","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","txtList","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","textDepositBalance","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","txtDeposit","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","vendorNo","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","remarkVendor","1");
        }
    }

    /**
     * Thirty-four English rows for TRANSFER_STOCK_ACTIVITY. btApprove and btReject are type 2
     * buttons, and txtDeafultIn and txtDeafultOut are type 4.
     */
    public  void genTextFromActivityTransferStock(SQLiteDatabase db) {
        _text app= new _text();
        app.initListTransferStock();
        addHeaderActivity(db,"TRANSFER_STOCK_ACTIVITY");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","", app.cvTransferStockDefaultValue.getAsString("editMoney"),"editMoney","0");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("txtChangeAmt"),"txtChangeAmt","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("txtHeader1"),"txtHeader1","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("Payment"),"Payment","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("textDocLabel"),"textDocLabel","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("textTotalQty"),"textTotalQty","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("texRefNo"),"texRefNo","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("txtDate"),"txtDate","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("selectprod"),"selectprod","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("textSearhProd"),"textSearhProd","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("edtProdSearch"),"edtProdSearch","0");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("ProductList"),"ProductList","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("textDiscount"),"textDiscount","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("textTotalWht"),"textTotalWht","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("radioCash"),"radioCash","4");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("radioCredit"),"radioCredit","4");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("radioPrompt"),"radioPrompt","4");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("edtCredit"),"edtCredit","0");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("edtAccNo"),"edtAccNo","0");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("edtAccRef"),"edtAccRef","0");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("txtProdFor"),"txtProdFor","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("texInv"),"texInv","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("rdVatIN"),"rdVatIN","6");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("rdVatOut"),"rdVatOut","6");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("rdOutVat"),"rdOutVat","6");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("changAmt"),"changAmt","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("txtDeafultIn"),"txtDeafultIn","4");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("txtDeafultOut"),"txtDeafultOut","4");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("textCusNameOut"),"textCusNameOut","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("textCusNameIn"),"textCusNameIn","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("txtCusNameOut"),"txtCusNameOut","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("txtCusNameIn"),"txtCusNameIn","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("btApprove"),"btApprove","2");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","", app.cvTransferStockDefaultValue.getAsString("btReject"),"btReject","2") ;
    }

    /**
     * 34 keys × 7 = 238 lookups for TRANSFER_STOCK_ACTIVITY.
     */
    public  void genEmptyTextActivityTransferStock(String appName) {
        for(String tmpHeader:listLanguage) {
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","editMoney","0");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","txtChangeAmt","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","txtHeader1","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","Payment","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","textDocLabel","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","textTotalQty","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","texRefNo","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","txtDate","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","selectprod","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","textSearhProd","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","edtProdSearch","0");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","ProductList","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","textDiscount","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","textTotalWht","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","radioCash","4");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","radioCredit","4");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","radioPrompt","4");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","edtCredit","0");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","edtAccNo","0");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","edtAccRef","0");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","txtProdFor","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","texInv","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","rdVatIN","6");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","rdVatOut","6");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","rdOutVat","6");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","changAmt","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","txtDeafultIn","4");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","txtDeafultOut","4");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","textCusNameOut","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","textCusNameIn","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","txtCusNameOut","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","txtCusNameIn","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","btApprove","2");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","btReject","2") ;
        }
    }

    /**
     * Sixteen English rows for STATEMENT_LIST_ACTIVITY. rdMonth, rdYear, rdNo and rdYes are type
     * 6; the rest are labels.
     */
    public  void genTextFromActivityStatementList(SQLiteDatabase db) {
        _text app= new _text();
        app.initListStatementList();
        addHeaderActivity(db,"STATEMENT_LIST_ACTIVITY");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("txtRegister"),"txtRegister","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("txtFor"),"txtFor","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("rdMonth"),"rdMonth","6");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("rdYear"),"rdYear","6");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("textEndMY"),"textEndMY","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("txtYesNo"),"txtYesNo","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("rdNo"),"rdNo","6");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("rdYes"),"rdYes","6");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("startCaldate"),"startCaldate","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("inputstartCaldate"),"inputstartCaldate","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("selectreportoutput"),"selectreportoutput","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("startDate"),"startDate","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("todate"),"todate","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("txtRequest"),"txtRequest","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db, "STATEMENT_LIST_ACTIVITY", "en","", app.cvStatementListDefaultValue.getAsString("slectprint"),"slectprint","1") ;
    }

    /**
     * 16 keys × 7 = 112 lookups for STATEMENT_LIST_ACTIVITY.
     */
    public  void genEmptyTextActivityStatementList(String appName) {
        for(String tmpHeader:listLanguage) {
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "txtRegister","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "txtFor","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "rdMonth","6");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "rdYear","6");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "textEndMY","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "txtYesNo","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "rdNo","6");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "rdYes","6");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "startCaldate","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "inputstartCaldate","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "selectreportoutput","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "startDate","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "todate","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "txtRequest","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "txtHeader","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "slectprint","1") ;
        }
    }


    /**
     * Twenty-six English rows for BUY_ACTIVITY. The key set matches TRANSFER_STOCK_ACTIVITY
     * without its eight customer, default-side and approval keys: 34 − 8 = 26.
     */
    public void genTextFromActivityBuy(SQLiteDatabase idb){
        _text text = new _text();
        text.initListBuy();
        addHeaderActivity(idb, "BUY_ACTIVITY");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("editMoney"), "editMoney","0");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("txtChangeAmt"), "txtChangeAmt","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("txtHeader1"), "txtHeader1","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("Payment"), "Payment","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("textDocLabel"), "textDocLabel","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("textTotalQty"), "textTotalQty","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("texRefNo"), "texRefNo","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("txtDate"), "txtDate","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("selectprod"), "selectprod","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("textSearhProd"), "textSearhProd","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("edtProdSearch"), "edtProdSearch","0");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("ProductList"), "ProductList","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("textDiscount"), "textDiscount","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("textTotalWht"), "textTotalWht","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("radioCash"), "radioCash","4");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("radioCredit"), "radioCredit","4");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("radioPrompt"), "radioPrompt","4");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("edtCredit"), "edtCredit","0");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("edtAccNo"), "edtAccNo","0");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("edtAccRef"), "edtAccRef","0");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("txtProdFor"), "txtProdFor","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("texInv"), "texInv","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("rdVatIN"), "rdVatIN","6");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("rdVatOut"), "rdVatOut","6");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("rdOutVat"), "rdOutVat","6");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("changAmt"), "changAmt","1");
    }


    /**
     * 26 keys × 7 = 182 lookups for BUY_ACTIVITY.
     */
    public void genEmptyTextActivityBuy(String threadLang){
        for(int i = 0;i< listLanguage.length;i++){
            String lang = listLanguage[i];
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "editMoney","0");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "txtChangeAmt","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "txtHeader1","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "Payment","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "textDocLabel","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "textTotalQty","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "texRefNo","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "txtDate","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "selectprod","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "textSearhProd","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "edtProdSearch","0");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "ProductList","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "textDiscount","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "textTotalWht","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "radioCash","4");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "radioCredit","4");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "radioPrompt","4");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "edtCredit","0");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "edtAccNo","0");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "edtAccRef","0");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "txtProdFor","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "texInv","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "rdVatIN","6");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "rdVatOut","6");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "rdOutVat","6");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "changAmt","1");
        }
    }

    public void genTextFromActivitySaleMenu(SQLiteDatabase idb){
        _text text = new _text();
        text.initListSaleMenu();
        addHeaderActivity(idb, "SALE_MENU_ACTIVITY");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("textView3"), "textView3","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtProduct"), "txtProduct","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("textContact"), "textContact","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("textChangeOrg"), "textChangeOrg","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("textView5"), "textView5","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("setupPrinter"), "setupPrinter","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("cleardata"), "cleardata","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("settingshop"), "settingshop","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("branchconfig"), "branchconfig","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("textView6"), "textView6","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtStatement"), "txtStatement","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("textView7"), "textView7","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("timeattend"), "timeattend","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("contactaccfirm"), "contactaccfirm","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("AccNotice"), "AccNotice","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("Notification"), "Notification","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("SignERP"), "SignERP","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtListDO"), "txtListDO","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtDO"), "txtDO","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("textProductBring"), "textProductBring","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtListTRM"), "txtListTRM","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtTRM"), "txtTRM","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("importshoping"), "importshoping","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtPIList"), "txtPIList","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txt\u0e3aPI"), "txt\u0e3aPI","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtListBuyCredit"), "txtListBuyCredit","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txt\u0e3aBuyCredit"), "txt\u0e3aBuyCredit","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtReportSale"), "txtReportSale","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtRV1"), "txtRV1","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtSaleOrder"), "txtSaleOrder","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("TextQS"), "TextQS","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("TextMoneyIn"), "TextMoneyIn","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtPosClose"), "txtPosClose","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtSaleCredit"), "txtSaleCredit","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtDeposit"), "txtDeposit","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtBuy"), "txtBuy","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtListMoney"), "txtListMoney","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtQS"), "txtQS","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtListSaleOrder"), "txtListSaleOrder","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtRV1List"), "txtRV1List","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtListCredit"), "txtListCredit","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtListDeposit"), "txtListDeposit","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtListBuy"), "txtListBuy","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtExpenses"), "txtExpenses","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtExpensesReport"), "txtExpensesReport","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtSCN"), "txtSCN","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtListSCN"), "txtListSCN","1");
    }

    /*
     * Generates the default and blank translated UI text rows for the sale menu,
     * master menu, product activity and item dialogs.
     */

    public void genEmptyTextActivitySaleMenu(String newLang) {
        // 47 keys × 7 = 329 lookups, the most of any screen here; each runs its own existence
        // query.
        for (int i = 0;  i < listLanguage.length; i++) {
            String langName = listLanguage[i];
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "textView3", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtProduct", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "textContact", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "textChangeOrg", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "textView5", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "setupPrinter", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "cleardata", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "settingshop", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "branchconfig", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "textView6", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtStatement", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "textView7", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "timeattend", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "contactaccfirm", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "AccNotice", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "Notification", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "SignERP", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtListDO", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtDO", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "textProductBring", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtListTRM", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtTRM", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "importshoping", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtPIList", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txt\u0e3aPI", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtListBuyCredit", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txt\u0e3aBuyCredit", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtReportSale", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtRV1", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "","txtSaleOrder", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "TextQS", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "TextMoneyIn", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtPosClose", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtSaleCredit", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtDeposit", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtBuy","1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtListMoney", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtQS", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "","txtListSaleOrder", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "","txtRV1List", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "","txtListCredit", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "","txtListDeposit", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "","txtListBuy", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtExpenses", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtExpensesReport", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtSCN", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtListSCN", "1");
        }
    }

    /**
     * Seven English labels for MASTER_MENU_ACTIVITY.
     */
    public void genTextFromActivityMaster(SQLiteDatabase db) {
        _text le=new _text();
        le.initListMasterMenu();
        addHeaderActivity(db, "MASTER_MENU_ACTIVITY");
        addDefaultBlankText(db, "MASTER_MENU_ACTIVITY", "en", "", _text.cvMasterDefaultValue.getAsString("txtProduct"), "txtProduct", "1");
        addDefaultBlankText(db, "MASTER_MENU_ACTIVITY", "en", "", _text.cvMasterDefaultValue.getAsString("textProductBring"), "textProductBring", "1");
        addDefaultBlankText(db, "MASTER_MENU_ACTIVITY", "en", "", _text.cvMasterDefaultValue.getAsString("txtListProduct"), "txtListProduct", "1");
        addDefaultBlankText(db, "MASTER_MENU_ACTIVITY", "en", "", _text.cvMasterDefaultValue.getAsString("txtListContact"), "txtListContact", "1");
        addDefaultBlankText(db, "MASTER_MENU_ACTIVITY", "en", "", _text.cvMasterDefaultValue.getAsString("txtOther"), "txtOther", "1");
        addDefaultBlankText(db, "MASTER_MENU_ACTIVITY", "en", "", _text.cvMasterDefaultValue.getAsString("TextService"), "TextService", "1");
        addDefaultBlankText(db, "MASTER_MENU_ACTIVITY", "en", "", _text.cvMasterDefaultValue.getAsString("textContact"), "textContact", "1");
    }
        /**
         * 7 keys × 7 = 49 lookups for MASTER_MENU_ACTIVITY.
         */
        public void genEmptyTextActivityMaster(String newLang) {
            for (int i = 0; i < listLanguage.length; i++) {
                String langName = listLanguage[i];
                addDefaultBlankText(null, "MASTER_MENU_ACTIVITY", langName, "", "", "txtProduct", "1");
                addDefaultBlankText(null, "MASTER_MENU_ACTIVITY", langName, "", "", "textProductBring", "1");
                addDefaultBlankText(null, "MASTER_MENU_ACTIVITY", langName, "", "", "txtListProduct", "1");
                addDefaultBlankText(null, "MASTER_MENU_ACTIVITY", langName, "", "", "txtListContact", "1");
                addDefaultBlankText(null, "MASTER_MENU_ACTIVITY", langName, "", "", "txtOther", "1");
                addDefaultBlankText(null, "MASTER_MENU_ACTIVITY", langName, "", "", "TextService", "1");
                addDefaultBlankText(null, "MASTER_MENU_ACTIVITY", langName, "", "", "textContact", "1");
            }

        }

    /**
     * Four English input hints of type 3 for PRODUCT_ITEM_DIALOG.
     */
    public void genTextForItemDialog(SQLiteDatabase db){
        _text le=new _text();
        le.initListProItem();
        addHeaderActivity(db, "PRODUCT_ITEM_DIALOG");
        addDefaultBlankText(db, "PRODUCT_ITEM_DIALOG", "en", "",
                _text.cvProItemDefaultValue.getAsString("editInName"), "editInName", "3");
        addDefaultBlankText(db, "PRODUCT_ITEM_DIALOG", "en", "",
                _text.cvProItemDefaultValue.getAsString("editInPrice"), "editInPrice", "3");
        addDefaultBlankText(db, "PRODUCT_ITEM_DIALOG", "en", "",
                _text.cvProItemDefaultValue.getAsString("editInQty"), "editInQty", "3");
        addDefaultBlankText(db, "PRODUCT_ITEM_DIALOG", "en", "",
                _text.cvProItemDefaultValue.getAsString("editInUnitM"), "editInUnitM", "3");

    }

    /**
     * 4 × 7 = 28 blank rows for PRODUCT_ITEM_DIALOG.
     */
    public void genEmptyTextItemDialog(String newLang){
        for(int i=0;i < listLanguage.length;i++) {
            String langName = listLanguage[i];
            addDefaultBlankText(null, "PRODUCT_ITEM_DIALOG", langName, "", "", "editInName", "3");
            addDefaultBlankText(null, "PRODUCT_ITEM_DIALOG", langName, "", "", "editInPrice", "3");
            addDefaultBlankText(null, "PRODUCT_ITEM_DIALOG", langName, "", "", "editInQty", "3");
            addDefaultBlankText(null, "PRODUCT_ITEM_DIALOG", langName, "", "", "editInUnitM", "3");
        }
    }

    /**
     * Same four keys as PRODUCT_ITEM_DIALOG, but stored under PRODUCT_ITEM_DIALOG_SCN with
     * defaults from _text.cvProItemSCNDefaultValue.
     */
    public void genTextForSCNItemDialog(SQLiteDatabase db){
        _text le=new _text();
        le.initListProItemScn();
        addHeaderActivity(db, "PRODUCT_ITEM_DIALOG_SCN");
        addDefaultBlankText(db, "PRODUCT_ITEM_DIALOG_SCN", "en", "",
                _text.cvProItemSCNDefaultValue.getAsString("editInName"), "editInName", "3");
        addDefaultBlankText(db, "PRODUCT_ITEM_DIALOG_SCN", "en", "",
                _text.cvProItemSCNDefaultValue.getAsString("editInPrice"), "editInPrice", "3");
        addDefaultBlankText(db, "PRODUCT_ITEM_DIALOG_SCN", "en", "",
                _text.cvProItemSCNDefaultValue.getAsString("editInQty"), "editInQty", "3");
        addDefaultBlankText(db, "PRODUCT_ITEM_DIALOG_SCN", "en", "",
                _text.cvProItemSCNDefaultValue.getAsString("editInUnitM"), "editInUnitM", "3");

    }

    /**
     * 28 lookups under PRODUCT_ITEM_DIALOG_SCN.
     */
    public void genEmptyTextSCNItemDialog(String newLang){
        for(int i=0;i < listLanguage.length;i++) {
            String langName = listLanguage[i];
            addDefaultBlankText(null, "PRODUCT_ITEM_DIALOG_SCN", langName, "", "", "editInName", "3");
            addDefaultBlankText(null, "PRODUCT_ITEM_DIALOG_SCN", langName, "", "", "editInPrice", "3");
            addDefaultBlankText(null, "PRODUCT_ITEM_DIALOG_SCN", langName, "", "", "editInQty", "3");
            addDefaultBlankText(null, "PRODUCT_ITEM_DIALOG_SCN", langName, "", "", "editInUnitM", "3");

        }
    }

    /**
     * Fifteen English rows for POS_ITEM_DIALOG: six input hints of type 3, four stock and total
     * labels, three discount and promotion labels and two dialog button texts stored as type 1.
     */
    public void genTextForPOSItemDialog(SQLiteDatabase db){
        _text le=new _text();
        le.initListPosItem();
        addHeaderActivity(db, "POS_ITEM_DIALOG");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "",
                _text.cvPosItemDefaultValue.getAsString("editInName"), "editInName", "3");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "",
                _text.cvPosItemDefaultValue.getAsString("editInPrice"), "editInPrice", "3");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "",
                _text.cvPosItemDefaultValue.getAsString("editInQty"), "editInQty", "3");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "",
                _text.cvPosItemDefaultValue.getAsString("editInUnitM"), "editInUnitM", "3");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "",
                _text.cvPosItemDefaultValue.getAsString("editInBarcode"), "editInBarcode", "3");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "",
                    _text.cvPosItemDefaultValue.getAsString("editInCode"), "editInCode", "3");

        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "", _text.cvPosItemDefaultValue.getAsString("txtOrgStock"), "txtOrgStock", "1");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "", _text.cvPosItemDefaultValue.getAsString("txtShopStock"), "txtShopStock", "1");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "", _text.cvPosItemDefaultValue.getAsString("txtUserStock"), "txtUserStock", "1");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "", _text.cvPosItemDefaultValue.getAsString("textTotal"), "textTotal", "1");

                addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "", _text.cvPosItemDefaultValue.getAsString("textDiscount"), "textDiscount", "1");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "", _text.cvPosItemDefaultValue.getAsString("textSalePro"), "textSalePro", "1");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "", _text.cvPosItemDefaultValue.getAsString("textFree"), "textFree", "1");

        // The two dialog button texts are type 1, so genView sets them through the TextView
        // branch.
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "", _text.cvPosItemDefaultValue.getAsString("textDialogButtonYes"), "textDialogButtonYes", "1");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "", _text.cvPosItemDefaultValue.getAsString("textDialogButtonNo"), "textDialogButtonNo", "1");

    }


    /**
     * 15 keys × 7 = 105 lookups for POS_ITEM_DIALOG.
     */
    public void genEmptyTextPOSItemDialog(String newLang){
        for(int i=0;i < listLanguage.length;i++) {
            String langName = listLanguage[i];
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "editInName", "3");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "editInPrice", "3");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "editInQty", "3");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "editInUnitM", "3");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "editInBarcode", "3");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "editInCode", "3");

            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "txtOrgStock", "1");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "txtShopStock", "1");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "txtUserStock", "1");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "textTotal", "1");

            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "textDiscount", "1");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "textSalePro", "1");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "textFree", "1");

            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "textDialogButtonYes", "1");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "textDialogButtonNo", "1");

        }
    }


    /**
     * Twenty-four English rows for PRODUCT_ACTIVITY: fourteen input hints of type 3, five checkbox
     * labels of type 4 and six type 1 labels.
     */
    public void genTextForProduct(SQLiteDatabase db){
        _text le=new _text();
        le.initListProduct();
        addHeaderActivity(db, "PRODUCT_ACTIVITY");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInBarcodeProduct"), "editInBarcodeProduct", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInCodeProduct"), "editInCodeProduct", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInNameProduct"), "editInNameProduct", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInGroupProd"), "editInGroupProd", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInStorage"), "editInStorage", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInDes"), "editInDes", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("txtProdFor"), "txtProdFor", "1");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInServiceCode"), "editInServiceCode", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInUnitmPurch"), "editInUnitmPurch", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInUnitmSold"), "editInUnitmSold", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInCostPrice"), "editInCostPrice", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInSalePrice"), "editInSalePrice", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInStdQty"), "editInStdQty", "3");
        // The checkbox keys use type 4, which genView applies as CheckBox text.
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("checkBoxforBuy"), "checkBoxforBuy", "4");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("checkBoxforSale"), "checkBoxforSale", "4");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("checkBoxforRent"), "checkBoxforRent", "4");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("ckActive"), "ckActive", "4");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInStdBarcode"), "editInStdBarcode", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("checkBoxforAlert"), "checkBoxforAlert", "4");

        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("srcproducttion"), "srcproducttion", "1");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("barcodemodel"), "barcodemodel", "1");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("txtPrefixStockOrg"), "txtPrefixStockOrg", "1");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("txtPrefixStockShop"), "txtPrefixStockShop", "1");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("txtPrefixStockCuacc"), "txtPrefixStockCuacc", "1");


    }


    // Adds a blank product text row of every screen item for each language.
    // The last argument of addDefaultBlankText is the item's control type code.
    public void genEmptyTextProduct(String activityName) {

        // 24 keys × 7 = 168 lookups. The key list must stay in step with genTextForProduct, or one
        // language set ends up with rows another lacks.
        for (int i = 0; i < listLanguage.length; i++) {

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInBarcodeProduct",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCodeProduct",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInNameProduct",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInGroupProd",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInStorage",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInDes",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtProdFor",
                    "1");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInServiceCode",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInUnitmPurch",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInUnitmSold",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCostPrice",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInSalePrice",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInStdQty",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "checkBoxforBuy",
                    "4");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "checkBoxforSale",
                    "4");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "checkBoxforRent",
                    "4");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "ckActive",
                    "4");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInStdBarcode",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "checkBoxforAlert",
                    "4");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "srcproducttion",
                    "1");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "barcodemodel",
                    "1");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtPrefixStockOrg",
                    "1");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtPrefixStockShop",
                    "1");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtPrefixStockCuacc",
                    "1");
        }
    }

    /**
     * Nine English rows for SERVICE_ACTIVITY, a subset of the product keys: seven input hints and
     * the buy and sale checkboxes.
     */
    public void genTextForService(SQLiteDatabase db) {
        _text text = new _text();
        text.initListService();

        addHeaderActivity(db, "SERVICE_ACTIVITY");

        addDefaultBlankText(
                db,
                "SERVICE_ACTIVITY",
                "en",
                "",
                _text.cvServiceDefaultValue.getAsString("editInBarcodeProduct"),
                "editInBarcodeProduct",
                "3");

        addDefaultBlankText(
                db,
                "SERVICE_ACTIVITY",
                "en",
                "",
                _text.cvServiceDefaultValue.getAsString("editInCodeProduct"),
                "editInCodeProduct",
                "3");

        addDefaultBlankText(
                db,
                "SERVICE_ACTIVITY",
                "en",
                "",
                _text.cvServiceDefaultValue.getAsString("editInNameProduct"),
                "editInNameProduct",
                "3");

        addDefaultBlankText(
                db,
                "SERVICE_ACTIVITY",
                "en",
                "",
                _text.cvServiceDefaultValue.getAsString("editInGroupProd"),
                "editInGroupProd",
                "3");

        addDefaultBlankText(
                db,
                "SERVICE_ACTIVITY",
                "en",
                "",
                _text.cvServiceDefaultValue.getAsString("editInUnitmSold"),
                "editInUnitmSold",
                "3");

        addDefaultBlankText(
                db,
                "SERVICE_ACTIVITY",
                "en",
                "",
                _text.cvServiceDefaultValue.getAsString("editInCostPrice"),
                "editInCostPrice",
                "3");

        addDefaultBlankText(
                db,
                "SERVICE_ACTIVITY",
                "en",
                "",
                _text.cvServiceDefaultValue.getAsString("editInSalePrice"),
                "editInSalePrice",
                "3");

        addDefaultBlankText(
                db,
                "SERVICE_ACTIVITY",
                "en",
                "",
                _text.cvServiceDefaultValue.getAsString("checkBoxforBuy"),
                "checkBoxforBuy",
                "4");

        addDefaultBlankText(
                db,
                "SERVICE_ACTIVITY",
                "en",
                "",
                _text.cvServiceDefaultValue.getAsString("checkBoxforSale"),
                "checkBoxforSale",
                "4");
    }


    /**
     * 9 keys × 7 = 63 lookups for SERVICE_ACTIVITY.
     */
    public void genEmptyTextService(String activityName) {

        for (int i = 0; i < listLanguage.length; i++) {

            addDefaultBlankText(
                    null,
                    "SERVICE_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInBarcodeProduct",
                    "3");

            addDefaultBlankText(
                    null,
                    "SERVICE_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCodeProduct",
                    "3");

            addDefaultBlankText(
                    null,
                    "SERVICE_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInNameProduct",
                    "3");

            addDefaultBlankText(
                    null,
                    "SERVICE_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInGroupProd",
                    "3");

            addDefaultBlankText(
                    null,
                    "SERVICE_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInUnitmSold",
                    "3");

            addDefaultBlankText(
                    null,
                    "SERVICE_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCostPrice",
                    "3");

            addDefaultBlankText(
                    null,
                    "SERVICE_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInSalePrice",
                    "3");

            addDefaultBlankText(
                    null,
                    "SERVICE_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "checkBoxforBuy",
                    "4");

            addDefaultBlankText(
                    null,
                    "SERVICE_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "checkBoxforSale",
                    "4");
        }
    }

    /**
     * Twenty-nine English rows for CONTACT_ACTIVITY. checkBoxforPersonty is type 5, which genView
     * treats as a Switch; btMarkMap is a type 2 button; the customer and supplier checkboxes are
     * type 4.
     */
    public void genTextForContact(SQLiteDatabase db) {
        _text text = new _text();
        text.initListContact();

        addHeaderActivity(db, "CONTACT_ACTIVITY");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("txtTitle"),
                "txtTitle",
                "1");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusName"),
                "editInCusName",
                "3");

        // Type 5 sends this row to genView's Switch branch.
        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("checkBoxforPersonty"),
                "checkBoxforPersonty",
                "5");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("txtPersonty"),
                "txtPersonty",
                "1");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusTaxId"),
                "editInCusTaxId",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusBranch"),
                "editInCusBranch",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusBranchName"),
                "editInCusBranchName",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusCode"),
                "editInCusCode",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInConPerson"),
                "editInConPerson",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInAddressNo"),
                "editInAddressNo",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInFloor"),
                "editInFloor",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInRoom"),
                "editInRoom",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInBuilding"),
                "editInBuilding",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInVillageNo"),
                "editInVillageNo",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInLane"),
                "editInLane",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInRoad"),
                "editInRoad",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInSubDistrict"),
                "editInSubDistrict",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInDistrict"),
                "editInDistrict",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInProvince"),
                "editInProvince",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusZipcode"),
                "editInCusZipcode",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("contactListPhone"),
                "contactListPhone",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusFax"),
                "editInCusFax",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusEmail"),
                "editInCusEmail",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusOrganize"),
                "editInCusOrganize",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusTel"),
                "editInCusTel",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("txtIs"),
                "txtIs",
                "1");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("checkBoxforCustomer"),
                "checkBoxforCustomer",
                "4");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("checkBoxforSupplier"),
                "checkBoxforSupplier",
                "4");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("btMarkMap"),
                "btMarkMap",
                "2");
    }


    /**
     * 29 keys × 7 = 203 lookups for CONTACT_ACTIVITY, with the same type codes as the English set.
     */
    public void genEmptyTextContact(String activityName) {

        for (int i = 0; i < listLanguage.length; i++) {

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtTitle",
                    "1");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusName",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "checkBoxforPersonty",
                    "5");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtPersonty",
                    "1");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusTaxId",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusBranch",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusBranchName",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusCode",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInConPerson",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInAddressNo",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInFloor",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInRoom",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInBuilding",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInVillageNo",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInLane",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInRoad",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInSubDistrict",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInDistrict",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInProvince",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusZipcode",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "contactListPhone",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusFax",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusEmail",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusOrganize",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusTel",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtIs",
                    "1");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "checkBoxforCustomer",
                    "4");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "checkBoxforSupplier",
                    "4");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "btMarkMap",
                    "2");
        }
    }

    /**
     * Three English labels for ADJUST_ACTIVITY: title, date and remark.
     */
    public void genTextForAdjust(SQLiteDatabase db) {
        _text text = new _text();
        text.initListAdjust();

        addHeaderActivity(db, "ADJUST_ACTIVITY");

        addDefaultBlankText(
                db,
                "ADJUST_ACTIVITY",
                "en",
                "",
                _text.cvAdjustDefaultValue.getAsString("txtTitle"),
                "txtTitle",
                "1");

        addDefaultBlankText(
                db,
                "ADJUST_ACTIVITY",
                "en",
                "",
                _text.cvAdjustDefaultValue.getAsString("txtDate"),
                "txtDate",
                "1");

        addDefaultBlankText(
                db,
                "ADJUST_ACTIVITY",
                "en",
                "",
                _text.cvAdjustDefaultValue.getAsString("txtRemark"),
                "txtRemark",
                "1");
    }

    /**
     * 3 × 7 = 21 lookups for ADJUST_ACTIVITY.
     */
    public void genEmptyTextAdjust(String activityName) {
        for (int i = 0; i < listLanguage.length; i++) {
            addDefaultBlankText(
                    null,
                    "ADJUST_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtTitle",
                    "1");

            addDefaultBlankText(
                    null,
                    "ADJUST_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtDate",
                    "1");

            addDefaultBlankText(
                    null,
                    "ADJUST_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtRemark",
                    "1");
        }
    }

    /**
     * Nineteen English rows for DEPOSIT_ACTIVITY. onUpgrade removes these rows for databases older
     * than version 20, so after such an upgrade the header and rows are inserted afresh.
     */
    public void genTextFromActivityDeposit(SQLiteDatabase db) {
        _text text = new _text();
        text.initListDeposit();

        addHeaderActivity(db, "DEPOSIT_ACTIVITY");


        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("txtChangeAmt"),
                "txtChangeAmt",
                "1");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("textDocLabel"),
                "textDocLabel",
                "1");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("txtHeader1"),
                "txtHeader1",
                "1");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("txtDeposit"),
                "txtDeposit",
                "1");


        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("txtMoneyDeposit"),
                "txtMoneyDeposit",
                "1");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("Payment"),
                "Payment",
                "1");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("textTotalQty"),
                "textTotalQty",
                "1");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("editMoney"),
                "editMoney",
                "0");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("edtCredit"),
                "edtCredit",
                "0");
        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("edtAccNo"),
                "edtAccNo",
                "0");
        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("edtAccRef"),
                "edtAccRef",
                "0");


        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("selectprod"),
                "selectprod",
                "1");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("textSearhProd"),
                "textSearhProd",
                "1");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("edtProdSearch"),
                "edtProdSearch",
                "0");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("ProductList"),
                "ProductList",
                "1");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("radioCash"),
                "radioCash",
                "4");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("radioCredit"),
                "radioCredit",
                "4");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("radioPrompt"),
                "radioPrompt",
                "4");

        // txtchangamt differs from txtChangeAmt only in case, so the two are separate rows.
        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("txtchangamt"),
                "txtchangamt",
                "1");
    }

    /**
     * 19 keys × 7 = 133 lookups for DEPOSIT_ACTIVITY.
     */
    public void genEmptyTextActivityDeposit(String aTxReq) {
        for(int i = 0 ; i < listLanguage.length ; i++) {
            String currentLanguage = listLanguage[i];

            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "txtChangeAmt", "1");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "textDocLabel", "1");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "txtHeader1", "1");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "txtDeposit", "1");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "txtMoneyDeposit", "1");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "Payment", "1");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "textTotalQty", "1");

            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "editMoney", "0");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "edtCredit", "0");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "edtAccNo", "0");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "edtAccRef", "0");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "selectprod", "1");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "textSearhProd", "1");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "edtProdSearch", "0");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "ProductList", "1");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "radioCash", "4");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "radioCredit", "4");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "radioPrompt", "4");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "txtchangamt", "1");
        }
    }

    /**
     * Twelve English report labels for ANALYST_REPORT_ACTIVITY, all type 1.
     */
    public void genTextForAnalystReport(SQLiteDatabase db) {
        new _text().initListLvAnalystReport();
        addHeaderActivity(db, "ANALYST_REPORT_ACTIVITY");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("SalesReport"), "SalesReport", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("ProductSalesReport"), "ProductSalesReport", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("ProductPurchaseReport"), "ProductPurchaseReport", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("InventoryReport"), "InventoryReport", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("SalesReportEmp"), "SalesReportEmp", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("SalesSummary"), "SalesSummary", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("SalesReportProdGroups"), "SalesReportProdGroups", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("IndividualSaleReport"), "IndividualSaleReport", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("CloseShift"), "CloseShift", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("InventoryMovementReport"), "InventoryMovementReport", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("arreport"), "arreport", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("apreport"), "apreport", "1");
    }

    /**
     * 12 × 7 = 84 lookups for ANALYST_REPORT_ACTIVITY.
     */
    public void genEmptyTextAnalystReport(String aTxReq) {
        for(int i = 0 ; i < listLanguage.length ; i++) {
            String currentLanguage = listLanguage[i];
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "SalesReport", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "ProductSalesReport", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "ProductPurchaseReport", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "InventoryReport", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "SalesReportEmp", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "SalesSummary", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "SalesReportProdGroups", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "IndividualSaleReport", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "CloseShift", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "InventoryMovementReport", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "arreport", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "apreport", "1");
        }
    }

    /**
     * Thirty-eight English rows for COMPANY_ACTIVITY: twenty input hints of type 3, seventeen
     * labels and ckTestErp as type 4.
     */
    public void genTextForCompany(SQLiteDatabase db) {
        new _text().initListCompany();
        addHeaderActivity(db,"COMPANY_ACTIVITY");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("edit_Incompanyname2"),"edit_Incompanyname2","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("edit_Incompanyname"),"edit_Incompanyname","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInCompanyBranch"),"editInCompanyBranch","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("edit_Incomcode"),"edit_Incomcode","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("edit_Inconid"),"edit_Inconid","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInAddressNo"),"editInAddressNo","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInFloor"),"editInFloor","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInRoom"),"editInRoom","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInBuilding"),"editInBuilding","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInVillageNo"),"editInVillageNo","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInLane"),"editInLane","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInSubDistrict"),"editInSubDistrict","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInDistrict"),"editInDistrict","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInProvince"),"editInProvince","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInCusZipcode"),"editInCusZipcode","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInHolder"),"editInHolder","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInTradeno"),"editInTradeno","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInTaxid"),"editInTaxid","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInCompanyPhone"),"editInCompanyPhone","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInCompanyFAX"),"editInCompanyFAX","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("vatInRate"),"vatInRate","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtTpeBusiness"),"txtTpeBusiness","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtVatIsOut"),"txtVatIsOut","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtVatSystem"),"txtVatSystem","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtStartSystem"),"txtStartSystem","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtDayStart"),"txtDayStart","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtMonthStart"),"txtMonthStart","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtGoodType"),"txtGoodType","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtRawType"),"txtRawType","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtGoodScos"),"txtGoodScos","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtRawCost"),"txtRawCost","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtExecreport"),"txtExecreport","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtDayMonth"),"txtDayMonth","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtAddressTaxInvoice"),"txtAddressTaxInvoice","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtLock"),"txtLock","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtAddBookAccount"),"txtAddBookAccount","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("textServiceId"),"textServiceId","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("ckTestErp"),"ckTestErp","4");
    }

    /**
     * 38 keys × 7 = 266 lookups. The order differs from genTextForCompany, which is harmless
     * because each key is checked on its own.
     */
    public void genEmptyTextCompany(String aTxReq) {
        for(int i = 0 ; i < listLanguage.length ; i++) {
            String currentLanguage = listLanguage[i];
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","edit_Incompanyname2","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","edit_Incompanyname","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInCompanyBranch","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","edit_Incomcode","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","edit_Inconid","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInAddressNo","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInFloor","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInRoom","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInBuilding","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInVillageNo","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInLane","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInSubDistrict","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInDistrict","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInProvince","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInCusZipcode","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInHolder","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInTradeno","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInTaxid","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInCompanyPhone","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInCompanyFAX","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","vatInRate","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtTpeBusiness","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtVatIsOut","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtVatSystem","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtStartSystem","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtDayStart","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtMonthStart","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtGoodType","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtRawType","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtGoodScos","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtRawCost","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtExecreport","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtLock","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtAddBookAccount","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","textServiceId","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtDayMonth","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtAddressTaxInvoice","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","ckTestErp","4");
        }


    }

    /**
     * Inserts one item row with no existence check and no s_save_milisec. Calling it twice for the
     * same activity, language and view id gives two rows, which addTextFromCloud and
     * addTextFromActivity would later collapse into one.
     */
    private long addTextDefault(SQLiteDatabase db,String Activity,String s_language,String TAG,String inputText,String s_id,String type) {
        ContentValues cv = new ContentValues();
        cv.put("s_language", s_language);
        cv.put("s_translate_item_head_activity",Activity);
        cv.put("s_translate_item_tag",TAG);
        cv.put("s_translate_item_text",inputText);
        cv.put("s_translate_item_r_id",s_id);
        cv.put("s_translate_item_type",type);
        return db.insert("translate_item", null, cv);
    }

    /**
     * Returns all item rows of one screen in one language. An empty result is handed back only to
     * translators, as an open empty cursor; anyone else gets null, so callers must check for null
     * before reading. A non-empty cursor goes to every user, and the caller has to close it.
     */
    public Cursor getAllItemFromActivity(String aActivity, String aLangId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cAtv =  db.query("translate_item", null, "s_translate_item_head_activity =? AND s_language =? "
                , new String[]{aActivity, aLangId}, null, null, null, null);
        if(cAtv != null && cAtv.getCount() == 0) {
            // The first lookup after construction runs the translator check; the result stays in
            // the static flag.
            if(isTranslater == -1) {
                checkCuaccIsTranslater();
            }
            if(isTranslater != 1) {
                // Closed before null is returned, so nothing is left open for a caller that only
                // sees null.
                cAtv.close();
                return null;
            }
        }
        return cAtv;
    }

    /**
     * All languages of one view id on one screen, with no translator check. The caller owns and
     * closes the cursor.
     */
    public Cursor getItemFromActivityView(String aActivity, String aViewId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cAtv =  db.query("translate_item", null, "s_translate_item_head_activity =? AND s_translate_item_r_id =? "
                , new String[]{aActivity, aViewId}, null, null, null, null);
        return cAtv;
    }

    /**
     * Returns null for every user who is not a translator, even when rows exist. Translators get
     * the rows for the given language only.
     */
    public Cursor getItemFromActivityView(String aActivity, String aViewId, String aLangId) {
        if(isTranslater == -1) {
            checkCuaccIsTranslater();
        }
        if(isTranslater == 1) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cAtv = db.query("translate_item", null, "s_translate_item_head_activity =? AND s_translate_item_r_id =? AND s_language =? "
                    , new String[]{aActivity, aViewId, aLangId}, null, null, null, null);
            return cAtv;
        }
        return null;
    }

    // Inserts the text only when no row exists yet for this activity, language and view id;
    // otherwise returns the number of existing rows.
    public long addDefaultBlankText(SQLiteDatabase db,String Activity,String s_language,String TAG,String inputText,String s_id,String type) {
        // A null db means the helper's writable database is fetched here. It is not closed, so
        // seeding loops can make hundreds of calls over the one connection.
        if(db == null) {
            db = this.getWritableDatabase();
        }
        long mc;
        // Checks existence on the same three keys the upserts use. A view id alone is not unique,
        // because the same id appears under many activities and languages.
        Cursor cAtv =  db.query("translate_item", null, "s_translate_item_head_activity =? AND "
                + "s_language =? AND " + "s_translate_item_r_id =? "
                , new String[]{Activity, s_language,s_id}, null, null, null, null);
        if(cAtv != null) {
            // Example: the first call for POS_ACTIVITY, th and editMoney inserts and returns the
            // new row id; a second call finds one row and returns 1 without touching its text.
            if (cAtv.getCount() == 0) {
                ContentValues cv = new ContentValues();
                // The timestamp records when the seed row was made. s_gid and
                // translate_item_is_update are left to their schema defaults.
                cv.put("s_save_milisec", System.currentTimeMillis());
                cv.put("s_language", s_language);
                cv.put("s_translate_item_head_activity",Activity);
                cv.put("s_translate_item_tag",TAG);
                cv.put("s_translate_item_text",inputText);
                cv.put("s_translate_item_r_id",s_id);
                cv.put("s_translate_item_type",type);
                mc = db.insert("translate_item", null, cv);
            }
            else {
                // The count of existing rows: 1 normally, more when duplicates exist.
                mc = cAtv.getCount();
            }
            cAtv.close();
        }
        else {
            mc = -1;
        }
        return mc;
    }

    /*
     * Stores translated texts for activities and headers, decorates views with
     * translation hooks, and uploads pending translation items as JSON.
     */

    public long addTextFromActivity(String head_activity, String language, String code_inumber, String text, String r_id){
        // Saves a text edited on the device. Activity, language and view id find the row,
        // code_inumber is kept in the tag column, and the flag set to 1 makes
        // HK_GenJDataAndComplete include the row in its next upload. Returns the old count when
        // duplicates exist, the update count, the new row id, 1 for unchanged text, or -1 when no
        // cursor came back.
        SQLiteDatabase readTable = getWritableDatabase();
        String[] selectionArgs = {head_activity, language, r_id};
        Cursor cursor = readTable.query("translate_item", null, "s_translate_item_head_activity =? " +
                    "AND s_language =? " +
                    "AND s_translate_item_r_id =? ", selectionArgs, null, null, null, null);
        if (cursor != null){
            long count = cursor.getCount();
            cursor.moveToFirst();
            ContentValues contentValues = new ContentValues();
            //if count > 1 the data will be remove, it is duplicate data.
            contentValues.put("s_language", language);
            contentValues.put("s_translate_item_head_activity", head_activity);
            contentValues.put("s_translate_item_tag", code_inumber);
            contentValues.put("s_translate_item_text", text);
            contentValues.put("s_translate_item_r_id", r_id);
            // Flag 1 is what HK_GenJDataAndComplete selects on; addTextFromCloud writes 0 instead.
            contentValues.put("translate_item_is_update","1");
            contentValues.put("s_save_milisec", System.currentTimeMillis());
            // Several rows for the key are replaced by one fresh row, and the value returned is
            // still the old count, for example 2.
            if(count > 1){
                readTable.delete("translate_item","s_translate_item_head_activity =? " +
                        "AND s_language =? " +
                        "AND s_translate_item_r_id =? ",selectionArgs);
                readTable.insert("translate_item", null, contentValues);

            }else if(count > 0){
                //if text is not same, replace with new data.
                if (!cursor.getString(cursor.getColumnIndex("s_translate_item_text"))
                        .equals(text)){
                    // The update by _id touches only the row found, the only one in this branch.
                    String[] whereArgs = {Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
                    count = readTable.update("translate_item", contentValues, "_id=?",whereArgs);
                }
                //else the text is unchanged, nothing to do.

            }else{
                count = readTable.insert("translate_item", null, contentValues);
            }
            cursor.close();
            // Closes the helper's shared connection, as addTextFromCloud does.
            readTable.close();
            return count;
        }
        readTable.close();
        return -1;
    }

    /**
     * True when the screen has at least one item row in that language, blank or translated. The
     * shared connection is closed before returning.
     */
    public boolean hasActivityFromLanguage( String head_activity, String language){
        SQLiteDatabase readTable = getReadableDatabase();
        String[] selectionArgs = {head_activity, language};
        Cursor cursor = readTable.query("translate_item", null,"s_translate_item_head_activity =? AND s_language =?", selectionArgs, null, null, null);
        if (cursor != null){
            long count = cursor.getCount();
            cursor.close();
            readTable.close();
            return count > 0;
        }
        readTable.close();
        return false;
    }

    /**
     * Deletes every item row of one screen in one language on a database the caller already holds.
     * The header row stays, and nothing is closed here.
     */
    public void resetItemFromActivityAndLanguage(SQLiteDatabase database, String head_activity, String language){
        String[] selectionArgs = {head_activity, language};
        database.delete("translate_item","s_translate_item_head_activity =? " +
                "AND s_language =?",selectionArgs);
    }

    /**
     * Same delete, on the helper's writable database, which is closed afterwards.
     */
    public void resetItemFromActivityAndLanguage(String head_activity, String language){
        SQLiteDatabase database = getWritableDatabase();
        String[] selectionArgs = {head_activity, language};
        database.delete("translate_item","s_translate_item_head_activity =? " +
                "AND s_language =?",selectionArgs);
        database.close();
    }
    /**
     * Removes the screen's item rows in every language; the header row in translate is left in
     * place.
     */
    public void resetItemAllActivity( String head_activity){
        SQLiteDatabase database = getWritableDatabase();
        String[] selectionArgs = {head_activity};
        database.delete("translate_item","s_translate_item_head_activity =? ",selectionArgs);
        database.close();
    }
    /**
     * Ensures translate has exactly one row for the screen key. With no row, it inserts one with
     * user, org, company and team from _Global and a gid from genTableGID, returning the row id.
     * With one row, it refreshes s_save_milisec and s_gid, returning 1. With several, it deletes
     * them all, inserts a row holding only the key and time, and returns the old count.
     */
    public long addHeaderActivity(SQLiteDatabase setWritable, String head_activity){
        //Table for TRANSLATE MASTER (HEADER)
        if (setWritable == null){
            // The database fetched here is not closed, so the genEmpty seeders that follow can
            // keep using it.
            setWritable = getWritableDatabase();
        }
        String[] selectionArgs = {head_activity};
        Cursor cursor = setWritable.query("translate", null, "s_translate_head_activity =?", selectionArgs, null, null, null, null);
        if (cursor != null){
            long countRecord = cursor.getCount();
            // Needed before the single-row branch reads _id; on an empty cursor it simply returns
            // false.
            cursor.moveToFirst();
            ContentValues contentValues = new ContentValues();
            //if count > 1 the data will be error, it is duplicate data.
            contentValues.put("s_save_milisec", System.currentTimeMillis());
            contentValues.put("s_translate_head_activity", head_activity );
            if(countRecord > 1){
                setWritable.delete("translate","s_translate_head_activity =?",selectionArgs);
                setWritable.insert("translate", null, contentValues);

            }else if(countRecord > 0){
                // genTableGID receives only the time and the activity key in this branch, because
                // no owner fields are added to the values.
                contentValues.put("s_gid", genTableGID(contentValues));
                String[] whereArgs = {Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
                countRecord = setWritable.update("translate", contentValues, "_id=?",whereArgs);
            }else{
                contentValues.put("s_cuacc", _Global.getUserEmail());
                contentValues.put("s_orgcode", _Global.getOrgCode());
                contentValues.put("s_company", _Global.getCompanyCode());
                contentValues.put("s_teamcode", _Global.getTeamCode());
                // In the insert branch the gid is made after the owner fields are put, so they are
                // part of what genTableGID receives.
                contentValues.put("s_gid", genTableGID(contentValues));
                countRecord = setWritable.insert("translate", null, contentValues);
            }
            cursor.close();
            return countRecord;
        }
        return -1;
    }

    /**
     * Header upsert for screens whose texts are to be synced. Unlike the overload above, it sets
     * s_code_inumber to the activity key, the value HK_GenJDataAndComplete matches against each
     * item's s_translate_item_head_activity. It can also pass the values through
     * PleaseUploadToCloud. The database is opened here and left open.
     */
    public long addHeaderActivity(String head_activity, boolean pleaseUploadToCloud){
        //Table for TRANSLATE MASTER (HEADER)
        SQLiteDatabase setWritable = getWritableDatabase();
        String[] selectionArgs = {head_activity};
        Cursor cursor = setWritable.query("translate", null, "s_translate_head_activity =?", selectionArgs, null, null, null, null);
        if (cursor != null){
            long countRecord = cursor.getCount();
            cursor.moveToFirst();
            ContentValues contentValues = new ContentValues();
            //if count > 1 the data will be error, it is duplicate data.
            contentValues.put("s_save_milisec", System.currentTimeMillis());
            contentValues.put("s_translate_head_activity", head_activity );
            // The code equals the screen key, which is what links items to this header in the
            // upload.
            contentValues.put("s_code_inumber", head_activity );
            contentValues.put("s_cuacc", _Global.getUserEmail());
            contentValues.put("s_orgcode", _Global.getOrgCode());
            // The gid is generated from time, key, code, user and org before PleaseUploadToCloud
            // sees the values, and the same gid is written in every branch, the update included.
            contentValues.put("s_gid", genTableGID(contentValues));
            if (pleaseUploadToCloud){
                contentValues = PleaseUploadToCloud(contentValues);
            }
            if(countRecord > 1){
                setWritable.delete("translate","s_translate_head_activity =?",selectionArgs);
                setWritable.insert("translate", null, contentValues);

            }else if(countRecord > 0){
                String[] whereArgs = {Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
                countRecord = setWritable.update("translate", contentValues, "_id=?",whereArgs);
            }else{
                // User and org are put again with the same values; company and team are added only
                // for a new row.
                contentValues.put("s_cuacc", _Global.getUserEmail());
                contentValues.put("s_orgcode", _Global.getOrgCode());
                contentValues.put("s_company", _Global.getCompanyCode());
                contentValues.put("s_teamcode", _Global.getTeamCode());
                countRecord = setWritable.insert("translate", null, contentValues);
            }
            cursor.close();
            return countRecord;
        }
        return -1;
    }
    /**
     * Applies a stored text to one view by type code. Code 1 sets TextView text, 3 a
     * TextInputLayout hint, 4 CheckBox text, 0 an EditText hint, 2 Button text, 5 Switch text and
     * 6 RadioButton text; other codes do nothing. An empty text keeps the layout's own text, a
     * view id missing from main is skipped, and text must not be null. Translators also get a
     * TranslateLongClick listener.
     */
    public void genView(Context context, View main, int resId, String text, String view_type, String tag_code, String text_code, String r_id){
        if (isTranslater==-1){
            checkCuaccIsTranslater();
        }
        // Codes are compared as strings, ignoring case, against the values the seeders store in
        // s_translate_item_type.
        if(view_type.equalsIgnoreCase("1")){
            TextView textView = (TextView)main.findViewById(resId);
            if (textView != null){
                if(!text.isEmpty()){
                    textView.setText(text);
                }
                // The listener is attached only when the static flag is 1, so other users keep the
                // view's normal long-click behaviour.
                if(isTranslater==1)textView.setOnLongClickListener(new TranslateLongClick(context, r_id, text_code, tag_code , view_type));
            }
        }else if(view_type.equalsIgnoreCase("3")){
            // Type 3 targets the wrapping TextInputLayout, so the hint goes on the layout rather
            // than on its inner EditText.
            TextInputLayout textView = (TextInputLayout) main.findViewById(resId);
            if (textView != null){
                if(!text.isEmpty()){
                    textView.setHint(text);
                }
                if(isTranslater == 1)textView.setOnLongClickListener(new TranslateLongClick(context, r_id, text_code, tag_code , view_type));
            }
        }else if(view_type.equalsIgnoreCase("4")){
            CheckBox checkBox = (CheckBox)main.findViewById(resId);
            if (checkBox != null){
                if(!text.isEmpty()){
                    checkBox.setText(text);
                }
                if(isTranslater == 1) checkBox.setOnLongClickListener(new TranslateLongClick(context, r_id, text_code  , tag_code , view_type));
            }
        }else if(view_type.equalsIgnoreCase("0")){
            EditText editText = (EditText)main.findViewById(resId);
            if (editText != null){
                if(!text.isEmpty()){
                    editText.setHint(text);
                }
                if(isTranslater == 1)editText.setOnLongClickListener(new TranslateLongClick(context, r_id, text_code  , tag_code , view_type));
            }
        }else if(view_type.equalsIgnoreCase("2")){
            Button button = (Button) main.findViewById(resId);
            if (button != null ){
                if(!text.isEmpty()){
                    button.setText(text);
                }
                if(isTranslater == 1)button.setOnLongClickListener(new TranslateLongClick(context, r_id, text_code  , tag_code , view_type));
            }
        }else if(view_type.equalsIgnoreCase("5")){
            Switch switchBtn = (Switch)main.findViewById(resId);
            if (switchBtn != null ){
                if(!text.isEmpty()){
                    switchBtn.setText(text);
                }
                if(isTranslater == 1)switchBtn.setOnLongClickListener(new TranslateLongClick(context, r_id, text_code  , tag_code , view_type));
            }
        }else if(view_type.equalsIgnoreCase("6")){
            RadioButton radioButton = (RadioButton)main.findViewById(resId);
            if (radioButton != null ){
                if(!text.isEmpty()){
                    radioButton.setText(text);
                }
                if(isTranslater == 1)radioButton.setOnLongClickListener(new TranslateLongClick(context, r_id, text_code  , tag_code , view_type));
            }
        }
    }
    /**
     * Same type mapping as the overload above, with ach_url passed on to TranslateLongClick.
     */
    public void genView(Context context, View main, int resId, String text, String view_type, String tag_code, String text_code, String r_id,String ach_url){
        if (isTranslater==-1){
            checkCuaccIsTranslater();
        }
        // A null ach_url is sent as an empty string, so the listener never receives null for it.
        if (ach_url == null) ach_url = "";
        if(view_type.equalsIgnoreCase("1")){
            TextView textView = (TextView)main.findViewById(resId);
            if (textView != null){
                if(!text.isEmpty())textView.setText(text);
                if(isTranslater==1)textView.setOnLongClickListener(new TranslateLongClick(context, r_id, text_code, tag_code ,  view_type, ach_url));
            }
        }else if(view_type.equalsIgnoreCase("3")){
            TextInputLayout textView = (TextInputLayout) main.findViewById(resId);
            if (textView != null){
                if(!text.isEmpty())textView.setHint(text);
                if(isTranslater==1)textView.setOnLongClickListener(new TranslateLongClick(context, r_id, text_code,tag_code , view_type,ach_url));
            }
        }else if(view_type.equalsIgnoreCase("4")){
            CheckBox checkBox = (CheckBox)main.findViewById(resId);
            if (checkBox != null){
                if(!text.isEmpty())checkBox.setText(text);
                if(isTranslater==1)checkBox.setOnLongClickListener(new TranslateLongClick(context, r_id, text_code , tag_code , view_type,ach_url));
            }
        }else if(view_type.equalsIgnoreCase("0")){
            EditText editText = (EditText)main.findViewById(resId);
            if (editText != null){
                if(!text.isEmpty())editText.setHint(text);
                if(isTranslater==1)editText.setOnLongClickListener(new TranslateLongClick(context, r_id, text_code , tag_code , view_type,ach_url));
            }
        }else if(view_type.equalsIgnoreCase("2")){
            Button button = (Button) main.findViewById(resId);
            if (button != null ){
                if(!text.isEmpty())button.setText(text);
                if(isTranslater==1)button.setOnLongClickListener(new TranslateLongClick(context, r_id, text_code, tag_code , view_type,ach_url));
            }
        }else if(view_type.equalsIgnoreCase("5")){
            Switch switchBtn = (Switch)main.findViewById(resId);
            if (switchBtn != null ){
                if(!text.isEmpty()) switchBtn.setText(text);
                if(isTranslater==1) switchBtn.setOnLongClickListener(new TranslateLongClick(context, r_id, text_code  , tag_code , view_type,ach_url));
            }
        }else if(view_type.equalsIgnoreCase("6")){
            RadioButton radioButton = (RadioButton)main.findViewById(resId);
            if (radioButton != null ){
                if(!text.isEmpty()) radioButton.setText(text);
                if(isTranslater==1) radioButton.setOnLongClickListener(new TranslateLongClick(context, r_id, text_code  , tag_code , view_type,ach_url));
            }
        }
    }

    /**
     * Sets the static flag to 1 when _Global.getUserEmail equals an entry of listTranslater,
     * ignoring case, and to 0 otherwise. A null email matches no entry and gives 0. The result is
     * shared by all instances until a new instance resets it to -1.
     */
    private void checkCuaccIsTranslater(){
        for (int i = 0; i < listTranslater.length; i++) {
            String tran = listTranslater[i];
            if (tran.equalsIgnoreCase(_Global.getUserEmail())){
                // Returns at the first match; the remaining entries are not checked.
                isTranslater =1;
                return;
            }
        }
        isTranslater = 0 ;
    }

    /**
     * Seven English tab labels, text_tab1 to text_tab7, stored as type 1 rows for MAIN_ACTIVITY.
     */
    public void genTextMainActivity(SQLiteDatabase setWritable){
        _text text = new _text();
        text.initMainActivity();
        addHeaderActivity(setWritable, "MAIN_ACTIVITY");
        addDefaultBlankText(setWritable, "MAIN_ACTIVITY", "en","",text.cvMainDefaultValue.getAsString("text_tab1"),"text_tab1","1");
        addDefaultBlankText(setWritable, "MAIN_ACTIVITY", "en","",text.cvMainDefaultValue.getAsString("text_tab2"),"text_tab2","1");
        addDefaultBlankText(setWritable, "MAIN_ACTIVITY", "en","",text.cvMainDefaultValue.getAsString("text_tab3"),"text_tab3","1");
        addDefaultBlankText(setWritable, "MAIN_ACTIVITY", "en","",text.cvMainDefaultValue.getAsString("text_tab4"),"text_tab4","1");
        addDefaultBlankText(setWritable, "MAIN_ACTIVITY", "en","",text.cvMainDefaultValue.getAsString("text_tab5"),"text_tab5","1");
        addDefaultBlankText(setWritable, "MAIN_ACTIVITY", "en","",text.cvMainDefaultValue.getAsString("text_tab6"),"text_tab6","1");
        addDefaultBlankText(setWritable, "MAIN_ACTIVITY", "en","",text.cvMainDefaultValue.getAsString("text_tab7"),"text_tab7","1");
    }

    /**
     * 7 tabs × 7 languages = 49 lookups for MAIN_ACTIVITY.
     */
    public void genEmptyTextMainActivity(String r_id){
        for(int i = 0; i < listLanguage.length; i++){

            addDefaultBlankText(null, "MAIN_ACTIVITY", listLanguage[i],"","","text_tab1","1");
            addDefaultBlankText(null, "MAIN_ACTIVITY", listLanguage[i],"","","text_tab2","1");
            addDefaultBlankText(null, "MAIN_ACTIVITY", listLanguage[i],"","","text_tab3","1");
            addDefaultBlankText(null, "MAIN_ACTIVITY", listLanguage[i],"","","text_tab4","1");
            addDefaultBlankText(null, "MAIN_ACTIVITY", listLanguage[i],"","","text_tab5","1");
            addDefaultBlankText(null, "MAIN_ACTIVITY", listLanguage[i],"","","text_tab6","1");
            addDefaultBlankText(null, "MAIN_ACTIVITY", listLanguage[i],"","","text_tab7","1");
        }
    }
    /**
     * genView for a view the caller already holds. main is used directly, so there is no type
     * switch and no findViewById, and view_type is only passed on to the listener.
     */
    public void genViewTab(Context context, TextView main, String text, String view_type, String tag_code, String text_code, String r_id, String ach_url){
        if (isTranslater==-1){
            checkCuaccIsTranslater();
        }
        if (ach_url == null) ach_url = "";
            if (main != null){
                // As in genView, an empty text keeps whatever the tab already shows.
                if(!text.isEmpty())main.setText(text);
                if(isTranslater==1)main.setOnLongClickListener(new TranslateLongClick(context, r_id, text_code, tag_code ,  view_type, ach_url));
            }
    }

    @Override
    public void deleteItemByHeaderKey(String header_key , String Care) {

    }

    /**
     * Builds upload payloads for headers waiting to send. It picks header rows with an empty
     * _s_jdata, send_status 20 and mark C. For each with a non-empty code, gid, user and org, it
     * gathers that header's items flagged 1, clears their flag, packs header and items into JSON
     * and moves the header to send_status 30. Returns how many headers were packed, or 0 at once
     * when boolDbBusy is already set.
     */
    @Override
    int HK_GenJDataAndComplete() {
        int iReturn = 0;
        if (!boolDbBusy){
            // Set before any work, so a second call while this one runs returns 0 instead of
            // packing the same headers twice.
            boolDbBusy = true;
            SQLiteDatabase readTable = getWritableDatabase();
            String ReadSQL = "_s_jdata =? AND " +
                    "send_status =? AND " +
                    "mark =? ";
            // _s_jdata must be an empty string, not NULL: a header whose column is NULL does not
            // match = and is never picked here.
            String[] ReadArgs = {"","20","C"};
            Cursor cMain = readTable.query(strTableName, null, ReadSQL, ReadArgs, null, null, null, null);
            if (cMain != null){
                cMain.getCount();
                if (cMain.moveToFirst()){
                    do {
                        JSONObject header = new JSONObject();
                        JSONObject plainJHeader = new JSONObject();
                        JSONObject bodyJson = new JSONObject();
                        JSONObject plainJItem = new JSONObject();
                        boolean genJDataOK = true;
                        String s_code_inumber = cMain.getString(cMain.getColumnIndex("s_code_inumber"));
                        String s_gid = cMain.getString(cMain.getColumnIndex("s_gid"));
                        String s_cuacc = cMain.getString(cMain.getColumnIndex("s_cuacc"));
                        String s_orgcode = cMain.getString(cMain.getColumnIndex("s_orgcode"));
                        if (s_code_inumber != null){
                            // All four identifiers must be present and non-empty. A header missing
                            // any of them is skipped and not counted, and its items keep their
                            // flag.
                            if ((!s_code_inumber.isEmpty()) &&
                                    (s_gid != null) &&
                                    (!s_gid.isEmpty()) &&
                                    (s_cuacc != null) &&
                                    (!s_cuacc.isEmpty()) &&
                                    (s_orgcode != null) &&
                                    (!s_orgcode.isEmpty())){
                                JSONObject headerJson = null;
                                // The encrypted scheme JSON is built only when strEncUserDataLevel
                                // is not no_enc; the plain copy is built in every case.
                                if (!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel)){
                                    headerJson = CsgProviderHelper.toJsonCSGSchemeJSON(cMain);
                                }
                                JSONObject plainJhead = CsgProviderHelper.toJsonCSGSchemePlainJSON(cMain);
                                if(strItemList != null){
                                    for (String sItemName : strItemList){
                                        if(sItemName == null) continue;
                                        // Items link to the header through strFK matched against
                                        // the header's s_code_inumber, and only rows flagged 1 by
                                        // addTextFromActivity are taken.
                                        String sWhereItem = strFK + " =? AND translate_item_is_update=?";
                                        String[] sArgsItem = {s_code_inumber,"1"};
                                        Cursor cItem = readTable.query(sItemName, null, sWhereItem, sArgsItem, null, null,null);
                                        JSONArray jsonArray = null;
                                        JSONArray plainJaItem = null;
                                        if (cItem.moveToFirst()){
                                            if (!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel)){
                                                jsonArray = CsgProviderHelper.toJaCSGSchemeJSONArray(cItem);
                                            }
                                            // Rewinds the cursor, so the plain conversion starts
                                            // from the first row whatever position the encrypted
                                            // conversion left.
                                            cItem.moveToFirst();
                                            plainJaItem = CsgProviderHelper.toJaCSGSchemePlainJSONArray(cItem);
                                        }
                                        cItem.close();
                                        ContentValues cvItem = new ContentValues();
                                        cvItem.put("translate_item_is_update", "0");
                                        // The flag is cleared with the same filter right after
                                        // reading and before the header is updated, so these rows
                                        // are not picked again on the next run.
                                        int itemUpdateStatus = readTable.update(sItemName, cvItem, sWhereItem, sArgsItem);
                                        if(itemUpdateStatus < 0 ){
                                            return -1;
                                        }
                                        try {
                                            if (!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel)){
                                                if (jsonArray != null) bodyJson.put(sItemName, jsonArray);
                                            }
                                            if (plainJaItem != null) plainJItem.put(sItemName, plainJaItem);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                try {
                                    if (!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel)){
                                        // Both payloads take the shape {translate: header, items:
                                        // {translate_item: [rows]}}, keyed by strTableName and the
                                        // item table name.
                                        header.put(strTableName, headerJson);
                                        header.put("items", bodyJson);
                                    }
                                    plainJHeader.put(strTableName, plainJhead);
                                    plainJHeader.put("items",plainJItem);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    genJDataOK = false;
                                }
                                if(genJDataOK){
                                    ContentValues cvMain = new ContentValues();
                                    if (!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel)){
                                        cvMain.put("_s_jdata", header.toString());
                                    }
                                    cvMain.put("_plain_app_upload_field", plainJHeader.toString());
                                    // Status 30 takes the header out of this method's status 20
                                    // filter. _plain_app_upload_field always gets the plain JSON,
                                    // while _s_jdata is written only when encryption is on.
                                    cvMain.put("send_status", "30");
                                    // Matches by code and org, with org compared ignoring case, so
                                    // every header row sharing that pair is updated.
                                    String sWhereHeader = "s_code_inumber" + " =? AND s_orgcode = ? COLLATE NOCASE";
                                    String[] sArgsHeader = {s_code_inumber, s_orgcode};
                                    int headerUpdateStatus = readTable.update(strTableName, cvMain, sWhereHeader, sArgsHeader);
                                    if (headerUpdateStatus > 0) genJDataOK = true;

                                }
                                // Counts every header whose JSON was built without a
                                // JSONException.
                                if(genJDataOK)iReturn ++;
                            }
                        }

                    } while (cMain.moveToNext());
                }
                cMain.close();
            }
            readTable.close();
            // The busy flag is cleared after the connection closes, ending the guard for the next
            // call.
            boolDbBusy = false;
        }
        return iReturn;
    }

}
