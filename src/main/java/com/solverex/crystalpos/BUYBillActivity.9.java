/*
 * Lets a user record a purchase bill: it formats the cash and credit amount fields, shows a
 * payment-details dialog, and manages up to three image attachments (document, customer and
 * payment proof). Attachments live in the img list, indexed by the 1-based slot number Image1
 * minus one, and boolChangeImg marks which slots were modified. A picture is first decoded into
 * tmpBill, shown in the attachment dialog, and on confirm compressed to JPEG, Base64-encoded and
 * written to the matching image column through dbBUYBill. The two static handlers are created when
 * the payment dialog opens and route messages back into payment refresh and transaction save.
 */
package com.solverex.crystalpos;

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

public class BUYBillActivity extends AppCompatActivity {
    /**
     * Received-note counters; pressing Done on the money field resets all five to zero before the
     * change display is refreshed.
     */
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
    /**
     * Static so the same handler instance can be reached without a reference to this activity; a
     * new one replaces it on each payment click.
     */
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;

    // Loads a stored image by its code into the given attachment slot
    private void setImgBill(String imageCode, int index) {
        // A null or empty code leaves the slot untouched, and so does a code with no stored image;
        // img must already hold an element at index, since set does not grow the list.
        if (imageCode != null && !imageCode.isEmpty()) {
            dbImage dbImg = new dbImage(this);
            String imageData = dbImg.getImage(imageCode);
            if (imageData != null) {
                // The stored image is Base64 text, so it is decoded back to the raw bytes that
                // setPicTemp and the save path expect.
                img.set(index, Base64.decode(imageData, Base64.DEFAULT));
                boolChangeImg[index] = true;
            }
            dbImg.close();
        }
    }

