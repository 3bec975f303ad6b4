/*
 * Manages up to three image attachments for a credit purchase record (slot 1 main document, slot 2
 * customer, slot 3 payment), plus the money field formatter and deposit reset. OnclickTakePhoto
 * picks the slot from the clicked view and stores it in Image1, loads that slot into img1 through
 * setPicTemp, and shows a dialog. In edit mode, tapping the image opens onClickAddPhoto for
 * camera, gallery, rotate or remove, and those actions leave a bitmap in tmpBill. The confirm
 * button then saves tmpBill as JPEG into the img list, and as base64 into the database column
 * chosen by the slot. setImageDefault must run before any slot access, because img starts empty
 * and boolChangeImg starts null.
 */
package com.solverex.crystalpos;

import android.Manifest;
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
import android.view.LayoutInflater;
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

public class BigBuyCreditActivity extends AppCompatActivity  {

    /**
     * Static, so it is shared by every instance of the activity; galleryIntent sets it to a new
     * timestamped file under the public pictures directory.
     */
    private static Uri fileUri=null;
    /**
     * 1-based slot of the attachment dialog now open: 1 main document, 2 customer, 3 payment. The
     * code subtracts 1 to index img and boolChangeImg, and sets it back to 0 after a confirmed
     * save.
     */
    int Image1;
    /**
     * One flag per slot, set true when a slot gets an image from the database, a rotation or a
     * confirmed picture. setImageDefault allocates it.
     */
    boolean[] boolChangeImg;
    double dDepositBalance = 0.00;
    double  dDepVatRate = 0;
    ContentValues cvText;

    /**
     * Request codes for startActivityForResult; they must stay distinct so each result can be told
     * apart.
     */
    int CAMERA_CAPTURE = 11;
    int  CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Records which action waited on the storage permission: false for camera, true for gallery.
     */
    boolean boolCemareOrGallery = false;
    /**
     * Working bytes of the slot being shown or edited; setPicTemp, resizePic, rotate, remove and
     * confirm all overwrite it.
     */
    byte[] img1 = null;
    /**
     * Holds maxImage entries after setImageDefault; a null entry means the slot is empty.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    ImageView image1;
    int maxImage = 3;
    /**
     * Pending picture for the open slot. Confirm saves it when it is non-null, and Remove sets it
     * to null so confirm clears the slot instead. It is not reset after a save.
     */
    Bitmap tmpBill;
    int DEPOSIT_LIST =15;


    // Call DialogFragment to run
    private void getPaymentDetailsDialog(Bundle mBund) {

        //add the fragment
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any existing fragment tagged "dialog" is removed in the same transaction, so only one
        // payment dialog is ever shown. The back stack entry lets Back dismiss it.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);

        }
        ft.addToBackStack(null);

        // create and show the dialog fragment .

