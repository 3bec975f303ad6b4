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

public class BigBUYActivity extends AppCompatActivity {
    static Context ctx;
    public static Handler mHandlerDel = new Handler();
    int Image1;
    ContentValues cvText;
    ImageView image1;

    String mCurrentPhotoPath;
    private static Uri fileUri = null;

    double dSumQty = 0, dTotalPaidAmt = 0;
    int iMemRowCount = 0;
    int CAMERA_CAPTURE = 11;
    int REQ_CODE_PICK_IMAGE = 14;
    boolean boolCemareOrGallery = false;
    byte[] img1 = null;
    boolean boolChangeImg1 = false;

    Bitmap tmpBill = null;

    public void OnclickTakePhoto(View v) {
        LayoutInflater li;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        li = getLayoutInflater();
        View view = li.inflate(R.layout.alert_image_view, null);
        builder.setView(view);

        image1 = view.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);

        TextView tv = view.findViewById(R.id.txtHeader);
        tv.setText("แนบรูปเอกสารซื้อ");

        dbUserProfile dbU = new dbUserProfile(BigBUYActivity.this);
        String strLang = dbU.getMyLanguage();

        String idControl = "txtHeader" + String.valueOf(1);

        String fromActivity = "BUY_ACTIVITY";
        dbTranslate dbT = new dbTranslate(getApplicationContext());
        Cursor curs = dbT.getItemFromActivityView(fromActivity, idControl, strLang);
        if(curs != null) {
            int max = curs.getCount();
            String vHint;
            if (max > 0) {
                curs.moveToFirst();
                String bText;
                // The loop index does not move the cursor, so every pass reads the first row and
                // renders the same text max times.
                for (int i = 0; i < max; i++) {
                    bText = curs.getString(curs.getColumnIndex("s_translate_item_text"));
                    vHint = cvText.getAsString(idControl);
                    dbT.genView(BigBUYActivity.this, view, R.id.txtHeader, bText, "1", idControl, strLang, fromActivity, vHint);
                }
            } else {
                dbT.genTextFromActivityBuy(null);
                dbT.genEmptyTextActivityBuy(strLang);
                curs = dbT.getItemFromActivityView(fromActivity, idControl, strLang);
                if(curs != null) {
                    max = curs.getCount();
                    if (max > 0) {
                        curs.moveToFirst();
                        String bText;
                        for (int i = 0; i < max; i++) {
                            bText = curs.getString(curs.getColumnIndex("s_translate_item_text"));
                            dbT.genView(BigBUYActivity.this, view, R.id.txtHeader, bText, "1", idControl, strLang, fromActivity);
                        }
                    }
                }
            }
            curs.close();
            dbT.close();
        }

        if (img1 != null)
            setPicTemp();

