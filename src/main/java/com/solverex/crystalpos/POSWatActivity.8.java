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

/**
 * Screen for point-of-sale entry with up to three photo attachments, kept in img as JPEG bytes and
 * written to the temp POS record as Base64.
 */
public class POSWatActivity extends AppCompatActivity {
    static Context ctx;
    int Image1;
    private static Uri fileUri = null;
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;

    ImageView  image1;
    int CAMERA_CAPTURE = 11;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    boolean boolCemareOrGallery = false;

    byte[] img1 = null;

    ContentValues cvText;


    /**
     * One slot per attachment, index = Image1 - 1: 0 is the main document, 1 the customer, 2 the
     * payment. setImageDefault fills it with nulls so set() by index works.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    /**
     * Parallel to img; true marks a slot whose bytes were set or loaded in this screen.
     */
    boolean[] boolChangeImg;
    int maxImage = 3;

    // get deposit
    int DEPOSIT_LIST = 15;

    private void setMoney() {
        EditText txtViewMoney = (EditText) findViewById(R.id.editMoney);

        EditText txtDepositNum = (EditText)findViewById(R.id.textDepositNum);

        TextWatcher_Bath twb_ed = new TextWatcher_Bath(txtViewMoney, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 9 , this);
        txtViewMoney.addTextChangedListener(twb_ed);

        txtViewMoney.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent arg2) {

                if(actionId == EditorInfo.IME_ACTION_DONE) {

                    iReceived1000 = 0;
                    iReceived500 = 0;
                    iReceived100 = 0;
                    iReceived50 = 0;
                    iReceived20 = 0;
                    showBigChange();

                    InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    return true;
                }
                return false;
            }
        });
    }


    public void setPicTemp(){
        Bitmap bitmap = null;

        byte[] data = img.get(Image1 - 1);
        img1 = data;

        if (data != null) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            image1.setImageBitmap( upsizePic(bitmap, 700));
        }
    }


    private Bitmap resizePic(Bitmap bitmap, int iLimitPic){
        long lLength = 180000;

        Bitmap resized = bitmap;

        // Shrinks in steps until the pixel count is at most 180000, with bigger steps for bigger
        // images. Example: 2000x1500 (3,000,000 px) is halved to 1000x750 (750,000), then scaled
        // by 0.7 to 700x525 (367,500), then by 0.9 until the limit or the size check stops it.
        // iLimitPic is not read here.
        while ( (resized.getWidth() * resized.getHeight()) > (lLength) ) {

            if ((resized.getWidth() * resized.getHeight()) > 1000000){
                resized = Bitmap.createScaledBitmap(resized, (int)(resized.getWidth() * 0.5) , (int)(resized.getHeight() * 0.5), true);
            }else{
                if ((resized.getWidth() * resized.getHeight()) > 600000) {
                    resized = Bitmap.createScaledBitmap(resized, (int)(resized.getWidth() * 0.7), (int)(resized.getHeight() * 0.7), true);
                }else{
                    resized = Bitmap.createScaledBitmap(resized, (int)(resized.getWidth() * 0.9) , (int)(resized.getHeight() * 0.9), true);

                    // Only in the smallest step is the JPEG re-encoded into img1. Once it is under
                    // 150 KB the loop stops early, even if the pixel count is still above the
                    // limit.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    resized.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1 = baos.toByteArray();
                    long ibyte = (img1.length/1024)+1;

                    if(ibyte<150){
                        break;
                    }


                }

            }
        }

        // Leaves the result in tmpBill, which the confirm button of the photo dialog saves.
        tmpBill = resized;

        return resized;
    }

    private Bitmap upsizePic(Bitmap bitmap, int iLimitPic){

        // Grows the width by 20% per pass until it reaches iLimitPic. A bitmap of width 0 or 1
        // never grows, because (int)(1 * 1.2) is 1, so the loop would not end.
        while (bitmap.getWidth() < iLimitPic) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * 1.2) , (int)(bitmap.getHeight() * 1.2), true);
        }

        return bitmap;

    }

    /**
     * Opens the attachment dialog for whichever photo button was tapped. Image1 picks the slot and
     * stays set until confirm resets it to 0, so rotate and remove act on that slot.
     */
    public void OnclickTakePhoto(final View v){

        AlertDialog.Builder dialog = new AlertDialog.Builder(POSWatActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View vImg = inflater.inflate(R.layout.alert_image_view, null);

        dialog.setView(vImg);

        image1 = vImg.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.iv_image);

        TextView txtViewHead = vImg.findViewById(R.id.txtHeader);

        // Any other view id leaves Image1 as it was, and that value then picks both the slot and
        // the header text key.
        switch(v.getId()){
            case R.id.imgPhoto:
                Image1 = 1;
                txtViewHead.setText("แนบรูปเอกสารขายสด");
                break;

            case R.id.imgPhotoCus:
                Image1 = 2;
                txtViewHead.setText("แนบรูปลูกค้า");
                break;

            case R.id.imgPhotoDeposit:
                Image1 = 3;
                txtViewHead.setText("แนบรูปการชำระเงิน");
                break;
        }

        // set language view
        String sLangCode = "EN";
        dbUserProfile db = new dbUserProfile(this);

        sLangCode = db.getMyLanguage();

        dbTranslate dbTran = new dbTranslate(getApplicationContext());
        Cursor CurTemp;

        int iListTemp = 0;
        String strTypeName = "";

        // The translation key is "txtHeader" plus the slot number, for example "txtHeader2" for
        // the customer photo.
        String sFieldname = "txtHeader"+String.valueOf(Image1);
        CurTemp = dbTran.getItemFromActivityView("POS_ACTIVITY", sFieldname, sLangCode);

        if (CurTemp != null) {
            iListTemp = CurTemp.getCount();
            // With no translation row yet, the rows are generated and the lookup runs once more.
            if (iListTemp > 0) {
                CurTemp.moveToFirst();
                for (int i = 0; i < iListTemp; i++) {

                    strTypeName = CurTemp.getString(CurTemp.getColumnIndex("s_translate_item_text"));
                    // cvText must be set before this dialog opens, or this line throws.
                    dbTran.genView(POSWatActivity.this, vImg, R.id.txtHeader, strTypeName, "1", sFieldname, sLangCode, "POS_ACTIVITY", cvText.getAsString(sFieldname));
                }
            }else{
                // generate
                dbTran.genTextFromActivityPOS(null);
                dbTran.genEmptyTextActivityPOS(sLangCode);

                CurTemp = dbTran.getItemFromActivityView("POS_ACTIVITY", sFieldname, sLangCode);

                if (CurTemp != null){
                    iListTemp = CurTemp.getCount();
                    if (iListTemp > 0) {
                        CurTemp.moveToFirst();
                        for (int i = 0; i < iListTemp; i++) {

                            strTypeName = CurTemp.getString(CurTemp.getColumnIndex("s_translate_item_text"));
                            dbTran.genView(POSWatActivity.this, vImg, R.id.txtHeader, strTypeName, "1", sFieldname, sLangCode, "POS_ACTIVITY", cvText.getAsString(sFieldname));
                        }
                    }
                }
            }

            CurTemp.close();
            dbTran.close();

        }

        // Loads the slot's stored bytes into img1 and the image view before the view-only check
        // below reads img1.
        setPicTemp();


        if(_Global.boolPageViewOnly){
            if(img1 == null){
                Toast.makeText(ctx,"ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }else{
                // The drawable is already scaled up by setPicTemp, so this only grows it further
                // when it is still under 700 px wide.
                Bitmap bitmap = ((BitmapDrawable)image1.getDrawable()).getBitmap();

                image1.setImageBitmap( upsizePic(bitmap, 700));

                //get size
                long ibyte = (img1.length/1024)+1;

                // The size shown is rounded up: for example, 2048 bytes shows as 3.
                Toast.makeText(getApplicationContext(),String.valueOf(ibyte)+"Kilobyte", Toast.LENGTH_LONG).show();
                dialog.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
            }
        }else{
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });

            dialog.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // tmpBill is set whenever an image is decoded or resized, and it is cleared by
                    // Remove. A null here means the slot is cleared in the record and in memory.
                    if(tmpBill!=null) {
                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                        img1 = baos.toByteArray();

                        //get size
                        long ibyte = (img1.length / 1024) + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(ibyte) + "Kilobyte", Toast.LENGTH_LONG).show();

                        // The array, the changed flag and the database column are updated together
                        // so the three stay the same.
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);

                        int iPositionImg = Image1 - 1;

                        String sImgAdd = Base64.encodeToString(img.get(iPositionImg), 0);
                        ContentValues cv = new ContentValues();

                        // Only one column is written, matching the slot. The other two are left as
                        // they are.
                        if (iPositionImg == 0) cv.put("pos_head_main_image_data", sImgAdd);
                        if (iPositionImg == 1) cv.put("pos_head_customer_image_data", sImgAdd);
                        if (iPositionImg == 2) cv.put("pos_head_transfer_image_data", sImgAdd);

                        dbBUYTemp dbPOS = new dbBUYTemp(getApplicationContext());

                        dbPOS.updatePosImage(cv);
                        dbPOS.close();

                        // Resets the slot selector so later rotate or remove calls need a new
                        // dialog to pick a slot.
                        Image1 = 0;
                    }else{
                        int iPositionImg = Image1 - 1;

                        ContentValues cv = new ContentValues();

                        // Clearing writes an empty string, not null, into the image column.
                        if (iPositionImg == 0) cv.put("pos_head_main_image_data", "");
                        if (iPositionImg == 1) cv.put("pos_head_customer_image_data", "");
                        if (iPositionImg == 2) cv.put("pos_head_transfer_image_data", "");

                        dbBUYTemp dbPOS = new dbBUYTemp(getApplicationContext());

                        dbPOS.updatePosImage(cv);
                        dbPOS.close();

                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                        Image1 = 0;
                    }

                    dialog.cancel();
                }
            });

            dialog.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }


        AlertDialog alert1 = dialog.create();
        alert1.show();
    }

    public void onClickRotate(){

        if (image1 != null) {

            // The view is rotated for display. The saved bytes come from the bitmap transformed by
            // the view's matrix.
            image1.setRotation(image1.getRotation() + 90);

            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            Matrix matrix = image1.getMatrix();
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // The bytes are taken before resizePic runs, so the saved JPEG keeps its full size.
            // resizePic also changes img1 and tmpBill, and its img1 is replaced on the following
            // line.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            bitmap = resizePic(bitmap, 700);

            img1 = baos.toByteArray();

            // Needs Image1 to be 1–3, which holds only while the photo dialog for that slot is
            // open.
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    public void onClickAddPhoto(View v) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    // Take photo from camera

                    //check permission read_External_storage
                    if (Build.VERSION.SDK_INT >= 23) {
                        // A missing permission only starts the request. boolCemareOrGallery
                        // records whether camera (false) or gallery (true) was asked for, so the
                        // flow can resume once the result comes back.
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        }else{
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else { //permission is automatically granted on sdk<23 upon installation
                        cameraIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    // Choose photo from galleryIntent

                    // check permission read_External_storage
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else { //permission is automatically granted on sdk<23 upon installation
                        galleryIntent();
                    }
                }else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    // photo rotate

                    onClickRotate();

                } else if (items[item].toString().equalsIgnoreCase("Remove")) {

                    // Shows the placeholder, and img1 takes the placeholder's JPEG bytes. Clearing
                    // tmpBill makes the later confirm wipe the slot.
                    image1.setImageResource(R.drawable.iv_image);

                    Bitmap bitmap = ((BitmapDrawable)image1.getDrawable()).getBitmap();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1 = baos.toByteArray();
                    tmpBill = null;

                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    POSWatActivity.this, permission)) {

                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
        // Always returns false. Whether the permission was granted comes back later through the
        // permission result callback.
        return false;
    }

    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        // The capture or crop output goes to a file URI under the public Pictures folder. When the
        // folder cannot be made, getOutputMediaFile returns null and Uri.fromFile throws.
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        startActivityForResult(Intent.createChooser(intent, "Take a picture with"), CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri(){
        return Uri.fromFile(getOutputMediaFile());
    }

    /*"MyCameraApp" folder for storing images */
    private static File getOutputMediaFile(){
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES),
                "MyCameraApp");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        //create file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }

    Bitmap tmpBill;

    public Bitmap decodeUri(Context mContext, Uri selectedImage, final int REQUIRED_SIZE) throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the image bounds; no pixels are loaded.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(selectedImage), null, o);

        int width_tmp = o.outWidth, height_tmp = o.outHeight;

        // The scale stays at 1, so the full image is decoded and REQUIRED_SIZE and the bounds are
        // not used. Each decode opens its own stream from the resolver.
        int scale = 1;

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // Also stores the decoded bitmap in tmpBill, so a later confirm saves this image.
        return  tmpBill = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(selectedImage), null, o2);

    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        if (isSDCARDMounted()) {

            // Uses one fixed file name, so every call reuses the same holder file. A create
            // failure shows a message but still returns the File.
            File f = new File(Environment.getExternalStorageDirectory(),
                    "temporary_holder.jpg");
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
        String status = Environment.getExternalStorageState();

        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    private void CropImage(Uri fileUri) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fileUri, "image/*");
        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    private void setImgBill(String s_pos_id){

        if(s_pos_id!=null) {
            if (!s_pos_id.isEmpty()) {

                dbImage dbI = new dbImage(this);
                String sImg = dbI.getImage(s_pos_id);

                // Only fills img1; the slot array is left as it is.
                if (sImg != null) img1 = Base64.decode(sImg, 0);


                dbI.close();

            }
        }

    }

    // call deposit
    public void onClickDepositList(View view){

        if(!_Global.boolPageViewOnly) {
            TextView editCusName = (TextView) findViewById(R.id.textCusCode);


            Intent i = new Intent(POSWatActivity.this, com.solverex.crystalpos.DepositListActivity.class);
            i.putExtra("get_deposit", "");
            i.putExtra("s_gperson_code", editCusName.getText().toString());
            startActivityForResult(i, DEPOSIT_LIST);

        }
    }

    private void setImgBill(String s_pos_id, int posImage){

        if(s_pos_id!=null) {
            if (!s_pos_id.isEmpty()) {

                dbImage dbI = new dbImage(this);
                String sImg = dbI.getImage(s_pos_id);

                if (sImg != null) {
                    // posImage must be 0–2, and img must already hold maxImage entries from
                    // setImageDefault, or set() throws.
                    img.set(posImage, Base64.decode(sImg, 0));
                    boolChangeImg[posImage] = true;
                }

                dbI.close();

            }
        }

    }

    // set ระหว่างทางที่ได้ bill string มาแล้ว
    private void setImgBillFromData(String data, int posImage){

        if(data!=null) {
            if (!data.isEmpty()) {

                if (data != null) {
                    img.set(posImage, Base64.decode(data, 0));
                    boolChangeImg[posImage] = true;
                }
            }
        }

    }

    private void setImageDefault(){

        // Runs only once, when the list is empty, so data already loaded is kept. Both arrays are
        // sized to maxImage together.
        if (img.size() == 0 ){
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for(int i=0; i<maxImage; i++){
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }

    public void onClickCouponCash(View view) {

        if(!_Global.boolPageViewOnly) {

            // 15 is passed to ScanQRcodeCoupon for cash coupons and 16 for discount coupons. 15 is
            // also the value of DEPOSIT_LIST.
            int iCoupon = 15;

            ScanQRcodeCoupon(iCoupon);
        }
        else Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();

    }

    public void onClickCouponDisCount(View view) {


        if(!_Global.boolPageViewOnly) {

            int iCoupon = 16;

            ScanQRcodeCoupon(iCoupon);

        }
        else Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
    }


}
