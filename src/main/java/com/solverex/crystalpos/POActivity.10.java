/*
 * Manages a purchase-order screen: it opens the payment-details dialog, toggles the supplier
 * panel, wires the money fields, keeps up to three attached photos and opens the product picker.
 * Photos live in the list img, indexed by the slot in Image1 minus one. The photo dialog edits the
 * current slot, and its confirm button writes the slot to the purchase-order record as Base64
 * through dbPO. Row deletion arrives through the static mHandlerDel, which removes the last item
 * row and subtracts its quantity and amount from the running totals. onStart schedules a delayed
 * refresh once per activity instance.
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
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class POActivity extends AppCompatActivity {
    /**
     * Running quantity total; the delete handler subtracts each removed row's quantity from it.
     */
    double dSumQty = 0;
    /**
     * Running amount total; the delete handler subtracts quantity times unit price for each
     * removed row.
     */
    double dTotalPaidAmt = 0;
    /**
     * Row count the delete handler relies on: it removes the TableLayout child at index
     * iMemRowCount - 1, meaning the last row.
     */
    int iMemRowCount = 0;
    //Payment
    int iReceived1000 = 0;
    /**
     * Per-denomination received counts; the money field's Done action resets all of them to zero
     * before showBigChange runs.
     */
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    /**
     * Static handlers are rebuilt on every onClickPayment call, so a message sent to them runs
     * against the activity that last opened the payment dialog.
     */
    static Handler mHandlerPaymentDetails, mHandlerPaymentDetailSave;
    int CAMERA_CAPTURE = 11;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Records which action asked for storage permission: false for the camera, true for the
     * gallery.
     */
    boolean boolCemareOrGallery = false;
    String mCurrentPhotoPath;
    ImageView image1;
    byte[] img1 = null;
    /**
     * Photo bytes per slot: index 0 is the document photo, 1 the customer photo and 2 the payment
     * photo. setPicTemp and the confirm button read and write it with Image1 - 1, so it must
     * already hold at least three entries.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    /**
     * Current photo slot, 1 to 3, set by OnclickTakePhoto; 0 after the confirm button clears a
     * slot.
     */
    int Image1 = 0;
    boolean boolChangeImg1 = false;
    /**
     * Parallel to img; set true when a slot's bytes are replaced or rotated.
     */
    boolean[] boolChangeImg;

    ContentValues cvText;
    /**
     * Full bitmap last decoded by decodeUri. When it is non-null, the confirm button saves it to
     * the slot; when it is null, the slot's column is cleared.
     */
    Bitmap tmpBill = null;
    /**
     * Replaced with a handler that deletes a row every time OnclickGroupProd runs.
     */
    public static Handler mHandlerDel = new Handler();
    private static Uri fileUri = null;

    /**
     * Static context that the delete handler uses to open dbPO.
     */
    static Context ctx;
    /**
     * Guard that keeps TimerRefresh from posting the runnable more than once.
     */
    boolean isRefresh = false;
    String s = "";
    /**
     * In view-only mode this shows a toast and opens nothing. Otherwise it packs the selected
     * payment type and its detail fields into a Bundle for the dialog.
     */
    public void onClickPayment(View view){
        if (!_Global.boolPageViewOnly){
            // A message to this handler redraws the payment section through RefreshPayment3.
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment3();
                }
            };

            // A message to this handler saves the transaction.
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransaction();
                }
            };
            TextView textTemp = (TextView) findViewById(R.id.Detailpay);
            TextView textTemp2 = (TextView) findViewById(R.id.Detailpay2);
            String strPaymentType = ((TextView) findViewById(R.id.payType)).getText().toString();
            Bundle args = new Bundle();

            // Every branch puts all four keys, with empty strings for fields that do not apply, so
            // the dialog always finds each key. For example, "PromptPay" sends Detailpay as
            // id_card and Detailpay2 as otp.
            switch (strPaymentType) {
                case "CreditCard":
                    args.putString("payment_type", strPaymentType);
                    args.putString("credit_number", textTemp.getText().toString());
                    args.putString("id_card", "");
                    args.putString("otp", "");

                    break;
                case "PromptPay":
                    args.putString("payment_type", strPaymentType);
                    args.putString("credit_number", "");
                    args.putString("id_card", textTemp.getText().toString());
                    args.putString("otp", textTemp2.getText().toString());

                    break;
                default:
                    args.putString("payment_type", strPaymentType);
                    args.putString("credit_number", "");
                    args.putString("id_card", "");
                    args.putString("otp", "");

                    break;
            }

            getPaymentDetailsDialog(args);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void getPaymentDetailsDialog(Bundle arguments) {
        // Any earlier fragment tagged "dialog" is removed in the same transaction, so only one
        // payment dialog is shown at a time.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        // Putting the transaction on the back stack means Back pops the dialog like any other
        // fragment change.
        ft.addToBackStack(null);

        PaymentDetailsDialog newFragment = PaymentDetailsDialog.newInstance(
                0, android.R.style.Theme_Holo_Light_Dialog, arguments);
        // show(ft, tag) adds the fragment under the tag "dialog" and commits the transaction.
        newFragment.show(ft, "dialog");
    }

    public void onClickSupplier(View view) {

        // Each call flips the supplier panel between GONE and VISIBLE.
        LinearLayout llCus = (LinearLayout) findViewById(R.id.llCus);
        if (llCus.getVisibility() == View.GONE) {
            llCus.setVisibility(View.VISIBLE);
        } else {
            llCus.setVisibility(View.GONE);
        }
    }

    private void setMoney() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        // The cash-received field and the credit field each get their own TextWatcher_Bath, using
        // the global integer and decimal digit limits.
        editMoney.addTextChangedListener(new TextWatcher_Bath(editMoney, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 30, POActivity.this));

        editMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's Done action is consumed. Any other action returns false so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    iReceived1000 =0;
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

        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        editMoneyCredit.addTextChangedListener(new TextWatcher_Bath(editMoneyCredit, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 31, POActivity.this));
    }

    public void setPicTemp() {
        // Image1 must be between 1 and img.size() or get throws. A null slot leaves the
        // placeholder set by the caller in place.
        img1 = img.get(Image1 - 1);
        if (img1 != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            // The decoded bitmap is passed through upsizePic with 700 before it is shown.
            image1.setImageBitmap(upsizePic(bitmap, 700));
        }
    }

    /**
     * Builds the attach-photo dialog for the slot picked by the tapped view. It localises the
     * header, loads the slot's saved image, and then adds either a read-only Back button or
     * Confirm/Back buttons that persist the slot.
     */
    public void OnclickTakePhoto(View view) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View customTitleView = inflater.inflate(R.layout.alert_image_view_function, null);
        builder.setView(customTitleView);
        image1 = (ImageView) customTitleView.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader = (TextView) customTitleView.findViewById(R.id.txtHeader);

        // Both the deposit icon and photoImage map to slot 3. An unlisted view id leaves Image1 at
        // its previous value.
        switch (view.getId()) {
            case R.id.imgPhoto:
                txtHeader.setText("แนบรูปเอกสาร");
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


        ImageView TakePhoto = (ImageView) customTitleView.findViewById(R.id.imgTakePhoto);
        ImageView SelectPhoto = (ImageView) customTitleView.findViewById(R.id.imgSelectPhoto);
        ImageView Rotate = (ImageView) customTitleView.findViewById(R.id.imgRotate);
        ImageView clear = (ImageView) customTitleView.findViewById(R.id.imgClear);


        TakePhoto.setOnClickListener(onClickFunctionPhoto);
        SelectPhoto.setOnClickListener(onClickFunctionPhoto);
        Rotate.setOnClickListener(onClickFunctionPhoto);
        clear.setOnClickListener(onClickFunctionPhoto);
//This for translate
        dbUserProfile db = new dbUserProfile(this);
        String strLang = db.getMyLanguage();
        // The translation key is built from the slot; for slot 2 it is "txtHeader2".
        String textView = "txtHeader" + String.valueOf(Image1);
        dbTranslate dbt = new dbTranslate(getApplicationContext());
        Cursor cr = dbt.getItemFromActivityView("BUY_ACTIVITY", textView, strLang);
        if (cr != null) {
            int rcdCount = cr.getCount();

            if (rcdCount > 0) {
                cr.moveToFirst();

                for (int i = 0; i < rcdCount; i++) {

                    dbt.genView(this, customTitleView, R.id.txtHeader, cr.getString(cr.getColumnIndex("s_translate_item_text")), "1"
                            , textView, strLang, "BUY_ACTIVITY", cvText.getAsString(textView));


                }
            } else {
                // With no translation rows, the defaults for the screen and the empty texts for
                // the language are generated, and then the same key is queried again.
                dbt.genTextFromActivityBuy(null);
                dbt.genEmptyTextActivityBuy(strLang);

                cr = dbt.getItemFromActivityView("BUY_ACTIVITY", textView, strLang);

                if (cr != null) {
                    rcdCount = cr.getCount();

                    if (rcdCount > 0) {
                        cr.moveToFirst();
                        for (int i = 0; i < rcdCount; i++) {
                            dbt.genView(this, customTitleView, R.id.txtHeader, cr.getString(cr.getColumnIndex("s_translate_item_text")), "1"
                                    , textView, strLang, "BUY_ACTIVITY");
                        }

                    }
                }
            }

            // The cursor and the translate database are closed only when the first query returned
            // a cursor.
            cr.close();
            dbt.close();
        }
        setPicTemp();
        if (_Global.boolPageViewOnly) {
            // In view-only mode an empty slot shows a toast and returns before the dialog is built
            // or shown.
            if (img1 == null) {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                image1.setImageBitmap(upsizePic(bitmap, 700));
                // Size in kilobytes rounded up by one. For example, 3000 bytes gives 3000 / 1024 +
                // 1 = 3.
                int imgSize = img1.length / 1024 + 1;
                Toast.makeText(getApplicationContext(), imgSize + "Kilobyte", Toast.LENGTH_LONG).show();

                builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int arg1) {
                        di.cancel();
                    }
                });
            }
        } else {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {


                }
            });
            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {

                    // A bitmap from the camera or gallery is present, so it is saved into the
                    // current slot.
                    if (tmpBill != null) {
                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                        // The image is re-encoded as JPEG at quality 100, and those bytes become
                        // the slot's stored data.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
                        img1 = stream1.toByteArray();
                        int imgSize = img1.length / 1024 + 1;
                        Toast.makeText(getApplicationContext(), imgSize + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int x = Image1 - 1;
                        String str = Base64.encodeToString(img.get(x), Base64.DEFAULT);
                        ContentValues cv = new ContentValues();
                        // The slot index chooses the purchase-order column: 0 the main image, 1
                        // the customer image, 2 the transfer image.
                        if (x == 0) {
                            cv.put("po_head_main_image_data",str);
                        }
                        if (x == 1) {
                            cv.put("po_head_customer_image_data",str);
                        }
                        if (x == 2) {
                            cv.put("po_head_transfer_image_data",str);
                        }
                        dbPO db = new dbPO(getApplicationContext());
                        db.updatePosImage(cv);
                        db.close();
                    } else {
                        boolChangeImg1 = false;
                        int x = Image1 - 1;
                        ContentValues cv = new ContentValues();
                        if (x == 0) {
                            cv.put("po_head_main_image_data","");
                        }
                        if (x == 1) {
                            cv.put("po_head_customer_image_data","");
                        }
                        if (x == 2) {
                            cv.put("po_head_transfer_image_data","");
                        }
                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                        // Resetting Image1 to 0 means no slot is selected until OnclickTakePhoto
                        // runs again.
                        Image1 = 0;

                        dbPO db = new dbPO(getApplicationContext());
                        db.updatePosImage(cv);
                        db.close();
                    }

                    dialog.cancel();
                }
            });

            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        builder.setView(customTitleView);
        builder.show();
    }

    /**
     * Adds 90 degrees to the preview's rotation and bakes the view's matrix into a new bitmap. The
     * JPEG result is stored in the current slot and marked as changed. Image1 must be 1 or more.
     */
    public void onClickRotate() {

        if (image1 != null) {
            float rotation = image1.getRotation() + 90;
            image1.setRotation(rotation);
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            Matrix matrix = image1.getMatrix();
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
            Bitmap ResizeBitmap = resizePic(bitmap, 700);
            img1 = stream1.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    /**
     * Options are matched by their label text, ignoring case, so the order of the items does not
     * matter.
     */
    public void onClickAddPhoto(View v) {
        final CharSequence[] items = {
                "Take photo", "Choose from gallery",
                "Remove", "Cancel", "Rotate"
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(POActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {

                    // On API 23 and later, storage permission is checked first. If it is missing,
                    // the request is made and the camera does not open in this call.
                    if (Build.VERSION.SDK_INT >= 23) {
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
                    // Rotate works on the preview created by OnclickTakePhoto, and does nothing if
                    // none exists yet.
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // Remove shows the placeholder and encodes it into img1, and clears tmpBill so
                    // the confirm button takes the clearing path.
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
                    img1 = stream1.toByteArray();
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
     * Both branches make the same request, and the answer comes later through the activity's
     * permission-result callback. The method returns false on every path.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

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
        // Opens a picker over external images with crop extras. The output location comes from
        // getOutputMediaFileUri and is kept in the static fileUri. The result comes back with
        // REQ_CODE_PICK_IMAGE.
        Intent gallery =
                new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallery.setType("image/*");
        gallery.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri();
        gallery.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        gallery.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(gallery, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    /**
     * Creates a uniquely named temp JPEG in Pictures/CSGCamera and records its path, with a
     * "file:" prefix, in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_TEMP_";
        File storageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "CSGCamera");

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    private void cameraIntent() {
        // Camera capture is delegated to CameraAndGallery, and the result comes back under
        // CAMERA_CAPTURE.
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    /**
     * Creating file uri to store image
     */
    private static Uri getOutputMediaFileUri() {
        // When getOutputMediaFile returns null because the directory cannot be created, that null
        // is passed straight to Uri.fromFile.
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * returning image file
     */
    private static File getOutputMediaFile() {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // If the directory cannot be created, the failure is logged and null is returned, so
            // no file is named.
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name has one-second resolution, so two calls within the same second produce the same
        // path.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");


        return mediaFile;
    }

    /**
     * Decodes the image at the Uri twice: first for its bounds only, then in full at sample size
     * 1. The stream is opened again for the second decode because the first read uses it up. The
     * result is also kept in tmpBill for the confirm button.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o2);
        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Always uses the same name in the external storage root, so each use overwrites the last.
     * createNewFile does nothing if the file already exists.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(),
                    "temporary_holder.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {

                // A creation failure only sets a toast message, and the file object is still
                // returned.
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        } else {
            // Null when external storage is not mounted, so getTempUri receives null.
            return null;
        }
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * In edit mode this opens the product picker with request code 4 and marks the product page as
     * active. The delete handler is installed in both modes.
     */
    public void OnclickGroupProd(View view) {
        if (!_Global.boolPageViewOnly) {
            //Start Activity Product Metro>>>
            Intent mainIntent = new Intent(this, ProductMetro.class);
            mainIntent.putExtra("SelectProduct", "ProductMetro");
            mainIntent.putExtra("POProduct", "Product");
            mainIntent.putExtra("HashTag", "");
            mainIntent.putExtra("ListProduct", "ProductList");

            startActivityForResult(mainIntent, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 15;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The last row is always the one removed, whichever row's delete icon sent the
                // message.
                int iLastRowCount = iMemRowCount - 1;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                dbPO db = new dbPO(ctx);
                TableRow tr = null;
                final View vtr = tl.getChildAt(iLastRowCount);
                double dMinusQty = 0;
                double dMinusPrice = 0;

                if (vtr instanceof TableRow) {
                    tr = (TableRow) vtr;

                    TextView tv40 = tr.findViewById(R.id.textItemQtyAndPrice);
                    String strQtyAndPrice = String.valueOf(tv40.getText());
                    // The row text must read "quantity @ price". For example, "2 @ 1,250.00" gives
                    // a quantity of 2, and the price is parsed with the default locale to 1250.0.
                    String strPriceAfterCurrencySign = strQtyAndPrice.substring(
                            strQtyAndPrice.indexOf("@") + 1).trim();
                    dMinusQty = Double.parseDouble(strQtyAndPrice.substring(0,
                            strQtyAndPrice.indexOf("@")).trim());
                    // If the price fails to parse, dMinusPrice stays 0: the quantity is still
                    // subtracted but the amount is not.
                    try {
                        dMinusPrice = Double.parseDouble((NumberFormat.getNumberInstance(Locale.getDefault())).parse(strPriceAfterCurrencySign).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tl.removeView(tr);

                    // Update image position
                    for (int i = 0; i < tl.getChildCount(); i++) {
                        // Every remaining child is cast to TableRow, and the detail and delete
                        // icons are re-tagged 1-based by their new position.
                        TableRow tr2 = (TableRow) tl.getChildAt(i);
                        ((ImageView) tr2.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(i + 1));
                        ((ImageView) tr2.findViewById(R.id.imageDeleteItem)).setTag(Integer.toString(i + 1));
                    }
                }

                // The totals change only after a row was found; otherwise both deltas are 0.
                // RefreshAllItems then redraws from the updated state.
                dSumQty -= dMinusQty;
                dTotalPaidAmt -= (dMinusQty * dMinusPrice);
                RefreshAllItems();

            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting the timer here means it is checked again each time the activity becomes
        // visible, but the isRefresh guard lets it post only once.
        TimerRefresh();
    }

    final Handler timerHandler = new Handler();
    private void TimerRefresh(){
        if (!isRefresh) {
            // Clears the last scanned barcode before the first refresh is scheduled.
            _gb.lastBarcode = "";

            isRefresh = true;
            // timerRunnable is posted to run once after a 3000 ms delay.
            timerHandler.postDelayed(timerRunnable, 3000L);
        }
    }
}
