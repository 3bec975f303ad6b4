/*
 * Manages one attached picture on a screen: a shared click listener picks an action by the clicked
 * view's id to take a photo, pick one from the gallery, rotate, or clear. Photo and gallery
 * actions hand off to other activities with iCode passed along, so any result comes back to the
 * hosting activity and not to this class. Rotate and clear turn the picture shown in image1 into
 * JPEG bytes in img1; rotation also stores them in img at indexImg and sets boolChangeImg there.
 * Only the full constructor sets image1, img's contents and boolChangeImg, which rotate and clear
 * depend on.
 */
package com.solverex.crystalpos;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class _uImage {
    private ImageView image1;
    private int iCode=0;

    /**
     * img1 holds the latest JPEG bytes and is overwritten by rotate, by clear and by each trial
     * compression in resizePic. tmpBill takes resizePic's final bitmap and is reset to null by
     * clear.
     */
    private byte[] img1 = null;
    private Bitmap tmpBill = null;
    /**
     * The full constructor stores the caller's list itself, not a copy, so img.set in
     * onClickRotate changes the caller's list too.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    /**
     * boolChangeImg is assigned only by the full constructor, so onClickRotate needs it to be set
     * first, or the flag write there throws.
     */
    boolean[] boolChangeImg;
    /**
     * Selects the slot in img and boolChangeImg that rotation writes, so it must be below both of
     * their lengths.
     */
    int indexImg=0;
    private Context ctx;
    Uri fileUri;
    private AppCompatActivity thisApp;

    /**
     * Leaves image1 null, so with this constructor rotation does nothing and only the photo and
     * gallery buttons do anything.
     */
    public _uImage(AppCompatActivity A, Context c,int iCameraCode){
        ctx=c;
        iCode=iCameraCode;
        thisApp=A;
    }

    public _uImage(AppCompatActivity A, Context c,int iCameraCode,Uri myFileUri) {
        ctx=c;
        iCode=iCameraCode;
        thisApp=A;
        this.fileUri=myFileUri;
    }

    /**
     * img2 is accepted but never stored, so img1 starts as null after this constructor.
     */
    public _uImage(AppCompatActivity A, Context c, int iCameraCode, ImageView img1, byte[] img2, Bitmap tmpb, ArrayList<byte[]> i, boolean[] b,int iIndex,Uri myFileUri) {
        ctx=c;
        iCode=iCameraCode;
        image1=img1;
        tmpBill=tmpb;
        img=i;
        boolChangeImg=b;
        indexImg=iIndex;
        thisApp=A;
        this.fileUri=myFileUri;
    }

    /**
     * Sends a request only when the permission is not yet granted, and the answer goes to
     * thisApp's permission callback under requestCode. It returns false in every case, so the
     * result says nothing about the outcome.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(ctx,permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(thisApp,permission)) {
                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(thisApp, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(thisApp, new String[]{permission}, requestCode);
            }
        }
        return false;
    }

    View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imgTakePhoto) {
                // From API 23 both buttons need READ_EXTERNAL_STORAGE first; when it is missing,
                // request code 1 is used and the action does not start until the user taps again.
                // Below API 23 there is no runtime check, so the action starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ctx.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        cameraIntent();
                    } else {
                        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                    }
                } else {
                    cameraIntent();
                }
            } else if (v.getId() == R.id.imgSelectPhoto) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ctx.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        galleryIntent();
                    } else {
                        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                    }
                } else {
                    galleryIntent();
                }
            } else if (v.getId() == R.id.imgRotate) {
                onClickRotate();
            } else if (v.getId() == R.id.imgClear) {

                // The placeholder is read back as a bitmap and compressed, so after a clear img1
                // holds the placeholder's JPEG rather than null; img and boolChangeImg are left
                // unchanged.
                image1.setImageResource(R.drawable.change_attach);
                Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                tmpBill=null;
            }
        }
    };

    public void onClickRotate(){
        if (image1!=null) {
            // Each call adds another 90 degrees to the view's rotation, and the new bitmap is
            // drawn through the view's own transform matrix, which carries that rotation.
            image1.setRotation(image1.getRotation() + 90);
            Bitmap bm = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            Matrix matrix = image1.getMatrix();
            Bitmap bmpf = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmpf.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // The bitmap resizePic returns is not used here, and the next line replaces img1 with
            // the full-size JPEG already in stream; the call's lasting effect is tmpBill holding
            // the scaled bitmap.
            resizePic(bmpf,600);
            img1 = stream.toByteArray();
            img.set(indexImg,img1);
            boolChangeImg[indexImg]=true;
        }
    }

    // Downscales step by step until the pixel count or the JPEG size is small enough
    private Bitmap resizePic(Bitmap b,int Size){
        // Example: 4000x3000 (12,000,000 px) halves to 2000x1500, then to 1000x750 (750,000 px).
        // That takes 0.7 to 700x525 (367,500 px), then 0.9 steps to 630x472 and 567x424. The loop
        // ends at 459x342 (156,978 px) unless a trial JPEG passes the size test first.
        while (b.getWidth()*b.getHeight()>180000){
            if (b.getWidth()*b.getHeight()>1000000){
                b = Bitmap.createScaledBitmap(b,(int)(b.getWidth()*0.5),(int)(b.getHeight()*0.5), true);
            }else if (b.getWidth()*b.getHeight()>600000){
                b = Bitmap.createScaledBitmap(b,(int)(b.getWidth()*0.7),(int)(b.getHeight()*0.7), true);
            }else {
                b = Bitmap.createScaledBitmap(b,(int)(b.getWidth()*0.9),(int)(b.getHeight()*0.9), true);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                // Integer division makes this true when the JPEG is under 149 × 1024 = 152,576
                // bytes; only the 0.9 band runs this test, so larger pictures never stop early.
                if ((img1.length / 1024)+1<150) break;
            }
        }
        tmpBill=b;
        return b;
    }

    private void cameraIntent() {
        com.solverex.crystalpos.CameraAndGallery.cameraIntent(thisApp,iCode);
    }

    private void galleryIntent() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        pickIntent.putExtra("crop", "true");


        // This is null when the folder cannot be made; the picker is then started without an
        // output file.
        fileUri = getOutputMediaFileUri();
        pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        pickIntent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
        // Passing iCode as the request code sends the picked picture back to thisApp's
        // onActivityResult under that code.
        thisApp.startActivityForResult(Intent.createChooser(pickIntent,"Pick a picture with"),iCode);
    }

    private Uri getOutputMediaFileUri(){
        File f = getOutputMediaFile();
        return f == null ? null : Uri.fromFile(f);
    }

    /** Create a File for saving an image */
    private File getOutputMediaFile(){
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
        // The name has one-second resolution, so two calls within the same second produce the same
        // path.
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

}
