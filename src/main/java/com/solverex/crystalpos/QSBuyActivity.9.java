/*
 * Manages the attachment photos and the payment-detail dialog for a QS buy screen. Three
 * attachment slots are held in the img list and the boolChangeImg array, both addressed by Image1
 * - 1. OnclickTakePhoto chooses the slot from the tapped view and shows that slot's picture in a
 * dialog. In edit mode, onClickAddPhoto's camera, gallery, rotate and remove actions change
 * tmpBill, img1 and the dialog's image view, and the dialog's confirm button then saves or clears
 * the slot in dbQSBuyTemp, so those actions must run before confirm. onClickPayment packs the
 * chosen payment type and detail fields into a Bundle and opens PaymentDetailsDialog, after
 * installing the static handlers that run RefreshPayment or SaveTransaction when they receive a
 * message.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
 * State passes between dialogs and callbacks through instance fields rather than arguments: the
 * slot index, the current image bytes and the pending bitmap are set in one callback and read in
 * another.
 */
public class QSBuyActivity extends AppCompatActivity  {

    /**
     * Static, so they can be reached without a reference to this activity instance; onClickPayment
     * replaces both each time it runs, so only the latest pair is live.
     */
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerPaymentDetails;
    /**
     * Output file that galleryIntent asks the picker to write the cropped image into.
     */
    private static Uri fileUri = null;
    // 1-based index of the attachment slot currently being edited
    int Image1;
    /**
     * Per-slot flag, indexed like img, set true when a slot's bytes were replaced and false when
     * the slot was cleared; it needs at least three entries because Image1 runs from 1 to 3.
     */
    boolean[] boolChangeImg;
    /**
     * Default header texts keyed by "txtHeader" plus the slot number, passed to genView as the
     * fallback text.
     */
    ContentValues cvText;
    /**
     * Image view inside the attachment dialog that is currently open; rotate and remove act on
     * whatever it shows.
     */
    ImageView image1;
    /**
     * Deposit amounts, reset to zero by clearDeposit.
     */
    double dDepositBalance = 0;
    double dDepVatRate = 0;
    /**
     * Request codes for startActivityForResult; each must differ from the others and from
     * DEPOSIT_LIST so results can be told apart.
     */
    int CAMERA_CAPTURE = 11;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Records which action was waiting for the storage permission: false for the camera, true for
     * the gallery.
     */
    boolean boolCemareOrGallery = false;
    /**
     * Bytes of the slot currently shown; null means the slot has no attachment.
     */
    byte[] img1 = null;
    /**
     * One byte array per slot; entries are replaced with set(), so the list must already hold
     * three entries or set() throws IndexOutOfBoundsException.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    int DEPOSIT_LIST = 15;
    /**
     * Bitmap waiting to be saved by the confirm button; null, for example after Remove, makes
     * confirm clear the slot instead.
     */
    Bitmap tmpBill;

    public void onClickPayment(View v)  {

        // View-only mode stops before any handler or dialog is created.
        if (_Global.boolPageViewOnly) {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            return;
        }

        // Created without a Looper argument, so each handler is bound to the thread running
        // onClickPayment, the UI thread for a click.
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

        TextView TxtView = findViewById(R.id.Detailpay);
        TextView TxtView1 = findViewById(R.id.Detailpay2);

        String sPaymentType=((TextView)findViewById(R.id.payType)).getText().toString();
        Bundle bundle = new Bundle();

        // Every key is always put, empty when unused. CreditCard sends Detailpay as credit_number;
        // PromptPay sends Detailpay as id_card and Detailpay2 as otp; any other type sends only
        // payment_type with empty details.
        switch (sPaymentType){

            case  "CreditCard":
                bundle.putString("payment_type", sPaymentType);
                bundle.putString("credit_number", TxtView.getText().toString());
                bundle.putString("id_card", "");
                bundle.putString("otp", "");
                break;

            case  "PromptPay":
                bundle.putString("payment_type", sPaymentType);
                bundle.putString("credit_number", "");
                bundle.putString("id_card", TxtView.getText().toString());
                bundle.putString("otp", TxtView1.getText().toString());
                break;

            default:
                bundle.putString("payment_type", sPaymentType);
                bundle.putString("credit_number", "" );
                bundle.putString("id_card", "");
                bundle.putString("otp", "");
                break;
        }

        getPaymentDetailsDialog(bundle);


    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction, so at most one payment
     * dialog is shown; addToBackStack lets Back close it.
     */
    private void getPaymentDetailsDialog(Bundle bundle) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);

        PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,bundle).show(fragmentTransaction, "dialog");
    }

    private void setMoney() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
    }

    /**
     * Loads slot Image1 into img1, so img1 becomes null for an empty slot; Image1 must lie between
     * 1 and the list size or get() throws.
     */
    public void setPicTemp() {
        byte[] imageBytes = img.get(Image1 - 1);
        img1 = imageBytes;
        if (imageBytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            // Stored images are enlarged to at least 700 px wide for display only; the stored
            // bytes are unchanged.
            image1.setImageBitmap(upsizePic(bitmap, 700));
        }
    }

    // Shrinks the bitmap by 20% steps until one side is at most 600 px and keeps the result in tmpBill
    private Bitmap resizePic(Bitmap bitmap, int size) {
        // Example: 2000x1500 becomes 1600x1200, 1280x960, 1024x768, 819x614, then 655x491, where
        // the height is no longer above 600 and the loop stops.
        while (bitmap.getWidth() > 600 && bitmap.getHeight() > 600) {
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    (int) (bitmap.getWidth() * 0.8), (int) (bitmap.getHeight() * 0.8), true);
        }
        this.tmpBill = bitmap;
        return bitmap;
    }

    // Enlarges the bitmap by 20% steps until it is at least minWidth wide
    private Bitmap upsizePic(Bitmap bitmap, int minWidth) {
        // Example with minWidth 700: a width of 300 becomes 360, 432, 518, 621, then 745, which
        // ends the loop; the height scales by the same factor.
        while (bitmap.getWidth() < minWidth) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1.2),
                    (int) (bitmap.getHeight() * 1.2), true);
        }
        return bitmap;
    }

    /**
     * The tapped view picks the slot: imgPhoto is 1, imgPhotoCus is 2, imgPhotoDeposit is 3; any
     * other id leaves Image1 at its previous value.
     */
    public void OnclickTakePhoto(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View alertView = getLayoutInflater().inflate(R.layout.alert_image_view, null);
        builder.setView(alertView);
        image1 = (ImageView) alertView.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader = (TextView) alertView.findViewById(R.id.txtHeader);
        switch (view.getId()) {
            case R.id.imgPhoto:
                txtHeader.setText("\u0e41\u0e19\u0e1a\u0e23\u0e39\u0e1b\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:
                txtHeader.setText("\u0e41\u0e19\u0e1a\u0e23\u0e39\u0e1b\u0e25\u0e39\u0e01\u0e04\u0e49\u0e32");
                Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:
                txtHeader.setText("\u0e41\u0e19\u0e1a\u0e23\u0e39\u0e1b\u0e01\u0e32\u0e23\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19");
                Image1 = 3;
                break;
            default:
                break;
        }

        // Translate the header text into the user's language
        String myLanguage = new dbUserProfile(this).getMyLanguage();
        // For slot 2 this is "txtHeader2", the key used both for the translation lookup and for
        // the cvText default.
        String sItemName = "txtHeader" + String.valueOf(Image1);
        dbTranslate translate = new dbTranslate(getApplicationContext());
        Cursor cursor = translate.getItemFromActivityView("CREDIT_ACTIVITY", sItemName, myLanguage);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                for (int n = 0; n < count; n++) {
                    translate.genView(this, alertView, R.id.txtHeader,
                            cursor.getString(cursor.getColumnIndex("s_translate_item_text")),
                            "1", sItemName, myLanguage, "CREDIT_ACTIVITY", cvText.getAsString(sItemName));
                }
            } else {
                translate.genTextFromActivityCredit(null);
                translate.genEmptyTextActivityCredit(myLanguage);
                cursor = translate.getItemFromActivityView("CREDIT_ACTIVITY", sItemName, myLanguage);
                if (cursor != null) {
                    int count1 = cursor.getCount();
                    if (count1 > 0) {
                        cursor.moveToFirst();
                        for (int n = 0; n < count1; n++) {
                            translate.genView(this, alertView, R.id.txtHeader,
                                    cursor.getString(cursor.getColumnIndex("s_translate_item_text")),
                                    "1", sItemName, myLanguage, "CREDIT_ACTIVITY");
                        }
                    }
                }
            }
            // The cursor and translator are closed only on the path where the first query returned
            // a cursor.
            cursor.close();
            translate.close();
        }

        // Runs after the header is set so that img1 holds the chosen slot before the view-only
        // check reads it.
        setPicTemp();
        // View-only mode shows the stored picture enlarged with its size and offers only the back
        // button; an empty slot shows a toast and opens no dialog.
        if (_Global.boolPageViewOnly) {
            if (img1 == null) {
                Toast.makeText(this,
                        "\u0e44\u0e21\u0e48\u0e21\u0e35\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e41\u0e19\u0e1a", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            image1.setImageBitmap(upsizePic(bitmap, 700));
            // Integer division plus one: 500 bytes shows 1 KB, 2047 bytes shows 2, and exactly
            // 2048 bytes shows 3.
            int iKilobytes = img1.length / 1024 + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(iKilobytes) + "Kilobyte", Toast.LENGTH_LONG).show();
            builder.setNegativeButton("\u0e01\u0e25\u0e31\u0e1a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else {
            // In edit mode, tapping the picture opens the photo action list.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });
            builder.setPositiveButton("\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A pending bitmap is compressed to JPEG at quality 100 and becomes the slot's
                    // new content.
                    if (tmpBill != null) {
                        ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        img1 = stream.toByteArray();
                        int iKilobytes = img1.length / 1024 + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(iKilobytes) + "Kilobyte", Toast.LENGTH_LONG)
                                .show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int index = Image1 - 1;
                        String sImageData = Base64.encodeToString(img.get(index), Base64.DEFAULT);
                        ContentValues values = new ContentValues();
                        // Each slot maps to its own column: index 0 to the main image, 1 to the
                        // customer image, 2 to the transfer image; only that column is sent to
                        // updatePosImage.
                        if (index == 0) {
                            values.put("qs_head_main_image_data", sImageData);
                        }
                        if (index == 1) {
                            values.put("qs_head_customer_image_data", sImageData);
                        }
                        if (index == 2) {
                            values.put("qs_head_transfer_image_data", sImageData);
                        }
                        dbQSBuyTemp temp = new dbQSBuyTemp(getApplicationContext());
                        temp.updatePosImage(values);
                        temp.close();
                        // Reset after a save, so the next slot-indexed call needs a slot chosen
                        // again through OnclickTakePhoto.
                        Image1 = 0;
                    } else {
                        // No pending bitmap: the slot's column is written as an empty string and
                        // the slot and its flag are cleared.
                        int index = Image1 - 1;
                        ContentValues values = new ContentValues();
                        if (index == 0) {
                            values.put("qs_head_main_image_data", "");
                        }
                        if (index == 1) {
                            values.put("qs_head_customer_image_data", "");
                        }
                        if (index == 2) {
                            values.put("qs_head_transfer_image_data", "");
                        }
                        dbQSBuyTemp temp = new dbQSBuyTemp(getApplicationContext());
                        temp.updatePosImage(values);
                        temp.close();
                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                    }
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("\u0e01\u0e25\u0e31\u0e1a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        builder.setView(alertView);
        builder.show();
    }

    /**
     * Turns the view by 90 degrees, then bakes the view's transform matrix, which now includes
     * that rotation, into a new bitmap.
     */
    public void onClickRotate() {
        ImageView imageView = this.image1;
        if (imageView != null) {
            imageView.setRotation(imageView.getRotation() + 90.0F);
            Bitmap bitmap = ((BitmapDrawable) this.image1.getDrawable()).getBitmap();
            Matrix matrix = this.image1.getMatrix();
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The stream is compressed from the full-size rotated bitmap, so img1 holds that full
            // size while resizePic's shrunk copy goes only into tmpBill.
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            resizePic(rotated, 700);
            img1 = stream.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    public void onClickAddPhoto(View view) {
        // Choices are matched by their label text, so a renamed label must also be renamed in the
        // comparisons below; array order only sets the menu order.
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean boolTakePhoto = items[which].toString().equalsIgnoreCase("Take photo");
                Integer requestCode = 1;
                if (boolTakePhoto) {
                    // From API 23 the storage permission is checked at run time; 0 is
                    // PERMISSION_GRANTED. When it is missing, the flag records which action asked
                    // before the request is made.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (getApplication()
                                .checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            askForPermission("android.permission.READ_EXTERNAL_STORAGE", requestCode);
                        }
                    } else {
                        cameraIntent();
                    }
                } else if (items[which].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (getApplication()
                                .checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission("android.permission.READ_EXTERNAL_STORAGE", requestCode);
                        }
                    } else {
                        galleryIntent();
                    }
                } else if (items[which].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[which].toString().equalsIgnoreCase("Remove")) {
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    img1 = stream.toByteArray();
                    tmpBill = null;
                } else if (items[which].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Requests the permission only when it is not yet granted; both rationale branches make the
     * same request and the method always returns false, so any grant arrives through the
     * activity's permission result callback.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
        return false;
    }

    private void galleryIntent() {
        // Picks from external images with crop extras, asks for JPEG output into fileUri, and
        // returns under REQ_CODE_PICK_IMAGE.
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri();
        intent.putExtra("output", fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Files go under Pictures/MyCameraApp, named IMG_ plus a timestamp to the second, so two calls
     * within the same second produce the same path.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyCameraApp");
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("MyCameraApp", "failed to create directory");
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * The first pass with inJustDecodeBounds reads only the dimensions; the second decodes the
     * full image with inSampleSize 1 and keeps it in tmpBill. Each pass opens its own stream from
     * the content resolver.
     */
    public Bitmap decodeUri(Context context, Uri uri, int requiredSize) throws FileNotFoundException {
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, boundsOptions);
        int outWidth = boundsOptions.outWidth;
        int outHeight = boundsOptions.outHeight;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 1;
        tmpBill = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, decodeOptions);
        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Uses temporary_holder.jpg in the external storage root, created if absent; returns null when
     * storage is not mounted, and on IOException only sets a toast message and still returns the
     * file.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File file = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
            try {
                file.createNewFile();
            } catch (IOException e) {
                _Global.setStrToastMsg2("File open error..");
            }
            return file;
        }
        return null;
    }

    private boolean isSDCARDMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
            return true;
        }
        return false;
    }

    private void CropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The cropped result comes back under CROPED_IMAGE_OK.
        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * Decodes the Base64 image stored under the code into img1; an empty code or missing data
     * leaves img1 unchanged.
     */
    private void setImgBill(String sImageCode) {
        if (sImageCode != null && !sImageCode.isEmpty()) {
            dbImage image = new dbImage(this);
            String sImageData = image.getImage(sImageCode);
            if (sImageData != null) {
                img1 = Base64.decode(sImageData, Base64.DEFAULT);
            }
            image.close();
        }
    }

    public void onClickDepositList(View view) {
        // Passes the customer code to the deposit list, and the chosen deposit comes back under
        // DEPOSIT_LIST; nothing happens in view-only mode.
        if (!_Global.boolPageViewOnly) {
            String sCusCode = ((TextView) findViewById(R.id.textCusCode)).getText().toString();
            Intent intent = new Intent(this, DepositListActivity.class);
            intent.putExtra("get_deposit", "");
            intent.putExtra("s_gperson_code", sCusCode);
            startActivityForResult(intent, DEPOSIT_LIST);
        }
    }

    /**
     * Zeroes both deposit values, restores the placeholder document text and empties the balance
     * before applying a deposit of zero.
     */
    public void clearDeposit() {
        TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
        TextView textDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
        dDepVatRate = 0.0;
        dDepositBalance = 0.0;
        textDepositDoc.setText("\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e21\u0e31\u0e14\u0e08\u0e33");
        textDepositBalance.setText("");
        setDeposit(0.0);
    }

    /**
     * Index here is 0-based, unlike Image1; a found image replaces that slot and marks it changed,
     * while a missing one leaves the slot and flag untouched.
     */
    private void setImgBill(String sImageCode, int index) {
        if (sImageCode != null && !sImageCode.isEmpty()) {
            dbImage image = new dbImage(this);
            String sImageData = image.getImage(sImageCode);
            if (sImageData != null) {
                img.set(index, Base64.decode(sImageData, Base64.DEFAULT));
                boolChangeImg[index] = true;
            }
            image.close();
        }
    }

}
