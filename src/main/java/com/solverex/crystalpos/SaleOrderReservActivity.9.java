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

public class SaleOrderReservActivity extends AppCompatActivity {

    //Payment
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;
    String sInvSelect;
    String gidReferenceNew, gidReferenceOld;

    ContentValues cvText;

    //    ======= IMAGE =====
    ImageView image1;
    int CAMERA_CAPTURE = 11;
    boolean boolCemareOrGallery = false;
    int REQ_CODE_PICK_IMAGE = 14;
    byte[] img1 = null;
    ArrayList<byte[]> img = new ArrayList<>();
    private static Uri fileUri = null;
    int Image1;
    Bitmap tmpBill;
    boolean[] boolChangeImg;

    /**
     * The handlers are static and are replaced on every click. The payment dialog posts to them to
     * refresh totals or save the transaction.
     */
    public void onClickPayment(View v){
        if(!_Global.boolPageViewOnly) {
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // process incoming messages here
                    RefreshPayment3();
                }
            };

            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // process incoming messages here
                    SaveTransaction();
                }
            };

            TextView txtv = (TextView) findViewById(R.id.Detailpay);
            TextView txtv2 = (TextView) findViewById(R.id.Detailpay2);
            TextView txtPayType = (TextView) findViewById(R.id.payType);
            String sPayType = txtPayType.getText().toString();
            Bundle bundle = new Bundle();
            switch (sPayType) {
                // Each payment type fills every key, using empty strings where a field does not
                // apply, so the dialog always receives all four values.
                case "PromptPay":
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", txtv.getText().toString());
                    bundle.putString("otp", txtv2.getText().toString());
                    break;
                case "CreditCard":
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", txtv.getText().toString());
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                default:
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
            }
            getPaymentDetailsDialog(bundle);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }
    private void getPaymentDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        myDialogFragment newFragment = PaymentDetailsDialog.newInstance(
                0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        newFragment.show(ft, "dialog");
    }

    private void setMoneyAndInv(){
        final EditText editReminAction = (EditText) findViewById(R.id.editInv);
        editReminAction.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String sInv = s.toString();
                // Typing back the invoice that was selected restores the previous reference, and
                // any other text clears it.
                if (sInv.equals(sInvSelect)) {
                    gidReferenceNew = gidReferenceOld;
                }else{
                    gidReferenceNew = "";
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
    }
    private void setMoney(){
        final EditText editReminAction = (EditText) findViewById(R.id.editMoney);
        final EditText editReminAction2 = (EditText) findViewById(R.id.textDepositNum);
        editReminAction.addTextChangedListener(new TextWatcher_Test_Bath(editReminAction, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 12, SaleOrderReservActivity.this));
        editReminAction2.addTextChangedListener(new TextWatcher_Test_Bath(editReminAction2, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 12, SaleOrderReservActivity.this));

        final EditText editReminActionCredit = (EditText) findViewById(R.id.editMoneyCredit);
        // The credit amount field allows 24 characters, while the money and deposit fields allow
        // 12.
        editReminActionCredit.addTextChangedListener(new TextWatcher_Test_Bath(editReminActionCredit, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 24, SaleOrderReservActivity.this));
    }

//    =========== IMAGE ============
    public void setPicTemp(){
        // Image1 is the 1-based slot (1 to 3) chosen in OnclickTakePhoto, so img must already hold
        // an entry for each slot, or get() throws. If no button matched, Image1 keeps its previous
        // value, and if that is 0 the index is -1.
        img1 = img.get(Image1-1);

        if(img1 != null) {
            Bitmap bm = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            image1.setImageBitmap(upsizePic(bm,700));
        }
    }
    /**
     * The maxByte parameter is not read. The result is also kept in tmpBill, which the confirm
     * button later encodes as the attachment.
     */
    private Bitmap resizePic(Bitmap bitmapOrg, int maxByte){
        // Halves while above 1,000,000 pixels, shrinks by 0.7 while above 600,000, then by 0.9
        // until the area is at most 180,000 pixels (300*300*2). For example, 2000x1500 (3,000,000
        // px) halves to 1000x750 (750,000 px), then shrinks by 0.7 to 700x525 (367,500 px), then
        // takes 0.9 steps.
        while (bitmapOrg.getWidth() * bitmapOrg.getHeight() > (300*300*2)){
            int currentPixel = bitmapOrg.getWidth() * bitmapOrg.getHeight();
            if(currentPixel > (1000 * 1000)){
                bitmapOrg = Bitmap.createScaledBitmap(bitmapOrg, (int) (bitmapOrg.getWidth() * 0.5), (int) (bitmapOrg.getHeight() * 0.5), true);
            }else if(currentPixel > (600 * 1000)){
                bitmapOrg = Bitmap.createScaledBitmap(bitmapOrg, (int)(bitmapOrg.getWidth()*0.7), (int)(bitmapOrg.getHeight()*0.7), true);
            }else {
                bitmapOrg = Bitmap.createScaledBitmap(bitmapOrg, (int)(bitmapOrg.getWidth()*0.9), (int)(bitmapOrg.getHeight()*0.9), true);
                // Only the fine steps check the encoded size
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                img1 = baos.toByteArray();
                // Rounds the size up to whole kilobytes, so 153,600 bytes counts as 151 KB and
                // does not end the loop.
                int kbFull = (img1.length / 1024) + 1;
                if(kbFull >= 150){

                }else {
                    break;
                }
            }
        }
        tmpBill = bitmapOrg;
        return bitmapOrg;
    }
    /**
     * Grows by 20% per step until the width is at least maxByte, keeping the aspect ratio. A
     * 500-pixel-wide image becomes 600 and then 720. The loop never ends if the width is 0,
     * because 0 * 1.2 stays 0.
     */
    private Bitmap upsizePic(Bitmap bitmapOrg, int maxByte){
        while (bitmapOrg.getWidth() < maxByte) {
            bitmapOrg = Bitmap.createScaledBitmap(bitmapOrg, (int) (bitmapOrg.getWidth()*1.2), (int) (bitmapOrg.getHeight()*1.2), true);
        }
        return bitmapOrg;
    }

    public void OnclickTakePhoto(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(SaleOrderReservActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.alert_image_view, null);
        alert.setView(convertView);
        image1 = (ImageView) convertView.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtView = (TextView) convertView.findViewById(R.id.txtHeader);
        switch (v.getId()) {
            case R.id.imgPhoto:
                txtView.setText("แนบรูปเอกสาร");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:
                txtView.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:
                txtView.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
            default:
                break;
        }

        // Translate
        dbUserProfile db = new dbUserProfile(this);
        String sLang = db.getMyLanguage();
        // The translation key depends on the slot, for example "txtHeader2" for the customer
        // photo, so Image1 must be set before this line.
        String sField = "txtHeader" + String.valueOf(Image1);
        dbTranslate translate = new dbTranslate(getApplicationContext());
        Cursor curTrans = translate.getItemFromActivityView("CREDIT_ACTIVITY", sField, sLang);
        if(curTrans != null) {
            int iNotNull = curTrans.getCount();
            if(iNotNull > 0) {
                curTrans.moveToFirst();
                // The loop does not move the cursor, so it applies the first row iNotNull times.
                for (int t = 0; t < iNotNull; t++ ) {
                    String sMes = curTrans.getString(curTrans.getColumnIndex("s_translate_item_text"));
                    translate.genView(SaleOrderReservActivity.this, convertView, R.id.txtHeader, sMes, "1", sField, sLang, "CREDIT_ACTIVITY", cvText.getAsString(sField));
                }
            }else{ // Not found
                translate.genTextFromActivityCredit(null);
                translate.genEmptyTextActivityCredit(sLang);
                curTrans = translate.getItemFromActivityView("CREDIT_ACTIVITY", sField, sLang);
                if(curTrans != null) {
                    int iNotNull2 = curTrans.getCount();
                    if(iNotNull2 > 0) {
                        curTrans.moveToFirst();
                        for (int t = 0; t < iNotNull2; t++) {
                            String sMes = curTrans.getString(curTrans.getColumnIndex("s_translate_item_text"));
                            translate.genView(SaleOrderReservActivity.this, convertView, R.id.txtHeader, sMes, "1", sField, sLang, "CREDIT_ACTIVITY");
                        }
                    }
                }
            }
            // The cursor and the translator are closed only when the first query returned a
            // cursor.
            curTrans.close();
            translate.close();
        }
        setPicTemp();

        if(_Global.boolPageViewOnly){
            if (img1 == null) {
                Toast.makeText(SaleOrderReservActivity.this, "ไม่มีเอกสารแนบ",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The cast assumes setPicTemp or the placeholder left a BitmapDrawable in the view.
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            image1.setImageBitmap(upsizePic(bitmap,700));
            // Adding 1 after the integer division rounds up, so 2,048 bytes is reported as 3 KB.
            int imageInKB = img1.length / 1024;
            int countSize = imageInKB + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(countSize) + "Kilobyte",
                    Toast.LENGTH_LONG).show();
            alert.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }else {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });
            alert.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // tmpBill is set by resizePic or decodeUri and cleared by "Remove". When it is
                    // null, confirming clears the stored image for the slot.
                    if (tmpBill != null) {
                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        img1 = stream.toByteArray();
                        int imageInKB = img1.length / 1024;
                        int countSize = imageInKB + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(countSize) + "Kilobyte",
                                Toast.LENGTH_LONG).show();
                        // Slot indexes 0, 1 and 2 map to the document, customer and payment
                        // images, both in boolChangeImg and in the three so_head_*_image_data
                        // columns.
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int idx = Image1 - 1;
                        // The stored column holds Base64 text of the JPEG bytes rather than a
                        // blob.
                        String sImageBase64 = Base64.encodeToString(img.get(idx), Base64.DEFAULT);
                        ContentValues cvUpdate = new ContentValues();
                        if (idx == 0) {
                            cvUpdate.put("so_head_main_image_data", sImageBase64);
                        }
                        if (idx == 1) {
                            cvUpdate.put("so_head_customer_image_data", sImageBase64);
                        }
                        if (idx == 2) {
                            cvUpdate.put("so_head_transfer_image_data", sImageBase64);
                        }
                        dbSOTemp dbSOTemp = new dbSOTemp(getApplicationContext());
                        dbSOTemp.updatePosImage(cvUpdate);
                        dbSOTemp.close();

                        // Image1 is reset only on this path. The clearing path below still needs
                        // its value for the img and boolChangeImg indexes.
                        Image1 = 0;
                    } else {
                        // The column is set to an empty string rather than removed, so the stored
                        // image is cleared.
                        int idx = Image1 - 1;
                        ContentValues cvUpdate = new ContentValues();
                        if (idx == 0) {
                            cvUpdate.put("so_head_main_image_data", "");
                        }
                        if (idx == 1) {
                            cvUpdate.put("so_head_customer_image_data", "");
                        }
                        if (idx == 2) {
                            cvUpdate.put("so_head_transfer_image_data", "");
                        }
                        dbSOTemp dbSOTemp = new dbSOTemp(getApplicationContext());
                        dbSOTemp.updatePosImage(cvUpdate);
                        dbSOTemp.close();
                        img1 = null;

                        // A null entry means "no attachment" for this slot, which is what
                        // setPicTemp and the view-only check look for.
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                    }
                    dialog.cancel();
                }
            });
            alert.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        alert.setView(convertView);
        alert.show();
    }

    public void onClickRotate() {
        if (image1 != null) {
            // Only the view is rotated here. The bitmap below is built with the view's matrix, so
            // the saved bytes follow the displayed rotation.
            image1.setRotation(image1.getRotation() + 90);
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            Matrix mat = image1.getMatrix();
            // Bitmap.createBitmap with a matrix returns a new bitmap and leaves the one in the
            // view as it is.
            Bitmap new_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            new_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // resizePic is called for its side effect of setting tmpBill. It also overwrites img1,
            // which is then replaced by the full-size stream bytes on the next line.
            resizePic(new_bitmap, 700);
            img1 = stream.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }
    public void onClickAddPhoto(View v) {
        final CharSequence[] items = {"Take photo", "Choose from gallery",
                "Remove", "Cancel", "Rotate"};

        final AlertDialog.Builder builder = new AlertDialog.Builder(SaleOrderReservActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take photo")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The same storage permission is checked for both the camera and the
                        // gallery.
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            // The flag records which action to resume once the permission result
                            // arrives: false means camera, true means gallery.
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        cameraIntent();
                    }
                } else if (items[item].equals("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        galleryIntent();
                    }
                } else if (items[item].equals("Rotate")) {
                    onClickRotate();
                } else if (items[item].equals("Remove")) {
                    // "Remove" shows the placeholder and puts its JPEG in img1, then clears
                    // tmpBill so that a later confirm takes the clearing branch.
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    img1 = stream.toByteArray();
                    tmpBill = null;
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Both branches request the permission in the same way, and the method always returns false
     * whatever the outcome. The result arrives later in the activity's permission callback.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, permission)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);
            }
        }
        return false;
    }

    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        // The picked or cropped image is asked to be written to a new timestamped file. fileUri is
        // static, so it is still available when the result returns.
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"),
                REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {
        // Uri.fromFile throws if getOutputMediaFile returns null because the folder could not be
        // created.
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Returns a timestamped image file in the public pictures folder.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // The name has one-second resolution, so two picks in the same second get the same file
        // name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    /**
     * The bounds pass fills width_tmp and height_tmp, but the second decode always uses
     * inSampleSize 1, so the full image is loaded and requiredSize has no effect. Neither opened
     * stream is closed here.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;
        this.tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o2);
        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(),
                    "temporary_holder.jpg");
            try {
                // If the file already exists, createNewFile returns false and the existing file is
                // reused. On IOException the File is still returned.
                f.createNewFile();
            } catch (IOException e) {
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        } else {
            return null;
        }
    }
}
