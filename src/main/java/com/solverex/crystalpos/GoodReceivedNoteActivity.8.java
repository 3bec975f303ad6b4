/*
 * Runs the goods received note screen: it attaches a photo of the paper document, lets the user
 * add products to the note and delete them, and takes barcodes typed in by a keyboard-style
 * scanner. A document photo comes from the camera or gallery and is decoded into tmpBill. The
 * confirm button of OnclickTakePhoto writes it as Base64 into the temporary note table through
 * dbGoodReceivedNoteTemp. OnclickGroupProd opens product selection and installs the static
 * mHandlerDel that deletes a row and subtracts it from dSumQty and dTotalPaidAmt. Key presses
 * collect in s until Enter hands them to SetNewItem. onStart starts a repeating timer that
 * onDestroy removes.
 */
package com.solverex.crystalpos;

import android.Manifest;
import android.app.AlertDialog;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Date;
import java.util.Locale;

public class GoodReceivedNoteActivity extends AppCompatActivity {

    /**
     * Request code given to CameraAndGallery.cameraIntent; REQ_CODE_PICK_IMAGE plays the same role
     * for the gallery chooser, so the two results can be told apart.
     */
    int CAMERA_CAPTURE = 11;
    int REQ_CODE_PICK_IMAGE = 14;

    int Image1;
    /**
     * The delete handler removes the row at index iMemRowCount - 1 of tlInvItems, so this count
     * must match the rows shown.
     */
    int iMemRowCount = 0;

    String mCurrentPhotoPath;

    /**
     * Records which action was waiting when storage permission was requested: false for camera,
     * true for gallery.
     */
    boolean boolCemareOrGallery = false;

    /**
     * JPEG bytes of the attached document; null means no attachment. Its size is shown in
     * kilobytes rounded up.
     */
    byte[] img1 = null;

    /**
     * Running quantity and amount totals; the delete handler subtracts the removed row's quantity
     * and quantity times cost from them.
     */
    double dSumQty = 0,
            dTotalPaidAmt = 0;

    /**
     * Static, and replaced by each OnclickGroupProd call; any message posted to it deletes a row,
     * and the message content is not read.
     */
    public static Handler mHandlerDel = new Handler();
    boolean boolChangeImg1 = false;
    static Context ctx;
    /**
     * Last bitmap decoded by decodeUri. The confirm button saves it when set and clears the stored
     * image when it is null.
     */
    Bitmap tmpBill = null;

    private static Uri fileUri = null;

    ImageView image1;

    /**
     * Looked up by the translation view id (for example "txtHeader1") and passed to genView when
     * translation rows already exist.
     */
    ContentValues cvText;

    // Characters typed by a keyboard-wedge scanner, flushed on Enter
    String s = "";
    /**
     * Time of the first key of the scan in progress; a gap over 1000 ms starts a new scan.
     */
    long timereceive = 0;
    /**
     * Keeps TimerRefresh from posting a second runnable when onStart runs again; onDestroy clears
     * it.
     */
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();

    private void setCamera() {
    }

    /**
     * Builds the attachment dialog around the shared image1 view, so the rotate, remove and decode
     * paths all act on this dialog's picture.
     */
    public void OnclickTakePhoto(View view) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View view2 = getLayoutInflater().inflate(R.layout.alert_image_view_function, null);

        alertDialog.setView(view2);

        image1 = (ImageView) view2.findViewById(R.id.imageAlert);

        image1.setImageResource(R.drawable.change_attach);

        TextView txtHeader = (TextView) view2.findViewById(R.id.txtHeader);
        txtHeader.setText("แนบรูปเอกสาร");

        ImageView imageTakePhoto = (ImageView) view2.findViewById(R.id.imgTakePhoto),
                imageSelectPhoto = (ImageView) view2.findViewById(R.id.imgSelectPhoto);

        ImageView imgRotate = (ImageView) view2.findViewById(R.id.imgRotate);
        ImageView imgClear = (ImageView) view2.findViewById(R.id.imgClear);
        imageTakePhoto.setOnClickListener(onClickFunctionPhoto);
        imageSelectPhoto.setOnClickListener(onClickFunctionPhoto);
        imgRotate.setOnClickListener(onClickFunctionPhoto);
        imgClear.setOnClickListener(onClickFunctionPhoto);

        //set lang
        dbUserProfile obDbUserProfile = new dbUserProfile(GoodReceivedNoteActivity.this);
        String myLanguage = obDbUserProfile.getMyLanguage();

        String baseId = "txtHeader";
        String sysView = "BUY_ACTIVITY";

