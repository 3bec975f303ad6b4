/*
 * Reads the document's Uri, MIME type and job title from the starting Intent and picks one of two
 * print paths. Image types go to PrintHelper, which scales the bitmap to fit the page and calls
 * back when the job is done. Every other type goes to PrintManager with UriPrintAdapter, which
 * streams the file's bytes unchanged. On the normal path the activity finishes through the
 * PrintHelper callback or the adapter's onFinish, so the screen stays open only while the print
 * dialog is up.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.print.PrintHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sends a document to the Android print framework. RequestDocumentCloudPrint and the report views
 * (PosPaperViewActivity, PosPaperViewActivity2, PosItemsViewActivity) start it with the file as
 * Intent data, its MIME type, and "title". Images (image/*, or the report views' application/jpg)
 * print through PrintHelper; other files (PDF) are handed over as they are. The screen closes when the print dialog is done.
 */
public class PrintDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        final Uri uriDoc = getIntent().getData();
        String sType = getIntent().getType();
        String sTitle = getIntent().getStringExtra("title");
        // An absent or empty "title" falls back to the app name plus " Document", so the job
        // always has a name; the same string also titles the screen.
        final String sJobName = (sTitle == null || sTitle.isEmpty()) ? getString(R.string.app_name) + " Document" : sTitle;
        setTitle(sJobName);
        // Without data there is nothing to print, so the screen closes before any print call is
        // made.
        if (uriDoc == null) {
            finish();
            return;
        }
        try {
            if (sType != null && (sType.startsWith("image/") || sType.matches(".*/(jpe?g|png)"))) {
                PrintHelper printHelper = new PrintHelper(this);
                printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                printHelper.printBitmap(sJobName, uriDoc, new PrintHelper.OnPrintFinishCallback() {
                    @Override
                    public void onFinish() {
                        finish();
                    }
                });
            } else {
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                printManager.print(sJobName, new UriPrintAdapter(uriDoc, sJobName), null);
            }
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /** Hands the bytes of an already laid-out document (PDF) to the printer. */
    class UriPrintAdapter extends PrintDocumentAdapter {
        final Uri uriDoc;
        final String sName;

        UriPrintAdapter(Uri uriDoc, String sName) {
            this.uriDoc = uriDoc;
            this.sName = sName;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(sName)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
            // The content is a finished file, so layout does no work here; it only reports whether
            // the attributes changed, which tells the framework whether to ask for a new write.
            callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal, WriteResultCallback callback) {
            try (InputStream in = getContentResolver().openInputStream(uriDoc);
                 OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                byte[] buf = new byte[8192];
                int n;
                // The copy runs in 8 KB chunks until read returns no more bytes; if the resolver
                // gives no stream, nothing is copied and the write still reports finished.
                while (in != null && (n = in.read(buf)) > 0) {
                    // Cancellation is checked before each chunk is written, so a cancelled job
                    // stops before the next 8 KB write.
                    if (cancellationSignal.isCanceled()) {
                        callback.onWriteCancelled();
                        return;
                    }
                    out.write(buf, 0, n);
                }
                // The whole file is reported as written whatever ranges were requested, since the
                // bytes are passed on exactly as they are.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (IOException e) {
                callback.onWriteFailed(e.toString());
            }
        }

        @Override
        public void onFinish() {
            // This finish() belongs to the enclosing activity, so the screen closes once the print
            // system is done with the adapter.
            finish();
        }
    }
}
