/*
 * Runs a form that creates or edits one trading-partner record, loaded from dbPartner when the
 * intent carries s_gperson_code and from the dbPartnerTemp draft otherwise. Tax-ID and contact-ID
 * lookups first register a request through ContentResolver.call, then a main-thread Runnable polls
 * for the answer every 300 ms until it is ready or _Global.intGCM_Timeout seconds pass. The done
 * action validates, saves and finishes; onStop then clears the draft or, for an unsaved new
 * record, writes the form into it. Picture changes leave JPEG bytes in img and set boolChangeImg,
 * which decides what image is saved.
 */
package com.solverex.crystalpos;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form state shared by the lifecycle callbacks, the click handlers and the polling
 * runnables. The click handlers and the runnables posted to the main-looper Handler all run on the
 * main thread, so these plain fields are read and written from one thread during a search.
 */
public class CustomerFlutterActivity extends AppCompatActivity{
    /**
     * Kept current by the email watcher attached in ValidEmail: true only while the field text
     * matches Patterns.EMAIL_ADDRESS. ResetItems sets it back to false, and CheckValidEmail
     * reports it as it stands.
     */
    boolean boolEmailValid = false;
    /**
     * Request codes passed to startActivityForResult. onActivityResult tells the flows apart only
     * by these values, so each must stay distinct: camera capture, gallery file, crop result
     * (CROPED_IMAGE_OK), picker result (REQ_CODE_PICK_IMAGE) and map result
     * (PLACE_PICKER_REQUEST).
     */
    int CAMERA_CAPTURE = 0;
    int SELECT_FILE = 1;
    int CROPED_IMAGE_OK = 3;
    int REMOVE_IMAGE = 5;
    int PLACE_PICKER_REQUEST = 6;
    int REQ_CODE_PICK_IMAGE = 4;
    /**
     * Records which picture source was chosen while the storage permission is being asked for:
     * false means camera and true means gallery. onRequestPermissionsResult reads it to resume the
     * right flow once permission is granted.
     */
    boolean boolCemareOrGallery = false;
    ImageView cusImage;

    /**
     * Default label text keyed by the view id name used in the translation rows. Filled by
     * setCvTextDefault and handed to dbTranslate.genView as the fallback for each translated view.
     */
    ContentValues cvText;
    /**
     * Set true in EditCustomer, which onCreate always calls, and again when an entered contact ID
     * is found in arrVerifyID or a contact lookup returns the signed-in user's account.
     */
    boolean isVerify = false;
    /**
     * True when the launching intent carries s_gperson_code. It locks the code field, skips the
     * duplicate code, name and tax checks, and keeps onStop from writing a draft.
     */
    boolean isEdit = false;
    /**
     * Set by SaveTransaction after the record is written; onStop then resets the draft table
     * instead of writing the form into it.
     */
    boolean isSave = false;
    /**
     * Coordinates kept as text. They stay null until loaded from the record, picked on the map or
     * read from GPS after a crop; the route and map buttons need both to be non-null.
     */
    private String lat =null;
    private String lng =null;
    EditText editTaxId,editContactID;
    /**
     * True while the tax ID in the field is one that was loaded or searched. The tax watcher
     * recomputes it by comparing the field with sEditTaxId, and CheckValidEditText refuses a
     * non-empty tax ID while it is false.
     */
    boolean isTaxValidate = false;
    /**
     * Contact IDs the contact lookup reported as already taken or as owned by this user.
     * CheckValidEditText sets isVerify when the contact ID field matches one of them, ignoring
     * case.
     */
    ArrayList<String> arrVerifyID;
    Context ctx;
    /**
     * Reference value for the tax watcher: the loaded tax ID with dashes removed, or the last tax
     * ID sent by RequestGPerson.
     */
    String sEditTaxId="";
    /**
     * img holds the JPEG bytes to store when boolChangeImg is true. outImage holds the picture
     * decoded from the stored Base64 text when a record is loaded.
     */
    byte[] img=null;
    byte[] outImage = null;
    /**
     * Code read from the form by SaveTransaction and onStop; it is the key the record is written
     * under.
     */
    String sCode;
    String strContactIDForSearch;
    String strContactIDForSearch1;
    /**
     * Image key the record had when it was loaded. A save reuses it when dbImage.saveImage returns
     * no key and the picture was not changed.
     */
    String sMainImageEdit;
    String strTaxIDForSearch;
    /**
     * Request number for the tax lookup. RequestGPerson keeps it across searches or draws a new
     * one, and the polling runnable reads it on every run to fetch the matching result.
     */
    String strQuestForGPerson = null;
    boolean boolDialogOpen = false;
    /**
     * True while a tax lookup is in flight. Every branch of the poll that ends the search clears
     * it, so another search can start.
     */
    boolean reqLitecall=false;
    EditText editCusTaxId;
    EditText edtCusCodeToSearch;
    /**
     * Tax ID recorded when strQuestForGPerson is regenerated; each new search is compared against
     * it to decide whether the request number can be reused.
     */
    String sTaxxid="";
    /**
     * Set by take, pick, crop, remove and rotate. When true, saving encodes img instead of reusing
     * sPic, and the key from loading is no longer used as a fallback.
     */
    boolean boolChangeImg = false;

    /// for dialog GID
    ProgressBar gPerProgressBar,gProdProgressBar1;
    /**
     * Widgets of the two lookup panels. Names without a suffix belong to the tax lookup, and those
     * ending in 1 or ContactID to the contact-ID lookup; each panel swaps the visibility of its
     * progress bar, countdown, message and refresh button as a search starts and ends.
     */
    ImageView imgRefreshGPerson, imgRefreshContactID;
    TextView txtCountDown,txtCountDown1;
    TextView txtErrorMsg,txtErrorMsg1;
    LinearLayout llRequestGPerson;
    LinearLayout llRequestContactID;
    /**
     * Request number for the contact-ID lookup. onClickVerify sets it to null so RequestContactID
     * draws a fresh one.
     */
    String strQuestForCusContactID = null;
    /**
     * Base64 picture text read from dbImage for the loaded record, or null. It is saved again as
     * is when the picture was not touched.
     */
    String sPic;
    /**
     * Updated by the contact-ID poll: true when the ID was reported as taken or found, false on
     * not-found, an empty payload, a timeout or an error.
     */
    boolean bSaveorNotSave = true;
    EditText editCusOganize;
    /**
     * True while a contact-ID lookup is in flight; the same role reqLitecall plays for the tax
     * lookup.
     */
    boolean reqLitecall1=false;
    /**
     * Contact ID recorded when strQuestForCusContactID is regenerated, compared with each new
     * search like sTaxxid.
     */
    String sConIDSearch="";

