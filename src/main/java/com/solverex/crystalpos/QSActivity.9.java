/*
 * Lets the user attach up to three pictures (a document, a customer photo and a payment proof) to
 * the record kept through dbQSTemp, and also opens a payment dialog and a deposit list and clears
 * the deposit fields. The img list holds one JPEG byte array per slot, and boolChangeImg flags
 * which slots were changed. Image1 carries the chosen slot, 1 to 3, from the button that opened
 * the picture dialog through to setPicTemp, rotation and the confirm button. Picked or captured
 * pictures land in tmpBill, and confirming compresses tmpBill, Base64-encodes it and writes it to
 * that slot's column. setImageDefault must run before any slot is read or set.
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

public class QSActivity extends AppCompatActivity {

    double dDepositBalance = 0;

    /**
     * The request codes 11, 13, 14 and 15 are all different, so each activity result can be told
     * apart by its code.
     */
    int CAMERA_CAPTURE = 11;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Records which action was wanted when a permission request was raised: false for the camera,
     * true for the gallery.
     */
    boolean boolCemareOrGallery = false;
    /**
     * Static, so the chosen gallery output file outlives this activity instance while the picker
     * runs.
     */
    private static Uri fileUri = null;
    ImageView image1;
    byte[] img1= null;
    /**
     * Selected slot, 1 to 3. It is used as Image1-1 to index img and boolChangeImg, so any other
     * value here will fail on those lookups.
     */
    int Image1;
    boolean[] boolChangeImg;
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    int maxImage = 3;
    int DEPOSIT_LIST = 15;
    ContentValues cvText;

    /**
     * Runs only while img is empty, so a second call keeps the pictures already loaded. It fills
     * maxImage slots (3) with null and false, which lets later img.set and img.get calls by index
     * work.
     */
    private void setImageDefault(){
        if(img.size()==0){
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i=0; i<maxImage; i++){
                img.add(i,null);
                boolChangeImg[i] = false;
            }
        }
    }

    public void onClickPayment(View v) {// click ชำระ


        // In view-only mode no dialog opens; the user only gets a toast.
        if (!_Global.boolPageViewOnly) {
            // handlers the payment dialog uses to refresh the payment and to save the transaction
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment();
                }
            };
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransaction();
                }
            };

            TextView txtDetail = (TextView) findViewById(R.id.Detailpay);
            TextView txtDetail2 = (TextView) findViewById(R.id.Detailpay2);
            String stype_pay = ((TextView) findViewById(R.id.payType)).getText().toString();
            Bundle bundle = new Bundle();
            // Cash and any unknown type share one branch that sends empty card, id and otp values.
            // For example, "PromptPay" sends the Detailpay text as id_card and the Detailpay2 text
            // as otp, and leaves credit_number empty.
            switch (stype_pay) {
                case "Cash":// ชำระเงินสด
                default:
                    bundle.putString("payment_type", stype_pay);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                case "CreditCard":
                    bundle.putString("payment_type", stype_pay);
                    bundle.putString("credit_number", txtDetail.getText().toString());
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                case "PromptPay":
                    bundle.putString("payment_type", stype_pay);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", txtDetail.getText().toString());
                    bundle.putString("otp", txtDetail2.getText().toString());
                    break;
            }
            getPaymentDetailsDialog(bundle);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes any fragment already tagged "dialog" before showing the new one, so only one payment
     * dialog stays on screen. Adding to the back stack lets Back dismiss it.
     */
    private void getPaymentDetailsDialog(Bundle bundle){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PaymentDetailsDialog newFragment = PaymentDetailsDialog.newInstance(0,android.R.style.Theme_Holo_Light_Dialog,bundle);
        newFragment.show(ft, "dialog");
    }

    private void setMoney(){
        EditText txt = (EditText)findViewById(R.id.editMoney);
    }

    /**
     * Copies the selected slot into img1, then shows it scaled up to at least 700 pixels wide.
     * When the slot is null, the ImageView keeps whatever image it already had.
     */
    public void setPicTemp(){
        byte[] img1= img.get(Image1-1);
        this.img1 = img1;
        if(img1!=null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            image1.setImageBitmap(upsizePic(bmp, 700)); // Set ImageView
        }
    }

    /**
     * Shrinks both sides by 20% per pass while both are over 600 pixels, truncating each time. For
     * example, 1000x800 becomes 800x640, then 640x512, and stops because 512 is not over 600. The
     * result is also stored in tmpBill.
     */
    private Bitmap resizePic(Bitmap bitmap, int max_size){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double x;

        while (width > 600 && height > 600) {      //Width and height are greater than 600 pixels
            x = width * 0.80;    //reduce by 20 %
            width = (int)x;
            x = height * 0.80;    //reduce by 20 %
            height = (int)x;
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        this.tmpBill = bitmap;
        return bitmap;
    }

    /**
     * Grows both sides by 20% per pass until the width reaches min_size, with int truncation each
     * time. For example, a width of 400 with min_size 700 goes 480, 576, 691, 829. The loop only
     * ends if the width grows, so a bitmap 4 or fewer pixels wide would not grow.
     */
    private Bitmap upsizePic(Bitmap bitmap, int min_size){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double x;
        while (width < min_size) {      //Width is smaller than min_size
            x = width * 1.20;    //enlarge by 20 %
            width = (int)x;
            x = height * 1.20;    //enlarge by 20 %
            height = (int)x;
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    public void OnclickTakePhoto(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View v1 = inflater.inflate(R.layout.alert_image_view, null, false);
        builder.setView(v1);
        image1 = (ImageView) v1.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);

        TextView txtTitle = (TextView)v1.findViewById(R.id.txtHeader);

        // The button that was pressed decides the slot: the document button is 1, the customer
        // button is 2 and the payment button is 3. Any other view leaves Image1 at its previous
        // value.
        switch (v.getId()) {
            case R.id.imgPhoto:// โหลดรูป เอกสาร
                txtTitle.setText("แนบรูปเอกสาร");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:// โหลดรูปลูกค้า
                txtTitle.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:// โหลดเอกสารการชำระเงิน
                txtTitle.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
            default: break;
        }

        String sLanguage = new dbUserProfile(this).getMyLanguage();
        // The translation key is built from the slot number, for example "txtHeader2" for the
        // customer picture.
        String sGperson_text = "txtHeader"+String.valueOf(Image1);
        dbTranslate dbT = new dbTranslate(getApplicationContext());
        Cursor cItem = dbT.getItemFromActivityView("CREDIT_ACTIVITY", sGperson_text, sLanguage);
        if(cItem!=null) {
            int count = cItem.getCount();
            if(count>0){
                cItem.moveToFirst();
                for (int i = 0; i < count; i++){
                    dbT.genView(QSActivity.this,v1, R.id.txtHeader,cItem.getString(cItem.getColumnIndex("s_translate_item_text")),"1", sGperson_text, sLanguage, "CREDIT_ACTIVITY"
                        ,cvText.getAsString(sGperson_text)
                    );
                }
            }
            else {
                dbT.genTextFromActivityCredit(null);
                dbT.genEmptyTextActivityCredit(sLanguage);
                cItem = dbT.getItemFromActivityView("CREDIT_ACTIVITY", sGperson_text, sLanguage);
                if(cItem!=null){
                    count = cItem.getCount();
                    if (count > 0) {
                        cItem.moveToFirst();
                        for (int i=0; i<count; i++) {
                            dbT.genView(this, v1, R.id.txtHeader,cItem.getString(cItem.getColumnIndex("s_translate_item_text")),"1", sGperson_text, sLanguage,
                                    "CREDIT_ACTIVITY");
                        }
                    }
                }
            }
            cItem.close();
            dbT.close();
        }

        // Image1 must already be 1 to 3 at this point, because setPicTemp reads img at Image1-1.
        setPicTemp();

        if(_Global.boolPageViewOnly){
            // With nothing attached, the method returns before builder.show, so no dialog appears
            // at all.
            if(img1==null){
                Toast.makeText(this,"ไม่มีเอกสารแนบ",Toast.LENGTH_SHORT).show();
                return;
            }
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            image1.setImageBitmap(upsizePic(bitmap, 700)); // Set ImageView
            int size = img1.length;
            // Reported size in kilobytes, always rounded up by one. For example, 2500 bytes gives
            // 2 + 1 = 3, and exactly 2048 bytes also gives 3.
            size = (size / 1024) + 1;
            Toast.makeText(getApplicationContext(),size+"Kilobyte",Toast.LENGTH_LONG).show();
            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
        }
        else {
            // Tapping the picture opens the take, choose, remove, rotate menu for the same slot.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });

            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // A non-null tmpBill means a new picture was chosen or rotated. A null tmpBill
                    // takes the else branch, which blanks the slot's column and empties the slot.
                    if (tmpBill != null) {
                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The stored bytes come from tmpBill at JPEG quality 100, not from the
                        // bitmap currently shown in image1.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        img1 = baos.toByteArray();
                        int size = img1.length;
                        size = (size / 1024) + 1;
                        Toast.makeText(getApplicationContext(), size + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int i1 = Image1 - 1;
                        // Base64.DEFAULT output contains line breaks; this text is what gets
                        // written to the column.
                        String sImage = Base64.encodeToString(img.get(i1), Base64.DEFAULT);
                        ContentValues cvImg = new ContentValues();
                        // Slot index 0 maps to the main image column, 1 to the customer column and
                        // 2 to the transfer column.
                        if (i1 == 0) cvImg.put("qs_head_main_image_data", sImage); // image doc
                        if (i1 == 1) cvImg.put("qs_head_customer_image_data", sImage); //image customer
                        if (i1 == 2) cvImg.put("qs_head_transfer_image_data", sImage); // image deposit
                        dbQSTemp dbtmp = new dbQSTemp(getApplicationContext());
                        dbtmp.updatePosImage(cvImg);
                        dbtmp.close();
                        // Resetting the slot means the next picture dialog must set Image1 again
                        // before any slot lookup.
                        Image1 = 0;
                    } else {
                        int i1 = Image1 - 1;
                        ContentValues cvImg = new ContentValues();
                        if (i1 == 0) cvImg.put("qs_head_main_image_data", ""); // image doc
                        if (i1 == 1) cvImg.put("qs_head_customer_image_data", ""); //image customer
                        if (i1 == 2) cvImg.put("qs_head_transfer_image_data", ""); // image deposit
                        dbQSTemp dbtmp = new dbQSTemp(getApplicationContext());
                        dbtmp.updatePosImage(cvImg);
                        dbtmp.close();
                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                    }
                    dialogInterface.cancel();
                }
            });
            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
        }
        builder.setView(v1);
        builder.show();
    }
    /**
     * Each call turns the view by another 90 degrees and rebuilds a bitmap using the view's
     * matrix. That bitmap is compressed into the slot and the slot is marked changed.
     */
    public void onClickRotate(){
        if(image1!=null){
            image1.setRotation(image1.getRotation() + 90);
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            Matrix mtx = image1.getMatrix();
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);

            // The slot bytes were taken from baos before this call, so they keep the unresized
            // bitmap. resizePic only updates tmpBill, which the confirm button later stores.
            bitmap = resizePic(bitmap,700);

            img1 = baos.toByteArray();
            img.set(Image1-1,img1);

            boolChangeImg[Image1-1] = true;
        }
    }

    public void onClickAddPhoto(View v) {// ถ่ายภาพ , เลือกรูป , ยกเลิก ,หมุน รูปในกล่อง imageview
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove","Cancel","Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Menu choices are matched by their label text, so changing a label in items means
                // changing the matching string here too.
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    // On API 23 and later, READ_EXTERNAL_STORAGE is checked first. When it is
                    // missing, the flag remembers the camera choice and a request is raised with
                    // code 1 instead of opening the camera.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        }else{
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,1);
                        }
                    }else{
                        cameraIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        }else{
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,1);
                        }
                    }else{
                        galleryIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {

                    // Remove puts the placeholder back and keeps its JPEG bytes in img1. Clearing
                    // tmpBill steers the confirm button into its else branch.
                    image1.setImageResource(R.drawable.change_attach);

                    Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1 = baos.toByteArray();
                    tmpBill = null;
                    Image1 = 0;
                } else if (items[item].toString().equalsIgnoreCase("Cancel")){
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }
    /**
     * Both branches raise the same request with the given code. The result arrives later through
     * the activity's permission callback, not through this return value.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);

        //if permission not granted...ask for permission
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else
            {
                //just request the permission
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            }

        } else {
            //permission already granted
            return false;
        }

        return false;
    }


    private void galleryIntent() {
        // Picks from external images with a crop extra and asks the picker to write its result to
        // a new file under the public Pictures folder. The answer comes back with
        // REQ_CODE_PICK_IMAGE (14).
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        //sets the select file to all types of image
        intent.putExtra("crop", "true");
        //allows to crop image

        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);

    }

    private void cameraIntent() {
        // set the response ID int
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri(){
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Creates the MyCameraApp folder on first use and returns null if that fails. Names carry a
     * second-level timestamp, so two calls within the same second produce the same file name.
     */
    private static File getOutputMediaFile(){
        // External sdcard location
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");

        if(!mediaStorageDir.exists())
        {
            if (!mediaStorageDir.mkdirs())
            {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");

        return mediaFile;
    }

    Bitmap tmpBill;
    /**
     * The first decode only reads the bounds without loading pixels. The second decodes the full
     * image at sample size 1 into tmpBill. A FileNotFoundException is thrown when the uri cannot
     * be opened.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws FileNotFoundException {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);

        int width_tmp = o.outWidth;
        int height_tmp = o.outHeight;
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;
        return tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o2);
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Creates the placeholder file at the external storage root when storage is mounted. After an
     * IOException the message is queued and the file object is still returned; null is returned
     * when storage is not mounted.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(),"temporary_holder.jpg");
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

    /**
     * Sends the picture to any app that handles the crop action; the result returns with
     * CROPED_IMAGE_OK (13).
     */
    private void CropImage(Uri picUri){
        final Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(picUri, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * Loads the stored Base64 picture for the given id into img1 only. A null or empty id, or a
     * missing picture, leaves img1 as it was.
     */
    private void setImgBill(String spos_sale_sid){
        if(spos_sale_sid != null && !spos_sale_sid.isEmpty()) {
            dbImage dbimg = new dbImage(QSActivity.this);
            String sImageText = dbimg.getImage(spos_sale_sid);
            if(sImageText!=null){
                img1 = Base64.decode(sImageText, Base64.DEFAULT);
            }
            dbimg.close();
        }
    }

    /**
     * Sends the customer code to the deposit list and waits for its result under DEPOSIT_LIST
     * (15). Nothing happens in view-only mode.
     */
    public void onClickDepositList(View v){
        if (!_Global.boolPageViewOnly){
            TextView textCode = (TextView)findViewById(R.id.textCusCode);
            String sCusCode = textCode.getText().toString();

            Intent intent = new Intent(this,DepositListActivity.class);
            intent.putExtra("get_deposit","");
            intent.putExtra("s_gperson_code",sCusCode);
            startActivityForResult(intent,DEPOSIT_LIST);
        }
    }

    // เงินมัดจำ
    double dDepVatRate = 0;
    /**
     * Resets the deposit rate, the balance and both labels, then applies a deposit of 0.
     */
    public void clearDeposit(){
        TextView tdeposit = (TextView)findViewById(R.id.textDepositDoc);
        TextView tdepbalance = (TextView)findViewById(R.id.textDepositฺBalance);

        dDepVatRate = 0;
        dDepositBalance = 0;
        tdeposit.setText("เอกสารมัดจำ");
        tdepbalance.setText("");

        setDeposit(0);
    }
    /**
     * Same lookup as the one-argument version, but stores the decoded bytes into slot num and
     * marks that slot changed. num must be 0 to 2, and setImageDefault must have run first.
     */
    private void setImgBill(String spos_sale_sid, int num){
        if(spos_sale_sid != null && !spos_sale_sid.isEmpty()) {
            dbImage dbimg = new dbImage(QSActivity.this);
            String sImageText = dbimg.getImage(spos_sale_sid);
            if(sImageText!=null){
                img.set(num, Base64.decode(sImageText, Base64.DEFAULT));
                boolChangeImg[num] = true;
            }
            dbimg.close();
        }
    }

    public void onClickQtyStatus(View v){
        // Uses the static ctx, so ctx must be assigned before this click handler runs.
        Toast.makeText(ctx,"ยอดประมาณการ สต็อก",Toast.LENGTH_SHORT).show();
    }

    static Context ctx;

    /**
     * The static fields for the payment dialog's callbacks: the first refreshes the payment and
     * the second saves the transaction. Both are assigned in onClickPayment.
     */
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;
}
