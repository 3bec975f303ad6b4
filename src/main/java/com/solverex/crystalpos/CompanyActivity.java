/*
 * Edits a company profile on one screen and hands the entered values, with a logo image, to
 * dbCompany.InsertCompany. SaveTransaction reads the text fields, the date labels and seven
 * spinners at save time. The spinners write their chosen text into shared fields through one
 * listener. The logo bytes come from the Remove option or from camera, gallery or crop results in
 * onActivityResult, and camera capture is followed by a crop step. A typed contact id is looked up
 * through a content provider: one call queues the request, then a Runnable on the main looper
 * polls for the answer once a second until it arrives or the timeout passes.
 */
package com.solverex.crystalpos;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyActivity extends AppCompatActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Each flow
     * needs a distinct value so its result reaches the right branch. Permission requests use
     * REQUEST_CODE instead, which arrives in a separate callback.
     */
    int CAMERA_CAPTURE = 0;
    int SELECT_FILE = 1;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";// temporary filename for storing pics
    /**
     * Shows the logo. The Remove option and the result branches re-encode whatever bitmap it holds
     * into img, so what is displayed is what gets saved.
     */
    ImageView LogoCompanyImage;
    int CROPED_IMAGE_OK = 3;
    int REQ_CODE_PICK_IMAGE = 4;
    /**
     * These are reloaded with today each time onClickDate runs, so the picker opens on the current
     * date rather than on the last pick.
     */
    int mYear, mMonth, mDay;
    Context ctx;
    ProgressBar gProdProgressBar;
    EditText edit_conID;
    ImageView imgRefreshContactID;
    LinearLayout llRequestContactID;
    TextView txtCountDown, txtErrorMsg;
    /**
     * Request number sent with the lookup and used to poll for its answer. onClickVerify clears it
     * so a new one is made. The refresh icon keeps it, so the same request is polled again.
     */
    String strQuestForComContactID = null;
    /**
     * Contact id captured when a lookup starts. The poller compares the server's s_contact_id
     * against it, so editing the field during a search does not change which answer is accepted.
     */
    String strContactIDForSearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_company);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        strToday = _Global.CurrentInputDate(0);

        // ctx must be set before any date dialog opens, because onClickDate builds its
        // DatePickerDialog from it.
        ctx = this;

        LogoCompanyImage = findViewById(R.id.LogoCompanyImage);

        // Setup runs after setContentView because it looks up spinners and fields in the inflated
        // layout.
        Setup();

        TextView txtXSactDate = (TextView) this.findViewById(R.id.textXSactDate);
        // The transaction date label starts at today in input format. SaveTransaction converts
        // this text to the database format, so the label has to keep the input format.
        txtXSactDate.setText(_Global.CurrentInputDate(0));

        edit_conID = findViewById(R.id.edit_conid);

        gProdProgressBar = findViewById(R.id.progressWebConnect);
        imgRefreshContactID = findViewById(R.id.imageRefreshContactID);
        llRequestContactID = findViewById(R.id.llRequestContactID);
        txtCountDown = findViewById(R.id.textCountDown);
        txtErrorMsg = findViewById(R.id.textErrorMsg);

        imgRefreshContactID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The refresh icon repeats the search without checking for an empty id and without
                // clearing strQuestForComContactID, so the same request number is polled again. It
                // also leaves llRequestContactID as it is.
                strContactIDForSearch = edit_conID.getText().toString().trim();
                gProdProgressBar.setVisibility(View.VISIBLE);
                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                txtCountDown.setVisibility(View.VISIBLE);
                txtErrorMsg.setVisibility(View.VISIBLE);
                txtErrorMsg.setText("Searching..." + strContactIDForSearch);
                // Hiding the icon keeps a second search from starting until the poller shows it
                // again.
                imgRefreshContactID.setVisibility(View.GONE);
                RequestContactID();
            }
        });

    }

    // onClick Verify Button
    public void onClickVerify(View v) {

        // An id that is empty after trimming does nothing, and all progress views stay unchanged.
        strContactIDForSearch = edit_conID.getText().toString().trim();

        if (!strContactIDForSearch.isEmpty()) {
            gProdProgressBar.setVisibility(View.VISIBLE);
            txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
            txtCountDown.setVisibility(View.VISIBLE);
            txtErrorMsg.setVisibility(View.VISIBLE);
            txtErrorMsg.setText("Searching..." + strContactIDForSearch);
            imgRefreshContactID.setVisibility(View.GONE);
            // Clearing the request number makes RequestContactID create a fresh one for this
            // search.
            strQuestForComContactID = null;
            llRequestContactID.setVisibility(View.VISIBLE);
            RequestContactID();
        }
    }

    public void onClickDate(View v) {

        // v must be a TextView, because the chosen date is written into the view that was clicked.
        final TextView txtdate = (TextView) v;

        // Process to get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(ctx,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Display Selected date in textbox
                        Calendar selCalendar = Calendar.getInstance();
                        selCalendar.set(Calendar.YEAR, year);
                        selCalendar.set(Calendar.MONTH, monthOfYear);
                        selCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String sUi = _Global.toInputDateFormat(selCalendar.getTime(),null,null);
                        // The id of the clicked label decides how much of the formatted date it
                        // shows: the whole string, characters 0 to 1, or characters 3 to 4. Any
                        // other id gets nothing written. The substrings need a formatted string of
                        // at least five characters.
                        switch(txtdate.getId()) {
                            case R.id.textXSactDate:
                                txtdate.setText(sUi);
                                break;
                            case R.id.textDateStart:
                                txtdate.setText(sUi.substring(0, 2));
                                break;
                            case R.id.textMonthDate:
                                txtdate.setText(sUi.substring(3, 5));
                                break;
                        }
                        mDay = dayOfMonth;
                        mMonth = monthOfYear;
                        mYear = year;
                    }
                }, mYear, mMonth, mDay);
        dpd.show();
    }

    private void Setup() {

        EditText etxCompanyTaxID = (EditText) findViewById(R.id.editTaxid);
        etxCompanyTaxID.addTextChangedListener(new TextWatcher_TaxID(etxCompanyTaxID, 17));

        EditText etxComCode = (EditText) findViewById(R.id.edit_comcode);
        // The company code field starts as @01. SaveTransaction stores this text both as
        // s_company_code and as the first argument to InsertCompany.
        etxComCode.setText("@01");

        Spinner spinTypeBusiness = (Spinner) findViewById(R.id.spinTypeBusiness);
        // The listener never copies position 0 of any spinner's list into the sSelect fields. A
        // spinner left there saves its field's starting value.
        String[] sgBusinessType = {"<ยังไม่ระบุ>", "01. ร้านค้าปลีก", "02. ร้านอาหารตามสั่ง", "03. สปา", "04. ซื้อมาขายไปทั่วไป", "05. งานบริการทั่วไป"};
        ArrayAdapter<String> adptBusinessType = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sgBusinessType);
        spinTypeBusiness.setAdapter(adptBusinessType);
        // Recording the starting position lets the listener ignore the selection event that the
        // spinner fires for that same position when it is first laid out.
        iCurrentSelection = spinTypeBusiness.getSelectedItemPosition();
        // Each spinner gets its own listener instance, but all of them share the activity's
        // iCurrentSelection and sSelect fields and tell spinners apart by view id.
        spinTypeBusiness.setOnItemSelectedListener(new IOSOnItemSelectedListener());

        Spinner spinVATISOUT = (Spinner) findViewById(R.id.VATISOUT);
        String[] sgVATISOUT = {"<ยังไม่ระบุ>", "ภาษีรวมใน", "ภาษีแยกนอก"};
        ArrayAdapter<String> adptVATISOUT = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sgVATISOUT);
        spinVATISOUT.setAdapter(adptVATISOUT);
        iCurrentSelection2 = spinVATISOUT.getSelectedItemPosition();
        spinVATISOUT.setOnItemSelectedListener(new IOSOnItemSelectedListener());

        Spinner spinVATSYS = (Spinner) findViewById(R.id.in_vat_system);
        String[] sgVATSYS = {"<ยังไม่ระบุ>", "อยู่ในระบบภาษีมูลค่าเพิ่ม", "ไม่อยู่ระบบภาษีมูลค่าเพิ่ม"};
        ArrayAdapter<String> adptVATSYS = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sgVATSYS);
        spinVATSYS.setAdapter(adptVATSYS);
        iCurrentSelection3 = spinVATSYS.getSelectedItemPosition();
        spinVATSYS.setOnItemSelectedListener(new IOSOnItemSelectedListener());

        Spinner spinGOODSTYP = (Spinner) findViewById(R.id.GOODSTYP);
        String[] sgGOODSTYP = {"<ยังไม่ระบุ>", "Periodic", "Perpetual"};
        ArrayAdapter<String> adptGOODSTYP = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sgGOODSTYP);
        spinGOODSTYP.setAdapter(adptGOODSTYP);
        iCurrentSelection4 = spinGOODSTYP.getSelectedItemPosition();
        spinGOODSTYP.setOnItemSelectedListener(new IOSOnItemSelectedListener());

        Spinner spinRAWTYPE = (Spinner) findViewById(R.id.RAWTYPE);
        String[] sgRAWTYPE = {"<ยังไม่ระบุ>", "Periodic", "Perpetual"};
        ArrayAdapter<String> adptRAWTYPE = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sgRAWTYPE);
        spinRAWTYPE.setAdapter(adptRAWTYPE);
        iCurrentSelection5 = spinRAWTYPE.getSelectedItemPosition();
        spinRAWTYPE.setOnItemSelectedListener(new IOSOnItemSelectedListener());

        Spinner spinGOODSCOS = (Spinner) findViewById(R.id.GOODSCOS);
        String[] sgGOODSCOS = {"<ยังไม่ระบุ>", "FIFO", "Average"};
        ArrayAdapter<String> adptGOODSCOS = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sgGOODSCOS);
        spinGOODSCOS.setAdapter(adptGOODSCOS);
        iCurrentSelection6 = spinGOODSCOS.getSelectedItemPosition();
        spinGOODSCOS.setOnItemSelectedListener(new IOSOnItemSelectedListener());

        Spinner spinRAWCOST = (Spinner) findViewById(R.id.RAWCOST);
        String[] sgRAWCOST = {"<ยังไม่ระบุ>", "FIFO", "Average"};
        ArrayAdapter<String> adptRAWCOST = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sgRAWCOST);
        spinRAWCOST.setAdapter(adptRAWCOST);
        iCurrentSelection7 = spinRAWCOST.getSelectedItemPosition();
        spinRAWCOST.setOnItemSelectedListener(new IOSOnItemSelectedListener());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_company, menu);
        // Returning true makes the inflated menu visible in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings is consumed here without doing anything.
            return true;
        }

        // Home asks for confirmation before leaving the screen.
        if (id == android.R.id.home) {
            // Home asks first, while the hardware back key in onBackPressed leaves at once.
            backDialog();
            return true;
        }
        if (id == R.id.action_done) {
            SaveTransaction();
            return true;
        }
        if (id == R.id.action_clear) {
            ClearAllItem();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Yes leaves through onBackPressed, which finishes the screen without saving. No only closes
     * the dialog.
     */
    private void backDialog() {
        AlertDialog.Builder d = new AlertDialog.Builder(this);
        d.setMessage("ยกเลิกรายการนี้ใช่หรือไม่ ?");
        d.setPositiveButton("ใช่", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                onBackPressed();
            }
        });
        d.setNegativeButton("ไม่", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        d.show();
    }

    /**
     * Every field is read now from what the views show, not as the user types. Company code,
     * branch, names, first address lines, holder and VAT rate keep surrounding spaces, while the
     * other values are trimmed.
     */
    private void SaveTransaction() {

        dbCompany dbc = new dbCompany(this);

        EditText getConID = (EditText) findViewById(R.id.edit_conid);
        llRequestContactID = (LinearLayout) findViewById(R.id.llRequestContactID);

        EditText getComCode = (EditText) findViewById(R.id.edit_comcode);
        EditText getComBrc = (EditText) findViewById(R.id.editCompanyBranch);
        EditText getCompanyname = (EditText) findViewById(R.id.edit_companyname);
        EditText getCompanyname2 = (EditText) findViewById(R.id.edit_companyname2);
        EditText getAddress1 = (EditText) findViewById(R.id.edit_Address1);
        EditText getAddress2 = (EditText) findViewById(R.id.edit_Address2);
        EditText getAddress21 = (EditText) findViewById(R.id.edit_Address21);
        EditText getAddress22 = (EditText) findViewById(R.id.edit_Address22);
        EditText getHolder = (EditText) findViewById(R.id.HOLDER);
        EditText getTRADENO = (EditText) findViewById(R.id.TRADENO);
        EditText getTaxID = (EditText) findViewById(R.id.editTaxid);
        EditText getTel = (EditText) findViewById(R.id.editCompanyPhone);
        EditText getFAX = (EditText) findViewById(R.id.editCompanyFAX);
        TextView txtXSactDate = (TextView) findViewById(R.id.textXSactDate);
        TextView txtDateStart = (TextView) findViewById(R.id.textDateStart);
        TextView txtMthEnd = (TextView) findViewById(R.id.textMonthDate);
        EditText getVATRATE = (EditText) findViewById(R.id.editVATRATE);
        EditText getSERVIC = (EditText) findViewById(R.id.editSERVIC);

        String strCompCode = getConID.getText().toString().trim();
        String strCompCodelo = getComCode.getText().toString().trim();
        String strCompBrc = getComBrc.getText().toString();
        String strCompName = getCompanyname.getText().toString();
        String strCompName2 = getCompanyname2.getText().toString();
        String strCompAddress1 = getAddress1.getText().toString();
        String strCompAddress2 = getAddress2.getText().toString().trim();
        String strCompAddress21 = getAddress21.getText().toString();
        String strCompAddress22 = getAddress22.getText().toString().trim();
        String strCompHolder = getHolder.getText().toString();
        String strCompTradeNo = getTRADENO.getText().toString().trim();
        String strCompTaxID = getTaxID.getText().toString().trim();
        String strCompTel = getTel.getText().toString().trim();
        String strCompFAX = getFAX.getText().toString().trim();
        String strCaclDate = txtXSactDate.getText().toString().trim();
        // The transaction date is converted from display format to database format. The start-date
        // and month labels are stored as shown, which is two characters each when set through
        // onClickDate.
        strCaclDate = _Global.toDbDateFormat(strCaclDate,null,null);
        String strBAccDate = txtDateStart.getText().toString().trim();
        String strBAccDmth = txtMthEnd.getText().toString().trim();
        String strVATRATE = getVATRATE.getText().toString();
        String strSERVIC = getSERVIC.getText().toString().trim();

        // With no new image, sPic is saved as it stands. After Remove, gallery or crop sets
        // boolChangeImg, the JPEG bytes in img are Base64-encoded with Base64.DEFAULT, which
        // breaks the text into lines.
        String strCompanyPicture;
        if (!boolChangeImg){
            strCompanyPicture = sPic;
        }else {
            strCompanyPicture = Base64.encodeToString(img, Base64.DEFAULT);
        }

        dbImage dbi = new dbImage(this);
        // The image is stored first so its returned id can go into the one-element array that
        // InsertCompany receives with the row.
        String imageID = dbi.saveImage(strCompanyPicture);

        String[] myImg = new String[1];

        myImg[0]= imageID;

        ContentValues values = new ContentValues();

        // Spinner choices are stored as the visible item text, not as positions. They stay null
        // for any spinner never moved off position 0, except business type, which starts as an
        // empty string.
        values.put(dbc.CONTACT_ID, strCompCode );
        values.put("s_company_code", strCompCodelo);
        values.put("s_company_branch", strCompBrc);
        values.put("s_company_name", strCompName);
        values.put("s_company_name2",strCompName2);
        values.put("s_company_address1", strCompAddress1);
        values.put("s_company_address2", strCompAddress2);
        values.put("s_company_address21", strCompAddress21);
        values.put("s_company_address22", strCompAddress22);
        values.put("s_company_tel", strCompTel);
        values.put("s_company_fax", strCompFAX);
        values.put("s_company_tax_id", strCompTaxID);
        values.put("s_company_vat_is_out", sSelectVATISOUT);
        values.put("s_company_in_vat_system", sSelectinVat);
        values.put("s_company_vat_rate", strVATRATE);
        values.put("s_company_cal_date", strCaclDate);
        values.put("s_company_baccdate", strBAccDate);
        values.put("s_company_baccdmth", strBAccDmth);
        values.put("s_company_goodstyp", sSelectGOODSTYP);
        values.put("s_company_rawtype", sSelectRAWTYPE);
        values.put("s_company_goodcos", sSelectGOODSCOS);
        values.put("s_company_rawcost", sSelectRAWCOST);
        values.put("s_company_holder", strCompHolder);
        values.put("s_company_trade_no", strCompTradeNo);
        values.put("company_servic", strSERVIC);
        values.put("s_company_business_type", sSelectBusineesType);
        // Organisation, user email and company code come from _Global, not from this screen.
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());

        dbc.InsertCompany(strCompCodelo, values,0, myImg);
        // After the insert only the text fields listed in ResetItem are emptied. Spinner choices,
        // date labels, code, branch, contact id and the logo bytes stay as they are for the next
        // save.
        ResetItem();
    }

    /**
     * The Clear menu action does the same partial reset as after a save, with nothing written to
     * the database.
     */
    private void ClearAllItem() {
        ResetItem();
    }

    private void ResetItem() {
        final EditText strCompName1 = (EditText) findViewById(R.id.edit_companyname);
        final EditText strCompName2 = (EditText) findViewById(R.id.edit_companyname2);
        final EditText strAddress1 = (EditText) findViewById(R.id.edit_Address1);
        final EditText strAddress2 = (EditText) findViewById(R.id.edit_Address2);
        final EditText strAddress21 = (EditText) findViewById(R.id.edit_Address21);
        final EditText strAddress22 = (EditText) findViewById(R.id.edit_Address22);
        final EditText sHolder = (EditText) findViewById(R.id.HOLDER);
        final EditText sTradeNo = (EditText) findViewById(R.id.TRADENO);
        final EditText strTaxID = (EditText) findViewById(R.id.editTaxid);
        final EditText strTel = (EditText) findViewById(R.id.editCompanyPhone);
        final EditText strFax = (EditText) findViewById(R.id.editCompanyFAX);
        final EditText strVatRate = (EditText) findViewById(R.id.editVATRATE);
        final EditText strServic = (EditText) findViewById(R.id.editSERVIC);

        strCompName1.setText("");
        strTaxID.setText("");
        strTel.setText("");
        strCompName2.setText("");
        strAddress1.setText("");
        strAddress2.setText("");
        strAddress21.setText("");
        strAddress22.setText("");
        strTaxID.setText("");
        sHolder.setText("");
        sTradeNo.setText("");
        strFax.setText("");
        strVatRate.setText("");
        strServic.setText("");

    }

    /**
     * Last position seen for each of the seven spinners, in the order Setup wires them. The
     * listener compares against these to tell a real change from a repeated event.
     */
    int iCurrentSelection;
    int iCurrentSelection2;
    int iCurrentSelection3;
    int iCurrentSelection4;
    int iCurrentSelection5;
    int iCurrentSelection6;
    int iCurrentSelection7;
    int iSpnSelectedItem = 0;

    /**
     * Item text chosen in each spinner. Only the listener writes these and SaveTransaction reads
     * them.
     */
    String sSelectinVat;
    String sSelectVATISOUT;
    String sSelectBusineesType = "";
    String sSelectGOODSTYP;
    String sSelectRAWTYPE;
    String sSelectGOODSCOS;
    String sSelectRAWCOST;

    /**
     * Today's date in input format, set once in onCreate.
     */
    String strToday;

    // Each spinner keeps its own last position; a change to a non-zero item stores the chosen text
    private class IOSOnItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
        /**
         * Example: business type is at 0 and the user picks 2. Since 2 differs from 0 and is not
         * 0, the text of item 2 is stored. Picking 0 later updates the position but keeps the item
         * 2 text.
         */
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // A view id not matched by any case is ignored.
            switch (parent.getId()) {
                case R.id.spinTypeBusiness:
                    if (iCurrentSelection != position && position != 0) {
                        sSelectBusineesType = (String) parent.getItemAtPosition(position);
                    }
                    iCurrentSelection = position;
                    break;
                case R.id.VATISOUT:
                    if (iCurrentSelection2 != position && position != 0) {
                        sSelectVATISOUT = (String) parent.getItemAtPosition(position);
                    }
                    iCurrentSelection2 = position;
                    break;
                case R.id.in_vat_system:
                    if (iCurrentSelection3 != position && position != 0) {
                        sSelectinVat = (String) parent.getItemAtPosition(position);
                    }
                    iCurrentSelection3 = position;
                    break;
                case R.id.GOODSTYP:
                    if (iCurrentSelection4 != position && position != 0) {
                        sSelectGOODSTYP = (String) parent.getItemAtPosition(position);
                    }
                    iCurrentSelection4 = position;
                    break;
                case R.id.RAWTYPE:
                    if (iCurrentSelection5 != position && position != 0) {
                        sSelectRAWTYPE = (String) parent.getItemAtPosition(position);
                    }
                    iCurrentSelection5 = position;
                    break;
                case R.id.GOODSCOS:
                    if (iCurrentSelection6 != position && position != 0) {
                        sSelectGOODSCOS = (String) parent.getItemAtPosition(position);
                    }
                    iCurrentSelection6 = position;
                    break;
                case R.id.RAWCOST:
                    if (iCurrentSelection7 != position && position != 0) {
                        sSelectRAWCOST = (String) parent.getItemAtPosition(position);
                    }
                    iCurrentSelection7 = position;
                    break;
            }

        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    Handler handlerCompany = new Handler();

    /**
     * JPEG bytes of the logo as last shown. The code shown sets these together with boolChangeImg
     * = true.
     */
    byte[] img = null;
    // String to place our image in base 64
    String sPic = null;
    byte[] outImage = null;
    boolean boolChangeImg = false;
    /**
     * Remembers whether a pending permission request came from Take Photo (false) or Choose from
     * Library (true), so onRequestPermissionsResult opens the matching one.
     */
    boolean boolCemareOrGallery = false;


    String userChoosenTask1;

    // onClick Button Agent Logo Image
    public void onClickPhoto(View v) {

        // The choice is matched by its label text, so renaming an item means changing the matching
        // string in the branches below too.
        final CharSequence[] items = { "Take Photo", "Choose from Library", "Remove", "Cancel" };
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (items[which].toString().equalsIgnoreCase("Take Photo")) {

                    userChoosenTask1 = "Take Photo";

                    // The runtime permission is asked for when SDK_INT is 23 or above; older
                    // versions open the camera or gallery straight away.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                        // Both options check READ_EXTERNAL_STORAGE through the application object.
                        // The flag is set before asking so the later callback knows which flow to
                        // resume.
                        if (getApplication().checkSelfPermission((Manifest.permission.READ_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE);
                        }
                    } else {
                        cameraIntent();
                    }

                } else if (items[which].toString().equalsIgnoreCase("Choose from Library")) {

                    userChoosenTask1 = "Choose from Library";

                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission((Manifest.permission.READ_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE);
                        }
                    } else {
                        galleryIntent();
                    }

                } else if (items[which].toString().equalsIgnoreCase("Remove")) {

                    // Remove shows the default drawable and encodes it as the new logo, so saving
                    // stores that default image rather than no image.
                    LogoCompanyImage.setImageResource(R.drawable.iv_image);
                    Bitmap bmp = ((BitmapDrawable)LogoCompanyImage.getDrawable()).getBitmap();
                    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100,bytearrayoutputstream);
                    img = bytearrayoutputstream.toByteArray();
                    boolChangeImg = true;

                } else if (items[which].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * The picker is asked to crop and write its output to the temporary file as JPEG. The
     * REQ_CODE_PICK_IMAGE branch then reads that file back by path.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri()); // getTempUri() points at temporary_holder.jpg on external storage
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQ_CODE_PICK_IMAGE);
    }
    // open camera
    private void cameraIntent() {
        // Without an output extra, the camera returns its bitmap in the result's data extra. The
        // CAMERA_CAPTURE branch writes it to the temporary file and sends it on to cropping.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_CAPTURE);

    }


    // returns the uri of temporary_holder.jpg on external storage
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    // returns temporary_holder.jpg on external storage, or null if it is not mounted
    private File getTempFile() {
        // createNewFile only creates the file when it is missing, and a failure is swallowed, so
        // the returned File may not exist.
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE);
            try {
                f.createNewFile();
            } catch (IOException e) {

            }
            return f;
        } else {
            return null;
        }

    }

    // check if the Sd card is mounted
    private boolean isSDCARDMounted() {
        // Only the MEDIA_MOUNTED state counts as mounted. Read-only or removed storage returns
        // false.
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * Cancelled or failed results are dropped. The branches form two flows: camera capture leads
     * to CropImage, whose result returns as CROPED_IMAGE_OK, while the gallery pick crops in one
     * step and returns as REQ_CODE_PICK_IMAGE.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {

                // A SELECT_FILE result hands the picked image's Uri to the crop step.
                Uri tempUri = data.getData();

                if (tempUri != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(tempUri);
                }

            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                if (data != null) {
                    Bitmap image = null;
                    // getTempFile makes sure the temporary file exists before it is read. The path
                    // is then rebuilt from the same directory and name.
                    getTempFile();
                    String path = Environment.getExternalStorageDirectory() + "/" + TEMP_PHOTO_FILE;
                    System.out.println("path " + path);
                    try {
                        CsgProviderHelper sc = new CsgProviderHelper();
                        // Decoding goes through CsgProviderHelper.getThumbNailByPath with argument
                        // 2. An IOException here leaves both the view and img unchanged.
                        image = sc.getThumbNailByPath(path, 2);
                        LogoCompanyImage.setImageBitmap(image);
                        // The bitmap is read back from the view and re-encoded as JPEG at quality
                        // 100, so img matches what is on screen.
                        Bitmap bmp = ((BitmapDrawable)LogoCompanyImage.getDrawable()).getBitmap();
                        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100,bytearrayoutputstream);
                        img = bytearrayoutputstream.toByteArray();
                        boolChangeImg = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            else if (requestCode == CROPED_IMAGE_OK) {

                data.getData();

                Log.i("TAG", "Start Crop!!");
                Bitmap photo = null;

                // The crop activity returns the cropped bitmap in the data extra because CropImage
                // asks for return-data. If there are no extras, nothing changes.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    photo = extras.getParcelable("data");
                    LogoCompanyImage.setImageBitmap(photo);
                    Bitmap bmp = ((BitmapDrawable)LogoCompanyImage.getDrawable()).getBitmap();
                    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100,bytearrayoutputstream);
                    img = bytearrayoutputstream.toByteArray();
                    boolChangeImg = true;

                    // Besides img, the crop is written at JPEG quality 50 to CSG_DATA/PICS on
                    // external storage under a name from _Global.getGID. That path is kept in
                    // _Global.strPicFileName.
                    File dataDir = Environment.getExternalStorageDirectory();
                    File picsDir = new File(dataDir.getAbsolutePath() + "/CSG_DATA/PICS");
                    picsDir.mkdirs();
                    File picsDirFile = new File(picsDir, "");
                    File saved = new File(picsDirFile, _Global.getGID("s_gid"));
                    _Global.strPicFileName = String.valueOf(saved);

                    // The finally block closes the stream whenever it was opened, even if compress
                    // was skipped because photo was null.
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(saved);
                        if (photo != null) {
                            photo.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            else if (requestCode == CAMERA_CAPTURE) {

                // The bitmap from the data extra is saved at quality 100 to the temporary file, so
                // that file can be handed to the crop activity as a file Uri.
                Bitmap bitmapOrg = (Bitmap) data.getExtras().get("data");

                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 100,
                        bytearrayoutputstream);

                // create a File object pointing to the SD Card path
                File file = new File(Environment.getExternalStorageDirectory() + "/"
                        + TEMP_PHOTO_FILE);

                // Write errors are only printed, and cropping still starts on whatever the file
                // holds.
                try {

                    file.createNewFile();
                    FileOutputStream outFile;
                    outFile = new FileOutputStream(file);
                    outFile.write(bytearrayoutputstream.toByteArray());
                    outFile.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Uri tempUri = getTempUri();

                if (tempUri != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(tempUri);
                }

            }

        }
    }

    /**
     * Requests a square 256 by 256 crop with scaling; an aspect of 256:256 is 1:1. It asks for the
     * bitmap in the result extras rather than in a file.
     */
    private void CropImage(Uri tempUri) {

        // call the standard crop action intent
        Intent i = new Intent("com.android.camera.action.CROP");

        i.setDataAndType(tempUri, "image/*");
        i.putExtra("outputX", 256);
        i.putExtra("outputY", 256);
        i.putExtra("aspectX", 256);
        i.putExtra("aspectY", 256);
        i.putExtra("scale", true);
        i.putExtra("return-data", true);
        i.putExtra("crop", true);

        // start the activity - we handle returning in onActivityResult
        startActivityForResult(i, CROPED_IMAGE_OK);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only REQUEST_CODE results are handled. An empty grantResults array counts as denied, as
        // does a refusal. Neither case sets img or boolChangeImg.
        if(requestCode == REQUEST_CODE)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                if (!boolCemareOrGallery) {
                    cameraIntent();
                } else {
                    galleryIntent();
                }
            }
            else
            {
                Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Permission request code 1. It is kept apart from the activity-result codes because
     * permission answers arrive in onRequestPermissionsResult.
     */
    private static final Integer REQUEST_CODE = 0x0001;
    /**
     * Both branches send the same request whether or not a rationale should be shown. Nothing is
     * asked when the permission is already held. bAllowed stays false and the callers ignore the
     * return, so the outcome only arrives in onRequestPermissionsResult.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        boolean bAllowed = false;

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);
            } else {
                // Request permission from the user
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);
            }
        }

        return bAllowed;
    }


    /**
     * Sends one lookup request and, if the provider answers, starts polling. Returns false when
     * the automatic-time check fails, no secure key is available or the call throws; otherwise
     * true, even when the provider returned null. An early false leaves the progress views as the
     * caller set them.
     */
    private boolean RequestContactID() {

        if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
            return false;
        }

        edit_conID = findViewById(R.id.edit_conid);

        String secureKey = CsgProviderHelper.getSecureKey();
        if (secureKey.isEmpty()){
            return false;
        }

        String s_common_tabname = "company_profile";
        String s_priority = "000";
        String package_name = _Global.getPackageName();

        Bundle rParams = new Bundle();
        // The request number is made once per search and reused by every poll, which asks for the
        // answer by that number.
        if (strQuestForComContactID==null) {
            strQuestForComContactID = _Global.getGID("request");
        }

        rParams.putString("package_name", package_name);
        rParams.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        rParams.putString("s_quest_num", strQuestForComContactID);
        rParams.putString("s_priority", s_priority);
        rParams.putString("s_common_tabname", s_common_tabname);
        rParams.putString("s_contact_id", strContactIDForSearch);
        rParams.putString("s_cuacc", _Global.getUserEmail());
        rParams.putString("s_function", "s_contact_id");

        // The provider is reached through ContentResolver.call with the method name, the secure
        // key as arg and the parameter bundle.
        String aUri = "content://" + "com.solverex.csgaccount.contentprovider";
        String aPath = "REQ_LOOKUP_LITE_CALL";
        Uri uri=Uri.parse(aUri+"/"+aPath);

        Bundle result;
        try {
            result= this.getContentResolver().call(uri , "REQ_LOOKUP_LITE_CALL", secureKey  , rParams);
            if(result == null) {
                Toast.makeText(this,"Request Lookup ContactID error...", Toast.LENGTH_LONG).show();
                return true;
            } else {

                // Poll for the lookup result until _Global.intGCM_Timeout seconds have passed
                final long lStartTimeLoop =  System.currentTimeMillis();
                // The Handler runs on the main looper, so each poll, including its provider call,
                // runs on the UI thread. The first post runs at once and later ones are one second
                // apart. The surrounding try covers only the first call and the posting, not the
                // Runnable.
                final Handler handlerRequest = new Handler(Looper.getMainLooper());
                handlerRequest.post(new Runnable() {
                    public void run() {

                        Bundle result, rParams;
                        String secureKey = CsgProviderHelper.getSecureKey();

                        rParams = new Bundle();
                        rParams.putString("s_quest_num", strQuestForComContactID);
                        rParams.putString("s_cuacc", _Global.getUserEmail());
                        String aUri = "content://" + "com.solverex.csgaccount.contentprovider";
                        String aPath = "REQ_LOOKUP_LITE_RESULT";
                        Uri uri=Uri.parse(aUri+"/"+aPath);

                        // Each poll asks only by request number and user email.
                        result= getContentResolver().call(uri , "REQ_LOOKUP_LITE_RESULT", secureKey  , rParams);
                        if(result == null) {
                            Toast.makeText(getApplicationContext(),"Request Lookup ContactID RESULT error...", Toast.LENGTH_LONG).show();
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshContactID.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText("...?");
                        } else {

                            // Result code 8 ends the search as not found, 0 brings the answer, and
                            // -3 means not ready yet and schedules another poll. Any other value
                            // stops polling and leaves the views as they are.
                            int iResult = result.getInt("iResult");

                            if (iResult == 8) {
                                Toast.makeText(getApplicationContext(),"Lookup ContactID not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshContactID.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");
                                edit_conID.setText("");
                            } else {

                                if (iResult == 0) {

                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshContactID.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    // "Search OK" is shown before the answer is checked and is
                                    // replaced if any check below fails.
                                    txtErrorMsg.setText("Search OK.");

                                    String s_quest_num = result.getString("s_quest_num");
                                    String s_contact_id = result.getString("s_contact_id");
                                    String list_data = result.getString("ja_list_data");

                                    // The answer counts only when it carries list data and its
                                    // contact id matches, ignoring case, the id captured when the
                                    // search began.
                                    if (list_data != null && strContactIDForSearch.equalsIgnoreCase(s_contact_id)) {

                                        // The text of an empty JSON array means no match.
                                        if (list_data.equalsIgnoreCase("[]")) {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshContactID.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                            edit_conID.setText("");
                                            return;
                                        }

                                        ContentValues values=new ContentValues();
                                        JSONArray jsonOneGroup;
                                        try {
                                            // Only the first element of the array becomes
                                            // ContentValues. A parse error leaves values empty,
                                            // which the next check reports as not found.
                                            jsonOneGroup = new JSONArray(list_data);
                                            if (jsonOneGroup.length() > 0) {
                                                JSONObject jOneGroup = (JSONObject) jsonOneGroup.get(0);
                                                CsgProviderHelper sh = new CsgProviderHelper();
                                                values = sh.toContentValues(jOneGroup);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if (values.size()==0) {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshContactID.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                            edit_conID.setText("");
                                            return;
                                        }


                                    } else {
                                        // On a mismatch or missing list data, the progress bar and
                                        // refresh icon are left as they were; only the countdown
                                        // is hidden.
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                        edit_conID.setText("");
                                        return;
                                    }

                                } else {

                                    if (iResult == -3) {
                                        // Example: with intGCM_Timeout 30 and 12,500 ms elapsed,
                                        // 12,500/1000 is 12 in integer division. So 18 is shown
                                        // and another poll is queued one second later.
                                        if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                            int iTimeOut = (int)(_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop)/1000));
                                            txtCountDown.setText(String.valueOf(iTimeOut).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            handlerRequest.postDelayed(this, 1000);
                                        } else {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshContactID.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out.");
                                            edit_conID.setText("");

                                            // After a timeout the limit grows by intGCM_UP for
                                            // later searches, but only while it is below
                                            // intGCM_MaxTimeout. The check comes before the
                                            // addition, so with 55, a maximum of 60 and a step of
                                            // 10 it ends at 65.
                                            if (_Global.intGCM_Timeout<_Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

            }
        } catch (Exception ex) {
            // Any failure while sending, such as the provider being absent, resets the progress
            // views, is shown to the user and is reported through the false return.
            Log.e("CompanyActivity", "Request Lookup ContactID failed", ex);
            Toast.makeText(this,"Request Lookup ContactID error...", Toast.LENGTH_LONG).show();
            gProdProgressBar.setVisibility(View.GONE);
            txtCountDown.setVisibility(View.GONE);
            imgRefreshContactID.setVisibility(View.VISIBLE);
            txtErrorMsg.setText("...?");
            return false;
        }

        // Reaching here means the provider returned null or the request was sent and polling
        // started.
        return true;
    }

}