        // In view-only mode the dialog has no click handler on the image and no confirm button, so
        // the attachment cannot change; with no attachment no dialog opens at all.
        if (_Global.boolPageViewOnly) {
            if (img1 == null) {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The cast assumes the view holds a BitmapDrawable, which is true after setPicTemp
                // or setImageResource with a bitmap resource.
                Bitmap bitmapImg1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                image1.setImageBitmap(upsizePic(bitmapImg1, 700));

                // Size in kilobytes is rounded up by integer division plus one, e.g. 2500 bytes
                // gives 2 + 1 = 3, and an exact 2048 bytes shows 3.
                int size = img1.length / 1024;
                ++size;
                String strImageSize = String.valueOf(size);
                Toast.makeText(getApplicationContext(), strImageSize + "Kilobyte", Toast.LENGTH_LONG).show();

                builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
            }
        } else {
            image1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });

            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // tmpBill is set only when a picture is decoded from the camera or gallery and
                    // cleared by "Remove"; with no picture, confirming clears both the stored
                    // image and the saved image column.
                    if (tmpBill != null) {

                        Bitmap bitmapImg1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        img1 = bos.toByteArray();
                        int size = img1.length / 1024;
                        ++size;
                        String strImageSize = String.valueOf(size);
                        Toast.makeText(getApplicationContext(), strImageSize + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg1 = true;
                        Image1 = 0;

                        // The image is stored as a Base64 string with default flags, which insert
                        // line breaks into long output; an empty string in the same column means
                        // there is no image.
                        String strBase64Img1 = Base64.encodeToString(img1, 0);
                        ContentValues cvImage = new ContentValues();
                        cvImage.put("bigstore_pos_head_main_image_data", strBase64Img1);
                        dbBigBUY dbSealed = new dbBigBUY(getApplicationContext());
                        dbSealed.updatePosImage(cvImage);
                        dbSealed.close();
                    } else {
                        img1 = null;
                        boolChangeImg1 = false;
                        ContentValues cvImage = new ContentValues();
                        cvImage.put("bigstore_pos_head_main_image_data", "");
                        dbBigBUY dbSealed = new dbBigBUY(getApplicationContext());
                        dbSealed.updatePosImage(cvImage);
                        dbSealed.close();
                    }

                    dialog.cancel();
                }
            });

            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }
        builder.setView(view);
        builder.show();
    }

    public void onClickRotate() {
        if(image1 != null) {
            // The view is turned a further 90 degrees each time; the bitmap is then redrawn
            // through the view's own matrix so the stored bytes match what is shown.
            image1.setRotation(image1.getRotation() + 90);
            // Get the source bitmap
            Bitmap bitmapOrg = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            // Use the view's matrix
            Matrix matrix = image1.getMatrix();
            // Create the rotated bitmap from the source bitmap
            Bitmap bitmapRotate = Bitmap.createBitmap(
                    bitmapOrg,
                    0, 0, // Starting pixel
                    bitmapOrg.getWidth(), // Width pixels
                    bitmapOrg.getHeight(), // Height pixels
                    matrix, // Transformation matrix
                    true // Filter the source
            );

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // img1 is filled from the bytes compressed before resizePic runs, so the stored image
            // keeps full resolution and the resized bitmap is not used.
            bitmapRotate.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bitmapRotate = resizePic(bitmapRotate, 700);
            img1 = bos.toByteArray();
            boolChangeImg1 = true;
        }
    }

    public void onClickAddPhoto(View view) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(BigBUYActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                            cameraIntent();
                        else {
                            // The flag records which action asked for permission, false for camera
                            // and true for gallery, so the matching intent can be chosen once the
                            // permission result arrives.
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else
                        cameraIntent();
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                            galleryIntent();
                        else {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else
                        galleryIntent();
                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    image1.setImageResource(R.drawable.change_attach);
                    // Remove stores the placeholder drawable as JPEG bytes in img1 instead of
                    // null, while tmpBill is set to null, so confirming afterwards goes through
                    // the no-picture branch.
                    Bitmap bitmapOrg = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    img1 = bos.toByteArray();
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
     * Both branches make the same request and the method returns false whether or not a request
     * was sent.
     */
    private boolean askForPermission(String strPermission, final Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, strPermission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, strPermission)) {
                ActivityCompat.requestPermissions(this, new String[]{strPermission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{strPermission}, requestCode);
            }
            return false;
        }
        return false;
    }

    private void galleryIntent() {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        intent.putExtra("crop", "true");

        // The output Uri points to a timestamped file in Pictures/MyCameraApp; if that directory
        // cannot be created, getOutputMediaFile returns null and Uri.fromFile is given null.
        fileUri = getOutputMediaFileUri();

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(intent,
                "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private void setCamera() {
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File imageFile = File.createTempFile(
                "JPEG_TEMP_",   /* prefix */
                ".jpg",         /* suffix */
                new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "CSGCamera")       /* directory */
        );

        // Save a file: path
        mCurrentPhotoPath = "file:" + imageFile.getAbsolutePath();
        return imageFile;
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(BigBUYActivity.this, CAMERA_CAPTURE);
    }

    /** Create a file Uri for saving an image */
    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name has one-second resolution, so two files made within the same second share a
        // path.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }

    public Bitmap decodeUri(Context context, Uri selectedImage, int REQUIRED_SIZE) throws FileNotFoundException {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the dimensions; the second decodes at full size because
        // inSampleSize is 1, and the result is also kept in tmpBill.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImage), null, o);

        int width_tmp = o.outWidth;
        int height_tmp = o.outHeight;

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;
        tmpBill = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImage), null, o2);

        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(),"temporary_holder.jpg");
            try {
                // createNewFile leaves an existing file as it is; on failure only a message is
                // queued and the File is still returned.
                f.createNewFile();
            } catch (IOException e) {
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        } else {
            return null;
        }
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    public void showTotal() {
    }

    public void ClickCustomerDetail(View v) {
    }

    public void OnclickGroupProd(View v) {
        if(!_Global.boolPageViewOnly) {
            Intent i = new Intent(this, ProductMetro.class);
            i.putExtra("SelectProduct", "ProductMetro");
            i.putExtra("SecondProduct", "Product");
            i.putExtra("HashTag", "");
            i.putExtra("ListProduct", "ProductList");
            startActivityForResult(i, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 10;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // Removes the last item row, renumbers the remaining rows and updates the totals
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The handler always removes the last row (iMemRowCount - 1), not a row chosen by
                // the message.
                int iSelectedItem = iMemRowCount - 1;
                double dQtyDel = 0, dPriDel = 0;
                TextView tVDel;

                LayoutInflater mInflater = getLayoutInflater();
                TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
                dbBigBUY prM = new dbBigBUY(ctx);
                View view = tableLayout.getChildAt(iSelectedItem);
                if (view instanceof TableRow) {
                    TableRow row = (TableRow) view;
                    tVDel = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    String Pri = tVDel.getText()+"";
                    // The row text has the form "qty @ price"; the quantity is the text before "@"
                    // and the price, which may contain locale grouping such as "1,250.00", is the
                    // text after it. A text without "@" makes indexOf return -1 and the quantity
                    // parse fails.
                    String strPrice = Pri.substring(Pri.indexOf("@")+1).trim();
                    dQtyDel = Double.parseDouble(Pri.substring(0, Pri.indexOf("@")).trim());

                    try {
                        // The price is parsed with the default locale's number format so grouping
                        // separators are accepted; on a parse error dPriDel stays 0 and only the
                        // quantity is taken off the totals.
                        dPriDel = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice).toString());
                    }  catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tableLayout.removeView(row);

                    // After removal the remaining rows get 1-based tags again, so the detail and
                    // delete icons of row i carry i+1 and no gap is left; this loop assumes every
                    // child of the table is a TableRow.
                    for (int i = 0; i < tableLayout.getChildCount(); i++) {
                        TableRow r = (TableRow) tableLayout.getChildAt(i);

                        ImageView imgDetails = r.findViewById(R.id.imageItemsDetails);
                        imgDetails.setTag(Integer.toString(i+1));

                        ImageView img = r.findViewById(R.id.imageDeleteItem);
                        img.setTag(Integer.toString(i+1));
                    }
                } // if END
                // Totals are reduced by the removed line, e.g. qty 2 at 150.00 takes 2 off dSumQty
                // and 300.00 off dTotalPaidAmt; if the last child was not a row, both amounts stay
                // 0 and the totals are unchanged.
                dSumQty -= dQtyDel;
                dTotalPaidAmt -= dQtyDel * dPriDel;
                RefreshAllItems();
            }
        };

    }

