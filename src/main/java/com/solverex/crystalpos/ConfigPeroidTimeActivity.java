/*
 * Shows a table of per-account working start and end times, lets the user edit them, and saves
 * them locally or pulls them from another app's content provider. onCreate applies translations
 * and prepares the shared calendar, then getDataFromDB builds one row per dbSetTime record through
 * genItem. Tapping a time cell opens a TimePickerDialog that writes the chosen time back into that
 * cell. The action bar's done item calls saveTransaction, which rebuilds the stored rows from
 * whatever the table currently shows. requestFromCloud files a request through dbRequest, then
 * polls once a second on the main thread while reqLitecall stays true, until data, an error,
 * Cancel, timeout or onDestroy ends it.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigPeroidTimeActivity extends AppCompatActivity {


    /**
     * Holds the activity itself, for the click listener and polling runnable where `this` would
     * mean the anonymous class.
     */
    Context ctx;
    /**
     * Filled by setupSpiner; getFromDB looks up positions in these, so it relies on setupSpiner
     * having run first.
     */
    ArrayAdapter<String> adFromHH,adFromMM,adToHH,adToMM;
    /**
     * Created in setCalenda from the current database date; the time listener writes hour and
     * minute into it. onCreate sets it before any row, and so any clickable time cell, exists.
     */
    private Calendar calendar;
    /**
     * Both are set to 0 in setCalenda and passed to the picker constructor, whose start time
     * updateTime then replaces.
     */
    private int mHour, mMinute;

    /**
     * Fallback texts keyed by view id name, passed as the last argument to genView during
     * translation.
     */
    ContentValues cvText;

    ProgressDialog mProgressDialog;

    /**
     * Keeps the polling loop alive: each run checks it first and stops rescheduling once it is
     * false. Cleared by Cancel, by every ending outcome of a poll, and by onDestroy.
     */
    boolean reqLitecall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Init
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_config_peroid);
        ctx = this;
        setTitle("ตั้งเวลาเข้างาน");
        final ActionBar ab = getSupportActionBar();

        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        // cvText must exist before getTranslateFromDb, since genView receives its defaults from
        // it.
        setCvTextDefault();
        getTranslateFromDb();

        // The current database date is formatted for input, then parsed back into a Date inside
        // setCalenda to seed calendar.
        setCalenda(_Global.toInputDateFormat(_Global.CurrentDbDate(0,0,0) ,null ,null) );
        getDataFromDB();

        // Any non-null "auto" extra, whatever its value, starts a pull as soon as the screen
        // opens.
        if(getIntent().getStringExtra("auto") != null)
            requestFromCloud();
    }


    /**
     * Rebuilds the table from scratch: for a non-empty result it adds a translated header row and
     * one row per record numbered from 1; with no records it shows the hint layout instead. Called
     * from onCreate and again after a pull has saved new data.
     */
    private void getDataFromDB(){

        TableLayout ll = (TableLayout) findViewById(R.id.tlInvItems);
        LayoutInflater inflater = getLayoutInflater();
        // Clearing first means a second call, such as after a pull, replaces rows instead of
        // appending duplicates.
        ll.removeAllViews();

        RelativeLayout rl_hint = (RelativeLayout) findViewById(R.id.rlitemHint);
        dbSetTime db = new dbSetTime(this);

        Cursor c = db.getAllItem();
        if(c != null)
        {
            int total = c.getCount();

            if(total>0) {
                rl_hint.setVisibility(View.GONE);
                c.moveToFirst();
                // The header is also a TableRow; saveTransaction passes over it because it has no
                // txtCuacc view.
                TableRow headerRow = (TableRow) inflater.inflate(R.layout.tablerow_set_time_header, ll, false);
                ll.addView(headerRow);
                // The whole-window translation in onCreate ran before this row existed, so the
                // header gets its own view-scoped pass.
                getTranslateFromDb(headerRow);

                // The cursor is advanced by hand exactly total times, so every read stays on a
                // valid row. With 3 records the rows are numbered "1", "2" and "3".
                for (int i = 0; i < total; i++) {
                    String sNo = String.valueOf(i + 1);
                    genItem(c,ll,sNo);

                    c.moveToNext();
                }
            }else{
                rl_hint.setVisibility(View.VISIBLE);
            }
            c.close();
        }
        db.close();

    }

    /**
     * Inflates and appends one row for the record under the cursor without moving the cursor;
     * getDataFromDB handles iteration.
     */
    private void genItem(Cursor mCursor,TableLayout LayoutHost,String sNo) {


        TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.tablerow_set_time_item, LayoutHost, false);
        String cuacc = mCursor.getString(mCursor.getColumnIndex("s_set_time_cuacc"));

        String start = mCursor.getString(mCursor.getColumnIndex("s_set_time_start_time"));
        String end = mCursor.getString(mCursor.getColumnIndex("s_set_time_end_time"));

        // Null and empty times both fall back to 08:00 and 17:30 for display, and a later save
        // stores these shown values.
        if(null == start)
            start ="";
        if(null == end)
            end ="";

        if (start.isEmpty()) {
            start ="08:00";
        }
        if(end.isEmpty()){
            end = "17:30";
        }


        TextView txtno = (TextView) tr.findViewById(R.id.txtNo);
        TextView txtcuacc = (TextView) tr.findViewById(R.id.txtCuacc);
        TextView txtstart = (TextView) tr.findViewById(R.id.txtStart);
        TextView txtend = (TextView) tr.findViewById(R.id.txtEnd);

        dbUserRole db = new dbUserRole(this);
        // The account's role is treated as a comma-separated list of role names.
        String role = db.checkRoleByUserCuacc(cuacc);
        db.close();

        ArrayList<String> arr = new ArrayList<>();
        String[] spl = role.split(",");
        for(int i = 0;i < spl.length ; i++)
        {
            // A match on any token, ignoring case, fixes the row to 00:00–23:59 and disables both
            // cells; black text keeps disabled cells readable. For "Cashier,Owner" the second
            // token matches. Because this runs before setText, stored times are never shown for
            // such rows, and saving writes 00:00 and 23:59.
            if(spl[i].equalsIgnoreCase("Owner") || spl[i].equalsIgnoreCase("administrator")){
                txtstart.setEnabled(false);
                txtend.setEnabled(false);
                txtstart.setTextColor(Color.BLACK);
                txtend.setTextColor(Color.BLACK);
                start = "00:00";
                end = "23:59";

            }
            arr.add(spl[i]);
        }


        txtno.setText(sNo);
        txtcuacc.setText(cuacc);
        txtstart.setText(start);
        txtend.setText(end);
        // One shared listener serves both cells; it edits whichever view was tapped.
        txtstart.setOnClickListener(setTimeHHMM);
        txtend.setOnClickListener(setTimeHHMM);

        LayoutHost.addView(tr);

    }


    /**
     * Parses the tapped cell's "HH:mm" text, opens a 24-hour picker at that time, and on
     * confirmation writes the new time back into the same cell. The cell text is the only place an
     * edited time lives until saveTransaction reads it, so it must keep the "HH:mm" shape that
     * both genItem and this listener produce.
     */
    View.OnClickListener setTimeHHMM = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final TextView txtTime = (TextView) v;
            String[] str = txtTime.getText().toString().trim().split(":");
            // For "08:05" the parts are "08" and "05", parsed to 8 and 5; leading zeros parse
            // fine.
            int Hour = Integer.valueOf(str[0]);
            int min = Integer.valueOf(str[1]);


            calendar.set(Calendar.HOUR_OF_DAY, Hour);
            calendar.set(Calendar.MINUTE, min);

            TimePickerDialog mTimePicker = new TimePickerDialog(ctx, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                    // Zero-padding turns hour 8, minute 5 into "08:05", the shape the split above
                    // expects on the next tap.
                    txtTime.setText(String.format("%02d", selectedHour) + ":" + String.format("%02d", selectedMinute));
                    calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    calendar.set(Calendar.MINUTE, selectedMinute);
                }
            }, mHour, mMinute, true);
            // Moves the picker from the constructor's mHour and mMinute, which are always 0, to
            // the cell's own time.
            mTimePicker.updateTime(Hour, min);
            mTimePicker.show();
        }
    };


    /**
     * Parses sDate with _Global.ToDate1 and points a fresh Calendar at that moment.
     */
    private void setCalenda(String sDate) {
        //2 แปลงค่าวันที่ string -> date
        Date curr = _Global.ToDate1(sDate, null, null);

        //3. ดึงวันที่ และ เวลา
        calendar = Calendar.getInstance();
        calendar.setTime(curr);

        mHour = 0;
        mMinute = 0;
    }


    /**
     * Fills four spinners with zero-padded hours 00–23 and minutes 00–59, with separate adapters
     * for the from and to sides.
     */
    private void setupSpiner() {

        Spinner spFromHH = (Spinner) findViewById(R.id.spFromHH);
        Spinner spFromMM = (Spinner) findViewById(R.id.spFromMM);
        Spinner spToHH = (Spinner) findViewById(R.id.spToHH);
        Spinner spToMM = (Spinner) findViewById(R.id.spToMM);


        List<String> listHH = new ArrayList<String>();
        List<String> listMM = new ArrayList<String>();

        for (int i = 0; i < 24; i++) {
            String h = String.format("%02d", i);
            listHH.add(h);
        }

        for (int i = 0; i < 60; i++) {
            String m = String.format("%02d", i);
            listMM.add(m);
        }

        //Create And Assign Adapters
        adFromHH = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listHH);
        adFromMM = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listMM);

        adToHH = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listHH);
        adToMM = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listMM);

        //Set misc. Properties on Adapters
        adFromHH.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adFromMM.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        adToHH.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adToMM.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //Set the Adapters
        spFromHH.setAdapter(adFromHH);
        spFromMM.setAdapter(adFromMM);
        spToHH.setAdapter(adToHH);
        spToMM.setAdapter(adToMM);

        // Each list starts at "00", so a position equals its value: index 8 is "08" and index 18
        // is "18".
        spFromHH.setSelection(8);
        spToHH.setSelection(18);


    }


    /**
     * Reads the first record from dbSetTime.getData and selects matching spinner entries for its
     * start and end times. It acts only when both values split on ':' into at least two parts.
     */
    private void getFromDB() {

        dbSetTime db = new dbSetTime(this);
        Cursor mCursor = db.getData();

        if (mCursor != null) {

            if (mCursor.getCount() > 0) {

                mCursor.moveToFirst();
                String sFrom = mCursor.getString(mCursor.getColumnIndex("s_set_time_start_time"));
                String sTo = mCursor.getString(mCursor.getColumnIndex("s_set_time_end_time"));

                Spinner spFromHH = (Spinner) findViewById(R.id.spFromHH);
                Spinner spFromMM = (Spinner) findViewById(R.id.spFromMM);
                Spinner spToHH = (Spinner) findViewById(R.id.spToHH);
                Spinner spToMM = (Spinner) findViewById(R.id.spToMM);

                String fromHH = "";
                String fromMM = "";

                String toHH = "";
                String toMM = "";

                String[] skFrom = sFrom.split(":");
                String[] skTo = sTo.split(":");
                if (skFrom.length > 1 && skTo.length > 1) {
                    fromHH = skFrom[0];
                    fromMM = skFrom[1];

                    toHH = skTo[0];
                    toMM = skTo[1];

                    // getPosition returns the index of an exactly equal string, so "08:30" selects
                    // index 8 and index 30, while an unpadded "8" is not in the list and yields
                    // -1.
                    spFromHH.setSelection(adFromHH.getPosition(fromHH));
                    spFromMM.setSelection(adFromMM.getPosition(fromMM));
                    spToHH.setSelection(adToHH.getPosition(toHH));
                    spToMM.setSelection(adToMM.getPosition(toMM));


                }


            }
            mCursor.close();

        }
        db.close();

    }

    //////////////////////////////////////// Button ///////////////////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        // Refresh is always shown; done stays visible only when IsAccess grants organization
        // access to the role stored under "s_user_role_role".
        menu.findItem(R.id.action_refresh).setVisible(true);

        dbCookies db_cookies = new dbCookies(this);
        String s_role = db_cookies.getString("s_user_role_role", "");
        if( ! db_cookies.IsAccess(s_role, _gb.ACCESS_ORGANIZATION)){
            menu.findItem(R.id.action_done).setVisible(false);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Only a positive result toasts and closes the screen; otherwise the screen stays open,
        // and saveTransaction has already shown its own failure toast when a row insert failed.
        if (id == R.id.action_done) {

            long a = saveTransaction();
            if(a>0){
                Toast.makeText(this, "บันทึกสำเร็จ", Toast.LENGTH_SHORT).show();
                finish();
            }
            return true;
        }

        if (id == R.id.action_clear) {
            return true;
        }

        if (id == R.id.action_refresh) {
            requestFromCloud();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes the organization's stored times, then inserts one record per table row that has a
     * txtCuacc view, stopping at the first insert that returns 0 or less. If the last insert
     * succeeded it adds a record through insertData and returns that id; otherwise it shows a
     * failure toast and returns the last insert result.
     */
    private long saveTransaction () {


        TableLayout ll = (TableLayout) findViewById(R.id.tlInvItems);
        int childLL = ll.getChildCount();
        // Stays 0 when the table has no data rows, for example only the header, so the check below
        // treats an empty table as a failed save.
        long _insertId = 0;
        long milisec = System.currentTimeMillis();
        dbSetTime db = new dbSetTime(this);
        // The organization's existing rows are removed before any new row is inserted.
        db.deleteItemByOrg();

        for (int i = 0; i < childLL; i++) {

            final TableRow row = (TableRow) ll.getChildAt(i);

            TextView txt_cuacc = (TextView) row.findViewById(R.id.txtCuacc);
            if (null != txt_cuacc) {
                TextView txt_start = (TextView) row.findViewById(R.id.txtStart);
                TextView txt_end = (TextView) row.findViewById(R.id.txtEnd);

                String start = txt_start.getText().toString().trim();
                String end = txt_end.getText().toString().trim();
                String cuacc = txt_cuacc.getText().toString().trim();

                ContentValues cv = new ContentValues();
                cv.put("s_set_time_start_time", start);
                cv.put("s_set_time_end_time", end);
                cv.put("s_set_time_cuacc",cuacc);
                cv.put("s_cuacc",_Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                // Every row of one save carries the same timestamp, taken once before the loop.
                cv.put("s_save_milisec",milisec);
                _insertId = db.insertItem(cv);

                if(_insertId <= 0)
                    break;
            }


        }



        // The returned value becomes insertData's id, which onOptionsItemSelected checks for being
        // greater than zero.
        if(_insertId > 0) {
            ContentValues cv = new ContentValues();
            cv.put("s_cuacc", _Global.getUserEmail());
            cv.put("s_orgcode", _Global.getOrgCode());
            long id = db.insertData(_Global.getOrgCode(), cv);
            _insertId = id;
        }else{
            Toast.makeText(this, "บันทึกไม่สำเร็จ", Toast.LENGTH_LONG).show();
        }

        db.close();
        return _insertId;

    }

    /**
     * Shows a progress dialog that ignores outside taps but offers Cancel, files a request through
     * dbRequest, and, when ReqData reports iResult 0, starts the polling runnable; any other
     * result closes the dialog at once.
     */
    private void requestFromCloud(){

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request config");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false); // disable dismiss by tapping outside of
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqLitecall=false;
                mProgressDialog.dismiss();
            }
        });
        mProgressDialog.show();

        reqLitecall = true;
        // This request id is reused for every poll and for the confirmation check while waiting.
        final String strQuest = _Global.getGID("request");

        ContentValues cv = new ContentValues();
        cv.put("s_function", "s_get_staff_working_time");
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());

        dbRequest db = new dbRequest(ctx);
        // Older requests for the same function are removed so only this one is pending.
        db.deleteByFunction("s_get_staff_working_time");
        Bundle res = db.ReqData(strQuest,cv);
        db.close();


        if(res.getInt("iResult") == 0){
            final long lStartTimeLoop = System.currentTimeMillis();
            // The handler uses the main looper, so each poll, including the provider call, runs on
            // the UI thread and may touch the dialog and table directly.
            final Handler handler = new Handler(Looper.getMainLooper());
            final Runnable runnableCode = new Runnable() {
                @Override
                public void run() {

                    // After Cancel, onDestroy or an ending outcome clears the flag, the next
                    // scheduled run exits without rescheduling.
                    if (!reqLitecall){
                        return;
                    }
                    Bundle param = new Bundle();
                    param.putString("s_quest_num", strQuest);
                    param.putString("s_cuacc", _Global.getUserEmail());
                    param.putString("s_orgcode", _Global.getOrgCode());


                    // Builds the provider URI from a fixed authority; the call passes the request
                    // id, account and organization code in the extras bundle.
                    String PATH = "content://" +  "com.solverex.csgaccount.contentprovider" + "/";

                    // Poll the account app's provider for the downloaded data
                    Uri uri = Uri.parse(PATH + "GET_DOWNLOADING_DATA");
                    Bundle res = ctx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", "",param);

                    // A null reply from the provider ends polling and closes the dialog.
                    if(res == null){
                        mProgressDialog.dismiss();
                        reqLitecall = false;
                        return;
                    }

                    // iResult 0 is a final answer: null or "[]" data ends quietly, otherwise the
                    // first element's _plain_app_upload_field is parsed as JSON, saved through
                    // MyServiceSaveToDb, and the table is rebuilt.
                    if (res.getInt("iResult") == 0) {
                        String ja_list_data = res.getString("ja_list_data");
                        if(null == ja_list_data){
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }
                        if(ja_list_data.equalsIgnoreCase("[]")){
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }

                        String jsonString = "";
                        try {
                            JSONArray jsa = new JSONArray(ja_list_data);
                            JSONObject data = jsa.getJSONObject(0);
                            if(jsa.length() > 0) {
                                jsonString = data.get("_plain_app_upload_field").toString();
                                JSONObject jsmain = new JSONObject(jsonString);

                                // The field is put back as re-serialized JSON text into the same
                                // bundle that MyServiceSaveToDb receives.
                                res.putString("_plain_app_upload_field", jsmain.toString());
                                dbSetTime advert = new dbSetTime(ctx);
                                advert.MyServiceSaveToDb(res);

                                advert.close();
                                getDataFromDB();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ctx, "บันทึกไม่สำเร็จ", Toast.LENGTH_LONG).show();
                        }

                        mProgressDialog.dismiss();
                        reqLitecall = false;

                    } else {

                        // Any non-zero iResult sets these two global flags and then keeps waiting
                        // rather than ending.
                        _Global.boolHasDownload = true;
                        _Global.boolSendCompleted = true;
                        if(res.getInt("iResult") != -3) {
                            String sResult = res.getString("sResult");
                            if(null != sResult) {
                                if (!sResult.isEmpty()) {
                                    sResult = sResult.replace("-1", "");
                                    sResult = sResult.replace("lost pw call fail", "");
                                    if (sResult.equalsIgnoreCase("Waiting")) {
                                    }
                                }
                            }
                        }
                        // Polling continues for intGCM_Timeout seconds. With a 60-second timeout
                        // and 12.4 s elapsed, sec is 12 and the message shows 48; the next poll is
                        // scheduled one second later.
                        if(System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {


                            long sec = (System.currentTimeMillis() - lStartTimeLoop) / 1000;
                            int iRemainTime = (int) (_Global.intGCM_Timeout - sec);

                            dbRequest db = new dbRequest(ctx);
                            String rdy = "กำลังร้องขอรอสักครู่...";
                            // The message switches to its second text once dbRequest reports the
                            // request as confirmed.
                            if(db.getDataConfirm(strQuest)){
                                rdy = "ร้องขอแล้วรอสักครู่...";
                            }
                            db.close();

                            mProgressDialog.setMessage(rdy + String.valueOf(iRemainTime));
                            handler.postDelayed(this, 1000);
                        }else{
                            mProgressDialog.dismiss();
                            reqLitecall = false;
                        }
                    }
                }
            };

            // The first poll runs as soon as the main thread is free; later polls come from
            // postDelayed.
            handler.post(runnableCode);
        }else{
            mProgressDialog.dismiss();
            reqLitecall = false;
        }
    }
    /**
     * Has the public single-View signature that layout onClick attributes use; it starts another
     * pull.
     */
    public void onClickReqAgain(View v){

        requestFromCloud();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes any pending poll exit on its next run, and the dialog is
        // dismissed so it is not left on a destroyed window.
        reqLitecall = false;
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }


    // Translate
    private void setCvTextDefault(){
        // Only txtHeader has a fallback text here; other ids pass null to genView.
        cvText = new ContentValues();
        cvText.put("txtHeader", "ตั้งเวลาเข้างาน");

    }

    /**
     * Applies the CONFIG_PEROID_ACTIVITY translations for the user's language to views anywhere in
     * the window. When the stored list is empty or short, it regenerates it with
     * genTextFromListConfigPeroid and genEmptyTextListConfigPeroid and queries again. Each row
     * names a view id, which is resolved by name and passed to genView with its text and type.
     */
    private void getTranslateFromDb(){

        dbUserProfile db_user_profile = new dbUserProfile(this);
        String lang = db_user_profile.getMyLanguage();

        dbTranslate db_translate = new dbTranslate(this);
        Cursor cursorListView =  db_translate.getAllItemFromActivity("CONFIG_PEROID_ACTIVITY", lang);

        if(cursorListView != null) {

            cursorListView.moveToFirst();
            int rows = cursorListView.getCount();

            if(rows > 0) {
                // Check exisinting
                int cnt = 0;
                // Fewer than 5 rows counts as incomplete: 3 rows trigger regeneration and a new
                // query, while 5 or more are used as they are.
                if(rows < 5) {
                    cursorListView.close();
                    db_translate.genTextFromListConfigPeroid(null);
                    db_translate.genEmptyTextListConfigPeroid(lang);

                    cursorListView =  db_translate.getAllItemFromActivity("CONFIG_PEROID_ACTIVITY", lang);
                    cursorListView.moveToFirst();
                    cnt = cursorListView.getCount();
                } else
                    cnt = rows;

                for (int i = 0; i < cnt; i++) {
                    String s_translate_item_r_id = cursorListView.getString(cursorListView.getColumnIndex("s_translate_item_r_id"));
                    String s_translate_item_text = cursorListView.getString(cursorListView.getColumnIndex("s_translate_item_text"));
                    String s_translate_item_type = cursorListView.getString(cursorListView.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 when no id of that name exists, so rows naming
                    // unknown views are skipped.
                    int child_id = getResources().getIdentifier(s_translate_item_r_id, "id", getPackageName());
                    if (child_id > 0) {
                        db_translate.genView(this, getWindow().getDecorView(), child_id, s_translate_item_text, s_translate_item_type, s_translate_item_r_id, lang, "CONFIG_PEROID_ACTIVITY", cvText.getAsString(s_translate_item_r_id));
                    }
                    cursorListView.moveToNext();

                }
            }else{
                cursorListView.close();
                db_translate.genTextFromListConfigPeroid(null);
                db_translate.genEmptyTextListConfigPeroid(lang);

                cursorListView =  db_translate.getAllItemFromActivity("CONFIG_PEROID_ACTIVITY", lang);

                if(cursorListView != null) {
                    cursorListView.moveToFirst();
                    int cnt = cursorListView.getCount();

                    for (int i = 0; i < cnt; i++) {
                        String s_translate_item_r_id = cursorListView.getString(cursorListView.getColumnIndex("s_translate_item_r_id"));
                        String s_translate_item_text = cursorListView.getString(cursorListView.getColumnIndex("s_translate_item_text"));
                        String s_translate_item_type = cursorListView.getString(cursorListView.getColumnIndex("s_translate_item_type"));

                        int child_id = getResources().getIdentifier(s_translate_item_r_id, "id", getPackageName());
                        if (child_id > 0) {
                            db_translate.genView(this, getWindow().getDecorView(), child_id, s_translate_item_text, s_translate_item_type, s_translate_item_r_id, lang, "CONFIG_PEROID_ACTIVITY", cvText.getAsString(s_translate_item_r_id));
                        }
                        cursorListView.moveToNext();

                    }
                }

            }
            cursorListView.close();
        }
        db_translate.close();

    }


    /**
     * Same steps as the no-argument version, but genView searches only inside vHeadRow, so labels
     * in the inflated header row are translated too.
     */
    private void getTranslateFromDb(View vHeadRow){

        dbUserProfile db_user_profile = new dbUserProfile(this);
        String lang = db_user_profile.getMyLanguage();

        dbTranslate db_translate = new dbTranslate(this);
        Cursor cursorListView =  db_translate.getAllItemFromActivity("CONFIG_PEROID_ACTIVITY", lang);

        if(cursorListView != null) {

            cursorListView.moveToFirst();
            int rows = cursorListView.getCount();

            if(rows > 0) {
                // Check exisinting
                int cnt = 0;
                if(rows < 5) {
                    cursorListView.close();
                    db_translate.genTextFromListConfigPeroid(null);
                    db_translate.genEmptyTextListConfigPeroid(lang);

                    cursorListView =  db_translate.getAllItemFromActivity("CONFIG_PEROID_ACTIVITY", lang);
                    cursorListView.moveToFirst();
                    cnt = cursorListView.getCount();
                } else
                    cnt = rows;

                for (int i = 0; i < cnt; i++) {
                    String s_translate_item_r_id = cursorListView.getString(cursorListView.getColumnIndex("s_translate_item_r_id"));
                    String s_translate_item_text = cursorListView.getString(cursorListView.getColumnIndex("s_translate_item_text"));
                    String s_translate_item_type = cursorListView.getString(cursorListView.getColumnIndex("s_translate_item_type"));

                    int child_id = getResources().getIdentifier(s_translate_item_r_id, "id", getPackageName());
                    if (child_id > 0) {
                        db_translate.genView(this, vHeadRow, child_id, s_translate_item_text, s_translate_item_type, s_translate_item_r_id, lang, "CONFIG_PEROID_ACTIVITY", cvText.getAsString(s_translate_item_r_id));
                    }
                    cursorListView.moveToNext();

                }
            }else{
                cursorListView.close();
                db_translate.genTextFromListConfigPeroid(null);
                db_translate.genEmptyTextListConfigPeroid(lang);

                cursorListView =  db_translate.getAllItemFromActivity("CONFIG_PEROID_ACTIVITY", lang);

                if(cursorListView != null) {
                    cursorListView.moveToFirst();
                    int cnt = cursorListView.getCount();

                    for (int i = 0; i < cnt; i++) {
                        String s_translate_item_r_id = cursorListView.getString(cursorListView.getColumnIndex("s_translate_item_r_id"));
                        String s_translate_item_text = cursorListView.getString(cursorListView.getColumnIndex("s_translate_item_text"));
                        String s_translate_item_type = cursorListView.getString(cursorListView.getColumnIndex("s_translate_item_type"));

                        int child_id = getResources().getIdentifier(s_translate_item_r_id, "id", getPackageName());
                        if (child_id > 0) {
                            db_translate.genView(this, vHeadRow, child_id, s_translate_item_text, s_translate_item_type, s_translate_item_r_id, lang, "CONFIG_PEROID_ACTIVITY", cvText.getAsString(s_translate_item_r_id));
                        }
                        cursorListView.moveToNext();

                    }
                }

            }
            cursorListView.close();
        }
        db_translate.close();

    }

/////////////////////////////////////////////////////////////////////////////////
}
