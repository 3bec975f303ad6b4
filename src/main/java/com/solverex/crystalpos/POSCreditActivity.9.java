/*
 * Runs the credit-sale screen: it gathers payment details through a dialog fragment, manages three
 * image attachments (credit document, customer and payment proof) and picks or clears a deposit.
 * Each attachment lives in a slot of the img list with a matching boolChangeImg flag. Image1 holds
 * the 1-based slot chosen by the last attach button, and the picker, rotate and confirm code all
 * read it. Confirmed images are stored as Base64 in the temporary credit table through
 * dbPOSCreditTemp. setImageDefault must have filled the slots before any image method runs,
 * because they index img and boolChangeImg directly.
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

public class POSCreditActivity extends AppCompatActivity
{
    ContentValues cvText;
    String sDepositDoc;
    /**
     * Balance and VAT rate of the chosen deposit; clearDeposit sets both back to 0.
     */
    double dDepositBalance = 0;
    double dDepVatRate = 0;
    ImageView image1;
    /**
     * One flag per image slot, set when that slot's bytes were loaded or replaced. It stays null
     * until setImageDefault creates it.
     */
    boolean[] boolChangeImg;
    /**
     * Request codes 11, 13, 14 and 15 are distinct so each activity result can be told apart by
     * its code.
     */
    int CAMERA_CAPTURE = 11;
    int CROPED_IMAGE_OK = 13;
    /**
     * Static, so the output file of the last gallery pick is shared by every instance of this
     * activity.
     */
    private static Uri fileUri = null;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Records which action waited on the storage permission: false for camera, true for gallery.
     */
    boolean boolCemareOrGallery = false;
    /**
     * Working bytes of the image shown in the attach dialog; several methods overwrite it as side
     * effects.
     */
    byte[] img1 = null;
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    int maxImage = 3;
    int DEPOSIT_LIST = 15;
    /**
     * Bitmap pending confirmation. Confirm saves it when non-null and clears the slot when null,
     * so Remove sets it to null.
     */
    Bitmap tmpBill;
    int Image1;
    String s;
    static Context ctx;
    /**
     * Static handlers let code outside this activity post messages that call RefreshPayment or
     * SaveTransaction on the UI thread.
     */
    static Handler mHandlerPaymentDetails,mHandlerPaymentDetailSave;
    /**
     * Both handlers are built again on every click, so they always point at this instance.
     */
    public void onClickPayment(View v) {
        if (!_Global.boolPageViewOnly) {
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
            TextView txtPayNo1 = (TextView) findViewById(R.id.Detailpay);
            TextView txtPayNo2 = (TextView) findViewById(R.id.Detailpay2);
            String sPayType = ((TextView) findViewById(R.id.payType)).getText().toString();
            Bundle b = new Bundle();
            // Example: with PromptPay, Detailpay goes to id_card and Detailpay2 to otp. With
            // CreditCard, Detailpay goes to credit_number. Any other type sends every field empty,
            // so the dialog always receives all four keys.
            switch (sPayType) {
                case "PromptPay":
                    b.putString("payment_type", sPayType);
                    b.putString("credit_number", "");
                    b.putString("id_card", txtPayNo1.getText().toString());
                    b.putString("otp", txtPayNo2.getText().toString());
                    break;
                case "CreditCard":
                    b.putString("payment_type", sPayType);
                    b.putString("credit_number", txtPayNo1.getText().toString());
                    b.putString("id_card", "");
                    b.putString("otp", "");
                    break;
                default:
                    b.putString("payment_type", sPayType);
                    b.putString("credit_number", "");
                    b.putString("id_card", "");
                    b.putString("otp", "");
                    break;
            }
            getPaymentDetailsDialog(b);
        }
        else {
            Toast toast=Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG);
            toast.show();
        }
    }
    /**
     * Removes any fragment already tagged "dialog" so that only one payment dialog exists. Adding
     * to the back stack lets Back pop the transaction.
     */
    private void getPaymentDetailsDialog(Bundle b) {
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        Fragment prev = this.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PaymentDetailsDialog newFragment = PaymentDetailsDialog.newInstance(0,android.R.style.Theme_Holo_Light_Dialog, b);
        newFragment.show(ft, "dialog");
    }
    /**
     * Both fields use the global digit counts and differ only in the last int argument passed to
     * TextWatcher_Bath.
     */
    private void setMoney() {
        EditText etMoney = (EditText) findViewById(R.id.editMoney);
        EditText etDeposit = (EditText) findViewById(R.id.textDepositNum);
        TextWatcher_Bath textWatcher1 = new TextWatcher_Bath(etMoney, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 2,this);
        etMoney.addTextChangedListener(textWatcher1);
        TextWatcher_Bath textWatcher2 = new TextWatcher_Bath(etDeposit, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 6, this);
        etDeposit.addTextChangedListener(textWatcher2);
    }
    /**
     * Converts the 1-based Image1 into a list index, so Image1 must be 1 to 3 here. An empty slot
     * leaves img1 null and the dialog keeps its placeholder.
     */
    public void setPicTemp(){
        int ingImg=Image1;
        ingImg--;
        img1 = img.get(ingImg);
        if (img1 != null) {
            // enlarge the image for display
            Bitmap mtmpBill = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            image1.setImageBitmap(upsizePic(mtmpBill,700));
        }
    }

    /**
     * Shrinks until width times height is at most 180000 pixels, stepping by 0.5 above 1,000,000,
     * 0.7 above 600,000 and 0.9 otherwise. Example: 2000x1500 becomes 1000x750, then 700x525, then
     * 630x472 (297,360). That last 0.9 step also JPEG-encodes into img1 and stops early if the
     * result is under 150 KB. Without that early stop, 0.9 steps give 567x424, 510x381 and 459x342
     * (156,978), which ends the loop.
     */
    private Bitmap resizePic(Bitmap mtmpBill, int sizePic) {
        while (mtmpBill.getWidth() * mtmpBill.getHeight() > 180000){
            if (mtmpBill.getWidth() * mtmpBill.getHeight()>1000000) {
                mtmpBill = Bitmap.createScaledBitmap(mtmpBill,
                        (int) (mtmpBill.getWidth() * .5),
                        (int) (mtmpBill.getHeight() * .5), true);
            } else if (mtmpBill.getWidth() * mtmpBill.getHeight() > 600000) {
                mtmpBill = Bitmap.createScaledBitmap(mtmpBill,
                        (int) (mtmpBill.getWidth() * .7),
                        (int) (mtmpBill.getHeight() * .7), true);

            } else {
                mtmpBill = Bitmap.createScaledBitmap(mtmpBill,
                        (int) (mtmpBill.getWidth() * .9),
                        (int) (mtmpBill.getHeight() * .9), true);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                mtmpBill.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                img1 = byteArrayOutputStream.toByteArray();
                // Rounds the size up to whole KB: 150,000 bytes gives 146 + 1 = 147.
                int file_size1 = img1.length;
                file_size1 = file_size1 / 1024;
                file_size1++;
                if (file_size1 < 150) {
                    break;
                }
            }
        }
        // The final bitmap also becomes tmpBill, so a later confirm saves this reduced copy.
        tmpBill = mtmpBill;
        return tmpBill;
    }
    /**
     * Grows by 1.2 with truncation until the width reaches sizePic. Example for 700 starting at
     * width 300: 360, 432, 518, 621, then 745 ends the loop.
     */
    private Bitmap upsizePic(Bitmap mtmpBill, int sizePic) {
        while (mtmpBill.getWidth() < sizePic){
            mtmpBill = Bitmap.createScaledBitmap(mtmpBill,
                    (int) (mtmpBill.getWidth() * 1.2),
                    (int)(mtmpBill.getHeight() * 1.2), true);
        }
        return mtmpBill;
    }

    /**
     * The tapped button picks the slot: imgPhoto is 1, imgPhotoCus is 2 and imgPhotoDeposit is 3.
     * The slot selects both the header text and the database column.
     */
    public void OnclickTakePhoto(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        View viewAlert = getLayoutInflater().inflate(R.layout.alert_image_view, null);
        builder.setView(viewAlert);
        image1 = (ImageView) viewAlert.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtAlert = (TextView) viewAlert.findViewById(R.id.txtHeader);
        switch (v.getId()) {
            case R.id.imgPhoto:
                txtAlert.setText("แนบรูปเอกสารขายเชื่อ");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:
                txtAlert.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:
                txtAlert.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
        }
        dbUserProfile userProfile = new dbUserProfile(this);
        String sLanguage = userProfile.getMyLanguage();
        // Translation key is "txtHeader" plus the slot, for example "txtHeader2".
        String sB1 = "txtHeader" + String.valueOf(Image1);
        dbTranslate translate = new dbTranslate(getApplicationContext());
        Cursor cTemp = translate.getItemFromActivityView("CREDIT_ACTIVITY", sB1, sLanguage);
        if (cTemp != null) {
            int n = cTemp.getCount();
            if (n > 0) {
                cTemp.moveToFirst();
                for (int i = 0; i < n; i++) {
                    translate.genView(POSCreditActivity.this, viewAlert, R.id.txtHeader, cTemp.getString(cTemp.getColumnIndex("s_translate_item_text")), "1", sB1, sLanguage, "CREDIT_ACTIVITY", cvText.getAsString(sB1));
                }
            } else {
                translate.genTextFromActivityCredit(null);
                translate.genEmptyTextActivityCredit(sLanguage);
                cTemp = translate.getItemFromActivityView("CREDIT_ACTIVITY", sB1, sLanguage);
                if (cTemp != null) {
                    n = cTemp.getCount();
                    if (n > 0) {
                        cTemp.moveToFirst();
                        for (int i = 0; i < n; i++) {
                            translate.genView(POSCreditActivity.this, viewAlert, R.id.txtHeader, cTemp.getString(cTemp.getColumnIndex("s_translate_item_text")), "1", sB1, sLanguage, "CREDIT_ACTIVITY");
                        }
                    }
                }
            }
            cTemp.close();
            translate.close();
        }
        setPicTemp();
        // In view-only mode an empty slot shows a toast and returns before the dialog is shown.
        // Otherwise only a Back button is offered.
        if(_Global.boolPageViewOnly){
            if(img1==null){
                Toast.makeText(POSCreditActivity.this,"ไม่มีเอกสารแนบ",Toast.LENGTH_SHORT).show();
                return;
            }
            BitmapDrawable d = (BitmapDrawable) image1.getDrawable();
            Bitmap mtmpBill = d.getBitmap();
            image1.setImageBitmap(upsizePic(mtmpBill, 700));
            // Size is shown rounded up to whole KB: 2048 bytes shows 3.
            int x = (img1.length / 1024) + 1;
            Toast toast = Toast.makeText(getApplicationContext(), String.valueOf(x) + "Kilobyte", Toast.LENGTH_LONG);
            toast.show();
           builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   dialog.cancel();
               }
           });
        }
        else{
            image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAddPhoto(v);
            }
          });
            // Confirm writes the chosen image. It re-encodes tmpBill as JPEG quality 100, stores
            // it in the slot, marks the slot changed and saves it as Base64 into the column for
            // that slot.
            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (tmpBill != null) {
                        BitmapDrawable d = (BitmapDrawable) image1.getDrawable();
                        d.getBitmap();
                        ByteArrayOutputStream saveImage = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, saveImage);
                        img1 = saveImage.toByteArray();
                        int x = (img1.length / 1024) + 1;
                        Toast toast = Toast.makeText(getApplicationContext(), String.valueOf(x) + "Kilobyte", Toast.LENGTH_LONG);
                        toast.show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int ingImg = Image1;
                        ingImg--;
                        ContentValues cvBill = new ContentValues();
                        String str1 = Base64.encodeToString(img.get(ingImg), Base64.DEFAULT);
                        switch (ingImg) {
                            case 0:
                                cvBill.put("pos_head_main_image_data", str1);
                                break;
                            case 1:
                                cvBill.put("pos_head_customer_image_data", str1);
                                break;
                            case 2:
                                cvBill.put("pos_head_transfer_image_data", str1);
                                break;
                        }
                        dbPOSCreditTemp creditTemp = new dbPOSCreditTemp(getApplicationContext());
                        creditTemp.updatePosImage(cvBill);
                        creditTemp.close();
                        // Image1 is reset only on this path, so a later confirm without a new
                        // button press would index slot -1.
                        Image1 = 0;
                    } else {
                        // With no pending bitmap the slot's column is written as an empty string,
                        // and the in-memory slot and its flag are cleared.
                        int ingImg = Image1;
                        ingImg--;
                        ContentValues cvBill = new ContentValues();
                        String str1 = "";
                        switch (ingImg) {
                            case 0:
                                cvBill.put("pos_head_main_image_data", str1);
                                break;
                            case 1:
                                cvBill.put("pos_head_customer_image_data", str1);
                                break;
                            case 2:
                                cvBill.put("pos_head_transfer_image_data", str1);
                                break;
                        }
                        dbPOSCreditTemp creditTemp = new dbPOSCreditTemp(getApplicationContext());
                        creditTemp.updatePosImage(cvBill);
                        creditTemp.close();
                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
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
        builder.setView(viewAlert);
        builder.show();
    }

    /**
     * Turns the view 90 degrees more, then bakes the view's transform matrix into a new bitmap.
     * The slot gets that bitmap's full-size JPEG. resizePic runs on the same bitmap so that
     * tmpBill, which confirm saves, holds a reduced copy of the rotated image.
     */
    public void onClickRotate() {
        if (image1 != null) {
            float nowRotate = image1.getRotation();
            image1.setRotation(nowRotate + 90);
            BitmapDrawable d = (BitmapDrawable) image1.getDrawable();
            Bitmap bitmap = d.getBitmap();
            Matrix matrix = image1.getMatrix();
            Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream saveImage = new ByteArrayOutputStream();
            b2.compress(Bitmap.CompressFormat.JPEG, 100, saveImage);
            resizePic(b2, 700);
            // Assigned after resizePic, because resizePic may leave its own smaller JPEG in img1.
            img1 = saveImage.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    /**
     * Choices are matched by their label text, so renaming an item requires changing its
     * comparison below.
     */
    public void onClickAddPhoto(View v) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    int currentAPIVersion = Build.VERSION.SDK_INT;
                    // From API 23 the storage permission is checked at runtime. Before a request
                    // is made, the chosen action is noted in boolCemareOrGallery.
                    if (currentAPIVersion >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        cameraIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    int currentAPIVersion = Build.VERSION.SDK_INT;
                    if (currentAPIVersion >= Build.VERSION_CODES.M) {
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
                    image1.setImageResource(R.drawable.change_attach);
                    BitmapDrawable d = (BitmapDrawable) image1.getDrawable();
                    Bitmap mtmpBill = d.getBitmap();
                    ByteArrayOutputStream saveImage = new ByteArrayOutputStream();
                    mtmpBill.compress(Bitmap.CompressFormat.JPEG, 100, saveImage);
                    img1 = saveImage.toByteArray();
                    tmpBill = null;
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Both rationale branches make the same request with the given code. The method returns false
     * on every path, and callers ignore the result.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);
            }
        } else {

            return false;
        }
        return false;
    }

    /**
     * Asks a picker for an image with a crop hint and an output file, and returns under
     * REQ_CODE_PICK_IMAGE (14).
     */
    private void galleryIntent() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        i.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri(); // create a file to save the image
        i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
        i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(i, "Pick a picture with" ), REQ_CODE_PICK_IMAGE);
    }
    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE
        );
    }

    private static Uri getOutputMediaFileUri(){
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Files go under Pictures/MyCameraApp, named by the second, for example
     * IMG_20240101_120000.jpg. Two calls in the same second get the same name. Returns null when
     * the folder cannot be made.
     */
    private static File getOutputMediaFile(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        String mImageName="IMG_"+ timeStamp +".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

    /**
     * The first decode reads only the bounds. The URI is opened a second time for the real decode
     * because the first stream has been read. With inSampleSize 1 the image is decoded at full
     * resolution, and the result is also kept in tmpBill.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = scale;
        tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, option);
        return tmpBill;
    }
    private Uri getTempUri() {

        return Uri.fromFile(getTempFile());
    }

    /**
     * Creates temporary_holder.jpg in the external storage root. On an IOException it sets a toast
     * message but still returns the File. Returns null when storage is not mounted.
     */
    private File getTempFile() {

        if (isSDCARDMounted()) {

            File f = new File(Environment.getExternalStorageDirectory(),
                    "temporary_holder.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {

                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        } else
            return null;
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts, so read-only storage reports false.
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }
    private void CropImage(Uri picUri) {
        // call the standard crop action intent (the user device may not support it)
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // indicate image type and Uri
        cropIntent.setDataAndType(picUri, "image/*");
        // The cropped result comes back under CROPED_IMAGE_OK (13).
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with" ), CROPED_IMAGE_OK);
    }
    /**
     * Loads a stored Base64 image by reference into img1. A null or empty reference, or a missing
     * row, leaves img1 unchanged.
     */
    private void setImgBill(String sRef) {
        if (sRef == null) {
            return;
        }
        if (sRef.isEmpty()) {
            return;
        }
        dbImage imageDb = new dbImage(POSCreditActivity.this);
        String sTemp = imageDb.getImage(sRef);
        if (sTemp != null) {
            img1 = Base64.decode(sTemp, Base64.DEFAULT);
        }
        imageDb.close();
    }

    /**
     * Sends the current customer code to the deposit list and expects a result under DEPOSIT_LIST
     * (15). Does nothing in view-only mode.
     */
    public void onClickDepositList(View view) {
        if (!_Global.boolPageViewOnly) {
            TextView textCusId = (TextView) findViewById(R.id.textCusCode);
            String sgperson_code = textCusId.getText().toString();
            Intent i = new Intent(POSCreditActivity.this, DepositListActivity.class);
            i.putExtra("get_deposit", "");
            i.putExtra("s_gperson_code", sgperson_code);
            startActivityForResult(i, DEPOSIT_LIST);
        }
    }
    /**
     * Restores the deposit label to the text held in sDepositDoc and zeroes the balance, the VAT
     * rate and the displayed deposit.
     */
    public void clearDeposit(){
        TextView textDepDoc = (TextView) findViewById(R.id.textDepositDoc);
        dDepVatRate = 0;
        dDepositBalance = 0;
        textDepDoc.setText(sDepositDoc);
        setDeposit(0);
    }

    /**
     * Same lookup as setImgBill(String), but the decoded bytes go into slot nImg (0 to 2) and that
     * slot is flagged as changed.
     */
    private void setImgBill(String sRef, int nImg) {
        if (sRef == null) {
            return;
        }
        if (sRef.isEmpty()) {
            return;
        }
        dbImage imageDb = new dbImage(POSCreditActivity.this);
        String sTemp = imageDb.getImage(sRef);
        if (sTemp != null) {
            img.set(nImg, Base64.decode(sTemp, Base64.DEFAULT));
            boolChangeImg[nImg] = true;
        }
        imageDb.close();
    }
    /**
     * Runs only while img is empty, so repeated calls keep loaded images. It creates maxImage (3)
     * null slots and a new flag array together, keeping both the same length.
     */
    private void setImageDefault() {
        if (img.size() == 0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }
    /**
     * Uses the static ctx, which must be set before this is clicked.
     */
    public void onClickQtyStatus(View view) {
        Toast.makeText(ctx, "ยอดประมาณการ สต็อก", Toast.LENGTH_SHORT).show();
    }

}