//region Handler Timer
private void TimerRefresh() {
    if (!isRefresh) {
        _gb.lastBarcode = "";
        isRefresh = true;
        // Re-entry is blocked by isRefresh, so repeated onStart calls schedule at most one pending
        // run; onDestroy clears the flag and the pending callback.
        timerHandler.postDelayed(timerRunnable, 3000); //Waiting for 3 sec
    }
}

final Handler timerHandler = new Handler();
boolean isRefresh = false;

@Override
protected void onStart() {
    super.onStart();
    TimerRefresh();
}

@Override
protected void onDestroy() {
    super.onDestroy();
    isRefresh = false;
    timerHandler.removeCallbacks(timerRunnable);
}

//region Usb Scan code
private void SetNewItem(String barcode) {
    // Only input accepted as a barcode format (result 1) is looked up; anything else falls through
    // to the toast below, which is shown for every call.
    if(CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {
            dbProduct dbPD = new dbProduct(BigBUYActivity.this);
            Cursor cursor = dbPD.getProdDetail(barcode, "Barcode");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    double d = cursor.getDouble(cursor.getColumnIndex("s_gprod_cost_price"));

                    String str = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
                    String s = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
                    String n = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
                    String VETrade = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                    // A found product is added as one unit at its cost price only when its
                    // purchase flag is "1"; otherwise the user is told it is not an item for
                    // purchase.
                    if(cursor.getString(cursor.getColumnIndex("s_prod_for_purch")).equalsIgnoreCase("1"))
                        addItems(barcode, n, 1, d, str, VETrade);
                    else
                        Toast.makeText(BigBUYActivity.this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                } else {
                    // An unknown code of at least 12 characters opens the item detail entry
                    // prefilled with the barcode, zero price and quantity 1; shorter unknown codes
                    // are ignored apart from the toast.
                    if(barcode.length() >= 12) {
                            Bundle bundle = new Bundle();
                            bundle.putString("barcode", barcode);
                            bundle.putString("pdname", "");
                            bundle.putString("price", CsgProviderHelper.Format(2, 0.0));
                            bundle.putString("qty", CsgProviderHelper.Format(2, 1.0));
                            bundle.putString("unit", "");
                            bundle.putString("code", "");
                            dbBigBUY dbBb = new dbBigBUY(BigBUYActivity.this);
                            GetItemDetails(dbBb.getPosItemRowCount(), bundle);
                    }
                }
        }
    }

        Toast.makeText(BigBUYActivity.this, barcode, Toast.LENGTH_LONG).show();
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.clearFocus();
    }

    String s = ""; // characters received from the scanner so far
    long timereceive = 0;
    /**
     * Collects scanner keystrokes and passes the collected text to SetNewItem on Enter.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("key pressed",String.valueOf(event.getKeyCode()));
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // Keystrokes that arrive more than 1000 ms after the previous one start a new
                // buffer, so a stray Enter after a pause submits an empty string rather than stale
                // characters from an earlier scan.
                if (System.currentTimeMillis() - timereceive > 1000) {
                    timereceive = System.currentTimeMillis();
                    s = "";
                }
                // The collected text is handed over before the buffer is reset, so SetNewItem sees
                // the whole scan even though the buffer is emptied right after.
                SetNewItem(s);
                s = "";
                return true;
            } else {
                // The same 1000 ms gap rule applies to ordinary keys: a character typed after a
                // pause discards whatever was collected before and becomes the first character of
                // a new scan.
                if (System.currentTimeMillis() - timereceive > 1000) {
                    timereceive = System.currentTimeMillis();
                    s = "";
                }
                // getUnicodeChar returns 0 for keys with no printable character (shift, function
                // keys), so those are skipped and only printable characters reach the buffer.
                char decodeUnicode = (char) event.getUnicodeChar();
                if (decodeUnicode != 0)
                    s += decodeUnicode;
            }
        }
        // Non-Enter keys are still passed on to the default dispatch, so a focused field also
        // receives them; only Enter is consumed here.
        return super.dispatchKeyEvent(event);
    }
//endregion
//endregion

}
