/*
 * Runs the point-of-sale bill screen: the payment-details dialog, cash and credit amount fields,
 * and three photo slots (main document, customer, payment transfer). A photo moves from the
 * camera, the gallery or the database into the shared img list, is shown in an attach dialog, and
 * is saved as a Base64 column through dbPOSBill. Image1 records which slot the open attach dialog
 * works on, so OnclickTakePhoto must set it before setPicTemp, onClickRotate or the confirm button
 * read img at Image1 - 1. tmpBill carries the last decoded bitmap from decodeUri to the confirm
 * button, and the Remove option clears it.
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
import android.os.Handler;
import android.os.Message;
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
import android.widget.LinearLayout;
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

public class POSBillActivity extends AppCompatActivity {

    /**
     * Last full-resolution bitmap decoded by decodeUri; the confirm button saves it when it is
     * non-null and clears the slot when it is null.
     */
    Bitmap tmpBill;
    /**
     * Static so code outside this activity can post to it; delivering a message runs
     * RefreshPayment3 on the thread that created it.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Static companion to mHandlerPaymentDetails; a message delivered here runs SaveTransaction.
     */
    static Handler mHandlerPaymentDetailSave;
    View.OnClickListener onClickFunctionPhoto;

    /**
     * Request code passed with the camera intent; the field has no initializer here, so it holds 0
     * unless set elsewhere.
     */
    int CAMERA_CAPTURE;
    int REQ_CODE_PICK_IMAGE;

    /**
     * Output file target of the latest gallery pick, kept static so it outlives this instance.
     */
    private static Uri fileUri = null;



    /* Encode pic */
    byte[] img1;

    /**
     * One JPEG byte array per photo slot: index 0 main document, 1 customer, 2 transfer. A null
     * entry means the slot has no photo.
     */
    ArrayList<byte[]> img;
    /**
     * Runs parallel to img and marks the slots whose bytes were loaded or changed.
     */
    boolean[] boolChangeImg;
    /**
     * Remembers the choice made before the storage permission request: false for camera, true for
     * gallery.
     */
    boolean boolCemareOrGallery;
    boolean boolChangeImg1;

    ImageView image1;



    String s;

    /**
     * Photo slot of the open attach dialog, 1-based (1 to 3); 0 after the slot has been cleared.
     */
    int Image1;

    ContentValues cvText;

    /**
     * Loads one stored photo into a slot. A null or empty id leaves the slot untouched, and a
     * missing row (null string) changes nothing.
     */
    private void setImgBill(String strImageId, int index){
        if(strImageId != null && !strImageId.isEmpty()){
            dbImage dbImg = new dbImage(this);
            String strImage = dbImg.getImage(strImageId);
            if(strImage != null){
                // Flag 0 is Base64.DEFAULT, which matches the encodeToString(..., 0) used when
                // saving.
                img.set(index, Base64.decode(strImage, 0));
                boolChangeImg[index] = true;
            }
            dbImg.close();
        }
    }

    /**
     * The handlers are created before the dialog is shown, so they exist by the time any message
     * is posted to them. In view-only mode no dialog opens.
     */
    public void onClickPayment(View v){

        if(_Global.boolPageViewOnly == false){
            mHandlerPaymentDetails = new Handler(){
                @Override
                public void handleMessage(Message msg){
                    RefreshPayment3();
                }
            };

            mHandlerPaymentDetailSave = new Handler(){
                @Override
                public void handleMessage(Message msg){
                    SaveTransaction();
                }
            };

            TextView tvPayCreditCal = (TextView) findViewById(R.id.Detailpay);
            TextView tvPayBack = (TextView) findViewById(R.id.Detailpay2);
            Bundle bdle = new Bundle();
            String strPayment = ((TextView) findViewById(R.id.payType)).getText().toString();

            // All four keys are always put, so the dialog can read every one. For example,
            // PromptPay sends the Detailpay text as id_card and the Detailpay2 text as otp; any
            // other type sends empty strings.
            switch (strPayment){
                case "CreditCard":
                    bdle.putString("payment_type", strPayment);
                    bdle.putString("credit_number", tvPayCreditCal.getText().toString());
                    bdle.putString("id_card", "");
                    bdle.putString("otp", "");
                    break;

                case "PromptPay":
                    bdle.putString("payment_type", strPayment);
                    bdle.putString("credit_number", "");
                    bdle.putString("id_card", tvPayCreditCal.getText().toString());
                    bdle.putString("otp", tvPayBack.getText().toString());
                    break;

                default:
                    bdle.putString("payment_type", strPayment);
                    bdle.putString("credit_number", "");
                    bdle.putString("id_card", "");
                    bdle.putString("otp", "");
                    break;
            }
            getPaymentDetailsDialog(bdle);
        }
        else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes any fragment already tagged "dialog" so that only one payment dialog is shown.
     * Adding to the back stack lets Back dismiss it.
     */
    private void getPaymentDetailsDialog(Bundle bdle){

        FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if(prev != null){
            mFragmentTransaction.remove(prev);
        }

        mFragmentTransaction.addToBackStack(null);
        PaymentDetailsDialog dlgPayDetails = PaymentDetailsDialog.newInstance(0
                , android.R.style.Theme_Holo_Light_Dialog
                , bdle);

        dlgPayDetails.show(mFragmentTransaction, "dialog");

    }

    /**
     * Each tap toggles the llCus panel between GONE and VISIBLE.
     */
    public void onClickSupplier(View v){
        LinearLayout llCus = (LinearLayout) findViewById(R.id.llCus);
        if(llCus.getVisibility() == View.GONE){

            llCus.setVisibility(View.VISIBLE);

        }
        else{

            llCus.setVisibility(View.GONE);

        }

    }

    /**
     * Note counts for the change display; every IME Done on the cash field resets all five to zero
     * before showBigChange runs.
     */
    int iReceived100 = 0
            , iReceived50 = 0
            , iReceived20 = 0
            , iReceived500 = 0
            , iReceived1000 = 0;

    private void setMoney(){

        final EditText ed = (EditText) findViewById(R.id.editMoney);
        // Both amount fields are formatted with the global front and decimal digit limits; the
        // cash field passes 32 and the credit field 33 as the watcher's fourth argument.
        ed.addTextChangedListener(new TextWatcher_Bath(ed
                , _Global.getPriceFrontDigit()
                , _Global.getPriceDecimalDigit()
                , 32
                , this
        ));

        ed.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){

                // Returning true consumes Done, so the keyboard is hidden here and not by the
                // default action; other actions return false and keep their default handling.
                if(actionId == EditorInfo.IME_ACTION_DONE){

                    iReceived100 = 0; iReceived50 = 0; iReceived20 = 0; iReceived500 = 0; iReceived1000 = 0;
                    showBigChange();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }

                return false;
            }

        });

        final EditText edCredit = (EditText) findViewById(R.id.editMoneyCredit);
        edCredit.addTextChangedListener(new TextWatcher_Bath(edCredit
                , _Global.getPriceFrontDigit()
                , _Global.getPriceDecimalDigit()
                , 33
                , this
        ));

    }

    /**
     * Copies the current slot into img1 and shows a 700-sized version. Image1 must already be 1 to
     * 3; an empty slot leaves the placeholder image in view.
     */
    public void setPicTemp(){

        Bitmap image2;
        byte[] imgTemp = img.get(Image1 - 1);
        img1 = imgTemp;

        if(imgTemp != null){

            image2 = BitmapFactory.decodeByteArray(imgTemp, 0, imgTemp.length);
            image1.setImageBitmap(upsizePic(image2, 700));

        }

    }

    public void OnclickTakePhoto(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_image_view_function, null);
        builder.setView(view);
        image1 = (ImageView) view.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);

        TextView txtHeader = (TextView) view.findViewById(R.id.txtHeader);
        // Maps the tapped view to a slot: for example imgPhotoCus sets Image1 = 2, which later
        // reads img index 1 and writes pos_lay_head_customer_image_data. imgPhotoDeposit and
        // photoImage share slot 3. Any other id keeps the previous Image1.
        switch (v.getId()){
            case R.id.imgPhoto:
                txtHeader.setText("แนบรูปเอกสาร");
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
        }

        ImageView imgTakePhoto = (ImageView) view.findViewById(R.id.imgTakePhoto);
        ImageView imgSelectPhoto = (ImageView) view.findViewById(R.id.imgSelectPhoto);
        ImageView imgRotate = (ImageView) view.findViewById(R.id.imgRotate);
        ImageView imgClear = (ImageView) view.findViewById(R.id.imgClear);

        imgTakePhoto.setOnClickListener(onClickFunctionPhoto);
        imgSelectPhoto.setOnClickListener(onClickFunctionPhoto);
        imgRotate.setOnClickListener(onClickFunctionPhoto);
        imgClear.setOnClickListener(onClickFunctionPhoto);

        int intDtbRtn = 0;
        Cursor cursorXlate;

        dbUserProfile db = new dbUserProfile(this);
        String mLanguage = db.getMyLanguage();

        // The translation key is built from the slot, e.g. slot 2 looks up "txtHeader2" under
        // BUY_ACTIVITY in the user's language.
        String sCtrlId = "txtHeader" + String.valueOf(Image1);
        dbTranslate dbXlate = new dbTranslate(this.getApplicationContext());
        cursorXlate = dbXlate.getItemFromActivityView("BUY_ACTIVITY", sCtrlId, mLanguage);

        if(cursorXlate != null){
            intDtbRtn = cursorXlate.getCount();
            if(intDtbRtn > 0){
                cursorXlate.moveToFirst();
                for(int tmpX = 0; tmpX < intDtbRtn; tmpX++){

                    dbXlate.genView(this, view, R.id.txtHeader
                            , cursorXlate.getString(cursorXlate.getColumnIndex("s_translate_item_text"))
                            , "1", sCtrlId, mLanguage, "BUY_ACTIVITY", cvText.getAsString(sCtrlId));
                }

            }
            else{
                // No translation yet: generate the texts, then look them up again
                dbXlate.genTextFromActivityBuy(null);
                // The default and empty entries are generated for the language first, so the
                // second lookup can find the header text.
                dbXlate.genEmptyTextActivityBuy(mLanguage);
                cursorXlate = dbXlate.getItemFromActivityView("BUY_ACTIVITY", sCtrlId, mLanguage);

                if(cursorXlate != null){
                    intDtbRtn = cursorXlate.getCount();

                    if(intDtbRtn > 0){
                        cursorXlate.moveToFirst();
                        for(int tmpX = 0; tmpX < intDtbRtn; tmpX++){

                            dbXlate.genView(this, view, R.id.txtHeader
                                    , cursorXlate.getString(cursorXlate.getColumnIndex("s_translate_item_text"))
                                    , "1", sCtrlId, mLanguage, "BUY_ACTIVITY");

                        }

                    }
                }

            }
            cursorXlate.close();
            dbXlate.close();
        }

        setPicTemp();

        // In view-only mode an empty slot shows a toast and returns before the dialog is built.
        // Otherwise the dialog shows the image with only a back button.
        if(_Global.boolPageViewOnly){
            if(img1 == null){
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }
            else{
                BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                image1.setImageBitmap(upsizePic(bitmap, 700));
                // Size in kilobytes rounded up by adding one: 2048 bytes gives 3, and 100 bytes
                // gives 1.
                int imageInByte = img1.length / 1024 + 1;
                Toast.makeText(getApplicationContext(), String.valueOf(imageInByte) + "Kilobyte", Toast.LENGTH_LONG).show();
                builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
            }
        }
        else{
            image1.setOnClickListener(new View.OnClickListener(){

                public void onClick(View v){
                }

            });

            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int whichButton){
                    // A non-null tmpBill means a new picture was decoded, so it is saved. A null
                    // tmpBill means nothing new was loaded or Remove was chosen, so the slot is
                    // cleared.
                    if (tmpBill != null) {
                        BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
                        Bitmap bitmap = drawable.getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();

                        // The picture is saved at JPEG quality 100, and the same bytes go to img
                        // and, Base64-encoded, to the database column for this slot.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        img1 = baos.toByteArray();
                        int imageInByte = img1.length / 1024 + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(imageInByte) + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int intId = Image1 - 1;
                        String strBase64 = Base64.encodeToString(img.get(intId), 0);

                        //ContentValues Update
                        ContentValues cv = new ContentValues();
                        // Slot index to column: 0 main image, 1 customer image, 2 transfer image;
                        // exactly one column is put.
                        if(intId == 0)
                            cv.put("pos_lay_head_main_image_data", strBase64);
                        if(intId == 1)
                            cv.put("pos_lay_head_customer_image_data", strBase64);
                        if(intId == 2)
                            cv.put("pos_lay_head_transfer_image_data", strBase64);
                        dbPOSBill dbPOSLay = new dbPOSBill(getApplicationContext());
                        dbPOSLay.updatePosImage(cv);
                        dbPOSLay.close();

                    }
                    else{
                        boolChangeImg1 = false;
                        int intId = Image1 - 1;
                        //ContentValues Update
                        ContentValues cv = new ContentValues();
                        // Clearing writes an empty string to the column and null to img. It also
                        // resets Image1 to 0, so a slot must be chosen again before the next slot
                        // access.
                        if(intId == 0)
                            cv.put("pos_lay_head_main_image_data", "");
                        if(intId == 1)
                            cv.put("pos_lay_head_customer_image_data", "");
                        if(intId == 2)
                            cv.put("pos_lay_head_transfer_image_data", "");
                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                        Image1 = 0;
                        dbPOSBill dbPOSLay = new dbPOSBill(getApplicationContext());
                        dbPOSLay.updatePosImage(cv);
                        dbPOSLay.close();

                    }
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int whichButton){
                    dialog.cancel();
                }
            });
        }

        builder.setView(view);
        builder.show();

    }

    /**
     * Each call adds 90 degrees to the view's rotation, so it cycles 90, 180, 270, 360. The
     * drawable is redrawn through the view's matrix and re-encoded, and the slot is marked
     * changed.
     */
    public void onClickRotate(){
        if(image1 != null){
            image1.setRotation(image1.getRotation() + 90);
            BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
            Bitmap bitmap = drawable.getBitmap();
            Matrix matrix = image1.getMatrix();
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            // The JPEG bytes were already written to baos from the unscaled bitmap above, so this
            // resized bitmap does not affect what is stored.
            scaledBitmap = resizePic(scaledBitmap, 700);

            img1 = baos.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;

        }

    }

    public void onClickAddPhoto(View v){

        // Choices are matched by their label text below, so a change to a label must also change
        // its comparison.
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int item){
                if(items[item].toString().equalsIgnoreCase("Take photo")){
                    // Storage permission is checked at runtime only from API 23 on; older versions
                    // go straight to the camera or gallery.
                    if(Build.VERSION.SDK_INT >= 23){
                        if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                            cameraIntent();

                        }
                        else{
                            // The pending choice is stored before the request because the
                            // permission answer arrives later, through a separate callback.
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);

                        }

                    }
                    else{
                        cameraIntent();

                    }

                }
                else if(items[item].toString().equalsIgnoreCase("Choose from gallery")){
                    if(Build.VERSION.SDK_INT >= 23){
                        if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                            galleryIntent();

                        }
                        else{
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);

                        }

                    }
                    else{
                        galleryIntent();

                    }

                }
                else if(items[item].toString().equalsIgnoreCase("Rotate")){
                    onClickRotate();

                }
                else if(items[item].toString().equalsIgnoreCase("Remove")){

                    // Remove swaps in the placeholder image and nulls tmpBill. The slot is cleared
                    // in img and the database only when the attach dialog's confirm button is
                    // pressed.
                    image1.setImageResource(R.drawable.change_attach);
                    BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1 = baos.toByteArray();
                    tmpBill = null;
                    boolChangeImg1 = true;

                }
                else if(items[item].toString().equalsIgnoreCase("Cancel")){
                    dialog.dismiss();

                }

            }

        });
        builder.show();

    }

    /**
     * Requests the permission only when it is not held; both rationale branches make the same
     * request. The returned flag stays false on every path, and the callers here ignore it.
     */
    private boolean askForPermission(String permission, Integer requestCode){

        boolean rtnVal = false;

        if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            }
            else{
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            }

        }

        return rtnVal;

    }

    private void galleryIntent(){

        // Picks from shared external images. The crop and output extras ask the picker to write
        // the result as JPEG to a new file under Pictures/MyCameraApp.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        galleryIntent.putExtra("crop", "true");

        fileUri = getOutputMediaFileUri();

        galleryIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        galleryIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(galleryIntent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);

    }

    String mCurrentPhotoPath;

    /**
     * Makes a uniquely named temp file (prefix JPEG_TEMP_) in Pictures/CSGCamera and stores its
     * path with a "file:" prefix in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_TEMP_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CSGCamera");
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Hands the camera launch to CameraAndGallery with this activity and the CAMERA_CAPTURE
     * request code.
     */
    private void cameraIntent() {

        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);

    }

    private static Uri getOutputMediaFileUri(){
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Builds a timestamped path such as IMG_yyyyMMdd_HHmmss.jpg under Pictures/MyCameraApp without
     * creating the file itself. It returns null only when the folder is missing and cannot be
     * created.
     */
    private static File getOutputMediaFile(){

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;

        String imageFileName = "IMG_"+ timeStamp + ".jpg";

        mediaFile = new File(mediaStorageDir.getPath() + File.separator + imageFileName);

        return mediaFile;
    }

    /**
     * Opens the stream twice: first with inJustDecodeBounds to read only the size, then for the
     * full decode. inSampleSize 1 keeps full resolution, and the bitmap is also kept in tmpBill
     * for the confirm button.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true; BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);
        int width_tmp = o.outWidth , height_tmp = o.outHeight;

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;
        tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o2);
        return tmpBill;
    }

    private Uri getTempUri(){
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns temporary_holder.jpg in the external storage root, creating it if needed. A creation
     * error is only reported through _Global.setStrToastMsg2, and the File is still returned.
     * Without mounted storage the result is null.
     */
    private File getTempFile(){
        if(isSDCARDMounted()){
            File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
            try{
                f.createNewFile();
            }catch(IOException e){
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        }
        else{
            return null;
        }
    }

    /**
     * Only the writable MEDIA_MOUNTED state counts; states such as read-only or removed return
     * false.
     */
    private boolean isSDCARDMounted(){
        String status = Environment.getExternalStorageState();

        if(status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }




}
