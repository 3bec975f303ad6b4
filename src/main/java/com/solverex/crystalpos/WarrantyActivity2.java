/*
 * Shows and edits the service schedule of one warranty asset. onCreate requires the
 * "assetWarranty" bundle. LoadItemFromPOS fills the header from a stored appointment for the asset
 * and barcode, or from the bundle when none exists. It then parses the start date into the shared
 * calendar and builds the schedule table. Each table row is a service template line whose due date
 * is the start date shifted by its day or month offset. Picking a new start date rebuilds the
 * table, and the done action rewrites the item rows and the appointment header through dbWarranty.
 */
package com.solverex.crystalpos;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.Date;

public class WarrantyActivity2 extends AppCompatActivity {

    /**
     * Header state shared by the load, refresh and save steps; SaveTransaction writes these
     * values, so they must hold the current header before it runs.
     */
    String sWarranty,sIndex,sCus,sEmail,sDatePos,sProDuctName,sBarcode,sOrganize,sServiceCode,sServiceDes,sPosNumber;
    String sCusCode;

    /**
     * Bundle keys that setHeaderWarranty and LoadItemFromPOS read; the sender must use the same
     * strings.
     */
    final String BD_NUMBER="number";
    final String  BD_INDEX = "index";
    final String BD_CUS ="cus";
    final String BD_EMAIL = "email";
    final String BD_DATE="date";
    final String BD_PRONAME="proname";
    final static String BD_BARCODE = "barcode";
    final String BD_WARRANRY="warranty";
    final String BD_SERVICECODE="servicecode";
    final String BD_ORGANIZE="organize";
    final String BD_CUSCODE="cuscode";

