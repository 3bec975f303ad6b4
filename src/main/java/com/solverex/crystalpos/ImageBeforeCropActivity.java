/*
 * Shows a downscaled, upright preview of the picture named by a Uri string, then answers the
 * caller with OK or Cancel. onCreate decodes the picture twice: first only its bounds, then at a
 * power-of-two sample size chosen from PREVIEW_SIZE. The decoded bitmap goes through checkRotate
 * before it is shown. A missing extra ends the screen at once as cancelled. A failed read leaves
 * the preview empty, but OK still returns the Uri.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;

/**
 * Preview of a freshly taken picture before it is used. Callers start it for a result with the
 * picture's Uri as the "s_main_image" extra; OK returns RESULT_OK with the same Uri as that extra
 * and as the data, Cancel returns RESULT_CANCELED. checkRotate turns a decoded picture upright.
 */
public class ImageBeforeCropActivity extends AppCompatActivity {

    /**
     * Edge length in pixels that steers the sample size: the size keeps doubling while halving
     * once more would leave either edge at or above this value.
     */
    private static final int PREVIEW_SIZE = 1024;
    String sMainImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_before_crop);
        setTitle(R.string.start_image_title);

        sMainImage = getIntent().getStringExtra("s_main_image");
        if (sMainImage == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Uri uri = Uri.parse(sMainImage);
        ImageView imgPreview = (ImageView) findViewById(R.id.imgBeforeCrop);
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // This decode only fills outWidth and outHeight and allocates no pixels. It consumes
            // the stream, so the real decode opens a fresh one.
            opt.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opt);
            in.close();
            // Example: a 4000x3000 picture gives 4000/2 = 2000 ≥ 1024, so the scale becomes 2.
            // Then 4000/4 = 1000 and 3000/4 = 750 are both below 1024, so the loop stops and the
            // preview decodes at about 2000x1500. Pictures under 2048 on both edges decode at full
            // size.
            int iScale = 1;
            while (opt.outWidth / (iScale * 2) >= PREVIEW_SIZE || opt.outHeight / (iScale * 2) >= PREVIEW_SIZE) {
                iScale *= 2;
            }
            // Fresh options, so inJustDecodeBounds is off for the real decode.
            opt = new BitmapFactory.Options();
            opt.inSampleSize = iScale;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opt);
            in.close();
            // If the decode fails, decodeStream gives null and checkRotate hands the null back, so
            // the view stays empty.
            imgPreview.setImageBitmap(checkRotate(uri, bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the Uri string exactly as received, not the decoded preview; the caller reads the
     * picture from the Uri itself.
     */
    public void onClickOk(View v) {
        Intent result = new Intent();
        result.setData(Uri.parse(sMainImage));
        result.putExtra("s_main_image", sMainImage);
        setResult(RESULT_OK, result);
        finish();
    }

    public void onClickCancel(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Returns the bitmap rotated by the EXIF orientation of the picture at uri (90, 180 or 270
     * degrees). Any failure, or no orientation, returns the bitmap unchanged.
     */
    public static Bitmap checkRotate(Uri uri, Bitmap bitmap) {
        if (uri == null || bitmap == null) return bitmap;
        try {
            ExifInterface exif;
            // A file Uri is read by its path. A content Uri needs the stream constructor of
            // ExifInterface, which exists from API 24 (N), so on older devices a content picture
            // is never rotated.
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Context ctx = new MyApplication().getMyApplicationContext();
                InputStream in = ctx.getContentResolver().openInputStream(uri);
                try {
                    exif = new ExifInterface(in);
                } finally {
                    in.close();
                }
            } else {
                return bitmap;
            }
            int iDegrees;
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    iDegrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    iDegrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    iDegrees = 270;
                    break;
                default:
                    return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(iDegrees);
            // The rotated copy swaps width and height for 90 and 270 degrees. Passing true filters
            // the pixels while they are transformed.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            return bitmap;
        }
    }
}