        // Translation key is the base id plus "1", giving "txtHeader1" under the BUY_ACTIVITY
        // view.
        String ids = baseId + String.valueOf(1);
        dbTranslate obDbTrn = new dbTranslate(getApplicationContext());
        Cursor cursor = obDbTrn.getItemFromActivityView(sysView, ids, myLanguage);

        int totalCount;
        if (cursor != null) {
            totalCount = cursor.getCount();
            if (totalCount > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < totalCount; i++) {
                    obDbTrn.genView(GoodReceivedNoteActivity.this, view2, R.id.txtHeader, cursor.getString(cursor.getColumnIndex("s_translate_item_text")), "1", ids, myLanguage, sysView, cvText.getAsString(ids));
                }
            } else {
                // With no translation rows, the default texts are generated first and the lookup
                // runs once more so the header can still be set.
                obDbTrn.genTextFromActivityBuy(null);
                obDbTrn.genEmptyTextActivityBuy(myLanguage);
                cursor = obDbTrn.getItemFromActivityView(sysView, ids, myLanguage);
                if (cursor != null) {
                    totalCount = cursor.getCount();
                    if (totalCount > 0) {
                        cursor.moveToFirst();
                        for (int i = 0; i < totalCount; i++) {
                            obDbTrn.genView(this, view2, R.id.txtHeader, cursor.getString(cursor.getColumnIndex("s_translate_item_text")), "1", ids, myLanguage, sysView);
                        }
                    }
                }
            }
            // The cursor and translator are closed only when the first lookup returned a cursor.
            cursor.close();
            obDbTrn.close();
        }
        //end lang

        if (img1 != null) {
            setPicTemp();
        }
        // In view-only mode there is only a back button. Without an attachment, a toast is shown
        // and the method returns before the dialog is built.
        if (_Global.boolPageViewOnly) {
            if (img1 != null) {
                Bitmap rB = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                rB = upsizePic(rB, 700);
                image1.setImageBitmap(rB);

                // Whole kilobytes rounded up by adding one: 1500 bytes gives 1 + 1 = 2, and
                // exactly 2048 bytes gives 3.
                int KBimage = (img1.length / 1024) + 1;
                Toast.makeText(getApplicationContext(), String.valueOf(KBimage) + "Kilobyte", Toast.LENGTH_LONG).show();
                alertDialog.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
            } else {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            image1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                }
            });

            alertDialog.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // tmpBill, not the displayed bitmap, is compressed at JPEG quality 100. After
                    // Remove it is null, so confirming then clears the stored image.
                    if (tmpBill != null) {

                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                        img1 = stream.toByteArray();
                        int KBimage = (img1.length / 1024) + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(KBimage) + "Kilobyte", Toast.LENGTH_LONG).show();

                        boolChangeImg1 = true;
                        Image1 = 0;

                        // The image is stored as Base64 text in grn_head_main_image_data; the else
                        // branch writes an empty string to erase it.
                        String strPicPosImg1 = Base64.encodeToString(img1, Base64.DEFAULT);
                        ContentValues cv = new ContentValues();
                        cv.put("grn_head_main_image_data", strPicPosImg1);
                        dbGoodReceivedNoteTemp obDbGoodReceived = new dbGoodReceivedNoteTemp(getApplicationContext());
                        obDbGoodReceived.updatePosImage(cv);
                        obDbGoodReceived.close();
                    } else {
                        img1 = null;
                        boolChangeImg1 = false;
                        ContentValues cv = new ContentValues();
                        cv.put("grn_head_main_image_data", "");
                        dbGoodReceivedNoteTemp obDbGoodReceived = new dbGoodReceivedNoteTemp(getApplicationContext());
                        obDbGoodReceived.updatePosImage(cv);
                        obDbGoodReceived.close();
                    }
                    dialog.cancel();
                }
            });

            alertDialog.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        alertDialog.setView(view2);
        alertDialog.show();
    }

    private void getTranslateFromDb() {
    }

    private void RefreshPayment() {
    }

    /**
     * Each call adds 90 degrees to the view's rotation, so the angle keeps growing: 90, 180, 270,
     * 360. The bitmap is redrawn through the view's matrix and re-encoded into img1, marking the
     * image as changed.
     */
    public void onClickRotate() {
        if (image1 != null) {

            image1.setRotation(image1.getRotation() + 90);

            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();

            Matrix matrix = image1.getMatrix();

            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            resizePic(rotateBitmap, 700);

            img1 = stream.toByteArray();
            boolChangeImg1 = true;
        }
    }

    /**
     * Branches are chosen by matching the label text, so changing a label in items also changes
     * which branch runs.
     */
    public void onClickAddPhoto(View v) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                    // On Android 6.0 and later storage access is checked at run time; before that
                    // it is granted at install, so the intent starts directly.
                    if (currentapiVersion >= Build.VERSION_CODES.M) {

                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                            cameraIntent();
                        } else {

                            // The pending choice is remembered before the request, which uses
                            // request code 1.
                            boolCemareOrGallery = false;

                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        cameraIntent();
                    }

                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {

                    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                    if (currentapiVersion >= Build.VERSION_CODES.M) {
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

                    // Remove shows the placeholder and sets tmpBill to null, so a later confirm in
                    // OnclickTakePhoto stores an empty image.
                    image1.setImageResource(R.drawable.change_attach);

                    Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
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
     * Sends a request only while the permission is missing; both rationale branches send the same
     * request, and the method always returns false.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
        return false;
    }

    /**
     * Asks a picker for an image with crop extras and an output file from getOutputMediaFileUri,
     * and wraps it in a chooser returning REQ_CODE_PICK_IMAGE.
     */
    private void galleryIntent() {
        Intent gallaryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallaryIntent.setType("image/*");

        gallaryIntent.putExtra("crop", "true");

        fileUri = getOutputMediaFileUri();
        gallaryIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        gallaryIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(gallaryIntent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    /**
     * createTempFile adds unique digits between prefix and suffix in Pictures/CSGCamera; the path
     * is kept with a "file:" prefix in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {

        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"CSGCamera");
        File img = File.createTempFile("JPEG_TEMP_", ".jpg", dir);
        mCurrentPhotoPath = "file:" + img.getAbsolutePath();
        return img;
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {

        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Creates Pictures/MyCameraApp on demand and returns null when that fails. The name has second
     * precision, so two calls in the same second give the same path.
     */
    private static File getOutputMediaFile() {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),  "MyCameraApp");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + ("IMG_" + timeStamp + ".jpg"));
        return mediaFile;
    }

    /**
     * The first pass sets inJustDecodeBounds to read only the dimensions. The stream is reopened
     * because decoding uses it up, and the second pass decodes at full size since inSampleSize is
     * 1. The result is also stored in tmpBill for the confirm button.
     */
    public  Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws FileNotFoundException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, options);
        int width_tmp = options.outWidth, height_tmp = options.outHeight;

        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = 1;
        tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, options2);
        return tmpBill;

    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns null when external storage is not mounted. If createNewFile fails, a message is set
     * through _Global and the file is still returned.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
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

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount gives a different state string and returns
     * false.
     */
    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * Unless the page is view-only, opens ProductMetro with request code 4 and sets the
     * product-page flags. The delete handler is installed in either case.
     */
    public void OnclickGroupProd(View v) {

        if (_Global.boolPageViewOnly == false) {

            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("GRNProduct", "Product");
            intent.putExtra("HashTag","");
            intent.putExtra("ListProduct","ProductList");
            startActivityForResult(intent, 4);

            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 17;

        }
        else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        mHandlerDel = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                double prodCostPrice = 0.0;
                double prodQty = 0.0;

                // The row to remove is the one at index iMemRowCount - 1, not one chosen by the
                // message.
                int tag = iMemRowCount - 1;

                getLayoutInflater();

                TableLayout thisLayout = (TableLayout)findViewById (R.id.tlInvItems);
                new dbGoodReceivedNoteTemp(ctx);
                View tV1 = thisLayout.getChildAt(tag);

                if (tV1 instanceof TableRow){
                    TableRow thisRow = (TableRow) tV1;

                    TextView tvItemQtyAndPriceSelectedRow = (TextView)thisRow.findViewById(R.id.textItemQtyAndPrice);

                    // The row text has the form quantity @ cost. For "1,200 @ 35.50", the commas
                    // are stripped and the part before @ gives 1200.0. The part after @ is parsed
                    // by the locale NumberFormat into 35.5. Totals then drop by 1200 and 42600.
                    String s = String.valueOf(tvItemQtyAndPriceSelectedRow.getText());
                    final String strPriceCost = s.substring(s.indexOf("@") + 1).trim();

                    String p = s.replace(",","");
                    int atPos = p.indexOf("@");
                    p = p.substring(0, atPos).trim();

                    prodQty = Double.parseDouble(p);

                    NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                    // On a parse failure the cost stays 0, so only the quantity total changes.
                    try {
                        Number number = format.parse(strPriceCost);
                        prodCostPrice =  Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    thisLayout.removeView(thisRow);

                    // Renumber the remaining rows
                    for (int i = 0; i < thisLayout.getChildCount(); i++) {
                        TableRow child = (TableRow) thisLayout.getChildAt(i);
                        ImageView imgPicItems = (ImageView) child.findViewById(R.id.imageItemsDetails);
                        imgPicItems.setTag(Integer.toString(i + 1));
                        ImageView imageImageView = (ImageView) child.findViewById(R.id.imageDeleteItem);
                        imageImageView.setTag(Integer.toString(i + 1));
                    }
                }

                // If the child was not a TableRow, both values are still 0 and the totals stay the
                // same, but RefreshAllItems still runs.
                dSumQty = dSumQty-prodQty;
                dTotalPaidAmt = dTotalPaidAmt - (prodQty*prodCostPrice);//Remove Sum Price

                RefreshAllItems();
            }
        };
    }

    public void ClickCustomerDetail(View view) {
    }

    public void showTotal() {
    }

    @Override
    public boolean dispatchKeyEvent( KeyEvent event ) {
        if(event.getAction()==KeyEvent.ACTION_DOWN) {
            Log.i("key pressed", String.valueOf(event.getKeyCode()));

            if (event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {

                SetNewItem(s);
                s = "";
                return true;
            }

            // Start a new scan when keys arrive more than a second apart
            long currentTime = System.currentTimeMillis();
            long timeDelta = currentTime - timereceive;
            if(timeDelta > 1000)
            {
                timereceive = currentTime;
                s = "";
            }
            // Keys with no Unicode character, such as Shift, give 0 and are not added.
            char pressedKey = (char) event.getUnicodeChar();
            if (pressedKey != 0)
                s += pressedKey;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }

    /**
     * Clears _gb.lastBarcode and posts timerRunnable for the first time after 3000 ms, once
     * per isRefresh cycle.
     */
    private void TimerRefresh(){
        if (!isRefresh){
            _gb.lastBarcode = "";
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);// 3sec
        }
    }

    /**
     * Works only when isBarcodeFormat returns 1. The first matching product row supplies cost
     * price, code, purchase unit and name.
     */
    private void SetNewItem(String barcode){
        if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {

            dbProduct objDbProduct = new dbProduct(this);
            Cursor cursor = objDbProduct.getProdDetail(barcode, "Barcode");
            int countProduct=0;
            String strProductCode="";
            double productPrice = 0.0;
            String productUnit="", productName = "";

            if (cursor != null) {
                countProduct = cursor.getCount();
                if (cursor.moveToFirst()) {
                    productPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_cost_price"));
                    strProductCode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
                    productUnit = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
                    productName = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
                }
            }

            // A product is added with quantity 1 at its cost price only when s_prod_for_purch is
            // "1"; any other value shows a toast.
            if (countProduct > 0){
                String strForPrice = cursor.getString(cursor.getColumnIndex("s_prod_for_purch"));
                if (strForPrice.equalsIgnoreCase("1")){
                    addItems(barcode, productName, 1, productPrice, strProductCode, cursor.getString(cursor.getColumnIndex("s_gprod_type")));
                }
                else{
                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับใบสำคัญรับจ่าย", Toast.LENGTH_LONG).show();
                }

            }
            else {
                // For an unknown barcode, the detail screen gets the barcode with empty name, unit
                // and code, price 0 and quantity 1, keyed by the current row count of the
                // temporary table.
                Bundle bundle = new Bundle();
                bundle.putString("barcode", barcode);
                bundle.putString("pdname", productName);
                bundle.putString("price", CsgProviderHelper.Format(2, productPrice));
                bundle.putString("qty", CsgProviderHelper.Format(2, 1.0));
                bundle.putString("unit", productUnit);
                bundle.putString("code",strProductCode);

                dbGoodReceivedNoteTemp obDbGoodReceivedNoteTemp = new dbGoodReceivedNoteTemp(GoodReceivedNoteActivity.this);
                int iPosId = obDbGoodReceivedNoteTemp.getPosItemRowCount();
                GoodReceivedNoteActivity.this.GetItemDetails(iPosId, bundle);
            }
        }

        // The scanned text is toasted even when it fails the format check, and focus leaves the
        // money field afterwards.
        Toast.makeText(this, barcode, Toast.LENGTH_LONG).show();

        EditText editMoneyAmt = (EditText) findViewById(R.id.editMoney);
        editMoneyAmt.clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag and removing the pending runnable stops the timer and lets a new
        // activity instance start it again.
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }
}