    private void setMoney() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);

        // The same formatter, built from the global front and decimal digit counts, is attached to
        // both amount fields so they format input the same way.
        TextWatcher bathFormater = new TextWatcher_Bath(editMoney, _Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(), 38, this);
        editMoney.addTextChangedListener(bathFormater);

        editMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the Done action is consumed (returning true); any other action returns
                // false so the platform's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The counters are cleared before showBigChange so the change shown is worked
                    // out from the newly typed amount alone.
                    iReceived1000 = 0; iReceived500 = 0; iReceived100 = 0; iReceived50 = 0; iReceived20 = 0;

                    showBigChange();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow( textView.getWindowToken(), 0);

                    return true;
                }

                return false;
            }
        });

        // The credit field gets formatting only; it has no Done handler, so finishing input there
        // does not refresh the change.
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        TextWatcher bathFormater1 = new TextWatcher_Bath(editMoneyCredit, _Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(), 38, this);
        editMoneyCredit.addTextChangedListener(bathFormater1);
    }

    public void onClickSupplier(View view) {

        LinearLayout ll = (LinearLayout) findViewById(R.id.llCus);

        // Any state other than GONE, including INVISIBLE, is treated as shown and switches to
        // GONE.
        if (ll.getVisibility() == View.GONE) {
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
    }

    public void onClickPayment(View view) {
        // In view-only mode no handlers are created and no dialog opens; only a toast is shown.
        if (!_Global.boolPageViewOnly) {
            // A Handler built with no Looper binds to the current thread's looper; this runs in a
            // click callback, so handleMessage runs on the main thread.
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

            String strPaymentType = ((TextView) findViewById(R.id.payType)).getText().toString();

            Bundle args = new Bundle();
            TextView tLL;

            // Every branch puts all four keys, so the dialog always finds each one; unused keys
            // hold empty strings. For "PromptPay", Detailpay is sent as id_card and Detailpay2 as
            // otp; for "CreditCard", Detailpay is sent as credit_number.
            switch (strPaymentType) {
                case "CreditCard":
                    tLL = (TextView) findViewById(R.id.Detailpay);
                    args.putString("payment_type", strPaymentType);
                    args.putString("credit_number", tLL.getText().toString());
                    args.putString("id_card", "");
                    args.putString("otp", "");
                    break;
                case "PromptPay":
                    tLL = (TextView) findViewById(R.id.Detailpay);
                    TextView tLL2 = (TextView) findViewById(R.id.Detailpay2);
                    args.putString("payment_type", strPaymentType);
                    args.putString("credit_number", "");
                    args.putString("id_card", tLL.getText().toString());
                    args.putString("otp", tLL2.getText().toString());
                    break;
                default:
                    args.putString("payment_type", strPaymentType);
                    args.putString("credit_number", "");
                    args.putString("id_card", "");
                    args.putString("otp", "");
                    break;
            }

            getPaymentDetailsDialog(args);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void getPaymentDetailsDialog(Bundle args) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any dialog already shown under the same tag is removed first, so at most one payment
        // dialog exists at a time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null)	ft.remove(prev);
        // Adding the transaction to the back stack lets the back key reverse it and close the
        // dialog.
        ft.addToBackStack(null);
        PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, args).show(ft, "dialog");
    }

    public void setPicTemp() {
        // Image1 must be between 1 and 3 here; it maps to list index 0 to 2. If the slot is empty,
        // image1 keeps whatever image it already shows.
        img1 = this.img.get(this.Image1 - 1);
        if (img1 != null) {
            Bitmap byteArrToBitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);

            Bitmap newTmp;
            // The decoded picture is scaled through upsizePic with a target of 700 before display;
            // the stored bytes are not changed.
            newTmp = upsizePic(byteArrToBitmap, 700);
            image1.setImageBitmap(newTmp);
        }
    }

    public void OnclickTakePhoto(View view){

        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(BUYBillActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = (View) inflater.inflate(R.layout.alert_image_view_function, null);
        alertDialog2.setView(convertView);

        image1 = convertView.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        final TextView txtHeader = convertView.findViewById(R.id.txtHeader);

        // Slot numbers: imgPhoto uses 1 (document), imgPhotoCus uses 2 (customer), and both
        // photoImage and imgPhotoDeposit share slot 3 (payment). Any other view leaves Image1 as
        // it was.
        switch (view.getId()) {
            case R.id.imgPhoto:
                txtHeader.setText("แนบรูปเอกสาร");
                this.Image1 = 1;
                break;
            case R.id.photoImage:
                txtHeader.setText("แนบรูปการชำระเงิน");
                this.Image1 = 3;
                break;
            case R.id.imgPhotoCus:
                txtHeader.setText("แนบรูปลูกค้า");
                this.Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:
                txtHeader.setText("แนบรูปการชำระเงิน");
                this.Image1 = 3;
                break;
        }

        ImageView imgTakePhoto = convertView.findViewById(R.id.imgTakePhoto);
        ImageView imgSelectPhoto = convertView.findViewById(R.id.imgSelectPhoto);
        ImageView imgRotate = convertView.findViewById(R.id.imgRotate);
        ImageView imgClear = convertView.findViewById(R.id.imgClear);

        // One listener serves all four buttons, so onClickFunctionPhoto must be assigned before
        // this dialog opens, or the buttons do nothing.
        imgTakePhoto.setOnClickListener(onClickFunctionPhoto);
        imgSelectPhoto.setOnClickListener(onClickFunctionPhoto);
        imgRotate.setOnClickListener(onClickFunctionPhoto);
        imgClear.setOnClickListener(onClickFunctionPhoto);

        dbUserProfile userProfile = new dbUserProfile(this);
        final String myLanguage = userProfile.getMyLanguage();
        // The translation key is built from the slot number; for example slot 3 gives
        // "txtHeader3".
        final String nameFormId = "txtHeader" + String.valueOf(this.Image1) + "";
        // generate the header view text
        dbTranslate translate = new dbTranslate(getApplicationContext());
        Cursor cursor = translate.getItemFromActivityView("BUY_ACTIVITY", nameFormId, myLanguage);
        if (cursor != null) {
            int cursorCount = cursor.getCount();
            if (cursorCount > 0) {
                cursor.moveToFirst();
                // generate language by table
                for (int j = 0; j < cursorCount; j++) {
                    // The text in the cursor's current row is applied to txtHeader; cvText
                    // provides the default text for the same key.
                    translate.genView(this, convertView, R.id.txtHeader, cursor.getString(cursor.getColumnIndex("s_translate_item_text")), "1", nameFormId, myLanguage, "BUY_ACTIVITY", cvText.getAsString(nameFormId));
                }
            } else {
                // insert items in table
                translate.genTextFromActivityBuy(null);
                // update new empty items
                translate.genEmptyTextActivityBuy(myLanguage);
                // select the view again and generate it
                cursor = translate.getItemFromActivityView("BUY_ACTIVITY", nameFormId, myLanguage);
                if (cursor != null) {
                    cursorCount = cursor.getCount();
                    if (cursorCount > 0) {
                        cursor.moveToFirst();
                        // generate language by table
                        for (int j = 0; j < cursorCount; j++) {
                            translate.genView(this, convertView, R.id.txtHeader, cursor.getString(cursor.getColumnIndex("s_translate_item_text")), "1", nameFormId, myLanguage, "BUY_ACTIVITY");
                        }
                    }
                }
            }
            // The cursor and translator are closed only when the first query returned a cursor.
            cursor.close();
            translate.close();
        }

        setPicTemp();

        // View-only mode shows an existing attachment with a back button only; with an empty slot
        // the method returns before the dialog is built, so nothing opens.
        if (_Global.boolPageViewOnly) {
            if (img1 == null) {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }

            BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
            Bitmap bitmap = drawable.getBitmap();

            Bitmap newTmp;
            newTmp = upsizePic(bitmap, 700);
            image1.setImageBitmap(newTmp);

            int img1Len = img1.length;
            int kilobyte = img1Len/1024;
            // Size in kilobytes is the byte count divided by 1024, plus one. For example 1536
            // bytes gives 1 + 1 = 2, and exactly 2048 bytes gives 2 + 1 = 3.
            kilobyte = kilobyte + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(kilobyte)+"Kilobyte", Toast.LENGTH_LONG).show();

            alertDialog2.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }}) ;

            alertDialog2.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // A non-null tmpBill means a new picture was decoded, so it is saved. A null
                    // tmpBill, which the Remove action also produces, clears the slot instead.
                    if (tmpBill != null) {
                        BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
                        Bitmap bitmap = drawable.getBitmap();

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // What is compressed is tmpBill at full decoded size and JPEG quality 100,
                        // not the scaled bitmap shown in image1.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        img1 = stream.toByteArray();

                        int img1Len = img1.length;
                        int kilobyte = img1Len/1024;
                        kilobyte = kilobyte + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(kilobyte)+"Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int mII = Image1 - 1;
                        // The slot bytes are stored as Base64 text in the column chosen by index:
                        // 0 main, 1 customer, 2 transfer.
                        String img1Str = Base64.encodeToString(img.get(mII), Base64.DEFAULT);

                        ContentValues cv = new ContentValues();
                        if (mII == 0) cv.put("buy_lay_head_main_image_data", img1Str);
                        if (mII == 1) cv.put("buy_lay_head_customer_image_data", img1Str);
                        if (mII == 2) cv.put("buy_lay_head_transfer_image_data", img1Str);
                        dbBUYBill db = new dbBUYBill(getApplicationContext());
                        db.updatePosImage(cv);
                        db.close();
                    } else {
                        boolChangeImg1 = false;
                        int i = Image1 - 1;
                        ContentValues cv = new ContentValues();
                        // Clearing writes an empty string to the slot's column rather than leaving
                        // the stored value.
                        if (i == 0) cv.put("buy_lay_head_main_image_data", "");
                        if (i == 1) cv.put("buy_lay_head_customer_image_data", "");
                        if (i == 2) cv.put("buy_lay_head_transfer_image_data", "");

                        img1 = null;
                        img.set(Image1 - 1, img1);

                        boolChangeImg[Image1 - 1] = false;
                        // Image1 is reset to 0 after clearing, so it must be set again by opening
                        // the dialog from a photo view before the next slot access.
                        Image1 = 0;

                        dbBUYBill db = new dbBUYBill(getApplicationContext());
                        db.updatePosImage(cv);
                        db.close();
                    }

                    dialog.cancel();
                }
            });

            alertDialog2.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        alertDialog2.setView(convertView);
        alertDialog2.show();
    }

    View.OnClickListener onClickFunctionPhoto;

    public void onClickRotate(){
        if (image1 != null) {
            // Each call adds 90 degrees to the view's rotation, so four calls bring it back to its
            // starting angle.
            image1.setRotation(image1.getRotation() + 90);

            BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
            Bitmap bitmap = drawable.getBitmap();
            // The view's own transform matrix, which now includes the new rotation, is baked into
            // a new bitmap so the saved bytes match what is shown.
            Matrix matrix = image1.getMatrix();
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            Bitmap newTmp;
            newTmp = resizePic(rotateBitmap, 700);

            // The rotated JPEG replaces the current slot's bytes and marks the slot changed; this
            // holds only in memory until a confirm or another save writes it out.
            img1 = stream.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    public void onClickAddPhoto(View view) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Options are matched by their label text, so renaming an item without updating
                // these checks makes it do nothing.
                if (items[item].toString().equalsIgnoreCase("Take photo")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Android 6.0 and later, both camera and gallery first need
                        // READ_EXTERNAL_STORAGE; earlier versions grant it at install, so the
                        // action starts at once.
                        if (getApplication().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            // When permission must be requested, boolCemareOrGallery records which
                            // action was chosen: false for camera, true for gallery. Both requests
                            // use request code 1.
                            boolCemareOrGallery = false;
                            askForPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        cameraIntent();
                    }

                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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

                    // Remove puts the placeholder image into the view and into img1, and clears
                    // tmpBill so the next confirm empties the slot.
                    image1.setImageResource(R.drawable.change_attach);

                    BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    img1 = stream.toByteArray();
                    tmpBill = null;
                    boolChangeImg1 = true;
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Asks for the permission only if it is not already granted; both rationale branches send the
     * same request. The result is false on every path.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission( this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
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
        // Picks from external images and asks for a crop written to a new file URI; the result
        // comes back under REQ_CODE_PICK_IMAGE.
        Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        i.putExtra("crop", "true");

        // The output URI is kept in the static fileUri, so it is shared by every instance of this
        // activity.
        fileUri = getOutputMediaFileUri();
        i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        i.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(i, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    String mCurrentPhotoPath;

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // The CSGCamera folder must already exist; File.createTempFile throws IOException if the
        // directory is missing.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CSGCamera");
        File image = File.createTempFile("JPEG_TEMP_", ".jpg", storageDir);
        // The path is stored with a "file:" prefix, in URI-like form rather than as a plain path.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();

        return image;
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    private static final String IMAGE_DIRECTORY_NAME = "MyCameraApp";
    private static Uri fileUri = null;

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    private static File getOutputMediaFile() {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        // Returns null when the folder is missing and cannot be created.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File mediaFile;
        // Names have one-second resolution, so two calls in the same second produce the same file
        // name.
        String mImageName="IMG_"+ timeStamp +".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);

        return mediaFile;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        if (isSDCARDMounted()) {
            // The holder file sits at the root of external storage; createNewFile does nothing if
            // it already exists.
            File f = new File(Environment.getExternalStorageDirectory(),"temporary_holder.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {
                // On a creation error a message is queued through _Global, and the File is still
                // returned.
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        }
        // Returns null when external storage is not mounted for read and write.
        return null;
    }

    private boolean isSDCARDMounted(){
        String status = Environment.getExternalStorageState();
        // A read-only mount reports a different state, so it counts as not mounted.
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    public Bitmap decodeUri(Context c, Uri uri,final int requiredSize) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass decodes only the bounds to read the width and height, without allocating
        // pixels.
        o.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);

        int width_tmp = o.outWidth;
        int height_tmp = o.outHeight;

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // A sample size of 1 decodes the image at full resolution. The stream is opened again
        // because the first pass used up the earlier one.
        o2.inSampleSize = 1;

        // The decoded bitmap is also kept in tmpBill, which the attachment dialog's confirm button
        // saves.
        tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o2);

        return tmpBill;
    }

    /**
     * 1-based attachment slot chosen by the last photo view tapped: 1 document, 2 customer, 3
     * payment. 0 after a clear.
     */
    int Image1;
    /**
     * One flag per slot, indexed like img; it must hold at least three entries before any slot is
     * set.
     */
    boolean[] boolChangeImg;
    ImageView image1;
    ContentValues cvText;

    int CAMERA_CAPTURE;
    /**
     * Request codes passed to startActivityForResult; both stay 0 unless assigned.
     */
    int REQ_CODE_PICK_IMAGE;

    boolean boolCemareOrGallery;

    byte[] img1; String s;
    /**
     * Image bytes per slot: index 0 main or document, 1 customer, 2 payment. A null entry means
     * the slot is empty.
     */
    ArrayList<byte[]> img; boolean boolChangeImg1;

    /**
     * Most recent decoded picture waiting to be confirmed; null means confirming clears the
     * current slot.
     */
    Bitmap tmpBill;
}
