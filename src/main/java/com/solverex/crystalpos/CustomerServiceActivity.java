/*
 * Collects a customer problem report with an optional topic and picture, saves it in local
 * databases, and also offers a support phone call and a Thai/English switch. The layout and title
 * come from the "switchLanguage" value in the "LanguageChange" preferences. A picture can come
 * from the camera, the gallery or the "Remove" option. Each of those paths shows the picture in
 * cusImage, leaves JPEG bytes in img and sets boolChangeImg. SaveTransaction later reads the two
 * text fields and img, stores the picture through dbImage and the report through dbcustomerservice
 * under a timestamp key. When a permission must be requested first, boolCemareOrGallery records
 * which picker to open once onRequestPermissionsResult reports a grant.
 */
package com.solverex.crystalpos;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen state is kept in fields because the picture work is spread over dialog callbacks,
 * activity results and permission results, which all read and write the same members.
 */
public class CustomerServiceActivity extends AppCompatActivity {

    ListView listView;
    View loadMoreView;
    ImageView imgEmpty;
    ContentValues cvText;
    ActionBar actionBar;
    private CallBackService callBackService;
    /**
     * Picture text that SaveTransaction passes to dbImage when boolChangeImg is false, meaning the
     * user did not pick, remove or rotate a picture.
     */
    String sPic;
    private final int REQ_PRODUCT = 1;
    private final int REQ_CUSTOMER = 2;
    private boolean boolBounded = false;
    private Bundle bundleSearchProduct = null;
    Handler handlerProduct = new Handler();
    int intStartOffset = 0;

    int intLimit = 4;

    boolean boolGetDataFromCloud = false;
    boolean boolLoadingInProgress = false;

    //for loading image ---------------------------------
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    /**
     * Static, so the output Uri set in galleryIntent or the camera path is still readable in
     * onActivityResult even if a new instance of this activity receives the result. The result
     * branches fall back to it when the returned Intent has no data Uri.
     */
    private static Uri fileUri;
    boolean boolCemareOrGallery = false;
    int CAMERA_CAPTURE = 0;
    private static final int SELECT_PICTURE = 1;
    int SELECT_FILE = 1;
    int CROPED_IMAGE_OK = 3;
    int REMOVE_IMAGE = 5;
    int PLACE_PICKER_REQUEST=6;
    int REQ_CODE_PICK_IMAGE = 4;
    /**
     * Set to true by every picture path that fills img. SaveTransaction uses it to choose between
     * the Base64 of img and sPic.
     */
    boolean boolChangeImg = false;
    /**
     * Filled as text from the last GPS fix after a crop, or from the "s_lati"/"s_longi" extras of
     * a place picker result. Both stay null when neither source supplies values.
     */
    private String lat = null;
    private String lng = null;
    /**
     * Fallback image key used by SaveTransaction when dbImage.saveImage returns null and no new
     * picture was chosen.
     */
    String sMainImageEdit;
    Context ctx;
    Activity mctx;
    View navHeader;
    /**
     * JPEG bytes (quality 100) of the picture currently in cusImage, rewritten by each picture
     * path and Base64-encoded on save.
     */
    byte img[] = null;
    byte[] outImage = null;
    ImageView imgOrgLogo;
    //------------------------------------------------------

    //QR code
    final int SCAN_BARCODE = 2;
    //-----------------------------------------------
    ImageView cusImage;
    private DrawerLayout drawer;
    private Toolbar toolbar;
    // navigation menu
    private NavigationView navigationView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any layout is set, so the default user is prepared before the views are
        // built.
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_customer_service);
        // The first setContentView is replaced here by the layout for the stored language. The
        // value 0 selects the Thai layout and title, and any other value selects the English ones.
        SharedPreferences sp = getSharedPreferences("LanguageChange", MODE_PRIVATE);
        int languagePref = sp.getInt("switchLanguage", 0);
        if (languagePref == 0) {
            setContentView(R.layout.activity_customer_service);
            setTitle("ติดต่อเจ้าหน้าที่");
        } else {
            setContentView(R.layout.activity_customer_service_en);
            setTitle("Contact us");
        }

        // The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        //for load image.....
        ctx = this;
        mctx = this;
        // cusImage is looked up after the final setContentView, so it belongs to whichever
        // language layout was chosen.
        cusImage = (ImageView) findViewById(R.id.imageCustomer);
