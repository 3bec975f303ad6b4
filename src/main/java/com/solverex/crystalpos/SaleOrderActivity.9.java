/*
 * Drives the attachment and payment parts of a sale-order screen. Up to three pictures live in the
 * `img` list, one slot each. `OnclickTakePhoto` picks a slot and opens a preview dialog. Camera,
 * gallery, rotate and remove actions replace the working bitmap `tmpBill` and bytes `img1`, and
 * the dialog's confirm button Base64-encodes the slot into the temporary sale-order table through
 * `dbSOTemp`. Payment entry opens a `PaymentDetailsDialog` fragment that reaches back through two
 * static handlers, and `_Global.boolPageViewOnly` turns every editing path into read-only viewing.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class SaleOrderActivity extends AppCompatActivity {

    /**
     * Static so the payment dialog can post to it without holding this activity; any message makes
     * the activity re-run `RefreshPayment3`.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Static for the same reason; any message posted here triggers `SaveTransaction`.
     */
    static Handler mHandlerPaymentDetailSave;
    /**
     * One-based picture slot the open dialog edits: 1 and 2 for the PO and customer pictures, 3
     * for both payment buttons; confirm resets it to 0.
     */
    int Image1;

    /**
     * Invoice text that was chosen; the invoice watcher compares typed text against it to decide
     * whether `gidReferenceOld` still applies.
     */
    String sInvSelect;
    String gidReferenceOld;
    String gidReferenceNew;

    /**
     * Working JPEG bytes of the current slot, shared by preview, rotate, resize and confirm, and
     * overwritten by each of them.
     */
    byte[] img1=null;

    ImageView image1;

    /**
     * Static, so the target file of the last gallery pick survives this activity being recreated.
     */
    private static Uri fileUri = null;

    /**
     * Request codes for `startActivityForResult`; each must stay distinct so the returned result
     * can be routed.
     */
    int CAMERA_CAPTURE = 11;

    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Remembers which action asked for storage permission (false for camera, true for gallery) so
     * it can be resumed once permission is granted.
     */
    boolean boolCemareOrGallery = false;

    /**
     * Candidate bitmap that the confirm button saves; null means the slot is cleared on confirm.
     */
    Bitmap tmpBill;
    /**
     * Default header texts keyed "txtHeader" plus the slot number, handed to the translation
     * lookup as a fallback.
     */
    ContentValues cvText;
    /**
     * One listener is shared by the four dialog buttons, so it must tell them apart by view id.
     */
    View.OnClickListener onClickFunctionPhoto;



    /**
     * Packs the chosen pay type and its fields into a Bundle and opens the payment dialog. Every
     * pay type puts all four keys, with unused ones set to "", so the dialog can read them without
     * null checks. For example, "PromptPay" sends `Detailpay` as "id_card" and `Detailpay2` as
     * "otp".
     */
    public void onClickPayment(View view) {

        if(!_Global.boolPageViewOnly) {
            // Both handlers are rebuilt on each click, so they always point at the current
            // activity instance.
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

            TextView Detailpay = (TextView) this.findViewById(R.id.Detailpay);
            TextView Detailpay2 = (TextView) this.findViewById(R.id.Detailpay2);
            TextView tvPayType = (TextView) this.findViewById(R.id.payType);
            String payType = tvPayType.getText().toString();
            Bundle data = new Bundle();
            switch (payType) {
                case "CreditCard":
                    data.putString("payment_type", payType);
                    data.putString("credit_number", Detailpay.getText().toString());
                    data.putString("id_card", "");
                    data.putString("otp", "");
                    break;
                case "PromptPay":
                    data.putString("payment_type", payType);
                    data.putString("credit_number", "");
                    data.putString("id_card", Detailpay.getText().toString());
                    data.putString("otp", Detailpay2.getText().toString());
                    break;
                default:
                    data.putString("payment_type", payType);
                    data.putString("credit_number", "");
                    data.putString("id_card", "");
                    data.putString("otp", "");
                    break;
            }
            getPaymentDetailsDialog(data);
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Shows `PaymentDetailsDialog` under the tag "dialog". Any fragment already using that tag is
     * removed in the same transaction, so repeated clicks never stack two dialogs, and the back
     * stack entry lets Back dismiss it.
     */
    private void getPaymentDetailsDialog(Bundle data) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        PaymentDetailsDialog newFragment = PaymentDetailsDialog.newInstance(0,
                android.R.style.Theme_Holo_Light_Dialog,data);
        newFragment.show(ft, "dialog");

    }

    /**
     * Keeps the saved reference tied to the invoice text: retyping exactly `sInvSelect` restores
     * `gidReferenceOld`, and any other text blanks `gidReferenceNew`.
     */
    private void setMoneyAndInv()
    {
        final EditText editInv = (EditText) findViewById(R.id.editInv);
        editInv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                if(text.toString().equals(sInvSelect))
                    gidReferenceNew=gidReferenceOld;
                else
                    gidReferenceNew="";

            }
        });
    }

    /**
     * Attaches `TextWatcher_Bath` formatting to the money, deposit and credit fields, using the
     * global front and decimal digit counts; the credit field gets 24 where the other two get 12.
     */
    private void setMoney()
    {
        final EditText editText = (EditText) findViewById(R.id.editMoney);
        final EditText editDeposit = (EditText) findViewById(R.id.textDepositNum);
        TextWatcher_Bath tWatcher0 = new TextWatcher_Bath(editText, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 12, SaleOrderActivity.this);
        editText.addTextChangedListener(tWatcher0);
        TextWatcher_Bath tWatcher1 = new TextWatcher_Bath(editDeposit, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 12, SaleOrderActivity.this);
        editDeposit.addTextChangedListener(tWatcher1);

        final EditText editLastMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        TextWatcher_Bath tWatcherLastMoneyCredit = new TextWatcher_Bath(editLastMoneyCredit, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 24,  SaleOrderActivity.this);
        editLastMoneyCredit.addTextChangedListener(tWatcherLastMoneyCredit);

    }



    /**
     * Loads slot `Image1` into `img1` and previews it enlarged to at least 700 pixels wide.
     * `Image1` must already be 1 to 3 and `img` filled by `setImageDefault`, or `get` throws. An
     * empty slot leaves the placeholder in place.
     */
    public void setPicTemp()
    {
        img1=img.get(Image1-1);
        if(img1!=null) {
            Bitmap tmpBill = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill=upsizePic(tmpBill,700);
            image1.setImageBitmap(tmpBill);
        }

    }
    /**
     * Shrinks until the area is at most 300*600 = 180,000 pixels. Large bitmaps scale by 0.5, then
     * 0.7, then 0.9. For example, 2000x1500 (3,000,000) becomes 1000x750 (750,000), then 700x525
     * (367,500), then 630x472 (297,360). Only 0.9 steps re-encode into `img1` and may stop early
     * once the JPEG is under 150 KB. The result also replaces `this.tmpBill`.
     */
    private Bitmap resizePic(Bitmap tmpBill, int width)
    {
        int bound=300*600;
        while(tmpBill.getWidth()*tmpBill.getHeight()>bound){
            int size=tmpBill.getWidth()*tmpBill.getHeight();
            if (size > 1000000) {
                tmpBill = Bitmap.createScaledBitmap(tmpBill, (int) (tmpBill.getWidth() * 0.5), (int) (tmpBill.getHeight() * 0.5), true);
            } else if (size > 600000) {

                tmpBill = Bitmap.createScaledBitmap(tmpBill, (int) (tmpBill.getWidth() * 0.7), (int) (tmpBill.getHeight() * 0.7), true);
            } else {
                tmpBill = Bitmap.createScaledBitmap(tmpBill, (int) (tmpBill.getWidth() * 0.9), (int) (tmpBill.getHeight() * 0.9), true);
                // only the fine-step scaling checks the encoded size
                ByteArrayOutputStream btArray = new ByteArrayOutputStream();
                tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, btArray);
                img1 = btArray.toByteArray();
                // Rounds up to whole kilobytes; a buffer of exactly 2048 bytes counts as 3 KB.
                int nowKb=(img1.length / 1024) + 1;
                if(nowKb<150)
                    break;
            }

        }

        this.tmpBill=tmpBill;
        return tmpBill;
    }

    /**
     * Grows the bitmap by 1.2 per step until its width reaches `width`. For example, 400 wide
     * becomes 480, 576, 691, then 829, which stops the loop. A bitmap already wide enough is
     * returned as given.
     */
    private Bitmap upsizePic(Bitmap tmpBill, int width)
    {
        int w=tmpBill.getWidth();
        while(w<width) {
            tmpBill = Bitmap.createScaledBitmap(tmpBill, (int) (tmpBill.getWidth() * 1.2), (int) (tmpBill.getHeight() * 1.2), true);
            w=tmpBill.getWidth();
        }
        return tmpBill;
    }
    /**
     * Number of picture slots; `setImageDefault` sizes both `img` and `boolChangeImg` from it.
     */
    int maxImage=3;
    /**
     * Per-slot flag set when a slot holds a picture loaded or edited in this session, and cleared
     * when confirm empties it.
     */
    boolean[]boolChangeImg;
    /**
     * Opens the attachment dialog for the tapped button. It maps the button to slot `Image1`,
     * loads the header translation, and previews the slot. Read-only mode only shows the picture
     * and its size. Edit mode adds a confirm button that writes the slot to `dbSOTemp`.
     */
    public void OnclickTakePhoto(View v) {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(SaleOrderActivity.this);
        // Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_image_view_function, null);
        alertDialog2.setView(view);

        // Stored in a field so rotate, remove and confirm act on this dialog's preview.
        image1 = (ImageView) view.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader=(TextView) view.findViewById(R.id.txtHeader);

        switch (v.getId()) {
            case R.id.photoImage: {
                txtHeader.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;

            }
            case R.id.imgPhoto: {
                txtHeader.setText("แนบรูป PO ของลูกค้า");
                Image1 = 1;
                break;

            }
            case R.id.imgPhotoCus: {
                txtHeader.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;

            }
            case R.id.imgPhotoDeposit: {
                txtHeader.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;

            }
        }



        ImageView imgTakePhoto = (ImageView) view.findViewById(R.id.imgTakePhoto);
        ImageView imgSelectPhoto = (ImageView) view.findViewById(R.id.imgSelectPhoto);
        ImageView imgRotate = (ImageView) view.findViewById(R.id.imgRotate);
        ImageView imgClear = (ImageView) view.findViewById(R.id.imgClear);

        imgTakePhoto.setOnClickListener(onClickFunctionPhoto);
        imgSelectPhoto.setOnClickListener(onClickFunctionPhoto);
        imgRotate.setOnClickListener(onClickFunctionPhoto);
        imgClear.setOnClickListener(onClickFunctionPhoto);

        dbUserProfile dbUser_obj=new dbUserProfile(this);
        String productLanguage=dbUser_obj.getMyLanguage();
        // The translation key depends on the slot, so each slot can carry its own header text.
        String sTextName="txtHeader"+String.valueOf(Image1);
        dbTranslate dbTranslate_obj = new dbTranslate(getApplicationContext());
        Cursor itemListView = dbTranslate_obj.getItemFromActivityView("CREDIT_ACTIVITY", sTextName, productLanguage);
        if (itemListView != null) {
            int itemViewCount = itemListView.getCount();
            if (itemViewCount > 0) {
                itemListView.moveToFirst();
                for (int c = 0; c < itemViewCount; c++) {
                    dbTranslate_obj.genView(SaleOrderActivity.this, view, R.id.txtHeader, itemListView.getString(itemListView.getColumnIndex("s_translate_item_text")), "1", sTextName, productLanguage, "CREDIT_ACTIVITY", cvText.getAsString(sTextName));
                }
            }else{
                dbTranslate_obj.genTextFromActivityCredit(null);
                dbTranslate_obj.genEmptyTextActivityCredit(productLanguage);
                itemListView = dbTranslate_obj.getItemFromActivityView("CREDIT_ACTIVITY", sTextName, productLanguage);
                if (itemListView != null) {
                    itemViewCount = itemListView.getCount();
                    if (itemViewCount > 0) {
                        itemListView.moveToFirst();
                        for (int c = 0; c < itemViewCount; c++) {
                            dbTranslate_obj.genView(SaleOrderActivity.this, view, R.id.txtHeader, itemListView.getString(itemListView.getColumnIndex("s_translate_item_text")), "1", sTextName, productLanguage, "CREDIT_ACTIVITY");
                        }
                    }
                }
            }

            // The cursor and database are closed only when the first query returned a cursor.
            itemListView.close();
            dbTranslate_obj.close();
        }


        setPicTemp();
        // Read-only: with nothing attached it toasts and returns before the dialog is built, so no
        // empty dialog appears.
        if(_Global.boolPageViewOnly)
        {
            if(img1==null) {
                Toast.makeText(SaleOrderActivity.this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }
            else
            {
                Bitmap currImage = ((BitmapDrawable)image1.getDrawable()).getBitmap();
                currImage=upsizePic(currImage,700);

                image1.setImageBitmap(currImage);
                int nowKb=(img1.length / 1024) + 1;
                Toast.makeText(getApplicationContext(), String.valueOf(nowKb)+"Kilobyte", Toast.LENGTH_LONG).show();

            }
            alertDialog2.setNegativeButton("กลับ",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        }else{

            image1.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                        }});

            // Confirm either saves or clears the slot, depending on whether `tmpBill` holds a
            // picture.
            alertDialog2.setPositiveButton("ยืนยัน",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (tmpBill != null) {
                                Bitmap currImage = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                                ByteArrayOutputStream btArray = new ByteArrayOutputStream();
                                // Re-encodes `tmpBill` at quality 100, so the saved bytes come
                                // from the edited bitmap rather than from the preview view.
                                tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, btArray);
                                img1 = btArray.toByteArray();
                                int nowKb=(img1.length / 1024) + 1;
                                Toast.makeText(getApplicationContext(), String.valueOf(nowKb)+"Kilobyte", Toast.LENGTH_LONG).show();
                                boolChangeImg[Image1 - 1] = true;
                                img.set(Image1 - 1, img1);

                                String encodedImage = null;
                                // Flag 0 is `Base64.DEFAULT`. Slot 0, 1 or 2 picks the main,
                                // customer or transfer image column, so only one column is
                                // updated.
                                encodedImage = Base64.encodeToString(img.get(Image1 - 1), 0);
                                ContentValues cvImage = new ContentValues();
                                if((Image1-1)==0)
                                    cvImage.put("so_head_main_image_data",encodedImage);
                                if((Image1-1)==1)
                                    cvImage.put("so_head_customer_image_data",encodedImage);
                                if((Image1-1)==2)
                                    cvImage.put("so_head_transfer_image_data",encodedImage);

                                dbSOTemp dbSOTemp_obj=new dbSOTemp(getApplicationContext());
                                dbSOTemp_obj.updatePosImage(cvImage);
                                dbSOTemp_obj.close();

                                // Clearing `Image1` marks that no slot is being edited once the
                                // dialog closes.
                                Image1=0;

                            }else{
                                //what to do when image is null
                                ContentValues cvImage = new ContentValues();
                                if((Image1-1)==0)
                                    cvImage.put("so_head_main_image_data","");
                                if((Image1-1)==1)
                                    cvImage.put("so_head_customer_image_data","");
                                if((Image1-1)==2)
                                    cvImage.put("so_head_transfer_image_data","");


                                dbSOTemp dbSOTemp_obj=new dbSOTemp(getApplicationContext());
                                dbSOTemp_obj.updatePosImage(cvImage);
                                dbSOTemp_obj.close();

                                img1=null;
                                img.set(Image1 - 1, img1);
                                boolChangeImg[Image1 - 1] = false;

                            }
                            dialog.cancel();
                        }
                    });
            alertDialog2.setNegativeButton("กลับ",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        }
        alertDialog2.setView(view);
        alertDialog2.show();
    }


    /**
     * Turns the preview a quarter turn, then bakes the view's matrix into a new `tmpBill` and
     * stores its JPEG in the current slot. `resizePic` runs after the encode, so it only replaces
     * `this.tmpBill`. `img1` keeps the bytes encoded before the resize, because it is assigned
     * afterwards.
     */
    public void onClickRotate()
    {
        if(image1!=null) {
            image1.setRotation(image1.getRotation() + 90);
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            Matrix matrix = image1.getMatrix();
            tmpBill = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream btArray = new ByteArrayOutputStream();
            tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, btArray);
            resizePic(tmpBill,700);
            img1 = btArray.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }

    }

    /**
     * Menu for the current slot. Camera and gallery both check storage read permission first and
     * record which one was requested. "Remove" shows the placeholder and sets `tmpBill` to null,
     * so a later confirm takes the clearing branch.
     */
    public void onClickAddPhoto(View v) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take photo")) {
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

                } else if (items[item].equals("Choose from gallery")) {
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


                }else if(items[item].equals("Rotate")){
                    onClickRotate();
                }
                else if (items[item].equals("Remove")) {
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap currImage = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream btArray = new ByteArrayOutputStream();
                    // `img1` now holds the placeholder drawable's JPEG until the dialog is
                    // confirmed or reopened.
                    currImage.compress(Bitmap.CompressFormat.JPEG, 100, btArray);
                    img1 = btArray.toByteArray();
                    tmpBill = null;
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Requests the permission only when it is not already granted, and asks the same way whether
     * or not a rationale should be shown. It returns false on every path, so the grant can only be
     * seen through the activity's permission result.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Opens the image picker with crop extras and asks for the result to be written to a new file
     * in the public Pictures folder; the result returns under `REQ_CODE_PICK_IMAGE`.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    /**
     * Hands the camera launch to `CameraAndGallery`, with its result coming back under
     * `CAMERA_CAPTURE`.
     */
    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this,CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /** Create a File for saving an image */
    private static File getOutputMediaFile() {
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
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +"IMG_"+ timeStamp + ".jpg");
        return mediaFile;
    }

    /**
     * The first decode reads only the bounds, and that stream is then used up. So the URI is
     * opened again for the real decode, which uses a sample size of 1 (full resolution). The
     * bitmap is also kept in `tmpBill`. `requiredSize` is not read.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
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
     * Returns a file at the root of external storage when the card is mounted, or null otherwise.
     * A failed create only sets a global toast message and still returns the file.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {

            File f = new File(Environment.getExternalStorageDirectory(),"temporary_holder.jpg");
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
    private boolean isSDCARDMounted(){
        String status = Environment.getExternalStorageState();

        if (status.equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * Sends the picture to any app that answers the crop action, through a chooser, with the
     * result coming back under `CROPED_IMAGE_OK`.
     */
    private void CropImage(Uri uri){
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // indicate image type and Uri
        cropIntent.setDataAndType(uri, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * Fills only `img1` from the Base64 text stored for `ref_id`. A blank reference or a missing
     * image leaves `img1` as it was.
     */
    private void setImgBill(String ref_id)
    {
        if(ref_id==null || ref_id.isEmpty())
            return;

        dbImage dbImage_obj = new dbImage(SaleOrderActivity.this);
        String strImg = dbImage_obj.getImage(ref_id);
        if(strImg!=null) {
            img1 = Base64.decode(strImg, 0);
        }
        dbImage_obj.close();

    }

    /**
     * Opens the deposit list for the customer code on screen. The "get_deposit" extra is sent with
     * an empty value, and the result returns under `DEPOSIT_LIST`. In read-only mode the click
     * does nothing, with no message.
     */
    public void onClickDepositList(View v)
    {

        if(!_Global.boolPageViewOnly) {
        TextView textDepositCusCode = (TextView) findViewById(R.id.textCusCode);

        String strCusCode = textDepositCusCode.getText().toString();
        String sType = "get_deposit";

        Intent intent = new Intent(SaleOrderActivity.this, DepositListActivity.class);
        intent.putExtra(sType, "");
        intent.putExtra("s_gperson_code", strCusCode);

        startActivityForResult(intent, DEPOSIT_LIST);
        }
    }


    /**
     * Like the single-image version, but stores into slot `index` and sets its change flag.
     * `setImageDefault` must have run first, since `set` on an unfilled list throws.
     */
    private void setImgBill(String ref_id, int index)
    {
        if(ref_id==null || ref_id.isEmpty())
            return;


        dbImage dbImage_obj = new dbImage(SaleOrderActivity.this);
        String strImg = dbImage_obj.getImage(ref_id);
        if(strImg!=null) {
            img.set(index,Base64.decode(strImg, 0));
            boolChangeImg[index]=true;
        }
        dbImage_obj.close();

    }

    /**
     * Fills `img` with `maxImage` empty slots and cleared flags only when the list is empty, so
     * calling it again never wipes loaded pictures.
     */
    private void setImageDefault()
    {
        if(img.size()==0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }

    /**
     * Picture bytes per slot, where index = `Image1` - 1; a null entry means the slot is empty.
     */
    ArrayList<byte[]>img=new ArrayList<>();
    int DEPOSIT_LIST = 15;
    /**
     * Shows or hides the remark block; `GONE` also frees its layout space, unlike `INVISIBLE`.
     */
    public void setVisableRemark(boolean boolValue)
    {
        RelativeLayout rlReturnRemark=(RelativeLayout)findViewById(R.id.rlReturnRemark);

        if(boolValue)
            rlReturnRemark.setVisibility(View.VISIBLE);
        else
            rlReturnRemark.setVisibility(View.GONE);
    }


}
