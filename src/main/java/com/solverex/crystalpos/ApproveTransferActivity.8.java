/*
 * Manages a transfer's payment-details dialog and up to three attached images (document, customer
 * and payment), whose bytes sit in the list img at index Image1 - 1. A photo button opens a
 * preview dialog filled from that slot. In edit mode, tapping the picture opens a menu to capture,
 * pick, remove or rotate, and confirming writes the image as Base64 into one column through
 * dbApproveTransfer.updatePosImage. The payment button builds a Bundle from the on-screen pay type
 * and detail fields, shows PaymentDetailsDialog, and installs two static Handlers whose messages
 * call RefreshPayment3 and SaveTransaction. When _Global.boolPageViewOnly is set, images are only
 * displayed and payment editing is refused with a toast.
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
import android.view.View;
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

public class ApproveTransferActivity extends AppCompatActivity {

    /**
     * Set by createImageFile to the new file's absolute path with a "file:" prefix.
     */
    String mCurrentPhotoPath;

    ImageView image1;
    /**
     * Static, so the output Uri chosen by galleryIntent is shared by every instance of the
     * activity.
     */
    private static Uri fileUri = null;
    /**
     * Request codes passed to startActivityForResult, so camera and gallery results can be told
     * apart by code.
     */
    int CAMERA_CAPTURE = 11;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Set to true before a permission request made for the gallery option, and to false for the
     * camera option.
     */
    boolean boolCemareOrGallery = false;
    byte[] img1 = null;
    /**
     * One byte array per image slot (0 document, 1 customer, 2 payment); ArrayList.set is used on
     * these indexes, so the list must already hold at least three entries.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    /**
     * Selected slot, 1 to 3, or 0 after a cleared confirm; the code indexes img and boolChangeImg
     * with Image1 - 1, so it must be at least 1 when those run.
     */
    int Image1 = 0;
    /**
     * Replaced on every onClickPayment call, so each Handler always targets the latest activity
     * that opened the dialog.
     */
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerPaymentDetails;
    boolean boolChangeImg1 = false;
    /**
     * Last bitmap decoded by decodeUri; the confirm button saves it when non-null and clears the
     * slot when null, and Remove sets it back to null.
     */
    Bitmap tmpBill = null;
    /**
     * Parallel to img: marks which slots were loaded or edited.
     */
    boolean boolChangeImg[];
    /**
     * Default header captions keyed by suffix such as "txtHeader2", passed to genView as its
     * fallback text.
     */
    ContentValues cvText;
    String s = "";


    /**
     * Loads the Base64 image stored under id in dbImage, decodes it into slot index and flags the
     * slot; a null or empty id does nothing, and a null lookup leaves the slot unchanged.
     */
    private void setImgBill(String id, int index) {
        if (id != null && !id.isEmpty()) {
            dbImage db = new dbImage(this);
            String base64 = db.getImage(id);
            if (base64 != null) {
                img.set(index, Base64.decode(base64, Base64.DEFAULT));
                boolChangeImg[index] = true;
            }
            db.close();
        }
    }

    public void onClickPayment(View arg0) {
        if (!_Global.boolPageViewOnly) {
            // Any message sent to these static Handlers runs RefreshPayment3 or SaveTransaction on
            // this activity.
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

            Bundle bundle = new Bundle();
            TextView txt1 = findViewById(R.id.Detailpay);
            TextView txt2 = findViewById(R.id.Detailpay2);
            TextView txtPayType = findViewById(R.id.payType);
            String Paytype = txtPayType.getText().toString();

            // All four keys are always put, with "" for unused ones: CreditCard sends Detailpay as
            // credit_number, PromptPay sends Detailpay as id_card and Detailpay2 as otp, and any
            // other type sends only its name.
            switch (Paytype) {
                case "CreditCard":
                    bundle.putString("payment_type", Paytype);
                    bundle.putString("credit_number", txt1.getText().toString());
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                case "PromptPay":

                    bundle.putString("payment_type", Paytype);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", txt1.getText().toString());
                    bundle.putString("otp", txt2.getText().toString());
                    break;
                default:
                    bundle.putString("payment_type", Paytype);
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

    private void getPaymentDetailsDialog(Bundle bundle) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // The removal and the new dialog share one back-stack entry, so popping it undoes both
        // together.
        ft.addToBackStack(null);

        // Create and show the dialog.
        PaymentDetailsDialog newFragment = PaymentDetailsDialog.newInstance(
                0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        // Uses the same "dialog" tag that the lookup above searches for, so the next call replaces
        // this instance instead of stacking another.
        newFragment.show(ft, "dialog");
    }

    /**
     * Toggles the llCus section between VISIBLE and GONE on each tap.
     */
    public void onClickSupplier(View view) {
        LinearLayout llCustomer = findViewById(R.id.llCus);
        if (llCustomer.getVisibility() == View.GONE) {
            llCustomer.setVisibility(View.VISIBLE);
        } else {//gone
            llCustomer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows slot Image1 - 1 in image1, scaled through upsizePic with 700; a null slot leaves the
     * placeholder drawable shown and img1 null.
     */
    public void setPicTemp() {
        img1 = img.get(Image1 - 1);
        if (img1 != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            image1.setImageBitmap(upsizePic(bmp, 700));
        }
    }

    public void OnclickTakePhoto(View arg0) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.alert_image_view, null);

        alertDialog.setView(v);
        image1 = v.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);

        TextView headerId = v.findViewById(R.id.txtHeader);

        // The button picks the header and slot: imgPhoto gives 1, imgPhotoCus 2, imgPhotoDeposit
        // 3; any other id keeps the previous Image1.
        switch (arg0.getId()) {
            case R.id.imgPhoto:
                headerId.setText("แนบรูปเอกสาร");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:
                headerId.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:
                headerId.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
            default:
                break;
        }

        dbUserProfile userProfileDb = new dbUserProfile(this);
        String strLanguage = userProfileDb.getMyLanguage();

        // Example: the customer button gives "txtHeader2", the key used both in the translation
        // table and in cvText.
        String suffix = "txtHeader" + String.valueOf(Image1);
        dbTranslate dbTX = new dbTranslate(getApplicationContext());
        // If translated rows exist they set the header; otherwise the BUY_ACTIVITY translation
        // rows are generated first and the query is run again.
        Cursor crs = dbTX.getItemFromActivityView("BUY_ACTIVITY", suffix, strLanguage);
        if (crs != null) {
            int intItemCount = crs.getCount();
            if (intItemCount > 0) {
                int ColumnIndex;
                crs.moveToFirst();
                String s_translate_item_text;
                for (int i = 0; i < intItemCount; i++) {
                    //อ่าน dbTranslate
                    ColumnIndex = crs.getColumnIndex("s_translate_item_text");
                    s_translate_item_text = crs.getString(ColumnIndex);
                    //Set caption
                    dbTX.genView(this, v, R.id.txtHeader, s_translate_item_text, "1", suffix, strLanguage, "BUY_ACTIVITY", cvText.getAsString(suffix));
                }
            } else {
                //เติม dbTranslate activity-buy
                dbTX.genTextFromActivityBuy(null);
                dbTX.genEmptyTextActivityBuy(strLanguage);
                crs = dbTX.getItemFromActivityView("BUY_ACTIVITY", suffix, strLanguage);
                if (crs != null) {
                    intItemCount = crs.getCount();
                    if (intItemCount > 0) {
                        int ColumnIndex;
                        crs.moveToFirst();
                        String s_translate_item_text;
                        for (int i = 0; i < intItemCount; i++) {
                            //อ่าน dbTranslate
                            ColumnIndex = crs.getColumnIndex("s_translate_item_text");
                            s_translate_item_text = crs.getString(ColumnIndex);
                            //Set caption
                            dbTX.genView(this, v, R.id.txtHeader, s_translate_item_text, "1", suffix, strLanguage, "BUY_ACTIVITY");
                        }
                    }
                }
            }
            // Runs only when the first cursor was non-null, and closes whichever cursor crs refers
            // to last.
            crs.close();
            dbTX.close();
        }

        // Must run after Image1 is set, since it reads slot Image1 - 1 and sets img1, which the
        // checks below depend on.
        setPicTemp();

        // View-only mode shows the stored image with only a back button; with no image it toasts
        // and returns before the dialog is shown.
        if (_Global.boolPageViewOnly) {
            if (img1 != null) {
                Bitmap b = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                image1.setImageBitmap(upsizePic(b, 700));
                // Rounds up to whole kilobytes, e.g. 2500 bytes gives 2500 / 1024 = 2, then 3.
                int kb = img1.length / 1024;
                kb = kb + 1;
                Toast.makeText(getApplicationContext(), String.valueOf(kb) + "Kilobyte", Toast.LENGTH_LONG).show();
                alertDialog.setNegativeButton("กลับ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
            } else {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }

        } else {
            // Edit mode: tapping the picture opens the action menu, and the confirm button
            // persists the result.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onClickAddPhoto(arg0);
                }
            });
            alertDialog.setPositiveButton("ยืนยัน",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // With a decoded bitmap, it is JPEG-compressed at quality 100, stored
                            // in the slot, flagged, and written as Base64 to the column for that
                            // slot: 0 main, 1 customer, 2 transfer.
                            if (tmpBill != null) {
                                Bitmap b = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                img1 = baos.toByteArray();
                                int kb = img1.length / 1024;
                                kb = kb + 1;
                                Toast.makeText(getApplicationContext(), String.valueOf(kb) + "Kilobyte", Toast.LENGTH_LONG).show();
                                boolChangeImg[Image1 - 1] = true;
                                img.set(Image1 - 1, img1);

                                int indx = Image1 - 1;
                                String strBase64Img = Base64.encodeToString(img.get(indx), Base64.DEFAULT);

                                ContentValues cv = new ContentValues();
                                if (indx == 0) {
                                    cv.put("transfer_head_main_image_data", strBase64Img);
                                }
                                if (indx == 1) {
                                    cv.put("transfer_head_customer_image_data", strBase64Img);
                                }
                                if (indx == 2) {
                                    cv.put("transfer_head_transfer_image_data", strBase64Img);
                                }

                                dbApproveTransfer db = new dbApproveTransfer(getApplicationContext());
                                db.updatePosImage(cv);
                                db.close();
                            } else {
                                // No bitmap (never picked or removed): the column is written as an
                                // empty string, the slot and its flag are cleared, and Image1
                                // returns to 0.
                                boolChangeImg1 = false;
                                int indx = Image1 - 1;
                                String strBase64Img = "";

                                ContentValues cv = new ContentValues();
                                if (indx == 0) {
                                    cv.put("transfer_head_main_image_data", strBase64Img);
                                }
                                if (indx == 1) {
                                    cv.put("transfer_head_customer_image_data", strBase64Img);
                                }
                                if (indx == 2) {
                                    cv.put("transfer_head_transfer_image_data", strBase64Img);
                                }
                                img1 = null;
                                img.set(Image1 - 1, img1);
                                boolChangeImg[Image1 - 1] = false;
                                Image1 = 0;

                                dbApproveTransfer db = new dbApproveTransfer(getApplicationContext());
                                db.updatePosImage(cv);
                                db.close();
                            }

                            dialog.cancel();
                        }
                    });

            alertDialog.setNegativeButton("กลับ",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
        }

        // Sets the same inflated view again, so the builder shows the one view that was filled
        // above.
        alertDialog.setView(v);
        alertDialog.show();
    }

    /**
     * Rotation accumulates 90 degrees per call on the view, and the bitmap is rebuilt with the
     * view's matrix and saved as JPEG bytes into slot Image1 - 1; this does nothing before
     * OnclickTakePhoto has set image1.
     */
    public void onClickRotate(){
        if(image1!=null) {
            image1.setRotation(image1.getRotation() + 90);
            Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            Matrix matrix = image1.getMatrix();
            Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            newbmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            Bitmap biggerbmp = resizePic(newbmp, 700);
            img1 = baos.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    /**
     * Choices are matched by their label text, so renaming an item needs the matching comparison
     * changed too.
     */
    public void onClickAddPhoto(View arg0){
        final CharSequence[] items = {"Take photo", "Choose from gallery","Remove","Cancel","Rotate"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    // On API 23 and above, camera and gallery are both gated on
                    // READ_EXTERNAL_STORAGE; without it, a request with code 1 is made and the
                    // chosen option is recorded in boolCemareOrGallery.
                    if (Build.VERSION.SDK_INT >= 23){
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED){
                            cameraIntent();
                        }else{
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    }else {
                        cameraIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= 23){
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED){
                            galleryIntent();
                        }else{
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    }else {
                        galleryIntent();
                    }

                }else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // Shows the placeholder and stores its JPEG bytes in img1 only, not in img;
                    // clearing tmpBill makes a later confirm write an empty column and clear the
                    // slot.
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap b = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1 = baos.toByteArray();
                    tmpBill = null;
                    boolChangeImg1 = true;

                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Issues a request for the permission when it is not granted, in both rationale branches, and
     * returns false on every path.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
            }
            return false;
        }
        return false;
    }

    /**
     * Opens a chooser for an image pick with crop extras and a JPEG output target at a new file
     * Uri, which is also kept in fileUri; the result returns with REQ_CODE_PICK_IMAGE.
     */
    private void galleryIntent(){
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    /**
     * Creates an empty temp file with prefix JPEG_TEMP_ and suffix .jpg inside Pictures/CSGCamera
     * and records its path in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_TEMP_";
        File storageDirPic =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File storageDir = new File(storageDirPic, "CSGCamera");
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    private void cameraIntent() {
        // Delegates the capture to CameraAndGallery, which gets this activity and CAMERA_CAPTURE
        // as the request code.
        CameraAndGallery.cameraIntent(this,CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri(){
        return Uri.fromFile(getOutputMediaFile());
    }

    /** Create a File for saving an image */
    private static File getOutputMediaFile(){
        // Creates Pictures/MyCameraApp if it is missing and returns null when that fails; the
        // returned file is only a path named IMG_ plus a yyyyMMdd_HHmmss stamp, not created on
        // disk here.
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
        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_"+ timeStamp + ".jpg");

        return mediaFile;
    }

    /**
     * The first decode reads only the dimensions; a fresh stream is opened for the full decode
     * because the first one was consumed. The bitmap is kept in tmpBill so the confirm button can
     * save it.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // read only the image's border dimensions, not the pixels themselves.
        o.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);

        int width_tmp = o.outWidth, height_tmp = o.outHeight;

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // A sample size of 1 decodes every pixel, so the bitmap keeps its full resolution.
        o2.inSampleSize = 1;
        tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o2);
        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns temporary_holder.jpg in the external storage root and creates it if absent; on
     * IOException a toast message is set and the file is still returned, and null is returned when
     * storage is not mounted.
     */
    private java.io.File getTempFile() {
        if (isSDCARDMounted()) {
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

    /* Checks if external storage is mounted */
    private boolean isSDCARDMounted() {
        // Only MEDIA_MOUNTED counts as mounted; a read-only state returns false.
        String status = Environment.getExternalStorageState();

        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

}
