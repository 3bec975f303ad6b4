/*
 * Lets a user create or edit one trading-partner record in the local dbPartner table. The form is
 * filled either from an existing row, chosen by the "s_gperson_code" intent extra, or from the
 * single draft row in dbPartnerTemp. Tax-id and contact-id lookups go out as content-provider
 * calls and are then polled on the main looper every 300 ms until a result arrives or the shared
 * _Global.intGCM_Timeout runs out, filling form fields from the returned JSON. Saving runs
 * CheckValidEditText, writes the row through dbPartner, rebuilds the static
 * CustomerMetro.mDataAdapter list and sets isSave, which onStop reads to clear the draft; an
 * unsaved new form is written back to the draft table on every stop instead. The flags reqLitecall
 * and reqLitecall1 allow one lookup of each kind at a time, and isTaxValidate, kept by the tax-id
 * watcher and the lookups, gates saving a non-empty tax id.
 */
package com.solverex.crystalpos;

import android.Manifest;
import android.app.AlertDialog;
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
import android.text.InputType;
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

public class Customer2Activity extends AppCompatActivity {
    /**
     * Set by the email watcher from ValidEmail after every edit: true only while the whole field
     * matches Patterns.EMAIL_ADDRESS, so an empty field reads false. ResetItems also clears it.
     */
    boolean boolEmailValid = false;
    /**
     * Holds the last email text that passed the pattern, or null after an edit that failed it.
     */
    private String valid_email;

    /**
     * Request codes for startActivityForResult; onActivityResult compares requestCode against
     * these fields to choose a branch, so each value must stay distinct from the others and from
     * REQ_CODE_PICK_IMAGE.
     */
    int CAMERA_CAPTURE = 0;
    int SELECT_FILE = 1;
    int CROPED_IMAGE_OK = 3;
    int REMOVE_IMAGE = 5;
    int PLACE_PICKER_REQUEST = 6;

    /**
     * Request code used by galleryIntent; its result is decoded directly in onActivityResult
     * instead of going through a crop screen first.
     */
    int REQ_CODE_PICK_IMAGE = 4;
    /**
     * Remembers which picture source was waiting on the storage permission: false resumes
     * cameraIntent and true resumes galleryIntent once onRequestPermissionsResult reports a grant.
     */
    boolean boolCemareOrGallery = false;
    /**
     * Set to this activity in onCreate; the lookup methods pass it to AppHelper.errWaitCsgaccount
     * and to dbRequest.
     */
    Context ctx;

    /**
     * Set true by EditCustomer on every load, by a matching entry in arrVerifyID during
     * validation, and by a contact-id verification whose record belongs to the current user.
     */
    boolean isVerify = false;
    /**
     * True when the activity was opened with an "s_gperson_code" extra. While set, the duplicate
     * code, name and tax checks are skipped, lookups leave the code field alone and onStop keeps
     * no draft.
     */
    boolean isEdit = false;
    /**
     * Set once SaveTransaction has written the row; onStop then empties the draft table instead of
     * storing the form into it.
     */
    boolean isSave = false;
    /**
     * Coordinates kept as strings, null meaning none known. They come from the loaded row, from
     * the last GPS fix after a cropped photo, or from CustomerMapActivity, and the route and map
     * buttons refuse to open while either one is null.
     */
    private String lat = null;
    private String lng = null;
    /**
     * Whether the tax id in the field is the one last loaded or looked up. The tax-id watcher
     * recomputes it on each edit against sEditTaxId, successful lookups set it, and
     * CheckValidEditText blocks saving a non-empty tax id while it is false.
     */
    boolean isTaxValidate = false;
    /**
     * The tax id the field is compared with: taken from the loaded row with dashes removed, and
     * replaced by each tax-id lookup before it is sent.
     */
    String sEditTaxId = "";
    /**
     * Code and name of the row loaded by EditCustomer, handed on by onClickAddBranch; both stay
     * empty while a new partner is entered.
     */
    String sCusCode = "", sCusName = "";

    /**
     * img holds the JPEG bytes of the current picture and is what SaveTransaction and onStop
     * encode when boolChangeImg is set; outImage holds the decoded stored picture while
     * EditCustomer shows it.
     */
    byte[] img = null, outImage = null;


    ImageView cusImage;
    /**
     * Name of the scratch picture in the root of external storage, created by getTempFile and read
     * back as a thumbnail after picking or cropping.
     */
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    /**
     * Static, so every instance of this activity shares it. galleryIntent sets it to the output
     * file handed to the picker and the camera result sets it to the captured file;
     * onActivityResult falls back to it when a result carries no uri.
     */
    private static Uri fileUri;

    private GoogleApiClient mGoogleApiClient;
    private static final int DEFAULT_ZOOM = 17;
    private GoogleMap mMap;
    /**
     * Contact ids that RequestContactID reported as verified; CheckValidEditText sets isVerify
     * when the typed contact id matches one of them, ignoring case.
     */
    ArrayList<String> arrVerifyID;

    /**
     * Views of the two lookup panels: the set named after GPerson serves the tax-id lookup and the
     * person lookup by contact id, and the set whose names end in 1 serves contact-id
     * verification.
     */
    ImageView imgRefreshGPerson, imgRefreshContactID;
    LinearLayout llRequestGPerson, llRequestContactID;
    ProgressBar gPerProgressBar, gProdProgressBar1;
    TextView txtCountDown, txtCountDown1;
    TextView txtErrorMsg, txtErrorMsg1;
    /**
     * Quest number sent with a tax-id lookup and used again when polling for its answer;
     * RequestGPerson keeps it across calls while the searched tax id does not change.
     */
    String strQuestForGPerson = null;
    /**
     * sPic is the stored picture as Base64 text read through dbImage, sMainImageEdit the row's raw
     * image key (possibly null), and sTaxxid the tax id for which the current quest number was
     * made.
     */
    String sPic, sMainImageEdit, sTaxxid = "";
    boolean boolDialogOpen = false;
    /**
     * True while a person lookup runs, by tax id or by contact id through the GPerson panel; the
     * click handlers and request methods do nothing while it is set, and each branch that ends a
     * lookup clears it.
     */
    boolean reqLitecall = false;
    /**
     * Set once the user picks, crops, rotates or removes the picture; from then on SaveTransaction
     * and onStop store img instead of the picture loaded with the row.
     */
    boolean boolChangeImg = false;

    /**
     * Quest number for contact-id verification; onClickVerify sets it to null so that each
     * verification starts with a fresh number.
     */
    String strQuestForCusContactID = null;
    /**
     * strContactIDForSearch is the contact id being verified, strTaxIDForSearch the tax id being
     * looked up, and sConIDSearch the contact id for which the current contact quest number was
     * made.
     */
    String strContactIDForSearch, strTaxIDForSearch, strContactIDForSearch1, sConIDSearch = "";
    EditText editCusOganize, editCusTaxId, edtCusCodeToSearch, editContactID, editTaxId;
    /**
     * Outcome of the last contact-id verification: true when the server returned an in-use or
     * matching record, false after an error, empty data or a timeout.
     */
    boolean bSaveorNotSave = true;
    private EditText email;
    /**
     * Guard for contact-id verification, the counterpart of reqLitecall; the verify buttons and
     * RequestContactID do nothing while it is true.
     */
    boolean reqLitecall1 = false;
    /**
     * Default label texts keyed by the view id names that appear in translation rows;
     * getTranslateFromDb passes the matching entry to dbTranslate.genView for each row it applies.
     */
    ContentValues cvText;
    /**
     * Written by SaveTransaction and by the draft snapshot in onStop from the code field at that
     * moment.
     */
    String sCode;//code to save when save


    /**
     * Builds the form in a fixed order: labels first, then field watchers, then the loaded row,
     * then the watchers that must not react to the loaded text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_customer2);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // cvText must be filled before getTranslateFromDb runs, because that method reads a
        // default label from it for every translated view.
        setCvTextDefault();
        getTranslateFromDb();//translate
        arrVerifyID = new ArrayList<String>();
        ctx = this;
        editTaxId = (EditText) findViewById(R.id.editCusTaxId);
        editContactID = (EditText) findViewById(R.id.editContactID);
        // Recomputes isTaxValidate after every edit by comparing the whole text, ignoring case,
        // with sEditTaxId. Example: with sEditTaxId "1234", typing "12345" makes it false, and
        // deleting the last digit makes it true again without a new lookup.
        editTaxId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sEditTAXID = s.toString();
                if (sEditTaxId.equalsIgnoreCase(sEditTAXID) == false) {
                    isTaxValidate = false;
                } else {
                    isTaxValidate = true;
                }
            }
        });
        gProdProgressBar1 = (ProgressBar) findViewById(R.id.progressWebConnect1);
        imgRefreshContactID = (ImageView) findViewById(R.id.imageRefreshContactID);
        llRequestContactID = (LinearLayout) findViewById(R.id.llRequestContactID);
        txtCountDown1 = (TextView) findViewById(R.id.textCountDown1);
        txtErrorMsg1 = (TextView) findViewById(R.id.textErrorMsg1);
        editCusOganize = (EditText) findViewById(R.id.editCusOrganize);
        imgRefreshContactID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click while a verification is running is ignored, so the panel and the quest
                // number of the running poll stay as they are.
                if (reqLitecall1) {
                } else {
                    strContactIDForSearch = editContactID.getText().toString().trim();
                    gProdProgressBar1.setVisibility(View.VISIBLE);
                    // The countdown starts at the current global timeout in seconds; the poll
                    // inside RequestContactID counts it down.
                    txtCountDown1.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown1.setVisibility(View.VISIBLE);
                    txtErrorMsg1.setVisibility(View.VISIBLE);
                    txtErrorMsg1.setText("Searching..." + strContactIDForSearch);
                    imgRefreshContactID.setVisibility(View.GONE);
                    RequestContactID();

                }
            }
        });

        gPerProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGPerson = (ImageView) findViewById(R.id.imageRefreshGPerson);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
        llRequestGPerson = (LinearLayout) findViewById(R.id.llRequestGPerson);

        // The watcher is attached before EditCustomer fills the field, so the loaded code also
        // passes through TextWatcher_Code.
        EditText edtCode = (EditText) findViewById(R.id.editCusCode);
        edtCode.addTextChangedListener(new TextWatcher_Code(edtCode, 128, false));
        edtCode.setEnabled(true);
        // Runs both when the field gains focus and when it loses focus, so the duplicate check
        // also sees the value present on entry.
        edtCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                checkCode();
            }
        });
        ValidEmail();
        cusImage = (ImageView) findViewById(R.id.imageCustomer);
        final Switch cCheckPersonty = (Switch) findViewById(R.id.checkBoxforPersonty);
        // Highlights whichever of the two labels matches the switch: checked makes txtPersonty
        // black and the switch text gray, unchecked the reverse. EditCustomer applies the same
        // colours when it loads a row.
        cCheckPersonty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                TextView txtPersonty = (TextView) findViewById(R.id.txtPersonty);
                if (b) {
                    txtPersonty.setTextColor(Color.BLACK);
                    cCheckPersonty.setTextColor(Color.GRAY);
                } else {
                    cCheckPersonty.setTextColor(Color.BLACK);
                    txtPersonty.setTextColor(Color.GRAY);
                }
            }
        });

        // Both flags must be set before EditCustomer, which reads isEdit to lock the code field
        // and to decide whether the add-branch icon may appear.
        if (getIntent().getStringExtra("s_gperson_code") != null) {
            isVerify = true;
            isEdit = true;
        }
        EditCustomer();
        // Attached after EditCustomer, so filling in a loaded phone number does not start a
        // lookup; every later keystroke scans the phone book through getContactNameByPhone.
        final EditText editCusTel = (EditText) findViewById(R.id.editCusTel);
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
        // Runs after the row is loaded, so the ValidateFirstChar watchers only see later typing.
        setEditText();

        EditText editLimitContactID = (EditText) findViewById(R.id.editContactID);
        editLimitContactID.addTextChangedListener(new TextWatcher_Code(editLimitContactID, 128, false));
    }

    /**
     * Adds ValidateFirstChar watchers to name, email, branch name and contact person, and a
     * TextWatcher_Code watcher to the zip code. setRawInputType changes only the keyboard offered
     * for fax and zip code; text already in those fields or pasted into them is not filtered by
     * it.
     */
    private void setEditText() {
        EditText editCusName = (EditText) findViewById(R.id.editCusName);
        EditText editCusEmail = (EditText) findViewById(R.id.editCusEmail);
        EditText editCusBranchName = (EditText) findViewById(R.id.editCusBranchName);
        EditText editConPerson = (EditText) findViewById(R.id.editConPerson);
        EditText editCusFax = (EditText) findViewById(R.id.editCusFax);
        editCusName.addTextChangedListener(new ValidateFirstChar(editCusName, 255));
        editCusEmail.addTextChangedListener(new ValidateFirstChar(editCusEmail, 255));
        editCusBranchName.addTextChangedListener(new ValidateFirstChar(editCusBranchName, 255));
        editConPerson.addTextChangedListener(new ValidateFirstChar(editConPerson, 255));
        editCusFax.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        EditText editCusZipcode = (EditText) findViewById(R.id.editCusZipcode);

        editCusZipcode.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        editCusZipcode.addTextChangedListener(new TextWatcher_Code(editCusZipcode, 16, false));
    }

