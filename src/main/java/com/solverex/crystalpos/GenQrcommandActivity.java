/*
 * Shows a QR code built from the "qrCode" intent extra, then polls a content provider until it
 * reports the outcome of that request or five minutes pass. GenerateClick and CreateQRCode encode
 * the text with ZXing and paint the bitmap into imageViewBitmap. waitResultLoop then posts a
 * Runnable on the main looper that calls the provider, updates the status views and re-posts
 * itself every 300 ms while the answer is not final. The reqLitecall flag is shared by the loop,
 * onBackPressed and onDestroy, and clearing it stops the loop at its next pass.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class GenQrcommandActivity extends AppCompatActivity {

    static Context ctx;
    ImageView imgRefreshGProduct;
    TextView txtCountDown,txtErrorMsg;
    ProgressBar gProdProgressBar;
    LinearLayout llRequestGProduct;
    private ImageView imageViewBitmap;
    String qrCodeData ="";
    String sTranID = "";
    String sQuest = "";
    /**
     * True while a polling loop is live; it blocks a second loop from starting, and clearing it
     * makes the pending Runnable return without calling the provider.
     */
    boolean reqLitecall = false;
    //===========================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(GenQrcommandActivity.this);
        //Connect Gen Qrcode View.
        setContentView(R.layout.activity_gen_qrcmd);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ctx = this;
        imageViewBitmap = (ImageView)findViewById(R.id.imageViewBitmap);

        // The QR code is drawn and polling started only when a "qrCode" extra is present;
        // s_quest_num from the same intent is sent with every poll.
        if(getIntent().getStringExtra("qrCode") != null){
            sQuest = getIntent().getStringExtra("s_quest_num");
            qrCodeData = getIntent().getStringExtra("qrCode");
            this.GenerateClick();

            //Start Web Get Payment Execution
            waitResultLoop();
        }

    }
    public  void waitResultLoop(){
        // Guards against a second loop, which would double the provider calls.
        if (reqLitecall) return;

        reqLitecall = true;
        //----------------------
        llRequestGProduct = (LinearLayout)findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar)findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView)findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView)findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView)findViewById(R.id.textErrorMsg);

        // ----- Initial ----------
        gProdProgressBar.setVisibility(View.VISIBLE);
        // This first value comes from the shared timeout; it is replaced by the seconds left only
        // after a poll returns a non-zero iResult.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("รอลูกค้า Scan...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        //------------------------------------------------------------------------------------------
        try{
            // Captured once, so every re-posted pass measures elapsed time from the moment this
            // loop began, not from its own start.
            final long lStartTimeLoop = System.currentTimeMillis();
            //------------------------------------------------------------------------------------------
            final Handler handler = new Handler(Looper.getMainLooper());
            //Loop Get
            handler.post(new Runnable() {
                public void run()
                {
                    //-- check loop
                    if (!reqLitecall) return;

                    //Get Data Payment From Api
                    String strTypeCall = "GET_DOWNLOADING_DATA";
                    String skey = CsgProviderHelper.getSecureKey();
                    //------------- Set Parameter ----------------------------------------------
                    Bundle params = new Bundle();
                    params.putString("s_quest_num", sQuest);
                    params.putString("s_cuacc", _Global.getUserEmail());
                    params.putString("s_orgcode", _Global.getOrgCode());

                    //-------------- Connect to CPOS Service ---------------------------------------------------
                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + strTypeCall);
                    // The provider method name is the same string as the URI path, the secure key
                    // goes as the arg and the request, account and org ids as extras. A null
                    // Bundle is shown as a server error tagged (rn) and ends the loop.
                    Bundle res = getContentResolver().call(uri, strTypeCall, skey, params);
                    if (res == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                    }else if (res.getInt("iResult") == 0){

                        //-- Hide Product Progress --------
                        gProdProgressBar.setVisibility(View.GONE);
                        // iResult 0 means the provider has answered; what ja_list_data holds then
                        // decides between error, not found and success.
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        //-- Show Product Grid --------
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                        //==================================================================
                        String strJalist = res.getString("ja_list_data");
                        // A missing list is reported as a server error tagged (a) and polling
                        // stops.
                        if (strJalist == null){
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                            reqLitecall = false;
                            return;
                        }
                        //-- Check Error
                        if (strJalist.equalsIgnoreCase("[]")){
                            // An empty JSON array means nothing matched this request; polling
                            // stops and the screen stays open.
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                            return;
                        } else {
                            // Any non-empty list counts as success: RESULT_OK is returned with the
                            // launching intent and the screen closes, with no re-post.
                            txtErrorMsg.setText("ยืนยันตัวตนสำเร็จ");
                            setResult(Activity.RESULT_OK,getIntent());
                            finish();
                        }

                    }else if (res.getInt("iResult") != 0){
                        // A non-zero iResult is not final; the provider's message, when present,
                        // is shown and polling continues until the limit.
                        if (res.getString("s_err_msg") != null && !res.getString("s_err_msg").isEmpty()) {
                            String sRes = res.getString("s_err_msg");
                            Log.d("error_msg", res.getString("s_err_msg"));
                            txtErrorMsg.setText(sRes);
                        }
                        //======================================================================================
                        long lElapsedTime = System.currentTimeMillis()-lStartTimeLoop;
                        // The limit is fixed at 300000 ms, that is 5 minutes, independent of the
                        // shared timeout shown at the start.
                        if (lElapsedTime < 300000L) { //5 min limit.
                            // Seconds left, using integer division: at 12400 ms elapsed, 12400 /
                            // 1000 = 12 and 300 - 12 = 288 is shown.
                            int intCountdownTimer = (int) (300L - (System.currentTimeMillis() - lStartTimeLoop) / (1000L));
                            txtCountDown.setText(String.valueOf(intCountdownTimer).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            // still loop
                            handler.postDelayed(this, 300);
                        }else{
                            // The five minutes are up: the status views switch to a timeout
                            // message and the screen closes.
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            //-- Show Product Grid --------
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            //----- Add More Mili Timeout ------
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) _Global.intGCM_Timeout += _Global.intGCM_UP;
                            CancelQRPayment();
                            reqLitecall = false;
                            // No result is set first, so the caller receives Android's default
                            // RESULT_CANCELED.
                            finish();
                        }
                    }
                }
            });
        } catch (Exception ex){
        }
    }
    private void CancelQRPayment() {
    }


    /**
     * Uses error correction level H and a UTF-8 character set, and asks for a 500 by 500 image; a
     * failure is only logged and leaves the image view empty.
     */
    public void GenerateClick()
    {
        try
        {
            Map<EncodeHintType, Object> hintMap = new HashMap<EncodeHintType, Object>();
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // H = 30%
            hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            CreateQRCode(qrCodeData, "UTF-8", hintMap, 500, 500);

        } catch (Exception ex) {
            Log.e("QrGenerate",ex.getMessage());
        }
    }

    /**
     * Parameters arrive as height then width but are passed to encode as width then height, which
     * only matters for non-square sizes.
     */
    public  void  CreateQRCode(String qrData, String qrCharset, Map hintMap, int qrSizeHeight, int qrSizeWidth)
    {
        try
        {
            //generating qr code in bitmatrix type
            MultiFormatWriter multiFormatWriter=new MultiFormatWriter();
            // The text is turned into bytes and back in the given charset before encoding, so the
            // writer receives the text as that charset represents it.
            BitMatrix matrix = multiFormatWriter.encode(new String(qrData.getBytes(qrCharset), qrCharset),
                    BarcodeFormat.QR_CODE, qrSizeWidth, qrSizeHeight, hintMap);
            // The matrix size is read back rather than assumed to be the requested one.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // Set modules take the TextCode colour and the rest opaque white; the colour
                    // is looked up again for every pixel.
                    pixels[offset + x] = matrix.get(x, y) ? ResourcesCompat.getColor(getResources(), R.color.TextCode, null) : 0xFFFFFFFF;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            //setting bitmap to image view
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            imageViewBitmap.setImageBitmap(bitmap);
        } catch (Exception ex) {
            Log.e("QrGenerate", "QR code generation failed", ex);
        }

    }

    /**
     * Returns a new bitmap the size and config of bitmap, with bitmap drawn at the origin and
     * overlay centred: a 100 px overlay on a 500 px code lands at offset (500 - 100) / 2 = 200. A
     * larger overlay gives a negative offset and is clipped.
     */
    public Bitmap mergeBitmaps(Bitmap overlay, Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        Bitmap combined = Bitmap.createBitmap(width, height, bitmap.getConfig());
        Canvas canvas = new Canvas(combined);
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        canvas.drawBitmap(bitmap, new Matrix(), null);

        int centreX = (canvasWidth - overlay.getWidth()) / 2;
        int centreY = (canvasHeight - overlay.getHeight()) / 2;
        canvas.drawBitmap(overlay, centreX, centreY, null);

        return combined;
    }
    //======================================================================
    @Override
    public void onBackPressed() {
        // The flag is cleared after the default back handling, so any Runnable still queued
        // returns at its next pass.
        super.onBackPressed();
        reqLitecall = false;
        CancelQRPayment();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        reqLitecall = false;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow goes through onBackPressed so it stops polling the same way the back key
        // does.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
