/*
 * Renders a given string as a QR code into a supplied ImageView, with an optional logo centred on
 * it. The constructor only stores the view, data, context and logo, so nothing is drawn until
 * GenerateQR is called. GenerateQR builds UTF-8 and level-H hints and calls CreateQRCode. That
 * method turns the bit matrix into pixels and hands the result to mergeBitmaps when a logo is set.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class GenQrcodeFromData {
    public GenQrcodeFromData(Context ctx, ImageView imgquestql, String sQRcodeSrc, Bitmap logo){
        imageViewBitmap = imgquestql;
        qrCodeData = sQRcodeSrc;
        mctx = ctx;
        this.logo= logo;
    }

    public void GenerateQR() {
        try {
            Map<EncodeHintType, Object> hashMap = new HashMap<>();
            // The charset hint tells the encoder to encode the text as UTF-8.
            hashMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hashMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            CreateQRCode(qrCodeData, "UTF-8", hashMap, 500, 500);
        } catch (Exception e) {
            Log.e("QrGenerate", e.getMessage());
        }
    }

    String qrCodeData="";
    ImageView imageViewBitmap=null;
    Context mctx = null;
    public void CreateQRCode(String qrCodeData, String charset, Map hintMap, int qrCodeheight, int qrCodewidth) {
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(new String(qrCodeData.getBytes(charset), charset), BarcodeFormat.QR_CODE, qrCodewidth, qrCodeheight, hintMap);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[(width * height)];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // mctx must be non-null; a null context throws inside the try and is logged,
                    // leaving the view unchanged.
                    pixels[offset + x] = matrix.get(x, y) ? ResourcesCompat.getColor(mctx.getResources(), R.color.TextCode, null) : -1;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            // Draw logo
            if(logo !=null){
                imageViewBitmap.setImageBitmap(mergeBitmaps(logo, bitmap));
            }else{
                imageViewBitmap.setImageBitmap(bitmap);
            }

        } catch (Exception e) {
            Log.e("QrGenerate", "QR encoding failed", e);
        }
    }

    Bitmap logo=null;
    public Bitmap mergeBitmaps(Bitmap overlay, Bitmap bitmap) {
        int height = bitmap.getHeight();
        Bitmap combined = Bitmap.createBitmap(bitmap.getWidth(), height, bitmap.getConfig());
        Canvas canvas = new Canvas(combined);
        int width = canvas.getWidth();
        int height2 = canvas.getHeight();
        canvas.drawBitmap(bitmap, new Matrix(), null);
        // The offsets are truncated by integer division before the cast; for example, a 500-pixel
        // code and a 120-pixel logo give (500 − 120) / 2 = 190.
        canvas.drawBitmap(overlay, (float) ((width - overlay.getWidth()) / 2), (float) ((height2 - overlay.getHeight()) / 2), null);
        return combined;
    }
}
