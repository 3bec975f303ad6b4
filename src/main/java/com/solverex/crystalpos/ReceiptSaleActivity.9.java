/*
 * Drives a sale receipt screen: it collects payment details through a dialog fragment and manages
 * up to three image attachments, each stored as JPEG bytes. Payment flows from onClickPayment
 * through a Bundle into PaymentDetailsDialog, and two static handlers route its messages back to
 * RefreshPayment3 and SaveTransaction. For attachments, OnclickTakePhoto sets the slot number
 * Image1 and opens a preview dialog. onClickAddPhoto, camera and gallery intents, rotation and
 * decoding feed a working bitmap in tmpBill, which the confirm button encodes into img and the
 * temporary receipt table. Image1, img1, tmpBill, img and boolChangeImg are shared mutable state,
 * so a slot must be chosen before any image action runs.
 */
package com.solverex.crystalpos;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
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

public class ReceiptSaleActivity extends AppCompatActivity {

    /**
     * Current attachment slot, 1 to 3, and 0 when none is being edited; every img and
     * boolChangeImg access uses Image1 - 1, so the value must be set before those calls.
     */
    int Image1 = 0;
    /**
     * Preview view inside the attachment dialog; it is replaced each time OnclickTakePhoto
     * inflates a new dialog, and onClickRotate does nothing while it is null.
     */
    ImageView image1;

    /**
     * Per-note counters that the Done key on editMoney resets to zero before showBigChange runs.
     */
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
    /**
     * Request codes for startActivityForResult; they are all distinct, so a result handler can
     * tell camera, crop, gallery and deposit-list results apart.
     */
    int CAMERA_CAPTURE = 11;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    int DEPOSIT_LIST = 15;
    /**
     * Records which action was waiting on the storage permission: false for camera and true for
     * gallery, so the permission result can resume the right one.
     */
    boolean boolCemareOrGallery = false;

    /**
     * Static so that the output file chosen in galleryIntent outlives this instance until the pick
     * result comes back.
     */
    private static Uri fileUri = null;
    /**
     * Most recent decoded or resized bitmap; the confirm button stores it when it is non-null and
     * clears the slot when it is null.
     */
    Bitmap tmpBill;
    ContentValues cvText;
    byte[] img1 = null;
    /**
     * Attachment bytes indexed by slot minus one; it needs at least three entries because set and
     * get are used on indexes 0 to 2 and never add.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    View.OnClickListener onClickFunctionPhoto;

    /**
     * Parallel to img: marks a slot as changed when new bytes are confirmed or rotated, and
     * unmarks it when the slot is cleared.
     */
    boolean[] boolChangeImg;

