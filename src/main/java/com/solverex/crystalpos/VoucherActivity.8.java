/*
 * Runs a point-of-sale voucher screen that attaches a document photo, turns scanned barcodes into
 * item rows, opens a product picker and deletes item rows. A photo taken by camera or picked from
 * the gallery is decoded into tmpBill and shown in a dialog; confirming compresses tmpBill to
 * JPEG, keeps the bytes in img1 and writes them as Base64 into the voucher temp table. Key presses
 * are collected into a barcode string that SetNewItem looks up when Enter arrives. Opening the
 * product picker also installs the static mHandlerDel, which removes the last item row and
 * subtracts its quantity and amount from the running totals. onStart posts a delayed timer
 * runnable once, and onDestroy cancels it.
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
import android.view.LayoutInflater;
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

public class VoucherActivity extends AppCompatActivity {

    static Context ctx;
    final Handler timerHandler = new Handler();
    /**
     * Running totals of quantity and amount; the delete handler subtracts a removed row's share
     * from them.
     */
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    /**
     * Number of item rows; the delete handler treats iMemRowCount - 1 as the index of the row to
     * remove.
     */
    int iMemRowCount = 0;
    int Image1;
    /**
     * Request codes passed to startActivityForResult: 11 for the camera and 14 for the gallery
     * picker.
     */
    int CAMERA_CAPTURE = 11;
    int REQ_CODE_PICK_IMAGE = 14;
    boolean boolCemareOrGallery = false;
    /**
     * JPEG bytes of the current attachment, or null when there is none; boolChangeImg1 marks that
     * they were changed here.
     */
    byte[] img1= null;
    boolean boolChangeImg1 = false;
    /**
     * Bitmap decoded by decodeUri; the confirm button stores it, and a null value there clears the
     * stored image.
     */
    Bitmap tmpBill = null;
    /**
     * Characters gathered for the barcode now being typed; timereceive is when that sequence
     * started.
     */
    String s = "";
    long timereceive = 0;
    boolean isRefresh = false;
    ImageView image1;
    String mCurrentPhotoPath;
    ContentValues cvText;
    private static Uri fileUri = null;

    /**
     * Static and replaced with a new handler each time OnclickGroupProd runs, so only the newest
     * one is reachable through this field.
     */
    public static Handler mHandlerDel = new Handler();

    //set image to image view
    public void OnclickTakePhoto(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_image_view, null);
        builder.setView(alertLayout);
        image1 = (ImageView) alertLayout.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader = alertLayout.findViewById(R.id.txtHeader);
        txtHeader.setText("แนบรูปเอกสาร");
        int iName = 1;
        //#### Language Module
        Cursor cr;
        dbTranslate dbtrans;
        dbUserProfile bs;
        String languageuse, column_name, screen_active, default_value;
        bs = new dbUserProfile(this);
        languageuse = bs.getMyLanguage();
        // With iName fixed at 1, the translation key is always "txtHeader1" in screen
        // "BUY_ACTIVITY".
        column_name = "txtHeader" + iName;
        screen_active = "BUY_ACTIVITY";
        dbtrans = new dbTranslate(getApplicationContext());
        cr = dbtrans.getItemFromActivityView(screen_active,column_name,languageuse);
        if (cr != null) {
            int intRow = cr.getCount();
            if (intRow > 0) {
                cr.moveToFirst();
                for (int i = 0; i < intRow; i++) {
                    default_value = cr.getString(cr.getColumnIndex("s_translate_item_text"));
                    dbtrans.genView(this,alertLayout, R.id.txtHeader, default_value,"1", column_name, languageuse, screen_active, cvText.getAsString(column_name));
                }
            } else {
                // When no translation row exists, default rows are generated and the lookup is run
                // again, so the header can be translated the first time this dialog is used.
                dbtrans.genTextFromActivityBuy(null);
                dbtrans.genEmptyTextActivityBuy(languageuse);
                cr = dbtrans.getItemFromActivityView(screen_active,column_name,languageuse);
                if (cr != null) {
                    intRow = cr.getCount();
                    if (intRow > 0) {
                        cr.moveToFirst();
                        for (int i = 0; i < intRow; i++) {
                            default_value = cr.getString(cr.getColumnIndex("s_translate_item_text"));
                            dbtrans.genView(this,alertLayout, R.id.txtHeader, default_value,"1", column_name, languageuse, screen_active);
                        }
                    }
                }
            }
            // The cursor and helper are closed only when the first lookup returned a cursor.
            cr.close();
            dbtrans.close();
        }
        //#### End
        if (img1 != null) {
            setPicTemp();
        }

        // In view-only mode the dialog only shows the picture with a back button; with no
        // attachment it shows a toast and returns before any dialog is built.
        if(_Global.boolPageViewOnly) {
            if(img1==null) {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }

            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            image1.setImageBitmap(upsizePic(bitmap, 700));
            // Size rounds up in kilobytes and always adds one: 3000 bytes gives 3000/1024 = 2,
            // plus 1 = 3; exactly 2048 bytes also gives 3.
            int length = img1.length / 1024 + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(length) + "Kilobyte", Toast.LENGTH_LONG).show();
            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        else {
            // In edit mode a tap on the picture opens the take, choose, remove, rotate menu.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickAddPhoto(view);
                }
            });
            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // มีข้อมูล
                    if (tmpBill != null) {
                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // The stored bytes come from tmpBill at JPEG quality 100, not from the
                        // bitmap read from the view.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                        img1 = byteArrayOutputStream.toByteArray();
                        int length = img1.length / 1024 + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(length) + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg1 = true;
                        Image1 = 0;

                        // Flag 0 is Base64.DEFAULT; the text goes into
                        // voucher_head_main_image_data through updatePosImage.
                        String str = Base64.encodeToString(img1, 0);
                        ContentValues num = new ContentValues();
                        num.put("voucher_head_main_image_data", str);
                        dbVoucherTemp dbs = new dbVoucherTemp(getApplicationContext());
                        dbs.updatePosImage(num);
                        dbs.close();
                    }
                    else {
                        // Without a picked bitmap (also after Remove, which nulls tmpBill) both
                        // the in-memory bytes and the stored column are cleared, the column to an
                        // empty string.
                        img1 = null;
                        boolChangeImg1 = false;
                        ContentValues num = new ContentValues();
                        num.put("voucher_head_main_image_data", "");
                        dbVoucherTemp dbs = new dbVoucherTemp(getApplicationContext());
                        dbs.updatePosImage(num);
                        dbs.close();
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
        builder.setView(alertLayout);
        builder.show();
    }

    public void onClickRotate(){
        if(image1 != null){
            // Each call adds 90 degrees to the view, so four calls bring it back to 360.
            image1.setRotation(image1.getRotation()+90);
            Bitmap  bitmap  = ((BitmapDrawable)image1.getDrawable()).getBitmap();
            Matrix matrix   = image1.getMatrix();
            // getMatrix includes the view's rotation, so the new bitmap is turned by the same
            // angle before it is compressed into img1.
            Bitmap  rotatedBitmap   = Bitmap.createBitmap(bitmap , 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream bAOS = new ByteArrayOutputStream();
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bAOS);

            Bitmap sizedImg = resizePic(rotatedBitmap, 700);
            img1 = bAOS.toByteArray();
            boolChangeImg1 = true;

        }
    }
    public void onClickAddPhoto(View view) {
        // Actions are chosen by comparing these labels below, so a renamed label must be renamed
        // in its comparison too; the array order sets the menu order.
        final CharSequence[] items = {"Take photo", "Choose from gallery","Remove","Cancel","Rotate"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // คือ SDK 22 ลงไป ไม่ต้องขอ Dangerous Permission ตอนติดตั้งครั้งแรก
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The camera is also gated on READ_EXTERNAL_STORAGE; false marks the
                            // camera as the pending choice, true the gallery, and nothing opens
                            // here because the answer arrives later.
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        } else {
                            cameraIntent();
                        }
                    } else
                        cameraIntent();
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // คือ SDK 22 ลงไป ไม่ต้องขอ Dangerous Permission ตอนติดตั้งครั้งแรก
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        } else {
                            galleryIntent();
                        }
                    } else
                        galleryIntent();
                } else if(items[item].toString().equalsIgnoreCase("Rotate")){
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // Remove puts the placeholder drawable back and stores its JPEG bytes in img1,
                    // while nulling tmpBill means a later confirm clears the saved image.
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap mBM = ((BitmapDrawable)image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream baos  = new ByteArrayOutputStream();
                    mBM.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1	= baos.toByteArray();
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
     * Both branches make the same request with the given code, and the method always returns
     * false, whatever the permission state.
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

    private void galleryIntent() {
        Intent intent;
        // Asks for one image from external media, adding crop and output extras; the result comes
        // back with REQ_CODE_PICK_IMAGE (14) through a chooser.
        intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop","true");
        // The target Uri is kept in the static fileUri at the moment the intent is built.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri = getOutputMediaFileUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent = Intent.createChooser(intent, "Pick a picture with");
        startActivityForResult(intent, REQ_CODE_PICK_IMAGE);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CSGCamera");

        // createTempFile inserts generated characters between prefix and suffix, so names don't
        // collide, and it throws IOException when the CSGCamera folder is missing.
        File image = File.createTempFile(
                "JPEG_TEMP_",  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The path is kept with a "file:" scheme prefix in mCurrentPhotoPath.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }
    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this,CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Returns a path only and creates no file; the name has second resolution, so two calls in the
     * same second give the same path.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                // Null is returned when the MyCameraApp folder can't be created.
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are kept.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);

        // bounds are read, but the picture is decoded at full size
        int width_tmp = o.outWidth, height_tmp = o.outHeight;

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;
        // The stream is opened a second time because the first one was consumed; the decoded
        // bitmap is also kept in tmpBill for the confirm button.
        tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o2);
        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        if (isSDCARDMounted()) {
            // Uses a fixed name, so every call points at the same file; createNewFile leaves an
            // existing file as it is.
            File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {
                // On failure only a global toast message is set, and the file object is still
                // returned.
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        }
        return null;
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        // Only the fully mounted state counts; read-only media returns false.
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public void OnclickGroupProd(View view) {
        if (!_Global.boolPageViewOnly) {
            Intent iGroupProd = new Intent(VoucherActivity.this, ProductMetro.class);
            iGroupProd.putExtra("SelectProduct", "ProductMetro");
            iGroupProd.putExtra("FTRProduct", "Product");
            iGroupProd.putExtra("HashTag", "");
            iGroupProd.putExtra("ListProduct", "ProductList");
            // The picker result comes back with request code 4; the globals tell other screens
            // that the product page was opened from here.
            startActivityForResult(iGroupProd, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 6;
        } else {
            Toast.makeText(this,"Page View Only", Toast.LENGTH_SHORT).show();
        }

        // Installed even in view-only mode; each message removes the last item row and lowers the
        // totals.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int intRowPos = iMemRowCount - 1;
                double dQty = 0, dAmt = 0;
                final LayoutInflater inflater = getLayoutInflater();
                TableLayout tlInv = (TableLayout) findViewById(R.id.tlInvItems);
                dbVoucherTemp dbs = new dbVoucherTemp(ctx);
                // If that child is not a TableRow, dQty and dAmt stay 0, so the totals stay the
                // same but the refresh still runs.
                if (tlInv.getChildAt(intRowPos) instanceof TableRow) {
                    final TableRow t = (TableRow) tlInv.getChildAt(intRowPos);
                    TextView tvQtyAndPrice = (TextView) t.findViewById(R.id.textItemQtyAndPrice);

                    String strQtyAndPrice = String.valueOf(tvQtyAndPrice.getText());
                    // For "2 @ 1,250.00" the price is taken before commas are removed and parsed
                    // with the default locale to 1250, while the quantity comes from "2 @ 1250.00"
                    // as 2, so 2 and 2500 are subtracted.
                    String strAmt = strQtyAndPrice.substring(strQtyAndPrice.indexOf("@") + 1).trim();
                    strQtyAndPrice = strQtyAndPrice.replace(",", "");

                    // Cal Quantity
                    String strQty = strQtyAndPrice.substring(0, strQtyAndPrice.indexOf("@")).trim();
                    dQty = Double.parseDouble(strQty);
                    NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
                    try {
                        dAmt = Double.parseDouble(nf.parse(strAmt).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // remove the row from the table and renumber the rest
                    tlInv.removeView(t);

                    int iCnt = tlInv.getChildCount();
                    // After removal the remaining rows get 1-based tags on their detail and delete
                    // icons, matching their new positions; the loop casts every child to TableRow.
                    for (int i = 0; i < iCnt; i++) {
                        TableRow row = (TableRow) tlInv.getChildAt(i);
                        ImageView iv = (ImageView) row.findViewById(R.id.imageItemsDetails);
                        iv.setTag(Integer.toString(i + 1));
                        iv = (ImageView) row.findViewById(R.id.imageDeleteItem);
                        iv.setTag(Integer.toString(i + 1));
                    }
                }

                dSumQty -= dQty;
                dTotalPaidAmt -= (dQty * dAmt);
                // Re-Calculate & Refresh TextView
                RefreshAllItems();
            }
        };
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys are buffered on key-down only; key-up events and all non-Enter keys still reach the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("key pressed",Integer.toString(event.getKeyCode()));
            // Enter submits the buffer and is consumed, so it doesn't reach the focused view.
            if(event.getKeyCode() == 66) {       // enter
                SetNewItem(s);
                s = "";
                return true;
            } else {
                long now = System.currentTimeMillis();
                long delay = now-timereceive;
                // timereceive moves only on a reset, so the one-second window counts from the
                // first key of a sequence: keys at 0 and 800 ms build one code, and a key at 1200
                // ms starts a new one.
                if(delay > 1000) {  //reset text if button pressed is not in time from last entered(refresh 1 sec)
                    timereceive = now;
                    s = "";
                }
                char c = (char) event.getUnicodeChar();
                // Keys without a printable character, such as Shift, return 0 and are not
                // appended.
                if(c != 0) {
                    s = s + c;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void SetNewItem(String barcode) {
        String strBarcode,strCode,strPDName,strUM, s_prod_for_purch;
        int iProdCnt = 0;
        double dPrice = 0.0;

        strBarcode = barcode;
        // Nothing is looked up unless isBarcodeFormat returns 1, but the toast and focus clearing
        // below still run.
        if (CrystalPosConstants.isBarcodeFormat(strBarcode, getApplicationContext()) == 1) {
            dbProduct product = new dbProduct(this);
            Cursor Result = product.getProdDetail(strBarcode, "Barcode");
            if (Result != null) {
                iProdCnt = Result.getCount();
                Result.moveToFirst();
                // A match is priced at its cost price with quantity 1.00 and is added only when
                // s_prod_for_purch is "1".
                dPrice = Double.valueOf(Result.getDouble(Result.getColumnIndex("s_gprod_cost_price")));
                strCode = Result.getString(Result.getColumnIndex("s_gprod_code"));
                strUM = Result.getString(Result.getColumnIndex("s_gprod_umpurch"));
                strPDName = Result.getString(Result.getColumnIndex("s_gprod_name"));
            } else {
                strCode = "";
                strUM = "";
                strPDName = "";
            }
            //update if match data
            if (iProdCnt > 0) {
                s_prod_for_purch = Result.getString(Result.getColumnIndex("s_prod_for_purch"));
                if (s_prod_for_purch.equalsIgnoreCase("1")) {
                    addItems(strBarcode, strPDName, 1.00, dPrice, strCode,
                        Result.getString(Result.getColumnIndex("s_gprod_type")));
                } else {
                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับใบสำคัญรับจ่าย", Toast.LENGTH_LONG).show();
                }

            }
            else {
                // With no match the scanned code goes to the details screen with price 0 and
                // quantity 1, and the current voucher row count is used as the item index.
                Bundle extras = new Bundle();
                extras.putString("barcode", strBarcode);
                extras.putString("pdname", strPDName);
                extras.putString("price", CsgProviderHelper.Format(2, dPrice));
                extras.putString("qty", CsgProviderHelper.Format(2, 1.00));
                extras.putString("unit", strUM);
                extras.putString("code", strCode);
                dbVoucherTemp LocRunning = new dbVoucherTemp(this);
                int intSelectedItem = LocRunning.getPosItemRowCount();

                GetItemDetails(intSelectedItem, extras);
            }
        }
        // Every scan shows the raw code in a toast and takes focus off the money field, so later
        // keys are not typed into it.
        String strText = barcode;
        Toast.makeText(this, strText, Toast.LENGTH_LONG).show();
        EditText editTextFocus = (EditText)findViewById(R.id.editMoney);
        editTextFocus.clearFocus();

    }

    public void showTotal() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }
    private void TimerRefresh() {
        // The flag stops a repeated onStart from posting a second runnable; lastBarcode is cleared
        // when the timer starts, and the first run comes after 3000 ms.
        if(!isRefresh) {
            _gb.lastBarcode = "";
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    private void RefreshPayment() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the flag and removing pending callbacks stops the runnable from firing once the
        // screen is gone.
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    private void setCamera() {
    }

    public void ClickCustomerDetail(View view) {
    }

    private void getTranslateFromDb() {
    }

}