//--------------------

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    //--------------------------------------------------------------------------------


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_customer, menu);
        // The done action is hidden, so a report is sent through the send button (onSendContactus)
        // or through the dialog shown by onBackPressed.
        MenuItem item = menu.findItem(R.id.action_done);
        item.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) {
            // Calls the superclass directly, so the up arrow leaves the screen without the
            // unsaved-problem prompt in this class's onBackPressed.
            super.onBackPressed();
            return true;
        }
        if (id == R.id.action_about) {
            return true;
        }

        if (id == R.id.action_report) {
            // The three report items each open a separate activity on top of this one and leave
            // this screen's draft in place.
            Intent next = new Intent(this, PosPaperViewActivity.class);
            startActivity(next);
            return true;
        }

        if (id == R.id.action_report1) {
            Intent next = new Intent(this, PosPaperViewActivity2.class);
            startActivity(next);
            return true;
        }

        if (id == R.id.action_report2) {
            Intent next = new Intent(this, PosItemsViewActivity.class);
            startActivity(next);
            return true;
        }

        if (id == R.id.action_print) {
            return true;
        }

        if (id == R.id.action_add) {
            return true;
        }


        if (id == R.id.action_done) {

            // Finishes only after a save, so an empty problem field keeps the user on the screen
            // with the field focused.
            if (CheckValidEditText()) {
                SaveTransaction();
                finish();
            }
            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Only the problem field is required. Text made only of whitespace counts as empty, because it
     * is trimmed before the check.
     */
    private boolean CheckValidEditText() {
        EditText edit_problem = (EditText) findViewById(R.id.edit_problem);

        if (edit_problem.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "กรุณากรอกแจ้งปัญหา", Toast.LENGTH_LONG).show();
            edit_problem.requestFocus();
            return false;
        }
        return true;
    }

    private void SaveTransaction() {

        dbcustomerservice dbServic = new dbcustomerservice(this);
        String s_head_message_c_s = "";
        String s_topic_message = "";
        String d_date_c_s = "";
        EditText etno = (EditText) findViewById(R.id.header_form);
        // The topic field is read as typed, and an empty topic is saved as an empty string.
        s_topic_message = etno.getText().toString();

        EditText etd_message = (EditText) findViewById(R.id.edit_problem);
        s_head_message_c_s = etd_message.getText().toString();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The "yyyy-MM-dd HH:mm:ss" pattern gives a 19-character local time string, so two saves
        // within the same second produce the same key.
        String d_noc_s = df.format(new Date());
        // the same timestamp serves as number and date
        d_date_c_s = d_noc_s;
        // add image to customerservice table--------------------
        String imageS = "";
        // With no picture action this screen, the stored picture is sPic. Otherwise it is img
        // encoded as Base64 with line breaks (Base64.DEFAULT).
        if (!boolChangeImg)
            imageS = sPic;//set sPic to img
        else
            imageS = Base64.encodeToString(img, Base64.DEFAULT);
        //-------------------------------------------

        String sp_new_view = "V";
        ContentValues cvDTimec_s = new ContentValues();
        cvDTimec_s.put("s_customer_service_head_no", d_noc_s);
        cvDTimec_s.put("s_customer_service_head_message", s_head_message_c_s);
        cvDTimec_s.put("s_customer_service_head_topic_message", s_topic_message);
        cvDTimec_s.put("s_customer_service_head_time_date", d_date_c_s);
        // The constant "V" is written to the new_or_view column of every report saved here.
        cvDTimec_s.put("s_customer_service_new_or_view", sp_new_view);

        //----------------------------------------------------------------------
        dbImage db = new dbImage(this);
        // dbImage stores the picture text separately and returns a reference string. That
        // reference, not the picture itself, is what goes into the report.
        String s = db.saveImage(imageS);
        db.close();
        // The fallback applies only when no picture was chosen. A null result for a new picture is
        // passed on as a null element.
        if ((s == null) && !boolChangeImg)
            s = sMainImageEdit;
        //----------------------------------------------------------------
        dbServic.InsertCustomerProblem(d_noc_s, cvDTimec_s, new String[]{s});
    }


    @Override
    public void onBackPressed() {

        EditText edit_problem = (EditText) findViewById(R.id.edit_problem);

        // A non-blank problem means there is unsaved input, so the user is asked before leaving.
        // With a blank field, back behaves normally.
        if (!edit_problem.getText().toString().trim().isEmpty()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("คุณต้องการแจ้งปัญหาหรือไม่?");
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Validation runs again in case the field changed. On success it saves and
                    // closes, and on failure the screen stays open.
                    if (CheckValidEditText()) {
                        SaveTransaction();
                        finish();
                    }
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Cancel closes the screen and drops the typed problem without saving.
                    finish();

                }
            });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }


    //add picture to customer service-------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so cusImage, img and boolChangeImg keep their
        // previous values.
        if (resultCode == RESULT_OK) {

            // A picked file is first sent to CropImage, and the cropped result comes back through
            // the CROPED_IMAGE_OK branch.
            if (requestCode == SELECT_FILE) //sPic
            {
                Uri uri = data.getData();
                if (uri != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(uri);
                }

            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                // Result of galleryIntent. When the picker returns no data Uri, the static fileUri
                // that galleryIntent passed as EXTRA_OUTPUT is used instead.
                if (data != null) {

                    Uri uri = data.getData();

                    if (uri == null) {
                        uri = fileUri;
                    }

                    boolean boolImageFromGallery = true;

                    // The MediaStore query is a probe. If it throws, for example on a file Uri,
                    // boolImageFromGallery becomes false and the bitmap fallback below can be
                    // used.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    try {
                        Cursor cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        cursor.close();
                    } catch (Exception e) {
                        boolImageFromGallery = false;
                    }

                    // Ensures the temporary file exists in external storage before its path is
                    // read as a thumbnail.
                    getTempFile();
                    String sFile = Environment.getExternalStorageDirectory() + "/" + TEMP_PHOTO_FILE;
                    System.out.println("path " + sFile);
                    try {
                        Bitmap bitmap = new CsgProviderHelper().getThumbNailByPath(sFile, 2);
                        if (boolImageFromGallery) {
                            // Both branches use the same pipeline. decodeUri subsamples to near
                            // 200 px, resizePic shrinks by 80% steps, and upsizePic grows small
                            // images back to at least 200 px wide.
                            cusImage.setImageBitmap(upsizePic(resizePic(decodeUri(this, uri, 200), 200), 200));
                        } else {
                            if (uri != null)
                                cusImage.setImageBitmap(upsizePic(resizePic(decodeUri(this, uri, 200), 200), 200));
                            else if (bitmap != null)
                                cusImage.setImageBitmap(upsizePic(resizePic(bitmap, 200), 200));
                        }


                        //get image from imageview

                        BitmapDrawable drawable = (BitmapDrawable) cusImage.getDrawable();
                        Bitmap Original = drawable.getBitmap();

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        Original.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        img = stream.toByteArray();

                        boolChangeImg = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
            } else if (requestCode == CROPED_IMAGE_OK)//CropImage OK
            {
                //add picture-------------------------------------------------------------
                //get latitude, longtitude
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Location is best effort. A missing fix or a missing permission only shows a
                // toast, and lat and lng keep their earlier values.
                try {
                    Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (loc == null) {

                        Toast.makeText(this, "ไม่สามารถระบุพิกัดได้1", Toast.LENGTH_SHORT).show();
                    } else {
                        lat = String.valueOf(loc.getLatitude());
                        lng = String.valueOf(loc.getLongitude());
                    }


                }
                catch(SecurityException e) {
                    Toast.makeText(this,"ไม่สามารถระบุพิกัดได้",Toast.LENGTH_SHORT).show();
                }



                // The crop screen returns the image location as the "s_main_image" string extra,
                // not as the Intent data Uri.
                Uri uri = Uri.parse(data.getStringExtra("s_main_image"));
                if (uri == null) {
                    uri = fileUri;
                }

                Log.i("TAG", "Start Crop!!");
                Bitmap bitmap = null;
                String sFile = Environment.getExternalStorageDirectory() + "/" + TEMP_PHOTO_FILE;
                try {
                    // This thumbnail of the temporary file is what is written to the PICS folder
                    // below. Displaying and encoding cusImage use the Uri instead.
                    bitmap = new CsgProviderHelper().getThumbNailByPath(sFile, 2);
                    try {
                        // A decode failure only logs. The drawable read next is then whatever
                        // cusImage already showed.
                        cusImage.setImageBitmap(upsizePic(resizePic(decodeUri(this, uri, 200), 200), 200));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }


                    //get image from imageview

                    BitmapDrawable drawable = (BitmapDrawable) cusImage.getDrawable();
                    Bitmap Original = drawable.getBitmap();

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    Original.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    img = stream.toByteArray();

                    boolChangeImg = true;


                } catch (IOException e) {
                    e.printStackTrace();

                }


                // save the thumbnail into the pictures folder
                File adir = Environment.getExternalStorageDirectory();
                // Creates CSG_DATA/PICS under external storage if needed. The file name comes from
                // _Global.getGID("s_gid").
                File dir = new File(adir.getAbsolutePath() + "/CSG_DATA/PICS");

                dir.mkdirs();
                File photo = new File(dir, "");
                File file = new File(photo, _Global.getGID("s_gid"));
                // The full path is published in _Global.strPicFileName for use outside this
                // screen.
                _Global.strPicFileName = String.valueOf(file);
                FileOutputStream fileOS = null;
                try {
                    fileOS = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                try {
                    // Writes only when both a thumbnail and an open stream exist, at JPEG quality
                    // 50. The finally block closes the stream whether or not the write ran.
                    if (bitmap != null && fileOS != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOS);
                    }
                } finally {
                    try {
                        if (fileOS != null)
                            fileOS.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                //End Image -----------------------------------------------------------------------------------------------------------------
            } else if (requestCode == CAMERA_CAPTURE) {
                // Camera capture gets its output Uri from CameraAndGallery.fileUri1. It is copied
                // into the static field so later branches can fall back to it.
                fileUri = CameraAndGallery.fileUri1;

                if (fileUri != null) {

                    // The captured photo goes through ImageBeforeCropActivity first, and its
                    // result returns with request code CROPED_IMAGE_OK.
                    Intent next = new Intent(this, ImageBeforeCropActivity.class);
                    next.putExtra("s_main_image", (fileUri.toString()));
                    this.startActivityForResult(next, CROPED_IMAGE_OK);
                }
            } else if (requestCode == PLACE_PICKER_REQUEST) {
                // Coordinates are replaced only when both extras are present, so a partial result
                // keeps the previous pair.
                String lati = data.getStringExtra("s_lati");
                String longi = data.getStringExtra("s_longi");
                if (lati != null && longi != null) {
                    lat = String.valueOf(lati);
                    lng = String.valueOf(longi);
                }


            } else if (requestCode == SELECT_PICTURE)//Company logo btn
            {
                Uri uri = data.getData();

                if (uri == null) {
                    uri = fileUri;
                }


                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                boolean boolImageFromGallery = true;
                try {
                    Cursor cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    cursor.close();
                } catch (Exception e) {
                    boolImageFromGallery = false;
                }

                if (data != null) {

                    String sFile = Environment.getExternalStorageDirectory() + "/" + TEMP_PHOTO_FILE;
                    try {
                        Bitmap bitmap = new CsgProviderHelper().getThumbNailByPath(sFile, 2);
                        //Save to database
                        if (boolImageFromGallery) {
                            imgOrgLogo.setImageBitmap(new ImageBeforeCropActivity().checkRotate(uri, upsizePic(resizePic(decodeUri(this, uri, 200), 200), 200)));
                        } else {
                            if (uri != null)
                                imgOrgLogo.setImageBitmap(new ImageBeforeCropActivity().checkRotate(uri, upsizePic(resizePic(decodeUri(this, uri, 200), 200), 200)));
                            else if (bitmap != null)
                                imgOrgLogo.setImageBitmap(new ImageBeforeCropActivity().checkRotate(uri, upsizePic(resizePic(bitmap, 200), 200)));
                        }

                        //get image from imageview
                        BitmapDrawable drawable = (BitmapDrawable) imgOrgLogo.getDrawable();
                        Bitmap Original = drawable.getBitmap();

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        Original.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] img = stream.toByteArray();
                        String sMainImage = Base64.encodeToString(img, Base64.DEFAULT);

                        //update company database
                        dbCompany db = new dbCompany(this);
                        String s = "@01";
                        db.UpdateLogo(s, 0, new String[]{new dbImage(this).saveImage(sMainImage)});
                        db.close();
                        //reload
                        loadimageFromCompany();


                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                } else {
                    imgOrgLogo.setImageResource(R.mipmap.crystalball); //If it does not have picture
                    //--------------------------------------------------------------------------------
                }
            }


        }
    }

    /**
     * Returns null when getOutputMediaFile cannot create its folder, and galleryIntent then passes
     * a null EXTRA_OUTPUT.
     */
    private static Uri getOutputMediaFileUri() {
        File mediaFile = getOutputMediaFile();
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    private static File getOutputMediaFile() {
        // Returns null when the folder cannot be created. getOutputMediaFileUri then returns
        // null.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Names files like IMG_yyyyMMdd_HHmmss.jpg inside Pictures/MyCameraApp, so captures made
        // in the same second get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    //Event QR code
    public void onClickQrcode(View v) {
        ScanProdBarcode();
    }


    public void ScanProdBarcode() {
        // Starts a scan with request code SCAN_BARCODE (2). The false argument is passed through
        // to BarcodeLibZxing unchanged.
        BarcodeLibZxing.onScan(this, SCAN_BARCODE, false);

    }

    /**
     * Grows by 20% per pass until the width reaches size. A 100px-wide bitmap becomes 120, 144,
     * 172, 206. Each pass adds at least one pixel to the width, so very narrow bitmaps still grow.
     */
    private Bitmap upsizePic(Bitmap bi, int size) {
        while (bi.getWidth() < size) {
            bi = Bitmap.createScaledBitmap(bi, Math.max(bi.getWidth() + 1, (int) (bi.getWidth() * 1.2)), (int) (bi.getHeight() * 1.2), true);
        }
        return bi;
    }

    /**
     * Shrinks to 80% per pass while both sides exceed size, so it stops once either side is at or
     * below size. For example, 500x375 with size 200 becomes 400x300, then 320x240, then 256x192,
     * and stops because 192 is not above 200.
     */
    private Bitmap resizePic(Bitmap bi, int size) {
        while (bi.getWidth() > size && bi.getHeight() > size) {
            bi = Bitmap.createScaledBitmap(bi, (int) (bi.getWidth() * 0.8), (int) (bi.getHeight() * 0.8), true);
        }
        return bi;
    }

    public static Bitmap decodeUri(Context context, Uri uri, final int reqWidth)
            throws FileNotFoundException {

        // Reads the dimensions first with inJustDecodeBounds, which decodes no pixels. It then
        // doubles scale while both halved sides stay at or above reqWidth.
        int scale = 1;

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, o);
        } finally {
            CameraAndGallery.closeStream(in);
        }
        int w = o.outWidth;
        int h = o.outHeight;
        while (true) {
            // Trace for a 4000x3000 image with reqWidth 200. The sides halve to 2000x1500 (scale
            // 2), 1000x750 (4) and 500x375 (8), then 250x187, where 187 < 200 ends the loop. The
            // result is decoded at 500x375.
            if ((w /= 2) < reqWidth || (h /= 2) < reqWidth) {
                break;
            }
            scale *= 2;
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;

        // The Uri is opened a second time because the first stream was consumed and closed by the
        // bounds pass.
        InputStream in2 = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in2, null, o2);
        } finally {
            CameraAndGallery.closeStream(in2);
        }
    }
//------------------------------------

    public void onClickPhoto(View view) {
        // Matching is done on the option text, so changing these labels also changes which branch
        // runs.
        final CharSequence[] items = {"Take photo", "Choose from gallery",
                "Remove", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerServiceActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    // The runtime check runs only on exactly API level M. Other levels open the
                    // camera or gallery directly.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M)
                    {

                        if (getApplication().checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            // Records that the camera was requested, so onRequestPermissionsResult
                            // opens the camera and not the gallery after a grant.
                            boolCemareOrGallery = false;
                            // Permission is not granted
                            askForPermission(READ_EXTERNAL_STORAGE,1);

                        } else {
                            // Permission has already been granted
                            cameraIntent();
                        }
                    }
                    else
                        cameraIntent();


                } else if (items[item].toString().equalsIgnoreCase(
                        "Choose from gallery")) {

                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M)
                    {
                        if (getApplication().checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            boolCemareOrGallery = true;
                            // Permission is not granted
                            askForPermission(READ_EXTERNAL_STORAGE,1);
                        }
                        else {
                            // Permission has already been granted
                            galleryIntent();
                        }
                    }
                    else
                        galleryIntent();

                } else if (items[item].toString().equalsIgnoreCase("Remove")) {

                    // "Remove" puts the change_attach drawable in cusImage and encodes it into
                    // img. A saved report then carries that placeholder picture rather than no
                    // picture.
                    cusImage.setImageResource(R.drawable.change_attach);
                    BitmapDrawable drawable = (BitmapDrawable)  cusImage.getDrawable();
                    Bitmap Original = drawable.getBitmap();

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    Original.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    img = stream.toByteArray();

                    boolChangeImg = true;

                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    private void cameraIntent() {
        // The capture result returns with request code CAMERA_CAPTURE (0) and is handled in
        // onActivityResult.
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }


    //ask for permission
    private boolean askForPermission(String permission, Integer requestCode) {

        // Both the rationale branch and the plain branch request the permission. The outcome
        // arrives in onRequestPermissionsResult, and the method returns false in every case.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 with a first result of granted resumes a picker. Code 9 from
        // onCallBtnClick gets no follow-up here, so the call is placed when the user presses the
        // button again.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (boolCemareOrGallery) {
                galleryIntent();
            } else {
                cameraIntent();
            }
        }
    }

    private void galleryIntent() {
        // The crop and outputFormat extras ask the picker to crop and write a JPEG. The result
        // arrives under REQ_CODE_PICK_IMAGE (4).
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");

        // Stored in the static fileUri, so the result branch can use it when the picker returns no
        // data Uri.
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private void CropImage(Uri picUri) {

        // Sends the image to any app that handles the crop action. Its result is read in the
        // CROPED_IMAGE_OK branch, which expects an "s_main_image" extra.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(picUri, "image/*");
        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);

    }


    private Uri getTempUri() {

        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns null when external storage is not mounted. A failure to create the file is ignored
     * and the File is returned anyway.
     */
    private File getTempFile() {

        if (isSDCARDMounted()) {

            // Uses the same name as TEMP_PHOTO_FILE, which the result branches read back by path.
            File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");

            try {
                f.createNewFile();
            } catch (IOException e) {

            }
            return f;
        } else {
            return null;
        }
    }

    //check whether external storage is mounted
    private boolean isSDCARDMounted() {
        return (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) ? true : false;
    }

    /**
     * Fills the navigation header with the company name and logo. When the cursor is null, nothing
     * in the header changes.
     */
    private void loadimageFromCompany() {

        dbCompany db = new dbCompany(this);
        Cursor cu = db.getCompany();
        TextView    textCompanyCode = (TextView)navHeader.findViewById(R.id.textCompanyCode);
        ImageView imageYourLogo = (ImageView)navHeader.findViewById(R.id.imageYourLogo);

        if (cu != null) {
            if (cu.getCount() > 0) {

                String imCodeName = cu.getString(cu.getColumnIndex("s_company_name"));
                if (imCodeName == null)
                    imCodeName = "";
                // The name is shown after the fixed "@01" code that is also used as the key in the
                // logo update. A missing name leaves only "@01" and a space.
                textCompanyCode.setText("@01" + " " + imCodeName);

                //show image from imageview
                //get image from cursor
                byte[] outImage = null;
                // s_main_image holds a reference for dbImage, which returns Base64 text that is
                // then decoded to bytes.
                int mainImage = cu.getColumnIndex("s_main_image");
                String mainImagS = cu.getString(mainImage);
                String imageS = null;
                if (mainImagS != null) {
                    dbImage db1 = new dbImage(this);
                    imageS = db1.getImage(mainImagS);
                    db1.close();
                }
                if (imageS != null) {
                    outImage = Base64.decode(imageS, Base64.DEFAULT);
                }
                //--------------------------------------------------
                //get image from cursor to imageview
                if (outImage != null) {
                    ByteArrayInputStream imageStream = new ByteArrayInputStream(outImage);
                    Bitmap theImage = BitmapFactory.decodeStream(imageStream);
                    imageYourLogo.setImageBitmap(theImage);
                } else {
                    // The csglogo drawable is shown when there is no reference or the stored text
                    // is missing.
                    imageYourLogo.setImageResource(R.drawable.csglogo);   //If it does not have picture
                }
            }
            else{

                // With an empty company table, the header shows the default logo and the bare
                // code.
                imageYourLogo.setImageResource(R.drawable.csglogo);   //If it does not have picture
                textCompanyCode.setText("@01");
            }
            cu.close();
        }
    }
//end company logo#2---------------------------

    //Rotate image from imageview
    public void onClickRotate(View view){

        if(cusImage!=null) {
            // Each tap adds 90 degrees to the view's rotation, so four taps return it to the
            // start.
            cusImage.setRotation(cusImage.getRotation() + 90);
            BitmapDrawable drawable = (BitmapDrawable) cusImage.getDrawable();
            Bitmap Original = drawable.getBitmap();
            //rotate image
            Matrix matrix = cusImage.getMatrix();
            // The view's current matrix is applied to the original bitmap. The result is
            // re-encoded into img so the saved picture follows the rotation.
            Bitmap rotateBitmap = Bitmap.createBitmap(Original, 0, 0, Original.getWidth(), Original.getHeight(), matrix, true);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            img = stream.toByteArray();
            boolChangeImg = true;
        }
    }






    public void onSendContactus(View view){

        // Same validate, save and close sequence as the done action and the back dialog.
        if (CheckValidEditText()) {
            SaveTransaction();
            finish();
        }
    }

    public void onCallBtnClick(View view){

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("คุณต้องการติดต่อเจ้าหน้าที่หรือไม่?");
        dialog.setPositiveButton("ติดต่อ", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Below API M the permission is granted at install, so the call is placed
                // directly. Otherwise it is requested with code 9 through mctx, the activity
                // reference.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    phoneCall();
                } else {

                    if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        phoneCall();
                    } else {
                        final String[] PERMISSIONS_STORAGE = {Manifest.permission.CALL_PHONE};
                        ActivityCompat.requestPermissions(mctx, PERMISSIONS_STORAGE, 9);
                    }
                }

            }
        });

        dialog.show();
    }

    private void phoneCall(){
        // The permission is checked again here because phoneCall is also reached from the pre-M
        // branch. ACTION_CALL dials immediately and does not open the dialer first.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:0800000000"));
            startActivity(callIntent);
        } else{
            Toast.makeText(this, "You don't assign permission.", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickChangeLanguage(View v) {
        switch (v.getId()) {

            case R.id.ENLanguage:
                //save language choice in SharedPreferences then finish and reopen activity to actualize changes
                SharedPreferences sp = getSharedPreferences("LanguageChange", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // 1 selects the English layout in onCreate. The THLanguage case below stores 0 for
                // Thai.
                editor.putInt("switchLanguage", 1);
                // commit writes synchronously, so the restarted activity reads the new value in
                // onCreate.
                editor.commit();
                Intent intent = getIntent();
                finish();
                // Restarting with the same Intent rebuilds the screen with the other layout.
                // Unsaved text and picture state are not carried over.
                startActivity(intent);
                break;
            case R.id.THLanguage:
                //save language choice in SharedPreferences then finish and reopen activity to actualize changes
                SharedPreferences sp1 = getSharedPreferences("LanguageChange", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sp1.edit();
                editor1.putInt("switchLanguage", 0);
                editor1.commit();
                Intent intent1 = getIntent();
                finish();
                startActivity(intent1);
                break;
        }
    }

}
