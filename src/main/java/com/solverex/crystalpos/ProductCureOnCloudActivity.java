/*
 * Holds the form for creating or editing a procurement listing keyed by barcode. When started with
 * an s_gprod_barcode extra, it fills the form from dbProcureOnCloud; otherwise it starts blank
 * with today as the expiry date. Up to three images live in parallel per-slot arrays (arrImage
 * views, img bytes, boolChangeImg flags, sFileAttEdit stored keys), and Image1 records which
 * 1-based slot a pending camera, gallery or crop result belongs to. A typed or scanned barcode can
 * be looked up through the csgaccount content provider: one call submits the request, and a
 * main-looper poll fills the name and price fields when the answer arrives or reports a timeout.
 * The done action validates barcode and name, saves the changed images through dbImage, and passes
 * the row and attachment keys to dbProcureOnCloud.InsertData.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCureOnCloudActivity extends AppCompatActivity {
    /**
     * Request codes for startActivityForResult. onActivityResult branches on them, so each must
     * stay distinct from the others and from SCAN_BARCODE and ADDDELIOTHER.
     */
    int CAMERA_CAPTURE = 0;
    int SELECT_FILE = 1;
       int CROPED_IMAGE_OK = 3;
    int REQ_CODE_PICK_IMAGE=4;
    /**
     * Image bytes per slot, refilled with nulls by setImageDefault so every index exists for later
     * set calls. Null means no image. Slot 0 is the main image; slots 1 and 2 are the extra
     * attachments.
     */
    ArrayList< byte[] > img = new ArrayList< byte[] >();
    ImageView ivImage, image1, image2;
    /**
     * Static so the output Uri chosen before launching the gallery or camera is still there when
     * the result arrives. The pick and crop branches fall back to it when the result carries no
     * Uri.
     */
    private static Uri fileUri;
    static final int SCAN_BARCODE = 2;
    ImageView[] arrImage;
    /**
     * Slot count used to size the per-slot arrays. setImageDefault wires exactly three views into
     * arrImage, so changing it needs matching layout views and code.
     */
    int maxImage = 3;
    /**
     * 1-based slot of the image being changed, set by each image's click listener and reset to 0
     * after a pick or removal. Every result handler indexes the arrays with Image1 - 1, so it must
     * be set before a photo action starts.
     */
    int Image1;
    Context ctx;
    /**
     * Stored attachment keys per slot, filled only in edit mode. SaveTransaction reuses them for
     * any slot whose boolChangeImg flag is still false.
     */
    String[] sFileAttEdit;
    /**
     * Set once a slot's image is picked, cropped or rotated in this session. It tells
     * SaveTransaction to re-encode and save that slot instead of keeping the old key.
     */
    boolean[] boolChangeImg;
    String sMainImageEdit;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    TextView txtCountDown, txtErrorMsg;
    /**
     * Barcode being looked up. A poll result whose returned barcode differs from it is rejected
     * with an error message.
     */
    String strBarcodeForSearch;
    private final String INDEXITEM = "iItem";
    /**
     * True after an existing row was loaded. It disables the duplicate-barcode check in
     * CheckValidEditText.
     */
    boolean isEdit = false;
    private int ADDDELIOTHER = 5;
    /**
     * Extra delivery options as ContentValues with deli_code, deli_name, deli_description,
     * deli_price and optionally deli_check. The list is sent to DeliveryActivity, replaced by its
     * result and serialized to JSON on save.
     */
    ArrayList<ContentValues> listsDelivery = new ArrayList<>();
    /**
     * sNameNow is the name loaded in edit mode and stays empty for a new entry. sOrgSource comes
     * from the s_source_orgcode extra and is null when absent.
     */
    String sComName = "", sComPhone = "", sNameNow = "", sOrgSource = "";
    /**
     * Blocks overlapping lookups. It is set just before the provider call and cleared by each
     * finishing branch of the poll, so a new search is ignored while one is running.
     */
    boolean reqLitecall = false;
    /**
     * Request id sent with the lookup call and with every poll. It is kept across repeated
     * searches of the same barcode and regenerated when the barcode changes.
     */
    String strQuestForGProduct = null;
    /**
     * Barcode that strQuestForGProduct was last regenerated for, compared in RequestGProduct to
     * decide whether a new id is needed.
     */
    String sBarcodeSearch = "";

    /**
     * Builds the form. It creates the image slots, wires checkbox visibility and number watchers,
     * and seeds the date picker with today. It then either loads an existing row (locking the
     * barcode and hiding scanning) or shows today as the expiry date, and finally reads the
     * company details used on save.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_product_procure_cloud);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ctx = this;

        // When present, EditProduct reads the row by barcode and this org code, and
        // onCreateOptionsMenu hides the done action.
        sOrgSource = getIntent().getStringExtra("s_source_orgcode");
        // Must run before EditProduct, which writes into img, arrImage and sFileAttEdit, all
        // created here.
        setImageDefault();

        final CheckBox check = (CheckBox)findViewById(R.id.checkFree);
        final EditText edit = (EditText)findViewById(R.id.editDeliFree);
        final CheckBox check1 = (CheckBox)findViewById(R.id.checkPost);
        final CheckBox check2 = (CheckBox)findViewById(R.id.checkPost1);
        final CheckBox check3 = (CheckBox)findViewById(R.id.checkPost2);
        // The free-delivery checkbox only shows or hides the free-area input. SaveTransaction
        // separately ignores that text when the box is unchecked.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TextInputLayout inEdit = (TextInputLayout)findViewById(R.id.inEditDeliFree);
                if (isChecked) {
                    inEdit.setVisibility(View.VISIBLE);
                } else {
                    inEdit.setVisibility(View.GONE);
                }
            }
        });

        // Unchecking the first post option hides the two sub-options but leaves their checked
        // state. SaveTransaction still reads check2 and check3 as they are.
        check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    check2.setVisibility(View.VISIBLE);
                    check3.setVisibility(View.VISIBLE);
                } else {
                    check2.setVisibility(View.GONE);
                    check3.setVisibility(View.GONE);
                }
            }
        });

        // Today's date in database form, converted to input format so setCalenda can take year,
        // month and day from it for the date picker's initial value.
        String sToday = _Global.CurrentDbDate(0, 0, 0);
        setCalenda(_Global.toInputDateFormat(sToday, null, null));

        setDecimalNumber();
        // An s_gprod_barcode extra means edit mode. The barcode cannot be changed and the scan and
        // header images are hidden.
        if (getIntent().getStringExtra("s_gprod_barcode") != null) {
            String sBarcode = getIntent().getStringExtra("s_gprod_barcode");

            EditText editBarcode = (EditText) findViewById(R.id.editBarcodeProduct);
            ImageView imgScan = (ImageView) findViewById(R.id.imgItemsScan);
            ImageView imgMain = (ImageView) findViewById(R.id.imgHeadAddItems);
            editBarcode.setEnabled(false);
            imgScan.setVisibility(View.GONE);
            imgMain.setVisibility(View.GONE);

            // EditProduct calls finish() when no row matches. isEdit is still set afterwards, but
            // the screen is already closing.
            EditProduct(sBarcode);
            isEdit = true;
        } else {
            TextView txtDate = (TextView) findViewById(R.id.textExpireDate);
            txtDate.setText(_Global.toInputDateFormat(sToday, null, null));
        }
        // Read once here so SaveTransaction can copy the company name and phone into every saved
        // row.
        getComNameAndPhone();
    }

    /**
     * Takes s_company_name and s_company_phone from dbCompany into fields that SaveTransaction
     * writes as s_procure_com_name and s_procure_com_phone.
     */
    private void getComNameAndPhone() {
        dbCompany db = new dbCompany(this);
        ContentValues cv = new ContentValues();
        cv = db.getComNameAndPhone();

        sComName = cv.getAsString("s_company_name");
        sComPhone = cv.getAsString("s_company_phone");
    }

    /**
     * Creates the per-slot arrays and maps slot 0 to the main image view and slots 1 and 2 to the
     * two extra views. Each view gets a listener that stores its 1-based slot in Image1 before
     * opening the photo menu, so later results land in the right slot.
     */
    private void setImageDefault() {
        ivImage = findViewById(R.id.proimg);
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        sFileAttEdit = new String[maxImage];
        arrImage = new ImageView[maxImage];
        arrImage[0] = ivImage;
        arrImage[1] = image1;
        arrImage[2] = image2;
        boolChangeImg = new boolean[maxImage];
        img.clear();
        for (int i = 0; i < maxImage; i++) {
            img.add(i, null);

            // Copied to a final local so each listener keeps its own slot number, not the loop
            // variable.
            final int finalI = i;
            arrImage[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Image1 = finalI + 1;
                    onClickAddPhoto(v);
                }
            });
            boolChangeImg[i] = false;
        }
    }

    /**
     * Attaches a TextWatcher_Number to each of the three amount fields, using the app's configured
     * counts of digits before and after the decimal point. SaveTransaction strips commas from
     * these fields before storing.
     */
    private void setDecimalNumber() {
        EditText editLow = (EditText)findViewById(R.id.editPriceLow);
        EditText editHight = (EditText)findViewById(R.id.editPriceHight);
        EditText edit1 = (EditText)findViewById(R.id.editAmt1);
        TextWatcher textWatcher = new TextWatcher_Number(editLow, _Global.getPriceFrontDigit() ,
                _Global.getPriceDecimalDigit(), null);
        editLow.addTextChangedListener(textWatcher);
        TextWatcher textWatcher1 = new TextWatcher_Number(editHight, _Global.getPriceFrontDigit() ,
                _Global.getPriceDecimalDigit(), null);
        editHight.addTextChangedListener(textWatcher1);
        TextWatcher textWatcher2 = new TextWatcher_Number(edit1, _Global.getPriceFrontDigit() ,
                _Global.getPriceDecimalDigit(), null);
        edit1.addTextChangedListener(textWatcher2);
    }

    /**
     * Loads one procurement row by barcode, scoped to sOrgSource when it is set, and copies its
     * text fields, delivery flags, delivery list and images into the form. Stored image keys go
     * into sFileAttEdit so unchanged images keep them on save. Closes the activity when no row
     * matches.
     */
    private void EditProduct(String sBarcode) {
        dbProcureOnCloud db = new dbProcureOnCloud(this);
        int iNum = 0;
        Cursor cursor = null;
        if (sOrgSource != null) {
            cursor = db.getProductFromBarcode(sBarcode, sOrgSource);
        } else {
            cursor = db.getProductFromBarcode(sBarcode);
        }
        // moveToFirst positions the cursor on the row read below. A null cursor or a count of zero
        // leads to finish().
        if (cursor != null) {
            cursor.moveToFirst();
            iNum = cursor.getCount();
        }
        if (iNum == 0) {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        if (iNum > 0) {
            EditText editBarcode = (EditText) findViewById(R.id.editBarcodeProduct);
            EditText editName = (EditText) findViewById(R.id.editNameProduct);
            TextView txtDate = (TextView) findViewById(R.id.textExpireDate);
            EditText editLow = (EditText) findViewById(R.id.editPriceLow);
            EditText editHight = (EditText) findViewById(R.id.editPriceHight);
            EditText edit1 = (EditText) findViewById(R.id.editAmt1);
            EditText editFree = (EditText) findViewById(R.id.editDeliFree);
            EditText editOther = (EditText) findViewById(R.id.editDeliOther);
            CheckBox check = (CheckBox) findViewById(R.id.checkFree);
            CheckBox check1 = (CheckBox) findViewById(R.id.checkPost);
            CheckBox check2 = (CheckBox) findViewById(R.id.checkPost1);
            CheckBox check3 = (CheckBox) findViewById(R.id.checkPost2);

            String sName = cursor.getString(cursor.getColumnIndex("s_procure_name"));
            String sDate = cursor.getString(cursor.getColumnIndex("s_procure_expire_date"));
            String sPriceLow = cursor.getString(cursor.getColumnIndex("s_procure_price_low"));
            String sPriceHigh = cursor.getString(cursor.getColumnIndex("s_procure_price_hight"));
            String sPrice1 = cursor.getString(cursor.getColumnIndex("s_procure_amt1"));
            String sFree = cursor.getString(cursor.getColumnIndex("s_procure_deli_free"));
            String sPost1 = cursor.getString(cursor.getColumnIndex("s_procure_deli_far"));
            String sPost2 = cursor.getString(cursor.getColumnIndex("s_procure_deli_get_myself"));
            String sPost3 = cursor.getString(cursor.getColumnIndex("s_procure_deli_post"));
            String sFreeOp = cursor.getString(cursor.getColumnIndex("s_procure_deli_free_area"));
            String sOther = cursor.getString(cursor.getColumnIndex("s_procure_deli_other"));
            // Null columns become empty strings so the isEmpty and equalsIgnoreCase checks below
            // cannot throw.
            sFree = CrystalPosConstants.stringNullToEmpty(sFree);
            sPost1 = CrystalPosConstants.stringNullToEmpty(sPost1);
            sPost2 = CrystalPosConstants.stringNullToEmpty(sPost2);
            sPost3 = CrystalPosConstants.stringNullToEmpty(sPost3);
            sOther = CrystalPosConstants.stringNullToEmpty(sOther);

            // s_procure_deli_other holds the JSON array written by listDeliToStringJson. It is
            // parsed back into listsDelivery so DeliveryActivity starts from it.
            if (!sOther.isEmpty()) {
                listsDelivery = jsonStringToListDeli(sOther);
            }

            // Each delivery flag is stored as the string "1" or "0", matching what SaveTransaction
            // writes. Only "1" checks the box.
            if (sFree.equalsIgnoreCase("1")) {
                check.setChecked(true);
                editFree.setText(sFreeOp);
            }
            if (sPost1.equalsIgnoreCase("1")) {
                check1.setChecked(true);
            }
            if (sPost2.equalsIgnoreCase("1")) {
                check2.setChecked(true);
            }
            if (sPost3.equalsIgnoreCase("1")) {
                check3.setChecked(true);
            }
            CheckBox checkPost3 = (CheckBox) findViewById(R.id.checkPost3);
            String sPost4 = cursor.getString(cursor.getColumnIndex("s_procure_deli_keep_dest"));
            if (sPost4 == null) {
                sPost4 = "0";
            }
            // A null keep-destination column counts as "0", so the box is explicitly unchecked.
            checkPost3.setChecked(sPost4.equalsIgnoreCase("1"));

            // A value exactly 10 characters long is parsed as yyyy-MM-dd before formatting, and a
            // parse failure leaves the field unchanged. Any other length is passed straight to
            // toInputDateFormat.
            if (sDate.length() == 10) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date convertDate = null;
                try {
                    convertDate = formatter.parse(sDate);
                    txtDate.setText(_Global.toInputDateFormat(convertDate, 1, null));
                } catch (ParseException e) {
                }
            } else {
                txtDate.setText(_Global.toInputDateFormat(sDate, null, null));
            }

            editOther.setText(sOther);
            editBarcode.setText(sBarcode);
            editName.setText(sName);
            sNameNow = sName;
            editLow.setText(sPriceLow);
            editHight.setText(sPriceHigh);
            edit1.setText(sPrice1);

            String sMainImage = cursor.getString(cursor.getColumnIndex("s_main_image"));
            String sFileAtt = cursor.getString(cursor.getColumnIndex("s_file_attachments"));
            sMainImage = CrystalPosConstants.stringNullToEmpty(sMainImage);
            sFileAtt = CrystalPosConstants.stringNullToEmpty(sFileAtt);
            // Slot 0 keeps its stored key in sFileAttEdit, so an unchanged main image is saved
            // under the same key.
            sMainImageEdit = sMainImage;
            sFileAttEdit[0] = sMainImage;
            dbImage imgClass = new dbImage(this);
            // dbImage returns the image as Base64 text for the key. It is decoded into slot 0, and
            // a null result leaves the slot empty.
            String sImg1 = imgClass.getImage(sMainImage);
            imgClass.close();
            cursor.close();
            db.close();
            if (sImg1 != null) {
                byte[] decodedString = Base64.decode(sImg1, Base64.DEFAULT);
                img.set(0, decodedString);
            }

            // s_file_attachments is a JSON array of objects with pk and field_name. Text that does
            // not parse leaves ja null, so slots 1 and 2 stay empty.
            JSONArray ja = null;
            try {
                if (!sFileAtt.isEmpty()) {
                    ja = new JSONArray(sFileAtt);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (ja != null) {
                CsgProviderHelper helper = new CsgProviderHelper();
                DecimalFormat df = new DecimalFormat("*0###0");
                // Covers slots 1 and 2 only (maxImage - 1 iterations written to i + 1), since slot
                // 0 came from s_main_image. Each slot's field name is s_Prod_Image followed by
                // df's formatting of i. Its image is fetched with that name, and the pk of the
                // matching entry is remembered as the slot's key.
                for (int i = 0; i < maxImage - 1; i++) {
                    String sFieldName = "s_Prod_Image" + df.format(i);
                    String sImgFollow = helper.getAttachmentData(ProductCureOnCloudActivity.this, sFieldName, "dbImage", ja);
                    if (sImgFollow != null) {
                        byte[] decodedString = Base64.decode(sImgFollow, Base64.DEFAULT);
                        img.set(i + 1, decodedString);
                    }
                    // Every entry is scanned for the field name. If several match, the last one's
                    // pk is kept.
                    for (int j = 0; j < ja.length(); j++) {
                        String pk = null;
                        try {
                            JSONObject jo = (JSONObject) ja.get(j);
                            pk = jo.getString("pk");
                            String att_field_name = jo.getString("field_name");
                            if (att_field_name.equalsIgnoreCase(sFieldName)) {
                                sFileAttEdit[i + 1] = pk;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Empty slots show the placeholder drawable; the others show a bitmap decoded from
            // their bytes.
            for (int i = 0; i < maxImage; i++) {
                if (img.get(i) == null) {
                    arrImage[i].setImageResource(R.drawable.iv_image);
                } else {
                    Bitmap bm = BitmapFactory.decodeStream(new ByteArrayInputStream(img.get(i)));
                    arrImage[i].setImageBitmap(bm);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Click handler for the lookup. It binds the status views first, because RequestGProduct and
     * its poll update them through these fields. It then ignores an empty barcode or a lookup
     * already running, shows progress with the full timeout as the countdown, and starts the
     * request.
     */
    public void onClickRequestGProduct(View view) {
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        final EditText editBarcode = (EditText) findViewById(R.id.editBarcodeProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        String ss = editBarcode.getText().toString().trim();
        strBarcodeForSearch = ss;
        if (ss.isEmpty()) {
            return;
        }
        if (reqLitecall) {
            return;
        }

        llRequestGProduct.setVisibility(View.VISIBLE);
        gProdProgressBar.setVisibility(View.VISIBLE);
        String sleft = String.valueOf(_Global.intGCM_Timeout).trim();
        txtCountDown.setText(sleft);
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
        imgRefreshGProduct.setVisibility(View.GONE);
        RequestGProduct();
    }

    /**
     * Submits a barcode lookup to the csgaccount content provider and, if the call returns a
     * bundle, polls for its result on the main looper. Returns false when the secure key is empty,
     * automatic time is off, or a lookup is already running. Returns true once the call is made
     * even though the answer arrives later through the poll. Any exception from the call goes to
     * AppHelper.errWaitCsgaccount.
     */
    private boolean RequestGProduct() {
        ProductActivity.hideSoftKeyboard(this);

        String sKey = CsgProviderHelper.getSecureKey();
        if (sKey.isEmpty()) {
            return false;
        }
        Bundle bundle = new Bundle();
        // On the first call the id is created but sBarcodeSearch stays empty. A second call with
        // the same barcode therefore regenerates it once and records the barcode, and later calls
        // with that barcode reuse it.
        if (strQuestForGProduct == null) {
            strQuestForGProduct = _Global.getGID("request");
        } else {
            if (!sBarcodeSearch.equalsIgnoreCase(strBarcodeForSearch)) {
                strQuestForGProduct = _Global.getGID("request");
                sBarcodeSearch = strBarcodeForSearch;
            }
        }
        // Checked after the id may have been regenerated. Returning here does not set reqLitecall,
        // so the next attempt is not blocked.
        if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
            return false;
        }
        if (reqLitecall) {
            return false;
        }
        // Set before the call. Each result path below that finishes the lookup clears it,
        // otherwise later searches would be ignored.
        reqLitecall = true;
        String packageName = _Global.getPackageName();
        bundle.putString("package_name", packageName);
        String s_save_timestamp_upd_edit = _Global.CurrentDbDate(0, 0, 0);
        bundle.putString("s_save_timestamp_upd_edit", s_save_timestamp_upd_edit);

        bundle.putString("s_quest_num", strQuestForGProduct);
        bundle.putString("s_priority", "000");
        bundle.putString("s_common_tabname", "gprod");
        bundle.putString("s_cuacc", _Global.getUserEmail());
        bundle.putString("s_orgcode", _Global.getOrgCode());
        bundle.putString("s_function", "s_g_product_barcode");
        bundle.putString("s_g_product_barcode", strBarcodeForSearch);
        // The authority and the method name both select the lookup call on the provider; the
        // secure key goes in as the call argument.
        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        try {
            Bundle bundleResult = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", sKey, bundle);
            // A null bundle means the request was not accepted. The refresh icon returns and the
            // "(n)" suffix marks this case in the message.
            if (bundleResult == null) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqLitecall = false;
            } else {
                // Start time is taken once, so every poll measures elapsed time from the original
                // submission.
                long lStartTimeLoop = System.currentTimeMillis();
                // The handler is tied to the main looper so the poll can update views directly.
                // The runnable reposts itself while the result is pending.
                final Handler handlerLoop = new Handler(Looper.getMainLooper());
                // poll for the lookup result until it arrives or the timeout passes
                handlerLoop.post(new Runnable() {
                    @Override
                    public void run() {
                        // The key and user are read again on every poll instead of reusing sKey.
                        final String sKeyNow = CsgProviderHelper.getSecureKey();
                        Bundle gBundle = new Bundle();
                        gBundle.putString("s_quest_num", strQuestForGProduct);
                        gBundle.putString("s_cuacc", _Global.getUserEmail());
                        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                        Bundle gResultBundle = getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", sKeyNow, gBundle);
                        // A null poll bundle ends the lookup with the "(rn)" error suffix.
                        if (gResultBundle == null) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            reqLitecall = false;
                        } else {
                            // Handled codes are 8 (table not found), 0 (answer ready) and -3
                            // (still waiting). Any other code stops polling with the views left as
                            // they are.
                            int iResultGProduct = gResultBundle.getInt("iResult");
                            if (iResultGProduct == 8) {
                                //8 table not found in server schema
                                Toast.makeText(getApplicationContext(), "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            } else if (iResultGProduct == 00) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                String sQuestNum = gResultBundle.getString("s_quest_num");
                                String sBarcode = gResultBundle.getString("s_g_product_barcode");
                                String ja_list_data = gResultBundle.getString("ja_list_data");
                                if (ja_list_data == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }
                                if (!strBarcodeForSearch.equalsIgnoreCase(sBarcode)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                }
                                JSONArray jaListdata = null;
                                JSONObject joListdata = null;
                                if (ja_list_data.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                }
                                ContentValues sqlValues = new ContentValues();
                                try {
                                    jaListdata = new JSONArray(ja_list_data);
                                    // Only the first list element is used. Its
                                    // _plain_app_upload_field is a JSON object string, and the
                                    // value under its first key is the record turned into
                                    // ContentValues.
                                    joListdata = jaListdata.getJSONObject(0);

                                    if (jaListdata.length() > 0) {
                                        JSONObject joPlain = null;
                                        CsgProviderHelper helper = new CsgProviderHelper();
                                        String sPlain = (String) joListdata.get("_plain_app_upload_field");
                                        joPlain = new JSONObject(sPlain);
                                        Iterator<?> keys = joPlain.keys();
                                        if (keys.hasNext()) {
                                            String key = (String) keys.next(); // get first key
                                            JSONObject jo = (JSONObject) joPlain.get(key);
                                            sqlValues = helper.toContentValues(jo);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Empty values mean the JSON failed to parse or the object had no
                                // keys, and this is reported as not found.
                                if (sqlValues.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                }
                                String sFieldName = "";
                                EditText editName = (EditText) findViewById(R.id.editNameProduct);
                                EditText editPricel = (EditText) findViewById(R.id.editPriceLow);
                                EditText editPriceh = (EditText) findViewById(R.id.editPriceHight);
                                // Name goes to the name field, and both the low and high price
                                // fields receive s_gprod_cost_price. The amt1 field is not
                                // touched.
                                sFieldName = "s_gprod_name";
                                editName.setText(sqlValues.getAsString(sFieldName));
                                sFieldName = "s_gprod_cost_price";
                                editPricel.setText(sqlValues.getAsString(sFieldName));
                                sFieldName = "s_gprod_cost_price";
                                editPriceh.setText(sqlValues.getAsString(sFieldName));

                                // s_prod_images is parsed as a JSON array and its first entry
                                // converted. Parse errors are only printed.
                                sFieldName = "s_prod_images";
                                String sProdImages = sqlValues.getAsString(sFieldName);
                                ContentValues sqlValues1 = new ContentValues();
                                try {
                                    JSONArray jaAtt = new JSONArray(sProdImages);

                                    if (jaAtt.length() > 0) {
                                        CsgProviderHelper helper = new CsgProviderHelper();
                                        JSONObject jo = (JSONObject) jaAtt.get(0);
                                        sqlValues1 = helper.toContentValues(jo);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Clearing here lets the user search again after a successful
                                // fill.
                                reqLitecall = false;
                            } else if (iResultGProduct == -3) {
                                long l = System.currentTimeMillis() - lStartTimeLoop;
                                if (l < _Global.intGCM_Timeout * 1000) {
                                    int it = (int) (_Global.intGCM_Timeout - (l / 1000));
                                    String sLeft = String.valueOf(it).trim();
                                    txtCountDown.setText(sLeft);
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    handlerLoop.postDelayed(this, 1000);
                                } else {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                    // The timeout grows by intGCM_UP for the next search while it
                                    // is below intGCM_MaxTimeout. Because the check comes before
                                    // the addition, it can go past the maximum by at most one
                                    // step.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    }
                                    reqLitecall = false;
                                }
                            }
                        }
                    }
                });
            }
            return true;
        } catch (final Exception e) {
            AppHelper.errWaitCsgaccount(ctx,this,e.getMessage());
            reqLitecall = false;
            gProdProgressBar.setVisibility(View.GONE);
            imgRefreshGProduct.setVisibility(View.VISIBLE);
            return false;
        }

    }

    /**
     * Turns the main image view 90 degrees further and redraws its bitmap through the view's
     * transform matrix, so the stored bytes follow the cumulative rotation. The result is stored
     * as quality-100 JPEG in slot 0 and marked changed, so the rotated image is saved.
     */
    public void onClickRotate(View view) {
        if (arrImage[0] != null) {
            arrImage[0].setRotation(ivImage.getRotation() + 90);
            Bitmap bitmap = ((BitmapDrawable) arrImage[0].getDrawable()).getBitmap();
            Matrix matrix = arrImage[0].getMatrix();
            Bitmap bMapRotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bMapRotate.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            img.set(0, stream.toByteArray());
            boolChangeImg[0] = true;
        }
    }

    /**
     * Dispatches results for gallery pick, crop, camera capture, delivery editing and barcode
     * scanning. Only RESULT_OK results change image or delivery state. After that, every result is
     * offered to the ZXing parser, and only when the parser returns null does the SCAN_BARCODE
     * branch read SCAN_RESULT from the intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bundle extras = null;
        if (resultCode == RESULT_OK) {
            // A plain file selection is sent on to the crop chooser, whose result comes back under
            // CROPED_IMAGE_OK.
            if (requestCode == SELECT_FILE) {
                Uri selectedImageUri = data.getData();
                if (null != selectedImageUri) {

                    Log.i("TAG", "Start Crop!!");
                    CropImage(selectedImageUri);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                if (data != null) {
                    Uri selectedImageUri = data.getData();
                    // Falls back to the output Uri set in galleryIntent when the picker returns no
                    // data Uri.
                    if (selectedImageUri == null)selectedImageUri = fileUri;

                    boolean isGalleryPicture=false;
                    // A MediaStore query that succeeds marks the Uri as a gallery item. Any
                    // exception, including a null cursor, leaves the flag false.
                    try {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        cursor.close();
                        isGalleryPicture=true;

                    }catch (Exception e){//not found gallery pict
                       isGalleryPicture=false;
                    }

                    // The temp-file thumbnail is only shown when there is no Uri at all.
                    String path = Environment.getExternalStorageDirectory() + "/" + TEMP_PHOTO_FILE;
                    System.out.println("path " + path);
                    try {
                        Bitmap thumb = null;
                        CsgProviderHelper objp = new CsgProviderHelper();
                        thumb = objp.getThumbNailByPath(path, 2);


                        // Both Uri branches decode at about 200 pixels, shrink and then enlarge,
                        // so the shown bitmap ends up near 200 pixels on its smaller side. The
                        // worked numbers are in decodeUri and resizePic.
                        if (isGalleryPicture) {
                            int iSize = 200;
                            Bitmap b = decodeUri(this, selectedImageUri, iSize);
                            b = resizePic(b, iSize);
                            b = upsizePic(b, iSize);
                            arrImage[Image1 - 1].setImageBitmap(b);
                        } else if (selectedImageUri != null) {
                            int iSize = 200;
                            Bitmap b = decodeUri(this, selectedImageUri, iSize);
                            b = resizePic(b, iSize);
                            b = upsizePic(b, iSize);
                            arrImage[Image1 - 1].setImageBitmap(b);
                        }else{
                            if(thumb != null){
                                int iSize = 200;
                                Bitmap b = resizePic(thumb, iSize);
                                b = upsizePic(b, iSize);
                                arrImage[Image1 - 1].setImageBitmap(b);
                            }
                        }
                        // Bytes are taken from whatever bitmap the view shows now. If no branch
                        // set a new one, the slot's previous image is stored again and still
                        // marked changed.
                        Bitmap bitmap = ((BitmapDrawable) arrImage[Image1 - 1].getDrawable()).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        img.set(Image1 - 1, stream.toByteArray());
                        boolChangeImg[Image1 - 1] = true;
                        // Reset so a stray later result cannot target the same slot without a new
                        // click.
                        Image1 = 0;

                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
            } else if (requestCode == CROPED_IMAGE_OK) {
                // ImageBeforeCropActivity returns the image Uri as the s_main_image string extra;
                // this branch expects that extra.
                Uri selectedImageUri = Uri.parse(data.getStringExtra("s_main_image"));
                Log.i("TAG", "Start Crop!!");

                extras = data.getExtras();
                if (selectedImageUri == null)selectedImageUri = fileUri;
                String path = Environment.getExternalStorageDirectory() + "/" + TEMP_PHOTO_FILE;

                Bitmap thumb = null;
                try {
                    CsgProviderHelper objp = new CsgProviderHelper();
                    thumb = objp.getThumbNailByPath(path, 2);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    int iSize = 200;
                    // Decoded and scaled the same way as a gallery pick, into the slot recorded in
                    // Image1.
                    Bitmap b = decodeUri(this, selectedImageUri, iSize);
                    b = resizePic(b, iSize);
                    b = upsizePic(b, iSize);
                    arrImage[Image1 - 1].setImageBitmap(b);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                Bitmap bitmap = ((BitmapDrawable) arrImage[Image1 - 1].getDrawable()).getBitmap();

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img.set(Image1 - 1, stream.toByteArray());
                boolChangeImg[Image1 - 1] = true;

                // Also writes the temp-file thumbnail, when there is one, at JPEG quality 50 to a
                // fixed file named test under CSG_DATA/PICS, and publishes that path in
                // _Global.strPicFileName. The file is opened and created even when the thumbnail
                // is null.
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + "/CSG_DATA/PICS");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File vfile = new File(dir, "");
                dir = new File(vfile, "");
                File mediaFile = new File(dir, "test");
                _Global.strPicFileName = mediaFile.toString();
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(mediaFile);
                    if (thumb != null)
                        thumb.compress(Bitmap.CompressFormat.JPEG, 50, fos);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (requestCode == CAMERA_CAPTURE) {
                // The camera helper keeps its output Uri in CameraAndGallery.fileUri1. It is
                // copied to fileUri and sent to ImageBeforeCropActivity, whose result returns as
                // CROPED_IMAGE_OK for the same Image1 slot.
                Uri cameraFileUri = CameraAndGallery.fileUri1;
                fileUri = cameraFileUri;
                if (null != cameraFileUri) {
                    Intent intent = new Intent(ProductCureOnCloudActivity.this, ImageBeforeCropActivity.class);
                    intent.putExtra("s_main_image", cameraFileUri.toString());
                    startActivityForResult(intent, CROPED_IMAGE_OK);
                }
            } else if (requestCode == ADDDELIOTHER) {
                // Replaces the whole delivery list with the one DeliveryActivity returns.
                listsDelivery = (ArrayList<ContentValues>) data.getSerializableExtra("deli_data");
            }
        }

        // The ZXing parser returns null for request codes that are not its own, which sends
        // control to the SCAN_BARCODE branch below. A parsed result without contents is shown as
        // cancelled.
        IntentResult zresult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (zresult != null) {
            if (zresult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                String sCode = zresult.getContents();
                // isBarcodeFormat must return 1. The code then fills the barcode field and starts
                // the same lookup as onClickRequestGProduct; the in-flight check happens inside
                // RequestGProduct.
                if (CrystalPosConstants.isBarcodeFormat(sCode, this.getApplicationContext()) == 1) {
                    llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
                    gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
                    imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
                    txtCountDown = (TextView) findViewById(R.id.textCountDown);
                    txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
                    EditText editBarcode = (EditText) findViewById(R.id.editBarcodeProduct);
                    editBarcode.setText(sCode);
                    String ss = editBarcode.getText().toString().trim();
                    strBarcodeForSearch = ss;
                    if (!ss.isEmpty()) {
                        editBarcode.setVisibility(View.VISIBLE);
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        String sleft = String.valueOf(_Global.intGCM_Timeout).trim();
                        txtCountDown.setText(sleft);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        RequestGProduct();
                    }
                    Toast.makeText(this, "Scanned: " + zresult.getContents(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // The same acceptance and lookup for scans returned under SCAN_BARCODE with the
            // SCAN_RESULT extra. A rejected format here shows no message.
            if (requestCode == SCAN_BARCODE && resultCode == RESULT_OK) {
                String sCode = data.getStringExtra("SCAN_RESULT");
                String sFormat = data.getStringExtra("SCAN_RESULT_FORMAT");

                if (CrystalPosConstants.isBarcodeFormat(sCode, this.getApplicationContext()) == 1) {
                    llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
                    gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
                    imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
                    txtCountDown = (TextView) findViewById(R.id.textCountDown);
                    txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
                    EditText editBarcode = (EditText) findViewById(R.id.editBarcodeProduct);
                    editBarcode.setText(sCode);
                    String ss = editBarcode.getText().toString().trim();
                    strBarcodeForSearch = ss;
                    if (!ss.isEmpty()) {
                        editBarcode.setVisibility(View.VISIBLE);
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        String sleft = String.valueOf(_Global.intGCM_Timeout).trim();
                        txtCountDown.setText(sleft);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        RequestGProduct();
                    }
                }
            }
        }
    }


    /**
     * Reads only the image bounds first, then halves while both halves stay at least requiredSize,
     * and decodes once with that sample size. For 1600x1200 and 200: 800x600 (scale 2), then
     * 400x300 (scale 4), then 200x150 fails the check. The image is decoded at scale 4, about
     * 400x300. The Uri is opened twice, once per decode.
     */
    public static Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, o);
        CameraAndGallery.closeStream(in1);
        int width_tmp = o.outWidth;
        int height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < requiredSize || height_tmp / 2 < requiredSize) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        InputStream in2 = c.getContentResolver().openInputStream(uri);
        Bitmap decoded = BitmapFactory.decodeStream(in2, null, o2);
        CameraAndGallery.closeStream(in2);
        return decoded;
    }

    /**
     * Enlarges by 20% per step until the width reaches size. A 100-wide bitmap goes 120, 144, 172,
     * 206 and stops. The height is not checked.
     */
    private Bitmap upsizePic(Bitmap b, int size) {
        while (b.getWidth() < size) {
            b = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * 1.2), (int) (b.getHeight() * 1.2), true);
        }
        return b;
    }

    /**
     * Shrinks by 20% per step while both sides exceed size, stopping once either side is at or
     * below it. 400x300 becomes 320x240, then 256x192. The result can stay wider than size when
     * the other side is smaller.
     */
    private Bitmap resizePic(Bitmap bitmap, final int size) {
        while (bitmap.getWidth() > size && bitmap.getHeight() > size) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.8), (int) (bitmap.getHeight() * 0.8), true);
        }
        return bitmap;
    }

    /**
     * Photo menu for the slot in Image1. On API 23 and later, taking or choosing a photo starts
     * only when READ_EXTERNAL_STORAGE is already granted; otherwise the choice does nothing.
     * Remove shows the placeholder and empties the slot and its stored key, so the save clears the
     * image.
     */
    public void onClickAddPhoto(View view) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                            cameraIntent();
                    } else {
                        cameraIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                            galleryIntent();
                    } else {
                        galleryIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    arrImage[Image1 - 1].setImageResource(R.drawable.iv_image);
                    img.set(Image1 - 1, null);
                    sFileAttEdit[Image1 - 1] = null;
                    boolChangeImg[Image1 - 1] = false;
                    Image1 = 0;
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }

        });

        builder.show();
    }

    /**
     * Asks any crop-capable app through a chooser. The result is handled under CROPED_IMAGE_OK,
     * which reads the s_main_image extra.
     */
    private void CropImage(Uri selectedImageUri) {
        Intent sendIntent = new Intent("com.android.camera.action.CROP");
        sendIntent.setData(selectedImageUri);
        sendIntent.setDataAndType(selectedImageUri, "image/*");
        startActivityForResult(Intent.createChooser(sendIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * Requests a cropped JPEG written to a new timestamped file. fileUri keeps that target so
     * onActivityResult can use it when the result carries no Uri.
     */
    private void galleryIntent() {
        Intent campture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        campture.setType("image/*");
        campture.putExtra("crop", "true");

        fileUri = getOutputMediaFileUri();
        campture.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        campture.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(campture, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this,CAMERA_CAPTURE);
    }

    /**
     * File Uri for getOutputMediaFile's path.
     */
    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Names the file IMG_ plus a timestamp to the second under Pictures/MyCameraApp, so two
     * requests in the same second get the same name. Returns null when the folder cannot be
     * created.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }

    public void onClickScanProdBarcode(View view) {
        ScanProdBarcode();
    }

    /**
     * The result comes back under SCAN_BARCODE, or through the ZXing parser path in
     * onActivityResult.
     */
    public void ScanProdBarcode() {
        BarcodeLibZxing.onScan(this, SCAN_BARCODE, false);
    }

    /**
     * Opens the store page of the ZXing scanner app.
     */
    private void InstallZXingFromPlayStore() {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }

    /**
     * Clear is always hidden. Done is hidden when the screen was opened with s_source_orgcode, so
     * that case cannot save.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product, menu);
        menu.findItem(R.id.action_clear).setVisible(false);
        if(getIntent().getStringExtra("s_source_orgcode") != null){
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

        // Saving only happens after validation passes. The starting intent is then returned with
        // RESULT_OK and the screen closes.
        if (id == R.id.action_done) {
            if (CheckValidEditText()) {
                SaveTransaction();
                setResult(RESULT_OK, getIntent());
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requires a non-empty barcode and name and shows a toast with focus on failure. New entries
     * are rejected when dbSaleOnCloud already knows the barcode. The name lookup runs for a new
     * entry, or when the trimmed name differs from sNameNow, the name loaded in edit mode.
     */
    private boolean CheckValidEditText() {
        EditText editBarcode = (EditText) findViewById(R.id.editBarcodeProduct);
        EditText editName = (EditText) findViewById(R.id.editNameProduct);
        String barcode, name;
        barcode = editBarcode.getText().toString().trim();
        name = editName.getText().toString().trim();

        dbSaleOnCloud db = new dbSaleOnCloud(this);
        if (barcode.isEmpty()) {
            Toast.makeText(this, "กรุณากรอก barcode", Toast.LENGTH_LONG).show();
            editBarcode.requestFocus();
            return false;
        }
        if (!isEdit) {
            if (db.CheckBarcode(barcode) == true) {
                Toast.makeText(this, "barcode มีการประกาศขาย", Toast.LENGTH_LONG).show();
                editName.requestFocus();
                return false;
            }
        }
        if (name.isEmpty()) {
            Toast.makeText(this, "กรุณากรอกชื่อ", Toast.LENGTH_LONG).show();
            editName.requestFocus();
            return false;
        } else {
            if (!sNameNow.equalsIgnoreCase(name)) {
                if (db.CheckName(name) == true) {
                    Toast.makeText(this, "ชื่อนี้ มีการประกาศขาย", Toast.LENGTH_LONG).show();
                    editName.requestFocus();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Gathers the form into ContentValues and saves changed images. It then calls InsertData with
     * the barcode, the values and one attachment key per slot.
     */
    private void SaveTransaction() {
        EditText editBarcode = (EditText) findViewById(R.id.editBarcodeProduct);
        EditText editName = (EditText) findViewById(R.id.editNameProduct);
        TextView txtDate = (TextView) findViewById(R.id.textExpireDate);
        EditText editLow = (EditText) findViewById(R.id.editPriceLow);
        EditText editHight = (EditText) findViewById(R.id.editPriceHight);
        EditText edit1 = (EditText) findViewById(R.id.editAmt1);
        EditText editFree = (EditText) findViewById(R.id.editDeliFree);
        EditText editOther = (EditText) findViewById(R.id.editDeliOther);
        CheckBox check = (CheckBox) findViewById(R.id.checkFree);
        CheckBox check1 = (CheckBox) findViewById(R.id.checkPost);
        CheckBox check2 = (CheckBox) findViewById(R.id.checkPost1);
        CheckBox check3 = (CheckBox) findViewById(R.id.checkPost2);
        CheckBox check4 = (CheckBox) findViewById(R.id.checkPost3);

        String sbarcode = editBarcode.getText().toString().trim();
        String name = editName.getText().toString().trim();
        String sdate = txtDate.getText().toString().trim();
        String slow = editLow.getText().toString().trim();
        String shigh = editHight.getText().toString().trim();
        String samt1 = edit1.getText().toString().trim();
        String fFree = "", fFreeOp = "", fPostOp = "", fPostOp1 = "", fPostOp2 = "";
        String fPostOp3 = "", fPostResult = "";

        // The displayed date is converted to database format and cut to its first 10 characters,
        // the length EditProduct parses as yyyy-MM-dd.
        sdate = _Global.toDbDateFormat(sdate, null, null);
        if (sdate.length() >= 10) {
            sdate = sdate.substring(0, 10);
        }

        // Checkboxes become "1" or "0". The free-area text is kept only when free delivery is
        // checked and stored as empty otherwise.
        if (check.isChecked()) {
            fFree = "1";
            fFreeOp = editFree.getText().toString().trim();
        } else {
            fFree = "0";
            fFreeOp = "";
        }
        if (check1.isChecked()) {
            fPostOp = "1";
        } else {
            fPostOp = "0";
        }
        if (check2.isChecked()) {
            fPostOp1 = "1";
        } else {
            fPostOp1 = "0";
        }
        if (check3.isChecked()) {
            fPostOp2 = "1";
        } else {
            fPostOp2 = "0";
        }
        if (check4.isChecked()) {
            fPostOp3 = "1";
        } else {
            fPostOp3 = "0";
        }

        // Commas are removed from the three amounts, so 1,250.00 is stored as 1250.00.
        slow = slow.replace(",", "");
        shigh = shigh.replace(",", "");
        samt1 = samt1.replace(",", "");
        // An empty delivery list, or one with no selected entries, is stored as an empty string.
        fPostResult = listDeliToStringJson(listsDelivery);

        ContentValues cv = new ContentValues();
        cv.put("s_procure_barcode", sbarcode);
        cv.put("s_procure_name", name);
        cv.put("s_procure_expire_date", sdate);
        cv.put("s_procure_price_low", slow);
        cv.put("s_procure_price_hight", shigh);
        cv.put("s_procure_amt1", samt1);
        cv.put("s_procure_deli_free", fFree);
        cv.put("s_procure_deli_free_area", fFreeOp);
        cv.put("s_procure_deli_other", fPostResult);
        cv.put("s_procure_deli_far", fPostOp);
        cv.put("s_procure_deli_get_myself", fPostOp1);
        cv.put("s_procure_deli_post", fPostOp2);
        cv.put("s_procure_deli_keep_dest", fPostOp3);
        cv.put("s_procure_com_name", sComName);
        cv.put("s_procure_com_phone", sComPhone);
        // Changed slots are Base64-encoded and saved, and the key dbImage returns is used.
        // Unchanged slots reuse their edit-mode key, which is null for a new entry.
        String[] sImageArr = new String[maxImage];
        String[] sFileAttach = new String[maxImage];
        dbImage db = new dbImage(this);
        for (int i = 0; i < 3; i++) {
            if (boolChangeImg[i]) {
                sImageArr[i] = Base64.encodeToString(img.get(i), Base64.DEFAULT);
                sFileAttach[i] = db.saveImage(sImageArr[i]);
            } else {
                sFileAttach[i] = sFileAttEdit[i];
            }
        }
        db.close();
        dbProcureOnCloud db1 = new dbProcureOnCloud(this);
        db1.InsertData(sbarcode, cv, sFileAttach);
    }

    /**
     * Date picker state. setCalenda fills the year, month (0-based, as Calendar returns it) and
     * day before the dialog is first created.
     */
    private Calendar calendar;

    @SuppressWarnings("deprecation")

    private int iYear;
    private int iMonth;
    private int iDay;

    /**
     * Parses the input-format date and splits it into the three picker fields. The month stays
     * 0-based, which is what DatePickerDialog expects.
     */
    private void setCalenda(String s) {
        Date dDate = _Global.ToDate1(s, null, null);
        calendar = Calendar.getInstance();
        calendar.setTime(dDate);
        iYear = calendar.get(Calendar.YEAR);
        iMonth = calendar.get(Calendar.MONTH);
        iDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * showDialog keeps the dialog after the first onCreateDialog call, so iYear, iMonth and iDay
     * only set its starting date the first time.
     */
    public void setDate(View view) {
        showDialog(999);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        // 999 is the id passed by setDate; any other id gets no dialog.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, iYear, iMonth, iDay);
        }
        return null;
    }

    /**
     * The picker's month is 0-based, like Calendar.set, so it is passed through unchanged before
     * formatting.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
            Calendar c = Calendar.getInstance();
            c.set(year, month, dayOfMonth);
            showDate(c.getTime());
        }
    };

    /**
     * Writes the chosen date in input format to the expiry field, which SaveTransaction reads
     * back.
     */
    private void showDate(Date d) {
        String sdate = _Global.toInputDateFormat(d, null, null);
        TextView btnDate = (TextView) findViewById(R.id.textExpireDate);
        btnDate.setText(sdate);
    }

    /**
     * Opens DeliveryActivity in procure mode with the edited barcode (empty for a new entry) and
     * the current list. Its result replaces listsDelivery under ADDDELIOTHER.
     */
    public void onClickDeliOther(View view) {
        Intent dintent = new Intent(getApplicationContext(), DeliveryActivity.class);
        String sBarcode = "";
        sBarcode = ((getIntent().getStringExtra("s_gprod_barcode") != null) ? getIntent().getStringExtra("s_gprod_barcode") : "");
        dintent.putExtra("s_gprod_barcode", sBarcode);
        dintent.putExtra("delivery", "procure");
        dintent.putExtra("deli_list", listsDelivery);
        startActivityForResult(dintent, ADDDELIOTHER);

    }

    /**
     * Serializes entries that have no deli_check or whose deli_check is true; entries with false
     * are dropped. Given three entries with deli_check absent, true and false, the first two are
     * written. A JSON error aborts the whole conversion with an empty string, and an empty result
     * array also gives an empty string.
     */
    private String listDeliToStringJson(ArrayList<ContentValues> listDeli) {
        JSONArray ja = new JSONArray();
        for (int i = 0; i < listDeli.size(); i++) {
            JSONObject jo = new JSONObject();
            try {
                ContentValues cv = listDeli.get(i);
                if (cv.getAsBoolean("deli_check") == null) {
                    jo.put("deli_code", cv.getAsString("deli_code"));
                    jo.put("deli_name", cv.getAsString("deli_name"));
                    jo.put("deli_description", cv.getAsString("deli_description"));
                    jo.put("deli_price", cv.getAsString("deli_price"));
                    ja.put(jo);
                } else {
                    if (cv.getAsBoolean("deli_check")) {
                        jo.put("deli_code", cv.getAsString("deli_code"));
                        jo.put("deli_name", cv.getAsString("deli_name"));
                        jo.put("deli_description", cv.getAsString("deli_description"));
                        jo.put("deli_price", cv.getAsString("deli_price"));
                        ja.put(jo);
                    }
                }
            } catch (JSONException e) {
                return "";
            }
        }
        return (ja.length() > 0) ? ja.toString() : "";
    }

    /**
     * Parses the stored JSON back into ContentValues without deli_check, so every loaded entry
     * counts as selected when serialized again. A malformed array gives an empty list; a field
     * missing from an entry reads as null.
     */
    private ArrayList<ContentValues> jsonStringToListDeli(String adeli) {
        ArrayList<ContentValues> arrDeli = new ArrayList<>();
        JSONArray ja = null;
        try {
            if (!adeli.isEmpty()) {
                ja = new JSONArray(adeli);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                try {
                    ContentValues cv1 = new ContentValues();
                    JSONObject jo = (JSONObject) ja.get(i);
                    cv1.put("deli_code", jo.optString("deli_code", null));
                    cv1.put("deli_name", jo.optString("deli_name", null));
                    cv1.put("deli_description", jo.optString("deli_description", null));
                    cv1.put("deli_price", jo.optString("deli_price", null));
                    arrDeli.add(i, cv1);
                } catch (JSONException e) {
                    return null;
                }
            }
        }
        return arrDeli;
    }
}
