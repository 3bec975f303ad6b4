package com.solverex.crystalpos;

import android.Manifest;
import android.app.AlertDialog;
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

public class ShopFloor_BrokenIn extends AppCompatActivity {

    double dDepositBalance = 0 ;
    double dDepVatRate = 0 ;

    int CAMERA_CAPTURE = 11 ;

    int CROPED_IMAGE_OK = 13 ;
    int REQ_CODE_PICK_IMAGE = 14 ;
    private void getPaymentDetailsDialog(Bundle b) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        android.app.Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        PaymentDetailsDialog newFragment = PaymentDetailsDialog.newInstance(0,
                android.R.style.Theme_Holo_Light_Dialog, b);
        newFragment.show(ft, "dialog");
    }

    private void setMoney() {

        EditText et;

        et = (EditText)findViewById(R.id.editMoney);

        et = (EditText)findViewById(R.id.textDepositNum);

    }

    public void showTotal() {
    }


    public void ClickCustomerDetail(View v) {
    }

    private void RefreshPayment() {
    }

    public void showBigChange() {
    }


    public void setPicTemp() {
        // Image1 is a 1-based slot number (1 to 3), so slot N lives at img index N-1; with Image1
        // still 0 this index is -1 and get throws.
        img1 = img.get(Image1 - 1);
        if (img1 != null) {
            Bitmap bitIn = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            // The stored JPEG is scaled up to at least 700 px wide only for display; the bytes in
            // img are not changed.
            image1.setImageBitmap(upsizePic(bitIn , 700 ));
        }
    }

    /**
     * Shrinks a bitmap in steps until its pixel count is at most 180,000 or, in the finest band,
     * its JPEG at quality 100 is under about 150 KB. pic_size is not read. The result also becomes
     * tmpBill.
     */
    private Bitmap resizePic(Bitmap pic, int pic_size) {
        while (true) {
            // Example: a 4000x3000 photo (12,000,000 px) halves to 2000x1500, then 1000x750, then
            // falls into the 0.7 band and the 0.9 band until a stop condition holds.
            if(pic.getWidth() * pic.getHeight()<=180000)break;
            if(pic.getWidth() * pic.getHeight() > 1000000)
            {// Over 1 megapixel
                // Over 1,000,000 pixels the step is coarse (50% per side, a quarter of the pixels)
                // to reach the smaller bands quickly.
                pic = Bitmap.createScaledBitmap(pic, (int) (pic.getWidth() * 0.5), (int) (pic.getHeight() * 0.5), true);
            }
            else if(pic.getWidth() * pic.getHeight() > 600000)
            {
                // Between 600,000 and 1,000,000 pixels each side shrinks to 70%, so about half the
                // pixels remain.
                pic = Bitmap.createScaledBitmap(pic, (int) (pic.getWidth() * 0.7), (int) (pic.getHeight() * 0.7), true);
            }else{
                // At or below 600,000 pixels the step is fine (90% per side) and the size is
                // checked after each step, so the loop can stop before reaching 180,000 pixels.
                pic = Bitmap.createScaledBitmap(pic, (int) (pic.getWidth() * 0.9), (int) (pic.getHeight() * 0.9), true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                pic.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                // img1 is overwritten as a side effect with the latest trial JPEG, even when the
                // loop goes on.
                img1 = stream.toByteArray();
                int filesize = img1.length / 1024;
                // filesize is whole KB rounded down, so adding 1 rounds up; example: 149,000 bytes
                // gives 145, plus 1 is 146, which stops the loop.
                if(filesize + 1 < 150)
                {// Stop once the JPEG is under 150 KB
                    break;
                }
            }
        }
        // tmpBill holds the picture the confirm button writes to the database, so it must be the
        // shrunk bitmap.
        tmpBill = pic ;
        return pic ;
    }

    /**
     * Grows a bitmap by 20% per side per step until its width is at least pic_size. A bitmap with
     * width 0 never grows, so the loop would not end.
     */
    private Bitmap upsizePic(Bitmap pic, int pic_size) {
        while (true) {
            if(pic.getWidth() >= pic_size)break;
            // Example: width 500 with pic_size 700 becomes 600, then 720, and stops.
            pic = Bitmap.createScaledBitmap(pic, (int)(pic.getWidth() * 1.2),(int)(pic.getHeight() * 1.2), true);
        }
        return pic ;
    }

    int Image1;

    boolean[] boolChangeImg;

    ContentValues cvText;

    boolean boolCemareOrGallery = false;

    /**
     * Opens the attach dialog for one of the three photo slots chosen by the clicked view. The
     * slot number set here is read later by the confirm button, rotate and setPicTemp.
     */
    public void OnclickTakePhoto(View v) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.alert_image_view, null);
        alertDialogBuilder.setView(promptsView);
        image1=(ImageView)promptsView.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);

        TextView tv;
        tv = (TextView)promptsView.findViewById(R.id.txtHeader);

        // A view id other than these three leaves Image1 unchanged; if it is still 0, setPicTemp
        // fails on index -1.
        switch (v.getId()) {

            case R.id.imgPhoto:
                tv.setText("แนบรูปเอกสารขายเชื่อ");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:
                tv.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:
                tv.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break ;
        }

        // Replace text from translation
        String myLanguage =  new dbUserProfile(ShopFloor_BrokenIn.this).getMyLanguage();
        int myCount, iCnt;

        // The translation key depends on the slot, for example "txtHeader2" for the customer
        // photo.
        String strTxtItemName = "txtHeader" + String.valueOf(Image1);

        dbTranslate dbTrn = new dbTranslate(getApplicationContext());
        Cursor trnCursor = dbTrn.getItemFromActivityView("CREDIT_ACTIVITY", strTxtItemName, myLanguage);
        if(trnCursor !=null)
        {
            myCount = trnCursor.getCount();
            if(myCount > 0)
            {
                trnCursor.moveToFirst();
                // Every pass reads the first row again because the cursor is never moved forward.
                for(iCnt=0  ; iCnt<myCount ; iCnt++)
                {
                    // cvText must already be set before this runs; it is not assigned in this
                    // class.
                    dbTrn.genView(ShopFloor_BrokenIn.this, promptsView, R.id.txtHeader , trnCursor.getString(trnCursor.getColumnIndex("s_translate_item_text")) , "1" , strTxtItemName, myLanguage , "CREDIT_ACTIVITY", cvText.getAsString(strTxtItemName));
                }
            }
            else
            {
                // When no row exists for this language, the rows are created first and the query
                // is run again once.
                dbTrn.genTextFromActivityCredit(null);

                // No entry for this language yet: generate it and look it up again
                dbTrn.genEmptyTextActivityCredit(myLanguage);
                trnCursor = dbTrn.getItemFromActivityView("CREDIT_ACTIVITY", strTxtItemName, myLanguage);
                if(trnCursor !=null) {
                    myCount = trnCursor.getCount();
                    if (myCount > 0) {
                        trnCursor.moveToFirst();
                        for(iCnt=0  ; iCnt<myCount ; iCnt++)
                        {
                            dbTrn.genView(ShopFloor_BrokenIn.this, promptsView, R.id.txtHeader , trnCursor.getString(trnCursor.getColumnIndex("s_translate_item_text")) , "1" , strTxtItemName , myLanguage , "CREDIT_ACTIVITY");
                        }
                    }
                }
            }
            // The cursor and database are closed only when the first query gave a cursor; a null
            // cursor skips both.
            trnCursor.close();
            dbTrn.close();
        }

        // setPicTemp must run before the view-only check, because that check reads img1 from the
        // current slot.
        setPicTemp();
        // End replace text from translation

        if(_Global.boolPageViewOnly)
        {
            // In view-only mode an empty slot shows a toast and no dialog.
            if(img1 == null)
            {
                Toast.makeText(this,"ไม่มีเอกสารแนบ",Toast.LENGTH_SHORT).show();
                return;
            }
            // This cast works only while the drawable is a bitmap, which holds after setPicTemp
            // put the stored picture here.
            Bitmap bitIn = ((BitmapDrawable)image1.getDrawable()).getBitmap();


            image1.setImageBitmap(upsizePic(bitIn , 700 ));
            int filesize = img1.length / 1024;
            Toast.makeText(getApplicationContext(),String.valueOf(filesize + 1)+"Kilobyte",Toast.LENGTH_LONG).show();
            // set dialog message
            alertDialogBuilder
                    .setNegativeButton("กลับ",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
        }
        else
        {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });

            // set dialog message
            alertDialogBuilder
                    .setPositiveButton("ยืนยัน",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // tmpBill is set only by resizePic and decodeUri and is
                                    // cleared by Remove; when it is null, confirming clears the
                                    // slot in memory and in the database.
                                    if(tmpBill != null)
                                    {
                                        Bitmap bitIn = ((BitmapDrawable)image1.getDrawable()).getBitmap();
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();

                                        // The picture is written at quality 100 from tmpBill, not
                                        // from the ImageView, so a rotation shown only on the view
                                        // is not saved by this path.
                                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                        img1 = stream.toByteArray();
                                        int filesize = img1.length / 1024;
                                        Toast.makeText(getApplicationContext(),String.valueOf(filesize + 1)+"Kilobyte",Toast.LENGTH_LONG).show();
                                        // The slot is marked as changed and its bytes are set
                                        // before encoding, because the encoding reads img again.
                                        boolChangeImg[Image1 - 1] = true;

                                        img.set(Image1 - 1, img1);
                                        int index = Image1 - 1;
                                        String encodedImage = Base64.encodeToString(img.get(index), Base64.DEFAULT);
                                        ContentValues value = new ContentValues();

                                        // Slot index maps to a column: 0 main document, 1
                                        // customer, 2 transfer. Any other index saves an empty
                                        // update.
                                        if (index == 0)value.put("broken_head_main_image_data", encodedImage);
                                        if (index == 1)
                                            value.put("broken_head_customer_image_data", encodedImage);
                                        if (index == 2)
                                            value.put("broken_head_transfer_image_data", encodedImage);

                                        dbBrokenTemp dbCrd = new dbBrokenTemp(getApplicationContext());
                                        dbCrd.updatePosImage(value);
                                        dbCrd.close();
                                        // Image1 is reset only on this path; the clear path leaves
                                        // it in place.
                                        Image1 = 0;
                                    }
                                    else
                                    {
                                        int index = Image1 -1;
                                        ContentValues value = new ContentValues();

                                        // A cleared slot stores an empty string, not null, in its
                                        // column.
                                        if(index == 0)value.put("broken_head_main_image_data", "");
                                        if(index == 1)value.put("broken_head_customer_image_data", "");
                                        if(index == 2)value.put("broken_head_transfer_image_data", "");
                                        dbBrokenTemp dbCrd = new dbBrokenTemp(getApplicationContext());
                                        dbCrd.updatePosImage(value);
                                        dbCrd.close();


                                        img1 = null ;
                                        img.set(Image1 - 1, img1);
                                        boolChangeImg[Image1 - 1] = false;
                                    }

                                    dialog.cancel();
                                }
                            })
                    .setNegativeButton("กลับ",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
        }

        alertDialogBuilder.setView(promptsView);

        // show it
        alertDialogBuilder.show();

    }

    /**
     * Turns the view a further 90 degrees and writes the turned bitmap into the current slot.
     */
    public void onClickRotate()
    {
        if (image1 != null) {
            image1.setRotation(image1.getRotation() + 90);
            BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
            Bitmap bmp = drawable.getBitmap();
            // The view matrix carries the rotation set just above, so createBitmap bakes it into
            // the pixels.
            Matrix mtx = image1.getMatrix();
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mtx, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // The shrunk bitmap is not used here, but resizePic still sets tmpBill and img1; the
            // next line then writes the full-size JPEG to img1.
            resizePic(bmp, 700);
            img1 = stream.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;

        }
    }
    public void onClickAddPhoto(View v) {

        // Picks are matched by their label text, so changing a label means changing the matching
        // branch too.
        final CharSequence[] items = {"Take photo", "Choose from gallery","Remove", "Cancel","Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (items[which].toString().equalsIgnoreCase("Take photo")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        // Both camera and gallery need read permission. Without it a request is
                        // made, and the flag records which source was asked for, for use when the
                        // result comes back.
                        if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED){
                            cameraIntent();
                        }
                        else {
                            boolCemareOrGallery = false ;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,1);
                        }
                    }else{
                        cameraIntent();
                    }

                    } else if (items[which].toString().equalsIgnoreCase("Choose from gallery")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED){
                            galleryIntent();
                        }
                        else {
                            boolCemareOrGallery = true ;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,1);
                        }
                    }else{
                        galleryIntent();
                    }

                }
                else if (items[which].toString().equalsIgnoreCase("Rotate")) {

                    onClickRotate();
                }
                else if (items[which].toString().equalsIgnoreCase("Remove")) {

                    // Remove resets the preview and clears tmpBill, so a later confirm clears the
                    // slot in the database.
                    image1.setImageResource(R.drawable.change_attach);
                    BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();

                    Bitmap bmp = drawable.getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    img1 = stream.toByteArray();
                    tmpBill = null ;
                }
                else if (items[which].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Always returns false; the result of the request arrives later by callback.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED)
        {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                ActivityCompat.requestPermissions(this,new String[]{permission},requestCode);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,new String[]{permission},requestCode );
            }
        }
        return false ;
    }

    private void galleryIntent(){
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        intent.setType("image/*");
        // The crop and outputFormat extras are only requests; the picking app may ignore them.
        intent.putExtra("crop", "true");

        // fileUri is static and built from public storage; when the folder cannot be created
        // getOutputMediaFile returns null, and Uri.fromFile would then fail.
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(
                Intent.createChooser(intent, "Pick a picture with"),
                REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent(){

        CameraAndGallery.cameraIntent( this ,  CAMERA_CAPTURE);

    }

    private static Uri fileUri = null;
    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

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
        // The name has second resolution, so two calls in the same second give the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }

    /**
     * inSampleSize is 1, so the full image is decoded; the measured size and sizeReq are not used.
     * Both opened streams are left open.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int sizeReq)
            throws FileNotFoundException {
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, dbo);
        int width = dbo.outWidth;
        int height = dbo.outHeight;
        BitmapFactory.Options Scaledbo = new BitmapFactory.Options();
        Scaledbo.inSampleSize = 1;
        tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, Scaledbo);
        return  tmpBill ;
    }

    /**
     * @return the Uri of the temporary file
     */
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * @return the temporary file, or null if external storage is not mounted
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {


            // The fixed name means each call reuses the same file; a failed create still returns
            // the File.
            File f = new File(Environment.getExternalStorageDirectory(),"temporary_holder.jpg");
            try {
                f.createNewFile();
            }
            catch (IOException e) {
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        } else {
            return null;
        }
    }

    /**
     * Checks whether external storage is mounted
     *
     * @return true if the external storage is mounted, else false
     */
    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    private void CropImage(Uri myUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(myUri, "image/*");

        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    private void setImgBill(String user_name) {
        String strImg ;
        if (user_name == null || user_name.isEmpty())return ;

        dbImage dbCon = new dbImage(this);
        strImg = dbCon.getImage(user_name);

        if(strImg !=null)
        {
            img1 = Base64.decode(strImg, Base64.DEFAULT);
        }
        dbCon.close();

    }

    int DEPOSIT_LIST = 15;

    public void onClickDepositList(View view) {

        if(!_Global.boolPageViewOnly)
        {
            TextView
                    tvCusCode = (TextView) findViewById(R.id.textCusCode);

            String s_customer_code;

            s_customer_code = tvCusCode.getText().toString();

            Intent intent = new Intent(this, DepositListActivity.class);
            intent.putExtra("get_deposit", "");
            intent.putExtra("s_gperson_code", s_customer_code);
            startActivityForResult(intent, DEPOSIT_LIST);
        }
    }

    public void clearDeposit()
    {
        TextView
                tvDepositDoc = (TextView)findViewById(R.id.textDepositDoc),
                tvDepositBalance = (TextView)findViewById(R.id.textDepositฺBalance);

        dDepVatRate = 0 ;
        dDepositBalance = 0 ;
        tvDepositDoc.setText("เอกสารมัดจำ");
        tvDepositBalance.setText("");
        setDeposit(0);
    }

    /**
     * Loads a stored Base64 picture into slot count (0 to 2) and marks it changed; the slot stays
     * as it was when nothing is found.
     */
    private void setImgBill(String user_name, int count) {
        String strImg ;
        if (user_name == null || user_name.isEmpty())return ;

        dbImage dbCon = new dbImage(this);
        strImg = dbCon.getImage(user_name);

        if(strImg !=null)
        {
            img.set(count, Base64.decode(strImg, Base64.DEFAULT));
            boolChangeImg[count] = true;
        }
        dbCon.close();
    }

    private void setImageDefault() {
        // Sets up the three empty slots only once, so loaded pictures are not wiped by a later
        // call.
        if (img.size() == 0) {  // case for first add image ,img size is 0

            boolChangeImg = new boolean[maxImage];

            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }

    Bitmap tmpBill;
    byte[] img1 = null;

    ArrayList<byte []> img = new ArrayList<>();

    ImageView image1;

    /**
     * The three slots match the three attach buttons and the three image columns.
     */
    int maxImage = 3 ;

    public void OnclickGroupProd(View v){

        if(!_Global.boolPageViewOnly) {

            Intent intent_pt = new Intent(this, ProductMetro.class);
            intent_pt.putExtra("SelectProduct", "ProductMetro");
            intent_pt.putExtra("ListProduct", "ProductList");
            intent_pt.putExtra("BrokenProduct", "Product");
            intent_pt.putExtra("HashTag", "");

            // Request code 4 marks the product picker result; the page state is set after the
            // launch, before that result comes back.
            startActivityForResult(intent_pt, 4);
            _Global.boolPageProduct = false ;
            CrystalPosConstants.intPageProduct = 9 ;
        }
        else {
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
        }
    }

    private void setCamera() {

    }

}
