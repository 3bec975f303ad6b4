package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stores translated texts for activities and headers, decorates views with
 * translation hooks, and uploads pending translation items as JSON.
 */
public class dbTranslate extends dbKlass {
    // -1 = not checked yet, 0 = current user is no translator, 1 = current user is a translator
    private static int isTranslater = -1;

    /**
     * Upserts one translated text keyed by activity, language and r_id. It returns the insert row
     * id for a new row, or the matched row count otherwise, or -1 when the query gives no cursor.
     */
    public long addTextFromActivity(String head_activity, String language, String code_inumber, String text, String r_id){
        SQLiteDatabase readTable = getWritableDatabase();
        String[] selectionArgs = {head_activity, language, r_id};
        // The key is activity + language + r_id only. code_inumber is stored as the tag but does
        // not take part in the match.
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
            // A "1" flags the row as pending upload. HK_GenJDataAndComplete collects rows with
            // this flag and sets them back to "0".
            contentValues.put("translate_item_is_update","1");
            contentValues.put("s_save_milisec", System.currentTimeMillis());
            // More than one row for the key collapses to a single fresh row. count keeps the old
            // number of duplicates here, not the new row id.
            if(count > 1){
                readTable.delete("translate_item","s_translate_item_head_activity =? " +
                        "AND s_language =? " +
                        "AND s_translate_item_r_id =? ",selectionArgs);
                readTable.insert("translate_item", null, contentValues);

            }else if(count > 0){
                //if text is not same, replace with new data.
                if (!cursor.getString(cursor.getColumnIndex("s_translate_item_text"))
                        .equalsIgnoreCase(text)){
                    String[] whereArgs = {Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
                    count = readTable.update("translate_item", contentValues, "_id=?",whereArgs);
                }
                //else the text is unchanged, nothing to do.

            }else{
                count = readTable.insert("translate_item", null, contentValues);
            }
            cursor.close();
            readTable.close();
            return count;
        }
        readTable.close();
        return -1;
    }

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
     * This overload uses the caller's database and does not close it, so it can run inside the
     * caller's open transaction or helper.
     */
    public void resetItemFromActivityAndLanguage(SQLiteDatabase database, String head_activity, String language){
        String[] selectionArgs = {head_activity, language};
        database.delete("translate_item","s_translate_item_head_activity =? " +
                "AND s_language =?",selectionArgs);
    }