    /**
     * Builds the form. The order matters: cvText must exist before getTranslateFromDb reads it,
     * the tax watcher must be attached before EditCustomer writes the tax field so the loaded
     * value counts as validated, and isEdit must be set before EditCustomer decides whether to
     * lock the code field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_customer2);
        // Shows the title and an up arrow; a press on the arrow arrives in onOptionsItemSelected
        // as android.R.id.home.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Defaults must be in place first, since getTranslateFromDb passes
        // cvText.getAsString(r_id) to genView for every translated view.
        setCvTextDefault();
        getTranslateFromDb();
        // Created before anything can add to it; both contact-ID result paths and
        // CheckValidEditText use it.
        arrVerifyID = new ArrayList<>();
        // Kept for AppHelper.errWaitCsgaccount in the error paths of both lookups.
        ctx = this;
        ///// for Tax id auto validate;
        editTaxId = (EditText)findViewById(R.id.editCusTaxId);
        editContactID = (EditText)findViewById(R.id.editCusConID);
        editTaxId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String strTaxAfterTextChange = s.toString();
                // The flag is true only when the text equals the reference ID, ignoring case.
                // After a search for 12345, typing 123456 clears it, and deleting the 6 sets it
                // again without a new search.
                if(!sEditTaxId.equalsIgnoreCase(strTaxAfterTextChange))
                {
                    isTaxValidate = false;
                }else {
                    isTaxValidate = true;
                }

            }
        });

        /// for dialog GID

        gProdProgressBar1 = (ProgressBar)findViewById(R.id.progressWebConnect1);
        imgRefreshContactID = (ImageView)findViewById(R.id.imageRefreshContactID);
        llRequestContactID = (LinearLayout)findViewById(R.id.llRequestContactID);
        txtCountDown1 = (TextView)findViewById(R.id.textCountDown1);
        txtErrorMsg1 = (TextView)findViewById(R.id.textErrorMsg1);
        editCusOganize = (EditText)findViewById(R.id.editCusOrganize);



        // Retries a contact-ID search from the refresh image. Unlike onClickVerify it keeps
        // strQuestForCusContactID, so RequestContactID reuses that number unless the ID changed.
        imgRefreshContactID.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Taps are ignored while a contact lookup is still polling.
                if(reqLitecall1)return;
                strContactIDForSearch = editContactID.getText().toString().trim();
                gProdProgressBar1.setVisibility(View.VISIBLE);
                // The countdown starts at the current timeout in seconds; the polling runnable
                // lowers it as time passes.
                txtCountDown1.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                txtCountDown1.setVisibility(View.VISIBLE);
                txtErrorMsg1.setVisibility(View.VISIBLE);
                txtErrorMsg1.setText("Searching..." + strContactIDForSearch);
                // The refresh image hides while the search runs and is shown again when the search
                // ends.
                imgRefreshContactID.setVisibility(View.GONE);
                RequestContactID();
            }
        });




        gPerProgressBar = (ProgressBar)findViewById(R.id.progressWebConnect);
        imgRefreshGPerson = (ImageView)findViewById(R.id.imageRefreshGPerson);
        txtCountDown = (TextView)findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView)findViewById(R.id.textErrorMsg);
        llRequestGPerson = (LinearLayout)findViewById(R.id.llRequestGPerson);
        final EditText editCode = (EditText)findViewById(R.id.editCusCode);

        editCode.addTextChangedListener(new TextWatcher_Code(editCode,128,false));
        editCode.setEnabled(true);
        // checkCode runs both when the field gains focus and when it loses it. It only warns;
        // CheckValidEditText repeats the duplicate check at save time and blocks there.
        editCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                checkCode();
            }
        });

        // Attaches the email watcher that keeps boolEmailValid and valid_email current.
        ValidEmail();
        cusImage = (ImageView)findViewById(R.id.imageCustomer);
        final Switch cCheckPersonty = (Switch)findViewById(R.id.checkBoxforPersonty);

        // Colors mark which of the two person-type labels is active: checked makes txtPersonty
        // black and the switch text gray, and unchecked reverses them. EditCustomer applies the
        // same rule when it sets the switch from the record.
        cCheckPersonty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TextView txtPersonty = (TextView)findViewById(R.id.txtPersonty);

                if (isChecked)
                {
                    txtPersonty.setTextColor(Color.BLACK);
                    cCheckPersonty.setTextColor(Color.GRAY);
                }else {
                    cCheckPersonty.setTextColor(Color.BLACK);
                    txtPersonty.setTextColor(Color.GRAY);
                }
            }
        });

        // An existing record is being opened; both flags are set before EditCustomer, which reads
        // isEdit to lock the code field.
        if(getIntent().getStringExtra("s_gperson_code") != null){
            isVerify = true;
            isEdit=true;
        }
        // Fills the form from the saved record or from the draft left by onStop.
        EditCustomer();

        EditText editCusTel = (EditText)findViewById(R.id.editCusTel);


        // Looks the number up in the device contacts after every edit, so the contact name follows
        // the number as it is typed, including text set by EditCustomer and CheckValidEmoji.
        editCusTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getContactNameByPhone();
            }
        });
        // Called after EditCustomer, so the watchers added there do not see the text written while
        // the record loads.
        setEditText();
    }


    /**
     * Adds per-field input watchers. ValidateFirstChar gets 255 for the name, email, branch name
     * and contact person fields, and the zipcode gets TextWatcher_Code with 16.
     */
    private void setEditText() {
        EditText editCusName = (EditText)findViewById(R.id.editCusName);
        EditText editCusEmail = (EditText)findViewById(R.id.editCusEmail);
        EditText editCusBranchName = (EditText)findViewById(R.id.editCusBranchName);
        EditText editConPerson = (EditText)findViewById(R.id.editConPerson);
        EditText editCusFax = (EditText)findViewById(R.id.editCusFax);

        editCusName.addTextChangedListener(new ValidateFirstChar(editCusName, 255));

        editCusEmail.addTextChangedListener(new ValidateFirstChar(editCusEmail,255));

        editCusBranchName.addTextChangedListener(new ValidateFirstChar(editCusBranchName,255));

        editConPerson.addTextChangedListener(new ValidateFirstChar(editConPerson,255));

        // Raw input type 2 is InputType.TYPE_CLASS_NUMBER, so fax and zipcode bring up a numeric
        // keyboard while setRawInputType leaves the text transformation alone.
        editCusFax.setRawInputType(2);

        EditText edit = (EditText)findViewById(R.id.editCusZipcode);
        edit.setRawInputType(2);

        edit.addTextChangedListener(new TextWatcher_Code(edit, 16, false));

    }
    /**
     * Fills cvText with 29 default labels, keyed by the view id name that the translation rows
     * carry. getTranslateFromDb compares its row count with this same number.
     */
    private void setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("txtTitle", "คู่ค้า");
        cvText.put("editInCusName", "ชื่อคู่ค้า");
        cvText.put("checkBoxforPersonty", "บุคคลธรรมดา");
        cvText.put("txtPersonty", "นิติบุคคล");
        cvText.put("editInCusTaxId", "เลขผู้เสียภาษี");
        cvText.put("editInCusBranch", "สาขาเลขที่");
        cvText.put("editInCusBranchName", "ชื่อสาขา");
        cvText.put("editInCusCode", "รหัส");
        cvText.put("editInConPerson", "บุคคลผู้ติดต่อ");
        cvText.put("editInAddressNo", "ที่อยู่ปัจจุบัน เลขที่");
        cvText.put("editInFloor", "ชั้น");
        cvText.put("editInRoom", "ห้อง");
        cvText.put("editInBuilding", "อาคาร หมู่บ้าน");
        cvText.put("editInVillageNo", "หมู่ที่");
        cvText.put("editInLane", "ซอย");
        cvText.put("editInRoad", "ถนน");
        cvText.put("editInSubDistrict", "ตำบล/แขวง");
        cvText.put("editInDistrict", "อำเภอ/เขต");
        cvText.put("editInProvince", "จังหวัด");
        cvText.put("editInCusZipcode", "รหัสไปรษณีย์");
        cvText.put("contactListPhone", "รายชื่อในสมุดโทรศัพท์");
        cvText.put("editInCusFax", "FAX");
        cvText.put("editInCusEmail", "EMAIL");
        cvText.put("editInCusTel", "โทร");
        cvText.put("editInCusOrganize", "รหัสองค์กร");
        cvText.put("txtIs", "เป็น");
        cvText.put("checkBoxforCustomer", "ลูกค้า");
        cvText.put("checkBoxforSupplier", "ผู้จำหน่าย");
        cvText.put("btMarkMap", "แผนที่");
    }
    /**
     * Applies translated labels for CONTACT_ACTIVITY in the user's language. When the table has no
     * rows, or between 1 and 28, it regenerates the rows and queries again before applying them;
     * each row's r_id is resolved to a view id by name and rows with no matching view are skipped.
     */
    private void getTranslateFromDb(){
        dbUserProfile db = new dbUserProfile(this);
        final String lang = db.getMyLanguage();
        dbTranslate dbT = new dbTranslate(this);
        Cursor cur = dbT.getAllItemFromActivity("CONTACT_ACTIVITY", lang);
        if(cur != null) {
            int rows = 0;
            cur.moveToFirst();
            rows = cur.getCount();
            if (rows > 0) {
                // Fewer rows than the 29 defaults counts as an incomplete set. With 20 rows, for
                // example, the rows are regenerated, the cursor is closed and reopened, and the
                // loop below walks the new count.
                if (rows < 29) {
                    dbT.genTextForContact(null);
                    dbT.genEmptyTextContact(lang);
                    cur.close();
                    cur = dbT.getAllItemFromActivity("CONTACT_ACTIVITY", lang);
                    cur.moveToFirst();
                    rows = cur.getCount();
                }

                int get_id_r;
                for (int i = 0; i < rows; i++) {
                    String r_id = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                    String txt = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                    String type = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when the layout has no view of that name, which the
                    // check below skips.
                    get_id_r = getResources().getIdentifier(r_id, "id", getPackageName());
                    ///// genView = activity to gen table r_id language
                    if (get_id_r > 0) {
                        // The default from cvText goes along as the fallback text for this view.
                        dbT.genView(this, getWindow().getDecorView(), get_id_r, txt, type, r_id, lang, "CONTACT_ACTIVITY", cvText.getAsString(r_id));
                    }
                    cur.moveToNext();
                }
            } else {
                // No rows at all: generate them first, then apply them the same way as above.
                dbT.genTextForContact(null);
                dbT.genEmptyTextContact(lang);
                cur.close();
                cur = dbT.getAllItemFromActivity("CONTACT_ACTIVITY", lang);
                if (cur != null) {
                    cur.moveToFirst();
                    rows = cur.getCount();
                    int get_id_r;
                    for (int i = 0; i < rows; i++) {
                        String r_id = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                        String txt = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                        String type = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                        get_id_r = getResources().getIdentifier(r_id, "id", getPackageName());
                        ///// genView = activity to gen table r_id language
                        if (get_id_r > 0) {
                            dbT.genView(this, getWindow().getDecorView(), get_id_r, txt, type, r_id, lang, "CONTACT_ACTIVITY", cvText.getAsString(r_id));
                        }
                        cur.moveToNext();
                    }
                }
            }
            // Closes whichever cursor is current, the requeried one when the set was regenerated.
            cur.close();

        }
        dbT.close();
    }
    /**
     * Fills editContactName from the device contacts whose number equals the typed one, ignoring
     * case and nothing else. A contact stored as 02-111-222 does not match 02111222, so the name
     * field then shows the not-found text. With an empty number nothing is queried and the name
     * field keeps its text.
     */
    private void getContactNameByPhone(){

        EditText editCusTel= (EditText)findViewById(R.id.editCusTel);
        EditText editContactName = (EditText)findViewById(R.id.editContactName);

        String number = editCusTel.getText().toString().trim();

        if(!number.isEmpty()) {
            ContentResolver cr = getContentResolver();
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};
            // Queries every phone row with no selection; the match is done in Java below.
            Cursor cursor = cr.query(uri, projection,
                    null, null, null);
            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                boolean isContact = false;
                if (cursor.moveToFirst()) {
                    // Scanning continues after a hit, so when several contacts share the number
                    // the last one read wins.
                    do {
                        String name = cursor.getString(nameIndex);
                        String number1 = cursor.getString(numberIndex);
                        if (number.equalsIgnoreCase(number1)) {
                            editContactName.setText(name);
                            isContact = true;
                        }
                    } while (cursor.moveToNext());
                }
                // Reached when no row matched, which also covers a cursor with no rows.
                if (!isContact) {
                    editContactName.setText("No this Contact in phone book");
                }
                cursor.close();
            }
        }

    }




    /**
     * Replaces the contact ID field with the value returned by RandomString(10).nextString(); a
     * ContactIdGenerator is also constructed on the way.
     */
    public void onClickRefresh(View v) {
        EditText editContactID = (EditText) findViewById(R.id.editCusConID);
        new ContactIdGenerator();
        RandomString gen = new RandomString(10);
        String cID = gen.nextString();
        editContactID.setText(cID);
    }

    /**
     * Loads one partner row into the form: the saved record named by s_gperson_code, or the draft
     * that onStop writes for new records. It also resolves the stored picture through dbImage and
     * leaves the loaded tax ID marked as validated.
     */
    private void EditCustomer() {

        String c = getIntent().getStringExtra("s_gperson_code");
        Cursor cur = null;
        dbPartner dbd = new dbPartner(this);
        dbPartnerTemp dbpt = new dbPartnerTemp(this);
        // With the code extra the row comes from dbPartner; without it, dbPartnerTemp supplies the
        // unsaved draft.
        if(getIntent().getStringExtra("s_gperson_code") != null) {
            cur = dbd.getCustomer(c);
        }
        else {
            cur = dbpt.getCustomer();
        }
        CheckBox cCustomer = (CheckBox)findViewById(R.id.checkBoxforCustomer);
        CheckBox cSupplies = (CheckBox)findViewById(R.id.checkBoxforSupplier);
        EditText editCusEmail = (EditText)findViewById(R.id.editCusEmail);
        EditText editCusCode = (EditText)findViewById(R.id.editCusCode);



        EditText editCusName = (EditText)findViewById(R.id.editCusName);
        EditText editCusTel = (EditText)findViewById(R.id.editCusTel);
        EditText editCusAddr1 = (EditText)findViewById(R.id.editCusAddr1);
        EditText editCusAddr2 = (EditText)findViewById(R.id.editCusAddr2);
        EditText editCusAddr3 = (EditText)findViewById(R.id.editCusAddr3);

        EditText editCusZipcode = (EditText)findViewById(R.id.editCusZipcode);

        EditText editCusProvince = (EditText)findViewById(R.id.editCusProvince);
        EditText editCusTaxId = (EditText)findViewById(R.id.editCusTaxId);
        EditText editCusBranch = (EditText)findViewById(R.id.editCusBranch);

        EditText editCusBranchName = (EditText)findViewById(R.id.editCusBranchName);

        EditText editCusConID = (EditText)findViewById(R.id.editCusConID);
        EditText editCusOrganize = (EditText)findViewById(R.id.editCusOrganize);

        EditText editConPerson = (EditText)findViewById(R.id.editConPerson);
        EditText editAddressNo = (EditText)findViewById(R.id.editAddressNo);
        EditText editFloor = (EditText)findViewById(R.id.editFloor);
        EditText editRoom = (EditText)findViewById(R.id.editRoom);
        EditText editBuilding = (EditText)findViewById(R.id.editBuilding);
        EditText editVillageNo = (EditText)findViewById(R.id.editVillageNo);
        EditText editLane = (EditText)findViewById(R.id.editLane);
        EditText editRoad = (EditText)findViewById(R.id.editRoad);
        EditText editSubDistrict = (EditText)findViewById(R.id.editSubDistrict);
        EditText editDistrict = (EditText)findViewById(R.id.editDistrict);
        EditText editProvine = (EditText)findViewById(R.id.editProvince);
        Switch cCheckPersonty = (Switch) findViewById(R.id.checkBoxforPersonty);

        EditText editCusFax = (EditText)findViewById(R.id.editCusFax);
        // Hidden on every load, whether or not a row is found.
        ImageView imgBtRefreshContactID = (ImageView) findViewById(R.id.imgRefreshContactID);imgBtRefreshContactID.setVisibility(View.GONE);
        // Both flags are set whether or not a row is found. isTaxValidate stays true until the tax
        // watcher sees the field differ from sEditTaxId.
        isVerify = true;
        isTaxValidate = true;
        if(cur!= null) {
            if (cur.getCount() > 0) {
                // For an existing record the code stays enabled, keeping its TextCode color, but
                // cannot take focus, so it cannot be typed into.
                if(isEdit) {
                    editCusCode.setEnabled(true);
                    editCusCode.setFocusable(false);

                    editCusCode.setTextColor(getResources().getColor(R.color.TextCode));
                }
                editCusCode.setText(cur.getString(cur.getColumnIndex("s_gperson_code")));
                editCusName.setText(cur.getString(cur.getColumnIndex("s_partner_name")));

                /// Tax id is shown without "-"
                String sTaxid = cur.getString(cur.getColumnIndex("s_partner_tax_id"));

                // A null tax ID becomes empty so the checks below can call string methods on it.
                if(sTaxid == null)sTaxid = "";

                // A saved record that already has a tax ID gets a disabled tax field.
                if(getIntent().getStringExtra("s_gperson_code") != null && !sTaxid.isEmpty()) {
                    editCusTaxId.setEnabled(false);
                }
                if(sTaxid != null)
                {
                    // Dashes are stripped, so 1-2345-6 becomes 123456. sEditTaxId is set before
                    // setText because the tax watcher fires during setText; seeing a match, it
                    // leaves isTaxValidate true.
                    sTaxid = sTaxid.replace("-","");
                    sEditTaxId = sTaxid;
                }

                editCusTaxId.setText(sTaxid);

                editCusBranch.setText(cur.getString(cur.getColumnIndex("s_partner_branch")));
                editCusBranchName.setText(cur.getString(cur.getColumnIndex("s_partner_branch_name")));


                editCusTel.setText(cur.getString(cur.getColumnIndex("s_partner_phone")));
                editCusEmail.setText(cur.getString(cur.getColumnIndex("s_partner_email")));
                editCusAddr1.setText(cur.getString(cur.getColumnIndex("s_partner_address1")));
                editCusAddr2.setText(cur.getString(cur.getColumnIndex("s_partner_address2")));
                editCusAddr3.setText(cur.getString(cur.getColumnIndex("s_partner_address3")));
                editCusProvince.setText(cur.getString(cur.getColumnIndex("s_partner_address5")));

                // Coordinates stay as stored text and are saved unchanged unless the map, a crop
                // or the GPS reading replaces them.
                lat = cur.getString(cur.getColumnIndex("s_partner_latitude"));
                lng = cur.getString(cur.getColumnIndex("s_partner_longtitude"));

                editCusOrganize.setText(cur.getString(cur.getColumnIndex("s_partner_organize")));

                editConPerson.setText(cur.getString(cur.getColumnIndex("s_contact_person")));

                editAddressNo.setText(cur.getString(cur.getColumnIndex("s_partner_address_number")));
                editFloor.setText(cur.getString(cur.getColumnIndex("s_partner_floor")));
                editRoom.setText(cur.getString(cur.getColumnIndex("s_partner_room")));
                editBuilding.setText(cur.getString(cur.getColumnIndex("s_partner_building")));
                editVillageNo.setText(cur.getString(cur.getColumnIndex("s_partner_village_no")));
                editLane.setText(cur.getString(cur.getColumnIndex("s_partner_lane")));
                editRoad.setText(cur.getString(cur.getColumnIndex("s_partner_road")));
                editSubDistrict.setText(cur.getString(cur.getColumnIndex("s_partner_sub_district")));
                editDistrict.setText(cur.getString(cur.getColumnIndex("s_partner_district")));
                editProvine.setText(cur.getString(cur.getColumnIndex("s_partner_province")));
                editCusZipcode.setText(cur.getString(cur.getColumnIndex("s_partner_zip_code")));

                editCusFax.setText(cur.getString(cur.getColumnIndex("s_partner_fax")));
                String partner_as_customer = cur.getString(cur.getColumnIndex("s_partner_as_customer"));
                String partner_as_supplier = cur.getString(cur.getColumnIndex("s_partner_as_supplier"));
                String sPersonty = cur.getString(cur.getColumnIndex("s_personty"));

                // Stored flags: 1 checks the box and any other value clears it, as SaveTransaction
                // writes 1 or 0.
                if (partner_as_customer.equalsIgnoreCase("1"))
                {
                    cCustomer.setChecked(true);
                }else
                {
                    cCustomer.setChecked(false);
                }

                if (partner_as_supplier.equalsIgnoreCase("1"))
                {
                    cSupplies.setChecked(true);
                }else
                {
                    cSupplies.setChecked(false);
                }

                /// set textView

                TextView txtPersonty = (TextView)findViewById(R.id.txtPersonty);

                // Y checks the switch, as SaveTransaction writes Y or N; colors follow the switch
                // listener in onCreate.
                if (sPersonty.equalsIgnoreCase("Y"))
                {
                    cCheckPersonty.setChecked(true);
                    txtPersonty.setTextColor(Color.BLACK);
                    cCheckPersonty.setTextColor(Color.GRAY);
                }else {
                    cCheckPersonty.setChecked(false);
                    cCheckPersonty.setTextColor(Color.BLACK);
                    txtPersonty.setTextColor(Color.GRAY);
                }
                //// for Image

                String strMain_image = cur.getString(cur.getColumnIndex("s_main_image"));
                String strfile_attach = cur.getString(cur.getColumnIndex("s_file_attachments"));
                // The raw key is kept before null is turned into empty, so a later save can fall
                // back to it.
                sMainImageEdit = strMain_image;
                strMain_image = stringNullToEmpty(strMain_image);
                strfile_attach = stringNullToEmpty(strfile_attach);
                Log.d("Main_image",strMain_image);
                Log.d("Main_image",strfile_attach);

                sPic = null;
                // After stringNullToEmpty the key is never null here, so the image table is always
                // asked, even for an empty key.
                if(strMain_image != null)
                {
                    dbImage dbImage = new dbImage(this);
                    sPic = dbImage.getImage(strMain_image);
                    dbImage.close();
                }


                // outImage and img both get the decoded bytes; img starts as the stored picture
                // until a change replaces it.
                if (sPic != null)
                {
                    outImage = Base64.decode(sPic, Base64.DEFAULT);
                    img = Base64.decode(sPic, Base64.DEFAULT);
                }else
                {
                    outImage = null;
                }

                // Without picture data, a non-empty key shows cloud_downloading and an empty key
                // shows change_person.
                if(outImage==null){
                    if (strMain_image != null) {
                        if (!strMain_image.isEmpty()) {
                            cusImage.setImageResource(R.drawable.cloud_downloading);
                        } else {
                            cusImage.setImageResource(R.drawable.change_person);
                        }
                    }else
                    {
                        cusImage.setImageResource(R.drawable.change_person);
                    }

                }else{
                    // Decodes the stored bytes straight into the view without scaling.
                    InputStream is = new ByteArrayInputStream(outImage);
                    Bitmap bitmap3 = BitmapFactory.decodeStream(is);
                    cusImage.setImageBitmap(bitmap3);
                }
                String scode = cur.getString(cur.getColumnIndex("s_gperson_code"));

                // Checked after the picture is set, so this fixed code shows money_cash in place
                // of any stored picture.
                if(scode.equalsIgnoreCase("0000000000000")){
                    cusImage.setImageResource(R.drawable.money_cash);
                }
            }
            cur.close();
        }

    }

    /**
     * Starts a tax lookup from its button. An empty tax ID or a search already in flight does
     * nothing; otherwise the panel shows progress, the countdown and the searched ID before
     * RequestGPerson sends the request.
     */
    public void onClickRequestGPerson(View v) {

        editCusTaxId = (EditText)findViewById(R.id.editCusTaxId);
        strTaxIDForSearch = ((EditText)findViewById(R.id.editCusTaxId)).getText().toString().trim();


        if(!strTaxIDForSearch.isEmpty()) {

            if (reqLitecall) return;
            // The tax panel becomes visible here and stays visible after the search ends.
            llRequestGPerson.setVisibility(View.VISIBLE);
            gPerProgressBar.setVisibility(View.VISIBLE);
            txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
            txtCountDown.setVisibility(View.VISIBLE);
            txtErrorMsg.setVisibility(View.VISIBLE);
            txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
            imgRefreshGPerson.setVisibility(View.GONE);
            RequestGPerson();
        }

    }

    /**
     * Sends the tax-ID lookup and starts polling for its answer. REQ_LOOKUP_LITE_CALL only
     * registers the request under strQuestForGPerson; a non-null reply starts a main-thread
     * Runnable that asks REQ_LOOKUP_LITE_RESULT with the same number until the answer is ready,
     * missing or timed out. On success it fills name, branch, address and organization fields and
     * a code made of the tax ID and the five-digit branch. It returns true once the first call
     * returns without throwing.
     */
    private boolean RequestGPerson() {

        editCusTaxId = (EditText)findViewById(R.id.editCusTaxId);
        EditText editCusBranch = (EditText)findViewById(R.id.editCusBranch);
        String sEditBranch = editCusBranch.getText().toString();

        boolean ok = false;

        // Without a secure key no request is sent and false is returned.
        String strContractSecureKey = CsgProviderHelper.getSecureKey();
        if (strContractSecureKey.isEmpty()) {return ok; }

        final Bundle param = new Bundle();

        // The request number is created on the first search and regenerated whenever the tax ID
        // differs from sTaxxid. The first path does not record sTaxxid, so searching 12345 three
        // times creates a number, then a second one while recording 12345, then reuses the second.
        if (strQuestForGPerson == null) {
            strQuestForGPerson = _Global.getGID("request");
        }

        else if(!sTaxxid.equalsIgnoreCase(strTaxIDForSearch))
        {
            strQuestForGPerson = _Global.getGID("request");
            sTaxxid = strTaxIDForSearch;
        }

        // Second guard after the button's own check; the flag is set before the call so no other
        // search can start a second poll meanwhile.
        if (reqLitecall) return false;
        reqLitecall=true;

        /// save searched Tax_id
        sEditTaxId = strTaxIDForSearch;

        // The person-type switch goes along as s_personty, Y when checked and N otherwise, the
        // same encoding the save uses.
        Switch checkBoxforPersonty = (Switch) findViewById(R.id.checkBoxforPersonty);
        boolean is_checked=checkBoxforPersonty.isChecked();
       if(is_checked){
            param.putString("s_personty", "Y");
        }else{
            param.putString("s_personty", "N");
        }



        // s_function names the searched field and s_common_tabname the table; the branch text goes
        // along trimmed as s_branch_number.
        param.putString("package_name", _Global.getPackageName());
        param.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        param.putString("s_quest_num", strQuestForGPerson);
        param.putString("s_priority", "000");
        param.putString("s_common_tabname", "gperson");
        param.putString("s_g_person_tax_id", strTaxIDForSearch);
        param.putString("s_function", "s_g_person_tax_id");
        param.putString("s_cuacc", _Global.getUserEmail());
        param.putString("s_orgcode", _Global.getOrgCode());
        param.putString("s_branch_number",sEditBranch.trim());

        // The URI path and the method name are the same string; the secure key travels as the
        // call's arg.
        Uri Class_uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");


        try {
            // A null reply means the request was not registered, so the panel is reset and the
            // guard cleared without polling.
            Bundle ret_bundle = getContentResolver().call(Class_uri, "REQ_LOOKUP_LITE_CALL", strContractSecureKey, param);

            if (ret_bundle == null) {
                gPerProgressBar.setVisibility(View.GONE);
                imgRefreshGPerson.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                reqLitecall = false;
            }
            else{
                // Start time for the timeout: the poll compares elapsed milliseconds with
                // _Global.intGCM_Timeout seconds times 1000.
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handler = new Handler(Looper.getMainLooper());
                // polls for the lookup result until it arrives or times out
                final Runnable runnable = new Runnable() {

                    // Each run asks once for the result of strQuestForGPerson, then either ends
                    // the search in one of the branches below or posts itself again for 300 ms
                    // later.
                    public void run() {

                        // The secure key is fetched again on every poll instead of being captured
                        // from the first call.
                        String strROSrepsSecureKey = CsgProviderHelper.getSecureKey();
                        final Bundle param = new Bundle();
                        param.putString("s_quest_num", strQuestForGPerson);
                        param.putString("s_cuacc", _Global.getUserEmail());

                        Uri Class_uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                        // Runs on the main thread because the Handler uses the main looper, and
                        // outside the try in RequestGPerson, so an exception here is not caught
                        // there.
                        Bundle ret_bundle = getContentResolver().call(Class_uri, "REQ_LOOKUP_LITE_RESULT", strROSrepsSecureKey, param);

                        if (ret_bundle == null) {
                            gPerProgressBar.setVisibility(View.GONE);
                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                            reqLitecall = false;
                        }
                        else{

                            // Besides the panel message, this case also shows a toast.
                            if(ret_bundle.getInt("iResult") == 8)
                            {
                                Toast.makeText(getApplicationContext(),"Lookup GPerson not found...",Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));

                                reqLitecall = false;
                            }
                            else if(ret_bundle.getInt("iResult") == 0){

                                isTaxValidate = true;

                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                String s_quest_num = ret_bundle.getString("s_quest_num");
                                String s_g_person_tax_id = ret_bundle.getString("s_g_person_tax_id");
                                String ja_list_data = ret_bundle.getString("ja_list_data");

                                // ja_list_data is a JSON array in text form; null is reported as a
                                // server error and [] as not found.
                                if (ja_list_data == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");
                                    reqLitecall = false;
                                }
                                else if (strTaxIDForSearch.equalsIgnoreCase(s_g_person_tax_id) && !strTaxIDForSearch.equalsIgnoreCase(s_g_person_tax_id)) {

                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(b)");
                                    reqLitecall = false;
                                }
                                else if (ja_list_data.equalsIgnoreCase("[]")) {

                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                }
                                else{

                                    // The payload is nested: the first array element carries a
                                    // _plain_app_upload_field string, which is a JSON object whose
                                    // gperson member is another object, and that innermost object
                                    // becomes cv. If parsing throws part way, cv keeps whatever
                                    // the last finished step assigned.
                                    ContentValues cv = new ContentValues();
                                    try {
                                        JSONArray jsonArray = new JSONArray(ja_list_data);
                                        JSONObject objData = null;


                                        if (jsonArray.length() > 0) {
                                            objData = (JSONObject) jsonArray.get(0);
                                            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
                                            cv = csgProviderHelper.toContentValues(objData);

                                            String ret_PLAIN_APP_UPLOAD_FIELD = cv.getAsString("_plain_app_upload_field");

                                            JSONObject JA_ret_PLAIN_APP_UPLOAD_FIELD = new JSONObject(ret_PLAIN_APP_UPLOAD_FIELD);

                                            if (objData == null) {
                                                _Global.setStrToastMsg("tax_ID _PLAIN_APP_UPLOAD_FIELD JA invalid and JSON also . ");
                                            }
                                            else{

                                                String ret_common_tabname = JA_ret_PLAIN_APP_UPLOAD_FIELD.get("gperson").toString();
                                                JSONObject JA_ret_common_tabname = new JSONObject(ret_common_tabname);

                                                if (objData == null) {
                                                    _Global.setStrToastMsg("Taxid CommonTab  JA invalid and JSON also . " );
                                                }
                                                else{

                                                    csgProviderHelper = new CsgProviderHelper();
                                                    cv = csgProviderHelper.toContentValues(JA_ret_common_tabname);

                                                }
                                            }

                                        }

                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                    }

                                    // An empty cv, whether the array had no elements or the object
                                    // had no fields, is shown as not found.
                                    if (cv.size() == 0) {

                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                        reqLitecall = false;

                                    }
                                    else {
                                        EditText editAddressNo = (EditText) findViewById(R.id.editAddressNo);
                                        EditText editFloor = (EditText) findViewById(R.id.editFloor);
                                        EditText editRoom = (EditText) findViewById(R.id.editRoom);
                                        EditText editBuilding = (EditText) findViewById(R.id.editBuilding);
                                        EditText editVillageNo = (EditText) findViewById(R.id.editVillageNo);
                                        EditText editLane = (EditText) findViewById(R.id.editLane);
                                        EditText editRoad = (EditText) findViewById(R.id.editRoad);
                                        EditText editName = (EditText) findViewById(R.id.editCusName);
                                        EditText editBranch = (EditText) findViewById(R.id.editCusBranch);
                                        EditText editSubDistrict = (EditText) findViewById(R.id.editSubDistrict);
                                        EditText editDistrict = (EditText) findViewById(R.id.editDistrict);
                                        EditText editProvince = (EditText) findViewById(R.id.editProvince);
                                        EditText editZipcode = (EditText) findViewById(R.id.editCusZipcode);
                                        EditText editBranchName = (EditText) findViewById(R.id.editCusBranchName);
                                        EditText editCusOrganize = (EditText)findViewById(R.id.editCusOrganize);



                                        // Address parts map one to one from the gperson fields
                                        // onto the form's address fields.
                                        editAddressNo.setText(cv.getAsString("gperson_house_number"));

                                        editFloor.setText(cv.getAsString("gperson_floor_number"));
                                        editRoom.setText(cv.getAsString("gperson_room_number"));
                                        editBuilding.setText(cv.getAsString("gperson_building_name"));
                                        editVillageNo.setText(cv.getAsString("gperson_moo_number"));
                                        editLane.setText(cv.getAsString("gperson_soi_name"));
                                        editRoad.setText(cv.getAsString("gperson_street_name"));
                                        editSubDistrict.setText(cv.getAsString("gperson_thumbol"));
                                        editDistrict.setText(cv.getAsString("gperson_amphur"));
                                        editProvince.setText(cv.getAsString("gperson_province"));
                                        editZipcode.setText(cv.getAsString("gperson_zipcode"));
                                        // A missing or empty branch number stays 0, so the code
                                        // below always ends in five branch digits.
                                        String strBranch = cv.getAsString("gperson_branch_number");
                                        int iBranch = 0;
                                        if(strBranch != null)
                                        {
                                            if(!strBranch.isEmpty()) {
                                                iBranch = cv.getAsInteger("gperson_branch_number");
                                            }
                                        }
                                        String gperson_name = cv.getAsString("gperson_name");
                                        String gperson_titleName = cv.getAsString("gperson_titleName");
                                        String branch_titlename = cv.getAsString("gperson_branch_titlename");
                                        String branch_name = cv.getAsString("gperson_branch_name");
                                        String orgcode = cv.getAsString("s_orgcode");
                                        // getFullName joins title and name and yields - when the
                                        // name part is blank.
                                        final String full_name = getFullName(gperson_titleName,gperson_name);
                                        final String full_branch_name = getFullName(branch_titlename,branch_name);

                                        editName.setText(full_name);
                                        // The branch is padded to five digits, so 3 becomes 00003,
                                        // and the partner code is the searched tax ID followed by
                                        // it: tax ID 12345 at branch 3 gives 1234500003.
                                        String sStringBranch = String.format("%05d",iBranch);

                                        editBranch.setText(sStringBranch);
                                        editBranchName.setText(full_branch_name);
                                        EditText edCusCode = (EditText)findViewById(R.id.editCusCode);
                                        edCusCode.setText(strTaxIDForSearch+sStringBranch);
                                        editCusOrganize.setText(orgcode);
                                        // Only this branch fills the form; the guard is cleared so
                                        // another search can start.
                                        reqLitecall = false;
                                    }

                                }



                            }
                            else if(ret_bundle.getInt("iResult") == -3){  // result not ready yet, poll again

                                // Still pending. With a 10 second timeout and 3400 ms elapsed,
                                // remain is 10 - 3400 / 1000 = 7 by integer division, and the
                                // runnable posts itself again in 300 ms.
                                long lTimeSearching = System.currentTimeMillis() - lStartTimeLoop;
                                if (lTimeSearching < _Global.intGCM_Timeout * 1000) {

                                    int remain = (int) (_Global.intGCM_Timeout - lTimeSearching / 1000);
                                    txtCountDown.setText(String.valueOf(remain).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    handler.postDelayed(this, 300);
                                }
                                else {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                    // After a timeout the shared timeout grows by intGCM_UP for
                                    // later searches until it is no longer below
                                    // intGCM_MaxTimeout; the same value seeds both countdowns.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    }
                                    reqLitecall = false;
                                }
                            }else{

                                // Any other iResult ends the search with the timeout message.
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                reqLitecall = false;
                            }
                        }

                    }
                };

                // The first poll runs once the main thread is free, after this method has
                // returned.
                handler.post(runnable);
            }

            ok = true;
        } catch (Throwable e) {
            // Any throwable from the first call clears the guard and is reported through
            // AppHelper.errWaitCsgaccount; the polling runnable is not covered by this catch.
            reqLitecall = false;
            AppHelper.errWaitCsgaccount(ctx, CustomerFlutterActivity.this, e.getMessage());
        }

        return ok;
    }

    /**
     * Joins a title and a name with no separator. Null, empty or - in either part counts as blank,
     * and a blank name gives - whatever the title: (X, ABC) gives XABC, (X, -) gives -, and (null,
     * ABC) gives ABC.
     */
    private String getFullName(String gperson_titleName, String gperson_name) {

        String ret = "";
        if (gperson_titleName == null || gperson_titleName.isEmpty() || (gperson_titleName.equalsIgnoreCase("-"))) {
            gperson_titleName = "";
        }
        if (gperson_name == null || gperson_name.isEmpty() || (gperson_name.equalsIgnoreCase("-"))) {
            gperson_name = "";
        }
        if (gperson_name.isEmpty()) {
            ret = "-";
        }
        else {
            ret = gperson_titleName + gperson_name;
        }
        return ret;
    }

    /**
     * Uses menu_company; onOptionsItemSelected handles its done and clear items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_company, menu);
        return true;
    }



    /**
     * Home acts as back. Done validates, saves and closes, but when validation fails the screen
     * stays open with a toast and the failing field focused. Clear empties the form.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) {

                super.onBackPressed();
            return true;
        }



        if(id == R.id.action_done){


                // finish runs only after a save, so onStop then sees isSave and resets the draft.
                if(CheckValidEditText()) {
                    SaveTransaction();
                    finish();
                }

            return true;
        }
        else if(id == R.id.action_clear){

                ClearAllItem();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void ClearAllItem() {
        ResetItems();
    }

    /**
     * Empties the main contact fields and the email flag. For an existing record the code and name
     * stay, since they identify the row; the switch, check boxes, branch, contact ID and detailed
     * address fields keep their values.
     */
    private void ResetItems() {
        EditText editCusCode = (EditText)findViewById(R.id.editCusCode);
        EditText editCusName = (EditText)findViewById(R.id.editCusName);
        EditText editCusTel = (EditText)findViewById(R.id.editCusTel);
        EditText editCusAddr1 = (EditText)findViewById(R.id.editCusAddr1);
        EditText editCusAddr2 = (EditText)findViewById(R.id.editCusAddr2);
        EditText editCusAddr3 = (EditText)findViewById(R.id.editCusAddr3);
        EditText editCusZipcode = (EditText)findViewById(R.id.editCusZipcode);
        EditText editCusProvince = (EditText)findViewById(R.id.editCusProvince);
        EditText editCusTaxId = (EditText)findViewById(R.id.editCusTaxId);
        EditText editCusEmail = (EditText)findViewById(R.id.editCusEmail);
        EditText editCusOrganize = (EditText)findViewById(R.id.editCusOrganize);


        if(getIntent().getStringExtra("s_gperson_code") == null) {
            editCusCode.setText("");
            editCusName.setText("");
        }
        editCusTel.setText("");
        editCusEmail.setText("");
        editCusAddr1.setText("");
        editCusAddr2.setText("");
        editCusAddr3.setText("");
        editCusZipcode.setText("");
        editCusProvince.setText("");
        // Clearing the tax field fires its watcher, which sets isTaxValidate to whether empty text
        // equals sEditTaxId.
        editCusTaxId.setText("");

        editCusOrganize.setText("");

        boolEmailValid = false;

    }

    /**
     * Warns with a toast when a new record's code already exists in dbPartner. Existing records
     * are not checked, and nothing is blocked here.
     */
    private void checkCode(){
        EditText editCusCode = (EditText)findViewById(R.id.editCusCode);
        String strCode = editCusCode.getText().toString();
        dbPartner dbpartner = new dbPartner(this);
        if(!isEdit) {
            if (dbpartner.CheckCode(strCode)) {
                Toast.makeText(CustomerFlutterActivity.this, "Code ซ้ำ", Toast.LENGTH_LONG).show();
            }
        }

        dbpartner.close();
    }


    /**
     * Trims every text field and writes back the result of AppHelper.removeEmoji. Each setText
     * fires that field's watchers, so the tax watcher recomputes isTaxValidate against the cleaned
     * text and the phone watcher repeats the contact lookup before validation reads the fields.
     */
    private void CheckValidEmoji(){
        /// for remove Emoji;
        EditText editCusEmail = (EditText)findViewById(R.id.editCusEmail);
        EditText editCode = (EditText)findViewById(R.id.editCusCode);
        EditText editName = (EditText)findViewById(R.id.editCusName);
        EditText editTel = (EditText)findViewById(R.id.editCusTel);
        EditText editZipCode = (EditText)findViewById(R.id.editCusZipcode);
        EditText editTaxID = (EditText)findViewById(R.id.editCusTaxId);
        EditText editBranchTaxID = (EditText)findViewById(R.id.editCusBranch);
        EditText editBranchName = (EditText)findViewById(R.id.editCusBranchName);
        EditText editCusConID = (EditText)findViewById(R.id.editCusConID);
        EditText editOganize = (EditText)findViewById(R.id.editCusOrganize);

        EditText editConPerson = (EditText)findViewById(R.id.editConPerson);
        EditText editAddressNo = (EditText)findViewById(R.id.editAddressNo);
        EditText editFloor = (EditText)findViewById(R.id.editFloor);
        EditText editRoom = (EditText)findViewById(R.id.editRoom);
        EditText editBuilding = (EditText)findViewById(R.id.editBuilding);
        EditText editVillageNo = (EditText)findViewById(R.id.editVillageNo);
        EditText editLane = (EditText)findViewById(R.id.editLane);
        EditText editRoad = (EditText)findViewById(R.id.editRoad);
        EditText editSubDistrict = (EditText)findViewById(R.id.editSubDistrict);
        EditText editDistrict = (EditText)findViewById(R.id.editDistrict);
        EditText editProvine = (EditText)findViewById(R.id.editProvince);
        EditText editCusFax = (EditText)findViewById(R.id.editCusFax);

        String strEmail = editCusEmail.getText().toString().trim();
        String strCode = editCode.getText().toString().trim();
        String strName = editName.getText().toString().trim();
        String strTel = editTel.getText().toString().trim();
        String strZipCode = editZipCode.getText().toString().trim();
        String strTaxID = editTaxID.getText().toString().trim();
        String strBranchTaxID = editBranchTaxID.getText().toString().trim();
        String strBranchName = editBranchName.getText().toString().trim();
        final String strContactID = editCusConID.getText().toString().trim();
        final String strOganize = editOganize.getText().toString().trim();


        final String strConPerson = editConPerson.getText().toString().trim();
        final String strAddressNo = editAddressNo.getText().toString().trim();
        final String strFloor = editFloor.getText().toString().trim();
        final String strRoom = editRoom.getText().toString().trim();
        final String strBuilding = editBuilding.getText().toString().trim();
        final String strVillageNo = editVillageNo.getText().toString().trim();
        final String strLane = editLane.getText().toString().trim();
        final String strRoad = editRoad.getText().toString().trim();
        final String strSubDistrict = editSubDistrict.getText().toString().trim();
        final String strDistrict = editDistrict.getText().toString().trim();
        final String strProvine = editProvine.getText().toString().trim();
        final String strFax = editCusFax.getText().toString().trim();


        // Written back even when nothing changed, so every watcher on these fields fires once per
        // validation.
        editCusEmail.setText(AppHelper.removeEmoji(strEmail));
        editCode.setText(AppHelper.removeEmoji(strCode));
        editName.setText(AppHelper.removeEmoji(strName));
        editTel.setText(AppHelper.removeEmoji(strTel));
        editZipCode.setText(AppHelper.removeEmoji(strZipCode));
        editTaxID.setText(AppHelper.removeEmoji(strTaxID));
        editBranchTaxID.setText(AppHelper.removeEmoji(strBranchTaxID));
        editBranchName.setText(AppHelper.removeEmoji(strBranchName));
        editCusConID.setText(AppHelper.removeEmoji(strContactID));
        editOganize.setText(AppHelper.removeEmoji(strOganize));

        editConPerson.setText(AppHelper.removeEmoji(strConPerson));
        editAddressNo.setText(AppHelper.removeEmoji(strAddressNo));
        editFloor.setText(AppHelper.removeEmoji(strFloor));
        editRoom.setText(AppHelper.removeEmoji(strRoom));
        editBuilding.setText(AppHelper.removeEmoji(strBuilding));
        editVillageNo.setText(AppHelper.removeEmoji(strVillageNo));
        editLane.setText(AppHelper.removeEmoji(strLane));
        editRoad.setText(AppHelper.removeEmoji(strRoad));
        editSubDistrict.setText(AppHelper.removeEmoji(strSubDistrict));
        editDistrict.setText(AppHelper.removeEmoji(strDistrict));
        editProvine.setText(AppHelper.removeEmoji(strProvine));
        editCusFax.setText(AppHelper.removeEmoji(strFax));

        //// end remove Emoji
    }


    /**
     * Validates before a save and stops at the first failure with a toast and focus on the field.
     * The order is: clean the fields, check device time, mark the contact ID verified, require a
     * unique code, require a unique name, require an unused tax ID, require that the tax ID was
     * searched. Uniqueness checks apply only to new records.
     */
    private boolean CheckValidEditText() {

        CheckValidEmoji();

        EditText editContactID = (EditText) findViewById(R.id.editCusConID);
        EditText editCode = (EditText)findViewById(R.id.editCusCode);
        EditText editName = (EditText)findViewById(R.id.editCusName);
        EditText editTel = (EditText)findViewById(R.id.editCusTel);
        EditText editAddr1 = (EditText)findViewById(R.id.editCusAddr1);
        EditText editAddr2 = (EditText)findViewById(R.id.editCusAddr2);
        EditText editAddr3 = (EditText)findViewById(R.id.editCusAddr3);

        EditText editZipcode = (EditText)findViewById(R.id.editCusZipcode);
        EditText editPro = (EditText)findViewById(R.id.editCusProvince);
        EditText editTaxId = (EditText)findViewById(R.id.editCusTaxId);
        EditText editBranch = (EditText)findViewById(R.id.editCusBranch);
        EditText editBranchName = (EditText)findViewById(R.id.editCusBranchName);
        Switch svPersonty = (Switch) findViewById(R.id.checkBoxforPersonty);
        boolean isPersonty = svPersonty.isChecked();

        String strContractID = editContactID.getText().toString();
        String Code = editCode.getText().toString();
        String Name = editName.getText().toString();
        String Tel = editTel.getText().toString();
        String Addr1 = editAddr1.getText().toString();
        String Addr2 = editAddr2.getText().toString();
        String Addr3 = editAddr3.getText().toString();
        String Zip = editZipcode.getText().toString();
        String Pro = editPro.getText().toString();
        String TaxId = editTaxId.getText().toString();
        String sBranch = editBranch.getText().toString();
        String sBranchName = editBranchName.getText().toString();

        dbPartner db_partner = new dbPartner(this);

            // A false from ValidateAutomaticTime.checkAutomaticTime ends validation here without a
            // toast from this method.
            if (!ValidateAutomaticTime.checkAutomaticTime(this)) {
                return false;
            }

        // A contact ID that a lookup confirmed marks the record verified; the comparison ignores
        // case.
        for(int j=0; j<arrVerifyID.size(); j++)
        {
            if(strContractID.equalsIgnoreCase(arrVerifyID.get(j)))
            {
                isVerify = true;
                break;
            }
        }

        if (Code.isEmpty()){
            Toast toast = Toast.makeText(CustomerFlutterActivity.this, "กรอก Code ด้วย", Toast.LENGTH_LONG);
            toast.show();
            editCode.requestFocus();
            return false;
        }

        // A new record may not reuse a code already in dbPartner.
        if(!isEdit) {
            if (db_partner.CheckCode(Code)) {
                Toast.makeText(CustomerFlutterActivity.this, "Code ซ้ำ", Toast.LENGTH_LONG).show();
                editCode.requestFocus();
                return false;
            }
        }

        // The message comes from the insert_customer string resource; duplicate names are checked
        // only for new records.
        if (Name.isEmpty()){
            Toast toast = Toast.makeText(CustomerFlutterActivity.this, R.string.insert_customer, Toast.LENGTH_LONG);
            toast.show();
            editName.requestFocus();
            return false;
        }
        if(!isEdit) {
            if (db_partner.CheckName(Name)) {
                Toast.makeText(CustomerFlutterActivity.this, "ชื่อคู่ค้าซ้ำ", Toast.LENGTH_LONG).show();
                editName.requestFocus();
                return false;
            }
        }

        // A non-empty tax ID on a new record must be unused: with the switch checked the tax ID
        // and branch pair is checked, otherwise the tax ID alone. Each condition queries the
        // database before testing isPersonty, so both queries may run.
        if (!isEdit) {
            if (!TaxId.isEmpty()) {
                if (db_partner.CheckTaxidAndBranch(TaxId, sBranch) && isPersonty) {

                    Toast.makeText(CustomerFlutterActivity.this, "Tax ID และสาขา ซ้ำ", Toast.LENGTH_LONG).show();
                    editTaxId.requestFocus();
                    return false;
                } else if (db_partner.CheckTaxID(TaxId) && !isPersonty) {
                    Toast.makeText(CustomerFlutterActivity.this, "Tax ID ซ้ำ", Toast.LENGTH_LONG).show();
                    editTaxId.requestFocus();
                    return false;
                }
            }
        }

        // A typed tax ID must equal the one loaded or last searched, so a changed ID needs a new
        // search before the save goes through.
        if(!isTaxValidate && !TaxId.isEmpty())
        {
            Toast.makeText(CustomerFlutterActivity.this, "กรุณาค้นหา Tax id", Toast.LENGTH_LONG).show();
            editTaxId.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Keeps boolEmailValid and valid_email in step with the email field on every edit using
     * Patterns.EMAIL_ADDRESS. An empty field does not match, so it reads as invalid and
     * valid_email becomes null.
     */
    private void ValidEmail() {
        email = (EditText)findViewById(R.id.editCusEmail);
        email.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Is_Valid_Email(email);
            }

            public void Is_Valid_Email(EditText edt) {

                if(edt.getText().toString()==null){
                    valid_email=null;
                    boolEmailValid=false;
                }else if (isEmailValid(edt.getText().toString()) == false) {

                    valid_email=null;
                    boolEmailValid=false;

                } else {
                    valid_email=edt.getText().toString();
                    boolEmailValid=true;
                }
            }

            boolean isEmailValid(CharSequence email) {

                return Patterns.EMAIL_ADDRESS.matcher(email).matches();
            }
        });

    }
    /**
     * Set by ValidEmail: the watched email field and its last valid text, null while the text is
     * invalid.
     */
    private EditText email;
    private String valid_email;

    /**
     * Returns boolEmailValid as left by the last email edit.
     */
    private boolean CheckValidEmail(){
        boolean ret = false;
        if(boolEmailValid)
        {
            ret = true;
        }

        return ret;
    }

    /**
     * Writes the form to dbPartner under the code, stores the picture through dbImage and sets
     * isSave. When the customer list adapter exists, it then rebuilds that adapter's items from
     * every stored customer. Text values pass through CrystalPosConstants.sTrim, and flags are
     * stored as 1/0 and Y/N as EditCustomer expects.
     */
    private void SaveTransaction() {

        dbPartner dbd = new dbPartner(this);

        EditText editCusEmail = (EditText)findViewById(R.id.editCusEmail);
        EditText editCusCode = (EditText)findViewById(R.id.editCusCode);
        EditText editContactID = (EditText)findViewById(R.id.editCusConID);
        CheckBox cCheckCustomer = (CheckBox)findViewById(R.id.checkBoxforCustomer);
        CheckBox cCheckSupplies = (CheckBox)findViewById(R.id.checkBoxforSupplier);
        Switch checkBoxforPersonty = (Switch)findViewById(R.id.checkBoxforPersonty);
        String sCustomer;
        String sSupplier;
        String sPersonty;

        if(cCheckCustomer.isChecked())
        {
            sCustomer = "1";
        }else
        {
            sCustomer = "0";
        }

        if(cCheckSupplies.isChecked())
        {
            sSupplier ="1";
        }else
        {
            sSupplier ="0";
        }

        if(checkBoxforPersonty.isChecked())
        {
            sPersonty ="Y";
        }
        else {
            sPersonty ="N";
        }



        EditText editCusName = (EditText)findViewById(R.id.editCusName);
        EditText editCusTel = (EditText)findViewById(R.id.editCusTel);
        EditText editCusAddr1 = (EditText)findViewById(R.id.editCusAddr1);
        EditText editCusAddr2 = (EditText)findViewById(R.id.editCusAddr2);
        EditText editCusAddr3 = (EditText)findViewById(R.id.editCusAddr3);

        EditText editCusZipcode = (EditText)findViewById(R.id.editCusZipcode);

        EditText editCusProvince = (EditText)findViewById(R.id.editCusProvince);
        EditText editCusTaxId = (EditText)findViewById(R.id.editCusTaxId);

        EditText editCusBranch = (EditText)findViewById(R.id.editCusBranch);
        EditText editCusBranchName = (EditText)findViewById(R.id.editCusBranchName);

        EditText editCusOrganize = (EditText)findViewById(R.id.editCusOrganize);


        EditText editConPerson = (EditText)findViewById(R.id.editConPerson);

        EditText editAddressNo = (EditText)findViewById(R.id.editAddressNo);
        EditText editFloor = (EditText)findViewById(R.id.editFloor);
        EditText editRoom = (EditText)findViewById(R.id.editRoom);
        EditText editBuilding = (EditText)findViewById(R.id.editBuilding);
        EditText editVillageNo = (EditText)findViewById(R.id.editVillageNo);
        EditText editLane = (EditText)findViewById(R.id.editLane);
        EditText editRoad = (EditText)findViewById(R.id.editRoad);
        EditText editSubDistrict = (EditText)findViewById(R.id.editSubDistrict);
        EditText editDistrict = (EditText)findViewById(R.id.editDistrict);
        EditText editProvine = (EditText)findViewById(R.id.editProvince);
        EditText editCusFax = (EditText)findViewById(R.id.editCusFax);

        String strZipcode = editCusZipcode.getText().toString();
        String strAddNo = editAddressNo.getText().toString();
        String strFloor = editFloor.getText().toString();
        String strRoom = editRoom.getText().toString();
        String strBuilding = editBuilding.getText().toString();
        String strVillageNo = editVillageNo.getText().toString();
        String strLane = editLane.getText().toString();
        String strRoad = editRoad.getText().toString();
        String strSubDistrict = editSubDistrict.getText().toString();
        String strDistrict = editDistrict.getText().toString();
        String strProvine = editProvine.getText().toString();
        String strFax = editCusFax.getText().toString();

        sCode = editCusCode.getText().toString();
        String sName = editCusName.getText().toString();
        String sTel = editCusTel.getText().toString();
        String sEmail = editCusEmail.getText().toString().trim();
        String sAddr1 = editCusAddr1.getText().toString();
        String sAddr2 = editCusAddr2.getText().toString();
        String sAddr3 = editCusAddr3.getText().toString();
        String sProvince = editCusProvince.getText().toString();
        String sTaxId = editCusTaxId.getText().toString();

        String ssBranch = editCusBranch.getText().toString();
        String ssBranchName = editCusBranchName.getText().toString();
        String sOrganize = editCusOrganize.getText().toString();

        String sConPerson = editConPerson.getText().toString();
        String sPick;
        // An untouched picture is stored again from sPic, the Base64 text loaded in EditCustomer;
        // a changed one is the Base64 of img.
        if (!boolChangeImg) {
            sPick = sPic;
        } else {
            sPick = Base64.encodeToString(img, Base64.DEFAULT);
        }

        ContentValues cv = new ContentValues();
        // The code fills both the record code and the member barcode.
        cv.put("s_gperson_code", sCode);
        cv.put("s_gperson_member_barcode", sCode);
        cv.put("s_partner_name", CrystalPosConstants.sTrim(sName));
        cv.put("s_partner_phone", CrystalPosConstants.sTrim(sTel));
        cv.put("s_partner_email", CrystalPosConstants.sTrim(sEmail));
        cv.put("s_partner_tax_id", CrystalPosConstants.sTrim(sTaxId));
        cv.put("s_partner_address1", CrystalPosConstants.sTrim(sAddr1));
        cv.put("s_partner_address2", CrystalPosConstants.sTrim(sAddr2));
        cv.put("s_partner_address3", CrystalPosConstants.sTrim(sAddr3));
        cv.put("s_partner_address5", CrystalPosConstants.sTrim(sProvince));
        cv.put("s_partner_organize", CrystalPosConstants.sTrim(sOrganize));
        cv.put("s_contact_person", CrystalPosConstants.sTrim(sConPerson));
        cv.put("s_partner_as_customer", CrystalPosConstants.sTrim(sCustomer));
        cv.put("s_partner_as_supplier", CrystalPosConstants.sTrim(sSupplier));
        cv.put("s_partner_branch", CrystalPosConstants.sTrim(ssBranch));
        cv.put("s_partner_branch_name", CrystalPosConstants.sTrim(ssBranchName));
        // Org code, user and company come from _Global, not from the form.
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_partner_zip_code", CrystalPosConstants.sTrim(strZipcode));

        cv.put("s_partner_address_number", CrystalPosConstants.sTrim(strAddNo));
        cv.put("s_partner_floor", CrystalPosConstants.sTrim(strFloor));
        cv.put("s_partner_room", CrystalPosConstants.sTrim(strRoom));
        cv.put("s_partner_building", CrystalPosConstants.sTrim(strBuilding));
        cv.put("s_partner_lane", CrystalPosConstants.sTrim(strLane));
        cv.put("s_partner_village_no", CrystalPosConstants.sTrim(strVillageNo));
        cv.put("s_partner_road", CrystalPosConstants.sTrim(strRoad));
        cv.put("s_partner_sub_district", CrystalPosConstants.sTrim(strSubDistrict));
        cv.put("s_partner_district", CrystalPosConstants.sTrim(strDistrict));
        cv.put("s_partner_province", CrystalPosConstants.sTrim(strProvine));

        cv.put("s_personty", CrystalPosConstants.sTrim(sPersonty));
        cv.put("s_partner_fax", CrystalPosConstants.sTrim(strFax));
        cv.put("s_partner_latitude", CrystalPosConstants.sTrim(lat));
        cv.put("s_partner_longtitude", CrystalPosConstants.sTrim(lng));

        // Holds the literal name of the code column.
        cv.put("s_what_icodenum", CrystalPosConstants.sTrim("s_gperson_code"));

        //// insert Image
        dbImage dbImage = new dbImage(this);
        // saveImage returns a key for the stored picture. When it gives null and nothing changed,
        // the key from loading is kept so the record does not lose its picture.
        String sMainImage = dbImage.saveImage(sPick);
        dbImage.close();
        if(sMainImage == null && !boolChangeImg)
        {
            sMainImage = sMainImageEdit;
        }

        // The image key goes in as the only element of the array.
        dbd.InsertCustomer(sCode, cv, 0, new String[]{sMainImage});

        // Tells onStop to reset the draft instead of writing the form into it.
        isSave = true;

        Cursor cur = dbd.getCustomer(sCode);

        if(cur.getCount() > 0) {
            String send_status = cur.getString(cur.getColumnIndex("send_status"));
            String orgcode = cur.getString(cur.getColumnIndex("s_orgcode"));
            String gid = cur.getString(cur.getColumnIndex("s_gid"));
        }
        dbd.close();

        // Refreshes the list screen's static adapter in place, but only when that adapter exists.
        if(CustomerMetro.mDataAdapter != null){
            CustomerMetro.mDataAdapter.items.clear();
            dbPartner db = new dbPartner(this);
            cur = db.getCustomer();
            int rows = 0;
            if(cur!=null){
                rows = cur.getCount();
                cur.moveToFirst();
            }

            if(rows !=0) {
                // One placeholder JPEG, cloud_downloading shrunk by resizePic to about 100 pixels,
                // is encoded once and shared by every row that has no local picture.
                Bitmap bitmap1 = resizePic(BitmapFactory.decodeResource(getResources(), R.drawable.cloud_downloading), 100);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] bitmap2 = baos.toByteArray();
                for (int i = 0; i < rows; i++) {
                    String code = cur.getString(cur.getColumnIndex("s_gperson_code"));
                    String Name = cur.getString(cur.getColumnIndex("s_partner_name"));
                    String tel = cur.getString(cur.getColumnIndex("s_partner_phone"));
                    String email = cur.getString(cur.getColumnIndex("s_partner_email"));
                    String taxID = cur.getString(cur.getColumnIndex("s_partner_tax_id"));
                    String ssBranchS = cur.getString(cur.getColumnIndex("s_partner_branch"));
                    cur.getString(cur.getColumnIndex("partner_pic"));
                    String s_main_image = cur.getString(cur.getColumnIndex("s_main_image"));
                    byte[] outImage = null;
                    String sImage = null;

                    if(s_main_image != null)
                    {
                        dbImage dbImages = new dbImage(this);
                        sImage = dbImages.getImage(s_main_image);
                        dbImages.close();
                    }

                    // A row with stored picture text shows it; a row with a key but no local
                    // picture shows the placeholder and its key is queued in dbImageRequest; a row
                    // without a key gets no picture.
                    if (sImage != null)
                    {
                        outImage = Base64.decode(sImage, Base64.DEFAULT);
                    }else if(s_main_image != null)
                    {
                        if(!s_main_image.isEmpty()) {
                            // placeholder image until the real one is downloaded
                            outImage = bitmap2;
                            dbImageRequest dbImageRequest = new dbImageRequest(this);
                            dbImageRequest.saveReq(s_main_image);
                            dbImageRequest.close();
                        }
                    }

                    modelCustomer2 item = new modelCustomer2();
                    item.setCode(code);
                    item.setCustomer(Name);
                    item.setTel(tel);
                    item.setEmail(email);
                    item.setTaxID(taxID);
                    item.setBranch(ssBranchS);
                    item.setImage(outImage);
                    item.setStrGID(s_main_image);

                    // The cursor advances inside this check, and the adapter is notified after
                    // each row.
                    if(CustomerMetro.mDataAdapter != null) {
                        CustomerMetro.mDataAdapter.items.add(item);
                        cur.moveToNext();
                    }
                    if(CustomerMetro.mDataAdapter != null) {
                        CustomerMetro.mDataAdapter.notifyDataSetChanged();
                    }

                }

            }
        }
    }



    /**
     * Offers take, choose, remove and cancel. Choices are matched by their label text, so the
     * labels and the checks below must change together.
     */
    public void onClickPhoto(View v) {
        final CharSequence[] items = {
                "Take photo", "Choose from gallery", "Remove", "Cancel"
        };
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(CustomerFlutterActivity.this);
        mAlertDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].toString().equalsIgnoreCase("Take photo")) {


                    // Only API level 23 itself checks READ_EXTERNAL_STORAGE here; other versions
                    // open the camera directly. When the permission is missing the choice is kept
                    // in boolCemareOrGallery and onRequestPermissionsResult resumes it under
                    // request code 1.
                    if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M)
                    {
                        if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED){
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,1);
                        }
                    }else
                    {
                        cameraIntent();
                    }


                } else if (items[which].toString().equalsIgnoreCase("Choose from gallery")) {

                    if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M)
                    {
                        if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED){
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,1);
                        }
                    }else
                    {
                        galleryIntent();
                    }


                } else if (items[which].toString().equalsIgnoreCase("Remove")) {

                    // Remove stores the default person picture as a JPEG in img and marks the
                    // picture changed, so the save keeps that default image rather than an empty
                    // one.
                    cusImage.setImageResource(R.drawable.change_person);
                    Drawable drawable = cusImage.getDrawable();
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] hasImage = stream.toByteArray();
                    img = hasImage;
                    boolChangeImg = true;

                } else if (items[which].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        mAlertDialog.show();


    }

    /**
     * Opens a chooser over external images, asking for a crop and a JPEG output file. The output
     * Uri is kept in the static fileUri, which onActivityResult falls back to when the result has
     * no data Uri; the answer arrives as REQ_CODE_PICK_IMAGE.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("output", fileUri= getOutputMediaFileUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);

    }
    /**
     * Shared by all instances; set by galleryIntent and by the camera result before the crop
     * screen starts.
     */
    private static Uri fileUri;
    /**
     * Capture is started by CameraAndGallery; its result comes back as CAMERA_CAPTURE, and the
     * captured Uri is then read from CameraAndGallery.fileUri1.
     */
    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this,CAMERA_CAPTURE );
    }

    /**
     * Get a temporary file uri
     *
     * @return Uri
     */
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Get temporary file path
     *
     * @return File
     */
    private File getTempFile() {
        // Creates temporary_holder.jpg in the external storage root when storage is mounted,
        // ignoring an IOException from createNewFile, and returns null otherwise.
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(),
                    TEMP_PHOTO_FILE);
            try {
                f.createNewFile();
            } catch (IOException e) {
            }
            return f;
        } else {
            return null;
        }
    }

    /**
     * Only MEDIA_MOUNTED counts; read-only media returns false.
     */
    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Name of the temporary picture in the external storage root, read by the pick and crop
     * results.
     */
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    /**
     * Handles only RESULT_OK. A camera capture goes to ImageBeforeCropActivity, whose answer
     * returns as CROPED_IMAGE_OK; a gallery pick and a crop both scale the picture to about 200
     * pixels, show it, store its JPEG bytes in img and set boolChangeImg; a map pick updates the
     * coordinates.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A SELECT_FILE result goes straight to the crop screen.
            if (requestCode == SELECT_FILE) {
                final Uri uri = data.getData();
                if (uri != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(uri);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {

                // The probe query decides the path: if it throws, for a null cursor as well, the
                // result is treated as not from the camera, and a missing Uri can fall back to the
                // temporary file's thumbnail.
                if (data != null) {
                    boolean isCamera = true;
                    Uri u = data.getData();
                    if (u == null) u = fileUri;
                    String[] projection = {MediaStore.Images.Media.DATA};
                    try {
                        Cursor cursor = getContentResolver().query(u, projection, null, null, null);
                        cursor.moveToFirst();
                        cursor.close();
                    } catch (Exception e) {
                        isCamera = false;
                    }

                    // Makes sure the temporary file exists before its thumbnail is read.
                    getTempFile();
                    String filename = Environment.getExternalStorageDirectory() + "/" + TEMP_PHOTO_FILE;

                    System.out.println("path "+filename);

                    try {
                        Bitmap thumbNailByPath = new CsgProviderHelper().getThumbNailByPath(filename, 2);
                        if (isCamera) {
                            // decodeUri samples down while both sides stay at least 200, resizePic
                            // shrinks by 0.8 steps while both sides exceed 200, and upsizePic
                            // grows by 1.2 steps until the width reaches 200.
                            cusImage.setImageBitmap(upsizePic(resizePic(decodeUri(CustomerFlutterActivity.this, u, 200), 200), 200));
                        } else {
                            if (u != null) {
                                cusImage.setImageBitmap(upsizePic(resizePic(decodeUri(CustomerFlutterActivity.this, u, 200), 200), 200));
                            } else if (thumbNailByPath != null) {
                                cusImage.setImageBitmap(upsizePic(resizePic(thumbNailByPath, 200), 200));
                            }
                        }
                        // img is taken from what the view now shows, re-encoded as JPEG at quality
                        // 100.
                        Drawable drawable = cusImage.getDrawable();
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] hasImage = stream.toByteArray();
                        img = hasImage;
                        boolChangeImg = true;
                    } catch (IOException e) {

                        e.printStackTrace();
                    }

                }

            } else if (requestCode == CROPED_IMAGE_OK) {

                // A finished crop also records the GPS last known location as the partner's
                // coordinates, replacing any loaded or picked ones. Without location permission
                // the SecurityException only shows a toast, and a null location keeps the old
                // values.
                try {
                    Location lastKnownLocation = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (lastKnownLocation == null) {
                        Toast.makeText(this, "ไม่สามารถระบุพิกัดได้1", Toast.LENGTH_SHORT).show();
                    } else {
                        lat = String.valueOf(lastKnownLocation.getLatitude());
                        lng = String.valueOf(lastKnownLocation.getLongitude());
                    }
                } catch (SecurityException e) {
                    Toast.makeText(this, "ไม่สามารถระบุพิกัดได้", Toast.LENGTH_SHORT).show();
                }


                // The crop screen returns the picture Uri as text in s_main_image.
                String inPath = data.getStringExtra("s_main_image");
                Uri u = Uri.parse(inPath);
                if (u == null) {
                    u = fileUri;
                }

                Log.i("TAG", "Start Crop!!");
                String filename = Environment.getExternalStorageDirectory() + "/" + TEMP_PHOTO_FILE;
                Bitmap thumbNail = null;
                try {
                    // The temporary file's thumbnail is read for the copy written below,
                    // separately from the picture shown.
                    thumbNail = new CsgProviderHelper().getThumbNailByPath(filename, 2);
                    try {
                        cusImage.setImageBitmap(upsizePic(resizePic(decodeUri(CustomerFlutterActivity.this, u, 200), 200), 200));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Drawable drawable = cusImage.getDrawable();
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] hasImage = stream.toByteArray();
                    img = hasImage;
                    boolChangeImg = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The thumbnail is also written as a quality 50 JPEG to CSG_DATA/PICS under a name
                // from _Global.getGID, and the path is recorded in _Global.strPicFileName. With a
                // null thumbnail the file is still opened, so it is created empty.
                File directory = Environment.getExternalStorageDirectory();
                File CSG_DATA = new File(directory.getAbsolutePath() + "/CSG_DATA/PICS");
                CSG_DATA.mkdirs();
                File PICSDirectory = new File(CSG_DATA, "");
                File actualPicsFile = new File(PICSDirectory, _Global.getGID("s_gid"));
                String stringFullPath = String.valueOf(actualPicsFile);
                _Global.strPicFileName = stringFullPath;

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(actualPicsFile);
                    if (thumbNail != null) {
                        thumbNail.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            else if(requestCode == CAMERA_CAPTURE)
            {
                // The camera helper exposes the captured Uri statically; a null Uri ends the flow
                // here.
                fileUri = CameraAndGallery.fileUri1;
                if(fileUri != null) {
                    Intent intent1 = new Intent(this, ImageBeforeCropActivity.class);
                    intent1.putExtra("s_main_image", fileUri.toString());
                    startActivityForResult(intent1, CROPED_IMAGE_OK);
                }
            }
            else if(requestCode == PLACE_PICKER_REQUEST)
            {
                // Both values must be present; CustomerMapActivity returns them as text.
                String lati = data.getStringExtra("s_lati");
                String longi = data.getStringExtra("s_longi");
                if(lati != null && longi !=null){
                    lat = String.valueOf(lati);
                    lng = String.valueOf(longi);
                }
            }
        }

    }

    /**
     * Decodes an image at a power-of-two sample size that keeps both sides at least
     * IMAGE_MAX_SIZE. A bounds-only pass reads the size, the loop halves until a further halving
     * would drop a side below the limit, and a second stream decodes at that scale. For 1600x1200
     * and 200 it halves to 800x600 and 400x300, stops because 300 / 2 is under 200, and decodes
     * with sample size 4.
     */
    public static Bitmap decodeUri(Context context, Uri selectedImage,int IMAGE_MAX_SIZE) throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, which is why
        // the stream is opened twice.
        o.inJustDecodeBounds = true;
        InputStream in1 = context.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(in1, null, o);
        CameraAndGallery.closeStream(in1);

        final int REQUIRED_SIZE = IMAGE_MAX_SIZE;

        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;

        // Both sides are halved together, so scale stays a power of two as inSampleSize works best
        // with.
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }

            width_tmp /= 2;
            height_tmp /= 2;

            scale *= 2;
        }

        // The second decode reads real pixels at the chosen scale.
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;

        InputStream in2 = context.getContentResolver().openInputStream(selectedImage);
        Bitmap decoded = BitmapFactory.decodeStream(in2, null, o2);
        CameraAndGallery.closeStream(in2);
        return decoded;

    }

    /**
     * Starts the crop screen for the Uri in a result intent, doing nothing when the intent has no
     * data.
     */
    private void onCameraCrop(Intent data) {

        final Uri uri = data.getData();
        if (uri != null) {
            Log.i("TAG", "Start Crop!!");
            CropImage(uri);
        }
    }

    /**
     * When the provider exposes DISPLAY_NAME for the Uri, loads the bitmap on a new thread and
     * launches the crop from there; the cursor is closed right after the thread starts.
     */
    private void loadPicasaImageFromGallery(final Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            if (columnIndex != -1) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                            CropImage(uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
            cursor.close();
        }
    }

    /**
     * Sends the picture to any app that handles the crop action, through a chooser. The reply
     * arrives as CROPED_IMAGE_OK, whose handler reads the s_main_image extra.
     */
    private void CropImage(Uri currentPhotoUri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(currentPhotoUri, "image/*");

        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * Shows the full picture from the intent's Uri; with no intent or a failed load the view is
     * set to null.
     */
    private void onSelectFromGalleryResult1(Intent data) {

        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        cusImage.setImageBitmap(bm);
    }

    /**
     * Shows the small bitmap from the data extra and writes it as a quality 50 JPEG to
     * CSG_DATA/PICS/Test, recording that path in _Global.strPicFileName.
     */
    private void onCaptureImageResult1(Intent data) {

        Bitmap thumbnail = (Bitmap) data.getExtras().getParcelable("data");

        cusImage.setImageBitmap(thumbnail);

        File directory = Environment.getExternalStorageDirectory();
        File CSG_DATA = new File(directory.getAbsolutePath()+ "/CSG_DATA/PICS");
        CSG_DATA.mkdirs();
        File PICSDirectory = new File(CSG_DATA,"");
        File actualPicsFile = new File(PICSDirectory,"Test");
        String stringFullPath = String.valueOf(actualPicsFile);
        _Global.strPicFileName = stringFullPath;

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(actualPicsFile);
            if (thumbnail != null) {
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }






    /////// Image processing

    private Bitmap upsizePic(Bitmap pic, int acceptableSize){
        // Grows the bitmap by 20 percent per step until its width reaches acceptableSize, keeping
        // the proportions; width 150 with 200 becomes 180 and then 216. A bitmap already wide
        // enough is returned as is.
        int w = 0;
        int h = 0;
        while(pic.getWidth()<acceptableSize){
            double scalingRatio = 1.2;
            w = (int)(pic.getWidth()*scalingRatio);
            h = (int)(pic.getHeight()*scalingRatio);
            pic = Bitmap.createScaledBitmap(pic, w, h, true);
        }
        return pic;
    }

    /**
     * Shrinks by 20 percent per step while both sides exceed acceptableSize, so the shorter side
     * ends at or below it; 500x300 with 200 becomes 400x240 and then 320x192. A bitmap with any
     * side at or under the limit is returned as is.
     */
    private Bitmap resizePic(Bitmap pic, int acceptableSize){
        int w = 0;
        int h = 0;

        while(pic.getWidth()>acceptableSize && pic.getHeight()>acceptableSize){
            double scalingRatio = 0.8;
            w = (int)(pic.getWidth()*scalingRatio);
            h = (int)(pic.getHeight()*scalingRatio);
            pic = Bitmap.createScaledBitmap(pic, w, h, true);
        }

        return pic;
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Names a JPEG in Pictures/MyCameraApp, creating the folder when needed, and returns null when
     * the folder cannot be made.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyCameraApp");
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("MyCameraApp", "failed to create directory");
            return null;
        }
        // The timestamp has one-second resolution, so two calls within the same second give the
        // same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Request 1 is the storage permission from onClickPhoto: on grant it resumes the camera or
     * gallery choice kept in boolCemareOrGallery, otherwise it shows a toast, and an empty result
     * array from a cancelled request counts as denied. Request 2 only reports a denied location
     * permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {

                    if(!boolCemareOrGallery)
                    {
                        cameraIntent();
                    }else
                    {
                        galleryIntent();
                    }




                } else {
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            case 2:
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(this, "Permission denied to read your Access Fine Location", Toast.LENGTH_SHORT).show();
                }

        }

    }

    /**
     * Requests the one permission when it is not granted, the same way whether or not a rationale
     * should be shown. The answer arrives in onRequestPermissionsResult, and the return value is
     * always false.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }

        return false;
    }



    /**
     * Runs the same two-step lookup as RequestGPerson, for a contact ID in the partner table.
     * iResult -1 adds the ID to arrVerifyID; iResult 0 adds it and sets isVerify only when the
     * record's s_cuacc equals the signed-in user. Neither path fills other fields, and
     * bSaveorNotSave records the outcome.
     */
    private boolean RequestContactID() {

        edtCusCodeToSearch = (EditText) findViewById(R.id.editCusCode);
        editCusTaxId = (EditText) findViewById(R.id.editCusTaxId);

        boolean ok = false;

        String strContractSecureKey = CsgProviderHelper.getSecureKey();
        if (strContractSecureKey.isEmpty()) {
            return ok;
        }

        final Bundle param = new Bundle();
        // Request number rules match the tax lookup: created when null, regenerated when the ID
        // differs from sConIDSearch, which only the second path records.
        if (strQuestForCusContactID == null) {
            strQuestForCusContactID = _Global.getGID("request");
        }
        else if(!sConIDSearch.equalsIgnoreCase(strContactIDForSearch))
        {
            strQuestForCusContactID = _Global.getGID("request");
            sConIDSearch = strContactIDForSearch;
        }

        if (reqLitecall1) return false;
        reqLitecall1=true;

        // The searched field here is s_contact_id in the partner table; no person type or branch
        // is sent.
        param.putString("package_name", _Global.getPackageName());
        param.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        param.putString("s_quest_num", strQuestForCusContactID);
        param.putString("s_priority", "000");
        param.putString("s_common_tabname", "partner");
        param.putString("s_contact_id", strContactIDForSearch);
        param.putString("s_cuacc", _Global.getUserEmail());
        param.putString("s_function","s_contact_id");
        param.putString("s_cuacc", _Global.getUserEmail());
        param.putString("s_orgcode", _Global.getOrgCode());


        Uri Class_uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");


        try {
            Bundle ret_bundle = getContentResolver().call(Class_uri, "REQ_LOOKUP_LITE_CALL", strContractSecureKey, param);

            if (ret_bundle == null) {
                gProdProgressBar1.setVisibility(View.GONE);
                imgRefreshContactID.setVisibility(View.VISIBLE);
                txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                reqLitecall1 = false;
            } else {
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handler = new Handler(Looper.getMainLooper());
                // polls for the lookup result until it arrives or times out
                final Runnable runnable = new Runnable() {

                    public void run() {

                        String strROSrepsSecureKey = CsgProviderHelper.getSecureKey();
                        final Bundle param = new Bundle();
                        param.putString("s_quest_num", strQuestForCusContactID);
                        param.putString("s_cuacc", _Global.getUserEmail());

                        Uri Class_uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                        Bundle ret_bundle = getContentResolver().call(Class_uri, "REQ_LOOKUP_LITE_RESULT", strROSrepsSecureKey, param);

                        if (ret_bundle == null) {
                            // Unlike the tax lookup, a null result here also shows a toast.
                            Toast.makeText(getApplicationContext(),"Request Lookup ContactID RESULT error...",Toast.LENGTH_LONG).show();
                            gProdProgressBar1.setVisibility(View.GONE);
                            imgRefreshContactID.setVisibility(View.VISIBLE);
                            txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                            bSaveorNotSave = false;
                            reqLitecall1 = false;
                        } else {

                            // The ID is added to arrVerifyID before its payload is checked, so it
                            // counts toward isVerify in CheckValidEditText even when the checks
                            // below report an error.
                            if(ret_bundle.getInt("iResult") == -1){     /// contact id already exists
                                gProdProgressBar1.setVisibility(View.GONE);
                                imgRefreshContactID.setVisibility(View.VISIBLE);
                                txtCountDown1.setVisibility(View.GONE);
                                txtErrorMsg1.setText("Contact ID ซ้ำ");
                                bSaveorNotSave = true;

                                arrVerifyID.add(strContactIDForSearch);
                                String s_quest_num = ret_bundle.getString("s_quest_num");
                                String s_contact_id = ret_bundle.getString("s_contact_id");
                                String ja_list_data = ret_bundle.getString("ja_list_data");

                                if (ja_list_data == null) {
                                    txtCountDown1.setVisibility(View.GONE);
                                    txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror)+"(a)");
                                    reqLitecall1 = false;
                                }
                                else if (!strContactIDForSearch.equalsIgnoreCase(s_contact_id)) {
                                    txtCountDown1.setVisibility(View.GONE);
                                    txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror)+"(b)");
                                    reqLitecall1 = false;
                                }
                                else if (ja_list_data.equalsIgnoreCase("[]")) {

                                    gProdProgressBar1.setVisibility(View.GONE);
                                    imgRefreshContactID.setVisibility(View.VISIBLE);
                                    txtCountDown1.setVisibility(View.GONE);
                                    txtErrorMsg1.setText(getResources().getString(R.string.respond_notfound));
                                    bSaveorNotSave = false;
                                    reqLitecall1 = false;
                                }
                                else{

                                    // Only the first array element is converted, and a non-empty
                                    // cv just ends the search without filling any fields.
                                    ContentValues cv = new ContentValues();
                                    try {
                                        JSONArray jsonArray = new JSONArray(ja_list_data);
                                        JSONObject objData = null;


                                        if (jsonArray.length() > 0) {
                                            objData = (JSONObject) jsonArray.get(0);
                                            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
                                            cv = csgProviderHelper.toContentValues(objData);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    if (cv.size() == 0) {

                                        gProdProgressBar1.setVisibility(View.GONE);
                                        imgRefreshContactID.setVisibility(View.VISIBLE);
                                        txtCountDown1.setVisibility(View.GONE);
                                        txtErrorMsg1.setText(getResources().getString(R.string.respond_notfound));
                                        bSaveorNotSave = false;

                                        reqLitecall1 = false;
                                    }
                                    else {

                                        reqLitecall1 = false;
                                    }
                                }

                            }else if(ret_bundle.getInt("iResult") == 8){     /// table not found

                                // Besides the panel message, this case also shows a toast.
                                Toast.makeText(getApplicationContext(),"Lookup ContactID not found...",Toast.LENGTH_LONG).show();
                                gProdProgressBar1.setVisibility(View.GONE);
                                txtCountDown1.setVisibility(View.GONE);
                                imgRefreshContactID.setVisibility(View.VISIBLE);
                                txtErrorMsg1.setText(getResources().getString(R.string.respond_tablenotfound));

                                reqLitecall1 = false;
                            }
                            else if(ret_bundle.getInt("iResult") == 0){

                                // The payload is unwrapped as in the tax lookup, but through the
                                // partner member of _plain_app_upload_field.
                                gProdProgressBar1.setVisibility(View.GONE);
                                imgRefreshContactID.setVisibility(View.VISIBLE);
                                txtCountDown1.setVisibility(View.GONE);
                                txtErrorMsg1.setText(getResources().getString(R.string.respond_ok));

                                bSaveorNotSave = true;

                                String s_quest_num = ret_bundle.getString("s_quest_num");
                                String s_contact_id = ret_bundle.getString("s_contact_id");
                                String ja_list_data = ret_bundle.getString("ja_list_data");
                                String s_cuacc = ret_bundle.getString("s_cuacc");
                                String s_orgcode = ret_bundle.getString("s_orgcode");
                                if (ja_list_data == null) {
                                    txtCountDown1.setVisibility(View.GONE);
                                    txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror)+"(a)");
                                    reqLitecall1 = false;
                                }
                                else if (!strContactIDForSearch.equalsIgnoreCase(s_contact_id)) {
                                    txtCountDown1.setVisibility(View.GONE);
                                    txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror)+"(b)");
                                    reqLitecall1 = false;
                                }
                                else if (ja_list_data.equalsIgnoreCase("[]")) {

                                    gProdProgressBar1.setVisibility(View.GONE);
                                    imgRefreshContactID.setVisibility(View.VISIBLE);
                                    txtCountDown1.setVisibility(View.GONE);
                                    txtErrorMsg1.setText(getResources().getString(R.string.respond_notfound));
                                    bSaveorNotSave = false;

                                    reqLitecall1 = false;
                                }
                                else{

                                    ContentValues cv = new ContentValues();
                                    try {
                                        JSONArray jsonArray = new JSONArray(ja_list_data);
                                        JSONObject objData = null;


                                        if (jsonArray.length() > 0) {
                                            objData = (JSONObject) jsonArray.get(0);
                                            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
                                            cv = csgProviderHelper.toContentValues(objData);

                                            String ret_PLAIN_APP_UPLOAD_FIELD = cv.getAsString("_plain_app_upload_field");

                                            JSONObject JA_ret_PLAIN_APP_UPLOAD_FIELD = new JSONObject(ret_PLAIN_APP_UPLOAD_FIELD);

                                            if (objData == null) {
                                                _Global.setStrToastMsg("tax_ID _PLAIN_APP_UPLOAD_FIELD JA invalid and JSON also . ");
                                            }
                                            else{

                                                String ret_common_tabname = JA_ret_PLAIN_APP_UPLOAD_FIELD.get("partner").toString();
                                                JSONObject JA_ret_common_tabname = new JSONObject(ret_common_tabname);

                                                if (objData == null) {
                                                    _Global.setStrToastMsg("Taxid CommonTab  JA invalid and JSON also . " );
                                                }
                                                else{

                                                    csgProviderHelper = new CsgProviderHelper();
                                                    cv = csgProviderHelper.toContentValues(JA_ret_common_tabname);

                                                }
                                            }

                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    if (cv.size() == 0) {

                                        gProdProgressBar1.setVisibility(View.GONE);
                                        imgRefreshContactID.setVisibility(View.VISIBLE);
                                        txtCountDown1.setVisibility(View.GONE);
                                        txtErrorMsg1.setText(getResources().getString(R.string.respond_notfound));
                                        bSaveorNotSave = false;

                                        reqLitecall1 = false;
                                    }
                                    else {
                                        // Only a record whose s_cuacc equals this user's email,
                                        // ignoring case, marks the contact ID verified.
                                        String s_cuaccFromCsg = cv.getAsString("s_cuacc");

                                        if (s_cuaccFromCsg.equalsIgnoreCase(_Global.getUserEmail())) {
                                            isVerify = true;
                                            arrVerifyID.add(strContactIDForSearch);
                                        }

                                        reqLitecall1 = false;
                                    }
                                }
                            }else if(ret_bundle.getInt("iResult") == -3){  // result not ready yet, poll again

                                // Same countdown and timeout growth as the tax lookup, shown in
                                // txtCountDown1.
                                long lTimeSearching = System.currentTimeMillis() - lStartTimeLoop;
                                if (lTimeSearching < _Global.intGCM_Timeout * 1000) {
                                    int remain = (int) (_Global.intGCM_Timeout - lTimeSearching / 1000);
                                    txtCountDown1.setText(String.valueOf(remain).trim());
                                    txtCountDown1.setVisibility(View.VISIBLE);
                                    handler.postDelayed(this, 300);
                                }
                                else {
                                    gProdProgressBar1.setVisibility(View.GONE);
                                    imgRefreshContactID.setVisibility(View.VISIBLE);
                                    txtCountDown1.setVisibility(View.GONE);
                                    txtErrorMsg1.setText(getResources().getString(R.string.respond_timeout));
                                    bSaveorNotSave = false;

                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    }
                                    reqLitecall1 = false;
                                }

                            }else{
                                gProdProgressBar1.setVisibility(View.GONE);
                                imgRefreshContactID.setVisibility(View.VISIBLE);
                                txtCountDown1.setVisibility(View.GONE);
                                txtErrorMsg1.setText(getResources().getString(R.string.respond_timeout));
                                bSaveorNotSave = false;
                                reqLitecall1 = false;
                            }
                        }

                    }
                };



                // The first poll runs after this method returns.
                handler.post(runnable);

            }

            ok = true;
        } catch (Throwable e) {
            reqLitecall1 = false;
            AppHelper.errWaitCsgaccount(ctx, CustomerFlutterActivity.this, e.getMessage());
        }

        return ok;
    }


    /**
     * Starts a contact-ID search with a fresh request number.
     */
    public void onClickVerify(View v) {
        editContactID = (EditText) findViewById(R.id.editCusConID);
        strContactIDForSearch = editContactID.getText().toString();

         txtCountDown1 = (TextView)findViewById(R.id.textCountDown1);
         txtErrorMsg1 = (TextView)findViewById(R.id.textErrorMsg1);

        if(!strContactIDForSearch.isEmpty()) {

            // The in-flight check comes before the number is dropped, so a poll already running
            // keeps reading its own number.
            if (reqLitecall1) return;
            gProdProgressBar1.setVisibility(View.VISIBLE);
            txtCountDown1.setText(String.valueOf(_Global.intGCM_Timeout).trim());
            txtCountDown1.setVisibility(View.VISIBLE);
            txtErrorMsg1.setVisibility(View.VISIBLE);
            txtErrorMsg1.setText("Searching..." + strContactIDForSearch);
            imgRefreshContactID.setVisibility(View.GONE);
            strQuestForCusContactID = null;
            llRequestContactID.setVisibility(View.VISIBLE);
            RequestContactID();

        }

    }

    /**
     * Turns the view by another 90 degrees with no wrap, so 270 becomes 360. img is rebuilt from
     * the view's drawable, which is never replaced, through the view's transform matrix, so the
     * stored bytes carry the total rotation rather than one more step.
     */
    public void onClickRotate(View v){
        if(cusImage != null) {
            float angle = cusImage.getRotation();

            float y = 90;
            y += angle;
            cusImage.setRotation(y);
            Drawable drawable = cusImage.getDrawable();

            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // The view's matrix already includes the new rotation set just above.
            Matrix matrix = cusImage.getMatrix();
            Bitmap rotateBMP = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            rotateBMP.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteImage = stream.toByteArray();

            img = byteImage;

            boolChangeImg = true;
        }
    }

    /**
     * Opens CustomerMapActivity with the current coordinates, which may be null; the picked point
     * returns as PLACE_PICKER_REQUEST.
     */
    public void onClickMap(View view) {

        Intent intent = new Intent(this,CustomerMapActivity.class);
        intent.putExtra("s_lati",lat);
        intent.putExtra("s_longi",lng);
        startActivityForResult(intent,PLACE_PICKER_REQUEST);


    }

    /**
     * Starts navigation to the stored point in the Google Maps app, which the intent names by
     * package; without both coordinates it shows a toast.
     */
    public void onClickRoute(View view) {

        if(lat != null && lng != null){
            Uri gmmIntentUri = Uri.parse("google.navigation:q="+lat+","+lng);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        }else{
            Toast.makeText(this, "ไม่มีข้อมูลพิกัด", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the stored point as a Google Maps web address in whatever app handles it; without both
     * coordinates it shows a toast.
     */
    public void onClickGoogleMap(View view) {

        if(lat != null && lng != null)
        {
            startActivity(new Intent(
                    android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?q=loc:"+lat+","+lng)));
        }else{
            Toast.makeText(this, "ไม่มีข้อมูลพิกัด", Toast.LENGTH_SHORT).show();
        }

    }





    /**
     * Returns a square about 200 m a side centred on the point. computeOffset moves √2 × 100 ≈
     * 141.4 m toward headings 225 and 45, which lands about 100 m south and west for the first
     * corner and 100 m north and east for the second.
     */
    public static LatLngBounds getLatLngBounds(LatLng latLng) {
        double arg = Math.sqrt(2.0) * 100.0;
        LatLng newCenter = SphericalUtil.computeOffset(latLng, arg, 225);
        LatLng newCenter2 = SphericalUtil.computeOffset(latLng, arg, 45);
        return new LatLngBounds(newCenter, newCenter2);
    }
    private GoogleMap mMap;
    private GoogleApiClient mGoogleApiClient;
    private static final int DEFAULT_ZOOM = 17;

    /**
     * After a save the draft table is reset. Otherwise a new record's form is written to
     * dbPartnerTemp in the same shape SaveTransaction uses, so EditCustomer can restore it next
     * time. Opening the camera, crop, picker or map screens also stops this activity, so the draft
     * is written then as well; an existing record writes nothing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(isSave)
        {
            dbPartnerTemp dbpt = new dbPartnerTemp(this);
            dbpt.resetTables();
            dbpt.close();
        }else {
            dbPartnerTemp dbd = new dbPartnerTemp(this);
            // Only new records keep a draft; an edit that is left unsaved is dropped.
            if (!isEdit) {
                EditText editCusEmail = (EditText) findViewById(R.id.editCusEmail);
                EditText editCusCode = (EditText) findViewById(R.id.editCusCode);
                EditText editContactID = (EditText) findViewById(R.id.editCusConID);
                CheckBox cCheckCustomer = (CheckBox) findViewById(R.id.checkBoxforCustomer);
                CheckBox cCheckSupplies = (CheckBox) findViewById(R.id.checkBoxforSupplier);
                Switch checkBoxforPersonty = (Switch) findViewById(R.id.checkBoxforPersonty);
                String sCustomer;
                String sSupplier;
                String sPersonty;

                if (cCheckCustomer.isChecked()) {
                    sCustomer = "1";
                } else {
                    sCustomer = "0";
                }

                if (cCheckSupplies.isChecked()) {
                    sSupplier = "1";
                } else {
                    sSupplier = "0";
                }

                if (checkBoxforPersonty.isChecked()) {
                    sPersonty = "Y";
                } else {
                    sPersonty = "N";
                }


                EditText editCusName = (EditText) findViewById(R.id.editCusName);
                EditText editCusTel = (EditText) findViewById(R.id.editCusTel);
                EditText editCusAddr1 = (EditText) findViewById(R.id.editCusAddr1);
                EditText editCusAddr2 = (EditText) findViewById(R.id.editCusAddr2);
                EditText editCusAddr3 = (EditText) findViewById(R.id.editCusAddr3);

                EditText editCusZipcode = (EditText) findViewById(R.id.editCusZipcode);

                EditText editCusProvince = (EditText) findViewById(R.id.editCusProvince);
                EditText editCusTaxId = (EditText) findViewById(R.id.editCusTaxId);

                EditText editCusBranch = (EditText) findViewById(R.id.editCusBranch);
                EditText editCusBranchName = (EditText) findViewById(R.id.editCusBranchName);

                EditText editCusOrganize = (EditText) findViewById(R.id.editCusOrganize);


                EditText editConPerson = (EditText) findViewById(R.id.editConPerson);

                EditText editAddressNo = (EditText) findViewById(R.id.editAddressNo);
                EditText editFloor = (EditText) findViewById(R.id.editFloor);
                EditText editRoom = (EditText) findViewById(R.id.editRoom);
                EditText editBuilding = (EditText) findViewById(R.id.editBuilding);
                EditText editVillageNo = (EditText) findViewById(R.id.editVillageNo);
                EditText editLane = (EditText) findViewById(R.id.editLane);
                EditText editRoad = (EditText) findViewById(R.id.editRoad);
                EditText editSubDistrict = (EditText) findViewById(R.id.editSubDistrict);
                EditText editDistrict = (EditText) findViewById(R.id.editDistrict);
                EditText editProvine = (EditText) findViewById(R.id.editProvince);
                EditText editCusFax = (EditText) findViewById(R.id.editCusFax);

                String strZipcode = editCusZipcode.getText().toString();
                String strAddNo = editAddressNo.getText().toString();
                String strFloor = editFloor.getText().toString();
                String strRoom = editRoom.getText().toString();
                String strBuilding = editBuilding.getText().toString();
                String strVillageNo = editVillageNo.getText().toString();
                String strLane = editLane.getText().toString();
                String strRoad = editRoad.getText().toString();
                String strSubDistrict = editSubDistrict.getText().toString();
                String strDistrict = editDistrict.getText().toString();
                String strProvine = editProvine.getText().toString();
                String strFax = editCusFax.getText().toString();

                sCode = editCusCode.getText().toString();
                String sName = editCusName.getText().toString();
                String sTel = editCusTel.getText().toString();
                String sEmail = editCusEmail.getText().toString().trim();
                String sAddr1 = editCusAddr1.getText().toString();
                String sAddr2 = editCusAddr2.getText().toString();
                String sAddr3 = editCusAddr3.getText().toString();
                String sProvince = editCusProvince.getText().toString();
                String sTaxId = editCusTaxId.getText().toString();

                String ssBranch = editCusBranch.getText().toString();
                String ssBranchName = editCusBranchName.getText().toString();
                String sOrganize = editCusOrganize.getText().toString();

                String sConPerson = editConPerson.getText().toString();
                String sPick;
                // Picture choice and the image key fallback follow SaveTransaction.
                if(!boolChangeImg)
                {
                    sPick = sPic;
                }else
                {
                    sPick = Base64.encodeToString(img, Base64.DEFAULT);
                }


                ContentValues cv = new ContentValues();
                cv.put("s_gperson_code", sCode);
                cv.put("s_gperson_member_barcode", sCode);
                cv.put("s_partner_name", CrystalPosConstants.sTrim(sName));
                cv.put("s_partner_phone", CrystalPosConstants.sTrim(sTel));
                cv.put("s_partner_email", CrystalPosConstants.sTrim(sEmail));
                cv.put("s_partner_tax_id", CrystalPosConstants.sTrim(sTaxId));
                cv.put("s_partner_address1", CrystalPosConstants.sTrim(sAddr1));
                cv.put("s_partner_address2", CrystalPosConstants.sTrim(sAddr2));
                cv.put("s_partner_address3", CrystalPosConstants.sTrim(sAddr3));
                cv.put("s_partner_address5", CrystalPosConstants.sTrim(sProvince));
                cv.put("s_partner_organize", CrystalPosConstants.sTrim(sOrganize));
                cv.put("s_contact_person", CrystalPosConstants.sTrim(sConPerson));
                cv.put("s_partner_as_customer", CrystalPosConstants.sTrim(sCustomer));
                cv.put("s_partner_as_supplier", CrystalPosConstants.sTrim(sSupplier));
                cv.put("s_partner_branch", CrystalPosConstants.sTrim(ssBranch));
                cv.put("s_partner_branch_name", CrystalPosConstants.sTrim(ssBranchName));
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_company", _Global.getCompanyCode());
                cv.put("s_partner_zip_code", CrystalPosConstants.sTrim(strZipcode));

                cv.put("s_partner_address_number", CrystalPosConstants.sTrim(strAddNo));
                cv.put("s_partner_floor", CrystalPosConstants.sTrim(strFloor));
                cv.put("s_partner_room", CrystalPosConstants.sTrim(strRoom));
                cv.put("s_partner_building", CrystalPosConstants.sTrim(strBuilding));
                cv.put("s_partner_lane", CrystalPosConstants.sTrim(strLane));
                cv.put("s_partner_village_no", CrystalPosConstants.sTrim(strVillageNo));
                cv.put("s_partner_road", CrystalPosConstants.sTrim(strRoad));
                cv.put("s_partner_sub_district", CrystalPosConstants.sTrim(strSubDistrict));
                cv.put("s_partner_district", CrystalPosConstants.sTrim(strDistrict));
                cv.put("s_partner_province", CrystalPosConstants.sTrim(strProvine));
                cv.put("s_personty", CrystalPosConstants.sTrim(sPersonty));
                cv.put("s_partner_fax", CrystalPosConstants.sTrim(strFax));
                cv.put("s_partner_latitude", CrystalPosConstants.sTrim(lat));
                cv.put("s_partner_longtitude", CrystalPosConstants.sTrim(lng));

                cv.put("s_what_icodenum", CrystalPosConstants.sTrim("s_gperson_code"));

                //// insert Image
                dbImage dbImage = new dbImage(this);
                String sMainImage = dbImage.saveImage(sPick);
                dbImage.close();
                if(sMainImage == null && !boolChangeImg)
                {
                    sMainImage = sMainImageEdit;
                }

                // Written to the draft table rather than dbPartner.
                dbd.InsertCustomer(sCode, cv, 0, new String[]{sMainImage});

                dbd.close();
            }


        }

    }


    /**
     * Maps null to an empty string and returns any other value unchanged.
     */
    private String stringNullToEmpty(String str)
    {
        return str == null ? "" : str;
    }


}
