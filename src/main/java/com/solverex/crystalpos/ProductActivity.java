/*
 * Loads the unit and service-card pick lists first, then installs the two static handlers that
 * other screens post to. Only after that does it fill the form, either from the stored row named
 * by "_id" or from the scanned barcode and code. Saving gathers the fields through getValues,
 * which subclasses extend along with getProdType, checks the required fields and stores any new
 * photo. It then inserts a new row or updates the existing one by _id, and the screen closes only
 * after a write that affected a row.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Product form for dbProduct (local_product), opened from the product lists (ProductMetro*,
 * ProductMetroFor_So_Qs_Do_Di ...). With "_id" it edits that row; with only "s_gprod_barcode" /
 * "s_gprod_code" (an unknown scanned barcode) it starts a new product with them. The unit is
 * chosen from dbUnitM (UnitMActivity adds units and signals mHandlerUnitProduct to reload the
 * list), the group from ProductGroupList ("addParam"; it answers through mHandlerProdGroup with
 * "s_group_produt_code"). A new barcode already on file is refused. ServiceActivity2 and
 * GoldProductActivity are this form for services and gold products. The photo comes from the camera
 * or the gallery (CameraAndGallery); on save it is stored in dbImage and its key in s_main_image.
 */
public class ProductActivity extends AppCompatActivity {

    /**
     * Static so other screens can post to this form without a reference to it; they are set in
     * onCreate and cleared in onDestroy, and only the most recently created form receives
     * messages.
     */
    public static Handler mHandlerProdGroup, mHandlerUnitProduct;
    /**
     * Request codes passed to CameraAndGallery and checked again in onActivityResult.
     */
    static final int CAMERA_CAPTURE = 1, PICK_IMAGE = 2;
    /**
     * Base64 JPEG of the last photo taken or picked; null means the row's stored image is left as
     * it was.
     */
    String sPic;
    /**
     * _id of the row being edited, or null for a new product; on save it decides between insert
     * and update.
     */
    String sRowID;
    /**
     * Parallel lists where position i of lUnitCode and lUnitName is the same unit; the spinner
     * shows the names while a save writes both.
     */
    ArrayList<String> lUnitCode = new ArrayList<>(), lUnitName = new ArrayList<>();
    ArrayAdapter<String> unitAdapter;
    /** Service card codes (ServiceActivity's service_head); the first, empty, is no card. */
    ArrayList<String> lServiceCode = new ArrayList<>();
    EditText editBarcode, editCode, editName, editPrice, editCost, editDesc;
    TextView txtGroup;
    Spinner spinUnit, spinService;

    /** s_gprod_type: "1" product, "3" service. */
    String getProdType() {
        return "1";
    }

    /**
     * Both onCreate and onDestroy go through this method, so they set and clear the same static
     * field.
     */
    void setGroupHandler(Handler handler) {
        mHandlerProdGroup = handler;
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideSoftKeyboard(Activity activity) {
        // With no focused view there is no keyboard window to hide, so the call is skipped.
        View v = activity.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.scr_product);
        setTitle(getString(R.string.scr_title_product));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        editBarcode = (EditText) findViewById(R.id.editBarcode);
        editCode = (EditText) findViewById(R.id.editCode);
        editName = (EditText) findViewById(R.id.editName);
        editPrice = (EditText) findViewById(R.id.editPrice);
        editCost = (EditText) findViewById(R.id.editCost);
        editDesc = (EditText) findViewById(R.id.editDesc);
        txtGroup = (TextView) findViewById(R.id.txtGroup);
        spinUnit = (Spinner) findViewById(R.id.spinUnit);
        // The adapter wraps lUnitName itself, so loadUnits can refill the list and notify without
        // setting a new adapter.
        unitAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, lUnitName);
        spinUnit.setAdapter(unitAdapter);
        loadUnits();
        spinService = (Spinner) findViewById(R.id.spinService);
        loadServiceCards();

