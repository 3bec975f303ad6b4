/*
 * Shows a payment QR code and then polls for the payment result. onCreate reads the payment extras
 * and fills the price and name labels. It then renders the code through GenerateClick,
 * CreateQRCode and mergeBitmaps into imageViewBitmap, and starts waitResultLoop. The loop runs on
 * the main looper and asks a content provider for the transaction status. It re-posts itself every
 * 300 ms while the provider returns a non-zero result and the five-minute window is open. The
 * reqLitecall flag is shared by the loop, the back button and onDestroy; clearing it stops the
 * next pass.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenQrcodeActivity extends AppCompatActivity {
    /**
     * Holds the most recently created instance; onDestroy clears it only while it still points at
     * this instance, so destroying an older screen does not wipe a newer one's reference.
     */
    static Context ctx;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the default user.
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_gen_qrcode);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ctx = this;
        imageViewBitmap = findViewById(R.id.imageViewBitmap);

        // The screen is filled and polling starts only when a "qrCode" extra is present; without
        // it the layout stays empty and nothing is polled.
        if(getIntent().getStringExtra("qrCode") !=null) {
            sQuest = getIntent().getStringExtra("s_quest_num");
            sTranID = getIntent().getStringExtra("transactionId");
            String qrCode = getIntent().getStringExtra("qrCode");
            // A missing price extra shows as 0.
            Double price = getIntent().getDoubleExtra("q_price", 0);
            String qrName = getIntent().getStringExtra("qr_name");

            TextView txtPrice = findViewById(R.id.txtPrice);
            new CsgProviderHelper();
            txtPrice.setText(CsgProviderHelper.Format(1,price));

            TextView txtShop = findViewById(R.id.txtShop);
            TextView txtAccount = findViewById(R.id.txtAccount);

            // A fixed label is used when no name was supplied, and the same text goes to both the
            // shop and the account fields.
            if(qrName ==null) qrName ="ทดสอบ";
            txtShop.setText(qrName);
            txtAccount.setText(qrName);

            // Stored in the field because GenerateClick reads qrCodeData rather than taking it as
            // a parameter.
            qrCodeData = qrCode;

            GenerateClick();

            waitResultLoop();
        }
    }


    /**
     * The flag check makes a second call return at once while a loop is already live. The views
     * are looked up here, not in onCreate, so they exist only once polling has started.
     */
    public void waitResultLoop() {
        if (reqLitecall) {
            return;
        }
        reqLitecall = true;
        llRequestGProduct = findViewById(R.id.llRequestGProduct);
        gProdProgressBar = findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = findViewById(R.id.imageRefreshGProduct);
        txtCountDown = findViewById(R.id.textCountDown);
        txtErrorMsg = findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        // The first countdown text comes from the global timeout; later passes overwrite it with
        // the seconds left of the fixed 300-second window.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("รอชำระเงิน...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            // Captured once, outside the runnable, so every pass measures elapsed time from the
            // same start.
            final long lStartTimeLoop = System.currentTimeMillis();
            // A main-looper handler lets each pass touch the views directly, but the provider call
            // also runs on the UI thread.
            final Handler handler1 = new Handler(Looper.getMainLooper());

            handler1.post(new Runnable() {
                @Override
                public void run() {
                    // Each pass re-checks the flag, so clearing reqLitecall anywhere ends the
                    // chain of re-posts at the next pass.
                    if (!reqLitecall) {
                        return;
                    }
                    final String sMethod = "GET_DOWNLOADING_DATA";

                    String secureKey = CsgProviderHelper.getSecureKey();
                    Bundle inputParams = new Bundle();
                    inputParams.putString("s_quest_num", sTranID);
                    inputParams.putString("s_cuacc", _Global.getUserEmail());
                    inputParams.putString("s_orgcode", _Global.getOrgCode());

                    final Uri STATUS_URI = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + sMethod);
                    // The secure key travels as the call's string argument; the transaction id,
                    // user email and org code travel in the extras bundle.
                    Bundle response = getContentResolver().call(STATUS_URI, sMethod, secureKey, inputParams);

                    // A null response ends polling, shows the refresh icon and appends "(rn)" to
                    // the server error text.
                    if (response == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                    } else {

                        // Only iResult 0 is treated as an answer to parse; any other value falls
                        // through to the retry branch below.
                        int ires = response.getInt("iResult");
                        if (ires == 0) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                            String sNames = response.getString("ja_list_data");
                            // check that the received data is complete.
                            if (sNames == null) {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                reqLitecall = false;
                                return;
                            }
                            if (sNames.equalsIgnoreCase("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                reqLitecall = false;
                                return;
                            }
                            try {
                                JSONArray arr = new JSONArray(sNames);
                                // Nothing in this branch re-posts the runnable, so polling ends
                                // here whatever the status. Only the first element's res_desc is
                                // read: a case-insensitive "success" returns RESULT_OK with the
                                // launching intent and closes the screen.
                                if (arr.length() > 0) {
                                    JSONObject joStatus = arr.getJSONObject(0);
                                    String sStatus = joStatus.getString("res_desc");
                                    if (sStatus.equalsIgnoreCase("success")) {
                                        txtErrorMsg.setText("ชำระเงินสำเร็จ");

                                        final Intent returnIntent = getIntent();
                                        setResult(Activity.RESULT_OK, returnIntent);
                                        finish();
                                    }else{
                                        txtErrorMsg.setText("ชำระเงินไม่สำเร็จ");
                                    }
                                }
                            } catch (JSONException e) {
                                // Bad JSON is only printed, and polling has stopped as well.
                                e.printStackTrace();
                            }

                        } else {
                            String sErrMessage = response.getString("s_err_msg");
                            // A non-empty server message is shown while the loop keeps retrying.
                            if (sErrMessage != null && !sErrMessage.isEmpty()) {
                                sErrMessage = response.getString("s_err_msg");
                                Log.d("error_msg", response.getString("s_err_msg"));
                                txtErrorMsg.setText(sErrMessage);
                            }

                            // The window is 5 × 60 × 1000 = 300000 ms. For example, after 42500 ms
                            // the integer division gives 42 s, so 300 − 42 = 258 is shown and the
                            // next pass comes 300 ms later.
                            if (System.currentTimeMillis() - lStartTimeLoop < 5 * 60L * 1000L) {
                                int iCountdown = (int) (300L - (System.currentTimeMillis() - lStartTimeLoop) / 1000L);
                                txtCountDown.setText(String.valueOf(iCountdown).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                handler1.postDelayed(this, 300L);
                            } else {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                // The check runs before the step is added, so the timeout can end
                                // up above the maximum by less than one step.
                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                    _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                }

                                CancelQRPayment();
                                // The flag is cleared before finishing, so any pass still queued
                                // returns immediately.
                                reqLitecall = false;
                                finish();
                            }
                        }

                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    private void CancelQRPayment() {
    }

    public void GenerateClick() {
        try {
            // The hint map carries only the error correction level; the code is drawn at 500×500.
            Map<EncodeHintType, ErrorCorrectionLevel> hashMap = new HashMap<>();
            hashMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            CreateQRCode(qrCodeData, "UTF-8", hashMap, 500, 500);
        } catch (Exception e) {
            Log.e("QrGenerate", e.getMessage());
        }
    }

    public void CreateQRCode(String qrCodeData, String charset, Map hintMap, int qrCodeheight, int qrCodewidth) {
        try {
            // The text is round-tripped through the named charset's bytes. An unsupported charset
            // name throws, and the exception lands in the catch, leaving the image view unchanged.
            BitMatrix matrix = new MultiFormatWriter().encode(new String(qrCodeData.getBytes(charset), charset), BarcodeFormat.QR_CODE, qrCodewidth, qrCodeheight, hintMap);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[(width * height)];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // Dark modules take the TextCode colour, which is looked up again for every
                    // dark pixel. Light modules get −1, which is 0xFFFFFFFF, opaque white in ARGB.
                    pixels[offset + x] = matrix.get(x, y) ? ResourcesCompat.getColor(getResources(), R.color.TextCode, null) : -1;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals the width because pixels was filled row by row, with rows of
            // exactly width entries.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            // Draw logo
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.qrpayment);
            // The logo is centred over the code; level H error correction is what lets a scanner
            // still read the code with its middle covered.
            imageViewBitmap.setImageBitmap(mergeBitmaps(logo, bitmap));
        } catch (Exception e) {
            Log.e("QrGenerate", "QR code generation failed", e);
        }
    }

    /**
     * Builds a new bitmap with the base's size and config, draws the base at the origin, then
     * draws the overlay centred on it.
     */
    public Bitmap mergeBitmaps(Bitmap overlay, Bitmap bitmap) {
        int height = bitmap.getHeight();
        Bitmap combined = Bitmap.createBitmap(bitmap.getWidth(), height, bitmap.getConfig());
        Canvas canvas = new Canvas(combined);
        int width = canvas.getWidth();
        int height2 = canvas.getHeight();
        canvas.drawBitmap(bitmap, new Matrix(), null);
        // The offsets are truncated by integer division before the cast; for example, a 500-pixel
        // base and a 120-pixel logo give (500 − 120) / 2 = 190. A logo larger than the base gets a
        // negative offset and is clipped.
        canvas.drawBitmap(overlay, (float) ((width - overlay.getWidth()) / 2), (float) ((height2 - overlay.getHeight()) / 2), null);
        return combined;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Clearing the flag after super stops the queued poll once the screen closes.
        reqLitecall = false;
        CancelQRPayment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A pass already posted still runs, but it returns at its flag check.
        reqLitecall = false;
        if (ctx == this) {
            ctx = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:

                // The Up button goes through onBackPressed so that it gets the same cleanup as the
                // back key.
                onBackPressed();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    String qrCodeData="";
    private ImageView imageViewBitmap;
    ProgressBar gProdProgressBar;
    LinearLayout llRequestGProduct;
    ImageView imgRefreshGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    /**
     * Filled from the "transactionId" extra and sent to the provider under the "s_quest_num" key.
     */
    String sTranID="";
    String sQuest="";
    /**
     * True while a polling chain is live; set only by waitResultLoop, and cleared on terminal
     * results, back press and destroy.
     */
    boolean reqLitecall=false;
}
