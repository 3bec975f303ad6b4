/*
 * Lets the user pick a cutoff date and time and, after two confirmation dialogs, clears
 * transaction data recorded up to that moment. onCreate loads translated texts, sets today at
 * 23:59 as the default cutoff, and lists earlier clear requests from dbClear. It enables the
 * all-apps checkbox only for the Owner role. Confirming passes a "delete_xsact" request to
 * dbClear.ReqData and redraws the history. It then starts deleteTask, which walks the classes
 * named in PosColumnNames.strUploadDbKlass, stores running numbers in the "DocRuning" preferences
 * and deletes rows of "xsact" tables by the cutoff millis.
 */
package com.solverex.crystalpos;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DeleteDataActivity extends AppCompatActivity {
    /**
     * Holds this activity; assigned in onCreate before loadHistoryData, because setLinearLayout
     * gets its inflater through ctx and deleteTask opens preferences with it.
     */
    Context ctx;
    AppCompatActivity thisapp;
    /**
     * Seed values for the picker dialogs; onClickDateTime refreshes them from calendar just before
     * each dialog opens.
     */
    private int mYear, mMonth, mDay,mHour,mMinute;
    /**
     * Carries the picked date and time between the two picker dialogs; it is created by
     * setCalenda, so setDefualt must run before either picker can open.
     */
    private Calendar calendar;
    TextView txtDate,txtTime;
    static final int COMPANY_PROFILE = 3 ;
    /**
     * Default texts keyed by view id name; getTranslateFromDb passes cvText.getAsString(rid) to
     * genView for each translated row.
     */
    ContentValues cvText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(DeleteDataActivity.this);
        setContentView(R.layout.activity_delete_data);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("ล้างข้อมูล");

        // Must precede getTranslateFromDb, whose loop reads cvText for every row and would fail on
        // a null field.
        setCvTextDefault();

        getTranslateFromDb();

        // Set before loadHistoryData because each history row is inflated through ctx.
        ctx = this;
        thisapp = this;
        txtDate = (TextView)findViewById(R.id.txtDate);
        txtTime = (TextView)findViewById(R.id.txtTime);
        // Creates calendar and fills both labels, so the pickers and savetransection have values
        // to start from.
        setDefualt();
        loadHistoryData();

        CheckBox ckDelAll = (CheckBox) findViewById(R.id.ckDelAll);
        TextView txtOrg = (TextView) findViewById(R.id.txtOrg);
        txtOrg.setText(_Global.getOrgCode());
        dbCookies dbCookies = new dbCookies(this);
        // Only the Owner position enables the checkbox; for other roles it stays unchecked and
        // disabled, so savetransection sends "0" unless the checkbox was already checked in the
        // layout.
        String role = dbCookies.getString("s_user_role_role","");
        if(dbCookies.IsThisPosition(role,"Owner")){
            ckDelAll.setEnabled(true);
        }else{
            ckDelAll.setEnabled(false);
        }
        dbCookies.close();
        // Keeps the soft keyboard hidden; both inputs are chosen through picker dialogs, not
        // typed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    }

    /**
     * Parses a date string in the on-screen format with _Global.ToDate1 and copies year, month and
     * day into the seed fields. mHour and mMinute are zeroed, while calendar keeps whatever time
     * of day ToDate1 produced.
     */
    private void setCalenda(String strDate) {
        Date mDate = _Global.ToDate1(strDate,null,null);
        calendar = Calendar.getInstance();
        calendar.setTime(mDate);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = 0;
        mMinute = 0;
    }
    /**
     * Shows today in the on-screen format with 23:59 as the time, so the default cutoff covers the
     * whole day; savetransection appends ":59", giving 23:59:59.
     */
    private void setDefualt() {
        String todayDb = _Global.CurrentDbDate(0, 0, 0);
        String todayUi = _Global.toInputDateFormat(todayDb,null,null);
        txtDate.setText(todayUi);
        txtTime.setText("23:59");
        // set date to calendar
        setCalenda(_Global.toInputDateFormat(todayDb,null,null));


    }
    /**
     * Shared click handler for both labels; the view id selects the date picker or the time
     * picker, and each opens at the values currently held in calendar.
     */
    public void onClickDateTime(View view) {
        if(view.getId()==R.id.txtDate) {
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Only year, month and day change here; the hour and minute already in
                    // calendar are kept, and monthOfYear is zero-based as both DatePicker and
                    // Calendar use it.
                    calendar.set(year,monthOfYear,dayOfMonth);
                    String newDate = _Global.toInputDateFormat(calendar.getTime(),null,null);
                    txtDate.setText(newDate);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
        if(view.getId()==R.id.txtTime){
            // The time picker opens at calendar's own hour and minute, which setDefualt does not
            // set to 23:59; it writes that time only to the label.
            mHour = calendar.get(Calendar.HOUR_OF_DAY);
            mMinute = calendar.get(Calendar.MINUTE);
            TimePickerDialog timePickerDialog = new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Pads both parts to two digits, so 9 and 5 become "09:05", the HH:mm form
                    // that savetransection parses.
                    txtTime.setText(String.format("%02d",hourOfDay)+":"+String.format("%02d",minute));
                    // set minute and hour to date in calendar
                    calendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
                    calendar.set(Calendar.MINUTE,minute);
                }
            }, mHour, mMinute, true);
            timePickerDialog.show();
        }
    }

    /**
     * Time of the last accepted refresh; starting at 0 lets the first press always pass the
     * 10-second check.
     */
    long lStartTimeReq =0L;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        } else if (id== android.R.id.home){
            onBackPressed();              // kill current activity and return to previous activity on the stack
            return true;
        } else if(id== R.id.action_done){

            // Starts the same two-step confirmation as onClickDelete.
            alertLinkRegister();

            return true;
        } else if(id== R.id.refresh){
            // Accepts one refresh per 10 000 ms. A press 3 500 ms after the last one shows 10 -
            // 3500/1000 = 10 - 3 = 7 seconds, because of integer division. This branch returns
            // nothing itself and falls through to the superclass call.
            if((System.currentTimeMillis() - lStartTimeReq)>10000){
                lStartTimeReq =System.currentTimeMillis();
                Toast.makeText(this,"Request product from server....",Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this,"Wait for request " + String.valueOf((int) (10 -(System.currentTimeMillis() - lStartTimeReq)/1000))+" sec",Toast.LENGTH_LONG).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Rebuilds the history list from every dbClear row, newest layout each time; it is called at
     * start and after each new request, so the old rows are removed first to avoid duplicates.
     */
    private void loadHistoryData( ){
        LinearLayout llItem = (LinearLayout) findViewById(R.id.llItem);
        llItem.removeAllViews();
        dbClear dbClear = new dbClear(this);
        Cursor cursor = dbClear.getAllItem();
        if (null != cursor) {
            int iListCount = cursor.getCount();
            // The loop runs by the row count and advances the cursor at the end of each pass, so
            // it must begin on the first row.
            cursor.moveToFirst();
            if (iListCount > 0) {
                for (int i = 0; i < iListCount; i++) {
                    modelDelete mdDelete = new modelDelete();
                    String dDate = cursor.getString(cursor.getColumnIndex("s_delete_time_stamp"));
                    String sDelAll = cursor.getString(cursor.getColumnIndex("s_delete_all_app"));
                    String sTimeStamp = cursor.getString(cursor.getColumnIndex("s_save_timestamp_upd_edit"));
                    // Stored stamps use this ISO-like pattern with milliseconds and a numeric zone
                    // offset; if parsing fails, the empty catch leaves the raw text to be shown
                    // unchanged.
                    String myFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                    try {
                        sdf.setTimeZone(TimeZone.getDefault());
                        Date dt = sdf.parse(dDate);
                        // Re-renders the stamp in the device zone and takes characters 11 to 18,
                        // the HH:mm:ss after the 'T', appended to the on-screen date.
                        String dT = sdf.format(dt).substring(11, 19);
                        dDate = _Global.toInputDateFormat(dt, null, null) + " " + dT;
                    } catch (ParseException e1) {
                    }
                    try {
                        // Same conversion for the save time stamp; a parse failure again leaves
                        // the raw value.
                        sdf.setTimeZone(TimeZone.getDefault());
                        Date dt = sdf.parse(sTimeStamp);
                        String dT = sdf.format(dt).substring(11, 19);
                        sTimeStamp = _Global.toInputDateFormat(dt, null, null) + " " + dT;
                    } catch (ParseException e1) {
                    }
                    mdDelete.setsDate(dDate);
                    mdDelete.setsAllApp(sDelAll);
                    mdDelete.setsTimeStamp(sTimeStamp);

                    setLinearLayout(mdDelete, llItem);
                    cursor.moveToNext();
                }


            }
            cursor.close();
        }
    }

    /**
     * Inflates one lv_delete_item row, fills its request time, scope label and save stamp, and
     * appends it to llItem.
     */
    private void setLinearLayout(modelDelete mdDelete, LinearLayout llItem){
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = inflater.inflate(R.layout.lv_delete_item,null);

        TextView txtDate =(TextView) addView.findViewById(R.id.txtDate);
        TextView textDelAllApp = (TextView) addView.findViewById(R.id.textDelAllApp);
        TextView textDelDate = (TextView) addView.findViewById(R.id.txtDateStamp);
        String dDate = "";
        dDate = mdDelete.getsDate();

        // Only "1", in any case, selects the all-apps label; any other value, including "0", shows
        // the this-app label.
        if(mdDelete.getsAllApp().equalsIgnoreCase("1")) {
            textDelAllApp.setText("ล้างทุก app ");
        } else {
            textDelAllApp.setText("ล้างเฉพาะ app นี้");
        }
        textDelDate.setText(mdDelete.getsTimeStamp());
        txtDate.setText(dDate);
        llItem.addView(addView);
    }
    /**
     * First confirmation; the listener acts only on BUTTON_POSITIVE, so No or dismissing the
     * dialog ends the flow without changes.
     */
    private void alertLinkRegister(){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==DialogInterface.BUTTON_POSITIVE){
                    alertConfirmDelete();
                }
            }
        };

        View view = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertDialog = new AlertWarningDialog(this,"",view);

        alertDialog.setsDetail1("ล้างข้อมูล Transaction ตั้งแต่เริ่มใช้โปรแกรม จนถึงล่าสุด\n" +
                " ยืนยันให้ล้างข้อมูลหรือไม่ ?");
        alertDialog.setShowImage(false);
        alertDialog.setTextFromDb();
        alertDialog.setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }
    /**
     * Builds the cutoff from the two labels, records the clear request, refreshes the history and
     * starts deleteTask with the cutoff in milliseconds.
     */
    private void savetransection(){
        TextView txtDate = (TextView) findViewById(R.id.txtDate);
        TextView txtTime = (TextView) findViewById(R.id.txtTime);
        CheckBox ckDelAll = (CheckBox) findViewById(R.id.ckDelAll);
        // "1" asks for clearing in all apps, "0" only this app; the history list reads the same
        // values back.
        String isFlagDelAll = "0";
        if(ckDelAll.isChecked()){
            isFlagDelAll = "1";
        }

        String sDateBefore = txtDate.getText().toString().trim();
        String sTimeBefore = txtTime.getText().toString().trim();
        // Adds seconds so the whole chosen minute is included: time 23:59 becomes 23:59:59.
        String sDateTime = sDateBefore +" "+ sTimeBefore +":59";
        // Expects the date label as day-month-year joined by hyphens; with three y letters
        // SimpleDateFormat still reads the year as written.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
        String myFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        SimpleDateFormat rdf = new SimpleDateFormat(myFormat);
        // If parsing fails, both defaults stay: the millis remain the current time and dt2 stays
        // today's db date, so the request and deletion still run with "now" as the cutoff.
        long lTimesmillis = System.currentTimeMillis();
        Date dt=null;
        String dt2 = _Global.CurrentDbDate(0, 0, 0);
        try {
            dt = sdf.parse(sDateTime);
            lTimesmillis = dt.getTime();
            // Formats the cutoff in the device zone with the same pattern loadHistoryData parses
            // back for display.
            dt2 = rdf.format(dt);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        ContentValues contentValues = new ContentValues();
        dbClear dbClear = new dbClear(this);
        // A fresh id from _Global.getGID("request") is passed with the values to dbClear.ReqData.
        String s_guid = _Global.getGID("request") ;
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("s_function", "delete_xsact");
        contentValues.put("s_delete_all_app", isFlagDelAll);
        contentValues.put("s_delete_time_stamp", dt2);
        contentValues.put("s_delete_time_millisec", lTimesmillis);
        dbClear.ReqData(s_guid,contentValues);

        // Redraws the history so the new request row appears before the background deletion
        // starts.
        loadHistoryData();

        deleteTask dTask = new deleteTask();
        // The cutoff millis become args[0] of doInBackground, which deletes by that value.
        dTask.execute(lTimesmillis);
    }
    /**
     * Zeros every sRunning counter and clears every sUseRunning flag in "DocRuning". For each
     * "xsact" table it stores the old running number read for one combined key and deletes rows by
     * the current time rather than a picked cutoff.
     */
    private void deleteData(){
        long lTimesmillis = System.currentTimeMillis();
        if(lTimesmillis>0){

            String s_delete_timemillis = String.valueOf(lTimesmillis);
            SharedPreferences sharedPref = ctx.getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();

            RequestLiteCallWaitLiteResult requestLiteCallWaitLiteResult = new RequestLiteCallWaitLiteResult();
            for(String srunning:_gb.sRunning){
                editor.putInt(srunning, 0);
            }
            for(String srunning:_gb.sUseRunning){
                editor.putBoolean(srunning,false);
            }
            editor.commit();
            String sTerminal = _Global.getXSactSuffix();
            dbCookie dbCookie = new dbCookie(ctx);
            String s_daily_code = dbCookie.getXSactBook("");
            String hardware_no = _Global.getHardwareNumber();
            // A hardware number of "--" is replaced by "1" before the key is built.
            if(hardware_no.equalsIgnoreCase("--"))hardware_no ="1";

            for (String vob : PosColumnNames.strUploadDbKlass) {
                dbKlass dbKlass = (dbKlass) newObject(vob);
                if(dbKlass.strTableType.equalsIgnoreCase("xsact")) {
                    // The key joins the daily code, "/", the suffix and the hardware number: daily
                    // code B, suffix T and hardware "--" give "B/T1".
                    int terminal_runing = dbKlass.getXsactRunningOld(s_daily_code+"/"+sTerminal + hardware_no);
                    SharedPreferences sharedPref2 = ctx.getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = sharedPref2.edit();
                    requestLiteCallWaitLiteResult.setRunningByComtab(editor2,dbKlass.strCommonTableName, terminal_runing);
                    editor2.commit();

                    dbKlass.deleteByTimeMillis(s_delete_timemillis);
                }
            }
        }

    }
    /**
     * Loads a class by this package name plus the given simple name and calls its constructor
     * taking a Context, passing this activity. Any reflection failure prints a stack trace and
     * returns null.
     */
    Object newObject(String klass) {
        Object object = null;
        try {
            Class<?> cl = null;
            cl = Class.forName(this.getPackageName()+"."+klass);

            Class[] constructorParams = new Class[1];
            constructorParams[0] = Context.class;
            final Constructor intConstructor = cl.getConstructor(constructorParams);
            Object objectParams[] = {this};
            object = intConstructor.newInstance(objectParams);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return object;
    }
    /**
     * Second, stronger warning; only Yes reaches savetransection.
     */
    private void alertConfirmDelete(){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==DialogInterface.BUTTON_POSITIVE){
                    savetransection();
                }
            }
        };

        View view = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertDialog = new AlertWarningDialog(this,"",view);

        alertDialog.setsDetail1("จะทำการล้างข้อมูล Transaction ทั้งหมด ทั้งใน Local storage ," +
                "\nบน server ,ข้อมูลที่ส่งเข้า smartbiz ไปแล้ว" +
                "\n" +
                "\nท่านยังยืนยันให้ล้างข้อมูล หรือไม่");
        alertDialog.setShowImage(false);
        alertDialog.setTextFromDb();
        alertDialog.setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }
    /**
     * Layout click entry for the delete button, the same path as the done menu item.
     */
    public void onClickDelete(View view){
        alertLinkRegister();
    }
    /**
     * Runs the table deletions off the UI thread while a horizontal progress dialog shows from
     * onPreExecute until onPostExecute.
     */
    private class deleteTask extends AsyncTask<Long, String, String> {
        private final ProgressDialog dialog = new ProgressDialog(DeleteDataActivity.this);
        TextView txtView;
         int iMax = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.dialog.setMessage("กำลังล้างข้อมูล...");
            this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Counts the "xsact" tables into iMax; the dialog maximum is fixed at 100, so progress
            // is shown as a percentage.
            for (String vob : PosColumnNames.strUploadDbKlass) {
                dbKlass dbKlass = (dbKlass) newObject(vob);
                if(dbKlass.strTableType.equalsIgnoreCase("xsact")) {
                    iMax++;
                }
            }
            this.dialog.setMax(100);
            this.dialog.show();
        }


        @Override
        protected String doInBackground(Long... args) {
            // The cutoff from savetransection; a value of 0 or less skips all work, yet "result"
            // is still returned and the dialog dismissed.
            Long lStartMillis = args[0];
            if(lStartMillis>0) {
                int iProgress =0;
                String s_delete_timemillis = String.valueOf(lStartMillis);
                SharedPreferences sharedPref = ctx.getSharedPreferences("DocRuning", ctx.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();

                RequestLiteCallWaitLiteResult requestLiteCallWaitLiteResult = new RequestLiteCallWaitLiteResult();
                // Only the sUseRunning flags are cleared on this path; the sRunning counters keep
                // their values, unlike in deleteData.
                String [] strkeyRunning = _gb.sRunning;
                for (String s : _gb.sUseRunning) {
                    editor.putBoolean(s, false);
                }
                editor.commit();
                String sTerminal = _Global.getXSactSuffix();
                dbCookie dbCookie = new dbCookie(ctx);
                String s_daily_code = dbCookie.getXSactBook("");
                String hardware_no = _Global.getHardwareNumber();
                if (hardware_no.equalsIgnoreCase("--")) hardware_no = "1";
                for (String vob : PosColumnNames.strUploadDbKlass) {
                    dbKlass dbKlass = (dbKlass) newObject(vob);
                    if (dbKlass.strTableType.equalsIgnoreCase("xsact")) {
                        iProgress++;
                        // Daily code plus "/" and the suffix are passed separately here; a number
                        // is written only when it is above 0, so other tables keep their current
                        // preference value.
                        int terminal_runing = dbKlass.getXsactRunningNew(s_daily_code+"/", sTerminal);

                        if (terminal_runing > 0) {
                            SharedPreferences sharedPref2 = ctx.getSharedPreferences("DocRuning", ctx.MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = sharedPref2.edit();
                            requestLiteCallWaitLiteResult.setRunningByComtab(editor2, dbKlass.strCommonTableName, terminal_runing);
                            editor2.commit();
                        }

                        // Deletes the table's rows by the cutoff, passed as a decimal string of
                        // milliseconds.
                        dbKlass.deleteByTimeMillis(s_delete_timemillis);
                        try {
                            onProgressUpdate(iProgress);
                            // Pauses 100 ms after each table, so the progress steps stay visible.
                            Thread.sleep(100);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return "result";
        }
        protected void onProgressUpdate(Integer ... progress) {
            // Scales the table count to 0 to 100 by dividing by 19 with integer math: the third
            // table gives 3*100/19 = 15.
            this.dialog.setProgress((progress[0] * 100)/19);
        }

        @Override
        protected  void onProgressUpdate(String... values){
            String sTemp = "";
            if(values[0].equalsIgnoreCase("point_of_sale0001")){
                sTemp = "ขายสด";
            } else if(values[0].equalsIgnoreCase("buy_0001")){
                sTemp = "ซื้อสด";
            } else if(values[0].equalsIgnoreCase("pos_credit_head")){
                sTemp = "ขายเชื่อ";
            } else if(values[0].equalsIgnoreCase("pos_deposit_head")){
                sTemp = "มัดจำ";
            } else if(values[0].equalsIgnoreCase("scn_head")){
                sTemp = "ลดหนี้";
            } else if(values[0].equalsIgnoreCase("ri")){
                sTemp = "ใบเสร็จขาย";
            } else if(values[0].equalsIgnoreCase("pi")){
                sTemp = "ใบเสร็จซื้อ";
            } else if(values[0].equalsIgnoreCase("quotation")){
                sTemp = "ใบเสนอราคา";
            } else if(values[0].equalsIgnoreCase("sale_order")){
                sTemp = "Sale order";
            }else if(values[0].equalsIgnoreCase("buy_credit")){
                sTemp = "ซื้อเชื่อ";
            }else if(values[0].equalsIgnoreCase("materail_out")){
                sTemp = "ใบเบิกวัตถุดิบ";
            }else if(values[0].equalsIgnoreCase("semi")){
                sTemp = "ใบรับสินค้ากึ่งสำเร\u0e49จรูป";
            }else if(values[0].equalsIgnoreCase("finish")){
                sTemp = "ใบรับสินค้าสำเร\u0e49จรูป";
            }else if(values[0].equalsIgnoreCase("broken")){
                sTemp = "ใบรับของเสีย";
            }else if(values[0].equalsIgnoreCase("po_head")){
                sTemp = "ใบสั่งซื้อ";
            }else if(values[0].equalsIgnoreCase("pos_lay_head")){
                sTemp = "ใบวางบิล";
            }

            txtView.setText("กำลังล้างข้อมูล..."+sTemp);
        }

        @Override
        protected void onPostExecute(String result) {
            // Closes the progress dialog once doInBackground returns.
            dialog.dismiss();

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items to the menu.
        return true;
    }

    /**
     * Default header text, keyed by the view id name "txtHeader" so getTranslateFromDb can look it
     * up by rid.
     */
    private void setCvTextDefault() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("txtHeader", "ประวัติทั้งหมด");

        cvText = contentValues;
    }

    /**
     * Reads the CLEAR_DATA_ACTIVITY texts in the user's language. If none or fewer than five rows
     * come back, it regenerates them with genTextFromListClearData and genEmptyTextListClearData
     * and queries again. Each row whose r_id names a view id in this package is applied through
     * genView.
     */
    private void getTranslateFromDb() {
        String mylanguage = new dbUserProfile(this).getMyLanguage();
        dbTranslate dbTranslate = new dbTranslate(this);
        String sActivity = "CLEAR_DATA_ACTIVITY";
        Cursor cursor = dbTranslate.getAllItemFromActivity(sActivity,mylanguage);
        int listCount=0;
        if (null != cursor) {
            cursor.moveToFirst();
            listCount = cursor.getCount();

            if (listCount > 0) {
                // A partial set is rebuilt: three rows found means regenerate, re-query, and loop
                // over the new count instead of the three.
                if (listCount < 5) {
                    dbTranslate.genTextFromListClearData(null);
                    dbTranslate.genEmptyTextListClearData(mylanguage);
                    cursor.close();
                    cursor = dbTranslate.getAllItemFromActivity(sActivity,mylanguage);

                    cursor.moveToFirst();

                    listCount = cursor.getCount();

                }
                for (int i = 0; i < listCount; i++) {
                    String rid = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    String text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    String mode = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 for a name with no matching view id, so such rows
                    // are skipped.
                    int resID = getResources().getIdentifier(rid, "id", getPackageName());
                    if (resID > 0) {
                        dbTranslate.genView(this, this.getWindow().getDecorView(), resID, text, mode, rid, mylanguage, sActivity, cvText.getAsString(rid));
                    }


                    cursor.moveToNext();
                }
            } else {
                dbTranslate.genTextFromListClearData(null);

                dbTranslate.genEmptyTextListClearData(mylanguage);
                cursor.close();
                cursor = dbTranslate.getAllItemFromActivity(sActivity,mylanguage);
                // The re-query after regeneration is checked for null again before use.
                if (null != cursor) {
                    cursor.moveToFirst();

                    listCount = cursor.getCount();

                    for (int i = 0; i < listCount; i++) {
                        String rid = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        String mode = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                        int resID = getResources().getIdentifier(rid, "id", getPackageName());
                        if (resID > 0) {
                            dbTranslate.genView(this, this.getWindow().getDecorView(), resID, text, mode, rid, mylanguage, sActivity, cvText.getAsString(rid));
                        }

                        cursor.moveToNext();
                    }
                }
            }
            // The first cursor is closed before it is replaced when the list is rebuilt; this
            // closes the last one.
            cursor.close();
        }
        // Releases the translation helper after every cursor is done.
        dbTranslate.close();
    }

}
