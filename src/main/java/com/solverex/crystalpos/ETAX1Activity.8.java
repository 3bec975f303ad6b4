package com.solverex.crystalpos;

import android.Manifest;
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
import androidx.appcompat.app.AlertDialog;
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

public class ETAX1Activity extends AppCompatActivity {
    static Context ctx;

    int iReceived1000 = 0,iReceived500 = 0
            ,iReceived100 = 0,iReceived50 = 0, iReceived20 = 0;
    private static Uri fileUri = null;
    ImageView image1;
    int Image1;
    ContentValues cvText;

    boolean[] boolChangeImg;
    private void setMoney(){
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        EditText t1 = (EditText) findViewById(R.id.textDepositNum);

        editMoney.addTextChangedListener(
                new TextWatcher_Bath(editMoney,_Global.getPriceFrontDigit()
                        ,_Global.getPriceDecimalDigit(),38,this));
        t1.addTextChangedListener(
                new TextWatcher_Bath(t1,_Global.getPriceFrontDigit()
                        ,_Global.getPriceDecimalDigit(),38,this));
        editMoney.setOnEditorActionListener(
                new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // Pressing Done clears the note counts, so the change suggestion
                            // starts again from the amount entered.
                            iReceived1000 = iReceived500
                                    = iReceived100 = iReceived50
                                    = iReceived20 = 0;
                            showBigChange();
                            InputMethodManager mgr = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            editMoney.clearFocus();
                            return true;
                        }
                        return false;
                    }
                });
    }


    Bitmap tmpBill;
    int CAMERA_CAPTURE = 11,
    CROPED_IMAGE_OK = 13
    ;

    int REQ_CODE_PICK_IMAGE = 14;
    boolean boolCemareOrGallery = false;
    byte[] img1 = null;

    ArrayList<byte[]> img = new ArrayList<byte[]>();
    int maxImage = 3;
    int DEPOSIT_LIST = 15;
    String s;

    public void setPicTemp(){
        // Image1 runs from 1 to 3, so the slot is Image1-1. The img list must already hold
        // maxImage entries from setImageDefault, or get throws. An empty slot is null and leaves
        // the placeholder showing.
        byte[] b = img.get(Image1-1);
        img1 = b;
        if(img1 != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            image1.setImageBitmap(upsizePic(bitmap,700));
        }
    }
    private Bitmap resizePic(Bitmap bitmap, int width){
        // Shrinks in steps until the pixel count is at most 180,000 or a 0.9 step gives a JPEG
        // under 150 KB. Bigger images take bigger steps: above 1,000,000 pixels it halves each
        // side, above 600,000 it scales by 0.7, and otherwise by 0.9. For example, 1000x1000 is
        // exactly 1,000,000, so it goes to 700x700 (490,000), then to 630x630 (396,900). At that
        // point it compresses and stops if the JPEG is under 150 KB. The width argument plays no
        // part in the loop.
        while((bitmap.getWidth() * bitmap.getHeight()) > 180000) {
            if ((bitmap.getWidth() * bitmap.getHeight()) > 1000000) {
                bitmap = Bitmap.createScaledBitmap(bitmap
                        , (int) (bitmap.getWidth() * 0.5)
                        , (int) (bitmap.getHeight() * 0.5)
                        , true);
            } else if ((bitmap.getWidth() * bitmap.getHeight()) > 600000) {
                bitmap = Bitmap.createScaledBitmap(bitmap
                        , (int) (bitmap.getWidth() * 0.7)
                        , (int) (bitmap.getHeight() * 0.7)
                        , true);
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap
                        , (int) (bitmap.getWidth() * 0.9)
                        , (int) (bitmap.getHeight() * 0.9)
                        , true);
                // Only the 0.9 branch compresses, so img1 is overwritten as a side effect of
                // resizing and holds the bytes of the last 0.9 step.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                img1 = out.toByteArray();
                // Rounds up to whole kilobytes, so 150 KB or more keeps shrinking. For example,
                // 153,600 bytes gives 151 and the loop continues.
                int sizeInKB = img1.length / 1024 + 1;
                if (sizeInKB < 150) {
                    break;
                }
            }
        }
        // tmpBill is what the confirm button later saves, so the resized bitmap becomes the
        // pending image.
        tmpBill = bitmap;
        return bitmap;
    }
    private Bitmap upsizePic(Bitmap bitmap, int width){

        // Grows each side by 1.2 until the width reaches the target. For example, a width of 500
        // becomes 600 and then 720. The bitmap is never shrunk.
        while(bitmap.getWidth() < width) {
            bitmap = Bitmap.createScaledBitmap(bitmap
                    , (int) (bitmap.getWidth() * 1.2)
                    , (int) (bitmap.getHeight() * 1.2)
                    , true);
        }
        return bitmap;
    }


    /*------------- pic ---------------------*/
    public void OnclickTakePhoto(View view){
        AlertDialog.Builder dialog = new AlertDialog.Builder(ETAX1Activity.this);

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_image_view, null);

        dialog.setView(alertLayout);

        image1 = (ImageView) alertLayout.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);

        TextView txtHeader = (TextView) alertLayout.findViewById(R.id.txtHeader);
        // The tapped view decides the slot: 1 for the sales document, 2 for the customer and 3 for
        // the payment. These slots match the three image columns written on confirm.
        switch (view.getId()) {
            case R.id.imgPhoto:
                Image1 = 1;
                txtHeader.setText("แนบรูปเอกสารขายสด");
                break;
            case R.id.imgPhotoCus:
                Image1 = 2;
                txtHeader.setText("แนบรูปลูกค้า");
                break;
            case R.id.imgPhotoDeposit:
                Image1 = 3;
                txtHeader.setText("แนบรูปการชำระเงิน");
                break;
        }
        dbUserProfile dbus = new dbUserProfile(ETAX1Activity.this);
        String language_code = dbus.getMyLanguage();

        // The translation key is per slot, for example "txtHeader2" for the customer image.
        String strHeader = "txtHeader"+Image1;

        dbTranslate dbTrans = new dbTranslate(getApplicationContext());
        Cursor cs = dbTrans.getItemFromActivityView
                ("POS_ACTIVITY"
                        , strHeader, language_code);

        if (cs != null) {
            int total = cs.getCount();
            if(total>0) {
                cs.moveToFirst();
                for (int j = 0; j < total; j++) {

                    dbTrans.genView(this, alertLayout, R.id.txtHeader
                            , cs.getString(cs.getColumnIndex("s_translate_item_text"))
                            , "1", strHeader,language_code
                            ,"POS_ACTIVITY"
                            ,cvText.getAsString(strHeader));
                }
            }else{
                // No translation yet: generate the texts, then look it up again
                dbTrans.genTextFromActivityPOS(null);
                dbTrans.genEmptyTextActivityPOS(language_code);

                cs = dbTrans.getItemFromActivityView("POS_ACTIVITY"
                        , strHeader, language_code);
                if (cs != null) {
                    total = cs.getCount();
                    if(total>0) {
                        cs.moveToFirst();
                        for (int j = 0; j < total; j++) {
                            dbTrans.genView(this, alertLayout, R.id.txtHeader
                                    , cs.getString(cs.getColumnIndex("s_translate_item_text"))
                                    , "1", strHeader,language_code
                                    ,"POS_ACTIVITY"
                                    ,cvText.getAsString(strHeader));
                        }
                    }
                }
            }
            cs.close();
            dbTrans.close();
        }

        // setPicTemp also sets img1 for the slot, and the view-only check below relies on that.
        setPicTemp();
        if(_Global.boolPageViewOnly){
            if(img1 != null) {
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                image1.setImageBitmap(upsizePic(bitmap,700));
                int sizeInKB = img1.length / 1024 + 1;
                Toast.makeText(getApplicationContext(), (sizeInKB+"Kilobyte"),Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(ctx, "ไม่มีเอกสารแนบ",Toast.LENGTH_SHORT).show();
                // In view-only mode an empty slot shows a message and no dialog at all.
                return;
            }

            dialog.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Canceled.
                    dialog.cancel();
                }
            });
        }else{
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });

            dialog.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // A non-null tmpBill means a new or resized picture is pending. Null means
                    // Remove was chosen, or nothing was picked in this dialog, so the slot and its
                    // column are cleared.
                    if(tmpBill != null) {

                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();

                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // The saved bytes come from tmpBill, not from the ImageView drawable, so
                        // the preview upsizing does not enlarge what is stored.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        img1 = out.toByteArray();

                        int sizeInKB = img1.length / 1024 + 1;
                        Toast.makeText(getApplicationContext(), (sizeInKB+"Kilobyte"),Toast.LENGTH_LONG).show();

                        boolChangeImg[Image1-1] = true;
                        img.set(Image1-1, img1);
                        int index = Image1-1;
                        // The column is stored as Base64 text, and the index picks which of the
                        // three columns is updated.
                        String encodedImage = Base64.encodeToString(img.get(index), Base64.DEFAULT);

                        ContentValues cv = new ContentValues();
                        if(index==0){
                            cv.put("etax_head_main_image_data", encodedImage);
                        }
                        if(index==1){
                            cv.put("etax_head_customer_image_data", encodedImage);
                        }
                        if(index==2){
                            cv.put("etax_head_transfer_image_data", encodedImage);
                        }
                        dbEtaxTemp dbBuySell = new dbEtaxTemp(getApplicationContext());
                        dbBuySell.updatePosImage(cv);
                        dbBuySell.close();
                        // Resetting Image1 to 0 means any slot access before the next dialog would
                        // use index -1.
                        Image1 = 0;
                    }else{
                        int index = Image1-1;

                        ContentValues cv = new ContentValues();
                        if(index==0){
                            // An empty string marks the column as cleared in the temp table.
                            cv.put("etax_head_main_image_data", "");
                        }
                        if(index==1){
                            cv.put("etax_head_customer_image_data", "");
                        }
                        if(index==2){
                            cv.put("etax_head_transfer_image_data", "");
                        }
                        dbEtaxTemp dbBuySell = new dbEtaxTemp(getApplicationContext());
                        dbBuySell.updatePosImage(cv);
                        dbBuySell.close();


                        img1 = null;
                        img.set(Image1-1, img1);

                        boolChangeImg[Image1-1] = false;
                        Image1 = 0;
                    }
                    dialog.cancel();
                }
            });
            dialog.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Canceled.
                    dialog.cancel();
                }
            });
        }
        dialog.setView(alertLayout);
        dialog.show();
    }

    public void onClickRotate(){
        if(image1 != null) {
            // The ImageView is rotated first, so its matrix includes the extra 90 degrees when the
            // rotated bitmap is built.
            image1.setRotation(image1.getRotation() + 90);
            Bitmap bm = ((BitmapDrawable) image1.getDrawable()).getBitmap();

            Matrix m = image1.getMatrix();

            Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            // The bytes are compressed from the rotated bitmap before resizePic runs. The slot
            // therefore gets the unresized rotation, and img1 is assigned again after resizePic
            // has overwritten it.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
            rotated = resizePic(rotated,700);
            img1 = out.toByteArray();
            img.set((Image1-1),img1);
            boolChangeImg[Image1-1] = true;
        }
    }
    public void onClickAddPhoto(View view) {
        // Choices are matched by their text, so renaming an item changes which branch runs.
        final CharSequence[] items = { "Take photo", "Choose from gallery","Remove" ,"Cancel","Rotate" };
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ETAX1Activity.this);
        alertDialog.setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                        if (items[i].toString().equalsIgnoreCase("Take photo")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    cameraIntent();
                                } else {

                                    // This flag records which picker to open once the permission
                                    // result comes back: false for the camera, true for the
                                    // gallery.
                                    boolCemareOrGallery = false;
                                    askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                                }
                            } else {
                                cameraIntent();
                            }

                        } else if (items[i].toString().equalsIgnoreCase("Choose from gallery")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    galleryIntent();
                                } else {

                                    boolCemareOrGallery = true;
                                    askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                                }
                            }else{
                                galleryIntent();
                            }

                        }else if (items[i].toString().equalsIgnoreCase("Rotate")) {
                            onClickRotate();
                        }
                        else if (items[i].toString().equalsIgnoreCase("Remove")) {
                            // Remove puts placeholder bytes in img1 and clears tmpBill. On confirm
                            // the slot and its column are then emptied, not filled with the
                            // placeholder.
                            image1.setImageResource(R.drawable.change_attach);
                            Bitmap bm1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();

                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            bm1.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            img1 = out.toByteArray();

                            tmpBill = null;
                        }
                        else if (items[i].toString().equalsIgnoreCase("Cancel")) {
                            dialog.dismiss();
                        }

                    }
                });

        alertDialog.show();
    }

    /**
     * This always returns false, whether or not the request was made. Callers rely on the
     * permission result callback instead.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this,
                permission) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {

                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);

            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);
            }
            return false;
        } else {
            return false;
        }
    }


    private void galleryIntent()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        // The gallery pick is asked to write its output to a file URI, which is null if the
        // directory could not be made.
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT,fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"),REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent()
    {
        CameraAndGallery.cameraIntent(this,CAMERA_CAPTURE);
    }
    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }
    /** Create a timestamped file for saving an image */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");
        // Returns null when the folder neither exists nor can be created.
        if ((!mediaStorageDir.exists()) && (!mediaStorageDir.mkdirs())){
            Log.d("MyCameraApp", "failed to create directory");
            return  null;
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;

        String mImageName = "IMG_"+ timeStamp +".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {

        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // This first pass reads only the size, and no pixels are loaded.
        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);

        int width_tmp=o.outWidth, height_tmp=o.outHeight;
        int scale=1;

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // With a scale of 1 the image is decoded at full size. The decoded result also becomes the
        // pending tmpBill.
        o2.inSampleSize=scale;
        tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o2);
        return tmpBill;
    }
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }
    private File getTempFile() {
        if (isSDCARDMounted()) {

            // The file has a fixed name, so each call reuses the same file, and createNewFile
            // leaves an existing file in place. The method returns null when storage is not
            // mounted.
            File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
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
    private boolean isSDCARDMounted(){
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }
    private void CropImage(Uri fileUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(fileUri, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    private void setImgBill(String data){
        if(data != null && !data.isEmpty()) {
            dbImage dbImage = new dbImage(this);

            // data is a key looked up in dbImage, not image data. A missing row leaves img1
            // unchanged.
            String baseImg1 = dbImage.getImage(data);
            if (baseImg1 != null) {
                img1 = Base64.decode(baseImg1, Base64.DEFAULT);
            }
            dbImage.close();
        }
    }
    public void onClickDepositList(View view){
    	if(!_Global.boolPageViewOnly) {
            TextView txtCusCode = (TextView) findViewById(R.id.textCusCode);
            String cusCode = txtCusCode.getText().toString();

            Intent i = new Intent(this, DepositListActivity.class);
            i.putExtra("get_deposit", "");

            i.putExtra("s_gperson_code", cusCode);
            startActivityForResult(i, DEPOSIT_LIST);
        }
    }
    private void setImgBill(String data, int index){
        if(data != null && !data.isEmpty()) {
            dbImage dbImage = new dbImage(this);
            String baseImg1 = dbImage.getImage(data);
            if (baseImg1 != null) {
                // This fills a slot from stored images and marks it changed. The index must be
                // from 0 to maxImage-1.
                img.set(index,Base64.decode(baseImg1, Base64.DEFAULT));
                boolChangeImg[index] = true;
            }
            dbImage.close();
        }
    }
    private void setImgBillFromData(String data, int index){
        if(data != null && !data.isEmpty()) {

            if (data != null) {
                // Here data is the Base64 image itself, unlike setImgBill, where it is a key.
                img.set(index,Base64.decode(data, Base64.DEFAULT));
                boolChangeImg[index] = true;
            }

        }
    }
    private void setImageDefault(){
        // The slots are set up only once, as maxImage nulls with matching unchanged flags. Later
        // calls keep any loaded images.
        if(img.size() == 0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }
public void onClickCouponCash(View view) {
    if(!_Global.boolPageViewOnly) {
        // Request code 15 is the same value as DEPOSIT_LIST, while the discount coupon uses 16.
        ScanQRcodeCoupon(15);
    }else{
        Toast.makeText(getApplicationContext(), "Page View Only",Toast.LENGTH_LONG).show();
    }
}
    public void onClickCouponDisCount(View view) {
        if(!_Global.boolPageViewOnly) {
            ScanQRcodeCoupon(16);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",Toast.LENGTH_LONG).show();
        }
    }
}
