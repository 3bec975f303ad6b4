/*
 * Static helpers for a point-of-sale Android app. They send requests to a companion app's content
 * provider and fall back to an alert dialog when a call fails, and they map source labels and VAT
 * settings to codes. Other helpers render a View to a bitmap, save it as an image file under the
 * public Pictures folder or return a grayscale copy, filter characters out of text, and format
 * numbers and dates. The instance method extractContactInfo uses the instance fields further down
 * (tag strings, keyword arrays and lengths), together with getStrFromTag and isNumeric, to split
 * free-form contact text into tax ID, road, tumbol, umphur, province, zip code, phone, email and a
 * leftover address line.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHelper {
    /**
     * Built into a negative lookbehind and lookahead so that getEmoticonSearchRegex matches an
     * emoticon only when it is not glued to a letter, digit or one of these symbols; for example
     * ":)" inside "a:)b" does not match, but ":)" in "a :) b" does.
     */
    private static final String REGEX_SURROUNDING_CHARS_DISALLOWED = "[-_a-zA-Z0-9)(;:*<>=/]";
    private static final String REGEX_NEGATIVE_LOOKBEHIND = "(?<!" + REGEX_SURROUNDING_CHARS_DISALLOWED + ")";
    private static final String REGEX_NEGATIVE_LOOKAHEAD = "(?!" + REGEX_SURROUNDING_CHARS_DISALLOWED + ")";

    public static int intForceSignInCount = 0;

    /**
     * Parallel arrays used by checkNameSource: the key at index i of sExecAdapterVal maps to the
     * label at index i of sExecAdapterNew, so both arrays must keep the same length and order.
     */
    static  final String[] sExecAdapterVal  = new String[]{"backenderp", "accountant", "accounting_firm", "storage"};
    static  final String[] sExecAdapterNew  = new String[]{"มาจากโปรแกรมบัญชีของกิจการ", "มาจากผู้ทำบัญชีให้", "มาจากสำนักงานบัญชี", "มาจากบริการ cloud storage"};

    public static boolean isEmailValid(String email) {
        final String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        final Pattern EMAIL_ADDRESS = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);

        return EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Compares case-insensitively against each key in turn and returns the label at the matching
     * index; for example "ACCOUNTANT" matches index 1. An unknown or null value falls back to the
     * first label, because equalsIgnoreCase(null) is false.
     */
    public static String checkNameSource(String val)
    {
        String strRetval = sExecAdapterNew[0];

        int index = 0;
        for (final String str : sExecAdapterVal)
        {
            if(str.equalsIgnoreCase(val)) {
                strRetval = sExecAdapterNew[index];
                break;
            }
            // The index advances in step with the loop, so at a match it holds the position of the
            // key in sExecAdapterVal.
            index++;
        }
        return strRetval;
    }

    /**
     * Packs the error texts into a Bundle and hands them to the companion provider through
     * ContentResolver.call, using the URI's last path segment as the method name and the secure
     * key as the argument. A null result is only logged, and every exception is swallowed, so the
     * caller never learns whether the report arrived. The detail field joins the three message
     * parts with no separator.
     */
    public static void sendError(Context Ctx, String strErrMsg, String strErrMsg2, String strErrMsg3){
        Bundle bdlCallMethodData = new Bundle();

        String strKey = CsgProviderHelper.getSecureKey();
        bdlCallMethodData.putString("error_message", "Nina " + _Global.getPackageName() + " error: " + strErrMsg);
        bdlCallMethodData.putString("error_more_detail", strErrMsg + strErrMsg2 + strErrMsg3);
        bdlCallMethodData.putString("error_message_receiver", "msg_team_1");
        bdlCallMethodData.putString("serious_error", "1");


        bdlCallMethodData.putString("package_name", _Global.getPackageName());
        bdlCallMethodData.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        bdlCallMethodData.putString("s_priority", "000");

        String stringVal = "SEND_ERROR";
        Uri uriUser = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + stringVal);
        try {
            ContentResolver cR = Ctx.getContentResolver();
            Bundle cursor = cR.call(uriUser, stringVal, strKey, bdlCallMethodData);

            if (cursor == null){
                Log.d("table download", "send error fail");
            }
            else{
                Log.d("table download", "send error OK");
            }

        }
        catch (Exception ex){
        }
    }

    /**
     * Check if the calling context has a set of permissions.
     *
     * @param context the calling context.
     * @param permissions one ore more permissions, such as {@link android.Manifest.permission#CAMERA}.
     * @return true if all permissions are granted, false if at least one permission is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // The loop runs only on API 23 or later with a non-null context and array; otherwise, and
        // for an empty varargs list, the method reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds one of three dialogs. If the companion app is not installed, OK and the back key both
     * finish the given activity. If the error text mentions the provider's READ_DATABASE
     * permission, OK opens this app's store page so the user can reinstall it. Otherwise OK
     * launches the companion app when it has a launch intent. A null message is turned into "" so
     * the indexOf test cannot fail.
     */
    public static void errWaitCsgaccount(Context ctx, AppCompatActivity activity, String errMsg) {
        if(errMsg==null)
            errMsg = "";

        AlertDialog.Builder alert=new AlertDialog.Builder(ctx);
        alert.setTitle(R.string.app_name);
        alert.setIcon(R.mipmap.ic_launcher);
        String sAppName = ctx.getResources().getString(R.string.app_name);
        if (!hasCsgaccount(ctx)) {
            alert.setMessage("กรุณาการติดตั้ง CSG Account");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });

            alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        activity.finish();
                    }
                    // Returning true consumes every key event, so back, handled above, is the only
                    // key that closes the dialog.
                    return true;
                }
            });
        }
        else if (errMsg.indexOf("com.solverex.csgaccount.contentprovider.READ_DATABASE") != -1) {
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=" + _Global.getPackageName()));
                    ctx.startActivity(intent);
                }
            });
            alert.setMessage("กรุณาลบและติดตั้ง " + sAppName + " ใหม่อีกครับ เนื่องจากพบปัญหาด้านสิทธิ์การใช้งาน");
        }
        else {
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    PackageManager packageManager = ctx.getPackageManager();
                    String StringPath = "com.solverex.csgaccount";
                    Intent intent = packageManager.getLaunchIntentForPackage(StringPath);
                    if (intent != null) {
                        ctx.startActivity(intent);
                    }
                }
            });
            alert.setMessage("ระบบกำลัง start service โปรดรอสักครู่ หรือทำการเปิด CSG Account และ " + sAppName + " ใหม่อีกครั้ง");
        }
        alert.show();
    }

    /**
     * Lists launcher activities and looks for the companion package id inside each ResolveInfo's
     * toString text. The "> 0" test needs the id to appear after the start of that text, not at
     * position 0.
     */
    private static boolean hasCsgaccount(Context ctx){


        final Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> pkgAppsList = ctx.getPackageManager().queryIntentActivities( i, 0);

        boolean bFound = false;
        for (final ResolveInfo pkgAppsResolveInfo : pkgAppsList) {

            String strPkgInstalled = pkgAppsResolveInfo.toString();
            if (strPkgInstalled.indexOf("com.solverex.csgaccount") > 0) {
                bFound = true;
                break;
            }
        }

        return bFound;
    }

    public static boolean CheckStorageSpace(Context context)
    {
        File getInterDir = context.getFilesDir();
        long longInterSpace = 0L;
        long longFreeSpace = 0L;

        longInterSpace = getInterDir.getAbsoluteFile().getFreeSpace();

        if (longInterSpace >= 1024L) {
            longFreeSpace = longInterSpace / 1024L;
            if (longFreeSpace >= 1024L) {
                longFreeSpace = longFreeSpace / 1024L;
            }
        }

        Toast.makeText(context, "พื้นที่เหลือน้อย", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Uses the same provider call pattern as sendError on the CLIENT_ACTIVE path, sending the
     * current user email and org code. A null result or an exception shows the activity variant of
     * the error dialog and returns false. True only means that a Bundle came back; its contents
     * are not read.
     */
    public static boolean getUpCsgAccount(Context Ctx, AppCompatActivity activity){
        Bundle bdlCallMethodData = new Bundle();

        String strKey = CsgProviderHelper.getSecureKey();
        bdlCallMethodData.putString("s_cuacc", _Global.getUserEmail());
        bdlCallMethodData.putString("s_orgcode", _Global.getOrgCode());

        bdlCallMethodData.putString("package_name", _Global.getPackageName());
        bdlCallMethodData.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        bdlCallMethodData.putString("s_priority", "000");



        String stringVal = "CLIENT_ACTIVE";
        Uri uriUser = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + stringVal);
        try {
            ContentResolver cR = Ctx.getContentResolver();
            Bundle cursor = cR.call(uriUser, stringVal, strKey, bdlCallMethodData);

            if (cursor == null){
                errWaitCsgaccount(Ctx, activity, "");
                Log.d("table download", "send error fail");
                return false;
            }
            else{
                Log.d("table download", "csg getup");
            }

        }
        catch (Exception ex){
            // The exception message is passed on so the dialog can detect the READ_DATABASE
            // permission text and offer a reinstall.
            errWaitCsgaccount(Ctx, activity, ex.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Same three branches as the overload that takes an activity, but with no activity to finish.
     * In the not-installed case, OK has an empty handler and back only dismisses the dialog, so
     * the current screen stays open.
     */
    public static void errWaitCsgaccount(Context ctx, String errMsg) {
        if(errMsg==null)
            errMsg = "";

        AlertDialog.Builder alert=new AlertDialog.Builder(ctx);
        alert.setTitle(R.string.app_name);
        alert.setIcon(R.mipmap.ic_launcher);
        String sAppName = ctx.getResources().getString(R.string.app_name);
        if (!hasCsgaccount(ctx)) {
            alert.setMessage("กรุณาการติดตั้ง CSG Account");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                    return true;
                }
            });
        }
        else if (errMsg.indexOf("com.solverex.csgaccount.contentprovider.READ_DATABASE") != -1) {
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=" + _Global.getPackageName()));
                    ctx.startActivity(intent);
                }
            });
            alert.setMessage("กรุณาลบและติดตั้ง " + sAppName + " ใหม่อีกครับ เนื่องจากพบปัญหาด้านสิทธิ์การใช้งาน");
        }
        else {
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    PackageManager packageManager = ctx.getPackageManager();
                    String StringPath = "com.solverex.csgaccount";
                    Intent intent = packageManager.getLaunchIntentForPackage(StringPath);
                    if (intent != null) {
                        ctx.startActivity(intent);
                    }
                }
            });
            alert.setMessage("ระบบกำลัง start service โปรดรอสักครู่ หรือทำการเปิด CSG Account และ " + sAppName + " ใหม่อีกครั้ง");
        }
        alert.show();
    }

    /**
     * Prints whole values without a fraction: 12.0 gives "12" and 12.5 gives "12.5". A value
     * outside the long range such as 1e20 casts to Long.MAX_VALUE, fails the equality test and
     * goes through %s as "1.0E20"; small fractions also keep Double.toString form, so 0.0001 gives
     * "1.0E-4".
     */
    public static String fmt(double d)
    {
        if(d == (long) d)
            return String.format("%d",(long)d);
        else
            return String.format("%s",d);
    }

    /**
     * Pattern.quote makes every character of the emoticon literal, so symbols such as ")" or "*"
     * need no escaping; the emoticon is captured as group 1.
     */
    private static String getEmoticonSearchRegex(String emoticon) {
        return REGEX_NEGATIVE_LOOKBEHIND + "(" + Pattern.quote(emoticon) + ")" + REGEX_NEGATIVE_LOOKAHEAD;
    }

    /**
     * Null input yields "". Thai letters (U+0E00 to U+0E7F) and ASCII fall below the cutoff and
     * are kept.
     */
    public static String removeEmoji(String nameFilter) {
        String text = "";
        String returnName ="";
        if (nameFilter != null) {
            text = nameFilter;
        }
        char[] originOutputArray = text.toCharArray();

        for (int i = 0; i < originOutputArray.length; i++) {
            char oneChar = originOutputArray[i];

            // keep only characters below U+1388; emoji and surrogate halves are dropped
            if (oneChar < 5000) {
                returnName += oneChar;
            }
        }
        return returnName;
    }

    /**
     * Works on the trimmed field text and writes the filtered result back, so leading and trailing
     * spaces also disappear from the field.
     */
    public static void removeEmoji(EditText edtText) {
        String text = "";
        String returnName ="";
        if (edtText.getText().toString().trim() != null) {
            text = edtText.getText().toString().trim();
        }
        char[] originOutputArray = text.toCharArray();

        for (int i = 0; i < originOutputArray.length; i++) {
            char oneChar = originOutputArray[i];

            // keep only characters below U+1388; emoji and surrogate halves are dropped
            if (oneChar < 5000) {
                returnName += oneChar;
            }
        }

        edtText.setText(returnName);
    }

    /**
     * When the company record read through dbCompany says VAT type is set by company, "4" is
     * returned and both arguments are ignored. Otherwise the first Thai type keeps "4". The second
     * maps rate 0 to "3", 1.5 to "2", 10 to "5" and any other rate to "1", for example 7.0 to "1".
     * Any other type string gives "1". The rates are compared with exact double equality, and a
     * null strVatType throws NullPointerException in the switch.
     */
    public static String mapVatCode(double dblVatRate, String strVatType, Context ctx)
    {
        // Default
        String strRetval = "4";

        dbCompany objCompany = new dbCompany(ctx);
        boolean isVatTypeByCompany = objCompany.getVatTypeByCompany();

        if(isVatTypeByCompany){
            return strRetval;
        }

        switch (strVatType){
            case "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม":
                break;
            case "อยู่ในระบบภาษีมูลค่าเพิ่ม":
                if (dblVatRate == 0.0){
                    strRetval = "3";
                }
                else if (dblVatRate == 1.5){
                    strRetval = "2";
                }
                else if (dblVatRate == 10.0){
                    strRetval = "5";
                }
                else {
                    strRetval = "1";
                }
                break;
            default:
                strRetval = "1";
        }
        return strRetval;
    }

    /**
     * Shrinks repeatedly until the width is at most intWidth. The step depends on the pixel count:
     * over 1,000,000 pixels scales by 0.5, over 600,000 by 0.7, otherwise by 0.9. For 2000x1500
     * and a target of 640: 1000x750, then 700x525, then 630x472, which stops, so the result can be
     * narrower than the target by up to one step.
     */
    private static Bitmap resizePic(Bitmap bm, int intWidth) {

        while(bm.getWidth()>intWidth) {
            Bitmap bmScaled;
            if(bm.getWidth()*bm.getHeight()>1000000)
                bmScaled = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 0.5), (int) (bm.getHeight() * 0.5), true);
            else if(bm.getWidth()*bm.getHeight()>600000)
                bmScaled = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 0.7), (int) (bm.getHeight() * 0.7), true);
            else {
                bmScaled = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 0.9), (int) (bm.getHeight() * 0.9), true);

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bmScaled.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            }

                bm = bmScaled;
        }

        return bm;
    }


    /**
     * Grows by 1.2 per pass until the width reaches the minimum; width 500 with minimum 700 goes
     * to 600 and then 720. The starting width must be at least 5, since for widths 1 to 4 the
     * truncated product equals the old width.
     */
    private static Bitmap upsizePic(Bitmap bm, int intMinWidthSize) {

        while(bm.getWidth() < intMinWidthSize) {
            Bitmap bmScaled;
            bmScaled = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 1.2), (int) (bm.getHeight() * 1.2), true);

            bm = bmScaled;
        }

        return bm;
    }

    /**
     * Saves the view's rendering to a fixed file in a subfolder of the public Pictures directory,
     * then returns a grayscale copy of that rendering. A failed write is only logged and the
     * grayscale bitmap is still returned.
     */
    public static Bitmap saveBitMap2(Context context, View drawView) {
        Bitmap bm = null;

        File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Handcare");
        // When the directory cannot be created, the method returns here without saving anything.
        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if (!isDirectoryCreated) {
                Log.i("ATG", "Can't create directory to save the image");
                return bm;
            }
        }

        String filename = pictureFileDir.getPath() +File.separator+ "cloudprint.jpg";
        File pictureFile = new File(filename);
        Bitmap returnedBitmap  = getBitmapFromView(drawView);
        try {
            // The file name never changes, so each call overwrites the previous image;
            // createNewFile just returns false when the file exists, and FileOutputStream
            // truncates it. The data written is PNG despite the .jpg name.
            pictureFile.createNewFile();
            FileOutputStream oStream = new FileOutputStream(pictureFile);
            returnedBitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
            oStream.flush();
            oStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
        }


        Bitmap inputImage = returnedBitmap;

        // Create output bitmap
        Bitmap outputImage = Bitmap.createBitmap(inputImage.getWidth(), inputImage.getHeight(), Bitmap.Config.RGB_565);
        // Create a canvas, that will draw on
        Canvas canvas = new Canvas(outputImage);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Grayscale
        colorMatrix.setSaturation(0);

        // A saturation of 0 makes the color matrix map each pixel to its luminance, so drawing
        // through this paint produces gray tones. The RGB_565 output keeps no alpha.
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        // Draw the resulting bitmap.
        canvas.drawBitmap(inputImage, 0, 0, paint);

        return outputImage;
    }

    /**
     * Same save path as saveBitMap2 but to a different folder and file, with no grayscale step.
     * The File is returned even when writing failed. The media scan is started so gallery apps can
     * index the image.
     */
    public static File saveBitMap(Context context, View drawView) {

        File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TempImage");
        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if (!isDirectoryCreated) {
                Log.i("ATG", "Can't create directory to save the image");
                return null;
            }
        }

        String filename = pictureFileDir.getPath() +File.separator+ "temp.jpg";
        File pictureFile = new File(filename);
        Bitmap returnedBitmap  = getBitmapFromView(drawView);
        try {
            pictureFile.createNewFile();
            FileOutputStream oStream = new FileOutputStream(pictureFile);
            returnedBitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
            oStream.flush();
            oStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
        }

        scanGallery(context,pictureFile.getAbsolutePath());
        return pictureFile;
    }
    /**
     * Uses the view's measured size, so the view must already have been measured; a zero size
     * makes Bitmap.createBitmap throw IllegalArgumentException. The background drawable, or plain
     * white when there is none, is painted first so transparent parts of the view do not come out
     * empty.
     */
    private static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) {
            bgDrawable.draw(canvas);
        }   else{
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Always allocates a fixed 2480x3508 ARGB bitmap whatever the view's size. The view draws from
     * the top-left corner at its own size, and the rest keeps the white fill or background.
     */
    private static Bitmap getBitmapFromView2(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(2480, 3508, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) {
            bgDrawable.draw(canvas);
        }   else{
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * The scan runs asynchronously; its completion callback does nothing, and any exception while
     * starting it is only printed.
     */
    private static void scanGallery(Context cntx, String path) {
        try {
            MediaScannerConnection.scanFile(cntx, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context, and the task stays out
     * of the recents list; the AlertGetCuacc extra is added with an empty value.
     */
    public Intent getPopupIntent(Context ctx, Class activity){
        Intent intent = new Intent(ctx, activity);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("AlertGetCuacc", "");

        return intent;
    }

    /**
     * The slip is not put on the intent; it is handed to setmPrintSlip on a PrintMultiActivity
     * object created here. The caller's fully qualified class name travels as s_activity_name. No
     * NEW_TASK flag is set, so ctx needs to be an Activity.
     */
    public static void printPopup(Context ctx, modelPrintSlip modelPrintSlip) {
        PrintMultiActivity objPrintMuliActivity = new PrintMultiActivity();
        objPrintMuliActivity.setmPrintSlip(modelPrintSlip);

        String strActivityName = ctx.getClass().getName();

        Intent intent = new Intent(ctx, PrintSlipPosActivity.class);
        intent.putExtra("s_activity_name", strActivityName);
        ctx.startActivity(intent);
    }

    /**
     * Keeps only the first 10 characters as yyyy-MM-dd, parses them as midnight in the default
     * time zone, and formats that instant as yyyy-MM-dd'T'HH:mm:ss.SSSZ. In a +07:00 zone the time
     * part always reads T00:00:00.000+0700. Input shorter than 10 characters or unparseable gives
     * "", and null throws. The parser is lenient by default, so an out-of-range month rolls into
     * the next year instead of failing.
     */
    public static String ConvertYYMMDDToFullTime(String strDate){

        String retDate = "";

        if(strDate.length()>=10){
            strDate = strDate.substring(0, 10);
        }
        else{
            return retDate;
        }

        SimpleDateFormat sDF = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sDF2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

        try
        {
            Date dateVal = sDF.parse(strDate);

            retDate = sDF2.format(new Date(dateVal.getTime()));
        }
        catch (ParseException psx)
        {

        }
        return retDate;
    }

    /**
     * Works in stages on one working string. Newlines become "$" marks, spaces are collapsed and
     * "|" is stripped. Keywords are swapped for field tags, then each tagged segment is cut out in
     * a fixed order. Remaining words are then tested by shape for email, zip, tax ID and phone,
     * and whatever text is left becomes the first address line. The JSON result uses the tag
     * strings as keys and always holds all nine keys, with "" for fields not found.
     */
    JSONObject extractContactInfo(String strIntent) {

        JSONObject arrObjReturn = new JSONObject();

        String strConvInput = strIntent;
        String strConvVal = "";

        String strSep = "|";
        String strMarkTrim = "$";

        // "\r\n" is replaced before "\n" so a CRLF line ending becomes a single "$" rather than
        // leaving a stray "\r".
        strConvInput = strConvInput.replace("\r\n", "\n").replace("\n", strMarkTrim);

        boolean bContinue = true;
        while(bContinue){
            // One replace pass halves runs of spaces, so it repeats until none remain: four spaces
            // become two, then one.
            if(strConvInput.contains("  ")){
                strConvInput = strConvInput.replace("  ", " ");
            }
            else{
                bContinue = false;
            }
        }

        bContinue = true;
        while(bContinue){
            if(strConvInput.contains(strSep)){
                strConvInput = strConvInput.replace(strSep, "");
            }
            else{
                bContinue = false;
            }
        }

        // Tax
        for (final String str : strTaxIDs)
        {
            // Each keyword becomes "|", which was stripped from the input above, so counting "|"
            // gives the number of occurrences; more than one is only logged. Every mark is then
            // turned into the tag. Within each array longer phrases come first, so the longest
            // keyword is tagged whole before a shorter one that it contains.
            strConvVal = strConvInput.replace(str, strSep);

            if((strConvVal.length() - strConvVal.replace(strSep, "").length()) > 1){
                Log.e("extractContactInfo", "more than one");
            }
            strConvInput = strConvVal.replace(strSep, strTaxIDTag);
        }

        // Road
        for (final String str : strRoads)
        {
            // The underscores in the tags mean that no ASCII keyword, such as "tax", "phone" or
            // "email", appears inside an already inserted tag, so later passes leave earlier tags
            // intact.
            strConvVal = strConvInput.replace(str, strSep);

            if((strConvVal.length() - strConvVal.replace(strSep, "").length()) > 1){
                Log.e("extractContactInfo", "more than one");
            }
            strConvInput = strConvVal.replace(strSep, strRoadTag);
        }

        // Zipcode
        for (final String str : strZipCodes)
        {
            strConvVal = strConvInput.replace(str, strSep);

            if((strConvVal.length() - strConvVal.replace(strSep, "").length()) > 1){
                Log.e("extractContactInfo", "more than one");
            }
            strConvInput = strConvVal.replace(strSep, strZipCodeTag);
        }

        // Tumbols
        for (final String str : strTumbols)
        {
            strConvVal = strConvInput.replace(str, strSep);

            if((strConvVal.length() - strConvVal.replace(strSep, "").length()) > 1){
                Log.e("extractContactInfo", "more than one");
            }
            strConvInput = strConvVal.replace(strSep, strTumbolTag);
        }


        // Umphurs
        for (final String str : strUmphors)
        {
            strConvVal = strConvInput.replace(str, strSep);

            if((strConvVal.length() - strConvVal.replace(strSep, "").length()) > 1){
                Log.e("extractContactInfo", "more than one");
            }
            strConvInput = strConvVal.replace(strSep, strUmphurTag);
        }


        // Province
        for (final String str : strProvinces)
        {
            strConvVal = strConvInput.replace(str, strSep);

            if((strConvVal.length() - strConvVal.replace(strSep, "").length()) > 1){
                Log.e("extractContactInfo", "more than one");
            }
            strConvInput = strConvVal.replace(strSep, strProvinceTag);
        }


        // Phone
        for (final String str : strPhone)
        {
            strConvVal = strConvInput.replace(str, strSep);

            if((strConvVal.length() - strConvVal.replace(strSep, "").length()) > 1){
                Log.e("extractContactInfo", "more than one");
            }
            strConvInput = strConvVal.replace(strSep, strPhoneTag);
        }

        // EMail
        for (final String str : strEMail)
        {
            strConvVal = strConvInput.replace(str, strSep);

            if((strConvVal.length() - strConvVal.replace(strSep, "").length()) > 1){
                Log.e("extractContactInfo", "more than one");
            }
            strConvInput = strConvVal.replace(strSep, strEMailTag);
        }

        // The padding guarantees a space after the last value, which getStrFromTag needs to find
        // the end of a segment.
        strConvInput = " " + strConvInput.trim() + " ";

        bContinue = true;
        while(bContinue){
            // Collapses consecutive line marks so blank lines leave a single "$".
            if(strConvInput.contains("$$")){
                strConvInput = strConvInput.replace("$$", strMarkTrim);
            }
            else{
                bContinue = false;
            }
        }


        // Joins a tag to its value: "tel. X" becomes "$p_hone: X" after tagging and "$p_hone:X"
        // here, so the value ends at the next space as one segment.
        strConvInput = strConvInput.replace(": ", ":");
        strConvInput = strConvInput.replace(":.", ":");
        strConvInput = strConvInput.replace(":-", ":");

        Log.e("extractContactInfo", strConvInput);

        String sAddressLine1Val = "";
        String sTaxIDVal = "";
        String sRoadVal = "";
        String sTumbolVal = "";
        String sUmphurVal = "";
        String sProvinceVal = "";
        String sZipCodeVal = "";
        String sPhoneNumberVal = "";
        String sEmailVal = "";


        // Province
        if(strConvInput.contains(strProvinceTag)){
            // Each segment runs from the tag to the next space and is cut from the working text,
            // so the word scan and the leftover address line below no longer see it. Segments are
            // taken in the order province, umphur, road, zip, tumbol, tax, phone, email.
            strConvVal = getStrFromTag(strConvInput, strProvinceTag);
            if (strConvVal.length() > 0){
                strConvInput = strConvInput.replace(strConvVal, "");
                sProvinceVal = strConvVal.substring(strProvinceTag.length() - 1);
            }
        }

        // Umphurs
        if(strConvInput.contains(strUmphurTag)){
            strConvVal = getStrFromTag(strConvInput, strUmphurTag);
            if (strConvVal.length() > 0){
                strConvInput = strConvInput.replace(strConvVal, "");
                sUmphurVal = strConvVal.substring(strUmphurTag.length() - 1);
            }
        }

        // Road
        if(strConvInput.contains(strRoadTag)){
            strConvVal = getStrFromTag(strConvInput, strRoadTag);
            if (strConvVal.length() > 0){
                strConvInput = strConvInput.replace(strConvVal, "");
                sRoadVal = strConvVal.substring(strRoadTag.length() - 1);
            }
        }

        // Zipcode
        if(strConvInput.contains(strZipCodeTag)){
            strConvVal = getStrFromTag(strConvInput, strZipCodeTag);
            if (strConvVal.length() > 0){
                strConvInput = strConvInput.replace(strConvVal, "");
                sZipCodeVal = strConvVal.substring(strZipCodeTag.length() - 1);
            }
        }


        // Tumbols
        if(strConvInput.contains(strTumbolTag)){
            strConvVal = getStrFromTag(strConvInput, strTumbolTag);
            if (strConvVal.length() > 0){
                strConvInput = strConvInput.replace(strConvVal, "");
                sTumbolVal = strConvVal.substring(strTumbolTag.length() - 1);
            }
        }

        // Tax
        if(strConvInput.contains(strTaxIDTag)){
            strConvVal = getStrFromTag(strConvInput, strTaxIDTag);
            if (strConvVal.length() > 0){
                strConvInput = strConvInput.replace(strConvVal, "");
                sTaxIDVal = strConvVal.substring(strTaxIDTag.length() - 1);
            }
        }

        // Phone
        if(strConvInput.contains(strPhoneTag)){
            strConvVal = getStrFromTag(strConvInput, strPhoneTag);
            if (strConvVal.length() > 0){
                strConvInput = strConvInput.replace(strConvVal, "");
                sPhoneNumberVal = strConvVal.substring(strPhoneTag.length() - 1);
            }
        }

        // EMail
        if(strConvInput.contains(strEMailTag)){
            strConvVal = getStrFromTag(strConvInput, strEMailTag);
            if (strConvVal.length() > 0){
                strConvInput = strConvInput.replace(strConvVal, "");
                sEmailVal = strConvVal.substring(strEMailTag.length() - 1);
            }
        }

        bContinue = true;
        while (bContinue) {
            if (strConvInput.contains("  ")) {
                strConvInput = strConvInput.replace("  ", " ");
            } else {
                bContinue = false;
            }
        }

        // Tokens are single words after the space collapse; each field is filled from them only if
        // the tagged pass left it empty, and the first matching token wins.
        String[] arrWords = strConvInput.split(" ");

        for (int intInx = 0; intInx < arrWords.length; intInx++) {
            arrWords[intInx] = arrWords[intInx].trim();


            // Email
            if ((sEmailVal.isEmpty()) && (arrWords[intInx].contains("@"))) {
                sEmailVal = arrWords[intInx];
                strConvInput = strConvInput.replace(sEmailVal, "");
            }

            // Zipcode
            if (sZipCodeVal.isEmpty()) {
                // Dashes are removed before the length test, so a five-character number such as
                // "12345" qualifies, and isNumeric rejects letters and all zeros.
                String strZipVal = arrWords[intInx].replace("-", "");

                if (strZipVal.length() == intZipCodeLen)
                {
                    if(isNumeric(strZipVal))
                    {
                        strConvInput = strConvInput.replace(strZipVal, "");
                        sZipCodeVal = strZipVal;
                    }
                }
            }

            // Tax ID
            if (sTaxIDVal.isEmpty()) {
                String strTaxID = arrWords[intInx].replace("-", "");

                // A 13-digit token, dashes removed, becomes the tax ID; for example
                // "1-2345-67890-12-3" strips to 13 digits.
                if (strTaxID.length() == intTaxIdLen) {
                    if(isNumeric(strTaxID))
                    {
                        strConvInput = strConvInput.replace(strTaxID, "");
                        sTaxIDVal = strTaxID;
                    }
                }
            }

            // Phone
            if (sPhoneNumberVal.isEmpty()) {
                String strPhone = arrWords[intInx].replace("-", "");

                // The long form needs 12 characters starting with "+", which Long.parseLong
                // accepts as a sign, so "+" followed by 11 digits passes.
                if (strPhone.length() == intPhoneLongLen){
                    String strFirstLetter = strPhone.substring(0, 1);
                    if(strFirstLetter.equals("+")){
                        if(isNumeric(strPhone))
                        {
                            strConvInput = strConvInput.replace(strPhone, "");
                            sPhoneNumberVal = strPhone;
                        }
                    }
                }
            }

            // Phone
            if (sPhoneNumberVal.isEmpty()) {
                String strPhone = arrWords[intInx].replace("-", "");

                // Only reached when no "+" number was found; any positive 10-digit token is taken
                // as the phone.
                if (strPhone.length() == intPhoneShortLen){
                    if(isNumeric(strPhone))
                    {
                        strConvInput = strConvInput.replace(strPhone, "");
                        sPhoneNumberVal = strPhone;
                    }
                }
            }
        }

        bContinue = true;
        while(bContinue){
            if(strConvInput.contains("  ")){
                strConvInput = strConvInput.replace("  ", " ");
            }
            else{
                bContinue = false;
            }
        }

        // Whatever text was not claimed by a field, including the "$" line marks, becomes the
        // first address line.
        sAddressLine1Val = strConvInput;

        Log.e("extractContactInfo", "sAddressLine1Val" + sAddressLine1Val);
        Log.e("extractContactInfo", "sTaxIDVal" + sTaxIDVal);
        Log.e("extractContactInfo", "sRoadVal" + sRoadVal);
        Log.e("extractContactInfo", "sTumbolVal" + sTumbolVal);
        Log.e("extractContactInfo", "sUmphurVal" + sUmphurVal);
        Log.e("extractContactInfo", "sProvinceVal" + sProvinceVal);
        Log.e("extractContactInfo", "sZipCodeVal" + sZipCodeVal);
        Log.e("extractContactInfo", "sPhoneNumberVal" + sPhoneNumberVal);
        Log.e("extractContactInfo", "sEmailVal" + sEmailVal);

        try {
            arrObjReturn.put(strAddrLine1Tag, sAddressLine1Val);
            arrObjReturn.put(strTaxIDTag, sTaxIDVal);
            arrObjReturn.put(strRoadTag, sRoadVal);
            arrObjReturn.put(strTumbolTag, sTumbolVal);
            arrObjReturn.put(strUmphurTag, sUmphurVal);
            arrObjReturn.put(strProvinceTag, sProvinceVal);
            arrObjReturn.put(strZipCodeTag, sZipCodeVal);
            arrObjReturn.put(strPhoneTag, sPhoneNumberVal);
            arrObjReturn.put(strEMailTag, sEmailVal);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return arrObjReturn;
    }

    /**
     * Lengths compared against dash-stripped tokens in the word scan of extractContactInfo.
     */
    int intTaxIdLen = 13;
    int intPhoneShortLen = 10;
    int intPhoneLongLen = 12;
    int intZipCodeLen = 5;


    /**
     * True only when Long.parseLong succeeds and the value is above zero, so "00000", any letter
     * and numbers past the long range (19 or more digits) give false, while a leading "+" is
     * accepted.
     */
    private boolean isNumeric(String str) {
        boolean retVal = false;

        try
        {
            long num = Long.parseLong(str);

            if(num > 0)
                retVal = true;
        }
        catch (Exception e)
        {

        }
        return retVal;
    }

    /**
     * Markers inserted into the text and reused as JSON keys; the email and zip code tags have no
     * trailing colon.
     */
    final String strAddrLine1Tag = "$a_ddr1:";
    final String strTaxIDTag = "$t_axid:";
    final String strRoadTag = "$r_oad:";
    final String strTumbolTag = "$t_umbol:";
    final String strUmphurTag = "$u_mphur:";
    final String strProvinceTag = "$p_rovince:";
    final String strPhoneTag = "$p_hone:";
    final String strEMailTag = "$e_mail";
    final String strZipCodeTag = "$z_ipcode";
    /**
     * Keywords replaced by their tag in the order tax, road, zip code, tumbol, umphur, province,
     * phone, email; within an array earlier entries are replaced first.
     */
    final String[] strTaxIDs = new String[]{"เลขประจำตัวผู้เสียภาษี", "เลขบัตรประชาชน", "tax number", "TAX NUMBER", "Tax ID", "TAXID", "TAX", "tax"};
    final String[] strRoads = new String[]{"ถนน", "ถ."};
    final String[] strTumbols = new String[]{"ตำบล", "ต.", "แขวง"};
    final String[] strUmphors = new String[]{"อำเภอ", "อ.", "เขต"};
    final String[] strProvinces = new String[]{"จังหวัด", "จว."};
    final String[] strZipCodes = new String[]{"รหัสไปรษณีย์"};
    final String[] strPhone = new String[]{"เบอร์โทร.", "โทร.", "โทร", "phone", "tel.", "TEL.", "MOBILE", "Mobile", "mobile"};
    final String[] strEMail = new String[]{"email", "e-mail", "E-Mail", "EMAIL"};

    /**
     * Returns the text from the first occurrence of the tag up to the next space. It needs a space
     * after the value, which the padding in extractContactInfo supplies; "$p_rovince:X Y" gives
     * "$p_rovince:X".
     */
    private String getStrFromTag(String strConvInput, String strValTag)
    {
        String str = strConvInput.substring(strConvInput.indexOf(strValTag));
        int intPos = str.indexOf(" ");
        if (intPos == 0)
            intPos = str.indexOf("$");
        return str.substring(0, intPos);
    }

    /**
     * Replaces the three spellings "null", "Null" and "NULL" with "xxx", case-sensitively and also
     * inside longer words, so "nullify" becomes "xxxify" while "nUll" is untouched. A null
     * argument throws NullPointerException.
     */
    static String removeNullStr(String str){
        String strErr1 = "null";
        String strErr2 = "Null";
        String strErr3 = "NULL";
        String strRep = "xxx";

        String strReturn = "";
        strReturn = str.replaceAll(strErr1, strRep);
        strReturn = strReturn.replaceAll(strErr2, strRep);
        strReturn = strReturn.replaceAll(strErr3, strRep);

        return strReturn;
    }
}
