/*
 * Lets a user attach up to three pictures to a purchase record (a creditor receipt, a customer
 * photo and a payment proof), edit them in a dialog, and open a payment-details dialog. Pictures
 * are kept as JPEG byte arrays in img, indexed by Image1 - 1, and boolChangeImg marks which slots
 * changed. Confirming the dialog Base64-encodes the slot and writes it to a pi_head_*_image_data
 * column through dbPITemp. Image1, image1, img1 and tmpBill are shared by all picture methods, so
 * OnclickTakePhoto must run first to pick the slot and create the dialog view that the menu,
 * rotate and remove act on. Camera, gallery and crop results come back through
 * startActivityForResult under the request codes held in the fields.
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

public class ReceiptBuyActivity extends AppCompatActivity {
    /**
     * Counts of received banknotes per denomination; all are reset to zero when the cash amount is
     * confirmed with the Done key, just before showBigChange runs.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    /**
     * Request codes passed to startActivityForResult so that returning results can be told apart:
     * CAMERA_CAPTURE goes to CameraAndGallery.cameraIntent and CROPED_IMAGE_OK to the crop
     * chooser.
     */
    int CAMERA_CAPTURE = 11;
    int CROPED_IMAGE_OK = 13;

    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Set just before a storage-permission request, false when the camera asked and true when the
     * gallery asked, to record which action was waiting on the permission.
     */
    boolean boolCemareOrGallery=false;
    /**
     * Bytes of the picture currently shown in the attachment dialog. It is loaded from the slot in
     * setPicTemp and replaced by resizing, rotating, removing and confirming.
     */
    byte[] img1 = null;


    /**
     * One JPEG byte array per slot: index 0 is the receipt, 1 the customer and 2 the payment,
     * matching the columns written on confirm. A null entry means the slot has no picture.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();

    /**
     * ImageView inside the attachment dialog; it stays null until OnclickTakePhoto first runs,
     * which is why onClickRotate checks it.
     */
    ImageView image1;
    /**
     * Selected slot, from 1 to 3, taken from the clicked view's id; every use subtracts one to
     * index img and boolChangeImg. Confirming with a picture resets it to 0.
     */
    int Image1;
    /**
     * Latest full bitmap produced by resizePic or decodeUri. Confirm compresses this bitmap, not
     * the displayed drawable, and treats null as "clear the slot"; Remove sets it to null.
     */
    Bitmap tmpBill;

    /**
     * Per-slot change flag, indexed like img; it must hold at least three entries before the
     * dialog is confirmed or rotated, or the index throws.
     */
    boolean[] boolChangeImg;

    /**
     * Static handlers replaced on every payment click; a message sent to them runs RefreshPayment3
     * or SaveTransaction on the thread that created them.
     */
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerPaymentDetails;

    /**
     * One listener shared by the take, select, rotate and clear buttons of the dialog; while it is
     * null, those buttons have no click action.
     */
    View.OnClickListener onClickFunctionPhoto;

    /**
     * Default texts keyed by view id, such as txtHeader1, passed to genView as the fallback header
     * text.
     */
    ContentValues cvText;

    /**
     * In view-only mode this only shows a toast. Otherwise it builds a Bundle that always carries
     * all four keys, filling only the ones for the chosen type: for "PromptPay", id_card comes
     * from Detailpay and otp from Detailpay2; for "CreditCard", credit_number comes from
     * Detailpay.
     */
    public void onClickPayment(View view) {
        if (!_Global.boolPageViewOnly) {
            // The handlers are created before the dialog opens so that the dialog can post to them
            // as soon as it is shown.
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

            TextView fulfillTv = (TextView) this.findViewById(R.id.Detailpay);
            TextView remarkTv = (TextView) this.findViewById(R.id.Detailpay2);
            String payType = ((TextView) this.findViewById(R.id.payType)).getText().toString();
            Bundle paymentInfo = new Bundle();
            // Although default is written first, a Java switch still sends "CreditCard" and
            // "PromptPay" to their own cases; any other type gets only payment_type.
            switch (payType) {
                default:
                    paymentInfo.putString("payment_type", payType);
                    paymentInfo.putString("credit_number", "");
                    paymentInfo.putString("id_card", "");
                    paymentInfo.putString("otp", "");
                    break;
                case "CreditCard":
                    paymentInfo.putString("payment_type", payType);
                    paymentInfo.putString("credit_number", fulfillTv.getText().toString());
                    paymentInfo.putString("id_card", "");
                    paymentInfo.putString("otp", "");
                    break;
                case "PromptPay":
                    paymentInfo.putString("payment_type", payType);
                    paymentInfo.putString("credit_number", "");
                    paymentInfo.putString("id_card", fulfillTv.getText().toString());
                    paymentInfo.putString("otp", remarkTv.getText().toString());
                    break;
            }
            getPaymentDetailsDialog(paymentInfo);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void getPaymentDetailsDialog(Bundle paymentInfo) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction. We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        PaymentDetailsDialog newFragment = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, paymentInfo);
        // The dialog is tagged "dialog", the same tag looked up above, so a second call replaces
        // the first dialog instead of stacking on it; addToBackStack lets Back undo the
        // transaction.
        newFragment.show(ft, "dialog");
    }

    /**
     * Attaches TextWatcher_Bath to the cash and credit amount fields, using _Global's whole-digit
     * and decimal-digit limits; 18 and 22 are passed as given to tell the two watchers apart.
     */
    private void setMoney() {

        EditText eText = (EditText) this.findViewById(R.id.editMoney);
        EditText eText2 = (EditText) this.findViewById(R.id.textDepositNum);
        eText.addTextChangedListener(new TextWatcher_Bath(eText, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 18, this));
        eText2 = (EditText) this.findViewById(R.id.editMoneyCredit);
        eText2.addTextChangedListener(new TextWatcher_Bath(eText2, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 22, this));
        eText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done resets the banknote counts, refreshes the change display, hides
                // the keyboard and drops focus; returning true consumes the action, while any
                // other action returns false and keeps the default behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    {
                        iReceived1000 = 0;
                        iReceived500 = 0;
                        iReceived100 = 0;
                        iReceived50 = 0;
                        iReceived20 = 0;
                        showBigChange();

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        eText.clearFocus();


                        return true;
                    }
                }
                return false;
            }
        });

    }


    /**
     * Needs img to hold at least Image1 entries. A null slot leaves image1 showing whatever it
     * already had, which is the placeholder set in OnclickTakePhoto; otherwise the slot is decoded
     * and widened to at least 700 pixels for display.
     */
    public void setPicTemp() {
        img1 = img.get(Image1 - 1);
        if (img1 != null) {
            Bitmap Bitmap1;
            Bitmap1 = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            image1.setImageBitmap(upsizePic(Bitmap1, 700));
        }
    }


    /**
     * Pictures above 1,000,000 pixels are halved on each side, those above 600,000 are scaled by
     * 0.7, and the rest by 0.9 with a JPEG size check. For example, 2000x1500 becomes 1000x750,
     * then 700x525, then 630x472; if the JPEG stays at 150 KB or more, it goes on to 567x424,
     * 510x381 and 459x342, which is 156,978 pixels and ends the loop. maxSize is not read.
     */
    private Bitmap resizePic (Bitmap bmp, int maxSize) {

        // Shrink the picture until it is at most 180000 pixels or its JPEG is under 150 KB
        while((bmp.getWidth()*bmp.getHeight())>180000) {
            if (bmp.getWidth()*bmp.getHeight()>1000000)	{
                bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 0.5), (int) (bmp.getHeight() * 0.5), true);
            }
            else if ((bmp.getWidth()*bmp.getHeight()>600000)) {
                bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 0.7), (int) (bmp.getHeight() * 0.7), true);
            }
            else {
                bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 0.9), (int) (bmp.getHeight() * 0.9), true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                // Only the 0.9 branch overwrites img1, so img1 keeps its earlier bytes when the
                // loop ends through a larger step or never runs.
                img1=stream.toByteArray();
                // The size in KB is rounded up by adding one, so 153,000 bytes counts as 150 and
                // does not stop the loop.
                if ((img1.length/1024)+1 < 150)	break;
            }
        }
        // tmpBill always receives the result, even when no scaling happened, so a confirm after
        // this call saves this bitmap.
        tmpBill=bmp;
        return bmp;
    }

    private Bitmap upsizePic (Bitmap bmp, int minSize) {

        // Enlarge the picture until it is at least minSize wide
        while((bmp.getWidth())<minSize) {
            // Each pass widens by 1.2 with truncation: a width of 300 goes 360, 432, 518, 621, 745
            // and stops after five passes.
            bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 1.2), (int) (bmp.getHeight() * 1.2), true);
        }
        return bmp;
    }

    /**
     * Builds the attachment dialog for the clicked view. imgPhotoDeposit and photoImage both
     * select slot 3. It translates the header, loads the slot's picture, and then shows the dialog
     * either read-only or with Confirm and Back.
     */
    public void OnclickTakePhoto(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.alert_image_view_function, null);
        builder.setView(dialogLayout);

        image1 = (ImageView) dialogLayout.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader = (TextView) dialogLayout.findViewById(R.id.txtHeader);

        switch (v.getId()) {
            case R.id.imgPhoto:
                txtHeader.setText("แนบรูปใบ\u0E40\u0e2a\u0e23็จ ของเจ้าหนี้");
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
        ImageView imageTakePhoto = (ImageView) dialogLayout.findViewById(R.id.imgTakePhoto);
        ImageView imageSelectPhoto = (ImageView) dialogLayout.findViewById(R.id.imgSelectPhoto);
        ImageView imageRotate = (ImageView) dialogLayout.findViewById(R.id.imgRotate);
        ImageView imageClear = (ImageView) dialogLayout.findViewById(R.id.imgClear);

        imageTakePhoto.setOnClickListener(onClickFunctionPhoto);
        imageSelectPhoto.setOnClickListener(onClickFunctionPhoto);
        imageRotate.setOnClickListener(onClickFunctionPhoto);
        imageClear.setOnClickListener(onClickFunctionPhoto);

        // The translation key is "txtHeader" plus the slot number, for example txtHeader2, looked
        // up for the user's language under CREDIT_ACTIVITY.
        String s_language = new dbUserProfile(this).getMyLanguage();
        String view_id = "txtHeader"+Image1;
        dbTranslate dbTranslate = new dbTranslate(getApplicationContext());

        Cursor cAid = dbTranslate.getItemFromActivityView("CREDIT_ACTIVITY",view_id,s_language);

        if (cAid != null) {

            if (cAid.getCount() > 0) {

                cAid.moveToFirst();
                // The cursor is never moved inside the loop, so each pass gives genView the text
                // of the first row.
                for (int c=0;c<cAid.getCount();c++) {

                    dbTranslate.genView(ReceiptBuyActivity.this, dialogLayout, R.id.txtHeader, cAid.getString(cAid.getColumnIndex("s_translate_item_text")), "1", view_id, s_language, "CREDIT_ACTIVITY", cvText.getAsString(view_id));

                }
            }
            else {
                // When the lookup returns no rows, translation texts are generated and the query
                // runs once more; this second genView call passes no cvText fallback.
                dbTranslate.genTextFromActivityCredit(null);
                dbTranslate.genEmptyTextActivityCredit(s_language);

                cAid = dbTranslate.getItemFromActivityView("CREDIT_ACTIVITY",view_id,s_language);

                if (cAid != null) {

                    if (cAid.getCount() > 0) {

                        cAid.moveToFirst();
                        for (int c=0;c<cAid.getCount();c++) {

                            dbTranslate.genView(ReceiptBuyActivity.this, dialogLayout, R.id.txtHeader, cAid.getString(cAid.getColumnIndex("s_translate_item_text")), "1", view_id, s_language, "CREDIT_ACTIVITY");

                        }
                    }
                }
            }

            // The cursor and the database are closed only when the first query returned a cursor.
            cAid.close();

            dbTranslate.close();
        }

        // Must come after image1 is assigned above, because setPicTemp draws into it.
        setPicTemp();

        if (_Global.boolPageViewOnly) {
            if (img1 == null) {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }
            // The size toast rounds up by one KB, so 2,048 bytes shows 3 Kilobyte.
            Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            image1.setImageBitmap(upsizePic(bmp, 700));
            final int size = ((img1.length) / 1024) + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(size) + "Kilobyte", Toast.LENGTH_LONG).show();
            builder.setNegativeButton("กลับ"
                    , new DialogInterface.OnClickListener() {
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
            builder.setPositiveButton("ยืนยัน"
                    , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirm with a picture compresses tmpBill at quality 100 into the
                            // slot, marks it changed, and writes it Base64-encoded to the slot's
                            // column.
                            if(tmpBill!=null) {


                                Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                img1 = stream.toByteArray();
                                final int size = ((img1.length) / 1024) + 1;

                                Toast.makeText(getApplicationContext(), String.valueOf(size) + "Kilobyte",
                                        Toast.LENGTH_LONG).show();
                                boolChangeImg[Image1 - 1] = true;

                                img.set(Image1 - 1, img1);

                                int i=Image1 - 1;

                                String encodedImage = Base64.encodeToString(img.get(i), Base64.DEFAULT);
                                ContentValues cv = new ContentValues();

                                // Slot index to column: 0 is the main (receipt) image, 1 the
                                // customer image, 2 the transfer image; any other index writes an
                                // empty ContentValues.
                                if(i==0) cv.put("pi_head_main_image_data",encodedImage);
                                if(i==1) cv.put("pi_head_customer_image_data",encodedImage);
                                if(i==2) cv.put("pi_head_transfer_image_data",encodedImage);


                                dbPITemp dbpiTemp = new dbPITemp(getApplicationContext());
                                dbpiTemp.updatePosImage(cv);
                                dbpiTemp.close();

                                Image1 = 0;
                            }
                            else {

                                // With no bitmap, the slot's column is stored as an empty string,
                                // the slot is set to null and its flag to false; Image1 is left
                                // unchanged on this path.
                                int i = Image1 - 1;
                                String encodedImage = "";
                                ContentValues cv = new ContentValues();

                                if (i == 0) cv.put("pi_head_main_image_data", encodedImage);
                                if (i == 1) cv.put("pi_head_customer_image_data", encodedImage);
                                if (i == 2) cv.put("pi_head_transfer_image_data", encodedImage);


                                dbPITemp dbpiTemp = new dbPITemp(getApplicationContext());
                                dbpiTemp.updatePosImage(cv);
                                dbpiTemp.close();
                                img1 = null;
                                img.set(Image1 - 1, img1);

                                boolChangeImg[Image1 - 1] = false;
                            }

                            dialog.cancel();

                        }
                    });
            builder.setNegativeButton("กลับ"
                    , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
        }
        builder.setView(dialogLayout);
        builder.show();

        return;
    }

    /**
     * Each call turns the view by another 90 degrees and bakes the view matrix into a new bitmap.
     * The stream is filled before resizePic runs, so img1 ends up holding the rotated picture at
     * full size, while resizePic only updates tmpBill.
     */
    public void onClickRotate() {

        if(image1!=null) {

            image1.setRotation((image1.getRotation() + 90));
            android.graphics.Bitmap image = ((BitmapDrawable) image1.getDrawable()).getBitmap();


             /* And now we get the matrix and create a new Bitmap */
            Matrix matrix = image1.getMatrix();
            android.graphics.Bitmap rotBitmap = android.graphics.Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            rotBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            resizePic(rotBitmap, 700);
            img1 = stream.toByteArray();


            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    /**
     * Menu choices are matched by their label text, so the labels in items and the strings
     * compared below must stay identical.
     */
    public void onClickAddPhoto(View v) {
        final CharSequence[] items={"Take photo","Choose from gallery","Remove","Cancel","Rotate"};
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].toString().equalsIgnoreCase("Take photo")) {

                    // From API 23, camera and gallery require READ_EXTERNAL_STORAGE. Without it,
                    // only the permission request (code 1) is made and nothing is opened now.
                    if(Build.VERSION.SDK_INT>=23){
                        if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        }
                        else {
                            boolCemareOrGallery=false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,1);
                        }
                    }
                    else {
                        cameraIntent();
                    }

                }else if (items[which].toString().equalsIgnoreCase("Choose from gallery")) {


                    if(Build.VERSION.SDK_INT>=23){
                        if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        }
                        else {
                            boolCemareOrGallery=true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,1);
                        }
                    }
                    else {
                        galleryIntent();
                    }

                }else if (items[which].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                }else if (items[which].toString().equalsIgnoreCase("Remove")) {
                    // Remove puts the placeholder into the view and img1, and nulls tmpBill so
                    // that the next Confirm clears the slot. The placeholder must be a bitmap
                    // drawable for the cast to succeed.
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    img1 = stream.toByteArray();
                    tmpBill = null;
                }else if (items[which].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Requests the permission only when it is missing, through the same call whether or not a
     * rationale would be shown; it returns false on every path.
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
        } else {
            return false;

        }
        return false;
    }


    private void galleryIntent() {
        //Create an Intent with action as ACTION_PICK

        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Sets the type as image/*. This ensures only components of type image are selected
        galleryIntent.setType("image/*");

        // The crop and output extras ask the picker to crop and write a JPEG to fileUri, a new
        // file name made just before launch.
        galleryIntent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri();
        galleryIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        galleryIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        Intent chooser = Intent.createChooser(galleryIntent, "Pick a picture with");

        // Launch the choose picture dialog
        startActivityForResult(chooser, REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {

        CameraAndGallery.cameraIntent(ReceiptBuyActivity.this,CAMERA_CAPTURE);

    }

    /**
     * Static, so the target Uri outlives a recreated activity within the same process.
     */
    private static Uri fileUri = null;
    /** Create a File for saving an image */
    private static Uri getOutputMediaFileUri(){
        return Uri.fromFile(getOutputMediaFile());
    }
    /** Create a File for saving an image */
    private static File getOutputMediaFile(){
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            // Returns null when the Pictures/MyCameraApp directory cannot be created.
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
     * The first pass reads only the bounds; the second decodes at full size, because inSampleSize
     * is 1, and stores the result in tmpBill, ready for Confirm. requiredSize and the bounds are
     * not used.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)	throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);
        int width_tmp = o.outWidth;
        int height_tmp = o.outHeight;
        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;
        tmpBill=BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o2);
        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        // When external storage is mounted, this creates temporary_holder.jpg at its root; a
        // failed create sets a toast message but still returns the File. It returns null when
        // storage is not mounted.
        if (isSDCARDMounted()) {

            File f = new File(Environment.getExternalStorageDirectory(),"temporary_holder.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {

                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        } else
            return null;
    }
    private boolean isSDCARDMounted(){
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }
    /**
     * The crop result returns to onActivityResult under CROPED_IMAGE_OK.
     */
    private void CropImage(Uri uri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        //indicate image type and Uri
        cropIntent.setDataAndType(uri, "image/*");
        //start the activity - we handle returning in onActivityResult
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }
}