    public void resetItemFromActivityAndLanguage(String head_activity, String language){
        SQLiteDatabase database = getWritableDatabase();
        String[] selectionArgs = {head_activity, language};
        database.delete("translate_item","s_translate_item_head_activity =? " +
                "AND s_language =?",selectionArgs);
        database.close();
    }
    public void resetItemAllActivity( String head_activity){
        SQLiteDatabase database = getWritableDatabase();
        String[] selectionArgs = {head_activity};
        database.delete("translate_item","s_translate_item_head_activity =? ",selectionArgs);
        database.close();
    }
    /**
     * The caller owns the database here. It is never closed, even when it was opened because null
     * was passed, so a null caller leaves the connection to the helper.
     */
    public long addHeaderActivity(SQLiteDatabase setWritable, String head_activity){
        //Table for TRANSLATE MASTER (HEADER)
        if (setWritable == null){
            setWritable = getWritableDatabase();
        }
        String[] selectionArgs = {head_activity};
        Cursor cursor = setWritable.query("translate", null, "s_translate_head_activity =?", selectionArgs, null, null, null, null);
        if (cursor != null){
            long countRecord = cursor.getCount();
            cursor.moveToFirst();
            ContentValues contentValues = new ContentValues();
            //if count > 1 the data will be error, it is duplicate data.
            contentValues.put("s_save_milisec", System.currentTimeMillis());
            contentValues.put("s_translate_head_activity", head_activity );
            if(countRecord > 1){
                // Duplicate headers are replaced by one row without s_gid or owner fields, unlike
                // the other two branches.
                setWritable.delete("translate","s_translate_head_activity =?",selectionArgs);
                setWritable.insert("translate", null, contentValues);

            }else if(countRecord > 0){
                // On update, the GID is generated only from the timestamp and activity put above.
                // The owner fields are not rewritten.
                contentValues.put("s_gid", genTableGID(contentValues));
                String[] whereArgs = {Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
                countRecord = setWritable.update("translate", contentValues, "_id=?",whereArgs);
            }else{
                contentValues.put("s_cuacc", _Global.getUserEmail());
                contentValues.put("s_orgcode", _Global.getOrgCode());
                contentValues.put("s_company", _Global.getCompanyCode());
                contentValues.put("s_teamcode", _Global.getTeamCode());
                // The GID is generated after the owner and team fields are added, so they are part
                // of the values it sees.
                contentValues.put("s_gid", genTableGID(contentValues));
                countRecord = setWritable.insert("translate", null, contentValues);
            }
            cursor.close();
            return countRecord;
        }
        return -1;
    }

    /**
     * Same upsert as above, but it opens its own writable database and always sets s_code_inumber
     * to the activity name. HK_GenJDataAndComplete keys uploads on that column.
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
            contentValues.put("s_code_inumber", head_activity );
            contentValues.put("s_cuacc", _Global.getUserEmail());
            contentValues.put("s_orgcode", _Global.getOrgCode());
            // The GID is generated before the optional upload marking and before the insert-only
            // company and team fields are added.
            contentValues.put("s_gid", genTableGID(contentValues));
            if (pleaseUploadToCloud){
                // PleaseUploadToCloud returns the values to use, so the result replaces
                // contentValues rather than being discarded.
                contentValues = PleaseUploadToCloud(contentValues);
            }
            if(countRecord > 1){
                setWritable.delete("translate","s_translate_head_activity =?",selectionArgs);
                setWritable.insert("translate", null, contentValues);

            }else if(countRecord > 0){
                String[] whereArgs = {Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
                countRecord = setWritable.update("translate", contentValues, "_id=?",whereArgs);
            }else{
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
    private String[] listLanguage;
    private String[] listTranslater;
    /**
     * Applies a stored translation to one view and, for translators, adds a long-click editor.
     * view_type selects the widget class: "0" EditText hint, "1" TextView, "2" Button, "3"
     * TextInputLayout hint, "4" CheckBox, "5" Switch, "6" RadioButton. Other codes do nothing.
     */
    public void genView(Context context, View main, int resId, String text, String view_type, String tag_code, String text_code, String r_id){
        // isTranslater is static, so the check runs once per process and is shared by every
        // instance. Later user changes are not picked up because nothing shown resets it to -1.
        if (isTranslater==-1){
            checkCuaccIsTranslater();
        }
        if(view_type.equalsIgnoreCase("1")){
            // A missing view id gives null and the view is skipped. A view of a different class
            // than view_type says causes a ClassCastException.
            TextView textView = (TextView)main.findViewById(resId);
            if (textView != null){
                // An empty translation keeps the text already set in the layout instead of
                // blanking the view. text must not be null.
                if(!text.isEmpty()){
                    textView.setText(text);
                }
                if(isTranslater==1)textView.setOnLongClickListener(new TranslateLongClick(context, r_id, text_code, tag_code , view_type));
            }
        }else if(view_type.equalsIgnoreCase("3")){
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
     * Same as the overload above, but it forwards ach_url to the long-click handler. A null
     * ach_url becomes "" so the handler never gets null.
     */
    public void genView(Context context, View main, int resId, String text, String view_type, String tag_code, String text_code, String r_id,String ach_url){
        if (isTranslater==-1){
            checkCuaccIsTranslater();
        }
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
     * listTranslater must be filled before the first genView call. The loop reads its length with
     * no null check. The email match ignores case.
     */
    private void checkCuaccIsTranslater(){
        for (int i = 0; i < listTranslater.length; i++) {
            String tran = listTranslater[i];
            if (tran.equalsIgnoreCase(_Global.getUserEmail())){
                isTranslater =1;
                return;
            }
        }
        // A 0 is cached as well, so a non-translator is not rechecked on later views.
        isTranslater = 0 ;
    }

    /**
     * Seeds English defaults for the seven main tabs into the caller's database. The header row is
     * written before the items that belong to it.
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
     * Creates blank rows for every language in listLanguage, which must be set. The null database
     * makes addDefaultBlankText choose its own connection.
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
     * Tab variant of genView: the TextView is passed in directly, so there is no lookup or type
     * dispatch.
     */
    public void genViewTab(Context context, TextView main, String text, String view_type, String tag_code, String text_code, String r_id, String ach_url){
        if (isTranslater==-1){
            checkCuaccIsTranslater();
        }
        if (ach_url == null) ach_url = "";
            if (main != null){
                if(!text.isEmpty())main.setText(text);
                if(isTranslater==1)main.setOnLongClickListener(new TranslateLongClick(context, r_id, text_code, tag_code ,  view_type, ach_url));
            }
    }

    @Override
    public void deleteItemByHeaderKey(String header_key , String Care) {

    }

    @Override
    int HK_GenJDataAndComplete() {
        int iReturn = 0;
        if (!boolDbBusy){
            boolDbBusy = true;
            SQLiteDatabase readTable = getWritableDatabase();
            String ReadSQL = "_s_jdata =? AND " +
                    "send_status =? AND " +
                    "mark =? ";
            // Ready means: no JSON built yet (empty _s_jdata), status 20, and mark "C".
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
                            // A header missing its code, GID, account or org code is skipped and
                            // stays at status 20, so it is retried on every call.
                            if ((!s_code_inumber.isEmpty()) &&
                                    (s_gid != null) &&
                                    (!s_gid.isEmpty()) &&
                                    (s_cuacc != null) &&
                                    (!s_cuacc.isEmpty()) &&
                                    (s_orgcode != null) &&
                                    (!s_orgcode.isEmpty())){
                                JSONObject headerJson = null;
                                // With the "no_enc" level, only the plain JSON is built. _s_jdata
                                // is then never written, so such a header keeps matching the
                                // empty-jdata filter apart from its send_status.
                                if (!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel)){
                                    headerJson = CsgProviderHelper.toJsonCSGSchemeJSON(cMain);
                                }
                                JSONObject plainJhead = CsgProviderHelper.toJsonCSGSchemePlainJSON(cMain);
                                if(strItemList != null){
                                    for (String sItemName : strItemList){
                                        if(sItemName == null) continue;
                                        // Only items still flagged as updated are sent, joined to
                                        // the header through strFK = s_code_inumber.
                                        String sWhereItem = strFK + " =? AND translate_item_is_update=?";
                                        String[] sArgsItem = {s_code_inumber,"1"};
                                        Cursor cItem = readTable.query(sItemName, null, sWhereItem, sArgsItem, null, null,null);
                                        JSONArray jsonArray = null;
                                        JSONArray plainJaItem = null;
                                        if (cItem.moveToFirst()){
                                            if (!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel)){
                                                jsonArray = CsgProviderHelper.toJaCSGSchemeJSONArray(cItem);
                                            }
                                            // The cursor is rewound because the encrypted
                                            // conversion leaves it moved past the rows.
                                            cItem.moveToFirst();
                                            plainJaItem = CsgProviderHelper.toJaCSGSchemePlainJSONArray(cItem);
                                        }
                                        cItem.close();
                                        ContentValues cvItem = new ContentValues();
                                        // Items are marked as sent right after they are read,
                                        // before the header JSON is stored. If a later step fails,
                                        // these items are not picked up again.
                                        cvItem.put("translate_item_is_update", "0");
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
                                        // The header and its items are nested under the table name
                                        // and "items", which gives the upload envelope shape.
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
                                    // Status 30 takes the header out of the 20 filter, so it is
                                    // packed only once.
                                    cvMain.put("send_status", "30");
                                    // The org code is matched without regard to case, so a header
                                    // stored with different letter case is still updated.
                                    String sWhereHeader = "s_code_inumber" + " =? AND s_orgcode = ? COLLATE NOCASE";
                                    String[] sArgsHeader = {s_code_inumber, s_orgcode};
                                    int headerUpdateStatus = readTable.update(strTableName, cvMain, sWhereHeader, sArgsHeader);
                                    if (headerUpdateStatus > 0) genJDataOK = true;

                                }
                                if(genJDataOK)iReturn ++;
                            }
                        }

                    } while (cMain.moveToNext());
                }
                cMain.close();
            }
            readTable.close();
            boolDbBusy = false;
        }
        return iReturn;
    }
}