    /**
     * Fallback labels keyed by the view names used in the translation table. There are 29 entries,
     * the same number getTranslateFromDb requires before it applies the stored rows without
     * regenerating them.
     */
    private void setCvTextDefault() {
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
        cvText.put("editInCusOrganize", "รหัสองค์กร");
        cvText.put("editInCusTel", "โทร");
        cvText.put("txtIs", "เป็น");
        cvText.put("checkBoxforCustomer", "ลูกค้า");
        cvText.put("checkBoxforSupplier", "ผู้จำหน่าย");
        cvText.put("btMarkMap", "แผนที่");
    }

    /**
     * Applies translated labels for the "CONTACT_ACTIVITY" screen in the user's language. Each row
     * names a view by its id name; getIdentifier turns that name into an id, and rows whose name
     * matches no view here get 0 and are skipped.
     */
    private void getTranslateFromDb() {
        dbUserProfile userProfile = new dbUserProfile(this);
        String sLanguageItem = userProfile.getMyLanguage();/*user language*/

        dbTranslate dbTranslate = new dbTranslate(this);

        Cursor c = dbTranslate.getAllItemFromActivity("CONTACT_ACTIVITY", sLanguageItem);

        if (c != null) {
            c.moveToFirst();
            int iCount = c.getCount();
            if (iCount > 0) {
                // Fewer rows than the 29 defaults means the stored set is incomplete, so the rows
                // are generated again and re-read before being applied; an empty set goes through
                // the same regeneration in the else branch.
                if (iCount < 29) {
                    dbTranslate.genTextForContact(null);
                    dbTranslate.genEmptyTextContact(sLanguageItem);
                    c.close();
                    c = dbTranslate.getAllItemFromActivity("CONTACT_ACTIVITY", sLanguageItem);
                    c.moveToFirst();
                    iCount = c.getCount();
                }

                for (int i = 0; i < iCount; i++) {
                    String sViewItem = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                    String sTextItem = c.getString(c.getColumnIndex("s_translate_item_text"));
                    String sTypeItem = c.getString(c.getColumnIndex("s_translate_item_type"));

                    int iId = getResources().getIdentifier(sViewItem, "id", getPackageName());
                    if (iId > 0) {
                        dbTranslate.genView(this, getWindow().getDecorView(), iId, sTextItem, sTypeItem, sViewItem, sLanguageItem, "CONTACT_ACTIVITY", cvText.getAsString(sViewItem));
                    }

                    c.moveToNext();
                }
            } else {
                dbTranslate.genTextForContact(null);
                dbTranslate.genEmptyTextContact(sLanguageItem);
                c.close();
                c = dbTranslate.getAllItemFromActivity("CONTACT_ACTIVITY", sLanguageItem);
                if (c != null) {
                    c.moveToFirst();
                    iCount = c.getCount();

                    for (int i = 0; i < iCount; i++) {
                        String sViewItem = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                        String sTextItem = c.getString(c.getColumnIndex("s_translate_item_text"));
                        String sTypeItem = c.getString(c.getColumnIndex("s_translate_item_type"));

                        int iId = getResources().getIdentifier(sViewItem, "id", getPackageName());
                        if (iId > 0) {
                            dbTranslate.genView(this, getWindow().getDecorView(), iId, sTextItem, sTypeItem, sViewItem, sLanguageItem, "CONTACT_ACTIVITY", cvText.getAsString(sViewItem));
                        }

                        c.moveToNext();
                    }

                }
            }
            // The cursor is only closed when the first query returned a cursor.
            c.close();

        }
        dbTranslate.close();
    }

    /**
     * Looks up the typed phone number among the device contacts and writes the matching display
     * name into the contact name field.
     */
    private void getContactNameByPhone() {
        EditText editCusTel = (EditText) findViewById(R.id.editCusTel);
        EditText editContactName = (EditText) findViewById(R.id.editContactName);

        String sCusTel = editCusTel.getText().toString().trim();
        boolean iContact = false;
        // An empty number returns at once and leaves the name field as it was.
        if (!sCusTel.isEmpty()) {
            Uri contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] selection = new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};

