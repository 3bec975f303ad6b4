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
import android.text.Editable;
import android.text.TextWatcher;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SaleCreditNoteActivity extends AppCompatActivity {
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;
    ImageView image1;
    int Image1;
    boolean[] boolChangeImg;
    ContentValues cvText;

    String gidReferenceNew, gidReferenceOld;
    String sInvSelect;

    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    boolean boolCemareOrGallery = false;
    byte[] img1 = null;
    ArrayList<byte[]> img = new ArrayList<>();
    String s;
    View.OnClickListener onClickFunctionPhoto;

    public void onClickPayment(View v){
        // In view-only mode the payment dialog is not opened and neither handler is replaced.
        if(!_Global.boolPageViewOnly) {
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment3();
                }
            };
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransaction();
                }
            };
            TextView detailPay = (TextView)findViewById(R.id.Detailpay);
            TextView detailPay2 = (TextView)findViewById(R.id.Detailpay2);
            TextView payment_type = (TextView)findViewById(R.id.payType);
            String payType = payment_type.getText().toString();
            Bundle bundle = new Bundle();
            // Only PromptPay sends id_card and otp, and only CreditCard sends credit_number;
            // unused keys are always present as empty strings.
            switch (payType) {
                case "PromptPay":{
                    bundle.putString("payment_type",payType);
                    bundle.putString("credit_number","");
                    bundle.putString("id_card",detailPay.getText().toString());
                    bundle.putString("otp",detailPay2.getText().toString());
                    break;
                }
                case "CreditCard" :{
                    bundle.putString("payment_type",payType);
                    bundle.putString("credit_number",detailPay.getText().toString());
                    bundle.putString("id_card","");
                    bundle.putString("otp","");
                    break;
                }
                default: {
                    bundle.putString("payment_type",payType);
                    bundle.putString("credit_number","");
                    bundle.putString("id_card","");
                    bundle.putString("otp","");
                    break;
                }
            }
            getPaymentDetailsDialog(bundle);
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }

    }
    private void getPaymentDetailsDialog(Bundle bundle){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any payment dialog still shown under the "dialog" tag is removed first so only one is
        // open.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if(prev != null){
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PaymentDetailsDialog.newInstance(0,android.R.style.Theme_Holo_Light_Dialog,bundle).show(ft,"dialog");
    }
    int CAMERA_CAPTURE=11;
    private static Uri fileUri=null;
    private void setMoneyAndInv(){

        final EditText editTextMoney = (EditText)findViewById(R.id.editMoney);
        // The cash field allows 7 front digits and the credit field 20.
        editTextMoney.addTextChangedListener(new TextWatcher_Bath(editTextMoney,
                _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),7,SaleCreditNoteActivity.this));
        EditText editText = (EditText)findViewById(R.id.editInv);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

                String text = arg0.toString();
                if(text.equalsIgnoreCase(sInvSelect))
                {
                    // Typing back the exact invoice number chosen earlier, ignoring case, restores
                    // its reference; any other text drops it.
                    gidReferenceNew = gidReferenceOld;
                }
                else
                {
                    gidReferenceNew = "";
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }
        });



        editTextMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The banknote counts for the change display are reset on every Done so
                    // showBigChange starts from the new amount.
                    iReceived1000 = 0;
                    iReceived500 = 0;
                    iReceived100 = 0;
                    iReceived50 = 0;
                    iReceived20 = 0;
                    showBigChange();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        EditText e = (EditText)findViewById(R.id.editMoneyCredit);e.addTextChangedListener(new TextWatcher_Bath(e,
                _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),20,SaleCreditNoteActivity.this));

    }



    public void setPicTemp(){
        // Image1 is 1-based (1 = invoice, 2 = customer, 3 = payment), so slot Image1-1 of img is
        // read; img must already hold at least Image1 entries or this throws.
        img1 = img.get(Image1-1);

        if(img1!=null){
            Bitmap bitmap = BitmapFactory.decodeByteArray(img1,0,img1.length);
            Bitmap resized = upsizePic(bitmap, 700);
            image1.setImageBitmap(resized);
        }


    }
    private Bitmap resizePic(Bitmap original, int targetWidth) {
        Bitmap resized = original;
        ByteArrayOutputStream baos = null;
        // Loops until the pixel count is at most 180000, shrinking in coarser steps for larger
        // images: above 1000000 pixels each side halves, above 600000 each side becomes 70%,
        // otherwise 90%. A 2000x1500 image (3000000 px) goes to 1000x750, then 700x525, then fine
        // 90% steps.
        while (resized.getWidth()*resized.getHeight() > 180000) {
            if (resized.getWidth() * resized.getHeight() > 1000000) {
                resized = Bitmap.createScaledBitmap(resized, (int) (resized.getWidth() * 0.5), (int) (resized.getHeight() * 0.5), true);
            }
            else if((resized.getWidth() * resized.getHeight() > 600000)) {
                resized = Bitmap.createScaledBitmap(resized, (int) (resized.getWidth() * 0.7), (int) (resized.getHeight() * 0.7), true);
            }else {
                resized = Bitmap.createScaledBitmap(resized, (int) (resized.getWidth() * 0.9), (int) (resized.getHeight() * 0.9), true);
                // only the fine-step scaling checks the compressed size
                baos = new ByteArrayOutputStream();
                resized.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                img1 = baos.toByteArray();
                int lengthBmp = img1.length;
                // Rounds up to whole kilobytes, so a 150000-byte JPEG gives 146 + 1 = 147 and
                // stops the loop; an exact multiple of 1024 still counts one extra.
                int kb = lengthBmp/1024+1;
                if(kb < 150)
                    break;
            }
        }
        // The shrunk bitmap is kept in tmpBill, which the confirm button of the attach dialog
        // compresses and stores; img1 here holds only the last fine-step JPEG, or is unchanged if
        // no fine step ran.
        tmpBill = resized;
        return resized;
    }
    private Bitmap upsizePic(Bitmap original,int targetWidth) {
        Bitmap resized = original;
        // Grows each side by 20% per pass until the width reaches targetWidth; a 300-wide image
        // goes 360, 432, 518, 621, 745. The loop does not end if the width is 0.
        while (resized.getWidth() < targetWidth) {
            resized = Bitmap.createScaledBitmap(resized, (int) (resized.getWidth() * 1.2), (int) (resized.getHeight() * 1.2), true);
        }
        return resized;
    }
    public void OnclickTakePhoto(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();
        View converView = inflater.inflate(R.layout.alert_image_view_function,null);
        builder.setView(converView);

        image1 = converView.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView textView = converView.findViewById(R.id.txtHeader);
        switch (view.getId()) {
            case R.id.imgPhoto:
                textView.setText("แนบรูป Invoice ขายที่จะลดหนี้");
                Image1 = 1;
                break;
            case R.id.photoImage:
                textView.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
            case R.id.imgPhotoCus:
                textView.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:
                textView.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
        }
        ImageView takePhoto = converView.findViewById(R.id.imgTakePhoto);
        ImageView selectPhoto = converView.findViewById(R.id.imgSelectPhoto);
        ImageView rotate = converView.findViewById(R.id.imgRotate);
        ImageView clear = converView.findViewById(R.id.imgClear);
        takePhoto.setOnClickListener(onClickFunctionPhoto);
        selectPhoto.setOnClickListener(onClickFunctionPhoto);
        rotate.setOnClickListener(onClickFunctionPhoto);
        clear.setOnClickListener(onClickFunctionPhoto);

        dbUserProfile dbuser = new dbUserProfile(this);
        String language = dbuser.getMyLanguage();
        // The header translation key depends on the slot number, e.g. "txtHeader3" for both
        // payment buttons, so Image1 must be set by the switch above before this line.
        String sIdPage = "txtHeader"+String.valueOf(Image1);
        dbTranslate dbTranslate = new dbTranslate(getApplicationContext());

        Cursor translate = dbTranslate.getItemFromActivityView("SCN_ACTIVITY",
                sIdPage, language);
        int count = 0;
        if (translate != null) {
            count = translate.getCount();
            if (count > 0) {
                translate.moveToFirst();
                for (int i = 0; i < count; i++) {
                    dbTranslate.genView(this, converView,R.id.txtHeader, translate.getString(translate.getColumnIndex("s_translate_item_text")),
                            "1",sIdPage, language, "SCN_ACTIVITY",cvText.getAsString(sIdPage));

                }
            }else {
                // When no translation row exists yet, the texts are generated and the lookup is
                // repeated once; the second pass calls genView without the cvText default.
                dbTranslate.genTextFromActivitySCN(null);
                dbTranslate.genEmptyTextActivitySCN(language);
                translate = dbTranslate.getItemFromActivityView("SCN_ACTIVITY", sIdPage, language);
                if (translate != null) {
                    count = translate.getCount();
                    if (count > 0) {
                        translate.moveToFirst();
                        for (int i = 0; i < count; i++) {
                            dbTranslate.genView(this, converView, R.id.txtHeader, translate.getString(translate.getColumnIndex("s_translate_item_text")), "1", sIdPage, language, "SCN_ACTIVITY");

                        }
                    }
                }
            }//count
            // translate is non-null at this point because the outer check guarded the first
            // cursor; the second cursor is closed here, and the first is never closed on the
            // regenerate path.
            translate.close();
            dbTranslate.close();
        }//translate
        // Loads the stored image of the chosen slot into image1 and sets img1, which the view-only
        // branch below tests for null.
        setPicTemp();
        if(_Global.boolPageViewOnly){
            if(img1 == null){
                Toast.makeText(this, "ไม่มีเอกสารแนบ",Toast.LENGTH_SHORT).show();
                return;
            }
            // Assumes image1 holds a BitmapDrawable, which holds after setPicTemp or the
            // change_attach resource.
            Bitmap bitmap = ((BitmapDrawable)image1.getDrawable()).getBitmap();
            Bitmap resized = upsizePic(bitmap, 700);
            image1.setImageBitmap(resized);
            int kb = img1.length/1024+1;
            Toast.makeText(getApplicationContext(),String.valueOf(kb)+"Kilobyte",Toast.LENGTH_LONG).show();
            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }else {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //assign Bitmap to img1
                    if(tmpBill != null) {
                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        img1 = baos.toByteArray();

                        int lengthBmp = img1.length;
                        int kb = lengthBmp / 1024 + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(kb) + "Kilobyte", Toast.LENGTH_LONG).show();
                        // Only slots 0 to 2 map to a column, matching the three values Image1 can
                        // take.
                        boolChangeImg[Image1-1] = true;
                        img.set(Image1-1, img1);
                        int i = Image1-1;
                        String encodeString = Base64.encodeToString(img.get(i), Base64.DEFAULT);
                        ContentValues contentValues = new ContentValues();
                        if (i == 0)
                            contentValues.put("scn_head_main_image_data", encodeString);
                        if (i == 1)
                            contentValues.put("scn_head_customer_image_data", encodeString);
                        if (i == 2)
                            contentValues.put("scn_head_transfer_image_data", encodeString);
                        dbSCNTemp  dbSCNTemp = new dbSCNTemp(getApplicationContext());
                        dbSCNTemp.updatePosImage(contentValues);
                        dbSCNTemp.close();
                        // Image1 is reset only on a successful save; the clear branch keeps it so
                        // boolChangeImg is indexed with the same slot.
                        Image1 = 0;
                    }else{
                        int i = Image1-1;
                        ContentValues contentValues = new ContentValues();
                        if (i == 0)
                            contentValues.put("scn_head_main_image_data", "");
                        if (i == 1)
                            contentValues.put("scn_head_customer_image_data", "");
                        if (i == 2)
                            contentValues.put("scn_head_transfer_image_data", "");
                        dbSCNTemp  dbSCNTemp = new dbSCNTemp(getApplicationContext());
                        dbSCNTemp.updatePosImage(contentValues);
                        dbSCNTemp.close();
                        img1=null;
                        img.set(i,img1);
                        boolChangeImg[Image1-1] = false;
                    }

                    dialog.cancel();
                }
            });
            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        builder.setView(converView);

        builder.show();
    }
    public void onClickRotate(){
        if(image1!=null){
            // The view is rotated first so that getMatrix below includes the extra 90 degrees when
            // the new bitmap is drawn.
            image1.setRotation(image1.getRotation() + 90);

            Bitmap bitmap = ((BitmapDrawable)image1.getDrawable()).getBitmap();
            Matrix matrix = image1.getMatrix();
            Bitmap bitmap_new = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap_new.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // resizePic may overwrite img1 with its own compressed copy, but the next line
            // replaces it with the full-size rotated JPEG from baos, so the stored bytes are not
            // the resized ones.
            bitmap_new = resizePic(bitmap_new, 700);
            img1 = baos.toByteArray();
            img.set(Image1-1,img1);
            boolChangeImg[Image1-1] =  true;
        }
    }
    Bitmap tmpBill;
    public void onClickAddPhoto(View view){

        final  CharSequence[] items = {"Take photo", "Choose from gallery","Remove","Cancel","Rotate"};
        final AlertDialog.Builder bg = new AlertDialog.Builder(this);
        bg.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].toString().equalsIgnoreCase("Take photo")){

                    //take photo
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Both camera and gallery are gated on the read-storage permission;
                        // boolCemareOrGallery records which action asked, false for camera and
                        // true for gallery.
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        cameraIntent();
                    }
                }else if (items[which].toString().equalsIgnoreCase("Choose from gallery")){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        galleryIntent();
                    }
                }else if (items[which].toString().equalsIgnoreCase("Rotate")){
                    onClickRotate();
                }
                else if (items[which].toString().equalsIgnoreCase("Remove")){
                    image1.setImageResource(R.drawable.change_attach);
                    // The placeholder drawable is compressed into img1 while tmpBill is cleared,
                    // so confirming afterwards takes the clear branch and stores an empty image.
                    Bitmap bitmap = ((BitmapDrawable)image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1 = baos.toByteArray();
                    tmpBill = null;
                } else if(items[which].toString().equalsIgnoreCase("Cancel")){
                    dialog.dismiss();
                }
            }
        });
        bg.show();

    }
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(SaleCreditNoteActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(SaleCreditNoteActivity.this, permission)) {
                ActivityCompat.requestPermissions(SaleCreditNoteActivity.this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(SaleCreditNoteActivity.this, new String[]{permission}, requestCode);
            }
        }
        // Always returns false whether or not a request was made; the grant arrives later through
        // the permission result callback.
        return false;
    }
    int REQ_CODE_PICK_IMAGE = 14;
    private void galleryIntent()

    {   Intent i = new Intent(Intent.ACTION_PICK,
            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        i.putExtra("crop", "true");
        Uri fileTemp = getOutputMediaFileUri();
        // The target Uri is also kept in the static fileUri so the result handler can find it
        // after the picker returns.
        i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri = fileTemp);
        i.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(i, "Pick a picture" +
                        " with"),
                REQ_CODE_PICK_IMAGE);
    }
    private void cameraIntent()
    {
        CameraAndGallery.cameraIntent(this,CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri()
    {
        return Uri.fromFile(getOutputMediaFile());
    }


    /** Create a File for saving an image */
    private static File getOutputMediaFile()
    {
        // Returns null if the directory cannot be created, which makes Uri.fromFile in
        // getOutputMediaFileUri fail.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists())
        {
            if (! mediaStorageDir.mkdirs())
            {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the bounds into o; the second stream is opened anew because
        // the first has been consumed.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // scale stays 1, so requiredSize and the bounds are not used and the image is decoded at
        // full size into tmpBill.
        o2.inSampleSize = scale;

        this.tmpBill =  BitmapFactory.decodeStream(
                c.getContentResolver().openInputStream(uri), null, o2);
        return tmpBill;
    }
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }
}
