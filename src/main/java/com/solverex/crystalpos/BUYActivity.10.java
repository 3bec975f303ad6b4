package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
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

public class BUYActivity extends AppCompatActivity
{
     ContentValues cvText;
     boolean[] boolChangeImg;
     ArrayList<byte[]> img=new ArrayList<byte[]>();
     byte[] img1=null;
     private static Uri fileUri = null;
     int Image1;
     int CAMERA_CAPTURE = 11;
     int REQ_CODE_PICK_IMAGE=14;//ที่เลือกจาก gallery
     static Handler mHandlerPaymentDetails,mHandlerPaymentDetailSave;
     ImageView image1;
     Bitmap tmpBill = null;
     boolean boolCemareOrGallery = false;
     boolean boolChangeImg1 = false;
    String s="";




    private void setImgBill(String imgName){


        if(imgName==null || imgName.isEmpty()){
            return;
        }

        dbImage db=new dbImage(this);
        String strImg= db.getImage(imgName);

        if(strImg!=null) {
            // If the database has no image for this name, img1 keeps its previous value.
            img1 = Base64.decode(strImg, Base64.DEFAULT);
        }
        db.close();

    }

    public void onClickPayment(View v){

            if (!_Global.boolPageViewOnly) {

                // Both handlers are static, so each call to onClickPayment replaces the previous
                // pair. The dialog can post to them later to refresh the payment or save the
                // transaction.
                mHandlerPaymentDetails = new Handler(){
                    public void handleMessage(Message msg)
                    {
                        RefreshPayment3();
                    }
                };

                mHandlerPaymentDetailSave = new Handler(){
                    public void handleMessage(Message msg)
                    {
                        SaveTransaction();
                    }
                };

                TextView tv = (TextView) findViewById(R.id.Detailpay);
                TextView tv2 = (TextView) findViewById(R.id.Detailpay2);

                TextView tvPayType = (TextView) findViewById(R.id.payType);
                String payType = tvPayType.getText().toString();

                Bundle bundle = new Bundle();
                // All three payment types put the same four keys into the bundle, with unused ones
                // set to "". Any other value in payType falls through to the Cash branch.
                switch (payType) {
                    case "CreditCard":
                        bundle.putString("payment_type", payType);
                        bundle.putString("credit_number", tv.getText().toString());
                        bundle.putString("id_card", "");
                        bundle.putString("otp", "");

                        break;
                    case "PromptPay":
                        bundle.putString("payment_type", payType);
                        bundle.putString("credit_number", "");
                        bundle.putString("id_card", tv.getText().toString());
                        bundle.putString("otp", tv2.getText().toString());
                        break;
                    case "Cash":
                    default:
                        bundle.putString("payment_type", payType);
                        bundle.putString("credit_number", "");
                        bundle.putString("id_card", "");
                        bundle.putString("otp", "");

                        break;
                }
                getPaymentDetailsDialog(bundle);
            } else {
                Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            }
    }

    int iReceived1000=0,iReceived500=0,iReceived100=0,iReceived50=0,iReceived20=0;


    private void getPaymentDetailsDialog(Bundle bundle)
    {
        FragmentManager fm = getFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        // Any dialog already shown under the "dialog" tag is removed first, so only one payment
        // dialog exists at a time.
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null)
        {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PaymentDetailsDialog editor = (PaymentDetailsDialog) PaymentDetailsDialog.newInstance(0,android.R.style.Theme_Holo_Light_Dialog,bundle);
        editor.show(ft, "dialog");
    }


    public void onClickSupplier(View v) {

        LinearLayout ll = findViewById(R.id.llCus);

        if (ll.getVisibility() == View.GONE)
            ll.setVisibility(View.VISIBLE);
        else
            ll.setVisibility(View.GONE);

    }


