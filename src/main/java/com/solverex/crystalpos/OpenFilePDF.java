/*
 * Writes a stored base64 document to a file under CSG_DATA/pdf on external storage and opens it
 * with an app chooser. savepdf loads the document by key through dbStatement, decodes it, builds
 * the file name from the display name and type, refuses any path outside the folder, writes the
 * bytes, and then calls OpenPdf. OpenPdf builds a view intent with a file or FileProvider URI
 * depending on the API level and, once the chooser starts, shows a warning dialog that names the
 * saved path.
 */
package com.solverex.crystalpos;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OpenFilePDF {
    Context thiCtx;
    /**
     * Returns false when the stored data is null, cannot be decoded, the folder cannot be made,
     * the path leaves the folder or the write fails, and true otherwise.
     */
    public  boolean savepdf(Context ctx, String key_name){
        thiCtx = ctx;
        boolean bResult = true;
        dbStatement db = new dbStatement(ctx);
        ContentValues data = db.getDocumentCv(key_name);
        String file_data = data.getAsString("s_file_data");
        String s_file_type = data.getAsString("s_file_type").toLowerCase();
        String sFileName = data.getAsString("s_file_display_name");
        byte[] byt = null;
        if(file_data == null){
            Toast.makeText(ctx, "Load file again...", Toast.LENGTH_LONG).show();
            return false;
        }
        try {
            byt = Base64.decode(file_data, Base64.DEFAULT);
        }catch (Exception e){
            // Undecodable data resets the stored tables for this key, so the user is told to load
            // the file again.
            db.resetTables(key_name);
            Toast.makeText(ctx, "Load file again...", Toast.LENGTH_LONG).show();
            return false;
        }
        String sFolderPathDb = "/CSG_DATA/pdf";
        String sFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + sFolderPathDb;
        File dir = new File(sFolderPath);

        if (!dir.exists()) {
            bResult = dir.mkdirs();
        }
        if(bResult == false) return false;
        // An empty file type falls back to pdf.
        if(s_file_type != null && s_file_type.isEmpty()) s_file_type = "pdf";

        sFolderPath = sFolderPath + "/" + "test." + s_file_type;
        if(sFileName != null && !sFileName.isEmpty()){
            // Only the part before the first dot is kept: display name "report.v2.pdf" with type
            // pdf becomes report.pdf; with no display name the file is test plus the type.
            String[] array = sFileName.split("\\.");
            if(array.length > 0){
                sFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        sFolderPathDb + "/" + array[0] + "." + s_file_type;
            }
        }
        File file = new File(sFolderPath);

        try {
            // Comparing canonical paths rejects names such as "../x" that would resolve outside
            // the pdf folder.
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return false;
            }
            // A file with the same name is overwritten.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            try {
                bos.write(byt);
                bos.flush();
            } finally {
                bos.close();
            }
            OpenPdf(ctx, sFolderPath);
        } catch (IOException e) {
            bResult = false;
        }
        return bResult;
    }
    public void OpenPdf(Context ctx, final String filepath){

        File file = new File(filepath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri pdfFile;

        String authority ="com.solverex.crystalpos.provider";

        // Below Android 7.0 a plain file URI is used; from 7.0 the file is shared through the
        // FileProvider authority, and the read-permission flag lets the chosen app open it.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            pdfFile = Uri.fromFile(file);
        }else{
            pdfFile = FileProvider.getUriForFile(ctx, authority ,file);
        }
        // The MIME type comes from the path's extension, so the extension chosen in savepdf
        // decides which apps are offered.
        intent.setDataAndType(pdfFile,
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getPath())));
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent intentChooser = Intent.createChooser(intent, "Open File");
        try{
            // If no app can handle the intent, the exception is swallowed, no dialog is shown and
            // savepdf still returns true.
            ctx.startActivity(intentChooser);
            String sDetail = "ถ้าเปิด file ไม่ได้ตอนนี้ ให้ลองเปิด file ใหม่ที่ folder "+ filepath;
            LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vMessageDialog = inflater.inflate(R.layout.alert_dialog_warning, null);

            AlertWarningDialog alertDialogb = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", vMessageDialog);
            alertDialogb.setsDetail1(sDetail);
            alertDialogb.setShowImage(false);
            alertDialogb.setTextFromDb();
            alertDialogb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialogb.show();
        } catch(ActivityNotFoundException anfe) {
        }
    }
}