    private DatePicker datePicker;
    /**
     * Created in setCalenda and reused by refreshWarrantyDate, which resets it to the start date
     * for every row.
     */
    private Calendar calendar;
    /**
     * Initial date offered by the picker, taken from the start date in setCalenda.
     */
    private int iYear, iMonth, iDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_warranty2);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (getIntent().getBundleExtra("assetWarranty") != null) {

            Bundle bDetail = getIntent().getBundleExtra("assetWarranty");
            TextView textDate=(TextView)findViewById(R.id.editDate);
            // The date field is edited only through the date picker dialog
            textDate.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Consuming every key event keeps the keyboard from changing the date text.
                    return true;
                }
            });

            textDate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch event opens the picker, and returning true keeps the touch from
                    // reaching the field.
                    setDate(v);
                    return true;
                }
            });

            LoadItemFromPOS(bDetail);
        } else
            finish();

    }

    /**
     * Header values come from a stored appointment when one matches the asset and barcode,
     * otherwise from the bundle; the schedule table is built afterwards from whichever start date
     * and service code were chosen.
     */
    public void LoadItemFromPOS(Bundle bDetail){

        sWarranty = bDetail.getString(BD_WARRANRY);
        sBarcode = bDetail.getString(BD_BARCODE);
        dbWarranty _dbWarranty=new dbWarranty(this);
        Cursor c=_dbWarranty.getAppointmentView(sWarranty,sBarcode);
        // When a stored appointment exists, its values replace the bundle's asset number and
        // barcode for the rest of the screen's life, including the save.
        if(c.getCount()>0){

            TextView tWarranty=(TextView)findViewById(R.id.textWarranty);
            TextView tProdcut=(TextView)findViewById(R.id.textProduct);;
            EditText ecus=(EditText)findViewById(R.id.editCus);
            EditText editEmail=(EditText)findViewById(R.id.editEmail);
            TextView editDate=(TextView)findViewById(R.id.editDate);
            EditText eOrganize=(EditText)findViewById(R.id.editOrganize);

            sWarranty = c.getString(c.getColumnIndex("s_service_asset_sn"));
            sServiceCode=c.getString(c.getColumnIndex("s_service_number"));
            sDatePos=c.getString(c.getColumnIndex("s_service_date"));
            sCus=c.getString(c.getColumnIndex("s_service_partner_name"));
            sEmail=c.getString(c.getColumnIndex("s_service_contrator_email"));
            sBarcode = c.getString(c.getColumnIndex("s_service_product_barcode"));
            sProDuctName = c.getString(c.getColumnIndex("s_service_product_name"));
            sOrganize = c.getString(c.getColumnIndex("s_service_partner_organize"));
            sServiceDes=c.getString(c.getColumnIndex("s_service_detail"));
            sPosNumber=c.getString(c.getColumnIndex("s_service_pos_code"));

            eOrganize.setText(sOrganize);
            tWarranty.setText(sWarranty);
            tProdcut.setText(sProDuctName+"-"+sBarcode);
            ecus.setText(sCus);
            editEmail.setText(sEmail);
            editDate.setText(sDatePos);

        }else {
            // No stored appointment yet: the header, including the service code and customer code,
            // comes from the bundle.
            setHeaderWarranty(bDetail);
        }
        // Must run before refreshWarrantyDate, which shifts the calendar that this call creates.
        setCalenda(sDatePos);
        c.close();
        _dbWarranty.close();
        refreshWarrantyDate();;
    }

    /**
     * Rebuilds the schedule rows from the service template lines of sServiceCode, dating each row
     * from sDatePos.
     */
    private void refreshWarrantyDate()  {

        int i,n = 0;
        TableLayout detail;
        Date _date=null;
        detail = (TableLayout) findViewById(R.id.tlInvItems);
        LayoutInflater inflater =getLayoutInflater();
        TableRow tablerow;

        // Parsed once here; every row restarts from this date.
        _date=_Global.ToDate1(sDatePos,null,null);

        // Remove the previous item rows, keeping the header row
        n = detail.getChildCount();
        // Counts down so removing a child does not shift rows still to be visited; index 0 is the
        // header and stays.
        for(i=n-1;i>=1;i--) {
            View v2 = detail.getChildAt(i);
            if (v2 instanceof TableRow) {
                detail.removeViewAt(i);
            }
        }

        dbService _dbService=new dbService(this);

        Cursor c=_dbService.GetServiceTemp(sServiceCode);
        c.moveToFirst();
        for(i=0;i<c.getCount();i++){

            // Resetting per row makes every offset count from the start date rather than from the
            // previous row's due date.
            calendar.setTime(_date);
            boolean istrue=false;
            ContentValues cv = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, cv);
            tablerow = (TableRow) inflater.inflate(R.layout.table_warranty_item, detail, false);
            // The tag is the row's 1-based place including the header, taken before the row is
            // added, so the first item row gets "2".
            tablerow.setTag(Integer.toString(detail.getChildCount() + 1));

            TextView textseq=(TextView)tablerow.findViewById(R.id.textseq);
            TextView textDate=(TextView)tablerow.findViewById(R.id.textDate);
            TextView textDes=(TextView)tablerow.findViewById(R.id.textDescription);

            // Service due date: start date plus a number of days, otherwise a number of months
            String sDay =cv.getAsString("s_service_date");
            String sMonth= cv.getAsString("s_service_month");
            // A day offset wins when both are filled: s_service_date 30 gives the start date plus
            // 30 days, and when it is empty, s_service_month 6 gives six months later. If both are
            // empty, the date cell keeps its inflated text. Non-numeric text makes parseInt throw.
            if(!sDay.trim().isEmpty()){
                calendar.add(Calendar.DAY_OF_YEAR,Integer.parseInt(sDay));
                istrue=true;

            }else if(!sMonth.trim().isEmpty()){
                calendar.add(Calendar.MONTH,Integer.parseInt(sMonth));
                istrue=true;
            }

            if (istrue)
                textDate.setText(_Global.toInputDateFormat(calendar.getTime(),null,null));

            textDes.setText(cv.getAsString("s_service_detail_description"));
            textseq.setText(cv.getAsString("s_service_runno"));

            // Tag
            textseq.setTag(Integer.toString(detail.getChildCount() + 1));
            c.moveToNext();
            // Add row to TableLayout.
            detail.addView(tablerow);
        }
        c.close();
        _dbService.close();
    }

    /**
     * Copies every header value from the bundle into the fields and onto the screen; sIndex and
     * sCusCode are assigned only here.
     */
    private void setHeaderWarranty(Bundle bDetail){
        TextView tWarranty=(TextView)findViewById(R.id.textWarranty);
        TextView tProdcut=(TextView)findViewById(R.id.textProduct);;
        EditText ecus=(EditText)findViewById(R.id.editCus);
        EditText editEmail=(EditText)findViewById(R.id.editEmail);
        TextView editDate=(TextView)findViewById(R.id.editDate);
        EditText eOrganize=(EditText)findViewById(R.id.editOrganize);

        sWarranty = bDetail.getString(BD_WARRANRY);
        sIndex=bDetail.getString(BD_INDEX);
        sPosNumber=bDetail.getString(BD_NUMBER);
        sServiceCode=bDetail.getString(BD_SERVICECODE);
        sDatePos=bDetail.getString(BD_DATE);
        sCus=bDetail.getString(BD_CUS);
        sEmail=bDetail.getString(BD_EMAIL);
        sBarcode = bDetail.getString(BD_BARCODE);
        sProDuctName = bDetail.getString(BD_PRONAME);
        sOrganize = bDetail.getString(BD_ORGANIZE);
        sCusCode=bDetail.getString(BD_CUSCODE);

        eOrganize.setText(sOrganize);
        tWarranty.setText(sWarranty);
        tProdcut.setText(sProDuctName+"-"+sBarcode);
        ecus.setText(sCus);
        editEmail.setText(sEmail);
        editDate.setText(sDatePos);
    }

    /**
     * Calendar months are zero-based, which is the form DatePickerDialog expects, so iMonth is
     * passed to it unchanged.
     */
    private void setCalenda(String sDate){

        Date datePos = _Global.ToDate1(sDate, null, null);
        calendar = Calendar.getInstance();
        calendar.setTime(datePos);

        iYear = calendar.get(Calendar.YEAR);
        iMonth = calendar.get(Calendar.MONTH);
        iDay = calendar.get(Calendar.DAY_OF_MONTH);

    }

    public void setDate(View view) {
        // Opens the dialog that onCreateDialog builds for id 999.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            // The picker starts at the date recorded by setCalenda.
            return new DatePickerDialog(this, myDateListener,
                    iYear, iMonth, iDay);
        }
        // Any other id gives no dialog.
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view,
                              int year, int month, int dayOfMonth) {
            Calendar s= Calendar.getInstance();

            // The picker's month is already zero-based, so it goes straight into Calendar.set.
            s.set(year, month, dayOfMonth);
            showDate(s.getTime());
        }
    };

    private void showDate(Date date) {

        String sDateTime = _Global.toInputDateFormat(date,null,null);
        TextView tSacsuccess = (TextView) findViewById(R.id.editDate);
        tSacsuccess.setText(sDateTime);
        // Updating sDatePos before the refresh makes the table recompute every due date from the
        // picked day.
        sDatePos=sDateTime;
        refreshWarrantyDate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_product, menu);

        // The clear action is hidden on this screen.
        MenuItem mItemRemoveBill = menu.findItem(R.id.action_clear);
        mItemRemoveBill.setVisible(false);
        mItemRemoveBill.setIcon(R.drawable.ic_receipt);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }else if (id == R.id.action_done) {
                // The activity closes after the save whether or not anything was written.
                SaveTransaction();
                finish();
            return true;
        } else if (id == R.id.action_clear) {
            ClearAllItem();
            return true;
        } else if(id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the edited header fields and requires a service head for sServiceCode. It then
     * replaces the asset's item rows with the table's rows and writes the appointment header.
     */
    private void SaveTransaction(){

        dbService _dbService=new dbService(this);
        Cursor c=_dbService.getHead(sServiceCode);

        EditText editOrgan=(EditText)findViewById(R.id.editOrganize);
        // The email value is taken from the editEmail view.
        EditText editRemark=(EditText)findViewById(R.id.editEmail);
        TextView editDate=(TextView)findViewById(R.id.editDate);
        EditText editCus=(EditText)findViewById(R.id.editCus);

        sDatePos=editDate.getText().toString().trim();
        sCus=editCus.getText().toString();
        sEmail=editRemark.getText().toString();
        sOrganize=editOrgan.getText().toString();

        // A service head row must exist; its description goes into the appointment header.
        if(c.getCount()>0){
            sServiceDes=c.getString(c.getColumnIndex("Service_Description"));
        }else {

            // finish only schedules closing, so the method returns here without writing the detail
            // rows below.
            Toast.makeText(this, "Has not service", Toast.LENGTH_LONG).show();
            c.close();
            _dbService.close();
            finish();
            return;
        }
        c.close();
        _dbService.close();

        TableLayout detail = (TableLayout) findViewById(R.id.tlInvItems);

        dbWarranty _dbWarranty=new dbWarranty(this);
        // Existing items for the asset are deleted first, so saving replaces the schedule instead
        // of appending to it.
        _dbWarranty.deleteItem(sWarranty);
        int success = 0;
        // Starts at 1 to skip the header row.
        for (int i = 1; i < detail.getChildCount(); i++) {

            TableRow row3 = (TableRow) detail.getChildAt(i);

            TextView e3 = (TextView) row3.findViewById(R.id.textseq);
            TextView dD = (TextView) row3.findViewById(R.id.textDate);
            TextView dT = (TextView) row3.findViewById(R.id.textDescription);

            String seq=e3.getText().toString();
            String date=dD.getText().toString();
            String sdes=dT.getText().toString();

            ContentValues cv = new ContentValues();
            cv.put("s_service_asset_sn", sWarranty);
            cv.put("s_service_runno", seq);
            cv.put("s_warranty_date", date);
            cv.put("s_service_detail_description", sdes);
            success = _dbWarranty.AddItemsInDb(sWarranty, cv);

            // Stops at the first insert that returns 0 or less; rows already written stay.
            if (success <= 0)
                break;
        }

        // The header is written only if the last insert succeeded; with no item rows, success
        // stays 0 and no appointment is written.
        if(success>0){
            ContentValues cv = new ContentValues();
            cv.put("s_docdate", _Global.CurrentInputDate(0));
            cv.put("s_service_asset_sn", sWarranty);
            cv.put("s_service_contrator_email", sEmail);
            cv.put("s_service_partner_code", sCusCode);
            cv.put("s_service_partner_name", sCus);
            cv.put("s_service_partner_organize", sOrganize);
            cv.put("s_service_product_barcode", sBarcode);
            cv.put("s_service_product_name", sProDuctName);
            cv.put("s_service_number", sServiceCode);
            cv.put("s_service_name", sServiceCode);
            cv.put("s_service_date", sDatePos);
            cv.put("s_service_detail", sServiceDes);
            cv.put("s_service_pos_code", sPosNumber);

            _dbWarranty.InsertAppointment( sWarranty, cv);
            Toast.makeText(this, "Save Warranty", Toast.LENGTH_LONG).show();
        }
        _dbWarranty.close();

    }

     private void ClearAllItem(){

     }

}
