/*
 * Lets the user take or pick a photo, optionally crop it, scale it to about 700 px, and stamp it
 * with a translucent text or logo watermark that can be previewed, viewed full screen or exported
 * as a JPEG. The base image is kept as JPEG bytes in img. Each mark run decodes img again and
 * writes its result to img1, so marks never stack on top of each other, and the full-screen and
 * export actions read only img1. Radio handlers set isLogo and isOneTime, which choose at mark
 * time between a text or logo mark, drawn once or tiled. The last tap on the image is kept in
 * xTemp/yTemp until a dialog choice copies it into touchX/touchY, which places a single text mark.
 * Camera, gallery and crop results all come back through onActivityResult, keyed by request code.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TestImageMarkActivity extends AppCompatActivity {
    ImageView ivImage;
    /**
     * Request codes: cameraIntent uses CAMERA_CAPTURE, galleryIntent uses REQ_CODE_PICK_IMAGE and
     * CropImage uses CROPED_IMAGE_OK, and onActivityResult branches on each of them.
     */
    int CAMERA_CAPTURE  = 0;
    int SELECT_FILE     = 1;
    int CROPED_IMAGE_OK = 3;
    int REQ_CODE_PICK_IMAGE = 4;
    /**
     * Records which action asked for storage permission, so onRequestPermissionsResult can resume
     * it: true resumes the gallery and false resumes the camera.
     */
    boolean boolCemareOrGallery = false;
    /**
     * img holds the current base image as quality-100 JPEG bytes once a pick, crop or Remove has
     * run. img1 holds the last marked result at quality 90; it is null until a mark succeeds and
     * again after a mark with empty text.
     */
    byte [] img  =  null;
    byte [] img1  =  null;
    byte [] img2  =  null;
    boolean boolChangeImg = false;

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    /**
     * Set to a fresh file under the public Pictures folder by cameraIntent and galleryIntent. When
     * a result intent carries no data URI, the code reads the image from this file instead. Being
     * static, it is shared by every instance of the activity.
     */
    private static Uri fileUri;

    private ArrayList<String> listSize = new ArrayList<>();
    private ArrayList<String> listColor = new ArrayList<>();
    /**
     * iSize is applied only as the paint's stroke width. The text size is set separately by
     * setTextSizeForWidth or getTextHeight.
     */
    int iSize = 36;
    String sColorCode = "#D8D8D8";

    /**
     * touchX/touchY hold the chosen mark position, and zero in both means none has been chosen.
     * Loading or removing an image resets both, because old coordinates belong to the previous
     * image.
     */
    int touchX=0;
    int touchY=0;
    int xTemp=0;
    int yTemp=0;
    /**
     * An alpha of 26 out of 255 makes the stripes, logo and text about 10% opaque.
     */
    int iAlpha = 26;
    /**
     * isOneTime true draws one mark and false tiles it across the image; isLogo true marks with
     * the company logo instead of the typed text.
     */
    boolean isOneTime = true;
    boolean isLogo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser (this);
        setContentView (R.layout.activity_test_image_mark);

        //Setting the title manually
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled (true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled (true);


        ivImage = findViewById (R.id.imgtest);

        // A tap opens the photo dialog. The touch listener below has already stored the tap
        // position by the time this click fires.
        ivImage.setOnClickListener (new View.OnClickListener (){
            @Override
            public void onClick(View v) {
                onClickAddPhoto (v);
            }
        });

        // Remember the last touch position on the image
        ivImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The coordinates are relative to the ImageView's own top-left corner.
                xTemp = (int) event.getX();
                yTemp = (int) event.getY();
                // Returning false leaves the event unconsumed, so the click listener still
                // receives the tap.
                return false;
            }
        });

        createData ();

    }

    // Function for save image with TEXT
    public void onClickMark (View view) {
        // Marking needs a base image. img stays null until a pick, crop or Remove fills it, and
        // until then only a toast is shown.
        if (img != null) {

            if (isLogo) {
               saveImageLogo ();
            } else {
                String sWatermarkText = ((EditText) findViewById (R.id.editText)).getText().toString();

                // With empty text the preview goes back to the unmarked image and img1 is cleared,
                // so Full and Export refuse until the next mark.
                if (sWatermarkText.isEmpty() && !isLogo) {
                    Bitmap bitMap = BitmapFactory.decodeByteArray (img, 0, img.length);
                    ivImage.setImageBitmap (bitMap);
                    img1 = null;
                } else {
                    saveImageText (sWatermarkText.isEmpty() ? "a" : sWatermarkText);
                }
            }
        } else {
            Toast toast = Toast.makeText (this, "กรุณาเลือกสำเนา", Toast.LENGTH_LONG);
            toast.show ();
        }
    }

    /**
     * Decodes img into a mutable copy and draws the logo with DARKEN blending: either one large
     * logo over ten translucent stripes, or a grid of 100-px logos. The result is re-encoded as
     * JPEG into img1 and shown in the preview. Any exception is only printed, which leaves img1
     * and the preview as they were.
     */
    void saveImageLogo () {
        try {

            // Bitmap and Canvas Object Declaration
            Bitmap bitMap = BitmapFactory.decodeByteArray (img, 0, img.length);
            // Bitmaps decoded this way are immutable, and a Canvas needs a mutable bitmap, so the
            // drawing is done on this ARGB_8888 copy.
            Bitmap mutableBitmap = Bitmap.createBitmap (bitMap).copy (Bitmap.Config.ARGB_8888, true);


            // Image width and height
            int w = bitMap.getWidth ();
            int h = bitMap.getHeight ();



            // Lining Paint
            Paint background_paint = new Paint();
            background_paint.setColor(Color.BLACK);
            // Stripe thickness is one twenty-first of the height, so 21 equal bands span the
            // image; for example, h = 700 gives 33-px bands.
            int linexWidth = h / 21;
            background_paint.setStrokeWidth(linexWidth);
            // setColor also sets the alpha from the color, so the alpha has to be applied after
            // it.
            background_paint.setAlpha(iAlpha);
            background_paint.setStyle(Paint.Style.STROKE);

            // Logo Paint
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);

            paint.setStrokeWidth(iSize);
            paint.setAlpha(iAlpha);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));


            if (isOneTime) {

                int xPos, yPos;

                Bitmap logoBitmap = loadFromLogo();
                // The logo targets 90% of the image width, for example 630 px when w = 700.
                // resizePic shrinks it only while both sides exceed 630, so a wide logo whose
                // height is already at or below 630 keeps its full width.
                int tempSize = (int) (w * 0.9d);
                logoBitmap = resizePic(logoBitmap, tempSize);
                logoBitmap = upsizePic(logoBitmap, tempSize);

                xPos = 0;
                int logoH = logoBitmap.getHeight();
                int temp = h - logoH;
                // Centres the logo vertically. A logo taller than the image starts at the top and
                // is clipped at the bottom.
                yPos = (temp > 0) ? (temp / 2) : 0;

                // DARKEN keeps the darker value in each channel, so the translucent logo shows
                // only where it is darker than the photo underneath.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));

                Canvas canvas = new Canvas (mutableBitmap);
                // Odd i from 1 to 19 gives ten stripes centred at odd multiples of linexWidth.
                // Each stripe is one band thick, so the image alternates clear and shaded bands.
                for (int i = 0; i < 21; i++) {
                    if (i % 2 == 1) {
                        canvas.drawLine(0, (linexWidth * i), w, (linexWidth * i), background_paint);
                    }
                }

                // Drawn after the stripes so the logo lies on top of them.
                canvas.drawBitmap (logoBitmap, xPos, yPos, paint);




                // Save and show mutableBitmap
                ByteArrayOutputStream stream = new ByteArrayOutputStream ();
                mutableBitmap.compress (Bitmap.CompressFormat.JPEG, 90, stream);
                img1 = stream.toByteArray ();
                ivImage.setImageBitmap (mutableBitmap);
            } else {
                // Scale logo bitmap to a fixed size and tile it
                int tempSize = 100;
                Bitmap logoBitmap = loadFromLogo();
                logoBitmap = resizePic(logoBitmap, tempSize);
                logoBitmap = upsizePic(logoBitmap, tempSize);

                double xPos, yPos;
                double factor = 3;

                // The tile count is w / 300, rounded up only when the fraction is above 0.3. For
                // example, w = 700 gives 2.33 and so 3 columns, while w = 650 gives 2.17 and stays
                // at 2.
                double fitWidth = w / (tempSize * factor);
                double fitHeight = h / (tempSize * factor);
                int fitWidth2 = (int) fitWidth;
                int fitHeight2 = (int) fitHeight;
                fitWidth2 = (fitWidth2 < (fitWidth - 0.3)) ? (fitWidth2 + 1) : fitWidth2;
                fitHeight2 = (fitHeight2 < (fitHeight - 0.3)) ? (fitHeight2 + 1) : fitHeight2;

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));

                Canvas canvas = new Canvas(mutableBitmap);
                for (int i = 0; i < fitWidth2; i++) {
                    for (int o = 0; o < fitHeight2; o++) {

                        // Tiles start at the top-left corner, and any tile that crosses the right
                        // or bottom edge is clipped.
                        xPos = i * (factor * tempSize);
                        yPos = o * (factor * tempSize);
                        canvas.drawBitmap (logoBitmap, (int) xPos, (int) yPos, paint);
                    }
                }

                // Save and show mutableBitmap
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                img1 = stream.toByteArray();
                ivImage.setImageBitmap(mutableBitmap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Function for Image processing with TEXT
    void saveImageText (String sMark_Text) {

        try {

            // Bitmap and Canvas Object Declaration
            Bitmap bitMap = BitmapFactory.decodeByteArray (img, 0, img.length);
            Bitmap mutableBitmap = Bitmap.createBitmap (bitMap).copy (Bitmap.Config.ARGB_8888, true);


            // Image width and height and vertical text position
            int w = bitMap.getWidth ();
            int h = bitMap.getHeight ();
            // The strip's top edge goes at half the image height unless a position was chosen.
            // Both touch values must be zero or less for the default to apply, so touchX = 50 with
            // touchY = 0 puts the strip at the top.
            int cPointh = (h / 2);
            cPointh =  ((touchX) <= (0) && (touchY) <= (0))? cPointh : touchY;


            Paint paint = new Paint();
            paint.setColor (Color.BLACK);
            paint.setStrokeWidth (iSize);
            paint.setAlpha(iAlpha);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));


            if (isOneTime) {

                // Sizes the text to span 90% of the image width. For example, w = 700 and text 240
                // px wide at size 48 gives size 48 × 630 / 240 = 126.
                Size ss = setTextSizeForWidth(paint, w, sMark_Text);
                // on below line we are creating a bitmap and initializing it.
                Bitmap bmp = Bitmap.createBitmap(w, ss.getHeight()+ (int)(ss.getHeight()*0.5d), Bitmap.Config.ARGB_8888);
                // on below line we are creating a new canvas
                Canvas cs = new Canvas(bmp);


                // The y argument is the baseline. The strip is 1.5 times the measured text height,
                // which leaves room below the baseline for descenders, and the 5% left inset
                // centres the 90%-wide text.
                cs.drawText(sMark_Text, (int) (w * 0.05d), ss.getHeight(), paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));

                Canvas canvas = new Canvas(mutableBitmap);
                // The strip is drawn at x = 0 with its top at cPointh, so a position near the
                // bottom clips the text.
                canvas.drawBitmap (bmp, 0, cPointh, paint);


                // Save and show mutableBitmap
                ByteArrayOutputStream stream = new ByteArrayOutputStream ();
                mutableBitmap.compress (Bitmap.CompressFormat.JPEG, 90, stream);
                img1 = stream.toByteArray ();
                ivImage.setImageBitmap (mutableBitmap);
            } else {

                // In tiled mode the text stays at size 48 unless it is wider than the image.
                Size ss = getTextHeight(paint, w, sMark_Text);

                // on below line we are creating a bitmap and initializing it.
                Bitmap bmp = Bitmap.createBitmap(ss.getWidth() + (int) (ss.getWidth()*0.1d) * 2, ss.getHeight()+ (int)(ss.getHeight()*0.5d), Bitmap.Config.ARGB_8888);
                // on below line we are creating a new canvas
                Canvas cs = new Canvas(bmp);


                // The text is inset by 10% of its own width inside a strip that leaves the same
                // margin after the text, so the whole text fits.
                cs.drawText(sMark_Text, (int) (ss.getWidth()*0.1d), ss.getHeight(), paint);


                int w1 = ss.getWidth();
                int h2 = ss.getHeight();
                // The grid pitch is twice the text width across and three times the text height
                // down, and the counts are rounded by the same 0.3 rule. For example, a 700×700
                // image and 100×30 text gives 3.5, rounded to 4 columns, and 7.78, rounded to 8
                // rows.
                double fitWidth = w / (w1 * 2d);
                double fitHeight = h / (h2 * 3d);
                int fitWidth2 = (int) fitWidth;
                int fitHeight2 = (int) fitHeight;
                fitWidth2 = (fitWidth2 < (fitWidth - 0.3)) ? (fitWidth2 + 1) : fitWidth2;
                fitHeight2 = (fitHeight2 < (fitHeight - 0.3)) ? (fitHeight2 + 1) : fitHeight2;

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));

                Canvas canvas = new Canvas(mutableBitmap);
                for (int i = 0; i < fitWidth2; i++) {
                    for (int o = 0; o < fitHeight2; o++) {

                        canvas.drawBitmap(bmp, (i * (w1 * 2)), (o * (h2 * 3)), paint);
                    }
                }

                // Save and show mutableBitmap
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                img1 = stream.toByteArray();
                ivImage.setImageBitmap(mutableBitmap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the company row's s_main_image id, looks up that image's Base64 string and decodes it
     * to a bitmap. If there is no company row, no id or no stored image, the bundled csglogo
     * drawable is used instead. The cursor and both database helpers are closed before returning.
     */
    private Bitmap loadFromLogo() {
        dbCompany dbCompanyTemp = new dbCompany(this);
        Cursor cursor = dbCompanyTemp.getCompany();
        Bitmap bmp;
        byte[] theByteArray = null;
        if (cursor.getCount() > 0) {
            int index = cursor.getColumnIndex("s_main_image");
            String sMainImageId = cursor.getString(index);

            String img = null;
            if (sMainImageId != null) {
                dbImage dbImageTemp = new dbImage(this);
                img = dbImageTemp.getImage(sMainImageId);
                dbImageTemp.close();
            }
            if (img != null) {
                theByteArray = Base64.decode(img, Base64.DEFAULT);
            }

            if (theByteArray == null) { // Logo Icon as default if no found
                bmp = BitmapFactory.decodeResource (getResources(), R.drawable.csglogo);
            } else {
                InputStream fistream = new ByteArrayInputStream(theByteArray);
                bmp = BitmapFactory.decodeStream(fistream);
            }
        } else {
            bmp = BitmapFactory.decodeResource (getResources(), R.drawable.csglogo);
        }
        cursor.close();
        dbCompanyTemp.close();

        return bmp;
    }

    // Function to set text size to required text
    private Size setTextSizeForWidth(Paint paint, float desiredWidth,
                                                String text) {

        // Measure at a fixed test size first
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Calculate the desired size as a proportion of our testTextSize.
        float desiredTextSize = testTextSize * (desiredWidth *0.9f) / bounds.width();

        paint.setTextSize(desiredTextSize);

        // The text is measured again at the new size, so the returned Size matches the text as it
        // will be drawn and can size the strip bitmap.
        paint.getTextBounds(text, 0, text.length(), bounds);
        return new Size(bounds.width(), bounds.height());
    }

    /**
     * Returns the measured width and height of the text. The paint is left at size 48, or shrunk
     * so the text spans 90% of desiredWidth when it would otherwise be wider.
     */
    private Size getTextHeight(Paint paint, float desiredWidth,
                                String text) {

        // Measure at a fixed test size first
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Shrink the text only when it is wider than the desired width.
        if (desiredWidth < bounds.width ()) {
            float desiredTextSize = testTextSize * (desiredWidth * 0.9f) / bounds.width ();

            paint.setTextSize (desiredTextSize);

            paint.getTextBounds (text, 0, text.length (), bounds);
        }

        return new Size(bounds.width(), bounds.height());
    }

    //function to export image into sdcard path
    private void saveImage (Bitmap bitmap) {
        // Folder and File Path name
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CSG_DATA/copy";
        File myDir = new File (root);
        boolean result;
        if (!myDir.exists())  result = myDir.mkdirs();
        else result = true;

        if (result) {
            // The millisecond timestamp gives each export its own name, unless two exports fall in
            // the same millisecond.
            String temp = root + "/" + System.currentTimeMillis() + ".jpg";
            OutputStream fout = null;
            try {
                fout = new FileOutputStream(temp);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
                fout.close ();

                Toast toast = Toast.makeText (this, "Export file " + temp, Toast.LENGTH_LONG);
                toast.show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);

        // Cancelled or failed results are ignored entirely, so the previous image and marks stay
        // as they were.
        if (resultCode == RESULT_OK) {

            if (requestCode == SELECT_FILE) {
                Uri imageUri = data.getData ();
                if (imageUri != null) {
                    Log.i ("TAG", "Start Crop!!");
                    CropImage (imageUri);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                if(data != null) {
                    Uri selectedImage = data.getData ();
                    // If the picker returns no URI, the code falls back to the file named in
                    // EXTRA_OUTPUT by galleryIntent.
                    if (selectedImage == null) {
                        selectedImage = fileUri;
                    }
                    boolean boolColumnIndexOK = true;
                    // Probes the DATA column of the picked URI. A failure, including a null cursor
                    // throwing on moveToFirst, sets boolColumnIndexOK to false, which changes the
                    // decode branch below.
                    try {
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
                        c.moveToFirst();
                        c.close();
                    } catch (Exception e) {
                        boolColumnIndexOK = false;
                    }
                    // Creates the empty temporary file at the external storage root when storage
                    // is mounted. The thumbnail read below uses this path.
                    getTempFile();

                    //for getting TEMP_FILEPATH
                    String strTemp = Environment.getExternalStorageDirectory () + "/" + TEMP_PHOTO_FILE;
                    System.out.println ("path " + strTemp);
                    CsgProviderHelper helper = new CsgProviderHelper();
                    Bitmap sourceBitmap = null;
                    try {
                        // This thumbnail is shown only when selectedImage is null and the column
                        // probe has failed.
                        sourceBitmap = helper.getThumbNailByPath(strTemp, 2);

                        if(boolColumnIndexOK)
                        {
                            // decodeUri samples the image down by powers of two, and then
                            // resizePic and upsizePic bring it to about 700 px. For example,
                            // 4000×3000 decodes at 1000×750, and resizePic shrinks it to 800×600.
                            ivImage.setImageBitmap(upsizePic(resizePic(decodeUri(this, selectedImage, 700), 700), 700));
                        } else {
                            if(selectedImage != null) {
                                ivImage.setImageBitmap(upsizePic(resizePic(decodeUri(this, selectedImage, 700), 700), 700));
                            } else {
                                if(sourceBitmap != null) {
                                    ivImage.setImageBitmap(upsizePic(resizePic(sourceBitmap, 700), 700));
                                }
                            }
                        }

                        //to convert the image to byte array
                        BitmapDrawable drawable = (BitmapDrawable) ivImage.getDrawable();
                        Bitmap bitmap = drawable.getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The base image is stored at quality 100, which keeps its loss small
                        // before each mark re-encodes it at 90.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        img = stream.toByteArray();
                        touchX = 0;
                        touchY = 0;

                        boolChangeImg = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } else if (requestCode == CAMERA_CAPTURE) {
                // The camera wrote the full image to fileUri through EXTRA_OUTPUT, so that file
                // goes on to the crop step.
                if (fileUri != null) {
                    Log.i ("TAG", "Start Crop!!");
                    CropImage (fileUri);
                }
            } else if (requestCode == CROPED_IMAGE_OK) {
                Uri imageUri = data.getData ();
                Log.i ("TAG", "Start Crop!!");

                Bundle extras = data.getExtras ();
                // A crop result that carries no URI is read back from fileUri.
                if(imageUri == null) {
                    imageUri = fileUri;
                }
                try {
                    ivImage.setImageBitmap(upsizePic(resizePic(decodeUri(this, imageUri, 700), 700), 700));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }

                BitmapDrawable drawable = (BitmapDrawable) ivImage.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img = stream.toByteArray();
                boolChangeImg = true;
                touchX = 0;
                touchY = 0;

                // Creates CSG_DATA/PICS and opens and closes a file named test there, which leaves
                // it empty. Its path is stored in _Global.strPicFileName.
                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                File myDir = new File(root + "/CSG_DATA/PICS");
                myDir.mkdirs();
                //TEMP DIRECTORY
                File tempDir = new File (myDir, "");
                File file = new File (tempDir, "test");
                _Global.strPicFileName = String.valueOf (file);

                FileOutputStream fos;
                try {
                    fos = new FileOutputStream (file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace ();
                    return;
                }
                try {
                    fos.close ();
                } catch (IOException e) {
                    e.printStackTrace ();
                }
            }
        }
    }

    /**
     * Shows a five-item dialog and dispatches on the label of the tapped item: camera, gallery,
     * Remove, Cancel, or storing the last tap position for the text.
     */
    public void onClickAddPhoto (View view) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "เลือกตำแหน่งการเขียนข้อความ"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].toString ().equalsIgnoreCase ("Take photo")) {
                    // From API 23 the storage permission is checked at run time. If it is missing,
                    // the choice is remembered in boolCemareOrGallery and resumed from
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication ().checkSelfPermission (android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent ();
                        } else {
                            boolCemareOrGallery = false;
                            askForPermission (android.Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        cameraIntent ();
                    }
                } else if (items[which].toString ().equalsIgnoreCase ("Choose from gallery")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication ().checkSelfPermission (android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent ();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission (android.Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        galleryIntent ();
                    }
                } else if (items[which].toString ().equalsIgnoreCase ("Remove")) {
                    // Remove shows the placeholder drawable and stores it as img, so img stays
                    // non-null and a later mark applies to the placeholder. img1 is left as it
                    // was.
                    ivImage.setImageResource (R.drawable.iv_image);
                    BitmapDrawable drawable = (BitmapDrawable) ivImage.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    img = stream.toByteArray();
                    touchX = 0;
                    touchY = 0;
                } else if (items[which].toString ().equalsIgnoreCase ("Cancel")) {
                    dialog.dismiss();
                } else if (items[which].toString ().equalsIgnoreCase ("เลือกตำแหน่งการเขียนข้อความ")) {
                    // Copies the position of the tap that opened this dialog into the fields that
                    // saveImageText reads.
                    touchX = xTemp;
                    touchY = yTemp;

                    Toast.makeText(getApplicationContext(), "ระบุพิกัดข้อความเรียบร้อย", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.show();
    }

    //Function for CROP IMAGE
    private void CropImage (Uri picUri) {

        //call the standard crop action intent (the user device may not support it)
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setData(picUri);
        cropIntent.setDataAndType(picUri, "image/*");

        //start the activity - we handle returning in onActivityResult
        startActivityForResult(Intent.createChooser (cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    private void createData () {
    }

    // Method for requesting permission
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            //This is called if user has denied the permission before
            //In this case I am just asking the permission again
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                ActivityCompat.requestPermissions(this, new String[]{permission},requestCode);

            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else {
            return false;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the askForPermission calls. Only the first result is checked,
        // because each request asks for a single permission.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (boolCemareOrGallery) {
                galleryIntent();
            } else {
                cameraIntent();
            }
        }
    }

    /**
     * Spinner adapter that shows each string as a color swatch. Every item must be a string that
     * Color.parseColor accepts, such as "#D8D8D8", or parseColor throws.
     */
    public class MyAdapter extends ArrayAdapter<String> {

        private Context mContext;
        private ArrayList<String> listState;
        private MyAdapter myAdapter;
        private boolean isFromView = false;

        public MyAdapter(Context context, int resource, List<String> objects) {
            super (context, resource, objects);
            mContext = context;
            listState = (ArrayList<String>) objects;
            myAdapter = this;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView (position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView (position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            // Inflates a row only when there is no view to recycle. A recycled view keeps its
            // ViewHolder in the tag, so findViewById is not repeated.
            if (convertView == null) {
                LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
                convertView = mLayoutInflater.inflate(R.layout.spinner_color_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mTextView = (TextView) convertView.findViewById (R.id.txtColor);
                convertView.setTag (mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // Color Frame

            String selectedColor = listState.get(position);
            mViewHolder.mTextView.setText (selectedColor);
            // The text and background get the same color, so the row shows as a plain swatch of
            // that color.
            mViewHolder.mTextView.setTextColor (Color.parseColor (selectedColor));
            mViewHolder.mTextView.setBackgroundColor (Color.parseColor (selectedColor));

            return convertView;
        }

        private class ViewHolder {
            private TextView mTextView;
        }
    }

    // Function to return String boolean status by compare with null for given String
    private boolean isNullOrEmpty(String str){
        // Returns true only when str is non-null and contains at least one non-whitespace
        // character.
        if(str != null && !str.trim().isEmpty())
            return true;
        return false;
    }

    //by this method we use to open camera for capturing image
    private void cameraIntent() {
        // EXTRA_OUTPUT makes the camera save the full-size image to fileUri, which the
        // CAMERA_CAPTURE branch then crops.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(); // create a file to save the image
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name

        startActivityForResult(Intent.createChooser(intent, "Take a picture with"), CAMERA_CAPTURE);
    }

    private void galleryIntent() {

        // Picks from the external image collection. The output file is also passed in EXTRA_OUTPUT
        // so the REQ_CODE_PICK_IMAGE branch can fall back to it when no URI is returned.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");

        fileUri = getOutputMediaFileUri(); // create a file to save the image
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    // Create a file Uri for saving an image
    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    // Create a File for saving an image
    private static File getOutputMediaFile() {
        // Uses a MyCameraApp folder under the public Pictures directory, creating it on first use,
        // and returns null if it cannot be created.
        File mediaStorageDir = new File (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()) {
                Log.d ("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat ("yyyyMMdd_HHmmss").format (new Date ());
        File mediaFile = new File (mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");

        return mediaFile;
    }

    private Uri getTempUri() {
        return Uri.fromFile (getTempFile());
    }

    //Using this method access data from file with external storage
    private File getTempFile() {
        // Returns null when external storage is not mounted. createNewFile leaves an existing file
        // in place, so its old contents stay.
        if (isSDCARDMounted()) {
            File f = new File (Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE);
            try {
                f.createNewFile();
            } catch (IOException e) {
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        }
        return null;
    }

    //This method verifies that SDCARD is mounted or not
    private boolean isSDCARDMounted(){

        String status = Environment.getExternalStorageState();

        // Only the exact mounted state counts, so read-only storage returns false.
        return status.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    }

    //onClick FULL Screen
    public void onClickFull (View view) {
        // Passes the marked JPEG bytes to the full-screen activity. If no mark has been made yet,
        // only a toast is shown.
        if (img1 != null) {
            Intent vIntent_FullImage = new Intent(this, FullImageActivity.class);
            vIntent_FullImage.putExtra ("fullimage", img1);
            startActivity (vIntent_FullImage);
        } else {
            Toast.makeText(this, "กรุณาระบุสำเนา", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from the layout when a radio button is clicked. Unchecked events change nothing, and
     * the new mode applies at the next mark.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.rdOne:
                if (checked) isOneTime = true;
                else ;
                break;
            case R.id.rdMulti:
                if (checked) isOneTime = false;
                else ;
                break;
        }
    }

    public void onClickLoad (View view) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CSG_DATA/copy";
        String sPath = root + "/test.png";
        try {
            // Opens CSG_DATA/copy/test.png for reading and for appending, then closes both without
            // reading or writing any data. If the file is missing, the read open throws and the
            // error is printed.
            InputStream is = new FileInputStream(sPath);

            FileOutputStream fout = null;
            fout = new FileOutputStream(sPath, true);
            fout.close ();
            is.close ();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between a logo and a text mark. Only a checked button changes isLogo, and
     * onClickMark reads it.
     */
    public void onRadioLogoClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.rdLogo:
                if (checked) isLogo = true;
                else ;
                break;
            case R.id.rdText:
                if (checked) isLogo = false;
                else ;
                break;
        }
    }

    // Export the marked image into sdcard
    public void onClickExport (View view) {
        if (img1 != null) {
            // Decodes img1 back into a bitmap, and saveImage re-encodes it at quality 80.
            saveImage (BitmapFactory.decodeByteArray (img1, 0, img1.length));
        } else {
            Toast.makeText(this, "กรุณา Mark ก่อน", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The first pass reads only the image bounds. Then the size is halved while both halves stay
     * at least requiredSize. For example, 4000×3000 with a size of 700 halves twice, gives scale 4
     * and decodes at 1000×750. The stream is opened a second time because the bounds pass uses up
     * the first one.
     */
    public static Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream in1 = c.getContentResolver ().openInputStream (uri);
        BitmapFactory.decodeStream (in1, null, o);
        CameraAndGallery.closeStream (in1);

        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;

        // Images whose shorter side is under twice requiredSize keep scale 1 and decode at full
        // size.
        while (true) {
            if (width_tmp / 2 < requiredSize || height_tmp / 2 < requiredSize)
                break;
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        //decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        InputStream in2 = c.getContentResolver ().openInputStream (uri);
        Bitmap bmp = BitmapFactory.decodeStream (in2, null, o2);
        CameraAndGallery.closeStream (in2);
        return bmp;
    }

    // This method perform downSizing of pixel from image
    //Note: call this method before upsize of pixel
    private Bitmap resizePic (Bitmap source, int resize) {
        Bitmap retValue;
        // Shrinks by 0.8 while both sides exceed resize, so it stops once either side fits. For
        // example, 1000×750 with a target of 700 becomes 800×600.
        while (source.getWidth() > resize && source.getHeight() > resize) {
            retValue = Bitmap.createScaledBitmap (source, (int) (source.getWidth() * 0.8), (int) (source.getHeight() * 0.8), true);
            source = retValue;
        }
        return source;
    }

    // This method perform upsize of pixel from image
    //Note: call this method after downSizing of pixel
    private Bitmap upsizePic (Bitmap source, int resize) {
        Bitmap retValue;
        // Grows by 1.2 while the width is below resize, without looking at the height. For
        // example, 500×375 with a target of 700 becomes 600×450 and then 720×540.
        while (source.getWidth() < resize) {
            retValue = Bitmap.createScaledBitmap (source, (int) (source.getWidth()*1.2), (int) (source.getHeight()*1.2), true);
            source = retValue;
        }
        return source;
    }
}
