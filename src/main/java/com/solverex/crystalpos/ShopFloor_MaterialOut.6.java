/*
 * Manages up to three photo attachments for a material-out document, alongside a deposit picker
 * and a product-group launcher. OnclickTakePhoto picks the slot and opens a preview dialog.
 * Tapping the preview calls onClickAddPhoto, which starts the camera or gallery, or rotates or
 * removes the picture. decodeUri leaves a chosen bitmap in tmpBill, and the dialog's confirm
 * button turns tmpBill into base64 and writes it to the slot's column through dbMaterailOutTemp.
 * The slot number Image1, the image1 view, img1, tmpBill and the img and boolChangeImg lists are
 * shared fields, and setImageDefault must fill the slot lists before any slot is set.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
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
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopFloor_MaterialOut extends AppCompatActivity {
    /**
     * Output location handed to the gallery picker as EXTRA_OUTPUT; it is static, so it is shared
     * by every instance of this screen.
     */
    private static Uri fileUri = null;

    ImageView image1;
    /**
     * Slot chosen in OnclickTakePhoto, counted from 1 (1 bill, 2 customer, 3 payment), so Image1 -
     * 1 indexes img and boolChangeImg; the confirm path with a picture sets it back to 0.
     */
    int Image1;
    /**
     * One flag per slot, true once that slot holds new image bytes; it stays null until
     * setImageDefault runs.
     */
    boolean[] boolChangeImg;
    /**
     * Default header texts keyed like "txtHeader2", read when a stored translation is applied; it
     * must be non-null before OnclickTakePhoto finds translation rows.
     */
    ContentValues cvText;

    /**
     * Request codes passed to startActivityForResult; each must be distinct so results can be told
     * apart.
     */
    int CAMERA_CAPTURE = 11;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Records which picker asked for storage permission: false for camera, true for gallery.
     */
    boolean boolCemareOrGallery = false;

    byte[] img1 = null;
    /**
     * Encoded JPEG bytes per slot; null marks an empty slot, and set() needs setImageDefault to
     * have created the slots first.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    int maxImage = 3;
    /**
     * Bitmap waiting to be saved by the confirm button; null there means the slot is cleared.
     */
    Bitmap tmpBill;


    double dDepositBalance = 0;
    double dDepVatRate = 0;
    int DEPOSIT_LIST = 15;

    private void RefreshPayment() {



    }

    private void setCamera() {
    }

    public void ClickCustomerDetail(View v) {
    }

    public void showTotal() {
    }

    public void showBigChange() { // แสดงยอดเงินทอนบน
    }


    public void onClickAddPhoto(View view) {
        // Options are matched by their text, so renaming an entry also means changing the
        // comparison below it.
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    // Runtime permission checks exist only from API 23; older versions go straight
                    // to the intent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            askForPermission("android.permission.READ_EXTERNAL_STORAGE", 1);
                        }
                    } else {
                        cameraIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission("android.permission.READ_EXTERNAL_STORAGE", 1);
                        }
                    } else {
                        galleryIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // Remove puts back the placeholder and clears tmpBill, so a later confirm
                    // takes the branch that writes an empty column and empties the slot.
                    image1.setImageResource(R.drawable.change_attach);
                    // The drawable must be a BitmapDrawable or this cast throws; the placeholder's
                    // pixels are encoded into img1.
                    Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();    //*** เก็บ bitmap ในรูปแบบ stream
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);       //***
                    img1 = baos.toByteArray();
                    tmpBill = null;
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public void onClickRotate() {
        if (image1 != null) {
            // The rotation adds up on the view: each call turns it 90 more degrees, so 0 goes to
            // 90, then 180, then 270.
            image1.setRotation(image1.getRotation() + 90);
            Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            // getMatrix is the view's own transform, rotation included, so the new bitmap is drawn
            // with the same turn the user sees.
            Matrix matrix = image1.getMatrix();
            Bitmap	rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();    //*** เก็บ bitmap ในรูปแบบ stream
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);        //***
            resizePic(rotatedBitmap, 700);
            img1 = baos.toByteArray();
            // Saves the rotated JPEG into the current slot and marks it changed; Image1 must be 1
            // to 3 here or the index is out of range.
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    /**
     * Both branches send the same request, and the answer arrives in the permission-result
     * callback with requestCode; the returned value is false on every path.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        boolean permissionResult = false;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            //This is called if user has denied the permission before
            //In this case the permission is just asked again
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission}, requestCode);
            }
        }
        return permissionResult;
    }


    private void galleryIntent() {
        // Asks a picker for an external image; the "crop" extra and the file target are hints that
        // the receiving app may or may not follow.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }


    private void cameraIntent() {
        // Hands off to CameraAndGallery; the result comes back under request code 11.
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }


    private static Uri getOutputMediaFileUri() {

        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Builds a path in the public Pictures folder under "MyCameraApp", named IMG_ plus a
     * second-resolution timestamp, so two calls in the same second get the same name; null when
     * the folder can't be made.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        //Add the date variation in the filename
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {

        BitmapFactory.Options o = new BitmapFactory.Options();
        // First pass: with inJustDecodeBounds only the size is read into outWidth and outHeight,
        // and no pixels are loaded.
        o.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri),
                null, o);

        int width_tmp = o.outWidth, height_tmp = o.outHeight;     //orginal width and height

        BitmapFactory.Options o2 = new BitmapFactory.Options();

        // Second pass decodes at full size (sample size 1) and stores the result in tmpBill, which
        // is what the confirm button later compresses; an unreadable uri throws
        // FileNotFoundException.
        o2.inSampleSize = 1;
        // decode with inSampleSize

        tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o2);

        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Gives a fixed temporary_holder.jpg at the external storage root; createNewFile leaves an
     * existing file alone, and on IOException a message is set but the File is still returned.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        } else
            return null;
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        return status.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    }

    private void CropImage(Uri ImageCrop) {
        // Sends the uri to any app that handles the crop action; the result comes back under code
        // 13.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(ImageCrop, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * Loads one stored base64 image by id from dbImage into img1; a null or empty id, or no stored
     * image, leaves img1 as it was.
     */
    private void setImgBill(String iId) {
        if (iId != null) {
            if (!iId.isEmpty()) {
                String strImage;
                dbImage db = new dbImage(this);
                strImage = db.getImage(iId);
                if (strImage != null) {
                    img1 = Base64.decode(strImage, Base64.DEFAULT);
                }
                db.close();
            }
        }
    }

    public void onClickDepositList(View v) {
        // In view-only mode the deposit list does not open; otherwise the customer code on screen
        // goes along and the result returns under code 15.
        if (!_Global.boolPageViewOnly) {
            TextView textCusCode = findViewById(R.id.textCusCode);
            String strCusCode = textCusCode.getText().toString();
            Intent i = new Intent(this, DepositListActivity.class);
            i.putExtra("get_deposit", "");
            i.putExtra("s_gperson_code", strCusCode);
            startActivityForResult(i, DEPOSIT_LIST);
        }
    }

    public void clearDeposit() {
        TextView textDepositDoc = findViewById(R.id.textDepositDoc);
        TextView textDepositฺBalance = findViewById(R.id.textDepositฺBalance);
        // Sets the rate, the balance and both labels back to their empty state, then passes zero
        // on to setDeposit.
        dDepVatRate = 0.0;
        dDepositBalance = 0.0;
        textDepositDoc.setText("เอกสารมัดจำ");
        textDepositฺBalance.setText("");

        setDeposit(0.0);
    }

    /**
     * Same lookup as the single-image version, but the decoded bytes go into slot pos and that
     * slot is marked changed; pos must already exist in img.
     */
    private void setImgBill(String iId, int pos) {
        if (iId != null) {
            if (!iId.isEmpty()) {
                String strImage;
                dbImage db = new dbImage(this);
                strImage = db.getImage(iId);
                if (strImage != null) {
                    img.set(pos, Base64.decode(strImage, Base64.DEFAULT));
                    boolChangeImg[pos] = true;
                }
                db.close();
            }
        }
    }

    private void setImageDefault() {
        // Runs only while img is empty, so repeated calls keep pictures already loaded; it makes
        // maxImage null slots with false flags.
        if (img.size() == 0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }

    public void OnclickGroupProd(View view) {
        if (!_Global.boolPageViewOnly) {
            Intent i = new Intent(this, ProductMetro.class);
            i.putExtra("SelectProduct", "ProductMetro");
            i.putExtra("ListProduct", "ProductList");
            i.putExtra("ThirdProduct", "Product");
            i.putExtra("HashTag", "");
            // Opens the product picker with request code 4 and sets the global page markers before
            // the result comes back.
            startActivityForResult(i, 4);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 2;
        } else {
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
        }
    }

    public void OnclickTakePhoto(View view) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        LayoutInflater adbInflater = getLayoutInflater();
        View eulaLayout = adbInflater.inflate(R.layout.alert_image_view, null);
        ad.setView(eulaLayout);

        image1 = (ImageView) eulaLayout.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);

        TextView txtHeader = (TextView) eulaLayout.findViewById(R.id.txtHeader);

        // Maps the tapped view to a slot; any other id leaves Image1 at its previous value.
        switch (view.getId()) {
            case R.id.imgPhoto:
                txtHeader.setText("แนบรูปเอกสารขายเชื่อ");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:
                txtHeader.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            case  R.id.imgPhotoDeposit:
                txtHeader.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
        }
        String g_translate_language = new dbUserProfile(this).getMyLanguage();
        // The translation key follows the slot, e.g. slot 2 looks up "txtHeader2" under
        // CREDIT_ACTIVITY.
        String strItem = "txtHeader" + String.valueOf(Image1);
        dbTranslate dbTran = new dbTranslate(getApplicationContext());
        Cursor res = dbTran.getItemFromActivityView("CREDIT_ACTIVITY", strItem, g_translate_language);
        if (res != null) {
            int iCount = res.getCount();
            if (iCount > 0) {
                res.moveToFirst();
                for (int i = 0; i < iCount; i++) {
                    // Applies the stored text to the header, passing the default from cvText for
                    // the same key.
                    dbTran.genView(this, eulaLayout, R.id.txtHeader, res.getString(res.getColumnIndex("s_translate_item_text")), "1", strItem, g_translate_language, "CREDIT_ACTIVITY", cvText.getAsString(strItem));
                }
            } else {
                // no translation stored yet: generate the texts and read again
                dbTran.genTextFromActivityCredit(null);
                dbTran.genEmptyTextActivityCredit(g_translate_language);
                res = dbTran.getItemFromActivityView("CREDIT_ACTIVITY", strItem, g_translate_language);
                if (res != null) {
                    iCount = res.getCount();
                    if (iCount > 0) {
                        res.moveToFirst();
                        for (int i = 0; i < iCount; i++) {
                            dbTran.genView(this, eulaLayout, R.id.txtHeader, res.getString(res.getColumnIndex("s_translate_item_text")), "1", strItem, g_translate_language, "CREDIT_ACTIVITY");
                        }
                    }
                }
            }
            // Cursor and helper are closed only when the first query returned a cursor.
            res.close();
            dbTran.close();
        }
        setPicTemp();
        // View-only mode shows the stored picture with just a back button and never changes data;
        // with no picture it shows a message and returns without opening the dialog.
        if (_Global.boolPageViewOnly) {
            if (img1 != null) {
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                bitmap = upsizePic(bitmap, 700);
                image1.setImageBitmap(bitmap);
                // Size in kilobytes rounded up by adding one, e.g. 1500 bytes gives 1500 / 1024 +
                // 1 = 2.
                int file_size = (img1.length / 1024) + 1;
                Toast.makeText(getApplicationContext(), String.valueOf(file_size) + "Kilobyte", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }
            ad.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                    dialog.cancel();
                }
            });
        } else {
            // In edit mode, tapping the preview opens the photo menu for the current slot.
            View.OnClickListener normalClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickAddPhoto(view);
                }
            };
            image1.setOnClickListener(normalClickListener);
            ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Ok.
                    if (tmpBill != null) {
                        ContentValues values = new ContentValues();
                        ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();    //*** เก็บ bitmap ในรูปแบบ stream
                        // Encodes the pending bitmap as quality-100 JPEG, so the stored bytes are
                        // what the user picked or rotated last.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);        //***
                        img1 = baos.toByteArray();
                        int file_size = (img1.length / 1024) + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(file_size) + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int pos = Image1 - 1;
                        String encodedImage = Base64.encodeToString(img.get(pos), Base64.DEFAULT);

                        // The slot decides the column: 0 is the main image, 1 the customer image,
                        // 2 the transfer image.
                        if (pos == 0) {
                            values.put("material_head_main_image_data", encodedImage);
                        }
                        if (pos == 1) {
                            values.put("material_head_customer_image_data", encodedImage);
                        }
                        if (pos == 2) {
                            values.put("material_head_transfer_image_data", encodedImage);
                        }
                        dbMaterailOutTemp dbmp = new dbMaterailOutTemp(getApplicationContext());
                        dbmp.updatePosImage(values);
                        dbmp.close();
                        Image1 = 0;
                    } else {
                        // With no pending bitmap the slot's column is set to an empty string and
                        // the slot is emptied; Image1 keeps its value on this path.
                        int pos = Image1 - 1;
                        ContentValues values = new ContentValues();
                        if (pos == 0) {
                            values.put("material_head_main_image_data", "");
                        }
                        if (pos == 1) {
                            values.put("material_head_customer_image_data", "");
                        }
                        if (pos == 2) {
                            values.put("material_head_transfer_image_data", "");
                        }
                        dbMaterailOutTemp dbmp = new dbMaterailOutTemp(getApplicationContext());
                        dbmp.updatePosImage(values);
                        dbmp.close();
                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                    }
                    dialog.cancel();
                }
            });
            ad.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                    dialog.cancel();
                }
            });
        }
        ad.setView(eulaLayout);
        ad.show();
    }
    /**
     * Input filter for decimal text, allowing up to i - 1 digits before the point and up to j - 1
     * after.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int i, int j) {
            // For i = 5, j = 3 the pattern accepts "1234.56", "12." or a lone ".", and the "||"
            // alternative also lets an empty text match.
            mPattern = Pattern.compile("[0-9]{0," + (i - 1) + "}+((\\.[0-9]{0,"
                    + (j - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Tests dest, the field's text before this edit, against the pattern; returning ""
            // drops the typed text and null keeps it.
            Matcher matcher = mPattern.matcher(dest); if (!matcher.matches())
                return ""; return null; }
    }

}
