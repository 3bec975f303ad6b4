/*
 * Edits the single company profile row kept in the local company table, using form fields,
 * spinners, a logo image and a contact ID. onCreate applies translated labels, then loadDataFromDB
 * fills the form and Setup builds the spinners. The spinner listeners keep the chosen stored
 * values in the sSelect fields until SaveTransaction writes everything back. The contact ID must
 * be verified before saving: RequestContactID submits a lookup to a content provider, polls it on
 * the main looper, and keeps each verified ID in the static arrVerifyID list. Logo pictures from
 * the camera or gallery are scaled to about 200 pixels and held as JPEG bytes in img, flagged by
 * boolChangeImg. The refresh menu item replaces the local profile with one downloaded by
 * requestData and then reloads the form.
 */
package com.solverex.crystalpos;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Company2Activity extends AppCompatActivity  {
    ImageView LogoCompanyImage;
    /**
     * File name in the external storage root. getTempFile creates it, and onActivityResult reads a
     * thumbnail from the same path when the picked Uri yields nothing.
     */
    private final static String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    ImageView image1,image2,logoCompanyImage,imgRefreshContactID;
    TextView txtCountDown,txtErrorMsg;
    /**
     * Static, so it outlives this instance. galleryIntent sets it to the requested output file,
     * and the camera branch sets it from CameraAndGallery.fileUri1. onActivityResult falls back to
     * it when the result intent carries no data Uri.
     */
    private static Uri fileUri = null;
    LinearLayout llRequestContactID;
    ProgressBar gProdProgressBar;
    Context ctx;
    /**
     * Lookup bundles rebuilt by genBusType and genData on every Setup call. They map stored values
     * to the spinner display strings, so that a loaded value can be turned into a spinner
     * position.
     */
    Bundle bdBusType,bdVAT,bdExec,bdVatType;
    EditText edit_conID;
    /**
     * Default label texts keyed by view resource name, filled by setCvTextDefault.
     * getTranslateFromDb passes the matching entry to dbTranslate.genView as its last argument.
     */
    ContentValues cvText;
    /**
     * iYear, iMonth and iDay are the start values for the DatePickerDialog. iMonth is zero-based,
     * as Calendar.MONTH is, and setCalenda overwrites all three from a field that already holds a
     * full date.
     */
    private int iYear;
    private int iMonth;
    private int iDay;
    private Calendar calendar;
    /**
     * View id of the TextView that showDate writes the picked date into. onClickDate and
     * onClickDateCarlendar set it before the picker opens.
     */
    private int textId;
    private SeekBar songProgressBar;
    private ImageView btnPlay;
    /**
     * Runs mUpdateTimeTask every 100 ms while playback is active; playSong and the seek bar remove
     * the callback to stop it.
     */
    private Handler mHandler = new Handler();
    MpUtilities utils;
    MediaPlayer mp;
    boolean isPlay = false;

    /**
     * Request codes dispatched in onActivityResult. CAMERA_CAPTURE leads to
     * ImageBeforeCropActivity, whose result returns under CROPED_IMAGE_OK. REQ_CODE_PICK_IMAGE
     * handles gallery picks, SELECT_FILE starts a crop, and SERVICE_LIST fills the service code
     * field.
     */
    int CAMERA_CAPTURE = 0 ,SELECT_FILE = 1,CROPED_IMAGE_OK = 3,REQ_CODE_PICK_IMAGE = 4,SERVICE_LIST = 5;
    /**
     * JPEG bytes of the logo (img) and of image1/image2 (img1, img2). SaveTransaction
     * Base64-encodes img only when boolChangeImg is true.
     */
    byte[] img = null ,img1 = null,img2 = null;
    /**
     * Set whenever the matching byte array is replaced by a pick, a rotation or a Remove.
     * boolRemoveImg is set only when the logo is removed.
     */
    boolean boolChangeImg = false,boolChangeImg1 = false,boolChangeImg2 = false,boolRemoveImg = false;
    byte[] outImage = null,outImage1 = null,outImage2 = null;
    /**
     * Base64 text of the stored logo, loaded from dbImage by the image key in the company row.
     * SaveTransaction reuses it unchanged when the logo was not changed.
     */
    String sPic,sPic1,sPic2;
    /**
     * Chooses which ImageView the next pick or Remove targets: 1 is image1, 2 is image2, 3 is the
     * logo. Each handled branch resets it to 0, so a later result without a new click changes
     * nothing.
     */
    int Image1;
    /**
     * The sSelect fields hold the current spinner choices in stored form. loadDataFromDB loads
     * them with null turned into empty, Setup replaces empty with a default, the spinner listeners
     * update them, and SaveTransaction writes them.
     */
    String sSelectBusineesType = "" , sSelectVATISOUT = "",sSelectinVat = "";
    String sSelectGOODSTYP = "" , sSelectRAWTYPE = "";
    String sSelectGOODSCOS = "" , sSelectRAWCOST = "";
    String sSelectLock = "";
    String sSelectExec = "";
    String sgid = "";
    /**
     * strContactIDForSearch is the trimmed ID sent by the last lookup, and RequestContactID
     * compares it with the ID the server returns. sMainImageEdit is the raw image key read from
     * the row, which may be null.
     */
    String strContactIDForSearch,sMainImageEdit;
    boolean isEdit = false;
    /**
     * Must be true for CheckValidEditText to pass. It becomes true when a company row is loaded,
     * when a lookup succeeds, or when the typed ID is already in arrVerifyID. Each new lookup
     * resets it to false.
     */
    boolean isVerify = false;
    boolean isSuccess = false;
    /**
     * Backup target, either "my_com" or "inet". It is set by onRadioBackupClicked, defaults to
     * "my_com" when the stored value is null, and is saved as s_compay_backup_by.
     */
    String sBackup = "my_com";
    boolean isLoad = true;
    /**
     * Last known position of each spinner. Each listener copies the chosen item into its sSelect
     * field only when the reported position differs from this value, then stores the new position.
     */
    int iCurrentSelection,iCurrentSelection2,iCurrentSelection3,iCurrentSelection4,iCurrentSelection5,iCurrentSelection6,iCurrentSelection7,iCurrentSelection8,iCurrentSelection9;
    /**
     * The two stored VAT-system values. Index 0 makes the VAT rate field reset to "0" through
     * checkVateRate and the VAT-system spinner. CheckValidEditText requires a tax id for a literal
     * equal to index 1, and both entries are keys in bdVatType.
     */
    String[] sinVatVal = {"ไม่อยู่ระบบภาษีมูลค่าเพิ่ม" , "อยู่ในระบบภาษีมูลค่าเพิ่ม"};
    /**
     * Static, so it is shared by every instance in the process. It collects contact IDs that were
     * loaded from the database or verified by a lookup, may hold the same ID more than once, and
     * is compared case-insensitively.
     */
    static ArrayList<String> arrVerifyID = new ArrayList<>();
    /**
     * Records which action waits for the storage permission: true reopens the gallery, false the
     * camera, once onRequestPermissionsResult reports a grant.
     */
    boolean boolCemareOrGallery = false;
    /**
     * True while a lookup started from the UI is running; the refresh icon and onClickVerify
     * ignore taps while it is set.
     */
    boolean searchStatus = false;
    /**
     * Request number of the contact lookup. It is generated once and reused by later
     * RequestContactID calls until onClickVerify clears it. The polling loop sends it to fetch the
     * result.
     */
    String strQuestForComContactID = null , sSelectUm ,sSelectUnitCode;
    /**
     * Guard against overlapping lookups. It is set just before the provider call, and every path
     * of the polling loop that finishes the lookup clears it again.
     */
    boolean reqLitecall = false;

    /**
     * The order of steps matters. edit_conID is looked up before loadDataFromDB because loading
     * writes into it. Setup runs after loading so the spinners can select the loaded values.
     * setEditText comes last, so the stored values are set without passing through its text
     * watchers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_company2);
        setTitle("ข้อมูลกิจการ");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ctx = this;
        String packageName = getApplicationContext().getPackageName();
        // Hides the rdInet backup option when the running package name equals either of the two
        // names checked, case-insensitively.
        RadioButton rdInet = (RadioButton)findViewById(R.id.rdInet);
        if(packageName.equalsIgnoreCase("com.solverex.eaccditor")
        ||packageName.equalsIgnoreCase("com.solverex.crystalpos")) {
            rdInet.setVisibility(View.GONE);
        }
        setCvTextDefault();
        getTranslateFromDb();
        logoCompanyImage = (ImageView)findViewById(R.id.LogoCompanyImage);
        gProdProgressBar = (ProgressBar)findViewById(R.id.progressWebConnect);
        imgRefreshContactID = (ImageView)findViewById(R.id.imageRefreshContactID);
        llRequestContactID = (LinearLayout)findViewById(R.id.llRequestContactID);
        txtCountDown = (TextView)findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView)findViewById(R.id.textErrorMsg);
        // The refresh icon starts a lookup unless one is running. It first strips emoji from the
        // ID and writes the result back, so the field shows exactly what is searched. The
        // countdown starts at the current _Global.intGCM_Timeout seconds and the icon is hidden
        // until the lookup ends.
        imgRefreshContactID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!searchStatus) {
                    if(reqLitecall)
                        return;
                    edit_conID.setText(AppHelper.removeEmoji(edit_conID.getText().toString().trim()));
                    strContactIDForSearch = edit_conID.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strContactIDForSearch);
                    imgRefreshContactID.setVisibility(View.GONE);
                    llRequestContactID.setVisibility(View.VISIBLE);
                    RequestContactID();
                }

            }
        });

        logoCompanyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Image1 = 3;
                onClickAddPhoto(v);
            }
        });

        edit_conID = (EditText)findViewById(R.id.edit_conid);
        TextWatcher_Code txtcom = new TextWatcher_Code(edit_conID,128,false);
        edit_conID.addTextChangedListener(txtcom);
        // Losing focus starts the same lookup as the refresh icon. Unlike onClickVerify, it does
        // not skip an empty ID and does not clear strQuestForComContactID, so the earlier request
        // number is sent again.
        edit_conID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    if(reqLitecall)
                        return;
                    edit_conID.setText(AppHelper.removeEmoji(edit_conID.getText().toString().trim()));
                    strContactIDForSearch = edit_conID.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strContactIDForSearch);
                    imgRefreshContactID.setVisibility(View.GONE);
                    llRequestContactID.setVisibility(View.VISIBLE);
                    RequestContactID();
                }
            }
        });

        // The calendar starts at the current moment; loadDataFromDB copies its year, month and day
        // into the date picker defaults.
        calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        loadDataFromDB();
        Setup();

        EditText VATRATE = (EditText)findViewById(R.id.editVATRATE);
        // Any focus change on the VAT rate, gained or lost, runs checkVateRate. While the VAT
        // system is sinVatVal[0], that resets the rate to "0".
        VATRATE.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                checkVateRate();
            }
        });
        setEditText();
    }

    /**
     * Attaches input limits and formatting to the form fields. The company names and holder get
     * ValidateFirstChar with a 255 limit, and the start-date field gets TextWatcher_Date.
     */
    private void setEditText(){
        EditText companyname = (EditText) findViewById(R.id.edit_companyname);
        EditText companyname2 = (EditText) findViewById(R.id.edit_companyname2);
        EditText holder = (EditText) findViewById(R.id.HOLDER);
        companyname.addTextChangedListener(new ValidateFirstChar(companyname,255));
        companyname2.addTextChangedListener(new ValidateFirstChar(companyname2,255));
        holder.addTextChangedListener(new ValidateFirstChar(holder,255));


        final EditText textDateStart = (EditText) findViewById(R.id.textDateStart);
        final EditText textMonthDate = (EditText) findViewById(R.id.textMonthDate);
        EditText date = (EditText) findViewById(R.id.textXSactDate);
        date.addTextChangedListener(new TextWatcher_Date(date));
        // On any focus change the day field is padded: empty becomes "01" and a single digit such
        // as "5" becomes "05".
        textDateStart.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                String date = textDateStart.getText().toString().trim();
                if(date.isEmpty())
                    textDateStart.setText("01");
                else if(date.length()==1)
                    textDateStart.setText("0"+date);
            }
        });
        textDateStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String currentText = editable.toString();
                if(!currentText.isEmpty()) {
                    textDateStart.removeTextChangedListener(this);
                    int intDay = Integer.parseInt(currentText);
                    if(intDay >= 1 && intDay > 31)
                        currentText = "31";

                    if (currentText.length() > 2) {
                        currentText = currentText.substring(1, 3);
                    }
                    textDateStart.setText(currentText);
                    textDateStart.addTextChangedListener(this);
                }
                // Moves the cursor to the end. This also runs for empty text, where the position
                // is 0.
                textDateStart.setSelection(currentText.length());
            }
        });

        // Same padding as the day field: empty becomes "01" and one digit gets a leading zero.
        textMonthDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String month = textMonthDate.getText().toString().trim();
                if(month.isEmpty())
                    textMonthDate.setText("01");
                else if(month.length()==1)
                    textMonthDate.setText("0"+month);
            }
        });
        textMonthDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String currentText = editable.toString();
                if(!currentText.isEmpty()) {
                    textMonthDate.removeTextChangedListener(this);
                    int intDay = Integer.parseInt(currentText);
                    if(intDay >= 1 && intDay > 12)
                        currentText = "12";

                    if (currentText.length() > 2) {
                        currentText = currentText.substring(1, 3);
                    }
                    textMonthDate.setText(currentText);
                    textMonthDate.addTextChangedListener(this);
                }

                textMonthDate.setSelection(currentText.length());
            }
        });
        EditText editCompanyFax = (EditText)findViewById(R.id.editCompanyFAX);
        EditText editCusZipcode = (EditText)findViewById(R.id.editCusZipcode);
        // setRawInputType shows a numeric keyboard without changing the key listener. The zip code
        // is also limited to 16 characters by TextWatcher_Code.
        editCompanyFax.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        editCusZipcode.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        TextWatcher_Code txtcom = new TextWatcher_Code(editCusZipcode,16,false);
        editCusZipcode.addTextChangedListener(txtcom);


    }

    /**
     * Keys are view resource names, which getTranslateFromDb resolves to ids. Values are default
     * label texts handed to genView for the matching view.
     */
    private  void  setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("ckTestErp" ,"ทดลองทำบัญชี");
        cvText.put("edit_Incompanyname2" ,"ชื่อบริษัทภาษาอังกฤษ");
        cvText.put("edit_Incompanyname" ,"ชื่อบริษัทภาษาไทย");
        cvText.put("editInCompanyBranch" ,"รหัสสาขา *ห้ามแก้ไข");
        cvText.put("edit_Incomcode" ,"รหัสบริษัท *ห้ามแก้ไข");
        cvText.put("edit_Inconid" ,"รหัสประจำตัวผู้ใช้งาน");
        cvText.put("editInAddressNo" ,"ที่อยู่ปัจจุบัน เลขที่");
        cvText.put("editInFloor" ,"ชั้น");
        cvText.put("editInRoom" ,"ห้อง");
        cvText.put("editInBuilding" ,"อาคาร หมู่บ้าน");
        cvText.put("editInVillageNo" ,"หมู่ที่");
        cvText.put("editInLane" ,"ซอย");
        cvText.put("editInRoad" ,"ถนน");
        cvText.put("editInSubDistrict" ,"ตำบล/แขวง");
        cvText.put("editInDistrict" ,"อำเภอ/เขต");
        cvText.put("editInProvince" ,"จังหวัด");
        cvText.put("editInCusZipcode" ,"รหัสไปรษณีย์");
        cvText.put("editInHolder" ,"ชื่อผู้ประกอบการ");
        cvText.put("editInTradeno" ,"เลขที่ทะเบียนการค้า");
        cvText.put("editInTaxid" ,"เลขประจำตัวผู้เสียภาษี");
        cvText.put("editInCompanyPhone" ,"โทร");
        cvText.put("editInCompanyFAX" ,"แฟกซ์");
        cvText.put("vatInRate" ,"อัตราภาษีมูลค่าเพิ่ม");
        cvText.put("txtTpeBusiness" ,"เลือกประเภทธุรกิจ");
        cvText.put("txtVatIsOut" ,"เลือกรูปแบบภาษี");
        cvText.put("txtVatSystem" ,"ระบบภาษีมูลค่าเพิ่ม");
        cvText.put("txtStartSystem" ,"วันที่เริ่มใช้งานระบบ");
        cvText.put("txtDayStart" ,"วันที่เริ่มรอบบัญชี");
        cvText.put("txtMonthStart" ,"เดือนที่เริ่มรอบบัญชี");
        cvText.put("txtGoodType" ,"การบันทึกรายการบัญชีสินค้าสำเร็จรูป");
        cvText.put("txtRawType" ,"การบันทึกรายการบัญชีวัตถุดิบ");
        cvText.put("txtGoodScos" ,"การตีราคาสินค้าสำเร็จรูปคงเหลือ");
        cvText.put("txtRawCost" ,"การตีราคาวัตถุดิบคงเหลือ");
        cvText.put("txtExecreport" ,"Executive Report มาจาก");
        cvText.put("txtLock" ,"Lock transaction");
        cvText.put("txtAddBookAccount" ,"+ เพิ่มสมุดบัญชี");
        cvText.put("textServiceId" ,"+ Service id");

        cvText.put("txtDayMonth" ,"(วัน/เดือน)");
        cvText.put("txtAddressTaxInvoice" ,"ที่อยู่เพื่อออกใบกำกับภาษี");

    }


    /**
     * Loads the COMPANY_ACTIVITY label rows for the user's language and applies each one to the
     * view whose resource name matches s_translate_item_r_id. If the query returns no rows, or
     * fewer than 39, the rows are regenerated with genTextForCompany and genEmptyTextCompany and
     * queried again. For example, a language with 20 stored rows is regenerated before any label
     * is applied.
     */
    private void getTranslateFromDb(){
        dbUserProfile userProfile = new dbUserProfile(this);
        String sLanguage = userProfile.getMyLanguage();
        dbTranslate dbTl = new dbTranslate(this);
        Cursor cursor = dbTl.getAllItemFromActivity("COMPANY_ACTIVITY",sLanguage);
        if (cursor != null) {
            cursor.moveToFirst();
            int count = cursor.getCount();
            if(count > 0){
                if(count < 39){
                    dbTl.genTextForCompany(null);
                    dbTl.genEmptyTextCompany(sLanguage);
                    cursor.close();
                    cursor = dbTl.getAllItemFromActivity("COMPANY_ACTIVITY",sLanguage);
                    cursor.moveToFirst();
                    count = cursor.getCount();
                }

                for(int i=0;i<count;i++){
                    String rId = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    String text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    String itemType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 for a name with no matching id, so such rows are
                    // skipped instead of passed to genView.
                    int resource = this.getResources().getIdentifier(rId,"id",this.getPackageName());
                    if(resource>0){
                        dbTl.genView(this,getWindow().getDecorView(),resource,text,itemType,rId,sLanguage,"COMPANY_ACTIVITY",cvText.getAsString(rId));
                    }
                    cursor.moveToNext();
                }
            }else{
                dbTl.genTextForCompany(null);
                dbTl.genEmptyTextCompany(sLanguage);
                cursor.close();
                cursor = dbTl.getAllItemFromActivity("COMPANY_ACTIVITY",sLanguage);
                if (cursor != null) {
                    cursor.moveToFirst();
                    count = cursor.getCount();
                    for(int i=0;i<count;i++){
                        String rId = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        String itemType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                        int resource = this.getResources().getIdentifier(rId,"id",this.getPackageName());
                        if(resource>0){
                            dbTl.genView(this,getWindow().getDecorView(),resource,text,itemType,rId,sLanguage,"COMPANY_ACTIVITY",cvText.getAsString(rId));
                        }
                        cursor.moveToNext();
                    }
                }

            }
            // Closes whichever cursor is current, the first one or the one re-queried after
            // regeneration; dbTl is closed in both cases.
            cursor.close();
        }
        dbTl.close();
    }

    /**
     * Resets the VAT rate field to "0" when the VAT system is sinVatVal[0]. It returns true in
     * every case, so callers cannot fail on it.
     */
    private boolean checkVateRate(){
        if(sSelectinVat.equalsIgnoreCase(sinVatVal[0])) {
            EditText editVatRate = (EditText) findViewById(R.id.editVATRATE);
            editVatRate.setText("0");

        }
        return true;
    }

    /**
     * Turns the view a further 90 degrees, then bakes the view's transformation matrix into a new
     * bitmap. That bitmap is stored as JPEG quality-100 bytes in img, and the logo is marked
     * changed. The drawable must be a BitmapDrawable for the cast to work.
     */
    public  void  onClickRotate(View v){
        if (logoCompanyImage != null) {
            logoCompanyImage.setRotation(logoCompanyImage.getRotation() + 90);

            Bitmap bitmap = ((BitmapDrawable) logoCompanyImage.getDrawable()).getBitmap();
            Matrix matrix = logoCompanyImage.getMatrix();
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            img = stream.toByteArray();
            boolChangeImg =true;
        }

    }

    /**
     * Fills the whole form from the first company row. With a row present, it marks the form as
     * edit mode and verified, loads every text field, the spinner values, the backup radio button,
     * the logo and the two check boxes. Without a row, only the start-date field gets today's
     * input-format date and a toast asks for company details. Setup must run afterwards for the
     * spinners to reflect the loaded sSelect values.
     */
    private void loadDataFromDB(){
        isLoad = true;
        dbCompany dbcom = new dbCompany(this);
        Cursor cursor = dbcom.getCompany();
        iYear = calendar.get(Calendar.YEAR);
        iMonth = calendar.get(Calendar.MONTH);
        iDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (cursor.getCount() > 0 ) {
            isVerify = true;
            isEdit = true;
            cursor.moveToFirst();

            String sCode = cursor.getString(cursor.getColumnIndex(dbcom.CONTACT_ID));
            if(sCode==null) { sCode =""; }
            edit_conID.setText(sCode);
            for(int i=0;i<arrVerifyID.size();i++){
                if(arrVerifyID.get(i).equalsIgnoreCase(sCode)){
                    break;
                }
            }
            // The stored ID is appended on every load, so a saved contact ID always passes the
            // arrVerifyID check in CheckValidEditText; repeated loads add duplicates.
            arrVerifyID.add(sCode);
            cursor.getString(cursor.getColumnIndex("s_company_code"));
            EditText compname = (EditText)findViewById(R.id.edit_companyname);
            EditText compname2 = (EditText)findViewById(R.id.edit_companyname2);
            EditText compaddress1 = (EditText)findViewById(R.id.edit_Address1);
            EditText compaddress2 = (EditText)findViewById(R.id.edit_Address2);
            EditText address21 = (EditText)findViewById(R.id.edit_Address21);
            EditText address22 = (EditText)findViewById(R.id.edit_Address22);
            EditText compholder  =(EditText)findViewById(R.id.HOLDER);
            EditText comptradeno  =(EditText)findViewById(R.id.TRADENO);
            EditText comptaxid  =(EditText)findViewById(R.id.editTaxid);
            EditText compphone  =(EditText)findViewById(R.id.editCompanyPhone);
            EditText compfax  =(EditText)findViewById(R.id.editCompanyFAX);

            EditText VatIsOut  =(EditText)findViewById(R.id.editVATRATE);

            TextView xsactdate = (TextView)findViewById(R.id.textXSactDate);
            TextView daystart = (TextView)findViewById(R.id.textDateStart);
            TextView monthdate = (TextView)findViewById(R.id.textMonthDate);
            EditText editservic  =(EditText)findViewById(R.id.editSERVIC);

            EditText editsinup  =(EditText)findViewById(R.id.editSignupKey);
            editsinup.setText(cursor.getString(cursor.getColumnIndex("s_signup_key")));

            Button verify  =(Button)findViewById(R.id.btVerify);


            edit_conID.setEnabled(true);
            // In edit mode the verify button is relabelled and the contact ID field stays
            // editable.
            verify.setText("Refresh");
            ImageView logoCompanyImage = (ImageView)findViewById(R.id.LogoCompanyImage);
            sgid = cursor.getString(cursor.getColumnIndex("s_gid"));
            compname.setText(cursor.getString(cursor.getColumnIndex("s_company_name")));
            compname2.setText(cursor.getString(cursor.getColumnIndex("s_company_name2")));
            compaddress1.setText(cursor.getString(cursor.getColumnIndex("s_company_address1")));
            compaddress2.setText(cursor.getString(cursor.getColumnIndex("s_company_address2")));
            address21.setText(cursor.getString(cursor.getColumnIndex("s_company_address21")));
            address22.setText(cursor.getString(cursor.getColumnIndex("s_company_address22")));
            compholder.setText(cursor.getString(cursor.getColumnIndex("s_company_holder")));
            comptradeno.setText(cursor.getString(cursor.getColumnIndex("s_company_trade_no")));

            EditText editAddressNo = (EditText)findViewById(R.id.editAddressNo);
            EditText editFloor = (EditText)findViewById(R.id.editFloor);
            EditText editRoom = (EditText)findViewById(R.id.editRoom);
            EditText editBuilding = (EditText)findViewById(R.id.editBuilding);
            EditText editVillageNo = (EditText)findViewById(R.id.editVillageNo);
            EditText editLane = (EditText)findViewById(R.id.editLane);
            EditText editRoad = (EditText)findViewById(R.id.editRoad);
            EditText editSubDistrict = (EditText)findViewById(R.id.editSubDistrict);
            EditText editDistrict = (EditText)findViewById(R.id.editDistrict);
            EditText editProvince = (EditText)findViewById(R.id.editProvince);
            EditText editCusZipcode = (EditText)findViewById(R.id.editCusZipcode);

            editAddressNo.setText(cursor.getString(cursor.getColumnIndex("s_company_address_number")));
            editFloor.setText(cursor.getString(cursor.getColumnIndex("s_company_floor")));
            editRoom.setText(cursor.getString(cursor.getColumnIndex("s_company_room")));
            editBuilding.setText(cursor.getString(cursor.getColumnIndex("s_company_building")));
            editVillageNo.setText(cursor.getString(cursor.getColumnIndex("s_company_village_no")));
            editLane.setText(cursor.getString(cursor.getColumnIndex("s_company_lane")));
            editRoad.setText(cursor.getString(cursor.getColumnIndex("s_company_road")));
            editSubDistrict.setText(cursor.getString(cursor.getColumnIndex("s_company_sub_district")));
            editDistrict.setText(cursor.getString(cursor.getColumnIndex("s_company_district")));
            editProvince.setText(cursor.getString(cursor.getColumnIndex("s_company_province")));
            editCusZipcode.setText(cursor.getString(cursor.getColumnIndex("s_company_zip_code")));

            // Hyphens are removed before display, so "1-2345-67890-12-3" becomes the 13 digits
            // "1234567890123" that the tax id length check counts.
            String taxid = cursor.getString(cursor.getColumnIndex("s_company_tax_id"));
            if(taxid!=null)taxid = taxid.replace("-","");
            comptaxid.setText(taxid);

            compphone.setText(cursor.getString(cursor.getColumnIndex("s_company_tel")));
            compfax.setText(cursor.getString(cursor.getColumnIndex("s_company_fax")));
            VatIsOut.setText(cursor.getString(cursor.getColumnIndex("s_company_vat_rate")));
            String xsdate = stringNullToEmpty(cursor.getString(cursor.getColumnIndex("s_company_cal_date")));
            // A stored value of exactly 10 characters is parsed with the yyyy-MM-dd pattern and
            // formatted through the Date overload of toInputDateFormat; a parse failure leaves the
            // field as it was. Any other length, including the empty string that replaces null,
            // goes through the String overload.
            if(xsdate.length()==10){
                SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
                Date datenew;
                try {
                    datenew = sdfInput.parse(xsdate);
                    xsactdate.setText(_Global.toInputDateFormat(datenew,1,null));
                } catch (ParseException e) {
                }

            }else {
                xsactdate.setText(_Global.toInputDateFormat(xsdate,null,null));
            }

            String baccdmth =  cursor.getString(cursor.getColumnIndex("s_company_baccdmth"));
            String baccdate =  cursor.getString(cursor.getColumnIndex("s_company_baccdate"));

            // A null or empty accounting-cycle day or month is shown as "00", which
            // CheckValidEditText later rejects as zero until the user enters a real value.
            if(baccdate !=null){
                if(!baccdate.isEmpty()) {
                    daystart.setText(cursor.getString(cursor.getColumnIndex("s_company_baccdate")));
                }else {
                    daystart.setText("00");
                }
            }else {
                daystart.setText("00");
            }

            if(baccdmth !=null){
                if(!baccdmth.isEmpty()) {
                    monthdate.setText(cursor.getString(cursor.getColumnIndex("s_company_baccdmth")));
                }else {
                    monthdate.setText("00");
                }
            }else {
                monthdate.setText("00");
            }

            editservic.setText(cursor.getString(cursor.getColumnIndex("company_servic")));
            sBackup= cursor.getString(cursor.getColumnIndex("s_compay_backup_by"));
            sSelectBusineesType = cursor.getString(cursor.getColumnIndex("s_company_business_type"));
            sSelectVATISOUT = cursor.getString(cursor.getColumnIndex("s_company_vat_is_out"));
            sSelectinVat = cursor.getString(cursor.getColumnIndex("s_company_in_vat_system"));
            sSelectGOODSTYP = cursor.getString(cursor.getColumnIndex("s_company_goodstyp"));
            sSelectRAWTYPE = cursor.getString(cursor.getColumnIndex("s_company_rawtype"));
            sSelectGOODSCOS = cursor.getString(cursor.getColumnIndex("s_company_goodcos"));
            sSelectRAWCOST = cursor.getString(cursor.getColumnIndex("s_company_rawcost"));
            sSelectExec = cursor.getString(cursor.getColumnIndex("s_exec_report_source"));
            if(sSelectExec==null){
                sSelectExec = "";
            }
            sSelectLock= cursor.getString(cursor.getColumnIndex("s_lock_transaction"));
            if(sSelectLock==null) sSelectLock = "";
            // Null values become "my_com" for the backup target and empty strings for the
            // selections, so Setup and SaveTransaction can call string methods on them.
            if(sBackup ==null){
                sBackup = "my_com";
            }
            if(sSelectBusineesType ==null) sSelectBusineesType = "";
            if(sSelectVATISOUT ==null) sSelectVATISOUT = "";
            if(sSelectinVat ==null) sSelectinVat = "";
            if(sSelectGOODSTYP ==null) sSelectGOODSTYP = "";
            if(sSelectRAWTYPE ==null) sSelectRAWTYPE = "";
            if(sSelectGOODSCOS ==null) sSelectGOODSCOS = "";
            if(sSelectRAWCOST ==null) sSelectRAWCOST = "";
            if(sSelectLock ==null) sSelectLock = "";


            // The stored lock flag "0" maps to "Un Lock", and any other value, including empty,
            // maps to "Lock". These are the values of sLockItem in Setup, and SaveTransaction maps
            // "Lock" back to "1" and everything else to "0".
            if(sSelectLock.equalsIgnoreCase("0")){
                sSelectLock = "Un Lock";
            }else{
                sSelectLock = "Lock";
            }

            RadioButton rdMycom = (RadioButton)findViewById(R.id.rdMyCom);
            RadioButton rdInet = (RadioButton)findViewById(R.id.rdInet);
            // Only the two known values check a radio button; any other stored value leaves both
            // unchecked while sBackup keeps that value.
            if(sBackup.equalsIgnoreCase("my_com")) {
                rdMycom.setChecked(true);
            }else if(sBackup.equalsIgnoreCase("inet")) {
                rdInet.setChecked(true);
            }

            String sMainImage = cursor.getString(cursor.getColumnIndex("s_main_image"));
            String sFileAttachment = cursor.getString(cursor.getColumnIndex("s_file_attachments"));
            // sMainImageEdit keeps the raw key, possibly null, for SaveTransaction. After
            // stringNullToEmpty, sMainImage is never null, so dbImage.getImage is queried even for
            // an empty key.
            sMainImageEdit = sMainImage;
            sMainImage = stringNullToEmpty(sMainImage);
            sFileAttachment = stringNullToEmpty(sFileAttachment);

            Log.d("Main_image",sMainImage);
            Log.d("Main_image",sFileAttachment);
            sPic = null;
            sPic1 = null;
            sPic2 = null;
            if (sMainImage != null) {
                dbImage imgdb = new dbImage(this);
                String image = imgdb.getImage(sMainImage);
                sPic = image;
                imgdb.close();
            }

            if (sPic != null) {
                // The same Base64 text is decoded twice: outImage feeds the ImageView here, and
                // img is the copy SaveTransaction re-encodes if the logo is edited.
                outImage = Base64.decode(sPic, Base64.DEFAULT);
                img = Base64.decode(sPic, Base64.DEFAULT);
            }

            if (outImage == null) {
                // Without image bytes the placeholder drawable change_company is shown.
                // SaveTransaction compares the logo with this drawable and stores an empty image
                // key when they match.
                logoCompanyImage.setImageResource(R.drawable.change_company);
            } else {
                ByteArrayInputStream imageStream = new ByteArrayInputStream(
                        outImage);
                Bitmap theImage = BitmapFactory.decodeStream(imageStream);
                logoCompanyImage.setImageBitmap(theImage);
            }

            CheckBox ckTestErp = (CheckBox)findViewById(R.id.ckTestErp);
            // The stored flags are "1" for checked; any other text leaves the box unchecked.
            ckTestErp.setChecked(cursor.getString(cursor.getColumnIndex("s_company_is_test_accounting")).equalsIgnoreCase("1"));

            CheckBox ckProJectBaac = (CheckBox)findViewById(R.id.ckProJectBaac);
            ckProJectBaac.setChecked(cursor.getString(cursor.getColumnIndex("s_company_join_baac")).equalsIgnoreCase("1"));


        }else{
            TextView xsactdate = (TextView)findViewById(R.id.textXSactDate);
            TextView daystart = (TextView)findViewById(R.id.textDateStart);
            TextView monthdate = (TextView)findViewById(R.id.textMonthDate);
            // CurrentInputDate(0) gives today's date in the input format, so a new profile starts
            // with today as the start date.
            String date = _Global.CurrentInputDate(0);
            xsactdate.setText(date);

            Toast.makeText(getApplicationContext(), "กรุณากรอกรายละเอียดบริษัท", Toast.LENGTH_SHORT).show();
        }
        cursor.close();
        dbcom.close();

    }


    /**
     * Shows take, choose, remove and cancel options for the image selected by Image1. Take and
     * choose open the camera or gallery, or ask for storage permission first. Remove puts the
     * placeholder drawable into the target view and stores its JPEG bytes as that image, setting
     * the change flag; for the logo it also sets boolRemoveImg. Nothing else happens until
     * onActivityResult or onRequestPermissionsResult.
     */
    public void onClickAddPhoto(View view) {
        final CharSequence[] items = { "Take photo",
                "Choose from gallery", "Remove", "Cancel" };

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    // On API 23 and above, storage permission is requested first.
                    // boolCemareOrGallery records which action was wanted, so the request result
                    // can open it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        }else {
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    }else {
                        cameraIntent();
                    }

                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        galleryIntent();
                    }

                }else if (items[item].toString().equalsIgnoreCase("Remove")){
                    // The three checks are independent, but each resets Image1 to 0, so at most
                    // one of them runs per tap.
                    if(Image1==1){
                        image1.setImageResource(R.drawable.change_company);
                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                stream);
                        img1 = stream.toByteArray();
                        boolChangeImg1 = true;
                        Image1 = 0;
                    }
                    if(Image1 ==2) {
                        image2.setImageResource(R.drawable.change_company);
                        Bitmap bitmap = ((BitmapDrawable) image2.getDrawable()).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                stream);
                        img2 = stream.toByteArray();
                        boolChangeImg2 = true;
                        Image1 = 0;
                    }

                    if(Image1 ==3) {
                        logoCompanyImage.setImageResource(R.drawable.change_company);
                        Bitmap bitmap = ((BitmapDrawable) logoCompanyImage.getDrawable()).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                stream);
                        img = stream.toByteArray();
                        boolChangeImg = true;
                        boolRemoveImg = true;
                        Image1 = 0;
                    }
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();

                }
            }
        });
        alert.show();
    }

    /**
     * Sends the image to any app handling the crop action through a chooser. Its result arrives
     * under CROPED_IMAGE_OK, whose handler reads the "s_main_image" extra.
     */
    private void CropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * Asks a picker app for an image, with crop extras and an output Uri pointing to a new
     * timestamped file under Pictures/MyCameraApp. That Uri is kept in fileUri for the result
     * handler.
     */
    private void galleryIntent() {

        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("output", fileUri = getOutputMediaFileUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);

    }

    /**
     * CameraAndGallery starts the capture and exposes the photo Uri in its static fileUri1, which
     * the CAMERA_CAPTURE branch reads.
     */
    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this,CAMERA_CAPTURE);
    }
    /**
     * Only RESULT_OK results are handled. A camera photo goes to ImageBeforeCropActivity, and its
     * result returns under CROPED_IMAGE_OK to become the logo. A gallery pick is scaled into the
     * ImageView chosen by Image1, SELECT_FILE starts a crop, and SERVICE_LIST copies the returned
     * serviceCode. Every image path ends by storing the JPEG bytes read back from the view and
     * setting the matching change flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                Uri selectedImageUri = data.getData();
                if (null != selectedImageUri) {
                    Log.i("TAG","Start Crop!!");
                    CropImage(selectedImageUri);

                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                if (data != null) {
                    Bitmap bitmap;
                    int f = 0;
                    Uri uri = data.getData();
                    // The returned data Uri wins; fileUri, the output file requested in
                    // galleryIntent, is the fallback.
                    Uri uriImg = (uri == null ? fileUri : uri);
                    // Probe query only: f becomes 1 when the resolver can query the Uri without an
                    // exception. It selects the direct decode path below, and an exception is
                    // ignored and leaves f at 0.
                    try {
                        final String[] imageColumns = {MediaStore.Images.Media.DATA };
                        Cursor imageCursor = getContentResolver().query(uriImg, imageColumns, null, null, null);
                        imageCursor.moveToFirst();
                        imageCursor.close();
                        f = 1;
                    }catch (Exception e){

                    }


                    // getTempFile makes sure the temp file exists when storage is mounted; sPath
                    // names the same file for the thumbnail fallback.
                    File file = getTempFile();
                    String sPath = Environment.getExternalStorageDirectory()+"/"+TEMP_PHOTO_FILE;
                    System.out.println("path " + sPath);
                    if (Image1 == 1) {
                        try {
                            Bitmap bmThumbnail = null;
                            CsgProviderHelper content = new CsgProviderHelper();
                            bmThumbnail = content.getThumbNailByPath(sPath, 2);

                            // A queryable Uri is decoded directly at about 200 pixels. Otherwise
                            // the Uri is decoded and normalised with resizePic and upsizePic.
                            // Without a Uri, the thumbnail of the temp file is used if one was
                            // read.
                            if (f != 0) {
                                bmThumbnail = decodeUri(Company2Activity.this, uriImg, 200);
                                image1.setImageBitmap(bmThumbnail);
                            }else {
                                if (uriImg != null) {
                                    bmThumbnail = decodeUri(Company2Activity.this, uriImg, 200);
                                    bmThumbnail = resizePic(bmThumbnail, 200);
                                    bmThumbnail = upsizePic(bmThumbnail, 200);
                                    image1.setImageBitmap(bmThumbnail);
                                }else {
                                    if (bmThumbnail != null){
                                        bmThumbnail = resizePic(bmThumbnail, 200);
                                        bmThumbnail = upsizePic(bmThumbnail, 200);
                                        image1.setImageBitmap(bmThumbnail);
                                    }
                                }
                            }
                            // The bytes come from what the view now shows, so a pick that set no
                            // new bitmap stores the previous picture again, at JPEG quality 100.
                            bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                    stream);
                            img1 = stream.toByteArray();
                            boolChangeImg1 = true;
                            Image1 = 0;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Same flow as for image1, targeting image2, img2 and boolChangeImg2.
                    if (Image1 == 2) {
                        try {
                            Bitmap bmThumbnail = null;
                            CsgProviderHelper content = new CsgProviderHelper();
                            bmThumbnail = content.getThumbNailByPath(sPath, 2);

                            if (f != 0) {
                                bmThumbnail = decodeUri(Company2Activity.this, uriImg, 200);
                                image2.setImageBitmap(bmThumbnail);
                            }else {
                                if (uriImg != null) {
                                    bmThumbnail = decodeUri(Company2Activity.this, uriImg, 200);
                                    bmThumbnail = resizePic(bmThumbnail, 200);
                                    bmThumbnail = upsizePic(bmThumbnail, 200);
                                    image2.setImageBitmap(bmThumbnail);
                                }else {
                                    if (bmThumbnail != null){
                                        bmThumbnail = resizePic(bmThumbnail, 200);
                                        bmThumbnail = upsizePic(bmThumbnail, 200);
                                        image2.setImageBitmap(bmThumbnail);
                                    }
                                }
                            }
                            bitmap = ((BitmapDrawable) image2.getDrawable()).getBitmap();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                    stream);
                            img2 = stream.toByteArray();
                            boolChangeImg2 = true;
                            Image1 = 0;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Same flow for the logo, targeting img and boolChangeImg, which
                    // SaveTransaction reads.
                    if (Image1 == 3) {
                        try {
                            Bitmap bmThumbnail = null;
                            CsgProviderHelper content = new CsgProviderHelper();
                            bmThumbnail = content.getThumbNailByPath(sPath, 2);

                            if (f != 0) {
                                bmThumbnail = decodeUri(Company2Activity.this, uriImg, 200);
                                logoCompanyImage.setImageBitmap(bmThumbnail);
                            }else {
                                if (uriImg != null) {
                                    bmThumbnail = decodeUri(Company2Activity.this, uriImg, 200);
                                    bmThumbnail = resizePic(bmThumbnail, 200);
                                    bmThumbnail = upsizePic(bmThumbnail, 200);
                                    logoCompanyImage.setImageBitmap(bmThumbnail);
                                }else {
                                    if (bmThumbnail != null){
                                        bmThumbnail = resizePic(bmThumbnail, 200);
                                        bmThumbnail = upsizePic(bmThumbnail, 200);
                                        logoCompanyImage.setImageBitmap(bmThumbnail);
                                    }
                                }
                            }
                            bitmap = ((BitmapDrawable) logoCompanyImage.getDrawable()).getBitmap();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                    stream);
                            img = stream.toByteArray();
                            boolChangeImg = true;
                            Image1 = 0;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } else if (requestCode == CROPED_IMAGE_OK) {
                // Expects the image Uri as a string under "s_main_image", as the CAMERA_CAPTURE
                // branch passes it to ImageBeforeCropActivity.
                Uri uris = Uri.parse(data.getStringExtra("s_main_image"));
                Log.i("TAG","Start Crop!!");
                Bundle extras = data.getExtras();
                Bitmap bitmap;
                Uri uri = uris;

                Uri uriImg = (uri == null ? fileUri : uri);
                try {
                    // Decoding samples down to about 200 pixels, resizePic shrinks until one side
                    // is at most 200, and upsizePic grows the width to at least 200. For example,
                    // 3000x2000 decodes to 375x250 and shrinks once to 300x200.
                    bitmap = decodeUri(this, uriImg, 200);
                    bitmap = resizePic(bitmap, 200);
                    bitmap = upsizePic(bitmap, 200);

                    logoCompanyImage.setImageBitmap(bitmap);
                    bitmap = ((BitmapDrawable) logoCompanyImage.getDrawable())
                            .getBitmap();

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                            stream);
                    img = stream.toByteArray();
                    boolChangeImg = true;

                } catch (FileNotFoundException e) {

                    e.printStackTrace();
                }
            } else if (requestCode == CAMERA_CAPTURE) {
                // The camera Uri is read from CameraAndGallery's static field and also stored in
                // fileUri for the gallery fallback.
                Uri stats = CameraAndGallery.fileUri1;
                fileUri = stats;
                if (fileUri != null){
                    Intent intent = new Intent(Company2Activity.this, ImageBeforeCropActivity.class);
                    intent.putExtra("s_main_image", fileUri.toString());
                    startActivityForResult(intent, CROPED_IMAGE_OK);
                }

            }else if(requestCode == SERVICE_LIST){
                // The service code comes back under "serviceCode" and goes straight into the
                // auto-complete field.
                AutoCompleteTextView editServiceCode = (AutoCompleteTextView)findViewById(R.id.editServiceCode);
                final String servC = data.getStringExtra("serviceCode");
                editServiceCode.setText(servC);
            }

        }
    }


    /**
     * Decodes in two passes. The first reads only the bounds. The second decodes with the largest
     * power-of-two sample size that keeps both sides at least requiredSize. For 3000x2000 with
     * 200, halving goes to 1500x1000, 750x500 and 375x250, then stops at 187, so the sample size
     * is 8. Each stream is closed in finally even when decoding fails.
     */
    public static Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream in1 = c.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in1, null, o);
        } finally {
            CameraAndGallery.closeStream(in1);
        }

        // Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < requiredSize || height_tmp / 2 < requiredSize) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        InputStream in2 = c.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in2, null, o2);
        } finally {
            CameraAndGallery.closeStream(in2);
        }
    }
    /**
     * File Uri of the temp holder; getTempFile creates the file as a side effect.
     */
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }
    /**
     * Creates the temp file in the external storage root when storage is mounted; an existing file
     * is kept. An IOException only sets a toast message and the File is still returned. Unmounted
     * storage gives null.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(),
                    TEMP_PHOTO_FILE);
            try {
                f.createNewFile();
            } catch (IOException e) {
              _Global.setStrToastMsg2("File open error..");
            }
            return f;
        } else {
            return null;
        }
    }

    /**
     * Only MEDIA_MOUNTED counts; read-only or absent storage returns false.
     */
    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }




    /**
     * The refresh item is always shown and the clear item always hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_company, menu);
        MenuItem itemClear = menu.findItem(R.id.action_clear);
        MenuItem itemRefresh = menu.findItem(R.id.refresh);
        itemRefresh.setVisible(true);
        itemClear.setVisible(false);
        return true;
    }

    /**
     * The home item goes back. The done item validates, checks the company access right of the
     * user's role, then asks for confirmation showing the start date; the second detail line is
     * shown only when that date is after today. Yes saves and closes, No only closes the dialog.
     * The refresh item downloads the profile.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }

        switch (id){
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_done:
                if(CheckValidEditText()) {
                    dbCookies cookies = new dbCookies(this);
                    String role_id = cookies.getString("s_user_role_role", "");
                    if (cookies.IsAccess(role_id, _gb.ACCESS_COMPANY)) {
                        TextView name2 = (TextView) findViewById(R.id.textXSactDate);
                        String date = name2.getText().toString().trim();
                        // The input-format date is converted to the database format so
                        // ValidateFuction can compare it with today.
                        String compstd = _Global.toDbDateFormat(date,null,null);
                        ValidateFuction vdf = new ValidateFuction(this);
                        int layout = R.layout.alert_dialog_warning;
                        View view = getLayoutInflater().inflate(layout, null);
                        AlertWarningDialog aldName = new AlertWarningDialog(this, "ALERT_START_DATE_COMPANY",view);
                        aldName.setsHeader("ยืนยันวันที่เริ่มใช้ระบบ");
                        aldName.setsDetail1("วันที่เริ่มระบบคือ");
                        aldName.setsDetail2("เอกสารใดที่ทำรายการก่อนวันที่เริ่มระบบไม่สามรถทำบัญชีได้");
                        aldName.setsParam1(date);
                        aldName.setShowImage(true);
                        if(vdf.date1AfterDatenow(compstd)){
                            aldName.setVisDetail2(true);
                        }
                        aldName.setTextFromDb();
                        aldName.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dia, int which) {
                                        // SaveTransaction reloads the form before finish closes
                                        // the screen.
                                        SaveTransaction();
                                        finish();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null)
                                .show();
                    } else {
                        Toast.makeText(this, "No permission", Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            case R.id.action_clear:
                ClearAllItem();
                return true;

            case R.id.refresh:
                requestData();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Downloads the company profile and replaces the local one. It returns silently without a
     * secure key. The request runs through RequestLiteCallWaitSmallData with wait value 120, and a
     * main-looper runnable polls it every 300 ms until it completes or reports an error. A
     * non-empty company_profile that is not "{}" resets the company tables, saves the full result,
     * reloads the form and rebuilds the spinners; otherwise a toast asks for details.
     */
    public  void  requestData(){

        String sk = CsgProviderHelper.getSecureKey();
        if (sk.isEmpty()) return;
        Bundle bdAdd = new Bundle();
        String Gid = _Global.getGID("request");
        new dbCompany(this).checkMyCompany();
        bdAdd.putString("package_name",  _Global.getPackageName());
        bdAdd.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        bdAdd.putString("s_quest_num", Gid);
        bdAdd.putString("s_priority", "000");
        bdAdd.putString("s_cuacc", _Global.getUserEmail());
        bdAdd.putString("s_orgcode", _Global.getOrgCode());
        bdAdd.putString("s_branch", _Global.getBranch());
        bdAdd.putString("s_company", _Global.getCompanyCode());
        bdAdd.putString("s_function", "s_get_company");
        bdAdd.putString("s_get_company", _Global.getCompanyCode());

        RequestLiteCallWaitSmallData rr = new RequestLiteCallWaitSmallData();
        rr.Downloading(this, sk, bdAdd, Gid, "Sync company", 120);
        final Handler handler = new Handler(Looper.getMainLooper());
        final RequestLiteCallWaitSmallData finalRr = rr;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (finalRr.isComplete) {
                    dbCompany company = new dbCompany(getApplicationContext());
                    Bundle stats = finalRr.getBdR();
                    if (finalRr.jResult != null) {
                        String sCompany = "";
                        // When company_profile is absent, getString throws, sCompany stays "" and
                        // the toast branch runs.
                        try {
                            sCompany = finalRr.jResult.getString("company_profile");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(!sCompany.isEmpty() && !sCompany.equalsIgnoreCase("{}")) {
                            isSuccess = true;
                            company.resetTables();
                            // The whole JSON result, not only company_profile, is passed to
                            // MyServiceSaveToDb under "_plain_app_upload_field".
                            stats.putString("_plain_app_upload_field",finalRr.jResult.toString());
                            company.MyServiceSaveToDb(stats);
                            company.close();
                            loadDataFromDB();
                            // Setup runs again because loadDataFromDB only changes the sSelect
                            // fields; the spinners show those values only after Setup rebuilds and
                            // reselects them.
                            Setup();
                        }else {
                            company.close();
                            Toast.makeText(getApplicationContext(), "กรุณากรอกรายละเอียดบริษัท", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        company.close();
                    }
                } else if (!finalRr.isError()) {
                    // Polling stops once the request reports an error, and no message is shown
                    // then.
                    handler.postDelayed(this, 300);
                }
            }
        });
    }
    /**
     * Trims each listed field, strips emoji and writes the result back, so the later reads in
     * CheckValidEditText and SaveTransaction see cleaned text. The edit_Address fields and the
     * contact ID are not processed here.
     */
    private  void  CheckValidEmoji(){
        EditText compname = (EditText)findViewById(R.id.edit_companyname);
        EditText compname2 = (EditText)findViewById(R.id.edit_companyname2);
        EditText compholder = (EditText)findViewById(R.id.HOLDER);
        EditText comptradeno = (EditText)findViewById(R.id.TRADENO);
        EditText comptaxid  =(EditText)findViewById(R.id.editTaxid);
        EditText compphone  =(EditText)findViewById(R.id.editCompanyPhone);
        EditText compfax  =(EditText)findViewById(R.id.editCompanyFAX);

        EditText editAddressNo = (EditText)findViewById(R.id.editAddressNo);
        EditText editFloor = (EditText)findViewById(R.id.editFloor);
        EditText editRoom = (EditText)findViewById(R.id.editRoom);
        EditText editBuilding = (EditText)findViewById(R.id.editBuilding);
        EditText editVillageNo = (EditText)findViewById(R.id.editVillageNo);
        EditText editLane = (EditText)findViewById(R.id.editLane);
        EditText editRoad = (EditText)findViewById(R.id.editRoad);
        EditText editSubDistrict = (EditText)findViewById(R.id.editSubDistrict);
        EditText editDistrict = (EditText)findViewById(R.id.editDistrict);
        EditText editProvince = (EditText)findViewById(R.id.editProvince);
        EditText editCusZipcode = (EditText)findViewById(R.id.editCusZipcode);

        String editAddressNoStr = editAddressNo.getText().toString().trim();
        String editFloorStr = editFloor.getText().toString().trim();
        String editRoomStr = editRoom.getText().toString().trim();
        String editBuildingStr = editBuilding.getText().toString().trim();
        String editVillageNoStr = editVillageNo.getText().toString().trim();
        String editLaneStr = editLane.getText().toString().trim();
        String editRoadStr = editRoad.getText().toString().trim();
        String editSubDistrictStr = editSubDistrict.getText().toString().trim();
        String editDistrictStr = editDistrict.getText().toString().trim();
        String editProvinceStr = editProvince.getText().toString().trim();

        String companynameStr = compname.getText().toString().trim();
        String companyname2Str = compname2.getText().toString().trim();
        String holderStr = compholder.getText().toString().trim();
        String traidNoStr = comptradeno.getText().toString().trim();
        String taxidStr = comptaxid.getText().toString().trim();
        String telStr = compphone.getText().toString().trim();
        String faxStr = compfax.getText().toString().trim();
        String zipcodeStr = editCusZipcode.getText().toString().trim();




        compname.setText(AppHelper.removeEmoji(companynameStr));
        compname2.setText(AppHelper.removeEmoji(companyname2Str));
        compholder.setText(AppHelper.removeEmoji(holderStr));
        comptradeno.setText(AppHelper.removeEmoji(traidNoStr));
        comptaxid.setText(AppHelper.removeEmoji(taxidStr));
        compphone.setText(AppHelper.removeEmoji(telStr));
        compfax.setText(AppHelper.removeEmoji(faxStr));
        editCusZipcode.setText(AppHelper.removeEmoji(zipcodeStr));

        editAddressNo.setText(AppHelper.removeEmoji(editAddressNoStr));
        editFloor.setText(AppHelper.removeEmoji(editFloorStr));
        editRoom.setText(AppHelper.removeEmoji(editRoomStr));
        editBuilding.setText(AppHelper.removeEmoji(editBuildingStr));
        editVillageNo.setText(AppHelper.removeEmoji(editVillageNoStr));
        editLane.setText(AppHelper.removeEmoji(editLaneStr));
        editRoad.setText(AppHelper.removeEmoji(editRoadStr));
        editSubDistrict.setText(AppHelper.removeEmoji(editSubDistrictStr));
        editDistrict.setText(AppHelper.removeEmoji(editDistrictStr));
        editProvince.setText(AppHelper.removeEmoji(editProvinceStr));

    }

    /**
     * Runs the checks in order and stops at the first failure with a toast, focusing the field
     * where one applies. The order is: device automatic time, non-empty contact ID, verified ID,
     * Thai company name, day and month present and non-zero, start date with 8 digits, then a
     * 13-character tax id when in the VAT system. Emoji are removed first, so the checked texts
     * are the cleaned ones.
     */
    private boolean CheckValidEditText(){
        boolean isCheck = true;
        CheckValidEmoji();
        EditText conID = (EditText) findViewById(R.id.edit_conid);
        EditText compName = (EditText) findViewById(R.id.edit_companyname);

        EditText comptaxid  =  (EditText)findViewById(R.id.editTaxid);
        String compTaxid  = comptaxid.getText().toString().trim();
        EditText VatIsOut  =(EditText)findViewById(R.id.editVATRATE);
        String sconID = conID.getText().toString();
        String sName = compName.getText().toString();

        EditText txtDay = (EditText) findViewById(R.id.textDateStart);
        EditText txtMonth = (EditText) findViewById(R.id.textMonthDate);
        String day  = txtDay.getText().toString().trim();
        String month  = txtMonth.getText().toString().trim();
        // Empty text counts as 0, but the emptiness checks below reject it before the zero checks
        // run.
        int intDay = (day.length()>0 ? Integer.parseInt(day) : 0);
        int intMonth= (month.length()>0 ? Integer.parseInt(month) : 0);
        TextView name2 = (TextView) findViewById(R.id.textXSactDate);
        String date = name2.getText().toString().trim();
        // Removes every non-digit, dots included. A two-digit day, two-digit month and four-digit
        // year with separators leave exactly the 8 digits the check requires.
        date = date.toString().replaceAll("[^\\d.]|\\.","");
        // A typed ID that matches any collected ID, case-insensitively, counts as verified even
        // without a new lookup; this loop never sets isVerify back to false.
        for(int i=0;i<arrVerifyID.size();i++){
            if(sconID.equalsIgnoreCase(arrVerifyID.get(i))){
                isVerify = true;
            }
        }
        // Runs before any field check; a false result ends validation without a toast from this
        // method.
        if(!ValidateAutomaticTime.checkAutomaticTime(this)) {
            return false;
        }
        if (sconID.isEmpty()) {
            Toast.makeText(this,"กรอก ContactID ด้วย", Toast.LENGTH_LONG).show();
            conID.requestFocus();
            return false;
        }
        if(!isVerify){
            Toast.makeText(this,"กรุณา Verify Contact ID ด้วย", Toast.LENGTH_LONG).show();
            return false;
        }
        if (sName.isEmpty()) {
            Toast.makeText(this,"กรอก Company Name(TH) ด้วย", Toast.LENGTH_LONG).show();
            compName.requestFocus();
            return false;
        }
        if(day.isEmpty()){
            Toast.makeText(this,"กรอกรอบบัญชีให้ครบ", Toast.LENGTH_LONG).show();
            txtDay.requestFocus();
            return false;
        }
        if(month.isEmpty()){
            Toast.makeText(this,"กรอกรอบบัญชีให้ครบ", Toast.LENGTH_LONG).show();
            txtMonth.requestFocus();
            return false;
        }

        if(intDay==0){
            Toast.makeText(this,"กรอกรอบบัญชีให้ถูกต้อง", Toast.LENGTH_LONG).show();
            txtDay.requestFocus();
            return false;
        }
        if(intMonth==0){
            Toast.makeText(this,"กรอกรอบบัญชีให้ถูกต้อง", Toast.LENGTH_LONG).show();
            txtMonth.requestFocus();
            return false;
        }

        if(date.length()!=8){
            Toast.makeText(this,"กรอกวันที่เริ่มระบบให้ถูกต้อง", Toast.LENGTH_LONG).show();
            name2.requestFocus();
            return false;
        }
        // Only the length is checked: at least 13 characters pass, for example "1234567890123".
        if(sSelectinVat.equalsIgnoreCase("อยู่ในระบบภาษีมูลค่าเพิ่ม")){
            if(compTaxid.isEmpty()){
                Toast.makeText(this, "กรอก Tax Id ด้วย", Toast.LENGTH_LONG).show();
                comptaxid.requestFocus();
                return false;
            }else{
                if (compTaxid.length() < 13) {
                    Toast.makeText(this, "กรอก Tax Id ให้ครบ 13 หลัก", Toast.LENGTH_LONG).show();
                    comptaxid.requestFocus();
                    return false;

                }

            }

        }else {
            // checkVateRate returns true in every case, so this branch only applies its side
            // effect of setting the rate to "0" for sinVatVal[0].
            if (!checkVateRate()) {
                VatIsOut.requestFocus();
                return false;
            }
        }


        return isCheck;
    }

    /**
     * Reads the whole form and the sSelect fields, normalises them and writes one ContentValues
     * through dbCompany.InsertCompany with the company code and the logo image key. It then
     * reloads the form with loadDataFromDB. It relies on CheckValidEditText having run first,
     * since it does no checks of its own.
     */
    private  void SaveTransaction(){
        dbCompany dbcom = new dbCompany(this);
        EditText sconID = (EditText) findViewById(R.id.edit_conid);
        llRequestContactID = (LinearLayout)findViewById(R.id.llRequestContactID);
        EditText compcode = (EditText) findViewById(R.id.edit_comcode);
        EditText compbranch = (EditText) findViewById(R.id.editCompanyBranch);
        EditText compname = (EditText) findViewById(R.id.edit_companyname);
        EditText compname2 = (EditText) findViewById(R.id.edit_companyname2);
        EditText compaddress1 = (EditText)findViewById(R.id.edit_Address1);
        EditText compaddress2 = (EditText)findViewById(R.id.edit_Address2);
        EditText compaddress21 = (EditText)findViewById(R.id.edit_Address21);
        EditText compaddress22 = (EditText)findViewById(R.id.edit_Address22);
        EditText compholder  =(EditText)findViewById(R.id.HOLDER);
        EditText comptradeno  =(EditText)findViewById(R.id.TRADENO);
        EditText comptaxid  =(EditText)findViewById(R.id.editTaxid);
        EditText compphone  =(EditText)findViewById(R.id.editCompanyPhone);
        EditText compfax  =(EditText)findViewById(R.id.editCompanyFAX);

        EditText editAddressNo = (EditText)findViewById(R.id.editAddressNo);
        EditText editFloor = (EditText)findViewById(R.id.editFloor);
        EditText editRoom = (EditText)findViewById(R.id.editRoom);
        EditText editBuilding = (EditText)findViewById(R.id.editBuilding);
        EditText editVillageNo = (EditText)findViewById(R.id.editVillageNo);
        EditText editLane = (EditText)findViewById(R.id.editLane);
        EditText editRoad = (EditText)findViewById(R.id.editRoad);
        EditText editSubDistrict = (EditText)findViewById(R.id.editSubDistrict);
        EditText editDistrict = (EditText)findViewById(R.id.editDistrict);
        EditText editProvince = (EditText)findViewById(R.id.editProvince);
        EditText editCusZipcode = (EditText)findViewById(R.id.editCusZipcode);

        String editAddressNoStr = editAddressNo.getText().toString();
        String editFloorStr = editFloor.getText().toString();
        String editRoomStr = editRoom.getText().toString();
        String editBuildingStr = editBuilding.getText().toString();
        String editVillageNoStr = editVillageNo.getText().toString();
        String editLaneStr = editLane.getText().toString();
        String editRoadStr = editRoad.getText().toString();
        String editSubDistrictStr = editSubDistrict.getText().toString();
        String editDistrictStr = editDistrict.getText().toString();
        String editProvinceStr = editProvince.getText().toString();
        String zipCodeStr = editCusZipcode.getText().toString();

        EditText VatIsOut  =(EditText)findViewById(R.id.editVATRATE);

        TextView xsactdate = (TextView)findViewById(R.id.textXSactDate);
        TextView daystart = (TextView)findViewById(R.id.textDateStart);
        TextView monthdate = (TextView)findViewById(R.id.textMonthDate);
        EditText editservic  =(EditText)findViewById(R.id.editSERVIC);

        String conid = sconID.getText().toString().trim();
        String editSignUpKey = ((EditText)findViewById(R.id.editSignupKey)).getText().toString().trim();
        String comCode = compcode.getText().toString().trim();
        String comBranch = compbranch.getText().toString();
        String comName = compname.getText().toString();
        String comName2 = compname2.getText().toString();
        String comAddress1 = compaddress1.getText().toString();
        String comAddress2 = compaddress2.getText().toString().trim();
        String comAddress21 = compaddress21.getText().toString();
        String comAddress22 = compaddress22.getText().toString().trim();
        String comHolder = compholder.getText().toString();
        String comTraNo = comptradeno.getText().toString().trim();
        String comtaxid = comptaxid.getText().toString().trim();
        String comphone = compphone.getText().toString().trim();
        String comfax = compfax.getText().toString().trim();
        String comDate= xsactdate.getText().toString().trim();

        // The input date becomes the database format and is cut to its first 10 characters, the
        // yyyy-MM-dd part, when longer.
        comDate = _Global.toDbDateFormat(comDate,null,null);
        if(comDate.length()>= 10) {
            comDate = comDate.substring(0, 10);
        }
        String daystartcom = daystart.getText().toString().trim();
        String monthdatecom = monthdate.getText().toString().trim();
        // Single-digit values are padded, so "7" is saved as "07", matching the two-digit form the
        // focus listeners produce.
        if(daystartcom.length()==1){
            daystartcom = "0"+daystartcom;
        }
        if(monthdatecom.length()==1){
            monthdatecom = "0"+monthdatecom;
        }
        String vatiout = VatIsOut.getText().toString();
        String serviccom = editservic.getText().toString().trim();
        // The stored Base64 text is reused unless the logo changed, in which case img is encoded
        // again. When saveImage returns no key and nothing changed, the key read at load time is
        // kept.
        String strPic = sPic;
        if (boolChangeImg) {
            strPic = Base64.encodeToString(img,Base64.DEFAULT);
        }

        dbImage imgdb = new dbImage(this);
        String mainImg = imgdb.saveImage(strPic);
        imgdb.close();
        mainImg = (mainImg==null && !boolChangeImg ? sMainImageEdit : mainImg);

        ImageView img = (ImageView) findViewById(R.id.LogoCompanyImage);
        // sameAs compares size, configuration and pixels. When the logo still equals the
        // placeholder drawable, for example after Remove, the image key saved is empty.
        if (((BitmapDrawable) img.getDrawable()).getBitmap().sameAs(((BitmapDrawable) getResources().getDrawable(R.drawable.change_company)).getBitmap())) {
            mainImg = "";
        }

        // An empty service value is saved as "0", under both company_servic and s_company_servic.
        if(serviccom.isEmpty()){
            serviccom="0";
        }


        ContentValues val = new ContentValues();
        val.put(dbcom.CONTACT_ID,conid);
        val.put("s_company_code",comCode);
        val.put("s_company_branch",comBranch);
        val.put("s_company_name",comName);
        val.put("s_company_name2",comName2);
        val.put("s_company_address1",comAddress1);
        val.put("s_company_address2",comAddress2);
        val.put("s_company_address21",comAddress21);
        val.put("s_company_address22",comAddress22);
        val.put("s_company_tel",comphone);
        val.put("s_company_fax",comfax);
        val.put("s_company_tax_id",comtaxid);
        val.put("s_company_vat_is_out",sSelectVATISOUT);
        val.put("s_company_in_vat_system",sSelectinVat);
        val.put("s_company_vat_rate",vatiout);
        val.put("s_company_cal_date",comDate);
        val.put("s_company_baccdate",daystartcom);
        val.put("s_company_baccdmth",monthdatecom);
        val.put("s_company_goodstyp",sSelectGOODSTYP);
        val.put("s_company_rawtype",sSelectRAWTYPE);
        val.put("s_company_goodcos",sSelectGOODSCOS);
        val.put("s_company_rawcost",sSelectRAWCOST);
        val.put("s_company_holder",comHolder);
        val.put("s_company_trade_no",comTraNo);
        val.put("company_servic",serviccom);

        // Address parts and zip code are trimmed through CrystalPosConstants.sTrim rather than
        // read trimmed above.
        val.put("s_company_zip_code",CrystalPosConstants.sTrim(zipCodeStr));
        val.put("s_company_address_number",CrystalPosConstants.sTrim(editAddressNoStr));
        val.put("s_company_floor",CrystalPosConstants.sTrim(editFloorStr));
        val.put("s_company_room",CrystalPosConstants.sTrim(editRoomStr));
        val.put("s_company_building",CrystalPosConstants.sTrim(editBuildingStr));
        val.put("s_company_lane",CrystalPosConstants.sTrim(editLaneStr));
        val.put("s_company_village_no",CrystalPosConstants.sTrim(editVillageNoStr));
        val.put("s_company_road",CrystalPosConstants.sTrim(editRoadStr));
        val.put("s_company_sub_district",CrystalPosConstants.sTrim(editSubDistrictStr));
        val.put("s_company_district",CrystalPosConstants.sTrim(editDistrictStr));
        val.put("s_company_province",CrystalPosConstants.sTrim(editProvinceStr));


        val.put("s_company_servic",serviccom);
        // The business type is saved as the first two characters of the chosen label, so "03. …"
        // becomes "03". A null or empty value becomes "01", the same code Setup's default label
        // starts with.
        if(sSelectBusineesType!=null) {
            if (sSelectBusineesType.isEmpty()) {
                val.put("s_company_business_type", "01");
            } else {
                String sType = sSelectBusineesType.substring(0, 2);
                val.put("s_company_business_type", sType);
            }
        }else {
            val.put("s_company_business_type", "01");
        }
        // The VAT code is derived from the rate text and the VAT system, see mapVatCode.
        val.put("s_company_vat_code",mapVatCode(vatiout, sSelectinVat));

        // The spinner value "Lock" becomes "1" and anything else "0", the inverse of the mapping
        // in loadDataFromDB.
        String lock = "0";
        if (sSelectLock.equalsIgnoreCase("Lock"))lock = "1";
        CheckBox ckTestErp = (CheckBox)findViewById(R.id.ckTestErp);
        String sTest = "0";
        if(ckTestErp.isChecked()){
            sTest="1";
        }

        CheckBox ckProJectBaac = (CheckBox)findViewById(R.id.ckProJectBaac);
        String sProjectBaac = "0";
        if(ckProJectBaac.isChecked()){
            sProjectBaac="1";
        }

        val.put("s_company_is_test_accounting",sTest);
        val.put("s_company_join_baac",sProjectBaac);
        val.put("s_exec_report_source",sSelectExec);
        val.put("s_lock_transaction",lock);
        val.put("s_signup_key",editSignUpKey);
        val.put("s_compay_backup_by",sBackup);
        String[] s = {mainImg};
        dbcom.InsertCompany(comCode,val,0,s);
        dbcom.close();
        loadDataFromDB();
    }

    // Maps the VAT system and the VAT rate to the company VAT code
    private String mapVatCode(String vatRate, String inVatSystem){
        // The rate is parsed with the default locale's number format, which reads the leading
        // number, so "7" and "7.00" both give 7.0 where '.' is the decimal sign. Unparseable text
        // counts as 0.0. Both not-in-system values give "4". In the VAT system, 0 gives "3", 1.5
        // gives "2", 7 gives "1" and 10 gives "5"; other rates and other system values keep "1".
        double rate;
        try {
            rate = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(vatRate).toString());
        } catch (ParseException e) {
            e.printStackTrace();
            rate = 0.0;
        }
        String vatc = "1";
        switch (inVatSystem){
            case "ไม่อยู่ระบบภาษีมูลค่าเพิ่ม":
            case "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม":
                vatc = "4";
                break;
            case "อยู่ในระบบภาษีมูลค่าเพิ่ม":{
                if(rate == 0.0){
                    vatc = "3";
                }else if(rate == 1.5){
                    vatc = "2";
                }else if(rate == 7.0){
                    vatc = "1";
                }else if(rate == 10.0){
                    vatc = "5";
                }
                break;
            }
        }
        return vatc;
    }

    /**
     * Two-digit business codes mapped to the labels in Setup's business spinner. Setup looks up
     * the first two characters of the stored type here to find the spinner position.
     */
    private void genBusType(){
        bdBusType = new Bundle();
        bdBusType.putString("00", "<ยังไม่ระบุ>");
        bdBusType.putString("01", "01. ร้านค้าปลีก");
        bdBusType.putString("02", "02. ร้านอาหารตามสั่ง");
        bdBusType.putString("03", "03. สปา");
        bdBusType.putString("04", "04. ซื้อมาขายไปทั่วไป");
        bdBusType.putString("05", "05. งานบริการทั่วไป");
        bdBusType.putString("06", "06. ร้านก๋วยเตี๋ยว");
        bdBusType.putString("07", "07. มีทั้งซื้อมาขายไป และ งานบริการทั่วไป");
    }
    /**
     * bdVAT maps stored VAT-inclusion values to the spinner's display values. bdExec maps report
     * source keys to labels. bdVatType maps each sinVatVal entry to the VAT-system spinner label
     * used to find its position.
     */
    private  void genData(){
        bdVAT = new Bundle();
        bdVAT.putString("ภาษีรวมใน","VATรวมใน");
        bdVAT.putString("ภาษีแยกนอก","VATแยกนอก");

        bdExec = new Bundle();
        bdExec.putString("backenderp","3.มาจาก Smartbiz ที่บริษัท");
        bdExec.putString("accountant","4.มาจากผู้ทำบัญชี (Outsource)");
        bdExec.putString("accounting_firm","2.มาจากสำนักงานบัญชี");
        bdExec.putString("storage","1.มาจาก cloud storage");
        bdVatType = new Bundle();
        bdVatType.putString(sinVatVal[0],"ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม");
        bdVatType.putString(sinVatVal[1],"อยู่ในระบบภาษีมูลค่าเพิ่ม");
    }
    /**
     * Rebuilds every spinner. For each one it sets an adapter, records the current position, and
     * selects the loaded sSelect value or stores a default when that value is empty. It then
     * attaches a listener that updates the value. loadDataFromDB must run before it so the loaded
     * values are selected.
     */
    private void Setup(){

        genBusType();
        genData();

        EditText compcode = (EditText) findViewById(R.id.edit_comcode);
        EditText comptaxid  =(EditText)findViewById(R.id.editTaxid);

        // The company code field is set to "@01" on every call, replacing any loaded text, so
        // SaveTransaction saves "@01" unless the user edits it afterwards.
        compcode.setText("@01");
        Spinner spinnerTypeBusiness = (Spinner) findViewById(R.id.spinTypeBusiness);
        String[] sBusinessItem =  {"01. ร้านค้าปลีก","02. ร้านอาหารตามสั่ง","03. สปา","04. ซื้อมาขายไปทั่วไป","05. งานบริการทั่วไป","06. ร้านก๋วยเตี๋ยว","07. มีทั้งซื้อมาขายไป และ งานบริการทั่วไป"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, sBusinessItem);

        // Display texts and values are the same labels, and each icon entry is -1.
        final CustomAdapter adapterTypeBusiness = new CustomAdapter(getApplicationContext(), new int[]{-1,-1,-1,-1,-1,-1,-1}, sBusinessItem, sBusinessItem);
        spinnerTypeBusiness .setAdapter(adapterTypeBusiness);

        iCurrentSelection = spinnerTypeBusiness.getSelectedItemPosition();

        if (sSelectBusineesType != null) {
            if(!sSelectBusineesType.isEmpty()){
                // The first two characters of the stored value pick the label from bdBusType:
                // stored "03" finds label "03. …", and its adapter position is selected.
                String sType = sSelectBusineesType.substring(0,2);
                int iCurrent = adapterTypeBusiness.getPosition(bdBusType.getString(sType));
                spinnerTypeBusiness.setSelection(iCurrent);
            }else {
                // An empty value becomes the first label, whose "01" prefix SaveTransaction saves.
                sSelectBusineesType = sBusinessItem[0];
            }


        }
        spinnerTypeBusiness.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                // The stored value changes only when the reported position differs from the one
                // recorded, and the position is always recorded.
                if(iCurrentSelection!=position){
                    sSelectBusineesType= sBusinessItem[position];
                }
                iCurrentSelection=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spinner spinnerVatIsOut = (Spinner) findViewById(R.id.VATISOUT);
        final    String []sVatIsOutItem =  {"ภาษีรวมใน","ภาษีแยกนอก"};
        final String []sVatIsOutItemVal =  {"VATรวมใน","VATแยกนอก"};
        ArrayAdapter<String> adapterIsOut = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, sVatIsOutItemVal);
        spinnerVatIsOut.setAdapter(adapterIsOut);
        iCurrentSelection2 = spinnerVatIsOut.getSelectedItemPosition();

        if (sSelectVATISOUT != null) {
            if(!sSelectVATISOUT.isEmpty()){
                // The stored value goes through bdVAT to its display form, whose adapter position
                // is selected. The listener stores the matching item of sVatIsOutItem, the stored
                // form.
                spinnerVatIsOut.setSelection(adapterIsOut.getPosition(bdVAT.getString(sSelectVATISOUT)));
            }else {
                sSelectVATISOUT  = sVatIsOutItem[0];
            }

        }
        spinnerVatIsOut.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                if(iCurrentSelection2!=position){
                    sSelectVATISOUT= sVatIsOutItem[position];
                }
                iCurrentSelection2 = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Spinner spinner_in_vat_system = (Spinner) findViewById(R.id.in_vat_system);
           String []sin_vat_systemItem = {"ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม","อยู่ในระบบภาษีมูลค่าเพิ่ม"};
        ArrayAdapter<String> adapterin_vat_system = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, sin_vat_systemItem);
        spinner_in_vat_system.setAdapter(adapterin_vat_system);
        iCurrentSelection3 = spinner_in_vat_system.getSelectedItemPosition();
        if (sSelectinVat != null) {
            if(!sSelectinVat.isEmpty()){
                // The stored value is mapped through bdVatType to its display label to find the
                // position. The listener saves sinVatVal at the same index.
                spinner_in_vat_system.setSelection(adapterin_vat_system.getPosition(bdVatType.getString(sSelectinVat)));
            }else {
                sSelectinVat  = sinVatVal[0];
            }
        }
        spinner_in_vat_system.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                if(iCurrentSelection3!=position){
                    sSelectinVat= sinVatVal[position];
                    // Choosing index 0 resets the VAT rate to "0", as checkVateRate does on focus
                    // changes.
                    if(sSelectinVat.equalsIgnoreCase(sinVatVal[0])) {
                        EditText editVatRate = (EditText) findViewById(R.id.editVATRATE);
                        editVatRate.setText("0");
                    }
                }
                iCurrentSelection3 = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Spinner spinnerGOODSTYP = (Spinner) findViewById(R.id.GOODSTYP);
        // Values are stored as "Periodic" or "Perpetual" and shown through the parallel array at
        // the same index; matching is case-insensitive.
        String[] sGOODSTYPItem =  {"Periodic","Perpetual"};
        String[] sGOODSTYPItem2 =  {"แบบสิ้นงวด","แบบต่อเนื่อง"};
        ArrayAdapter<String> adapterGOODSTYP = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, sGOODSTYPItem2);
        spinnerGOODSTYP.setAdapter(adapterGOODSTYP);
        iCurrentSelection4 = spinnerGOODSTYP.getSelectedItemPosition();
        if (sSelectGOODSTYP != null) {
            if(!sSelectGOODSTYP.isEmpty()){
                for(int i =0; i< sGOODSTYPItem.length;i++){
                    if(sSelectGOODSTYP.equalsIgnoreCase(sGOODSTYPItem[i]))
                        spinnerGOODSTYP.setSelection(i);
                }
            }else {
                sSelectGOODSTYP = sGOODSTYPItem[0];
            }


        }
        spinnerGOODSTYP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                if(iCurrentSelection4!=position){
                    sSelectGOODSTYP= sGOODSTYPItem[position];
                }
                iCurrentSelection4 = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Spinner spinnerRAWTYPE = (Spinner) findViewById(R.id.RAWTYPE);
        // Same scheme as the finished-goods spinner, for raw materials.
        String[] sRAWTYPEItem =  {"Periodic","Perpetual"};
        String[] sRAWTYPEItem2 =  {"แบบสิ้นงวด","แบบต่อเนื่อง"};
        ArrayAdapter<String> adapterRAWTYPE = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, sRAWTYPEItem2);
        spinnerRAWTYPE.setAdapter(adapterRAWTYPE);
        iCurrentSelection5 = spinnerRAWTYPE.getSelectedItemPosition();
        if (sSelectRAWTYPE != null) {
            if(!sSelectRAWTYPE.isEmpty()){
                for(int i =0; i< sRAWTYPEItem.length;i++){
                    if(sSelectRAWTYPE.equalsIgnoreCase(sRAWTYPEItem[i]))
                        spinnerRAWTYPE.setSelection(i);
                }
            }else {
                sSelectRAWTYPE = sRAWTYPEItem[0];
            }


        }
        spinnerRAWTYPE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                if(iCurrentSelection5!=position){
                    sSelectRAWTYPE= sRAWTYPEItem[position];
                }
                iCurrentSelection5 = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Spinner spinnerGOODSCOS = (Spinner) findViewById(R.id.GOODSCOS);
        String[] sCOSTGOODSItem =  {"FIFO","Average"};
        String[] sCOSTGOODSItem2 =  {"เข้าก่อนออกก่อน","ถัวเฉลี่ย"};
        spinnerGOODSCOS.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sCOSTGOODSItem));
        // The second adapter replaces the first, so the spinner shows the localised labels while
        // positions still map to sCOSTGOODSItem, "FIFO" or "Average".
        spinnerGOODSCOS.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, sCOSTGOODSItem2));
        iCurrentSelection6 = spinnerGOODSCOS.getSelectedItemPosition();
        if (sSelectGOODSCOS != null) {
            if(!sSelectGOODSCOS.isEmpty()){
                for(int i =0; i< sCOSTGOODSItem.length;i++){
                    if(sSelectGOODSCOS.equalsIgnoreCase(sCOSTGOODSItem[i]))
                        spinnerGOODSCOS.setSelection(i);
                }
            }else {
                sSelectGOODSCOS = sCOSTGOODSItem[0];
            }


        }
        spinnerGOODSCOS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                if(iCurrentSelection6!=position){
                    sSelectGOODSCOS = sCOSTGOODSItem[position];
                }
                iCurrentSelection6 = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Spinner spinnerRAWCOST = (Spinner) findViewById(R.id.RAWCOST);
        // Same value and label scheme as the finished-goods cost spinner.
        String[] sCOSTRAWItem =  {"FIFO","Average"};
        String[] sCOSTRAWItem2 =  {"เข้าก่อนออกก่อน","ถัวเฉลี่ย"};
        ArrayAdapter<String> adapterRAWCOST = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, sCOSTRAWItem2);
        spinnerRAWCOST.setAdapter(adapterRAWCOST);
        if (sSelectRAWCOST != null) {
            if(!sSelectRAWCOST.isEmpty()){
                for(int i =0; i< sCOSTRAWItem.length;i++){
                    if(sSelectRAWCOST.equalsIgnoreCase(sCOSTRAWItem[i]))
                        spinnerRAWCOST.setSelection(i);
                }
            }else {
                sSelectRAWCOST = sCOSTRAWItem[0];
            }


        }
        // Here the position is read after the stored value has been selected.
        iCurrentSelection7 = spinnerRAWCOST.getSelectedItemPosition();
        spinnerRAWCOST.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                if(iCurrentSelection7!=position){
                    sSelectRAWCOST= sCOSTRAWItem[position];

                }
                iCurrentSelection7 = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Spinner spinnerLock = (Spinner) findViewById(R.id.spLock);

        // These values match the mapping from the stored flag in loadDataFromDB and back again in
        // SaveTransaction.
        final String[] sLockItem =  {"Lock","Un Lock"};
        final String[] sLockItem2 =  {"ล็อค","ปลดล็อค"};
        ArrayAdapter<String> adapterLock = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, sLockItem2);
        spinnerLock.setAdapter(adapterLock);
        if (sSelectLock != null) {
            if(!sSelectLock.isEmpty()){
                for(int i =0; i< sLockItem.length;i++){
                    if(sSelectLock.equalsIgnoreCase(sLockItem[i]))
                        spinnerLock.setSelection(i);
                }
            }else {
                sSelectLock = sLockItem[0];
            }


        }
        iCurrentSelection8 = spinnerLock.getSelectedItemPosition();
        spinnerLock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                if(iCurrentSelection8!=position){
                    sSelectLock= sLockItem[position];
                }
                iCurrentSelection8 = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Spinner spinnerExecreport = (Spinner)findViewById(R.id.spExecreport);
        // CustomAdapter receives labels and keys. The loaded key is passed directly to
        // getPosition, and an empty key defaults to index 2, "backenderp".
        final String []sExecItem =  {"storage","accounting_firm","backenderp","accountant"};
        final String []sExecItem2 =  {"1.มาจาก cloud storage","2.มาจากสำนักงานบัญชี","3.มาจาก Smartbiz ที่บริษัท","4.มาจากผู้ทำบัญชี (Outsource)"};
        final CustomAdapter adapterExec = new CustomAdapter(getApplicationContext(),new int[]{R.drawable.server_storage1,R.drawable.server_storage1,R.drawable.server_storage1,R.drawable.server_storage1}, sExecItem2, sExecItem);
        spinnerExecreport .setAdapter(adapterExec);
        iCurrentSelection9 = spinnerExecreport.getSelectedItemPosition();

        if (sSelectExec != null) {
            if(!sSelectExec.isEmpty()){
                spinnerExecreport.setSelection(adapterExec.getPosition(sSelectExec));
            }else {
                sSelectExec = sExecItem[2];
                spinnerExecreport.setSelection(2);
            }

        }
        spinnerExecreport.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                if(iCurrentSelection9!=position){
                    sSelectExec= sExecItem[position];
                }
                iCurrentSelection9 = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        String myVal = getIntent().getStringExtra("cursor_sp");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Requests the permission under requestCode whether or not a rationale should be shown. It
     * returns false on both paths; the outcome arrives in onRequestPermissionsResult.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else{
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
            return false;
        }
        return false;
    }

    /**
     * Only code 1 with the first permission granted proceeds, reopening the action recorded in
     * boolCemareOrGallery. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (boolCemareOrGallery) {
                galleryIntent();
            } else {
                cameraIntent();
            }
        }
    }

    /**
     * Looks up strContactIDForSearch in two steps. REQ_LOOKUP_LITE_CALL submits the request
     * through a content provider call. A main-looper runnable then polls REQ_LOOKUP_LITE_RESULT
     * with the same request number every 300 ms until a final result or the timeout. It returns
     * true once the submit call completes without an exception, and false when there is no key, a
     * lookup is already pending, or the call throws.
     */
    private  boolean RequestContactID(){

        searchStatus = true;
        String sk = CsgProviderHelper.getSecureKey();
        // Without a secure key the UI is reset; reqLitecall was never set, so nothing needs
        // clearing.
        if (sk.isEmpty()) {
            searchStatus = false;
            gProdProgressBar.setVisibility(View.GONE);
            txtCountDown.setVisibility(View.GONE);
            imgRefreshContactID.setVisibility(View.VISIBLE);
            return false;
        }
        Bundle bdAdd = new Bundle();
        // A request number is created only when none exists. The focus and refresh triggers reuse
        // it, while onClickVerify clears it first.
        if(strQuestForComContactID==null) {
            strQuestForComContactID = _Global.getGID("request");
        }

        if(reqLitecall)
            return  false;
        reqLitecall = true;
        // A new lookup clears verification, so the ID must be verified again unless it is already
        // in arrVerifyID.
        isVerify = false;
        bdAdd.putString("package_name", _Global.getPackageName());
        bdAdd.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        bdAdd.putString("s_quest_num", strQuestForComContactID);
        bdAdd.putString("s_priority", "000");
        bdAdd.putString("s_common_tabname", "company_profile");
        bdAdd.putString("s_contact_id", strContactIDForSearch);
        bdAdd.putString("s_cuacc", _Global.getUserEmail());
        bdAdd.putString("s_orgcode", _Global.getOrgCode());
        JSONObject jo = new JSONObject();
        try {
            jo.put("s_contact_id", strContactIDForSearch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bdAdd.putString("s_jo_data", jo.toString());
        bdAdd.putString("s_function", "s_contact_id");
        Uri rc = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"REQ_LOOKUP_LITE_CALL");
        try {
            Bundle res = getContentResolver().call(rc, "REQ_LOOKUP_LITE_CALL", sk, bdAdd);
            // A null reply means nothing was submitted. Both flags are cleared here and no polling
            // starts.
            if (res == null) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshContactID.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                searchStatus = false;
                reqLitecall = false;
            } else {
                // Start time for the countdown and the timeout check in the polling runnable.
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String sk = CsgProviderHelper.getSecureKey();
                        Bundle bdR = new Bundle();
                        bdR.putString("s_quest_num", strQuestForComContactID);
                        bdR.putString("s_cuacc", _Global.getUserEmail());
                        Uri rc = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                        bdR = getContentResolver().call(rc, "REQ_LOOKUP_LITE_RESULT", sk, bdR);
                        if (bdR == null) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshContactID.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            reqLitecall = false;
                            searchStatus = false;
                        } else {
                            // Result codes: 8 means not found, 0 means finished, and -3 means
                            // still pending, which reschedules the poll. Any other code ends the
                            // lookup with the timeout message.
                            int iResult = bdR.getInt("iResult");
                            if (iResult == 8) {
                                String message = "Lookup ContactID not found...";
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshContactID.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                                searchStatus = false;
                            } else if (iResult == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshContactID.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                String quest_num = bdR.getString("s_quest_num");
                                String contactID = bdR.getString("s_contact_id");
                                String ja_list_data = bdR.getString("ja_list_data");
                                searchStatus = false;
                                String sErrMsg = bdR.getString("s_err_msg");
                                for(int i=0;i<arrVerifyID.size();i++){
                                    if(strContactIDForSearch.equalsIgnoreCase(arrVerifyID.get(i))){
                                        isVerify = true;
                                        reqLitecall = false;
                                        return;
                                    }
                                }
                                if(sErrMsg != null && !sErrMsg.isEmpty()){
                                    if (sErrMsg.indexOf("duplicate") != -1) {
                                        sErrMsg = "มีผู้อื่นใช้แล้ว";
                                    }
                                    reqLitecall = false;
                                   txtErrorMsg.setText(sErrMsg);
                                    return;

                                }

                                if(ja_list_data==null){
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");
                                    reqLitecall = false;
                                    return;

                                }
                                if(!strContactIDForSearch.equalsIgnoreCase(contactID)){
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(b)");
                                    reqLitecall = false;
                                    return;

                                }
                                if (ja_list_data.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshContactID.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                }
                                ContentValues cv = new ContentValues();
                                JSONArray list;
                                try {
                                    list = new JSONArray(ja_list_data);
                                    if(list.length()>0) {
                                        JSONObject jo = (JSONObject) list.get(0);
                                        // Only the first element of the returned list is read. A
                                        // JSONException leaves cv empty, which is reported as not
                                        // found below.
                                        cv = new CsgProviderHelper().toContentValues(jo);

                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                                if (cv.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshContactID.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                }else {
                                    isVerify = true;
                                    arrVerifyID.add(strContactIDForSearch);
                                    reqLitecall = false;
                                    edit_conID.clearFocus();
                                }

                            } else if (iResult == -3) {
                                // While the time limit has not passed, the remaining whole seconds
                                // are shown and the poll repeats. With a 30-second limit and 12.4
                                // s elapsed, 12.4 s becomes 12 and "18" is displayed. After the
                                // limit the shared _Global.intGCM_Timeout grows by intGCM_UP while
                                // it is below intGCM_MaxTimeout, so later lookups wait longer.
                                if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                    String str = String.valueOf((int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000))).trim();
                                    txtCountDown.setText(str);
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    handler.postDelayed(this, 300);
                                } else {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshContactID.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                        _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                    }
                                    searchStatus = false;
                                    reqLitecall = false;
                                }
                            } else {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshContactID.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                searchStatus = false;
                                reqLitecall = false;
                            }
                        }
                    }
                });
            }
            return  true;
        } catch (Exception e) {
            // Any exception from the provider call is passed to AppHelper.errWaitCsgaccount, and
            // both flags are cleared so a new lookup can start.
            AppHelper.errWaitCsgaccount(ctx, this, e.getMessage());
            searchStatus = false;
            reqLitecall = false;
        }
        return  false;
    }

    /**
     * Unlike the focus and refresh triggers, this one skips an empty ID, does not strip emoji, and
     * clears strQuestForComContactID so RequestContactID generates a fresh request number.
     */
    public void onClickVerify(View view){
        if(!searchStatus) {
            strContactIDForSearch = edit_conID.getText().toString().trim();
            if(strContactIDForSearch.isEmpty())return;
            if(reqLitecall)
                return;

            gProdProgressBar.setVisibility(View.VISIBLE);
            txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
            txtCountDown.setVisibility(View.VISIBLE);
            txtErrorMsg.setVisibility(View.VISIBLE);
            txtErrorMsg.setText("Searching..."+strContactIDForSearch);
            imgRefreshContactID.setVisibility(View.GONE);
            strQuestForComContactID = null;
            llRequestContactID.setVisibility(View.VISIBLE);
            RequestContactID();
        }

    }

    /**
     * Parses the field text with _Global.ToDate1 and copies its year, month and day into the
     * picker defaults, replacing the shared calendar.
     */
    private void setCalenda(String date){
        Date dados = _Global.ToDate1(date,null,null);

        calendar = Calendar.getInstance();
        calendar.setTime(dados);
        iYear = calendar.get(Calendar.YEAR);
        iMonth = calendar.get(Calendar.MONTH);
        iDay = calendar.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * Opens the picker at iYear, iMonth and iDay; the chosen date reaches showDate through
     * myDateListener.
     */
    public void setDate(View view){
        new DatePickerDialog(this,myDateListener,iYear,iMonth,iDay).show();
    }

    /**
     * Only dialog id 999 yields a date picker, built from the same defaults and listener as
     * setDate; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if(id ==999){
            return new DatePickerDialog(this,myDateListener,iYear,iMonth,iDay);
        }
        return null;
    }

    /**
     * The picker reports a zero-based month, which Calendar.set expects as well. The time of day
     * stays at the current time.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year,month,day);
            showDate(calendar.getTime());
        }
    };
    /**
     * Formats the date with toInputDateFormat and writes it to the view in textId. The start-date
     * field gets the whole text, the day field the first two characters, and the month field
     * characters 3 and 4 counting from zero.
     */
    private void showDate(Date dados){
        String date =  _Global.toInputDateFormat(dados,null,null);
        TextView dateTextView = (TextView) findViewById(textId);

        if(textId==R.id.textXSactDate) {
            dateTextView.setText(date);
        }else if(textId==R.id.textDateStart){
            dateTextView.setText(date.substring(0,2));
        }else if(textId==R.id.textMonthDate){
            dateTextView.setText(date.substring(3,5));

        }
    }


    /**
     * The tapped view becomes the target. When its text holds 8 digits the picker opens at that
     * date, otherwise at the current picker defaults.
     */
    public void onClickDate(View view){

        TextView txt = (TextView)view;
        textId = txt.getId();
        String txtDate = txt.getText().toString().trim();
        if (txtDate.toString().replaceAll("[^\\d.]|\\.","").length()==8) {

            setCalenda(txtDate);
            setDate(view);
        }else {
            setDate(view);
        }

    }

    /**
     * Same as onClickDate, but the target is always the system start-date field, whichever view
     * was tapped.
     */
    public void onClickDateCarlendar(View view){
        TextView txt = (TextView)findViewById(R.id.textXSactDate);
        textId = txt.getId();
        String txtDate = txt.getText().toString().trim();
        if (txtDate.toString().replaceAll("[^\\d.]|\\.","").length()==8) {

            setCalenda(txtDate);
            setDate(view);
        }else {
            setDate(view);
        }
    }

    /**
     * Grows the bitmap by a factor of 1.2 per step until its width reaches maxBitmapSize; height
     * is ignored. A width of 150 with limit 200 goes 150, 180, 216.
     */
    private Bitmap upsizePic(Bitmap bMap, int maxBitmapSize) {
        Bitmap resizeBitmap;
        while(bMap.getWidth()< maxBitmapSize){
            resizeBitmap = Bitmap.createScaledBitmap(bMap, (int)(bMap.getWidth() * 1.2), (int)(bMap.getHeight() * 1.2), true);
            bMap = resizeBitmap;
        }
        return bMap;
    }

    /**
     * Shrinks the bitmap by 0.8 per step while both sides exceed maxBitmapSize. 375x250 becomes
     * 300x200 and stops because 200 is not above 200, and 250x375 stops at 200x300.
     */
    private Bitmap resizePic(Bitmap img, int maxBitmapSize) {
        Bitmap resizeBitmapWort;
        while (img.getWidth() > maxBitmapSize && img.getHeight() > maxBitmapSize){
            resizeBitmapWort = Bitmap.createScaledBitmap(img, (int)(img.getWidth()*0.8), (int)(img.getHeight()*0.8), true);
            img = resizeBitmapWort;
        }
        return img;
    }

    private static Uri getOutputMediaFileUri(){
        return Uri.fromFile(getOutputMediaFile());
    }
    /**
     * Builds a file path in Pictures/MyCameraApp, creating the directory if needed, and returns
     * null when it cannot be created. The name is IMG_ plus a seconds-precision timestamp, so two
     * calls in the same second give the same file.
     */
    private static File getOutputMediaFile(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");
        if(!mediaStorageDir.exists()){
            if(!mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_"+ timeStamp + ".jpg");
        return mediaFile;
    }

    /**
     * The choice is kept only in sBackup until SaveTransaction writes it.
     */
    public void onRadioBackupClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.rdMyCom:
                if (checked) {
                    sBackup = "my_com";
                }
                break;
            case R.id.rdInet:
                if (checked) {
                    sBackup = "inet";
                }
                break;

        }
    }

    /**
     * Creates the player for the bundled raw test sound and wires the play button and seek bar.
     * When a drag stops, the progress is converted to milliseconds with
     * MpUtilities.progressToTimer, playback seeks there and progress updates restart.
     */
    private void setMusic(){
        mp = MediaPlayer.create(this, R.raw.test);
        utils = new MpUtilities();
        songProgressBar = (SeekBar)findViewById(R.id.songProgressBar);
        btnPlay = (ImageView)findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSong();
            }
        });

        songProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // remove message Handler from updating progress bar
                mHandler.removeCallbacks(mUpdateTimeTask);

                int totalDuration = mp.getDuration();
                int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

                // forward or backward to certain seconds
                mp.seekTo(currentPosition);

                // update timer progress again
                updateProgressBar();
            }
        });
    }
    /**
     * Toggles playback. Starting resets the bar to 0 of 100 and schedules progress updates;
     * pausing removes the update callback. isPlay flips only when no exception was thrown.
     */
    public void playSong() {
        // Play song
        try {
            if (!isPlay){
                mp.start();
                btnPlay.setImageResource(R.drawable.ic_media_pause_light);
                songProgressBar.setProgress(0);
                songProgressBar.setMax(100);
                updateProgressBar();
            }else {
                btnPlay.setImageResource(R.drawable.ic_media_play_light);
                mHandler.removeCallbacks(mUpdateTimeTask);
                mp.pause();
            }
            isPlay = !isPlay;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }
    /**
     * Schedules the first progress tick 100 ms from now; mUpdateTimeTask then schedules itself.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
    /**
     * Converts the current position to a percentage of the duration with MpUtilities, shows it and
     * runs again every 100 ms. It stops only through removeCallbacks.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();

            // Updating progress bar
            int progress = (utils.getProgressPercentage(currentDuration, totalDuration));
            songProgressBar.setProgress(progress);

            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };


    /**
     * Encodes the typed contact ID, with type "shop", the org code and the package name, into a QR
     * string with GenMemberQrcode. That string, not the raw ID, is passed to ShowMemberActivity as
     * "s_contact_id".
     */
    public  void onClickMemberID(View view){
        EditText compcode = (EditText) findViewById(R.id.edit_conid);
        String idmember = compcode.getText().toString().trim();

        Intent myIntent = new Intent(this, ShowMemberActivity.class);
        GenMemberQrcode gen = new GenMemberQrcode(idmember,"shop");
        gen.setsOrgCode(_Global.getOrgCode());
        gen.setsPKName(_Global.getPackageName());
        String strGen = gen.GenQrcode();
        myIntent.putExtra("s_contact_id",strGen);
        startActivity(myIntent);
    }

    public  void  onClickOption(View v){
    startActivity(new Intent(this, NoodleOptionActivity.class));
    }

    /**
     * Uses the same role access check as saving, so users without the company access right cannot
     * open the bank screen.
     */
    public  void onClickAddBank(View v){
        dbCookies cookies = new dbCookies(this);
        String role_id = cookies.getString("s_user_role_role", "");
        if(cookies.IsAccess(role_id,_gb.ACCESS_COMPANY)) {
            startActivity(new Intent(this, BankMetroPOS.class));
        }else {
            Toast.makeText(this, "ไม่มีสิทธิ์ในการเพิ่ม", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Inverts the check box; SaveTransaction saves its state as "1" or "0" in s_company_join_baac.
     */
    public  void onClickProjectBaac(View v){
        CheckBox ckProJectBaac = (CheckBox)findViewById(R.id.ckProJectBaac);
        ckProJectBaac.setChecked(!ckProJectBaac.isChecked());
    }


    private void ClearAllItem(){

    }

    private  void isConfirm(){

    }

    /**
     * Turns null into an empty string and returns any other value unchanged.
     */
    private String stringNullToEmpty(String tmp){
        if(tmp == null){
            tmp = "";
        }
        return tmp;
    }
}