        PaymentDetailsDialog.newInstance(
                0, android.R.style.Theme_Holo_Light_Dialog,mBund).show(ft, "dialog");

    }

    //setText Money
    private void setMoney() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney); //เพิ่มเงินสด
        EditText editAmountLeft = (EditText) findViewById(R.id.textDepositNum); //ยอดเงินที่ต้องชำระ
        // The watcher limits digits using the front and decimal counts from _Global and the value
        // 14.
        editMoney.addTextChangedListener(new TextWatcher_Bath(editMoney
                , _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),
                14, this));
    }

    public void setPicTemp() {
        // Throws if img has not been filled by setImageDefault or if Image1 is outside 1..3. An
        // empty slot leaves img1 null and the placeholder on screen.
        int pos = Image1 - 1;
        img1 = img.get(pos);

        if(img1 != null ){
            Bitmap bmp = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            // Enlarged only for display to a width of at least 700; img1 keeps the stored bytes.
            Bitmap resizedBMP = upsizePic(bmp, 700);
            image1.setImageBitmap(resizedBMP);
        }
    }

    private Bitmap resizePic(Bitmap bmp, int image_size_def) {

        // The loop target is 180,000 pixels. image_size_def does not take part in the result.
        int image_size_max = 360*500;

        double img_size = 0.9;
        int img_len = 1000000;
        // Example with a 1200x1000 image: 1,200,000 pixels gives scale 0.5, so 600x500, and the
        // loop continues. 300,000 pixels gives 0.9, so 540x450, and the JPEG is checked. If it is
        // 150 KB or more, the next rounds give 486x405 and then 437x364, and 159,068 pixels ends
        // the loop. img_len is the size before scaling, so it picks both the factor and the skip.
        while((bmp.getWidth() * bmp.getHeight())>image_size_max){
            img_size = 0.9;
            img_len = bmp.getWidth() * bmp.getHeight();
            if(img_len>1000000){
                img_size = 0.5;
            }else if(img_len>600000){
                    img_size = 0.7;
            }

            bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() * img_size)
                    , (int)(bmp.getHeight()*img_size), true);
            // large images are only scaled down; the file size is checked once they are small enough
            if(img_len>600000){
                continue;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            img1 = baos.toByteArray();
            // The division is between integers, so it truncates before becoming a double. For
            // example 153,700 bytes gives 150, so px is 151, which does not break.
            double j = img1.length/1024;
            int px= (int)(j+1);
            if (px<150){
                break;
            }
        }

        // Side effects: tmpBill becomes the scaled bitmap, and img1 holds the last JPEG made
        // inside the loop, if any.
        tmpBill = bmp;

        return bmp;
    }

    private Bitmap upsizePic(Bitmap bmp, int image_size_def) {
        double img_size = 0.9;
        // enlarge in 20% steps until the width reaches image_size_def
        while((bmp.getWidth())<image_size_def){
            img_size = 1.2;
            bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() * img_size)
                    , (int)(bmp.getHeight()*img_size), true);
        }
        return bmp;
    }

    public void OnclickTakePhoto(View vieww) {

        AlertDialog.Builder builderw = new AlertDialog.Builder(this);
        //inflate the image view layout
        LayoutInflater imageTemp = getLayoutInflater();
        View vi = imageTemp.inflate(R.layout.alert_image_view, null);
        builderw.setView(vi);

        image1 = (ImageView) vi.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader = (TextView) vi.findViewById(R.id.txtHeader);
        // The clicked view decides the slot and the fallback header text. Other views leave Image1
        // unchanged.
        switch (vieww.getId()) {
            case R.id.imgPhoto:
                txtHeader.setText("แนบรูปเอกสารขายเชื่อ");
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
        }

        dbUserProfile db = new dbUserProfile(this);
        String mLang = db.getMyLanguage();
        // Translation keys are "txtHeader" plus the slot number, looked up for CREDIT_ACTIVITY in
        // the user's stored language.
        String idElement = "txtHeader" + String.valueOf(Image1);
        Cursor cursor;
        dbTranslate translate = new dbTranslate(getApplicationContext());
        cursor = translate.getItemFromActivityView("CREDIT_ACTIVITY", idElement, mLang);

        if (cursor != null) {
            int numRow = cursor.getCount();
            if (numRow > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < numRow; i++) {

                    translate.genView(this, vi, R.id.txtHeader,
                            cursor.getString(cursor.getColumnIndex("s_translate_item_text"))
                            , "1", idElement, mLang, "CREDIT_ACTIVITY", cvText.getAsString(idElement));
                }
            } else {
                // When no translated row exists, default texts are generated for the activity and
                // the language, and the lookup runs again. This retry path passes no cvText value
                // to genView.
                translate.genTextFromActivityCredit(null);
                translate.genEmptyTextActivityCredit(mLang);

                cursor = translate.getItemFromActivityView("CREDIT_ACTIVITY", idElement, mLang);

                if (cursor != null) {
                    numRow = cursor.getCount();
                    if (numRow > 0) {
                        cursor.moveToFirst();
                        for (int i = 0; i < numRow; i++) {

                            translate.genView(this, vi, R.id.txtHeader,
                                    cursor.getString(cursor.getColumnIndex("s_translate_item_text"))
                                    , "1", idElement, mLang, "CREDIT_ACTIVITY");
                        }
                    }
                }
            }
            // Closed only when the first cursor was non-null. The retry path reassigns cursor, so
            // the second cursor is the one closed.
            cursor.close();
            translate.close();
        }

        // Loads the slot before the mode branch, so the view-only check below sees the current
        // slot's bytes.
        setPicTemp();

        // View-only mode shows the stored image enlarged with its size in KB and offers only a
        // back button. An empty slot shows a toast and no dialog.
        if(_Global.boolPageViewOnly) {
            if (img1 == null) {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }
            BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
            Bitmap bmp = drawable.getBitmap();
            Bitmap resizedBMP = upsizePic(bmp, 700);
            image1.setImageBitmap(resizedBMP);
            double j = img1.length/1024;
            int px = (int) (j+1);
            Toast.makeText(getApplicationContext(), String.valueOf(px)+"Kilobyte",
                    Toast.LENGTH_LONG).show();
            builderw.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }else {
            // Edit mode: tapping the image opens the photo menu, which can change tmpBill and the
            // displayed picture before confirm.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });
            builderw.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // With a pending bitmap, it is encoded as JPEG at quality 100 into the slot
                    // and flagged changed. Its base64 goes to the column for pos 0, 1 or 2 through
                    // updatePosImage. bmp here is not used for the saved bytes.
                    if(tmpBill != null){
                        BitmapDrawable drawable =
                                (BitmapDrawable) image1.getDrawable();
                        Bitmap bmp = drawable.getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        img1 = baos.toByteArray();
                        double j = img1.length/1024;
                        int px = (int) (j+1);
                        Toast.makeText(getApplicationContext(), String.valueOf(px)+"Kilobyte",
                                Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;

                        int pos = Image1 - 1;
                        img.set(pos, img1);

                        pos = Image1 - 1;
                        String imgString = Base64.encodeToString(img.get(pos),
                                Base64.DEFAULT);
                        ContentValues values = new ContentValues();
                        if(pos==0) values.put("bigstore_buy_credit_head_main_image_data",
                                imgString);
                        if(pos==1) values.put("bigstore_buy_credit_head_customer_image_data",
                                imgString);
                        if(pos==2) values.put("bigstore_buy_credit_head_transfer_image_data",
                                imgString);
                        dbBigBuyCredit dbbigbuy = new dbBigBuyCredit(getApplicationContext());
                        dbbigbuy.updatePosImage(values);

                        dbbigbuy.close();

                        Image1 = 0;
                    }else{
                        // With no pending bitmap, the slot column is written as an empty string,
                        // the slot becomes null and its flag false. This also happens when confirm
                        // is pressed without picking anything, so an existing image is cleared.
                        int pos = Image1 - 1;
                        ContentValues values = new ContentValues();
                        if(pos==0) values.put("bigstore_buy_credit_head_main_image_data", "");
                        if(pos==1) values.put("bigstore_buy_credit_head_customer_image_data", "");
                        if(pos==2) values.put("bigstore_buy_credit_head_transfer_image_data", "");
                        dbBigBuyCredit dbbigbuy = new dbBigBuyCredit(getApplicationContext());
                        dbbigbuy.updatePosImage(values);

                        dbbigbuy.close();

                        img1 = null;
                        img.set(pos, img1);
                        boolChangeImg[Image1 - 1] = false;
                    }
                    dialog.cancel();
                }
            });

            builderw.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        // The same inflated view is set again before show, so the dialog shows the header and
        // image prepared above.
        builderw.setView(vi);
        builderw.show();
    }

    public void onClickRotate() {
        if(image1!=null){
            // The view's rotation grows by 90 degrees on every call, and the bitmap is re-rendered
            // through the view's matrix.
            image1.setRotation(image1.getRotation() + 90);
            BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
            Bitmap bmp = drawable.getBitmap();
            Matrix matrix = image1.getMatrix();
            Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                    matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // The return value is ignored. The call is kept for its side effect of setting tmpBill
            // to the downscaled rotated bitmap, which confirm later saves. The img1 bytes it
            // produces are replaced on the next line.
            resizePic(rotatedBitmap, 700);
            img1 = baos.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    public void onClickAddPhoto(View view) {//select pic dialog
        // Items are matched by their text, so a changed label must also change the comparisons
        // below. Their order in the array does not matter.
        final CharSequence[] items = {"Take photo", "Choose from gallery",
                "Remove", "Cancel", "Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    // On API 23 and higher both camera and gallery need READ_EXTERNAL_STORAGE.
                    // When it is missing, the choice is recorded and a request is made with
                    // request code 1 instead of starting the intent.
                    if(Build.VERSION.SDK_INT>=23){
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        }else{
                            boolCemareOrGallery = false;

                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    }else{
                        cameraIntent();
                    }

                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if(Build.VERSION.SDK_INT>=23){
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        }else{
                            boolCemareOrGallery = true;

                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    }else {
                        galleryIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // img1 gets the placeholder image's JPEG bytes. tmpBill becomes null, so a
                    // following confirm clears the slot in the database.
                    image1.setImageResource(R.drawable.change_attach);
                    BitmapDrawable drawable = (BitmapDrawable)image1.getDrawable();
                    Bitmap bmp = drawable.getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1  = baos.toByteArray();
                    tmpBill = null;
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Both branches make the same request. The method only asks when the permission is not yet
     * granted, and it always returns false.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }

        return false;
    }

    private void galleryIntent() {
        // The pick intent carries crop and output extras, and the result comes back under
        // REQ_CODE_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri(); // create a file to save the image
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name

        // Android commonly uses JPEG or PNG as bitmap compressed format
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    // Uri of a new image file
    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * returning image
     **/
    private static File getOutputMediaFile() {

        // External sdcard location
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
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());

        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");


        return mediaFile;
    }

    //decodes image at full size and keeps it in tmpBill
    public Bitmap decodeUri(Context context, Uri selectedImage, int REQUIRED_SIZE)
            throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the dimensions. The second decode uses a sample size of 1, so
        // the image is decoded at full resolution whatever REQUIRED_SIZE is.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImage), null, o);

        int width_tmp = o.outWidth, height_tmp = o.outHeight;

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;

        tmpBill = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImage), null, o2);
        return tmpBill;

    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Uses a fixed name in the external storage root, and createNewFile leaves an existing file as
     * it is. On IOException it only stores a toast message in _Global and still returns the file.
     * It returns null when storage is not mounted.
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
        } else {
            return null;
        }
    }

    private boolean isSDCARDMounted() {
        // Only MEDIA_MOUNTED counts; read-only or missing storage returns false.
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * The crop result comes back under CROPED_IMAGE_OK.
     */
    private void CropImage(Uri fileUri) {
        //call the standard crop action intent (the user device may not support it)
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        //indicate image type and Uri
        cropIntent.setDataAndType(fileUri, "image/*");
        //start the activity - we handle returning in onActivityResult
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }


    private void setImgBill(String pic){
        // pic is a key into dbImage. The stored base64 is decoded into img1, and img1 is left
        // unchanged when the key is empty or not found.
        if((pic !=null) && (!pic.isEmpty())) {
            dbImage dbimg = new dbImage(this);
            String base64img_New = dbimg.getImage(pic);
            if (base64img_New != null) {
                img1 = Base64.decode(base64img_New, Base64.DEFAULT);
            }
            dbimg.close();
        }
    }

    //open depositList
    public void onClickDepositList(View vieww) {
        // Ignored in view-only mode. The customer code shown on screen is passed along, so the
        // list is filtered for that customer, and the result comes back under DEPOSIT_LIST.
        if(!_Global.boolPageViewOnly){
            String code = ((TextView) findViewById(R.id.textCusCode)).getText().toString();
            //goto deposit list
            Intent myIntent;
            myIntent = new Intent(BigBuyCreditActivity.this, DepositListActivity.class);
            myIntent.putExtra("get_deposit", "");
            myIntent.putExtra("s_gperson_code", code);
            startActivityForResult(myIntent, DEPOSIT_LIST);
        }
    }

    /**
     * Resets the deposit balance and VAT rate to zero, restores the document label, empties the
     * balance text and calls setDeposit with 0.
     */
    public void clearDeposit() {

        TextView txtVoucher = (TextView) findViewById(R.id.textDepositDoc);
        TextView txtBal = (TextView) findViewById(R.id.textDepositฺBalance);
        dDepVatRate = 0;
        dDepositBalance = 0;
        txtVoucher.setText("เอกสารมัดจำ");
        txtBal.setText("");
        setDeposit(0);
    }


    /**
     * Requires setImageDefault first, since img.set throws on an unfilled list. A found image also
     * marks the slot as changed.
     */
    private void setImgBill(String pic, int index){
        if((pic !=null) && (!pic.isEmpty())){
            dbImage dbimg = new dbImage(this);
            String base64img_New = dbimg.getImage(pic);
            if(base64img_New!=null){
                img.set(index, Base64.decode(base64img_New, Base64.DEFAULT));
                boolChangeImg[index] = true;
            }
            dbimg.close();
        }
    }

    private void setImageDefault(){
        // Runs only while img is empty, so a later call will not wipe images already loaded. It
        // fills maxImage null slots and false flags.
        if(img.size() == 0){

            boolChangeImg = new boolean[maxImage];
            img.clear();
            for(int i=0; i<maxImage; i++){
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }
}
