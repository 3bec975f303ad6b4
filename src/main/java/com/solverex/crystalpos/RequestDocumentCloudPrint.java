/*
 * Fetches a document from another app's content provider, writes it to a file and passes it on to
 * be printed, shared or saved. DownloadPdf sends the request, then polls on the main thread every
 * 300 ms until the provider reports a result, an error or the 30-second limit. A found record is
 * stored through dbDocument, and savepdf reads it back, decodes it and writes a temp file. The
 * static iStatus is shared by all instances and picks the action: 2 shares, 1 saves a copy, and
 * any other value opens PrintDialogActivity. savepdf2 and savepdf3 take JPEG bytes directly, and
 * savepdf and savepdf2 also pass JPEG bytes to saveImageLogo, which draws the company logo and
 * stripes over them.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestDocumentCloudPrint {
    /**
     * Set only after savepdf succeeds inside the poll; clearStage checks it to skip the failure
     * toast.
     */
    boolean isComplete = false;
    /**
     * Set by every clearStage and clearStageEmpty call, including the one after a successful save,
     * so callers need isComplete to tell success apart.
     */
    boolean isError = false;
    /**
     * Static, so a mode chosen through one instance applies to every instance: 2 shares, 1 saves,
     * other values print.
     */
    static int iStatus;
    /**
     * Request number from _Global.getGID, sent with the request and again on each poll so the
     * provider can match the result.
     */
    String strQuestForDocument = null;
    /**
     * Seconds left before the poll gives up, shown in the dialog; -1 after a null reply to the
     * first call.
     */
    int iCountDown = 0;
    /**
     * The poll runnable returns at once when this is false, so clearStage or Cancel stops further
     * polling.
     */
    boolean isDownloading = false;
    String XSacNumber = "";
    String sGIDX = "";
    String DocmentName = "";
    /**
     * Poll limit in seconds; it is multiplied by 1000 before being compared with elapsed
     * milliseconds.
     */
    int timeoutLC = 30;

    /**
     * Alpha out of 255 for the stripes and logo drawn by saveImageLogo, about 10 percent opacity.
     */
    int iAlpha = 26;

    /**
     * Context reused by the poll, the toasts and the save helpers; each savepdf variant overwrites
     * it with its own argument.
     */
    Context thiCtx;
    ProgressDialog mProgressDialog;

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isError() {
        return isError;
    }

    public int getiStatus() {
        return iStatus;
    }
    /**
     * Writes the static field through an instance, so the change is seen by every instance.
     */
    public void setiStatus(int Objstatus) {
        this.iStatus = Objstatus;
    }


    /**
     * Starts an asynchronous download and returns before the document arrives. True means the
     * request was sent or its null reply was already handled; false means there was no secure key
     * or the first call threw. Results show through isComplete, isError and the dialog. A null
     * FileType is sent as pdf.
     */
    public boolean DownloadPdf (final Context ctx, final String docCode, final String docType,final String book, final String gidx, String FileType) {
        isDownloading = true;
        mProgressDialog = new ProgressDialog(ctx);
        //Setting the title manually
        mProgressDialog.setTitle("Download Document");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        // Back press can't close the dialog; only Cancel or clearStage dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick (DialogInterface dialog,int which){
                        // Clearing first sets isDownloading to false, so a poll that is still
                        // queued ends on its next run.
                        clearStage();
                        mProgressDialog.dismiss();
                    }
                });
        mProgressDialog.show();
        thiCtx = ctx;

        sGIDX = gidx;
        XSacNumber = docCode;

        // The key is passed as the arg of every provider call; when it is empty, nothing is sent.
        String secure_key = CsgProviderHelper.getSecureKey();
        if(secure_key.isEmpty()){
            return false;
        }

        Bundle bundle = new Bundle();

        // Kept in a field because the poll runnable sends it again to fetch the result.
        strQuestForDocument = _Global.getGID("request");

        bundle.putString("package_name", _Global.getPackageName());
        bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        bundle.putString("s_quest_num", strQuestForDocument);
        bundle.putString("s_priority", "000");
        bundle.putString("doccode", docCode);
        bundle.putString("s_branch", _Global.getBranch());
        bundle.putString("s_company", _Global.getCompanyCode());
        bundle.putString("doctype", docType);
        if (FileType != null) {
            bundle.putString("s_file_type", FileType);
        } else {
            bundle.putString("s_file_type", "pdf");
        }
        bundle.putString("s_book", book);
        bundle.putString("s_cuacc", _Global.getUserEmail());
        bundle.putString("s_orgcode", _Global.getOrgCode());
        bundle.putString("s_gid", gidx);
        bundle.putString("s_function", "s_get_document");

        // This first call only submits the request; the document is fetched later by polling
        // GET_DOWNLOADING_DATA with the same quest number.
        Uri uri_request = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        iCountDown = _Global.intGCM_Timeout;
        Bundle iResultBundle;
        try {
            iResultBundle = ctx.getContentResolver().call(uri_request, "REQ_LOOKUP_LITE_CALL", secure_key, bundle);
            // A null reply still counts as handled: it shows a toast, clears the stage and returns
            // true, so callers never get false for this case.
            if (iResultBundle == null) {
                Toast.makeText(ctx, "Request Lookup Report error...", Toast.LENGTH_LONG).show();
                iCountDown = -1;
                clearStage();
                return true;
            }

            // Captured once, so reposting the same runnable keeps measuring the limit from the
            // first attempt.
            final long lStartTimeLoop =  System.currentTimeMillis();
            // Posting to the main looper lets the runnable update the dialog and show toasts; the
            // provider calls in it also run on the main thread.
            final Handler handlerLC = new Handler(Looper.getMainLooper());
            handlerLC.post(new Runnable() {
                @Override
                public void run() {
                    // Guards against Cancel or an earlier clearStage, because a delayed post may
                    // still be queued.
                    if (!isDownloading) {
                        return;
                    }
                    // The key is read again on every poll instead of reusing the one from the
                    // outer call.
                    String secure_keyLC = CsgProviderHelper.getSecureKey();
                    Bundle bundlePayRequest = new Bundle();
                    bundlePayRequest.putString("s_quest_num", strQuestForDocument);
                    bundlePayRequest.putString("s_cuacc", _Global.getUserEmail());
                    bundlePayRequest.putString("s_orgcode", _Global.getOrgCode());
                    Uri uriRequest = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");

                    Bundle iResultBundle1;
                    iResultBundle1 = thiCtx.getContentResolver().call(uriRequest, "GET_DOWNLOADING_DATA", secure_keyLC, bundlePayRequest);
                    if (iResultBundle1 == null) {
                        Toast.makeText(thiCtx, "Request Lookup Report RESULT error...", Toast.LENGTH_LONG).show();
                        clearStage();
                    } else {

                        String strRequestError = iResultBundle1.getString("s_err_msg");
                        // Any non-empty error message ends polling; clearStage still shows its
                        // failure toast unless isComplete is set.
                        if (strRequestError != null) {
                            if (!strRequestError.isEmpty()) {
                                Log.d("error_msg", iResultBundle1.getString("s_err_msg"));
                                clearStage();
                                return;
                            }
                        }

                        if (iResultBundle1.getInt("iResult") == 0) {
                            //we have a result
                            dbDocument document_db = new dbDocument(ctx);
                            mProgressDialog.setMessage("Success...");
                            String jaListData = iResultBundle1.getString("ja_list_data");

                            // Null or an empty JSON array means the provider has no document for
                            // this request; clearStageEmpty stops polling but leaves the dialog
                            // open with its message.
                            if (jaListData == null) {
                                clearStageEmpty();
                                return;
                            }

                            if(jaListData.equalsIgnoreCase("[]")){
                                clearStageEmpty();
                                return;
                            }

                            ContentValues cv = new ContentValues();
                            try {
                                JSONArray result_array = new JSONArray(jaListData);
                                // Only the first element is used; "[]" was rejected above, so
                                // index 0 exists.
                                JSONObject json = result_array.getJSONObject(0);

                                if (result_array.length() > 0) {
                                    // The upload field is reparsed and written back into the
                                    // result bundle as a JSON string before MyServiceSaveToDb
                                    // stores the bundle.
                                    JSONObject jUpload = new JSONObject(json.get("_plain_app_upload_field").toString());
                                    String _plain_app_upload_field = jUpload.toString();
                                    iResultBundle1.putString("_plain_app_upload_field", _plain_app_upload_field);
                                    document_db.MyServiceSaveToDb(iResultBundle1);
                                    document_db.close();

                                    // savepdf reads the record just saved under the caller's gidx,
                                    // so the database save above must finish first.
                                    if (savepdf(thiCtx, sGIDX)) {
                                        isComplete = true;
                                    }

                                    clearStage();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // cv receives no values in this method, so a found result always
                            // reaches this clearStage, which also runs after a JSON parse error.
                            if (cv.size() == 0) {
                                clearStage();
                                return;
                            }

                        } else if (iResultBundle1.getInt("iResult") != 0) {
                            //record not exist means still running wait.
                            if (((System.currentTimeMillis() - lStartTimeLoop) < (timeoutLC * 1000))) {
                                // Whole seconds left; for example, 12,400 ms elapsed against the
                                // 30 s limit gives 30 - 12 = 18 in the dialog.
                                iCountDown = (int) (timeoutLC - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                mProgressDialog.setMessage("กรุณารอสักครู่..." + String.valueOf(iCountDown));
                                // Reposting the same runnable keeps polling every 300 ms while
                                // time remains.
                                handlerLC.postDelayed(this, 300);
                            } else {
                                // On timeout the shared setting grows by intGCM_UP until it
                                // reaches intGCM_MaxTimeout, so later DownloadPdf calls start with
                                // a larger iCountDown; the 30 s poll limit used here does not
                                // change.
                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                    _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                }
                                clearStage();
                            }
                        }
                    }
                }
            });

        } catch (java.lang.Exception e) {
            return false;
        }
        return true;
    }

    public int getiCountDown() {
        return iCountDown;
    }


    /**
     * Ends a download in any outcome: it stops polling, sets isError, shows a failure toast unless
     * isComplete is set, and closes the dialog if one exists.
     */
    public void clearStage() {
        isError = true;
        isDownloading = false;
        if(!isComplete){
            Toast.makeText(thiCtx, "Can not download pdf...", Toast.LENGTH_LONG).show();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
    /**
     * Used when the provider returns no document; unlike clearStage it leaves the dialog open with
     * a no-document message and always shows the toast.
     */
    public void clearStageEmpty() {
        isError = true;
        isDownloading = false;
        mProgressDialog.setMessage("ไม่มีเอกสารในระบบ...");
        Toast.makeText(thiCtx, "ไม่มีเอกสารในระบบ...",
                Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the stored document for gidx, Base64-decodes it, writes it to temp.<type> under
     * CSG_DATA/pdf in external storage, then shares, saves or prints it according to iStatus.
     * Returns true once the temp file is written, whatever the later action does. Returns false on
     * missing data, bad Base64, no folder, a path outside the folder or a write error.
     */
    public boolean savepdf(Context context, String gidx) {
        thiCtx = context;
        boolean sentFile = false;
        dbDocument document_db = new dbDocument(thiCtx);
        ContentValues cv = document_db.getDocumentCv(gidx);
        String file_data = cv.getAsString("s_file_data");
        String file_type = cv.getAsString("s_file_type");
        String s_file_display_name = cv.getAsString("s_file_display_name");

        if (file_data == null) {
            Toast.makeText(thiCtx, "Print file again...", Toast.LENGTH_LONG).show();
            return false;
        }

        byte[] decodedString;
        try {
            // A decoding failure clears the stored record for gidx, so a later request fetches it
            // again.
            decodedString = Base64.decode(file_data, Base64.DEFAULT);
        } catch (java.lang.Exception e) {
            document_db.resetTables(gidx);
            Toast.makeText(thiCtx, "Print file again...", Toast.LENGTH_LONG).show();
            return false;
        }

        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CSG_DATA/pdf";

        File f = new File(dir);
        if (f.exists() || f.mkdirs()) {
            // An empty type falls back to pdf; null is left as it is.
            if (file_type != null && file_type.isEmpty()) {
                file_type = "pdf";
            }
            // All documents reuse one temp name per type, so each call overwrites the previous
            // temp file.
            String strFile = dir + "/temp." + file_type;
            String strOutFile = dir + "/" + s_file_display_name + "." + file_type;
            // The display name comes from stored data; a name such as "../x" resolves outside the
            // folder and returns false here before anything is written.
            if (!isInsideDir(dir, strFile) || !isInsideDir(dir, strOutFile)) {
                return false;
            }
            File file = new File(strFile);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    bos.write(decodedString);
                    bos.flush();
                } finally {
                    bos.close();
                }
                sentFile = true;
                // For JPEGs, saveImageLogo rewrites temp.jpg in the same folder with the overlay,
                // so the action below passes on the marked image.
                if (file_type.equalsIgnoreCase("jpg")) {
                    saveImageLogo(decodedString, "/temp");
                }
                if (iStatus == 2) {
                    ShareFile(thiCtx, strFile, strOutFile, file_type);
                } else if (iStatus == 1) {
                    SaveFile(thiCtx, file_type, strOutFile, strFile);
                } else {
                    printPdf(thiCtx, strFile, s_file_display_name, file_type);
                }
            } catch (IOException e) {
                sentFile = false;
            }
            if (sentFile) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the given JPEG bytes to temp.jpg under CSG_DATA/pdf in the app's external cache
     * folder, then passes them on according to iStatus. Unlike savepdf, it returns whatever the
     * chosen action returns.
     */
    public boolean savepdf2(Context context, byte[] decodeString, String file_name) {
        thiCtx = context;
        boolean sentFile = false;
        Environment.getExternalStorageDirectory();
        String dir = thiCtx.getExternalCacheDir() + "/CSG_DATA/pdf";
        // Checks that file_name can't lead out of the folder before anything is written.
        if (!isInsideDir(dir, dir + "/" + file_name + ".jpg")) {
            return false;
        }

        File f = new File(dir);
        if (f.exists() || f.mkdirs()) {
            String strFile = dir + "/temp.jpg";
            File file = new File(strFile);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    bos.write(decodeString);
                    bos.flush();
                } finally {
                    bos.close();
                }

                if ("jpg".equalsIgnoreCase("jpg")) {
                    saveImageLogo(decodeString, "/temp");
                }
                if (iStatus == 2) {
                    sentFile = ShareFile2(thiCtx, strFile, dir + "/" + file_name + ".jpg", "jpg");
                } else if (iStatus == 1) {
                    sentFile = SaveFile2(thiCtx, "jpg", dir + "/" + file_name + ".jpg", strFile);
                } else {

                    sentFile = printPdf2(thiCtx, strFile, file_name, "jpg");
                }
            } catch (IOException e) {
                sentFile = false;
            }
            if (sentFile) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works like savepdf2, but uses CSG_DATA/pdf in external storage and skips the overlay step.
     */
    public boolean savepdf3(Context context, byte[] decodeString, String file_name) {
        thiCtx = context;
        boolean sentFile = false;
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CSG_DATA/pdf";
        if (!isInsideDir(dir, dir + "/" + file_name + ".jpg")) {
            return false;
        }

        File f = new File(dir);
        if (f.exists() || f.mkdirs()) {
            String strFile = dir + "/temp.jpg";
            File file = new File(strFile);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    bos.write(decodeString);
                    bos.flush();
                } finally {
                    bos.close();
                }
                if (iStatus == 2) {
                    sentFile = ShareFile2(thiCtx, strFile, dir + "/" + file_name + ".jpg", "jpg");
                } else if (iStatus == 1) {
                    sentFile = SaveFile2(thiCtx, "jpg", dir + "/" + file_name + ".jpg", strFile);
                } else {
                    sentFile = printPdf2(thiCtx, strFile, file_name, "jpg");
                }
            } catch (IOException e) {
                sentFile = false;
            }
            if (sentFile) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when path resolves strictly below dir. The added separator makes a sibling such as
     * ".../pdf2/x" fail even though it shares the ".../pdf" prefix, and dir itself fails too. An
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Grows the bitmap by 20 percent per step, keeping its aspect, until the width reaches at
     * least the target; for example, 100 toward 150 goes 100, 120, 144, 172 and returns 172.
     */
    private Bitmap upsizePic(Bitmap bb, int width) {
        while (bb.getWidth() < width) {
            bb = Bitmap.createScaledBitmap(bb, (int) (1.2 * bb.getWidth()), (int) (1.2 * bb.getHeight()), true);
        }
        return bb;
    }


    /**
     * Shrinks by 20 percent per step while both sides exceed the limit; for example, 1000x800 with
     * limit 500 goes 800x640, 640x512, 512x409, then stops because the height is no longer above
     * 500.
     */
    private Bitmap resizePic(Bitmap bb, int width) {
        while (bb.getWidth() > width && bb.getHeight() > width) {
            Bitmap bitmap = Bitmap.createScaledBitmap(bb, (int) (0.8 * bb.getWidth()), (int) (0.8 * bb.getHeight()), true);
            bb = bitmap;
        }
        return bb;
    }

    /**
     * Reads only the image bounds first, then decodes again with a power-of-two inSampleSize,
     * halving while both halves stay at or above requiredSize. For example, 4000x3000 with 700
     * gives scale 4 and about 1000x750. The URI is opened twice, so it must be readable more than
     * once.
     */
    public static Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, o);
        CameraAndGallery.closeStream(in1);

        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;

        while (true) {
            if (width_tmp / 2 < requiredSize
                    || height_tmp / 2 < requiredSize) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        InputStream in2 = c.getContentResolver().openInputStream(uri);
        Bitmap decoded = BitmapFactory.decodeStream(in2, null, o2);
        CameraAndGallery.closeStream(in2);
        return decoded;

    }

    /**
     * Returns the company's main image as a Bitmap, looked up by its s_main_image key in dbImage
     * and Base64-decoded. Returns null when there is no company row, no key, no stored image or
     * the bytes don't decode.
     */
    private Bitmap loadFromLogo() {
        dbCompany company_db = new dbCompany(thiCtx);
        Cursor company = company_db.getCompany();
        Bitmap bitmap = null;
        byte[] decodedString = null;
        if (company.getCount() > 0) {
            String image_main = company.getString(company.getColumnIndex("s_main_image"));
            String image_main_encode = null;
            if (image_main != null) {
                dbImage image_main_db = new dbImage(thiCtx);
                image_main_encode = image_main_db.getImage(image_main);
                image_main_db.close();
            }
            if (image_main_encode != null) {
                decodedString = Base64.decode(image_main_encode, Base64.DEFAULT);
            }
            if (decodedString != null) {
                InputStream inputStream = new ByteArrayInputStream(decodedString);
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        }
        company.close();
        company_db.close();
        return bitmap;
    }

    /**
     * Draws a translucent overlay on a copy of a JPEG and writes it as strFileName.jpg under
     * CSG_DATA/pdf. The overlay is every other one of 21 horizontal bands plus the company logo.
     * Any failure, including a null logo, is caught and logged, and then no file is written.
     */
    void saveImageLogo(byte[] decodeString, String strFileName) {
        try {
            Bitmap bmp = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
            // A mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable
            // bitmap.
            Bitmap canvasBitmap = Bitmap.createBitmap(bmp).copy(Bitmap.Config.ARGB_8888, true);

            int ww = bmp.getWidth();
            int hh = bmp.getHeight();

            int Display = ww / 4;
            int hhh = hh / 2;


            Paint paintPageClear = new Paint();
            paintPageClear.setColor(Color.BLACK);
            paintPageClear.setAlpha(iAlpha);
            paintPageClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

            //set Logo to Canvas
            Bitmap cBitmap = loadFromLogo();
            // Scales the logo toward half the page width: it shrinks while both sides exceed that
            // width, then grows until its width reaches it.
            cBitmap = upsizePic(resizePic(cBitmap, (int) (ww * 0.5)), (int) (ww * 0.5));
            int padTop = 0;
            padTop = hh - cBitmap.getHeight();
            // Centers the logo vertically when it fits; a logo taller than the page is drawn from
            // the top.
            if (padTop >= 0) {
                padTop = padTop / 2;
            } else {
                padTop = 0;
            }
            // The logo is drawn with DARKEN at the same low alpha, so it tints the page rather
            // than covering it.
            paintPageClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
            // Band height; for example, hh 2100 gives 100 px strokes centered at y 150, 350, ...,
            // 1950, shading 10 of the 21 bands.
            int wLH = hh / 21;
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(wLH);
            paint.setAlpha(iAlpha);
            paint.setStyle(Paint.Style.STROKE);
            Canvas myCanvas = new Canvas(canvasBitmap);
            int wHalf = wLH / 2;
            for (int i = 0; i < 21; i++) {
                if (i % 2 == 1) {
                    float yPos = wHalf + (wLH * i);
                    myCanvas.drawLine(0, yPos, ww, yPos, paint);
                }
            }
            myCanvas.drawBitmap(cBitmap, (ww - cBitmap.getWidth()) / 2, padTop, paintPageClear);

            ByteArrayOutputStream blob = new ByteArrayOutputStream();
            canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, blob);
            saveImage(canvasBitmap, strFileName);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes finalBitmap as a quality-80 JPEG under CSG_DATA/pdf in external storage; a leading
     * slash in strFileName still resolves to the same folder. A toast appears only on success;
     * errors are only logged.
     */
    private void saveImage(Bitmap finalBitmap, String strFileName) {
        File myDir;
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CSG_DATA/pdf";
        myDir = new File(root);
        if (myDir.exists() || myDir.mkdirs()) {
            String fname = strFileName + ".jpg";
            try {
                String strFilePath = myDir + "/" + fname;
                FileOutputStream out = new FileOutputStream(strFilePath);
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
                Toast.makeText(thiCtx, "Export file " + strFilePath, Toast.LENGTH_LONG).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens PrintDialogActivity on the file, typed image/jpeg for jpg and application/pdf for
     * anything else, with the title defaulting to "Document". Below Android N it passes a file
     * URI; from N on it uses a FileProvider content URI, because file URIs can't be shared across
     * apps there. A missing file shows an alert instead.
     */
    public void printPdf(Context context, String filepath, String title, String filetype) {


        File file = new File(filepath);
        if (title == null) {
            title = "Document";
        }
        Uri path;
        String output = "application/pdf";
        if (filetype.equalsIgnoreCase("jpg")) {
            output = "image/jpeg";
        }

        Log.d("filepath", filepath);

        if (file.exists()) {
            path = Uri.fromFile(file);
            Uri fileUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                fileUri = Uri.fromFile(file);
            } else {
                fileUri = FileProvider.getUriForFile(context, "com.solverex.crystalpos.provider", file);
            }


            Intent pdfIntent = new Intent(context, PrintDialogActivity.class);
            pdfIntent.setDataAndType(fileUri, output);
            pdfIntent.putExtra("title", title);
            context.startActivity(pdfIntent);
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("File doesn't exist").setMessage("Filename = " + file.getAbsolutePath())
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            alert.show();
        }
    }

    /**
     * Copies the temp file to the output path, then offers the copy through the system share
     * chooser with a MIME type taken from its extension. If the copy fails, it shows a toast and
     * returns.
     */
    public void ShareFile(Context context, String string_InputFilePath, String string_OutputFilePath, String string_fileType) {
        File str_source_File = new File(string_InputFilePath);
        File str_target_File = new File(string_OutputFilePath);
        try {

            OutputStream out = new FileOutputStream(str_target_File);
            InputStream in = new FileInputStream(str_source_File);
            //Copy the bits from instream to outstream
            try {
                byte[] buf = new byte[1024];
                int len;
                // A read returning 0 or -1 ends the copy, so an empty source yields an empty
                // target. Both streams are closed here.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                CameraAndGallery.closeStream(in);
                out.close();
            }
        } catch (IOException e) {
            Toast.makeText(context, "Share not complete", Toast.LENGTH_LONG).show();
            return;
        }

        // The share sends the copied target file, but this checks that the source exists. A
        // failed copy returns above before the chooser opens.
        if (str_source_File.exists()) {
            Uri fileUri;
            Uri path;
            path = Uri.fromFile(str_source_File);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                fileUri = Uri.fromFile(str_target_File);
            } else {
                fileUri = FileProvider.getUriForFile(context, "com.solverex.crystalpos.provider", str_target_File);
            }
            // MimeTypeMap returns null for unknown extensions, and the intent then carries no
            // type.
            String extension = MimeTypeMap.getFileExtensionFromUrl(str_target_File.getPath());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.setType(mimeType);
            context.startActivity(Intent.createChooser(shareIntent, "Share file to.."));
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("File doesn't exist").setMessage("Filename = " + str_source_File.getAbsolutePath())
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            alert.show();
        }
    }

    /**
     * Copies the temp file to the output path and reports the result in a dialog, showing the path
     * on success or a failure message. The toast with the path appears in both cases.
     */
    public void SaveFile(Context context, String string_fileType, String string_OutputFilePath, String string_InputFilePath) {
        File str_source_File = new File(string_InputFilePath);
        if (string_fileType != null && string_fileType.isEmpty()) {
            string_fileType = "pdf";
        }
        File str_target_File = new File(string_OutputFilePath);
        boolean saved = false;
        try {
            OutputStream out = new FileOutputStream(str_target_File);
            InputStream in = new FileInputStream(str_source_File);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                CameraAndGallery.closeStream(in);
                out.close();
            }
            saved = true;
        } catch (IOException e) {
            saved = false;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Save File").setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        if (saved) {
            alert.setMessage("Path " + string_OutputFilePath);
        } else {
            alert.setMessage("Save not complete");
        }
        alert.show();
        Toast.makeText(context, "Save File path " + string_OutputFilePath, Toast.LENGTH_LONG).show();
    }

    /**
     * Works like printPdf, but returns whether the activity was started and shows no alert when
     * the file is missing.
     */
    public boolean printPdf2(Context context, String filepath, String title, String filetype) {


        File file = new File(filepath);
        if (title == null) {
            title = "Document";
        }
        Uri path;
        String output = "application/pdf";
        if (filetype.equalsIgnoreCase("jpg")) {
            output = "image/jpeg";
        }

        Log.d("filepath", filepath);

        if (file.exists()) {
            path = Uri.fromFile(file);
            Uri fileUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                fileUri = Uri.fromFile(file);
            } else {
                fileUri = FileProvider.getUriForFile(context, "com.solverex.crystalpos.provider", file);
            }

            Intent pdfIntent = new Intent(context, PrintDialogActivity.class);
            pdfIntent.setDataAndType(fileUri, output);
            pdfIntent.putExtra("title", title);
            context.startActivity(pdfIntent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies and shares like ShareFile but stays silent on failure; returns true only when the
     * chooser was started.
     */
    public boolean ShareFile2(Context context, String string_InputFilePath, String string_OutputFilePath, String string_fileType) {
        boolean m_status = false;
        File str_source_File = new File(string_InputFilePath);
        File str_target_File = new File(string_OutputFilePath);
        try {

            OutputStream out = new FileOutputStream(str_target_File);
            InputStream in = new FileInputStream(str_source_File);
            //Copy the bits from instream to outstream
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                CameraAndGallery.closeStream(in);
                out.close();
            }
        } catch (IOException e) {
            return m_status;
        }

        if (str_source_File.exists()) {
            Uri fileUri;
            Uri path;
            path = Uri.fromFile(str_source_File);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                fileUri = Uri.fromFile(str_target_File);
            } else {
                fileUri = FileProvider.getUriForFile(context, "com.solverex.crystalpos.provider", str_target_File);
            }
            String extension = MimeTypeMap.getFileExtensionFromUrl(str_target_File.getPath());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.setType(mimeType);
            context.startActivity(Intent.createChooser(shareIntent, "Share file to.."));
            m_status = true;
        }
        return m_status;
    }

    /**
     * Copies like SaveFile without the dialog; returns whether the copy finished and shows the
     * path toast either way.
     */
    public boolean SaveFile2(Context context, String string_fileType, String string_OutputFilePath, String string_InputFilePath) {
        File str_source_File = new File(string_InputFilePath);
        if (string_fileType != null && string_fileType.isEmpty()) {
            string_fileType = "pdf";
        }
        File str_target_File = new File(string_OutputFilePath);
        boolean saved = false;
        try {
            OutputStream out = new FileOutputStream(str_target_File);
            InputStream in = new FileInputStream(str_source_File);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                CameraAndGallery.closeStream(in);
                out.close();
            }
            saved = true;
        } catch (IOException e) {
            saved = false;
        }
        Toast.makeText(context, "Save File path " + string_OutputFilePath, Toast.LENGTH_LONG).show();
        return saved;
    }


}
