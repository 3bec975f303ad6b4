package com.solverex.crystalpos;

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
import android.view.View;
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

// Attached-image and deposit handling: picking, taking, rotating, resizing and saving
// photos, plus the deposit list and the payment dialog.
// setDeposit(double) and PaymentDetailsDialog are declared in other parts of this class.
public class ShopFloor_HaftInstant extends AppCompatActivity {

    //region for deposit
    double dDepositBalance = 0.0;
    double dDepVatRate = 0.0;
    //endregion

    ImageView image1;

    //region Image
    int CAMERA_CAPTURE = 11, CROPED_IMAGE_OK = 13, REQ_CODE_PICK_IMAGE = 14;
    private static Uri fileUri = null;
    int Image1;
    boolean boolCemareOrGallery = false;
    byte[] img1 = null;
    boolean[] boolChangeImg;
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    int maxImage = 3;
    int DEPOSIT_LIST = 15;
    //endregion

    //region Customer Detail
    ContentValues cvText;
    //endregion

    Bitmap tmpBill;

    // region Payment ---------------------------------
    private void getPaymentDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle).show(ft, "dialog");
    }

    private void setMoney(){
        EditText editMoney = (EditText)findViewById(R.id.editMoney);
        EditText textDepositNum = (EditText)findViewById(R.id.textDepositNum);
    }

    public void setPicTemp(){
        // Image1 must be 1..3 and img must already hold maxImage entries from setImageDefault,
        // otherwise get throws. An empty slot leaves img1 null and keeps the placeholder drawable.
        byte[] imgBill  = img.get(Image1 - 1);
        img1 = imgBill;
        if (imgBill != null) {
            Bitmap b = BitmapFactory.decodeByteArray(imgBill, 0, imgBill.length);
            image1.setImageBitmap(upsizePic(b,700));
        }
    }

    /*** shrink the picture; at the smallest step stop once the JPEG is under 150 KB ****/
    private Bitmap resizePic(Bitmap bMap, int MaxWith) {
        ByteArrayOutputStream blob;
        // Loops until the picture is at most 180,000 pixels, shrinking harder the larger it is:
        // above 1,000,000 pixels each side is halved, above 600,000 it is scaled to 0.7, otherwise
        // to 0.9. A 2000x1500 photo (3,000,000 pixels) becomes 1000x750, then 700x525 (367,500),
        // then 630x472 and 567x424 (240,408), then 510x381 (194,310), and if the JPEG is still not
        // under 150 KB, 459x342 (156,978).
        while ((bMap.getWidth() * bMap.getHeight()) > 180000) {
            int x = bMap.getWidth() * bMap.getHeight();
            if (x > 1000000) {
                bMap = Bitmap.createScaledBitmap(bMap,
                        (int) (bMap.getWidth() * 0.5),
                        (int) (bMap.getHeight() * 0.5), true);
            } else if(x > 600000) {
                bMap = Bitmap.createScaledBitmap(bMap,
                        (int) (bMap.getWidth() * 0.7),
                        (int) (bMap.getHeight() * 0.7), true);
            } else {
                bMap = Bitmap.createScaledBitmap(bMap,
                        (int) (bMap.getWidth() * 0.9),
                        (int) (bMap.getHeight() * 0.9), true);
                // Only the 0.9 step compresses, so the size check, and the write to img1, happen
                // only once the picture is at or below 600,000 pixels.
                blob = new ByteArrayOutputStream();
                bMap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
                img1 = blob.toByteArray();
                // Size in KB is rounded up by one: 153,600 bytes gives 151, so "under 150" means
                // at most 152,575 bytes.
                int len = ((img1.length / 1024) + 1);
                if (len < 150) {
                    break;
                }
            }
        }

        // tmpBill keeps the last scaled bitmap; the confirm button in OnclickTakePhoto compresses
        // it into the slot for Image1.
        tmpBill = bMap;

        return bMap;
    }

    private Bitmap upsizePic(Bitmap bMap, int minWith) {
        // Grows by 20% per pass until the width reaches minWith. A width of 0 never grows, because
        // 0 * 1.2 stays 0, so the loop cannot end.
        while (bMap.getWidth() < minWith) {
            bMap = Bitmap.createScaledBitmap(bMap,
                    (int) (bMap.getWidth() * 1.2),
                    (int) (bMap.getHeight() * 1.2), true);
        }
        return bMap;
    }

    public void OnclickTakePhoto(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View alertView = getLayoutInflater().inflate(R.layout.alert_image_view, null);
        builder.setView(alertView);
        image1 = (ImageView) alertView.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader = (TextView) alertView.findViewById(R.id.txtHeader);
        // Image1 selects the slot: 1 for imgPhoto, 2 for imgPhotoCus, 3 for imgPhotoDeposit. Any
        // other view leaves Image1 unchanged, so it keeps whatever value it had before, 0 after a
        // confirm.
        switch (v.getId()) {
            case R.id.imgPhoto:
                txtHeader.setText("\u0e41\u0e19\u0e1a\u0e23\u0e39\u0e1b\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e02\u0e32\u0e22\u0e40\u0e0a\u0e37\u0e48\u0e2d");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:
                txtHeader.setText("\u0e41\u0e19\u0e1a\u0e23\u0e39\u0e1b\u0e25\u0e39\u0e01\u0e04\u0e49\u0e32");
                Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:
                txtHeader.setText("\u0e41\u0e19\u0e1a\u0e23\u0e39\u0e1b\u0e01\u0e32\u0e23\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19");
                Image1 = 3;
                break;
            default:
                break;
        }

        // translate the header text
        String myLanguage = new dbUserProfile(this).getMyLanguage();
        // The translation key follows the slot number, e.g. "txtHeader2" for the customer photo.
        String sItemName = "txtHeader" + String.valueOf(Image1);
        dbTranslate translate = new dbTranslate(getApplicationContext());
        Cursor cursor = translate.getItemFromActivityView("CREDIT_ACTIVITY", sItemName, myLanguage);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                // Every pass applies the first row again, because the cursor is never moved on
                // inside the loop.
                for (int i = 0; i < count; i++) {
                    translate.genView(this, alertView, R.id.txtHeader,
                            cursor.getString(cursor.getColumnIndex("s_translate_item_text")),
                            "1", sItemName, myLanguage, "CREDIT_ACTIVITY", cvText.getAsString(sItemName));
                }
            } else {
                // When no translation row exists, the translation rows are generated and the
                // lookup is run once more. This second call to genView omits the cvText default
                // argument.
                translate.genTextFromActivityCredit(null);
                translate.genEmptyTextActivityCredit(myLanguage);
                // The cursor from the first query is replaced here without being closed; only the
                // second one is closed further down.
                cursor = translate.getItemFromActivityView("CREDIT_ACTIVITY", sItemName, myLanguage);
                if (cursor != null) {
                    int countNew = cursor.getCount();
                    if (countNew > 0) {
                        cursor.moveToFirst();
                        for (int i = 0; i < countNew; i++) {
                            translate.genView(this, alertView, R.id.txtHeader,
                                    cursor.getString(cursor.getColumnIndex("s_translate_item_text")),
                                    "1", sItemName, myLanguage, "CREDIT_ACTIVITY");
                        }
                    }
                }
            }
            cursor.close();
            translate.close();
        }

        // This must run before the view-only branch, because that branch tests img1 and reads the
        // drawable that setPicTemp set.
        setPicTemp();
        if (_Global.boolPageViewOnly) {
            if (img1 == null) {
                Toast.makeText(this,
                        "\u0e44\u0e21\u0e48\u0e21\u0e35\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e41\u0e19\u0e1a", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // Here the drawable is a bitmap decoded from img1 and already upsized to a 700 px
            // width, so this second upsize only matters for narrower sources.
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            image1.setImageBitmap(upsizePic(bitmap, 700));
            int len = img1.length / 1024 + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(len) + "Kilobyte", Toast.LENGTH_LONG).show();
            builder.setNegativeButton("\u0e01\u0e25\u0e31\u0e1a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickAddPhoto(view);
                }
            });
            builder.setPositiveButton("\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // tmpBill is set after a new pick or resize and cleared by "Remove"; that
                    // decides between saving the image and clearing the stored column.
                    if (tmpBill != null) {
                        ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream blob = new ByteArrayOutputStream();
                        // The saved bytes come from tmpBill, not from the displayed drawable; the
                        // getBitmap call above has no effect.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, blob);
                        img1 = blob.toByteArray();
                        int len = img1.length / 1024 + 1;
                        Toast.makeText(getApplicationContext(),
                                String.valueOf(len) + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;
                        // The slot index maps to one column: 0 is the main image, 1 the customer
                        // image and 2 the transfer image, stored as Base64 in the temp table.
                        img.set(Image1 - 1, img1);
                        int index = Image1 - 1;
                        String sImage = Base64.encodeToString(img.get(index), Base64.DEFAULT);
                        ContentValues values = new ContentValues();
                        if (index == 0) {
                            values.put("semi_head_main_image_data", sImage);
                        }
                        if (index == 1) {
                            values.put("semi_head_customer_image_data", sImage);
                        }
                        if (index == 2) {
                            values.put("semi_head_transfer_image_data", sImage);
                        }
                        dbSemiFinishTemp temp = new dbSemiFinishTemp(getApplicationContext());
                        temp.updatePosImage(values);
                        temp.close();
                        // Resetting Image1 to 0 means a later call that uses Image1 - 1 without
                        // choosing a slot first would index -1.
                        Image1 = 0;
                    } else {
                        int index = Image1 - 1;
                        ContentValues values = new ContentValues();
                        if (index == 0) {
                            values.put("semi_head_main_image_data", "");
                        }
                        if (index == 1) {
                            values.put("semi_head_customer_image_data", "");
                        }
                        if (index == 2) {
                            values.put("semi_head_transfer_image_data", "");
                        }
                        dbSemiFinishTemp temp = new dbSemiFinishTemp(getApplicationContext());
                        temp.updatePosImage(values);
                        temp.close();
                        img1 = null;
                        // Image1 is not reset on this path, unlike the save path.
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                    }
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("\u0e01\u0e25\u0e31\u0e1a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        builder.setView(alertView);
        builder.show();
    }

    private void setCamera() {
    }


    /*** requeatPermitions  ****/
    private boolean askForPermission(String permission, Integer requestCode) {
        // The result is always false whether or not permission is already granted; callers get no
        // signal from it. Both rationale branches send the same request.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else {
            return false;
        }
        return false;
    }

    //region Image
    public void onClickRotate() {
        if(image1 != null) {
            // The view's rotation accumulates in 90-degree steps, and the bitmap is rebuilt with
            // the view's matrix.
            image1.setRotation(image1.getRotation() + 90);
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();

            Matrix matrix = image1.getMatrix();
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            ByteArrayOutputStream blob = new ByteArrayOutputStream();
            // The bytes are compressed before resizePic runs, so img1 holds the full-size rotated
            // JPEG. resizePic's result is used only through its side effects on tmpBill and img1,
            // and img1 is then overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
            resizePic(bitmap, 700);
            img1 = blob.toByteArray();

            img.set(Image1 - 1, img1);
            boolChangeImg[Image1-1] = true;
        }
    }

    public void onClickAddPhoto(final View v) {
        final CharSequence[] items = {"Take photo", "Choose from gallery","Remove","Cancel","Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    // Check Permission Marshmallow
                    if(Build.VERSION.SDK_INT >= 23){
                        if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            // The flag records which action was waiting on the permission request:
                            // false for camera and true for gallery.
                            boolCemareOrGallery = false;
                            askForPermission("android.permission.READ_EXTERNAL_STORAGE", 1);
                        }
                    }else{
                        cameraIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if(Build.VERSION.SDK_INT >= 23){
                        if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission("android.permission.READ_EXTERNAL_STORAGE", 1);
                        }
                    }else{
                        galleryIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    image1.setImageResource((R.drawable.change_attach));
                    // "Remove" stores the placeholder JPEG in img1 and clears tmpBill, so
                    // confirming then writes empty strings to the database rather than the
                    // placeholder.
                    Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream blob = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
                    img1 = blob.toByteArray();
                    tmpBill = null;
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.putExtra("crop", "true");
        // The picked image is written to a new timestamped file in Pictures/MyCameraApp. If the
        // directory cannot be created, getOutputMediaFile returns null and Uri.fromFile gets null.
        fileUri = getOutputMediaFileUri();
        photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this,CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // The file name has a resolution of one second, so two picks within the same second reuse
        // one name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
        // The bounds pass fills in outWidth and outHeight, but requiredSize and those values are
        // never used: the full image is decoded with inSampleSize 1, and neither stream is closed
        // here.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);

        int width_tmp = o.outWidth, height_tmp = o.outHeight;

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;
        Bitmap bitmap = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o2);
        tmpBill = bitmap;
        return bitmap;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(),
                    "temporary_holder.jpg");
            try {
                // An existing file is kept, because createNewFile does nothing if the file is
                // already there. On failure a message is set and the File is still returned.
                f.createNewFile();
            } catch (IOException e) {
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        }

        return null;
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    private void CropImage(Uri picUri) {
        // call the standard crop action intent (the user device may not
        // support it)
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(picUri, "image/*");

        startActivityForResult(
                Intent.createChooser(cropIntent, "Crop a picture with"),
                CROPED_IMAGE_OK);
    }

    //endregion

    //region Image and Camera
    private void setImgBill(String sBillNumber) {

        if (sBillNumber != null && !sBillNumber.isEmpty()) {
            dbImage dbImg = new dbImage(this);
            String sImage = dbImg.getImage(sBillNumber);
            if (sImage != null) {
                img1 = Base64.decode(sImage, Base64.DEFAULT);
            }
            dbImg.close();
        }
    }

    //endregion

    //region Adjust Mode
    private void RefreshPayment(){
    }

    //endregion


    public void onClickDepositList(View v){
        if(!_Global.boolPageViewOnly) {
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            String sCusCode = textCusCode.getText().toString();
            Intent intent = new Intent(this, DepositListActivity.class);
            intent.putExtra("get_deposit", "");
            intent.putExtra("s_gperson_code", sCusCode);
            startActivityForResult(intent, DEPOSIT_LIST);
        }
    }

    public void clearDeposit(){
        TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
        TextView textDepositฺBalance = (TextView) findViewById(R.id.textDepositฺBalance);
        // The deposit VAT rate and balance are both zeroed before setDeposit(0), so the two stay
        // in step with the cleared labels.
        dDepVatRate = 0;
        dDepositBalance = 0;
        textDepositDoc.setText("เอกสารมัดจำ");
        textDepositฺBalance.setText("");
        setDeposit(0);
    }

    /**
     * Image is the zero-based slot index, unlike the one-based Image1.
     */
    private void setImgBill(String sBillNumber, int Image) {

        if (sBillNumber != null && !sBillNumber.isEmpty()) {
            dbImage dbImg = new dbImage(this);
            String sImage = dbImg.getImage(sBillNumber);
            if (sImage != null) {
                img.set(Image, Base64.decode(sImage, Base64.DEFAULT));
                boolChangeImg[Image] = true;
            }
            dbImg.close();
        }
    }

    private void setImageDefault() {
        // Fills the list only once, so the maxImage null slots and change flags are not reset
        // while the list holds entries.
        if (img.size() == 0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }

    //region menu button
    public void OnclickGroupProd(View v) {
        if(!_Global.boolPageViewOnly) {
            Intent intent = new Intent(ShopFloor_HaftInstant.this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ListProduct", "ProductList");
            intent.putExtra("ThirdProduct", "Product");
            intent.putExtra("HashTag", "");
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 2;
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    //endregion

    //region Customer Detail
    public void ClickCustomerDetail(View v) {

    }
    //endregion

    public void showBigChange(){

    }

    public void showTotal(){

    }
}