    private void setMoney()
    {
        EditText et = (EditText) findViewById(R.id.editMoney);
        et.addTextChangedListener(new TextWatcher_Bath(et, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 1, this));

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // Confirming the amount resets every received-banknote counter to 0 before the
                    // change is shown again.
                    iReceived1000=0;iReceived500=0;iReceived100=0;iReceived50=0;iReceived20=0;

                    showBigChange();

                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    handled = true;}
                return handled;
            }
        });



        EditText et2 = (EditText) findViewById(R.id.editMoneyCredit);
        // The mode argument is 1 for the cash field and 21 for the credit field, which lets
        // TextWatcher_Bath tell the two inputs apart.
        et2.addTextChangedListener(new TextWatcher_Bath(et2, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 21, this));

    }

    public void setPicTemp(){

        // img is indexed by Image1 - 1, so img must already hold at least Image1 entries. Image1
        // of 0, which is what a cleared slot leaves behind, gives index -1 and throws
        // IndexOutOfBoundsException.
        img1=img.get(Image1-1);

        if(img1!=null){

            Bitmap photo = BitmapFactory.decodeByteArray(img1, 0, img1.length);

            image1.setImageBitmap(upsizePic(photo, 700));
        }



    }

    public void OnclickTakePhoto(View v){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v2 = getLayoutInflater().inflate(R.layout.alert_image_view_function, null);
        builder.setView(v2);

        image1 = (ImageView)v2.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader = (TextView)v2.findViewById(R.id.txtHeader);

        //Determin which photo view to touch to open alert dialog

        switch (v.getId()) {
            case R.id.imgPhoto:
                txtHeader.setText("แนบรูปบิลซื้อของผู้จำหน่าย");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:
                txtHeader.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            case R.id.photoImage:
            case R.id.imgPhotoDeposit:
                txtHeader.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
        }
        //Just Find Buttons all [taking image, select image, rotate, clear]

        ImageView imgTake = (ImageView)v2.findViewById(R.id.imgTakePhoto);
        ImageView imgSelect = (ImageView)v2.findViewById(R.id.imgSelectPhoto);
        ImageView imgRotate = (ImageView)v2.findViewById(R.id.imgRotate);
        ImageView imgClear = (ImageView)v2.findViewById(R.id.imgClear);


        imgTake.setOnClickListener(onClickFunctionPhoto);
        imgSelect.setOnClickListener(onClickFunctionPhoto);
        imgRotate.setOnClickListener(onClickFunctionPhoto);
        imgClear.setOnClickListener(onClickFunctionPhoto);




        //Header translation - BuyActivity
        dbUserProfile dbUser = new dbUserProfile(this);
        String langName = dbUser.getMyLanguage();
        String assign = "txtHeader"+String.valueOf(Image1);

        Cursor cur;
        int val = 0;
        dbTranslate db = new dbTranslate(getApplicationContext());
        cur = db.getItemFromActivityView("BUY_ACTIVITY",assign,langName);
        if(cur != null)
        {
            val = cur.getCount();
            if(val>0)
            {
                cur.moveToFirst();
                for(int i=0; i < val; i++)
                {
                    // Every pass of this loop reads the first row, because the cursor is never
                    // advanced. cvText must be set before this runs, or the lookup of assign fails
                    // on null.
                    db.genView(this,v2,R.id.txtHeader,cur.getString(cur.getColumnIndex("s_translate_item_text")),"1",assign,langName,"BUY_ACTIVITY",cvText.getAsString(assign));
                }

            }
            else
            {

                // When no translation row exists yet, default and empty rows are generated and the
                // query is run again once. Only that second result is used.
                db.genTextFromActivityBuy(null);
                db.genEmptyTextActivityBuy(langName);
                cur = db.getItemFromActivityView("BUY_ACTIVITY",assign,langName);
                if(cur != null)
                {
                    val = cur.getCount();
                    if(val>0)
                    {
                        cur.moveToFirst();
                        for(int i=0; i < val; i++)
                        {
                            db.genView(this,v2,R.id.txtHeader,cur.getString(cur.getColumnIndex("s_translate_item_text")),"1",assign,langName,"BUY_ACTIVITY");
                        }

                    }

                }
            }
            // The cursor and database are closed only when the first query returned non-null. The
            // cursor from the retry is closed here, but the first cursor is replaced without being
            // closed.
            cur.close();
            db.close();
        }










        // This must run after Image1 is set by the switch above, so that the preview and the img1
        // check below refer to the slot that was tapped.
        setPicTemp();


        if (_Global.boolPageViewOnly) {

            if (img1 == null) {

                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }

            // img1 is non-null at this point, and setPicTemp has already put a decoded bitmap into
            // image1, so the drawable cast holds.
            Bitmap photo = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            image1.setImageBitmap(upsizePic(photo, 700));

            int sizeKb = (img1.length / 1024) + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(sizeKb) + "Kilobyte", Toast.LENGTH_LONG).show();


            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // tmpBill is set only by decodeUri. When it is null the confirm button clears
                    // the slot instead of saving, so confirming without a newly decoded picture
                    // erases the stored image for this slot.
                    if (tmpBill != null) {
                        Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();

                        ByteArrayOutputStream out = new ByteArrayOutputStream();

                        // The saved bytes come from tmpBill, not from the bitmap shown in image1.
                        // Rotation done through onClickRotate is therefore not part of what is
                        // stored here.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        img1 = out.toByteArray();
                        // Integer division rounds down, and the +1 keeps the shown size at 1 or
                        // more. For example, 2048 bytes shows as 3 and 100 bytes shows as 1.
                        int sizeKb = (img1.length / 1024) + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(sizeKb) + "Kilobyte", Toast.LENGTH_LONG).show();

                        // Image1 is 1, 2 or 3 as set when the dialog opened, so Image1 - 1 indexes
                        // img and boolChangeImg at 0..2. If the tapped view matched no case,
                        // Image1 keeps its previous value (0 at start), and this index would be -1
                        // and throw.
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int imgIndex = Image1 - 1;
                        String base64 = Base64.encodeToString(img.get(imgIndex), Base64.DEFAULT);
                        ContentValues cv = new ContentValues();

                        // Slot 0 is the supplier bill, slot 1 the customer photo and slot 2 the
                        // payment proof. Each slot is written to its own column, so only the
                        // column for this slot changes.
                        if (imgIndex == 0) {
                            cv.put("pos_head_main_image_data", base64);
                        }

                        if (imgIndex == 1) {
                            cv.put("pos_head_customer_image_data", base64);
                        }

                        if (imgIndex == 2) {
                            cv.put("pos_head_transfer_image_data", base64);
                        }
                        dbBUYTemp posT = new dbBUYTemp(getApplicationContext());
                        posT.updatePosImage(cv);
                        posT.close();
                    } else {
                        boolChangeImg1 = false;
                        int pos = Image1 - 1;
                        ContentValues cv = new ContentValues();
                        if (pos == 0) {
                            // An empty string, not null, marks a cleared image column. setImgBill
                            // treats an empty name as nothing to load.
                            cv.put("pos_head_main_image_data", "");

                        }
                        if (pos == 1) {
                            cv.put("pos_head_customer_image_data", "");
                        }
                        if (pos == 2) {
                            cv.put("pos_head_transfer_image_data", "");
                        }
                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                        // Resetting Image1 to 0 means any later rotate or setPicTemp call uses
                        // index -1 until a photo view is tapped again.
                        Image1 = 0;

                        dbBUYTemp posT = new dbBUYTemp(getApplicationContext());
                        posT.updatePosImage(cv);
                        posT.close();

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


        builder.setView(v2);
        builder.show();

    }


    public void onClickRotate(){

        if(image1==null) {return;}

        // The view's rotation grows by 90 degrees on each call. The bitmap below is rebuilt with
        // image1.getMatrix(), the view's own transform matrix, so the stored bytes depend on that
        // view state as well as the rotation.
        image1.setRotation((float)image1.getRotation()+90);
        Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
        Matrix matrix = image1.getMatrix();

        Bitmap rotate_photo = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        //Save Rotated Bitmap

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bytes are taken from rotate_photo before resizePic runs, and the result of resizePic
        // is discarded. The stored image therefore keeps its full size.
        rotate_photo.compress(Bitmap.CompressFormat.JPEG, 100, out);

        resizePic(rotate_photo,700);
        img1 = out.toByteArray();
        img.set(Image1-1,img1);
        boolChangeImg[Image1-1] = true;
    }


    //for image set magement :::::
        public void onClickAddPhoto(View v) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel","Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    //จะทำการถ่ายรูป


                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        // On API 23 and above the camera and gallery both require
                        // READ_EXTERNAL_STORAGE. When it is missing, boolCemareOrGallery records
                        // which action was chosen (false for camera, true for gallery), and
                        // request code 1 is used for the permission request.
                        if (getApplication().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            askForPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        cameraIntent();
                    }

                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {

                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        if (getApplication().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        galleryIntent();
                    }

                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {

                    onClickRotate();


                } else if (items[item].toString().equalsIgnoreCase("Remove")) {

                    image1.setImageResource(R.drawable.change_attach);

                    // The placeholder drawable is encoded into img1, so after a removal img1 holds
                    // JPEG bytes of the placeholder rather than null. tmpBill is cleared so that a
                    // later confirm clears the slot.
                    Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    img1 = out.toByteArray();

                    tmpBill = null;
                    boolChangeImg1 = true;

                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();


                }
            }
        });
        builder.show();
    }



    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(BUYActivity.this,
                permission) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(BUYActivity.this,
                    permission)) {

                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(BUYActivity.this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(BUYActivity.this, new String[]{permission}, requestCode);
            }
        }

        // This always returns false, whether or not a request was made, so callers cannot learn
        // the outcome from it.
        return false;
    }




    private void galleryIntent() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");

        i.putExtra("crop", "true");
        // The assignment stores the output URI in the static fileUri while the extra is being
        // built. If the directory cannot be created, getOutputMediaFile returns null and
        // Uri.fromFile throws.
        i.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri = getOutputMediaFileUri()); // the selected img will be copied to this location
        i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(i, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    String mCurrentPhotoPath;

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CSGCamera");

        File image = File.createTempFile("JPEG_TEMP_", ".jpg", storageDir);

        // The "file:" prefix makes the stored path usable as a file URI string.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    private void cameraIntent() {

        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);

    }



    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    private static File getOutputMediaFile() {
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
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }
    public Bitmap decodeUri(Context context, Uri selectedImage, int REQUIRED_SIZE) throws FileNotFoundException {
        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // This first pass only reads the image size into o. The stream is opened again below
        // because the first one has been read through.
        BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImage), null, o);

        int width_tmp = o.outWidth;
        int height_tmp = o.outHeight;


        //Decode with inSampleSize


        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // inSampleSize of 1 decodes at full resolution, and width_tmp and height_tmp are not used.
        // The decoded bitmap is also kept in tmpBill, which the confirm button checks.
        o2.inSampleSize = 1;
        tmpBill = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImage), null, o2);



        return tmpBill;
    }
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        if (isSDCARDMounted()) {

            File f = new File(Environment.getExternalStorageDirectory(),"temporary_holder.jpg");
            try {
                // A failure to create the file only sets a message, and the file object is still
                // returned. A null return happens only when external storage is not mounted.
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

}