        // The no-argument Handler binds to the looper of the thread it is made on, here the main
        // thread, so its messages may touch views directly.
        setGroupHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof Bundle) {
                    // Only a Bundle payload is used; the group code it carries is shown as the
                    // product's group.
                    txtGroup.setText(((Bundle) msg.obj).getString("s_group_produt_code"));
                }
            }
        });
        mHandlerUnitProduct = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any message reloads the unit list, whatever it carries.
                loadUnits();
            }
        };

        sRowID = getIntent().getStringExtra("_id");
        ContentValues cv = null;
        // The unit and service lists must already be loaded at this point, since showProduct
        // selects from them.
        if (sRowID != null) {
            dbProduct db = new dbProduct(this);
            Cursor c = db.getProd(sRowID);
            if (c != null) {
                cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, cv);
                c.close();
            }
            db.close();
        }
        if (cv != null) {
            showProduct(cv);
        } else {
            // An _id that finds no row is dropped, so the save inserts a new product instead of
            // updating nothing.
            sRowID = null;
            String sBarcode = getIntent().getStringExtra("s_gprod_barcode");
            String sCode = getIntent().getStringExtra("s_gprod_code");
            editBarcode.setText(sBarcode == null ? "" : sBarcode);
            // With no code given, the code copies the barcode: a scan of 885 with no code gives
            // code 885 as well.
            editCode.setText(sCode == null || sCode.isEmpty() ? editBarcode.getText().toString() : sCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the statics no longer hold this closed activity's handlers and, through them,
        // its views.
        mHandlerUnitProduct = null;
        setGroupHandler(null);
    }

    void loadUnits() {
        // Both lists are cleared together to keep their positions matched.
        lUnitCode.clear();
        lUnitName.clear();
        dbUnitM db = new dbUnitM(this);
        Cursor c = db.getUmHead();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    lUnitCode.add(XSactListActivity.getStr(c, "s_unitm_code"));
                    lUnitName.add(XSactListActivity.getStr(c, "s_unitm_name"));
                } while (c.moveToNext());
            }
            c.close();
        }
        db.close();
        unitAdapter.notifyDataSetChanged();
    }

    void loadServiceCards() {
        // Added once, before the stored cards; getValues falls back to this entry when nothing is
        // selected.
        lServiceCode.add("");
        dbService db = new dbService(this);
        Cursor c = db.getHead();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    lServiceCode.add(XSactListActivity.getStr(c, "Service_Code"));
                } while (c.moveToNext());
            }
            c.close();
        }
        db.close();
        spinService.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, lServiceCode));
    }

    void showProduct(ContentValues cv) {
        editBarcode.setText(SimpleDocActivity.str(cv, "s_gprod_barcode"));
        // The barcode is locked while editing, so a change cannot get past the duplicate-barcode
        // check, which runs only for new rows.
        editBarcode.setEnabled(false);
        editCode.setText(SimpleDocActivity.str(cv, "s_gprod_code"));
        editName.setText(SimpleDocActivity.str(cv, "s_gprod_name"));
        editPrice.setText(SimpleDocActivity.str(cv, "s_gprod_price"));
        editCost.setText(SimpleDocActivity.str(cv, "s_gprod_cost_price"));
        editDesc.setText(SimpleDocActivity.str(cv, "s_more_desc1"));
        txtGroup.setText(SimpleDocActivity.str(cv, "s_gprod_group_hashtag"));
        ((CheckBox) findViewById(R.id.chkForSale)).setChecked(!SimpleDocActivity.str(cv, "s_prod_for_sale").equals("0"));
        ((CheckBox) findViewById(R.id.chkForPurch)).setChecked(!SimpleDocActivity.str(cv, "s_prod_for_purch").equals("0"));
        // A unit code missing from dbUnitM leaves the spinner on its first entry, and a save then
        // writes that unit.
        int i = lUnitCode.indexOf(SimpleDocActivity.str(cv, "s_unitm_code"));
        if (i >= 0) spinUnit.setSelection(i);
        String sService = SimpleDocActivity.str(cv, "s_gprod_service_code");
        if (!lServiceCode.contains(sService)) {   // a card this phone does not hold stays the product's
            lServiceCode.add(sService);
            ((ArrayAdapter<?>) spinService.getAdapter()).notifyDataSetChanged();
        }
        // After the append above, indexOf always finds the code, so the selection is never -1.
        spinService.setSelection(lServiceCode.indexOf(sService));
    }

    public void onClickGroup(View v) {
        Intent intent = new Intent(this, ProductGroupList.class);
        intent.putExtra("addParam", true);
        // Tells the group list whether the form is for a service, which holds when getProdType is
        // "3".
        intent.putExtra("service", getProdType().equals("3"));
        startActivity(intent);
    }

    public void onClickCamera(View v) {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    public void onClickGallery(View v) {
        CameraAndGallery.galleryIntent(this, PICK_IMAGE);
    }

    /** The gallery answers with the picture's Uri; the camera writes into CameraAndGallery.fileUri1. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code leaves the photo unchanged.
        if (resultCode != RESULT_OK || (requestCode != CAMERA_CAPTURE && requestCode != PICK_IMAGE)) return;
        Uri uri = data != null && data.getData() != null ? data.getData() : CameraAndGallery.fileUri1;
        try {
            Bitmap bitmap = Customer2Activity.decodeUri(this, uri, 200);
            ((ImageView) findViewById(R.id.imgProduct)).setImageBitmap(bitmap);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bytes are JPEG at quality 90, Base64-encoded with DEFAULT flags, which break the
            // text into lines; sPic holds the result until save.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            sPic = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            // A decode failure keeps the previous sPic, so an earlier photo is still saved.
            Toast.makeText(this, getString(R.string.scr_product_no_photo), Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickAddUnit(View v) {
        startActivity(new Intent(this, UnitMActivity.class));
    }

    /** Values of the form; subclasses add their own. */
    ContentValues getValues() {
        ContentValues cv = new ContentValues();
        cv.put("s_gprod_barcode", editBarcode.getText().toString().trim());
        String sCode = editCode.getText().toString().trim();
        cv.put("s_gprod_code", sCode.isEmpty() ? editBarcode.getText().toString().trim() : sCode);
        cv.put("s_gprod_name", editName.getText().toString().trim());
        cv.put("s_gprod_price", number(editPrice));
        cv.put("s_gprod_cost_price", number(editCost));
        cv.put("s_more_desc1", editDesc.getText().toString().trim());
        cv.put("s_gprod_group_hashtag", txtGroup.getText().toString().trim());
        // With nothing selected the position is -1; the max turns it into 0, the empty no-card
        // entry.
        cv.put("s_gprod_service_code", lServiceCode.get(Math.max(spinService.getSelectedItemPosition(), 0)));
        cv.put("s_gprod_type", getProdType());
        cv.put("s_prod_for_sale", ((CheckBox) findViewById(R.id.chkForSale)).isChecked() ? "1" : "0");
        cv.put("s_prod_for_purch", ((CheckBox) findViewById(R.id.chkForPurch)).isChecked() ? "1" : "0");
        // Each save marks the product active again.
        cv.put("s_gprod_is_active", "1");
        int i = spinUnit.getSelectedItemPosition();
        // With no units on file nothing is selected, and the unit keys are left out of the values
        // entirely.
        if (i >= 0 && i < lUnitCode.size()) {
            cv.put("s_unitm_code", lUnitCode.get(i));
            cv.put("s_gprod_unitm", lUnitName.get(i));
            cv.put("s_gprod_umpurch", lUnitName.get(i));
            cv.put("s_gprod_umsold", lUnitName.get(i));
        }
        return cv;
    }

    static String number(EditText edit) {
        // Grouping commas are dropped before parsing and the value is written with two decimals in
        // US format: "1,234.5" gives "1234.50", while empty or non-numeric text gives "0.00".
        String s = edit.getText().toString().replace(",", "").trim();
        try {
            return String.format(Locale.US, "%.2f", Double.parseDouble(s));
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    public void onClickSave(View v) {
        ContentValues cv = getValues();
        // Barcode and name are required; the code may be empty because getValues has already
        // filled it from the barcode.
        if (cv.getAsString("s_gprod_barcode").isEmpty() || cv.getAsString("s_gprod_name").isEmpty()) {
            Toast.makeText(this, getString(R.string.scr_product_required), Toast.LENGTH_SHORT).show();
            return;
        }
        // s_code_inumber mirrors the barcode on every save.
        cv.put("s_code_inumber", cv.getAsString("s_gprod_barcode"));
        // Without a new photo s_main_image is not put, so an update keeps the stored image key.
        if (sPic != null) {
            dbImage dbImg = new dbImage(this);
            cv.put("s_main_image", dbImg.saveImage(sPic));
            dbImg.close();
        }
        dbProduct db = new dbProduct(this);
        long lResult;
        if (sRowID == null) {
            // Only new products are checked for a duplicate barcode; an edit keeps its locked
            // barcode.
            if (db.CheckBarcode(cv.getAsString("s_gprod_barcode"))) {
                db.close();
                Toast.makeText(this, getString(R.string.scr_product_duplicate), Toast.LENGTH_SHORT).show();
                return;
            }
            lResult = db.InsertProd(cv);
        } else {
            // An update writes the values returned by PleaseUploadToCloud, with an edit timestamp
            // added, to the row with this _id.
            ContentValues cvUp = db.PleaseUploadToCloud(cv);
            cvUp.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            SQLiteDatabase sql = db.getWritableDatabase();
            lResult = sql.update("local_product", cvUp, "_id =?", new String[]{sRowID});
        }
        db.close();
        // A write that touched no row leaves the form open without a message.
        if (lResult > 0) {
            // The global flag records that local data is waiting to be posted.
            _Global.boolHasNewDataToBePost = true;
            hideSoftKeyboard(this);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
