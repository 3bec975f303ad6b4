package com.solverex.crystalpos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes a picture's bytes off the UI thread and shows it in the given ImageView. List adapters
 * keep the task as a tag of the view and cancel it when the row is recycled; a cancelled task, or
 * bytes that do not decode, leave the view as it is.
 */
public class DecodeTask extends AsyncTask<String, Void, Bitmap> {

    private final Context ctx;
    private final WeakReference<ImageView> imageViewRef;
    private final byte[] data;

    public DecodeTask(Context ctx, ImageView imageView, byte[] data) {
        this.ctx = ctx;
        this.imageViewRef = new WeakReference<>(imageView);
        this.data = data;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        if (data == null || isCancelled())
            return null;
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageViewRef.get();
        if (isCancelled() || bitmap == null || imageView == null)
            return;
        imageView.setImageBitmap(bitmap);
    }
}