            Cursor cursor = getContentResolver().query(contactUri, selection, null, null, null);
            if (cursor != null) {
                int nameIdx = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                int phone = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                if (cursor.moveToFirst()) {
                    do {
                        String name = cursor.getString(nameIdx);
                        String number = cursor.getString(phone);

                        // The match is an exact string comparison that ignores case, so a number
                        // stored with spaces or dashes does not match the same digits typed
                        // without them. The loop does not stop at a hit, so the last matching
                        // contact wins.
                        if (sCusTel.equalsIgnoreCase(number)) {
                            editContactName.setText(name);
                            iContact = true;
                        }

                    } while (cursor.moveToNext());
                }
                // Any non-empty number with no match overwrites the field with a fixed English
                // message.
                if (!iContact) {
                    editContactName.setText("No this Contact in phone book");
                }

                cursor.close();
            }
        }
    }

    /**
     * Replaces the contact id with a fresh 10-character value from RandomString. Nothing here
     * checks it against the server; onClickVerify does that.
     */
    public void onClickRefresh(View view) {
        EditText editContactID = (EditText) findViewById(R.id.editContactID);

        ContactIdGenerator cig = new ContactIdGenerator();
        final RandomString gen = new RandomString(10);
        String sContactId = gen.nextString();
        editContactID.setText(sContactId);
    }

    /**
     * Fills the form from one row: the partner whose code came in the intent extra or, without
     * that extra, the draft row kept by onStop. A null or empty cursor leaves the form as the
     * layout defines it.
     */
    private void EditCustomer() {
        Cursor mCursor;
        String sParam = getIntent().getStringExtra("s_gperson_code");
        dbPartner customer = new dbPartner(this);
        dbPartnerTemp customerTemp = new dbPartnerTemp(this);
        if (getIntent().getStringExtra("s_gperson_code") != null) {
            mCursor = customer.getCustomer(sParam);
        } else {
            mCursor = customerTemp.getCustomer();
        }

        CheckBox cusCustomer = (CheckBox) findViewById(R.id.checkBoxforCustomer);
        CheckBox cussupplier = (CheckBox) findViewById(R.id.checkBoxforSupplier);

        EditText editEMAIL = (EditText) findViewById(R.id.editCusEmail);
        EditText editCusCode = (EditText) findViewById(R.id.editCusCode);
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
        EditText editContactid = (EditText) findViewById(R.id.editContactID);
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
        EditText editProvince = (EditText) findViewById(R.id.editProvince);
        Switch switchPersonty = (Switch) findViewById(R.id.checkBoxforPersonty);
        EditText editCusFax = (EditText) findViewById(R.id.editCusFax);
        ImageView imgAddContact = (ImageView) findViewById(R.id.imgRefreshContactID);
        imgAddContact.setVisibility(View.GONE);
        // A loaded row counts as already verified, including its tax id.
        isVerify = true;
        isTaxValidate = true;
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                // In edit mode the code field cannot take focus, so the key of the row being
                // edited stays as loaded; setAddBranch may also reveal the add-branch icon.
                if (isEdit == true) {
                    editCusCode.setEnabled(true);
                    editCusCode.setFocusable(false);
                    editCusCode.setTextColor(getResources().getColor(R.color.TextCode));
                    setAddBranch();
                }
                editCusCode.setText(mCursor.getString(mCursor.getColumnIndex("s_gperson_code")));
                editCusName.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_name")));
                String sTaxId = mCursor.getString(mCursor.getColumnIndex("s_partner_tax_id"));
                if (sTaxId == null) {
                    sTaxId = "";
                }
                // The tax field is enabled only when an existing row with a non-empty tax id is
                // edited; otherwise its enabled state is left as the layout sets it.
                if (!(getIntent().getStringExtra("s_gperson_code") != null) || sTaxId.isEmpty()) {
                } else {
                    editCusTaxId.setEnabled(true);
                }
                // sEditTaxId is assigned before the text is set, so the tax watcher fired by
                // setText sees equal values and keeps isTaxValidate true. Example: a stored
                // "1-2345-67890-12-3" becomes "1234567890123" both in the field and in sEditTaxId.
                if (sTaxId != null) {
                    sTaxId = sTaxId.replace("-", "");
                    sEditTaxId = sTaxId;
                }
                editCusTaxId.setText(sTaxId);
                editCusBranch.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_branch")));
                editCusBranchName.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_branch_name")));
                editCusTel.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_phone")));
                editEMAIL.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_email")));
                editCusAddr1.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_address1")));
                editCusAddr2.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_address2")));
                editCusAddr3.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_address3")));
                editCusProvince.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_address5")));
                // Either coordinate may be null when the row has no location; onClickRoute and
                // onClickGoogleMap then show a message instead of opening a map.
                lat = mCursor.getString(mCursor.getColumnIndex("s_partner_latitude"));
                lng = mCursor.getString(mCursor.getColumnIndex("s_partner_longtitude"));
                sCusCode = mCursor.getString(mCursor.getColumnIndex("s_gperson_code"));
                sCusName = mCursor.getString(mCursor.getColumnIndex("s_partner_name"));
                editCusOrganize.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_organize")));
                editContactid.setText(mCursor.getString(mCursor.getColumnIndex("s_contact_id")));
                editConPerson.setText(mCursor.getString(mCursor.getColumnIndex("s_contact_person")));
                editAddressNo.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_address_number")));
                editFloor.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_floor")));
                editRoom.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_room")));
                editBuilding.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_building")));
                editVillageNo.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_village_no")));
                editLane.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_lane")));
                editRoad.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_road")));
                editSubDistrict.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_sub_district")));
                editDistrict.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_district")));
                editProvince.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_province")));
                editCusZipcode.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_zip_code")));
                editCusFax.setText(mCursor.getString(mCursor.getColumnIndex("s_partner_fax")));

                String sIsCusCustomer = mCursor.getString(mCursor.getColumnIndex("s_partner_as_customer"));
                String sIsCusSupplier = mCursor.getString(mCursor.getColumnIndex("s_partner_as_supplier"));
                String sPersonty = mCursor.getString(mCursor.getColumnIndex("s_personty"));
                // The role flags are stored as "1" for checked, any other value meaning unchecked;
                // personty uses "Y" for checked.
                if (sIsCusCustomer.equalsIgnoreCase("1")) {
                    cusCustomer.setChecked(true);
                } else {
                    cusCustomer.setChecked(false);
                }
                if (sIsCusSupplier.equalsIgnoreCase("1")) {
                    cussupplier.setChecked(true);
                } else {
                    cussupplier.setChecked(false);
                }
                TextView txtPersonty = (TextView) findViewById(R.id.txtPersonty);
                if (sPersonty.equalsIgnoreCase("Y")) {
                    switchPersonty.setChecked(true);
                    txtPersonty.setTextColor(Color.BLACK);
                    switchPersonty.setTextColor(Color.GRAY);
                } else {
                    switchPersonty.setChecked(false);
                    switchPersonty.setTextColor(Color.BLACK);
                    txtPersonty.setTextColor(Color.GRAY);
                }

                // The row keeps only an image key; the Base64 picture itself is fetched from
                // dbImage.
                String sImageEdit = mCursor.getString(mCursor.getColumnIndex("s_main_image"));
                String sFileAttachment = mCursor.getString(mCursor.getColumnIndex("s_file_attachments"));
                // The raw key is kept before null becomes "", so SaveTransaction can fall back to
                // exactly what was stored.
                sMainImageEdit = sImageEdit;
                sImageEdit = stringNullToEmpty(sImageEdit);
                sFileAttachment = stringNullToEmpty(sFileAttachment);
                Log.d("Main_image", sImageEdit);
                Log.d("Main_image", sFileAttachment);
                sPic = null;
                // After stringNullToEmpty the key is never null, so dbImage.getImage is always
                // asked, with "" when the row has no image.
                if (sImageEdit != null) {
                    dbImage dbImage = new dbImage(this);
                    sPic = dbImage.getImage(sImageEdit);
                    dbImage.close();
                }

                if (sPic != null) {
                    // Decoded twice so img and outImage are separate arrays; img then holds the
                    // loaded picture until a pick, rotate or remove replaces it.
                    outImage = Base64.decode(sPic, Base64.DEFAULT);
                    img = Base64.decode(sPic, Base64.DEFAULT);
                } else {
                    outImage = null;
                }

                // Chooses what to show without local picture data: a non-empty key shows
                // cloud_downloading, while no key shows change_person. With data, the bytes are
                // decoded into a bitmap.
                if (outImage == null) {
                    if (sImageEdit != null) {
                        if (!sImageEdit.isEmpty()) {
                            cusImage.setImageResource(R.drawable.cloud_downloading);
                        } else {
                            cusImage.setImageResource(R.drawable.change_person);
                        }
                    } else {
                        cusImage.setImageResource(R.drawable.change_person);
                    }
                } else {
                    Bitmap b = BitmapFactory.decodeStream(new ByteArrayInputStream(outImage));
                    cusImage.setImageBitmap(b);
                }

                String strCusCode = mCursor.getString(mCursor.getColumnIndex("s_gperson_code"));
                // One fixed code swaps in the money_cash drawable; because this runs after the
                // picture was set, it overrides whatever was shown.
                if (strCusCode.equalsIgnoreCase("0000000000000"))
                    cusImage.setImageResource(R.drawable.money_cash);
            }
            mCursor.close();
        }
        customer.close();
        customerTemp.close();
    }

    /**
     * Starts a tax-id lookup from the button. An empty field does nothing and gives no message,
     * and a click during a running lookup is ignored.
     */
    public void onClickRequestGPerson(View v) {
        editCusTaxId = (EditText) findViewById(R.id.editCusTaxId);
        strTaxIDForSearch = ((EditText)findViewById(R.id.editCusTaxId)).getText().toString().trim();
        if (!strTaxIDForSearch.isEmpty()) {
            if (reqLitecall) {
            } else {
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

    }

    /**
     * Sends a tax-id lookup and then polls for its answer. The REQ_LOOKUP_LITE_CALL call carries a
     * quest number; a non-null reply starts a Runnable on the main looper that asks
     * REQ_LOOKUP_LITE_RESULT with that number and re-posts itself every 300 ms while the result is
     * -3 and time remains. Returns true once polling starts or the call answers null, and false
     * when no key is available, a lookup is running or the call throws.
     */
    private boolean RequestGPerson() {
        editCusTaxId = (EditText) findViewById(R.id.editCusTaxId);
        final String strBranchIdForSearch = ((EditText)findViewById(R.id.editCusBranch)).getText().toString();

        final String secure_key = CsgProviderHelper.getSecureKey();
        if (secure_key.isEmpty()) return false;
        Bundle bundle = new Bundle();

        // A new quest number is made on the first search and whenever the tax id differs from
        // sTaxxid, which is only updated in the second case. Trace: searching "A" first makes Q1
        // and leaves sTaxxid empty; searching "A" again makes Q2 and stores "A"; a third search
        // for "A" reuses Q2.
        if (strQuestForGPerson == null) {
            strQuestForGPerson = _Global.getGID("request");
        } else {
            if (sTaxxid.equalsIgnoreCase(strTaxIDForSearch) == false) {
                strQuestForGPerson = _Global.getGID("request");
                sTaxxid = strTaxIDForSearch;
            }
        }


        if (reqLitecall) {
            return false;
        } else {
            reqLitecall = true;
            // Set before the call, so later edits of the field are compared against the searched
            // value.
            sEditTaxId = strTaxIDForSearch;

            String strPersonty = "N";

            Switch personty = (Switch) findViewById(R.id.checkBoxforPersonty);
            if (personty.isChecked()) {
                strPersonty = "Y";
            }

            bundle.putString("s_personty", strPersonty);
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForGPerson);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gperson");
            bundle.putString("s_g_person_tax_id", strTaxIDForSearch);
            bundle.putString("s_function", "s_g_person_tax_id");
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());
            bundle.putString("s_branch_number", strBranchIdForSearch.trim());

            Uri uri3 = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // The call runs synchronously on the UI thread. A null reply shows the "(n)"
                // server error, restores the refresh icon and clears the lookup flag, so a new
                // search can start.
                Bundle respond = getContentResolver().call(uri3, "REQ_LOOKUP_LITE_CALL", secure_key, bundle);
                if (respond == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    // Taken once, so the countdown spans every poll of this lookup instead of
                    // restarting with each re-post.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Runs on the main looper, so it can update views directly; it reschedules
                    // itself with postDelayed(this, 300) rather than blocking in a loop.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each poll fetches the key again and sends only the quest number and
                            // the user's email.
                            final String secure_key = CsgProviderHelper.getSecureKey();
                            Bundle bundle = new Bundle();

                            bundle.putString("s_quest_num", strQuestForGPerson);
                            bundle.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri3 = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle respond = getContentResolver().call(uri3, "REQ_LOOKUP_LITE_RESULT", secure_key, bundle);
                            if (respond == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else {
                                int iResult = respond.getInt("iResult");
                                // Result 8 ends the lookup with a toast and the not-found message.
                                if (iResult == 8) {
                                    Toast.makeText(getApplicationContext(), "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));

                                    reqLitecall = false;
                                    return;
                                }
                                else if (iResult == 0) {
                                    // Result 0 sets isTaxValidate as soon as it arrives, before
                                    // the payload is examined, and it stays true even when the
                                    // data turn out to be empty.
                                    isTaxValidate = true;
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                    String sQuest = respond.getString("s_quest_num");
                                    String sTaxID = respond.getString("s_g_person_tax_id");
                                    String sja_list_data = respond.getString("ja_list_data");
                                    if (sja_list_data == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                        reqLitecall = false;
                                        return;
                                    } else {

                                        if (strTaxIDForSearch.equalsIgnoreCase(sTaxID) == false) {
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                            reqLitecall = false;
                                            return;
                                        }

                                        // An empty JSON array text is reported as not found.
                                        if (sja_list_data.equalsIgnoreCase("[]")) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));

                                            reqLitecall = false;
                                            return;
                                        } else {
                                            ContentValues cv = new ContentValues();

                                            try {
                                                // The payload is an array whose first element
                                                // carries "_plain_app_upload_field", itself JSON
                                                // text holding a "gperson" object; that inner
                                                // object's fields replace cv. A JSONException at any
                                                // step leaves cv with whatever was last assigned,
                                                // possibly the outer element's fields.
                                                JSONArray ja = new JSONArray(sja_list_data);
                                                if (ja.length() > 0) {
                                                    JSONObject jsonObject = (JSONObject) ja.get(0);

                                                    cv = new CsgProviderHelper().toContentValues(jsonObject);
                                                    String sPlainAppUploadField = cv.getAsString("_plain_app_upload_field");
                                                    JSONObject jsonObjPlain = new JSONObject(sPlainAppUploadField);


                                                    if (jsonObject == null) {
                                                        _Global.setStrToastMsg("tax_ID _PLAIN_APP_UPLOAD_FIELD JA invalid and JSON also . ");
                                                    } else {
                                                        String sGperson = jsonObjPlain.get("gperson").toString();
                                                        JSONObject jsonGperontab = new JSONObject(sGperson);
                                                        if (jsonObject == null) {
                                                            _Global.setStrToastMsg("Taxid CommonTab  JA invalid and JSON also . ");
                                                        } else {
                                                            cv = new CsgProviderHelper().toContentValues(jsonGperontab);
                                                        }

                                                    }

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // A reply that produced no fields at all is reported
                                            // as not found.
                                            if (cv.size() == 0) {
                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));

                                                reqLitecall = false;
                                                return;
                                            }

                                            EditText editAddressNo = (EditText) findViewById(R.id.editAddressNo);
                                            EditText editFloor = (EditText) findViewById(R.id.editFloor);
                                            EditText editRoom = (EditText) findViewById(R.id.editRoom);
                                            EditText editBuilding = (EditText) findViewById(R.id.editBuilding);
                                            EditText editVillageNo = (EditText) findViewById(R.id.editVillageNo);
                                            EditText editLane = (EditText) findViewById(R.id.editLane);
                                            EditText editRoad = (EditText) findViewById(R.id.editRoad);
                                            EditText editCusName = (EditText) findViewById(R.id.editCusName);
                                            EditText editCusBranch = (EditText) findViewById(R.id.editCusBranch);

                                            EditText editSubDistrict = (EditText) findViewById(R.id.editSubDistrict);
                                            EditText editDistrict = (EditText) findViewById(R.id.editDistrict);
                                            EditText editProvince = (EditText) findViewById(R.id.editProvince);
                                            EditText editZipcode = (EditText) findViewById(R.id.editCusZipcode);

                                            EditText editBranchName = (EditText) findViewById(R.id.editCusBranchName);
                                            EditText editCusOrganize = (EditText) findViewById(R.id.editCusOrganize);


                                            String sAddNo = cv.getAsString("gperson_house_number");
                                            String sFloo = cv.getAsString("gperson_floor_number");
                                            String sRoom = cv.getAsString("gperson_room_number");
                                            String sBuild = cv.getAsString("gperson_building_name");
                                            String sMoo = cv.getAsString("gperson_moo_number");
                                            String sSoi = cv.getAsString("gperson_soi_name");
                                            String sRoad = cv.getAsString("gperson_street_name");
                                            String sSubD = cv.getAsString("gperson_thumbol");
                                            String sD = cv.getAsString("gperson_amphur");
                                            String sP = cv.getAsString("gperson_province");
                                            String sZipcode = cv.getAsString("gperson_zipcode");

                                            String sBranchno = cv.getAsString("gperson_branch_number");
                                            // A missing branch number becomes 0. Formatting with
                                            // %05d pads to five digits, so branch 3 is shown as
                                            // "00003".
                                            int nBranch = 0;
                                            if (sBranchno == null || sBranchno.isEmpty()) {
                                            } else {
                                                nBranch = cv.getAsInteger("gperson_branch_number");
                                            }

                                            String sOrganize = cv.getAsString("s_orgcode");
                                            String sCustomerName = cv.getAsString("gperson_name");


                                            String sgperson_titleName = cv.getAsString("gperson_titleName");
                                            String gperson_branch_titlename = cv.getAsString("gperson_branch_titlename");
                                            String gperson_branch_name = cv.getAsString("gperson_branch_name");


                                            // getFullName joins title and name with no space and
                                            // gives "-" when the name is missing; the branch title
                                            // and name go through the same rule.
                                            String sFullName = getFullName(sgperson_titleName, sCustomerName);
                                            String sFullBranch = getFullName(gperson_branch_titlename, gperson_branch_name);

                                            editAddressNo.setText(sAddNo);
                                            editFloor.setText(sFloo);
                                            editRoom.setText(sRoom);
                                            editBuilding.setText(sBuild);
                                            editVillageNo.setText(sMoo);
                                            editLane.setText(sSoi);
                                            editRoad.setText(sRoad);
                                            editCusName.setText(sFullName);
                                            editCusBranch.setText(String.format("%05d", nBranch));
                                            editBranchName.setText(sFullBranch);
                                            editSubDistrict.setText(sSubD);
                                            editDistrict.setText(sD);
                                            editProvince.setText(sP);
                                            editZipcode.setText(sZipcode);
                                            EditText editCusCode = (EditText) findViewById(R.id.editCusCode);
                                            // Only a new partner gets a generated code: the
                                            // searched tax id followed by the padded branch, so
                                            // "1234567890123" with branch 0 gives
                                            // "123456789012300000". Editing keeps the existing
                                            // key.
                                            if (isEdit == false) {
                                                editCusCode.setText(strTaxIDForSearch + String.format("%05d",nBranch));

                                            }

                                            editCusOrganize.setText(sOrganize);

                                            reqLitecall = false;
                                        }

                                    }


                                } else if (iResult == -3) {
                                    // Result -3 keeps polling while elapsed time is under
                                    // intGCM_Timeout seconds. Remaining seconds use integer
                                    // division: with a 10-second timeout and 2,500 ms elapsed the
                                    // countdown shows 10 − 2 = 8.
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                        int iSec = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(iSec).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 300);
                                    } else {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                        // On timeout the shared timeout grows by intGCM_UP for
                                        // later lookups, but only while it is below
                                        // intGCM_MaxTimeout, so it can pass the maximum by less
                                        // than one step. Example: timeout 10, step 5 and maximum
                                        // 30 grow to 15, 20, 25 and 30, then stay there.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                        }

                                        reqLitecall = false;
                                    }
                                } else {
                                    // Any other result ends the lookup with the timeout message
                                    // and no further poll.
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                    reqLitecall = false;
                                }
                            }

                        }

                    });
                }
                return true;
            } catch (Exception e) {
                reqLitecall = false;
                AppHelper.errWaitCsgaccount(ctx, this, e.getMessage());
            }

        }
        return false;
    }

    /**
     * Builds a display name from a title and a name, treating null, "" and "-" alike as missing.
     * The title is prefixed with no space: ("Co.", "ABC") gives "Co.ABC", (null, "ABC") gives
     * "ABC", and ("Co.", "-") gives "-", because a missing name yields "-" whatever the title.
     */
    private String getFullName(String sgperson_titleName, String sCustomerName) {
        String sFullName = "";
        if (sgperson_titleName == null || sgperson_titleName.isEmpty() || sgperson_titleName.equalsIgnoreCase("-")) {
            sgperson_titleName = "";
        }

        if (sCustomerName == null || sCustomerName.isEmpty() || sCustomerName.equalsIgnoreCase("-")) {
            sCustomerName = "";
        }

        if (sCustomerName.isEmpty())
            return "-";
        else
            sFullName = sgperson_titleName + sCustomerName;
        return sFullName;
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_company, menu);
        // Team users do not get the done action, so they cannot save from this screen through the
        // menu.
        boolean boolTeam = new dbCookies(this).IsTeam();
        if (boolTeam)
            menu.findItem(R.id.action_done).setVisible(false);
       return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        // Leaving through the home button still passes through onStop, which keeps an unsaved new
        // form as a draft.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        // Saves only when validation passes; after a failed check the form stays open with focus
        // on the field that failed.
        if (id == R.id.action_done) {
            if (CheckValidEditText()) {
                SaveTransaction();
                finish();
            }
            return true;
        }
        // Clearing does not touch isSave, so leaving afterwards stores the cleared form as the
        // draft of a new partner.
        if (id == R.id.action_clear) {
            ClearAllItem();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Warns about a code already present in dbPartner while a new partner is entered. It only
     * shows a toast and does not block anything; CheckValidEditText repeats the check at save time
     * and refuses there.
     */
    private void checkCode(){
        EditText editCusCode = (EditText) findViewById(R.id.editCusCode);

        String s_gperson_code = editCusCode.getText().toString();
        dbPartner customer = new dbPartner(this);
        if(isEdit == false) {
            boolean isCC = customer.CheckCode(s_gperson_code);
            if (isCC) {
                Toast.makeText(this, "Code ซ้ำ", Toast.LENGTH_LONG).show();
            }
        }
        customer.close();
    }

    /**
     * Trims every listed field and replaces its text with AppHelper.removeEmoji's result. Each
     * setText fires that field's watchers: the tax watcher recomputes isTaxValidate on the trimmed
     * text and the phone watcher scans the contacts again. The three address lines and the
     * province line are not in this list and keep their text.
     */
    private void CheckValidEmoji(){
        EditText editCusEmail = (EditText) findViewById(R.id.editCusEmail);
        EditText editCusCode = (EditText) findViewById(R.id.editCusCode);
        EditText editCusName = (EditText) findViewById(R.id.editCusName);
        EditText editCusTel = (EditText) findViewById(R.id.editCusTel);
        EditText editCusZipcode = (EditText) findViewById(R.id.editCusZipcode);
        EditText editCusTaxId = (EditText) findViewById(R.id.editCusTaxId);
        EditText editCusBranch = (EditText) findViewById(R.id.editCusBranch);
        EditText editCusBranchName = (EditText) findViewById(R.id.editCusBranchName);
        EditText editContactid = (EditText) findViewById(R.id.editContactID);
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
        EditText editProvince = (EditText) findViewById(R.id.editProvince);
        EditText editCusFax = (EditText) findViewById(R.id.editCusFax);

        String sCusEmail = editCusEmail.getText().toString().trim();
        String sCusCode = editCusCode.getText().toString().trim();
        String sCusName = editCusName.getText().toString().trim();
        String sCusTel = editCusTel.getText().toString().trim();
        String sCusZipcode = editCusZipcode.getText().toString().trim();
        String sCusTaxId = editCusTaxId.getText().toString().trim();
        String sBranch = editCusBranch.getText().toString().trim();
        String sBranchName = editCusBranchName.getText().toString().trim();
        String sGperson_face_to_face_person_mobile = editContactid.getText().toString().trim();
        String sOrganize = editCusOrganize.getText().toString().trim();
        String sConPerson = editConPerson.getText().toString().trim();
        String sAddreNo = editAddressNo.getText().toString().trim();
        String sFloor = editFloor.getText().toString().trim();
        String sRoom = editRoom.getText().toString().trim();
        String sBuilding = editBuilding.getText().toString().trim();
        String sVillageNo = editVillageNo.getText().toString().trim();
        String sLane = editLane.getText().toString().trim();
        String sRoad = editRoad.getText().toString().trim();
        String sSubDistrict = editSubDistrict.getText().toString().trim();
        String sDistrict = editDistrict.getText().toString().trim();
        String sProvince = editProvince.getText().toString().trim();
        String sFax = editCusFax.getText().toString().trim();

        editCusEmail.setText(AppHelper.removeEmoji(sCusEmail));
        editCusCode.setText(AppHelper.removeEmoji(sCusCode));
        editCusName.setText(AppHelper.removeEmoji(sCusName));
        editCusTel.setText(AppHelper.removeEmoji(sCusTel));
        editCusZipcode.setText(AppHelper.removeEmoji(sCusZipcode));
        editCusTaxId.setText(AppHelper.removeEmoji(sCusTaxId));
        editCusBranch.setText(AppHelper.removeEmoji(sBranch));
        editCusBranchName.setText(AppHelper.removeEmoji(sBranchName));
        editContactid.setText(AppHelper.removeEmoji(sGperson_face_to_face_person_mobile));
        editCusOrganize.setText(AppHelper.removeEmoji(sOrganize));
        editConPerson.setText(AppHelper.removeEmoji(sConPerson));
        editAddressNo.setText(AppHelper.removeEmoji(sAddreNo));
        editFloor.setText(AppHelper.removeEmoji(sFloor));
        editRoom.setText(AppHelper.removeEmoji(sRoom));
        editBuilding.setText(AppHelper.removeEmoji(sBuilding));
        editVillageNo.setText(AppHelper.removeEmoji(sVillageNo));
        editLane.setText(AppHelper.removeEmoji(sLane));
        editRoad.setText(AppHelper.removeEmoji(sRoad));
        editSubDistrict.setText(AppHelper.removeEmoji(sSubDistrict));
        editDistrict.setText(AppHelper.removeEmoji(sDistrict));
        editProvince.setText(AppHelper.removeEmoji(sProvince));
        editCusFax.setText(AppHelper.removeEmoji(sFax));
    }

    /**
     * Runs the save checks in order and stops at the first failure with a toast and focus on the
     * field: device time, non-empty code, unused code (new only), non-empty name, unused name (new
     * only), the tax rules (new only), then the lookup requirement for a tax id. The email pattern
     * is not checked here.
     */
    private boolean CheckValidEditText() {
        // Cleaning runs first, so every check below reads trimmed text without emoji.
        CheckValidEmoji();
        EditText editContactid = (EditText) findViewById(R.id.editContactID);
        EditText editCusCode = (EditText) findViewById(R.id.editCusCode);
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
        Switch switchCustomerPersony = (Switch) findViewById(R.id.checkBoxforPersonty);

        String sCT = editContactid.getText().toString();
        String sID = editCusCode.getText().toString();
        String sname = editCusName.getText().toString();
        String sTel = editCusTel.getText().toString();
        String scusAddress1 = editCusAddr1.getText().toString();
        String scusAddress2 = editCusAddr2.getText().toString();
        String scusAddress3 = editCusAddr3.getText().toString();
        String sZipcode = editCusZipcode.getText().toString();
        String scusAddr5 = editCusProvince.getText().toString();

        String sTaxID = editCusTaxId.getText().toString();
        String sBranch = editCusBranch.getText().toString();
        String sBranchName = editCusBranchName.getText().toString();
        dbPartner customer = new dbPartner(this);

        // ValidateAutomaticTime.checkAutomaticTime must pass first; a false result rejects the
        // save with no toast from this method.
        boolean bTimeCorrect = ValidateAutomaticTime.checkAutomaticTime(this);
        if (bTimeCorrect == false) {
            customer.close();
            return false;
        }


        // Marks the contact as verified when an earlier verification returned the same id,
        // ignoring case. This neither blocks nor allows the save by itself.
        for (int i = 0; i < arrVerifyID.size(); i++) {
            if (sCT.equalsIgnoreCase(arrVerifyID.get(i))) {
                isVerify = true;
                break;
            }
        }

        if (sID.isEmpty()) {
            Toast.makeText(this, "กรอก Code ด้วย", Toast.LENGTH_LONG).show();
            editCusCode.requestFocus();
            customer.close();
            return false;
        }

        if(!isEdit){
            boolean isCC = customer.CheckCode(sID);
            if (isCC) {
                Toast.makeText(this, "Code ซ้ำ", Toast.LENGTH_LONG).show();
                editCusCode.requestFocus();
                customer.close();
                return false;
            }
        }

        if (sname.isEmpty()) {
            Toast.makeText(this, R.string.insert_customer, Toast.LENGTH_LONG).show();
            editCusName.requestFocus();
            customer.close();
            return false;
        }

        if (!isEdit) {
            boolean iscc = customer.CheckName(sname);
            if (iscc) {
                Toast.makeText(this, "ชื่อคู่ค้าซ้ำ", Toast.LENGTH_LONG).show();
                editCusName.requestFocus();
                customer.close();
                return false;
            }
        }
        // With the switch checked, the tax id and branch together must be unused; unchecked, the
        // tax id alone must be unused. An empty tax id skips both checks.
        if (!isEdit) {
            if (!sTaxID.isEmpty()) {
                boolean isCC = customer.CheckTaxidAndBranch(sTaxID, sBranch);
                if (isCC && switchCustomerPersony.isChecked()) {
                    Toast.makeText(this, "Tax ID และสาขา ซ้ำ", Toast.LENGTH_LONG).show();
                    editCusTaxId.requestFocus();
                    customer.close();
                    return false;
                }
                boolean isC = customer.CheckTaxID(sTaxID);
                if (isC && !switchCustomerPersony.isChecked()) {
                    Toast.makeText(this, "Tax ID ซ้ำ", Toast.LENGTH_LONG).show();
                    editCusTaxId.requestFocus();
                    customer.close();
                    return false;
                }
            }
        }
        // A non-empty tax id must match the last looked-up or loaded one; an empty tax id passes.
        if (!isTaxValidate && !sTaxID.isEmpty()) {
            Toast.makeText(this, "กรุณาค้นหา Tax id", Toast.LENGTH_LONG).show();
            editCusTaxId.requestFocus();
            customer.close();
            return false;
        }


        customer.close();
        return true;
    }

    /**
     * Attaches a watcher that keeps boolEmailValid and valid_email in step with the email text
     * after every change. Because onCreate calls this before EditCustomer, a loaded address is
     * checked too.
     */
    private void ValidEmail() {
        email = (EditText) findViewById((R.id.editCusEmail));
        // Check for a valid email address.
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Is_Valid_Email(email);
            }

            public void Is_Valid_Email(EditText edt) {
                if (edt.getText().toString() == null) {
                    valid_email = null;
                    boolEmailValid = false;
                } else if (isEmailValid(edt.getText().toString()) == false) {
                    valid_email = null;
                    boolEmailValid = false;
                } else {
                    valid_email = edt.getText().toString();
                    boolEmailValid = true;
                }
            }

            // Patterns.EMAIL_ADDRESS must match the whole text, so leading or trailing spaces make
            // the check fail.
            boolean isEmailValid(CharSequence email) {
                return Patterns.EMAIL_ADDRESS.matcher(email).matches();
            }
        });
    }

    /**
     * Reports the state left by the last email edit, including the text set when a row was loaded.
     */
    private boolean CheckValidEmail() {
        if (boolEmailValid) {
            return true;
        }
            return false;
    }

    /**
     * Writes the form to dbPartner with the code as key, then returns to the caller in edit mode
     * or refreshes the shared partner list. The column names here must stay in step with those
     * EditCustomer reads and with the draft snapshot in onStop.
     */
    private void SaveTransaction() {
        dbPartner customer = new dbPartner(this);
        EditText editCusEmail = (EditText) findViewById(R.id.editCusEmail);
        EditText editCusCode = (EditText) findViewById(R.id.editCusCode);
        EditText editContactid = (EditText) findViewById(R.id.editContactID);
        CheckBox cusCustomer = (CheckBox) findViewById(R.id.checkBoxforCustomer);
        CheckBox cussupplier = (CheckBox) findViewById(R.id.checkBoxforSupplier);
        Switch switchCus = (Switch) findViewById(R.id.checkBoxforPersonty);

        // Stored flags are "1"/"0" for customer and supplier and "Y"/"N" for personty, the values
        // EditCustomer tests when loading.
        String sIsCustome = "0", sIsSupplier = "0", sPersonty = "N";

        if (cusCustomer.isChecked()) {
            sIsCustome = "1";
        }

        if (cussupplier.isChecked()) {
            sIsSupplier = "1";
        }

        if (switchCus.isChecked()) {
            sPersonty = "Y";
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

        String sContactId = editContactid.getText().toString();
        EditText editAddressNo = (EditText) findViewById(R.id.editAddressNo);
        EditText editFloor = (EditText) findViewById(R.id.editFloor);
        EditText editRoom = (EditText) findViewById(R.id.editRoom);
        EditText editBuilding = (EditText) findViewById(R.id.editBuilding);
        EditText editVillageNo = (EditText) findViewById(R.id.editVillageNo);
        EditText editLane = (EditText) findViewById(R.id.editLane);
        EditText editRoad = (EditText) findViewById(R.id.editRoad);
        EditText editSubDistrict = (EditText) findViewById(R.id.editSubDistrict);
        EditText editDistrict = (EditText) findViewById(R.id.editDistrict);
        EditText editProvince = (EditText) findViewById(R.id.editProvince);
        EditText editCusFax = (EditText) findViewById(R.id.editCusFax);

        String sZipcode = editCusZipcode.getText().toString();
        String sAddressNo = editAddressNo.getText().toString();
        String sFloor = editFloor.getText().toString();
        String sRoom = editRoom.getText().toString();
        String sBuilding = editBuilding.getText().toString();
        String sVillageNo = editVillageNo.getText().toString();
        String sLane = editLane.getText().toString();
        String sRoad = editRoad.getText().toString();
        String sSubDistrict = editSubDistrict.getText().toString();
        String sDistrict = editDistrict.getText().toString();
        String sProvince = editProvince.getText().toString();
        String sFax = editCusFax.getText().toString();

        sCode = editCusCode.getText().toString();
        String sname = editCusName.getText().toString();
        String sTel = editCusTel.getText().toString();
        String semail = editCusEmail.getText().toString().trim();
        String scusAddress1 = editCusAddr1.getText().toString();
        String scusAddress2 = editCusAddr2.getText().toString();
        String scusAddress3 = editCusAddr3.getText().toString();
        String sProvinceadd = editCusProvince.getText().toString();

        String sTaxID = editCusTaxId.getText().toString();
        String sBranch = editCusBranch.getText().toString();
        String sBranchName = editCusBranchName.getText().toString();
        String sOrganize = editCusOrganize.getText().toString();

        String sConPerson = editConPerson.getText().toString();
        String sPic;
        // An unchanged picture is saved again from the Base64 text loaded with the row; a changed
        // one is encoded from img.
        if (boolChangeImg == false) {
            sPic = Customer2Activity.this.sPic;
        } else {
            sPic = Base64.encodeToString(img, Base64.DEFAULT);
        }

        ContentValues cv = new ContentValues();
        cv.put("s_gperson_code", sCode);
        // The code is written both as the partner code and as its member barcode.
        cv.put("s_gperson_member_barcode", sCode);
        cv.put("s_partner_name", CrystalPosConstants.sTrim(sname));

        cv.put("s_partner_phone", CrystalPosConstants.sTrim(sTel));
        cv.put("s_partner_email", CrystalPosConstants.sTrim(semail));
        cv.put("s_partner_tax_id", CrystalPosConstants.sTrim(sTaxID));
        cv.put("s_partner_address1", CrystalPosConstants.sTrim(scusAddress1));
        cv.put("s_partner_address2", CrystalPosConstants.sTrim(scusAddress2));
        cv.put("s_partner_address3", CrystalPosConstants.sTrim(scusAddress3));
        cv.put("s_partner_address5", CrystalPosConstants.sTrim(sProvinceadd));

        cv.put("s_partner_organize", CrystalPosConstants.sTrim(sOrganize));
        cv.put("s_contact_person", CrystalPosConstants.sTrim(sConPerson));
        cv.put("s_partner_as_customer", CrystalPosConstants.sTrim(sIsCustome));
        cv.put("s_partner_as_supplier", CrystalPosConstants.sTrim(sIsSupplier));
        cv.put("s_partner_branch", CrystalPosConstants.sTrim(sBranch));
        cv.put("s_partner_branch_name", CrystalPosConstants.sTrim(sBranchName));
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());

        cv.put("s_partner_zip_code", CrystalPosConstants.sTrim(sZipcode));
        cv.put("s_partner_address_number", CrystalPosConstants.sTrim(sAddressNo));
        cv.put("s_partner_floor", CrystalPosConstants.sTrim(sFloor));
        cv.put("s_partner_room", CrystalPosConstants.sTrim(sRoom));
        cv.put("s_partner_building", CrystalPosConstants.sTrim(sBuilding));
        cv.put("s_partner_lane", CrystalPosConstants.sTrim(sLane));
        cv.put("s_partner_village_no", CrystalPosConstants.sTrim(sVillageNo));
        cv.put("s_partner_road", CrystalPosConstants.sTrim(sRoad));
        cv.put("s_partner_sub_district", CrystalPosConstants.sTrim(sSubDistrict));
        cv.put("s_partner_district", CrystalPosConstants.sTrim(sDistrict));
        cv.put("s_partner_province", CrystalPosConstants.sTrim(sProvince));

        cv.put("s_personty", CrystalPosConstants.sTrim(sPersonty));
        cv.put("s_partner_fax", CrystalPosConstants.sTrim(sFax));
        cv.put("s_partner_latitude", CrystalPosConstants.sTrim(lat));
        cv.put("s_partner_longtitude", CrystalPosConstants.sTrim(lng));

        cv.put("s_what_icodenum", CrystalPosConstants.sTrim("s_gperson_code"));

        dbImage image = new dbImage(this);
        // dbImage stores the picture and returns its key for the row; when that yields null and
        // the picture was not changed, the row keeps the key it was loaded with.
        String sResPic = image.saveImage(sPic);
        image.close();

        if(sResPic == null && (boolChangeImg == false)){
            sResPic = sMainImageEdit;
        }

        cv.put("s_contact_id", sContactId);
        customer.InsertCustomer(sCode, cv, 0, new String[]{sResPic});

        // In edit mode the caller receives the code as an extra with RESULT_OK and the activity
        // finishes; the code below still runs in this call.
        if (getIntent().getStringExtra("s_gperson_code") != null) {

            getIntent().putExtra("s_gperson_code", sCode);
            setResult(RESULT_OK, getIntent());
            finish();
        }

        // Set before the list refresh so that onStop clears the draft table.
        isSave = true;
        Cursor cursor = customer.getCustomer(sCode);
        if (cursor.getCount() > 0) {
            String sSendStatus = cursor.getString(cursor.getColumnIndex("send_status"));
            String sCurrentOgc = cursor.getString(cursor.getColumnIndex("s_orgcode"));
            String sGid = cursor.getString(cursor.getColumnIndex("s_gid"));
        }
        cursor.close();
        customer.close();

        // Rebuilds the static list of the partner screen from the table, only when that screen's
        // adapter exists.
        if (CustomerMetro.mDataAdapter != null) {
            CustomerMetro.mDataAdapter.items.clear();
            dbPartner customer1 = new dbPartner(this);
            // All partners are read again, so the rebuilt list includes the row just written.
            Cursor c = customer1.getCustomer();
            int count = 0;
            if (c != null) {
                count = c.getCount();
                c.moveToFirst();
            }

            if (count != 0) {
                // One placeholder picture, shrunk by resizePic until a side is 100 pixels or less
                // and JPEG-compressed once, serves every row whose picture is not stored locally.
                Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_downloading);
                b = resizePic(b, 100);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                for (int i = 0; i < count; i++) {

                    String sCustomercode = c.getString(c.getColumnIndex("s_gperson_code"));
                    String strName = c.getString(c.getColumnIndex("s_partner_name"));

                    String strTel = c.getString(c.getColumnIndex("s_partner_phone"));
                    String strEmail = c.getString(c.getColumnIndex("s_partner_email"));
                    String strTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                    String strBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                    String strPic = c.getString(c.getColumnIndex("partner_pic"));
                    String strMainImage = c.getString(c.getColumnIndex("s_main_image"));

                    // A row with an image key gets its Base64 picture from dbImage; without a key
                    // it gets no picture at all.
                    if (strMainImage != null) {
                        dbImage Images = new dbImage(this);
                        strPic = Images.getImage(strMainImage);
                        Images.close();
                    } else {
                        strPic = null;
                    }

                    // Rows without a key keep a null picture; a key without local data gets a
                    // fresh copy of the placeholder bytes from the stream.
                    byte[] outImage = null;
                    if (strPic != null) {
                        outImage = Base64.decode(strPic, Base64.DEFAULT);

                    } else if(!(strMainImage == null) && !strMainImage.isEmpty()){
                        outImage = stream.toByteArray();
                        /*queue a request for the missing image*/

                        dbImageRequest imageRequest = new dbImageRequest(this);
                        imageRequest.saveReq(strMainImage);
                        imageRequest.close();

                    }

                    modelCustomer2 addItem = new modelCustomer2();
                    addItem.setCode(sCustomercode);
                    addItem.setCustomer(strName);
                    addItem.setTel(strTel);
                    addItem.setEmail(strEmail);
                    addItem.setTaxID(strTaxID);
                    addItem.setBranch(strBranch);
                    addItem.setImage(outImage);
                    addItem.setStrGID(strMainImage);

                    // The cursor only advances and the adapter is only notified while
                    // CustomerMetro.mDataAdapter is set; notifyDataSetChanged runs once for every
                    // added row.
                    if (CustomerMetro.mDataAdapter != null) {
                        CustomerMetro.mDataAdapter.items.add(addItem);
                        c.moveToNext();
                    }
                    if (CustomerMetro.mDataAdapter != null) {
                        CustomerMetro.mDataAdapter.notifyDataSetChanged();

                    }
                }
            }
            if (c != null) {
                c.close();
            }
            customer1.close();
        }


    }

    /**
     * Clearing delegates everything to ResetItems.
     */
    private void ClearAllItem() {
        ResetItems();

    }

    /**
     * Empties the main fields; when editing, code and name stay so the row being edited keeps its
     * key. Structured address fields, branch, fax, contact id and picture are left as they are.
     * Clearing the tax field fires its watcher, which sets isTaxValidate false unless sEditTaxId
     * is empty; an empty tax id still passes validation.
     */
    private void ResetItems() {
        EditText editCusCode = (EditText) findViewById(R.id.editCusCode);
        EditText editCusName = (EditText) findViewById(R.id.editCusName);
        EditText editCusTel = (EditText) findViewById(R.id.editCusTel);
        EditText editCusAddr1 = (EditText) findViewById(R.id.editCusAddr1);
        EditText editCusAddr2 = (EditText) findViewById(R.id.editCusAddr2);
        EditText editCusAddr3 = (EditText) findViewById(R.id.editCusAddr3);
        EditText editProvince = (EditText) findViewById(R.id.editCusZipcode);
        EditText editZipcode = (EditText) findViewById(R.id.editCusProvince);
        EditText editTaxId = (EditText) findViewById(R.id.editCusTaxId);
        EditText editEmail = (EditText) findViewById(R.id.editCusEmail);
        EditText editCusOrganize = (EditText) findViewById(R.id.editCusOrganize);

        if (getIntent().getStringExtra("s_gperson_code") != null) {
        } else {
            editCusCode.setText("");
            editCusName.setText("");
        }

        editCusTel.setText("");
        editEmail.setText("");
        editCusAddr1.setText("");
        editCusAddr2.setText("");
        editCusAddr3.setText("");
        editZipcode.setText("");
        editProvince.setText("");
        editTaxId.setText("");
        editCusOrganize.setText("");

        boolEmailValid = false;

    }

    /**
     * Offers take, choose, remove or cancel. On API level 23 exactly, the storage permission is
     * checked first and, when missing, requested with code 1 while boolCemareOrGallery records
     * which action to resume; every other level goes straight to the picker.
     */
    public void onClickPhoto(View view) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Integer.valueOf(1));
                        }
                    } else {
                        cameraIntent();
                    }


                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Integer.valueOf(1));
                        }
                    } else {
                        galleryIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // Remove stores the default person drawable as the new picture: its bitmap is
                    // JPEG-encoded into img and boolChangeImg is set, so a save writes that image.
                    // The cast needs the drawable to be a BitmapDrawable.
                    cusImage.setImageResource(R.drawable.change_person);
                    Bitmap bitmap = ((BitmapDrawable) cusImage.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    img = stream.toByteArray();
                    boolChangeImg = true;
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Opens the system image picker with crop extras and an output file in the public Pictures
     * folder; that file's uri is kept in the static fileUri as a fallback for onActivityResult.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    /**
     * The camera helper leaves the captured file's uri in CameraAndGallery.fileUri1, which the
     * CAMERA_CAPTURE branch of onActivityResult reads.
     */
    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);

    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Creates the scratch file when missing and returns it even when creation fails, since
     * IOException is ignored; without mounted external storage it returns null.
     */
    private File getTempFile() {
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

    /**
     * True only when the state is exactly mounted; read-only media has its own state and counts as
     * not mounted.
     */
    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * Results are handled only when resultCode is RESULT_OK, so a cancelled picker or camera
     * changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // A chosen file is sent on to the crop screen.
            if (requestCode == SELECT_FILE) {
                Uri uri = data.getData();
                if (uri != null) {

                    Log.i("TAG", "Start Crop!!");
                    CropImage(uri);
                }

            } else if (requestCode == REQ_CODE_PICK_IMAGE) {

                // The returned uri, or the output uri given to the picker, is probed with a
                // content-resolver query; success or failure only decides which branch below
                // decodes it.
                if (data != null) {
                    Uri mImageCaptureUri = data.getData();

                    boolean isGalleryOpenedFromGicPhotoLibrary = false;
                    if (mImageCaptureUri == null) {
                        // fall back to the output uri handed to the picker
                        mImageCaptureUri = fileUri;
                    }
                    // the uri is readable through the content resolver
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor c;
                    try {
                        c = getContentResolver().query(mImageCaptureUri, projection, null, null, null);
                        c.moveToFirst();
                        c.close();
                        isGalleryOpenedFromGicPhotoLibrary = true;

                    } catch (Exception e) {
                        isGalleryOpenedFromGicPhotoLibrary = false;
                    }

                    // Ensures the scratch file exists before its thumbnail is read.
                    getTempFile();
                    String filePath = Environment.getExternalStorageDirectory() + "/" + TEMP_PHOTO_FILE;
                    System.out.println("path " + filePath);
                    try {
                        CsgProviderHelper mService = new CsgProviderHelper();
                        int isW = 2;
                        Bitmap lowQBitmap = mService.getThumbNailByPath(filePath, isW);

                        // The uri is decoded at a sample size suited to 200 pixels, shrunk in 20%
                        // steps and grown back if needed; only when there is no uri at all is the
                        // scratch file's thumbnail shown.
                        if (isGalleryOpenedFromGicPhotoLibrary) {
                            cusImage.setImageBitmap(upsizePic(resizePic(decodeUri(this, mImageCaptureUri, 200), 200), 200));
                        } else {
                            if (mImageCaptureUri != null) {
                                cusImage.setImageBitmap(upsizePic(resizePic(decodeUri(this, mImageCaptureUri, 200), 200), 200));
                            } else {
                                // last resort: the thumbnail of the temporary file
                                if (lowQBitmap != null) {
                                    cusImage.setImageBitmap(upsizePic(resizePic(lowQBitmap, 200), 200));
                                }
                            }
                        }

                        // Whatever the view now shows is re-encoded as JPEG into img and marked as
                        // changed, so the next save stores it.
                        Bitmap bitmap = ((BitmapDrawable) cusImage.getDrawable()).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        img = stream.toByteArray();
                        boolChangeImg = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == CROPED_IMAGE_OK) {
                // Result of the crop or preview screen. The last GPS fix, when there is one,
                // becomes the partner's location.
                try {
                    LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                    Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    if (location == null) {
                        Toast.makeText(this, "ไม่สามารถระบุพิกัดได้1", Toast.LENGTH_SHORT).show();
                    } else {
                        lat = String.valueOf(location.getLatitude());
                        lng = String.valueOf(location.getLongitude());
                    }

                } catch (SecurityException ex) {
                    // A missing location permission surfaces as SecurityException and only shows a
                    // toast.
                    Toast.makeText(this, "ไม่สามารถระบุพิกัดได้", Toast.LENGTH_SHORT).show();
                }
                // The picture uri comes back as the "s_main_image" extra.
                String sCropedImage = data.getStringExtra("s_main_image");

                Uri uri = Uri.parse(sCropedImage);
                if (uri == null) {
                    uri = fileUri;
                }
                Log.i("TAG", "Start Crop!!");

                /*From Camera or Gallery*/
                sCropedImage = Environment.getExternalStorageDirectory() + "/" + TEMP_PHOTO_FILE;
                Bitmap lowQBitmap = null;
                try {
                    CsgProviderHelper mService = new CsgProviderHelper();
                    int isW = 2;
                    lowQBitmap = mService.getThumbNailByPath(sCropedImage, isW);

                    try {
                        cusImage.setImageBitmap(upsizePic(resizePic(decodeUri(this, uri, 200), 200), 200));

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Bitmap bitmap = ((BitmapDrawable) cusImage.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    img = stream.toByteArray();
                    boolChangeImg = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A low-quality copy (JPEG quality 50) of the scratch file's thumbnail is written
                // under CSG_DATA/PICS with a new id as file name, and its path kept in
                // _Global.strPicFileName; nothing is written when no thumbnail was read.
                File path = Environment.getExternalStorageDirectory();
                File dir = new File(path.getAbsolutePath() + "/CSG_DATA/PICS");
                dir.mkdirs();
                File file = new File(dir, "");
                File file1 = new File(file, _Global.getGID("s_gid"));
                _Global.strPicFileName = String.valueOf(file1);
                FileOutputStream out = null;

                try {
                    out = new FileOutputStream(file1);

                    if (lowQBitmap != null) {
                        lowQBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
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

            } else if (requestCode == CAMERA_CAPTURE) {

                // Camera result: the captured file is handed to ImageBeforeCropActivity, whose
                // result returns here as CROPED_IMAGE_OK.
                Uri selectedImage1 = CameraAndGallery.fileUri1;
                fileUri = selectedImage1;
                if (selectedImage1 != null) {
                    Intent intent = new Intent(this, ImageBeforeCropActivity.class);
                    intent.putExtra("s_main_image", selectedImage1.toString());
                    startActivityForResult(intent, CROPED_IMAGE_OK);
                }
            } else if (requestCode == PLACE_PICKER_REQUEST) {
                // Both coordinates must be present; otherwise the previous location is kept.
                String sLat = data.getStringExtra("s_lati");
                String sLong = data.getStringExtra("s_longi");
                if ((sLat != null) && (sLong != null)) {
                    lat = String.valueOf(sLat);
                    lng = String.valueOf(sLong);
                }
            }
        }

    }

    /**
     * Decodes an image at a power-of-two sample size. A bounds-only pass reads the size, then the
     * size is halved while both halves stay at least requiredSize. Example: 1600×1200 with 200
     * halves to 800×600 and 400×300, stops because 150 < 200, and decodes with sample 4, giving
     * about 400×300. Throws FileNotFoundException when the uri cannot be opened.
     */
    public static Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws FileNotFoundException
    {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream isBounds = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(isBounds, null, o);
        CameraAndGallery.closeStream(isBounds);

        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;

        while(true)
        {
            if(width_tmp / 2 < requiredSize || height_tmp / 2 < requiredSize)
                break;

            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        InputStream isBitmap = c.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(isBitmap, null, o2);
        CameraAndGallery.closeStream(isBitmap);
        return bitmap;
    }

    /**
     * Sends the result's uri to the crop screen; nothing happens when the result has no uri.
     */
    private void onCameraCrop(Intent data) {

        Uri uri = data.getData();
        if (uri != null) {

            Log.i("TAG", "Start Crop!!");
            CropImage(uri);
        }
    }

    /**
     * Loads the picture on a background thread and then opens the crop screen, but only when the
     * uri's row has a display-name column.
     */
    private void loadPicasaImageFromGallery(final Uri uri) {
        String[] filePath = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(uri, filePath, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePath[1]);
            if (columnIndex != -1) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            CropImage(uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
            }
            cursor.close();
        }
    }

    /**
     * Starts the crop action on the uri through a chooser; the result returns as CROPED_IMAGE_OK.
     */
    private void CropImage(Uri uri) {
        Intent photoPickerIntent = new Intent("com.android.camera.action.CROP");
        photoPickerIntent.setDataAndType(uri, "image/*");
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }


    /**
     * Shows the bitmap for the returned uri; with no data or a failed load, the view is given
     * null.
     */
    @SuppressWarnings("deprecation")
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
     * Shows the small bitmap carried in the "data" extra and writes it at JPEG quality 50 to
     * CSG_DATA/PICS/Test, recording that path in _Global.strPicFileName.
     */
    private void onCaptureImageResult1(Intent data) {
        Bitmap bitmap = (Bitmap) data.getExtras().getParcelable("data");
        cusImage.setImageBitmap(bitmap);
        File path = Environment.getExternalStorageDirectory();
        File dir = new File(path.getAbsolutePath() + "/CSG_DATA/PICS");
        dir.mkdirs();
        File file = new File(dir, "");
        File file1 = new File(file, "Test");
        _Global.strPicFileName = String.valueOf(file1);
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file1);

            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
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

    /**
     * Code 1 resumes the camera or gallery action chosen before the prompt; code 2 only reports a
     * denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!boolCemareOrGallery) {
                        cameraIntent();
                    } else {
                        galleryIntent();
                    }
                } else {
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "Permission denied to read your Access Fine Location", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }

    /**
     * Sends a request only when the permission is not granted yet; both branches send the same
     * request, and the answer arrives later in onRequestPermissionsResult. Returns false in every
     * case.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            //This is called if user has denied the permission before
            //In this case the permission is just asked again
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
        return false;
    }
    /*Request customer by Contact ID */

    private boolean RequestContactID() {
        // Verifies a contact id with the same call-then-poll protocol as RequestGPerson, against
        // the "partner" table. The quest number is reused while the contact id equals
        // sConIDSearch, which is only updated when a new number is made. Returns true once polling
        // starts or the call answers null, and false when no key is available, a verification is
        // running or the call throws.
        edtCusCodeToSearch = (EditText) findViewById(R.id.editCusCode);
        editCusTaxId = (EditText) findViewById(R.id.editCusTaxId);
        final String secure_key = CsgProviderHelper.getSecureKey();
        if (secure_key.isEmpty()) return false;
        Bundle bundle = new Bundle();

        if (strQuestForCusContactID == null) {
            strQuestForCusContactID = _Global.getGID("request");
        } else {
            if (sConIDSearch.equalsIgnoreCase(strContactIDForSearch) == false) {
                strQuestForCusContactID = _Global.getGID("request");
                sConIDSearch = strContactIDForSearch;
            }
        }


        if (reqLitecall1) {
            return false;
        } else {
            reqLitecall1 = true;

            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForCusContactID);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "partner");

            bundle.putString("s_contact_id", strContactIDForSearch);
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_function", "s_contact_id");

            // The contact id is also sent as a small JSON object under "s_jo_data".
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("s_contact_id", strContactIDForSearch);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            bundle.putString("s_jo_data", jsonObject.toString());
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());

            Uri uri3 = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                Bundle respond = getContentResolver().call(uri3, "REQ_LOOKUP_LITE_CALL", secure_key, bundle);
                if (respond == null) {
                    gProdProgressBar1.setVisibility(View.GONE);
                    imgRefreshContactID.setVisibility(View.VISIBLE);
                    txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall1 = false;
                } else {
                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final String secure_key = CsgProviderHelper.getSecureKey();
                            Bundle bundle = new Bundle();

                            bundle.putString("s_quest_num", strQuestForCusContactID);
                            bundle.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri3 = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle respond = getContentResolver().call(uri3, "REQ_LOOKUP_LITE_RESULT", secure_key, bundle);
                            if (respond == null) {
                                Toast.makeText(getApplicationContext(), "Request Lookup ContactID RESULT error...", Toast.LENGTH_LONG).show();
                                gProdProgressBar1.setVisibility(View.GONE);
                                imgRefreshContactID.setVisibility(View.VISIBLE);
                                txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                bSaveorNotSave = false;
                                reqLitecall1 = false;
                            } else {

                                int iResult = respond.getInt("iResult");
                                // The id is added to arrVerifyID and bSaveorNotSave set before the
                                // payload is examined; the checks that follow only change the
                                // panel text and the flags.
                                if (iResult == -1) {//Contact ID already in use
                                    gProdProgressBar1.setVisibility(View.GONE);
                                    imgRefreshContactID.setVisibility(View.VISIBLE);
                                    txtCountDown1.setVisibility(View.GONE);
                                    txtErrorMsg1.setText("Contact ID ซ้ำ");
                                    bSaveorNotSave = true;
                                    arrVerifyID.add(strContactIDForSearch);

                                    String sQuest = respond.getString("s_quest_num");
                                    String strContactID = respond.getString("s_contact_id");
                                    String sja_list_data = respond.getString("ja_list_data");
                                    if (sja_list_data == null) {
                                        txtCountDown1.setVisibility(View.GONE);
                                        txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                        reqLitecall1 = false;
                                        return;
                                    } else {
                                        // A reply for a different contact id is rejected with the
                                        // "(b)" error; the comparison ignores case.
                                        if (strContactIDForSearch.equalsIgnoreCase(strContactID) == false) {
                                            txtCountDown1.setVisibility(View.GONE);
                                            txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                            reqLitecall1 = false;
                                            return;
                                        }

                                        if (sja_list_data.equalsIgnoreCase("[]")) {
                                            gProdProgressBar1.setVisibility(View.GONE);
                                            imgRefreshContactID.setVisibility(View.VISIBLE);
                                            txtCountDown1.setVisibility(View.GONE);
                                            txtErrorMsg1.setText(getResources().getString(R.string.respond_notfound));
                                            bSaveorNotSave = false;
                                            reqLitecall1 = false;
                                            return;
                                        } else {

                                            ContentValues cv = new ContentValues();

                                            try {
                                                JSONArray ja = new JSONArray(sja_list_data);
                                                if (ja.length() > 0) {
                                                    JSONObject jsonObject = (JSONObject) ja.get(0);
                                                    cv = new CsgProviderHelper().toContentValues(jsonObject);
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
                                                return;
                                            }

                                            reqLitecall1 = false;
                                        }

                                    }
                                } else if (iResult == 8) {
                                    // Result 8 ends the verification with a toast and the
                                    // not-found message.
                                    Toast.makeText(getApplicationContext(), "Lookup ContactID not found...", Toast.LENGTH_LONG).show();
                                    gProdProgressBar1.setVisibility(View.GONE);
                                    txtCountDown1.setVisibility(View.GONE);
                                    imgRefreshContactID.setVisibility(View.VISIBLE);
                                    txtErrorMsg1.setText(getResources().getString(R.string.respond_tablenotfound));

                                    reqLitecall1 = false;
                                } else if (iResult == 0) {
                                    // Result 0: the record comes from the "partner" object nested
                                    // in "_plain_app_upload_field" of the first array element.
                                    gProdProgressBar1.setVisibility(View.GONE);
                                    imgRefreshContactID.setVisibility(View.VISIBLE);
                                    txtCountDown1.setVisibility(View.GONE);
                                    txtErrorMsg1.setText(getResources().getString(R.string.respond_ok));
                                    bSaveorNotSave = true;
                                    String sQuest = respond.getString("s_quest_num");
                                    String strContactID = respond.getString("s_contact_id");
                                    String sja_list_data = respond.getString("ja_list_data");
                                    String sUser = respond.getString("s_cuacc");
                                    String sOrgcode = respond.getString("s_orgcode");
                                    if (sja_list_data == null) {
                                        txtCountDown1.setVisibility(View.GONE);
                                        txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                        reqLitecall1 = false;
                                        return;
                                    } else {
                                        if (strContactIDForSearch.equalsIgnoreCase(strContactID) == false) {
                                            txtCountDown1.setVisibility(View.GONE);
                                            txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                            reqLitecall1 = false;
                                            return;
                                        }

                                        if (sja_list_data.equalsIgnoreCase("[]")) {
                                            gProdProgressBar1.setVisibility(View.GONE);
                                            imgRefreshContactID.setVisibility(View.VISIBLE);
                                            txtCountDown1.setVisibility(View.GONE);
                                            txtErrorMsg1.setText(getResources().getString(R.string.respond_notfound));
                                            bSaveorNotSave = false;
                                            reqLitecall1 = false;
                                            return;
                                        } else {

                                            ContentValues cv = new ContentValues();

                                            try {
                                                JSONArray ja = new JSONArray(sja_list_data);
                                                if (ja.length() > 0) {
                                                    JSONObject jsonObject = (JSONObject) ja.get(0);

                                                    cv = new CsgProviderHelper().toContentValues(jsonObject);
                                                    String sPlainAppUploadField = cv.getAsString("_plain_app_upload_field");
                                                    JSONObject jsonObjPlain = new JSONObject(sPlainAppUploadField);


                                                    if (jsonObject == null) {
                                                        _Global.setStrToastMsg("tax_ID _PLAIN_APP_UPLOAD_FIELD JA invalid and JSON also . ");
                                                    } else {
                                                        String sPartner = jsonObjPlain.get("partner").toString();
                                                        JSONObject jsonGperontab = new JSONObject(sPartner);
                                                        if (jsonObject == null) {
                                                            _Global.setStrToastMsg("Taxid CommonTab  JA invalid and JSON also . ");
                                                        } else {
                                                            cv = new CsgProviderHelper().toContentValues(jsonGperontab);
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
                                                return;
                                            }

                                            // The id counts as verified only when the returned
                                            // record's s_cuacc equals the current user's email,
                                            // ignoring case.
                                            String sCuacc = cv.getAsString("s_cuacc");
                                            if (sCuacc.equalsIgnoreCase(_Global.getUserEmail())) {
                                                isVerify = true;
                                                arrVerifyID.add(strContactIDForSearch);
                                            }

                                            reqLitecall1 = false;
                                        }

                                    }


                                } else if (iResult == -3) {
                                    // Result -3 keeps polling with the same countdown and timeout
                                    // growth as RequestGPerson. Any other result stops the poll
                                    // and restores the panel.
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                        int iSec = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown1.setText(String.valueOf(iSec).trim());
                                        txtCountDown1.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 300);
                                    } else {
                                        gProdProgressBar1.setVisibility(View.GONE);
                                        imgRefreshContactID.setVisibility(View.VISIBLE);
                                        txtCountDown1.setVisibility(View.GONE);
                                        txtErrorMsg1.setText(getResources().getString(R.string.respond_timeout));
                                        bSaveorNotSave = false;
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                        }

                                        reqLitecall1 = false;
                                    }
                                } else {
                                    gProdProgressBar1.setVisibility(View.GONE);
                                    imgRefreshContactID.setVisibility(View.VISIBLE);
                                    txtCountDown1.setVisibility(View.GONE);
                                    txtErrorMsg1.setText(getResources().getString(R.string.respond_timeout));
                                    bSaveorNotSave = false;
                                    reqLitecall1 = false;
                                }
                            }

                        }

                    });
                }
                return true;
            } catch (Exception e) {
                reqLitecall1 = false;
                AppHelper.errWaitCsgaccount(ctx, this, e.getMessage());
            }

        }
        return false;
    }

    /**
     * Starts a contact-id verification from the button; clearing strQuestForCusContactID first
     * makes RequestContactID generate a fresh quest number. An empty id does nothing.
     */
    public void onClickVerify(View view) {
        editContactID = (EditText) findViewById(R.id.editContactID);
        strContactIDForSearch = editContactID.getText().toString();
        txtCountDown1 = (TextView) findViewById(R.id.textCountDown1);
        txtErrorMsg1 = (TextView) findViewById(R.id.textErrorMsg1);
        if (!strContactIDForSearch.isEmpty()) {
            if (reqLitecall1) {
            } else {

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
    }

    /**
     * Each tap turns the view by another 90 degrees, so the rotation accumulates on the view
     * rather than on its bitmap. The bitmap is copied through the view's transformation matrix,
     * JPEG-encoded into img and marked as changed so that a save stores it.
     */
    public void onClickRotate(View view) {
        if (cusImage != null) {
            cusImage.setRotation(cusImage.getRotation() + 90);
            Bitmap bitmap = ((BitmapDrawable) cusImage.getDrawable()).getBitmap();
            Matrix m = cusImage.getMatrix();
            Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),                    bitmap.getHeight(), m, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            img = stream.toByteArray();
            boolChangeImg = true;

        }
    }

    /**
     * Opens CustomerMapActivity at the current coordinates, which may be null; the chosen point
     * returns as PLACE_PICKER_REQUEST.
     */
    public void onClickMap(View view) {
        Intent intent = new Intent(this, CustomerMapActivity.class);
        intent.putExtra("s_lati", lat);
        intent.putExtra("s_longi", lng);
        startActivityForResult(intent, PLACE_PICKER_REQUEST);

    }

    /**
     * Returns a square box centred on the point: the corners lie 100·√2 ≈ 141.4 m away at headings
     * 225° and 45°, so each side is 200 m, reaching 100 m each way from the centre.
     */
    public static LatLngBounds getLatLngBounds(LatLng center) {
        final double distanceFromCenterToCorner = 100 * Math.sqrt(2.0);
        LatLng southwestCorner =
                SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 225.0);
        LatLng northeastCorner =
                SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 45.0);
        return new LatLngBounds(southwestCorner, northeastCorner);

    }

    /**
     * Grows the bitmap in 20% steps until its width reaches iEqual, scaling the height with it.
     * Example: a bitmap 120 pixels wide becomes 144, 172 and then 206 wide. A bitmap that is
     * already wide enough is returned unchanged.
     */
    private Bitmap upsizePic(Bitmap bitmap, int iEqual) {
        int w = iEqual;
        int h = iEqual;
        double iS = 1.2;//1.2==20%
        while (bitmap.getWidth() < iEqual) {
            w = (int) (bitmap.getWidth() * iS);
            h = (int) (bitmap.getHeight() * iS);

            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        return bitmap;

    }

    /**
     * Shrinks the bitmap in 20% steps while both sides exceed iEqual, so it stops once either side
     * is at most iEqual. Example with 200: 400×300 becomes 320×240 and then 256×192; a following
     * upsizePic(…, 200) keeps that, since 256 ≥ 200.
     */
    private Bitmap resizePic(Bitmap bitmap, int iEqual) {
        int w = iEqual;
        int h = iEqual;
        double iS = 0.8;//0.8==80%
        while (bitmap.getWidth() > iEqual && bitmap.getHeight() > iEqual) {
            w = (int) (bitmap.getWidth() * iS);
            h = (int) (bitmap.getHeight() * iS);

            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        return bitmap;

    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Create a File for saving an image
     */
    private static File getOutputMediaFile() {

        // The file lives in a "MyCameraApp" folder under the public Pictures directory and is
        // named from the current second as IMG_<yyyyMMdd_HHmmss>.jpg, so two calls within one
        // second get the same name. Returns null when the folder cannot be created.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        }

        return mediaFile;
    }

    /**
     * Starts turn-by-turn navigation to the stored coordinates, restricted to the Google Maps app
     * by the package set on the intent.
     */
    public void onClickRoute(View view) {
        if ((lat != null) && (lng != null)) {
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + "," + lng);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } else {
            Toast.makeText(this, "ไม่มีข้อมูลพิกัด", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the coordinates as a Google Maps web address with ACTION_VIEW, so any app that handles
     * such addresses may open it.
     */
    public void onClickGoogleMap(View view) {
        if ((lat != null) && (lng != null)) {
            final String geoUri = "http://maps.google.com/maps?q=loc:" + lat + "," + lng;
            startActivity(
                    new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse(geoUri))
            );
        } else {
            Toast.makeText(this, "ไม่มีข้อมูลพิกัด", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs every time the screen leaves the foreground, not only when it closes. After a save the
     * draft table is emptied; for an unsaved new partner the whole form, picture included, is
     * written to dbPartnerTemp so the next open without a code restores it through EditCustomer.
     * An edited partner is never drafted. The field mapping repeats SaveTransaction's and must be
     * kept identical.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (isSave == true) {
            dbPartnerTemp customerTemp = new dbPartnerTemp(this);
            customerTemp.resetTables();
            customerTemp.close();
        } else {
            dbPartnerTemp customerTemp = new dbPartnerTemp(this);
            if (!isEdit) {
                EditText editCusEmail = (EditText) findViewById(R.id.editCusEmail);
                EditText editCusCode = (EditText) findViewById(R.id.editCusCode);
                EditText editContactid = (EditText) findViewById(R.id.editContactID);
                CheckBox cusCustomer = (CheckBox) findViewById(R.id.checkBoxforCustomer);
                CheckBox cussupplier = (CheckBox) findViewById(R.id.checkBoxforSupplier);
                Switch switchCus = (Switch) findViewById(R.id.checkBoxforPersonty);

                String sIsCustome = "0", sIsSupplier = "0", sPersonty = "N";

                if (cusCustomer.isChecked()) {
                    sIsCustome = "1";
                }

                if (cussupplier.isChecked()) {
                    sIsSupplier = "1";
                }

                if (switchCus.isChecked()) {
                    sPersonty = "Y";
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

                String sContactId = editContactid.getText().toString();
                EditText editAddressNo = (EditText) findViewById(R.id.editAddressNo);
                EditText editFloor = (EditText) findViewById(R.id.editFloor);
                EditText editRoom = (EditText) findViewById(R.id.editRoom);
                EditText editBuilding = (EditText) findViewById(R.id.editBuilding);
                EditText editVillageNo = (EditText) findViewById(R.id.editVillageNo);
                EditText editLane = (EditText) findViewById(R.id.editLane);
                EditText editRoad = (EditText) findViewById(R.id.editRoad);
                EditText editSubDistrict = (EditText) findViewById(R.id.editSubDistrict);
                EditText editDistrict = (EditText) findViewById(R.id.editDistrict);
                EditText editProvince = (EditText) findViewById(R.id.editProvince);
                EditText editCusFax = (EditText) findViewById(R.id.editCusFax);

                String sZipcode = editCusZipcode.getText().toString();
                String sAddressNo = editAddressNo.getText().toString();
                String sFloor = editFloor.getText().toString();
                String sRoom = editRoom.getText().toString();
                String sBuilding = editBuilding.getText().toString();
                String sVillageNo = editVillageNo.getText().toString();
                String sLane = editLane.getText().toString();
                String sRoad = editRoad.getText().toString();
                String sSubDistrict = editSubDistrict.getText().toString();
                String sDistrict = editDistrict.getText().toString();
                String sProvince = editProvince.getText().toString();
                String sFax = editCusFax.getText().toString();

                sCode = editCusCode.getText().toString();
                String sname = editCusName.getText().toString();
                String sTel = editCusTel.getText().toString();
                String semail = editCusEmail.getText().toString().trim();
                String scusAddress1 = editCusAddr1.getText().toString();
                String scusAddress2 = editCusAddr2.getText().toString();
                String scusAddress3 = editCusAddr3.getText().toString();
                String sProvinceadd = editCusProvince.getText().toString();

                String sTaxID = editCusTaxId.getText().toString();
                String sBranch = editCusBranch.getText().toString();
                String sBranchName = editCusBranchName.getText().toString();
                String sOrganize = editCusOrganize.getText().toString();

                String sConPerson = editConPerson.getText().toString();
                String sPic;
                // Same picture rule as SaveTransaction; the picture is passed to dbImage.saveImage
                // on every stop of an unsaved new form.
                if (boolChangeImg == false) {
                    sPic = Customer2Activity.this.sPic;
                } else {
                    sPic = Base64.encodeToString(img, Base64.DEFAULT);
                }

                ContentValues cv = new ContentValues();
                cv.put("s_gperson_code", sCode);
                cv.put("s_gperson_member_barcode", sCode);
                cv.put("s_partner_name", CrystalPosConstants.sTrim(sname));

                cv.put("s_partner_phone", CrystalPosConstants.sTrim(sTel));
                cv.put("s_partner_email", CrystalPosConstants.sTrim(semail));
                cv.put("s_partner_tax_id", CrystalPosConstants.sTrim(sTaxID));
                cv.put("s_partner_address1", CrystalPosConstants.sTrim(scusAddress1));
                cv.put("s_partner_address2", CrystalPosConstants.sTrim(scusAddress2));
                cv.put("s_partner_address3", CrystalPosConstants.sTrim(scusAddress3));
                cv.put("s_partner_address5", CrystalPosConstants.sTrim(sProvinceadd));

                cv.put("s_partner_organize", CrystalPosConstants.sTrim(sOrganize));
                cv.put("s_contact_person", CrystalPosConstants.sTrim(sConPerson));
                cv.put("s_partner_as_customer", CrystalPosConstants.sTrim(sIsCustome));
                cv.put("s_partner_as_supplier", CrystalPosConstants.sTrim(sIsSupplier));
                cv.put("s_partner_branch", CrystalPosConstants.sTrim(sBranch));
                cv.put("s_partner_branch_name", CrystalPosConstants.sTrim(sBranchName));
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_company", _Global.getCompanyCode());

                cv.put("s_partner_zip_code", CrystalPosConstants.sTrim(sZipcode));
                cv.put("s_partner_address_number", CrystalPosConstants.sTrim(sAddressNo));
                cv.put("s_partner_floor", CrystalPosConstants.sTrim(sFloor));
                cv.put("s_partner_room", CrystalPosConstants.sTrim(sRoom));
                cv.put("s_partner_building", CrystalPosConstants.sTrim(sBuilding));
                cv.put("s_partner_lane", CrystalPosConstants.sTrim(sLane));
                cv.put("s_partner_village_no", CrystalPosConstants.sTrim(sVillageNo));
                cv.put("s_partner_road", CrystalPosConstants.sTrim(sRoad));
                cv.put("s_partner_sub_district", CrystalPosConstants.sTrim(sSubDistrict));
                cv.put("s_partner_district", CrystalPosConstants.sTrim(sDistrict));
                cv.put("s_partner_province", CrystalPosConstants.sTrim(sProvince));

                cv.put("s_personty", CrystalPosConstants.sTrim(sPersonty));
                cv.put("s_partner_fax", CrystalPosConstants.sTrim(sFax));
                cv.put("s_partner_latitude", CrystalPosConstants.sTrim(lat));
                cv.put("s_partner_longtitude", CrystalPosConstants.sTrim(lng));

                cv.put("s_what_icodenum", CrystalPosConstants.sTrim("s_gperson_code"));

                dbImage image = new dbImage(this);
                String sResPic = image.saveImage(sPic);
                image.close();

                // Without a new key and without a changed picture, the draft keeps the image key
                // the form was loaded with.
                if(sResPic == null && (boolChangeImg == false)){
                    sResPic = sMainImageEdit;
                }

                customerTemp.InsertCustomer(sCode, cv, 0, new String[]{sResPic});
                customerTemp.close();
            } else {
                customerTemp.close();
            }
        }

    }

    /**
     * Looks up a person by contact id through the GPerson panel, so it shares reqLitecall with the
     * tax-id lookup and only one of the two can run at a time. An empty id shows a toast.
     */
    public void onClickRequestByContactID(View v) {

        String strContactIDForSearchbyTaxID = ((EditText)findViewById(R.id.editContactID)).getText().toString().trim();
        if (!strContactIDForSearchbyTaxID.isEmpty()) {
            if (reqLitecall) {
            } else {
                llRequestGPerson.setVisibility(View.VISIBLE);
                gPerProgressBar.setVisibility(View.VISIBLE);
                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                txtCountDown.setVisibility(View.VISIBLE);
                txtErrorMsg.setVisibility(View.VISIBLE);
                txtErrorMsg.setText("Searching..." + strContactIDForSearchbyTaxID);
                imgRefreshGPerson.setVisibility(View.GONE);
                RequestGPersonByContactID(strContactIDForSearchbyTaxID);
            }

        }else{
            Toast.makeText(this,"กรุณากรอก Contact ID",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Unlike RequestGPerson, this queues the request through dbRequest, after calling
     * deleteByFunction for "s_g_person_contact_id", and polls GET_DOWNLOADING_DATA; every call
     * makes a new quest number. The key is read from dbCookies instead of CsgProviderHelper.
     * Returns false when no key is stored or a lookup is running, true otherwise.
     */
    private boolean RequestGPersonByContactID(final String sContactID) {

        if (new dbCookies(this).getString("secure_key", "").isEmpty()) return false;

        final String strQuest = _Global.getGID("request");
        if (reqLitecall) {
            return false;
        } else {
            reqLitecall = true;

            ContentValues cv = new ContentValues();
            cv.put("s_function", "s_g_person_contact_id");
            cv.put("s_contact_id", sContactID);
            cv.put("s_cuacc", _Global.getUserEmail());
            cv.put("s_orgcode", _Global.getOrgCode());

            dbRequest dbRequest = new dbRequest(ctx);
            dbRequest.deleteByFunction("s_g_person_contact_id");
            Bundle respond = dbRequest.ReqData(strQuest, cv);
            dbRequest.close();

            int res = respond.getInt("iResult");
            // A result of 0 from ReqData starts polling; anything else shows its message at once
            // and ends the lookup.
            if (res == 0) {
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final String secure_key = CsgProviderHelper.getSecureKey();
                        Bundle bundle = new Bundle();
                        bundle.putString("s_quest_num", strQuest);
                        bundle.putString("s_cuacc", _Global.getUserEmail());
                        bundle.putString("s_orgcode", _Global.getOrgCode());

                        Uri uri3 = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                        Bundle respond = getContentResolver().call(uri3, "GET_DOWNLOADING_DATA", secure_key, bundle);
                        if (respond == null) {
                            gPerProgressBar.setVisibility(View.GONE);
                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            reqLitecall = false;
                        } else {
                            int iResult = respond.getInt("iResult");
                            if (iResult == 8) {
                                Toast.makeText(getApplicationContext(), "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));

                                reqLitecall = false;
                                return;
                            }
                            else if (iResult == 0) {
                                isTaxValidate = true;
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                String sja_list_data = respond.getString("ja_list_data");
                                if (sja_list_data == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                } else {

                                    if (sja_list_data.equalsIgnoreCase("[]")) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));

                                        reqLitecall = false;
                                        return;
                                    } else {
                                        ContentValues cv = new ContentValues();

                                        try {
                                            JSONArray ja = new JSONArray(sja_list_data);
                                            if (ja.length() > 0) {
                                                JSONObject jsonObject = (JSONObject) ja.get(0);

                                                cv = new CsgProviderHelper().toContentValues(jsonObject);
                                                String sPlainAppUploadField = cv.getAsString("_plain_app_upload_field");
                                                JSONObject jsonObjPlain = new JSONObject(sPlainAppUploadField);


                                                if (jsonObject == null) {
                                                    _Global.setStrToastMsg("tax_ID _PLAIN_APP_UPLOAD_FIELD JA invalid and JSON also . ");
                                                } else {
                                                    String sGperson = jsonObjPlain.get("gperson").toString();
                                                    JSONObject jsonGperontab = new JSONObject(sGperson);
                                                    if (jsonObject == null) {
                                                        _Global.setStrToastMsg("Taxid CommonTab  JA invalid and JSON also . ");
                                                    } else {
                                                        cv = new CsgProviderHelper().toContentValues(jsonGperontab);
                                                    }

                                                }

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if (cv.size() == 0) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));

                                            reqLitecall = false;
                                            return;
                                        }

                                        EditText editAddressNo = (EditText) findViewById(R.id.editAddressNo);
                                        EditText editFloor = (EditText) findViewById(R.id.editFloor);
                                        EditText editRoom = (EditText) findViewById(R.id.editRoom);
                                        EditText editBuilding = (EditText) findViewById(R.id.editBuilding);
                                        EditText editVillageNo = (EditText) findViewById(R.id.editVillageNo);
                                        EditText editLane = (EditText) findViewById(R.id.editLane);
                                        EditText editRoad = (EditText) findViewById(R.id.editRoad);
                                        EditText editCusName = (EditText) findViewById(R.id.editCusName);
                                        EditText editCusBranch = (EditText) findViewById(R.id.editCusBranch);

                                        EditText editSubDistrict = (EditText) findViewById(R.id.editSubDistrict);
                                        EditText editDistrict = (EditText) findViewById(R.id.editDistrict);
                                        EditText editProvince = (EditText) findViewById(R.id.editProvince);
                                        EditText editZipcode = (EditText) findViewById(R.id.editCusZipcode);

                                        EditText editBranchName = (EditText) findViewById(R.id.editCusBranchName);
                                        EditText editCusOrganize = (EditText) findViewById(R.id.editCusOrganize);


                                        String sAddNo = cv.getAsString("gperson_house_number");
                                        String sFloo = cv.getAsString("gperson_floor_number");
                                        String sRoom = cv.getAsString("gperson_room_number");
                                        String sBuild = cv.getAsString("gperson_building_name");
                                        String sMoo = cv.getAsString("gperson_moo_number");
                                        String sSoi = cv.getAsString("gperson_soi_name");
                                        String sRoad = cv.getAsString("gperson_street_name");
                                        String sSubD = cv.getAsString("gperson_thumbol");
                                        String sD = cv.getAsString("gperson_amphur");
                                        String sP = cv.getAsString("gperson_province");
                                        String sZipcode = cv.getAsString("gperson_zipcode");

                                        String sBranchno = cv.getAsString("gperson_branch_number");
                                        int nBranch = 0;
                                        if (sBranchno == null || sBranchno.isEmpty()) {
                                        } else {
                                            nBranch = cv.getAsInteger("gperson_branch_number");
                                        }

                                        String sOrganize = cv.getAsString("s_orgcode");
                                        String sCustomerName = cv.getAsString("gperson_name");


                                        String sgperson_titleName = cv.getAsString("gperson_titleName");
                                        String gperson_branch_titlename = cv.getAsString("gperson_branch_titlename");
                                        String gperson_branch_name = cv.getAsString("gperson_branch_name");


                                        String sFullName = getFullName(sgperson_titleName, sCustomerName);
                                        String sFullBranch = getFullName(gperson_branch_titlename, gperson_branch_name);
                                        // Besides the address, this lookup supplies the tax id: it
                                        // fills the tax field, becomes strTaxIDForSearch and
                                        // sEditTaxId, and for a new partner forms the code
                                        // together with the padded branch.
                                        String s_company_tax_id = cv.getAsString("s_company_tax_id");

                                        editAddressNo.setText(sAddNo);
                                        editFloor.setText(sFloo);
                                        editRoom.setText(sRoom);
                                        editBuilding.setText(sBuild);
                                        editVillageNo.setText(sMoo);
                                        editLane.setText(sSoi);
                                        editRoad.setText(sRoad);
                                        editCusName.setText(sFullName);
                                        editCusBranch.setText(String.format("%05d", nBranch));
                                        editBranchName.setText(sFullBranch);
                                        editSubDistrict.setText(sSubD);
                                        editDistrict.setText(sD);
                                        editProvince.setText(sP);
                                        editZipcode.setText(sZipcode);
                                        EditText editCusCode = (EditText) findViewById(R.id.editCusCode);
                                        EditText editCusTaxID = (EditText)findViewById(R.id.editCusTaxId);
                                        editCusTaxID.setText(s_company_tax_id);
                                        strTaxIDForSearch = s_company_tax_id;
                                        sEditTaxId = s_company_tax_id;
                                        if (isEdit == false) {
                                            editCusCode.setText(s_company_tax_id + String.format("%05d",nBranch));
                                        }

                                        editCusOrganize.setText(sOrganize);

                                        reqLitecall = false;
                                    }

                                }


                            } else if (iResult == -3) {
                                if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                    int iSec = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                    txtCountDown.setText(String.valueOf(iSec).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    handler.postDelayed(this, 300);
                                } else {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                        _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                    }

                                    reqLitecall = false;
                                }
                            } else {

                                // Results other than 0, 8 and -3 keep polling as well, showing the
                                // provider's sResult text with "-1" and a fixed failure phrase
                                // removed and "Waiting" replaced by a local wait message.
                                if (iResult != -3) {
                                    String sResult = respond.getString("sResult");
                                    if ((sResult != null) && (!sResult.isEmpty())) {
                                        sResult = sResult.replace("-1", "");
                                        sResult = sResult.replace("lost pw call fail", "");
                                        if (sResult.equalsIgnoreCase("Waiting")) {
                                            sResult = "กรุณารอสักครู่";
                                        }

                                        txtErrorMsg.setText(sResult);
                                    }
                                }

                                if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                    int iSec = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                    txtCountDown.setText(String.valueOf(iSec).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    handler.postDelayed(this, 300);
                                } else {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                        _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                    }

                                    reqLitecall = false;
                                }
                            }
                        }
                    }
                });
            } else {
                // Two fixed English failures are mapped to retry messages; any other text is shown
                // as it is.
                String sResult = respond.getString("sResult");
                if (sResult.equalsIgnoreCase("Can not insert")) {
                    txtErrorMsg.setText("กรุณาลองใหม่อีกครั้ง");
                } else if (sResult.equalsIgnoreCase("Can not post")) {
                    txtErrorMsg.setText("กรุณาลองใหม่อีกครั้ง1");
                } else {
                    txtErrorMsg.setText(sResult);
                }
                reqLitecall = false;
            }
        }
        return true;
    }

    /**
     * Runs AppHelper.extractContactInfo on a fixed sample text and reads its "$e_mail" entry; a
     * missing entry raises JSONException, which is printed.
     */
    private void pastAddress(){
        AppHelper appHelper = new AppHelper();

        String s = "เลขที่ 1 ชั้น 1 อาคารตัวอย่าง ถนน ตัวอย่าง 1 ตำบล ตัวอย่าง อ. ตัวอย่าง จังหวัด ตัวอย่าง 10000 โทร 0800000000 someone@mail.example เลขประจำตัวผู้เสียภาษี 000000";
        JSONObject jsonObject = appHelper.extractContactInfo(s);
        try {
            String text = jsonObject.getString("$e_mail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows the add-branch icon when the user's email is in _gb.listSPUSer, ignoring case,
     * or when the org code equals one fixed value; EditCustomer calls it only in edit mode.
     */
    public void setAddBranch(){
        String[] sPUser = _gb.listSPUSer;
        boolean isSP = false;
        for (String i : sPUser) {
            String sEmail = _Global.getUserEmail();
            if (sEmail.equalsIgnoreCase(i)) {
                isSP = true;
                break;
            }
        }

        if(isSP == true || _Global.getOrgCode().equalsIgnoreCase("prohero99")) {
            ImageView imgAddAddress = (ImageView) findViewById(R.id.imgAddBrach);
            imgAddAddress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens CustomerBranchActivity for the loaded partner with its code and name, which are empty
     * when no row was loaded.
     */
    public void onClickAddBranch(View view) {
        Intent intent = new Intent(this,CustomerBranchActivity.class);
        intent.putExtra("s_gperson_code",sCusCode);
        intent.putExtra("s_partner_name",sCusName);
        startActivity(intent);
    }

    /**
     * Turns null into "" and returns any other value unchanged.
     */
    private String stringNullToEmpty(String sMainImage) {
        if(sMainImage==null){
            sMainImage = "";
        }

        return sMainImage;
    }
}
