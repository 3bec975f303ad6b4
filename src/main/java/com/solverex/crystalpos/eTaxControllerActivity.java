/*
 * Builds and saves the eTax Controller settings screen, where delivery timing, approval rules,
 * customer notification channels, backup choice, alert flag, contact emails and access credentials
 * are edited. loadEtaxList reads three queries from dbConfigEtaxController into the views and into
 * the string flag fields; click handlers named in the layout then change those fields as boxes and
 * radios are toggled. On Done or a confirmed Back, CheckValidEditText gates SaveTransactionAll,
 * which gathers the fields and views into one ContentValues row and reloads the screen. Refresh
 * fetches the configuration from the server, polls on the main thread until it finishes, stores
 * it, and reloads.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

public class eTaxControllerActivity extends AppCompatActivity  {
    /**
     * Becomes true only when requestData receives a non-empty config_etax from the server.
     */
    boolean isSuccess = false;

    /**
     * Send mode written to s_etax_head_send; onRadioClicked sets "Send_immediately" or
     * "Send_scheduled", and loadEtaxList checks the matching radio button.
     */
    String isProdSendApprove = "Send_immediately";
    /**
     * Alert flag, "1" or "0", taken from the radioChashier box when saving.
     */
    String sAlert = "1" ;
    String isProdApprove = "1" ;
    String isProdApproveName = "ให้ฝ่ายขายตรวจสอบก่อน";

    /**
     * The four approval flags below are "1" or "0" strings, each paired with a detail label;
     * onRadioClicked1 sets each pair together, clearing the label to an empty string when
     * unchecked, and both go into the saved row unchanged.
     */
    String isApproveAfterAuto = "1" ;
    String isApproveAfterAutoDetail = "อนุมัติอัตโนมัติหลังจากออกเอกสาร";
    String isApproveSale = "0" ;
    String isApproveSaleDetail = "";
    String isApproveEtaxcontroller = "0" ;
    String isApproveEtaxcontrollerDetail = "";
    String isApproveAuto = "0" ;
    String isApproveAutoDetail = "";

    /**
     * Backup mode code and label; onRadioClickedBackup, onCheckBoxClickedBackup and loadEtaxList
     * can each overwrite them, so the last one to run wins.
     */
    String isProdBackup ="1";
    String isProdBackupName = "Backup Server";

    /**
     * Customer notification flags, "1" when the SMS or email box is checked, "0" otherwise.
     */
    String SendSMS = "0";
    String SendEmail = "0";


    /**
     * Year, zero-based month and day used to seed the date picker; loadEtaxList fills them from
     * calendar and setCalenda from a parsed date.
     */
    private int iYear;
    private int iMonth;
    private int iDay;
    /**
     * View id of the text field that opened the picker; showDate writes the chosen date only into
     * this view.
     */
    private int textId;
    private Calendar calendar;
    /**
     * Today's date in input format, used as the picker's start date when the transaction date
     * field holds no full date.
     */
    private String strToday;
    TimePickerDialog picker;

    EditText editText;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getDefaultUser runs before any view is built, so the user context is ready before
        // loadEtaxList reads the database.
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser( this );


        setContentView(R.layout.activity_e_tax_controller);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // setEditText2 looks up editText1, so it must run after setContentView has inflated the
        // layout.
        setTitle("eTax Controller");
        ctx = this;
        setEditText2();

        // calendar must exist before loadEtaxList, which reads year, month and day from it to seed
        // the picker; calling loadEtaxList first would fail on a null calendar.
        calendar = Calendar.getInstance();
        Date d = new Date();
        calendar.setTime(d);
        strToday = _Global.CurrentInputDate( 0 );


        editText = (EditText)findViewById(R.id.editText1);
        // Fills every view from the stored configuration; the filters below are added after this,
        // so they affect only later edits, not the loaded text.
        loadEtaxList();

        EditText textDateStart = (EditText)findViewById(R.id.textDateStart);
        EditText txtDateStart = (EditText)findViewById(R.id.txtDateStart);
        // textDateStart is limited by a filter with bounds 1.0 and 30.0, and txtDateStart by one
        // with bounds 1.0 and 14.0.
        textDateStart.setFilters(new InputFilter[]{ new InputFilterMinMax(1.0, 30.0)});
        txtDateStart.setFilters(new InputFilter[]{ new InputFilterMinMax(1.0, 14.0)});

    }

    Context ctx;

    /**
     * Pads the day in textDateStart on focus change and clamps typed values to 31; the same logic
     * as setEditText2, applied to a different field.
     */
    private void setEditText() {
        final EditText textDateStart = (EditText) findViewById(R.id.textDateStart);
        textDateStart.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {


                String inText = textDateStart.getText().toString().trim();
                // An empty field becomes "01", a single digit gets a leading zero, for example "7"
                // becomes "07"; two or more characters stay as typed.
                if (inText.isEmpty()) {
                    textDateStart.setText("01");
                } else if (inText.length() == 1) {
                    textDateStart.setText("0"+inText );
                }
            }
        });

        textDateStart.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String inText = s.toString();
                if(!inText.isEmpty()) {
                    // The watcher removes itself before setText and re-adds itself after, since
                    // setText inside afterTextChanged would call this method again.
                    textDateStart.removeTextChangedListener(this);
                    int astyText = Integer.parseInt(inText);

                    // Values from 1 upward above 31 are replaced by "31"; zero is left for the
                    // length check below.
                    if(astyText>=1){
                        if (astyText>31) {
                            inText = "31";
                        }
                    }
                    // Text longer than two characters keeps characters 1 and 2: "001" parses to 1,
                    // is not clamped, and becomes "01"; "123" was already clamped to "31" and
                    // skips this step.
                    if (inText.length()>2) {
                        inText = inText.substring(1, 3);
                    }
                    textDateStart.setText(inText);
                    textDateStart.addTextChangedListener(this);
                }
                // Puts the cursor at the end of the new text; for empty text this is position 0.
                textDateStart.setSelection(inText.length());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }


    /**
     * Gives editText1 the same padding on focus change and 31-clamping while typing as setEditText
     * gives textDateStart; onCreate installs it.
     */
    private void setEditText2() {
        final EditText editText1 = (EditText) findViewById(R.id.editText1);
        editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {


                String inText = editText1.getText().toString().trim();
                // Leaving or entering the field with it empty writes "01"; a single digit such as
                // "4" becomes "04".
                if (inText.isEmpty()) {
                    editText1.setText("01");
                } else if (inText.length() == 1) {
                    editText1.setText("0"+inText );
                }
            }
        });

        editText1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String inText = s.toString();
                if(!inText.isEmpty()) {
                    // Detaches this watcher so the setText below does not call back into
                    // afterTextChanged; it is attached again right after.
                    editText1.removeTextChangedListener(this);
                    int astyText = Integer.parseInt(inText);

                    // Numbers from 32 upward become "31"; for example "45" is shown as "31".
                    if(astyText>=1){
                        if (astyText>31) {
                            inText = "31";
                        }
                    }
                    // A three-digit value that passed the clamp, such as "009", keeps its last two
                    // characters and becomes "09".
                    if (inText.length()>2) {
                        inText = inText.substring(1, 3);
                    }
                    editText1.setText(inText);
                    editText1.addTextChangedListener(this);
                }
                editText1.setSelection(inText.length());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        // Refresh and Done are made visible here; other items keep the visibility the menu
        // resource gives them.
        MenuItem m;

        m  = menu.findItem(R.id.action_refresh);
        m.setVisible(true);
        m  = menu.findItem(R.id.action_done);
        m.setVisible(true);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings is consumed without any action.
            return true;
        }


        if (id == android.R.id.home) {
            // The home arrow goes through the same save prompt as the back key.
            onBackPressed();
            return true;
        }

        if (id == R.id.action_done) {
            // The screen closes only when validation passes; otherwise it stays open with the
            // field focused and a toast shown.
            if(CheckValidEditText()) {
                SaveTransactionAll();

                this.finish();
            }

            return true;
        }

        if (id == R.id.action_clear) {

            // Clear is consumed without changing any field.
            return true;
        }
        if (id == R.id.action_refresh) {
            // Starts the server download; the views update only later, when the polling in
            // requestData sees completion.
            requestData();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Ok validates, saves and closes; Cancel closes without saving. When validation fails
        // after Ok, the dialog is dismissed and the screen stays open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("คุณต้องการบันทึกหรือไม่?");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                if(CheckValidEditText()) {
                    SaveTransactionAll();
                    finish();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
              finish();

            }
        });
        builder.show();
    }


    public void requestData ( ) {

        // With no secure key the request is never sent and nothing is shown to the user.
        String sid = CsgProviderHelper.getSecureKey();
        if(sid.isEmpty()) {
            return;
        }


        RequestLiteCallWaitSmallData rr;
        Bundle bd = new Bundle();
        // The request id from getGID serves as both the quest number in the bundle and the id
        // passed to Downloading.
        String gid = _Global.getGID( "request" );
        bd.putString( "package_name", _Global.getPackageName() );
        bd.putString( "s_save_timestamp_upd_edit", _Global.CurrentDbDate( 0, 0, 0 ) );
        bd.putString( "s_quest_num", gid );
        bd.putString( "s_priority", "000" );

        bd.putString( "s_cuacc", _Global.getUserEmail() );
        bd.putString( "s_orgcode", _Global.getOrgCode() );
        bd.putString( "s_branch", _Global.getBranch() );
        bd.putString( "s_company", _Global.getCompanyCode() );
        // s_function names the server operation, and the company code is sent under that same key
        // as its argument.
        bd.putString( "s_function", "s_get_config_etax" );
        bd.putString( "s_get_config_etax", _Global.getCompanyCode() );
        rr = new RequestLiteCallWaitSmallData();
        // Passes the activity, key, parameters, request id, a "Sync" label and 120 to the
        // downloader; results are read from rr's fields by the polling runnable below.
        rr.Downloading( this, sid, bd, gid, "Sync", 120);



        // The runnable runs on the main thread so it can update views; each run checks rr and
        // either handles the result or posts itself again.
        final Handler h = new Handler( Looper.getMainLooper() );
        h.post( new Runnable() {
            @Override
            public void run() {
                // Completed: read config_etax from the JSON result. If the key is missing the
                // caught JSONException leaves config_etax empty, and an empty value is not "{}",
                // so the save branch runs.
                if (rr.isComplete) {

                    dbConfigEtaxController db = new dbConfigEtaxController( getApplicationContext() );
                    Bundle b = rr.getBdR();
                    if ( rr.jResult != null ) {
                        String config_etax="";
                        try {
                            config_etax = rr.jResult.getString( "config_etax");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Only a config_etax other than "{}" is stored; the whole JSON result is
                        // put in the bundle under _plain_app_upload_field and passed to
                        // MyServiceSaveToDb, after which loadEtaxList redraws the screen.
                        if(!config_etax.equalsIgnoreCase("{}")) {

                            isSuccess = true;
                            b.putString("_plain_app_upload_field", rr.jResult.toString() );
                            db.MyServiceSaveToDb( b );
                            db.close();

                            loadEtaxList();
                        }  else {
                            Toast.makeText(getApplicationContext(), "กรุณากรอกรายละเอียด", Toast.LENGTH_SHORT).show();
                        }

                    }

                } else if (!rr.isError()) {
                    // Not complete and no error: check again in 300 ms. Once isError() is true the
                    // polling stops without any message.
                    h.postDelayed( this, 300 );
                }
            }
        } );


    }

    /**
     * Returns false, leaving the screen as it is, when the automatic-time check fails or the day
     * field for the selected send mode is empty.
     */
    private boolean CheckValidEditText() {


        if (!ValidateAutomaticTime.checkAutomaticTime(this)) {
            return false;
        }


        TextView txtDateStart = (TextView) findViewById(R.id.txtDateStart);
        TextView txtDateEnd = (TextView) findViewById(R.id.txtDateEnd);
        TextView textDateStart = (TextView) findViewById(R.id.textDateStart);
        CheckBox cAuto = (CheckBox)findViewById(R.id.ckAuto1);
        boolean checked = cAuto.isChecked();
        // ckAuto1 selects the single scheduled day in textDateStart; otherwise the day range
        // starting at txtDateStart applies. Only the field for the active mode is checked, and
        // txtDateEnd is never required.
        if(checked) {
            if (textDateStart.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "ระบุวันที่ให้ถูกต้อง", Toast.LENGTH_LONG).show();
                textDateStart.requestFocus();
                return false;
            }
        } else {
            if (txtDateStart.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "ระบุวันที่ให้ถูกต้อง", Toast.LENGTH_LONG).show();
                txtDateStart.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Layout click handler for the customer notification boxes; each box sets its flag to "1" when
     * checked and "0" when cleared.
     */
    public void onRadioClicked2(View view){
        // Is the button now checked?
        boolean checked = ((CheckBox) view).isChecked();

        // Check which check box was clicked
        switch(view.getId()) {
            case R.id.CheckVerify_sms:
                if (checked) {
                    SendSMS = "1";
                } else {
                    SendSMS = "0";
                }
                break;
            case R.id.CheckVerify_email:
                if (checked) {
                    SendEmail = "1";
                } else {
                    SendEmail = "0";
                }
                break;

        }
    }
    /**
     * Layout click handler for the approval boxes; each case sets the flag and its detail label to
     * match the box, so the two never disagree after a click.
     */
    public void onRadioClicked1(View view) {
        // Is the button now checked?
        boolean checked = ((CheckBox) view).isChecked();

        // Check which check box was clicked
        switch(view.getId()) {
            case R.id.CollectMerit:
                if (checked) {
                    isApproveSale = "1";
                    isApproveSaleDetail = "ฝ่ายขายอนุมัติ";
                }
                else {
                    isApproveSale = "0";
                    isApproveSaleDetail = "";
                }


                break;
            case R.id.Income:
                if (checked) {
                    isApproveEtaxcontroller = "1";
                    isApproveEtaxcontrollerDetail = "ผู้ใช้eTax-controllerอนุมัติ";
                }
                else {
                    isApproveEtaxcontroller = "0";
                    isApproveEtaxcontrollerDetail = "";
                }

                break;
            case R.id.Expenses:
                if (checked) {
                    isApproveAuto = "1";
                    isApproveAutoDetail = "หากผู้ซื้อยืนยันตรวจสอบแล้ว อนุมัติ Auto";
                }
                else {
                    isApproveAuto = "0";
                    isApproveAutoDetail = "";
                }

                break;


            case R.id.checkboxauto:
                if (checked) {
                    isApproveAfterAuto = "1";
                    isApproveAfterAutoDetail = "อนุมัติอัตโนมัติหลังจากออกเอกสาร";
                }
                else {
                    isApproveAfterAuto = "0";
                    isApproveAfterAutoDetail = "";
                }

                break;
        }
    }

    /**
     * Layout click handler for the send-mode radios; only the radio that became checked acts, and
     * the scheduled-date panel llViewDateApprove2 is shown only for the scheduled mode.
     */
    public void onRadioClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.Saving:
                if (checked) {
                    isProdSendApprove = "Send_immediately";
                    LinearLayout llViewDateApprove2 = (LinearLayout) findViewById(R.id.llViewDateApprove2);
                    llViewDateApprove2.setVisibility(View.GONE);
                }

                break;
            case R.id.CurrentAccount:
                if (checked) {
                    isProdSendApprove = "Send_scheduled";
                    LinearLayout llViewDateApprove2 = (LinearLayout) findViewById(R.id.llViewDateApprove2);
                    llViewDateApprove2.setVisibility(View.VISIBLE);
                }

                break;

        }
    }

    /**
     * Backup radios: Backup_Server stores code "2" and Backup_Storage stores "1", each with its
     * label.
     */
    public void onRadioClickedBackup(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.Backup_Server:
                if (checked) {
                    isProdBackup = "2";
                    isProdBackupName = "Backup Server";
                }
                break;
            case R.id.Backup_Storage:
                if (checked) {
                    isProdBackup = "1";
                    isProdBackupName = "Backup Storage";
                }

                break;
        }
    }


    /**
     * The bkserver checkbox stores "1" when checked and "0" when cleared, with the label "Backup
     * Server" either way; loadEtaxList later checks this box for code "2" or "1" with that label.
     */
    public void onCheckBoxClickedBackup(View view) {
        boolean checked = ((CheckBox) view).isChecked();

        // Check which check box was clicked
        switch (view.getId()) {
            case R.id.bkserver:
                if (checked) {
                    isProdBackup = "1";
                    isProdBackupName = "Backup Server";
                }
                else {
                    isProdBackup = "0";
                    isProdBackupName = "Backup Server";
                }
                break;
        }


    }

    /**
     * Builds a Calendar from the picked year, zero-based month and day and passes its time to
     * showDate, which decides which view receives the date.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year,
                                      int monthOfYear, int dayOfMonth) {

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, monthOfYear, dayOfMonth);
                    showDate(calendar.getTime());

                }
            };


    /**
     * Parses inputDate with _Global.ToDate1, replaces the calendar field with the result, and
     * copies its year, zero-based month and day into the picker seed fields.
     */
    private void setCalenda(String inputDate) {
        Date d = _Global.ToDate1( inputDate, null, null );
        calendar = Calendar.getInstance();
        calendar.setTime(d);
        iYear = calendar.get(calendar.YEAR);;
        iMonth = calendar.get(calendar.MONTH);
        iDay = calendar.get(calendar.DAY_OF_MONTH);
    }

    /**
     * Opens a picker at the current seed; the result arrives in myDateListener.
     */
    public void setDate(View v) {
        new DatePickerDialog(this, myDateListener, iYear, iMonth, iDay).show();
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 999 yields a date picker at the current seed; any other id returns null.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, iYear, iMonth, iDay);
        }
        return null;
    }



    /**
     * Formats the date with _Global.toInputDateFormat and writes to the view in textId;
     * textXSactDate gets the full text, textDateStart characters 0 to 1, textMonthDate characters
     * 3 to 4. Any other id leaves the view unchanged.
     */
    private void showDate(Date date) {


        String sOutDate = _Global.toInputDateFormat( date, null, null );

        TextView textDate = (TextView) findViewById( this.textId );

        if (this.textId==R.id.textXSactDate) {

            textDate.setText( sOutDate );
        } else if(this.textId==R.id.textDateStart) {
            textDate.setText(sOutDate.substring(0, 2));
        } else if(this.textId==R.id.textMonthDate) {
            textDate.setText(sOutDate.substring(3, 5));
        }




    }


    /**
     * Records which view was clicked so showDate knows where to write, then opens the picker.
     */
    public void onClickDate(View view) {
        TextView v = (TextView)view;
        this.textId = v.getId();

        String inDate = v.getText().toString().trim();
        // The pattern removes every character that is not a digit, so a date written with two
        // separators reduces to eight digits.
        String tempDate = inDate.toString().replaceAll("[^\\d.]|\\.","");

        // Exactly eight digits means a full date, which seeds the picker; any other length opens
        // the picker at the previous seed.
        if(tempDate.length()==8) {
            setCalenda(inDate);
            setDate(view);
        }else {
            setDate(view);
        }
    }

    /**
     * Always targets textXSactDate, whichever view was clicked.
     */
    public void onClickDateCarlendar(View view) {
        TextView v = (TextView)findViewById(R.id.textXSactDate);
        this.textId = v.getId();

        String inDate = v.getText().toString().trim();
        String tempDate = inDate.toString().replaceAll("[^\\d.]|\\.","");

        // Like onClickDate, but text without a full date seeds the picker with today's date from
        // strToday instead of the previous seed.
        if(tempDate.length()==8) {
            setCalenda(inDate);
            setDate(view);
        }else {
            setCalenda(strToday);
            setDate(view);
        }
    }


    /**
     * Opens eTaxListActivity on top of this screen; nothing is saved first.
     */
    public void onClickListView(View view) {
        Intent intent = new Intent(this, eTaxListActivity.class);
        startActivity(intent);
    }



    /**
     * These three submit handlers only run validation, which shows a toast and focuses a field on
     * failure; they do not save.
     */
    public void onClickSubmitVerify(View view) {
        CheckValidEditText();
    }

    public void onClickSubmitConfigHead(View view) {
        CheckValidEditText();
    }

    public void onClickSubmitApprove(View view){

        CheckValidEditText();
    }

    /**
     * Switches the access key field between visible and masked text to match checkboxShowPw.
     */
    public void onClickShowPwAccessKey(View view) {

        boolean checked = ((CheckBox)findViewById(R.id.checkboxShowPw)).isChecked();
        EditText tvPw = (EditText) findViewById(R.id.editAccessKey);

        if(checked){
            tvPw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        else{
            tvPw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        tvPw.invalidate();
        Editable editable = tvPw.getText();
        // Moves the cursor to the end of the text after the input type change, so typing continues
        // after the existing key.
        tvPw.setSelection(editable.length());
    }


    /**
     * Keeps ckAuto1 and ckAuto2 mutually exclusive: the clicked box ends up checked even if the
     * click tried to clear it. A click from any view other than ckAuto1 selects ckAuto2.
     */
    public void onClickSendAuto(View view) {
        CheckBox chk = (CheckBox)view;
        CheckBox ckAuto1 = (CheckBox)findViewById(R.id.ckAuto1);
        CheckBox ckAuto2 = (CheckBox)findViewById(R.id.ckAuto2);
        if(R.id.ckAuto1==chk.getId()){
            ckAuto1.setChecked(true);
            ckAuto2.setChecked(false);
        } else {
            ckAuto1.setChecked(false);
            ckAuto2.setChecked(true);
        }
    }

    /**
     * Reads three queries in turn: getEtax for backup, credentials, emails and send mode;
     * getEtaxVerify for the notification flags; getEtaxApprove for schedule days, approval flags
     * and alert. Each query only touches the views when it returns rows, each cursor and helper is
     * closed before the next opens, and only the first row of each is read.
     */
    private void loadEtaxList() {


        EditText editText1;
        String formattedDate;

        EditText editCritical,editWarning;
        String editCriticalS,editWarningS;

        EditText editTextKey, editAccessKey;
        String editTextKeyS,editAccessKeyS;

        dbConfigEtaxController db = new dbConfigEtaxController( this );
        Cursor cursor = db.getEtax();
        if(cursor.getCount()>0) {
            cursor.moveToFirst();

            // Null columns become empty strings so that the equalsIgnoreCase comparisons below
            // cannot be called on null.
            isProdBackup = cursor.getString( cursor.getColumnIndex( "s_etax_head_backup_pdf3a" ) );
            isProdBackupName = cursor.getString( cursor.getColumnIndex( "s_etax_head_backup_pdf3a_name" ) );
            if(isProdBackup==null) { isProdBackup=""; }
            if(isProdBackupName==null) { isProdBackupName=""; }
            CheckBox checkBoxBS = (CheckBox) findViewById(R.id.bkserver);
            // The backup box is checked for code "2" or "1" only when the label is "Backup
            // Server"; for example "1" with "Backup Storage" leaves it unchecked.
            if ( isProdBackup.equalsIgnoreCase("2") && isProdBackupName.equalsIgnoreCase("Backup Server") ) {
                checkBoxBS.setChecked(true);
            } else if ( isProdBackup.equalsIgnoreCase("1") &&  isProdBackupName.equalsIgnoreCase("Backup Server") ) {
                checkBoxBS.setChecked(true);
            } else {
                checkBoxBS.setChecked(false);
            }

            editTextKey = (EditText)findViewById(R.id.editTextKey);
            editAccessKey = (EditText)findViewById(R.id.editAccessKey);
            editTextKeyS = cursor.getString( cursor.getColumnIndex( "s_etax_head_user_code" ) );
            editTextKey.setText (editTextKeyS);
            editAccessKeyS = cursor.getString( cursor.getColumnIndex( "s_etax_head_access_key" ) );
            editAccessKey.setText (editAccessKeyS);

            editText1 = (EditText) findViewById(R.id.editText1);
            // The document date setting is copied straight into editText1; the padding watcher
            // installed in onCreate runs on this setText.
            formattedDate = cursor.getString( cursor.getColumnIndex( "s_etax_head_send_doc_date_after_approve" ) );
            editText1.setText(formattedDate);


            editCritical = (EditText)findViewById(R.id.editCritical);
            editCriticalS = cursor.getString( cursor.getColumnIndex( "s_etax_head_critical_email" ) );
            editCritical.setText(editCriticalS);

            editWarning = (EditText)findViewById(R.id.editWarning);
            editWarningS = cursor.getString( cursor.getColumnIndex( "s_etax_head_warning_email" ) );
            editWarning.setText(editWarningS);


            // Only the two known send modes select a radio and set the panel's visibility; an
            // empty or unknown value leaves both unchanged.
            isProdSendApprove = cursor.getString( cursor.getColumnIndex( "s_etax_head_send" ) );
            if(isProdSendApprove==null) { isProdSendApprove=""; }

            RadioButton rdbS = (RadioButton) findViewById(R.id.Saving);
            RadioButton rdbCu = (RadioButton) findViewById(R.id.CurrentAccount);
            if(isProdSendApprove.equalsIgnoreCase("Send_immediately")) {
                rdbS.setChecked(true);
                LinearLayout llViewDateApprove2 = (LinearLayout) findViewById(R.id.llViewDateApprove2);
                llViewDateApprove2.setVisibility(View.GONE);
            } else if(isProdSendApprove.equalsIgnoreCase("Send_scheduled")){
                rdbCu.setChecked(true);
                LinearLayout llViewDateApprove2 = (LinearLayout) findViewById(R.id.llViewDateApprove2);
                llViewDateApprove2.setVisibility(View.VISIBLE);
            }

        }
        cursor.close();
        db.close();

        dbConfigEtaxController db5 = new dbConfigEtaxController( this );
        Cursor cursor5 = db5.getEtaxVerify();
        if(cursor5.getCount()>0) {
            cursor5.moveToFirst();


            // The SMS and email boxes are checked only for "1"; empty, null or "0" clears them.
            SendSMS = cursor5.getString( cursor5.getColumnIndex( "s_etax_head_customer_send_by_sms" ) );
            if(SendSMS==null) { SendSMS=""; }
            SendEmail = cursor5.getString( cursor5.getColumnIndex( "s_etax_head_customer_send_by_email" ) );
            if(SendEmail==null) { SendEmail=""; }


            CheckBox chkBoxCKAuto1 = (CheckBox) findViewById(R.id.CheckVerify_sms);
            CheckBox chkBoxCKAuto2 = (CheckBox) findViewById(R.id.CheckVerify_email);
            if ( SendSMS.equalsIgnoreCase("1")) {
                chkBoxCKAuto1.setChecked(true);
            } else {
                chkBoxCKAuto1.setChecked(false);
            }

            if ( SendEmail.equalsIgnoreCase("1")) {
                chkBoxCKAuto2.setChecked(true);
            } else {
                chkBoxCKAuto2.setChecked(false);
            }


        }
        cursor5.close();
        db5.close();


        dbConfigEtaxController db2 = new dbConfigEtaxController( this );
        Cursor cursor2 = db2.getEtaxApprove();
        // The picker seed is reset from calendar on every load, so after setCalenda has run it
        // reflects the last parsed date rather than today.
        iYear = calendar.get(calendar.YEAR);;
        iMonth = calendar.get(calendar.MONTH);
        iDay = calendar.get(calendar.DAY_OF_MONTH);
        if(cursor2.getCount()>0) {

            cursor2.moveToFirst();
            TextView textDateStart = (TextView) findViewById(R.id.textDateStart);

            String s_etax_head_send_schedule = cursor2.getString( cursor2.getColumnIndex( "s_etax_head_send_schedule" ) );
            String s_etax_head_send_auto_start_day = cursor2.getString( cursor2.getColumnIndex( "s_etax_head_send_auto_start_day" ) );
            String s_etax_head_send_auto_end_day = cursor2.getString( cursor2.getColumnIndex( "s_etax_head_send_auto_end_day" ) );

            CheckBox chkBoxCKAuto1 = (CheckBox) findViewById(R.id.ckAuto1);
            CheckBox chkBoxCKAuto2 = (CheckBox) findViewById(R.id.ckAuto2);
            // Both send-mode boxes are cleared first and each is checked only if its stored value
            // is present, so both or neither can end up checked.
            chkBoxCKAuto1.setChecked(false);
            chkBoxCKAuto2.setChecked(false);
            if(s_etax_head_send_auto_start_day==null) { s_etax_head_send_auto_start_day="";  }
            if(s_etax_head_send_auto_end_day==null) { s_etax_head_send_auto_end_day= "";  }
            if(s_etax_head_send_schedule==null) { s_etax_head_send_schedule = "";  }


            // A stored schedule day fills textDateStart and selects ckAuto1; without one the field
            // shows "3".
            if(!s_etax_head_send_schedule.isEmpty()) {
                textDateStart.setText(cursor2.getString( cursor2.getColumnIndex( "s_etax_head_send_schedule" ) ));
                chkBoxCKAuto1.setChecked(true);
            } else {
                textDateStart.setText("3");
            }


            TextView txtDateStart = (TextView) findViewById(R.id.txtDateStart);
            TextView txtDateEnd = (TextView) findViewById(R.id.txtDateEnd);
            // A stored start day fills both range fields and selects ckAuto2; without one
            // txtDateStart shows "1" and txtDateEnd keeps its existing text.
            if(!s_etax_head_send_auto_start_day.isEmpty()) {
                txtDateStart.setText(s_etax_head_send_auto_start_day);
                txtDateEnd.setText(s_etax_head_send_auto_end_day);

                chkBoxCKAuto2.setChecked(true);
            } else {
                txtDateStart.setText("1");

            }

            // Approval flags and stored detail labels are read here, but the block below replaces
            // each label with the fixed text for its flag, so a stored label is kept only for the
            // moment between these two steps.
            isApproveAfterAuto = cursor2.getString( cursor2.getColumnIndex( "s_etax_head_approval_by_affter_auto" ) );
            if(isApproveAfterAuto==null) { isApproveAfterAuto=""; }
            isApproveAfterAutoDetail = cursor2.getString( cursor2.getColumnIndex( "s_etax_head_approval_by_affter_auto_detail" ) );
            if(isApproveAfterAutoDetail==null) { isApproveAfterAutoDetail=""; }

            isApproveSale = cursor2.getString( cursor2.getColumnIndex( "s_etax_head_approval_by_sale" ) );
            if(isApproveSale==null) { isApproveSale=""; }
            isApproveSaleDetail = cursor2.getString( cursor2.getColumnIndex( "s_etax_head_approval_by_sale_detail" ) );
            if(isApproveSaleDetail==null) { isApproveSaleDetail=""; }
            isApproveEtaxcontroller = cursor2.getString( cursor2.getColumnIndex( "s_etax_head_approval_by_etaxcontroller" ) );
            if(isApproveEtaxcontroller==null) { isApproveEtaxcontroller=""; }
            isApproveEtaxcontrollerDetail = cursor2.getString( cursor2.getColumnIndex( "s_etax_head_approval_by_etaxcontroller_detail" ) );
            if(isApproveEtaxcontrollerDetail==null) { isApproveEtaxcontrollerDetail=""; }
            isApproveAuto = cursor2.getString( cursor2.getColumnIndex( "s_etax_head_approval_by_auto" ) );
            if(isApproveAuto==null) { isApproveAuto=""; }
            isApproveAutoDetail = cursor2.getString( cursor2.getColumnIndex( "s_etax_head_approval_by_auto_detail" ) );
            if(isApproveAutoDetail==null) { isApproveAutoDetail=""; }


            // chkBoxCollectMerit holds the checkboxauto view; the variable names do not match the
            // ids, so map them by the findViewById argument.
            CheckBox chkBoxCollectMerit = (CheckBox) findViewById(R.id.checkboxauto);
            CheckBox chkBoxSale = (CheckBox) findViewById(R.id.CollectMerit);
            CheckBox chkBoxIncome = (CheckBox) findViewById(R.id.Income);
            CheckBox chkBoxExpenses = (CheckBox) findViewById(R.id.Expenses);
            // A flag counts as on only when it equals "1"; any other value, including the empty
            // string from a null column, clears the box and the label.
            if ( isApproveSale.equalsIgnoreCase("1")) {
                chkBoxSale.setChecked(true);
                isApproveSaleDetail = "ฝ่ายขายอนุมัติ";
            } else {
                chkBoxSale.setChecked(false);
                isApproveSaleDetail = "";
            }

            if ( isApproveEtaxcontroller.equalsIgnoreCase("1")) {
                chkBoxIncome.setChecked(true);
                isApproveEtaxcontrollerDetail = "ผู้ใช้eTax-controllerอนุมัติ";
            } else {
                chkBoxIncome.setChecked(false);
                isApproveEtaxcontrollerDetail = "";
            }

            if ( isApproveAuto.equalsIgnoreCase("1")) {
                chkBoxExpenses.setChecked(true);
                isApproveAutoDetail = "หากผู้ซื้อยืนยันตรวจสอบแล้ว อนุมัติ Auto";
            } else {
                chkBoxExpenses.setChecked(false);
                isApproveAutoDetail = "";
            }

            if ( isApproveAfterAuto.equalsIgnoreCase("1")) {
                chkBoxCollectMerit.setChecked(true);
                isApproveAfterAutoDetail = "อนุมัติอัตโนมัติหลังจากออกเอกสาร";
            } else {
                chkBoxCollectMerit.setChecked(false);
                isApproveAfterAutoDetail = "";
            }


            sAlert = cursor2.getString( cursor2.getColumnIndex( "s_etax_head_alert" ) );
            // A null alert column counts as "0"; a value other than "1" or "0" leaves the checkbox
            // in its current state.
            if(sAlert==null) { sAlert="0";  }

            CheckBox checkBoxA = (CheckBox) findViewById(R.id.radioChashier);
            if ( sAlert.equalsIgnoreCase("1")) {
                checkBoxA.setChecked(true);
            } else if ( sAlert.equalsIgnoreCase("0") ) {
                checkBoxA.setChecked(false);
            }

        }
        cursor2.close();
        db2.close();

    }

    /**
     * Collects the flag fields and view text into one ContentValues row, inserts it for the
     * current org code, then reloads the screen from the database so the views show what was
     * stored.
     */
    private void SaveTransactionAll() {

        EditText editText =(EditText) findViewById(R.id.editText1);
        // The document date setting goes through CrystalPosConstants.sTrim; the email and
        // credential fields below are saved as typed, without trimming.
        String editText1=CrystalPosConstants.sTrim( editText.getText().toString() );

        EditText editCritical =(EditText) findViewById(R.id.editCritical);
        EditText editWarning =(EditText) findViewById(R.id.editWarning);
        String editCriticalS=editCritical.getText().toString();
        String editWarningS=editWarning.getText().toString();

        EditText editTextKey = (EditText)findViewById(R.id.editTextKey);
        EditText editAccessKey = (EditText)findViewById(R.id.editAccessKey);
        String editTextKeyS = editTextKey.getText().toString();
        String editAccessKeyS = editAccessKey.getText().toString();


        TextView tbDateStart = (TextView)findViewById(R.id.textDateStart);
        String tbDateStartS = tbDateStart.getText().toString().trim();
        if (tbDateStartS==null) {
            tbDateStartS="";
        } else if (tbDateStartS.length() ==1) {
            tbDateStartS ="0"+ tbDateStartS ;
        }



        ContentValues values = new ContentValues();
        values.put("s_etax_head_customer_send_by_sms", SendSMS);
        values.put("s_etax_head_customer_send_by_email", SendEmail);
        values.put("s_etax_head_approval_by_affter_auto", isApproveAfterAuto);
        values.put("s_etax_head_approval_by_affter_auto_detail", isApproveAfterAutoDetail);
        values.put("s_etax_head_approval_by_sale", isApproveSale);
        values.put("s_etax_head_approval_by_sale_detail", isApproveSaleDetail);
        values.put("s_etax_head_approval_by_etaxcontroller", isApproveEtaxcontroller);
        values.put("s_etax_head_approval_by_etaxcontroller_detail", isApproveEtaxcontrollerDetail);
        values.put("s_etax_head_approval_by_auto", isApproveAuto);
        values.put("s_etax_head_approval_by_auto_detail", isApproveAutoDetail);

        CheckBox chkBoxCollectMerit = (CheckBox) findViewById(R.id.ckAuto1);
        // With ckAuto1 checked only the schedule day is saved and the range columns are blanked;
        // otherwise the schedule is blanked and the range saved. Loading relies on this, since
        // either value being non-empty checks its box.
        if(chkBoxCollectMerit.isChecked()) {
            values.put("s_etax_head_send_schedule", tbDateStartS);
            values.put("s_etax_head_send_auto_start_day", "");
            values.put("s_etax_head_send_auto_end_day", "");
        } else {
            TextView txtDateStart = (TextView)findViewById(R.id.txtDateStart);
            TextView txtDateEnd = (TextView)findViewById(R.id.txtDateEnd);
            String txtDateStartS = txtDateStart.getText().toString().trim();
            String txtDateEndS = txtDateEnd.getText().toString().trim();
            values.put("s_etax_head_send_schedule", "");
            values.put("s_etax_head_send_auto_start_day", txtDateStartS);
            values.put("s_etax_head_send_auto_end_day", txtDateEndS);
        }

        CheckBox sitesProductCount = (CheckBox) findViewById(R.id.radioChashier);
        // The alert flag is read from the checkbox at save time, so sAlert matches the view
        // whatever loadEtaxList set earlier.
        if ( sitesProductCount.isChecked() ) {
            sAlert = "1";
        } else {
            sAlert = "0";
        }


        values.put("s_etax_head_alert", sAlert);
        values.put("s_etax_head_send", isProdSendApprove);
        values.put("s_etax_head_send_doc_date_after_approve", editText1);
        values.put("s_etax_head_critical_email", editCriticalS);
        values.put("s_etax_head_warning_email", editWarningS);
        values.put("s_etax_head_backup_pdf3a", isProdBackup);
        values.put("s_etax_head_backup_pdf3a_name", isProdBackupName);


        values.put("s_etax_head_user_code", editTextKeyS);
        values.put("s_etax_head_access_key", editAccessKeyS);


        dbConfigEtaxController cEtax = new dbConfigEtaxController( this );
        // All columns are written in a single insertAll call keyed by the org code from _Global.
        cEtax.insertAll(_Global.getOrgCode(), values);
        cEtax.close();


        // Reloading from the database replaces the flag fields and views with the stored values,
        // including the fixed detail labels derived from each flag.
        loadEtaxList();
    }






}
