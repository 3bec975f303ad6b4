/*
 * Builds a wallet payment QR code from the stored profile's contact and wallet IDs, the user's
 * account and org code and the amount typed to pay, and shows it as soon as the screen is created
 * (no amount yet) and again from the Generate button.
 * waitResultLoop polls a content provider every 300 ms on the main thread for the transaction's
 * result and finishes with RESULT_OK when the first entry reports success. The reqLitecall flag
 * guards against overlapping loops. This screen overrides no back handling, and its timeout path
 * closes without recording a cancellation.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class WalletOutActivity extends AppCompatActivity {
    private ImageView imageViewBitmap;

    /**
     * Points at the latest created instance, assigned in onCreate and cleared in onDestroy.
     */
    static Context ctx;        //  เหมือน A object context
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;

    TextView txtCountDown;
    TextView txtErrorMsg;
    String qrCodeData = "";

    String sTranID =  "";
    String sQuest = "";
    String sPrice = "";

    /**
     * Set while a loop polls; a repeated call to waitResultLoop returns immediately.
     */
    boolean reqLitecall = false;

    Handler loopHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_wallet_out);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        this.setTitle("ซื้อของ");

        ctx = this;

        imageViewBitmap = (ImageView)findViewById(R.id.imageViewBitmap);    // เอาไว้แสดง Bitmap ที่แปลงเสร็จ

        // Called with a null view so the QR appears as soon as the screen opens; GenerateClick
        // never reads its View argument.
        GenerateClick(null);

    }

    @Override
    protected void onDestroy() {
        if (loopHandler != null)
            loopHandler.removeCallbacksAndMessages(null);
        if (ctx == this)
            ctx = null;
        super.onDestroy();
    }

    /**
     * Shows the waiting panel and starts the self-reposting poll. It returns early if a loop is
     * already active.
     */
    public void waitResultLoop() {

        if(reqLitecall)
            return;

        reqLitecall = true;

        // These fields are filled only here, so the runnable must not run before this method does.
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView)findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView)findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView)findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        // The first countdown text is the global timeout value, not the fixed 300-second window
        // that later ticks count down.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("รอชำระเงิน...");
        imgRefreshGProduct.setVisibility(View.GONE);

        llRequestGProduct.setVisibility(View.VISIBLE);

        try{

            // Fixed reference point for the elapsed-time check on every tick.
            final long lStartTimeLoop = System.currentTimeMillis();
            // Posting to the main looper keeps view updates on the UI thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            loopHandler = handler;

            // Polls the account content provider every 300 ms for up to 5 minutes
            final Runnable r = new Runnable() {
                public void run() {

                    String sGCMSecretKey = CsgProviderHelper.getSecureKey();

                    Bundle params = new Bundle();

                    params.putString("s_quest_num", sTranID);
                    params.putString("s_cuacc", _Global.getUserEmail());
                    params.putString("s_orgcode", _Global.getOrgCode());

                    String webContentPro = "GET_DOWNLOADING_DATA";
                    Uri contentUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + webContentPro);

                    // The secure key is passed as the arg and the transaction, account and org
                    // code as extras; the reply Bundle drives the branches below.
                    Bundle cwrBund = getContentResolver().call(contentUri, webContentPro, sGCMSecretKey, params);

                    // A null reply stops polling and clears the flag, so the loop can be started
                    // again.
                    if(cwrBund == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                    } else if(cwrBund.getInt("iResult") == 0) {        // Request Success

                        // A zero iResult ends polling; nothing below this point reposts the
                        // runnable.
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);

                        txtCountDown.setVisibility(View.GONE);

                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        String responDataList = cwrBund.getString("ja_list_data");
                        if(responDataList == null ) {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                            // A missing list and an empty "[]" list both clear the flag, with
                            // different messages.
                            reqLitecall = false;
                        }else if(responDataList.equalsIgnoreCase("[]")) {
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);

                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                        } else {
                            try {
                                JSONArray responQLiteData = new JSONArray(responDataList);
                                if(responQLiteData.length()>0){
                                    // Success is decided only by res_desc of element 0, compared
                                    // case-insensitively; a non-empty array without that key
                                    // throws JSONException.
                                    if(responQLiteData.getJSONObject(0).getString("res_desc").equalsIgnoreCase("success")) {
                                        txtErrorMsg.setText("ชำระเงินสำเร็จ");
                                        setResult(RESULT_OK,getIntent());
                                        finish();
                                    } else {
                                        txtErrorMsg.setText("ชำระเงินไม่สำเร็จ");
                                        reqLitecall = false;
                                    }
                                }
                            } catch (JSONException e1) {
                                // Parse failures are logged, shown as a server error and clear the flag.
                                e1.printStackTrace();
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror));
                                reqLitecall = false;
                            }
                        }
                    } else if (cwrBund.getInt("iResult") != 0) {

                        // A non-empty server message replaces the status text; a null or empty one
                        // leaves it as it was.
                        if((cwrBund.getString("s_err_msg") == null || cwrBund.getString("s_err_msg").isEmpty()) == false) {

                            String text_size = cwrBund.getString("s_err_msg");
                            Log.d("error_msg", cwrBund.getString("s_err_msg"));
                            txtErrorMsg.setText(text_size);

                        }

                        // Example: at 299,900 ms elapsed the screen shows 300 - 299 = 1, and the
                        // repost about 300 ms later fails this check and takes the timeout branch.
                        if((System.currentTimeMillis() - lStartTimeLoop) < 300000L) {
                            int intTimeLeft = (int) (300L - ((System.currentTimeMillis() - lStartTimeLoop) / 1000L));
                            txtCountDown.setText(String.valueOf(intTimeLeft).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            handler.postDelayed(this, 300L);
                        }else {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);

                            llRequestGProduct.setVisibility(View.VISIBLE);

                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            // The global timeout grows by intGCM_UP per timeout until it reaches
                            // intGCM_MaxTimeout.
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                _Global.intGCM_Timeout += _Global.intGCM_UP;

                            // Clears the flag and closes without writing a cancellation.
                            reqLitecall = false;
                            finish();
                        }

                    }
                }
            };

            // The first poll is posted at once.
            handler.post(r);

        } catch (Exception ex) {
        }

    }

    /**
     * Uses the first profile row; a null cursor does nothing, and an empty one shows a toast
     * asking for a profile.
     */
    public void GenerateClick(View view) {

        dbUserProfile helper = new dbUserProfile(this);
        Cursor cursor = helper.getUserByCuacc();
        if (cursor != null) {
            if(cursor.getCount() > 0){

                cursor.moveToFirst();

                String sContactID = cursor.getString(cursor.getColumnIndex("s_contact_id"));
                String sWalletID = cursor.getString(cursor.getColumnIndex("user_wallet"));
                // The payload carries the identities and the amount typed to pay (0.00 until one is).
                GenWalletQrcode genWalletQrcode = new GenWalletQrcode(sContactID, "00");
                sPrice = ((EditText) findViewById(R.id.edtPrice)).getText().toString().trim();
                try {
                    genWalletQrcode.setPrice(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice).doubleValue());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                genWalletQrcode.setWalletid(sWalletID);

                genWalletQrcode.setCuacc(_Global.getUserEmail());
                genWalletQrcode.setOrgcode(_Global.getOrgCode());

                // Pay payload from the contact ID, wallet ID, account and org code.
                qrCodeData = genWalletQrcode.GenQrcodePay();

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eshop);
                // The generator receives this activity, the target image view, the payload and the
                // decoded eshop drawable.
                GenQrcodeFromData mGenQrcodeFromData = new GenQrcodeFromData(WalletOutActivity.this, imageViewBitmap, qrCodeData, bitmap);       // this คือ Context หรือวัตถุ ที่จะใช้ไปเรียก method ที่อยู่ใน method ********สำคัญ
                mGenQrcodeFromData.GenerateQR();

            }else{
                Toast.makeText(this, "กรุณาสร้าง User Profile", Toast.LENGTH_LONG).show();
            }
            cursor.close();

        }

    }

}
