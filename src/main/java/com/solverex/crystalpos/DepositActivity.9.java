/*
 * Manages the photo attachments of a deposit screen. A dialog lets the user take, pick, rotate or
 * clear a photo for one of three slots. Confirming stores the JPEG bytes in the slot list and
 * writes them, Base64-encoded, into the matching column of the deposit temp table.
 * OnclickTakePhoto records the chosen slot in Image1, and the confirm handler and rotation read it
 * later, so they must run after a slot is chosen; img and boolChangeImg must first be sized by
 * setImageDefault. On start a delayed refresh is posted, and on destroy an editable, unsaved
 * deposit is saved under a reference built from three text views.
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
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

public class DepositActivity extends AppCompatActivity {
    /**
     * Request codes passed to startActivityForResult; results come back tagged with these numbers,
     * so the three values (11, 13, 14) must stay distinct.
     */
    int CAMERA_CAPTURE = 11;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Records which menu option asked for storage permission: false after Take photo, true after
     * Choose from gallery.
     */
    boolean boolCemareOrGallery = false;
    ContentValues cvText;
    /**
     * Latest JPEG bytes of the working image, overwritten by resizePic, the confirm button,
     * rotation, Remove and setImgBill; in view-only mode a null value means there is no attachment
     * to show.
     */
    byte[] img1 = null;
    boolean boolChangeImg1 = false;
    /**
     * Selected slot, 1 to 3; arrays are indexed with Image1 - 1, so slot 1 maps to the main image
     * column, 2 to the customer column and 3 to the transfer column. The confirm's clear branch
     * sets it to 0.
     */
    int Image1;
    /**
     * One entry per slot, null when empty; set() on it needs the maxImage entries that
     * setImageDefault adds.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    int maxImage = 3;
    boolean[] boolChangeImg;
    /**
     * Bitmap for the open dialog: the confirm button saves it when non-null and clears the slot
     * when null; set by resizePic and decodeUri, cleared by Remove.
     */
    Bitmap tmpBill = null;
    ImageView image1;




    /**
     * Shrinks in steps until the bitmap has at most 180000 pixels: 50% per step above 1000000
     * pixels, 70% above 600000, otherwise 90%. Example: 2000x1500 (3000000 px) becomes 1000x750
     * (750000), then 700x525 (367500), then 90% steps. The final bitmap is also kept in tmpBill.
     */
    private Bitmap resizePic(Bitmap bitmap1,int maxSizeWidth){
        int w = bitmap1.getWidth();
        int h = bitmap1.getHeight();
        while(w*h > 180000){
            if((w*h) > 1000000){
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (w * 0.5), (int) (h * 0.5), true);
            }else if((w*h) > 600000){
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (w * 0.7), (int) (h * 0.7), true);
            }else{
                // Only in the 90% band are the bytes encoded, at JPEG quality 100, into img1, so
                // the loop may stop above 180000 pixels once the file is small enough.
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (w * 0.9), (int) (h * 0.9), true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                // Kilobytes plus one: 150000 bytes gives 146 + 1 = 147, which ends the loop; it
                // ends for any length below 152576 bytes.
                int asc1 = (img1.length / 1024)+1;
                if (asc1 < 150)
                {
                    break;
                }
            }
            // Re-read after each scaling so both the loop test and the band choice use the new
            // size.
            w = bitmap1.getWidth();
            h = bitmap1.getHeight();
        }
        tmpBill = bitmap1;
        return bitmap1;

    }

    /**
     * Enlarges by 20% per step until the width reaches maxSizeWidth; a bitmap already that wide
     * comes back unchanged. Example with 700: width 400 goes 480, 576, 691, 829.
     */
    private Bitmap upsizePic(Bitmap bitmap1,int maxSizeWidth){
        int w = bitmap1.getWidth();
        int h = bitmap1.getHeight();
        while(w < maxSizeWidth)
        {
            bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (w * 1.2), (int) (h * 1.2), true);
            w = bitmap1.getWidth();
            h = bitmap1.getHeight();
        }
        return bitmap1;
    }


    /**
     * Builds the attachment dialog for the tapped view. The view id picks the slot and header
     * text, the four icons share onClickFunctionPhoto, and the header text comes from the
     * translation table. In editable mode the positive button commits the shown image to the slot;
     * when _Global.boolPageViewOnly is set, only a back button is offered and the image is
     * enlarged for display.
     */
    public void OnclickTakePhoto(View view) {

        AlertDialog.Builder selectImage = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_image_view_function,null);
        selectImage.setView(dialogView);
        image1 = (ImageView)dialogView.findViewById(R.id.imageAlert);

        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader = (TextView)dialogView.findViewById(R.id.txtHeader);
        // Two view ids both select slot 3; an id not listed leaves Image1 at its previous value.
        switch(view.getId())
        {
            case R.id.imgPhotoDeposit:
            {
                txtHeader.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
            }
            case R.id.imgPhoto:
            {
                txtHeader.setText("แนบรูปเอกสาร");
                Image1 = 1;
                break;
            }
            case R.id.imgPhotoCus:
            {
                txtHeader.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            }
            case R.id.photoImage:
            {
                txtHeader.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
            }
        }


        // Set All View
        ImageView imgTake = (ImageView)dialogView.findViewById(R.id.imgTakePhoto);
        ImageView imgSelect = (ImageView)dialogView.findViewById(R.id.imgSelectPhoto);
        ImageView imgRotate = (ImageView)dialogView.findViewById(R.id.imgRotate);
        ImageView imgClear = (ImageView)dialogView.findViewById(R.id.imgClear);

        imgTake.setOnClickListener(onClickFunctionPhoto);
        imgSelect.setOnClickListener(onClickFunctionPhoto);
        imgRotate.setOnClickListener(onClickFunctionPhoto);
        imgClear.setOnClickListener(onClickFunctionPhoto);




        // Load Language View
        dbUserProfile user = new dbUserProfile(this);
        String myLanguage = user.getMyLanguage();
        dbTranslate dbT = new dbTranslate(getApplicationContext());
        // Looks up the header key txtHeader1 for the user's language under DEPOSIT_ACTIVITY.
        Cursor cur1 = dbT.getItemFromActivityView("DEPOSIT_ACTIVITY", "txtHeader1", myLanguage);
        if (cur1 != null) {
            int rowCount = cur1.getCount();
            if (rowCount > 0) {
                cur1.moveToFirst();
                for (int i = 0; i < rowCount; i++) {
                    View vw = dialogView;
                    // Applies the row text to R.id.txtHeader inside the dialog view, with the
                    // value stored in cvText for the same key passed alongside.
                    dbT.genView(this, vw, R.id.txtHeader, cur1.getString(cur1.getColumnIndex("s_translate_item_text")), "1", "txtHeader1", myLanguage, "DEPOSIT_ACTIVITY", cvText.getAsString("txtHeader1"));
                }
            } else {
                // No translation yet: generate the texts and read again
                dbT.genTextFromActivityDeposit(null);
                dbT.genEmptyTextActivityDeposit(myLanguage);
                cur1 = dbT.getItemFromActivityView("DEPOSIT_ACTIVITY", "txtHeader1", myLanguage);
                if (cur1 != null) {
                    int rowCount2 = cur1.getCount();
                    if (rowCount2 > 0) {
                        cur1.moveToFirst();
                        for (int i = 0; i < rowCount2; i++) {
                            View vw = dialogView;
                            dbT.genView(this, vw, R.id.txtHeader, cur1.getString(cur1.getColumnIndex("s_translate_item_text")), "1", "txtHeader1", myLanguage, "DEPOSIT_ACTIVITY", cvText.getAsString("txtHeader1"));
                        }
                    }

                }

            }
            // Reached only when the first query returned a cursor; after regeneration this closes
            // the second cursor.
            cur1.close();
            dbT.close();


        }



        setPicTemp();
        if (_Global.boolPageViewOnly == false) {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            selectImage.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // A non-null tmpBill means a picture is in place: it is encoded at quality
                    // 100, its size shown in kilobytes, stored in the slot and flagged changed,
                    // then written as Base64 to that slot's column.
                    if (tmpBill != null) {
                        Bitmap bitmap1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        img1 = stream.toByteArray();
                        int asc1 = (img1.length / 1024) + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(asc1) + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);

                        int tmp = Image1 - 1;
                        byte[] imgCr = img.get(tmp);
                        String strImgCr = Base64.encodeToString(imgCr, Base64.DEFAULT);
                        ContentValues cv = new ContentValues();
                        // Indexes 0, 1 and 2 map to the main, customer and transfer columns; any
                        // other index leaves cv empty for updatePosImage.
                        if (tmp == 0) {
                            cv.put("pos_head_main_image_data", strImgCr);
                        }
                        if (tmp == 1) {

                            cv.put("pos_head_customer_image_data", strImgCr);
                        }

                        if (tmp == 2) {
                            cv.put("pos_head_transfer_image_data", strImgCr);
                        }
                        dbDepositTemp db = new dbDepositTemp(getApplicationContext());
                        db.updatePosImage(cv);
                        db.close();
                    } else {
                        // With no bitmap the slot is cleared: its column is written as an empty
                        // string, its list entry set to null and its flag reset.
                        boolChangeImg1 = false;
                        int tmp = Image1 - 1;
                        ContentValues cv = new ContentValues();
                        if (tmp == 0) {
                            cv.put("pos_head_main_image_data", "");
                        }
                        if (tmp == 1) {
                            cv.put("pos_head_customer_image_data", "");
                        }

                        if (tmp == 2) {
                            cv.put("pos_head_transfer_image_data", "");
                        }
                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                        // Reset only after the slot writes above, since they index with Image1 - 1
                        // and a 0 would give -1.
                        Image1 = 0;
                        dbDepositTemp db = new dbDepositTemp(getApplicationContext());
                        db.updatePosImage(cv);
                        db.close();
                    }
                    dialog.cancel();
                }
            });
            selectImage.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });


        }else{

            // View-only with no stored bytes: a toast is shown and no dialog opens.
            if(img1 == null ){
                Toast.makeText(this,"ไม่มีเอกสารแนบ",Toast.LENGTH_SHORT).show();
                return;

            }
            Bitmap bitmap1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            // Enlarged to at least 700 pixels wide for viewing; only the displayed bitmap changes,
            // not img1.
            image1.setImageBitmap(upsizePic(bitmap1,700));
            int asc1 = (img1.length / 1024) + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(asc1) + "Kilobyte", Toast.LENGTH_LONG).show();

            selectImage.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                }
            });

        }
        selectImage.setView(dialogView);


        selectImage.show();

    }

    /**
     * Turns the dialog image view another 90 degrees, rebuilds a bitmap from its drawable using
     * the view's matrix, stores the JPEG bytes in img1 and the current slot, and flags the slot
     * changed. A slot must already be chosen, with Image1 at least 1, and the img list must be
     * initialized.
     */
    public void onClickRotate(){
        if(image1 != null) {
            //we create new bitmap from current imageview bitmap and rotate imageview by 90degrees

            image1.setRotation(image1.getRotation() + 90);

            //convert imageview to bitmap
            Bitmap src=((BitmapDrawable)image1.getDrawable()).getBitmap();
            Matrix matrix=image1.getMatrix();
            Bitmap out = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),matrix,true);

            //convert bitmap to byte[]
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            out.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // Also leaves the reduced bitmap in tmpBill, which the confirm button encodes.
            resizePic(out,700);
            img1 = stream.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    /**
     * Shows a menu of actions; each choice is matched by its label, case-insensitively, so the
     * branch depends on the item text and not on its position.
     */
    public void onClickAddPhoto(View view) {

        final CharSequence[] items = { "Take photo", "Choose from gallery","Remove","Cancel" ,"Rotate"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].toString().equalsIgnoreCase("Take photo")) {


                    // On API 23 and above, storage read permission is checked first; if it is
                    // missing, the requested action is recorded and permission is requested with
                    // code 1, and no intent is launched on that path.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        cameraIntent();
                    }


                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        galleryIntent();
                    }


                }else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                }else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // Puts the placeholder drawable back, keeps its JPEG bytes in img1 and clears
                    // tmpBill, so a later confirm takes the clear branch.
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap bitmap1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    img1 = stream.toByteArray();
                    tmpBill = null;
                    boolChangeImg1 = true;
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();

                }
            }
        });
        builder.show();
    }

    /**
     * Requests the single permission with the given code when it is not granted; both rationale
     * branches make the same request. Returns false on every path.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);

            }

        }
        return false;
    }

    /**
     * Opens a chooser over an image pick with crop extras and an output URI in the public Pictures
     * folder; the result returns with REQ_CODE_PICK_IMAGE.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        // fileUri is static, so all instances share the latest output URI.
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(
                Intent.createChooser(intent, "Pick a picture with"),
                REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {

        CameraAndGallery.cameraIntent(DepositActivity.this, CAMERA_CAPTURE);

    }
    private static Uri fileUri = null;
    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }
    /**
     * Names Pictures/MyCameraApp/IMG_yyyyMMdd_HHmmss.jpg, creating the folder if needed, and
     * returns null when the folder cannot be made. Nothing is written to the file here, and two
     * calls within the same second give the same name.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyCameraApp");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }


    /**
     * Decodes the content URI in two passes, each on a newly opened stream: the first reads only
     * the bounds, the second decodes at sample size 1, so the result is full resolution. The
     * bitmap is also kept in tmpBill; a URI that cannot be opened throws FileNotFoundException.
     */
    public Bitmap decodeUri(Context context, Uri selectedImage, int maxSizeWidth) throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImage), null, o);
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();

        o2.inSampleSize = 1;
        tmpBill = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImage), null, o2);
        return tmpBill;
    }

    private Uri getTempUri(){
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns temporary_holder.jpg in the external storage root when storage is mounted, creating
     * it if absent. If creation fails, only a global toast message is set and the File is still
     * returned; when storage is not mounted, null is returned.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
            //补全：如果f文件木有创建的话，就创建这个文件
            try {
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

    /**
     * Sends the image URI to a crop action through a chooser; the result returns with
     * CROPED_IMAGE_OK.
     */
    private void CropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);

    }


    /**
     * Loads the stored Base64 image for id into img1; a null or empty id, or no stored image,
     * leaves img1 as it was.
     */
    private void setImgBill(String id){

        if(id != null && !id.isEmpty()){
            dbImage dbImg = new dbImage(this);
            String image = dbImg.getImage(id);
            if(image != null) {
                img1 = Base64.decode(image, Base64.DEFAULT);
            }
            dbImg.close();
        }

    }

    /**
     * The same lookup for a slot: stores the decoded bytes at idx and flags the slot changed. idx
     * must be between 0 and maxImage - 1 after setImageDefault.
     */
    private void setImgBill(String id,int idx){

        if(id != null && !id.isEmpty()){
            dbImage dbImg = new dbImage(this);
            String image = dbImg.getImage(id);
            if(image != null) {
                img.set(idx,Base64.decode(image, Base64.DEFAULT));
                boolChangeImg[idx] = true;
            }
            dbImg.close();
        }

    }

    /**
     * Runs only while the list is empty, so repeated calls keep existing slots. It adds maxImage
     * null entries and false flags, and must run before any slot is set.
     */
    private void setImageDefault(){
        if(img.size() == 0 ){
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for(int i = 0 ;i<maxImage;i++){
                img.add(i,null);
                boolChangeImg[i] = false;
            }
        }
    }


    @Override
    protected void onStart() {



        super.onStart();
        // Starts the delayed refresh each time the screen becomes visible.
        TimerRefresh();
    }



    private void TimerRefresh()
    {
        // The isRefresh guard keeps at most one pending post. It clears the last scanned barcode,
        // then runs timerRunnable after 3000 ms. onDestroy resets the flag and removes the
        // callback.
        if(!isRefresh) {
            _gb.lastBarcode = "";
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    /**
     * A Handler built without a looper argument posts to the thread that constructs the activity,
     * here the main thread.
     */
    final Handler timerHandler = new Handler();
    boolean isRefresh = false;


    /**
     * Only codes for which CrystalPosConstants.isBarcodeFormat returns 1 are looked up. A product whose
     * s_prod_for_sale is "1" is added with quantity 1 and its own price, code, name and type; any
     * other value shows a toast. With no product row, the item details open with the barcode as
     * name and code, price 0.0, quantity 1.0 and the current item count.
     */
    private void SetNewItem(String barcode){


        if(CrystalPosConstants.isBarcodeFormat(barcode, this.getApplicationContext()) == 1){
            dbProduct db = new dbProduct(DepositActivity.this);
            Cursor prod = db.getProdDetail(barcode, "Barcode");

            if (prod != null && prod.moveToFirst()) {
                String amt =  prod.getString(prod.getColumnIndex("s_prod_for_sale")) ;
                if(amt.equalsIgnoreCase("1")){
                    double price = prod.getDouble(prod.getColumnIndex("s_gprod_price"));
                    String code = prod.getString(prod.getColumnIndex("s_gprod_code"));
                    String name1 = prod.getString(prod.getColumnIndex("s_gprod_name"));
                    String unit = prod.getString(prod.getColumnIndex("s_gprod_unitm"));
                    String type = prod.getString(prod.getColumnIndex("s_gprod_type"));
                    double qty = 1;
                    addItems(barcode, name1, qty,price, code, type);



                }else{
                    Toast.makeText(this,"ไม่ใช่สินค้าสำหรับขาย",Toast.LENGTH_LONG).show();
                }

            }
            else {
                Bundle args = new Bundle();
                args.putString("barcode", barcode);
                args.putString("pdname", barcode);
                args.putString("price", CsgProviderHelper.Format(2,0.0));
                args.putString("qty",CsgProviderHelper.Format(2,1.0));
                args.putString("unit","");
                args.putString("code", barcode);
                dbDepositTemp db2 = new dbDepositTemp(this);
                int intSelectedItem = db2.getPosItemRowCount();
                GetItemDetails(intSelectedItem, args);
            }


        }

        // Shown for every barcode, matched or not.
        Toast.makeText(this,barcode,Toast.LENGTH_LONG).show();


        EditText editText = (EditText) findViewById(R.id.editMoney);
        // Clearing focus from the money field after a scan keeps later input from going into it.
        editText.clearFocus();
    }

    /**
     * Unless this is set, an editable screen saves its payment on destroy.
     */
    boolean isSave = false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefresh = false;

        if(!isSave && !_Global.boolPageViewOnly){
            TextView txtRefType = (TextView)findViewById(R.id.textRefType);
            TextView txtBillBook = (TextView)findViewById(R.id.textXSactBook);
            TextView txtBillRunning = (TextView)findViewById(R.id.textXSactRunning);
            // Each part is trimmed and joined as type, book, "/", running: "AB", "001" and "15"
            // give "AB001/15".
            String ref = txtRefType.getText().toString().trim()+txtBillBook.getText().toString().trim()+"/"+txtBillRunning.getText().toString().trim();
            SavePaymentItem(ref,false);
        }
        // Resets the global view-only flag so the next screen opens editable, and removes the
        // pending refresh so it cannot run after destroy.
        _Global.boolPageViewOnly = false;
        timerHandler.removeCallbacks(timerRunnable);
    }
}
