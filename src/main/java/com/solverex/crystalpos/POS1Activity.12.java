/*
 * Manages up to three attached pictures for a sale: the main document, the customer and the
 * payment. Each is held as JPEG bytes in the slot list `img`, with a matching change flag in
 * `boolChangeImg`. OnclickTakePhoto picks a slot through Image1 and opens a preview dialog that
 * setPicTemp fills from that slot. onClickAddPhoto offers camera, gallery, rotate and remove
 * actions, which leave a bitmap in tmpBill. The confirm button writes tmpBill into the slot and
 * stores it as Base64 through dbPOSTemp. setImageDefault must run before any slot is read, because
 * `img` starts empty.
 */
package com.solverex.crystalpos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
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
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class POS1Activity extends AppCompatActivity {
    /**
     * Static context used for the "no attachment" toast in view-only mode.
     */
    static Context ctx;
    /**
     * Output file URI handed to the gallery picker, created fresh on each galleryIntent call.
     */
    private static Uri fileUri = null;
    /**
     * Selected slot, counted from 1: 1 is the main document, 2 the customer, 3 the payment. Every
     * slot access subtracts one, and confirm resets it to 0.
     */
    int Image1;
    /**
     * One flag per slot, set true when a slot gets a new image and false when it is cleared;
     * setImageDefault allocates it with maxImage entries.
     */
    boolean[] boolChangeImg;
    ContentValues cvText;
    ImageView image1;
    /**
     * Received-note counters, all reset to zero when Done is pressed in the money field and before
     * showBigChange runs.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    /**
     * Request codes that tell activity results apart: camera capture, crop result, gallery pick,
     * and deposit list below.
     */
    int CAMERA_CAPTURE = 11;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Records which action asked for storage permission: true for the gallery, false for the
     * camera.
     */
    boolean boolCemareOrGallery = false;
    /**
     * Working bytes of the image being previewed or edited; several methods overwrite it before it
     * is copied into a slot.
     */
    byte[] img1 = null;
    /**
     * Slot list indexed 0..maxImage-1, where a null entry means the slot has no image.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    int maxImage = 3;
    int DEPOSIT_LIST = 15;
    /**
     * Latest bitmap produced by decodeUri or resizePic; on confirm, non-null means save it and
     * null means clear the slot.
     */
    Bitmap tmpBill = null;
    String s;
    View.OnClickListener onClickFunctionPhoto;

    /**
     * Shows the payment details dialog, replacing any dialog already shown
     */
    private void getPaymentDetailsDialog(Bundle bundle) {
        // Removing any fragment tagged "dialog" before showing the new one keeps only one payment
        // dialog on screen, and the back stack entry lets Back close it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle)
                .show(ft, "dialog");
    }

    private void setMoney() {
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        final EditText editCreditMoney = (EditText) findViewById(R.id.editMoneyCredit);
        EditText editDepositNum = (EditText) findViewById(R.id.textDepositNum);

        // Each amount field gets its own watcher built from the global front and decimal digit
        // limits plus a per-field number (0, 13 or 5) passed as given.
        editMoney.addTextChangedListener(new TextWatcher_Bath(editMoney, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 0, this));
        editCreditMoney.addTextChangedListener(new TextWatcher_Bath(editCreditMoney, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 13, this));
        editDepositNum.addTextChangedListener(new TextWatcher_Bath(editDepositNum, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 5, this));

        editMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is consumed, so other editor actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The counters are cleared first so showBigChange starts from zero for the
                    // newly entered amount.
                    iReceived1000 = 0;
                    iReceived500 = 0;
                    iReceived100 = 0;
                    iReceived50 = 0;
                    iReceived20 = 0;

                    showBigChange();
                    // Hiding the keyboard and clearing focus ends editing once the change is
                    // shown.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    editMoney.clearFocus();
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void setPicTemp() {
        // Image1 is 1-based, so Image1 = 2 reads img.get(1), the customer picture; Image1 must
        // already be 1..3 and the slots must exist.
        int intTmp = Image1 - 1;
        img1 = img.get(intTmp);
        // A null slot leaves the placeholder that the caller already put in the view.
        if (img1 != null) {
            Bitmap bitmap1 = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            // Small stored pictures are enlarged to at least 700 pixels wide for the preview.
            image1.setImageBitmap(upsizePic(bitmap1, 700));
        }
    }

    @SuppressLint("NewApi")
    private Bitmap resizePic(Bitmap tmpBill, int width) {
        // Shrinks until the picture holds at most 180,000 pixels. Example: 1600x1200 (1,920,000)
        // halves to 800x600 (480,000), then 0.9 steps give 720x540, 648x486, 583x437, 524x393 and
        // 471x353 (166,263), where the loop ends.
        while ((tmpBill.getWidth() * tmpBill.getHeight()) > 180000) {
            int currSize = tmpBill.getWidth() * tmpBill.getHeight();

            // Large pictures shrink faster: halved above one million pixels, scaled by 0.7 above
            // 600,000, and by 0.9 otherwise.
            if (currSize > 1000000) {
                tmpBill = Bitmap.createScaledBitmap(tmpBill, (int) (tmpBill.getWidth() * 0.5), (int) (tmpBill.getHeight() * 0.5), true);
            } else if (currSize > 600000) {
                tmpBill = Bitmap.createScaledBitmap(tmpBill, (int) (tmpBill.getWidth() * 0.7), (int) (tmpBill.getHeight() * 0.7), true);
            } else {
                tmpBill = Bitmap.createScaledBitmap(tmpBill, (int) (tmpBill.getWidth() * 0.9), (int) (tmpBill.getHeight() * 0.9), true);

                // Only the 0.9 branch encodes to JPEG into img1 and can stop early once the
                // encoded size, counted in kilobytes plus one, is under 150.
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, os);
                img1 = os.toByteArray();
                int k = img1.length / 1024;
                k = k + 1;
                if (k < 150) {
                    break;
                }
            }
        }
        // Keeping the result in the field is what the confirm button later compresses into the
        // slot.
        this.tmpBill = tmpBill;
        return tmpBill;
    }

    @SuppressLint("NewApi")
    private Bitmap upsizePic(Bitmap tmpBill, int width) {
        // Grows by 1.2 per step until the width reaches the target, for example 500 to 600 to 720
        // pixels against 700.
        while ((tmpBill.getWidth()) < width) {
            tmpBill = Bitmap.createScaledBitmap(tmpBill, (int) (tmpBill.getWidth() * 1.2), (int) (tmpBill.getHeight() * 1.2), true);
        }
        return tmpBill;
    }

    /**
     * Opens the attach dialog for the slot that matches the clicked view; an unknown view id
     * leaves Image1 as it was.
     */
    public void OnclickTakePhoto(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getLayoutInflater();
        View viewAlert = inflater.inflate(R.layout.alert_image_view_function, null);
        alert.setView(viewAlert);
        image1 = (ImageView) viewAlert.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader = (TextView) viewAlert.findViewById(R.id.txtHeader);
        switch (v.getId()) {
            case R.id.imgPhoto:
                txtHeader.setText("แนบรูปเอกสารขายสด");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:
                txtHeader.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:
                txtHeader.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
            case R.id.photoImage:
                txtHeader.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
            default:
                break;
        }

        ImageView imgTakePhoto = (ImageView) viewAlert.findViewById(R.id.imgTakePhoto);
        ImageView imgSelectPhoto = (ImageView) viewAlert.findViewById(R.id.imgSelectPhoto);
        ImageView imgRotate = (ImageView) viewAlert.findViewById(R.id.imgRotate);
        ImageView imgClear = (ImageView) viewAlert.findViewById(R.id.imgClear);

        // All four dialog buttons share one listener, which has to tell them apart by view id.
        imgTakePhoto.setOnClickListener(onClickFunctionPhoto);
        imgSelectPhoto.setOnClickListener(onClickFunctionPhoto);
        imgRotate.setOnClickListener(onClickFunctionPhoto);
        imgClear.setOnClickListener(onClickFunctionPhoto);


        dbUserProfile db = new dbUserProfile(this);
        String lang = db.getMyLanguage();

        // The translation key includes the slot number, so slot 3 looks up "txtHeader3" under
        // POS_ACTIVITY for the user's language.
        String viewName = "txtHeader" + String.valueOf(Image1);
        dbTranslate dbText = new dbTranslate(getApplicationContext());
        Cursor crText = dbText.getItemFromActivityView("POS_ACTIVITY", viewName, lang);
        if (crText != null) {
            int cntRow = crText.getCount();
            if (cntRow > 0) {
                crText.moveToFirst();
                for (int i = 0; i < cntRow; i++) {
                    dbText.genView(this, viewAlert, R.id.txtHeader, crText.getString(crText.getColumnIndex("s_translate_item_text")), "1", viewName, lang, "POS_ACTIVITY", cvText.getAsString(viewName));
                }
            } else {
                // When no translation rows exist, the texts are generated and empty rows added for
                // the language, then the lookup runs again once.
                dbText.genTextFromActivityPOS(null);
                dbText.genEmptyTextActivityPOS(lang);
                crText = dbText.getItemFromActivityView("POS_ACTIVITY", viewName, lang);
                if (crText != null) {
                    int cntRow2 = crText.getCount();
                    if (cntRow2 > 0) {
                        crText.moveToFirst();
                        for (int i = 0; i < cntRow2; i++) {
                            dbText.genView(this, viewAlert, R.id.txtHeader, crText.getString(crText.getColumnIndex("s_translate_item_text")), "1", viewName, lang, "POS_ACTIVITY", cvText.getAsString(viewName));
                        }
                    }
                }
            }
            // The cursor and the translation database are both closed before the preview is
            // filled.
            crText.close();
            dbText.close();

        }
        // Loads the slot's stored bytes into img1 and the view; the view-only check below depends
        // on img1 being set here.
        setPicTemp();

        // View-only mode shows the stored image with only a back button; with no stored image it
        // shows a toast and returns without opening the dialog.
        if (_Global.boolPageViewOnly) {
            if (img1 != null) {
                BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
                Bitmap bitmap = drawable.getBitmap();

                image1.setImageBitmap(upsizePic(bitmap, 700));
                // Size shown in kilobytes as length / 1024 + 1, so 40,000 bytes shows as 39 + 1 =
                // 40.
                int k = img1.length / 1024;
                k = k + 1;
                Toast.makeText(getApplicationContext(), String.valueOf(k) + "Kilobyte", Toast.LENGTH_LONG).show();
                alert.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
            } else {
                Toast.makeText(ctx, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            alert.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // A non-null tmpBill means a new picture: it is encoded at JPEG quality 100,
                    // stored in the slot, flagged as changed, and saved as Base64.
                    if (tmpBill != null) {
                        BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
                        Bitmap bitmap = drawable.getBitmap();
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        img1 = os.toByteArray();
                        int k = img1.length / 1024;
                        k = k + 1;

                        Toast.makeText(getApplicationContext(), String.valueOf(k) + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;
                        int intTmp = Image1 - 1;
                        img.set(intTmp, img1);
                        intTmp = Image1 - 1;
                        String s_image_data = Base64.encodeToString(img.get(intTmp), Base64.DEFAULT);
                        ContentValues cv = new ContentValues();
                        // Slot index picks the column: 0 is the main image, 1 the customer image,
                        // 2 the transfer image.
                        if (intTmp == 0) {
                            cv.put("pos_head_main_image_data", s_image_data);
                        }
                        if (intTmp == 1) {
                            cv.put("pos_head_customer_image_data", s_image_data);
                        }
                        if (intTmp == 2) {
                            cv.put("pos_head_transfer_image_data", s_image_data);
                        }

                        dbPOSTemp db = new dbPOSTemp(getApplicationContext());
                        db.updatePosImage(cv);
                        db.close();

                        // Resetting Image1 to 0 means the next dialog must choose its slot again
                        // before any slot access.
                        Image1 = 0;
                    } else {
                        // set empty
                        int intTmp = Image1 - 1;
                        // Clearing path: the slot's column is set to an empty string, the slot is
                        // set to null and its change flag is turned off.
                        ContentValues cv = new ContentValues();

                        if (intTmp == 0) {
                            cv.put("pos_head_main_image_data",
                                   "");
                        }
                        if (intTmp == 1) {
                            cv.put("pos_head_customer_image_data",
                                   "");
                        }
                        if (intTmp == 2) {
                            cv.put("pos_head_transfer_image_data", "");
                        }

                        dbPOSTemp db = new dbPOSTemp(getApplicationContext());
                        db.updatePosImage(cv);
                        db.close();

                        img1 = null;
                        img.set(intTmp, img1);
                        // The flag index is computed from Image1 before Image1 is reset to 0
                        // below.
                        boolChangeImg[Image1 - 1] = false;
                        Image1 = 0;
                    }
                    dialog.cancel();
                }
            });

            alert.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        alert.setView(viewAlert);
        alert.show();
    }

    /**
     * Turns the preview 90 degrees, then bakes the view's matrix into a new bitmap. The full-size
     * rotated JPEG goes into the slot, while resizePic leaves a smaller copy in tmpBill for
     * confirm.
     */
    public void onClickRotate() {
        if (image1 != null) {
            float rotateGrads = 90.0f;
            image1.setRotation(image1.getRotation() + rotateGrads);
            Bitmap srcBitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();

            Matrix matrix = image1.getMatrix();
            Bitmap scaledBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

            resizePic(scaledBitmap, 700);

            img1 = os.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    public void onClickAddPhoto(View v) {
        // Options are matched by their label text, so changing a label also changes which branch
        // runs.
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Integer PERMISSION_CAMERA_REQUEST = 1;
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    // On API 23 and later, storage permission is checked first; when it is
                    // missing, the requested action is recorded and permission is asked for
                    // instead of opening the camera.
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Marshmallow+
                        if (!(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_CAMERA_REQUEST);
                        } else {
                            cameraIntent();
                        }
                    } else {
                        cameraIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    // The gallery branch follows the same permission steps as the camera branch,
                    // with the flag set to true.
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Marshmallow+
                        if (!(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_CAMERA_REQUEST);
                        } else {
                            galleryIntent();
                        }
                    } else {
                        galleryIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // Remove shows the placeholder, puts its JPEG bytes into img1 and clears
                    // tmpBill so that confirm takes the clearing path.
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    img1 = os.toByteArray();
                    tmpBill = null; // reset image
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        alert.show();
    }

    /**
     * Requests the permission only when it is not held, with the same request in both rationale
     * cases; the method returns false on every path.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
        return false;
    }

    /**
     * Opens a picker for images with crop extras and an output file; the result returns under
     * REQ_CODE_PICK_IMAGE.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri(); // create a file to save the image
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {
        // Camera capture is handed to CameraAndGallery with this activity and the CAMERA_CAPTURE
        // request code.
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    @SuppressLint("SimpleDateFormat")
    private static File getOutputMediaFile() {
        // Files go in a MyCameraApp folder under the public Pictures directory; null is returned
        // if the folder cannot be created.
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
        // Names carry a timestamp to the second, such as IMG_yyyyMMdd_HHmmss.jpg, so two calls
        // within one second get the same name.
        String mImageName = "IMG_" + timeStamp + ".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);

        return mediaFile;
    }

    /**
     * Opens the stream twice: the first pass reads only the bounds, and the second decodes with
     * inSampleSize 1, giving full size. The bitmap is also kept in tmpBill.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, options);

        int width_tmp = options.outWidth, height_tmp = options.outHeight;
        int scale = 1;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = scale;
        tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, decodeOptions);
        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns a fixed temporary_holder.jpg at the external storage root when storage is mounted,
     * creating it if needed, or null otherwise.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {

            File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {
                // A create failure only stores a toast message, and the File object is still
                // returned.
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        } else {
            return null;
        }
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * Starts a crop chooser on the given picture; the result returns under CROPED_IMAGE_OK.
     */
    private void CropImage(Uri picUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(picUri, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * Loads a bill's stored Base64 image into img1 only; an empty bill number, or no stored image,
     * leaves img1 unchanged.
     */
    private void setImgBill(String s_bill_no) {
        if (s_bill_no == null || s_bill_no.isEmpty()) {
            return;
        }

        dbImage sDB = new dbImage(this);
        String dbImg = sDB.getImage(s_bill_no);
        if (dbImg != null) {
            img1 = Base64.decode(dbImg, Base64.DEFAULT);
        }
        sDB.close();
    }

    /**
     * Opens the deposit list for the customer code shown on screen, except in view-only mode; the
     * result returns under DEPOSIT_LIST.
     */
    public void onClickDepositList(View v) {
        if (!(_Global.boolPageViewOnly)) {
            String s_gperson_code = ((TextView) findViewById(R.id.textCusCode)).getText().toString();

            Intent intent = new Intent(POS1Activity.this, DepositListActivity.class);
            intent.putExtra("get_deposit", "");
            intent.putExtra("s_gperson_code", s_gperson_code);
            startActivityForResult(intent, DEPOSIT_LIST);
        }
    }

    /**
     * Same lookup as above, but the decoded image goes into slot idx and marks that slot changed.
     */
    private void setImgBill(String s_bill_no, int idx) {
        if (s_bill_no == null || s_bill_no.isEmpty()) {
            return;
        }

        dbImage sDB = new dbImage(this);
        String dbImg = sDB.getImage(s_bill_no);
        if (dbImg != null) {
            img.set(idx, Base64.decode(dbImg, Base64.DEFAULT));
            boolChangeImg[idx] = true;
        }
        sDB.close();
    }

    /**
     * Decodes an already loaded Base64 string into slot idx; null or empty input leaves the slot
     * and its flag untouched.
     */
    private void setImgBillFromData(String dbImg, int idx) {
        if (dbImg == null || dbImg.isEmpty() || dbImg == null) {
            return;
        }
        img.set(idx, Base64.decode(dbImg, Base64.DEFAULT));
        boolChangeImg[idx] = true;
    }

    private void setImageDefault() {
        // Initializes only when the list is empty, so repeated calls keep loaded images; it fills
        // maxImage null slots and false flags.
        if (img.size() == 0) {
            boolChangeImg = new boolean[maxImage];

            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }

    /**
     * Starts the coupon QR scan when the page is editable; in view-only mode it only shows a
     * toast.
     */
    public void onClickCouponCash(View v) {
        if (!_Global.boolPageViewOnly) {
            ScanQRcodeCoupon(15);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

}
