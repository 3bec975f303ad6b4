/*
 * Turns the given screen's current window into a one-page print job. The print framework calls
 * onLayout first, which opens a PDF document sized to the new print attributes. It then calls
 * onWrite, which draws the window onto that single page, sends the PDF to the destination and
 * closes the document.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prints what the given screen shows (PrintViaLocalActivity): one page on which the screen's
 * window is drawn, scaled to fit the page.
 */
public class MyPrintDocumentAdapter extends PrintDocumentAdapter {

    private final Activity activity;
    /**
     * Made in onLayout, and closed and cleared by onWrite, so each onWrite needs an onLayout
     * before it.
     */
    private PrintedPdfDocument pdfDocument;

    public MyPrintDocumentAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // Layout can run again with new attributes, so the earlier document is closed before one
        // of the new size replaces it.
        if (pdfDocument != null) {
            pdfDocument.close();
        }
        pdfDocument = new PrintedPdfDocument(activity, newAttributes);
        PrintDocumentInfo info = new PrintDocumentInfo.Builder("print_output.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(1)
                .build();
        // Asks the framework for a new write only when the attributes changed.
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
        PdfDocument.Page page = pdfDocument.startPage(0);
        if (cancellationSignal.isCanceled()) {
            callback.onWriteCancelled();
            pdfDocument.close();
            pdfDocument = null;
            return;
        }
        View view = activity.getWindow().getDecorView();
        Canvas canvas = page.getCanvas();
        // A window not yet measured (width or height 0) is not drawn, which leaves a blank page
        // and avoids dividing by zero.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            // The smaller ratio makes the whole window fit without stretching; for example, a
            // 1080x1920 window on a 540x720 canvas gives min(0.5, 0.375) = 0.375.
            float scale = Math.min((float) canvas.getWidth() / view.getWidth(),
                    (float) canvas.getHeight() / view.getHeight());
            canvas.scale(scale, scale);
            view.draw(canvas);
        }
        pdfDocument.finishPage(page);
        try {
            pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
        } finally {
            // The document is closed whether or not the write worked, so the next print needs
            // another onLayout.
            pdfDocument.close();
            pdfDocument = null;
        }
    }
}
