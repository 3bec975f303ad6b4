/*
 * Runs a stock-transfer entry screen. Scanned barcodes become item rows, and a message handler
 * deletes rows while keeping the quantity and amount totals in step. Up to three photo attachments
 * can be picked, rotated or removed, then written as Base64 JPEG into the transfer head record.
 * Attachment work starts in OnclickTakePhoto, which picks the slot and builds the preview dialog,
 * then moves through onClickAddPhoto and the camera or gallery launchers, with decodeUri leaving
 * the picked bitmap in tmpBill for the confirm button to encode and store. The shared state is the
 * slot number Image1, the per-slot byte list img with its change flags, and the _Global
 * page-view-only flag, which blocks editing throughout and is reset in onDestroy.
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

public class TransferProdActivity extends AppCompatActivity {
    /**
     * Static context handed to dbTransfer inside the row-delete handler.
     */
    static Context ctx;
    private static Uri fileUri = null;
    String mCurrentPhotoPath;
    /**
     * Running totals of quantity and of quantity times price; the delete handler subtracts a
     * removed row's share from both.
     */
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    ContentValues cvText;
    ImageView image1;
    /**
     * Attachment slot set in OnclickTakePhoto: 1 main image, 2 customer image, 3 transfer image.
     * The list and flag index is always Image1 - 1, and confirming an empty pick resets it to 0.
     */
    int Image1;
    int iMemRowCount = 0;
    /**
     * Request codes passed when launching the camera and the gallery, so their results can be told
     * apart.
     */
    int CAMERA_CAPTURE = 11;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Records which action asked for storage permission: false for the camera, true for the
     * gallery.
     */
    boolean boolCemareOrGallery = false;
    /**
     * Per-slot change flags indexed by Image1 - 1; the array needs at least three entries before a
     * slot is confirmed or rotated.
     */
    boolean[] boolChangeImg;

    byte[] img1 = null;
    /**
     * Attachment bytes per slot, with null meaning empty. setPicTemp reads index Image1 - 1, so
     * the list must already hold three entries when a dialog opens.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();

    boolean boolChangeImg1 = false;
    /**
     * Full-size bitmap left by decodeUri. The confirm button stores it when non-null and treats
     * null as "clear this slot", which Remove sets.
     */
    Bitmap tmpBill = null;

    /**
     * Guard so that onStart posts the refresh timer only once until onDestroy clears it.
     */
    boolean isRefresh = false;

    final Handler timerHandler = new Handler();
    boolean isSave = false;
    /**
     * Discount values written to the transfer head with two decimals in onDestroy.
     */
    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    String s = "";

    /**
     * Replaced by OnclickGroupProd with a handler that deletes the last item row. Because it is
     * static, the instance that last called OnclickGroupProd owns it.
     */
    public static Handler mHandlerDel = new Handler();

    /**
     * Removes any fragment already tagged "dialog" before showing the payment dialog, so only one
     * is shown; the transaction goes on the back stack, so Back dismisses it.
     */
    private void getPaymentDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle).show(ft, "dialog");
    }

    /**
     * Toggles the llCus panel between visible and gone on each tap.
     */
    public void onClickSupplier(View view) {
        LinearLayout llcus = findViewById(R.id.llCus);
        if (llcus.getVisibility() == View.GONE) {
            llcus.setVisibility(View.VISIBLE);
        } else {
            llcus.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the current slot's bytes into img1 and, when present, decodes them and shows them
     * through upsizePic at 700. An empty slot leaves the placeholder the caller set.
     */
    public void setPicTemp() {
        img1 = img.get(Image1 - 1);
        if (img1 != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            image1.setImageBitmap(upsizePic(bitmap, 700));
        }
    }

    public void OnclickTakePhoto(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = this.getLayoutInflater().inflate(R.layout.alert_image_view, null);
        builder.setView(layout);

        // image1 is the preview inside this dialog; the rotate and remove actions later act on
        // this same view.
        image1 = layout.findViewById(R.id.imageAlert);

        image1.setImageResource(R.drawable.change_attach);

        TextView txtHeader = layout.findViewById(R.id.txtHeader);

        // Each icon maps to a slot. An unmatched id leaves Image1 unchanged, and it must be 1 to 3
        // before setPicTemp indexes the list.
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
        }

        // Language
        dbUserProfile dbl = new dbUserProfile(this);
        String strLang = dbl.getMyLanguage();
        // The translation key is per slot; for example, slot 2 gives "txtHeader2" under
        // BUY_ACTIVITY.
        String strKey = "txtHeader" + String.valueOf(Image1);
        dbTranslate dbx = new dbTranslate(getApplicationContext());
        Cursor cs = dbx.getItemFromActivityView("BUY_ACTIVITY", strKey, strLang);
        if (cs != null) {
            int count = cs.getCount();
            if (count > 0) {
                cs.moveToFirst();

                for (int i = 0; i < count; i++) {
                    String s = cs.getString(cs.getColumnIndex("s_translate_item_text"));
                    // This branch also passes the cvText entry for the key, so cvText must be set
                    // before the dialog opens.
                    dbx.genView(this, layout, R.id.txtHeader, s, "1", strKey, strLang, "BUY_ACTIVITY", cvText.getAsString(strKey));
                }
            } else {
                // No translation row exists yet, so the BUY_ACTIVITY texts and empty entries for
                // this language are generated and the query is run again.
                dbx.genTextFromActivityBuy(null);
                dbx.genEmptyTextActivityBuy(strLang);
                cs = dbx.getItemFromActivityView("BUY_ACTIVITY", strKey, strLang);

                if (cs != null) {
                    int c = cs.getCount();
                    if (c > 0) {
                        cs.moveToFirst();

                        for (int i = 0; i < c; i++) {
                            String s = cs.getString(cs.getColumnIndex("s_translate_item_text"));
                            dbx.genView(this, layout, R.id.txtHeader, s, "1", strKey, strLang, "BUY_ACTIVITY");
                        }
                    }
                }
            }
            cs.close();
            dbx.close();
        }

        // Runs before the view-only check because that check relies on img1 holding this slot's
        // bytes.
        setPicTemp();

        // View-only mode just shows an existing attachment with its size; with no attachment it
        // shows a toast and returns before the dialog is built.
        if (_Global.boolPageViewOnly) {
            if (img1 == null) {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }
            Bitmap bm1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            bm1 = upsizePic(bm1, 700);
            image1.setImageBitmap(bm1);
            // The size is shown in kilobytes plus one; for example, 150,000 bytes gives 146 + 1 =
            // 147.
            int file_size = Integer.parseInt(String.valueOf(img1.length / 1024)) + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(file_size) + "Kilobyte", Toast.LENGTH_LONG).show();
        } else {
            // In edit mode, tapping the preview opens the take, choose, remove and rotate menu.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });
        }

        if (_Global.boolPageViewOnly) {
            // View-only dialogs get only a back button, so nothing can be written from them.
            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
        } else {
            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // A null tmpBill means nothing new was picked or Remove was chosen. The slot's
                    // column is blanked in the head record, the slot bytes and change flag are
                    // cleared, and Image1 drops to 0.
                    if (tmpBill == null) {
                        boolChangeImg1 = false;

                        int imgnum = Image1 - 1;
                        ContentValues cvTransferHead = new ContentValues();
                        if (imgnum == 0)
                            cvTransferHead.put("transfer_head_main_image_data", "");
                        if (imgnum == 1)
                            cvTransferHead.put("transfer_head_customer_image_data", "");
                        if (imgnum == 2)
                            cvTransferHead.put("transfer_head_transfer_image_data", "");

                        img1 = null;
                        img.set(Image1 - 1, img1);

                        boolChangeImg[Image1 - 1] = false;
                        Image1 = 0;

                        dbTransfer dbPH = new dbTransfer(getApplicationContext());
                        dbPH.updatePosImage(cvTransferHead);
                        dbPH.close();
                    } else {
                        Bitmap bmpFromImg1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The stored bytes come from tmpBill re-encoded as JPEG at quality 100,
                        // not from the preview drawable.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        img1 = baos.toByteArray();

                        int file_size = Integer.parseInt(String.valueOf(img1.length / 1024)) + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(file_size) + "Kilobyte", Toast.LENGTH_LONG).show();

                        // The flag and the list are updated before encoding, because the Base64
                        // step reads the bytes back from img.
                        boolChangeImg[Image1 - 1] = true;

                        img.set(Image1 - 1, img1);

                        int imgnum = Image1 - 1;

                        // Save to DB
                        String sImg = null;
                        // Flag 0 is Base64.DEFAULT, which wraps lines. Only the column matching
                        // the slot is put, so the update touches one image at a time.
                        sImg = Base64.encodeToString(img.get(imgnum), 0);
                        ContentValues cvTransferHead = new ContentValues();
                        if (imgnum == 0)
                            cvTransferHead.put("transfer_head_main_image_data", sImg);
                        if (imgnum == 1)
                            cvTransferHead.put("transfer_head_customer_image_data", sImg);
                        if (imgnum == 2)
                            cvTransferHead.put("transfer_head_transfer_image_data", sImg);

                        dbTransfer dbPH = new dbTransfer(getApplicationContext());
                        dbPH.updatePosImage(cvTransferHead);
                        dbPH.close();
                    }
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
        }
        builder.setView(layout);
        builder.show();
    }

    /**
     * Each call adds 90 degrees to the view's rotation. Without a dialog preview (image1 null),
     * the call does nothing.
     */
    public void onClickRotate() {
        if (image1 != null) {
            float rot = image1.getRotation();
            rot += 90;

            image1.setRotation(rot);

            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();

            Matrix matrix = image1.getMatrix();

            // Rebuilds the bitmap with the view's transform matrix and re-encodes it as JPEG into
            // the current slot, marking it changed. Nothing is written to the database here.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            Bitmap bitmapDraw = rotatedBitmap;
            bitmapDraw = resizePic(bitmapDraw, 700);

            img1 = baos.toByteArray();

            img.set(Image1 - 1, img1);

            boolChangeImg[Image1 - 1] = true;
        }

    }

    /**
     * Menu actions are matched by label text, so a label changed without its comparison makes that
     * action do nothing.
     */
    public void onClickAddPhoto(View view) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Integer permsRequestCode = 1;
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Both the camera and the gallery check READ_EXTERNAL_STORAGE. If it is
                        // missing, the flag records which action was chosen and permission is
                        // requested with code 1 instead of launching.
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            String perm = Manifest.permission.READ_EXTERNAL_STORAGE;
                            askForPermission(perm, permsRequestCode);
                        }
                    } else {
                        cameraIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            String perm = Manifest.permission.READ_EXTERNAL_STORAGE;
                            askForPermission(perm, permsRequestCode);
                        }
                    } else {
                        galleryIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // Remove shows the placeholder, keeps its JPEG bytes in img1 and clears
                    // tmpBill, so a later confirm blanks the slot.
                    image1.setImageResource(R.drawable.change_attach);

                    Bitmap bmpFromImg1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmpFromImg1.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                    img1 = baos.toByteArray();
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
     * Requests the permission whenever it is not granted, whether or not a rationale should be
     * shown. The answer arrives asynchronously through the activity's permission callback.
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
        // Asks the picker for a cropped JPEG written to a new file under Pictures/MyCameraApp; the
        // chooser result comes back with request code 14.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");

        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    /**
     * Creates a uniquely named temp JPEG in Pictures/CSGCamera and keeps its path, prefixed with
     * "file:", in mCurrentPhotoPath. The directory must already exist, or createTempFile throws.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_TEMP_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CSGCamera");
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    /** Create a file Uri for saving an image */
    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /** Create a File for saving an image */
    private static File getOutputMediaFile() {
        // Names are IMG_ plus a timestamp to the second, so two calls within one second give the
        // same file. Null is returned when the directory cannot be made.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        String mImageName="IMG_"+ timeStamp +".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels. The stream is
        // opened again for the second pass because the first one consumed it.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);

        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        o = new BitmapFactory.Options();
        // Sample size 1 decodes at full resolution. The result is kept in tmpBill, where the
        // confirm button of the attachment dialog picks it up.
        o.inSampleSize = scale;

        tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);

        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns null when external storage is not mounted. A failed createNewFile only posts a
     * message through _Global and still returns the File.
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
        } else
            return null;
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    public void OnclickGroupProd(View v) {
        // In edit mode, opens the product picker with request code 4 and sets the product-page
        // globals. The delete handler below is installed in either mode.
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetroForResultActivity.class);

            intent.putExtra("SelectProduct", "ProductMetroForResultActivity");
            intent.putExtra("POProduct", "Product");
            intent.putExtra("HashTag", "");
            intent.putExtra("ListProduct", "ProductList");

            startActivityForResult(intent, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 19;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Always targets the row at iMemRowCount - 1. getChildAt returns null when the
                // index is out of range, which leaves the totals unchanged, yet RefreshAllItems
                // still runs.
                int r1 = iMemRowCount - 1;
                getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                new dbTransfer(ctx);

                View child1 = tl.getChildAt(r1);
                double dQty = 0.0, dPrice = 0.0;
                if (child1 instanceof TableRow) {
                    TableRow row = (TableRow) child1;
                    TextView descView = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    // Text is "<qty> @ <price>"
                    String s = String.valueOf(descView.getText());
                    // For example, "2 @ 1,250.00" in an English locale gives quantity 2 and price
                    // 1250, so the totals drop by 2 and 2500. If the price fails to parse it stays
                    // 0, and only the quantity is subtracted.
                    String sMoney = s.substring(s.indexOf("@") + 1).trim();
                    dQty = Double.parseDouble(s.substring(0, s.indexOf("@")).trim());

                    try {
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sMoney).toString());
                    } catch (ParseException pe) {
                        pe.printStackTrace();
                    }

                    tl.removeView(row);
                    // Renumber the tags of the remaining rows
                    for (int r = 0; r < tl.getChildCount(); r++) {
                        TableRow tableRow = (TableRow) tl.getChildAt(r);
                        ImageView imgItem = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                        imgItem.setTag(Integer.toString(r + 1));

                        ImageView imgD = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                        imgD.setTag(Integer.toString(r + 1));
                    }
                }
                dSumQty -= dQty;
                dTotalPaidAmt -= (dQty * dPrice);

                RefreshAllItems();
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The timer runs only in edit mode, and TimerRefresh's guard stops repeated onStart calls
        // from stacking posts.
        if (!_Global.boolPageViewOnly)
            TimerRefresh();
    }

    /**
     * Clears _gb.lastBarcode, then posts timerRunnable after 3000 ms, at most once while
     * isRefresh stays true.
     */
    private void TimerRefresh() {
        if (!isRefresh) {
            _gb.lastBarcode = "";
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    private void SetNewItem(String barcode) {
        // Only barcodes that isBarcodeFormat rates as 1 are looked up; all others just get the
        // closing toast.
        if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {
            dbProduct dbp = new dbProduct(this);
            Cursor cursor = dbp.getProdDetail(barcode, "Barcode");
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    // For Transfer
                    double costPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_cost_price"));
                    String pdcode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
                    String unit = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
                    String strItemPurchaseName = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
                    String strProdForType = cursor.getString(cursor.getColumnIndex("s_prod_for_purch"));

                    // Only products flagged "1" in s_prod_for_purch are added, at quantity 1 with
                    // the cost price and purchase unit; others get a warning toast.
                    if (strProdForType.equalsIgnoreCase("1")) {
                        double qty = 1.0;
                        addItems(barcode, strItemPurchaseName, qty, costPrice, pdcode, cursor.getString(cursor.getColumnIndex("s_gprod_type")), unit);
                    } else
                        Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                } else {
                    // Unknown barcodes of 12 or more characters go to the item-details path with
                    // blank name, unit and code, price 0.00 and quantity 1.00, at row index
                    // getPosItemRowCount. Shorter unknown barcodes are ignored.
                    if (barcode.length() >= 12) {
                        dbTransfer dbPT = new dbTransfer(this);

                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", barcode);
                        bundle.putString("pdname", "");
                        bundle.putString("price", CsgProviderHelper.Format(2, 0.0));
                        bundle.putString("qty", CsgProviderHelper.Format(2, 1.0));
                        bundle.putString("unit", "");
                        bundle.putString("code", "");

                        //Add Item
                        GetItemDetails(dbPT.getPosItemRowCount(), bundle);
                    }
                }
            }
        }
        // Shown for every barcode, found or not, and editMoney loses focus so the next scan is not
        // typed into it.
        Toast.makeText(this, barcode, Toast.LENGTH_LONG).show();
        ((EditText) findViewById(R.id.editMoney)).clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefresh = false;
        dbTransfer dbPT = new dbTransfer(this);
        // Unsaved edits are kept on teardown. Discounts are written with two decimals, so 5
        // becomes "5.00". Payment items are saved under a reference of type, book, "/" and running
        // number: "TR", "A01" and "15" give "TRA01/15". Timer callbacks are removed only on this
        // path.
        if (!isSave && !_Global.boolPageViewOnly) {
            timerHandler.removeCallbacks(timerRunnable);
            // Add Discount
            ContentValues cvTransferHead = new ContentValues();
            cvTransferHead.put("s_transfer_head_discount_percent", String.format("%.2f", dDiscountPercent));
            cvTransferHead.put("s_transfer_head_discount_number", String.format("%.2f", dDiscountNumber));
            dbPT.updatePosImage(cvTransferHead);

            TextView refType = (TextView) findViewById(R.id.textRefType);
            TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
            TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
            String refno = refType.getText().toString().trim() + textXSactBook.getText().toString().trim() + "/" + textXSactRunning.getText().toString().trim();

            // Set Payment Item
            SavePaymentItem(refno, false);
        }

        // Reset on every destroy, so the next screen starts in edit mode unless the flag is set
        // again.
        _Global.boolPageViewOnly = false;
    }
}
