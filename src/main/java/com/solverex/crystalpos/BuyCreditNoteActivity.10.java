/*
 * Runs the screen for a buy credit note. It collects payment details through a dialog fragment,
 * formats the money inputs, and attaches up to three pictures: the purchase invoice, the customer
 * and the payment. Each picture sits in a slot of img, indexed by Image1 minus one.
 * OnclickTakePhoto opens the attach dialog for one slot, and the menu from onClickAddPhoto starts
 * the camera, the gallery, a rotation or a removal. Those paths leave their bitmap in tmpBill and
 * their bytes in img1. The dialog's confirm button writes tmpBill into the slot and,
 * Base64-encoded, into the matching column of the dbBCNTemp table. Image1, img1, tmpBill, img and
 * boolChangeImg are therefore shared state, and img and boolChangeImg must already hold an entry
 * for a slot before its dialog opens.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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

public class BuyCreditNoteActivity extends AppCompatActivity {

    /**
     * Static handlers set up by onClickPayment: a message to the first calls RefreshPayment3, and
     * a message to the second calls SaveTransaction.
     */
    static Handler mHandlerPaymentDetails, mHandlerPaymentDetailSave;
    /**
     * Counts of received notes per denomination. They are all reset to zero when the cash amount
     * is confirmed with the keyboard's Done action.
     */
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
    // ACTIVITY FOR RESULT
    int CAMERA_CAPTURE = 11;
    ImageView image1;
    /**
     * Slot currently being edited: 1 is the invoice picture, 2 the customer picture and 3 the
     * payment picture. The confirm button resets it to 0 after a successful save.
     */
    int Image1;
    private static Uri fileUri = null;
    /**
     * Request code passed to startActivityForResult for the gallery chooser; CAMERA_CAPTURE plays
     * the same role for the camera.
     */
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Records which action was waiting for storage permission: false for the camera, true for the
     * gallery.
     */
    boolean boolCemareOrGallery = false;
    byte[] img1 = null;
    ArrayList<byte[]> img = new ArrayList<>();
    /**
     * Per-slot flags, indexed like img, set when a slot's picture was replaced or rotated and
     * cleared when it was emptied.
     */
    boolean[] boolChangeImg;
    /**
     * Latest picked, decoded or shrunk bitmap. The confirm button saves it when it is non-null and
     * clears the slot when it is null.
     */
    Bitmap tmpBill;
    ContentValues cvText;
    String sInvSelect;
    /**
     * gidReferenceOld is the reference of the selected invoice, and gidReferenceNew is the one
     * that currently applies to the typed invoice number.
     */
    String gidReferenceNew, gidReferenceOld;
    String s;


    public void onClickPayment(View view)
    {
        // In view-only mode no handlers are installed and no dialog opens; only a toast is shown.
        if(_Global.boolPageViewOnly == false) {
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

            TextView txtPayDetail = findViewById(R.id.Detailpay);
            String strCC = txtPayDetail.getText().toString();
            String strCIT = "";
            String strOTP = "";
            String payType = ((TextView)findViewById(R.id.payType)).getText().toString();
            Bundle bundle = new Bundle();
            // Detailpay holds a different value per payment type. For PromptPay it goes out as
            // id_card, with Detailpay2 as otp, and for CreditCard it goes out as credit_number.
            // Keys that do not apply are sent as empty strings, so the dialog always receives all
            // four keys.
            switch (payType){
                case "PromptPay": {
                    strCIT = strCC;
                    TextView txtPayDetail2 = findViewById(R.id.Detailpay2);
                    strOTP = txtPayDetail2.getText().toString();
                    bundle.putString("payment_type", payType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", strCIT);
                    bundle.putString("otp", strOTP);
                    break;
                }
                case "CreditCard": {
                    bundle.putString("payment_type", payType);
                    bundle.putString("credit_number", strCC);
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                }
                default:{
                    bundle.putString("payment_type", payType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                }
            }
            getPaymentDetailsDialog(bundle);
        }
        else
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }

    private void getPaymentDetailsDialog(Bundle bundle) {
        // Any fragment already tagged "dialog" is removed in the same transaction, so only one
        // payment dialog is ever shown. Adding to the back stack lets Back dismiss it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PaymentDetailsDialog paymentDetailsDialog = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        paymentDetailsDialog.show(ft, "dialog");
    }

    private void setMoneyAndInv() {
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        // Both money fields get a TextWatcher_Bath built with the global front and decimal digit
        // counts; only the last number differs between the two fields.
        editMoney.addTextChangedListener(new TextWatcher_Bath(editMoney, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 34, this));

        EditText editInv = (EditText) findViewById(R.id.editInv);
        editInv.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // a changed invoice number drops the reference of the selected invoice
                if (editable.toString().equalsIgnoreCase(sInvSelect))
                    gidReferenceNew = gidReferenceOld;
                else
                    gidReferenceNew = "";
            }

            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {}
        });

        editMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done starts a new change calculation: the note counts go back to zero before
                // showBigChange runs, and then the keyboard is hidden. Returning true consumes the
                // action, and any other action falls through as unhandled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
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

        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        editMoneyCredit.addTextChangedListener(new TextWatcher_Bath(editMoneyCredit, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 35, this));
    }

    /**
     * Loads the current slot into img1 and, when it has bytes, shows them decoded and upsized to
     * at least 700 pixels wide. An empty slot leaves whatever image the view already shows.
     */
    public void setPicTemp() {
        Bitmap bitmap = null;
        img1 = img.get(Image1-1);
        if(img1 != null) {
            bitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            image1.setImageBitmap(upsizePic(bitmap, 700));
        }
    }

    /**
     * Shrinks until the area is at most 180000 pixels, using larger steps for larger images. The
     * psize argument does not affect the result. For example, 2000x1000 (2,000,000 pixels) halves
     * to 1000x500 (500,000 pixels), which is under 600000, so it is scaled by 0.9 to 900x450.
     */
    private Bitmap resizePic(Bitmap myBitmap, int psize) {
        Bitmap tmpPic = myBitmap;
        while(tmpPic.getWidth()*tmpPic.getHeight() > 180000) {
            if ((tmpPic.getWidth()*tmpPic.getHeight()) > 1000000)
                tmpPic = Bitmap.createScaledBitmap(tmpPic, (int) (tmpPic.getWidth() * 0.5), (int) (tmpPic.getHeight() * 0.5), true);
            else if ((tmpPic.getWidth()*tmpPic.getHeight()) > 600000)
                tmpPic = Bitmap.createScaledBitmap(tmpPic, (int) (tmpPic.getWidth() * 0.7), (int) (tmpPic.getHeight() * 0.7), true);
            else {
                // Only in the finest step is the result JPEG-encoded into img1. The loop stops
                // early once that encoding is under 150 KB, so the final image can still exceed
                // 180000 pixels.
                tmpPic = Bitmap.createScaledBitmap(tmpPic, (int) (tmpPic.getWidth() * 0.9), (int) (tmpPic.getHeight() * 0.9), true);

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                tmpPic.compress(Bitmap.CompressFormat.JPEG, 100, out);
                img1 = out.toByteArray();
                int imsize3 = (img1.length / 1024) + 1;
                if(imsize3<150)
                    break;
            }
        }
        // The shrunk bitmap is also kept in tmpBill, which is what the confirm button saves.
        tmpBill = tmpPic;
        return tmpPic;
    }

    private Bitmap upsizePic(Bitmap myBitmap, int psize) {
        Bitmap tmpPic = myBitmap;
        // Grows by 1.2 per pass until the width reaches psize. For example, a width of 300 goes to
        // 360, 432, 518, 622 and then 746, where the loop stops for psize 700.
        while(   (tmpPic.getWidth() < psize)   ) {
            tmpPic = Bitmap.createScaledBitmap(tmpPic, (int) (tmpPic.getWidth() * 1.2), (int) (tmpPic.getHeight() * 1.2), true);
        }
        return tmpPic;
    }

    public void OnclickTakePhoto(View view) {
        android.app.AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.alert_image_view_function, null);
        alert.setView(dialogView);
        // image1 points at the dialog's preview, which onClickRotate and the Remove option later
        // act on. The placeholder is shown until setPicTemp replaces it.
        image1 = (ImageView) dialogView.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);

        TextView myTitle = (TextView) dialogView.findViewById(R.id.txtHeader);
        switch (view.getId()) {
            case R.id.imgPhoto:
                myTitle.setText("แนบรูป Invoiceซื้อ ที่จะลดหนี้");
                Image1 = 1;
                break;
            case R.id.photoImage:
                myTitle.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
            case R.id.imgPhotoCus:
                myTitle.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            // The deposit button shares slot 3 with photoImage, so both edit the same payment
            // picture.
            case R.id.imgPhotoDeposit:
                myTitle.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
        }

        ImageView imgTakePhoto = (ImageView) dialogView.findViewById(R.id.imgTakePhoto);
        ImageView imgSelectPhoto = (ImageView) dialogView.findViewById(R.id.imgSelectPhoto);
        ImageView imgRotate = (ImageView) dialogView.findViewById(R.id.imgRotate);
        ImageView imgClear = (ImageView) dialogView.findViewById(R.id.imgClear);

        imgTakePhoto.setOnClickListener(onClickFunctionPhoto);
        imgSelectPhoto.setOnClickListener(onClickFunctionPhoto);
        imgRotate.setOnClickListener(onClickFunctionPhoto);
        imgClear.setOnClickListener(onClickFunctionPhoto);

        // แปลภาษา

        dbUserProfile user = new dbUserProfile(BuyCreditNoteActivity.this);
        String lang = user.getMyLanguage();

        // The header is translated through a view name built from the slot number, such as
        // txtHeader2 for slot 2.
        String sViewName = "txtHeader" + String.valueOf(Image1);
        dbTranslate translate = new dbTranslate(getApplicationContext());
        Cursor data = translate.getItemFromActivityView("SCN_ACTIVITY", sViewName, lang);
        if (data != null) {
            int datasize = data.getCount();
            if (datasize > 0) {
                data.moveToFirst();
                for (int j = 0; j < datasize; j++) {
                    translate.genView(BuyCreditNoteActivity.this, dialogView, R.id.txtHeader, data.getString(data.getColumnIndex("s_translate_item_text")), "1", sViewName, lang, "SCN_ACTIVITY", cvText.getAsString(sViewName));
                }
            }
            else{
                // When no translation row exists, the SCN_ACTIVITY texts are generated first,
                // empty rows are created for the language, and the lookup is repeated once.
                translate.genTextFromActivitySCN(null);
                translate.genEmptyTextActivitySCN(lang);
                data = translate.getItemFromActivityView("SCN_ACTIVITY", sViewName, lang);
                if (data != null) {
                    datasize = data.getCount();
                    if (datasize > 0) {
                        data.moveToFirst();
                        for (int j = 0; j < datasize; j++) {
                            translate.genView(BuyCreditNoteActivity.this, dialogView, R.id.txtHeader, data.getString(data.getColumnIndex("s_translate_item_text")), "1", sViewName, lang, "SCN_ACTIVITY");
                        }
                    }
                }
            }
            // The cursor and the translate helper are closed only when the first lookup returned a
            // cursor.
            data.close();
            translate.close();
        }

        setPicTemp();

        // View-only mode shows the stored picture with just a back button. When the slot is empty
        // it toasts and returns without showing any dialog.
        if(_Global.boolPageViewOnly) {
            if(img1 != null) {
                Bitmap tmpPic = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                image1.setImageBitmap(upsizePic(tmpPic, 700));
                // The size is shown in kilobytes, rounded up by adding one: for example, 2048
                // bytes shows as 3 and 100 bytes shows as 1.
                int imsize = (img1.length / 1024) + 1;
                Toast.makeText(getApplicationContext(), String.valueOf(imsize)+"Kilobyte", Toast.LENGTH_LONG).show();
                alert.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
            }
            else {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else{

            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });



            alert.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The confirm button saves tmpBill, not the preview's bitmap, as a quality-100
                    // JPEG. It puts the bytes in the slot, marks the slot as changed, and writes
                    // the Base64 text to one column. Index 0 writes the main image column, 1 the
                    // customer column and 2 the transfer column.
                    if(tmpBill != null) {
                        Bitmap tmpPic = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, out);

                        img1 = out.toByteArray();
                        int imsize = (img1.length / 1024) + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(imsize)+"Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);

                        int imgboolean = Image1 - 1;
                        String images = Base64.encodeToString(img.get(imgboolean), Base64.DEFAULT);

                        ContentValues cvValue = new ContentValues();
                        if (imgboolean == 0) {
                            cvValue.put("bcn_head_main_image_data", images);
                        }
                        if (imgboolean == 1) {
                            cvValue.put("bcn_head_customer_image_data", images);
                        }
                        if (imgboolean == 2) {
                            cvValue.put("bcn_head_transfer_image_data", images);
                        }

                        dbBCNTemp temp = new dbBCNTemp(getApplicationContext());
                        temp.updatePosImage(cvValue);
                        temp.close();

                        // This reset happens only after a save; the clearing branch below leaves
                        // Image1 unchanged.
                        Image1 = 0;
                    }
                    else{
                        //เริ่มต้น
                        int imgboolean = Image1 - 1;

                        // With no pending bitmap, the slot's column is set to an empty string and
                        // the slot and its flag are cleared, so confirming after Remove deletes
                        // the picture.
                        ContentValues cvValue = new ContentValues();
                        if (imgboolean == 0) {
                            cvValue.put("bcn_head_main_image_data", "");
                        }
                        if (imgboolean == 1) {
                            cvValue.put("bcn_head_customer_image_data", "");
                        }
                        if (imgboolean == 2) {
                            cvValue.put("bcn_head_transfer_image_data", "");
                        }
                        dbBCNTemp temp = new dbBCNTemp(getApplicationContext());
                        temp.updatePosImage(cvValue);
                        temp.close();

                        img1 = null;
                        img.set(imgboolean, img1);
                        boolChangeImg[Image1 - 1] = false;
                    }
                    dialog.cancel();
                }
            });

            alert.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }
        alert.setView(dialogView);
        alert.show();
    }

    View.OnClickListener onClickFunctionPhoto;

    /**
     * Each call adds 90 degrees to the preview's rotation, so repeated taps cycle through 90, 180,
     * 270 and 360.
     */
    public void onClickRotate() {
        if (image1 != null) {
            image1.setRotation(image1.getRotation() + 90);
            Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            // The view's matrix becomes the transform for the rotated bitmap
            Matrix m = image1.getMatrix();
            // The pixels are redrawn with the preview's current matrix, so the stored bytes follow
            // the on-screen rotation.
            Bitmap bmOut = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmOut.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // resizePic sets tmpBill to a shrunk copy, and it may also set img1 along the way. The
            // next line then overwrites img1 with the full-size rotated JPEG, so the slot holds
            // that full-size version while tmpBill holds the shrunk one.
            Bitmap tmpPic2 = resizePic(bmOut, 700);
            img1 = stream.toByteArray();
            img.set(Image1-1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }


    public void onClickAddPhoto(View view) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Options are matched by their label text, so renaming a label in items also
                // requires changing its branch here.
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Without storage permission, the requested action is remembered in
                            // boolCemareOrGallery and a permission request with code 1 is sent
                            // instead of opening the camera. Below Android M the camera opens
                            // directly.
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        } else
                            cameraIntent();
                    } else
                        cameraIntent();

                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        } else
                            galleryIntent();
                    } else
                        galleryIntent();
                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // Remove puts the placeholder back and encodes it into img1. It also clears
                    // tmpBill, which makes the next confirm empty the slot rather than save.
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap tmpPic2 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream out2 = new ByteArrayOutputStream();
                    tmpPic2.compress(Bitmap.CompressFormat.JPEG, 100, out2);
                    img1 = out2.toByteArray();
                    tmpBill = null;
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Requests the permission whenever it is not yet granted; both rationale branches send the
     * same request. It returns false in every case.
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
     * Opens a chooser over external images with crop extras. It asks the picker to write its
     * output to a new timestamped file, and the result comes back under REQ_CODE_PICK_IMAGE.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri();
        intent.putExtra("output", fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(
                this,
                CAMERA_CAPTURE
        );
    }

    private static Uri getOutputMediaFileUri () {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Builds a path under the public Pictures directory, in a MyCameraApp folder that is created
     * if needed, and returns null when that folder cannot be made. The file name is IMG_ followed
     * by a date-time stamp to the second, then .jpg. The file itself is not created here.
     */
    private static File getOutputMediaFile () {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_"+ timeStamp + ".jpg");
        return mediaFile;
    }

    /**
     * The first pass decodes only the bounds, into o.outWidth and o.outHeight. The second pass
     * decodes the full image at sample size 1, so requiredSize does not shrink it. The bitmap is
     * stored in tmpBill so that the confirm button will save it. Throws FileNotFoundException when
     * the URI cannot be opened.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);

        int width_tmp = o.outWidth, height_tmp = o.outHeight;

        // decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;
        tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o2);
        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns temporary_holder.jpg in the external storage root when isSDCARDMounted reports true,
     * and null otherwise. If creating the file fails, an error message is handed to _Global and
     * the File object is still returned.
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

}