    /**
     * In view-only mode only a toast appears; otherwise the handlers are rebuilt on each tap so
     * that the latest instance receives the dialog's messages.
     */
    public void onClickPayment(View v) {
        if (_Global.boolPageViewOnly) {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        } else {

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
            TextView textPay = findViewById(R.id.Detailpay);
            TextView textPay2 = findViewById(R.id.Detailpay2);
            String paymentType = ((TextView) findViewById(R.id.payType)).getText().toString();
            Bundle bPaymentInfo = new Bundle();
            // Every branch puts all four keys, using empty strings for unused ones, so the dialog
            // can read any key without a null check; for example, PromptPay puts the ID from
            // Detailpay and the OTP from Detailpay2.
            switch (paymentType) {
                case "CreditCard":
                    bPaymentInfo.putString("payment_type", paymentType);
                    bPaymentInfo.putString("credit_number", textPay.getText().toString());
                    bPaymentInfo.putString("id_card", "");
                    bPaymentInfo.putString("otp", "");
                    break;
                case "PromptPay":

                    bPaymentInfo.putString("payment_type", paymentType);
                    bPaymentInfo.putString("credit_number", "");
                    bPaymentInfo.putString("id_card", textPay.getText().toString());
                    bPaymentInfo.putString("otp", textPay2.getText().toString());
                    break;
                default:

                    bPaymentInfo.putString("payment_type", paymentType);
                    bPaymentInfo.putString("credit_number", "");
                    bPaymentInfo.putString("id_card", "");
                    bPaymentInfo.putString("otp", "");
                    break;
            }
            getPaymentDetailsDialog(bPaymentInfo);
        }
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so only one payment
     * dialog is ever shown; addToBackStack lets Back undo the transaction.
     */
    private void getPaymentDetailsDialog(Bundle bPaymentInfo) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        DialogFragment dialogFragment = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bPaymentInfo);
        dialogFragment.show(ft, "dialog");
    }

    /**
     * Both fields get a TextWatcher_Bath that uses the global integer and decimal digit limits;
     * the last numeric arguments are passed through as given.
     */
    private void setMoney() {
        final EditText editMoney = findViewById(R.id.editMoney);
        final EditText dateDeposit = findViewById(R.id.textDepositNum);
        editMoney.addTextChangedListener(new TextWatcher_Bath(editMoney, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 17, this));
        editMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is consumed; returning false for other actions lets the
                // default editor behaviour run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //clear....
                    iReceived1000 = 0;
                    iReceived500 = 0;
                    iReceived100 = 0;
                    iReceived50 = 0;
                    iReceived20 = 0;

                    showBigChange();
                    // Hide Keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    //clear edittext (focus)
                    editMoney.clearFocus();
                    handled = true;
                }
                return handled;
            }
        });

        final EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);
        editMoneyCredit.addTextChangedListener(new TextWatcher_Bath(editMoneyCredit, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 23, this));

    }
    /**
     * Shows the stored bytes for the current slot, enlarged to at least 700 pixels wide; it also
     * copies them into img1, which the view-only branch of OnclickTakePhoto tests for null
     * afterwards.
     */
    public void setPicTemp(){

            // Requires Image1 to be between 1 and the size of img; with Image1 at 0 this index is
            // -1.
            byte[] data = img.get(Image1 - 1);
            img1 = data;
            if (img1 != null) {


                Bitmap bitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);

                bitmap = upsizePic(bitmap, 700);

                image1.setImageBitmap(bitmap);
            }


    }

    /**
     * Shrinks in steps until the area is at most 180000 pixels, using larger steps for larger
     * images; for example, 2000x1500 (3,000,000) halves to 1000x750, then 0.7 gives 700x525, then
     * 0.9 gives 630x472 and 567x424, and so on down to 459x342 (156,978), unless an earlier 0.9
     * step encodes to under 150 KB and stops.
     */
    private Bitmap resizePic(Bitmap bitmap, int width) {
        int maxPix, delimiter;
        int currpix;

        // The area check is made on each pass, so a bitmap that is already 180000 pixels or
        // smaller is returned unchanged and only stored in tmpBill.
        while(bitmap.getWidth()*bitmap.getHeight()>180000){
            currpix = bitmap.getWidth()*bitmap.getHeight();
            if(currpix>1000000){
                maxPix =  bitmap.getWidth();
                delimiter = (int)(maxPix*0.5);
                bitmap = Bitmap.createScaledBitmap(bitmap, delimiter, (int)(bitmap.getHeight() * 0.5), true);
            } else if(currpix>600000) {
                maxPix =  bitmap.getWidth();
                delimiter = (int)(maxPix*0.7);
                bitmap = Bitmap.createScaledBitmap(bitmap, delimiter, (int)(bitmap.getHeight() * 0.7), true);
            }else{
                maxPix =  bitmap.getWidth();
                delimiter = (int)(maxPix*0.9);
                bitmap = Bitmap.createScaledBitmap(bitmap, delimiter, (int)(bitmap.getHeight() * 0.9), true);
                // only the finest step checks the encoded size
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                img1 = baos.toByteArray();
                // Integer kilobytes rounded up by adding one: 150,000 bytes gives 146 + 1 = 147,
                // which stops the loop, while 153,600 bytes gives 151, which does not.
                int volume = img1.length/1024+1;
                if(volume<150){
                    break;
                }
            }
        }

        // The result is also kept in tmpBill, so the confirm button saves this reduced version.
        tmpBill = bitmap;
        return bitmap;
    }

    /**
     * Grows by 20 percent per step until the width reaches the target, keeping the aspect ratio
     * approximately; for example, a width of 400 with a target of 700 goes to 480, 576, 691 and
     * then 829, so the result can exceed the target.
     */
    private Bitmap upsizePic(Bitmap bitmap, int width) {
        int maxPix, delimiter;
        if (bitmap.getWidth() < width) {
            maxPix = bitmap.getWidth();
                while (maxPix < width) {
                    delimiter = (int) (maxPix * 1.2);
                    bitmap = Bitmap.createScaledBitmap(bitmap, delimiter, (int) (bitmap.getHeight() * 1.2), true);
                    maxPix = bitmap.getWidth();
                }
        }

        return bitmap;
    }

    /**
     * Builds the attachment dialog for the tapped view; the view id decides the slot, and both the
     * payment photo and deposit photo views share slot 3.
     */
    public void OnclickTakePhoto(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater2 = this.getLayoutInflater();
        View dialogView2 = inflater2.inflate(R.layout.alert_image_view_function, null);
        builder.setView(dialogView2);

            image1 = (ImageView) dialogView2.findViewById(R.id.imageAlert);
            image1.setImageResource(R.drawable.change_attach);
            TextView txHeader = (TextView) dialogView2.findViewById(R.id.txtHeader);
            switch (view.getId()) {
                case R.id.photoImage:
                    txHeader.setText("แนบรูปการชำระเงิน");
                    Image1 = 3;
                    break;
                case R.id.imgPhotoCus:
                    txHeader.setText("แนบรูปลูกค้า");
                    Image1 = 2;
                    break;
                case R.id.imgPhotoDeposit:
                    txHeader.setText("แนบรูปการชำระเงิน");
                    Image1 = 3;
                    break;
                case R.id.imgPhoto:
                    txHeader.setText("แนบรูปเอกสารขายเชื่อ");
                    Image1 = 1;
                    break;
            }

            final ImageView imgTakePhoto = (ImageView) dialogView2.findViewById(R.id.imgTakePhoto);
            final ImageView imgSelectPhoto = (ImageView) dialogView2.findViewById(R.id.imgSelectPhoto);
            final ImageView imgRotate = (ImageView) dialogView2.findViewById(R.id.imgRotate);
            final ImageView imgClear = (ImageView) dialogView2.findViewById(R.id.imgClear);

            // All four action icons share one listener, which tells them apart by view id.
            imgTakePhoto.setOnClickListener(onClickFunctionPhoto);
            imgSelectPhoto.setOnClickListener(onClickFunctionPhoto);
            imgRotate.setOnClickListener(onClickFunctionPhoto);
            imgClear.setOnClickListener(onClickFunctionPhoto);

            // Looks up the translated header under the key "txtHeader" plus the slot number for
            // the user's language; if there are no rows, it generates the texts and queries again.
            String userId = new dbUserProfile(this).getMyLanguage();
            String text = "txtHeader" + String.valueOf(Image1);
            dbTranslate dbTranslate = null;
            dbTranslate  = new dbTranslate(getApplicationContext());
            Cursor allDataTranslate = dbTranslate.getItemFromActivityView("CREDIT_ACTIVITY", text, userId);
            if (allDataTranslate != null) {
                int count = allDataTranslate.getCount();
                if (count > 0) {
                    allDataTranslate.moveToFirst();
                    for (int i = 0; i < count; i++) {
                        // This overload also passes the default text from cvText, so cvText must
                        // hold that key whenever translation rows exist.
                        dbTranslate.genView(this, dialogView2, R.id.txtHeader, allDataTranslate.getString(allDataTranslate.getColumnIndex("s_translate_item_text")), "1", text, userId, "CREDIT_ACTIVITY", cvText.getAsString(text));
                    }
                }else{
                    dbTranslate.genTextFromActivityCredit(null);
                    dbTranslate.genEmptyTextActivityCredit(userId);
                    allDataTranslate = dbTranslate.getItemFromActivityView("CREDIT_ACTIVITY", text, userId);
                    if (allDataTranslate != null) {
                        count = allDataTranslate.getCount();
                        if (count > 0) {
                            allDataTranslate.moveToFirst();
                            for (int i = 0; i < count; i++) {
                                dbTranslate.genView(this, dialogView2, R.id.txtHeader,  allDataTranslate.getString(allDataTranslate.getColumnIndex("s_translate_item_text")), "1", text, userId, "CREDIT_ACTIVITY");
                            }
                        }
                    }
                }
                // Both the cursor and the helper are closed only when the first query returned a
                // cursor.
                allDataTranslate.close();
                dbTranslate.close();
            }
            // Loads the slot's stored image into the preview before the mode check, which relies
            // on img1 that setPicTemp has just set.
            setPicTemp();

            // In view-only mode the dialog only offers a back button, and it is not shown at all
            // when the slot has no image; in that case the method returns before builder.show.
            if(_Global.boolPageViewOnly) {
                if(img1 != null) {
                    Bitmap bitmap = ((BitmapDrawable) image1.getDrawable())
                            .getBitmap();
                    bitmap = upsizePic(bitmap, 700);
                    image1.setImageBitmap(bitmap);
                // Size in kilobytes is shown using the same round-up formula as resizePic.
                int volume = img1.length / 1024 + 1;
                Toast.makeText(getApplicationContext(), String.valueOf(volume) + "Kilobyte", Toast
                        .LENGTH_LONG).show();

                 builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                }else{
                    Toast.makeText(ReceiptSaleActivity.this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else {
                            image1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            // Saves tmpBill, not the preview drawable, re-encoded
                                            // as JPEG at quality 100; the bytes go into img, the
                                            // slot is marked changed, and the Base64 text is
                                            // written to the column that matches the slot in the
                                            // temporary receipt table.
                                            if (tmpBill != null) {
                                                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                                img1 = baos.toByteArray();
                                                int volume = img1.length/1024+1;
                                                Toast.makeText(getApplicationContext(), String.valueOf(volume) + "Kilobyte", Toast.LENGTH_LONG).show();
                                                boolChangeImg[Image1 - 1] = true;
                                                img.set(Image1 - 1, img1);

                                                int index = Image1 - 1;
                                                String imgBase64 = Base64.encodeToString(img.get(index), Base64.DEFAULT);
                                                ContentValues cValues = new ContentValues();
                                                // Index 0 is the main document image, 1 the customer
                                                // image and 2 the transfer image; any other index
                                                // leaves cValues empty.
                                                if (index == 0) {
                                                    cValues.put("ri_head_main_image_data", imgBase64);
                                                }
                                                if (index == 1) {
                                                    cValues.put("ri_head_customer_image_data", imgBase64);
                                                }
                                                if (index == 2) {
                                                    cValues.put("ri_head_transfer_image_data", imgBase64);
                                                }
                                                dbRITemp dbTemp = new dbRITemp(getApplicationContext());
                                                dbTemp.updatePosImage(cValues);
                                                dbTemp.close();

                                                // Resetting the slot to 0 means a later rotate or
                                                // pick must run after a new slot is chosen.
                                                Image1 = 0;
                                            } else {
                                                    //clear image in db
                                                    int index = Image1 - 1;
                                                    ContentValues cValues = new ContentValues();
                                                    if (index == 0) {
                                                        cValues.put("ri_head_main_image_data", "");
                                                    }
                                                    if (index == 1) {
                                                        cValues.put("ri_head_customer_image_data", "");
                                                    }
                                                    if (index == 2) {
                                                        cValues.put("ri_head_transfer_image_data", "");
                                                    }
                                                    dbRITemp dbTemp = new dbRITemp(getApplicationContext());
                                                    dbTemp.updatePosImage(cValues);
                                                    dbTemp.close();
                                                img1 = null; // change value of img array
                                                img.set(Image1 - 1, img1);
                                                boolChangeImg[Image1 - 1] = false;
                                            }
                                            dialog.cancel();
                                        }
                                    }

                            );

                            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    }
                            );

                        }
            // Sets the same view a second time before showing; this is harmless because the
            // builder keeps only the last view set.
            builder.setView(dialogView2);
            // create and show the alert dialog
            AlertDialog dialog = builder.show();

        }

    /**
     * Adds 90 degrees to the view rotation, bakes the view matrix into a new bitmap, and stores
     * the JPEG bytes as the slot's image and marks it changed; it requires a bitmap drawable in
     * image1 and a non-zero Image1.
     */
    public void onClickRotate(){
        if(image1 != null) {
            float rota = 90;
            float dgri = image1.getRotation();
            image1.setRotation(dgri + rota);
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            Matrix matrix = image1.getMatrix();
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The stream is filled before resizePic runs, so the bytes stored below are the
            // unreduced encoding; resizePic still updates tmpBill with the reduced bitmap.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            scaledBitmap = resizePic(scaledBitmap, 700);
            img1 = baos.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1-1] = true;
        }
    }

    /**
     * Actions are chosen by comparing item labels, so renaming an entry in items without updating
     * the matching comparison breaks that action.
     */
    public void onClickAddPhoto(View view) {

        final CharSequence[] items = { "Take photo", "Choose from gallery","Remove", "Cancel","Rotate" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // From API 23 on, camera and gallery need the storage permission first; if it is missing,
        // the chosen action is recorded in boolCemareOrGallery and the request uses code 1.
        if (Build.VERSION.SDK_INT >= 23) {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    if (items[item].toString().equalsIgnoreCase("Take photo")) {
                        if(Build.VERSION.SDK_INT >= 23){
                            if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                cameraIntent();
                            }else{
                                boolCemareOrGallery = false;
                                askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                            }
                        }else{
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
                    } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                        onClickRotate();
                    } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                        // Removal shows the placeholder, encodes it into img1 and clears tmpBill,
                        // so a later confirm in the attachment dialog takes the branch that clears
                        // the slot.
                        image1.setImageResource(R.drawable.change_attach);
                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        img1 = baos.toByteArray();
                        tmpBill = null;
                    } else if (items[item].toString().equalsIgnoreCase("Cancel")) {


                        dialog.dismiss();
                    }
                }
            });
        } else {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    if (items[item].toString().equalsIgnoreCase("Take photo")) {
                        cameraIntent();
                    } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                        galleryIntent();
                    } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                        onClickRotate();
                    } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                        image1.setImageResource(R.drawable.change_attach);
                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        img1 = baos.toByteArray();
                        tmpBill = null;

                    } else if (items[item].toString().equalsIgnoreCase("Cancel")) {

                        dialog.dismiss();
                    }
                }
            });
        }
        builder.show();

    }

    /**
     * Static references let the payment dialog reach the handlers without holding the activity;
     * onClickPayment replaces them on each call.
     */
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;

    /**
     * Requests the permission only when it is not granted; both branches make the same request,
     * and the returned flag stays false.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        boolean result = false;
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //This is called if user has denied the permission before
                    //In this case I am just asking the permission again
                    ActivityCompat.requestPermissions(this,new String[]{permission},requestCode);
                } else {
                    ActivityCompat.requestPermissions(this,new String[]{permission},requestCode);
                }
            }
        return result;

    }

    /**
     * Opens a gallery picker with crop extras and an output file; the result arrives with
     * REQ_CODE_PICK_IMAGE, and fileUri holds the target path for reading it back.
     */
    private void galleryIntent()
    {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri(); //create a file to save the image
        photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); //set the image file name
        photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);

    }

    /**
     * Camera capture is handled by CameraAndGallery, and its result uses the CAMERA_CAPTURE
     * request code.
     */
    private void cameraIntent()
    {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /** Create a File for saving an image */
    private static File getOutputMediaFile() {

        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyCameraApp");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    /**
     * The first decode only reads the bounds; the second decode runs at full resolution because
     * inSampleSize is 1, and its bitmap becomes tmpBill so that confirm can save it.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Each decode opens its own stream from the content resolver because the bounds pass uses
        // up the first stream.
        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, options);

        int width_tmp = options.outWidth, height_tmp = options.outHeight;
        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;
        tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o2);

        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns a fixed file name in the external storage root, or null when the storage is not
     * mounted; a failed create only sets a toast message and still returns the file.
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
        }
        return null;
    }

    /**
     * Only a read-write mount counts; states such as read-only mounts return false.
     */
    private boolean isSDCARDMounted(){
        String status = Environment.getExternalStorageState();

        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * The crop result comes back with the CROPED_IMAGE_OK request code through the chooser.
     */
    private void CropImage(Uri imageUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(imageUri, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * Loads the Base64 image stored under the given name into img1; an empty or null name, or a
     * missing entry, leaves img1 unchanged.
     */
    private void setImgBill(String imagename)
    {
        if (imagename != null && !imagename.isEmpty()) {
            dbImage db = new dbImage(this);
            String encode = db.getImage(imagename);
            if (encode != null)
                img1 = Base64.decode(encode, Base64.DEFAULT);
            db.close();
        }
    }

    /**
     * Does nothing in view-only mode; otherwise it opens the deposit list for the customer code
     * shown and waits for its result with DEPOSIT_LIST.
     */
    public void onClickDepositList(View view) {
        if (_Global.boolPageViewOnly) {

        } else {
            String sCusAR = ((TextView) findViewById(R.id.textCusCode)).getText().toString();
            Intent i = new Intent(this, DepositListActivity.class);
            i.putExtra("get_deposit", "");
            i.putExtra("s_gperson_code", sCusAR);
            startActivityForResult(i, DEPOSIT_LIST);
        }
    }
}
