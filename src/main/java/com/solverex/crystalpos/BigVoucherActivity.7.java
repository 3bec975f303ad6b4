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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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

public class BigVoucherActivity extends AppCompatActivity  {

    static Context ctx;
    private static Uri fileUri = null;
    ContentValues cvText;
    double dSumQty = 0.00;
    double dTotalPaidAmt = 0.00;
    int iMemRowCount = 0;
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    ImageView image1;
    int Image1, CAMERA_CAPTURE = 11, REQ_CODE_PICK_IMAGE = 14;
   boolean boolCemareOrGallery = false;
    String mCurrentPhotoPath;
    byte[] img1 = null;
    boolean boolChangeImg1 = false;

    Bitmap tmpBill = null;
    String s = "";
    long timereceive = 0;
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();


    private void setMoney() {
        EditText editTextCashReceive = findViewById(R.id.editMoney);
        // The watcher formats the entered amount using the global front and decimal digit counts;
        // 15 is passed as its length limit.
        editTextCashReceive.addTextChangedListener(new TextWatcher_Bath(editTextCashReceive, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 15 , this));
        editTextCashReceive.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Pressing Done clears all denomination counters before the change is worked
                    // out again, so the breakdown always starts from zero.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {///Press Done
                        iReceived1000 = 0;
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
    }

    public void setPicTemp() {
        if (img1 != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            image1.setImageBitmap(upsizePic(bitmap, 700));
        }
    }


    public void OnclickTakePhoto(View v) {
        final AlertDialog.Builder builderTmp= new AlertDialog.Builder(this);
            LayoutInflater inflaterTmp = getLayoutInflater();
            View txt2MsgTmp = inflaterTmp.inflate(R.layout.alert_image_view, null);

        builderTmp.setView(txt2MsgTmp);

            image1 = txt2MsgTmp.findViewById(R.id.imageAlert);
            image1.setImageResource(R.drawable.change_attach);

        TextView textViewTmp = txt2MsgTmp.findViewById(R.id.txtHeader);
        textViewTmp.setText("แนบรูปเอกสาร");

        String sLanguage = new dbUserProfile(this).getMyLanguage();
        String sKey="txtHeader"+String.valueOf(1);
        dbTranslate tb = new dbTranslate(getApplicationContext());
        Cursor oItem = tb.getItemFromActivityView("BUY_ACTIVITY",sKey,  sLanguage);
        if(oItem != null) {
            int n = oItem.getCount();
            if(n > 0)
            {
                oItem.moveToFirst();
                for (int j = 0; j < n; j++) {
                    String txtView = oItem.getString(oItem.getColumnIndex("s_translate_item_text"));
                    // Translated header text is applied for each row the cursor reports. The
                    // overload used here also passes the current cvText value for this key, so
                    // cvText must already be set.
                    tb.genView(this, txt2MsgTmp, R.id.txtHeader, txtView, "1", sKey, sLanguage, "BUY_ACTIVITY", cvText.getAsString(sKey));
                }
            }
            else
            {
                // If there is no translation row for this key, the default texts are generated and
                // queried again, so a first run still ends up with a header.
                tb.genTextFromActivityBuy(null);
                tb.genEmptyTextActivityBuy(sLanguage);
                oItem = tb.getItemFromActivityView("BUY_ACTIVITY", sKey, sLanguage);
                if (oItem != null) {
                    int nn = oItem.getCount();
                        if(nn > 0)
                        {
                            oItem.moveToFirst();
                            for (int i = 0; i < nn; i++) {
                                String txtView = oItem.getString(oItem.getColumnIndex("s_translate_item_text"));
                                tb.genView(this, txt2MsgTmp, R.id.txtHeader, txtView, "1", sKey, sLanguage, "BUY_ACTIVITY");
                            }
                        }
                }
            }
            oItem.close();
            tb.close();
        }

        if(img1 != null) {
            setPicTemp();
        }

        if (!_Global.boolPageViewOnly) {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });

            builderTmp.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // tmpBill is set only by decodeUri and cleared by "Remove". If it is null,
                    // confirming writes an empty string as the stored image, which clears it.
                    if (  tmpBill != null) {

                        BitmapDrawable bd = (BitmapDrawable) image1.getDrawable();
                        Bitmap bitmap = bd.getBitmap();

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The stored bytes come from tmpBill, not from the drawable shown, so a
                        // rotation seen only on screen is not saved here.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        img1 = baos.toByteArray();
                        //////////////////////// SHOW KILOBYTE
                        int init_kilob = (img1.length / 1024) + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(init_kilob) + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg1 = true;
                        Image1 = 0;
                        // Flag 0 is Base64.DEFAULT, which adds line breaks to long output.
                        String encodeImg2 = Base64.encodeToString(img1, 0);
                        ContentValues values = new ContentValues();
                        values.put("bigstore_voucher_head_main_image_data", encodeImg2);
                        dbBigVoucher db = new dbBigVoucher(getApplicationContext());
                        db.updatePosImage(values);
                        db.close();
                    }else{ //// delete

                        img1 = null;
                        boolChangeImg1 = false;
                        String encodeImg2 = "";
                        ContentValues values = new ContentValues();
                        values.put("bigstore_voucher_head_main_image_data", encodeImg2);
                        dbBigVoucher db = new dbBigVoucher(getApplicationContext());
                        db.updatePosImage(values);
                        db.close();
                    }
                    dialog.cancel();
                }
            });

            builderTmp.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else {        ////////////////////////////////// Page View Only
            if(img1 == null) {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }

            // In view-only mode the stored image is shown enlarged to 700 and nothing can be
            // changed; only the back button is added.
            BitmapDrawable bd = (BitmapDrawable) image1.getDrawable();
            Bitmap bitmap = bd.getBitmap();
            image1.setImageBitmap(upsizePic(bitmap, 700));
            int init_kilob = (img1.length / 1024) + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(init_kilob) + "Kilobyte", Toast.LENGTH_LONG).show();
            builderTmp.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        builderTmp.setView(txt2MsgTmp);
        builderTmp.show();
    }

    public void onClickRotate() {
        if(image1 != null) {
            // Rotation adds 90 degrees to the view's current rotation, so it builds up over
            // repeated taps. The bytes are re-encoded from the view's matrix, and any rotation not
            // carried by that matrix is not baked into img1.
            image1.setRotation(image1.getRotation() + 90);
            BitmapDrawable bd = (BitmapDrawable) image1.getDrawable();
            Bitmap bitmap = bd.getBitmap();

            Matrix matrix = image1.getMatrix();
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            bitmap = resizePic(scaledBitmap, 700);
            img1 = baos.toByteArray();
            boolChangeImg1 = true;
        }
    }

    public void onClickAddPhoto(final View v)
    {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel"  , "Rotate" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Integer REQUEST_ID_MULTI_PERMISSIONS = 1;
                if (items[item].toString().equalsIgnoreCase("Take photo"))
                {
                    //-------------------------------------------------------------------------------------------------
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Both camera and gallery need READ_EXTERNAL_STORAGE from API 23 on.
                    // boolCemareOrGallery records which action was asked for (false means camera,
                    // true means gallery) so it can be resumed after the permission result.
                    if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        cameraIntent();
                     } else {
                        boolCemareOrGallery = false;
                        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_ID_MULTI_PERMISSIONS);
                     }
                    }else{
                        cameraIntent();
                    }
                    //--------------------------------------------------------------------------------------------------
                }
                else if (items[item].toString().equalsIgnoreCase("Choose from gallery"))
                {
                    //-------------------------------------------------------------------------------------------------
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        galleryIntent();
                     } else {
                        boolCemareOrGallery = true;
                        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_ID_MULTI_PERMISSIONS);
                     }
                    }else{
                       galleryIntent();
                    }
                    //--------------------------------------------------------------------------------------------------
                }
                else if (items[item].toString().equalsIgnoreCase("Rotate"))
                {
                    onClickRotate();
                }
                else if (items[item].toString().equalsIgnoreCase("Remove"))
                {
                    // "Remove" stores the placeholder drawable's JPEG as img1 and clears tmpBill,
                    // so a later confirm writes an empty image.
                    image1.setImageResource(R.drawable.change_attach);
                    BitmapDrawable bd = (BitmapDrawable) image1.getDrawable();
                    Bitmap bitmap = bd.getBitmap();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1 = baos.toByteArray();
                    tmpBill=null;
                    boolChangeImg1 = true;
                }
                else if (items[item].toString().equalsIgnoreCase("Cancel"))
                {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * The same request is made whether a rationale is due or not, and the method always returns
     * false. The result arrives in the permission callback.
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

    private void galleryIntent(){
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        // The pick intent asks for a crop written to a timestamped file. If the folder cannot be
        // created, getOutputMediaFile returns null and Uri.fromFile throws.
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_TEMP_";

        File albumF = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "CSGCamera");

        File imageF = File.createTempFile(imageFileName, ".jpg", albumF);
        mCurrentPhotoPath = "file:" + imageF.getAbsolutePath();
        return imageF;
    }

    private  void cameraIntent() {
        CameraAndGallery.cameraIntent(this,CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    private static File getOutputMediaFile(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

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
        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_"+ timeStamp + ".jpg");

        return mediaFile;
    }

    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws FileNotFoundException {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the image size. scale stays 1, so the second pass decodes at
        // full resolution, which large photos may not fit into memory.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);

        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // Decoding here also sets tmpBill, which is what marks a picked or captured image as
        // pending for the confirm button.
        tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o2);
        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        if (isSDCARDMounted()) {

            // The fixed name means every call reuses the same file. If creation fails, the path is
            // still returned after a message is set.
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

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    public static android.os.Handler mHandlerDel = new android.os.Handler();


    public void OnclickGroupProd(View v) {
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("FTRProduct", "Product");
            intent.putExtra("HashTag", "");
            intent.putExtra("ListProduct", "ProductList");
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 12;
        } else
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();

        // The handler is replaced on every call and stored in a static field, so the latest
        // instance is the one other classes post to.
        mHandlerDel = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                // This handler deletes the last row, index iMemRowCount-1, and does not use any
                // row taken from msg. If iMemRowCount is 0, getChildAt(-1) returns null, nothing
                // is removed, and the totals are left unchanged because dQty and dPrice stay 0.
                int nRow = (iMemRowCount-1);
                double dQty = 0;
                double dPrice = 0;
                LayoutInflater inflaterTmp = getLayoutInflater();
                TableLayout table = findViewById(R.id.tlInvItems);

                dbBigVoucher db = new dbBigVoucher(ctx);
                View rowItems = table.getChildAt(nRow);

                if(rowItems instanceof TableRow)
                {
                    TableRow tableRow = (TableRow) rowItems;
                    // The row text is expected to look like "qty @ price". For example, "2 @
                    // 1,250.00" gives dQty 2 and dPrice 1250, so the total drops by 2500. If there
                    // is no "@", indexOf gives -1 and substring(0, -1) throws.
                    String qtyPrice = String.valueOf(((TextView) tableRow.findViewById(R.id.textItemQtyAndPrice)).getText());
                    String pricelalala = qtyPrice.substring(qtyPrice.indexOf("@")+1);
                    pricelalala = pricelalala.trim();
                    int i = qtyPrice.indexOf("@");
                    dQty = Double.parseDouble(qtyPrice.substring(0, i).trim());
                    //// pricelalala to numeric Price String--------------------------------
                    try {
                        // The price may hold locale grouping separators, so it goes through
                        // NumberFormat and not straight to parseDouble. If parsing fails, dPrice
                        // stays 0 and only the quantity is taken off.
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(pricelalala).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    table.removeView(tableRow);
                    // Renumber the tags of the remaining rows
                    for (int n = 0; n < table.getChildCount(); n++) {
                        View viewTmp = table.getChildAt(n);
                        TableRow rowNew   = (TableRow) viewTmp;

                        ImageView iv1 = (ImageView) rowNew.findViewById(R.id.imageItemsDetails);
                        iv1.setTag(Integer.toString(n+1));

                        ImageView iv2 = (ImageView) rowNew.findViewById(R.id.imageDeleteItem);
                        iv2.setTag(Integer.toString(n+1));
                    }
                }

                // The running totals are lowered before RefreshAllItems so the refreshed view
                // shows the reduced sum.
                dSumQty -= dQty;
                dTotalPaidAmt -= (dQty * dPrice);

                RefreshAllItems();
            }
        };
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        char pressedKey;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("key pressed",String.valueOf(event.getKeyCode()));
            int code = event.getKeyCode();
            long diff;
            long mTime = System.currentTimeMillis();

            // Key code 66 is Enter. The scanner types a barcode as fast keystrokes and ends it
            // with Enter. If more than 1000 ms passed since the last key, the buffer is cleared
            // first, so an Enter pressed on its own submits an empty string to SetNewItem.
            if (code == 66) {
                diff = mTime - timereceive;
                if (diff > 1000) {
                    timereceive = mTime;
                    s = "";
                }
                SetNewItem(s);
                s = "";
                return true;
            } else {
                // Any key that comes more than 1000 ms after the previous one starts a new buffer,
                // so slow manual typing never joins up with a scanned code.
                diff = mTime - timereceive;
                if (diff > 1000) {
                    timereceive = mTime;
                    s = "";

                }
                // Keys with no printable character (shift, arrows) give 0 from getUnicodeChar and
                // are not added to the buffer.
                pressedKey = (char) event.getUnicodeChar();
                if(pressedKey!=0)
                    s =s+pressedKey;
            }
        }
        // Non-Enter keys still reach the normal handling, so a focused EditText also receives the
        // scanned characters.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }

    private void TimerRefresh()
    {
        // isRefresh makes sure the 3000 ms refresh is posted only once, even though onStart runs
        // every time the activity becomes visible.
        if(!isRefresh) {
            _gb.lastBarcode = "";
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    private void SetNewItem(String Barcode)
    {
        String _Barcode = Barcode;
        // Only input that isBarcodeFormat reports as 1 is looked up; anything else just shows the
        // toast below.
        if (CrystalPosConstants.isBarcodeFormat(Barcode, getApplicationContext())==1) {
            dbProduct d = new dbProduct(this);
            double amt = 0;
            double dCost = 0;
            String sPdCode = "";
            String sFTRProduct = "Barcode";
            String NewProduct = "";
            String sUnit = "";
            Cursor dbCursor = d.getProdDetail(Barcode, sFTRProduct);
            if (dbCursor != null) {
                amt = dbCursor.getCount();
                dbCursor.moveToFirst();
                dCost = dbCursor.getDouble(dbCursor.getColumnIndex("s_gprod_cost_price"));
                sPdCode = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_code"));
                sUnit = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_umpurch"));
                NewProduct = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_name"));
            }
            // A matching product is added with quantity 1 at cost price, but only if
            // s_prod_for_purch is "1". Otherwise the user is told the item is not for this
            // voucher.
            if (amt > 0) {
                if( dbCursor.getString(dbCursor.getColumnIndex("s_prod_for_purch")).equalsIgnoreCase("1") ) {
                    String sType = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_type"));

                    addItems(_Barcode, NewProduct, 1, dCost, sPdCode, sType);
                }
                else
                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับใบสำคัญรับจ่าย", Toast.LENGTH_LONG).show();
            }
            else{

                // With no matching product, the details screen opens pre-filled with the scanned
                // barcode, and the new row index is taken from the current stored row count.
                Bundle bundle = new Bundle();
                bundle.putString("barcode",Barcode);
                bundle.putString("pdname", NewProduct);
                bundle.putString("price",CsgProviderHelper.Format(2,dCost));
                bundle.putString("qty", CsgProviderHelper.Format(2,1.0));
                bundle.putString("unit", sUnit);
                bundle.putString("code", sPdCode);
                int iNewRow = new dbBigVoucher(this).getPosItemRowCount();
                GetItemDetails(iNewRow,bundle);
            }
        }

        Toast.makeText(this, _Barcode, Toast.LENGTH_LONG).show();

        EditText editText_Money = findViewById(R.id.editMoney);
        // Focus leaves the money field so later scanner keystrokes are not typed into it.
        editText_Money.clearFocus();
    }
}
