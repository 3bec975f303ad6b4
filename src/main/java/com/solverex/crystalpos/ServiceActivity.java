/*
 * Edits a service record made of a code, a description and a table of service lines, each with a
 * run number, a day or a month value and a detail text. If the launching intent carries a code,
 * that record's lines are read from dbService into the table and the code field is locked;
 * otherwise 24 blank lines are built. The done action checks the header fields, checks the code
 * through dbService, rewrites every line and then writes the header. The back key compares the
 * fields with their starting values and a page-touched flag to decide whether to ask before
 * leaving. Label texts come from translation rows stored for the user's language.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class ServiceActivity extends AppCompatActivity {
    EditText editCode,editDescription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_service);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        editCode = (EditText)findViewById(R.id.editCode);
        editDescription = (EditText)findViewById(R.id.editDescription);
        // Default document date for a new record; ReloadItemFromCode replaces it with the stored
        // date when a record is opened, so an edit keeps its original date.
        strToday = _Global.CurrentInputDate(0);
        // A non-null Service_Code extra selects edit mode; without it the screen starts as a new
        // record.
        if(getIntent().getStringExtra("Service_Code") != null)
        {
           editCode.setText(getIntent().getStringExtra("Service_Code"));
           editDescription.setText(getIntent().getStringExtra("Service_Description"));
           // Baselines for checkNull are read back from the fields after setText, so they match
           // exactly what the screen shows at start.
           oldCode = editCode.getText().toString();
           oldDescription = editDescription.getText().toString();
           // With the code locked, Duplicate skips the database check; only ClearAllItem unlocks
           // it again.
           editCode.setEnabled(false);
           ReloadItemFromCode();
        }else {
            oldCode = "";
            oldDescription = "";
            // New records are checked for a duplicate code on save; edits only when the code was
            // changed after clearing.
            newService = true;
            ReloadAllItems();
        }
        // Must run before getTranslateFromDb, which reads cvText for each translated view and
        // would fail on a null cvText.
        setCvTextDefault();
        getTranslateFromDb();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        else if(id == R.id.action_add){
           // Opens the service list on top of this screen without finishing it.
           Intent intent = new Intent(this,ServiceListActivity.class);
            startActivity(intent);
            return true;
        }
        else if(id == R.id.action_done) {
            // Order matters: empty fields are rejected first, then the code check runs, and the
            // screen closes only after SaveTransaction has run.
            if(CheckValidEditText()) {
               if(Duplicate()) {
                   SaveTransaction();
                   finish();
               }else{
                   Toast.makeText(this, "หมายเลขซ้ำ", Toast.LENGTH_SHORT).show();
               }
            }else{
                Toast.makeText(this, "กรุณากรอกข้อมูลหมายเลขและรายละเอียด", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        else if(id == android.R.id.home){
            onBackPressed();
            return true;
        }else if(id == R.id.action_clear){
            ClearAllItem();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is always consumed here; the screen closes only when checkNull finds
            // nothing changed, otherwise checkNull has already shown backDialog.
            case KeyEvent.KEYCODE_BACK:
                if(checkNull()) {
                    onBackPressed();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Returns true when the save may proceed. For an existing record it returns true while the code
     * is still its own; clearing enables the code field, and another code is checked as for a new
     * record.
     */
    private boolean Duplicate(){
        if(newService || !editCode.getText().toString().equals(oldCode)) {
            dbService db = new dbService(this);
            return db.CheckDuplicate(editCode.getText().toString());
        }else{
            return true;
        }
    }
    /**
     * Empties the header fields and every line's day, month and detail, but leaves run numbers and
     * row count as they are. It does not reset updatePage or the baselines, so Duplicate and
     * checkNull still compare with the opening values.
     */
    private void ClearAllItem(){
        editCode.setText("");
        editDescription.setText("");
        // Unlocking the code lets an opened record be saved under another code, which Duplicate
        // then checks against the database.
        editCode.setEnabled(true);
        TableLayout table_items = (TableLayout) findViewById(R.id.tlInvItems);
        // Starts at child 1, the same index SaveTransaction uses, so the table's first child is
        // never touched.
        for(int x =1;x<table_items.getChildCount();x++){
            TableRow row = (TableRow)table_items.getChildAt(x);
            EditText edit_day = (EditText)row.findViewById(R.id.edit_day);
            EditText edit_month = (EditText)row.findViewById(R.id.edit_month);
            EditText edit_description = (EditText)row.findViewById(R.id.edit_description);
            edit_day.setText("");
            edit_month.setText("");
            edit_description.setText("");
        }
    }
    /**
     * Both fields must hold something other than whitespace; the trimmed text is only used for
     * this test and the untrimmed text is what gets saved.
     */
    private boolean CheckValidEditText(){
        String Code = editCode.getText().toString();
        String Description = editDescription.getText().toString().trim();
        if(Code.trim().isEmpty())
        {
            return false;
        }else if(Description.isEmpty())
        {
            return false;
        }else{
            return true;
        }
    }
    /**
     * Replaces all stored lines of the current code with the table rows, then writes the header
     * with the document date and description. Lines are written one by one through AddItemsInDb,
     * and the loop stops at the first insert that returns zero or less.
     */
    private void SaveTransaction(){
        TableLayout table_items = (TableLayout) findViewById(R.id.tlInvItems);
        dbService db = new dbService(this);
        String Code = editCode.getText().toString();
        String Description = editDescription.getText().toString();
        String Date = strToday;
        // Removing the stored lines first means lines from an earlier save are not merged with the
        // new ones.
        db.deleteServiceItem(Code);
        int ret = 0;
        for(int x =1;x<table_items.getChildCount();x++){
            TableRow row = (TableRow)table_items.getChildAt(x);
            EditText edit_day = (EditText)row.findViewById(R.id.edit_day);
            EditText edit_month = (EditText)row.findViewById(R.id.edit_month);
            EditText edit_description = (EditText)row.findViewById(R.id.edit_description);
            TextView textseq = (TextView)row.findViewById(R.id.textseq);


            // The run number comes from the row's sequence label, so row order on screen is the
            // order saved.
            String RunNo = textseq.getText().toString();
            String day = edit_day.getText().toString();
            String month = edit_month.getText().toString();
            String detail = edit_description.getText().toString();

            ContentValues cv = new ContentValues();
            cv.put("s_docdate", Date);
            cv.put("s_service_head_Code", Code);
            cv.put("s_service_runno", RunNo);
            cv.put("s_service_date", day);
            cv.put("s_service_month", month);
            cv.put("s_service_detail_description", detail);

            ret = db.AddItemsInDb(Code, cv);
            // Stopping here leaves ret non-positive, which also blocks the header write below.
            if (ret <= 0) {
                break;
            }

        }
        // ret holds the last insert result: with 24 rows all inserted it is positive and the
        // header is written; if row 5 fails the loop stops there and no header is saved; if the
        // table has only its first child the loop never runs, ret stays 0 and nothing but the
        // delete happens.
        if(ret > 0) {
            ContentValues cv = new ContentValues();
            cv.put("s_docdate", Date);
            cv.put("Service_Code", Code);
            cv.put("Service_Description", Description);
            db.InsertServiceHead(Code,cv);
        }
    }
    /**
     * Code and description as they were when the screen opened, both empty for a new record;
     * checkNull compares against them.
     */
    String oldCode;
    String oldDescription;
    /**
     * Returns true only when nothing counts as changed: the code and description are each empty or
     * equal to their baselines ignoring case, and updatePage is false. Otherwise it shows
     * backDialog and returns false.
     */
    public boolean checkNull(){
        String Code = editCode.getText().toString();
        String Description = editDescription.getText().toString();
        // Case is ignored, so an opened code "ab" retyped as "AB" is not seen as a change; an
        // emptied field is not seen as a change either.
        if(!Code.isEmpty() && !Code.equalsIgnoreCase(oldCode)){
            backDialog();
            return false;
        }else if(!Description.isEmpty() && !Description.equalsIgnoreCase(oldDescription)){
            backDialog();
            return false;
        }else if(updatePage){
            backDialog();
            return false;
        }else{
            return true;
        }

    }
    /**
     * The yes button calls onBackPressed directly rather than through onKeyDown, so checkNull and
     * this dialog are not triggered a second time.
     */
    private void backDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("ยกเลิกรายการนี้ใช่หรือไม่ ?");
        dialog.setPositiveButton("ใช่", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                onBackPressed();
            }
        });
        dialog.setNegativeButton("ไม่", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    String strToday;
    /**
     * Set by the day and month focus listeners and never reset within this class.
     */
    boolean updatePage = false;
    /**
     * True only for a record opened without a Service_Code extra; Duplicate uses it to force the
     * database code check.
     */
    boolean newService = false;
    ArrayList<ContentValues> listsService = new ArrayList<>();
    /**
     * Builds 24 blank line rows numbered 1 to 24 and wires the same day/month listeners as
     * ReloadItemFromCode.
     */
    private void ReloadAllItems() {

        TableLayout table_itemss = (TableLayout) findViewById(R.id.tlInvItems);
        final LayoutInflater inflater = getLayoutInflater();
        int x = 0;
        while(x < 24) {
            final ContentValues cv = new ContentValues();

            String seq = String.valueOf(x + 1);
            TableRow line_item = (TableRow) inflater.inflate(R.layout.table_service_item, table_itemss, false);
            // Row and label tags are the child count plus one taken before addView, so they follow
            // table position rather than the sequence text: if the table already holds one child,
            // the first row shows "1" but is tagged "2".
            line_item.setTag(Integer.toString(table_itemss.getChildCount() + 1));
            TextView textseq = (TextView) line_item.findViewById(R.id.textseq);
            textseq.setText(seq);
            textseq.setTag(Integer.toString(table_itemss.getChildCount() + 1));
            final EditText edit_day = (EditText) line_item.findViewById(R.id.edit_day);
            final EditText edit_month = (EditText) line_item.findViewById(R.id.edit_month);

            edit_day.setText("");
            edit_month.setText("");
            // Runs on both gaining and losing focus. A non-empty day clears the month, keeping at
            // most one of the two filled, and every call marks the page as touched.
            edit_day.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    String day = edit_day.getText().toString();
                    if(day.equalsIgnoreCase("0"))
                    {
                        edit_day.setText("0");
                    }
                    if(!day.isEmpty()) {
                        edit_month.setText("");
                    }

                    updatePage = true;
                }
            });
            // A tap wipes the field, so tapping a filled day or month erases its value.
            edit_day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit_day.setSelectAllOnFocus(true);
                    edit_day.selectAll();
                    edit_day.setText("");
                }
            });
            edit_day.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String day = edit_day.getText().toString();
                    String month = edit_month.getText().toString();
                    // A day other than "0" clears a non-empty month. Clearing the month fires the
                    // month watcher with empty text, which does nothing, so the two watchers never
                    // bounce: typing "5" as day empties the month once and stops.
                    if(!day.equalsIgnoreCase("0")&& !day.isEmpty()) {
                        if(!month.isEmpty()){
                            edit_month.setText("");
                        }
                    }
                }
            });
            edit_month.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    String month = edit_month.getText().toString();
                    // A month of "0" is emptied when focus changes, and the following check then
                    // sees the old "0" text and also empties the day.
                    if(month.equalsIgnoreCase("0"))
                    {
                        edit_month.setText("");
                    }
                    if(!month.isEmpty()) {
                        edit_day.setText("");
                    }

                    updatePage = true;
                }
            });
            edit_month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit_month.setSelectAllOnFocus(true);
                    edit_month.selectAll();
                    edit_month.setText("");
                }
            });
            edit_month.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String month = edit_month.getText().toString();
                    String day = edit_day.getText().toString();
                    // Mirror of the day watcher: a month other than "0" clears a non-empty day.
                    if(!month.equalsIgnoreCase("0") && !month.isEmpty()) {
                        if(!day.isEmpty()) {
                            edit_day.setText("");
                        }
                    }
                }
            });
            table_itemss.addView(line_item);
            x += 1;
        }


    }
    /**
     * Fills the table from the rows GetServiceTemp returns for the locked code, one table row per
     * cursor row, taking day, month, detail and run number from the stored columns. The listeners
     * match those in ReloadAllItems except that the text watchers clear the other field without
     * first checking it is non-empty.
     */
    private void ReloadItemFromCode(){
        TableLayout table_itemss = (TableLayout)findViewById(R.id.tlInvItems);
        final LayoutInflater inflater = getLayoutInflater();
        dbService db = new dbService(this);

        Cursor cc = db.GetServiceTemp(editCode.getText().toString());
        // The cursor is moved to the first row here and advanced at the end of each pass, so the
        // loop reads getCount rows in order; an empty cursor adds no rows and leaves strToday
        // unchanged.
        cc.moveToFirst();
        for(int x = 0;x< cc.getCount();x++) {
            final ContentValues cv = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cc, cv);
            TableRow line_item = (TableRow) inflater.inflate(R.layout.table_service_item, table_itemss, false);
            line_item.setTag(Integer.toString(table_itemss.getChildCount() + 1));
            TextView textseq = (TextView)line_item.findViewById(R.id.textseq);
            final EditText edit_day = (EditText)line_item.findViewById(R.id.edit_day);
            final EditText edit_month = (EditText)line_item.findViewById(R.id.edit_month);
            EditText edit_description = (EditText)line_item.findViewById(R.id.edit_description);
            final String day = cv.getAsString("s_service_date");
            final String month = cv.getAsString("s_service_month");
            edit_day.setText(day);
            edit_month.setText(month);
            edit_description.setText(cv.getAsString("s_service_detail_description"));
            // Overwritten on each row, so the date of the last cursor row is the one
            // SaveTransaction writes back.
            strToday = cv.getAsString("s_docdate");
            textseq.setText(cv.getAsString("s_service_runno"));
            textseq.setTag(Integer.toString(table_itemss.getChildCount() + 1));
            cv.put("Row_Number", table_itemss.getChildCount()+1);
            edit_day.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    String day = edit_day.getText().toString();
                    if(day.equalsIgnoreCase("0")) {
                        edit_day.setText("");
                    }
                    if(!day.isEmpty()) {
                        edit_month.setText("");
                    }
                    updatePage = true;
                }
            });
            edit_day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit_day.setSelectAllOnFocus(true);
                    edit_day.selectAll();
                    edit_day.setText("");
                }
            });
            edit_day.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String day = edit_day.getText().toString();
                    if(!day.equalsIgnoreCase("0")&& !day.isEmpty()) {
                        // Clearing an already empty month fires the month watcher with empty text,
                        // which does nothing, so this cannot loop.
                        edit_month.setText("");
                    }
                }
            });
            edit_month.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    String month = edit_month.getText().toString();
                    if(month.equalsIgnoreCase("0")) {
                        edit_month.setText("");
                    }
                    if(!month.isEmpty()) {
                        edit_day.setText("");
                    }
                    updatePage = true;
                }
            });
            edit_month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit_month.setSelectAllOnFocus(true);
                    edit_month.selectAll();
                    edit_month.setText("");
                }
            });
            edit_month.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String month = edit_month.getText().toString();
                    if(!month.equalsIgnoreCase("0") && !month.isEmpty()) {
                        edit_day.setText("");
                    }
                }
            });

            cc.moveToNext();
            table_itemss.addView(line_item);
        }
        // Both the cursor and the database helper are closed once all rows are on screen; the rows
        // keep only copied text.
        cc.close();
        db.close();
    }
    ContentValues cvText;
    /**
     * Default texts keyed by view id name; only txtHeader has one, so genView gets null as the
     * default for every other id.
     */
    private void setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("txtHeader","บันทึกการบริการ");
    }
    /**
     * Reads the user's language, loads the translation rows for SERVICE_CARD_ACTIVITY and applies
     * each to the view whose id name it stores. When the first read returns no rows, the default
     * texts are generated and read again.
     */
    private void getTranslateFromDb(){
        dbUserProfile userDb = new dbUserProfile(this);
        String myUseLang = userDb.getMyLanguage();
        dbTranslate dbTranslate = new dbTranslate(this);
        Cursor cTrans = dbTranslate.getAllItemFromActivity("SERVICE_CARD_ACTIVITY", myUseLang);
        // When getAllItemFromActivity returns null, no translation is applied.
        if(cTrans != null) {
            cTrans.moveToFirst();
            int rows = cTrans.getCount();
            if( rows > 0 ) {
                if(rows < 1) {
                    dbTranslate.genTextFromServiceCard(null);
                    dbTranslate.genEmptyTextServiceCard(myUseLang);
                    cTrans = dbTranslate.getAllItemFromActivity("SERVICE_CARD_ACTIVITY", myUseLang);
                    cTrans.moveToFirst();
                    rows = cTrans.getCount();
                }
                for(int i=0;i < rows;i++) {
                    String vid = cTrans.getString(cTrans.getColumnIndex("s_translate_item_r_id"));
                    String vText = cTrans.getString(cTrans.getColumnIndex("s_translate_item_text"));
                    String vType = cTrans.getString(cTrans.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 for a name with no matching id in this package, and
                    // such rows are skipped by the check below.
                    int viewId = getResources().getIdentifier(vid, "id", this.getPackageName());
                    if (viewId > 0) {
                        // The decor view is passed so genView can reach any view in this window by
                        // its id.
                        dbTranslate.genView(this, this.getWindow().getDecorView(), viewId, vText, vType, vid, myUseLang, "SERVICE_CARD_ACTIVITY", cvText.getAsString(vid));
                    }
                    cTrans.moveToNext();
                }
            }else {
                // No translations stored yet: generate the defaults and read them again
                dbTranslate.genTextFromServiceCard(null);
                dbTranslate.genEmptyTextServiceCard(myUseLang);
                cTrans.close();
                // Reads again after generation so the newly created rows are applied in this same
                // call.
                cTrans = dbTranslate.getAllItemFromActivity("SERVICE_CARD_ACTIVITY", myUseLang);

                if( cTrans != null) {
                    cTrans.moveToFirst();
                    rows = cTrans.getCount();
                    for (int i = 0; i < rows; i++) {
                        String vid = cTrans.getString(cTrans.getColumnIndex("s_translate_item_r_id"));
                        String vText = cTrans.getString(cTrans.getColumnIndex("s_translate_item_text"));
                        String vType = cTrans.getString(cTrans.getColumnIndex("s_translate_item_type"));
                        int viewId = getResources().getIdentifier(vid, "id", this.getPackageName());
                        if (viewId > 0) {
                            dbTranslate.genView(this, this.getWindow().getDecorView(), viewId, vText, vType, vid, myUseLang, "SERVICE_CARD_ACTIVITY",cvText.getAsString(vid));
                        }
                        cTrans.moveToNext();
                    }
                }
            }
            // Closes the last cursor. The empty first cursor is closed in the else branch before
            // it is replaced.
            cTrans.close();
        }
        // The translation helper is closed whether or not any cursor was returned.
        dbTranslate.close();

    }
}
