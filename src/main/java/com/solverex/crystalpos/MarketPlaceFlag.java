/*
 * Shows a QR code with the app launcher icon centred over it, inside the fragment's
 * rl_market_place layout. onCreateView inflates the layout, keeps its imageViewBitmap and calls
 * pmethInit1, so GenerateClick must run only after the view exists. GenerateClick encodes the
 * qrCodeData field at high error correction. CreateQRCode then turns the resulting BitMatrix into
 * a bitmap, and mergeBitmaps stamps the icon on top before the result is shown. Encoding and
 * drawing failures are logged instead of thrown, so the image view keeps whatever it showed
 * before.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class MarketPlaceFlag extends Fragment implements View.OnClickListener {
    protected  String PACKAGE_NAME;
    protected View thisFragView;
    protected  String TABS_TITLE;
    protected  RelativeLayout rl_FirstLevelLayout;
    protected  LayoutInflater pp_propInflater;
    protected  RelativeLayout pp_InputAreaInEditPage;
    private ImageView imageViewBitmap;

    String qrCodeData = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        _Global.getPackageName();
        thisFragView = inflater.inflate(R.layout.rl_market_place, container, false);
        imageViewBitmap = (ImageView) thisFragView.findViewById(R.id.imageViewBitmap);
        pmethInit1();

        return thisFragView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {

    }

    protected void pmethInit1(){
        // Tagging the root view with the fragment lets code that only holds the view get back to
        // this instance.
        thisFragView.setTag(this);
        pp_propInflater = getActivity().getLayoutInflater();

        // The layout built here spans the parent's width, wraps its height and is bottom-aligned,
        // but this method only stores it in pp_InputAreaInEditPage and does not add it to any
        // parent.
        pp_InputAreaInEditPage = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams pp_root_rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pp_root_rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pp_InputAreaInEditPage.setBackgroundColor(0x18000000);
        pp_InputAreaInEditPage.setGravity(Gravity.LEFT);
        pp_InputAreaInEditPage.setLayoutParams(pp_root_rlp);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    // GENERATE CLICK
    public void GenerateClick(){
        try {
            // Level H keeps the code readable when part of it is covered, which matters because
            // mergeBitmaps draws the icon over the centre.
            Map<EncodeHintType, ErrorCorrectionLevel> hintMap = new HashMap<EncodeHintType, ErrorCorrectionLevel>();
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // CreateQRCode takes height before width but passes them to encode as width, then
            // height; with 500 for both, the order makes no difference.
            CreateQRCode(qrCodeData, "UTF-8", hintMap, 500, 500);
        }
        catch (Exception ex) {
            Log.e("QrGenerate", ex.getMessage());
        }
    }

    //  CREATE QRCODE METHOD
    public void CreateQRCode(String qrCodeData, String charset, Map hintMap, int qrCodeheight, int qrCodewidth) {
        try {
            // The text is converted to bytes in charset and back, so a charset name the platform
            // does not know raises an exception that is caught and logged below.
            BitMatrix matrix = new MultiFormatWriter().encode(
                    new String(qrCodeData.getBytes(charset), charset),
                    BarcodeFormat.QR_CODE, qrCodewidth, qrCodeheight, hintMap);

            // The size is read back from the returned matrix instead of reusing the requested 500
            // by 500, so the pixel array always matches what the encoder produced.
            int matrixWidth = matrix.getWidth();
            int matrixHeigh = matrix.getHeight();
            int[] pixels = new int[matrixWidth * matrixHeigh];
            for (int y = 0; y < matrixHeigh; y++) {
                int offset = y * matrixWidth;
                for (int x = 0; x < matrixWidth; x++) {
                    // Set modules take the TextCode colour and the rest get -1, which as an ARGB
                    // int is opaque white; pixels is row-major, so module (3, 2) in a 500-wide
                    // matrix lands at index 2 * 500 + 3 = 1003.
                    pixels[offset + x] = matrix.get(x, y) ?
                            ResourcesCompat.getColor(getResources(),R.color.TextCode, null) : -1;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeigh, Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeigh);
            // The launcher icon decoded here becomes the overlay and is drawn at its own size, not
            // scaled to the code.
            Bitmap source = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            imageViewBitmap.setImageBitmap(mergeBitmaps(source, bitmap));
        }
        catch (Exception ex) {
            Log.e("QrGenerate", "QR code generation failed", ex);
        }
    }

    // MERGE BITMAP METHOD
    public Bitmap mergeBitmaps(Bitmap overlay, Bitmap bitmap){
        // The output copies the QR bitmap's size and config, so the overlay never enlarges it; an
        // overlay bigger than the code gets negative offsets and is cropped.
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Bitmap combinedBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
        Canvas canvas = new Canvas(combinedBitmap);
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        canvas.drawBitmap(bitmap, new Matrix(), null);
        // Integer division centres the overlay: with a 500-pixel canvas and a 144-pixel icon, the
        // offset is (500 - 144) / 2 = 178 on each axis.
        int centreX = (canvasWidth - overlay.getWidth()) / 2;
        int centreY = (canvasHeight - overlay.getHeight()) / 2;
        canvas.drawBitmap(overlay, centreX, centreY, null);
        return combinedBitmap;
    }

    // onOptionsItem
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up button is consumed here without any navigation, so the host never sees it.
            case android.R.id.home:
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
